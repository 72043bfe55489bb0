package unnamed;

/**
 * This is the play screen with its menu board. It scrolls background tiles, two columns of pieces
 * and side items, resolves enemy hits, and switches board pages. board is static, so all instances
 * share it.
 */
public class GameScreen extends Screen {

    Assets assets;
    public static HudPanel board;

    /**
     * cameraX holds the board page now shown and cameraY the one before it.
     */
    int cameraX;
    int cameraY;

    /**
     * The refill in removeEnemy keeps each higher index stacked directly above the one below it.
     */
    ResourceHandle[] bgTiles;
    int bgCount;
    int enemyWidth;
    int enemyHeight;
    Sprite[] altImages;
    int laneCount;

    ResourceHolder[] effects;
    int effectCount;
    int[] columnWidths;
    int[] pieceHeights;

    Enemy player;

    Animator bulletAnimator;
    Animator explosionAnimator;

    byte mode;
    int baseY;

    Enemy[] enemies;
    int spawnInterval;
    /**
     * This counts cursors placed and is compared with baseY / spawnInterval when pieces recycle.
     */
    int spawnCount;
    Boss cursor;
    int capsuleCount;
    Boss[] leftItems;
    Boss[] rightItems;

    SlotList leftPool;
    SlotList panelB;

    int bonusCount2;

    int dropDelay;
    int cycles;
    public static int frameCount;

    /**
     * Most levels finish once baseY is strictly greater than their distance. Level 2 finishes when
     * bonusCount2 reaches 9 and level 6 after 15 cycles. Levels outside 0..8 never finish here.
     * applyState() runs once after the checks, whenever state is 13.
     */
    public void checkWinCondition() {
        switch (GameState.level) {
            case 0:
                if (this.baseY > 7500) {
                    GameState.state = 13;
                    finishLevel();
                    storeResult();
                }
                break;
            case 1:
                if (this.baseY > 10000) {
                    GameState.state = 13;
                    finishLevel();
                    storeResult();
                }
                break;
            case 2:
                if (bonusCount2 >= 9) {
                    GameState.state = 13;
                    finishLevel();
                    storeResult();
                }
                break;
            case 3:
                if (this.baseY > 12500) {
                    GameState.state = 13;
                    finishLevel();
                    storeResult();
                }
                break;
            case 4:
                if (this.baseY > 12500) {
                    GameState.state = 13;
                    finishLevel();
                    storeResult();
                }
                break;
            case 5:
                if (this.baseY > 12500) {
                    GameState.state = 13;
                    finishLevel();
                    storeResult();
                }
                break;
            case 6:
                if (cycles >= 15) {
                    GameState.state = 13;
                    finishLevel();
                    storeResult();
                }
                break;
            case 7:
                if (this.baseY > 12500) {
                    GameState.state = 13;
                    finishLevel();
                    storeResult();
                }
                break;
            case 8:
                if (this.baseY > 15000) {
                    GameState.state = 13;
                    finishLevel();
                    storeResult();
                }
                break;
        }
        if (GameState.state == 13) {
            applyState();
        }
    }

