/*
 * Builds and runs the level-complete panel: a background, a mole picture, three star slots, a time
 * message and three buttons, all held in one Group that pageIn drops onto the stage from above.
 * pageIn records the pass time, lights up the earned stars one after another once the drop
 * settles, and shows a "new" badge when the time beats the stored one. Each button sets nextStep
 * and calls PageOut. PageOut removes the panel and either shows a rating panel (returning true) or
 * returns false, in which case PageOutSecondStep runs at once and switches screens according to
 * nextStep and mapLevel.
 */
package com.norvero.plumberMole.Groups;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.norvero.plumberMole.fontActors.drawSuccessMessage;
import com.norvero.plumberMole.resource.Resource;
import com.norvero.plumberMole.scene.MyGame;
import com.norvero.plumberMole.util.FlurryCounter;
import com.norvero.plumberMole.util.Settings;
import com.norvero.plumberMole.util.ZStage;

public class SuccessGroup {
    private ZStage stage;
    private Group group;
    /**
     * Number of bright stars earned, kept so the deferred runnable in pageIn knows how many to
     * animate.
     */
    private int statCnt;
    private Image successBack;
    private Image successBackToMainmenu;
    private Image successRetryButton;
    private Image successNextLevel;
    private Image newActor;
    private drawSuccessMessage drawSuccessmessage;
    public RateGroup rate;
    private MyGame game;
    private Image[] successBrightStar;
    private Image[] successGrayStar;
    public int nextStep; // 1->backMainMenu 2->nextlevel 3->retry
    /**
     * Group y that hides the panel above the screen; see the end of the constructor.
     */
    private float positionY;

    private Image vectorMole;
    private Image vectorWords;
    private Image vectorWordsFrame;

    /**
     * Level passed to pageIn; PageOut compares it with 5 to decide on the rating panel.
     */
    private int Level;
    /**
     * Level set by loadMapData and used by PageOutSecondStep for retry and next-level navigation.
     */
    private int mapLevel;

    public void loadMapData(int level) {
        mapLevel = level;
    }

