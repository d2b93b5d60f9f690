/*
 * Runs a water inlet made of a pipe image, a spinning knob image and this actor, which pageIn adds
 * together. Touching the pipe or calling createWaterContinu sets waterOutTime to 0. Each later
 * draw then adds the frame time and calls createWater until the time passes Settings.WaterOutTime.
 * After that the knob stops and waterOutTime becomes -1, the idle state. createWater releases a
 * circle of particles every 0.1 seconds, pushed along the outflow direction and merged into the
 * scene's single water group.
 */
package com.norvero.plumberMole.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.norvero.plumberMole.liquid.WaterParticleSystem;
import com.norvero.plumberMole.resource.Resource;
import com.norvero.plumberMole.scene.GameScene;
import com.norvero.plumberMole.scene.MyGame;
import com.norvero.plumberMole.util.Settings;
import com.norvero.plumberMole.util.ZImage;

import finnstr.libgdx.liquidfun.ParticleGroup;

public class WaterInActor extends Actor{
	private Body body;
	private WaterParticleSystem waterParticlesystem;
	private float xx,yy,waterInRadius;

	private float angle, waterOutTime;
	private Vector2 speed;
	private AutoRotateImage onSwitch;
	private int waterOutCntPerTime = 0;
	private ZImage switchImage;
	private GameScene gameScene;
	
	private ParticleGroup waterGroup;
	
	private float time = 0;
	public WaterInActor(float x, float y, float width, float height, int kind, WaterParticleSystem water_particlesystem, GameScene gameScene,float lenth,float ang,float Vscale)
	{
		waterOutTime = -1;
		this.gameScene = gameScene;
		
		this.waterGroup = gameScene.getWaterGroup();
		angle = 180 + ang;
		this.waterParticlesystem = water_particlesystem;
		
		// Outflow speed scales with screen width over 480, the particle radius and Vscale. Kind 0
		// flows along the pipe angle; other kinds flow 90 degrees less.
		float V = MyGame.realWidth / 480 * waterParticlesystem.getParticlSystem().getParticleRadius() * Vscale;
		
		// The spawn circle has at least one particle radius, and otherwise a third of the height.
		waterInRadius = Math.max(waterParticlesystem.getParticlSystem().getParticleRadius(),height/3);
		waterOutCntPerTime = 0;	
		
		//水流出方向
		if (kind == 0)
			speed = new Vector2((float)Math.cos(angle*MathUtils.degreesToRadians)*V, (float)Math.sin(angle*MathUtils.degreesToRadians)* V);
		else
			speed = new Vector2((float)Math.cos((angle - 90)*MathUtils.degreesToRadians)*V, (float)Math.sin((angle - 90)*MathUtils.degreesToRadians)* V);
		onSwitch = new AutoRotateImage(Resource.commonAsset.findRegion("waterInTouch"));
		// Kind 1 puts the spawn point 2/5 of the width right of x; other kinds step back (width -
		// height)/2 from the centre along the given angle.
		if (kind == 1) {
			xx = x + 2 * width / 5;
			yy = y - (width - height) / 2 * (float)Math.sin(MathUtils.degreesToRadians * ang);
		} else
		{
			xx = x - (width - height) / 2 * (float)Math.cos(MathUtils.degreesToRadians * ang);
			yy = y - (width - height) / 2 * (float)Math.sin(MathUtils.degreesToRadians * ang);
		}
		TextureRegion region;
		if (kind == 0)
		{
			region = new TextureRegion(Resource.commonAsset.findRegion("waterPipe1"));
			onSwitch.setSize(height, height);
			onSwitch.setPosition(x - height/2, y - height/2);
			onSwitch.setOrigin(height/2, height / 2);
		}		
		else
		{
			region = new TextureRegion(Resource.commonAsset.findRegion("waterPipe0"));
			onSwitch.setSize(height/2, height / 2);
			// The small knob is offset a quarter height perpendicular to the pipe angle.
			onSwitch.setPosition(x - height/4 * (float)Math.sin(angle*MathUtils.degreesToRadians) - onSwitch.getWidth()/2, 
					height/4 * (float)Math.cos(angle*MathUtils.degreesToRadians) + y - onSwitch.getHeight()/2);
			onSwitch.setOrigin(onSwitch.getWidth()/2, onSwitch.getHeight()/2);
		}
		
		switchImage = new ZImage(region);
		switchImage.setSize(width, height);
		switchImage.setOrigin(width / 2, height / 2);
		switchImage.setRotation(angle);
		switchImage.setPosition(x - width / 2, y - height/2);
		switchImage.setTouchRegion(0, -height/2, width, 2*height);
		onSwitch.setSpeed(10);

		switchImage.addListener(new InputListener()
		{

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				waterOutTime = 0;
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {			
			}
			@Override
			public void touchDragged (InputEvent event, float x,float y, int pointer) {
				// A drag that comes after the window has run out, but before draw resets it, pulls
				// the time back just under the limit, so the next draw emits once more.
				if (waterOutTime > Settings.WaterOutTime)
				{
					waterOutTime = Settings.WaterOutTime - Settings.eps;
				}
			}
		});
	}
	