    /**
     * This checks every active, solid enemy not in state 2 against the player. A touch damages the
     * player and kills that enemy with deathCause 1, so each enemy hits at most once. Several
     * enemies may hit in one frame, and dropDelay counts every hit.
     */
    public void handleBallCatches() {
        for (int j = this.enemies.length - 1; j >= 0; j--) {

            if (this.enemies[j].active && this.enemies[j].state != 2 && this.enemies[j].solid && overlaps(this.player.bounds, this.enemies[j].bounds)) {
                this.dropDelay++;

                // the shield absorbs the hit first, the rest goes to health
                if (this.player.shield > 0) {
                    this.player.shield -= this.enemies[j].shield;
                    // The overflow past zero carries into health. A shield of 3 hit by 5 becomes
                    // -2, so health drops by 2. The shield stays negative, so later hits go
                    // straight to health.
                    if (this.player.shield < 0) {
                        this.player.health += this.player.shield;
                    }
                } else {
                    this.player.health -= this.enemies[j].shield;
                }

                // At zero health or below, the player enters state 2 and its effect is pinned at
                // its last position with no speed. Otherwise it takes state 1 with frame 2.
                if (this.player.health <= 0) {
                    this.player.state = 2;
                    this.player.frame = 0;
                    this.player.speed = 0;
                    this.player.effect.setX(this.player.bounds.x);
                    this.player.effect.setY(this.player.bounds.y);
                    this.player.effect.setSpeedX(0);
                    this.player.effect.setSpeedY(0);
                    this.player.effect.setFrame(0);
                } else {
                    this.player.state = 1;
                    this.player.frame = 2;
                }

                this.enemies[j].deathCause = 1;
                recordKill(this.enemies[j].kind);
                this.enemies[j].state = 2;
                this.enemies[j].health = 0;
                this.enemies[j].speed = 0;
                this.enemies[j].frame = 0;
                Object node = null;
                // Kind 1 dies with the explosion animation and every other kind with the bullet
                // one. The animation is swapped only when it differs, and setFrame(0) restarts it
                // either way.
                Animator node2 = this.enemies[j].effect.getAnimation();
                if (this.enemies[j].kind == 1) {
                    if (node2 == null || node2 != this.explosionAnimator) {
                        this.enemies[j].effect.setAnimation(this.explosionAnimator);
                    }
                } else if (node2 == null || node2 != this.bulletAnimator) {
                    this.enemies[j].effect.setAnimation(this.bulletAnimator);
                }
                node = null;
                this.enemies[j].effect.setSpeedX(0);
                this.enemies[j].effect.setSpeedY(0);
                this.enemies[j].effect.setX(this.enemies[j].bounds.x);
                this.enemies[j].effect.setY(this.enemies[j].bounds.y);
                this.enemies[j].effect.setFrame(0);
            }

        }
    }

