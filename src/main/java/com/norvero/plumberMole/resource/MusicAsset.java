/*
 * Wraps one music track, loaded either straight from an internal file by load() or through an
 * AssetManager in two steps, loading() to queue and finished() to fetch; dispose() releases it and
 * sets the field back to null so the null checks apply again.
 */
package com.norvero.plumberMole.resource;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;

/**
 * Music asset keyed by its path; the play, pause and stop calls do nothing until it is loaded.
 */
public class MusicAsset extends Asset {
	Music music;

	public MusicAsset(String name) {
		this.name = name;
	}

	public void playMusicLoop() {
		if (music != null) {
			music.setLooping(true);
			if (!music.isPlaying()) {
				music.play();
			}
		}
	}

	public void pauseMusic() {
		if (music != null) {
			music.pause();
		}
	}

	public void stopMusic() {
		if (music != null) {
			music.stop();
		}
	}

	public void load() {
		music = Gdx.audio.newMusic(Gdx.files.internal(name));
	}

	public void loading(AssetManager assetManager) {
		if (!assetManager.isLoaded(name, Music.class)) {
			assetManager.load(name, Music.class);
		}
	}

	public void finished(AssetManager assetManager) {
		// isLoaded is checked by name only; if the manager has not loaded the track yet, music
		// keeps its earlier value.
		if (assetManager.isLoaded(name)) {
			music = assetManager.get(name, Music.class);
		}
	}

	public void dispose() {
		if (music != null) {
			music.dispose();
			music = null;
		}
	}
}
