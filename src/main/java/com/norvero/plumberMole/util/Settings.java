/*
 * Holds fixed game constants, preference key names for item counts, and the player's state in the
 * static SettingData instance data. loadData builds a fresh SettingData from MyGame.preference,
 * taking each field's default for an absent key, and saveData writes the same fourteen keys back
 * and flushes, so MyGame.preference must be set before either runs. createSettingData gives
 * defaults without reading any preferences.
 */
package com.norvero.plumberMole.util;

import com.badlogic.gdx.Preferences;
import com.norvero.plumberMole.scene.MyGame;

/**
 * Game constants, and the player's state in data, kept in the game's preferences.
 */
public class Settings {
	public static final float eps = 0.0001f;
	/**
	 * The two factors convert between box units and world units at 120 to 1, so 0.5 box units are
	 * 60 world units and back.
	 */
	public static final float BOX_TO_WORLD = 120f;
	public static final float WORLD_TO_BOX = 1 / 120f;
	/** Seconds a tapped water inlet keeps pouring. */
	public static final float WaterOutTime = 2f;
	public static final int currentTotleLevle = 120;
	/** Cap on all particles, soil included; also the size of the particle meshes. */
	public static final int waterTotleCnt = 2000;
	/** Physics steps a sliding block takes to cross one cell. */
	public static final int MovingStep = 20;
	public static final int MaxStonePointCnt = 500;

	/**
	 * Keys of the item counts; these counts are read from MyGame.preference directly, not held in
	 * SettingData.
	 */
	public static final String boundMagicCount = "boundMagicCount";
	public static final String freezeMagicCount = "freezeMagicCount";
	public static final String declayMagicCount = "declayMagicCount";
	public static final String diamondCount = "diamondCount";

	public static boolean online;
	public static boolean firstLogin;
	/** Server time of this session in milliseconds; data.lastLoginTime is the previous one. */
	public static long lastLoginTime;
	public static SettingData data;

	public static class SettingData {
		public int maxEnergy = 5;
		public int egCur = 5;
		/**
		 * Default seconds for one life to return: 300 is five minutes.
		 */
		public float resumeOnceTime = 300;
		public float egCurTakeTime;
		public long egLastResumeTime;
		public long egLastResumeTime_dataTime;
		/**
		 * 24 * 3600 seconds is one day.
		 */
		public float hotSaleLastTime = 24 * 3600;
		public long lastLoginTime;
		public boolean isGotDalyGiftTime;
		public int continueLoginDays;
		public int totleContinueLoginDays;
		public boolean isAdFree;
		public boolean isVoiceOn = true;
		public boolean isRate;
	}

	public static void createSettingData() {
		data = new SettingData();
	}

	/**
	 * The one-time "+3 lives" upgrade raises the maximum above the default 5.
	 */
	public static boolean isMaxEnergyUsed() {
		return data.maxEnergy > 5;
	}

	public static void loadData() {
		Preferences p = MyGame.preference;
		SettingData d = new SettingData();
		// A player counts as new while maxEnergy is absent, and saveData always writes that key,
		// so firstLogin stays true only until the first save.
		firstLogin = !p.contains("maxEnergy");
		d.maxEnergy = p.getInteger("maxEnergy", d.maxEnergy);
		d.egCur = p.getInteger("egCur", d.egCur);
		d.resumeOnceTime = p.getFloat("resumeOnceTime", d.resumeOnceTime);
		d.egCurTakeTime = p.getFloat("egCurTakeTime", d.egCurTakeTime);
		d.egLastResumeTime = p.getLong("egLastResumeTime", d.egLastResumeTime);
		d.egLastResumeTime_dataTime = p.getLong("egLastResumeTime_dataTime", d.egLastResumeTime_dataTime);
		d.hotSaleLastTime = p.getFloat("hotSaleLastTime", d.hotSaleLastTime);
		d.lastLoginTime = p.getLong("lastLoginTime", d.lastLoginTime);
		d.isGotDalyGiftTime = p.getBoolean("isGotDalyGiftTime", d.isGotDalyGiftTime);
		d.continueLoginDays = p.getInteger("continueLoginDays", d.continueLoginDays);
		d.totleContinueLoginDays = p.getInteger("totleContinueLoginDays", d.totleContinueLoginDays);
		d.isAdFree = p.getBoolean("isAdFree", d.isAdFree);
		d.isVoiceOn = p.getBoolean("isVoiceOn", d.isVoiceOn);
		d.isRate = p.getBoolean("isRate", d.isRate);
		// data is replaced only after every key is read, so callers never see a half-filled
		// object.
		data = d;
	}

	public static void saveData() {
		Preferences p = MyGame.preference;
		SettingData d = data;
		p.putInteger("maxEnergy", d.maxEnergy);
		p.putInteger("egCur", d.egCur);
		p.putFloat("resumeOnceTime", d.resumeOnceTime);
		p.putFloat("egCurTakeTime", d.egCurTakeTime);
		p.putLong("egLastResumeTime", d.egLastResumeTime);
		p.putLong("egLastResumeTime_dataTime", d.egLastResumeTime_dataTime);
		p.putFloat("hotSaleLastTime", d.hotSaleLastTime);
		p.putLong("lastLoginTime", d.lastLoginTime);
		p.putBoolean("isGotDalyGiftTime", d.isGotDalyGiftTime);
		p.putInteger("continueLoginDays", d.continueLoginDays);
		p.putInteger("totleContinueLoginDays", d.totleContinueLoginDays);
		p.putBoolean("isAdFree", d.isAdFree);
		p.putBoolean("isVoiceOn", d.isVoiceOn);
		p.putBoolean("isRate", d.isRate);
		// flush makes the puts persist; without it the values stay only in the in-memory
		// preferences.
		p.flush();
	}
}
