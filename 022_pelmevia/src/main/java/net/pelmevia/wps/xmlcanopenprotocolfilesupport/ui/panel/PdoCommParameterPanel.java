package net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui.panel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.PDO;
import net.pelmevia.wps.xmlcanopenprotocolapi.util.CanOpenUtil;

import org.openide.util.NbBundle;

/**
 * Communication parameters of one PDO: COB-ID with its valid and RTR flags, transmission type,
 * SYNC rate (cyclic synchronous only), inhibit time and event timer. Entries the device does not
 * have are disabled.
 */
public class PdoCommParameterPanel extends JPanel {

    private final int address;
    private final PDO pdo;
    private final JTextField cobId = new JTextField(10);
    private final JCheckBox pdoEnabled = new JCheckBox();
    private final JCheckBox allowedRTR = new JCheckBox();
    private final JComboBox<PDO.TRANSM_TYPE> transmissionType = new JComboBox<>(PDO.TRANSM_TYPE.values());
    /**
     * Ranges: SYNC rate 1..240, inhibit time and event timer 0..65535; load clamps the inhibit
     * time and event timer to theirs.
     */
    private final JSpinner syncRate = new JSpinner(new SpinnerNumberModel(1, 1, 240, 1));
    private final JSpinner inhibitTime = new JSpinner(new SpinnerNumberModel(0, 0, 65535, 1));
    private final JSpinner eventTimer = new JSpinner(new SpinnerNumberModel(0, 0, 65535, 1));
    private int row;

    /**
     * The controls hold defaults until load is called.
     */
    public PdoCommParameterPanel(int address, PDO pdo) {
        super(new GridBagLayout());
        this.address = address;
        this.pdo = pdo;
        transmissionType.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                // Shows each type's description instead of the constant name; any other value is
                // shown as given.
                Object text = value instanceof PDO.TRANSM_TYPE t ? CanOpenUtil.getTransmTypeDescription(t) : value;
                return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
            }
        });
        addRow("PdoCommParameterPanel.nodeId.text", new JLabel(String.valueOf(address)));
        addRow("PdoCommParameterPanel.cobId.text", cobId);
        addRow("PdoCommParameterPanel.pdoEnabled.text", pdoEnabled);
        addRow("PdoCommParameterPanel.allowedRTR.text", allowedRTR);
        addRow("PdoCommParameterPanel.transmissionType.text", transmissionType);
        addRow("PdoCommParameterPanel.syncRate.text", syncRate);
        addRow("PdoCommParameterPanel.inhibitTime.text", inhibitTime);
        addRow("PdoCommParameterPanel.eventTimer.text", eventTimer);
        // Changing the type or the valid flag re-evaluates which controls are enabled.
        transmissionType.addActionListener(e -> update());
        pdoEnabled.addActionListener(e -> update());
    }

    private void addRow(String key, JComponent field) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = row;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(4, 8, 4, 8);
        add(new JLabel(NbBundle.getMessage(PdoCommParameterPanel.class, key)), c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = row++;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.insets = new Insets(4, 8, 4, 8);
        add(field, c);
    }

    /** Shows the PDO's current parameters. */
    public void load() {
        Integer cob = pdo.getCobId();
        // Only the low 16 bits are shown, with at least three digits: 0x80000181 shows "0x181",
        // and 5 shows "0x005".
        cobId.setText(cob == null ? "" : String.format("0x%03X", cob & 0xFFFF));
        // The COB-ID and its two flags are editable only when the PDO has a COB-ID that is not
        // read-only.
        cobId.setEnabled(cob != null && !pdo.isCobIdReadOnly());
        pdoEnabled.setSelected(pdo.isEnabled());
        pdoEnabled.setEnabled(cob != null && !pdo.isCobIdReadOnly());
        allowedRTR.setSelected(pdo.isAllowedRTR());
        allowedRTR.setEnabled(cob != null && !pdo.isCobIdReadOnly());
        PDO.TRANSM_TYPE type = pdo.getTransmissionType();
        // A PDO without a transmission type shows TT_ASCME; update then keeps the combo disabled.
        transmissionType.setSelectedItem(type == null ? PDO.TRANSM_TYPE.TT_ASCME : type);
        Integer rate = pdo.getSyncRate();
        // A missing rate, or one below 1, shows 1, the spinner's minimum.
        syncRate.setValue(rate == null || rate < 1 ? 1 : rate);
        Integer inhibit = pdo.getInhbitTime();
        // Clamped because the spinner model rejects values outside 0..65535; a missing value shows
        // 0.
        inhibitTime.setValue(inhibit == null ? 0 : Math.max(0, Math.min(65535, inhibit)));
        Integer event = pdo.getEventTime();
        eventTimer.setValue(event == null ? 0 : Math.max(0, Math.min(65535, event)));
        update();
    }

    /**
     * Every value control needs the valid flag. The type combo also needs the PDO to have a type;
     * the SYNC rate is editable only for TT_SCC. Inhibit time and event timer are editable only
     * for TT_ASCME or TT_ASCPE, and only when the PDO has them.
     */
    private void update() {
        boolean enabled = pdoEnabled.isSelected();
        PDO.TRANSM_TYPE type = getTransmissionType();
        boolean asynchronous = type == PDO.TRANSM_TYPE.TT_ASCME || type == PDO.TRANSM_TYPE.TT_ASCPE;
        transmissionType.setEnabled(enabled && pdo.getTransmissionType() != null);
        syncRate.setEnabled(enabled && type == PDO.TRANSM_TYPE.TT_SCC);
        inhibitTime.setEnabled(enabled && asynchronous && pdo.getInhbitTime() != null);
        eventTimer.setEnabled(enabled && asynchronous && pdo.getEventTime() != null);
    }

    public int getAddress() {
        return address;
    }

    /** The typed COB-ID, hexadecimal with or without "0x"; -1 when unreadable. */
    public int getCobId() {
        String text = cobId.getText().trim();
        try {
            if (text.toLowerCase().startsWith("0x")) {
                // The "0x" prefix is case-insensitive, so "0x181" and "181" both give 385. Text
                // beyond the int range, e.g. "80000181", gives -1 like any unreadable text.
                return Integer.parseInt(text.substring(2), 16);
            }
            return Integer.parseInt(text, 16);
        } catch (NumberFormatException ex) {
            return -1;
        }
    }

    public boolean isPdoEnabled() {
        return pdoEnabled.isSelected();
    }

    public boolean isAllowedRTR() {
        return allowedRTR.isSelected();
    }

    public PDO.TRANSM_TYPE getTransmissionType() {
        return (PDO.TRANSM_TYPE) transmissionType.getSelectedItem();
    }

    public int getSyncRate() {
        return (Integer) syncRate.getValue();
    }

    public int getInhbitTime() {
        return (Integer) inhibitTime.getValue();
    }

    public int getEventTimer() {
        return (Integer) eventTimer.getValue();
    }
}
