package unnamed;
import java.util.Vector;

public class GameScreen extends Screen {

   Assets2 assets;
   
   public int bulletWidth;
   public int bulletHeight;
   Enemy player;
   int bulletSpeed;
   boolean flagA;
   boolean downHeld;
   boolean actionHeld;
   SlotList freeSlots;
   Animator bulletAnimator;
   byte mode;
   boolean loaded;
   int baseY;
   Enemy[] enemies;
   Boss cursor;
   Sprite[] ballFrames;
   Animator ballImages;
   Rect areaRect;
   Rect hitRectC;
   int hitCount;
   int coinCount;
   int comboTimer;
   int gemCount;
   int damageCount;
   int bombKills;
   int crownCount;
   Vector floatingTexts;
   int messageTimer;
   int comboCount;
   int bonusCount2;
   int bonusThreshold;
   int scrollSpeed;
   int distanceOffset;
   int dropDelay;
   int dropCount;
   int hudY;
   boolean endlessMode;
   boolean overlayTopVisible = true;
   Sprite[] arrowSprites;
   PathSprite digitFont;
   boolean downAllowed = true;
   PathSprite bottomOverlay;
   int baseScore;
   int timeScore;
   int itemScore;
   int menuCount;
   int selectedItem;
   boolean gameOver;
   int[] counters = new int[5];
   boolean busy;
   int bonusTimer;
   int accelTimer;

