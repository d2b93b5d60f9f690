/*
 * Shows the remaining hot-sale time from Settings.data.hotSaleLastTime as HH:MM:SS, and reads that
 * value again on each draw. The text is rebuilt only when the whole-second value changes. Once the
 * remaining time drops below Settings.eps, each frame calls CheckHotSaleState(true) on the menu
 * screen and keeps the last text unchanged.
 */
package com.norvero.plumberMole.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.norvero.plumberMole.scene.MainMenuScene;
import com.norvero.plumberMole.scene.MyGame;
import com.norvero.plumberMole.util.Settings;

public class hourTimeCounter extends Actor{
	private MainMenuScene screen;
	private BitmapFont font;
	private StringBuilder time_str;
	private int pretime;

	public hourTimeCounter(MainMenuScene screen) {
		this.screen = screen;
		font = MyGame.font2;
		time_str = new StringBuilder();
		// -1 differs from any non-negative second count, so the first valid time always builds the
		// string.
		pretime = -1;
	}

	private void updateTime(float timing) {
		if (timing < Settings.eps) {
			if (screen != null){
				screen.CheckHotSaleState(true);
			}
			// Returning here leaves time_str as it was and runs this check again on every frame
			// while the time stays below the threshold.
			return;
		}
		int time = (int) timing;
		if(time != pretime){
			pretime = time;
			time_str.setLength(0);
			if (time < 0)
				time_str.append("00:00:00");
			else {
				//时
				if(time / 3600 < 10)
					time_str.append('0');
				// Each field is zero-padded to two digits, e.g. 3725 seconds becomes "01:02:05";
				// more than 99 hours prints every digit.
				time_str.append(time / 3600);
				time_str.append(':');
				time %= 3600;
				//分
				if(time / 60 < 10)
					time_str.append('0');
				time_str.append(time / 60);
				time_str.append(':');
				time %= 60;
				//秒
				if(time  < 10)
					time_str.append('0');
				time_str.append(time);
			}
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color col = getColor();
		batch.setColor(col.r,col.g,col.b, col.a * parentAlpha);
		// The font scale follows the actor's scale, and the text is always white, faded by
		// parentAlpha.
		font.getData().setScale(getScaleX(), getScaleY());
		font.setColor(1, 1, 1, 1 * parentAlpha);
		updateTime(Settings.data.hotSaleLastTime);
		font.draw(batch, time_str, getX(), getY());
	}
}
