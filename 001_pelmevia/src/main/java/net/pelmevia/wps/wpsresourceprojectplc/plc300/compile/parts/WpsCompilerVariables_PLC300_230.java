/*
 * Gives a layout to a list of global variables. Each variable that has an explicit address keeps
 * it. Variables with an empty address are packed into one area, grouped by how many bits each one
 * takes. Each group is padded to a multiple of 32 bits, and groups with larger element sizes come
 * first. The total size of the area, in bytes, is recorded for the group of the list's first
 * variable. The same code then builds a `CODEVAR` for every variable, with its byte offset and bit
 * position.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.wpscompiler.intermediatecode.WpsCompilerIntermediateCode;
import net.pelmevia.wps.wpscompiler.parts.CompilerVar;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;

import org.openide.filesystems.FileObject;

public class WpsCompilerVariables_PLC300_230 extends WpsCompilerVariables_PLC300_210 {

    public WpsCompilerVariables_PLC300_230(Resource resource, List<FileObject> ladderFiles, List<FileObject> userfbLadderFiles, List<FileObject> stFiles, List<FileObject> userfbStFiles, ResourceDevice equipment, WpsCompilerIntermediateCode icodeCompiler, PouInstanceList pouInstanceList) {
        super(resource, ladderFiles, userfbLadderFiles, stFiles, userfbStFiles, equipment, icodeCompiler, pouInstanceList);
    }

    /**
     * The first loop groups the variables that have no address by their bit size, and the order
     * within each group follows the list. The area size adds up each group's bits, rounded up to
     * 32, and then turns bits into bytes. For example, five 1-bit variables make 5 bits, padded to
     * 32, and three 16-bit variables make 48 bits, padded to 64. The total is 96 bits, or 12
     * bytes.
     */
    @Override
    protected final <T> Map<VARIABLE, T> createGlobalVarMap(final List<VARIABLE> listVar) {
        Map<VARIABLE, T> mapVarCodevar = new HashMap<>();

        Map<Integer, List<VARIABLE>> dinamics = new HashMap<>();
        // Obtem todas as variáveis que não possuem endereço
        for (VARIABLE variable : listVar) {
            if (variable.getAddress().isEmpty()) {
                int size = bitsAllocation(variable);
                if (!dinamics.containsKey(size)) {
                    dinamics.put(size, new ArrayList<>());
                }
                dinamics.get(size).add(variable);
            }
        }

        int endAddress = 0;
        for (Integer key : dinamics.keySet()) {
            int areaSize = key * dinamics.get(key).size();
            int remaining = areaSize % 32;
            if (remaining > 0) {
                endAddress = endAddress + areaSize + (32 - remaining);
                continue;
            }
            endAddress = endAddress + areaSize;
        }

        long remainder = endAddress % 8;
        if (remainder > 0) {
            endAddress = (int) (endAddress + (8 - remainder));
        }

        endAddress /= 8;

        // Only stored when there is at least one variable with no address. The group comes from
        // the first element, so the list is expected to hold variables of one group.
        if (!dinamics.isEmpty()) {
            getGlobalWithAddress().put(EnumGroup.valueOf(listVar.get(0).getGroup()), endAddress);
        }

        for (VARIABLE variable : listVar) {
            CodeStruct.CODEVAR codevar = new CodeStruct.CODEVAR();
            codevar.ibase.set((short) CompilerVar.toCodeVarIBase(variable, true).ordinal());
            codevar.type.set((short) CompilerVar.toCodeVarType(variable).ordinal());
            codevar.len.set(toCodeVarLength(variable));
            long add;
            if (variable.getAddress().isEmpty()) {
                int bitOffset = 0;
                int bitSize = bitsAllocation(variable);
                // The bit offset is the sum of the padded sizes of all groups with larger
                // elements, plus the variable's index inside its own group times its size. Using
                // the example above, the third 1-bit variable (index 2) starts after the 64-bit
                // group, at bit 64 + 2 = 66. That gives byte 8, position 2.
                for (Integer key : dinamics.keySet()) {
                    if (key > bitSize) {
                        int areaSize = key * dinamics.get(key).size();
                        int remaining = areaSize % 32;
                        if (remaining > 0) {
                            bitOffset = bitOffset + areaSize + (32 - remaining);
                            continue;
                        }
                        bitOffset = bitOffset + areaSize;
                    }
                }
                bitOffset += bitSize * dinamics.get(bitSize).indexOf(variable);

                add = bitOffset / 8;
                codevar.position.set((short) (bitOffset % 8));
            } else {
                assert variable.getBit() != null;
                EnumGroup enumGroup = EnumGroup.valueOf(variable.getGroup());
                // For constants and literals, the address string is parsed as a plain integer
                // offset, with the bit position set to 0. A non-numeric address throws
                // NumberFormatException. Other variables with an address get their offset from
                // `getGlobalWithAddressOffset`. Only BOOLs among them take their bit position from
                // `getBit`.
                if (enumGroup == EnumGroup.CONSTANT || enumGroup == EnumGroup.GLOBAL_LITERAL) {
                    add = Integer.valueOf(variable.getAddress());
                    codevar.position.set((short) 0);
                } else {
                    add = getGlobalWithAddressOffset(variable);
                    if (variable.getDatatype().equals(CodeStruct.DATATYPE.BOOL.name())) {
                        codevar.position.set(Short.valueOf(variable.getBit()));
                    } else {
                        codevar.position.set((short) 0);
                    }
                }
            }

            codevar.offset.set(add);

            // The cast is unchecked, so callers must use `CODEVAR` as `T`.
            mapVarCodevar.put(variable, (T) codevar);
        }
        return mapVarCodevar;
    }
}
