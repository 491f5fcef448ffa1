/*
 * Connects a communication configuration panel to a Modbus TCP gateway. It builds ModbusTCPHelper
 * clients either from the resource's gateway.address, gateway.port and gateway.connection
 * properties or from values entered in the panel. Each panel event that talks to the gateway
 * (discovery, connection test, connection list, CAN, BLE or serial listings) opens a fresh client
 * through getNewClient, runs its requests, updates the panel's status, cursor and progress handle,
 * and shuts the client down again. All of these steps replace the single shared client field, so a
 * new RequestProcessor task is posted only when no earlier one is unfinished. After a connection
 * test, getClient(true) opens a long-lived client subscribed to the tested connection.
 */
package net.pelmevia.wps.wpscommunicationsupport.gateway;

import java.awt.Cursor;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Properties;

import javax.swing.SwingWorker;

import net.pelmevia.wcomm.WCommProvider;
import net.pelmevia.wcomm.modbus.NegativeConfirmationException;
import net.pelmevia.wcomm.modbus.exception.ModbusExceptionResponseException;
import net.pelmevia.wcomm.modbus.exception.ModbusUnexpectedResponseException;
import net.pelmevia.wcomm.modbus.tcp.client.ModbusTCPHelper;
import net.pelmevia.wcomm.modbus.tcp.client.ModbusTCPMaster;
import net.pelmevia.wps.wpscommunicationsupport.customizer.CommunicationConfigurationCustomizerPanel;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;

import org.json.JSONObject;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.RequestProcessor;
import org.openide.util.Utilities;

/**
 * Holds at most one ModbusTCPHelper at a time in the inherited client field; getNewClient and
 * shutDownClient replace or clear it.
 */
public class GatewayConnectionClient extends AbstractGatewayConnectionClient<ModbusTCPHelper> {

    /**
     * When non-null, getProperties reads the gateway settings from this resource's lookup instead
     * of the local Properties.
     */
    private Resource resource;
    private String address;
    private String port;
    private String connection;
    /**
     * Milliseconds spent in the most recent subscribeClient call made by a test or listing; stays
     * 0 until one runs.
     */
    private long roundTripTime = 0;
    /**
     * Static, so every instance shares it: readDeviceIdentification resets it and its background
     * worker fills it while the caller polls it.
     */
    private static String[] identification = null;
    /**
     * Created lazily by getProperties and used only when no resource is set.
     */
    private Properties properties;

    /**
     * Last task posted to the RequestProcessor; the events that post work check it so a second
     * task is not started while one is still running.
     */
    private RequestProcessor.Task task;

    /**
     * Takes the Resource from the global action context; if none is selected, resource is null and
     * the local Properties are used.
     */
    public GatewayConnectionClient() {
        this(Utilities.actionsGlobalContext().lookup(Resource.class));
    }

    public GatewayConnectionClient(Resource resource) {
        this.resource = resource;
    }

    /**
     * Leaves resource null, so getClient(true) connects with these three values as given instead
     * of reading properties.
     */
    public GatewayConnectionClient(String address, String port, String connection) {
        this.address = address;
        this.port = port;
        this.connection = connection;
    }

    @Override
    public ModbusTCPHelper getClient() {
        // Without auto-connect an existing client is returned unchanged, and otherwise an
        // unconnected one is built.
        return getClient(false);
    }

    /**
     * A new client is built when none exists or whenever autoConnect is true. With autoConnect
     * false, the settings are always read from properties and the client is not connected; a
     * missing or non-numeric port raises NumberFormatException to the caller on this path.
     */
    public ModbusTCPHelper getClient(boolean autoConnect) {
        if (client == null || client != null && autoConnect) {
            if (!autoConnect) {
                address = getProperties().getProperty("gateway.address");
                port = getProperties().getProperty("gateway.port");
                connection = getProperties().getProperty("gateway.connection");
                ModbusTCPMaster master = new ModbusTCPMaster.Builder()
                        .hostAddress(address)
                        .port(Integer.valueOf(port))
                        .build();

                client = new ModbusTCPHelper(master);
            } else if (autoConnect) {
                // Properties are read only when a resource exists; otherwise the fields set by the
                // constructor or by the test-connection event are used.
                try {
                    if (resource != null) {
                        address = getProperties().getProperty("gateway.address");
                        port = getProperties().getProperty("gateway.port");
                        connection = getProperties().getProperty("gateway.connection");
                    }
                    ModbusTCPMaster master = new ModbusTCPMaster.Builder()
                            .hostAddress(address)
                            .port(Integer.valueOf(port))
                            .build();

                    client = new ModbusTCPHelper(master);
                    client.connect();
                    client.subscribeClient(connection);
                    // The timeout is applied only after connect and subscribe have already run.
                    client.setTimeout(60000);
                } catch (IOException | NumberFormatException | NegativeConfirmationException | ModbusExceptionResponseException | ModbusUnexpectedResponseException ex) {
                    // Any of these failures leaves the field null, so the caller receives null
                    // rather than an exception.
                    client = null;

                }
            }
        }
        return client;
    }

