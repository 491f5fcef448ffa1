/*
 * Drives a NetBeans wizard step where the user picks a device, version, voltage, current and
 * frequency, and where accessory slots are detected over Modbus. Selections in the visual panel
 * arrive as property events in propertyChange, which fills the next level of choices, writes the
 * value into the wizard model, and rebuilds the accessory panel from the matching parameter file.
 * readSettings restores earlier choices and, when no slots are stored yet, tries a live slot
 * detection. updateDevice reads the identity from the connected device. The static detectSlots
 * fills a UserSlots object from register reads checked against the parameter file.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.awt.Cursor;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import javax.swing.ImageIcon;
import javax.swing.event.ChangeListener;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.utils.CommVariable;
import net.pelmevia.wps.wpsprojectapi.ConnectionProvider;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;
import net.pelmevia.wps.xmlparametersapi.DefaultParametersAcessory;
import net.pelmevia.wps.xmlparametersapi.ParametersDataUtils;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.acessory.Slot;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.acessory.UserSlots;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamAcessory;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamAcessoryRef;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamBackplane;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamBackplaneOption;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameters;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamSlot;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapModbus;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.WizardDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.util.ChangeSupport;
import org.openide.util.Exceptions;
import org.openide.util.HelpCtx;
import org.openide.util.Utilities;

public class ResourceWizardPanel3 implements WizardDescriptor.Panel<WizardDescriptor>, PropertyChangeListener {

    private ResourceVisualPanel3 view = null;
    /**
     * Notifies the wizard's listeners so it re-queries isValid and refreshes its buttons.
     */
    private final ChangeSupport support = new ChangeSupport(this);
    /**
     * Starts false and is set true by the first handled property event; nothing in this class sets
     * it back to false.
     */
    private boolean isValid = false;
    public final static String PROP_FILE = "File";
    public final static String PROP_PARAMETER_FILE = "ParameterFile";
    /**
     * Shared accessory controller whose component becomes the slots panel; propertyChange,
     * readSettings and storeSettings all read or rebuild it.
     */
    private final DefaultParametersAcessory paramControl = new DefaultParametersAcessory();
    /**
     * Slots carried between wizard steps: taken from the model in readSettings, created from
     * paramControl when absent, and filled by detectSlots.
     */
    private UserSlots userSlots;
    /**
     * Kept from readSettings so propertyChange can write each selection into the model as it
     * changes; events before readSettings would find it null.
     */
    private WizardDescriptor model;
    /**
     * Parameter file resolved from the current five selections, or null when none exists at that
     * path.
     */
    private FileObject parameterFile;
    private CommunicationSupportProvider commSupport;

    @Override
    public ResourceVisualPanel3 getComponent() {
        // The panel is created lazily and this object registers as its listener, so every property
        // event the panel fires is routed into propertyChange.
        if (view == null) {
            view = new ResourceVisualPanel3();
            view.setPreferredSize(new Dimension(650, 460));
            view.addPropertyChangeListener(this);
        }
        return view;
    }

    @Override
    public HelpCtx getHelp() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public boolean isValid() {
        return isValid;
    }

    @Override
    public final void addChangeListener(ChangeListener l) {
        support.addChangeListener(l);
    }

    @Override
    public final void removeChangeListener(ChangeListener l) {
        support.removeChangeListener(l);
    }

    /**
     * Fires only on a real state change; propertyChange always passes false then true, so every
     * handled event notifies listeners.
     */
    protected final void fireChangeEvent(Object source, boolean oldState, boolean newState) {
        if (oldState != newState) {
            support.fireChange();
        }
    }

    @Override
    public void readSettings(WizardDescriptor model) {
        this.model = model;

        // Wizard properties filled by earlier steps, or by storeSettings when the user comes back
        // to this step; any of them may be null.
        commSupport = (CommunicationSupportProvider) model.getProperty("PropConnectionClient");
        String deviceName = (String) model.getProperty("device.name");
        String version = (String) model.getProperty("device.version");
        String voltage = (String) model.getProperty("device.voltage");
        String current = (String) model.getProperty("device.current");
        String frequency = (String) model.getProperty("device.frequency");
        File propFile = (File) model.getProperty(PROP_FILE);
        userSlots = (UserSlots) model.getProperty("device.slots");

        //Populate Devices ComboBox
        ArrayList<String> devices = new ArrayList<>();
        // Device names come from EqmtInfo; the combo box is refilled on each call to readSettings.
        Arrays.asList(EqmtInfo.list(EqmtInfo.devices(), false)).forEach(device -> devices.add(device));
        getComponent().setDevices(devices.toArray(new String[devices.size()]));

        // With no stored device the first listed one is used, so at least one device must be
        // listed, or get(0) throws IndexOutOfBoundsException.
        if (deviceName == null || deviceName.isBlank()) {
            deviceName = devices.get(0);
        }

        getComponent().setDevice(deviceName);
        // The later fields are restored only if the combo actually accepted the name; a stored
        // name that is no longer listed leaves them untouched.
        if (getComponent().getDevice().equals(deviceName)) {
            List<String> versions = Arrays.asList(EqmtInfo.listIfHas(EqmtInfo.versions(deviceName), true, "device", null));
            // With no stored version the last entry of the device's version list is chosen.
            getComponent().setVersion(version == null ? versions.get(versions.size() - 1) : version);
            getComponent().setVoltage(voltage);
            getComponent().setCurrent(current);
            getComponent().setFrequency(frequency);

            //Verify if contains already and slots (in case that user goes to PREV)
            if (userSlots != null) {
                // Slots already exist from an earlier visit, so the slots event is replayed to
                // rebuild the accessory panel around them without a new device read.
                propertyChange(new PropertyChangeEvent(this, "PropChangedsSlots", false, true));
            } else {
                // First visit: empty slots are taken from the controller and filled by detectSlots
                // only if the device answers with status OK.
                userSlots = paramControl.getUserSlots();
                paramControl.createParametersAcessory(parameterFile, userSlots);
                try {
                    if (!deviceName.isBlank()) {

                        // Any connection found in the global lookup is stopped first, so the
                        // status read below runs with it closed.
                        ConnectionProvider connection = Utilities.actionsGlobalContext()
                                .lookup(ConnectionProvider.class);
                        if (connection != null) {
                            connection.stopConnection();
                        }
                        List<String> list = new ArrayList<>();
                        CommunicationSupportProvider.CommStatus commStatus = commSupport.readDeviceCommStatus(list, null, null, false);
                        if (commStatus == CommunicationSupportProvider.CommStatus.OK) {
                            detectSlots();
                        }
                    }
                } catch (Exception ex) {
                    // Failures are only logged; the slots event below still runs, so the panel is
                    // built whether detection worked or not.
                    Exceptions.printStackTrace(ex);
                }
                //Actualization to the slots to store with the device
                propertyChange(new PropertyChangeEvent(this, "PropChangedsSlots", false, true));
            }
        }
    }

    @Override
    public void storeSettings(WizardDescriptor model) {
        // Writes the current panel values back; slots are stored only while a slots panel is
        // shown, otherwise null clears any old value.
        model.putProperty("device.name", getComponent().getDevice());
        model.putProperty("device.version", getComponent().getVersion());
        model.putProperty("device.voltage", getComponent().getVoltage());
        model.putProperty("device.current", getComponent().getCurrent());
        model.putProperty("device.frequency", getComponent().getFrequency());
        if (getComponent().getSlotsPanel() != null) {
            model.putProperty("device.slots", paramControl.store());
        } else {
            model.putProperty("device.slots", null);
        }
        model.putProperty(PROP_PARAMETER_FILE, parameterFile);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Set by every named case except the default, so unknown events skip the parameter reload
        // at the end.
        boolean anyProperty = false;
        if (null != evt.getPropertyName()) {
            switch (evt.getPropertyName()) {
                case "PropChangedDevice":
                    if (getComponent().getDevice() != null) {
                        // The default version is taken as the last entry before sorting, so it
                        // depends on the order listIfHas returns.
                        String[] versions = EqmtInfo.listIfHas(EqmtInfo.versions(getComponent().getDevice()), true, "device", null);
                        String higherStdVersion = versions[versions.length - 1];
                        // Arrays.asList is a view of the array, so this sorts versions in place:
                        // shorter strings first, then case-insensitive, e.g. "V9" before "V10".
                        Arrays.asList(versions).sort(Comparator.comparing(String::length).thenComparing(String::compareToIgnoreCase));
                        getComponent().setVersions(versions);
                        getComponent().setVersion(higherStdVersion);
                        getComponent().setImage(new ImageIcon(EqmtInfo.getImage(getComponent().getDevice())));
                        getComponent().setDescription(EqmtInfo.getDescription(getComponent().getDevice(),
                                getComponent().getVersion()));
                        model.putProperty("device.name", getComponent().getDevice());
                        anyProperty = true;
                    }
                    break;
                case "PropChangedVersion":
                    // Each level's choices come from a subfolder under the path built from the
                    // selections above it: Voltage under device and version, Current under
                    // voltage, Frequency under current.
                    FileObject voltageFolder = EqmtInfo.getFinalPath(getComponent().getDevice(), getComponent().getVersionNumeric(),
                            null, null, null, true).getFileObject("Voltage");
                    getComponent().setVoltages(EqmtInfo.list(voltageFolder, true));
                    getComponent().setDescription(EqmtInfo.getDescription(getComponent().getDevice(),
                            getComponent().getVersion()));
                    model.putProperty("device.version", getComponent().getVersion());
                    anyProperty = true;
                    break;
                case "PropChangedVoltage":
                    FileObject currentFolder = EqmtInfo.getFinalPath(getComponent().getDevice(), getComponent().getVersionNumeric(),
                            getComponent().getVoltage(), null, null, true).getFileObject("Current");
                    getComponent().setCurrents(EqmtInfo.list(currentFolder, true));
                    model.putProperty("device.voltage", getComponent().getVoltage());
                    anyProperty = true;
                    break;
                case "PropChangedCurrent":
                    FileObject frequencyFolder = EqmtInfo.getFinalPath(getComponent().getDevice(), getComponent().getVersionNumeric(),
                            getComponent().getVoltage(), getComponent().getCurrent(), null, true).getFileObject("Frequency");
                    getComponent().setFrequencies(EqmtInfo.list(frequencyFolder, true));
                    model.putProperty("device.current", getComponent().getCurrent());
                    anyProperty = true;
                    break;
                case "PropChangedFrequency":
                    model.putProperty("device.frequency", getComponent().getFrequency());
                    anyProperty = true;
                    break;
                // Carries no work of its own; it only triggers the parameter reload below.
                case "PropChangedsSlots":

                    anyProperty = true;
                    break;
                case "PropReadID":
                    // Reads the identity from the device and shows the result in a dialog before
                    // the reload below.
                    updateDevice(true);
                    anyProperty = true;
                    break;
                case "PropSelectFile":
                    anyProperty = true;
                    break;
                default:
                    break;
            }
        }
        if (anyProperty) {
            // The reload uses all five current selections; the "parameter" entry is looked up
            // under the resulting path, and getFileObject gives null when it is absent.
            FileObject param = EqmtInfo.getFinalPath(getComponent().getDevice(), getComponent().getVersionNumeric(),
                    getComponent().getVoltage(), getComponent().getCurrent(), getComponent().getFrequency(),
                    false).getFileObject("parameter");
            boolean foundParameter = false;
            //parameter found
            if (param != null) {
                parameterFile = param;
                // The controller is rebuilt with the new file and the current userSlots, so
                // detected or restored slots show in the new panel.
                paramControl.createParametersAcessory(parameterFile, userSlots);
                paramControl.load();
                model.putProperty(PROP_PARAMETER_FILE, parameterFile);
                getComponent().setSlotsPanel(paramControl.getComponent());
                getComponent().revalidate();
                getComponent().repaint();
                foundParameter = true;
            }
            if (!foundParameter) {
                // Without a parameter file the controller is reset with a fresh, empty UserSlots
                // and the slots panel is removed.
                paramControl.createParametersAcessory(null, new UserSlots());
                model.putProperty(PROP_PARAMETER_FILE, parameterFile);
                parameterFile = null;
                getComponent().setSlotsPanel(null);
                getComponent().revalidate();
                getComponent().repaint();
            }
            // Any handled event makes the step valid, whether or not a parameter file was found.
            isValid = true;
            fireChangeEvent(this, false, true);
        }
    }

    /**
     * Builds an identification panel from the device's reply; with isVisible false it shows no
     * cursor change or dialogs, and callers only get the returned panel.
     */
    public DeviceIdentificationPanel updateDevice(boolean isVisible) {
        DeviceIdentificationPanel panel = new DeviceIdentificationPanel();
        if (isVisible) {
            getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
        
        ConnectionProvider connection = Utilities.actionsGlobalContext()
                .lookup(ConnectionProvider.class);
        if (connection != null) {
            connection.stopConnection();
        }
        List<String> list = new ArrayList<>();
        // On OK the list holds the device name at index 1 and the version at index 2; voltage,
        // current and frequency follow at indexes 3 to 5 only if the device sent them.
        CommunicationSupportProvider.CommStatus commStatus = commSupport.readDeviceCommStatus(list, null, null);

        if (commStatus == CommunicationSupportProvider.CommStatus.OK) {
            getComponent().setDevice(list.get(1));
            // The selection gets the version passed through getValidVersion, while the dialog
            // panel shows the raw reported version.
            getComponent().setVersion(EqmtInfo.getValidVersion(list.get(1), list.get(2)));
            // The nested size checks read only the fields present, e.g. a six-entry list sets all
            // three values, a four-entry list sets voltage only.
            if (list.size() > 3) {
                getComponent().setVoltage(list.get(3));
                panel.setVoltage(list.get(3));
                if (list.size() > 4) {
                    getComponent().setCurrent(list.get(4));
                    panel.setCurrent(list.get(4));
                    if (list.size() > 5) {
                        getComponent().setFrequency(list.get(5));
                    }
                }
            }
            panel.setDevice(list.get(1));
            panel.setVersion(list.get(2));
            if (isVisible) {
                NotifyDescriptor.Message descriptor = new NotifyDescriptor.Message(panel, NotifyDescriptor.PLAIN_MESSAGE);
                DialogDisplayer.getDefault().notify(descriptor);
            }
            // Slot detection runs only after a successful read and, via the private overload, only
            // when a parameter file is known.
            detectSlots();
        } else {
            if (isVisible) {
                NotifyDescriptor.Message descriptor = new NotifyDescriptor.Message(CommunicationSupportProvider.getCommStatusMessage(commStatus),
                        NotifyDescriptor.ERROR_MESSAGE);
                DialogDisplayer.getDefault().notify(descriptor);
            }
        }
        // Restored on both the success and failure paths so the wait cursor does not stay after
        // the read.
        getComponent().setCursor(Cursor.getDefaultCursor());
        return panel;
    }

    /**
     * Does nothing without a parameter file; takes slots from the controller when none exist yet.
     */
    private void detectSlots() {
        if (parameterFile != null) {
            if (userSlots == null) {
                userSlots = paramControl.getUserSlots();
            }
            detectSlots(commSupport, userSlots, parameterFile);
        }
    }

    public static void detectSlots(CommunicationSupportProvider provider, UserSlots slots, FileObject parameterFile) {
        // All three arguments are required; a null throws NullPointerException with the given
        // message before any slot is cleared.
        Objects.requireNonNull(provider, "Communication provider cannot be null");
        Objects.requireNonNull(slots, "User slots cannot be null");
        Objects.requireNonNull(parameterFile, "Parameter file cannot be null");

        //Clean all the slots existing
        if (!slots.getSlot().isEmpty()) {
            // Slots are cleared first so a repeated detection replaces the earlier result instead
            // of adding to it.
            slots.getSlot().clear();
        }
        //From parameter get and compare the values of the slots to be added
        //Get all parameters & acessories < Read parameters
        ParamParameters paramParameters = ParametersDataUtils.getParameters(parameterFile);
        List<ParamSlot> paramSlots = paramParameters.getParamAcessories().getParamSlot();
        paramSlots.forEach(paramSlot -> {
            // Slots with no linked parameter are skipped, since there is no register to read for
            // them.
            if (paramSlot.getParamParameterSlot() != null) {
                //Get parameter address from parameter of slot
                short modbusAddress1 = (short) ((ParamParameter) paramSlot.getParamParameterSlot().getParameterRef()).getModbusAddress();
                //Try read parameter
                VarmapModbus varmapModbus1 = new VarmapModbus();
                varmapModbus1.setAddress(modbusAddress1);
                // A single 16-bit value is read with msb false and isInput false.
                varmapModbus1.setBitsize((short) 16);
                varmapModbus1.setMsb(false);
                varmapModbus1.setIsInput(false);
                CommVariable.ModbusVariable<Short> modbusVariable1 = new CommVariable.ModbusVariable<>(Short.class, provider, varmapModbus1, false);
                //Read the address info
                modbusVariable1.readData();
                //Get data of slot from the address
                long value1 = modbusVariable1.getData();

                //ParamAcessory <Acessory info>
                for (ParamAcessoryRef paramAcessoryRef : paramSlot.getParamSlotAcessory()) {
                    ParamAcessory paramAcessory = (ParamAcessory) paramAcessoryRef.getAcessoryRef();
                    // The null check comes before the comparison so a missing number is skipped
                    // rather than unboxed; e.g. a register value of 3 selects each accessory
                    // numbered 3.
                    if (paramAcessory.getNumber() != null
                            && paramAcessory.getNumber() == value1) {
                        // There is no break, so each accessory whose number matches adds its own
                        // Slot under this slot's name.
                        Slot slot = new Slot();

                        //ID from XML slot: Acessory_id <acessory_id>
                        slot.setAcessoryId(paramAcessory.getAcessoryId());
                        //Get name of slot from parameter <Paramerte name>
                        slot.setSlotName(paramSlot.getVariableText().getText());

                        //Set into user slots
                        slots.getSlot().add(slot);
                    }
                }
            }
        });

        //** Read and store Backplane ****/
        ParamBackplane paramBackplane = paramParameters.getParamAcessories().getParamBackplane();
        // The backplane section is optional; without it or its parameter, only accessory slots are
        // filled.
        if (paramBackplane != null && paramBackplane.getBackplaneRef() != null) {

            //Get parameter address from parameter of backplane
            short modbusAddress = (short) ((ParamParameter) paramBackplane.getBackplaneRef()).getModbusAddress();
            //Try read parameter
            VarmapModbus varmapModbus = new VarmapModbus();
            varmapModbus.setAddress(modbusAddress);
            varmapModbus.setBitsize((short) 16);
            varmapModbus.setMsb(false);
            varmapModbus.setIsInput(false);
            CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class, provider, varmapModbus, false);

            //Read the address info
            modbusVariable.readData();
            //Get data of backplane from the address
            long value = modbusVariable.getData();

            for (ParamBackplaneOption bpo : paramBackplane.getParamBackplaneOption()) {
                // Every matching option writes its number to the backplane; the loop does not stop
                // at the first match.
                if (bpo.getBackplaneNumber() == value) {
                    slots.getBackplane().setBackplaneNumber(bpo.getBackplaneNumber());
                }
            }

        }
        //**** End of backplane ****/
    }

}
