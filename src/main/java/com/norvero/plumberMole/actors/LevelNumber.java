/*
 * Draws a level number of up to three digits from ten digit regions, using the width of the last
 * region as the step. Two-digit values shift half a step right and single digits a full step
 * right, so every number is centred in the same three-digit span.
 */
package com.norvero.plumberMole.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.norvero.plumberMole.resource.Resource;

public class LevelNumber extends Actor{
    private TextureRegion[] nums=new TextureRegion[10];
    private int level;
    public LevelNumber()
    {
        for(int i=0;i<10;i++)
        {
          nums[i]=new TextureRegion(Resource.backAsset.findRegion("01-"+i));  
        }
        // Levels must stay between 0 and 999 to index the digit regions.
        level=0;
    }
    public void setNum(int i)
    {
        level=i;
    }
    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
    }
    
    @Override
    public void draw(Batch batch, float parentAlpha) {
        if(level>99)
        {
            // Example: 123 draws 1 at x, 2 at x+w and 3 at x+2w.
            batch.draw(nums[level/100], getX(), getY());
            batch.draw(nums[(level/10)%10], getX()+nums[9].getRegionWidth(), getY());
            batch.draw(nums[level%10], getX()+nums[9].getRegionWidth()*2, getY());
        }
        else if(level>9)
        {
            batch.draw(nums[level/10], getX()+nums[9].getRegionWidth()/2, getY());
            batch.draw(nums[level%10], getX()+nums[9].getRegionWidth()/2+nums[9].getRegionWidth(), getY());
        }else
        {
            batch.draw(nums[level], getX()+nums[9].getRegionWidth(), getY());
        }
    }
    
}
