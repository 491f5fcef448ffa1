/*
 * Shows the live state of a CANopen master in a Swing panel, with seven status flags drawn as
 * icon-only toggle buttons and the fields of the last SDO error as read-only text. At construction
 * the panel subscribes to global monitoring variables, chosen by the device name, through the
 * resource's CommunicationSupportProvider and VarmapController. Each subscription is tagged with
 * client properties saying whether it carries status bits or one SDO error field. The monitoring
 * manager then calls stateChanged, which either feeds the shared status array through
 * updateStatus, firing STATUS_MODIFIED_PROP on each real change, or stores one SDO field and
 * redraws the error panel from the last-error fields. getStatus folds the status array into ERROR,
 * WARNING or OK, and removeMonitoringVariables drops the subscriptions made in the constructor.
 */
package net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui.panel;

import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;

import javax.swing.BorderFactory;
import javax.swing.DefaultButtonModel;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.utils.MonitoringFactory;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.MasterNode;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.SlaveNode;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.BasicEdsObject;
import net.pelmevia.wps.xmlcanopenprotocolapi.controller.AbstractCanOpenController;
import net.pelmevia.wps.xmlcanopenprotocolapi.util.CanOpenUtil;
import net.pelmevia.wps.xmlvarmap.VarmapController;

import org.openide.awt.Mnemonics;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

/**
 * Painel de monitoramento do Mestre CANOpen.
 */
public class CanOpenMasterMonitoringPanel extends JPanel implements ChangeListener {

    /**
     * Nome da propriedade que é enviada quando o status do CANOpen Master é
     * modificado.
     */
    public static final String STATUS_MODIFIED_PROP = "StatusModifiedProp";
    /**
     * Nome de propriedade utilizado para indicar qual bit da variável estará
     * sendo avaliada. Quando for igual a -1 é interpretado que não existe a
     * separação por bit da variável.
     */
    public static final String MONITORING_BIT_PROP = "MonitoringBitProp";
    /**
     * Nome de propriedade utilizado para indicar qual o escopo do monitoramento
     * da variável. Os valores deste campo devem ser
     * {@link #MONITORING_STATUS_PROP} e {@link #MONITORING_SDO_ERRROR_PROP}.
     */
    public static final String MONITORING_SCOPE_PROP = "MonitoringScopeProp";
    /**
     * Valor utilizado como constante no escopo de monitoramento do Status do
     * CANOpen Master. Esta variável indica que a variável separa em bits a
     * informação correspondente à partes específicas do Mestre CANOpen.
     */
    public static final String MONITORING_STATUS_PROP = "MonitoringStatusProp";
    /**
     * Valor utilizado como constante no escopo de monitoramento do Status do
     * SDO Error Reporter do CANOpen Master. Esta variável indica que a variável
     * separa os campos do SDO e cada campo deve conter um index correspondente.
     */
    public static final String MONITORING_SDO_ERRROR_PROP = "MonitoringSdoErrorProp";
    /**
     * Valor utilizado como constante de index nas variáveis de SDO Error
     * Reporter do CANOpen Master. Esta variável indica que a variável faz parte
     * do SDO Error Reporter do CANOpen Master.
     */
    public static final String MONITORING_SDO_ERROR_INDEX_PROP = "MonitoringSdoErrorIndexProp";
    /**
     * Flag utilizada para saber que é necessário monitorar a nova implementação
     * do Status do Mestre CANOpen.
     */
    private final static int FLAG_NEW_MONITORING = -1;
    /**
     * Tamanho do WORD.
     */
    private final static int SIZE_WORD = 16;
    private final static String OK_ICON_PATH = "net/pelmevia/wps/xmlcanopenprotocolfilesupport/resources/test-ok_16.png";
    private final static String ERROR_ICON_PATH = "net/pelmevia/wps/xmlcanopenprotocolfilesupport/resources/test-error_16.png";
    private final static String WARNING_ICON_PATH = "net/pelmevia/wps/xmlcanopenprotocolfilesupport/resources/test-warning_16.png";
    private final static String DISABLED_ICON_PATH = "net/pelmevia/wps/xmlcanopenprotocolfilesupport/resources/ignored_16.png";
    /**
     * Icons are loaded once per class with a non-localized lookup; DISABLED_ICON is what every
     * status button shows while unselected, and the other three are the selected icons handed out
     * by the constructor.
     */
    private final static Icon OK_ICON = ImageUtilities.loadImageIcon(OK_ICON_PATH, Boolean.FALSE);
    private final static Icon ERROR_ICON = ImageUtilities.loadImageIcon(ERROR_ICON_PATH, Boolean.FALSE);
    private final static Icon WARNING_ICON = ImageUtilities.loadImageIcon(WARNING_ICON_PATH, Boolean.FALSE);
    private final static Icon DISABLED_ICON = ImageUtilities.loadImageIcon(DISABLED_ICON_PATH, Boolean.FALSE);
    /**
     * Supplies the device name that picks the monitored variables and the lookup holding the
     * communication provider and varmap controller; it is read in the constructor and again by
     * removeMonitoringVariables.
     */
    private final Resource resource;
    /**
     * Used only by updateSdoErrorPanel, to turn a reported node id into a slave and an object
     * dictionary entry.
     */
    private final MasterNode master;

