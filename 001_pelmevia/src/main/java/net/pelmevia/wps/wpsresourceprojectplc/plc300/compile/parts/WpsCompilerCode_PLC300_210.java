/*
 * Adapts the PLC300 code compiler to the PouStructR2 layout. It passes all dependencies to the
 * base class, supplies a new PouStructR2 whenever the base builds a POU code struct, and stores
 * each ladder file's Vx size in that struct.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts;

import java.io.ByteArrayOutputStream;
import java.util.Collection;
import java.util.Map;

import net.pelmevia.wps.ladderpaletteitemapi.LadderItemListProvider;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.wpscompiler.intermediatecode.WpsCompilerIntermediateCode;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.PouStruct;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.PouStructR2;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmllogeventapi.controller.AbstractLogEventController;

import org.openide.filesystems.FileObject;

public class WpsCompilerCode_PLC300_210 extends WpsCompilerCode_PLC300 {

    public WpsCompilerCode_PLC300_210(
            final ResourceDevice equipment,
            final WpsCompilerIntermediateCode icodeCompiler,
            final WpsCompilerVariables_PLC300_210 variablesCompiler,
            final WpsCompilerRecipe recipeCompiler,
            final Collection<? extends AbstractLogEventController> logCon,
            final LadderItemListProvider ladderItemListProvider,
            final FileObject workDir,
            final PouInstanceList pouInstanceList) {
        super(equipment, icodeCompiler, variablesCompiler, recipeCompiler, logCon, ladderItemListProvider, workDir, pouInstanceList);
    }

    @Override
    protected ByteArrayOutputStream makePouCodeStruct(
            final ByteArrayOutputStream cmp_bb,
            final FileObject ladderFile,
            final Map<VARIABLE, CodeStruct.CODEVAR> mapCodeVar,
            final Map<FileObject, IecStruct> userFbIecStructMap) {

        // The base builder receives a fresh PouStructR2 per call, so no struct state is shared
        // between POUs.
        return super.makePouCodeStruct(new PouStructR2(), cmp_bb, ladderFile, mapCodeVar, userFbIecStructMap);
    }

    @Override
    protected void setPouStructVx(
            final PouStruct pouStruct,
            final FileObject ladderFile,
            final Map<VARIABLE, CodeStruct.CODEVAR> mapCodeVar) {

        // The cast relies on the struct having come from makePouCodeStruct above, which always
        // supplies a PouStructR2.
        final PouStructR2 pouStructR2 = (PouStructR2) pouStruct;

        final long vxSize = pouInstanceList.getVxSizeOf(ladderFile);
        // The Vx size is narrowed to a byte, so only its low 8 bits are kept: 300 would be stored
        // as 44.
        pouStructR2.setVxSize((byte) vxSize);
    }
}
