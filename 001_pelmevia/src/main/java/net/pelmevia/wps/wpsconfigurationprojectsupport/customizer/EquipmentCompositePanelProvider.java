/*
 * Drives the equipment page of the resource customizer, where device, version, voltage, current
 * and frequency are chosen and a parameter slots panel is shown. createComponent fills one shared
 * panel from the resource properties, walking the equipment folder tree one level at a time so
 * each choice narrows the next list. Panel events arrive in propertyChange, which refills the
 * dependent list and rebuilds the slots panel from the parameter file found for the full
 * selection. On OK, actionPerformed writes the choices back and, when the device or version
 * changed or the resource folder is gone, recreates the resource from its template once the UI is
 * ready. Reading the device identification over a connection can prefill the panel.
 */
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

/**
 * Manipulates Resource's devices.
 *
 */
public class EquipmentCompositePanelProvider implements ProjectCustomizer.CompositeCategoryProvider, ActionListener, PropertyChangeListener {

    /**
     * Serves both as the category id and as the bundle key for its display name.
     */
    protected static final String CATEGORY_NAME = "Equipment";
    protected ResourceVisualPanel3 panel;
    protected ResourceProperties properties;
    protected Resource resource;
    /**
     * Null when the resource lookup holds no DefaultParametersAcessory; then no slots panel is
     * built and nothing is stored on OK.
     */
    protected DefaultParametersAcessory paramControl;
    /**
     * Set only in propertyChange when a parameter file exists for the current selection; until
     * then it is null.
     */
    protected FileObject parameterFile;
    /**
     * This flag is static, so all instances share it. Each OK sets it anew from the device and
     * version chosen.
     */
    protected static boolean isResourceConversion = false;

    /**
     * Create a composite category.
     * @param context lookup, in this case context sensitive.
     * @return composite category.
     */
    @Override
    public ProjectCustomizer.Category createCategory(Lookup context) {
        return ProjectCustomizer.Category.create(
                CATEGORY_NAME,
                NbBundle.getMessage(EquipmentCompositePanelProvider.class, CATEGORY_NAME),
                null);
    }
    
    /**
     * Creates the panel lazily and registers this provider as its listener, so panel selection
     * events reach propertyChange; later calls return the same panel. actionPerformed and
     * updateDevice read the panel field directly, so they rely on this having run.
     */
    public ResourceVisualPanel3 getComponent() {
        if (panel == null) {
            panel = new ResourceVisualPanel3();
            panel.addPropertyChangeListener(this);
        }
        return panel;
    }

