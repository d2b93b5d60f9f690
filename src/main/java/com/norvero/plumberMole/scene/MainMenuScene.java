/*
 * Runs the game's main menu as a libGDX Screen: the constructor loads every image from
 * Resource.backAsset, stacks them on one ZStage in draw order and builds the daily, credits, sale
 * and exit overlay groups that share that stage. PageComeOutActions moves every actor back to an
 * off-screen or zero-scale start and queues the entrance animations. It reads mainSaleBackStation,
 * so CheckHotSaleState (called from show) has to run first for the sale strip to land at the
 * current stop. Touches reach the stage first through the InputMultiplexer built in show, and all
 * button listeners share one clicked flag, so only one press is handled at a time. The back key
 * reaches keyUp, which closes the overlay the stage reports or opens the exit dialog.
 */
package com.norvero.plumberMole.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.doodlemobile.gamecenter.Platform;
import com.norvero.plumberMole.Groups.DailyGroup;
import com.norvero.plumberMole.Groups.Developers;
import com.norvero.plumberMole.Groups.ExitGroup;
import com.norvero.plumberMole.Groups.SaleButtonGroup;
import com.norvero.plumberMole.Groups.SaleGroup;
import com.norvero.plumberMole.resource.Resource;
import com.norvero.plumberMole.util.Settings;
import com.norvero.plumberMole.util.ZStage;

/**
 * Acts as both the Screen and a fallback InputProcessor. Every InputProcessor method except keyUp
 * returns false, so this class never consumes touches.
 */
public class MainMenuScene implements Screen, InputProcessor
{
    /**
     * Owning game: supplies the sprite batch, energy, platform context, shopGroup and the switch
     * to level select.
     */
    private MyGame game;

    private Image mainBack;

    private Image mainMenuMoregame;
    private Image mainMenuPlay;
    private Image mainMenuJudgeUs;
    private Image mainMenuCredits;

    private Image mainTitle;

    /**
     * Wrapper whose getGroup() is the actor placed on the stage. CheckHotSaleState can set it to
     * null, so later uses check for null first.
     */
    private SaleButtonGroup mainSale;
    private Image mainDaily;

    /**
     * Half-transparent strip behind the daily and sale buttons. It slides in from the left to
     * mainSaleBackStation.
     */
    private Image mainSaleBack;

    private Image mainMole;
    private Image mainGrass;

    /**
     * Overlay drawn over the mole's eyes. Its alpha is 0 except during the short blink frames set
     * in PageComeOutActions.
     */
    private Image closingEyes;

    /**
     * Both shines use the same region but are separate images, because each needs its own
     * position, alpha and spin. saleShine can become null together with mainSale.
     */
    private Image saleShine;
    private Image dailyShine;

    private ZStage stage;

    private DailyGroup dailyGroup;
    private Developers developers;
    private SaleGroup saleGroup;
    private ExitGroup exitGroup;

    /**
     * Shared by every button listener: true while one press is being tracked. It is cleared on
     * release or when the pointer leaves that button.
     */
    private boolean clicked;

    /**
     * Passes the online state to the daily panel. When offline, it stops the daily shine spin and
     * the daily button's attention loop.
     */
    public void setIsOnLine(boolean isOnLine)
    {
        dailyGroup.setIsOnline(isOnLine);

        if(!isOnLine)
        {
            dailyShine.clearActions();
            mainDaily.clearActions();
        }
    }

    /**
     * Once the gift is taken, the attention loop is stopped. Rotation and scale are reset because
     * the loop can be halted mid-turn, when the button is tilted up to 20 degrees or scaled up to
     * 1.2.
     */
    public void setIsDailyGiftGot(boolean isRewardedGot)
    {
        dailyGroup.setIsDailyRewardGot(isRewardedGot);

        if(isRewardedGot)
        {
            dailyShine.clearActions();
            mainDaily.clearActions();
            mainDaily.setRotation(0);
            mainDaily.setScale(1.0f);
        }
    }

    /**
     * Passes the day to the daily panel. Unlike the two setters above, it leaves the menu's own
     * actions alone.
     */
    public void setCurrentDay(int day)
    {
        new RuntimeException().printStackTrace();
        dailyGroup.setCurrentDay(day);
    }

