/*
 * An image that acts as a water trigger. Every draw it counts particles within a circle around its
 * centre, and the first time any are found it spawns a pooled StarDisposeAction with 8 and starts
 * the attached SwitchActor moving. isSwitchMoving is never cleared, so the trigger fires once per
 * actor. Call size before setPosition, because setPosition uses the stored width and height to
 * centre the image.
 */
package com.norvero.plumberMole.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.norvero.plumberMole.actions.StarDisposeAction;
import com.norvero.plumberMole.liquid.WaterParticleSystem;
import com.norvero.plumberMole.resource.Resource;

public class SwitchTouchActor extends Image {
	private float x, y, radius;	//图片中心位置和检测半径
	
	private float width, height;
	private Group group;
	private WaterParticleSystem water_particle_system;
	private SwitchActor switch_actor;
	private boolean isSwitchMoving;
	private int num;
	private Array <StarDisposeAction> activeDisposeActions = new Array<StarDisposeAction>();
	private StarDisposeAction starDisposeAction; 
	private Pool<StarDisposeAction> disposeActionPool = new Pool<StarDisposeAction>(){
		@Override
		protected StarDisposeAction newObject() {
			return new StarDisposeAction();
		}
	};
	
	public SwitchTouchActor(WaterParticleSystem wps, Group group)
	{
		super(Resource.commonAsset.findRegion("switchTouch"));
		this.water_particle_system = wps;
		this.group = group;
		isSwitchMoving = false;
	}
	
	private void add(int cnt)
	{
		starDisposeAction=disposeActionPool.obtain();
		starDisposeAction.init(x, y, width, cnt);
		starDisposeAction.act(group);
		activeDisposeActions.add(starDisposeAction);	
	}
	
	private void update()
	{
    	// Walks backwards so removeIndex does not shift entries not yet visited; finished actions
    	// go back to the pool for add to reuse.
    	for(int i=activeDisposeActions.size;--i>=0;){
			StarDisposeAction item=activeDisposeActions.get(i);
			
    		if(!item.alive) 
    		{
    			activeDisposeActions.removeIndex(i); 
    			disposeActionPool.free(item);
    		}		
			
    	}


	}
	
	public void addSwitch(float x, float y, float w, float h, float angle, WaterParticleSystem wps)
	{
		// The switch is built with an angle of 180 minus the given one.
		switch_actor = new SwitchActor(x, y, w, h, wps, 180 - angle);
	}
	
	public void switchPageIn()
	{
		switch_actor.PageIn(group);
	}
	
	private void switchStartMoving()
	{
		if (switch_actor != null)
			switch_actor.startMoving();
	}
	
	@Override
	public void addAction (Action action) {
		super.addAction(action);
	}
	
	@Override
	public void draw (Batch batch, float parentAlpha) {
		super.draw (batch, parentAlpha);	
		update();
		// x and y stay 0 until setPosition is called, so the circle sits at the origin before
		// that.
		num = water_particle_system.CountParticleInCircle(x, y, radius);
		if (num != 0 && !isSwitchMoving)
		{
			isSwitchMoving = true;
			add(8);
			switchStartMoving();
		}
	}
	
	@Override
	public boolean remove () {
		return super.remove();
		
	}
	
	@Override
	public void setPosition (float x, float y) {	
		super.setPosition(x - width / 2, y - height / 2);
		this.x = x;
		this.y = y;
	}
	
	public void size (float width, float height) {
		super.setSize(width, height);
		this.width = width;
		this.height = height;
		// The detection radius is half the diagonal, so the circle reaches the corners: 60 by 80
		// gives 50.
		radius = (float) Math.sqrt(width * width + height * height) / 2;
	}
}
