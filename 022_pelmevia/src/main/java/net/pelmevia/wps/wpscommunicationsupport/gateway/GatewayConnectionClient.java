package net.pelmevia.wps.wpscommunicationsupport.gateway;

import java.awt.Cursor;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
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

@SuppressWarnings("UseSpecificCatch")
public class GatewayConnectionClient extends AbstractGatewayConnectionClient<ModbusTCPHelper> {

    private static final Logger LOGGER = Logger.getLogger(GatewayConnectionClient.class.getName());
    private static final int GATEWAY_TIMEOUT_MS = 60000;
    private static final long LOCALHOST_STARTUP_DELAY_MS = 3000L;

    private final Object clientLock = new Object();
    /* Parametros aplicados as Interfaces Gráficas */
    private Resource resource;
    private String address;
    private String port;
    private String connection;
    private long roundTripTime = 0L;
    private String cachedClientAddress;
    private int cachedClientPort = -1;
    private String cachedSubscribedConnection;
    private Properties properties;
    /* Parametros aplicados as Interfaces Gráficas */
    /* Tasks */
    private RequestProcessor.Task task;
    /* Tasks */

    /**
     * Construtor padrão.
     */
    public GatewayConnectionClient() {
        this(Utilities.actionsGlobalContext().lookup(Resource.class));
    }

    /**
     * Construtor padrão.
     *
     * @param resource referência ao recurso do projeto ao qual o cliente esta
     * associado.
     */
    public GatewayConnectionClient(Resource resource) {
        this.resource = resource;
    }

    /**
     * Construtor padrão.
     *
     * @param address endereço IP do gateway.
     * @param port porta de comunicação Modbus.
     * @param connection nome da conexão WComm.
     */
    public GatewayConnectionClient(String address, String port, String connection) {
        this.address = address;
        this.port = port;
        this.connection = connection;
    }

    /**
     * Retorna o cliente WComm de conexão com o servidor TCP de modbus.
     *
     * @return a instância de ModbusTCPHelper associada, sem conectar.
     */
    @Override
    public ModbusTCPHelper getClient() {
        return getClient(false);
    }

    /**
     * Sobrescrita do método de associação do drop down do campo host do painel
     * gráfico de configuração.
     *
     * @param val novo valor da propriedade associada.
     */
    @Override
    public void setAddressPropertie(String val) {
        getProperties().setProperty("gateway.address", val);
    }

    /**
     * Sobrescrita do método de associação do drop down do campo porta do painel
     * gráfico de configuração.
     *
     * @param val novo valor da propriedade associada.
     */
    @Override
    public void setPortPropertie(String val) {
        getProperties().setProperty("gateway.port", val);
    }

    /**
     * Sobrescrita do método de associação do drop down do campo conexão do
     * painel gráfico de configuração.
     *
     * @param val novo valor da propriedade associada.
     */
    @Override
    public void setConnPropertie(String val) {
        getProperties().setProperty("gateway.connection", val);
    }

    /**
     * Sobrescrita do metodo de associação com o drop down do campo host do
     * painel gráfico de configuração.
     *
     * @return o endereço ou nome da máquina do host Gateway.
     */
    @Override
    public String getAddressPropertie() {
        String addressProperty = getProperties().getProperty("gateway.address");
        return (addressProperty == null || addressProperty.isEmpty()) ? "localhost" : addressProperty;
    }

    /**
     * Sobrescrita do método de associação com o drop down do campo porta do
     * painel gráfico de configuração.
     *
     * @return o valor da porta associada a transmissão TCP do gateway.
     */
    @Override
    public String getPortPropertie() {
        String portProperty = getProperties().getProperty("gateway.port");
        return (portProperty == null || portProperty.isEmpty()) ? "34502" : portProperty;
    }

    /**
     * Sobrescrita do método de associação com o drop down do campo conexão do
     * painel gráfico de configuração.
     *
     * @return nome da conexão WComm.
     */
    @Override
    public String getConnPropertie() {
        return getProperties().getProperty("gateway.connection");
    }

