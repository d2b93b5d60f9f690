package com.norvero.plumberMole.fontActors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.StringBuilder;
import com.norvero.plumberMole.resource.Resource;

/**
 * Draws a count as image regions: prefix XX, then one or two digit regions, or a fixed 30 followed
 * by the "mins" region.
 */
public class toolsNumber {
	private float scale;
	private TextureRegion XX, X1, X2;
	private TextureRegion mins;
	private StringBuilder str1, str2;
	
	private boolean isTwo = false;
	
	public toolsNumber(TextureRegion XX) {
		this.XX = XX;
		mins = Resource.backAsset.findRegion("mins");
		str1 = new StringBuilder();
		str2 = new StringBuilder();
	}
	
	public void setScale(float s) {
		scale = s;
	}
	
	/**
	 * Digit regions are looked up by name, so the atlas needs regions named "0" to "9". Values
	 * over 99 give a first name of two digits, such as "12" for 123.
	 */
	public void setCnt(int n) {
		if (n > 9) {
			str1.setLength(0);
			str2.setLength(0);
			str1.append(n/10);
			str2.append(n%10);
			isTwo = true;
			X2 = Resource.backAsset.findRegion(str2.toString());
			X1 = Resource.backAsset.findRegion(str1.toString());
		} else {
			isTwo = false;
			str1.setLength(0);
			str1.append(n);
			X1 = Resource.backAsset.findRegion(str1.toString());
		}
	}
	public void render(Batch spriteBatch, float x, float y) {
		render(spriteBatch, x, y, false);
	}
	public void render(Batch spriteBatch, float x, float y, boolean isMinus) {
		float x1,x2,x3;
		if (isMinus) {
			// offset uses the width of the digit shown before switching to 30
			x3=x-X1.getRegionWidth()*scale;
			// Overwrites the stored count with 30, so after a minus render the count reads 30
			// until setCnt is called again.
			setCnt(30);
			spriteBatch.draw(X1, x3, y, X1.getRegionWidth()*scale, X1.getRegionHeight()*scale);
			x2 = x3 + X1.getRegionWidth()*scale + (-4)*scale;
			spriteBatch.draw(X2, x2, y, X2.getRegionWidth()*scale, X2.getRegionHeight()*scale);
			x1 = x3 + X1.getRegionWidth()*scale + X2.getRegionWidth()*scale + (-8)*scale;
			spriteBatch.draw(mins, x1, y, mins.getRegionWidth()*scale, mins.getRegionHeight()*scale);
		} else if (isTwo) {
			spriteBatch.draw(XX, x, y, XX.getRegionWidth()*scale, XX.getRegionHeight()*scale);
			spriteBatch.draw(X1, x + XX.getRegionWidth()*scale, y, X1.getRegionWidth()*scale, X1.getRegionHeight()*scale);
			// The second digit is pulled 4 scaled units left so the two digits sit closer
			// together.
			spriteBatch.draw(X2, x + XX.getRegionWidth()*scale + (-4)*scale + X1.getRegionWidth()*scale, y, X2.getRegionWidth()*scale, X2.getRegionHeight()*scale);
		} else {
			spriteBatch.draw(XX, x, y, XX.getRegionWidth()*scale, XX.getRegionHeight()*scale);
			spriteBatch.draw(X1, x + XX.getRegionWidth()*scale, y, X1.getRegionWidth()*scale, X1.getRegionHeight()*scale);
		}
	}
}
