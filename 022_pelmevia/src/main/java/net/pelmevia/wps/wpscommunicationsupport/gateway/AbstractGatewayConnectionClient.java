/*
 * Abstract base that keeps gateway connection settings in a subclass-supplied Properties object
 * and moves them to and from a lazily created customizer panel. load copies the stored address,
 * port, baud rate and connection into the panel, filling in defaults; store copies the panel's
 * values back. Subclasses supply the properties, the Modbus client, saving and shutdown, and must
 * also implement propertyChange, since the panel reports to this object. An Ethernet discovery
 * dialog can push a chosen device into the panel. Change listeners are told only when a boolean
 * state actually flips.
 */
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

public abstract class AbstractGatewayConnectionClient<T extends ModbusHelper> implements PropertyChangeListener{

    protected CommunicationConfigurationCustomizerPanel component;
    protected CommunicationConfigurationEthernetDiscoveryController discoveryController;
    protected T client;
    protected final Set<ChangeListener> listeners = new HashSet<ChangeListener>(1);
    /**
     * Package-private, so classes in this package can set it directly; isValid() only reads it.
     */
    boolean isValid = false;

    protected abstract Properties getProperties();

    public abstract T getClient();

    public abstract void save();

    /**
     * The panel is built on the first call only, so this object is registered as its listener
     * exactly once.
     */
    public CommunicationConfigurationCustomizerPanel getComponent() {
        if(component == null) {
            component = new CommunicationConfigurationCustomizerPanel();

            component.addPropertyChangeListener(this);
        }
        return component;
    }

    public abstract void shutDownClient();

    public String getHost() {
        String host = getProperties().getProperty("gateway.address");
        return host == null || host.isEmpty() ? "localhost" : host;
    }

    /**
     * Integer.parseInt throws NumberFormatException if a stored port is not numeric; a missing or
     * empty value parses the default 34502.
     */
    public int getPort() {
        String port = getProperties().getProperty("gateway.port");
        return Integer.parseInt(port == null || port.isEmpty() ? "34502" : port);
    }

    /**
     * Fixed at zero in this class.
     */
    public long getRoundTripTime() {
        return 0;
    }

    /**
     * Unlike host and port, no default is applied, so this can be null.
     */
    public String getConnection() {
        return getProperties().getProperty("gateway.connection");
    }

    /**
     * Connection is passed to the panel unchanged, even when null; the other three fields fall
     * back to localhost, 34502 and 19200.
     */
    public void load() {
        String host = getProperties().getProperty("gateway.address");
        String port = getProperties().getProperty("gateway.port");
        String baudrate = getProperties().getProperty("gateway.connection.baudrate");
        String connection = getProperties().getProperty("gateway.connection");

        getComponent().setHost(host == null || host.isEmpty() ? "localhost" : host);
        getComponent().setPort(port == null || port.isEmpty() ? "34502" : port);
        getComponent().getSerialPane().setBaudrate(baudrate == null || baudrate.isEmpty() ? "19200" : baudrate);
        getComponent().setConnection(connection);
    }

    /**
     * Properties.setProperty rejects null values, so each panel getter used here must return a
     * value.
     */
    public void store() {
        getProperties().setProperty("gateway.address", getComponent().getHost());
        getProperties().setProperty("gateway.port", getComponent().getPort());
        getProperties().setProperty("gateway.connection.baudrate", String.valueOf(getComponent().getSerialPane().getBaudrate()));
        getProperties().setProperty("gateway.connection", getComponent().getConnection());
    }

    /**
     * Needs at least one entry, and the first entry must hold more than one byte; otherwise only
     * an information message is shown.
     */
    public void openDiscoveryPanel(ArrayList<byte[]> discoveryDeviceList) {

        if(discoveryDeviceList.size() >= 1 && discoveryDeviceList.get(0).length > 1){
            try {
                // The controller is assigned before load, so if load throws, the exception is
                // printed and the dialog still opens with whatever the controller holds.
                discoveryController = new CommunicationConfigurationEthernetDiscoveryController();
                discoveryController.load(discoveryDeviceList);
            } catch (UnsupportedEncodingException ex) {
                Exceptions.printStackTrace(ex);
            }
            // Uses the component field directly, so getComponent() must already have created the
            // panel before the user confirms.
            if(DialogDescriptor.OK_OPTION == DialogDisplayer.getDefault()
                    .notify(new DialogDescriptor(discoveryController.getComponent(), Bundle.CommunicationConfigurationEthernetDiscoveryPanel_title()))) {
                CommunicationConfigurationEthernetDiscoveryTableModel.RowModel rowModel = discoveryController.getComponent().getRowModel();
                if(rowModel != null) {
                    component.setSelectedDevice(rowModel.getDeviceName());
                    component.setType(CommunicationConfigurationCustomizerPanel.PHYSICAL_LAYER_TYPES.ETHERNET);
                    // The port is fixed at 502 for every discovered device, and a unit id that is
                    // not numeric makes parseInt throw.
                    component.updateNetworkConnection(rowModel.getIpAddress(), 502, Integer.parseInt(rowModel.getUnitId()));
                }
            }

        }else{
            NotifyDescriptor.Message descriptor = new NotifyDescriptor.Message(Bundle.CommunicationConfigurationEthernetDiscovery_empty(), NotifyDescriptor.INFORMATION_MESSAGE);
            DialogDisplayer.getDefault().notify(descriptor);
        }
    }

    public boolean isValid() {
        return isValid;
    }

    /**
     * Because listeners is a HashSet, adding the same listener twice keeps one entry.
     */
    public final void addChangeListener(ChangeListener l) {
        synchronized(listeners) {
            listeners.add(l);
        }
    }

    public final void removeChangeListener(ChangeListener l) {
        synchronized(listeners) {
            listeners.remove(l);
        }
    }

    /**
     * Nothing is sent when old and new are equal; for example, false to true sends one event to
     * each listener, while false to false sends none.
     */
    protected final void fireChangeEvent(Object source, boolean oldState, boolean newState) {
        if(oldState != newState) {
            Iterator<ChangeListener> it;
            synchronized(listeners) {
                // The copy is made under the lock, and the listeners are called after it is
                // released. A listener can therefore add or remove listeners during its callback
                // without disturbing this loop.
                it = new HashSet<ChangeListener>(
                        listeners).iterator();
            }
            ChangeEvent ev = new ChangeEvent(source);
            while(it.hasNext()) {
                it.next().stateChanged(ev);
            }
        }
    }

    public abstract void setTimeout(int timeout);

    public abstract void setAddressPropertie(String propertie);

    public abstract void setPortPropertie(String propertie);

    public abstract void setConnPropertie(String propertie);

    public abstract String getAddressPropertie();

    public abstract String getPortPropertie();

    public abstract String getConnPropertie();

}