    /**
     * Configura as propriedades de conexão do cliente Modbus TCP de acordo com
     * a Resource ou com os parâmetros do construtor e opcionalmente conecta ao
     * servidor.
     *
     * @param autoConnect true para conectar automaticamente o cliente ao host
     * Gateway, false em caso contrário.
     * @return a instância de ModbusTCPHelper ou null se ocorrer algum problema
     * de conexão.
     */
    public ModbusTCPHelper getClient(boolean autoConnect) {
        String resolvedAddress;
        String resolvedPort;
        String resolvedConnection;
        // With no Resource the fields filled by the three-argument constructor or by the
        // test-connection handler are used, connected or not, so both calls reach the same
        // endpoint; otherwise address, port and connection come from the property set, which
        // falls back to "localhost" and "34502".
        if (resource == null && address != null) {
            resolvedAddress = address;
            resolvedPort = port;
            resolvedConnection = connection;
        } else {
            resolvedAddress = getAddressPropertie();
            resolvedPort = getPortPropertie();
            resolvedConnection = getConnPropertie();
        }
        // A null address or port, possible only on the field path, returns null without touching
        // the cached client.
        if (resolvedAddress == null || resolvedPort == null) {
            LOGGER.log(Level.WARNING, "Gateway endpoint not configured (address/port missing)");
            return null;
        }

        int resolvedPortNumber;
        try {
            // A non-numeric port also returns null before the lock, leaving any existing client
            // open and cached.
            resolvedPortNumber = Integer.parseInt(resolvedPort);
        } catch (NumberFormatException ex) {
            LOGGER.log(Level.WARNING, "Invalid gateway port: {0}", resolvedPort);
            return null;
        }

        // The cached client is reused only while address and port match the last build; any change
        // or a missing client closes the old connection and clears the subscription cache, so a
        // subscription made on one endpoint is never assumed on another.
        synchronized (clientLock) {
            boolean endpointChanged = client == null
                    || cachedClientAddress == null
                    || !cachedClientAddress.equals(resolvedAddress)
                    || cachedClientPort != resolvedPortNumber;

            if (endpointChanged) {
                // Minimal resource safety: close the old client + reset session state if endpoint changed.
                disconnectQuietly(client);
                client = null;
                cachedSubscribedConnection = null;
                cachedClientAddress = null;
                cachedClientPort = -1;

                ModbusTCPMaster master = new ModbusTCPMaster.Builder()
                        .hostAddress(resolvedAddress)
                        .port(resolvedPortNumber)
                        .build();
                client = new ModbusTCPHelper(master);
                cachedClientAddress = resolvedAddress;
                cachedClientPort = resolvedPortNumber;
            }

            // Without auto-connect the client is returned unconnected and unsubscribed; callers
            // must connect it themselves.
            if (!autoConnect) {
                return client;
            }

            // Auto-connect/subscribe path (best-effort) with minimal resource safety.
            try {
                client.setTimeout(GATEWAY_TIMEOUT_MS);
                if (!client.isConnected()) {
                    client.connect();
                }
                if (resolvedConnection != null && !resolvedConnection.isBlank()) {
                    // Subscription is sent only when the connection name differs from the last one
                    // subscribed on this client, so repeated calls with the same name skip the
                    // round trip; a null or blank name skips subscribing altogether.
                    if (cachedSubscribedConnection == null || !cachedSubscribedConnection.equals(resolvedConnection)) {
                        client.subscribeClient(resolvedConnection);
                        cachedSubscribedConnection = resolvedConnection;
                    }
                }
                return client;
            } catch (IOException | NegativeConfirmationException | ModbusExceptionResponseException | ModbusUnexpectedResponseException ex) {
                LOGGER.log(Level.WARNING, "Failed to auto-connect gateway client (dropping cached client)", ex);
                disconnectQuietly(client);
                client = null;
                cachedSubscribedConnection = null;
                cachedClientAddress = null;
                cachedClientPort = -1;
                return null;
            }
        }
    }

