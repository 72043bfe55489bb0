package unnamed;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public class GameScreen extends Screen {
    public int bulletWidth;
    public int bulletHeight;
    SpriteFrame[] bodyFrames;
    AnimationData bodyAnimator;
    SlotList freeSlots;
    Rect gridArea;
    AnimationData defaultAnimator;
    SpriteFrame[] buttonFrames;
    AnimationData bulletAnimator;
    SpriteFrame[] hudFramesB;
    AnimationData explosionAnimator;
    Image logoImage;
    Image bgImage;
    Image iconImage;
    Enemy[] enemies;
    public int[] enemyWidths;
    public int[] enemyHeights;
    SpriteFrame[] ballFrames;
    AnimationData ballImages;
    Image backgroundImage;
    Image pieceImageA;
    Image backgroundOverlay;
    Image hudImage;
    SpriteFrame[] arrowSprites;
    AnimationData digitImages;
    PathSprite digitFont;
    SpriteFrame[] letterFrames;
    AnimationData letterImages;
    PathSprite bottomOverlay;
    Image titleImage;
    Image digitImage;
    Image badgeIconA;
    Image badgeIconB;
    Image bottomBar;
    Image bottomBadge;
    Image effectImageC;
    Image effectImageD;
    Image centerIcon;


    // ───────────────────────────────────────────────
    // ENEMIES
    // ───────────────────────────────────────────────

    /**
     * Activates every idle enemy while free columns are left: picks a kind
     * from the current stage's pool, places it, sets up its movement and
     * binds its animation.
     */
    public void spawnEnemies2() {
        // No enemy is activated while the free-column list is empty, even kinds 9 and 10, which
        // never take a column.
        if (!freeSlots.isEmpty()) {
            for (int i = 0; i < enemies.length; i++) {
                if (!enemies[i].active) {
                    enemies[i].active = true;
                    // The slot is reused, so its frame counter must restart at zero for the new
                    // spawn.
                    enemies[i].frameCounter = 0;

                    // Pick a random kind based on current stage
                    switch (GameState.stage) {
                        // Stages outside 0 to 8 match no case, so kind keeps whatever value this
                        // slot had from its previous spawn.
                        case 0: {
                            // Each stage draws from its own pool of kinds, and no pool here
                            // contains 9 or 10.
                            byte source[] = {
                                0, 6, 7
                            };
                            // The pick is an index from 0 to length - 1 into the pool; with three
                            // entries it is 0, 1 or 2.
                            int r = randomRange(0, source.length - 1);
                            enemies[i].kind = source[r];
                            break;
                        }

                        case 1: {
                            byte source[] = {
                                0, 1, 6, 7
                            };
                            int r = randomRange(0, source.length - 1);
                            enemies[i].kind = source[r];
                            break;
                        }

                        case 2: {
                            byte source[] = {
                                4, 5
                            };
                            int r = randomRange(0, source.length - 1);
                            enemies[i].kind = source[r];
                            break;
                        }

                        case 3: {
                            byte source[] = {
                                0, 6, 7, 1, 5
                            };
                            int r = randomRange(0, source.length - 1);
                            enemies[i].kind = source[r];
                            break;
                        }

                        case 4: {
                            // Kind 5 appears three times among seven entries, so it has more
                            // entries to be drawn from than any other kind in this pool.
                            byte source[] = {
                                0, 5, 6, 5, 7, 5, 3
                            };
                            int r = randomRange(0, source.length - 1);
                            enemies[i].kind = source[r];
                            break;
                        }

                        // Stages 5, 6 and 8 share one pool.
                        case 5:
                        case 6:
                        case 8: {
                            byte source[] = {
                                1, 5, 3
                            };
                            int r = randomRange(0, source.length - 1);
                            enemies[i].kind = source[r];
                            break;
                        }

                        case 7: {
                            byte source[] = {
                                0, 6, 5, 1, 7, 5, 3
                            };
                            int r = randomRange(0, source.length - 1);
                            enemies[i].kind = source[r];
                            break;
                        }
                    }

                    // [B] Spawn position — kinds 10 and 9 are centred, all others pick a random free column
                    if (enemies[i].kind == 10) {
                        // [B1] Kind 10: centered horizontally, 1/8 from top
                        enemies[i].bounds.x = (GameState.screenWidth - enemyWidths[0]) >> 1;
                        // With a screen 240 wide, an enemy 60 wide and a screen 320 high, this
                        // gives x = 90 and y = 40.
                        enemies[i].bounds.y          = GameState.screenHeight >> 3;
                        enemies[i].bounds.width      = enemyWidths[0];
                        enemies[i].bounds.height     = enemyHeights[0];
                    } else if (enemies[i].kind == 9) {
                        // [B2] Kind 9: centered horizontally, flush at top
                        enemies[i].bounds.x = (GameState.screenWidth - enemyWidths[0]) >> 1;
                        // Kinds 9 and 10 are sized from entry 0 of the width and height tables,
                        // not from their own kind.
                        enemies[i].bounds.y          = 0;
                        enemies[i].bounds.width      = enemyWidths[0];
                        enemies[i].bounds.height     = enemyHeights[0];
                    } else {
                        // [B3] Other kinds: random free column, starting above the
                        //      screen and staggered by enemy index.
                        int slot = randomRange(0, freeSlots.size() - 1);
                        // The column is read and then removed from the free list, so two live
                        // enemies never share a column until it is returned.
                        enemies[i].column = freeSlots.takeAt(slot);
                        freeSlots.removeAt(slot);
                        // Columns are 1-based. With grid x 10, cell width 40, column 3 and an
                        // enemy 20 wide: 10 + 2 * 40 + (20 - 10) = 100, which centres the enemy in
                        // its cell.
                        enemies[i].bounds.x      = (gridArea.x + (enemies[i].column - 1) * gridArea.width) + (
                            (gridArea.width >> 1) - (
                                enemyWidths[enemies[i].kind] >> 1
                            )
                        );
                        // Each index starts half a screen further up. With a screen 320 high,
                        // index 0 starts at -320 and index 2 at -640, so enemies enter one after
                        // another.
                        enemies[i].bounds.y      = -(
                            GameState.screenHeight + (i * (GameState.screenHeight >> 1))
                        );
                        enemies[i].bounds.width  = enemyWidths[enemies[i].kind];
                        enemies[i].bounds.height = enemyHeights[enemies[i].kind];
                    }

                    // [C] Configure motion, fire pattern and speeds
                    configureEnemy2(enemies[i].kind, i);

                    // [D] Animation — bind animation data, set position, start at frame 0, flip mode 0
                    Object obj = null;
                    // An animation already bound to this slot is kept. The default is only set
                    // when none is bound.
                    if (enemies[i].animator.getAnimData() == null) {
                        enemies[i].animator.setAnimData(defaultAnimator);
                    }
                    Object obj2 = null;
                    if (enemies[i].kind != 10 && enemies[i].kind != 9) {
                        // Ordinary kinds use their kind number as the frame; kinds 9 and 10 use
                        // frame 0.
                        enemies[i].animator.setFrame(enemies[i].kind);
                    } else {
                        enemies[i].animator.setFrame(0);
                    }
                    enemies[i].animator.setKeyframe(0);
                    // The animator is positioned only after bounds are final, so it starts where
                    // the enemy was placed.
                    enemies[i].animator.setPosX(enemies[i].bounds.x);
                    enemies[i].animator.setPosY(enemies[i].bounds.y);
                    enemies[i].animator.setFlipMode(0);
                }
            }
        }
    }

    /**
     * Per-stage tables: sets motion, fire delay, fire pattern and speeds
     * of the enemy at enemyIndex according to its kind.
     */
    public void configureEnemy2(int kind, int enemyIndex) {
        // Kinds with no case for the current stage leave motion, fire delay, pattern, speeds,
        // variant and path as they were from this slot's previous spawn. Nothing is reset first.
        switch (GameState.stage) {
            case 0: {
                switch (kind) {
                    case 0:
                    case 6:
                    case 7:
                        enemies[enemyIndex].motion   = 3;
                        // The fire delay is drawn as 3 or 4 for each spawn.
                        enemies[enemyIndex].fireDelay   = randomRange(3, 4);
                        enemies[enemyIndex].pattern   = 0;
                        enemies[enemyIndex].speedX  = 1;
                        enemies[enemyIndex].speedY  = 1;
                        break;
                }
                return;
            }
            case 1: {
                switch (kind) {
                    case 0:
                    case 7:
                        enemies[enemyIndex].motion   = 3;
                        enemies[enemyIndex].fireDelay   = randomRange(3, 4);
                        enemies[enemyIndex].pattern   = 0;
                        enemies[enemyIndex].speedX  = 1;
                        enemies[enemyIndex].speedY  = 1;
                        return;
                    case 1:
                        // Kind 1 uses a fixed delay of 3 and double speed, 2, on both axes in
                        // every stage that lists it.
                        enemies[enemyIndex].motion=3; enemies[enemyIndex].fireDelay=3;
                        enemies[enemyIndex].pattern=0; enemies[enemyIndex].speedX=2; enemies[enemyIndex].speedY=2;
                        return;
                    case 6:
                        enemies[enemyIndex].motion   = 1;
                        enemies[enemyIndex].fireDelay   = randomRange(3, 4);
                        enemies[enemyIndex].pattern   = 2;
                        enemies[enemyIndex].speedX  = 1;
                        enemies[enemyIndex].speedY  = 1;
                        return;
                }
                return;
            }
            case 2: {
                switch (kind) {
                    case 4:
                        enemies[enemyIndex].motion = 1;
                        enemies[enemyIndex].fireDelay = randomRange(3, 4);
                        enemies[enemyIndex].pattern = 2;
                        enemies[enemyIndex].speedX = 1; enemies[enemyIndex].speedY = 1;
                        // Only kind 4 in stage 2 gets variant 3; the other variant assignments set
                        // 2.
                        enemies[enemyIndex].variant = 3;
                        return;
                    case 5:
                        enemies[enemyIndex].motion   = 3;
                        enemies[enemyIndex].fireDelay   = randomRange(3, 4);
                        enemies[enemyIndex].pattern   = 0;
                        enemies[enemyIndex].speedX  = 1;
                        enemies[enemyIndex].speedY  = 1;
                        // The path is created empty for each spawn, with room for 5 entries and
                        // growth of 5 at a time. Its length is set to 15 points.
                        enemies[enemyIndex].hasPath = true;
                        enemies[enemyIndex].path   = new Vector(5, 5);
                        enemies[enemyIndex].pathLength   = 15;
                        return;
                }
                return;
            }
            case 3: {
                switch (kind) {
                    case 0:
                    case 6:
                        enemies[enemyIndex].motion   = 3;
                        enemies[enemyIndex].fireDelay   = randomRange(3, 4);
                        enemies[enemyIndex].pattern   = 0;
                        enemies[enemyIndex].speedX  = 1;
                        enemies[enemyIndex].speedY  = 1;
                        return;
                    case 1:
                        enemies[enemyIndex].motion=3; enemies[enemyIndex].fireDelay=3;
                        enemies[enemyIndex].pattern=0; enemies[enemyIndex].speedX=2; enemies[enemyIndex].speedY=2;
                        return;
                    case 5:
                        enemies[enemyIndex].motion   = 1;
                        enemies[enemyIndex].fireDelay   = randomRange(3, 4);
                        enemies[enemyIndex].pattern   = 0;
                        enemies[enemyIndex].speedX  = 1;
                        enemies[enemyIndex].speedY  = 1;
                        enemies[enemyIndex].variant = 2;
                        enemies[enemyIndex].hasPath = true;
                        enemies[enemyIndex].path   = new Vector(5, 5);
                        enemies[enemyIndex].pathLength   = 15;
                        return;
                    case 7:
                        enemies[enemyIndex].motion   = 1;
                        enemies[enemyIndex].fireDelay   = randomRange(3, 4);
                        enemies[enemyIndex].pattern   = 2;
                        enemies[enemyIndex].speedX  = 1;
                        enemies[enemyIndex].speedY  = 1;
                        return;
                }
                return;
            }
            case 4: {
                switch (kind) {
                    case 0:
                    case 6:
                        enemies[enemyIndex].motion = 3;
                        enemies[enemyIndex].fireDelay = randomRange(3, 4);
                        enemies[enemyIndex].pattern = 0;
                        enemies[enemyIndex].speedX = 1;
                        enemies[enemyIndex].speedY = 1;
                        return;
                    case 3:        // random motion per spawn
                    {
                        // Motion is drawn from 1 to 3 for each spawn, and the pattern below
                        // follows from it.
                        int r = randomRange(1, 3);
                        enemies[enemyIndex].motion   = (byte) r;
                        enemies[enemyIndex].fireDelay   = randomRange(3, 4);
                        enemies[enemyIndex].pattern   = 0;
                        // The first pattern assignment is overwritten here: motion 3 gives pattern
                        // 0, and motion 1 or 2 gives pattern 2.
                        enemies[enemyIndex].pattern   = enemies[enemyIndex].motion != 3
                            ? 2 : 0;
                        enemies[enemyIndex].speedY  = 1;
                        enemies[enemyIndex].speedX  = 2;
                        return;
                    }
                    case 5:
                        enemies[enemyIndex].motion = 1;
                        enemies[enemyIndex].fireDelay = randomRange(3, 4);
                        enemies[enemyIndex].pattern = 0;
                        enemies[enemyIndex].speedX = 1;
                        enemies[enemyIndex].speedY = 1;
                        enemies[enemyIndex].variant = 2;
                        enemies[enemyIndex].hasPath = true;
                        enemies[enemyIndex].path   = new Vector(5, 5);
                        enemies[enemyIndex].pathLength   = 15;
                        return;
                    case 7:
                        enemies[enemyIndex].motion = 1;
                        enemies[enemyIndex].fireDelay = randomRange(3, 4);
                        enemies[enemyIndex].pattern = 0;
                        enemies[enemyIndex].speedX = 1;
                        enemies[enemyIndex].speedY = 1;
                        return;
                }
                return;
            }
            case 5:
            case 6: {
                switch (kind) {
                    case 1:
                        enemies[enemyIndex].motion=3; enemies[enemyIndex].fireDelay=3;
                        enemies[enemyIndex].pattern=0; enemies[enemyIndex].speedX=2; enemies[enemyIndex].speedY=2;
                        return;
                    case 3:        // random motion per spawn
                    {
                        int r = randomRange(1, 3);
                        enemies[enemyIndex].motion   = (byte) r;
                        enemies[enemyIndex].fireDelay   = randomRange(3, 4);
                        enemies[enemyIndex].pattern   = 0;
                        enemies[enemyIndex].pattern   = enemies[enemyIndex].motion != 3
                            ? 2 : 0;
                        enemies[enemyIndex].speedY  = 1;
                        enemies[enemyIndex].speedX  = 2;
                        return;
                    }
                    case 5:
                        enemies[enemyIndex].motion   = 1;
                        enemies[enemyIndex].fireDelay   = randomRange(3, 4);
                        enemies[enemyIndex].pattern   = 0;
                        enemies[enemyIndex].speedX  = 1;
                        enemies[enemyIndex].speedY  = 1;
                        enemies[enemyIndex].variant = 2;
                        enemies[enemyIndex].hasPath = true;
                        enemies[enemyIndex].path   = new Vector(5, 5);
                        enemies[enemyIndex].pathLength   = 15;
                        return;
                }
                return;
            }
            case 7: {
                switch (kind) {
                    case 0:
                        enemies[enemyIndex].motion = 3;
                        enemies[enemyIndex].fireDelay = randomRange(3, 4);
                        enemies[enemyIndex].pattern = 0;
                        enemies[enemyIndex].speedX = 1;
                        enemies[enemyIndex].speedY = 1;
                        return;
                    case 1:
                        enemies[enemyIndex].motion=3; enemies[enemyIndex].fireDelay=3;
                        enemies[enemyIndex].pattern=0; enemies[enemyIndex].speedX=2; enemies[enemyIndex].speedY=2;
                        return;
                    case 3:
                        // Motion is fixed at 1 here, so the test below always gives pattern 2.
                        enemies[enemyIndex].motion = 1;
                        enemies[enemyIndex].fireDelay = randomRange(3, 4);
                        enemies[enemyIndex].pattern = 0;
                        enemies[enemyIndex].pattern   = enemies[enemyIndex].motion != 3
                            ? 2 : 0;
                        enemies[enemyIndex].speedY  = 1;
                        enemies[enemyIndex].speedX  = 2;
                        return;
                    case 5:
                        enemies[enemyIndex].motion   = 1;
                        enemies[enemyIndex].fireDelay   = randomRange(3, 4);
                        enemies[enemyIndex].pattern   = 0;
                        enemies[enemyIndex].speedX  = 1;
                        enemies[enemyIndex].speedY  = 1;
                        enemies[enemyIndex].variant = 2;
                        enemies[enemyIndex].hasPath = true;
                        enemies[enemyIndex].path   = new Vector(5, 5);
                        enemies[enemyIndex].pathLength   = 15;
                        return;
                    case 6:
                    case 7:
                        enemies[enemyIndex].motion   = 1;
                        enemies[enemyIndex].fireDelay   = randomRange(3, 4);
                        enemies[enemyIndex].pattern   = 0;
                        enemies[enemyIndex].speedX  = 1;
                        enemies[enemyIndex].speedY  = 1;
                        return;
                }
                return;
            }
            case 8: {
                switch (kind) {
                    case 1:
                        enemies[enemyIndex].motion=3; enemies[enemyIndex].fireDelay=3;
                        enemies[enemyIndex].pattern=0; enemies[enemyIndex].speedX=2; enemies[enemyIndex].speedY=2;
                        return;
                    case 3:
                        enemies[enemyIndex].motion = 1;
                        enemies[enemyIndex].fireDelay = randomRange(3, 4);
                        enemies[enemyIndex].pattern = 0;
                        enemies[enemyIndex].pattern   = enemies[enemyIndex].motion != 3
                            ? 2 : 0;
                        enemies[enemyIndex].speedY  = 1;
                        enemies[enemyIndex].speedX  = 2;
                        return;
                    case 5:
                        enemies[enemyIndex].motion   = 1;
                        enemies[enemyIndex].fireDelay   = randomRange(3, 4);
                        enemies[enemyIndex].pattern   = 0;
                        enemies[enemyIndex].speedX  = 1;
                        enemies[enemyIndex].speedY  = 1;
                        enemies[enemyIndex].variant = 2;
                        enemies[enemyIndex].hasPath = true;
                        enemies[enemyIndex].path   = new Vector(5, 5);
                        enemies[enemyIndex].pathLength   = 15;
                        return;
                }
                return;
            }
            default: {
                switch (kind) {
                    case 0:
                    case 6:
                    case 7:
                        enemies[enemyIndex].motion = 3;
                        // Stages past 8 use wider fire delays, from 3 to 5, and double horizontal
                        // speed. They never set speedY, so it keeps its previous value.
                        enemies[enemyIndex].fireDelay = randomRange(3, 5);
                        enemies[enemyIndex].pattern = 0;
                        enemies[enemyIndex].speedX = 2;
                        return;
                    case 1:
                        enemies[enemyIndex].motion=3; enemies[enemyIndex].fireDelay=3;
                        enemies[enemyIndex].pattern=0; enemies[enemyIndex].speedX=4;
                        return;
                    case 2:
                    {
                        int r = randomRange(1, 3);
                        enemies[enemyIndex].motion   = (byte) r;
                        // Kind 2 exists only in this table and fires slowest, with a delay of 5 to
                        // 7.
                        enemies[enemyIndex].fireDelay   = randomRange(5, 7);
                        enemies[enemyIndex].pattern   = enemies[enemyIndex].motion != 3
                            ? 2
                            : 0;
                        enemies[enemyIndex].speedX  = 2;
                        return;
                    }
                    case 3:
                    {
                        int r = randomRange(1, 3);
                        enemies[enemyIndex].motion   = (byte) r;
                        enemies[enemyIndex].fireDelay   = randomRange(3, 5);
                        enemies[enemyIndex].pattern   = 0;
                        enemies[enemyIndex].pattern   = enemies[enemyIndex].motion != 3
                            ? 2 : 0;
                        enemies[enemyIndex].speedX  = 2;
                        return;
                    }
                    case 4:
                        enemies[enemyIndex].motion = 3;
                        enemies[enemyIndex].fireDelay = randomRange(3, 5);
                        enemies[enemyIndex].pattern = 0;
                        enemies[enemyIndex].speedX = 2;
                        return;
                    case 5:
                    {
                        int r = randomRange(1, 3);
                        enemies[enemyIndex].motion   = (byte) r;
                        enemies[enemyIndex].fireDelay   = randomRange(3, 5);
                        enemies[enemyIndex].pattern   = 0;
                        enemies[enemyIndex].pattern   = enemies[enemyIndex].motion != 3
                            ? 2
                            : 0;
                        enemies[enemyIndex].speedX  = 2;
                        enemies[enemyIndex].hasPath = true;
                        enemies[enemyIndex].path   = new Vector(5, 5);
                        enemies[enemyIndex].pathLength   = 15;
                        return;
                    }
                }
                return;
            }
        }
    }

    // ───────────────────────────────────────────────
    // ASSET LOADING
    // ───────────────────────────────────────────────

    public void loadMenuAssets()
    {
            // Every field is null-checked, so repeated calls only load what is missing. Frames are
            // loaded before their animation so that setFrames receives them.
            if(arrowSprites==null)
                    arrowSprites = Assets.loadFrames(29698);
            if(digitImages==null)
            {
                    digitImages = Assets.loadAnimation(29696);
                    digitImages.setFrames(arrowSprites);
            }
            if(digitFont==null)
            {
                    // A sprite is built once and bound to the animation data current at that time.
                    digitFont = new PathSprite();
                    digitFont.setAnimData(digitImages);
                    digitFont.setFrame(0);
                    digitFont.setKeyframe(0);
            }
            if(letterFrames==null)
                    letterFrames = Assets.loadFrames(29699);
            if(letterImages==null)
            {
                    letterImages = Assets.loadAnimation(29697);
                    letterImages.setFrames(letterFrames);
            }
            if(bottomOverlay==null)
            {
                    bottomOverlay = new PathSprite();
                    bottomOverlay.setAnimData(letterImages);
                    bottomOverlay.setFrame(0);
                    bottomOverlay.setKeyframe(0);
            }
    }

    /**
     * Only the frame and animation fields are cleared. digitFont and bottomOverlay stay set, so
     * the next load reuses them without binding them again.
     */
    public void unloadMenuAssets()
    {
            if(arrowSprites!=null)
            {
                    arrowSprites = null;
            }
            if(digitImages!=null)
            {
                    digitImages = null;
            }
            if(letterFrames!=null)
            {
                    letterFrames = null;
            }
            if(letterImages!=null)
            {
                    letterImages = null;
            }
    }

    /** Loads the enemy sprites and images for the given stage type (0-2). */
    public void loadStageAssets(byte stage)
    {
            // Stage types other than 0, 1 and 2 load nothing here but still reach finishLoading.
            switch(stage)
            {
                    case 0:
                            if(bgImage==null)      bgImage      = Assets.getImage(8200);
                            if(iconImage==null)    iconImage    = Assets.getImage(8201);
                            if(bodyFrames==null)   bodyFrames   = Assets.loadFrames(22528);
                            break;

                    case 1:
                            // bodyFrames is null-checked, so the frames of an earlier stage type
                            // remain unless unloadStageAssets runs before a different type is
                            // loaded.
                            if(bodyFrames==null) bodyFrames = Assets.loadFrames(17408);
                            if(bgImage==null)    bgImage    = Assets.getImage(8200);
                            if(iconImage==null)  iconImage  = Assets.getImage(8201);
                            break;

                    case 2:
                            if(bodyFrames==null) bodyFrames = Assets.loadFrames(25601);
                            // Only type 2 builds an animation over the body frames.
                            if(bodyAnimator==null) { bodyAnimator = Assets.loadAnimation(25600); bodyAnimator.setFrames(bodyFrames); }
                            if(bgImage==null) bgImage = Assets.getImage(8200);
                            break;
            }
            // This runs after every request so that the queued loads complete.
            Assets.finishLoading();
    }

    /** Frees per-stage enemy sprites and images. */
    public void unloadStageAssets()
    {
            // Clearing these lets the next loadStageAssets reload them for a different stage type.
            if(bodyFrames!=null)   bodyFrames   = null;
            if(bodyAnimator!=null) bodyAnimator = null;
            if(bgImage!=null)      bgImage      = null;
            if(iconImage!=null)    iconImage    = null;
    }

    /** Loads all in-game HUD and sprite assets; which images are loaded
     *  depends on the game mode and the stage.
     */
    public void loadGameAssets()
    {
            if(bottomBar==null)       bottomBar       = Assets.getImage(32770);
            if(bottomBadge==null)     bottomBadge     = Assets.getImage(32772);
            if(effectImageC==null)    effectImageC    = Assets.getImage(32769);
            if(effectImageD==null)    effectImageD    = Assets.getImage(32771);
            if(centerIcon==null)      centerIcon      = Assets.getImage(32773);
            if(titleImage==null)      titleImage      = Assets.getImage(8203);
            // The ball frames must be loaded before the animation that uses them.
            if(ballFrames==null)      ballFrames      = Assets.loadFrames(19457);
            if(ballImages==null) { ballImages = Assets.loadAnimation(19456); ballImages.setFrames(ballFrames); }

            if(buttonFrames==null)
            {
                    // The frames and their animation are loaded under a single check, so they are
                    // always present together.
                    buttonFrames   = Assets.loadFrames(12291);
                    bulletAnimator = Assets.loadAnimation(12289);
                    bulletAnimator.setFrames(buttonFrames);
            }
            if(hudFramesB==null)
            {
                    // Same pairing as above: the frames are loaded together with the animation
                    // built over them.
                    hudFramesB        = Assets.loadFrames(12290);
                    explosionAnimator = Assets.loadAnimation(12288);
                    explosionAnimator.setFrames(hudFramesB);
            }

            // Both branches load the same image.
            if(GameState.mode == 0)
            {
                    if(logoImage == null) logoImage = Assets.getImage(8193);
            }
            else
            {
                    if(logoImage==null) logoImage = Assets.getImage(8193);
            }
            // logoImage must be non-null here; its size is copied into the bullet dimensions on
            // every call.
            bulletWidth  = logoImage.getWidth();
            bulletHeight = logoImage.getHeight();

            if(backgroundImage==null) backgroundImage = Assets.getImage(8197);

            if(GameState.mode == 0)
            {
                    // In mode 0, the piece, digit and badge images are loaded only from stage 2
                    // on. Other modes always load the piece and digit images and never the badges.
                    if(GameState.stage > 1)
                    {
                            if(pieceImageA==null) pieceImageA = Assets.getImage(8195);
                            if(digitImage==null)  digitImage  = Assets.getImage(8196);
                            if(badgeIconA==null)  badgeIconA  = Assets.getImage(8198);
                            if(badgeIconB==null)  badgeIconB  = Assets.getImage(8194);
                    }
            }
            else
            {
                    if(pieceImageA==null) pieceImageA = Assets.getImage(8195);
                    if(digitImage==null)  digitImage  = Assets.getImage(8196);
            }

            if(backgroundOverlay==null) backgroundOverlay = Assets.getImage(8199);
            if(hudImage==null)          hudImage          = Assets.getImage(8202);

            // Menu assets are added only for mode 0, stage 0. They are loaded before finishLoading
            // so that they complete along with the rest.
            if(GameState.mode==0 && GameState.stage==0) loadMenuAssets();
            Assets.finishLoading();
    }

    /**
     * Frees the HUD/sprite assets loaded by {@link #loadGameAssets()}.
     */
    public void unloadGameAssets()
    {
            // The logo, bottom bar, badge, effect and centre images are not cleared here and stay
            // loaded between calls.
            if(titleImage!=null) titleImage = null;

            if(explosionAnimator!=null) bulletAnimator = null;
            // The array entries are cleared before the array is dropped, so any other holder of
            // the same array also loses those frames.
            if(buttonFrames!=null) { for(int i=0;i<buttonFrames.length;i++) buttonFrames[i]=null; buttonFrames=null; }
            if(explosionAnimator!=null) explosionAnimator = null;
            if(hudFramesB!=null)  { for(int i=0;i<hudFramesB.length;i++)  hudFramesB[i]=null;  hudFramesB=null;  }

            if(backgroundImage!=null) backgroundImage = null;
            if(pieceImageA!=null) pieceImageA = null;
            if(backgroundOverlay!=null) backgroundOverlay = null;
            if(digitImage!=null) digitImage = null;
            if(badgeIconA!=null) badgeIconA = null;
            if(badgeIconB!=null) badgeIconB = null;

            if(ballImages!=null) ballImages = null;
            if(ballFrames!=null)  { for(int i=0;i<ballFrames.length;i++) ballFrames[i]=null; ballFrames=null; }
    }

    /** Calls releaseResources() and then initResources(). */
    public void restart()
    {
            // Resources are released before they are set up again.
            releaseResources();
            initResources();
    }

}
