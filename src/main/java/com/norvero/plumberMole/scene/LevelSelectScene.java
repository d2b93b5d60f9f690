/*
 * Shows the level-selection screen: a horizontally paged strip of level buttons over paired
 * backgrounds, with heart, star, shop, back and sound controls on top. The constructor loads
 * images, builds selectGroup with backgrounds first and controls last, wires listeners, then jumps
 * to the page derived from preferences. Pages change by the arrow images or by a one-finger swipe
 * caught by a capture listener on selectGroup. sceneChange follows the finger, and on release
 * restoreChange snaps back or continueChange animates the rest and commits the new page.
 * currentPage, nextPage and isClicked are shared by all these paths, and render keeps the culling
 * rectangle on the visible page each frame.
 */
package com.norvero.plumberMole.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.doodlemobile.gamecenter.Platform;
import com.norvero.plumberMole.Groups.SelectGroup;
import com.norvero.plumberMole.actors.GameTimeCounter;
import com.norvero.plumberMole.actors.PageSign;
import com.norvero.plumberMole.actors.voiceActor;
import com.norvero.plumberMole.fontActors.drawSelectFontActor;
import com.norvero.plumberMole.resource.Resource;
import com.norvero.plumberMole.util.ZScreen;
import com.norvero.plumberMole.util.ZStage;

/**
 * Serves as an InputProcessor only for keys: show puts it after the stage in a multiplexer, so the
 * stage's actors get touches first and this class answers the BACK key.
 */
public class LevelSelectScene extends ZScreen implements InputProcessor {	
	private GameTimeCounter timeCounter;
	private ZStage stage;
	/**
	 * One image per pair of pages: page p uses selectBackground[p / 2], so seven pages need (7 +
	 * 1) / 2 = 4 images, and a background crossfade happens only when a move crosses a pair, e.g.
	 * page 1 to page 2.
	 */
	private Image[] selectBackground;
	private Image backToMainButton;
	private Image leftPage;
	private Image rightPage;
	private Image shopbutton;
	private Group selectLevelGroup;
	private Group selectGroup;
	private MyGame game;
	private PageSign pageSign;
	private SelectGroup mSelectGroup;
	private Rectangle rect;
	private Image StarBlueBack;
	private Image HeartBlueBack;
	private Image Star;
	private Image Heart;
	private Image heartPlus;

	public drawSelectFontActor FontActors;
	
	/**
	 * Left inset of the level strip; page p is in view when selectLevelGroup's X equals -p *
	 * FullSceenWidth + GroupX.
	 */
	private float GroupX;
	public static float  SCALEDSIZE = 1.1f;
	private voiceActor setting;
	private int pageCnt = 7;
	/**
	 * currentPage is the page in view; nextPage is where a swipe or arrow is heading, and
	 * restoreChange sets it back to currentPage when a swipe is dropped.
	 */
	private int currentPage = 1;
	private int nextPage = 1;	 
	public boolean isUpDataEnergyCnt = false;
	/**
	 * Busy flag shared by the buttons and the swipe listener: while it is set, their touchDown
	 * handlers refuse new presses.
	 */
	private boolean isClicked;
	//在关卡界面翻页时改变背景图片时间间隔
	private static float sceneChangingTime = 0.5f; 
	/**
	 * Counts touches accepted by the swipe listener, which follows only the first finger;
	 * touchDownX is where that finger landed and prex its X at the previous drag event.
	 */
	private int TouchCnt = 0;
	private float touchDownX;
	private float prex;

