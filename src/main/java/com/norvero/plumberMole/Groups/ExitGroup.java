/*
 * Builds an exit confirmation panel from three image buttons and a text actor held in one Group,
 * which pageIn adds to the ZStage and pageOut removes. The left button quits the app, the right
 * one calls pageOut(true), and the middle one sends message 2 to the Platform handler. Each button
 * grows slightly and plays a sound on press, and acts on release only when the release point is
 * still inside it. pageIn places the row at one of two heights, chosen by what
 * showSmallFullScreenAd returns, and isVisible tracks whether the panel is currently paged in.
 */
package com.norvero.plumberMole.Groups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.doodlemobile.gamecenter.Platform;
import com.norvero.plumberMole.fontActors.ExitGroupFontActor;
import com.norvero.plumberMole.resource.Resource;
import com.norvero.plumberMole.scene.MyGame;
import com.norvero.plumberMole.util.ZStage;

public class ExitGroup {

	private MyGame game;

	private ZStage stage;
	private Group group;
	private Image yesImage;
	private Image moreImage;
	private Image noImage;
	private ExitGroupFontActor font;

	/**
	 * Set to true only by pageIn, and to false at construction and by pageOut.
	 */
	private boolean isVisible;

	public ExitGroup(ZStage stage_t, MyGame game) {
		this.game = game;
		stage = stage_t;
		group = new Group();
		yesImage = new Image(Resource.backAsset.findRegion("magicPriceBar"));
		moreImage = new Image(Resource.backAsset.findRegion("buttonBack"));
		noImage = new Image(Resource.backAsset.findRegion("magicPriceBar"));
		font = new ExitGroupFontActor();
		// The buttons share the base y of 70; updatePosition later moves only y and keeps these x
		// values.
		yesImage.setPosition(15, 70);
		yesImage.setSize(120, 60);
		setOriginAuto(yesImage);
		noImage.setSize(120, 60);
		noImage.setPosition(345, 70);
		setOriginAuto(noImage);
		moreImage.setSize(155, 60);
		moreImage.setPosition(163, 70);
		setOriginAuto(moreImage);
		group.addActor(yesImage);
		group.addActor(moreImage);
		group.addActor(noImage);
		group.addActor(font);
		addListerener();
		isVisible = false;
	}

	/**
	 * Centring the origin makes the 1.05 press scale grow around the middle, so a 120x60 image
	 * scales about (60, 30).
	 */
	private void setOriginAuto(Image image) {
		image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
	}

	private void addListerener() {
		yesImage.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				yesImage.setScale(1.05f);
				MyGame.playSound("sound/button.ogg");
				// Returning true makes this listener receive the matching touchUp.
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				yesImage.setScale(1);
				// The touch point is in the image's own coordinates, so a release dragged off the
				// button is ignored; for example x = 130 on the 120-wide image returns early.
				if (x < 0 || y < 0 || x > yesImage.getWidth() || y > yesImage.getHeight())
					return;
				Gdx.app.exit();
			}
		});

		noImage.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				noImage.setScale(1.05f);
				MyGame.playSound("sound/button.ogg");
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				noImage.setScale(1);
				if (x < 0 || y < 0 || x > noImage.getWidth() || y > noImage.getHeight())
					return;
				pageOut(true);
			}
		});

		moreImage.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				moreImage.setScale(1.05f);
				MyGame.playSound("sound/button.ogg");
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				moreImage.setScale(1);
				if (x < 0 || y < 0 || x > moreImage.getWidth() || y > moreImage.getHeight())
					return;
				// Only the message code 2 is sent, on the handler for the game's context.
				Platform.getHandler(game.context).sendEmptyMessage(2);
			}
		});
	}

	private void updatePosition(int offsetY) {
		// The offset is added to the base y of 70, so an offset of 240 puts the buttons at y =
		// 310.
		yesImage.setPosition(yesImage.getX(), offsetY + 70);
		noImage.setPosition(noImage.getX(), offsetY + 70);
		moreImage.setPosition(moreImage.getX(), offsetY + 70);
	}

	public Group getGroup() {
		return group;
	}

	public void pageIn() {
		isVisible = true;
		MyGame.playSound("sound/flameComeOut.ogg");
		// When showSmallFullScreenAd returns false, the text and buttons are lifted by 240; when
		// it returns true they stay at offset 0.
		if (!game.showSmallFullScreenAd()) {
			font.setPositionMove(240);
			updatePosition(240);
		} else {
			font.setPositionMove(0);
			updatePosition(0);
		}
		game.closeFeatureView();
		stage.PageIn(ZStage.KindOfScreen.EXIT);
		stage.addActor(group);
	}

	/**
	 * Passing false leaves the ZStage page untouched, so only the group is removed.
	 */
	public void pageOut(boolean isStageOut) {
		isVisible = false;
		if (isStageOut)
			stage.PageOut();
		group.remove();
		// Sends message 16 on the activity's handler only while Platform reports the small
		// full-screen view as showing.
		if (Platform.isFullScreenSmallShowing())
			Platform.getHandler(Platform.getActivity()).sendEmptyMessage(16);
		game.showFeatureViewAD();
	}

	public boolean isVisible() {
		return isVisible;
	}
}
