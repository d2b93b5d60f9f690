/*
 * Composes one shop entry into a single group: a background at the group origin, a price box at
 * its right edge and the item image centred on a given point. Optional extras come later: a
 * top-left ad-free badge, a 32x32 diamond icon and named text labels. setNull greys the entry out
 * and drops the group's listeners.
 */
package com.norvero.plumberMole.Groups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.norvero.plumberMole.resource.Resource;

public class ShopItem /*  实现图片和背景合成一个group的类ShopItem */
{
	private Group group;
	private Image item;
	private Image itemBack;
	private Image priceBack;
	/**
	 * Holds whichever of the ad-free badge or diamond icon was added last; setNull greys only that
	 * one.
	 */
	private Image Adfree;
	private float x;
	private float y;
	
	public ShopItem(TextureRegion region,float itemX,float itemY)
	{
		group = new Group();
		x = itemX;
		y = itemY;
		init(region,itemX,itemY);
	}
	
	private void init(TextureRegion region,float itemX,float itemY) /*  设置物品的Image，并把物品Image、价格背景和背景Image加到group里 */
	{
		item = new Image(region);
		priceBack =new Image(Resource.backAsset.findRegion("shoppriceback"));
		itemBack = new Image (Resource.backAsset.findRegion("itemback"));
		itemBack.setPosition(0, 0);
		// The item is centred on (itemX, itemY) in group coordinates, with the background's corner
		// at the origin.
		item.setPosition(itemX-item.getWidth()/2, itemY-item.getHeight()/2);
		// The price box sits 10 units in from the background's right edge, vertically centred.
		priceBack.setPosition(itemBack.getWidth()-priceBack.getWidth()-10, itemBack.getHeight()/2-priceBack.getHeight()/2);
		// A centre origin makes setPriceBackScale scale the box around its middle.
		priceBack.setOrigin(priceBack.getWidth()/2, priceBack.getHeight()/2);
		group.addActor(itemBack);
		group.addActor(priceBack);
		group.addActor(item);//最新的添加的放在最顶层
	}
	
	public float getToolWidth()
	{
		// Multiplies by the scale because setItemSize changes the scale, not the width.
		return item.getWidth()*item.getScaleX();
	}
	
	public float getToolHeight()
	{
		return item.getHeight()*item.getScaleY();
	}
	
	public Group getGroup()
	{
		return group;
	}
	
	public float getWidth()
	{
		return itemBack.getWidth();
	}
	
	public float getHeight()
	{
		return itemBack.getHeight();
	}
	
	public void setPriceBackScale(float scale)
	{
		priceBack.setScale(scale);
	}
	
	public void setItemSize(float scale)
	{
		item.setScale(scale);
	}
	
	public void setAdFree()//在背景左上角添加Adfree标记
	{
		Adfree = new Image(Resource.backAsset.findRegion("adfree"));
		// y grows upward, so the badge's top meets the background's top at height minus badge
		// height.
		Adfree.setPosition(itemBack.getX(), itemBack.getY()+itemBack.getHeight()-Adfree.getHeight());
		group.addActor(Adfree);
	}
	
	public void setWords(String text,BitmapFont font,float x,float y,float scaleX,float scaleY)
	{
		Label.LabelStyle labelStyle = new Label.LabelStyle(font,Color.WHITE);
		Label label = new Label(text, labelStyle);
		label.setFontScale(scaleX, scaleY);
		label.setPosition(x, y);
		// Each label is named by its own text so findActor can locate it, which setNull relies on.
		label.setName(text);
		group.addActor(label);
	}
	
	public void setDiamont(float x,float y)
	{
		Adfree = new Image(Resource.backAsset.findRegion("diamont"));
		Adfree.setPosition(x, y);
		Adfree.setSize(32, 32);
		group.addActor(Adfree);
	}
	
	public void setNull()//物品变灰，不能购买
	{
		// Removes listeners from the group itself only; children keep any listeners of their own.
		group.clearListeners();
		priceBack.setColor(Color.GRAY);
		if(Adfree!=null)//如果有Adfree或钻石图片则将其变灰
			Adfree.setColor(Color.GRAY);
		// Only an item that got a label whose text is "60" through setWords has its price label greyed.
		if(group.findActor("60")!=null)
			group.findActor("60").setColor(Color.GRAY);
	}
}
