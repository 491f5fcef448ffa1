package net.pelmevia.wps.wpsdatacollector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.beans.PropertyChangeEvent;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import net.pelmevia.cloudstandin.CloudServiceStandIn;
import net.pelmevia.wps.wpsdatacollector.xmlclasses.Service;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.WizardDescriptor;
import org.openide.filesystems.FileObject;

/**
 * The cloud-service wizard of a PLC300 resource reads the service address from the resource's
 * DriveScan file, logs in there, creates a device and stores the answer (access key, device and
 * recipe) back into the DriveScan file.
 */
public class CloudServiceStandInTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private CloudServiceStandIn service;

    @Before
    public void startService() throws Exception {
        service = new CloudServiceStandIn();
        // Port 0 lets the system pick a free port, which getPort reports afterwards; every address
        // the tests build is taken from it, so no fixed port is needed.
        service.start("127.0.0.1", 0);
    }

    @After
    public void stopService() {
        // Stopping frees the port; the next test's @Before starts a new instance, so each test's
        // createdDevices() holds only what that test posted.
        service.stop();
    }

    @Test
    public void createdDeviceIsStoredInTheDriveScanFile() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC300", "1.00", "", "", "");
        Resource resource = Resource.getDefault(configuration.getFileObject("PLC1"));
        String address = "http://127.0.0.1:" + service.getPort();
        FileObject driveScan = resource.getResourcePropertiesFolder().createData("DriveScan");
        try (OutputStream out = driveScan.getOutputStream()) {
            out.write(("<service revision=\"1\"><deviceName></deviceName><serialNumber></serialNumber>"
                    + "<alternateApiAddress>" + address + "</alternateApiAddress>"
                    + "<optionalConfig brokerSelected=\"\" connectionMode=\"\" gatewayName=\"\" plantName=\"\"/>"
                    + "<connectionConfig mqttEnableConfig=\"false\" mqttBrokerPort=\"1883\"><mqttBrokerCertificate/></connectionConfig>"
                    + "<recipe><recipeConfig enableConfig=\"false\" sampleTime=\"30\" publishTime=\"150\"/></recipe></service>")
                    .getBytes(StandardCharsets.UTF_8));
        }

        CloudServiceWizardPanelConfig config = new CloudServiceWizardPanelConfig(resource, driveScan);
        assertEquals(address, config.getModel().getAlternateApiAddress());

        // An empty password yields an empty token rather than an exception, while a non-empty one
        // yields the token that every later request passes along.
        assertEquals("", WnologyApplicationProgrammingInterfaces.userAuth(address, "user@example.com", "").get());
        String token = WnologyApplicationProgrammingInterfaces.userAuth(address, "user@example.com", "secret").get();
        assertFalse(token.isEmpty());

        // The body names the device Line1 under parent plant-1 with two tags; the serialNumber tag
        // SN1 is what later appears as the stored serial number.
        String body = "{\"name\":\"Line1\",\"parentId\":\"plant-1\",\"tags\":[{\"key\":\"DeviceRecipe\",\"value\":\"r\"},"
                + "{\"key\":\"serialNumber\",\"value\":\"SN1\"}]}";
        JSONObject payload = WnologyApplicationProgrammingInterfaces
                .postJsonObjectResponseWithBody(address + "/api/v1/device/keys", token, body).get();
        assertFalse(payload.toString(), payload.has("error"));
        // Posting the identical body again comes back as an answer object carrying statusCode 409
        // instead of throwing.
        JSONObject again = WnologyApplicationProgrammingInterfaces
                .postJsonObjectResponseWithBody(address + "/api/v1/device/keys", token, body).get();
        assertEquals(409, again.getInt("statusCode"));

        // saveRecipe writes the first answer into the DriveScan file; building a second config
        // from the same file afterwards proves the data reached the file, not only the in-memory
        // model.
        assertTrue(config.saveRecipe(payload));

        Service stored = new CloudServiceWizardPanelConfig(resource, driveScan).getModel();
        String id = service.createdDevices().get(0).id;
        assertEquals("Line1", stored.getDeviceName());
        assertEquals("SN1", stored.getSerialNumber());
        assertEquals(address, stored.getAlternateApiAddress());
        // The MQTT username is key- followed by the created device's id, and the client id is the
        // id itself; the plant name was empty in the written file, so Plant A arrives through the
        // save.
        assertEquals("key-" + id, stored.getConnectionConfig().getMqttUsername());
        assertEquals(id, stored.getConnectionConfig().getMqttClientId());
        assertEquals("Plant A", stored.getOptionalConfig().getPlantName());
        assertEquals(30, (int) stored.getRecipe().getRecipeConfig().getSampleTime());
    }

    /** Of two devices with the same name, the selected row's device is the one read. */
    @Test
    public void selectedRowIsReadAlsoWhenTwoDevicesShareAName() throws Exception {
        String address = "http://127.0.0.1:" + service.getPort();
        String token = WnologyApplicationProgrammingInterfaces.userAuth(address, "user@example.com", "secret").get();
        // Both devices are named M1 and differ only in their serialNumber tag, so the name alone
        // cannot tell them apart.
        for (String serial : new String[]{"SN1", "SN2"}) {
            WnologyApplicationProgrammingInterfaces.postJsonObjectResponseWithBody(address + "/api/v1/device/keys", token,
                    "{\"name\":\"M1\",\"parentId\":\"plant-1\",\"tags\":[{\"key\":\"serialNumber\",\"value\":\"" + serial + "\"}]}").get();
        }
        CloudServiceWizardPanelManagement panel = new CloudServiceWizardPanelManagement(address);
        WizardDescriptor settings = new WizardDescriptor(new WizardDescriptor.Panel[]{panel});
        // The UPDATE action, the token and NEXT as the wizard's value are what storeSettings sees;
        // the assertion below shows it leaves the selected device in the devicePayload property.
        settings.putProperty(CloudServiceWizardPanelManagement.PROP_ACTION, CloudServiceWizardPanelManagement.DSCAN_ACTION.UPDATE);
        settings.putProperty(CloudServiceWizardPanelManagement.PROP_TOKEN, token);
        settings.setValue(WizardDescriptor.NEXT_OPTION);
        listPlantADevices(panel, settings);
        JTable table = (JTable) component(panel, "jTableDevices");
        table.setRowSelectionInterval(0, 0);
        panel.storeSettings(settings);
        JSONObject device = ((JSONObject) settings.getProperty("devicePayload")).getJSONObject("device");
        // Column 2 of the table holds the serial number shown for the row; the first tag of these
        // bodies is serialNumber, so both must name the same device.
        assertEquals(table.getValueAt(0, 2), device.getJSONArray("tags").getJSONObject(0).getString("value"));
    }

    /** Replacing a bridge device keeps it on its edge device, not on itself. */
    @Test
    public void replacedBridgeDeviceKeepsItsEdgeDevice() throws Exception {
        String address = "http://127.0.0.1:" + service.getPort();
        String token = WnologyApplicationProgrammingInterfaces.userAuth(address, "user@example.com", "secret").get();
        // gatewayId edge-1 puts this device on an edge device, which the replacement must keep.
        WnologyApplicationProgrammingInterfaces.postJsonObjectResponseWithBody(address + "/api/v1/device/keys", token,
                "{\"name\":\"M1\",\"parentId\":\"plant-1\",\"gatewayId\":\"edge-1\",\"tags\":[{\"key\":\"serialNumber\",\"value\":\"SN1\"}]}").get();
        CloudServiceWizardPanelManagement panel = new CloudServiceWizardPanelManagement(address);
        WizardDescriptor settings = new WizardDescriptor(new WizardDescriptor.Panel[]{panel});
        settings.putProperty(CloudServiceWizardPanelManagement.PROP_ACTION, CloudServiceWizardPanelManagement.DSCAN_ACTION.REPLACE);
        settings.putProperty(CloudServiceWizardPanelManagement.PROP_DS_MODE, CloudServiceWizardPanelManagement.DSCAN_MODE.BRIGDE);
        settings.putProperty(CloudServiceWizardPanelManagement.PROP_TOKEN, token);
        listPlantADevices(panel, settings);
        ((JTable) component(panel, "jTableDevices")).setRowSelectionInterval(0, 0);
        // SN9 is the serial number the replacement device is created with, as the first assertion
        // after the call checks.
        panel.getComponent().setSerialNumber("SN9");
        // the request storeSettings sends once the user confirms it
        Method replace = CloudServiceWizardPanelManagement.class.getDeclaredMethod("replaceDevice");
        // setAccessible is needed because replaceDevice is private; its Boolean result is whether
        // the request succeeded.
        replace.setAccessible(true);
        assertTrue((Boolean) replace.invoke(panel));
        assertEquals("SN9", service.createdDevices().get(0).serial);
        assertEquals("edge-1", service.createdDevices().get(0).gatewayId);
    }

    /** Opens the page on the settings and lists the devices of Plant A. */
    private static void listPlantADevices(CloudServiceWizardPanelManagement panel, WizardDescriptor settings) throws Exception {
        // An empty task waited on with invokeAndWait lets all work already queued on the event
        // thread finish before the settings are read.
        SwingUtilities.invokeAndWait(() -> { });
        // the plant is chosen here, not on the thread the combo box starts
        JComboBox<?> plants = (JComboBox<?>) component(panel, "jComboBoxPlants");
        // With the component no longer listening, selecting a plant triggers nothing by itself,
        // and the device list is filled only by the explicit property change below, on the test's
        // own thread.
        plants.removeActionListener(panel.getComponent());
        panel.readSettings(settings);
        plants.setSelectedItem("Plant A");
        // The false-to-true PROP_UPDATE_DEVICE_LIST event is handed straight to the panel so it
        // fills the device table for the plant just selected.
        panel.propertyChange(new PropertyChangeEvent(panel.getComponent(), CloudServicePanelManagement.PROP_UPDATE_DEVICE_LIST, false, true));
    }

    private static Object component(CloudServiceWizardPanelManagement panel, String name) throws Exception {
        // The field is looked up on CloudServicePanelManagement, because getDeclaredField finds
        // only fields declared in that exact class, not in its subclasses or superclasses.
        Field field = CloudServicePanelManagement.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(panel.getComponent());
    }
}
