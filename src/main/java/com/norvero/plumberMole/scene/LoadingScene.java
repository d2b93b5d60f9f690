/*
 * Shows a background and a progress actor while the game's AssetManager loads, then hands control
 * back to MyGame. Each render draws the background, runs the stage, and moves a displayed
 * percentage toward the manager's real progress. Once the manager reports done and the bar has sat
 * at 100 for five frames, loadingFinished is called once with the stored target screen.
 * setNextScreen chooses that target and also resets the bar.
 */
package com.norvero.plumberMole.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.norvero.plumberMole.actors.LoadingActor;
import com.norvero.plumberMole.resource.Resource;

public class LoadingScene implements Screen{

	private MyGame game;
	private int nextScreen;
	private SpriteBatch spriteBatch;
	private Stage stage;
	private TextureRegion bg;
	private LoadingActor actor;
	
	private int progress = 0;
	private int framesAtFull = 0;
	private boolean finished = false;
	public LoadingScene(MyGame g){
		game = g;
		spriteBatch = new SpriteBatch();
		// The batch is also published on the game object, so the game holds the same SpriteBatch
		// this stage draws with.
		game.spritebatch = spriteBatch;
		stage = new Stage(new StretchViewport(MyGame.fullScreenWidth, MyGame.fullScreenHeight),spriteBatch);
		bg = Resource.loading.findRegion("loading");
		finished = false;
		
		actor = new LoadingActor();
		stage.addActor(actor);
	}
	
	private void drawBackground(){
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT|GL20.GL_DEPTH_BUFFER_BIT);
		spriteBatch.begin();
		// Blending is off for the opaque full-screen backdrop and is turned back on before end(),
		// so later draws on this batch blend normally.
		spriteBatch.disableBlending();
		spriteBatch.draw(bg,0f,0f,MyGame.fullScreenWidth,MyGame.fullScreenHeight);
		spriteBatch.enableBlending();
		spriteBatch.end();
	}
	
	private void process(){
		float reality_p = game.mAssetManager.getProgress()*100f;
		// The first eleven frames always advance. After that the bar moves one step per frame only
		// while it does not exceed the real percentage: with getProgress() at 0.3 it reaches 11,
		// climbs to 31 and waits there.
		if(progress <= 10){
			progress++;
		}else if(progress <= 50 && progress <= reality_p){
			progress++;
		}else if(progress <= 70 && progress <= reality_p){
			progress++;
		}else if(progress <= 100 && progress <= reality_p){
			progress++;
		}else if(reality_p == 100){
			progress++;
		}
		// Once the bar is pinned at 100, framesAtFull counts the frames spent there.
		if(progress >= 100){
			progress = 100;
			framesAtFull++;
		}
		
		actor.setProcess(progress);
		// update() comes first in the condition, so it runs every frame and loading keeps going
		// while the bar catches up; finished stops loadingOver from firing twice.
		if(game.mAssetManager.update() && !finished && framesAtFull >= 5){
			finished = true;
			progress = 100;
			loadingOver();
		}
	}	
	
	public void loadingOver(){
		game.loadingFinished(nextScreen);
	}
	@Override
	public void render(float delta) {
		drawBackground();
		stage.act();
		stage.draw();
		process();
	}

	@Override
	public void resize(int width, int height) {
		stage.getViewport().update(width, height, true);
	}

	@Override
	public void show() {
		game.hideFeatureView();
		game.closeFullScreenAD_startLoading();
	}

	@Override
	public void hide() {
		
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void dispose() {
		stage.dispose();
	}
	
	public void init(){
		progress = 0;
		framesAtFull = 0;
		finished = false;
	}
	
	public void setNextScreen(int targetScreen){
		this.nextScreen = targetScreen;
		// Resetting here means each new target starts from an empty bar.
		init();
	}
}
