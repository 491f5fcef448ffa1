/*
 * Writes the initial-value image for a set of variables and registers the user function block and
 * CALL instances found among them. createVarDataFile first sizes the image as the largest offset
 * plus allocation over all entries. It then writes each variable at its offset into a
 * little-endian buffer. Non-primitive types copy their struct's aligned bytes, while primitives
 * use a parsed element count and semicolon-separated initial values, with one-bit types packed bit
 * by bit. The result is zero-padded to a multiple of four bytes and stored in mapVars under the
 * file name.
 */
package net.pelmevia.wps.wpsresourceprojectservoextension.sca06.parts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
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
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsresourceprojectservoextension.compile.parts.WpsCompilerVariables;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.wpsutilities.iec61131.ConverterIEC61131;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;

public class WpsCompilerVariables_SCA06_210 extends WpsCompilerVariables {

    public WpsCompilerVariables_SCA06_210(Resource resource, List<FileObject> ladderFiles, List<FileObject> userfbFiles, List<FileObject> stFiles, List<FileObject> userfbStFiles, ResourceDevice equipment, WpsCompilerIntermediateCode icodeCompiler, PouInstanceList pouInstanceList) {
        super(resource, ladderFiles, userfbFiles, stFiles, userfbStFiles, equipment, icodeCompiler, pouInstanceList);
    }

