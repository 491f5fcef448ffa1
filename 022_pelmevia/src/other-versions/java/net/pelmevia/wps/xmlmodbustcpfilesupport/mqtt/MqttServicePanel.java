/*
 * Swing panel with two tabs that edits MQTT connection settings and reports after each edit
 * whether they form a complete, valid set. Callers fill and read the settings through paired
 * setters and getters that go straight to the widgets, so no second copy of any value is kept.
 * Text edits in the watched fields and clicks on the protocol radio buttons lead to fireEvent.
 * fireEvent runs isDone, which checks required fields and numeric ranges in a fixed order and
 * writes the first problem to the message label below the tabs. It then stores the result in done
 * and publishes it as a "valid data" property change for any PropertyChangeListener on the panel.
 * LengthDocumentFilter caps the length of the free-text fields.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.mqtt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.swing.ImageIcon;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.PlainDocument;

import net.pelmevia.wps.wpsutilities.FileManager;
import net.pelmevia.wps.wpsutilities.pallete.Colors;

import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

/**
 * Acts as its own ActionListener for the show-password toggle, the protocol radio buttons and the
 * certificate buttons, and as DocumentListener on most text fields; text changes and protocol
 * clicks both end in fireEvent, so all revalidation goes through that one method.
 */
public class MqttServicePanel extends javax.swing.JPanel implements ActionListener, DocumentListener {

    /**
     * Port written into the broker port field whenever the plain MQTT radio button is clicked; it
     * replaces whatever port was typed there before.
     */
    private static final String STD_MQTT_PORT = "1883";
    /**
     * Port written into the broker port field when the MQTTS radio button is clicked, by the same
     * rule as STD_MQTT_PORT.
     */
    private static final String STD_MQTTS_PORT = "8883";
    /**
     * Inclusive lower bound of the publication interval checked by isDone; it is also passed as an
     * argument to the bundle message, so the text can show the range, for example 5 and 900.
     */
    private static final int MIN_PUB_INTERVAL = 5;
    /**
     * Inclusive upper bound of the publication interval: "900" passes the check while "901" fails.
     */
    private static final int MAX_PUB_INTERVAL = 900;
    /**
     * Inclusive bounds of the accepted broker port, so "0" and "65536" are rejected while "1" and
     * "65535" are accepted.
     */
    private static final int MIN_TCP_PORT = 1;
    private static final int MAX_TCP_PORT = 65535;
    /**
     * Inclusive bounds of the keep-alive field, checked the same way as the publication interval.
     */
    private static final int MIN_KEEP_ALIVE = 5;
    private static final int MAX_KEEP_ALIVE = 900;
    /**
     * Result of the most recent isDone run, kept so fireEvent can compare old and new validity. It
     * stays false after construction until the first edit, protocol click or setDone, because the
     * constructor itself runs no validation.
     */
    private boolean done;
    /**
     * Palette whose fields supply the certificate area background and the two message colours used
     * by setMessage.
     */
    private final Colors colors = new Colors();

    /**
     * Builds the widgets, then installs the length filters and listeners. Because the bundle texts
     * are assigned inside initComponents before any filter or listener exists, those initial
     * values are neither length-checked nor validated. The message label therefore keeps its
     * initial text until the first validation.
     */
    public MqttServicePanel() {
        initComponents();
        // Disabled so the certificate text comes only from the import button, the remove button or
        // setCertificate, never from typing into the area.
        jTextAreaCertificate.setEnabled(false);
        jTextAreaCertificate.setBackground(colors.BACKGROUND_CHART);
        ((PlainDocument) jTextFieldMqttBrokerUrl.getDocument()).setDocumentFilter(new LengthDocumentFilter(128));
        ((PlainDocument) jTextFieldClientID.getDocument()).setDocumentFilter(new LengthDocumentFilter(25));
        ((PlainDocument) jTextFieldUserName.getDocument()).setDocumentFilter(new LengthDocumentFilter(63));
        ((PlainDocument) jPasswordField.getDocument()).setDocumentFilter(new LengthDocumentFilter(64));
        ((PlainDocument) jTextFieldPublishTopic.getDocument()).setDocumentFilter(new LengthDocumentFilter(63));
        ((PlainDocument) jTextFieldResponseTopic.getDocument()).setDocumentFilter(new LengthDocumentFilter(63));
        ((PlainDocument) jTextFieldSubscriberTopic.getDocument()).setDocumentFilter(new LengthDocumentFilter(63));
        ((PlainDocument) jTextFieldDns.getDocument()).setDocumentFilter(new LengthDocumentFilter(31));
        // The filters above cap each free-text document: 128 characters for the URL, 25 for the
        // client ID, 63 for user name and topics, 64 for the password and 31 for DNS; port,
        // interval, keep-alive and certificate have no cap. From here on, every insertion or
        // removal in a listened document reruns validation through fireEvent.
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
        // Listening to the certificate document means importing or removing a certificate
        // revalidates the MQTTS rule without an extra call in actionPerformed.
        jTextAreaCertificate.getDocument().addDocumentListener(this);
        // The toggle, the protocol radio buttons and the certificate buttons all report clicks to
        // actionPerformed, which tells them apart by event source.
        jToggleShowPassword.addActionListener(this);
        jRadioButtonMqtt.addActionListener(this);
        jRadioButtonMqtts.addActionListener(this);
        jButtonImportCertificate.addActionListener(this);
        jButtonRemoveCertificate.addActionListener(this);
        // Sets the starting enabled state of the certificate buttons: plain MQTT is preselected in
        // initComponents, so import starts disabled, and remove starts enabled only if the
        // certificate area already holds non-blank text.
        updateComponentsStatus();
    }

    /**
     * Stores the flag, then fireEvent(true) recomputes done through isDone and fires with !done as
     * the old value. Listeners therefore always receive one "valid data" event carrying the
     * computed validity, even when nothing changed, which lets a listener added late learn the
     * current state.
     */
    public void setDone(boolean done) {
        this.done = done;
        fireEvent(true);
    }

