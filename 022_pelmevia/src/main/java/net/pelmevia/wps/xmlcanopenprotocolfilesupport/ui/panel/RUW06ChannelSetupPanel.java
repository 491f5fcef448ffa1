/*
 * Edits one channel of an RUW06Channel at a time through two checkboxes, four enum combo boxes and
 * six number spinners. load copies the chosen channel's values into the controls while every
 * listener is detached, then reattaches them. After that, each control's listener writes its value
 * straight into the channel at currentChannel and fires a "PropModified" property change. The
 * enable checkbox also sets whether each of the other controls is enabled, through update. The
 * listeners are kept in fields so that the same instances can be removed and added back on each
 * load.
 */
package net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui.panel;

import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeListener;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.RUW06Channel;
import net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui.LoadablePanel;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

public class RUW06ChannelSetupPanel extends JPanel implements LoadablePanel {

    /**
     * The channel object passed to the constructor. All reads in load and all writes from the
     * listeners go to this one object, and a channel index picks the channel on each call.
     */
    private final RUW06Channel channel;
    /**
     * The index given to every setter. It stays 1 until the first load replaces it, so edits made
     * before any load go to index 1.
     */
    private int currentChannel = 1;
    /**
     * Each listener is created once in setupListeners and held here. removeActionListener and
     * removeChangeListener match by identity, so a freshly built lambda would not remove the
     * instance that was added.
     */
    private ActionListener enableListener;
    private ActionListener unitListener;
    private ActionListener sampleRateListener;
    private ActionListener filterListener;
    private ActionListener stepListener;
    private ActionListener discardListener;
    /**
     * Spinner listeners are ChangeListeners and run on every value change, including each arrow
     * click. Every step is therefore written to the channel and announced.
     */
    private ChangeListener fullListener;
    private ChangeListener sensibilityListener;
    private ChangeListener offsetListener;
    private ChangeListener gainListener;
    private ChangeListener tauListener;
    private ChangeListener maxVarListener;


