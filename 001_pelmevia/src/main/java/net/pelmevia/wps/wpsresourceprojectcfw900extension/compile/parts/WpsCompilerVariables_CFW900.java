/*
 * Lays out CFW900 global variables in memory and writes their initial values into little-endian
 * data images. createGlobalVarMap builds one CODEVARV3 descriptor per variable. Variables with an
 * address keep their fixed offset. Variables without one are packed from offset zero, and the end
 * of that packed block, rounded up to 4 bytes, becomes the volatile or retain static offset.
 * createVarDataFile then moves every addressed GLOBAL or GLOBAL_RETAIN variable past that offset,
 * sizes a buffer to the highest end address, fills in initial values and stores the padded image
 * in mapVars, so it needs createGlobalVarMap to have run first.
 */
package net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.parts;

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

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStructUtils;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecValue;
import net.pelmevia.wps.wpscompiler.intermediatecode.WpsCompilerIntermediateCode;
import net.pelmevia.wps.wpscompiler.parts.CompilerVar;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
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

public class WpsCompilerVariables_CFW900 extends WpsCompilerVariables_CFW300_120
{
    /**
     * End of the packed block of retain globals without an address; set by createGlobalVarMap and
     * added to addressed GLOBAL_RETAIN offsets.
     */
    private long glbRetStaticOfs = 0;
    /**
     * Same as glbRetStaticOfs, but for volatile GLOBAL variables.
     */
    private long glbVolStaticOfs = 0;

    public WpsCompilerVariables_CFW900(Resource resource, List<FileObject> ladderFiles, List<FileObject> userfbFiles,
            List<FileObject> stFiles, List<FileObject> userfbStFiles, ResourceDevice equipment, WpsCompilerIntermediateCode icodeCompiler, PouInstanceList pouInstanceList)
    {
        super(resource, ladderFiles, userfbFiles, stFiles, userfbStFiles, equipment, icodeCompiler, pouInstanceList);
    }

    @Override
    public long getVolGlobalStaticOffset()
    {
        return glbVolStaticOfs;
    }

    @Override
    public long getGblRetStaticBufferOffset()
    {
        return glbRetStaticOfs;
    }

    /**
     * The ibase codes stored in descriptors are the ordinals of these constants, so reordering or
     * inserting constants changes every emitted code.
     */
    public static enum CodeStructVarIBaseCFW900
    {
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
        LADDER,
        USER_PARAMETER;
    }

