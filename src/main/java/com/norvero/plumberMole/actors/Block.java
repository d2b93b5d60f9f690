/*
 * A puzzle tile actor that draws its texture and, when cirrus is present, a leading overlay, and
 * that carries optional stars, switch actors, an ice cover and a cirrus image kept in separate
 * groups. Its constructor chooses a touch listener by kind: one records a swipe direction for
 * other code to read through getDirection, one only tells taps from drags and erases wall water
 * when dragged outside the exposed range, and Svortex gets none. Taps break the ice step by step
 * or mark the block for removal, depending on a flag on the game scene. setPosition and setSize
 * keep the overlays and the star and switch placements in step with the block. Size and position
 * should be set before stars, switches or ice are created, since those read width, mx and my.
 */
package com.norvero.plumberMole.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.norvero.plumberMole.liquid.WaterParticleSystem;
import com.norvero.plumberMole.resource.Resource;
import com.norvero.plumberMole.scene.GameScene;
import com.norvero.plumberMole.scene.MyGame;

public class Block extends Actor {
    //	常量参数
//	分别是方块滑动方向定义
    public enum DIRECTION {middle, left, right, up, down};

    //	判断滑动的最小距离
    private static final int MIN_SWIPE_DISTANCE = 8;
    //  开关的使用点
    private int switchTouchKind;
    //  星星的种类
    private int starKind;
    //	该Block的游戏背景
    private GameScene gameScreen;
    //	方块类别
    public enum BLOCKKIND {
        /**
         * The constructor also looks up each constant's name as a texture region in the common
         * atlas, so renaming a constant needs a matching region.
         */
        S00, S01,
        S02, S03, S04, S05, S06, S07, S08,

        S011, S012, S013, S014, S015, S016, S017, S018,
        S021, S022, S023, S024, S025, S026, S027, S028,
        S031, S032, S033, S034, S035, S036, S037, S038,
        S041, S042, S043, S044,
        S051, S052, S053, S054, S055, S056, S057, S058,
        S061, S062, S063, S064,
        Svortex
    }

    //  方块是否有开关
    private boolean isSwitchTouch;
    //  是否点击过
    private boolean isSwiped;
    //  方块类别
    public BLOCKKIND blockKind;
    //	控制针对该方块Touch事件的Listener
    private InputListener inputlistener;
    //  冰块对应的物理刚体
    private Body blockBody;
    /**
     * Optional. While it is null, adding or breaking ice creates or removes no physics body, so it
     * must be set before createIceAndCirrus for ice to get one.
     */
    private WaterParticleSystem mWaterParticleSystem;
    //  方块冰冻之前是否可以移动
    private boolean isCanMove;
    //	方块图像
    private TextureRegion texture;
    //	方块旋转、移动方向
    private DIRECTION direction;
    //	控制方块创建阶段向左右、上下滑动的布尔变量
    private boolean ismoving = false;
    //	上一个Touch事件触发时指针的位置
    private float mPointerPosX = -1f, mPointerPosY = -1f;
    //	该方块是否能够移动
    private boolean moveAble;
    //	计时器，给水流音效得计
    private float timer;
    //	上次音效发出时的计时器值
    private float pretimer;
    //	方块所拥有的星星
    public StarActor star;
    /**
     * Only created when starKind is 3 and null otherwise; the kind-3 branches of
     * updateStarPosition depend on createStar having made it.
     */
    public StarActor secondStar;
    //  开关
    public SwitchTouchActor switchTouchActor;
    /**
     * Only created when switchTouchKind is 48 and null otherwise, matching the 48 branches of
     * updateSwitchTouchPosition.
     */
    public SwitchTouchActor secondSwitchTouchActor;
    //	方块是否有星星
    private boolean isIncludingStar;
    //  创建星星、开关及遮挡物用的
    private Group bgroup;
    /**
     * bgroup receives the stars and the switch actors. group receives the ice and cirrus overlays
     * and is also passed to each SwitchTouchActor's constructor.
     */
    private Group group;
    /*
    方块大小及位置定义
    width, height分别为普通方块的宽和高
    目前假设全部方块为正方形
     */
    //	方块的宽度
    private float width;
    //	方块的高度
    private float height;
    /*
    方块所露出的位置定义
    miny分别为现在该方块所对应的竖列中该方块所能露出部分的最小值
     */
    private float miny;
    //	方块所暴露的最大值，与miny同理
    private float maxy;
    //	触摸标志，按下或拖出露出范围时置为true
    public boolean isOutOfTouch;
    /*
    方块的消除
     */
    private boolean isRemoved;
    /*
    遮挡物定义
     */
    //	云雾彩的布尔量
    private boolean isCirrusExist;
    public Image cirrusImage;
    private TextureRegion cirrusLeading;
    public IceCoverActor iceImage;
    /**
     * These copy the last setPosition arguments. draw, the star and switch placement and the drag
     * range check read them instead of getX and getY.
     */
    public float mx, my;
    //	该方块表面是否覆盖着冰
    private boolean isIceExist;

