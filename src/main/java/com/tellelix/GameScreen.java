package com.tellelix;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * This canvas owns all screen states and their key handling. screenState selects the screen, and
 * subState selects the in-game panel when screenState is 2.
 */
public final class GameScreen extends GameCanvas implements ScreenListener, Runnable {

   public final void keyPressed(int key) {
      int action = key;
      // Only codes below 35 are mapped through getGameAction. This includes the negative soft-key
      // codes other than -6 and -7. Digit keys 48 to 57 keep their raw codes, so the cases below
      // list both a game action and a digit, such as LEFT 2 and KEY_NUM4 52.
      if (key != -6 && key != -7 && key < 35) {
         action = this.getGameAction(key);
      }

      switch(this.stage) {
      case 187988:
         // 选择是否开启声音
         if (autoSave) {
            if (action == -6) {
               choice = 0;
               animationRunning = true;
               autoSave = false;
               break;
            }

            if (action == -7) {
               choice = 1;
               animationRunning = true;
               autoSave = false;
            }
         }
         break;
      case 851655:
         this.handleVisitPromptKey(action);
         break;
      case 851656:
         this.handleMoreGamesKey(action);
         break;
      case 851657:
         if (action == -6) {
            try {
               Midlet current = this.midlet;
            } catch (Exception e) {
            }
            this.midlet.notifyDestroyed();
            break;
         }

         if (action == -7) {
            this.enterStage(1);
         }
         break;
      default:
         break;
      }

      // The states in the first switch do not return, so their keys also reach the waitingForKey
      // check and KeyState.press below.
      if (key != -6 && key != -7 && key < 35) {
         key = this.getGameAction(key);
      }

      // While waiting, every key except FIRE is swallowed, including the one passed to
      // KeyState. FIRE resumes the game only when Actor.skipUpdate is set.
      if (this.overlayOpen) {
         if (key == 8) {
            this.overlayOpen = false;
            if (Actor.skipUpdate) {
               this.playSceneMusic();
               this.changeScene(0);
            }
         }
         return;
      }

      // KeyState records every key before the state handlers run, unless waitingForKey swallowed
      // it above.
      KeyState.press(key);
      switch(this.stage) {
      case 1:
         // 主菜单
         switch(key) {
         case 2:
         case 52:
            if (this.commandIndex > 0) {
               this.commandIndex--;
               break;
            }
            // The menu wraps at both ends. With 7 menu images, UP from index 0 goes to 6, and DOWN
            // from 6 goes to 0.
            this.commandIndex = this.menuIcons.length - 1;
            break;
         case 5:
         case 54:
            if (this.commandIndex < this.menuIcons.length - 1) {
               this.commandIndex++;
               break;
            }
            this.commandIndex = 0;
            break;
         default:
            break;
         }

         if (key == 8 || key == 53 || key == -6) {
            switch(this.commandIndex) {
            case 0:
               // An existing "dnfall" record sends play to scene 9. There, the -6 key starts a
               // fresh game and -7 returns to the menu.
               if (GameUtil.loadRecord("dnfall") != null) {
                  this.enterStage(9);
                  return;
               }

               // The new-game and intro flags are only set on the very first start. Later starts
               // keep whatever values newGame and introPending already hold.
               if (hasSave) {
                  this.dirty = true;
                  this.continueFlag = true;
                  this.newGameFlag = false;
                  hasSave = false;
               }

               this.clearMissionCache();
               logMessage("gt.m");
               this.enterStage(3);
               return;
            case 1:
               this.dirty = false;
               this.continueFlag = false;
               this.clearMissionCache();
               logMessage("gt.m");
               this.enterStage(3);
               return;
            case 2:
               this.enterStage(6);
               return;
            case 3:
               try {
                  Midlet current = this.midlet;
                  Thread.sleep(1L);
               } catch (Exception e) {
               }
               return;
            case 4:
               this.enterStage(5);
               return;
            case 5:
               this.enterStage(7);
               return;
            case 6:
               this.enterStage(851655);
               break;
            default:
               break;
            }
         }
         return;
      case 2:
         // While a script waits, only FIRE or 5 resumes it. Other keys leave the outer switch, so
         // they skip both the subState handlers and scrollContent.
         if (showTip) {
            if (key != 8 && key != 53) {
               break;
            }
            showTip = false;
            KeyState.reset();
            return;
         }

         switch(this.subState) {
         case 0:
            this.checkCollision(key);
            break;
         case 1:
            this.handleMissionKey(key);
            break;
         case 2:
            this.handleConfirmKey(key);
            break;
         case 3:
            this.handleNpcMenuKey(key);
            break;
         case 4:
            this.handleQuestListKey(key);
            break;
         case 5:
            this.handleItemListKey(key);
            break;
         case 6:
            this.handleDiscardKey(key);
            break;
         case 7:
            this.handleBagGridKey(key);
            break;
         case 8:
            this.handleBackKey2(key);
            break;
         case 9:
            this.handleItemSelectKey(key);
            break;
         case 10:
            this.handleItemKey(key);
            break;
         case 11:
            this.handleItemKey(key);
            break;
         case 12:
            this.handleMissionListKey(key);
            break;
         case 13:
            this.handleQuestDetailKey(key);
            break;
         case 14:
            this.handleNpcKey(key);
            break;
         case 15:
            this.handleAcceptQuestKey(key);
            break;
         case 16:
            this.handleNpcSelectKey(key);
            break;
         case 17:
            this.handleCharacterKey(key);
            break;
         case 18:
            this.handleBagFocusKey(key);
            break;
         case 19:
            // In sub-scene 19, only -7 reacts. It restarts on map "gt.m" with a cleared mission
            // cache.
            if (key == -7) {
               this.clearMissionCache();
               logMessage("gt.m");
               this.enterStage(3);
            }
            break;
         case 20:
            this.handleGridKey(key);
            break;
         case 21:
            this.handleSlotKey(key);
            break;
         case 22:
            this.handleBuyKey(key);
            break;
         case 23:
            this.handleBackKey(key);
            break;
         case 24:
            this.handleConfirmReturnKey(key);
            break;
         case 25:
            this.handleSellKey(key);
            break;
         case 26:
            this.handleInfoKey(key);
            break;
         case 27:
            this.equipSlot(key);
            break;
         case 28:
            this.dropSlot(key);
            break;
         case 29:
            this.handleEnhanceSelectKey(key);
            break;
         case 30:
            this.handleEnhanceArmorKey(key);
            break;
         case 31:
            this.handleEnhanceSlotKey(key);
            break;
         case 32:
            this.handleCommandKey(key);
            break;
         case 33:
            this.handleMapKey(key);
            break;
         case 35:
         case 36:
            this.handleSaveKey(key);
            break;
         case 37:
            this.handleScrollKey(key);
            break;
         case 38:
            this.handleMenuKey2(key);
            break;
         case 39:
            this.handleListKey(key);
            break;
         case 41:
            if (key != 8 && key != 53) {
               break;
            }
            this.changeScene(32);
            break;
         case 42:
            switch(key) {
            case -6:
            case 8:
            case 53:
               this.changeScene(5);
               break;
            default:
               break;
            }
            break;
         case 43:
            switch(key) {
            case -7:
               this.changeScene(22);
               break;
            default:
               break;
            }

            // Only -6, FIRE or 5 confirm here. -7 already switched to sub-scene 22 and breaks out
            // at this check.
            if (key != 8 && key != 53 && key != -6) {
               break;
            }
            this.player.addExp(1);
            PlayerHero.clearAccessory(this.itemDetail);
            this.changeScene(18);
            break;
         case 45:
            this.handleKeyPressed(key);
            break;
         case 46:
            this.handleScriptKey(key);
            break;
         case 47:
            this.handleBagSlotKey(key);
            break;
         case 48:
            this.handleEnhanceDialogKey(key);
            break;
         case 49:
            this.handleEnhanceResultKey(key);
            break;
         case 50:
            // 选择关卡难度
            switch(key) {
            case -7:
               this.changeScene(0);
               break;
            case -6:
               this.player.setPosX(120);
               this.player.setPosY(210);
               this.player.resetCombat();
               // Map names containing "w_" get the blue tip images. All others get the green ones.
               if (mapFile.indexOf("w_") != -1) {
                  this.hud = new BoardRenderer(this.resourceLoader.loadImages("/tip_map_blue.dat"));
               } else {
                  this.hud = new BoardRenderer(this.resourceLoader.loadImages("/tip_map_green.dat"));
               }

               // The renderer's stage comes from column 2 of the current stage's requirements row.
               this.hud.stage = this.player.stageRequirements[this.player.stage][2];
               this.enterStage(3);
               break;
            // Moving left steps down only when the next lower difficulty is unlocked for this
            // stage. It does not skip over a locked one. From 0 it wraps to the highest unlocked
            // of 3, 2 and 1.
            case 2:
            case 52:
               if (this.player.difficulty > 0) {
                  if (this.player.isSkillUnlocked(this.player.stage, this.player.difficulty - 1)) {
                     this.player.difficulty--;
                  }
                  break;
               }

               if (this.player.isSkillUnlocked(this.player.stage, 3)) {
                  this.player.difficulty = 3;
                  break;
               }

               if (this.player.isSkillUnlocked(this.player.stage, 2)) {
                  this.player.difficulty = 2;
                  break;
               }

               if (this.player.isSkillUnlocked(this.player.stage, 1)) {
                  this.player.difficulty = 1;
               }
               break;
            // Moving right steps up when the next difficulty is unlocked. Otherwise it falls back
            // to 0, provided 0 is unlocked.
            case 5:
            case 54:
               if (this.player.difficulty < 3) {
                  if (this.player.isSkillUnlocked(this.player.stage, this.player.difficulty + 1)) {
                     this.player.difficulty++;
                     break;
                  }

                  if (this.player.isSkillUnlocked(this.player.stage, 0)) {
                     this.player.difficulty = 0;
                  }
                  break;
               }

               if (this.player.isSkillUnlocked(this.player.stage, 0)) {
                  this.player.difficulty = 0;
               }
               break;
            default:
               break;
            }
            break;
         case 51:
            if (key == -6) {
               this.enterStage(1);
               break;
            }

            if (key == -7) {
               this.changeScene(32);
            }
            break;
         default:
            break;
         }

         // This runs after every subState handler, so UP/DOWN and 2/8 also scroll the text unless
         // a popup is open.
         this.scrollContent(key);
         break;
      case 3:
         this.repaint();
         return;
      case 4:
         if (key == 53) {
            this.enterStage(1);
         }
         return;
      case 5:
         this.handleMenuKey2(key);
         return;
      case 6:
         this.handleScrollKey(key);
         return;
      case 7:
         switch(key) {
         case -7:
            this.enterStage(1);
            break;
         default:
            break;
         }
         return;
      case 8:
         this.handleListKey(key);
         return;
      case 9:
         switch(key) {
         case -7:
            this.enterStage(1);
            break;
         case -6:
            this.dirty = true;
            this.continueFlag = true;
            this.newGameFlag = false;
            this.clearMissionCache();
            mapFile = "gt.m";
            this.enterStage(3);
            return;
         default:
            break;
         }
         return;
      default:
         break;
      }
   }

