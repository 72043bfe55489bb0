package unnamed;
import java.util.Vector;
import javax.microedition.lcdui.Image;

/**
 * Holds one play session: the player ship, the enemies that drop through four numbered columns,
 * the player's bullets and per-type kill counters.
 */
public class GameScreen extends Screen
{
   int      frameTotal;
   Sprite[] bodyFrames;
   Animator bodyAnimator;
   Enemy    player;
   int      gridWidth;
   int      bonusCount;
   int      bulletSpeed;
   boolean  flagA;
   boolean  downHeld;
   boolean  bonusActive;
   boolean  flagD;
   boolean  actionHeld;
   SlotList freeSlots;
   Rect     areaRect;
   Animator defaultAnimator;
   Animator bulletAnimator;
   Animator explosionAnimator;
   Image    bgImage;
   Image    iconImage;
   boolean  loaded;
   int      baseY;
   Enemy[]  enemies;
   public int[] enemyWidths;
   public int[] enemyHeights;
   int      spawnCount;
   Boss     cursor;
   Rect     hitRectA;
   Rect     hitRectB;
   Rect     hitRectC;
   int      enemyStep;
   int      enemyGap;
   byte     playerType;
   int      hitCount;
   int      coinCount;
   int      comboTimer;
   int      gemCount;
   int      damageCount;
   int      typeTwoKills;
   int      crownCount;
   Vector   floatingTexts;
   int      messageTimer;
   int      comboCount;
   int      bonusCount2;
   int      bonusThreshold;
   int      scrollSpeed;
   int      difficultyLevel;
   int      distanceOffset;
   int      dropDelay;
   int      dropCount;
   int      hudX;
   int      hudY;
   boolean  endlessMode;
   int      cycles;
   boolean  overlayTopVisible = true;
   Sprite[] sideFrames;
   OverlaySprite digitFont;
   boolean  downAllowed = true;
   OverlaySprite bottomOverlay;
   boolean  gameOver;
   int      shotsFired;
   Rect     probeRect = new Rect();
   int      bonusTimer;
   int      accelTimer;

   /**
    * Drops everything resetGame or startLevel built. Either of them must run again before any
    * update method, since enemies, freeSlots and the hit rects end up null.
    */
   public void releaseObjects()
   {
      if (cursor != null) 
         cursor = null; 
      if (hitRectA != null)  
         hitRectA  = null; 
      if (hitRectB != null)  
         hitRectB  = null; 
      if (hitRectC != null) 
         hitRectC = null; 
      if (freeSlots != null) 
      {
         freeSlots.removeAllElements();
         freeSlots = null;
      }

      if (floatingTexts != null) 
      {
         floatingTexts.removeAllElements();
         floatingTexts = null;
      }

      if (enemies != null) 
      {
         // Every element must be non-null here. resetGame and startLevel fill the whole array, so
         // each enemy is released before its reference is dropped.
         for (int i = 0; i < enemies.length; i++) 
         {
            enemies[i].release();
            enemies[i] = null;
         }
         enemies = null;
      }
      releaseBlocks();
      releaseResources2();
   }

