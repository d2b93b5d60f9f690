/*
 * Shows a popup with two energy purchases paid in diamonds. The left choice (addCurrentEnergy and
 * magicPriceBar1) refills energy for toolPrice[2]. The right choice (addAllEnergy and
 * magicPriceBar2) raises max energy and refills it for toolPrice[1]. Every position is worked out
 * from the 392x200 normalBack placed at (44, 364). Each purchase charges through
 * shopGroup.addDiamonts with a negated price; when that returns false, the shop page opens
 * instead. The right choice can be taken only once: it starts gray and without listeners if
 * Settings.isMaxEnergyUsed() is already true, and removeMaxAddEnergy disables it after use. stage
 * must be set by setStage or pageIn before a purchase can open the shop.
 */
package com.norvero.plumberMole.Groups;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.norvero.plumberMole.fontActors.HeartAddFontActor;
import com.norvero.plumberMole.resource.Resource;
import com.norvero.plumberMole.scene.MyGame;
import com.norvero.plumberMole.util.FlurryCounter;
import com.norvero.plumberMole.util.Settings;
import com.norvero.plumberMole.util.ZStage;

public class HeartAddGroup {

	private ZStage stage;
	private MyGame game;
	private Group group;
	private Preferences preference;
	
	private Image normalBack;
	private Image addAllEnergy;
	private Image addCurrentEnergy;
	private Image cancleButton;

	private Image magicPriceBar1;
	private Image magicPriceBar2;
	private Image priceDiamond1;
	private Image priceDiamond2;
	
	private HeartAddFontActor heartAddFontActor;

	public HeartAddGroup(MyGame game) {
		this.game = game;
		group = new Group();
		preference = MyGame.preference;
		normalBack = new Image(Resource.backAsset.findRegion("normalBack"));
		normalBack.setSize(392, 200);
		normalBack.setPosition(44, 364);
		addAllEnergy = new Image(Resource.backAsset.findRegion("addAllEnergy"));
		// The right option sits at 5/8 of the panel width and half its height: x = 392*5/8 + 44 =
		// 289 and y = 100 + 364 = 464.
		addAllEnergy.setPosition(
				normalBack.getWidth() * 5 / 8 + normalBack.getX(),
				normalBack.getHeight() / 2 + normalBack.getY());
		addCurrentEnergy = new Image(Resource.backAsset.findRegion("addCurrentEnergy"));
		// The left option uses 1/8 of the width: x = 49 + 44 = 93, at the same y of 464.
		addCurrentEnergy.setPosition(normalBack.getWidth() / 8
				+ normalBack.getX(), normalBack.getHeight() / 2
				+ normalBack.getY());
		cancleButton = new Image(Resource.backAsset.findRegion("palyHintCancle"));
		// Lies 50 in from the panel's top-right corner, at (386, 514).
		cancleButton.setPosition(normalBack.getWidth() + normalBack.getX()
				- 50, normalBack.getHeight() + normalBack.getY() - 50);

		TextureRegion magicPriceBar = Resource.backAsset.findRegion("magicPriceBar");
		magicPriceBar1 = new Image(magicPriceBar);
		// Each price bar sits under its option, in the same column, at y = 364 + 14 = 378.
		magicPriceBar1.setPosition(normalBack.getWidth() / 8
				+ normalBack.getX(), normalBack.getY() + 14);

		magicPriceBar2 = new Image(magicPriceBar);
		magicPriceBar2.setPosition(normalBack.getWidth() * 5 / 8
				+ normalBack.getX(), normalBack.getY() + 14);

		priceDiamond1 = new Image(Resource.backAsset.findRegion("priceDiamond"));
		// The diamond sits 17 to the right of the bar's left edge, centred vertically on the bar
		// and raised by 2.
		priceDiamond1.setPosition(magicPriceBar1.getX() + 17,
				magicPriceBar1.getY() + magicPriceBar1.getHeight() / 2
				- priceDiamond1.getHeight() / 2 + 2);
		priceDiamond2 = new Image(Resource.backAsset.findRegion("priceDiamond"));
		priceDiamond2.setPosition(magicPriceBar2.getX() + 17,
				magicPriceBar2.getY() + magicPriceBar2.getHeight() / 2
				- priceDiamond2.getHeight() / 2 + 2);
		
		heartAddFontActor = new HeartAddFontActor();

		group.setSize(MyGame.fullScreenWidth, MyGame.fullScreenHeight);
		// The origin y of 364 + 100 = 464 is the panel's centre, so the scaleY animation in pageIn
		// opens from the panel's middle and not from the bottom of the full-screen group.
		group.setOrigin(group.getWidth() / 2, normalBack.getY() + normalBack.getHeight() / 2);
		group.addActor(normalBack);
		group.addActor(addCurrentEnergy);
		group.addActor(addAllEnergy);
		group.addActor(cancleButton);
		group.addActor(magicPriceBar1);
		group.addActor(magicPriceBar2);
		group.addActor(priceDiamond1);
		// Only the right option's bar and diamond are grayed here; addListerener skips its
		// listeners under the same condition.
		if (Settings.isMaxEnergyUsed()) {
			priceDiamond2.setColor(Color.GRAY);
			magicPriceBar2.setColor(Color.GRAY);
		}
		group.addActor(priceDiamond2);
		group.addActor(heartAddFontActor);
		addListerener();
	}

	public void setStage(ZStage stage) {
		this.stage = stage;
	}

