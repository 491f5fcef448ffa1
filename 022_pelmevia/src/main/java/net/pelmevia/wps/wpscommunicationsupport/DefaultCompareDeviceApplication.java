/*
 * Checks whether the application built in a work folder matches what a connected device holds, by
 * comparing size and CRC16 pairs. Each device block is read through the communication provider: a
 * little-endian size at the block start, then the CRC16 in the block's last two bytes. Local
 * binary files are parsed the same way. readHeader first checks the local filesystem.bin header
 * against the device at address 0, and only on a match turns its address list into per-area
 * offsets that the map form of compareCrc then reads. The provider is resolved lazily and cached,
 * so it can be supplied by constructor or setter before the first read.
 */
package net.pelmevia.wps.wpscommunicationsupport;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider.ReadResult;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider.Status;
import net.pelmevia.wps.wpscompiler.struct.FilesystemStruct;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea.AREAS;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea.MemoryArea;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;

public class DefaultCompareDeviceApplication {

    private CommunicationSupportProvider commProvider = null;
    /**
     * Exclusive upper bound for a size read from the device; a size outside 0 up to this value
     * skips the CRC read and is logged as invalid.
     */
    protected int MEMORY_AREAS_MAX_SIZE = 1000000;

    /**
     * Only read by getCommunicationProvider to look up a provider; nothing in this class assigns
     * it.
     */
    protected Resource resource;

    public DefaultCompareDeviceApplication(CommunicationSupportProvider commProvider) {
        this.commProvider = commProvider;
    }

    /**
     * Leaves the provider null, so getCommunicationProvider resolves one on first use.
     */
    public DefaultCompareDeviceApplication() {

    }

    public void setCommunicationProvider(CommunicationSupportProvider commProvider) {
        this.commProvider = commProvider;
    }

    /**
     * Resolves the provider once and caches it: from the resource's lookup when a resource is set,
     * otherwise from a new ConnectedDeviceSupport. A null result is stored as null, so the next
     * call tries again.
     */
    public CommunicationSupportProvider getCommunicationProvider() {
        if (this.commProvider == null) {
            if (this.resource != null) {
                commProvider = this.resource.getLookup().lookup(CommunicationSupportProvider.class);
            } else {
                ConnectedDeviceSupport support = new ConnectedDeviceSupport();
                commProvider = support.getCommSupportProvider();
            }
        }
        return commProvider;
    }

    /**
     * Returns null when the header CRC does not match the device or the header file cannot be
     * read; otherwise maps each area to its offset from the base address.
     */
    public Map<AREAS, Integer> readHeader(AbstractControllerMemoryArea memoryArea, FileObject workFolder, boolean showlog) {
        Map<AREAS, Integer> map = null;

        try {
            FileObject localHeader = workFolder.getFileObject("filesystem.bin");

            //Transfer information to filesystem struct
            FilesystemStruct struct = (FilesystemStruct) memoryArea.struct();
            try (InputStream inputStream = localHeader.getInputStream()) {
                // Filling the struct from the local header gives the size and CRC16 that are
                // compared with the device's.
                struct.readObject(inputStream);
            }

            // The device header is read at address 0 with call index 0x13, the same index the map
            // form of compareCrc uses for every area.
            CrcInfo readDeviceCrc = readDeviceCrc((short) 0x13, 0, showlog);
            CrcInfo readAppCrc = new CrcInfo(struct.size(), struct.crc16());

            if (readDeviceCrc.equalsTo(readAppCrc)) {

                List<Integer> addresses = struct.getAddresses();

                Iterator<AREAS> areas = memoryArea.getAreas().iterator();

                map = new EnumMap<>(AREAS.class);

                int i = 0;
                // Addresses are paired with areas in iteration order, and pairing stops at the end
                // of the shorter one; e.g. address 0x1800 with base 0x1000 gives offset 0x800.
                while (i < addresses.size() && areas.hasNext()) {
                    map.put(areas.next(), addresses.get(i) - memoryArea.getBaseAddress());

                    i++;
                }

            } else {

                if (showlog) {
                    Log.putErrorString("CRC header invalid");
                }
            }

        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }

        return map;
    }

    /**
     * One area to compare; its call index and device address are passed unchanged to
     * readDeviceCrc.
     */
    public static class CompareCrcMemoryAreaSection {

        private MemoryArea memoryArea;
        private short pouCallIndex;
        private int address;

        public CompareCrcMemoryAreaSection(MemoryArea memoryArea, short pouCallIndex, int address) {
            this.memoryArea = memoryArea;
            this.pouCallIndex = pouCallIndex;
            this.address = address;
        }

        public MemoryArea getMemoryArea() {
            return this.memoryArea;
        }

        public short getPouCallIndex() {
            return this.pouCallIndex;
        }

        public int getAddress() {
            return this.address;
        }
    }

