package com.norvero.plumberMole.util;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Image whose touch area is a rectangle of its own, in local coordinates, instead of its bounds.
 */
public class ZImage extends Image {
	private Rectangle touchRegion;

	public ZImage(TextureRegion region) {
		super(region);
	}

	public void setTouchRegion(float x, float y, float width, float height) {
		// Local coordinates; the rectangle may reach past the image's own bounds.
		touchRegion = new Rectangle(x, y, width, height);
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		// Without a region, this hits by bounds like any Image.
		if (touchRegion == null) {
			return super.hit(x, y, touchable);
		}
		// Keeps the touchable rule of Actor.hit: when a touchable hit is asked for, a disabled
		// actor is not hit.
		if (touchable && getTouchable() != Touchable.enabled) {
			return null;
		}
		return touchRegion.contains(x, y) ? this : null;
	}
}
