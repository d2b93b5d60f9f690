/*
 * Builds a hot-sale panel with a gift image, three magic icons with their counts, an energy image,
 * a price, a countdown timer and a close button. The accept button sits directly on the stage
 * beside it. Pressing accept tries to spend 78 diamonds through shopGroup.addDiamonts(-78). On
 * success it grants 6 bound, 6 freeze and 5 delay items plus extra energy, logs the purchase,
 * resets the hot-sale time and closes the panel. On failure it opens the shop on the same stage
 * instead. PageIn and PageOut slide and scale the panel the same way as the other popups, and init
 * restores the off-screen starting state after each close.
 */
package com.norvero.plumberMole.Groups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.norvero.plumberMole.actors.hourTimeCounter;
import com.norvero.plumberMole.fontActors.toolsNumber;
import com.norvero.plumberMole.resource.Resource;
import com.norvero.plumberMole.scene.MyGame;
import com.norvero.plumberMole.util.FlurryCounter;
import com.norvero.plumberMole.util.Settings;
import com.norvero.plumberMole.util.ZStage;

public class SaleGroup {

	// private
	private ZStage stage;

	private MyGame game;
	private BitmapFont font1;

	private Image recieveButton;
	private Image sailBack;
	private Image cancleButton;
	private Image gifts;
	private Image buy;
	private Image diamont;
	private Image words;
	private Image timeCounterBack;
	private Image addAllEnergy;

	private Image boudMagic;
	private Image freezeMagic;
	private Image declayMagic;
	
	private toolsNumber numbers6;
	private toolsNumber numbers5;
	
	private hourTimeCounter timer;

	private Actor saleFont;

	private Group group;

	public SaleGroup(ZStage stage, MyGame game) {

		this.stage = stage;
		this.game = game;

		font1 = MyGame.font1;

		recieveButton = new Image(Resource.backAsset.findRegion("buttonBack"));
		sailBack = new Image(Resource.backAsset.findRegion("sailBack"));
		cancleButton = new Image(Resource.backAsset.findRegion("cancleButton"));
		gifts = new Image(Resource.backAsset.findRegion("gifts"));
		buy = new Image(Resource.backAsset.findRegion("buy"));
		diamont = new Image(Resource.backAsset.findRegion("diamont"));
		words = new Image(Resource.backAsset.findRegion("words"));
		timeCounterBack = new Image(
				Resource.backAsset.findRegion("timeCounterBack"));
		addAllEnergy = new Image(Resource.backAsset.findRegion("addAllEnergy"));

		boudMagic = new Image(Resource.backAsset.findRegion("boudMagic"));
		freezeMagic = new Image(Resource.backAsset.findRegion("freezeMagic"));
		declayMagic = new Image(Resource.backAsset.findRegion("declayMagic"));

		// At 30x30 the three icons fit stacked in one column beside the gifts image.
		boudMagic.setSize(30, 30);
		freezeMagic.setSize(30, 30);
		declayMagic.setSize(30, 30);
		
		// The counts 6 and 5 match the amounts granted in the accept listener: two items get 6 and
		// one gets 5.
		numbers6 = new toolsNumber(Resource.backAsset.findRegion("x"));
		numbers6.setCnt(6);
		numbers6.setScale(1);
		
		numbers5 = new toolsNumber(Resource.backAsset.findRegion("x"));
		numbers5.setCnt(5);
		numbers5.setScale(1);
		
		timer = new hourTimeCounter(game.getMainMenuScene());
		timer.setScale(0.55f);
		timer.setPosition(302, 345);

		// Draws the two-line sale text at the actor's own position in a fixed RGB color at scale
		// 0.55x0.65. It then switches back to white at scale 1 for the price 78, which equals the
		// diamond cost charged on accept, and for the three count labels.
		saleFont = new Actor() {
			public void draw(Batch batch, float parentAlpha) {
				Color color = getColor();
				batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

				font1.setColor(0x93 / 255f, 0x41 / 255f, 0x37 / 255f, 1);
				font1.getData().setScale(0.55f, 0.65f);

				font1.draw(
						batch,
						"    50% off package with 3 extra lives\n    is available now!",
						getX(), getY());
				
				font1.setColor(Color.WHITE);
				
				font1.getData().setScale(1);
				
				font1.draw(batch, 78+"", 240, 278);
				
				numbers6.render(batch, 240, 405);
				numbers6.render(batch, 240, 445);
				numbers5.render(batch, 240, 485);
			}
		};

		group = new Group();

		// find x and y
		sailBack.setPosition(240
				- (sailBack.getWidth() / 2), 300);
		cancleButton.setSize(75, 75);

		// Places the close button at the panel's top-right corner, overhanging it by 15 to the
		// right and 10 up.
		cancleButton.setPosition(sailBack.getX() + sailBack.getWidth()
				- cancleButton.getWidth() + 15, sailBack.getY()
				+ sailBack.getHeight() - cancleButton.getHeight()
				+ 10);
		words.setPosition(sailBack.getX() + 30, sailBack.getY() + 210);

		// Gifts sits one seventh of the panel width in from the left edge and is centered
		// vertically; addAllEnergy mirrors this one seventh in from the right edge at the same y.
		gifts.setPosition(
				sailBack.getX() + (sailBack.getWidth() / 7),
				sailBack.getY() + (sailBack.getHeight() / 2)
						- (gifts.getHeight() / 2));
		
		addAllEnergy.setPosition(sailBack.getX() + sailBack.getWidth()
				- (sailBack.getWidth() / 7) - addAllEnergy.getWidth(),
				gifts.getY());
		
		// Centers the buy image under gifts with a 5-unit gap.
		buy.setPosition(gifts.getX() + (gifts.getWidth() / 2)
				- (buy.getWidth() / 2), gifts.getY() - 5 - buy.getHeight());

		timeCounterBack.setPosition(sailBack.getX() + sailBack.getWidth()
				- timeCounterBack.getWidth() - 30,
				sailBack.getY() + 20);

		saleFont.setPosition(words.getX(), buy.getY() - 10);

		// button info
		recieveButton.setSize(170, 60);
		recieveButton.setPosition(
				240 - (recieveButton.getWidth() / 2),
				sailBack.getY() - 5 - recieveButton.getHeight());
		recieveButton.setOrigin(recieveButton.getWidth() / 2,
				recieveButton.getHeight() / 2);

		// Centers the diamond icon vertically on the button; horizontally it adds a quarter of the
		// button's x, e.g. x = 155 gives 155 + 38.75 = 193.75.
		diamont.setPosition(
				recieveButton.getX() + (recieveButton.getX() / 4),
				recieveButton.getY() + (recieveButton.getHeight() / 2)
						- (diamont.getHeight() / 2));

		// Boud is aligned to the bottom of gifts and declay to its top, and freeze sits halfway
		// between their y values.
		boudMagic.setPosition(gifts.getX() + gifts.getWidth() + 10, gifts.getY());
		declayMagic.setPosition(boudMagic.getX(), gifts.getY()
				+ gifts.getHeight() - declayMagic.getHeight());
		freezeMagic.setPosition(boudMagic.getX(),
				(boudMagic.getY() + declayMagic.getY()) / 2);

		group.addActor(sailBack);
		group.addActor(cancleButton);
		group.addActor(gifts);
		group.addActor(boudMagic);
		group.addActor(freezeMagic);
		group.addActor(declayMagic);
		group.addActor(addAllEnergy);
		group.addActor(buy);
		group.addActor(diamont);
		group.addActor(words);
		group.addActor(timeCounterBack);
		group.addActor(timer);
		group.addActor(saleFont);

		init();

		// The origin is set at the panel center, so PageOut's shrink collapses toward the middle.
		group.setOrigin(sailBack.getX() + sailBack.getWidth() / 2,
				sailBack.getY() + sailBack.getHeight() / 2);

		addListener();
	}