    /**
     * This separates enemy i from every other overlapping enemy not in state 2, turning one of the
     * pair around.
     */
    public void resolveBallClash(int i) {
        for (int j = this.enemies.length - 1; j >= 0; j--) {
            if (j == i || this.enemies[j].state == 2) {
                continue;
            }
            if (overlaps(this.enemies[i].bounds, this.enemies[j].bounds)) {
                // Each overlap costs both enemies 1 health, once per pair per call. A direction
                // outside 1..3 changes nothing in this switch, yet both enemies are still set to
                // state 1 or 2 below. Every change to bounds.x is copied into body.setX so the
                // drawn body stays on the hitbox.
                switch (this.enemies[i].direction) {
                    case 1:
                        if (this.enemies[j].direction == 2) {
                            // In a head-on meeting both enemies turn around. Only i is moved, to
                            // j's right edge, so the pair no longer overlaps; j keeps its x.
                            this.enemies[i].direction = 2;
                            this.enemies[i].bounds.x = this.enemies[j].bounds.x + this.enemies[j].bounds.width;
                            this.enemies[i].body.setX(this.enemies[i].bounds.x);
                            this.enemies[j].direction = 1;

                        } else if (this.enemies[j].direction == 1) {
                            // When both move with direction 1, the one with the larger x turns to
                            // 2 and is set against the other's right edge.
                            if (this.enemies[j].bounds.x < this.enemies[i].bounds.x) {
                                this.enemies[i].direction = 2;
                                this.enemies[i].bounds.x = this.enemies[j].bounds.x + this.enemies[j].bounds.width;
                                this.enemies[i].body.setX(this.enemies[i].bounds.x);

                            } else {
                                this.enemies[j].direction = 2;
                                this.enemies[j].bounds.x = this.enemies[i].bounds.x + this.enemies[i].bounds.width;
                                this.enemies[j].body.setX(this.enemies[j].bounds.x);
                            }
                        } else if (this.enemies[j].direction == 3) {
                            // If j moves with direction 3, i only turns when it lies right of j.
                            // Otherwise it keeps direction 1 and is set back to j's left edge.
                            if (this.enemies[j].bounds.x < this.enemies[i].bounds.x) {
                                this.enemies[i].direction = 2;
                                this.enemies[i].bounds.x = this.enemies[j].bounds.x + this.enemies[j].bounds.width;
                                this.enemies[i].body.setX(this.enemies[i].bounds.x);

                            } else {
                                this.enemies[i].bounds.x = this.enemies[j].bounds.x - this.enemies[i].bounds.width;
                                this.enemies[i].body.setX(this.enemies[i].bounds.x);
                            }
                        }
                        this.enemies[i].health--;
                        this.enemies[j].health--;
                        break;
                    case 2:
                        // This mirrors case 1: i turns to 1 at j's left edge and j turns to 2.
                        if (this.enemies[j].direction == 1) {
                            this.enemies[i].direction = 1;
                            this.enemies[i].bounds.x = this.enemies[j].bounds.x - this.enemies[i].bounds.width;
                            this.enemies[i].body.setX(this.enemies[i].bounds.x);
                            this.enemies[j].direction = 2;

                        } else if (this.enemies[j].direction == 3) {
                            // If j moves with direction 3 and i lies right of j, i keeps direction
                            // 2 at j's right edge. Otherwise i turns to 1 at j's left edge.
                            if (this.enemies[j].bounds.x < this.enemies[i].bounds.x) {
                                this.enemies[i].bounds.x = this.enemies[j].bounds.x + this.enemies[j].bounds.width;
                                this.enemies[i].body.setX(this.enemies[i].bounds.x);

                            } else {
                                this.enemies[i].direction = 1;
                                this.enemies[i].bounds.x = this.enemies[j].bounds.x - this.enemies[i].bounds.width;
                                this.enemies[i].body.setX(this.enemies[i].bounds.x);
                            }
                        } else if (this.enemies[j].direction == 2) {
                            // When both move with direction 2, the one with the smaller x turns to
                            // 1 and is set against the other's left edge.
                            if (this.enemies[j].bounds.x < this.enemies[i].bounds.x) {
                                this.enemies[j].direction = 1;
                                this.enemies[j].bounds.x = this.enemies[i].bounds.x - this.enemies[j].bounds.width;
                                this.enemies[j].body.setX(this.enemies[j].bounds.x);

                            } else {
                                this.enemies[i].direction = 1;
                                this.enemies[i].bounds.x = this.enemies[j].bounds.x - this.enemies[i].bounds.width;
                                this.enemies[i].body.setX(this.enemies[i].bounds.x);

                            }
                        }
                        this.enemies[i].health--;
                        this.enemies[j].health--;
                        break;
                    case 3:
                        // Direction 3 only takes health. Nothing here moves either enemy, so the
                        // pair can still overlap on the next call.
                        this.enemies[i].health--;
                        this.enemies[j].health--;
                        break;
                }

                // An enemy out of health dies with deathCause 3; a survivor is set to state 1.
                if (this.enemies[i].health <= 0) {
                    this.enemies[i].deathCause = 3;
                    this.enemies[i].state = 2;
                    this.enemies[i].speed = 0;
                    this.enemies[i].frame = 0;
                    Object node = null;
                    Animator node2 = this.enemies[i].effect.getAnimation();
                    if (this.enemies[i].kind == 1) {
                        if (node2 == null || node2 != this.explosionAnimator) {
                            this.enemies[i].effect.setAnimation(this.explosionAnimator);
                        }
                    } else if (node2 == null || node2 != this.bulletAnimator) {
                        this.enemies[i].effect.setAnimation(this.bulletAnimator);
                    }
                    node = null;
                    this.enemies[i].effect.setSpeedX(0);
                    this.enemies[i].effect.setSpeedY(0);
                    this.enemies[i].effect.setX(this.enemies[i].bounds.x);
                    this.enemies[i].effect.setY(this.enemies[i].bounds.y);
                    this.enemies[i].effect.setFrame(0);
                } else {
                    this.enemies[i].state = 1;
                }

                if (this.enemies[j].health <= 0) {
                    this.enemies[j].deathCause = 3;
                    this.enemies[j].state = 2;
                    this.enemies[j].speed = 0;
                    this.enemies[j].frame = 0;
                    Object node = null;
                    Animator node2 = this.enemies[j].effect.getAnimation();
                    if (this.enemies[j].kind == 1) {
                        if (node2 == null || node2 != this.explosionAnimator) {
                            this.enemies[j].effect.setAnimation(this.explosionAnimator);
                        }
                    } else if (node2 == null || node2 != this.bulletAnimator) {
                        this.enemies[j].effect.setAnimation(this.bulletAnimator);
                    }
                    node = null;
                    this.enemies[j].effect.setSpeedX(0);
                    this.enemies[j].effect.setSpeedY(0);
                    this.enemies[j].effect.setX(this.enemies[j].bounds.x);
                    this.enemies[j].effect.setY(this.enemies[j].bounds.y);
                    this.enemies[j].effect.setFrame(0);
                } else {
                    this.enemies[j].state = 1;
                }
            }
        }
    }

