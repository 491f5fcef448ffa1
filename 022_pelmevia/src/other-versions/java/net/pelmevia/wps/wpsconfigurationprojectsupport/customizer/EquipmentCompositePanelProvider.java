package net.pelmevia.wps.wpsconfigurationprojectsupport.customizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpsconfigurationprojectsupport.wizard.DeviceIdentificationPanel;
import net.pelmevia.wps.wpsconfigurationprojectsupport.wizard.ResourceVisualPanel3;
import net.pelmevia.wps.wpsconfigurationprojectsupport.wizard.ResourceWizardPanel3;
import net.pelmevia.wps.wpsprojectapi.ConnectionProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;
import net.pelmevia.wps.xmlparametersapi.AbstractParametersData;
import net.pelmevia.wps.xmlparametersapi.DefaultParametersAcessory;
import net.pelmevia.wps.xmlparametersapi.ParametersDataUtils;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameters;

import org.apache.commons.lang.StringUtils;
import org.netbeans.spi.project.ui.support.ProjectCustomizer;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;
import org.openide.windows.WindowManager;

public class EquipmentCompositePanelProvider implements ProjectCustomizer.CompositeCategoryProvider, ActionListener, PropertyChangeListener {

    protected static final String CATEGORY_NAME = "Equipment";
    protected ResourceVisualPanel3 panel;
    protected ResourceProperties properties;
    protected Resource resource;
    protected DefaultParametersAcessory paramControl;
    protected FileObject parameterFile;
    /**
     * This is static and shared by all instances. It is recomputed on each OK action.
     */
    protected static boolean isResourceConversion = false;

    /**
     * Create the category type
     * @param lkp
     * @return <code>Category</code>
     */
    // The methods serves to create the category node that will hold the panel
    @Override
    public ProjectCustomizer.Category createCategory(Lookup lkp) {

        return ProjectCustomizer.Category.create(
                CATEGORY_NAME,
                NbBundle.getMessage(EquipmentCompositePanelProvider.class, "Equipment"),
                null, new ProjectCustomizer.Category[0]);
    }

    /**
     * Get the component
     * @return <code>ResourceVisualPanel3</code>
     */
    public ResourceVisualPanel3 getComponent() {
        if (panel == null) {
            panel = new ResourceVisualPanel3();
            panel.addPropertyChangeListener(this);
        }
        return panel;
    }

