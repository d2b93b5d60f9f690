/*
 * A poolable burst of up to eight star images. init stores the center, size and count, and stacks
 * the stars centered on that point. act adds the stars to a group and sends each one outward at an
 * evenly spaced angle, to a distance of lenth, while fading over 0.3s. When a star's sequence
 * ends, all stars are removed and alive becomes false, so callers poll alive to know when to free
 * it. reset restores full opacity for reuse.
 */
package com.norvero.plumberMole.actions;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Pool;
import com.norvero.plumberMole.resource.Resource;
import com.norvero.plumberMole.scene.MyGame;

public class StarDisposeAction implements Pool.Poolable{
    private float duration = 0.3f;
    private Image[] images;
    private float width;
    private float x,y;
    private int cnt;
    /**
     * A third of the real screen width, using integer division.
     */
    private int lenth = MyGame.realWidth/3;
    public boolean alive;
    public StarDisposeAction(){
        TextureRegion texture = Resource.commonAsset.findRegion("star1");
        images = new Image[8];
        for(int i=0;i<8;i++){
            images[i] = new Image(texture);
        }
    }
    /**
     * cnt must not exceed 8, the number of images built in the constructor.
     */
    public void init(float x, float y,float width,int cnt){
        this.x =x;
        this.y =y;
        this.width = width;
        this.cnt=cnt;
        alive = true;
        resetPosition();
    }
    public void act(Group group){//注意在update中检测是否alive
        // Spreads the stars evenly around a circle; with cnt 4, angle is 90, giving targets at 0,
        // 90, 180 and 270 degrees.
        float angle = 360f/cnt;
        for(int i=0;i<cnt;i++){
            Vector2 v2 = getPostion(i*angle);
            MoveToAction moveto = Actions.moveTo(v2.x,v2.y,duration);
            Action endAction = Actions.run(new Runnable() {
                @Override
                public void run() {
                    dispose();
                }
            });
            // Fades to 0.01 instead of 0. Every star runs endAction, but the first one to finish
            // removes all cnt images and clears alive.
            SequenceAction alpha = Actions.sequence(Actions.alpha(0.01f,duration),endAction);
            ParallelAction Paction = Actions.parallel(moveto,alpha);
            images[i].addAction(Paction);
            group.addActor(images[i]);
        }
    }
    private void resetPosition(){
        for(int i=0;i<cnt;i++){
            // Each star is a square half of width on a side, with its center at (x, y). The move
            // target is its bottom-left corner, so the stars end offset by half their size from
            // the circle.
            images[i].setSize(width/2,width/2);
            images[i].setPosition(x-images[i].getWidth()/2,y-images[i].getHeight()/2);
        }
    }
    private Vector2 getPostion(float angle){
        // Converts degrees to radians; with angle 90, x stays the same and y becomes y + lenth.
        float x1 = (float) (x + lenth*Math.cos((angle/180)*Math.PI));
        float y1 = (float) (y + lenth*Math.sin((angle/180)*Math.PI));
        return new Vector2(x1,y1);
    }
    private void dispose(){
        alive = false;
        for(int i=0;i<cnt;i++){
            images[i].remove();
        }
    }
    @Override
    public void reset() {
        alive = false;
        for(int i=0;i<8;i++){
            images[i].getColor().a = 1;
        }
    }
}
