/*
 * Keeps a grid of pipe blocks in step with their physics bodies in the water simulation. The
 * constructor turns map codes into Block actors and bodies, update() slides one block at a time
 * into an empty neighbouring cell, and removeBlock() destroys a block together with its
 * attachments. Actors sit in blocks[] by the cell they show in, while bodies and start codes stay
 * at their starting index, and positions[] maps each cell to that index. judgeMoving,
 * getUnreallBlockPosition and update all read these arrays, so they must be changed together.
 * disposeWaterInBlock asks the water system to dispose water inside polygon pieces fitted to each
 * block kind, and it reports the water caught at success block centres.
 */
package com.norvero.plumberMole.Groups;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.norvero.plumberMole.actions.BoundBomb;
import com.norvero.plumberMole.actors.Block;
import com.norvero.plumberMole.liquid.MapData;
import com.norvero.plumberMole.liquid.WaterParticleSystem;
import com.norvero.plumberMole.scene.GameScene;
import com.norvero.plumberMole.scene.MyGame;
import com.norvero.plumberMole.util.Settings;

import java.util.ArrayList;

/**
 * Block场景管理类。这里主要经方块的创建，进行管理。以及最主要的在管理中直接将方块拖动效果编写完成
 */
public class BlocksManager {
    /**
     * One physics unit is 120 pixels, and WORLD_TO_BOX below is the reciprocal. For example, a
     * 60-pixel cell is 0.5 units.
     */
    private static final float BOX_TO_WORLD = 30 * 4;//物理单位转像素
    private static final float WORLD_TO_BOX = 1 / 30f / 4;//像素转物理单位

    /**
     * width is also used in getUnreallBlockPosition as width / w_num, which is the same integer
     * quotient that block_width holds.
     */
    private int width, height;//width作为场景中所有方块的总宽度以及height作为场景中总高度

    /**
     * The constructor replaces both defaults of 5 with blockData.row and blockData.colum, and
     * every per-cell array is sized w_num * h_num.
     */
    private int w_num = 5, h_num = 5;  //w_num是场景中方块横排方块的个数
    //h_num是场景中方块竖排方块的个数
    private float block_width;//每个方块的宽度。
    /**
     * Indexed by the cell a block currently shows in. update() moves the reference from the source
     * cell to the target cell when a slide ends, and null marks an empty cell.
     */
    private Block[] blocks;//定义当前场景中所有的方块所组成的数组
    private BoundBomb bomb;//移除方块时的泡泡爆炸效果
    /**
     * Indexed by starting cell and never moved. Reach the body of the block now in a cell through
     * positions[cell].
     */
    private Body[] blockBody;//这里是方块的物体，主要用于添加管道水
    /**
     * The total read by getStarCnt, filled only in the constructor.
     */
    private int StarCnt;//定义当前场景中所有星星的个数。
    /**
     * Read through positions[] like blockBody, because the code travels with its body when blocks
     * slide.
     */
    private int[] startKinds;//保存每个格子初始的方块类型

    /**
     * Both keep their values after a slide ends, and movedI relies on this. They are -1 only
     * before the first slide.
     */
    private int movingFrom = -1, movingTo = -1;//定义参与移动的方块。movingFrom表示原来的位置，而movingTo表示方块要移动到的位置。
    /**
     * Set from judgeMoving's result at the start of update, and cleared when the slide's call
     * count is reached.
     */
    private boolean is_moving = false;//标记当前是否有方块正在移动。
    /**
     * Counts update calls in the current slide. The slide ends when it reaches Settings.MovingStep
     * + 1, and then it is reset to 0.
     */
    private int cnt = 0;//记录这个方块当前已经移动到哪里
    /**
     * Set by removeBlock to the removed cell and used only within that call.
     */
    private int index;
    private WaterParticleSystem water_particlesystem;//定义当前管理类的管道水管理
    /**
     * Set by setGameScreen. judgeMoving reads and clears its removal flags.
     */
    private GameScene gameScreen;

    /**
     * positions[cell] is the starting cell whose body (blockBody) and code (startKinds) now sit in that
     * cell, or -1 when the cell is empty. A move swaps two entries, so bodies are never
     * re-indexed.
     */
    private int[] positions;//获取当前物体的实际位置。用于方便进行进行拖动效果操作。

