/*
 * Offers the user a blank entry plus each device whose firmware download is allowed, and decides
 * whether the wizard may go on. readSettings rebuilds the device list and clears any earlier
 * match. isValid then accepts one of two cases: a connected device whose normalized identification
 * names a listed device, which is recorded in selectedDevice, or, with no such identification, a
 * manual pick of the special device. setVisibleDeviceCharacteristics writes name, version,
 * voltage, current and frequency into the wizard model, and prefers the device matched by isValid
 * over the component's selection.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;

import org.openide.WizardDescriptor;

public class FirmwareWizardPanel1 extends ResourceWizardPanel2 {

    /**
     * Device that isValid accepts as a manual pick from the list when no connected device has been
     * identified.
     */
    private static final String SPECIAL_BOOTLOADER_DEVICE = "SCA-06";

    /**
     * After setVisibleDeviceList this starts with the blank entry. validateIdentifiedDevice
     * searches it, so an identified device that is not in it fails validation.
     */
    private String[] downloadFirmwareDevices = new String[0];
    /**
     * Set only by a successful validateIdentifiedDevice, and reset by readSettings and by every
     * isValid call, so it reflects the latest check.
     */
    private String selectedDevice;

    @Override
    public void readSettings(WizardDescriptor model) {
        super.readSettings(model);
        setVisibleDeviceList(createFirmwareDeviceList());
        selectedDevice = null;
    }

    @Override
    public boolean isValid() {
        // Cleared first so that a match from an earlier call cannot survive a failed check.
        selectedDevice = null;

        if (hasIdentifiedDevice()) {
            return validateIdentifiedDevice();
        }

        return isSpecialBootloaderSelectionValid();
    }

    @Override
    protected void setVisibleDeviceList(ArrayList<String> devices) {
        ArrayList<String> visibleDevices = devices == null ? new ArrayList<>() : new ArrayList<>(devices);

        // Adds a leading blank entry unless the first entry is already blank, so the blank that
        // createFirmwareDeviceList adds is not doubled. Example: ["", "A"] stays as it is, ["A"]
        // becomes ["", "A"], and an empty or null list becomes [""].
        if (visibleDevices.isEmpty() || !visibleDevices.get(0).isEmpty()) {
            visibleDevices.add(0, "");
        }

        downloadFirmwareDevices = visibleDevices.toArray(new String[0]);
        getComponent().setDevices(downloadFirmwareDevices);
        getComponent().setDeviceSelectionEnabled(true);
    }

    @Override
    protected void setVisibleDeviceCharacteristics(List<? extends String> identification) {
        // With more than two identification entries, index 2 is the version and indexes 3 to 5 are
        // optional. Missing entries become empty strings: a four-entry list sets the voltage but
        // leaves current and frequency blank.
        if (getComponent().getIdentification().size() > 2) {
            model.putProperty("device.name", selectedDevice != null ? selectedDevice : getComponent().getDeviceSelected());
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

    private ArrayList<String> createFirmwareDeviceList() {
        ArrayList<String> devices = new ArrayList<>();
        devices.add("");

        Arrays.asList(EqmtInfo.list(EqmtInfo.devices(), false)).forEach(device -> {
            if (EqmtInfo.getFirmwareAllowDownload(device)) {
                devices.add(device);
            }
        });

        return devices;
    }

    private boolean hasIdentifiedDevice() {
        // Needs a non-empty status and at least three identification entries, because
        // validateIdentifiedDevice reads index 1.
        return !getComponent().getStatus().isEmpty() && getComponent().getIdentification().size() > 2;
    }

    private boolean validateIdentifiedDevice() {
        // Index 1 of the normalized identification is compared by exact string equality with each
        // entry of the shown list.
        List<String> identification = getCommunicationProvider().normalizeDeviceIdentification(getComponent().getIdentification());
        String identifiedDevice = identification.get(1);

        for (String device : downloadFirmwareDevices) {
            if (identifiedDevice.equals(device)) {
                selectedDevice = device;
                return true;
            }
        }

        return false;
    }

    private boolean isSpecialBootloaderSelectionValid() {
        return SPECIAL_BOOTLOADER_DEVICE.equals(getComponent().getDeviceSelected());
    }

}
