/*
 * Shows a sound button whose image follows Settings.data.isVoiceOn on every draw, and switches
 * sound through the game when setVoiceOn runs.
 */
package com.norvero.plumberMole.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.norvero.plumberMole.resource.Resource;
import com.norvero.plumberMole.scene.MyGame;
import com.norvero.plumberMole.util.Settings;

/**
 * Sound on/off button; shows the current state and switches all music and sounds.
 */
public class voiceActor extends Actor {
	private MyGame game;
	private TextureRegion voiceOn;
	private TextureRegion voiceOff;

	public voiceActor(MyGame game) {
		this.game = game;
		voiceOn = Resource.backAsset.findRegion("voiceOn");
		voiceOff = Resource.backAsset.findRegion("voiceOff");
		// Sized from the on image, so the off image is drawn into the same box.
		setSize(voiceOn.getRegionWidth(), voiceOn.getRegionHeight());
	}

	public void setVoiceOn() {
		// Acts as a toggle: with sound on it calls the static MyGame.AllVoicePause, otherwise the
		// game instance's AllVoiceStart; this method does not write isVoiceOn itself, so the image
		// flips only if those calls change it.
		if (Settings.data.isVoiceOn) {
			MyGame.AllVoicePause();
		} else {
			game.AllVoiceStart();
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color col = getColor();
		batch.setColor(col.r, col.g, col.b, col.a * parentAlpha);
		batch.draw(Settings.data.isVoiceOn ? voiceOn : voiceOff, getX(), getY(), getOriginX(), getOriginY(),
				getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
	}
}
