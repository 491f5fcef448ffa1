/*
 * Describes the PLC300 device to the programming environment: identity, firmware and file format
 * constants, download and CAN settings, and helpers that build IEC structures and firmware
 * headers. getHardwareVersion asks a connected device for its firmware version, first from an
 * input register over Modbus and then from the communication status list, and maps it to a
 * hardware generation. updateDeviceFunctionBlocks rewrites encoder function block references in a
 * ladder tree in place so they match the ladder version, finding them with a recursive search over
 * nested elements. Most other methods return fixed values and keep no state.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wcomm.modbus.NegativeConfirmationException;
import net.pelmevia.wcomm.modbus.Register;
import net.pelmevia.wcomm.modbus.exception.ModbusExceptionResponseException;
import net.pelmevia.wcomm.modbus.exception.ModbusUnexpectedResponseException;
import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStructUtils;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecValue;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpsprojectapi.DeviceConfig;
import net.pelmevia.wps.wpsprojectapi.DeviceConfigFirmwareDownload;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.ELEMENT;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.LADDER;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.RUNG;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

import org.apache.commons.lang.ArrayUtils;
import org.openide.filesystems.FileObject;
import org.openide.util.lookup.ServiceProvider;
import org.openide.util.lookup.ServiceProviders;

/**
 * Registers this class in the NetBeans lookup under both DeviceConfig and
 * DeviceConfigFirmwareDownload, so code that looks up either service type finds the same device.
 */
@ServiceProviders({
    @ServiceProvider(service = DeviceConfig.class),
    @ServiceProvider(service = DeviceConfigFirmwareDownload.class)})
public final class PLC extends DeviceConfigFirmwareDownload<CommunicationSupportProvider> {

    /**
     * Code to identify the device.
     */
    public static final String DEVICE_NAME = "PLC300";

    public static final byte[] H1 = new byte[]{0x50, 0x33, 0x46, 0x57};
    public static final byte[] H2 = new byte[]{0x50, 0x33, 0x48, 0x32};
    public static final byte[] H21M = new byte[]{0x50, 0x33, 0x31, 0x4D};
    public static final byte[] H3 = new byte[]{0x50, 0x33, 0x48, 0x33};

    // Firmware versions as floats with the minor part in hundredths, so 2.21 is V221 and 2.3 is
    // V230; getDownloadRanges compares a version against V240 with >=.
    public static final float V170 = 1.7f;
    public static final float V190 = 1.9f;
    public static final float V192 = 1.92f;
    public static final float V200 = 2.0f;
    public static final float V210 = 2.1f;
    public static final float V220 = 2.2f;
    public static final float V221 = 2.21f;
    public static final float V222 = 2.22f;
    public static final float V230 = 2.3f;
    public static final float V240 = 2.4f;
    public static final float V250 = 2.5f;
    public static final float V300 = 3.0f;
    public static final float V310 = 3.1f;
    public static final float V311 = 3.11f;
    public static final float V320 = 3.2f;
    public static final float V330 = 3.3f;
    public static final float V340 = 3.4f;
    public static final float V350 = 3.5f;
    public static final float V353 = 3.53f;
    public static final float V400 = 4.0f;
    public static final float V410 = 4.1f;
    public static final float V420 = 4.2f;
    public static final float V425 = 4.25f;
    public static final float V430 = 4.3f;

