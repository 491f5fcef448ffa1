/*
 * Extends the R2-layout code compiler with the 2.30 variables compiler. It adds size calculation
 * for array-copy blocks and splits string-argument translation into a call path and a read-log
 * path. fillCodeStruct writes SIZE_SRC as an element count of the source and SIZE_DST as a count
 * in source-sized units.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts;

import java.io.ByteArrayOutputStream;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.ladderpaletteitemapi.LadderItemListProvider;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.wpscompiler.intermediatecode.WpsCompilerIntermediateCode;
import net.pelmevia.wps.wpscompiler.parts.AbstractBlockAnaliser;
import net.pelmevia.wps.wpscompiler.parts.AbstractCompilerVariables;
import net.pelmevia.wps.wpscompiler.parts.CmpInfo;
import net.pelmevia.wps.wpscompiler.parts.ICode;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.OutputLinkProvider;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmllogeventapi.controller.AbstractLogEventController;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;

public class WpsCompilerCode_PLC300_410 extends WpsCompilerCode_PLC300_210 {

    public WpsCompilerCode_PLC300_410(
            final ResourceDevice equipment,
            final WpsCompilerIntermediateCode icodeCompiler,
            final WpsCompilerVariables_PLC300_230 variablesCompiler,
            final WpsCompilerRecipe recipeCompiler,
            final Collection<? extends AbstractLogEventController> logCon,
            final LadderItemListProvider ladderItemListProvider,
            final FileObject workDir,
            final PouInstanceList pouInstanceList) {
        super(equipment, icodeCompiler, variablesCompiler, recipeCompiler, logCon, ladderItemListProvider, workDir, pouInstanceList);
    }

    /**
     * Handles only blocks named ST_ARRAYCOPY… or ARRAYCOPY…; any other block is left untouched.
     * Argument 0 is the source and argument 4 the destination. remainingVars is not used here.
     */
    protected void fillCodeStruct(
            final CodeStruct code,
            final AbstractBlockAnaliser blockAnaliser,
            final Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars) {

        if ((code.getName().startsWith("ST_ARRAYCOPY"))
                || (code.getName().startsWith("ARRAYCOPY"))) {

            try {
                // src:
                final VARIABLE varSrc = blockAnaliser.getVariable(0);
                final CodeStruct.WORD sizeSrcCodeVar = (CodeStruct.WORD) code.getObject("SIZE_SRC");

                final int srcVarDatatypeBitLenght;

                // For an instance source, the member is taken from the argument text at tag level
                // 1. Its argument size (0 treated as 1) times its array size gives the element
                // count: for example, size 1 with array size 8 gives 8.
                if (varSrc.isVarInstance()) {
                    final String memberName = ICode.getTag(blockAnaliser.argumentData.get(0), 1);
                    final IecStruct iecStuct = icodeCompiler.getInstanceIecStruct(varSrc.getDatatype());
                    int varSrcSize = iecStuct.getArgumentSize(memberName);
                    varSrcSize = (varSrcSize == 0) ? 1 : varSrcSize;
                    sizeSrcCodeVar.set(varSrcSize * iecStuct.getArraySize(memberName));
                    srcVarDatatypeBitLenght = iecStuct.getMemberBitLength(memberName);

                } else {
                    // An empty size string and a size of 0 both count as one element, so a scalar
                    // source gives SIZE_SRC = 1, and "10" gives 10.
                    int varSrcSize = varSrc.getSize().equals("") ? 0 : Integer.parseInt(varSrc.getSize());
                    varSrcSize = (varSrcSize == 0) ? 1 : varSrcSize;
                    sizeSrcCodeVar.set(varSrcSize);
                    // The source element's bit width is kept as the unit for converting the
                    // destination size.
                    srcVarDatatypeBitLenght = Iec61131Constants.DATATYPES.valueOf(varSrc.getDatatype()).getBitsize();
                }
                // dst:
                final VARIABLE varDst = blockAnaliser.getVariable(4);
                final CodeStruct.WORD sizeDstCodeVar = (CodeStruct.WORD) code.getObject("SIZE_DST");

                final int dstVarDatatypeBitLenght;

                if (varDst.isVarInstance()) {
                    final String memberName = ICode.getTag(blockAnaliser.argumentData.get(4), 1);
                    final IecStruct iecStuct = icodeCompiler.getInstanceIecStruct(varDst.getDatatype());
                    int varDstSize = iecStuct.getArgumentSize(memberName);
                    varDstSize = (varDstSize == 0) ? 1 : varDstSize;
                    dstVarDatatypeBitLenght = iecStuct.getMemberBitLength(memberName);
                    // The destination size is expressed in source-sized units, e.g. 4 elements of
                    // 32 bits with a 16-bit source give 8; the division is done last so a
                    // destination type narrower than the source does not yield 0.
                    sizeDstCodeVar.set(varDstSize * iecStuct.getArraySize(memberName) * dstVarDatatypeBitLenght / srcVarDatatypeBitLenght);

                } else {
                    int varDstSize = varDst.getSize().equals("") ? 0 : Integer.parseInt(varDst.getSize());
                    varDstSize = (varDstSize == 0) ? 1 : varDstSize;
                    dstVarDatatypeBitLenght = Iec61131Constants.DATATYPES.valueOf(varDst.getDatatype()).getBitsize();
                    // For a plain destination, five 32-bit elements with a 16-bit source give
                    // 5*32/16 = 10.
                    sizeDstCodeVar.set(varDstSize * dstVarDatatypeBitLenght / srcVarDatatypeBitLenght);
                }

            } catch (WpsCompilerException | NumberFormatException ex) {
                // Lookup failures and non-numeric sizes only print a stack trace; the size words
                // set before the failure stay, and no compile error is counted.
                Exceptions.printStackTrace(ex);
            }
        }
    }

    /**
     * The "pouCallIndex" argument type is translated as a POU call. Every other type goes to the
     * read-log translation, with all arguments passed through unchanged.
     */
    @Override
    protected void translateStringArgument(
            final Map<FileObject, List<ByteArrayOutputStream>> sourceObjCodeMap,
            final WpsCompilerIntermediateCode icodeCompiler,
            final AbstractCompilerVariables globalVariableCompiler,
            final PouInstanceList pouInstanceList,
            final OutputLinkProvider link,
            final FileObject owner,
            final String intType,
            final String addlevel,
            final CodeStruct codeStruct,
            final CmpInfo cmpInfo,
            final List<FileObject> compilingList,
            final Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars,
            final CompilationAnaliser compilationAnaliser,
            final AbstractBlockAnaliser.FirmwareRestrictions firmwareRestricitons) throws WpsCompilerException {

        if (intType.equals("pouCallIndex")) {
            super.translateStringArgumentCall(sourceObjCodeMap, icodeCompiler, globalVariableCompiler, pouInstanceList, link, owner, intType, addlevel, codeStruct, cmpInfo, compilingList, remainingVars, compilationAnaliser, firmwareRestricitons);
        } else {
            super.translateStringArgumentReadLog(sourceObjCodeMap, icodeCompiler, globalVariableCompiler, pouInstanceList, link, owner, intType, addlevel, codeStruct, cmpInfo, compilingList, remainingVars, compilationAnaliser, firmwareRestricitons);
        }
    }
}
