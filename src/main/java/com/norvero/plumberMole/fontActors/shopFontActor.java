/*
 * Draws the shop's text in one of two layouts picked by isDiamontscene. The diamond page lists six
 * packs with name, amount and price. The tools page shows three tool descriptions, a price on each
 * row and owned counts for four tools. Both layouts draw the diamond balance and the two tab
 * labels. The counts are strings filled by upDate from MyGame.preference, so shown figures change
 * only after upDate runs.
 */
package com.norvero.plumberMole.fontActors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.norvero.plumberMole.scene.MyGame;

public class shopFontActor extends Actor {
	
	private String strDiamonds = "   Diamonds";
	private String strMagics = "Tools";
	private String str1 = "Some of diamonds";
	private String str2 = "Many of diamonds";
	private String str3 = "Stack of diamonds";
	private String str4 = "Bag of diamonds";
	private String str5 = "Bags of diamonds";
	private String str6 = "Chest of diamonds";
	private String str7 = " 199  diamonds";
	private String str8 = " 499  diamonds";
	private String str9 = " 999  diamonds";
	private String str10 = " 1999  diamonds";
	private String str11 = " 4999  diamonds";
	private String str12 = " 9999  diamonds";
	private String str13 = "$1.99";
	private String str14 = "$4.99";
	private String str15 = "$9.99";
	private String str16 = "$19.99";
	private String str17 = "$49.99";
	private String str18 = "$99.99";
	private String Bomb = "Bomb a designated\nremovable stone";
	private String freeze = "Freeze the water\non the screen for 10s";
	private String Timemaker = "Extend 10 more\nseconds";
	private String strPrice = "   12";
	private BitmapFont font1;
	private BitmapFont font2;
	boolean isDiamontscene;
	private StringBuilder boundMagicCount;// 炸弹
	private StringBuilder freezeMagicCount;// 冻住
	private StringBuilder declayMagicCount;// 计时
	private StringBuilder decayMagicCount;// 炮弹
	private StringBuilder diamondCount;// 钻石
	/**
	 * Takes its fonts from the caller; isDiamont picks the starting layout, which
	 * setIsDiamontscene can switch later.
	 */
	public shopFontActor(BitmapFont fon1,BitmapFont fon2, boolean isDiamont) {
		font1 = fon1;
		font2 = fon2;
		isDiamontscene = isDiamont;
		boundMagicCount = new StringBuilder();
		freezeMagicCount = new StringBuilder();
		declayMagicCount = new StringBuilder();
		decayMagicCount = new StringBuilder();
		diamondCount = new StringBuilder();
		upDate();
	}
	
	/**
	 * Each count is cleared, then refilled from its key; a key never stored reads as 0 under
	 * libGDX Preferences.getInteger.
	 */
	public void upDate(){
		// 从SharedPreferences中读取
		diamondCount.setLength(0);
		diamondCount.append(MyGame.preference.getInteger("diamondCount"));
		boundMagicCount.setLength(0);
		boundMagicCount.append(MyGame.preference.getInteger("boundMagicCount"));
		freezeMagicCount.setLength(0);
		freezeMagicCount.append(MyGame.preference.getInteger("freezeMagicCount"));
		declayMagicCount.setLength(0);
		declayMagicCount.append(MyGame.preference.getInteger("declayMagicCount"));
		decayMagicCount.setLength(0);
		decayMagicCount.append(MyGame.preference.getInteger("decayMagicCount"));
	}
	
	public void setIsDiamontscene(boolean isDiamont)
	{
		isDiamontscene = isDiamont;
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		
		font1.setColor(1, 1, 1, 1);
		font2.setColor(1, 1, 1, 1);
		if(isDiamontscene)
		{
			// Scale is set again before each group because the fonts keep the last scale set.
			font1.getData().setScale(0.45f);
			font1.draw(batch, diamondCount, 57, 644);
			font2.getData().setScale(0.7f);
			font2.draw(batch,strDiamonds, 51, 584);
			font2.draw(batch, strMagics, 220, 584);
			font1.getData().setScale(0.35f, 0.65f);
			// Names and amounts step down 86 px per row (519 to 89 and 492 to 62); prices step
			// down 85 px (510 to 85).
			font1.draw(batch, str1, 135, 519);
			font1.draw(batch, str2, 135, 433);
			font1.draw(batch, str3, 135, 347);
			font1.draw(batch, str4, 142, 261);
			font1.draw(batch, str5, 140, 175);
			font1.draw(batch, str6, 135, 89);
			font1.getData().setScale(0.37f, 0.42f);
			font1.draw(batch, str7, 137, 492);
			font1.draw(batch, str8, 137, 406);
			font1.draw(batch, str9, 137, 320);
			font1.draw(batch, str10, 137, 234);
			font1.draw(batch, str11, 137, 148);
			font1.draw(batch, str12, 137, 62);
			font1.getData().setScale(0.37f, 0.7f);
			font1.draw(batch, str13, 300, 510);
			font1.draw(batch, str14, 300, 425);
			font1.draw(batch, str15, 300, 340);
			font1.draw(batch, str16, 295, 255);
			font1.draw(batch, str17, 295, 170);
			font1.draw(batch, str18, 295, 85);
		}
		else{
			// Balance and tab labels use the same scale and spots as the diamond page, so they
			// stay put when the layout switches.
			font1.getData().setScale(0.45f);
			font1.draw(batch, diamondCount, 57, 644);
			font2.getData().setScale(0.7f);
			font2.draw(batch,strDiamonds, 51, 584);
			font2.draw(batch, strMagics, 220, 584);
			font2.getData().setScale(0.6f);
			font2.draw(batch, Timemaker, 126, 429);
			font2.draw(batch, freeze, 126, 343);
			font2.draw(batch, Bomb, 126, 257);
			// The same price label is drawn on four rows, 85 px apart from y 507 down to 252.
			font1.getData().setScale(0.37f, 0.6f);
			font1.draw(batch, strPrice, 305, 507);
			font1.draw(batch, strPrice, 305, 422);
			font1.draw(batch, strPrice, 305, 337);
			font1.draw(batch, strPrice, 305, 252);
			// Counts run top to bottom as decay, declay, freeze and bound at y 533, 448, 363 and
			// 278, placing the lower three beside the timer, freeze and bomb descriptions at 429,
			// 343 and 257.
			font1.getData().setScale(0.35f);
			font1.draw(batch, boundMagicCount, 97, 278);
			font1.draw(batch, freezeMagicCount, 97, 363);
			font1.draw(batch, declayMagicCount, 97, 448);
			font1.draw(batch, decayMagicCount, 97, 533);
		}
	}
}
