package net.pelmevia.wps.wpscommunicationsupport.gateway;

import java.io.IOException;
import java.util.Properties;
import java.util.prefs.Preferences;

import net.pelmevia.wcomm.modbus.NegativeConfirmationException;
import net.pelmevia.wcomm.modbus.exception.ModbusExceptionResponseException;
import net.pelmevia.wcomm.modbus.exception.ModbusUnexpectedResponseException;
import net.pelmevia.wcomm.modbus.tcp.client.ModbusTCPHelper;
import net.pelmevia.wcomm.modbus.tcp.client.ModbusTCPMaster;

import org.openide.util.NbPreferences;

/**
 * Default gateway client, configured from the module preferences.
 *
 */
public class DefaultGatewayConnectionClient extends GatewayConnectionClient {
    
    /**
     * The lazy singleton below is not synchronized, so concurrent first calls could create two
     * instances.
     */
    private static DefaultGatewayConnectionClient INSTANCE;
    private Properties properties;
    
    /**
     * Default gateway instantiation method.
     *
     * @return gateway control class.
     */
    public static DefaultGatewayConnectionClient getDefault() {
        if (INSTANCE == null) {
            INSTANCE = new DefaultGatewayConnectionClient();
        }
        return INSTANCE;
    }
    
    /**
     * The properties are read from the preferences on first use; later calls
     * return the current properties.
     *
     * @return current properties: gateway TCP/IP address, gateway TCP/IP port
     * and gateway serial connection.
     */
    @Override
    protected Properties getProperties() {
        // Preferences are read only once; after that, the in-memory values stay the source of
        // truth until save() writes them back.
        if (properties == null) {
            Preferences preferences = NbPreferences.forModule(DefaultGatewayConnectionClient.class);
            properties = new Properties();
            properties.setProperty("gateway.address", preferences.get("gateway.address", "localhost"));
            // The defaults apply only when the preferences hold no value: localhost, port 34502
            // and the connection USB/@0.
            properties.setProperty("gateway.port", preferences.get("gateway.port", "34502"));
            properties.setProperty("gateway.connection", preferences.get("gateway.connection", "USB/@0"));
        }
        return properties;
    }
    
    /**
     * The necessary gateway information is obtained in order to make
     * communication with it. They are the TCP/IP gateway address, the
     * gateway port and the connection that exists with the equipment
     * subscribed to the gateway.
     *
     * @return the initialized client, or null if it could not be created.
     */
    @Override
    public ModbusTCPHelper getClient() {
        // A failed build, connect or subscribe leaves client null, so the next call tries again
        // from scratch.
        if (client == null) {
            try {
                String gatewayAddress = getProperties().getProperty("gateway.address");
                int gatewayPort = Integer.parseInt(getProperties().getProperty("gateway.port"));
                ModbusTCPMaster master = new ModbusTCPMaster.Builder().hostAddress(gatewayAddress).port(gatewayPort).build();
                client = new ModbusTCPHelper(master);
                client.connect();
                String gatewayConnection = getProperties().getProperty("gateway.connection");
                client.subscribeClient(gatewayConnection);
                // The 60000 timeout is set only after a successful subscribe.
                client.setTimeout(60000);
            } catch (IOException | NumberFormatException | NegativeConfirmationException | ModbusExceptionResponseException | ModbusUnexpectedResponseException ex) {
                if (client != null) {
                    shutDownClient();
                }
                client = null;
            }
        }
        return client;
    }
    
    /**
     * Unlike the base class, the baud rate is not loaded into the panel.
     */
    @Override
    public void load() {
        getComponent().setHost(getProperties().getProperty("gateway.address"));
        getComponent().setPort(getProperties().getProperty("gateway.port"));
        getComponent().setConnection(getProperties().getProperty("gateway.connection"));
    }
    
    @Override
    public void store() {
        getProperties().setProperty("gateway.address", getComponent().getHost());
        getProperties().setProperty("gateway.port", getComponent().getPort());
        getProperties().setProperty("gateway.connection", getComponent().getConnection());
        // The open client is shut down so that the next getClient() reconnects with the new
        // address, port and connection.
        shutDownClient();
    }
    
    /**
     * Writes the gateway TCP/IP address, the gateway port and the
     * connection with the subscribed equipment to the module preferences.
     */
    @Override
    public void save() {
        // Only writes the in-memory properties; call store() first for panel edits to be
        // persisted.
        Preferences preferences = NbPreferences.forModule(DefaultGatewayConnectionClient.class);
        preferences.put("gateway.address", getProperties().getProperty("gateway.address"));
        preferences.put("gateway.port", getProperties().getProperty("gateway.port"));
        preferences.put("gateway.connection", getProperties().getProperty("gateway.connection"));
    }
}
