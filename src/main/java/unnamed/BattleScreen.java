package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BattleScreen implements Screen, GameConst {
   private Sprite battleSprites;
   private Sprite uiSprites;
   private Animator animator;
   private Box[] panelRects;
   private Box[] buttonRects;
   private Box[] healthBars;
   private Box[] expBars;

   public BattleScreen(MainGame game) {
      String[] stageCodes = new String[]{"104", "107", "112", "205", "212", "306"};
   }

   public final void init() {
      this.battleSprites = new Sprite("/ui_battle");
      this.uiSprites = new Sprite("/S_01");
      this.battleSprites.initCell(this.battleSprites.cells, 0, 4, 0, 0, 1, -1, 1, -1, 1, -1, this.battleSprites);
      this.battleSprites.initCell(this.battleSprites.cells, 1, 5, 0, 0, 1, -1, 1, -1, 1, -1, this.battleSprites);
      this.panelRects = this.battleSprites.getFrame(6).getHitboxes();
      this.buttonRects = this.battleSprites.getFrame(0).getHitboxes();
      this.healthBars = this.uiSprites.getFrame(8).getHitboxes();
      this.expBars = this.uiSprites.getFrame(1).getHitboxes();
      this.animator = new Animator();
   }

   private static void drawSpriteFrame(Graphics g, int x, int y, int index, int transform, Sprite sprite) {
      sprite.data.actions[index].items[0].paint(g, x, y);
   }

   public final void paint(Graphics g) {
      Graphics gfx = g;
      BattleScreen self = this;
      self.battleSprites.play((GameState.playerHero.direction << 1) + 1, -1);
      self.battleSprites.paint(gfx, GameState.screenWidth / 2, GameState.screenHeight / 2);
      gfx.setClip(self.panelRects[0].x + GameState.screenWidth / 2, self.panelRects[0].y + GameState.screenHeight / 2, GameState.playerHero.hp[0] * self.panelRects[0].width / GameState.playerHero.hp[1], self.panelRects[0].height);
      self.battleSprites.drawCell(self.battleSprites.cells[0], GameState.screenWidth / 2, GameState.screenHeight / 2, gfx, self.battleSprites.children[0]);
      gfx.setClip(self.panelRects[0].x + GameState.screenWidth / 2, self.panelRects[0].y + GameState.screenHeight / 2 + 10, GameState.playerHero.energy[0] * self.panelRects[0].width / GameState.playerHero.energy[1], self.panelRects[0].height);
      self.battleSprites.drawCell(self.battleSprites.cells[1], GameState.screenWidth / 2, GameState.screenHeight / 2, gfx, self.battleSprites.children[1]);
      gfx.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
      self.drawFrame(gfx, self.buttonRects[3].x + GameState.screenWidth / 2, self.buttonRects[3].y + GameState.screenHeight / 2, 34 + GameState.playerHero.skillIndex, 0);
      AssetLoader.drawLabel(gfx, "x" + GameState.itemCounts[10 + GameState.playerHero.skillIndex], self.buttonRects[0].x + GameState.screenWidth / 2, self.buttonRects[0].y + GameState.screenHeight / 2, 6, 8, 10, 2, 0);
      self.drawFrame(gfx, self.buttonRects[4].x + GameState.screenWidth / 2, self.buttonRects[4].y + GameState.screenHeight / 2, 41, 0);
      AssetLoader.drawLabel(gfx, "x" + GameState.itemCounts[17], self.buttonRects[1].x + GameState.screenWidth / 2, self.buttonRects[1].y + GameState.screenHeight / 2, 6, 8, 10, 2, 0);
      self.drawFrame(gfx, self.buttonRects[5].x + GameState.screenWidth / 2, self.buttonRects[5].y + GameState.screenHeight / 2, 42, 0);
      AssetLoader.drawLabel(gfx, "x" + GameState.itemCounts[18], self.buttonRects[2].x + GameState.screenWidth / 2, self.buttonRects[2].y + GameState.screenHeight / 2, 6, 8, 10, 2, 0);
      int percent;
      int screenH;
      if (GameState.lastKind != -1) {
         if (GameState.lastKind < 6) {
            if (GameState.revealCount < GameState.revealMax) {
               drawSpriteFrame(gfx, GameState.screenWidth >> 1, GameState.screenHeight >> 1, 2 + GameState.lastKind, 0, self.uiSprites);
               percent = GameState.lastHp * 100 / GameState.lastMaxHp;
               gfx.setClip((GameState.screenWidth >> 1) + self.healthBars[0].x, (GameState.screenHeight >> 1) + self.healthBars[0].y, self.healthBars[0].width * percent / 100, self.healthBars[0].height);
               drawSpriteFrame(gfx, GameState.screenWidth >> 1, GameState.screenHeight >> 1, 8, 0, self.uiSprites);
               gfx.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
            }
         } else if (GameState.lastHp * 100 > 0) {
            drawSpriteFrame(gfx, GameState.screenWidth >> 1, GameState.screenHeight >> 1, 0, 0, self.uiSprites);
            percent = GameState.lastHp * 100 / GameState.lastMaxHp;
            screenH = GameState.screenHeight;
            gfx.setClip((GameState.screenWidth >> 1) + self.expBars[0].x, (screenH >> 1) + self.expBars[0].y, self.expBars[0].width * percent / 100, self.expBars[0].height);
            drawSpriteFrame(gfx, GameState.screenWidth >> 1, screenH >> 1, 1, 0, self.uiSprites);
            gfx.setClip(0, 0, GameState.screenWidth, screenH);
         }
      }

   }

   public final void update() {
      if (GameState.revealCount < GameState.revealMax) {
         ++GameState.revealCount;
      }

   }

   private void drawFrame(Graphics g, int x, int y, int index, int transform) {
      this.animator.sprite.data.actions[index].items[0].paint(g, x, y);
   }

   public final void release() {
      this.battleSprites.release();
      this.battleSprites = null;
      this.uiSprites.release();
      this.uiSprites = null;
      this.animator.release();
      this.animator = null;
      this.panelRects = null;
      this.buttonRects = null;
      this.healthBars = null;
      this.expBars = null;
   }
}
