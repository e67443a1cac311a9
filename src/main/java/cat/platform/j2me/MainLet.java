/*
 * Boots the game as a MIDlet. The constructor builds a GameCanvas and a MainGame, links each to
 * the other, runs the canvas on its own thread and then makes it the current display. The static
 * instance lets other code reach the display and exit the app. The lifecycle callbacks are empty,
 * so all setup happens once, at construction.
 */
package cat.platform.j2me;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.MainGame;
import unnamed.Releasable;
import unnamed.Renderable;

/**
 * 游戏的 MIDlet 启动类
 * 负责初始化游戏画布、主引擎，并管理应用程序的生命周期
 */
public final class MainLet extends MIDlet {

    /**
     * Set by the constructor and cleared by quitApp; getDisplay and quitApp dereference it, so
     * they need a live instance.
     */
    public static MainLet instance; // 全局游戏实例
    public Renderable engine; // 主游戏引擎
    public Releasable platform; // 平台接口（由画布实现）
    public Display display; // 显示管理器
    GameCanvas canvas; // 游戏画布

    // 构造函数，初始化游戏
    public MainLet() {
        try {
            instance = this;
            this.canvas = new GameCanvas();
            this.platform = canvas;
            this.engine = new MainGame();
            // The handler and the attach call are wired before the thread starts, so the canvas
            // loop never runs unlinked.
            canvas.setHandler(engine);
            engine.setDisplay(canvas);
            final Thread thread = new Thread(canvas);
            thread.start(); // 启动游戏线程
            this.display = Display.getDisplay(this); // 获取显示管理器
            this.display.setCurrent(canvas); // 设置当前显示画布
        } catch (Exception ex) {
        }
    }

    // 启动应用程序时调用（此处未实现）
    protected final void startApp() {
    }

    // 暂停应用程序时调用（此处未实现）
    protected final void pauseApp() {
    }

    // 销毁应用程序时调用（此处未实现）
    protected final void destroyApp(final boolean b) {
    }

    // 退出应用程序
    public static void quitApp() {
        MainLet.instance.notifyDestroyed(); // 销毁应用程序
        MainLet.instance = null; // 清除全局实例
    }

    // 获取显示管理器
    public static Display getDisplay() {
        return MainLet.instance.display;
    }
}
