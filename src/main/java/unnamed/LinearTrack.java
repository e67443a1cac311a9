/*
 * Moves a point along a straight line. load reads the base HotSpot data, then two endpoints stored
 * as shorts, and locate linearly interpolates between them for a value n that runs from startFrame
 * to endFrame.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class LinearTrack extends HotSpot {

    private Point startPoint; // 起始点
    private Point endPoint; // 终点

    public final Point locate(final int n) {
        final int deltaX = this.endPoint.x - this.startPoint.x;
        final int deltaY = this.endPoint.y - this.startPoint.y;
        // The range is inclusive: startFrame=10 and endFrame=20 give 10 steps, so n=15 is step 5, and
        // a deltaX of 100 yields startPoint.x+50 after integer division; n=20 is the end point.
        final int stepCount = Math.max(this.endFrame - this.startFrame, 1);
        final int currentStep = n - this.startFrame;
        return new Point(this.startPoint.x + deltaX * currentStep / stepCount,
                         this.startPoint.y + deltaY * currentStep / stepCount);
    }

    public final void load(final DataInputStream dataInputStream, final SceneScreen sceneScreen) throws IOException {
        super.load(dataInputStream, sceneScreen);
        this.startPoint = new Point((int) dataInputStream.readShort(), (int) dataInputStream.readShort());
        this.endPoint = new Point((int) dataInputStream.readShort(), (int) dataInputStream.readShort());
    }
}
