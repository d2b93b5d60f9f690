/*
 * Shows a defeat panel with a mole, a message and buttons for the main menu and for retry. The
 * panel slides in from above and out again. pageIn logs with the level it is given, while the
 * retry and exit paths log and reload with mapLevel, so loadMapData must set that level first.
 * Retry spends one energy. If that fails it goes to level select without closing the panel.
 * PageOut(true) slides the panel out and then restarts the level; PageOut(false) tears it down at
 * once.
 */
package com.norvero.plumberMole.Groups;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.norvero.plumberMole.fontActors.drawDefeatMessage;
import com.norvero.plumberMole.resource.Resource;
import com.norvero.plumberMole.scene.MyGame;
import com.norvero.plumberMole.util.FlurryCounter;
import com.norvero.plumberMole.util.ZStage;

public class DefeatGroup {
	
	private ZStage stage;
	private MyGame game;
			
	private Group defeatgroup;
	private Image defeatBack;
	private Image successBackToMainmenu;
	private Image successRetryButton;
	private Image defeatMole;
	private drawDefeatMessage mDrawDefeatmessage;
	/**
	 * Offset that puts the panel's bottom edge at the top of the screen. pageIn starts from it and
	 * the retry exit slides back to it.
	 */
	private float positionY;
	private int mapLevel;
	
	public void loadMapData(int level) {
		mapLevel = level;
	}
	
	public DefeatGroup(ZStage mStage, MyGame game){
		this.game = game;
		stage = mStage; 
		defeatgroup = new Group();
		
		defeatBack = new Image(Resource.commonAsset.findRegion("defeatBack"));
		successBackToMainmenu = new Image(Resource.backAsset.findRegion("successBackToMainmenu"));
		successRetryButton = new Image(Resource.backAsset.findRegion("successRetryButton"));
		defeatMole = new Image(Resource.commonAsset.findRegion("defeatMole"));
		mDrawDefeatmessage = new drawDefeatMessage();
		
		defeatgroup.addActor(defeatBack);
		defeatgroup.addActor(defeatMole);
		defeatgroup.addActor(successBackToMainmenu);
		defeatgroup.addActor(successRetryButton);
		defeatgroup.addActor(mDrawDefeatmessage);
		
		// The panel is raised by half the retry button's height, because both buttons straddle its
		// bottom edge and hang half their height below it.
		defeatBack.setPosition(240-defeatBack.getWidth()/2 , 400 - defeatBack.getHeight()/2 + successRetryButton.getHeight()/2);
		defeatMole.setPosition(240 - defeatMole.getWidth()/2 ,defeatBack.getHeight()/2 + 10 + defeatBack.getY() - defeatMole.getHeight()/2);
		successBackToMainmenu.setPosition(defeatBack.getX() , defeatBack.getY() - successBackToMainmenu.getHeight()/2);
		successRetryButton.setPosition(defeatBack.getX() + defeatBack.getWidth() - successRetryButton.getWidth(),defeatBack.getY() - successBackToMainmenu.getHeight()/2);
		mDrawDefeatmessage.setPosition(150,345);
		
		positionY = MyGame.fullScreenHeight - defeatBack.getY(); 
		
		addListerener();
	}
	
	private void addListerener() {
		successBackToMainmenu.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				successBackToMainmenu.setScale(1.1f);
				MyGame.playSound("sound/button.ogg");
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				successBackToMainmenu.setScale(1f);
				if (x < 0 || y < 0 || x>successBackToMainmenu.getWidth() ||y>successBackToMainmenu.getHeight() ) return; 
				//接下一步要到的界面..
				PageOut(false);
				game.gotoLevelSelectScreen(false);
			}
		});
		successRetryButton.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				successRetryButton.setScale(1.1f);
				MyGame.playSound("sound/button.ogg");
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				successRetryButton.setScale(1f);
				if (x < 0 || y < 0 || x>successRetryButton.getWidth() ||y>successRetryButton.getHeight() ) return;
				// useEnergy(1) decides the outcome: retry replays the level, otherwise the player
				// goes to level select.
				if(game.useEnergy(1)) {
				   PageOut(true);
				} else {
					game.gotoLevelSelectScreen(false);
				}
			}
		});
	}
	
	public void pageIn(int level){
		FlurryCounter.flurryLog_level("DefeatGameTimes" , level);
		
		defeatgroup.setPosition(0, positionY);
		// The panel drops to 10 below rest, bounces to 7 above it and settles at 0 within 0.3 s.
		defeatgroup.addAction(sequence(moveTo(0, -10, 0.2f), moveTo(0, 7, 0.05f), moveTo(0, 0, 0.05f)));	
		stage.addActor(defeatgroup);
		
		game.showFeatureViewAD();
		game.gameTimeUp();
	}
	
	public void PageOut(boolean isPlayMovie){
		if (isPlayMovie){
			// Cancels any entry bounce still running so the exit slide starts cleanly.
			defeatgroup.clearActions();
			// Dips to -10, then rises back off-screen in 0.2 s. Only then is the stage paged out,
			// the panel removed, the game unpaused and the level reloaded.
			defeatgroup.addAction(sequence(moveTo(0, -10, 0.1f),moveTo(0, positionY, 0.2f),run(new Runnable() {
				@Override
				public void run() {
					FlurryCounter.flurryLog_level("RetryGameTimes" , mapLevel);
					stage.PageOut();
					defeatgroup.remove();
					game.getGameScene().gamePartPause(false);
					game.gotoGameScreen(mapLevel, false);
				}
			})));
		} else {
			FlurryCounter.flurryLog_level("ExitGameTimes" , mapLevel);
			defeatgroup.clearActions();
			stage.PageOut();
			defeatgroup.remove();
			game.getGameScene().gamePartPause(false);
		}
		// Runs right away on both paths, before the retry slide has finished.
		game.closeFeatureView();
	}

	public Group getGroup() {
		return defeatgroup;
	}
}
