/*
 * Draws one level tile on the level-select grid, with its background, three stars and the 1-based
 * level number. Positions come from the 0-based level: 20 levels per 480-wide page, in 5 columns
 * and 4 rows. On touch-down the tile grows and a sound plays. On a touch-up inside its bounds, if
 * it is unlocked and no screen change is in progress, it opens the level hint page for that level.
 * setTexture must be called before the tile is drawn, since background and the stars are only
 * assigned there.
 */
package com.norvero.plumberMole.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.norvero.plumberMole.scene.LevelSelectScene;
import com.norvero.plumberMole.scene.MyGame;
import com.norvero.plumberMole.util.ZStage;

public class selectLevelActor extends Actor {
	private MyGame game;
	private TextureRegion background;
	private TextureRegion star1;
	private TextureRegion star2;
	private TextureRegion star3;
	private ZStage stage;
	private BitmapFont font;
	public int level;
	private boolean isunlock;
	private float positionX;
	private float positionY;
	private int width;
	private int height;
	private float x_Move;
	private String levels;

	public selectLevelActor(int mylevel, BitmapFont font1, ZStage mystage,
			MyGame mygame) {
		game = mygame;
		stage = mystage;
		font = font1;
		font.getData().setScale(1f);
		level = mylevel;
		// Column is level%20%5 and page is level/20; e.g. level 27 is column 2 on page 1, so x =
		// 2*85.25 + 480 = 650.5.
		positionX = (level % 20) % 5f * 85.25f + (level / 20 * 480);
		// Row is level%20/5, counted downward from the top; e.g. level 27 is row 1, so y = 434 -
		// 109.666 - 85 = 239.334.
		positionY = 434f - level % 20 / 5 * 109.666f - 85f;
		this.setPosition(positionX, positionY);
		width = 73;
		height = 80;
		// size() grows the current size by these amounts, so starting from the Actor default of
		// zero this makes the tile 73 by 80.
		this.size(width, height);
		// The origin is the centre, so the touch scale and any rotation pivot about the middle of
		// the tile.
		this.setOrigin(this.getWidth() / 2, this.getHeight() / 2);
		this.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				selectLevelActor.this.setScale(LevelSelectScene.SCALEDSIZE);
				MyGame.playSound("sound/button.ogg");
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				// A release outside the tile's bounds does nothing, but the scale reset below
				// still runs in every case.
				if (x < 0 || y < 0 || x > selectLevelActor.this.getWidth()
						|| y > selectLevelActor.this.getHeight()) {
				} else if (isunlock) {
					// 如果不是正进行场景切换
					if (!game.isScreenChange) {
						// The hint group is filled and shown only if the stage accepts the
						// LEVELHINT page; the level is passed 1-based.
						if (stage.PageIn(ZStage.KindOfScreen.LEVELHINT)) {
							game.playHintGroup.SetLevel(stage, level + 1);
							game.playHintGroup.PageIn();
						}
					}
				}
				selectLevelActor.this.setScale(1f);
			}
		});
		// 设置数字的x方向偏移量
		x_Move = 1f
				- ((((level + 1) / 10 == 0) ? 0 : 0.4f) - ((((level + 1) / 100) == 0) ? 0
						: -.4f));
		// Built once here, so draw() does not create a new string each frame.
		levels = "" + (level + 1);
	}

	@Override
	public void setScale(float scale) {
		super.setScale(scale);
	}

	public void setTexture(TextureRegion back, TextureRegion starRegion1,
			TextureRegion starRegion2, TextureRegion starRegion3, boolean unlocked) {
		background = back;
		isunlock = unlocked;
		// Locked tiles keep their earlier star regions; draw() leaves out the stars and number for
		// them.
		if (isunlock) {
			star1 = starRegion1;
			star2 = starRegion2;
			star3 = starRegion3;
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color col = this.getColor();
		batch.setColor(col.r, col.g, col.b, col.a * parentAlpha);
		float rot = this.getRotation();
		float scaX = this.getScaleX();
		float scaY = this.getScaleY();
		// At rest the tile uses the fixed grid position; once scaled or rotated, it draws through
		// the actor's position, origin, scale and rotation.
		if (scaX == 1f && scaY == 1f && rot == 0) {
			batch.draw(background, positionX, positionY, width * getScaleX(),
					height * getScaleY());
		} else {
			batch.draw(background, this.getX(), this.getY(), this.getOriginX(),
					this.getOriginY(), this.getWidth(), this.getHeight(),
					scaX, scaY, rot);
		}
		if (isunlock) {
			// The stars sit 25 units apart along the tile's bottom, at the grid position, so they
			// do not follow the touch scale.
			batch.draw(star1, positionX, positionY + 5f);
			batch.draw(star2, positionX + 25f, positionY + 5f);
			batch.draw(star3, positionX + 50f, positionY + 5f);
			font.setColor(1, 1, 1, col.a * parentAlpha); // 文字颜色
			font.getData().setScale(1.0f);
			// x_Move is 1 for one-digit numbers, 0.6 for two digits and 0.2 for three, so wider
			// numbers start further left within the tile.
			font.draw(batch, levels, positionX + x_Move
					* (width - font.getXHeight()) / 2f,
					positionY + (height + font.getXHeight()) / 2 + 10);
		}
	}

	public void size(float width, float height) {
		// This adds to the current size rather than setting it, so calling it more than once keeps
		// growing the tile.
		super.sizeBy(width, height);
	}

	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
	}
}
