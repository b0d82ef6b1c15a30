package com.tellelix;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class EquipItem extends WorldObject implements NameTables
{
	MapLoader owner;
	private Image icon = null;
	int visible = 1;
	int nameIndex;	
	int stage = 0;
	int slot;

	private int[] coinCosts = new int[] { 200, 500, 100, 200 };
	int[] ids = new int[] { 1, 2, 3, 4 };
	int enhanceResult = 1;
	int enhanceShortfall = 0;

	// 构造
	public EquipItem(WorldObject from, MapLoader map)
	{
		super(from, 0, 0);
		this.owner = map;
		this.slot = getIntAttribute(0);
		setStage(getIntAttribute(5));
		visible = 1;
		rollStats(this.visible);
	}

	// 拷贝构造
	public EquipItem(EquipItem clone, int newPosX, int newPosY)
	{
		super(clone, newPosX, newPosY);
		this.slot = clone.slot;
		this.stage = clone.stage;
		this.owner = clone.owner;
		this.visible = clone.visible;
		this.icon = clone.icon;
	}

	// 拷贝构造
	public EquipItem(EquipItem clone)
	{
		super(clone, 0, 0);
		this.slot = clone.slot;
		this.stage = clone.stage;
		this.owner = clone.owner;
		this.visible = clone.visible;
		this.icon = clone.icon;
	}

	public final int getEnhanceCoinCost()
	{
		int factor = getIntAttribute(12) + 1;
		int itemStage = getIntAttribute(5);
		// Attribute 5 indexes coinCosts and must be in 0..3; with attribute 12 at 2 and itemStage 1
		// this gives 500 * 3 = 1500.
		return this.coinCosts[itemStage] * factor;
	}

	public final int getEnhanceStoneCost()
	{
		int sum = 0;
		int total = getIntAttribute(12) + 1;
		// Sums 0..total, so attribute 12 = 2 gives total 3 and 0+1+2+3 = 6.
		for (int index = 0; index < total + 1; ++index)
		{
			sum += index;
		}
		return sum;
	}

	public final boolean rollStats(int baseLevel)
	{
		// Level is the base plus -4..4; a result outside 1..30 falls back to the base unchanged.
		int rawLevel = GameUtil.randomRange(-4, 4) + baseLevel;
		if (rawLevel <= 0 || rawLevel > 30) rawLevel = baseLevel;
		setAttributeValue(2, rawLevel);

		int stat = rawLevel;
		// Higher stages add 5, 10 or 20 bonus points to the level before the points are spread.
		switch (this.stage)
		{
		case 1: stat += 5; break;

		case 2: stat += 10; break;

		case 3: stat += 20;
		}

		// distribute the points randomly over attributes 11, 7, 8 and 6
		while (stat > 0)
		{
			int value = GameUtil.randomRange(1, stat);
			stat -= value;
			switch (GameUtil.randomRange(1, 4))
			{
			case 1:
				setAttributeValue(11, getIntAttribute(11) + value);
				break;

			case 2:
				setAttributeValue(7, getIntAttribute(7) + value);
				break;

			case 3:
				setAttributeValue(8, getIntAttribute(8) + value);
				break;

			case 4:
				setAttributeValue(6, getIntAttribute(6) + value);
			}

		}

		return true;
	}

	public final boolean setStats(int newStage, int newLevel, int newNameIndex, int newValue, int secondValue, int thirdValue, int fourthValue)
	{
		setAttributeValue(2, newLevel);
		this.nameIndex = newNameIndex;
		setStage(newStage);
		setAttributeValue(6, newValue);
		setAttributeValue(7, secondValue);
		setAttributeValue(8, thirdValue);
		setAttributeValue(11, fourthValue);
		return true;
	}

	public final void upgrade(int level)
	{
		int roll = GameUtil.randomRange(0, 100);
		// A stage is only raised here, never lowered; checks run from the rarest down, and the
		// random value 0..100 must exceed 90, 80 or 60 together with the level threshold.
		if ((roll > 90) && (level > 15)) setStage(3);
		else if ((roll > 80) && (level > 10) && (this.stage < 2)) setStage(2);
		else if ((roll > 60) && (level > 5) && (this.stage < 1)) setStage(1); 
		rollStats(level);
	}

	private void setStage(int newStage)
	{
		this.stage = newStage;
		setAttributeValue(5, newStage);
		// Stages 1..3 take a random name prefix from the matching table before attribute 1; stage
		// 0 keeps its label.
		switch (this.stage)
		{
		case 1:
			this.nameIndex = GameUtil.randomRange(0, NameTables.nameSetA.length - 1);
			setLabel(NameTables.nameSetA[this.nameIndex] + getAttribute(1));
			break;
		case 2:
			this.nameIndex = GameUtil.randomRange(0, NameTables.nameSetB.length - 1);
			setLabel(NameTables.nameSetB[this.nameIndex] + getAttribute(1));
			break;
		case 3:
			this.nameIndex = GameUtil.randomRange(0, NameTables.nameSetC.length - 1);
			setLabel(NameTables.nameSetC[this.nameIndex] + getAttribute(1));

		}

		this.icon = null;
		this.icon = loadIcon();
	}
	
	private Image loadIcon()
	{
		// The icon file is chosen by kind and stage; a missing file leaves icon null.
		String path = "/equip/equip_" + this.slot + "_" + this.stage + ".png";
		Image icon = null;
		try
		{
			icon = Image.createImage(path);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return icon;
	}

	public final void draw(Graphics graphics, int px, int py)
	{
		super.draw(graphics, px, py);
		graphics.setColor(0);
		graphics.drawString(getAttribute(1), this.posX + this.owner.getScrollX() - 1, this.posY + this.owner.getScrollY(), 33);
		graphics.drawString(getAttribute(1), this.posX + this.owner.getScrollX() + 1, this.posY + this.owner.getScrollY(), 33);
		graphics.drawString(getAttribute(1), this.posX + this.owner.getScrollX(), this.posY + this.owner.getScrollY() - 1, 33);
		graphics.drawString(getAttribute(1), this.posX + this.owner.getScrollX(), this.posY + this.owner.getScrollY() + 1, 33);
		graphics.setColor(0xffffff);
		graphics.drawString(getAttribute(1), this.posX + this.owner.getScrollX(), this.posY + this.owner.getScrollY(), 33);
	}
	
	public final void paintImage(Graphics graphics, int posX, int posY, int anchor)
	{
		// Hidden equipment draws no icon.
		if (this.visible == 0) return;
		graphics.drawImage(this.icon, posX, posY, anchor);
	}
	
	public final void release(boolean removeFromMap)
	{
		if (removeFromMap)
		{
			System.out.println("release equip " + toString());
			this.owner.removeFromLayer(this);
		}
	}

	public final String toString()
	{
		return getAttribute(1);
	}
}
