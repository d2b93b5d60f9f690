/*
 * Renders a number as a row of atlas regions looked up by their digit text. setCnt splits the
 * value into one or two digit regions and records which layout applies, setScale sets the size
 * factor, and render lays the regions out left to right from x, with neighbouring digits
 * overlapping by 4 scaled pixels. The minus form instead draws the digits of 30 followed by the
 * mins region, ending to the left of x, and leaves the object set to 30.
 */
package com.norvero.plumberMole.fontActors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.StringBuilder;
import com.norvero.plumberMole.resource.Resource;

/**
 * Draws a count as image regions: prefix, then one or two digit regions, or a fixed 30 followed
 * by the "mins" region.
 */
public class toolsNumber {
	/**
	 * Defaults to 0, so regions draw with zero size until setScale is called.
	 */
	private float scale;
	private TextureRegion prefix, firstDigit, secondDigit;
	private TextureRegion mins;
	private StringBuilder str1, str2;
	
	/**
	 * Set by setCnt; chooses between the one-digit and two-digit layouts in render.
	 */
	private boolean isTwo = false;
	
	public toolsNumber(TextureRegion prefix) {
		this.prefix = prefix;
		mins = Resource.backAsset.findRegion("mins");
		str1 = new StringBuilder();
		str2 = new StringBuilder();
	}
	
	public void setScale(float s) {
		scale = s;
	}
	
	public void setCnt(int n) {
		// Assumes n from 0 to 99: 47 gives regions "4" and "7", while 123 would look up "12" and
		// "3".
		if (n > 9) {
			str1.setLength(0);
			str2.setLength(0);
			str1.append(n/10);
			str2.append(n%10);
			isTwo = true;
			secondDigit = Resource.backAsset.findRegion(str2.toString());
			firstDigit = Resource.backAsset.findRegion(str1.toString());
		} else {
			isTwo = false;
			str1.setLength(0);
			str1.append(n);
			firstDigit = Resource.backAsset.findRegion(str1.toString());
		}
	}
	public void render(Batch spriteBatch, float x, float y) {
		render(spriteBatch, x, y, false);
	}
	/**
	 * setCnt must have run before this, since every branch reads firstDigit.
	 */
	public void render(Batch spriteBatch, float x, float y, boolean isMinus) {
		float x1,x2,x3;
		if (isMinus) {
			// offset uses the width of the digit shown before switching to 30
			x3=x-firstDigit.getRegionWidth()*scale;
			setCnt(30);
			spriteBatch.draw(firstDigit, x3, y, firstDigit.getRegionWidth()*scale, firstDigit.getRegionHeight()*scale);
			// With scale 1, the "0" starts 4 pixels before the "3" ends, and mins likewise starts
			// 4 pixels before the "0" ends.
			x2 = x3 + firstDigit.getRegionWidth()*scale + (-4)*scale;
			spriteBatch.draw(secondDigit, x2, y, secondDigit.getRegionWidth()*scale, secondDigit.getRegionHeight()*scale);
			x1 = x3 + firstDigit.getRegionWidth()*scale + secondDigit.getRegionWidth()*scale + (-8)*scale;
			spriteBatch.draw(mins, x1, y, mins.getRegionWidth()*scale, mins.getRegionHeight()*scale);
		} else if (isTwo) {
			spriteBatch.draw(prefix, x, y, prefix.getRegionWidth()*scale, prefix.getRegionHeight()*scale);
			spriteBatch.draw(firstDigit, x + prefix.getRegionWidth()*scale, y, firstDigit.getRegionWidth()*scale, firstDigit.getRegionHeight()*scale);
			spriteBatch.draw(secondDigit, x + prefix.getRegionWidth()*scale + (-4)*scale + firstDigit.getRegionWidth()*scale, y, secondDigit.getRegionWidth()*scale, secondDigit.getRegionHeight()*scale);
		} else {
			spriteBatch.draw(prefix, x, y, prefix.getRegionWidth()*scale, prefix.getRegionHeight()*scale);
			spriteBatch.draw(firstDigit, x + prefix.getRegionWidth()*scale, y, firstDigit.getRegionWidth()*scale, firstDigit.getRegionHeight()*scale);
		}
	}
}
