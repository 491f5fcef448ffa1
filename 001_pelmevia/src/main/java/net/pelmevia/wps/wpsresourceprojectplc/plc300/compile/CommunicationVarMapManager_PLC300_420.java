/*
 * Varmap manager for a wider instance index: pou call indexes pack 11 bits of instance index above
 * 5 bits of storage class. addFile maps instances up to index 0x7FF through the inherited
 * addUserFb and addLocal, which call this class's getPouCallIndex. Larger indexes record warning
 * W0020 with 0x7FF as the stated limit.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile;

import java.util.List;
import java.util.Map;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct.CODEVAR;
import net.pelmevia.wps.wpscompiler.parts.PouInstance;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser.Code;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsCompilerVariables_PLC300;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;

import org.openide.filesystems.FileObject;

public class CommunicationVarMapManager_PLC300_420 extends CommunicationVarMapManager_PLC300 {

    public CommunicationVarMapManager_PLC300_420(Resource resource, WpsCompilerVariables_PLC300 compilerVaribles, CompilationAnaliser analiser) {
        super(resource, compilerVaribles, analiser);
    }

    @Override
    public void addFile(Map<FileObject, Map<VARIABLE, CODEVAR>> localVarMap, List<PouInstance> called) {
        for (PouInstance pouInstance : called) {
            FileObject ladderFile = pouInstance.getSourceFile();
            Map<VARIABLE, CODEVAR> map = localVarMap.get(ladderFile);
            if (map != null) {
                int pouCallIndex = pouInstance.getInstanceIndex();

                // 0x7FF is the largest index that fits the 11 bits getPouCallIndex keeps.
                if (pouCallIndex <= 0x7ff) {
                    if (pouInstance.isUserFbInstance()) {
                        addUserFb(pouInstance, map);
                    } else {
                        //rotina normal para ibase normal   
                        addLocal(pouInstance, map);
                    }

                } else {
                    PouInstance pouInstanceBase = getPouInstanceParent(pouInstance);
                    String relativePath;
                    String filename;
                    String extension;
                    if (pouInstance.isUserFbInstance()) {
                        if (".xdd".substring(1).equals(pouInstanceBase.getSourceFile().getExt())) {
                            relativePath = pouInstanceBase.getSourceFile().getParent().getName();
                            filename = pouInstanceBase.getSourceFile().getName();
                            extension = pouInstanceBase.getSourceFile().getExt();
                        } else {
                            relativePath = "globals";
                            filename = "Visual";
                            extension = "xtg";
                        }

                    } else {
                        relativePath = pouInstance.getSourceFile().getParent().getPath().substring(resource.getResourceFolder().getPath().length() + 1);
                        filename = pouInstance.getSourceFile().getName();
                        extension = pouInstance.getSourceFile().getExt();
                    }
                    // Same warning arguments as the parent class, except the limit text is 0x7FF.
                    analiser.add(Code.W0020, new String[]{"0x" + Integer.toHexString(pouCallIndex).toUpperCase(), "0x7FF", getTags(pouInstance).toString(), relativePath, filename, extension});
                }
            }
        }
    }

    @Override
    protected short getPouCallIndex(short index, byte ibase) {
        // For example, index 3 with ibase 2 gives (3 << 5) | 2 = 0x62. Only ibase values 0 to 31
        // keep their value. Index 0x400 and above sets the top bit, so 0x7FF with ibase 0 gives
        // 0xFFE0, which is -32 as a short.
        return (short) ((0x07ff & index) << 5 | (0x1f & ibase));
    }
}
