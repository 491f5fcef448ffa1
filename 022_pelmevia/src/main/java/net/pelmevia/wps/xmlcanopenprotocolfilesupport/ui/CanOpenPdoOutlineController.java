/*
 * Drives a tree table of PDOs and their mapping entries. It builds the outline, enables four
 * toolbar buttons to match the selected row, and opens modal dialogs: one to edit a PDO's
 * communication parameters on double-click, one to add a mapping. Edits are written straight into
 * the PDO objects. Each change fires "PropModified" through the shared PropertyChangeSupport,
 * which also relays every event raised by the inner outline. Top-level rows are PDOs and child
 * rows are BasicEdsObject mapping entries, matched by identity through the outline model. The
 * button fields are assigned only by createToolBar, so it has to run before any selection change
 * reaches the handlers.
 */
package net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.TreePath;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.DummyEntry;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.Node;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.PDO;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.BasicEdsObject;
import net.pelmevia.wps.xmlcanopenprotocolapi.controller.AbstractCanOpenController;
import net.pelmevia.wps.xmlcanopenprotocolapi.util.CanOpenDialog;
import net.pelmevia.wps.xmlcanopenprotocolapi.util.CanOpenUtil;
import net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui.panel.PdoCommParameterPanel;
import net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui.panel.PdoConfigPanel;
import net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui.panel.PdoMappingObjectsPanel;

import org.netbeans.swing.outline.Outline;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.NbBundle;

public class CanOpenPdoOutlineController implements PropertyChangeListener {

    private final CanOpenPdoOutline outline;
    /**
     * Decides which access types are offered when adding a mapping: TxPDO gets readable objects,
     * and any other type gets writable ones plus dummy entries.
     */
    private final PDO.PDO_TYPE type;
    /**
     * Supplies the node address for the parameter dialog, the candidate mapping objects, the dummy
     * entries and the address passed to resetParameter.
     */
    private final Node device;

    /**
     * Null until createToolBar runs; after that they hold the buttons of the most recently created
     * toolbar.
     */
    private JButton addMappingButton;
    private JButton removeMappingButton;
    private JButton upMappingButton;
    private JButton downMappingButton;

    /**
     * Listeners on this controller receive both its own "PropModified" events and the events
     * forwarded from the outline. Those events are fired with null old and new values, so
     * PropertyChangeSupport never suppresses them as unchanged.
     */
    private final PropertyChangeSupport support;

    public CanOpenPdoOutlineController(Node device, List<PDO> pdoList, PDO.PDO_TYPE type) {
        this.support = new PropertyChangeSupport(this);
        this.device = device;
        this.type = type;

        outline = new CanOpenPdoOutline(device, pdoList);
        // Registering here is what lets propertyChange relay the outline's own events to this
        // controller's listeners.
        outline.addPropertyChangeListener(this);

        setupSelectionListener();
        setupMouseListener();
    }

    public Outline getOutline() {
        return outline.getOutline();
    }

    private void setupSelectionListener() {
        ListSelectionListener selectionListener = (ListSelectionEvent e) -> {
            // While the selection is still adjusting, all buttons stay disabled, and only the
            // settled selection decides which become enabled.
            if (!e.getValueIsAdjusting()) {
                handleSelectionChange();
            } else {
                disableAllButtons();
            }
        };

        outline.getOutline().getSelectionModel().addListSelectionListener(selectionListener);
    }

