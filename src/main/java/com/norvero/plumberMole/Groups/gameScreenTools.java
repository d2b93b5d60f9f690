/*
 * Builds the in-game HUD as one scene2d Group: a time bar with a flashing overlay, a settings
 * button, and three item buttons with count labels read from game.preference. Each button's touch
 * listener calls boudTouchDown, freezeTouchDown or declayTouchDown when the touch is released over
 * the button. Each handler opens the shop when the item count is zero, or else switches the item
 * on and flags the game scene. setGameScreen must run before init or setIsBlockRemoved, because
 * both write gameScreen.isBlockRemoved. PageIn and PageOut add and remove the group, and update is
 * meant to run each frame to refresh counts and buttons.
 */
package com.norvero.plumberMole.Groups;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.norvero.plumberMole.actors.NumberViewActor;
import com.norvero.plumberMole.actors.boudMagicButton;
import com.norvero.plumberMole.actors.declayMagicButton;
import com.norvero.plumberMole.actors.freezeMagicButton;
import com.norvero.plumberMole.resource.Resource;
import com.norvero.plumberMole.scene.GameScene;
import com.norvero.plumberMole.scene.MyGame;
import com.norvero.plumberMole.util.ZStage;

public class gameScreenTools {
    private MyGame game;
    private ZStage stage;
    private Group group;
    private GameScene gameScreen;
    /**
     * settingButton opens the pause settings page; timeShine is the overlay that flashes over the
     * time bar as a warning.
     */
    private Image settingButton,//设置按钮
                  timeShine;//时间条闪烁
    public boudMagicButton boudMagic;//反弹道具
    public freezeMagicButton freezeMagic;//时间暂停
    public declayMagicButton declayMagic;//延迟出现道具
    private SettingGroup settingGroup;
    /**
     * Whether the bounce item is toggled on. setIsBlockRemoved keeps this in step with boudMagic's
     * clicked state and gameScreen.isBlockRemoved.
     */
    private boolean isBlockRemoved;
    private NumberViewActor boundNum, freezeNum, declayNum;
    public gameScreenTools(ZStage stage,final MyGame game){
        this.stage = stage;
        group = new Group();
        this.game = game;

        settingButton = new Image(Resource.backAsset.findRegion("settingPauseButton"));
        Image timeBack = new Image(Resource.commonAsset.findRegion("time"));
        timeShine = new Image(Resource.commonAsset.findRegion("timeShine"));
        Image toolBack = new Image(Resource.commonAsset.findRegion("toolsBack"));
        boudMagic = new boudMagicButton();
        freezeMagic = new freezeMagicButton(game);
        declayMagic = new declayMagicButton(game);
        settingGroup = new SettingGroup(game,stage);
        boundNum = new NumberViewActor();
        boundNum.setWordScale(0.5f);
        freezeNum = new NumberViewActor();
        freezeNum.setWordScale(0.5f);
        declayNum = new NumberViewActor();
        declayNum.setWordScale(0.5f);

        timeBack.setPosition(245,747);
        timeBack.setScale(1.2f);
        // timeShine takes timeBack's scale and is centered on it. Its x is timeBack.x +
        // scaledWidth/2 - shineScaledWidth/2, so with timeBack at x 245 and scale 1.2, the center
        // sits at 245 + 0.6 * width.
        timeShine.setScale(timeBack.getScaleX(),timeBack.getScaleY());
        timeShine.setPosition(timeBack.getX()+timeBack.getWidth()*timeBack.getScaleX()/2 - timeShine.getWidth()*timeShine.getScaleX()/2,
                timeBack.getY()+timeBack.getHeight()*timeBack.getScaleY()/2 - timeShine.getHeight()*timeShine.getScaleY()/2);
        settingButton.setSize(60,60);
        settingButton.setPosition(400,730);
        toolBack.setPosition(0,0);
        toolBack.setScale(0.8f);
        boudMagic.setSize(64,64);
        freezeMagic.setSize(64,64);
        declayMagic.setSize(64,64);
        freezeMagic.setPosition(11,7);
        boudMagic.setPosition(87,7);
        declayMagic.setPosition(163,7);

        // Must run after the buttons get their size and position, because each label's position is
        // derived from its button's bounds.
        upDateNumAndPositions();

        // Adding order is drawing order. timeShine goes first so it draws behind timeBack, and the
        // count labels go last so they sit on top of their buttons.
        group.addActor(timeShine);
        group.addActor(timeBack);
        group.addActor(toolBack);
        group.addActor(settingButton);
        group.addActor(freezeMagic);
        group.addActor(boudMagic);
        group.addActor(declayMagic);
        group.addActor(boundNum);
        group.addActor(freezeNum);
        group.addActor(declayNum);

        addListerent();
    }
    /**
     * Reads each item count from preferences and pins its label to the button's top-right corner.
     * x = button.x + button.width - label.width*2/3, so for boudMagic at x 87 with width 64 and a
     * 30-wide label, x = 87 + 64 - 20 = 131, which leaves two thirds of the label over the button.
     */
    public void upDateNumAndPositions(){
        boundNum.setNumber(game.preference.getInteger("boundMagicCount"));
        boundNum.setPosition(boudMagic.getX()+boudMagic.getWidth()-boundNum.getWidth()*2/3,boudMagic.getY()+boudMagic.getHeight()-boundNum.getHeight()*2/3);
        boundNum.updateWordsPosition();
        freezeNum.setNumber(game.preference.getInteger("freezeMagicCount"));
        freezeNum.setPosition(freezeMagic.getX()+freezeMagic.getWidth()-freezeNum.getWidth()*2/3,freezeMagic.getY()+freezeMagic.getHeight()-freezeNum.getHeight()*2/3);
        freezeNum.updateWordsPosition();
        declayNum.setNumber(game.preference.getInteger("declayMagicCount"));
        declayNum.setPosition(declayMagic.getX()+declayMagic.getWidth()-declayNum.getWidth()*2/3,declayMagic.getY()+declayMagic.getHeight()-declayNum.getHeight()*2/3);
        declayNum.updateWordsPosition();
    }
    public void setGameScreen(GameScene gameScreen){
        this.gameScreen = gameScreen;
    }
    public boolean getIsBlockRemoved(){
        return this.isBlockRemoved;
    }
    /**
     * Writes the same flag to three places: the button, this field and the game scene. gameScreen
     * must already be set.
     */
    public void setIsBlockRemoved(boolean is){
        boudMagic.setIsClicked(is);
        this.isBlockRemoved = is;
        gameScreen.isBlockRemoved = is;
    }
    public void loadMapData(int mapPath){
        settingGroup.loadMapData(mapPath);
    }
    /**
     * Refreshes all three count labels before each button runs its own update, so a count spent or
     * bought shows on the next frame.
     */
    public void update(){
        upDateNumAndPositions();
        boudMagic.update();
        freezeMagic.update();
        declayMagic.update();
    }
    /**
     * Same as the bound part of upDateNumAndPositions, for when only the bound count has changed.
     */
    public void updateBoundCount(){
        boundNum.setNumber(game.preference.getInteger("boundMagicCount"));
        boundNum.setPosition(boudMagic.getX()+boudMagic.getWidth()-boundNum.getWidth()*2/3,boudMagic.getY()+boudMagic.getHeight()-boundNum.getHeight()*2/3);
        boundNum.updateWordsPosition();
    }
    /**
     * Does nothing while the freeze item is already active. The shop opens only if there is no
     * game scene or it is not finished, and only if stage.PageIn(SHOP) returns true. With a
     * nonzero count, the game scene must exist, because it is used without a null check.
     */
    public void freezeTouchDown(){
        if(!freezeMagic.getIsClicked()) {
            if (freezeMagic.getNum() == 0) {//跳到商店
                if((game.getGameScene() == null || !game.getGameScene().isFinished) && stage.PageIn(ZStage.KindOfScreen.SHOP)){
                    // The shop group's origin is set from the button's corner, so any scaling of
                    // the shop group is anchored near the tapped button.
                    game.shopGroup.getGroup().setOrigin(freezeMagic.getX(),freezeMagic.getY()-freezeMagic.getHeight());
                    game.shopGroup.setIsMagicShop(true);
                    game.shopGroup.PageIn(stage, true);//进入商店
                }
            } else {
                freezeMagic.setIsClicked(true);
                freezeMagic.setTiming(true);//开始计时
                game.getGameScene().gameWaterPause(true);//水流暂停
                game.getGameScene().isUpdateData = true;
            }
        }
    }
    /**
     * Unlike the other two items, this has no clicked guard: with a nonzero count, each tap
     * toggles isBlockRemoved on and off.
     */
    public void boudTouchDown(){
        if(boudMagic.getNum() != 0){
            if(isBlockRemoved){
                setIsBlockRemoved(false);
            }else{
                setIsBlockRemoved(true);
            }
        }else{
            if((game.getGameScene() == null || !game.getGameScene().isFinished) && stage.PageIn(ZStage.KindOfScreen.SHOP)){
                game.shopGroup.getGroup().setOrigin(boudMagic.getX(),boudMagic.getY()-boudMagic.getHeight());
                game.shopGroup.setIsMagicShop(true);
                game.shopGroup.PageIn(stage, true);//进入商店
            }
        }
    }
    /**
     * Follows the same gating as freezeTouchDown, but marks the item as acting instead of pausing
     * the water.
     */
    public void declayTouchDown(){
        if (!declayMagic.getIsClicked()) {
            if(declayMagic.getNum() == 0){
                if((game.getGameScene() == null || !game.getGameScene().isFinished) && stage.PageIn(ZStage.KindOfScreen.SHOP)){
                    //道具数量为0，跳到商店
                    game.shopGroup.getGroup().setOrigin(declayMagic.getX(),declayMagic.getY()-declayMagic.getHeight());
                    game.shopGroup.setIsMagicShop(true);
                    game.shopGroup.PageIn(stage, true);//进入商店
                }
            }else {
                declayMagic.setIsClicked(true);
                declayMagic.setActing(true);
                declayMagic.setTiming(true);//开始计时
                game.getGameScene().isUpdateData = true;
            }
        }
    }
    /**
     * Each touchDown returns true, so the listener also receives touchUp. touchUp coordinates are
     * local to the actor, so the 0..width and 0..height check fires the item only when the finger
     * is released over the button. Releasing outside only plays the press sound.
     */
    private void addListerent(){
        //反弹道具
        boudMagic.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                MyGame.playSound("sound/button.ogg");
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if(x<0 || y<0 || x>boudMagic.getWidth() || y>boudMagic.getHeight()){

                }else{
                    boudTouchDown();
                }
            }
        });
        //冻结道具对应的设置
        freezeMagic.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                MyGame.playSound("sound/button.ogg");
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if(x<0 || y<0 || x>freezeMagic.getWidth() || y>freezeMagic.getHeight()){

                }else{
                    freezeTouchDown();
                }
            }
        });
        //延迟出现道具
        declayMagic.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                MyGame.playSound("sound/button.ogg");
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if(x<0 || y<0 || x>declayMagic.getWidth() || y>declayMagic.getHeight()){

                }else{
                    declayTouchDown();
                }
            }
        });

        //设置按钮点击后跳转到暂停页面
        settingButton.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The button grows slightly while pressed and returns to normal size on release,
                // whether the release is inside or outside.
                settingButton.setScale(1.05f);
                MyGame.playSound("sound/button.ogg");
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                settingButton.setScale(1.0f);
                if(x<0 || y<0 || x>settingButton.getWidth() || y>settingButton.getHeight()){

                }else{
                    settingPageIn();
                }
            }
        });
    }
    public boolean isFreezing(){
        return freezeMagic.isFreezing();
    }
    /**
     * Ignored once the game scene has finished. The game scene must not be null here.
     */
    public void settingPageIn(){
        if(!game.getGameScene().isFinished)
            settingGroup.PageIn();
    }
    /**
     * Removes every child from the group. Only the constructor adds them, so a later PageIn would
     * show an empty group.
     */
    public void clear(){
        group.clear();
    }
    public void PageIn(){
        stage.addActor(this.group);
    }
    public void PageOutsettingGroup(){
        settingGroup.PageOut();
    }
    public void PageOut(){
        group.remove();
    }
    public void addTimeWarningAction(){
        // Loops forever: fade in over 0.6s, then fade out over 0.9s, a 1.5s cycle. Only init stops
        // it, and each extra call stacks another loop.
        timeShine.addAction(Actions.forever(Actions.sequence(Actions.alpha(1,0.6f),Actions.alpha(0,0.9f))));
    }
    /**
     * Hides the flashing overlay by zeroing its alpha and dropping its looping action. This calls
     * setIsBlockRemoved, so setGameScreen must have run first.
     */
    public void init(){
        if(boudMagic!=null)
         setIsBlockRemoved(false);
         if(freezeMagic!=null)
         freezeMagic.init();
         if(declayMagic!=null)
         declayMagic.init();
         settingGroup.init();
         timeShine.getColor().a = 0;
         timeShine.clearActions();
    }
}
