/*
 * Fills in the size words of array copy blocks. For a block whose name starts with ST_ARRAYCOPY or
 * ARRAYCOPY, it reads the source variable from argument 0 and the destination from argument 4. It
 * writes the source element count to SIZE_SRC, and to SIZE_DST the destination's capacity counted
 * in source-sized elements. Sizes come from the instance's IecStruct when the variable is an
 * instance member, and from the variable's own size and IEC datatype otherwise. All other blocks
 * are left unchanged.
 */
package net.pelmevia.wps.wpsresourceprojectservoextension.sca06.parts;

import java.util.List;
import java.util.Map;

import net.pelmevia.wps.ladderpaletteitemapi.LadderItemListProvider;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.wpscompiler.intermediatecode.WpsCompilerIntermediateCode;
import net.pelmevia.wps.wpscompiler.parts.AbstractBlockAnaliser;
import net.pelmevia.wps.wpscompiler.parts.ICode;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsresourceprojectservoextension.compile.parts.WpsCompilerCode;
import net.pelmevia.wps.wpsresourceprojectservoextension.compile.parts.WpsCompilerVariables;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;

public class WpsCompilerCode_SCA06_210 extends WpsCompilerCode {

    public WpsCompilerCode_SCA06_210(List<FileObject> ladderFiles, List<FileObject> userfbLadderFiles, List<FileObject> userfbStFiles, ResourceDevice equipment, WpsCompilerIntermediateCode icodeCompiler, WpsCompilerVariables variablesCompiler, LadderItemListProvider globalLadderItemListProvider, FileObject workDir, PouInstanceList pouInstanceList) {
        super(equipment, icodeCompiler, variablesCompiler, globalLadderItemListProvider, workDir, pouInstanceList);
    }

    @Override
    protected void fillCodeStruct(CodeStruct code, AbstractBlockAnaliser blockAnaliser, Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars) {
        if (code.getName().startsWith("ST_ARRAYCOPY") || code.getName().startsWith("ARRAYCOPY")) {
            try {
                VARIABLE varSrc = blockAnaliser.getVariable(0);
                CodeStruct.WORD sizeSrcCodeVar = (CodeStruct.WORD) code.getObject("SIZE_SRC");
                int varSrcSize;
                int srcVarDatatypeBitLenght;

                // For an instance member, the member name is the tag at index 1 of the argument
                // text, and the element count is the member's argument size times its array size.
                // Example: argument size 2 and array size 5 give SIZE_SRC 10, and an argument size
                // of 0 counts as 1.
                if (varSrc.isVarInstance()) {
                    String memberName = ICode.getTag(blockAnaliser.argumentData.get(0), 1);
                    IecStruct iecStuct = icodeCompiler.getInstanceIecStruct(varSrc.getDatatype());
                    varSrcSize = iecStuct.getArgumentSize(memberName);
                    if (varSrcSize == 0) {
                        varSrcSize = 1;
                    }
                    sizeSrcCodeVar.set(varSrcSize * iecStuct.getArraySize(memberName));
                    srcVarDatatypeBitLenght = iecStuct.getMemberBitLength(memberName);
                } else {
                    // A plain variable with an empty size string counts as one element; otherwise
                    // the size string is parsed as the count, so "8" gives SIZE_SRC 8 and "0"
                    // gives 1.
                    if (varSrc.getSize().equals("")) {
                        varSrcSize = 0;
                    } else {
                        varSrcSize = Integer.parseInt(varSrc.getSize());
                    }
                    if (varSrcSize == 0) {
                        varSrcSize = 1;
                    }
                    sizeSrcCodeVar.set(varSrcSize);
                    // The source bit length is kept as the unit in which SIZE_DST is expressed
                    // below.
                    srcVarDatatypeBitLenght = Iec61131Constants.DATATYPES.valueOf(varSrc.getDatatype()).getBitsize();
                }

                VARIABLE varDst = blockAnaliser.getVariable(4);
                CodeStruct.WORD sizeDstCodeVar = (CodeStruct.WORD) code.getObject("SIZE_DST");
                if (varDst.isVarInstance()) {
                    String memberName = ICode.getTag(blockAnaliser.argumentData.get(4), 1);
                    IecStruct iecStuct = icodeCompiler.getInstanceIecStruct(varDst.getDatatype());
                    int varDstSize = iecStuct.getArgumentSize(memberName);
                    if (varDstSize == 0) {
                        varDstSize = 1;
                    }
                    int dstVarDatatypeBitLenght = iecStuct.getMemberBitLength(memberName);
                    // The destination is counted in source-sized elements. Example: 4 DWORD
                    // (32-bit) elements copied from a BYTE (8-bit) source gives 4 * 32/8 = 16.
                    // Dividing last keeps a destination element narrower than the source from
                    // rounding to 0.
                    sizeDstCodeVar.set(varDstSize * iecStuct.getArraySize(memberName) * dstVarDatatypeBitLenght / srcVarDatatypeBitLenght);
                } else {
                    // A plain destination is counted the same way and then scaled by its bit
                    // length over the source's. Example: size "10" of 16-bit elements against an
                    // 8-bit source gives 10 * 16 / 8 = 20. A 3-element 8-bit destination against a
                    // 16-bit source gives 24 / 16, rounded down to 1.
                    if (varDst.getSize().equals("")) {
                        varSrcSize = 0;
                    } else {
                        varSrcSize = Integer.parseInt(varDst.getSize());
                    }
                    if (varSrcSize == 0) {
                        varSrcSize = 1;
                    }
                    int dstVarDatatypeBitLenght = Iec61131Constants.DATATYPES.valueOf(varDst.getDatatype()).getBitsize();
                    sizeDstCodeVar.set(varSrcSize * dstVarDatatypeBitLenght / srcVarDatatypeBitLenght);
                }
            } catch (WpsCompilerException | NumberFormatException ex) {
                // A bad size string or a failed variable lookup is printed and not rethrown.
                // SIZE_SRC or SIZE_DST, or both, keep the value they had, and compilation goes on.
                Exceptions.printStackTrace(ex);
            }
        }
    }
}
