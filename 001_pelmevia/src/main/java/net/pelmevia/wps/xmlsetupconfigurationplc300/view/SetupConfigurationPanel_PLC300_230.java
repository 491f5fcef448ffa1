package net.pelmevia.wps.xmlsetupconfigurationplc300.view;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlsetupconfigurationplc300.file.SetupConfigurationDataNode;
import net.pelmevia.wps.xmlsetupconfigurationplc300.file.SetupConfigurationDataObject;
import net.pelmevia.wps.xmlsetupconfigurationplc300.structs.SetupConfigurationStruct_PLC300_230;
import net.pelmevia.wps.xmlsetupconfigurationplc300.xmlclasses.SetupConfigurationBinding;
import net.pelmevia.wps.xmlsetupconfigurationplc300.xmlclasses.WatchdogOutput;
import net.pelmevia.wps.xmlsetupconfigurationplc300.xmlclasses.WatchdogOutputStatus;

import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

/**
 * Setup of PLC300 firmware 2.30 and later: the 2.00 settings plus the program watchdog (time,
 * reset, output and the state the output takes). The watchdog bytes follow lLanguage in the 2.30
 * layout and are read and written with the other settings.
 */
public class SetupConfigurationPanel_PLC300_230 extends SetupConfigurationPanel_PLC300_200 {

    /**
     * Memory area of the setup configuration in the device, as used by the 2.00 panel.
     */
    protected static final short SETUP_AREA = 0x112;
    /**
     * lWatchdogTime (DWORD), lWatchdogReset, lWatchdogOutput, lWatchdogOutputStatus and a spare
     * byte.
     */
    protected static final int WATCHDOG_BYTES = 8;

    private final SetupConfigurationDataNode.SetupConfigurationSupport support;
    private final SetupConfigurationDataObject setupDataObject;
    private final CommunicationSupportProvider communication;
    private SpinnerNumberModel watchdogTime;
    private JCheckBox watchdogReset;
    private JComboBox<String> watchdogOutput;
    private JComboBox<String> watchdogOutputStatus;
    private boolean loadingWatchdog;

    public SetupConfigurationPanel_PLC300_230(SetupConfigurationDataNode.SetupConfigurationSupport setupConfigSupport,
            SetupConfigurationDataObject dataObject) {
        super(setupConfigSupport, dataObject);
        this.support = setupConfigSupport;
        this.setupDataObject = dataObject;
        Resource resource = Resource.fileOwnerQuery(dataObject.getPrimaryFile());
        // Null outside a resource or without a communication provider. Read and write then skip
        // the watchdog and only run the 2.00 code.
        communication = resource == null ? null : resource.getLookup().lookup(CommunicationSupportProvider.class);
        addWatchdogTab(createWatchdogPanel());
        loadWatchdog();
    }

    private JPanel createWatchdogPanel() {
        // Starts at 500, range 0 to 65535, the values a 16-bit unsigned number holds.
        watchdogTime = new SpinnerNumberModel(500, 0, 65535, 1);
        watchdogReset = new JCheckBox(NbBundle.getMessage(SetupConfigurationPanel_PLC300_230.class, "WATCHDOG_RESET"));
        // An entry's index is its WatchdogOutput value(), and fromValue turns it back, so the
        // order must match those values.
        watchdogOutput = new JComboBox<>(new DefaultComboBoxModel<>(new String[]{
            NbBundle.getMessage(SetupConfigurationPanel_PLC300_230.class, "WATCHDOG_OUTPUT_NONE"),
            NbBundle.getMessage(SetupConfigurationPanel_PLC300_230.class, "WATCHDOG_OUTPUT_DO8"),
            NbBundle.getMessage(SetupConfigurationPanel_PLC300_230.class, "WATCHDOG_OUTPUT_DO9")}));
        // Same rule: the index must equal the WatchdogOutputStatus value().
        watchdogOutputStatus = new JComboBox<>(new DefaultComboBoxModel<>(new String[]{
            NbBundle.getMessage(SetupConfigurationPanel_PLC300_230.class, "WATCHDOG_OUTPUT_STATUS_OFF"),
            NbBundle.getMessage(SetupConfigurationPanel_PLC300_230.class, "WATCHDOG_OUTPUT_STATUS_NOT_CHANGE")}));

        JPanel panel = new JPanel(new GridBagLayout());
        addRow(panel, 0, "WATCHDOG_TIME", new JSpinner(watchdogTime));
        addRow(panel, 1, null, watchdogReset);
        addRow(panel, 2, "WATCHDOG_OUTPUT", watchdogOutput);
        addRow(panel, 3, "WATCHDOG_OUTPUT_STATUS", watchdogOutputStatus);
        // The empty label takes all extra height, keeping the rows at the top.
        GridBagConstraints filler = new GridBagConstraints();
        filler.gridy = 4;
        filler.weighty = 1.0;
        panel.add(new JLabel(), filler);

        watchdogTime.addChangeListener(e -> watchdogChanged());
        watchdogReset.addActionListener(e -> watchdogChanged());
        watchdogOutput.addActionListener(e -> watchdogChanged());
        watchdogOutputStatus.addActionListener(e -> watchdogChanged());
        return panel;
    }