    /**
     * Revision numbers for ladder file.
     */
    public static final short FILELADDER_REVISION_V160 = 0x0007; // Version 1.6.
    public static final short FILELADDER_REVISION_V190 = 0x0008; // Version 1.9.
    public static final short FILELADDER_REVISION_V192 = 0x0009; // Version 1.9.2.
    public static final short FILELADDER_REVISION_V210 = 0x000A; // Version 2.1.
    public static final short FILELADDER_REVISION_V220 = 0x000b; // Version 2.2.
    public static final short FILELADDER_REVISION_V230 = 0x000c; // Version 2.3.
    public static final short FILELADDER_REVISION_V240 = 0x000d; // Version 2.4.
    public static final short FILELADDER_REVISION_V221 = 0x000e; // Version 2.21.
    public static final short FILELADDER_REVISION_V310 = 0x000f; // Version 3.1.
    public static final short FILELADDER_REVISION_V320 = 0x0010; // Version 3.2.
    public static final short FILELADDER_REVISION_V311 = 0x0011; // Version 3.11.
    public static final short FILELADDER_REVISION_V330 = 0x0012; // Version 3.3.
    // These revision numbers do not rise with the version: V350 is 0x0017 while V410 is 0x0014 and
    // V420 is 0x0016, so ordering by value does not give version order.
    public static final short FILELADDER_REVISION_V350 = 0x0017; // Version 3.5.
    public static final short FILELADDER_REVISION_V250 = 0x0013; // Version 2.5.
    public static final short FILELADDER_REVISION_V340 = 0x0015; // Version 3.4.
    public static final short FILELADDER_REVISION_V410 = 0x0014; // Version 4.1
    public static final short FILELADDER_REVISION_V420 = 0x0016; // Version 4.2

    /**
     * Revision numbers for file info.
     */
    public static final int FILEINFO_REVISION_V170 = 0x00000002;

    /**
     * Revision numbers for eventlog file.
     */
    public static final short FILELOGEVENT_REVISION_V100 = 0x0001;
    public static final short FILELOGEVENT_REVISION_V250 = 0x0002;
    public static final short FILELOGEVENT_REVISION_V425 = 0x0003;

    /**
     * Identifier for ladder binary file of PLC300.
     */
    public static final int FILELADDER_ID_PLC300 = 0x444C3350;

    /**
     * FileLadder ID
     * Identifier for ladder binary file of PLC200.
     */
    public static final int FILELADDER_ID_PLC200 = 0x444C3250;

    /**
     * FileInfo ID for PLC300
     */
    public static final int FILEINFO_ID_PLC300 = 0x46493350;

    /**
     * FileInfo ID for PLC200
     */
    public static final int FILEINFO_ID_PLC200 = 0x46493250;

    /**
     * File id for source PLC300
     */
    public static final int SOURCE_FILE_ID_PLC300 = 0x46533350;

    /**
     * File id for source PLC200
     */
    public static final int SOURCE_FILE_ID_PLC200 = 0x46533250;

    /**
     * Revision numbers for source file.
     */
    public static final short SOURCE_FILE_REVISION_V100 = 0x0001;
    public static final short SOURCE_FILE_REVISION_V230 = 0x0002;

    /**
     * File id for PLC300
     */
    public static final int VARMAP_FILE_ID_PLC300 = 0x4D563350;

    /**
     * File id for PLC200
     */
    public static final int VARMAP_FILE_ID_PLC200 = 0x4D563250;

    /**
     * Revision numbers for varmap file.
     */
    public static final short VARMAP_FILE_REVISION_V100 = 0x0001;
    public static final short VARMAP_FILE_REVISION_V230 = 0x0002;

    public String getDeviceIdentificationString() {
        return DEVICE_NAME;
    }

    public boolean isInitializeVarEnable() {
        return true;
    }

