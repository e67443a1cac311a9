/*
 * Draws the battle HUD around the screen centre. It shows the player panel chosen by facing
 * direction, health and energy bars clipped to their current share, three item slots with counts
 * and, while an enemy is being shown, that enemy's portrait and health bar. Every position comes
 * from hitbox rectangles of sprite frames, offset from the screen centre. init must run before
 * paint, and release drops every sprite and rectangle, so init is needed again after it. update
 * only advances the reveal counter that limits how long the display for kinds below 6 stays up.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BattleScreen implements Screen, GameConst {
   private Sprite battleSprites;
   private Sprite uiSprites;
   private Animator animator;
   private Box[] barRects;
   private Box[] slotRects;
   private Box[] healthBars;
   private Box[] bossBars;

   public BattleScreen(MainGame game) {
   }

   public final void init() {
      this.battleSprites = new Sprite("/ui_battle");
      this.uiSprites = new Sprite("/S_01");
      // Sets up cells 0 and 1, which paint draws through a clip to form the health and energy
      // bars.
      this.battleSprites.initCell(this.battleSprites.cells, 0, 4, 0, 0, 1, -1, 1, -1, 1, -1, this.battleSprites);
      this.battleSprites.initCell(this.battleSprites.cells, 1, 5, 0, 0, 1, -1, 1, -1, 1, -1, this.battleSprites);
      // Frame hitboxes serve only as layout rectangles relative to the screen centre: barRects[0]
      // sizes both bars, slotRects 0-2 place the counts and 3-5 place the item icons.
      this.barRects = this.battleSprites.getFrame(6).getHitboxes();
      this.slotRects = this.battleSprites.getFrame(0).getHitboxes();
      // healthBars[0] and bossBars[0] are the bar areas for the two enemy displays in paint.
      this.healthBars = this.uiSprites.getFrame(8).getHitboxes();
      this.bossBars = this.uiSprites.getFrame(1).getHitboxes();
      this.animator = new Animator();
   }

   /**
    * Paints the first item of action index of the given sprite at (x, y).
    */
   private static void drawSpriteFrame(Graphics g, int x, int y, int index, int transform, Sprite sprite) {
      sprite.data.actions[index].items[0].paint(g, x, y);
   }

   public final void paint(Graphics g) {
      // The action index is 2*direction+1, so each direction picks an odd action; for example,
      // direction 2 plays action 5.
      this.battleSprites.play((GameState.playerHero.direction << 1) + 1, -1);
      this.battleSprites.paint(g, GameState.screenWidth / 2, GameState.screenHeight / 2);
      // The clip width scales the bar rectangle by hp[0]/hp[1], multiplying before dividing to
      // keep precision: width 60 with hp 30 of 120 gives 30*60/120 = 15 pixels, so only that part
      // of cell 0 shows. hp[1] must be nonzero.
      g.setClip(this.barRects[0].x + GameState.screenWidth / 2, this.barRects[0].y + GameState.screenHeight / 2, GameState.playerHero.hp[0] * this.barRects[0].width / GameState.playerHero.hp[1], this.barRects[0].height);
      this.battleSprites.drawCell(this.battleSprites.cells[0], GameState.screenWidth / 2, GameState.screenHeight / 2, g, this.battleSprites.children[0]);
      // The energy bar uses the same rectangle moved 10 pixels down, scaled by
      // energy[0]/energy[1].
      g.setClip(this.barRects[0].x + GameState.screenWidth / 2, this.barRects[0].y + GameState.screenHeight / 2 + 10, GameState.playerHero.energy[0] * this.barRects[0].width / GameState.playerHero.energy[1], this.barRects[0].height);
      this.battleSprites.drawCell(this.battleSprites.cells[1], GameState.screenWidth / 2, GameState.screenHeight / 2, g, this.battleSprites.children[1]);
      // The full-screen clip is restored so that later drawing is not cut to the bar.
      g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
      // Icon action 34 plus skillIndex shows the current skill's item, and its count is
      // itemCounts[10 + skillIndex].
      this.drawFrame(g, this.slotRects[3].x + GameState.screenWidth / 2, this.slotRects[3].y + GameState.screenHeight / 2, 34 + GameState.playerHero.skillIndex, 0);
      AssetLoader.drawLabel(g, "x" + GameState.itemCounts[10 + GameState.playerHero.skillIndex], this.slotRects[0].x + GameState.screenWidth / 2, this.slotRects[0].y + GameState.screenHeight / 2, 6, 8, 10, 2, 0);
      // The other two slots use the fixed actions 41 and 42, with counts itemCounts[17] and
      // itemCounts[18].
      this.drawFrame(g, this.slotRects[4].x + GameState.screenWidth / 2, this.slotRects[4].y + GameState.screenHeight / 2, 41, 0);
      AssetLoader.drawLabel(g, "x" + GameState.itemCounts[17], this.slotRects[1].x + GameState.screenWidth / 2, this.slotRects[1].y + GameState.screenHeight / 2, 6, 8, 10, 2, 0);
      this.drawFrame(g, this.slotRects[5].x + GameState.screenWidth / 2, this.slotRects[5].y + GameState.screenHeight / 2, 42, 0);
      AssetLoader.drawLabel(g, "x" + GameState.itemCounts[18], this.slotRects[2].x + GameState.screenWidth / 2, this.slotRects[2].y + GameState.screenHeight / 2, 6, 8, 10, 2, 0);
      int percent;
      // A lastKind of -1 shows no enemy panel. Kinds below 6 draw portrait action 2 + kind with
      // the healthBars bar, but only while revealCount is below revealMax. Other kinds draw the
      // bossBars panel while lastHp is positive.
      if (GameState.lastKind != -1) {
         if (GameState.lastKind < 6) {
            if (GameState.revealCount < GameState.revealMax) {
               drawSpriteFrame(g, GameState.screenWidth >> 1, GameState.screenHeight >> 1, 2 + GameState.lastKind, 0, this.uiSprites);
               // The percent is truncated: lastHp 7 of 9 gives 77, so the bar is width*77/100
               // pixels wide. lastMaxHp must be nonzero.
               percent = GameState.lastHp * 100 / GameState.lastMaxHp;
               g.setClip((GameState.screenWidth >> 1) + this.healthBars[0].x, (GameState.screenHeight >> 1) + this.healthBars[0].y, this.healthBars[0].width * percent / 100, this.healthBars[0].height);
               drawSpriteFrame(g, GameState.screenWidth >> 1, GameState.screenHeight >> 1, 8, 0, this.uiSprites);
               g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
            }
         } else if (GameState.lastHp * 100 > 0) {
            drawSpriteFrame(g, GameState.screenWidth >> 1, GameState.screenHeight >> 1, 0, 0, this.uiSprites);
            percent = GameState.lastHp * 100 / GameState.lastMaxHp;
            g.setClip((GameState.screenWidth >> 1) + this.bossBars[0].x, (GameState.screenHeight >> 1) + this.bossBars[0].y, this.bossBars[0].width * percent / 100, this.bossBars[0].height);
            drawSpriteFrame(g, GameState.screenWidth >> 1, GameState.screenHeight >> 1, 1, 0, this.uiSprites);
            g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
         }
      }

   }

   /**
    * Each call raises revealCount by one until it reaches revealMax, after which paint stops
    * showing the panel for kinds below 6.
    */
   public final void update() {
      if (GameState.revealCount < GameState.revealMax) {
         ++GameState.revealCount;
      }

   }

   /**
    * Works like drawSpriteFrame but takes the sprite from the animator created in init.
    */
   private void drawFrame(Graphics g, int x, int y, int index, int transform) {
      this.animator.sprite.data.actions[index].items[0].paint(g, x, y);
   }

   /**
    * After this every field is null, so init must run again before paint or update touch the
    * sprites.
    */
   public final void release() {
      this.battleSprites.release();
      this.battleSprites = null;
      this.uiSprites.release();
      this.uiSprites = null;
      this.animator.release();
      this.animator = null;
      this.barRects = null;
      this.slotRects = null;
      this.healthBars = null;
      this.bossBars = null;
   }
}
