/*
 * Runs one playable level of a falling-water puzzle as a libGDX Screen that is also the fallback
 * input handler. loadMapData builds a LiquidFun particle world from the level's map: joined soil
 * and water groups, block managers, water inlets, stars, switch touches and optional stone meshes.
 * It also builds the background, the bucket area and the HUD. Each render frame checks tutorial,
 * win and loss, moves the camera, advances physics in fixed steps and moves collected water into
 * the bucket. It draws bstage, then particles, then stage, then mStage on top. Pauses are
 * reference counts shared by several callers, and dragging a finger erases soil particles.
 * loadMapData must run before render or gameShow, since it creates the particle system, world and
 * view actor they use.
 */
package com.norvero.plumberMole.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.doodlemobile.gamecenter.Platform;
import com.norvero.plumberMole.Groups.BlocksManager;
import com.norvero.plumberMole.Groups.CourseGroup;
import com.norvero.plumberMole.Groups.DefeatGroup;
import com.norvero.plumberMole.Groups.MessageBox;
import com.norvero.plumberMole.Groups.SuccessGroup;
import com.norvero.plumberMole.Groups.gameScreenTools;
import com.norvero.plumberMole.actions.SoilDisposeAction;
import com.norvero.plumberMole.actors.BackGroundActor;
import com.norvero.plumberMole.actors.GameScreenStarActor;
import com.norvero.plumberMole.actors.StarActor;
import com.norvero.plumberMole.actors.SuccessActor;
import com.norvero.plumberMole.actors.SwitchTouchActor;
import com.norvero.plumberMole.actors.ViewControlActor;
import com.norvero.plumberMole.actors.WaterInActor;
import com.norvero.plumberMole.fontActors.TimerCounter;
import com.norvero.plumberMole.liquid.MapData;
import com.norvero.plumberMole.liquid.WaterParticleSystem;
import com.norvero.plumberMole.resource.Resource;
import com.norvero.plumberMole.shader.ParticleDebugRender03;
import com.norvero.plumberMole.shader.RockEdgeShader;
import com.norvero.plumberMole.shader.StoneRender02;
import com.norvero.plumberMole.util.FlurryCounter;
import com.norvero.plumberMole.util.Settings;
import com.norvero.plumberMole.util.ZStage;

import finnstr.libgdx.liquidfun.ParticleGroup;
import finnstr.libgdx.liquidfun.ParticleSystem;

import java.util.ArrayList;
import java.util.Random;

public class GameScene implements Screen, InputProcessor {
	
	/**
	 * Shared generator, used here only to pick one of five soil-erase effects in the two erase
	 * methods.
	 */
	public static final Random random = new Random();
	
	/**
	 * Particles that must reach the bucket to win; failed() also compares remaining water against
	 * it.
	 */
	private static final int succeedWaterCnt = 10;
	
	/**
	 * Pixels per physics unit. render scales the camera matrix by it so particle positions in
	 * physics units land on pixels, and WORLD_TO_BOX undoes that scaling.
	 */
	public static final float BOX_TO_WORLD = 120;
	public static final float WORLD_TO_BOX = 1/BOX_TO_WORLD;
	

	/**
	 * The three stages share game.spritebatch. bstage holds background actors and stage holds
	 * gameplay actors, both following the game camera. mStage holds HUD and page overlays in fixed
	 * screen coordinates.
	 */
	private World mWorld;
	private Stage stage;
	private Group group;
	private Group mgroup;
	private ZStage mStage;
	private Stage bstage;
	private Group bgroup;
	private GameScreenStarActor mGameScreenStarActor;
	private TimerCounter mGameScreenFontActor;
	public gameScreenTools mGameScreenTools;
	
	private ViewControlActor vc_actor;

	private ParticleSystem mParticleSystem;
	private WaterParticleSystem water_particlesystem;

	private ParticleDebugRender03 mParticleDebugRenderer;

	private Box2DDebugRenderer mDebugRenderer;
	
    private MapData mMapData;
    private int mapWidth;
    private int mapHeight;

    /**
     * Every soil polygon is joined into soilGroup and every water polygon or spawned drop into
     * waterGroup. Code that counts water reads waterGroup alone.
     */
    private ParticleGroup soilGroup,waterGroup;		//soils and waters

    private Texture backGroundTexture;
    
	private SuccessActor successActor;
	
	private StoneRender02 mStoneRender;
    private RockEdgeShader rockEdgeRenderer;
    
	/**
	 * totelHeight is mapHeight + downHeight + upHeight. upHeight is the scaled top background
	 * image, added above the map. downHeight is the scaled bucket strip below y = 0.
	 */
	private float totelHeight;
	private float upHeight;
	private float downHeight;    

	private int width;
    private int height;
    
    private int level;
    
    private OrthographicCamera camera;    
    private Rectangle rect ;
    private Matrix4 cameraCombined;
    
    /**
     * Camera centre y at which the view's bottom edge sits at -downHeight, so the bucket strip is
     * fully on screen.
     */
    private float gameOverLine;
    /**
     * y of the camera's bottom edge when a view position was last set; render folds it into
     * movingy for the particle renderer.
     */
    private float move_distance = 0;
    private boolean isHasStone = false;
    
    /**
     * Unconsumed frame time that has not yet been spent on a physics step.
     */
    private float stepAccumulator = 0;
    private float movingy=0;
    /**
     * Turns a pixel distance into a fraction of the screen height for movingy.
     */
    private float uMovingy = 1.0f/MyGame.realHeight;
    
    float Step=1.0f/30.0f;
    /**
     * Shared loop index. Each loop resets it to 0 before use, and DisPoseWallWater also stores a
     * random effect index in it.
     */
    int i;
    /**
     * Physics steps run since blocks last collected water and off-map particles were cleared.
     */
    int stepsSinceWaterCheck = 0;

    /**
     * Particles that reached the bucket this level; win is checked against succeedWaterCnt.
     */
    private int collectedWater = 0;
    
    public boolean isFinished = false;
    public boolean isFailed = false;
    public boolean isUpdateData;
    
    /**
     * Mirrors partPauseCnt > 0; touchDown and touchDragged ignore input while it is set.
     */
    private boolean isPaused;
    public boolean isBlockRemoved;
    
    private MessageBox messageBox;
    private SuccessGroup successGroup;
    private DefeatGroup defeatGroup;
	
	/**
	 * Camera scroll state for cameraMovePorcessing: kind, target y and per-frame step.
	 */
	private int cameraMoveKind;
	/**
	 * Win sequence stage: 0 scrolls the camera down to the bucket, 1 starts the success animation,
	 * 2 waits for it to end, 3 shows results and -1 means done.
	 */
	private int successSection;
	private float cameraMoveTo;
	private float cameraSpeed;
	
	/**
	 * Reference counts: each pause(true) adds one and each pause(false) removes one, never going
	 * below 0. Nested callers therefore only resume when every pause has been released.
	 */
	private int waterPauseCnt;
	private int partPauseCnt;
	private int timePauseCnt;
	
	SoilDisposeAction soilDisposeAction;
	
	/**
	 * Total stars on the level: those reported by block managers plus the free stars in the map.
	 */
	private int starCnt;
	public WaterInActor waterInActor;
	public ArrayList<BlocksManager> mBlocksManager;
	public CourseGroup course;
	/**
	 * Tutorial progress. Succeed() returns early while it is above 0, so a running tutorial step
	 * holds back the win screen.
	 */
	public int courseStep;
	
