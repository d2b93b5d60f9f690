/*
 * Runs in-game tutorial overlays, each a dimmed backdrop with a cut-out region, a pulsing glow, an
 * animated pointer and a speech panel, chosen by the numeric kind given to setRigionKind. Glow,
 * line and pointer sit in a private group that PageIn attaches to the parent group and pageOut
 * detaches, pausing and resuming the game timer. Kinds 1, 61 and 31 span several steps: the scene
 * later calls the matching Step methods, which reuse the light, line, finger and talk fields set
 * by the first step, so that step must run first. Steps advance through listeners on the pointer
 * image or capture listeners on the parent group; handlers log the step number with FlurryCounter
 * and some write game.courseStep.
 */
package com.norvero.plumberMole.Groups;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.norvero.plumberMole.actors.CourseDarkBack;
import com.norvero.plumberMole.actors.ImaginaryLine;
import com.norvero.plumberMole.resource.Resource;
import com.norvero.plumberMole.scene.GameScene;
import com.norvero.plumberMole.scene.MyGame;
import com.norvero.plumberMole.util.FlurryCounter;

public class CourseGroup {

	/**
	 * Parent group supplied by the scene; the speech panel is built on it and the step-advancing
	 * capture listeners are attached to it.
	 */
	private Group mgroup;
	/**
	 * Holds the light, line and finger actors so PageIn and pageOut can show or hide them
	 * together.
	 */
	private Group group;
	private GameScene game;
	private ImaginaryLine line;
	/**
	 * Kind last passed to setRigionKind; every handler passes it to FlurryCounter.flurryLog_helper
	 * together with the step number.
	 */
	private int level;
	private CourseDarkBack back;
	private Image finger;
	private Image light;
	private TalkingPanel talk;
	/**
	 * Second highlight region for the bomb tutorial (kind 5), already converted to stage
	 * coordinates, and read only when the first tap on the pointer is handled.
	 */
	private float boundX;
	private float boundY;
	private float boundWidth;
	private float boundHeight;
	
	/**
	 * Builds only the backdrop over the internal group; nothing is visible until a kind is set and
	 * PageIn is called.
	 */
	public CourseGroup(Group mGroup, GameScene game) {
		this.game = game;
		mgroup = mGroup;
		group = new Group();
		back = new CourseDarkBack(group);
	}
	
	/**
	 * Passes an all-zero second region, which only kind 5 reads.
	 */
	public void setRigionKind(int kind, float x, float y, float width, float height){
		setRigionKind(kind, x, y, width, height, 0,0,0,0);
	}
	
	/**
	 * Kinds 1, 21, 31 and 61 take real-screen coordinates and convert them, while kinds 3, 5 and 7
	 * use the first region as stage coordinates as given; kind 5 converts only the second region.
	 * Any other kind only records level and builds nothing.
	 */
	public void setRigionKind(int kind, float x, float y, float width, float height, float mx, float my, float mwidth, float mheight){
		level = kind;
		if(kind == 1){
			gameBegin(x, y, width, height);
		}else if(kind == 3){
			useFreeze(x, y, width, height);
		}else if (kind == 5) {
			useBound(x, y, width, height, mx, my, mwidth, mheight);
		}else if (kind == 7) {
			useDeclay(x, y, width, height);
		}else if (kind == 61) {
			useCirrus(x, y, width, height);
		}else if (kind == 31) {
			useIce(x, y, width, height);
		}else if(kind == 21){
			useWaterIn(x, y, width, height);
		}
	}
	
