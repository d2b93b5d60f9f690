/*
 * Runs the libGDX game and owns its screens, asset manager, energy, preferences and ad messaging.
 * create() reads the screen size, seeds preferences, loads settings, queues loading assets, builds
 * the LoadingScene, sends it toward the main menu, and starts a sound thread. Screen changes
 * either set a screen directly or pass through the loading scene, which calls loadingFinished when
 * assets are ready. loadingFinished builds the remaining screens through init() and picks the
 * target by one of the state constants, which also form screenKind. Ads and the feature view are
 * requested by sending numbered messages to the Platform handler; sounds are played off the render
 * thread through a bounded queue.
 */
package com.norvero.plumberMole.scene;

import android.graphics.Rect;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.doodlemobile.gamecenter.Platform;
import com.doodlemobile.gamecenter.fullscreen.Resources;
import com.norvero.plumberMole.Groups.HeartAddGroup;
import com.norvero.plumberMole.Groups.PlayHintGroup;
import com.norvero.plumberMole.Groups.Shop;
import com.norvero.plumberMole.actors.voiceActor;
import com.norvero.plumberMole.liquid.MainActivity;
import com.norvero.plumberMole.resource.AudioProcess;
import com.norvero.plumberMole.resource.Resource;
import com.norvero.plumberMole.util.Energy;
import com.norvero.plumberMole.util.NewDayCheck;
import com.norvero.plumberMole.util.Settings;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class MyGame extends Game
{

	public static BitmapFont font1;
	public static BitmapFont font2;
	public static Preferences preference;
	private LoadingScene loadingScreen;
	private GameScene gameScreen;
	private LevelSelectScene levelScreen;
	public PlayHintGroup playHintGroup;
	public HeartAddGroup heartAddGroup;
	public voiceActor voice;
	public Shop shopGroup;
	public Energy energy;
	public MainActivity context;
	private MainMenuScene mainMenuScreen;
	public SpriteBatch spritebatch;
	public AssetManager mAssetManager;
	/**
	 * These values serve both as screenKind and as the target passed to the loading scene;
	 * loadingFinished switches on them.
	 */
	public final static int state_Loading = 0; 
	public final static int state_MainMenu = 1; 
	public final static int state_LevelSeLect = 2; 
	public final static int state_Play = 3; 
    private boolean isCreated;
    /**
     * Logical 480x800 resolution used by the loading stage, the scale factors and getRect.
     */
    public static final float fullScreenHeight = 800f;  
	public static final float fullScreenWidth = 480f;
	public boolean isScreenChange;
	public int screenKind;
	private boolean isCheckLoginOnline = false;
	/**
	 * Counts gameTimeUp calls; every third call shows a full-screen ad.
	 */
	public int showFullScreenADTime;
	public static int realWidth;
	public static int realHeight;
	public static int Screenlevel;
	public static float density = 1.0f;
	
	public static float screen_scaleX = 1.0f;
	public static float screen_scaleY = 1.0f;

	public int minWidth = 0;
	public int minHeight = 0;
	Rect rect;
	
	public final int maxWidth = 550;
	public final int maxHeight = 70;
	public final int minWidth_dp = 320;
	public final int minHeight_dp = 50;
	
	
	public void setpreferences()
	{
		// Each default is written only when its key is missing, so saved progress is never
		// overwritten. A single flush at the end persists them.
		if (!preference.contains("starCount"))
		{
			preference.putInteger("starCount", 0);
		}
		if (!preference.contains("diamondCount"))
		{
			preference.putInteger("diamondCount", 0);
		}
		if (!preference.contains(Settings.boundMagicCount))
		{
			preference.putInteger(Settings.boundMagicCount, 2);
		}
		if (!preference.contains("freezeMagicCount"))
		{
			preference.putInteger("freezeMagicCount", 2);
		}
		if (!preference.contains("declayMagicCount"))
		{
			preference.putInteger("declayMagicCount", 2);
		}
		if (!preference.contains("haveRateCameOut"))
		{
			preference.putBoolean("haveRateCameOut", false);
		}
		if (!preference.contains("currentLevelLock"))
		{
			preference.putInteger("currentLevelLock", 0);
		}
		// Per-level keys exist for levels 0 to 119. A pass time of 1000000 stands for a level with
		// no recorded time.
		for (int i = 0; i < 120; i++)
		{
			if (!preference.contains("currentLevelStar" + i))
			{
				preference.putInteger("currentLevelStar" + i, 0);
			}
			if (!preference.contains("currentLevelPassTime" + i))
			{
				preference.putInteger("currentLevelPassTime" + i, 1000000);
			}

		}
		preference.flush();
	}

	private void initScreens(){
		// Each screen is built only once; init() calls this after loading finishes, so screens are
		// not created before their resources.
		if (gameScreen == null)
		{
			gameScreen = new GameScene(this);
		}
		if (levelScreen == null)
		{
			levelScreen = new LevelSelectScene(this);
		}
		if (mainMenuScreen == null)
		{
			mainMenuScreen = new MainMenuScene(this);
		}
	}
	
	
	public LoadingScene getLoadingScene(){
		return loadingScreen;
	}
	
	public void closeFeatureView(){
		Platform.getHandler(Platform.getActivity()).sendEmptyMessage(6);
	}
	/**转场景 以及其他场景单独的显示**/
	public void change2Screen(int targetScreen){
		// The loading screen is set first and its target is stored afterwards; setNextScreen also
		// resets the bar.
		setScreen(loadingScreen);
		loadingScreen.setNextScreen(targetScreen);
		screenKind = state_Loading;
	}
	
	public void gotoLevelSelectScreen(boolean isFadeIn){
		closeFeatureView();
		screenKind = state_LevelSeLect;
		setScreen(levelScreen);
		levelScreen.updateCurrentPage();
		// The fade starts the stage at alpha 0.1, fades in over half a second, and only then shows
		// the feature view.
		if(isFadeIn){
			levelScreen.getStage().addAction(Actions.sequence(Actions.alpha(0.1f),Actions.fadeIn(0.5f),Actions.run(new Runnable(){
				@Override
				public void run() {
					showFeatureViewAD();
				}
			})));
		 }else{
			showFeatureViewAD();
		 }
		 playSceneMusic();
	}

	public GameScene getGameScene(){
		return gameScreen;
	}
	
	public MainMenuScene getMainMenuScene(){
		return mainMenuScreen;
	}
	public LevelSelectScene getLevelSelectScene(){
		return levelScreen;
	}
	public void gotoGameScreen(int MapPath,boolean isShow){
		closeFeatureView();
		Platform.getHandler(Platform.getActivity()).sendEmptyMessage(6);
		screenKind = state_Play;
		setScreen(gameScreen);
		// The old map is cleared before the new one loads, and gameShow runs after the map data is
		// in place.
		gameScreen.clear();
		gameScreen.loadMapData(MapPath);
		gameScreen.gameShow(isShow);
		playSceneMusic();
	}
	/**get the main scene screen**/
	public void gotoMainScreen(){
		// Message 6 goes out before the main menu appears, and a feature view is requested again
		// once the page actions start.
		closeFeatureView();
		screenKind = state_MainMenu;
		setScreen(mainMenuScreen);
		mainMenuScreen.PageComeOutActions();
		playSceneMusic();
		showFeatureViewAD();
	}
	
	public void gotoLoadingScreen(int kind){
		screenKind = state_Loading;
		// Does nothing until create() has built the loading screen. create() builds it just before
		// calling this.
		if(loadingScreen != null){
			loadingScreen.init();
			loadingScreen.setNextScreen(kind);
			setScreen(loadingScreen);
			energy.onResume();
		}
	}
	
	public void init()
	{
		// Fonts are static and each object is built only once, so repeated loadingFinished calls
		// reuse them.
		if (font1 == null)
		{
			font1 = Resource.font1.getFont();
		}
		if (font2 == null)
		{
			font2 = Resource.font2.getFont();
		}
		if (playHintGroup == null)
		{
			playHintGroup = new PlayHintGroup(this);
		}
		if (heartAddGroup == null)
		{
			heartAddGroup = new HeartAddGroup(this);
		}

		if (shopGroup == null)
		{
			shopGroup = new Shop(this);
		}
		if (voice == null)
		{
			voice = new voiceActor(this);
			voice.addListener(new InputListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) {
					voice.setScale(1.05f);
					return true;
				}
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer,int button) {
					voice.setScale(1.0f);
					// Releasing outside the actor's bounds cancels the toggle, while the scale
					// still returns to normal.
					if(x < 0|| y < 0 || x > voice.getWidth() || y > voice.getHeight()){
						return;
					}
					voice.setVoiceOn();
				}
			});
		}
		Settings.saveData();
		initScreens();
	}
	public void updateAllData()
	{
		// Refreshes when either dirty flag is set, then clears both so the next frame does not
		// repeat the work.
		if (shopGroup.getIsUpdateShop() || gameScreen.isUpdateData)
		{
			playHintGroup.upDateNumAndPositions();
			shopGroup.updateData();
			gameScreen.updateData();
			gameScreen.isUpdateData = false;
			shopGroup.setIsUpdateShopFalse();
		}
	}
	/**
	 * 消耗能量
	 */
	public boolean useEnergy(int num)
	{
		// The level screen is told to refresh its energy count even when the spend fails; the
		// sound plays only on success.
		if (levelScreen != null)
		{
			levelScreen.isUpDataEnergyCnt = true;
		}
		if (energy.use(num ))
		{
			playSound("sound/energyDown.ogg");
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public void AddEnergy(int num)
	{
		if (levelScreen != null)
		{
			levelScreen.isUpDataEnergyCnt = true;
		}
		energy.add(num);
	}

	public void loadingFinished(int targetScreen){
		// Resources are finalised before init(), because init() pulls fonts from Resource. A
		// target of state_Loading only logs and leaves the screen unchanged.
		Resource.loadingFinished(mAssetManager);
		init();
		switch(targetScreen){
			case state_Loading:System.out.println("target screen is error!");break;
			case state_MainMenu:setScreen(mainMenuScreen);mainMenuScreen.PageComeOutActions();screenKind = state_MainMenu;energy.onResume();break;
			case state_LevelSeLect:setScreen(levelScreen);screenKind = state_LevelSeLect;energy.onResume();break;
			case state_Play:setScreen(gameScreen);screenKind = state_Play;energy.onResume();break;
		}
		showFullScreenAD_loadingFinished();
		if(isGetFocus)
			playSceneMusic();
	}
	
	public void showFullScreenAD_loadingFinished(){
		// isCreated is set only in create(), so the full-screen ad here appears only after the
		// first loading finishes. Inside play, the feature view is shown only if the game screen
		// asks for it.
		if(isCreated){
			showAD();
			isCreated = false;
		}
		if(mainMenuScreen.getExitGroup().isVisible()){
			closeFeatureView();
			showSmallFullScreenAd();
		}else if((!(screenKind == state_Play)) || (screenKind == state_Play && gameScreen.isShowFeatureView())){
			showFeatureViewAD();
		}
	}
	
	public void showAD()
	{
		showfullScreenAd();
		showFeatureViewAD();
	}
	
	public void showfullScreenAd()
	{
		// Skipped when ad-free, on first login, or when the ad is not ready; message 9 carries
		// false.
		if ((!Settings.data.isAdFree) && !Settings.firstLogin && Platform.isFullScreenSmallIsReady())
		{
			Message msg = Platform.getHandler(Platform.getActivity()).obtainMessage(9, false);
			Platform.getHandler(Platform.getActivity()).sendMessage(msg);
		}
	}

	public boolean showSmallFullScreenAd()
	{
		if ((!Settings.data.isAdFree) && Platform.isFullScreenSmallIsReady())
		{
			// Message 17 carries true. The close listener pages out the exit group and then
			// removes itself.
			Message msg = Platform.getHandler(Platform.getActivity()).obtainMessage(17, true);
			Platform.getHandler(Platform.getActivity()).sendMessage(msg);
			setOnFSAD_smallClose();
			return true;
		}
		else
		{
			return false;
		}
	}
	public void setOnFSAD_smallClose()
	{
		Platform.setFullScreenCloseListener(new Resources.FullScreenCloseListener()
		{
			@Override
			public void onFullSCreenClosed()
			{
				mainMenuScreen.getExitGroup().pageOut(true);
				Platform.setFullScreenCloseListener(null);
			}
		});
		
	}
	public void hideFeatureView(){
		Platform.getHandler(Platform.getActivity()).sendEmptyMessage(6);
	}
	
	public void closeFullScreenAD_startLoading(){
			// Message 16 is sent, and the close listener cleared, only while the small full-screen
			// ad is showing.
			if (Platform.isFullScreenSmallShowing())
			{
				Platform.getHandler(Platform.getActivity()).sendEmptyMessage(16);
				Platform.setFullScreenCloseListener(null);
			}
	}
	public void showFeatureViewAD()
	{
		if ((!Settings.data.isAdFree) && Platform.isFullScreenSmallIsReady())
		{
			
			// Message 5 carries the banner rectangle computed by getRect().
			Message msg = Message.obtain(Platform.getHandler(Platform.getActivity()), 5,getRect());
			Platform.getHandler(Platform.getActivity()).sendMessage(msg);
		}
	}
	
	public void AllVoiceStart()
	{
		Settings.data.isVoiceOn = true;
		playSceneMusic();
	}

	public static void AllVoicePause()
	{
		Settings.data.isVoiceOn = false;
		AudioProcess.pauseAllMusic();
	}
	

	public MyGame()
	{
	}

	public long getCurTime()
	{
		return SystemClock.elapsedRealtime();
	}
	public void checkLoginOnline()
	{
		// Runs at most once per game instance because of isCheckLoginOnline. When online, the day
		// check result kind 1, or kind 0 with the gift not yet taken, reopens the daily gift. Kind
		// -1 resets both streak counters. Any other result marks the gift as already taken.
		if(Settings.data != null && !isCheckLoginOnline)
		{
			if(Settings.online)
			{
				mainMenuScreen.setIsOnLine(true);
				int kind = NewDayCheck.isSameDay(Settings.data.lastLoginTime,Settings.lastLoginTime);
				if((kind ==1)||(kind == 0 && !Settings.data.isGotDalyGiftTime))
				{
					mainMenuScreen.setIsDailyGiftGot(false);
					mainMenuScreen.setCurrentDay(Settings.data.continueLoginDays);
				}else if(kind == -1)
				{
					Settings.data.continueLoginDays = 0;
					Settings.data.totleContinueLoginDays = 0;
					mainMenuScreen.setIsDailyGiftGot(false);
					mainMenuScreen.setCurrentDay(Settings.data.continueLoginDays);
				}else
				{
					mainMenuScreen.setIsDailyGiftGot(true);
					mainMenuScreen.setCurrentDay(Settings.data.continueLoginDays);
				}
				// The stored login time advances only on the online path.
				Settings.data.lastLoginTime = Settings.lastLoginTime;
			}else
			{
				if(Settings.data.isGotDalyGiftTime)
				{
					mainMenuScreen.setIsDailyGiftGot(true);
					mainMenuScreen.setCurrentDay(Settings.data.continueLoginDays);
				}else
				{
					mainMenuScreen.setIsDailyGiftGot(false);
					mainMenuScreen.setCurrentDay(Settings.data.continueLoginDays);
				}
				mainMenuScreen.setIsOnLine(false);
			}
			isCheckLoginOnline = true;
		}
	}
	
	public void upShopdateUI(int diamontCnt)
	{
		if(shopGroup != null)
		{
			shopGroup.addDiamonts(diamontCnt);
		}
	}

	/**
	 * The order matters here. Settings data exists before preferences are seeded and loaded, the
	 * asset manager is registered with Texture before Resource.loading queues assets, and
	 * LoadingScene is built afterwards because its constructor reads the loading atlas.
	 */
	@Override
	public void create()
	{
		isCreated = true;
		realWidth = Gdx.graphics.getWidth();
		realHeight = Gdx.graphics.getHeight();
		judgeLevle();
		preference = Gdx.app.getPreferences("unrollMe");
		screenKind = -1;
		showFullScreenADTime = 0;
		Settings.createSettingData();
		setpreferences();
		Settings.loadData();
		energy = new Energy(this);
        mAssetManager = new AssetManager();
        Texture.setAssetManager(mAssetManager);
		Resource.loading(mAssetManager);
		loadingScreen = new LoadingScene(this);
		gotoLoadingScreen(state_MainMenu);
		new Thread(soundPlayer).start();
	}
	
	@Override
	public void render()
	{
		float delta = Gdx.graphics.getDeltaTime();
		// Counts the hot-sale timer down in seconds. It is zeroed only once it is already
		// negative: 0.01 minus a 0.016 frame gives -0.006, then 0 on the next frame.
		Settings.data.hotSaleLastTime = (Settings.data.hotSaleLastTime < 0)?0:Settings.data.hotSaleLastTime - delta;
		energy.update(delta);
		super.render();
	}

	public void revieveContext(MainActivity context){
		this.context = context;
	}
	
	public static Pixmap.Format getTextureFormat(String name,Pixmap.Format targetFormat){
		Pixmap.Format format;
		// Screen level 1 forces the lighter RGBA4444 format; other levels keep the requested
		// format.
		if(Screenlevel == 1)
		{
			format = Pixmap.Format.RGBA4444;
		}else
		{
			format = targetFormat;
		}
		return format;
	}
	
	private void judgeLevle(){
		// For example, 320x480 gives level 1; 480x800 gives level 2 because its height is not
		// below 800; 1080x1920 gives level 3.
		if(realWidth <= 480 && realHeight < 800){
			Screenlevel = 1;
		}
		else if(realWidth <= 720){
			Screenlevel = 2;
		}else{
			Screenlevel = 3;
		}
	}
	
	private Runnable soundPlayer = new Runnable()
	{

		@Override
		public void run()
		{
			try
			{
				while (true)
				{
					// take() blocks until a sound is queued; an interrupt ends the loop and the
					// thread.
					consume(queue.take());
				}
			}
			catch (InterruptedException ex)
			{
				System.out.println(ex.getMessage());
			}
		}

		private void consume(Sound sound)
		{
			try
			{
				if (sound != null)
				{
					// Sounds play at 0.4 volume with a 100 ms pause after each, so at most about
					// ten play per second. Any exception is swallowed so the loop keeps running.
					sound.play(0.4f);
				}
				Thread.sleep(100);
			}
			catch (Exception ex)
			{

			}
		}

	};

	/**
	 * offer() on this ten-slot queue returns false instead of blocking when it is full, so extra
	 * sounds are dropped without stalling the caller.
	 */
	private static BlockingQueue<Sound> queue = new ArrayBlockingQueue<Sound>(10);
	
	public void playSceneMusic(){
		if(Settings.data == null) return;
		if(Settings.data.isVoiceOn)
		{
			// Starting one track pauses the other. In the loading state neither track is changed.
			if(screenKind == state_MainMenu || screenKind == state_LevelSeLect)
			{
				AudioProcess.pauseMusic("music/game.ogg");
				AudioProcess.playMusicLoop("music/menu.ogg");
			}else if(screenKind == state_Play)
			{
				AudioProcess.pauseMusic("music/menu.ogg");
				AudioProcess.playMusicLoop("music/game.ogg");
			}
		}
	}
	
	
	public static void playSound(String name)
	{
		if(Settings.data.isVoiceOn)
		{
			Sound sound = AudioProcess.getSoundAsset(name).getSound();
			if(sound != null){
				try{
					// Any playing instances of the sound are stopped before it is queued again.
					sound.stop();
				}catch(Exception e){
					Log.e("zlct","sound.stop" + e.getMessage());
				}
				queue.offer(sound);
			}
		}
	}
	
	public void voiceResume()
	{
		playSceneMusic();
	}
	public void hotSaleResume()
	{
		// Converts the remaining seconds to milliseconds, subtracts the wall-clock time since the
		// stored mark, and converts back. For example, 60 s with 20000 ms elapsed gives 40 s. This
		// runs only when the mark is set and not in the future.
		if(System.currentTimeMillis() >= Settings.data.egLastResumeTime_dataTime && Settings.data.egLastResumeTime_dataTime > 0)
		{
			Settings.data.hotSaleLastTime = (Settings.data.hotSaleLastTime*1000f - (System.currentTimeMillis() - Settings.data.egLastResumeTime_dataTime))/1000f;
		}
	}
	private boolean isGetFocus = false;
	@Override
	public void resume()
	{
		energy.onResume();
		voiceResume();
		super.resume();
	}
	@Override
	public void pause()
	{
		energy.onPause();
		Settings.saveData();
		super.pause();
	}
	
	public void onResume()
	{
		// Every state except loading re-enters through the loading screen, which returns to the
		// same state via loadingFinished. The initial value of -1 does nothing.
		switch (screenKind)
		{
		case state_Loading:
			setScreen(loadingScreen);
			break;
		case state_MainMenu:
			change2Screen(state_MainMenu);
			break;
		case state_LevelSeLect:
			change2Screen(state_LevelSeLect);
			break;
		case state_Play:
			change2Screen(state_Play);
			break;
		default:
			break;
		}
	}

	public int real_DeviceWidth = 480;
	public int real_DeviceHeight = 800;
	public void initScreenSize(int w, int h,float density)
	{
		real_DeviceWidth = w;
		real_DeviceHeight = h;
		
		// Scale is device pixels per logical unit: 720x1280 gives 1.5 and 1.6.
		screen_scaleX = w/fullScreenWidth;
		screen_scaleY = h/fullScreenHeight;
		
		MyGame.density = density;
		
	}
	

	public Rect getRect(){
		if(rect == null){
			rect = new Rect();
		}
		// The minimum dp sizes are turned into logical units; the +2 adds a margin.
		minWidth = (int) ((minWidth_dp*density)/screen_scaleX)+2;
		minHeight = (int)((minHeight_dp*density)/screen_scaleY)+2;
		int maxHegiht = 80;
		int left,top,right,bottom;
		
		left = 0;
		right = 480; 
		bottom = 800;
		// The banner spans the full 480 width at the bottom, and its height is clamped to 55–80.
		// For example, density 2 on 720x1280 gives 100/1.6 = 62, plus 2 = 64, so top is 736. The
		// same Rect object is reused on each call.
		top = bottom - MathUtils.clamp(minHeight, 55, maxHegiht);
		rect.set(left, top, right, bottom);
		return rect;
	}
	
	public void setGetFocus(boolean b)
	{
		this.isGetFocus = b;
	}
	public void gameTimeUp()
	{
		showFullScreenADTime++;
		// The counter resets on the third call, so a full-screen ad is attempted every third time.
		if(showFullScreenADTime == 3)
		{
			showFullScreenADTime = 0;
			showfullScreenAd();
		}
	}
}