	private MyGame game;
	
	/**
	 * Builds level-independent objects only; call loadMapData before the screen renders.
	 */
	public GameScene(MyGame game){
		this.game = game;
		init();
	}
	
	/**
	 * Keeps bgroup's culling area on the camera view. For example, camera y 900 and viewport
	 * height 800 give a rect spanning y 500 to 1300 across the full width.
	 */
	private void upDateRect(){
		rect.set(0, camera.position.y - camera.viewportHeight/2,
				camera.viewportWidth, camera.viewportHeight);
	}

	
	/**
	 * Creates the camera, the three stages and their root groups, renderers, HUD pieces and result
	 * pages once. Anything that depends on the level is rebuilt in loadMapData.
	 */
	private void init() {
		
		isUpdateData = false;
		isPaused = false;
		isBlockRemoved = false;
		isHasStone = false;
		
		width = MyGame.realWidth;
		height = MyGame.realHeight;
		
        camera = new OrthographicCamera(width,height);
        stage = new Stage(new StretchViewport(MyGame.fullScreenWidth,MyGame.fullScreenHeight),game.spritebatch);
        group = new Group();
        
        bstage = new Stage(new StretchViewport(MyGame.fullScreenWidth,MyGame.fullScreenHeight),game.spritebatch);
        bgroup = new Group();
        
        mStage = new ZStage(MyGame.fullScreenWidth,MyGame.fullScreenHeight,false,game.spritebatch);
        mgroup = new Group();
        
        mMapData = new MapData();
        
        // bgroup keeps a reference to this same rect, so upDateRect moving it each frame also
        // moves the culling area.
        rect = new Rectangle(0,0,camera.viewportWidth,camera.viewportHeight);
        bgroup.setCullingArea(rect);
        
        if(isHasStone){
        	rockEdgeRenderer = new RockEdgeShader(width/MyGame.fullScreenWidth);
        }
        
        // Screenlevel 1 uses the renderer's no-argument form; other levels pass the real screen
        // size. The same split recurs in render, loadMapData and gameShow.
        if(MyGame.Screenlevel == 1)
        	mParticleDebugRenderer = new ParticleDebugRender03();
        else 
        	mParticleDebugRenderer = new ParticleDebugRender03(width, height);
        
        mBlocksManager = new ArrayList<BlocksManager>();
        
        successGroup = new SuccessGroup(mStage,game);
        defeatGroup = new DefeatGroup(mStage, game);
        
        
        mGameScreenTools = new gameScreenTools(mStage, game);
        mGameScreenTools.setGameScreen(this);
        
        mGameScreenStarActor = new GameScreenStarActor();
        mGameScreenFontActor = new TimerCounter(MyGame.font1);
        mGameScreenFontActor.setGameScreenTool(mGameScreenTools);
        mGameScreenFontActor.setScale(0.8f);
        mGameScreenFontActor.setPosition(310, 774);
        if(isHasStone){
        	mStoneRender = new StoneRender02();        
        }
        // Loaded once for every level and released only in dispose.
        backGroundTexture = new Texture(Gdx.files.internal("textures/background1-3.png" )); 
        
        successActor = new SuccessActor();
  
        
        messageBox = new MessageBox(mStage, this);
        
        soilDisposeAction = new SoilDisposeAction();
	}
	
	/**
	 * Destroys the native particle system and drops the reference, so a second call does nothing.
	 */
	private void clearParticles(){
		if(mParticleSystem != null){
			mParticleSystem.destroyParticleSystem();		
			mParticleSystem = null;
		}
	}
	
	/**
	 * Empties the stages, groups and block manager list and destroys the old particle system.
	 * loadMapData calls it before building a new world. The group fields are created in init and
	 * are not null-checked here.
	 */
	public void cleanAll(){
		if(stage != null){
			stage.clear();
		}
		
		if(bstage != null){
			bstage.clear();
		}
		
		if(mStage != null){
			mStage.clear();
		}
		
		if(mBlocksManager != null){
			mBlocksManager.clear();		
		}
		
		clearParticles();
		
		group.clear();
		bgroup.clear();
		mgroup.clear();
	}
	
	public ParticleGroup getWaterGroup(){
		return waterGroup;
	}
	
	/**
	 * The renderer holds its own reference to the water group, so both must change together.
	 */
	public void setWaterGroup(ParticleGroup g){
		waterGroup = g;
		mParticleDebugRenderer.setWaterGroup(g);
	}

	
	/**
	 * With true, the screen is darkened and paused, and the camera is placed at gameOverLine to
	 * start a kind 1 scroll. The speed passed is negative, so that scroll moves the camera up by
	 * width*8.888889/fullScreenWidth per frame, for example 8.89 px when the two widths match.
	 * With false, the camera jumps straight to the final start view that cameraMovePorcessing
	 * would reach.
	 */
	public void gameShow(boolean isShow){
		if(isShow){
			messageBox.DarkBackPageIn();
			gamePartPause(true);
			if(MyGame.Screenlevel == 1)
				gameWaterNofreezePause(true);
			
			setCameraMoving(gameOverLine,totelHeight-downHeight-height/2f,-width*8.888889f/MyGame.fullScreenWidth, 1);	
			vc_actor.setTotleHeight(totelHeight, -downHeight);
			vc_actor.setStartPosition();
			return;
		}
		
		camera.position.set(width/2f, totelHeight-downHeight-height/2f-upHeight/2, 0);
		// Bottom edge of the start view: camera centre minus height/2.
		move_distance = totelHeight-downHeight-height - upHeight/2;
		
		vc_actor.setMidPosition(mStage.getWidth() - 15, 0);
		vc_actor.setTotleHeight(totelHeight, -downHeight);
		vc_actor.setStartPosition();
	}
	
