/*
 * Builds the scene2d group for a paged level-select screen. It creates one actor per level,
 * textured from the saved lock level and per-level stars. It also adds a translucent dark overlay
 * over pages past the unlocked one, a lock badge with a star-cost label on each locked page, and a
 * "comingSoon" image on each page past the available levels. updateLevelGroupLock raises the
 * stored "currentLevelLock" once the saved star count covers a new page, re-textures the newly
 * opened levels and removes the badges that no longer apply. The cached currentLevelLock must
 * match the preference before a level actor is re-textured.
 */
package com.norvero.plumberMole.Groups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.norvero.plumberMole.actors.selectLevelActor;
import com.norvero.plumberMole.resource.Resource;
import com.norvero.plumberMole.scene.MyGame;
import com.norvero.plumberMole.util.Settings;
import com.norvero.plumberMole.util.ZStage;

public class SelectGroup
{
	/**
	 * Levels per page (5 x 4). Dividing a level index by it gives its page, e.g. level 25 / 20 =
	 * page 1.
	 */
	public static final int LevelSum = 20;
	public static final int LevelWidth = 5;
	public static final int LevelHeight = 4;

	private Group smallSelectGroup;

	private TextureRegion unlockBack;
	private TextureRegion grayStar;
	private TextureRegion brightStar;
	private TextureRegion lockBack;

	private selectLevelActor[] selectLevelactors;

	private float x;
	private float y;
	/**
	 * Stars needed per page: the badge for page n + 1 shows (n + 1) * 50, and updateLevelGroupLock
	 * divides the star count by this.
	 */
	private int levelLockCnt = 50;
	
	/**
	 * Highest playable level index, cached from preferences; any actor with a larger index is
	 * drawn locked.
	 */
	private int currentLevelLock;
	/**
	 * Total page count, which may include pages beyond the available levels.
	 */
	private int pageCnt;

	private Image[] lockLevels;
	private Label[] label;
	private Image darkBack;
	private Image[] comingSoon;

	public SelectGroup(ZStage stage, int x, int y, int pageCnt, MyGame game)
	{
		this.x = x;
		this.y = y;
		this.pageCnt = pageCnt;

		// create the small levelGroup
		smallSelectGroup = new Group();
		unlockBack = Resource.backAsset.findRegion("unlockBack");
		grayStar = Resource.backAsset.findRegion("grayStar");
		brightStar = Resource.backAsset.findRegion("brightStar");
		lockBack = Resource.backAsset.findRegion("lockBack");

		selectLevelactors = new selectLevelActor[Settings.currentTotleLevle];
		// Read before the loop because resetSelectLevelActorIner compares each index against it.
		currentLevelLock = MyGame.preference.getInteger("currentLevelLock");
		for (int idx = 0; idx < Settings.currentTotleLevle; ++idx)
		{
			selectLevelactors[idx] = new selectLevelActor(idx, MyGame.font2,
					stage, game);
			resetSelectLevelActorIner(idx, MyGame.preference.getInteger("currentLevelStar" + idx));
			smallSelectGroup.addActor(selectLevelactors[idx]);
		}

		// Pages that hold real levels; integer division drops a partial page, e.g. 60 levels give
		// 3.
		int currentPageCnt = Settings.currentTotleLevle / LevelSum;
		
		// Sized pageCnt - 1 because page 0 never gets a badge; the badge at index idx sits on page
		// idx + 1.
		lockLevels = new Image[pageCnt - 1];
		label = new Label[pageCnt - 1];
		
		int level = MyGame.preference.getInteger("currentLevelLock");
		
		darkBack = new Image(Resource.backAsset.findRegion("DarkBack"));
		// The overlay spans every page after the unlocked one, e.g. pageCnt 5 and level 25 (page
		// 1) give a width of 3 screens starting at page 2; subtracting x and y cancels the group
		// offset applied below.
		darkBack.setSize((pageCnt - 1 - (level / LevelSum)) * MyGame.fullScreenWidth, MyGame.fullScreenHeight);
		darkBack.setPosition((level / LevelSum + 1) * MyGame.fullScreenWidth - x, - y);
		darkBack.getColor().a = 0.8f;
		
		smallSelectGroup.addActor(darkBack);
		
		// Badges go only on locked pages that have levels, e.g. level 25 with 3 real pages creates
		// only idx 1, showing "100" on page 2; earlier and later slots stay null.
		for(int idx = level / LevelSum; idx < currentPageCnt - 1; ++idx)
		{
			lockLevels[idx] = new Image(Resource.backAsset.findRegion("lockLevel"));
			// Centres the badge about 240 units into page idx + 1, at a fixed height of 100.
			lockLevels[idx].setPosition((idx + 1) * MyGame.fullScreenWidth + 240 - x - lockLevels[idx].getWidth() / 2, 100);
			smallSelectGroup.addActor(lockLevels[idx]);

			Label.LabelStyle labelStyle = new Label.LabelStyle(MyGame.font1, Color.YELLOW);
			label[idx] = new Label("" + (idx + 1) * levelLockCnt, labelStyle);
			// Only the first label, "50", has two digits, so it shifts left by 16 instead of 25.
			if(idx < 1)
			{
				label[idx].setPosition(lockLevels[idx].getX() + lockLevels[idx].getWidth() / 2 - 16, lockLevels[idx].getY() + 75);
			}
			else
			{
				label[idx].setPosition(lockLevels[idx].getX() + lockLevels[idx].getWidth() / 2 - 25, lockLevels[idx].getY() + 75);
			}
			smallSelectGroup.addActor(label[idx]);
		}

		// pageCnt must be at least the number of real pages, or the array size is negative.
		comingSoon = new Image[pageCnt - currentPageCnt];
		for(int idx = currentPageCnt; idx < pageCnt; ++idx)
		{
			int index = idx - currentPageCnt;
			comingSoon[index] = new Image(Resource.backAsset.findRegion("comingSoon"));
			// Centres the image at 240 across and 400 up within page idx, minus the group offset.
			comingSoon[index].setPosition(idx * MyGame.fullScreenWidth - x + 240 - comingSoon[index].getWidth() / 2, 400 - comingSoon[index].getHeight() / 2 - y);
			smallSelectGroup.addActor(comingSoon[index]);
		}
		
		// the position and Size
		smallSelectGroup.setPosition(x, y);
		
		// Run at the end so stars earned before this screen opened unlock pages at once.
		updateLevelGroupLock();
	}

