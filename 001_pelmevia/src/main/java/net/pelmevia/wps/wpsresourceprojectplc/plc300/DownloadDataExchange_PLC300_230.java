/*
 * Checks a compiled application against the controller's memory layout and current contents, then
 * writes the variable areas. verifyMemoryAreas reads the device header into mapArea, which holds
 * the per-area base addresses that compareVolatileArea and writeVariables later add offsets to, so
 * it must run before them. verifyVariablesMap combines the varmap comparison with a chunked read
 * of the device's volatile offsets struct and reports ERROR, NOT_MODIFIED or MODIFIED.
 * writeVariables then sends the varmap, the volatile offsets, the initial values and the retain
 * offsets, in that order. The methods share the inherited success and lastError fields, and on a
 * communication failure they ask the user through the retry dialog whether to retry, ignore or
 * stop.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import net.pelmevia.wps.wpscommunicationsupport.AbstractCompareDeviceApplicationDeviceAreas;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider.ReadResult;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider.Status;
import net.pelmevia.wps.wpscommunicationsupport.DefaultCompareDeviceApplication.CrcInfo;
import net.pelmevia.wps.wpscommunicationsupport.utils.CommunicationVarmap;
import net.pelmevia.wps.wpscommunicationsupport.utils.CommunicationVarmap.VARIABLES_VERIFICATION;
import net.pelmevia.wps.wpscompiler.struct.RetainCodeStructR2;
import net.pelmevia.wps.wpscompiler.struct.VolatileCodeStructR2;
import net.pelmevia.wps.wpsprojectapi.DownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.CompareDeviceApplication_PLC300_230.CrcInfoR2;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea.AREAS;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea.MemoryArea;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;
import org.openide.util.lookup.ServiceProvider;
import org.openide.util.lookup.ServiceProviders;

import static net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider.Status.OK;

/**
 * Registered as a ResourceLookup service; supersedes hides the named class from lookup results so
 * this one is returned in its place.
 */
@ServiceProviders({@ServiceProvider(service = ResourceLookup.class, supersedes = {"net.pelmevia.wps.wpscommunicationugce.plc300.DownloadDataExchange_PLC300"})})
public class DownloadDataExchange_PLC300_230 extends DownloadDataExchange_PLC300 {

    // Base address of each memory area on the device, as returned by compare.readHeader in
    // verifyMemoryAreas. It is null until that call succeeds. compareVolatileArea and
    // writeVariables read it to turn struct offsets into absolute addresses.
    private Map<AREAS, Integer> mapArea;

    @Override
    public DownloadDataExchange_PLC300_230 createResourceLookup() {
        // Returns a fresh instance bound to the same resource, so each lookup result gets its own
        // mapArea rather than sharing this object's.
        DownloadDataExchange_PLC300_230 resourceDownload = new DownloadDataExchange_PLC300_230();
        resourceDownload.setResource(resource);
        return resourceDownload;
    }

    @Override
    public boolean verifyAsrSaving() {
        // success is reset first because both the inherited check and the loop below set it; a
        // false result from super skips the device read entirely.
        success = false;

        if (super.verifyAsrSaving()) {
            boolean retry = true;

            while (!success && retry) {
                // Reads location (1, 6), the same location writeAsrSave sets to 0x01. A first byte
                // of 0x00 counts as success; any other value is a hard error with no retry
                // offered.
                ReadResult asrSave = commProvider.readData((short) 1, (short) 6, false, false);

                if (asrSave.getStatus() == Status.OK) {
                    if (asrSave.getResult()[0] == 0x00) {
                        success = true;
                    } else {
                        lastError = Bundle.DownloadDataExchange_PLC300_230_verifyAsrSaving_error2();
                        showErrorMessageDialog();
                        retry = false;
                    }
                } else {
                    lastError = Bundle.DownloadDataExchange_PLC300_230_verifyAsrSaving_error1();
                    // A communication failure shows the retry dialog: RETRY reads again, IGNORE
                    // ends the loop with success true, and any other answer ends it with false.
                    Object result = showRetryMessageDialog();
                    retry = result == RETRY;
                    success = result == IGNORE;
                }

            }
        }

        return success;
    }

