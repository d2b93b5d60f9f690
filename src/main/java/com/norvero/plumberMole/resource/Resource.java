/*
 * Holds the game's shared fonts and atlases. init() reads the loading-screen atlas at once and
 * registers the other four assets; loading() queues those and the audio on an AssetManager.
 * loadingFinished() collects them, so loading() must have run first.
 */
package com.norvero.plumberMole.resource;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class Resource {
	public static TextureAtlas loading;
	public static TextureAtlasAsset backAsset;
	public static BitmapFontAsset font2;
	public static BitmapFontAsset font1;
	public static TextureAtlasAsset commonAsset;
	
	public static void init(){
		loading = new TextureAtlas(Gdx.files.internal("loadingTextures.atlas"));
		font2 = Asset.registerBitmapFontAsset("font/outline.fnt");
		font1 = Asset.registerBitmapFontAsset("font/no1.fnt");
		backAsset = Asset.registerTextureAtlasAsset("textures/back.atlas");
		commonAsset = Asset.registerTextureAtlasAsset("textures/pictures.atlas");
	}
	
	public static void loading(AssetManager assetManager){
		// Calling init() here means each loading pass creates new wrappers and reads the loading
		// atlas again.
		init();
		
		font2.loading(assetManager);
		font1.loading(assetManager);
		commonAsset.loading(assetManager);
		backAsset.loading(assetManager);
		
		AudioProcess.loading(assetManager);
	}
	
	public static void loadingFinished(AssetManager assetManager){
		font2.finished(assetManager);
		font1.finished(assetManager);
		commonAsset.finished(assetManager);
		backAsset.finished(assetManager);
		
		AudioProcess.loadingFinished(assetManager);
	}
	
	
	
}