    /**
     * Builds and stacks the actors once. The per-visit start positions and scales are set later in
     * PageComeOutActions.
     */
    public MainMenuScene(MyGame game)
    {
        this.game = game;

        mainBack = new Image(Resource.backAsset.findRegion("mainBack"));

        mainMenuMoregame = new Image(Resource.backAsset.findRegion("moreGame"));
        mainMenuPlay = new Image(Resource.backAsset.findRegion("playGame"));
        mainMenuJudgeUs = new Image(Resource.backAsset.findRegion("rate"));
        mainMenuCredits = new Image(Resource.backAsset.findRegion("credits"));

        mainTitle = new Image(Resource.backAsset.findRegion("mainTitle"));

        mainSale = new SaleButtonGroup(this);
        mainDaily = new Image(Resource.backAsset.findRegion("mainDaily"));

        mainSaleBack = new Image(Resource.backAsset.findRegion("mainSaleBack"));

        mainMole = new Image(Resource.backAsset.findRegion("mainMole"));
        // The mole ignores touches, so taps on it pass to the actors under it.
        mainMole.setTouchable(Touchable.disabled);
        mainGrass = new Image(Resource.backAsset.findRegion("mainGrass"));

        closingEyes = new Image(Resource.backAsset.findRegion("closingEyes"));

        saleShine = new Image(Resource.backAsset.findRegion("shine"));
        dailyShine = new Image(Resource.backAsset.findRegion("shine"));

        // The stage works in a fixed 480 x 800 space. The positions in
        // PageComeOutActions assume this width.
        stage = new ZStage(MyGame.fullScreenWidth, MyGame.fullScreenHeight, false, game.spritebatch);

        // These groups get the stage before any menu actor is added to it.
        dailyGroup = new DailyGroup(stage, game);
        developers = new Developers(stage);
        saleGroup = new SaleGroup(stage, game);

        mainBack.setPosition(0,0);

        // Play pivots on its left edge and Moregame on its right edge. The landing squash in
        // PageComeOutActions therefore pivots on the side each button slid in from, until the run
        // step moves the origin to the centre.
        mainMenuPlay.setOrigin(0, mainMenuPlay.getHeight()/2);
        mainMenuMoregame.setOrigin(mainMenuMoregame.getWidth(), mainMenuMoregame.getHeight()/2);
        mainMenuJudgeUs.setOrigin(0,mainMenuJudgeUs.getHeight()/2);
        mainMenuCredits.setPosition(mainMenuCredits.getWidth(), mainMenuCredits.getHeight() / 2);

        // The sale group starts where the daily button ends. Daily sits at x 13, so a 100-wide
        // daily image puts its right edge and the sale group's left edge both at 113, with the
        // sale group 10 higher.
        mainSale.setPosition(mainDaily.getWidth() + 13, 110);
        mainDaily.setPosition(13, 100);

        mainSale.setOrigin(mainSale.getWidth()/2, mainDaily.getHeight()/2);
        mainDaily.setOrigin(mainDaily.getWidth()/2, mainDaily.getHeight()/2);

        // Each shine's lower-left corner is placed on its button's lower-left corner.
        saleShine.setPosition(mainSale.getGroup().getX(), mainSale.getGroup().getY());
        dailyShine.setPosition(mainDaily.getX(), mainDaily.getY());

        // A centred origin makes rotateBy spin the shine in place rather than swing it around a
        // corner.
        saleShine.setOrigin(saleShine.getWidth()/2, saleShine.getHeight()/2);
        dailyShine.setOrigin(dailyShine.getWidth()/2, dailyShine.getHeight()/2);

        // A centred origin makes the title's bounce grow from its middle.
        mainTitle.setOrigin(mainTitle.getWidth()/2, mainTitle.getHeight()/2);

        // The grass is stretched 40 units taller than its region.
        mainGrass.setSize(mainGrass.getWidth(), mainGrass.getHeight() + 40);
        mainGrass.setPosition(0,0);

        // In scene2d, the order of addActor calls is the draw order. The grass is drawn over the
        // mole's lower half, each shine is drawn before its button so it glows behind it, and
        // closingEyes is added last so it lies on top.
        stage.addActor(mainBack);

        stage.addActor(mainMenuMoregame);
        stage.addActor(mainMenuPlay);
        stage.addActor(mainMenuCredits);
        stage.addActor(mainMenuJudgeUs);

        stage.addActor(mainTitle);

        stage.addActor(mainMole);
        stage.addActor(mainGrass);

        stage.addActor(mainSaleBack);

        stage.addActor(dailyShine);
        stage.addActor(mainDaily);
        stage.addActor(saleShine);
        stage.addActor(mainSale.getGroup());

        stage.addActor(closingEyes);

        exitGroup = new ExitGroup(stage, game);

        addListener();

        // Resumes the energy system when the menu is created.
        game.energy.onResume();

        // 0 means the strip slides fully on screen. CheckHotSaleState may change this to a partly
        // hidden stop.
        mainSaleBackStation = 0;
    }

