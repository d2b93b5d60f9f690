/*
 * Pause panel that slides down over the game screen, offering cancel, resume, retry, back-to-menu
 * and shop buttons plus the shared voice actor. PageIn registers the SETTING page on the ZStage,
 * pauses the game scene and animates the group in. PageOut animates it out, then unregisters the
 * page, detaches the group and unpauses. The Acting flag blocks overlapping slides until each
 * animation's final action clears it. Every button grows on touch down, shrinks on release, and
 * acts only if the release lands inside its bounds.
 */
package com.norvero.plumberMole.Groups;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.norvero.plumberMole.actors.voiceActor;
import com.norvero.plumberMole.resource.Resource;
import com.norvero.plumberMole.scene.MyGame;
import com.norvero.plumberMole.util.FlurryCounter;
import com.norvero.plumberMole.util.ZStage;

public class SettingGroup
{
	/**
	 * Press feedback: buttons grow 5% while held.
	 */
	private static float SCALE = 1.05f;
	
	/**
	 * True while a slide runs; PageIn and PageOut do nothing until the slide's final action or
	 * init() clears it.
	 */
	private boolean Acting = false;
	private MyGame game;
	private ZStage stage;
	private Group group;
	private Image settingBack;
	private Image cancel;
	private Image start;
	private Image restart;
	private Image shop;
	private Image menu;
	
	/**
	 * Level that retry restarts and that retry and exit log; set by loadMapData before those
	 * buttons are used, otherwise 0.
	 */
	private int mapLevel;
	
	private voiceActor voice;

	public void loadMapData(int level)
	{
		this.mapLevel = level;
	}
	
	public SettingGroup(MyGame mgame, ZStage mstage)
	{
		this.game = mgame;
		this.stage = mstage;
		group = new Group();
		settingBack = new Image(Resource.backAsset.findRegion("PauseBackGround"));
		cancel = new Image(Resource.backAsset.findRegion("cancleButton"));
		start = new Image(Resource.backAsset.findRegion("settingBeginButton"));
		restart = new Image(Resource.backAsset.findRegion("settingRetryButton"));
		shop = new Image(Resource.backAsset.findRegion("shopButton"));
		menu = new Image(Resource.backAsset.findRegion("settingBackToMainmenu"));
		settingBack.setPosition(23, 290);
		settingBack.setSize(434, 310);
		cancel.setPosition(407, 550);
		cancel.setSize(60, 60);
		
		start.setPosition(60, 417);
		restart.setPosition(190, 417);
		menu.setPosition(320, 417);
		shop.setPosition(240, 310);
		
		group.addActor(settingBack);
		group.addActor(cancel);
		group.addActor(start);
		group.addActor(restart);
		group.addActor(shop);
		group.addActor(menu);
		addListerener();
	}

	private void addListerener()
	{
		// A centre origin makes the press scale grow around the button's middle.
		cancel.setOrigin(cancel.getWidth() / 2, cancel.getHeight() / 2);
		cancel.addListener(new InputListener()
		{
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button)
			{
				MyGame.playSound("sound/button.ogg");
				cancel.setScale(SCALE);
				// Returning true claims the touch so this listener also receives touchUp.
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button)
			{
				cancel.setScale(1.0F);
				// x and y are local to the button, so a release outside its bounds cancels the
				// press.
				if ((x < 0) || (y < 0) || (x > cancel.getWidth())
						|| (y > cancel.getHeight()))
				{
				}
				else
				{
					PageOut();
				}
			}
		});
		
