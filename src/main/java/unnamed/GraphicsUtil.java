/*
 * Thin MIDP Graphics helpers for plain text, text with a one-pixel outline, and drawing part of an
 * image.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 图形通用工具，封装文字描边和区域绘制的底层操作
public final class GraphicsUtil {

    // 在指定位置绘制文字（可选对齐方式）
    public static void drawText(Graphics g, String text, int x, int y, int anchor) {
        g.drawString(text, x, y, anchor);
    }

    // 绘制带描边效果的文字（常用于界面文字的高亮显示）
    public static void drawOutlinedText(Graphics g, String text, int x, int y,
            int anchor, int strokeColor, int fillColor) {
        // 先绘制描边（8 方向偏移）
        g.setColor(strokeColor);
        // Drawing the text in the stroke colour at all eight one-pixel neighbours, before the fill
        // copy, leaves a one-pixel outline around each glyph.
        g.drawString(text, x - 1, y - 1, anchor);
        g.drawString(text, x,     y - 1, anchor);
        g.drawString(text, x + 1, y - 1, anchor);
        g.drawString(text, x - 1, y,     anchor);
        g.drawString(text, x + 1, y,     anchor);
        g.drawString(text, x - 1, y + 1, anchor);
        g.drawString(text, x,     y + 1, anchor);
        g.drawString(text, x + 1, y + 1, anchor);
        // 再绘制填充
        g.setColor(fillColor);
        g.drawString(text, x, y, anchor);
    }

    // 绘制图片左上角区域（指定宽高与变换）
    public static void drawImageRegion(Graphics g, Image img,
            int x, int y, int clipX, int clipY, int w, int h, int transform) {
        try {
            // Always copies the w×h region from the image's top-left corner, anchored TOP|LEFT
            // (20) at x, y; any exception is swallowed and only logged in debug mode.
            g.drawRegion(img, 0, 0, w, h, transform, x, y, 20);
        } catch (Exception e) {
            if (GameConfig.debugOn) {
                System.out.println("模块有错误！");
            }
        }
    }
}
