package net.pelmevia.wps.wpsresourceprojectcvw800sextension.compile;

import java.util.Map;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct.CODEVARV3;
import net.pelmevia.wps.wpscompiler.parts.PouInstance;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.parts.WpsCompilerVariables_CFW900.CodeStructVarIBaseCFW900;
import net.pelmevia.wps.wpsresourceprojectcvw800sextension.compile.parts.WpsCompilerVariables_CVW_Big;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;

/**
 * Writes the variable map of this device. The variables have the CFW900 layout, so user FB
 * instances are mapped with the CFW900 variable bases.
 */
public class CommunicationVarMapManager extends net.pelmevia.wpsresourceprojectdrive.cfw300.compile.CommunicationVarMapManager {

    public CommunicationVarMapManager(Resource resource, WpsCompilerVariables_CVW_Big compilerVaribles,
            PouInstanceList pouInstanceList) {
        super(resource, compilerVaribles, pouInstanceList);
    }

    @Override
    protected void addUserFb(PouInstance pi, Map<VARIABLE, CODEVARV3> map) {
        // The ibase values are ordinals of the CFW900 enum, so reordering that enum changes the
        // map that is written. The order is global volatile, local volatile, then local user FB.
        addUserFb(pi, map,
                (short) CodeStructVarIBaseCFW900.GLOBAL_VOLATILE.ordinal(),
                (short) CodeStructVarIBaseCFW900.LOCAL_VOLATILE.ordinal(),
                (short) CodeStructVarIBaseCFW900.LOCAL_USERFB.ordinal());
    }
}
