/*
 * Shows a speech bubble, a dialog background with a text label, and a mole image beside it, inside
 * a parent group given at construction. The mole is added to the parent, not to the bubble group,
 * so the bubble's scale animations do not squash it, and setGroupPosition moves it separately to
 * keep the same offset. PageIn adds both and unfolds the bubble from zero height; PageOut folds it
 * and then removes both; ChangeWordsAction folds the bubble, swaps the text and unfolds it.
 */
package com.norvero.plumberMole.Groups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.norvero.plumberMole.resource.Resource;
import com.norvero.plumberMole.scene.MyGame;

public class TalkingPanel {
    private Label label;
    private Image wordsBack;
    private Image mole;
    private Group group;
    private Group mgroup;
    private String mstr;
    private float moleX;

    public TalkingPanel(Group mgroup){
        this.mgroup=mgroup;
        group=new Group();
        wordsBack=new Image(Resource.commonAsset.findRegion("dialog"));
        mole=new Image(Resource.backAsset.findRegion("mainMole"));
        mole.setScale(0.65f);
        wordsBack.setPosition(0,0);
        // The mole overlaps the bubble's right edge by 10 px and sits 5 below its bottom;
        // setGroupPosition keeps this offset.
        moleX=wordsBack.getX()+wordsBack.getWidth()-10;
        mole.setPosition(moleX,-5.0F);
        Label.LabelStyle style=new Label.LabelStyle(MyGame.font1,new Color(106f/255f,69f/255f,19f/255f,1));
        label=new Label(" Wow!Wow!Wow!\n Great to see you here, LOL!\n Please help Moles to connect\n pipes.They need water!",style);
        label.setFontScale(0.55f);
        label.setPosition(0,0);
        group.addActor(wordsBack);
        group.addActor(label);
        // The group takes the background's size so that its centred origin makes vertical scaling
        // fold toward the middle line.
        group.setSize(wordsBack.getWidth(),wordsBack.getHeight());
        group.setOrigin(group.getWidth()/2,group.getHeight()/2);
    }
    public float getWidth(){
        return wordsBack.getWidth();
    }
    /**
     * Preferred height of the current text at font scale 0.55.
     */
    public float getWordsHeight(){
        return label.getPrefHeight();
    }
    public float getHeigh(){
        return wordsBack.getHeight();
    }
    public void setGroupPosition(float x, float y){
        group.setPosition(x,y);
        mole.setPosition(moleX+x,y-5.0F);
    }
    public void setWordsToBackPositon(float x, float y){
        label.setPosition(x,y);
    }
    public void setWords(String str){
        label.setText(str);
    }
    public void ChangeWordsAction(String str){
        mstr=str;
        // The instant scaleTo(1,1) first resets any partial fold. The runnable reads mstr when it
        // runs, so overlapping calls both show the latest text.
        group.addAction(Actions.sequence(Actions.scaleTo(1.0f,1.0f),Actions.scaleTo(1.0f,0.0f,0.1f),Actions.run(new Runnable() {
            @Override
            public void run() {
                label.setText(mstr);
            }
        }),Actions.scaleTo(1.0f,1.0f,0.1f)));
    }
    public void PageOut(){
        // Scale is reset and pending actions are cleared so the 0.15 s fold always starts from
        // full height.
        group.setScale(1.0f,1.0f);
        group.clearActions();
        group.addAction(Actions.sequence(Actions.scaleTo(1.0f,0.0f,0.15f),Actions.run(new Runnable() {
            @Override
            public void run() {
                group.remove();
                mole.remove();
            }
        })));
    }
    public void PageIn(){
        mgroup.addActor(group);
        mgroup.addActor(mole);
        // The bubble starts at zero height and unfolds over 0.15 s; clearActions stops a PageOut
        // still in progress from removing it afterwards.
        group.setScale(1.0f,0.0f);
        group.clearActions();
        group.addAction(Actions.scaleTo(1.0f,1.0f,0.15f));
    }
    public Group getGroup(){
        return group;
    }
}
