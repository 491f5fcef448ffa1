/*
 * Checks whether a PLC200 device holds the same application as the local build output by pairing
 * device CRCs with application CRCs for each memory area. readHeader first loads filesystem.bin
 * from the work folder into the memory area's FilesystemStruct. It reads a device CRC at address 0
 * and matches that device CRC against the size and CRC16 of the local header. Only when they agree
 * does it map each area to a start address. compareCrc then uses those addresses to read the
 * device CRC for each area and the matching file CRC, and builds a map of (device, application)
 * pairs.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc200;

import java.io.IOException;
import java.io.InputStream;
import java.util.AbstractMap;
import java.util.AbstractMap.SimpleEntry;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import net.pelmevia.wps.wpscommunicationsupport.DefaultCompareDeviceApplication.CrcInfo;
import net.pelmevia.wps.wpscompiler.struct.FilesystemStruct;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.CompareDeviceApplication_PLC300_230.CrcInfoR2;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.CompareDeviceApplication_PLC300_400;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea.AREAS;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;

/**
 *
 * Compare Device Application PLC200.
 *
 */
public final class CompareDeviceApplication_PLC200 extends CompareDeviceApplication_PLC300_400 {

    /**
     * Create Resource Lookup.
     *
     * @return Resource Lookup
     */
    @Override
    public ResourceLookup createResourceLookup() {
        // Returns a fresh comparer that shares this instance's resource, so lookups made from it
        // target the same project resource.
        final CompareDeviceApplication_PLC200 compare = new CompareDeviceApplication_PLC200();
        compare.setResource(this.resource);
        return compare;
    }

    /**
     * Set Resource.
     *
     * @param resource Resource
     */
    @Override
    public void setResource(final Resource resource) {
        // Only stores the resource in the inherited field; no other state is reset.
        this.resource = resource;
    }

    /**
     * Get CRC.
     *
     * @param memoryArea MemoryArea
     * @param workFolder Working folder.
     * @param showlog whether to write log messages
     * @return MAP
     */
    @Override
    public EnumMap<AREAS, Entry< ? extends CrcInfo, ? extends CrcInfo>> compareCrc(final AbstractControllerMemoryArea memoryArea, final FileObject workFolder, final boolean showlog) {

        // Starts empty so that a missing or mismatched header yields an empty map rather than
        // null.
        EnumMap<AREAS, Entry< ? extends CrcInfo, ? extends CrcInfo>> map = new EnumMap<>(AREAS.class);
        final Map<AREAS, Integer> header = this.readHeader(memoryArea, workFolder, showlog);

        if (header != null) {
            map = new EnumMap<>(AREAS.class);
            for (final Entry<AbstractControllerMemoryArea.AREAS, Integer> entry : header.entrySet()) {
                final FileObject binFile;
                final CrcInfoR2 appcrc;
                final CrcInfoR2 devcrc;
                // Areas whose bin file name is empty have nothing local to compare and are
                // skipped.
                final String filename = memoryArea.getMapMemoryArea().get(entry.getKey()).getBinFile();
                if (filename.isEmpty()) {
                    continue;
                }

                if (showlog) {
                    Log.putString("Memory area: " + memoryArea.getMapMemoryArea().get(entry.getKey()).displayName());
                }

                binFile = workFolder.getFileObject(filename);

                // SOURCE and VARMAP are compared through the file-based CRC readers, while every
                // other area uses the address from the header with the same 0x13 code that
                // readHeader used.
                if (AbstractControllerMemoryArea.AREAS.SOURCE != entry.getKey() && AbstractControllerMemoryArea.AREAS.VARMAP != entry.getKey()) {
                    appcrc = readApplicationCrc(workFolder, filename, showlog);
                    devcrc = readDeviceCrc((short) 0x13, entry.getValue(), showlog);
                } else {
                    appcrc = readApplicationFilesCrc(binFile, showlog);
                    devcrc = readDeviceFilesCrc(entry.getValue(), showlog);
                }

                // The key is the device CRC and the value is the application CRC; the LADDER
                // fallback below relies on this order.
                map.put(entry.getKey(), new AbstractMap.SimpleEntry(devcrc, appcrc));
            }

            // When the device reports size 0 for the ladder area, its ladder CRC is read again
            // from the fixed online-changes address and replaces the device side of the entry,
            // keeping the application CRC, when readHeader listed LADDER.
            if (map.get(AbstractControllerMemoryArea.AREAS.LADDER) != null
                    && map.get(AbstractControllerMemoryArea.AREAS.LADDER).getKey().getSize() == 0) {
                // FW 4.00
                final int ladderOnlineChangesAddressFw400 = 0x100000;
                if (showlog) {
                    Log.putString("Hot download area: " + memoryArea.getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.LADDER).displayName());
                }
                // Reads the device CRC again at 0x100000 (1048576) and keeps the application CRC
                // from the first pass, cast back to CrcInfoR2.
                final CrcInfoR2 devcrc = readDeviceCrc((short) 0x13, ladderOnlineChangesAddressFw400, showlog);
                final CrcInfoR2 appcrc = (CrcInfoR2) map.get(AbstractControllerMemoryArea.AREAS.LADDER).getValue();
                map.put(AbstractControllerMemoryArea.AREAS.LADDER, new SimpleEntry(devcrc, appcrc));
            }

        }

        return map;
    }

    /**
     * Read Header.
     *
     * @param memoryArea MemoryArea
     * @param workFolder Working folder.
     * @param showlog whether to write log messages
     * @return MAP
     */
    @Override
    public Map<AREAS, Integer> readHeader(final AbstractControllerMemoryArea memoryArea, final FileObject workFolder, final boolean showlog) {

        // Stays null unless the header CRC matches, which compareCrc treats as nothing to compare.
        Map<AREAS, Integer> map = null;

        try {
            // Without a local filesystem.bin there is no header to check, so null is returned.
            final FileObject localHeader = workFolder.getFileObject("filesystem.bin");
            if (localHeader == null) {
                return null;
            }

            // Fills the memory area's own struct from the file, so its size, CRC16 and address
            // list describe the local header.
            final FilesystemStruct struct = (FilesystemStruct) memoryArea.struct();
            try (InputStream inputStream = localHeader.getInputStream()) {
                struct.readObject(inputStream);
            }

            final CrcInfo readDeviceCrc = this.readDeviceCrc((short) 0x13, 0, showlog);
            final CrcInfo readAppCrc = new CrcInfo(struct.size(), struct.crc16());
            // Area addresses are trusted only when the device header CRC agrees with the local
            // header's size and CRC16.
            if (readDeviceCrc.equalsTo(readAppCrc)) {
                final List<Integer> addresses = struct.getAddresses();
                final Iterator<AREAS> areas = memoryArea.getAreas().iterator();
                map = new EnumMap<>(AREAS.class);
                // Pairs addresses with areas by position and stops at the shorter list; with 3
                // addresses and 2 areas only 2 entries are made.
                for (int i = 0; i < addresses.size() && areas.hasNext(); i++) {
                    map.put(areas.next(), addresses.get(i));
                }
            } else {
                if (showlog) {
                    Log.putErrorString("CRC header invalid");
                }
            }
        } catch (IOException ex) {
            // An IOException is printed instead of passed on. Because map is set only after the
            // reads succeed, a failed read leaves it null.
            Exceptions.printStackTrace(ex);
        }

        return map;
    }
}