	/**
	 * Called every frame from render; show raises isUpDataEnergyCnt, so the energy count is
	 * refreshed once on the first frame after the screen appears, then the flag is cleared.
	 */
	public void updateUi(){
		if(isUpDataEnergyCnt){
			FontActors.updateEnergyCnt();
			isUpDataEnergyCnt = false;
		}
	}
	public LevelSelectScene(final MyGame game) {
		super();
		this.game = game;
		stage = new ZStage(FullSceenWidth, FullSceenHeight, false,game.spritebatch);
		LoadTexture();
		selectGroup = new Group();
		TextureRegion tr = Resource.backAsset.findRegion("DarkBack");
		// Shrinks the DarkBack region to its single centre pixel, which BackActor then stretches
		// over the whole screen as a flat dark fill.
		tr.setRegion(tr.getRegionX() + tr.getRegionWidth() / 2, tr.getRegionY() + tr.getRegionHeight() / 2, 1, 1);
		Image BackActor = new  Image(tr);
		timeCounter = new GameTimeCounter(MyGame.font2,game);
		BackActor.setSize(FullSceenWidth, FullSceenHeight);
		BackActor.setPosition(0, 0);
		selectGroup.addActor(BackActor);
		
		// 将各背景图片定位到屏幕外
		for (int i = 0; i < (pageCnt + 1) / 2; i++) {
			// Every background starts one screen width to the left, out of view; updateCurrentPage
			// and the page moves bring the needed one to (0, 0).
			selectGroup.addActor(selectBackground[i]);
			selectBackground[i].setPosition(-FullSceenWidth, 0);

		}
		backToMainButton.setPosition(20, 100);
		leftPage.setPosition(0, 385);
		rightPage.setPosition(457, 385);
		HeartBlueBack.setPosition(40, 740);
		StarBlueBack.setPosition(240 - StarBlueBack.getWidth() / 2.0f+20, HeartBlueBack.getY());
		Star.setScale(1.2f);
		Star.setPosition(StarBlueBack.getX() - Star.getWidth() * 3.0f / 4.0f, StarBlueBack.getY() + StarBlueBack.getHeight() / 2.0f - Star.getHeight() / 2.0f);
		// The origin is set to the centre so the 1.2 scale and the 10-degree tilt are drawn around
		// the star's middle rather than its lower-left corner.
		Star.setOrigin(Star.getWidth() / 2, Star.getHeight() / 2);
		Star.rotateBy(10);

		Heart.setPosition(HeartBlueBack.getX() - Heart.getWidth() / 3.0f, HeartBlueBack.getY() + HeartBlueBack.getHeight() / 2.0f - Heart.getHeight() / 2.0f);
		// Puts the plus sign over the top-right corner of the heart's blue back.
		heartPlus.setPosition(HeartBlueBack.getX() + HeartBlueBack.getWidth() - heartPlus.getWidth() / 2, HeartBlueBack.getY() + HeartBlueBack.getHeight() - heartPlus.getHeight() * 2 / 3.0f);
		shopbutton.setPosition(393, 725);
		shopbutton.setSize(67, 68);
		initLevelGroup();
		
		pageSign = new PageSign(pageCnt);
		pageSign.setPosition(155, 148);

		game.playHintGroup.setStarPosition(Heart.getX(), Heart.getY());

		// 最先添加的是背景，后添加的是操作
		selectGroup.addActor(selectLevelGroup);
		selectGroup.addActor(backToMainButton);
		selectGroup.addActor(leftPage);
		selectGroup.addActor(rightPage);	
		selectGroup.addActor(HeartBlueBack);
		selectGroup.addActor(StarBlueBack);
		selectGroup.addActor(timeCounter);
		selectGroup.addActor(Star);
		selectGroup.addActor(Heart);
		selectGroup.addActor(heartPlus);
		selectGroup.addActor(shopbutton);
		selectGroup.addActor(pageSign);
		selectGroup.addActor(FontActors);
		stage.addActor(selectGroup);

		// addListeners runs after all actors exist, since it sets origins from their widths;
		// updateCurrentPage runs last because it repositions the saved page's background and the
		// arrows just added.
		addListeners();
		isClicked = false;
		updateCurrentPage();
	}

