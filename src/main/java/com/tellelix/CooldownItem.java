package com.tellelix;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CooldownItem extends WorldObject
{
	MapLoader owner;
	int type;
	int maxCount;
	private Image baseImage = null;	// 图象1
	private Image overlayImage = null;	// 图象2
	boolean coolingDown;
	private int elapsed;	// 耗过时间
	private int duration;	// 冷却时间
	int count;
	boolean active;

	// 构造
	public CooldownItem(WorldObject from, MapLoader owner, Image baseImage, Image overlayImage)
	{
		super(from, 0, 0);
		this.owner = owner;
		this.type = getIntAttribute(1);
		this.maxCount = getIntAttribute(5);
		// Attribute 4 is taken as seconds and stored as milliseconds.
		this.duration = (getIntAttribute(4) * 1000);
		this.baseImage = baseImage;
		this.overlayImage = overlayImage;
		this.count = 1;
		// Only type 1 starts inactive, and reset ignores inactive items, so their cooldown never
		// begins.
		if (this.type != 1)
		{
			this.active = true;
		}
		else {
			this.active = false;
		}
	}

	
	// 构造
	public CooldownItem(CooldownItem clone, int newPosX, int newPosY)
	{
		super(clone, newPosX, newPosY);
		this.type = clone.type;
		this.maxCount = clone.maxCount;
		this.duration = clone.duration;
		this.baseImage = clone.baseImage;
		this.overlayImage = clone.overlayImage;
		this.count = clone.count;
		this.owner = clone.owner;
		this.active = clone.active;
	}

	// 拷贝构造
	public CooldownItem(CooldownItem clone)
	{
		super(clone, 0, 0);
		this.type = clone.type;
		this.maxCount = clone.maxCount;
		this.duration = clone.duration;
		this.baseImage = clone.baseImage;
		this.overlayImage = clone.overlayImage;
		this.count = clone.count;
		this.owner = clone.owner;
		this.active = clone.active;
	}

	public final void draw(Graphics graphics, int px, int py)
	{
		super.draw(graphics, px, py);
		graphics.setColor(0);
		graphics.drawString(getAttribute(0), this.posX + this.owner.getScrollX() - 1, this.posY + this.owner.getScrollY(), 33);
		graphics.drawString(getAttribute(0), this.posX + this.owner.getScrollX() + 1, this.posY + this.owner.getScrollY(), 33);
		graphics.drawString(getAttribute(0), this.posX + this.owner.getScrollX(), this.posY + this.owner.getScrollY() - 1, 33);
		graphics.drawString(getAttribute(0), this.posX + this.owner.getScrollX(), this.posY + this.owner.getScrollY() + 1, 33);
		graphics.setColor(0xffffff);
		graphics.drawString(getAttribute(0), this.posX + this.owner.getScrollX(), this.posY + this.owner.getScrollY(), 33);
	}

	public final void paintImage(Graphics graphics, int posX, int posY, int anchor)
	{
		graphics.drawImage(this.baseImage, posX, posY, anchor);
	}

	public final void paintProgress(Graphics gc, int x, int y, int anchor)
	{
		gc.drawImage(this.baseImage, x, y, anchor);
		try
		{
			if (this.coolingDown)
			{
				// overlay shrinks as the cooldown elapses
				gc.drawRegion(this.overlayImage, 0,0, this.overlayImage.getWidth(), 
						this.overlayImage.getHeight() * (100 - this.elapsed * 100 / this.duration) / 100, 0, x, y, anchor);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public final void update(long delta)
	{
		if (this.coolingDown)
		{
			// Time builds only while coolingDown is true; coolingDown is cleared once elapsed reaches
			// duration.
			this.elapsed = ((int) (this.elapsed + delta));
			if (this.elapsed >= this.duration)
				this.coolingDown = false;
		}
	}

	public final void release(boolean removeFromMap)
	{
		if (removeFromMap)
		{
			System.out.println("release item " + toString());
			this.owner.removeFromLayer(this);
		}
	}

	public final void reset(boolean value)
	{
		// Restarts the cooldown from zero, with the given value as coolingDown.
		if (!this.active) return;
		this.coolingDown = value;
		this.elapsed = 0;
	}

	public final String toString()
	{
		return getAttribute(0);
	}
}
