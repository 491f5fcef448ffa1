/*
 * Reads the memory areas of a compiled PLC300 application in two places, from binary files in a
 * work folder and from device memory through the communication provider, so the two can be
 * compared by CRC. readFile turns one area's raw bytes into the struct that matches its header
 * revision, and hands older revisions to the parent class. compareCrc takes each area's address
 * from readHeader, pairs a device-side CrcInfoR2 with a file-side one, and reads the device again
 * at a derived address when the ladder area reads as empty. SOURCE and VARMAP carry a list of
 * per-file names and CRCs, while every other area carries one CRC in its last two bytes. CrcInfoR2
 * adds a timestamp and that per-file list to CrcInfo, and compares by the list whenever either
 * side has one.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider.ReadResult;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider.Status;
import net.pelmevia.wps.wpscommunicationsupport.DefaultCompareDeviceApplication.CrcInfo;
import net.pelmevia.wps.wpscompiler.struct.InfoStructR3;
import net.pelmevia.wps.wpscompiler.struct.RetainCodeStructR2;
import net.pelmevia.wps.wpscompiler.struct.SourceCodeStructR2;
import net.pelmevia.wps.wpscompiler.struct.VarmapStructR2;
import net.pelmevia.wps.wpscompiler.struct.VolatileCodeStructR2;
import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;
import net.pelmevia.wps.wpscompilerapi.struct.FileNameAndCrcStruct;
import net.pelmevia.wps.wpscompilerapi.struct.HeaderStruct;
import net.pelmevia.wps.wpscompilerapi.struct.HeaderStructR2;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.LadderCodeStructR6;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea.AREAS;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;

public class CompareDeviceApplication_PLC300_230 extends CompareDeviceApplication_PLC300 {

    /**
     * Returns a fresh instance bound to the same resource, so each lookup gets its own object but
     * still sees the same project properties.
     */
    @Override
    public ResourceLookup createResourceLookup() {
        CompareDeviceApplication_PLC300_230 rl = new CompareDeviceApplication_PLC300_230();
        rl.setResource(resource);
        return rl;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    /**
     * Chooses the struct from the area name plus the revision in the common header, and returns
     * null if an IOException is raised while parsing.
     */
    @Override
    public AbstractStruct readFile(String area, byte[] data) {
        AbstractStruct retorno = null;
        try {
            ByteArrayInputStream bObtido = new ByteArrayInputStream(data);
            HeaderStruct header = new HeaderStruct();

            // Only the common header is read here to learn the revision, and reset then rewinds to
            // the start, since a ByteArrayInputStream's mark defaults to position 0, so the chosen
            // struct parses its own header again.
            header.readObject(bObtido);
            bObtido.reset();

            if (area.equals(AbstractControllerMemoryArea.AREAS.INFO.name())) {
                // INFO needs revision 3, VARMAP through RETAIN need 2, and LADDER needs 12;
                // anything lower is parsed by the parent implementation.
                if (header.getRevision() < 3) {
                    return super.readFile(area, data);
                }
                InfoStructR3 info = new InfoStructR3();
                info.readObject(bObtido);
                retorno = info;

            } else if (area.equals(AbstractControllerMemoryArea.AREAS.VARMAP.name())) {
                if (header.getRevision() < 2) {
                    return super.readFile(area, data);
                }
                VarmapStructR2 varmap = new VarmapStructR2(new HeaderStructR2());
                varmap.readObject(bObtido);
                retorno = varmap;

            } else if (area.equals(AbstractControllerMemoryArea.AREAS.SOURCE.name())) {
                if (header.getRevision() < 2) {
                    return super.readFile(area, data);
                }
                SourceCodeStructR2 source = new SourceCodeStructR2(new HeaderStructR2());
                source.readObject(bObtido);
                retorno = source;

            } else if (area.equals(AbstractControllerMemoryArea.AREAS.VOLATILE.name())) {
                if (header.getRevision() < 2) {
                    return super.readFile(area, data);
                }
                VolatileCodeStructR2 vol = VolatileCodeStructR2.createPLC300();
                vol.readObject(bObtido);
                retorno = vol;

            } else if (area.equals(AbstractControllerMemoryArea.AREAS.RETAIN.name())) {
                if (header.getRevision() < 2) {
                    return super.readFile(area, data);
                }
                RetainCodeStructR2 ret = RetainCodeStructR2.createPLC300();
                ret.readObject(bObtido);
                retorno = ret;

            } else if (area.equals(AbstractControllerMemoryArea.AREAS.LADDER.name())) {
                if (header.getRevision() < 12) {
                    return super.readFile(area, data);
                }
                // The ladder struct needs the device version as a float, for example {2, 30}
                // formats to "2.30" and parses to 2.3, while {2, 5} becomes "2.05" and parses to
                // 2.05.
                int[] versionCompile = resource.getProperties().getDeviceVersionNumber();

                float releaseFloat = Float.parseFloat(String.format("%d.%02d", versionCompile[0], versionCompile[1]));
                LadderCodeStructR6 ladder = new LadderCodeStructR6(releaseFloat, 1145844560);
                ladder.readObject(bObtido);
                retorno = ladder;

            } else {
                // An area name not handled by any branch fails fast instead of returning null.
                throw new IllegalArgumentException("Memory area not avaliable yet.");
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        return retorno;
    }

    /**
     * Returns null when readHeader yields no map, otherwise one device/file pair per area that has
     * a non-empty bin file name; the entry key is the device CrcInfo and the value is the file
     * CrcInfo.
     */
    public EnumMap<AbstractControllerMemoryArea.AREAS, Map.Entry<? extends CrcInfo, ? extends CrcInfo>>
            compareCrc(AbstractControllerMemoryArea memoryArea, FileObject workFolder, boolean showlog) {
        EnumMap<AbstractControllerMemoryArea.AREAS, Map.Entry<? extends CrcInfo, ? extends CrcInfo>> mapCrc = null;
        Map<AbstractControllerMemoryArea.AREAS, Integer> mMemoryArea = readHeader(memoryArea, workFolder, showlog);

        // Just read data if mMemoryArea is not null
        if (mMemoryArea != null) {

            mapCrc = new EnumMap<>(AbstractControllerMemoryArea.AREAS.class);
            for (Map.Entry<AbstractControllerMemoryArea.AREAS, Integer> entry : mMemoryArea.entrySet()) {
                // The integer held for each area in the readHeader map serves as that area's
                // device address in the reads below.
                String binFileName = memoryArea.getMapMemoryArea().get(entry.getKey()).getBinFile();
                CrcInfo device, file;
                // Areas without a bin file are skipped, so they get no entry in the result map.
                if (!binFileName.isEmpty()) {
                    if (showlog) {
                        Log.putString("Memory area: " + memoryArea.getMapMemoryArea().get(entry.getKey()).displayName());
                    }
                    FileObject binFile = workFolder.getFileObject(binFileName);
                    // SOURCE and VARMAP are compared as per-file name/CRC lists; any other area is
                    // compared by its single trailing CRC, read through call index 19.
                    if (AbstractControllerMemoryArea.AREAS.SOURCE == entry.getKey()
                            || AbstractControllerMemoryArea.AREAS.VARMAP == entry.getKey()) {
                        // Get file CRC
                        file = readApplicationFilesCrc(binFile, showlog);
                        device = readDeviceFilesCrc((int) (entry.getValue()), showlog);
                    } else {
                        // Get file CRC
                        file = readApplicationCrc(workFolder, binFileName, showlog);
                        // Get device CRC
                        device = readDeviceCrc((short) 19, entry.getValue(), showlog);
                    }
                    mapCrc.put(entry.getKey(), new SimpleEntry<>(device, file));
                }
            }

            // A device ladder size of 0 means nothing was found at the ladder address, so the
            // device side is read again at the hot download address while the file side is kept.
            if (mapCrc.get(AbstractControllerMemoryArea.AREAS.LADDER).getKey().getSize() == 0) {
                int addr = mMemoryArea.get(AREAS.LADDER);
                // The hot download address sits halfway between the LADDER and SCREEN addresses,
                // for example LADDER 0x1000 and SCREEN 0x3000 give 0x2000.
                addr = addr + (mMemoryArea.get(AREAS.SCREEN) - addr) / 2;
                // When the midpoint is not a multiple of 4, the remainder is added to it, for
                // example 0x1003 has remainder 3 and becomes 0x1006.
                int rest = addr % 4;
                if (rest > 0) {
                    addr = addr + rest;
                }
                if (showlog) {
                    Log.putString("Hot download area: " + memoryArea.getMapMemoryArea().get(AREAS.LADDER).displayName());
                }
                CrcInfo device = readDeviceCrc((short) 19, addr, showlog);
                CrcInfo file = mapCrc.get(AbstractControllerMemoryArea.AREAS.LADDER).getValue();
                mapCrc.put(AbstractControllerMemoryArea.AREAS.LADDER, new SimpleEntry<>(device, file));
            }
        }

        return mapCrc;
    }

    /**
     * Reads a header at the address, then the last two bytes of the file as a little-endian CRC;
     * if any step fails the CRC stays -1 and size and timestamp come from the header object as it
     * stands.
     */
    @Override
    public CrcInfoR2 readDeviceCrc(short pouCallIndex, int address, boolean showlog) {
        short crc = -1;
        if (showlog) {
            Log.putString("Reading device address 0x" + String.format("%h", address).toUpperCase());
        }

        // Read file header
        HeaderStructR2 header2 = new HeaderStructR2();
        // Lengths in these read requests are given as the byte count times 8.
        ReadResult readResult = getCommunicationProvider().readData(pouCallIndex, address,
                (short) (header2.size() * 8), (byte) 0);

        if (readResult.getStatus() == Status.OK) {
            try (ByteArrayInputStream byteIn = new ByteArrayInputStream(readResult.getResult())) {
                header2.readObject(byteIn);
                if (showlog) {
                    Log.putString("Size: " + header2.getSize() + " bytes"
                            + "\nDate: " + new Date(header2.getTimestamp() * 1000L).toString()); // timestamp is in seconds since the Unix epoch
                }
                // A negative size, or one at or above MEMORY_AREAS_MAX_SIZE, is rejected before
                // any address is derived from it.
                if (header2.getSize() < 0 || header2.getSize() >= MEMORY_AREAS_MAX_SIZE) {
                    if (showlog) {
                        Log.putErrorString("Invalid file size");
                    }
                } else {
                    // Read file CRC
                    readResult = getCommunicationProvider().readData(pouCallIndex, (address + header2.getSize() - 2), (short) 16, (byte) 0);
                    // The CRC read starts at address + size - 2, for example size 100 at 0x1000
                    // reads 16 bits at 0x1062.
                    if (readResult.getStatus() == Status.OK) {
                        ByteBuffer wordBuffer = ByteBuffer.allocate(2);
                        // The two CRC bytes are stored low byte first.
                        wordBuffer.order(ByteOrder.LITTLE_ENDIAN);
                        wordBuffer.put(readResult.getResult());
                        wordBuffer.rewind();
                        crc = wordBuffer.getShort();
                        if (showlog) {
                            Log.putString("CRC: 0x" + String.format("%04x", crc).toUpperCase());
                        }
                    } else {
                        if (showlog) {
                            Log.putErrorString("Error reading CRC");
                        }
                    }
                }
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        } else {
            if (showlog) {
                Log.putErrorString("Error reading file size");
            }
        }

        return new CrcInfoR2(header2.getSize(), crc, header2.getTimestamp());
    }

    /**
     * Reads a header, then two little-endian ints giving the size of the name/CRC table and the
     * number of files, then the table itself in batches. The CRC stays -2 in every case, and the
     * result carries the per-file list when all steps succeed.
     */
    protected final CrcInfoR2 readDeviceFilesCrc(int address, boolean showlog) {
        int size;
        // The -2 CRC on the device side differs from the -1 that readApplicationFilesCrc uses
        // before its header is read, so two reads that both fail that early still compare unequal.
        CrcInfoR2 crcInfoR2 = new CrcInfoR2(-1, (short) -2, -1);
        int numFiles;
        if (showlog) {
            Log.putString("Reading device address 0x" + String.format("%h", address).toUpperCase());
        }

        // Read file header
        HeaderStructR2 header2 = new HeaderStructR2();
        // One request covers the header plus 8 more bytes: the table size and the file count.
        ReadResult readResult = getCommunicationProvider().readData((short) 19, address,
                (short) ((header2.size() + 8) * 8), (byte) 0);

        if (readResult.getStatus() == Status.OK) {
            try {
                try (ByteArrayInputStream byteIn = new ByteArrayInputStream(readResult.getResult())) {
                    header2.readObject(byteIn);
                    // Size and timestamp are set as soon as the header parses, even if the later
                    // checks reject the table.
                    crcInfoR2 = new CrcInfoR2(header2.getSize(), (short) -2, header2.getTimestamp());
                    ByteBuffer wordBuffer = ByteBuffer.allocate(8);
                    wordBuffer.order(ByteOrder.LITTLE_ENDIAN);
                    byteIn.read(wordBuffer.array());
                    wordBuffer.rewind();

                    size = wordBuffer.getInt();
                    numFiles = wordBuffer.getInt();
                }
                // The header id must be one of four accepted values and the header size must be
                // positive, or no table is read.
                if ((header2.getId() != 1297494864 && header2.getId() != 1179857744
                        && header2.getId() != 1297494608 && header2.getId() != 1179857488)
                        || header2.getSize() <= 0) {
                    if (showlog) {
                        Log.putErrorString("Invalid file size");
                    }
                } else {
                    if (showlog) {
                        Log.putString("Size: " + size + " bytes");
                        Log.putString("Num files: " + numFiles);
                    }

                    // The table size must be positive, below MEMORY_AREAS_MAX_SIZE and a multiple
                    // of 4, and the file count must be between 1 and 4999.
                    if (size <= 0 || size >= MEMORY_AREAS_MAX_SIZE || (size % 4) != 0
                            || numFiles <= 0 || numFiles >= 5000) {
                        if (showlog) {
                            Log.putErrorString("Invalid file size or number of files");
                        }
                    } else {
                        // The table is read in chunks of at most 40 bytes, for example size 100
                        // gives reads of 40, 40 and 20 bytes at offsets 0, 40 and 80.
                        final int MAX_FILE_BYTES_BATCH = 40;

                        // The table starts right after the header, at the header's fixed struct
                        // size from the address.
                        int dataAddress = address + header2.size();
                        byte[] data = new byte[size];
                        ReadResult result;
                        Status status = Status.OK;
                        try {
                            // The loop stops at the first failed chunk, and the check after the
                            // loop then skips parsing.
                            for (int i = 0; i < size && status == Status.OK;) {
                                int sizeh = (size - i) < MAX_FILE_BYTES_BATCH ? (size - i) : MAX_FILE_BYTES_BATCH;
                                result = getCommunicationProvider().readData((short) 19, (i + dataAddress),
                                        (short) (sizeh * 8), (byte) 0);
                                status = result.getStatus();
                                if (status == Status.OK) {
                                    System.arraycopy(result.getResult(), 0, data, i, sizeh);
                                }
                                i += sizeh;
                            }

                            if (status == Status.OK) {
                                ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
                                FileNameAndCrcStruct crcList = new FileNameAndCrcStruct();;
                                crcList.readObject(byteIn);
                                byteIn.reset();
                                // Each name/CRC pair is appended to the list that the result
                                // object owns.
                                for (Map.Entry<String, Short> entry : crcList.getData().entrySet()) {
                                    crcInfoR2.getFileNameAndCrcInfo().add(new CrcInfoR2.FileNameAndCrcInfo(entry.getKey(), entry.getValue()));
                                    if (showlog) {
                                        Log.putString("Name: " + entry.getKey());
                                    }
                                    if (showlog) {
                                        Log.putString("CRC: 0x" + String.format("%04x", entry.getValue()).toUpperCase());
                                    }
                                }
                            } else {
                                if (showlog) {
                                    Log.putErrorString("Error reading files information");
                                }
                            }
                        } catch (IOException ex) {
                            Exceptions.printStackTrace(ex);
                        }
                    }
                }
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        } else {
            if (showlog) {
                Log.putErrorString("Error reading file size and number of files");
            }
        }

        return crcInfoR2;
    }

    /**
     * Reads the file's header, then the rest of the file up to the header's size field, and takes
     * the CRC from its last two bytes in little-endian order. A missing folder or file, or an
     * IOException, leaves the CRC at -1.
     */
    @Override
    public CrcInfoR2 readApplicationCrc(FileObject workFolder, String binFileName, boolean showlog) {
        HeaderStructR2 np = new HeaderStructR2();
        short crc = -1;
        if (showlog) {
            Log.putString("Reading binary addresses");
        }
        try {
            // Ler endereços do arquivo binario
            if (workFolder == null || workFolder.getFileObject(binFileName) == null) {
                if (showlog) {
                    Log.putString("File not found");
                }
            } else {
                // Prepara para ler o arquivo
                try (BufferedInputStream reader = new BufferedInputStream(workFolder.getFileObject(binFileName).getInputStream())) {
                    np.readObject(reader);

                    // The buffer holds the body after the header, for example size 100 with a
                    // 16-byte header gives 84 bytes and the CRC at index 82.
                    ByteBuffer wordBuffer = ByteBuffer.allocate(np.getSize() - np.size());
                    wordBuffer.order(ByteOrder.LITTLE_ENDIAN);
                    reader.read(wordBuffer.array());
                    crc = wordBuffer.getShort(wordBuffer.capacity() - 2);
                    if (showlog) {
                        Log.putString("Size: " + np.getSize() + " bytes"
                                + "\nDate: " + new Date(np.getTimestamp() * 1000L).toString()
                                + "\nCRC: 0x" + String.format("%04x", crc).toUpperCase());
                    }
                }
            }
        } catch (IOException ex) {
            Log.putErrorString(ex.getMessage());
        }
        // If no header was read, size and timestamp are whatever a new HeaderStructR2 holds.
        return new CrcInfoR2(np.getSize(), crc, np.getTimestamp());
    }

    /**
     * Builds the file-side counterpart of readDeviceFilesCrc: the header is followed directly by
     * the name/CRC table, with no separate size and count fields read here.
     */
    protected final CrcInfoR2 readApplicationFilesCrc(FileObject fileobject, boolean showlog) {
        // A null file returns this object unchanged, with size, CRC and timestamp all -1.
        CrcInfoR2 crcInfoR2 = new CrcInfoR2(-1, (short) -1, -1);
        if (showlog) {
            Log.putString("Reading binary addresses");
        }
        try {
            // Ler endereços do arquivo binario
            // Prepara para ler o arquivo
            if (fileobject == null) {
                if (showlog) {
                    Log.putString("File not found");
                }
                return crcInfoR2;
            }
            try (BufferedInputStream reader = new BufferedInputStream(fileobject.getInputStream())) {
                HeaderStructR2 header2 = new HeaderStructR2();
                header2.readObject(reader);
                // Once the header parses, the CRC becomes -2, the same value the device side uses,
                // so list-based pairs match on that field too.
                crcInfoR2 = new CrcInfoR2(header2.getSize(), (short) -2, header2.getTimestamp());
                FileNameAndCrcStruct crcList = new FileNameAndCrcStruct();
                crcList.readObject(reader);
                for (Map.Entry<String, Short> entry : crcList.getData().entrySet()) {
                    crcInfoR2.getFileNameAndCrcInfo().add(new CrcInfoR2.FileNameAndCrcInfo(entry.getKey(), entry.getValue()));
                    if (showlog) {
                        Log.putString("Name: " + entry.getKey());

                    }
                    if (showlog) {
                        Log.putString("CRC: 0x" + String.format("%04x", entry.getValue()).toUpperCase());
                    }
                }
            }
        } catch (IOException ex) {
            Log.putErrorString(ex.getMessage());
        }
        return crcInfoR2;
    }

    /**
     * A CrcInfo that also carries the header timestamp and an optional list of per-file CRCs, with
     * the list taking priority in comparisons.
     */
    public static class CrcInfoR2 extends CrcInfo {

        /**
         * Set to -1 by the no-argument constructor and otherwise taken from the header that was
         * read.
         */
        private int timestamp = -1;
        private List<FileNameAndCrcInfo> list;

        public CrcInfoR2() {
            this.timestamp = -1;
        }

        public CrcInfoR2(int size, short crc16, int timestamp) {
            super(size, crc16);
            this.timestamp = timestamp;
        }

        public int getTimestamp() {
            return timestamp;
        }

        /**
         * Wraps the values in a plain CrcInfo, so the comparison always goes to the parent's
         * equalsTo branch.
         */
        public boolean equalsTo(int size, short crc16) {
            return equalsTo(new CrcInfo(size, crc16));
        }

        /**
         * Against another CrcInfoR2, timestamps are never compared. When both lists are empty,
         * size and CRC must match; otherwise both sizes must be positive, though not equal, and
         * the lists must have the same length.
         */
        @Override
        public boolean equalsTo(CrcInfo compare) {
            boolean equalsTo = false;
            if (compare instanceof CrcInfoR2) {
                CrcInfoR2 compareR2 = (CrcInfoR2) compare;
                List<FileNameAndCrcInfo> compareList = compareR2.getFileNameAndCrcInfo();
                List<FileNameAndCrcInfo> fileNameAndCrcInfoList = getFileNameAndCrcInfo();
                if (compareList.isEmpty() && fileNameAndCrcInfoList.isEmpty()) {
                    equalsTo = compareR2.getSize() == this.size && compareR2.getCrc16() == this.crc16;
                } else if (compareR2.getSize() > 0 && this.getSize() > 0
                        && fileNameAndCrcInfoList.size() == compareList.size()) {

                    // Each entry of the other object must find an entry with the same name and CRC
                    // here; the first one without a match makes the result false.
                    for (FileNameAndCrcInfo compareCrcInfo : compareList) {
                        equalsTo = false;
                        for (FileNameAndCrcInfo crcInfo : fileNameAndCrcInfoList) {
                            if (compareCrcInfo.equalsTo(crcInfo)) {
                                equalsTo = true;
                                break;
                            }
                        }
                        if (!equalsTo) {
                            break;
                        }
                    }
                }
            } else {
                equalsTo = super.equalsTo(compare);
            }
            return equalsTo;
        }

        /**
         * Creates the list on first use and returns the live list, which the read methods fill by
         * adding to it directly.
         */
        public List<FileNameAndCrcInfo> getFileNameAndCrcInfo() {
            if (null == list) {
                list = new ArrayList<>();
            }
            return list;
        }

        /**
         * One file name with its CRC, immutable once built.
         */
        public static final class FileNameAndCrcInfo {

            private final String fileName;
            private final short crc16;

            public FileNameAndCrcInfo(String fileName, short crc16) {
                this.fileName = fileName;
                this.crc16 = crc16;
            }

            public String getFileName() {
                return fileName;
            }

            public short getCrc16() {
                return crc16;
            }

            public boolean equalsTo(String name, short crc16) {
                return equalsTo(new FileNameAndCrcInfo(name, crc16));
            }

            /**
             * Two entries match only when the file names are equal as strings and the CRC values
             * are identical.
             */
            public boolean equalsTo(FileNameAndCrcInfo compare) {
                return compare.getFileName().equals(this.fileName)
                        && compare.getCrc16() == this.crc16;
            }
        }
    }
}