	private void useWaterIn(float x, float y, float width, float height) {
		// convert real screen coordinates to the 480x800 stage
		float sx = x / MyGame.realWidth * MyGame.fullScreenWidth;
		float sy = y /MyGame.realHeight * MyGame.fullScreenHeight;
		float sw = width / MyGame.realWidth * MyGame.fullScreenWidth;
		// Height is doubled, and the region below is centred on (sx, sy), so x and y here mark a
		// centre point, not a corner.
		float sh = height * 2 / MyGame.realHeight * MyGame.fullScreenHeight;
		back.removeMiddle();
		back.setRigion(sx - sw / 2 , sy - sh / 2, sw, sh);
		light = new Image(Resource.commonAsset.findRegion("light"));
		// Centred on the same point as the highlight; the origin is set to the middle so the pulse
		// scales about the centre.
		light.setPosition(sx - light.getWidth() / 2, sy - light.getHeight() / 2);
		light.setOrigin(light.getWidth() / 2, light.getHeight() / 2);
		// Pulses between 1.1 and 0.9 scale, 0.8 s each way, for as long as the actor lives.
		light.addAction(Actions.sequence(
				Actions.forever(Actions.sequence(
							Actions.scaleTo(1.1f, 1.1f, 0.8f),
							Actions.scaleTo(0.9f, 0.9f, 0.8f))))
		);
		
		finger = new Image(Resource.commonAsset.findRegion("finger"));
		finger.setSize(sw, sh);
		finger.setOrigin(finger.getWidth() / 2, finger.getHeight() / 2);
		// Lower-left corner sits at the centre point and extends one full height below it, so the
		// pointer covers the lower half of the highlight.
		finger.setPosition(sx, sy - sh);
		
		group.addActor(light);
		group.addActor(finger);
		
		finger.addAction(Actions.forever(Actions.sequence(
				Actions.scaleTo(1.5f, 1.5f, 1f),
				Actions.scaleTo(1f, 1f, 1f))
			));
		
		// touchDown returns true so this listener also receives touchUp; the touchUp bounds check,
		// in the finger's local coordinates, ignores releases that were dragged off the pointer.
		finger.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				MyGame.playSound("sound/button.ogg");
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				if(x < 0 || y < 0 || x > finger.getWidth() || y > finger.getHeight()){
					return ;
				}
				FlurryCounter.flurryLog_helper(level, 1);
				game.waterInActor.createWaterContinu();
				pageOut();
			}
		});
		
		talk = new TalkingPanel(mgroup);
		// 240 and 400 are half of the 480x800 stage, so the panel is centred on screen.
		talk.setGroupPosition(240 - talk.getWidth()/2, 400 - talk.getHeigh()/2);
		talk.setWords(" Wow! We found a pipe, but it\n is too short! Try to tap it, the\n water will run out!");
		talk.setWordsToBackPositon(0, 30);
	}

	/**
	 * game first course begin
	 */
	private void gameBegin(float x, float y, float width, float height){
		// Here x and y are the lower-left corner of the region, unlike kind 21.
		float sx = x / MyGame.realWidth * MyGame.fullScreenWidth;
		float sy = y /MyGame.realHeight * MyGame.fullScreenHeight;
		float sw = width / MyGame.realWidth * MyGame.fullScreenWidth;
		float sh = height / MyGame.realHeight * MyGame.fullScreenHeight;
		back.setRigion(sx, sy, sw, sh);
		light = new Image(Resource.commonAsset.findRegion("light"));
		light.setPosition(3*sw/4 + sx - light.getWidth() / 2, sh / 2 + sy - light.getHeight() / 2);
		light.setOrigin(light.getWidth() / 2, light.getHeight() / 2);
		light.addAction(Actions.sequence(
				Actions.forever(Actions.sequence(
						Actions.scaleTo(1.1f, 1.1f, 0.8f),
						Actions.scaleTo(0.9f, 0.9f, 0.8f))))
		);
		
		// The line runs from a quarter to three quarters of the region width at mid-height, ending
		// where the light is centred. Example: sx = 40, sw = 400 gives a line from 140 to 340 and
		// a glow centred at 340.
		line = new ImaginaryLine();
		line.setRegion(sw / 4 + sx, sh / 2 + sy, sw / 2);
		
		finger = new Image(Resource.commonAsset.findRegion("finger"));
		finger.setOrigin(finger.getWidth() / 2, finger.getHeight() / 2);
		// Rotated 90 degrees so the pointer faces along the horizontal swipe.
		finger.setRotation(90);
		finger.setPosition(sw / 4 + sx, sh / 2 + sy);
		
		talk = new TalkingPanel(mgroup);
		talk.setGroupPosition(finger.getX(), finger.getY() + finger.getHeight());
		talk.setWords(" Wow!Wow!Wow!\n Great to see you here, LOL!\n Please help Moles to connect\n pipes.They need water!");
		talk.setWordsToBackPositon(0, 20);
		
		// Drops any capture listener left on the parent group from an earlier step before adding
		// this one.
		mgroup.clearListeners();
		
		// Returning false leaves the touch unhandled, so it still reaches the game board. The
		// listener stays until gameBeginSecondStep clears it, so every touch down before then
		// repeats these steps.
		mgroup.addCaptureListener(new InputListener() {
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				FlurryCounter.flurryLog_helper(level, 1);
				back.removeMiddle();
				talk.ChangeWordsAction(" Move the tiles to the right to\n connect pipes.Let's try!");
				talk.setWordsToBackPositon(0, 40);
				group.addActor(light);
				group.addActor(line);
				group.addActor(finger);
				return false;
			}
		});
		
		// 1.2 s matches the pointer's glide below, and the run action calls setZero at the start
		// of each loop so the line restarts in step with the pointer.
		line.setActing(1.2f);
		finger.addAction(Actions.forever(Actions.sequence(
				Actions.run(new Runnable() {
					@Override
					public void run() {
						line.setZero();
						
					}
				}),
        		Actions.moveTo(finger.getX(), finger.getY()),
    			Actions.moveTo(finger.getX() + sw / 2, finger.getY(), 1.2f))));
	}
	
	/**
	 * game first course step two
	 */
	public void gameBeginSecondStep(float x, float y, float width, float height){
		// Requires gameBegin to have run first, since line, light, finger and talk come from it.
		// Clearing the parent group's listeners stops the first-step touch handler from adding the
		// line and light back.
		mgroup.clearListeners();
		line.remove();
		light.remove();
		group.clearListeners();
		talk.ChangeWordsAction(" Perfect!\n We need let water flow down.\n Slide to remove soil!");
		talk.setWordsToBackPositon(0, 30);
		talk.setGroupPosition(240 - talk.getWidth()/2, 300);
		
		// Coordinates here are used as given, without the real-screen conversion that gameBegin
		// applies.
		back.setRigion(x, y, width, height);
		finger.setRotation(0);
		// Upright again, centred horizontally and placed just below the region's bottom edge.
		finger.setPosition(width / 2 + x, y - finger.getHeight());
		finger.clearActions();
		// Each loop jumps up by the region height and then slides back down over 1.2 s, showing a
		// downward swipe.
		finger.addAction(Actions.forever(Actions.sequence(
				Actions.moveTo(finger.getX(), finger.getY() + height),
				Actions.moveTo(finger.getX(), finger.getY(), 1.2f)))
			);
		
	}
	
	/**
	 * game first course step three
	 */
	public void gameBeginThirdStep(){
		// Stops the water, unlike the freeze pickup, while the message is read; the next touch
		// resumes it.
		game.gameWaterNofreezePause(true);
		line.remove();
		light.remove();
		finger.remove();
		// Restores the backdrop's middle that earlier steps removed, so no region is cut out.
		back.addMiddle();
		talk.ChangeWordsAction(" Let enough water flow to the\n red tiles.Touch Continue!");
		talk.setWordsToBackPositon(0, 40);
		
		mgroup.clearListeners();
		// The touch hides only the panel and backdrop and sets courseStep to 2. The group stays
		// attached and the timer stays paused, because pageOut is not called until the fourth
		// step's handler.
		mgroup.addCaptureListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				game.gameWaterNofreezePause(false);
				talk.PageOut();
				back.PageOut();
				game.courseStep = 2;
				return false;
			}
		});
	}
	
	/**
	 * game first course step four
	 */
	public void gameBeginFourthStep(){
		// Reuses the panel that the third step paged out, showing it again together with the
		// backdrop.
		talk.setWords(" Thanks for your help!\n The water is really helpful.\n Please continue to help us.\n Touch Continue!");
		talk.setWordsToBackPositon(0, 20);
		back.PageIn();
		talk.PageIn();
		mgroup.clearListeners();
		mgroup.addCaptureListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Hides everything, resumes the timer, and sets courseStep to -1 to mark the
				// tutorial as finished.
				pageOut();
				game.courseStep = -1;
				return false;
			}
		});
	}
	
	
	private void useFreeze(float x, float y, float width, float height){
		back.removeMiddle();
		// Region is in stage coordinates; the pointer is sized to it and placed with its
		// lower-left corner at the middle of the bottom edge.
		back.setRigion(x, y, width, height);
		
		// light
		light = new Image(Resource.commonAsset.findRegion("light"));
		light.setPosition(width / 2 + x - light.getWidth()/2, height / 2 + y - light.getHeight()/2);
		light.setOrigin(light.getWidth() / 2, light.getHeight() / 2);
		light.addAction(Actions.sequence(
				Actions.forever(Actions.sequence(
						Actions.scaleTo(1.1f, 1.1f, 0.8f),
						Actions.scaleTo(0.9f, 0.9f, 0.8f))))
		);
		
		// finger
		finger = new Image(Resource.commonAsset.findRegion("finger"));
		finger.setSize(width, height);
		finger.setOrigin(finger.getWidth() / 2, finger.getHeight() / 2);
		finger.setPosition(width / 2 + x, y);
		
		group.addActor(light);
		group.addActor(finger);
		finger.addAction(Actions.forever(Actions.sequence(
				Actions.scaleTo(1.5f, 1.5f, 1f),
				Actions.scaleTo(1f, 1f, 1f))
			));
		// The press-inside check matches the kind 21 listener; a valid release fires the freeze
		// pickup and closes the tutorial.
		finger.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				MyGame.playSound("sound/button.ogg");
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				if(x < 0 || y < 0 || x > finger.getWidth() || y > finger.getHeight()){
					return ;
				}
				FlurryCounter.flurryLog_helper(level, 1);
				game.mGameScreenTools.freezeTouchDown();
				pageOut();
			} 
			
		});
		
		talk = new TalkingPanel(mgroup);
		talk.setGroupPosition(240 - talk.getWidth()/2, 400 - talk.getHeigh()/2);
		talk.setWords(" You get 2 pickups for free.\n it can make the water freeze\n for 10s. Tap to try!");
		talk.setWordsToBackPositon(0, 30);
	}
	
	
	private void useBound(float x, float y, float width, float height, float mx, float my, float mwidth, float mheight){
		// Only the second region is converted from real-screen coordinates; the first is used as
		// given.
		boundX = mx / MyGame.realWidth * MyGame.fullScreenWidth;
		boundY = my / MyGame.realHeight * MyGame.fullScreenHeight;
		boundWidth = mwidth / MyGame.realWidth * MyGame.fullScreenWidth;
		boundHeight = mheight / MyGame.realHeight * MyGame.fullScreenHeight;
		
		back.removeMiddle();
		back.setRigion(x, y, width, height);
		light = new Image(Resource.commonAsset.findRegion("light"));
		light.setPosition(width / 2 + x - light.getWidth()/2, height / 2 + y - light.getHeight()/2);
		light.setOrigin(light.getWidth() / 2, light.getHeight() / 2);
		light.addAction(Actions.sequence(
				Actions.forever(Actions.sequence(
						Actions.scaleTo(1.1f, 1.1f, 0.8f),
						Actions.scaleTo(0.9f, 0.9f, 0.8f))))
		);
		
		// finger
		finger = new Image(Resource.commonAsset.findRegion("finger"));
		finger.setSize(width, height);
		finger.setOrigin(finger.getWidth() / 2, finger.getHeight() / 2);
		finger.setPosition(width / 2 + x, y);
		
		group.addActor(light);
		group.addActor(finger);
		finger.addAction(Actions.forever(Actions.sequence(
				Actions.scaleTo(1.5f, 1.5f, 1f),
				Actions.scaleTo(1f, 1f, 1f))
			));
		
		talk = new TalkingPanel(mgroup);
		talk.setGroupPosition(240 - talk.getWidth()/2, 500);
		talk.setWords(" We found a bomb,it can be us-\n ed to blow up a soil tile.Tap it\n firstly!");
		talk.setWordsToBackPositon(0, 30);
		
		
		// Two taps are needed. The first fires the bomb pickup and moves the highlight, glow and
		// pointer to the second region.
		finger.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				MyGame.playSound("sound/button.ogg");
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				if(x < 0 || y < 0 || x > finger.getWidth() || y > finger.getHeight()){
					return ;
				}
				FlurryCounter.flurryLog_helper(level, 1);
				game.mGameScreenTools.boudTouchDown();
				talk.ChangeWordsAction(" Tap the broken tiles again to\n connect the pipe!");
				talk.setWordsToBackPositon(0, 40);
				
				// second step: highlight the broken tile
				back.setRigion(boundX, boundY, boundWidth, boundHeight);
				light.setPosition(boundX + boundWidth / 2 - light.getWidth()/2, boundY + boundHeight / 2 - light.getHeight()/2);
				finger.setPosition(boundX + boundWidth / 2, boundY);
				// Swaps this listener for the second-tap listener, so a repeated tap cannot fire
				// the bomb pickup again.
				finger.clearListeners();
				finger.addListener(new InputListener(){
					@Override
					public boolean touchDown(InputEvent event, float x,
							float y, int pointer, int button) {
						MyGame.playSound("sound/button.ogg");
						return true;
					}
					@Override
					public void touchUp(InputEvent event, float x, float y,
							int pointer, int button) {
						if(x < 0 || y < 0 || x > finger.getWidth() || y > finger.getHeight()){
							return ;
						}
						FlurryCounter.flurryLog_helper(level, 2);
						// Only if the pickup reports a removed block is block 10 of the first
						// blocks manager marked removed; the tutorial closes either way, logging
						// step 2.
						if(game.mGameScreenTools.getIsBlockRemoved()){
							game.mBlocksManager.get(0).setIsRemoved(10, true);
						}
						pageOut();
					}
				});

			} 
		});
	}
	
	/**
	 * Same layout and tap handling as the freeze tutorial, but the tap fires the clock pickup,
	 * which adds time.
	 */
	private void useDeclay(float x, float y, float width, float height){
		back.removeMiddle();
		back.setRigion(x, y, width, height);
		
		// light
		light = new Image(Resource.commonAsset.findRegion("light"));
		light.setPosition(width / 2 + x - light.getWidth()/2, height / 2 + y - light.getHeight()/2);
		light.setOrigin(light.getWidth() / 2, light.getHeight() / 2);
		light.addAction(Actions.sequence(
				Actions.forever(Actions.sequence(
						Actions.scaleTo(1.1f, 1.1f, 0.8f),
						Actions.scaleTo(0.9f, 0.9f, 0.8f))))
		);
		
		// finger
		finger = new Image(Resource.commonAsset.findRegion("finger"));
		finger.setSize(width, height);
		finger.setOrigin(finger.getWidth() / 2, finger.getHeight() / 2);
		finger.setPosition(width / 2 + x, y);
		
		group.addActor(light);
		group.addActor(finger);
		finger.addAction(Actions.forever(Actions.sequence(
				Actions.scaleTo(1.5f, 1.5f, 1f),
				Actions.scaleTo(1f, 1f, 1f))
			));
		
		finger.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				MyGame.playSound("sound/button.ogg");
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				if(x < 0 || y < 0 || x > finger.getWidth() || y > finger.getHeight()){
					return ;
				}
				FlurryCounter.flurryLog_helper(level, 1);
				game.mGameScreenTools.declayTouchDown();
				pageOut();
			} 
			
		});
		
		talk = new TalkingPanel(mgroup);
		talk.setGroupPosition(240 - talk.getWidth()/2, 400 - talk.getHeigh()/2);
		talk.setWords("   Extend some more time with\n  the clock pickups when times\n  out!");
		talk.setWordsToBackPositon(0, 30);
	}
	
	/**
	 * Uses the same geometry and swipe animation as gameBegin, but shows everything at once with
	 * the region already cut out and no touch gating. The scene advances it by calling
	 * useCirrusSecondStep.
	 */
	public void useCirrus(float x, float y, float width, float height){
		float sx = x / MyGame.realWidth * MyGame.fullScreenWidth;
		float sy = y /MyGame.realHeight * MyGame.fullScreenHeight;
		float sw = width / MyGame.realWidth * MyGame.fullScreenWidth;
		float sh = height / MyGame.realHeight * MyGame.fullScreenHeight;
		back.setRigion(sx, sy, sw, sh);
		light = new Image(Resource.commonAsset.findRegion("light"));
		light.setPosition(3*sw/4 + sx - light.getWidth() / 2, sh / 2 + sy - light.getHeight() / 2);
		light.setOrigin(light.getWidth() / 2, light.getHeight() / 2);
		light.addAction(Actions.sequence(
				Actions.forever(Actions.sequence(
						Actions.scaleTo(1.1f, 1.1f, 0.8f),
						Actions.scaleTo(0.9f, 0.9f, 0.8f))))
		);
		
		line = new ImaginaryLine();
		line.setRegion(sw / 4 + sx, sh / 2 + sy, sw / 2);
		
		finger = new Image(Resource.commonAsset.findRegion("finger"));
		finger.setOrigin(finger.getWidth() / 2, finger.getHeight() / 2);
		finger.setRotation(90);
		finger.setPosition(sw / 4 + sx, sh / 2 + sy);
		
		talk = new TalkingPanel(mgroup);
		talk.setGroupPosition(finger.getX(), finger.getY() + finger.getHeight());
		talk.setWords(" Look!\n Some vines twined around the\n tiles. They can only be moved\n once. Try to slide!");
		talk.setWordsToBackPositon(0, 30);
		
		// The middle is removed only after the panel is built, so the cut-out region is visible
		// from the start.
		back.removeMiddle();
		
		group.addActor(light);
		group.addActor(line);
		group.addActor(finger);
		
		line.setActing(1.2f);
		finger.addAction(Actions.forever(Actions.sequence(
				Actions.run(new Runnable() {
					@Override
					public void run() {
						line.setZero();
					} 
				}),
        		Actions.moveTo(finger.getX(), finger.getY()),
    			Actions.moveTo(finger.getX() + sw / 2, finger.getY(), 1.2f))));
	}
	
	/**
	 * Requires useCirrus first, since finger, light and line come from it.
	 */
	public void useCirrusSecondStep(){
		back.addMiddle();
		finger.remove();
		light.remove();
		line.remove();
		talk.ChangeWordsAction(" Water can also run through th-\ne tiles twined with vines! Take\n care of vines! Touch Continue!");
		talk.setWordsToBackPositon(0, 30);
		
		// The parent group's listeners are not cleared first, so any capture listener already on
		// it stays active next to this one.
		mgroup.addCaptureListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				FlurryCounter.flurryLog_helper(level, 2);
				pageOut();
				game.courseStep = -1;
				return false;
			}
		});
	}
	
	/**
	 * this is for ice level 31
	 */
	public void useIce(float x, float y, float width, float height){
		// Real-screen coordinates are converted as in gameBegin, with x and y as the lower-left
		// corner.
		float sx = x / MyGame.realWidth * MyGame.fullScreenWidth;
		float sy = y /MyGame.realHeight * MyGame.fullScreenHeight;
		float sw = width / MyGame.realWidth * MyGame.fullScreenWidth;
		float sh = height / MyGame.realHeight * MyGame.fullScreenHeight;
		back.setRigion(sx, sy, sw, sh);
		light = new Image(Resource.commonAsset.findRegion("light"));
		// Unlike the other kinds, the glow is stretched to the region size before it is centred on
		// it.
		light.setSize(sw, sh);
		light.setPosition(sw / 2 + sx - light.getWidth() / 2, sh / 2 + sy - light.getHeight() / 2);
		light.setOrigin(light.getWidth() / 2, light.getHeight() / 2);
		light.addAction(Actions.sequence(
				Actions.forever(Actions.sequence(
						Actions.scaleTo(1.1f, 1.1f, 0.8f),
						Actions.scaleTo(0.9f, 0.9f, 0.8f))))
		);
		
		finger = new Image(Resource.commonAsset.findRegion("finger"));
		finger.setSize(sw, sh);
		finger.setOrigin(finger.getWidth() / 2, finger.getHeight() / 2);
		// Pointer is the region's size, with its bottom half-height below the region and its left
		// edge at the horizontal centre.
		finger.setPosition(sw / 2 + sx, sy - sh/2);
		
		talk = new TalkingPanel(mgroup);
		talk.setGroupPosition(240 - talk.getWidth()/2, 500);
		talk.setWords(" It's close to ice field. Lots\n of ice here, we must break all\n of them.Touch Continue!");
		talk.setWordsToBackPositon(0, 30);
		
		// The first touch anywhere changes the text and reveals the cut-out, glow and pointer.
		// Returning false passes the touch on, and the listener keeps firing on later touches
		// until useIceSecondStep clears it.
		mgroup.addCaptureListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				FlurryCounter.flurryLog_helper(level, 1);
				talk.ChangeWordsAction(" Try to break the soil tiles with\n ice by tapping them 3 times!");
				talk.setWordsToBackPositon(0, 40);
				back.removeMiddle();
				group.addActor(light);
				group.addActor(finger);
				return false;
			}
		});
		finger.addAction(Actions.forever(Actions.sequence(
				Actions.scaleTo(1.5f, 1.5f, 1f),
				Actions.scaleTo(1f, 1f, 1f))
			));
	}
	
	/**
	 * Requires useIce first; clearing the parent group's listeners before adding the new one stops
	 * the reveal handler from running again.
	 */
	public void useIceSecondStep(){
		back.addMiddle();
		light.remove();
		finger.remove();
		talk.ChangeWordsAction(" Reward you the title of \"Ice B-\n reaker\". Please continue to h-\n elp us.Touch Continue!");
		talk.setWordsToBackPositon(0, 30);
		mgroup.clearListeners();
		mgroup.addCaptureListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Marks the tutorial finished and logs step 3 before closing.
				game.courseStep = -1;
				FlurryCounter.flurryLog_helper(level, 3);
				pageOut();
				return false;
			}
		});
	}
	
	/**
	 * Pauses the game timer while the overlay is up; talk may be null if setRigionKind got a kind
	 * it does not handle.
	 */
	public void PageIn(){
		mgroup.addActor(group);
		if(talk != null)
			talk.PageIn();
		game.timePause(true);
	}
	
	/**
	 * Reverses PageIn: detaches the overlay group, hides the panel, and resumes the timer.
	 */
	public void pageOut(){
		if(group != null)
			group.remove();
		if(talk != null)
			talk.PageOut();
		game.timePause(false);
	}
}