    /**
     * Customizes the component
     * @param category
     * @param context
     * @return <code>ResourceVisualPanel3</code>
     */
    @Override
    public ResourceVisualPanel3 createComponent(ProjectCustomizer.Category category, Lookup context) {
        // Sets the lookup that the <code>ProjectCustomizer</code> panel has
        resource = context.lookup(Resource.class);
        properties = context.lookup(ResourceProperties.class);

        // Resource's device
        String device =  properties.getProperty("device.name");

        // --- Top top input group
        // List of devices of the same family
        List<? extends String> compatibleDevices = EqmtInfo.devices(device);

        // Each later lookup reads the selection back from the panel, so the order device, version,
        // voltage, current, frequency matters. Every folder path is built from the values chosen
        // in the steps before it.
        getComponent().setDevice(device);
        // The compatible devices' names
        getComponent().setCompatibleDevices(compatibleDevices.toArray(new String[compatibleDevices.size()]), device);
        // Enables, disables if there are no compatible devices
        getComponent().setDeviceEnable(compatibleDevices.size() > 0);

        // Combobox with the list of compatible versions
        getComponent().setVersions(EqmtInfo.list(EqmtInfo.versions(device), true));

        // Sets device preview image
        getComponent().setImage(new ImageIcon(EqmtInfo.getImage(device)));

        // ---Middle input box
        // Sets device description
        getComponent().setDescription(EqmtInfo.getDescription(device, properties.getDeviceVersion()));

        // sets selected device version
        getComponent().setVersion(EqmtInfo.getValidVersion(device, properties.getDeviceVersion()));
        // Get folder path containing the available voltage list
        FileObject voltageFolder = EqmtInfo.getFinalPath(getComponent().getDevice(), getComponent().getVersionNumeric(), null, null, null, true).getFileObject("Voltage");

        // Sets voltages list in the combobox
        String[] strVoltages = EqmtInfo.list(voltageFolder, true);
        // The stored voltage is applied only if it starts with one of the listed entries.
        // Otherwise the combo keeps its own default selection.
        getComponent().setVoltages(strVoltages);

        // Set the selected voltage
        if(StringUtils.startsWithAny(properties.getDeviceVoltage(), strVoltages))
            getComponent().setVoltage(properties.getDeviceVoltage());

        // Folder path containing list of available currents
        FileObject currentFolder = EqmtInfo.getFinalPath(getComponent().getDevice(), getComponent().getVersionNumeric(), getComponent().getVoltage(), null, null, true).getFileObject("Current");

        String[] strCurrents = EqmtInfo.list(currentFolder, true);
        // Sets currents list in the combobox
        getComponent().setCurrents(strCurrents);

        // Sets the current selected
        if(StringUtils.startsWithAny(properties.getDeviceCurrent(), strCurrents))
            getComponent().setCurrent(properties.getDeviceCurrent());

        // Folder path containing the list of available frequencies
        FileObject frequencyFolder = EqmtInfo.getFinalPath(getComponent().getDevice(), getComponent().getVersionNumeric(), getComponent().getVoltage(), getComponent().getCurrent(), null, true).getFileObject("Frequency");
        getComponent().setFrequencies(EqmtInfo.list(frequencyFolder, true));

        // Unlike voltage and current, the frequency is set without being checked against the list.
        getComponent().setFrequency(properties.getDeviceFrequency());

        // Obtain plugin parameter control
        paramControl = resource.getLookup().lookup(DefaultParametersAcessory.class);

        if(paramControl != null) {
            // On the first call parameterFile is still null unless an earlier propertyChange set
            // it. The synthetic event below then resolves the real parameter file.
            paramControl.createParametersAcessory(parameterFile, paramControl.getUserSlots());

            paramControl.load();
            // Sending the event runs the shared anyProperty block, which rebuilds or removes the
            // slots panel for the current selection.
            propertyChange(new PropertyChangeEvent(this, "PropChangedsSlots", false, true));  // Updates panel to show the slot panel if there is any
        }

        // Defines what action to do after pressing OK
        category.setOkButtonListener(this);

        return getComponent();
    }

