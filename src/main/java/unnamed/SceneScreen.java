/*
 * Plays a frame-numbered scene. update advances frame up to maxFrame, firing each effect whose
 * frame matches, and then switches the game back to the play state. paint finds the chapter
 * section covering the current frame, asks it for a point, and draws a centred window around that
 * point. The window shows either the section list's map, when its owner's state is 1, or that
 * owner's three animation layers. When playback ends, the scene either releases a map it owns or,
 * in state 1, removes its layers from the sequencer.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SceneScreen implements Screen {
    /**
     * Value 1 selects the map-based path; at the end of playback the three layers are then removed
     * from sequencer.
     */
    public int state;
    public MainGame game;
    public PathAnimation[] extraSprites;
    public PathAnimation[] middleLayer;
    public PathAnimation[] bottomLayer;
    public PathAnimation[] topLayer;
    public ShortRecord[] effects;
    public SectionList chapter;
    public TileMap sequencer;
    public int maxFrame;
    /**
     * Current frame, counting up to maxFrame inclusive while playing.
     */
    public int frame;
    /**
     * True when sequencer belongs to this scene and is released at the end, rather than only
     * having the layers removed.
     */
    public boolean ownsMap;
    /**
     * Set at construction to the owner's play state.
     */
    private Screen returnScreen;
    public boolean playing;

    public SceneScreen(MainGame owner) {
        this.game = owner;
        this.returnScreen = owner.playState;
    }

    public final void init(){}

    public final void paint(Graphics graphics) {
        // -16777216 is 0xFF000000, which is opaque black; the whole screen is cleared to it first.
        graphics.setColor(-16777216);
        graphics.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
        if(this.chapter != null){
            SectionList scene = this.chapter;
            int frame = this.frame;
            Graphics g = graphics;
            // find the section whose frame range contains the current frame
            HotSpot section = null;
            // The first section that matches wins if ranges overlap. If none matches, the screen
            // stays black.
            for(int i = 0; i < scene.sections.length; ++i){
                HotSpot candidate = scene.sections[i];
                if(candidate.startFrame <= frame && candidate.endFrame >= frame){
                    section = candidate;
                    break;
                }
            }
            if(section != null){
                // section size is given in percent of the screen
                int w = section.width * GameState.screenWidth / 100;
                // For example, width 50 on a 176-pixel-wide screen gives w 88, drawn in a window
                // from x 44 to 132.
                int h = section.height * GameState.screenHeight / 100;
                Point origin;
                // A null point from locate skips drawing for this frame.
                if((origin = section.locate(frame)) != null){
                    // Subtracts half the window size so the located point ends up at the window
                    // centre. -w >> 1 rounds toward negative infinity for odd sizes.
                    origin.x += -w >> 1;
                    origin.y += -h >> 1;
                    g.setClip((GameState.screenWidth - w) >> 1, (GameState.screenHeight - h) >> 1, w, h);
                    // In this branch all three dirty flags are set before the map scrolls and
                    // paints, and the layer loops below are skipped.
                    if(scene.owner.state == 1){
                        scene.map.markSpritesDirty();
                        scene.map.backSpritesDirty = true;
                        scene.map.foreSpritesDirty = true;
                        scene.map.scrollTo(origin.x, origin.y);
                        scene.map.paint(g, 0, 0, false);
                        return;
                    }
                    SceneScreen target = scene.owner;
                    // Bottom, then middle, then top, so each later layer draws over the earlier
                    // ones.
                    for(int i = 0; i < target.bottomLayer.length; ++i){
                        target.bottomLayer[i].paint(g, origin.x, origin.y);
                    }
                    for(int i = 0; i < target.middleLayer.length; ++i){
                        target.middleLayer[i].paint(g, origin.x, origin.y);
                    }
                    for(int i = 0; i < target.topLayer.length; ++i){
                        target.topLayer[i].paint(g, origin.x, origin.y);
                    }
                }
            }
        }
    }

    /**
     * Requires chapter to be set, since its sections are cleared without a null check; effects may
     * be null.
     */
    public final void release() {
        int i;
        if(this.effects != null){
            for(i = 0; i < this.effects.length; ++i){
                this.effects[i] = null;
            }
            this.effects = null;
        }
        SectionList scene = this.chapter;
        for(i = 0; i < scene.sections.length; ++i){
            scene.sections[i] = null;
        }
        scene.sections = null;
        this.chapter = null;
    }

    /**
     * Does nothing while not playing or while a text box is open, so effects and frames wait for
     * the box to close.
     */
    public final void update() {
        if(this.playing && !GameState.textBoxOpen){
            if(this.effects != null){
                for(int i = 0; i < this.effects.length; ++i){
                    // Effects run when their frame equals the current frame, before the frame
                    // advances. Several effects can fire in the same frame.
                    if(this.effects[i].frame == this.frame){
                        this.effects[i].apply();
                    }
                }
            }
            SceneScreen ss = this;
            // The frame stops at maxFrame. The next update ends playback, so effects at maxFrame
            // fire exactly once.
            if(this.frame < ss.maxFrame){
                ++ss.frame;
            }else{
                ss = this;
                this.playing = false;
                // An owned map is released, and the return screen is set with argument 0.
                // Otherwise, state 1 removes the three layers from the map under indices 0, 1 and
                // 2, and the screen is switched with -1 and every flag false.
                if(ss.ownsMap){
                    ss.sequencer.release();
                    ss.sequencer = null;
                    // Requests collection right after the map reference is dropped.
                    System.gc();
                    ss.game.setGameState(ss.returnScreen, 0, true, true, true);
                }else{
                    if(ss.state == 1){
                        ss.sequencer.markSpritesDirty();
                        ss.sequencer.removeSprites(ss.bottomLayer, 0);
                        ss.sequencer.removeSprites(ss.middleLayer, 1);
                        ss.sequencer.removeSprites(ss.topLayer, 2);
                        ss.sequencer = null;
                        System.gc();
                    }
                    ss.game.setGameState(ss.returnScreen, -1, false, false, false);
                }
            }
        }
    }
}
