/*
 * Keeps static registries of sound and music wrappers built from fixed path lists, and plays,
 * pauses and stops them by path. perpare() rebuilds the registries. Then either load() reads every
 * file directly, or loading() queues them on an AssetManager and loadingFinished() fetches them
 * once the manager is done, so those two must run in that order. Lookups compare the requested
 * path with each asset's name in list order and act on the first match.
 */
package com.norvero.plumberMole.resource;

import com.badlogic.gdx.assets.AssetManager;

import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

public class AudioProcess {
	public static ArrayList<String> sound_names;
	public static ArrayList<String> music_names;
	public static ArrayList<SoundAsset> soundAssets = new ArrayList<SoundAsset>();
	public static ArrayList<MusicAsset> musicAssets = new ArrayList<MusicAsset>();

	/**要播放音频的缓冲区即音频列表*/
	public static Queue<String> soundQueue;
	/**
	 * Time in milliseconds of the last sound started by playSound_old; zero means none yet, so the
	 * first call never waits.
	 */
	private static long soundStartTime = 0;
	private static final long soundTimeSpan = 100;//minimum milliseconds between two sounds
	
	static public class SoundName {
		public static final String blockMoving1 = "sound/blockMoving1.ogg";
		public static final String bound = "sound/bound.ogg";
		public static final String button = "sound/button.ogg";
		public static final String cirrusComeOut1 = "sound/cirrusComeOut1.ogg";
		public static final String defeat = "sound/defeat.ogg";
		public static final String energyDown = "sound/energyDown.ogg";
		public static final String flameComeOut = "sound/flameComeOut.ogg";
		public static final String iceBreak1 = "sound/iceBreak1.ogg";
		public static final String iceBreak2 = "sound/iceBreak2.ogg";
		public static final String iceBreak3 = "sound/iceBreak3.ogg";
		public static final String moleVoice = "sound/moleVoice.ogg";
		public static final String Star1 = "sound/Star1.ogg";
		public static final String Star2 = "sound/Star2.ogg";
		public static final String Star3 = "sound/Star3.ogg";
		public static final String timeDown = "sound/timeDown.ogg";
		public static final String toolGot = "sound/toolGot.ogg";
		public static final String toolGot2 = "sound/toolGot2.ogg";
		public static final String victory = "sound/victory.ogg";
		public static final String erase = "sound/erase.ogg";
		public static final String warning = "sound/warning.ogg";
		public static final String waterIn = "sound/waterIn.ogg";
		public static final String victor = "sound/vector.ogg";
		public static final String failed = "sound/failed.ogg";
    /**
     * Returns a fresh list on each call, so callers may change it; warning is added last, unlike
     * its place among the fields.
     */
    public static ArrayList<String> getAllSoundName(){
      	ArrayList<String> r = new ArrayList<String>();
		r.add(blockMoving1);
      	r.add(bound);
      	r.add(button);
      	r.add(cirrusComeOut1);
      	r.add(defeat);
      	r.add(energyDown);
      	r.add(flameComeOut);
      	r.add(iceBreak1);
      	r.add(iceBreak2);
      	r.add(iceBreak3);
      	r.add(moleVoice);
      	r.add(Star1);
      	r.add(Star2);
      	r.add(Star3);
      	r.add(timeDown);
      	r.add(toolGot);
      	r.add(toolGot2);
      	r.add(victory);
      	r.add(erase);
      	r.add(waterIn);
      	r.add(victor);
      	r.add(failed);
      	r.add(warning);
      	return r;
    }
		 
	}
	
	static public class MusicName {
    	public static final String menu = "music/menu.ogg";
    	public static final String game = "music/game.ogg";
    	public static ArrayList<String> getAllMusciName(){
          	ArrayList<String> r = new ArrayList<String>();
          	r.add(menu);
          	r.add(game);
          	return r;
        }
	}
	
	/**
	 * Clears the queue and both registries before registering, so repeated calls do not duplicate
	 * entries; a new queue with room for two names then replaces the old one.
	 */
	public static void perpare(){
	      clear();
	      
		  /**准备front资源*/
	      sound_names = SoundName.getAllSoundName();
	      for(String name : sound_names){
	    	  soundAssets.add(Asset.registerSoundAsset(name));	    	 
	      }
	      
	      music_names = MusicName.getAllMusciName();
	      for(String name : music_names){
	    	  musicAssets.add(Asset.registerMusicAsset(name));	    	  	    	
	      }
	      
		  /**音频资源的缓冲控制*/
		  soundQueue = new ArrayBlockingQueue<String>(2);//只可以容纳2个音频同时播放
	}
	