    /**
     * Builds one actor per non-zero kind code and lays out a w_num x h_num grid from blockData.x, blockData.y.
     * Cell i is column i % w_num and row i / w_num, and rows go upward in y. It also counts stars
     * and creates ice, cirrus and switch attachments, then builds the physics bodies for the pipe
     * water.
     */
    public BlocksManager(final MapData.iBlock blockData, int width, int height, Group bgroup, Group group, WaterParticleSystem wps, ArrayList<MapData.iSwitch> switchs) {

        this.width = width;
        this.height = height;
        this.StarCnt = 0;
        this.w_num = blockData.row;
        this.h_num = blockData.colum;
        // Integer division: width 500 with w_num 3 gives 166. This cell size sets the actor sizes
        // and positions and scales the polygons in disposeWaterInBlock.
        this.block_width = width / w_num;

        // The body velocity judgeMoving gives a sliding block. update stops it after MovingStep +
        // 1 calls. For block_width 120 and MovingStep 10, speed is 3.
        speed = block_width / Settings.MovingStep / 4;


        startKinds = new int[w_num * h_num];
        blocks = new Block[w_num * h_num];
        positions = new int[w_num * h_num];
        blockBody = new Body[w_num * h_num];
        // One bubble effect actor is shared by every removal. It is added to group at the end of
        // the constructor.
        bomb = new BoundBomb();
        water_particlesystem = wps;
        // The vertex buffers are allocated once here and reused by every disposeWaterInBlock call.
        init();
        for (int i = 0; i < w_num * h_num; i++) {
            // w is the column and h the row. For w_num 5, cell 7 is column 2 of row 1.
            int w = i % w_num, h = i / w_num;
            // Each cell starts by holding its own body. Cells with code 0 are changed to -1 below.
            positions[i] = i;
            // The code is copied, so startKinds keeps the original kinds.
            startKinds[i] = blockData.kinds[i];
            blocks[i] = null;

            // Each matched non-zero code picks one BLOCKKIND. The actor receives the grid's bottom
            // y and its top y, which is the bottom plus h_num cells. Code 0 makes no actor.
            if (blockData.kinds[i] == -2) {
                blocks[i] = new Block(Block.BLOCKKIND.S042, bgroup, group, blockData.y, blockData.y + block_width * h_num);
            } else if (blockData.kinds[i] == -3) {
                blocks[i] = new Block(Block.BLOCKKIND.S041, bgroup, group, blockData.y, blockData.y + block_width * h_num);
            } else if (blockData.kinds[i] == -13) {
                blocks[i] = new Block(Block.BLOCKKIND.S043, bgroup, group, blockData.y, blockData.y + block_width * h_num);
            } else if (blockData.kinds[i] == -12) {
                blocks[i] = new Block(Block.BLOCKKIND.S044, bgroup, group, blockData.y, blockData.y + block_width * h_num);
            } else if (blockData.kinds[i] == -11) {
                blocks[i] = new Block(Block.BLOCKKIND.S02, bgroup, group, blockData.y, blockData.y + block_width * h_num);
            } else if (blockData.kinds[i] == -1) {
                blocks[i] = new Block(Block.BLOCKKIND.S01, bgroup, group, blockData.y, blockData.y + block_width * h_num);
            } else if (blockData.kinds[i] == 101) {
                blocks[i] = new Block(Block.BLOCKKIND.S052, bgroup, group, blockData.y, blockData.y + block_width * h_num);
            } else if (blockData.kinds[i] == 102) {
                blocks[i] = new Block(Block.BLOCKKIND.S055, bgroup, group, blockData.y, blockData.y + block_width * h_num);
            } else if (blockData.kinds[i] == 104) {
                blocks[i] = new Block(Block.BLOCKKIND.S051, bgroup, group, blockData.y, blockData.y + block_width * h_num);
            } else if (blockData.kinds[i] == 108) {
                blocks[i] = new Block(Block.BLOCKKIND.S056, bgroup, group, blockData.y, blockData.y + block_width * h_num);
            } else if (blockData.kinds[i] == 201) {
                blocks[i] = new Block(Block.BLOCKKIND.S058, bgroup, group, blockData.y, blockData.y + block_width * h_num);
            } else if (blockData.kinds[i] == 202) {
                blocks[i] = new Block(Block.BLOCKKIND.S054, bgroup, group, blockData.y, blockData.y + block_width * h_num);
            } else if (blockData.kinds[i] == 204) {
                blocks[i] = new Block(Block.BLOCKKIND.S053, bgroup, group, blockData.y, blockData.y + block_width * h_num);
            } else if (blockData.kinds[i] == 208) {
                blocks[i] = new Block(Block.BLOCKKIND.S057, bgroup, group, blockData.y, blockData.y + block_width * h_num);
            } else if (blockData.kinds[i] == 110) {
                blocks[i] = new Block(Block.BLOCKKIND.S061, bgroup, group, blockData.y, blockData.y + block_width * h_num);
            } else if (blockData.kinds[i] == 105) {
                blocks[i] = new Block(Block.BLOCKKIND.S062, bgroup, group, blockData.y, blockData.y + block_width * h_num);
            } else if (blockData.kinds[i] == 210) {
                blocks[i] = new Block(Block.BLOCKKIND.S063, bgroup, group, blockData.y, blockData.y + block_width * h_num);
            } else if (blockData.kinds[i] == 205) {
                blocks[i] = new Block(Block.BLOCKKIND.S064, bgroup, group, blockData.y, blockData.y + block_width * h_num);
            } else if (blockData.kinds[i] == 0) {
                positions[i] = -1;//没有方块的位置标记为-1
            } else if (blockData.kinds[i] == -4) {
                blocks[i] = new Block(Block.BLOCKKIND.S032, bgroup, group, blockData.y, blockData.y + block_width * h_num);
            } else if (blockData.kinds[i] == -5) {
                blocks[i] = new Block(Block.BLOCKKIND.S036, bgroup, group, blockData.y, blockData.y + block_width * h_num);
            } else if (blockData.kinds[i] == -6) {
                blocks[i] = new Block(Block.BLOCKKIND.S037, bgroup, group, blockData.y, blockData.y + block_width * h_num);
            } else if (blockData.kinds[i] == -7) {
                blocks[i] = new Block(Block.BLOCKKIND.S038, bgroup, group, blockData.y, blockData.y + block_width * h_num);
            } else if (blockData.kinds[i] == -14) {
                blocks[i] = new Block(Block.BLOCKKIND.S021, bgroup, group, blockData.y, blockData.y + block_width * h_num);
            } else if (blockData.kinds[i] == -15) {
                blocks[i] = new Block(Block.BLOCKKIND.S023, bgroup, group, blockData.y, blockData.y + block_width * h_num);
            } else if (blockData.kinds[i] == -16) {
                blocks[i] = new Block(Block.BLOCKKIND.S024, bgroup, group, blockData.y, blockData.y + block_width * h_num);
            } else if (blockData.kinds[i] == -17) {
                blocks[i] = new Block(Block.BLOCKKIND.S025, bgroup, group, blockData.y, blockData.y + block_width * h_num);
            } else if (blockData.kinds[i] == -24) {
                blocks[i] = new Block(Block.BLOCKKIND.S022, bgroup, group, blockData.y, blockData.y + block_width * h_num);
            } else if (blockData.kinds[i] == -25) {
                blocks[i] = new Block(Block.BLOCKKIND.S026, bgroup, group, blockData.y, blockData.y + block_width * h_num);
            } else if (blockData.kinds[i] == -26) {
                blocks[i] = new Block(Block.BLOCKKIND.S027, bgroup, group, blockData.y, blockData.y + block_width * h_num);
            } else if (blockData.kinds[i] == -27) {
                blocks[i] = new Block(Block.BLOCKKIND.S028, bgroup, group, blockData.y, blockData.y + block_width * h_num);
            } else if (blockData.kinds[i] == 1) {
                blocks[i] = new Block(Block.BLOCKKIND.S03, bgroup, group, blockData.y, blockData.y + block_width * h_num);
            } else if (blockData.kinds[i] == 2) {
                blocks[i] = new Block(Block.BLOCKKIND.S04, bgroup, group, blockData.y, blockData.y + block_width * h_num);
            } else if (blockData.kinds[i] == 3) {
                blocks[i] = new Block(Block.BLOCKKIND.S05, bgroup, group, blockData.y, blockData.y + block_width * h_num);
            } else if (blockData.kinds[i] == 4) {
                blocks[i] = new Block(Block.BLOCKKIND.S06, bgroup, group, blockData.y, blockData.y + block_width * h_num);
            } else if (blockData.kinds[i] == 5) {
                blocks[i] = new Block(Block.BLOCKKIND.S07, bgroup, group, blockData.y, blockData.y + block_width * h_num);
            } else if (blockData.kinds[i] == 6) {
                blocks[i] = new Block(Block.BLOCKKIND.S08, bgroup, group, blockData.y, blockData.y + block_width * h_num);
            } else if (blockData.kinds[i] == 21) {
                blocks[i] = new Block(Block.BLOCKKIND.S014, bgroup, group, blockData.y, blockData.y + block_width * h_num);
            } else if (blockData.kinds[i] == 22) {
                blocks[i] = new Block(Block.BLOCKKIND.S011, bgroup, group, blockData.y, blockData.y + block_width * h_num);
            } else if (blockData.kinds[i] == 23) {
                blocks[i] = new Block(Block.BLOCKKIND.S012, bgroup, group, blockData.y, blockData.y + block_width * h_num);
            } else if (blockData.kinds[i] == 24) {
                blocks[i] = new Block(Block.BLOCKKIND.S013, bgroup, group, blockData.y, blockData.y + block_width * h_num);
            } else if (blockData.kinds[i] == 25) {
                blocks[i] = new Block(Block.BLOCKKIND.S018, bgroup, group, blockData.y, blockData.y + block_width * h_num);
            } else if (blockData.kinds[i] == 26) {
                blocks[i] = new Block(Block.BLOCKKIND.S015, bgroup, group, blockData.y, blockData.y + block_width * h_num);
            } else if (blockData.kinds[i] == 27) {
                blocks[i] = new Block(Block.BLOCKKIND.S016, bgroup, group, blockData.y, blockData.y + block_width * h_num);
            } else if (blockData.kinds[i] == 28) {
                blocks[i] = new Block(Block.BLOCKKIND.S017, bgroup, group, blockData.y, blockData.y + block_width * h_num);
            }

            // Placement, stars and attachments all need an actor, so cells without one skip this
            // block. createMap after the loop still makes bodies from the raw codes.
            if (blocks[i] != null) {
                blocks[i].setWaterParticleSystem(water_particlesystem);//对当前物体的移动水滴处理系统进行装载。
                // The row grows upward: row h sits h * block_width above blockData.y.
                blocks[i].setPosition(blockData.x + w * block_width, blockData.y + h * block_width);
                blocks[i].setSize(block_width, block_width);
                bgroup.addActor(blocks[i]);
                // Only the low two bits choose the star. For stars 125 they are 01, so one star is
                // made.
                int starKinds = blockData.stars[i] & 0x0003;
                if (starKinds != 0) {
                    // Code 3 adds an extra count before the shared increment, so it counts as two
                    // stars, while codes 1 and 2 count as one.
                    if (starKinds == 3) {
                        StarCnt++;
                    }
                    StarCnt++;
                    blocks[i].createStar(starKinds, wps);
                }
                // -1 means no switch index was given. Any cell with switch bits has stars of at
                // least 16, so the division below has set the index by the time it is used.
                int switchIndex = -1;
                // Values above 3 carry a switch index in the hundreds, for example 125 gives
                // switch 1 and flags 25. blockData.stars is changed in place, so the map data afterwards
                // keeps only the flags below 100. The star bits were read before this step.
                if (blockData.stars[i] > 3) {
                    switchIndex = blockData.stars[i] / 100;
                    blockData.stars[i] = blockData.stars[i] % 100;
                }
                // Tested after the hundreds are stripped. For 125, the remaining 25 gives
                // ice-and-cirrus bits 8 and switch bits 16.
                if ((blockData.stars[i] & 0x000C) != 0) {

                    blocks[i].createIceAndCirrus(blockData.stars[i] & 0x000C);
                }
                if ((blockData.stars[i] & 0x0030) != 0) {
                    blocks[i].createSwitchTouch(blockData.stars[i] & 0x0030, wps);//创建滑动开关
                    // Switch bits without hundreds, such as stars 16, give switchIndex 0, so the
                    // first entry of switchs is used.
                    MapData.iSwitch switchTmp = switchs.get(switchIndex);
                    //添加对应的滑动开关
                    blocks[i].getSwitchTouchActor().addSwitch(switchTmp.x, switchTmp.y, switchTmp.width, switchTmp.height, switchTmp.angle, wps);
                }
            }

        }
        //创建管道水物理实体
        createMap(blockData.x, blockData.y, blockData.kinds, w_num, h_num, width, height);

        // The shared bubble effect is added once, to group rather than bgroup.
        group.addActor(bomb);


    }


    /**
     * The integer-valued cell size computed in the constructor.
     */
    public float getBlockWidth() {
        return block_width;
    }

    /**
     * Returns 0 for an empty cell, so a caller cannot tell an empty cell from a block at x 0.
     * getBlockiY behaves the same way for y.
     */
    public float getBlockiX(int i) {
        return blocks[i] != null ? blocks[i].getX() : 0;
    }