	public void createWaterContinu()
	{
		waterOutTime = 0;
	}
	
	private void createWater()
	{
		// Emits only while the scene is not frozen and there is room, under
		// Settings.waterTotleCnt, for another batch as large as the biggest so far.
		if (!gameScene.isFreezing() && waterParticlesystem.getParticlSystem().getParticleCount() + waterOutCntPerTime <=Settings.waterTotleCnt)
		{
			onSwitch.setIsRotate(true);
			time += Gdx.graphics.getDeltaTime();
			// The time keeps its remainder, so batches hold a 0.1 second rhythm: with 0.016 second
			// frames the seventh frame reaches 0.112, emits, and leaves 0.012.
			if (time > 0.1)
			{
				time -=0.1;
				waterGroup = gameScene.getWaterGroup();
				// With no live scene group, the new batch becomes the scene's group; otherwise it
				// is joined into that group, so all poured water stays one group.
				if (waterGroup == null|| waterGroup.getParticleCount() == 0)
				{
					waterGroup = waterParticlesystem.createCircleParticlesGroup(xx, yy, waterInRadius);
					if (waterGroup != null)
					{
						waterOutCntPerTime = Math.max(waterGroup.getParticleCount(),waterOutCntPerTime);
						// The impulse is multiplied by the batch's particle count, so it grows
						// with batch size.
						waterGroup.applyLinearImpulse(new Vector2(speed.x*waterGroup.getParticleCount(), speed.y*waterGroup.getParticleCount()));

						
						gameScene.setWaterGroup(waterGroup);
					}
				}
				else {
					ParticleGroup newGroup = waterParticlesystem.createCircleParticlesGroup(xx, yy, waterInRadius);
					if (newGroup != null)
					{
						waterOutCntPerTime = Math.max(newGroup.getParticleCount(),waterOutCntPerTime);
						newGroup.applyLinearImpulse(new Vector2(speed.x*newGroup.getParticleCount(), speed.y*newGroup.getParticleCount()));
						waterParticlesystem.getParticlSystem().joinParticleGroups(waterGroup, newGroup);
					}
				}

			}

		}
	}
	
	private void stopCreateWater()
	{
		onSwitch.setIsRotate(false);
	}
	
	@Override
	public void draw (Batch batch, float parentAlpha) {	
		// The -eps lower bound lets a time of 0 or just under count as running, while -1 stays
		// idle.
		if (waterOutTime <= Settings.WaterOutTime &&waterOutTime >= -Settings.eps)
		{
			waterOutTime += Gdx.graphics.getDeltaTime();
			createWater();
		}
		else if (waterOutTime > 0)
		{
			stopCreateWater();
			waterOutTime = -1;//表示等待
		}
	}
	
	public void pageIn(Group group)
	{
		group.addActor(this);
		group.addActor(switchImage);
		group.addActor(onSwitch);		
	}

	public void dispose()
	{
		if (body != null)
		{
			waterParticlesystem.removeBody(body);
		}
	}
}