	/**
	 * Caller must keep idx below the actor count and currentLevelLock current; the last argument
	 * of setTexture is true for playable levels only.
	 */
	private void resetSelectLevelActorIner(int idx, int stars)
	{
		// Levels up to and including currentLevelLock are playable; stars is the saved star count,
		// and any value other than 1, 2 or 3 shows no bright stars.
		if(currentLevelLock < idx)
		{
			selectLevelactors[idx].setTexture(lockBack, grayStar, grayStar, grayStar, false);
		}
		else
		{
			if(stars == 3)
			{
				selectLevelactors[idx].setTexture(unlockBack, brightStar, brightStar,
						brightStar, true);
			}
			else if(stars == 2)
			{
				selectLevelactors[idx].setTexture(unlockBack, brightStar, brightStar,
						grayStar, true);
			}
			else if(stars == 1)
			{
				selectLevelactors[idx].setTexture(unlockBack, brightStar, grayStar,
						grayStar, true);
			}
			else
			{
				selectLevelactors[idx].setTexture(unlockBack, grayStar, grayStar,
						grayStar, true);
			}
		}
	}

	/**
	 * Example with 60 levels: lock 19 and 120 stars give starPageCnt 2 > page 0, so the lock
	 * becomes min(40, 59) = 40, levels 20..40 are re-textured, lastBadge is 1, and badges 0 and 1
	 * are removed.
	 */
	public void updateLevelGroupLock()
	{
		int level = MyGame.preference.getInteger("currentLevelLock");
		int stars = MyGame.preference.getInteger("starCount");
		
		int starPageCnt = stars / levelLockCnt;
		if(starPageCnt > (level / LevelSum))
		{
			// Capped at the last level index so the lock never points past the actor array.
			int currrent_level_lock = Math.min(starPageCnt * LevelSum, Settings.currentTotleLevle - 1);
			MyGame.preference.putInteger("currentLevelLock", currrent_level_lock);
			MyGame.preference.flush();
			currentLevelLock = currrent_level_lock;
			// Only the newly opened range is re-textured; earlier levels already show their state.
			for(int i = level + 1; i <= currrent_level_lock; ++i)
			{
				resetSelectLevelActorIner(i);
			}
		}
		else
			currentLevelLock = level;
			
		// Index of the last badge to clear, or -1 while the lock is on page 0, which has no badge.
		int lastBadge = currentLevelLock / LevelSum - 1;
		
		if(lastBadge >= 0 && (stars >= (lastBadge + 1) * levelLockCnt))
		{
			// Null checks skip badge slots never created in the constructor.
			for(int i = 0; i <= lastBadge; i++)
				if(lockLevels[i] != null)
					lockLevels[i].remove();
			
			darkBack.setSize((pageCnt - 1 - (currentLevelLock / LevelSum)) * MyGame.fullScreenWidth, MyGame.fullScreenHeight);
			darkBack.setPosition((currentLevelLock / LevelSum + 1) * MyGame.fullScreenWidth - x, - y);
			
			for(int i = 0; i <= lastBadge; i++)
				if(label[i] != null)
					label[i].remove();
		}
	}

	public void resetSelectLevelActor(int idx)
	{
		// Reloads the lock first, since other code may have changed the preference.
		currentLevelLock = MyGame.preference.getInteger("currentLevelLock");
		resetSelectLevelActorIner(idx);
	}

	public void resetSelectLevelActorIner(int idx)
	{
		// The one-argument form ignores indices past the level count, so callers may pass level +
		// 1 safely.
		if(idx < Settings.currentTotleLevle)
			resetSelectLevelActorIner(idx, MyGame.preference.getInteger("currentLevelStar" + idx));
	}

	public Group getGroup()
	{
		return smallSelectGroup;
	}
}