    /**
     * This moves the background tile column by delta. A tile is recycled once its top reaches
     * screenHeight. The loop runs from the highest index down because removeEnemy(i) shifts higher
     * entries into i. Those entries have already moved this frame, and the refill is placed
     * against a tile that has moved.
     */
    public void scrollEnemies(int delta) {
        for (int i = this.bgCount - 1; i >= 0; i--) {
            this.bgTiles[i].bounds.y += delta;
            if (this.bgTiles[i].bounds.y >= GameState.screenHeight) {
                removeEnemy(i);
            }
        }

    }

    /**
     * This scrolls both piece columns and the side items by delta. The loop runs backwards for the
     * same reason as in scrollEnemies: a recycled piece is replaced by the next one, which has
     * already moved.
     */
    public void scrollPipes(int delta) {
        int j;
        for (j = this.effectCount - 1; j >= 0; j--) {
            this.effects[j].left.bounds.y += delta;

            // While the cursor is live in mode 0, its area follows the type 7 piece it took over.
            if (this.mode == 0 && this.cursor.active) {
                if (this.effects[j].left.type == 7) {
                    this.cursor.area.y = this.effects[j].left.bounds.y;
                }
            }

            if (this.effects[j].left.bounds.y >= GameState.screenHeight) {
                spawnTopPipe(j);
            }

            this.effects[j].right.bounds.y += delta;

            if (this.mode == 0 && this.cursor.active) {
                if (this.effects[j].right.type == 7) {
                    this.cursor.area.y = this.effects[j].right.bounds.y;
                }
            }

            if (this.effects[j].right.bounds.y > GameState.screenHeight) {
                spawnBottomPipe(j);
            }
        }

        // In mode 3 only the left items move, and nothing is released to leftPool. In the other
        // modes a right item moves only in an iteration where the left item at the same index is
        // active.
        if (mode == 3) {
            for (j = this.capsuleCount - 1; j >= 0; j--) {
                if (this.leftItems[j].active) {
                    this.leftItems[j].area.y += delta;
                    if (this.leftItems[j].area.y > GameState.screenHeight) {
                        this.leftItems[j].reset();
                        refillLeftColumn(j);
                    }
                }
            }
        } else {
            for (j = this.capsuleCount - 1; j >= 0; j--) {

                if (this.leftItems[j].active) {
                    this.leftItems[j].area.y += delta;

                    if (this.leftItems[j].area.y > GameState.screenHeight) {
                        // release runs before reset() so it receives the tag this item was given.
                        this.leftPool.release(this.leftItems[j].tag);
                        this.leftItems[j].reset();
                        refillLeftColumn(j);
                    }
                    if (this.rightItems[j].active) {
                        this.rightItems[j].area.y += delta;

                        if (this.rightItems[j].area.y > GameState.screenHeight) {
                            this.panelB.release(this.rightItems[j].tag);
                            this.rightItems[j].reset();
                            refillRightColumn(j);

                        }

                    }
                }
            }
        }

    }

