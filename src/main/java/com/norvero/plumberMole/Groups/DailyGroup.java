/*
 * Builds the daily-login reward panel: seven reward slots (six diamond slots and a final bomb
 * slot), a receive button with its label, a close button and a count label. The constructor lays
 * everything out and calls init, which parks the panel above the screen. PageIn drops the panel in
 * and pops up the receive button, which sits on the stage rather than inside the group.
 * setCurrentDay shades the days already reached, stores the week slot and makes today's slot pulse
 * and accept taps. PageOut closes the panel; when accepting, it grants the gift through getDayGift
 * and advances the day. currentDay and isDailyRewardGot are shared by all of these, and
 * setIsDailyRewardGot also writes the flag to Settings.data.
 */
package com.norvero.plumberMole.Groups;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.norvero.plumberMole.fontActors.dailyRewardFont;
import com.norvero.plumberMole.resource.Resource;
import com.norvero.plumberMole.scene.MyGame;
import com.norvero.plumberMole.util.FlurryCounter;
import com.norvero.plumberMole.util.Settings;
import com.norvero.plumberMole.util.ZStage;

public class DailyGroup {
	private ZStage stage;
	private MyGame game;
	private Group group;
	private Image recieveButton;
	private Image recieveFont;
	private Image dailyBack;
	private Image cancleButton;
	/**
	 * One image per week slot, indexed 0 to 6; the index is what currentDay selects.
	 */
	private Image[] weekReward;
	/**
	 * Translucent overlays, one per slot; setCurrentDay adds them to the group only for days
	 * already reached.
	 */
	private Image[] darkBack;
	private Image currentReward;	
	private dailyRewardFont dailyFont;
	
	/**
	 * Week slot index, set from loginDays % 7 in setCurrentDay and used to index weekReward and
	 * getDayGift.
	 */
	private int currentDay;
	/**
	 * Once true, setCurrentDay no longer makes the current slot pulse, and PageOut's receive path
	 * plays no reward sound.
	 */
	private boolean isDailyRewardGot;
	private InputListener inputListener;