    /**
     * initComponents comes first because it creates the controls whose models are set next. The
     * listeners are attached last, so installing the models never reaches the channel setters.
     */
    @SuppressWarnings("unchecked")
    public RUW06ChannelSetupPanel(final RUW06Channel channel) {
        initComponents();
        this.channel = channel;
        // Each combo lists every constant of its enum in declaration order. The matching listener
        // casts the selected item back to that enum type.
        this.jComboBox1.setModel(new DefaultComboBoxModel<>(RUW06Channel.RUW06_CHANNEL_UNIT.values()));
        this.jComboBox2.setModel(new DefaultComboBoxModel<>(RUW06Channel.RUW06_SAMPLE_RATE.values()));
        this.jComboBox3.setModel(new DefaultComboBoxModel<>(RUW06Channel.RUW06_CHANNEL_FILTER.values()));
        this.jComboBox4.setModel(new DefaultComboBoxModel<>(RUW06Channel.RUW06_CHANNEL_STEP.values()));
        // The spinner models hold Integer values, which is why the listeners cast getValue to
        // Integer. Full is bounded to -32768..32767, offset to the whole int range, sensibility to
        // 0..127, gain and tau to 0..32767, and maximum variation to 0..Integer.MAX_VALUE. The
        // arrows step by 1 and stop at the bounds: at 127, the sensibility model's getNextValue
        // returns null, so the value stays 127.
        this.jSpinner1.setModel(new SpinnerNumberModel(0, Short.MIN_VALUE, Short.MAX_VALUE, 1));
        this.jSpinner2.setModel(new SpinnerNumberModel(0, Integer.MIN_VALUE, Integer.MAX_VALUE, 1));
        this.jSpinner3.setModel(new SpinnerNumberModel(0, 0, 127, 1));
        this.jSpinner4.setModel(new SpinnerNumberModel(0, 0, Short.MAX_VALUE, 1));
        this.jSpinner5.setModel(new SpinnerNumberModel(0, 0, Short.MAX_VALUE, 1));
        this.jSpinner6.setModel(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
        setupListeners();
    }

    /**
     * Builds one listener per control and registers it. Each listener reads its control and writes
     * the value into channel at currentChannel, which is read when the event fires, not when the
     * lambda is made. Only then does it fire the modification event, so observers already read the
     * updated channel.
     */
    private void setupListeners() {
        // This is the only listener that also calls update, because toggling the enable flag must
        // grey out or re-enable the other controls.
        this.enableListener = e -> {
            channel.setEnable(currentChannel, this.jCheckBox1.isSelected());
            update();
            fireChange();
        };
        this.jCheckBox1.addActionListener(this.enableListener);
        this.fullListener = e -> {
            channel.setFull(currentChannel, (Integer) this.jSpinner1.getValue());
            fireChange();
        };
        this.jSpinner1.addChangeListener(this.fullListener);
        this.sensibilityListener = e -> {
            channel.setSensibility(currentChannel, (Integer) this.jSpinner3.getValue());
            fireChange();
        };
        this.jSpinner3.addChangeListener(this.sensibilityListener);
        this.unitListener = e -> {
            channel.setUnit(currentChannel, (RUW06Channel.RUW06_CHANNEL_UNIT) this.jComboBox1.getSelectedItem());
            fireChange();
        };
        this.jComboBox1.addActionListener(this.unitListener);
        this.offsetListener = e -> {
            channel.setOffset(currentChannel, (Integer) this.jSpinner2.getValue());
            fireChange();
        };
        this.jSpinner2.addChangeListener(this.offsetListener);
        this.gainListener = e -> {
            channel.setGain(currentChannel, (Integer) this.jSpinner4.getValue());
            fireChange();
        };
        this.jSpinner4.addChangeListener(this.gainListener);
        this.sampleRateListener = e -> {
            channel.setSampleRate(currentChannel, (RUW06Channel.RUW06_SAMPLE_RATE) this.jComboBox2.getSelectedItem());
            fireChange();
        };
        this.jComboBox2.addActionListener(this.sampleRateListener);
        this.maxVarListener = e -> {
            channel.setMaximumVariation(currentChannel, (Integer) this.jSpinner6.getValue());
            fireChange();
        };
        this.jSpinner6.addChangeListener(this.maxVarListener);
        this.filterListener = e -> {
            channel.setFilter(currentChannel, (RUW06Channel.RUW06_CHANNEL_FILTER) this.jComboBox3.getSelectedItem());
            fireChange();
        };
        this.jComboBox3.addActionListener(this.filterListener);
        this.discardListener = e -> {
            channel.setDiscardValue(currentChannel, this.jCheckBox2.isSelected());
            fireChange();
        };
        this.jCheckBox2.addActionListener(this.discardListener);
        this.tauListener = e -> {
            channel.setTau(currentChannel, (Integer) this.jSpinner5.getValue());
            fireChange();
        };
        this.jSpinner5.addChangeListener(this.tauListener);
        this.stepListener = e -> {
            channel.setStep(currentChannel, (RUW06Channel.RUW06_CHANNEL_STEP) this.jComboBox4.getSelectedItem());
            fireChange();
        };
        this.jComboBox4.addActionListener(this.stepListener);

    }

    /**
     * Ties the enabled state of every edit control to the enable checkbox. The checkbox itself
     * stays enabled, so the channel can be switched back on. update reads the checkbox, not the
     * channel. It runs from the enable listener and at the end of load, so the enabled states
     * follow both user toggles and loaded data. Example: loading a channel whose isEnable is false
     * leaves jCheckBox1 unticked and all eleven other controls disabled.
     */
    private void update() {
        this.jCheckBox2.setEnabled(this.jCheckBox1.isSelected());
        this.jComboBox1.setEnabled(this.jCheckBox1.isSelected());
        this.jComboBox2.setEnabled(this.jCheckBox1.isSelected());
        this.jComboBox3.setEnabled(this.jCheckBox1.isSelected());
        this.jComboBox4.setEnabled(this.jCheckBox1.isSelected());
        this.jSpinner1.setEnabled(this.jCheckBox1.isSelected());
        this.jSpinner2.setEnabled(this.jCheckBox1.isSelected());
        this.jSpinner3.setEnabled(this.jCheckBox1.isSelected());
        this.jSpinner4.setEnabled(this.jCheckBox1.isSelected());
        this.jSpinner5.setEnabled(this.jCheckBox1.isSelected());
        this.jSpinner6.setEnabled(this.jCheckBox1.isSelected());
    }

    /**
     * null as both the old and the new value makes the event fire every time, since
     * PropertyChangeSupport only drops events whose values are equal and non-null.
     * SlotChannelPanel declares the same string as PROP_MODIFIED.
     */
    private void fireChange() {
        firePropertyChange("PropModified", null, null);
    }

    /**
     * Re-registers the exact instances built in setupListeners. Swing listener lists accept
     * duplicates, so each call must follow a removeAllListeners. Two calls in a row would run
     * every setter twice per event.
     */
    private void restoreAllListeners() {
        this.jCheckBox1.addActionListener(this.enableListener);
        this.jCheckBox2.addActionListener(this.discardListener);
        this.jComboBox1.addActionListener(this.unitListener);
        this.jComboBox2.addActionListener(this.sampleRateListener);
        this.jComboBox3.addActionListener(this.filterListener);
        this.jComboBox4.addActionListener(this.stepListener);
        this.jSpinner1.addChangeListener(this.fullListener);
        this.jSpinner2.addChangeListener(this.offsetListener);
        this.jSpinner3.addChangeListener(this.sensibilityListener);
        this.jSpinner4.addChangeListener(this.gainListener);
        this.jSpinner5.addChangeListener(this.tauListener);
        this.jSpinner6.addChangeListener(this.maxVarListener);
    }

    /**
     * Removes each stored listener. Removing one that is not registered does nothing, so this call
     * has no effect when the listeners are already detached.
     */
    private void removeAllListeners() {
        this.jCheckBox1.removeActionListener(this.enableListener);
        this.jCheckBox2.removeActionListener(this.discardListener);
        this.jComboBox1.removeActionListener(this.unitListener);
        this.jComboBox2.removeActionListener(this.sampleRateListener);
        this.jComboBox3.removeActionListener(this.filterListener);
        this.jComboBox4.removeActionListener(this.stepListener);
        this.jSpinner1.removeChangeListener(this.fullListener);
        this.jSpinner2.removeChangeListener(this.offsetListener);
        this.jSpinner3.removeChangeListener(this.sensibilityListener);
        this.jSpinner4.removeChangeListener(this.gainListener);
        this.jSpinner5.removeChangeListener(this.tauListener);
        this.jSpinner6.removeChangeListener(this.maxVarListener);
    }

    /**
     * Shows the channel at channelIndex. The index is passed to the RUW06Channel getters without
     * any check, so its valid range is whatever those getters accept.
     */
    @Override
    public void load(final int channelIndex) {
        // Detach listeners so filling the controls does not write back to the channel
        removeAllListeners();
        // The index changes while the listeners are detached, so no listener can run with the new
        // index before the controls hold that channel's values.
        this.currentChannel = channelIndex;
        // Control states are set while detached, and update() then matches the enabled states to
        // the loaded enable flag.
        this.jCheckBox1.setSelected(this.channel.isEnable(channelIndex));
        this.jCheckBox2.setSelected(this.channel.isDiscardValue(channelIndex));
        this.jComboBox1.setSelectedItem(this.channel.getUnit(channelIndex));
        this.jComboBox2.setSelectedItem(this.channel.getSampleRate(channelIndex));
        this.jComboBox3.setSelectedItem(this.channel.getFilter(channelIndex));
        this.jComboBox4.setSelectedItem(this.channel.getStep(channelIndex));
        this.jSpinner1.setValue(this.channel.getFull(channelIndex));
        this.jSpinner2.setValue(this.channel.getOffset(channelIndex));
        this.jSpinner3.setValue(this.channel.getSensibility(channelIndex));
        this.jSpinner4.setValue(this.channel.getGain(channelIndex));
        this.jSpinner5.setValue(this.channel.getTau(channelIndex));
        this.jSpinner6.setValue(this.channel.getMaximumVariation(channelIndex));
        // update has to run after jCheckBox1 is set, because it reads the checkbox rather than the
        // channel.
        update();
        // The listeners return only after every control holds the loaded value, so the setters see
        // only the user edits that follow.
        restoreAllListeners();
    }

    /**
     * Creates the controls and lays them out with GroupLayout. Each text comes from the class's
     * resource bundle by key, and Mnemonics.setLocalizedText lets an ampersand in a text mark the
     * mnemonic. The top area holds the enable checkbox and two label/control columns; the titled
     * inner panel holds the remaining controls.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jCheckBox1 = new JCheckBox();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jSpinner1 = new JSpinner();
        jComboBox1 = new JComboBox<>();
        jSpinner2 = new JSpinner();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        jSpinner3 = new JSpinner();
        jSpinner4 = new JSpinner();
        jPanel1 = new JPanel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        jLabel8 = new JLabel();
        jComboBox2 = new JComboBox<>();
        jComboBox3 = new JComboBox<>();
        jSpinner5 = new JSpinner();
        jLabel9 = new JLabel();
        jCheckBox2 = new JCheckBox();
        jLabel10 = new JLabel();
        jSpinner6 = new JSpinner();
        jComboBox4 = new JComboBox<>();

        // The bundle keys follow the pattern RUW06ChannelSetupPanel.<field>.text, so renaming a
        // field also means renaming its key in the bundle.
        Mnemonics.setLocalizedText(jCheckBox1, NbBundle.getMessage(RUW06ChannelSetupPanel.class, "RUW06ChannelSetupPanel.jCheckBox1.text"));

        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(RUW06ChannelSetupPanel.class, "RUW06ChannelSetupPanel.jLabel1.text"));

        Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(RUW06ChannelSetupPanel.class, "RUW06ChannelSetupPanel.jLabel2.text"));

        Mnemonics.setLocalizedText(jLabel3, NbBundle.getMessage(RUW06ChannelSetupPanel.class, "RUW06ChannelSetupPanel.jLabel3.text"));

        Mnemonics.setLocalizedText(jLabel4, NbBundle.getMessage(RUW06ChannelSetupPanel.class, "RUW06ChannelSetupPanel.jLabel4.text"));

        Mnemonics.setLocalizedText(jLabel5, NbBundle.getMessage(RUW06ChannelSetupPanel.class, "RUW06ChannelSetupPanel.jLabel5.text"));

        jPanel1.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(RUW06ChannelSetupPanel.class, "RUW06ChannelSetupPanel.jPanel1.border.title")));

        Mnemonics.setLocalizedText(jLabel6, NbBundle.getMessage(RUW06ChannelSetupPanel.class, "RUW06ChannelSetupPanel.jLabel6.text"));

        Mnemonics.setLocalizedText(jLabel7, NbBundle.getMessage(RUW06ChannelSetupPanel.class, "RUW06ChannelSetupPanel.jLabel7.text"));

        Mnemonics.setLocalizedText(jLabel8, NbBundle.getMessage(RUW06ChannelSetupPanel.class, "RUW06ChannelSetupPanel.jLabel8.text"));

        Mnemonics.setLocalizedText(jLabel9, NbBundle.getMessage(RUW06ChannelSetupPanel.class, "RUW06ChannelSetupPanel.jLabel9.text"));

        Mnemonics.setLocalizedText(jCheckBox2, NbBundle.getMessage(RUW06ChannelSetupPanel.class, "RUW06ChannelSetupPanel.jCheckBox2.text"));

        Mnemonics.setLocalizedText(jLabel10, NbBundle.getMessage(RUW06ChannelSetupPanel.class, "RUW06ChannelSetupPanel.jLabel10.text"));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The inner panel has three columns across: labels jLabel6 to jLabel8, then jComboBox3,
        // jComboBox2 and jSpinner5, then the jLabel10/jComboBox4 and jLabel9/jSpinner6 pairs plus
        // jCheckBox2. A parallel group created with resizable false takes its preferred width and
        // stretches members whose maximum is Short.MAX_VALUE to that width, so the controls in a
        // column share one width.
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jLabel6)
                                        .addComponent(jLabel7)
                                        .addComponent(jLabel8))
                                .addGap(18, 18, 18)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                        .addComponent(jComboBox3, 0, 114, Short.MAX_VALUE)
                                        .addComponent(jComboBox2, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(jSpinner5))
                                .addGap(18, 18, 18)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                                .addComponent(jLabel10)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(jComboBox4, GroupLayout.PREFERRED_SIZE, 108, GroupLayout.PREFERRED_SIZE))
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                                .addComponent(jLabel9)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addComponent(jSpinner6, GroupLayout.PREFERRED_SIZE, 109, GroupLayout.PREFERRED_SIZE))
                                        .addComponent(jCheckBox2))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // The inner panel has three baseline-aligned rows: jLabel6 with jComboBox2 and jLabel9
        // with jSpinner6; jLabel7 with jComboBox3 and jCheckBox2; jLabel8 with jSpinner5 and
        // jLabel10 with jComboBox4. These rows, not the label numbers, decide which label sits
        // beside which control.
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabel6)
                                        .addComponent(jComboBox2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel9)
                                        .addComponent(jSpinner6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabel7)
                                        .addComponent(jComboBox3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jCheckBox2))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabel8)
                                        .addComponent(jSpinner5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel10)
                                        .addComponent(jComboBox4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // In the outer layout the inner panel spans the full width, and the checkbox sits alone
        // before a stretchable gap. Below them come a labels column (jLabel1 to jLabel3), a
        // controls column (jSpinner1, jComboBox1, jSpinner2), a flexible gap, the trailing-aligned
        // jLabel4 and jLabel5, and then jSpinner4 and jSpinner3.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(jCheckBox1)
                                                .addGap(0, 0, Short.MAX_VALUE))
                                        .addGroup(layout.createSequentialGroup()
                                                .addGap(6, 6, 6)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(jLabel2)
                                                        .addComponent(jLabel3)
                                                        .addComponent(jLabel1))
                                                .addGap(18, 18, 18)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                        .addComponent(jSpinner1)
                                                        .addComponent(jComboBox1, 0, 110, Short.MAX_VALUE)
                                                        .addComponent(jSpinner2))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(jLabel5, GroupLayout.Alignment.TRAILING)
                                                        .addComponent(jLabel4, GroupLayout.Alignment.TRAILING))
                                                .addGap(18, 18, 18)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                        .addComponent(jSpinner4, GroupLayout.DEFAULT_SIZE, 109, Short.MAX_VALUE)
                                                        .addComponent(jSpinner3))
                                                .addGap(10, 10, 10)))
                                .addContainerGap())
        );
        // Top to bottom: the checkbox; then jLabel1 with jSpinner1 beside jLabel4 with jSpinner3;
        // then jLabel2 with jComboBox1; then jLabel3 with jSpinner2 beside jLabel5 with jSpinner4;
        // then the inner panel. Only the inner panel has a maximum of Short.MAX_VALUE, so it alone
        // takes any extra height.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jCheckBox1)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabel1)
                                        .addComponent(jSpinner1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel4)
                                        .addComponent(jSpinner3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabel2)
                                        .addComponent(jComboBox1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabel3)
                                        .addComponent(jSpinner2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel5)
                                        .addComponent(jSpinner4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addContainerGap())
        );
    }
    /**
     * These fields are assigned in initComponents, which the constructor calls before anything
     * else. Each combo box is typed by the enum it holds.
     */
    private JCheckBox jCheckBox1;
    private JCheckBox jCheckBox2;
    private JComboBox<RUW06Channel.RUW06_CHANNEL_UNIT> jComboBox1;
    private JComboBox<RUW06Channel.RUW06_SAMPLE_RATE> jComboBox2;
    private JComboBox<RUW06Channel.RUW06_CHANNEL_FILTER> jComboBox3;
    private JComboBox<RUW06Channel.RUW06_CHANNEL_STEP> jComboBox4;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JSpinner jSpinner1;
    private JSpinner jSpinner2;
    private JSpinner jSpinner3;
    private JSpinner jSpinner4;
    private JSpinner jSpinner5;
    private JSpinner jSpinner6;
}
