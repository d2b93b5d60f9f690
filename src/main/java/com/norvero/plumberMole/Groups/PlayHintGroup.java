/*
 * Shows a pre-level popup on a scene2d stage with the level number, the stars earned, the level's
 * time limit, the magic item counts, a cancel button and a start button. The constructor builds
 * and lays out every actor once, and `SetLevel` must run before `PageIn` because it supplies the
 * `ZStage` that `PageIn` adds actors to. The start button spends one energy, flies a star from the
 * point set by `setStarPosition` onto the button, and then opens the game screen. `PageOut`
 * shrinks the panel, removes it and calls `init`, so the next `PageIn` again drops it in from
 * above the screen.
 */
package com.norvero.plumberMole.Groups;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.norvero.plumberMole.actors.LevelNumber;
import com.norvero.plumberMole.actors.NumberViewActor;
import com.norvero.plumberMole.fontActors.drawHintPlayFontActor;
import com.norvero.plumberMole.resource.Resource;
import com.norvero.plumberMole.scene.LevelSelectScene;
import com.norvero.plumberMole.scene.MyGame;
import com.norvero.plumberMole.util.Settings;
import com.norvero.plumberMole.util.ZStage;

public class PlayHintGroup {
    private Group playHintGroup;
    private Image playHintBack;
    private Image palyHintCancle;
    /**
     * Three bright stars drawn over three gray ones in the same places, so hiding a bright star by
     * alpha shows the gray star beneath it.
     */
    private Image[] BrightStar;
    private Image[] GrayStar;
    private Image boundMagic;
    private Image freezeMagic;
    private Image declayMagic;
    private Image succeedSign;
    private Image taskBack;
    private Image playHintMoveStar;
    private Image playHintStartBack;
    private MyGame game;
    private drawHintPlayFontActor PlayFontActor;
    private LevelNumber levelNum;
    /**
     * Time limit per level, indexed by level minus one and filled once by `setLevelTimes`.
     */
    private int[] Times;
    private NumberViewActor[] numbers;

    public Group getGroup() {
        return playHintGroup;
    }

    /**
     * Start point of the flying star, kept so `restoreMoveStarPosition` can put it back after each
     * start animation.
     */
    private float heartX, heartY;
    private ZStage stage;
    public int level;

    private void playHintCancel() {
        stage.PageOut();
        PageOut();
    }

    /**
     * Takes a 1-based level, so level 1 reads `Times[0]` (90) and level 21 reads `Times[20]`
     * (120).
     */
    public int getLevelXTime(int x) {
        return Times[x - 1];
    }

    /**
     * Stores the stage used later by `PageIn` and the listeners, then refreshes the
     * level-dependent actors.
     */
    public void SetLevel(ZStage mystage, int mlevel) {
        stage = mystage;
        level = mlevel;
        levelNum.setNum(mlevel);
        // Stars are reset first because the panel is reused: without this, stars lit for an
        // earlier level would stay opaque.
        clearStars();
        setStarCnt(mlevel);
        PlayFontActor.setWords(getLevelXTime(level));
    }