	public void updateCurrentPage() {
		// Integer division by 20 turns the stored value into a page, e.g. 45 gives page 2,
		// background selectBackground[1] and a strip X of -2 * FullSceenWidth + 32.
		currentPage = MyGame.preference.getInteger("currentLevelLock") / 20;
		selectBackground[currentPage / 2].setPosition(0, 0);
		FontActors.updatePage(currentPage);
		FontActors.setScale(0.7f, 0.8f);
		FontActors.setPosition(Star.getX() + Star.getWidth(), StarBlueBack.getY() + FontActors.getHeight() / 2.0f + StarBlueBack.getHeight() / 2.0f);
		timeCounter.setScale(0.7f, 0.8f);
		timeCounter.setPosition(Heart.getX() + Heart.getWidth(), HeartBlueBack.getY() + timeCounter.getHeight() / 2.0f + 3 * HeartBlueBack.getHeight() / 4.0f);
		pageSign.setCurrentPage(currentPage);
		selectLevelGroup.setX(-currentPage * FullSceenWidth + GroupX);
		// Only one arrow is removed here because a page cannot be both the first and the last
		// while pageCnt is above 1. Both are put back first: an earlier visit on another page may
		// have removed one.
		selectGroup.addActor(leftPage);
		selectGroup.addActor(rightPage);
		if (currentPage == 0) {
			leftPage.remove();
		} else if(currentPage == pageCnt -1 ){
			rightPage.remove();
		}
	}
    
	void LoadTexture() {
		// (pageCnt + 1) / 2 rounds up, so an odd last page still gets its own image.
		selectBackground = new Image[(pageCnt + 1) / 2];
		for (int i = 0; i < (pageCnt + 1) / 2; i++) {
			selectBackground[i] = new Image(Resource.backAsset.findRegion("selectBackground" + i));
		}

		backToMainButton = new Image(Resource.backAsset.findRegion("backToMainButton"));
		leftPage = new Image(Resource.backAsset.findRegion("leftPage"));
		rightPage = new Image(Resource.backAsset.findRegion("rightPage"));
		shopbutton = new Image(Resource.backAsset.findRegion("shopButton"));
		FontActors = new drawSelectFontActor();
		HeartBlueBack = new Image(Resource.backAsset.findRegion("blueBack"));
		StarBlueBack = new Image(Resource.backAsset.findRegion("blueBack"));
		Star = new Image(Resource.backAsset.findRegion("star"));
		Heart = new Image(Resource.backAsset.findRegion("playHintStar"));
		heartPlus = new Image(Resource.backAsset.findRegion("plus"));

		// Runs before the constructor creates selectGroup, so the voice actor is only sized and
		// placed here; it joins selectGroup when show calls voiceButtonIn again.
		voiceButtonIn();
	}

	public void gotoMainMenu() {
		game.gotoMainScreen();
	}

	private void voiceButtonIn() {
		// game.voice is one actor held by the game; adding it to selectGroup takes it off any
		// group it was on, which is why show re-adds it each time this screen appears.
		setting = game.voice;
		setting.setPosition(393, 100);
		setting.setSize(64, 64);
		setting.setOrigin(setting.getWidth() / 2, setting.getHeight() / 2);

		if (selectGroup != null)
			selectGroup.addActor(setting);

	}

