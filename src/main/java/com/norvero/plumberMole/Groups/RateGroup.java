/*
 * Shows a rating prompt as a scene2d Group (background, text image, close button and a text actor)
 * plus a separate accept button that lives directly on the stage. PageIn registers the RATE screen
 * with ZStage, slides the group down from above the screen with a bounce and pops the accept
 * button in. The accept button calls game.context.onRate() and then closes. Closing shrinks both
 * parts to zero and then resets them through init. Finally it removes them and tells the game
 * scene's succeed group to run its second page-out step.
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
import com.norvero.plumberMole.resource.Resource;
import com.norvero.plumberMole.scene.MyGame;
import com.norvero.plumberMole.util.ZStage;

public class RateGroup {

	// private
	private Group group;
	private ZStage stage;
	private MyGame game;
	private BitmapFont font1;

	private Image back;
	private Image words;

	// visions
	private String rateText;

	// buttons
	private Image recieveButton;
	private Image cancleButton;

	public RateGroup(MyGame mgame) {
		
		group=new Group();

		game = mgame;
		font1 = MyGame.font1;

		back = new Image(Resource.backAsset.findRegion("normalBack"));
		words = new Image(Resource.commonAsset.findRegion("rateWords"));

		// Centers each image on (240, 400): a panel W wide gets x = 240 - W/2.
		back.setPosition(240 - (back.getWidth() / 2),
				400 - (back.getHeight() / 2));
		words.setPosition(240 - (words.getWidth() / 2),
				400 - (words.getHeight() / 2));

		rateText = "rate";

		// button info
		recieveButton = new Image(Resource.backAsset.findRegion("buttonBack"));
		recieveButton.setSize(170, 60);
		// Puts the button under the panel: its top edge sits 5 units below the panel's bottom
		// edge.
		recieveButton.setPosition(
				240 - (recieveButton.getWidth() / 2),
				back.getY() - 5 - recieveButton.getHeight());
		// A centered origin makes the scale animations grow and shrink from the button's middle.
		recieveButton.setOrigin(recieveButton.getWidth() / 2,
				recieveButton.getHeight() / 2);

		cancleButton = new Image(Resource.backAsset.findRegion("cancleButton"));
		cancleButton.setSize(75, 75);
		// Aligns the close button to the panel's top-right corner, then shifts it 15 right and 17
		// up so it overhangs the edge.
		cancleButton.setPosition(back.getX() + back.getWidth()
				- cancleButton.getWidth() + 15, back.getY()
				+ back.getHeight() - cancleButton.getHeight()
				+ 17);

		// font1 is the shared MyGame.font1, which other panels recolor and rescale, so color and
		// scale are set again on every draw before rateText is drawn at the fixed point (205,
		// 280).
		Actor font = new Actor() {
			public void draw(Batch batch, float parentAlpha) {
				font1.setColor(Color.WHITE);

				font1.getData().setScale(1);
				font1.draw(batch, rateText, 205, 280);
				
			}
		};

		group.addActor(back);
		group.addActor(words);
		group.addActor(cancleButton);
		// The accept button is kept out of the group and added to the stage in PageIn, so its
		// scale animation runs apart from the group's.
		group.addActor(font);

		// Origin at the panel center, so PageOut's scale-to-zero collapses toward the middle.
		group.setOrigin(240, 400);

		init();

		addListener();
	}

	private void addListener() {
		cancleButton.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				cancleButton.setScale(1.1f);
				MyGame.playSound("sound/button.ogg");

				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				cancleButton.setScale(1);

				// Touch coordinates are local to the button, so a release outside its bounds
				// cancels the press.
				if (x < 0 || y < 0 || x > cancleButton.getWidth()
						|| y > cancleButton.getHeight()) {
					return;
				}
				PageOut();
			}
		});

		recieveButton.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				MyGame.playSound("sound/button.ogg");
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				if (x < 0 || y < 0 || x > recieveButton.getWidth()
						|| y > recieveButton.getHeight()) {
					return;
				}
				game.context.onRate();
				PageOut();
			}
		});
	}

	public Group getGroup() {
		
		return group;
	}

	public void PageIn(ZStage stage) {

		stage.PageIn(ZStage.KindOfScreen.RATE);
		
		// Kept so PageOut can call stage.PageOut; it stays null until the first PageIn, which is
		// why PageOut checks it.
		this.stage = stage;
		
		// show on
		MyGame.playSound("sound/flameComeOut.ogg");

		// Starts from init's off-screen offset, overshoots down to -50, bounces up to 25 and
		// settles at 0, taking 0.3 s in all.
		group.addAction(Actions.sequence(Actions.moveTo(0, -50, 0.2f), Actions.moveTo(0, 25, 0.05f),
				Actions.moveTo(0, 0, 0.05f)));
		stage.addActor(recieveButton);
		stage.addActor(group);

		// Waits 0.2 s for the slide to finish, then scales the button from 0 up to 1.1 and back to
		// 1.
		recieveButton.addAction(Actions.sequence(Actions.delay(0.2f), Actions.scaleTo(1.1f, 1.1f, 0.2f),
				Actions.scaleTo(1, 1, 0.05f)));

	}

	private void init() {
		// Example: back.getY() = 400 - H/2, so the group's y becomes fullScreenHeight -
		// back.getY() and the panel's bottom lands exactly at fullScreenHeight, just above the
		// visible area.
		group.setPosition(0, MyGame.fullScreenHeight-back.getY());
		group.setScale(1);
		recieveButton.setScale(0);
	}

	public void PageOut() {
		if(stage!=null)
		stage.PageOut();
		
		// The run step fires only after the shrink, and it calls init so the next PageIn again
		// starts above the screen at scale 1.
		group.addAction(Actions.sequence(Actions.delay(0.1f), Actions.scaleTo(0, 0, 0.1f),
				Actions.run(new Runnable() {

					@Override
					public void run() {
						if (group != null) {
							init();
							group.remove();
						}
						if (recieveButton != null) {
							recieveButton.remove();
						}
						// Chains to the succeed group only when the game scene and that group both
						// exist.
						if(game.getGameScene()!=null &&game.getGameScene().getSucceedGroup()!=null)
						game.getGameScene().getSucceedGroup()
								.PageOutSecondStep();
					}

				})));

		// The button shrinks at once with no delay, so it vanishes before the panel does.
		recieveButton.addAction(Actions.scaleTo(0, 0, 0.1f));
	}

}
