/*
 * Draws a horizontal dashed line of 24-by-15 segments placed 28 units apart, starting at the point
 * given to setRegion. The segment count comes from the given length. After setActing, the segments
 * appear one by one over the given time instead of all at once.
 */
package com.norvero.plumberMole.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.norvero.plumberMole.resource.Resource;

public class ImaginaryLine extends Actor {

    private TextureRegion textureRegion = Resource.commonAsset.findRegion("line");
    private TextureRegion[] textures;
    private float x;
    private float y;
    private int cnt;
    private int num;
    private boolean isActing = false;
    private float timing = 0;
    private float totleTime = 1;

    public ImaginaryLine() {
    }

    public void setRegion(float x, float y, float height) {
        // Example: a length of 100 gives 3 segments, at x, x+28 and x+56. A length below 28 gives
        // none.
        cnt = (int) (height / 28);
        num = cnt;
        textures = new TextureRegion[cnt];
        for (int i = 0; i < cnt; i++) {
            textures[i] = textureRegion;
        }
        this.x = x;
        // Centres the segments vertically on y using the region's height.
        this.y = y - textureRegion.getRegionHeight() / 2;
    }

    public void setActing(float time) {
        totleTime = time;
        timing = 0;
        isActing = true;
    }

    /**
     * Restarts the reveal from zero segments but keeps the duration and the acting flag.
     */
    public void setZero() {
        timing = 0;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        //为了父类透明度
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        int i = 0;
        if (!isActing) {
            for (i = 0; i < cnt; i++) {
                batch.draw(textures[i], i * 28 + x, y, 24, 15);
            }
        } else {
            timing += Gdx.graphics.getDeltaTime();
            // Example: with 3 segments and a 1-second duration, 2 show at 0.5 s and all 3 from
            // 0.75 s on. The clamp keeps num at cnt after that.
            num = (int) ((timing / totleTime) * (cnt + 1));
            num = num > cnt ? cnt : num;
            for (i = 0; i < num; i++) {
                batch.draw(textures[i], i * 28 + x, y, 24, 15);
            }
        }
    }
}