    /**
     * Create a panel (ResourceVisualPanel).
     * @param category Category of properties this panel handles
     * @param context To be used to find other objects the panel may need
     * @return panel (ResourceVisualPanel).
     */
    @Override
    public ResourceVisualPanel3 createComponent(ProjectCustomizer.Category category, Lookup context) {
        // Both lookups are used straight away without a null check, so the context must hold a
        // Resource and ResourceProperties.
        resource = context.lookup(Resource.class);
        properties = context.lookup(ResourceProperties.class);
        
        String device = properties.getProperty("device.name");
        // An empty list of compatible devices leaves the device chooser disabled.
        List<? extends String> compatibleDevices = EqmtInfo.devices(device);

        getComponent().setDevices(compatibleDevices.toArray(new String[compatibleDevices.size()]));
        getComponent().setDevice(device);
        getComponent().setDeviceEnable(compatibleDevices.size() > 0);
        getComponent().setVersions(EqmtInfo.list(EqmtInfo.versions(device), true));
        getComponent().setImage(new ImageIcon(EqmtInfo.getImage(device)));
        getComponent().setDescription(EqmtInfo.getDescription(device, properties.getDeviceVersion()));
        // The description uses the stored version as it is, while the selected version is whatever
        // getValidVersion returns for it.
        getComponent().setVersion(EqmtInfo.getValidVersion(device, properties.getDeviceVersion()));

        // Each folder lookup uses the values already set on the panel, so the order device,
        // version, voltage, current, frequency matters: the voltage list comes from the device and
        // version folder.
        FileObject voltageFolder = EqmtInfo.getFinalPath(getComponent().getDevice(), 
                getComponent().getVersionNumeric(), null, null, null, true).getFileObject("Voltage");
        String[] strVoltages = EqmtInfo.list(voltageFolder, true);
        getComponent().setVoltages(strVoltages);
        // The stored voltage is restored only when it starts with one of the listed voltages; a
        // null or unmatched value leaves the panel's own selection.
        if (StringUtils.startsWithAny(properties.getDeviceVoltage(), strVoltages)) {
            getComponent().setVoltage(properties.getDeviceVoltage());
        }

        // Uses the voltage just selected, so the currents listed are those under that voltage.
        FileObject currentFolder = EqmtInfo.getFinalPath(getComponent().getDevice(), getComponent().getVersionNumeric(), 
                getComponent().getVoltage(), null, null, true).getFileObject("Current");
        String[] strCurrents = EqmtInfo.list(currentFolder, true);
        getComponent().setCurrents(strCurrents);
        if (StringUtils.startsWithAny(properties.getDeviceCurrent(), strCurrents)) {
            getComponent().setCurrent(properties.getDeviceCurrent());
        }

        FileObject frequencyFolder = EqmtInfo.getFinalPath(getComponent().getDevice(), getComponent().getVersionNumeric(), 
                getComponent().getVoltage(), getComponent().getCurrent(), null, true).getFileObject("Frequency");
        getComponent().setFrequencies(EqmtInfo.list(frequencyFolder, true));
        // Unlike voltage and current, the stored frequency is set without checking it against the
        // list.
        getComponent().setFrequency(properties.getDeviceFrequency());
        
        paramControl = resource.getLookup().lookup(DefaultParametersAcessory.class);
        if (paramControl != null) {
            // On the first opening parameterFile is still null here; the synthetic event below
            // finds the parameter file and rebuilds the accessory from it.
            paramControl.createParametersAcessory(parameterFile, paramControl.getUserSlots());
            paramControl.load();
            // Reuses propertyChange to locate the parameter file for the current selection and
            // install the slots panel.
            propertyChange(new PropertyChangeEvent(this, "PropChangedsSlots", false, true));
        }

        category.setOkButtonListener(this);
        return getComponent();
    }