   private void scrollContent(int key) {
      // Scrolling is ignored while a popup is open.
      if (!this.keepWaiting) {
         switch(key) {
         case 1:
         case 50:
            this.scroller.scrollUp();
            return;
         case 6:
         case 56:
            this.scroller.scrollDown();
            break;
         default:
            break;
         }
      }
   }

   private void drawVisitPrompt(Graphics g) {
      // Text lines are stacked upward from y 160. With a font height of 16, lineHeight is 18, and
      // the three lines sit at y 124, 142 and 160. Anchor 17 is TOP|HCENTER.
      int lineHeight = Font.getDefaultFont().getHeight() + 2;
      g.setColor(0);
      g.fillRect(0, 0, 240, 320);
      g.setColor(16777215);
      try {
         // The image is loaded once and cached in lastImage. A failed load leaves it null.
         if (this.backBuffer == null) {
            this.backBuffer = Image.createImage("/last.png");
         }
      } catch (Exception e) {
      }

      g.drawImage(this.backBuffer, 120, 0, 17);
      g.drawString("您确定要访问", 120, 160 - (lineHeight << 1), 17);
      g.drawString("星光乐园并退", 120, 160 - lineHeight, 17);
      g.drawString("出游戏么？", 120, 160, 17);
      g.drawString("是", 0, 320 - Font.getDefaultFont().getHeight(), 0);
      g.drawString("否", 240 - Font.getDefaultFont().stringWidth("是"),
            320 - Font.getDefaultFont().getHeight(), 0);
   }

