/*
 * Builds and runs a two-tab store panel as one scene2d Group. One tab lists six diamond packs that
 * hand off to game.context.purchase; the other lists tool rows paid for with the diamond balance
 * kept in MyGame.preference. The constructor runs init to create every actor, places the fixed
 * frame, shows the diamond tab and wires the listeners. The panel stays at scale zero until PageIn
 * adds it to a stage and grows it, and PageOut shrinks and detaches it. Tab switching goes through
 * judegeIsMagic, and every balance change, grant or energy buy raises updateShop, which
 * getIsUpdateShop exposes until setIsUpdateShopFalse clears it.
 */
package com.norvero.plumberMole.Groups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.norvero.plumberMole.actors.NumberViewActor;
import com.norvero.plumberMole.resource.Resource;
import com.norvero.plumberMole.scene.LevelSelectScene;
import com.norvero.plumberMole.scene.MyGame;
import com.norvero.plumberMole.util.FlurryCounter;
import com.norvero.plumberMole.util.Settings;
import com.norvero.plumberMole.util.ZStage;

/**
 * Instances keep their actors between openings; PageIn and PageOut only attach, scale and detach
 * the same group.
 */
public class Shop {
	private Group shopgroup;
	/**
	 * Stage set by PageIn; the cancel and energy listeners use it, so they rely on PageIn having
	 * run first.
	 */
	private ZStage stage;
	private Image shopback;
	private Image shopcancel;
	private Image diamondbackbar;
	private Image backback;
	private Image diamondsback;
	private Image diamondsBackPushDown;
	private Image magicsback;
	private Image magicsbackPushDown;
	/**
	 * Diamond pack rows, from index 0 at the bottom (y 38) to index 5 at the top (y 463); row x
	 * sends purchase(5 - x).
	 */
	private ShopItem diamontItem[];
	/**
	 * Tool rows that share the pack rows' positions; index 0 is never created and stays null, so
	 * every loop over this array checks for null.
	 */
	private ShopItem toolItem[];
	/**
	 * Owned-count badges for tool rows 3, 4 and 5, stored at indexes 0, 1 and 2.
	 */
	private NumberViewActor toolNum[];
	private Label diamontCnt;
	/**
	 * Reused buffer the balance label reads from, refilled by updateDiamontCnt instead of building
	 * a new string each time.
	 */
	private StringBuilder strDiamont;
	/**
	 * Diamond amount per pack row, shown in that row's text; index 0 holds the largest.
	 */
	public int diamontCounts[];
	/**
	 * Diamond cost per tool row; rows 3 to 5 are charged through addDiamonts, and slot 0 has no
	 * row.
	 */
	public int toolPrice[];
	private MyGame game;
	/**
	 * Remembers whether PageIn paused the game, so PageOut resumes it only in that case.
	 */
	private boolean isGamePause=false;
	/**
	 * Raised when the cancel button is released inside its bounds; nothing in this class lowers it
	 * again.
	 */
	private boolean isExit;
	public Group getGroup(){
		return shopgroup;
	}
	public boolean getIsExit(){
		return isExit;
	}
	/**
	 * True while the tool tab is showing, false while the diamond tab is showing.
	 */
	private boolean isMagic;
	private int shopItemCnt;
	/**
	 * Creates all actors and tables, so it must run before anything touches shopgroup or the item
	 * arrays; the constructor calls it first. Row text sizes are multiplied by
	 * shopdigimonFontScale, so the two scale arguments of price text become 0.37 * 1.5 = 0.555 and
	 * 0.7 * 1.5 = 1.05.
	 */
	private void init(){
		shopback = new Image(Resource.backAsset.findRegion("shopback"));
		shopcancel = new Image(Resource.backAsset.findRegion("backToMainButton"));
		diamondbackbar=new Image(Resource.backAsset.findRegion("diamondBackBar"));
		backback=new Image(Resource.backAsset.findRegion("backback"));
		diamondsback=new Image(Resource.backAsset.findRegion("diamondsback"));
		diamondsBackPushDown=new Image(Resource.backAsset.findRegion("diamondsback0"));
		magicsback=new Image(Resource.backAsset.findRegion("magicsback"));
		magicsbackPushDown=new Image(Resource.backAsset.findRegion("magicsback0"));
		shopgroup=new Group();
		shopItemCnt=6;
		diamontItem=new ShopItem[shopItemCnt];
		toolItem=new ShopItem[shopItemCnt];
		toolNum=new NumberViewActor[3];
		strDiamont=new StringBuilder();
		Label.LabelStyle shopMoneyLabel=new Label.LabelStyle(MyGame.font1, Color.WHITE);
		diamontCnt=new Label(strDiamont, shopMoneyLabel);
		diamontCounts=new int[shopItemCnt];
		diamontCounts[0]=2100;
		diamontCounts[1]=1020;
		diamontCounts[2]=390;
		diamontCounts[3]=180;
		diamontCounts[4]=78;
		diamontCounts[5]=30;
		toolPrice=new int[shopItemCnt];
		toolPrice[0]=0;
		toolPrice[1]=60;
		toolPrice[2]=20;
		toolPrice[3]=7;
		toolPrice[4]=6;
		toolPrice[5]=6;
		float shopdigimonFontScale=1.5f;
		// Each pass builds row x of both tabs at the same spot: y = 38 + 85 * x puts row 2 at 208.
		// The icon region is "diamond" + (6 - x), so row 0 uses diamond6 and row 5 uses diamond1.
		for(int x=0;x<shopItemCnt;x++){
			diamontItem[x]=new ShopItem(Resource.backAsset.findRegion("diamond"+(shopItemCnt-x)),42, 38);
			diamontItem[x].getGroup().setPosition(40, 38+85*x);
			diamontItem[x].getGroup().setSize(diamontItem[x].getWidth(), diamontItem[x].getHeight());
			// Origin at half height makes the vertical scale-in animation open the row from its
			// middle rather than its bottom edge.
			diamontItem[x].getGroup().setOriginY(diamontItem[x].getGroup().getHeight()/2);
			// Every pack row except the top one (index 5) gets setAdFree.
			if(x<5){
				diamontItem[x].setAdFree();
			}
			// Row 0 gets only diamond text; no tool item is made for it, which is why toolItem[0]
			// stays null.
			if(x==0){
				diamontItem[x].setWords("Chest of diamonds", MyGame.font2, 95, 36, 0.3f*shopdigimonFontScale, 0.6f*shopdigimonFontScale);
				diamontItem[x].setWords(" "+diamontCounts[x]+"  diamonds", MyGame.font1, 97, 9, 
						0.37f*shopdigimonFontScale, 0.42f*shopdigimonFontScale);
				diamontItem[x].setWords("$99.99", MyGame.font1, 260, 25, 
						0.37f*shopdigimonFontScale, 0.7f*shopdigimonFontScale);
			}else if(x==1){
				toolItem[x]=new ShopItem(Resource.backAsset.findRegion("addAllEnergy"),42, 38);
				toolItem[x].setWords("Add 3 more\nlives", MyGame.font2, 100,0 , 0.55f, 0.6f);
				toolItem[x].setWords(""+toolPrice[x],MyGame.font1,295,25, 
						0.37f*shopdigimonFontScale, 0.7f*shopdigimonFontScale);
				diamontItem[x].setWords("Bags of diamonds", MyGame.font2, 100, 36, 0.3f*shopdigimonFontScale, 0.6f*shopdigimonFontScale);
				diamontItem[x].setWords(" "+diamontCounts[x]+"  diamonds", MyGame.font1, 97, 9,
						0.37f*shopdigimonFontScale, 0.42f*shopdigimonFontScale);
				diamontItem[x].setWords("$49.99", MyGame.font1, 260, 25, 
						0.37f*shopdigimonFontScale, 0.7f*shopdigimonFontScale);
			}else if(x==2){
				toolItem[x]=new ShopItem(Resource.backAsset.findRegion("addCurrentEnergy"),42, 38);
				toolItem[x].setWords("Refill to max\nlives", MyGame.font2, 102, 0, 0.55f, 0.6f);
				toolItem[x].setWords(""+toolPrice[x],MyGame.font1,295,25
						,0.37f*shopdigimonFontScale, 0.7f*shopdigimonFontScale);
				diamontItem[x].setWords("Bag of diamonds", MyGame.font2, 102, 36, 0.3f*shopdigimonFontScale, 0.6f*shopdigimonFontScale);
				diamontItem[x].setWords(" "+diamontCounts[x]+"  diamonds", MyGame.font1, 97, 9,
						0.37f*shopdigimonFontScale, 0.42f*shopdigimonFontScale);
				diamontItem[x].setWords("$19.99", MyGame.font1, 260, 25
						, 0.37f*shopdigimonFontScale,0.7f*shopdigimonFontScale);
			}else if(x==3){
				toolItem[x]=new ShopItem(Resource.backAsset.findRegion("declayMagic"),42, 38);
				toolItem[x].setWords("Extend 10 mo-\nre seconds", MyGame.font2, 95, 0, 0.55f, 0.6f);
				toolItem[x].setWords(""+toolPrice[x],MyGame.font1,295,25
						,0.37f*shopdigimonFontScale, 0.7f*shopdigimonFontScale);
				diamontItem[x].setWords("Stack of diamonds", MyGame.font2, 95, 36, 0.3f*shopdigimonFontScale, 0.6f*shopdigimonFontScale);
				diamontItem[x].setWords(" "+diamontCounts[x]+"  diamonds", MyGame.font1, 97, 9,
						0.37f*shopdigimonFontScale, 0.42f*shopdigimonFontScale);
				diamontItem[x].setWords("$9.99", MyGame.font1, 260, 25, 
						0.37f*shopdigimonFontScale, 0.7f*shopdigimonFontScale);
			}else if(x==4){
				toolItem[x]=new ShopItem(Resource.backAsset.findRegion("freezeMagic"),42, 38);
				toolItem[x].setWords("Freeze the w-\nater for 10s", MyGame.font2, 95, 0, 0.55f, 0.6f);
				toolItem[x].setWords(""+toolPrice[x],MyGame.font1,295,30, 
						0.37f*shopdigimonFontScale, 0.7f*shopdigimonFontScale);
				diamontItem[x].setWords("Many of diamonds", MyGame.font2, 95, 36, 0.3f*shopdigimonFontScale, 0.6f*shopdigimonFontScale);
				diamontItem[x].setWords("  "+diamontCounts[x]+"  diamonds", MyGame.font1, 97, 9, 
						0.37f*shopdigimonFontScale, 0.42f*shopdigimonFontScale);
				diamontItem[x].setWords("$4.99", MyGame.font1, 260, 25,
						0.37f*shopdigimonFontScale, 0.7f*shopdigimonFontScale);
			}else if(x==5){
				toolItem[x]=new ShopItem(Resource.backAsset.findRegion("boudMagic"),42, 38);
				toolItem[x].setWords("Bomb a desig-\nnated stone", MyGame.font2, 95, 0, 0.55f, 0.6f);
				toolItem[x].setWords(""+toolPrice[x],MyGame.font1,295,30, 
						0.37f*shopdigimonFontScale, 0.7f*shopdigimonFontScale);
				diamontItem[x].setWords("Some of diamonds", MyGame.font2, 95, 36, 0.3f*shopdigimonFontScale, 0.6f*shopdigimonFontScale);
				diamontItem[x].setWords("  "+diamontCounts[x]+"  diamonds", MyGame.font1, 97, 9, 
						0.37f*shopdigimonFontScale, 0.42f*shopdigimonFontScale);
				diamontItem[x].setWords("$1.99", MyGame.font1, 260, 25, 
						0.37f*shopdigimonFontScale, 0.7f*shopdigimonFontScale);
			}
			// Rows 1 to 5 all got a tool item in the chain above, so setDiamont never reaches a
			// null entry here.
			if(x>0){
				toolItem[x].setDiamont(260, 22);
			}
			// The null test skips row 0; the tool rows are shrunk to 0.9 and then given the item's
			// size, so the half-height origin below matches it.
			if(toolItem[x]!=null){
				toolItem[x].setItemSize(0.9f);
				toolItem[x].getGroup().setPosition(40, 38+85*x);
				toolItem[x].getGroup().setSize(toolItem[x].getWidth(), toolItem[x].getHeight());
				toolItem[x].getGroup().setOriginY(toolItem[x].getGroup().getHeight()/2);
			}
			if(x>=3){
				// owned-count badge on each magic tool
				toolNum[x-3]=new NumberViewActor();
				// Row 3 maps to badge 0 and declayMagicCount, row 4 to badge 1 and
				// freezeMagicCount, row 5 to badge 2 and boundMagicCount.
				if(x==3){
					toolNum[0].setNumber(MyGame.preference.getInteger(Settings.declayMagicCount));
				}else if(x==4){
					toolNum[1].setNumber(MyGame.preference.getInteger(Settings.freezeMagicCount));
				}else if(x==5){
					toolNum[2].setNumber(MyGame.preference.getInteger(Settings.boundMagicCount));
				}
				toolNum[x-3].setWordScale(0.5f);
				// Puts the badge over the icon's top-right corner so that it sticks out by a third
				// of its own size: with a 60-wide icon and a 30-wide badge, x = 60 - 20 = 40, so
				// the badge spans 40 to 70.
				toolNum[x-3].setPosition(toolItem[x].getToolWidth()-2*toolNum[x-3].getWidth()/3F, 
						toolItem[x].getToolHeight()-2*toolNum[x-3].getHeight()/3F);
				toolNum[x-3].updateWordsPosition();
				toolItem[x].getGroup().addActor(toolNum[x-3]);
			}
		}
		// Starts collapsed; PageIn scales it up to 1.
		shopgroup.setScale(0);
		updateShop=false;
		// When Settings.isMaxEnergyUsed() is true, row 1 is blanked with setNull from the start.
		if(Settings.isMaxEnergyUsed()){
			setToolXNull(1);
		}
	}
	/**
	 * Valid only for rows 1 to 5, because row 0 has no item.
	 */
	public void setToolXNull(int x){
		toolItem[x].setNull();
	}
	/**
	 * Switches tabs through the same animated path the tab buttons use; the tool purchase
	 * listeners call it with false when the balance is too low.
	 */
	public void setIsMagicShop(boolean ok){
		isMagic=ok;
		judegeIsMagic();
	}
	private void diamontsRemove(){
		for(int x=0;x<shopItemCnt;x++){
			diamontItem[x].getGroup().remove();
		}
	}
	private void toolsRemove(){
		for(int x=0;x<shopItemCnt;x++){
			if(toolItem[x]!=null){
				toolItem[x].getGroup().remove();
			}
		}
	}
	/**
	 * Re-adding each row moves it to the end of the group's children, so it draws over the
	 * background. Clearing actions first stops a half-finished animation left by an earlier
	 * switch. Rows start flat (scale Y 0) and open over 0.3 s after a delay of (5 - x) * 0.05 s,
	 * so the top row starts at once and row 0 waits 0.25 s.
	 */
	private void diamontsAdd(){
		for(int x=0;x<shopItemCnt;x++){
			shopgroup.addActor(diamontItem[x].getGroup());
			diamontItem[x].getGroup().clearActions();
			diamontItem[x].getGroup().setScale(1, 0);
			diamontItem[x].getGroup().addAction(Actions.sequence(Actions.delay((shopItemCnt-1-x)*0.05f),
					Actions.scaleTo(1, 1, 0.3f, Interpolation.sineIn)));
		}
	}
	/**
	 * Same staggered opening as diamontsAdd, skipping the null row 0.
	 */
	private void toolsAdd(){
		for(int x=0;x<shopItemCnt;x++){
			if(toolItem[x]!=null){
				shopgroup.addActor(toolItem[x].getGroup());
				toolItem[x].getGroup().clearActions();
				toolItem[x].getGroup().setScale(1, 0);
				toolItem[x].getGroup().addAction(Actions.sequence(Actions.delay((shopItemCnt-1-x)*0.05f),
						Actions.scaleTo(1, 1, 0.3f, Interpolation.sineIn)));
			}
		}
	}
	/**
	 * Makes the same tab swap as judegeIsMagic but only re-parents the rows, leaving their current
	 * scale and actions as they are, so no opening animation plays.
	 */
	private void judgeShop(){
		if(!isMagic){
			toolsRemove();
			for(int x=0;x<shopItemCnt;x++){
				shopgroup.addActor(diamontItem[x].getGroup());
			}
			diamondsback.remove();
			magicsbackPushDown.remove();
			shopgroup.addActor(diamondsBackPushDown);
			shopgroup.addActor(magicsback);
		}else{
			diamontsRemove();
			for(int x=0;x<shopItemCnt;x++){
				if(toolItem[x]!=null){
					shopgroup.addActor(toolItem[x].getGroup());
				}
			}
			shopgroup.addActor(diamondsback);
			shopgroup.addActor(magicsbackPushDown);
			diamondsBackPushDown.remove();
			magicsback.remove();
		}
		
	}
	/**
	 * Shows the pressed image of the active tab and the normal image of the other tab, which
	 * carries that tab's listener; the normal image of the active tab is removed so it cannot be
	 * tapped. Rows are added before the tab images, so the tabs draw above the rows.
	 */
	private void judegeIsMagic(){
		if(!isMagic){
			toolsRemove();
			diamontsAdd();
			diamondsback.remove();
			magicsbackPushDown.remove();
			shopgroup.addActor(diamondsBackPushDown);
			shopgroup.addActor(magicsback);
			
		}else{
			diamontsRemove();
			toolsAdd();
			shopgroup.addActor(diamondsback);
			shopgroup.addActor(magicsbackPushDown);
			diamondsBackPushDown.remove();
			magicsback.remove();
		}
	}
	/**
	 * Raised by PageIn, by successful balance changes, by grants and by energy buys; cleared only
	 * by init and setIsUpdateShopFalse.
	 */
	private boolean updateShop;
	public boolean getIsUpdateShop(){
		return updateShop;
	}
	public void setIsUpdateShopFalse(){
		updateShop=false;
	}
	/**
	 * Order matters here: init must create the actors before they are placed, and the background
	 * is added first so later children draw above it. Tab images are only positioned here;
	 * judegeIsMagic adds them after isMagic is set to false, so the diamond tab shows first.
	 */
	public Shop(MyGame thegame){
		game=thegame;
		init();
		shopgroup.setPosition(35, 103);
		shopgroup.addActor(shopback);
		shopgroup.addActor(shopcancel);
		shopcancel.setPosition(-5, -34);
		shopgroup.addActor(diamondbackbar);
		diamondbackbar.setPosition(-13, 614);
		shopgroup.addActor(backback);
		backback.setPosition(56, 549);
		diamondsback.setPosition(57, 551);
		// Pressed images sit 4 right and 3 up from their normal tab, so a tab looks pushed in when
		// it is active.
		diamondsBackPushDown.setPosition(diamondsback.getX()+4, diamondsback.getY()+3);
		magicsback.setPosition(200, 551);
		magicsbackPushDown.setPosition(magicsback.getX()+4, magicsback.getY()+3);
		isMagic=false;
		diamontCnt.setPosition(47, 635);
		shopgroup.addActor(diamontCnt);
		diamontCnt.setFontScale(0.675f);
		updateDiamontCnt();
		judegeIsMagic();
		addListener();
	}
	