    /**
     * The ordinal of each constant is at the same time its index in the status array and the bit
     * number understood by setBitStatus, so ordinal 0 drives jToggleButton1 and ordinal 6 drives
     * jToggleButton7; reordering the constants moves flags between buttons and between the warning
     * and error checks.
     */
    private enum MASTER_STATUS {

        CO_STS_MASTER_INIT_FINISHED,
        CO_STS_MASTER_INIT_ERROR,
        CO_STS_MASTER_ERROR_CTRL,
        CO_STS_MASTER_EMCY,
        CO_STS_MASTER_COMM_DISABLED,
        CO_STS_MASTER_BUS_OFF,
        CO_STS_MASTER_POWER_OFF;

        /**
         * One entry per constant in declaration order, giving the bit of the 16-bit status word
         * that carries that flag; for example CO_STS_MASTER_COMM_DISABLED has ordinal 4 and reads
         * bit 15, and CO_STS_MASTER_BUS_OFF has ordinal 5 and reads bit 13. A constant added
         * without an entry here makes getBitPostion throw ArrayIndexOutOfBoundsException.
         */
        private static final int[] BIT_POSITION = {3, 4, 5, 6, 15, 13, 14};

        /**
         * Looks the bit up by ordinal, so the order of BIT_POSITION must follow the order of the
         * constants.
         */
        public int getBitPostion() {
            return BIT_POSITION[this.ordinal()];
        }
    };

    /**
     * Each constant name is the tag of a global variable and its ordinal is stored as
     * MONITORING_SDO_ERROR_INDEX_PROP; updateSdoErrorReporter maps ordinals 0 to 5 and 6 to 11
     * onto the same six last-error fields, so the two groups write over one another.
     */
    private enum SDO_ERROR_REPORTER {

        //Campos referente ao último erro do SDO
        CO_SDO_ERROR_NODE_ID("WORD"),
        CO_SDO_ERROR_OBJECT_INDEX("WORD"),
        CO_SDO_ERROR_OBJECT_SUBINDEX("WORD"),
        CO_SDO_ERROR_FUNCTION("WORD"),
        CO_SDO_ERROR_VALUE("DWORD"),
        CO_SDO_ERROR_CODE("DWORD"),
        //Campos referente ao erro gerado pelo último Slave
        CO_SDO_ERR_NODEID("WORD"),
        CO_SDO_ERR_OBJID("WORD"),
        CO_SDO_ERR_OBJSUBID("WORD"),
        CO_SDO_ERR_FUNCTION("WORD"),
        CO_SDO_ERR_VALUE("DWORD"),
        CO_SDO_ERR_CODE("DWORD"),
        CO_SDO_ERR_SLAVEID("WORD"),;

        /**
         * Passed unchanged as the data type when the monitoring structure for this tag is created.
         */
        private final String dataType;

        private SDO_ERROR_REPORTER(String dataType) {
            this.dataType = dataType;
        }

        public String getDataType() {
            return dataType;
        }
    };

    /**
     * Tags of a single WORD that packs all master status bits; which of the two is watched depends
     * on the device name in initMonitoringVariables.
     */
    private enum NEW_MASTER_STATUS {

        CO_STS_MASTER("WORD"),
        CO_MASTER_STS("WORD");

        private final String dataType;

        private NEW_MASTER_STATUS(String dataType) {
            this.dataType = dataType;
        }

        public String getDataType() {
            return dataType;
        }
    };
    /**
     * Current value of each status flag, indexed by MASTER_STATUS ordinal; it starts all false and
     * is changed only through updateStatus, which keeps it and the button selection in step.
     */
    private final boolean[] status = new boolean[MASTER_STATUS.values().length];
    /**
     * Every structure created by initMonitoringVariables, kept so that removeMonitoringVariables
     * can unregister exactly those; structures that could not be created are never added.
     */
    private final List<MonitoringFactory.MonitoringStructure> monitoringStructures = new ArrayList<>();
    //Armazena informações do atual erro do SDO.
    private int lastSdoErrorNodeId = 0;
    private int lastSdoErrorObjectIndex = 0;
    private int lastSdoErrorObjectSubIndex = 0;
    /**
     * A value of 1 is shown as a read and hides the value row; any other value, including the
     * starting 0, is shown as a write.
     */
    private int lastSdoErrorObjectAccess = 0;
    private int lastSdoErrorObjectValue = 0;
    private int lastSdoErrorCode = 0;

