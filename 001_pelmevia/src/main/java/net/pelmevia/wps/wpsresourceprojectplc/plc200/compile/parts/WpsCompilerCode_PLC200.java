/*
 * Adapts the PLC300/410 code compiler to PLC200 and overrides how block code structs are filled.
 * For blocks whose name starts with ST_ARRAYCOPY or ARRAYCOPY, it reads the source variable from
 * argument 0 and the destination variable from argument 4. It writes SIZE_SRC as a source element
 * count and SIZE_DST as a destination count expressed in source-width units. Counts come either
 * from the instance struct member, when the variable is an instance, or from the variable's
 * declared size. Any other block name leaves the struct untouched by this override. Compiler and
 * number-format errors are printed and swallowed.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc200.compile.parts;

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

public class WpsCompilerCode_PLC200 extends WpsCompilerCode_PLC300_410
{
    public WpsCompilerCode_PLC200(
            ResourceDevice equipment,
            WpsCompilerIntermediateCode icodeCompiler,
            WpsCompilerVariables_PLC200 variablesCompiler,
            WpsCompilerRecipe_PLC200 recipeCompiler,
            LadderItemListProvider globalLadderItemListProvider,
            FileObject workDir,
            PouInstanceList pouInstanceList
    ){
        // The fifth superclass argument is passed as null; this variant supplies no value for it.
        super(
            equipment, 
            icodeCompiler, 
            variablesCompiler, 
            recipeCompiler, 
            null,
            globalLadderItemListProvider,
            workDir,
            pouInstanceList
        );
    }
    
    
    @Override
    protected void fillCodeStruct(
        CodeStruct code,
        AbstractBlockAnaliser blockAnaliser,
        Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars
    ){
        // The prefix match also covers suffixed variants of both array-copy block names.
        if (code.getName().startsWith("ST_ARRAYCOPY") || 
            code.getName().startsWith("ARRAYCOPY")) {
            
            try {
                //Get size of vars
                VARIABLE varSrc = blockAnaliser.getVariable(0);
                // The source bit width is kept because the destination count below is divided by
                // it.
                int varSrcSize, srcVarDatatypeBitLenght;
                
                CodeStruct.WORD sizeSrcCodeVar = (CodeStruct.WORD) code.getObject("SIZE_SRC");
                
                if (varSrc.isVarInstance()) {
                    // For an instance variable, ICode.getTag with index 1 extracts the member name
                    // from argument 0, and all size lookups in the instance struct use that name.
                    String memberName = ICode.getTag( blockAnaliser.argumentData.get(0), 1);
                    
                    IecStruct iecStuct = icodeCompiler.getInstanceIecStruct(varSrc.getDatatype());
                    
                    varSrcSize = iecStuct.getArgumentSize(memberName);
                    // A size of 0 marks a non-array member and is counted as one element.
                    if (varSrcSize == 0) varSrcSize = 1;
                    
                    // The source count is the member size times the member's array size; for
                    // example, a size of 1 with an array size of 10 stores 10.
                    sizeSrcCodeVar.set(varSrcSize * iecStuct.getArraySize(memberName));
                    
                    srcVarDatatypeBitLenght = iecStuct.getMemberBitLength(memberName);
                } else {
                    // An empty declared size is treated like 0 and then raised to 1. A non-numeric
                    // size throws NumberFormatException, which is caught at the end.
                    if (varSrc.getSize().equals("")) varSrcSize = 0;
                    else varSrcSize = Integer.parseInt(varSrc.getSize());
                    if (varSrcSize == 0) varSrcSize = 1;
                    
                    sizeSrcCodeVar.set(varSrcSize);

                    srcVarDatatypeBitLenght = Iec61131Constants.DATATYPES.valueOf(varSrc.getDatatype()).getBitsize();
                }
                
                // The destination is argument 4; its count depends on the source bit width
                // computed above.
                VARIABLE varDst = blockAnaliser.getVariable(4);
                int varDstSize, dstVarDatatypeBitLenght;
                
                CodeStruct.WORD sizeDstCodeVar = (CodeStruct.WORD) code.getObject("SIZE_DST");
                
                if (varDst.isVarInstance()) {
                    String memberName = ICode.getTag( blockAnaliser.argumentData.get(4), 1);
                    
                    IecStruct iecStuct = icodeCompiler.getInstanceIecStruct(varDst.getDatatype());
                    
                    varDstSize = iecStuct.getArgumentSize(memberName);
                    if (varDstSize == 0) varDstSize = 1;
                    
                    dstVarDatatypeBitLenght = iecStuct.getMemberBitLength(memberName);
                                        
                    // The destination count is scaled into source-width units, for example 2
                    // elements of 32 bits with a 16-bit source give 2*32/16=4. Multiplying before
                    // dividing keeps a destination narrower than the source from rounding to 0.
                    sizeDstCodeVar.set( 
                        (varDstSize * iecStuct.getArraySize(memberName) * dstVarDatatypeBitLenght) / srcVarDatatypeBitLenght);
                } else {
                    if (varDst.getSize().equals("")) varDstSize = 0;
                    else varDstSize = Integer.parseInt(varDst.getSize());
                    // As for the source, a missing or zero size counts as a single element.
                    if (varDstSize == 0) varDstSize = 1;
                    
                    dstVarDatatypeBitLenght = Iec61131Constants.DATATYPES.valueOf(varDst.getDatatype()).getBitsize();
                    
                    // Integer division truncates the scaled count. For example, 10 BYTE elements
                    // (8 bits) copied from a 16-bit source give 10*8/16=5, and 5 BYTE elements
                    // give 2.
                    sizeDstCodeVar.set((varDstSize * dstVarDatatypeBitLenght) / srcVarDatatypeBitLenght);
                }
            } catch (WpsCompilerException | NumberFormatException ex) {
                // Errors are only printed, so SIZE_SRC may already be set while SIZE_DST keeps its
                // previous value, and compilation continues.
                Exceptions.printStackTrace(ex);
            }
        }
    }
}
