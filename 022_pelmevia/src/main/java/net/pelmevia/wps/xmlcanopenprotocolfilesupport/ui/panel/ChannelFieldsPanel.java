package net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui.panel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.function.Consumer;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui.LoadablePanel;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * Rows of labelled controls editing one channel of an analogue module. Each control writes its
 * value straight into the channel of the current number and fires "PropModified"; while
 * {@link #load(int)} fills the controls nothing is written.
 */
abstract class ChannelFieldsPanel extends JPanel implements LoadablePanel {

    private int row;
    /**
     * Set only inside load, so the listeners triggered while controls are filled neither write
     * back into the channel nor report a modification.
     */
    private boolean loading;
    /** Channel number the controls write to; set by load, channel 1 until then. */
    protected int currentChannel = 1;

    ChannelFieldsPanel() {
        super(new GridBagLayout());
    }

    /**
     * Label in column 0, field in column 1 taking the spare width; rows appear in the order of the
     * calls.
     */
    private void addRow(String labelKey, JComponent field) {
        JLabel label = new JLabel();
        Mnemonics.setLocalizedText(label, NbBundle.getMessage(getClass(), labelKey));
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = row;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(4, 8, 4, 8);
        add(label, c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = row++;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.insets = new Insets(4, 8, 4, 8);
        add(field, c);
    }

    /**
     * The combo is returned so that fill can show values in it. Each selection by the user is
     * written first, then update re-evaluates which controls are enabled, then the change is
     * reported.
     */
    protected <T> JComboBox<T> addCombo(String labelKey, T[] values, Consumer<T> setter) {
        JComboBox<T> combo = new JComboBox<>(new DefaultComboBoxModel<>(values));
        combo.addActionListener(e -> {
            if (!loading) {
                setter.accept(combo.getItemAt(combo.getSelectedIndex()));
                update();
                // With both values null the event is always delivered, since PropertyChangeSupport
                // drops only events whose old and new values are equal and non-null.
                firePropertyChange("PropModified", null, null);
            }
        });
        addRow(labelKey, combo);
        return combo;
    }

    /**
     * The spinner starts at 0, which SpinnerNumberModel requires to lie within minimum..maximum; a
     * range without 0 throws IllegalArgumentException here. Unlike a combo change, a spinner
     * change does not call update.
     */
    protected JSpinner addSpinner(String labelKey, int minimum, int maximum, Consumer<Integer> setter) {
        JSpinner spinner = new JSpinner(new SpinnerNumberModel(0, minimum, maximum, 1));
        spinner.addChangeListener(e -> {
            if (!loading) {
                setter.accept((Integer) spinner.getValue());
                firePropertyChange("PropModified", null, null);
            }
        });
        addRow(labelKey, spinner);
        return spinner;
    }

    /** Puts a value in a spinner, clamped to its range. */
    protected static void setSpinner(JSpinner spinner, int value) {
        SpinnerNumberModel model = (SpinnerNumberModel) spinner.getModel();
        int min = (Integer) model.getMinimum();
        int max = (Integer) model.getMaximum();
        spinner.setValue(Math.max(min, Math.min(max, value)));
    }

    @Override
    public void load(int channel) {
        loading = true;
        try {
            // Set before fill and update so that they and later edits use the channel being shown.
            currentChannel = channel;
            fill(channel);
            update();
        } finally {
            // Cleared in finally so a failing fill does not leave every control muted.
            loading = false;
        }
    }

    /** Shows the values of the given channel in the controls. */
    protected abstract void fill(int channel);

    /** Enables the value controls when the channel is enabled. */
    protected abstract void update();
}
