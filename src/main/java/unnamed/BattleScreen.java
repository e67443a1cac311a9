package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BattleScreen implements Screen, Ranged {
   private Sprite battleSprites;
   private Sprite uiSprites;
   private Animator animator;
   private Hitbox[] panelRects;
   private Hitbox[] buttonRects;
   private Hitbox[] healthBars;
   private Hitbox[] expBars;

   public BattleScreen(MainGame game) {
      String[] stageCodes = new String[]{"104", "107", "112", "205", "212", "306"};
   }

   public final void load() {
      this.battleSprites = new Sprite("/ui_battle");
      this.uiSprites = new Sprite("/S_01");
      this.battleSprites.initCell(this.battleSprites.cells, 0, 4, 0, 0, 1, -1, 1, -1, 1, -1, this.battleSprites);
      this.battleSprites.initCell(this.battleSprites.cells, 1, 5, 0, 0, 1, -1, 1, -1, 1, -1, this.battleSprites);
      this.panelRects = this.battleSprites.getFrame(6).toHitboxes();
      this.buttonRects = this.battleSprites.getFrame(0).toHitboxes();
      this.healthBars = this.uiSprites.getFrame(8).toHitboxes();
      this.expBars = this.uiSprites.getFrame(1).toHitboxes();
      this.animator = new Animator();
   }

   private static void drawSpriteFrame(Graphics g, int x, int y, int index, int transform, Sprite sprite) {
      sprite.data.cells[index].tiles[0].draw(g, x, y);
   }

   public final void render(Graphics g) {
      Graphics gfx = g;
      BattleScreen self = this;
      self.battleSprites.play((GameState.session.animIndex << 1) + 1, -1);
      self.battleSprites.paint(gfx, GameState.screenW / 2, GameState.screenH / 2);
      gfx.setClip(self.panelRects[0].x + GameState.screenW / 2, self.panelRects[0].y + GameState.screenH / 2, GameState.session.hpPair[0] * self.panelRects[0].width / GameState.session.hpPair[1], self.panelRects[0].height);
      self.battleSprites.drawCell(self.battleSprites.cells[0], GameState.screenW / 2, GameState.screenH / 2, gfx, self.battleSprites.children[0]);
      gfx.setClip(self.panelRects[0].x + GameState.screenW / 2, self.panelRects[0].y + GameState.screenH / 2 + 10, GameState.session.mpPair[0] * self.panelRects[0].width / GameState.session.mpPair[1], self.panelRects[0].height);
      self.battleSprites.drawCell(self.battleSprites.cells[1], GameState.screenW / 2, GameState.screenH / 2, gfx, self.battleSprites.children[1]);
      gfx.setClip(0, 0, GameState.screenW, GameState.screenH);
      self.drawFrame(gfx, self.buttonRects[3].x + GameState.screenW / 2, self.buttonRects[3].y + GameState.screenH / 2, 34 + GameState.session.heroIndex, 0);
      AssetLoader.drawLabel(gfx, "x" + GameState.labels[10 + GameState.session.heroIndex], self.buttonRects[0].x + GameState.screenW / 2, self.buttonRects[0].y + GameState.screenH / 2, 6, 8, 10, 2, 0);
      self.drawFrame(gfx, self.buttonRects[4].x + GameState.screenW / 2, self.buttonRects[4].y + GameState.screenH / 2, 41, 0);
      AssetLoader.drawLabel(gfx, "x" + GameState.labels[17], self.buttonRects[1].x + GameState.screenW / 2, self.buttonRects[1].y + GameState.screenH / 2, 6, 8, 10, 2, 0);
      self.drawFrame(gfx, self.buttonRects[5].x + GameState.screenW / 2, self.buttonRects[5].y + GameState.screenH / 2, 42, 0);
      AssetLoader.drawLabel(gfx, "x" + GameState.labels[18], self.buttonRects[2].x + GameState.screenW / 2, self.buttonRects[2].y + GameState.screenH / 2, 6, 8, 10, 2, 0);
      int percent;
      int screenH;
      if (GameState.currentStage != -1) {
         if (GameState.currentStage < 6) {
            if (GameState.revealCount < GameState.revealMax) {
               drawSpriteFrame(gfx, GameState.screenW >> 1, GameState.screenH >> 1, 2 + GameState.currentStage, 0, self.uiSprites);
               percent = GameState.progress * 100 / GameState.progressMax;
               gfx.setClip((GameState.screenW >> 1) + self.healthBars[0].x, (GameState.screenH >> 1) + self.healthBars[0].y, self.healthBars[0].width * percent / 100, self.healthBars[0].height);
               drawSpriteFrame(gfx, GameState.screenW >> 1, GameState.screenH >> 1, 8, 0, self.uiSprites);
               gfx.setClip(0, 0, GameState.screenW, GameState.screenH);
            }
         } else if (GameState.progress * 100 > 0) {
            drawSpriteFrame(gfx, GameState.screenW >> 1, GameState.screenH >> 1, 0, 0, self.uiSprites);
            percent = GameState.progress * 100 / GameState.progressMax;
            screenH = GameState.screenH;
            gfx.setClip((GameState.screenW >> 1) + self.expBars[0].x, (screenH >> 1) + self.expBars[0].y, self.expBars[0].width * percent / 100, self.expBars[0].height);
            drawSpriteFrame(gfx, GameState.screenW >> 1, screenH >> 1, 1, 0, self.uiSprites);
            gfx.setClip(0, 0, GameState.screenW, screenH);
         }
      }

   }

   public final void update() {
      if (GameState.revealCount < GameState.revealMax) {
         ++GameState.revealCount;
      }

   }

   private void drawFrame(Graphics g, int x, int y, int index, int transform) {
      this.animator.sprite.data.cells[index].tiles[0].draw(g, x, y);
   }

   public final void unload() {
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