   /**
    * Starts a fresh game at chapter 0 with four enemies. Player stats here ignore Game.shipType;
    * only Game.bulletMode changes the bullet speed.
    */
   public void resetGame()
   {
      Game.chapter = 0;
      gameOver = false;
      baseY = 0;
      spawnCount = 0;
      accelTimer = 0;
      dropDelay = 0;
      flagA = false;
      downHeld = false;
      flagD = false;
      bonusActive = false;
      actionHeld = false;
      loaded = false;
      bonusCount = 0;
      bonusTimer = 0;
      hitCount = 0;
      coinCount = 0;
      comboTimer = 0;
      gemCount = 0;
      damageCount = 0;
      cycles = 0;
      dropCount = 0;
      messageTimer = 0;
      comboCount = 0;
      bonusCount2 = 0;
      bonusThreshold = 0;
      scrollSpeed = 0; 
      difficultyLevel = 0;
      hudX = 0;

      cursor       = new Boss();
      cursor.reset();

      hitRectA         = new Rect();
      hitRectB         = new Rect();
      hitRectC         = new Rect();

      // Spawn distance is one and a half screens, e.g. screenHeight 320 gives 480.
      distanceOffset = Game.screenHeight + (Game.screenHeight>>1);
      frameTotal       = 0;
      endlessMode    = true;
      hudY         = 2;
      floatingTexts = new Vector(5, 5);

      layoutBlocks();
      initLayout();

      // Player bullet config
      if (Game.bulletMode == 0) 
      {
         bulletSpeed = 9;
      } 
      else 
      {
         bulletSpeed = 7;
      }

      // Player setup
      gameOver  = false;
      // gridWidth must be set before the player's y is computed from it below.
      gridWidth = 125;

      player                   = new Enemy();
      player.type     = playerType;
      player.moveType   = 4;
      player.state  = 0;

      // Centres the ship horizontally and stands it gridWidth pixels above the bottom, e.g.
      // screenWidth 240 and a 40 px frame give x = 100.
      player.bounds.x        = (Game.screenWidth>>1) - (bodyFrames[0].width>>1);
      player.bounds.y        = Game.screenHeight - gridWidth - bodyFrames[0].height;
      player.bounds.width         = bodyFrames[0].width;
      player.bounds.height        = bodyFrames[0].height;

      player.speedX          = 3;
      player.speedY          = 2;

      player.active          = true;
      player.effectSprite.setAnimator(bulletAnimator);
      player.canShoot       = true;
      player.hp        = 5;
      player.fireDelay        = 5;
      player.ammo    = 12;
      player.bullets      = new Vector(5,5);

      if (player.type == 2)
      {
         CharacterSprite obj = null;
         if (player.bodySprite.getAnimator() == null) 
            player.bodySprite.setAnimator(bodyAnimator);

         obj = player.bodySprite;
         obj.setAction(0);
         obj.setFrame(0);
         obj.setX(player.bounds.x);
         obj.setY(player.bounds.y);
      }

      // Integer division, so player.hp must not be zero here. hp 5 gives 18, hp 3 gives 31, hp 1
      // gives 93.
      enemyStep = 93 / player.hp;
      enemyGap    = 14;

      // Columns are numbered 1 to 4. Each spawn removes one, so no two live enemies share a
      // column, and the enemy count must not exceed four.
      freeSlots = new SlotList(4);
      freeSlots.addSlot((byte) 1);
      freeSlots.addSlot((byte) 2);
      freeSlots.addSlot((byte) 3);
      freeSlots.addSlot((byte) 4);

      Game.chapter = 0;
      enemies = new Enemy[4];
      for (int i = 0; i < 4; i++)
         enemies[i] = new Enemy();

      spawnEnemies();
   }

   /**
    * Starts a level whose ship stats, scroll speed and enemy count all come from Game.shipType.
    */
   public void startLevel()
   {
      shotsFired = 0;

      Game.levelCleared = false;
      gameOver = false;
      baseY = 0;
      spawnCount = 0;
      accelTimer = 0;
      dropDelay = 0;
      flagA = false;
      downHeld = false;
      flagD = false;
      bonusActive = false;
      actionHeld = false;
      loaded = false;
      bonusCount = 0;
      bonusTimer = 0;
      hitCount = 0;
      coinCount = 0;
      comboTimer = 0;
      gemCount = 0;
      damageCount = 0;
      cycles = 0;
      dropCount = 0;
      messageTimer = 0;
      comboCount = 0;
      bonusCount2 = 0;
      bonusThreshold = 0;
      scrollSpeed = 0; 
      difficultyLevel = 0;
      hudX = 0;

      // Ship type 0 leaves this false; types 1 to 8 switch to endless mode below.
      endlessMode = false;

      cursor       = new Boss();
      cursor.reset();

      hitRectA         = new Rect();
      hitRectB         = new Rect();
      hitRectC         = new Rect();
      distanceOffset = Game.screenHeight + (Game.screenHeight>>1);
      frameTotal       = 0;

      switch (Game.shipType)
      {
         case 0:
            overlayTopVisible = true;
            downAllowed = true;
            endlessMode = false;
            hudY = 2;
            break;
         case 1: 
            endlessMode = true;
            // Each endless ship type sets its own scroll speed, and hudY sets how many enemies the
            // level has (3 or 4).
            scrollSpeed = 4000;
            hudY = 3;
            break;
         case 2:
            endlessMode = true;
            scrollSpeed = 3000;
            bonusThreshold = 2200;
            hudY = 3;
            break;
         case 3: 
            endlessMode = true;
            scrollSpeed = 3000;
            bonusThreshold = 2200;
            hudY = 3;
            break;
         case 4:
            endlessMode = true;
            scrollSpeed = 3000;
            bonusThreshold = 2200;
            hudY = 4;
            break;
         case 5:
            endlessMode = true;
            scrollSpeed = 2300;
            bonusThreshold = 2200;
            hudY = 4;
            break;
         case 6:
            endlessMode = true;
            scrollSpeed = 3000;
            bonusThreshold = 2200;
            hudY = 3;
            break;
         case 7:
            endlessMode = true;
            scrollSpeed = 2000;
            bonusThreshold = 0; 
            hudY = 3;
            break;
         case 8: 
            endlessMode = true;
            scrollSpeed = 3000;
            bonusThreshold = 2200;
            hudY = 3;
            break;
         default:
            break;
      }

      // Outside endless mode floatingTexts is not recreated and keeps whatever it held before,
      // which is null after releaseObjects.
      if (endlessMode)
      {
         floatingTexts = new Vector(5, 5);
      }

      layoutBlocks();
      initLayout();

      // Must run before enemyStep is computed, because it creates the player and sets player.hp.
      setupPlayerShip();
      initLayout2();

      enemyStep = 93 / player.hp;
      enemyGap    = 14;

      freeSlots = new SlotList(4);
      freeSlots.addSlot((byte) 1);
      freeSlots.addSlot((byte) 2);
      freeSlots.addSlot((byte) 3);
      freeSlots.addSlot((byte) 4);

      // hudY doubles as the enemy count here. It must stay at most 4, the number of free columns.
      enemies = new Enemy[hudY];
      for (int i = 0; i < hudY; i++)
         enemies[i] = new Enemy();

      spawnEnemies2();
   }

