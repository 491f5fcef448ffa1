/*
 * Swing panel that lays components out in a GridBagLayout grid, filling rows left to right. A
 * cursor made of row (sequence) and column (width) advances with each added component and wraps to
 * a new row once maxWidth columns are used. Each placed component gets a name built from its row
 * and column, and setValue uses that name to find it and set its value from a string. hideShowLine
 * instead matches parameter components by id.
 */
package net.pelmevia.wps.xmlparametersapi.components;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Optional;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;

public class GridBagPanel extends JPanel {

    /**
     * Client property keys a component can set to override its own grid height, width or insets.
     * The values must be an Integer or an Insets, since addComponent casts them.
     */
    public static final String PROP_COMPONENT_GRID_HEIGHT = "PropComponentGridHeigth";
    public static final String PROP_COMPONENT_GRID_WIDTH = "PropComponentGridWidth";
    public static final String PROP_COMPONENT_INSETS = "PropComponentInsets";

    private int sequence = 0;

    private int maxWidth = 2;
    /**
     * Column for the next component. Together with sequence it forms the placement cursor shared
     * by addComponent and addAlignmentComponent.
     */
    private int width = 0;
    private int cellWidth = 1;
    private final int cellHeight = 1;

    private Insets customInsets = new Insets(2, 5, 2, 5);

    public GridBagPanel() {
        super();
        this.setLayout(new GridBagLayout());
    }

    public GridBagPanel(int w, int h) {
        super();
        this.setLayout(new GridBagLayout());
    }

    public void addComponent(JComponent... components) {
        for (JComponent component : components) {
            if (component == null) {
                // A null element ends the call, so components after it in the array are not added.
                return;
            }
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.gridwidth = (int) Optional.ofNullable(component.getClientProperty(PROP_COMPONENT_GRID_WIDTH))
                    .orElse(cellWidth);
            constraints.gridheight = (int) Optional.ofNullable(component.getClientProperty(PROP_COMPONENT_GRID_HEIGHT))
                    .orElse(cellHeight);
            constraints.gridy = sequence;
            constraints.gridx = width;
            constraints.ipadx = 0;
            constraints.ipady = 0;
            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.insets = (Insets) Optional.ofNullable(component.getClientProperty(PROP_COMPONENT_INSETS))
                    .orElse(customInsets);
            constraints.weightx = 1;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            String name = "name_" + sequence + "_" + width; // sets the component name to corresponding field e.g. field name_0_0 sets at top left corner
            component.setName(name);
            this.add(component, constraints);
            width += constraints.gridwidth;
            // Example with maxWidth 2 and span 1: the first component lands at row 0 column 0 and
            // the second at row 0 column 1. Width then reaches 2, so the third goes to row 1
            // column 0.
            if (width == maxWidth) { // max width reached -> next line
                width = 0;
                sequence++;
            }
        }
    }

    public void setValue(String key, String value) { // key is a string which represents the components position in the panel (name_sequence_width)
        for (Component component : this.getComponents()) {
            // Combo boxes take the value as an index, checkboxes as a boolean, text fields as text
            // and spinners as a Float. Other component types are ignored, and non-numeric text for
            // a combo or spinner throws NumberFormatException.
            if (component.getName() != null && component.getName().equals(key)) {
                if (component instanceof JComboBox tmp) {
                    tmp.setSelectedIndex(Integer.parseInt(value));
                } else if (component instanceof JCheckBox tmp) {
                    tmp.setSelected(Boolean.parseBoolean(value));
                } else if (component instanceof JTextField tmp) {
                    tmp.setText(value);
                } else if (component instanceof JSpinner tmp) {
                    tmp.setValue(Float.valueOf(value));
                }
            }
        }
    }

    public void addAlignmentComponent(int weighty, int weightx, int len) { // add a empty space needed for two components alignment
        // A char array of length len holds only '\0', so the replace gives len spaces; for
        // example, 3 gives three spaces. A negative len throws NegativeArraySizeException.
        JLabel empty = new JLabel(String.valueOf(new char[len]).replace('\0', ' '));
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridwidth = cellWidth;
        constraints.gridy = sequence;
        constraints.gridx = width;
        constraints.ipadx = 0;
        constraints.ipady = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets = customInsets;
        constraints.weightx = weightx;
        constraints.weighty = weighty;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        this.add(empty, constraints);
        // Advances the cursor as a cellWidth-wide component would. The spacer gets no name, so
        // setValue cannot address it.
        width += cellWidth;
        if (width == maxWidth) { // max width reached -> next line
            width = 0;
            sequence++;
        }
    }

    public void hideShowLine(boolean visible, Integer... y) {
        for (Component c : this.getComponents()) {
            for (int i : y) {
                // Matches a component whose id is the line number or lbl followed by it; for
                // example, 4 matches ids 4 and lbl4. Only AbstractParameterComponent instances are
                // checked.
                if (c instanceof AbstractParameterComponent && (((AbstractParameterComponent )c).getComponentId().equals(String.valueOf(i)) || ((AbstractParameterComponent)c).getComponentId().equals("lbl"+String.valueOf(i)))) {
                    c.setVisible(visible);
                }
            }
        }
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public int getCellWidth() {
        return cellWidth;
    }

    public void setCellWidth(int cellWidth) {
        this.cellWidth = cellWidth;
    }

    public Insets getCustomInsets() {
        return customInsets;
    }

    public void setCustomInsets(Insets customInsets) {
        this.customInsets = customInsets;
    }

}
