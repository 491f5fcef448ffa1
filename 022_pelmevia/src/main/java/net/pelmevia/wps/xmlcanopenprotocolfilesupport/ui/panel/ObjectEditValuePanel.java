package net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui.panel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.BasicEdsObject;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.ObjectValue;
import net.pelmevia.wps.xmlcanopenprotocolapi.util.CanOpenUtil;

import org.openide.util.NbBundle;

/**
 * Value editor of one object-dictionary entry: shows its address, data type, limits and default,
 * and takes the new value as text (decimal, or hexadecimal with "0x").
 */
public class ObjectEditValuePanel extends JPanel {

    private final BasicEdsObject object;
    private final JTextField value = new JTextField(20);
    private int row;

    public ObjectEditValuePanel(BasicEdsObject object) {
        super(new GridBagLayout());
        this.object = object;
        // The index is shown as four hex digits and the sub-index as two, e.g. index 0x1800
        // sub-index 1 shows "1800sub01".
        addRow("ObjectEditValuePanel.object.text", new JLabel(String.format("%04Xsub%02X",
                object.getIndexAsInteger(), object.getSubIndexAsInteger())));
        addRow("ObjectEditValuePanel.dataType.text", new JLabel(CanOpenUtil.objectDataTypeToString(object.getDataType())));
        addRow("ObjectEditValuePanel.lowLimit.text", new JLabel(object.getLowLimit().getValue(null)));
        addRow("ObjectEditValuePanel.highLimit.text", new JLabel(object.getHighLimit().getValue(null)));
        addRow("ObjectEditValuePanel.defaultValue.text", new JLabel(object.getDefaultValue().getValue(null)));
        // The field starts with the entry's actual value.
        value.setText(object.getActualValue().getValue(null));
        addRow("ObjectEditValuePanel.value.text", value);
    }

    /**
     * Label in column 0, field in column 1 taking the spare width, one row per call.
     */
    private void addRow(String key, JComponent field) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = row;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(4, 8, 4, 8);
        add(new JLabel(NbBundle.getMessage(ObjectEditValuePanel.class, key)), c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = row++;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.insets = new Insets(4, 8, 4, 8);
        add(field, c);
    }

    /** The typed value, read with the entry's data type. */
    public ObjectValue getObjectValue() {
        ObjectValue objectValue = new ObjectValue();
        // A new ObjectValue is made on each call; the edited entry itself is not changed here.
        // Surrounding spaces are dropped before parsing.
        objectValue.setValue(value.getText().trim(), object.getDataType(), 0);
        return objectValue;
    }
}