   /**
    * Sets up the player ship: bullet speed, health, fire delay, ammo and
    * shooting flag depending on the selected ship type.
    */
   public void setupPlayerShip()
   {
      gameOver  = false;
      gridWidth = 125;

      player                   = new Enemy();
      player.type     = playerType;
      player.moveType   = 4;
      player.state  = 0;

      player.bounds.x        = (Game.screenWidth>>1) - (bodyFrames[0].width>>1);
      player.bounds.y        = Game.screenHeight - gridWidth - bodyFrames[0].height;
      player.bounds.width         = bodyFrames[0].width;
      player.bounds.height        = bodyFrames[0].height;

      player.speedX          = 3;
      player.speedY          = 2;

      player.active          = true;
      player.effectSprite.setAnimator(bulletAnimator);

      switch (Game.shipType)
      {
         case 0:
            player.canShoot  = false;
            bulletSpeed   = 9;
            player.hp           = 5;
            break;

         case 1:
            player.canShoot  = false;
            bulletSpeed   = 11;
            player.hp           = 1;
            player.fireDelay           = 5;
            break;

         case 2:
            player.fireDelay           = 0;
            player.ammo           = 10;
            player.canShoot  = true;
            bulletSpeed   = 9;
            player.hp           = 5;
            break;

         case 3:
            player.fireDelay           = 0;
            player.ammo           = 6;
            player.canShoot       = true;
            bulletSpeed           = 9;
            player.hp                  = 5;
            break;

         case 4:
         case 5:
         case 6:
            player.fireDelay           = 0;
            player.ammo           = 6;
            player.canShoot       = true;
            bulletSpeed           = 7;
            player.hp                  = 3;
            break;

         case 7:
            player.fireDelay           = 0;
            player.ammo           = 0;
            player.canShoot       = false;
            bulletSpeed           = 9;
            player.hp                  = 3;
            break;

         case 8:
            player.fireDelay           = 2;
            player.ammo           = 6;
            player.canShoot  = true;
            bulletSpeed   = 7;
            player.hp           = 3;
            break;

         default:
            break;
      }

      // Ships that cannot shoot get no bullet list here; both bullet update methods skip a null
      // list.
      if (player.canShoot)
         player.bullets = new Vector(5,5);

      if (player.type == 2)
      {
         CharacterSprite obj = null;
         if (player.bodySprite.getAnimator() == null)
            player.bodySprite.setAnimator(bodyAnimator);

         obj = player.bodySprite;
         obj.setAction(0);
         obj.setFrame(0);
         obj.setX(player.bounds.x);
         obj.setY(player.bounds.y);
         if (Game.shipType == 0)
         {
            digitFont.setAction(0);
            digitFont.setFrame(1);
            bottomOverlay.setAction(0);
            bottomOverlay.setFrame(1);
            // digitFont sits left of the ship and bottomOverlay to its right.
            digitFont.setX((player.bounds.x - sideFrames[0].width));
            // Subtraction binds tighter than the shift, so the side sprite is centred vertically
            // on the ship, e.g. ship height 40 and side height 20 give +10.
            digitFont.setY((player.bounds.y + (player.bounds.height - sideFrames[0].height >> 1)));
            bottomOverlay.setX((player.bounds.x + player.bounds.width));
            bottomOverlay.setY((player.bounds.y + (player.bounds.height - sideFrames[0].height >> 1)));
         }
      }
   }

