/*
 * Lays out SCA700 variable memory and builds its initial data images on top of the CFW300_120
 * variable compiler. createGlobalVarMap gives each global a CODEVARV3 descriptor, packs the
 * address-less globals from offset 0 and records the packed block size in glbVolStaticOfs or
 * glbRetStaticOfs. createVarDataFile later shifts addressed globals past that block and writes
 * initial values into a little-endian image padded to 4 bytes. fillDeviceConstants adds the two
 * home-profile constants when they are absent, and makeCodeVarOfConstants puts them at the front
 * of a constant pool that reuses matching byte patterns; memory areas are named by ordinals of
 * CodeStructVarIBaseSCA700.
 */
package net.pelmevia.wps.wpsresourceprojectsca700extension.compile.parts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStructUtils;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecValue;
import net.pelmevia.wps.wpscompiler.intermediatecode.WpsCompilerIntermediateCode;
import net.pelmevia.wps.wpscompiler.parts.CompilerVar;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompiler.parts.VariablesOutputLink;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.wpsutilities.iec61131.ConverterIEC61131;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wpsresourceprojectdrive.cfw300_120.parts.WpsCompilerVariables_CFW300_120;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;

public class WpsCompilerVariables_SCA700 extends WpsCompilerVariables_CFW300_120 {

    /**
     * Byte size of the packed address-less GLOBAL_RETAIN block, set by createGlobalVarMap;
     * createVarDataFile adds it to every addressed GLOBAL_RETAIN offset, so the map must be built
     * before the data file is written.
     */
    private long glbRetStaticOfs = 0;
    /**
     * Byte size of the packed address-less volatile global block, set by createGlobalVarMap and
     * added by createVarDataFile to every addressed GLOBAL offset.
     */
    private long glbVolStaticOfs = 0;

    /**
     * Tags of the two homing-profile constants that fillDeviceConstants checks or creates and
     * makeCodeVarOfConstants sorts to the front of the constant pool.
     */
    private final static String HOME_PROFILE_ACCELERATION = "HOME_PROFILE_ACCELERATION";
    private final static String HOME_PROFILE_DECELERATION = "HOME_PROFILE_DECELERATION";

    /**
     * Memory areas a variable can live in; the ordinal is the numeric ibase stored in descriptors
     * and read back by isIoBase, so reordering or inserting constants changes every emitted ibase
     * value.
     */
    public enum CodeStructVarIBaseSCA700 {

        LOCAL_VOLATILE,
        LOCAL_USERFB,
        TASK,

        GLOBAL_CONSTANT,
        GLOBAL_VOLATILE,

        GLOBAL_VOLATILE_WITH_ADDRESS,
        GLOBAL_INPUT,
        GLOBAL_OUTPUT,
        GLOBAL_SYSTEM,
        GLOBAL_COMMAND,
        GLOBAL_PARAMETER,

        LOCAL_RETAIN,
        GLOBAL_RETAIN,
        GLOBAL_RETAIN_WITH_ADDRESS,

        MODBUS,
        LADDER
    }

    public WpsCompilerVariables_SCA700(Resource resource, List<FileObject> ladderFiles, List<FileObject> userfbFiles, List<FileObject> stFiles, List<FileObject> userfbStFiles, ResourceDevice equipment, WpsCompilerIntermediateCode icodeCompiler, PouInstanceList pouInstanceList) {
        super(resource, ladderFiles, userfbFiles, stFiles, userfbStFiles, equipment, icodeCompiler, pouInstanceList);
    }

    @Override
    public long getVolGlobalStaticOffset() {
        return glbVolStaticOfs;
    }

    @Override
    public long getGblRetStaticBufferOffset() {
        return glbRetStaticOfs;
    }

    /**
     * True only for the GLOBAL_INPUT and GLOBAL_OUTPUT ordinals; base must be a valid ordinal from
     * 0 to 15, since values()[base] throws ArrayIndexOutOfBoundsException otherwise, including for
     * the -1 that toCodeVarIBaseCFW300 can return.
     */
    public boolean isIoBase(int base) {
        boolean result = false;
        switch (CodeStructVarIBaseSCA700.values()[base]) {
            case GLOBAL_INPUT:
            case GLOBAL_OUTPUT:
                result = true;
                break;
        }
        return result;
    }