    /**
     * Cria um arquivo de variáveis com as informações dos valores
     * iniciais de cada variável.
     * <p>
     * Obs. Caso seja um array de variáveis, os valores iniciais devem ser
     * separados com ponto e vírgula.
     * <p>
     * @param fileName Nome do arquivo a ser salvo.
     * <p>
     * @param mapVarCodevar Estrutura contendo o mapeamento dos endereços
     * das variáveis, tanto publicas como privadas.
     * <p>
     * @param ladderFile Arquivo Ladder que possui a variavel que está sendo mapeada.
     */
    @Override
    protected <T> void createVarDataFile(String fileName, Set<Map.Entry<VARIABLE, T>> mapVarCodevar, FileObject ladderFile) {
        // An empty set produces no file and nothing in mapVars.
        if (mapVarCodevar.isEmpty()) {
            return;
        }
        ArrayList<Map.Entry<VARIABLE, T>> arrVarCodevars = new ArrayList<>(mapVarCodevar);
        long endVarAdd = 0L;
        for (Map.Entry<VARIABLE, T> arrVarCodevar : arrVarCodevars) {
            VARIABLE v = arrVarCodevar.getKey();
            // Every map value must be a CODEVARV2, because the cast fails otherwise.
            CodeStruct.CODEVARV2 cv = (CodeStruct.CODEVARV2) arrVarCodevar.getValue();
            // Each entry ends at offset plus its allocation, so offset 8 with 4 bytes ends at 12.
            // The largest end over all entries becomes the file size.
            long end = cv.offset.get() + bytesAllocation(v, cv.position.get());
            if (end > endVarAdd) {
                endVarAdd = end;
            }
        }
        int fileSize = (int) endVarAdd;
        // A negative size after the int narrowing is reported as E0044, and no file is stored.
        if (fileSize < 0) {
            analiser.add(CompilationAnaliser.Code.E0044, new String[]{fileName});
            return;
        }
        ByteBuffer buffer = ByteBuffer.allocate(fileSize);
        // Little-endian order applies to every multi-byte value put into the image.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        for (Map.Entry<VARIABLE, T> entryVarCodevar : arrVarCodevars) {
            CodeStruct.CODEVARV2 codevar = (CodeStruct.CODEVARV2) entryVarCodevar.getValue();
            VARIABLE variable = entryVarCodevar.getKey();
            long offset = codevar.offset.get();
            try {
                buffer.position((int) offset);
                if (!CompilerVar.isDataTypePrimitive(variable)) {
                    IecStruct iecStruct = icodeCompiler.getInstanceIecStructPublic(variable.getDatatype());
                    if (iecStruct != null) {
                        iecStruct.setInitialValues(variable.getInitialvalue());
                        // Initial values are applied to the struct before its aligned bytes are
                        // copied. The rewind makes the copy start at the struct's first byte. If
                        // no struct is found, the area stays zero.
                        ByteBuffer src = iecStruct.getAlignedByteBuffer();
                        src.rewind();
                        buffer.put(src);
                        IecStruct instance = icodeCompiler.getInstanceIecStruct(variable.getDatatype());
                        if (variable.getDatatype().startsWith(IecStructUtils.USERFB_PREFIX)) {
                            // Registra a instância do bloco de usuário junto ao programa que a implementa
                            Optional<FileObject> programFileOptional = icodeCompiler.getUserFbInstanceProgramFile(instance);
                            if (programFileOptional.isPresent()) {
                                pouInstanceList.addUserfbOrCall(variable, codevar, instance, programFileOptional.get(), ladderFile);
                            }
                        } else if (variable.getDatatype().equals("CALL")) {
                            // The CALL target is looked up by tag among ladder and ST program
                            // files only. When nothing matches, the instance is not registered.
                            List<FileObject> programFiles = Stream.concat(ladderFiles.stream(), stFiles.stream()).collect(Collectors.toList());
                            FileObject programSource = findByCallTagName(programFiles, ladderFile, variable.getTag());
                            if (programSource != null) {
                                pouInstanceList.addUserfbOrCall(variable, codevar, instance, programSource, ladderFile);
                            }
                        }
                    }
                    // Every non-primitive variable skips the primitive path here, even when no
                    // struct was found.
                    continue;
                }
                try {
                    // A size of 0 is treated as one element, so a scalar still writes one value.
                    int elements = Integer.parseInt(ConverterIEC61131.fromIecFormat(variable.getSize()));
                    if(elements == 0) {
                        elements = 1;
                    }
                    int bitLen = getBitsOfDataType(variable);
                    // The bit position is split into whole bytes and a bit index. Position 13
                    // moves the offset by 1 byte and starts at bit 5.
                    int bitPos = codevar.position.get() % 8;
                    offset += codevar.position.get() / 8;
                    // Missing values default to 0, so "1;0" with 4 elements writes 1, 0, 0, 0. A
                    // value that fails to parse ends the loop, and elements already written stay
                    // in the buffer.
                    String[] values = variable.getInitialvalue().split(";");
                    for(int i = 0;i < elements;i++) {
                        double d;
                        if (i < values.length) {
                            d = Double.parseDouble(ConverterIEC61131.fromIecFormat(values[i]));
                        } else {
                            d = 0;
                        }
                        IecValue value = new IecValue(d, variable.getDatatype());
                        ByteBuffer bytes = value.getByteBuffer();
                        // For one-bit types, the value's first byte is shifted to bitPos and ORed
                        // into the existing byte. When the shifted value is zero, original & ~0
                        // keeps the byte unchanged. Resetting the position makes the put below
                        // overwrite that same byte with the merged result.
                        if(bitLen == 1) {
                            byte original = buffer.get((int)offset);
                            byte shiftedByte = (byte) (bytes.get(0) << (bitPos % 8));
                            if (shiftedByte != 0) {
                                bytes.put(0, (byte) (original | shiftedByte));
                            } else {
                                bytes.put(0, (byte) (original & ~shiftedByte));
                            }
                            buffer.position((int) offset);
                            bitPos++;
                            // After bit 7 the next element starts at bit 0 of the following byte.
                            if(bitPos >= 8) {
                                bitPos = 0;
                                offset++;
                            }
                        }
                        // For wider types, each put advances the position, so array elements are
                        // laid out contiguously from the offset.
                        buffer.put(bytes);
                    }
                } catch (NumberFormatException exception) {
                    // valor inicial inválido: a variável permanece zerada
                }
            } catch (StackOverflowError error) {
                // estrutura recursiva: a variável é ignorada
            }
        }
        buffer.rewind();
        try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            output.write(buffer.array());
            // Pads the file to a multiple of four: 10 bytes get 2 zero bytes, making 12.
            if (buffer.array().length % 4 != 0) {
                output.write(new byte[4 - buffer.array().length % 4]);
            }
            // On IOException nothing is stored for this file name.
            mapVars.put(fileName, output);
            Log.Item.CREATED.putItem(fileName);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
}
