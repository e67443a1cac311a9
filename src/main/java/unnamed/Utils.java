/*
 * Static helpers shared across the game: random numbers from one shared Random, string splitting
 * and text wrapping, image and resource loading, simple geometry and an integer square root.
 * splitIntoLines is the one stateful helper. It writes its result into the static lines and
 * lineCount fields instead of returning it, so callers read those fields after the call, and each
 * call replaces the previous result.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

// 工具类 — 包含静态工具方法
public final class Utils {

    // ======== 静态成员 ========

    // 静态工具成员
    public static Random random = new Random();
    public static String[] lines = null;
    private static int lineIndex = -1;
    public static int lineCount = 0;

    // ======== 核心逻辑 ========

    // 获取非负随机数
    public static int nextNonNegative() {
        // The unsigned shift by one clears the sign bit, giving 0 to 2^31-1.
        return random.nextInt() >>> 1;
    }

    // 获取 [0, param) 范围的随机数
    public static int randomBelow(int i) {
        // Taking the modulo after clearing the sign keeps the result within 0 to i-1 for positive
        // i.
        return (random.nextInt() >>> 1) % i;
    }

    // 生成 [min, max] 范围内的随机数
    public static int randomRange(int i, int i2) {
        // Inclusive at both ends: randomRange(3, 5) takes the value mod 3 and adds 3, giving 3, 4
        // or 5.
        return (nextNonNegative() % ((i2 - i) + 1)) + i;
    }

    // 按分隔符拆分字符串为字符串数组
    public static String[] split(String s, String s2) {
        Vector vector = new Vector();
        int i = 0;
        // Consecutive or trailing separators yield empty strings: split("a,,b", ",") gives a,
        // empty and b, and "a," gives a and an empty string.
        for (int indexOf = s.indexOf(s2); indexOf < s.length() && indexOf != -1; indexOf = s.indexOf(s2, indexOf + s2.length())) {
            vector.addElement(s.substring(i, indexOf));
            i = indexOf + s2.length();
        }
        vector.addElement(s.substring(i));
        String[] parts = new String[vector.size()];
        for (int i3 = 0; i3 < vector.size(); i3++) {
            parts[i3] = (String) vector.elementAt(i3);
        }
        return parts;
    }

    // 将文本按宽度拆分为多行（自动换行）
    public static String[] wrapText(Font font, String string2, int i) {
        Vector vector = new Vector();
        StringBuffer stringBuffer = new StringBuffer();
        for (int i2 = 0; i2 < string2.length(); i2++) {
            char charAt = string2.charAt(i2);
            // Greedy per character: if appending the next character would exceed the width, the
            // current line is emitted and the character starts a new one; an empty input yields
            // one empty line.
            if (font.stringWidth(new StringBuffer().append(stringBuffer.toString()).append(string2.charAt(i2)).toString()) > i) {
                vector.addElement(stringBuffer.toString());
                stringBuffer.delete(0, stringBuffer.toString().length());
                stringBuffer.append(charAt);
            } else {
                stringBuffer.append(charAt);
            }
        }
        vector.addElement(stringBuffer.toString());
        String[] result = new String[vector.size()];
        vector.copyInto(result);
        return result;
    }

    // 加载图片
    public static Image loadImage(String str) {
        // With usePng, .png is appended when missing, so every load goes through
        // Image.createImage, and a failure returns null.
        if (GameConfig.usePng && !str.endsWith(".png")) {
            str = new StringBuffer().append(str).append(".png").toString();
        }
        if (str.endsWith(".png")) {
            try {
                return Image.createImage(str);
            } catch (IOException e) {
                if(GameConfig.debugOn) {
                System.out.println(new StringBuffer().append("error loading[png] ").append(str).toString());
                }
                return null;
            }
        } else {
            // Names without .png go to PngLoader.
            return PngLoader.load(str);
        }
    }

    // 加载指定帧的图片
    public static Image loadImageFrame(String str, int i) {
        // The frame index is used only on the PngLoader path, where the .png suffix is first cut
        // at its first occurrence.
        if (GameConfig.usePng) {
            return loadImage(str);
        } else if (str.endsWith(".png")) {
            return PngLoader.loadLogged(str.substring(0, str.indexOf(".png")), i);
        } else {
            return PngLoader.loadLogged(str, i);
        }
    }
    // 打开资源文件
    public static DataInputStream openResource(String str) {
        return new DataInputStream(Utils.class.getResourceAsStream(str));
    }

    // 判断两个矩形区域是否碰撞
    public static boolean rectsOverlap(int x, int y, int w, int h, int x2, int y2, int w2, int h2) {
        int abs = Math.abs((x + (w >> 1)) - (x2 + (w2 >> 1)));
        // Compares the distance between centres with half the summed sizes on each axis, so
        // touching edges count as overlap; e.g. 0,0,10,10 and 10,0,10,10 have centres 10 apart and
        // a half-sum of 10.
        return abs <= (w + w2) >> 1 && Math.abs((y + (h >> 1)) - (y2 + (h2 >> 1))) <= (h + h2) >> 1;
    }

    // 概率判定（1% 概率成功）
    public static boolean rollChance(int i, int i2) {
        // randomRange(0, 100) returns one of 101 values, and only 0 passes.
        return randomRange(0, 100) < 1;
    }

    // 整数平方根
    public static final long isqrt(long j) {
        // Bit-by-bit square root: j3 starts at 4^31, the highest power of four in a long, and
        // shrinks by a factor of four each round; e.g. isqrt(10) returns 3. Negative input never
        // passes the comparison and returns 0.
        long j2 = 0;
        long j3 = 4611686018427387904L;
        while (j3 > 0) {
            if (j >= j2 + j3) {
                j -= j2 + j3;
                j2 = (j2 >> 1) + j3;
            } else {
                j2 >>= 1;
            }
            j3 >>= 2;
        }
        return j2;
    }

    // 随机布尔判定（50% 概率）
    public static boolean coinFlip() {
        // nextInt() % 2 can be -1, 0 or 1, and true comes only from 0, that is, an even value,
        // which happens about half the time.
        if (random.nextInt() % 2 == 0) {
            return true;
        }
        return false;
    }

    // 判断两点在 X 方向上的距离是否在指定范围内
    public static boolean withinRange(int n, int n2, int n3, int n4, int n5, int n6) {
        if (Math.abs(n - n3) <= n5) {
            return true;
        }
        return false;
    }

    // 计算两点之间的平方距离
    public static final int squaredDistance(int n, int n2, int n3, int n4) {
        int i = Math.abs(n - n3);
        int j = Math.abs(n2 - n4);
        return i * i + j * j;
    }

    // 查找字节数组中某字节的索引位置
    public static int indexOfByte(byte b, byte[] arrby) {
        for (int i = 0; i < arrby.length; ++i) {
            if (b != arrby[i]) continue;
            return i;
        }
        return -1;
    }

    // 将文本按屏幕宽度拆分为多行（自动折行）
    public static void splitIntoLines(String str, int maxWidth) {
        Utils.lines = null;
        char[] charA = new char[1];
        // Fixed character count per line from the character width plus 2 px of spacing; e.g. width
        // 100 with 12 px characters gives 7 per line, and 15 characters give a lineCount of 3.
        int charsPerLine = maxWidth / (GameState.chineseCharWidth + 2);
        if (str.length() % charsPerLine == 0) {
            lineCount = str.length() / charsPerLine;
        } else {
            lineCount = str.length() / charsPerLine + 1;
        }
        Utils.lines = new String[lineCount];
        Utils.lineIndex = 0;
        Utils.lines[Utils.lineIndex] = "";
        for (int i = 0; i < str.length(); ++i) {
            charA[0] = str.charAt(i);
            String lineText = new String(charA);
            StringBuffer sb = new StringBuffer();
            Utils.lines[Utils.lineIndex] = sb.append(Utils.lines[Utils.lineIndex]).append(lineText).toString();
            // Moves to the next line after every charsPerLine characters unless the last character
            // was just added, so no trailing empty line is created.
            if (i + 1 < charsPerLine * (Utils.lineIndex + 1) || i + 1 == str.length()) continue;
            ++Utils.lineIndex;
            Utils.lines[Utils.lineIndex] = "";
        }
    }
}
