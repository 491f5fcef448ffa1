package net.pelmevia.wps.xmltrendapi.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

import net.pelmevia.wps.xmltrendapi.ChannelColor;

/**
 * Shows a channel color in a list or combo box as a swatch followed by the color's name from the
 * channel palette; a color outside the palette is shown by its RGB value.
 */
public class ColorCellRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The super call applies the selection colors, font and focus border before the icon and
        // text are replaced.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // Values that are not colors keep the default rendering.
        if (value instanceof Color) {
            Color color = (Color) value;
            setIcon(new ColorIcon(color));
            setText(colorName(color));
        }
        return this;
    }

    /**
     * The palette name of the color, or "r, g, b" when the color is not in the palette.
     */
    public static String colorName(Color color) {
        // Bounded by both arrays, so a shorter name table is never overrun. Colors past its end
        // fall back to RGB.
        for (int i = 0; i < ChannelColor.m_channelColors.length && i < ChannelColor.m_channelColorsNames.length; i++) {
            // Color.equals compares the RGB value including alpha, so a palette color with a
            // different alpha does not match.
            if (ChannelColor.m_channelColors[i].equals(color)) {
                return ChannelColor.m_channelColorsNames[i];
            }
        }
        // For example, orange (255, 128, 0) becomes "255, 128, 0".
        return color.getRed() + ", " + color.getGreen() + ", " + color.getBlue();
    }

    /**
     * A filled rectangle of the color with a thin dark border.
     */
    static final class ColorIcon implements Icon {

        private final Color color;

        ColorIcon(Color color) {
            this.color = color;
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.setColor(color);
            g.fillRect(x, y, getIconWidth(), getIconHeight());
            g.setColor(Color.DARK_GRAY);
            // drawRect covers width plus one pixel, so the minus one keeps the border inside the
            // 24 by 12 icon.
            g.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
        }

        @Override
        public int getIconWidth() {
            return 24;
        }

        @Override
        public int getIconHeight() {
            return 12;
        }
    }
}
