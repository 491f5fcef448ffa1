package net.pelmevia.wps.batikall;

import java.awt.image.BufferedImage;

/**
 * An encapsulated buffered image kept in a soft-reference cache by key,
 * so an image of the same size and type can be reused for that key.
 * @see net.pelmevia.wps.batikall.BufferedImageCache 
 */
public class SoftBufferedImage {

    /**
     * Cache shared by all SoftBufferedImage objects.
     */
    private static final BufferedImageCache bufferedImageCache = new BufferedImageCache();

    /**
     * Width of the image, in pixels.
     */
    private int width = 0;

    /**
     * Height of the image, in pixels.
     */
    private int height = 0;

    /**
     * Integer constant which describes the type of BufferedImage.
     */
    private int imageType = 0;

    /**
     * Key under which the image is cached.
     */
    private Object key = null;
    private BufferedImage img = null;

    /**
     * Construct an image, with the given width, height and type to work with.
     * @param key The image object unique id to check for valid images.
     * @param width The width of the image desired.
     * @param height The height of the image desired.
     * @param imageType Value that defines the type of image desired.
     * @see java.awt.image.BufferedImage
     */
    public SoftBufferedImage(Object key, int width, int height, int imageType) {
        // A cached image is reused only when width, height and type all match; otherwise it is
        // replaced, so the key always maps to an image of the requested shape.
        img = bufferedImageCache.get(key);
        if (img != null) {
            if (width != img.getWidth()
                    || height != img.getHeight()
                    || imageType != img.getType()) {
                // Removed first, then a new image is cached under the same key.
                bufferedImageCache.remove(key);
                img = new BufferedImage(width, height, imageType);
                bufferedImageCache.put(key, img);
            }
        } else {
            img = new BufferedImage(width, height, imageType);
            bufferedImageCache.put(key, img);
        }
        // These record the requested values, which equal the image's own only until
        // setBufferedImage swaps in an image of another shape.
        this.width = width;
        this.height = height;
        this.imageType = imageType;
        this.key = key;
    }

    public BufferedImage getBufferedImage() {
        return img;
    }

    /**
     * Sets a new buffered image object into the current SoftBufferedImage.
     * The current image is removed from cache before setting the new one 
     * to this object.
     * After the substitution process the object is cached again, with the 
     * same key used for its identification.
     * @param img the new image
     */
    public void setBufferedImage(BufferedImage img) {
        // A null key skips the update entirely, and then this.img is left unchanged too.
        if (key != null) {
            bufferedImageCache.remove(key);
            bufferedImageCache.put(key, img);
            this.img = img;
        }
    }

    public static BufferedImage getBufferedImage(Object key) {
        return bufferedImageCache.get(key);
    }

    public static void removeBufferedImage(Object key) {
        bufferedImageCache.remove(key);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getImageType() {
        return imageType;
    }
}