    @Override
    public boolean writeAsrSave() {
        success = false;
        boolean retry = true;

        while (!success && retry) {
            // Writes the single byte 0x01 to location (1, 6), which verifyAsrSaving later reads
            // back.
            Status asrSaveStatus = commProvider.writeData((short) 1, (short) 6, false, new byte[]{0x01});

            if (asrSaveStatus == Status.OK) {
                success = true;
            } else {
                lastError = Bundle.DownloadDataExchange_PLC300_230_writeAsrSave_error();
                Object result = showRetryMessageDialog();
                retry = result == RETRY;
                success = result == IGNORE;
            }

        }

        return success;
    }

    public boolean verifyMemoryAreas() {
        success = false;
        // Fills mapArea from the device header; a null result shows an error and leaves success
        // false, and the later address calculations cannot run.
        mapArea = compare.readHeader(memoryArea, workFolder, false);

        if (mapArea == null) {
            lastError = Bundle.DownloadDataExchange_PLC300_230_verifyMemoryAreas_error();
            showErrorMessageDialog();
        } else {
            Log.putString(Bundle.DownloadDataExchange_PLC300_230_verifyMemoryAreas_message());

            // The && makes the varmap check run only after the ladder check has passed, so at most
            // one error dialog is shown.
            if (verifyLadderArea() && verifyVarmapArea()) {
                success = true;
            }

        }

        return success;
    }

    /**
     * Some PLC´s does not need to verify Ladder Area section.
     *
     * @return true if the ladder file fits the device ladder area
     */
    protected boolean verifyLadderArea() {
        success = false;
        FileObject ladderFileObject = workFolder.getFileObject(memoryArea.getMapMemoryArea().get(AREAS.LADDER).getBinFile());
        // The usable size is half the ladder area rounded down to a multiple of 4. For a 1030-byte
        // area, 1030 / 2 = 515, the remainder is 3, and the limit becomes 512.
        int ladderAvailableSize = memoryArea.getSize(AREAS.LADDER) / 2;    //Only half of the ladder area is usable

        int remainder = ladderAvailableSize % 4;

        if (remainder > 0) {
            ladderAvailableSize -= remainder;
        }

        // The bin file must be strictly smaller than the limit, so a file of exactly 512 bytes
        // fails.
        if (ladderAvailableSize > ladderFileObject.getSize()) {
            success = true;
            Log.putString(Bundle.DownloadDataExchange_PLC300_230_verifyLadderArea_message());
        } else {
            lastError = Bundle.DownloadDataExchange_PLC300_230_hotdownload(Bundle.DownloadDataExchange_PLC300_230_verifyLadderArea_error());
            showErrorMessageDialog();
        }

        return success;
    }

    private boolean verifyVarmapArea() {
        success = false;

        FileObject varmapFileObject = workFolder.getFileObject(memoryArea.getMapMemoryArea().get(AREAS.VARMAP).getBinFile());
        int varmapAvailableSize = memoryArea.getSize(AREAS.VARMAP);

        // As with the ladder check, the varmap file must be strictly smaller than the area, but
        // here the whole VARMAP area counts, with no halving or alignment.
        if (varmapAvailableSize > varmapFileObject.getSize()) {
            Log.putString(Bundle.DownloadDataExchange_PLC300_230_verifyVarmapArea_message());
            success = true;
        } else {
            lastError = Bundle.DownloadDataExchange_PLC300_230_hotdownload(Bundle.DownloadDataExchange_PLC300_230_verifyVarmapArea_error());
            showErrorMessageDialog();
        }

        return success;
    }

