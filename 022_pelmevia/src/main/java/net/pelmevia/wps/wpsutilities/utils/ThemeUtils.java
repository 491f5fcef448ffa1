package net.pelmevia.wps.wpsutilities.utils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

/**
 * Adapts images to the current look and feel.
 */
public class ThemeUtils {

    private ThemeUtils() {
        // Throwing keeps even reflection from creating an instance.
        throw new IllegalStateException("Utility class");
    }

    /**
     * Whether a dark look and feel is on (NetBeans sets "nb.dark.theme" for its dark themes).
     */
    public static boolean isDarkTheme() {
        // UIManager.getBoolean is false for an unset key, so the light theme is the default.
        return UIManager.getBoolean("nb.dark.theme");
    }

    /**
     * The image as it is for a light theme. For a dark theme, dark grey and black parts, drawn
     * for a light background, have their brightness inverted so that they stay visible; coloured
     * and transparent parts are kept.
     *
     * @param image icon image
     * @return image for the current theme
     */
    public static Image getThemedImage(Image image) {
        if (image == null || !isDarkTheme()) {
            return image;
        }
        // ImageIcon waits until the image is loaded, so its size is known.
        ImageIcon icon = new ImageIcon(image);
        // An image that failed to load reports a size of -1 and is returned unchanged.
        if (icon.getIconWidth() <= 0 || icon.getIconHeight() <= 0) {
            return image;
        }
        // ARGB keeps the source transparency.
        BufferedImage themed = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = themed.createGraphics();
        g.drawImage(icon.getImage(), 0, 0, null);
        g.dispose();
        for (int y = 0; y < themed.getHeight(); y++) {
            for (int x = 0; x < themed.getWidth(); x++) {
                int argb = themed.getRGB(x, y);
                // Alpha is not part of the test, but it is copied unchanged below, so transparent
                // pixels stay transparent.
                float[] hsb = Color.RGBtoHSB((argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF, null);
                // Grey tones (little saturation) that are dark become light.
                if (hsb[1] < 0.2f && hsb[2] < 0.5f) {
                    // Brightness is mirrored: black (0) becomes white (1), and grey at 0.3 becomes
                    // 0.7; hue and saturation are kept.
                    themed.setRGB(x, y, (argb & 0xFF000000) | (Color.HSBtoRGB(hsb[0], hsb[1], 1f - hsb[2]) & 0x00FFFFFF));
                }
            }
        }
        return themed;
    }
}