    /**
     * Calls an action when the OK button is pressed
     * @param e
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Accessory parameters are stored before the properties change, while they still refer to
        // the previous selection.
        if(paramControl != null)
            paramControl.store();
        // Sets the resource properties
        properties.setProperty("device.frequency", panel.getFrequency() != null ? panel.getFrequency() : "");
        properties.setProperty("device.current", panel.getCurrent() != null ? panel.getCurrent() : "");
        properties.setProperty("device.voltage", panel.getVoltage() != null ? panel.getVoltage() : "");
        
        String device = panel.getDevice();
        String version = panel.getVersion();
        isResourceConversion = false;
        // Changing the device or its version marks the resource for conversion. This changes both
        // the configuration file chosen below and how the template is applied.
        if(!device.equals(properties.getDeviceName())) {
            properties.setDeviceName(device);
            properties.setDeviceVersion(version);
            isResourceConversion = true;
        } else if (EqmtInfo.VERSION_COMPARATOR.compare(EqmtInfo.versionStringToInt(version), properties.getDeviceVersionNumber()) != 0) {
            isResourceConversion = true;
            properties.setDeviceVersion(version);
        }

        // The work is deferred until the UI is ready and runs after this method returns, so it
        // reads the properties as they stand at that point.
        WindowManager.getDefault().invokeWhenUIReady(() -> {
            // Creates the tree classes and all its files

            try {
                AbstractParametersData mainParameter = resource.getLookup().lookup(AbstractParametersData.class);
                // A new configuration is created only when this is not a conversion and no file
                // exists yet with the resource's name next to the resource folder. In every other
                // case the file at that path is opened or created directly.
                FileObject configuration = (!isResourceConversion &&
                                            !(new File(resource.getResourceFolder().getParent().getPath() + File.separator + resource.getName()).exists())) ?
                                           ConfigurationUtil.createConfiguration(resource.getResourceFolder().getParent().getPath(), resource.getName()) :
                                           FileUtil.createData(new File(resource.getResourceFolder().getParent().getPath() + File.separator + resource.getName()));

                ConfigurationUtil.createResourceFromTemplate(isResourceConversion,
                                                             mainParameter != null,
                                                             configuration,
                                                             resource.getName(),
                                                             device,
                                                             resource.getProperties().getDeviceVersion(),
                                                             resource.getProperties().getDeviceVoltage(),
                                                             resource.getProperties().getDeviceCurrent(),
                                                             resource.getProperties().getDeviceFrequency());

                resource.updateDisplayName();

            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        });
    }

    /**
     * React to a property change
     * @param evt <code>PropertyChangeEvent</code>
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        boolean anyProperty = false;
        // Each case refreshes the combo that depends on the changed field. All handled cases then
        // fall through to recomputing the parameter file for the full selection.
        switch (evt.getPropertyName()) {
            case "PropChangedDevice":
                // reloads the version combobox
                getComponent().setVersions(EqmtInfo.list(EqmtInfo.versions(getComponent().getDevice()), true));
                // Reloads device image
                getComponent().setImage(new ImageIcon(EqmtInfo.getImage(getComponent().getDevice())));
                // reloads description
                getComponent().setDescription(EqmtInfo.getDescription(getComponent().getDevice(), getComponent().getVersion()));
                anyProperty = true;
            break;

            case "PropChangedVersion":
                // reloads description
                getComponent().setDescription(EqmtInfo.getDescription(getComponent().getDevice(), getComponent().getVersion()));

                // Reloads voltages
                FileObject voltageFolder = EqmtInfo.getFinalPath(getComponent().getDevice(), getComponent().getVersionNumeric(), null, null, null,true).getFileObject("Voltage");
                getComponent().setVoltages(EqmtInfo.list(voltageFolder, true));
                anyProperty = true;
            break;

            case "PropChangedVoltage":
                // reloads currents
                FileObject currentFolder = EqmtInfo.getFinalPath(getComponent().getDevice(), getComponent().getVersionNumeric(), getComponent().getVoltage(), null, null,true).getFileObject("Current");
                getComponent().setCurrents(EqmtInfo.list(currentFolder, true));
                anyProperty = true;
            break;

            case "PropChangedCurrent":
                // reloads frequencies
                FileObject frequencyFolder = EqmtInfo.getFinalPath(getComponent().getDevice(), getComponent().getVersionNumeric(), getComponent().getVoltage(), getComponent().getCurrent(), null,true).getFileObject("Frequency");
                getComponent().setFrequencies(EqmtInfo.list(frequencyFolder, true));
                anyProperty = true;
            break;

            // Plugin parameters changed
            case "PropChangedsSlots":
                anyProperty = true;
            break;

            // Read the device ID
            case "PropReadID":
                // Disconnects the communication
                ConnectionProvider connection = (ConnectionProvider) Utilities.actionsGlobalContext().lookup(ConnectionProvider.class);

                // The device connection is stopped first, before updateDevice opens its own
                // communication to read the device ID.
                if(connection != null) {
                    connection.stopConnection();
                }

                updateDevice();
                anyProperty = true;
            break;
        }

        if(anyProperty) {
            FileObject param = EqmtInfo.getFinalPath(
                getComponent().getDevice(),
                getComponent().getVersionNumeric(),
                getComponent().getVoltage(),
                getComponent().getCurrent(),
                getComponent().getFrequency(),
               false
            ).getFileObject("parameter");

            // If no parameter file is found or there is no accessory control, the slots panel is
            // cleared so a stale one is not shown.
            boolean foundParameter = false;
            // Checks if there is a compatible parameter for the elements selected
            if(paramControl != null && param != null) {
                // The parameter file found here is remembered, so updateDevice can detect slots
                // against it later.
                parameterFile = param;

                paramControl.createParametersAcessory(parameterFile, paramControl.getUserSlots());
                
                ParamParameters paramParameters = ParametersDataUtils.getParameters(parameterFile);

                // Reference values are loaded only when the parameter file declares accessories.
                if(paramParameters != null && paramParameters.getParamAcessories() != null)
                    paramControl.loadFromRef(param);
                
                getComponent().setSlotsPanel(paramControl.getComponent());
                getComponent().revalidate();
                getComponent().repaint();
                foundParameter = true;
            }

            // Remove slots panel if no plugin was found
            if(!foundParameter){
                getComponent().setSlotsPanel(null);
                getComponent().revalidate();
                getComponent().repaint();
            }
        }
    }

    /**
     * This uses a default provider unless the resource supplies one. It expects the read list to
     * contain device, version, voltage and current at indices 1 to 4.
     */
    protected void updateDevice() {
        // Gets the communication support provider
        CommunicationSupportProvider provider = new CommunicationSupportProvider();

        if(resource != null){
            // Gets the communication support provider from the resource.
            CommunicationSupportProvider tmp = resource.getLookup().lookup(CommunicationSupportProvider.class);
            if(tmp != null)
                provider = tmp;
        }

        // readDeviceCommStatus fills this list. Index 0 is not used here.
        List<String> list = new ArrayList<>();

        // Updates the Communication parameters from the Gateway Connection Settings
        provider.getGatewayConnectionClient().store();

        // Gets the Comm Status
        CommunicationSupportProvider.CommStatus commStatus = provider.readDeviceCommStatus(list, null, null);

        // Displays the device info from communication
        if (commStatus == CommunicationSupportProvider.CommStatus.OK) {
            DeviceIdentificationPanel deviceIdentificetionPanel = new DeviceIdentificationPanel();

            String currDevice = panel.getDevice();
            List<? extends String> devices = EqmtInfo.devices(list.get(1));

            // If the selected device is in the family, update the values of the panel. Otherwise, only display the read device
            if (list.get(1).contentEquals(currDevice) || devices.contains(currDevice)) {
                // Change the values in the panel, if the value is empty, do not change it, keep the previous value
                if (!list.get(1).isEmpty()) {
                    panel.setDevice(list.get(1));
                }
                if (!list.get(2).isEmpty()) {
                    panel.setVersion(list.get(2).toUpperCase());
                }
                if (!list.get(3).isEmpty()) {
                    panel.setVoltage(list.get(3));
                }
                if (!list.get(4).isEmpty()) {
                    panel.setCurrent(list.get(4));
                }
            }

            deviceIdentificetionPanel.setDevice(list.get(1));
            deviceIdentificetionPanel.setVersion(list.get(2).toUpperCase());
            deviceIdentificetionPanel.setVoltage(list.get(3));
            deviceIdentificetionPanel.setCurrent(list.get(4));

            NotifyDescriptor.Message descriptor = new NotifyDescriptor.Message(deviceIdentificetionPanel, NotifyDescriptor.PLAIN_MESSAGE);
            DialogDisplayer.getDefault().notify(descriptor);

            // Updates device slots if there is a .parameter file
            if(parameterFile != null && paramControl != null){
                // Detect whether slots are correct
                ResourceWizardPanel3.detectSlots(provider, paramControl.getUserSlots(), parameterFile);

                // Update screen
                propertyChange(new PropertyChangeEvent(this, "PropChangedsSlots", false, true));  // Updates panel to show the slot panel if there is any
            }
        } else {
            // Displays the communication support provider message
            NotifyDescriptor.Message descriptor = new NotifyDescriptor.Message(CommunicationSupportProvider.getCommStatusMessage(commStatus), NotifyDescriptor.ERROR_MESSAGE);
            DialogDisplayer.getDefault().notify(descriptor);
        }
    }
}
