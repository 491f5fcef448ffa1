/*
 * Shows the health of one CANopen slave as seven read-only indicator buttons driven by live
 * monitoring data. The constructor builds the form, styles the buttons and registers monitoring
 * structures with the resource's CommunicationSupportProvider, with itself as their
 * ChangeListener. For three listed device names it watches one WORD array element; for any other
 * device it watches seven BOOL tags named after the slave address. Each change event becomes
 * per-flag updates through updateStatus, which keeps the status array, the button selection and a
 * STATUS_MODIFIED_PROP event in step. getStatus sums the flags up, and removeMonitoringVariables
 * unregisters the structures this panel created.
 */
package net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui.panel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultButtonModel;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.utils.MonitoringFactory.MonitoringStructure;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmlcanopenprotocolapi.controller.AbstractCanOpenController.MONITORING_STATUS;
import net.pelmevia.wps.xmlcanopenprotocolapi.util.CanOpenUtil;
import net.pelmevia.wps.xmlvarmap.VarmapController;

import org.openide.awt.Mnemonics;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

/**
 * Painel de monitoramento do estado de um escravo canOPen
 *
 */
public class CanOpenSlaveMonitoringPanel extends JPanel implements ChangeListener {

    /**
     * Fired by updateStatus with the old and new value of one flag, only when that flag really
     * changes; listeners can then call getStatus for the summary.
     */
    public static final String STATUS_MODIFIED_PROP = "StatusModifiedProp";
    /**
     * Client-property key on each MonitoringStructure that tells stateChanged which flag it feeds:
     * a SLAVE_STATUS ordinal from 0 to 6, or FLAG_NEW_MONITORING for the packed word.
     */
    public static final String MONITORING_BIT_PROP = "MonitoringBitProp";
    /**
     * Classpath resource paths, loaded once through ImageUtilities into the shared icons below.
     */
    private static final String OK_ICON_PATH
            = "net/pelmevia/wps/xmlcanopenprotocolfilesupport/resources/" + "test-ok_16.png";
    private static final String ERROR_ICON_PATH
            = "net/pelmevia/wps/xmlcanopenprotocolfilesupport/resources/" + "test-error_16.png";
    private static final String DISABLED_ICON_PATH
            = "net/pelmevia/wps/xmlcanopenprotocolfilesupport/resources/" + "ignored_16.png";
    /**
     * Shown by a selected button for the four positive states, which are buttons 1 to 4 in the
     * constructor.
     */
    private static final Icon OK_ICON = ImageUtilities.loadImageIcon(OK_ICON_PATH, false);
    /**
     * Shown by a selected button for the three fault states, which are buttons 5 to 7.
     */
    private static final Icon ERROR_ICON = ImageUtilities.loadImageIcon(ERROR_ICON_PATH, false);
    /**
     * Every button shows this while unselected, whichever of the two kinds it is.
     */
    private static final Icon DISABLED_ICON = ImageUtilities.loadImageIcon(DISABLED_ICON_PATH, false);

    /**
     * Negative so it can never clash with a flag ordinal, which runs from 0 to 6.
     */
    private static final int FLAG_NEW_MONITORING = -1;
    /**
     * Number of booleans newMonitoringSlave splits the packed word into; only the first seven
     * positions are read.
     */
    private static final int SIZE_WORD = 16;

    /**
     * Enum para representar os status de escravo
     */
    private enum SLAVE_STATUS {
        /**
         * Each constant's ordinal is its index in the status array, and through setBitStatus it
         * also picks the button: ordinal 0 drives jToggleButton1 and ordinal 6 drives
         * jToggleButton7. Reordering the constants therefore changes the button mapping and the
         * flags hasError reads.
         */
        CO_STS_SLAVE_CONTACTED,
        CO_STS_SLAVE_CONFIG_OK,
        CO_STS_SLAVE_ERROR_CTRL_OK,
        CO_STS_SLAVE_INIT_FINISHED,
        CO_STS_SLAVE_INIT_ERROR,
        CO_STS_SLAVE_ERROR_CTRL_FAIL,
        CO_STS_SLAVE_EMCY;

        /**
         * Indexed by ordinal to give the position in the packed word read for each constant. The
         * table is the identity, so ordinal 6 reads position 6. It needs one entry per constant.
         */
        private static final int[] BIT_POSITION = {0, 1, 2, 3, 4, 5, 6};

        /**
         * @return Nome desta enum com o endereço do escravo, para ser utilizado como monitoramento.
         */
        public String format(int address) {
            // Inserts the address after the single "SLAVE" in the name, so address 3 turns
            // CO_STS_SLAVE_EMCY into CO_STS_SLAVE3_EMCY, the per-slave BOOL tag watched for that
            // flag.
            return name().replace("SLAVE", "SLAVE" + address);
        }

