/*
 * A collectable star that removes water particles overlapping a circle around its centre each
 * frame. Each draw asks the particle system to dispose water within the radius and adds the result
 * to a running total. Any batch of water, when no pulse is running, plays a sound, starts a small
 * effect and scales the star in a short pulse. At five or more particles the star is collected: it
 * raises the system's star counter, plays another sound and starts a larger effect. Effect objects
 * come from a pool and go back once they are no longer alive.
 */
package com.norvero.plumberMole.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.norvero.plumberMole.actions.StarDisposeAction;
import com.norvero.plumberMole.liquid.WaterParticleSystem;
import com.norvero.plumberMole.resource.Resource;
import com.norvero.plumberMole.scene.MyGame;

public class StarActor extends Image {
    /**
     * Total number of disposed particles at which the star counts as collected.
     */
    private static final int DISPOSECOUNT=5;
    //水质处理需要，记录位置和大小
    private float x;
    private float y;
    private float width;
    private float height;
    /**
     * Half the box diagonal, so the circle reaches the corners of the star's box.
     */
    private float radius;
    
    private int disposedcnt;
    private int runningPulses;
    //每帧处理结果，存储在num中
    private int num;
    private Group group;
    private WaterParticleSystem water_particle_system;
    
    private StarDisposeAction starDisposeAction;
    private Array<StarDisposeAction> activeDisposeActions = new Array<StarDisposeAction>();
    private Pool<StarDisposeAction> disposeActionPool = new Pool<StarDisposeAction>() {
        @Override
        protected StarDisposeAction newObject() {
            return new StarDisposeAction();
        }
    };
    
    public StarActor(WaterParticleSystem wps,Group group) {
        super(Resource.commonAsset.findRegion("star1"));
        this.water_particle_system = wps;
        this.group=group;
        disposedcnt=0;
    }
    /**
     * Pooled effect objects; cnt is passed to init unchanged.
     */
    private void add(int cnt){
       // Obtains a freed effect from the pool, or builds a new one through newObject.
       starDisposeAction = disposeActionPool.obtain();
       starDisposeAction.init(x,y,width,cnt);
       starDisposeAction.act(group);
       activeDisposeActions.add(starDisposeAction);
    }
    
    private void update()
    {
        // Walks backwards so removeIndex does not shift items not yet visited.
        for (int i = activeDisposeActions.size; --i >= 0;) {
                StarDisposeAction item = activeDisposeActions.get(i);
                if (!item.alive) {
                    activeDisposeActions.removeIndex(i);
                    disposeActionPool.free(item);
                }
            }
    }
    
    @Override
    public void addAction(Action action) {
        super.addAction(action);
     }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // Runs before the collect check so finished effects are freed every frame, including after
        // collection.
        update();
        if(isRemoved())
        {
           // After collection, removal waits until no pulse is running.
           if(runningPulses==0)
           {
            remove();
           }
        }else 
        {
            num=water_particle_system.disposeCircleWater(x, y, radius);
            disposedcnt+=num;
            // Runs at most once, because on later frames isRemoved is already true at the earlier
            // check and this branch is not reached.
            if(isRemoved()) 
            {
                add(8); 
                water_particle_system.collectedStarCnt++;
                MyGame.playSound("sound/toolGot.ogg");
            }
            // runningPulses guards against stacking pulses; it goes back to zero when the sequence's
            // run step finishes.
            if(num!=0&&runningPulses==0)
            {
                runningPulses++;
                add(3);
                MyGame.playSound("sound/toolGot2.ogg");
                addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f,0.1f), Actions.scaleTo(1, 1,0.01f), Actions.run(new Runnable() {

                    @Override
                    public void run() {
                        runningPulses--;
                    }
                })));
            }    
      }
    }
    public boolean isRemoved()
    {
        if(disposedcnt>=DISPOSECOUNT)return true;
        return false;
    }
    @Override
    public boolean remove() {
        return super.remove();
    }
    
    @Override
    public void setPosition(float x, float y) {
        // Keeps the star centred on the given point. size must be called first, since width and
        // height are read here. Example: size 40x40 and setPosition(100,100) put the image corner
        // at 80,80.
        super.setPosition(x-width/2, y-height/2);
        this.x=x;
        this.y=y;
    }
    
    public void size(float width, float height) {
        super.setSize(width, height);
        this.width=width;
        this.height=height;
        // Example: a 30 by 40 box has a diagonal of 50, giving a radius of 25.
        radius=(float) Math.sqrt(width*width+height*height)/2;
    }
}
