/*
 * Edits the settings of one RUW02Channel channel number at a time: enable flag, type, digits,
 * filter, offset and gain. load copies that number's stored values into the controls. From then
 * on, each control's listener writes its new value back into the RUW02Channel under that number
 * and fires "PropModified". load detaches the listeners while it fills the controls, so loading
 * neither writes back nor reports a change. The enable checkbox greys out the other five controls
 * whenever it is unchecked.
 */
package net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui.panel;

import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeListener;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.RUW02Channel;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.RUW02Channel.RUW02_CHANNEL_FILTER;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.RUW02Channel.RUW02_CHANNEL_TYPE;
import net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui.LoadablePanel;

public class RUW02ChannelSetupPanel extends javax.swing.JPanel implements LoadablePanel {

    /**
     * Shared model. Every setter and getter used here takes the channel number as its first
     * argument.
     */
    private final RUW02Channel channel;
    /**
     * Channel number the listeners write to. It stays 1 until load picks another.
     */
    private int currentChannel = 1;
    /**
     * Kept in fields so that removeAllListeners and restoreAllListeners can detach and reattach
     * the exact instances added in setupListeners.
     */
    private ActionListener enableListener, typeListener, digitsListener, filterListener;
    private ChangeListener offsetListener, gainListener;

    public RUW02ChannelSetupPanel(RUW02Channel channel) {
        // Runs first because it creates the controls that the models below are set on.
        this.initComponents();
        this.channel = channel;
        this.jComboBox1.setModel(new DefaultComboBoxModel<>(RUW02_CHANNEL_TYPE.values()));
        // Digits are limited to 0 through 3. If load gets any other value, the uneditable combo
        // box ignores setSelectedItem and keeps its previous choice.
        this.jComboBox2.setModel(new DefaultComboBoxModel<>(new Integer[]{0, 1, 2, 3}));
        this.jComboBox3.setModel(new DefaultComboBoxModel<>(RUW02_CHANNEL_FILTER.values()));
        // Offset may be any int, while gain is limited to 0 through 32767 (Short.MAX_VALUE). Both
        // models hold Integer values, which the listeners' casts rely on.
        this.jSpinner1.setModel(new SpinnerNumberModel(0, Integer.MIN_VALUE, Integer.MAX_VALUE, 1));
        this.jSpinner2.setModel(new SpinnerNumberModel(0, 0, Short.MAX_VALUE, 1));
        this.setupListeners();
    }

    private void setupListeners() {
        // Only the enable listener also calls update, so the other controls follow the checkbox at
        // once. The remaining listeners just write their value and report the change.
        this.enableListener = e -> {
            this.channel.setEnable(this.currentChannel, this.jCheckBox1.isSelected());
            this.update();
            this.fireChange();
        };
        this.jCheckBox1.addActionListener(this.enableListener);
        this.typeListener = e -> {
            this.channel.setType(this.currentChannel,
                    (RUW02_CHANNEL_TYPE) this.jComboBox1.getSelectedItem());
            this.fireChange();
        };
        this.jComboBox1.addActionListener(this.typeListener);
        this.digitsListener = e -> {
            // The cast relies on the combo box holding only the Integers 0 to 3 set in the
            // constructor.
            this.channel.setDigits(this.currentChannel, (Integer) this.jComboBox2.getSelectedItem());
            this.fireChange();
        };
        this.jComboBox2.addActionListener(this.digitsListener);
        this.filterListener = e -> {
            this.channel.setFilter(this.currentChannel,
                    (RUW02_CHANNEL_FILTER) this.jComboBox3.getSelectedItem());
            this.fireChange();
        };
        this.jComboBox3.addActionListener(this.filterListener);
        this.offsetListener = e -> {
            this.channel.setOffset(this.currentChannel, (Integer) this.jSpinner1.getValue());
            this.fireChange();
        };
        this.jSpinner1.addChangeListener(this.offsetListener);
        this.gainListener = e -> {
            this.channel.setGain(this.currentChannel, (Integer) this.jSpinner2.getValue());
            this.fireChange();
        };
        this.jSpinner2.addChangeListener(this.gainListener);
    }

    @Override
    public void load(int channel) {
        // Without this, each setSelectedItem and setValue below would trigger its listener,
        // writing the loaded values straight back into the channel and firing "PropModified" for a
        // mere reload.
        this.removeAllListeners();
        // Set before the listeners are reattached, so the first user edit after loading goes to
        // the newly loaded channel.
        this.currentChannel = channel;
        this.jCheckBox1.setSelected(this.channel.isEnable(channel));
        this.jComboBox1.setSelectedItem(this.channel.getType(channel));
        this.jComboBox2.setSelectedItem(this.channel.getDigits(channel));
        this.jComboBox3.setSelectedItem(this.channel.getFilter(channel));
        this.jSpinner1.setValue(this.channel.getOffset(channel));
        this.jSpinner2.setValue(this.channel.getGain(channel));
        // Called after the checkbox has been set, so the enabled state matches the loaded channel.
        this.update();
        // Each restore must pair with one remove. An extra restore would attach each listener
        // twice, and every edit would then be written and reported twice.
        this.restoreAllListeners();
    }

    /**
     * Enables the five editors only while the checkbox is checked. The labels stay enabled either
     * way.
     */
    private void update() {
        this.jComboBox1.setEnabled(this.jCheckBox1.isSelected());
        this.jComboBox2.setEnabled(this.jCheckBox1.isSelected());
        this.jComboBox3.setEnabled(this.jCheckBox1.isSelected());
        this.jSpinner1.setEnabled(this.jCheckBox1.isSelected());
        this.jSpinner2.setEnabled(this.jCheckBox1.isSelected());
    }

