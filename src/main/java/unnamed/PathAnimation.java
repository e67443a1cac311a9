/*
 * Plays a sprite-sheet animation along a keyframed path, timed by the owning SceneScreen's frame
 * counter. read loads the time window, the keyframes and the sheet; each keyframe gives a
 * position, the sheet action (segment) to show and its start time. For a given frame, positionAt
 * interpolates the position and stores it in x and y, segmentIndexAt chooses the action, and
 * offsetInSegment gives the frame within that action, which paint and collidesWith combine. update
 * releases the sheet, and tick reloads it from the stored path.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class PathAnimation extends GameSprite {  
    private SceneScreen world;  
    
    private String sheetPath;  
    private Sprite sheet;  
    
    private Keyframe[] keyframes;  
    private int startTime;
    private int endTime;  
    
    public int index;  
    
    public PathAnimation(int id, SceneScreen world) {  
        this.world = world;  
    }  

    public final void paint(Graphics g, int offsetX, int offsetY) {  
        // Hidden outside the half-open window from startTime to endTime and before the first
        // keyframe; the second check also keeps offsetInSegment from looking before index 0.
        if (!(world.frame >= startTime && world.frame < endTime) || world.frame < keyframes[0].time) {  return; }  
        
        Point sp = positionAt(world.frame);  
        int segmentIndex = segmentIndexAt(world.frame);  
        int dt = offsetInSegment(world.frame);  
        SpriteGroup frame = sheet.getAction(segmentIndex).getFrame(dt);  
        frame.paint(g, sp.x - offsetX, sp.y - offsetY);  
    }  

    /**
     * Takes the segment of the last keyframe not later than t; past the final keyframe, it keeps
     * that keyframe's segment.
     */
    private int segmentIndexAt(int t) {  
        for (int i = 1; i < keyframes.length; i++) {  
            if (keyframes[i].time > t) { return keyframes[i-1].segment; }  
        }  
        return keyframes[keyframes.length - 1].segment;  
    }  

    /**
     * Returns the time since the start of the run of consecutive keyframes sharing the current
     * segment. With keyframes at 0 and 10 in segment A and at 20 and 30 in segment B, t = 15 gives
     * 15 and t = 25 gives 5.
     */
    private int offsetInSegment(int t) {  
        Keyframe k1 = null;  
        Keyframe k0 = null;  
        int tIndex = -1;  
        int ot = 0;  
        
        for (int i = 0; i < keyframes.length; i++) {  
            Keyframe k = keyframes[i];  
            
            if (k.time > t) {  
                k1 = keyframes[i-1];  
                tIndex = i-1;  
                ot = t - k1.time;  
                break;  
            } else if (k.time == t) {  
                k1 = k;  
                tIndex = i;  
                ot = 0;  
                break;  
            }  
        }  
        
        // Reached when t is after every keyframe.
        if (k1 == null) {  return -1; }  
        
        for (int i = (tIndex - 1); i > -1; i--) {  
            Keyframe k = keyframes[i];  
            
            if (k.segment != k1.segment) {  
                k0 = keyframes[i+1];  
                break;  
            }  
        }  
        
        // No segment change before k1 means the run starts at the first keyframe.
        if (k0 == null) { k0 = keyframes[0]; }  
        
        return ot + (k1.time-k0.time);  
    }  

    /**
     * Interpolates linearly, with integer division, between the first keyframe pair whose later
     * time is at least t: from (0,0) at time 10 to (100,50) at time 20, t = 15 gives (50,25). Past
     * the last keyframe, or with a single keyframe, the point is (-10000,-10000).
     */
    public final Point positionAt(int t) {  
        int startX = 0;  
        int startY = 0;  
        int endX = 0;  
        int endY = 0;  
        
        Point ret = null;  
        
        for (int i = 1; i < keyframes.length; i++) {  
            Keyframe k1 = keyframes[i];  
            Keyframe k0 = keyframes[i-1];  
            
            if (k1.time < t) { continue; }  
            
            int dx = (k1.position.x - k0.position.x);  
            int dy = (k1.position.y - k0.position.y);  
            int dt = (k1.time - k0.time);  
            int ot = (t - k0.time);  
            ret = new Point(k0.position.x+(dx*ot/dt), k0.position.y+(dy*ot/dt));  
            
            break;  
        }  
        
        if (ret == null) {  
            ret = new Point(-10000, -10000);  
        }  
        
        // Stored so that collidesWith can test bounds against the current position.
        x = ret.x;
        y = ret.y;
        
        return ret;  
    }  

    /**
     * Stream layout: an index byte, start and end time shorts, a keyframe count, then x, y,
     * segment and time shorts for each keyframe, and finally the sheet path as UTF.
     */
    public final void read(DataInputStream in) throws IOException {  
        index = in.readByte();  
        
        startTime = in.readShort();  
        endTime = in.readShort();  
        
        short numKeyframes = in.readShort();  
        keyframes = new Keyframe[numKeyframes];  
        for (int i = 0; i < numKeyframes; i++) {  
            Keyframe keyframe = new Keyframe();  
            keyframe.position.x = in.readShort();  
            keyframe.position.y = in.readShort();  
            keyframe.segment = in.readShort();  
            keyframe.time = in.readShort();  
            keyframes[i] = keyframe;  
        }  
        
        sheetPath = in.readUTF();  
        sheet = new Sprite("/" + sheetPath);  
    }  
    
    public final void tick() {  
        sheet = new Sprite("/" + sheetPath);  
    }  
    
    public final void update() { if (sheet != null) { sheet.release(); } sheet = null; }  
    
    public final boolean collidesWith(int x, int y, int width, int height) {  
        // Includes the last keyframe's time, unlike paint, which uses startTime and endTime.
        if (world.frame < keyframes[0].time || world.frame > keyframes[keyframes.length - 1].time) { return false; }  
        
        Point sp = positionAt(world.frame);  
        int segmentIndex = segmentIndexAt(world.frame);  
        int dt = offsetInSegment(world.frame);  
        SpriteGroup frame = sheet.getAction(segmentIndex).getFrame(dt);  
        Rect fb = frame.getBounds();  
        // Axis-aligned overlap test of the frame bounds at the interpolated position; edges that
        // merely touch count as a hit.
        if ((this.x + fb.left) + fb.width < x ||  
            (this.x + fb.left) > x + width ||  
            (this.y + fb.top) + fb.height < y ||  
            (this.y + fb.top) > y + height) { return false; }  
        return true;  
    }  
}
