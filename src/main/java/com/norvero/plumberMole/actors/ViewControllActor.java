/*
 * Draws a second scroll bar whose thumb comes in three slices at half opacity: a top cap, a
 * stretched middle and a bottom cap. Dragging scrolls the stage camera with the same clamping as
 * the other bar, with speed picked from MyGame.Screenlevel. The thumb travels the screen height
 * minus its own height over the camera range. Call size and setPosition before upDatemPosition,
 * which reads width and xx to lay out the thumb.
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

public class ViewControllActor extends Actor{

	private Stage mStage;

	private float xx, yy, lastTouchY, width, height, speed = 2, Mheight, mwidth, GameHeight, minY;
	private float startPositionY, sumMoving = 0;
	private float mx;
	private TextureRegion upTexture, midTexture, downTexture;

	
	public ViewControllActor(Stage stage)
	{
		super();
		upTexture =  Resource.commonAsset.findRegion("viewControlerUp");
		midTexture = Resource.commonAsset.findRegion("viewControlerMid");
		downTexture = Resource.commonAsset.findRegion("viewControlerDown");
		mStage = stage;	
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
					movingDistance = ditanceNow - startPositionY - sumMoving;
				}
				else if (ditanceNow > GameHeight - MyGame.realHeight + minY)
				{
					ditanceNow = GameHeight - MyGame.realHeight + minY;
					movingDistance = ditanceNow - startPositionY - sumMoving;
				}
				sumMoving += movingDistance;
				// The thumb step is proportional: with fullScreenHeight 800, a thumb of 200,
				// GameHeight 1600 and realHeight 800, a 100 unit camera move shifts the thumb 75.
				yy += (MyGame.fullScreenHeight - height) * movingDistance / (GameHeight - MyGame.realHeight);
			    mStage.getCamera().translate (0, movingDistance, 0);
			    mStage.getCamera().update();
				lastTouchY = y;
			}
		});
		getColor().a = 0.5f;
		if (MyGame.Screenlevel == 1)
			speed = 1;
		else if (MyGame.Screenlevel == 2)
			speed = 1.5f;
		else speed = 2;
	}
	
	public void addPositionY(float movingDistance)
	{
		sumMoving += movingDistance;
		yy += (MyGame.fullScreenHeight - height) * movingDistance / (GameHeight - MyGame.realHeight);
	}
	
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);		
		// The caps take Mheight at the top and bottom, and the middle fills the rest of the
		// height.
		batch.draw(upTexture,mx, yy + height - Mheight, mwidth, Mheight);
		batch.draw(midTexture,mx, yy + Mheight, mwidth, height - 2 * Mheight);
		batch.draw(downTexture,mx, yy, mwidth, Mheight);
	}
	
	@Override
	public void setPosition(float x, float y) {
		// The actor y is pinned to 0; the y argument sets the bottom of the thumb instead.
		super.setPosition(x, 0);
		xx = x;
		yy = y;
	}
	
	public float getSumMoving()
	{
		return sumMoving;
	}
	
	public void size(float width, float height) {
		// sizeBy adds to the current size rather than replacing it.
		super.sizeBy(width, MyGame.fullScreenHeight);
		this.width = width;
		this.height = height;
	}
	
	public void upDatemPosition(float GameHeight, float startY, float miny)
	{
		this.minY = miny;
		// The thumb is half the stored width and starts a third of the width to the right of xx;
		// the cap height keeps the up texture's aspect at that width.
		mwidth = width / 2;
		mx = xx + mwidth * 2 / 3;
		Mheight = mwidth / upTexture.getRegionWidth() * upTexture.getRegionHeight();
		this.GameHeight = GameHeight;
		this.startPositionY = startY;
	}
}