	public DailyGroup(ZStage stage, MyGame Zgame) {
		game = Zgame;
		currentDay = 0;
		isDailyRewardGot = false;
		this.stage = stage;

		weekReward = new Image[7];

		recieveButton = new Image(Resource.backAsset.findRegion("buttonBack"));
		recieveFont = new Image(Resource.backAsset.findRegion("recieve"));
		
		dailyBack = new Image(Resource.backAsset.findRegion("dailyBack"));
		cancleButton = new Image(Resource.backAsset.findRegion("cancleButton"));

		weekReward[6] = new Image(Resource.backAsset.findRegion("dailyBomb"));
		weekReward[1] = new Image(Resource.backAsset.findRegion("dailyDiamont"));
		weekReward[0] = new Image(Resource.backAsset.findRegion("dailyDiamont"));
		weekReward[2] = new Image(Resource.backAsset.findRegion("dailyDiamont"));
		weekReward[3] = new Image(Resource.backAsset.findRegion("dailyDiamont"));
		weekReward[4] = new Image(Resource.backAsset.findRegion("dailyDiamont"));
		weekReward[5] = new Image(Resource.backAsset.findRegion("dailyDiamont"));
		
		
		// Centres the panel horizontally about x = 240, with its bottom edge at y = 300.
		dailyBack.setPosition(240 - dailyBack.getWidth()/2, 300);
		weekReward[0].setPosition(67,455);

		// The top row holds four slots from x = 67 and the bottom row holds three from x = 105,
		// each a slot width plus 7 apart. For a slot 80 wide, slot 1 lands at 80 + 74 = 154, which
		// matches 67 + 80 + 7.
		weekReward[1].setPosition(weekReward[0].getWidth() + 74, 455);
		weekReward[2].setPosition(weekReward[0].getWidth() * 2 + 67 + 7 * 2, 455);
		weekReward[3].setPosition(weekReward[0].getWidth() * 3 + 67 + 7 * 3, 455);
		weekReward[4].setPosition(105, 342);
		weekReward[5].setPosition(weekReward[0].getWidth() * 1 + 105 + 7 * 1, 342);
		weekReward[6].setPosition(weekReward[0].getWidth() * 2 + 105 + 7 * 2, 342);
		
		for (int i = 0; i < 7; i++) {
			// A centred origin makes the pulse in setCurrentDay grow from the middle of the slot.
			weekReward[i].setOrigin(weekReward[i].getWidth() / 2, weekReward[i].getHeight() / 2);
		}
		
		darkBack = new Image[7];
		for (int i = 0; i < 7; i++) {
			darkBack[i] = new Image(Resource.backAsset.findRegion("DarkBack"));
			// An alpha of 0.6 lets the reached slot still show through its shade.
			darkBack[i].getColor().a = 0.6f;
			// The overlay for slot 6 is shifted 9 to the right of its image. Every overlay takes
			// slot 0's size.
			if (i == 6) darkBack[i].setPosition(weekReward[i].getX() + 9, weekReward[i].getY());
			else darkBack[i].setPosition(weekReward[i].getX() , weekReward[i].getY());
			darkBack[i].setSize(weekReward[0].getWidth(), weekReward[0].getHeight());
		}
		
		cancleButton.setSize(75, 75);
		// Places the close button over the panel's top-right corner, reaching 15 past the right
		// edge and 10 above the top.
		cancleButton.setPosition(dailyBack.getX() + dailyBack.getWidth() -  cancleButton.getWidth() + 15,
								 dailyBack.getY() + dailyBack.getHeight() - cancleButton.getHeight() + 10);	
		
		group = new Group();
		group.addActor(dailyBack);
		group.addActor(cancleButton);
		
		recieveButton.setSize(170, 60);
		// The button hangs 5 below the panel and stays out of the group. PageIn adds it straight
		// to the stage, so it ignores the group's drop and is scaled on its own.
		recieveButton.setPosition(240 - recieveButton.getWidth() / 2, dailyBack.getY() - 5 - recieveButton.getHeight());
		recieveFont.setPosition(recieveButton.getX() + (recieveButton.getWidth() - recieveFont.getWidth()) / 2, recieveButton.getY() + 20);
		
		recieveButton.setOrigin(recieveButton.getWidth() / 2, recieveButton.getHeight() / 2);
		recieveFont.setOrigin(recieveFont.getWidth() / 2, recieveFont.getHeight() / 2);
		
		// Slots are added after the background so they draw over it. The shades added later in
		// setCurrentDay draw over the slots.
		for (int i = 0; i < 7; i++) group.addActor(weekReward[i]);		
		
		dailyFont = new dailyRewardFont();
		group.addActor(dailyFont);

		// init runs before the origin is set. With the origin at the panel's centre, the scale-out
		// in PageOut shrinks toward that centre.
		init();
		group.setOrigin(dailyBack.getX() + dailyBack.getWidth() / 2, dailyBack.getY() + dailyBack.getHeight() / 2);
		// A single listener is shared and attached to today's slot in setCurrentDay. Tapping the
		// pulsing reward acts like the receive button, but with no check that the release stays
		// inside the slot.
		inputListener = new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				recieveButton.setScale(1.1f);
				MyGame.playSound("sound/button.ogg");
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				recieveButton.setScale(1f);
				if (!isDailyRewardGot){
					MyGame.playSound("sound/toolGot.ogg");
					PageOut(true , true);
				}
				else PageOut(true, false);
			}
		};
		addListener();
	}

	/**
	 * Passing true greys the receive button and removes its listeners. Passing false only clears
	 * the flags and does not restore the button.
	 */
	public void setIsDailyRewardGot(boolean ok){
		if(ok){
			setRecieveButtonGray();
		}
		Settings.data.isGotDalyGiftTime = ok;
		isDailyRewardGot = ok;
	}
	
	/**
	 * loginDays counts consecutive days; the first loginDays slots are shaded as already reached.
	 */
	public void setCurrentDay(int loginDays){
		//已达到天数的信息
		for(int i = 0; i < loginDays; i++) this.group.addActor(darkBack[i]) ;
		
		//已连续登陆的天数
		dailyFont.setRewardCnt(loginDays);
		
		// Wraps to the week slot; for example, loginDays 7 gives slot 0 while 7 is still the count
		// shown.
		currentDay = loginDays % 7;
				
		// currentDay is already reduced mod 7, so the second % 7 leaves it unchanged.
		Settings.data.continueLoginDays = this.currentDay % 7;
		//如果达到的天数小于可以拿到的天数，那么就添加相对的动画
		if(currentDay < 7 && !isDailyRewardGot){
			// clear() drops the slot's earlier actions and listeners, so repeated calls do not
			// stack pulses or duplicate the shared listener.
			weekReward[currentDay].clear();
			weekReward[currentDay].addAction(forever(sequence(scaleTo(1.2f,1.2f,1f),scaleTo(1f,1f,1f))));
			weekReward[currentDay].addListener(inputListener);
		}
	} 
	
	private void addListener(){
		recieveButton.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				recieveButton.setScale(1.1f);
				recieveFont.setScale(1.1f);
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				recieveButton.setScale(1f);
				recieveFont.setScale(1f);
				// touchDown returns true so this actor receives touchUp. Releasing outside the
				// button's bounds cancels the tap.
				if (x < 0 || y < 0 || x > recieveButton.getWidth() || y > recieveButton.getHeight()) return ;
				if (!isDailyRewardGot){
					MyGame.playSound("sound/toolGot.ogg");
					PageOut(true , true);
				}
				else PageOut(true, false);
			}
		});
		recieveFont.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				recieveButton.setScale(1.1f);
				recieveFont.setScale(1.1f);
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				recieveButton.setScale(1f);
				recieveFont.setScale(1f);
				// The label's own coordinates are moved to the button's, which the check measures.
				x += recieveFont.getX() - recieveButton.getX();
				y += recieveFont.getY() - recieveButton.getY();
				if (x < 0 || y < 0 || x > recieveButton.getWidth() || y > recieveButton.getHeight()) return ;
				if (!isDailyRewardGot){
					MyGame.playSound("sound/toolGot.ogg");
					PageOut(true , true);
				}
				else PageOut(true, false);
			}
		});
		cancleButton.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				cancleButton.setScale(1.1f);
				// The close button plays a click on press and, on release inside its bounds,
				// closes the panel without accepting.
				MyGame.playSound("sound/button.ogg");
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				cancleButton.setScale(1f);
				if (x < 0 || y < 0 || x > cancleButton.getWidth() || y > cancleButton.getHeight()) return ;
				PageOut(true, false); 
			}
		});
	}
	
	private void init(){
		// Offsets the group so the panel's bottom edge sits at fullScreenHeight, just above the
		// visible area. PageIn's moveTo back to 0 restores the layout. The button and label start
		// at scale 0 so they can pop in.
		group.setPosition(0, MyGame.fullScreenHeight - dailyBack.getY());
		
		group.setScale(1f);
		recieveButton.setScale(0f);
		recieveFont.setScale(0f);
	}
	
	public void PageIn(){
		MyGame.playSound("sound/flameComeOut.ogg");
		
		// The panel overshoots 50 below its rest place, bounces 25 above it and settles at 0, all
		// within 0.3 s.
		group.addAction(sequence(moveTo(0, -50, 0.2f)
				, moveTo(0, 25, 0.05f)
				, moveTo(0, 0, 0.05f)));
		
		stage.PageIn(ZStage.KindOfScreen.DAILY);
		
		stage.addActor(group);
		// The button and label are added after the group so they draw on top of it.
		stage.addActor(recieveButton);
		stage.addActor(recieveFont);
		// The 0.2 s delay matches the panel's drop before the button grows to 1.1 and settles at
		// 1.
		recieveButton.addAction(sequence(delay(0.2f)
				,scaleTo(1.1f, 1.1f, 0.2f)
				,scaleTo(1.0f, 1.0f, 0.05f)));
		recieveFont.addAction(sequence(delay(0.2f)
				,scaleTo(1.1f, 1.1f, 0.2f)
				,scaleTo(1.0f, 1.0f, 0.05f)));
	}
	
	public void getDayGift(int day) { //通过比较currentDay拿到了指定的每个礼物
		// Slots 0 to 5 add the diamond count stored for that day in dailyFont.dalyGiftCnt. Slot 6
		// grants one of each free item. Any other value grants nothing.
		if (day < 6) game.shopGroup.addDiamonts(dailyFont.dalyGiftCnt[day]);
		else if (day == 6) {
			game.shopGroup.addBoundFree(1);
			game.shopGroup.addDelayFree(1);
		}
	}
	
	public void PageOut(boolean isHasPage ,boolean isAccept){
		// isHasPage decides whether the stage's paged state is closed as well.
		if (isHasPage) stage.PageOut();
		if (isAccept) {
			// The flag is set before setCurrentDay below, so the next day's slot does not start
			// pulsing or take taps after the claim.
			this.setIsDailyRewardGot(true);
			if (currentDay < 7){//如果有礼物
				FlurryCounter.flurryLog_dailyReward(Settings.data.totleContinueLoginDays + "" , "null");
				
				getDayGift(currentDay);
				game.getMainMenuScene().setIsDailyGiftGot(true);

				// Stops the pulse and resets the scale. A copy of the slot image then grows to 2x
				// while fading out over 0.3 s and removes itself.
				weekReward[currentDay].clear();
		        weekReward[currentDay].setScale(1f);
		        currentReward = new Image(weekReward[currentDay].getDrawable());
		        currentReward.setPosition(weekReward[currentDay].getX(), weekReward[currentDay].getY());
		        currentReward.setOrigin(currentReward.getWidth()/2, currentReward.getHeight()/2);
		    
				stage.addActor(currentReward);
		        
				currentReward.addAction(sequence(parallel(scaleTo(2f, 2f, 0.3f), fadeOut(0.3f)),
							run(new Runnable() {
								@Override
								public void run() {
									currentReward.remove();
								}
							})));
				
				// The analytics call above logs the total before this increment.
				// setCurrentDay(currentDay + 1) shades the claimed slot. For example, from slot 6
				// the call setCurrentDay(7) shades all seven and stores slot 0.
				Settings.data.totleContinueLoginDays++;//先+1！
				setCurrentDay(currentDay + 1);
			}
			// The accept path waits an extra 0.2 s before removal. init resets the position and
			// scales first, so the next PageIn again starts above the screen.
			group.addAction(sequence(scaleTo(0f , 0f, 0.1f)
									,delay(0.2f)
									,run(new Runnable() {						
										@Override
										public void run() {
											init();
											group.remove();
											recieveButton.remove();
											recieveFont.remove();
										}
									})));
			
			
		} else {
			group.addAction(sequence(scaleTo(0f , 0f, 0.1f)
			,run(new Runnable() {						
				@Override
				public void run() {
					init();
					group.remove();
					recieveButton.remove();
					recieveFont.remove();
				}
			})));
		}
		// The button and label live on the stage, so they are shrunk separately in both paths.
		recieveButton.addAction(scaleTo(0f ,0f, 0.1f));
		recieveFont.addAction(scaleTo(0f ,0f, 0.1f));
	}
	
    /**
     * false stops today's slot from pulsing and taking taps, then greys the receive button. true
     * does nothing. The range check guards the array index.
     */
    public void setIsOnline(boolean b) {
        if (!b){
            if (currentDay >= 0 && currentDay < 7) weekReward[currentDay].clear();
            setRecieveButtonGray();
        }
    }
    
    /**
     * clearListeners makes the greyed button and label ignore taps.
     */
    private void setRecieveButtonGray() {
        recieveButton.setColor(Color.GRAY);
        recieveButton.clearListeners();
        recieveFont.setColor(Color.GRAY);
        recieveFont.clearListeners();
    }
}
