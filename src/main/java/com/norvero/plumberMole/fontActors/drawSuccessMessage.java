/*
 * Draws a finishing time in white at the actor's position, using the text last built by setTime.
 */
package com.norvero.plumberMole.fontActors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.norvero.plumberMole.scene.MyGame;

public class drawSuccessMessage extends Actor {
	private BitmapFont font1;
	private float time;
	private StringBuilder str;
	private String timePrefix;
	private String minuteSeparator;
	
	public drawSuccessMessage() {
		font1 = MyGame.font1;
		str = new StringBuilder();
		timePrefix = "Time:00:0";
		minuteSeparator = ":";
	}
	
	/**
	 * Appends minutes and two-digit seconds to the fixed prefix, so 75 s gives "Time:00:0" + "1" +
	 * ":" + "15" = "Time:00:01:15".
	 */
	public void setTime(int time_p)
	{
		str.setLength(0);
		str.append(timePrefix);
		str.append(time_p/60);
		str.append(minuteSeparator);
		if(time_p%60 < 10)
			str.append("0");
		str.append(time_p%60);
	}
	
	@Override
	public void setPosition(float x,float y)
	{
		super.setPosition(x, y);
	}

	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		font1.getData().setScale(0.8f);
		font1.setColor(1,1,1,1);
		font1.draw(batch, str, getX(), getY());
	}
}