    /**
     * Every listener follows one pattern. touchDown claims the shared clicked flag or refuses,
     * touchDragged drops the claim once the pointer leaves the actor, and touchUp runs the
     * button's action only if the claim is still held.
     */
    private void addListener()
    {
        mainMenuPlay.addListener(new InputListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                // Returning false makes scene2d send this listener no touchDragged or touchUp for
                // that pointer. A second finger therefore cannot trigger Play while another button
                // is held.
                if(clicked)
                    return false;
                else
                    clicked = true;

                MyGame.playSound("sound/button.ogg");

                // Clears the idle wobble so it does not fight the press bounce.
                mainMenuPlay.clearActions();

                // Press bounce: out to 1.2, then it settles at 1.05 after 0.25 s in all. It stays
                // enlarged until release.
                mainMenuPlay.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.1f),
                                                        Actions.scaleTo(1.05f, 1.05f, 0.05f),
                                                        Actions.scaleTo(1.08f, 1.08f, 0.05f),
                                                        Actions.scaleTo(1.05f, 1.05f, 0.05f)
                ));

                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer)
            {
                // x and y are in the button's own coordinates. With a 200-wide button, x = 210 is
                // outside, so the click is cancelled; touchUp still arrives but skips the action.
                if(x < 0 || x > mainMenuPlay.getWidth() || y < 0 || y > mainMenuPlay.getHeight())
                    clicked = false;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                // Restarts the idle wobble from scale 1. Each cycle is 0.8 s plus 0.6 s, run 3
                // times inside forever.
                mainMenuPlay.clearActions();
                mainMenuPlay.setScale(1);

                mainMenuPlay.addAction(Actions.forever(Actions.repeat(3, Actions.sequence(Actions.scaleTo(1.02f, 0.99f, 0.8f),
                                                                                  Actions.scaleTo(0.98f, 1.01f, 0.6f)))));

                // The flag is cleared after the switch so the menu accepts presses again when it
                // comes back.
                if(clicked)
                {
                    game.gotoLevelSelectScreen(true);
                    clicked = false;
                }
            }
        });

        // Same claim, bounce and cancel pattern as Play, for the more-games button.
        mainMenuMoregame.addListener(new InputListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                if(clicked)
                    return false;
                else
                    clicked = true;

                MyGame.playSound("sound/button.ogg");

                mainMenuMoregame.clearActions();

                mainMenuMoregame.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.1f),
                                                            Actions.scaleTo(1.05f, 1.05f, 0.05f),
                                                            Actions.scaleTo(1.08f, 1.08f, 0.05f),
                                                            Actions.scaleTo(1.05f, 1.05f, 0.05f)
                ));

                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer)
            {
                if(x < 0 || x > mainMenuMoregame.getWidth() || y < 0 || y > mainMenuMoregame.getHeight())
                    clicked = false;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                mainMenuMoregame.setScale(1);
                mainMenuMoregame.addAction(Actions.forever(Actions.repeat(3, Actions.sequence(Actions.scaleTo(1.02f, 0.99f, 0.8f),
                                                                                              Actions.scaleTo(0.98f, 1.01f, 0.6f)))));

                if(clicked)
                {
                    clicked = false;
                    // The flag is cleared before posting empty message 2 to the Platform handler
                    // for game.context.
                    Platform.getHandler(game.context).sendEmptyMessage(2);
                }
            }
        });

        // Same pattern for the rate button, which asks the context to open rating.
        mainMenuJudgeUs.addListener(new InputListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                if(clicked)
                    return false;
                else
                    clicked = true;

                MyGame.playSound("sound/button.ogg");

                mainMenuJudgeUs.clearActions();

                mainMenuJudgeUs.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.1f),
                                                            Actions.scaleTo(1.05f, 1.05f, 0.05f),
                                                            Actions.scaleTo(1.08f, 1.08f, 0.05f),
                                                            Actions.scaleTo(1.05f, 1.05f, 0.05f)
                ));

                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer)
            {
                if(x < 0 || x > mainMenuJudgeUs.getWidth() || y < 0 || y > mainMenuJudgeUs.getHeight())
                    clicked = false;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                mainMenuJudgeUs.setScale(1);
                mainMenuJudgeUs.addAction(Actions.forever(Actions.repeat(3, Actions.sequence(Actions.scaleTo(1.02f, 0.99f, 0.8f),
                                                                                             Actions.scaleTo(0.98f, 1.01f, 0.6f)))));

                if(clicked)
                {
                    clicked = false;

                    // Rating is handed to game.context.onRate.
                    game.context.onRate();
                }
            }
        });

        mainMenuCredits.addListener(new InputListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                if(clicked)
                    return false;
                else
                    clicked = true;

                MyGame.playSound("sound/button.ogg");

                mainMenuCredits.clearActions();

                mainMenuCredits.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.1f),
                                                           Actions.scaleTo(1.05f, 1.05f, 0.05f),
                                                           Actions.scaleTo(1.08f, 1.08f, 0.05f),
                                                           Actions.scaleTo(1.05f, 1.05f, 0.05f)
                ));

                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer)
            {
                if(x < 0 || x > mainMenuCredits.getWidth() || y < 0 || y > mainMenuCredits.getHeight())
                    clicked = false;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                // Credits gets no idle wobble after release; it rests at scale 1, as it does after
                // its entrance pop.
                mainMenuCredits.clearActions();
                mainMenuCredits.setScale(1);

                if(clicked)
                {
                    clicked = false;

                    // Opens the developers page on the shared stage.
                    developers.PageIn();
                }
            }
        });

        mainSale.getGroup().addListener(new InputListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                if(clicked)
                    return false;
                else
                    clicked = true;

                MyGame.playSound("sound/button.ogg");

                // No clearActions here, so the bounce runs alongside the sale group's idle loop.
                // That loop's later scale steps bring the group back to 1.0.
                mainSale.getGroup().addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.1f),
                                                            Actions.scaleTo(1.05f, 1.05f, 0.05f),
                                                            Actions.scaleTo(1.08f, 1.08f, 0.05f),
                                                            Actions.scaleTo(1.05f, 1.05f, 0.05f)
                ));

                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer)
            {
                // Bounds use mainSale's width and the group's height.
                if(x < 0 || y < 0 || x > mainSale.getWidth() || y > mainSale.getGroup().getHeight())
                    clicked = false;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                if(clicked)
                {
                    // Opens the sale panel on the shared stage.
                    saleGroup.PageIn();

                    clicked = false;
                }
            }
        });

        // Same pattern for the daily gift button. Its press bounce also runs alongside the
        // attention loop while that loop is active.
        mainDaily.addListener(new InputListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                if(clicked)
                    return false;
                else
                    clicked = true;

                MyGame.playSound("sound/button.ogg");

                mainDaily.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.1f),
                                                     Actions.scaleTo(1.05f, 1.05f, 0.05f),
                                                     Actions.scaleTo(1.08f, 1.08f, 0.05f),
                                                     Actions.scaleTo(1.05f, 1.05f, 0.05f)
                ));

                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer)
            {
                if(x < 0 || y < 0 || x > mainDaily.getWidth() || y > mainDaily.getHeight())
                    clicked = false;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                // With the gift taken no wobble runs to bring the button back from the press
                // bounce, so the bounce is cleared here.
                if(Settings.data.isGotDalyGiftTime)
                {
                    mainDaily.clearActions();
                    mainDaily.setScale(1);
                }

                if(clicked)
                {
                    // Opens the daily panel on the shared stage.
                    dailyGroup.PageIn();

                    clicked = false;
                }
            }
        });
    }

    /**
     * Clears to black, then advances and draws the stage.
     */
    @Override
    public void render(float delta)
    {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // act() with no argument uses the frame time from Gdx.graphics, not the delta passed in
        // here.
        stage.act();
        stage.draw();
    }

    /**
     * Gives other code access to the exit dialog built in the constructor.
     */
    public ExitGroup getExitGroup()
    {
        return exitGroup;
    }

    /**
     * Rebuilt on every PageComeOutActions call. Play and Moregame read them inside their landing
     * run steps.
     */
    private SequenceAction buttonScale0;
    private SequenceAction buttonScale1;
    private RepeatAction repeatAction0;
    private RepeatAction repeatAction1;

    /**
     * Returns the menu to its pre-entrance state and queues every entrance animation. Each actor's
     * old actions are cleared first, so calling this again mid-animation restarts the entrance
     * instead of stacking a second set of loops.
     */
    public void PageComeOutActions()
    {
        // The eyes stay hidden until the first blink.
        closingEyes.getColor().a = 0;

        // Centres the title horizontally: a 480-wide screen and a 300-wide title give x 90, at
        // height 500.
        mainTitle.setPosition((MyGame.fullScreenWidth - mainTitle.getWidth())/2, 500);

        // Both idle cycles last 1.618 s: 1 + 0.618 for Play, and 0.5 + 0.618 + 0.5 for Moregame,
        // which also returns to scale 1.
        buttonScale0 = Actions.sequence(Actions.scaleTo(1.02f, 0.99f, 1f), Actions.scaleTo(0.98f, 1.01f, 0.618f));
        buttonScale1 = Actions.sequence(Actions.scaleTo(1.02f, 0.99f, 0.5f), Actions.scaleTo(0.98f, 1.01f, 0.618f),
                                        Actions.scaleTo(1.0f, 1.0f, 0.5f));

        // Built fresh on each call because a scene2d action keeps its own timing state and is
        // attached to one actor at a time.
        repeatAction0 = Actions.repeat(3, buttonScale0);
        repeatAction1 = Actions.repeat(3, buttonScale1);

        // Play starts just off the left edge and Moregame just off the right. Both slide to the
        // centre.
        mainMenuPlay.setPosition(-mainMenuPlay.getWidth(), 375);
        mainMenuMoregame.setPosition(MyGame.fullScreenWidth, 270);

        // Credits has its origin on its right edge, and JudgeUs starts exactly at that edge with
        // its origin on its left. Both pop outward from the seam between them.
        mainMenuCredits.setPosition(20, 730);
        mainMenuCredits.setOrigin(mainMenuCredits.getWidth(), mainMenuCredits.getHeight()/2);

        mainMenuJudgeUs.setPosition(mainMenuCredits.getX() + mainMenuCredits.getWidth(), 730);
        mainMenuJudgeUs.setOrigin(0, mainMenuJudgeUs.getHeight()/2);

        // Both are invisible at scale 0 until their pop begins.
        mainMenuCredits.setScale(0);
        mainMenuJudgeUs.setScale(0);

        // Buttons wait 0.7 s, so they arrive after the title's 0.3 s first swell, then slide in
        // over 0.2 s.
        float comeOutTime = 0.2f;
        float delayTime = 0.7f;

        mainMenuPlay.clearActions();
        mainMenuMoregame.clearActions();
        mainMenuJudgeUs.clearActions();
        mainMenuCredits.clearActions();


        // Play timeline: 0.7 s wait, 0.2 s slide, 0.13 s squash and settle. At about 1.03 s it
        // moves its origin to the centre and starts the endless wobble.
        mainMenuPlay.addAction(Actions.sequence(Actions.delay(delayTime),
                                                Actions.moveTo((MyGame.fullScreenWidth - mainMenuPlay.getWidth())/2, mainMenuPlay.getY(), comeOutTime),
                                                Actions.scaleTo(0.8f, 1.1f, 0.05f),
                                                Actions.scaleTo(1f, 1f, 0.08f),
                                                Actions.run(new Runnable()
                                                {
                                                    @Override
                                                    public void run()
                                                    {
                                                        mainMenuPlay.setOrigin(mainMenuPlay.getWidth()/2, mainMenuPlay.getHeight()/2);
                                                        mainMenuPlay.addAction(Actions.forever(repeatAction0));
                                                    }
                                                })

                                                ));

        mainMenuMoregame.addAction(Actions.sequence(Actions.delay(delayTime),
                                                Actions.moveTo((MyGame.fullScreenWidth - mainMenuMoregame.getWidth())/2, mainMenuMoregame.getY(), comeOutTime),
                                                Actions.scaleTo(0.8f, 1.1f, 0.05f),
                                                Actions.scaleTo(1f, 1f, 0.08f),
                                                Actions.run(new Runnable()
                                                {
                                                    @Override
                                                    public void run()
                                                    {
                                                        mainMenuMoregame.setOrigin(mainMenuMoregame.getWidth()/2, mainMenuMoregame.getHeight()/2);
                                                        mainMenuMoregame.addAction(Actions.forever(repeatAction1));
                                                    }
                                                })

        ));

        // Pop from 0 to 1.2, dip to 0.9, settle at 1.0 over 0.23 s after the shared delay.
        mainMenuCredits.addAction(Actions.sequence(Actions.delay(delayTime),
                                                   Actions.scaleTo(1.2f, 1.2f, 0.1f),
                                                   Actions.scaleTo(0.9f, 0.9f, 0.05f),
                                                   Actions.scaleTo(1.0f, 1.0f, 0.08f)
        ));

        mainMenuJudgeUs.addAction(Actions.sequence(Actions.delay(delayTime),
                                                   Actions.scaleTo(1.2f, 1.2f, 0.1f),
                                                   Actions.scaleTo(0.9f, 0.9f, 0.05f),
                                                   Actions.scaleTo(1.0f, 1.0f, 0.08f)
        ));

        // The strip is drawn at 40% opacity.
        mainSaleBack.getColor().a = 0.4f;

        // The daily button and its shine start hidden and appear in the strip's run step.
        dailyShine.getColor().a = 0;
        mainDaily.setScale(0);

        mainSaleBack.setPosition(-mainSaleBack.getWidth(), 95);
        mainSaleBack.clearActions();
        dailyShine.clearActions();
        mainDaily.clearActions();

        // Null checks are needed because CheckHotSaleState may already have removed the sale
        // button and its shine.
        if(saleShine != null)
        {
            saleShine.getColor().a = 0;
            saleShine.clearActions();
        }

        mainDaily.setRotation(0);

        if (mainSale != null)
        {
            mainSale.getGroup().setScale(0);
            mainSale.getGroup().clearActions();
            mainSale.getGroup().setRotation(0);
        }

        // The strip slides to mainSaleBackStation, 0 or minus a third of its width. At about 0.9 s
        // it starts the buttons' own animations.
        mainSaleBack.addAction(Actions.sequence(Actions.delay(delayTime),
                                                Actions.moveTo(mainSaleBackStation, 95, comeOutTime),
                                                Actions.run(new Runnable()
                                                {
                                                    @Override
                                                    public void run()
                                                    {
                                                        // Sale attention loop: grow in, then every 5.7 s
                                                        // wait 1 s, swell, and twist +20, -40, +20 degrees.
                                                        // The rotation nets zero, so the angle never drifts.
                                                        if (mainSale != null)
                                                            mainSale.getGroup().addAction(Actions.sequence(Actions.delay(0.25f),
                                                                                                           Actions.scaleTo(1.0f, 1.0f, 0.25f),
                                                                                                           Actions.forever(Actions.repeat(2,
                                                                                                                                          Actions.sequence(
                                                                                                                                                           Actions.delay(1.0f),
                                                                                                                                                           Actions.scaleTo(1.16f, 1.16f, 0.2f),
                                                                                                                                                           Actions.parallel(Actions.scaleTo(1.2f, 1.2f, 0.1f),
                                                                                                                                                                            Actions.rotateBy(20, 0.1f)
                                                                                                                                                           ),
                                                                                                                                                           Actions.rotateBy(-40, 0.2f),
                                                                                                                                                           Actions.rotateBy(20, 0.1f),
                                                                                                                                                           Actions.scaleTo(1.0f, 1.0f, 0.1f),
                                                                                                                                                           Actions.delay(4.0f)
                                                                                                                          )
                                                                                                           )
                                                            )));

                                                        // The daily button grows back to full size whether
                                                        // or not the gift is taken.
                                                        mainDaily.addAction(Actions.scaleTo(1.0f, 1.0f, 0.25f));

                                                        // The shine and the attention loop run only while
                                                        // today's gift is still waiting.
                                                        if (!Settings.data.isGotDalyGiftTime)
                                                        {
                                                            // The shine fades in over 0.25 s while spinning 10
                                                            // degrees every 0.1 s, which is 100 degrees a
                                                            // second, forever.
                                                            dailyShine.addAction(Actions.parallel(Actions.fadeIn(0.25f),
                                                                                                  Actions.forever(Actions.repeat(2,
                                                                                                                                 Actions.sequence(Actions.rotateBy(10, 0.1f))
                                                                                                  )
                                                            )));
                                                            mainDaily.addAction(Actions.sequence(Actions.delay(0.25f),
                                                                                                 Actions.forever(Actions.repeat(2,
                                                                                                                                Actions.sequence(Actions.delay(1.0f),
                                                                                                                                                 Actions.scaleTo(1.16f, 1.16f, 0.2f),
                                                                                                                                                 Actions.parallel(Actions.scaleTo(1.2f, 1.2f, 0.1f),
                                                                                                                                                                  Actions.rotateBy(20, 0.1f)
                                                                                                                                                 ),
                                                                                                                                                 Actions.rotateBy(-40, 0.2f),
                                                                                                                                                 Actions.rotateBy(20, 0.1f),
                                                                                                                                                 Actions.scaleTo(1.0f, 1.0f, 0.1f),
                                                                                                                                                 Actions.delay(4.0f))))));
                                                        }

                                                        // The sale shine waits 0.25 s, then fades in and
                                                        // spins like the daily one.
                                                        if (saleShine != null)
                                                            saleShine.addAction(Actions.sequence(Actions.delay(0.25f),Actions.parallel(Actions.fadeIn(0.25f),
                                                                                                                                       Actions.forever(Actions.repeat(2, Actions.sequence(Actions.rotateBy(10, 0.1f))))
                                                            )));
                                                    }
                                                })

        ));

        // The mole starts against the right edge with its lower half below the screen.
        mainMole.setPosition(MyGame.fullScreenWidth - mainMole.getWidth(), -mainMole.getHeight()/2);
        // The eye overlay is placed 15 units in from the mole's left edge at a fixed height of
        // 200.
        closingEyes.setPosition(MyGame.fullScreenWidth - mainMole.getWidth() + 15, 200);
        mainMole.clearActions();
        // The mole rises to y 40 in 0.3 s, then starts blinking.
        mainMole.addAction(Actions.sequence(Actions.moveTo(MyGame.fullScreenWidth - mainMole.getWidth(), 40, 0.3f), Actions.run(new Runnable()
        {
            @Override
            public void run()
            {
                // Blink cycle of 5.6 s: eyes open 1 s, closed 0.2 s, open 2 s, then a double blink
                // of 0.1 s closes 0.2 s apart, then open 2 s.
                mainMole.addAction(Actions.forever(Actions.repeat(3,Actions.sequence(Actions.delay(1.0f),
                                                                                                Actions.run(new Runnable() { public void run(){closingEyes.getColor().a = 1.0f;} }),
                                                                                                Actions.delay(0.2f),
                                                                                                Actions.run(new Runnable() { public void run(){closingEyes.getColor().a = 0.0f;} }),
                                                                                                Actions.delay(2.0f),
                                                                                                Actions.run(new Runnable() { public void run(){closingEyes.getColor().a = 1.0f;} }),
                                                                                                Actions.delay(0.1f),
                                                                                                Actions.run(new Runnable() { public void run(){closingEyes.getColor().a = 0.0f;} }),
                                                                                                Actions.delay(0.2f),
                                                                                                Actions.run(new Runnable() { public void run(){closingEyes.getColor().a = 1.0f;} }),
                                                                                                Actions.delay(0.1f),
                                                                                                Actions.run(new Runnable() { public void run(){closingEyes.getColor().a = 0.0f;} }),
                                                                                                Actions.delay(2.0f)
                                                                                )
                )));
            }
        })));

        // Title bounce from 0 through 1.15, 0.9, 1.1 and 0.95 to 1.0 over 0.7 s.
        mainTitle.clearActions();
        mainTitle.setScale(0);
        mainTitle.addAction(Actions.sequence(Actions.scaleTo(1.15f, 1.15f, 0.3f),
                                             Actions.scaleTo(0.9f, 0.9f, 0.1f),
                                             Actions.scaleTo(1.1f, 1.1f, 0.1f),
                                             Actions.scaleTo(0.95f, 0.95f, 0.1f),
                                             Actions.scaleTo(1.0f, 1.0f, 0.1f)
        ));

        // Opens the daily panel by itself, except on the first login, once the gift is taken, or
        // when the daily page is already the visible one.
        if (!Settings.firstLogin && !Settings.data.isGotDalyGiftTime && stage.PageSee() != ZStage.KindOfScreen.DAILY)
            dailyGroup.PageIn();
    }

    /**
     * X the sale strip slides to: 0 while a hot sale is running, minus a third of its width once
     * the sale has ended.
     */
    private float mainSaleBackStation;

    @Override
    public void resize(int width, int height)
    {

    }

    /**
     * Both branches set the same state. Only a return from the game animates the strip to its new
     * stop at once; otherwise PageComeOutActions takes it there.
     */
    public void CheckHotSaleState(boolean fromGame)
    {
        if (fromGame)
        {
            // A remaining time of zero or less means the sale has ended.
            if (Settings.data.hotSaleLastTime <= 0)
            {
                // A 120-wide strip gives -40, leaving a third of it off screen.
                mainSaleBackStation = -mainSaleBack.getWidth()/3;
                // Removes the sale button and its shine from the stage and drops the references.
                // Nothing in this class creates them again.
                if(mainSale != null) mainSale.getGroup().remove();
                if(saleShine != null) saleShine.remove();
                saleShine = null;
                mainSale = null;

                // Slides the strip over 0.5 s, keeping its current height.
                mainSaleBack.addAction(Actions.moveTo(mainSaleBackStation, mainSaleBack.getY(), 0.5f));
            }
            else
            {
                mainSaleBackStation = 0;
            }
        }
        else
        {
            // Same check for a normal show; PageComeOutActions applies the new stop.
            if (Settings.data.hotSaleLastTime <= 0)
            {
                mainSaleBackStation = -mainSaleBack.getWidth()/3;
                if(mainSale != null) mainSale.getGroup().remove();
                if(saleShine != null) saleShine.remove();
                saleShine = null;
                mainSale = null;
            }
            else
            {
                mainSaleBackStation = 0;
            }
        }
    }

    @Override
    public void show()
    {
        // The stage is first, so actor listeners see every event; this screen gets the events the
        // stage does not handle, such as the back key.
        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(stage);
        inputMultiplexer.addProcessor(this);
        Gdx.input.setInputProcessor(inputMultiplexer);

        // Runs the login check, then sets the sale strip's stop without animation.
        game.checkLoginOnline();
        CheckHotSaleState(false);
    }

    @Override
    public void hide()
    {

    }

    @Override
    public void pause()
    {

    }

    @Override
    public void resume()
    {

    }

    @Override
    public void dispose()
    {

    }

    /**
     * Key presses are left unhandled; the back key is acted on at release.
     */
    @Override
    public boolean keyDown(int keycode)
    {
        return false;
    }

    @Override
    public boolean keyUp(int keycode)
    {
        // Back only. The result is false even after acting, so the key is never reported as
        // handled.
        if (keycode == Input.Keys.BACK)
        {
            ZStage.KindOfScreen tmp;
            // While screenKind is state_Loading, the back key is ignored on this screen.
            if(game != null && game.screenKind == MyGame.state_Loading)
                return false;

            // While the full-screen small view is up and the exit page is not the top page, back
            // posts message 16 to the Platform handler and no page is closed.
            if(Platform.isFullScreenSmallShowing() && stage.PageSee() != ZStage.KindOfScreen.EXIT)
                Platform.getHandler(Platform.getActivity()).sendEmptyMessage(16);
            else if((tmp = stage.PageOut()) == ZStage.KindOfScreen.NONE)
                exitGroup.pageIn();
            else if (tmp == ZStage.KindOfScreen.EXIT)
            {
                MyGame.playSound("sound/button.ogg");
                exitGroup.pageOut(false);
            }
            else if(tmp == ZStage.KindOfScreen.DAILY)
            {
                MyGame.playSound("sound/button.ogg");
                // Closes the daily panel with both flags false.
                dailyGroup.PageOut(false, false);
            }
            else if(tmp == ZStage.KindOfScreen.SALE)
            {
                MyGame.playSound("sound/button.ogg");
                saleGroup.PageOut(false);
            }
            else if(tmp == ZStage.KindOfScreen.SHOP)
                game.shopGroup.PageOut();
            else if(tmp == ZStage.KindOfScreen.DEVELOPERS)
                developers.PageOut();
        }

        return false;
    }

    @Override
    public boolean keyTyped(char character)
    {
        return false;
    }

    /**
     * Touch and mouse callbacks all return false; the stage ahead in the multiplexer handles
     * touches.
     */
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button)
    {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button)
    {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer)
    {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY)
    {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amount)
    {
        return false;
    }
}
