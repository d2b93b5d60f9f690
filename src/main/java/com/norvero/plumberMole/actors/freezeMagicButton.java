/*
 * Draws the freeze item button and runs its ten-second countdown while the water is paused.
 * Calling setTiming takes one item from the count stored under Settings.freezeMagicCount and
 * refreshes the shop, whatever the argument. Each frame in draw() lowers the remaining time by the
 * frame delta, plays a tick sound whenever the whole-second value changes, and shows that value
 * over a shrinking dark overlay. When the time runs out, draw() resets the state and calls
 * gameWaterPause(false) on the game scene, so the water flow resumes.
 */
package com.norvero.plumberMole.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.norvero.plumberMole.resource.Resource;
import com.norvero.plumberMole.scene.MyGame;
import com.norvero.plumberMole.util.Settings;

public class freezeMagicButton extends Actor {
	private static final float totleTime = 10;
	private TextureRegion freezeMagic;
	private TextureRegion darkBack;
	private boolean isClicked;
	public boolean timing;
	private float time;
	private BitmapFont font2;
	private MyGame game;
	/**
	 * Whole-second values from the previous and current frame; a difference between them triggers
	 * the tick sound.
	 */
	int lastSecond, currentSecond;
	private int num;
	private StringBuilder strTimeDown;

	/**
	 * Reports whether the countdown is running, which is the same flag that setTiming sets.
	 */
	public boolean isFreezing() {
		return timing;
	}

	public freezeMagicButton(MyGame game) {
		this.game = game;
		font2 = MyGame.font2;
		darkBack = Resource.backAsset.findRegion("DarkBack");
		freezeMagic = Resource.backAsset.findRegion("freezeMagic");
		strTimeDown = new StringBuilder();
		init();
		update();
	}

	public void init() {
		isClicked = false;
		timing = false;
		time = totleTime;
		// lastSecond starts at the full-second value, 10, so no tick sounds on the first frame.
		lastSecond = (int) (Settings.eps + totleTime);
	}

	public int getNum() {
		return num;
	}

	public void update() {
		num = MyGame.preference.getInteger(Settings.freezeMagicCount);
	}

	private void reduceNum() {
		num--;
		MyGame.preference.putInteger(Settings.freezeMagicCount, num);
		// Flushed right away so the lower count is stored as soon as an item is used.
		MyGame.preference.flush();
	}

	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
	}

	@Override
	public void setSize(float width, float height) {
		super.setSize(width, height);
	}

	public void setIsClicked(boolean is) {
		isClicked = is;
	}

	public boolean getIsClicked() {
		return isClicked;
	}

	public void setTiming(boolean is) {
		timing = is;
		// 道具个数减一
		reduceNum();
		game.shopGroup.updateData();
	}

	/**
	 *  更新倒计时时间
	 */
	private void updateTimeDown() {
		// Truncates after adding Settings.eps, so the sound plays each time time drops below a
		// whole second, e.g. from 9.01 to 8.99 gives 8.
		currentSecond = (int) (time + Settings.eps);
		// 倒数音效
		if (lastSecond != currentSecond)
			MyGame.playSound("sound/timeDown.ogg");
		strTimeDown.setLength(0);
		strTimeDown.append(currentSecond);
		lastSecond = currentSecond;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color col = getColor();
		batch.setColor(col.r, col.g, col.b, col.a * parentAlpha);
		batch.draw(freezeMagic, getX(), getY(), getWidth(), getWidth());
		if (isClicked) {
			batch.setColor(col.r, col.g, col.b, col.a * 0.5f);
			// The overlay's height is width times the fraction of time left, e.g. 7.5 of 10
			// seconds gives three quarters.
			batch.draw(darkBack, getX(), getY(), getWidth(),
					getWidth() * time / totleTime);
		}
		if (timing) {
			time -= Gdx.graphics.getDeltaTime();
			// Clamped so a large frame delta cannot push time below zero before the end check
			// below.
			time = time > 0 ? time : 0;
			updateTimeDown();
			font2.getData().setScale(1.4f);
			font2.draw(batch, strTimeDown, getX() + 21, getY() + 50);
			if (time < Settings.eps) {
				timing = false;
				time = totleTime;
				// lastSecond is reset with time, or the next freeze would tick on its first frame.
				lastSecond = (int) (Settings.eps + totleTime);
				isClicked = false;
				// Resuming the water here ends the freeze at the same moment the countdown ends.
				game.getGameScene().gameWaterPause(false);
			}
		}
	}
}