    public float getBlockiY(int i) {
        return blocks[i] != null ? blocks[i].getY() : 0;
    }

    /**
     * Runs each switch actor's entry animation. Cells with no block or no switch are skipped.
     */
    public void addAllSwitch() {
        for (int i = 0; i < w_num * h_num; i++) {
            if (blocks[i] != null && blocks[i].isSwitchExist()) {
                blocks[i].getSwitchTouchActor().switchPageIn();//添加所有滑动开关的创建动画
            }
        }
    }

    //这里初始化中间的变换顶点数组，可以复用。
    private void init() {
        // Each buffer holds two floats per vertex: 4, 3, 6 and 5 vertices.
        vertices4 = new float[8];//用于四边形的顶点数组
        vertices3 = new float[6];//用于三角形的顶点数组
        vertices6 = new float[12];//用于六边形的顶点数组
        vertices5 = new float[10];//用于五边形的顶点数组
    }

    /**
     * Must run before any block is marked for removal, because judgeMoving reads gameScreen only
     * in that case. Each block keeps its own reference, and keeps it when it slides to another
     * cell.
     */
    public void setGameScreen(GameScene mGameScreen) {
        this.gameScreen = mGameScreen;
        for (int i = 0; i < w_num * h_num; i++) {
            if (blocks[i] != null) {
                blocks[i].setGameScreen(mGameScreen);
            }
        }
    }

    public int getStarCnt() {
        return StarCnt;
    }

