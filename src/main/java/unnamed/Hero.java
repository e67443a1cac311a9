/*
 * Drives the player character by turning calls such as move, jump, attack and skill into a numeric
 * action state held in state2. Each frame, updateSprite plays the matching animation and advances
 * that state when an animation ends, while collectAndFall picks up items and applies gravity and
 * ground contact. Stats come from the GameState level and attributes through the update methods,
 * and are recalculated on level-up. Below 34, the animation row is state2 plus frameOffset; from
 * 34 up it is state2 itself, and syncFrame maps a row back to a state.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Hero extends Monster implements RotationTable {  

    /** 左右移动速度修正系数 */
    private static int[] DIRECTIONS = { 1, 1, -1, 1 };  
    /**
     * Jumps made since the last landing; the jump methods refuse a third, and collectAndFall
     * resets this to 0 on landing.
     */
    private byte jumpCount = 0;  
    public boolean spinning = false;  
    public boolean diving = false;  

    /**
     * Action state: values 0 to 16 are added to frameOffset to pick the animation row, and values
     * 34 and up are played as rows directly.
     */
    public int state2 = 0;  
    /**
     * When this is 1, startAttack casts the selected skill; when it is 0, startAttack begins the
     * melee sequence at state 3.
     */
    public int direction = 0;  
    public int critChance;  
    /**
     * This is 0 for skills 0 to 2 and 17 otherwise, which shifts every low state onto a second
     * block of 17 animation rows.
     */
    public int frameOffset = 0;  
    public int experience;  
    public boolean specialActive = false;  

    private int maxLevel = 100;  
    /**
     * Loaded into projectileImages by index, but only into slots that are still null.
     */
    private String[] stageDirs = { "D_10", "D_11", "D_12", "D_20" };  
    /**
     * syncFrame copies rows at or above this value to state2 unchanged and reduces lower rows
     * modulo 17.
     */
    private int stateThreshold = 34;  
    /**
     * Parallel to mapWaypoints: entry i here names the map whose waypoints are row i there.
     */
    private String[] mapFiles = { "101.map", "102.map", "103.map", "105.map", "106.map", "108.map", "109.map", "110.map", "111.map", "201.map", "202.map", "203.map", "204.map", "206.map", "207.map", "208.map", "209.map", "210.map", "211.map", "502.map", "503.map", "504.map" };  
    /**
     * Each row is a list of x,y pairs with x increasing, used as fallback positions when the hero
     * stays stuck against a wall.
     */
    private int[][] mapWaypoints = {  
        { 592, 256, 1776, 256 },  
        { 192, 256, 1024, 272, 1392, 176, 1632, 256 },  
        { 32, 160, 832, 224, 1488, 272 },  
        { 176, 992 },  
        { 320, 992 },  
        { 160, 992 }, { 32, 160, 832, 224, 1488, 272 },  
        { 112, 624, 624, 528 },  
        { 160, 624, 736, 576 },  
        { 432, 176, 1184, 256 },  
        { 96, 640, 656, 560 },  
        { 64, 224, 816, 112, 1312, 240 },  
        { 176, 1024 }, { 400, 944 }, { 656, 288, 1216, 288 }, { 464, 192, 1520, 288 }, { 256, 656 }, { 64, 224, 816, 112, 1312, 240 }, { 400, 944 },  
        { 576, 256, 1776, 256 },  
        { 176, 256, 1024, 272, 1392, 176, 1632, 256 },  
        { 576, 256, 1568, 256 } };  
    /**
     * Counts frames spent with wallHit set; past 20, the hero is moved to a waypoint.
     */
    private int stepCounter = 0;  
    private boolean inAir = false;  
    private int maxFallSpeed = 36;  
    private int gravityStep = 4;  
    /**
     * Positive values move down; collectAndFall adds gravityStep each step, up to maxFallSpeed.
     */
    private int verticalSpeed = 0;  
    /**
     * Starting from -24 and adding 4 per step, upward motion stops after 6 steps and the cap of 36
     * is reached after 15.
     */
    private int jumpSpeed = -24;  

    public Hero(int id, Actor actor, Pathfinder pathfinder, TileMap battlefield) {  super(0, null, pathfinder, battlefield);  
        setAnimation(this.id);  
        
        // Slots that are already set are left as they are.
        for (int i = 0; i < projectileImages.length; i++) {  if (projectileImages[i] != null) { continue; } projectileImages[i] = new Sprite("/" + stageDirs[i]);  }  
        
        steps = 1;  
        direction = 1;  
        selectSkill(0);  // skillIndex = 0
        // Only skills with these indices get effect buffers, each with skillTable[i][4] rows of 15
        // ints; all other entries of activeEffects stay null.
        byte[] worn = { 0, 1, 2, 3, 4, 5, 6 };  
        activeEffects = new int[skillTable.length][][];  
        for (int i = 0; i < activeEffects.length; i++) {
            if (Utils.indexOfByte((byte)i, worn) < 0) { continue; } activeEffects[i] = new int[skillTable[i][4]][15]; }  
        updateAttack(GameState.heroLevel, GameState.strength, GameState.vitality);  
        updateDefense(GameState.heroLevel, GameState.spirit);  
        updateCritChance();  
    }  

    /**
     * Index 1 is 500 + 50 per level + bonus, capped at 9999, and index 0 is copied from it; level
     * 10 with bonus 20 gives {1020, 1020}.
     */
    public static int[] hpForLevel(int level, int bonus) {  
        int[] ints = new int[2];  
        ints[1] = 500 + (50 * level) + bonus;  
        if (ints[1] > 9999) { ints[1] = 9999; }  
        ints[0] = ints[1];  
        return ints;  
    }  

    public final void updateAttack(int lvl, int str, int vit) {  
        // Level 10 with strength 5 and vitality 5 gives 100 + 380 + 5 + 5 = 490; results above
        // 9999 are clamped.
        attack = (100 + (38 * lvl) + vit + str); if (attack > 9999) { attack = 9999; }  
    }  
    
    public final void updateDefense(int lvl, int spi) {  
        // Level 10 with spirit 5 gives 50 + 190 + 5 = 245, clamped to 9999.
        defense = (50 + (19 * lvl) + spi); if (defense > 9999) { defense = 9999; }  
    }  

    /**
     * Integer division raises the level bonus by one every four levels, so level 40 adds 10 and
     * level 3 adds 0; at level 40 with dexterity 3 and luck 2 the chance is 20, capped at 95.
     */
    public final void updateCritChance() { critChance = (5 + (25 * GameState.heroLevel / 100) + GameState.dexterity + GameState.luck);  
        if (critChance > 95) { critChance = 95; }  
    }  

    /**
     * Refreshes critChance first so that attribute changes since the last call count, then
     * compares a random draw against it.
     */
    public final boolean rollCrit() { updateCritChance();  int rand = Utils.randomBelow(100);  
        if (rand < critChance) { return true; }  return false;  
    }  

    /**
     * Level 10 needs 100 + 2·100 = 300; from level 22 (100 + 968) the value is held at 999.
     */
    public static int expToNextLevel() {  int exp = 100 + ((GameState.heroLevel * GameState.heroLevel) << 1);  
        if (exp > 999) { exp = 999; }  return exp;  
    }  

    public final void levelUp() { boolean leveledUp = false;  
        // Experience must exceed the threshold rather than equal it, and at most one level is
        // gained per call, even if enough experience remains for more.
        if (GameState.playerExp > expToNextLevel() && GameState.heroLevel < maxLevel) { leveledUp = true;  
            // Subtracted before the level rises, so the cost is that of the current level: at
            // level 10 with 350 experience, 300 is taken, leaving 50 at level 11. HP is then reset
            // to the new level's pair.
            GameState.playerExp -= expToNextLevel();  
            GameState.heroLevel++;  
            hp = hpForLevel(GameState.heroLevel, GameState.bonus); updateAttack(GameState.heroLevel, GameState.strength, GameState.vitality); updateDefense(GameState.heroLevel, GameState.spirit);
        }
        if (leveledUp) {  GameState.pendingMessages.addElement(new WidthLimitedTextPanel("升到了" + GameState.heroLevel + "级", true)); }  
    }  

    public final void selectSkill(int skillIndex) {  this.skillIndex = skillIndex; if (skillIndex <= 2) { frameOffset = 0; }  else { frameOffset = 17; }  }  
    
    public final void setDirection(byte dir) { direction = dir; }  
    
    /**
     * Accepted in states 0 to 7, or in the air outside state 34. On the ground in states 3 to 7 it
     * only sets attacking, which updateSprite uses at the end of hits 3 to 6 to chain to the next
     * hit. From states 0 to 2 or in the air it starts a new attack: state 7 (or 12 in the air)
     * casting the selected skill when direction is 1, and state 3 (or 12) when it is 0. Returns
     * true in every case.
     */
    public final boolean startAttack() { if (state2 == 0 || state2 == 1 || state2 == 2 || state2 == 3 || state2 == 4 || state2 == 5 || state2 == 6 || state2 == 7 || (inAir && state2 != 34)) { attacking = true; if (state2 == 0 || state2 == 1 || state2 == 2 || inAir) {  if (direction == 1) { selectedSkill = skillIndex;  if (inAir) { state2 = 12; }  else { state2 = 7; }  casting = true; } else if (direction == 0) { if (inAir) { state2 = 12; }  else { state2 = 3; } } } }  return true;  
    }  
    
    /**
     * Melee hits 3 to 6 and the special state 34 lock out horizontal movement.
     */
    private boolean canAct() { if (state2 == 3 || state2 == 4 || state2 == 5 || state2 == 6 || state2 == 34) { return false; }  return true;  
    }  

    /**
     * Allowed from ground states 0 to 2 and airborne states 8, 10 and 11 while fewer than two
     * jumps are used; the first jump enters state 8 and the second enters state 9.
     */
    public final void jump() { if (jumpCount < 2 && (state2 == 0 || state2 == 1 || state2 == 2 || state2 == 8 || state2 == 10 || state2 == 11)) { inAir = true;  verticalSpeed = jumpSpeed;  state2 = 8 + jumpCount;  GameState.consumeKey();  jumpCount++; }  
    }  

    /**
     * Same as jump, but also faces left (heading 2) and marks a spin, clearing dive.
     */
    public final void spinJump() { if (jumpCount < 2 && (state2 == 0 || state2 == 1 || state2 == 2 || state2 == 8 || state2 == 10 || state2 == 11)) { inAir = true;  verticalSpeed = jumpSpeed;  state2 = 8 + jumpCount;  GameState.consumeKey();  jumpCount++;  heading = 2;  spinning = true;  diving = false; }  }  

    /**
     * Same as jump, but also faces right (heading 3) and marks a dive, clearing spin.
     */
    public final void diveJump() { if (jumpCount < 2 && (state2 == 0 || state2 == 1 || state2 == 2 || state2 == 8 || state2 == 10 || state2 == 11)) { state2 = 8 + jumpCount;  inAir = true;  verticalSpeed = jumpSpeed;  GameState.consumeKey();  jumpCount++;  heading = 3;  diving = true;  spinning = false; }  }  

    /**
     * Does nothing with zero HP or during a locked state; on the ground it switches to the walk
     * state unless state 13 is playing.
     */
    public final void tryMoveRight(TileMap b, boolean append) { if (hp[0] > 0 && canAct()) { if (!inAir && state2 != 13) { state2 = 1; }  heading = 3;  super.moveHorizontal(b, walkSpeed, 0, DIRECTIONS); }  }  

    public final void tryMoveLeft(TileMap b, boolean append) { if (hp[0] > 0 && canAct()) { if (!inAir && state2 != 13) { state2 = 1; }  heading = 2;  super.moveHorizontal(b, walkSpeed, 0, DIRECTIONS); }  }  

    /**
     * A pending special from GameState is spent without checking HP or energy. It enters state 34
     * in the air and starts effect cell 9 at the screen centre, which the end of state 34 in
     * updateSprite hides again.
     */
    public final void startSkill() { GameState.consumeKey();  if (GameState.specialReady) { state2 = 34;  sprite.actionIndex = 34;  inAir = true;  specialActive = true;
            sprite.initCell(sprite.cells, 9, 0, GameState.screenWidth >> 1, GameState.screenHeight >> 1, heading, 1, 1, -1, 0, -1, effectImages[2]);  
            casting = true;
            attacking = true;
            selectedSkill = 6;
            GameState.specialReady = false;  return;
        }
        // Otherwise the special needs positive HP and at least 100 energy; it also stops walking,
        // and the 100 energy is charged only outside the three tutorial stages.
        if (hp[0] > 0 && energy[0] >= 100) {  walkSpeed = 0;  state2 = 34;  inAir = true;  specialActive = true;
        sprite.initCell(sprite.cells, 9, 0, GameState.screenWidth >> 1, GameState.screenHeight >> 1, heading, 1, 1, -1, 0, -1, effectImages[2]);
        casting = true;
        attacking = true;
        selectedSkill = 6;  if (!GameState.tutorialStage1 && !GameState.tutorialStage2 && !GameState.tutorialStage3) { energy[0] -= 100; }  
        } 
    }  

    public final void wander(TileMap b) { super.moveHorizontal(b, walkSpeed, 0, DIRECTIONS); }  

    /**
     * With frameOffset 17, row 20 maps back to state 3; rows 34 and above stay as they are.
     */
    public final void syncFrame() { if (sprite.actionIndex >= stateThreshold) { state2 = sprite.actionIndex;  } else {  state2 = sprite.actionIndex % 17; } }  
    
    /**
     * Keeps originX and originY equal to the new position; pairBuf[1] is added to y without a sign
     * change.
     */
    public final void applyVelocity() {originX = (x += (pairBuf[0] * DIRECTIONS[heading]));originY = (y += pairBuf[1]);}  
    
    public final void updateSprite(TileMap battlefield) {
        // The draw offset comes from the current row and frame and is set before the position is
        // applied.
        setOffset(FrameOffsets.table[sprite.actionIndex][0][sprite.frame], FrameOffsets.table[sprite.actionIndex][1][sprite.frame]);
        setPosition(x, y, battlefield);
        
        if (GameState.focusId == id) { battlefield.centerOnHero = true; }  

        // While frozen, the animation restarts each frame; once it reports stopped, the hero
        // unfreezes and plays the row held in score.
        if (frozen) {  sprite.restart();  if (sprite.isStopped()) { frozen = false;  sprite.play(score, -1); }  }  
        else { castSkills(battlefield, battlefield.viewX, battlefield.viewY, DIRECTIONS);  battlefield.markSpritesDirty(); TileMap b = battlefield;
        // State 16 clears a wall hit; otherwise each frame stuck against a wall is counted, and
        // the 21st frame resets the counter and moves the hero.
        if (state2 == 16) { wallHit = false; } else if (wallHit) { stepCounter++; 
                if (stepCounter > 20) {
                    stepCounter = 0;
                    wallHit = false;
                    // after being stuck for a while, jump back to the nearest waypoint to the left on this map
                    for (int i = 0; i < mapFiles.length; i++) {
                        if (!mapFiles[i].equals(b.mapFile)) { continue; }
                        // Pairs are scanned from the end, so the first x below the hero's is the
                        // nearest waypoint to the left. On 102.map at x = 1100, the pairs at 1632
                        // and 1392 are skipped and the hero moves to (1024, 272); with no waypoint
                        // to the left, the position is unchanged.
                        for (int j = (mapWaypoints[i].length - 2); j >= 0; j -= 2) { if (mapWaypoints[i][j] >= x) { continue; }  originX = (x = mapWaypoints[i][j]);  originY = (y = mapWaypoints[i][j + 1]); break; }
                        break;
                    }
                }
            }
        
        // A hero still blocked skips the rest of the frame: attacks, effects, the pairBuf move and
        // animation.
        if (wallHit) { return; }  attackNearby(battlefield);  updateEffects(selectedSkill, battlefield, DIRECTIONS);  if (GameState.mapActive) { super.moveHorizontal(battlefield, pairBuf[0], 0, DIRECTIONS); }  switch (state2) {
            case 0: sprite.play(0 + frameOffset, -1); break;
            // Walking ends once moved is false and moves to state 2, which returns to 0 when its
            // animation stops.
            case 1: sprite.play(1 + frameOffset, -1);  if (!moved) { state2 = 2; }  break;
            case 2: sprite.play(2 + frameOffset, 1); break;
            case 3: sprite.play(3 + frameOffset, 1); break;
            case 4: sprite.play(4 + frameOffset, 1); break;
            case 5: sprite.play(5 + frameOffset, 1); break;
            case 6: sprite.play(6 + frameOffset, 1); break;
            case 7: sprite.play(7 + frameOffset, 1); break;
            case 8: sprite.play(8 + frameOffset, 1); break;
            case 9: sprite.play(9 + frameOffset, 1); break;
            case 10: sprite.play(10 + frameOffset, -1); break;
            case 11: sprite.play(11 + frameOffset, 1); break;
            case 12: sprite.play(12 + frameOffset, 1); break;
            case 13: sprite.play(13 + frameOffset, 1); break;
            case 14: sprite.play(14 + frameOffset, 1); break;
            case 15: inAir = true;  sprite.play(15 + frameOffset, 1); break;
            case 16: sprite.play(16 + frameOffset, 1); break;
            case 34: sprite.play(34, 1); break;
            case 35: break;
            case 37: sprite.play(37, -1); break;
            case 38: sprite.play(38, 1); break;
            case 39: case 40: case 41: case 43: case 44: sprite.play(state2, 1); break;
            case 42: case 45: case 46: sprite.play(state2, -1); break;
            default: sprite.play(sprite.actionIndex, -1); }  
        // These transitions happen only when the current animation has finished.
        if (sprite.isStopped()) { switch (state2) {
                case 2: case 13: state2 = 0; break;
                // Hits 3, 4, 5 and 6 chain in a loop back to 3 as long as startAttack set
                // attacking again during the previous hit; otherwise the hero returns to idle.
                case 3: if (attacking) { state2 = 4; } else { state2 = 0; }  break;
                case 4: if (attacking) { state2 = 5; } else { state2 = 0; }  break;
                case 5: if (attacking) { state2 = 6; } else { state2 = 0; }  break;
                case 6: if (attacking) { state2 = 3; } else { state2 = 0; }  break;
                case 7: sprite.reset();  state2 = 0; break;
                case 11: state2 = 0; break;
                // An air attack returns to jump state 8.
                case 12: sprite.reset();  state2 = 8; break;
                case 14: state2 = 0; break;
                case 15: state2 = 10;  inAir = true; break;
                // When state 16 finishes, battlefield.host.state is set to 1; while in state 16,
                // both wall hits and the gravity step are skipped.
                case 16: battlefield.host.state = 1; break;
                // The special ends in the falling state with a small downward speed and hides
                // effect cell 9 by zeroing its slot 7, which paint checks.
                case 34: state2 = 10;  specialActive = false;  verticalSpeed = 4;  sprite.cells[9][7] = 0;  break;
                case 39: state2 = 46; break;
                // Both flags drop after every finished animation, which is why a combo needs a
                // fresh startAttack during each hit.
                default: break; }  casting = false;  attacking = false; } } }  public final void setState(int newState) { state2 = newState; }  
    /**
     * Effect cells with a positive slot 7 are drawn half the hero's height above y, after the body
     * and skill effects and before the damage numbers.
     */
    public final void paint(Graphics g, int offsetX, int offsetY) { if (sprite != null) { super.paint(g, offsetX, offsetY);  drawEffects(g, offsetX, offsetY, selectedSkill);  for (int i = 0; i < sprite.cells.length; i++) { if (sprite.cells[i][7] > 0) { sprite.drawCell(sprite.cells[i], x - offsetX, y - offsetY - (height >> 1), g, sprite.children[i]); }  }  drawDamage(g, 6, offsetX, offsetY); }  
    }  
    public final void collectAndFall(TileMap battlefield) {
        collectDrops(battlefield);
        
        // Pickups with frame -1 are skipped; otherwise frame is the item index counted in
        // itemCounts, the pickup is removed and effect cell 4 plays.
        if (GameState.sprites != null) { for (int i = 0; i < GameState.sprites.length; i++) { if (GameState.sprites[i] != null && GameState.sprites[i].frame != -1 && Sprite.collides(sprite.currentFrame().getHitboxes(), getX(), getBottom(), 0, steps, heading, GameState.sprites[i].sprite.currentFrame().getHitboxes(), GameState.sprites[i].getX(), GameState.sprites[i].getBottom(), 4)) { GameState.itemCounts[GameState.sprites[i].frame]++; addItemMessage(GameState.sprites[i].frame);GameState.sprites[i] = null;sprite.initCell(sprite.cells, 4, 3, 0, 0, 1, 1, 1, -1, 1, 1, effectImages[0]); } } }

            // Collision codes: 3000 means the stepping loop found nothing, codes from 1000 to 2999
            // count as contact, and anything else is treated like no contact.
            int hit;
            Hero h = this;
            // Skipped in states 34, 15 and 16. Speed grows by 4 per call up to 36, and y moves 2
            // units at a time toward the target originY, probing downward when falling and upward
            // when rising, until a code other than 3000 stops it. A standing hero also gets +4 and
            // probes down, so ground contact is rechecked every frame; landing from the air resets
            // jumps, enters state 11 and restores walkSpeed 8, while contact during a rise sets
            // walkSpeed 4.
            if (state2 != 34 && state2 != 15 && state2 != 16) {h.verticalSpeed += h.gravityStep;if (h.verticalSpeed > h.maxFallSpeed) { h.verticalSpeed = h.maxFallSpeed; }h.originY += h.verticalSpeed + h.pairBuf[1];hit = 3000;if (h.verticalSpeed > 0) { while (hit == 3000 && h.originY - 2 >= h.y) { h.y += 2;hit = h.checkCollision(battlefield, 0, true, 4, 0); } }else { if (h.verticalSpeed < 0) { while (hit == 3000 && h.y >= h.originY) { h.y -= 2; hit = h.checkCollision(battlefield, 1, true, 4, 0); } } }originY = y;if (hit < 1000 || hit >= 3000) { if (!inAir) { verticalSpeed = 0; }inAir = true;if (verticalSpeed > 0 && state2 != 12) { state2 = 10; }walkSpeed = 8; } else { if (!inAir || verticalSpeed <= 0) { if (inAir && verticalSpeed <= 0) { walkSpeed = 4; } } else {inAir = false;verticalSpeed = 0;jumpCount = 0;state2 = 11;diving = (spinning = false);walkSpeed = 8; } } } 
            }  
}
