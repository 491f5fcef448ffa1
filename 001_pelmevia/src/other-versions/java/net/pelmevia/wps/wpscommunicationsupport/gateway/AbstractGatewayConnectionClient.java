package net.pelmevia.wps.wpscommunicationsupport.gateway;

import java.beans.PropertyChangeListener;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.pelmevia.wcomm.modbus.ModbusHelper;
import net.pelmevia.wps.wpscommunicationsupport.customizer.CommunicationConfigurationCustomizerPanel;
import net.pelmevia.wps.wpscommunicationsupport.customizer.ui.CommunicationConfigurationEthernetDiscoveryController;
import net.pelmevia.wps.wpscommunicationsupport.customizer.ui.CommunicationConfigurationEthernetDiscoveryTableModel;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.Exceptions;

/**
 *
 * Class responsible for exposing the link to gateway management.
 *
 * @param <T> Gateway client type, returned by {@link #getClient()}.
 */
public abstract class AbstractGatewayConnectionClient<T extends ModbusHelper> implements PropertyChangeListener {
    
    /**
     * Panel used to configure the gateway connection.
     */
    protected CommunicationConfigurationCustomizerPanel component;
    
    /**
     * Controller of the Ethernet discovery dialog.
     */
    protected CommunicationConfigurationEthernetDiscoveryController discoveryController;
    
    /**
     * Created lazily by the subclass in getClient; null until then or after a failed creation.
     */
    protected T client;
    
    /**
     * Listeners notified of state changes.
     */
    protected final Set<ChangeListener> listeners = new HashSet<ChangeListener>(1);
    /**
     * Never assigned in the code shown here, so isValid() returns false unless a subclass sets
     * this flag.
     */
    boolean isValid = false;
    
    protected abstract Properties getProperties();
    
    /**
     * Returns the client connected to the gateway.
     *
     * @return the gateway client.
     */
    public abstract T getClient();
    
    public abstract void save();
    
    /**
     * Returns the configuration panel, creating it on first use.
     *
     * @return the configuration panel.
     */
    public CommunicationConfigurationCustomizerPanel getComponent() {
        // Created once and registered with this client as its property listener, so every later
        // call returns the same panel.
        if (component == null) {
            component = new CommunicationConfigurationCustomizerPanel();
            component.addPropertyChangeListener(this);
        }
        return component;
    }

    /**
     * Closes the client and its connection to the gateway.
     */
    public abstract void shutDownClient();
    
    /**
     * Method that returns the gateway address.
     *
     * @return gateway address.
     */
    public String getHost() {
        // May return null if the property was never set.
        return getProperties().getProperty("gateway.address");
    }
    
    /**
     * Method that returns the gateway port.
     *
     * @return gateway port.
     */
    public int getPort() {
        // Throws NumberFormatException if the port property is missing or not numeric.
        return Integer.valueOf(getProperties().getProperty("gateway.port"));
    }
    
    /**
     * Method that returns the round trip time of a gateway request.
     *
     * @return always 0 here.
     */
    public long getRoundTripTime() {
        return 0;
    }
    
    /**
     * Method that returns the connection that was made with the gateway.
     *
     * @return connection used with the gateway.
     */
    public String getConnection() {
        return getProperties().getProperty("gateway.connection");
    }
    
    /**
     * Method used to load the properties into the
     * CommunicationConfigurationCustomizerPanel.
     */
    public void load() {
        getComponent().setHost(getProperties().getProperty("gateway.address"));
        getComponent().setPort(getProperties().getProperty("gateway.port"));
        // Falls back to 19200 baud when no baud rate has been stored.
        getComponent().getSerialPane().setBaudrate(getProperties().getProperty("gateway.connection.baudrate", "19200"));
        getComponent().setConnection(getProperties().getProperty("gateway.connection"));
    }
    
    /**
     * Method used to update the properties from the panel.
     */
    public void store() {
        getProperties().setProperty("gateway.address", getComponent().getHost());
        getProperties().setProperty("gateway.port", getComponent().getPort());
        getProperties().setProperty("gateway.connection.baudrate", String.valueOf(getComponent().getSerialPane().getBaudrate()));
        getProperties().setProperty("gateway.connection", getComponent().getConnection());
    }
    
    /**
     * Method to open the discovery panel listing the found devices and apply
     * the selected one to the configuration panel.
     *
     * @param discoveryDeviceList raw entries of the discovered devices.
     */
    public void openDiscoveryPanel(ArrayList<byte[]> discoveryDeviceList) {
        // The discovery dialog opens only when the first entry holds more than one byte; otherwise
        // an informational "nothing found" message is shown.
        if ((discoveryDeviceList.size() >= 1) && (discoveryDeviceList.get(0).length > 1)) {
            try {
                discoveryController = new CommunicationConfigurationEthernetDiscoveryController();
                // If loading fails on encoding, the trace is printed and the dialog still opens,
                // possibly with incomplete rows.
                discoveryController.load(discoveryDeviceList);
            } catch (UnsupportedEncodingException ex) {
                Exceptions.printStackTrace(ex);
            }
            
            if (DialogDescriptor.OK_OPTION == DialogDisplayer.getDefault().notify(new DialogDescriptor(discoveryController.getComponent(), Bundle.CommunicationConfigurationEthernetDiscoveryPanel_title()))) {
                CommunicationConfigurationEthernetDiscoveryTableModel.RowModel rowModel = discoveryController.getComponent().getRowModel();
                if (rowModel != null) {
                    // component is assumed to be already created by getComponent(); otherwise this
                    // line throws NullPointerException.
                    component.setSelectedDevice(rowModel.getDeviceName());
                    component.setType(CommunicationConfigurationCustomizerPanel.PHYSICAL_LAYER_TYPES.ETHERNET);
                    // The port is always reset to 502, whatever the device reported; the unit ID
                    // text must parse as an integer or parseInt throws.
                    component.updateNetworkConnection(rowModel.getIpAddress(), 502, Integer.parseInt(rowModel.getUnitId()));
                }
            }
        } else {
            NotifyDescriptor.Message descriptor = new NotifyDescriptor.Message(Bundle.CommunicationConfigurationEthernetDiscovery_empty(), NotifyDescriptor.INFORMATION_MESSAGE);
            DialogDisplayer.getDefault().notify(descriptor);
        }
    }
    
    public boolean isValid() {
        return isValid;
    }
    
    public abstract void setTimeout(int timeout);
    
    /**
     * Registers a listener for state changes.
     */
    public final void addChangeListener(final ChangeListener l) {
        synchronized (listeners) {
            listeners.add(l);
        }
    }
    
    /**
     * Unregisters a listener for state changes.
     */
    public final void removeChangeListener(final ChangeListener l) {
        synchronized (listeners) {
            listeners.remove(l);
        }
    }

    /**
     * Notifies the listeners when the state changed.
     *
     * @param source component
     * @param oldState old state
     * @param newState the new state
     */
    protected final void fireChangeEvent(Object source, boolean oldState,
            boolean newState) {
        if (oldState != newState) {
            Iterator<ChangeListener> it;
            synchronized (listeners) {
                // Listeners are called on a copy made under the lock, so a listener may add or
                // remove listeners without a ConcurrentModificationException and the lock is not
                // held during callbacks.
                it = new HashSet<ChangeListener>(listeners).iterator();
            }
            ChangeEvent ev = new ChangeEvent(source);
            while (it.hasNext()) {
                it.next().stateChanged(ev);
            }
        }
        
    }
}
