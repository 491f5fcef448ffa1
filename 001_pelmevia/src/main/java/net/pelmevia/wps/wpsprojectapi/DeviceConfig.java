/*
 * Base for per-device configuration. The static getDeviceConfig picks, from the implementations
 * registered in the default Lookup, the one whose brand or device identification matches a product
 * code. The instance methods supply device defaults for identification, memory-area placement, IEC
 * struct creation, byte order and intermediate-code mnemonics. Subclasses must provide the ladder
 * binary ID and the device identification string, and override the rest as needed. T is the
 * communication object passed to getHardwareVersion.
 */
package net.pelmevia.wps.wpsprojectapi;

import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStructUtils;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.LADDER;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

import org.openide.filesystems.FileObject;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

public abstract class DeviceConfig<T> {

    /**
     * A code containing spaces lists several devices, and the selected main resource's device name
     * chooses among them. For "A B" with resource device B, the device is B; with resource device
     * C, it falls back to the first code, A. Any exception while reading the resource makes the
     * whole code the device.
     */
    public static DeviceConfig getDeviceConfig(String objectIdProductCode) {
        String device = "";
        if (objectIdProductCode.contains(" ")) {
            try {
                Resource resource = Resource.getSelectedMainResource(false);
                String resourceDevice = resource.getProperties().getDeviceName();
                if (!objectIdProductCode.equals(resourceDevice)) {
                    String[] codes = objectIdProductCode.split(" ");
                    for (String code : codes) {
                        if (code.equals(resourceDevice)) {
                            device = resourceDevice;
                            break;
                        }
                    }
                    // No listed code matched the resource device, so the first code is used.
                    device = device.isEmpty() ? codes[0] : device;
                    // Codes starting with W30 override the choice above and are used whole, spaces
                    // included.
                    if (objectIdProductCode.startsWith("W30")) {
                        device = objectIdProductCode;
                    }
                } else {
                    device = resourceDevice;
                }
            } catch (Exception ex) {
                device = objectIdProductCode;
            }
        } else {
            device = objectIdProductCode;
        }
        // Returns the first registered config whose brand string equals the trimmed device, or
        // whose device string equals the device's first word (or the whole device for W30 codes).
        // If nothing matches, it throws IllegalAccessError with a localized message.
        for (DeviceConfig config : Lookup.getDefault().lookupAll(DeviceConfig.class)) {
            if (device.trim().equals(config.getBrandIdentificationString())
                    || (device.startsWith("W30") ? device : device.split(" ")[0].trim()).equals(config.getDeviceIdentificationString())) {
                return config;
            }
        }
        throw new IllegalAccessError(NbBundle.getMessage(DeviceConfig.class, "DeviceConfig.exception", device));
    }

    public abstract int getLadderBinaryID();

    public abstract String getDeviceIdentificationString();

    public String getBrandIdentificationString() {
        return getDeviceIdentificationString();
    }

    /**
     * Builds a six-entry list. Index 0 is copied as read. Index 1 is the product: its first word,
     * or the whole text for W30. Index 2 is the version with v and V removed, trimmed, and passed
     * through checkBootloader. Indexes 3 to 5 stay empty. For example, "V1.2" becomes "1.2", or
     * "0.0" when the product text holds BOOTLOADERMODE. The input needs at least three entries.
     */
    public List<String> getCompatibleDeviceIdentification(List<String> readDeviceIdentification) {
        List<String> newIdentification = new ArrayList<>(6);
        // Versão
        String readVersion = readDeviceIdentification.get(2);
        readVersion = readVersion.replace("v", "");
        readVersion = readVersion.replace("V", "");
        readVersion = readVersion.trim();
        // Tensão, corrente, frequência
        String readVoltage = "";
        String readCurrent = "";
        String readFrequency = "";
        // Identificação do produto
        String readProduct = readDeviceIdentification.get(1).startsWith("W30")
                ? readDeviceIdentification.get(1) : readDeviceIdentification.get(1).split(" ")[0];

        newIdentification.add(0, readDeviceIdentification.get(0));
        newIdentification.add(1, readProduct);
        newIdentification.add(2, checkBootloader(readVersion, readDeviceIdentification.get(1)));
        // Tensão, corrente, frequência
        newIdentification.add(3, readVoltage);
        newIdentification.add(4, readCurrent);
        newIdentification.add(5, readFrequency);
        return newIdentification;
    }

    public String getTrueDeviceVersion(String version, String voltage) {
        return voltage;
    }

    /**
     * These defaults return the given value unchanged, so a device subclass can remap it by
     * version.
     */
    public String getCompatibleDeviceVoltage(String version, String voltage) {
        return voltage;
    }

    public String getCompatibleDeviceCurrent(String version, String current) {
        return current;
    }

    public String getCompatibleDeviceFrequency(String version, String frequency) {
        return frequency;
    }

    public boolean isConfigSdCardPasswordPanel() {
        return false;
    }

    /**
     * By default a boolean global parameter takes the bit size of a WORD, whatever the variable.
     */
    public int getDeviceBoolGlobalParameterBitsize(VARIABLE lev) {
        return Iec61131Constants.DATATYPES.WORD.getBitsize();
    }

    /**
     * Assembles the first four bytes in big-endian order, most significant first. For bytes 00 01
     * 02 03 the result is 0x00010203 = 66051. The masks on bytes 1 to 3 keep only each byte's own
     * bits after sign extension. The assert checks the length only when assertions are enabled.
     */
    public long transferModeAverageSize(byte[] result) {
        assert result.length > 3;
        long avSize = (long) (0xFFFFFF00 & (result[0] << 24));
        avSize |= (long) (0x00FF0000 & (result[1] << 16));
        avSize |= (long) (0x0000FF00 & (result[2] << 8));
        avSize |= 0x000000FF & result[3];
        return avSize;
    }