   /**
    * Fires one bullet while ammo remains and no shot is loaded yet; once
    * the ammo is used up, shooting is switched off.
    * For ship body type 2 the bullet leaves from the cannon matching the
    * current body animation.
    */
   public void fireBullet()
   {
      // Spends one round per call while loaded is false; while loaded stays true, nothing is
      // fired. With no ammo left, shooting is switched off and loaded is cleared.
      if (player.ammo > 0)
      {
         if (!loaded)
         {
            shotsFired++;
            player.ammo--;
            loaded = true;
            if (player.type == 2)
            {
               Bullet bullet = new Bullet();
               bullet.bounds.width = bgImage.getWidth();
               bullet.bounds.height = bgImage.getHeight();
               // The cast to byte holds the speeds used here (7 to 11).
               bullet.speed = (byte)bulletSpeed;

               // Body actions 0, 1 and 2 switch to their firing actions 3, 4 and 5. Each fires
               // from its own cannon offset: 16, 12 and 15 px.
               if (player.bodySprite.getAction() == 0)
               {
                  player.bodySprite.setAction(3);
                  player.bodySprite.setFrame(0);
                  bullet.bounds.y  = player.bounds.y - bullet.bounds.height;
                  bullet.bounds.x  = player.bounds.x + 16
                                 + (bgImage.getWidth() >> 1);
               }
               else if (player.bodySprite.getAction() == 1)
               {
                  player.bodySprite.setAction(4);
                  player.bodySprite.setFrame(0);
                  bullet.bounds.x  = player.bounds.x + 12
                                 + (bgImage.getWidth() >> 1);
                  bullet.bounds.y  = player.bounds.y - bullet.bounds.height;
               }
               else if (player.bodySprite.getAction() == 2)
               {
                  player.bodySprite.setAction(5);
                  player.bodySprite.setFrame(0);
                  bullet.bounds.x  = player.bounds.x + 15
                                 + (bgImage.getWidth() >> 1);
                  bullet.bounds.y = player.bounds.y - bullet.bounds.height;
               }

               player.bullets.addElement(bullet);
               return;
            }
            Bullet bullet = new Bullet();
            bullet.bounds.width = bgImage.getWidth();
            bullet.bounds.height = bgImage.getHeight();
            // E.g. ship x 100 and width 40, icon 16 and bullet 4 wide give 100 + 20 + 6 = 126.
            bullet.bounds.x  = player.bounds.x + (player.bounds.width >> 1)
                           + ((iconImage.getWidth() - bgImage.getWidth()) >> 1); // center in ship
            // Starts the bullet above the icon with a 5 px gap.
            bullet.bounds.y  = player.bounds.y - iconImage.getHeight() - bullet.bounds.height - 5;
            bullet.speed = (byte)bulletSpeed;
            player.bullets.addElement(bullet);
            return;
         }
      }
      else
      {
         player.canShoot = false;
         loaded = false;
      }
   }