    private void restoreAllListeners() {
        this.jCheckBox1.addActionListener(this.enableListener);
        this.jComboBox1.addActionListener(this.typeListener);
        this.jComboBox2.addActionListener(this.digitsListener);
        this.jComboBox3.addActionListener(this.filterListener);
        this.jSpinner1.addChangeListener(this.offsetListener);
        this.jSpinner2.addChangeListener(this.gainListener);
    }

    private void removeAllListeners() {
        this.jCheckBox1.removeActionListener(this.enableListener);
        this.jComboBox1.removeActionListener(this.typeListener);
        this.jComboBox2.removeActionListener(this.digitsListener);
        this.jComboBox3.removeActionListener(this.filterListener);
        this.jSpinner1.removeChangeListener(this.offsetListener);
        this.jSpinner2.removeChangeListener(this.gainListener);
    }

    private void fireChange() {
        // Old and new values are both null, so the event is always delivered and carries no data.
        // Listeners must read the channel to learn what changed.
        this.firePropertyChange("PropModified", null, null);
    }

    /**
     * Builds the checkbox, five labels, three combo boxes and two spinners. The combo-box and
     * spinner models created here are replaced in the constructor.
     */
    @SuppressWarnings(value = {"unchecked", "PMD.UnnecessaryFullyQualifiedName", "PMD.UnnecessaryImport"})     
    private void initComponents() {

        this.jCheckBox1 = new javax.swing.JCheckBox();
        this.jLabel1 = new javax.swing.JLabel();
        this.jLabel2 = new javax.swing.JLabel();
        this.jLabel3 = new javax.swing.JLabel();
        this.jLabel4 = new javax.swing.JLabel();
        this.jLabel5 = new javax.swing.JLabel();
        this.jComboBox1 = new javax.swing.JComboBox<>();
        this.jComboBox2 = new javax.swing.JComboBox<>();
        this.jComboBox3 = new javax.swing.JComboBox<>();
        this.jSpinner1 = new javax.swing.JSpinner();
        this.jSpinner2 = new javax.swing.JSpinner();

        // Texts come from the class's resource bundle, and Mnemonics.setLocalizedText also turns
        // an '&' in a text into the control's mnemonic.
        org.openide.awt.Mnemonics.setLocalizedText(this.jCheckBox1, org.openide.util.NbBundle.getMessage(RUW02ChannelSetupPanel.class, "RUW02ChannelSetupPanel.jCheckBox1.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(this.jLabel1, org.openide.util.NbBundle.getMessage(RUW02ChannelSetupPanel.class, "RUW02ChannelSetupPanel.jLabel1.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(this.jLabel2, org.openide.util.NbBundle.getMessage(RUW02ChannelSetupPanel.class, "RUW02ChannelSetupPanel.jLabel2.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(this.jLabel3, org.openide.util.NbBundle.getMessage(RUW02ChannelSetupPanel.class, "RUW02ChannelSetupPanel.jLabel3.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(this.jLabel4, org.openide.util.NbBundle.getMessage(RUW02ChannelSetupPanel.class, "RUW02ChannelSetupPanel.jLabel4.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(this.jLabel5, org.openide.util.NbBundle.getMessage(RUW02ChannelSetupPanel.class, "RUW02ChannelSetupPanel.jLabel5.text")); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // Labels form one column, followed by a fixed 33 px gap and then the editor column. The
        // editor column does not resize, the first combo box prefers 186 px, and both spinners are
        // fixed at 138 px wide.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(this.jCheckBox1)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(this.jLabel1)
                            .addComponent(this.jLabel2)
                            .addComponent(this.jLabel3)
                            .addComponent(this.jLabel4)
                            .addComponent(this.jLabel5))
                        .addGap(33, 33, 33)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(this.jComboBox1, 0, 186, Short.MAX_VALUE)
                            .addComponent(this.jComboBox2, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(this.jComboBox3, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(this.jSpinner1, javax.swing.GroupLayout.PREFERRED_SIZE, 138, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(this.jSpinner2, javax.swing.GroupLayout.PREFERRED_SIZE, 138, javax.swing.GroupLayout.PREFERRED_SIZE))))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // The checkbox sits on top, then jLabel1 through jLabel5 each share a baseline-aligned row
        // with jComboBox1 through jSpinner2 in that order. Unrelated-size gaps separate the rows,
        // and any leftover height goes below the last row.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(this.jCheckBox1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(this.jLabel1)
                    .addComponent(this.jComboBox1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(this.jLabel2)
                    .addComponent(this.jComboBox2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(this.jLabel3)
                    .addComponent(this.jComboBox3, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(this.jLabel4)
                    .addComponent(this.jSpinner1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(this.jLabel5)
                    .addComponent(this.jSpinner2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }                      

    // Variables declaration - do not modify                     
    private javax.swing.JCheckBox jCheckBox1;
    private javax.swing.JComboBox<RUW02_CHANNEL_TYPE> jComboBox1;
    private javax.swing.JComboBox<Integer> jComboBox2;
    private javax.swing.JComboBox<RUW02_CHANNEL_FILTER> jComboBox3;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    /**
     * Offset editor. Its SpinnerNumberModel is set in the constructor and allows the full int
     * range.
     */
    private javax.swing.JSpinner jSpinner1;
    /**
     * Gain editor. Its model, set in the constructor, rejects steps below 0 or above 32767.
     */
    private javax.swing.JSpinner jSpinner2;
    // End of variables declaration                   
}
