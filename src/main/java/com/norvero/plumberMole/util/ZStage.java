package com.norvero.plumberMole.util;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.norvero.plumberMole.resource.Resource;

/**
 * Stage with a stack of open pages (popups). Each page gets a dimming layer that keeps touches
 * from the page below; the popup itself is added by its caller on top of that layer.
 */
public class ZStage extends Stage {
	public enum KindOfScreen {
		NONE, SHOP, SETTING, SUCCEED, FAILED, EXIT, DAILY, SALE, RATE, LEVELHINT, HEARTADD, DEVELOPERS
	}

	private final Array<KindOfScreen> pages = new Array<KindOfScreen>();
	private final Array<Actor> layers = new Array<Actor>();

	public ZStage(float width, float height, boolean keepAspectRatio, SpriteBatch batch) {
		super(new StretchViewport(width, height), batch);
	}

	/**
	 * Returns false, and opens nothing, when the page is already on top.
	 */
	public boolean PageIn(KindOfScreen kind) {
		// Only the top page is compared, so the same kind lower in the stack can be opened again.
		if (PageSee() == kind) {
			return false;
		}
		// The layer goes on top of the stage, so the popup must be added after PageIn to sit above
		// it.
		Image layer = new Image(Resource.backAsset.findRegion("DarkBack"));
		// Covers the whole stage; an Image is touchable, so it takes the touches meant for the
		// page below.
		layer.setBounds(0, 0, getWidth(), getHeight());
		layer.getColor().a = 0.5f;
		addActor(layer);
		pages.add(kind);
		layers.add(layer);
		return true;
	}

	/**
	 * Closes the top page's layer and returns its kind, or NONE when no page is open.
	 */
	public KindOfScreen PageOut() {
		if (pages.size == 0) {
			return KindOfScreen.NONE;
		}
		// pages and layers are pushed and popped together and always have the same size. Only the
		// layer is removed here; removing the popup is left to the caller.
		layers.pop().remove();
		return pages.pop();
	}

	public KindOfScreen PageSee() {
		return pages.size == 0 ? KindOfScreen.NONE : pages.peek();
	}

	@Override
	public void clear() {
		// super.clear() has already removed the layers, so both stacks are emptied to match.
		super.clear();
		pages.clear();
		layers.clear();
	}
}