   /**
    * Runs one frame, and only while GameState.state is 3. It moves the player, enemies and
    * pickups, handles catches or death, scrolls the pipes, spawns, and in gameType 1 raises the
    * level.
    */
   public void update2()
   {
      if(GameState.state == 3)
      {
         if(player.active)
         {
            if(player.state != 2)
            {
               updatePlayer();
            }
         }
         if(GameState.gameType == 0)
         {
            if(GameState.stage == 0)
            {
               if(overlayTopVisible)
               {
                  digitFont.advance(Assets2.frameTime);
                  digitFont.setPosX(player.bounds.x - arrowSprites[0].width);
                  // Centres the hint arrows vertically on the player. For example, a player 40
                  // high with an arrow 20 high gives player y + 10.
                  digitFont.setPosY(player.bounds.y + ((player.bounds.height - arrowSprites[0].height) >> 1));
               }
               if(downAllowed)
               {
                  bottomOverlay.advance(Assets2.frameTime);
                  bottomOverlay.setPosX(player.bounds.x + player.bounds.width);
                  bottomOverlay.setPosY(player.bounds.y + ((player.bounds.height - arrowSprites[0].height) >> 1));
               }
            }
            byte stage = GameState.stage;
            updateEnemies();
         }
         else
         {
            updateEnemies();
         }
         if(endlessMode)
         {
            spawnPickups();

            if(floatingTexts != null)
            {
               // Walks the list backwards so that removeElementAt(i) cannot skip the element after
               // the one removed.
               for(int i = floatingTexts.size() - 1; i >= 0; i--)
               {
                  Pickup ball = (Pickup) floatingTexts.elementAt(i);

                  if(!ball.active)
                  {
                  }
                  else
                  {
                     // Pickups move down at the player's scroll speed.
                     ball.box.y += player.speedY;
                     if(overlaps(player.bounds, ball.box))
                     {
                        switch(ball.kind)
                        {
                           case 1:
                           {
                              ball.active = false;
                              ball.anim.setFrame(1);
                              ball.anim.setKeyframe(0);
                              player.shield += 2;
                              if(player.shield > 5)
                              {
                                 player.shield = 5;
                              }
                              // A collected pickup stays in the list, marked inactive, and this
                              // skips the off-screen removal below. Shield goes up by 2 and is
                              // capped at 5, so a shield of 4 ends at 5, not 6.
                              continue;
                           }
                           case 2:
                           {
                              ball.active = false;
                              ball.anim.setFrame(3);
                              ball.anim.setKeyframe(0);
                              // Ammo goes up by 6 and is capped at 24, so 20 ends at 24. Any ammo
                              // at all re-arms the player.
                              player.ammo += 6;
                              if(player.ammo >= 24)
                              {
                                 player.ammo = 24;
                              }
                              player.armed = true;
                              continue;
                           }
                           case 3:
                           {
                              bonusCount2++;
                              ball.active = false;
                              ball.anim.setFrame(2);
                              ball.anim.setKeyframe(0);

                              dropCount += 100;
                              continue;
                           }
                        }
                     }
                     else if(ball.box.y >= GameState.screenHeight)
                     {
                        // A pickup is dropped from the list once its top edge passes the bottom of
                        // the screen.
                        floatingTexts.removeElementAt(i);
                     }
                  }
               }
            }
         }
         if(player.active)
         {
            if(player.state == 0 && mode != 3)
            {
               handleBallCatches();
            }
            else if(player.state == 2)
            {
               // Checked before advancing, so the sound plays while the explosion is on its first
               // keyframe.
               if(player.explosion.getKeyframeIndex() == 0)
               {
                  assets.playSound((byte) 3);
               }
               player.explosion.advance(Assets2.frameTime);
               // Last keyframe with no repeats left means the death animation is over, which moves
               // the game to state 11 and computes the score.
               if(player.explosion.getKeyframeIndex() == player.explosion.getFrameCount() - 1 && player.explosion.getRepeatCount() == 0)
               {
                  GameState.state = 11;
                  layoutSoftKeys();
                  layoutMessage();
                  computeScore();
                  player.reset();
               }
            }
         }
         scrollEnemies(player.speedY);
         scrollPipes(player.speedY);
         // Mode 3 spawns nothing. Mode 0 only recycles the cursor once it scrolls off the bottom.
         if(mode != 3)
         {
            if(mode != 0)
            {
               spawnBall();
            }
            else if(cursor.active)
            {
               if(cursor.area.y >= GameState.screenHeight)
               {
                  cursor.reset();
               }
            }
         }
         if(GameState.gameType == 0)
         {
            updateBarLevels();
            checkWinCondition();
         }
         else
         {
            // raise the level once enough distance has been covered
            switch(GameState.level)
            {
               case 0:
               {
                  // Level 1 starts after 8000 units of distance. The easier difficulty, 0, gets
                  // the higher speed cap.
                  if(baseY > 8000)
                  {
                     GameState.level = 1;
                     hudY = 3;
                     if(GameState.difficulty == 0)
                     {
                        bulletSpeed = 12;
                     }
                     else
                     {
                        bulletSpeed = 9;
                     }
                     endlessMode = true;
                     scrollSpeed = 1400;
                     bonusThreshold = 1100;
                     // Seeds the pickup counters from the distance already covered, so
                     // spawnPickups compares from here on. For example, baseY 8010 / 1400 gives 5,
                     // so the next kind-1 pickup waits until (baseY + distanceOffset) / 1400
                     // exceeds 5.
                     comboCount = baseY / scrollSpeed;
                     messageTimer = baseY / bonusThreshold;
                     return;
                  }
                  break;
               }
               case 1:
               {
                  if(baseY > 24000)
                  {
                     GameState.level = 2;
                     hudY = 4;
                     if(GameState.difficulty == 0)
                     {
                           bulletSpeed = 13;
                     }
                     else
                     {
                           bulletSpeed = 11;
                     }
                     endlessMode = true;
                     scrollSpeed = 1100;
                     bonusThreshold = 900;
                     // Same seeding as at level 1, with the shorter level-2 intervals. For
                     // example, baseY 24100 / 1100 gives 21.
                     comboCount = baseY / scrollSpeed;
                     messageTimer = baseY / bonusThreshold;
                  }
                  break;
               }
            }
         }
      }
   }

   /**
    * Totals the end-of-game score into counters. timeScore loses 50 per hit taken, so 10 hits give
    * 4500. Each hitCount or damageCount costs 75. Only gameType 0 adds GameState.score and fills
    * all five entries. Otherwise only entries 0 to 3 are written.
    */
   public void computeScore()
   {
      if(GameState.gameType == 0)
      {
         baseScore = GameState.score;
         byte stage = GameState.stage;
         timeScore = 5000 - 50 * dropDelay;
         itemScore = crownCount * 400 + coinCount * 100 + bombKills * 100 + comboTimer * 100 + gemCount * '\226';
         menuCount = (hitCount + damageCount) * -75;

         selectedItem = baseScore + timeScore + itemScore + menuCount;

         counters[0] = baseScore;
         counters[1] = timeScore;
         counters[2] = itemScore;
         counters[3] = menuCount;
         counters[4] = selectedItem;
      }
      else
      {
         timeScore = 5000 - 50 * dropDelay;
         itemScore = crownCount * 400 + coinCount * 100 + bombKills * 100 + comboTimer * 100 + gemCount * '\226';
         menuCount = (hitCount + damageCount) * -75;

         selectedItem = timeScore + itemScore + menuCount;

         counters[0] = timeScore;
         counters[1] = itemScore;
         counters[2] = menuCount;
         counters[3] = selectedItem;
      }
   }