    //根据地图数据flag，创建物理实体。
    //负数为普通方块，大于100为圆弧方块，小于10为进水方块，其余为分叉方块
    private void createMap(float x, float y, int[] flag, int w, int h, float width, float height) {
        // Uses float division, then takes the smaller of the cell width and cell height. For width
        // 600, height 700, w 5 and h 5, the side is 120.
        float lenth = Math.min(width / w, height / h);
        // i is the row and j the column, so i * w + j is the same cell index the constructor uses.
        // Each body is stored at that starting index.
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                // Negative codes pass the last digit of their magnitude: -13 passes 3 and -27
                // passes 7.
                if (flag[i * w + j] < 0) {
                    blockBody[i * w + j] = water_particlesystem.createNormleBlock(j * lenth + x, i * lenth + y, lenth, -flag[i * w + j] % 10);
                } else if (flag[i * w + j] != 0) {
                    // Codes above 100 pass the remainder, so 204 passes 4. The code 100 itself
                    // falls through to the fork branch and passes 0.
                    if (flag[i * w + j] > 100) {
                        blockBody[i * w + j] = water_particlesystem.createCircleBlock(j * lenth + x, i * lenth + y, lenth, flag[i * w + j] % 100);
                    } else if (flag[i * w + j] < 10) {
                        // Only codes 1 to 9 reach here, and % 10 leaves them unchanged.
                        blockBody[i * w + j] = water_particlesystem.createWaterInBlock(j * lenth + x, i * lenth + y, lenth, flag[i * w + j] % 10);
                    } else {
                        // Codes 10 to 100 reach here. 21 passes 1 and 28 passes 8.
                        blockBody[i * w + j] = water_particlesystem.createForkBlock(j * lenth + x, i * lenth + y, lenth, flag[i * w + j] % 20);
                    }
                }
            }
        }
    }

    //移除第i个方块
    public boolean removeBlock(int i) {
        // Empty cells and the four success kinds are refused. They return false and change
        // nothing, not even the stored item count.
        if (positions[i] != -1 && !isSuccessBlock(blocks[i].blockKind)) {
            //1、显示泡泡爆炸效果
            bomb.setBoundBomb(blocks[i].getX() + blocks[i].getWidth() / 2, blocks[i].getY() + blocks[i].getHeight() / 2);
            MyGame.playSound("sound/bound.ogg");

            index = i;//2、记录当前移除的方块index，并扣除一次道具次数。
            // Reads the stored count, writes it back one lower, then flushes so the new value is
            // saved right away.
            MyGame.preference.putInteger(Settings.boundMagicCount, MyGame.preference.getInteger(Settings.boundMagicCount) - 1);
            MyGame.preference.flush();
            //3、销毁当前方块的物理实体。
            water_particlesystem.removeBody(blockBody[positions[i]]);
            //是否存在冰块，若存在的话，移除
            if (blocks[i].isIceExisting()) {
                // The ice has its own body, obtained from the actor, so it is removed separately
                // from the block body.
                water_particlesystem.removeBody(blocks[i].getBlockBody());
            }
            //移除方块上附带的星星、藤蔓、冰块和开关
            if (blocks[index].star != null) {
                // Each attachment actor is removed from the stage and its field cleared before the
                // block actor itself is removed.
                blocks[index].star.remove();
                blocks[index].star = null;
            }
            if (blocks[index].secondStar != null) {
                blocks[index].secondStar.remove();
                blocks[index].secondStar = null;
            }
            if (blocks[index].cirrusImage != null) {
                blocks[index].cirrusImage.remove();
                blocks[index].cirrusImage = null;
            }
            if (blocks[index].iceImage != null) {
                blocks[index].iceImage.remove();
                blocks[index].iceImage = null;
            }
            if (blocks[index].switchTouchActor != null) {
                blocks[index].switchTouchActor.remove();
                blocks[index].switchTouchActor = null;
            }
            // After this the cell reads as empty to isRemoved, to judgeMoving and to the move
            // checks of neighbouring blocks.
            blocks[index].remove();
            blocks[index] = null;
            // Set only after the body removal above, which needed positions[i] to find the body at
            // the block's starting index.
            positions[index] = -1;//将当前方块的位置设置为-1，表示当前方块的物理实体已经被销毁。
            return true;
        }
        return false;
    }


    private float[] vertices4;//用于四边形的顶点数组
    private float[] vertices3;//用于三角形的顶点数组
    private float[] vertices6;//用于六边形的顶点数组
    private float[] vertices5;//用于五边形的顶点数组


    /**
     * 根据正在移动方块的物理实体位置，计算该方块在场景中的位置
     *
     * @return 正在移动的方块所在的位置。
     */
    private Vector2 getUnreallBlockPosition() {
        // Creates a new vector on each call, which is once per update while a block slides.
        Vector2 v2 = new Vector2();

        // Looks up the start code and body through positions[movingFrom]. update() leaves that
        // entry unswapped until the slide ends, so it still names the sliding block.
        if (startKinds[positions[movingFrom]] > 100) {
            // For codes above 100, the remainder picks a one-cell offset from the body position to
            // the actor corner. Remainders 1 and 5 need none, 2 and 10 shift x left, 4 shifts
            // both, and 8 shifts y down. For code 204 with the body at 1.5, 2.0 and a cell of 120,
            // the result is 60, 120.
            int tmp = startKinds[positions[movingFrom]] % 100;
            if (tmp == 1) {
                v2.x = blockBody[positions[movingFrom]].getPosition().x * BOX_TO_WORLD;
                v2.y = blockBody[positions[movingFrom]].getPosition().y * BOX_TO_WORLD;
            } else if (tmp == 2) {
                v2.x = blockBody[positions[movingFrom]].getPosition().x * BOX_TO_WORLD - width / w_num;
                v2.y = blockBody[positions[movingFrom]].getPosition().y * BOX_TO_WORLD;

            } else if (tmp == 4) {
                v2.x = blockBody[positions[movingFrom]].getPosition().x * BOX_TO_WORLD - width / w_num;
                v2.y = blockBody[positions[movingFrom]].getPosition().y * BOX_TO_WORLD - width / w_num;

            } else if (tmp == 8) {
                v2.x = blockBody[positions[movingFrom]].getPosition().x * BOX_TO_WORLD;
                v2.y = blockBody[positions[movingFrom]].getPosition().y * BOX_TO_WORLD - width / w_num;
            } else if (tmp == 5) {
                v2.x = blockBody[positions[movingFrom]].getPosition().x * BOX_TO_WORLD;
                v2.y = blockBody[positions[movingFrom]].getPosition().y * BOX_TO_WORLD;
            } else if (tmp == 10) {
                v2.x = blockBody[positions[movingFrom]].getPosition().x * BOX_TO_WORLD - width / w_num;
                v2.y = blockBody[positions[movingFrom]].getPosition().y * BOX_TO_WORLD;
            }

        } else {

            // Other codes use the body position directly as the actor position after unit
            // conversion.
            v2.x = blockBody[positions[movingFrom]].getPosition().x * BOX_TO_WORLD;
            v2.y = blockBody[positions[movingFrom]].getPosition().y * BOX_TO_WORLD;
        }
        return v2;
    }

    //设置第i个方块是否需要移除
    public void setIsRemoved(int i, boolean ok) {
        // Only marks the actor. judgeMoving performs the removal on a later update, once
        // gameScreen.isBlockRemoved is also set.
        if (blocks[i] != null) blocks[i].setIsRemoved(ok);
    }

    /**
     * Forwarded to the actor in the cell. Empty cells are ignored.
     */
    public void iceTouchDown(int i) {
        if (blocks[i] != null) blocks[i].iceTouchDown();
    }

    /**
     * Empty cells report false.
     */
    public boolean isIceGone(int i) {
        return blocks[i] != null ? blocks[i].isIceGone() : false;
    }

    /**
     * True for any empty cell, whether it was removed, never filled, or left by a slide.
     */
    public boolean isRemoved(int i) {
        return blocks[i] == null;
    }

    //判断整个场景中是否有方块需要移除或移动，每次只处理一个移动的方块
    private boolean judgeMoving() {
        // Scans cells in index order, bottom row first, so when several blocks want to move, the
        // lowest index wins.
        for (int i = 0; i < w_num * h_num; i++) {
            if (blocks[i] != null) {
                // Both flags must hold. If gameScreen.isBlockRemoved is false, a marked block is
                // handled like any other and may still slide.
                if (blocks[i].getIsRemoved() && gameScreen.isBlockRemoved) {//移除被标记的方块
                    // Clearing gameScreen.isBlockRemoved allows at most one removal per scan. The
                    // scan then continues and may still start a slide in the same call.
                    if (removeBlock(i)) {
                        gameScreen.isUpdateData = true;
                        gameScreen.isBlockRemoved = false;
                        gameScreen.updateBoundMount();
                    }
                } else {//方块的移动处理
                    // A requested direction starts a slide only when the neighbouring cell is
                    // inside the grid and empty. Otherwise the direction is reset to middle, so a
                    // blocked request is dropped, not retried.
                    if (blocks[i].getDirection() == Block.DIRECTION.left) {
                        // i % w_num is the column. For w_num 5, cell 10 is column 0 and cannot
                        // move left.
                        if (i % w_num != 0 && positions[i - 1] == -1) {//不在第0列，并且左边无方块
                            movingFrom = i;
                            movingTo = i - 1;
                            // Velocity is set on the body at the block's starting index. update()
                            // copies that body's position to the actor on each call and later
                            // stops it.
                            blockBody[positions[i]].setLinearVelocity(new Vector2(-speed, 0));
                            return true;
                        }
                        blocks[i].setDirection(Block.DIRECTION.middle);
                    } else if (blocks[i].getDirection() == Block.DIRECTION.right) {
                        if (i % w_num != (w_num - 1) && positions[i + 1] == -1) {
                            movingFrom = i;
                            movingTo = i + 1;
                            blockBody[positions[i]].setLinearVelocity(new Vector2(speed, 0));
                            return true;
                        }
                        blocks[i].setDirection(Block.DIRECTION.middle);
                    } else if (blocks[i].getDirection() == Block.DIRECTION.up) {
                        // Up is +w_num because rows grow upward. The top row, h_num - 1, cannot
                        // move up.
                        if (i / w_num != (h_num - 1) && positions[w_num + i] == -1) {
                            movingFrom = i;
                            movingTo = w_num + i;
                            blockBody[positions[i]].setLinearVelocity(new Vector2(0, speed));
                            return true;
                        }
                        blocks[i].setDirection(Block.DIRECTION.middle);
                    } else if (blocks[i].getDirection() == Block.DIRECTION.down) {
                        // Row 0 is the bottom row and cannot move down.
                        if (i / w_num != 0 && positions[i - w_num] == -1) {
                            movingFrom = i;
                            movingTo = i - w_num;
                            blockBody[positions[i]].setLinearVelocity(new Vector2(0, -speed));
                            return true;
                        }
                        blocks[i].setDirection(Block.DIRECTION.middle);
                    }
                }

            }
        }
        // Also returns false after a removal that started no slide.
        return false;
    }

    private float speed;//方块移动的速度

    //判断当前的类型是否为成功方块（S032、S036、S037、S038），这类方块不能被移除
    private boolean isSuccessBlock(Block.BLOCKKIND kind) {
        // Only these four kinds are refused by removeBlock, and only they add to the count
        // returned by disposeWaterInBlock.
        return (kind == Block.BLOCKKIND.S032
                || kind == Block.BLOCKKIND.S036
                || kind == Block.BLOCKKIND.S037
                || kind == Block.BLOCKKIND.S038);
    }

    /**
     * 销毁方块中的水滴
     *
     * @param x    方块X位置
     * @param y    方块Y位置
     * @param kind 当前方块物体的类型
     * @return 成功方块中心销毁的水的个数
     */
    public int disposeWaterInBlock(float x, float y, Block.BLOCKKIND kind) {
        // Polygon pieces add to disposeCnt and centre circles add to succeedCnt, which is the
        // result.
        int disposeCnt = 0;
        int succeedCnt = 0;
        // Vertices are in physics units. A 120-pixel cell gives b_width 1, b_width13 about 0.333
        // and b_width23 about 0.667. Offsets added to x and y, such as + block_width, stay in
        // pixels.
        float b_width = block_width * WORLD_TO_BOX;
        float b_width13 = (block_width * WORLD_TO_BOX) / 3;
        float b_width23 = (block_width * WORLD_TO_BOX) * 2 / 3;


        // Every branch fills one of the shared vertex arrays, calls disposePolygonShapeWater, then
        // refills the same array for the next piece. Each piece's values last only until the next
        // piece overwrites them.
        if (Block.BLOCKKIND.S01 == kind
                ||
                Block.BLOCKKIND.S02 == kind) {//当前的方块为矩形

            // A single quad covers the whole cell, with corners at 0 and b_width.
            vertices4[0] = 0;
            vertices4[1] = 0;

            vertices4[2] = 0;
            vertices4[3] = b_width;

            vertices4[4] = b_width;
            vertices4[5] = b_width;

            vertices4[6] = b_width;
            vertices4[7] = 0;

            disposeCnt += water_particlesystem.disposePolygonShapeWater(x, y, vertices4);

        } else if (Block.BLOCKKIND.S041 == kind
                ||
                Block.BLOCKKIND.S043 == kind) {//上下两条矩形
            // Bottom strip one third high. The next quad is the top third, which leaves the middle
            // third untouched.
            vertices4[0] = 0;
            vertices4[1] = 0;

            vertices4[2] = 0;
            vertices4[3] = b_width13;

            vertices4[4] = b_width;
            vertices4[5] = b_width13;

            vertices4[6] = b_width;
            vertices4[7] = 0;

            disposeCnt += water_particlesystem.disposePolygonShapeWater(x, y, vertices4);

            vertices4[0] = 0;
            vertices4[1] = b_width23;

            vertices4[2] = 0;
            vertices4[3] = b_width;

            vertices4[4] = b_width;
            vertices4[5] = b_width;

            vertices4[6] = b_width;
            vertices4[7] = b_width23;

            disposeCnt += water_particlesystem.disposePolygonShapeWater(x, y, vertices4);

        } else if (Block.BLOCKKIND.S042 == kind
                ||
                Block.BLOCKKIND.S044 == kind) {//左右两条矩形
            // The left third column, then the right third from b_width23 to b_width.
            vertices4[0] = 0;
            vertices4[1] = 0;

            vertices4[2] = 0;
            vertices4[3] = b_width;

            vertices4[4] = b_width13;
            vertices4[5] = b_width;

            vertices4[6] = b_width13;
            vertices4[7] = 0;

            disposeCnt += water_particlesystem.disposePolygonShapeWater(x, y, vertices4);

            vertices4[0] = b_width23;
            vertices4[1] = 0;

            vertices4[2] = b_width23;
            vertices4[3] = b_width;

            vertices4[4] = b_width;
            vertices4[5] = b_width;

            vertices4[6] = b_width;
            vertices4[7] = 0;

            disposeCnt += water_particlesystem.disposePolygonShapeWater(x, y, vertices4);

        } else if (Block.BLOCKKIND.S051 == kind
                ||
                Block.BLOCKKIND.S053 == kind) {
            // Pieces are measured from the cell's top-right corner, passed as x + block_width, y +
            // block_width. i from 8 to 12 gives angles i * PI / 8, from PI to 3PI/2, so five
            // points on a quarter arc of radius one third close a fan with the corner. i = 8 gives
            // (-r, 0).
            float r = b_width13;
            for (int i = 8; i <= 12; i++) {
                float angle = (float) (((i / 4f) * Math.PI * 2) / 4);
                float bx = (float) (r * Math.cos(angle));
                float by = (float) (r * Math.sin(angle));
                vertices6[(i - 8) * 2] = bx;
                vertices6[(i - 8) * 2 + 1] = by;
            }
            // The sixth vertex is the origin, which is the corner the arc is centred on.
            vertices6[10] = 0;
            vertices6[11] = 0;

            disposeCnt += water_particlesystem.disposePolygonShapeWater(x + block_width, y + block_width, vertices6);

            // Outside radius two thirds, two quads reach from the arc to the cell's far sides.
            // Angles PI to 9PI/8 reach the left edge, and 11PI/8 to 3PI/2 reach the bottom edge.
            r = b_width23;
            float angle = (float) Math.PI;
            float bx = (float) (r * Math.cos(angle));
            float by = (float) (r * Math.sin(angle));
            vertices4[0] = bx;
            vertices4[1] = by;

            angle = (float) (9 * Math.PI / 8);
            bx = (float) (r * Math.cos(angle));
            by = (float) (r * Math.sin(angle));
            vertices4[2] = bx;
            vertices4[3] = by;

            vertices4[4] = -b_width;
            vertices4[5] = -b_width;
            vertices4[6] = -b_width;
            vertices4[7] = 0;
            disposeCnt += water_particlesystem.disposePolygonShapeWater(x + block_width, y + block_width, vertices4);

            angle = (float) (11 * Math.PI / 8);
            bx = (float) (r * Math.cos(angle));
            by = (float) (r * Math.sin(angle));
            vertices4[0] = bx;
            vertices4[1] = by;

            angle = (float) (3 * Math.PI / 2);
            bx = (float) (r * Math.cos(angle));
            by = (float) (r * Math.sin(angle));
            vertices4[2] = bx;
            vertices4[3] = by;

            vertices4[4] = 0;
            vertices4[5] = -b_width;

            vertices4[6] = -b_width;
            vertices4[7] = -b_width;
            disposeCnt += water_particlesystem.disposePolygonShapeWater(x + block_width, y + block_width, vertices4);

            // Two triangles fill the gap toward the far corner (-b_width, -b_width), spanning
            // 9PI/8 to 11PI/8 and split at 5PI/4.
            r = b_width23;
            angle = (float) (9 * Math.PI / 8);
            bx = (float) (r * Math.cos(angle));
            by = (float) (r * Math.sin(angle));
            vertices3[0] = bx;
            vertices3[1] = by;


            angle = (float) (5 * Math.PI / 4);
            bx = (float) (r * Math.cos(angle));
            by = (float) (r * Math.sin(angle));
            vertices3[2] = bx;
            vertices3[3] = by;
            vertices3[4] = -b_width;
            vertices3[5] = -b_width;
            disposeCnt += water_particlesystem.disposePolygonShapeWater(x + block_width, y + block_width, vertices3);

            angle = (float) (5 * Math.PI / 4);
            bx = (float) (r * Math.cos(angle));
            by = (float) (r * Math.sin(angle));
            vertices3[0] = bx;
            vertices3[1] = by;

            angle = (float) (11 * Math.PI / 8);
            bx = (float) (r * Math.cos(angle));
            by = (float) (r * Math.sin(angle));
            vertices3[2] = bx;
            vertices3[3] = by;

            vertices3[4] = -b_width;
            vertices3[5] = -b_width;
            disposeCnt += water_particlesystem.disposePolygonShapeWater(x + block_width, y + block_width, vertices3);


        } else if (Block.BLOCKKIND.S052 == kind
                ||
                Block.BLOCKKIND.S058 == kind) {
            // Same pattern measured from the bottom-left corner x, y. Angles 0 to PI/2 in steps of
            // PI/8 form the inner fan, then quads and triangles lie between radius two thirds and
            // the corner (b_width, b_width).
            float r = b_width13;
            for (int i = 0; i <= 4; i++) {
                float angle = (float) (i / 8f * Math.PI);
                float bx = (float) (r * Math.cos(angle));
                float by = (float) (r * Math.sin(angle));
                vertices6[i * 2] = bx;
                vertices6[i * 2 + 1] = by;
            }
            vertices6[10] = 0;
            vertices6[11] = 0;

            disposeCnt += water_particlesystem.disposePolygonShapeWater(x, y, vertices6);

            r = b_width23;
            float angle = 0;
            float bx = (float) (r * Math.cos(angle));
            float by = (float) (r * Math.sin(angle));
            vertices4[0] = bx;
            vertices4[1] = by;


            angle = (float) (0.125 * Math.PI);
            bx = (float) (r * Math.cos(angle));
            by = (float) (r * Math.sin(angle));
            vertices4[2] = bx;
            vertices4[3] = by;

            vertices4[4] = b_width;
            vertices4[5] = b_width;

            vertices4[6] = b_width;
            vertices4[7] = 0;

            disposeCnt += water_particlesystem.disposePolygonShapeWater(x, y, vertices4);

            angle = (float) (0.375 * Math.PI);
            bx = (float) (r * Math.cos(angle));
            by = (float) (r * Math.sin(angle));
            vertices4[0] = bx;
            vertices4[1] = by;


            angle = (float) (Math.PI / 2);
            bx = (float) (r * Math.cos(angle));
            by = (float) (r * Math.sin(angle));
            vertices4[2] = bx;
            vertices4[3] = by;

            vertices4[4] = 0;
            vertices4[5] = b_width;

            vertices4[6] = b_width;
            vertices4[7] = b_width;

            disposeCnt += water_particlesystem.disposePolygonShapeWater(x, y, vertices4);


            r = b_width23;


            angle = (float) (0.125 * Math.PI);
            bx = (float) (r * Math.cos(angle));
            by = (float) (r * Math.sin(angle));
            vertices3[0] = bx;
            vertices3[1] = by;

            angle = (float) (Math.PI / 4);
            bx = (float) (r * Math.cos(angle));
            by = (float) (r * Math.sin(angle));
            vertices3[2] = bx;
            vertices3[3] = by;

            vertices3[4] = b_width;
            vertices3[5] = b_width;
            disposeCnt += water_particlesystem.disposePolygonShapeWater(x, y, vertices3);

            angle = (float) (Math.PI / 4);
            bx = (float) (r * Math.cos(angle));
            by = (float) (r * Math.sin(angle));
            vertices3[0] = bx;
            vertices3[1] = by;


            angle = (float) (0.375 * Math.PI);
            bx = (float) (r * Math.cos(angle));
            by = (float) (r * Math.sin(angle));
            vertices3[2] = bx;
            vertices3[3] = by;

            vertices3[4] = b_width;
            vertices3[5] = b_width;
            disposeCnt += water_particlesystem.disposePolygonShapeWater(x, y, vertices3);


        } else if (Block.BLOCKKIND.S055 == kind
                ||
                Block.BLOCKKIND.S054 == kind) {
            // Measured from the bottom-right corner x + block_width, y, where i from 4 to 8 gives
            // angles PI/2 to PI. After the fan, two rectangles cover the outer band: the top third
            // across the whole cell, and the left third below it.
            float r = b_width13;
            for (int i = 4; i <= 8; i++) {
                float angle = (float) (((i / 4f) * Math.PI * 2) / 4);
                float bx = (float) (r * Math.cos(angle));
                float by = (float) (r * Math.sin(angle));
                vertices6[(i - 4) * 2] = bx;
                vertices6[(i - 4) * 2 + 1] = by;
            }
            vertices6[10] = 0;
            vertices6[11] = 0;

            disposeCnt += water_particlesystem.disposePolygonShapeWater(x + block_width, y, vertices6);

            vertices4[0] = 0;
            vertices4[1] = b_width23;
            vertices4[2] = -b_width;
            vertices4[3] = b_width23;
            vertices4[4] = -b_width;
            vertices4[5] = b_width;
            vertices4[6] = 0;
            vertices4[7] = b_width;
            disposeCnt += water_particlesystem.disposePolygonShapeWater(x + block_width, y, vertices4);

            vertices4[0] = -b_width23;
            vertices4[1] = 0;
            vertices4[2] = -b_width23;
            vertices4[3] = b_width23;
            vertices4[4] = -b_width;
            vertices4[5] = b_width23;
            vertices4[6] = -b_width;
            vertices4[7] = 0;
            disposeCnt += water_particlesystem.disposePolygonShapeWater(x + block_width, y, vertices4);

        } else if (Block.BLOCKKIND.S056 == kind
                ||
                Block.BLOCKKIND.S057 == kind) {
            // The radius is taken in pixels and scaled by WORLD_TO_BOX in the loop, which gives
            // the same value as b_width13. Measured from the top-left corner x, y + block_width, i
            // from 12 to 16 gives angles 3PI/2 to 2PI.
            float r = block_width / 3;
            for (int i = 12; i <= 16; i++) {
                float angle = (float) (((i / 4f) * Math.PI * 2) / 4);
                float bx = (float) (r * Math.cos(angle));
                float by = (float) (r * Math.sin(angle));
                vertices6[(i - 12) * 2] = WORLD_TO_BOX * bx;
                vertices6[(i - 12) * 2 + 1] = WORLD_TO_BOX * by;
            }
            vertices6[10] = 0;
            vertices6[11] = 0;
            disposeCnt += water_particlesystem.disposePolygonShapeWater(x, y + block_width, vertices6);


            // The outer pieces mirror the other arc branches, reaching from radius two thirds to
            // the corner (b_width, -b_width).
            r = b_width23;
            float angle = (float) (3 * Math.PI / 2);
            float bx = (float) (r * Math.cos(angle));
            float by = (float) (r * Math.sin(angle));
            vertices4[0] = bx;
            vertices4[1] = by;


            angle = (float) (13 * Math.PI / 8);
            bx = (float) (r * Math.cos(angle));
            by = (float) (r * Math.sin(angle));
            vertices4[2] = bx;
            vertices4[3] = by;


            vertices4[4] = b_width;
            vertices4[5] = -b_width;
            vertices4[6] = 0;
            vertices4[7] = -b_width;
            disposeCnt += water_particlesystem.disposePolygonShapeWater(x, y + block_width, vertices4);


            angle = (float) (15 * Math.PI / 8);
            bx = (float) (r * Math.cos(angle));
            by = (float) (r * Math.sin(angle));
            vertices4[0] = bx;
            vertices4[1] = by;


            angle = (float) (2 * Math.PI);
            bx = (float) (r * Math.cos(angle));
            by = (float) (r * Math.sin(angle));
            vertices4[2] = bx;
            vertices4[3] = by;

            vertices4[4] = b_width;
            vertices4[5] = 0;

            vertices4[6] = b_width;
            vertices4[7] = -b_width;
            disposeCnt += water_particlesystem.disposePolygonShapeWater(x, y + block_width, vertices4);


            r = b_width23;
            angle = (float) (13 * Math.PI / 8);
            bx = (float) (r * Math.cos(angle));
            by = (float) (r * Math.sin(angle));
            vertices3[0] = bx;
            vertices3[1] = by;


            angle = (float) (7 * Math.PI / 4);
            bx = (float) (r * Math.cos(angle));
            by = (float) (r * Math.sin(angle));
            vertices3[2] = bx;
            vertices3[3] = by;

            vertices3[4] = b_width;
            vertices3[5] = -b_width;
            disposeCnt += water_particlesystem.disposePolygonShapeWater(x, y + block_width, vertices3);


            angle = (float) (7 * Math.PI / 4);
            bx = (float) (r * Math.cos(angle));
            by = (float) (r * Math.sin(angle));
            vertices3[0] = bx;
            vertices3[1] = by;


            angle = (float) (15 * Math.PI / 8);
            bx = (float) (r * Math.cos(angle));
            by = (float) (r * Math.sin(angle));
            vertices3[2] = bx;
            vertices3[3] = by;

            vertices3[4] = b_width;
            vertices3[5] = -b_width;
            disposeCnt += water_particlesystem.disposePolygonShapeWater(x, y + block_width, vertices3);
        } else if (Block.BLOCKKIND.S061 == kind
                ||
                Block.BLOCKKIND.S063 == kind) {
            //右下角
            float r = b_width13;
            // Two small fans of radius one third: one around the bottom-right corner for angles
            // PI/2 to PI, then one around the top-left corner for 3PI/2 to 2PI.
            for (int i = 4; i <= 8; i++) {
                float angle = (float) (i / 4f * Math.PI / 2);
                float bx = (float) (r * Math.cos(angle));
                float by = (float) (r * Math.sin(angle));
                vertices6[(i - 4) * 2] = bx;
                vertices6[(i - 4) * 2 + 1] = by;
            }
            vertices6[10] = 0;
            vertices6[11] = 0;

            disposeCnt += water_particlesystem.disposePolygonShapeWater(x + block_width, y, vertices6);

            //左上角
            for (int i = 12; i <= 16; i++) {
                float angle = (float) (i / 4f * Math.PI / 2);
                float bx = (float) (r * Math.cos(angle));
                float by = (float) (r * Math.sin(angle));
                vertices6[(i - 12) * 2] = bx;
                vertices6[(i - 12) * 2 + 1] = by;
            }
            vertices6[10] = 0;
            vertices6[11] = 0;
            disposeCnt += water_particlesystem.disposePolygonShapeWater(x, y + block_width, vertices6);


            // Two pentagons in cell-relative coordinates cover the other corners. This one starts
            // at the bottom-left corner and goes up one third, to a point on the top-left arc of
            // radius two thirds, to a point on the bottom-right arc, and back along the bottom.
            vertices5[0] = 0;
            vertices5[1] = 0;
            vertices5[2] = 0;
            vertices5[3] = r;

            float angle = (float) (13 * Math.PI / 8);
            float bx = (float) (b_width23 * Math.cos(angle));
            float by = (float) (b_width23 * Math.sin(angle) + b_width);
            vertices5[4] = bx;
            vertices5[5] = by;

            angle = (float) (7 * Math.PI / 8);
            bx = (float) (b_width23 * Math.cos(angle) + b_width);
            by = (float) (b_width23 * Math.sin(angle));
            vertices5[6] = bx;
            vertices5[7] = by;
            vertices5[8] = r;
            vertices5[9] = 0;

            disposeCnt += water_particlesystem.disposePolygonShapeWater(x, y, vertices5);


            // The second pentagon is the mirror near the top-right corner. Its points are written
            // out of index order, with slots 6 and 7 before 4 and 5.
            vertices5[0] = b_width;
            vertices5[1] = b_width;
            vertices5[2] = b_width;
            vertices5[3] = b_width23;


            angle = (float) (15 * Math.PI / 8);
            bx = (float) (b_width23 * Math.cos(angle));
            by = (float) (b_width23 * Math.sin(angle) + b_width);
            vertices5[6] = bx;
            vertices5[7] = by;


            angle = (float) (5 * Math.PI / 8);
            bx = (float) (b_width23 * Math.cos(angle) + b_width);
            by = (float) (b_width23 * Math.sin(angle));
            vertices5[4] = bx;
            vertices5[5] = by;

            vertices5[8] = b_width23;
            vertices5[9] = b_width;

            disposeCnt += water_particlesystem.disposePolygonShapeWater(x, y, vertices5);


        } else if (Block.BLOCKKIND.S062 == kind
                ||
                Block.BLOCKKIND.S064 == kind) {
            //左下角
            float r = b_width13;
            // Mirror of the previous branch: fans around the bottom-left corner for 0 to PI/2 and
            // around the top-right corner for PI to 3PI/2, then two pentagons for the other two
            // corners.
            for (int i = 0; i <= 4; i++) {
                float angle = (float) (i / 4f * Math.PI / 2);
                float bx = (float) (r * Math.cos(angle));
                float by = (float) (r * Math.sin(angle));
                vertices6[i * 2] = bx;
                vertices6[i * 2 + 1] = by;
            }
            vertices6[10] = 0;
            vertices6[11] = 0;

            disposeCnt += water_particlesystem.disposePolygonShapeWater(x, y, vertices6);

            //右上角
            for (int i = 8; i <= 12; i++) {
                float angle = (float) (i / 4f * Math.PI / 2);
                float bx = (float) (r * Math.cos(angle));
                float by = (float) (r * Math.sin(angle));
                vertices6[(i - 8) * 2] = bx;
                vertices6[(i - 8) * 2 + 1] = by;
            }
            vertices6[10] = 0;
            vertices6[11] = 0;
            disposeCnt += water_particlesystem.disposePolygonShapeWater(x + block_width, y + block_width, vertices6);


            vertices5[0] = 0;
            vertices5[1] = b_width;
            vertices5[2] = 0;
            vertices5[3] = b_width23;

            float angle = (float) (3 * Math.PI / 8);
            float bx = (float) (b_width23 * Math.cos(angle));
            float by = (float) (b_width23 * Math.sin(angle));
            vertices5[4] = bx;
            vertices5[5] = by;

            angle = (float) (9 * Math.PI / 8);
            bx = (float) (b_width23 * Math.cos(angle) + b_width);
            by = (float) (b_width23 * Math.sin(angle) + b_width);
            vertices5[6] = bx;
            vertices5[7] = by;
            vertices5[8] = r;
            vertices5[9] = b_width;

            disposeCnt += water_particlesystem.disposePolygonShapeWater(x, y, vertices5);


            vertices5[0] = b_width;
            vertices5[1] = 0;
            vertices5[2] = b_width23;
            vertices5[3] = 0;


            angle = (float) (Math.PI / 8);
            bx = (float) (b_width23 * Math.cos(angle));
            by = (float) (b_width23 * Math.sin(angle));
            vertices5[4] = bx;
            vertices5[5] = by;


            angle = (float) (11 * Math.PI / 8);
            bx = (float) (b_width23 * Math.cos(angle) + b_width);
            by = (float) (b_width23 * Math.sin(angle) + b_width);
            vertices5[6] = bx;
            vertices5[7] = by;

            vertices5[8] = b_width;
            vertices5[9] = r;

            disposeCnt += water_particlesystem.disposePolygonShapeWater(x, y, vertices5);
        } else if (Block.BLOCKKIND.S032 == kind
                || Block.BLOCKKIND.S021 == kind
                || Block.BLOCKKIND.S022 == kind) {


            // This branch is shared with S021 and S022, so only S032 disposes the centre circle.
            // Its centre and its radius of block_width / 6 are given in pixels, unscaled.
            if (isSuccessBlock(kind)) succeedCnt += water_particlesystem.disposeCircleWater(x + block_width / 2, y + block_width / 2, block_width / 6);

            // Then three quads in physics units: the bottom third, the left third above it, and
            // the right third above it.
            vertices4[0] = 0;
            vertices4[1] = 0;
            vertices4[2] = b_width;
            vertices4[3] = 0;
            vertices4[4] = b_width;
            vertices4[5] = b_width13;
            vertices4[6] = 0;
            vertices4[7] = b_width13;
            disposeCnt += water_particlesystem.disposePolygonShapeWater(x, y, vertices4);


            vertices4[0] = 0;
            vertices4[1] = b_width13;
            vertices4[2] = b_width13;
            vertices4[3] = b_width13;
            vertices4[4] = b_width13;
            vertices4[5] = b_width;
            vertices4[6] = 0;
            vertices4[7] = b_width;
            disposeCnt += water_particlesystem.disposePolygonShapeWater(x, y, vertices4);

            vertices4[0] = b_width23;
            vertices4[1] = b_width13;
            vertices4[2] = b_width;
            vertices4[3] = b_width13;
            vertices4[4] = b_width;
            vertices4[5] = b_width;
            vertices4[6] = b_width23;
            vertices4[7] = b_width;
            disposeCnt += water_particlesystem.disposePolygonShapeWater(x, y, vertices4);

        } else if (Block.BLOCKKIND.S036 == kind
                || Block.BLOCKKIND.S023 == kind
                || Block.BLOCKKIND.S026 == kind) {

            // Only S036 counts centre water here. The quads are the top third and the left and
            // right thirds below it.
            if (isSuccessBlock(kind)) succeedCnt += water_particlesystem.disposeCircleWater(x + block_width / 2, y + block_width / 2, block_width / 6);

            vertices4[0] = 0;
            vertices4[1] = b_width;
            vertices4[2] = b_width;
            vertices4[3] = b_width;
            vertices4[4] = b_width;
            vertices4[5] = b_width23;
            vertices4[6] = 0;
            vertices4[7] = b_width23;
            disposeCnt += water_particlesystem.disposePolygonShapeWater(x, y, vertices4);


            vertices4[0] = 0;
            vertices4[1] = 0;
            vertices4[2] = b_width13;
            vertices4[3] = 0;
            vertices4[4] = b_width / 3;
            vertices4[5] = b_width23;
            vertices4[6] = 0;
            vertices4[7] = b_width23;
            disposeCnt += water_particlesystem.disposePolygonShapeWater(x, y, vertices4);


            vertices4[0] = b_width23;
            vertices4[1] = 0;
            vertices4[2] = b_width;
            vertices4[3] = 0;
            vertices4[4] = b_width;
            vertices4[5] = b_width23;
            vertices4[6] = b_width23;
            vertices4[7] = b_width23;
            disposeCnt += water_particlesystem.disposePolygonShapeWater(x, y, vertices4);


        } else if (Block.BLOCKKIND.S037 == kind
                || Block.BLOCKKIND.S024 == kind
                || Block.BLOCKKIND.S027 == kind) {
            // Only S037 counts here. The quads are the bottom third, the right third above it, and
            // the top third over the left two thirds.
            if (isSuccessBlock(kind)) succeedCnt += water_particlesystem.disposeCircleWater(x + block_width / 2, y + block_width / 2, block_width / 6);

            vertices4[0] = 0;
            vertices4[1] = 0;
            vertices4[2] = b_width;
            vertices4[3] = 0;
            vertices4[4] = b_width;
            vertices4[5] = b_width13;
            vertices4[6] = 0;
            vertices4[7] = b_width13;
            disposeCnt += water_particlesystem.disposePolygonShapeWater(x, y, vertices4);


            vertices4[0] = b_width23;
            vertices4[1] = b_width13;
            vertices4[2] = b_width;
            vertices4[3] = b_width13;
            vertices4[4] = b_width;
            vertices4[5] = b_width;
            vertices4[6] = b_width23;
            vertices4[7] = b_width;
            disposeCnt += water_particlesystem.disposePolygonShapeWater(x, y, vertices4);

            vertices4[0] = 0;
            vertices4[1] = b_width23;
            vertices4[2] = b_width23;
            vertices4[3] = b_width23;
            vertices4[4] = b_width23;
            vertices4[5] = b_width;
            vertices4[6] = 0;
            vertices4[7] = b_width;
            disposeCnt += water_particlesystem.disposePolygonShapeWater(x, y, vertices4);


        } else if (Block.BLOCKKIND.S038 == kind
                || Block.BLOCKKIND.S025 == kind
                || Block.BLOCKKIND.S028 == kind) {

            // Only S038 counts here. The quads are the bottom third, the left third above it, and
            // the top third over the right two thirds.
            if (isSuccessBlock(kind)) succeedCnt += water_particlesystem.disposeCircleWater(x + block_width / 2, y + block_width / 2, block_width / 6);
            vertices4[0] = 0;
            vertices4[1] = 0;
            vertices4[2] = b_width;
            vertices4[3] = 0;
            vertices4[4] = b_width;
            vertices4[5] = b_width13;
            vertices4[6] = 0;
            vertices4[7] = b_width13;
            disposeCnt += water_particlesystem.disposePolygonShapeWater(x, y, vertices4);

            vertices4[0] = 0;
            vertices4[1] = b_width13;
            vertices4[2] = b_width13;
            vertices4[3] = b_width13;
            vertices4[4] = b_width13;
            vertices4[5] = b_width;
            vertices4[6] = 0;
            vertices4[7] = b_width;
            disposeCnt += water_particlesystem.disposePolygonShapeWater(x, y, vertices4);


            vertices4[0] = b_width13;
            vertices4[1] = b_width23;
            vertices4[2] = b_width;
            vertices4[3] = b_width23;
            vertices4[4] = b_width;
            vertices4[5] = b_width;
            vertices4[6] = b_width13;
            vertices4[7] = b_width;
            disposeCnt += water_particlesystem.disposePolygonShapeWater(x, y, vertices4);
        } else if (Block.BLOCKKIND.S03 == kind || Block.BLOCKKIND.S04 == kind) {
            // Two trapezoids at the sides. Each is a third wide at the bottom, bends at half
            // height, and narrows to the side edge at full height.
            float r = b_width;
            vertices4[0] = 0;
            vertices4[1] = 0;
            vertices4[2] = b_width13;
            vertices4[3] = 0;
            vertices4[4] = b_width13;
            vertices4[5] = r / 2;
            vertices4[6] = 0;
            vertices4[7] = r;
            disposeCnt += water_particlesystem.disposePolygonShapeWater(x, y, vertices4);


            vertices4[0] = r;
            vertices4[1] = 0;
            vertices4[2] = b_width23;
            vertices4[3] = 0;
            vertices4[4] = b_width23;
            vertices4[5] = r / 2;
            vertices4[6] = r;
            vertices4[7] = r;
            disposeCnt += water_particlesystem.disposePolygonShapeWater(x, y, vertices4);
        } else if (Block.BLOCKKIND.S05 == kind || Block.BLOCKKIND.S07 == kind) {
            float r = b_width;
            // A small triangle at the top-left, a bottom quad two thirds wide and one third high,
            // and the right trapezoid also used by S03.
            vertices3[0] = 0;
            vertices3[1] = r;
            vertices3[2] = 2 * r / 9;
            vertices3[3] = b_width23;
            vertices3[4] = 0;
            vertices3[5] = b_width23;
            disposeCnt += water_particlesystem.disposePolygonShapeWater(x, y, vertices3);

            vertices4[0] = 0;
            vertices4[1] = 0;
            vertices4[2] = b_width23;
            vertices4[3] = 0;
            vertices4[4] = b_width23;
            vertices4[5] = b_width13;
            vertices4[6] = 0;
            vertices4[7] = b_width13;
            disposeCnt += water_particlesystem.disposePolygonShapeWater(x, y, vertices4);


            vertices4[0] = r;
            vertices4[1] = 0;
            vertices4[2] = b_width23;
            vertices4[3] = 0;
            vertices4[4] = b_width23;
            vertices4[5] = r / 2;

            vertices4[6] = r;
            vertices4[7] = r;
            disposeCnt += water_particlesystem.disposePolygonShapeWater(x, y, vertices4);
        } else if (Block.BLOCKKIND.S06 == kind || Block.BLOCKKIND.S08 == kind) {
            float r = b_width;
            // The left trapezoid, a bottom quad from one third to the right edge, and a triangle
            // at the top-right with a base of 2/9.
            vertices4[0] = 0;
            vertices4[1] = 0;
            vertices4[2] = b_width13;
            vertices4[3] = 0;
            vertices4[4] = b_width13;
            vertices4[5] = r / 2;
            vertices4[6] = 0;
            vertices4[7] = r;
            disposeCnt += water_particlesystem.disposePolygonShapeWater(x, y, vertices4);

            vertices4[0] = b_width13;
            vertices4[1] = 0;
            vertices4[2] = b_width13;
            vertices4[3] = b_width13;
            vertices4[4] = r;
            vertices4[5] = b_width13;
            vertices4[6] = r;
            vertices4[7] = 0;
            disposeCnt += water_particlesystem.disposePolygonShapeWater(x, y, vertices4);

            vertices3[0] = r;
            vertices3[1] = r;
            vertices3[2] = 7 * r / 9;
            vertices3[3] = b_width23;
            vertices3[4] = r;
            vertices3[5] = b_width23;
            disposeCnt += water_particlesystem.disposePolygonShapeWater(x, y, vertices3);
        } else if (Block.BLOCKKIND.S014 == kind || Block.BLOCKKIND.S018 == kind) {
            float r = b_width;
            // The bottom third strip, plus two triangles cutting the top corners, each with legs
            // of one third.
            vertices4[0] = 0;
            vertices4[1] = 0;
            vertices4[2] = r;
            vertices4[3] = 0;
            vertices4[4] = r;
            vertices4[5] = b_width13;
            vertices4[6] = 0;
            vertices4[7] = b_width13;
            disposeCnt += water_particlesystem.disposePolygonShapeWater(x, y, vertices4);

            vertices3[0] = r;
            vertices3[1] = r;
            vertices3[2] = r;
            vertices3[3] = b_width23;
            vertices3[4] = b_width23;
            vertices3[5] = r;
            disposeCnt += water_particlesystem.disposePolygonShapeWater(x, y, vertices3);

            vertices3[0] = 0;
            vertices3[1] = r;
            vertices3[2] = 0;
            vertices3[3] = b_width23;
            vertices3[4] = b_width13;
            vertices3[5] = r;
            disposeCnt += water_particlesystem.disposePolygonShapeWater(x, y, vertices3);
        } else if (Block.BLOCKKIND.S011 == kind || Block.BLOCKKIND.S015 == kind) {
            float r = b_width;
            // The top third strip, plus two triangles cutting the bottom corners, each with legs
            // of one third.
            vertices4[0] = r;
            vertices4[1] = r;
            vertices4[2] = 0;
            vertices4[3] = r;
            vertices4[4] = 0;
            vertices4[5] = b_width23;
            vertices4[6] = r;
            vertices4[7] = b_width23;
            disposeCnt += water_particlesystem.disposePolygonShapeWater(x, y, vertices4);

            vertices3[0] = 0;
            vertices3[1] = 0;
            vertices3[2] = b_width13;
            vertices3[3] = 0;
            vertices3[4] = 0;
            vertices3[5] = b_width13;
            disposeCnt += water_particlesystem.disposePolygonShapeWater(x, y, vertices3);

            vertices3[0] = r;
            vertices3[1] = 0;
            vertices3[2] = r;
            vertices3[3] = b_width13;
            vertices3[4] = b_width23;
            vertices3[5] = 0;
            disposeCnt += water_particlesystem.disposePolygonShapeWater(x, y, vertices3);
        } else if (Block.BLOCKKIND.S012 == kind || Block.BLOCKKIND.S016 == kind) {
            float r = b_width;
            // The right third column, plus triangles at the bottom-left and top-left corners.
            vertices4[0] = b_width23;
            vertices4[1] = 0;
            vertices4[2] = r;
            vertices4[3] = 0;
            vertices4[4] = r;
            vertices4[5] = r;
            vertices4[6] = b_width23;
            vertices4[7] = r;
            disposeCnt += water_particlesystem.disposePolygonShapeWater(x, y, vertices4);

            vertices3[0] = 0;
            vertices3[1] = 0;
            vertices3[2] = 0;
            vertices3[3] = b_width13;
            vertices3[4] = b_width13;
            vertices3[5] = 0;
            disposeCnt += water_particlesystem.disposePolygonShapeWater(x, y, vertices3);

            vertices3[0] = 0;
            vertices3[1] = r;
            vertices3[2] = 0;
            vertices3[3] = b_width23;
            vertices3[4] = b_width13;
            vertices3[5] = r;
            disposeCnt += water_particlesystem.disposePolygonShapeWater(x, y, vertices3);
        } else if (Block.BLOCKKIND.S013 == kind || Block.BLOCKKIND.S017 == kind) {
            float r = b_width;
            // The left third column, plus triangles at the top-right and bottom-right corners.
            vertices4[0] = 0;
            vertices4[1] = 0;
            vertices4[2] = b_width13;
            vertices4[3] = 0;
            vertices4[4] = b_width13;
            vertices4[5] = r;
            vertices4[6] = 0;
            vertices4[7] = r;
            disposeCnt += water_particlesystem.disposePolygonShapeWater(x, y, vertices4);

            vertices3[0] = r;
            vertices3[1] = r;
            vertices3[2] = r;
            vertices3[3] = b_width23;
            vertices3[4] = b_width23;
            vertices3[5] = r;
            disposeCnt += water_particlesystem.disposePolygonShapeWater(x, y, vertices3);

            vertices3[0] = r;
            vertices3[1] = 0;
            vertices3[2] = r;
            vertices3[3] = b_width13;
            vertices3[4] = b_width23;
            vertices3[5] = 0;
            disposeCnt += water_particlesystem.disposePolygonShapeWater(x, y, vertices3);
        }
        return succeedCnt;
    }

    /**
     * Sums the success water over all current blocks, using each block's mx, my and kind.
     * stage is not used.
     */
    public int disposeWaters(Stage stage) {
        int num = 0;
        if (blocks != null) {
            for (int i = 0; i < blocks.length; i++) {
                if (blocks[i] != null) {
                    // Empty cells are skipped. For example, two success blocks catching 4 and 7
                    // water give 11.
                    num += disposeWaterInBlock(blocks[i].mx, blocks[i].my, blocks[i].blockKind);
                }
            }
        }
        return num;
    }

    /**
     * True once the move out of cell i has finished, because movingFrom keeps its value after
     * is_moving goes false. It stays true until another move starts.
     */
    public boolean movedI(int i) {
        return !is_moving &&  movingFrom == i;
    }

    /**
     * Each call while idle asks judgeMoving for a new slide and plays the slide sound when one
     * starts. While sliding, it copies the body position to the actor until the slide ends.
     */
    public void update() {
        if (!is_moving) {
            is_moving = judgeMoving();
            if (is_moving) MyGame.playSound("sound/blockMoving1.ogg");
        }

        if (is_moving) {
            // cnt counts calls since the slide began. With MovingStep 10, the body is stopped on
            // the 11th call.
            cnt++;
            // The actor position follows the body, converted to pixels and corrected by the arc
            // offsets.
            Vector2 v2 = getUnreallBlockPosition();
            blocks[movingFrom].setPosition(v2.x, v2.y);
            if (cnt == Settings.MovingStep + 1) {
                // The body is reached through positions[movingFrom] before the swap below, while
                // that entry still names it.
                blockBody[positions[movingFrom]].setLinearVelocity(0, 0);
                blocks[movingFrom].setDirection(Block.DIRECTION.middle);
                // A block with cirrus gets its cirrusIn call once the slide ends.
                if (blocks[movingFrom].isCirrusIncluded()) blocks[movingFrom].cirrusIn();

                // The actor reference moves to the target cell. The source becomes null, so
                // isRemoved reports it empty.
                blocks[movingTo] = blocks[movingFrom];
                blocks[movingFrom] = null;

                // movingFrom and movingTo keep their values, so movedI(movingFrom) now returns
                // true.
                is_moving = false;
                cnt = 0;
                // positions[movingTo] was -1, so after the swap the source cell becomes empty.
                int tmp = positions[movingFrom];
                // For example, a slide from cell 3 to empty cell 4 with positions[3] = 3 leaves
                // positions[3] = -1 and positions[4] = 3. Cell 4 then reads the body and code of
                // start cell 3.
                positions[movingFrom] = positions[movingTo];
                positions[movingTo] = tmp;
            }
        } else cnt = 0;
    }

}
