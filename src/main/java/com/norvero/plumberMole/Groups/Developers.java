/*
 * Shows a single developer-credits image that drops into the centre with a bounce and leaves at
 * the first touch. PageIn resets its position and scale each time, so it can reopen after PageOut
 * has shrunk it to zero.
 */
package com.norvero.plumberMole.Groups;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.norvero.plumberMole.resource.Resource;
import com.norvero.plumberMole.scene.MyGame;
import com.norvero.plumberMole.util.ZStage;

public class Developers {
	private Image developers;
	private ZStage stage;
	
	public Developers(ZStage mstage){
		developers = new Image(Resource.backAsset.findRegion("developers"));
		developers.setOrigin(developers.getWidth()/2, developers.getHeight()/2);
		stage = mstage;
		
		developers.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				stage.PageOut();
				PageOut();
				// Returning false means no touchUp follows. The stage is paged out, and the image
				// shrinks and is removed.
				return false;
			}
		});
	}
	
	public void PageIn(){
		MyGame.playSound("sound/flameComeOut.ogg");
		stage.PageIn(ZStage.KindOfScreen.DEVELOPERS);
		developers.setPosition(240 - developers.getWidth()/2, MyGame.fullScreenHeight); 
		developers.setScale(1f);
		// The image settles centred on y = 400 after overshooting 50 below and bouncing 25 above.
		float yy = 400 - developers.getHeight()/2;
		developers.addAction(sequence(moveTo(developers.getX(), yy - 50, 0.2f)
									   , moveTo(developers.getX(), yy + 25, 0.05f)
									   , moveTo(developers.getX(), yy, 0.05f)));
		stage.addActor(developers);
	}
	
	public void PageOut(){
		developers.addAction(sequence(
				scaleTo(0f ,0f, 0.1f),
				run(new Runnable() {
					@Override
					public void run() {
						developers.remove();
					}
				})));
	}
	
}