    /**
     * Builds the panel and subscribes it to the monitoring variables right away, so the panel
     * starts receiving stateChanged calls from the moment it is constructed.
     */
    public CanOpenMasterMonitoringPanel(Resource resource, MasterNode master) {
        // Runs first because configureButton below works on the buttons that initComponents
        // creates.
        initComponents();
        this.resource = resource;
        // Both fields are set before initMonitoringVariables registers this panel as a listener,
        // so a callback arriving during registration finds resource and master already assigned.
        this.master = master;
        // Button 1 (ordinal 0) gets the OK icon, buttons 2 to 4 (ordinals 1 to 3) the warning icon
        // and buttons 5 to 7 (ordinals 4 to 6) the error icon, matching the flags tested by
        // hasWarning and hasError.
        configureButton(jToggleButton1, OK_ICON);
        configureButton(jToggleButton2, WARNING_ICON);
        configureButton(jToggleButton3, WARNING_ICON);
        configureButton(jToggleButton4, WARNING_ICON);
        configureButton(jToggleButton5, ERROR_ICON);
        configureButton(jToggleButton6, ERROR_ICON);
        configureButton(jToggleButton7, ERROR_ICON);
        // Needs resource, since the device name and the lookups are read from it.
        initMonitoringVariables();
    }

    /**
     * Error has priority over warning: with CO_STS_MASTER_BUS_OFF and CO_STS_MASTER_EMCY both true
     * the result is ERROR, with only CO_STS_MASTER_EMCY true it is WARNING, and OK is returned
     * only when neither check matches.
     */
    public AbstractCanOpenController.MONITORING_STATUS getStatus() {
        if (hasError()) {
            return AbstractCanOpenController.MONITORING_STATUS.ERROR;
        } else {
            if (hasWarning()) {
                return AbstractCanOpenController.MONITORING_STATUS.WARNING;
            }
        }
        return AbstractCanOpenController.MONITORING_STATUS.OK;
    }

    /**
     * Sobrecarga lógica O peso desta função no monitoramento é MAIOR do que a
     * função hasWarning().
     *
     * @return {@value true} se existe algum erro, {@value false} caso o
     * contrário.
     */
    private boolean hasError() {

        // A mux result of 0 over the full status array counts as an error by itself, before any
        // single flag is looked at; with the array still all false this depends only on what
        // CanOpenUtil.mux returns for it.
        if (CanOpenUtil.mux(status, status.length) == 0) {
            return true;
        }

        // Ordinals 4, 5 and 6, the flags shown on the error-icon buttons 5 to 7.
        if (status[MASTER_STATUS.CO_STS_MASTER_COMM_DISABLED.ordinal()]
                || status[MASTER_STATUS.CO_STS_MASTER_BUS_OFF.ordinal()]
                || status[MASTER_STATUS.CO_STS_MASTER_POWER_OFF.ordinal()]) {
            return true;
        }
        return false;
    }

    /**
     * Ordinals 1, 2 and 3, the flags shown on the warning-icon buttons 2 to 4; getStatus only
     * consults this when hasError is false.
     */
    private boolean hasWarning() {
        return status[MASTER_STATUS.CO_STS_MASTER_INIT_ERROR.ordinal()]
                || status[MASTER_STATUS.CO_STS_MASTER_ERROR_CTRL.ordinal()]
                || status[MASTER_STATUS.CO_STS_MASTER_EMCY.ordinal()];
    }