    public PlayHintGroup(MyGame mygame) {
        game = mygame;
        playHintGroup = new Group();
        // The array and the textures must exist before any `addActor` call below, which would
        // otherwise add null actors.
        Times = new int[Settings.currentTotleLevle];
        setLevelTimes();
        loadTextures();
        playHintGroup.addActor(playHintBack);
        playHintGroup.addActor(palyHintCancle);
        playHintGroup.addActor(boundMagic);
        playHintGroup.addActor(freezeMagic);
        playHintGroup.addActor(declayMagic);
        playHintGroup.addActor(taskBack);
        playHintGroup.addActor(succeedSign);
        playHintGroup.addActor(levelNum);
        playHintGroup.addActor(PlayFontActor);
        // The order of adding sets the draw order, so each bright star is drawn over its gray twin
        // and the moving star (added last) over everything; `playHintStartBack` is not part of the
        // group and is added to the stage on its own.
        for (int i = 0; i < 3; i++) {
            playHintGroup.addActor(GrayStar[i]);
            playHintGroup.addActor(BrightStar[i]);
            playHintGroup.addActor(numbers[i]);
        }

        playHintGroup.addActor(playHintMoveStar);
        playHintMoveStar.setOrigin(playHintMoveStar.getWidth() / 2,
                playHintMoveStar.getHeight() / 2);
        // 背后
        playHintBack.setPosition(
                240.0f - playHintBack.getWidth() / 2, 255.0f);
        // Sets the cancel button at the panel's top-right corner, pushed 10 px past both edges so
        // it overlaps the border.
        palyHintCancle.setPosition(
                playHintBack.getX() + playHintBack.getWidth()
                        - palyHintCancle.getWidth() + 10, playHintBack.getHeight()
                + playHintBack.getY() - palyHintCancle.getHeight() + 10);
        levelNum.setPosition(-9 + 184 + playHintBack.getX(), palyHintCancle.getY() - 3);
        boundMagic.setPosition(playHintBack.getX() + playHintBack.getWidth() / 2
                        - declayMagic.getWidth() / 2,
                playHintBack.getY() + 30);
        // Freeze goes one icon width plus a 12 px gap to the left of bound, and declay the same
        // distance to the right.
        freezeMagic.setPosition(boundMagic.getX() - boundMagic.getWidth()  - 12, boundMagic.getY());
        declayMagic.setPosition(boundMagic.getX() + freezeMagic.getWidth()  + 12, boundMagic.getY());

        // Runs after the three magic icons are placed, because each count badge is positioned from
        // its icon's corner.
        upDateNumAndPositions();
        // 标题背后
        taskBack.setPosition(
                playHintBack.getX() + playHintBack.getWidth() / 2 - taskBack.getWidth() / 2,
                declayMagic.getY() + declayMagic.getHeight() + 40);
        succeedSign.setPosition(taskBack.getX(),
                taskBack.getY() + taskBack.getHeight() / 2
                        - succeedSign.getHeight() / 2 - 2);
        // 明亮星星
        BrightStar[1].setSize(BrightStar[1].getWidth()*0.9f, BrightStar[1].getHeight()*0.9f);
        BrightStar[0].setSize(BrightStar[0].getWidth()*0.72f, BrightStar[0].getHeight()*0.72f);
        BrightStar[2].setSize(BrightStar[2].getWidth()*0.72f, BrightStar[2].getHeight()*0.72f);
        BrightStar[0].setOrigin(BrightStar[0].getWidth() / 2,
                BrightStar[0].getHeight() / 2);
        BrightStar[1].setOrigin(BrightStar[1].getWidth() / 2,
                BrightStar[1].getHeight() / 2);
        BrightStar[2].setOrigin(BrightStar[2].getWidth() / 2,
                BrightStar[2].getHeight() / 2);
        BrightStar[1]
                .setPosition(
                        playHintBack.getX() + playHintBack.getWidth() / 2
                                - BrightStar[1].getWidth() / 2,
                        taskBack.getY() + taskBack.getHeight() + 30);
        // Side stars are centred 78 px in from the left and right panel edges and share the middle
        // star's height.
        BrightStar[0]
                .setPosition(
                        playHintBack.getX() + 78 - BrightStar[0].getWidth() / 2,
                        BrightStar[1].getY());
        BrightStar[2]
                .setPosition(
                        playHintBack.getX() + playHintBack.getWidth() - 78
                                - BrightStar[2].getWidth() / 2, BrightStar[1].getY());
        BrightStar[0].setRotation(13);
        BrightStar[2].setRotation(-13);
        // 灰色星星
        GrayStar[1].setSize(BrightStar[1].getWidth(), BrightStar[1].getHeight());
        GrayStar[0].setSize(BrightStar[0].getWidth(), BrightStar[0].getHeight());
        GrayStar[2].setSize(BrightStar[2].getWidth(), BrightStar[2].getHeight());
        GrayStar[1].setOrigin(GrayStar[1].getWidth() / 2,
                GrayStar[1].getHeight() / 2);
        GrayStar[0].setOrigin(GrayStar[0].getWidth() / 2,
                GrayStar[0].getHeight() / 2);
        GrayStar[2].setOrigin(GrayStar[2].getWidth() / 2,
                GrayStar[2].getHeight() / 2);
        GrayStar[0].setPosition(BrightStar[0].getX(), BrightStar[0].getY());
        GrayStar[1].setPosition(BrightStar[1].getX(), BrightStar[1].getY());
        GrayStar[2].setPosition(BrightStar[2].getX(), BrightStar[2].getY());
        GrayStar[0].setRotation(13);
        GrayStar[2].setRotation(-13);
        // Places the start button centred under the panel with a 20 px gap.
        playHintStartBack.setPosition(
                playHintBack.getX() + playHintBack.getWidth() / 2
                        - playHintStartBack.getWidth() / 2, playHintBack.getY()
                        - playHintStartBack.getHeight() - 20);
        // The group's origin is the panel centre, so the `scaleTo` actions in `PageIn` and
        // `PageOut` grow and shrink it about that point.
        playHintGroup
                .setOrigin(
                        playHintBack.getX() + playHintBack.getWidth() / 2,
                        playHintBack.getY() + playHintBack.getHeight()
                                / 2);
        // 原点
        playHintStartBack.setOrigin(playHintStartBack.getWidth() / 2,
                playHintStartBack.getHeight() / 2);
        PlayFontActor.setMissionPosition(
                25.0f + playHintBack.getX(), taskBack.getY() + 64.0f);
        PlayFontActor.setUsesPosition(25.0f + playHintBack.getX(),
                taskBack.getY() - 12.0f);
        PlayFontActor.setWordsPosition(
                succeedSign.getX() + succeedSign.getWidth() + 5,
                taskBack.getY() + 32);

        init();
        addListerener();

    }

