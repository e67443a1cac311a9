package unnamed;

public final class Rect {

    public int left;
    public int top;
    public int width;
    public int height;

    public Rect() {
    }

    public Rect(int x, int y, int w, int h){
       left = x;
       top = y;
       width = w;
       height= h;
    }
    public final boolean contains(int px, int py) {
        int w = width, h = height;
        int x = left, y = top;
        if ((w | h) < 0 ||
                px < x || py < y) {
            // Negative size, or the point lies before the rectangle's origin
            return false;
        }
        // A side of size 0 never contains the point; an overflowing edge counts as unbounded
        int x1 = x + w;
        int y1 = y + h;
        if ((x1 >= x && x1 <= px) ||
                (y1 >= y && y1 <= py)) {
            return false;
        }
        return true;
    }

}