        /**
         * @return Posição do status na palavra de configuração.
         */
        public int getBitPostion() {
            return BIT_POSITION[this.ordinal()];
        }
    }

    /**
     * Tags used when the whole status arrives as one word; the constant's name is the tag and its
     * argument is the data type passed to the monitoring manager.
     */
    private enum NEW_SLAVE_STATUS {
        CO_STS_SLAVE_CONFIG("WORD"),;

        private final String dataType;

        private NEW_SLAVE_STATUS(String dataType) {
            this.dataType = dataType;
        }

        public String getDataType() {
            return dataType;
        }
    }

    /**
     * One flag per SLAVE_STATUS constant, indexed by ordinal; all false until the first monitoring
     * value with a true status arrives.
     */
    private final boolean[] status = new boolean[7];
    private final Resource resource;
    private final int address;
    /**
     * Every structure this panel registered, kept so removeMonitoringVariables can unregister
     * them. It stays empty when the lookup lacks the provider or the varmap controller.
     */
    private final List<MonitoringStructure> monitoringStructures = new ArrayList<>();

    /** Creates new form CanOpenSlaveMonitoringPanel */
    public CanOpenSlaveMonitoringPanel(Resource resource, int address) {
        // The form must be built first so the buttons exist for configureButton, and resource and
        // address must be set before initMonitoringVariables, which reads both.
        initComponents();
        this.resource = resource;
        this.address = address;
        configureButton(jToggleButton1, OK_ICON);
        configureButton(jToggleButton2, OK_ICON);
        configureButton(jToggleButton3, OK_ICON);
        configureButton(jToggleButton4, OK_ICON);
        configureButton(jToggleButton5, ERROR_ICON);
        configureButton(jToggleButton6, ERROR_ICON);
        configureButton(jToggleButton7, ERROR_ICON);
        initMonitoringVariables();
    }

    /**
     * Reduces the seven flags to OK or ERROR, for example for listeners of STATUS_MODIFIED_PROP.
     */
    public MONITORING_STATUS getStatus() {
        if (hasError()) {
            return MONITORING_STATUS.ERROR;
        } else {
            return MONITORING_STATUS.OK;
        }
    }

    private boolean hasError() {
        // A zero result from CanOpenUtil.mux over the seven flags counts as an error on its own,
        // before any fault flag is checked.
        if (CanOpenUtil.mux(status, 7) == 0) {
            return true;
        }

        // Otherwise only the three fault flags, ordinals 4 to 6, decide; no positive flag is
        // checked by name.
        return status[SLAVE_STATUS.CO_STS_SLAVE_INIT_ERROR.ordinal()]
                || status[SLAVE_STATUS.CO_STS_SLAVE_ERROR_CTRL_FAIL.ordinal()]
                || status[SLAVE_STATUS.CO_STS_SLAVE_EMCY.ordinal()];
    }

    private void initMonitoringVariables() {
        // This device name picks which of the two monitoring layouts below is used.
        String device = resource.getDevice().getDevice();

        if (device.equals("CFW900") || device.equals("SCA700") || device.equals("PLC201")) {
            // One WORD element carries all flags; it is tagged FLAG_NEW_MONITORING so stateChanged
            // unpacks it instead of treating it as a single flag.
            MonitoringStructure ms = createGlobalArrayMonitoringStructure(NEW_SLAVE_STATUS.CO_STS_SLAVE_CONFIG.name(), NEW_SLAVE_STATUS.CO_STS_SLAVE_CONFIG.getDataType());
            // A null result means the lookup lacked a needed service; nothing is registered and
            // the panel never receives data.
            if (ms != null) {
                ms.putClientProperty(MONITORING_BIT_PROP, FLAG_NEW_MONITORING);
                monitoringStructures.add(ms);
            }
        } else {
            for (SLAVE_STATUS s : SLAVE_STATUS.values()) {
                // One BOOL tag per flag, named by format, such as CO_STS_SLAVE5_CONTACTED for
                // address 5. Its ordinal is stored so stateChanged knows which flag to set.
                MonitoringStructure ms = createGlobalMonitoringStructure(s.format(address), "BOOL");
                if (ms != null) {
                    ms.putClientProperty(MONITORING_BIT_PROP, s.ordinal());
                    monitoringStructures.add(ms);
                }
            }
        }
    }

    /**
     * Registers this panel as listener of a single global variable. Returns null, creating
     * nothing, when the CommunicationSupportProvider or the VarmapController is missing from the
     * resource lookup.
     */
    private MonitoringStructure createGlobalMonitoringStructure(String tag, String dataType) {
        CommunicationSupportProvider communicationProvider
                = resource.getLookup().lookup(CommunicationSupportProvider.class);
        VarmapController varmapController = resource.getLookup().lookup(VarmapController.class);
        if (communicationProvider == null || varmapController == null) {
            return null;
        }

        return communicationProvider.getMonitoringManager().createGlobalMonitoringStructure(
                varmapController, tag, dataType, -1L, this);
    }
    