   /**
    * Moves the player's bullets up and tests them against a probe point
    * offset from each active enemy's position. Bullets that leave the top
    * of the screen are removed.
    */
   public void updateBulletsAgainstProbe()
   {
      if (player.bullets != null) 
      {
         // Walks backwards so that removeElementAt(i) shifts only elements already visited.
         for (int i = player.bullets.size() - 1; i >= 0; i--) 
         {
            Bullet b = (Bullet)player.bullets.elementAt(i);
            // The bullet moves before the hit test, so a hit is tested at its new position.
            b.bounds.y -= b.speed;

            // A bullet whose top has passed y = 0 is dropped without testing hits.
            if (b.bounds.y >= 0) 
            {
               for (int j = enemies.length - 1; j >= 0; j--) 
               {
                  // Only active enemies in state 0 can be hit. A non-lethal hit sets state 1 and a
                  // kill sets state 2, and both are skipped from then on.
                  if (!enemies[j].active 
                      || enemies[j].state != 0)
                     continue;

                  // Hits are tested against the shared probeRect moved 50 px right and 46 px down
                  // from the enemy, not against the enemy's own bounds.
                  probeRect.x = (enemies[j].bounds.x + 50);
                  probeRect.y = enemies[j].bounds.y + 46;

                  if (overlaps(b.bounds, probeRect))
                  {
                     player.bullets.removeElementAt(i);
                     enemies[j].hp--;
                     if (enemies[j].hp <= 0) 
                     {
                        // Zero or fewer hit points marks the enemy destroyed. It stops moving and
                        // its kill is counted by type.
                        enemies[j].deathState = 2;

                        recordKill(enemies[j].type);

                        enemies[j].state = 2;
                        enemies[j].speedX = 0;
                        enemies[j].speedY = 0;

                        // Set up the enemy's death/destroy animation.
                        CharacterSprite eb = null;

                        Object oa = enemies[j].effectSprite.getAnimator();

                        // setAnimator is called only when the effect sprite holds a different
                        // animator.
                        if (oa == null || oa != explosionAnimator)
                           enemies[j].effectSprite.setAnimator(explosionAnimator);

                        eb = enemies[j].effectSprite;

                        eb.setAction(2);
                        eb.setFrame(0);
                        eb.setX(enemies[j].bounds.x);
                        eb.setY(enemies[j].bounds.y);
                        // Frame time is reset so the destroy animation starts from its first
                        // frame.
                        eb.setFrameTime(0);
                     } 
                     else
                     {
                        enemies[j].state = 1;
                     }
                  }
               }
            }
            else
            {
               player.bullets.removeElementAt(i);
            }
         }
      }
   }

   /**
    * Moves the player's bullets up and tests them against the bounds of
    * each active enemy. A hit removes the bullet and costs the enemy one
    * hit point; at zero the enemy starts its destroy animation.
    */
   public void updateBulletCollisions()
   {
      if (player.bullets != null) {
         for (int i = player.bullets.size() - 1; i >= 0; i--) {
            Bullet b = (Bullet)player.bullets.elementAt(i);
            b.bounds.y -= b.speed;

            if (b.bounds.y >= 0) 
            {
               for (int j = enemies.length - 1; j >= 0; j--) 
               {
                  if (!enemies[j].active 
                      || enemies[j].state != 0)
                     continue;

                  if (overlaps(b.bounds, enemies[j].bounds))
                  {
                     player.bullets.removeElementAt(i);
                     enemies[j].hp--;
                     if (enemies[j].hp <= 0) 
                     {
                        enemies[j].deathState = 2;

                        recordKill(enemies[j].type);

                        enemies[j].state = 2;
                        enemies[j].speedX = 0;
                        enemies[j].speedY = 0;

                        // Set up the enemy's death/destroy animation.
                        CharacterSprite eb = null;

                        Object oa = enemies[j].effectSprite.getAnimator();

                        // Types 1 and 10 blow up with explosionAnimator and all others with
                        // bulletAnimator. Type 10 uses action 1, the rest action 0.
                        if (enemies[j].type == 1
                            || enemies[j].type == 10) 
                        {
                           if (oa == null || oa != explosionAnimator)
                              enemies[j].effectSprite.setAnimator(explosionAnimator);
                        } 
                        else 
                        {
                           if (oa == null || oa != bulletAnimator)
                              enemies[j].effectSprite.setAnimator(bulletAnimator);
                        }

                        eb = enemies[j].effectSprite;
                        if (enemies[j].type == 10)
                        {
                           eb.setAction(1);
                        }
                        else
                        {
                           eb.setAction(0);
                        }
                        eb.setFrame(0);
                        eb.setX(enemies[j].bounds.x);
                        eb.setY(enemies[j].bounds.y);
                        eb.setFrameTime(0);
                     } 
                     else
                     {
                        enemies[j].state = 1;
                     }
                  }
               }
            }
            else
            {
               player.bullets.removeElementAt(i);
            }
         }
      }
   }

