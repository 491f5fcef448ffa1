/*
 * Builds a two-tab Swing form for MQTT connection settings and tells listeners, through a "valid
 * data" property change, whether the entered values pass validation. Callers load and read values
 * through the setter and getter pairs, which write straight to and read straight from the Swing
 * components. Text edits in most fields, protocol radio clicks and setDone all lead to fireEvent.
 * fireEvent reruns isDone, which checks fields in a fixed order and writes the first failure into
 * the message label under the tabs. Per-field document filters cap text lengths while typing. When
 * the secure protocol is chosen, a certificate file can be read into a disabled text area.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.mqtt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.PlainDocument;

import org.openide.awt.Mnemonics;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

/**
 * One panel instance is both the ActionListener for the password toggle, protocol radios and
 * certificate buttons and the DocumentListener for the listened text fields, so both kinds of
 * event end in the same validation path.
 */
public class MqttServicePanel extends javax.swing.JPanel implements ActionListener, DocumentListener {

    // Default Ports
    private static final String STD_MQTT_PORT = "1883";
    /**
     * Port strings written into the broker port field when the user clicks the MQTT or MQTTS radio
     * button; setMqtts does not write them because it raises no action event.
     */
    private static final String STD_MQTTS_PORT = "8883";

    /**
     * Inclusive bounds for the publication interval: isDone accepts 5 and 900, rejects 4 or 901,
     * and passes both numbers into its error message.
     */
    private final static int MIN_PUB_INTERVAL = 5;
    private final static int MAX_PUB_INTERVAL = 900;

    // Limits
    private final static int MIN_TCP_PORT = 1;
    /**
     * Inclusive range for the broker port field, so 0 and 65536 both fail isDone.
     */
    private final static int MAX_TCP_PORT = 65535;
    /**
     * Inclusive keep-alive bounds, checked last in isDone and also shown in its error text.
     */
    private final static int MIN_KEEP_ALIVE = 5;
    private final static int MAX_KEEP_ALIVE = 900;

    /**
     * Result of the most recent isDone run; fireEvent compares the old value with the new one to
     * decide whether listeners hear about the change.
     */
    private boolean done;

    /**
     * Creates new form MqttServicePanel
     */
    public MqttServicePanel() {
        // Builds the components, then gives the chooser its certificate filter and the certificate
        // area its disabled look. Next it caps text lengths with LengthDocumentFilter: broker URL
        // 128, client ID 25, user name and the three topic fields 63, password 64, DNS 31. Finally
        // it wires listeners and sets the button states. Filters and listeners are attached after
        // initComponents, so the bundle texts placed there neither trigger validation nor face the
        // caps.
        super();
        initComponents();
        jFileChooserCertificate.setFileFilter(new MqttCertificateFilter());
        // The certificate area is disabled so its text comes from the import and remove buttons or
        // setCertificate rather than typing; the light gray background marks it as not editable.
        jTextAreaCertificate.setEnabled(false);
        jTextAreaCertificate.setBackground(new Color(242, 242, 242));

        ((PlainDocument) jTextFieldMqttBrokerUrl.getDocument()).
                setDocumentFilter(new LengthDocumentFilter(128));
        ((PlainDocument) jTextFieldClientID.getDocument()).
                setDocumentFilter(new LengthDocumentFilter(25));
        ((PlainDocument) jTextFieldUserName.getDocument()).
                setDocumentFilter(new LengthDocumentFilter(63));
        ((PlainDocument) jPasswordField.getDocument()).setDocumentFilter(new LengthDocumentFilter(64));
        ((PlainDocument) jTextFieldPublishTopic.getDocument()).
                setDocumentFilter(new LengthDocumentFilter(63));
        ((PlainDocument) jTextFieldResponseTopic.getDocument()).
                setDocumentFilter(new LengthDocumentFilter(63));
        ((PlainDocument) jTextFieldSubscriberTopic.getDocument()).
                setDocumentFilter(new LengthDocumentFilter(63));
        ((PlainDocument) jTextFieldDns.getDocument()).
                setDocumentFilter(new LengthDocumentFilter(31));

        // Each insert or removal in these documents reruns validation through fireEvent. The
        // password and subscriber topic are not checked by isDone and are not registered here.
        jTextFieldMqttBrokerUrl.getDocument().addDocumentListener(this);
        jTextFieldClientID.getDocument().addDocumentListener(this);
        jTextFieldBrokerPort.getDocument().addDocumentListener(this);
        jTextFieldDns.getDocument().addDocumentListener(this);
        jTextFieldKeepAlive.getDocument().addDocumentListener(this);
        jTextFieldMqttBrokerUrl.getDocument().addDocumentListener(this);
        jTextFieldPublicationInterval.getDocument().addDocumentListener(this);
        jTextFieldPublishTopic.getDocument().addDocumentListener(this);
        jTextFieldResponseTopic.getDocument().addDocumentListener(this);
        jTextFieldUserName.getDocument().addDocumentListener(this);
        jTextAreaCertificate.getDocument().addDocumentListener(this);

        // These clicks go to actionPerformed below, which dispatches on the event source; the
        // toggle and the MQTTS radio also carry the empty handlers added in initComponents.
        jToggleShowPassword.addActionListener(this);
        jRadioButtonMqtt.addActionListener(this);
        jRadioButtonMqtts.addActionListener(this);
        jButtonImportCertificate.addActionListener(this);
        jButtonRemoveCertificate.addActionListener(this);

        // Sets the import and remove buttons from the starting state: MQTT is preselected and the
        // certificate area is empty, so both buttons start disabled.
        updateComponentsStatus();
    }

