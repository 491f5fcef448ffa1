/*
 * Static helpers that classify VARIABLE definitions for code generation. They tell primitives from
 * instances, read the location letter from the AT address, map data types to IEC value types, and
 * choose the memory area from the variable's group, its initial values and its address.
 * findInitialValue searches a constants buffer so that a repeated initial value can reuse an
 * existing offset. fillNullFields replaces null fields with empty strings and should run before
 * the other helpers, which call isEmpty, split and startsWith on those fields.
 */
package net.pelmevia.wps.wpscompiler.parts;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStructUtils;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecValue;
import net.pelmevia.wps.wpsutilities.iec61131.ConverterIEC61131;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;

public class CompilerVar {

    /**
     * A variable counts as primitive unless its instance flag is both set and true.
     */
    public static boolean isDataTypePrimitive(VARIABLE variable) {

        return !variable.isSetVarInstance() || !variable.isVarInstance();

    }

    /**
     * Each constant is the letter that follows the first character of an AT address, with M used
     * when no address is given.
     */
    public enum DirectTypeLoc {

        M,
        I,
        Q,
        S,
        C
    }

    /**
     * Takes the second character of the AT text, e.g. "%IX0.0" gives I. An empty AT means M. A
     * letter that is not a constant makes valueOf throw IllegalArgumentException, and a
     * one-character AT throws StringIndexOutOfBoundsException.
     */
    public static DirectTypeLoc getDirectTypeOf(VARIABLE var) {

        String directtype;

        if (var.getAt().isEmpty()) {
            directtype = DirectTypeLoc.M.name();
        } else {
            directtype = var.getAt().substring(1, 2);
        }

        DirectTypeLoc varType = DirectTypeLoc.valueOf(directtype);

        return varType;

    }

    /**
     * Groups variables like separateByFileType does: lists keep input order, and only locations
     * that occur get a key.
     */
    public static Map<DirectTypeLoc, List<VARIABLE>> separateByDirectType(List<VARIABLE> listVar) {

        Map<DirectTypeLoc, List<VARIABLE>> mapAtListVar = new EnumMap<DirectTypeLoc, List<VARIABLE>>(DirectTypeLoc.class);

        for (VARIABLE v : listVar) {

            DirectTypeLoc directType = getDirectTypeOf(v);

            List<VARIABLE> listVarByDirecttype = mapAtListVar.get(directType);

            if (listVarByDirecttype == null) {

                listVarByDirecttype = new ArrayList<VARIABLE>();
                mapAtListVar.put(directType, listVarByDirecttype);

            }

            listVarByDirecttype.add(v);

        }

        return mapAtListVar;

    }

    /**
     * Instances are handled as DWORD values; a primitive's data type name must equal an IECType
     * constant exactly, or valueOf throws.
     */
    public static IecValue.IECType toCodeVarType(VARIABLE variable) {

        if (!isDataTypePrimitive(variable)) {
            return IecValue.IECType.DWORD;
        }

        return IecValue.IECType.valueOf(variable.getDatatype());

    }

    public enum CodeStructVarIBase {

        LOCAL_VOLATILE,
        LOCAL_VOLATILE_ZEROINIT,
        LOCAL_RETAIN,
        GLOBAL_VOLATILE,
        GLOBAL_RETAIN,
        GLOBAL_CONSTANT,
        GLOBAL_INPUT,
        GLOBAL_INPUT_NET,
        GLOBAL_OUTPUT,
        GLOBAL_OUTPUT_NET,
        GLOBAL_SYSTEM,
        GLOBAL_COMMAND,
        LOCAL_USERFB,
        VX,
        STACK,
        VAR_IN,
        VAR_IN_OUT,
        VAR_OUT,
        /**
         * Variáveis de Setup.
         */
        SETUP_,
        FLASH_INT,
        GLOBAL_PARAMETER,
        GLOBAL_VOLATILE_WITH_ADDRESS,
        GLOBAL_RETAIN_WITH_ADDRESS
    }

