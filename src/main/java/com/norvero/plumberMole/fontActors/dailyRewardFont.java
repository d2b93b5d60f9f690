/*
 * Draws a seven-day reward board: day labels in two rows, a "got" mark on each claimed day, and
 * each day's gift count drawn through toolsNumber. rewardGotCnt, set by setRewardCnt, is both the
 * number of claimed days and the index of the next day, which is shown in yellow.
 */
package com.norvero.plumberMole.fontActors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.norvero.plumberMole.resource.Resource;
import com.norvero.plumberMole.scene.MyGame;

public class dailyRewardFont extends Actor {

	private int rewardGotCnt;
	
	private BitmapFont font1;
	private TextureRegion gotTexture;
	private toolsNumber numbers;
	
	private String days[];
	public int dalyGiftCnt[];
	public dailyRewardFont() {
		rewardGotCnt = 0;
		font1 = MyGame.font1;
		days = new String[7];
		for(int i = 0; i < 7; i++) {
			days[i] = "Day "+(i+1);
		}
		gotTexture = Resource.backAsset.findRegion("got");
		
		numbers = new toolsNumber(Resource.backAsset.findRegion("x"));
		numbers.setCnt(1);
		numbers.setScale(1);
		numx = 25;
		numy = 5;
		giftKind = 0;
		// Gift count per day, index 0 being Day 1; public so other code can read or change it.
		dalyGiftCnt = new int[7];
		dalyGiftCnt[0] = 1;
		dalyGiftCnt[1] = 2;
		dalyGiftCnt[2] = 4;
		dalyGiftCnt[3] = 5;
		dalyGiftCnt[4] = 6;
		dalyGiftCnt[5] = 8;
		dalyGiftCnt[6] = 1;
	}
	
	public void setRewardCnt(int cnt) {
		rewardGotCnt = cnt;
	}
	
	private float numx;
	private float numy;
	private int giftKind;
	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color color = this.getColor();
	    batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		font1.getData().setScale(0.6f, 0.7f);
		for(int i = 0; i < 7; i++) {
			if(i == rewardGotCnt)
				// the day to be claimed next is shown in yellow
				font1.setColor(1, 1, 0, 1);
			else
				font1.setColor(1, 1, 1, 1);
			// Days 0–3 sit on the top row at x 81, 171, 261 and 351; days 4 and 5 on the lower row
			// at x 120 and 210; day 6 at x 305.
			if(i < 4)
				font1.draw(batch, days[i], 81+i*90, 455);
			else if(i < 6)
				font1.draw(batch, days[i], i*90-240, 342);
			else
				font1.draw(batch, days[6], 305, 342);
		}
		// Each mark sits 55 px above its label and 16 px to the right (19 for day 6); a count of 7
		// or more marks every day.
		for(int i = 0; i < rewardGotCnt; i++) {
			if(i < 4)
				batch.draw(gotTexture, 97+i*90, 510);
			else if(i < 6)
				batch.draw(gotTexture, i*90-224, 397);
			else
				batch.draw(gotTexture, 324, 397);
		}
		// Bit i of giftKind becomes the last render argument for day i, so with giftKind at 0 each
		// call gets false.
		for(int i = 0; i < 7; i++) {
			numbers.setCnt(dalyGiftCnt[i]);
			if(i < 4)
				numbers.render(batch, numx + (81+i*90),numy+455, ((1<<i)&giftKind) != 0);
			else if(i < 6)
				numbers.render(batch, numx + (i*90-240),342+numy, ((1<<i)&giftKind) != 0);
			else
				numbers.render(batch, numx + 305,342+numy, ((1<<i)&giftKind) != 0);
		}
	}
}
