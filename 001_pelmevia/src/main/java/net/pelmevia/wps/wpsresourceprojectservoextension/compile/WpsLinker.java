/*
 * Links the compiled parts of a SERVO resource into one ladder image, ladder.bin, in the resource
 * work folder. The link method runs the variable and task linkers first. generateResource then
 * writes info.bin, fills a ResourceSERVOCodeStruct with the offsets and sizes of each section,
 * writes it as resource.res and wraps it into resource.lh. linkLadder then joins a fresh header,
 * the resource body, the info block and the other section files into one buffer and seals it with
 * two CRC16 values. The steps share state only through the work-folder files, the varCompiler file
 * map and the linker fields that link sets, so link is the only entry point and its order matters.
 */
package net.pelmevia.wps.wpsresourceprojectservoextension.compile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.pelmevia.wps.wpscompiler.AbstractCompiler;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompiler.struct.ResourceSERVOCodeStruct;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpscompilerapi.struct.HeaderStruct;
import net.pelmevia.wps.wpsprojectapi.DeviceConfig;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsresourceprojectservoextension.Compiler_SERVO;
import net.pelmevia.wps.wpsresourceprojectservoextension.compile.filesgenerated.InfoBuffer;
import net.pelmevia.wps.wpsresourceprojectservoextension.compile.parts.WpsCompilerCode;
import net.pelmevia.wps.wpsresourceprojectservoextension.compile.parts.WpsCompilerTasks;
import net.pelmevia.wps.wpsresourceprojectservoextension.compile.parts.WpsCompilerVariables;
import net.pelmevia.wps.wpsresourceprojectservoextension.compile.parts.WpsLinkerCode;
import net.pelmevia.wps.wpsresourceprojectservoextension.compile.parts.WpsLinkerTasks;
import net.pelmevia.wps.wpsresourceprojectservoextension.compile.parts.WpsLinkerVariables;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.wpsutilities.communication.CRC;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

public class WpsLinker {

    private final Resource resource;
    private final WpsCompilerVariables varCompiler;
    private final WpsCompilerCode codeCompiler;
    private final WpsCompilerTasks tasksCompiler;
    /**
     * Set on each call to link and not in the constructor. generateResourceCodeToSERVO reads the
     * retain CRC from variablesLinker, so it depends on link having run first.
     */
    private WpsLinkerTasks tasksLinker;
    private WpsLinkerVariables variablesLinker;
    private WpsLinkerCode codeLinker;
    private final Map<Compiler_SERVO.TASKS, List<AbstractTaskController>> tasks;
    /**
     * Holds the moment taken by generateInfoFile; the date and time text in the info block both
     * come from this one value, so they always match.
     */
    private Date dateCompiled;
    private static final String RESOURCE_HEADER_FILE_NAME = "resource.lh";
    private static final String RESOURCE_CODE_STRUCT_FILE_NAME = "resource.res";
    /**
     * Also read from outside this class, unlike the two intermediate names above.
     */
    public static final String LADDER_FILE_NAME = "ladder.bin";
    public static final String INFO_FILE_NAME = "info.bin";
    private final PouInstanceList pouInstanceList;

    /**
     * The constructor only stores its arguments, with the project argument kept as resource.
     * Nothing is linked until link is called.
     */
    public WpsLinker(Resource project, WpsCompilerVariables varCompiler,
            Map<Compiler_SERVO.TASKS, List<AbstractTaskController>> tasks, WpsCompilerCode codeCompiler,
            WpsCompilerTasks tasksCompiler, PouInstanceList pouInstanceList) {
        resource = project;
        this.varCompiler = varCompiler;
        this.tasks = tasks;
        this.codeCompiler = codeCompiler;
        this.tasksCompiler = tasksCompiler;
        this.pouInstanceList = pouInstanceList;
    }
    
    /**
     * The order is fixed: tasksLinker must exist before variablesLinker is built, since it is
     * passed in, and variable linking runs before task linking. Both must finish before the
     * resource struct is filled, because that struct reads the retain CRC from variablesLinker.
     * ladderHeaderRevision is copied into the ladder header unchanged.
     */
    public void link(byte ladderHeaderRevision) throws WpsCompilerException {
        tasksLinker = new WpsLinkerTasks(resource, tasks, tasksCompiler);
        variablesLinker = new WpsLinkerVariables(tasksCompiler, tasksLinker, codeCompiler, resource.getResourceWorkFolder(), resource, pouInstanceList, varCompiler);
        // Only the POU instances reported as called are handed to variable linking.
        variablesLinker.link(pouInstanceList.listOfCalled());
        tasksLinker.link();
        ResourceDevice resourceDevice = resource.getLookup().lookup(ResourceDevice.class);
        generateResource(resourceDevice);
        linkLadder(resourceDevice, ladderHeaderRevision);

    }
    