   private void drawMoreGames(Graphics g) {
      int lineHeight = Font.getDefaultFont().getHeight() + 2;
      g.setColor(0);
      g.fillRect(0, 0, 240, 320);
      try {
         if (this.backBuffer == null) {
            this.backBuffer = Image.createImage("/last.png");
         }
      } catch (IOException e) {
      }

      // Anchor 3 is HCENTER|VCENTER, so the image is centred on the 240 by 320 screen.
      g.drawImage(this.backBuffer, 120, 160, 3);
      g.setColor(16777215);
      g.drawString("更多精彩游戏", 120, 160 - (lineHeight << 1), 17);
      g.drawString("尽在星光乐园", 120, 160 - lineHeight, 17);
      g.drawString("starpark.example", 120, 160, 17);
      g.drawString("退出", 0, 320 - Font.getDefaultFont().getHeight(), 0);
      g.drawString("确认", 240 - Font.getDefaultFont().stringWidth("退出"),
            320 - Font.getDefaultFont().getHeight(), 0);
   }

   private void handleVisitPromptKey(int key) {
      if (key == -7) {
         this.enterStage(1);
         return;
      }

      // The image is loaded again before the switch to 851656, where drawMoreGames draws it.
      if (key == -6) {
         try {
            this.backBuffer = Image.createImage("/last.png");
         } catch (IOException e) {
         }
         this.enterStage(851656);
      }
   }

