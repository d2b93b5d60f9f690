/*
 * Draws an item button that, once used, adds ten seconds to the game scene's timer and runs its
 * own five-second cooldown. The item count is read from and written back to MyGame.preference
 * under Settings.declayMagicCount, and the shop group is refreshed after each use. All timing is
 * advanced inside draw() by the frame delta, so both the floating "+10s" text (acting) and the
 * cooldown countdown (timing) only progress while the actor is being drawn. When the countdown
 * reaches zero, draw() resets time and clears isClicked, which removes the dark overlay.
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

public class declayMagicButton extends Actor {
	/**
	 * Cooldown length in seconds; also the divisor that sizes the dark overlay in draw().
	 */
	private static final float totleTime = 5;
	private TextureRegion declayMagic;
	private TextureRegion darkBack;
	private boolean isClicked;
	private float actionTime;
	/**
	 * Seconds the "+10s" text takes to fade and rise; actionTime counts down from this value.
	 */
	private static float actionDuration = 0.8f;
	private boolean acting;
	public boolean timing;
	private float time;
	private BitmapFont font1;
	private BitmapFont font2;
	private MyGame game;
	private int num;
	private String strTimeAdd;
	private StringBuilder strTimeDown;

	public declayMagicButton(MyGame game) {
		this.game = game;
		font1 = MyGame.font1;
		font2 = MyGame.font2;
		darkBack = Resource.backAsset.findRegion("DarkBack");
		declayMagic = Resource.backAsset.findRegion("declayMagic");
		strTimeDown = new StringBuilder();
		// init() runs before update(), so the state is reset first and the stored count is then
		// loaded into num.
		init();
		strTimeAdd = "+10s";
		update();
	}

	public void init() {
		isClicked = false;
		acting = false;
		timing = false;
		actionTime = actionDuration;
		time = totleTime;
	}


	private void updateTimeDown() {
		strTimeDown.setLength(0);
		// The cast truncates toward zero, so 4.3 seconds left shows "4"; Settings.eps is added
		// first so a float a hair under a whole number still shows that number.
		strTimeDown.append((int) (time + Settings.eps));
	}

	private void reduceNum() {
		num--;
		MyGame.preference.putInteger(Settings.declayMagicCount, num);
		// Flushing right away writes the new count to storage on each use, not only at some later
		// save.
		MyGame.preference.flush();
	}

	public int getNum() {
		return num;
	}

	public void update() {
		// Reloads num from preferences; call it again whenever the stored count may have been
		// changed elsewhere, such as by a purchase.
		num = MyGame.preference.getInteger(Settings.declayMagicCount);
	}

	public void setActing(boolean is) {
		acting = is;
		// Restarting actionTime at the full duration makes each call replay the animation from the
		// beginning.
		actionTime = actionDuration;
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

	public void setTiming(boolean is) {
		timing = is;
		// Only a true argument adds the ten seconds and uses up an item; passing false just stops
		// the countdown.
		if (is) {
			game.getGameScene().AddTimer(10);
			// 道具个数减一
			reduceNum();
			game.shopGroup.updateData();
		}
	}

	public boolean getIsClicked() {
		return isClicked;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color col = getColor();
		batch.setColor(col.r, col.g, col.b, col.a * parentAlpha);
		// Width is passed for both sides, so the icon is drawn square whatever the actor's height.
		batch.draw(declayMagic, getX(), getY(), getWidth(), getWidth());
		if (isClicked) {
			batch.setColor(col.r, col.g, col.b, col.a * 0.5f);
			// The overlay starts at the bottom edge, and its height is the fraction of cooldown
			// left, e.g. 2.5 of 5 seconds gives half the width.
			batch.draw(darkBack, getX(), getY(), getWidth(),
					getWidth() * time / totleTime);
		}
		if (acting) {
			actionTime -= Gdx.graphics.getDeltaTime();
			// Clamped at zero so the alpha and the y offset below never go past their end values.
			if (actionTime < 0)
				actionTime = 0;
			font1.getData().setScale(1.0f);
			font1.setColor(0, 1.0f, 0, (actionTime / actionDuration));
			// Drawn at fixed coordinates rather than relative to the actor; y moves from 750 up to
			// 780 as actionTime drops to zero while the alpha fades from 1 to 0.
			font1.draw(batch, strTimeAdd, 300, 780 - 30 * actionTime / actionDuration);
			if (actionTime < Settings.eps) {
				acting = false;
				actionTime = actionDuration;
			}
		}
		if (timing) {
			time -= Gdx.graphics.getDeltaTime();
			time = time > 0 ? time : 0;
			updateTimeDown();
			font2.getData().setScale(1.4f);
			// The digits are placed at a fixed offset inside the button, at the 1.4 scale set just
			// above.
			font2.draw(batch, strTimeDown, getX() + 21, getY() + 50);
			if (time < Settings.eps) {
				timing = false;
				// The cooldown length is restored so the next use starts again from five seconds.
				time = totleTime;
				isClicked = false;
			}
		}
	}
}