		start.setOrigin(start.getWidth() / 2, start.getHeight() / 2);
		start.addListener(new InputListener()
		{
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button)
			{
				MyGame.playSound("sound/button.ogg");
				start.setScale(SCALE);
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button)
			{
				start.setScale(1.0F);
				if ((x < 0) || (y < 0) || (x > start.getWidth())
						|| (y > start.getHeight()))
				{
				}
				else
				{
					// Resume only closes the panel; the game unpauses in PageOut's final action.
					PageOut();
				}
			}
		});
		
		restart.setOrigin(restart.getWidth() / 2, restart.getHeight() / 2);
		restart.addListener(new InputListener()
		{
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button)
			{
				MyGame.playSound("sound/button.ogg");
				restart.setScale(SCALE);
				return true;
				
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button)
			{
				restart.setScale(1.0F);
				if ((x < 0) || (y < 0) || (x > restart.getWidth())
						|| (y > restart.getHeight()))
				{
				}
				else
				{
					PageOut();
					FlurryCounter.flurryLog_level("RetryGameTimes", mapLevel);
					// A retry costs 1 energy; without enough, the player is sent to level select
					// instead of the level.
					if(game.useEnergy(1))
						game.gotoGameScreen(mapLevel, false);
					else
						game.gotoLevelSelectScreen(false);
				}
			}
		});
		
		menu.setOrigin(menu.getWidth() / 2, menu.getHeight() / 2);
		menu.addListener(new InputListener()
		{
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button)
			{
				MyGame.playSound("sound/button.ogg");
				menu.setScale(SCALE);
				return true;
				
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button)
			{
				menu.setScale(1.0F);
				if ((x < 0) || (y < 0) || (x > menu.getWidth())
						|| (y > menu.getHeight()))
				{
				}
				else
				{
					FlurryCounter.flurryLog_level("ExitGameTimes", mapLevel);
					PageOut();
					game.gotoLevelSelectScreen(false);
				}
			}
		});
		
		shop.setOrigin(shop.getWidth() / 2, shop.getHeight() / 2);
		shop.addListener(new InputListener()
		{
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button)
			{
				shop.setScale(SCALE);
				MyGame.playSound("sound/button.ogg");
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button)
			{
				shop.setScale(1.0F);
				if ((x < 0) || (y < 0) || (x > shop.getWidth())
						|| (y > shop.getHeight()))
				{
				}
				else
				{
					// Puts the shop group's pivot for scaling and rotation at the shop button.
					game.shopGroup.getGroup().setOrigin(shop.getX(), shop.getY() - shop.getHeight() / 2);
					stage.PageIn(ZStage.KindOfScreen.SHOP);
					// The pause panel is not removed, so the shop page opens above it.
					game.shopGroup.PageIn(stage, false);
				}
			}
		});
	}
	
	private void voicePageIn()
	{
		// Moves the game's single voice actor out of its current parent, sized like the menu
		// button, so PageIn can add it to this group.
		voice = game.voice;
		voice.remove();
		voice.setPosition(130, 310);
		voice.setSize(menu.getWidth(), menu.getHeight());
		voice.setOrigin(voice.getWidth() / 2, voice.getHeight() / 2);
	}

	public void PageIn()
	{
		// Ignores calls mid-slide or while the settings page is already on the stage.
		if ((!this.Acting) && (this.stage.PageSee() != ZStage.KindOfScreen.SETTING))
		{
			this.Acting = true;
			this.stage.PageIn(ZStage.KindOfScreen.SETTING);
			this.game.getGameScene().gamePause(true);
			MyGame.playSound("sound/flameComeOut.ogg");
			voicePageIn();
			group.addActor(voice);
			stage.addActor(group);
			// The offset puts the panel's bottom edge (the background at y 290) at the top of the
			// screen, so it starts fully hidden.
			this.group.setPosition(0, MyGame.fullScreenHeight - settingBack.getY());
			this.group.clearActions();
			// Falls over 0.2 s to a 30-unit overshoot, snaps to 0, then clears Acting.
			this.group.addAction(Actions.sequence(
					Actions.moveTo(0, -30, 0.2F, Interpolation.exp5In),
					Actions.moveTo(0, 0), 
					Actions.run(new Runnable()
					{
						@Override
						public void run()
						{
							SettingGroup.this.Acting = false;
						}
					})));
			game.showFeatureViewAD();
		}
	}

	public void PageOut()
	{
		if (!this.Acting)
		{
			this.Acting = true;
			this.group.clearActions();
			// Reverse of PageIn: jumps to the overshoot, rises off screen, and only then detaches
			// the group and unpauses, so play resumes after the panel is gone.
			this.group.addAction(Actions.sequence(
					Actions.moveTo(0, -30),
					Actions.moveTo(0, MyGame.fullScreenHeight - settingBack.getY(), 0.2F, Interpolation.exp5Out),
					Actions.run(new Runnable()
					{
						@Override
						public void run()
						{
							SettingGroup.this.stage.PageOut();
							SettingGroup.this.group.remove();
							SettingGroup.this.game.getGameScene().gamePause(
									false);
							SettingGroup.this.Acting = false;
						}
					})));
			
			// The ad closes as soon as the slide starts, not when it finishes.
			game.closeFeatureView();
		}
	}

	public void init()
	{
		// Clears Acting directly, the only way to unblock PageIn and PageOut if a slide's final
		// action did not run.
		this.Acting = false;
	}
}
