/*
 * Extends the global variable layout with up to three buffers of 1024 bytes each, for Ethernet web
 * service, download and fetch blocks. A buffer is added only when data type analysis has accepted
 * a variable whose data type starts with that block's id. The flags are set in `analiseDataType`
 * and read in `createGlobalVar`, so analysis has to run first. The buffers are given an empty
 * address, so they go through the parent layout as variables with no address. Other code gets a
 * buffer's variable by block id through `getBlockBuffer`.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.wpscompiler.intermediatecode.WpsCompilerIntermediateCode;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;

import org.openide.filesystems.FileObject;

public class WpsCompilerVariables_PLC300_420 extends WpsCompilerVariables_PLC300_230 {

    public static final String BLOCK_BUFFER_ETH_WEB_SERVICE_ID = "ETH_WEB_SERVICE";
    public static final String BLOCK_BUFFER_ETH_DOWNLOAD_ID = "ETH_DOWNLOAD";
    public static final String BLOCK_BUFFER_ETH_FETCH_ID = "ETH_FETCH";

    public WpsCompilerVariables_PLC300_420(Resource resource, List<FileObject> ladderFiles, List<FileObject> userfbLadderFiles, List<FileObject> stFiles, List<FileObject> userfbStFiles, ResourceDevice equipment, WpsCompilerIntermediateCode icodeCompiler, PouInstanceList pouInstanceList) {
        super(resource, ladderFiles, userfbLadderFiles, stFiles, userfbStFiles, equipment, icodeCompiler, pouInstanceList);
    }

    /**
     * Keyed by the block id constants. It is filled only inside `createGlobalVar`.
     */
    private Map<String, VARIABLE> blockBuffer = new HashMap<>();

    /**
     * Returns null for an unknown id, for a buffer whose flag was never set, and for any id before
     * `createGlobalVar` has run.
     */
    public VARIABLE getBlockBuffer(String blockId) {
        if (blockBuffer.containsKey(blockId)) {
            return blockBuffer.get(blockId);
        } else {
            return null;
        }
    }

    @Override
    protected void createGlobalVar(List<VARIABLE> globalVariables, Map<VARIABLE, CodeStruct.CODEVAR> globalMap) throws WpsCompilerException {

        // Each call makes a new `VARIABLE` and replaces the map entry for the id, so the map never
        // holds more than one buffer per block.
        if (addEthWebServiceBlockBuffer) {
            VARIABLE variable = new VARIABLE();
            variable.setTag("$ETH_WEB_SERVICE_BUFFER");
            variable.setInitialvalue("0");
            variable.setAddress("");
            variable.setAt("");
            variable.setBit("0");
            variable.setSize("1024");
            variable.setDatatype(CodeStruct.DATATYPE.BYTE.name());
            variable.setGroup(EnumGroup.GLOBAL.name());
            blockBuffer.put(BLOCK_BUFFER_ETH_WEB_SERVICE_ID, variable);
        }

        if (addEthDownloadBlockBuffer) {
            VARIABLE variable = new VARIABLE();
            variable.setTag("$ETH_DOWNLOAD_BUFFER");
            variable.setInitialvalue("0");
            variable.setAddress("");
            variable.setAt("");
            variable.setBit("0");
            variable.setSize("1024");
            variable.setDatatype(CodeStruct.DATATYPE.BYTE.name());
            variable.setGroup(EnumGroup.GLOBAL.name());
            blockBuffer.put(BLOCK_BUFFER_ETH_DOWNLOAD_ID, variable);
        }

        if (addEthFetchBlockBuffer) {
            VARIABLE variable = new VARIABLE();
            variable.setTag("$ETH_FETCH_BUFFER");
            variable.setInitialvalue("0");
            variable.setAddress("");
            variable.setAt("");
            variable.setBit("0");
            variable.setSize("1024");
            variable.setDatatype(CodeStruct.DATATYPE.BYTE.name());
            variable.setGroup(EnumGroup.GLOBAL.name());
            blockBuffer.put(BLOCK_BUFFER_ETH_FETCH_ID, variable);
        }

        // Every buffer in the map is added, including buffers from an earlier call, and this
        // happens before the parent builds the global map.
        globalVariables.addAll(blockBuffer.values());

        super.createGlobalVar(globalVariables, globalMap);
    }

    /**
     * These flags only go from false to true and are never reset here, so once a block type is
     * seen, its buffer stays requested for later calls.
     */
    private boolean addEthWebServiceBlockBuffer = false;
    private boolean addEthDownloadBlockBuffer = false;
    private boolean addEthFetchBlockBuffer = false;

    @Override
    protected boolean analiseDataType(VARIABLE v, int item, FileObject ladderFile, CompilationAnaliser analiser, String resourcePath) {
        boolean valid = super.analiseDataType(v, item, ladderFile, analiser, resourcePath);
        if (valid) {
            // The match is on the prefix, so any data type beginning with the id turns its buffer
            // on. The flags are only checked after the parent has accepted the variable.
            if (!addEthWebServiceBlockBuffer && (v.getDatatype().startsWith(BLOCK_BUFFER_ETH_WEB_SERVICE_ID))) {
                addEthWebServiceBlockBuffer = true;
            }
            if (!addEthDownloadBlockBuffer && (v.getDatatype().startsWith(BLOCK_BUFFER_ETH_DOWNLOAD_ID))) {
                addEthDownloadBlockBuffer = true;
            }
            if (!addEthFetchBlockBuffer && (v.getDatatype().startsWith(BLOCK_BUFFER_ETH_FETCH_ID))) {
                addEthFetchBlockBuffer = true;
            }
        }
        // Reports the result of the parent check; the buffer flags are only set
        // when the parent check passes.
        return valid;
    }
}
