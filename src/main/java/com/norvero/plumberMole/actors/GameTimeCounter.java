/*
 * Shows the time left until energy resumes as mm:ss, or FULL while the energy is full. Each draw
 * reads the remaining time from the game's energy object. The text is rebuilt only when the
 * whole-second value changes, and pretime remembers the last second shown.
 */
package com.norvero.plumberMole.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.norvero.plumberMole.scene.MyGame;

/**
 * 加能量计时用
 */
public class GameTimeCounter extends Actor{
    private BitmapFont font;
    private MyGame game;
    private StringBuilder time_str;
    private int pretime;
    
    public GameTimeCounter(BitmapFont font,MyGame game){
        this.font=font;
        this.game=game;
        time_str=new StringBuilder();
        // Starting at -1 means the first draw with a non-negative time builds the text.
        pretime=-1;
    }
    private void updateTime(float timing)
    {
        if(game.energy.isFull())
        {
            setFull();
      
        }else
        {
            // The cast truncates toward zero, so 125.7 seconds becomes 125 and displays as 02:05.
            int time=(int)timing;
            if(time!=pretime)
            {
                pretime=time;
                time_str.setLength(0);
                // Negative remaining time shows as 00:00 rather than a signed value.
                if(time<0)
                {
                    time_str.append("00:00");
                }
                else 
                {
                    if((time/60)<10)
                    {
                        time_str.append('0');
                    }
                    time_str.append((time/60));
                    time_str.append(':');
                    if((time%60)<10)
                    {
                        time_str.append('0');
                    
                    }
                    time_str.append((time%60));
                }
            } 
        }
        
    }
    public void setFull()
    {
        time_str.setLength(0);
        time_str.append("FULL");
        // Resetting pretime makes the next non-full update rebuild the time text even if the
        // second has not changed.
        pretime=-1;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color=getColor();
        batch.setColor(color.r, color.g, color.b, color.a*parentAlpha);
        font.getData().setScale(getScaleX(),getScaleY());
        font.setColor(1.0f, 1.0f, 1.0f, 1.0f*parentAlpha);
        updateTime(game.energy.getLeftResumeTime());
        font.draw(batch, time_str,getX(),getY());
    }
    
}
