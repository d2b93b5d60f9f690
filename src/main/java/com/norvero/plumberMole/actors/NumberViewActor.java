/*
 * Shows a count as a background image with the number centred on it in white font. Zero shows a
 * plus image and no text, and one-digit and two-digit values use different backgrounds. Values of
 * 100 or more are capped at 99. Width and height come from the current background and scale, so
 * setNumber must run before layout or drawing. updateWordsPosition must run after setNumber and
 * setPosition to place the text.
 */
package com.norvero.plumberMole.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.norvero.plumberMole.resource.Resource;
import com.norvero.plumberMole.scene.MyGame;

public class NumberViewActor extends Actor {

    private BitmapFont font1 = MyGame.font1;
    private StringBuilder str = new StringBuilder();
    private int num = 0;
    private TextureRegion back;
    private float wordScale = 1;
    private float xx;
    private float yy;

    /**
     * 设置显示的数字,超过99时显示99并返回false
     */
    public boolean setNumber(int number) {
        str.setLength(0);
        num = number;
        // Zero picks the plus image, and draw skips the text for it.
        if (number == 0) {
            back = Resource.backAsset.findRegion("plus");
        } else if (number < 10) {
            back = Resource.backAsset.findRegion("countButtonBack");
        } else if (number < 100) {
            back = Resource.backAsset.findRegion("countButtonBack2");
        } else {
            back = Resource.backAsset.findRegion("countButtonBack2");
            num = 99;
            str.append(num);
            // Returns false only when the value was capped, and the text still shows 99.
            return false;
        }
        str.append(num);
        return true;
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
    }

    public void updateWordsPosition() {
        if (num < 10) {
            // Each digit is treated as 21 units wide times wordScale. One digit shifts left half a
            // digit from the background centre, and two digits shift a full digit. Example: a
            // 60-wide background at scale 1 gives xx = x+30-10.5 = x+19.5.
            xx = getX() + back.getRegionWidth() / 2 - wordScale * 21 / 2;
            // BitmapFont draws down from y, so y is raised half a digit above the centre.
            yy = getY() + back.getRegionHeight() / 2 + wordScale * 21 / 2;

        } else if (num < 100) {
            xx = getX() + back.getRegionWidth() / 2 - wordScale * 21;
            yy = getY() + back.getRegionHeight() / 2 + wordScale * 21 / 2;
        }
    }

    @Override
    public float getWidth() {
        return back.getRegionWidth() * getScaleX();
    }

    @Override
    public float getHeight() {
        return back.getRegionHeight() * getScaleY();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        //为了父类透明度
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(back, getX(), getY(), back.getRegionWidth() * getScaleX(), back.getRegionHeight() * getScaleY());
        if (num != 0) {
            // The text is drawn fully opaque white, whatever the actor's colour or parentAlpha.
            font1.setColor(1.0f, 1.0f, 1.0f, 1.0f);
            font1.getData().setScale(wordScale);
            font1.draw(batch, str, xx, yy);
        }

    }

    public void setWordScale(float f) {
        wordScale = f;
    }
}
