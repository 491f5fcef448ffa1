/*
 * Builds a map from memory area to a pair of CRC records, one read from the device and one from
 * the application in the work folder, so that a project can be compared with what a PLC holds. A
 * header read from the device gives an integer per area, which is passed to the device-side reads.
 * Each area with a bin file gets its CRCs either from CRC files or from a CRC area. The ladder
 * pair is then re-read from a fixed address when its device size is zero.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300;

import java.util.AbstractMap;
import java.util.EnumMap;
import java.util.Map;

import net.pelmevia.wps.wpscommunicationsupport.DefaultCompareDeviceApplication;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

import org.openide.filesystems.FileObject;

public class CompareDeviceApplication_PLC300_400 extends CompareDeviceApplication_PLC300_230 {

    @Override
    public ResourceLookup createResourceLookup() {
        // Returns a new comparer that holds the same resource reference as this one.
        CompareDeviceApplication_PLC300_400 compare = new CompareDeviceApplication_PLC300_400();
        compare.setResource(resource);
        return compare;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    public EnumMap<AbstractControllerMemoryArea.AREAS, Map.Entry<? extends DefaultCompareDeviceApplication.CrcInfo, ? extends DefaultCompareDeviceApplication.CrcInfo>> compareCrc(AbstractControllerMemoryArea memoryArea, FileObject workFolder, boolean showlog) {

        EnumMap<AbstractControllerMemoryArea.AREAS, Map.Entry<? extends DefaultCompareDeviceApplication.CrcInfo, ? extends DefaultCompareDeviceApplication.CrcInfo>> map = null;
        // A null header makes the method return null rather than an empty map.
        Map<AbstractControllerMemoryArea.AREAS, Integer> header = readHeader(memoryArea, workFolder, showlog);
        if (header != null) {

            map = new EnumMap<>(AbstractControllerMemoryArea.AREAS.class);
            for (Map.Entry<AbstractControllerMemoryArea.AREAS, Integer> entry : header.entrySet()) {

                String binFileName = memoryArea.getMapMemoryArea().get(entry.getKey()).getBinFile();

                // Areas with an empty bin file name are skipped, so they get no entry in the
                // result.
                if (!binFileName.isEmpty()) {
                    if (showlog) {
                        Log.putString("Memory area: " + memoryArea.getMapMemoryArea().get(entry.getKey()).displayName());
                    }
                    FileObject binFile = workFolder.getFileObject(binFileName);
                    CompareDeviceApplication_PLC300_230.CrcInfoR2 applicationCrc;
                    CompareDeviceApplication_PLC300_230.CrcInfoR2 deviceCrc;
                    // Source and variable-map areas compare CRC files, while every other area
                    // compares the application bin against the device CRC area.
                    if (AbstractControllerMemoryArea.AREAS.SOURCE == entry.getKey() || AbstractControllerMemoryArea.AREAS.VARMAP == entry.getKey()) {
                        //get from files application
                        applicationCrc = readApplicationFilesCrc(binFile, showlog);
                        //get from device CRC files
                        deviceCrc = readDeviceFilesCrc(entry.getValue(), showlog);
                    } else {
                        applicationCrc = readApplicationCrc(workFolder, binFileName, showlog);
                        //get from device CRC area
                        deviceCrc = readDeviceCrc((short) 19, entry.getValue(), showlog);
                    }
                    // Each pair holds the device CRC as its key and the application CRC as its
                    // value, the order the ladder check below relies on.
                    map.put(entry.getKey(), new AbstractMap.SimpleEntry(deviceCrc, applicationCrc));
                }
            }

            // When the device reports a ladder size of zero, the header address is ignored and the
            // device CRC is read again at 0x100000.
            if (map.get(AbstractControllerMemoryArea.AREAS.LADDER).getKey().getSize() == 0) {//hot download in fw 400 reserved in address specific, ignore header parameter

                int ladderOnlineChangesAddressFw400 = 0x100000;
                if (showlog) {
                    Log.putString("Hot download area: " + memoryArea.getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.LADDER).displayName());
                }
                CompareDeviceApplication_PLC300_230.CrcInfoR2 deviceCrc = readDeviceCrc((short) 19, ladderOnlineChangesAddressFw400, showlog);
                // Only the device side is replaced; the application CRC read in the loop is kept.
                CompareDeviceApplication_PLC300_230.CrcInfoR2 applicationCrc = (CompareDeviceApplication_PLC300_230.CrcInfoR2) map.get(AbstractControllerMemoryArea.AREAS.LADDER).getValue();
                map.put(AbstractControllerMemoryArea.AREAS.LADDER, new AbstractMap.SimpleEntry(deviceCrc, applicationCrc));
            }
        }
        return map;
    }
}
