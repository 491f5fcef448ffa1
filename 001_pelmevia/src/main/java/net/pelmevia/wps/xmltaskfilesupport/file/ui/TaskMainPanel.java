package net.pelmevia.wps.xmltaskfilesupport.file.ui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * Task editor: priority, task type (one radio button per type, each showing its own options
 * panel), watchdog and the button that opens the program sequence. The sub-panels are reached
 * through their getters.
 */
public class TaskMainPanel extends JPanel {

    public static final String PROP_CHANGED_TYPE = "PropChangedType";
    public static final String PROP_PRIORITY = "PropPriority";
    public static final String PROP_WATCHDOG_ENABLED = "PropWatchDogEnabled";
    public static final String PROP_WATCHDOG_TIME = "PropWatchdogTime";
    public static final String PROP_WATCHDOG_SENSITIVITY = "PropWatchDogSensitivity";
    public static final String PROP_TASK_SEQUENCE_SELECT = "PropTaskSequenceSelect";

    /**
     * Task types as stored in the task file (PouTask.type holds the constant name).
     */
    public enum TASK_TYPES {
        FREEWHEELING, CYCLIC, EVENT, EXT_EVENT, COUNT, SYSTEM
    }

    /**
     * Filled in initComponents, one button per constant. The constructor looks the buttons up
     * here, so initComponents must run first.
     */
    private final Map<TASK_TYPES, JRadioButton> typeButtons = new EnumMap<>(TASK_TYPES.class);
    private final CyclicPanel cyclicPanel = new CyclicPanel();
    private final CountPanel countPanel = new CountPanel();
    private final EventPanel eventPanel = new EventPanel();
    private final ExtEventPanel extEventPanel = new ExtEventPanel();
    private final SystemTaskPanel systemTaskPanel = new SystemTaskPanel();

    public TaskMainPanel() {
        initComponents();
        for (TASK_TYPES type : TASK_TYPES.values()) {
            // A radio button fires its action even when it is already selected, so clicking it
            // again repeats PROP_CHANGED_TYPE with a null old value.
            typeButtons.get(type).addActionListener(e -> {
                showType(type);
                firePropertyChange(PROP_CHANGED_TYPE, null, type);
            });
        }
        spnPriority.addChangeListener(e -> firePropertyChange(PROP_PRIORITY, false, true));
        chkWatchdog.addActionListener(e -> {
            updateWatchdogFields();
            // The old value is the inverse of the new one, so the event is never dropped as
            // unchanged.
            firePropertyChange(PROP_WATCHDOG_ENABLED, !chkWatchdog.isSelected(), chkWatchdog.isSelected());
        });
        listen(txtWatchdogTime, PROP_WATCHDOG_TIME);
        listen(txtWatchdogSensitivity, PROP_WATCHDOG_SENSITIVITY);
        btnSequence.addActionListener(e -> firePropertyChange(PROP_TASK_SEQUENCE_SELECT, false, true));
        // No button is selected yet, so this selects freewheeling, shows its empty card and fires
        // PROP_CHANGED_TYPE.
        setType(TASK_TYPES.FREEWHEELING);
        // Brings the fields in line with the initial unchecked box, leaving them disabled.
        updateWatchdogFields();
    }