    /**
     * An IOException here is printed and swallowed, so link goes on to linkLadder even when
     * resource.lh was not rewritten.
     */
    private void generateResource(ResourceDevice resourceDevice) {
        try {
            Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_RESOURCE"));
            generateResourceCodeToSERVO(resourceDevice);
            // resource.res is read straight back after being written so its bytes can be passed on
            // as the single input to concatAllToFile, which produces resource.lh.
            byte[] resourceFile = resource.getResourceWorkFolder().getFileObject(RESOURCE_CODE_STRUCT_FILE_NAME).asBytes();
            AbstractCompiler.concatAllToFile(Collections.singletonList(resourceFile), RESOURCE_HEADER_FILE_NAME,
                    resource.getResourceWorkFolder());
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
    
    /**
     * Offsets fall into three independent spaces. ofsAppFile counts bytes in the application image
     * and starts right after the struct itself. ofsRetFile counts from 0 inside the retain area.
     * ofsVolFile counts from 0 inside the volatile area. Example: with a 64-byte struct and a
     * 100-byte info block, constants start at 164; a 40-byte const.lc then puts initial values at
     * 204. A section whose file is absent adds nothing, so the next section gets the same offset.
     */
    private void generateResourceCodeToSERVO(ResourceDevice resourceDevice) {
        String filename = RESOURCE_CODE_STRUCT_FILE_NAME;
        ResourceSERVOCodeStruct resourceCodeStruct = new ResourceSERVOCodeStruct();
        int ofsAppFile = resourceCodeStruct.size();
        
        // generateInfoFile also writes info.bin, which linkLadder later places right after the
        // resource body.
        final InfoBuffer info = generateInfoFile();
        // Each length and offset goes through a cast to byte before the widening to short; the
        // field is an unsigned byte, so values up to 255 are stored unchanged and anything past
        // 255 wraps.
        resourceCodeStruct.info.name_len.set((short) ((byte)info.sizeOf(InfoBuffer.DataIndex.NAME)));
        resourceCodeStruct.info.name_ofs.set((short) ((byte)info.offsetOf(InfoBuffer.DataIndex.NAME)));
        resourceCodeStruct.info.date_len.set((short) ((byte)info.sizeOf(InfoBuffer.DataIndex.DATE)));
        resourceCodeStruct.info.date_ofs.set((short) ((byte)info.offsetOf(InfoBuffer.DataIndex.DATE)));
        resourceCodeStruct.info.time_len.set((short) ((byte)info.sizeOf(InfoBuffer.DataIndex.TIME)));
        resourceCodeStruct.info.time_ofs.set((short) ((byte)info.offsetOf(InfoBuffer.DataIndex.TIME)));
        resourceCodeStruct.info.author_len.set((short) ((byte)info.sizeOf(InfoBuffer.DataIndex.AUTHOR)));
        resourceCodeStruct.info.author_ofs.set((short) ((byte)info.offsetOf(InfoBuffer.DataIndex.AUTHOR)));
        resourceCodeStruct.info.uuid_len.set((short) ((byte)info.sizeOf(InfoBuffer.DataIndex.UUID)));
        resourceCodeStruct.info.uuid_ofs.set((short) ((byte)info.offsetOf(InfoBuffer.DataIndex.UUID)));
        
        ofsAppFile += info.size();
        int ofsRetFile = 0;
        // Global retain variables always sit at offset 0 of the retain area, and local retain
        // variables follow them. Without a global retain file, both start at 0 and the size field
        // is left unset.
        resourceCodeStruct.ret.globalRetainVariables.set(ofsRetFile);
        
        final ByteArrayOutputStream globalVariablesRetainMFile = varCompiler.getMapVars().get(WpsLinkerVariables.VAR_GLOBAL_RETAIN_FILE_NAME);
        
        if (globalVariablesRetainMFile != null) {
            resourceCodeStruct.ret.globalRetainVariablesSize.set(globalVariablesRetainMFile.size());
            ofsRetFile += globalVariablesRetainMFile.size();
        }

        resourceCodeStruct.ret.localRetainVariables.set(ofsRetFile);
        // The retain CRC is taken from the variable linker, so the device can tell whether stored
        // retain data matches this layout.
        resourceCodeStruct.ret.crcData.set(variablesLinker.getCrc16Ret());
        
        resourceCodeStruct.vol.constantsOffset.set(ofsAppFile);
        ByteArrayOutputStream constFile = varCompiler.getMapVars().get("const.lc");
               
        if (constFile != null) {
            ofsAppFile += constFile.size();
        }
        
        resourceCodeStruct.vol.initialValuesOffset.set(ofsAppFile);
        FileObject initialValuesFile = resource.getResourceWorkFolder().getFileObject("initialValues.liv");
        
        if (initialValuesFile != null) {
            // The work-folder size is a long and is narrowed to int for the struct field.
            resourceCodeStruct.vol.initialValuesSize.set((int) initialValuesFile.getSize());
            ofsAppFile += initialValuesFile.getSize();
        }
        
        int ofsVolFile = 0;
        resourceCodeStruct.vol.globalInitializedVolatileVariablesOffset.set(ofsVolFile);
        final ByteArrayOutputStream globalVariablesInitMFile = varCompiler.getMapVars().get(WpsLinkerVariables.VAR_GLOBAL_VOL_INIT_FILE_NAME);
        
        if (globalVariablesInitMFile != null) {
            resourceCodeStruct.vol.globalVolatileVariablesSize.set(globalVariablesInitMFile.size());
            // Local initialized volatile variables follow the global ones directly. With no global
            // file they also start at 0.
            resourceCodeStruct.vol.localInitializedVolatileVariablesOffset.set(ofsVolFile + globalVariablesInitMFile.size());
        } else {
            resourceCodeStruct.vol.localInitializedVolatileVariablesOffset.set(ofsVolFile);
        }
        
        FileObject varVolInitFile = resource.getResourceWorkFolder().getFileObject("varVolInit.bin");
        
        if (varVolInitFile != null) {
            // Only varVolInit.bin advances the volatile cursor here, so the zero-initialized
            // region starts after that file's size.
            ofsVolFile += varVolInitFile.getSize();
        }
        
        // zeroInitSize adds up the three regions that follow one another from
        // localZeroInitVolatileVariablesOffset: local zero-init variables, task control variables
        // and the monitoring area. Example: 32 + 16 + 8 bytes gives a zero-init size of 56.
        int zeroInitSize = 0;
        resourceCodeStruct.vol.localZeroInitVolatileVariablesOffset.set(ofsVolFile);
        FileObject varVolZeroInitFile = resource.getResourceWorkFolder().getFileObject("varVolZeroInit.bin");
        
        if (varVolZeroInitFile != null) {
            ofsVolFile += varVolZeroInitFile.getSize();
            zeroInitSize += varVolZeroInitFile.getSize();
        }
        
        resourceCodeStruct.vol.taskControlVariablesOffset.set(ofsVolFile);
        FileObject varTasksFile = resource.getResourceWorkFolder().getFileObject("varTasks.bin");
        
        if (varTasksFile != null) {
            ofsVolFile += varTasksFile.getSize();
            zeroInitSize += varTasksFile.getSize();
        }
        
        resourceCodeStruct.vol.globalMonitoringOffset.set(ofsVolFile);
        resourceCodeStruct.vol.globalMonitoringSize.set(varCompiler.getMonitoringAreaSize());
        zeroInitSize += varCompiler.getMonitoringAreaSize();
        resourceCodeStruct.vol.zeroInitVariablesSize.set(zeroInitSize);
        
        // The code linker gets the offset just past the initial values, which is where the POU
        // argument table begins in the image.
        codeLinker = new WpsLinkerCode(tasksCompiler, resource.getResourceWorkFolder(), pouInstanceList);
        codeLinker.link(ofsAppFile);
        
        final FileObject argFile = resource.getResourceWorkFolder().getFileObject("pouArgTable.arg");
        
        if (argFile != null) {
            ofsAppFile += argFile.getSize();
        }
        
        final FileObject pousFile = resource.getResourceWorkFolder().getFileObject("pous.lps");
        
        if (pousFile != null) {
            ofsAppFile += pousFile.getSize();
        }
        
        // The POU call table comes after the argument table and the POU code, both measured from
        // their work-folder files.
        resourceCodeStruct.pouCallTableOffset.set(ofsAppFile);
        final FileObject pouCallTableFile = resource.getResourceWorkFolder().getFileObject("pouCallTable.bin");
        
        if (pouCallTableFile != null) {
            ofsAppFile += pouCallTableFile.getSize();
        }
        
        resourceCodeStruct.sys.tasksOffset.set(ofsAppFile);
        
        final FileObject tasksSysFile = resource.getResourceWorkFolder().getFileObject("tasks_sys.taskconfigs");
        
        if (tasksSysFile != null) {
            ofsAppFile += tasksSysFile.getSize();
        }
        
        // Counts every task controller across all task kinds; the sum is kept in a short to match
        // the struct field.
        short sysNum = 0;
        
        for (Map.Entry<Compiler_SERVO.TASKS, List<AbstractTaskController>> entrySet : tasks.entrySet()) {
            sysNum += entrySet.getValue().size();
        }
        
        resourceCodeStruct.sys.num.set(sysNum);
        
        final FileObject tasksPouCallsFile = resource.getResourceWorkFolder().getFileObject("tasks.tpcs");
        
        if (tasksPouCallsFile != null) {
            ofsAppFile += tasksPouCallsFile.getSize();
        }
        
        try {
            FileObject outputFileObject = FileUtil.createData(resource.getResourceWorkFolder(), filename);
            final OutputStream output;
            
            // try-with-resources closes the stream once the struct is written. output is only a
            // final alias of that stream.
            try (OutputStream tempOutput = outputFileObject.getOutputStream()) {
                output = tempOutput;
                resourceCodeStruct.write(output);
                Log.Item.CREATED.putItem(outputFileObject.getNameExt());
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * resource.lh, info.bin, pouCallTable.bin and tasks.tsks are read without null checks, so
     * these four files must exist. The const data, initial values, argument table and POU code are
     * optional and count as zero bytes when absent.
     */
    private void linkLadder(ResourceDevice resourceDevice, byte ladderHeaderRevision) throws WpsCompilerException {

        try {
            Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_LINK_LADDER"));
            final HeaderStruct header = new HeaderStruct();
            final FileObject resourceFile = resource.getResourceWorkFolder().getFileObject(RESOURCE_HEADER_FILE_NAME);
            final FileObject infoFile = resource.getResourceWorkFolder().getFileObject(INFO_FILE_NAME);
            ByteArrayOutputStream constFile = varCompiler.getMapVars().get("const.lc");
            final FileObject initValueFile = resource.getResourceWorkFolder().getFileObject("initialValues.liv");
            final FileObject pouArgTableFile = resource.getResourceWorkFolder().getFileObject("pouArgTable.arg");
            final FileObject pousFile = resource.getResourceWorkFolder().getFileObject("pous.lps");
            final FileObject pouCallTableFile = resource.getResourceWorkFolder().getFileObject("pouCallTable.bin");
            final FileObject tasksFile = resource.getResourceWorkFolder().getFileObject("tasks.tsks");
            // The ladder size is the sum of every section plus two bytes for the final CRC. The
            // header is not counted separately because it takes the place of the first bytes of
            // resource.lh.
            long ladderFileSize = resourceFile.getSize()
                    + infoFile.getSize()
                    + ((constFile == null) ? 0 : constFile.size())
                    + ((initValueFile == null) ? 0 : initValueFile.getSize())
                    + ((pouArgTableFile == null) ? 0 : pouArgTableFile.getSize())
                    + ((pousFile == null) ? 0 : pousFile.getSize())
                    + pouCallTableFile.getSize()
                    + tasksFile.getSize()
                    + 2; // trailing CRC16 of the whole ladder
            
            // Rounds up to the next multiple of 4.
            // Any added bytes stay zero, and the trailing CRC goes in the last two of them.
            ladderFileSize = ladderFileSize + (4 - ladderFileSize % 4) % 4;
            // Example of the rounding: sections totalling 1021 bytes plus 2 give 1023; 1023 % 4 is
            // 3, so (4 - 3) % 4 adds 1 for a size of 1024. A total already on a multiple of 4 adds
            // 0.
            header.setSize((int) ladderFileSize);
            header.setRevision((short) ladderHeaderRevision);
            
            // When several device configs match the device name, the last one found sets the id.
            // When none matches, setId is never called.
            for (DeviceConfig deviceConfig : Lookup.getDefault().lookupAll(DeviceConfig.class)) {
                if (resource.getProperties().getDeviceName().equals(deviceConfig.getDeviceIdentificationString())) {
                    header.setId(deviceConfig.getLadderBinaryID());
                }
            }
            
            // ByteBuffer.allocate zero-fills the buffer and writes big-endian, so any bytes not
            // written stay zero and each CRC is stored high byte first.
            final ByteBuffer buffer = ByteBuffer.allocate((int) ladderFileSize);
            final ByteArrayOutputStream output = new ByteArrayOutputStream(header.size());
            header.writeObject(output);
            buffer.put(output.toByteArray());
            // The first header.size() bytes of resource.lh are skipped because the header written
            // just above replaces them.
            buffer.put(Arrays.copyOfRange(resourceFile.asBytes(), header.size(), (int) resourceFile.getSize()));
            buffer.put(infoFile.asBytes());
            // the last two bytes of the info block hold the CRC16 of everything before them
            buffer.position(buffer.position() - 2);
            // This CRC covers everything from offset 0 up to the current position: the header, the
            // resource body and the info block except its last two bytes.
            final short crc16Info = (short) CRC.calculateCRC16(buffer.array(), 0, buffer.position(), true);
            buffer.putShort(crc16Info);
            
            if (constFile != null) {
                buffer.put(constFile.toByteArray());
            }
            
            if (initValueFile != null) {
                buffer.put(initValueFile.asBytes());
            }
            
            if (pouArgTableFile != null) {
                buffer.put(pouArgTableFile.asBytes());
            }
            
            if (pousFile != null) {
                buffer.put(pousFile.asBytes());
            }
            
            buffer.put(pouCallTableFile.asBytes());
            buffer.put(tasksFile.asBytes());
            
            // The ladder CRC covers every byte except the last two, padding included, so it must
            // be computed only after all sections are in place.
            final short crc16Ladder = (short) CRC.calculateCRC16(buffer.array(), 0, (int) (ladderFileSize - Short.BYTES), true);
            // The position jumps to the last two bytes of the buffer, past any zero padding, no
            // matter where the section data ended.
            buffer.position((int) (ladderFileSize - 2));
            buffer.putShort(crc16Ladder);
            final FileObject outputFile = FileUtil.createData(resource.getResourceWorkFolder(), LADDER_FILE_NAME);
            final OutputStream ladderOutputStream;
            
            try (OutputStream tempLadderOutputStream = outputFile.getOutputStream()) {
                ladderOutputStream = tempLadderOutputStream;
                // The whole backing array is written, so the file length equals the rounded
                // ladderFileSize.
                ladderOutputStream.write(buffer.array());
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
    
    /**
     * Builds the five text fields of the info block and writes the result to info.bin. The
     * returned buffer still gives the offsets and sizes used by the resource struct, even if the
     * file write failed.
     */
    private InfoBuffer generateInfoFile() {
        final InfoBuffer info = new InfoBuffer();
        
        // Bytes come from the platform default charset, and the name is cut to 64 bytes. Cutting
        // by bytes can split a multi-byte character.
        byte[] resourceName = resource.getName().getBytes();
        
        if (resourceName.length > 64) {
            resourceName = Arrays.copyOf(resourceName, 64);
        }
        
        info.setTextOf(InfoBuffer.DataIndex.NAME, resourceName);
        dateCompiled = new Date();
        // Date and time use the default time zone and fixed patterns, giving 10 bytes for the date
        // and 8 for the time.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        byte[] date = formatter.format(dateCompiled).getBytes();
        info.setTextOf(InfoBuffer.DataIndex.DATE, date);
        formatter = new SimpleDateFormat("HH:mm:ss");
        byte[] time = formatter.format(dateCompiled).getBytes();
        info.setTextOf(InfoBuffer.DataIndex.TIME, time);
        // A missing author property becomes an empty byte array rather than null.
        byte[] author = resource.getProperties().getProperty("resource.author", "").getBytes();
        info.setTextOf(InfoBuffer.DataIndex.AUTHOR, author);
        String uniqueId = resource.getLookup().lookup(ResourceProperties.class).getUniqueId();
        // A missing or empty unique id is replaced by a random UUID. The new id is stored back in
        // the resource properties, so later builds reuse the same id.
        if (uniqueId == null || uniqueId.isEmpty()) {
            uniqueId = UUID.randomUUID().toString();
            resource.getLookup().lookup(ResourceProperties.class).setUniqueId(uniqueId);
        }
        byte[] uuid = uniqueId.getBytes();
        info.setTextOf(InfoBuffer.DataIndex.UUID, uuid);
        try {
            info.createBufferAt(FileUtil.createData(resource.getResourceWorkFolder(), INFO_FILE_NAME));
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        return info;
    }
}