   /**
    * Both soft keys end the MIDlet from this screen.
    */
   private void handleMoreGamesKey(int key) {
      if (key == -7) {
         try {
            Midlet current = this.midlet;
            this.midlet.notifyDestroyed();
            return;
         } catch (Exception e) {
            return;
         }
      }

      if (key == -6) {
         this.midlet.notifyDestroyed();
      }
   }

   private int getScreenState() {
      return this.stage;
   }

   private void handleMenuKey2(int key) {
      switch(key) {
      case -7:
         if (this.stage == 5) {
            this.enterStage(1);
            return;
         }
         this.changeScene(32);
         return;
      case 2:
      case 5:
      case 52:
      case 54:
         // 切换声音开关
         if (choice == 0) {
            choice = 1;
            this.stopMusic();
            return;
         }
         choice = 0;
         break;
      default:
         break;
      }
   }

   private void handleListKey(int key) {
      switch(key) {
      case -7:
         if (this.stage != 2) {
            this.enterStage(6);
            return;
         }
         this.changeScene(37);
         return;
      case 1:
      case 50:
         this.scroller.scrollUp();
         return;
      case 6:
      case 56:
         this.scroller.scrollDown();
         break;
      default:
         break;
      }
   }

   private void handleScrollKey(int key) {
      switch(key) {
      case -7:
         if (this.stage == 6) {
            this.enterStage(1);
            return;
         }
         this.changeScene(32);
         return;
      case -6:
      case 8:
      case 53:
         // helpIndex picks one of six help texts, all laid out in the same 210 by 230 area at (15,
         // 45).
         switch(this.infoPage) {
         case 0:
            this.scroller.layoutText(this.helpText, 15, 45, 210, 230);
            break;
         case 1:
            this.scroller.layoutText(this.optionTwo, 15, 45, 210, 230);
            break;
         case 2:
            this.scroller.layoutText(this.equipHelpText, 15, 45, 210, 230);
            break;
         case 3:
            this.scroller.layoutText(this.monsterHelpText, 15, 45, 210, 230);
            break;
         case 4:
            this.scroller.layoutText(this.optionFive, 15, 45, 210, 230);
            break;
         case 5:
            this.scroller.layoutText(this.optionSix, 15, 45, 210, 230);
            break;
         default:
            break;
         }

         // From the title-screen help (state 6) the text opens in scene 8. In game it opens in
         // sub-scene 39. handleListKey's -7 mirrors this by returning to 6 or 37.
         if (this.stage == 6) {
            this.enterStage(8);
            return;
         }
         this.changeScene(39);
         return;
      case 1:
      case 50:
         if (this.infoPage > 0) {
            this.infoPage--;
            return;
         }
         this.infoPage = this.helpTitles.length - 1;
         return;
      case 6:
      case 56:
         if (this.infoPage < this.helpTitles.length - 1) {
            this.infoPage++;
            return;
         }
         this.infoPage = 0;
         break;
      default:
         break;
      }
   }