    /**
     * The argument is stored, but fireEvent at once replaces done with the result of isDone, so
     * listeners receive the validation outcome, not the passed value. The forced event always
     * reaches listeners because its old and new values differ.
     */
    public void setDone(boolean done) {
        this.done = done;
        fireEvent(true);
    }

    /**
     * Index 0 is the basic tab, since it was added first in initComponents.
     */
    public void selectBasicTab() {
        jTabbedPaneMqtt.setSelectedIndex(0);
    }

    /**
     * setText replaces the document content through LengthDocumentFilter, so a value longer than
     * 128 characters is rejected whole and the previous text stays; an accepted value triggers the
     * document listener and thus revalidation.
     */
    public void setBrokerUrl(String value) {
        jTextFieldMqttBrokerUrl.setText(value);
    }

    public String getBrokerUrl() {
        return jTextFieldMqttBrokerUrl.getText();
    }

    /**
     * Same route as setBrokerUrl with a 25-character cap; a longer ID leaves the field unchanged.
     */
    public void setClientID(String value) {
        jTextFieldClientID.setText(value);
    }

    public String getClientID() {
        return jTextFieldClientID.getText();
    }

    /**
     * Capped at 63 characters by the field's filter; a longer name is rejected whole.
     */
    public void setUserName(String value) {
        jTextFieldUserName.setText(value);
    }

    public String getUserName() {
        return jTextFieldUserName.getText();
    }

    /**
     * Capped at 64 characters; the password document has no listener, so setting it does not
     * revalidate.
     */
    public void setPassword(String value) {
        jPasswordField.setText(value);
    }

    /**
     * JPasswordField returns a fresh character array, which the caller can clear after use.
     */
    public char[] getPassword() {
        return jPasswordField.getPassword();
    }

    /**
     * The parameter is inverted into the show-password toggle. Passing true deselects it and sets
     * the bullet echo character; passing false selects it and sets echo character 0, which
     * displays the text plainly. This mirrors the toggle branch of actionPerformed.
     */
    public void setObfuscatePassword(boolean selected) {
        jToggleShowPassword.setSelected(!selected);
        jPasswordField.setEchoChar(jToggleShowPassword.isSelected() ? 0 : '\u25CF');
    }

    /**
     * No length filter applies here; the value is later parsed by isValidIntValue and must fall
     * within 5 to 900.
     */
    public void setPublicationInterval(String value) {
        jTextFieldPublicationInterval.setText(value);
    }

    public String getPublicationInterval() {
        return jTextFieldPublicationInterval.getText();
    }

    /**
     * setSelected raises no action event, so unlike a user click this neither changes the broker
     * port nor refreshes the import button; the button states catch up only when
     * updateComponentsStatus runs.
     */
    public void setMqtts(boolean enable) {
        jRadioButtonMqtt.setSelected(!enable);
        jRadioButtonMqtts.setSelected(enable);
    }

    public boolean isMqtts() {
        return jRadioButtonMqtts.isSelected();
    }

    /**
     * The disabled area still accepts text set in code; the change revalidates through the
     * document listener, but the remove button state changes only when updateComponentsStatus
     * runs.
     */
    public void setCertificate(String value) {
        jTextAreaCertificate.setText(value);
    }

    public String getCertificate() {
        return jTextAreaCertificate.getText();
    }

    public void setPublishTopic(String value) {
        jTextFieldPublishTopic.setText(value);
    }

    public String getPublishTopic() {
        return jTextFieldPublishTopic.getText();
    }

    /**
     * Both buttons share allowSubscriberGroup, which starts with neither selected, so
     * isAllowSubscription reports false until this call or a click sets it.
     */
    public void setAllowSubscription(boolean enable) {
        jRadioButtonSubTrue.setSelected(enable);
        jRadioButtonSubFalse.setSelected(!enable);
    }

    public boolean isAllowSubscription() {
        return jRadioButtonSubTrue.isSelected();
    }

    /**
     * Capped at 63 characters by its filter and not checked by isDone.
     */
    public void setSubscriberTopic(String value) {
        jTextFieldSubscriberTopic.setText(value);
    }

    public String getSubscriberTopic() {
        return jTextFieldSubscriberTopic.getText();
    }

    public void setResponseTopic(String value) {
        jTextFieldResponseTopic.setText(value);
    }

    public String getResponseTopic() {
        return jTextFieldResponseTopic.getText();
    }

    /**
     * The port field has no length filter; isDone accepts only decoded integers from 1 to 65535.
     */
    public void setBrokerPort(String value) {
        jTextFieldBrokerPort.setText(value);

    }

    public String getBrokerPort() {
        return jTextFieldBrokerPort.getText();
    }

    /**
     * Capped at 31 characters and listened to, but not validated by isDone.
     */
    public void setDnsServer(String value) {
        jTextFieldDns.setText(value);
    }

    public String getDnsServer() {
        return jTextFieldDns.getText();
    }

    /**
     * Parsed later with Integer.decode, so "0x3C" counts as 60 and passes the 5 to 900 range.
     */
    public void setKeepAlive(String value) {
        jTextFieldKeepAlive.setText(value);
    }

    public String getKeepAlive() {
        return jTextFieldKeepAlive.getText();
    }

    /**
     * Returns the selected model string "0", "1" or "2", or null when nothing is selected.
     */
    public String getQoSSelected() {
        return (String) jComboBoxQoS.getSelectedItem();
    }

    /**
     * The index addresses the three-entry model, so 0 to 2 select that QoS text and -1 clears the
     * selection; other values make JComboBox throw IllegalArgumentException.
     */
    public void setQoSListSelected(int value) {
        jComboBoxQoS.setSelectedIndex(value);

    }

