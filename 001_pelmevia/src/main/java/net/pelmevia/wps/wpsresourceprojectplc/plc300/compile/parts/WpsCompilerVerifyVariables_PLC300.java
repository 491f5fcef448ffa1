/*
 * Verifies variables for this PLC family and can create a placeholder global byte-array variable
 * for a given tag.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts;

import java.util.List;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.wpscompiler.parts.WpsCompilerVerifyVariables;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;

import org.openide.filesystems.FileObject;

public class WpsCompilerVerifyVariables_PLC300 extends WpsCompilerVerifyVariables {

    public WpsCompilerVerifyVariables_PLC300(Resource project, List<FileObject> ladderFiles) {
        super(project, ladderFiles);
    }

    /**
     * Builds a GLOBAL BYTE variable of size 254 in the `%MB` area, with the given tag, an initial
     * value of "0", and an empty value, address and bit.
     */
    public VARIABLE createDummyVariable(String argData) {
        VARIABLE varNew = new VARIABLE();
        varNew.setTag(argData);
        varNew.setGroup(EnumGroup.GLOBAL.name());
        varNew.setValue("");
        varNew.setInitialvalue("0");
        varNew.setDatatype(CodeStruct.DATATYPE.BYTE.name());
        varNew.setAt("%MB");
        varNew.setAddress("");
        varNew.setSize("254");
        varNew.setBit("");
        return varNew;
    }
}
