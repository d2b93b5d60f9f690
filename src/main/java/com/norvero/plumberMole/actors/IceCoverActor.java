/*
 * Draws a block's ice cover with one of three texture regions chosen by index, and stops drawing
 * once index reaches the stage count; callers move index through setIndex and test isRemoved.
 */
package com.norvero.plumberMole.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.norvero.plumberMole.resource.Resource;

/**
 * Ice over a block; each tap advances index one crack stage, and the third tap removes it.
 */
public class IceCoverActor extends Actor {
	private static final int stages = 3;
	private TextureRegion[] ice = new TextureRegion[stages];
	private int index;

	public IceCoverActor() {
		for (int i = 0; i < stages; i++) {
			ice[i] = Resource.commonAsset.findRegion("iceCover" + i);
		}
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int i) {
		index = i;
	}

	public boolean isRemoved() {
		return index >= stages;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The early return keeps ice[index] in range: at index 3 the array's last slot is 2.
		if (isRemoved()) {
			return;
		}
		Color col = getColor();
		batch.setColor(col.r, col.g, col.b, col.a * parentAlpha);
		batch.draw(ice[index], getX(), getY(), getWidth(), getHeight());
	}
}
