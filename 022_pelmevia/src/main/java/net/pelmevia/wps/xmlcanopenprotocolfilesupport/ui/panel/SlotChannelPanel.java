/*
 * Shows one slot: a combo box picks the slot's module model, and a ChannelSetupPanel built for
 * that model's channel fills the area below it. Choosing a model rebuilds that area, stores the
 * model in the slot, and fires the model, modified and slot enable or disable events. Every
 * property change from the hosted panel is fired again from this panel, so a parent can listen
 * here alone.
 */
package net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui.panel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.AbstractChannel;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.Slot;
import net.pelmevia.wps.xmlcanopenprotocolapi.controller.AbstractCanOpenController;
import net.pelmevia.wps.xmlcanopenprotocolapi.controller.AbstractCanOpenController.RUW100_SLOT_MODEL;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

public class SlotChannelPanel extends JPanel implements PropertyChangeListener {

    /**
     * The event names this panel fires. PROP_MODIFIED is the same string RUW06ChannelSetupPanel
     * fires, so relayed edits and local model changes arrive under one name.
     */
    public static final String PROP_MODIFIED = "PropModified";
    public static final String PROP_SLOT_MODEL = "PropSlotModel";
    public static final String PROP_SLOT_ENABLE = "PropSlotEnable";
    public static final String PROP_SLOT_DISABLE = "PropSlotDisable";
    private final Slot slot;

    /**
     * The combo is set to the slot's stored model before its listener is attached, so the initial
     * selection fires no events. Whether the combo is enabled follows slot.isEnable().
     */
    public SlotChannelPanel(final Slot slot) {
        initComponents();
        this.slot = slot;
        this.jComboBox1.setModel(new DefaultComboBoxModel<>(AbstractCanOpenController.RUW100_SLOT_MODEL.values()));
        this.jComboBox1.setSelectedItem(slot.getSlotModel());
        this.jComboBox1.setEnabled(slot.isEnable());
        this.jComboBox1.addActionListener(e -> onModuleChange());
        // jPanel1 switches to BorderLayout, replacing the GroupLayout from initComponents, so the
        // child that updatePanel adds under BorderLayout.CENTER fills the area.
        this.jPanel1.setLayout(new BorderLayout());
        updatePanel();
    }

    /**
     * updatePanel runs first, so the slot already holds the new model when listeners receive
     * PROP_SLOT_MODEL. Example: choosing MODEMPTY on slot 2 fires PROP_SLOT_MODEL, then
     * PROP_MODIFIED, then PROP_SLOT_DISABLE with new value 2. Any other model fires
     * PROP_SLOT_ENABLE with 2 instead.
     */
    private void onModuleChange() {
        updatePanel();
        fireChange(PROP_SLOT_MODEL);
        fireChange(PROP_MODIFIED);
        if (!this.jComboBox1.getSelectedItem().equals(RUW100_SLOT_MODEL.MODEMPTY)) {
            firePropertyChange(PROP_SLOT_ENABLE, null, slot.getSlotIndex());
        } else {
            firePropertyChange(PROP_SLOT_DISABLE, null, slot.getSlotIndex());
        }
    }

    /**
     * Resets the combo to the slot's stored model, rebuilds the content for that model, and sets
     * whether the user may change it.
     */
    public void setEnableModelSel(final boolean enable) {
        this.jComboBox1.setSelectedItem(slot.getSlotModel());
        updatePanel();
        this.jComboBox1.setEnabled(enable);
    }

    /**
     * Drops the previous child and asks the slot for a channel of the selected model. If
     * createChannel returns null, the area stays empty, but the model is stored in the slot either
     * way. revalidate and repaint are needed because the children change after the panel may
     * already be on screen.
     */
    private void updatePanel() {
        this.jPanel1.removeAll();
        final RUW100_SLOT_MODEL model = (RUW100_SLOT_MODEL) this.jComboBox1.getSelectedItem();
        final AbstractChannel channel = slot.createChannel(model);
        if (channel != null) {
            final ChannelSetupPanel channelComponent = new ChannelSetupPanel(channel);
            this.jPanel1.add(channelComponent, BorderLayout.CENTER);
            channelComponent.addPropertyChangeListener(this);
        }
        this.slot.setSlotModel(model);
        jPanel1.revalidate();
        jPanel1.repaint();
    }

    /**
     * null old and new values make the event fire on every call.
     */
    private void fireChange(final String name) {
        firePropertyChange(name, null, null);
    }

    private void initComponents() {

        jLabel1 = new JLabel();
        jComboBox1 = new JComboBox<>();
        jPanel1 = new JPanel();

        setBorder(BorderFactory.createLineBorder(new Color(153, 153, 153)));

        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(SlotChannelPanel.class, "SlotChannelPanel.jLabel1.text"));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 246, Short.MAX_VALUE)
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addGap(18, 18, 18)
                        .addComponent(jComboBox1, GroupLayout.PREFERRED_SIZE, 287, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 47, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jComboBox1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
    }
    private JComboBox<AbstractCanOpenController.RUW100_SLOT_MODEL> jComboBox1;
    private JLabel jLabel1;
    private JPanel jPanel1;

    /**
     * Fires each event from the hosted panel again under the same name and values.
     * firePropertyChange drops events whose old and new values are equal and non-null.
     */
    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
    }

}