    public SuccessGroup(ZStage mStage, MyGame game){
        this.game=game;
        stage=mStage;
        statCnt=0;
        nextStep=-1;

        drawSuccessmessage=new drawSuccessMessage();

        // background
        successBack=new Image(Resource.commonAsset.findRegion("victorBack"));

        // button
        successBackToMainmenu=new Image(Resource.backAsset.findRegion("successBackToMainmenu"));
        successRetryButton=new Image(Resource.backAsset.findRegion("successRetryButton"));
        successNextLevel=new Image(Resource.backAsset.findRegion("successNextLevel"));
        // Fixed 94x85 size; the touchUp handlers compare release points against these sizes.
        successBackToMainmenu.setSize(94F,85F);
        successRetryButton.setSize(94F,85F);
        successNextLevel.setSize(94f,85f);

        // stars
        TextureRegion brightStarRegion=Resource.backAsset.findRegion("successBrightStar");
        TextureRegion grayStarRegion=Resource.backAsset.findRegion("successGrayStar");
        successBrightStar=new Image[3];
        successGrayStar=new Image[3];
        int i;
        for (i = 0; i < 3; i++) {
            successBrightStar[i]=new Image(brightStarRegion);
            successGrayStar[i]=new Image(grayStarRegion);
        }

        //vector
        newActor=new Image(Resource.commonAsset.findRegion("new"));
        vectorMole=new Image(Resource.commonAsset.findRegion("victorMole"));
        vectorWords=new Image(Resource.commonAsset.findRegion("victorWords"));
        vectorWordsFrame=new Image(Resource.commonAsset.findRegion("victorWordsFrame"));

        // set actor group
        group=new Group();
        group.addActor(successBack);
        group.addActor(successBackToMainmenu);
        group.addActor(successNextLevel);
        group.addActor(successRetryButton);
        group.addActor(vectorMole);
        group.addActor(vectorWords);
        group.addActor(vectorWordsFrame);
        group.addActor(drawSuccessmessage);
        // Only the gray stars are permanent children; each pageIn adds bright stars over them for
        // however many were earned.
        for (i = 0; i < 3; i++) {
            group.addActor(successGrayStar[i]);
        }

        // set position
        successBack.setPosition(240-successBack.getWidth()/2,277);
        vectorMole.setPosition(240-vectorMole.getWidth()/2,successBack.getY()+80);
        vectorWords.setPosition(240-vectorWords.getWidth()/2,vectorMole.getY()-vectorWords.getHeight()-5);
        vectorWordsFrame.setPosition(240-vectorWordsFrame.getWidth()/2,vectorMole.getY()+5+vectorMole.getHeight());

        // The badge sits 15 px inside the frame's right edge, centred vertically on the frame; its
        // centred origin makes the later scale-up grow from the middle.
        newActor.setPosition(vectorWordsFrame.getX()+vectorWordsFrame.getWidth()-15, vectorWordsFrame.getY()+vectorWordsFrame.getHeight()/2-newActor.getHeight()/2);
        newActor.setOrigin(newActor.getWidth()/2, newActor.getHeight()/2);

        successBackToMainmenu.setPosition(59,241);
        successNextLevel.setPosition(326,241);
        successRetryButton.setPosition(193,241);


        // The middle star is drawn at 0.9 and the side stars at 0.72 of the region size; origins
        // are set after resizing so rotation and scaling pivot on each star's centre.
        successGrayStar[1].setSize(successGrayStar[1].getWidth()*0.9f,successGrayStar[1].getHeight()*0.9f);
        successGrayStar[0].setSize(successGrayStar[0].getWidth()*0.72f,successGrayStar[0].getHeight()*0.72f);
        successGrayStar[2].setSize(successGrayStar[2].getWidth()*0.72f,successGrayStar[2].getHeight()*0.72f);

        successGrayStar[0].setOrigin(successGrayStar[0].getWidth()/2,successGrayStar[0].getHeight()/2);
        successGrayStar[1].setOrigin(successGrayStar[1].getWidth()/2,successGrayStar[1].getHeight()/2);
        successGrayStar[2].setOrigin(successGrayStar[2].getWidth()/2,successGrayStar[2].getHeight()/2);

        // The middle star is centred 240 above the background's bottom. The side stars share its
        // y, are centred on the frame's left and right edges, and are tilted outward by 13
        // degrees.
        successGrayStar[1].setPosition(successBack.getX()+successBack.getWidth()/2-successGrayStar[1].getWidth()/2
                , successBack.getY()+240);
        successGrayStar[0].setPosition(vectorWordsFrame.getX()-successGrayStar[0].getWidth()/2
                ,successGrayStar[1].getY());
        successGrayStar[2].setPosition(vectorWordsFrame.getX()+vectorWordsFrame.getWidth()-successGrayStar[2].getWidth()/2
                ,successGrayStar[1].getY());

        successGrayStar[0].setRotation(13f);
        successGrayStar[2].setRotation(-13f);

        // Bright stars copy each gray star's size, origin, position and tilt so they cover it
        // exactly when shown.
        successBrightStar[1].setSize(successGrayStar[1].getWidth(),successGrayStar[1].getHeight());
        successBrightStar[0].setSize(successGrayStar[0].getWidth(),successGrayStar[0].getHeight());
        successBrightStar[2].setSize(successGrayStar[2].getWidth(),successGrayStar[2].getHeight());

        successBrightStar[1].setOrigin(successBrightStar[1].getWidth()/2,successBrightStar[1].getHeight()/2);
        successBrightStar[0].setOrigin(successBrightStar[0].getWidth()/2,successBrightStar[0].getHeight()/2);
        successBrightStar[2].setOrigin(successBrightStar[2].getWidth()/2,successBrightStar[2].getHeight()/2);

        successBrightStar[0].setPosition(successGrayStar[0].getX(),successGrayStar[0].getY());
        successBrightStar[1].setPosition(successGrayStar[1].getX(),successGrayStar[1].getY());
        successBrightStar[2].setPosition(successGrayStar[2].getX(),successGrayStar[2].getY());

        successBrightStar[0].setRotation(13f);
        successBrightStar[2].setRotation(-13f);

        drawSuccessmessage.setPosition(vectorWordsFrame.getX()+33,vectorWordsFrame.getY()+35);

        // With the group at this y, the background's bottom lands at fullScreenHeight, so the
        // panel starts above the visible screen and slides down.
        positionY=MyGame.fullScreenHeight-successBack.getY();
        addListeners();
    }
    private void setSuccessTime(int sec){
        drawSuccessmessage.setTime(sec);
    }
    /**
     * Stops any running star animation and detaches the bright stars, so the next pageIn starts
     * with only gray stars showing.
     */
    private void clearStars(){
        for (int i=0;i<3;i++)
            if(successBrightStar[i]!=null){
                successBrightStar[i].clear();
                successBrightStar[i].remove();
            }
    }
    /**
     * starcnt must be 0 to 3, since only three bright-star images exist. time is compared with,
     * and stored under, key currentLevelPassTime plus level-1.
     */
    public void pageIn(int starcnt, int time, int level){
        Level=level;
        FlurryCounter.flurryLog_level("SucceedGameTimes",level);
        this.game.gameTimeUp();
        statCnt=starcnt;

        // The badge is removed first so it appears only when this run sets a new best time.
        newActor.remove();
        if(time < MyGame.preference.getInteger("currentLevelPassTime"+(level-1))) {
            MyGame.preference.putInteger("currentLevelPassTime" + (level-1), time);
            MyGame.preference.flush();
            newActor.setScale(0f);
            group.addActor(newActor);
            // The badge pops in after the stars. With 3 stars the delay is 3*0.3+0.3 = 1.2 s; the
            // last star starts at 0.3 + 2*0.3 = 0.9 s (after the 0.3 s drop) and settles by 1.1 s.
            newActor.addAction(Actions.sequence(Actions.delay(statCnt*0.3f+0.3f),Actions.scaleTo(1,1,0.1f)));
        }
        clearStars();
        // Earned stars start invisible and three times enlarged; the runnable below fades them in
        // and shrinks them.
        for (int i=0;i<starcnt;i++){
            group.addActor(successBrightStar[i]);
            successBrightStar[i].setScale(3);
            successBrightStar[i].getColor().a=0f;
        }

        group.setPosition(0,positionY);

        // clearActions cancels any earlier movement still running. The sequence falls past the
        // rest point to -10, bounces to 7 and settles at 0 over 0.3 s before starting the stars.
        group.clearActions();
        group.addAction(Actions.sequence(Actions.moveTo(0,-10,0.2f),Actions.moveTo(0,7,0.05f),
                Actions.moveTo(0,0,0.05f),Actions.run(new Runnable() {
            @Override
            public void run() {
                // Each star i waits i*0.3 s, fades in while scaling from 3 to 1.5 (with exp5
                // easing for the first two), plays its own sound, then settles to 1. A statCnt of
                // 0 animates nothing.
                for(int i = 0; i< statCnt; i++) {
                    if (i==0) {
                        successBrightStar[i].addAction(Actions.sequence(Actions.delay(i*0.3f),
                                Actions.parallel(Actions.fadeIn(0.1f), Actions.scaleTo(1.5f, 1.5f, 0.1f, Interpolation.exp5)),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        MyGame.playSound("sound/Star1.ogg");
                                    }
                                }),
                                Actions.scaleTo(1,1,0.1f),Actions.delay(0.1f)));
                    }
                    else {
                        if(i==1){
                            successBrightStar[i].addAction(Actions.sequence(Actions.delay(i*0.3f),
                                    Actions.parallel(Actions.fadeIn(0.1f), Actions.scaleTo(1.5f, 1.5f, 0.1f, Interpolation.exp5)),
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            MyGame.playSound("sound/Star2.ogg");
                                        }
                                    }),
                                    Actions.scaleTo(1,1,0.1f),Actions.delay(0.1f)));
                        }
                        else {
                            if(i==2){
                                successBrightStar[i].addAction(Actions.sequence(Actions.delay(i*0.3f),
                                Actions.parallel(Actions.fadeIn(0.1f),Actions.scaleTo(1.5f,1.5f,0.1f)),
                                Actions.run(new Runnable() {
                                    @Override
                            public void run() {
                                        MyGame.playSound("sound/Star3.ogg");
                                    }
                                }),
                                Actions.scaleTo(1,1,0.1f),Actions.delay(0.1f)));
                            }
                        }
                    }
                }
            }
        })));


        stage.addActor(group);
        setSuccessTime(time);
        // The ad view shown here is closed again in normalPageOut.
        game.showFeatureViewAD();


    }
    /**
     * Detaches the panel, resumes the game scene through gamePartPause(false) and closes the ad
     * view opened by pageIn.
     */
    public void normalPageOut(){
        clearStars();
        stage.PageOut();
        if (group != null) group.remove();
        game.getGameScene().gamePartPause(false);

        game.closeFeatureView();
    }
    /**
     * Returns true when it hands over to the rating panel, which happens at most once: on level 5
     * while the haveRateCameOut flag is unset, and the flag is saved before the panel is shown. On
     * false, callers run PageOutSecondStep themselves.
     */
    public boolean PageOut(){
        boolean result=true;
        if(Level==5&&!MyGame.preference.getBoolean("haveRateCameOut")){
            MyGame.preference.putBoolean("haveRateCameOut",true);
            MyGame.preference.flush();
            rate=new RateGroup(game);
            // The panel is removed before the rating panel pages in on the same stage.
            normalPageOut();
            rate.PageIn(stage);
        }
        else{
            normalPageOut();
            result=false;
        }
        return result;
    }
    /**
     * Acts on nextStep: 1 goes to level select, 2 to level mapLevel+1, and 3 replays mapLevel,
     * each game screen costing one energy. When useEnergy(1) returns false, or the next level is
     * locked, it falls back to level select. Any other value does nothing.
     */
    public void PageOutSecondStep(){
        if(nextStep==1){
            FlurryCounter.flurryLog_level("ExitGameTimes",mapLevel);
            game.gotoLevelSelectScreen(false);
        }
        else if (nextStep==2) {
            if(judegeIsLocked(mapLevel))
            {
                game.gotoLevelSelectScreen(false);
            }
            else if (game.useEnergy(1)) game.gotoGameScreen(mapLevel+1,true);
            else game.gotoLevelSelectScreen(false);
        }
        else if (nextStep==3){
            FlurryCounter.flurryLog_level("RetryGameTimes",mapLevel);
            if (game.useEnergy(1)) game.gotoGameScreen(mapLevel,false);
            else game.gotoLevelSelectScreen(false);
        }
    }
    /**
     * A level is locked when its star requirement exceeds the saved starCount; integer division
     * gives 50 stars per 20 levels, so x = 45 needs 45/20*50 = 100 and x = 19 needs 0. x equal to
     * Settings.currentTotleLevle also counts as locked.
     */
    private boolean judegeIsLocked(int x){
        return x/20*50 > MyGame.preference.getInteger("starCount") || x==Settings.currentTotleLevle ;
    }
    private void addListeners(){
        // Each touchDown returns true so the same listener receives touchUp; a press grows the
        // button to 1.05 and release restores it.
        successBackToMainmenu.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                successBackToMainmenu.setScale(1.05f);

                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                successBackToMainmenu.setScale(1f);
                // A release outside the button's local bounds cancels the press. This button pages
                // out at once, without the lift animation the other two use.
                if(x<0||y<0||x>successBackToMainmenu.getWidth()||y>successBackToMainmenu.getHeight())return;
                nextStep=1;
                if(!PageOut()){
                    PageOutSecondStep();
                }
            }
        });
        successNextLevel.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                successNextLevel.setScale(1.05f);

                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                successNextLevel.setScale(1f);
                if(x<0||y<0||x>successBackToMainmenu.getWidth()||y>successBackToMainmenu.getHeight())return;
                // Lifts the panel: it dips to -10, snaps back to the hidden y, and only then sets
                // nextStep 2 and pages out. clearActions drops a drop-in still in progress.
                group.clearActions();
                group.addAction(Actions.sequence(Actions.moveTo(0,-10,0.1f),Actions.moveTo(0,positionY,0.05f),Actions.run(new Runnable() {
                    @Override
                    public void run()
                    {
                        nextStep=2;
                        if(!PageOut()){
                            PageOutSecondStep();
                        }
                    }
                })));
            }
        });
        successRetryButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                successRetryButton.setScale(1.05f);

                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                successRetryButton.setScale(1f);
                if (x < 0 || y < 0 || x > successRetryButton.getWidth() || y > successRetryButton.getHeight())
                    return;
                // Same lift as next level, ending in a retry with nextStep 3.
                group.clearActions();
                group.addAction(Actions.sequence(Actions.moveTo(0, -10, 0.1f), Actions.moveTo(0, positionY, 0.05f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        nextStep = 3;
                        if (!PageOut()) {
                            PageOutSecondStep();
                        }
                    }
                })));
            }
        });
    }
    /**
     * Package-private access to the panel's Group.
     */
    Group getGroup(){return group;}
}
