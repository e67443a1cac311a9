/*
 * Decoration that repeats the sprite's play call with the stored start and end arguments on each
 * draw, and once the sprite stops, releases it and removes itself from GameState.activeMessages.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// 一次性(单次播放)动画装饰物（播放完成后自动销毁）
public final class OneShotAnim extends Decoration {

    // ======== 成员字段 ========

    public Sprite sprite;
    private int startFrame;
    private int endFrame;

    // ======== 构造与初始化 ========

    public OneShotAnim(Sprite sprite, int x, int y, int frameStart, int frameEnd) {
        super(x, y);
        this.sprite = sprite;
        this.startFrame = frameStart;
        this.endFrame = frameEnd;
        sprite.play(this.startFrame, this.endFrame);
    }

    // ======== 核心逻辑 ========

    public final void draw(Graphics g, int unused2, int unused3) {
        // The stopped check comes before paint, so the call that detects the end draws nothing.
        this.sprite.play(this.startFrame, this.endFrame);
        if (this.sprite.isStopped()) {
            update();
            GameState.activeMessages.removeElement(this);
            return;
        }
        this.sprite.paint(g, this.x, this.y);
    }

    public final void update() {
        this.sprite.release();
        this.sprite = null;
    }
}