    /**
     * Verifies that the source code file fits the device source code area.
     *
     * @return true if the source code file fits the device source code area
     */
    public boolean verifySourceCodeArea() {
        success = false;
        FileObject sourceCodeFileObject = workFolder.getFileObject(memoryArea.getMapMemoryArea().get(AREAS.SOURCE).getBinFile());
        int sourceCodeAvailableSize = memoryArea.getSize(AREAS.SOURCE);

        // Same strict size rule against the SOURCE area; on failure only lastError is set and no
        // dialog is shown from this method.
        if (sourceCodeAvailableSize > sourceCodeFileObject.getSize()) {
            success = true;
            Log.putString(Bundle.DownloadDataExchange_PLC300_230_verifySourceCodeArea_message());
        } else {
            lastError = Bundle.DownloadDataExchange_PLC300_230_verifySourceCodeArea_error();
        }

        return success;
    }

    // Result of verifyVariablesMap and compareVolatileArea: ERROR when a read failed or a compared
    // value was rejected, NOT_MODIFIED when everything compared matches, and MODIFIED when only
    // initial values or addressed variables differ.
    public enum VERIFICATION_STATUS {
        ERROR,
        NOT_MODIFIED,
        MODIFIED
    }

    public VERIFICATION_STATUS verifyVariablesMap() {
        AbstractCompareDeviceApplicationDeviceAreas compareDeviceApplicationDeviceAreas = (AbstractCompareDeviceApplicationDeviceAreas) compare;
        success = false;
        VERIFICATION_STATUS status = VERIFICATION_STATUS.ERROR;
        //Read volatile are to read volatile offsets area
        MemoryArea volatileMemoryArea = memoryArea.getMapMemoryArea().get(AREAS.VOLATILE);
        // compare must be an AbstractCompareDeviceApplicationDeviceAreas for the cast above. The
        // volatile and retain structs come from the work folder application files and are read
        // before the device varmap is uploaded.
        VolatileCodeStructR2 volatileCodeStruct = (VolatileCodeStructR2) compareDeviceApplicationDeviceAreas.readApplicationFile(volatileMemoryArea, workFolder);
        //Read retain are to read retain offsets area
        MemoryArea retainMemoryArea = memoryArea.getMapMemoryArea().get(AREAS.RETAIN);
        RetainCodeStructR2 retainCodeStruct = (RetainCodeStructR2) compareDeviceApplicationDeviceAreas.readApplicationFile(retainMemoryArea, workFolder);

        // If uploadVarmap fails, status stays ERROR and this method shows no dialog of its own.
        if (uploadVarmap()) {
            // verifyModificationAndFillInitialValues checks the uploaded varmap against both
            // structs. WITHOUT_ADDRESS_MODIFIED is rejected outright; every other result goes on
            // to the volatile comparison.
            CommunicationVarmap.VARIABLES_VERIFICATION verification = commVarmap.verifyModificationAndFillInitialValues(volatileCodeStruct, retainCodeStruct);

            if (verification == VARIABLES_VERIFICATION.WITHOUT_ADDRESS_MODIFIED) {
                lastError = Bundle.DownloadDataExchange_PLC300_230_hotdownload(Bundle.DownloadDataExchange_PLC300_230_verifyVariablesMap_error());
                showErrorMessageDialog();
            } else {
                status = compareVolatileArea(volatileCodeStruct.getVolatileOffsets());

                // A WITH_ADDRESS_MODIFIED varmap result upgrades NOT_MODIFIED to MODIFIED, but it
                // never changes an ERROR or MODIFIED from compareVolatileArea.
                if (status == VERIFICATION_STATUS.NOT_MODIFIED) {
                    if (verification == VARIABLES_VERIFICATION.WITH_ADDRESS_MODIFIED) {
                        status = VERIFICATION_STATUS.MODIFIED;
                    }

                }

            }

        }

        // success mirrors the returned status, so callers can test either one.
        success = status != VERIFICATION_STATUS.ERROR;

        return status;
    }