    /**
     * Index 0 is the basic tab because it is the first one added in initComponents; the advanced
     * tab is index 1.
     */
    public void selectBasicTab() {
        jTabbedPaneMqtt.setSelectedIndex(0);
    }

    /**
     * When the field already holds text, setText replaces the whole document, which the listener
     * sees as a removal followed by an insertion; each step reruns validation. With an otherwise
     * valid form, listeners can therefore see a transient change to invalid followed by a change
     * back to valid.
     */
    public void setBrokerUrl(String value) {
        jTextFieldMqttBrokerUrl.setText(value);
    }

    /**
     * Returned as typed, without trimming; isDone rejects it only when it is blank.
     */
    public String getBrokerUrl() {
        return jTextFieldMqttBrokerUrl.getText();
    }

    /**
     * A value longer than 25 characters is refused whole by the length filter, and the field keeps
     * its previous text, because the filter blocks the entire replace and not just the insertion.
     */
    public void setClientID(String value) {
        jTextFieldClientID.setText(value);
    }

    /**
     * Required by isDone; a blank client ID keeps the form invalid.
     */
    public String getClientID() {
        return jTextFieldClientID.getText();
    }

    /**
     * Capped at 63 characters; isDone does not check the user name, so blank is allowed.
     */
    public void setUserName(String value) {
        jTextFieldUserName.setText(value);
    }

    public String getUserName() {
        return jTextFieldUserName.getText();
    }

    /**
     * Capped at 64 characters. The password is not part of validation and has no document
     * listener, so typing here fires no event.
     */
    public void setPassword(String value) {
        jPasswordField.setText(value);
    }

    /**
     * Handed out as a char array rather than a String, so the caller can clear it after use.
     */
    public char[] getPassword() {
        return jPasswordField.getPassword();
    }

    /**
     * true means hide: the toggle is unselected and the echo character becomes the bullet U+25CF.
     * false selects the toggle, and echo char 0 shows the text in clear. Setting the toggle in
     * code fires no action event, so the echo char is applied here directly rather than through
     * actionPerformed.
     */
    public void setObfuscatePassword(boolean selected) {
        jToggleShowPassword.setSelected(!selected);
        jPasswordField.setEchoChar(jToggleShowPassword.isSelected() ? (char) 0 : '\u25CF');
    }

    /**
     * Stored as typed; isDone accepts it only when Integer.decode yields a value from 5 to 900.
     */
    public void setPublicationInterval(String value) {
        jTextFieldPublicationInterval.setText(value);
    }

    /**
     * Returned as text; the numeric check happens only inside isDone.
     */
    public String getPublicationInterval() {
        return jTextFieldPublicationInterval.getText();
    }

    /**
     * Both buttons are set so the pair stays consistent. These calls fire no action event, so
     * unlike a click they neither replace the port with 1883 or 8883 nor update the certificate
     * buttons; call updateComponentsStatus afterwards when the buttons must follow.
     */
    public void setMqtts(boolean enable) {
        jRadioButtonMqtt.setSelected(!enable);
        jRadioButtonMqtts.setSelected(enable);
    }

    /**
     * When true, isDone also requires a non-blank certificate.
     */
    public boolean isMqtts() {
        return jRadioButtonMqtts.isSelected();
    }

    /**
     * Setting the text fires the document listener and revalidates, but the remove button is
     * refreshed only by updateComponentsStatus.
     */
    public void setCertificate(String value) {
        jTextAreaCertificate.setText(value);
    }

    /**
     * Returns the full text, for example the UTF-8 content of an imported file.
     */
    public String getCertificate() {
        return jTextAreaCertificate.getText();
    }

    /**
     * Required by isDone and capped at 63 characters.
     */
    public void setPublishTopic(String value) {
        jTextFieldPublishTopic.setText(value);
    }

    public String getPublishTopic() {
        return jTextFieldPublishTopic.getText();
    }

    /**
     * Neither subscription button is selected after construction, so isAllowSubscription returns
     * false until this is called or the user picks one.
     */
    public void setAllowSubscription(boolean enable) {
        jRadioButtonSubTrue.setSelected(enable);
        jRadioButtonSubFalse.setSelected(!enable);
    }

    public boolean isAllowSubscription() {
        return jRadioButtonSubTrue.isSelected();
    }

    /**
     * Capped at 63 characters. This field has no document listener and isDone does not check it,
     * so edits here never rerun validation.
     */
    public void setSubscriberTopic(String value) {
        jTextFieldSubscriberTopic.setText(value);
    }

    public String getSubscriberTopic() {
        return jTextFieldSubscriberTopic.getText();
    }

    /**
     * Capped at 63 characters and listened to, but isDone never reads it, so editing it alone
     * cannot change validity and fires no event.
     */
    public void setResponseTopic(String value) {
        jTextFieldResponseTopic.setText(value);
    }

    public String getResponseTopic() {
        return jTextFieldResponseTopic.getText();
    }

    /**
     * Any port typed or set here is overwritten with 1883 or 8883 as soon as the user clicks a
     * protocol button.
     */
    public void setBrokerPort(String value) {
        jTextFieldBrokerPort.setText(value);
    }

    /**
     * Returned as text; isDone accepts it only between 1 and 65535 after Integer.decode.
     */
    public String getBrokerPort() {
        return jTextFieldBrokerPort.getText();
    }

    /**
     * Capped at 31 characters and not validated.
     */
    public void setDnsServer(String value) {
        jTextFieldDns.setText(value);
    }

    public String getDnsServer() {
        return jTextFieldDns.getText();
    }

    /**
     * isDone accepts it only from 5 to 900 after Integer.decode.
     */
    public void setKeepAlive(String value) {
        jTextFieldKeepAlive.setText(value);
    }

    public String getKeepAlive() {
        return jTextFieldKeepAlive.getText();
    }

    /**
     * Returns the selected model string, which is "0", "1" or "2", not an int.
     */
    public String getQoSSelected() {
        return (String) jComboBoxQoS.getSelectedItem();
    }

