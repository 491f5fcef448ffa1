/*
 * Builds the first page of an add-axes form, with three labelled combo boxes for interface,
 * CANopen type and CANopen equipment. The constructor lays out the widgets, then fills the boxes
 * from every INTERFACE constant, every CANOPENTYPE constant and the CANopen slave list of the
 * device that owns the given file. Choosing an interface or a type shows or hides the later rows.
 * Callers read the three current choices through the typed getters.
 */
package net.pelmevia.wps.xmlaxesfilesupport.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.xmlaxesapi.CANOPENTYPEWrapper;
import net.pelmevia.wps.xmlaxesapi.INTERFACEWrapper;
import net.pelmevia.wps.xmlaxesapi.xmlclasses.CANOPENTYPE;
import net.pelmevia.wps.xmlaxesapi.xmlclasses.INTERFACE;
import net.pelmevia.wps.xmlcanopenapi.CanopenSlavesWrapper;

import org.openide.awt.Mnemonics;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.util.NbBundle;

public final class XaxAddAxesVisualPanel1 extends JPanel {

    private final DataObject dataObject;
    private JComboBox cboEquipment;
    private JComboBox cboInterface;
    private JComboBox cboType;
    private JLabel lblEquipement;
    private JLabel lblInterface;
    private JLabel lblType;

    /**
     * Order matters here. initComponents must run first so the boxes exist. The models set below
     * then replace its placeholder strings with wrapper objects, which the getters and listeners
     * cast to.
     */
    public XaxAddAxesVisualPanel1(DataObject dataObject) {
        initComponents();
        this.dataObject = dataObject;
        // Finds the project resource that owns the file, then its device through the resource's
        // lookup; the CANopen folder and the slave list both come from that device.
        Resource resource = Resource.fileOwnerQuery(dataObject.getPrimaryFile());
        ResourceDevice device = resource.getLookup().lookup(ResourceDevice.class);
        FileObject canopenFolder = device.getCANOpenFolder();
        canopenFolder.getFileObject("Master/master.xcn");

        // Each INTERFACE constant is wrapped so the box can show the wrapper and the handler can
        // unwrap the constant. Entries follow the order of values().
        List<INTERFACEWrapper> interfaceWrappers = new ArrayList<INTERFACEWrapper>();
        for (INTERFACE i : INTERFACE.values()) {
            interfaceWrappers.add(new INTERFACEWrapper(i));
        }
        cboInterface.setModel(new DefaultComboBoxModel(interfaceWrappers.toArray()));

        // Wraps each CANOPENTYPE constant the same way, so cboTypeActionPerformed can compare the
        // unwrapped constant with WEG.
        List<CANOPENTYPEWrapper> typeWrappers = new ArrayList<CANOPENTYPEWrapper>();
        for (CANOPENTYPE t : CANOPENTYPE.values()) {
            typeWrappers.add(new CANOPENTYPEWrapper(t));
        }
        cboType.setModel(new DefaultComboBoxModel(typeWrappers.toArray()));

        // Equipment entries are the device's slave wrappers, in the order getCANOpenItems returns
        // them. An empty list leaves the box with no selection, so getCanopenSlavesWrapper then
        // returns null.
        List<CanopenSlavesWrapper> slaves = device.getCANOpenItems(true);
        cboEquipment.setModel(new DefaultComboBoxModel(slaves.toArray()));
    }

    /**
     * Returns a fixed title for this page instead of the component name.
     */
    @Override
    public String getName() {
        return "Step #1";
    }

    /**
     * The cast holds only because the constructor installed a model of wrappers in place of the
     * placeholder strings.
     */
    public INTERFACEWrapper getINTERFACEWrapper() {
        return (INTERFACEWrapper)this.cboInterface.getSelectedItem();
    }

    /**
     * Returns the type choice even while its row is hidden, because hiding a box does not clear
     * its selection.
     */
    public CANOPENTYPEWrapper getCANOPENTYPEWrapper() {
        return (CANOPENTYPEWrapper)this.cboType.getSelectedItem();
    }
    
    public CanopenSlavesWrapper getCanopenSlavesWrapper() {
        return (CanopenSlavesWrapper)this.cboEquipment.getSelectedItem();
    }
    
