/*
 * Editor window for an x-xmt file that hosts its controller's component. It keeps the component's
 * monitoring flag in step with the owning resource's connection state. The constructor resolves
 * the resource and a lookup result for ConnectionProvider in the global selection. It then loads
 * the controller and builds its variable table before adding the component. The window listens to
 * that result only while showing, and each change re-reads isConnected and starts or stops
 * monitoring to match.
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
    
    private static final String HELP_PATH = "network_protocols/modbus_tcp/";
    
    private final Resource resource;
    /**
     * Kept in a field so the listener stays attached; NetBeans drops listeners of a Lookup.Result
     * that is no longer referenced.
     */
    private final Lookup.Result<ConnectionProvider> lookupResult;
    private final ModbusTcpServiceController controller;
    
    public ModbusTcpCloneable(final ModbusTcpDataObject dataObject) {
        resource = Resource.fileOwnerQuery(dataObject.getPrimaryFile());
        lookupResult = Utilities.actionsGlobalContext().lookupResult(ConnectionProvider.class);
        
        initComponents();
        setToolTipText(Bundle.HINT_TreeAndTableTopComponent());
        
        controller = dataObject.getController();
        // load runs before loadVariableTable, and both run before the component is added, so the
        // window shows loaded data.
        controller.load();
        controller.loadVariableTable(dataObject);
        
        
        // With BorderLayout, add without a constraint places the component in the center.
        add(controller.getComponent());
        
        setName(dataObject.getNodeDelegate().getDisplayName());
    }
    
    private void initComponents() {
        setLayout(new BorderLayout());
    }
    
    /**
     * Reads the connection state of the resource, not the component's own monitoring flag.
     */
    private boolean isMonitoring() {
        return resource.getLookup().lookup(AbstractConnection.class).isConnected();
    }
    
    /**
     * The guard calls setMonitoring only when the flag actually changes; startMonitoring does the
     * same.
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
        // The listener is attached first, so connection changes after the window appears are seen.
        lookupResult.addLookupListener(this);
        if (isMonitoring()) {
            startMonitoring();
        }
    }
    
    @Override
    protected void componentHidden() {
        // Hiding stops monitoring even if the connection is still up; showing again restarts it
        // when connected.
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
    
    @Override
    public HelpCtx getHelpCtx() {
        // The help ID ends with the resource's device name in lower case, so a device named X200
        // gives customized_network_protocols/modbus_tcp/x200.
        return new HelpCtx("customized_network_protocols/modbus_tcp/" + resource.getDevice().getDevice().toLowerCase());
    }
}
