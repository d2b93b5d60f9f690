/*
 * Draws the level-select header: stars earned out of three per level, the current energy, and a
 * picture for the current map. The star text is built on construction and on each updateStarCnt
 * call. The energy text stays empty until updateEnergyCnt runs, and updatePage chooses the map
 * picture.
 */
package com.norvero.plumberMole.fontActors;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.norvero.plumberMole.resource.Resource;
import com.norvero.plumberMole.scene.MyGame;
import com.norvero.plumberMole.util.Settings;

public class drawSelectFontActor extends Actor {
	
	private BitmapFont font1;
	private BitmapFont font2;
	private Preferences preferences;
	private StringBuilder starText;
	private StringBuilder heartCnt;
	private int currentPage;
	private TextureRegion[] mapKind;
	public drawSelectFontActor() {
		font1 = MyGame.font1;
		font2 = MyGame.font2;
		preferences = MyGame.preference;
		starText = new StringBuilder();
		heartCnt = new StringBuilder();
		updateStarCnt();
		mapKind = new TextureRegion[4];
		mapKind[0] = Resource.backAsset.findRegion("city");
		mapKind[1] = Resource.backAsset.findRegion("ice");
		mapKind[2] = Resource.backAsset.findRegion("jungle");
		mapKind[3] = Resource.backAsset.findRegion("desert");
	}
	
	/**
	 * Two pages share one map picture: pages 0–1 give index 0 (city), pages 2–3 index 1, and so
	 * on.
	 */
	public void updatePage (int currenpage) {
		currentPage = currenpage/2;
	}
	
	public void updateStarCnt() {
		starText.setLength(0);
		int starCnt = preferences.getInteger("starCount");
		// Pads with spaces so the width stays steady up to three digits; with 120 levels, 7 stars
		// reads "  7/360" and 45 reads " 45/360".
		if( starCnt < 10) {
			starText.append("  ");
		}
		else if(starCnt < 100) { 
			starText.append(" ");
		}
		starText.append(starCnt);
		starText.append("/");
		starText.append(Settings.currentTotleLevle*3);
	}
	
	@Override
	public float getHeight () {
		return font2.getCapHeight() * getScaleY();
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		
		Color color = this.getColor();
	    batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		font2.setColor(1, 1, 1, 1 * parentAlpha);
		font2.getData().setScale(getScaleX(), getScaleY());
		font2.draw(batch, starText, getX(), getY()+3);
		font1.getData().setScale(0.85f);
		font1.setColor(1, 1, 1, 1 * parentAlpha);
		// Energy is drawn 180 px left of the star text, on the same line.
		font1.draw(batch, heartCnt, getX()-180, getY()+3);
		// Shows a map only when the page index is below the number of whole 40-level groups, so
		// 120 levels allow pages 0–2; the index must also stay under 4, the size of mapKind.
		if(currentPage < Settings.currentTotleLevle/40)
			batch.draw(mapKind[currentPage], 240-(mapKind[currentPage].getRegionWidth()/2), 660, mapKind[currentPage].getRegionWidth(), mapKind[currentPage].getRegionHeight());
	}

	public void updateEnergyCnt() {
		int currentEnergy = Settings.data.egCur;
		heartCnt.setLength(0);
		heartCnt.append(currentEnergy);
	}
}
