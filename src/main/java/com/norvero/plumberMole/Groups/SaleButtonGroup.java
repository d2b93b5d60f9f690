/*
 * Combines the sale image and an hourTimeCounter tied to the main menu scene into one Group sized
 * to the image. Position and origin setters pass straight through to that group.
 */
package com.norvero.plumberMole.Groups;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.norvero.plumberMole.actors.hourTimeCounter;
import com.norvero.plumberMole.resource.Resource;
import com.norvero.plumberMole.scene.MainMenuScene;

public class SaleButtonGroup {

	// private
	private Group group;
	private hourTimeCounter timer;
	private Image mainSale;

	public SaleButtonGroup(MainMenuScene screen) {
		
		group = new Group();

		timer = new hourTimeCounter(screen);

		mainSale = new Image(Resource.backAsset.findRegion("mainSale"));

		group.addActor(mainSale);
		group.addActor(timer);

		// Only the image sets the size, so getWidth reports the image width whatever the timer's
		// extent.
		group.setSize(mainSale.getWidth(), mainSale.getHeight());
		
		// The timer is drawn at 0.65 scale, 10 units in from the group's lower-left corner.
		timer.setScale(0.65f);
		timer.setPosition(10, 10);

	}

	public Group getGroup() {
		
		return group;
	}

	public void setPosition(float x, int y) {
		group.setPosition(x, y);
	}
	
	public float getWidth(){
		return group.getWidth();
	}

	public void setOrigin(float x, float y) {
		group.setOrigin(x, y);
	}

}