    /**
     * Indexes values() directly, so a base outside the enum range, such as the -1 from
     * toCodeVarIBaseCFW300, throws ArrayIndexOutOfBoundsException.
     */
    public boolean isIoBase(int base)
    {
        // IO: somente entradas e saídas globais
        boolean result = false;
        switch (CodeStructVarIBaseCFW900.values()[base])
        {
            case GLOBAL_INPUT:
            case GLOBAL_OUTPUT:
                result = true;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Maps a variable's group to an ibase ordinal; LOCAL_USERFB, TASK, MODBUS, LADDER and
     * USER_PARAMETER are never returned here.
     */
    protected int toCodeVarIBaseCFW300(VARIABLE variable, boolean globalWithAddressSection)
    {
        switch (EnumGroup.valueOf(variable.getGroup()))
        {
            case LOCAL:
                return CodeStructVarIBaseCFW900.LOCAL_VOLATILE.ordinal();
            case LOCAL_RETAIN:
                return CodeStructVarIBaseCFW900.LOCAL_RETAIN.ordinal();
            case CONSTANT:
            case GLOBAL_LITERAL:
                return CodeStructVarIBaseCFW900.GLOBAL_CONSTANT.ordinal();
            case GLOBAL:

                // The WITH_ADDRESS variants apply only when the caller asks for the address
                // section and the variable has a non-empty address.
                if (globalWithAddressSection && !variable.getAddress().isEmpty())
                {
                    return CodeStructVarIBaseCFW900.GLOBAL_VOLATILE_WITH_ADDRESS.ordinal();
                }

                return CodeStructVarIBaseCFW900.GLOBAL_VOLATILE.ordinal();
            case GLOBAL_RETAIN:

                if (globalWithAddressSection && !variable.getAddress().isEmpty())
                {
                    return CodeStructVarIBaseCFW900.GLOBAL_RETAIN_WITH_ADDRESS.ordinal();
                }

                return CodeStructVarIBaseCFW900.GLOBAL_RETAIN.ordinal();
            case GLOBAL_IO:
                if (CompilerVar.getDirectTypeOf(variable) == CompilerVar.DirectTypeLoc.I)
                {
                    return CodeStructVarIBaseCFW900.GLOBAL_INPUT.ordinal();
                }
                return CodeStructVarIBaseCFW900.GLOBAL_OUTPUT.ordinal();
            case GLOBAL_SYSTEM:
                if (CompilerVar.getDirectTypeOf(variable) == CompilerVar.DirectTypeLoc.S)
                {
                    return CodeStructVarIBaseCFW900.GLOBAL_SYSTEM.ordinal();
                }
                return CodeStructVarIBaseCFW900.GLOBAL_COMMAND.ordinal();
            case GLOBAL_PARAMETER:
                return CodeStructVarIBaseCFW900.GLOBAL_PARAMETER.ordinal();
            // Groups not listed yield -1, which is not a valid ordinal.
            default:
                return -1;
        }
    }

    public short globalVolatileIbase()
    {
        return (short) CodeStructVarIBaseCFW900.GLOBAL_VOLATILE.ordinal();
    }

    public short localVolatileIbase()
    {
        return (short) CodeStructVarIBaseCFW900.LOCAL_VOLATILE.ordinal();
    }

    /**
     * Returns without creating any file when the map is empty, so no entry is added to mapVars for
     * that name.
     */
    protected <T> void createVarDataFile(String fileName, Set<Map.Entry<VARIABLE, T>> mapVarCodevar, FileObject ladder)
    {

        if (mapVarCodevar.isEmpty())
        {
            return;
        }

        ArrayList<Map.Entry<VARIABLE, T>> arrVarCodevars = new ArrayList<>(mapVarCodevar);

        long add, end;
        long endVarAdd = 0;

        // First pass only measures: the file size is the largest offset + byte allocation, with
        // the same static shift applied as in the write pass, e.g. an offset of 8 with 4 bytes
        // gives an end of 12.
        for (Map.Entry<VARIABLE, T> arrVarCodevar : arrVarCodevars)
        {
            VARIABLE v = arrVarCodevar.getKey();
            CodeStruct.CODEVARV3 cv = (CodeStruct.CODEVARV3) arrVarCodevar.getValue();
            EnumGroup group = EnumGroup.valueOf(v.getGroup());

            add = cv.offset.get();

            // Addressed globals come after the packed unaddressed block, e.g. address offset 0
            // with glbVolStaticOfs 12 lands at byte 12.
            if (!v.getAddress().isEmpty() && group == EnumGroup.GLOBAL)
            {
                add += glbVolStaticOfs;
            }
            else if (!v.getAddress().isEmpty() && group == EnumGroup.GLOBAL_RETAIN)
            {
                add += glbRetStaticOfs;
            }

            end = add + bytesAllocation(v, cv.type.get());

            if (end > endVarAdd)
            {
                endVarAdd = end;
            }
        }

        // Narrowing to int can wrap a very large end address to a negative value, which is
        // reported as E0044 for this file.
        int fileSize = (int) endVarAdd;

        if (fileSize < 0)
        {
            analiser.add(CompilationAnaliser.Code.E0044, new String[]
            {
                fileName
            });
            return;

        }

        ByteBuffer buffer = ByteBuffer.allocate(fileSize);
        // Little-endian byte order applies to the values this buffer encodes itself; the buffers
        // copied in from structures and IecValue are written with put and keep their own byte
        // order.
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        for (Map.Entry<VARIABLE, T> entryVarCodevar : arrVarCodevars)
        {
            CodeStruct.CODEVARV3 codevar = (CodeStruct.CODEVARV3) entryVarCodevar.getValue();
            VARIABLE variable = entryVarCodevar.getKey();
            EnumGroup group = EnumGroup.valueOf(variable.getGroup());
            
            // The offset must be shifted exactly as in the first pass, or writes would fall
            // outside the measured size.
            long offset = codevar.offset.get();
            
            if (!variable.getAddress().isEmpty() && group == EnumGroup.GLOBAL)
            {
                offset += glbVolStaticOfs;
            } 
            else if (!variable.getAddress().isEmpty() && group == EnumGroup.GLOBAL_RETAIN) 
            {
                offset += glbRetStaticOfs;
            }
            
            try
            {
                // Each variable starts writing at its own offset; gaps between variables stay zero
                // from ByteBuffer.allocate.
                buffer.position((int) offset);
                
                if (!CompilerVar.isDataTypePrimitive(variable))
                {
                    IecStruct iecStruct = icodeCompiler.getInstanceIecStruct(variable.getDatatype());
                    if (iecStruct != null)
                    {
                        // Structured types copy the structure's aligned image after applying the
                        // variable's initial value string.
                        iecStruct.setInitialValues(variable.getInitialvalue());

                        ByteBuffer src = iecStruct.getAlignedByteBuffer();
                        src.rewind();
                        buffer.put(src);

                        IecStruct instance = icodeCompiler.getInstanceIecStruct(variable.getDatatype());

                        // Function-block instances are also registered with pouInstanceList when a
                        // program file is found for them, linking the instance to this ladder.
                        if (variable.getDatatype().startsWith(IecStructUtils.USERFB_PREFIX))
                        {
                            Optional<FileObject> programFile = icodeCompiler.getUserFbInstanceProgramFile(instance);
                            if (programFile.isPresent())
                            {
                                pouInstanceList.addUserfbOrCall(variable, codevar, instance, programFile.get(), ladder);
                            }
                        }                        
                    }
                }
                else
                {
                    try
                    {
                        // The size string gives the element count; 0 is treated as 1 so that
                        // scalars still get one value written.
                        int elements = Integer.parseInt(ConverterIEC61131.fromIecFormat(variable.getSize()));
                        if (elements == 0)
                        {
                            elements = 1; //Evita erros de array com size invalido
                        }

                        int bitLen = getBitsOfDataType(variable);
                        int bitPos = CodeStruct.CODEVARV3.bitPosition(codevar.type.get());

                        double d;
                        // Initial values are semicolon-separated per element; elements beyond the
                        // list are written as 0, e.g. size 3 with "1;2" writes 1, 2, 0.
                        String[] values = variable.getInitialvalue().split(";");

                        for (int i = 0; i < elements; i++)
                        {
                            if (i < values.length)
                            {
                                d = Double.parseDouble(ConverterIEC61131.fromIecFormat(values[i]));
                            }
                            else
                            {
                                d = 0;
                            }

                            IecValue value = new IecValue(d, variable.getDatatype());
                            ByteBuffer bytes = value.getByteBuffer();

                            // One-bit values are merged into the existing byte at offset instead
                            // of overwriting it, and bitPos advances per element, e.g. starting at
                            // bit 6 three elements go to bits 6 and 7 of offset and bit 0 of
                            // offset + 1.
                            if (bitLen == 1)
                            {
                                byte original = buffer.get((int) offset);
                                byte shiftedByte = (byte) (bytes.get(0) << (bitPos % 8));

                                if (shiftedByte != 0)
                                {
                                    bytes.put(0, (byte) (original | shiftedByte));
                                }
                                else
                                {
                                    bytes.put(0, (byte) (original & ~shiftedByte));
                                }
                                // Position is reset to offset because put of the merged byte must
                                // land on the same byte that was read.
                                buffer.position((int) offset);
                                if (++bitPos >= 8)
                                {
                                    bitPos = 0;
                                    offset += 1;
                                }
                            }

                            // For wider types each put advances the position, so array elements
                            // are written back to back.
                            buffer.put(bytes);

                        }
                    }
                    catch (NumberFormatException ex)
                    {
                    }

                }

            }
            catch (StackOverflowError ex)
            {
            }

        }

        buffer.rewind();
        try
        {
            try (ByteArrayOutputStream output = new ByteArrayOutputStream())
            {
                output.write(buffer.array());
                // The stored image is zero-padded to a multiple of 4, e.g. 10 bytes become 12.
                if (buffer.array().length % 4 != 0)
                {
                    output.write(new byte[4 - (buffer.array().length % 4)]);
                }

                mapVars.put(fileName, output);
            }

            Log.Item.CREATED.putItem(fileName);
        }
        catch (IOException ex)
        {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Builds descriptors for one global list; the unaddressed packing below also sets
     * glbVolStaticOfs or glbRetStaticOfs, which createVarDataFile reads later.
     */
    protected <T> Map<VARIABLE, T> createGlobalVarMap(List<VARIABLE> listVar)
    {
        Map<VARIABLE, T> mapVarCodevar = new HashMap<>();
        ArrayList<VARIABLE> dinamics = new ArrayList<>();

        long add;
        long end;
        long endAdd = 0;
        EnumGroup group = null;
        for (VARIABLE variable : listVar)
        {
            group = EnumGroup.valueOf(variable.getGroup());

            CodeStruct.CODEVARV3 codevar = new CodeStruct.CODEVARV3();
            add = getGlobalCodeVarOffset(variable);
            // Offsets are stored as short, so values above the short range are truncated by the
            // cast.
            codevar.offset.set((short) add);
            codevar.ibase.set((short) toCodeVarIBaseCFW300(variable, true));

            short bit = 0;
            // A missing or unparsable bit number leaves bit 0.
            if (!variable.getBit().isEmpty())
            {
                try
                {
                    bit = Short.parseShort(ConverterIEC61131.fromIecFormat(variable.getBit()));
                }
                catch (NumberFormatException e)
                {
                    // nothing to do
                }
            }

            // The type field combines the CFW300 variable type ordinal with the bit number through
            // toType.
            codevar.type.set((short) CodeStruct.CODEVARV3.toType(toVarTypeCFW300(variable).ordinal(), bit));

            mapVarCodevar.put(variable, (T) codevar);

            // Only variables without an address are repacked below; addressed ones keep the offset
            // from getGlobalCodeVarOffset.
            if (variable.getAddress().isEmpty())
            {
                dinamics.add(variable);
            }
            else
            {
                end = add + bytesAllocation(variable, 0);
                if (end > endAdd)
                {
                    endAdd = end;
                }
            }
        }

        if (dinamics.size() > 0)
        {
            // Sorts by descending getBitAlign, so the variables with the largest alignment are
            // placed first.
            Comparator<VARIABLE> c = (VARIABLE v1, VARIABLE v2) ->
            {
                int size1 = getBitAlign(v1);
                int size2 = getBitAlign(v2);

                return size2 - size1;
            };

            Collections.sort(dinamics, c);

            // Resets endAdd, so the packed block starts at 0 whatever end the addressed variables
            // reached.
            endAdd = 0;
            short bitpos = 0;
            long bitsAllocation;

            for (VARIABLE v : dinamics)
            {
                CodeStruct.CODEVARV3 cv = (CodeStruct.CODEVARV3) mapVarCodevar.get(v);
                cv.offset.set((short) endAdd);
                // Type values up to 128 are replaced by the mask 1 << bitpos for the current bit
                // position.
                if (cv.type.get() <= 128)
                {
                    cv.type.set((short) (byte) (1 << bitpos));
                }
                bitsAllocation = bitsAllocation(v);

                // BOOLs accumulate in bitpos and move endAdd only by whole bytes crossed; other
                // types advance by their allocation in bytes.
                if (v.getDatatype().equals(CodeStruct.DATATYPE.BOOL.name()))
                {
                    bitpos += bitsAllocation;
                    endAdd += bitpos / 8;

                    bitpos = (short) (bitpos % 8);
                }
                else
                {
                    endAdd += (bitsAllocation / 8);
                }
            }

            // A partly used last byte counts as a full byte, e.g. 8 bytes of data plus 3 BOOL bits
            // gives 9, then 12 after alignment.
            if (bitpos != 0)
            {
                endAdd += 1;
            }

            // alinha o fim do bloco dinâmico em 4 bytes
            if (endAdd % 4 != 0)
            {
                endAdd += 4 - endAdd % 4;
            }

            // Which static offset is set depends on the group of the last variable in listVar.
            if (group == EnumGroup.GLOBAL_RETAIN)
            {
                glbRetStaticOfs = endAdd;
            }
            else
            {
                glbVolStaticOfs = endAdd;
            }
        }

        return mapVarCodevar;
    }
}