    public static class CompareCrcInfo {

        private MemoryArea memoryArea;
        private CrcInfo deviceCrcInfo;
        private CrcInfo applicationCrcInfo;

        public CompareCrcInfo(MemoryArea memoryArea, CrcInfo deviceCrcInfo, CrcInfo applicationCrcInfo) {
            this.memoryArea = memoryArea;
            this.deviceCrcInfo = deviceCrcInfo;
            this.applicationCrcInfo = applicationCrcInfo;
        }

        public MemoryArea getMemoryArea() {
            return this.memoryArea;
        }

        public CrcInfo getDeviceCrcInfo() {
            return this.deviceCrcInfo;
        }

        public CrcInfo getApplicationCrcInfo() {
            return this.applicationCrcInfo;
        }

        public boolean isDeviceEqualApplication() {
            // True only when both size and CRC16 match.
            return this.deviceCrcInfo.equalsTo(this.applicationCrcInfo);
        }
    }

    /**
     * Sections whose bin file name is empty are skipped, so the result can be shorter than the
     * input. Each remaining section is read with its own call index and address.
     */
    public List<CompareCrcInfo> compareCrc(List<CompareCrcMemoryAreaSection> memoryAreaList, FileObject workFolder, boolean showlog) {
        List<CompareCrcInfo> list = new ArrayList<>();

        memoryAreaList.forEach((l) -> {

            String binFileName = l.memoryArea.getBinFile();

            if (!binFileName.isEmpty()) {

                if (showlog) {
                    Log.putString("Memory area: " + l.memoryArea.displayName());
                }

                CrcInfo applicationCrc = readApplicationCrc(workFolder, binFileName, showlog);
                CrcInfo deviceCrc = readDeviceCrc(l.pouCallIndex, l.address, showlog);

                list.add(new CompareCrcInfo(l.memoryArea, deviceCrc, applicationCrc));
            }
        });

        return list;
    }

    /**
     * Returns null if readHeader fails. Otherwise it maps each area with a non-empty bin file to a
     * pair whose key is the device CRC info and whose value is the application's.
     */
    public EnumMap<AREAS, Entry<? extends CrcInfo, ? extends CrcInfo>> compareCrc(AbstractControllerMemoryArea memoryArea, FileObject workFolder, boolean showlog) {

        EnumMap<AREAS, Entry<? extends CrcInfo, ? extends CrcInfo>> map = null;

        Map<AREAS, Integer> header = readHeader(memoryArea, workFolder, showlog);

        if (header != null) {

            map = new EnumMap<>(AREAS.class);

            for (Entry<AREAS, Integer> entry : header.entrySet()) {

                String binFileName = memoryArea.getMapMemoryArea().get(entry.getKey()).getBinFile();

                if (!binFileName.isEmpty()) {

                    if (showlog) {
                        Log.putString("Memory area: " + memoryArea.getMapMemoryArea().get(entry.getKey()).displayName());
                    }

                    CrcInfo applicationCrc = readApplicationCrc(workFolder, binFileName, showlog);
                    CrcInfo deviceCrc = readDeviceCrc((short) 0x13, entry.getValue(), showlog);

                    map.put(entry.getKey(), new AbstractMap.SimpleEntry<>(deviceCrc, applicationCrc));
                }
            }

            //Ladder online changes
            if (map.get(AREAS.LADDER) != null && map.get(AREAS.LADDER).getKey().getSize() == 0) {

                // When the device LADDER size reads 0, the device ladder is read again from
                // halfway between the LADDER and SCREEN offsets, so the header must hold a SCREEN
                // entry here. E.g. LADDER 0x100 and SCREEN 0x305 give 0x100 + 0x205/2 = 0x202,
                // remainder 2, so 0x204 is read.
                int baseAddress = header.get(AREAS.LADDER);
                int ladderOnlineChangesAddress = baseAddress + ((header.get(AREAS.SCREEN) - baseAddress) / 2);

                int remaining = ladderOnlineChangesAddress % 4;

                if (remaining > 0) {
                    ladderOnlineChangesAddress = ladderOnlineChangesAddress + remaining;
                }

                if (showlog) {
                    Log.putString("Online changes area: " + memoryArea.getMapMemoryArea().get(AREAS.LADDER).displayName());
                }

                CrcInfo deviceCrc = readDeviceCrc((short) 0x13, ladderOnlineChangesAddress, showlog);
                CrcInfo applicationCrc = map.get(AREAS.LADDER).getValue();

                // Only the device side is replaced; the application CRC read from the ladder bin
                // file is kept.
                map.put(AREAS.LADDER, new AbstractMap.SimpleEntry<>(deviceCrc, applicationCrc));
            }
        }

        return map;
    }

