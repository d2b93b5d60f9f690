package com.norvero.plumberMole.actions;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.norvero.plumberMole.resource.Resource;

import java.util.ArrayList;

/**
 * Bubble burst where a block was removed: a bubble that grows and fades out; bursts may overlap.
 */
public class BoundBomb extends Actor {
	/**
	 * Lifetime of one burst in seconds; it sets both the growth and the fade.
	 */
	private static final float totleTime = 0.5f;
	private static final float size = 120;
	private TextureRegion bubble;
	/** x, y and the time left of each burst. */
	private ArrayList<Vector3> bombs = new ArrayList<Vector3>();

	public BoundBomb() {
		bubble = Resource.commonAsset.findRegion("bubble");
	}

	public void setBoundBomb(float x, float y) {
		bombs.add(new Vector3(x, y, totleTime));
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color col = getColor();
		// Walks backwards so removing an entry by index does not skip the next one.
		for (int i = bombs.size() - 1; i >= 0; i--) {
			Vector3 b = bombs.get(i);
			// Bursts age only while drawn, by the frame's delta time.
			b.z -= Gdx.graphics.getDeltaTime();
			if (b.z <= 0) {
				bombs.remove(i);
				continue;
			}
			// Grows from half size to full size: at z = 0.5 it is 60, and as z nears 0 it nears
			// 120.
			float s = size * (1 - b.z / totleTime / 2);
			// Alpha falls in step with the time left.
			batch.setColor(col.r, col.g, col.b, col.a * parentAlpha * b.z / totleTime);
			batch.draw(bubble, b.x - s / 2, b.y - s / 2, s, s);
		}
	}
}