   /**
    * The x test treats touching edges as no overlap. The y test counts self's bottom edge touching
    * other's top as an overlap. For example, self y 0 height 10 against other y 10 passes the y
    * test.
    */
   boolean overlaps(Rect self, Rect other)
   {
      if(self.x + self.width > other.x && self.x < other.x + other.width && self.y + self.height >= other.y && self.y < other.y + other.height)
      {
         return true;
      }
      return false;
   }

   public void updateEnemies()
   {
      for(int i = enemies.length - 1; i >= 0; i--)
      {
         if(!enemies[i].active)
         {
            continue;
         }
         if(enemies[i].state != 2)
         {
            enemies[i].bounds.y += enemies[i].speedY + player.speedY;
            // Direction 1 moves left and direction 2 moves right. An enemy that hits the inner
            // edge of areaRect or hitRectC.x is pinned there and reverses.
            if(enemies[i].direction == 1)
            {
               enemies[i].bounds.x -= enemies[i].speedX;
               if(enemies[i].bounds.x < areaRect.x + areaRect.width)
               {
                  enemies[i].bounds.x = areaRect.x + areaRect.width;
                  enemies[i].direction = 2;
               }
            }
            else if(enemies[i].direction == 2)
            {
               enemies[i].bounds.x += enemies[i].speedX;

               if(enemies[i].bounds.x + enemies[i].bounds.width > hitRectC.x)
               {
                  enemies[i].bounds.x = hitRectC.x - enemies[i].bounds.width;
                  enemies[i].direction = 1;
               }
            }

            enemies[i].sprite.advance(Assets2.frameTime);
            enemies[i].sprite.setPosX(enemies[i].bounds.x);
            enemies[i].sprite.setPosY(enemies[i].bounds.y);

            // Once past the bottom, the slot is freed, the enemy reset and parked off-screen, and
            // a replacement is spawned so the count holds.
            if(enemies[i].bounds.y >= GameState.screenHeight)
            {
               freeSlots.release(enemies[i].slot);
               enemies[i].reset();
               enemies[i].sprite.setPosX(-100);
               enemies[i].sprite.setPosY(-GameState.screenHeight);

               if(GameState.gameType == 0)
               {
                  spawnEnemies2();
               }
               else
               {
                  spawnEnemies();
               }
            }
            else
            {
               // An enemy counts as visible once its bottom edge reaches y 0. Only visible enemies
               // fire.
               if(!enemies[i].visible && enemies[i].bounds.y + enemies[i].bounds.height >= 0)
               {
                  enemies[i].visible = true;
               }

               if(enemies[i].visible)
               {
                  // When type 5's shooting animation (frame 8) finishes, the sprite returns to its
                  // normal frame, whose index equals the type.
                  if(enemies[i].type == 5 && enemies[i].sprite.getFrame() == 8 && enemies[i].sprite.getKeyframeIndex() == enemies[i].sprite.getFrameCount() - 1 && enemies[i].sprite.getRepeatCount() == 0)
                  {
                     enemies[i].sprite.setFrame(enemies[i].type);
                     enemies[i].sprite.setKeyframe(0);
                     enemies[i].sprite.setFlipMode(0);
                  }

                  if(enemies[i].armed && enemies[i].state == 0)
                  {
                     enemies[i].fireTimer += Assets2.frameTime;
                     // Fires every 700 ms of accumulated frame time. The tick after the last round
                     // is spent clears armed instead of shooting.
                     if(enemies[i].fireTimer >= 700)
                     {
                        enemies[i].fireTimer = 0;
                        if(enemies[i].ammo > 0)
                        {
                           if(enemies[i].type == 5)
                           {
                              if(mode == 0)
                              {
                                 enemies[i].sprite.setFrame(9);
                              }
                              else
                              {
                                 enemies[i].sprite.setFrame(8);
                              }
                              enemies[i].sprite.setKeyframe(0);
                              enemies[i].sprite.setFlipMode(0);
                           }
                           enemies[i].ammo--;

                           Bullet bullet = new Bullet();
                           bullet.box.width = bulletWidth;
                           bullet.box.height = bulletHeight;
                           // Bullets leave 7 px in from the enemy's left edge at its bottom. They
                           // move at 6 plus the scroll speed.
                           bullet.box.x = enemies[i].bounds.x + 7;
                           bullet.box.y = enemies[i].bounds.y + enemies[i].bounds.height;
                           bullet.speed = 6;

                           enemies[i].bullets.addElement(bullet);
                        }
                        else
                        {
                           enemies[i].armed = false;
                        }
                     }
                  }
               }

               resolveBallClash(i);
            }
         }
         else if(enemies[i].state == 2)
         {
            enemies[i].bounds.y += enemies[i].speedY + player.speedY;

            enemies[i].explosion.advance(Assets2.frameTime);
            enemies[i].explosion.setPosY(enemies[i].bounds.y);

            enemies[i].sprite.advance(Assets2.frameTime);
            enemies[i].sprite.setPosX(enemies[i].bounds.x);
            enemies[i].sprite.setPosY(enemies[i].bounds.y);

            // Other types are recycled as soon as their explosion ends. Type 5 also waits for its
            // bullets to leave, because they live in its own list.
            if(enemies[i].type != 5)
            {
               if(enemies[i].explosion.getKeyframeIndex() == enemies[i].explosion.getFrameCount() - 1 && enemies[i].explosion.getRepeatCount() == 0)
               {
                  if(enemies[i].dropMode == 2)
                  {
                     spawnDropFor(i);
                  }
                  freeSlots.release(enemies[i].slot);
                  enemies[i].reset();
                  enemies[i].explosion.setPosX(-100);
                  enemies[i].explosion.setPosY(-GameState.screenHeight);

                  if(GameState.gameType == 0)
                  {
                     spawnEnemies2();
                  }
                  else
                  {
                     spawnEnemies();
                  }
               }
            }
            else
            {
               // this type only goes away once all of its bullets are gone
               if(enemies[i].bullets.size() <= 0 && enemies[i].explosion.getKeyframeIndex() == enemies[i].explosion.getFrameCount() - 1 && enemies[i].explosion.getRepeatCount() == 0)
               {
                  if(enemies[i].dropMode == 2)
                  {
                     spawnDropFor(i);
                  }
                  freeSlots.release(enemies[i].slot);
                  enemies[i].reset();
                  enemies[i].explosion.setPosX(-100);
                  enemies[i].explosion.setPosY(-GameState.screenHeight);
      
                  if(GameState.gameType == 0)
                  {
                     spawnEnemies2();
                  }
                  else
                  {
                     spawnEnemies();
                  }
               }
            }
         }
         // A hit enemy stays in state 1 for 200 ms, then returns to state 0.
         if(enemies[i].state == 1)
         {
            enemies[i].hitTimer += Assets2.frameTime;
            if(enemies[i].hitTimer >= 200)
            {
               enemies[i].hitTimer = 0;
               enemies[i].state = 0;
            }
         }
         // Walks backwards because hit or off-screen bullets are removed in place. Only a player
         // in state 0 can be hit, so the 1800 ms of state 1 after a hit leaves the player immune.
         if(enemies[i].bullets != null)
         {
            for(int j = enemies[i].bullets.size() - 1; j >= 0; j--)
            {
               Bullet bullet = (Bullet) enemies[i].bullets.elementAt(j);

               bullet.box.y += bullet.speed + player.speedY;
               if(bullet.box.y > GameState.screenHeight)
               {
                  enemies[i].bullets.removeElementAt(j);
               }
               else if(player.active && player.state == 0 && overlaps(bullet.box, player.bounds))
               {
                  dropDelay++;

                  enemies[i].bullets.removeElementAt(j);
                  // The shield absorbs hits before health does. Each hit also raises dropDelay,
                  // which lowers timeScore in computeScore.
                  if(player.shield > 0)
                  {
                     player.shield--;
                  }
                  else
                  {
                     player.health--;
                  }
                  if(player.health <= 0)
                  {
                     // Death stops the player and plays the explosion at the player's position.
                     // The shared bulletAnimator is attached if no animation is set yet.
                     player.state = 2;
                     player.speedX = 0;
                     player.speedY = 0;
                     Object placeholder1 = null;

                     if(player.explosion.getAnimData() == null)
                     {
                        player.explosion.setAnimData(bulletAnimator);
                     }
                     Object placeholder2 = null;

                     player.explosion.setFrame(0);
                     player.explosion.setKeyframe(0);
                     player.explosion.setPosX(player.bounds.x);
                     player.explosion.setPosY(player.bounds.y);
                     player.explosion.setFlipMode(0);

                     // Skips the state-1 change below so that a dying player stays in state 2.
                     continue;
                  }
                  // A survived hit drops scroll speed to 2. updatePlayer then climbs it back one
                  // step every 200 ms.
                  player.state = 1;
                  player.speedY = 2;
               }
            }
         }
      }
   }

