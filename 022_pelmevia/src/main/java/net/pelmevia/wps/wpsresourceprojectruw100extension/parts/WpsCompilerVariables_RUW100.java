package net.pelmevia.wps.wpsresourceprojectruw100extension.parts;

import java.util.List;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.wpscompiler.intermediatecode.WpsCompilerIntermediateCode;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompiler.parts.VariablesOutputLink;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsresourceprojectservoextension.sca06.parts.WpsCompilerVariables_SCA06_210;
import net.pelmevia.wps.wpsutilities.iec61131.ConverterIEC61131;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.device.Range;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;

import org.openide.filesystems.FileObject;

public class WpsCompilerVariables_RUW100 extends WpsCompilerVariables_SCA06_210 {

    public WpsCompilerVariables_RUW100(Resource resource, List<FileObject> ladderFiles, List<FileObject> userfbLadderFiles, List<FileObject> stFiles, List<FileObject> userfbStFiles, ResourceDevice equipment, WpsCompilerIntermediateCode icodeCompiler, PouInstanceList pous) {
        super(resource, ladderFiles, userfbLadderFiles, stFiles, userfbStFiles, equipment, icodeCompiler, pous);
    }

    protected void fillDeviceConstants(List<VARIABLE> listVarGlobal, List<VARIABLE> listVarConst, CompilationAnaliser analiser) {
        //Nenhuma constante de dispositivo é adicionada
    }
    
    protected boolean isValidIO(VARIABLE var, Range rangeGroup, CompilationAnaliser analiser) {
        if (var.getAt().startsWith("%I")) {
            int validRangeOffset[][] = {
                {0, 130},
            };

            // Offset 0 excludes bits 16 to 128. Each offset from 16 to 128 in steps of 16 excludes
            // bits 24 to 128.
            int excludedBitRange[][] = {
                //offset, bit inicial, bit final
                {0, 16, 128},
                {16, 24, 128},
                {32, 24, 128},
                {48, 24, 128},
                {64, 24, 128},
                {80, 24, 128},
                {96, 24, 128},
                {112, 24, 128},
                {128, 24, 128},
            };

            if (!isValidIO(var, validRangeOffset, excludedBitRange)) {
                return true;
            }
        } else {
            int validRangeOffset[][] = {
                {0, 130},
            };

            int excludedBitRange[][] = {
                //offset, bit inicial, bit final
                {0, 16, 128},
                {16, 24, 128},
                {32, 24, 128},
                {48, 24, 128},
                {64, 24, 128},
                {80, 24, 128},
                {96, 24, 128},
                {112, 24, 128},
                {128, 24, 128},
            };

            if (!isValidIO(var, validRangeOffset, excludedBitRange)) {
                return true;
            }
        }
        return true;
    }

    private boolean isValidIO(VARIABLE var, int validRangeOffsets[][], int excludedBitRange[][]) {
        try {
            int bit;
            // The address is converted from IEC format and parsed as a decimal integer. Text that
            // does not parse lands in the NumberFormatException handler below.
            int ofs = Integer.parseInt(ConverterIEC61131.fromIecFormat(var.getAddress()));

            for (int[] validRangeOffset : validRangeOffsets) {
                // Each row is an inclusive [min, max] offset pair: 130 passes and 131 gets W0036.
                if (ofs < validRangeOffset[0] || ofs > validRangeOffset[1]) {
                    analiser.add(new VariablesOutputLink(), CompilationAnaliser.Code.W0036, var.getGroup(), var.getTag());
                    return false;
                }
                int size = Integer.parseInt(ConverterIEC61131.fromIecFormat(var.getSize()));
                // A size of 0 counts as one bit, so the span check below still covers the start
                // bit.
                size = size == 0 ? 1 : size;

                if (var.getDatatype().equalsIgnoreCase(CodeStruct.DATATYPE.BOOL.name())) {
                    bit = Integer.parseInt(ConverterIEC61131.fromIecFormat(var.getBit()));
                    // An odd offset is folded into the even offset below it, 8 bits higher: offset
                    // 17 bit 3 is checked as offset 16 bit 11.
                    if ((ofs % 2) != 0) {
                        ofs--;
                        bit += 8;
                    }

                    for (int[] excludedBitRange1 : excludedBitRange) {
                        if (ofs == excludedBitRange1[0]) {
                            // The start bit itself lies inside the excluded span. For example,
                            // offset 0 bit 20 warns because 16 ≤ 20 ≤ 128.
                            if (bit >= excludedBitRange1[1] && bit <= excludedBitRange1[2]) {
                                analiser.add(new VariablesOutputLink(), CompilationAnaliser.Code.W0036, var.getGroup(), var.getTag());
                                return false;
                            }

                            // The last bit covered is bit + size - 1. At offset 16, bit 20 with
                            // size 8 reaches bit 27, which is ≥ 24, so W0036 is recorded.
                            int last = bit + size - 1;
                            if (last >= excludedBitRange1[1]) {
                                analiser.add(new VariablesOutputLink(), CompilationAnaliser.Code.W0036, var.getGroup(), var.getTag());
                                return false;
                            }
                        }
                    }
                }
            }

        } catch (NumberFormatException e) {
            // An address, size or bit that cannot be parsed produces no warning, and the variable
            // passes.
            return true;
        }
        return true;
    }
}
