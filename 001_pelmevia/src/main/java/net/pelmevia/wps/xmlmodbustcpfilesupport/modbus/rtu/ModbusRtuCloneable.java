/*
 * Shows the Modbus RTU controller's component for a data object in a cloneable window and switches
 * that component's monitoring on or off to follow the resource's connection state. The constructor
 * finds the resource that owns the primary file, has the controller load itself and its variable
 * table, and then adds the controller's component. While the window is showing it listens to the
 * global action context for changes to ConnectionProvider instances. Each change checks the
 * connection again and starts or stops monitoring. Hiding the window removes the listener and
 * stops monitoring.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.rtu;

import java.awt.BorderLayout;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpsprojectapi.ConnectionProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;

import org.openide.util.HelpCtx;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.Utilities;
import org.openide.windows.CloneableTopComponent;

public class ModbusRtuCloneable extends CloneableTopComponent implements LookupListener {

    /**
     * Resource that owns the data object's file; its lookup supplies the AbstractConnection whose
     * state drives monitoring.
     */
    private final Resource resource;
    /**
     * Used only as a change trigger: the ConnectionProvider instances themselves are never read.
     */
    private final Lookup.Result<ConnectionProvider> lookupResult;
    private final ModbusRtuServiceController controller;

    @SuppressWarnings("LeakingThisInConstructor")
    public ModbusRtuCloneable(final ModbusRtuDataObject dataObject) {
        this.resource = Resource.fileOwnerQuery(dataObject.getPrimaryFile());
        this.lookupResult = Utilities.actionsGlobalContext().lookupResult(ConnectionProvider.class);
        initComponents();
        setToolTipText(Bundle.HINT_TreeAndTableTopComponent());
        this.controller = dataObject.getController();
        // The controller is loaded before its variable table is filled from the data object, and
        // both happen before its component is added to this window.
        this.controller.load();
        this.controller.loadVariableTable(dataObject);
        add(this.controller.getComponent());
        setName(dataObject.getNodeDelegate().getDisplayName());
    }

    private void initComponents() {
        setLayout(new BorderLayout());
    }

    /**
     * Reports whether the resource's connection is connected, not whether the component is
     * monitoring.
     */
    private boolean isMonitoring() {
        return resource.getLookup().lookup(AbstractConnection.class).isConnected();
    }

    /**
     * The guard skips setMonitoring when the component already has the wanted state.
     */
    private void stopMonitoring() {
        if (controller.getComponent().isMonitoring()) {
            controller.getComponent().setMonitoring(false);
        }
    }

    private void startMonitoring() {
        if (!controller.getComponent().isMonitoring()) {
            controller.getComponent().setMonitoring(true);
        }
    }

    @Override
    protected void componentShowing() {
        // The listener is attached only while the window is showing, so context changes while it
        // is hidden never toggle monitoring.
        lookupResult.addLookupListener(this);
        // Context changes made while the window was hidden were not observed, so the connection
        // state is checked once on showing.
        if (isMonitoring()) {
            startMonitoring();
        }
    }

    @Override
    protected void componentHidden() {
        lookupResult.removeLookupListener(this);
        if (controller.getComponent().isMonitoring()) {
            stopMonitoring();
        }
    }

    @Override
    public void resultChanged(LookupEvent le) {
        if (isMonitoring()) {
            startMonitoring();
        } else {
            stopMonitoring();
        }
    }

    private static final String HELP_PATH = "_network_protocols_modbus_rtu";

    @Override
    public HelpCtx getHelpCtx() {
        // For example, a resource named "Plant" gives the help ID
        // "customized_plant_network_protocols_modbus_rtu".
        return new HelpCtx("customized_" + resource.getName().toLowerCase() + HELP_PATH);
    }

}