    /**
     * Same as createGlobalMonitoringStructure, but watches one element of a global array picked by
     * address - 2, so address 5 reads element 3.
     */
    private MonitoringStructure createGlobalArrayMonitoringStructure(String tag, String dataType) {
        resource.getDevice().getDevice();
        
        CommunicationSupportProvider communicationProvider
                = resource.getLookup().lookup(CommunicationSupportProvider.class);
        VarmapController varmapController = resource.getLookup().lookup(VarmapController.class);
        if (communicationProvider == null || varmapController == null) {
            return null;
        }

        return communicationProvider.getMonitoringManager().createGlobalArrayMonitoringStructure(
                varmapController, tag, dataType, address - 2, 0L, this);
    }

    /**
     * Unregisters each stored structure, passing this panel as the listener it was registered
     * with. When nothing was created the loop body never runs, so the provider is not used.
     */
    public void removeMonitoringVariables() {
        CommunicationSupportProvider communicationProvider
                = resource.getLookup().lookup(CommunicationSupportProvider.class);
        for (MonitoringStructure ms : monitoringStructures) {
            communicationProvider.getMonitoringManager().removeMonitoringStructure(ms, this);
        }
    }

    /**
     * Turns a toggle button into a passive indicator: unselected it shows DISABLED_ICON, selected
     * it shows the given icon, and its selection is changed only by setBitStatus.
     */
    private void configureButton(JToggleButton button, Icon icon) {
        button.setBorderPainted(false);
        button.setContentAreaFilled(false);
        button.setFocusPainted(false);
        button.setFocusable(false);
        button.setIcon(DISABLED_ICON);
        button.setSelectedIcon(icon);
        // Because pressed and armed are never set, a mouse click cannot complete a toggle, so the
        // user cannot flip an indicator; setSelected still works for programmatic updates.
        button.setModel(new DefaultButtonModel() {
            @Override
            public void setPressed(boolean b) {
            }

            @Override
            public void setArmed(boolean b) {
            }

            @Override
            public void setSelected(boolean b) {
                super.setSelected(b);
            }
        });
    }

    /**
     * The one path that changes a flag: it keeps the array, the button and the listeners in step.
     * It does nothing when the value is unchanged, so repeated identical samples fire no events.
     */
    private void updateStatus(int bit, boolean value) {
        boolean old = status[bit];
        if (old != value) {
            status[bit] = value;
            setBitStatus(bit, value);
            firePropertyChange(STATUS_MODIFIED_PROP, old, value);
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Seven toggle buttons and seven labels inside a titled inner panel.
        jPanel1 = new JPanel();
        jToggleButton5 = new JToggleButton();
        jLabel7 = new JLabel();
        jToggleButton6 = new JToggleButton();
        jToggleButton7 = new JToggleButton();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jToggleButton1 = new JToggleButton();
        jLabel3 = new JLabel();
        jToggleButton2 = new JToggleButton();
        jLabel4 = new JLabel();
        jToggleButton3 = new JToggleButton();
        jLabel5 = new JLabel();
        jToggleButton4 = new JToggleButton();
        jLabel6 = new JLabel();

        jPanel1.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(CanOpenSlaveMonitoringPanel.class, "CanOpenSlaveMonitoringPanel.jPanel1.border.title"))); // NOI18N