    /**
     * This drops left piece i with the same shift-and-refill scheme as removeEnemy. The new last
     * piece keeps the former last piece's x and is stacked above it. Mode 3 always uses type 1
     * sized from altImages. Other non-zero modes draw randomRange(0, laneCount - 1). Mode 0 draws
     * randomRange(0, laneCount - 2) unless the cursor claims the slot as type 7. effectCount must
     * be at least 2.
     */
    public void spawnTopPipe(int i) {
        for (int j = i; j < this.effectCount - 1; j++) {
            this.effects[j].left.type = this.effects[j + 1].left.type;
            this.effects[j].left.bounds.x = this.effects[j + 1].left.bounds.x;
            this.effects[j].left.bounds.y = this.effects[j + 1].left.bounds.y;
            this.effects[j].left.bounds.width = this.effects[j + 1].left.bounds.width;
            this.effects[j].left.bounds.height = this.effects[j + 1].left.bounds.height;
        }

        if (this.mode == 3) {
            int type2 = 1;
            this.effects[this.effectCount - 1].left.type = 1;
            this.effects[this.effectCount - 1].left.bounds.x = this.effects[this.effectCount - 2].left.bounds.x;
            this.effects[this.effectCount - 1].left.bounds.width = this.altImages[type2].width;
            this.effects[this.effectCount - 1].left.bounds.height = this.altImages[type2].height;
            this.effects[this.effectCount - 1].left.bounds.y = this.effects[this.effectCount - 2].left.bounds.y - this.effects[this.effectCount - 1].left.bounds.height;
        } else if (this.mode != 0) {
            int type2 = randomRange(0, this.laneCount - 1);
            this.effects[this.effectCount - 1].left.type = type2;
            this.effects[this.effectCount - 1].left.bounds.x = this.effects[this.effectCount - 2].left.bounds.x;
            this.effects[this.effectCount - 1].left.bounds.width = this.columnWidths[type2];
            this.effects[this.effectCount - 1].left.bounds.height = this.pieceHeights[type2];
            this.effects[this.effectCount - 1].left.bounds.y = this.effects[this.effectCount - 2].left.bounds.y - this.pieceHeights[type2];
        } else {
            int type2 = randomRange(0, this.laneCount - 2);
            boolean replaced = false;
            // once enough distance is covered, the cursor may take the place of this piece
            if (!this.cursor.active && this.baseY / this.spawnInterval > this.spawnCount) {
                // spawnCount counts cursors already placed, and baseY / spawnInterval gives how
                // many are due by now. With spawnInterval 2500 and baseY 5200 the quotient is 2,
                // so with spawnCount 1 one more cursor is due. spawnInterval must not be 0 here,
                // or the division throws.
                this.spawnCount++;
                this.cursor.tag = (byte) randomRange(0, 1);
                if (this.cursor.tag == 0) {
                    replaced = true;
                    this.cursor.active = true;
                    type2 = 7;
                    this.effects[this.effectCount - 1].left.type = type2;
                    this.effects[this.effectCount - 1].left.bounds.x = this.effects[this.effectCount - 2].left.bounds.x;
                    this.effects[this.effectCount - 1].left.bounds.y = this.effects[this.effectCount - 2].left.bounds.y - this.pieceHeights[type2];
                    this.effects[this.effectCount - 1].left.bounds.width = this.columnWidths[type2];
                    this.effects[this.effectCount - 1].left.bounds.height = this.pieceHeights[type2];
                    this.cursor.area.x = this.effects[this.effectCount - 1].left.bounds.x;
                    this.cursor.area.y = this.effects[this.effectCount - 1].left.bounds.y;
                    this.cursor.area.width = this.columnWidths[type2];
                    this.cursor.area.height = this.pieceHeights[type2];
                } else {
                    // This undoes the increment above, so the debt stays open. The roll went the
                    // other way, and the next recycled piece in either column rolls again.
                    this.spawnCount--;
                    this.cursor.reset();
                }

            }

            if (!replaced) {
                this.effects[this.effectCount - 1].left.type = type2;
                this.effects[this.effectCount - 1].left.bounds.x = this.effects[this.effectCount - 2].left.bounds.x;
                this.effects[this.effectCount - 1].left.bounds.width = this.columnWidths[type2];
                this.effects[this.effectCount - 1].left.bounds.height = this.pieceHeights[type2];
                this.effects[this.effectCount - 1].left.bounds.y = this.effects[this.effectCount - 2].left.bounds.y - this.pieceHeights[type2];
            }
        }
    }

