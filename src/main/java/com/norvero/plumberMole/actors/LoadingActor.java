/*
 * Draws the loading screen at fixed coordinates in this order: the mole picture, the bar's lower
 * frame, the fill bar, then the upper frame, so the upper frame overlaps the fill.
 */
package com.norvero.plumberMole.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.norvero.plumberMole.resource.Resource;

/**
 * 画loading所要的画面
 */
public class LoadingActor extends Actor {

    private TextureRegion mole = Resource.loading.findRegion("mole");
    private TextureRegion down = Resource.loading.findRegion("loadingDown");
    private TextureRegion up = Resource.loading.findRegion("loadingUp");
    private TextureRegion bar = Resource.loading.findRegion("loadingBar");

    public LoadingActor() {
    }

    public void setProcess(float process) {
        // Process is a percentage from 0 to 100 that narrows the region itself. Example: 50 gives
        // round(171), so 171 of the full 342 pixels are shown.
        bar.setRegionWidth(Math.round(process / 100 * 342));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        //为了父类透明度
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

        batch.draw(mole, 170, 320, 139, 172);

        batch.draw(down, 56, 263, 368, 57);
        batch.draw(bar, 69, 279, bar.getRegionWidth(), bar.getRegionHeight());
        batch.draw(up, 57, 268, 364, 52);

    }
}