    /**
     * Runs the read on a SwingWorker and polls the shared field for up to 4000 ms. It returns null
     * if the worker has not delivered by then, for example when the device answers after 5 s. The
     * worker may still set the field after the return.
     */
    public String[] readDeviceIdentification(ModbusTCPHelper modbusClient) throws ModbusExceptionResponseException, ModbusUnexpectedResponseException, NegativeConfirmationException {
        long limitTime = 4000 + System.currentTimeMillis();

        // Cleared first so a result from an earlier call is not mistaken for this one.
        identification = null;

        SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {

            @Override
            protected Void doInBackground() throws Exception {
                try {
                    // The basic identification read is tried first; only a Modbus exception
                    // response switches to the per-object reads below.
                    identification = (modbusClient.readBasicDeviceIdentification());
                } catch (ModbusExceptionResponseException ex) {
                    // fall back to reading the identification objects one by one
                    String[] vendorName = modbusClient.readDeviceIdentification((byte) 4, (byte) 0);
                    // Each call asks for a single object (ids 0, 1 and 2), and only the first
                    // string of each answer is kept.
                    String[] productCode = modbusClient.readDeviceIdentification((byte) 4, (byte) 1);
                    String[] softwareRevision = modbusClient.readDeviceIdentification((byte) 4, (byte) 2);
                    
                    identification = new String[]{vendorName[0], productCode[0], softwareRevision[0]};
                    
                    // Only this path pushes the result to the panel; on the basic path the caller
                    // does it.
                    getComponent().setIdentification(Arrays.asList(identification));
                }
                // An exception thrown in the fallback reads ends the worker without setting the
                // field, so the polling loop times out and returns null.
                return null;
            }

            @Override
            protected void done() {

            }
        };

        // wait until the worker delivers the identification or the time limit is reached
        while (limitTime > System.currentTimeMillis() && identification == null) {
            // execute is called only while the worker still reports PENDING, so the loop mainly
            // spins on the field and the deadline.
            if (Objects.equals(worker.getState(), SwingWorker.StateValue.PENDING)) {
                worker.execute();
            }
        }

        return identification;
    }

    /**
     * Drops the previous connected client, then connects to the given host. Only IOException
     * counts as a failed attempt. Returns null when both the first attempt and the optional local
     * retry fail.
     */
    private ModbusTCPHelper getNewClient(String address, int port) {

        shutDownClient();

        try {
            ModbusTCPMaster master = new ModbusTCPMaster.Builder()
                    .hostAddress(address)
                    .port(port)
                    .build();

            client = new ModbusTCPHelper(master);
            client.connect();
        } catch (IOException ex) {
            client = null;

        }

        // a local gateway may not be running yet: start it and try once more
        if (client == null && address.equals("localhost")) {
            WCommProvider wCommProvider = Lookup.getDefault().lookup(WCommProvider.class);

            if (wCommProvider != null) {
                // The WComm service is started only if a provider is registered in the default
                // lookup; the retry below runs either way.
                wCommProvider.startWComm();
            }

            try {
                // Gives the started service 3000 ms to begin listening. An interruption is only
                // logged, and the retry still runs.
                Thread.sleep(3000);
            } catch (InterruptedException ex) {
                Exceptions.printStackTrace(ex);
            }

            try {
                ModbusTCPMaster master = new ModbusTCPMaster.Builder()
                        .hostAddress(address)
                        .port(port)
                        .build();

                client = new ModbusTCPHelper(master);
                client.connect();
            } catch (IOException ex) {
                client = null;

            }
        }

        return client;

    }