    private void setupMouseListener() {
        this.getOutline().addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent mouseEvent) {
                // Acts on the second press of a double-click and works on whatever row is selected
                // at that moment.
                if (mouseEvent.getClickCount() == 2) {
                    handleDoubleClick();
                }
            }
        });
    }

    private void handleDoubleClick() {
        int row = getOutline().getSelectedRow();
        if (row == -1) {
            return;
        }

        // Column 0 of each row holds the node object itself, a PDO or a mapping entry, which every
        // handler here relies on.
        Object selected = getOutline().getValueAt(row, 0);

        // Only PDO rows open the parameter dialog, so double-clicking a mapping entry does
        // nothing.
        if (selected instanceof PDO pdo) {
            PdoCommParameterPanel component = new PdoCommParameterPanel(device.getAddress(), pdo);
            component.load();

            DialogDescriptor dd = createDialog(component, pdo.getName());
            // The dialog is modal, so this blocks until it closes, and changes are applied only
            // when OK is chosen.
            Object result = DialogDisplayer.getDefault().notify(dd);

            if (result == DialogDescriptor.OK_OPTION) {
                processPdoParameters(component, pdo);
            }
        }
    }

    private void processPdoParameters(PdoCommParameterPanel component, PDO pdo) {
        // The COB-ID is validated first. If it is out of range, an error is shown and none of the
        // other parameters are applied.
        if (!checkPDOCobID(component, pdo)) {
            CanOpenDialog.showError(NbBundle.getMessage(CanOpenPdoOutlineController.class, "LBL_COBID_OUT_OF_RANGE"));
            return;
        }

        // Each parameter is compared only when the PDO already holds a value for it, so unset
        // parameters stay unset. The event is fired before the setter runs.
        if (pdo.getTransmissionType() != null) {
            PDO.TRANSM_TYPE transmType = component.getTransmissionType();

            if (transmType != pdo.getTransmissionType()) {
                support.firePropertyChange("PropModified", null, null);
                // The stored value is the number computed from the chosen transmission type
                // together with the panel's sync rate.
                pdo.setTransmissionType(CanOpenUtil.getTransTypeNumber(transmType, component.getSyncRate()));
            }
        }

        if (pdo.getSyncRate() != null) {
            int syncRate = component.getSyncRate();

            if (syncRate != pdo.getSyncRate().intValue()) {
                support.firePropertyChange("PropModified", null, null);
                pdo.setSyncRate(syncRate);
            }
        }

        if (pdo.getInhbitTime() != null) {
            int inhbitTime = component.getInhbitTime();

            if (inhbitTime != pdo.getInhbitTime().intValue()) {
                support.firePropertyChange("PropModified", null, null);
                pdo.setInhbitTime(inhbitTime);
            }
        }

        if (pdo.getEventTime() != null) {
            int eventTimer = component.getEventTimer();

            if (eventTimer != pdo.getEventTime().intValue()) {
                support.firePropertyChange("PropModified", null, null);
                pdo.setEventTimer(eventTimer);
            }
        }

        // A disabled PDO has parameters 2, 3 and 5 reset. A synchronous one has parameter 5 reset
        // again below, so a disabled synchronous PDO gets parameter 5 reset twice.
        if (!pdo.isEnabled()) {
            pdo.resetParameter(2, device.getFistAddrass());
            pdo.resetParameter(3, device.getFistAddrass());
            pdo.resetParameter(5, device.getFistAddrass());
        }

        if (pdo.isSynchronous()) {
            pdo.resetParameter(5, device.getFistAddrass());
        }
    }

    /**
     * Returns false only for an enabled PDO whose low 16 bits fall outside 0x181 to 0x57F. In that
     * case nothing is changed. A PDO without a COB-ID is skipped and returns true.
     */
    private boolean checkPDOCobID(PdoCommParameterPanel component, PDO pdo) {
        if (pdo.getCobId() != null) {
            // Only the low 16 bits of the panel value are kept; the flag bits are rebuilt below
            // from the checkboxes.
            int cobId = component.getCobId() & 0x0000FFFF;

            if (component.isPdoEnabled()) {
                if (cobId < 1 + 0x180 || cobId > 0x57F) {
                    return false;
                }
            } else {
                // For example, a disabled PDO with 0x200 and RTR allowed ends as 0x80000200.
                // Setting bit 31 makes the int negative.
                cobId = cobId | 0x80000000;
            }

            if (component.isAllowedRTR()) {
                cobId = cobId & 0xBFFFFFFF;
            } else {
                // For example, an enabled PDO with 0x181 and RTR not allowed ends as 0x40000181.
                cobId = cobId | 0x40000000;
            }

            // Writes and fires only when the rebuilt value differs, so confirming unchanged
            // settings marks nothing modified.
            if (cobId != pdo.getCobId()) {
                pdo.setCobId(cobId);
                support.firePropertyChange("PropModified", null, null);
            }
        }

        return true;
    }

    /**
     * For a PDO row, only "add" can be enabled, and only when the PDO is enabled and has room for
     * another mapping. For a mapping row, remove, up and down are enabled unless its PDO is a
     * follow PDO.
     */
    private void handleSelectionChange() {
        int row = outline.getOutline().getSelectedRow();
        if (row == -1) {
            disableAllButtons();
            return;
        }

        Object selectedValue = outline.getOutline().getValueAt(row, 0);
        if (selectedValue instanceof PDO pdo) {
            addMappingButton.setEnabled(pdo.canAddMapping() && pdo.isEnabled());
            removeMappingButton.setEnabled(false);
            upMappingButton.setEnabled(false);
            downMappingButton.setEnabled(false);

        } else if (selectedValue instanceof BasicEdsObject) {
            BasicEdsObject child = (BasicEdsObject) selectedValue;
            PDO pdo = findPdoForChild(child);

            addMappingButton.setEnabled(false);
            removeMappingButton.setEnabled(!pdo.isFollowPdo());
            upMappingButton.setEnabled(!pdo.isFollowPdo());
            downMappingButton.setEnabled(!pdo.isFollowPdo());

        } else {
            disableAllButtons();
        }
    }

    /**
     * Each call creates new buttons and overwrites the fields, so only the latest toolbar tracks
     * the selection. The buttons start disabled until a row is selected.
     */
    public JToolBar createToolBar() {
        JToolBar toolBar = new JToolBar();

        addMappingButton = createButton("PdoConfigPanel.addMapping", PdoConfigPanel.ADD_MAPPING_ICON);
        removeMappingButton = createButton("PdoConfigPanel.removeMapping", PdoConfigPanel.REMOVE_MAPPING_ICON);
        upMappingButton = createButton("PdoConfigPanel.upMapping", PdoConfigPanel.PREV_MAPPING_ICON);
        downMappingButton = createButton("PdoConfigPanel.downMapping", PdoConfigPanel.NEXT_MAPPING_ICON);

        disableAllButtons();

        addMappingButton.addActionListener((e) -> {
            handleAddMapping();
        });
        removeMappingButton.addActionListener((e) -> {
            handleRemoveMapping();
        });
        upMappingButton.addActionListener((e) -> {
            handleUpMapping();
        });
        downMappingButton.addActionListener((e) -> {
            handleDownMapping();
        });

        toolBar.add(addMappingButton);
        toolBar.add(removeMappingButton);
        toolBar.add(upMappingButton);
        toolBar.add(downMappingButton);

        return toolBar;
    }

    private JButton createButton(String messageKey, Icon icon) {
        // Button labels are looked up in the PdoConfigPanel message bundle, not in this class's
        // bundle.
        return new JButton(NbBundle.getMessage(PdoConfigPanel.class, messageKey), icon);
    }

    /**
     * Works only when a PDO row is selected. It builds the list of dictionary objects whose access
     * type suits the direction, shows it in a modal dialog, and adds the chosen object on OK.
     */
    private void handleAddMapping() {
        int row = outline.getOutline().getSelectedRow();
        if (row == -1) {
            return;
        }

        Object selectedValue = outline.getOutline().getValueAt(row, 0);

        if (selectedValue instanceof PDO pdo) {
            if (!pdo.canAddMapping()) {
                return;
            }

            List<BasicEdsObject> mappingObjects = new ArrayList<>();
            for (BasicEdsObject obj : device.getMappingObjects()) {
                AbstractCanOpenController.ACCESSTYPE acc = obj.getAccessType();

                // TxPDO offers RO, RW, RWR and CONST objects. Every other type offers WO, RW and
                // RWW, so RW objects appear in both lists.
                if (type == PDO.PDO_TYPE.TxPDO) {
                    if (acc == AbstractCanOpenController.ACCESSTYPE.AT_RO
                            || acc == AbstractCanOpenController.ACCESSTYPE.AT_RW
                            || acc == AbstractCanOpenController.ACCESSTYPE.AT_RWR
                            || acc == AbstractCanOpenController.ACCESSTYPE.AT_CONST) {
                        mappingObjects.add(obj);
                    }
                } else {
                    if (acc == AbstractCanOpenController.ACCESSTYPE.AT_WO
                            || acc == AbstractCanOpenController.ACCESSTYPE.AT_RW
                            || acc == AbstractCanOpenController.ACCESSTYPE.AT_RWW) {
                        mappingObjects.add(obj);
                    }
                }
            }

            PdoMappingObjectsPanel component = new PdoMappingObjectsPanel(mappingObjects);
            if (type == PDO.PDO_TYPE.RxPDO) {
                // Dummy entries are offered only for RxPDO.
                component.setDummySelection(device.getDummyEntries());
            }

            DialogDescriptor dd = createMappingDialog(component, pdo);
            Object result = DialogDisplayer.getDefault().notify(dd);

            if (result == DialogDescriptor.OK_OPTION) {
                // The row captured before the dialog opened is passed on, so it must still point
                // at the same PDO when the mapping is added.
                processSelectedObject(component.getObjectSelected(), pdo, row);
            }
        }
    }

    /**
     * Removes the selected mapping entry from its PDO and collapses the PDO row. Clearing the
     * selection then triggers the selection listener, which disables every button.
     */
    private void handleRemoveMapping() {
        int row = getOutline().getSelectedRow();
        if (row == -1) {
            return;
        }

        Object selectedValue = getOutline().getValueAt(row, 0);

        if (selectedValue instanceof BasicEdsObject obj) {
            PDO pdo = findPdoForChild(obj);
            if (pdo == null) {
                return;
            }

            pdo.removeMapping(obj);
            support.firePropertyChange("PropModified", null, null);
            collapseOutlineRow(pdo);
            outline.getOutline().clearSelection();
        }

    }

    /**
     * Moves the entry by its sub-index. When the PDO reports the move succeeded, the selection
     * follows the entry to the row above, so row 4 becomes row 3. The repaint happens either way.
     */
    private void handleUpMapping() {
        int row = getOutline().getSelectedRow();
        if (row == -1) {
            return;
        }

        Object selectedValue = getOutline().getValueAt(row, 0);

        if (selectedValue instanceof BasicEdsObject obj) {
            PDO pdo = findPdoForChild(obj);
            if (pdo == null) {
                return;
            }

            if (pdo.moveMappingUp(obj.getSubIndexAsInteger())) {
                support.firePropertyChange("PropModified", null, null);
                getOutline().setRowSelectionInterval(row - 1, row - 1);
            }

            getOutline().repaint();
        }
    }

    /**
     * Mirror of handleUpMapping. On success, the selection moves one row down, so row 3 becomes
     * row 4.
     */
    private void handleDownMapping() {
        int row = getOutline().getSelectedRow();
        if (row == -1) {
            return;
        }

        Object selectedValue = getOutline().getValueAt(row, 0);

        if (selectedValue instanceof BasicEdsObject obj) {
            PDO pdo = findPdoForChild(obj);
            if (pdo == null) {
                return;
            }

            if (pdo.moveMappingDown(obj.getSubIndexAsInteger())) {
                support.firePropertyChange("PropModified", null, null);
                getOutline().setRowSelectionInterval(row + 1, row + 1);
            }

            getOutline().repaint();
        }
    }

    /**
     * Scans only the root's direct children, which are the PDO rows, and returns the first one
     * holding this exact entry, or null.
     */
    private PDO findPdoForChild(BasicEdsObject child) {
        Object root = getOutline().getOutlineModel().getRoot();
        int pdoCount = getOutline().getOutlineModel().getChildCount(root);

        for (int i = 0; i < pdoCount; i++) {
            Object node = getOutline().getOutlineModel().getChild(root, i);

            if (node instanceof PDO pdo) {
                if (containsChild(pdo, child)) {
                    return pdo;
                }
            }
        }

        return null;
    }

    private boolean containsChild(PDO pdo, BasicEdsObject targetChild) {
        int childCount = getOutline().getOutlineModel().getChildCount(pdo);
        for (int j = 0; j < childCount; j++) {
            Object child = getOutline().getOutlineModel().getChild(pdo, j);

            // Compares by reference rather than equals, so only the very object shown in the
            // outline matches.
            if (child == targetChild) {
                return true;
            }
        }
        return false;
    }

    /**
     * Modal OK/Cancel dialog with OK as the default choice and no button listener; the caller
     * reads the result from notify.
     */
    private DialogDescriptor createDialog(Component component, String title) {
        DialogDescriptor dd = new DialogDescriptor(
                component,
                title,
                true,
                DialogDescriptor.OK_CANCEL_OPTION,
                DialogDescriptor.OK_OPTION,
                null
        );

        return dd;
    }

    private DialogDescriptor createMappingDialog(PdoMappingObjectsPanel component, PDO pdo) {
        DialogDescriptor dd = new DialogDescriptor(
                component,
                NbBundle.getMessage(PdoConfigPanel.class, "LBL_MAPPING_OBJECTS"),
                true,
                DialogDescriptor.OK_CANCEL_OPTION,
                DialogDescriptor.OK_OPTION,
                null
        );
        // OK stays disabled until the panel reports a selection and that selection is valid for
        // the PDO's type.
        dd.setValid(false);

        component.addPropertyChangeListener((evt) -> {
            if ("PropObjectSelected".equals(evt.getPropertyName())) {
                dd.setValid(component.isValid(pdo.getType()));
            }
        });

        return dd;
    }

    /**
     * Accepts a BasicEdsObject or a DummyEntry. Any other value, including null, leaves success
     * false and shows the too-many-bits error, the same as when addMapping refuses the object.
     */
    private void processSelectedObject(Object selectedObject, PDO pdo, int row) {
        boolean success = false;

        if (selectedObject instanceof BasicEdsObject) {
            BasicEdsObject obj = (BasicEdsObject) selectedObject;
            success = pdo.addMapping(obj);

        } else if (selectedObject instanceof DummyEntry) {
            DummyEntry dummyEntry = (DummyEntry) selectedObject;
            success = pdo.addMapping(dummyEntry);
        }

        if (success) {
            support.firePropertyChange("PropModified", null, null);
            // Collapses the PDO row chosen when the dialog opened, then clears the selection,
            // which disables the buttons.
            collapseOutlineRow(row);
            outline.getOutline().clearSelection();
        } else {
            CanOpenDialog.showError(NbBundle.getMessage(PdoConfigPanel.class, "LBL_MAX_BITS_PDO_ERROR"));
        }
    }

    private void collapseOutlineRow(PDO pdo) {
        TreePath path = findPath(pdo);
        if (path != null) {
            getOutline().collapsePath(path);
        }
    }

    /**
     * Collapses only when the given row holds a PDO; a mapping-entry row is ignored.
     */
    private void collapseOutlineRow(int row) {
        Object nodeTarget = getOutline().getValueAt(row, 0);
        if (nodeTarget instanceof PDO) {
            TreePath path = findPath(nodeTarget);
            if (path != null) {
                getOutline().collapsePath(path);
            }
        }
    }

    /**
     * Searches only the first level under the root and builds a two-element path from the root to
     * the match. It returns null for deeper nodes or nodes not found.
     */
    private TreePath findPath(Object nodeTarget) {
        Object root = getOutline().getOutlineModel().getRoot();
        TreePath treePath = new TreePath(root);
        for (int i = 0; i < getOutline().getOutlineModel().getChildCount(root); i++) {
            Object child = getOutline().getOutlineModel().getChild(root, i);

            if (nodeTarget == child) {
                return treePath.pathByAddingChild(child);
            }
        }

        return null;
    }

    private void disableAllButtons() {
        addMappingButton.setEnabled(false);
        removeMappingButton.setEnabled(false);
        upMappingButton.setEnabled(false);
        downMappingButton.setEnabled(false);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Re-fires with the same name and values and with this controller as the source.
        // PropertyChangeSupport drops the event if old and new are equal and non-null.
        support.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
    }
    
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }

}
