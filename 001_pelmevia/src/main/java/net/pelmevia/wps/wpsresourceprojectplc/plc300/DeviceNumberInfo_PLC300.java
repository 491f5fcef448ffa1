package net.pelmevia.wps.wpsresourceprojectplc.plc300;

import java.util.ArrayList;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.SDCardProvider;
import net.pelmevia.wps.wpscommunicationsupport.utils.CommVariable;
import net.pelmevia.wps.wpsprojectapi.OnlineProgramDeviceNumberInfo;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapModbus;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

/**
 * Device number (equipment number) of a connected PLC300 and its SD card: the number names the
 * device's folder on the card (device\0007\...) and is edited with the DeviceNumberPanel.
 */
public class DeviceNumberInfo_PLC300 implements OnlineProgramDeviceNumberInfo, SDCardProvider, ResourceLookup {

    /** Holding register of the device number (1 to 9999). */
    public static final short DEVICE_NUMBER_ADDRESS = 3009;

    private Resource resource;
    private CommunicationSupportProvider communicationSupport;

    @Override
    public ResourceLookup createResourceLookup() {
        // A new lookup for each call carries only the resource; its communication support is
        // looked up again on first use.
        DeviceNumberInfo_PLC300 lookup = new DeviceNumberInfo_PLC300();
        lookup.setResource(resource);
        return lookup;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    public void setCommunicationSupport(CommunicationSupportProvider communicationSupport) {
        this.communicationSupport = communicationSupport;
    }

    /**
     * Resolved from the resource on first use and then kept. Null when none was set and no
     * resource is known.
     */
    private CommunicationSupportProvider getCommunicationSupport() {
        if (communicationSupport == null && resource != null) {
            communicationSupport = resource.getLookup().lookup(CommunicationSupportProvider.class);
        }
        return communicationSupport;
    }

    /** The card answers when its root folder opens. */
    @Override
    public boolean isSDCardPresent() {
        return getCommunicationSupport().openDir("") == CommunicationSupportProvider.Status.OK;
    }

    /** The device number read from the device; -1 when the read fails. */
    @Override
    public int getEquipmentNumber() {
        CommVariable.ModbusVariable<Short> variable = deviceNumberVariable();
        // The read comes before getStatus, so the status is that of this read.
        variable.readData();
        // -1 lies outside the valid range 1 to 9999, so a failed read cannot be mistaken for a
        // device number.
        return variable.getStatus() ? variable.getData() : -1;
    }

    /** Writes a new device number; true when the device took it. */
    public boolean setEquipmentNumber(int deviceNumber) {
        CommVariable.ModbusVariable<Short> variable = deviceNumberVariable();
        // The cast keeps the low 16 bits; numbers up to 9999 fit in a signed short unchanged.
        variable.writeData((short) deviceNumber);
        return variable.getStatus();
    }

    /**
     * A new 16-bit holding register variable for each call, so no read or write status carries
     * over between calls.
     */
    private CommVariable.ModbusVariable<Short> deviceNumberVariable() {
        VarmapModbus modbus = new VarmapModbus();
        modbus.setAddress(DEVICE_NUMBER_ADDRESS);
        modbus.setBitsize((short) 16);
        modbus.setIsInput(false);
        modbus.setMsb(false);
        return getCommunicationSupport().getMonitoringManager().createCommVariableListener(Short.class, modbus, (short) -1, null);
    }

    /** Reads the device number, lets the user change it and writes it back; runs off the calling thread. */
    @Override
    public void deviceNumber() {
        // Both the communication and the modal dialogs run on this new thread, not on the
        // caller's.
        new Thread(() -> {
            ResourceProperties properties = resource.getLookup().lookup(ResourceProperties.class);
            // The connection is checked first, so no editor opens for a device that cannot be
            // reached.
            CommunicationSupportProvider.CommStatus commStatus = getCommunicationSupport().readDeviceCommStatus(new ArrayList<>(3), properties.getDeviceName(), properties.getDeviceVersion());
            if (commStatus != CommunicationSupportProvider.CommStatus.OK) {
                DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(CommunicationSupportProvider.getCommStatusMessage(commStatus), NotifyDescriptor.ERROR_MESSAGE));
                return;
            }
            DeviceNumberController controller = new DeviceNumberController();
            // A failed read (-1) shows as 0 in the editor instead of a negative number.
            controller.load(Math.max(getEquipmentNumber(), 0));
            DialogDescriptor descriptor = new DialogDescriptor(controller.getComponent(), Bundle.DeviceNumberPanel_title());
            // Validity is set from the loaded value and then tracked on every edit, so OK stays
            // enabled only while the number is valid.
            descriptor.setValid(controller.isValid());
            controller.addChangeListener(e -> descriptor.setValid(controller.isValid()));
            // The write happens only after OK. A cancel writes nothing, and a failed write reports
            // a connection error.
            if (DialogDisplayer.getDefault().notify(descriptor) == DialogDescriptor.OK_OPTION
                    && !setEquipmentNumber(controller.store())) {
                DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(CommunicationSupportProvider.getCommStatusMessage(CommunicationSupportProvider.CommStatus.DEVICE_CONNECTION), NotifyDescriptor.ERROR_MESSAGE));
            }
        }, "Device number").start();
    }
}
