/*
 * Hosts a Modbus TCP editor view in a NetBeans window and keeps the view's monitoring flag in step
 * with the project's connection state. The constructor finds the project resource that owns the
 * file and prepares a global-context lookup result for ConnectionProvider. It then loads the data
 * object's controller and mounts the controller's component. While the window is shown it listens
 * to that lookup result, and each change re-reads whether the resource's AbstractConnection is
 * connected, then turns monitoring on or off. Hiding the window removes the listener and stops
 * monitoring, so componentShowing and componentHidden work as a pair.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.tcp;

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

public class ModbusTcpCloneable extends CloneableTopComponent implements LookupListener {

    private static final String HELP_PATH = "_network_protocols_modbus_tcp";
    private final Resource resource;
    private final Lookup.Result<ConnectionProvider> lookupResult;
    private final ModbusTcpServiceController controller;

    /**
     * The layout is set before the controller component is added, and load runs before
     * loadVariableTable; both finish before the component joins the window.
     */
    public ModbusTcpCloneable(ModbusTcpDataObject dataObject) {
        this.resource = Resource.fileOwnerQuery(dataObject.getPrimaryFile());
        this.lookupResult = Utilities.actionsGlobalContext().lookupResult(ConnectionProvider.class);
        initComponents();
        setToolTipText(Bundle.HINT_TreeAndTableTopComponent());
        controller = dataObject.getController();
        controller.load();
        controller.loadVariableTable(dataObject);
        add(controller.getComponent());
        setName(dataObject.getNodeDelegate().getDisplayName());
    }

    private void initComponents() {
        setLayout(new BorderLayout());
    }

    /**
     * Despite its name, this reports the project connection state, not the component's flag: it is
     * true when the AbstractConnection in the resource's lookup is connected.
     */
    private boolean isMonitoring() {
        return this.resource
                .getLookup()
                .lookup(AbstractConnection.class)
                .isConnected();
    }

    private void stopMonitoring() {
        if (this.controller.getComponent().isMonitoring()) {
            this.controller.getComponent().setMonitoring(false);
        }
    }

    private void startMonitoring() {
        if (!this.controller.getComponent().isMonitoring()) {
            this.controller.getComponent().setMonitoring(true);
        }
    }

    @Override
    protected void componentShowing() {
        // The listener is attached only while the window is shown, so resultChanged fires only for
        // a visible view.
        this.lookupResult.addLookupListener(this);
        if (isMonitoring()) {
            startMonitoring();
        } 
    }

    @Override
    protected void componentHidden() {
        this.lookupResult.removeLookupListener(this);
        if (this.controller.getComponent().isMonitoring()) {
            stopMonitoring();
        }
    }

    /**
     * Runs when ConnectionProvider instances in the global context change, and re-syncs monitoring
     * with the current connection state.
     */
    @Override
    public void resultChanged(LookupEvent le) {
        if (isMonitoring()) {
            startMonitoring();
        } else {
            stopMonitoring();
        }
    }

    @Override
    public HelpCtx getHelpCtx() {
        // The help ID is built from the lower-cased project name, e.g. a resource named "Plant"
        // gives "customized_plant_network_protocols_modbus_tcp".
        String oscHelp = "customized_" + this.resource.getName().toLowerCase() + ModbusTcpCloneable.HELP_PATH;
        return new HelpCtx(oscHelp);
    }

}