	private void addListeners() {
		

		// The heart icon, its blue back and the plus sign all open the heart-adding panel.
		// touchDown returns true so scene2d sends the matching touchUp to this listener, and
		// touchUp ignores a release outside the actor's own bounds, which acts as a cancel.
		Heart.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				MyGame.playSound("sound/button.ogg");
				return true;
			}

			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				if (x < 0 || y < 0 || x > Heart.getWidth()
						|| y > Heart.getHeight()) {
				} else {
					game.heartAddGroup.pageIn(stage);
				}
			}
		});

		HeartBlueBack.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				MyGame.playSound("sound/button.ogg");
				return true;
			}

			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				if (x < 0 || y < 0 || x > HeartBlueBack.getWidth()
						|| y > HeartBlueBack.getHeight()) {
				} else {
					game.heartAddGroup.pageIn(stage);
				}
			}
		});

		heartPlus.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				MyGame.playSound("sound/button.ogg");
				return true;
			}

			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				if (x < 0 || y < 0 || x > heartPlus.getWidth()
						|| y > heartPlus.getHeight()) {
				} else {
					game.heartAddGroup.pageIn(stage);
				}
			}
		});

		backToMainButton.setOrigin(backToMainButton.getWidth() / 2, backToMainButton.getHeight() / 2);
		backToMainButton.addListener(new InputListener() {
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Presses are refused while isClicked is set, so the back button cannot start
				// during a swipe or page animation; the 1.1 scale is press feedback, undone on
				// release whether or not the release lands inside.
				if (!isClicked) {
					MyGame.playSound("sound/button.ogg");
					isClicked = true;
					backToMainButton.setScale(SCALEDSIZE);
					return true;
				}
				return false;
			}

			public void touchUp(InputEvent event,
					float x, float y, int pointer, int button) {
				if (x < 0 || y < 0 || x > backToMainButton.getWidth()
						|| y > backToMainButton.getHeight()) {

				} else {
					gotoMainMenu();
				}
				isClicked = false;
				backToMainButton.setScale(1.0f);
			}
		});

		leftPage.setOrigin(leftPage.getWidth() / 2, leftPage.getHeight() / 2);
		leftPage.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (!isClicked) {
					MyGame.playSound("sound/button.ogg");
					isClicked = true;
				} else {
					return false;
				}

				return true;
			}

			public void touchUp(InputEvent event,
					float x, float y, int pointer, int button) {
				if (x < 0 || y < 0 || x > leftPage.getWidth()
						|| y > leftPage.getHeight()) {

				} else {
				
					// An arrow moves a whole page: continueChange(0) animates the full width in
					// sceneChangingTime. When the background pair changes, the incoming image is
					// put on screen transparent at triple size so continueChange can fade and
					// shrink it into place.
					nextPage = currentPage - 1; 
					if (isScreenChange()) {
						selectBackground[nextPage / 2].setPosition(0,0);
						selectBackground[nextPage / 2].getColor().a = 0.0f;
						selectBackground[nextPage / 2].setScale(3.0f);
					}
					continueChange(0);
				}
				// Cleared right after continueChange set it; during the animation selectGroup is
				// untouchable instead, which blocks input until the completion runnable re-enables
				// it.
				isClicked = false;
			}
		});

		rightPage.setOrigin(rightPage.getWidth() / 2, rightPage.getHeight() / 2);
		rightPage.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (!isClicked) {
					MyGame.playSound("sound/button.ogg");
					isClicked = true;
				} else {
					return false;
				}

				return true;
			}

			public void touchUp(InputEvent event,
					float x, float y, int pointer, int button) {
				if (x < 0 || y < 0 || x > rightPage.getWidth()
						|| y > rightPage.getHeight()) {

				} else {
					nextPage = currentPage + 1; 
					if (isScreenChange()) {
						selectBackground[nextPage / 2].setPosition(0,0);
						selectBackground[nextPage / 2].getColor().a = 0.0f;
						selectBackground[nextPage / 2].setScale(3.0f);
					}
					continueChange(0);
				}
				isClicked = false;
			}
		});

		shopbutton.setOrigin(shopbutton.getWidth() / 2, shopbutton.getHeight() / 2);
		shopbutton.addListener(new InputListener() {
			public boolean touchDown(InputEvent event,
					float x, float y, int pointer, int button) {
				// Unlike the back button and the arrows, the shop press only checks isClicked and
				// does not set it.
				if (!isClicked) {
					shopbutton.setScale(SCALEDSIZE);
					MyGame.playSound("sound/button.ogg");
					return true;
				}
				return false;
			}

			public void touchUp(InputEvent event,
					float x, float y, int pointer, int button) {
				if (x < 0 || y < 0 || x > shopbutton.getWidth()
						|| y > shopbutton.getHeight()) {

				} else {
					// Recording SHOP on the stage lets keyUp's PageOut close the shop with BACK
					// later. The shop group's origin is placed at the button's corner, one button
					// height lower, before it pages in.
					stage.PageIn(ZStage.KindOfScreen.SHOP);
					game.shopGroup.getGroup().setOrigin(shopbutton.getX(), shopbutton.getY() - shopbutton.getHeight());
					game.shopGroup.PageIn(stage, false);
				}
				shopbutton.setScale(1.0f);
			}
		});
		
		// A capture listener sees each touch before the actor under it, so the swipe is tracked
		// wherever on selectGroup the finger lands. touchDown accepts one finger at a time and
		// nothing while isClicked is set; each refusal undoes its increment so TouchCnt equals the
		// accepted touches.
		selectGroup.addCaptureListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				TouchCnt++;
				if (TouchCnt != 1) {
					TouchCnt--;
					return false;
				}
				if (isClicked) {
					TouchCnt--;
					return false;
				}
				if (TouchCnt == 1) {
					// prex starts at touchDownX so the drag steps that sceneChange adds to the
					// strip sum to x - touchDownX.
					touchDownX = x;
					prex = x;
				} else {
					TouchCnt--;
					return false;
				}
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				// Only the release that brings the count back to zero settles the swipe. Under 20
				// pixels the strip slides back by the drag; otherwise the move finishes, e.g. a
				// drag of -100 from page 3 goes on to page 4.
				TouchCnt--;
				if (TouchCnt != 0) {
					return;
				} else if (TouchCnt == 0) {
					if (abs(x - touchDownX) < 20) {
						restoreChange(x - touchDownX);
					} else {
					   game.isScreenChange = true;
						continueChange(x - touchDownX);
					}
				}
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				// sceneChange gets the total drag for direction and fading, and the step since the
				// last event for moving the strip. Past 2 pixels isClicked is raised, so the
				// buttons take no new presses while swiping.
				sceneChange(x - touchDownX, x - prex);
				if (abs(x - touchDownX) > 2 && TouchCnt == 1) {
					isClicked = true;
				}
				prex = x;
			}
		});
	}

	float abs(float x) {
		if (x < 0) {
			return -x;
		}
		return x;

	}

	/**
	 * Positive total drag means the finger moved right, toward the previous page. The strip always
	 * follows the step, even past the first or last page, but backgrounds change only for an
	 * in-range target in another pair. Example: a drag of -FullSceenWidth / 4 from page 1 aims at
	 * page 2, leaving background 0 at alpha 0.75 and background 1 at alpha 0.25 and scale 3 - 0.5
	 * = 2.5.
	 */
	private void sceneChange(float changeEstimation, float timeChangeStepX) {

		if(changeEstimation > 0){
			nextPage = currentPage - 1;
		}else if(changeEstimation == 0){
			return;
		}else nextPage =currentPage + 1;

		selectLevelGroup.setX(selectLevelGroup.getX() + timeChangeStepX);
		if (nextPage < 0 || nextPage >= pageCnt) {

		} else if (isScreenChange()) {
			if(nextPage !=currentPage){
				selectBackground[nextPage / 2].setPosition(0,0);
				float x = abs(changeEstimation);
				selectBackground[currentPage / 2].getColor().a = 1 - x / FullSceenWidth;
				selectBackground[nextPage / 2].setScale(3 - 2*(x / FullSceenWidth));
				selectBackground[nextPage / 2].getColor().a = x / FullSceenWidth;
			}
		}
	}

	/**
	 * Undoes a short swipe by moving the strip back by the offset sceneChange applied. For an
	 * in-range target both backgrounds return to alpha and scale 1, an incoming image from another
	 * pair goes back off screen, and nextPage returns to currentPage.
	 */
	private void restoreChange(float offset) {
		selectLevelGroup.setX(selectLevelGroup.getX() - offset);
		if (nextPage < 0 || nextPage >= pageCnt) {
			isClicked = false;
		} else {
			selectBackground[currentPage / 2].getColor().a = 1;		
			selectBackground[currentPage / 2].setScale(1);
			selectBackground[nextPage / 2].getColor().a = 1;
			selectBackground[nextPage / 2].setScale(1);
			
			if(currentPage != nextPage && isScreenChange()){
				selectBackground[nextPage / 2].setPosition(-FullSceenWidth, 0);
			}
			nextPage = currentPage;
			isClicked = false;
		}
	}

	// 判断是否需要切换LeftPage和RightPage这两个Actor
	private int judgeLRActor() {
		// Arrow changes when a move ends: -1 arriving at page 0 removes the left arrow, 1 leaving
		// page 0 restores it, -2 arriving at the last page removes the right arrow, 2 leaving it
		// restores it, 0 needs nothing.
		if (currentPage == 1 && nextPage == 0) {
			return -1;
		} else if (currentPage == 0 && nextPage == 1) {
			return 1;
		} else if (currentPage == pageCnt - 2 && nextPage == pageCnt - 1) {
			return -2;
		} else if (currentPage == pageCnt - 1 && nextPage == pageCnt - 2) {
			return 2;
		}
		return 0;
	}

	/**
	 * True when the two pages use different backgrounds, e.g. pages 1 and 2 (pairs 0 and 1) but
	 * not pages 2 and 3.
	 */
	private boolean isScreenChange() {
		return (currentPage / 2 != nextPage / 2);
	}

	/**
	 * Finishes a move from a drag of changeEstimation, which is 0 for an arrow, and disables
	 * touches on selectGroup until its action ends.
	 */
	private void continueChange(float changeEstimation) {
		isClicked = true;
		if (nextPage < 0 || nextPage >= pageCnt) {
			MyGame.playSound("sound/button.ogg");
			selectGroup.setTouchable(Touchable.disabled);
			// Out of range, the strip springs back by the whole drag in proportional time, e.g. a
			// half-width drag past page 0 returns in 0.25 s.
			float timeEstimation = abs(changeEstimation) / FullSceenWidth * sceneChangingTime;
			selectLevelGroup.addAction(Actions.sequence(Actions.moveBy(-changeEstimation, 0, timeEstimation),
					Actions.run(new Runnable() {
						@Override
						public void run() {
							isClicked = false;
							game.isScreenChange = false;
							selectGroup.setTouchable(Touchable.enabled);
						}
					})));

		} else {
			float x = abs(changeEstimation);
			MyGame.playSound("sound/button.ogg");
			selectGroup.setTouchable(Touchable.disabled);
			// In range, the strip covers what is left of one page width: after a quarter-width
			// drag it moves the other three quarters in 0.75 * 0.5 = 0.375 s, and from an arrow
			// the full width takes 0.5 s.
			float timeEstimation = (1 - x / FullSceenWidth) * sceneChangingTime;
			// The completion calls isScreenChange and judgeLRActor before assigning currentPage,
			// since both compare the old page with nextPage; assigning first would make both see
			// no change.
			RunnableAction changeCurrent = Actions.run(new Runnable() {
				@Override
				public void run() {
					 selectGroup.setTouchable(Touchable.enabled);

					if (isScreenChange()) {
						selectBackground[currentPage / 2].setPosition(-FullSceenWidth,0);
					}
					int jugeLR = judgeLRActor();
					if (jugeLR == -1) {
						leftPage.remove();
					} else if (jugeLR == -2) {
						rightPage.remove();
					} else if (jugeLR == 1) {
						selectGroup.addActor(leftPage);
					} else if (jugeLR == 2) {
						selectGroup.addActor(rightPage);
					}
					currentPage = nextPage;
					FontActors.updatePage(currentPage);
					pageSign.setCurrentPage(currentPage);
					isClicked = false;
					game.isScreenChange = false;
				}
			});
			if (nextPage < currentPage) {
				selectLevelGroup.addAction(Actions.sequence(Actions.moveBy(FullSceenWidth - x, 0, timeEstimation), changeCurrent));
			} else if (nextPage > currentPage) {
				selectLevelGroup.addAction(Actions.sequence(Actions.moveBy(-FullSceenWidth + x, 0, timeEstimation), changeCurrent));
			}

			// The fade runs beside the strip move with the same duration, ending with the incoming
			// image at alpha 1 and scale 1.
			if (isScreenChange()) {
				selectBackground[currentPage / 2].addAction(Actions.alpha(0, timeEstimation));
				selectBackground[nextPage / 2].addAction(Actions.parallel(Actions.scaleTo(
						1, 1, timeEstimation), Actions.alpha(1, timeEstimation)));
			}
		}
	}

	private void initLevelGroup() {
		// The same 32 is kept in GroupX, which updateCurrentPage and upDateRect use to place the
		// strip and its culling rectangle.
		GroupX = 32;
		mSelectGroup = new SelectGroup(stage, 32,207, pageCnt,game);
		selectLevelGroup = mSelectGroup.getGroup();
		// Culling rectangle in strip coordinates; upDateRect moves it every frame so only children
		// inside the visible screen are drawn.
		rect = new Rectangle(0, 0, FullSceenWidth, FullSceenHeight);
		selectLevelGroup.setCullingArea(rect);
	}

	public void upDateRect() {
		// A strip X of -p * FullSceenWidth + 32 gives a rectangle starting at p * FullSceenWidth,
		// the left edge of page p; during a drag it follows the strip's current position.
		rect.set(GroupX - selectLevelGroup.getX(), 0, FullSceenWidth, FullSceenHeight);
	}

	public void updateTotelStar() {
		FontActors.updateStarCnt();
	}

	public void updateLevelSelectActor(int cnt) {
		 mSelectGroup.resetSelectLevelActor(cnt);
	}
	public void updateLevelGroupLock(){
		 mSelectGroup.updateLevelGroupLock();
	}

	@Override
	public void render(float delta) {
		updateUi();
		upDateRect();
		game.updateAllData();
		stage.getCamera().update();
		
		// The sprite batch comes from game, so its projection is set from this stage's camera each
		// frame before drawing.
		game.spritebatch.setProjectionMatrix(stage.getCamera().combined);
		stage.act();
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
	}

	public ZStage getStage() {
		return stage;
	}

	@Override
	public void dispose() {

	}

	@Override
	public void hide() {

	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void show() {
		// Re-adds the voice actor, then routes input to the stage first and to this screen second
		// so keyUp receives the BACK key.
		voiceButtonIn();
		InputMultiplexer inputMultiplexer = new InputMultiplexer();
		inputMultiplexer.addProcessor(stage);
		inputMultiplexer.addProcessor(this);
		Gdx.input.setInputProcessor(inputMultiplexer);

		isUpDataEnergyCnt = true;


	}

	@Override
	public boolean keyDown(int keycode) {
		return true;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		// BACK closes the top layer reported by the stage's PageOut: NONE means nothing is open,
		// so the game returns to the main screen; otherwise the matching group is paged out.
		if (keycode == Input.Keys.BACK) {
			// When screenKind is state_Loading the key is passed on without action.
			if (game != null && game.screenKind == MyGame.state_Loading)
				return false;
			// While Platform reports its small full-screen view, BACK only sends message 16 to the
			// platform handler and the stage's layers are left alone.
			if(Platform.isFullScreenSmallShowing()){
				Platform.getHandler(Platform.getActivity()).sendEmptyMessage(16);
				return false;
			}else{
				MyGame.playSound("sound/button.ogg");
			}
			ZStage.KindOfScreen kindOfScreen = stage.PageOut();
			if (kindOfScreen == ZStage.KindOfScreen.NONE) {
				 game.gotoMainScreen();
			}
			else if (kindOfScreen == ZStage.KindOfScreen.SHOP) {
				game.shopGroup.PageOut();
			}
			else if (kindOfScreen == ZStage.KindOfScreen.LEVELHINT) {
				 game.playHintGroup.PageOut();
			}
			else if(kindOfScreen == ZStage.KindOfScreen.HEARTADD) {
				game.playHintGroup.HeartAddPageOut();
			}
		}
		return false;
	}



	

	/**
	 * Touch callbacks return false, leaving all touch handling to the stage's actors.
	 */
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amount) {
		return false;
	}

}
