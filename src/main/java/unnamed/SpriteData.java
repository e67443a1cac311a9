/*
 * Loads one sprite file into image, part, frame and action arrays, sharing decoded images between
 * all SpriteData instances through three static lists kept parallel by index (image, name,
 * reference count). A path containing "link" first reads a table of per-image frame indices from
 * that file and then loads the data file named without the "link" part. readData must read images
 * before parts, because each image part looks up its image as it loads. The slots array records
 * which sprites use this data, and releaseImages drops this data's references to shared images.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class SpriteData {
	/**
	 * Starts at 128 and is lowered to the part count once loading finishes.
	 */
	private int cacheLimit=128;
    private int slotCount=16;
    /**
     * Sprites registered with addSlot; it doubles in size when full and has no free hole.
     */
    private Sprite[] slots=new Sprite[this.slotCount];
    private int slotUsed=0;
    public DrawPart[] parts;
    public SpriteGroup[] frames;
    public Action[] actions;
    public Image[] images;
    private String[] imageNames;
    /**
     * Index i in imageCache, imageRefCounts and imageKeys describes the same image; all three
     * change together.
     */
    private static Vector imageCache=new Vector();
    private static Vector imageRefCounts=new Vector();
    private static Vector imageKeys=new Vector();
    /**
     * Frame index per image, used instead of a whole-image load when the data is linked.
     */
    private byte[] linkFlags=null;

    private boolean linked;
    public String path;

    public SpriteData(String path, boolean raw) {
        this.path = path;
        boolean boo = path.indexOf("link")!=-1;
        if (boo) {
            linked=true;
            DataInputStream dis = Utils.openResource(path);

            try {
                linkFlags

                = new byte[(byte) dis.readByte()];
                for (int i = 0; i < linkFlags.length; ++i) {
                    linkFlags[i] = (byte) dis.readByte();
                }
            } catch (IOException e) {
            }

            // 去掉路径中的 "link" 及其后两个字符
            path = path.substring(0, path.indexOf("link")) +

            path.substring(path.indexOf("link") + 6);
        }

        DataInputStream dis2 = Utils.openResource(path);
        this.readData(dis2, raw);
        if (this.parts.length < this.cacheLimit) {
        	this.cacheLimit = this.parts.length;
        }
    }

    /**
     * Entries are matched on the path alone, so a later request for the same name with another
     * frame index returns the image already cached.
     */
    private static Image loadImage(String path, byte index) {
        String key = index + "." + path;

        for (int i = 0; i < imageKeys.size(); ++i) {
            String k = imageKeys.elementAt(i).toString();
            if (k.equals(path)) {
                Integer refs = (Integer)imageRefCounts.elementAt(i);
                imageRefCounts.setElementAt(new Integer(refs.intValue() + 1), i);
                return (Image)imageCache.elementAt(i);
            }
        }

        Image image = Utils.loadImageFrame("/" + path, index);
        imageCache.addElement(image);
        imageKeys.addElement(path);
        imageRefCounts.addElement(new Integer(1));
        return image;
    }

    private static Image loadImage(String path) {
        for (int i = 0; i < imageKeys.size(); ++i) {
            String k = imageKeys.elementAt(i).toString();
            if (k.equals(path)) {
                Integer refs = (Integer)imageRefCounts.elementAt(i);
                imageRefCounts.setElementAt(new Integer(refs.intValue() + 1), i);
                return (Image)imageCache.elementAt(i);
            }
        }

        Image image = Utils.loadImage("/" + path);
        imageCache.addElement(image);
        imageKeys.addElement(path);
        imageRefCounts.addElement(new Integer(1));
        return image;
    }

    /**
     * When slotUsed reaches slotCount, a hole left by removeSlot is reused first. Otherwise the
     * array doubles: with 16 full slots it becomes 32, the sprite goes to index 16 and slotUsed
     * becomes 17.
     */
    public final void addSlot(Sprite sprite) {
        if (this.slotUsed == this.slotCount) {
            for (int i = 0; i < this.slots.length; ++i) {
                if (this.slots[i] == null) {
                    this.slots[i] = sprite;
                    return;
                }
            }

            this.slotCount <<= 1;
            Sprite[] grown = new Sprite[this.slotCount];
            System.arraycopy(this.slots, 0, grown, 0, this.slots.length);
            this.slots = grown;
            this.slots[this.slotCount >> 1] = sprite;
            ++this.slotUsed;
        } else {
            this.slots[this.slotUsed++] = sprite;
        }

    }

    /**
     * Clears the first slot holding this sprite and leaves slotUsed unchanged; Sprite does not
     * override equals, so this compares identity.
     */
    public final void removeSlot(Sprite sprite) {
        for (int i = 0; i < this.slots.length; ++i) {
            if (this.slots[i] != null && this.slots[i].equals(sprite)) {
                this.slots[i] = null;
                return;
            }
        }

    }

    /**
     * Stream order is image count byte and names, part count and parts, frame count and frames,
     * then action count and actions. Any exception ends reading, so arrays after the failing point
     * may stay null.
     */
    private void readData(DataInputStream dis, boolean raw) {
        try {
            byte resCount = dis.readByte();
            this.images = new Image[resCount];
            this.imageNames = new String[resCount];

            int i;
            for (i = 0; i < resCount; ++i) {
                this.imageNames[i] = dis.readUTF();
                // Raw data gets ".png" added to each name and always loads whole images; linked
                // data takes the frame from linkFlags.
                if (raw) {
                    this.imageNames[i] = this.imageNames[i] + ".png";
                }

                this.images[i] = (raw||!this.linked)?loadImage(this.imageNames[i]):loadImage(this.imageNames[i],this.linkFlags[i]);
            }

            short partCount = dis.readShort();
            this.parts = new DrawPart[partCount];

            for (i = 0; i < partCount; ++i) {
                this.parts[i] = new DrawPart();
                this.parts[i].load(i, dis, this);
            }

            short frameCount = dis.readShort();
            this.frames = new SpriteGroup[frameCount];

            for (i = 0; i < frameCount; ++i) {
                this.frames[i] = new SpriteGroup();
                this.frames[i].load(i, dis, this);
            }

            short actionCount = dis.readShort();
            this.actions = new Action[actionCount];

            for (i = 0; i < actionCount; ++i) {
                this.actions[i] = new Action();
                this.actions[i].readFrom(i, dis, this);
            }
        } catch (Exception e) {
            String message = "path=null " + this.path;
        }

    }

    /**
     * Decrements or removes the shared cache entry for each image name, then drops this data's own
     * image array.
     */
    public final void releaseImages() {
        for (int i = 0; i < this.imageNames.length; ++i) {
            for (int j = 0; j < imageKeys.size(); ++j) {
                if (imageKeys.elementAt(j).equals(this.imageNames[i])) {
                    Integer refs;
                    if ((refs = (Integer)imageRefCounts.elementAt(j)).intValue() > 1) {
                        imageRefCounts.setElementAt(new Integer(refs.intValue() - 1), j);
                    } else {
                        imageRefCounts.removeElementAt(j);
                        imageCache.removeElementAt(j);
                        imageKeys.removeElementAt(j);
                    }
                }
            }

            this.images[i] = null;
        }

        this.images = null;
    }

    public final String toString() {
        return "frames=" + (this.frames == null ? "null" : this.frames.length + "") + " action" + "=" + (this.actions == null ? "null" : this.actions.length + "");
    }
}