   /**
    * Emits at most one pickup per call. Kind 1 comes every scrollSpeed units of distance and kind
    * 2 every bonusThreshold units. Kind 1 is checked first, so a kind 2 that falls due on the same
    * frame spawns on a later call.
    */
   public void spawnPickups()
   {
      int kind = -1;

      switch(GameState.gameType)
      {
         case 0:
         {
            switch(GameState.stage)
            {
               case 1:
               case 7:
               {
                  if((baseY + distanceOffset) / scrollSpeed > comboCount)
                  {
                     // alternate drops between the left and right half of the track
                     if(busy)
                     {
                        busy = false;
                     }
                     else
                     {
                        busy = true;
                     }
                     comboCount++;

                     kind = 1;
                     break;
                  }
                  break;
               }
               case 2:
               case 3:
               case 4:
               case 5:
               case 6:
               case 8:
               {
                  if((baseY + distanceOffset) / scrollSpeed > comboCount)
                  {
                     if(busy)
                     {
                        busy = false;
                     }
                     else
                     {
                        busy = true;
                     }
                     comboCount++;

                     kind = 1;
                     break;
                  }
                  if((baseY + distanceOffset) / bonusThreshold > messageTimer)
                  {
                     if(busy)
                     {
                        busy = false;
                     }
                     else
                     {
                        busy = true;
                     }
                     messageTimer++;

                     kind = 2;
                     break;
                  }
                  break;
               }
            }
            break;
         }
         case 1:
         {
            // In gameType 1, nothing spawns until level 1. That is the level where scrollSpeed and
            // bonusThreshold are set.
            if(GameState.level > 0)
            {
               if((baseY + distanceOffset) / scrollSpeed > comboCount)
               {
                  if(busy)
                  {
                     busy = false;
                  }
                  else
                  {
                     busy = true;
                  }
                  comboCount++;

                  kind = 1;
                  break;
               }
               if((baseY + distanceOffset) / bonusThreshold > messageTimer)
               {
                  if(busy)
                  {
                     busy = false;
                  }
                  else
                  {
                     busy = true;
                  }
                  messageTimer++;

                  kind = 2;
               }
            }
            break;
         }
      }

      if(kind != -1)
      {
         Pickup ball = new Pickup();
         Object placeholder1 = null;

         if(ball.anim.getAnimData() == null)
         {
            ball.anim.setAnimData(ballImages);
         }
         Object placeholder2 = null;
         switch(kind)
         {
            case 1:
            {
               ball.kind = 1;
               ball.box.width = ballFrames[1].width;
               ball.box.height = ballFrames[1].height;

               if(busy)
               {
                  // The left half runs from areaRect.width + 10 to mid-screen. The right half runs
                  // from mid-screen + 10 to 20 short of hitRectC.x.
                  ball.box.x = randomRange(areaRect.width + 10, GameState.screenWidth >> 1);
               }
               else
               {
                  ball.box.x = randomRange((GameState.screenWidth >> 1) + 10, hitRectC.x - 20);
               }

               // Starts half a screen above the top, so the pickup scrolls into view.
               ball.box.y = -(GameState.screenHeight >> 1);
               floatingTexts.addElement(ball);
               return;
            }
            case 2:
            {
               ball.kind = 2;
               ball.box.width = ballFrames[3].width;
               ball.box.height = ballFrames[3].height;

               if(busy)
               {
                  ball.box.x = randomRange(areaRect.width + 10, GameState.screenWidth >> 1);
               }
               else
               {
                  ball.box.x = randomRange((GameState.screenWidth >> 1) + 10, hitRectC.x - 20);
               }

               ball.box.y = -(GameState.screenHeight >> 1);
               floatingTexts.addElement(ball);
               return;
            }
            case 3:
            {
               ball.kind = 3;
               ball.box.width = ballFrames[2].width;
               ball.box.height = ballFrames[2].height;

               if(busy)
               {
                  ball.box.x = randomRange(areaRect.width + 10, GameState.screenWidth >> 1);
               }
               else
               {
                  ball.box.x = randomRange((GameState.screenWidth >> 1) + 10, hitRectC.x - 20);
               }

               ball.box.y = -(GameState.screenHeight >> 1);
               floatingTexts.addElement(ball);
               return;
            }
         }
      }
   }