    /**
     * Creates the widgets with placeholder string items and hooks each box to its handler. It then
     * sets the label texts from the bundle and builds a GroupLayout; the constructor later
     * overwrites the placeholder models.
     */
    private void initComponents() {

        cboInterface = new JComboBox<String>();
        cboType = new JComboBox<String>();
        cboEquipment = new JComboBox<String>();
        lblInterface = new JLabel();
        lblType = new JLabel();
        lblEquipement = new JLabel();

        cboInterface.setModel(new DefaultComboBoxModel<String>(new String[] {
            "Item 1",
            "Item 2",
            "Item 3",
            "Item 4"
        }));
        cboInterface.addActionListener(
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent evt) {
                        cboInterfaceActionPerformed(evt);
                    }
                }
        );

        cboType.setModel(new DefaultComboBoxModel<String>(new String[] {
            "Item 1",
            "Item 2",
            "Item 3",
            "Item 4"
        }));
        cboType.addActionListener(
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent evt) {
                        cboTypeActionPerformed(evt);
                    }
                }
        );

        cboEquipment.setModel(new DefaultComboBoxModel<String>(new String[] {
            "Item 1",
            "Item 2",
            "Item 3",
            "Item 4"
        }));
        cboEquipment.addActionListener(
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent evt) {
                        cboEquipmentActionPerformed(evt);
                    }
                }
        );

        // Mnemonics strips an ampersand marker from the bundle text and uses the letter after it
        // as the label's mnemonic.
        Mnemonics.setLocalizedText(lblInterface, NbBundle.getMessage(XaxAddAxesVisualPanel1.class, "XaxAddAxesVisualPanel1.lblInterface.text"));

        Mnemonics.setLocalizedText(lblType, NbBundle.getMessage(XaxAddAxesVisualPanel1.class, "XaxAddAxesVisualPanel1.lblType.text"));

        Mnemonics.setLocalizedText(lblEquipement, NbBundle.getMessage(XaxAddAxesVisualPanel1.class, "XaxAddAxesVisualPanel1.lblEquipement.text"));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, the boxes and labels share one left-aligned column between container gaps.
        // The interface box prefers 380 pixels, the other boxes use their default preferred width,
        // and all of them can grow without limit.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                  .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                              .addComponent(cboInterface, 0, 380, Short.MAX_VALUE)
                              .addComponent(cboType, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                              .addComponent(cboEquipment, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                              .addGroup(layout.createSequentialGroup()
                                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                          .addComponent(lblInterface)
                                          .addComponent(lblType)
                                          .addComponent(lblEquipement))
                                    .addGap(0, 0, Short.MAX_VALUE)))
                        .addContainerGap())
        );
        // Vertically, each label sits just above its box, with fixed 18-pixel gaps between the
        // pairs and a trailing gap that prefers 133 pixels and can stretch.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                  .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(lblInterface)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cboInterface, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(lblType)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cboType, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(lblEquipement)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cboEquipment, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(133, Short.MAX_VALUE))
        );
    }

    /**
     * Shows the type and equipment rows only for CANOPEN_0 and CANOPEN_1, and hides both for any
     * other interface. Showing equipment here does not check the current type. So after switching
     * back to a CANopen interface, the equipment row stays visible whatever type is selected,
     * until the type box fires again.
     */
    private void cboInterfaceActionPerformed(ActionEvent evt) {
        INTERFACEWrapper selectedItem = (INTERFACEWrapper)cboInterface.getSelectedItem();
        INTERFACE i = selectedItem.getInterface();
        if (i == INTERFACE.CANOPEN_0 || i == INTERFACE.CANOPEN_1) {
             cboType.setVisible(true);
             lblType.setVisible(true);
             cboEquipment.setVisible(true);
             lblEquipement.setVisible(true);
        } else {
            cboType.setVisible(false);
            lblType.setVisible(false);
            cboEquipment.setVisible(false);
            lblEquipement.setVisible(false);
        } 
    }

    /**
     * Shows the equipment row only when the selected type is WEG. Any other type hides it, while
     * the type row itself stays visible.
     */
    private void cboTypeActionPerformed(ActionEvent evt) {
        CANOPENTYPEWrapper selectedItem = (CANOPENTYPEWrapper)cboType.getSelectedItem();
        CANOPENTYPE t = selectedItem.getCanopentype();
        if (t == CANOPENTYPE.WEG) {
             cboEquipment.setVisible(true);
             lblEquipement.setVisible(true);
        } else {
            cboEquipment.setVisible(false);
            lblEquipement.setVisible(false);
        } 
    }

    private void cboEquipmentActionPerformed(ActionEvent evt) {
    }
}
