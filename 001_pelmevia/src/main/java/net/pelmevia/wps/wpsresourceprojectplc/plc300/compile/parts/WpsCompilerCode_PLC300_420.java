/*
 * Fills in the block-specific fields of compiled code structures for this controller generation,
 * on top of what the parent compiler already sets. fillCodeStruct first lets the parent fill the
 * structure, then picks a case by the block name's prefix. The three ETH blocks have their
 * BlockBuffer bound to a shared global buffer variable. The three MQTT blocks get maximum byte
 * lengths computed from the variables wired to their operands.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts;

import java.util.Collection;
import java.util.Map;

import net.pelmevia.wps.ladderpaletteitemapi.LadderItemListProvider;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.wpscompiler.intermediatecode.WpsCompilerIntermediateCode;
import net.pelmevia.wps.wpscompiler.parts.AbstractBlockAnaliser;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmllogeventapi.controller.AbstractLogEventController;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;

public class WpsCompilerCode_PLC300_420 extends WpsCompilerCode_PLC300_410 {

    public WpsCompilerCode_PLC300_420(ResourceDevice equipment, 
                                      WpsCompilerIntermediateCode icodeCompiler, 
                                      WpsCompilerVariables_PLC300_420 variablesCompiler, 
                                      WpsCompilerRecipe recipeCompiler, 
                                      Collection<? extends AbstractLogEventController> logEvents, 
                                      LadderItemListProvider globalLadderItemListProvider, 
                                      FileObject workDir, 
                                      PouInstanceList pouInstanceList) {
        super(equipment, icodeCompiler, variablesCompiler, recipeCompiler, logEvents, globalLadderItemListProvider, workDir, pouInstanceList);
    }

    /**
     * The first prefix that matches wins, and at most one branch runs. Names matching none of the
     * six prefixes keep only what the parent call filled in.
     */
    @Override
    protected void fillCodeStruct(CodeStruct code, AbstractBlockAnaliser blockAnaliser, Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars) {
        super.fillCodeStruct(code, blockAnaliser, remainingVars);
        // The buffer variable for each ETH block kind comes from the variables compiler, which is
        // cast to the 420 type and so must be that subtype. The CODEVAR is filled with that
        // variable's global map entry. Removing the variable from remainingVars means it is no
        // longer in that map after this call.
        if (code.getName().startsWith("ETH_WEB_SERVICE")) {
            CodeStruct.CODEVAR blockBufferCodeVar = (CodeStruct.CODEVAR)code.getObject("BlockBuffer");
            VARIABLE blockBufferVar = ((WpsCompilerVariables_PLC300_420)variablesCompiler).getBlockBuffer("ETH_WEB_SERVICE");
            blockBufferCodeVar.fill(variablesCompiler.getGlobalVarMap().get(blockBufferVar));
            remainingVars.remove(blockBufferVar);
        } else if (code.getName().startsWith("ETH_FETCH")) {
            CodeStruct.CODEVAR blockBufferCodeVar = (CodeStruct.CODEVAR)code.getObject("BlockBuffer");
            VARIABLE blockBufferVar = ((WpsCompilerVariables_PLC300_420)variablesCompiler).getBlockBuffer("ETH_FETCH");
            blockBufferCodeVar.fill(variablesCompiler.getGlobalVarMap().get(blockBufferVar));
            remainingVars.remove(blockBufferVar);
        } else if (code.getName().startsWith("ETH_DOWNLOAD")) {
            CodeStruct.CODEVAR blockBufferCodeVar = (CodeStruct.CODEVAR)code.getObject("BlockBuffer");
            VARIABLE blockBufferVar = ((WpsCompilerVariables_PLC300_420)variablesCompiler).getBlockBuffer("ETH_DOWNLOAD");
            blockBufferCodeVar.fill(variablesCompiler.getGlobalVarMap().get(blockBufferVar));
            remainingVars.remove(blockBufferVar);
        } else if (code.getName().startsWith("MQTT_Receive")) {
            try {
                // Operand positions are fixed per block kind: index 4 is the topic output and
                // index 5 the payload for MQTT_Receive.
                VARIABLE topicVar = blockAnaliser.getVariable(4);
                int topicVarSize = Integer.valueOf(topicVar.getSize());
                // Byte length is the element width in bytes times the element count, and a count
                // of zero or less is treated as one. For example, an 8-bit type with size 64 gives
                // 1 * 64 = 64, while a 16-bit scalar with size 0 gives 2 * 1 = 2. The division is
                // integer division, so a type narrower than 8 bits yields 0.
                int maxTopicOutLen = (variablesCompiler.getBitsOfDataType(topicVar) / 8) * (topicVarSize > 0 ? topicVarSize : 1);
                CodeStruct.WORD maxTopicOutLenWord = (CodeStruct.WORD) code.getObject("MaxTopicOutLen");
                maxTopicOutLenWord.set(maxTopicOutLen);
                
                VARIABLE payloadVar = blockAnaliser.getVariable(5);
                int payloadVarSize = Integer.valueOf(payloadVar.getSize());
                int payloadLen = (variablesCompiler.getBitsOfDataType(payloadVar) / 8) * (payloadVarSize > 0 ? payloadVarSize : 1);
                CodeStruct.WORD maxPayloadLenWord = (CodeStruct.WORD) code.getObject("MaxPayloadLen");
                maxPayloadLenWord.set(payloadLen);
            } catch (WpsCompilerException | NumberFormatException ex) {
                Exceptions.printStackTrace(ex);
            }
        } else if (code.getName().startsWith("MQTT_Connect")) {
           try {
                // MQTT_Connect reads its will message from operand index 10 and sizes it with the
                // same width-times-count rule.
                VARIABLE willMessageVar = blockAnaliser.getVariable(10);
                int willMessageVarSize = Integer.valueOf(willMessageVar.getSize());
                int willMessageLen = (variablesCompiler.getBitsOfDataType(willMessageVar) / 8) * (willMessageVarSize > 0 ? willMessageVarSize : 1);
                CodeStruct.WORD maxWillMessageLenWord = (CodeStruct.WORD) code.getObject("MaxWillMessageLen");
                maxWillMessageLenWord.set(willMessageLen);
            } catch (WpsCompilerException | NumberFormatException ex) {
                Exceptions.printStackTrace(ex);
            }  
        } else if (code.getName().startsWith("MQTT_Publish")) {
           try {
                // For MQTT_Publish the payload is operand index 3.
                VARIABLE payloadVar = blockAnaliser.getVariable(3);
                int payloadVarSize = Integer.valueOf(payloadVar.getSize());
                int payloadLen = (variablesCompiler.getBitsOfDataType(payloadVar) / 8) * (payloadVarSize > 0 ? payloadVarSize : 1);
                CodeStruct.WORD maxPayloadLenWord = (CodeStruct.WORD) code.getObject("MaxPayloadLen");
                maxPayloadLenWord.set(payloadLen);
            } catch (WpsCompilerException | NumberFormatException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }
    
    
}