   /**
    * Places a pickup for enemy i, chosen by its dropType. It is called only after the enemy's
    * explosion finishes with dropMode 2.
    */
   public void spawnDropFor(int i)
   {
      Pickup ball = new Pickup();
      Object placeholder1 = null;

      if(ball.anim.getAnimData() == null)
      {
         ball.anim.setAnimData(ballImages);
      }
      Object placeholder2 = null;

      switch(enemies[i].dropType)
      {
         case 1:
         {
            ball.kind = 1;
            ball.box.width = ballFrames[1].width;
            ball.box.height = ballFrames[1].height;

            // Centres the pickup horizontally on the enemy, then clamps it between areaRect.width
            // and hitRectC.x. For example, an enemy at x 100 with width 30 and a pickup 10 wide
            // gives x 110.
            ball.box.x = enemies[i].bounds.x + ((enemies[i].bounds.width - ball.box.width) >> 1);
            if(ball.box.x + ball.box.width > hitRectC.x)
            {
               ball.box.x = hitRectC.x - ball.box.width;
            }
            else if(ball.box.x < areaRect.width)
            {
               ball.box.x = areaRect.width;
            }

            // Puts the pickup one and a half enemy heights above the enemy's top. For example, y
            // 200 with height 40 gives 140.
            ball.box.y = enemies[i].bounds.y - enemies[i].bounds.height - (enemies[i].bounds.height >> 1);

            floatingTexts.addElement(ball);
            return;
         }
         case 2:
         {
            ball.kind = 2;
            ball.box.width = ballFrames[0].width;
            ball.box.height = ballFrames[0].height;

            ball.box.x = enemies[i].bounds.x + ((enemies[i].bounds.width - ball.box.width) >> 1);
            if(ball.box.x + ball.box.width > hitRectC.x)
            {
               ball.box.x = hitRectC.x - ball.box.width;
            }
            else if(ball.box.x < areaRect.width)
            {
               ball.box.x = areaRect.width;
            }

            ball.box.y = enemies[i].bounds.y - enemies[i].bounds.height - (enemies[i].bounds.height >> 1);

            floatingTexts.addElement(ball);
            return;
         }
         case 3:
         {
            ball.kind = 3;
            ball.box.width = ballFrames[2].width;
            ball.box.height = ballFrames[2].height;

            ball.box.x = enemies[i].bounds.x + ((enemies[i].bounds.width - ball.box.width) >> 1);
            if(ball.box.x + ball.box.width > hitRectC.x)
            {
               ball.box.x = hitRectC.x - ball.box.width;
            }
            else if(ball.box.x < areaRect.width)
            {
               ball.box.x = areaRect.width;
            }

            ball.box.y = enemies[i].bounds.y - enemies[i].bounds.height - (enemies[i].bounds.height >> 1);

            floatingTexts.addElement(ball);
            return;
         }
      }
   }