    private void listen(JTextField field, String property) {
        field.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                firePropertyChange(property, false, true);
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                firePropertyChange(property, false, true);
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                firePropertyChange(property, false, true);
            }
        });
    }

    /**
     * Card names are the constant names under which initComponents adds the option panels.
     */
    private void showType(TASK_TYPES type) {
        ((CardLayout) jPanelOptions.getLayout()).show(jPanelOptions, type.name());
    }

    private void updateWatchdogFields() {
        // Both conditions are needed. With selection disabled the fields are off even if the box
        // stays checked, and isWatchdogEnable still reports the check.
        boolean enabled = chkWatchdog.isEnabled() && chkWatchdog.isSelected();
        txtWatchdogTime.setEnabled(enabled);
        txtWatchdogSensitivity.setEnabled(enabled);
    }

    //<editor-fold defaultstate="collapsed" desc="Sub-panels">
    public CyclicPanel getCyclicPanel() {
        return cyclicPanel;
    }

    public CountPanel getCountPanel() {
        return countPanel;
    }

    public EventPanel getEventPanel() {
        return eventPanel;
    }

    public ExtEventPanel getExtEventPanel() {
        return extEventPanel;
    }

    public SystemTaskPanel getSystemTaskPanel() {
        return systemTaskPanel;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Type">
    public void setType(TASK_TYPES type) {
        JRadioButton button = typeButtons.get(type);
        // setSelected fires no action event, so the type listener does not run; the event is fired
        // here, and only on a real change.
        if (!button.isSelected()) {
            button.setSelected(true);
            firePropertyChange(PROP_CHANGED_TYPE, null, type);
        }
        // Always runs, so the card matches the button even when the type was already selected.
        showType(type);
    }

    public TASK_TYPES getType() {
        for (Map.Entry<TASK_TYPES, JRadioButton> entry : typeButtons.entrySet()) {
            if (entry.getValue().isSelected()) {
                return entry.getKey();
            }
        }
        // Reached only while no button is selected.
        return TASK_TYPES.FREEWHEELING;
    }

    public void setFreewheelingEnable(boolean enabled) {
        // Disabling a button does not change the selection, so a disabled type can stay selected.
        typeButtons.get(TASK_TYPES.FREEWHEELING).setEnabled(enabled);
    }

    public void setFreewheelingSelected(boolean selected) {
        // False does nothing: the selection is left as it is.
        if (selected) {
            setType(TASK_TYPES.FREEWHEELING);
        }
    }

    public void setCyclicEnable(boolean enabled) {
        typeButtons.get(TASK_TYPES.CYCLIC).setEnabled(enabled);
    }

    public void setEventEnable(boolean enabled) {
        typeButtons.get(TASK_TYPES.EVENT).setEnabled(enabled);
    }

    public void setExtEventEnable(boolean enabled) {
        typeButtons.get(TASK_TYPES.EXT_EVENT).setEnabled(enabled);
    }

    public void setCountEnable(boolean enabled) {
        typeButtons.get(TASK_TYPES.COUNT).setEnabled(enabled);
    }

    public void setSystemEnable(boolean enabled) {
        typeButtons.get(TASK_TYPES.SYSTEM).setEnabled(enabled);
    }

    /**
     * @return the system variable chosen on the options panel of the selected type; "" for a
     * freewheeling task, which uses none.
     */
    public String getSystemVariable() {
        // This switch expression covers every constant without a default, so a new TASK_TYPES
        // constant will not compile until it gets a case here.
        return switch (getType()) {
            case CYCLIC -> cyclicPanel.getSystemVariable();
            case COUNT -> countPanel.getSystemVariable();
            case EVENT -> eventPanel.getSystemVariable();
            case EXT_EVENT -> extEventPanel.getSystemVariable();
            case SYSTEM -> systemTaskPanel.getSystemVariable();
            case FREEWHEELING -> "";
        };
    }

    /**
     * Sets the system variable on the options panel of the selected type.
     */
    public void setSystemVariable(String variable) {
        // Writes to the panel of the currently selected type, so setType must come first when
        // loading a task.
        switch (getType()) {
            case CYCLIC -> cyclicPanel.setSystemVariable(variable);
            case COUNT -> countPanel.setSystemVariable(variable);
            case EVENT -> eventPanel.setSystemVariable(variable);
            case EXT_EVENT -> extEventPanel.setSystemVariable(variable);
            case SYSTEM -> systemTaskPanel.setSystemVariable(variable);
            case FREEWHEELING -> {
            }
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Priority and watchdog">
    /**
     * A value that is not a number in the priority range is ignored.
     */
    public void setPriority(String priority) {
        try {
            // NumberFormatException is an IllegalArgumentException, so "abc" or "" keeps the
            // current value. A null priority is not caught.
            spnPriority.setValue(Integer.valueOf(priority.trim()));
        } catch (IllegalArgumentException ex) {
            // keeps the current priority
        }
    }

    public Integer getPriority() {
        // The model's values are Integers, since it was built from int arguments.
        return (Integer) spnPriority.getValue();
    }

    public void setPriorityEnabled(boolean enabled) {
        spnPriority.setEnabled(enabled);
    }

    public void setWatchdogSelectionEnable(boolean enabled) {
        chkWatchdog.setEnabled(enabled);
        updateWatchdogFields();
    }

    public void setWatchdogEnable(boolean enabled) {
        chkWatchdog.setSelected(enabled);
        updateWatchdogFields();
    }

    public boolean isWatchdogEnable() {
        return chkWatchdog.isSelected();
    }

    public void setWatchdogTime(String time) {
        txtWatchdogTime.setText(time);
    }

    public String getWatchdogTime() {
        return txtWatchdogTime.getText().trim();
    }

    public void setWatchdogSensitivity(String sensitivity) {
        txtWatchdogSensitivity.setText(sensitivity);
    }

    public String getWatchdogSensitivity() {
        return txtWatchdogSensitivity.getText().trim();
    }
    //</editor-fold>

    /**
     * Shows or hides the program sequence button; the new-task wizard chooses the programs on a
     * page of its own.
     */
    public void setListSelectionVisible(boolean visible) {
        btnSequence.setVisible(visible);
    }

    public void setMessage(String message) {
        // A space instead of an empty text keeps the label's line height, so the layout does not
        // shift.
        lblMessage.setText(message == null ? " " : message);
    }

    private void initComponents() {
        // Starts at 30, range 0 to 31 in steps of 1.
        spnPriority = new JSpinner(new SpinnerNumberModel(30, 0, 31, 1));
        chkWatchdog = new JCheckBox();
        txtWatchdogTime = new JTextField(8);
        txtWatchdogSensitivity = new JTextField(8);
        btnSequence = new JButton();
        lblMessage = new JLabel(" ");
        lblMessage.setForeground(Color.BLUE);
        jPanelOptions = new JPanel(new CardLayout());
        setName(NbBundle.getMessage(TaskMainPanel.class, "TaskMainPanel.name")); // NOI18N
        Mnemonics.setLocalizedText(chkWatchdog, NbBundle.getMessage(TaskMainPanel.class, "TaskMainPanel.chkWatchdog.text")); // NOI18N
        Mnemonics.setLocalizedText(btnSequence, NbBundle.getMessage(TaskMainPanel.class, "TaskMainPanel.btnSequence.text")); // NOI18N

        JPanel types = new JPanel(new GridBagLayout());
        types.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(TaskMainPanel.class, "TaskMainPanel.types.border.title"))); // NOI18N
        ButtonGroup group = new ButtonGroup();
        GridBagConstraints t = new GridBagConstraints();
        t.gridx = 0;
        t.anchor = GridBagConstraints.NORTHWEST;
        t.insets = new Insets(1, 4, 1, 4);
        for (TASK_TYPES type : TASK_TYPES.values()) {
            JRadioButton button = new JRadioButton();
            // One bundle key per constant, e.g. "TaskMainPanel.type.CYCLIC", so a new constant
            // needs a new key.
            Mnemonics.setLocalizedText(button, NbBundle.getMessage(TaskMainPanel.class, "TaskMainPanel.type." + type.name()));
            // The action command is the constant name, as stored in the task file.
            button.setActionCommand(type.name());
            group.add(button);
            typeButtons.put(type, button);
            types.add(button, t);
        }
        // The empty label takes all extra height, keeping the buttons at the top.
        t.weighty = 1.0;
        types.add(new JLabel(), t);

        // Freewheeling has no options, so it gets an empty card that showType can still switch to.
        jPanelOptions.add(new JPanel(), TASK_TYPES.FREEWHEELING.name());
        jPanelOptions.add(cyclicPanel, TASK_TYPES.CYCLIC.name());
        jPanelOptions.add(eventPanel, TASK_TYPES.EVENT.name());
        jPanelOptions.add(extEventPanel, TASK_TYPES.EXT_EVENT.name());
        jPanelOptions.add(countPanel, TASK_TYPES.COUNT.name());
        jPanelOptions.add(systemTaskPanel, TASK_TYPES.SYSTEM.name());
        jPanelOptions.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(TaskMainPanel.class, "TaskMainPanel.options.border.title"))); // NOI18N

        JPanel top = new JPanel(new GridBagLayout());
        CyclicPanel.addRow(top, 0, NbBundle.getMessage(TaskMainPanel.class, "TaskMainPanel.lblPriority.text"), spnPriority);
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 2;
        c.gridy = 0;
        c.insets = new Insets(2, 4, 2, 4);
        top.add(btnSequence, c);

        JPanel watchdog = new JPanel(new GridBagLayout());
        watchdog.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(TaskMainPanel.class, "TaskMainPanel.watchdog.border.title"))); // NOI18N
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        watchdog.add(chkWatchdog, c);
        CyclicPanel.addRow(watchdog, 1, NbBundle.getMessage(TaskMainPanel.class, "TaskMainPanel.lblWatchdogTime.text"), txtWatchdogTime);
        CyclicPanel.addRow(watchdog, 2, NbBundle.getMessage(TaskMainPanel.class, "TaskMainPanel.lblWatchdogSensitivity.text"), txtWatchdogSensitivity);

        JPanel center = new JPanel(new BorderLayout(6, 6));
        center.add(types, BorderLayout.WEST);
        center.add(jPanelOptions, BorderLayout.CENTER);
        center.add(watchdog, BorderLayout.SOUTH);

        setLayout(new BorderLayout(6, 6));
        setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        add(top, BorderLayout.NORTH);
        add(center, BorderLayout.CENTER);
        add(lblMessage, BorderLayout.SOUTH);
    }

    private JSpinner spnPriority;
    private JCheckBox chkWatchdog;
    private JTextField txtWatchdogTime;
    private JTextField txtWatchdogSensitivity;
    private JButton btnSequence;
    private JLabel lblMessage;
    private JPanel jPanelOptions;
}