    // Returns 0 when the firmware version cannot be found, otherwise a hardware generation from 1
    // to 4 chosen by firmware version thresholds. The register read comes first; the status list
    // is asked only when that read failed, could not be decoded or gave 0.
    @Override
    public int getHardwareVersion(CommunicationSupportProvider communicationSupportProvider) {
        // 0 = desconhecido
        int hwVersion = 0;
        byte[][] bytes = null;
        double firmwareVersion = 0d;

        try {
            // Reads a single input register at address 3008 through the gateway client and
            // converts it to byte arrays, of which only the first is used.
            Register[] reg = communicationSupportProvider.getGatewayConnectionClient().getClient().readInputRegisters((short) 3008, (short) 1);
            bytes = Register.convertRegistersToByteArrays(reg);
        } catch (NegativeConfirmationException | ModbusExceptionResponseException | ModbusUnexpectedResponseException ex) {
            // Only these three Modbus failures are caught; bytes then stays null and the decoding
            // step is skipped.
            Log.info("Failed to read bootloader version. Attempting to read device identification.");
        }

        if (bytes != null) {
            try {
                // Reverses the first array in place, swapping the byte order the register arrived
                // in, before it is decoded as a WORD.
                ArrayUtils.reverse(bytes[0]);
                IecValue ed = new IecValue(bytes[0], CodeStruct.DATATYPE.WORD.name());
                firmwareVersion = ed.getIecValue();
            } catch (IOException ex) {
                // A decode failure leaves firmwareVersion at 0, which sends control on to the
                // status list fallback.
                Log.error("Exception while reading firmware version: " + ex.getMessage());
            }
        }

        List<String> list = new ArrayList<>();
        if (firmwareVersion == 0d) {
            communicationSupportProvider.readDeviceCommStatus(list, DEVICE_NAME, null);
            // Expects the status list to have at least three entries with the version third; "4.10"
            // becomes 410. A shorter list or non numeric text leaves the version unknown.
            if (list.size() > 2) {
                String version = list.get(2);
                version = version.replace(".", "");
                try {
                    // A failed parse is only logged; firmwareVersion stays 0 and the method
                    // returns 0.
                    firmwareVersion = Double.valueOf(version);
                } catch (NumberFormatException ex) {
                    Log.error("Exception while reading firmware version: " + ex.getMessage());
                }
            }
        }

        // Thresholds are tested from the top: 410 is below 500 but at least 400, giving generation
        // 2, while 620 gives 4 and 350 gives 1. Any nonzero value gets at least 1.
        if (firmwareVersion != 0d) {
            if (firmwareVersion >= 600) {
                hwVersion = 4;
            } else if (firmwareVersion >= 500) {
                hwVersion = 3;
            } else if (firmwareVersion >= 400) {
                hwVersion = 2;
            } else {
                hwVersion = 1;
            }
        }
        return hwVersion;
    }

    // For versions from 2.4 upward returns a new list of two fixed index pairs, {0, 88} and {116,
    // 124}; for older versions returns null rather than an empty list, so callers must check for
    // null.
    public List<int[]> getDownloadRanges(float version) {
        if (version >= V240) {
            ArrayList<int[]> range = new ArrayList<>();
            range.add(new int[]{0, 88});
            range.add(new int[]{116, 124});
            return range;
        }
        return null;
    }

    // The CAN download order, section and address ignore the memory area and return the same
    // constant for every area.
    public int getCanDownloadOrder(AbstractControllerMemoryArea.MemoryArea memoryArea) {
        return 340;
    }

    public byte getCanSection(AbstractControllerMemoryArea.MemoryArea memoryArea) {
        return 8;
    }

    public int getCanAddress(AbstractControllerMemoryArea.MemoryArea memoryArea) {
        return 0x06;
    }

    public boolean isTaskConfigurable() {
        return true;
    }

    // Builds a float from the major and minor parts with the minor padded to two digits: {2, 30}
    // gives 2.30 and returns true, {2, 3} gives 2.03 and returns false. Expects at least two
    // entries in intVersion.
    public boolean isLogEventMemoryAreaAvailable(int[] intVersion) {
        float version = Float.valueOf(String.format("%d.%02d", intVersion[0], intVersion[1]));
        return version >= 2.3f;
    }