	public void buyFullEnergy() {
		// Returns when energy is already full, so no diamonds are charged.
		if(game.energy.isFull())
			return;
		// Energy is refilled only when addDiamonts reports success for the negated toolPrice[2].
		if (game.shopGroup.addDiamonts(-game.shopGroup.toolPrice[2])) {
			FlurryCounter.flurryLog_toolBug("Life+Full",
					"null");
			MyGame.playSound("sound/toolGot.ogg");
			game.energy.full();
			// Flags the level-select scene so that its energy count is updated.
			game.getLevelSelectScene().isUpDataEnergyCnt = true;
		} else {
			// not enough diamonds: open the shop
			if (stage.PageSee() != ZStage.KindOfScreen.SHOP) {
				game.shopGroup.getGroup().setOrigin(240, 400);
				stage.PageIn(ZStage.KindOfScreen.SHOP);
				game.shopGroup.setIsMagicShop(false);
				game.shopGroup.PageIn(stage, false);
			} else
				game.shopGroup.setIsMagicShop(false);
		}
	}

	public void buyExtraEnergy() {
		int maxEnergy = Settings.data.maxEnergy;
		// Checked again here so the option cannot be charged twice.
		if (!Settings.isMaxEnergyUsed()) {
			if (game.shopGroup.addDiamonts(-game.shopGroup.toolPrice[1])) {
				buyExtraEnergyFree();
			} else {
				// not enough diamonds: open the shop
				if (stage.PageSee() != ZStage.KindOfScreen.SHOP) {
					game.shopGroup.getGroup().setOrigin(240, 400);
					stage.PageIn(ZStage.KindOfScreen.SHOP);
					game.shopGroup.setIsMagicShop(false);
					game.shopGroup.PageIn(stage, false);
				} else
					game.shopGroup.setIsMagicShop(false);
			}
		}
	}
	
	/**
	 * Public and charges nothing itself; buyExtraEnergy calls it only after a successful charge.
	 */
	public void buyExtraEnergyFree () {
		MyGame.playSound("sound/toolGot.ogg");
		// Max energy rises by 3 only while it is at most 5, so 5 becomes 8; once it is at 8 this
		// step is skipped, but energy is still refilled.
		if (Settings.data.maxEnergy <= 5) {
			game.energy.setMaxEnergy(Settings.data.maxEnergy + 3);
			FlurryCounter.flurryLog_toolBug("Life+3",
					"null");
		}
		game.energy.full();
		game.getLevelSelectScene().isUpDataEnergyCnt = true;
		removeMaxAddEnergy();
	}
	
	/**
	 * Clearing the listeners on both right-side actors stops any further presses, and shop tool
	 * index 1 matches the toolPrice[1] this option charges.
	 */
	public void removeMaxAddEnergy() {
		magicPriceBar2.clearListeners();
		addAllEnergy.clearListeners();
		magicPriceBar2.setColor(Color.GRAY);
		priceDiamond2.setColor(Color.GRAY);
		game.shopGroup.setToolXNull(1);
	}

	private void addListerener() {

		cancleButton.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				cancleButton.setScale(1.05f);
				MyGame.playSound("sound/button.ogg");
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				cancleButton.setScale(1);
				// Closes the HEARTADD page on the stage and then removes the group.
				stage.PageOut();
				PageOut();
			}

		});

		magicPriceBar1.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				magicPriceBar1.setScale(1.05f);
				MyGame.playSound("sound/button.ogg");
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				magicPriceBar1.setScale(1);
				if (x < 0 || y < 0 || x > magicPriceBar1.getWidth() || y > magicPriceBar1.getHeight())
					return;
				// The left price bar and the left image both call buyFullEnergy.
				buyFullEnergy();
			}
		});
		
		addCurrentEnergy.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				addCurrentEnergy.setScale(1.05f);
				MyGame.playSound("sound/button.ogg");
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				addCurrentEnergy.setScale(1);
				if (x < 0 || y < 0 || x > addCurrentEnergy.getWidth() || y > addCurrentEnergy.getHeight())
					return;
				buyFullEnergy();
			}
		});

		// Checked once, when the group is built; a purchase made later is disabled by
		// removeMaxAddEnergy instead.
		if (!Settings.isMaxEnergyUsed()) {
			magicPriceBar2.addListener(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					magicPriceBar2.setScale(1.05f);
					MyGame.playSound("sound/button.ogg");
					return true;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					magicPriceBar2.setScale(1);
					if (x < 0 || y < 0 || x > magicPriceBar2.getWidth() || y > magicPriceBar2.getHeight())
						return;
					buyExtraEnergy();
				}

			});

			addAllEnergy.addListener(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					addAllEnergy.setScale(1.05f);
					MyGame.playSound("sound/button.ogg");
					return true;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					addAllEnergy.setScale(1);
					if (x < 0 || y < 0 || x > addAllEnergy.getWidth() || y > addAllEnergy.getHeight())
						return;
					buyExtraEnergy();
				}

			});
		}
	}

	public Group getGroup() {
		return group;
	}

	public void pageIn(ZStage mStage) {
		// The stage is stored so that later purchases can open the shop on it.
		stage = mStage;
		stage.PageIn(ZStage.KindOfScreen.HEARTADD);
		MyGame.playSound("sound/flameComeOut.ogg");
		// Clearing actions first stops an unfinished open animation, so every open starts from
		// scaleY 0 and grows to 1 over 0.2 s.
		group.clearActions();
		group.setScaleY(0);
		group.addAction(Actions.sequence(Actions.scaleTo(1, 1.0f, 0.2F,
				Interpolation.exp5In)));
		mStage.addActor(group);
	}

	/**
	 * Removes only the group; callers close the stage page themselves, as the cancel button does.
	 */
	public void PageOut() {
		group.remove();
	}
}
