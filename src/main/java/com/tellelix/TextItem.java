package com.tellelix;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextItem extends WorldObject
{
	MapLoader owner;
	int variant;
	int count;
	int maxCount;
	private Image icon = null;	// 图象

	// 构造
	public TextItem(WorldObject from, MapLoader owner, Image icon)
	{
		super(from, 0, 0);
		this.owner = owner;
		this.variant = getIntAttribute(1);
		this.maxCount = getIntAttribute(3);
		this.icon = icon;
		this.count = 1;
	}

	// 构造
	public TextItem(TextItem clone, int newPosX, int newPosY)
	{
		super(clone, newPosX, newPosY);
		this.variant = clone.variant;
		this.maxCount = clone.maxCount;
		this.icon = clone.icon;
		this.count = clone.count;
		this.owner = clone.owner;
	}

	// 拷贝构造
	public TextItem(TextItem clone)
	{
		super(clone, 0, 0);
		this.variant = clone.variant;
		this.maxCount = clone.maxCount;
		this.icon = clone.icon;
		this.count = clone.count;
		this.owner = clone.owner;
	}
	
	public final void draw(Graphics graphics, int px, int py)
	{
		super.draw(graphics, px, py);
		graphics.setColor(0);
		// The four offset passes in black at one pixel each side, then the white pass on top, give
		// an outlined label; anchor 33 is BOTTOM|HCENTER.
		graphics.drawString(getAttribute(0), this.posX + this.owner.getScrollX() - 1, this.posY + this.owner.getScrollY(), 33);
		graphics.drawString(getAttribute(0), this.posX + this.owner.getScrollX() + 1, this.posY + this.owner.getScrollY(), 33);
		graphics.drawString(getAttribute(0), this.posX + this.owner.getScrollX(), this.posY + this.owner.getScrollY() - 1, 33);
		graphics.drawString(getAttribute(0), this.posX + this.owner.getScrollX(), this.posY + this.owner.getScrollY() + 1, 33);
		graphics.setColor(0xffffff);
		graphics.drawString(getAttribute(0), this.posX + this.owner.getScrollX(), this.posY + this.owner.getScrollY(), 33);
	}

	public final void paintImage(Graphics graphics, int posX, int posY, int anchor)
	{
		graphics.drawImage(this.icon, posX, posY, anchor);
	}
	
	public final void release(boolean removeFromMap)
	{
		// Removes the item from the map layer only when the flag is set; otherwise nothing
		// happens.
		if (removeFromMap)
		{
			System.out.println("release item " + toString());
			this.owner.removeFromLayer(this);
		}
	}

	public final String toString()
	{
		return getAttribute(0);
	}
}
