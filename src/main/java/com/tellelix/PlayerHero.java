/*
 * Implements the player character: its stats, movement, attacks, combo scoring, inventory,
 * missions and saving. Each frame, update() advances timers and regeneration, then runs the
 * current actor state. In attack state, update() also applies damage to whatever the map reports
 * nearby. setState() and onAttack() call each other to pick the animation for each state. Stats
 * are rebuilt by setLevel() and recalcStats() from the snapshot taken in the constructor plus the
 * five equipped slots. save() and load() write and read one byte record whose field order must
 * match exactly.
 */
package com.tellelix;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PlayerHero
  extends Actor
{
  /**
   * Derived in setLevel and recalcStats as attribute 5 doubled. getAttackPower scales it by
   * attackPercent.
   */
  private int attackPower;
  private int coins;
  /**
   * Percent multipliers applied in getAttackPower and gainExp. Quick-slot item types 10 and 9
   * raise them to 120 and 150, and unlockNextDifficulty resets both to 100.
   */
  private int attackPercent = 100;
  private int expPercent = 100;
  /**
   * One flag per stage, 1 meaning unlocked. A stage is set to 1 when the level reaches
   * stageRequirements[stage][0]. Saved and loaded as raw bytes.
   */
  private byte[] unlockedStages = new byte[] { 1, 0, 0, 0 };
  /**
   * Indexed [stage][difficulty]. Difficulty 0 starts unlocked for every stage, and
   * unlockNextDifficulty opens the next one.
   */
  private byte[][] difficultyUnlocks = new byte[][] { { 1, 0, 0, 0 }, { 1, 0, 0, 0 }, { 1, 0, 0, 0 }, { 1, 0, 0, 0 } };
  /**
   * Per-stage rows. Column 0 is the minimum level that sets unlockedStages. Column 2 is compared
   * with mission int 13 in getTargetIds.
   */
  public byte[][] stageRequirements = new byte[][] { { 1, 30, 0 }, { 1, 30, 2 }, { 1, 30, 1 }, { 2, 30, 3 } };
  public int difficulty = 0;
  public int stage = 0;
  private Image monsterIcon = null;
  private String monsterIconPath = "";
  private Image[] hudImages = null;
  private boolean levelUpShowing = false;
  private boolean hpMpEffectShowing = false;
  private Animation effectPlayer = null;
  /**
   * Selects which group of map markers alignToStage uses to place the player. -1 makes
   * alignToStage do nothing.
   */
  public int pendingAction = -1;
  /**
   * Copy of the base values taken before any level is applied. setLevel adds per-level growth to
   * these numbers, so growth never compounds across level changes.
   */
  private int[] savedStats;
  /**
   * Current HP and MP. values[1] and values[2] hold their maximums, which addHp, addMp and
   * clampStats enforce.
   */
  private int hp;
  private int mp;
  private boolean dead;
  private int mpRegenTimer;
  private int hpRegenTimer;
  private boolean usingSkill;
  public SkillManager skills = null;
  public Vector items = new Vector(0, 1);
  /**
   * Each entry is an index into items, or -1 for an empty slot. More than one slot may point at
   * the same stack.
   */
  public int[] quickSlots = new int[4];
  public Vector equipment = new Vector(0, 1);
  /**
   * The five worn slots, filled by initSlots and overwritten by index in setEquipmentSlot and
   * load. recalcStats adds their bonuses only when exactly five are present.
   */
  private Vector equipped = new Vector(5, 1);
  public Vector accessories = new Vector(0, 1);
  public Vector actors = new Vector(0, 1);
  /**
   * Counters that computeScore turns into bonus points and then clears. onHit and onAttack
   * increment them.
   */
  private int specialHits;
  private int bonusHits;
  private int points;
  private int finalScore;
  private int comboHitsTaken;
  private int hitsTaken;
  /**
   * Milliseconds since the last hit that extended the combo. update ends the combo after 1500 ms
   * outside attack state, or 2500 ms inside it.
   */
  private int comboTimer = 0;
  private int combo;
  private int maxCombo;
  private int killCount;
  private int timeMs;
  private int rank;
  /**
   * Selects which Monster.effectData action draw shows while in state 5. Values other than 1 and 2
   * draw nothing.
   */
  private int effectType;
  /**
   * Frame counter shared by the state-5 hit effect (frames 0 to 2) and the flash image (frames 0
   * to 5). -1 means idle.
   */
  private int effectFrame = -1;
  /**
   * Reaction state most recently given to a struck monster. Value 7 also marks the target as
   * staggered.
   */
  private int hitReaction;
  private boolean flashReady = true;
  private Monster targetMonster = null;
  private PngLoader imageLoader = new PngLoader();
  public Vector missions2 = new Vector(0, 1);
  private Chaser pet = null;
  /**
   * Holds mission action ids read by load, as strings. Read back through getMissionLog.
   */
  private Vector missionLog = new Vector(0, 1);
  /**
   * True after a hit gave a monster reaction 7. setDefaultAnimIndex accepts follow-ups 10 and 25
   * only while it is set. Any other animation change clears it.
   */
  private boolean targetStaggered = false;
  /**
   * Row n lists the animation ids that may follow animation n, after the +15 offset is removed. A
   * row of {-1} allows no follow-up. For example, row 2 lets 3, 9, 10 or 11 chain after animation
   * 2.
   */
  private static int[][] followUps = { { -1 }, { -1 }, { 3, 9, 10, 11 }, { 4, 9, 10, 11 }, { 5, 9, 10, 11 }, { -1 }, { -1 }, { -1 }, { -1 }, { 10, 11, 13, 14, 2 }, { 11, 12, 13, 14, 2 }, { -1 }, { 11, 13, 14, 2 }, { 9, 12, 14, 2 }, { -1 } };
  
  /**
   * Order matters here. The stat snapshot is taken first, exp (values[10]) is zeroed, and setLevel
   * runs before and again after the SkillManager is built around this player. equipped is still
   * empty during both setLevel calls, so no equipment bonus applies until the next recalculation.
   * HP and MP then start at their maximums, and the pet is built from the first object in "pet.it"
   * and added to the map.
   */
  public PlayerHero(WorldObject obj, MapLoader map)
  {
    super(obj, 120, 255, map);
    this.savedStats = new int[this.values.length];
    System.arraycopy(this.values, 0, this.savedStats, 0, this.savedStats.length);
    this.stepX = 10;
    super.stepY = 6;
    this.hudImages = this.imageLoader.loadImages("monsterui.dat");
    this.values[10] = 0;
    setLevel(getIntAttribute(0), false);
    this.skills = new SkillManager(this);
    setLevel(getIntAttribute(0), false);
    initSlots();
    this.hp = this.values[1];
    this.mp = this.values[2];
    this.pet = new Chaser((WorldObject)map.loadObjectList("pet.it").elementAt(0), 120, 255, map, this);
    map.addObject(this.pet);
  }
  
  /**
   * Re-attaches the pet after a map change. It clears actors, resets the pet to state 0 and adds
   * it to the current map. The pet follows only on the "gt.m" map. It is placed 30 px to the left
   * of the player when depth is 1 and to the right otherwise.
   */
  public final void refreshPet()
  {
    if (this.pet != null)
    {
      this.actors.removeAllElements();
      this.pet.setState(0);
      this.map.addObject(this.pet);
      this.pet.map = this.map;
      this.pet.following = isGtMap();
      if (depth == 1) {
        this.pet.posX = (this.posX - 30);
      } else {
        this.pet.posX = (this.posX + 30);
      }
      this.pet.posY = this.posY;
    }
  }
  
  /**
   * Empties all four quick slots, then fills equipped with five copies of the first five
   * Assets.equipList templates.
   */
  private void initSlots()
  {
    for (int i = 0; i < 4; i++) {
      this.quickSlots[i] = -1;
    }
    for (int i = 0; i < 5; i++)
    {
      // Each equipped slot is a copy of an equipment template. Only slot 0 starts visible and so adds
      // stats.
      EquipItem equip = new EquipItem((EquipItem)Assets.equipList.elementAt(i));
      if (i != 0) {
        equip.visible = 0;
      }
      this.equipped.addElement(equip);
    }
  }
  
  public final Vector getEquipped()
  {
    return this.equipped;
  }
  
  /**
   * Replacing an equipped slot recomputes all stats for the current level.
   */
  public final void setEquipmentSlot(EquipItem equip, int slot)
  {
    this.equipped.setElementAt(equip, slot);
    setLevel(getIntAttribute(0), false);
  }
  
  public final void setAnimIndex(int index)
  {
    super.setAnimIndex(index);
    if (this.targetStaggered) {
      this.targetStaggered = false;
    }
  }
  
  /**
   * Animations 10 and 25 are accepted only while the target is staggered, and then by setAnimIndex
   * directly. If the target is not staggered the request is dropped. Any other index goes through
   * the parent and clears the stagger flag.
   */
  public final void setDefaultAnimIndex(int index)
  {
    if ((index == 10) || (index == 25))
    {
      if (this.targetStaggered) {
        setAnimIndex(index);
      }
    }
    else
    {
      super.setDefaultAnimIndex(index);
      if (this.targetStaggered) {
        this.targetStaggered = false;
      }
    }
  }
  
  /**
   * Returns 0 instead of the real count whenever Assets.isKeyTampered() is true.
   */
  public final int getHitsTaken()
  {
    if (Assets.isKeyTampered()) {
      return 0;
    }
    return this.hitsTaken;
  }
  
  /**
   * Clears the per-run totals and the HUD target. The live combo, its timer and the special and
   * bonus counters are not reset here.
   */
  public final void resetCombat()
  {
    this.rank = (this.timeMs = this.killCount = this.maxCombo = this.hitsTaken = this.comboHitsTaken = this.finalScore = this.points = 0);
    this.targetMonster = null;
  }
  
  public final void countKill()
  {
    this.killCount += 1;
  }
  
  public final int getRank()
  {
    return this.rank;
  }
  
  public final int getScore()
  {
    return this.points;
  }
  
  public final int getKillCount()
  {
    return this.killCount;
  }
  
  /**
   * timeMs accumulates update deltas. Integer division drops the remainder, so 2999 ms reads as 2
   * seconds.
   */
  public final int getTimeSeconds()
  {
    return this.timeMs / 1000;
  }
  
  public final int getFinalScore()
  {
    return this.finalScore;
  }
  
  public final int getMaxCombo()
  {
    return this.maxCombo;
  }
  
  /**
   * Called when a combo times out. It adds points by combo length, takes one off for two or more
   * hits taken in the combo, and adds bonus points for special and bonus hit pairs. It then resets the combo
   * counters.
   */
  private void computeScore()
  {
    // Example: a 9-hit combo with 2 hits taken, specialHits 1 and bonusHits 2 adds 2, subtracts 1
    // and adds 2, a net gain of 3 points.
    if ((this.combo >= 5) && (this.combo < 8)) {
      this.points += 1;
    } else if ((this.combo >= 8) && (this.combo < 11)) {
      this.points += 2;
    } else if ((this.combo >= 11) && (this.combo < 14)) {
      this.points += 3;
    } else if (this.combo >= 14) {
      this.points += 4;
    }
    if (this.comboHitsTaken >= 2) {
      this.points -= 1;
    }
    if (this.specialHits == 1)
    {
      if (this.bonusHits == 1) {
        this.points += 1;
      } else if (this.bonusHits >= 2) {
        this.points += 2;
      }
    }
    else if (this.specialHits >= 2) {
      if (this.bonusHits == 1) {
        this.points += 3;
      } else if (this.bonusHits >= 2) {
        this.points += 4;
      }
    }
    if (this.maxCombo < this.combo) {
      this.maxCombo = this.combo;
    }
    // finalScore is (points + maxCombo) scaled by 120 to 180 percent according to difficulty. For
    // example, points 3 and maxCombo 9 at difficulty 1 give 12 * 140 / 100 = 16. A difficulty
    // outside 0–3 leaves finalScore unchanged.
    switch (this.difficulty)
    {
    case 0: 
      this.finalScore = ((this.points + this.maxCombo) * 120 / 100);
      break;
    case 1: 
      this.finalScore = ((this.points + this.maxCombo) * 140 / 100);
      break;
    case 2: 
      this.finalScore = ((this.points + this.maxCombo) * 160 / 100);
      break;
    case 3: 
      this.finalScore = ((this.points + this.maxCombo) * 180 / 100);
      break;
    }
    // Rank by hits taken: 0 → 0, 1 → 1, 2–3 → 2, 4–5 → 3, 6–8 → 4, 9–10 → 5, more → 6.
    if (this.hitsTaken <= 0) {
      this.rank = 0;
    } else if (this.hitsTaken == 1) {
      this.rank = 1;
    } else if (this.hitsTaken <= 3) {
      this.rank = 2;
    } else if (this.hitsTaken <= 5) {
      this.rank = 3;
    } else if (this.hitsTaken <= 8) {
      this.rank = 4;
    } else if (this.hitsTaken <= 10) {
      this.rank = 5;
    } else if (this.hitsTaken > 10) {
      this.rank = 6;
    }
    // Clearing combo to 0 stops update from calling this method again until a new hit starts a
    // combo.
    this.specialHits = (this.bonusHits = this.comboHitsTaken = this.combo = 0);
  }
  
  /**
   * Shows the flash image for six draw calls, driven by the shared effectFrame counter.
   */
  public final void triggerFlash()
  {
    this.flashReady = false;
    this.effectFrame = 0;
  }
  
  public final void assignSkill(int skillType, int slot)
  {
    this.skills.setSlot(skillType, slot);
  }
  
  public final int[] getSkillSlots()
  {
    return this.skills.getSlotIds();
  }
  
  public final int[] getSkillLevels()
  {
    return this.skills.getSlotValues();
  }
  
  /**
   * Ignored entirely while the level-up effect is showing. Each state chooses its animation
   * through onAttack: 0 uses 0, 1 uses 1, 5 uses 6, 6 uses 7 and 8 uses 8. Those animation ids are
   * outside canPerform's list, so onAttack does not switch to state 2 from here.
   */
  public final void setState(int state)
  {
    if (this.levelUpShowing) {
      return;
    }
    super.setState(state);
    switch (super.actorState)
    {
    // State 0 also ends any skill, so skill damage and skill drawing stop.
    case 0: 
      this.usingSkill = false;
      onAttack(0);
      break;
    // Entering state 5 restarts the hit effect at frame 0.
    case 5: 
      this.effectFrame = 0;
      this.hitsTaken += 1;
      // This test is always true inside case 5, so every entry into state 5 counts as a hit taken
      // both overall and in the combo.
      if (super.actorState == 5) {
        this.comboHitsTaken += 1;
      }
      onAttack(6);
      break;
    // Entering state 8 costs one score point.
    case 8: 
      this.points -= 1;
      onAttack(8);
      break;
    case 6: 
      onAttack(7);
      break;
    // Entering state 1 restores the normal horizontal step of 10.
    case 1: 
      super.stepX = 10;
      onAttack(1);
      break;
    case 2: 
      break;
    }
  }
  
  /**
   * values[10] holds current exp, while attribute 10 holds the exp needed for the next level.
   * recalcStats never copies index 10, so the two stay separate. Levels outside 1 to 30 are
   * rejected and only logged.
   */
  private void setLevel(int level, boolean carryExp)
  {
    int surplusExp = 0;
    // With carryExp, exp above the old threshold carries into the new level. For example, 150 exp
    // against the level-1 threshold of 140 leaves 10. If exp was below the threshold, all of it is
    // kept.
    if (carryExp)
    {
      surplusExp = this.values[10] - getIntAttribute(10);
      if (surplusExp < 0) {
        surplusExp = this.values[10];
      }
    }
    if ((level <= 0) || (level > 30))
    {
      System.out.println("level is invalid, level = " + level);
    }
    else
    {
      // Growth per level above 1: attribute 3 gains 5, 5 gains 3, 4 gains 2 and 6 gains 6.
      setAttributeValue(0, level);
      setAttributeValue(3, this.savedStats[3] + 5 * (level - 1));
      setAttributeValue(5, this.savedStats[5] + 3 * (level - 1));
      setAttributeValue(4, this.savedStats[4] + 2 * (level - 1));
      setAttributeValue(6, this.savedStats[6] + 6 * (level - 1));
      // The threshold is (level+1)^2*10 + 50*(level+1). Level 1 needs 40 + 100 = 140, and level 2
      // needs 90 + 150 = 240.
      setAttributeValue(10, (level + 1) * (level + 1) * 10 + 50 * (level + 1));
      this.attackPower = (getIntAttribute(5) << 1);
      setAttributeValue(1, getIntAttribute(3) * 10);
      setAttributeValue(2, getIntAttribute(4) * 10);
      setAttributeValue(7, getIntAttribute(6) << 1);
      setAttributeValue(8, getIntAttribute(4) / 2);
      setAttributeValue(9, getIntAttribute(7) / 10);
      recalcStats();
      if (carryExp)
      {
        this.values[10] = surplusExp;
        this.hp = this.values[1];
        this.mp = this.values[2];
        for (int j = 0; j < this.stageRequirements.length; j++) {
          if (getIntAttribute(0) >= this.stageRequirements[j][0]) {
            this.unlockedStages[j] = 1;
          }
        }
      }
      // HP and MP are refilled to the new maximums whether or not exp is carried.
      this.hp = this.values[1];
      this.mp = this.values[2];
    }
  }
  
  /**
   * Rebuilds values from the attribute list and adds equipment bonuses. Derived attributes are
   * then recomputed: 1 = 10 * values[3], 2 = 10 * values[4], 7 = 2 * values[6], 8 = values[4] / 2,
   * 9 = values[7] / 10. Attack power is attribute 5 doubled. The loop stops one short of the
   * attribute count and skips index 10, so current exp is preserved.
   */
  public final void recalcStats()
  {
    Vector attrs = this.attributes;
    for (int i = 0; i < attrs.size() - 1; i++) {
      if (i != 10) {
        this.values[i] = Integer.parseInt(attrs.elementAt(i).toString());
      }
    }
    // Equipment bonuses only apply once all five equipped slots exist. Slots with visible == 0 add
    // nothing.
    if (this.equipped.size() == 5) {
      for (int i = 0; i < 5; i++)
      {
        EquipItem equip = (EquipItem)this.equipped.elementAt(i);
        if (equip.visible > 0)
        {
          // Equipment attributes 6, 8, 7 and 11 feed player values 5, 6, 4 and 3 respectively.
          addValue(5, equip.getIntAttribute(6));
          addValue(6, equip.getIntAttribute(8));
          addValue(4, equip.getIntAttribute(7));
          addValue(3, equip.getIntAttribute(11));
        }
      }
    }
    setAttributeValue(1, this.values[3] * 10);
    setAttributeValue(2, this.values[4] * 10);
    setAttributeValue(7, this.values[6] << 1);
    setAttributeValue(8, this.values[4] / 2);
    setAttributeValue(9, this.values[7] / 10);
    this.attackPower = (getIntAttribute(5) << 1);
    clampStats();
  }
  
  /**
   * setState(0) runs before levelUpShowing is set, because setState ignores every call while that
   * flag is true. update later loads the level-up animation and draw plays it. Going past level 30
   * is rejected by setLevel, but the state change and effect still happen.
   */
  private void levelUp()
  {
    setLevel(getIntAttribute(0) + 1, true);
    setState(0);
    this.levelUpShowing = true;
    for (int i = 0; i < this.stageRequirements.length; i++) {
      if (getIntAttribute(0) >= this.stageRequirements[i][0]) {
        this.unlockedStages[i] = 1;
      }
    }
    this.skills.rebuildSkills();
  }
  
  public final void unlockNextDifficulty()
  {
    // Completing a stage unlocks the next difficulty for that stage, up to difficulty 3.
    // The temporary attack and exp boosts end.
    if ((this.difficulty < 3) && (this.difficultyUnlocks[this.stage][(this.difficulty + 1)] != 1)) {
      this.difficultyUnlocks[this.stage][(this.difficulty + 1)] = 1;
    }
    this.attackPercent = 100;
    this.expPercent = 100;
  }
  
  /**
   * Ignored while Assets.isKeyTampered() is true.
   */
  public final void setEffectType(int type)
  {
    if (Assets.isKeyTampered()) {
      return;
    }
    this.effectType = type;
  }
  
  /**
   * Draw order from back to front: item-use effect, the actor itself, hit effect or flash, skill
   * overlay, target HUD, level-up effect, then the combo counter. Both effect animations share
   * effectPlayer and are discarded on their last frame.
   */
  public final void draw(Graphics g, int px, int py)
  {
    if ((this.hpMpEffectShowing) && (this.effectPlayer != null))
    {
      this.effectPlayer.posX = (this.posX + px);
      this.effectPlayer.posY = (this.posY + py);
      this.effectPlayer.playAndDraw(g);
      if (this.effectPlayer.isLastFrame(this.effectPlayer.actionIndex, this.effectPlayer.frameIndex))
      {
        this.effectPlayer = null;
        this.hpMpEffectShowing = false;
      }
    }
    super.draw(g, px, py);
    // The hit effect is drawn 30 px above the player's position and advances one frame per draw
    // call. After frame 2 it goes idle.
    if ((super.actorState == 5) && (this.effectFrame != -1))
    {
      switch (this.effectType)
      {
      case 1: 
        Monster.effectData.drawFrame(g, 1, this.effectFrame, this.posX + px, this.posY + py - 30);
        break;
      case 2: 
        Monster.effectData.drawFrame(g, 0, this.effectFrame, this.posX + px, this.posY + py - 30);
      }
      this.effectFrame += 1;
      if (this.effectFrame > 2) {
        this.effectFrame = -1;
      }
    }
    if (!this.flashReady)
    {
      // Anchor 33 is BOTTOM|HCENTER, so the image sits centred 80 px above the player's position.
      g.drawImage(Assets.unhitImage, this.posX + px, this.posY + py - 80, 33);
      this.effectFrame += 1;
      if (this.effectFrame > 5)
      {
        this.effectFrame = -1;
        this.flashReady = true;
      }
    }
    if (this.usingSkill) {
      this.skills.draw(g, super.frame, this.posX + px, this.posY + py);
    }
    // The HUD shows the last struck monster, with its icon and the name from attribute 10, unless
    // that monster is in state 6 or the map is "gt.m".
    if ((this.targetMonster != null) && (this.monsterIcon != null) && (this.targetMonster.actorState != 6) && (!isGtMap()))
    {
      g.drawImage(this.hudImages[0], 25 - this.monsterIcon.getWidth(), 30, 0);
      g.drawImage(this.monsterIcon, 27 - this.monsterIcon.getWidth(), 32, 0);
      g.setColor(255);
      g.drawString(this.targetMonster.getAttribute(10), 28, 30, 0);
      int monsterHp = this.targetMonster.getHp();
      int j = this.targetMonster.values[1];
      // width of the lost part of the monster's bar
      j = (j - monsterHp) * 100 * this.hudImages[1].getWidth() / j / 100;
      int barY = 30 + this.hudImages[0].getHeight() - 2;
      if (monsterHp > 0)
      {
        if (j == 0) {
          j = 2;
        }
        // Anchor 36 is BOTTOM|LEFT, so the remaining part of the bar is drawn from x = 29 with its
        // bottom edge at barY.
        g.drawRegion(this.hudImages[1], j, 0, this.hudImages[1].getWidth() - j, this.hudImages[1].getHeight(), 0, 29, barY, 36);
      }
    }
    if ((this.levelUpShowing) && (this.effectPlayer != null))
    {
      this.effectPlayer.posX = (this.posX + px);
      this.effectPlayer.posY = (this.posY + py);
      this.effectPlayer.playAndDraw(g);
      if (this.effectPlayer.isLastFrame(this.effectPlayer.actionIndex, this.effectPlayer.frameIndex))
      {
        this.effectPlayer = null;
        this.levelUpShowing = false;
      }
    }
    if (this.combo != 0)
    {
      // Anchor 0x8|0x2 is RIGHT|VCENTER, so the hit label ends at x = 164 and the combo digits are
      // placed relative to that point.
      g.drawImage(Assets.hitImage, 164 - Assets.hitImage.getWidth(), 100, 0x8 | 0x2);
      Assets.drawNumber(g, 164, 100, this.combo, Assets.bigDigitsImage, 11, 0x8 | 0x2);
      int comboShift = 0;
      int bestShift = 0;
      if (this.combo >= 10)
      {
        comboShift = 1;
      }
      else if (this.maxCombo >= 10)
      {
        bestShift = -1;
      }
      // The shifts move the glyph left by one digit width when the combo has two digits. When only
      // the best combo has two digits, the number after the glyph moves right instead.
      g.drawRegion(Assets.bigDigitsImage, 190, 0, 19, 18, 0, 164 + (Assets.countDigits(this.combo) - comboShift) * 19, 100, 0x8 | 0x2);
      if (this.maxCombo > this.combo) {
        // The larger of current and best combo is drawn after the glyph. For example, a 2-digit
        // combo with no shift puts it at 183 + 2 * 209 / 11 = 221.
        Assets.drawNumber(g, 183 + (Assets.countDigits(this.combo) - bestShift) * 209 / 11, 100, this.maxCombo, Assets.bigDigitsImage, 11, 0x8 | 0x2);
      } else {
        Assets.drawNumber(g, 183 + (Assets.countDigits(this.combo) - bestShift) * 209 / 11, 100, this.combo, Assets.bigDigitsImage, 11, 0x8 | 0x2);
      }
    }
  }
  
  /**
   * Item cooldowns tick even while dead, so a revive item can finish cooling down. Everything
   * after the dead check stops once the death animation has ended.
   */
  public final void update(long dt)
  {
    for (int i = 0; i < this.items.size(); i++) {
      ((CooldownItem)this.items.elementAt(i)).update(dt);
    }
    if (this.dead) {
      return;
    }
    this.timeMs = ((int)(this.timeMs + dt));
    super.update(dt);
    this.skills.update(dt);
    // Every 3500 ms, MP below 98% of its maximum regains 2% of that maximum; for example, 200 max
    // MP gives (200 << 1) / 100 = 4. This tick also adds 2% HP unless HP is within 2 of its
    // maximum. HP has its own timer below as well, so HP can gain from both.
    if (this.mp < this.values[2] * 98 / 100)
    {
      this.mpRegenTimer = ((int)(this.mpRegenTimer + dt));
      if (this.mpRegenTimer > 3500)
      {
        this.mp += (getIntAttribute(2) << 1) / 100;
        if (this.hp < this.values[1] - 2) {
          this.hp += (getIntAttribute(1) << 1) / 100;
        }
        this.mpRegenTimer = 0;
      }
    }
    if (this.hp < this.values[1] * 98 / 100)
    {
      this.hpRegenTimer = ((int)(this.hpRegenTimer + dt));
      if (this.hpRegenTimer > 3500)
      {
        this.hp += (getIntAttribute(1) << 1) / 100;
        this.hpRegenTimer = 0;
      }
    }
    // Outside attack state a combo lapses after 1500 ms with no hit. During attack animations it
    // gets 2500 ms. On lapse, computeScore banks the combo.
    if (super.actorState != 2)
    {
      if (this.combo != 0)
      {
        this.comboTimer = ((int)(this.comboTimer + dt));
        if (this.comboTimer > 1500)
        {
          computeScore();
          this.comboTimer = 0;
        }
      }
    }
    else if (this.combo != 0)
    {
      this.comboTimer = ((int)(this.comboTimer + dt));
      if (this.comboTimer > 2500)
      {
        computeScore();
        this.comboTimer = 0;
      }
    }
    switch (super.actorState)
    {
    case 0: 
      // Forces the idle animation (0 or mirrored 15) whenever state 0 holds any other animation
      // index.
      if ((super.animIndex != 0) && (super.animIndex != 15)) {
        setState(0);
      }
      // The level-up animation is created here on the first idle update, then played by draw. This
      // check clears it if draw has not already done so.
      if (this.levelUpShowing)
      {
        if (this.effectPlayer == null)
        {
          this.effectPlayer = new Animation();
          this.effectPlayer.loadAnimation("effect_levelup.dat");
        }
        if (this.effectPlayer.isLastFrame(this.effectPlayer.actionIndex, this.effectPlayer.frameIndex))
        {
          this.effectPlayer = null;
          this.levelUpShowing = false;
          return;
        }
      }
      break;
    case 1: 
      if ((super.animIndex != 1) && (super.animIndex != 16))
      {
        setState(1);
        return;
      }
      break;
    case 2: 
      // On frames tagged 2, a skill launches a ScrollingActor carrying the current skill effect.
      // Its last argument is +10 when depth is 1 and -10 otherwise.
      if ((this.usingSkill) && (getFrameTag() == 2))
      {
        if (depth == 1) {
          this.map.addObject(new ScrollingActor(this.skills.getCurrentEffect(), this.posX, this.posY, this.map, this, 10));
        } else {
          this.map.addObject(new ScrollingActor(this.skills.getCurrentEffect(), this.posX, this.posY, this.map, this, -10));
        }
      }
      // Every object returned by findNearby is cast to Monster below, so the map must return only
      // monsters here. Each update with at least one hit extends the combo by one, capped at 99,
      // and restarts the lapse timer.
      Vector nearby = this.map.findNearby(this);
      if (!nearby.isEmpty())
      {
        this.combo += 1;
        this.comboTimer = 0;
        if (this.combo >= 99) {
          this.combo = 99;
        }
        for (int j = 0; j < nearby.size(); j++)
        {
          WorldObject obj = (WorldObject)nearby.elementAt(j);
          // The first nearby object not on layer 23 becomes the HUD target. Its icon is reloaded
          // only when the path changes. A load failure keeps the previous icon and path, so the
          // next hit loads it again.
          if (obj.layer != 23)
          {
            this.targetMonster = ((Monster)nearby.elementAt(j));
            String iconPath = this.targetMonster.getIconPath();
            try
            {
              if (!this.monsterIconPath.equals(iconPath))
              {
                this.monsterIcon = Image.createImage(iconPath);
                this.monsterIconPath = iconPath;
              }
            }
            catch (Exception e)
            {
              System.out.println("error on load monster icon: " + e);
            }
            break;
          }
        }
        // Each struck monster has a 5% roll to only flash and take no damage. Layer-23 objects go
        // straight to state 6. Reaching a monster with no HP left stops the loop, so monsters
        // later in the list are skipped for this update.
        for (int j = 0; j < nearby.size(); j++)
        {
          Monster monster = (Monster)nearby.elementAt(j);
          if (GameUtil.randomRange(0, 100) < 5)
          {
            monster.startFlash();
          }
          else if (monster.layer == 23)
          {
            monster.setState(6);
          }
          else
          {
            if (monster.getHp() <= 0) {
              break;
            }
            int damage;
            if (this.usingSkill)
            {
              damage = this.skills.getSelectedDamage();
              monster.setHp(monster.getHp() - damage);
            }
            else
            {
              // Plain damage is attack power scaled by a roll between 80 and 110 percent, and
              // doubled when a 0–100 roll is below attribute 8, which clampStats caps at 50.
              // Example: attack power 40 and a roll of 95 give 38, or 76 on a double.
              int plainDamage = getAttackPower() * GameUtil.randomRange(80, 110) / 100;
              if (GameUtil.randomRange(0, 100) < getIntAttribute(8)) {
                plainDamage <<= 1;
              }
              damage = plainDamage;
              monster.setHp(monster.getHp() - plainDamage);
            }
            // The reaction defaults to 5. Animations 5/20 give 8 and 9/24 give 7, while 11/26 give
            // 8 only on frames tagged 1. A reaction of 8 that kills the monster becomes 6.
            int reaction = 5;
            switch (super.animIndex)
            {
            case 5: 
            case 20: 
              reaction = 8;
              break;
            case 9: 
            case 24: 
              reaction = 7;
              break;
            case 11: 
            case 26: 
              if (getFrameTag() == 1) {
                reaction = 8;
              }
              break;
            }
            this.hitReaction = reaction;
            if ((monster.getHp() <= 0) && (this.hitReaction == 8)) {
              this.hitReaction = 6;
            }
            // A monster already in state 7 is re-entered into state 7 whatever reaction was
            // chosen. Otherwise it takes the reaction state, and reaction 7 marks it staggered.
            switch (monster.actorState)
            {
            case 7: 
              monster.setState(7);
              break;
            default: 
              if (this.hitReaction == 7) {
                this.targetStaggered = true;
              } else {
                this.targetStaggered = false;
              }
              monster.setState(this.hitReaction);
            }
            monster.spawnParticle(damage);
          }
        }
      }
      // The attack ends only when the playing animation is the default one and its frame event has
      // fired.
      if ((super.animIndex == super.defaultAnimIndex) && (checkFrameEvent()))
      {
        setState(0);
        return;
      }
      break;
    case 5: 
    case 8: 
      if (checkFrameEvent())
      {
        setState(0);
        return;
      }
      break;
    // Reaching the end of the death animation sets dead, which freezes most of update.
    case 6: 
      if (checkFrameEvent()) {
        this.dead = true;
      }
      break;
    }
  }
  
  /**
   * Example: attack power 50 with the 120 percent boost gives 60. Integer division rounds down.
   */
  public final int getAttackPower()
  {
    return this.attackPower * this.attackPercent / 100;
  }
  
  public final int getCoins()
  {
    return this.coins;
  }
  
  public final void setCoins(int amount)
  {
    this.coins = amount;
  }
  
  // Writes the player record: level, exp, coins, items, equipment, equipped, accessories,
  // quick slots, unlock flags, missions and skills.
  public final void save()
  {
    byte[] record = new byte[1024];
    int off = 0;
    record[(off++)] = ((byte)getIntAttribute(0));
    GameUtil.writeInt(record, off, this.values[10]);
    off += 4;
    GameUtil.writeInt(record, off, this.coins);
    off += 4;
    record[(off++)] = ((byte)this.items.size());
    for (int j = 0; j < this.items.size(); j++)
    {
      record[(off++)] = ((byte)((CooldownItem)this.items.elementAt(j)).type);
      record[(off++)] = ((byte)((CooldownItem)this.items.elementAt(j)).count);
    }
    EquipItem equip;
    record[(off++)] = ((byte)this.equipment.size());
    for (int j = 0; j < this.equipment.size(); j++)
    {
      equip = (EquipItem)this.equipment.elementAt(j);
      record[(off++)] = ((byte)equip.slot);
      record[(off++)] = ((byte)equip.visible);
      record[(off++)] = ((byte)equip.stage);
      record[(off++)] = ((byte)equip.getIntAttribute(2));
      record[(off++)] = ((byte)equip.nameIndex);
      record[(off++)] = ((byte)equip.getIntAttribute(6));
      record[(off++)] = ((byte)equip.getIntAttribute(7));
      record[(off++)] = ((byte)equip.getIntAttribute(8));
      record[(off++)] = ((byte)equip.getIntAttribute(11));
      record[(off++)] = ((byte)equip.getIntAttribute(12));
    }
    record[(off++)] = ((byte)this.equipped.size());
    for (int j = 0; j < this.equipped.size(); j++)
    {
      equip = (EquipItem)this.equipped.elementAt(j);
      record[(off++)] = ((byte)equip.slot);
      record[(off++)] = ((byte)equip.visible);
      record[(off++)] = ((byte)equip.stage);
      record[(off++)] = ((byte)equip.getIntAttribute(2));
      record[(off++)] = ((byte)equip.nameIndex);
      record[(off++)] = ((byte)equip.getIntAttribute(6));
      record[(off++)] = ((byte)equip.getIntAttribute(7));
      record[(off++)] = ((byte)equip.getIntAttribute(8));
      record[(off++)] = ((byte)equip.getIntAttribute(11));
      record[(off++)] = ((byte)equip.getIntAttribute(12));
    }
    record[(off++)] = ((byte)this.accessories.size());
    for (int j = 0; j < this.accessories.size(); j++)
    {
      record[(off++)] = ((byte)((TextItem)this.accessories.elementAt(j)).variant);
      record[(off++)] = ((byte)((TextItem)this.accessories.elementAt(j)).count);
    }
    for (int j = 0; j < this.quickSlots.length; j++) {
      record[(off++)] = ((byte)this.quickSlots[j]);
    }
    for (int j = 0; j < this.unlockedStages.length; j++) {
      record[(off++)] = this.unlockedStages[j];
    }
    for (int k = 0; k < this.difficultyUnlocks.length; k++) {
      for (int m = 0; m < this.difficultyUnlocks[k].length; m++) {
        record[(off++)] = this.difficultyUnlocks[k][m];
      }
    }
    // All three mission sections start with the full mission count. The third section writes a
    // 4-byte value only for missions whose int 14 is 0, and load skips the same missions, so the
    // same filter must hold when reading.
    int count = this.missions.size();
    record[(off++)] = ((byte)count);
    for (int k = 0; k < count; k++)
    {
      GameUtil.writeInt(record, off, getMissionId(k));
      off += 4;
    }
    record[(off++)] = ((byte)count);
    for (int k = 0; k < count; k++)
    {
      GameUtil.writeInt(record, off, getMissionState(k));
      off += 4;
    }
    record[(off++)] = ((byte)count);
    for (int k = 0; k < count; k++) {
      if (getMissionInt(k, 14) == 0)
      {
        GameUtil.writeInt(record, off, getMissionInt(k, 9));
        off += 4;
      }
    }
    count = this.actions.size();
    record[(off++)] = ((byte)count);
    for (int k = 0; k < count; k++)
    {
      GameUtil.writeInt(record, off, Integer.parseInt(this.actions.elementAt(k).toString()));
      off += 4;
    }
    for (int k = 0; k < 6; k++)
    {
      record[(off++)] = ((byte)this.skills.skillLevels[k][0]);
      record[(off++)] = ((byte)this.skills.skillLevels[k][1]);
    }
    GameUtil.writeInt(record, off, this.skills.slotBits);
    GameUtil.saveRecord("dnfall", record);
  }
  
  public final void load()
  {
    // A missing or empty record leaves the current state untouched. Otherwise items, equipment and
    // accessories are cleared and rebuilt from the record. Bytes are read as signed values, and
    // each list entry is rebuilt by copying a template from Assets by its saved index.
    byte[] record = GameUtil.loadRecord("dnfall");
    if ((record == null) || (record.length == 0))
    {
      System.out.println("player info rms not exist");
    }
    else
    {
      int off = 0;
      this.items.removeAllElements();
      this.equipment.removeAllElements();
      this.accessories.removeAllElements();
      setAttributeValue(0, record[(off++)]);
      this.values[10] = GameUtil.readInt(record, off);
      off += 4;
      this.coins = GameUtil.readInt(record, off);
      off += 4;
      int count = record[(off++)];
      int k;
      for (k = 0; k < count; k++)
      {
        CooldownItem item = new CooldownItem((CooldownItem)Assets.itemList.elementAt(record[(off++)]));
        item.count = record[(off++)];
        this.items.addElement(item);
      }
      count = record[(off++)];
      EquipItem equip;
      for (k = 0; k < count; k++)
      {
        // The first byte of an equipment entry is its equipList template index (saved from slot).
        // The seven bytes passed to setStats are read in the order save wrote stage, attribute 2,
        // nameIndex and attributes 6, 7, 8 and 11.
        equip = new EquipItem((EquipItem)Assets.equipList.elementAt(record[(off++)]));
        equip.visible = record[(off++)];
        equip.setStats(record[(off++)], record[(off++)], record[(off++)], record[(off++)], record[(off++)], record[(off++)], record[(off++)]);
        equip.setAttributeValue(12, record[(off++)]);
        this.equipment.addElement(equip);
      }
      count = record[(off++)];
      for (k = 0; k < count; k++)
      {
        equip = new EquipItem((EquipItem)Assets.equipList.elementAt(record[(off++)]));
        equip.visible = record[(off++)];
        equip.setStats(record[(off++)], record[(off++)], record[(off++)], record[(off++)], record[(off++)], record[(off++)], record[(off++)]);
        equip.setAttributeValue(12, record[(off++)]);
        // Equipped entries overwrite existing slots by index, so equipped must already hold at least
        // as many elements as were saved. initSlots fills it with five.
        this.equipped.setElementAt(equip, k);
      }
      count = record[(off++)];
      for (k = 0; k < count; k++)
      {
        TextItem accessory = new TextItem((TextItem)Assets.effectList.elementAt(record[(off++)]));
        accessory.count = record[(off++)];
        this.accessories.addElement(accessory);
      }
      for (k = 0; k < this.quickSlots.length; k++) {
        this.quickSlots[k] = record[(off++)];
      }
      for (k = 0; k < this.unlockedStages.length; k++) {
        this.unlockedStages[k] = record[(off++)];
      }
      for (k = 0; k < this.difficultyUnlocks.length; k++) {
        for (int m = 0; m < this.difficultyUnlocks[k].length; m++) {
          this.difficultyUnlocks[k][m] = record[(off++)];
        }
      }
      // Each saved mission id is rebuilt from the resource "/mis_<id>.mi": a UTF name, a short
      // step count, then a short id and UTF text for each step. The entry is [name, state, steps,
      // id as a string]. State starts as "2" and is replaced by the saved state read next.
      Vector missionList = this.missions;
      count = record[(off++)];
      for (k = 0; k < count; k++)
      {
        int missionId = GameUtil.readInt(record, off);
        off += 4;
        String path = "/mis_" + missionId + ".mi";
        DataInputStream in = new DataInputStream(Assets.getResourceStream(getClass(), path));
        String name = WorldObject.readUtfString(in);
        System.out.println("\u4efb\u52a1\u540d: " + name);
        Vector mission = new Vector(0, 1);
        int stepCount = WorldObject.readShortValue(in);
        Vector steps = new Vector(0, 1);
        for (int s = 0; s < stepCount; s++)
        {
          Vector step = new Vector(0, 1);
          int stepId = WorldObject.readShortValue(in);
          String stepText = WorldObject.readUtfString(in);
          step.addElement(Integer.toString(stepId));
          step.addElement(stepText);
          System.out.println("missionModelTitle: " + stepId);
          steps.addElement(step);
        }
        try
        {
          in.close();
        }
        catch (Exception e) {}
        mission.addElement(name);
        mission.addElement("2");
        mission.addElement(steps);
        mission.addElement(Integer.toString(missionId));
        missionList.addElement(mission);
      }
      count = record[(off++)];
      System.out.println("missionSize " + count);
      for (k = 0; k < count; k++)
      {
        int missionState = GameUtil.readInt(record, off);
        off += 4;
        System.out.println("missionState " + missionState);
        // Saved states beyond the number of rebuilt missions are skipped, but their bytes are
        // still consumed to keep the offset aligned.
        if (k < missionList.size()) {
          ((Vector)missionList.elementAt(k)).setElementAt(Integer.toString(missionState), 1);
        }
      }
      count = record[(off++)];
      for (k = 0; k < count; k++) {
        if (getMissionInt(k, 14) == 0)
        {
          setMissionBonus(k, GameUtil.readInt(record, off));
          off += 4;
        }
      }
      this.missionLog.removeAllElements();
      count = record[(off++)];
      // Saved actions are loaded into missionLog, not back into the actions vector they were saved
      // from; the map loader copies them into actions.
      for (k = 0; k < count; k++)
      {
        int actionId = GameUtil.readInt(record, off);
        off += 4;
        this.missionLog.addElement(Integer.toString(actionId));
      }
      for (k = 0; k < 6; k++)
      {
        this.skills.skillLevels[k][0] = record[(off++)];
        this.skills.skillLevels[k][1] = record[(off++)];
      }
      // The saved slot bits are applied only when the skill manager has none set.
      if (this.skills.slotBits == 0) {
        this.skills.slotBits = GameUtil.readInt(record, off);
      }
      // Stats are rebuilt from the loaded level and equipped slots after everything else is read.
      // values[10] (exp) is left as loaded because the flag is false.
      setLevel(getIntAttribute(0), false);
      this.skills.rebuildSkills();
    }
  }
  
  public final Vector getMissionLog()
  {
    return this.missionLog;
  }
  
  public final boolean isDead()
  {
    return this.dead;
  }
  
  /**
   * Ignored while Assets.isKeyTampered() is true. A result of zero or less sets HP to 0 and enters
   * state 6, the death state. Gains are capped at the maximum, so 10 HP with a +50 gain and a
   * maximum of 40 gives 40.
   */
  public final void addHp(int amount)
  {
    if (Assets.isKeyTampered()) {
      return;
    }
    if (this.hp + amount <= 0)
    {
      this.hp = 0;
      setState(6);
    }
    else if (this.hp + amount > this.values[1])
    {
      this.hp = this.values[1];
    }
    else
    {
      this.hp += amount;
    }
  }
  
  /**
   * A negative HP is corrected to 0 in the field itself, not just in the returned value.
   */
  public final int getHp()
  {
    if (this.hp < 0) {
      this.hp = 0;
    }
    return this.hp;
  }
  
  public final void setMp(int value)
  {
    if (Assets.isKeyTampered()) {
      return;
    }
    this.mp = value;
  }
  
  /**
   * Same clamping as addHp, but reaching zero MP changes no state.
   */
  private void addMp(int amount)
  {
    if (this.mp + amount <= 0) {
      this.mp = 0;
    } else if (this.mp + amount > this.values[2]) {
      this.mp = this.values[2];
    } else {
      this.mp += amount;
    }
  }
  
  public final int getMp()
  {
    if (Assets.isKeyTampered()) {
      return 0;
    }
    return this.mp;
  }
  
  public final Vector getSkillList()
  {
    return this.skills.getOwnedSkills();
  }
  
  public final Vector getUpgradableSkills()
  {
    return this.skills.getUpgradableSkills();
  }
  
  /**
   * Stage indices are returned as strings. On map "0_1.m", unlocked indices below 5 are listed. On
   * "0_2.m", only unlocked indices of 5 and above are listed. Any other map gives an empty vector.
   */
  public final Vector getUnlockedStages()
  {
    Vector stages = new Vector(0, 1);
    for (int i = 0; i < this.unlockedStages.length; i++) {
      if ((this.map.getMapName().equals("0_1.m")) && (i < 5))
      {
        if (this.unlockedStages[i] == 1) {
          stages.addElement(Integer.toString(i));
        }
      }
      else if ((this.map.getMapName().equals("0_2.m")) && (i >= 5) && (this.unlockedStages[i] == 1)) {
        stages.addElement(Integer.toString(i));
      }
    }
    return stages;
  }
  
  public final boolean isDifficultyUnlocked(int stageIndex, int difficultyIndex)
  {
    if (this.difficultyUnlocks[stageIndex][difficultyIndex] == 1) {
      return true;
    }
    return false;
  }
  
  /**
   * Animations 10 and 25 cannot start an attack here; they are reached only as follow-ups through
   * onHit. Ids above 9 count as bonus hits. When depth is 2, 15 is added to select the mirrored
   * animation. The state switches to attack only if the resulting animation is listed in
   * canPerform or the level-up effect is showing.
   */
  public final void onAttack(int anim)
  {
    if ((anim != 10) && (anim != 25))
    {
      if (anim > 9) {
        this.bonusHits += 1;
      }
      if (depth == 2) {
        anim += 15;
      }
      setAnimIndex(anim);
      if (canPerform()) {
        setState(2);
      }
      if (this.targetStaggered) {
        this.targetStaggered = false;
      }
    }
  }
  
  /**
   * Queues anim as the follow-up to the current animation if followUps allows it, and otherwise
   * does nothing. Following animation 3 counts a special hit, and following any id above 9 counts
   * a bonus hit.
   */
  public final void onHit(int anim)
  {
    int current = super.animIndex;
    // The +15 facing offset is removed so the index fits the 15-entry followUps table. An
    // animation index of 30 or more would run past it.
    if (current >= 15) {
      current -= 15;
    }
    if (!containsId(anim, followUps[current])) {
      return;
    }
    if (current == 3) {
      this.specialHits += 1;
    } else if (current > 9) {
      this.bonusHits += 1;
    }
    if (depth == 2) {
      anim += 15;
    }
    setDefaultAnimIndex(anim);
  }
  
  private static boolean containsId(int id, int[] ids)
  {
    boolean found = false;
    for (int i = 0; i < ids.length; i++) {
      if (id == ids[i])
      {
        found = true;
        break;
      }
    }
    return found;
  }
  
  /**
   * An empty slot (id -1), a slot still cooling down, or a failed tryUseSkill does nothing. During
   * an attack, the skill must be a legal follow-up of the current animation and is chained through
   * onHit. Otherwise it starts a fresh attack through onAttack.
   */
  public final void onSkillSelect(int slot)
  {
    if (this.skills.getIdAt(slot) == -1) {
      return;
    }
    // A slot that is still cooling down is ignored.
    if (this.skills.isCoolingDown(slot)) {
      return;
    }
    int current;
    if (super.actorState == 2)
    {
      current = super.animIndex;
      if (current >= 15) {
        current -= 15;
      }
      if (!containsId(this.skills.getIdAt(slot), followUps[current])) {
        return;
      }
      this.skills.selectSlot(slot);
      if (!this.skills.tryUseSkill()) {
        return;
      }
      onHit(this.skills.getSelectedId());
    }
    else
    {
      this.skills.selectSlot(slot);
      if (!this.skills.tryUseSkill()) {
        return;
      }
      onAttack(this.skills.getSelectedId());
    }
    // usingSkill drives skill damage and effect drawing. It is set only for skill ids 9–14 and
    // cleared for -1. Other ids leave it unchanged.
    switch (this.skills.getSelectedId())
    {
    case -1: 
      this.usingSkill = false;
      break;
    case 9: 
    case 10: 
    case 11: 
    case 12: 
    case 13: 
    case 14: 
      this.usingSkill = true;
      break;
    }
  }
  
  /**
   * Entries whose visible is 0 count as empty and return null, as do indices at or past the end.
   * Emptied entries stay in the vector so addToBag can reuse them.
   */
  public final EquipItem getEquipment(int index)
  {
    if (index < this.equipment.size())
    {
      EquipItem equip = (EquipItem)this.equipment.elementAt(index);
      return equip.visible > 0 ? equip : null;
    }
    return null;
  }
  
  public final CooldownItem getItem(int index)
  {
    if (index < this.items.size())
    {
      CooldownItem item = (CooldownItem)this.items.elementAt(index);
      return item.count > 0 ? item : null;
    }
    return null;
  }
  
  public final TextItem getAccessory(int index)
  {
    if (index < this.accessories.size())
    {
      TextItem accessory = (TextItem)this.accessories.elementAt(index);
      return accessory.count > 0 ? accessory : null;
    }
    return null;
  }
  
  /**
   * Uses the item in a quick slot. Each item type has a fixed effect, and count is how many
   * are left.
   */
  public final void useQuickSlot(int slot)
  {
    // The slot must index a live stack. A stack in cooldown is skipped with nothing consumed. Type
    // 0 is a gamble: 50% chance of +30% max HP, otherwise -20%, with no death check. Type 1
    // revives at full HP for 5 points. Types 2 to 7 heal fixed percentages. Types 9 and 10 set the
    // exp and attack boosts. Type 11 resets every stack's cooldown.
    if (this.quickSlots[slot] != -1)
    {
      CooldownItem item = (CooldownItem)this.items.elementAt(this.quickSlots[slot]);
      if (item.coolingDown) {
        return;
      }
      switch (item.type)
      {
      case 0: 
        if (GameUtil.randomRange(1, 100) > 50) {
          this.hp = (getHp() + this.values[1] * 30 / 100);
        } else {
          this.hp = (getHp() - this.values[1] * 20 / 100);
        }
        break;
      case 1: 
        this.hp = this.values[1];
        this.dead = false;
        setState(0);
        this.points -= 5;
        break;
      case 2: 
        addHp(this.values[1] * 10 / 100);
        break;
      case 3: 
        addMp(this.values[2] * 10 / 100);
        break;
      case 4: 
        addHp(this.values[1] * 20 / 100);
        break;
      case 5: 
        addMp(this.values[2] * 20 / 100);
        break;
      case 6: 
        addHp(this.values[1] * 15 / 100);
        addMp(this.values[2] * 15 / 100);
        break;
      case 7: 
        addHp(this.values[1] * 30 / 100);
        addMp(this.values[2] * 30 / 100);
        break;
      case 9: 
        this.expPercent = 150;
        break;
      case 10: 
        this.attackPercent = 120;
        break;
      case 11: 
        for (int i = 0; i < this.items.size(); i++) {
          ((CooldownItem)this.items.elementAt(i)).reset(false);
        }
      }
      // clampStats caps any overshoot from the direct HP assignments above.
      clampStats();
      item.count -= 1;
      item.reset(true);
      // When a stack runs out, every quick slot pointing at it is cleared, including this one.
      if (item.count == 0)
      {
        for (int j = 0; j < 4; j++) {
          if ((j != slot) && (this.quickSlots[j] == this.quickSlots[slot])) {
            this.quickSlots[j] = -1;
          }
        }
        this.quickSlots[slot] = -1;
      }
      // The HP/MP effect is shown for every item type used. An effect animation that is already
      // loaded is reused instead of loading hpmpup.dat.
      this.hpMpEffectShowing = true;
      if (this.effectPlayer == null)
      {
        this.effectPlayer = new Animation();
        this.effectPlayer.loadAnimation("hpmpup.dat");
      }
    }
  }
  
  /**
   * Revives at one tenth of max HP with no score penalty. For example, a maximum of 250 gives 25.
   */
  public final void refillHp()
  {
    this.hp = (this.values[1] / 10);
    this.dead = false;
    setState(0);
  }
  
  public final void fullRestore()
  {
    this.hp = this.values[1];
    this.dead = false;
    setState(0);
    this.points -= 5;
    for (int i = 0; i < this.items.size(); i++)
    {
      CooldownItem item = (CooldownItem)this.items.elementAt(i);
      if (item.type == 1) {
        item.count -= 1;
      }
    }
  }
  
  public final boolean hasActiveItem()
  {
    for (int i = 0; i < this.items.size(); i++)
    {
      CooldownItem item = (CooldownItem)this.items.elementAt(i);
      if ((item.type == 1) && (item.count > 0)) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * A tripped tamper check skips all clamping. Attributes 8 and 9 are capped at 50.
   */
  private void clampStats()
  {
    if (Assets.isKeyTampered()) {
      return;
    }
    if (getHp() > this.values[1]) {
      this.hp = this.values[1];
    }
    if (this.mp > this.values[2]) {
      this.mp = this.values[2];
    }
    if (getIntAttribute(8) > 50) {
      setAttributeValue(8, 50);
    }
    if (getIntAttribute(9) > 50) {
      setAttributeValue(9, 50);
    }
  }
  
  /**
   * Scans indices 0 to 24, the bag's maximum size, as a 5 by 5 grid. At the first index past the
   * end it sets both counters to 5, which ends both loops. Returns the count of the first
   * non-empty stack whose attribute 0 equals name, or -1.
   */
  public final int countItem(String name)
  {
    int itemCount = this.items.size();
    for (int j = 0; j < 5; j++) {
      for (int k = 0; k < 5; k++) {
        if (j * 5 + k < itemCount)
        {
          CooldownItem item = (CooldownItem)this.items.elementAt(j * 5 + k);
          if ((item.count > 0) && (item.getAttribute(0).equals(name))) {
            return item.count;
          }
        }
        else
        {
          j = 5;
          k = 5;
        }
      }
    }
    return -1;
  }
  
  /**
   * Same scan as countItem, returning the stack instead of its count. Returns null when none
   * matches or when Assets.isKeyTampered() is true.
   */
  public final CooldownItem findItem(String name)
  {
    if (Assets.isKeyTampered()) {
      return null;
    }
    int itemCount = this.items.size();
    for (int j = 0; j < 5; j++) {
      for (int k = 0; k < 5; k++) {
        if (j * 5 + k < itemCount)
        {
          CooldownItem item = (CooldownItem)this.items.elementAt(j * 5 + k);
          if ((item.count > 0) && (item.getAttribute(0).equals(name))) {
            return item;
          }
        }
        else
        {
          j = 5;
          k = 5;
        }
      }
    }
    return null;
  }
  
  /**
   * The step is kept only if there is no collision, or isBlocked accepts the hit's layer, and the
   * player stays at least 20 px inside each map edge. Otherwise the step is undone. The colliding
   * object is returned either way, and 0 returns null without moving.
   */
  public final WorldObject shiftX(int xOffset)
  {
    if (xOffset == 0) {
      return null;
    }
    this.posX += xOffset;
    WorldObject hit = this.map.findCollision(this);
    if (((hit == null) || (isBlocked(hit.layer))) && (this.posX >= 20) && (this.posX <= this.map.getMapWidth() - 20))
    {
      int screenX;
      // Keeps the player's screen x between 80 and 160 by scrolling the map. For example, posX 315
      // with scroll -150 gives screen x 165, so the map scrolls by 5.
      if ((screenX = this.posX + this.map.getScrollX()) >= 160) {
        this.map.limitScrollLeft(screenX - 160);
      } else if (screenX <= 80) {
        this.map.limitScrollRight(80 - screenX);
      }
    }
    else
    {
      this.posX -= xOffset;
    }
    return hit;
  }
  
  public final WorldObject moveLeft()
  {
    return shiftX(-this.stepX);
  }
  
  public final WorldObject moveRight()
  {
    return shiftX(this.stepX);
  }
  
  /**
   * Returns 0 when nothing is touched or the object's layer is solid, 1 when it was bagged, and 2
   * when the bag had no room.
   */
  public final int tryCollect()
  {
    WorldObject obj = this.map.findCollision(this);
    if (obj == null) {
      return 0;
    }
    if (isSolid(obj.layer)) {
      return 0;
    }
    if (addToBag(obj, true))
    {
      this.actors.removeElement(obj);
      this.pet.setState(0);
      return 1;
    }
    return 2;
  }
  
  public static void clearItem(CooldownItem item)
  {
    item.count = 0;
  }
  
  public static void clearEquipmentSlot(EquipItem equip)
  {
    equip.visible = 0;
  }
  
  /**
   * Pickup order: items of type 13 convert straight to coins; then an existing stack of the same
   * type with room (count below maxCount); then the first empty slot; then appending up to 25.
   * Equipment never stacks. Accessories stack by count up to maxCount but do not reuse empty slots.
   * When nothing fits, the bag message is set and false is returned.
   */
  public final boolean addToBag(WorldObject obj, boolean removeFromMap)
  {
    // Layers 5, 7 and 9 hold items, equipment and accessories respectively. Any other layer falls
    // through to the bag-full tip and returns false.
    CooldownItem item;
    CooldownItem stack;
    EquipItem equip;
    TextItem accessory;
    TextItem accessoryStack;
    switch (obj.layer)
    {
    case 5: 
      item = (CooldownItem)obj;
      if (item.type == 13)
      {
        addCoins(item.getIntAttribute(3));
        item.release(removeFromMap);
        return true;
      }
      // An empty list takes a fresh copy directly. Copies are always stored, so the world object
      // is released and never kept in the bag.
      if (this.items.size() == 0)
      {
        this.items.addElement(new CooldownItem(item, 0, 0));
        item.release(removeFromMap);
        return true;
      }
      for (int i = 0; i < this.items.size(); i++)
      {
        stack = (CooldownItem)this.items.elementAt(i);
        if ((item.type == stack.type) && (stack.count < stack.maxCount) && (stack.count > 0))
        {
          stack.count += 1;
          item.release(removeFromMap);
          return true;
        }
      }
      for (int i = 0; i < this.items.size(); i++) {
        if (((CooldownItem)this.items.elementAt(i)).count <= 0)
        {
          this.items.setElementAt(new CooldownItem(item, 0, 0), i);
          item.release(removeFromMap);
          return true;
        }
      }
      if (this.items.size() < 25)
      {
        this.items.addElement(new CooldownItem(item, 0, 0));
        item.release(removeFromMap);
        return true;
      }
      break;
    case 7: 
      equip = (EquipItem)obj;
      if (this.equipment.size() == 0)
      {
        this.equipment.addElement(new EquipItem(equip));
        equip.release(removeFromMap);
        return true;
      }
      for (int i = 0; i < this.equipment.size(); i++) {
        if (((EquipItem)this.equipment.elementAt(i)).visible <= 0)
        {
          this.equipment.setElementAt(new EquipItem(equip), i);
          equip.release(removeFromMap);
          return true;
        }
      }
      if (this.equipment.size() < 25)
      {
        this.equipment.addElement(new EquipItem(equip));
        equip.release(removeFromMap);
        return true;
      }
      break;
    case 9: 
      accessory = (TextItem)obj;
      if (this.accessories.size() == 0)
      {
        this.accessories.addElement(new TextItem(accessory));
        accessory.release(removeFromMap);
        return true;
      }
      for (int j = 0; j < this.accessories.size(); j++)
      {
        accessoryStack = (TextItem)this.accessories.elementAt(j);
        if ((accessory.variant == accessoryStack.variant) && (accessoryStack.count < accessoryStack.maxCount) && (accessoryStack.count > 0))
        {
          accessoryStack.count += 1;
          accessory.release(removeFromMap);
          return true;
        }
      }
      if (this.accessories.size() < 25)
      {
        this.accessories.addElement(new TextItem(accessory, 0, 0));
        accessory.release(removeFromMap);
        return true;
      }
      break;
    }
    // Shown whenever nothing fit, or the layer was not one of the three bag types.
    Assets.showTip = true;
    Assets.tipText = "\u5305\u88f9\u5df2\u6ee1";
    return false;
  }
  
  /**
   * Lists the animations that put the player into attack state, with their mirrored +15 forms.
   * While the level-up effect shows, every animation qualifies.
   */
  private boolean canPerform()
  {
    if (this.levelUpShowing) {
      return true;
    }
    switch (super.animIndex)
    {
    case 2: 
    case 3: 
    case 4: 
    case 5: 
    case 9: 
    case 10: 
    case 11: 
    case 12: 
    case 13: 
    case 14: 
    case 17: 
    case 18: 
    case 19: 
    case 20: 
    case 24: 
    case 25: 
    case 26: 
    case 27: 
    case 28: 
    case 29: 
      return true;
    }
    return false;
  }
  
  public final boolean canDefend()
  {
    if (canPerform()) {
      return true;
    }
    switch (super.animIndex)
    {
    case 6: 
    case 21: 
      return true;
    }
    return false;
  }
  
  /**
   * Runs once per pending entry, placing the player on the layer-4 marker whose animIndex falls in
   * the range for that group. Groups 0–2 start at the map's left end and 3–5 at its right end.
   * Groups 6–8 and 9–11 centre on the marker and sit 64 px above or below it. The player ends at
   * screen x 120, facing by depth.
   */
  public final void alignToStage()
  {
    if (this.pendingAction == -1) {
      return;
    }
    Vector objects = this.map.getCurrentLayer();
    WorldObject marker;
    switch (this.pendingAction)
    {
    case 0: 
    case 1: 
    case 2: 
      this.map.setScrollX(0);
      for (int i = 0; i < objects.size(); i++)
      {
        marker = (WorldObject)objects.elementAt(i);
        if ((marker.layer == 4) && (marker.animIndex >= 3) && (marker.animIndex <= 5))
        {
          this.posY = (marker.posY - this.map.getScrollY());
          break;
        }
      }
      break;
    case 3: 
    case 4: 
    case 5: 
      // Scrolls to the right end. For example, a 600 px map gives scroll -360, so posX becomes
      // 480, which is screen x 120.
      this.map.setScrollX(240 - this.map.getMapWidth());
      for (int i = 0; i < objects.size(); i++)
      {
        marker = (WorldObject)objects.elementAt(i);
        if ((marker.layer == 4) && (marker.animIndex >= 0) && (marker.animIndex <= 2))
        {
          this.posY = (marker.posY - this.map.getScrollY());
          break;
        }
      }
      break;
    case 6: 
    case 7: 
    case 8: 
      for (int i = 0; i < objects.size(); i++)
      {
        marker = (WorldObject)objects.elementAt(i);
        if ((marker.layer == 4) && (marker.animIndex >= 9) && (marker.animIndex <= 11))
        {
          this.map.setScrollX(120 - marker.posX);
          this.posY = (marker.posY - this.map.getScrollY() - 64);
          break;
        }
      }
      break;
    case 9: 
    case 10: 
    case 11: 
      for (int i = 0; i < objects.size(); i++)
      {
        marker = (WorldObject)objects.elementAt(i);
        if ((marker.layer == 4) && (marker.animIndex >= 6) && (marker.animIndex <= 8))
        {
          this.map.setScrollX(120 - marker.posX);
          this.posY = (marker.posY - this.map.getScrollY() + 64);
          break;
        }
      }
      break;
    }
    if (depth == 1) {
      setAnimIndex(0);
    } else {
      setAnimIndex(15);
    }
    this.posX = (120 - this.map.getScrollX());
  }
  
  /**
   * Maps actor states 0, 1, 2, 5 and 8 to the compact indices 0 to 4. Every other state reads as
   * 0.
   */
  public final int getStateIndex()
  {
    switch (super.actorState)
    {
    case 0: 
      return 0;
    case 1: 
      return 1;
    case 2: 
      return 2;
    case 5: 
      return 3;
    case 8: 
      return 4;
    }
    return 0;
  }
  
  /**
   * For each mission entry whose text value is 5, the sub-text is an item worldIndex. Every
   * matching template is added, or one random template when the id is -1. texts and subTexts must
   * be the same length or longer.
   */
  public final Vector getDropItems(int missionIndex)
  {
    Vector subTexts = getMissionSubTexts(missionIndex);
    Vector texts = getMissionTexts(missionIndex);
    Vector drops = new Vector(0, 1);
    for (int i = 0; i < subTexts.size(); i++) {
      if (Integer.parseInt(texts.elementAt(i).toString()) == 5) {
        if (Integer.parseInt(subTexts.elementAt(i).toString()) != -1)
        {
          for (int j = 0; j < Assets.itemList.size(); j++) {
            if (Integer.parseInt(subTexts.elementAt(i).toString()) == ((CooldownItem)Assets.itemList.elementAt(j)).worldIndex) {
              drops.addElement(Assets.itemList.elementAt(j));
            }
          }
        }
        else
        {
          drops.addElement(Assets.itemList.elementAt(GameUtil.randomRange(0, Assets.itemList.size() - 1)));
        }
      }
    }
    return drops;
  }
  
  /**
   * Marks the mission state as "3" and grants its int 3 as exp, with the exp boost applied.
   * Rewards are bagged without removing anything from the map, and the mission id is recorded in
   * actions, which save() writes. A bad index is only logged.
   */
  public final void completeMission(int index, Vector rewards)
  {
    if (index < this.missions.size())
    {
      ((Vector)this.missions.elementAt(index)).setElementAt(Integer.toString(3), 1);
      gainExp(getMissionInt(index, 3));
      for (int i = 0; i < rewards.size(); i++) {
        addToBag((CooldownItem)rewards.elementAt(i), false);
      }
      this.actions.addElement(Integer.toString(getMissionId(index)));
    }
    else
    {
      System.out.println("setMissionUnComplete(int index)\u8d8a\u754c");
    }
  }
  
  public final void addCoins(int amount)
  {
    this.coins += amount;
  }
  
  public final void subtractCoins(int amount)
  {
    this.coins -= amount;
  }
  
  /**
   * Each call can raise at most two levels. For example, at level 1 with 0 exp, a gain of 100
   * under the 150% boost gives 150, which reaches 140, so the player levels up with 10 carried
   * over.
   */
  public final void gainExp(int exp)
  {
    exp = exp * this.expPercent / 100;
    this.values[10] += exp;
    if (this.values[10] >= getIntAttribute(10))
    {
      levelUp();
      if (this.values[10] >= getIntAttribute(10)) {
        levelUp();
      }
    }
  }
  
  /**
   * Delivery missions: kinds 2 and 5 whose target (param 12) is obj. getMissionLevel 5, 7 or 9
   * consumes the required item (param 17) from items, equipment or accessories respectively. An
   * accessory amount of -999 takes the whole stack; otherwise the stack must hold the amount.
   * Returns the mission index, or -1.
   */
  public final int findMatchingMission(WorldObject obj)
  {
    for (int i = 0; i < this.missions.size(); i++) {
      if (((getMissionInt(i, 14) == 2) || (getMissionInt(i, 14) == 5)) && (!isMissionLocked(i)))
      {
        int targetId = getMissionParam(i, 12);
        int itemId = getMissionParam(i, 17);
        if (targetId == obj.worldIndex) {
          if (getMissionLevel(i) == 5)
          {
            for (int m = 0; m < this.items.size(); m++) {
              if (((CooldownItem)this.items.elementAt(m)).worldIndex == itemId)
              {
                ((CooldownItem)this.items.elementAt(m)).count = 0;
                return i;
              }
            }
          }
          else if (getMissionLevel(i) == 7)
          {
            for (int m = 0; m < this.equipment.size(); m++) {
              if (((EquipItem)this.equipment.elementAt(m)).worldIndex == itemId)
              {
                ((EquipItem)this.equipment.elementAt(m)).visible = 0;
                return i;
              }
            }
          }
          else if (getMissionLevel(i) == 9)
          {
            for (int m = 0; m < this.accessories.size(); m++) {
              if (((TextItem)this.accessories.elementAt(m)).worldIndex == itemId)
              {
                int amount = getMissionInt(i, 19);
                TextItem accessory = (TextItem)this.accessories.elementAt(m);
                if (amount == -999)
                {
                  ((TextItem)this.accessories.elementAt(m)).count = 0;
                  return i;
                }
                if (accessory.count >= amount)
                {
                  accessory.count -= amount;
                  return i;
                }
              }
            }
          }
        }
      }
    }
    return -1;
  }
  
  public static void clearAccessory(TextItem accessory)
  {
    accessory.count = 0;
  }
  
  /**
   * Kill-count missions: kind 0 for this difficulty whose param 8 is the monster's worldIndex. The
   * stored remaining count drops by one. It completes exactly when it reaches 0 and is never
   * stored below 0.
   */
  public final void onMonsterKilled(Monster monster)
  {
    Vector missionList = this.missions;
    for (int i = 0; i < missionList.size(); i++) {
      if ((matchesDifficulty(i)) && (getMissionInt(i, 14) == 0))
      {
        System.out.println("monster.getID(): " + monster.worldIndex + "  getID: " + getMissionParam(i, 8));
        if (monster.worldIndex == getMissionParam(i, 8))
        {
          int remaining = getMissionInt(i, 9);
          remaining--;
          if (remaining >= 0) {
            setMissionBonus(i, remaining);
          }
          if (remaining == 0) {
            setMissionComplete(i);
          }
        }
      }
    }
  }
  
  /**
   * Returns the first unlocked kind-1 mission whose target is obj, or -1. Returns 0 when
   * Assets.isKeyTampered() is true.
   */
  public final int getMissionTargetIndex(WorldObject obj)
  {
    if (Assets.isKeyTampered()) {
      return 0;
    }
    for (int i = 0; i < this.missions.size(); i++) {
      if ((getMissionInt(i, 14) == 1) && (!isMissionLocked(i)) && (getMissionParam(i, 12) == obj.worldIndex)) {
        return i;
      }
    }
    return -1;
  }
  
  /**
   * Kind-3 missions for the current stage and difficulty. Example: a limit of 2 completes after a
   * run with 0, 1 or 2 hits taken.
   */
  public final void checkKillMissions()
  {
    for (int i = 0; i < this.missions.size(); i++) {
      if ((matchesDifficulty(i)) && (getMissionInt(i, 14) == 3) && (getMissionInt(i, 13) == this.stage))
      {
        int limit = getMissionInt(i, 15);
        // Kind 3 missions complete when hits taken stay at or below the limit for the current stage.
        if (this.hitsTaken <= limit) {
          setMissionComplete(i);
        }
      }
    }
  }
  
  /**
   * Kind-4 missions for the current stage complete when the best combo reaches int 16.
   */
  public final void checkComboMissions()
  {
    System.out.println("checkComboMission()");
    for (int i = 0; i < this.missions.size(); i++) {
      if (matchesDifficulty(i))
      {
        System.out.println("rightMapAndLevel(i)");
        if ((getMissionInt(i, 14) == 4) && (getMissionInt(i, 13) == this.stage))
        {
          int target = getMissionInt(i, 16);
          System.out.println("combo: " + target + " _combohas: " + this.maxCombo);
          if (this.maxCombo >= target) {
            setMissionComplete(i);
          }
        }
      }
    }
  }
  
  public final boolean isGtMap()
  {
    if (this.map.getMapName().equals("gt.m")) {
      return true;
    }
    return false;
  }
  
  public static boolean isGtMapName(String mapName)
  {
    if (mapName.equals("gt.m")) {
      return true;
    }
    return false;
  }
  
  /**
   * Scrolls to the far end from the player's current side: right end if posX is below 120, left
   * end otherwise. The player is placed at screen x 120, 50 px above the map bottom.
   */
  public final void resetPosition()
  {
    if (Assets.isKeyTampered()) {
      return;
    }
    if (this.posX < 120) {
      this.map.setScrollX(240 - this.map.getMapWidth());
    } else {
      this.map.setScrollX(0);
    }
    this.posX = (120 - this.map.getScrollX());
    this.posY = (this.map.getMapHeight() - 50);
  }
  
  /**
   * Collects param 17 of every unlocked mission for the current difficulty whose int 13 matches
   * column 2 of the current stage's row.
   */
  public final Vector getTargetIds()
  {
    Vector ids = new Vector(0, 1);
    for (int i = 0; i < this.missions.size(); i++) {
      if ((getMissionInt(i, 13) == this.stageRequirements[this.stage][2]) && (!isMissionLocked(i)) && (matchesDifficulty(i)))
      {
        ids.addElement(Integer.toString(getMissionParam(i, 17)));
      }
    }
    return ids;
  }
  
  /**
   * Mission string 20 is compared with fixed labels. One label matches at every difficulty, and
   * four others each match only difficulty 0, 1, 2 or 3. Locked missions and any other label never
   * match.
   */
  private boolean matchesDifficulty(int index)
  {
    if (!isMissionLocked(index))
    {
      String label = getMissionString(index, 20);
      if (label.equals("\u672a\u627e\u5230\u5339\u914d\u9879")) {
        return true;
      }
      if ((label.equals("\u666e\u901a\u7ea7")) && (this.difficulty == 0)) {
        return true;
      }
      if ((label.equals("\u5192\u9669\u7ea7")) && (this.difficulty == 1)) {
        return true;
      }
      if ((label.equals("\u52c7\u58eb\u7ea7")) && (this.difficulty == 2)) {
        return true;
      }
      if ((label.equals("\u738b\u8005\u7ea7")) && (this.difficulty == 3)) {
        return true;
      }
    }
    return false;
  }
}
