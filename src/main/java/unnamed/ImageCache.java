/*
 * Caches loaded images by name for one cache instance, loading on a miss through
 * Utils.loadImageFrame; clearCache drops every entry.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public abstract class ImageCache {
    private Hashtable cache = new Hashtable();

    /**
     * The frame index is not part of the key, so a later call with the same name but another index
     * returns the first cached image.
     */
    public final Image getImage(String name, int index) {
        if (this.cache.containsKey(name)) {
            return (Image)this.cache.get(name);
        } else {
            String key = name;
            ImageCache owner = this;
            Image image = Utils.loadImageFrame("/" + name, index);
            if (!owner.cache.containsKey(key)) {
                owner.cache.put(key, image);
            }

            return image;
        }
    }

    public void clearCache() {
        this.cache.clear();
    }
}
