/*
 * Draws a level hint: "Mission:" and "You can use:" labels in font1, and a "Time: Ns" line in
 * font2. Each piece has its own position from its setter and stays at 0,0 until that setter is
 * called. The time line is empty until setWords has been called.
 */
package com.norvero.plumberMole.fontActors;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.StringBuilder;
import com.norvero.plumberMole.scene.MyGame;

public class drawHintPlayFontActor extends Actor {
	
	private Preferences preferences;
	private BitmapFont font1;
	private BitmapFont font2;
	private StringBuilder words;
	private String mission;
	private String uses;
	private float missionX, missionY, usesX, usesY, wordsX, wordsY;
	
	public drawHintPlayFontActor() {
		preferences = MyGame.preference;
		font1 = MyGame.font1;
		font2 = MyGame.font2;
		words = new StringBuilder();
		mission = "Mission:";
		uses = "You can use:";
	}
	
	/**
	 * Reuses one builder, so setWords(90) replaces whatever was there with "Time: 90s".
	 */
	public void setWords(int time) {
		words.setLength(0);
		words.append("Time: ");
		words.append(time);
		words.append("s");
	}
	
	public void setMissionPosition(float x, float y) {
		missionX = x;
		missionY = y;
	}
	
	public void setUsesPosition(float x, float y) {
		usesX = x;
		usesY = y;
	}
	
	public void setWordsPosition(float x, float y) {
		wordsX = x;
		wordsY = y;
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		font1.getData().setScale(0.6f);
		font1.setColor(0.74f, 0.506f, 0.376f, 1);
		font1.draw(batch, mission, missionX, missionY);
		font1.draw(batch, uses, usesX, usesY);
		// font2 is scaled unevenly, narrower than tall, and both fonts are reset each draw since
		// they are shared.
		font2.getData().setScale(0.48f, 0.7f);
		font2.draw(batch, words, wordsX, wordsY);
	}
	
}