    /**
     * Maps an internal mnemonic to the text this device emits. Most names map to themselves, while
     * each _VX form becomes its operator followed by an opening parenthesis, so LD_VX gives "LD(".
     * Any other name throws IllegalAccessError.
     */
    public String internalIntermediateCode(String internal) {
        switch (internal) {
            case "LD1":
                return "LD1";
            case "POP":
                return "POP";
            case "ANDS":
                return "ANDS";
            case "ORS":
                return "ORS";
            case "DUP":
                return "DUP";
            case "RTS":
                return "RTS";
            case "FB_ANDNOCONTACT":
                return "FB_ANDNOCONTACT";
            case "FB_ANDNCCONTACT":
                return "FB_ANDNCCONTACT";
            case "FB_ORNOCONTACT":
                return "FB_ORNOCONTACT";
            case "FB_ORNCCONTACT":
                return "FB_ORNCCONTACT";
            case "ST_VX":
                return "ST(";
            case "LD_VX":
                return "LD(";
            case "ORLD_VX":
                return "ORLD(";
            case "ANDLD_VX":
                return "ANDLD(";
            default:
                throw new IllegalAccessError("Invalid internal: " + internal);
        }
    }

    /**
     * Both public struct builders delegate to the same IecStructUtils call.
     */
    public IecStruct createIecStructPublic(FileObject ladderFile, List<VARIABLE> localVariables, LadderIecStructProvider ladderISProvider) {
        return IecStructUtils.createUserFbIecStructPublic2(ladderFile, localVariables, ladderISProvider);
    }

    public IecStruct createUserFbIecStructPublic(FileObject ladderFile, List<VARIABLE> localVariables, LadderIecStructProvider ladderISProvider) {
        return IecStructUtils.createUserFbIecStructPublic2(ladderFile, localVariables, ladderISProvider);
    }

    public IecStruct createUserFbIecStructLocal(FileObject ladderFile, List<VARIABLE> localVariables,
            LadderIecStructProvider ladderISProvider, int maxIndexMemory, int maxStackSize) {
        return IecStructUtils.createUserFbIecStructLocal2(ladderFile, localVariables, ladderISProvider, maxIndexMemory, maxStackSize);
    }

    public IecStruct createUserFbIecStruct(FileObject ladderFile, List<VARIABLE> localVariables, LadderIecStructProvider ladderISProvider, int maxIndexMemory, int maxStackSize, boolean isSingle) {
        return IecStructUtils.createUserFbIecStruct2(ladderFile, localVariables, ladderISProvider, maxIndexMemory, maxStackSize, false);
    }

    public boolean isInitializeVarEnable() {
        return false;
    }

    /**
     * Multi-byte values default to little-endian order.
     */
    public ByteOrder getEndianess() {
        return ByteOrder.LITTLE_ENDIAN;
    }

    /**
     * Identificador do device
     *
     * @param cominication
     * @return 1 by default
     */
    public int getHardwareVersion(T cominication) {
        return 1;
    }

    /**
     * Return a list for download
     *
     * @param hardwareVersion
     * @return
     */
    public List<int[]> getDownloadRanges(float hardwareVersion) {
        // Null means the device has no discontinuous download ranges.
        return null;
    }

    /**
     * Return address directly from Memory Area
     *
     * @param memoryArea
     * @return
     */
    public int getCanAddress(AbstractControllerMemoryArea.MemoryArea memoryArea) {
        // A null memory area yields -1 here and in the two methods below, the same value as
        // DownloadProvider.INVALID.
        if (memoryArea != null) {
            return memoryArea.getAddress();
        }
        return -1;
    }

    /**
     * Return section directly from Memory Area
     *
     * @param memoryArea
     * @return
     */
    public byte getCanSection(AbstractControllerMemoryArea.MemoryArea memoryArea) {
        if (memoryArea != null) {
            return (byte) memoryArea.getSection();
        }
        return -1;
    }

    /**
     * Return order directly from Memory Area
     *
     * @param memoryArea
     * @return
     */
    public int getCanDownloadOrder(AbstractControllerMemoryArea.MemoryArea memoryArea) {
        if (memoryArea != null) {
            return memoryArea.getDownloadOrder();
        }
        return -1;
    }

    @Deprecated
    public boolean isTaskConfigurable() {
        return false;
    }

    public boolean isLogEventMemoryAreaAvailable(int[] versionSplit) {
        return false;
    }

    public boolean updateDeviceFunctionBlocks(LADDER ladderXML, int[] newVersion) {
        //by default, does not update device function block xml
        return false;
    }

    public int getMonitoringAreaSize() {
        return 128;
    }

    /**
     * Check if bootloader mode and change version
     * @param strVersion device version
     * @param strDescription device description
     * @return the version with every number replaced by 0 in bootloader mode, the unchanged version otherwise
     */
    public String checkBootloader(String strVersion, String strDescription){
        // The description is split on spaces and checked word by word. When BOOTLOADERMODE is
        // present, every digit run becomes 0, so "2.10.3" becomes "0.0.0".
        String[] specs = strDescription.split(" ");
        for(String spec : specs)
            if(spec.equals("BOOTLOADERMODE")){
                strVersion = strVersion.replaceAll("[0-9]+", "0");
            }
        return strVersion;
    }
}
