/*
 * Ladder code compiler for this resource that adds sizing for array-copy blocks on top of the
 * inherited compiler. The constructor forwards its arguments with null as the fifth superclass
 * argument. fillCodeStruct acts only on blocks whose name starts with ST_ARRAYCOPY or ARRAYCOPY.
 * For those it reads the source variable from argument 0 and the destination from argument 4. It
 * writes the source element count into SIZE_SRC and the destination size, measured in source
 * elements, into SIZE_DST. Blocks with other names are left untouched, because this override does
 * not call the superclass method.
 */
package net.pelmevia.wps.wpsresourceprojectsrw01ethextension.compile.parts;

import java.util.Map;

import net.pelmevia.wps.ladderpaletteitemapi.LadderItemListProvider;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.wpscompiler.intermediatecode.WpsCompilerIntermediateCode;
import net.pelmevia.wps.wpscompiler.parts.AbstractBlockAnaliser;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsresourceprojectplc.plc200.compile.parts.WpsCompilerRecipe_PLC200;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsCompilerCode_PLC300_410;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;

/**
 * Compilador de código ladder do PLC200.
 */
public class WpsCompilerCode_PLC200 extends WpsCompilerCode_PLC300_410 {
    
    public WpsCompilerCode_PLC200(final ResourceDevice equipment, WpsCompilerIntermediateCode icodeCompiler, final WpsCompilerVariables_SRW01ETH variablesCompiler, final WpsCompilerRecipe_PLC200 recipeCompiler, LadderItemListProvider globalLadderItemListProvider, FileObject workDir, PouInstanceList pouInstanceList) {
        super(equipment, icodeCompiler, variablesCompiler, recipeCompiler, null, globalLadderItemListProvider, workDir, pouInstanceList);
    }
    
    @Override
    protected void fillCodeStruct(CodeStruct code, AbstractBlockAnaliser blockAnaliser, Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars) {
        
        // Any name with one of these prefixes is handled, so variants whose names extend them go
        // through the same path.
        if (code.getName().startsWith("ST_ARRAYCOPY") || code.getName().startsWith("ARRAYCOPY")) {
            try {
                VARIABLE varSrc = blockAnaliser.getVariable(0);
                CodeStruct.WORD sizeSrcCodeVar = (CodeStruct.WORD) code.getObject("SIZE_SRC");
                int srcVarDatatypeBitLenght;
                
                // For a member of an instance, the argument text is split on dots and its second
                // part names the member, e.g. "inst.buf" selects buf, whose size and bit length
                // come from the instance's IEC structure.
                if (varSrc.isVarInstance()) {
                    
                    String[] splittedTag = blockAnaliser.argumentData.get(0).split("\\.");
                    
                    sizeSrcCodeVar.set(icodeCompiler.getInstanceIecStruct(varSrc.getDatatype()).getArgumentSize(splittedTag[1]));
                    srcVarDatatypeBitLenght = icodeCompiler.getInstanceIecStruct(varSrc.getDatatype()).getMemberBitLength(splittedTag[1]);
                } else {
                    
                    int varSrcSize;
                    // An empty or zero size counts as a single element, so a scalar source gives
                    // SIZE_SRC 1; a non-numeric size throws NumberFormatException, which is caught
                    // below.
                    if (varSrc.getSize().equals("")) {
                        varSrcSize = 0;
                    } else {
                        varSrcSize = Integer.parseInt(varSrc.getSize());
                    }
                    
                    if (varSrcSize == 0) {
                        varSrcSize = 1;
                    }
                    
                    sizeSrcCodeVar.set(varSrcSize);
                    // The element width comes from the IEC datatype named by the variable.
                    srcVarDatatypeBitLenght = Iec61131Constants.DATATYPES.valueOf(varSrc.getDatatype()).getBitsize();
                }
                
                // The destination follows the same rules as the source, but its count is not
                // written directly; it is converted below.
                VARIABLE varDst = blockAnaliser.getVariable(4);
                CodeStruct.WORD sizeDstCodeVar = (CodeStruct.WORD) code.getObject("SIZE_DST");
                int varDstSize, dstVarDatatypeBitLenght;
                
                if (varDst.isVarInstance()) {
                    String[] splittedTag = blockAnaliser.argumentData.get(4).split("\\.");
                    
                    varDstSize = icodeCompiler.getInstanceIecStruct(varDst.getDatatype()).getArgumentSize(splittedTag[1]);
                    dstVarDatatypeBitLenght = icodeCompiler.getInstanceIecStruct(varDst.getDatatype()).getMemberBitLength(splittedTag[1]);
                } else {
                    if (varDst.getSize().equals("")) {
                        varDstSize = 0;
                    } else {
                        varDstSize = Integer.parseInt(varDst.getSize());
                    }
                    if (varDstSize == 0) {
                        varDstSize = 1;
                    }
                    dstVarDatatypeBitLenght = Iec61131Constants.DATATYPES.valueOf(varDst.getDatatype()).getBitsize();
                }
                // Destination size is expressed in source elements, e.g. 4 DWORDs (32 bits) into
                // BYTE source gives 4 * 32 / 8 = 16; the total bit count is divided last so a
                // narrower destination type still counts the whole source elements that fit.
                sizeDstCodeVar.set(varDstSize * dstVarDatatypeBitLenght / srcVarDatatypeBitLenght);
            } catch(WpsCompilerException | NumberFormatException ex) {
                // A caught failure is printed, and the block keeps whatever size fields were set
                // before it, e.g. SIZE_SRC set but SIZE_DST not.
                Exceptions.printStackTrace(ex);
            }
        }
    }
    
    
}
