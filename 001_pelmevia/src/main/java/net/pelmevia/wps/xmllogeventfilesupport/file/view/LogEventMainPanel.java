package net.pelmevia.wps.xmllogeventfilesupport.file.view;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.pelmevia.wps.xmltagsandvariablesapi.view.VariablesEditPanel;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * Log event editor: the kind of event (time, change of state, trigger) with its own options panel,
 * the variable that enables logging, the line text, how often a new log file is started and how
 * many old files are kept. Every edit fires PROP_LOGEVENT_CHANGED.
 */
public class LogEventMainPanel extends JPanel {

    public static final String PROP_LOGEVENT_CHANGED = "PropLogEventChanged";

    /**
     * Kinds of log event, as stored in the file; same names as
     * AbstractLogEventController.LOGEVENT_MODE.
     */
    public enum LOGEVENT_TYPES {
        TIME, CHANGE_OF_STATE, TRIGGER
    }

    /**
     * How often a new log file is started; same names as
     * AbstractLogEventController.LOGEVENT_FILE_INTERVAL.
     */
    public enum LOGEVENT_FILE_INTERVALS {
        SINGLE, DAILY, MONTHLY, ANNUAL
    }

    private final TimePanel timePanel = new TimePanel();
    private final ChangeOfStatePanel changeOfStatePanel = new ChangeOfStatePanel();
    private final TriggerPanel triggerPanel = new TriggerPanel();
    private final JPanel jPanelEnable = new JPanel(new BorderLayout());
    /**
     * One shared instance, so replace can remove exactly the listener it added to the previous
     * enable picker.
     */
    private final PropertyChangeListener relay = e -> fireChanged();
    private VariablesEditPanel enablePanel;

    public LogEventMainPanel() {
        // Listeners are added after the components are built, so building them fires no
        // PROP_LOGEVENT_CHANGED.
        initComponents();
        cmbType.addActionListener(e -> {
            // The card is switched before the event fires, so listeners see the options panel that
            // matches the type.
            showType();
            fireChanged();
        });
        cmbFileInterval.addActionListener(e -> fireChanged());
        chkRemoveOld.addActionListener(e -> {
            // setSelected fires no action event, so setRemoveOldOption leaves the field's enabled
            // state to setNumberOfFilesEnabled.
            setNumberOfFilesEnabled(chkRemoveOld.isSelected());
            fireChanged();
        });
        listen(txtText);
        listen(txtNumberOfFiles);
        // This shows the card of the initially selected type, TIME.
        showType();
    }

