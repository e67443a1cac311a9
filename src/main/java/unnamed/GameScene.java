/*
 * Runs the in-map play screen. update() and paint() both switch on state: state 0 is live play and
 * state 1 is a game-over screen. In state 0, update() steps the HUD, camera, actors, triggers,
 * warps and the main hero's key handling. paint() draws the backdrop, the map, the weather set by
 * setEffect, the HUD, reward and message text and a scrolling tip. initHeroes (or
 * initDefaultStart, which calls it) must run before either state-0 method, because both index
 * heroes without a null check; key flags, item counts and message slots are shared through the
 * static GameState fields.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScene implements Screen {

    /**
     * Stepped first in each state-0 update, and painted after the weather layer, so the HUD covers
     * rain, snow and fog.
     */
    private BattleScreen hud;

    public MainGame canvas;

    public TileMap world;

    /**
     * Index into heroes of the hero under player control; only setMainHero assigns it, so it stays
     * 0 until then.
     */
    private int mainHeroIndex;

    /**
     * Null until initHeroes creates it with heroCount entries; initHeroes builds it once and
     * reuses it on later calls.
     */
    public Hero[] heroes;

    public Pathfinder pathfinder;

    /**
     * 0 is live play and 1 is the game-over screen; leaving state 1 with the action key sets it
     * back to 0.
     */
    public int state;

    public static boolean paused = false;

    // Index and scroll offset of the scrolling tip line.
    public int tipIndex = 0;
    /**
     * Grows by 3 on each state-0 paint and wraps to 0 once it passes 1000; tipIndex is not changed
     * by this class.
     */
    public int tipScroll = 0;
    /**
     * With the value 1 the party has a single hero, so the follower loop in setMainHero finds
     * nobody to chain.
     */
    private int heroCount = 1;

    /**
     * Gameplay hints in Chinese; paint draws the one at tipIndex as the scrolling line.
     */
    public String[] tips;

    // Weather effect state: mode 1 is rain, 2 is snow, 3 is fog.
    private int effectMode;
    /**
     * Scales how many particles setEffect allocates: ten per unit for rain, 64 for snow and 2 for
     * fog.
     */
    private int effectIntensity;
    /**
     * For rain it sets the streak slant and shortens the streaks; for snow it is the base
     * horizontal speed; for fog it is the puff speed.
     */
    private int effectWind;
    /**
     * Number of rain splash slots, snow flakes or fog puffs, depending on effectMode.
     */
    private int particleCount;
    /**
     * A rain streak's length is particleOffset plus a random value below particleRange.
     */
    private int particleOffset;
    private int particleRange;
    private int particleSlant;
    private int[] particleX;
    private int[] particleY;
    /**
     * Splash countdown for each rain slot, running from 3 down to 0.
     */
    private int[] particleLife;

    /**
     * When true the flake moves left by its dropSpeedX, otherwise right.
     */
    private boolean[] dropFlipped;
    private int[] dropX;
    private int[] dropY;
    private int[] dropSpeedX;
    private int[] dropSpeedY;
    /**
     * Flake box size passed to drawRect: 1 gives a 2-by-2 outline and 0 a single pixel, because
     * MIDP's drawRect covers width+1 by height+1 pixels.
     */
    private int[] dropSmall;
    /**
     * Frame counter that reaches 0 once every 19 snow paints; paint uses it to pick when to reroll
     * flake motion.
     */
    private int dropTick;

    private Image fogTexture;
    private Image fogPuffA;
    private Image fogPuffB;
    private int[] fogX;
    private int[] fogY;
    private boolean[] fogFlipped;
    /**
     * Horizontal step each fog puff makes per paint; it is set from effectWind.
     */
    private int fogSpeed;

    /**
     * Frames left in the current snow gust; a gust lasts 120 frames.
     */
    private int gustTimer;
    /**
     * 0 pushes every flake down one pixel per frame, 1 up, 2 left and 3 right.
     */
    private int gustDirection;

    /**
     * Creates the pathfinder, map and HUD, all bound to this scene, and starts in state 0; heroes
     * stay null until initHeroes.
     */
    public GameScene(MainGame game) {
        int[] table = {100, 103, 106, 109, 112, 114, 116};
        this.tips = new String[]{"按*键查看任务", "越高级的暗器，提升攻击力、暴击率越高", "暴击时可打出普通攻击的2倍伤害", "要注意收集素材，可以用来出售或炼制道具", "不要急着赶路，地图上还隐藏着一些道具奖励哦", "0键切换格斗模式或射击模式", "只有一枚暗器时，不能切换到射击模式", "射击时不仅消耗暗器，还会耗气", "气力不足时不能发射暗器，按9键使用补气药", "游戏中一定要及时补充生命，按7键使用补血药"};
        this.canvas = game;
        this.pathfinder = new Pathfinder(this);
        this.world = new TileMap(this);
        this.state = 0;
        this.hud = new BattleScreen(game);
    }

    /**
     * Returns null before initHeroes, and otherwise returns the hero at mainHeroIndex.
     */
    public final Actor getCurrentHero() {
        if (this.heroes == null) {
            return null;
        }
        return this.heroes[this.mainHeroIndex];
    }

    /**
     * State 0 runs in a fixed order: HUD, camera, hero motion, every world actor, sprite
     * wandering, level-up, triggers, warps, forced skill, then key handling. State 1 only animates
     * actors and waits for the action key.
     */
    public final void update() {
        switch (this.state) {
            case 0:
                this.hud.update();
                // The camera snaps back to the hero only while no focus movement is pending, so a
                // scripted pan is not overridden.
                if (GameState.focusMoveX == 0 && GameState.focusMoveY == 0) {
                    this.world.centerOnHero();
                }
                // While the map is inactive, the main hero is still moved by its current velocity,
                // but triggers and input below are skipped.
                if (!GameState.mapActive) {
                    this.heroes[this.mainHeroIndex].syncFrame();
                    this.heroes[this.mainHeroIndex].applyVelocity();
                }
                updateActors();
                if (GameState.sprites != null) {
                    for (int i = 0; i < GameState.sprites.length; i++) {
                        if (GameState.sprites[i] != null) {
                            GameState.sprites[i].wander(this.world);
                        }
                    }
                }
                // Called every frame, so the hero presumably checks on each call whether a level
                // has been gained.
                this.heroes[this.mainHeroIndex].levelUp();
                if (GameState.mapActive) {
                    // Markers are tried only while the main hero stands still (dx and dy both 0),
                    // and the scan stops at the first marker whose tryTrigger returns true, so at
                    // most one fires per frame.
                    for (int i2 = 0; i2 < this.world.markers.size(); i2++) {
                        Trigger marker = (Trigger) this.world.markers.elementAt(i2);
                        Actor mainHero = getCurrentHero();
                        if ((mainHero.dx == 0 && mainHero.dy == 0) && marker.tryTrigger(this)) {
                            break;
                        }
                    }
                }
                // Warps are tested only on frames where the hero moved into a new cell, not on
                // every frame.
                if (GameState.mapActive && this.heroes[this.mainHeroIndex].cellChanged) {
                    this.world.checkWarps(this.heroes[this.mainHeroIndex].x, this.heroes[this.mainHeroIndex].y);
                }
                // A pending special starts the skill even without a key press, ahead of the input
                // block.
                if (GameState.specialReady) {
                    this.heroes[this.mainHeroIndex].startSkill();
                }
                // Menu and control keys are read only while the map is active, the hero is still,
                // has no path to follow and has a sprite.
                if (GameState.mapActive && this.heroes[this.mainHeroIndex].dx == 0 && this.heroes[this.mainHeroIndex].dy == 0 && !this.heroes[this.mainHeroIndex].hasPath() && this.heroes[this.mainHeroIndex].sprite != null) {
                    this.heroes[this.mainHeroIndex].collectAndFall(this.world);
                    if (GameState.isLeftSoftPressed()) {
                        this.canvas.systemMenu = new MenuScreen(this.canvas);
                        this.canvas.setGameState(this.canvas.systemMenu, -1, false, true, true);
                    } else if (GameState.isRightSoftPressed()) {
                        // The attribute menu is blocked during any of the three tutorial stages;
                        // the system and mission menus are not.
                        if (!GameState.tutorialStage1 && !GameState.tutorialStage2 && !GameState.tutorialStage3) {
                            this.canvas.attributeMenu = new HudOverlay(this.canvas);
                            this.canvas.setGameState(this.canvas.attributeMenu, -1, false, true, true);
                        }
                    } else if (GameState.isStarKeyPressed()) {
                        this.canvas.missionScreen = new MissionScreen(this.canvas);
                        this.canvas.setGameState(this.canvas.missionScreen, -1, false, true, true);
                    }
                    // A wall hit suppresses every control key below for this frame.
                    if (!this.heroes[this.mainHeroIndex].wallHit) {
                        // Keys 1, 3, left and right form one else-if chain, so only the first
                        // pressed in that order acts; the action, 8 and up keys are tested
                        // separately and can combine with them.
                        if (GameState.isKey1Pressed()) {
                            this.heroes[this.mainHeroIndex].spinJump();
                        } else if (GameState.isKey3Pressed()) {
                            this.heroes[this.mainHeroIndex].diveJump();
                        } else if (GameState.isLeftPressed()) {
                            this.heroes[this.mainHeroIndex].tryMoveLeft(this.world, false);
                        } else if (GameState.isRightPressed()) {
                            this.heroes[this.mainHeroIndex].tryMoveRight(this.world, false);
                        }
                        if (GameState.isActionPressed()) {
                            this.heroes[this.mainHeroIndex].startAttack();
                        }
                        if (GameState.isKey8Pressed()) {
                            this.heroes[this.mainHeroIndex].startSkill();
                        }
                        if (GameState.isUpPressed()) {
                            this.heroes[this.mainHeroIndex].jump();
                        }
                        // Flips direction between 0 and 1 and leaves any other value unchanged.
                        // The flip is blocked in tutorial stages 1 and 2, but the key is consumed
                        // either way.
                        if (GameState.isKey0Pressed()) {
                            if (!GameState.tutorialStage1 && !GameState.tutorialStage2) {
                                if (this.heroes[this.mainHeroIndex].direction == 0) {
                                    this.heroes[this.mainHeroIndex].direction = 1;
                                } else if (this.heroes[this.mainHeroIndex].direction == 1) {
                                    this.heroes[this.mainHeroIndex].direction = 0;
                                }
                            }
                            GameState.consumeKey();
                        }
                        if (GameState.isKey7Pressed()) {
                            // Item 17 heals 20% of maximum hp per use, for example +50 when hp[1]
                            // is 250. The count drops only when hp is below maximum; at full hp a
                            // message is queued instead, and with none left nothing happens.
                            if (GameState.itemCounts[17] > 0) {
                                if (this.heroes[this.mainHeroIndex].hp[0] < this.heroes[this.mainHeroIndex].hp[1]) {
                                    this.heroes[this.mainHeroIndex].hp[0] += (this.heroes[this.mainHeroIndex].hp[1] * 20) / 100;
                                    GameState.itemCounts[17] = GameState.itemCounts[17] - 1;
                                } else {
                                    GameState.pendingMessages.addElement(new WidthLimitedTextPanel("血已经满了", false));
                                }
                            }
                            GameState.consumeKey();
                        }
                        if (GameState.isKey9Pressed()) {
                            // Item 18 adds the whole energy maximum, so a single use always
                            // refills energy. As with healing, the count is spent only when energy
                            // is below maximum.
                            if (GameState.itemCounts[18] > 0) {
                                if (this.heroes[this.mainHeroIndex].energy[0] < this.heroes[this.mainHeroIndex].energy[1]) {
                                    this.heroes[this.mainHeroIndex].energy[0] += this.heroes[this.mainHeroIndex].energy[1];
                                    GameState.itemCounts[18] = GameState.itemCounts[18] - 1;
                                } else {
                                    GameState.pendingMessages.addElement(new WidthLimitedTextPanel("气已经满了", false));
                                }
                            }
                            GameState.consumeKey();
                        }
                        // While diving or spinning, wander is called once more, on top of the
                        // actor update done above.
                        if (this.heroes[this.mainHeroIndex].diving || this.heroes[this.mainHeroIndex].spinning) {
                            this.heroes[this.mainHeroIndex].wander(this.world);
                        }
                    }
                }
                return;
            // Game-over state: the action key returns to the menu, opening menu state 3 when save
            // slot 0 holds a save and state 2 otherwise, and clears any transition and text panel.
            case 1:
                if (GameState.focusMoveX == 0 && GameState.focusMoveY == 0) {
                    this.world.centerOnHero();
                }
                updateActors();
                if (GameState.isActionPressed()) {
                    this.state = 0;
                    this.heroes[this.mainHeroIndex].state2 = 0;
                    if (GameState.slotHasSave[0]) {
                        this.canvas.menuState.state = 3;
                    } else {
                        this.canvas.menuState.state = 2;
                    }
                    this.canvas.setGameState(this.canvas.menuState, -1, true, true, false);
                    GameState.transitionActive = false;
                    GameState.textPanel = null;
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Walks the world's entity list from head through the next links and updates each actor
     * against the map.
     */
    private void updateActors() {
        Actor actor = this.world.entities.head;
        while (actor != null) {
            actor.update(this.world);
            actor = actor.next;
        }
    }

    /**
     * State 0 draws in layers, so later items cover earlier ones: backdrop, map, weather, HUD,
     * debug rectangles, map title, rewards, messages, then the tip line. State 1 draws the retry
     * screen.
     */
    public final void paint(Graphics graphics) {
        switch (this.state) {
            case 0:
                // While a special is active the backdrop is replaced by a black fill.
                if (!this.heroes[this.mainHeroIndex].specialActive) {
                    if (this.world.backdrop != null) {
                        graphics.drawImage(this.world.backdrop, 0, 0, 0);
                    }
                } else {
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
                }
                this.world.paint(graphics, 0, 0, true);
                if (this.effectMode > 0) {
                    switch (this.effectMode) {
                        case 1:
                            graphics.setColor(-1);
                            // Each rain frame draws particleCount new streaks at random spots. For
                            // example, with wind 2 the range is 20, so length is 10 to 29, and a
                            // 20-pixel streak's top is shifted left by 2*20/10 = 4 pixels.
                            for (int i = 0; i < this.particleCount; i++) {
                                int x = Utils.nextNonNegative() % GameState.screenWidth;
                                int y = Utils.nextNonNegative() % GameState.screenHeight;
                                int length = (Utils.nextNonNegative() % this.particleRange) + this.particleOffset;
                                graphics.drawLine(x - ((this.particleSlant * length) / 10), y, x, length + y);
                                // A slot whose countdown hit 0 takes the current streak's bottom
                                // end as its splash point and restarts at 3; otherwise it counts
                                // down, so each slot starts a splash every fourth frame.
                                if (this.particleLife[i] == 0) {
                                    this.particleX[i] = x;
                                    this.particleY[i] = y + length;
                                    this.particleLife[i] = 3;
                                } else {
                                    this.particleLife[i] = this.particleLife[i] - 1;
                                }
                            }
                            // The splash ring shrinks as life falls: life 3 gives a 10-by-6 arc
                            // and life 0 gives 1-by-0. The two side points are drawn only while
                            // life is above 1, at 3 plus life pixels either side.
                            for (int i2 = 0; i2 < this.particleCount; i2++) {
                                if (this.particleLife[i2] > 1) {
                                    graphics.drawLine((this.particleX[i2] - 3) - this.particleLife[i2], this.particleY[i2] - 3, (this.particleX[i2] - 3) - this.particleLife[i2], this.particleY[i2] - 3);
                                    graphics.drawLine(this.particleX[i2] + 3 + this.particleLife[i2], this.particleY[i2] - 3, this.particleX[i2] + 3 + this.particleLife[i2], this.particleY[i2] - 3);
                                }
                                graphics.drawArc(this.particleX[i2] - this.particleLife[i2], this.particleY[i2] + (6 - this.particleLife[i2]), 10 - ((3 - this.particleLife[i2]) * 3), 6 - ((3 - this.particleLife[i2]) << 1), 0, 360);
                            }
                            break;
                        case 2:
                            // A running gust shifts every flake one pixel per frame; otherwise a
                            // new 120-frame gust with a random direction may begin when
                            // rollChance(1, 100) succeeds.
                            if (this.gustTimer > 0) {
                                this.gustTimer--;
                                switch (this.gustDirection) {
                                    case 0:
                                        for (int i3 = 0; i3 < this.dropY.length; i3++) {
                                            this.dropY[i3] = this.dropY[i3] + 1;
                                        }
                                        break;
                                    case 1:
                                        for (int i4 = 0; i4 < this.dropY.length; i4++) {
                                            this.dropY[i4] = this.dropY[i4] - 1;
                                        }
                                        break;
                                    case 2:
                                        for (int i5 = 0; i5 < this.dropX.length; i5++) {
                                            this.dropX[i5] = this.dropX[i5] - 1;
                                        }
                                        break;
                                    case 3:
                                        for (int i6 = 0; i6 < this.dropX.length; i6++) {
                                            this.dropX[i6] = this.dropX[i6] + 1;
                                        }
                                        break;
                                }
                            } else {
                                this.gustTimer = Utils.rollChance(1, 100) ? 120 : 0;
                                if (this.gustTimer > 0) {
                                    this.gustDirection = Utils.nextNonNegative() % 4;
                                }
                            }
                            graphics.setColor(-1);
                            for (int i7 = 0; i7 < this.dropX.length; i7++) {
                                graphics.drawRect(this.dropX[i7], this.dropY[i7], this.dropSmall[i7], this.dropSmall[i7]);
                            }
                            // Adding 20 modulo 19 steps the counter by 1; it comes back to 0 after
                            // 19 calls, for example 18 becomes 38 % 19 = 0.
                            this.dropTick = (this.dropTick + 20) % 19;
                            if (this.dropTick == 0) {
                                // On that frame, every step-th flake from a random start below 10
                                // rerolls its direction and speeds.
                                int start = Utils.nextNonNegative() % 10;
                                int step = (Utils.nextNonNegative() % 10) + 1;
                                for (int i8 = start; i8 < this.dropX.length; i8 += step) {
                                    this.dropFlipped[i8] = Utils.nextNonNegative() % 2 == 0;
                                    this.dropSpeedX[i8] = (Utils.nextNonNegative() % 2) + this.effectWind;
                                    this.dropSpeedY[i8] = 1 + (Utils.nextNonNegative() % 2);
                                }
                            }
                            for (int i9 = 0; i9 < this.dropX.length; i9++) {
                                this.dropY[i9] = this.dropY[i9] + this.dropSpeedY[i9];
                                this.dropX[i9] = this.dropFlipped[i9] ? this.dropX[i9] - this.dropSpeedX[i9] : this.dropX[i9] + this.dropSpeedX[i9];
                                // Java's remainder keeps the sign, so a flake drifting left past 0
                                // keeps a negative x instead of wrapping to the right edge.
                                this.dropX[i9] = this.dropX[i9] % GameState.screenWidth;
                                // A flake reaching the bottom restarts at the top with a fresh x,
                                // direction, speeds and size.
                                if (this.dropY[i9] >= GameState.screenHeight) {
                                    this.dropY[i9] = 0;
                                    this.dropX[i9] = Utils.nextNonNegative() % GameState.screenWidth;
                                    this.dropFlipped[i9] = Utils.nextNonNegative() % 2 == 0;
                                    this.dropSpeedX[i9] = (Utils.nextNonNegative() % 2) + this.effectWind;
                                    this.dropSpeedY[i9] = 1 + (Utils.nextNonNegative() % 2);
                                    this.dropSmall[i9] = Utils.nextNonNegative() % 3 < 1 ? 1 : 0;
                                }
                            }
                            break;
                        case 3:
                            // Tiles the fog texture one extra column and row beyond the screen
                            // size, so the partial tile at the right and bottom is covered; anchor
                            // 20 is TOP|LEFT.
                            for (int i10 = 0; i10 < (GameState.screenWidth / this.fogTexture.getWidth()) + 1; i10++) {
                                for (int i11 = 0; i11 < (GameState.screenHeight / this.fogTexture.getHeight()) + 1; i11++) {
                                    graphics.drawImage(this.fogTexture, this.fogTexture.getWidth() * i10, this.fogTexture.getHeight() * i11, 20);
                                }
                            }
                            for (int i12 = 0; i12 < this.particleCount; i12++) {
                                Image image = this.fogFlipped[i12] ? this.fogPuffA : this.fogPuffB;
                                graphics.drawImage(image, this.fogX[i12], this.fogY[i12], 20);
                                this.fogX[i12] = this.fogX[i12] + this.fogSpeed;
                                // A puff passing the right edge re-enters fully off-screen on the
                                // left, and one fully past the left edge re-enters at the right
                                // edge; both get a new random y.
                                if (this.fogX[i12] > GameState.screenWidth) {
                                    this.fogX[i12] = -(this.fogFlipped[i12] ? this.fogPuffA.getWidth() : this.fogPuffB.getWidth());
                                    this.fogY[i12] = Utils.randomBelow(GameState.screenHeight);
                                } else if (this.fogX[i12] + (this.fogFlipped[i12] ? this.fogPuffA.getWidth() : this.fogPuffB.getWidth()) < 0) {
                                    this.fogX[i12] = GameState.screenWidth;
                                    this.fogY[i12] = Utils.randomBelow(GameState.screenHeight);
                                }
                            }
                            break;
                    }
                }
                this.hud.paint(graphics);
                // Debug mode outlines each trigger rectangle, converting map coordinates to the
                // screen by subtracting the view offset.
                if (GameConfig.debugDraw) {
                    for (int i13 = 0; i13 < this.world.markers.size(); i13++) {
                        Trigger marker = (Trigger) this.world.markers.elementAt(i13);
                        int viewX = this.world.viewX;
                        int viewY = this.world.viewY;
                        graphics.setColor(-16776961);
                        graphics.drawRect(marker.rect.left - viewX, marker.rect.top - viewY, marker.rect.width, marker.rect.height);
                    }
                }
                GraphicsUtil.drawOutlinedText(graphics, this.world.mapTitle, 2, 35, 20, 0, 16777215);
                // Reward lines show while rewardTimer is below 30, and it counts up once per
                // paint.
                if (GameState.rewardTimer < 30) {
                    if (GameState.gainedExp > 0) {
                        MainGame.drawOutlinedText(new StringBuffer().append("获得").append(GameState.gainedExp).append("经验").toString(), 2, (GameState.panelCenterY / 2) + 68, 20, graphics, ColorTable.colors[3], ColorTable.colors[5], 4);
                    }
                    if (GameState.gainedGold > 0) {
                        MainGame.drawOutlinedText(new StringBuffer().append("获得").append(GameState.gainedGold).append("文钱").toString(), 2, (GameState.panelCenterY / 2) + 88, 20, graphics, ColorTable.colors[3], ColorTable.colors[5], 4);
                    }
                    GameState.rewardTimer++;
                }
                renderMessages(graphics);
                graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                // The tip starts at textOriginX and slides left 3 pixels per paint; after 334
                // paints tipScroll is 1002, passes 1000 and restarts at 0.
                MainGame.drawOutlinedText(this.tips[this.tipIndex], GameState.textOriginX - this.tipScroll, 60, 20, graphics, ColorTable.colors[0], ColorTable.colors[2], 4);
                this.tipScroll += 3;
                if (this.tipScroll > 1000) {
                    this.tipScroll = 0;
                    return;
                }
                return;
            // Anchor 65 is HCENTER|BASELINE, so both texts are centred horizontally on the given
            // point.
            case 1:
                graphics.setColor(0);
                graphics.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
                graphics.setFont(GameState.largeFont);
                GraphicsUtil.drawOutlinedText(graphics, "英雄请重新来过！", GameState.screenWidth / 2, GameState.screenHeight / 2, 65, -16777216, -65536);
                graphics.setFont(GameState.smallFont);
                GraphicsUtil.drawOutlinedText(graphics, "按5键退出", GameState.screenWidth / 2, GameState.screenHeight - 10, 65, -16777216, -65536);
                return;
            default:
                return;
        }
    }

    /**
     * A slot is drawn while its timer is below 30, and its timer rises by one per paint; once the
     * timer reaches 30 the line is cleared. Rows sit messageGap apart below panelCenterY/2.
     */
    private static void renderMessages(Graphics graphics) {
        for (int i = 0; i < GameState.messageLines.length; i++) {
            if (GameState.messageLines[i] != null && GameState.messageTimers[i] < 30) {
                MainGame.drawOutlinedText(GameState.messageLines[i], 2, (GameState.panelCenterY / 2) + (GameState.messageGap * i), 20, graphics, ColorTable.colors[3], ColorTable.colors[5], 4);
                GameState.messageTimers[i] = GameState.messageTimers[i] + 1;
            }
            if (GameState.messageTimers[i] >= 30) {
                GameState.messageLines[i] = null;
            }
        }
    }

    /**
     * First drops the buffers of the current mode, then sets up buffers for the new one; a mode
     * outside 1 to 3 leaves no effect drawn. For example, intensity 2 gives 20 rain slots, 128
     * snow flakes or 4 fog puffs.
     */
    public final void setEffect(int mode, int intensity, int wind) {
        switch (this.effectMode) {
            case 1:
                this.particleX = null;
                this.particleY = null;
                this.particleLife = null;
                break;
            case 2:
                this.dropX = null;
                this.dropY = null;
                this.dropSpeedX = null;
                this.dropSpeedY = null;
                this.dropSmall = null;
                break;
            case 3:
                this.fogX = null;
                this.fogY = null;
                this.fogFlipped = null;
                this.fogTexture = null;
                this.fogPuffA = null;
                this.fogPuffB = null;
                break;
        }
        // The mode is assigned only after the first switch, which must read the old mode to know
        // which buffers to drop.
        this.effectMode = mode;
        this.effectIntensity = intensity;
        this.effectWind = wind;
        switch (this.effectMode) {
            case 1:
                this.particleCount = this.effectIntensity * 10;
                this.particleOffset = 10;
                // Stronger wind makes shorter streaks; the range stays positive only while the
                // absolute wind is at most 5, since paint takes a remainder by it.
                this.particleRange = 30 - (Math.abs(this.effectWind) * 5);
                this.particleSlant = this.effectWind;
                this.particleX = new int[this.particleCount];
                this.particleY = new int[this.particleCount];
                this.particleLife = new int[this.particleCount];
                for (int i = 0; i < this.particleCount; i++) {
                    // Random starting lives of 0 to 2 stagger the splashes so they do not all fire
                    // on the same frame.
                    this.particleLife[i] = Utils.nextNonNegative() % 3;
                }
                return;
            case 2:
                this.particleCount = this.effectIntensity << 6;
                this.dropX = new int[this.particleCount];
                this.dropY = new int[this.particleCount];
                this.dropFlipped = new boolean[this.particleCount];
                this.dropSpeedX = new int[this.particleCount];
                this.dropSpeedY = new int[this.particleCount];
                this.dropSmall = new int[this.particleCount];
                for (int i2 = 0; i2 < this.dropX.length; i2++) {
                    this.dropX[i2] = Utils.nextNonNegative() % GameState.screenWidth;
                    this.dropY[i2] = Utils.nextNonNegative() % GameState.screenHeight;
                    this.dropFlipped[i2] = Utils.random.nextInt() % 2 == 0;
                    this.dropSpeedX[i2] = (Utils.nextNonNegative() % 2) + this.effectWind;
                    this.dropSpeedY[i2] = 1 + (Utils.nextNonNegative() % 2);
                    this.dropSmall[i2] = Utils.nextNonNegative() % 3 < 1 ? 1 : 0;
                }
                return;
            case 3:
                // Fog images are loaded again each time mode 3 is selected and dropped when the
                // mode changes.
                this.fogTexture = Utils.loadImage("/fog.png");
                this.fogPuffA = Utils.loadImage("/fog01.png");
                this.fogPuffB = Utils.loadImage("/fog02.png");
                this.particleCount = this.effectIntensity << 1;
                this.fogSpeed = this.effectWind;
                this.fogX = new int[this.particleCount];
                this.fogY = new int[this.particleCount];
                this.fogFlipped = new boolean[this.particleCount];
                for (int i3 = 0; i3 < this.particleCount; i3++) {
                    this.fogX[i3] = Utils.randomBelow(GameState.screenWidth);
                    this.fogY[i3] = Utils.randomBelow(GameState.screenHeight);
                    this.fogFlipped[i3] = Utils.coinFlip();
                }
                return;
            default:
                return;
        }
    }

    /**
     * Heroes must exist before the start script loads, because the script is loaded with the main
     * hero; the loaded script is then registered.
     */
    public final void initDefaultStart() {
        if (GameConfig.debugOn) {
            System.out.println("MapManager.initDefaultStart()");
        }
        initHeroes();
        ScriptContext init = MapLoader.loadScript(new StringBuffer().append("/").append(GameConfig.initScript).toString(), this.heroes[this.mainHeroIndex], true);
        MapLoader.register(init);
    }

    /**
     * Resets item levels, flags, globals, scripts and chests. Missions reset only when save slot 0
     * is empty. The hero is created only on the first call, so later calls keep its stats; all
     * heroes are then hidden and setMainHero shows and marks the main one.
     */
    public final void initHeroes() {
        for (int i = 0; i < GameState.items.length; i++) {
            GameState.items[i].level = 0;
        }
        if (!GameState.slotHasSave[0]) {
            for (int i2 = 0; i2 < GameState.missions.length; i2++) {
                GameState.missions[i2].index = 0;
            }
        }
        GameState.flagTable.clear();
        MapLoader.initGlobals();
        MapLoader.clearScripts();
        if (this.heroes == null) {
            this.heroes = new Hero[this.heroCount];
            this.heroes[0] = new Hero(0, null, this.pathfinder, this.world);
            this.heroes[0].visible = false;
            GameState.playerHero = this.heroes[0];
            this.heroes[0].hp = Hero.hpForLevel(GameState.heroLevel, GameState.bonus);
        }
        for (int i3 = 0; i3 < this.heroes.length; i3++) {
            this.heroes[i3].visible = false;
        }
        setMainHero(this.mainHeroIndex);
        for (int i4 = 0; i4 < GameState.chests.length; i4++) {
            GameState.chests[i4].reset(false);
        }
    }

    public final void openStartMap() {
        SceneLoader.openMap(this.canvas, GameConfig.initMap, 3, 5);
    }

    /**
     * The map is named by the decimal form of i, so 12 opens map "12", with the same two arguments
     * as the start map.
     */
    public final void openMap(int i) {
        SceneLoader.openMap(this.canvas, new StringBuffer().append("").append(i).toString(), 3, 5);
    }

    // The other heroes follow the main hero in a chain.
    private void setMainHero(int i) {
        if (GameConfig.debugOn) {
            System.out.println(new StringBuffer().append("==================setMainHero ").append(i).toString());
        }
        this.mainHeroIndex = i;
        Actor actor = this.heroes[i];
        actor.visible = true;
        actor.setMode(0);
        actor.setTarget(null);
        // Each non-main hero follows the one before it in array order, skipping the main hero:
        // with heroes 0, 1 and 2 and main 1, hero 0 follows 1 and hero 2 follows 0.
        for (int i2 = 0; i2 < this.heroes.length; i2++) {
            if (i != i2) {
                if (GameConfig.debugOn) {
                    System.out.println(new StringBuffer().append(this.heroes[i2].id).append(" follow ").append(actor.id).toString());
                }
                this.heroes[i2].setMode(4);
                this.heroes[i2].setTarget(actor);
                actor = this.heroes[i2];
            }
        }
        GameState.partyLeader = i;
        GameState.playerHero = this.heroes[i];
    }

    /**
     * Next links are cleared before any hero is added, so no hero carries a link from an earlier
     * list into out.
     */
    public final void visitActors(RoleList out) {
        if (this.heroes == null) {
            return;
        }
        for (int i = 0; i < this.heroes.length; i++) {
            this.heroes[i].next = null;
        }
        for (int i2 = 0; i2 < this.heroes.length; i2++) {
            this.heroes[i2].tick();
            out.add(this.heroes[i2]);
        }
    }

    /**
     * Every hero receives the same setPosition(dx, dy) call, so the whole party is placed on one
     * spot.
     */
    public final void moveHeroes(int dx, int dy) {
        if (this.heroes == null) {
            return;
        }
        for (int i = 0; i < this.heroes.length; i++) {
            this.heroes[i].setPosition(dx, dy);
        }
    }

    public final void release() {
        this.canvas.reset();
        this.world.clearCache();
    }

    /**
     * The HUD is initialised before the map reloads.
     */
    public final void init() {
        this.hud.init();
        this.world.reload();
    }

    /**
     * Clears each hero's movement trail and velocity; trailY is cleared whenever trailX exists, so
     * both must be present together.
     */
    public final void resetActors() {
        if (this.heroes != null) {
            for (int i = 0; i < this.heroes.length; i++) {
                Actor hero = this.heroes[i];
                if (hero.trailX != null) {
                    hero.trailX.removeAllElements();
                    hero.trailY.removeAllElements();
                }
                hero.dy = 0;
                hero.dx = 0;
            }
        }
    }
}
