/*
 * Declares repaint, repaint-flush and resource-release operations for implementers.
 */
package unnamed;

// 可重绘接口 — 提供重绘与刷新能力
public interface Releasable {

    // 请求重绘屏幕内容
    public abstract void repaint();

    // 等待挂起的重绘完成
    public abstract void serviceRepaints();

    public abstract void releaseResources();
}