    // Renames encoder function blocks in place across every rung and nested element and returns
    // true when at least one element was renamed. From ladder version 2.0 the FB_READENC,
    // FB_READENC2 and FB_READENC3 references become their _V2 names; below 2.0 the _V2 names are
    // turned back. The version is built as in isLogEventMemoryAreaAvailable, so {1, 90} gives 1.90
    // and takes the downgrade path.
    public boolean updateDeviceFunctionBlocks(LADDER ladder, int[] ladderVersion) {
        boolean isModified = false;

        // Referência ao FB_READENC para FB_READENC_V2
        float version = Float.valueOf(String.format("%d.%02d", ladderVersion[0], ladderVersion[1]));
        if (version >= 2.0f) {
            String ladderType = "FB_READENC";
            String newLadderType = "FB_READENC_V2";
            List<ELEMENT> elmsByLadderType = new ArrayList<ELEMENT>();
            //Procurar em todas as redes
            for (RUNG rng : ladder.getRUNG()) {
                //Procurar nos elementos de cada rede
                elmsByLadderType.addAll(getElementsByLadderType(rng.getELEMENT(), ladderType));
            }
            // An empty match list leaves isModified as it was, so a ladder with no encoder blocks
            // returns false.
            if (elmsByLadderType.size() > 0) {
                for (ELEMENT elm : elmsByLadderType) {
                    elm.setStrLadderType(newLadderType);
                }
                isModified = true;
            }

            // Referência ao FB_READENC2 para FB_READENC2_V2
            ladderType = "FB_READENC2";
            // The same search and rename is repeated for each of the three block names; each pass
            // starts with a fresh list so earlier matches are not renamed again.
            newLadderType = "FB_READENC2_V2";
            elmsByLadderType = new ArrayList<ELEMENT>();
            //Procurar em todas as redes
            for (RUNG rng : ladder.getRUNG()) {
                //Procurar nos elementos de cada rede
                elmsByLadderType.addAll(getElementsByLadderType(rng.getELEMENT(), ladderType));
            }
            if (elmsByLadderType.size() > 0) {
                for (ELEMENT elm : elmsByLadderType) {
                    elm.setStrLadderType(newLadderType);
                }
                isModified = true;
            }

            // Referência ao FB_READENC3 para FB_READENC3_V2
            ladderType = "FB_READENC3";
            newLadderType = "FB_READENC3_V2";
            elmsByLadderType = new ArrayList<ELEMENT>();
            //Procurar em todas as redes
            for (RUNG rng : ladder.getRUNG()) {
                //Procurar nos elementos de cada rede
                elmsByLadderType.addAll(getElementsByLadderType(rng.getELEMENT(), ladderType));
            }
            if (elmsByLadderType.size() > 0) {
                for (ELEMENT elm : elmsByLadderType) {
                    elm.setStrLadderType(newLadderType);
                }
                isModified = true;
            }

        } else if (version < 2.0f) {
            // Referência ao FB_READENC_V2 para FB_READENC
            String ladderType = "FB_READENC_V2";
            String newLadderType = "FB_READENC";
            List<ELEMENT> elmsByLadderType = new ArrayList<ELEMENT>();
            //Procurar em todas as redes
            for (RUNG rng : ladder.getRUNG()) {
                //Procurar nos elementos de cada rede
                elmsByLadderType.addAll(getElementsByLadderType(rng.getELEMENT(), ladderType));
            }
            // Unlike the upgrade path, the downgrade path also trims the arguments of each renamed
            // element.
            if (elmsByLadderType.size() > 0) {
                for (ELEMENT elm : elmsByLadderType) {
                    elm.setStrLadderType(newLadderType);
                    //Remover o segundo argumento
                    List<String> strArguments = elm.getStrArguments();
                    // Drops the entry at index 1 only when at least three arguments are present,
                    // so [a, b, c] becomes [a, c] while a two argument list keeps both. This edits
                    // the list returned by getStrArguments directly.
                    if (strArguments.size() >= 3) {
                        strArguments.remove(1);
                    }
                }
                isModified = true;
            }

            // Referência ao FB_READENC2_V2 para FB_READENC2
            ladderType = "FB_READENC2_V2";
            newLadderType = "FB_READENC2";
            elmsByLadderType = new ArrayList<ELEMENT>();
            //Procurar em todas as redes
            for (RUNG rng : ladder.getRUNG()) {
                //Procurar nos elementos de cada rede
                elmsByLadderType.addAll(getElementsByLadderType(rng.getELEMENT(), ladderType));
            }
            if (elmsByLadderType.size() > 0) {
                for (ELEMENT elm : elmsByLadderType) {
                    elm.setStrLadderType(newLadderType);
                    //Remover o segundo argumento
                    List<String> strArguments = elm.getStrArguments();
                    if (strArguments.size() >= 3) {
                        strArguments.remove(1);
                    }
                }
                isModified = true;
            }

            // Referência ao FB_READENC3_V2 para FB_READENC3
            ladderType = "FB_READENC3_V2";
            newLadderType = "FB_READENC3";
            elmsByLadderType = new ArrayList<ELEMENT>();
            //Procurar em todas as redes
            for (RUNG rng : ladder.getRUNG()) {
                //Procurar nos elementos de cada rede
                elmsByLadderType.addAll(getElementsByLadderType(rng.getELEMENT(), ladderType));
            }
            if (elmsByLadderType.size() > 0) {
                for (ELEMENT elm : elmsByLadderType) {
                    elm.setStrLadderType(newLadderType);
                    //Remover o segundo argumento
                    List<String> strArguments = elm.getStrArguments();
                    if (strArguments.size() >= 3) {
                        strArguments.remove(1);
                    }
                }
                isModified = true;
            }
        }

        return isModified;
    }