   private void handleGridKey(int key) {
      if (this.keepWaiting) {
         switch(key) {
         case -7:
            this.keepWaiting = false;
            // Closing the popup restores soft-key set 12. Opening it uses set 7.
            this.setCursor(12, 0);
            return;
         case -6:
         case 8:
         case 53:
            if (this.listRow == 0) {
               // Bag cells are numbered row by row, 5 per row. For example, gridX 2 and gridY 1
               // give index 7.
               this.battleInfo = this.player.getItem(this.cursorRow * 5 + this.cursorCol);
               if (!this.confirmFlag) {
                  if (this.battleInfo.active) {
                     // Only usable consumables can be bound to the quick slot under slotIndex.
                     this.player.quickSlots[this.cursorColumn] = this.cursorRow * 5 + this.cursorCol;
                  }
               } else {
                  this.changeScene(26);
               }
            } else if (this.listRow == 1) {
               // 丢弃时清除快捷栏中的引用
               for (int i = 0; i < 4; i++) {
                  if (this.player.quickSlots[i] == this.cursorRow * 5 + this.cursorCol) {
                     this.player.quickSlots[i] = -1;
                  }
               }
               this.player.getItem(this.cursorRow * 5 + this.cursorCol).frame2 = 0;
               this.changeScene(18);
            }
            this.keepWaiting = false;
            break;
         case 1:
         case 50:
            this.listRow--;
            this.listRow = GameUtil.wrapIndex(this.listRow, menuLabels.length);
            return;
         case 6:
         case 56:
            this.listRow++;
            this.listRow = GameUtil.wrapIndex(this.listRow, menuLabels.length);
            return;
         default:
            break;
         }
         return;
      }

      switch(key) {
      case -7:
         this.changeScene(18);
         break;
      case -6:
      case 8:
      case 53:
         if (this.cursorX != -1) {
            this.battleInfo = this.player.getItem(this.cursorRow * 5 + this.cursorCol);
            if (!this.confirmFlag) {
               if (!this.keepWaiting) {
                  this.keepWaiting = true;
                  this.setCursor(7, 0);
                  return;
               }
               if (this.battleInfo.active) {
                  this.player.quickSlots[this.cursorColumn] = this.cursorRow * 5 + this.cursorCol;
               }
               break;
            }
            this.changeScene(26);
         }
         break;
      case 2:
      case 52:
         this.cursorColumn--;
         break;
      case 5:
      case 54:
         this.cursorColumn++;
         break;
      default:
         break;
      }
      // slotIndex is wrapped with 4, matching the four quickSlots entries cleared in the discard
      // loop.
      this.cursorColumn = GameUtil.wrapIndex(this.cursorColumn, 4);
   }

