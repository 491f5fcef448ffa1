/*
 * Checks whether the memory areas built locally match what a PLC201 device holds, by pairing a CRC
 * read from the device with a CRC computed from local files for each area. readHeader runs first:
 * it loads filesystem.bin from the work folder into the memory area's FilesystemStruct and
 * compares that header's size and CRC with the device's CRC at address 0. On a match it maps each
 * area to its device address. compareCrc then walks that map, using file-based CRC readers for
 * SOURCE and VARMAP and address-based readers for the rest. Finally it re-reads the LADDER CRC at
 * a fixed address when the device reported size 0 there.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc201;

import java.io.IOException;
import java.io.InputStream;
import java.util.AbstractMap;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.wpscommunicationsupport.DefaultCompareDeviceApplication;
import net.pelmevia.wps.wpscompiler.struct.FilesystemStruct;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.CompareDeviceApplication_PLC300_230;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.CompareDeviceApplication_PLC300_400;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;

public final class CompareDeviceApplication_PLC201 extends CompareDeviceApplication_PLC300_400 {

    @Override
    public ResourceLookup createResourceLookup() {
        // Returns a new instance rather than this, carrying over the same resource reference.
        final CompareDeviceApplication_PLC201 topCompareDevApplication = new CompareDeviceApplication_PLC201();
        topCompareDevApplication.setResource(resource);
        return topCompareDevApplication;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    public EnumMap<AbstractControllerMemoryArea.AREAS, Map.Entry<? extends DefaultCompareDeviceApplication.CrcInfo, ? extends DefaultCompareDeviceApplication.CrcInfo>> compareCrc(AbstractControllerMemoryArea memoryArea, FileObject workFolder, boolean showlog) {
        // Returned empty, not null, when readHeader gives null.
        EnumMap<AbstractControllerMemoryArea.AREAS, Map.Entry<? extends DefaultCompareDeviceApplication.CrcInfo, ? extends DefaultCompareDeviceApplication.CrcInfo>> map = new EnumMap<>(AbstractControllerMemoryArea.AREAS.class);
        // Null when filesystem.bin is missing, the header CRCs differ, or reading throws
        // IOException.
        final Map<AbstractControllerMemoryArea.AREAS, Integer> header = this.readHeader(memoryArea, workFolder, showlog);
        if (header != null) {
            map = new EnumMap<>(AbstractControllerMemoryArea.AREAS.class);
            for (Map.Entry<AbstractControllerMemoryArea.AREAS, Integer> entry : header.entrySet()) {
                // Each area in the header must have an entry in getMapMemoryArea() with a non-null
                // bin file name, or this line throws NullPointerException.
                final String binFileName = memoryArea.getMapMemoryArea().get(entry.getKey()).getBinFile();
                // Areas with an empty bin file name are left out of the result entirely.
                if (!binFileName.isEmpty()) {
                    if (showlog) {
                        Log.putString(
                                "Memory area: " + memoryArea.getMapMemoryArea().get(entry.getKey()).displayName()
                        );
                    }
                    final FileObject binFile = workFolder.getFileObject(binFileName);
                    final CompareDeviceApplication_PLC300_230.CrcInfoR2 applicationCrc;
                    final CompareDeviceApplication_PLC300_230.CrcInfoR2 deviceCrc;
                    // SOURCE and VARMAP are compared through the bin file's own CRC readers; every
                    // other area is read from the device at the address taken from the header.
                    if (AbstractControllerMemoryArea.AREAS.SOURCE == entry.getKey() || AbstractControllerMemoryArea.AREAS.VARMAP == entry.getKey()) {
                        applicationCrc = this.readApplicationFilesCrc(binFile, showlog);
                        deviceCrc = this.readDeviceFilesCrc(entry.getValue(), showlog);
                    } else {
                        applicationCrc = this.readApplicationCrc(workFolder, binFileName, showlog);
                        deviceCrc = this.readDeviceCrc((short) 19, entry.getValue(), showlog);
                    }
                    // The key is the device CRC and the value the application CRC; the LADDER step
                    // below relies on this order when it takes getValue() as the application side.
                    map.put(entry.getKey(), new AbstractMap.SimpleEntry(deviceCrc, applicationCrc));
                }
            }

            /////////////////////////////////////////////////////////////////////////// on-line comparison
            // if the download area has size 0, then the user tried to compare the area with nothing, which results in a mistake.
            // In this case, the area is ladder, and to compare the ladder, you can choose to use the "on-line" area.
            if (map.get(AbstractControllerMemoryArea.AREAS.LADDER) != null
                    && map.get(AbstractControllerMemoryArea.AREAS.LADDER).getKey().getSize() == 0) {
                // A device size of 0 for LADDER means nothing was found at the header address, so
                // the device CRC is read again at this fixed address while the application CRC is
                // kept.
                final int ladderOnlineChangesAddressFw400 = 1048576;

                // line to visualize log during compare device and application.
                if (showlog) {
                    Log.putString(
                            "Hot download area: " + memoryArea.getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.LADDER).displayName()
                    );
                }
                final CompareDeviceApplication_PLC300_230.CrcInfoR2 deviceCrc = this.readDeviceCrc((short) 19, ladderOnlineChangesAddressFw400, showlog);
                // The cast holds because every value put into the map above is a CrcInfoR2.
                final CompareDeviceApplication_PLC300_230.CrcInfoR2 applicationCrc = (CompareDeviceApplication_PLC300_230.CrcInfoR2) map.get(AbstractControllerMemoryArea.AREAS.LADDER).getValue();
                map.put(AbstractControllerMemoryArea.AREAS.LADDER, new AbstractMap.SimpleEntry(deviceCrc, applicationCrc));
            }
        }
        return map;
    }

    @Override
    public Map<AbstractControllerMemoryArea.AREAS, Integer> readHeader(AbstractControllerMemoryArea memoryArea, FileObject workFolder, boolean showlog) {
        // Stays null unless the header CRCs match, in which case compareCrc returns an empty map.
        Map<AbstractControllerMemoryArea.AREAS, Integer> map = null;
        try {
            final FileObject localHeader = workFolder.getFileObject("filesystem.bin");
            if (localHeader == null) {
                return null;
            }
            // memoryArea.struct() must return a FilesystemStruct, or this cast throws
            // ClassCastException; readObject then fills it from the local file.
            final FilesystemStruct struct = (FilesystemStruct) memoryArea.struct();
            try (InputStream inputStream = localHeader.getInputStream()) {
                struct.readObject(inputStream);
            }

            // The device's CRC at address 0 is checked against the local header's size and crc16,
            // so areas are only mapped when the device holds the same header.
            final DefaultCompareDeviceApplication.CrcInfo readDeviceCrc = this.readDeviceCrc((short) 19, 0, showlog);
            final DefaultCompareDeviceApplication.CrcInfo readAppCrc = new DefaultCompareDeviceApplication.CrcInfo(struct.size(), struct.crc16());
            if (readDeviceCrc.equalsTo(readAppCrc)) {
                final List<Integer> addresses = struct.getAddresses();
                final Iterator<AbstractControllerMemoryArea.AREAS> areas = memoryArea.getAreas().iterator();
                map = new EnumMap<>(AbstractControllerMemoryArea.AREAS.class);
                // Addresses pair with areas by position and the loop stops at the shorter of the
                // two: with 3 addresses and 5 areas, only the first 3 areas get an address.
                for (int i = 0; i < addresses.size() && areas.hasNext(); i++) {
                    map.put(areas.next(), addresses.get(i));
                }
            } else if (showlog) {
                Log.putErrorString("CRC header invalid");
            }
        } catch (IOException ex) {
            // After the stack trace is printed the method falls through and returns map, which is
            // null if the failure came before the CRC match.
            Exceptions.printStackTrace(ex);
        }
        return map;
    }

}
