/*
 * Lets the player pick a chapter and level, shows a status mark for each level and loads the
 * chosen map. Left and right cycle the chapter up to chapterCount, and up and down cycle the level
 * below levelCount; every move calls refreshCursor. Interact releases this screen and loads the
 * map from MainGame.codes with the two entry values from levelEntries. Positions are hitboxes of
 * sprite frame 16 offset from the screen centre, and each GameState.levelStates[chapter][level]
 * holds two flags read as [0] and [1].
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StageSelectScreen implements Screen {
   private Sprite sprites;
   private MainGame game;
   private Box[] layout;
   /**
    * One image per chapter, loaded from /0.png to /3.png in init.
    */
   private Image[] chapterImages = new Image[4]; 
   private int chapterIndex = 0;
   private int levelIndex = 0;
   /**
    * Chapter titles drawn in paint, one per chapter index 0-3.
    */
   private String chapterNames[] = new String[]{
		   "客栈",
		   "唐家岭",
		   "鬼哭洞",
		   "范家"
   };
   
   
   // two values per level, passed to enterLevel
   private int levelEntries[][] = new int[][] {
		   {3,18},
		   {
				   2,18, 3,14, 3,11, 2,17,
				   2,63, 2,60, 2,18, 2,8, 
				   2,11, 2,37, 2,6,  2,17
		   },
		   {
				   2,18, 2,41, 2,15, 2,65, 
				   2,18, 2,65, 3,19, 2,11,
				   2,36, 2,15, 2,21, 2,19,
		   },
		   {
				   2,19, 2,19, 2,19, 2,19,
				   2,19, 2,19
		   },
   };

   public StageSelectScreen(MainGame stageGame) {
      this.game = stageGame;
   }

   public final void release() {
      this.sprites.release();
      this.sprites = null;
      this.layout = null;

      for(int i = 0; i < this.chapterImages.length; ++i) {
         this.chapterImages[i] = null;
      }

      this.chapterImages = null;
   }

   /**
    * The sprite is loaded only if it is not already present.
    */
   public final void init() {
      if (this.sprites == null) {
         this.sprites = new Sprite("/ui_stage");
      }

      // Layout slots: 0, 6 and 7 are text positions, 1-4 are chapter names, 5 is the chapter
      // image, and 8 onward is one slot per level.
      this.layout = this.sprites.getFrame(16).getHitboxes();

      int i;
      for(i = 0; i < this.chapterImages.length; ++i) {
         this.chapterImages[i] = Utils.loadImage("/" + i + ".png");
      }
      int cursorX = (GameState.screenWidth >> 1) + this.layout[8].x;
      int cursorY = (GameState.screenHeight >> 1) + this.layout[8].y;
      // Cell 0 is the cursor and starts at level slot 0 (layout[8]), in absolute screen
      // coordinates.
      this.sprites.initCell(this.sprites.cells, 0, 1, cursorX, cursorY, 1, -1, 1, -1, 1, -1, this.sprites);
   }

   /**
    * Sets cursor cell entry 1 to 1 or 3 according to the level's flag [0], and entry 4 to that
    * level slot's x; y keeps the value set in init.
    */
   private void refreshCursor() {
      if (GameState.levelStates[this.chapterIndex][this.levelIndex][0] == 0) {
         this.sprites.cells[0][1] = 1;
      } else {
         this.sprites.cells[0][1] = 3;
      }

      this.sprites.cells[0][4] = (GameState.screenWidth >> 1) + this.layout[8 + this.levelIndex].x;
   }

   /**
    * Returns the last selectable chapter index: one before the first zero in chapterLocks, or 3 if
    * none is zero. For example, locks {1,1,0,0} give 1.
    */
   private static int chapterCount() {
      for(int i = 0; i < GameState.chapterLocks.length; ++i) {
         if (GameState.chapterLocks[i] == 0) {
            return i - 1;
         }
      }
      return 3;
   }

   /**
    * Returns the number of selectable levels in the current chapter: the index of the first level
    * whose flag [1] is 0, or the full length once a nonzero flag is met while the last level's
    * flag [1] is 1, with 1 as the fallback. For example, flags [1] of {1,1,0,0} give 2.
    */
   private int levelCount() {
      for(int i = 0; i < GameState.levelStates[this.chapterIndex].length; ++i) {
		 if (GameState.levelStates[this.chapterIndex][i][1] == 0) {
			System.out.println("i"); 
			return i;
       	 } else if(GameState.levelStates[this.chapterIndex][GameState.levelStates[this.chapterIndex].length-1][1] == 1){
				return GameState.levelStates[this.chapterIndex].length;
			}

      }

      return 1;
   }

   /**
    * Only one key is handled per call, checked in the order left, right, up, down, interact, and
    * input is cleared at the end of every call.
    */
   public final void update() {
      if (GameState.isLeftPressed()) {
         --this.chapterIndex;
         this.levelIndex = 0;
         // Going below 0 wraps to the last selectable chapter, and going past it wraps back to 0;
         // any chapter change resets the level to 0.
         if (this.chapterIndex < 0) {
            this.chapterIndex = chapterCount();
         }

         this.refreshCursor();
      } else if (GameState.isRightPressed()) {
         ++this.chapterIndex;
         this.levelIndex = 0;
         if (this.chapterIndex > chapterCount()) {
            this.chapterIndex = 0;
         }

         this.refreshCursor();
      } else if (GameState.isUpPressed()) {
         --this.levelIndex;
         if (this.levelIndex < 0) {
            // Going above the first level wraps to the last selectable one, levelCount() - 1.
            this.levelIndex = this.levelCount() - 1;
         }

         this.refreshCursor();
      } else if (GameState.isDownPressed()) {
         ++this.levelIndex;
         if (this.levelIndex > this.levelCount() - 1) {
            this.levelIndex = 0;
         }

         this.refreshCursor();
      } else if (GameState.isInteractPressed()) {
    	  // The screen releases its own resources before the map loads. The entry pair is read at
    	  // levelIndex*2; for example, chapter 1, level 2 reads 3 and 11.
    	  this.release();
          this.game.playState.world.loadMap(MainGame.codes[chapterIndex][levelIndex], levelEntries[chapterIndex][levelIndex*2], levelEntries[chapterIndex][levelIndex*2+1], false, true);
          GameState.playerHero.heading = 3;
      }

      GameState.resetInput();
   }

   public final void paint(Graphics g) {
      Graphics gfx = g;
      StageSelectScreen self = this;
      g.setFont(GameState.smallFont);
      self.sprites.play(0, -1);
      self.sprites.paint(gfx, GameState.screenWidth / 2, GameState.screenHeight / 2);
      // The chapter image sits 13 pixels right of layout[5].
      gfx.drawImage(self.chapterImages[self.chapterIndex], (GameState.screenWidth >> 1) + self.layout[5].x + 13, (GameState.screenHeight >> 1) + self.layout[5].y, 0);
      gfx.setColor(0);
      gfx.drawString("上下键选择区域", (GameState.screenWidth >> 1) + self.layout[0].x, (GameState.screenHeight >> 1) + self.layout[0].y, 0);
      gfx.drawString(self.chapterNames[self.chapterIndex], (GameState.screenWidth >> 1) + self.layout[6].x - 4, (GameState.screenHeight >> 1) + self.layout[6].y, 0);
      gfx.drawString("左右键选择关卡", (GameState.screenWidth >> 1) + self.layout[7].x, (GameState.screenHeight >> 1) + self.layout[7].y, 0);
      // Marker action 7 is drawn on the selected chapter's row, at a fixed x 13 pixels right of
      // centre.
      drawSprite(gfx, (GameState.screenWidth >> 1) + 13, (GameState.screenHeight >> 1) + self.layout[1 + self.chapterIndex].y, 7, 0, self.sprites);

      int i;
      for(i = 0; i < self.chapterNames.length; ++i) {
         // Chapters whose lock value is 1 are drawn in colour 0, and the others in the alternate
         // colour.
         if (GameState.chapterLocks[i] == 1) {
            gfx.setColor(0);
         } else {
            gfx.setColor(9934743);
         }

         gfx.drawString(self.chapterNames[i], (GameState.screenWidth >> 1) + self.layout[i + 1].x, (GameState.screenHeight >> 1) + self.layout[i + 1].y, 0);
      }

      // Each level slot's action follows its two flags: [0]=0 with [1]=1 gives 2, [0]=1 with [1]=1
      // gives 4, and [1]=0 gives 5 in both cases. Any other values draw nothing.
      for(i = 0; i < GameState.levelStates[self.chapterIndex].length; ++i) {
        if (GameState.levelStates[self.chapterIndex][i][0] == 0) {
           if (GameState.levelStates[self.chapterIndex][i][1] == 1) {
              drawSprite(gfx, (GameState.screenWidth >> 1) + self.layout[i + 8].x, (GameState.screenHeight >> 1) + self.layout[i + 8].y, 2, 0, self.sprites);
           } else if (GameState.levelStates[self.chapterIndex][i][1] == 0) {
              drawSprite(gfx, (GameState.screenWidth >> 1) + self.layout[i + 8].x, (GameState.screenHeight >> 1) + self.layout[i + 8].y, 5, 0, self.sprites);
           }
        } else if (GameState.levelStates[self.chapterIndex][i][0] == 1) {
           if (GameState.levelStates[self.chapterIndex][i][1] == 1) {
              drawSprite(gfx, (GameState.screenWidth >> 1) + self.layout[i + 8].x, (GameState.screenHeight >> 1) + self.layout[i + 8].y, 4, 0, self.sprites);
           } else if (GameState.levelStates[self.chapterIndex][i][1] == 0) {
              drawSprite(gfx, (GameState.screenWidth >> 1) + self.layout[i + 8].x, (GameState.screenHeight >> 1) + self.layout[i + 8].y, 5, 0, self.sprites);
           }
        }
      }

      // The cursor is drawn last and at offset (0, 0), because its cell already holds screen
      // coordinates.
      self.sprites.drawCell(self.sprites.cells[0], 0, 0, gfx, self.sprites.children[0]);
   }

   /**
    * Resets the clip to the whole screen before painting the first item of action index.
    */
   private static void drawSprite(Graphics g, int x, int y, int index, int transform, Sprite sprite) {
      g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
      sprite.data.actions[index].items[0].paint(g, x, y);
   }
}
