/*
 * Fills a fixed rectangle by stretching a texture to the rectangle's width and stacking copies of
 * it upward, then tops the stack with a cropped slice of the texture that covers the leftover
 * height. One of the loadTexture overloads must run before the first draw, because loading is what
 * computes the scale, tile count and slice.
 */
package com.norvero.plumberMole.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class BackGroundActor extends Actor {

    /**
     * draw reads these stored values rather than the Actor's own position, so moving the actor
     * after construction does not move the tiles.
     */
    private float x, y;
    private int width, height;
    private float scale;
    private TextureRegion texture;
    private TextureRegion leftRegion;
    private int cnt;
    private float leftHeight;
    private float regionWidth, regionHeight;

    public BackGroundActor(float x, float y, int width, int height) {
        super();
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.setSize(width, height);
    }

    public void loadTexture(TextureRegion _texture) {
        texture = _texture;
        calc();
    }

    public void loadTexture(Texture _texture) {
        texture = new TextureRegion(_texture, _texture.getWidth(), _texture.getHeight());
        calc();
    }

    private void calc() {
        // Example: a 480-wide area with a 240x100 texture gives scale 2 and tiles 200 high. A
        // height of 700 then gives cnt 3 and leftHeight 100.
        scale = (float)width / texture.getRegionWidth();
        regionWidth = width;
        regionHeight = texture.getRegionHeight() * scale;
        cnt = (int) (height / regionHeight);
        leftHeight = height - cnt * regionHeight;
        // Dividing by scale turns the leftover screen height back into source pixels (100 / 2 = 50
        // in the example). The int cast drops any fraction, so the slice can be slightly
        // stretched.
        leftRegion = new TextureRegion(texture, 0, 0, texture.getRegionWidth(), (int) (leftHeight / scale));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        for (int i = 0; i < cnt; ++i) {
            batch.draw(texture, x, y + i * (regionHeight), regionWidth, regionHeight);
        }
        // The slice sits right above the last full tile; when the height divides evenly,
        // leftHeight is 0 and the slice is drawn with zero height.
        batch.draw(leftRegion, x, y + cnt * (regionHeight), regionWidth, leftHeight);
    }


}
