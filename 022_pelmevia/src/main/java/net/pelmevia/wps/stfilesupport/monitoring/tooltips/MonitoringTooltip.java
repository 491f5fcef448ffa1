/*
 * Shows a small always-on-top, non-focusable window holding a single label, reused for every
 * tooltip by setting its text, repacking and moving it.
 */
package net.pelmevia.wps.stfilesupport.monitoring.tooltips;

import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JWindow;

import net.pelmevia.wps.wpsutilities.pallete.Colors;

public class MonitoringTooltip {

    private final Colors colors = new Colors();
    private final JWindow tooltipWindow;
    private final JLabel label;

    public MonitoringTooltip() {
        tooltipWindow = new JWindow();
        label = new JLabel();

        label.setForeground(this.colors.TOOLTIP_FOREGROUND);
        label.setBackground(this.colors.TOOLTIP_BACKGROUND);
        label.setBorder(BorderFactory.createLineBorder(this.colors.TOOLTIP_FOREGROUND));

        tooltipWindow.add(label);
        tooltipWindow.setAlwaysOnTop(true);
        // Not taking focus keeps keyboard input in the window over which the tooltip appears.
        tooltipWindow.setFocusableWindowState(false);
        tooltipWindow.pack();

    }

    public void showTooltip(String text, Point screenLocation, int horizontalOffset, int verticalOffset) {
        label.setText(text);
        // Repacking sizes the window to the new text; it is placed at the screen point plus the
        // offsets, so point 300,200 with offsets 10 and 20 puts it at 310,220.
        tooltipWindow.pack();
        tooltipWindow.setLocation(screenLocation.x + horizontalOffset, screenLocation.y + verticalOffset);
        tooltipWindow.setVisible(true);
    }

    public void hideTooltip() {
        tooltipWindow.setVisible(false);
    }
}