    /*
     * 方块类的构造函数
     * 参数分别是方块类型、星星所在的组、开关及遮挡物所在的组以及露出范围的最小值和最大值
     */
    public Block(BLOCKKIND type, Group _bgroups, Group _group, float min, float max) {
        bgroup = _bgroups;
        group = _group;
        miny = min;
        maxy = max;
        star = null;
        secondStar = null;
        switchTouchActor = null;
        secondSwitchTouchActor = null;
        isIncludingStar = false;
        isSwitchTouch = false;
        blockKind = type;
        isRemoved = false;
        moveAble = true;
        // The kind's enum name becomes the region key, e.g. BLOCKKIND.S041 looks up "S041".
        texture = Resource.commonAsset.findRegion(type + "");
        direction = DIRECTION.middle;
        isCirrusExist = false;
        isIceExist = false;
        // isCanMove is fixed by kind and only chooses the listener: the kinds listed here get the
        // swipe-direction listener, Svortex gets no listener, and all other kinds get the tap-only
        // one. moveAble is the runtime lock that ice and cirrus set.
        if ((type == BLOCKKIND.S01) ||
                (type == BLOCKKIND.S041) || (type == BLOCKKIND.S042) ||
                (type == BLOCKKIND.S051) || (type == BLOCKKIND.S052) ||                  //  可以动的方块
                (type == BLOCKKIND.S055) || (type == BLOCKKIND.S056) ||
                (type == BLOCKKIND.S061) || (type == BLOCKKIND.S062) ||
                ((type == BLOCKKIND.S03) || (type == BLOCKKIND.S011) || (type == BLOCKKIND.S012) ||
                (type == BLOCKKIND.S013) || (type == BLOCKKIND.S014) ||
                (type == BLOCKKIND.S021) ||
                (type == BLOCKKIND.S023) || (type == BLOCKKIND.S024) || (type == BLOCKKIND.S025) ||
                (type == BLOCKKIND.S07) || (type == BLOCKKIND.S08)))
            isCanMove = true;
        else {
            isCanMove = false;
        }
        if (isCanMove) {
            inputlistener = new InputListener() {
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // Clearing ismoving lets the next touchDown start a new gesture.
                    ismoving = false;
                    // A touch counts as a tap only when no drag passed the MIN_SWIPE_DISTANCE threshold; a
                    // swipe sets isSwiped and skips the tap handling.
                    if (!isSwiped) {
                        // While the scene's isBlockRemoved flag is on, a tap marks this block for
                        // removal instead of chipping ice. gameScreen must be set by then or this
                        // line fails.
                        if (gameScreen.isBlockRemoved) {
                            isRemoved = true;
                        } else if (isIceExist) {
                            // Ice indexes 0, 1 and 2 pick a rising crack sound. Each tap bumps the
                            // index, and IceCoverActor's isRemoved decides when the cover counts
                            // as broken.
                            if (iceImage.getIndex() == 0) {
                                MyGame.playSound("sound/iceBreak1.ogg");
                            } else if (iceImage.getIndex() == 1) {
                                MyGame.playSound("sound/iceBreak2.ogg");
                            } else if (iceImage.getIndex() == 2) {
                                MyGame.playSound("sound/iceBreak3.ogg");
                            }
                            iceImage.setIndex(iceImage.getIndex() + 1);
                            if (iceImage.isRemoved()) {
                                removeIceImage();
                            }
                        }
                    }
                    // Reset here so the next press starts out as a tap candidate.
                    isSwiped = false;
                }

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    isOutOfTouch = true;
                    // Only one pointer is tracked at a time. Returning false for a second press
                    // during a gesture means that pointer gets no drag or up events from this
                    // listener.
                    if (!ismoving) {
                        isSwiped = false;
                        ismoving = true;
                        mPointerPosX = x;
                        mPointerPosY = y;
                        pretimer = -1;
                        timer = 0; return true;
                    } return false;
                }

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    // Adds the current frame delta on every drag event, so timer approximates drag
                    // time only while a drag event fires each frame.
                    timer += Gdx.graphics.getDeltaTime();
                    // For touches on the block itself, my plus the local y gives the touch height
                    // in the block's position coordinates. Outside miny..maxy the drag counts as
                    // off the exposed part and cannot set a swipe.
                    float tmp = my + y;
                    if (tmp < miny || tmp > maxy) {
                        isOutOfTouch = true;
                    } else {
                        if (!isSwiped) {
                            // The larger axis of movement wins, with ties going to horizontal, and
                            // it must exceed MIN_SWIPE_DISTANCE pixels since the last event.
                            if ((Math.abs(x - mPointerPosX) >= Math.abs(y - mPointerPosY)) &&
                                    (Math.abs(x - mPointerPosX) > MIN_SWIPE_DISTANCE)) {
                                // Example: a move from (10,10) to (22,15) has |dx| 12 ≥ |dy| 5 and
                                // 12 > 8, so direction becomes right.
                                if (x - mPointerPosX > 0) {
                                    direction = DIRECTION.right;
                                    isSwiped = true;
                                } else if (x - mPointerPosX < 0) {
                                    direction = DIRECTION.left;
                                    isSwiped = true;
                                }
                            } else if (Math.abs(y - mPointerPosY) > MIN_SWIPE_DISTANCE) {
                                // Example: a move from (10,10) to (13,25) fails the horizontal
                                // test (3 < 15), and 15 > 8 with a positive dy, so direction
                                // becomes up.
                                if (y - mPointerPosY > 0) {
                                    isSwiped = true;
                                    direction = DIRECTION.up;
                                } else if (y - mPointerPosY < 0) {
                                    isSwiped = true;
                                    direction = DIRECTION.down;
                                }
                            }
                        }
                        // While ice or cirrus holds moveAble false, a swipe still cancels the tap
                        // but leaves direction at middle.
                        if (!moveAble) {
                            direction = DIRECTION.middle;
                        }
                        // The reference point moves with every drag event, so MIN_SWIPE_DISTANCE is measured
                        // per step, not from the press.
                        mPointerPosX = x;
                        mPointerPosY = y;
                    }
                }
            };
            addListener(inputlistener);
        } else if (type != BLOCKKIND.Svortex) {
            // This listener breaks ice and taps the same way as the swipe listener, but a swipe
            // never records a direction, and dragging past the exposed range erases wall water.
            inputlistener = new InputListener() {
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    ismoving = false;
                    if (!isSwiped) {
                        if (gameScreen.isBlockRemoved) {
                            isRemoved = true;
                        } else if (isIceExist) {
                            if (iceImage.getIndex() == 0) {
                                MyGame.playSound("sound/iceBreak1.ogg");
                            } else if (iceImage.getIndex() == 1) {
                                MyGame.playSound("sound/iceBreak2.ogg");
                            } else if (iceImage.getIndex() == 2) {
                                MyGame.playSound("sound/iceBreak3.ogg");
                            }
                            iceImage.setIndex(iceImage.getIndex() + 1);
                            if (iceImage.isRemoved()) {
                                removeIceImage();
                            }
                        }
                    }
                    isSwiped = false;
                }

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    isOutOfTouch = true;
                    if (!ismoving) {
                        isSwiped = false;
                        ismoving = true;
                        mPointerPosX = x;
                        mPointerPosY = y;
                        // A pretimer of -1 lets the first erase sound play at once, since a timer
                        // of 0 already exceeds -1 + 0.5.
                        pretimer = -1;
                        timer = 0; return true;
                    } return false;
                }

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    timer += Gdx.graphics.getDeltaTime();
                    float tmp = my + y;
                    if (tmp < miny || tmp > maxy) {
                        isOutOfTouch = true;
                        // The scene is asked to clear wall water at the touch point in position
                        // coordinates. When it reports a positive result, the erase sound plays at
                        // most once per 0.5 s of accumulated timer.
                        if (gameScreen.disPoseNormalWallWater(mx + x, my + y) > 0) {
                            if (timer > pretimer + 0.5f) {
                                pretimer = timer;
                                MyGame.playSound("sound/erase.ogg");
                            }
                        }
                    } else {
                        if (!isSwiped) {
                            // Here any movement past MIN_SWIPE_DISTANCE on either axis only cancels the tap; no
                            // direction is set.
                            if ((Math.abs(x - mPointerPosX) > MIN_SWIPE_DISTANCE) ||
                                    (Math.abs(y - mPointerPosY) > MIN_SWIPE_DISTANCE)) {
                                isSwiped = true;
                            }
                        }
                        mPointerPosX = x;
                        mPointerPosY = y;
                    }
                }
            };
            addListener(inputlistener);
        }
        // This must stay in the constructor, because setPosition and setSize dereference
        // cirrusImage and iceImage without checks.
        initTextures();
    }

    public void iceTouchDown() {

    }

    /**
     * Defers to the cover's own removed state and returns false when no cover object is set.
     */
    public boolean isIceGone(){
        if(iceImage!=null){
            return iceImage.isRemoved();
        }
        return false;
    }
    /**
     * This is null until ice is added while a particle system is set. removeIceImage does not
     * clear the field, so it keeps returning the last body created.
     */
    public Body getBlockBody(){
        return blockBody;
    }

    public void setWaterParticleSystem(WaterParticleSystem wps) {
        mWaterParticleSystem = wps;
    }

    public boolean isCirrusIncluded() {
        return isCirrusExist;
    }

    public void setIsRemoved(boolean ok) {
        isRemoved = ok;
    }

    /**
     * Locks swiping by clearing moveAble, then fades the cirrus overlay in over half a second.
     */
    public void cirrusIn() {
        moveAble = false;
        MyGame.playSound("sound/cirrusComeOut1.ogg");
        // Alpha is zeroed first so the fade always starts from invisible, even if the overlay was
        // already showing.
        cirrusImage.getColor().a = 0;
        cirrusImage.addAction(Actions.sequence(Actions.fadeIn(0.5f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                    }
                }
        )));
    }

    private void initTextures() {
        cirrusLeading = Resource.commonAsset.findRegion("cirrusLeading");
        cirrusImage = new Image(Resource.commonAsset.findRegion("cirrus"));
        iceImage = new IceCoverActor();
    }

    public boolean getIsRemoved() {
        return isRemoved;
    }

    /**
     * Both listeners read gameScreen.isBlockRemoved in touchUp, so this has to be called before
     * any tap can finish.
     */
    public void setGameScreen(GameScene gs) {
        gameScreen = gs;
    }

    /**
     * Returns false only when there is no star; createStar uses true to decide whether to attach
     * the listener and add the star to bgroup.
     */
    private boolean updateStarPosition() {
        if (star == null) return false;
        // cornerInset is about 0.354, so width * cornerInset places an item a little over a third of the way in from
        // a corner, on a diagonal.
        float cornerInset = (float)Math.sqrt(2) / 4f;
            // Kinds S041 to S044, and any kind not named below, put the star at the block centre.
            if ((blockKind == BLOCKKIND.S041) || (blockKind == BLOCKKIND.S042) ||
                    (blockKind == BLOCKKIND.S043) || (blockKind == BLOCKKIND.S044))
                star.setPosition(mx + width / 2f, my + height / 2f);
            else if ((blockKind == BLOCKKIND.S051) || (blockKind == BLOCKKIND.S053)) {
                star.setPosition(mx + width - width * cornerInset, my + height - height * cornerInset);
            } else if ((blockKind == BLOCKKIND.S052) || (blockKind == BLOCKKIND.S058)) {
                star.setPosition(mx + width * cornerInset, my + height * cornerInset);
            } else if ((blockKind == BLOCKKIND.S055) || (blockKind == BLOCKKIND.S054)) {
                star.setPosition(mx + width - width * cornerInset, my + height * cornerInset);
            } else if ((blockKind == BLOCKKIND.S056) || (blockKind == BLOCKKIND.S057)) {
                star.setPosition(mx + width * cornerInset, my + height - height * cornerInset);
            } else if ((blockKind == BLOCKKIND.S061) || (blockKind == BLOCKKIND.S063)) {
                // starKind 3 places two stars on opposite corners; secondStar is only set in that case.
                if (starKind == 1)
                    star.setPosition(mx + width * cornerInset, my + height - height * cornerInset);
                else if (starKind == 2)
                    star.setPosition(mx + width - width * cornerInset, my + height * cornerInset);
                else if (starKind == 3) {
                    star.setPosition(mx + width * cornerInset, my + height - height * cornerInset);
                    secondStar.setPosition(mx + width - width * cornerInset, my + height * cornerInset);
                }
            } else if ((blockKind == BLOCKKIND.S062) || (blockKind == BLOCKKIND.S064)) {
                if (starKind == 1)
                    star.setPosition(mx + width - width * cornerInset, my + height - height * cornerInset);
                else if (starKind == 2)
                    star.setPosition(mx + width * cornerInset, my + height * cornerInset);
                else if (starKind == 3) {
                    star.setPosition(mx + width - width * cornerInset, my + height - height * cornerInset);
                    secondStar.setPosition(mx + width * cornerInset, my + height * cornerInset);
                }
            } else
                star.setPosition(mx + width / 2f, my + height / 2f);
        return true;
    }

    /**
     * Unlike the star version, a kind with no branch here returns false, so createSwitchTouch
     * never adds the first switch actor to a group for such kinds.
     */
    private boolean updateSwitchTouchPosition() {
        if (switchTouchActor == null) return false;
        float cornerInset = (float)Math.sqrt(2) / 4f;
        if ((blockKind == BLOCKKIND.S041) || (blockKind == BLOCKKIND.S042) ||
                (blockKind == BLOCKKIND.S043) || (blockKind == BLOCKKIND.S044))
            switchTouchActor.setPosition(mx + width / 2f, my + height / 2f);
        else if ((blockKind == BLOCKKIND.S051) || (blockKind == BLOCKKIND.S053))
            switchTouchActor.setPosition(mx + width - width * cornerInset, my + height - height * cornerInset);
        else if ((blockKind == BLOCKKIND.S052) || (blockKind == BLOCKKIND.S058))
            switchTouchActor.setPosition(mx + width * cornerInset, my + height * cornerInset);
        else if ((blockKind == BLOCKKIND.S055) || (blockKind == BLOCKKIND.S054))
            switchTouchActor.setPosition(mx + width - width * cornerInset, my + height * cornerInset);
        else if ((blockKind == BLOCKKIND.S056) || (blockKind == BLOCKKIND.S057))
            switchTouchActor.setPosition(mx + width * cornerInset, my + height - height * cornerInset);
        else if ((blockKind == BLOCKKIND.S061) || (blockKind == BLOCKKIND.S063)) {
            // 16 and 32 each pick one diagonal corner, and 48, which is 16 + 32, fills both
            // corners with two switch actors. Other values leave the switches where they are but
            // still return true.
            if (switchTouchKind == 16)
                switchTouchActor.setPosition(mx + width * cornerInset, my + height - height * cornerInset);
            else if (switchTouchKind == 32)
                switchTouchActor.setPosition(mx + width - width * cornerInset, my + height * cornerInset);
            else if (switchTouchKind == 48) {
                switchTouchActor.setPosition(mx + width * cornerInset, my + height - height * cornerInset);
                secondSwitchTouchActor.setPosition(mx + width - width * cornerInset, my + height * cornerInset);
            }
        } else if ((blockKind == BLOCKKIND.S062) || (blockKind == BLOCKKIND.S064)) {
            if (switchTouchKind == 16)
                switchTouchActor.setPosition(mx + width - width * cornerInset, my + height - height * cornerInset);
            else if (switchTouchKind == 32)
                switchTouchActor.setPosition(mx + width * cornerInset, my + height * cornerInset);
            else if (switchTouchKind == 48) {
                switchTouchActor.setPosition(mx + width - width * cornerInset, my + height - height * cornerInset);
                secondSwitchTouchActor.setPosition(mx + width * cornerInset, my + height * cornerInset);
            }
        } else
            return false;
        return true;
    }

    /**
     * direction is not cleared on touchUp; it stays until a later swipe or setDirection changes
     * it.
     */
    public DIRECTION getDirection() {
        return direction;
    }

    public void setDirection(DIRECTION dr) {
        direction = dr;
    }

    /*
     * 覆写父类方法，调用setPosition方法时，
     * 设置方块及遮挡物图像位置，并且更新星星和开关的位置
     */
    public void setPosition(float x, float y) {
        // mx and my are written before the updates below because updateStarPosition and
        // updateSwitchTouchPosition read them.
        mx = x;
        my = y;
        super.setPosition(x, y);
        cirrusImage.setPosition(x, y);
        iceImage.setPosition(x, y);
        // Stars and switches are repositioned only while their flags are set, so after disposeStar
        // or disposeSwitchTouch they stop following the block.
        if (isIncludingStar) {
            updateStarPosition();
        }
        if (isSwitchTouch) {
            updateSwitchTouchPosition();
        }
    }

    /*
     * 覆写父类方法，设置图像大小。调用setSize方法时，同时设置云雾彩和冰的图像大小
     */
    public void setSize(float width, float height) {
        // Until this runs, width and height are 0, so a star or switch created earlier would get
        // size 0 and would sit exactly at mx, my.
        this.width = width;
        this.height = height;
        cirrusImage.setSize(width, height);
        iceImage.setSize(width, height);
        super.setSize(width, height);
    }

    /*
     * 覆写父类方法，直接交给父类处理
     */
    public Actor hit(float x, float y, boolean touchable) {
        return super.hit(x, y, touchable);
    }

    /*
     * 覆写父类方法，绘制方块图像，有云雾彩时再绘制云雾彩的引导图像
     */
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // Draws at mx and my with the stored size times the actor's scale. The batch call takes no
        // rotation, so rotating the actor has no visible effect.
        batch.draw(texture, mx, my, getScaleX() * width, getScaleY() * height);
        if(isCirrusExist){
            // Only the leading image is drawn here; cirrusImage itself lives in group and is drawn
            // by that group.
            batch.draw(cirrusLeading, mx, my, getScaleX() * width, getScaleY() * height);
        }
    }

    public boolean isStarExist() {
        return isIncludingStar;
    }

    public boolean isSwitchExist() {
        return isSwitchTouch;
    }
    public boolean isIceExisting(){return isIceExist;}
    public StarActor getStar() {
        return star;
    }

    /**
     * The star is a third of the block width and gets this block's listener, so touching it acts
     * like touching the block. Because star was just created, updateStarPosition returns true and
     * the star is always added to bgroup.
     */
    public void createStar(int sKind, WaterParticleSystem _wps) {
        starKind = sKind;
        isIncludingStar = true;
        star = new StarActor(_wps, bgroup);
        star.size(width / 3f, width / 3f);
        if (starKind == 3) {
            // The second star is placed only by the kind-3 branches for S061 to S064; for other
            // kinds it is added to bgroup at its default position.
            secondStar = new StarActor(_wps, bgroup);
            secondStar.size(width / 3f, width / 3f);
            secondStar.addListener(inputlistener);
            bgroup.addActor(secondStar);
        }
        if (updateStarPosition()) {
            star.addListener(inputlistener);
            bgroup.addActor(star);
        }
    }

    /**
     * The switch is sized and wired like a star. For kinds that updateSwitchTouchPosition does not
     * handle, it is created and flagged but neither listened to nor added to a group.
     */
    public void createSwitchTouch(int sKind, WaterParticleSystem _wps) {
        switchTouchKind = sKind;
        isSwitchTouch = true;
        switchTouchActor = new SwitchTouchActor(_wps, group);
        switchTouchActor.size(width / 3f, width / 3f);
        if (switchTouchKind == 48) {
            secondSwitchTouchActor = new SwitchTouchActor(_wps, group);
            secondSwitchTouchActor.size(width / 3f, width / 3f);
            secondSwitchTouchActor.addListener(inputlistener);
            // The second switch is only made for kind 48, so secondSwitchTouchActor stays null
            // otherwise.
            bgroup.addActor(secondSwitchTouchActor);
        }
        if (updateSwitchTouchPosition()) {
            switchTouchActor.addListener(inputlistener);
            bgroup.addActor(switchTouchActor);
        }
    }

    /**
     * Ice locks swiping through moveAble. When a particle system is set, a physics body is built
     * from getX, getY and getWidth, so position and size should be set before createIceAndCirrus.
     */
    private void addIceImage() {
        isIceExist = true;
        moveAble = false;
        group.addActor(iceImage);
        if(mWaterParticleSystem!=null){
            blockBody = mWaterParticleSystem.createNormleBlock(getX(),getY(),getWidth(),-1);
        }
    }

    private void addCirrusImage() {
        isCirrusExist = true;
        cirrusImage.getColor().a = 0;
        group.addActor(cirrusImage);
    }

    /**
     * moveAble becomes true unconditionally here, even if cirrusIn had locked it earlier.
     */
    private void removeIceImage() {
        isIceExist = false;
        moveAble = true;
        iceImage.remove();
        if(mWaterParticleSystem!=null){
            mWaterParticleSystem.removeBody(blockBody);
        }
    }

    /**
     * The two bits are tested independently. Example: sKind 12 gives 12 & 4 = 4 and 12 & 8 = 8, so
     * both ice and cirrus are added, while sKind 1 adds neither.
     */
    public void createIceAndCirrus(int sKind) {
        if ((sKind & 4) != 0) {
            addIceImage();
        } if ((sKind & 8) != 0) {
            addCirrusImage();
        }
    }

    public SwitchTouchActor getSwitchTouchActor() {
        return switchTouchActor;
    }

    /**
     * Only the flag and the reference are dropped: the star actor stays in bgroup, and secondStar
     * is not cleared.
     */
    public void disposeStar() {
        isIncludingStar = false;
        star = null;
    }

    /**
     * The switch actor stays in its group, and secondSwitchTouchActor is not cleared; setPosition
     * simply stops moving it.
     */
    public void disposeSwitchTouch() {
        isSwitchTouch = false;
        switchTouchActor = null;
    }
}