   /**
    * Handles horizontal movement, acceleration and the distance counter. It then runs bullet
    * collisions and the player's shot and hit timers.
    */
   public void updatePlayer()
   {
      if(player.state != 2)
      {
         if(player.type == 2)
         {
            // Type 2 steps one direction per frame through 4, the centre: flagA goes 2 → 4 → 1 and
            // downHeld goes 1 → 4 → 2. While loaded is set, the sprite frame is left alone.
            if(flagA)
            {
               if(player.direction == 2)
               {
                  player.direction = 4;
                  if(!loaded)
                  {
                     player.sprite.setFrame(0);

                     player.sprite.setKeyframe(0);
                  }
               }
               else if(player.direction == 4)
               {
                  player.direction = 1;
                  if(!loaded)
                  {
                     player.sprite.setFrame(1);

                     player.sprite.setKeyframe(0);
                  }
               }
            }
            else if(downHeld)
            {
               if(player.direction == 1)
               {
                  player.direction = 4;
                  if(!loaded)
                  {
                     player.sprite.setFrame(0);

                     player.sprite.setKeyframe(0);
                  }
               }
               else if(player.direction == 4)
               {
                  player.direction = 2;
                  if(!loaded)
                  {
                     player.sprite.setFrame(2);

                     player.sprite.setKeyframe(0);
                  }
               }
            }
            else
            {
               player.direction = 4;
               if(!loaded && player.sprite.getFrame() != 0)
               {
                  player.sprite.setFrame(0);

                  player.sprite.setKeyframe(0);
               }
            }

            // Direction 1 moves left and 2 moves right, clamped to the same walls as the enemies.
            // Direction 4 holds still.
            if(player.direction == 1)
            {
               player.bounds.x -= player.speedX;
               if(player.bounds.x < areaRect.x + areaRect.width)
               {
                  player.bounds.x = areaRect.x + areaRect.width;
               }
            }
            else if(player.direction == 2)
            {
               player.bounds.x += player.speedX;
               if(player.bounds.x + player.bounds.width > hitRectC.x)
               {
                  player.bounds.x = hitRectC.x - player.bounds.width;
               }
            }

            player.sprite.advance(Assets2.frameTime);
            player.sprite.setPosX(player.bounds.x);
            player.sprite.setPosY(player.bounds.y);

            // Frames 3 to 8 play once. When one finishes, the sprite goes back to the frame for
            // the current direction and loaded is cleared.
            if((player.sprite.getFrame() == 3 || player.sprite.getFrame() == 4 || player.sprite.getFrame() == 5 || player.sprite.getFrame() == 6 || player.sprite.getFrame() == 7 || player.sprite.getFrame() == 8) && player.sprite.getKeyframeIndex() == player.sprite.getFrameCount() - 1 && player.sprite.getRepeatCount() == 0)
            {
               if(player.direction == 4)
               {
                  player.sprite.setFrame(0);

                  player.sprite.setKeyframe(0);
               }
               else if(player.direction == 1)
               {
                  player.sprite.setFrame(1);

                  player.sprite.setKeyframe(0);
               }
               else if(player.direction == 2)
               {
                  player.sprite.setFrame(2);

                  player.sprite.setKeyframe(0);
               }

               loaded = false;
            }
         }
         else
         {
            if(flagA)
            {
               player.direction = 1;
            }
            else if(downHeld)
            {
               player.direction = 2;
            }
            else
            {
               player.direction = 4;
            }

            if(player.direction == 1)
            {
               player.bounds.x -= player.speedX;
               if(player.bounds.x < areaRect.x + areaRect.width)
               {
                  player.bounds.x = areaRect.x + areaRect.width;
               }
            }
            else if(player.direction == 2)
            {
               player.bounds.x += player.speedX;
               if(player.bounds.x + player.bounds.width > hitRectC.x)
               {
                  player.bounds.x = hitRectC.x - player.bounds.width;
               }
            }
         }
         // speed up by one step every 200 ms until the current maximum is reached
         if(player.speedY < bulletSpeed)
         {
            // For example, going from speed 2 to a cap of 12 takes 10 steps, about 2 s.
            accelTimer += Assets2.frameTime;
            if(accelTimer >= 200)
            {
               player.speedY++;
               accelTimer = 0;
            }
         }
         // baseY is the distance covered. It drives level changes and pickup spacing.
         baseY += player.speedY;
      }

      if(GameState.gameType == 0)
      {
         // Stage 8 checks bullets against the probe instead of the usual targets.
         if(GameState.stage == 8)
         {
            updateBulletsAgainstProbe();
         }
         else
         {
            updateBulletCollisions();
         }
      }
      else
      {
         updateBulletCollisions();
      }

      if(player.state == 0)
      {
         // One shot per press. While gameOver is set, no further shot fires until 200 ms have
         // passed.
         if(actionHeld && player.armed && !gameOver)
         {
            fireBullet();
            gameOver = true;
         }
         if(gameOver)
         {
            bonusTimer += Assets2.frameTime;
            if(bonusTimer >= 200)
            {
               bonusTimer = 0;
               gameOver = false;
               return;
            }
         }
      }
      else if(player.state == 1)
      {
         // The post-hit state lasts 1800 ms.
         player.hitTimer += Assets2.frameTime;

         if(player.hitTimer >= 1800)
         {
            player.hitTimer = 0;
            player.state = 0;
         }
      }
   }
   
}
