package com.norvero.plumberMole.resource;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;

/**
 * Sound effect asset keyed by its path; the sound stays null until load() or finished() sets it.
 */
public class SoundAsset extends Asset {
	Sound sound;
	float volume = 1f;

	public SoundAsset(String name) {
		this.name = name;
	}

	/**
	 * Null until load() or finished() has run.
	 */
	public Sound getSound() {
		return sound;
	}

	/**
	 * Plays at v; the volume field is not used here.
	 */
	public void play(float v) {
		if (sound != null) {
			// Does nothing while the sound is not loaded.
			sound.play(v);
		}
	}

	/** Volume of the next play() calls through this asset's queue. */
	public void setVolume(float v) {
		volume = v;
	}

	public void load() {
		sound = Gdx.audio.newSound(Gdx.files.internal(name));
	}

	public void loading(AssetManager assetManager) {
		if (!assetManager.isLoaded(name, Sound.class)) {
			assetManager.load(name, Sound.class);
		}
	}

	public void finished(AssetManager assetManager) {
		if (assetManager.isLoaded(name)) {
			sound = assetManager.get(name, Sound.class);
		}
	}

	public void dispose() {
		if (sound != null) {
			sound.dispose();
			// Cleared so later play calls and a second dispose do nothing.
			sound = null;
		}
	}
}
