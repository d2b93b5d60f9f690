/*
 * Draws a row of page dots, one per page and 26 units apart, then draws the current-page marker
 * over the dot at index pageNum. Indices start at 0, so index 2 of 5 sits at x+52.
 */
package com.norvero.plumberMole.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.norvero.plumberMole.resource.Resource;

public class PageSign extends Actor {

    private int pageCnt;
    private int pageNum;
    private TextureRegion pointTexture;
    private TextureRegion currentPointTexture;
    
    public PageSign(int Size)
    {
        // The page count is fixed here, and setCurrentPage does not clamp its value against it.
        pageCnt=Size;
        pointTexture=Resource.backAsset.findRegion("pagePoint1");
        currentPointTexture=Resource.backAsset.findRegion("pagePoint");
    }
    public void setCurrentPage(int j)
    {
        pageNum=j;
    }
    
    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color=getColor();
        batch.setColor(color.r, color.g, color.b, color.a*parentAlpha);
        for(int i=0;i<pageCnt;i++)
        {
            batch.draw(pointTexture, getX()+i*26, getY());
        }
        batch.draw(currentPointTexture, getX()+pageNum*26, getY());
    }
}