    /**
     * This is the right-column counterpart of spawnTopPipe. New pieces are aligned to the right
     * screen edge rather than copying the previous x; screenWidth 480 and width 64 give x 416.
     */
    public void spawnBottomPipe(int i) {
        for (int j = i; j < this.effectCount - 1; j++) {
            this.effects[j].right.type = this.effects[j + 1].right.type;
            this.effects[j].right.bounds.x = this.effects[j + 1].right.bounds.x;
            this.effects[j].right.bounds.y = this.effects[j + 1].right.bounds.y;
            this.effects[j].right.bounds.width = this.effects[j + 1].right.bounds.width;
            this.effects[j].right.bounds.height = this.effects[j + 1].right.bounds.height;
        }

        if (this.mode == 3) {
            int type2 = 1;
            this.effects[this.effectCount - 1].right.type = 1;
            this.effects[this.effectCount - 1].right.bounds.x = GameState.screenWidth - this.altImages[type2].width;
            this.effects[this.effectCount - 1].right.bounds.width = this.altImages[type2].width;
            this.effects[this.effectCount - 1].right.bounds.height = this.altImages[type2].height;
            this.effects[this.effectCount - 1].right.bounds.y = this.effects[this.effectCount - 2].right.bounds.y - this.altImages[type2].height;
        } else if (this.mode != 0) {
            int type2 = randomRange(0, this.laneCount - 1);
            this.effects[this.effectCount - 1].right.type = type2;
            this.effects[this.effectCount - 1].right.bounds.x = GameState.screenWidth - this.columnWidths[type2];
            this.effects[this.effectCount - 1].right.bounds.width = this.columnWidths[type2];
            this.effects[this.effectCount - 1].right.bounds.height = this.pieceHeights[type2];
            this.effects[this.effectCount - 1].right.bounds.y = this.effects[this.effectCount - 2].right.bounds.y - this.pieceHeights[type2];
        } else {
            int type2 = randomRange(0, this.laneCount - 2);
            boolean replaced = false;
            // once enough distance is covered, the cursor may take the place of this piece
            if (!this.cursor.active && this.baseY / this.spawnInterval > this.spawnCount) {
                this.spawnCount++;
                this.cursor.tag = (byte) randomRange(0, 1);
                // This is the same due check as in spawnTopPipe, but here only tag 1 claims the
                // piece. So a due cursor lands in the left column on tag 0 and in the right column
                // on tag 1, whichever column recycles first.
                if (this.cursor.tag == 1) {
                    replaced = true;
                    this.cursor.active = true;
                    type2 = 7;
                    this.effects[this.effectCount - 1].right.type = type2;
                    this.effects[this.effectCount - 1].right.bounds.x = GameState.screenWidth - this.columnWidths[type2];
                    this.effects[this.effectCount - 1].right.bounds.width = this.columnWidths[type2];
                    this.effects[this.effectCount - 1].right.bounds.height = this.pieceHeights[type2];
                    this.effects[this.effectCount - 1].right.bounds.y = this.effects[this.effectCount - 2].right.bounds.y - this.pieceHeights[type2];
                    this.cursor.area.x = this.effects[this.effectCount - 1].right.bounds.x;
                    this.cursor.area.y = this.effects[this.effectCount - 1].right.bounds.y;
                    this.cursor.area.width = this.columnWidths[type2];
                    this.cursor.area.height = this.pieceHeights[type2];
                } else {
                    this.spawnCount--;
                    this.cursor.reset();
                }
            }

            if (!replaced) {
                this.effects[this.effectCount - 1].right.type = type2;
                this.effects[this.effectCount - 1].right.bounds.x = GameState.screenWidth - this.columnWidths[type2];
                this.effects[this.effectCount - 1].right.bounds.width = this.columnWidths[type2];
                this.effects[this.effectCount - 1].right.bounds.height = this.pieceHeights[type2];
                this.effects[this.effectCount - 1].right.bounds.y = this.effects[this.effectCount - 2].right.bounds.y - this.pieceHeights[type2];
            }
        }
    }