    private void listen(JTextField field) {
        field.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                fireChanged();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                fireChanged();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                fireChanged();
            }
        });
    }

    private void fireChanged() {
        firePropertyChange(PROP_LOGEVENT_CHANGED, false, true);
    }

    private void showType() {
        ((CardLayout) jPanelOptions.getLayout()).show(jPanelOptions, getType().name());
    }

    /**
     * Puts a variable picker into its holder with the given label, replacing the previous one, and
     * passes its selection changes to relay.
     */
    static VariablesEditPanel replace(JPanel holder, VariablesEditPanel old, VariablesEditPanel panel, String label, PropertyChangeListener relay) {
        // The old picker stops relaying before it leaves the holder.
        if (old != null) {
            old.removePropertyChangeListener(VariablesEditPanel.PROP_SELECTED_VARIABLE, relay);
            holder.remove(old);
        }
        panel.setLabel(label);
        panel.addPropertyChangeListener(VariablesEditPanel.PROP_SELECTED_VARIABLE, relay);
        // In CENTER the new picker takes the old one's place, and revalidate lays the holder out
        // again.
        holder.add(panel, BorderLayout.CENTER);
        holder.revalidate();
        return panel;
    }

    public TimePanel getTimePanel() {
        return timePanel;
    }

    public ChangeOfStatePanel getChangeOfStatePanel() {
        return changeOfStatePanel;
    }

    public TriggerPanel getTriggerPanel() {
        return triggerPanel;
    }

    public void setType(LOGEVENT_TYPES type) {
        // JComboBox fires its action event here even when the item is unchanged, so the card
        // follows and PROP_LOGEVENT_CHANGED fires.
        cmbType.setSelectedItem(type);
    }

    public LOGEVENT_TYPES getType() {
        return (LOGEVENT_TYPES) cmbType.getSelectedItem();
    }

    public void setFileInterval(LOGEVENT_FILE_INTERVALS interval) {
        cmbFileInterval.setSelectedItem(interval);
    }

    public LOGEVENT_FILE_INTERVALS getFileInterval() {
        return (LOGEVENT_FILE_INTERVALS) cmbFileInterval.getSelectedItem();
    }

    public void setEnableEditPanel(VariablesEditPanel panel) {
        enablePanel = replace(jPanelEnable, enablePanel, panel,
                NbBundle.getMessage(LogEventMainPanel.class, "LogEventMainPanel.label"), relay);
    }

    public VariablesEditPanel getEnableEditPanel() {
        // A default picker is created on first use, so this never returns null.
        if (enablePanel == null) {
            setEnableEditPanel(new VariablesEditPanel());
        }
        return enablePanel;
    }

    public void setText(String text) {
        txtText.setText(text);
    }

    public String getText() {
        return txtText.getText();
    }

    public void selectText() {
        // Deferred until the panel is shown. selectAll lets typing replace the current text.
        SwingUtilities.invokeLater(() -> {
            txtText.requestFocusInWindow();
            txtText.selectAll();
        });
    }

    public void setRemoveOldOption(boolean removeOld) {
        chkRemoveOld.setSelected(removeOld);
    }

    public boolean isRemoveOldOption() {
        return chkRemoveOld.isSelected();
    }

    public void setNumberOfFilesEnabled(boolean enabled) {
        txtNumberOfFiles.setEnabled(enabled);
    }

    public void setNumberOfFiles(String numberOfFiles) {
        txtNumberOfFiles.setText(numberOfFiles);
    }

    public String getNumberOfFiles() {
        // The text is trimmed and may be empty; turning it into a number is left to the caller.
        return txtNumberOfFiles.getText().trim();
    }

    private void initComponents() {
        // A model built from values() selects the first constant, TIME here and SINGLE below.
        cmbType = new JComboBox<>(new DefaultComboBoxModel<>(LOGEVENT_TYPES.values()));
        cmbFileInterval = new JComboBox<>(new DefaultComboBoxModel<>(LOGEVENT_FILE_INTERVALS.values()));
        txtText = new JTextField(30);
        txtText.setToolTipText(NbBundle.getMessage(LogEventMainPanel.class, "LogEventMainPanel.txtText.toolTipText")); // NOI18N
        chkRemoveOld = new JCheckBox();
        Mnemonics.setLocalizedText(chkRemoveOld, NbBundle.getMessage(LogEventMainPanel.class, "LogEventMainPanel.chkRemoveOld.text")); // NOI18N
        txtNumberOfFiles = new JTextField(6);
        // The field starts disabled, and only the checkbox action or setNumberOfFilesEnabled
        // changes that.
        txtNumberOfFiles.setEnabled(false);
        jPanelOptions = new JPanel(new CardLayout());
        jPanelOptions.add(timePanel, LOGEVENT_TYPES.TIME.name());
        jPanelOptions.add(changeOfStatePanel, LOGEVENT_TYPES.CHANGE_OF_STATE.name());
        jPanelOptions.add(triggerPanel, LOGEVENT_TYPES.TRIGGER.name());
        jPanelOptions.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(LogEventMainPanel.class, "LogEventMainPanel.options.border.title"))); // NOI18N

        JPanel fields = new JPanel(new GridBagLayout());
        addRow(fields, 0, "LogEventMainPanel.lblType.text", cmbType);
        // No label key: the picker spans both columns and shows its own label, set through
        // replace.
        addRow(fields, 1, null, jPanelEnable);
        addRow(fields, 2, "LogEventMainPanel.jLabel2.text", txtText);
        addRow(fields, 3, "LogEventMainPanel.lblFileInterval.text", cmbFileInterval);
        addRow(fields, 4, null, chkRemoveOld);
        addRow(fields, 5, "LogEventMainPanel.lblNumberOfFiles.text", txtNumberOfFiles);

        setLayout(new BorderLayout(6, 6));
        setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        add(fields, BorderLayout.NORTH);
        add(jPanelOptions, BorderLayout.CENTER);
    }

    /**
     * A row with a label key puts a mnemonic label in column 0 and the field in column 1. A null
     * key lets the field span both columns.
     */
    private static void addRow(JPanel panel, int row, String labelKey, JComponent field) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = row;
        c.insets = new Insets(2, 4, 2, 4);
        c.anchor = GridBagConstraints.WEST;
        if (labelKey != null) {
            JLabel label = new JLabel();
            Mnemonics.setLocalizedText(label, NbBundle.getMessage(LogEventMainPanel.class, labelKey));
            label.setLabelFor(field);
            c.gridx = 0;
            panel.add(label, c);
            c.gridx = 1;
        } else {
            c.gridx = 0;
            c.gridwidth = 2;
        }
        // The field cell takes all extra width, so fields stretch and labels keep their size.
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(field, c);
    }

    private JComboBox<LOGEVENT_TYPES> cmbType;
    private JComboBox<LOGEVENT_FILE_INTERVALS> cmbFileInterval;
    private JTextField txtText;
    private JCheckBox chkRemoveOld;
    private JTextField txtNumberOfFiles;
    private JPanel jPanelOptions;
}
