/*
 * In-game menu drawn over the play screen. Mode 0 lists five entries (cursor 0 to 4), and mode 1
 * pages through help text held in MainMenuScreen. update reads one frame's key flags from
 * GameState, acts on the selected entry, then clears the input. Entries 1 and 4 need a second
 * interact press, tracked by confirmPending, and paint shows a confirmation box while one is
 * waiting. init must run before paint, because paint uses the sprite that init loads.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MenuScreen implements Screen {
    private MainGame owner;
    private Sprite menuSprite;
    /**
     * Selected entry, 0 through maxCursor, wrapping at both ends in update. paint places the
     * highlight 29 pixels lower for each step.
     */
    private int cursor = 0;
    /**
     * Sprite action for the menu: 0 with sound on, 3 with sound off. Help mode plays action 2
     * instead.
     */
    private int soundIndex = 0;
    /**
     * 0 shows the entry list, and 1 shows paged help text.
     */
    private int mode = 0;
    private int maxCursor = 4;
    /**
     * 1 while entry 1 or 4 waits for a second interact press. A cursor move clears it, and so does
     * the right soft key on either of those entries.
     */
    private int confirmPending = 0;
    private int originX = 0;
    private int width;
    private int height;
    private int originY = 10;

    public MenuScreen(MainGame owner) {
        this.owner = owner;
    }

    public final void release(){
        if(this.menuSprite != null){
            this.menuSprite.release();
            this.menuSprite = null;
        }
    }

    /**
     * Loads the sprite only if it is not already held. Then it matches the sound action to the
     * current setting and rebuilds the shared help lines for a 176 by 208 area with a 10-pixel
     * margin.
     */
    public final void init() {
        if(this.menuSprite == null){
            this.menuSprite = new Sprite("/ui_left");
        }

        if(GameState.soundOn){
            this.soundIndex = 0;
        }else{
            this.soundIndex = 3;
        }

        this.originX = 10;
        this.originY = 10;
        this.width = 176;
        this.height = 208;
        MainMenuScreen.helpLines = MainMenuScreen.buildHelpLines(this.originX, this.originY, this.width, this.height);
    }

    public final void update() {String mapName;
        if(this.mode == 0){
            if(GameState.isUpPressed()){
                this.confirmPending = 0;
                --this.cursor;
                if(this.cursor < 0){
                    this.cursor = this.maxCursor;
                }
            }else if(GameState.isDownPressed()){
                this.confirmPending = 0;
                ++this.cursor;
                if(this.cursor > this.maxCursor){
                    this.cursor = 0;
                }
            }else if(GameState.isRightSoftPressed()){
                if(this.cursor == 4){
                    if(this.confirmPending == 0){
                        this.owner.setGameState(this.owner.playState, -1, true, true, true);
                    }else{
                        this.confirmPending = 0;
                    }
                }else if(this.cursor == 1){
                    if(this.confirmPending == 0){
                        this.owner.setGameState(this.owner.playState, -1, true, true, true);
                    }else{
                        this.confirmPending = 0;
                    }
                }else{
                    this.owner.setGameState(this.owner.playState, -1, true, true, true);
                }
            }else if(GameState.isInteractPressed()){
                switch(this.cursor){
                case 0:
                    this.owner.setGameState(this.owner.playState, -1, true, true, true);
                    break;
                case 1:
                    // Jumping to map 401 is refused during any tutorial stage, and when the
                    // current map is already 401 or 402; each refusal queues a message panel.
                    if(!GameState.tutorialStage1 && !GameState.tutorialStage2 && !GameState.tutorialStage3){
                        mapName = GameState.currentMap;
                        if(!mapName.equals("401.map") && !mapName.equals("402.map")){
                            if(this.confirmPending == 0){
                                this.confirmPending = 1;
                            }else{
                                // Second interact press: reloads the world with map 401, then
                                // clears the pending flag.
                                this.owner.playState.world.loadMap("401", 3, 20, false, true);
                                this.confirmPending = 0;
                            }
                        }else{
                            GameState.pendingMessages.addElement(new WidthLimitedTextPanel("已经在客栈中了！", true));
                        }
                    }else{
                        GameState.pendingMessages.addElement(new WidthLimitedTextPanel("请先完成教学关！", true));
                    }
                    break;
                case 2:
                    // This is an assignment, not a comparison: it flips soundOn and branches on
                    // the new value, either starting sound or releasing music.
                    if(GameState.soundOn = !GameState.soundOn){
                        this.owner.playSound();
                        this.soundIndex = 0;
                    }else{
                        this.owner.releaseMusic();
                        this.soundIndex = 3;
                    }
                    break;
                case 3:
                    // Switches to help mode; the help page is left as it was.
                    this.mode = 1;
                    break;
                case 4:
                    if(this.confirmPending == 0){
                        this.confirmPending = 1;
                    }else{
                        // Releases the world and sets currentMusic before switching to the main
                        // menu state.
                        this.owner.playState.world.release();
                        GameState.currentMusic = "7.mid";
                        this.owner.setGameState(this.owner.menuState, -1, true, true, true);
                        this.confirmPending = 0;
                    }
                }
            }
        }else{
            // In help mode the right soft key leaves help. The checks below also reset the page to
            // 0 on that press, unless a direction key is pressed in the same frame.
            if(GameState.isRightSoftPressed()){
                this.mode = 0;
            }
            // Up or left goes back one page, stopping at 0. Down or right goes forward, stopping
            // at helpPageCount-1.
            if(!GameState.isUpPressed() && !GameState.isLeftPressed()){
                if(GameState.isDownPressed() || GameState.isRightPressed()){
                    if(this.owner.menuState.helpPage < MainMenuScreen.helpPageCount - 1){
                        ++this.owner.menuState.helpPage;
                    }
                }else if(GameState.isInteractPressed() || GameState.isRightSoftPressed()){
                    this.owner.menuState.helpPage = 0;
                    this.mode = 0;
                }
            }else if(this.owner.menuState.helpPage > 0){
                --this.owner.menuState.helpPage;
            }
        }
        GameState.resetInput(); // all of it: isDownPressed (down) reads keyCode, which consumeKey keeps
    }

    public final void paint(Graphics graphics) {
        // The play state is painted first on every call, so the menu appears on top of it.
        this.owner.playState.paint(graphics);
        if(this.mode == 0){
            Graphics g = graphics;
            MenuScreen ms = this;
            // Action 0 or 3 picks the sprite variant that matches the sound setting.
            this.menuSprite.play(this.soundIndex, -1);
            ms.menuSprite.paint(g, GameState.screenWidth / 2, GameState.screenHeight / 2);
            int cursorX = GameState.screenWidth / 2;
            // Entries are 29 pixels apart, starting at the screen centre. For example, cursor 2
            // puts the highlight 58 pixels below centre.
            int cursorY = GameState.screenHeight / 2 + ms.cursor * 29;
            Sprite sprite = ms.menuSprite;
            g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
            // highlight behind the selected entry
            sprite.data.actions[1].items[0].paint(g, cursorX, cursorY);
            g.setFont(GameState.smallFont);
            // The box is a 176 by 76 frame with a 3-pixel border around a 170 by 70 fill. Anchor
            // 17 (TOP|HCENTER) centres the prompt, and anchors 20 (TOP|LEFT) and 24 (TOP|RIGHT)
            // place the two choices 50 pixels either side of centre.
            if(ms.confirmPending == 1){
                if(ms.cursor == 4){
                    g.setColor(12023113);
                    g.fillRect((GameState.screenWidth >> 1) - 88, (GameState.screenHeight >> 1) - 13, 176, 76);
                    g.setColor(15919051);
                    g.fillRect((GameState.screenWidth >> 1) - 85, (GameState.screenHeight >> 1) - 10, 170, 70);
                    g.setColor(0);
                    g.drawString("返回主菜单？", GameState.screenWidth >> 1, GameState.screenHeight >> 1, 17);
                    g.drawString("是", (GameState.screenWidth >> 1) - 50, (GameState.screenHeight >> 1) + 35, 20);
                    g.drawString("否", (GameState.screenWidth >> 1) + 50, (GameState.screenHeight >> 1) + 35, 24);
                }else if(ms.cursor == 1){
                    g.setColor(12023113);
                    g.fillRect((GameState.screenWidth >> 1) - 88, (GameState.screenHeight >> 1) - 13, 176, 76);
                    g.setColor(15919051);
                    g.fillRect((GameState.screenWidth >> 1) - 85, (GameState.screenHeight >> 1) - 10, 170, 70);
                    g.setColor(0);
                    g.drawString("返回客栈？", GameState.screenWidth >> 1, GameState.screenHeight >> 1, 17);
                    g.drawString("是", (GameState.screenWidth >> 1) - 50, (GameState.screenHeight >> 1) + 35, 20);
                    g.drawString("否", (GameState.screenWidth >> 1) + 50, (GameState.screenHeight >> 1) + 35, 24);
                }
            }
        }else{
            Graphics g = graphics;
            MenuScreen ms = this;
            this.menuSprite.play(2, -1);
            ms.menuSprite.paint(g, GameState.screenWidth / 2, GameState.screenHeight / 2);
            g.setFont(GameState.smallFont);
            g.setColor(0);
            // Lines per page is the height less both margins and one line, divided by the line
            // height. For example, with a 16-pixel line height, (208 - 20 - 16) / 16 = 10 lines.
            int linesPerPage = (ms.height - (ms.originY << 1) - GameState.lineHeight) / GameState.lineHeight;
            // Draws only the current page's slice, and stops early at the end of the text.
            for(int line = ms.owner.menuState.helpPage * linesPerPage; line < MainMenuScreen.helpLines.length && line < (ms.owner.menuState.helpPage + 1) * linesPerPage; ++line){
                // Text is left-anchored at x 90. The first line of each page sits one line height
                // below y 5.
                g.drawString(MainMenuScreen.helpLines[line], 90, 5 + (line - ms.owner.menuState.helpPage * linesPerPage + 1) * GameState.lineHeight, 20);
            }
        }
    }
}