    private VERIFICATION_STATUS compareVolatileArea(VolatileCodeStructR2.VolatileOffsetsR2 applicationVolatileOffsetsR2) {
        assert mapArea != null;
        success = false;
        VERIFICATION_STATUS status = VERIFICATION_STATUS.ERROR;
        final int TRANSFER_SIZE = 40;  //In bytes
        final int OFFSET = 0x10;  //Offsets struct starts 16 bytes into the volatile area
        final int STRUCT_SIZE = 0x44;  //Bytes read from the controller
        // Reads start 16 bytes past the VOLATILE base address, which requires mapArea to have been
        // filled by verifyMemoryAreas.
        int structInitialOffset = mapArea.get(AREAS.VOLATILE) + OFFSET;

        byte[] volatileOffsetsArray = new byte[STRUCT_SIZE];

        boolean retry = true;

        while (!success && retry) {
            Status commStatus = OK;
            int finalOffset = volatileOffsetsArray.length;

            // Reads the 68-byte struct in pieces of at most 40 bytes: offsets 0 to 39, then 40 to
            // 67 (28 bytes). The length argument is in bits, so 40 bytes are requested as 320. The
            // loop stops at the first failed read.
            for (int initial = 0; initial < finalOffset && commStatus == OK; initial += TRANSFER_SIZE) {
                int difference = finalOffset - initial;
                int size = difference < TRANSFER_SIZE ? difference : TRANSFER_SIZE;

                ReadResult result = commProvider.readData((short) 0x13, initial + structInitialOffset, (short) (size * 0x08), (byte) 0x00);

                commStatus = result.getStatus();

                if (commStatus == OK) {
                    // Only the requested size is copied, and each chunk lands at its own offset in
                    // the buffer.
                    System.arraycopy(result.getResult(), 0, volatileOffsetsArray, initial, size);
                }

            }

            if (commStatus == OK) {
                try {
                    VolatileCodeStructR2.VolatileOffsetsR2 volatileOffsetsR2 = new VolatileCodeStructR2.VolatileOffsetsR2();

                    try (ByteArrayInputStream input = new ByteArrayInputStream(volatileOffsetsArray)) {
                        volatileOffsetsR2.readObject(input);
                    }

                    // Parsed device values are checked in order: tasks CRC, POU call CRC, then the
                    // offset of global variables with address. A mismatch in any of these shows an
                    // error and leaves ERROR; when all three match, only the initial values CRC
                    // decides between NOT_MODIFIED and MODIFIED.
                    if (applicationVolatileOffsetsR2.getTasksCrc() == volatileOffsetsR2.getTasksCrc()) {
                        if (applicationVolatileOffsetsR2.getPouCallCrc() == volatileOffsetsR2.getPouCallCrc()) {
                            //Check global variables
                            if (applicationVolatileOffsetsR2.getGlobalWithAddressOffset() == volatileOffsetsR2.getGlobalWithAddressOffset()) {
                                if (applicationVolatileOffsetsR2.getInitialValuesCrc() == volatileOffsetsR2.getInitialValuesCrc()) {
                                    status = VERIFICATION_STATUS.NOT_MODIFIED;
                                } else {
                                    status = VERIFICATION_STATUS.MODIFIED;
                                }

                            } else {
                                lastError = Bundle.DownloadDataExchange_PLC300_230_hotdownload(Bundle.DownloadDataExchange_PLC300_230_compareVolatileArea_error4());
                                showErrorMessageDialog();
                            }

                        } else {
                            lastError = Bundle.DownloadDataExchange_PLC300_230_hotdownload(Bundle.DownloadDataExchange_PLC300_230_compareVolatileArea_error3());
                            showErrorMessageDialog();
                        }

                    } else {
                        lastError = Bundle.DownloadDataExchange_PLC300_230_hotdownload(Bundle.DownloadDataExchange_PLC300_230_compareVolatileArea_error2());
                        showErrorMessageDialog();
                    }
                } catch (IOException ex) {
                    // A parse failure is only logged and leaves status ERROR.
                    Exceptions.printStackTrace(ex);
                }

                // After a complete read the loop ends whatever the comparison found; only
                // communication failures are offered a retry.
                retry = false;
            } else {
                lastError = Bundle.DownloadDataExchange_PLC300_230_compareVolatileArea_error1();
                Object result = showRetryMessageDialog();
                retry = result == RETRY;
                // IGNORE ends the loop, but success is recomputed from status below, so an ignored
                // read failure still returns ERROR with success false.
                success = result == IGNORE;
            }

        }

        success = status != VERIFICATION_STATUS.ERROR;

        return status;
    }