	/**
	 * Rebuilds everything for the level. It resets counters and flags, has the result and tool
	 * groups load the level, and tears down the previous world in cleanAll. It then resets pauses
	 * and creates a fresh WaterParticleSystem before reading the map from materials/<level> and
	 * adding its contents in dependency order. Block managers need the switch list, and switch
	 * touches index into it by id. The groups are attached to their stages last.
	 */
	public void loadMapData(int level){	
		isFailed = false;
		courseStep = 0;
		course = null;
		
		mGameScreenTools.init();
		mParticleDebugRenderer.init();
		
		this.level = level;
		messageBox.setLevel(level);
		
	    String mapPath = "materials/"+level;
	    
	    cameraMoveKind = 0;
	    isFinished = false;
	    collectedWater = 0;
	    starCnt = 0;
	    successSection = 0;
	    isPaused = false;	    
	    
	    successGroup.loadMapData(level);
	    defeatGroup.loadMapData(level);
	    mGameScreenTools.loadMapData(level);
	    
	    // Must follow the group loads above and precede creating the new particle system, because
	    // it destroys mParticleSystem.
	    cleanAll();
	    
	    gameInitPause();	    
		water_particlesystem = new WaterParticleSystem(width, height);
		water_particlesystem.setStage(stage);
		water_particlesystem.setMStage(mStage);
		
	    mParticleSystem = water_particlesystem.getParticlSystem();
	    mParticleSystem.setParticleMaxCount(0);
	    mWorld = water_particlesystem.getWorld();
	    		
	    if(mMapData != null){
	    	mMapData.dispose();
	    	mMapData.readFile(mapPath);
	    	
	    	mapWidth = mMapData.Width;
	    	mapHeight = mMapData.Height;
	    	
	    	// Integer division chooses the background set: levels 1-40 give 0, 41-80 give 1 and
	    	// 81-120 give 2. setBackGround then swaps kinds 1 and 2.
	    	setBackGround((level-1)/40, mapHeight);
	    	
	    	soilGroup=null;
	    	i=0;
	    	while(i<mMapData.soils.size()){
	    		MapData.iSoil tmp = mMapData.soils.get(i);
	    		
	    		// All soil polygons are joined into the one group soilGroup, and all water into
	    		// waterGroup, so each is rendered and counted as a single group.
	    		if(soilGroup == null)
	    			soilGroup = water_particlesystem.createPolygonSolidParticlesGroup(tmp.points, 0 , 0);		//soils
	    		else{
	    			ParticleGroup soil_tmp = water_particlesystem.createPolygonSolidParticlesGroup(tmp.points, 0 , 0);		//soils
	    			mParticleSystem.joinParticleGroups(soilGroup, soil_tmp);
	    		}	    		
	    		i++;
	    	}
	    	
		    // The soil-erase effect actor is only added when the map has soil.
		    if(soilGroup != null){
		    	mgroup.addActor(soilDisposeAction);
		    }
		    		    	
			waterGroup = null;
	    	i=0;		    	
	    	while(i<mMapData.waters.size()){
	    		MapData.iWater tmp = mMapData.waters.get(i);

	    		if(waterGroup == null){
	    			waterGroup = water_particlesystem.createPolygonParticlesGroup(tmp.points, 0 , 0);			//waters
	    		}	    		
	    		else{
	    			ParticleGroup water_tmp = water_particlesystem.createPolygonParticlesGroup(tmp.points, 0 , 0);			//waters
	    			mParticleSystem.joinParticleGroups(waterGroup, water_tmp);
	    		}
	    		i++;
	    	}
	    	
	    	// Only after both groups are complete does the renderer receive them; other levels
	    	// also receive the block list.
	    	if(MyGame.Screenlevel == 1)
	    		mParticleDebugRenderer.setHeight(mapHeight, soilGroup, waterGroup);
	    	else
	    		mParticleDebugRenderer.setMapData(mapHeight, soilGroup, waterGroup, mMapData.blocks);
	    	i=0;
	    	while(i < mMapData.blocks.size()){
	    		MapData.iBlock tmp = mMapData.blocks.get(i);
	    		// The block background is width wide and width*colum/row tall, so it keeps the
	    		// block's column-to-row proportion.
	    		setBlockBackGround(tmp.x, tmp.y, width, width*tmp.colum/tmp.row);
	    		BlocksManager bTmp = new BlocksManager(tmp, width, height, 
	    											bgroup, group, water_particlesystem, mMapData.switchs);
	    		bTmp.setGameScreen(this);
	    		mBlocksManager.add(bTmp);
	    		starCnt += bTmp.getStarCnt();
	    		i++;
	    	}
	    	// Switches are added in a second pass, once every BlocksManager for the level exists.
	    	i=0;
	    	while(i < mBlocksManager.size())
	    		mBlocksManager.get(i++).addAllSwitch();
	    	
	    	i=0;
	    	while(i < mMapData.waterIns.size()){
	    		MapData.iWaterIn tmp = mMapData.waterIns.get(i);	    		
	    		// The last constructor argument is 0.2f on Screenlevel 1 and 1.0f otherwise.
	    		if(MyGame.Screenlevel == 1)
	    			waterInActor = new WaterInActor(tmp.x, tmp.y, tmp.width, tmp.height, tmp.kind, 
	    					  water_particlesystem, this, width, 180-tmp.angle, 0.2f);
	    		else
	    			waterInActor = new WaterInActor(tmp.x, tmp.y, tmp.width, tmp.height, tmp.kind, 
	    					  water_particlesystem, this, width, 180-tmp.angle, 1.0f);
	    		// waterInActor ends up holding only the last inlet created.
	    		waterInActor.pageIn(group);
	    		i++;
	    	}
	    	
	    	i=0;
	    	while(i < mMapData.stars.size()){
	    		MapData.iStar tmp = mMapData.stars.get(i);
	    		// Map objects store their top-left corner, so the centre is (x + w/2, y - h/2).
	    		// Particles are removed from a circle 5% wider than half the diagonal. For
	    		// example, a 40 by 30 star has diagonal 50, giving radius 26.25.
	    		water_particlesystem.disposeCircleWater(tmp.x + tmp.width/2f, tmp.y - tmp.height/2f, (float)Math.sqrt(tmp.width*tmp.width+tmp.height*tmp.height)*21/20/2 );
	    		StarActor star_actor = new StarActor(water_particlesystem, group);
	    		star_actor.size(tmp.width, tmp.height);
	    		star_actor.setPosition(tmp.x + tmp.width/2f, tmp.y - tmp.height/2f);
	    		group.addActor(star_actor);
	    		i++;
	    	}
	    	starCnt += mMapData.stars.size();
	    	
	    	i=0;
	    	while(i < mMapData.switchTouchs.size()){
	    		MapData.iSwitchTouch tmp = mMapData.switchTouchs.get(i);
	    		SwitchTouchActor switchTouch_actor = new SwitchTouchActor(water_particlesystem, group);
	    		switchTouch_actor.size(tmp.width, tmp.height);
	    		switchTouch_actor.setPosition(tmp.x + tmp.width/2f, tmp.y - tmp.height/2f);
	    		
	    		// The switch touch's id indexes mMapData.switchs directly.
	    		MapData.iSwitch swichTmp = mMapData.switchs.get(tmp.id);
	    		switchTouch_actor.addSwitch(swichTmp.x, swichTmp.y, swichTmp.width, swichTmp.height, 
	    									swichTmp.angle, water_particlesystem);
	    		switchTouch_actor.switchPageIn();
	    		water_particlesystem.disposeCircleWater(tmp.x + tmp.width/2f, tmp.y - tmp.height/2f, (float)Math.sqrt(tmp.width*tmp.width+tmp.height*tmp.height)*21/20/2 );
	    		group.addActor(switchTouch_actor);
	    		i++;
	    	}
	    	
	    	// Depends on downHeight and upHeight, which setBackGround set earlier in this method.
	    	totelHeight = (mapHeight+downHeight+upHeight);

	    	
	    	// Created only here; render, gameShow and the camera code call it, hence the
	    	// loadMapData-first rule.
	    	vc_actor = new ViewControlActor(stage);
	    	vc_actor.setMidPosition(mStage.getWidth() - 15, 0);
	    	mgroup.addActor(vc_actor);
	    		    	
	    	// Each stone stores x,y pairs, so the vertex count is half the array length.
	    	int stonePointNum = 0;
	    	i=0;
	    	while(i < mMapData.stones.size()){
	    		stonePointNum += mMapData.stones.get(i).points.length/2;
	    		i++;
	    	}
	    	
	    	if(isHasStone)
	    		mStoneRender.setMapHeight(mapHeight);
	    	if(isHasStone){
	    		mStoneRender.setIndexCnt(stonePointNum);
				rockEdgeRenderer.setVerticesCount(stonePointNum);
	    	}
			int stonePointIndexf = 0, stonePointIndexfi = 0;
			
	    	if(isHasStone){
		    	i=0;
		    	while(i < mMapData.stones.size()){
		    		MapData.iStone tmp = mMapData.stones.get(i);
		    		
		    		int len = tmp.points.length/2;
		    		Vector2[] vs = new Vector2[len];
		    		int j;
		    		for(j=0; j<len; j++)
		    			vs[j] = new Vector2(tmp.points[j*2], tmp.points[j*2+1]);
		    		// Each stone's local triangle indexes are shifted by the vertices already
		    		// placed, so they address the shared stone mesh. This edits the map data in
		    		// place.
		    		for(j=0; j<tmp.indexs.length; j++)
		    			tmp.indexs[j]+=stonePointIndexf;

		    		rockEdgeRenderer.setVerticesFT(tmp.points, stonePointIndexf, stonePointIndexf+len);

		    		mStoneRender.setMesh(tmp.points, tmp.indexs, 
			    						stonePointIndexf, stonePointIndexf+len,
			    						stonePointIndexfi, tmp.indexs.length+stonePointIndexfi);
		    		// Running offsets into the shared vertex and index buffers for the next stone.
		    		stonePointIndexf += len;
		    		stonePointIndexfi += tmp.indexs.length;	
		    		water_particlesystem.createPolygonKinematicBody(vs , 0, 0);
		    		i++;
		    	}
	    	}
	    	
	    	if(isHasStone)
	    		mStoneRender.resetMesh();
	    	
	    	mGameScreenTools.PageIn();
	    	mGameScreenStarActor.setMaxStarCnt(starCnt);
	    	mGameScreenStarActor.setSize(40, 40);
	    	mGameScreenStarActor.setPosition(10,780-mGameScreenStarActor.getHeight());
	    	mgroup.addActor(mGameScreenStarActor);
	    	
	    	mGameScreenFontActor.setTotelTime(game.playHintGroup.getLevelXTime(level));
	    	mgroup.addActor(mGameScreenFontActor);
	    	
	    	// Gameplay and background stages share the scrolling game camera. mStage keeps its
	    	// own, so HUD actors stay fixed on screen.
	    	stage.getViewport().setCamera(camera);
	    	bstage.getViewport().setCamera(camera);
	    	stage.addActor(group);
        	bstage.addActor(bgroup);
        	mStage.addActor(mgroup);
	    }
	    
	}
	
