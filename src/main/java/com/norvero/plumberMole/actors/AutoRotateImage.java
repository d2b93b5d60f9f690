/*
 * A scene2d Image that, while rotation is switched on, turns itself by speed degrees each time it
 * is drawn (10 by default), so how fast it spins depends on the frame rate rather than on elapsed
 * time.
 */
package com.norvero.plumberMole.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class AutoRotateImage extends Image {


    //  旋转的速度
    private float speed = 10;
    //  是否在旋转
    private boolean isRotating = false;

    public AutoRotateImage(TextureRegion region) {
        super(region);
    }

    public AutoRotateImage() {
    }

    public AutoRotateImage(Texture tex) {
        super(tex);
    }

    public void  setIsRotate(boolean is){
        isRotating = is;
    }

    public void setSpeed(float sp){
        speed = sp;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // The rotation is applied after drawing, so the new angle only shows on the next frame.
        if(isRotating)
            this.rotateBy(speed);
    }
}
