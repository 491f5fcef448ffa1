package net.pelmevia.wps.wpsresourceprojectcvw800sextension.compile.parts;

import java.nio.ByteOrder;
import java.util.Map;

import net.pelmevia.wps.ladderpaletteitemapi.LadderItemListProvider;
import net.pelmevia.wps.wpscompiler.intermediatecode.WpsCompilerIntermediateCode;
import net.pelmevia.wps.wpscompiler.parts.AbstractBlockAnaliser;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.parts.WpsCompilerCode_CFW900;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;

import org.openide.filesystems.FileObject;

/**
 * POU code of the CVW "big" drives: the CFW900 code, with the code structs written big-endian
 * like the rest of the linked image.
 */
public class WpsCompilerCode_CVW_Big extends WpsCompilerCode_CFW900 {

    /**
     * Takes the Big variables compiler, so the code is laid out with the CFW900 bases of that
     * layout.
     */
    public WpsCompilerCode_CVW_Big(ResourceDevice equipment, WpsCompilerIntermediateCode icodeCompiler,
            WpsCompilerVariables_CVW_Big variablesCompiler, LadderItemListProvider globalLadderItemListProvider,
            FileObject workDir, PouInstanceList pouInstanceList) {
        super(equipment, icodeCompiler, variablesCompiler, globalLadderItemListProvider, workDir, pouInstanceList);
    }

    @Override
    public void build(Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars,
            AbstractBlockAnaliser.FirmwareRestrictions firmwareRestrictions) throws WpsCompilerException {
        // Same steps as the drive code compiler; only the byte order of the code structs differs.
        build(sourceObjCodeMap, icodeCompiler, variablesCompiler, remainingVars, pouInstanceList, analiser,
                firmwareRestrictions, ByteOrder.BIG_ENDIAN);
        // These steps run after build, in this order, as in the drive code compiler, so that the
        // POU structs are made from the big-endian code just built.
        buildPouCodeStruct();
        buildPous();
        buildPouArgs();
    }
}
