/*
 * Communication step: wraps the customizer of the gateway connection client and reports that
 * client's validity as its own. The client comes from a CommunicationSupportProvider that is
 * created and loaded on first use, and change events from the client are forwarded to the wizard
 * through this panel's ChangeSupport. storeSettings saves the connection options and stores the
 * client. It then writes device.name, device.version and the related device properties, which the
 * descriptor's iterator reads to find the extra device-specific steps.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.customizer.CommunicationConfigurationCustomizerPanel;

import org.openide.WizardDescriptor;
import org.openide.util.ChangeSupport;
import org.openide.util.HelpCtx;

public class ResourceWizardPanel2 implements WizardDescriptor.Panel<WizardDescriptor>, ChangeListener {

    final ChangeSupport support = new ChangeSupport(this);
    /**
     * Created and loaded by getCommunicationProvider on first use; later calls reuse the same
     * provider.
     */
    protected CommunicationSupportProvider commProvider;
    /**
     * Property for firmware download action
     */
    public static final String PROP_FIRMWARE_DOWNLOAD = "FirmwareDownload";

    protected WizardDescriptor model;

    /**
     * Keeps this panel from being added to the client's listeners more than once, since
     * getComponent runs on every wizard query.
     */
    private boolean gatewayConnectionClientListenerRegistered;

    protected CommunicationSupportProvider getCommunicationProvider() {
        if (commProvider == null) {
            commProvider = new CommunicationSupportProvider();
            //Load Provider when was create new one
            commProvider.getGatewayConnectionClient().load();
        }
        return commProvider;
    }

    protected void registerGatewayConnectionClientListener() {
        if (!gatewayConnectionClientListenerRegistered) {
            getCommunicationProvider().getGatewayConnectionClient().addChangeListener(this);
            gatewayConnectionClientListenerRegistered = true;
        }
    }

    @Override
    public CommunicationConfigurationCustomizerPanel getComponent() {
        registerGatewayConnectionClientListener();
        // The component belongs to the client, so this step shows the client's own customizer; the
        // preferred size matches the first step's 650 x 460.
        CommunicationConfigurationCustomizerPanel component = getCommunicationProvider().getGatewayConnectionClient().getComponent();
        component.setPreferredSize(new Dimension(650, 460));
        return component;
    }

    @Override
    public HelpCtx getHelp() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public boolean isValid() {
        // Validity is read live from the client, and stateChanged tells the wizard when to ask
        // again.
        return getCommunicationProvider().getGatewayConnectionClient().isValid();
    }

    /*-------------------------------------------------------------------------------------------------------*
     * Methods from ChangeSupport class for notifying all listeners to the panel an update has been fired    *
     * and changes must be aplied.                                                                           *
     *-------------------------------------------------------------------------------------------------------*/
    @Override
    public final void addChangeListener(ChangeListener listener) {
        support.addChangeListener(listener);
    }

    @Override
    public final void removeChangeListener(ChangeListener listener) {
        support.removeChangeListener(listener);
    }

    protected final void fireChangeEvent(Object source, boolean oldState, boolean newState) {
        if (oldState != newState) {
            support.fireChange();
        }
    }

    /*--------------------------------------------------------------------------------------------*
     * readSettings method
     *
     * When the wizard is invoked the method resets the status string and enables device selection
     *--------------------------------------------------------------------------------------------*/
    @Override
    public void readSettings(WizardDescriptor model) {
        this.model = model;
        CommunicationConfigurationCustomizerPanel component = getComponent();
        // Each entry into the step clears the status and the selected device and enables device
        // choice again.
        component.setStatus("");
        component.setSelectedDevice("");
        component.setDeviceSelectionEnabled(true);
    }

    /*--------------------------------------------------------------------------------------------*
     * storeSettings method
     *--------------------------------------------------------------------------------------------*/
    @Override
    public void storeSettings(WizardDescriptor model) {
        CommunicationConfigurationCustomizerPanel component = getComponent();
        List<? extends String> identification;

        //Set Properties in model relative to device selected and communication options
        model.putProperty("gateway.address", component.getHost());
        model.putProperty("gateway.connection", component.getConnection());
        model.putProperty("gateway.port", component.getPort());
        model.putProperty("gateway.connection.baudrate", component.getSerialPane().getBaudrate());
        //Store the gateway connection client settings
        this.getCommunicationProvider().getGatewayConnectionClient().store();
        // The client has stored its own settings just above; the provider itself is also put into
        // the model under PROP_COMMUNICATION_SUPPORT for later steps.
        model.putProperty(ResourceWizardDescriptor.PROP_COMMUNICATION_SUPPORT, this.getCommunicationProvider());

        // Identifications with more than two entries go through the provider's
        // normalizeDeviceIdentification; shorter ones are used as read.
        identification = component.getIdentification().size() > 2 ? this.getCommunicationProvider().normalizeDeviceIdentification(component.getIdentification()) : component.getIdentification();

        //Sets the values of the caracterisc in the visual component
        setVisibleDeviceCharacteristics(identification);

    }

    protected void setVisibleDeviceList(ArrayList<String> devices) {
        ArrayList<String> visibleDevices;
        // only visible devices

        if (devices == null) {
            visibleDevices = new ArrayList<>();
        } else {
            visibleDevices = new ArrayList<>(devices);
        }

        // no devices on list a new one should be add to List like "".
        if (visibleDevices.isEmpty() || !visibleDevices.get(0).isEmpty()) {
            visibleDevices.add(0, "");
        }
        // setting the visible devices where user can choose
        CommunicationConfigurationCustomizerPanel component = getComponent();
        component.setDevices(visibleDevices.toArray(String[]::new));
        component.setDeviceSelectionEnabled(true);
    }

    protected void setVisibleDeviceCharacteristics(List<? extends String> identification) {

        // The branch is chosen by the size of the component's raw identification, while the values
        // come from the list passed in. Index 0 is not used; for example, [id, "D", "1.2"] gives
        // name D and version 1.2, with voltage, current and frequency blank.
        if (getComponent().getIdentification().size() > 2) {
            model.putProperty("device.name", identification.get(1));
            model.putProperty("device.version", identification.get(2));
            model.putProperty("device.voltage", identification.size() > 3 ? identification.get(3) : "");
            model.putProperty("device.current", identification.size() > 4 ? identification.get(4) : "");
            model.putProperty("device.frequency", identification.size() > 5 ? identification.get(5) : "");
        } else if (getComponent().getIdentification().size() == 2) {
            model.putProperty("device.name", identification.get(1));
            model.putProperty("device.version", "");
            model.putProperty("device.voltage", "");
            model.putProperty("device.current", "");
            model.putProperty("device.frequency", "");
        } else {
            // With fewer than two entries, a fixed default device name is stored and every other
            // device property is blank.
            model.putProperty("device.name", "PLC300");
            model.putProperty("device.version", "");
            model.putProperty("device.voltage", "");
            model.putProperty("device.current", "");
            model.putProperty("device.frequency", "");
        }
    }

    /**
     * Forwards change events from the gateway connection client to the panel's listeners.
     */
    @Override
    public void stateChanged(ChangeEvent event) {
        support.fireChange();
    }
}
