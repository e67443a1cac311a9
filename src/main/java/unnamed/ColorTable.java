/*
 * Maps single-character colour codes to colours by position: colorCodes[i] selects colors[i], and
 * indexOfCode returns that position or -1.
 */
package unnamed;

public abstract class ColorTable {
   public static final int[] colors = new int[] {
           0, 0,
           16777215,
           16711680,
           65280,
           16776960
   };
	
	public static final char[] colorCodes = {
			'D', 'B',
			'W',
			'R',
			'G',
			'Y'
	};
	
	public static int indexOfCode(char code) {
		for (int i = 0; i < colorCodes.length; i++) {
			if (colorCodes[i] == code) {
				return i;
			}
		}
		return -1;
	}
}
