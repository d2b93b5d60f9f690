/*
 * Draws the bomb item's icon and, while armed, a half-transparent dark layer over it; its count
 * comes from the saved preferences and is refreshed only when update() runs.
 */
package com.norvero.plumberMole.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.norvero.plumberMole.resource.Resource;
import com.norvero.plumberMole.scene.MyGame;
import com.norvero.plumberMole.util.Settings;

/**
 * Item button that arms the bomb: while clicked, the next block tapped is removed. The count is
 * spent by the block manager, not here.
 */
public class boudMagicButton extends Actor {
	private TextureRegion boudMagic;
	private TextureRegion darkBack;
	private boolean isClicked;
	private int num;

	public boudMagicButton() {
		darkBack = Resource.backAsset.findRegion("DarkBack");
		boudMagic = Resource.backAsset.findRegion("boudMagic");
		// The count is read once here; a later change to the preference shows in getNum only after
		// another update() call.
		update();
	}

	public int getNum() {
		return num;
	}

	public void update() {
		num = MyGame.preference.getInteger(Settings.boundMagicCount);
	}

	public void setIsClicked(boolean is) {
		isClicked = is;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color col = getColor();
		batch.setColor(col.r, col.g, col.b, col.a * parentAlpha);
		// Both images are drawn getWidth() square, so the actor's height does not change what is
		// shown.
		batch.draw(boudMagic, getX(), getY(), getWidth(), getWidth());
		if (isClicked) {
			// This alpha leaves out parentAlpha, so the dark layer stays at half the actor's alpha
			// even while a parent fades.
			batch.setColor(col.r, col.g, col.b, col.a * 0.5f);
			batch.draw(darkBack, getX(), getY(), getWidth(), getWidth());
		}
	}
}
