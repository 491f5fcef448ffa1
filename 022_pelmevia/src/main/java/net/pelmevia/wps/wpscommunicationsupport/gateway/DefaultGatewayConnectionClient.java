/*
 * Singleton gateway client whose settings live in memory and are seeded once from module
 * preferences. It also opens a Modbus TCP connection to the gateway. load and store move the
 * address, port and connection between those properties and the inherited panel. store also drops
 * the client, so the next getClient reconnects with the new values. save writes the in-memory
 * values back to preferences, so call store first to keep panel edits.
 */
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

public class DefaultGatewayConnectionClient extends GatewayConnectionClient {

    private static DefaultGatewayConnectionClient INSTANCE;
    private Properties properties;

    /**
     * Created on the first call, then the same instance is returned.
     */
    public static DefaultGatewayConnectionClient getDefault() {
        if(INSTANCE == null) {
            INSTANCE = new DefaultGatewayConnectionClient();
        }
        return INSTANCE;
    }

    @Override
    protected Properties getProperties() {
        // Preferences are read once only; later changes to them are not seen here. No baud rate is
        // seeded.
        if(properties == null) {
            Preferences p = NbPreferences.forModule(DefaultGatewayConnectionClient.class);
            properties = new Properties();
            properties.setProperty("gateway.address", p.get("gateway.address", "localhost"));
            properties.setProperty("gateway.port", p.get("gateway.port", "34502"));
            properties.setProperty("gateway.connection", p.get("gateway.connection", "USB/@0"));
        }
        return properties;
    }

    @Override
    public ModbusTCPHelper getClient() {
        // Steps are build, connect, subscribe with the connection string, then a timeout of 60000.
        // If any listed failure occurs, including a bad port, the client is shut down and null is
        // returned, and the next call tries again.
        if(client == null) {
            try {
                String gatewayAddress = getProperties().getProperty("gateway.address");
                int gatewayPort = Integer.parseInt(getProperties().getProperty("gateway.port"));
                ModbusTCPMaster master = new ModbusTCPMaster.Builder().hostAddress(gatewayAddress).port(gatewayPort).build();
                client = new ModbusTCPHelper(master);
                client.connect();
                String gatewayConnection = getProperties().getProperty("gateway.connection");
                client.subscribeClient(gatewayConnection);
                client.setTimeout(60000);
            } catch(IOException | NumberFormatException | NegativeConfirmationException | ModbusExceptionResponseException | ModbusUnexpectedResponseException ex) {
                shutDownClient();
                client = null;
            }
        }
        return client;
    }

    @Override
    public void load() {
        String host = getProperties().getProperty("gateway.address");
        String port = getProperties().getProperty("gateway.port");
        getComponent().setHost(host == null || host.isEmpty() ? "localhost" : host);
        getComponent().setPort(port == null || port.isEmpty() ? "34502" : port);
        getComponent().setConnection(getProperties().getProperty("gateway.connection"));
    }

    @Override
    public void store() {
        getProperties().setProperty("gateway.address", getComponent().getHost());
        getProperties().setProperty("gateway.port", getComponent().getPort());
        getProperties().setProperty("gateway.connection", getComponent().getConnection());
        // Closing the current client makes the next getClient build one from the values just
        // stored.
        shutDownClient();
    }

    @Override
    public void save() {
        // Preferences.put rejects null values; the seeded properties are never null, but values
        // from store must not be null either.
        Preferences p = NbPreferences.forModule(DefaultGatewayConnectionClient.class);
        p.put("gateway.address", getProperties().getProperty("gateway.address"));
        p.put("gateway.port", getProperties().getProperty("gateway.port"));
        p.put("gateway.connection", getProperties().getProperty("gateway.connection"));
    }

}