        Mnemonics.setLocalizedText(jToggleButton5, NbBundle.getMessage(CanOpenSlaveMonitoringPanel.class, "CanOpenSlaveMonitoringPanel.jToggleButton5.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel7, NbBundle.getMessage(CanOpenSlaveMonitoringPanel.class, "CanOpenSlaveMonitoringPanel.jLabel7.text")); // NOI18N

        Mnemonics.setLocalizedText(jToggleButton6, NbBundle.getMessage(CanOpenSlaveMonitoringPanel.class, "CanOpenSlaveMonitoringPanel.jToggleButton6.text")); // NOI18N

        Mnemonics.setLocalizedText(jToggleButton7, NbBundle.getMessage(CanOpenSlaveMonitoringPanel.class, "CanOpenSlaveMonitoringPanel.jToggleButton7.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(CanOpenSlaveMonitoringPanel.class, "CanOpenSlaveMonitoringPanel.jLabel1.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(CanOpenSlaveMonitoringPanel.class, "CanOpenSlaveMonitoringPanel.jLabel2.text")); // NOI18N

        Mnemonics.setLocalizedText(jToggleButton1, NbBundle.getMessage(CanOpenSlaveMonitoringPanel.class, "CanOpenSlaveMonitoringPanel.jToggleButton1.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel3, NbBundle.getMessage(CanOpenSlaveMonitoringPanel.class, "CanOpenSlaveMonitoringPanel.jLabel3.text")); // NOI18N

        Mnemonics.setLocalizedText(jToggleButton2, NbBundle.getMessage(CanOpenSlaveMonitoringPanel.class, "CanOpenSlaveMonitoringPanel.jToggleButton2.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel4, NbBundle.getMessage(CanOpenSlaveMonitoringPanel.class, "CanOpenSlaveMonitoringPanel.jLabel4.text")); // NOI18N

        Mnemonics.setLocalizedText(jToggleButton3, NbBundle.getMessage(CanOpenSlaveMonitoringPanel.class, "CanOpenSlaveMonitoringPanel.jToggleButton3.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel5, NbBundle.getMessage(CanOpenSlaveMonitoringPanel.class, "CanOpenSlaveMonitoringPanel.jLabel5.text")); // NOI18N

        Mnemonics.setLocalizedText(jToggleButton4, NbBundle.getMessage(CanOpenSlaveMonitoringPanel.class, "CanOpenSlaveMonitoringPanel.jToggleButton4.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel6, NbBundle.getMessage(CanOpenSlaveMonitoringPanel.class, "CanOpenSlaveMonitoringPanel.jLabel6.text")); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jToggleButton1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel1))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jToggleButton2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel2))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jToggleButton3)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel3))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jToggleButton4)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel4))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jToggleButton5)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel5))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jToggleButton6)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel6))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jToggleButton7)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel7)))
                .addContainerGap(107, Short.MAX_VALUE))
        );
        // Rows are stacked from button 1 to button 7, so the indicators from top to bottom follow
        // the SLAVE_STATUS ordinals 0 to 6.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jToggleButton1)
                    .addComponent(jLabel1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jToggleButton2)
                    .addComponent(jLabel2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jToggleButton3)
                    .addComponent(jLabel3))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jToggleButton4)
                    .addComponent(jLabel4))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jToggleButton5)
                    .addComponent(jLabel5))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jToggleButton6)
                    .addComponent(jLabel6))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jToggleButton7)
                    .addComponent(jLabel7))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The outer layout keeps the inner panel at its preferred size, with trailing gaps that
        // take up any extra space.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(52, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(35, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Receives updates from every structure this panel registered; events whose source is not a
     * MonitoringStructure are ignored.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        if (e.getSource() instanceof MonitoringStructure ms) {
            // initMonitoringVariables always stores an Integer here, so unboxing yields either a
            // flag ordinal or FLAG_NEW_MONITORING.
            int bit = (int) ms.getClientProperty(MONITORING_BIT_PROP);
            // Samples whose status is false are dropped, leaving the last known flags and buttons
            // as they were.
            if (ms.getStatus()) {
                if (bit == FLAG_NEW_MONITORING) {
                    newMonitoringSlave(ms);
                } else {
                    // Only a data value of exactly 1 sets the flag; 0 or any other value clears
                    // it.
                    updateStatus(bit, ms.getData() == 1);
                }
            }
        }
    }

    /**
     * Splits the packed word into SIZE_WORD booleans with CanOpenUtil.demux, then routes each
     * constant's position to its flag; with the identity BIT_POSITION table, result[4] drives the
     * CO_STS_SLAVE_INIT_ERROR flag. Each flag goes through updateStatus, so only changed flags
     * fire events.
     */
    private void newMonitoringSlave(MonitoringStructure ms) {
        boolean result[] = CanOpenUtil.demux((int) ms.getData(), SIZE_WORD);
        for (SLAVE_STATUS s : SLAVE_STATUS.values()) {
            updateStatus(s.ordinal(), result[s.getBitPostion()]);
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JPanel jPanel1;
    private JToggleButton jToggleButton1;
    private JToggleButton jToggleButton2;
    private JToggleButton jToggleButton3;
    private JToggleButton jToggleButton4;
    private JToggleButton jToggleButton5;
    private JToggleButton jToggleButton6;
    private JToggleButton jToggleButton7;
    // End of variables declaration//GEN-END:variables

    private void setBitStatus(int bit, boolean value) {
        // Maps a flag index to its indicator button; an index outside 0 to 6 changes no button.
        switch (bit) {
            case 0 ->
                jToggleButton1.setSelected(value);
            case 1 ->
                jToggleButton2.setSelected(value);
            case 2 ->
                jToggleButton3.setSelected(value);
            case 3 ->
                jToggleButton4.setSelected(value);
            case 4 ->
                jToggleButton5.setSelected(value);
            case 5 ->
                jToggleButton6.setSelected(value);
            case 6 ->
                jToggleButton7.setSelected(value);
        }
    }
}
