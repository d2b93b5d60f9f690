/*
 * Draws a row of stars that starts at the actor's position and steps one actor width per star. The
 * first lightStarCnt stars use the bright region at the parent's alpha, and the rest, up to the
 * max count, use the gray region.
 */
package com.norvero.plumberMole.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.norvero.plumberMole.resource.Resource;

public class GameScreenStarActor extends Actor{
    private int starCnt;
    private int i=0;
    private int lightStarCnt=0;
    private TextureRegion grayStar=Resource.commonAsset.findRegion("starBack");
    private TextureRegion brightStar=Resource.backAsset.findRegion("star");
    
    public GameScreenStarActor(){
        lightStarCnt=0;
    }
    public void setMaxStarCnt(int cnt)
    {
        starCnt=cnt;
    }
    public void setLightStarCnt(int cnt)
    {
        lightStarCnt=cnt;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        //为了父类透明度
        Color color=getColor();
        batch.setColor(color.r,color.g, color.b, color.a*parentAlpha);
        for( i=0;i<lightStarCnt;i++)
        {
            batch.draw(brightStar, getX()+i*getWidth(), getY(),getWidth(),getHeight());
        }
        //拿原色重新乘
        batch.setColor(color.r, color.g, color.b, color.a*0.7f);
        // If the lit count reaches the max count, no gray stars are drawn. Example: max 3 and lit
        // 1 draw a bright star at x and gray ones at x+w and x+2w.
        for( i=lightStarCnt;i<starCnt;i++)
        {
            batch.draw(grayStar, getX()+i*getWidth(), getY(),getWidth(),getHeight());
        }
    }

    

}