   /**
    * Updates the kill counters for the type of a destroyed enemy.
    */
   public void recordKill(byte type)
   {
      switch (type)
      {
         case 0:
         case 6:
         case 7:
            hitCount++;
            return;
         case 1:
            damageCount++;
            return;
         case 2:
            typeTwoKills++;
            cycles++;
            return;
         case 3:
            coinCount++;
            cycles++;
            return;
         case 4:
            comboTimer++;
            cycles++;
            return;
         case 5:
            gemCount++;
            cycles++;
            return;
         case 8:
            cycles++;
            crownCount++;
            return;
         default:
            return;
      }
   }

   /**
    * Updates hitCount for types 0, 6 and 7 and damageCount for type 1.
    */
   public void recordShot(byte type)
   {
      switch (type)
      {
         case 0:
         case 6:
         case 7:
            hitCount++;
            return;
         case 1:
            damageCount++;
            break;
         default:
            break;
      }
   }

   /**
    * Configures movement, speed, hit points and fire delay of enemies[slot]
    * for the given enemy type in the current chapter.
    */
   public void configureEnemy(int type, int slot)
   {
      switch (Game.chapter)
      {
      case 0:
      {
         switch (type)
         {
            case 0:
            case 6:
               enemies[slot].moveType    = 3;
               enemies[slot].speedY    = randomRange(3, 4);
               enemies[slot].speedX    = 0;
               enemies[slot].hp    = 1;
               enemies[slot].fireDelay    = 1;
               break;

            case 4:
               enemies[slot].moveType    = 1;
               enemies[slot].speedY    = randomRange(3, 4);
               enemies[slot].speedX    = 2;
               enemies[slot].hp    = 1;
               enemies[slot].fireDelay    = 1;
               enemies[slot].behavior    = 1;
               break;

            case 7:
               enemies[slot].moveType    = 1;
               enemies[slot].speedY    = randomRange(3, 4);
               enemies[slot].speedX    = 0;
               enemies[slot].hp    = 1;
               enemies[slot].fireDelay    = 1;
               break;

            default:
               break;
         }
         break;
      }

      case 1:
      {
         switch (type)
         {
            case 0:
            case 7:
               enemies[slot].moveType    = 3;
               enemies[slot].speedY    = randomRange(3, 4);
               enemies[slot].speedX    = 0;
               enemies[slot].hp    = 1;
               enemies[slot].fireDelay    = 1;
               break;

            case 1:
               enemies[slot].moveType    = 3;
               enemies[slot].speedY    = 3;
               enemies[slot].speedX    = 0;
               enemies[slot].hp    = 2;
               enemies[slot].fireDelay    = 2;
               break;

            case 4:
               enemies[slot].moveType    = 1;
               enemies[slot].speedY    = randomRange(3, 4);
               enemies[slot].speedX    = 2;
               enemies[slot].hp    = 1;
               enemies[slot].fireDelay    = 1;
               enemies[slot].behavior    = 1;
               break;

            case 5:
               enemies[slot].moveType    = 3;
               enemies[slot].speedY    = randomRange(3, 4);
               enemies[slot].speedX    = 0;
               enemies[slot].hp    = 1;
               enemies[slot].fireDelay    = 1;
               enemies[slot].canShoot    = true;
               // Each configuration gets a new bullet list, dropping any bullets left from the
               // slot's previous enemy.
               enemies[slot].bullets    = new Vector(5, 5);
               enemies[slot].ammo    = 15;
               enemies[slot].behavior   = 2;
               break;

            case 6:
               enemies[slot].moveType    = 1;
               enemies[slot].speedY    = randomRange(3, 4);
               enemies[slot].speedX    = 0;
               enemies[slot].hp    = 1;
               enemies[slot].fireDelay    = 1;
               break;

            default:
               break;
         }
         break;
      }

      case 2:
      {
         switch (type)
         {
            case 1:
               enemies[slot].moveType    = 3;
               enemies[slot].speedY    = 3;
               enemies[slot].speedX    = 0;
               enemies[slot].hp    = 2;
               enemies[slot].fireDelay    = 2;
               break;

            case 3:
            {
               // Movement 1 to 3 is picked at random. Only movement 3 drops straight down with
               // speedX 0; the others move sideways at 2.
               int moveType = randomRange(1, 3);
               enemies[slot].moveType = (byte)moveType;
               enemies[slot].speedY = randomRange(3, 4);
               enemies[slot].speedX = 0;
               if (enemies[slot].moveType != 3)
                  enemies[slot].speedX = 2;
               else
                  enemies[slot].speedX = 0;
               enemies[slot].fireDelay    = 1;
               enemies[slot].hp    = 1;
               break;
            }

            case 4:
            {
               int moveType = randomRange(1, 3);
               enemies[slot].moveType  = (byte)moveType;
               enemies[slot].speedY  = randomRange(3, 4);
               enemies[slot].speedX  = 2;
               enemies[slot].hp  = 1;
               enemies[slot].fireDelay  = 1;
               break;
            }

            case 5:
               enemies[slot].moveType    = 1;
               enemies[slot].speedY    = randomRange(3, 4);
               enemies[slot].speedX    = 0;
               enemies[slot].hp    = 1;
               enemies[slot].fireDelay    = 1;
               enemies[slot].canShoot    = true;
               enemies[slot].bullets    = new Vector(5, 5);
               enemies[slot].ammo    = 15;
               break;

            default:
               break;
         }
         break;
      }

      default:
         break;
      }
   }