    /**
     * The group text must name an EnumGroup constant, or valueOf throws IllegalArgumentException;
     * groups without a case return null. globalWithAddressSection only affects GLOBAL and
     * GLOBAL_RETAIN.
     */
    public static CodeStructVarIBase toCodeVarIBase(VARIABLE var, boolean globalWithAddressSection) {

        switch (EnumGroup.valueOf(var.getGroup())) {

            // Variáveis em RAM zeradas em cada partida (volatile)
            case LOCAL: {

                // User FB instances are always placed in the initialized volatile area, without
                // checking their initial values.
                if (var.getDatatype().startsWith(IecStructUtils.USERFB_PREFIX)) {
                    return CodeStructVarIBase.LOCAL_VOLATILE;
                }

                // Verifica se valor inicial não é zero, incluindo atributos
                String[] initials = var.getInitialvalue().split(";");

                // One non-zero part is enough to need initialization: "0;0" and "" give
                // LOCAL_VOLATILE_ZEROINIT, while "0;5" gives LOCAL_VOLATILE.
                for (String initVal : initials) {

                    // For STRING only a quoted literal with at least one character counts, so ''
                    // stays zero-init, and string values never reach the numeric parse below.
                    if (var.getDatatype().contentEquals("STRING")) {
                        if (initVal.matches("STRING#\\'.+\\'") || initVal.matches("\\'.+\\'")) {
                            return CodeStructVarIBase.LOCAL_VOLATILE;
                        }
                    } else if (var.isSetVarStruct() && initVal.startsWith("'") && initVal.endsWith("'") && initVal.length() >= 2) {
                        if (initVal.matches("\\'.+\\'")) {
                            return CodeStructVarIBase.LOCAL_VOLATILE;
                        }
                    } else if (!initVal.isEmpty() && Double.valueOf(ConverterIEC61131.fromIecFormat(initVal)) != 0) {
                        return CodeStructVarIBase.LOCAL_VOLATILE;
                    }

                }

                return CodeStructVarIBase.LOCAL_VOLATILE_ZEROINIT;

            }
            // Variáveis em RAM não zeradas em cada partida (retain)
            case LOCAL_RETAIN:
                return CodeStructVarIBase.LOCAL_RETAIN;
            // Constantes em ROM (Flash)
            case CONSTANT:
                // Variáveis literais (comando de IEC-61131-3)
            case GLOBAL_LITERAL:
                // Both CONSTANT and GLOBAL_LITERAL reach this return through the fall-through.
                return CodeStructVarIBase.GLOBAL_CONSTANT;
            // Variáveis globais em RAM zeradas em cada partida (volatile)
            case GLOBAL: {

                // The address-section variant is chosen only when the flag is set and the address
                // is not empty; otherwise the plain global area is used.
                if (globalWithAddressSection) {
                    if (!var.getAddress().isEmpty()) {
                        return CodeStructVarIBase.GLOBAL_VOLATILE_WITH_ADDRESS;
                    }
                }

                return CodeStructVarIBase.GLOBAL_VOLATILE;

            }
            // Variáveis globais de IO
            case GLOBAL_IO:
                // Any location other than I, such as Q or M, is treated as output; the same rule
                // applies to the network case below.
                if (getDirectTypeOf(var) == DirectTypeLoc.I) {
                    return CodeStructVarIBase.GLOBAL_INPUT;
                } else {
                    return CodeStructVarIBase.GLOBAL_OUTPUT;
                }
            // Variáveis globais de IO da rede
            case GLOBAL_NETWORK:
                if (getDirectTypeOf(var) == DirectTypeLoc.I) {
                    return CodeStructVarIBase.GLOBAL_INPUT_NET;
                } else {
                    return CodeStructVarIBase.GLOBAL_OUTPUT_NET;
                }
            // Variáveis globais de sistema
            case GLOBAL_SYSTEM:
                // Only the S location gives the system area, and every other letter falls to the
                // command area.
                if (getDirectTypeOf(var) == DirectTypeLoc.S) {
                    return CodeStructVarIBase.GLOBAL_SYSTEM;
                }
                return CodeStructVarIBase.GLOBAL_COMMAND;
            // Variáveis globais retain
            case GLOBAL_RETAIN: {

                if (globalWithAddressSection) {
                    if (!var.getAddress().isEmpty()) {
                        return CodeStructVarIBase.GLOBAL_RETAIN_WITH_ADDRESS;
                    }
                }

                return CodeStructVarIBase.GLOBAL_RETAIN;

            }
            case _VX:
                return CodeStructVarIBase.VX;
            case _STACK:
                return CodeStructVarIBase.STACK;
            case VAR_IN:
                return CodeStructVarIBase.VAR_IN;
            case VAR_IN_OUT:
                return CodeStructVarIBase.VAR_IN_OUT;
            case VAR_OUT:
                return CodeStructVarIBase.VAR_OUT;
            case GLOBAL_PARAMETER:
                return CodeStructVarIBase.GLOBAL_PARAMETER;

        }

        // Reached for groups with no case, such as an EnumGroup constant this switch does not
        // list.
        return null;

    }

    /**
     * Procura por um valor inicial e o retorna o seu offset no constants
     */
    public static int findInitialValue(ByteBuffer constants, ByteBuffer initialValue, int align) {

        // Varrendo os valores que já estão no constants
        int last = constants.position() - initialValue.limit();

        // Only offsets that are multiples of align are tried, so align must be positive. Example:
        // with position 8, a 4-byte value and align 4, offsets 0 and 4 are compared. The absolute
        // gets leave both buffers' positions unchanged.
        for (int offset = 0; offset <= last; offset += align) {

            // Comparando byte a byte
            int pos = 0;

            for (pos = 0; pos < initialValue.limit(); pos++) {

                byte constantByte = constants.get(offset + pos);
                byte initialByte = initialValue.get(pos);

                if (constantByte != initialByte) {
                    break;
                }

            }

            // pos reaches the limit only when every byte matched; a zero-length value therefore
            // matches at offset 0.
            if (pos >= initialValue.limit()) {
                return offset;
            }

        }

        return -1;

    }

    /**
     * Preenche nulos com string vazia
     */
    public static void fillNullFields(VARIABLE var) {

        // Only null fields are replaced with empty strings; existing values stay as they are.
        if (var.getTag() == null) {
            var.setTag("");
        }

        if (var.getDatatype() == null) {
            var.setDatatype("");
        }

        if (var.getInitialvalue() == null) {
            var.setInitialvalue("");
        }

        if (var.getAt() == null) {
            var.setAt("");
        }

        if (var.getAddress() == null) {
            var.setAddress("");
        }

        if (var.getGroup() == null) {
            var.setGroup("");
        }

        if (var.getBit() == null) {
            var.setBit("");
        }

        if (var.getSize() == null) {
            var.setSize("");
        }

    }

}
