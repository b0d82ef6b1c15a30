package com.tellelix;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ScrollingActor extends WorldObject
{
	private MapLoader owner;	// 地图管理器
	private PlayerHero player;	// 玩家

	// 构造
	public ScrollingActor(Animation anim, int x, int y, MapLoader owner, PlayerHero player, int velocity)
	{
		super(anim, x, y, 1, 103);
		this.owner = owner;
		this.player = player;
		setFrameDelay(velocity);
		if (velocity > 0)
			setAnimIndex(0);
		else
			setAnimIndex(1);
	}

	public final void update(long delta)
	{
		super.update(delta);
		// Leftward actors (depth 2) are removed past x -50 on screen and rightward ones (depth 1)
		// past 290; otherwise they move by the frame delay each update.
		if ((this.posX + this.owner.getScrollX() < -50) && (this.depth == 2))
			this.owner.removeObject(this);
		else if ((this.posX + this.owner.getScrollX() > 290) && (this.depth == 1))
			this.owner.removeObject(this);
		else
			this.posX += getFrameDelay();

		Vector vector = this.owner.findNearby(this);
		for (int index = 0; index < vector.size(); ++index)
		{
			// Only layers 3, 10 and 11 take damage; each is cast to Monster.
			if (((WorldObject) vector.elementAt(index)).layer == 3 || ((WorldObject)vector.elementAt(index)).layer == 11
					|| ((WorldObject)vector.elementAt(index)).layer == 10)
			{
				Monster monster = ((Monster) vector.elementAt(index));
				// Only monsters with HP left are hit, and every update they stay nearby deals
				// damage again.
				if (monster.getHp() > 0)
				{
					int damage = this.player.skills.getSelectedDamage();
					monster.setHp(monster.getHp() - damage);
					// State 6 follows when the hit drops HP to zero or below, state 5
					// otherwise.
					if (monster.getHp() <= 0)
						monster.setState(6);
					else
						monster.setState(5);

					monster.spawnParticle(damage);
				}
			}
		}
	}

	
	public final void draw(Graphics graphics, int px, int py)
	{
		// Drawn only below screen row 180.
		if (this.posY + py > 180)
			super.draw(graphics, px, py);
	}
}
