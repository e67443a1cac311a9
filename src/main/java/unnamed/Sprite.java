/*
 * Plays animations from a SpriteData that all sprites with the same file path share. load finds or
 * creates the data in three static lists kept parallel by index (path, data, reference count) and
 * registers the sprite in the data's slots, while release undoes both and frees the images when
 * the last reference goes. play advances the current action's frame by a fixed 50 per call against
 * each frame's duration, and paint draws that frame. A separate table of cells lets one sprite
 * draw extra animations, from itself or another sprite, that advance on their own timers in
 * drawCell.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Sprite {
    public int frame;
    private boolean playing = false;
    private int repeatCount = 0;
    public int frameTime;
    public int actionIndex;
    public SpriteData data;
    private boolean hidden = false;
    /**
     * Index i in pathCache, dataCache and refCounts describes the same loaded file, so all three
     * must be added to and removed from together.
     */
    private static Vector pathCache = new Vector();
    private static Vector dataCache = new Vector();
    private static Vector refCounts = new Vector();

    // 每格: [0]来源(-1为自身) [1]动作 [2]帧 [3]循环方式 [4]x [5]y [6]绘制方式 [7]启用 [8]保留 [9]相对坐标 [10]计时
    public int[][] cells = new int[10][11];
    /**
     * Source sprite for each cell whose owner is not -1, stored by initCell.
     */
    public Sprite[] children = new Sprite[10];

    /**
     * The previous sprite is released before loading, so if it held the last reference to the same
     * path, that data is freed and then read again.
     */
    public Sprite(Sprite previous, String path) {
        if (previous != null) {
            previous.release();
        }

        this.load(path, false);
    }

    public Sprite(String path) {
        this(path, false);
    }

    public Sprite(String path, boolean raw) {
        this.load(path, raw);
    }

    private void load(String path, boolean raw) {
        // Paths are normalised with ".bin" so "hero" and "hero.bin" share one cache entry.
        if (!path.endsWith(".bin")) {
            path = path + ".bin";
        }

        int index;
        if ((index = pathCache.indexOf(path)) != -1) {
            SpriteData cached = (SpriteData)dataCache.elementAt(index);
            int refs = ((Integer)refCounts.elementAt(index)).intValue();
            refCounts.setElementAt(new Integer(refs + 1), index);
            this.data = cached;
        } else {
            SpriteData created = new SpriteData(path, raw);
            this.data = created;
            pathCache.addElement(path);
            dataCache.addElement(created);
            refCounts.addElement(new Integer(1));
        }

        this.data.addSlot(this);
    }

    public final void reset() {
        this.frame = 0;
        this.frameTime = 0;
    }

    public final void restart() {
        this.play(this.actionIndex, this.repeatCount);
    }

    /**
     * Call once per tick; each call adds 50 to frameTime. With a duration of 100 the frame is seen
     * at 0, 50 and 100 and advances on the third call.
     */
    public final void play(int action, int repeat) {
        if (action >= this.data.actions.length) {
            this.playing = false;
        } else if (this.data.actions[this.actionIndex].items.length <= this.frame) {
            this.playing = false;
        } else {
            // Switching action restarts at frame 0; replaying the same action keeps its position.
            if (this.actionIndex != action) {
                this.frame = 0;
                this.frameTime = 0;
            }

            this.actionIndex = action;
            this.playing = true;
            // The repeat count is only refilled once used up. With repeat 2 the action runs twice
            // and stops; with 0 the count drops to -1, never equals zero, and is refilled to 0, so
            // it loops forever.
            if (this.repeatCount <= 0) {
                this.repeatCount = repeat;
            }

            if (this.playing) {
                if (this.frameTime >= this.data.actions[this.actionIndex].durations[this.frame]) {
                    this.frameTime = 0;
                    if (this.frame < this.data.actions[this.actionIndex].items.length - 1) {
                        ++this.frame;
                    } else {
                        --this.repeatCount;
                        if (this.repeatCount == 0) {
                            // When stopped, frame stays on the last index, so paint keeps drawing
                            // the final frame.
                            this.playing = false;
                        } else {
                            this.frame = 0;
                        }
                    }
                }

                this.frameTime += 50;
            }
        }

    }

    public final void paint(Graphics g, int x, int y) {
        if (this.data.actions[this.actionIndex].items.length <= this.frame) {
            return;
        }

        this.data.actions[this.actionIndex].items[this.frame].paint(g, x, y);

    }

    public final void paintOverlay(Graphics g, int x, int y) {
        if (this.data.actions[this.actionIndex].items.length <= this.frame) {
            return;
        }

        this.data.actions[this.actionIndex].items[this.frame].paintMirrored(
        		g, x, y);

    }

    /**
     * Returns true on the first overlap between a box of boxType and a target of targetType. When
     * state is 1 or 3 and facing is 2, only the first set is mirrored about its origin: x = 10,
     * width = 20 becomes -30, covering -30 to -10 instead of 10 to 30.
     */
    public static boolean collides(Box[] boxes, int boxesX, int boxesY, int boxType, int state, int facing, Box[] targets, int targetsX, int targetsY, int targetType) {
        int hitCount = 0;

        for(int i = 0; i < boxes.length; ++i) {
            Box box;
            int boxX;
            if ((box = boxes[i]).kind == boxType) {
                if (state == 1 && facing == 2 || state == 3 && facing == 2) {
                    boxX = -box.x - box.width;
                } else {
                    boxX = box.x;
                }

                for(int j = 0; j < targets.length; ++j) {
                    Box target;
                    if ((target = targets[j]).kind == targetType && Utils.rectsOverlap(boxX + boxesX, box.y + boxesY, box.width, box.height, target.x + targetsX, target.y + targetsY, target.width, target.height)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public final SpriteGroup currentFrame() {
        return this.data.actions[this.actionIndex].items[this.frame];
    }

    /**
     * Returns the bounds of the first frame of the current action.
     */
    public final Rect getBounds(int index) {
        return this.data.actions[this.actionIndex].items[0].getBounds();
    }

    public final boolean isStopped() {
        if (!this.playing) {
            return true;
        } else {
            return false;
        }
    }

    public final SpriteGroup getFrame(int index) {
        return this.data.frames[index];
    }

    public final Action getAction(int index) {
        return this.data.actions[index];
    }

    /**
     * Decrements the shared reference count; at the last reference it removes the entry from all
     * three lists and releases the data's images. The slot is removed in both cases.
     */
    public final void release() {
        int index = pathCache.indexOf(this.data.path);
        int refs;
        if ((refs = ((Integer)refCounts.elementAt(index)).intValue()) > 1) {
            refCounts.setElementAt(new Integer(refs - 1), index);
        } else {
            pathCache.removeElementAt(index);
            dataCache.removeElementAt(index);
            this.data.releaseImages();
            refCounts.removeElementAt(index);
        }

        this.data.removeSlot(this);
    }

    /**
     * True if any frame of the action has a hitbox of kind 0.
     */
    public final boolean hasAttackBox(int action) {
        Action act = this.data.actions[action];

        for(int i = 0; i < act.items.length; ++i) {
            SpriteGroup group = act.items[i];

            for(int j = 0; j < group.hitboxes.length; ++j) {
                if (group.hitboxes[j].kind == 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * True if any frame of the action has a hitbox of kind 1.
     */
    public final boolean hasHurtBox(int action) {
        Action act = this.data.actions[action];

        for(int i = 0; i < act.items.length; ++i) {
            SpriteGroup group = act.items[i];

            for(int j = 0; j < group.hitboxes.length; ++j) {
                if (group.hitboxes[j].kind == 1) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Fills one row of the cell table: frame and timer reset to 0, enabled set to 1, reserved
     * field set to -1. The source is remembered in children only when owner is not -1.
     */
    public final void initCell(int[][] cellTable, int slot, int action, int x, int y, int drawMode, int owner, int reserved1, int reserved2, int relative, int loopMode, Sprite source) {


        int[] cell;
        (cell = cellTable[slot])[0] = owner;
        cell[1] = action;
        cell[2] = 0;
        cell[3] = loopMode;
        cell[4] = x;
        cell[5] = y;
        cell[6] = drawMode;
        cell[7] = 1;
        cell[8] = -1;
        cell[9] = relative;
        cell[10] = 0;
        if (cellTable[slot][0] != -1) {            this.children[slot] = source;
        }
    }

    /**
     * Draws one enabled cell and advances its frame with the same 50-per-call timing as play; it
     * uses the source argument whenever owner is not -1.
     */
    public final void drawCell(int[] cell, int originX, int originY, Graphics g, Sprite source) {
        int spareX = 0;
        int spareY = 0;
        int drawX;
        int drawY;
        // Relative cells follow the origin; others use their x and y as absolute positions.
        if (cell[9] == 1) {
            drawX = originX + cell[4];
            drawY = originY + cell[5];
        } else {
            drawX = cell[4];
            drawY = cell[5];
        }

        int spareW = 0;
        int spareH = 0;
        short duration;
        int frameCount;
        if (cell[7] > 0) {
            if (cell[0] == -1) {
                if (cell[6] == 2) {
                    this.data.actions[cell[1]].items[cell[2]].paintMirrored(g, drawX, drawY);
                } else {
                    this.data.actions[cell[1]].items[cell[2]].paint(g, drawX, drawY);
                }

                duration = this.data.actions[cell[1]].durations[cell[2]];
                frameCount = this.data.actions[cell[1]].items.length;
            } else {
                if (cell[6] == 2) {
                    source.data.actions[cell[1]].items[cell[2]].paintMirrored(g, drawX, drawY);
                } else {
                    source.data.actions[cell[1]].items[cell[2]].paint(g, drawX, drawY);
                }

                duration = source.data.actions[cell[1]].durations[cell[2]];
                frameCount = source.data.actions[cell[1]].items.length;
            }

            if (cell[10] >= duration) {
                cell[10] = 0;
                if (cell[2] < frameCount - 1) {
                    ++cell[2];
                } else {
                    // After the last frame, a cell whose loop mode is not -1 disables itself; -1
                    // loops. The frame returns to 0 either way.
                    if (cell[3] != -1) {
                        cell[7] = 0;
                    }

                    cell[2] = 0;
                }
            }

            cell[10] += 50;
        }

    }
}
