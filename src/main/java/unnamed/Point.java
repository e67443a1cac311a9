/*
 * An integer x, y pair whose toString prints pt followed by x and y.
 */
package unnamed;

public final class Point {
   public int x;
   public int y;

   public Point() {
   }

   public Point(int px, int py) {
      this.x = px;
      this.y = py;
   }

   public final String toString() {
      return "pt " + this.x + " " + this.y;
   }
}