   /**
    * Activates every inactive enemy: picks a random type from the current
    * chapter's pool, takes a random free column, places the enemy above the
    * screen and configures it.
    */
   public void spawnEnemies()
   {
      // With no free column left, nothing is spawned this call.
      if (!freeSlots.isEmpty())
      {
         for (int i = 0; i < enemies.length; i++)
         {
            if (!enemies[i].active)
            {
               enemies[i].active = true;
               enemies[i].state = 0;

               switch (Game.chapter)
               {
                  case 0:
                  {
                     // Types are picked from this chapter's pool, so a type missing here never
                     // appears in chapter 0.
                     byte[] pool = {0, 6, 4, 7};
                     enemies[i].type = pool[randomRange(0, pool.length - 1)];
                     break;
                  }
                  case 1:
                  {
                     byte[] pool = {0, 4, 1, 6, 7, 5};
                     enemies[i].type = pool[randomRange(0, pool.length - 1)];
                     break;
                  }
                  case 2:
                  {
                     // 4 and 5 each appear twice in this pool, so they take two of its six entries
                     // each.
                     byte[] pool = {4, 1, 5, 4, 5, 3};
                     enemies[i].type = pool[randomRange(0, pool.length - 1)];
                     break;
                  }

                  default:
                     break;
               }

               // Pick a random column from the free slots
               int slotIdx = randomRange(0, freeSlots.size() - 1);
               // Column numbers run 1 to 4, hence column - 1 in the x formula. E.g. areaRect.x 10,
               // column width 50, column 3 and a 30 px enemy give 10 + 100 + (25 - 15) = 120.
               enemies[i].column = freeSlots.slotAt(slotIdx);
               // The column is taken out of the free list so the next spawn cannot pick it.
               freeSlots.removeSlot(slotIdx);

               // Centre in the column and place above the screen
               enemies[i].bounds.x = areaRect.x
                                  + ((enemies[i].column - 1) * areaRect.width)
                                  + ((areaRect.width >> 1) - (enemyWidths[enemies[i].type] >> 1));
               // Staggered starts keep enemies from entering together. With screenHeight 320,
               // slots 0, 1 and 2 start at -320, -480 and -640.
               enemies[i].bounds.y  = -(Game.screenHeight + (i*(Game.screenHeight>>1)));
               enemies[i].bounds.width  = enemyWidths[enemies[i].type];
               enemies[i].bounds.height = enemyHeights[enemies[i].type];

               // Runs after type and bounds are set, because it indexes enemies by slot and reads
               // the type.
               configureEnemy(enemies[i].type, i);

               // Set up the enemy body sprite.
               CharacterSprite c = null;
               // The default animator is set only when the body sprite has none, so a reused enemy
               // keeps its animator.
               if (enemies[i].bodySprite.getAnimator() == null)
                  enemies[i].bodySprite.setAnimator(defaultAnimator);

               c = enemies[i].bodySprite;
               c.setAction(enemies[i].type);
               c.setFrame(0);
               c.setX(enemies[i].bounds.x);
               c.setY(enemies[i].bounds.y);
               c.setFrameTime(0);
            }
         }
      }
   }
}