    /**
     * Maps a variable's group name to an area ordinal; with globalWithAddressSection set, GLOBAL
     * and GLOBAL_RETAIN variables that carry an address go to the WITH_ADDRESS areas. An unknown
     * group name makes EnumGroup.valueOf throw, and a group with no case here yields -1.
     */
    protected int toCodeVarIBaseCFW300(VARIABLE variable, boolean globalWithAddressSection) {
        switch (EnumGroup.valueOf(variable.getGroup())) {
            case LOCAL:
                return CodeStructVarIBaseSCA700.LOCAL_VOLATILE.ordinal();
            case LOCAL_RETAIN:
                return CodeStructVarIBaseSCA700.LOCAL_RETAIN.ordinal();
            case CONSTANT:
            case GLOBAL_LITERAL:
                return CodeStructVarIBaseSCA700.GLOBAL_CONSTANT.ordinal();
            case GLOBAL:
                if (globalWithAddressSection && !variable.getAddress().isEmpty()) {
                    return CodeStructVarIBaseSCA700.GLOBAL_VOLATILE_WITH_ADDRESS.ordinal();
                } else {
                    return CodeStructVarIBaseSCA700.GLOBAL_VOLATILE.ordinal();
                }
            case GLOBAL_RETAIN:
                if (globalWithAddressSection && !variable.getAddress().isEmpty()) {
                    return CodeStructVarIBaseSCA700.GLOBAL_RETAIN_WITH_ADDRESS.ordinal();
                } else {
                    return CodeStructVarIBaseSCA700.GLOBAL_RETAIN.ordinal();
                }
            case GLOBAL_IO:
                if (CompilerVar.getDirectTypeOf(variable) == CompilerVar.DirectTypeLoc.I) {
                    return CodeStructVarIBaseSCA700.GLOBAL_INPUT.ordinal();
                } else {
                    return CodeStructVarIBaseSCA700.GLOBAL_OUTPUT.ordinal();
                }
            case GLOBAL_SYSTEM:
                // S locations are system variables; all other GLOBAL_SYSTEM locations are
                // commands.
                if (CompilerVar.getDirectTypeOf(variable) == CompilerVar.DirectTypeLoc.S) {
                    return CodeStructVarIBaseSCA700.GLOBAL_SYSTEM.ordinal();
                } else {
                    return CodeStructVarIBaseSCA700.GLOBAL_COMMAND.ordinal();
                }
            case GLOBAL_PARAMETER:
                return CodeStructVarIBaseSCA700.GLOBAL_PARAMETER.ordinal();
        }

        return -1;
    }

    public short globalVolatileIbase() {
        return (short) CodeStructVarIBaseSCA700.GLOBAL_VOLATILE.ordinal();
    }

    public short localVolatileIbase() {
        return (short) CodeStructVarIBaseSCA700.LOCAL_VOLATILE.ordinal();
    }

