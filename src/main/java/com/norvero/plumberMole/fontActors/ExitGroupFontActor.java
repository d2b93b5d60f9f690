/*
 * Draws the text of an exit dialog, a title plus Yes, Moregames and No labels, at fixed spots in
 * the shared font1. positionMove lowers the title and raises the labels by the same amount, so
 * setting it slides them toward each other.
 */
package com.norvero.plumberMole.fontActors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.norvero.plumberMole.scene.MyGame;

public class ExitGroupFontActor extends Actor {
	private BitmapFont font1;
	private float positionMove;
	
	public ExitGroupFontActor() {
		font1 = MyGame.font1;
		positionMove = 0;
	}
	
	public void setPositionMove(float x) {
		positionMove = x;
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		//set the font color to white then draw it
		font1.setColor(1, 1, 1, 1);
		// Scale is set before each group because font1 is shared and keeps whatever scale was last
		// set.
		font1.getData().setScale(1.3f);
		font1.draw(batch, "Exit The Game?", 95, 700-positionMove);
		
		font1.getData().setScale(0.9f);
		font1.draw(batch, "Yes", 45, positionMove+115);
		font1.draw(batch, "No", 385, positionMove+115);
		font1.getData().setScale(0.82f, 0.9f);
		font1.draw(batch, "Moregames", 170, positionMove+115);
	}
}
