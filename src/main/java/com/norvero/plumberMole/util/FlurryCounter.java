/*
 * Sends analytics events through FlurryAgent: each call builds a one-entry parameter map and logs
 * it under one of the event names in the static fields. The typed helpers pick the event name.
 * Their int overloads turn numbers into strings by concatenation before delegating.
 */
package com.norvero.plumberMole.util;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class FlurryCounter {
	/**
	 * These event names are public and not final, so reassigning one changes the name used by
	 * every later log.
	 */
	public static String helperInf = "helperInf";
	public static String levelInf="LevelInf";
	public static String toolBugInf="toolBugInf";	
	public static String dailyRewardInf="dailyRewardInf";
	public static String hotSaleInf="hotSaleInf";
	public static String diamontShopInf="diamontShopInf";
	public static String starNumberInf="starNumberInf";
	
	public static void flurryLog(String info, String paraName, String paraValue) {
		// A new map per call, so each event carries exactly one parameter, paraName with value
		// paraValue.
		Map<String, String> map = new HashMap<String, String>();
		map.put(paraName, paraValue);
		FlurryAgent.logEvent(info, map);
	}
	
	public static void flurryLog_helper(String type, String value) {
		flurryLog(helperInf, type, value);
	}
	
	public static void flurryLog_helper(int type, int value) {
		flurryLog_helper(type+"", value+"");
	}
	
	public static void flurryLog_level(String type, String value) {
		flurryLog(levelInf, type, value);
	}
	
	public static void flurryLog_level(String type, int value) {
		flurryLog_level(type, value+"");
	}
	
	public static void flurryLog_starNumber(String type,String value){
		flurryLog(starNumberInf, type, value);
	}
	
	public static void flurryLog_starNumber(String type,int value){
		flurryLog_starNumber(type, value+"");
	}
	
	public static void flurryLog_starNumber(int type,int value){
		flurryLog_starNumber(type+"", value+"");
	}
	
	public static void flurryLog_toolBug(String type,String value){
		flurryLog(toolBugInf, type, value);
	}
	
	public static void flurryLog_dailyReward(String type, String value) {
		flurryLog(dailyRewardInf, type, value);
	}
	
	public static void flurryLog_hotSale(String type, String value) {
		flurryLog(hotSaleInf, type, value);
	}
	
	public static void flurryLog_diamontShop(String type,String value){
		flurryLog(diamontShopInf, type, value);
	}
}
