/*
 * Counts down whole seconds from a total and keeps a "MM:SS" string for drawing. draw() itself
 * advances the clock from the frame delta, so time passes only while the actor is drawn and is
 * neither paused nor showing "FULL". updateTime reformats the text, triggers the ten-second
 * warning, and plays a warning sound on each value of ten or below.
 */
package com.norvero.plumberMole.fontActors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.norvero.plumberMole.Groups.gameScreenTools;
import com.norvero.plumberMole.scene.MyGame;

public class TimerCounter extends Actor {
	private BitmapFont fon;
	private int Timer;
	private int TotelTime;
	
	private int timeAdd;
	private StringBuilder time_str;
	private float secTime;
	private boolean pause;
	private gameScreenTools screenTool;
	
	public TimerCounter(BitmapFont font) {
		fon = font;
		time_str = new StringBuilder();
		secTime = 0;
		pause = false;
	}
	
	public void setGameScreenTool(gameScreenTools screenTool_p) {
		screenTool = screenTool_p;
	}
	
	public void init() {
		updateTime(TotelTime);
		timeAdd = 0;
	}
	
	public void setFull() {
		time_str.setLength(0);
		time_str.append("FULL");
	}
	
	public boolean isFull() {
		// "FULL" is the only 4-character text; every formatted time, including "00:00", has at
		// least 5.
		return time_str.length() == 4;
	}
	
	public void setTotelTime(int timer) {
		TotelTime = timer;
		Timer = timer;
		updateTime(timer);
		timeAdd = 0;
	}
	
	/**
	 * Example: total 60, counted down to 50, then updateTime(60) adds 10 to timeAdd; cost is 60 +
	 * 10 - 60 = 10 seconds spent.
	 */
	public int getTimeCost() {
		return TotelTime + timeAdd - Timer;
	}
	
	public boolean isFinished() {
		return Timer < 0;
	}
	
	public void setPause(boolean ok) {
		pause = ok;
	}
	
	public void updateTime(int time) {
		// draw decrements Timer before calling here, so this adds zero for normal ticks; only
		// outside calls that jump the time change timeAdd.
		timeAdd += time - Timer;
		Timer = time;
		time_str.setLength(0);
		// Negative time shows "00:00"; isFinished turns true one second after the clock reaches 0.
		if(time < 0)
			time_str.append("00:00");
		else {
			if(time/60 < 10)
				time_str.append('0');
			time_str.append(time/60);
			time_str.append(':');
			if(time%60 < 10)
				time_str.append('0');
			time_str.append(time%60);
			if(time == 10 && screenTool != null) {
				screenTool.addTimeWarningAction();
			}
			if(time <= 10) {
				MyGame.playSound("sound/warning.ogg");
			}
		}
	}
	
	@Override
	public float getHeight () {
		return fon.getCapHeight() * getScaleY();
	}
	
	@Override
	public void draw (Batch batch, float parentAlpha) {
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		fon.getData().setScale(getScaleX());
		fon.setColor(1.0f, 1.0f, 1.0f, 1.0f * parentAlpha);
		
		if(!pause && !isFull()) {
			secTime += Gdx.graphics.getDeltaTime();
			// Loops so that a long frame, e.g. a 2.3 s delta, ticks two seconds and carries 0.3
			// into the next frame.
			while (secTime >= 1) {
				secTime -= 1;
				Timer--;
				updateTime(Timer);
			}
		}
		
		fon.draw(batch, time_str, getX(), getY());
	}

	public int getTimer() {
		return Timer;
	}

}
