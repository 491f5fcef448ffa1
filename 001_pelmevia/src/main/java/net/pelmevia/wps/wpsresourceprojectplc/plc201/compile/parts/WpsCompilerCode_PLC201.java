/*
 * Extends the PLC300/410 code compiler for PLC201 and overrides how a block's code struct is
 * filled. The override only handles array copy blocks. For these it computes SIZE_SRC as the
 * element count of the source argument and SIZE_DST as the destination's size converted into
 * source-sized elements. Either argument may be a member of a struct instance, whose sizes come
 * from the instance's IecStruct, or a plain variable with a size string and an IEC datatype.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc201.compile.parts;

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
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsCompilerCode_PLC300_410;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;

public class WpsCompilerCode_PLC201 extends WpsCompilerCode_PLC300_410 {
    // -------------------------------------------------------------------------
    // Constructor Method
    // -------------------------------------------------------------------------
    public WpsCompilerCode_PLC201(ResourceDevice equipment,
            WpsCompilerIntermediateCode icodeCompiler,
            WpsCompilerVariables_PLC201 variablesCompiler,
            WpsCompilerRecipe_PLC201 recipeCompiler,
            LadderItemListProvider globalLadderItemListProvider,
            FileObject projectSubFolder,
            PouInstanceList pouInstanceList) {
        // The fifth superclass argument is passed as null, while the PLC201 variables and recipe
        // compilers are handed up unchanged.
        super(equipment, icodeCompiler, variablesCompiler, recipeCompiler, null, globalLadderItemListProvider, projectSubFolder, pouInstanceList);
    }

    @Override
    protected void fillCodeStruct(CodeStruct code, AbstractBlockAnaliser blockAnaliser, Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars) {
        // Array copy blocks: compute source and destination sizes
        if (code.getName().startsWith("ST_ARRAYCOPY") || code.getName().startsWith("ARRAYCOPY")) {
            try {
                // SRC
                VARIABLE varSrc = blockAnaliser.getVariable(0);
                CodeStruct.WORD sizeSrcCodeVar = (CodeStruct.WORD) code.getObject("SIZE_SRC");
                int srcVarDatatypeBitLenght;
                if (varSrc.isVarInstance()) {
                    // For a struct instance member, the name comes from the argument text, and the
                    // size is the member's argument size times its array size; for example, 2 and
                    // 10 give 20.
                    String memberName = ICode.getTag(blockAnaliser.argumentData.get(0), 1);
                    IecStruct iecStuct = icodeCompiler.getInstanceIecStruct(varSrc.getDatatype());
                    int varSrcSize = iecStuct.getArgumentSize(memberName);
                    // A size of 0 is treated as 1, so a scalar counts as one element.
                    if (varSrcSize == 0) {
                        varSrcSize = 1;
                    }
                    sizeSrcCodeVar.set(varSrcSize * iecStuct.getArraySize(memberName));
                    srcVarDatatypeBitLenght = iecStuct.getMemberBitLength(memberName);
                } else {
                    int varSrcSize;
                    // An empty size string, like 0, ends up as 1; a non-numeric string raises
                    // NumberFormatException, which is caught below.
                    if (varSrc.getSize().equals("")) {
                        varSrcSize = 0;
                    } else {
                        varSrcSize = Integer.parseInt(varSrc.getSize());
                    }
                    if (varSrcSize == 0) {
                        varSrcSize = 1;
                    }
                    sizeSrcCodeVar.set(varSrcSize);
                    srcVarDatatypeBitLenght = Iec61131Constants.DATATYPES.valueOf(varSrc.getDatatype()).getBitsize();
                }
                // DST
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
                    // The destination is given in source-sized elements: a 10-element 32-bit
                    // destination with a 16-bit source gives 10*32/16=20. The division is done
                    // last, so a narrower destination still gives a non-zero size.
                    sizeDstCodeVar.set(varDstSize * iecStuct.getArraySize(memberName) * dstVarDatatypeBitLenght / srcVarDatatypeBitLenght);
                } else {
                    int varDstSize;
                    if (varDst.getSize().equals("")) {
                        varDstSize = 0;
                    } else {
                        varDstSize = Integer.parseInt(varDst.getSize());
                    }
                    // Integer division truncates: 3 elements of 8 bits with a 16-bit source give
                    // 24/16=1.
                    if (varDstSize == 0) {
                        varDstSize = 1;
                    }
                    int dstVarDatatypeBitLenght = Iec61131Constants.DATATYPES.valueOf(varDst.getDatatype()).getBitsize();
                    // The same conversion is applied to a plain variable: for 4 elements of 16
                    // bits with an 8-bit source, 4*16/8=8.
                    sizeDstCodeVar.set(varDstSize * dstVarDatatypeBitLenght / srcVarDatatypeBitLenght);
                }
            } catch (WpsCompilerException | NumberFormatException ex) {
                // A failure is only printed; fields set before it keep their values, so SIZE_SRC
                // stays set when parsing the destination size fails.
                Exceptions.printStackTrace(ex);
            }
        }
    }
}