    /**
     * This drops tile i by shifting every later tile down one slot, then reuses the last slot as a
     * fresh type 0 tile. It needs bgCount of at least 2.
     */
    public void removeEnemy(int i) {
        for (int j = i; j < this.bgCount - 1; j++) {
            this.bgTiles[j].type = this.bgTiles[j + 1].type;
            this.bgTiles[j].bounds.x = this.bgTiles[j + 1].bounds.x;
            this.bgTiles[j].bounds.y = this.bgTiles[j + 1].bounds.y;
            this.bgTiles[j].bounds.width = this.bgTiles[j + 1].bounds.width;
            this.bgTiles[j].bounds.height = this.bgTiles[j + 1].bounds.height;
        }
        this.bgTiles[this.bgCount - 1].type = 0;
        this.bgTiles[this.bgCount - 1].bounds.width = this.enemyWidth;
        this.bgTiles[this.bgCount - 1].bounds.height = this.enemyHeight;
        // This reads slot bgCount - 2, which after the shift holds the former last tile, so the
        // new tile sits directly on top of it. For example, a former last tile at y -300 with
        // enemyHeight 100 gives the new tile y -400.
        this.bgTiles[this.bgCount - 1].bounds.y = this.bgTiles[this.bgCount - 2].bounds.y - this.bgTiles[this.bgCount - 1].bounds.height;
        this.bgTiles[this.bgCount - 1].bounds.x = this.bgTiles[this.bgCount - 2].bounds.x;

    }

    /**
     * This switches the board to page mode. -1 means a fresh start: page 0, no previous page, and
     * the page state reset. Page numbers outside 0..3 update the page fields but build no buttons.
     */
    public void setMode(int mode, boolean reset) {

        if (mode == -1) {
            this.cameraY = 0;
            mode = 0;
            this.cameraX = 0;
            reset = true;
        }

        // The old page must move into cameraY before cameraX is overwritten.
        this.cameraY = this.cameraX;
        this.cameraX = mode;

        board.setBackground(7);
        board.setScrollOffset(0);

        if (reset) {
            board.pages[mode].reset();
        }

        board.setPadding(5);
        int itemCount;
        int[] labels;
        int[] remap;

        // Every branch sets buttonBar.count before createButtons() and then fills exactly that
        // many buttons with setButton, leaving buttonCount equal to it.
        switch (mode) {
            case 0:
                // Entry 2 is read from GameState.soundLabel on every build, so it shows the value
                // set by the last sound toggle.
                labels = new int[]{23, 24, GameState.soundLabel, 16, 25};
                // Entries left unset stay 0 from array creation, so remap[2] is 0.
                remap = new int[5];
                remap[0] = -1;
                remap[1] = 1;
                remap[3] = 2;
                remap[4] = 3;

                itemCount = labels.length;
                board.setupPage(mode, labels, remap, -1, -1, itemCount, -1, -1, -1, -1);
                board.setLabels(mode, labels, itemCount);
                buttonBar.count = itemCount;
                createButtons();
                for (int j = 0; j < itemCount; j++) {
                    setButton(j, board.itemPositions[j].x, board.itemPositions[j].y, board.itemImage.getWidth(), GameState.barHeight, 27);
                }
                this.buttonCount = itemCount;
                break;

            case 1:
                Assets.textBox.layout(this.assets.font, Assets.texts.get(47), GameState.screenWidth - (HudPanel.margin << 1));
                HudPanel.textHeight = Assets.textBox.getHeight();
                // This centres the text in the space above the bottom bar. screenHeight 640,
                // barHeight 40 and text height 200 give a top of 200.
                HudPanel.textTop = (GameState.screenHeight - GameState.barHeight - HudPanel.textHeight) >> 1;

                board.setupPage(mode, null, null, -1, -1, 0, -1, 0, 2, 3);
                buttonBar.count = 2;
                createButtons();
                this.buttonCount = 0;
                setButton(this.buttonCount, 0, GameState.screenHeight - GameState.barHeight, 80, GameState.barHeight, 27);
                this.buttonCount++;
                setButton(this.buttonCount, GameState.screenWidth - 80, GameState.screenHeight - GameState.barHeight, 80, GameState.barHeight, 29);
                this.buttonCount++;
                break;

            case 3:
                Assets.textBox.layout(this.assets.font, Assets.texts.get(48), GameState.screenWidth - (HudPanel.margin << 1));
                HudPanel.textHeight = Assets.textBox.getHeight();
                HudPanel.textTop = (GameState.screenHeight - GameState.barHeight - HudPanel.textHeight) >> 1;

                board.setupPage(mode, null, null, -1, -1, 0, -1, 0, 2, 3);
                buttonBar.count = 2;
                createButtons();
                this.buttonCount = 0;
                setButton(this.buttonCount, 0, GameState.screenHeight - GameState.barHeight, 80, GameState.barHeight, 27);
                this.buttonCount++;
                setButton(this.buttonCount, GameState.screenWidth - 80, GameState.screenHeight - GameState.barHeight, 80, GameState.barHeight, 29);
                this.buttonCount++;
                break;

            case 2:
                Rect area = new Rect();
                area.x = 0;
                area.y = 0;
                area.width = GameState.screenWidth;
                // The area leaves four bar heights free below it. With screenHeight 640 and
                // barHeight 40 it is 480 high. With lineHeight 20 the list below fits (480 - 80) /
                // 20 = 20 lines.
                area.height = GameState.screenHeight - (GameState.barHeight << 2);

                board.setArea(area);
                // number of text lines that fit into the area
                itemCount = (board.area.height - (GameState.barHeight << 1)) / GameState.lineHeight;
                this.assets.listView.configure(27, itemCount);
                board.setupPage(mode, null, null, 16, -1, 0, -1, 0, -1, 1);
                buttonBar.count = 3;
                createButtons();
                this.buttonCount = 0;
                setButton(this.buttonCount, GameState.screenWidth - 80, GameState.screenHeight - GameState.barHeight, 80, GameState.barHeight, 29);
                this.buttonCount++;
                // These two buttons use fixed y values of 60 and 572 and do not follow
                // screenHeight.
                setButton(this.buttonCount, GameState.screenWidth - 60, 60, 60, GameState.barHeight << 1, 1);
                this.buttonCount++;
                setButton(this.buttonCount, GameState.screenWidth - 60, 572, 60, GameState.barHeight << 1, 6);
                this.buttonCount++;

                break;

        }
    }