	/**
	 * Places the top background image at y = mapHeight, scaled from full-screen width to real
	 * width. It sizes the bucket strip below y = 0 from the downBackGround region and sets
	 * gameOverLine. The camera starts centred there, so a level opens looking at the bucket. The
	 * map-wide background actor is added last.
	 */
	private void setBackGround(int backKind, int y){
		if(backKind == 1)
			backKind = 2;
		else if(backKind == 2)
			backKind = 1;
		
		// Ratio of real to design width, applied to every background image and its height.
		float scale = MyGame.realWidth/MyGame.fullScreenWidth;
		
		Image screenBack = new Image(Resource.backAsset.findRegion("background"+backKind));		
		upHeight = screenBack.getHeight()*scale;
		
		screenBack.setScale(scale);
		screenBack.setPosition(0, mapHeight); 

		downHeight = Resource.commonAsset.findRegion("downBackGround").getRegionHeight()*scale; 

		successActor.setWaterParticleSystem(water_particlesystem);	
		
		successActor.setPosition(0, -downHeight);
		successActor.setSize(MyGame.realWidth, downHeight);
		successActor.setScale(scale);
		
		bgroup.addActor(successActor);
		
		// Example: height 1280 and downHeight 200 give 440, and the view then spans y -200 to
		// 1080.
		gameOverLine = height/2-downHeight;
		
	    // Works out to -downHeight, the bottom edge of that first view.
	    move_distance = gameOverLine - height/2;
	    
	    camera.position.set(width/2, gameOverLine,0);
	    camera.update();
		bgroup.addActor(screenBack);
		
		BackGroundActor backgroundActor = new BackGroundActor(0, 0, mapWidth, mapHeight);
		backgroundActor.loadTexture(backGroundTexture);
		bgroup.addActor(backgroundActor);
	}
	
	/**
	 * Draws the shared block background region behind one block's area.
	 */
	private void setBlockBackGround(float x, float y, int w, int h){
		BackGroundActor backgroundActor = new BackGroundActor(x, y, w, h);
		backgroundActor.loadTexture(Resource.backAsset.findRegion("background1-2"));
		bgroup.addActor(backgroundActor);
	}
	
	// removes particles that have left the map on any of its four sides
	private void clearWatersOutofScreen(){
		// Side strips are lenth = realWidth/5 wide and reach past every edge of the full level
		// height. For example, realWidth 720 gives 144, so the left strip covers x -144 to 0 and
		// the right strip starts at x = width.
		float lenth = MyGame.realWidth/5;
		water_particlesystem.disposePolygonShapeWater(-lenth, -lenth-downHeight, lenth, totelHeight+lenth*2, 3);
		water_particlesystem.disposePolygonShapeWater(-lenth, -lenth-downHeight, lenth*2+width, lenth, 2);
		water_particlesystem.disposePolygonShapeWater(width, -lenth-downHeight, lenth, totelHeight+lenth*2, 4);
		water_particlesystem.disposePolygonShapeWater(-lenth, totelHeight-downHeight, lenth*2+width, lenth, 1);
	}

	
	/**
	 * Each of num iterations spawns a tiny circle group at (x, y). A null result from the particle
	 * system spawns nothing. The impulse is the group's particle count times speed, where speed is
	 * the width ratio times the particle radius.
	 */
	private void createWater(float x, float y, int num){
		// Water spawned into an empty waterGroup gets an upward push; water joined to
		// waterGroup gets a downward one, scaled by particle count and radius.
		float speed = MyGame.realWidth/MyGame.fullScreenWidth*water_particlesystem.getParticlSystem().getParticleRadius();
		for(int i=0;i<num;i++){
			if(waterGroup == null){
				waterGroup = water_particlesystem.createCircleParticlesGroup(x, y, 0.0001f);
				if(waterGroup != null)
					waterGroup.applyLinearImpulse(new Vector2(0,waterGroup.getParticleCount()*speed));
			}
			else{
				ParticleGroup addedGroup = water_particlesystem.createCircleParticlesGroup(x, y, 0.0001f);
				if(addedGroup != null){
					addedGroup.applyLinearImpulse(new Vector2(0,-addedGroup.getParticleCount()*speed));
					water_particlesystem.getParticlSystem().joinParticleGroups(waterGroup, addedGroup);
				}
			}
		}
	}
	
