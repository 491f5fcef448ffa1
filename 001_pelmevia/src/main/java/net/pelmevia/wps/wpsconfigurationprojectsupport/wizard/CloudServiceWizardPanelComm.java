/*
 * Runs the last wizard step, which checks the gateway connection to the resource's device and then
 * finishes the wizard itself. When the panel is shown it shows only the resource's device and asks
 * whether to download now. The answer goes into "driveScanDownload", which the wizard action reads
 * after finish. On yes, a connection test is run and the wizard finishes only if the device then
 * checks out. On no, the wizard finishes at once.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.awt.Cursor;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.customizer.CommunicationConfigurationCustomizerPanel;
import net.pelmevia.wps.wpsprojectapi.Resource;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.WizardDescriptor;

public class CloudServiceWizardPanelComm extends ResourceWizardPanel2 {

    /**
     * CloudServiceWizardAction reads this property after finish to decide whether to start the
     * download.
     */
    public static final String PROP_DS_DOWNLOAD = "driveScanDownload";
    
    private final Cursor waitCursor;
    private final Cursor defaultCursor;
    String[] downloadFirmwareDevices;
    String selectedDevice;
    private final Resource resource;
    boolean valid;

    public CloudServiceWizardPanelComm(Resource resource) {
        this.resource = resource;
        waitCursor = new Cursor(Cursor.WAIT_CURSOR);
        defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
    }

    /**
     * Looks up the communication provider and loads its gateway client only on the first call;
     * later calls reuse the same provider and its component.
     */
    @Override
    public CommunicationConfigurationCustomizerPanel getComponent() {
        if (commProvider == null) {
            commProvider = resource.getLookup().lookup(CommunicationSupportProvider.class);
            commProvider.getGatewayConnectionClient().load();
        }
        commProvider.getGatewayConnectionClient().addChangeListener(this);

        CommunicationConfigurationCustomizerPanel component = commProvider.getGatewayConnectionClient().getComponent();
        component.setPreferredSize(new Dimension(510, 430));

        return component;
    }

    /**
     * When the status text is empty, the earlier valid value is returned unchanged. Otherwise the
     * panel is valid only if the identification has more than two entries and the normalized entry
     * at position 1 equals the selected device.
     */
    @Override
    public boolean isValid() {
        if (!getComponent().getStatus().isEmpty()) {
            valid = false;
            if (getComponent().getIdentification().size() > 2) {
                List<String> identification = commProvider.normalizeDeviceIdentification(getComponent().getIdentification());
                if (identification.get(1).equals(getComponent().getDeviceSelected())) {
                    valid = true;
                }
            }
        }
        return valid;
    }

    @Override
    public void readSettings(WizardDescriptor model) {
        // Clears restartWizard so that next and back from this step move one step instead of
        // jumping to the action type step.
        model.putProperty("restartWizard", false);
        this.model = model;
        getComponent().setStatus("");
        ArrayList<String> devices = new ArrayList<>();
        devices.add(resource.getProperties().getDeviceName());
        getComponent().setDevices(devices.toArray(new String[0]));
        // The device list holds just this resource's device and can't be changed, so the
        // connection test checks that one device.
        getComponent().setDeviceSelectionEnabled(false);
        valid = false;
        support.fireChange();
        
        NotifyDescriptor nd = new NotifyDescriptor.Confirmation(Bundle.CloudServiceWizardPanelComm_downloadNow(), NotifyDescriptor.YES_NO_OPTION);
        getComponent().setCursor(waitCursor);
        if (DialogDisplayer.getDefault().notify(nd) == NotifyDescriptor.YES_OPTION) {
            
            model.putProperty(PROP_DS_DOWNLOAD, true);
            // The test result decides valid through isValid; if the device doesn't match, the
            // wizard stays on this step and does not finish.
            getComponent().testConnection();
            support.fireChange();
            if (valid) {
                model.doFinishClick();
            }
        } else {
            model.putProperty(PROP_DS_DOWNLOAD, false);
            // Declining the download skips the connection test: the step is marked valid and the
            // wizard finishes at once.
            valid = true;
            support.fireChange();
            model.doFinishClick();
        }
        getComponent().setCursor(defaultCursor);
    }

    /**
     * Copies the gateway settings into the descriptor, saves the client, and passes the provider
     * on as "PropConnectionClient".
     */
    @Override
    public void storeSettings(WizardDescriptor model) {
        model.putProperty("gateway.address", getComponent().getHost());
        model.putProperty("gateway.connection", getComponent().getConnection());
        model.putProperty("gateway.port", getComponent().getPort());
        model.putProperty("gateway.connection.baudrate", getComponent().getSerialPane().getBaudrate());

        commProvider.getGatewayConnectionClient().store();
        model.putProperty("PropConnectionClient", commProvider);
    }

    @Override
    protected void setVisibleDeviceCharacteristics(List<? extends String> identification) {
        // With more than two identification entries, entry 2 is the version and entries 3 to 5 are
        // optional. For four entries, the voltage is entry 3 and current and frequency are empty
        // strings.
        if (getComponent().getIdentification().size() > 2) {
            model.putProperty("device.name", getComponent().getDeviceSelected());
            model.putProperty("device.version", identification.get(2));
            model.putProperty("device.voltage", identification.size() > 3 ? identification.get(3) : "");
            model.putProperty("device.current", identification.size() > 4 ? identification.get(4) : "");
            model.putProperty("device.frequency", identification.size() > 5 ? identification.get(5) : "");
        } else {
            model.putProperty("device.name", getComponent().getDeviceSelected());
            model.putProperty("device.version", "");
            model.putProperty("device.voltage", "");
            model.putProperty("device.current", "");
            model.putProperty("device.frequency", "");
        }
    }

}