    /**
     * Fills the limits by level band: indices 0–19 get 90, 20–39 get 120, 40–59 get 150, 60–89 get
     * 180 and 90–119 get 210. Any index of 120 or more keeps Java's default of 0.
     */
    private void setLevelTimes() {
        for (int i = 0; i < Settings.currentTotleLevle; i++) {
            if (i < 20) {
                Times[i] = 90;
            } else if (i < 40) {
                Times[i] = 120;
            } else if (i < 60) {
                Times[i] = 150;
            } else if (i < 90) {
                Times[i] = 180;
            } else if (i < 120) {
                Times[i] = 210;
            }
        }

    }

    /**
     * Reads each magic count from preferences and pins its badge on the icon's top-right corner so
     * a third of the badge sticks out. Being public, it can be called again to refresh the counts.
     */
    public void upDateNumAndPositions() {
        numbers[0].setNumber(MyGame.preference
                .getInteger("boundMagicCount"));
        numbers[0].setPosition(
                boundMagic.getX()
                        + boundMagic.getWidth()
                        - numbers[0].getWidth() * 2 / 3.0f,
                boundMagic.getY() + boundMagic.getHeight()
                        - numbers[0].getHeight() * 2 / 3.0f);
        numbers[0].updateWordsPosition();

        numbers[1].setNumber(MyGame.preference
                .getInteger("freezeMagicCount"));
        numbers[1].setPosition(
                freezeMagic.getX()
                        + freezeMagic.getWidth()
                        - numbers[1].getWidth() * 2 / 3.0f,
                freezeMagic.getY() + freezeMagic.getHeight()
                        - numbers[1].getHeight() * 2 / 3.0f);
        numbers[1].updateWordsPosition();

        numbers[2].setNumber(MyGame.preference
                .getInteger("declayMagicCount"));
        numbers[2].setPosition(
                declayMagic.getX()
                        + declayMagic.getWidth()
                        - numbers[2].getWidth() * 2 / 3.0f,
                declayMagic.getY() + declayMagic.getHeight()
                        - numbers[2].getHeight() * 2 / 3.0f);
        numbers[2].updateWordsPosition();
    }

    /**
     * Takes the star's start point in group coordinates, since the star is a child of the group.
     */
    public void setStarPosition(float x, float y) {
        heartX = x;
        heartY = y;
        restoreMoveStarPosition();
    }

    /**
     * Hides the star with alpha 0 at 20% scale, which is the state the start animation fades and
     * grows it from.
     */
    private void restoreMoveStarPosition() {
        playHintMoveStar.setPosition(heartX, heartY);
        playHintMoveStar.getColor().a = 0;
        playHintMoveStar.setScale(0.2f);
    }

    private void clearStars() {
        for (int i = 0; i < 3; i++) {
            BrightStar[i].getColor().a = 0;
        }

    }

    /**
     * The star count is stored under a key built from the zero-based level, so level 5 reads
     * `"currentLevelStar4"`, and the first `cnt` bright stars are made opaque.
     */
    private void setStarCnt(int level) {
        int cnt = MyGame.preference.getInteger("currentLevelStar"
                + (level - 1));
        for (int i = 0; i < cnt; i++) {
            BrightStar[i].getColor().a = 1;
        }
    }

    /**
     * Puts the group at `fullScreenHeight - playHintBack.getY()`, which lifts the panel's bottom
     * edge to the top of the screen so `PageIn` can drop it down. The start button is scaled to 0
     * until `PageIn` grows it.
     */
    private void init() {
        playHintGroup.setPosition(0, MyGame.fullScreenHeight - playHintBack.getY());
        playHintGroup.setScale(1);
        playHintStartBack.setScale(0);
    }

