/*
 * Shows one data object's log in a window, either as a sortable ETable backed by a
 * TooltipTableModel or, when the controller from the node's lookup is an
 * AbstractLogMixedController, as a PanelModel with the toolbar and status panel hidden. The window
 * and the controller listen to each other. Toolbar actions fire "RunLogAutoRefresh", "RunLogRead"
 * and "RunLogExport", and the controller fires "LogsLoad", "LogsUpdate", "LogsClear" and status
 * updates that this window applies to the view. Monitoring follows the resource's connection: it
 * starts on open when connected, is switched on each change of the global ConnectionProvider
 * lookup result, and stops on close.
 */
package net.pelmevia.wps.xmllogsfilesupport.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpsprojectapi.ConnectionProvider;
import net.pelmevia.wps.wpsprojectapi.MainResourceComponentEnableIcon;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsutilities.display.DisplayUtils;
import net.pelmevia.wps.xmllogsapi.controller.AbstractLogController;
import net.pelmevia.wps.xmllogsapi.controller.AbstractLogMixedController;
import net.pelmevia.wps.xmllogsapi.controller.TooltipTableModel;
import net.pelmevia.wps.xmllogsapi.model.PanelModel;

import org.netbeans.swing.etable.ETable;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.Utilities;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;
import org.openide.windows.CloneableTopComponent;

/**
 * One instance serves as every listener it registers: for the controller's property changes, its
 * own buttons, the global ConnectionProvider lookup result and mouse motion over the table.
 */