    /**
     * Chooses the status variables by device name and then always adds the SDO error variables; a
     * structure that comes back null is skipped, so on a resource lacking the provider or varmap
     * controller the list stays empty and no callbacks arrive.
     */
    private void initMonitoringVariables() {
        String device = resource.getDevice().getDevice();
        // These two device names publish the status as one WORD tag, which stateChanged recognises
        // by the FLAG_NEW_MONITORING bit value and unpacks in newMonitoringMaster.
        if (device.equals("CFW900") || device.equals("SCA700")) {
            MonitoringFactory.MonitoringStructure ms = createGlobalMonitoringStructure(NEW_MASTER_STATUS.CO_STS_MASTER.name(), NEW_MASTER_STATUS.CO_STS_MASTER.getDataType());
            if (ms != null) {
                ms.putClientProperty(MONITORING_SCOPE_PROP, MONITORING_STATUS_PROP);
                // Stored as an Integer through autoboxing; stateChanged reads it back with an int
                // cast, so the property must always hold an integer.
                ms.putClientProperty(MONITORING_BIT_PROP, FLAG_NEW_MONITORING);
                monitoringStructures.add(ms);
            }
        } else if (device.equals("PLC201")) {
            // Same single-WORD handling as the branch above, only with a differently named tag.
            MonitoringFactory.MonitoringStructure ms = createGlobalMonitoringStructure(NEW_MASTER_STATUS.CO_MASTER_STS.name(), NEW_MASTER_STATUS.CO_MASTER_STS.getDataType());
            if (ms != null) {
                ms.putClientProperty(MONITORING_SCOPE_PROP, MONITORING_STATUS_PROP);
                ms.putClientProperty(MONITORING_BIT_PROP, FLAG_NEW_MONITORING);
                monitoringStructures.add(ms);
            }
        } else {
            // Any other device gets one BOOL variable per flag, named after the MASTER_STATUS
            // constant, with the ordinal stored as the bit so stateChanged can update that one
            // entry directly.
            for (MASTER_STATUS s : MASTER_STATUS.values()) {
                MonitoringFactory.MonitoringStructure ms = createGlobalMonitoringStructure(s.name(), "BOOL");

                if (ms != null) {
                    ms.putClientProperty(MONITORING_SCOPE_PROP, MONITORING_STATUS_PROP);
                    ms.putClientProperty(MONITORING_BIT_PROP, s.ordinal());
                    monitoringStructures.add(ms);
                }
            }
        }

        // Runs for every device, after the status variables, creating one structure per
        // SDO_ERROR_REPORTER constant with its own data type.
        for (SDO_ERROR_REPORTER s : SDO_ERROR_REPORTER.values()) {
            MonitoringFactory.MonitoringStructure ms = createGlobalMonitoringStructure(s.name(), s.getDataType());
            if (ms != null) {
                ms.putClientProperty(MONITORING_SCOPE_PROP, MONITORING_SDO_ERRROR_PROP);
                ms.putClientProperty(MONITORING_SDO_ERROR_INDEX_PROP, s.ordinal());
                monitoringStructures.add(ms);
            }
        }
    }

    /**
     * Unregisters each stored structure with this panel as the listener, the same pair that was
     * passed when it was created.
     */
    public void removeMonitoringVariables() {
        CommunicationSupportProvider communicationProvider = resource.getLookup().lookup(CommunicationSupportProvider.class);
        for (MonitoringFactory.MonitoringStructure ms : monitoringStructures) {
            communicationProvider.getMonitoringManager().removeMonitoringStructure(ms, this);
        }
    }

    /**
     * Returns null, rather than throwing, when the lookup lacks either the communication provider
     * or the varmap controller; callers check for null before tagging and storing the structure.
     */
    private MonitoringFactory.MonitoringStructure createGlobalMonitoringStructure(String tag, String dataType) {
        CommunicationSupportProvider communicationProvider = resource.getLookup().lookup(CommunicationSupportProvider.class);
        VarmapController varmapController = resource.getLookup().lookup(VarmapController.class);
        if (communicationProvider != null && varmapController != null) {
            // This panel is handed over as the listener, which is how stateChanged later receives
            // the values of the tag.
            return communicationProvider.getMonitoringManager().createGlobalMonitoringStructure(varmapController, tag, dataType, -1L, this);
        } else {
            return null;
        }
    }

    /**
     * Turns a toggle button into a plain status light: no border, fill or focus, DISABLED_ICON
     * while unselected and the given icon while selected.
     */
    private void configureButton(JToggleButton button, Icon icon) {
        button.setBorderPainted(false);
        button.setContentAreaFilled(false);
        button.setFocusPainted(false);
        button.setFocusable(false);
        button.setIcon(DISABLED_ICON);
        button.setSelectedIcon(icon);
        // Pressing and arming are ignored, so a mouse click neither changes the selection nor
        // fires an action; selection changes only when setBitStatus calls setSelected.
        button.setModel(new DefaultButtonModel() {
            @Override
            public void setPressed(boolean pressed) {
            }

            @Override
            public void setArmed(boolean armed) {
            }

            @Override
            public void setSelected(boolean selected) {
                super.setSelected(selected);
            }
        });
    }

