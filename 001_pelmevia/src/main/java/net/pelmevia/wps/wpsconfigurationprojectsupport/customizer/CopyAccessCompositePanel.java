package net.pelmevia.wps.wpsconfigurationprojectsupport.customizer;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.openide.util.NbBundle;

/**
 * Resource customizer page choosing whether the application may be copied from the device. The
 * chosen option's ordinal is stored in the resource property "resource.copyAccess".
 */
public class CopyAccessCompositePanel extends JPanel {

    /**
     * Copy permission of the application on the device; the ordinal is what the device receives.
     */
    public enum COPY_OPTIONS {
        /**
         * Declaration order fixes the ordinals stored in resource.copyAccess and received by the
         * device. Reordering or inserting entries changes the meaning of values already saved.
         */
        ALLOWED,
        ALLOWED_ONLY_ONCE,
        NOT_ALLOWED;

        @Override
        public String toString() {
            switch (this) {
                case ALLOWED:
                    return Bundle.COPY_OPTIONS_ALLOWED();
                case ALLOWED_ONLY_ONCE:
                    return Bundle.COPY_OPTIONS_ALLOWED_ONLY_ONCE();
                // The default branch also covers NOT_ALLOWED, so any constant added later would
                // show the not-allowed text.
                default:
                    return Bundle.COPY_OPTIONS_NOT_ALLOWED();
            }
        }
    }

    private final JComboBox<COPY_OPTIONS> cbCopyAccess = new JComboBox<>(new DefaultComboBoxModel<>(COPY_OPTIONS.values()));

    public CopyAccessCompositePanel() {
        super(new FlowLayout(FlowLayout.LEFT, 5, 5));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        final JLabel label = new JLabel(NbBundle.getMessage(CopyAccessCompositePanel.class, "CopyAccessCompositePanel.lblCopyAccess.text"));
        label.setLabelFor(cbCopyAccess);
        add(label);
        add(cbCopyAccess);
    }

    public void setCopyAccess(COPY_OPTIONS option) {
        cbCopyAccess.setSelectedItem(option);
    }

    /**
     * Returns null when nothing is selected, for example after setCopyAccess(null).
     */
    public COPY_OPTIONS getCopyAccess() {
        return (COPY_OPTIONS) cbCopyAccess.getSelectedItem();
    }
}