    @Override
    public long getRoundTripTime() {
        return roundTripTime;
    }

    @Override
    protected Properties getProperties() {
        // With a resource the stored ResourceProperties are returned; without one, an empty
        // Properties is created on first use, so getClient(false) in that mode reads null settings
        // unless something filled it.
        if (resource != null) {
            return resource.getLookup().lookup(ResourceProperties.class);
        } else {
            if (properties == null) {
                properties = new Properties();
            }
            return properties;
        }
    }

    @Override
    public void save() {
    }

    @Override
    public void setTimeout(int timeout) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void shutDownClient() {
        if (client != null && client.isConnected()) {
            client.disconnect();
            client = null;
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        try {
            switch (evt.getPropertyName()) {
                case "PropDiscoveryProtocol":
                    // Discovery runs synchronously on the calling thread, unlike the other gateway
                    // requests.
                    getComponent().setCursor(new Cursor(Cursor.WAIT_CURSOR));
                    // Fixed six-byte request passed unchanged to readDeviceDiscovery.
                    byte[] discoveryRequest = new byte[]{(byte) 1, (byte) 1, (byte) 1, (byte) 2, (byte) 0, (byte) 0};
                    ArrayList<byte[]> discoveryDeviceList = new ArrayList<>();

                    ModbusTCPHelper modbusClient = getNewClient(getComponent().getHost(), Integer.valueOf(getComponent().getPort()));
                    if (modbusClient != null) {
                        boolean tryAgain = false;
                        // Repeats only while the gateway answers with exception code 6. Any other
                        // failure is logged, ends the loop, and leaves the list empty.
                        do {
                            try {
                                tryAgain = false;
                                discoveryDeviceList = modbusClient.readDeviceDiscovery(discoveryRequest);
                                // The one-second pause follows only a successful read, before
                                // leaving the loop.
                                Thread.sleep(1000);
                            } catch (ModbusExceptionResponseException ex) {
                                // exception code 6: device busy, repeat the request
                                if (ex.getConfirmationPDU().getExceptionCode() == 0x06) {
                                    tryAgain = true;
                                } else {
                                    Exceptions.printStackTrace(ex);
                                }
                            } catch (NegativeConfirmationException | ModbusUnexpectedResponseException | InterruptedException ex) {
                                Exceptions.printStackTrace(ex);
                            }
                        } while (tryAgain);

                        shutDownClient();
                    }

                    // Runs even when no client could be opened, so the discovery panel then opens
                    // with an empty list.
                    getComponent().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    openDiscoveryPanel(discoveryDeviceList);
                    break;
                case "PropTestConnection":
                    if (getComponent().isHostValid()) {

                        // Measures the subscribe time, reads the device identification, and sets
                        // one of three statuses: device on, gateway on but device off, or gateway
                        // off.
                        Runnable runnable = () -> {
                            getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                            ModbusTCPHelper modbusClient1 = getNewClient(getComponent().getHost(), Integer.valueOf(getComponent().getPort()));
                            getComponent().setStatus(NbBundle.getMessage(this.getClass(), "MSG_TESTING"));

                            if (modbusClient1 != null) {
                                try {
                                    getComponent().createHostProgressHandle();
                                    long start = System.currentTimeMillis();
                                    modbusClient1.subscribeClient(getComponent().getConnection());
                                    long stop = System.currentTimeMillis();
                                    // Only the subscribe call is timed; for example, start 1000
                                    // and stop 1042 give 42 ms.
                                    roundTripTime = stop - start;
                                    
                                    String[] identification = readDeviceIdentification(modbusClient1);
                                    if (identification == null) {
                                        // An answering gateway without identification gets a
                                        // BLE-specific message when the panel's physical layer is
                                        // BLE.
                                        if (getComponent().getType() == CommunicationConfigurationCustomizerPanel.PHYSICAL_LAYER_TYPES.BLE) {
                                            getComponent().setStatus(NbBundle.getMessage(this.getClass(), "MSG_GWONDEVOFF_BLE"));
                                        } else {
                                            getComponent().setStatus(NbBundle.getMessage(this.getClass(), "MSG_GWONDEVOFF"));
                                        }
                                    } else {

                                        getComponent().setStatus(NbBundle.getMessage(this.getClass(), "MSG_GWONDEVON") + Arrays.asList(identification).toString());

                                        getComponent().setIdentification(Arrays.asList(identification));
                                    }

                                } catch (NegativeConfirmationException | ModbusExceptionResponseException | ModbusUnexpectedResponseException ex) {
                                    // A subscribe or identification failure is reported as gateway
                                    // on with the device off.
                                    getComponent().setStatus(NbBundle.getMessage(this.getClass(), "MSG_GWONDEVOFF"));
                                }

                                getComponent().removeHostProgressHandle();

                                shutDownClient();
                            } else {
                                getComponent().setStatus(NbBundle.getMessage(this.getClass(), "MSG_GWONDEVOFF"));
                            }

                            getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        };

                        // Unlike the other events, this one waits for the task, so the statements
                        // after it see the finished test. If an earlier task is still running, no
                        // test is posted and no change event fires.
                        if (task == null || task.isFinished()) {
                            task = RequestProcessor.getDefault().post(runnable);
                            task.waitFinished();
                            fireChangeEvent(this, false, true);
                        }

                        // Copied so that getClient(true) can use the panel values; when a resource
                        // is set, its properties take precedence inside getClient.
                        address = getComponent().getHost();
                        port = getComponent().getPort();
                        connection = getComponent().getConnection();

                        // Opens a long-lived client subscribed to the chosen connection once no
                        // gateway task is running; the test client has already been shut down then.
                        if (task.isFinished()) {
                            getClient(true);
                        }
                    } else {
                        getComponent().setStatus(NbBundle.getMessage(this.getClass(), "MSG_GWOFFDEVOFF"));
                        getComponent().setStatus("");
                    }
                    break;
                case "PropConnectionTested":
                    fireChangeEvent(this, false, true);
                    break;
                case "PropConnectionChanged":
                    boolean oldValid = isValid;
                    // isValid comes from the base class; listeners receive both the old and the
                    // new validity.
                    isValid = getComponent().isValidConnection();

                    fireChangeEvent(this, oldValid, isValid);

                    break;
                case "PropSelectConnection":
                    // Subscribes to "SERVER_CONNECTION" to query the gateway itself, then fills
                    // the panel's connection list. The task is not awaited, and the event is
                    // ignored while another task is running.
                    if (getComponent().isHostValid()) {
                        Runnable runnable = () -> {
                            ModbusTCPHelper modbusClient1 = getNewClient(getComponent().getHost(), Integer.valueOf(getComponent().getPort()));
                            if (modbusClient1 != null) {
                                getComponent().setStatus(NbBundle.getMessage(this.getClass(), "MSG_GATEWAY"));
                                getComponent().createHostProgressHandle();
                                try {
                                    long start = System.currentTimeMillis();

                                    modbusClient1.subscribeClient("SERVER_CONNECTION");

                                    long stop = System.currentTimeMillis();
                                    roundTripTime = stop - start;

                                    String[] fullDeviceList = modbusClient1.readDeviceList();
                                    List<String> deviceList = new ArrayList<>();
                                    for (String device : fullDeviceList) {
                                        // CAN entries are kept only when the CAN physical layer is
                                        // selected; for example, ["CAN0","COM3"] becomes ["COM3"]
                                        // otherwise.
                                        if (!device.startsWith("CAN") || getComponent().isCanPhysicalLayer()) {
                                            deviceList.add(device);
                                        }
                                    }
                                    getComponent().getGatewayPane().setConnectionList(deviceList.toArray(String[]::new));
                                    getComponent().setStatus(NbBundle.getMessage(this.getClass(), "MSG_GWON"));

                                } catch (NegativeConfirmationException | ModbusExceptionResponseException ex) {
                                    getComponent().setStatus(NbBundle.getMessage(this.getClass(), "MSG_GWONDEVOFF"));
                                } catch (ModbusUnexpectedResponseException ex) {
                                    Exceptions.printStackTrace(ex);
                                }

                                getComponent().removeHostProgressHandle();

                                // The status and list stay as set; only the temporary client is
                                // closed.
                                shutDownClient();
                            }
                        };

                        if (task == null || task.isFinished()) {
                            task = RequestProcessor.getDefault().post(runnable);
                        }
                    } else {
                        getComponent().setStatus(NbBundle.getMessage(this.getClass(), "MSG_GWOFFDEVOFF"));
                    }
                    break;

                case "PropBleScanDevices":
                case "PropCanHardwareList":
                case "PropCommPortsList":
                case "PropSelectBle":
                    // All four events share one runnable: subscribe to the gateway's own
                    // connection, then the event name selects the request.
                    if (getComponent().isHostValid()) {
                        Runnable runnable = () -> {
                            ModbusTCPHelper modbusClient1 = getNewClient(getComponent().getHost(), Integer.valueOf(getComponent().getPort()));
                            if (modbusClient1 != null) {
                                try {
                                    getComponent().setStatus(NbBundle.getMessage(this.getClass(), "MSG_GATEWAY"));
                                    getComponent().createHostProgressHandle();

                                    long start = System.currentTimeMillis();

                                    modbusClient1.subscribeClient("SERVER_CONNECTION");

                                    long stop = System.currentTimeMillis();
                                    roundTripTime = stop - start;

                                    getComponent().setStatus(NbBundle.getMessage(this.getClass(), "MSG_GWON"));
                                    getComponent().removeHostProgressHandle();

                                    try {
                                        getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                                        if (evt.getPropertyName() == "PropCanHardwareList") {
                                            String jsonResponseStr = modbusClient1.exchangeJsonObject("getCanInterfaces", null);
                                            JSONObject jsonCanDrivers = new JSONObject(jsonResponseStr);
                                            // The CAN panel is updated only when the JSON status
                                            // is "success"; otherwise it keeps its previous
                                            // content.
                                            if (jsonCanDrivers.getString("status").equals("success")) {
                                                getComponent().getCanPanel().setCanDriversAndHardwares(jsonCanDrivers.getJSONArray("objects"));
                                            }
                                        } else if (evt.getPropertyName() == "PropBleScanDevices") {
                                            String jsonResponseStr;
                                            getComponent().getBlePane().enableScanButton(false);
                                            // Polls getBleDevices up to six times, refreshing the
                                            // device list after each answer. It stops at the first
                                            // answer whose status is not "success".
                                            for (int i = 0; i < 6; i++) {
                                                jsonResponseStr = modbusClient1.exchangeJsonObject("getBleDevices", null);
                                                JSONObject jsonBleDevices = new JSONObject(jsonResponseStr);
                                                if (jsonBleDevices.getString("status").equals("success")) {
                                                    getComponent().getBlePane().updateDeviceList(jsonBleDevices.getJSONArray("objects"));
                                                } else {
                                                    break;
                                                }
                                            }
                                        } else if (evt.getPropertyName() == "PropCommPortsList") {
                                            String[] strSerialPortsArray = modbusClient1.readCommPortsList();
                                            getComponent().getSerialPane().setSerialPorts(strSerialPortsArray);

                                        }

                                    } catch (NegativeConfirmationException | ModbusExceptionResponseException ex) {
                                        getComponent().setStatus(NbBundle.getMessage(this.getClass(), "MSG_GWONDEVOFF"));
                                    } catch (ModbusUnexpectedResponseException ex) {
                                        Exceptions.printStackTrace(ex);
                                    }
                                    getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                                    getComponent().removeHostProgressHandle();

                                } catch (NegativeConfirmationException | ModbusExceptionResponseException ex) {
                                    getComponent().setStatus(NbBundle.getMessage(this.getClass(), "MSG_GWONDEVOFF"));
                                } catch (ModbusUnexpectedResponseException ex) {
                                    Exceptions.printStackTrace(ex);
                                }
                                // Runs for all four events whenever a client was opened; if
                                // getNewClient returned null, nothing in this branch runs and no
                                // status is set.
                                getComponent().getBlePane().enableScanButton(true);
                                shutDownClient();
                            }
                        };

                        if (task == null || task.isFinished()) {
                            task = RequestProcessor.getDefault().post(runnable);
                        }
                    } else {
                        getComponent().setStatus(NbBundle.getMessage(this.getClass(), "MSG_GWOFFDEVOFF"));
                    }
                    break;
            }
        } catch (NumberFormatException ex) {
            // Only a non-numeric port parsed on the calling thread reaches this handler; it is
            // logged and the event is otherwise ignored.
            Exceptions.printStackTrace(ex);
        }
    }
}
