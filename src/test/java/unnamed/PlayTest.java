/*
 * Plays campaign and endless stages through GameRun and checks steering, shooting, damage,
 * pickups, stage ends, retries and scenery refills. Each test changes GameScreen fields while
 * holding the lock on the GameState, as GameRun does for its own state changes, and then polls
 * until the game loop shows the expected effect. activeEnemy and shoot are shared setup helpers
 * that pick a live enemy and aim an enemy shot at the ship.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import org.junit.Test;

public class PlayTest {

    /**
     * Returns the first enemy that is active with state 0; with none, the test fails with an
     * AssertionError.
     */
    static Enemy activeEnemy(GameScreen gs) {
        for (int i = 0; i < gs.enemies.length; i++) {
            if (gs.enemies[i].active && gs.enemies[i].state == 0) {
                return gs.enemies[i];
            }
        }
        throw new AssertionError("no active enemy");
    }

    /** The right key steers; fire shoots down an enemy in front, and the shield it leaves is picked up. */
    @Test
    public void steerAndShootDownAnEnemyThatLeavesAShield() {
        GameState game = GameRun.start();
        final GameScreen gs = GameRun.playStage(3);
        // The start x is taken before the key is held, so the check passes on the first tick the
        // ship has moved right.
        final int x = gs.player.bounds.x;
        GameRun.hold(-4, "the ship moves right", new GameRun.Check() {
            public boolean ok() {
                return gs.player.bounds.x > x;
            }
        });
        final Enemy e;
        synchronized (game) {
            e = activeEnemy(gs);
            // Holds the enemy 150 pixels straight above the ship with no vertical speed, so shots
            // fired from the ship reach it. The shield is zeroed so that the later value of 2 can
            // only come from the shield pickup the enemy leaves.
            e.bounds.x = gs.player.bounds.x;
            e.bounds.y = gs.player.bounds.y - 150;
            e.speedY = 0;
            e.direction = 3;
            e.variant = 1;
            gs.player.shield = 0;
        }
        GameRun.hold('5', "the enemy is shot down", new GameRun.Check() {
            public boolean ok() {
                return e.state == 2;
            }
        });
        // A deathCause of 2 is what the test expects for an enemy killed by the player's shot.
        assertEquals(2, e.deathCause);
        GameRun.waitUntil("the dropped shield is picked up", new GameRun.Check() {
            public boolean ok() {
                return gs.player.shield == 2;
            }
        });
    }

    /**
     * Puts a 4 by 4 bullet 4 pixels inside the ship's top-left corner. It replaces the enemy's
     * bullet list with a vector holding only this bullet, so the next collision check finds it on
     * the ship.
     */
    static void shoot(GameScreen gs) {
        Enemy e = activeEnemy(gs);
        Bullet b = new Bullet();
        b.bounds.x = gs.player.bounds.x + 4;
        b.bounds.y = gs.player.bounds.y + 4;
        b.bounds.width = 4;
        b.bounds.height = 4;
        e.bullets = new Vector();
        e.bullets.addElement(b);
    }

    /** An enemy shot takes the shield first; once it is gone, a shot takes a hit point. */
    @Test
    public void enemyShotsTakeTheShieldThenHitPoints() {
        GameState game = GameRun.start();
        final GameScreen gs = GameRun.playStage(4);
        final int hp = gs.player.hp;
        synchronized (game) {
            // A shield of 1 absorbs exactly one shot, so the hit points must stay at hp.
            gs.player.shield = 1;
            shoot(gs);
        }
        GameRun.waitUntil("the shield takes the shot", new GameRun.Check() {
            public boolean ok() {
                return gs.player.shield == 0;
            }
        });
        assertEquals(hp, gs.player.hp);
        // The second shot waits until the ship's state is back to 0; a shot while it is still
        // recovering is not expected to count.
        GameRun.waitUntil("the ship recovers", new GameRun.Check() {
            public boolean ok() {
                return gs.player.state == 0;
            }
        });
        synchronized (game) {
            shoot(gs);
        }
        GameRun.waitUntil("a hit point is lost", new GameRun.Check() {
            public boolean ok() {
                return gs.player.hp == hp - 1;
            }
        });
    }

    /** Pickups on the ship: kind 1 adds 2 shield, kind 2 adds 6 ammo and arms, kind 3 counts a bonus. */
    @Test
    public void pickupsGiveShieldAmmoAndBonus() {
        GameState game = GameRun.start();
        final GameScreen gs = GameRun.playStage(5);
        final int ammo = gs.player.ammo;
        synchronized (game) {
            gs.player.shield = 0;
            // canShoot is cleared and the shield zeroed, so that each effect of the pickups can be
            // seen on its own.
            gs.player.canShoot = false;
            for (int kind = 1; kind <= 3; kind++) {
                Pickup p = new Pickup();
                p.anim.setAnimData(gs.pickupAnimator);
                p.kind = kind;
                // All three pickups are 10 by 10 at the ship's top-left corner, so the next tick
                // overlaps them with the ship. They are added to the screen's own pickups vector.
                p.box.x = gs.player.bounds.x;
                p.box.y = gs.player.bounds.y;
                p.box.width = 10;
                p.box.height = 10;
                gs.pickups.addElement(p);
            }
        }
        GameRun.waitUntil("the pickups are collected", new GameRun.Check() {
            public boolean ok() {
                // Expected from 0 shield and canShoot false: shield 0 + 2 = 2, ammo + 6, and one
                // bonus counted.
                return gs.bonusPickups == 1 && gs.player.shield == 2 && gs.player.ammo == ammo + 6;
            }
        });
        assertTrue(gs.player.canShoot);
    }

    /** Reaching the goal completes the stage; its result saves the next stage and loads it. */
    @Test
    public void aClearedStageSavesAndLoadsTheNext() {
        GameState game = GameRun.start();
        GameScreen gs = GameRun.playStage(0);
        synchronized (game) {
            // Moving baseY ahead to 7490 on stage 0 lets the next ticks reach the stage's end
            // (state 13).
            gs.baseY = 7490;
        }
        GameRun.waitForState(13);
        GameRun.key(-6);
        GameRun.waitForState(5);
        int total = gs.totalScore;
        GameRun.key(-6);
        GameRun.waitForState(9);
        assertEquals(1, GameState.stage);
        synchronized (game) {
            // Clearing stage and score before building a HighScoreScreen shows that its
            // constructor restores stage 1 and the stage's total from the stored record.
            GameState.stage = 0;
            GameState.score = 0;
            new HighScoreScreen(Assets2.instance, game);
        }
        assertEquals(1, GameState.stage);
        assertEquals(total, GameState.score);
    }

    /** The bonus stage ends with nine bonus pickups, the kill stage with fifteen kills. */
    @Test
    public void bonusAndKillStagesEndByTheirCounts() {
        GameState game = GameRun.start();
        GameScreen gs = GameRun.playStage(2);
        synchronized (game) {
            // The counters are set just below or at the goal values, so the stage ends without any
            // real play.
            gs.bonusPickups = 9;
        }
        GameRun.waitForState(13);
        gs = GameRun.playStage(6);
        synchronized (game) {
            gs.attackerKills = 15;
        }
        GameRun.waitForState(13);
    }

    /** A lost life shows the tally; retry reloads the same stage, whose tally counts none of the kills before. */
    @Test
    public void aLostLifeShowsTheTallyAndTheStageIsRetried() {
        GameState game = GameRun.start();
        GameScreen gs = GameRun.playStage(1);
        synchronized (game) {
            // Two kills are recorded directly; the tally expects them to be worth 500 together,
            // and counters[4] to match the total.
            gs.recordKill((byte) 2);
            gs.recordKill((byte) 8);
        }
        GameRun.die();
        assertEquals(gs.totalScore, gs.counters[4]);
        assertEquals(500, gs.itemScore);
        GameRun.key(-6);
        GameRun.waitForState(12);
        GameRun.key(-6);
        GameRun.waitForState(9);
        assertEquals(1, GameState.stage);
        GameRun.key(-6);
        GameRun.waitForState(3);
        GameRun.die();
        // After the retry, no kills are recorded before dying, so the tally must start again from
        // 0.
        assertEquals(0, gs.itemScore);
    }

    /** On the first stage a right-hand item that scrolls away comes back at the inner edge of the right side area. */
    @Test
    public void rightItemsComeBackBesideTheRoad() {
        GameState game = GameRun.start();
        final GameScreen gs = GameRun.playStage(0);
        int placed = 0;
        // Runs at most 20 rounds and stops after 3 checked placements. Rounds where the refilled
        // item has kind 1 are not counted.
        for (int n = 0; n < 20 && placed < 3; n++) {
            synchronized (game) {
                // Pushing the first right item one pixel below the screen makes the game refill
                // it, which ends the wait.
                gs.rightItems[0].bounds.y = GameState.screenHeight + 1;
            }
            GameRun.waitUntil("the right item is refilled", new GameRun.Check() {
                public boolean ok() {
                    return gs.rightItems[0].bounds.y < GameState.screenHeight;
                }
            });
            synchronized (game) {
                // The newly placed item is expected in the last row slot, at itemRowCount - 1.
                Boss item = gs.rightItems[gs.itemRowCount - 1];
                if (item.kind != 1) {
                    assertEquals(gs.rightArea.x, item.bounds.x);
                    placed++;
                }
            }
        }
        assertEquals(3, placed);
    }

    /** A zero seed still gives a sequence that varies. */
    @Test
    public void aZeroSeedStillGivesRandomNumbers() {
        XorShiftRandom random = new XorShiftRandom(0);
        int seen = 0;
        for (int i = 0; i < 10; i++) {
            // Draws ten values from 0 to 7 and sets one bit for each value seen, so more than one
            // set bit means the draws varied.
            seen |= 1 << random.nextInt(8);
        }
        assertTrue(Integer.bitCount(seen) > 1);
    }

    /** Ships of types 0 and 1 fire once a press, one round a shot, until their ammo runs out. */
    @Test
    public void shipsWithoutAFiringAnimationFireOncePerPress() {
        GameState game = GameRun.start();
        final GameScreen gs = GameRun.playStage(2);
        final int ammo = gs.player.ammo;
        synchronized (game) {
            // Enemies are parked far above the screen and stopped, so no shot hits or is used up
            // on them.
            for (int i = 0; i < gs.enemies.length; i++) {
                gs.enemies[i].bounds.y = -3000;
                gs.enemies[i].speedY = 0;
            }
        }
        for (int n = 1; n <= 3; n++) {
            final int left = ammo - n;
            // Each hold of 5 waits for exactly one more round to be spent. The 300 ms sleep after
            // release makes the final count show that holding the key did not fire again.
            GameRun.hold('5', "shot " + n + " fires", new GameRun.Check() {
                public boolean ok() {
                    return gs.player.ammo == left;
                }
            });
            GameRun.sleep(300);
        }
        assertEquals(ammo - 3, gs.player.ammo);
        assertEquals(3, gs.player.bullets.size());
    }

    /** A bullet over two enemies hits one of them, by bounds and on the last stage by probe, and play goes on. */
    @Test
    public void aBulletOverTwoEnemiesHitsOne() {
        GameState game = GameRun.start();
        int[] stages = { 3, 8 };
        for (int s = 0; s < stages.length; s++) {
            final GameScreen gs = GameRun.playStage(stages[s]);
            final Enemy[] pair = new Enemy[2];
            final int distance;
            synchronized (game) {
                int found = 0;
                for (int i = 0; i < gs.enemies.length; i++) {
                    // Keeps the first two live enemies and parks every other one off screen.
                    if (found < 2 && gs.enemies[i].active && gs.enemies[i].state == 0) {
                        pair[found++] = gs.enemies[i];
                    } else {
                        gs.enemies[i].bounds.y = -3000;
                    }
                }
                for (int k = 0; k < 2; k++) {
                    pair[k].bounds.x = gs.gridArea.x;
                    // Stacks the pair at y 100 to 191 and 193 to 284, each 60 by 92 with 5 hit
                    // points. The 6 by 106 bullet at y 140 to 245 overlaps both at x + 47.
                    pair[k].bounds.y = 100 + k * 93;
                    pair[k].bounds.width = 60;
                    pair[k].bounds.height = 92;
                    pair[k].speedY = 0;
                    pair[k].direction = 3;
                    pair[k].hp = 5;
                }
                gs.player.speedY = 0;
                Bullet b = new Bullet();
                b.bounds.x = gs.gridArea.x + 47;
                b.bounds.y = 140;
                b.bounds.width = 6;
                b.bounds.height = 106;
                b.speed = 1;
                gs.player.bullets.removeAllElements();
                gs.player.bullets.addElement(b);
                // The bullet list must empty, and baseY must move more than 50 past this value, to
                // show that play goes on after the hit.
                distance = gs.baseY;
            }
            GameRun.waitUntil("the bullet hits and play goes on", new GameRun.Check() {
                public boolean ok() {
                    return gs.player.bullets.isEmpty() && gs.baseY > distance + 50;
                }
            });
            // 5 + 5 = 10, so a total of 9 means exactly one enemy lost one hit point.
            assertEquals(9, pair[0].hp + pair[1].hp);
        }
    }

    /** On the last stage a row of shots across an enemy's bounds shoots it down. */
    @Test
    public void lastStageEnemiesAreShotDown() {
        GameState game = GameRun.start();
        final GameScreen gs = GameRun.playStage(8);
        final Enemy e;
        synchronized (game) {
            e = activeEnemy(gs);
            e.bounds.y = 100;
            e.speedY = 0;
            e.direction = 3;
            gs.player.speedY = 0;
            // Lays 6-wide bullets edge to edge across the enemy's width, in the lowest 14 pixels
            // of its bounds. For example, a width of 60 gives ten bullets at offsets 0 to 54.
            for (int x = 0; x + 6 <= e.bounds.width; x += 6) {
                Bullet b = new Bullet();
                b.bounds.x = e.bounds.x + x;
                b.bounds.y = e.bounds.y + e.bounds.height - 14;
                b.bounds.width = 6;
                b.bounds.height = 14;
                b.speed = 7;
                gs.player.bullets.addElement(b);
            }
        }
        GameRun.waitUntil("the enemy is shot down", new GameRun.Check() {
            public boolean ok() {
                return e.state == 2;
            }
        });
    }

    /** An endless run that reached tier 2 is retried on the road and ship of tier 0. */
    @Test
    public void anEndlessRetryLoadsTierZero() {
        GameState game = GameRun.start();
        try {
            synchronized (game) {
                // gameMode 1 selects the endless run; the finally block sets it back to 0 so the
                // other tests play the campaign.
                GameState.gameMode = 1;
                GameState.finalRound = false;
                game.handleEvent(2, true);
            }
            GameRun.waitForState(9);
            GameRun.key(-6);
            GameRun.waitForState(3);
            final GameScreen gs = game.game;
            synchronized (game) {
                // A baseY of 24001 is expected to raise level to tier 2 within a few ticks.
                gs.baseY = 24001;
            }
            GameRun.waitUntil("tier 2", new GameRun.Check() {
                public boolean ok() {
                    return GameState.level == 2;
                }
            });
            GameRun.die();
            GameRun.key(-6);
            GameRun.waitForState(12);
            GameRun.key(-6);
            GameRun.waitForState(9);
            // After the retry, the screen's mode is expected to be 0 and the ship type 2.
            assertEquals(0, gs.mode);
            assertEquals(2, gs.player.type);
        } finally {
            GameState.gameMode = 0;
        }
    }
}
