/*
 * Builds the per-POU code header for the CFW900 target, reusing the parent code generator and
 * replacing only the header step. generatePouCodeStruct fills a PouCodeStruct_CFW900 with
 * variable-table counts, buffer sizes, password and name lengths and the temp-variable size, taken
 * from the parent's helpers, the variables compiler and the POU instance list. It then adds these
 * into one total that includes alignment padding. The struct is returned as a ByteBuffer.
 */
package net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.parts;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.List;

import net.pelmevia.wps.ladderpaletteitemapi.LadderItemListProvider;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.wpscompiler.intermediatecode.WpsCompilerIntermediateCode;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.struct.PouCodeStruct_CFW900;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wpsresourceprojectdrive.cfw300.parts.WpsCompilerCode;
import net.pelmevia.wpsresourceprojectdrive.cfw300_120.parts.WpsCompilerVariables_CFW300_120;

import org.openide.filesystems.FileObject;

public class WpsCompilerCode_CFW900 extends WpsCompilerCode {

    public WpsCompilerCode_CFW900(ResourceDevice equipment, WpsCompilerIntermediateCode icodeCompiler, WpsCompilerVariables_CFW300_120 variablesCompiler, LadderItemListProvider globalLadderItemListProvider, FileObject workDir, PouInstanceList pouInstanceList) {
        super(equipment, icodeCompiler, variablesCompiler, globalLadderItemListProvider, workDir, pouInstanceList);
    }

    /**
     * icodeOutputStreams must hold at least two streams: index 0 is measured as the FB parameter
     * buffer and index 1 as the FB signature buffer. A shorter list throws
     * IndexOutOfBoundsException.
     */
    @Override
    protected ByteBuffer generatePouCodeStruct(FileObject ladderFile, List<ByteArrayOutputStream> icodeOutputStreams) {
        PouCodeStruct_CFW900 poucode = new PouCodeStruct_CFW900();
        // Each count is narrowed to short, so a value above 32767 wraps to a negative number.
        short numVarIn = (short) generateVarTable(ladderFile, EnumGroup.VAR_IN);
        poucode.varInTabCount.set(numVarIn);
        short numVarInOut = (short) generateVarTable(ladderFile, EnumGroup.VAR_IN_OUT);
        poucode.varInOutTabCount.set(numVarInOut);
        short numVarOut = (short) generateVarTable(ladderFile, EnumGroup.VAR_OUT);
        poucode.varOutTabCount.set(numVarOut);
        // Example: 2 inputs, 1 in-out and 3 outputs give 6 inner entries, and each one is charged
        // one POUARGINNERV3 size below.
        short paramInnerTabCount = (short) (numVarIn + numVarInOut + numVarOut);
        String name = variablesCompiler.getLocalFileNamePath(ladderFile) + ".vii";
        ByteArrayOutputStream localVolIni = variablesCompiler.getMapVars().get(name);
        // The initial-value buffer is looked up under the local path plus ".vii". A missing entry
        // counts as a zero-length buffer and is not an error.
        if (localVolIni != null) {
            poucode.volInitValBufSize.set(localVolIni.size());
        } else {
            poucode.volInitValBufSize.set(0L);
        }

        poucode.fbParamBufSize.set(icodeOutputStreams.get(0).size());
        poucode.fbSignatureBufSize.set(icodeOutputStreams.get(1).size());
        short pouPasswordSize = (short) generatePouPasswordFile(ladderFile);
        poucode.passwordLen.set(pouPasswordSize);
        short pouNameSize = (short) generatePouNameFile(ladderFile);
        poucode.nameLen.set(pouNameSize);
        // The instance list's value is cast to int and then narrowed to short to fit the struct
        // field.
        poucode.tempVarSize.set((short)(int) pouInstanceList.getVxSizeOf(ladderFile));
        // Suppose the fixed struct is 40 bytes and POUARGINNERV3 is 12. Six inner entries then add
        // 72, and each buffer length, the password length and the name length are added on top.
        int size = poucode.size();
        size += paramInnerTabCount * new CodeStruct.POUARGINNERV3().size();
        size += poucode.volInitValBufSize.get();
        size += poucode.fbParamBufSize.get();
        size += poucode.fbSignatureBufSize.get();
        size += poucode.passwordLen.get();
        size += poucode.nameLen.get();
        // The alignment helper gets the running total, so it has to run after every other section
        // is counted. Its return value is added as padding.
        size += generateAlignFile(ladderFile, size);
        // The final size is stored before serializing, so the returned buffer carries it.
        poucode.size.set(size);
        return poucode.getByteBuffer();
    }

}