    /**
     * Lê as informações de identificação básicas do equipamento conectado ao
     * conector informado.
     * <p>
     * Caso o equipamento não suporte o acesso as informações básicas, é feita
     * uma nova tentativa de acesso as informações em modo de leitura de stream.
     * </p>
     *
     * @return vetor de String com as informações de identificação básicas do
     * equipamento conectado.
     * @throws ModbusExceptionResponseException uma exeção é disparada caso não
     * haja resposta.
     * @throws ModbusUnexpectedResponseException uma exeção é disparada caso a
     * resposta esteja corrompida ou inválida.
     * @throws NegativeConfirmationException uma exeção é disparada caso não
     * exista um dispositivo Modbus associado.
     */
    public String[] readDeviceIdentification(ModbusTCPHelper modbusClient) throws ModbusExceptionResponseException, ModbusUnexpectedResponseException, NegativeConfirmationException {
        // The minimum of 4000 never takes effect while the gateway timeout is 60000; the wait is
        // 60 seconds.
        long timeoutMs = Math.max(4000L, GATEWAY_TIMEOUT_MS);

        SwingWorker<String[], Void> worker = new SwingWorker<>() {
            @Override
            protected String[] doInBackground() throws Exception {
                try {
                    return modbusClient.readBasicDeviceIdentification();
                } catch (ModbusExceptionResponseException ex) {
                    String[] vendorName = modbusClient.readDeviceIdentification((byte) 4, (byte) 0);
                    String[] productCode = modbusClient.readDeviceIdentification((byte) 4, (byte) 1);
                    String[] softwareRevision = modbusClient.readDeviceIdentification((byte) 4, (byte) 2);
                    return new String[]{vendorName[0], productCode[0], softwareRevision[0]};
                }
            }
        };

        worker.execute();
        try {
            // The calling thread blocks here up to the timeout, so this method must not run on the
            // event dispatch thread or the UI freezes while the worker runs.
            String[] result = worker.get(timeoutMs, TimeUnit.MILLISECONDS);
            if (result != null) {
                // The identification is pushed to the panel on the event dispatch thread because
                // this method is called from a background task.
                SwingUtilities.invokeLater(() -> getComponent().setIdentification(Arrays.asList(result)));
            }
            return result;
        } catch (TimeoutException ex) {
            worker.cancel(true);
            return new String[0];
        } catch (InterruptedException ex) {
            // The interrupt flag is restored so the surrounding task can still see the
            // interruption.
            Thread.currentThread().interrupt();
            return new String[0];
        } catch (ExecutionException ex) {
            // The worker's failure is passed on as documented, so callers can tell its kind.
            Throwable cause = ex.getCause();
            if (cause instanceof ModbusExceptionResponseException e) throw e;
            if (cause instanceof ModbusUnexpectedResponseException e) throw e;
            if (cause instanceof NegativeConfirmationException e) throw e;
            if (cause instanceof RuntimeException e) throw e;
            return new String[0];
        }
    }

    /**
     * Retorna o cliente WComm de conexão com o servidor TCP de modbus.
     *
     * @param address endereço IP do gateway.
     * @param port porta de comunicação Modbus.
     * @return uma nova instância de ModbusTCPHelper ou null se ocorrer algum
     * problema de conexão.
     */
    private ModbusTCPHelper getNewClient(String address, int port) {
        ModbusTCPHelper temporaryClient = null;
        try {
            temporaryClient = createConnectedClient(address, port);
            return temporaryClient;
        } catch (IOException ex) {
            disconnectQuietly(temporaryClient);
            temporaryClient = null;
            // Only for "localhost" is a second attempt made: the local WComm service is started,
            // if a provider is registered, and given three seconds to open its port before
            // reconnecting.
            if (temporaryClient == null && "localhost".equals(address)) {
                WCommProvider wCommProvider = Lookup.getDefault().lookup(WCommProvider.class);
                if (wCommProvider != null) {
                    wCommProvider.startWComm();
                }
                try {
                    // Interruption during the wait abandons the retry and returns null.
                    Thread.sleep(LOCALHOST_STARTUP_DELAY_MS);
                } catch (InterruptedException ex1) {
                    Thread.currentThread().interrupt();
                    return null;
                }
                try {
                    temporaryClient = createConnectedClient(address, port);
                } catch (IOException ex1) {
                    disconnectQuietly(temporaryClient);
                    temporaryClient = null;
                }
            }
            // Returns null when both attempts fail or when the host is not "localhost".
            return temporaryClient;
        }
    }

    private ModbusTCPHelper createConnectedClient(String address, int port) throws IOException {
        ModbusTCPMaster master = new ModbusTCPMaster.Builder()
                .hostAddress(address)
                .port(port)
                .build();
        ModbusTCPHelper helper = new ModbusTCPHelper(master);
        // The timeout is set before connecting so the connect itself is bounded by it.
        helper.setTimeout(GATEWAY_TIMEOUT_MS);
        helper.connect();
        return helper;
    }

    /**
     * Obtém o tempo de ciclo da rede.
     *
     * @return o tempo de ciclo de rede em milisegundos.
     */
    @Override
    public long getRoundTripTime() {
        return roundTripTime;
    }