    /**
     * Fields not read stay -1: both are -1 if the size read fails, and crc16 stays -1 if the size
     * is out of range or the CRC read fails.
     */
    protected CrcInfo readDeviceCrc(short pouCallIndex, int address, boolean showlog) {

        int size = -1;
        short crc16 = -1;

        if (showlog) {
            Log.putString("Reading device address 0x" + String.format("%h", address).toUpperCase());
        }

        // The size is decoded little-endian from the bytes this read returns.
        ReadResult headerSizeData = getCommunicationProvider().readData(pouCallIndex, address, (short) 32, (byte) 0);

        if (headerSizeData.getStatus() == Status.OK) {
            final ByteBuffer dwordBuffer = ByteBuffer.allocate(4);
            dwordBuffer.order(ByteOrder.LITTLE_ENDIAN);
            dwordBuffer.put(headerSizeData.getResult());
            dwordBuffer.rewind();
            size = dwordBuffer.getInt();

            if (showlog) {
                Log.putString("Size: " + size + " bytes");
            }

            if (size >= 0 && size < MEMORY_AREAS_MAX_SIZE) {

                // The CRC16 sits in the block's last two bytes; e.g. size 100 at address 0x200
                // reads the CRC at 0x262.
                ReadResult headerCrc = getCommunicationProvider().readData(pouCallIndex, address + size - 2, (short) 16, (byte) 0);

                if (headerCrc.getStatus() == Status.OK) {
                    final ByteBuffer wordBuffer = ByteBuffer.allocate(2);
                    wordBuffer.order(ByteOrder.LITTLE_ENDIAN);
                    wordBuffer.put(headerCrc.getResult());
                    wordBuffer.rewind();
                    crc16 = wordBuffer.getShort();

                    if (showlog) {
                        Log.putString("CRC: 0x" + String.format("%04x", crc16).toUpperCase());
                    }

                } else {
                    if (showlog) {
                        Log.putErrorString("Error reading CRC");
                    }
                }
            } else {
                if (showlog) {
                    Log.putErrorString("Invalid file size");
                }
            }

        } else {
            if (showlog) {
                Log.putErrorString("Error reading file size");
            }
        }

        return new CrcInfo(size, crc16);

    }

    /**
     * Parses a local binary like a device block: a little-endian size in the first four bytes,
     * then the CRC16 at offset size - 2. Errors are logged even when showlog is false, and they
     * leave -1 in the fields not yet read.
     */
    public CrcInfo readApplicationCrc(FileObject workFolder, String binFileName, boolean showlog) {

        int size = -1;
        short crc16 = -1;

        if (showlog) {
            Log.putString("Reading binary addresses");
        }

        try {
            FileObject binFile;
            // A work folder whose reported size is 0 gets an empty file created under binFileName,
            // and getInt then fails on it, which is logged as an invalid binary file.
            if (workFolder.getSize() == 0) {
                binFile = workFolder.createData(binFileName);
            } else {
                binFile = workFolder.getFileObject(binFileName);
            }
            byte[] byteArray;

            //Read all file
            try (BufferedInputStream stream = new BufferedInputStream(binFile.getInputStream())) {
                // The array is sized from the file's reported size and filled by a single read
                // call.
                byteArray = new byte[(int) binFile.getSize()];
                stream.read(byteArray);
            }

            final ByteBuffer buffer = ByteBuffer.allocate(byteArray.length);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            buffer.put(byteArray);
            buffer.rewind();

            size = buffer.getInt();

            if (showlog) {
                Log.putString("Size: " + size + " bytes");
            }

            // An absolute read at size - 2 fails if the size in the file is below 2 or beyond the
            // file's length, which is logged as an invalid binary file.
            crc16 = buffer.getShort(size - 2);

            if (showlog) {
                Log.putString("CRC: 0x" + String.format("%04x", crc16).toUpperCase());
            }

        } catch (IOException ex) {
            Log.putErrorString(ex.getMessage());
        } catch (BufferUnderflowException | IndexOutOfBoundsException ex) {
            Log.putErrorString("Invalid binary file");
        }

        return new CrcInfo(size, crc16);
    }

    /**
     * Size and CRC16 pair; the readers in this class leave -1 in a field whose value could not be
     * read.
     */
    public static class CrcInfo {

        protected int size = 0;
        protected short crc16 = 0;

        public CrcInfo() {
            this.size = 0;
            this.crc16 = 0;
        }

        public CrcInfo(int size, short crc16) {
            this.size = size;
            this.crc16 = crc16;
        }

        public short getCrc16() {
            return this.crc16;
        }

        public int getSize() {
            return this.size;
        }

        public boolean equalsTo(int size, short crc16) {
            return equalsTo(new CrcInfo(size, crc16));
        }

        public boolean equalsTo(CrcInfo compare) {
            return (compare.size == this.size && compare.crc16 == this.crc16);
        }
    }

}