    public boolean writeVariables() {
        // Each write runs only after the previous one succeeded: the varmap through commVarmap,
        // then the volatile offsets struct, then the merged initial values, then the retain
        // offsets struct. Each step has its own retry loop that repeats only that write. IGNORE at
        // any step sets success, which ends every enclosing loop, skips the remaining writes and
        // returns true.
        success = false;
        boolean retry = true;

        while (!success && retry) {
            if (commVarmap.writeVarmap()) {
                MemoryArea volatileMemoryArea = memoryArea.getMapMemoryArea().get(AREAS.VOLATILE);
                //Read application V file
                AbstractCompareDeviceApplicationDeviceAreas compareDeviceApplicationDeviceAreas = (AbstractCompareDeviceApplicationDeviceAreas) compare;
                VolatileCodeStructR2 volatileCodeStruct = (VolatileCodeStructR2) compareDeviceApplicationDeviceAreas.readApplicationFile(volatileMemoryArea, workFolder);

                try (ByteArrayOutputStream volatileCodeStructOutput = new ByteArrayOutputStream()) {
                    // The device's VOLATILE area size is set on the struct before it is
                    // serialized; the offsets struct and its position are taken after that.
                    volatileCodeStruct.setVolatileAreaSize(memoryArea.getSize(AREAS.VOLATILE));
                    volatileCodeStruct.writeObject(volatileCodeStructOutput);

                    while (!success && retry) {
                        //write offsets and initial values to PLC
                        try (ByteArrayOutputStream volatileOffsetsStructOutput = new ByteArrayOutputStream()) {
                            volatileCodeStruct.getVolatileOffsets().writeObject(volatileOffsetsStructOutput);
                            // The target is the VOLATILE base address from mapArea plus the offset
                            // struct position, and the length is given in bits, which is the byte
                            // count times 8.
                            Status volatileOffsetsStatus = commProvider.writeData((short) 0x13, mapArea.get(AREAS.VOLATILE) + volatileCodeStruct.getVolatileOffsetStructPosition(), (short) (volatileOffsetsStructOutput.size() * 0x08), (byte) 0x00, volatileOffsetsStructOutput.toByteArray());

                            if (volatileOffsetsStatus == Status.OK) {
                                //write initial values
                                byte[] localVariables = volatileCodeStruct.getLocalVariables();
                                byte[] globalVariables = volatileCodeStruct.getGlobalVariables();
                                //Merge local and global variables
                                byte[] initialValues = new byte[localVariables.length + globalVariables.length];
                                // Local variables come first, followed directly by the globals.
                                // For example, 10 local and 6 global bytes give a 16-byte buffer
                                // with the globals starting at index 10, sent as 128 bits.
                                System.arraycopy(localVariables, 0, initialValues, 0, localVariables.length);
                                System.arraycopy(globalVariables, 0, initialValues, localVariables.length, globalVariables.length);

                                while (!success && retry) {
                                    // Sent to the VOLATILE base address plus the initial values
                                    // offset of the offsets struct.
                                    Status volatileOffsetsInitialValuesStatus = commProvider.writeData((short) 0x13, mapArea.get(AREAS.VOLATILE) + volatileCodeStruct.getVolatileOffsets().getInitialValuesOffset(), (short) (initialValues.length * 0x08), (byte) 0x00, initialValues);

                                    if (volatileOffsetsInitialValuesStatus == Status.OK) {
                                        //Read/write retain values
                                        //Read retain are to read retain offsets area
                                        MemoryArea retainMemoryArea = memoryArea.getMapMemoryArea().get(AREAS.RETAIN);
                                        // The retain struct is read from its application file in
                                        // the same way as the volatile one, and it is serialized
                                        // whole before its offsets struct.
                                        RetainCodeStructR2 retainCodeStruct = (RetainCodeStructR2) compareDeviceApplicationDeviceAreas.readApplicationFile(retainMemoryArea, workFolder);

                                        try (ByteArrayOutputStream retainCodeStructOutput = new ByteArrayOutputStream()) {
                                            //Get current struct
                                            retainCodeStruct.writeObject(retainCodeStructOutput);

                                            //Write struct
                                            try (ByteArrayOutputStream retainOffsetsStructOutput = new ByteArrayOutputStream()) {
                                                retainCodeStruct.getRetainOffsets().writeObject(retainOffsetsStructOutput);

                                                while (!success && retry) {
                                                    // The retain offsets go to the RETAIN base address
                                                    // plus the struct's offset position; success here
                                                    // completes the whole sequence.
                                                    Status retainOffsetsStatus = commProvider.writeData((short) 0x13, mapArea.get(AREAS.RETAIN) + retainCodeStruct.getRetainOffsetStructPosition(), (short) (retainOffsetsStructOutput.size() * 0x08), (byte) 0x00, retainOffsetsStructOutput.toByteArray());

                                                    if (retainOffsetsStatus == Status.OK) {
                                                        success = true;
                                                    } else {
                                                        lastError = Bundle.DownloadDataExchange_PLC300_230_writeVariables_error4();
                                                        Object result = showRetryMessageDialog();
                                                        retry = result == RETRY;
                                                        success = result == IGNORE;
                                                    }

                                                }

                                            }

                                        }

                                    } else {
                                        lastError = Bundle.DownloadDataExchange_PLC300_230_writeVariables_error3();
                                        Object result = showRetryMessageDialog();
                                        retry = result == RETRY;
                                        success = result == IGNORE;
                                    }

                                }

                            } else {
                                lastError = Bundle.DownloadDataExchange_PLC300_230_writeVariables_error2();
                                Object result = showRetryMessageDialog();
                                retry = result == RETRY;
                                success = result == IGNORE;
                            }

                        }

                    }

                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                }

            } else {
                lastError = Bundle.DownloadDataExchange_PLC300_230_writeVariables_error1();
                Object result = showRetryMessageDialog();
                retry = result == RETRY;
                success = result == IGNORE;
            }

        }

        return success;
    }