    /**
     * This handles a pick on the current page (cameraX), then follows the item's link to another
     * page if it has one.
     */
    public void onItemSelected(int id) {
        boolean isFirst = false;

        board.pages[this.cameraX].selectedIndex = id;

        switch (this.cameraX) {

            case 0:
                // Actions -1 and -2 do nothing here, but the link check below still applies to
                // them.
                if (board.items[id].action != -1 && board.items[id].action != -2) {
                    switch (board.items[id].action) {
                        case 10:
                            // soundLabel switches between 10 and 11, and setMode reads it when it
                            // rebuilds page 0.
                            GameState.soundLabel = 11;
                            Assets.soundOn = false;
                            this.assets.updateSound();
                        break;
                        case 11:
                            GameState.soundLabel = 10;
                            Assets.soundOn = true;
                            this.assets.updateSound();
                            // The sound plays only after sound is switched on and updateSound()
                            // has run.
                            this.assets.playSound((byte) 1);
                            break;
                        case 23:
                            // Starting the game changes state, so isFirst keeps the page link
                            // below from rebuilding the menu.
                            isFirst = true;
                            GameState.timer.reset();
                            GameState.state = 3;
                            applyState();
                            break;
                        default:
                            break;
                    }
                }
                break;

            case 1:
                GameState.state = 1;
                GameState.subState = 2;
                GameState.stateTimer = 0;
                break;

            case 3:
                resetLevel();
                Progress.points = 0;
                GameState.score = 0;
                loadLevel(1, true);
                break;

        }
        if (!isFirst && board.hasLink(this.cameraX, id)) {
            int target = board.linkTarget(this.cameraX, id);
            // Only a different page is reset; a link back to the current page keeps its state.
            boolean newMode = target != this.cameraX;
            setMode(target, newMode);
        }
    }

    /**
     * This returns to the parent page without resetting it. A page with no parent stays as it is.
     */
    void refreshMode() {
        if (board.hasParent(this.cameraX)) {
            setMode(board.parentPage(this.cameraX), false);
        }
    }

}
