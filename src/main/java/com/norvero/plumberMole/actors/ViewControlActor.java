/*
 * Draws a vertical scroll bar, made of a faint track and a thumb, and scrolls the stage camera
 * when the user drags on it. Drags are scaled by speed into camera movement. The movement is
 * clamped so the camera bottom stays between minY and GameHeight - realHeight + minY, and the
 * thumb moves by the same distance divided by speed. setTotleHeight must come before
 * setStartPosition, which reads GameHeight and minY to compute speed and the thumb start.
 */
package com.norvero.plumberMole.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.norvero.plumberMole.resource.Resource;
import com.norvero.plumberMole.scene.MyGame;

public class ViewControlActor extends Actor{

	private Stage mStage;
	private TextureRegion Bottom, Top;
	private float bottomY,xx, yy, lastTouchY, speed = 2, GameHeight, minY;
	private float startPositionY, sumMoving = 0;
	private float bottomHeight;

	
	public ViewControlActor(Stage stage)
	{
		super();
		mStage = stage;
		Bottom =  Resource.commonAsset.findRegion("viewControlerBottom");
		Top =  Resource.commonAsset.findRegion("viewControlerTop");
		bottomHeight = Bottom.getRegionHeight();
		bottomY = (MyGame.fullScreenHeight - bottomHeight) / 2;
		addListener(new InputListener()
		{
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				lastTouchY = y;
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {	
				
			}
			
			@Override
			public void touchDragged (InputEvent event, float x,
					float y, int pointer) {	
				float movingDistance = (y - lastTouchY) * speed;
				float ditanceNow = startPositionY + sumMoving + movingDistance;
				if (ditanceNow < minY)
				{
					ditanceNow = minY;
					// Shrinks the step so the running total lands exactly on the bound instead of
					// passing it; the upper branch does the same.
					movingDistance = ditanceNow - startPositionY - sumMoving;
				}
				else if (ditanceNow > GameHeight - MyGame.realHeight + minY)
				{
					ditanceNow = GameHeight - MyGame.realHeight + minY;
					movingDistance = ditanceNow - startPositionY - sumMoving;
				}
				sumMoving += movingDistance;
				yy += movingDistance / speed;
			    mStage.getCamera().translate (0, movingDistance, 0);
			    mStage.getCamera().update();
				lastTouchY = y;
			}
		});
	}
	
	/**
	 * Keeps the thumb and the total in step when other code moves the camera.
	 */
	public void addPositionY(float movingDistance)
	{
		sumMoving += movingDistance;
		yy += movingDistance / speed;
	}
	
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, 0.6f * parentAlpha);
		batch.draw(Bottom, xx - Bottom.getRegionWidth() / 2f, bottomY, 10, bottomHeight);
		batch.setColor(color.r, color.g, color.b, 1);
		batch.draw(Top, xx - Top.getRegionWidth() / 2f, yy,
				Top.getRegionWidth(), 40);
	}
	
	public void setMidPosition(float x, float y)
	{
		setPosition(x - Top.getRegionWidth() / 2, y);
		xx = x;
	}
	
	@Override
	public void setPosition(float x, float y) {
		// The y argument is ignored; the touch area spans from x to the right screen edge at full
		// screen height.
		super.setPosition(x, 0);
		setSize(MyGame.fullScreenWidth - x ,MyGame.fullScreenHeight);
	}
	
	public float getSumMoving()
	{
		return sumMoving;
	}
	
	public void setTotleHeight(float GameHeight, float miny)
	{
		this.GameHeight = GameHeight;
		this.minY = miny;
	}
	
	public void setStartPosition(float sy)
	{
		startPositionY = sy;
		// Maps track travel to camera travel, where 40 is the drawn thumb height. GameHeight 1600,
		// realHeight 800 and a track of 440 give speed 2, so a 10 pixel drag moves the camera 20.
		speed = (GameHeight - MyGame.realHeight) / (bottomHeight - 40);
		yy = bottomY + (startPositionY - minY) / speed;
	}
	
	public void setStartPosition()
	{
		setStartPosition(mStage.getCamera().position.y - MyGame.realHeight / 2);
		sumMoving = 0;
	}
}