   private void handleSlotKey(int key) {
      // A shown message is dismissed by FIRE or 5 before anything else is handled, including an
      // open popup.
      if (this.messageShown && (key == 8 || key == 53)) {
         this.messageShown = false;
         return;
      }

      if (this.keepWaiting) {
         switch(key) {
         case -7:
            this.keepWaiting = false;
            this.setCursor(12, 0);
            return;
         case -6:
         case 8:
         case 53:
            if (this.listRow == 0) {
               if (!this.messageShown) {
                  this.pendingBuilding = this.player.getEquipment(this.cursorRow * 5 + this.cursorCol);
                  if (!this.confirmFlag) {
                     // The equipment's stat 2 must not exceed the hero's attribute 0. Otherwise
                     // the message is set instead of equipping.
                     if (this.pendingBuilding.getIntAttribute(2) <= this.player.getIntAttribute(0)) {
                        // The item is equipped only when the target slot's current equipment has
                        // visible 0. The copy goes into the slot and the bag entry is zeroed. An
                        // occupied slot leads to sub-scene 31 instead.
                        if (((EquipItem) this.player.getParty().elementAt(this.pendingBuilding.kind2)).visible == 0) {
                           this.player.setEquipmentSlot(new EquipItem(this.pendingBuilding), this.pendingBuilding.kind2);
                           this.pendingBuilding.visible = 0;
                           this.changeScene(18);
                        } else {
                           this.changeScene(31);
                        }
                     } else {
                        this.message = "等级不够";
                        this.messageShown = true;
                     }
                     // Stats are recalculated on every branch, including a refused equip.
                     this.player.recalcStats();
                  } else {
                     this.changeScene(25);
                  }
               }
            } else if (this.listRow == 1) {
               // Discarding equipment only zeroes the bag entry's visible.
               this.player.getEquipment(this.cursorRow * 5 + this.cursorCol).visible = 0;
               this.changeScene(18);
            }
            this.keepWaiting = false;
            break;
         case 1:
         case 50:
            this.listRow--;
            this.listRow = GameUtil.wrapIndex(this.listRow, menuLabels.length);
            return;
         case 6:
         case 56:
            this.listRow++;
            this.listRow = GameUtil.wrapIndex(this.listRow, menuLabels.length);
            return;
         default:
            break;
         }
         return;
      }

      switch(key) {
      case -7:
         if (!this.messageShown) {
            this.changeScene(18);
            return;
         }
         break;
      case -6:
      case 8:
      case 53:
         if (!this.messageShown) {
            this.pendingBuilding = this.player.getEquipment(this.cursorRow * 5 + this.cursorCol);
            if (!this.confirmFlag) {
               if (!this.keepWaiting) {
                  this.keepWaiting = true;
                  this.setCursor(7, 0);
                  return;
               }
               if (this.pendingBuilding.getIntAttribute(2) <= this.player.getIntAttribute(0)) {
                  if (((EquipItem) this.player.getParty().elementAt(this.pendingBuilding.kind2)).visible == 0) {
                     this.player.setEquipmentSlot(new EquipItem(this.pendingBuilding), this.pendingBuilding.kind2);
                     this.pendingBuilding.visible = 0;
                     this.changeScene(18);
                  } else {
                     this.changeScene(31);
                  }
               } else {
                  this.message = "等级不够";
                  this.messageShown = true;
               }
               this.player.recalcStats();
               return;
            }
            this.changeScene(25);
         }
         break;
      default:
         break;
      }
   }

   private void handleBuyKey(int key) {
      switch(key) {
      case -7:
         this.changeScene(18);
         return;
      case -6:
      case 53:
         if (this.confirmFlag) {
            this.itemDetail = this.player.getAccessory(this.cursorRow * 5 + this.cursorCol);
            this.changeScene(43);
         }
         break;
      default:
         break;
      }
   }

   private void handleSellKey(int key) {
      switch(key) {
      case -7:
         this.changeScene(21);
         break;
      case -6:
      case 53:
         // Selling credits the equipment's stat 4 through addExp before the item is removed. -7
         // returns to the equipment grid, sub-scene 21.
         this.player.addExp(this.pendingBuilding.getIntAttribute(4));
         PlayerHero.clearEquipmentSlot(this.pendingBuilding);
         this.changeScene(18);
         return;
      default:
         break;
      }
   }

   private void handleInfoKey(int key) {
      switch(key) {
      case -7:
         this.changeScene(20);
         break;
      case -6:
      case 53:
         // Selling a consumable credits its stat 3 through addExp before removal. -7 returns to
         // the consumable grid, sub-scene 20.
         this.player.addExp(this.battleInfo.getIntAttribute(3));
         PlayerHero.clearItem(this.battleInfo);
         this.changeScene(18);
         return;
      default:
         break;
      }
   }

   private void handleBackKey(int key) {
      switch(key) {
      case -7:
         // Backing out sets backMode to 1 before returning to sub-scene 1.
         this.cursorTab = 1;
         this.changeScene(1);
         return;
      case -6:
      case 8:
      case 53:
         // Only selectedSlot 8 moves equipment back to the bag.
         if (this.cursorX == 8) {
            // The slot's equipment is handed to useMission before its visible is zeroed, so
            // useMission copies it while still visible. Stats are recalculated afterwards.
            this.player.useMission((EquipItem) this.player.getParty().elementAt(this.optionIndex), false);
            ((EquipItem) this.player.getParty().elementAt(this.optionIndex)).visible = 0;
            this.changeScene(1);
            this.player.recalcStats();
         }
         break;
      default:
         break;
      }
   }
}