    // Depth first search: each element is tested and then its children are searched, so a parent
    // comes before its own nested matches in the result. Elements with no ladder type are not
    // added but their children are still searched, and the type must match exactly, case included.
    private List<ELEMENT> getElementsByLadderType(List<ELEMENT> elms, String ladderType) {
        //Lista, onde serão armazenados todos os elementos com ladderType
        List<ELEMENT> elmsByLadderType = new ArrayList<ELEMENT>();

        //Pesquisar em cada elemento
        for (ELEMENT elm : elms) {
            //Adicionar na lista se tiver ladderType
            if (elm.getStrLadderType() != null && elm.getStrLadderType().contentEquals(ladderType)) {
                elmsByLadderType.add(elm);
            }

            //Adicionar àlista resultante os elementos encontrados em elementos filhos
            elmsByLadderType.addAll(getElementsByLadderType(elm.getELEMENT(), ladderType));
        }

        return elmsByLadderType;
    }

    // Identifies ladder binaries as PLC300, not with the PLC200 value defined above.
    public int getLadderBinaryID() {
        return FILELADDER_ID_PLC300;
    }

    public IecStruct createIecStructPublic(FileObject ladderFile, List localVariables, LadderIecStructProvider ladderISProvider) {
        return IecStructUtils.createUserFbIecStructPublic(ladderFile, localVariables, ladderISProvider);
    }

    public IecStruct createUserFbIecStructPublic(FileObject ladderFile, List localVariables, LadderIecStructProvider ladderISProvider) {
        return IecStructUtils.createUserFbIecStructPublic(ladderFile, localVariables, ladderISProvider);
    }

    // Passes maxVx and maxStack through unchanged to IecStructUtils.
    public IecStruct createUserFbIecStructLocal(FileObject file, List localVariables, LadderIecStructProvider ladderISProvider, int maxVx, int maxStack) {
        return IecStructUtils.createUserFbIecStructLocal(file, localVariables, ladderISProvider, maxVx, maxStack);
    }

    public IecStruct createUserFbIecStruct(FileObject ladderFile, List localVariables, LadderIecStructProvider ladderISProvider, int maxVx, int maxStack, boolean sortBySize) {
        return IecStructUtils.createUserFbIecStruct(ladderFile, localVariables, ladderISProvider, maxVx, maxStack, false);
    }

    // Returns a new FirmwareDataHeaderPLC300 for the given file on every call; nothing is cached.
    public CheckFirmwareHeader createFirwareData(FileObject fileObject) {
        return new FirmwareDataHeaderPLC300(fileObject);
    }

    public boolean isConfigSdCardPasswordPanel() {
        return true;
    }

    // Constant 1024 regardless of device or firmware version.
    public int getMonitoringAreaSize() {
        return 1024;
    }


}