public class LogCloneableTopComponent extends CloneableTopComponent implements PropertyChangeListener,
        ActionListener, LookupListener, MouseMotionListener {

    /**
     * Project resource that owns the data object's file. Its lookup supplies the
     * AbstractConnection whose state decides whether monitoring runs and whether the read buttons
     * are enabled.
     */
    private final Resource resource;
    /**
     * Holds either the ETable or the PanelModel built in the constructor. Every cast to ETable and
     * TooltipTableModel below relies on the table branch having been taken.
     */
    private final JComponent componentModel;
    /**
     * Controller taken from the node's lookup. It loads and appends log entries, runs monitoring
     * and reports back through property changes, and the constructor uses it without a null check.
     */
    private final AbstractLogController control;
    /**
     * Live result of ConnectionProvider instances in the global action context. It is listened to
     * only between componentOpened and componentClosed.
     */
    private final Lookup.Result<ConnectionProvider> lookupResult;

    /**
     * Builds the view, hands it to the controller, wires the listeners and button state, then
     * publishes a lookup. initComponents must run before anything else here, because every Swing
     * field used afterwards is created there.
     */
    public LogCloneableTopComponent(DataObject dataObject) {
        this.control = dataObject.getNodeDelegate().getLookup()
                .lookup(AbstractLogController.class);
        this.resource = Resource.fileOwnerQuery(dataObject.getPrimaryFile());
        this.lookupResult = Utilities.actionsGlobalContext().lookupResult(ConnectionProvider.class);

        setName(dataObject.getName());

        initComponents();

        // Mixed controllers render into a panel, so the toolbar, separator and status panel are
        // hidden and only the scroll pane remains.
        if (control instanceof AbstractLogMixedController) {
            componentModel = new PanelModel();
            btnExport.setVisible(false);
            tbarAction.setVisible(false);
            separator.setVisible(false);
            jPanel1.setVisible(false);
        } else {
            ETable dataTable = new ETable();
            // Header names are copied from the controller's column model so the table model
            // reports the same columns; three columns give a three-element array. Each header
            // value must be a String or the cast fails.
            String columns[] = new String[control.getTableColumnModel(dataTable).getColumnCount()];
            for (int i = 0; i < control.getTableColumnModel(dataTable).getColumnCount(); i++) {
                columns[i] = (String) control.getTableColumnModel(dataTable).getColumn(i).getHeaderValue();
            }
            TooltipTableModel tableModel = new TooltipTableModel();
            tableModel.setColumnNames(columns);
            // The controller's column model replaces the one the table would derive from its
            // model, so the columns shown are the controller's.
            dataTable.setColumnModel(control.getTableColumnModel(dataTable));
            dataTable.setModel(tableModel);

            // The renderer wraps the table's default Object renderer, which draws first;
            // LogRenderer then adjusts icon and text by value type.
            TableCellRenderer logRenderer = new LogRenderer(dataTable.getDefaultRenderer(Object.class));
            dataTable.setDefaultRenderer(Object.class, logRenderer);

            // LogEditor becomes the fallback editor for every cell whose class resolves to Object.
            LogEditor logEditor = new LogEditor();
            dataTable.setDefaultEditor(Object.class, logEditor);

            // Resizing a column takes or gives width only from the columns to its right, so the
            // total width stays fixed.
            dataTable.setAutoResizeMode(ETable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
            dataTable.setEnabled(true);
            // Mouse motion drives the per-row tooltips in mouseMoved. The listener is registered
            // only in this branch, so mouseMoved never sees the panel view.
            dataTable.addMouseMotionListener(this);

            componentModel = dataTable;
        }
        // The view goes into the scroll pane before the controller loads data into it.
        jScrollPane1.setViewportView(componentModel);
        control.loadModel(componentModel, resource);

        //FIM DA GERENCIA DO TABLE MODEL

        //RESTANTE DA INICIALIZAÇÃO
        btnExport.addActionListener(this);
        // Both buttons share actionPerformed, which tells them apart by event source.
        btnRead.addActionListener(this);
        btogRefresh.addActionListener(this);

        //LISTENERS DE PROP CHANGE
        addPropertyChangeListener(control);
        // The link runs both ways: the controller hears this window's Run events, and this window
        // hears the controller's Logs events in propertyChange.
        control.addPropertyChangeListener(this);

        //INICIALIZAÇÃO DE BOTÕES
        if (control.initButtons()) {
            // When the controller allows button setup, enablement follows the current connection;
            // otherwise refresh and read start disabled.
            updateButtons(isMonitoring());
        } else {
            updateButtons(false);
        }

        //LOOKUP PARA O RESOURCE VIEW WINDOW
        associateLookup(new ProxyLookup(Lookups.fixed(dataObject.getNodeDelegate(),
                dataObject,
                new MainResourceComponentEnableIcon(dataObject),
                control,
                this), dataObject.getNodeDelegate().getLookup()));
    }

    /**
     * Reports whether the resource's AbstractConnection is connected. It is read in the
     * constructor, on open and on every lookup change.
     */
    private boolean isMonitoring() {
        return resource.getLookup().lookup(AbstractConnection.class).isConnected();
    }

    /**
     * Applies the controller's capabilities to the toolbar. A capability the controller lacks
     * hides its button, and a supported one is enabled only while monitoring.
     */
    private void updateButtons(boolean isMonitoring) {
        if (control.canReadOnline()) {
            btogRefresh.setEnabled(isMonitoring);
            // Dropping out of monitoring also releases a pressed refresh toggle, so auto refresh
            // never looks active while disconnected.
            if (!isMonitoring) {
                btogRefresh.setSelected(isMonitoring);
            }
        } else {
            btogRefresh.setVisible(false);
        }

        if (control.canReadSingle()) {
            btnRead.setEnabled(isMonitoring);
        } else {
            btnRead.setVisible(false);
        }

        // The separator shows beside the status labels only when the alarm or fault line is shown;
        // the event line alone does not bring it up.
        separator.setVisible(control.showCurrentAlarm() || control.showCurrentFault());
        lblAlarm.setVisible(control.showCurrentAlarm());
        lblAlarmStatus.setVisible(control.showCurrentAlarm());
        lblFail.setVisible(control.showCurrentFault());
        lblFailStatus.setVisible(control.showCurrentFault());
        lblEvent.setVisible(control.showCurrentEvent());
        lblEventStatus.setVisible(control.showCurrentEvent());
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Dispatches controller events by property name; unknown names fall to default and are
        // ignored.
        switch (evt.getPropertyName()) {
            case "LogsLoad":
                // Loading and appending are deferred to the event dispatch thread because they
                // change Swing components.
                SwingUtilities.invokeLater(() -> {
                    try {
                        FileObject fileLog = (FileObject) evt.getNewValue();

                        // Entries are copied into a list first so their order can be reversed for
                        // the panel view before any of them is appended.
                        ArrayList lines = new ArrayList();
                        control.getLog(fileLog).stream().forEach((line) -> {
                            lines.add(line);
                        });

                        if (!(componentModel instanceof ETable)) {
                            Collections.reverse(lines);//Inverte ordem do Array para exibição direta no painel
                        }

                        lines.stream().forEach((line) -> {
                            this.control.appendLog(line, componentModel, resource, true);
                        });
                    } catch (IOException ex) {
                        // Only getLog can throw here, so a failed read is logged and nothing is
                        // appended.
                        Exceptions.printStackTrace(ex);
                    }
                });
                break;
            case "LogsUpdate":
                SwingUtilities.invokeLater(() -> {
                    // The new value is a map of entries. They are appended in the map's iteration
                    // order, which a HashMap does not tie to insertion order.
                    HashMap<String, Object> logs = (HashMap<String, Object>) evt.getNewValue();
                    logs.values().stream().forEach((line) -> {
                        this.control.appendLog(line, componentModel, resource, true);
                    });
                    // Marking the data object modified makes canClose ask to save before the
                    // window closes.
                    this.control.getDataObject().setModified(true);
                });
                break;
            case "LogsClear":
                // Only the table view has a model to clear; the panel view is left as it is.
                if (!(control instanceof AbstractLogMixedController)) {
                    ((TooltipTableModel) ((ETable) componentModel).getModel()).clearData();
                }
                break;
            case "LogsStatusAlarmUpdate":
                // Status texts are set directly on the calling thread, unlike the deferred log
                // events above.
                lblAlarmStatus.setText((String) evt.getNewValue());
                break;
            case "LogsStatusFailUpdate":
                lblFailStatus.setText((String) evt.getNewValue());
                break;
            case "LogsStatusEventUpdate":
                lblEventStatus.setText((String) evt.getNewValue());
                break;
            default:
                break;
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The refresh toggle switches auto refresh on and off. Manual read is disabled while it is
        // on, so the two never run together.
        if (e.getSource().equals(btogRefresh)) {
            if (btogRefresh.isSelected()) { // ON UPDATE
                btnRead.setEnabled(false); //UPDATE ON ISNT PERMITTED READ

                this.firePropertyChange("RunLogAutoRefresh", false, true); //SEND TO DEVICE TO UPDATE

            } else { // OFF UPDATE
                btnRead.setEnabled(true); //UPDATE OFF READ PERMITTED

                this.firePropertyChange("RunLogAutoRefresh", true, false); //SEND TO DEVICE TO OFF UPDATE

                // Stopping auto refresh resets all three status texts to a dash, so their last
                // values are not left on screen.
                lblAlarmStatus.setText("-");
                lblFailStatus.setText("-");
                lblEventStatus.setText("-");
            }
        } else if (e.getSource().equals(btnRead)) {
            this.firePropertyChange("RunLogRead", false, true);//SEND TO DEVICE TO UPDATE LOG MANUALLY

        } else if (e.getSource().equals(btnExport)) {
            // Export sends column names and the controller's data model as a key/value pair. The
            // mixed view has no columns, so its key is a one-element array holding null.
            this.firePropertyChange("RunLogExport", false,
                    (control instanceof AbstractLogMixedController)
                            ? new AbstractMap.SimpleEntry<>(new Object[1], control.getDataModel())
                            : new AbstractMap.SimpleEntry<>(((TooltipTableModel) ((ETable) componentModel).getModel()).getColumnNames(),
                            control.getDataModel()));
        }
    }

    @Override
    public boolean canClose() {//Verifica se tudo foi salvo no log.
        if (control.getDataObject().isModified()) {//Aquele asterisco no tab...
            // When modified, the user is asked whether to save. Yes saves through the SaveCookie,
            // No invalidates the data object, and any other answer keeps the window open.
            NotifyDescriptor d = DisplayUtils.saveDialog(control.getDataObject().getPrimaryFile().getName());
            DialogDisplayer.getDefault().notify(d);
            if (d.getValue().equals(NotifyDescriptor.YES_OPTION)) {
                try {
                    // The SaveCookie is dereferenced directly, so a modified data object needs one
                    // in its lookup.
                    control.getDataObject().getLookup().lookup(SaveCookie.class).save();
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
                // A failed save leaves the data object modified, so the window stays open.
                if (control.getDataObject().isModified()) {
                    return false;
                }
            } else if (d.getValue().equals(NotifyDescriptor.NO_OPTION)) {
                try {
                    // Invalidating the data object lets the window close without saving; a veto is
                    // only logged.
                    control.getDataObject().setValid(false);
                } catch (PropertyVetoException ex) {
                    Exceptions.printStackTrace(ex);
                }
            } else {//CANCEL OPTION
                // This branch also covers a dialog closed without a choice, because only Yes and
                // No are matched above.
                return false;//Deve pressionar outra opção
            }
        }
        // An unmodified data object closes without a prompt.
        return true;
    }

    @Override
    protected void componentOpened() {
        // Monitoring starts on open only if the resource is already connected; later changes
        // arrive through resultChanged.
        if (isMonitoring()) {
            control.startMonitoring();
        }
        // The listener is added after the check, so it handles only changes from this point on.
        lookupResult.addLookupListener(this);
    }

    @Override
    protected void componentClosed() {
        // Removing the listener first stops lookup changes from restarting monitoring while the
        // window closes.
        lookupResult.removeLookupListener(this);
        try {
            // Monitoring is stopped only if it is running, and then the data object is
            // invalidated; a veto is just logged.
            if (control.isMonitoringRunning()) {
                control.stopMonitoring();
            }
            control.getDataObject().setValid(false);
        } catch (PropertyVetoException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Form-built layout: a toolbar of three 23x23 buttons, a status panel of three caption/status
     * label pairs, and the scroll pane that holds the log view.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        startStopButtonGroup = new javax.swing.ButtonGroup();
        tbarAction = new javax.swing.JToolBar();
        btogRefresh = new javax.swing.JToggleButton();
        btnRead = new javax.swing.JButton();
        btnExport = new javax.swing.JButton();
        jPanel1 = new javax.swing.JPanel();
        separator = new javax.swing.JSeparator();
        lblFail = new javax.swing.JLabel();
        lblAlarm = new javax.swing.JLabel();
        lblAlarmStatus = new javax.swing.JLabel();
        lblFailStatus = new javax.swing.JLabel();
        lblEvent = new javax.swing.JLabel();
        lblEventStatus = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();

        tbarAction.setFloatable(false);
        tbarAction.setRollover(true);

        btogRefresh.setIcon(new javax.swing.ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/xmllogsfilesupport/resources/refresh.png"))); // NOI18N
        btogRefresh.setText(org.openide.util.NbBundle.getMessage(LogCloneableTopComponent.class, "LogCloneableTopComponent.btogRefresh.text")); // NOI18N
        btogRefresh.setToolTipText(org.openide.util.NbBundle.getMessage(LogCloneableTopComponent.class, "LogCloneableTopComponent.btogRefresh.toolTipText")); // NOI18N
        btogRefresh.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        btogRefresh.setFocusPainted(false);
        btogRefresh.setFocusable(false);
        btogRefresh.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btogRefresh.setIconTextGap(0);
        btogRefresh.setMargin(new java.awt.Insets(2, 2, 2, 2));
        btogRefresh.setMaximumSize(new java.awt.Dimension(23, 23));
        btogRefresh.setMinimumSize(new java.awt.Dimension(23, 23));
        btogRefresh.setPreferredSize(new java.awt.Dimension(23, 23));
        tbarAction.add(btogRefresh);

        btnRead.setIcon(new javax.swing.ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/wpsconfigurationprojectsupport/resources/upload.png"))); // NOI18N
        btnRead.setText(org.openide.util.NbBundle.getMessage(LogCloneableTopComponent.class, "LogCloneableTopComponent.btnRead.text")); // NOI18N
        btnRead.setToolTipText(org.openide.util.NbBundle.getMessage(LogCloneableTopComponent.class, "LogCloneableTopComponent.btnRead.toolTipText")); // NOI18N
        startStopButtonGroup.add(btnRead);
        btnRead.setFocusPainted(false);
        btnRead.setFocusable(false);
        btnRead.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnRead.setMaximumSize(new java.awt.Dimension(23, 23));
        btnRead.setMinimumSize(new java.awt.Dimension(23, 23));
        btnRead.setPreferredSize(new java.awt.Dimension(23, 23));
        btnRead.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        tbarAction.add(btnRead);

        btnExport.setIcon(new javax.swing.ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/xmllogsfilesupport/resources/table_export.png"))); // NOI18N
        btnExport.setText(org.openide.util.NbBundle.getMessage(LogCloneableTopComponent.class, "LogCloneableTopComponent.btnExport.text")); // NOI18N
        btnExport.setToolTipText(org.openide.util.NbBundle.getMessage(LogCloneableTopComponent.class, "LogCloneableTopComponent.btnExport.toolTipText")); // NOI18N
        startStopButtonGroup.add(btnExport);
        btnExport.setFocusPainted(false);
        btnExport.setFocusable(false);
        btnExport.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnExport.setMaximumSize(new java.awt.Dimension(23, 23));
        btnExport.setMinimumSize(new java.awt.Dimension(23, 23));
        btnExport.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        tbarAction.add(btnExport);

        jPanel1.setPreferredSize(new java.awt.Dimension(730, 40));

        separator.setOrientation(javax.swing.SwingConstants.VERTICAL);

        lblFail.setText(org.openide.util.NbBundle.getMessage(LogCloneableTopComponent.class, "LogCloneableTopComponent.lblFail.text")); // NOI18N

        lblAlarm.setText(org.openide.util.NbBundle.getMessage(LogCloneableTopComponent.class, "LogCloneableTopComponent.lblAlarm.text")); // NOI18N

        lblAlarmStatus.setText(org.openide.util.NbBundle.getMessage(LogCloneableTopComponent.class, "LogCloneableTopComponent.lblAlarmStatus.text")); // NOI18N

        lblFailStatus.setText(org.openide.util.NbBundle.getMessage(LogCloneableTopComponent.class, "LogCloneableTopComponent.lblFailStatus.text")); // NOI18N

        lblEvent.setText(org.openide.util.NbBundle.getMessage(LogCloneableTopComponent.class, "LogCloneableTopComponent.lblEvent.text")); // NOI18N

        lblEventStatus.setText(org.openide.util.NbBundle.getMessage(LogCloneableTopComponent.class, "LogCloneableTopComponent.lblEventStatus.text")); // NOI18N

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Horizontally, the status panel is the separator, then a column of captions, then a wider
        // column of status texts.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(separator, javax.swing.GroupLayout.PREFERRED_SIZE, 11, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(lblFail, javax.swing.GroupLayout.PREFERRED_SIZE, 77, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(lblAlarm, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 79, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(lblEvent, javax.swing.GroupLayout.PREFERRED_SIZE, 79, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                            .addGap(1, 1, 1)
                            .addComponent(lblFailStatus, javax.swing.GroupLayout.DEFAULT_SIZE, 604, Short.MAX_VALUE))
                        .addComponent(lblAlarmStatus, javax.swing.GroupLayout.PREFERRED_SIZE, 603, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(lblEventStatus, javax.swing.GroupLayout.PREFERRED_SIZE, 603, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Vertically, the fail, alarm and event rows stack with 1-pixel gaps, while the separator
        // spans the panel's 51-pixel height.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lblFail)
                    .addComponent(lblFailStatus, javax.swing.GroupLayout.PREFERRED_SIZE, 14, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(1, 1, 1)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblAlarmStatus)
                    .addComponent(lblAlarm))
                .addGap(1, 1, 1)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lblEvent)
                    .addComponent(lblEventStatus))
                .addGap(4, 4, 4))
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(separator, javax.swing.GroupLayout.PREFERRED_SIZE, 51, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, Short.MAX_VALUE))
        );

        lblEvent.getAccessibleContext().setAccessibleName(org.openide.util.NbBundle.getMessage(LogCloneableTopComponent.class, "LogCloneableTopComponent.lblEvent.AccessibleContext.accessibleName")); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // The toolbar and the status panel sit side by side above a scroll pane that spans the
        // full width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(tbarAction, javax.swing.GroupLayout.PREFERRED_SIZE, 68, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, 647, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 156, Short.MAX_VALUE))
            .addComponent(jScrollPane1)
        );
        // The toolbar and the status panel share the top row, and the scroll pane takes all
        // remaining height.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(tbarAction, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, 51, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 615, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnExport;
    private javax.swing.JButton btnRead;
    /**
     * Auto refresh toggle, handled in actionPerformed and released by updateButtons when the
     * connection drops.
     */
    private javax.swing.JToggleButton btogRefresh;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel lblAlarm;
    /**
     * Status texts are replaced by the LogsStatus events and reset to a dash when auto refresh
     * stops.
     */
    private javax.swing.JLabel lblAlarmStatus;
    private javax.swing.JLabel lblEvent;
    private javax.swing.JLabel lblEventStatus;
    private javax.swing.JLabel lblFail;
    private javax.swing.JLabel lblFailStatus;
    private javax.swing.JSeparator separator;
    private javax.swing.ButtonGroup startStopButtonGroup;
    private javax.swing.JToolBar tbarAction;
    // End of variables declaration//GEN-END:variables

    @Override
    public void resultChanged(LookupEvent ev) {
        // Runs whenever the ConnectionProvider set in the global context changes, and reads the
        // connection state again each time.
        boolean isMonitoring = isMonitoring();
        // Buttons are enabled only if connected and the controller allows button setup. For
        // example, connected with initButtons false leaves refresh and read disabled.
        updateButtons(isMonitoring && control.initButtons());

        // Monitoring is started or stopped on every change, following the connection state.
        if (isMonitoring) {
            control.startMonitoring();
        } else {
            control.stopMonitoring();
        }
    }

    /**
     * Required by MouseMotionListener; dragging needs no handling.
     */
    @Override
    public void mouseDragged(MouseEvent me) {

    }

    @Override
    public void mouseMoved(MouseEvent me) {
        //Tooltip Mouse over rows
        //<editor-fold defaultstate="collapsed" desc="Tooltip Mouse over rows">
        int row = ((ETable) componentModel).rowAtPoint(me.getPoint());
        // The view row is mapped to its model row because sorting in the ETable can reorder the
        // rows shown.
        int rowIndex = ((ETable) componentModel).convertRowIndexToModel(row);
        Object tooltip = ((TooltipTableModel) ((ETable) componentModel).getModel()).getRowTooltip(rowIndex);
        // When a row has no String tooltip, the table keeps its previous tooltip text.
        if (tooltip != null && tooltip instanceof String) {
            // Width grows with text length up to a cap: 40 characters give 200, 90 give 450, and
            // 91 or more give 500.
            int width = (((String) tooltip).length() > 90) ? 500 : ((String) tooltip).length() * 5;
            // HTML with a paragraph width lets Swing wrap a long tooltip instead of showing it as
            // one wide line.
            String tooltipHtml = "<html><p width=\"" + width + "\">" + tooltip + "</p></html>";
            ((ETable) componentModel).setToolTipText(tooltipHtml);
        }
        //</editor-fold>
    }
}