    /**
     * Builds the initial-value image for one data file and stores it in mapVars under fileName;
     * every value in the set must be a CODEVARV3, and an empty set produces no file at all.
     */
    protected <T> void createVarDataFile(String fileName, Set<Map.Entry<VARIABLE, T>> mapVarCodevar, FileObject ladder) {
        if (mapVarCodevar.isEmpty()) {
            return;
        }
        ArrayList<Map.Entry<VARIABLE, T>> arrVarCodevars = new ArrayList<>(mapVarCodevar);
        // First pass: the file size is the highest end byte over all variables, e.g. an addressed
        // GLOBAL at offset 8 with glbVolStaticOfs 12 and a 4-byte allocation ends at 8 + 12 + 4 =
        // 24.
        long endVarAdd = 0;
        for (Map.Entry<VARIABLE, T> arrVarCodevar : arrVarCodevars) {
            VARIABLE v = arrVarCodevar.getKey();
            CodeStruct.CODEVARV3 cv;
            cv = (CodeStruct.CODEVARV3) arrVarCodevar.getValue();
            EnumGroup group = EnumGroup.valueOf(v.getGroup());
            long add = cv.offset.get();
            // Addressed globals sit after the packed address-less block, so their descriptor
            // offset is relative to the end of that block.
            if (!v.getAddress().isEmpty() && group == EnumGroup.GLOBAL) {
                add += glbVolStaticOfs;
            } else if (!v.getAddress().isEmpty() && group == EnumGroup.GLOBAL_RETAIN) {
                add += glbRetStaticOfs;
            }
            long end = add + bytesAllocation(v, cv.type.get());
            if (end > endVarAdd) {
                endVarAdd = end;
            }
        }
        // A size above Integer.MAX_VALUE wraps negative on the cast and is reported as E0044 with
        // no file produced.
        int fileSize = (int) endVarAdd;
        if (fileSize < 0) {
            analiser.add(CompilationAnaliser.Code.E0044, fileName);
            return;
        }
        ByteBuffer buffer = ByteBuffer.allocate(fileSize);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // Second pass writes each variable's initial value at its offset, shifted the same way as
        // in the first pass.
        for (Map.Entry<VARIABLE, T> entryVarCodevar : arrVarCodevars) {
            CodeStruct.CODEVARV3 codevar = (CodeStruct.CODEVARV3) entryVarCodevar.getValue();
            VARIABLE variable = entryVarCodevar.getKey();
            EnumGroup group = EnumGroup.valueOf(variable.getGroup());
            long offset = codevar.offset.get();
            if (!variable.getAddress().isEmpty() && group == EnumGroup.GLOBAL) {
                offset += glbVolStaticOfs;
            } else if (!variable.getAddress().isEmpty() && group == EnumGroup.GLOBAL_RETAIN) {
                offset += glbRetStaticOfs;
            }
            // A StackOverflowError raised while writing one variable is swallowed and the loop
            // goes on with the next.
            try {
                buffer.position((int) offset);
                // Structured types copy the whole aligned struct image with the initial values
                // applied; user FB instances and CALL variables are also registered as POU
                // instances when a program source is found, CALL sources being looked up by tag
                // among ladder and ST files.
                if (!CompilerVar.isDataTypePrimitive(variable)) {
                    IecStruct iecStruct = icodeCompiler.getInstanceIecStruct(variable.getDatatype());
                    if (iecStruct != null) {
                        iecStruct.setInitialValues(variable.getInitialvalue());
                        ByteBuffer src = iecStruct.getAlignedByteBuffer();
                        src.rewind();
                        buffer.put(src);
                        IecStruct instance = icodeCompiler.getInstanceIecStruct(variable.getDatatype());
                        if (variable.getDatatype().startsWith(IecStructUtils.USERFB_PREFIX)) {
                            Optional<FileObject> programFile = icodeCompiler.getUserFbInstanceProgramFile(instance);
                            if (programFile.isPresent()) {
                                pouInstanceList.addUserfbOrCall(variable, codevar, instance, programFile.get(), ladder);
                            }
                        } else if (variable.getDatatype().equals("CALL")) {
                            List<FileObject> programFiles;
                            programFiles = Stream.concat(ladderFiles.stream(), stFiles.stream()).collect(Collectors.toList());
                            FileObject programSource = findByCallTagName(programFiles, ladder, variable.getTag());
                            if (programSource != null) {
                                pouInstanceList.addUserfbOrCall(variable, codevar, instance, programSource, ladder);
                            }
                        }
                    }
                } else {
                    // An unparsable size or initial value stops writing this variable, keeping the
                    // elements already written.
                    try {
                        // The element count comes from the size field; 0 means a scalar, so one
                        // element is written.
                        int elements = Integer.parseInt(ConverterIEC61131.fromIecFormat(variable.getSize()));
                        if (elements == 0) {
                            elements = 1;
                        }
                        int bitLen = getBitsOfDataType(variable);
                        int bitPos = CodeStruct.CODEVARV3.bitPosition(codevar.type.get());
                        // Initial values are separated by ';', one per element; elements with no
                        // value get 0.0.
                        String[] values = variable.getInitialvalue().split(";");
                        for (int i = 0; i < elements; i++) {
                            double d;
                            if (i < values.length) {
                                d = Double.parseDouble(ConverterIEC61131.fromIecFormat(values[i]));
                            } else {
                                d = 0.0;
                            }
                            IecValue value = new IecValue(d, variable.getDatatype());
                            ByteBuffer bytes = value.getByteBuffer();
                            // Single-bit values are merged into the byte already in the buffer: a
                            // set bit is ORed in at the current bit position and a clear bit
                            // leaves the byte unchanged. After bit 7 the offset moves to the next
                            // byte, so 10 BOOL elements starting at bit 6 fill bits 6 and 7 of one
                            // byte and all of the next.
                            if (bitLen == 1) {
                                byte original = buffer.get((int) offset);
                                byte shiftedByte = (byte) (bytes.get(0) << bitPos % 8);
                                if (shiftedByte != 0) {
                                    bytes.put(0, (byte) (original | shiftedByte));
                                } else {
                                    bytes.put(0, (byte) (original & ~shiftedByte));
                                }
                                buffer.position((int) offset);
                                bitPos++;
                                if (bitPos >= 8) {
                                    bitPos = 0;
                                    offset++;
                                }
                            }
                            buffer.put(bytes);
                        }
                    } catch (NumberFormatException e) {
                    }
                }
            } catch (java.lang.StackOverflowError e) {
            }
        }
        buffer.rewind();
        try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            output.write(buffer.array());
            // The image is padded with zero bytes to a multiple of 4, e.g. 22 bytes become 24.
            if (buffer.array().length % 4 != 0) {
                output.write(new byte[4 - (buffer.array().length % 4)]);
            }
            mapVars.put(fileName, output);
            Log.Item.CREATED.putItem(fileName);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Builds CODEVARV3 descriptors for a list of globals; addressed variables keep the offset from
     * getGlobalCodeVarOffset and address-less ones are then packed from offset 0. The packed size,
     * rounded up to 4, becomes glbRetStaticOfs when the last variable in the list is GLOBAL_RETAIN
     * and glbVolStaticOfs otherwise, since only that last group is checked.
     */
    protected <T> Map<VARIABLE, T> createGlobalVarMap(List<VARIABLE> listVar) {
        Map<VARIABLE, T> mapVarCodevar = new HashMap<>();
        ArrayList<VARIABLE> dinamics = new ArrayList<>();
        long add;
        long end;
        long endAdd = 0;
        EnumGroup group = null;
        for (VARIABLE variable : listVar) {
            group = EnumGroup.valueOf(variable.getGroup());
            CodeStruct.CODEVARV3 codevar = new CodeStruct.CODEVARV3();
            add = getGlobalCodeVarOffset(variable);
            // Offset and ibase are stored as shorts.
            codevar.offset.set((short) add);
            codevar.ibase.set((short) toCodeVarIBaseCFW300(variable, true));
            short bit = 0;
            // An empty or unparsable bit field leaves bit 0.
            if (!variable.getBit().isEmpty()) {
                try {
                    bit = Short.parseShort(ConverterIEC61131.fromIecFormat(variable.getBit()));
                } catch (NumberFormatException e) {
                }
            }
            codevar.type.set((short) (CodeStruct.CODEVARV3.toType(toVarTypeCFW300(variable).ordinal(), bit)));
            mapVarCodevar.put(variable, (T) codevar);
            if (variable.getAddress().isEmpty()) {
                dinamics.add(variable);
            } else {
                end = add + bytesAllocation(variable, 0);
                if (end > endAdd) {
                    endAdd = end;
                }
            }
        }
        if (!dinamics.isEmpty()) {
            // Address-less variables are placed in descending getBitAlign order, wider alignments
            // first.
            Comparator<VARIABLE> comparator = (VARIABLE v1, VARIABLE v2) -> {
                int size1 = getBitAlign(v1);
                int size2 = getBitAlign(v2);
                return size2 - size1;
            };
            Collections.sort(dinamics, comparator);
            endAdd = 0;
            short bitpos = 0;
            for (VARIABLE v : dinamics) {
                CodeStruct.CODEVARV3 cv;
                cv = (CodeStruct.CODEVARV3) mapVarCodevar.get(v);
                add = endAdd;
                cv.offset.set((short) add);
                // Type codes up to 128 are replaced by a single-bit mask for the current bit
                // position.
                if (cv.type.get() <= 128) {
                    cv.type.set((byte) (1 << bitpos));
                }
                long bitsAllocation = bitsAllocation(v);
                // BOOLs advance a bit counter and only whole bytes move endAdd, while other types
                // advance by their byte size. E.g. a 32-bit value then three BOOLs give endAdd 4
                // and bitpos 3; the partial byte makes it 5, and rounding to 4 gives 8.
                if (v.getDatatype().equals(CodeStruct.DATATYPE.BOOL.name())) {
                    bitpos += bitsAllocation;
                    endAdd += bitpos / 8;
                    bitpos %= 8;
                } else {
                    endAdd += bitsAllocation / 8;
                }
            }
            if (bitpos != 0) {
                ++endAdd;
            }
            if (endAdd % 4 != 0) {
                endAdd += 4 - (endAdd % 4);
            }
            if (group == EnumGroup.GLOBAL_RETAIN) {
                glbRetStaticOfs = endAdd;
            } else {
                glbVolStaticOfs = endAdd;
            }
        }
        return mapVarCodevar;
    }

    /**
     * Reports E0114 when a home-profile tag in the global list is not in the CONSTANT group, and
     * E0006 with its list index when it is not REAL.
     */
    protected void fillDeviceConstants(List<VARIABLE> listVarGlobal, List<VARIABLE> listVarConst, CompilationAnaliser analiser) {
        int item = 0;
        boolean homeProfileAcceleration = false;
        boolean homeProfileDeceleration = false;
        for (VARIABLE constVar : listVarGlobal) {
            if (constVar.getTag().equals(HOME_PROFILE_ACCELERATION) || constVar.getTag().equals(HOME_PROFILE_DECELERATION)) {
                if (!constVar.getGroup().equals(EnumGroup.CONSTANT.toString())) {
                    analiser.add(new VariablesOutputLink(), CompilationAnaliser.Code.E0114, constVar.getGroup(), EnumGroup.CONSTANT.name(), constVar.getGroup(), constVar.getTag());
                }
                if (!constVar.getDatatype().equals("REAL")) {
                    analiser.add(new VariablesOutputLink(), CompilationAnaliser.Code.E0006, constVar.getGroup(), constVar.getTag(), String.valueOf(item));
                }
                if (constVar.getTag().equals(HOME_PROFILE_ACCELERATION)) {
                    homeProfileAcceleration = true;
                } else {
                    homeProfileDeceleration = true;
                }
            }
            item++;
        }

        // Each missing home-profile constant is appended to listVarConst as a REAL constant with
        // initial value 1000, at address 0 for acceleration and 4 for deceleration, and warning
        // W0016 is raised.
        if (!homeProfileAcceleration) {
            VARIABLE homeProfileAccel = new VARIABLE();
            homeProfileAccel.setAddress("0");
            homeProfileAccel.setTag(HOME_PROFILE_ACCELERATION);
            homeProfileAccel.setGroup(EnumGroup.CONSTANT.name());
            homeProfileAccel.setInitialvalue("1000");
            homeProfileAccel.setAt("%MD");
            homeProfileAccel.setVarInstance(false);
            homeProfileAccel.setVarStruct(false);
            homeProfileAccel.setDatatype("REAL");
            homeProfileAccel.setSize("0");
            listVarConst.add(homeProfileAccel);
            //Inserir Warning
            analiser.add(new VariablesOutputLink(), CompilationAnaliser.Code.W0016, HOME_PROFILE_ACCELERATION, EnumGroup.CONSTANT.name(), HOME_PROFILE_ACCELERATION);
        }

        if (!homeProfileDeceleration) {
            VARIABLE homeProfileDecel = new VARIABLE();
            homeProfileDecel.setAddress("4");
            homeProfileDecel.setTag(HOME_PROFILE_DECELERATION);
            homeProfileDecel.setGroup(EnumGroup.CONSTANT.name());
            homeProfileDecel.setInitialvalue("1000");
            homeProfileDecel.setAt("%MD");
            homeProfileDecel.setVarInstance(false);
            homeProfileDecel.setVarStruct(false);
            homeProfileDecel.setDatatype("REAL");
            homeProfileDecel.setSize("0");
            listVarConst.add(homeProfileDecel);
            //Inserir Warning
            analiser.add(new VariablesOutputLink(), CompilationAnaliser.Code.W0016, HOME_PROFILE_DECELERATION, EnumGroup.CONSTANT.name(), HOME_PROFILE_DECELERATION);
        }
    }

    /**
     * Sorts constants with acceleration first, deceleration second, then the rest by descending
     * getBitAlign, and fills a pool sized as the sum of all allocations. Each value is looked up
     * in the pool at its own alignment and shares the offset of an identical earlier value when
     * one is found, otherwise it is appended; fillConstant records the chosen offset.
     */
    protected void makeCodeVarOfConstants(List<VARIABLE> listVarConst, CompilationAnaliser analiser) {
        Comparator<VARIABLE> comparator = (VARIABLE v1, VARIABLE v2) -> {
            if (v1.getTag().equals(HOME_PROFILE_ACCELERATION) && v2.getTag().equals(HOME_PROFILE_DECELERATION)) {
                return -1;
            }
            if (v1.getTag().equals(HOME_PROFILE_DECELERATION) && v2.getTag().equals(HOME_PROFILE_ACCELERATION)) {
                return 1;
            }
            if (v1.getTag().equals(HOME_PROFILE_ACCELERATION) || v1.getTag().equals(HOME_PROFILE_DECELERATION)) {
                return -1;
            }
            if (v2.getTag().equals(HOME_PROFILE_DECELERATION) || v2.getTag().equals(HOME_PROFILE_ACCELERATION)) {
                return 1;
            }
            int size1 = getBitAlign(v1);
            int size2 = getBitAlign(v2);
            return size2 - size1;
        };
        Collections.sort(listVarConst, comparator);
        int allocation = 0;
        for (VARIABLE c : listVarConst) {
            allocation += bytesAllocation(c, 0);
        }

        ByteBuffer constants = ByteBuffer.allocate(allocation);
        constants.order(ByteOrder.LITTLE_ENDIAN);
        int count = 0;
        int offset;
        for (VARIABLE c : listVarConst) {

            // count advances even for skipped constants, so it stays the list index passed to
            // prepareInitialValue; a null value leaves the constant without an offset.
            ByteBuffer initialValue = prepareInitialValue(c, count++, analiser);
            if (initialValue == null) {
                continue;
            }
            // Alignment in bytes; types under 8 bits get 1.
            int align = getBitsOfDataType(c) / 8;
            if (align == 0) {
                align = 1;
            }
            offset = CompilerVar.findInitialValue(constants, initialValue, align);
            // Deceleration matched at offset 0 would share acceleration's slot when both hold the
            // same value, e.g. both 1000; it is appended instead, so after a 4-byte REAL
            // acceleration it lands at 4.
            if (offset == -1 || offset == 0 && c.getTag().equals(HOME_PROFILE_DECELERATION)) {
                offset = constants.position();
                constants.put(initialValue);
            } else if (constants.position() < initialValue.limit()) {
                constants.position(offset);
                constants.put(initialValue);
            }
            fillConstant(c, offset);
        }
    }
}
