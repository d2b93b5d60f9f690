/*
 * Draws the mole region at a position and size given in 480-wide design units and scaled to the
 * real screen width. The scaled values are kept in its own fields, and draw uses them.
 */
package com.norvero.plumberMole.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.norvero.plumberMole.resource.Resource;
import com.norvero.plumberMole.scene.MyGame;

public class MoleActor extends Actor {
    private float x;
    private float y;
    private float height;
    private float width;

    private TextureRegion texture = Resource.loading.findRegion("mole");
    public MoleActor()
    {
        
    }
    @Override
    public void setPosition(float x, float y) {
        // Example: with realWidth 960 the factor is 2, so setPosition(10, 20) stores 20 and 40.
        // Both axes use the width factor.
        x*=(MyGame.realWidth/480);
        y*=(MyGame.realWidth/480);
        super.setPosition(x, y);
        this.x=x;
        this.y=y;
    }

    
    public void size(float width, float height) {
        width*=(MyGame.realWidth/480);
        height*=(MyGame.realWidth/480);
        super.sizeBy(width, height); 
        this.height=height;
        this.width=width;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color=getColor();
        
        //为了父类透明度
        batch.setColor(color.r, color.g, color.b, color.a*parentAlpha);
        
        // Draws from the stored fields, so width and height stay 0 and nothing shows until size is
        // called.
        batch.draw(texture, x, y, width, height);      
    }
}
