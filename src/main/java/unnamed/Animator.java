package unnamed;

/**
 * Holds the item icon sprite the HUD draws its counters with. item1 is the sprite the map drops
 * use (action = item id); the HUD icons sit 24 actions further on: 34 + dart = 24 + (10 + dart),
 * 41 = 24 + 17 (HP potion), 42 = 24 + 18 (MP potion).
 */
public final class Animator {
    public Sprite sprite;

    public Animator() {
        this.sprite = new Sprite("/item1");
    }

    public final void release() {
        this.sprite.release();
        this.sprite = null;
    }
}
