/*
 * Drives one hostile map actor of kind 0 to 8. The constructor derives HP, attack, defence and
 * drop slots from the list entry and the per-kind tables. think runs once per logic step to cull,
 * choose a state and play its animation; updateSprite moves the enemy and its drops, and paint
 * draws them. Kinds 0 to 5 share one timer-driven state machine, while kinds 6, 7 and 8 each have
 * their own chooser. When a dying animation stops, the enemy is deactivated, rewards go into
 * GameState, an optional script is registered and drops are rolled.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Enemy extends Monster {

    private ListEntry data;
    private boolean active = false;
    /**
     * Per-kind percentage multipliers indexed by kind, so every table needs nine entries; 100
     * leaves a base value unchanged.
     */
    private int[] hpScale = new int[]{50, 100, 80, 200, 150, 200, 400, 700, 1000};   // HP scale
    private int[] expScale = new int[]{100, 100, 120, 150, 200, 120, 200, 200, 250};
    private int[] attackScale = new int[]{150, 100, 120, 200, 50, 250, 500, 500, 500};
    private int[] defenseScale = new int[]{100, 100, 120, 150, 200, 120, 200, 200, 250};   // Defense scale
    private int[] goldScale = new int[]{100, 150, 120, 300, 200, 300, 500, 1000, 1000};
    /**
     * Shared by all enemies and passed unchanged to movement, skill casting and effect updates.
     */
    private static int[] facing2 = new int[]{1, 1, 1, -1};
    /**
     * Set by kinds 7 and 8 when they enter state 2; values 0, 1 and 2 play actions 3, 4 and 5.
     */
    private int attackMode = 0;
    /**
     * think re-evaluates its decision only once in every 15 calls, counted by thinkTimer.
     */
    private int thinkInterval = 15;
    private int thinkTimer;
    /**
     * Full-screen fill colours, stepped through by cellFlags[3] (0 to 4) while cellFlags[4] is set
     * on a dying enemy of kind 6 or above.
     */
    private int[] flashColors = new int[]{15527148, 16777215, 15527148, 13619151, 11184810};

    /**
     * The list entry must be non-null. Its code becomes the kind that indexes every per-kind
     * table, its value names the sprite resource, and its sortKey sets HP.
     */
    public Enemy(Actor target, Pathfinder source, TileMap map, ListEntry hint) {
        super(-1, target, source, map);
        this.data = hint;
        this.kind = this.data.code;
        super.setAnimation(this.id);
        if (this.data != null) {
            Enemy self = this;
            if (GameConfig.debugOn) {
                System.out.println(new StringBuffer().append("load enemy /").append(self.data.value).toString());
            }
            if (self.sprite != null) {
                self.sprite.release();
                self.sprite = null;
            }
            self.sprite = new Sprite(new StringBuffer().append("/").append(self.data.value).toString());
            self.sprite.play(0, -1);
            self.updateSize();
            Enemy enemy = self;

            // Both entries start equal, and bonus terms add up at sortKey steps of 5, 10 and 20.
            // For sortKey 10 and kind 1 (scale 100): 500 + 500 + 2*250 + 1*1000 + 0 = 2500.
            int[] HP = new int[2];
            HP[0] = HP[1] = (500 + enemy.data.sortKey * 50 + enemy.data.sortKey / 5 * 250 + enemy.data.sortKey / 10 * 1000
                    + enemy.data.sortKey / 20 * 3000) * enemy.hpScale[enemy.kind] / 100;
            self.hp = HP;
            // Copied into counters[0] each time a walk starts, and counters[0] feeds the
            // horizontal move in updateSprite.
            self.counters[1] = GameConst.counts[this.kind];
            self.active = true;

            // Integer maths with the expScale entry. For level 10 and kind 0: (100 + 50) * 100 /
            // 100 = 150, plus 5000 / 600 = 8, giving 158; the result is then capped at 9999.
            self.attack = (100 + self.level * self.level / 2) * this.expScale[this.kind] / 100;
            self.attack += 5000 / (self.level * self.level + 500);
            if (this.attack > 9999) {
                this.attack = 9999;
            }

            // Evaluated left to right as ((level*level/4) * scale) / 100. For level 10 and kind 2:
            // 25 * 120 / 100 = 30, plus 50 gives 80.
            self.defense = 50 + self.level * self.level / 4 * this.defenseScale[this.kind] / 100;
            if (this.defense > 9999) {
                this.defense = 9999;
            }
            // Only kinds 7 and 8 reach this, and only skill slots 7, 8 and 9 get effect rows,
            // sized by column 4 of skillTable with 15 ints each; other slots stay null.
            if (this.kind > 6) {
                byte[] spellIds = new byte[]{7, 8, 9};
                self.activeEffects = new int[skillTable.length][][];
                for (int i = 0; i < self.activeEffects.length; ++i) {
                    if (Utils.indexOfByte((byte) i, spellIds) < 0)
                        continue;
                    self.activeEffects[i] = new int[skillTable[i][4]][15];
                }
            }
        }
        this.setMode(1);
        this.steps = 3;
        // Kinds below 6 get one drop slot and other kinds get ten; frame -1 marks a slot that has
        // not dropped, and paint skips it.
        this.drops = this.kind < 6 ? new Pickup[1] : new Pickup[10];
        for (int i = 0; i < this.drops.length; ++i) {
            this.drops[i] = new Pickup(this.id, target, source, map);
            this.drops[i].frame = -1;
        }
    }

    /**
     * Drops keep moving on every call, even after the enemy is hidden, so items dropped on death
     * still fall and settle.
     */
    public final void updateSprite(TileMap map) {
        if (this.drops != null) {
            for (int i = 0; i < this.drops.length; ++i) {
                if (this.drops[i] == null)
                    continue;
                this.drops[i].wander(map);
            }
        }

        Enemy self = this;

        if (!((GameSprite) this).visible) {
            return;
        }

        // The draw offset follows the current action and frame, so GameConfig.positions must cover
        // every frame of every action for this kind.
        self.setOffset(GameConfig.positions[self.kind][self.sprite.actionIndex][0][self.sprite.frame],
                GameConfig.positions[self.kind][self.sprite.actionIndex][1][self.sprite.frame]);

        super.moveHorizontal(map, self.counters[0] - self.pairBuf[0], self.facing, facing2);
    }

    /**
     * Must run each logic step. It recomputes visibility, advances skills, picks a state and plays
     * the matching action, then handles the end of one-shot actions once the sprite has stopped.
     */
    public final void think(TileMap map) {
        int viewx = map.viewX;
        int viewy = map.viewY;

        Enemy self = this;
        if (self.active) {
            if (self.kind <= 5) {
                // Kinds 0 to 5 are hidden when outside the view widened by 40 px on the left, 25
                // px on the right and top, and 70 px below. Larger kinds stay visible while
                // active, and inactive enemies are always hidden.
                if (self.x < viewx - 20 - 20 || self.x > viewx + GameState.screenWidth + 5 + 20 || self.y < viewy - 5 - 20
                        || self.y > viewy + GameState.screenHeight + 20 + 50) {
                    ((GameSprite) this).visible = false;
                } else {
                    ((GameSprite) this).visible = true;
                }
            } else {
                ((GameSprite) this).visible = true;
            }
        } else {
            ((GameSprite) this).visible = false;
        }
        // Skills and effects advance before the special-move and visibility checks, so they keep running
        // while the enemy is off screen or the hero's special move runs.
        this.castSkills(map, map.viewX, map.viewY, facing2);
        this.updateEffects(this.selectedSkill, map, facing2);

        // While the hero's special move runs, counters[0] is cleared and no state or animation change happens.
        if (GameState.playerHero.specialActive) {
            this.counters[0] = 0;
            return;
        }

        if (!((GameSprite) this).visible) {
            return;
        }

        if (self.kind < 6) {
            switch (self.state) {
                case 0:
                    // thinkTimer wraps at thinkInterval, so with 15 the range checks run on one
                    // call in 15; on other calls the idle action is just replayed.
                    this.thinkTimer = (this.thinkTimer + 1) % this.thinkInterval;
                    if (this.thinkTimer == 0) {
                        // sizes[kind][0] is the outer range and sizes[kind][1] the inner one.
                        // Outside the outer range the enemy idles; inside the inner range it
                        // attacks; between the two it starts walking toward the target. Heading is
                        // 3 when the target is to the left and 2 otherwise.
                        if (Utils.withinRange(self.target.x, self.target.y, self.x, self.y, GameConst.sizes[this.kind][0], 0)) {
                            if (Utils.withinRange(self.target.x, self.target.y, self.x, self.y, GameConst.sizes[this.kind][1], 0)) {
                                if (self.target.x < self.x) {
                                    self.heading = 3;
                                } else {
                                    self.heading = 2;
                                }
                                self.setState(2);
                            } else {
                                self.counters[0] = self.counters[1];
                                this.setState(1);
                                if (self.target.x < self.x) {
                                    self.heading = 3;
                                } else {
                                    self.heading = 2;
                                }
                            }
                        } else {
                            self.sprite.play(0, 0);
                        }
                    } else {
                        self.sprite.play(0, 0);
                    }
                    break;
                case 1:
                    // A walking enemy switches to attacking as soon as isTargetInRange holds, and
                    // clears counters[0].
                    if (self.isTargetInRange()) {
                        self.setState(2);
                        self.counters[0] = 0;
                    } else {
                        self.sprite.play(1, 0);
                    }
                    break;
                case 2:
                    self.sprite.play(3, 1); // action 3 = attack
                    self.attackNearby(map);
                    break;
                case 3:
                    self.sprite.play(6, 1); // action 6 = hurt
                    self.counters[0] = 0;
                    break;
                case 4:
                    self.sprite.play(7, 1); // action 7 = dead
            }
        } else {
            // Kinds 6 to 8 choose a new state only while hp[0] is above zero; once dead they just
            // play out their current state.
            if (((Monster) this).hp[0] > 0) {
                if (self.kind == 6) {
                    // Kind 6 checks the inner range on every call and attacks when the target is
                    // within it; otherwise it starts a walk on every 15th call.
                    if (Utils.withinRange(self.target.x, self.target.y, self.x, self.y, GameConst.sizes[self.kind][1], 0)) {
                        self.setState(2);
                        self.counters[0] = 0;
                    } else {
                        this.thinkTimer = (this.thinkTimer + 1) % this.thinkInterval;
                        if (this.thinkTimer == 0) {
                            self.counters[0] = self.counters[1];
                            this.setState(1);
                            if (self.target.x < self.x) {
                                self.heading = 3;
                            } else {
                                self.heading = 2;
                            }
                        }
                    }
                } else if (self.kind == 7) {
                    // Kind 7 decides on every 15th call unless it is already attacking, based on a
                    // roll. Up to 40 gives melee (mode 0) in the inner range, or a walk. From 41
                    // to 70 it always casts skill 7 (mode 1), whatever the distance. Above 70 it
                    // casts skill 8 (mode 2) in the inner range, or walks.
                    this.thinkTimer = (this.thinkTimer + 1) % this.thinkInterval;
                    if (this.thinkTimer == 0 && self.state != 2) {
                        int rand;
                        if (((rand = Utils.randomRange(0, 100)) <= 40)) {
                            if (Utils.withinRange(self.target.x, self.target.y, self.x, self.y, GameConst.sizes[self.kind][1], 0)) {
                                this.attackMode = 0;
                                self.setState(2);
                                self.counters[0] = 0;
                                if (self.target.x < self.x) {
                                    self.heading = 3;
                                } else {
                                    self.heading = 2;
                                }
                            } else {
                                this.setState(1);
                                self.counters[0] = self.counters[1];

                                this.setState(1);
                                if (self.target.x < self.x) {
                                    self.heading = 3;
                                } else {
                                    self.heading = 2;
                                }
                            }
                        } else if (rand > 40 && rand <= 70) {
                            this.attackMode = 1;
                            self.setState(2);
                            self.counters[0] = 0;

                            if (self.target.x < self.x) {
                                self.heading = 3;
                            } else {
                                self.heading = 2;
                            }

                            self.casting = true;
                            this.selectedSkill = 7;
                            self.skillIndex = 7;
                        } else {
                            if (Utils.withinRange(self.target.x, self.target.y, self.x, self.y, GameConst.sizes[self.kind][1], 0)) {
                                if (self.state != 2) {
                                    this.attackMode = 2;
                                    self.setState(2);
                                    self.counters[0] = 0;
                                    if (self.target.x < self.x) {
                                        self.heading = 3;
                                    } else {
                                        self.heading = 2;
                                    }
                                    self.casting = true;
                                    this.selectedSkill = 8;
                                    self.skillIndex = 8;
                                }
                            } else {
                                this.setState(1);
                                self.counters[0] = self.counters[1];

                                this.setState(1);
                                if (self.target.x < self.x) {
                                    self.heading = 3;
                                } else {
                                    self.heading = 2;
                                }
                            }
                        }
                    }
                } else if (self.kind == 8) {
                    // Kind 8 follows the same rolls as kind 7, with three differences: its melee
                    // branch tests the outer range sizes[8][0], mode 1 casts skill 9, and mode 2
                    // sets no skill or casting flag.
                    this.thinkTimer = (this.thinkTimer + 1) % this.thinkInterval;
                    if (self.state != 2 && this.thinkTimer == 0) {
                        int rand;
                        if (((rand = Utils.randomRange(0, 100)) <= 40)) {
                            if (Utils.withinRange(self.target.x, self.target.y, self.x, self.y, GameConst.sizes[self.kind][0], 0)) {
                                this.attackMode = 0;
                                self.setState(2);
                                self.counters[0] = 0;
                                if (self.target.x < self.x) {
                                    self.heading = 3;
                                } else {
                                    self.heading = 2;
                                }
                            } else {
                                this.setState(1);
                                self.counters[0] = self.counters[1];

                                this.setState(1);
                                if (self.target.x < self.x) {
                                    self.heading = 3;
                                } else {
                                    self.heading = 2;
                                }
                            }
                        } else if (rand > 40 && rand <= 70) {
                            this.attackMode = 1;
                            self.setState(2);
                            self.counters[0] = 0;

                            if (self.target.x < self.x) {
                                self.heading = 3;
                            } else {
                                self.heading = 2;
                            }

                            self.casting = true;
                            this.selectedSkill = 9;
                            self.skillIndex = 9;
                        } else {
                            if (Utils.withinRange(self.target.x, self.target.y, self.x, self.y, GameConst.sizes[self.kind][1], 0)) {
                                this.attackMode = 2;
                                self.setState(2);
                                self.counters[0] = 0;
                                if (self.target.x < self.x) {
                                    self.heading = 3;
                                } else {
                                    self.heading = 2;
                                }
                            } else {
                                this.setState(1);
                                self.counters[0] = self.counters[1];

                                this.setState(1);
                                if (self.target.x < self.x) {
                                    self.heading = 3;
                                } else {
                                    self.heading = 2;
                                }
                            }
                        }
                    }
                }
            }

            // Animation for kinds 6 to 8. State 2 picks action 3, 4 or 5 from attackMode and
            // checks for hits through attackNearby on every call.
            switch (self.state) {
                case 0:
                    self.sprite.play(0, 0);
                    break;
                case 1:
                    self.sprite.play(1, 0);
                    break;
                case 2:
                    if (self.attackMode == 0) {
                        self.sprite.play(3, 1); // action 3 = attack
                    } else if (self.attackMode == 1) {
                        self.sprite.play(4, 1);
                    } else {
                        self.sprite.play(5, 1);
                    }
                    self.attackNearby(map);
                    break;
                case 3:
                    self.sprite.play(6, 1); // action 6 = hurt
                    self.counters[0] = 0;
                    break;
                case 4:
                    self.sprite.play(7, 1); // action 7 = dead

                    // cellFlags[3] counts up to 4, the last flashColors index; then cellFlags[4]
                    // is cleared so paint stops the full-screen flash.
                    if (self.cellFlags[3] < 4) { // 暗滅一會兒
                        self.cellFlags[3]++;
                    } else {
                        self.cellFlags[4] = 0;
                    }
                    break;
            }
        }

        // Handles the end of a one-shot action. An attack returns to the previous state via
        // resetState and clears casting; hurt resolves to dying or idle; anything else drops back
        // to idle.
        if (self.sprite.isStopped()) {
            if (self.state == 2) {
                self.resetState();
                self.casting = false;
                return;
            }
            // Death is finalised only while steps is 3, as set in the constructor. The enemy is
            // then hidden and deactivated, and its rewards are paid once.
            if (self.state == 4) {// 死亡動作
                if (self.steps != 3)
                    return;
                self.cellFlags[3] = 0;
                self.state = 0;
                ((GameSprite) this).visible = false;
                this.active = false;

                if (self instanceof Enemy) {
                    // Reward from level and goldScale. For level 10 and kind 3: (10 + 20) * 300 /
                    // 100 = 90, which is stored in gainedExp and added to playerExp.
                    self.bonus = (self.level + 20) * this.goldScale[this.kind] / 100;
                    GameState.gainedExp = self.bonus;
                    GameState.playerExp += GameState.gainedExp;
                    if (!GameState.tutorialStage1 && !GameState.tutorialStage2 && !GameState.tutorialStage3) {
                        int score = GameState.gainedGold;
                        // Skipped in a tutorial stage. For level 10 and kind 0: (10 +
                        // (20 + 20 + 20) * 150 / 100) >> 2 = 100 >> 2 = 25, which is stored in
                        // gainedGold (shown as this kill's gold); money grows by the same 25.
                        self.score2 = (10 + (self.level * 2 + self.level / 5 * 10 + self.level / 10 * 20) * this.attackScale[this.kind] / 100) >> 2;
                        GameState.gainedGold = self.score2;
                        GameState.money += self.score2;
                    }
                    GameState.rewardTimer = 0;
                    // A hint of "0" means no script; otherwise the resource named by the hint is
                    // loaded with this enemy as owner and registered.
                    if (!self.data.hint.equals("0")) {
                        MapLoader.register(MapLoader.loadScript(new StringBuffer().append("/").append(self.data.hint).toString(), self, true));
                    }
                }

                // Each drop slot rolls randomBelow(100) against dropTable[kind], read as
                // (frame, threshold) pairs. The first pair whose threshold is at least the roll
                // and whose frame is not -1 wins. With pairs {5, 30, -1, 100}, a roll of 20 drops
                // frame 5 and a roll of 50 drops nothing.
                for (int i = 0; i < this.drops.length; ++i) {
                    int roll = Utils.randomBelow(100);
                    for (int j = 1; j < dropTable[this.kind].length; j += 2) {
                        if (roll > dropTable[this.kind][j])
                            continue;
                        int frame = dropTable[this.kind][j - 1];
                        if (frame == -1)
                            continue;
                        this.drops[i].frame = dropTable[this.kind][j - 1];
                        // Placed near the enemy with a small random x and y jitter, given a random
                        // start value in gravityTable[0] centred on 0, and set falling.
                        this.drops[i].place(self.x - 4 + Utils.randomBelow(8), self.y - Utils.randomBelow(10), this.drops[i].frame);
                        this.drops[i].gravityTable[0] = -12 + Utils.randomBelow(24);
                        this.drops[i].falling = 1;
                        break;
                    }
                }
            } else if (self.state == 3) {// 受傷
                // A hurt animation that ends with no HP left moves to dying; kinds 6 and above
                // also switch on the screen flash.
                if (((Monster) this).hp[0] <= 0) {
                    if (this.kind >= 6) {
                        this.cellFlags[4] = 1;
                    }
                    self.setState(4);
                } else {
                    self.setState(0);
                }
            } else {
                self.setState(0);
            }
        }
    }

    public final void paint(Graphics g, int cx, int cy) {
        Graphics g2 = g;
        Enemy self = this;
        // The flash fills the whole screen before anything else is drawn, so the enemy and its
        // drops appear on top of it.
        if (this.cellFlags[4] == 1) {
            g2.setColor(self.flashColors[self.cellFlags[3]]);
            g2.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
        }
        super.paint(g, cx, cy);

        drawEffects(g, cx, cy, this.selectedSkill);

        Sprite s = self.sprite;
        // Extra sprite cells are drawn only while their column 7 is positive, centred half the
        // enemy's height above its y.
        for (int i = 0; i < self.sprite.cells.length; ++i) {
            if (s.cells[i][7] <= 0)
                continue;

            s.drawCell(s.cells[i], self.x - cx,
                    self.y - cy - (self.height >> 1),
                    g2,
                    s.children[i]);
        }

        // Drops in slots still marked with frame -1 are not drawn.
        for (int i = 0; i < self.drops.length; ++i) {
            if (self.drops[i] == null || self.drops[i].frame == -1)
                continue;
            self.drops[i].paint(g2, cx, cy);
        }
        // Damage text is drawn last so it lies above the enemy, its effects and its drops.
        super.drawDamage(g, 3, cx, cy);
    }
}