	/**
	 * Advances the tutorials of levels 1, 5, 31 and 61, and only once the camera code has created
	 * course. Each step waits on a block event or on water reaching a cell, then moves course on
	 * and records the step.
	 */
	private void courseCheck(){
		if(level == 1){
			if(mBlocksManager.get(0).movedI(8) && courseStep==0 && course != null){
				courseStep=1;
		    	FlurryCounter.flurryLog_helper(level,2);
				// Positions are converted from world pixels to mStage units. x is scaled by
				// fullScreenWidth/realWidth, and y is first made relative to the view's bottom
				// edge (camera y - height/2), then lifted by one block width.
				course.gameBeginSecondStep(MyGame.fullScreenWidth*(mBlocksManager.get(0).getBlockiX(13)/MyGame.realWidth), 
						MyGame.fullScreenHeight*(mBlocksManager.get(0).getBlockiY(13) - camera.position.y + height/2f+mBlocksManager.get(0).getBlockWidth())/MyGame.realHeight, 
						120f, 120f);
			}
			// Step 3 is reached when any particle enters the circle inscribed in cell 13.
			if(courseStep==1){
				if(water_particlesystem.CountParticleInCircle(mBlocksManager.get(0).getBlockiX(13)+mBlocksManager.get(0).getBlockWidth()/2,
				   mBlocksManager.get(0).getBlockiY(13) + mBlocksManager.get(0).getBlockWidth()/2,
				   mBlocksManager.get(0).getBlockWidth()/2) > 0){
					courseStep=3;
					course.gameBeginThirdStep();
					FlurryCounter.flurryLog_helper(level,3);
				}
			}
			else if(courseStep == 2){
				if(collectedWater < succeedWaterCnt)
					return;
				FlurryCounter.flurryLog_helper(level,4);
				courseStep = 3;
				course.gameBeginFourthStep();
			}
		}
		else if(level == 5){
			// Removing cell 10 ends the level 5 tutorial; courseStep -1 also stops further checks.
			if(mBlocksManager.get(0).isRemoved(10) && courseStep==0 && course != null){
				course.pageOut();
				courseStep=-1;
			}
		}
		else if(level == 31){
			if(mBlocksManager.get(0).isIceGone(23) && courseStep==0 && course != null){
				course.useIceSecondStep();
				courseStep=1;
			}
		}
		else if(level == 61){
			if(mBlocksManager.get(0).movedI(15) && courseStep == 0 && course != null){
				course.useCirrusSecondStep();
				courseStep = 1;				
			}
		}
	}
	
	private int newlyCollectedWater = 0;
	
	/**
	 * Game rules are checked before anything moves. The camera then advances and the culling rect
	 * is updated, backgrounds are drawn and physics is stepped. Particles, gameplay actors,
	 * collected water and the HUD follow in that order.
	 */
	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Succeed and failed can start camera scrolling and pauses that cameraMovePorcessing below
		// then acts on in the same frame.
		courseCheck();
		Succeed();
		failed();
		game.updateAllData();
		
		mGameScreenStarActor.setLightStarCnt(water_particlesystem.collectedStarCnt);
		
		cameraMovePorcessing();
		upDateRect();

		// Drawn first, so gameplay and particles appear over the background.
		bstage.act();
		bstage.draw(); 


        stepAccumulator+=Gdx.graphics.getDeltaTime();

        
        // Fixed-step physics: the world advances in 1/30 s steps however long the frame was, and
        // leftover time carries over in stepAccumulator. A 0.1 s frame runs three steps and
        // keeps about 0.0 s; a 0.02 s frame runs none.
        while(stepAccumulator>Step){
        		mWorld.step(Step, 6, 2, 1);
        	stepAccumulator-=Step;
        	stepsSinceWaterCheck++;
        	i=0;
        	while(i<mBlocksManager.size())
        		mBlocksManager.get(i++).update();
        }
        
        // Offset handed to the particle and stone renderers, in screen heights. For example,
        // move_distance -200, no view scroll and realHeight 1280 give 0.156.
        movingy =  -vc_actor.getSumMoving()*uMovingy - move_distance*uMovingy;
        
        // A copy, so scaling it to physics units leaves the camera's own matrix untouched.
        cameraCombined = camera.combined.cpy(); 
        cameraCombined.scale(BOX_TO_WORLD, BOX_TO_WORLD, 1);
        
        if(MyGame.Screenlevel == 1)
        	mParticleDebugRenderer.render(mParticleSystem, BOX_TO_WORLD, cameraCombined, movingy);
        else
        	mParticleDebugRenderer.render(movingy, mParticleSystem, BOX_TO_WORLD, cameraCombined);
		
        if(isHasStone)
        	mStoneRender.render(movingy);
		
