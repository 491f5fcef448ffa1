/*
 * Editor window for one .xmr file: it loads the data object's shared controller and shows the
 * controller's component. While the window is showing, it listens to ConnectionProvider results in
 * the global selection. On each change it switches the component's monitoring on or off to follow
 * whether the resource's connection is up. Hiding the window removes the listener and stops
 * monitoring, so no updates run for a hidden editor.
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

/**
 * Editor window for a Modbus RTU file; monitors while the resource is connected.
 */
public class ModbusRtuCloneable extends CloneableTopComponent implements LookupListener {

    private static final String HELP_PATH = "network_protocols/modbus_rtu/";
    private final Resource resource;
    private final Lookup.Result<ConnectionProvider> lookupResult;
    private final ModbusRtuServiceController controller;

    /**
     * The model and variable table are loaded before the component is added, so the first display
     * shows loaded data.
     */
    public ModbusRtuCloneable(ModbusRtuDataObject dataObject) {
        this.resource = Resource.fileOwnerQuery(dataObject.getPrimaryFile());
        lookupResult = Utilities.actionsGlobalContext().lookupResult(ConnectionProvider.class);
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
     * This assumes the file has an owning resource and that the resource's lookup holds an
     * AbstractConnection.
     */
    private boolean isMonitoring() {
        return resource.getLookup().lookup(AbstractConnection.class).isConnected();
    }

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
        // The listener is added here and removed in componentHidden, so connection changes are
        // tracked only while the window is visible.
        lookupResult.addLookupListener(this);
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

    /**
     * The connection state is checked again on every change of the selected ConnectionProvider
     * result.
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
        // The help ID is built from the resource's device name in lower case. A device named "ABC"
        // gives "customized_network_protocols/modbus_rtu/abc".
        return new HelpCtx("customized_" + HELP_PATH + resource.getDevice().getDevice().toLowerCase());
    }
}