    /**
     * Like the subscription pair, cleanSessionGroup starts with neither button selected, so
     * isCleanSession is false until this call or a click sets it.
     */
    public void setCleanSession(boolean enable) {
        jRadioButtonCleanTrue.setSelected(enable);
        jRadioButtonCleanFalse.setSelected(!enable);
    }

    public boolean isCleanSession() {
        return jRadioButtonCleanTrue.isSelected();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Each ButtonGroup makes its two radio buttons mutually exclusive.
        securityGroup = new ButtonGroup();
        allowSubscriberGroup = new ButtonGroup();
        cleanSessionGroup = new ButtonGroup();
        // A single chooser instance is kept, so each import reopens in the directory used the time
        // before.
        jFileChooserCertificate = new JFileChooser();
        jTabbedPaneMqtt = new JTabbedPane();
        jPanelBasic = new JPanel();
        jTextFieldMqttBrokerUrl = new JTextField();
        jLabelMqttBrokerUrl = new JLabel();
        jScrollPane = new JScrollPane();
        jTextAreaCertificate = new JTextArea();
        jLabelUserName = new JLabel();
        jTextFieldUserName = new JTextField();
        jLabelPassword = new JLabel();
        jLabelSecurity = new JLabel();
        jLabelPublicationInterval = new JLabel();
        jTextFieldPublicationInterval = new JTextField();
        jLabelClientID = new JLabel();
        jTextFieldClientID = new JTextField();
        jPasswordField = new JPasswordField();
        jRadioButtonMqtt = new JRadioButton();
        jRadioButtonMqtts = new JRadioButton();
        jToggleShowPassword = new JToggleButton();
        jButtonImportCertificate = new JButton();
        jLabelCertificate = new JLabel();
        jButtonRemoveCertificate = new JButton();
        jLabelPublishTopic = new JLabel();
        jTextFieldPublishTopic = new JTextField();
        jPanelAdvanced = new JPanel();
        jLabelAllowSubscription = new JLabel();
        jRadioButtonSubTrue = new JRadioButton();
        jRadioButtonSubFalse = new JRadioButton();
        jLabelSubscriberTopic = new JLabel();
        jTextFieldSubscriberTopic = new JTextField();
        jLabelResponseTopic = new JLabel();
        jTextFieldResponseTopic = new JTextField();
        jLabelBrokerPort = new JLabel();
        jTextFieldBrokerPort = new JTextField();
        jLabelDns = new JLabel();
        jTextFieldDns = new JTextField();
        jLabelKeepAlive = new JLabel();
        jTextFieldKeepAlive = new JTextField();
        jLabelQoS = new JLabel();
        jComboBoxQoS = new JComboBox<>();
        jRadioButtonCleanTrue = new JRadioButton();
        jRadioButtonCleanFalse = new JRadioButton();
        jLabelCleanSession = new JLabel();
        jLabel10 = new JLabel();

        // Minimum and preferred size are equal, so layouts that honor minimum size will not shrink
        // the panel below 450 by 435.
        setMinimumSize(new Dimension(450, 435));
        setPreferredSize(new Dimension(450, 435));

        // Initial field texts come from the resource bundle; these setText calls run before any
        // listener or filter is attached, so they neither trigger validation nor face the length
        // caps.
        jTextFieldMqttBrokerUrl.setText(NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jTextFieldMqttBrokerUrl.text")); // NOI18N
        jTextFieldMqttBrokerUrl.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jTextFieldMqttBrokerUrlActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(jLabelMqttBrokerUrl, NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jLabelMqttBrokerUrl.text")); // NOI18N

        // Five rows and twenty columns set only the preferred viewport size; longer certificates
        // scroll inside jScrollPane.
        jTextAreaCertificate.setColumns(20);
        jTextAreaCertificate.setRows(5);
        jScrollPane.setViewportView(jTextAreaCertificate);

        Mnemonics.setLocalizedText(jLabelUserName, NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jLabelUserName.text")); // NOI18N

        jTextFieldUserName.setText(NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jTextFieldUserName.text")); // NOI18N
        jTextFieldUserName.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jTextFieldUserNameActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(jLabelPassword, NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jLabelPassword.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabelSecurity, NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jLabelSecurity.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabelPublicationInterval, NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jLabelPublicationInterval.text")); // NOI18N

        jTextFieldPublicationInterval.setText(NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jTextFieldPublicationInterval.text")); // NOI18N
        jTextFieldPublicationInterval.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jTextFieldPublicationIntervalActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(jLabelClientID, NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jLabelClientID.text")); // NOI18N

        jTextFieldClientID.setText(NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jTextFieldClientID.text")); // NOI18N
        jTextFieldClientID.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jTextFieldClientIDActionPerformed(evt);
            }
        });

        jPasswordField.setText(NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jPasswordField.text")); // NOI18N
        jPasswordField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jPasswordFieldActionPerformed(evt);
            }
        });

        // MQTT is selected at start, which is why the constructor's updateComponentsStatus call
        // leaves the import button disabled.
        securityGroup.add(jRadioButtonMqtt);
        jRadioButtonMqtt.setSelected(true);
        Mnemonics.setLocalizedText(jRadioButtonMqtt, NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jRadioButtonMqtt.text")); // NOI18N

        securityGroup.add(jRadioButtonMqtts);
        Mnemonics.setLocalizedText(jRadioButtonMqtts, NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jRadioButtonMqtts.text")); // NOI18N
        jRadioButtonMqtts.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButtonMqttsActionPerformed(evt);
            }
        });

        // The icon is looked up by an absolute classpath path under the module's resources
        // package.
        jToggleShowPassword.setIcon(new ImageIcon(getClass().getResource("/net/pelmevia/wps/xmlmodbustcpfilesupport/resources/password_display.png"))); // NOI18N
        Mnemonics.setLocalizedText(jToggleShowPassword, NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jToggleShowPassword.text")); // NOI18N
        jToggleShowPassword.setToolTipText(NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jToggleShowPassword.toolTipText")); // NOI18N
        jToggleShowPassword.setBorderPainted(false);
        jToggleShowPassword.setIconTextGap(1);
        // Fixed 22-pixel square so the icon-only toggle sits beside the password field without
        // changing the row height.
        jToggleShowPassword.setMaximumSize(new Dimension(22, 22));
        jToggleShowPassword.setMinimumSize(new Dimension(22, 22));
        jToggleShowPassword.setPreferredSize(new Dimension(22, 22));
        jToggleShowPassword.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jToggleShowPasswordActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(jButtonImportCertificate, NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jButtonImportCertificate.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabelCertificate, NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jLabelCertificate.text")); // NOI18N

        Mnemonics.setLocalizedText(jButtonRemoveCertificate, NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jButtonRemoveCertificate.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabelPublishTopic, NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jLabelPublishTopic.text")); // NOI18N

        jTextFieldPublishTopic.setText(NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jTextFieldPublishTopic.text")); // NOI18N
        jTextFieldPublishTopic.setMinimumSize(new Dimension(10, 22));
        jTextFieldPublishTopic.setPreferredSize(new Dimension(10, 22));
        jTextFieldPublishTopic.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jTextFieldPublishTopicActionPerformed(evt);
            }
        });

        // Basic tab: a label column of about 140 pixels beside stretching fields. Rows run broker
        // URL, client ID, user name, password, interval, publish topic, security radios,
        // certificate buttons, and finally the certificate area, which takes the spare height.
        GroupLayout jPanelBasicLayout = new GroupLayout(jPanelBasic);
        jPanelBasic.setLayout(jPanelBasicLayout);
        jPanelBasicLayout.setHorizontalGroup(
            jPanelBasicLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelBasicLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelBasicLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelBasicLayout.createSequentialGroup()
                        .addGroup(jPanelBasicLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(jLabelClientID, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabelUserName, GroupLayout.DEFAULT_SIZE, 140, Short.MAX_VALUE))
                        .addGap(6, 6, 6)
                        .addGroup(jPanelBasicLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jTextFieldUserName)
                            .addComponent(jTextFieldClientID)))
                    .addGroup(jPanelBasicLayout.createSequentialGroup()
                        .addComponent(jLabelPublicationInterval, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextFieldPublicationInterval))
                    .addComponent(jScrollPane)
                    .addGroup(jPanelBasicLayout.createSequentialGroup()
                        .addGroup(jPanelBasicLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                            .addComponent(jLabelMqttBrokerUrl, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabelPassword, GroupLayout.DEFAULT_SIZE, 140, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanelBasicLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPanelBasicLayout.createSequentialGroup()
                                .addComponent(jPasswordField)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jToggleShowPassword, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .addComponent(jTextFieldMqttBrokerUrl)))
                    .addGroup(jPanelBasicLayout.createSequentialGroup()
                        .addGroup(jPanelBasicLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(jLabelPublishTopic, GroupLayout.DEFAULT_SIZE, 140, Short.MAX_VALUE)
                            .addComponent(jLabelSecurity, GroupLayout.PREFERRED_SIZE, 57, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabelCertificate, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanelBasicLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPanelBasicLayout.createSequentialGroup()
                                .addComponent(jButtonImportCertificate, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jButtonRemoveCertificate, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE))
                            .addGroup(jPanelBasicLayout.createSequentialGroup()
                                .addComponent(jRadioButtonMqtt)
                                .addGap(18, 18, 18)
                                .addComponent(jRadioButtonMqtts)
                                .addGap(0, 35, Short.MAX_VALUE))
                            .addComponent(jTextFieldPublishTopic, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addContainerGap())
        );

        jPanelBasicLayout.setVerticalGroup(
            jPanelBasicLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelBasicLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelBasicLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelMqttBrokerUrl)
                    .addComponent(jTextFieldMqttBrokerUrl, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelBasicLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jTextFieldClientID, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelClientID))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelBasicLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jTextFieldUserName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelUserName))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelBasicLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelBasicLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabelPassword)
                        .addComponent(jPasswordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jToggleShowPassword, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelBasicLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jTextFieldPublicationInterval, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelPublicationInterval))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelBasicLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jTextFieldPublishTopic, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelPublishTopic))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelBasicLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jRadioButtonMqtts)
                    .addComponent(jRadioButtonMqtt)
                    .addComponent(jLabelSecurity))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelBasicLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonImportCertificate)
                    .addComponent(jLabelCertificate)
                    .addComponent(jButtonRemoveCertificate))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane, GroupLayout.DEFAULT_SIZE, 134, Short.MAX_VALUE)
                .addGap(6, 6, 6))
        );

        // Added first, so this is tab index 0, the one selectBasicTab selects.
        jTabbedPaneMqtt.addTab(NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jPanelBasic.TabConstraints.tabTitle"), jPanelBasic); // NOI18N

        Mnemonics.setLocalizedText(jLabelAllowSubscription, NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jLabelAllowSubscription.text")); // NOI18N

        // No button of this group is preselected.
        allowSubscriberGroup.add(jRadioButtonSubTrue);
        Mnemonics.setLocalizedText(jRadioButtonSubTrue, NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jRadioButtonSubTrue.text")); // NOI18N
        jRadioButtonSubTrue.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButtonSubTrueActionPerformed(evt);
            }
        });

        allowSubscriberGroup.add(jRadioButtonSubFalse);
        Mnemonics.setLocalizedText(jRadioButtonSubFalse, NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jRadioButtonSubFalse.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabelSubscriberTopic, NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jLabelSubscriberTopic.text")); // NOI18N

        jTextFieldSubscriberTopic.setText(NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jTextFieldSubscriberTopic.text")); // NOI18N
        jTextFieldSubscriberTopic.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jTextFieldSubscriberTopicActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(jLabelResponseTopic, NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jLabelResponseTopic.text")); // NOI18N

        jTextFieldResponseTopic.setText(NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jTextFieldResponseTopic.text")); // NOI18N
        jTextFieldResponseTopic.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jTextFieldResponseTopicActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(jLabelBrokerPort, NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jLabelBrokerPort.text")); // NOI18N

        jTextFieldBrokerPort.setText(NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jTextFieldBrokerPort.text")); // NOI18N
        jTextFieldBrokerPort.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jTextFieldBrokerPortActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(jLabelDns, NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jLabelDns.text")); // NOI18N

        jTextFieldDns.setText(NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jTextFieldDns.text")); // NOI18N
        jTextFieldDns.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jTextFieldDnsActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(jLabelKeepAlive, NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jLabelKeepAlive.text")); // NOI18N

        jTextFieldKeepAlive.setText(NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jTextFieldKeepAlive.text")); // NOI18N
        jTextFieldKeepAlive.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jTextFieldKeepAliveActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(jLabelQoS, NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jLabelQoS.text")); // NOI18N

        // The items are the three QoS level strings, so each item's index equals its number, which
        // setQoSListSelected relies on.
        jComboBoxQoS.setModel(new DefaultComboBoxModel<>(new String[] {"0", "1", "2"}));
        jComboBoxQoS.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboBoxQoSActionPerformed(evt);
            }
        });

        cleanSessionGroup.add(jRadioButtonCleanTrue);
        Mnemonics.setLocalizedText(jRadioButtonCleanTrue, NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jRadioButtonCleanTrue.text")); // NOI18N
        jRadioButtonCleanTrue.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButtonCleanTrueActionPerformed(evt);
            }
        });

        cleanSessionGroup.add(jRadioButtonCleanFalse);
        Mnemonics.setLocalizedText(jRadioButtonCleanFalse, NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jRadioButtonCleanFalse.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabelCleanSession, NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jLabelCleanSession.text")); // NOI18N

        // Advanced tab rows, top to bottom: subscription choice, subscriber topic, response topic,
        // broker port, DNS, keep alive, QoS and clean session, each with a 140-pixel label.
        GroupLayout jPanelAdvancedLayout = new GroupLayout(jPanelAdvanced);
        jPanelAdvanced.setLayout(jPanelAdvancedLayout);
        jPanelAdvancedLayout.setHorizontalGroup(
            jPanelAdvancedLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelAdvancedLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelAdvancedLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelAdvancedLayout.createSequentialGroup()
                        .addComponent(jLabelSubscriberTopic, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
                        .addGap(6, 6, 6)
                        .addComponent(jTextFieldSubscriberTopic))
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanelAdvancedLayout.createSequentialGroup()
                        .addComponent(jLabelResponseTopic, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
                        .addGap(6, 6, 6)
                        .addComponent(jTextFieldResponseTopic))
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanelAdvancedLayout.createSequentialGroup()
                        .addComponent(jLabelBrokerPort, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
                        .addGap(6, 6, 6)
                        .addComponent(jTextFieldBrokerPort))
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanelAdvancedLayout.createSequentialGroup()
                        .addComponent(jLabelDns, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
                        .addGap(6, 6, 6)
                        .addComponent(jTextFieldDns))
                    .addGroup(jPanelAdvancedLayout.createSequentialGroup()
                        .addComponent(jLabelKeepAlive, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
                        .addGap(6, 6, 6)
                        .addComponent(jTextFieldKeepAlive))
                    .addGroup(jPanelAdvancedLayout.createSequentialGroup()
                        .addGroup(jPanelAdvancedLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPanelAdvancedLayout.createSequentialGroup()
                                .addComponent(jLabelAllowSubscription, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jRadioButtonSubTrue, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jRadioButtonSubFalse, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                            .addGroup(jPanelAdvancedLayout.createSequentialGroup()
                                .addComponent(jLabelCleanSession, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jRadioButtonCleanTrue, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jRadioButtonCleanFalse, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)))
                        .addGap(0, 114, Short.MAX_VALUE))
                    .addGroup(jPanelAdvancedLayout.createSequentialGroup()
                        .addComponent(jLabelQoS, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jComboBoxQoS, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );

        jPanelAdvancedLayout.setVerticalGroup(
            jPanelAdvancedLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelAdvancedLayout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addGroup(jPanelAdvancedLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelAllowSubscription)
                    .addComponent(jRadioButtonSubTrue)
                    .addComponent(jRadioButtonSubFalse))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelAdvancedLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelSubscriberTopic)
                    .addComponent(jTextFieldSubscriberTopic, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelAdvancedLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelResponseTopic)
                    .addComponent(jTextFieldResponseTopic, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelAdvancedLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelBrokerPort)
                    .addComponent(jTextFieldBrokerPort, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelAdvancedLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelDns)
                    .addComponent(jTextFieldDns, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelAdvancedLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelKeepAlive)
                    .addComponent(jTextFieldKeepAlive, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelAdvancedLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelQoS)
                    .addComponent(jComboBoxQoS, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelAdvancedLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelCleanSession)
                    .addComponent(jRadioButtonCleanTrue)
                    .addComponent(jRadioButtonCleanFalse))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Added second, so the advanced tab is index 1.
        jTabbedPaneMqtt.addTab(NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jPanelAdvanced.TabConstraints.tabTitle"), jPanelAdvanced); // NOI18N

        // jLabel10 is the message line under the tabs. It starts red with the error badge and
        // bundle text, and keeps them until the first validation run, when setMessage replaces
        // them.
        jLabel10.setForeground(new Color(255, 0, 0));
        jLabel10.setIcon(new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/wpsutilities/resources/badge_error.png"))); // NOI18N
        Mnemonics.setLocalizedText(jLabel10, NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jLabel10.text")); // NOI18N

        // The outer layout stacks the tabbed pane over the message line, both stretched to the
        // panel width.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jTabbedPaneMqtt)
                    .addComponent(jLabel10, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jTabbedPaneMqtt)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel10)
                .addGap(6, 6, 6))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * The per-component handlers below are attached in initComponents but have empty bodies; the
     * panel's behavior comes from actionPerformed and the document listener methods.
     */
    private void jTextFieldPublishTopicActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jTextFieldPublishTopicActionPerformed
        // TODO add your handling code here:
    }//GEN-LAST:event_jTextFieldPublishTopicActionPerformed

    private void jTextFieldSubscriberTopicActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jTextFieldSubscriberTopicActionPerformed
        // TODO add your handling code here:
    }//GEN-LAST:event_jTextFieldSubscriberTopicActionPerformed

    private void jTextFieldResponseTopicActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jTextFieldResponseTopicActionPerformed
        // TODO add your handling code here:
    }//GEN-LAST:event_jTextFieldResponseTopicActionPerformed

    private void jTextFieldBrokerPortActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jTextFieldBrokerPortActionPerformed
        // TODO add your handling code here:
    }//GEN-LAST:event_jTextFieldBrokerPortActionPerformed

    private void jTextFieldDnsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jTextFieldDnsActionPerformed
        // TODO add your handling code here:
    }//GEN-LAST:event_jTextFieldDnsActionPerformed

    private void jTextFieldKeepAliveActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jTextFieldKeepAliveActionPerformed
        // TODO add your handling code here:
    }//GEN-LAST:event_jTextFieldKeepAliveActionPerformed

    private void jRadioButtonCleanTrueActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jRadioButtonCleanTrueActionPerformed
        // TODO add your handling code here:
    }//GEN-LAST:event_jRadioButtonCleanTrueActionPerformed

    private void jRadioButtonSubTrueActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jRadioButtonSubTrueActionPerformed
        // TODO add your handling code here:
    }//GEN-LAST:event_jRadioButtonSubTrueActionPerformed

    private void jComboBoxQoSActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jComboBoxQoSActionPerformed
        // TODO add your handling code here:
    }//GEN-LAST:event_jComboBoxQoSActionPerformed

    private void jToggleShowPasswordActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jToggleShowPasswordActionPerformed
        // TODO add your handling code here:
    }//GEN-LAST:event_jToggleShowPasswordActionPerformed

    private void jRadioButtonMqttsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jRadioButtonMqttsActionPerformed
        // TODO add your handling code here:
    }//GEN-LAST:event_jRadioButtonMqttsActionPerformed

    private void jPasswordFieldActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jPasswordFieldActionPerformed
        // TODO add your handling code here:
    }//GEN-LAST:event_jPasswordFieldActionPerformed

    private void jTextFieldClientIDActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jTextFieldClientIDActionPerformed
        // TODO add your handling code here:
    }//GEN-LAST:event_jTextFieldClientIDActionPerformed

    private void jTextFieldPublicationIntervalActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jTextFieldPublicationIntervalActionPerformed
        // TODO add your handling code here:
    }//GEN-LAST:event_jTextFieldPublicationIntervalActionPerformed

    private void jTextFieldUserNameActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jTextFieldUserNameActionPerformed
        // TODO add your handling code here:
    }//GEN-LAST:event_jTextFieldUserNameActionPerformed

    private void jTextFieldMqttBrokerUrlActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jTextFieldMqttBrokerUrlActionPerformed
        // TODO add your handling code here:
    }//GEN-LAST:event_jTextFieldMqttBrokerUrlActionPerformed

    /**
     * Shows the chooser modally over this panel and, on approval, loads the whole chosen file as
     * UTF-8 text into the certificate area; cancelling leaves the area as it was.
     */
    private void openFileChooser() {
        int returnVal = jFileChooserCertificate.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = jFileChooserCertificate.getSelectedFile();
            // try-with-resources closes the stream whether reading succeeds or fails; setText then
            // fires the document listener, revalidating with the new certificate.
            try (InputStream inputStream = new FileInputStream(file)) {
                jTextAreaCertificate.setText(new String(inputStream.readAllBytes(), StandardCharsets.UTF_8));
            } catch (FileNotFoundException ex) {
                // A missing or unreadable file is reported through the platform's exception
                // handler, and the area keeps its previous text.
                Exceptions.printStackTrace(ex);
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }

    /**
     * Import is enabled only while MQTTS is selected. Remove is enabled whenever the area holds
     * non-blank text, even under plain MQTT, so a certificate loaded earlier can still be cleared.
     */
    public void updateComponentsStatus() {
        jButtonImportCertificate.setEnabled(jRadioButtonMqtts.isSelected());
        jButtonRemoveCertificate.setEnabled(!jTextAreaCertificate.getText().isBlank());
    }

    /**
     * Accepts a string only if Integer.decode parses it and the result lies in the inclusive range
     * min to max; blank text, surrounding spaces and out-of-range numbers all return false.
     */
    private boolean isValidIntValue(String sValue, int min, int max) {
        if (!sValue.isBlank()) {
            try {
                // decode reads radix prefixes: "0x10" and "#10" give 16, a leading zero means
                // octal so "010" gives 8, and a sign is allowed, so "-5" parses but fails the
                // range.
                int value = Integer.decode(sValue);
                if (value >= min && value <= max) {
                    return true;
                } else {
                    return false;
                }
            } catch (NumberFormatException e) {
                // Non-numeric text such as "abc" or "12s", and numbers beyond the int range, land
                // here.
                return false;
            }
        }
        return false;
    }

    /**
     * Null or empty clears the icon and text. Otherwise error=true selects red text with the error
     * badge, and error=false selects black text with the warning icon.
     */
    public void setMessage(String message, boolean error) {
        if (message == null || message.isEmpty()) {
            jLabel10.setIcon(null);
            jLabel10.setText("");
        } else {
            if (error) {
                jLabel10.setForeground(Color.RED);
                jLabel10.setIcon(new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/wpsutilities/resources/badge_error.png")));
                jLabel10.setText(message);
            } else {
                jLabel10.setForeground(Color.BLACK);
                jLabel10.setIcon(new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/wpsutilities/resources/warning.png")));
                jLabel10.setText(message);
            }
        }
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, leaving its localized message
     * in the message line: broker URL, client ID, publication interval, publish topic, certificate
     * when MQTTS, broker port, keep alive. No other field is checked, and when all pass the
     * message line stays empty.
     */
    private boolean isDone() {

        // Clearing first means a passing form shows no leftover message from the previous run.
        setMessage(null, false);

        try {
            // Aba Básico 
            if (getBrokerUrl().isBlank()) {
                setMessage(NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.EmptyBrokerUrl"), true);
                return false;
            }
            if (getClientID().isBlank()) {
                setMessage(NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.EmptyClientId"), true);
                return false;
            }
            // For example "3" or "abc" fails here, and the bundle message receives 5 and 900 as
            // its format arguments.
            if (!isValidIntValue(jTextFieldPublicationInterval.getText(),
                    MIN_PUB_INTERVAL, MAX_PUB_INTERVAL)) {
                setMessage(NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.InvalidPubInterval",
                        MIN_PUB_INTERVAL, MAX_PUB_INTERVAL), true);
                return false;
            }
            if (getPublishTopic().isBlank()) {
                setMessage(NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.EmptyPublishTopic"), true);
                return false;
            }
            // The certificate is required only for MQTTS; with plain MQTT a blank certificate
            // passes.
            if (this.isMqtts() && getCertificate().isBlank()) {
                setMessage(NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.EmptyMqttsCertificate"), true);
                return false;
            }

            // Aba Avanço
            // Validando Porta do Broker MQTT
            if (!isValidIntValue(jTextFieldBrokerPort.getText(),
                    MIN_TCP_PORT, MAX_TCP_PORT)) {
                // Reached for a blank, non-numeric or out-of-range port, for example "0" or
                // "70000"; the message gets 1 and 65535.
                setMessage(NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.InvalidBrokerPort",
                        MIN_TCP_PORT, MAX_TCP_PORT),
                        true);
                return false;
            }

            // Validando Keep Alive
            if (!isValidIntValue(jTextFieldKeepAlive.getText(),
                    MIN_KEEP_ALIVE, MAX_KEEP_ALIVE)) {
                // Keep alive follows the same rule with the range 5 to 900.
                setMessage(NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.InvalidKeepAlive",
                        MIN_KEEP_ALIVE, MAX_KEEP_ALIVE),
                        true);
                return false;
            }

            // Every checked field passed, so the message line stays cleared.
            return true;
        } catch (NullPointerException e) {
            // A NullPointerException in any check reports the form invalid with a blank message
            // line, since the line was cleared at the start.
            return false;
        }
    }
    
    /**
     * Reruns validation, stores the result in done and fires the "valid data" property change on
     * this component.
     */
    private void fireEvent(boolean force) {
        boolean oldDone = done;
        done = isDone();
        if (force) {
            // Forced: the old value is passed as the negation of the new one, so the event is
            // delivered even when the result did not change; a true-then-true run still notifies
            // as false to true.
            firePropertyChange("valid data", !done, done);
        } else {
            // Unforced: Component.firePropertyChange skips equal booleans, so listeners hear only
            // when validity flips, for example valid to invalid after the client ID is cleared.
            firePropertyChange("valid data", oldDone, done);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A selected toggle sets echo character 0 to show the password; a deselected one restores
        // the bullet mask.
        if (e.getSource() == jToggleShowPassword) {
            jPasswordField.setEchoChar(jToggleShowPassword.isSelected() ? 0 : '\u25CF');
        } else if (e.getSource() == jButtonImportCertificate) {
            openFileChooser();
        } else if (e.getSource() == jButtonRemoveCertificate) {
            // Clearing the area fires the document listener, so under MQTTS the form turns invalid
            // with the empty-certificate message.
            jTextAreaCertificate.setText("");
        } else if (e.getSource() == jRadioButtonMqtt) {
            // A protocol click overwrites whatever port was typed with that protocol's default, so
            // a custom 1884 becomes 8883 on choosing MQTTS. The explicit fireEvent revalidates
            // against the newly selected protocol, which decides whether the certificate is
            // required.
            jTextFieldBrokerPort.setText(STD_MQTT_PORT);
            fireEvent(false);
        } else if (e.getSource() == jRadioButtonMqtts) {
            jTextFieldBrokerPort.setText(STD_MQTTS_PORT);
            fireEvent(false);
        }

        // Runs after every click handled here, so the import and remove buttons reflect the new
        // protocol and certificate text.
        updateComponentsStatus();
    }

    /**
     * Insertions, removals and attribute changes in any listened document all revalidate without
     * forcing.
     */
    @Override
    public void insertUpdate(DocumentEvent e) {
        fireEvent(false);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        fireEvent(false);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        fireEvent(false);
    }

    /**
     * File chooser filter for the certificate import.
     */
    private class MqttCertificateFilter extends FileFilter {

        @Override
        public boolean accept(File file) {
            // Directories pass so the user can navigate. Files pass when their path ends in
            // lowercase ".pem" or ".cer", so "ca.PEM" is hidden.
            return file.isDirectory() ||
                    file.getAbsolutePath().endsWith(".pem") ||
                    file.getAbsolutePath().endsWith(".cer");
        }

        @Override
        public String getDescription() {
            // Fixed English description shown in the chooser's file type list, not read from the
            // bundle.
            return "Certificate (*.pem or *.cer)";
        }
    }

    /**
     * Rejects any insert or replace that would leave the document longer than its limit; the whole
     * edit is dropped rather than cut to fit.
     */
    private class LengthDocumentFilter extends DocumentFilter {

        /**
         * Maximum document length in characters, set once per field in the constructor.
         */
        private int maxCharacters;

        public LengthDocumentFilter(int maxChars) {
            maxCharacters = maxChars;
        }

        @Override
        public void insertString(DocumentFilter.FilterBypass bypass, int offset, String text, AttributeSet attributes) throws BadLocationException {
            // With limit 25 and 20 characters present, pasting 5 gives 25 and is kept, while
            // pasting 6 gives 26 and is ignored entirely.
            if (bypass.getDocument().getLength() + text.length() <= maxCharacters) {
                super.insertString(bypass, offset, text, attributes);
            }
        }

        @Override
        public void replace(DocumentFilter.FilterBypass bypass, int offset, int length, String text, AttributeSet attributes) throws BadLocationException {
            // The replaced length is subtracted: at 25 of 25 characters, selecting 5 and typing 3
            // gives 25 + 3 - 5 = 23 and is accepted. setText also arrives here, replacing the
            // whole content, so the check reduces to the new text's own length.
            if ((bypass.getDocument().getLength() + text.length()) - length <= maxCharacters) {
                super.replace(bypass, offset, length, text, attributes);
            }
        }
    }
    // <editor-fold defaultstate="collapsed" desc="Variables declaration">                          
    private ButtonGroup allowSubscriberGroup;
    private ButtonGroup cleanSessionGroup;
    private JButton jButtonImportCertificate;
    private JButton jButtonRemoveCertificate;
    /**
     * Holds the QoS strings "0" to "2".
     */
    private JComboBox<String> jComboBoxQoS;
    /**
     * Reused for every certificate import and given MqttCertificateFilter in the constructor.
     */
    private JFileChooser jFileChooserCertificate;
    /**
     * Message line that setMessage fills with validation results.
     */
    private JLabel jLabel10;
    private JLabel jLabelAllowSubscription;
    private JLabel jLabelBrokerPort;
    private JLabel jLabelCertificate;
    private JLabel jLabelCleanSession;
    private JLabel jLabelClientID;
    private JLabel jLabelDns;
    private JLabel jLabelKeepAlive;
    private JLabel jLabelMqttBrokerUrl;
    private JLabel jLabelPassword;
    private JLabel jLabelPublicationInterval;
    private JLabel jLabelPublishTopic;
    private JLabel jLabelQoS;
    private JLabel jLabelResponseTopic;
    private JLabel jLabelSecurity;
    private JLabel jLabelSubscriberTopic;
    private JLabel jLabelUserName;
    private JPanel jPanelAdvanced;
    private JPanel jPanelBasic;
    private JPasswordField jPasswordField;
    private JRadioButton jRadioButtonCleanFalse;
    private JRadioButton jRadioButtonCleanTrue;
    private JRadioButton jRadioButtonMqtt;
    private JRadioButton jRadioButtonMqtts;
    private JRadioButton jRadioButtonSubFalse;
    private JRadioButton jRadioButtonSubTrue;
    private JScrollPane jScrollPane;
    private JTabbedPane jTabbedPaneMqtt;
    /**
     * Disabled area with the imported certificate text; isDone requires it non-blank under MQTTS.
     */
    private JTextArea jTextAreaCertificate;
    /**
     * Filled with 1883 or 8883 when a protocol radio is clicked.
     */
    private JTextField jTextFieldBrokerPort;
    private JTextField jTextFieldClientID;
    private JTextField jTextFieldDns;
    private JTextField jTextFieldKeepAlive;
    private JTextField jTextFieldMqttBrokerUrl;
    private JTextField jTextFieldPublicationInterval;
    private JTextField jTextFieldPublishTopic;
    private JTextField jTextFieldResponseTopic;
    private JTextField jTextFieldSubscriberTopic;
    private JTextField jTextFieldUserName;
    /**
     * Switches the password echo character between the bullet and plain text.
     */
    private JToggleButton jToggleShowPassword;
    /**
     * Groups the MQTT and MQTTS radios; isMqtts reads the MQTTS button.
     */
    private ButtonGroup securityGroup;
    // End of variables declaration                  

}
