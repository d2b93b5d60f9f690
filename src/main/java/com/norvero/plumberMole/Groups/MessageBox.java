/*
 * Shows a banner reading "Use N s at most" with a cup icon on the game's stage, over a separately
 * added half-transparent dark backdrop. PageIn unfolds the banner vertically over 0.3 s, holds it
 * for 1 s, and then calls PageOut. PageOut folds it away, resumes the paused game parts, removes
 * the backdrop and banner, and for listed levels opens the course page. setWords and setLevel must
 * be called before PageIn for the text and the course check to be right.
 */
package com.norvero.plumberMole.Groups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.norvero.plumberMole.resource.Resource;
import com.norvero.plumberMole.scene.GameScene;
import com.norvero.plumberMole.scene.MyGame;
import com.norvero.plumberMole.util.ZStage;

public class MessageBox{

	/**
	 * Read only after the fold-out, to decide whether game.course is paged in.
	 */
	private int level;
	private ZStage stage;
	private GameScene game;
	private Group group;
	private Image messagebar;
	private Image succeedCup;
	private Label label;
	private Image darkBack;
	
	/**
	 * One buffer, reused by setWords, rebuilds the label text on each call.
	 */
	private StringBuilder str;
	
	public MessageBox (ZStage stage, GameScene game){
		this.stage = stage;
		this.game = game;
		group = new Group();
		str = new StringBuilder();
		messagebar = new Image(Resource.backAsset.findRegion("messageBar"));
		succeedCup = new Image(Resource.backAsset.findRegion("succeedSign"));
		Label.LabelStyle labelStyle = new Label.LabelStyle(MyGame.font2, Color.WHITE);
		label = new Label("Use 60s at most", labelStyle);
		label.setFontScale(0.8f, 1f);
		darkBack = new Image(Resource.backAsset.findRegion("DarkBack"));
		darkBack.setSize(MyGame.fullScreenWidth, MyGame.fullScreenHeight);
		darkBack.getColor().a = 0.5f;
		messagebar.setPosition(0, 500);
		// The icon is a square 1.1 times the bar's height, centred vertically on the bar at x =
		// 25.
		succeedCup.setSize(messagebar.getHeight() * 1.1f, messagebar.getHeight() * 1.1f);
		succeedCup.setPosition(25, messagebar.getY() + messagebar.getHeight() / 2 - succeedCup.getHeight() / 2);
		// The label starts at 2*25 + icon width, so the gap after the icon equals the 25 left
		// margin; for a 60-tall bar the icon is 66 wide and the text starts at x = 116.
		label.setPosition(succeedCup.getX() * 2 + succeedCup.getWidth(), messagebar.getY() + messagebar.getHeight() / 2 - 15);
		group.addActor(messagebar);
		group.addActor(succeedCup);
		group.addActor(label);
		group.setSize(messagebar.getWidth(), succeedCup.getHeight());
		// The origin y is the bar's vertical centre, so the scaleY animations fold toward the
		// bar's middle line.
		group.setOriginY(messagebar.getHeight() / 2 + messagebar.getY());
	}
	public void setWords(int num){
		// Rebuilds the text, so num = 45 gives "Use 45s at most".
		str.setLength(0);
		str.append("Use ");
		str.append(num);
		str.append("s at most");
		label.setText(str);
	}
	
	public void setLevel (int level) {
		this.level = level;
	}
	
	public void setPositonY (float positionY) {
		group.setPosition(0, positionY);
	}
	
	private void PageOut(){
		darkBack.addAction(Actions.delay(0.3f));
		group.addAction(Actions.sequence(Actions.scaleTo(1, 0, 0.3f,
				Interpolation.sineOut), Actions.run(new Runnable() {
					@Override
					public void run() {
						// Runs only after the 0.3 s fold; water-no-freeze pause is also lifted,
						// but only when Screenlevel is 1.
						game.gamePartPause(false);
						if (MyGame.Screenlevel == 1) {
							game.gameWaterNofreezePause(false);
						}
						// The backdrop and banner are removed before the course page opens.
						darkBack.remove();
						group.remove();
						// these levels show the tutorial afterwards
						if(level == 1 || level == 3 || level == 7 || 
								level == 5 || level == 31 || level == 61 || level == 21)
							game.course.PageIn();
					}
				})));
	}

	public void DarkBackPageIn () {
		darkBack.clearActions();
		stage.addActor(darkBack);
		// Fades the backdrop to alpha 0.5 over 0.1 s.
		darkBack.addAction(Actions.alpha(0.5f, 0.1f));
	}
	public void PageIn() {
		// Clearing pending actions restarts the 1 s hold, so a second PageIn does not fold early
		// from an earlier sequence.
		group.clearActions();
		stage.addActor(group);
		group.setScale(1, 0);
		group.addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.3f,
				Interpolation.sineIn), Actions.delay(1), Actions.run(new Runnable() {
					@Override
					public void run() {
						PageOut();
					}
				})));
	}
}
