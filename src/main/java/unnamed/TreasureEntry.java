package unnamed;

/**
 * One record of Treasure.bin: an id, three tile positions (x0,y0 to x2,y2), ten candidate item1
 * frames and how many of the positions are used.
 */
public final class TreasureEntry {
    public byte id;
    public byte x0, y0, x1, y1, x2, y2;
    public byte frame0, frame1, frame2, frame3, frame4, frame5, frame6, frame7, frame8, frame9;
    public byte count;

    public TreasureEntry() {
    }
}
