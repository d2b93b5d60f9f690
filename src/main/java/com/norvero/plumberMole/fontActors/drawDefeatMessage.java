/*
 * Draws one line of brown text at the actor's position; words is public so callers can replace the
 * message. Scale and color are set on every draw because font1 is shared.
 */
package com.norvero.plumberMole.fontActors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.norvero.plumberMole.scene.MyGame;

public class drawDefeatMessage extends Actor {
	private BitmapFont font;
	public String words;
	
	public drawDefeatMessage() {
		font = MyGame.font1;
		words = "Failed! Try again?";
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		font.getData().setScale(0.7f);
		font.setColor(0.49019607843137254901960784313725f,0.26666666666666666666666666666667f,0,1);
		font.draw(batch, words, getX(), getY());
	}
}
