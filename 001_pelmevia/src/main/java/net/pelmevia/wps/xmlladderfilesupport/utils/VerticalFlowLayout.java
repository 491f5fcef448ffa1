package net.pelmevia.wps.xmlladderfilesupport.utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays the visible children out in one column, top to bottom in child order, each at its
 * preferred size. The horizontal alignment takes the FlowLayout constants (LEFT, CENTER, RIGHT,
 * LEADING, TRAILING), the vertical one TOP, MIDDLE or BOTTOM; hgap is kept on the left and right,
 * vgap between two children and at the top and bottom.
 */
public class VerticalFlowLayout implements LayoutManager {

    public static final int TOP = 0;
    public static final int MIDDLE = 1;
    public static final int BOTTOM = 2;

    private final int align;
    private final int valign;
    private final int hgap;
    private final int vgap;

    /**
     * @param align horizontal alignment, one of the FlowLayout constants
     * @param valign vertical alignment: TOP, MIDDLE or BOTTOM
     * @param hgap gap left and right of the column
     * @param vgap gap between the children and above and below the column
     */
    public VerticalFlowLayout(int align, int valign, int hgap, int vgap) {
        this.align = align;
        this.valign = valign;
        this.hgap = hgap;
        this.vgap = vgap;
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        return layoutSize(parent, true);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return layoutSize(parent, false);
    }

    private Dimension layoutSize(Container parent, boolean preferred) {
        // The tree lock keeps the child list from changing while it is counted.
        synchronized (parent.getTreeLock()) {
            int width = 0;
            int height = 0;
            int count = 0;
            for (int i = 0; i < parent.getComponentCount(); i++) {
                Component comp = parent.getComponent(i);
                if (comp.isVisible()) {
                    Dimension d = preferred ? comp.getPreferredSize() : comp.getMinimumSize();
                    width = Math.max(width, d.width);
                    height += d.height;
                    count++;
                }
            }
            Insets insets = parent.getInsets();
            width += insets.left + insets.right + 2 * hgap;
            // Gaps are counted as count + 1, one above each child and one below the last. For
            // example three visible 20-pixel children with vgap 5 and no insets give 60 + 20 = 80.
            height += insets.top + insets.bottom + (count + 1) * vgap;
            return new Dimension(width, height);
        }
    }

    @Override
    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets insets = parent.getInsets();
            int available = parent.getWidth() - insets.left - insets.right - 2 * hgap;
            boolean ltr = parent.getComponentOrientation().isLeftToRight();
            // Free space is measured against the preferred size. When the parent is shorter, free
            // is negative, the column starts at the top and the children run past the bottom.
            int free = parent.getHeight() - preferredLayoutSize(parent).height;
            int y = insets.top + vgap;
            if (free > 0) {
                if (valign == MIDDLE) {
                    // Integer halving, so an odd remainder of 1 pixel goes below.
                    y += free / 2;
                } else if (valign == BOTTOM) {
                    y += free;
                }
            }
            for (int i = 0; i < parent.getComponentCount(); i++) {
                Component comp = parent.getComponent(i);
                if (!comp.isVisible()) {
                    continue;
                }
                // Children always get their preferred size; the minimum size only feeds
                // minimumLayoutSize.
                Dimension d = comp.getPreferredSize();
                int x = insets.left + hgap;
                switch (align) {
                    case FlowLayout.CENTER:
                        // For example 100 pixels available and a 40-pixel child give an offset of
                        // 30. A child wider than the space gets a negative offset.
                        x += (available - d.width) / 2;
                        break;
                    case FlowLayout.RIGHT:
                        x += available - d.width;
                        break;
                    case FlowLayout.LEADING:
                        x += ltr ? 0 : available - d.width;
                        break;
                    case FlowLayout.TRAILING:
                        x += ltr ? available - d.width : 0;
                        break;
                    default:
                        // LEFT and any unknown value put the child at the left gap, whatever the
                        // orientation.
                        break;
                }
                comp.setBounds(x, y, d.width, d.height);
                y += d.height + vgap;
            }
        }
    }
}
