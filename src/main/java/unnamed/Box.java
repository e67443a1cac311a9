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

    public Box() {
    }
}
