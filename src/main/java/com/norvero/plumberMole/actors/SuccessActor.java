/*
 * Draws a success scene made of a background, a car, and upper and lower soil strips, all scaled
 * by the actor's scale. The car is tied to a circular physics body made in the water particle
 * system at a fixed offset inside the car. setScale recomputes sizes and positions and, when the
 * system is set, creates the body, and setPosition moves the body with the car. beginPlay starts
 * the body moving left, and while playing each draw copies the body's position back into the car.
 * The scene counts as finished once the car's right edge passes mid-screen, and play stops once
 * the car is fully off the left edge.
 */
package com.norvero.plumberMole.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.norvero.plumberMole.liquid.WaterParticleSystem;
import com.norvero.plumberMole.resource.Resource;
import com.norvero.plumberMole.scene.MyGame;
import com.norvero.plumberMole.util.Settings;

public class SuccessActor extends Actor{

    //画图需要的数据。除了车以外其他不需要身体
    private TextureRegion background;
    private TextureRegion highSoil;
    private TextureRegion lowSoil;
    private TextureRegion car;
    private float carWidth;
    private float backgroundWidth;
    private float highSoilWidth;
    private float lowSoilWidth;
    private float carHeight;
    private float backgroundHeight;
    private float highSoilHeight;
    private float lowSoilHeight;
    private float carX;
    private float backgroundX;
    private float highSoilX;
    private float lowSoilX;
    private float carY;
    private float backgroundY;
    private float highSoilY;
    private float lowSoilY;
    
    //需要的水质对象，水桶身体
    private WaterParticleSystem wps;
    private Body body;
    //水桶相对于车的坐标
    private float carToBallX;
    private float carToBallY;
    private float radius;
    /**
     * 是否一直在下落
     */
    private boolean isPlaying;
    /**
     * 是否完全下落了,要显示成功
     */
    private boolean isFinishing;
    
    public SuccessActor()
    {
        background=Resource.commonAsset.findRegion("downBackGround");
        highSoil=Resource.commonAsset.findRegion("downHighSoil");
        lowSoil=Resource.commonAsset.findRegion("downLowSoil");
        car=Resource.commonAsset.findRegion("DownCar");
        init();
    }
    /**
     * Also resets the play flags. The body is made only on a later setScale call.
     */
    public void setWaterParticleSystem(WaterParticleSystem wps)
    {
        this.wps=wps;
        init();
    }
    private void init()
    {
        isFinishing=false;
        isPlaying=false;
        carToBallX=0;
        carToBallX=0;
    }
    private void updates()
    {
        updateScales();
        updatePositions();
        if(wps!=null)
        {
            // The bucket offset and radius are fixed fractions of the car's scaled size, so the
            // body follows the scale.
            carToBallX=0.76666665f*carWidth;
            carToBallY=0.30769232f*carHeight+carWidth*0.23333333f;
            radius=carWidth*0.23333333f;
            // Each setScale call with a system set creates a new circle, and body refers to the
            // latest one.
            body=wps.createCircle(carX+carToBallX, carY+carToBallY, radius);
        }
               
    }
    private void updateScales()
    {
        carWidth=car.getRegionWidth()*getScaleX();
        backgroundWidth=background.getRegionWidth()*getScaleX();
        highSoilWidth=highSoil.getRegionWidth()*getScaleX();
        lowSoilWidth=lowSoil.getRegionWidth()*getScaleX();
        
        carHeight=car.getRegionHeight()*getScaleY();
        backgroundHeight=background.getRegionHeight()*getScaleY();
        highSoilHeight=highSoil.getRegionHeight()*getScaleY();
        lowSoilHeight=lowSoil.getRegionHeight()*getScaleY();
    }
    private void updatePositions()
    {
        //背景的位置是Actor本身的位置
        
        backgroundX=getX();
        // The car is right-aligned in the background and centred vertically. The high soil sits at
        // the top edge and the low soil at the bottom.
        carX=getX()+backgroundWidth-carWidth;
        highSoilX=getX();
        lowSoilX=getX();
        
        backgroundY=getY();
        carY=getY()+(backgroundHeight-carHeight)/2;
        highSoilY=getY()+backgroundHeight-highSoilHeight;
        lowSoilY=getY();
        // The body is the bucket, so it keeps the bucket offset from the car, as when it is created.
        if(body!=null)body.setTransform(new Vector2((carX+carToBallX)*Settings.WORLD_TO_BOX,(carY+carToBallY)*Settings.WORLD_TO_BOX), 0);
    }
    @Override
    public void setScale(float scale) {
        super.setScale(scale);
        updates();
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        updatePositions();
    }
    /**
     * 水质创建之后才调用
     */
    public void beginPlay()
    {
        isPlaying=true;
        isFinishing=false;
        // The leftward speed scales with the real screen width: a width of 480 gives -480/120/4 =
        // -1 in body units.
        body.setLinearVelocity(-MyGame.realWidth/120f/4,0);
    }
    public void endPlay()
    {
        isPlaying=false;
        body.setLinearVelocity(0,0);
    }
    public boolean isFinished()
    {
        return isFinishing;
    }
    
    @Override
    public void draw(Batch batch, float parentAlpha) {
        //为了父类透明度
        Color color=getColor();
        batch.setColor(color.r, color.g, color.b, color.a*parentAlpha);
        batch.draw(background, backgroundX, backgroundY, backgroundWidth, backgroundHeight);
        batch.draw(car, carX, carY, carWidth, carHeight);
        batch.draw(highSoil, highSoilX, highSoilY, highSoilWidth, highSoilHeight);
        batch.draw(lowSoil, lowSoilX, lowSoilY, lowSoilWidth, lowSoilHeight);
        //下落过程侧面修改车的坐标停止下落
        if(isPlaying)
        {
            // Subtracts the bucket offset to turn the body position back into the car corner, the
            // reverse of the placement in updatePositions.
            carX=body.getPosition().x*Settings.BOX_TO_WORLD-carToBallX;
            carY=body.getPosition().y*Settings.BOX_TO_WORLD-carToBallY;
            // Example: with realWidth 480 and a car 100 wide, finished is set once carX drops
            // below 140, and play stops once carX drops below -100.
            if(carX+carWidth<MyGame.realWidth/2) 
            {
                isFinishing=true;
            }
            if(carX+carWidth<0) endPlay();
        }
    }
    public float getBucketx()
    {
        return body.getPosition().x*Settings.BOX_TO_WORLD;
    }
    public float getBuckety()
    {
        // Returns the top of the bucket circle, which is its centre plus the radius.
        return body.getPosition().y*Settings.BOX_TO_WORLD+radius;
    }
}