	private void addListener() {
		recieveButton.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {

				recieveButton.setScale(1.1f);

				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				recieveButton.setScale(1);

				if (x < 0 || y < 0 || x > recieveButton.getWidth()
						|| y > recieveButton.getHeight()) {
					return;
				}

				// The grant and logging only happen when addDiamonts reports success for the
				// 78-diamond deduction.
				if (game.shopGroup.addDiamonts(-78)) {

					FlurryCounter.flurryLog_hotSale("null","null");
					game.shopGroup.addBoundFree(6);
					game.shopGroup.addFreezeFree(6);
					game.shopGroup.addDelayFree(5);
					game.heartAddGroup.buyExtraEnergyFree();

					// Zeroes the stored hot-sale time before the main menu re-checks the sale
					// state.
					Settings.data.hotSaleLastTime=0;

					game.getMainMenuScene().CheckHotSaleState(true);
					PageOut(true);

				} else {
					// 钻石不够

					game.shopGroup.getGroup().setOrigin(240, 400);

					stage.PageIn(ZStage.KindOfScreen.SHOP);
					game.shopGroup.setIsMagicShop(false);
					game.shopGroup.PageIn(stage, true);

				}

			}
		});

		cancleButton.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {

				cancleButton.setScale(1.1f);

				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				// Unlike accept, there is no bounds check here, so any release after a press
				// closes the panel.
				cancleButton.setScale(1);

				PageOut(true);
			}
		});
	}

	private void init() {
		// With sailBack at y = 300 the group moves to fullScreenHeight - 300, which puts the
		// panel's bottom at the top of the screen.
		group.setPosition(0, MyGame.fullScreenHeight-sailBack.getY());
		group.setScale(1);
		recieveButton.setScale(0);
	}

	public void PageIn() {

		// show on
		MyGame.playSound("sound/flameComeOut.ogg");

		group.addAction(Actions.sequence(Actions.moveTo(0, -50, 0.2f), Actions.moveTo(0, 25, 0.05f),
				Actions.moveTo(0, 0, 0.05f)));

		stage.PageIn(ZStage.KindOfScreen.SALE);

		stage.addActor(recieveButton);
		stage.addActor(group);

		recieveButton.addAction(Actions.sequence(Actions.delay(0.2f), Actions.scaleTo(1.1f, 1.1f, 0.2f),
				Actions.scaleTo(1, 1, 0.05f)));

	}

	public void PageOut(boolean isHasPage) {
		// Passing false leaves ZStage's page state untouched and only animates the panel away.
		if (isHasPage)
			stage.PageOut();

		// The shrink starts with no delay; once it ends, the run step restores init's state and
		// removes both the group and the accept button from the stage.
		group.addAction(Actions.sequence(Actions.scaleTo(0, 0, 0.1f), Actions.run(new Runnable() {

			@Override
			public void run() {
				init();
				group.remove();
				recieveButton.remove();
			}

		})));

		recieveButton.addAction(Actions.scaleTo(0, 0, 0.1f));
	}

}
