package net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui.panel;

import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.Follow;
import net.pelmevia.wps.xmlcanopenprotocolapi.util.CanOpenDialog;

/**
 * Follow settings of a node: type, period, pulses per revolution (when the device has them) and
 * the COB-ID of the follow PDO. Choosing a type configures the follow PDO (producer, consumer or
 * none). Every change fires "PropModified".
 */
class FollowSettingsPanel extends JPanel {

    private final Follow follow;
    private final JTextField cobId = new JTextField(8);

    FollowSettingsPanel(Follow follow) {
        super(new BorderLayout());
        this.follow = follow;
        FormPanel form = new FormPanel();
        // The current type is selected before any listener is attached, so building the panel
        // neither reconfigures the PDO nor reports a change.
        JComboBox<Follow.FollowType> type = form.addRow("FollowSettingsPanel.type.text", new JComboBox<>(follow.getFollowTypes()));
        type.setSelectedItem(follow.getFollowType());
        JSpinner period = form.addRow("FollowSettingsPanel.period.text",
                FormPanel.spinner(follow.getFollowPeriod(), follow.getMinFollowPeriod(), follow.getMaxFollowPeriod()));
        JSpinner pulses = null;
        if (follow.getFollowPulsesRev() != null) {
            // The pulses row exists only when the device reports a value; the spinner allows
            // 1..65535.
            pulses = form.addRow("FollowSettingsPanel.pulsesRev.text", FormPanel.spinner(follow.getFollowPulsesRev(), 1, 65535));
        }
        form.addRow("FollowSettingsPanel.cobId.text", cobId);
        form.finish();
        add(form, BorderLayout.CENTER);
        updateCobId();

        type.addActionListener(e -> {
            Follow.FollowType selected = (Follow.FollowType) type.getSelectedItem();
            follow.setFollowType(selected);
            // Type value 0 disables following, 1 makes this node the consumer, and any other value
            // makes it the producer.
            if (selected.getValue() == 0) {
                follow.followDisable();
            } else if (selected.getValue() == 1) {
                follow.configureFollowConsumer();
            } else {
                follow.configureFollowProducer();
            }
            // The COB-ID field is refreshed after reconfiguring and is disabled for type 0.
            updateCobId();
            fireModified();
        });
        period.addChangeListener(e -> {
            follow.setFollowPeriod((Integer) period.getValue());
            fireModified();
        });
        if (pulses != null) {
            // pulses is reassigned above, so the lambda needs this effectively final copy.
            JSpinner p = pulses;
            pulses.addChangeListener(e -> {
                follow.setFollowPulsesRev((Integer) p.getValue());
                fireModified();
            });
        }
        // Applied on Enter and again on focus loss; the unchanged-text check makes the second call
        // do nothing.
        cobId.addActionListener(e -> applyCobId());
        cobId.addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusLost(java.awt.event.FocusEvent e) {
                applyCobId();
            }
        });
    }

    private void updateCobId() {
        cobId.setText(follow.getCobId());
        cobId.setEnabled(follow.getFollowType().getValue() != 0);
    }

    /** Reads the COB-ID in hexadecimal; a value out of range is reported and put back. */
    private void applyCobId() {
        String text = cobId.getText().trim();
        // Empty text, or the text already shown for the stored COB-ID, changes nothing.
        if (text.isEmpty() || text.equals(follow.getCobId())) {
            return;
        }
        try {
            // "0x" is dropped wherever it appears after lower-casing, e.g. "0x1A0" reads as 416.
            follow.setCobId(Integer.parseInt(text.toLowerCase().replace("0x", ""), 16));
            fireModified();
        } catch (IllegalArgumentException ex) {
            CanOpenDialog.showError(ex.getMessage());
        }
        // Always rewrites the field from the stored COB-ID, so a rejected entry is replaced by the
        // value in effect.
        updateCobId();
    }

    private void fireModified() {
        firePropertyChange("PropModified", null, null);
    }
}
