/*
 * Draws the fixed labels and prices of a lives-purchase panel. The "60" price turns gray once
 * Settings reports max energy used, while the "20" price always stays white.
 */
package com.norvero.plumberMole.fontActors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.norvero.plumberMole.scene.MyGame;
import com.norvero.plumberMole.util.Settings;

public class HeartAddFontActor extends Actor {
	private BitmapFont font1;
	public HeartAddFontActor() {
		font1 = MyGame.font1;
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color color = getColor();
	    batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		if(Settings.isMaxEnergyUsed())
		{
			font1.setColor(Color.GRAY);
		}
		else
		{
			font1.setColor(1.0f, 1.0f, 1.0f, 1.0f);
		}
		font1.getData().setScale(0.7f);
		font1.draw(batch, "   60", 303, 404);
		// Reset to white here so the gray from the max-energy case does not carry over to the "20"
		// label.
		font1.setColor(1, 1, 1, 1);
		font1.draw(batch, "   20", 107, 404);
		font1.setColor(0.74f, 0.506f, 0.376f, 1);
		font1.getData().setScale(0.6f, 0.6f);
		font1.draw(batch, "Refill to max\nlives", 80, 458);
		font1.draw(batch, "Add 3 more lives", 255, 448);
	}
}
