/*
 * Builds a sliding switch bar out of a kinematic rectangle body in the water particle system, a
 * bar image and a knob image, all centred on the given point and turned by the given angle. PageIn
 * adds the actor and both images to a group. startMoving gives the body a constant velocity along
 * the angle, and endMoving stops it. Each draw renders nothing: it copies the body position onto
 * the bar image, drags or spins the knob, and removes the body and this actor once the centre
 * leaves past the left or bottom edge.
 */
package com.norvero.plumberMole.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.norvero.plumberMole.liquid.WaterParticleSystem;
import com.norvero.plumberMole.resource.Resource;
import com.norvero.plumberMole.scene.MyGame;
import com.norvero.plumberMole.util.Settings;

public class SwitchActor extends Actor{
	/**
	 * Body speed, scaled by the ratio of real to full screen width.
	 */
	private float mSpeed = 4.0f / 3.0f * MyGame.realWidth / MyGame.fullScreenWidth;
	private float angle, x, y, width, height;//图片中心位置和旋转角度
	private WaterParticleSystem water_particlesystem;
	private Body body;
	private Image Switch, OnSwitch;
	private float mLenthX, mLenthY;
	private boolean Moving;
	
	public SwitchActor(float x, float y, float width, float height, WaterParticleSystem water_particlesystem, float ang)
	{
		super();
		this.angle = ang;
		this.x = x; this.y = y;
		this.width = width;
		this.height = height;
		this.water_particlesystem = water_particlesystem;
		body = water_particlesystem.createRectangleKinematicBody(x, y, width, height, angle);
		Switch = new Image(Resource.commonAsset.findRegion("switch"));
		Switch.setPosition(x - width / 2, y - height / 2);
		Switch.setSize(width, height);
		Switch.setOrigin(width / 2, height / 2);
		Switch.setRotation(angle);
		
		OnSwitch =  new Image(Resource.commonAsset.findRegion("switchTouch"));
		OnSwitch.setSize(height*1.2f, height*1.2f);
		
		// The knob sits 0.4 of the width from the centre (width 100 gives -40), rotated by the
		// angle into mLenthX/mLenthY; the knob starts at the centre minus that vector, while the
		// fix point uses the centre plus it.
		float knobOffsetX = -(width / 2 - width / 10);
		float knobOffsetY = 0;
		float cos = MathUtils.cosDeg(angle);
		float sin = MathUtils.sinDeg(angle);
		mLenthX  = cos * knobOffsetX - sin * knobOffsetY;
		mLenthY = sin * knobOffsetX + cos * knobOffsetY;
		OnSwitch.setPosition(x - mLenthX - OnSwitch.getWidth() / 2, y - mLenthY - OnSwitch.getHeight() / 2);
		OnSwitch.setOrigin(OnSwitch.getWidth() / 2, OnSwitch.getHeight() / 2);
		super.setPosition(x - width / 2, y - height / 2);
		super.setRotation(ang);
		super.setSize(width, height);
		Moving = false;
	}
	
	private float getFixSwitchPointX()
	{
		return Switch.getX() + width / 2 + mLenthX - OnSwitch.getWidth() / 2;
	}
	
	private float getFixSwitchPointY()
	{
		return Switch.getY() + height / 2 + mLenthY - OnSwitch.getHeight() / 2;
	}
	
	/**
	 * Returns true once the moving centre passes below -width/2 or -height/2, which tells draw to
	 * dispose. Body positions are in physics units and are scaled by BOX_TO_WORLD; the bar only
	 * translates and keeps the rotation it was given.
	 */
	private boolean upDatePosition()
	{
		if (Moving)
		{
			x = body.getPosition().x * Settings.BOX_TO_WORLD;
			y = body.getPosition().y * Settings.BOX_TO_WORLD;
			Switch.setPosition(x - width / 2, y - height / 2);
			super.setPosition(x - width / 2, y - height / 2);
			// While the fix point lies left of the knob, the knob jumps to it; otherwise the knob
			// spins 30 degrees each frame.
			if (getFixSwitchPointX() < OnSwitch.getX())
				OnSwitch.setPosition(getFixSwitchPointX(), getFixSwitchPointY());
			else
				OnSwitch.rotateBy(30);
			if (x < -width / 2 || y < -height / 2)
				return true;
		}
		return false;
	}
	
	public void startMoving()
	{
		Moving = true;
		body.setLinearVelocity(new Vector2((float)(mSpeed * Math.cos(angle * MathUtils.degreesToRadians)), (float)(mSpeed * Math.sin(angle * MathUtils.degreesToRadians))));
	}
	
	@Override
	public void draw (Batch batch, float parentAlpha) {
		if (upDatePosition())
		{
			Moving = false;
			dispose();
		}
	}
	
	public void endMoving()
	{
		Moving = false;
		body.setLinearVelocity(0, 0);
	}
	
	public void PageIn(Group group)
	{
		group.addActor(this);	
		group.addActor(Switch);
		group.addActor(OnSwitch);
	}
	
	private void dispose()
	{
		if (body != null)
		{
			water_particlesystem.removeBody(body);
			remove();
		}
		Moving = false;
	}
}