    /**
     * Requires `SetLevel` to have set `stage`. The group falls from its off-screen spot to -50 in
     * 0.2 s, bounces up to 25, and settles at 0 after another 0.05 s. The start button waits out
     * the fall and then overshoots to 1.1 before settling at 1.
     */
    public void PageIn() {
        MyGame.playSound("sound/flameComeOut.ogg");
        playHintGroup.addAction(Actions.scaleTo(1, 1, 0.2f));
        stage.addActor(playHintStartBack);
        stage.addActor(playHintGroup);
        playHintGroup.addAction(Actions.sequence(Actions.moveTo(0, -50,
                        0.2f), Actions.moveTo(0, 25, 0.05f), Actions.moveTo(0, 0,
                        0.05f)));
        playHintStartBack.addAction(Actions.sequence(
                Actions.delay(0.2f), Actions.scaleTo(1.1f, 1.1f, 0.2f),
                Actions.scaleTo(1, 1, 0.05f)));
    }

    /**
     * Skips the call when the game has no heart-add group.
     */
    public void HeartAddPageOut() {
        if (game.heartAddGroup != null) {
            game.heartAddGroup.PageOut();
        }
    }

    /**
     * Both actors shrink to 0 in 0.1 s. After the group's shrink ends, `init` restores the
     * off-screen position, scale 1 for the group and scale 0 for the button, and then both actors
     * leave the stage, ready for the next `PageIn`.
     */
    public void PageOut() {
        if (playHintGroup != null) {
            playHintGroup.addAction(Actions.sequence(
                    Actions.scaleTo(0, 0, 0.1f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            init();
                            playHintGroup.remove();
                            playHintStartBack.remove();
                        }
                    })));
            playHintStartBack.addAction(Actions.scaleTo(0, 0, 0.1f));
        }
    }

    private void loadTextures() {
        playHintBack = new Image(Resource.backAsset
                .findRegion("playHintBack"));
        TextureRegion startexture = Resource.backAsset
                .findRegion("successBrightStar");
        TextureRegion graystartexture = Resource.backAsset
                .findRegion("successGrayStar");
        // The three bright stars share one texture region, as do the three gray stars; the count
        // badges draw their digits at half scale.
        BrightStar = new Image[3];
        GrayStar = new Image[3];
        numbers = new NumberViewActor[3];
        for (int i = 0; i < 3; i++) {
            BrightStar[i] = new Image(startexture);
            GrayStar[i] = new Image(graystartexture);
            numbers[i] = new NumberViewActor();
            numbers[i].setWordScale(0.5f);
        }
        palyHintCancle = new Image(Resource.backAsset
                .findRegion("palyHintCancle"));
        playHintMoveStar = new Image(Resource.backAsset
                .findRegion("playHintStar"));
        playHintStartBack = new Image(Resource.backAsset
                .findRegion("startBack"));
        boundMagic = new Image(Resource.backAsset
                .findRegion("boudMagic"));
        freezeMagic = new Image(Resource.backAsset
                .findRegion("freezeMagic"));
        declayMagic = new Image(Resource.backAsset
                .findRegion("declayMagic"));
        succeedSign = new Image(Resource.backAsset
                .findRegion("succeedSign"));
        taskBack = new Image(Resource.backAsset.findRegion("taskBack"));

        levelNum = new LevelNumber();
        PlayFontActor = new drawHintPlayFontActor();
    }

    /**
     * Switches input on the panel and the start button together, so taps can be blocked during the
     * start animation.
     */
    private void touchAble(boolean ok) {
        if (ok) {
            playHintGroup.setTouchable(Touchable.enabled);
            playHintStartBack.setTouchable(Touchable.enabled);
        } else {
            playHintGroup.setTouchable(Touchable.disabled);
            playHintStartBack.setTouchable(Touchable.disabled);
        }
    }

    private void addListerener() {
        palyHintCancle.setOrigin(palyHintCancle.getWidth() / 2,
                palyHintCancle.getHeight() / 2);
        // Each button in this method works the same way: `touchDown` shrinks it and returns true
        // so the `touchUp` is delivered, and `touchUp` restores its scale and acts only if the
        // pointer is released inside the button's local bounds, so dragging off cancels the press.
        palyHintCancle.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
                palyHintCancle.setScale(LevelSelectScene.SCALEDSIZE);
                MyGame.playSound("sound/button.ogg");

                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y,
                                int pointer, int button) {
                palyHintCancle.setScale(1.0f);
                if (x < 0 || y < 0 || palyHintCancle.getWidth() < x
                        || y > palyHintCancle.getHeight()) {

                } else {
                    // Closes the stage's current page and this panel together.
                    playHintCancel();
                }
            }

        });

        playHintStartBack.setOrigin(playHintStartBack.getWidth() / 2,
                playHintStartBack.getHeight() / 2);
        playHintStartBack.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
                playHintStartBack.setScale(LevelSelectScene.SCALEDSIZE);

                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y,
                                int pointer, int button) {
                playHintStartBack.setScale(1.0f);
                if (x < 0 || y < 0 || playHintStartBack.getWidth() < x
                        || y > playHintStartBack.getHeight()) {

                } else {
                    // With no energy left (`egCur` is 0), the heart-purchase panel opens and
                    // nothing is spent.
                    if (Settings.data.egCur == 0) {
                        game.heartAddGroup.pageIn(stage);
                    } else {
                        // Input is blocked before spending energy so more taps during the 0.7 s
                        // flight cannot spend energy again or start the level twice.
                        touchAble(false);
                        //减一个心
                        game.useEnergy(1);
                        // The star fades in over 0.1 s, grows to full size over 0.3 s and slides
                        // to 115, 13 from the button's corner over 0.7 s with an accelerating
                        // curve. The sequence runs its callback only after the longest of these,
                        // the 0.7 s move.
                        playHintMoveStar.addAction(Actions.sequence(
                                Actions.parallel(Actions.fadeIn(0.1f), Actions
                                                .scaleTo(1, 1, 0.3f), Actions.moveTo(
                                                playHintStartBack.getX() + 115,
                                                playHintStartBack.getY() + 13, 0.7f,
                                                Interpolation.exp10In)),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Input is switched back on and the star reset because
                                        // this panel is reused for the next level shown.
                                        touchAble(true);
                                        game.gotoGameScreen(level, true);
                                        playHintCancel();
                                        restoreMoveStarPosition();
                                    }

                                })));
                    }
                }

            }

        });

        boundMagic.setOrigin(boundMagic.getWidth() / 2, boundMagic.getHeight() / 2);
        boundMagic.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
                boundMagic.setScale(LevelSelectScene.SCALEDSIZE);
                MyGame.playSound("sound/button.ogg");

                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y,
                                int pointer, int button) {
                boundMagic.setScale(1.0f);
                if (x < 0 || y < 0 || boundMagic.getWidth() < x
                        || y > boundMagic.getHeight()) {

                } else {
                    // Opens the shop in magic mode, with the shop group's origin at the icon's x
                    // and one icon height below it so the shop scales from near the pressed icon.
                    stage.PageIn(ZStage.KindOfScreen.SHOP);
                    game.shopGroup.setIsMagicShop(true);
                    game.shopGroup.getGroup().setOrigin(
                            boundMagic.getX(),
                            boundMagic.getY() - boundMagic.getHeight());
                    game.shopGroup.PageIn(stage, false);
                }
            }

        });

        freezeMagic.setOrigin(freezeMagic.getWidth() / 2, freezeMagic.getHeight() / 2);
        freezeMagic.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
                freezeMagic.setScale(LevelSelectScene.SCALEDSIZE);
                MyGame.playSound("sound/button.ogg");

                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y,
                                int pointer, int button) {
                freezeMagic.setScale(1.0f);
                if (x < 0 || y < 0 || freezeMagic.getWidth() < x
                        || y > freezeMagic.getHeight()) {

                } else {
                    // Same as the bound icon, but the shop's scale origin is taken from the freeze
                    // icon.
                    stage.PageIn(ZStage.KindOfScreen.SHOP);
                    game.shopGroup.setIsMagicShop(true);
                    game.shopGroup.getGroup().setOrigin(
                            freezeMagic.getX(),
                            freezeMagic.getY() - freezeMagic.getHeight());
                    game.shopGroup.PageIn(stage, false);
                }
            }

        });

        declayMagic.setOrigin(declayMagic.getWidth() / 2, declayMagic.getHeight() / 2);
        declayMagic.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
                declayMagic.setScale(LevelSelectScene.SCALEDSIZE);
                MyGame.playSound("sound/button.ogg");
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y,
                                int pointer, int button) {
                declayMagic.setScale(1.0f);
                if (x < 0 || y < 0 || declayMagic.getWidth() < x
                        || y > declayMagic.getHeight()) {

                } else {
                    // Same as the bound icon, but the shop's scale origin is taken from the declay
                    // icon.
                    stage.PageIn(ZStage.KindOfScreen.SHOP);
                    game.shopGroup.setIsMagicShop(true);
                    game.shopGroup.getGroup().setOrigin(
                            declayMagic.getX(),
                            declayMagic.getY() - declayMagic.getHeight());
                    game.shopGroup.PageIn(stage, false);
                }
            }

        });
    }
}
