package net.pelmevia.wps.xmlscreeneditorfilesupport.ui.display.panel;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.pelmevia.wps.xmlscreeneditorapi.component.Display;

/**
 * Column, row, width and height of a screen component in display cells. Column and row count from
 * 1; any change fires PROP_POSITION.
 */
public class ComponentPositionPanel extends FormPanel {

    public static final String PROP_POSITION = "PropPosition";

    private final SpinnerNumberModel column;
    private final SpinnerNumberModel row;
    private final SpinnerNumberModel width;
    private final SpinnerNumberModel height;
    private final JSpinner widthSpinner;

    /**
     * The spinner bounds come from the display; values set in code are not clamped, so a component
     * that no longer fits shows up as invalid instead of being moved.
     */
    public ComponentPositionPanel(Display display) {
        super("ComponentPositionPanel.title");
        // Each bound applies to one value alone. Column plus width can still pass the edge: column
        // 10 with width 5 on a 12-column display needs columns 10 to 14.
        column = new SpinnerNumberModel(1, 1, display.getColumns(), 1);
        row = new SpinnerNumberModel(1, 1, display.getRows(), 1);
        width = new SpinnerNumberModel(1, 1, display.getColumns(), 1);
        height = new SpinnerNumberModel(1, 1, display.getRows(), 1);
        widthSpinner = new JSpinner(width);
        addRow("ComponentPositionPanel.column", new JSpinner(column));
        addRow("ComponentPositionPanel.row", new JSpinner(row));
        addRow("ComponentPositionPanel.width", widthSpinner);
        addRow("ComponentPositionPanel.height", new JSpinner(height));
        for (SpinnerNumberModel model : new SpinnerNumberModel[]{column, row, width, height}) {
            // The setters fire this too. false/true always differ, so every change reaches the
            // listeners, and the values must be read back through the getters.
            model.addChangeListener(e -> firePropertyChange(PROP_POSITION, false, true));
        }
    }

    public int getComponentColumn() {
        return column.getNumber().intValue();
    }

    public void setComponentColumn(int value) {
        column.setValue(value);
    }

    public int getComponentRow() {
        return row.getNumber().intValue();
    }

    public void setComponentRow(int value) {
        row.setValue(value);
    }

    public int getComponentWidth() {
        return width.getNumber().intValue();
    }

    public void setComponentWidth(int value) {
        width.setValue(value);
    }

    public int getComponentHeight() {
        return height.getNumber().intValue();
    }

    public void setComponentHeight(int value) {
        height.setValue(value);
    }

    /**
     * Disabling stops user edits only. setComponentWidth still changes the value.
     */
    public void setComponentWidthEnabled(boolean enabled) {
        widthSpinner.setEnabled(enabled);
    }
}
