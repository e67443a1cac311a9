/*
 * Plays a sprite action once at a map position and hides itself when it finishes. The constructor
 * stores the duration before calling setAnimation, so the first play already uses it. paint
 * replays the action each frame, and once the sprite reports stopped it releases the sprite and
 * clears visible. tick rebuilds the sprite from the stored path.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// 独立动画效果实体 — 播放一次性动画
public final class AnimEffect extends GameSprite {

    // ======== 成员字段 ========

    // 动画精灵和帧索引
    public Sprite sprite;
    public int frame;
    /**
     * Second argument to every play call; it stays -1 unless the three-argument constructor sets
     * it.
     */
    private int duration = -1;
    public String imagePath;

    // ======== 构造与初始化 ========

    public AnimEffect() {
    }

    public AnimEffect(String fileName, int frameIndex, int duration) {
        this.duration = duration;
        setAnimation(fileName, frameIndex);
    }

    public final void setAnimation(String fileName, int frameIndex) {
        this.imagePath = "/" + fileName;
        this.frame = frameIndex;
        this.sprite = new Sprite("/" + fileName);
        this.sprite.play(frameIndex, this.duration);
    }

    // ======== 核心逻辑 ========

    // 绘制动画效果到屏幕
    public final void paint(Graphics graphics, int offsetX, int offsetY) {
        if(this.visible) {
            this.sprite.play(this.frame, this.duration);
            if(this.sprite.isStopped()) {
                update();
                this.visible = false;
                return;
            }
            // Drawn at the horizontal centre and bottom edge, relative to the camera offset.
            this.sprite.paint(graphics, getX() - offsetX, (this.y + this.height) - offsetY);
        }
    }

    // 获取底部Y坐标
    public final int getBottom() {
        return this.y + this.height + this.baseOffset;
    }

    // 获取中心X坐标
    public final int getX() {
        return this.x + (this.width >> 1);
    }

    // 释放精灵资源
    public final void update() {
        if(this.sprite != null) {
            this.sprite.release();
            this.sprite = null;
        }
    }

    // 重新创建精灵
    public final void tick() {
        if(this.sprite != null) {
            update();
        }
        // Recreated from imagePath without a play call; paint starts the action again.
        this.sprite = new Sprite(this.imagePath);
    }
}