		// Texture unit 0 is made active again before stage.draw on Screenlevel 1.
		if(MyGame.Screenlevel == 1)
			Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);
       
		if(isHasStone)
			mStoneRender.render(movingy);
		stage.act();
		stage.draw();
		
		// Undoes the BOX_TO_WORLD scale, so the rock edge renderer gets a pixel-space matrix.
		cameraCombined.scale(WORLD_TO_BOX, WORLD_TO_BOX, 1);
		if(isHasStone)
			rockEdgeRenderer.render(cameraCombined); 
		
		if(isHasStone){
			cameraCombined.scale(WORLD_TO_BOX, WORLD_TO_BOX, 1);
			rockEdgeRenderer.render(cameraCombined); 
		}
	
		// Stays 0 on frames where the three-step check is not due.
		newlyCollectedWater = 0;
		// Water collection and off-map clearing run once per three physics steps (about every
		// fifth frame at 60 fps), counted in steps so a slow frame rate cannot let water fall
		// through a solid tile between two checks.
		if(stepsSinceWaterCheck>=3){
			stepsSinceWaterCheck=0;
			i=0;
			while(i<mBlocksManager.size()){
				newlyCollectedWater += mBlocksManager.get(i).disposeWaters(stage);
				i++;
			}
			clearWatersOutofScreen();						
		}
		// Each collected particle spawns one particle group at the bucket below, so collected
		// water keeps showing on screen while collectedWater counts toward the success threshold.
		collectedWater += newlyCollectedWater;
		if(newlyCollectedWater != 0)
			createWater(successActor.getBucketx(), successActor.getBuckety(), newlyCollectedWater);
		
		// Drawn last, so HUD and pages cover the game.
		mStage.act();
		mStage.draw();
  	}
	
	public WaterParticleSystem getWaterParticleSystem(){
		return water_particlesystem;
	}
	
	/**
	 * Raises the timer counter's value by 10.
	 */
	public void AddTimer(int x){
		mGameScreenFontActor.updateTime(mGameScreenFontActor.getTimer() + 10);
	}
	
	public void updateData(){
		mGameScreenTools.update();
	}
	
	public void updateBoundMount(){
		mGameScreenTools.setIsBlockRemoved(isBlockRemoved);
		mGameScreenTools.updateBoundCount();
	}
	
	/**
	 * Adds or releases one hold on both the water and the interaction counters.
	 */
	public void gamePause(boolean ok){		
		gameWaterPause(ok);
		gamePartPause(ok);
	}
	
	/**
	 * Example: true, true, false leaves a count of 1, so the particles stay paused and shown
	 * frozen until one more false.
	 */
	public void gameWaterPause(boolean ok){
		if(water_particlesystem == null)
			return;
		
		if(ok){
			waterPauseCnt++;
		}else{
			waterPauseCnt = waterPauseCnt>0?waterPauseCnt-1:0;
		}
		
		if(waterPauseCnt > 0){
			mParticleDebugRenderer.setFreezing(true);
			water_particlesystem.SetPause(true);
		}
		else{
			mParticleDebugRenderer.setFreezing(false);
			water_particlesystem.SetPause(false);
		}
	}

	/**
	 * True whenever the shared water counter is above 0, including holds taken by
	 * gameWaterNofreezePause.
	 */
	public boolean isFreezing(){
		return waterPauseCnt>0;
	}
	
	/**
	 * Shares waterPauseCnt with gameWaterPause but always leaves the renderer unfrozen. Which
	 * release resumes the water therefore depends on both methods' holds.
	 */
	public void gameWaterNofreezePause(boolean ok){
		if(water_particlesystem == null)
			return;
		
		if(ok){
			waterPauseCnt++;
		}else{
			waterPauseCnt = waterPauseCnt>0?waterPauseCnt-1:0;
		}
		
		if(waterPauseCnt > 0){
			mParticleDebugRenderer.setFreezing(false);
			water_particlesystem.SetPause(true);
		}
		else{
			mParticleDebugRenderer.setFreezing(false);
			water_particlesystem.SetPause(false);
		}
	}
	
	/**
	 * Clears every pause count and re-enables input; loadMapData calls it for a new level.
	 */
	private void gameInitPause(){

		waterPauseCnt = 0;
		partPauseCnt = 0;
		timePauseCnt = 0;
		isPaused = false;
		
		mParticleDebugRenderer.setFreezing(false);
		mGameScreenFontActor.setPause(false);
		bgroup.setTouchable(Touchable.enabled);
		group.setTouchable(Touchable.enabled);
		mgroup.setTouchable(Touchable.enabled);
	}
	
	/**
	 * While any hold remains, the timer is paused and all three groups ignore touches; the last
	 * release re-enables them.
	 */
	public void gamePartPause(boolean ok){
		if(ok)
			partPauseCnt++;
		else
			partPauseCnt = partPauseCnt>0?partPauseCnt-1:0;
		
		isPaused = partPauseCnt > 0?true:false;
		mGameScreenFontActor.setPause(isPaused);
		if(!isPaused){
			bgroup.setTouchable(Touchable.enabled);
			group.setTouchable(Touchable.enabled);
			mgroup.setTouchable(Touchable.enabled);
		}
		else{
			bgroup.setTouchable(Touchable.disabled);
			group.setTouchable(Touchable.disabled);
			mgroup.setTouchable(Touchable.disabled);
		}
	}
	
	/**
	 * Has its own counter but drives the same timer pause flag. Whichever of this, gamePartPause
	 * or gameSmallPartPause runs last decides the timer's state.
	 */
	public void timePause(boolean ok){
		if(ok)
			timePauseCnt++;
		else
			timePauseCnt = timePauseCnt>0?timePauseCnt-1:0;
		
		mGameScreenFontActor.setPause(timePauseCnt > 0?true:false);
	}
	
	/**
	 * Uses the same counter as gamePartPause but leaves mgroup, the HUD group, touchable.
	 */
	public void gameSmallPartPause(boolean ok){
		if(ok)
			partPauseCnt++;
		else
			partPauseCnt = partPauseCnt>0?partPauseCnt-1:0;
		
		isPaused = partPauseCnt > 0?true:false;
		mGameScreenFontActor.setPause(isPaused);
		if(!isPaused){
			bgroup.setTouchable(Touchable.enabled);
			group.setTouchable(Touchable.enabled);
		}
		else{
			bgroup.setTouchable(Touchable.disabled);
			group.setTouchable(Touchable.disabled);
		}
	}
	
	/**
	 * Runs every frame until a result is shown.
	 */
	private void failed(){
		if(isFinished) 
			return;

		// Fails when time runs out, or when water can no longer reach the goal on a map without
		// inlets. For example, 4 collected plus 5 left in waterGroup is 9, below 10.
		if( mGameScreenFontActor.isFinished() ||
			(waterGroup != null && succeedWaterCnt > collectedWater + waterGroup.getParticleCount() && mMapData.waterIns.size()==0)){
			recycleWindows();
			MyGame.playSound("sound/defeat.ogg");
			mStage.PageIn(ZStage.KindOfScreen.FAILED);
			isFinished = true;
			isFailed = true;
			defeatGroup.pageIn(level);
			gamePartPause(true);
			return;
		}
	}

	/**
	 * Closes pages from the top of mStage's page stack until none is showing; a shop page also
	 * closes the shop group.
	 */
	private void recycleWindows(){
		while(true){
			if(mStage.PageSee() == ZStage.KindOfScreen.NONE){
				break;
			}
			else if(mStage.PageSee() == ZStage.KindOfScreen.SHOP){
				mStage.PageOut();
				game.shopGroup.PageOut();
			}
			else if(mStage.PageOut() == ZStage.KindOfScreen.SETTING){
				mGameScreenTools.PageOutsettingGroup();
			}
		}
	}
	
	/**
	 * Stores only improvements. For example, a best of 1 star and 3 collected now add 2 to
	 * starCount and save 3 as the new best. The level select scene is refreshed only then.
	 */
	public void updateStarCntsUi(){
		
		int old_starcnt = MyGame.preference.getInteger("currentLevelStar"+(level-1));
		if(water_particlesystem.collectedStarCnt>old_starcnt){
			MyGame.preference.putInteger("starCount", 
				MyGame.preference.getInteger("starCount")+water_particlesystem.collectedStarCnt-old_starcnt);
			MyGame.preference.putInteger("currentLevelStar"+(level-1), water_particlesystem.collectedStarCnt);
			MyGame.preference.flush();
			game.getLevelSelectScene().updateLevelSelectActor(level-1);
			game.getLevelSelectScene().updateTotelStar();
		}
	}

	private void updateNextLevelUi(){
		if(level >= Settings.currentTotleLevle)
			return;
		int levelnow = MyGame.preference.getInteger("currentLevelLock");
		// Every twentieth unlock is gated by stars. For levelnow 19, level 20 needs 50 stars; for
		// levelnow 39, level 40 needs 100.
		if((levelnow+1)%20 == 0){
			if((levelnow+1)/20*50 <= MyGame.preference.getInteger("starCount") 
					&& levelnow < Settings.currentTotleLevle){
				MyGame.preference.putInteger("currentLevelLock", levelnow + 1);
				MyGame.preference.flush();
				game.getLevelSelectScene().updateLevelSelectActor(levelnow+1);
			}
		}
		else if(level > levelnow){
			MyGame.preference.putInteger("currentLevelLock", level);
			MyGame.preference.flush();
			game.getLevelSelectScene().updateLevelSelectActor(level);
		}
		game.getLevelSelectScene().updateLevelGroupLock();
	}
	
	/**
	 * Called every frame. It waits for the tutorial, the water threshold and the absence of
	 * failure. On the first pass it closes pages, pauses input and adds energy once, then steps
	 * through successSection across frames.
	 */
	public void Succeed(){
		if(courseStep>0 || collectedWater < succeedWaterCnt || isFailed)
			return;
		
		
	    if(!isFinished) {
	    	recycleWindows();
	    	gamePartPause(true);
			isFinished = true;
			game.AddEnergy(1);
	    }
	    
	    succeedProcessing();
	    
	    // Reached once succeedProcessing has brought the camera to gameOverLine.
	    if(successSection == 1){	    	
			successActor.beginPlay();
	    	successSection = 2;
	    }
	    
		if(successSection == 2 && successActor.isFinished()){
			successSection = 3;	
		}
		
		// Final section runs once, since successSection becomes -1 at its start.
		if(successSection == 3){
			FlurryCounter.flurryLog_starNumber(water_particlesystem.collectedStarCnt, level);
			successSection = -1;
			
			updateStarCntsUi();
			updateNextLevelUi();
			
			MyGame.playSound("sound/victory.ogg");

			mStage.PageIn(ZStage.KindOfScreen.SUCCEED);
			successGroup.pageIn(water_particlesystem.collectedStarCnt, mGameScreenFontActor.getTimeCost(), level);
		}
	}
	

	
	
	/**
	 * Jumps the camera to lineY and records the scroll that cameraMovePorcessing then performs one
	 * step per frame.
	 */
	private void setCameraMoving(float lineY, float targetY,float speed,int moveKind){
	    camera.position.set(width/2, lineY,0);
	    camera.update();
	    cameraMoveKind = moveKind;
	    cameraMoveTo = targetY;
	    cameraSpeed = speed;
	}
	
	
	
	/**
	 * cameraMoveKind: 1 scrolls down to cameraMoveTo, then chains into -1; -1 scrolls to its
	 * target, fixes the level's start view, builds any tutorial for this level and shows the
	 * message box; 0 means idle.
	 */
	private void cameraMovePorcessing(){
		if(cameraMoveKind == 0)
			return;
		
		if(cameraMoveKind == 1){
		    // Within one step of the target the camera snaps to it exactly, then chains into a
		    // kind -1 scroll. That scroll starts with the view's top at the level's top and ends
		    // upHeight/2 lower, moving width*4.4444447/fullScreenWidth per frame.
		    if(camera.position.y >= cameraMoveTo + cameraSpeed){
			    camera.translate(0, cameraMoveTo - camera.position.y);
			    camera.update();
			    vc_actor.addPositionY(cameraMoveTo - camera.position.y);
			    
			    setCameraMoving(totelHeight-downHeight-height/2,
					   			totelHeight-downHeight-height/2-upHeight/2,
					   			width*4.4444447f/MyGame.fullScreenWidth,
					   			-1);
		    }
		    else{
			    camera.translate(0, -cameraSpeed);
			    camera.update();
			    vc_actor.addPositionY(-cameraSpeed);
		    }
		}else if(cameraMoveKind == -1){	    
		    if(camera.position.y <= cameraMoveTo + cameraSpeed){
			    camera.translate(0, cameraMoveTo - camera.position.y);
			    camera.update();
			    vc_actor.addPositionY(cameraMoveTo - camera.position.y);
			    cameraMoveKind = 0;
			    
				// Same start view as gameShow(false), so both paths leave the camera and view
				// actor alike.
				camera.position.set(width/2f, totelHeight-downHeight-height/2f-upHeight/2, 0);
				move_distance = totelHeight-downHeight-height - upHeight/2;
				
				vc_actor.setMidPosition(mStage.getWidth() - 15, 0);
				vc_actor.setTotleHeight(totelHeight, -downHeight);
				vc_actor.setStartPosition();
				
				// Tutorial regions are built only now, while the camera sits at its final
				// position, because block cell positions are converted using that camera y.
				if(level == 1){
					course = new CourseGroup(mgroup, this);
					course.setRigionKind(level, mBlocksManager.get(0).getBlockiX(8), mBlocksManager.get(0).getBlockiY(8) - camera.position.y + height/2, mBlocksManager.get(0).getBlockWidth()*2, mBlocksManager.get(0).getBlockWidth());
				}
				else if(level == 3){
					course = new CourseGroup(mgroup, this);
					course.setRigionKind(level, mGameScreenTools.freezeMagic.getX(), mGameScreenTools.freezeMagic.getY(), 
										 mGameScreenTools.freezeMagic.getWidth(), mGameScreenTools.freezeMagic.getHeight());
				}
				else if(level == 5){
					course = new CourseGroup(mgroup, this);
					course.setRigionKind(level, mGameScreenTools.boudMagic.getX(), mGameScreenTools.boudMagic.getY(), 
							 mGameScreenTools.boudMagic.getWidth(), mGameScreenTools.boudMagic.getHeight(),
							 mBlocksManager.get(0).getBlockiX(10), mBlocksManager.get(0).getBlockiY(10) - camera.position.y + height/2, mBlocksManager.get(0).getBlockWidth(), mBlocksManager.get(0).getBlockWidth());
				}
				else if(level == 7){
					course = new CourseGroup(mgroup, this);
					course.setRigionKind(level, mGameScreenTools.declayMagic.getX(), mGameScreenTools.declayMagic.getY(), 
							 mGameScreenTools.declayMagic.getWidth(), mGameScreenTools.declayMagic.getHeight());
				}
				else if(level == 31){
					course = new CourseGroup(mgroup, this);
					course.setRigionKind(level, mBlocksManager.get(0).getBlockiX(23), mBlocksManager.get(0).getBlockiY(23) - camera.position.y + height/2, 
							mBlocksManager.get(0).getBlockWidth(), mBlocksManager.get(0).getBlockWidth());
				}
				else if(level == 61){
					course = new CourseGroup(mgroup, this);
					course.setRigionKind(level, mBlocksManager.get(0).getBlockiX(15), mBlocksManager.get(0).getBlockiY(15) - camera.position.y + height/2, 
							mBlocksManager.get(0).getBlockWidth()*2, mBlocksManager.get(0).getBlockWidth());
				}
				else if(level == 21){
					course = new CourseGroup(mgroup, this);
					course.setRigionKind(level, mMapData.waterIns.get(0).x, mMapData.waterIns.get(0).y - camera.position.y + height/2, 
							mMapData.waterIns.get(0).width, mMapData.waterIns.get(0).height);
				}
				
				messageBox.setWords(game.playHintGroup.getLevelXTime(level));
				messageBox.PageIn();
		    }
		    else{
			    camera.translate(0, -cameraSpeed);
			    camera.update();
			    vc_actor.addPositionY(-cameraSpeed);
		    }
		}
	}
	
	/**
	 * Moves the camera down toward gameOverLine by width*8.888889/fullScreenWidth per frame. For
	 * example, that is 8.89 px when the widths match. It snaps onto the line when within one step
	 * and then sets successSection to 1.
	 */
	private boolean succeedProcessing(){	
		if(successSection == 0){	    
			float moveStep = width*8.888889f/MyGame.fullScreenWidth;

	        if(camera.position.y <= gameOverLine + moveStep){
	        	camera.translate(0, gameOverLine - camera.position.y);
			    camera.update();
			    vc_actor.addPositionY(gameOverLine - camera.position.y);
			    successSection = 1;
				return false;
	        }
	        else{
		        camera.translate(0, -moveStep);
		        camera.update();
		        vc_actor.addPositionY(-moveStep);
		    	return true;
	        }
	    }
		
		return true;
	}
	

	@Override
	public void resize(int width, int height) {
	}


	/**
	 * mStage is first, so HUD and pages take touches before gameplay, background and finally this
	 * screen's own handlers.
	 */
	@Override
	public void show() {

        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(mStage);
        inputMultiplexer.addProcessor(stage);  
        inputMultiplexer.addProcessor(bstage);        
        inputMultiplexer.addProcessor(this);
        Gdx.input.setInputProcessor(inputMultiplexer);
	}

	@Override
	public void hide() {
	}

	/**
	 * Opens the settings page when the application is paused.
	 */
	@Override
	public void pause() {	
		mGameScreenTools.settingPageIn();
	}

	@Override
	public void resume() {
	}

	/**
	 * Releases native particle memory, renderers, stages, the erase-effect actor and the shared
	 * background texture.
	 */
	@Override
	public void dispose() {
		if(mParticleSystem != null)
			mParticleSystem.destroyParticleSystem();		
		mParticleDebugRenderer.dispose();
		
		if(isHasStone && mStoneRender != null)
			mStoneRender.dispose();
		
		if(mDebugRenderer != null)
			mDebugRenderer.dispose();
		
		if(rockEdgeRenderer != null)
			rockEdgeRenderer.dispose();
		
		stage.dispose();
		mStage.dispose();
		bstage.dispose();
		
		soilDisposeAction.dispose();
		backGroundTexture.dispose();
	}
	
	/**
	 * Clears all groups and stages and destroys the particle system.
	 */
	public void clear(){
		if(group != null)
			group.clear();
		if(mgroup != null)
			mgroup.clear();
		if(bgroup != null)
			bgroup.clear();
		if(stage != null)
			stage.clear();
		if(mStage != null)
			mStage.clear();
		if(bstage != null)
			bstage.clear();
		
		if(mParticleSystem != null)
			mParticleSystem.destroyParticleSystem();		
	}

	/**
	 * Heap sizes are shown in MB with one decimal: bytes*10 divided by 1024*1024 and then by 10.
	 * For example, 15,728,640 bytes prints 15.0.
	 */
	private void updateLog(){
		Gdx.app.log("zlcTest", 
				"Total particles: " + mParticleSystem.getParticleCount() + 
				" FPS: "+Gdx.graphics.getFramesPerSecond()+
				"--J:" + (((Gdx.app.getJavaHeap() *10l)/(1024*1024))/10.f)+" MB"+
				"--N:" + (((Gdx.app.getNativeHeap() *10l)/(1024*1024))/10.f)+" MB");
	}
	
	/**
	 * Returning true marks every key press as handled.
	 */
	@Override
	public boolean keyDown(int keycode) {
		return true;
	}

	@Override
	public boolean keyUp(int keycode) {
		// Back is ignored while the loading screen is active. If Platform reports a full-screen
		// small view showing, message 16 is sent to its handler. Otherwise back is handled only
		// outside a tutorial step.
		if(keycode == Keys.BACK && (game == null || game.screenKind != MyGame.state_Loading)){
			if(Platform.isFullScreenSmallShowing()){
				Platform.getHandler(Platform.getActivity()).sendEmptyMessage(16);
			}else if(courseStep<=0){
				MyGame.playSound("sound/button.ogg");
				
				// Result pages keep the back key from closing them.
				ZStage.KindOfScreen tmp = mStage.PageSee();
				if(tmp == ZStage.KindOfScreen.SUCCEED || tmp == ZStage.KindOfScreen.FAILED)
					return false;
				if(tmp == ZStage.KindOfScreen.SETTING)
					mGameScreenTools.PageOutsettingGroup();		
				else{
					if(tmp == ZStage.KindOfScreen.RATE)
						successGroup.rate.PageOut();
					
					// If nothing was open and the level is still running, back opens settings
					// instead.
					tmp = mStage.PageOut();
					if(tmp == ZStage.KindOfScreen.NONE && !isFinished)
						mGameScreenTools.settingPageIn();
					else if(tmp == ZStage.KindOfScreen.SHOP)
						game.shopGroup.PageOut();
				}
			}
		}
		return false;
	}

	@Override
	public boolean keyTyped(char character) {

		return false;
	}

	/**
	 * erasetimer adds up drag time and preerasetimer records when the erase sound last played. The
	 * sound plays at most once every 0.5 s.
	 */
	private float erasetimer;
	private float preerasetimer;
	
	private float prex,prey;
	
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// -100 is farther than 30 px from any on-screen point, so the first erase of a drag always
		// shows an effect. preerasetimer -1 lets the first sound play at once.
		prex = -100;
		prey = -100;
		updateLog();
		if(isPaused)
			return false;

		erasetimer = 0;
		preerasetimer = -1;
		
		return true;
	}
	
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	/**
	 * True when the magnitude of x exceeds limit.
	 */
	private boolean isBeyond(float x, float limit){
		if(x < -limit || x > limit)
			return true;
		else 
			return false;
	}
	
	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		if(isPaused)
			return false;
		
		// Elapsed frame time is counted only while dragging.
		erasetimer += Gdx.graphics.getDeltaTime();
		if(DisPoseWallWater(screenX, screenY)>0 && erasetimer > preerasetimer + 0.5f){
			preerasetimer = erasetimer;
			MyGame.playSound("sound/erase.ogg");
		}
		return false;
	}

	/**
	 * Erases soil at a touch point and returns the number of particles removed.
	 */
	public int DisPoseWallWater(int screenX, int screenY){
		
		// Screen y grows downward, so world y is camera y - height/2 + height - screenY. For
		// example, camera y 900 and height 1280 map screenY 1280 to 260. The erase radius is
		// realWidth/21.6, which is 50 for 1080.
		int num = water_particlesystem.disposeWallCircleWater(screenX, 
				camera.position.y - height/2 + height - screenY, 
				MyGame.realWidth/21.6f);
		
		if(num != 0){
			// A new effect appears only after the finger moves more than 30 px on either axis from
			// the last effect. Its position is converted to mStage units.
			if(isBeyond(prex-screenX, 30) || isBeyond(prey-screenY, 30)){
				i = random.nextInt(5);
				soilDisposeAction.addDisposeAction(i, screenX*1.0f/width*mStage.getWidth(), (height-screenY)*1.0f/height*mStage.getHeight());
				prex = screenX;
				prey = screenY;
			}
		}
		return num;
	}
	
	/**
	 * Same erase, but x and y are already world coordinates, so y is made relative to the view's
	 * bottom edge before scaling to mStage.
	 */
	public int disPoseNormalWallWater(float x, float y){
		int num = water_particlesystem.disposeWallCircleWater(x, y, 
				MyGame.realWidth/21.6f);
		
		if(num != 0){
			if(isBeyond(prex-x, 30) || isBeyond(prey-y, 30)){
				i = random.nextInt(5);
				soilDisposeAction.addDisposeAction(i, x/width*mStage.getWidth(), (y-camera.position.y + height/2)/height*mStage.getHeight());
				prex = x;
				prey = y;
			}
		}
		
		return num;
	}
	
	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amount) {
		return false;
	}

	/**
	 * True while a result or settings page is on top of mStage.
	 */
	public boolean isShowFeatureView(){
		if(mStage.PageSee() == ZStage.KindOfScreen.SUCCEED ||
			mStage.PageSee() == ZStage.KindOfScreen.FAILED ||
			mStage.PageSee() == ZStage.KindOfScreen.SETTING)
				return true;
		return false;
	}
	
	public SuccessGroup getSucceedGroup(){
		return successGroup;
	}
}
