package net.pelmevia.wps.xmlcamprofilefilesupport.view;

import java.awt.BorderLayout;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;

import net.pelmevia.wps.wpsprojectapi.MainResourceComponentEnableIcon;
import net.pelmevia.wps.wpsutilities.display.DisplayUtils;
import net.pelmevia.wps.xmlcamprofileapi.xmlclasses.INTERPOLATION;
import net.pelmevia.wps.xmlcamprofileapi.xmlclasses.POINT;
import net.pelmevia.wps.xmlcamprofileapi.xmlclasses.PROFILE;
import net.pelmevia.wps.xmlcamprofileapi.xmlclasses.TYPE;
import net.pelmevia.wps.xmlcamprofilefilesupport.XcpDataNode;
import net.pelmevia.wps.xmlcamprofilefilesupport.XcpDataObject;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.awt.Mnemonics;
import org.openide.cookies.SaveCookie;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;
import org.openide.windows.CloneableTopComponent;
import org.openide.windows.TopComponent;

/**
 * Editor window of one CAM profile (.xcp): the table of master/slave points with their
 * interpolation type, and buttons to append and remove points. Row 0 is the fixed origin.
 */
@TopComponent.Description(
        preferredID = "XcpTopComponent",
        iconBase = "net/pelmevia/wps/xmlcamprofilefilesupport/resources/cam.png",
        persistenceType = TopComponent.PERSISTENCE_NEVER
)
public final class XcpTopComponent extends CloneableTopComponent {

    private XcpDataObject dataObject;
    private XcpDataNode dataNode;
    private PointsTable table;
    private PointsTableModel tableModel;

    public XcpTopComponent(XcpDataObject dataObject, XcpDataNode dataNode) {
        this.dataObject = dataObject;
        this.dataNode = dataNode;
        PROFILE profile = dataNode.getProfile();
        // The model and the table both work directly on the node's profile, so adding or removing
        // a point changes what they show.
        this.tableModel = new PointsTableModel(dataObject, profile);
        this.table = new PointsTable(dataObject, profile);
        table.setModel(tableModel);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Columns stay in model order, so view and model column indices agree.
        table.getTableHeader().setReorderingAllowed(false);

        JButton add = new JButton();
        Mnemonics.setLocalizedText(add, NbBundle.getMessage(XcpTopComponent.class, "XcpTopComponent.btnAdd.text"));
        add.addActionListener(e -> addPoint(profile));
        JButton remove = new JButton();
        Mnemonics.setLocalizedText(remove, NbBundle.getMessage(XcpTopComponent.class, "XcpTopComponent.btnRemove.text"));
        remove.addActionListener(e -> removePoint(profile));
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(add);
        toolBar.add(remove);
        // A read-only profile is shown but cannot be changed.
        boolean editable = !profile.isReadOnly();
        add.setEnabled(editable);
        remove.setEnabled(editable);
        table.setEnabled(editable);

        setLayout(new BorderLayout());
        add(toolBar, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
        setName(dataObject.getPrimaryFile().getName());
        setToolTipText(Bundle.HINT_XcpTopComponent());
        // The window's lookup merges the data object and its enable icon with everything in the
        // node's lookup.
        associateLookup(new ProxyLookup(Lookups.fixed(dataObject, new MainResourceComponentEnableIcon(dataObject)),
                dataObject.getNodeDelegate().getLookup()));
    }

    /**
     * This constructor leaves every field null and never builds the form.
     */
    public XcpTopComponent() {
    }

    /** Appends a point one master unit after the last one, keeping the last slave value. */
    private void addPoint(PROFILE profile) {
        List<POINT> points = profile.getPOINT();
        // Once MAX_POINTS is reached the button does nothing.
        if (points.size() >= PointsTable.MAX_POINTS) {
            return;
        }
        POINT last = points.isEmpty() ? null : points.get(points.size() - 1);
        POINT point = new POINT();
        // An empty profile starts at master 1, slave 0. After a last point (5, 12) the new one is
        // (6, 12).
        point.setMASTER(last == null ? 1d : last.getMASTER() + 1d);
        point.setSLAVE(last == null ? 0d : last.getSLAVE());
        point.setTYPE(TYPE.Linear);
        point.setINTERPOLATION(new INTERPOLATION());
        points.add(point);
        dataObject.setModified(true);
        // The model is refreshed before selecting, because the table does not have the new row
        // until then.
        tableModel.fireTableDataChanged();
        // Row 0 is the origin, so point i sits in row i + 1 and the new last point is in row size.
        int row = points.size();
        table.setRowSelectionInterval(row, row);
    }

    /** Removes the point of the selected row; the origin row and the last remaining point stay. */
    private void removePoint(PROFILE profile) {
        // An open editor is cancelled first, so its value is not written into a row that moves or
        // disappears.
        if (table.isEditing()) {
            table.getCellEditor().cancelCellEditing();
        }
        int row = table.getSelectedRow();
        List<POINT> points = profile.getPOINT();
        // Nothing is removed for a row before START_ROW, a row past the last point, or when only
        // one point is left.
        if (row < PointsTable.START_ROW || row - 1 >= points.size() || points.size() <= 1) {
            return;
        }
        // Row r shows point r - 1.
        points.remove(row - 1);
        dataObject.setModified(true);
        tableModel.fireTableDataChanged();
    }

    @Override
    public void componentClosed() {
        try {
            // The in-memory profile is dropped and the data object invalidated, so edits that
            // were not saved do not outlive the window.
            dataNode.setProfile(null);
            dataObject.setValid(false);
        } catch (PropertyVetoException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    @Override
    public boolean canClose() {
        boolean returnCode = true;
        if (dataObject.isModified()) {
            DialogDescriptor saveDialog = DisplayUtils.saveDialog(dataObject.getPrimaryFile().getName());
            DialogDisplayer.getDefault().notify(saveDialog);
            // A failed save keeps the window open. "No" discards the edits and lets it close.
            // "Cancel" keeps it open.
            if (saveDialog.getValue().equals(DialogDescriptor.OK_OPTION)) {
                try {
                    SaveCookie saveCookie = dataObject.getLookup().lookup(SaveCookie.class);
                    if (saveCookie != null) {
                        saveCookie.save();
                    }
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                    returnCode = false;
                }
            } else if (saveDialog.getValue().equals(DialogDescriptor.NO_OPTION)) {
                try {
                    dataNode.setProfile(null);
                    // Cleared so the discarded edits are no longer reported as unsaved.
                    dataObject.setModified(false);
                    dataObject.setValid(false);
                } catch (PropertyVetoException ex) {
                    Exceptions.printStackTrace(ex);
                }
            } else if (saveDialog.getValue().equals(DialogDescriptor.CANCEL_OPTION)) {
                returnCode = false;
            }
        }
        return returnCode;
    }
}