    /**
     * Stores the selected equipment into the resource properties and recreates the resource from its template.
     * @param e the OK button event.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Slot settings are stored before the device properties are written.
        if (paramControl != null) {
            paramControl.store();
        }
        
        // A missing selection is saved as an empty string rather than left out.
        properties.setProperty("device.frequency", panel.getFrequency() != null ? panel.getFrequency() : "");
        properties.setProperty("device.current", panel.getCurrent() != null ? panel.getCurrent() : "");
        properties.setProperty("device.voltage", panel.getVoltage() != null ? panel.getVoltage() : "");

        final String device = panel.getDevice();
        final String version = panel.getVersion();
        // The flag is static, so it is reset on every OK before being decided anew.
        isResourceConversion = false;
        // A different device always counts as a conversion and takes the chosen version with it;
        // the chosen device must not be null.
        if (!device.equals(properties.getDeviceName())) {
            properties.setDeviceName(device);
            properties.setDeviceVersion(version);
            isResourceConversion = true;
        } else { //update if needed
            // With the same device, a conversion happens only when the numeric form of the chosen
            // version compares unequal to the stored one; only then is the version saved.
            if (EqmtInfo.VERSION_COMPARATOR.compare(EqmtInfo.versionStringToInt(version), properties.getDeviceVersionNumber()) != 0) {
                isResourceConversion = true;
                properties.setDeviceVersion(version);                
            }            
        }
        // Deferred until the main window is ready; the lambda reads the static flag when it runs,
        // not when it is queued.
        WindowManager.getDefault().invokeWhenUIReady(() -> {
            try {
                // With nothing converted, a resource still in place keeps its files as they are.
                if (!isResourceConversion && resource.getResourceFolder().isValid()) {
                    return;
                }
                // Whether a main parameter set exists is passed to the template step as a flag.
                AbstractParametersData mainParameter = resource.getLookup().lookup(AbstractParametersData.class);
                //If resource was deleted by a user and user does not want conversion recreate it.
                FileObject configuration = !isResourceConversion && !new File(resource.getResourceFolder().getParent().getPath() + File.separator + resource.getName()).exists()? 
                        ConfigurationUtil.createConfiguration(resource.getResourceFolder().getParent().getPath(), resource.getName()) 
                       : FileUtil.createData(new File(resource.getResourceFolder().getParent().getPath() + File.separator + resource.getName()));
                // Reached only on a conversion or when the resource folder is no longer valid. The
                // configuration is a new one from createConfiguration when there is no conversion
                // and nothing named after the resource exists next to the resource folder;
                // otherwise it is FileUtil.createData on that path. Version, voltage, current and
                // frequency are read back through resource.getProperties().
                ConfigurationUtil.createResourceFromTemplate(isResourceConversion, mainParameter != null, configuration, resource.getName(),
                        device, resource.getProperties().getDeviceVersion(), resource.getProperties().getDeviceVoltage(),
                        resource.getProperties().getDeviceCurrent(), resource.getProperties().getDeviceFrequency());
                resource.updateDisplayName();
            } catch (IOException ex) {
                // Failures are only logged; the dialog has already been accepted.
                Exceptions.printStackTrace(ex);
            }
        });
    }

    /**
     * Updates the dependent panel choices and the slots panel when a selection changes.
     * @param evt the property change event.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only the event names below rebuild the slots panel; any other name does nothing.
        boolean anyProperty = false;
        switch (evt.getPropertyName()) {
            // A device change refreshes versions, image and description; the voltage, current and
            // frequency lists are not refreshed here.
            case "PropChangedDevice":
                getComponent().setVersions(EqmtInfo.list(EqmtInfo.versions(getComponent().getDevice()), true));
                getComponent().setImage(new ImageIcon(EqmtInfo.getImage(getComponent().getDevice())));
                getComponent().setDescription(EqmtInfo.getDescription(getComponent().getDevice(), getComponent().getVersion()));
                anyProperty = true;
                break;
            // A version change refreshes the description and the voltage list.
            case "PropChangedVersion":
                getComponent().setDescription(EqmtInfo.getDescription(getComponent().getDevice(), getComponent().getVersion()));
                FileObject voltageFolder = EqmtInfo.getFinalPath(getComponent().getDevice(), 
                        getComponent().getVersionNumeric(), null, null, null, true).getFileObject("Voltage");
                getComponent().setVoltages(EqmtInfo.list(voltageFolder, true));
                anyProperty = true;
                break;
            // Each lower level refreshes just the list one step below it: voltage refreshes
            // currents, current refreshes frequencies.
            case "PropChangedVoltage":
                FileObject currentFolder = EqmtInfo.getFinalPath(getComponent().getDevice(), 
                        getComponent().getVersionNumeric(), getComponent().getVoltage(), null, null, true).getFileObject("Current");
                getComponent().setCurrents(EqmtInfo.list(currentFolder, true));
                anyProperty = true;
                break;
            case "PropChangedCurrent":
                FileObject frequencyFolder = EqmtInfo.getFinalPath(getComponent().getDevice(), 
                        getComponent().getVersionNumeric(), getComponent().getVoltage(), getComponent().getCurrent(), null, true).getFileObject("Frequency");
                getComponent().setFrequencies(EqmtInfo.list(frequencyFolder, true));
                anyProperty = true;
                break;
            // Sent by createComponent and updateDevice to rebuild the slots panel without changing
            // any list.
            case "PropChangedsSlots":
                anyProperty = true;
                break;
            // Any connection in the global context is stopped before the identification is read;
            // as the last case it needs no break.
            case "PropReadID":
            ConnectionProvider connection = Utilities.actionsGlobalContext().lookup(ConnectionProvider.class);
            if (connection != null) {
                connection.stopConnection();
            }
            updateDevice();
            anyProperty = true;
        }
        if (anyProperty) {
            // The parameter folder depends on all five selections; getFileObject gives null when
            // there is no parameter file there.
            FileObject param = EqmtInfo.getFinalPath(getComponent().getDevice(), getComponent().getVersionNumeric(), getComponent().getVoltage(),
                    getComponent().getCurrent(), getComponent().getFrequency(), false).getFileObject("parameter");
            boolean foundParameter = false;
            // The file found is kept in parameterFile, which updateDevice needs for slot
            // detection.
            if (paramControl != null && param != null) {
                parameterFile = param;
                paramControl.createParametersAcessory(parameterFile, paramControl.getUserSlots());
                ParamParameters paramParameters = ParametersDataUtils.getParameters(parameterFile);
                // Reference values are loaded only when the parameter file declares accessories.
                if (paramParameters != null && paramParameters.getParamAcessories() != null) {
                    paramControl.loadFromRef(param);
                }
                // revalidate and repaint make the swapped child panel lay out and show at once.
                getComponent().setSlotsPanel(paramControl.getComponent());
                getComponent().revalidate();
                getComponent().repaint();
                foundParameter = true;
            }
            // With no accessory or no parameter file the slots panel is removed.
            if (!foundParameter) {
                getComponent().setSlotsPanel(null);
                getComponent().revalidate();
                getComponent().repaint();
            }

        }
    }
    
    /**
     * Reads the device identification, shows it and applies it to the panel when the device is compatible.
     */
    protected void updateDevice() {
        // A default provider is used unless the resource's lookup supplies its own.
        CommunicationSupportProvider provider = new CommunicationSupportProvider();
        
        if(resource != null) {
            CommunicationSupportProvider resourceProvider = resource.getLookup().lookup(CommunicationSupportProvider.class);
            if(resourceProvider != null) {
                provider = resourceProvider;
            }
        }
        List<String> list = new ArrayList<>();
        // The gateway client settings are stored before the device is read.
        provider.getGatewayConnectionClient().store();
        // On success the list holds device at index 1, version at 2, voltage at 3 and current at
        // 4.
        CommunicationSupportProvider.CommStatus commStatus = provider.readDeviceCommStatus(list, null, null);
        if (commStatus == CommunicationSupportProvider.CommStatus.OK) {
            DeviceIdentificationPanel deviceIdentificetionPanel = new DeviceIdentificationPanel();
            String currDevice = panel.getDevice();
            // The read values are applied only when the read device equals the current one or the
            // current one is among the devices listed for it; e.g. current A, read B, with A
            // listed for B, switches the panel to B.
            List<? extends String> devices = EqmtInfo.devices(list.get(1)); //Inverse search
            if (list.get(1).contentEquals(currDevice) || devices.contains(currDevice)) {
                // Empty fields leave the panel's value unchanged.
                if (!list.get(1).isEmpty()) {
                    panel.setDevice(list.get(1));
                }
                if (!list.get(2).isEmpty()) {
                    panel.setVersion(list.get(2).toUpperCase()); //change all letters to uppercase
                }
                if (!list.get(3).isEmpty()) {
                    panel.setVoltage(list.get(3));
                }
                if (!list.get(4).isEmpty()) {
                    panel.setCurrent(list.get(4));
                }
            }

            // The dialog shows the read values even when they were not applied.
            deviceIdentificetionPanel.setDevice(list.get(1));
            deviceIdentificetionPanel.setVersion(list.get(2).toUpperCase()); //change all letters to uppercase
            deviceIdentificetionPanel.setVoltage(list.get(3));
            deviceIdentificetionPanel.setCurrent(list.get(4));
            NotifyDescriptor.Message descriptor = new NotifyDescriptor.Message(deviceIdentificetionPanel, NotifyDescriptor.PLAIN_MESSAGE);
            DialogDisplayer.getDefault().notify(descriptor);
            // Slots are detected only once a parameter file is known; the synthetic event then
            // rebuilds the slots panel.
            if (parameterFile != null && paramControl != null) {
                ResourceWizardPanel3.detectSlots(provider, paramControl.getUserSlots(), parameterFile);
                propertyChange(new PropertyChangeEvent(this, "PropChangedsSlots", false, true));
            }
        } else {
            // Any status other than OK shows the message for that status and leaves the panel as
            // it was.
            NotifyDescriptor.Message descriptor = new NotifyDescriptor.Message(CommunicationSupportProvider.getCommStatusMessage(commStatus), 
                    NotifyDescriptor.ERROR_MESSAGE);
            DialogDisplayer.getDefault().notify(descriptor);
        }
        
    }
}