    /**
     * Does nothing when the flag already has the requested value, so repeated identical readings
     * neither touch the button nor fire events; for example with status[5] false and value true it
     * stores true, selects jToggleButton6 and fires false to true.
     */
    private void updateStatus(int bit, boolean value) {
        boolean old = status[bit];
        if (old != value) {
            status[bit] = value;
            setBitStatus(bit, value);
            // Listeners receive the old and new boolean of one flag only; getStatus has to be
            // called to get the combined state.
            firePropertyChange(STATUS_MODIFIED_PROP, old, value);
        }
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Layout built by the form designer: jPanel1 holds seven rows of toggle button and label,
        // jPanel2 holds the SDO error fields, and both sit side by side in this panel.
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        jToggleButton1 = new JToggleButton();
        jToggleButton2 = new JToggleButton();
        jToggleButton3 = new JToggleButton();
        jToggleButton4 = new JToggleButton();
        jToggleButton5 = new JToggleButton();
        jToggleButton6 = new JToggleButton();
        jToggleButton7 = new JToggleButton();
        jPanel2 = new JPanel();
        jLabel8 = new JLabel();
        jTextField1 = new JTextField();
        jTextField2 = new JTextField();
        jLabel9 = new JLabel();
        jTextField3 = new JTextField();
        jLabel10 = new JLabel();
        jTextField4 = new JTextField();
        jTextField5 = new JTextField();
        jLabel11 = new JLabel();
        jTextField6 = new JTextField();
        jLabel12 = new JLabel();
        jTextField7 = new JTextField();
        jLabel13 = new JLabel();
        jTextField8 = new JTextField();
        jScrollPane1 = new JScrollPane();
        jTextArea1 = new JTextArea();

        // Titles, label texts and initial field texts all come from the class's resource bundle,
        // and Mnemonics reads a mnemonic marker from each label text.
        jPanel1.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(CanOpenMasterMonitoringPanel.class, "CanOpenMasterMonitoringPanel.jPanel1.border.title"))); // NOI18N

        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(CanOpenMasterMonitoringPanel.class, "CanOpenMasterMonitoringPanel.jLabel1.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(CanOpenMasterMonitoringPanel.class, "CanOpenMasterMonitoringPanel.jLabel2.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel3, NbBundle.getMessage(CanOpenMasterMonitoringPanel.class, "CanOpenMasterMonitoringPanel.jLabel3.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel4, NbBundle.getMessage(CanOpenMasterMonitoringPanel.class, "CanOpenMasterMonitoringPanel.jLabel4.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel5, NbBundle.getMessage(CanOpenMasterMonitoringPanel.class, "CanOpenMasterMonitoringPanel.jLabel5.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel6, NbBundle.getMessage(CanOpenMasterMonitoringPanel.class, "CanOpenMasterMonitoringPanel.jLabel6.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel7, NbBundle.getMessage(CanOpenMasterMonitoringPanel.class, "CanOpenMasterMonitoringPanel.jLabel7.text")); // NOI18N

        Mnemonics.setLocalizedText(jToggleButton1, NbBundle.getMessage(CanOpenMasterMonitoringPanel.class, "CanOpenMasterMonitoringPanel.jToggleButton1.text")); // NOI18N

        Mnemonics.setLocalizedText(jToggleButton2, NbBundle.getMessage(CanOpenMasterMonitoringPanel.class, "CanOpenMasterMonitoringPanel.jToggleButton2.text")); // NOI18N

        Mnemonics.setLocalizedText(jToggleButton3, NbBundle.getMessage(CanOpenMasterMonitoringPanel.class, "CanOpenMasterMonitoringPanel.jToggleButton3.text")); // NOI18N

        Mnemonics.setLocalizedText(jToggleButton4, NbBundle.getMessage(CanOpenMasterMonitoringPanel.class, "CanOpenMasterMonitoringPanel.jToggleButton4.text")); // NOI18N

        Mnemonics.setLocalizedText(jToggleButton5, NbBundle.getMessage(CanOpenMasterMonitoringPanel.class, "CanOpenMasterMonitoringPanel.jToggleButton5.text")); // NOI18N

        Mnemonics.setLocalizedText(jToggleButton6, NbBundle.getMessage(CanOpenMasterMonitoringPanel.class, "CanOpenMasterMonitoringPanel.jToggleButton6.text")); // NOI18N

        Mnemonics.setLocalizedText(jToggleButton7, NbBundle.getMessage(CanOpenMasterMonitoringPanel.class, "CanOpenMasterMonitoringPanel.jToggleButton7.text")); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Each row is a button followed by its label, with all rows left-aligned in one column.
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
                .addContainerGap(144, Short.MAX_VALUE))
        );
        // Rows are stacked top to bottom in button order, each row aligning the label and button
        // on their text baseline.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jToggleButton1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(jToggleButton2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(jToggleButton3))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(jToggleButton4))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(jToggleButton5))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel6)
                    .addComponent(jToggleButton6))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel7)
                    .addComponent(jToggleButton7))
                .addContainerGap(10, Short.MAX_VALUE))
        );

        // Titled box for the last SDO error report, filled by updateSdoErrorPanel.
        jPanel2.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(CanOpenMasterMonitoringPanel.class, "CanOpenMasterMonitoringPanel.jPanel2.border.title"))); // NOI18N

        Mnemonics.setLocalizedText(jLabel8, NbBundle.getMessage(CanOpenMasterMonitoringPanel.class, "CanOpenMasterMonitoringPanel.jLabel8.text")); // NOI18N

        // All eight fields are read-only and start with their bundle text; updateSdoErrorPanel
        // overwrites them and lastSdoErrorClean blanks them.
        jTextField1.setEditable(false);
        jTextField1.setText(NbBundle.getMessage(CanOpenMasterMonitoringPanel.class, "CanOpenMasterMonitoringPanel.jTextField1.text")); // NOI18N

        jTextField2.setEditable(false);
        jTextField2.setText(NbBundle.getMessage(CanOpenMasterMonitoringPanel.class, "CanOpenMasterMonitoringPanel.jTextField2.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel9, NbBundle.getMessage(CanOpenMasterMonitoringPanel.class, "CanOpenMasterMonitoringPanel.jLabel9.text")); // NOI18N

        jTextField3.setEditable(false);
        jTextField3.setText(NbBundle.getMessage(CanOpenMasterMonitoringPanel.class, "CanOpenMasterMonitoringPanel.jTextField3.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel10, NbBundle.getMessage(CanOpenMasterMonitoringPanel.class, "CanOpenMasterMonitoringPanel.jLabel10.text")); // NOI18N

        jTextField4.setEditable(false);
        jTextField4.setText(NbBundle.getMessage(CanOpenMasterMonitoringPanel.class, "CanOpenMasterMonitoringPanel.jTextField4.text")); // NOI18N

        jTextField5.setEditable(false);
        jTextField5.setText(NbBundle.getMessage(CanOpenMasterMonitoringPanel.class, "CanOpenMasterMonitoringPanel.jTextField5.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel11, NbBundle.getMessage(CanOpenMasterMonitoringPanel.class, "CanOpenMasterMonitoringPanel.jLabel11.text")); // NOI18N

        jTextField6.setEditable(false);
        jTextField6.setText(NbBundle.getMessage(CanOpenMasterMonitoringPanel.class, "CanOpenMasterMonitoringPanel.jTextField6.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel12, NbBundle.getMessage(CanOpenMasterMonitoringPanel.class, "CanOpenMasterMonitoringPanel.jLabel12.text")); // NOI18N

        jTextField7.setEditable(false);
        jTextField7.setText(NbBundle.getMessage(CanOpenMasterMonitoringPanel.class, "CanOpenMasterMonitoringPanel.jTextField7.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel13, NbBundle.getMessage(CanOpenMasterMonitoringPanel.class, "CanOpenMasterMonitoringPanel.jLabel13.text")); // NOI18N

        jTextField8.setEditable(false);
        jTextField8.setText(NbBundle.getMessage(CanOpenMasterMonitoringPanel.class, "CanOpenMasterMonitoringPanel.jTextField8.text")); // NOI18N

        // Holds the error description that getErrorCodeName finds for the error code, inside a
        // scroll pane.
        jTextArea1.setEditable(false);
        jTextArea1.setColumns(20);
        jTextArea1.setRows(5);
        jScrollPane1.setViewportView(jTextArea1);

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // jTextField2 and jTextField5 span the full width without labels, while the other fields
        // sit to the right of jLabel8 to jLabel13.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1)
                    .addComponent(jTextField5)
                    .addComponent(jTextField2)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel10)
                            .addComponent(jLabel9))
                        .addGap(18, 18, 18)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jTextField4)
                            .addComponent(jTextField3)))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jLabel8)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 35, Short.MAX_VALUE)
                        .addComponent(jTextField1, GroupLayout.PREFERRED_SIZE, 327, GroupLayout.PREFERRED_SIZE))
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel11)
                            .addComponent(jLabel12)
                            .addComponent(jLabel13))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(jTextField8, GroupLayout.DEFAULT_SIZE, 327, Short.MAX_VALUE)
                            .addComponent(jTextField7)
                            .addComponent(jTextField6))))
                .addContainerGap())
        );
        // Field order from top to bottom is node id, slave name, index, sub-index, parameter name,
        // access, value, error code and then the description area, which takes any extra height.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel8)
                    .addComponent(jTextField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jTextField2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel9)
                    .addComponent(jTextField3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel10)
                    .addComponent(jTextField4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jTextField5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel11)
                    .addComponent(jTextField6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel12)
                    .addComponent(jTextField7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel13)
                    .addComponent(jTextField8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 127, Short.MAX_VALUE)
                .addContainerGap())
        );

        // jPanel1 and jPanel2 are placed next to each other at their preferred sizes, both aligned
        // to the top.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(25, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(29, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Called by the monitoring manager for every structure this panel registered; events from any
     * other kind of source are ignored.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        if (e.getSource() instanceof MonitoringFactory.MonitoringStructure) {
            MonitoringFactory.MonitoringStructure ms = (MonitoringFactory.MonitoringStructure) e.getSource();
            // Every structure created by initMonitoringVariables has this property set, so it is
            // expected to be present on every callback.
            String scope = (String) ms.getClientProperty(MONITORING_SCOPE_PROP);
            if (scope.equals(MONITORING_STATUS_PROP)) {

                // For status variables this is either a MASTER_STATUS ordinal or
                // FLAG_NEW_MONITORING.
                int bit = (int) ms.getClientProperty(MONITORING_BIT_PROP);
                // The data is only used while getStatus on the structure returns true; otherwise
                // the callback leaves the panel unchanged.
                if (ms.getStatus()) {
                    if (bit == FLAG_NEW_MONITORING) {
                        newMonitoringMaster(ms);
                    } else {
                        // A flag is set only when the data is exactly 1; 0 or any other value
                        // clears it.
                        updateStatus(bit, ms.getData() == 1);
                    }
                }
            }
            // A separate test rather than an else, but the two scope values differ, so at most one
            // branch runs.
            if (scope.equals(MONITORING_SDO_ERRROR_PROP)) {
                int index = (int) ms.getClientProperty(MONITORING_SDO_ERROR_INDEX_PROP);
                if (ms.getStatus()) {
                    // Stores one field and then redraws the whole panel at once, so the panel can
                    // show a mix of the previous and the new report until all fields have arrived.
                    updateSdoErrorReporter(index, ms.getData());
                    updateSdoErrorPanel();
                }
            }
        }
    }

    /**
     * Unpacks the single status WORD into all seven flags, one updateStatus call per MASTER_STATUS
     * constant in ordinal order.
     */
    private void newMonitoringMaster(MonitoringFactory.MonitoringStructure ms) {

        // The returned array is indexed at positions up to 15 by getBitPostion; if demux sets
        // entries 3 and 13, CO_STS_MASTER_INIT_FINISHED and CO_STS_MASTER_BUS_OFF become true,
        // buttons 1 and 6 are selected and getStatus gives ERROR.
        boolean result[] = CanOpenUtil.demux((int) ms.getData(), SIZE_WORD);
        for (MASTER_STATUS s : MASTER_STATUS.values()) {
            updateStatus(s.ordinal(), result[s.getBitPostion()]);
        }
    }

    /**
     * Maps a status index from 0 to 6 onto jToggleButton1 to jToggleButton7; any other index
     * leaves all buttons as they are.
     */
    private void setBitStatus(int bit, boolean value) {
        switch (bit) {
            case 0:
                jToggleButton1.setSelected(value);
                break;
            case 1:
                jToggleButton2.setSelected(value);
                break;
            case 2:
                jToggleButton3.setSelected(value);
                break;
            case 3:
                jToggleButton4.setSelected(value);
                break;
            case 4:
                jToggleButton5.setSelected(value);
                break;
            case 5:
                jToggleButton6.setSelected(value);
                break;
            case 6:
                jToggleButton7.setSelected(value);
                break;
        }
    }

    /**
     * Blanks every field and the description but leaves the visibility of the value row as the
     * last redraw set it.
     */
    private void lastSdoErrorClean() {
        jTextField1.setText("");
        jTextField2.setText("");
        jTextField3.setText("");
        jTextField4.setText("");
        jTextField5.setText("");
        jTextField6.setText("");
        jTextField7.setText("");
        jTextField8.setText("");
        jTextArea1.setText("");
    }

    /**
     * Indexes 0 to 5 and 6 to 11 write the same six fields in the same order, so whichever group's
     * value came last is what the panel shows; an index outside both ranges changes nothing.
     */
    private void updateSdoErrorReporter(int index, long value) {
        switch (index) {
            case 0:
                // The long value is narrowed to its low 32 bits, which holds a DWORD whole;
                // 0xFFFFFFFF becomes -1 and is still printed as 0xFFFFFFFF by the %08X formats.
                lastSdoErrorNodeId = (int) value;
                break;
            case 1:
                lastSdoErrorObjectIndex = (int) value;
                break;
            case 2:
                lastSdoErrorObjectSubIndex = (int) value;
                break;
            case 3:
                lastSdoErrorObjectAccess = (int) value;
                break;
            case 4:
                lastSdoErrorObjectValue = (int) value;
                break;
            case 5:
                lastSdoErrorCode = (int) value;
                break;
            case 6:
                lastSdoErrorNodeId = (int) value;
                break;
            case 7:
                lastSdoErrorObjectIndex = (int) value;
                break;
            case 8:
                lastSdoErrorObjectSubIndex = (int) value;
                break;
            case 9:
                lastSdoErrorObjectAccess = (int) value;
                break;
            case 10:
                lastSdoErrorObjectValue = (int) value;
                break;
            case 11:
                lastSdoErrorCode = (int) value;
                break;
        }
    }

    /**
     * Rebuilds the whole panel from the last-error fields each time, so it does not depend on
     * which field changed.
     */
    private void updateSdoErrorPanel() {
        // Node id 0 means no error to show, and no lookups are done for it.
        if (lastSdoErrorNodeId == 0) {
            lastSdoErrorClean();
            return;
        }

        // A node id that is no slave of this master, or an index and sub-index that name none of
        // its objects (while a report's fields arrive one at a time, or for an object its EDS
        // lacks), is shown with the slave's or the parameter's name left blank.
        SlaveNode slave = master.getSlaveByAddress(lastSdoErrorNodeId);
        BasicEdsObject obj = null;
        try {
            obj = slave == null ? null : slave.getObjectDictionary().getObject(lastSdoErrorObjectIndex, lastSdoErrorObjectSubIndex);
        } catch (IllegalArgumentException ex) {
            // a sub-index other than 0 on an object without sub-objects names no object
        }

        jTextField1.setText(String.valueOf(lastSdoErrorNodeId));
        jTextField2.setText(slave == null ? "" : slave.getName());
        // Index printed as four hex digits and sub-index as two, for example 4096 as 0x1000 and 1
        // as 0x01.
        jTextField3.setText(String.format("0x%04X", lastSdoErrorObjectIndex));
        jTextField4.setText(String.format("0x%02X", lastSdoErrorObjectSubIndex));
        jTextField5.setText(obj == null ? "" : obj.getParameterName());
        // Only access code 1 is shown as a read; every other code is shown as a write.
        if (lastSdoErrorObjectAccess == 1) {
            jTextField6.setText(NbBundle.getMessage(CanOpenMasterMonitoringPanel.class, "LBL_SDO_ACCESS_READ"));
        } else {
            jTextField6.setText(NbBundle.getMessage(CanOpenMasterMonitoringPanel.class, "LBL_SDO_ACCESS_WRITE"));
        }
        // Value and error code both print as eight hex digits, for example 255 as 0x000000FF.
        jTextField7.setText(String.format("0x%08X", lastSdoErrorObjectValue));
        jTextField8.setText(String.format("0x%08X", lastSdoErrorCode));
        jTextArea1.setText(getErrorCodeName(lastSdoErrorCode));

        //A operação foi uma leitura, não havendo necessidade de exibir o jTextField e jLabel relacionado ao VALUE.
        jLabel12.setVisible(lastSdoErrorObjectAccess != 1);
        jTextField7.setVisible(lastSdoErrorObjectAccess != 1);
    }

    /**
     * Obtém o nome da descrição do tipo de SDO Code Error.
     *
     * @param errorCode código com a descrição do erro.
     * @return String com o nome da descrição do SDO Error.
     */
    private String getErrorCodeName(long errorCode) {
        // The key is the code as eight upper-case hex digits, for example 26 gives
        // SDO_ERROR_0000001A.
        String key = "SDO_ERROR_" + String.format("%08X", errorCode);
        try {
            // A code with no bundle entry throws MissingResourceException, which is turned into an
            // empty description instead of leaving the previous text in the area.
            return NbBundle.getMessage(this.getClass(), key, "");
        } catch (MissingResourceException ex) {
            return "";
        }
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JTextArea jTextArea1;
    /**
     * jTextField1 to jTextField8 show, in order, node id, slave name, object index, sub-index,
     * parameter name, access, value and error code.
     */
    private JTextField jTextField1;
    private JTextField jTextField2;
    private JTextField jTextField3;
    private JTextField jTextField4;
    private JTextField jTextField5;
    private JTextField jTextField6;
    private JTextField jTextField7;
    private JTextField jTextField8;
    /**
     * jToggleButton1 to jToggleButton7 show the status flags with ordinals 0 to 6, selected while
     * the flag is true.
     */
    private JToggleButton jToggleButton1;
    private JToggleButton jToggleButton2;
    private JToggleButton jToggleButton3;
    private JToggleButton jToggleButton4;
    private JToggleButton jToggleButton5;
    private JToggleButton jToggleButton6;
    private JToggleButton jToggleButton7;
    // End of variables declaration//GEN-END:variables
}
