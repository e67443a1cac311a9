package unnamed;

public final class Box {
    public String label;
    public int kind;
    public int x;
    public int y;
    public int width;
    public int height;
    public int depth;
    public int count = 0;
    /** Debug outline colour of each hitbox type: body, attack, unused, projectile origin, terrain. */
    public static int[] typeColors = {0x00FF00, 0xFF0000, 0xFFFFFF, 0x0000FF, 0xFFFF00};

    public Box() {
    }
}