    /**
     * The model holds "0", "1" and "2" in order, so the index equals the QoS level. An index of -1
     * clears the selection, after which getQoSSelected returns null; an index of 3 or more makes
     * JComboBox throw IllegalArgumentException.
     */
    public void setQoSListSelected(int value) {
        jComboBoxQoS.setSelectedIndex(value);
    }

    /**
     * As with subscription, neither clean-session button starts selected, so isCleanSession
     * returns false until this is called.
     */
    public void setCleanSession(boolean enable) {
        jRadioButtonCleanTrue.setSelected(enable);
        jRadioButtonCleanFalse.setSelected(!enable);
    }

    public boolean isCleanSession() {
        return jRadioButtonCleanTrue.isSelected();
    }

    /**
     * Creates every widget, assigns texts from the bundle, wires per-widget action handlers and
     * lays out the two tabs plus a message label beneath them. Initial field values such as port
     * or interval come from bundle texts, not from the class constants.
     */
    private void initComponents() {
        securityGroup = new javax.swing.ButtonGroup();
        allowSubscriberGroup = new javax.swing.ButtonGroup();
        cleanSessionGroup = new javax.swing.ButtonGroup();
        jTabbedPaneMqtt = new javax.swing.JTabbedPane();
        jPanelBasic = new javax.swing.JPanel();
        jTextFieldMqttBrokerUrl = new javax.swing.JTextField();
        jLabelMqttBrokerUrl = new javax.swing.JLabel();
        jScrollPane = new javax.swing.JScrollPane();
        jTextAreaCertificate = new javax.swing.JTextArea();
        jLabelUserName = new javax.swing.JLabel();
        jTextFieldUserName = new javax.swing.JTextField();
        jLabelPassword = new javax.swing.JLabel();
        jLabelSecurity = new javax.swing.JLabel();
        jLabelPublicationInterval = new javax.swing.JLabel();
        jTextFieldPublicationInterval = new javax.swing.JTextField();
        jLabelClientID = new javax.swing.JLabel();
        jTextFieldClientID = new javax.swing.JTextField();
        jPasswordField = new javax.swing.JPasswordField();
        jRadioButtonMqtt = new javax.swing.JRadioButton();
        jRadioButtonMqtts = new javax.swing.JRadioButton();
        jToggleShowPassword = new javax.swing.JToggleButton();
        jButtonImportCertificate = new javax.swing.JButton();
        jLabelCertificate = new javax.swing.JLabel();
        jButtonRemoveCertificate = new javax.swing.JButton();
        jLabelPublishTopic = new javax.swing.JLabel();
        jTextFieldPublishTopic = new javax.swing.JTextField();
        jPanelAdvanced = new javax.swing.JPanel();
        jLabelAllowSubscription = new javax.swing.JLabel();
        jRadioButtonSubTrue = new javax.swing.JRadioButton();
        jRadioButtonSubFalse = new javax.swing.JRadioButton();
        jLabelSubscriberTopic = new javax.swing.JLabel();
        jTextFieldSubscriberTopic = new javax.swing.JTextField();
        jLabelResponseTopic = new javax.swing.JLabel();
        jTextFieldResponseTopic = new javax.swing.JTextField();
        jLabelBrokerPort = new javax.swing.JLabel();
        jTextFieldBrokerPort = new javax.swing.JTextField();
        jLabelDns = new javax.swing.JLabel();
        jTextFieldDns = new javax.swing.JTextField();
        jLabelKeepAlive = new javax.swing.JLabel();
        jTextFieldKeepAlive = new javax.swing.JTextField();
        jLabelQoS = new javax.swing.JLabel();
        jComboBoxQoS = new javax.swing.JComboBox<>();
        jRadioButtonCleanTrue = new javax.swing.JRadioButton();
        jRadioButtonCleanFalse = new javax.swing.JRadioButton();
        jLabelCleanSession = new javax.swing.JLabel();
        jLabel10 = new javax.swing.JLabel();

        // Minimum and preferred size are both 450 by 435 pixels.
        setMinimumSize(new java.awt.Dimension(450, 435));
        setPreferredSize(new java.awt.Dimension(450, 435));

        jTextFieldMqttBrokerUrl.setText(org.openide.util.NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jTextFieldMqttBrokerUrl.text")); // NOI18N
        jTextFieldMqttBrokerUrl.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jTextFieldMqttBrokerUrlActionPerformed(evt);
            }
        });

        // Mnemonics.setLocalizedText treats an ampersand in the bundle text as the mnemonic marker
        // and shows the rest as the label.
        org.openide.awt.Mnemonics.setLocalizedText(jLabelMqttBrokerUrl, org.openide.util.NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jLabelMqttBrokerUrl.text")); // NOI18N

        // Certificate area of 20 columns by 5 rows, shown inside the scroll pane that the layout
        // stretches vertically.
        jTextAreaCertificate.setColumns(20);
        jTextAreaCertificate.setRows(5);
        jScrollPane.setViewportView(jTextAreaCertificate);

        org.openide.awt.Mnemonics.setLocalizedText(jLabelUserName, org.openide.util.NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jLabelUserName.text")); // NOI18N

        jTextFieldUserName.setText(org.openide.util.NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jTextFieldUserName.text")); // NOI18N
        jTextFieldUserName.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jTextFieldUserNameActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jLabelPassword, org.openide.util.NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jLabelPassword.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabelSecurity, org.openide.util.NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jLabelSecurity.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabelPublicationInterval, org.openide.util.NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jLabelPublicationInterval.text")); // NOI18N

        jTextFieldPublicationInterval.setText(org.openide.util.NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jTextFieldPublicationInterval.text")); // NOI18N
        jTextFieldPublicationInterval.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jTextFieldPublicationIntervalActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jLabelClientID, org.openide.util.NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jLabelClientID.text")); // NOI18N

        jTextFieldClientID.setText(org.openide.util.NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jTextFieldClientID.text")); // NOI18N
        jTextFieldClientID.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jTextFieldClientIDActionPerformed(evt);
            }
        });

        jPasswordField.setText(org.openide.util.NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jPasswordField.text")); // NOI18N
        jPasswordField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jPasswordFieldActionPerformed(evt);
            }
        });

        // securityGroup makes MQTT and MQTTS mutually exclusive, with plain MQTT selected at
        // start, so isMqtts starts false.
        securityGroup.add(jRadioButtonMqtt);
        jRadioButtonMqtt.setSelected(true);
        org.openide.awt.Mnemonics.setLocalizedText(jRadioButtonMqtt, org.openide.util.NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jRadioButtonMqtt.text")); // NOI18N

        securityGroup.add(jRadioButtonMqtts);
        org.openide.awt.Mnemonics.setLocalizedText(jRadioButtonMqtts, org.openide.util.NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jRadioButtonMqtts.text")); // NOI18N
        jRadioButtonMqtts.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonMqttsActionPerformed(evt);
            }
        });

        // Icon loaded from a class-path resource; the toggle is fixed at 22 by 22 pixels with no
        // border so it sits beside the password field.
        jToggleShowPassword.setIcon(new javax.swing.ImageIcon(getClass().getResource("/net/pelmevia/wps/xmlmodbustcpfilesupport/resources/password_display.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jToggleShowPassword, org.openide.util.NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jToggleShowPassword.text")); // NOI18N
        jToggleShowPassword.setToolTipText(org.openide.util.NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jToggleShowPassword.toolTipText")); // NOI18N
        jToggleShowPassword.setBorderPainted(false);
        jToggleShowPassword.setIconTextGap(1);
        jToggleShowPassword.setMaximumSize(new java.awt.Dimension(22, 22));
        jToggleShowPassword.setMinimumSize(new java.awt.Dimension(22, 22));
        jToggleShowPassword.setPreferredSize(new java.awt.Dimension(22, 22));
        jToggleShowPassword.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleShowPasswordActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jButtonImportCertificate, org.openide.util.NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jButtonImportCertificate.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabelCertificate, org.openide.util.NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jLabelCertificate.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jButtonRemoveCertificate, org.openide.util.NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jButtonRemoveCertificate.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabelPublishTopic, org.openide.util.NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jLabelPublishTopic.text")); // NOI18N

        jTextFieldPublishTopic.setText(org.openide.util.NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jTextFieldPublishTopic.text")); // NOI18N
        jTextFieldPublishTopic.setMinimumSize(new java.awt.Dimension(10, 22));
        jTextFieldPublishTopic.setPreferredSize(new java.awt.Dimension(10, 22));
        jTextFieldPublishTopic.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jTextFieldPublishTopicActionPerformed(evt);
            }
        });

        // Basic tab: a label column of about 140 pixels and a growing input column. Rows are
        // broker URL, client ID, user name, password with toggle, interval, publish topic,
        // security choice, certificate buttons and finally the certificate area.
        javax.swing.GroupLayout jPanelBasicLayout = new javax.swing.GroupLayout(jPanelBasic);
        jPanelBasic.setLayout(jPanelBasicLayout);
        jPanelBasicLayout.setHorizontalGroup(
            jPanelBasicLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelBasicLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelBasicLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelBasicLayout.createSequentialGroup()
                        .addGroup(jPanelBasicLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(jLabelClientID, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabelUserName, javax.swing.GroupLayout.DEFAULT_SIZE, 140, Short.MAX_VALUE))
                        .addGap(6, 6, 6)
                        .addGroup(jPanelBasicLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jTextFieldUserName)
                            .addComponent(jTextFieldClientID)))
                    .addGroup(jPanelBasicLayout.createSequentialGroup()
                        .addComponent(jLabelPublicationInterval, javax.swing.GroupLayout.PREFERRED_SIZE, 140, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextFieldPublicationInterval))
                    .addComponent(jScrollPane)
                    .addGroup(jPanelBasicLayout.createSequentialGroup()
                        .addGroup(jPanelBasicLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                            .addComponent(jLabelMqttBrokerUrl, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabelPassword, javax.swing.GroupLayout.DEFAULT_SIZE, 140, Short.MAX_VALUE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanelBasicLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(jPanelBasicLayout.createSequentialGroup()
                                .addComponent(jPasswordField)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jToggleShowPassword, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addComponent(jTextFieldMqttBrokerUrl)))
                    .addGroup(jPanelBasicLayout.createSequentialGroup()
                        .addGroup(jPanelBasicLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(jLabelPublishTopic, javax.swing.GroupLayout.DEFAULT_SIZE, 140, Short.MAX_VALUE)
                            .addComponent(jLabelSecurity, javax.swing.GroupLayout.PREFERRED_SIZE, 57, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabelCertificate, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanelBasicLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(jPanelBasicLayout.createSequentialGroup()
                                .addComponent(jButtonImportCertificate, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jButtonRemoveCertificate, javax.swing.GroupLayout.PREFERRED_SIZE, 120, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addGroup(jPanelBasicLayout.createSequentialGroup()
                                .addComponent(jRadioButtonMqtt)
                                .addGap(18, 18, 18)
                                .addComponent(jRadioButtonMqtts)
                                .addGap(0, 28, Short.MAX_VALUE))
                            .addComponent(jTextFieldPublishTopic, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addContainerGap())
        );
        // The scroll pane is the only row that grows (preferred 134, maximum unbounded), so any
        // extra height goes to the certificate text.
        jPanelBasicLayout.setVerticalGroup(
            jPanelBasicLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelBasicLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelBasicLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelMqttBrokerUrl)
                    .addComponent(jTextFieldMqttBrokerUrl, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelBasicLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jTextFieldClientID, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelClientID))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelBasicLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jTextFieldUserName, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelUserName))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelBasicLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelBasicLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabelPassword)
                        .addComponent(jPasswordField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(jToggleShowPassword, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelBasicLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jTextFieldPublicationInterval, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelPublicationInterval))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelBasicLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jTextFieldPublishTopic, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelPublishTopic))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelBasicLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jRadioButtonMqtts)
                    .addComponent(jRadioButtonMqtt)
                    .addComponent(jLabelSecurity))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelBasicLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonImportCertificate)
                    .addComponent(jLabelCertificate)
                    .addComponent(jButtonRemoveCertificate))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 134, Short.MAX_VALUE)
                .addGap(6, 6, 6))
        );

        // Added first, which makes it tab index 0 for selectBasicTab.
        jTabbedPaneMqtt.addTab(org.openide.util.NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jPanelBasic.TabConstraints.tabTitle"), jPanelBasic); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabelAllowSubscription, org.openide.util.NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jLabelAllowSubscription.text")); // NOI18N

        // allowSubscriberGroup makes the two subscription choices exclusive; no default is
        // selected.
        allowSubscriberGroup.add(jRadioButtonSubTrue);
        org.openide.awt.Mnemonics.setLocalizedText(jRadioButtonSubTrue, org.openide.util.NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jRadioButtonSubTrue.text")); // NOI18N
        jRadioButtonSubTrue.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonSubTrueActionPerformed(evt);
            }
        });

        allowSubscriberGroup.add(jRadioButtonSubFalse);
        org.openide.awt.Mnemonics.setLocalizedText(jRadioButtonSubFalse, org.openide.util.NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jRadioButtonSubFalse.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabelSubscriberTopic, org.openide.util.NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jLabelSubscriberTopic.text")); // NOI18N

        jTextFieldSubscriberTopic.setText(org.openide.util.NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jTextFieldSubscriberTopic.text")); // NOI18N
        jTextFieldSubscriberTopic.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jTextFieldSubscriberTopicActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jLabelResponseTopic, org.openide.util.NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jLabelResponseTopic.text")); // NOI18N

        jTextFieldResponseTopic.setText(org.openide.util.NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jTextFieldResponseTopic.text")); // NOI18N
        jTextFieldResponseTopic.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jTextFieldResponseTopicActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jLabelBrokerPort, org.openide.util.NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jLabelBrokerPort.text")); // NOI18N

        jTextFieldBrokerPort.setText(org.openide.util.NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jTextFieldBrokerPort.text")); // NOI18N
        jTextFieldBrokerPort.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jTextFieldBrokerPortActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jLabelDns, org.openide.util.NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jLabelDns.text")); // NOI18N

        jTextFieldDns.setText(org.openide.util.NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jTextFieldDns.text")); // NOI18N
        jTextFieldDns.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jTextFieldDnsActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jLabelKeepAlive, org.openide.util.NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jLabelKeepAlive.text")); // NOI18N

        jTextFieldKeepAlive.setText(org.openide.util.NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jTextFieldKeepAlive.text")); // NOI18N
        jTextFieldKeepAlive.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jTextFieldKeepAliveActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jLabelQoS, org.openide.util.NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jLabelQoS.text")); // NOI18N

        // QoS options are the strings "0", "1" and "2"; a DefaultComboBoxModel built from an array
        // starts with its first item selected, so "0" is the default.
        jComboBoxQoS.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] {"0", "1", "2"}));
        jComboBoxQoS.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBoxQoSActionPerformed(evt);
            }
        });

        // cleanSessionGroup pairs the clean-session choices, again with no default selection.
        cleanSessionGroup.add(jRadioButtonCleanTrue);
        org.openide.awt.Mnemonics.setLocalizedText(jRadioButtonCleanTrue, org.openide.util.NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jRadioButtonCleanTrue.text")); // NOI18N
        jRadioButtonCleanTrue.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonCleanTrueActionPerformed(evt);
            }
        });

        cleanSessionGroup.add(jRadioButtonCleanFalse);
        org.openide.awt.Mnemonics.setLocalizedText(jRadioButtonCleanFalse, org.openide.util.NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jRadioButtonCleanFalse.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabelCleanSession, org.openide.util.NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jLabelCleanSession.text")); // NOI18N

        javax.swing.GroupLayout jPanelAdvancedLayout = new javax.swing.GroupLayout(jPanelAdvanced);
        jPanelAdvanced.setLayout(jPanelAdvancedLayout);
        // Advanced tab: each label is 140 pixels wide and its field stretches; the radio pairs
        // take 80 pixels each, and a trailing gap absorbs the remaining width.
        jPanelAdvancedLayout.setHorizontalGroup(
            jPanelAdvancedLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelAdvancedLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelAdvancedLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelAdvancedLayout.createSequentialGroup()
                        .addComponent(jLabelSubscriberTopic, javax.swing.GroupLayout.PREFERRED_SIZE, 140, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(6, 6, 6)
                        .addComponent(jTextFieldSubscriberTopic))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelAdvancedLayout.createSequentialGroup()
                        .addComponent(jLabelResponseTopic, javax.swing.GroupLayout.PREFERRED_SIZE, 140, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(6, 6, 6)
                        .addComponent(jTextFieldResponseTopic))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelAdvancedLayout.createSequentialGroup()
                        .addComponent(jLabelBrokerPort, javax.swing.GroupLayout.PREFERRED_SIZE, 140, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(6, 6, 6)
                        .addComponent(jTextFieldBrokerPort))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelAdvancedLayout.createSequentialGroup()
                        .addComponent(jLabelDns, javax.swing.GroupLayout.PREFERRED_SIZE, 140, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(6, 6, 6)
                        .addComponent(jTextFieldDns))
                    .addGroup(jPanelAdvancedLayout.createSequentialGroup()
                        .addComponent(jLabelKeepAlive, javax.swing.GroupLayout.PREFERRED_SIZE, 140, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(6, 6, 6)
                        .addComponent(jTextFieldKeepAlive))
                    .addGroup(jPanelAdvancedLayout.createSequentialGroup()
                        .addGroup(jPanelAdvancedLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(jPanelAdvancedLayout.createSequentialGroup()
                                .addComponent(jLabelAllowSubscription, javax.swing.GroupLayout.PREFERRED_SIZE, 140, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jRadioButtonSubTrue, javax.swing.GroupLayout.PREFERRED_SIZE, 80, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jRadioButtonSubFalse, javax.swing.GroupLayout.PREFERRED_SIZE, 80, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addGroup(jPanelAdvancedLayout.createSequentialGroup()
                                .addComponent(jLabelCleanSession, javax.swing.GroupLayout.PREFERRED_SIZE, 140, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jRadioButtonCleanTrue, javax.swing.GroupLayout.PREFERRED_SIZE, 80, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jRadioButtonCleanFalse, javax.swing.GroupLayout.PREFERRED_SIZE, 80, javax.swing.GroupLayout.PREFERRED_SIZE)))
                        .addGap(0, 114, Short.MAX_VALUE))
                    .addGroup(jPanelAdvancedLayout.createSequentialGroup()
                        .addComponent(jLabelQoS, javax.swing.GroupLayout.PREFERRED_SIZE, 140, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jComboBoxQoS, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // Rows run subscription, subscriber topic, response topic, port, DNS, keep-alive, QoS and
        // clean session; leftover height stays empty at the bottom.
        jPanelAdvancedLayout.setVerticalGroup(
            jPanelAdvancedLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelAdvancedLayout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addGroup(jPanelAdvancedLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelAllowSubscription)
                    .addComponent(jRadioButtonSubTrue)
                    .addComponent(jRadioButtonSubFalse))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelAdvancedLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelSubscriberTopic)
                    .addComponent(jTextFieldSubscriberTopic, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelAdvancedLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelResponseTopic)
                    .addComponent(jTextFieldResponseTopic, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelAdvancedLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelBrokerPort)
                    .addComponent(jTextFieldBrokerPort, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelAdvancedLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelDns)
                    .addComponent(jTextFieldDns, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelAdvancedLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelKeepAlive)
                    .addComponent(jTextFieldKeepAlive, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelAdvancedLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelQoS)
                    .addComponent(jComboBoxQoS, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelAdvancedLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelCleanSession)
                    .addComponent(jRadioButtonCleanTrue)
                    .addComponent(jRadioButtonCleanFalse))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Added second, so the advanced tab is index 1.
        jTabbedPaneMqtt.addTab(org.openide.util.NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jPanelAdvanced.TabConstraints.tabTitle"), jPanelAdvanced); // NOI18N

        // jLabel10 is the message line below the tabs. It starts red with the error badge and
        // bundle text; setMessage later replaces the icon and text, and changes the foreground
        // only when it shows a message.
        jLabel10.setForeground(new java.awt.Color(255, 0, 0));
        // ImageUtilities.loadImage takes a class-path path without a leading slash, unlike
        // getResource used for the toggle icon.
        jLabel10.setIcon(new javax.swing.ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/wpsutilities/resources/badge_error.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jLabel10, org.openide.util.NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.jLabel10.text")); // NOI18N

        // Outer layout stacks the tabbed pane over the message label, both at full width.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jTabbedPaneMqtt)
                    .addComponent(jLabel10, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The tabbed pane takes all spare height; the label keeps its preferred height above a
        // 6-pixel bottom gap.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jTabbedPaneMqtt)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel10)
                .addGap(6, 6, 6))
        );
    }

    private void jTextFieldPublishTopicActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jTextFieldPublishTopicActionPerformed
    }//GEN-LAST:event_jTextFieldPublishTopicActionPerformed

    private void jTextFieldSubscriberTopicActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jTextFieldSubscriberTopicActionPerformed
    }//GEN-LAST:event_jTextFieldSubscriberTopicActionPerformed

    private void jTextFieldResponseTopicActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jTextFieldResponseTopicActionPerformed
    }//GEN-LAST:event_jTextFieldResponseTopicActionPerformed

    private void jTextFieldBrokerPortActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jTextFieldBrokerPortActionPerformed
    }//GEN-LAST:event_jTextFieldBrokerPortActionPerformed

    private void jTextFieldDnsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jTextFieldDnsActionPerformed
    }//GEN-LAST:event_jTextFieldDnsActionPerformed

    private void jTextFieldKeepAliveActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jTextFieldKeepAliveActionPerformed
    }//GEN-LAST:event_jTextFieldKeepAliveActionPerformed

    private void jRadioButtonCleanTrueActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jRadioButtonCleanTrueActionPerformed
    }//GEN-LAST:event_jRadioButtonCleanTrueActionPerformed

    private void jRadioButtonSubTrueActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jRadioButtonSubTrueActionPerformed
    }//GEN-LAST:event_jRadioButtonSubTrueActionPerformed

    private void jComboBoxQoSActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jComboBoxQoSActionPerformed
    }//GEN-LAST:event_jComboBoxQoSActionPerformed

    private void jToggleShowPasswordActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jToggleShowPasswordActionPerformed
    }//GEN-LAST:event_jToggleShowPasswordActionPerformed

    private void jRadioButtonMqttsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jRadioButtonMqttsActionPerformed
    }//GEN-LAST:event_jRadioButtonMqttsActionPerformed

    private void jPasswordFieldActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jPasswordFieldActionPerformed
    }//GEN-LAST:event_jPasswordFieldActionPerformed

    private void jTextFieldClientIDActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jTextFieldClientIDActionPerformed
    }//GEN-LAST:event_jTextFieldClientIDActionPerformed

    private void jTextFieldPublicationIntervalActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jTextFieldPublicationIntervalActionPerformed
    }//GEN-LAST:event_jTextFieldPublicationIntervalActionPerformed

    private void jTextFieldUserNameActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jTextFieldUserNameActionPerformed
    }//GEN-LAST:event_jTextFieldUserNameActionPerformed

    private void jTextFieldMqttBrokerUrlActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jTextFieldMqttBrokerUrlActionPerformed
    }//GEN-LAST:event_jTextFieldMqttBrokerUrlActionPerformed

    /**
     * Asks FileManager for a file, offering one filter labelled Certificate for the pem and cer
     * extensions. A null result means nothing was chosen, and the area is left unchanged.
     */
    private void openFileChooser() {
        FileManager fileManager = new FileManager();
        fileManager.setFilters(new FileManager.Filter[]{
            new FileManager.Filter("Certificate", new String[]{"pem", "cer"})
        });
        File selectedFile = fileManager.selectFileToOpen();
        if (selectedFile != null) {
            // Reads the whole file at once and decodes it as UTF-8, replacing any previous
            // certificate text. Setting the text fires the document listener, which revalidates.
            try (InputStream inputStream = new FileInputStream(selectedFile)) {
                jTextAreaCertificate.setText(new String(inputStream.readAllBytes(), StandardCharsets.UTF_8));
            } catch (FileNotFoundException ex) {
                Exceptions.printStackTrace(ex);
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }

    /**
     * Enables import only while MQTTS is selected, and remove only while the certificate area
     * holds non-blank text, so a leftover certificate can still be removed after switching back to
     * MQTT. Only the constructor and actionPerformed call it; document edits and the setters do
     * not.
     */
    public void updateComponentsStatus() {
        jButtonImportCertificate.setEnabled(jRadioButtonMqtts.isSelected());
        jButtonRemoveCertificate.setEnabled(!jTextAreaCertificate.getText().isBlank());
    }

    /**
     * Parses with Integer.decode, which accepts a sign, decimal, hex with 0x or #, and octal with
     * a leading 0. For example, "0x22B3" is 8883 and passes the port range, and "010" is 8 and
     * passes 5 to 900. Blank text, surrounding spaces, non-numbers and values too large for an int
     * all give false, as does any value outside min to max inclusive: "4" fails 5 to 900 while "5"
     * passes.
     */
    private boolean isValidIntValue(String sValue, int min, int max) {
        if (!sValue.isBlank()) {
            try {
                int value = Integer.decode(sValue);
                return !(value < min || value > max);
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Null or empty clears the icon and text but keeps the last foreground colour. Otherwise,
     * error picks the error badge with FOREGROUND_DIFF_OFF_ON, and non-error picks the warning
     * icon with FOREGROUND_FONT_TABLE; the icon image is loaded again on every call.
     */
    public void setMessage(String message, boolean error) {
        if ((message != null) && (!message.isEmpty())) {
            if (error) {
                jLabel10.setForeground(colors.FOREGROUND_DIFF_OFF_ON);
                jLabel10.setIcon(new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/wpsutilities/resources/badge_error.png")));
                jLabel10.setText(message);
            } else {
                jLabel10.setForeground(colors.FOREGROUND_FONT_TABLE);
                jLabel10.setIcon(new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/wpsutilities/resources/warning.png")));
                jLabel10.setText(message);
            }
        } else {
            jLabel10.setIcon(null);
            jLabel10.setText("");
        }
    }

    /**
     * Clears the message first, so a form that passes shows no stale text. It then checks in a
     * fixed order and stops at the first failure, leaving only that message: broker URL, client
     * ID, interval 5 to 900, publish topic, certificate when MQTTS, port 1 to 65535, keep-alive 5
     * to 900. A blank URL together with port "0" thus reports only the empty URL.
     */
    private boolean isDone() {
        setMessage(null, false);
        try {
            // isBlank treats whitespace-only input, such as three spaces, as empty.
            if (getBrokerUrl().isBlank()) {
                setMessage(NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.EmptyBrokerUrl"), true);
                return false;
            }
            if (getClientID().isBlank()) {
                setMessage(NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.EmptyClientId"), true);
                return false;
            }
            // The range bounds are passed as message arguments, so the bundle text can name them,
            // for example 5 and 900.
            if (!isValidIntValue(jTextFieldPublicationInterval.getText(), MIN_PUB_INTERVAL, MAX_PUB_INTERVAL)) {
                setMessage(NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.InvalidPubInterval", MIN_PUB_INTERVAL, MAX_PUB_INTERVAL), true);
                return false;
            }
            if (getPublishTopic().isBlank()) {
                setMessage(NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.EmptyPublishTopic"), true);
                return false;
            }
            // The certificate is required only in MQTTS mode; plain MQTT accepts the form whatever
            // the certificate area holds.
            if (isMqtts() && getCertificate().isBlank()) {
                setMessage(NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.EmptyMqttsCertificate"), true);
                return false;
            }
            if (!isValidIntValue(jTextFieldBrokerPort.getText(), MIN_TCP_PORT, MAX_TCP_PORT)) {
                setMessage(NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.InvalidBrokerPort", MIN_TCP_PORT, MAX_TCP_PORT), true);
                return false;
            }
            if (!isValidIntValue(jTextFieldKeepAlive.getText(), MIN_KEEP_ALIVE, MAX_KEEP_ALIVE)) {
                setMessage(NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.InvalidKeepAlive", MIN_KEEP_ALIVE, MAX_KEEP_ALIVE), true);
                return false;
            }
        } catch (NullPointerException e) {
            return false;
        }
        return true;
    }

    /**
     * Runs isDone and publishes "valid data" with the new result. Non-forced calls pass the
     * previous done as the old value, and firePropertyChange sends nothing when old and new are
     * equal, so listeners hear only transitions. Forced calls pass !done so an event always goes
     * out. Example: done is false, the user fills the last required field, isDone returns true,
     * and one false-to-true event fires; the next keystroke yields true again and fires nothing.
     */
    private void fireEvent(boolean force) {
        boolean oldDone = done;
        done = isDone();
        if (force) {
            firePropertyChange("valid data", !done, done);
        } else {
            firePropertyChange("valid data", oldDone, done);
        }
    }

    /**
     * Tells the sources apart by identity. The port is reset on protocol clicks and validity
     * re-evaluated, because isMqtts decides whether a certificate is required and has no document
     * of its own to trigger the listener.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == jToggleShowPassword) {
            // Echo char 0 shows the password in clear while the toggle is selected; otherwise the
            // bullet U+25CF masks it.
            jPasswordField.setEchoChar(jToggleShowPassword.isSelected() ? (char) 0 : '\u25CF');
        } else if (e.getSource() == jButtonImportCertificate) {
            openFileChooser();
        } else if (e.getSource() == jButtonRemoveCertificate) {
            // Emptying the document fires removeUpdate, which revalidates; in MQTTS mode this
            // makes the form invalid.
            jTextAreaCertificate.setText("");
        } else if (e.getSource() == jRadioButtonMqtt) {
            // setText already revalidates through the port document listener; the following
            // fireEvent re-evaluates once more, and since done is then current it fires nothing
            // unless the state has changed.
            jTextFieldBrokerPort.setText(STD_MQTT_PORT);
            fireEvent(false);
        } else if (e.getSource() == jRadioButtonMqtts) {
            jTextFieldBrokerPort.setText(STD_MQTTS_PORT);
            fireEvent(false);
        }
        // Runs for every source, including the toggle, so the certificate buttons always match the
        // mode and the certificate content.
        updateComponentsStatus();
    }

    /**
     * Every typed character or pasted block in a listened field reruns the full validation.
     */
    @Override
    public void insertUpdate(DocumentEvent e) {
        fireEvent(false);
    }

    /**
     * Removals, including the first half of a setText on a non-empty field, revalidate too and can
     * produce the transient event described at setBrokerUrl.
     */
    @Override
    public void removeUpdate(DocumentEvent e) {
        fireEvent(false);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        // Attribute-only changes revalidate the same way as text edits.
        fireEvent(false);
    }

    /**
     * Groups holding the exclusive radio pairs for subscription and clean session; securityGroup
     * pairs MQTT and MQTTS.
     */
    private javax.swing.ButtonGroup allowSubscriberGroup;
    private javax.swing.ButtonGroup cleanSessionGroup;
    private javax.swing.JButton jButtonImportCertificate;
    private javax.swing.JButton jButtonRemoveCertificate;
    /**
     * Holds the QoS strings "0", "1" and "2".
     */
    private javax.swing.JComboBox<String> jComboBoxQoS;
    /**
     * Message line below the tabs; after construction, only setMessage writes to it.
     */
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabelAllowSubscription;
    private javax.swing.JLabel jLabelBrokerPort;
    private javax.swing.JLabel jLabelCertificate;
    private javax.swing.JLabel jLabelCleanSession;
    private javax.swing.JLabel jLabelClientID;
    private javax.swing.JLabel jLabelDns;
    private javax.swing.JLabel jLabelKeepAlive;
    private javax.swing.JLabel jLabelMqttBrokerUrl;
    private javax.swing.JLabel jLabelPassword;
    private javax.swing.JLabel jLabelPublicationInterval;
    private javax.swing.JLabel jLabelPublishTopic;
    private javax.swing.JLabel jLabelQoS;
    private javax.swing.JLabel jLabelResponseTopic;
    private javax.swing.JLabel jLabelSecurity;
    private javax.swing.JLabel jLabelSubscriberTopic;
    private javax.swing.JLabel jLabelUserName;
    private javax.swing.JPanel jPanelAdvanced;
    private javax.swing.JPanel jPanelBasic;
    /**
     * Capped at 64 characters; its echo char follows jToggleShowPassword.
     */
    private javax.swing.JPasswordField jPasswordField;
    private javax.swing.JRadioButton jRadioButtonCleanFalse;
    private javax.swing.JRadioButton jRadioButtonCleanTrue;
    private javax.swing.JRadioButton jRadioButtonMqtt;
    private javax.swing.JRadioButton jRadioButtonMqtts;
    private javax.swing.JRadioButton jRadioButtonSubFalse;
    private javax.swing.JRadioButton jRadioButtonSubTrue;
    private javax.swing.JScrollPane jScrollPane;
    private javax.swing.JTabbedPane jTabbedPaneMqtt;
    /**
     * Disabled area holding the certificate text; its document listener drives revalidation.
     */
    private javax.swing.JTextArea jTextAreaCertificate;
    /**
     * Revalidated on edits and overwritten by clicks on either protocol button.
     */
    private javax.swing.JTextField jTextFieldBrokerPort;
    private javax.swing.JTextField jTextFieldClientID;
    private javax.swing.JTextField jTextFieldDns;
    private javax.swing.JTextField jTextFieldKeepAlive;
    private javax.swing.JTextField jTextFieldMqttBrokerUrl;
    private javax.swing.JTextField jTextFieldPublicationInterval;
    private javax.swing.JTextField jTextFieldPublishTopic;
    private javax.swing.JTextField jTextFieldResponseTopic;
    /**
     * Capped at 63 characters; edits here do not rerun validation.
     */
    private javax.swing.JTextField jTextFieldSubscriberTopic;
    private javax.swing.JTextField jTextFieldUserName;
    /**
     * Selected means the password is shown in clear text.
     */
    private javax.swing.JToggleButton jToggleShowPassword;
    private javax.swing.ButtonGroup securityGroup;

    // Rejects any edit that would make the document longer than maxCharacters.
    private class LengthDocumentFilter extends DocumentFilter {

        /**
         * Maximum document length in characters, fixed for each field in the panel constructor.
         */
        private int maxCharacters;

        public LengthDocumentFilter(int maxChars) {
            maxCharacters = maxChars;
        }

        /**
         * Accepts an insertion only if the whole text fits. With a cap of 25 and 20 characters
         * present, typing one more is allowed, but pasting six (total 26) is dropped entirely
         * rather than truncated. The offset plays no part in the check.
         */
        @Override
        public void insertString(FilterBypass filterBypass, int offset, String text, AttributeSet attributes) throws BadLocationException {
            if ((filterBypass.getDocument().getLength() + text.length()) <= maxCharacters) {
                super.insertString(filterBypass, offset, text, attributes);
            }
        }

        /**
         * Counts the replaced range as freed before adding the new text. With a cap of 25 and 25
         * characters present, replacing a 3-character selection with 2 gives 24 and is allowed.
         * setText passes the full current length here, so a new value of up to 25 characters
         * always fits, while a longer one leaves the old text in place.
         */
        @Override
        public void replace(FilterBypass filterBypass, int offset, int length, String text, AttributeSet attributes) throws BadLocationException {
            if ((filterBypass.getDocument().getLength() + text.length() - length) <= maxCharacters) {
                super.replace(filterBypass, offset, length, text, attributes);
            }
        }
    }

}
