/*
 * Dims the screen with five half-transparent copies of one region, kept in a group that is added
 * to the parent group. setRigion lays them out around a rectangle: four pieces cover the
 * full-screen strips left of, right of, above and below it, and the fifth covers the rectangle
 * itself. removeMiddle detaches that fifth piece to open a hole, and addMiddle puts it back.
 */
package com.norvero.plumberMole.actors;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.norvero.plumberMole.resource.Resource;
import com.norvero.plumberMole.scene.MyGame;

public class CourseDarkBack {
    private Group group=new Group();
    private Group mgroup;
    private Image[] textures;
    public CourseDarkBack(Group mgroup)
    {
        this.mgroup=mgroup;
        textures=new Image[5];
        for(int i=0;i<5;i++)
        {
            textures[i]=new Image(Resource.backAsset.findRegion("DarkBack"));
            textures[i].getColor().a=0.5f;
            group.addActor(textures[i]);
        }
        mgroup.addActor(group);
    }
    /**
     * Example: x=100 and width=50 on a 480-wide screen give a left strip 100 wide, and a right
     * strip starting at 150 that is 330 wide. The rectangle must lie inside the full screen.
     */
    public void setRigion(float x,float y,float width,float height)
    {
        textures[0].setPosition(0,0);
        textures[0].setSize(x,MyGame.fullScreenHeight);

        textures[1].setPosition(x+width,0);
        textures[1].setSize(MyGame.fullScreenWidth-x-width,MyGame.fullScreenHeight);

        textures[2].setPosition(x,y+height);
        textures[2].setSize(width,MyGame.fullScreenHeight-y-height);

        textures[3].setPosition(x,0);
        textures[3].setSize(width,y);

        textures[4].setPosition(x,y);
        textures[4].setSize(width,height);
    }
    public Image getMiddleImage()
    {
        return textures[4];
    }
    public void addMiddle()
    {
        group.addActor(textures[4]);
    }

    public void PageIn()
    {
        mgroup.addActor(group);
    }
    public void PageOut()
    {
        group.remove();
    }
    public void removeMiddle()
    {
        textures[4].remove();
    }
}