    public List<OnlineChangesDataExchange> memoryAreasSizeAndCrc(Collection<? extends DownloadProvider> downloadProviders) {
        Log.putString(Bundle.DownloadDataExchange_PLC300_230_memoryAreasSizeAndCrc_error());
        // Stays null when compare.compareCrc returns null, so callers can tell a failed comparison
        // (null) from one with no matching providers (an empty list).
        List<OnlineChangesDataExchange> dataExchangeList = null;

        //Verify
        EnumMap<AREAS, Entry<? extends CrcInfo, ? extends CrcInfo>> compareCrc = compare.compareCrc(memoryArea, workFolder, true);

        if (compareCrc != null) {
            dataExchangeList = new ArrayList<>();

            // Each compared area is matched to the first provider that has a bin file and the same
            // section and address as the area. Areas with no such provider add nothing, and the
            // break stops a second provider from being paired with the same area.
            for (Entry<AREAS, Entry<? extends CrcInfo, ? extends CrcInfo>> entry : compareCrc.entrySet()) {
                MemoryArea area = memoryArea.getMapMemoryArea().get(entry.getKey());

                for (DownloadProvider d : downloadProviders) {
                    if (d.getBinFile() != null) {
                        if (d.getSection() == area.getSection()) {
                            if (d.getAddress() == area.getAddress()) {
                                // Both CrcInfo values of the pair are cast to CrcInfoR2, so
                                // compareCrc must return that type for both sides.
                                OnlineChangesDataExchange dataExchange = new OnlineChangesDataExchange(d, area.displayName(), (CrcInfoR2) entry.getValue().getKey(), (CrcInfoR2) entry.getValue().getValue());
                                dataExchangeList.add(dataExchange);
                                break;
                            }
                        }
                    }
                }
            }
        }

        return dataExchangeList;
    }

}
