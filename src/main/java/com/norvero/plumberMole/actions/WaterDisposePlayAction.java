/*
 * A poolable one-shot splash: init puts a 10x15 image on the stage at (x, y), fades it out over
 * 0.5s, then removes it and clears alive, so an owner can poll alive and free it. reset queues an
 * instant alpha-1 action to make the image opaque again for reuse.
 */
package com.norvero.plumberMole.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Pool;
import com.norvero.plumberMole.resource.Resource;

public class WaterDisposePlayAction implements Pool.Poolable{
    private Image image;
    public boolean alive;
    public WaterDisposePlayAction(){
        image = new Image(Resource.commonAsset.findRegion("waterDispose"));
        image.setSize(10,15);
    }
    /**
     * The width and height are the fixed size set in the constructor, which callers can use to
     * center the splash.
     */
    public float getWidth(){
        return image.getWidth();
    }
    public float getHeight(){
        return image.getHeight();
    }
    public void init(Stage stage,float x,float y){
        alive = true;
        float duration = 0.5f;
        stage.addActor(image);
        image.setPosition(x,y);
        Action endAction = Actions.run(new Runnable() {//动画播放完毕要做的事
            @Override
            public void run() {
                image.remove();
                alive = false;
            }
        });
        SequenceAction alpha = Actions.sequence(Actions.fadeOut(duration),endAction);
        image.addAction(alpha);
    }
    @Override
    public void reset() {
        alive = false;
        // An alpha action with no duration makes the image opaque on its next act, undoing the
        // fade before reuse.
        image.addAction(Actions.alpha(1));
    }
}