    private static void addRow(JPanel panel, int row, String labelKey, JComponent component) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = row;
        c.insets = new Insets(6, 10, 0, 10);
        c.anchor = GridBagConstraints.LINE_START;
        // Without a label key the component spans both columns, as the reset check box does.
        if (labelKey != null) {
            panel.add(new JLabel(NbBundle.getMessage(SetupConfigurationPanel_PLC300_230.class, labelKey)), c);
            c.gridx = 1;
        } else {
            c.gridwidth = 2;
        }
        c.weightx = 1.0;
        panel.add(component, c);
    }

    /**
     * The watchdog becomes one more tab of the settings; without tabs it goes below them.
     */
    private void addWatchdogTab(JPanel panel) {
        // The first JTabbedPane found depth-first among the inherited components.
        JTabbedPane tabs = findTabs(this);
        String title = NbBundle.getMessage(SetupConfigurationPanel_PLC300_230.class, "WATCHDOG_TAB");
        if (tabs != null) {
            tabs.addTab(title, panel);
        } else {
            add(panel, BorderLayout.CENTER);
        }
    }

    private static JTabbedPane findTabs(Container container) {
        for (Component c : container.getComponents()) {
            if (c instanceof JTabbedPane) {
                return (JTabbedPane) c;
            }
            if (c instanceof Container) {
                JTabbedPane found = findTabs((Container) c);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The 2.00 panel loads its settings from its constructor, before the watchdog widgets exist;
     * they are loaded once built.
     */
    @Override
    public void initializeData() {
        super.initializeData();
        // Null only during the 2.00 constructor, which calls this before the watchdog widgets are
        // built.
        if (watchdogTime != null) {
            loadWatchdog();
        }
    }

    private void loadWatchdog() {
        SetupConfigurationBinding binding = support.getSetupConfiguration();
        if (binding == null) {
            return;
        }
        // Set while the widgets are filled, so their change events do not write back into the
        // binding or mark the file modified.
        loadingWatchdog = true;
        // Clamped to the spinner range, so 70000 shows as 65535; the binding keeps 70000 until a
        // widget changes.
        watchdogTime.setValue(Math.max(0, Math.min(65535, binding.getLWatchdogTime())));
        watchdogReset.setSelected(binding.getLWatchdogReset() != 0);
        // A missing output counts as NONE and a missing status as OUTPUT_OFF. Their value() is the
        // combo box index.
        watchdogOutput.setSelectedIndex((binding.getLWatchdogOutput() == null ? WatchdogOutput.NONE : binding.getLWatchdogOutput()).value());
        watchdogOutputStatus.setSelectedIndex((binding.getLWatchdogOutputStatus() == null ? WatchdogOutputStatus.OUTPUT_OFF : binding.getLWatchdogOutputStatus()).value());
        loadingWatchdog = false;
    }

    /**
     * Copies the widgets into the binding, marking the file modified only when a value differs.
     */
    private void watchdogChanged() {
        if (loadingWatchdog) {
            return;
        }
        // Unlike loadWatchdog, this assumes the binding exists.
        SetupConfigurationBinding binding = support.getSetupConfiguration();
        int time = watchdogTime.getNumber().intValue();
        int reset = watchdogReset.isSelected() ? 1 : 0;
        WatchdogOutput output = WatchdogOutput.fromValue(watchdogOutput.getSelectedIndex());
        WatchdogOutputStatus status = WatchdogOutputStatus.fromValue(watchdogOutputStatus.getSelectedIndex());
        // Comparing first means a change event that repeats the stored values, such as a
        // reselected combo entry, leaves the file unmodified.
        if (time != binding.getLWatchdogTime() || reset != binding.getLWatchdogReset()
                || output != binding.getLWatchdogOutput() || status != binding.getLWatchdogOutputStatus()) {
            binding.setLWatchdogTime(time);
            binding.setLWatchdogReset(reset);
            binding.setLWatchdogOutput(output);
            binding.setLWatchdogOutputStatus(status);
            setupDataObject.setModified(true);
        }
    }

    /**
     * Byte offset of lWatchdogTime in this firmware's setup layout.
     */
    protected int getWatchdogOffset() {
        // Taken from the struct layout, so the device offset follows the 2.30 field positions.
        return new SetupConfigurationStruct_PLC300_230().lWatchdogTime.offset();
    }

    /**
     * The watchdog is written before the other settings, whose result the 2.00 panel reports; a
     * failed watchdog write is logged.
     */
    @Override
    protected void btnWriteConfigurationActionPerformed(java.awt.event.ActionEvent evt) {
        if (communication != null) {
            // Little-endian: 4 bytes of time, then reset, output and status. The eighth, spare
            // byte stays 0 from allocate. A time of 500 is written as F4 01 00 00.
            ByteBuffer buffer = ByteBuffer.allocate(WATCHDOG_BYTES).order(ByteOrder.LITTLE_ENDIAN);
            buffer.putInt(watchdogTime.getNumber().intValue());
            buffer.put((byte) (watchdogReset.isSelected() ? 1 : 0));
            buffer.put((byte) watchdogOutput.getSelectedIndex());
            buffer.put((byte) watchdogOutputStatus.getSelectedIndex());
            // The length argument is WATCHDOG_BYTES × 8 = 64 for the 8 bytes.
            CommunicationSupportProvider.Status status = communication.writeData(SETUP_AREA, getWatchdogOffset(),
                    (short) (WATCHDOG_BYTES * 8), (byte) 0, buffer.array());
            // A failure is only logged; the 2.00 write below still runs.
            if (status != CommunicationSupportProvider.Status.OK) {
                Log.error(NbBundle.getMessage(SetupConfigurationPanel_PLC300_230.class, "WATCHDOG_WRITE_ERROR"));
            }
        }
        super.btnWriteConfigurationActionPerformed(evt);
    }

    /**
     * The watchdog is read into the binding first; the 2.00 panel then reads the rest and reloads
     * every widget from the binding.
     */
    @Override
    protected void btnReadConfigurationActionPerformed(java.awt.event.ActionEvent evt) {
        if (communication != null) {
            // Same area, offset and length as the write, so the bytes come back in the same order.
            CommunicationSupportProvider.ReadResult result = communication.readData(SETUP_AREA, getWatchdogOffset(),
                    (short) (WATCHDOG_BYTES * 8), (byte) 0);
            if (result != null && result.getStatus() == CommunicationSupportProvider.Status.OK
                    && result.getResult() != null && result.getResult().length >= WATCHDOG_BYTES) {
                ByteBuffer buffer = ByteBuffer.wrap(result.getResult()).order(ByteOrder.LITTLE_ENDIAN);
                SetupConfigurationBinding binding = support.getSetupConfiguration();
                // getInt is signed; the spinner clamps the value when the binding is loaded into
                // it.
                binding.setLWatchdogTime(buffer.getInt());
                // & 0xFF gives 0..255 instead of a negative byte.
                binding.setLWatchdogReset(buffer.get() & 0xFF);
                // An unknown code makes fromValue throw. Time and reset are already stored by
                // then, and an unknown output also leaves the status unread.
                try {
                    binding.setLWatchdogOutput(WatchdogOutput.fromValue(buffer.get() & 0xFF));
                    binding.setLWatchdogOutputStatus(WatchdogOutputStatus.fromValue(buffer.get() & 0xFF));
                } catch (IllegalArgumentException ex) {
                    Exceptions.printStackTrace(ex);
                }
            } else {
                Log.error(NbBundle.getMessage(SetupConfigurationPanel_PLC300_230.class, "WATCHDOG_READ_ERROR"));
            }
        }
        super.btnReadConfigurationActionPerformed(evt);
    }
}