    /**
     * @inheritDoc
     */
    @Override
    protected Properties getProperties() {
        // With a Resource the properties live in the Resource lookup and are never cached here;
        // without one a private in-memory set is created on first use and lasts only as long as
        // this object.
        if (resource != null) {
            return resource.getLookup().lookup(ResourceProperties.class);
        }
        if (properties == null) {
            properties = new Properties();
        }
        return properties;
    }

    /**
     * Sobrescrita do método de salvar dados, neste caso, as propriedades não
     * são guardadas em sistemas de arquivos.
     */
    @Override
    public void save() {
        // O Client Gateway não deve guardar nenhum dado por causa da sua implementação.
    }

    /**
     * Desconecta o cliente modbus do gateway.
     */
    @Override
    public void shutDownClient() {
        synchronized (clientLock) {
            if (client != null) {
                disconnectQuietly(client);
                client = null;
                cachedSubscribedConnection = null;
                cachedClientAddress = null;
                cachedClientPort = -1;
            }
        }
    }

    /**
     * Disconnect errors are logged at FINE and swallowed so cleanup in finally blocks and endpoint
     * changes never throws; a null helper is ignored.
     */
    private void disconnectQuietly(ModbusTCPHelper helper) {
        if (helper == null) {
            return;
        }
        try {
            if (helper.isConnected()) {
                helper.disconnect();
            }
        } catch (Exception ex) {
            LOGGER.log(Level.FINE, "Failed to disconnect ModbusTCPHelper", ex);
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        try {
            switch (evt.getPropertyName()) {
                case "PropSelectConnection":
                    handleSelectConnectionEvent();
                    break;
                case "PropCanHardwareList":
                case "PropBleScanDevices":
                case "PropSelectBle":
                case "PropCommPortsList":
                    handlePeripheralListEvent(evt);
                    break;
                case "PropConnectionChanged":
                    // The previous validity is kept so listeners receive both old and new states.
                    boolean oldValid = isValid;
                    isValid = getComponent().isValidConnection();
                    fireChangeEvent(this, oldValid, isValid);  // Mudar isso para a classe pai (Mudar abaixo).
                    break;
                case "PropConnectionTested":
                    fireChangeEvent(this, false, true);  // Mudar isso para a classe pai (Mudar abaixo).
                    break;
                case "PropTestConnection":
                    handleTestConnectionEvent();
                    break;
                case "PropDiscoveryProtocol":
                    handleDiscoveryProtocolEvent(evt);
                    break;
                default:
                    break;
            }
        } catch (NumberFormatException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    private void handleSelectConnectionEvent() {
        if (!getComponent().isHostValid()) {
            getComponent().setStatus(NbBundle.getMessage(getClass(), "MSG_GWOFFDEVOFF"));
            return;
        }
        Runnable runnable = () -> {
            ModbusTCPHelper temporaryClient = null;
            boolean progressCreated = false;
            try {
                // Each handler opens its own short-lived client and always disconnects it in
                // finally, leaving the cached client of getClient untouched.
                temporaryClient = getNewClient(getComponent().getHost(), Integer.parseInt(getComponent().getPort()));
                if (temporaryClient == null) {
                    getComponent().setStatus(NbBundle.getMessage(getClass(), "MSG_GWOFFDEVOFF"));
                    return;
                }
                getComponent().setStatus(NbBundle.getMessage(getClass(), "MSG_GATEWAY"));
                getComponent().createHostProgressHandle();
                progressCreated = true;
                // The round-trip time is measured only around the subscription request, in
                // wall-clock milliseconds.
                long start = System.currentTimeMillis();
                temporaryClient.subscribeClient("SERVER_CONNECTION");
                long stop = System.currentTimeMillis();
                roundTripTime = stop - start;
                String[] fullDeviceList = temporaryClient.readDeviceList();
                List<String> deviceList = new ArrayList<>();
                for (String device : fullDeviceList) {
                    // CAN devices are listed only when the panel's physical layer is CAN.
                    if (!device.startsWith("CAN") || getComponent().isCanPhysicalLayer()) {
                        deviceList.add(device);
                    }
                }
                getComponent().getGatewayPane().setConnectionList(deviceList.toArray(String[]::new));
                getComponent().setStatus(NbBundle.getMessage(getClass(), "MSG_GWON"));
            } catch (NegativeConfirmationException | ModbusExceptionResponseException ex) {
                getComponent().setStatus(NbBundle.getMessage(getClass(), "MSG_GWONDEVOFF"));
            } catch (ModbusUnexpectedResponseException | NumberFormatException ex) {
                Exceptions.printStackTrace(ex);
            } finally {
                if (progressCreated) {
                    getComponent().removeHostProgressHandle();
                }
                disconnectQuietly(temporaryClient);
            }
        };
        // A new request is dropped, not queued, while a previous task is still running, so fast
        // repeated events run only once.
        if (task == null || task.isFinished()) {
            task = RequestProcessor.getDefault().post(runnable);
        }
    }

    private void handlePeripheralListEvent(PropertyChangeEvent evt) {
        if (!getComponent().isHostValid()) {
            getComponent().setStatus(NbBundle.getMessage(getClass(), "MSG_GWOFFDEVOFF"));
            return;
        }
        Runnable runnable = () -> {
            ModbusTCPHelper temporaryClient = null;
            boolean progressCreated = false;
            // The scan button is re-enabled in finally only if this run disabled it.
            boolean enableBleScanButton = false;
            try {
                temporaryClient = getNewClient(getComponent().getHost(), Integer.parseInt(getComponent().getPort()));
                if (temporaryClient == null) {
                    getComponent().setStatus(NbBundle.getMessage(getClass(), "MSG_GWOFFDEVOFF"));
                    return;
                }
                getComponent().setStatus(NbBundle.getMessage(getClass(), "MSG_GATEWAY"));
                getComponent().createHostProgressHandle();
                progressCreated = true;
                long start = System.currentTimeMillis();
                temporaryClient.subscribeClient("SERVER_CONNECTION");
                long stop = System.currentTimeMillis();
                roundTripTime = stop - start;
                getComponent().setStatus(NbBundle.getMessage(getClass(), "MSG_GWON"));
                getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                if ("PropCanHardwareList".equals(evt.getPropertyName())) {
                    String jsonResponseStr = temporaryClient.exchangeJsonObject("getCanInterfaces", null);
                    JSONObject jsonCanDrivers = new JSONObject(jsonResponseStr);
                    if ("success".equals(jsonCanDrivers.getString("status"))) {
                        getComponent().getCanPanel().setCanDriversAndHardwares(jsonCanDrivers.getJSONArray("objects"));
                    }
                } else if ("PropBleScanDevices".equals(evt.getPropertyName())) {
                    enableBleScanButton = true;
                    getComponent().getBlePane().enableScanButton(false);
                    // BLE devices are polled six times in a row so the list fills as the gateway
                    // discovers more; the loop stops early on the first non-success status.
                    for (int i = 0; i < 6; i++) {
                        String jsonResponseStr = temporaryClient.exchangeJsonObject("getBleDevices", null);
                        JSONObject jsonBleDevices = new JSONObject(jsonResponseStr);
                        if (!"success".equals(jsonBleDevices.getString("status"))) {
                            break;
                        }
                        getComponent().getBlePane().updateDeviceList(jsonBleDevices.getJSONArray("objects"));
                    }
                } else if ("PropCommPortsList".equals(evt.getPropertyName())) {
                    String[] serialPortsArray = temporaryClient.readCommPortsList();
                    getComponent().getSerialPane().setSerialPorts(serialPortsArray);
                }

            } catch (NegativeConfirmationException | ModbusExceptionResponseException ex) {
                getComponent().setStatus(NbBundle.getMessage(getClass(), "MSG_GWONDEVOFF"));
            } catch (ModbusUnexpectedResponseException | NumberFormatException ex) {
                Exceptions.printStackTrace(ex);
            } finally {
                getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                if (progressCreated) {
                    getComponent().removeHostProgressHandle();
                }
                if (enableBleScanButton) {
                    getComponent().getBlePane().enableScanButton(true);
                }
                disconnectQuietly(temporaryClient);
            }
        };
        if (task == null || task.isFinished()) {
            task = RequestProcessor.getDefault().post(runnable);
        }
    }

    private void handleTestConnectionEvent() {
        if (!getComponent().isHostValid()) {
            getComponent().setStatus(NbBundle.getMessage(getClass(), "MSG_GWOFFDEVOFF"));
            // The status is set then immediately cleared, so the user sees an empty status line.
            getComponent().setStatus("");
            return;
        }
        Runnable runnable = () -> {
            getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            ModbusTCPHelper temporaryClient = null;
            boolean progressCreated = false;
            try {
                // Testar o gateway.
                temporaryClient = getNewClient(getComponent().getHost(), Integer.parseInt(getComponent().getPort()));
                // The "testing" status is shown only after the connection attempt has already
                // finished.
                getComponent().setStatus(NbBundle.getMessage(getClass(), "MSG_TESTING"));
                if (temporaryClient == null) {
                    getComponent().setStatus(NbBundle.getMessage(getClass(), "MSG_GWOFFDEVOFF"));
                    return;
                }
                getComponent().createHostProgressHandle();
                progressCreated = true;
                long start = System.currentTimeMillis();
                temporaryClient.subscribeClient(getComponent().getConnection());
                long stop = System.currentTimeMillis();
                roundTripTime = stop - start;
                String[] identificationLocal = readDeviceIdentification(temporaryClient);
                if (identificationLocal != null && identificationLocal.length > 0) {
                    getComponent().setStatus(NbBundle.getMessage(getClass(), "MSG_GWONDEVON") + Arrays.asList(identificationLocal));
                    getComponent().setIdentification(Arrays.asList(identificationLocal));
                } else {
                    if (getComponent().getType() == CommunicationConfigurationCustomizerPanel.PHYSICAL_LAYER_TYPES.BLE) {
                        getComponent().setStatus(NbBundle.getMessage(getClass(), "MSG_GWONDEVOFF_BLE"));
                    } else {
                        getComponent().setStatus(NbBundle.getMessage(getClass(), "MSG_GWONDEVOFF"));
                    }
                }
            } catch (NegativeConfirmationException | ModbusExceptionResponseException | ModbusUnexpectedResponseException ex) {
                getComponent().setStatus(NbBundle.getMessage(getClass(), "MSG_GWONDEVOFF"));
            } catch (NumberFormatException ex) {
                Exceptions.printStackTrace(ex);
            } finally {
                if (progressCreated) {
                    getComponent().removeHostProgressHandle();
                }
                disconnectQuietly(temporaryClient);
                getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        };
        if (task == null || task.isFinished()) {
            task = RequestProcessor.getDefault().post(runnable);
            // This thread waits for the test to finish so the change event fires after the status
            // and identification are set; if a task was already running the test is skipped and no
            // event fires.
            task.waitFinished();
            fireChangeEvent(this, false, true);  // Mudar isso para a classe pai (Mudar acima).
        }
        // The panel values are copied into the fields that getClient(true) reads when there is no
        // Resource, then a persistent connected and subscribed client is set up; this runs even
        // when the test was skipped.
        address = getComponent().getHost();
        port = getComponent().getPort();
        connection = getComponent().getConnection();
        RequestProcessor.getDefault().post(() -> getClient(true));
    }

    private void handleDiscoveryProtocolEvent(PropertyChangeEvent evt) {
        getComponent().setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // The discovery request is passed unchanged to the gateway helper.
        byte[] discoveryRequest = {0x01, 0x01, 0x01, 0x02, 0x00, 0x00};
        ArrayList<byte[]> discoveryDeviceList = new ArrayList<>();
        ModbusTCPHelper temporaryClient = null;
        try {
            // Unlike the other handlers, discovery runs on the calling thread and blocks it until
            // the gateway answers or the connection fails.
            temporaryClient = getNewClient(getComponent().getHost(), Integer.parseInt(getComponent().getPort()));
            if (temporaryClient != null) {
                discoveryDeviceList = temporaryClient.readDeviceDiscovery(discoveryRequest, null);
            }
        } catch (IOException | NumberFormatException ex) {
            Exceptions.printStackTrace(ex);
        } finally {
            disconnectQuietly(temporaryClient);
        }
        getComponent().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        // The panel opens even on failure, with an empty list.
        openDiscoveryPanel(discoveryDeviceList);
    }

    /**
     * Not supported for gateway connections; always throws
     * UnsupportedOperationException.
     *
     * @param timeout desired timeout in milliseconds.
     */
    @Override
    public void setTimeout(int timeout) {
        // Timeout is fixed by GATEWAY_TIMEOUT_MS on every client this class creates.
        throw new UnsupportedOperationException("Not supported in GatewayConnectionClient. "
                + "Use ModbusTCPHelper#setTimeout instead.");
    }

}