	/**
	 * Disposes whatever the old registries hold before perpare() discards them, then reads every
	 * file synchronously.
	 */
	public static void load(){
	      for(SoundAsset soundAsset : soundAssets){
	    	  soundAsset.dispose();
	      }
	      for(MusicAsset musicAsset : musicAssets){
	    	  musicAsset.dispose();
	      }
		perpare();
		
	      for(SoundAsset soundAsset : soundAssets){
	    	  soundAsset.load();
	      }
	      for(MusicAsset musicAsset : musicAssets){
	    	  musicAsset.load();
	      }
	      
	}
	
	/**
	 * Rebuilds the registries and queues each file; the wrappers get their objects only when
	 * loadingFinished() is later called with the same manager.
	 */
	public static void loading(AssetManager assetManager){
		  perpare();
		  
	      for(SoundAsset soundAsset : soundAssets){
	    	  soundAsset.loading(assetManager);
	      }
	      for(MusicAsset musicAsset : musicAssets){
	    	  musicAsset.loading(assetManager);
	      }
	}
	
	public static void loadingFinished(AssetManager assetManager){
	      for(SoundAsset soundAsset : soundAssets){
	    	  soundAsset.finished(assetManager);
	      }
	      for(MusicAsset musicAsset : musicAssets){
	    	  musicAsset.finished(assetManager);
	      }
	}
	
	/**简单调整 音乐的同一语音的播放  是否会允许播放*/
	public static void playSound_old(String soundName,float v) {
		// Busy-waits until soundTimeSpan has passed since the last play. With the last sound at
		// 1000 ms and a call at 1040 ms, it spins until 1100 ms, plays the sound and records the
		// new start time.
		for(SoundAsset sound : soundAssets){
			if(sound.name.equals(soundName)){
				while((System.currentTimeMillis() - soundStartTime) < soundTimeSpan){}
				if((System.currentTimeMillis() - soundStartTime) >= soundTimeSpan){
			    	sound.play(v);
			    	soundStartTime = System.currentTimeMillis();
				    break;
				}
			}
		}
	}
	
	/**音频资源的缓冲控制*/
	public static void playSound(String name,float v){
		  // offer() fails once two names are queued, so further calls are dropped until the queue
		  // is emptied; before perpare() the queue is null and the call does nothing. The volume
		  // is set only for accepted names that are registered.
		  if(soundQueue != null && soundQueue.offer(name)){
			  SoundAsset sa = getSoundAsset(name);
			  if(sa != null)
					  sa.setVolume(v);
		  }
	}
	
	/**
	 * Linear search by path; returns null for an unregistered name.
	 */
	public static SoundAsset getSoundAsset(String name){
		for(int i = 0;i < soundAssets.size(); i++){
			SoundAsset asset = soundAssets.get(i);
			if(asset.name.equals(name))
				return asset;
		}
		return null;
	}
	
	/**音频资源的缓冲控制*/
	public static void reset(){
		if(soundQueue != null)
		  	soundQueue.clear();
	}
	

	/**
	 * Only drops references; the assets are not disposed here, which is why load() disposes them
	 * before calling perpare().
	 */
	public static void clear() {
		if(soundQueue != null)
			soundQueue.clear();
		soundAssets.clear();
		musicAssets.clear();
	}
	
	
	/**
	 * Acts on the first wrapper with that path and ignores unknown names; pauseMusic and stopMusic
	 * below search the same way.
	 */
	public static void playMusicLoop(String musicName){
		for(MusicAsset music : musicAssets){
			if(music.name.equals(musicName)){
				music.playMusicLoop();
				break;
			}
		}
	}
	
	public static void pauseMusic(String musicName){
		for(MusicAsset music : musicAssets){
			if(music.name.equals(musicName)){
				music.pauseMusic();
				break;
			}
		}
	}
	
	public static void stopMusic(String musicName){
		for(MusicAsset music : musicAssets){
			if(music.name.equals(musicName)){
				music.stopMusic();
				break;
			}
		}
	}
	
	public static void pauseAllMusic(){
		for(MusicAsset music : musicAssets){
			music.pauseMusic();
		}
	}
	
	public static void stopAllMusic(){
		for(MusicAsset music : musicAssets){
			music.stopMusic();
		}
	}
	
	/**
	 * Disposes the underlying music and sound objects directly but keeps the wrappers in the
	 * registries.
	 */
	public static void destroy(){
		   int i;
		   for(i = 0; i < musicAssets.size(); i++){
			musicAssets.get(i).music.dispose();
		   }
		   for(i = 0; i < soundAssets.size();i++){
			   soundAssets.get(i).sound.dispose();
		   }
	}
	
}