	/**
	 * Clears and refills the shared buffer from the stored "diamondCount" value, then hands it to
	 * setText so the label shows the new balance.
	 */
	private void updateDiamontCnt() {
		strDiamont.setLength(0);
		strDiamont.append(MyGame.preference.getInteger("diamondCount"));
		diamontCnt.setText(strDiamont);
	}
	private void addListener() {
		// Origin at the centre so the press scale shrinks the button around its middle.
		shopcancel.setOrigin(shopcancel.getWidth()/2, shopcancel.getHeight()/2);
		shopcancel.addListener(new InputListener(){
			public boolean touchDown(InputEvent event,float x,float y,int pointer
					,int button){
				shopcancel.setScale(LevelSelectScene.SCALEDSIZE);
				MyGame.playSound("sound/button.ogg");
				return true;
			}
			public void touchUp(InputEvent event,float x,float y,int pointer,int button){
				shopcancel.setScale(1);
				// The release counts only inside the button's own bounds, in its local
				// coordinates, so dragging off before lifting cancels the exit.
				if(!(x<0||y<0||x>shopcancel.getWidth()||y>shopcancel.getHeight())){
					isExit=true;
					stage.PageOut();
					PageOut();
				}
			}
		});
		diamondsback.setOrigin(diamondsback.getWidth()/2, diamondsback.getHeight()/2);
		diamondsback.addListener(new InputListener(){
			public boolean touchDown(InputEvent event,float x,float y,int pointer
					,int button){
				// Accepting the touch only while the other tab is active means touchUp never fires
				// for a tab that is already showing, because scene2d sends touchUp only after
				// touchDown returns true.
				if(isMagic){
					diamondsback.setScale(LevelSelectScene.SCALEDSIZE);
					MyGame.playSound("sound/button.ogg");
					return true;
				}
				return false;
			}
			public void touchUp(InputEvent event,float x,float y,int pointer,int button){
				diamondsback.setScale(1);
				if(!(x<0||y<0||x>diamondsback.getWidth()||y>diamondsback.getHeight())){
					isMagic=false;
					judegeIsMagic();
				}
			}
		});
		magicsback.setOrigin(magicsback.getWidth()/2, magicsback.getHeight()/2);
		magicsback.addListener(new InputListener(){
			public boolean touchDown(InputEvent event,float x,float y,int pointer
					,int button){
				if(!isMagic){
					MyGame.playSound("sound/button.ogg");
					magicsback.setScale(LevelSelectScene.SCALEDSIZE);
					return true;
				}
				return false;
			}
			public void touchUp(InputEvent event,float x,float y,int pointer,int button){
				magicsback.setScale(1);
				if(!(x<0||y<0||x>magicsback.getWidth()||y>magicsback.getHeight())){
					isMagic=true;
					judegeIsMagic();
				}
			}
		});
		// Capture listeners on the row group get the touch before any child does, so the whole row
		// acts as one button. Row 1 buys extra lives through heartAddGroup, which is handed the
		// current stage first; removeMaxAddEnergy is then called if Settings.isMaxEnergyUsed()
		// reports true.
		toolItem[1].getGroup().addCaptureListener(new InputListener(){
			public boolean touchDown(InputEvent event,float x,float y,int pointer
					,int button){
				toolItem[1].setPriceBackScale(1.1f);
				return true;
			}
			public void touchUp(InputEvent event,float x,float y,int pointer,int button){
				toolItem[1].setPriceBackScale(1.0f);
				if(!(x<0||y<0||x>toolItem[1].getWidth()||y>toolItem[1].getHeight())){
					game.heartAddGroup.setStage(stage);
					game.heartAddGroup.buyExtraEnergy();
					updateShop=true;
					if (Settings.isMaxEnergyUsed()) game.heartAddGroup.removeMaxAddEnergy();
				}
			}
			public void touchDragged(InputEvent event,float x,float y,int pointer){
				
			}
		});
		// Row 2 refills lives through heartAddGroup.buyFullEnergy; no balance check is done in
		// this listener.
		toolItem[2].getGroup().addCaptureListener(new InputListener(){
			public boolean touchDown(InputEvent event,float x,float y,int pointer
					,int button){
				toolItem[2].setPriceBackScale(1.1f);
				return true;
			}
			public void touchUp(InputEvent event,float x,float y,int pointer,int button){
				toolItem[2].setPriceBackScale(1.0f);
				if(!(x<0||y<0||x>toolItem[2].getWidth()||y>toolItem[2].getHeight())){
					game.heartAddGroup.setStage(stage);
					game.heartAddGroup.buyFullEnergy();
					updateShop=true;
				}
			}
			public void touchDragged(InputEvent event,float x,float y,int pointer){
				
			}
		});
		// Tool purchase: addDiamonts with the negated price charges only if the balance stays at
		// or above zero. With 10 diamonds and price 7 the balance becomes 3 and declayMagicCount
		// goes up by one; with 5 diamonds, 5 - 7 = -2 fails and the shop switches to the diamond
		// tab instead.
		toolItem[3].getGroup().addCaptureListener(new InputListener(){
			public boolean touchDown(InputEvent event,float x,float y,int pointer
					,int button){
				toolItem[3].setPriceBackScale(1.1f);
				return true;
			}
			public void touchUp(InputEvent event,float x,float y,int pointer,int button){
				toolItem[3].setPriceBackScale(1.0f);
				if(!(x<0||y<0||x>toolItem[3].getWidth()||y>toolItem[3].getHeight())){
					// The badge number is not changed in this listener; it catches up when
					// updateData runs.
					if(addDiamonts(-toolPrice[3])){
						FlurryCounter.flurryLog_toolBug("delay_10s_Tool", "null");
						MyGame.playSound("sound/toolGot.ogg");
						MyGame.preference.putInteger(Settings.declayMagicCount, 
								MyGame.preference.getInteger(Settings.declayMagicCount)+1);
						MyGame.preference.flush();
					}else{
						setIsMagicShop(false);
					}
					
				}
			}
			public void touchDragged(InputEvent event,float x,float y,int pointer){
				
			}
		});
		// Same flow as row 3, with price 6 and freezeMagicCount.
		toolItem[4].getGroup().addCaptureListener(new InputListener(){
			public boolean touchDown(InputEvent event,float x,float y,int pointer
					,int button){
				toolItem[4].setPriceBackScale(1.1f);
				return true;
			}
			public void touchUp(InputEvent event,float x,float y,int pointer,int button){
				toolItem[4].setPriceBackScale(1.0f);
				if(!(x<0||y<0||x>toolItem[4].getWidth()||y>toolItem[4].getHeight())){
					if(addDiamonts(-toolPrice[4])){
						FlurryCounter.flurryLog_toolBug("freeze_water_Tool", "null");
						MyGame.playSound("sound/toolGot.ogg");
						MyGame.preference.putInteger(Settings.freezeMagicCount, 
								MyGame.preference.getInteger(Settings.freezeMagicCount)+1);
						MyGame.preference.flush();
					}else{
						setIsMagicShop(false);
					}
					
				}
			}
			public void touchDragged(InputEvent event,float x,float y,int pointer){
				
			}
		});
		// Same flow as row 3, with price 6 and boundMagicCount.
		toolItem[5].getGroup().addCaptureListener(new InputListener(){
			public boolean touchDown(InputEvent event,float x,float y,int pointer
					,int button){
				toolItem[5].setPriceBackScale(1.1f);
				return true;
			}
			public void touchUp(InputEvent event,float x,float y,int pointer,int button){
				toolItem[5].setPriceBackScale(1.0f);
				if(!(x<0||y<0||x>toolItem[5].getWidth()||y>toolItem[5].getHeight())){
					if(addDiamonts(-toolPrice[5])){
						FlurryCounter.flurryLog_toolBug("bomb_block_Tool", "null");
						MyGame.playSound("sound/toolGot.ogg");
						MyGame.preference.putInteger(Settings.boundMagicCount, 
								MyGame.preference.getInteger(Settings.boundMagicCount)+1);
						MyGame.preference.flush();
					}else{
						setIsMagicShop(false);
					}
					
				}
			}
			public void touchDragged(InputEvent event,float x,float y,int pointer){
				
			}
		});
		// Pack rows call game.context.purchase in reverse order: row x passes 5 - x, so this
		// bottom row passes 5 and the top row passes 0. The balance is not changed here.
		diamontItem[0].getGroup().addCaptureListener(new InputListener(){
			public boolean touchDown(InputEvent event,float x,float y,int pointer
					,int button){
				MyGame.playSound("sound/button.ogg");
				diamontItem[0].setPriceBackScale(1.1f);
				return true;
			}
			public void touchUp(InputEvent event,float x,float y,int pointer,int button){
				diamontItem[0].setPriceBackScale(1.0f);
				if(!(x<0||y<0||x>diamontItem[0].getWidth()||y>diamontItem[0].getHeight())){
					game.context.purchase(5);
				}
			}
			public void touchDragged(InputEvent event,float x,float y,int pointer){
				
			}
		});
		diamontItem[1].getGroup().addCaptureListener(new InputListener(){
			public boolean touchDown(InputEvent event,float x,float y,int pointer
					,int button){
				MyGame.playSound("sound/button.ogg");
				diamontItem[1].setPriceBackScale(1.1f);
				return true;
			}
			public void touchUp(InputEvent event,float x,float y,int pointer,int button){
				diamontItem[1].setPriceBackScale(1.0f);
				if(!(x<0||y<0||x>diamontItem[1].getWidth()||y>diamontItem[1].getHeight())){
					game.context.purchase(4);
				}
			}
			public void touchDragged(InputEvent event,float x,float y,int pointer){
				
			}
		});
		diamontItem[2].getGroup().addCaptureListener(new InputListener(){
			public boolean touchDown(InputEvent event,float x,float y,int pointer
					,int button){
				MyGame.playSound("sound/button.ogg");
				diamontItem[2].setPriceBackScale(1.1f);
				return true;
			}
			public void touchUp(InputEvent event,float x,float y,int pointer,int button){
				diamontItem[2].setPriceBackScale(1.0f);
				if(!(x<0||y<0||x>diamontItem[2].getWidth()||y>diamontItem[2].getHeight())){
					game.context.purchase(3);
				}
			}
			public void touchDragged(InputEvent event,float x,float y,int pointer){
				
			}
		});
		diamontItem[3].getGroup().addCaptureListener(new InputListener(){
			public boolean touchDown(InputEvent event,float x,float y,int pointer
					,int button){
				MyGame.playSound("sound/button.ogg");
				diamontItem[3].setPriceBackScale(1.1f);
				return true;
			}
			public void touchUp(InputEvent event,float x,float y,int pointer,int button){
				diamontItem[3].setPriceBackScale(1.0f);
				if(!(x<0||y<0||x>diamontItem[3].getWidth()||y>diamontItem[3].getHeight())){
					game.context.purchase(2);
				}
			}
			public void touchDragged(InputEvent event,float x,float y,int pointer){
				
			}
		});
		diamontItem[4].getGroup().addCaptureListener(new InputListener(){
			public boolean touchDown(InputEvent event,float x,float y,int pointer
					,int button){
				MyGame.playSound("sound/button.ogg");
				diamontItem[4].setPriceBackScale(1.1f);
				return true;
			}
			public void touchUp(InputEvent event,float x,float y,int pointer,int button){
				diamontItem[4].setPriceBackScale(1.0f);
				if(!(x<0||y<0||x>diamontItem[4].getWidth()||y>diamontItem[4].getHeight())){
					game.context.purchase(1);
				}
			}
			public void touchDragged(InputEvent event,float x,float y,int pointer){
				
			}
		});
		diamontItem[5].getGroup().addCaptureListener(new InputListener(){
			public boolean touchDown(InputEvent event,float x,float y,int pointer
					,int button){
				MyGame.playSound("sound/button.ogg");
				diamontItem[5].setPriceBackScale(1.1f);
				return true;
			}
			public void touchUp(InputEvent event,float x,float y,int pointer,int button){
				diamontItem[5].setPriceBackScale(1.0f);
				if(!(x<0||y<0||x>diamontItem[5].getWidth()||y>diamontItem[5].getHeight())){
					game.context.purchase(0);
				}
			}
			public void touchDragged(InputEvent event,float x,float y,int pointer){
				
			}
		});
	}
	/**
	 * Adds num (negative to spend) to the stored balance only if the result is not negative, then
	 * flushes and raises updateShop. For example, balance 20 with num -6 stores 14 and returns
	 * true, while balance 4 with num -6 stores nothing and returns false. A num of zero succeeds
	 * and still flushes.
	 */
	public boolean addDiamonts(int num){
		int tmp=MyGame.preference.getInteger(Settings.diamondCount);
		if(tmp+num>=0){
			MyGame.preference.putInteger(Settings.diamondCount, tmp+num);
			MyGame.preference.flush();
			updateShop=true;
			return true;
		}
		return false;
	}
	/**
	 * Grants num declay tools with no balance check; num is added as given, so a negative value
	 * lowers the count.
	 */
	public void addDelayFree(int num){
		MyGame.preference.putInteger(Settings.declayMagicCount, 
				MyGame.preference.getInteger(Settings.declayMagicCount)+num);
		MyGame.preference.flush();
		updateShop=true;
	}
	/**
	 * Same as addDelayFree, for boundMagicCount.
	 */
	public void addBoundFree(int num){
		MyGame.preference.putInteger(Settings.boundMagicCount, 
				MyGame.preference.getInteger(Settings.boundMagicCount)+num);
		MyGame.preference.flush();
		updateShop=true;
	}
	/**
	 * Same as addDelayFree, for freezeMagicCount.
	 */
	public void addFreezeFree(int num){
		MyGame.preference.putInteger(Settings.freezeMagicCount, 
				MyGame.preference.getInteger(Settings.freezeMagicCount)+num);
		MyGame.preference.flush();
		updateShop=true;
	}
	/**
	 * Raises the flag, then hands num to game.energy.add.
	 */
	public void addEnergy(int num){
		updateShop=true;
		game.energy.add(num);
	}
	/**
	 * Rereads the balance and all three tool counts from preferences into the label and the
	 * badges.
	 */
	public void updateData() {
		updateDiamontCnt();
		updateToolsNum();
	}
	/**
	 * Reapplies the corner formula from init after each setNumber, so a badge whose size has
	 * changed stays anchored to its icon's corner.
	 */
	private void updateToolsNum() {
		toolNum[0].setNumber(MyGame.preference.getInteger(Settings.declayMagicCount));
		toolNum[0].setPosition(toolItem[3].getToolWidth()-toolNum[0].getWidth()*2F/3, 
				toolItem[3].getToolHeight()-toolNum[0].getHeight()*2F/3);
		toolNum[0].updateWordsPosition();
		
		toolNum[1].setNumber(MyGame.preference.getInteger(Settings.freezeMagicCount));
		toolNum[1].setPosition(toolItem[4].getToolWidth()-toolNum[1].getWidth()*2F/3, 
				toolItem[4].getToolHeight()-toolNum[1].getHeight()*2F/3);
		toolNum[1].updateWordsPosition();
		
		toolNum[2].setNumber(MyGame.preference.getInteger(Settings.boundMagicCount));
		toolNum[2].setPosition(toolItem[5].getToolWidth()-toolNum[2].getWidth()*2F/3, 
				toolItem[5].getToolHeight()-toolNum[2].getHeight()*2F/3);
		toolNum[2].updateWordsPosition();
	}
	/**
	 * Stores the stage for the listeners, adds the group and grows it from its current scale to 1
	 * over 0.2 s. Clearing actions first cancels any PageOut still running, so its removal step
	 * cannot detach the panel that was just shown. When isGamePaused is true the game scene is
	 * paused, and PageOut resumes it later.
	 */
	public void PageIn(ZStage mystage,boolean isGamePaused){
		isGamePause=isGamePaused;
		MyGame.playSound("sound/flameComeOut.ogg");
		updateShop=true;
		stage=mystage;
		stage.addActor(shopgroup);
		shopgroup.clearActions();
		shopgroup.addAction(Actions.scaleTo(1,1,0.2F));
		if(isGamePaused){
			game.getGameScene().gamePause(true);
		}
	}
	/**
	 * Shrinks to scale 0 over 0.2 s and only then removes the group, so it can still receive input
	 * while it shrinks. Resumes the game only if PageIn paused it, and resets the flag so a second
	 * PageOut does not resume it again.
	 */
	public void PageOut(){
		shopgroup.clearActions();
		shopgroup.addAction(Actions.sequence(Actions.scaleTo(0, 0, 0.2f),
				Actions.run(new Runnable(){
			public void run() {
				shopgroup.remove();
			}
		})));
		if(isGamePause){
			game.getGameScene().gamePause(false);
			isGamePause=false;
		}
	}
}
