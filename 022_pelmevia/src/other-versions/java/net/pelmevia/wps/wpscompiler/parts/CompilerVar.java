/*
 * Static helpers that classify ladder VARIABLE records for the compiler. They tell whether a
 * variable is a primitive or a function block instance, which direct location letter its AT string
 * carries, which code section it belongs to and which IEC type it is stored as. getDirectTypeOf
 * feeds both separateByDirectType and the I/O and system branches of toCodeVarIBase. Several
 * helpers call isEmpty, startsWith or split on string fields and throw NullPointerException on a
 * null field; fillNullFields replaces such nulls with empty strings. findInitialValue returns the
 * offset of an existing copy of a byte pattern in a constants buffer.
 */
package net.pelmevia.wps.wpscompiler.parts;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStructUtils;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecValue;
import net.pelmevia.wps.wpsutilities.iec61131.ConverterIEC61131;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;

public class CompilerVar {

    /**
     * Only a variable whose instance flag is set and true counts as a function block instance; an
     * unset flag means primitive.
     */
    public static boolean isDataTypePrimitive(VARIABLE v) {
        return !v.isSetVarInstance() || !v.isVarInstance(); //Não é FB/FUNCTIONBLOCK
    }

    /**
     * Exact, case-sensitive match on the datatype name. Set.of rejects null in contains, so a null
     * datatype throws NullPointerException.
     */
    public static boolean isDateTimeType(VARIABLE v) {
        String[] strs = {"DATE", "TIME", "DATE_AND_TIME", "TIME_OF_DAY",};
        return Set.of(strs).contains(v.getDatatype());
    }

    public static enum DirectTypeLoc {
        M,
        I,
        Q,
        S,
        C;
    }

    /**
     * An empty AT maps to M; otherwise the second character is taken, e.g. "%IX0.1" gives I. A
     * letter outside M, I, Q, S, C makes valueOf throw IllegalArgumentException, and a
     * one-character AT throws StringIndexOutOfBoundsException.
     */
    public static DirectTypeLoc getDirectTypeOf(VARIABLE variable) {
        String directtype;
        if (variable.getAt().isEmpty()) {
            directtype = DirectTypeLoc.M.name();
        } else {
            directtype = variable.getAt().substring(1, 2); //Caso %
        }
        DirectTypeLoc varType = DirectTypeLoc.valueOf(directtype);
        return varType;
    }

    /**
     * Same bucketing as separateByFileType: input order is kept per list, keys exist only for
     * letters present, and the map iterates in M, I, Q, S, C order.
     */
    public static Map<DirectTypeLoc, List<VARIABLE>> separateByDirectType(List<VARIABLE> listVar) {
        Map<DirectTypeLoc, List<VARIABLE>> mapAtListVar = new EnumMap<>(DirectTypeLoc.class);
        for (VARIABLE variable : listVar) {
            DirectTypeLoc directType = getDirectTypeOf(variable);

            List<VARIABLE> listVarByDirecttype = mapAtListVar.get(directType);
            if (listVarByDirecttype == null) {
                listVarByDirecttype = new ArrayList<>();
                mapAtListVar.put(directType, listVarByDirecttype);
            }
            listVarByDirecttype.add(variable);
        }
        return mapAtListVar;
    }

    /**
     * Section a variable is placed in. toCodeVarIBase produces all of these except LOCAL_USERFB,
     * SETUP_ and FLASH_INT.
     */
    public static enum CodeStructVarIBase {
        /**
         * Variável VOLATILE local, com valor diferente de 0 no INITIALVALUE.
         */
        LOCAL_VOLATILE,
        /**
         * Variável VOLATILE local, com valor 0 no INITIALVALUE, ou sem
         * INITIALVALUE.
         */
        LOCAL_VOLATILE_ZEROINIT,
        /**
         * Variável RETAIN local.
         */
        LOCAL_RETAIN,
        /**
         * Variável VOLATILE global.
         */
        GLOBAL_VOLATILE,
        /**
         * Variável RETAIN global.
         */
        GLOBAL_RETAIN,
        /**
         * Variável CONSTANT.
         */
        GLOBAL_CONSTANT,
        /**
         * Variável INPUT.
         */
        GLOBAL_INPUT,
        /**
         * Variável NETWORK INPUT.
         */
        GLOBAL_INPUT_NET,
        /**
         * Variável OUTPUT.
         */
        GLOBAL_OUTPUT,
        /**
         * Variável NETWORK OUTPUT.
         */
        GLOBAL_OUTPUT_NET,
        /**
         * Variável SYSTEM.
         */
        GLOBAL_SYSTEM,
        /**
         * Variável COMMAND.
         */
        GLOBAL_COMMAND,
        /**
         * Variável USERFB local.
         */
        LOCAL_USERFB,
        /**
         * Variável temporária (_VX1, _VX23, etc).
         */
        VX,
        /**
         * Variável de referência ao STACK.
         */
        STACK,
        /**
         * Variável de entrada de função.
         */
        VAR_IN,
        /**
         * Variável de entrada/saída de função.
         */
        VAR_IN_OUT,
        /**
         * Variável de saída de função.
         */
        VAR_OUT,
        /**
         * Saídas de configuração (valores de retentivos para LWE)
         */
        SETUP_,
        /**
         * Variável do sistema para interlocks (Analog, Mux)
         */
        FLASH_INT,
        /**
         * Variável PARAMETER.
         */
        GLOBAL_PARAMETER,
        /**
         * Variável com endereço.
         */
        GLOBAL_VOLATILE_WITH_ADDRESS,
        /**
         * Variável com endereço.
         */
        GLOBAL_RETAIN_WITH_ADDRESS;
    }

    /**
     * The group string must name an EnumGroup constant exactly, otherwise valueOf throws
     * IllegalArgumentException; groups without a case here return null. globalWithAddressSection
     * only changes the GLOBAL and GLOBAL_RETAIN results.
     */
    public static CodeStructVarIBase toCodeVarIBase(VARIABLE variable, boolean globalWithAddressSection) {
        switch (EnumGroup.valueOf(variable.getGroup())) {
            case LOCAL: {
                // Datatypes with the user FB prefix go straight to LOCAL_VOLATILE, without their
                // initial values being inspected.
                if (variable.getDatatype().startsWith(IecStructUtils.USERFB_PREFIX)) {
                    return CodeStructVarIBase.LOCAL_VOLATILE;
                }
                // Gives one entry per element, with everything up to and including ":=" removed.
                // E.g. "a:=0;b:=2.5" becomes ["0", "2.5"]. An entry without ":=" is kept whole,
                // and an empty INITIALVALUE still yields one empty entry.
                String[] initials = variable.getInitialvalue().split(";");//Pega todos os valores iniciais da variável
                //Remove a parte da variável do INITIALVALUE
                for (int i = 0; i < initials.length; i++) {
                    int idx = initials[i].indexOf(":=");
                    if (idx >= 0) {
                        initials[i] = initials[i].substring(idx + 2);
                    }
                }

                // One non-zero entry is enough for LOCAL_VOLATILE; only when every entry reads as
                // zero does the variable fall through to LOCAL_VOLATILE_ZEROINIT. In the example
                // above, 2.5 ends the loop with LOCAL_VOLATILE.
                for (String initVal : initials) {
                    //Verifica se o valor inicial é 0
                    if (variable.getDatatype().contentEquals("STRING")) {
                        // A STRING counts as non-zero only with at least one character between the
                        // quotes. '' and STRING#'' count as zero, and unquoted text is never
                        // parsed as a number.
                        if (initVal.matches("STRING#\\'.+\\'")
                                || initVal.matches("\\'.+\\'")) {
                            return CodeStructVarIBase.LOCAL_VOLATILE;
                        }
                    } else if (variable.isSetVarStruct()
                            && initVal.startsWith("'")
                            && initVal.endsWith("'")
                            && initVal.length() >= 2) {
                        if (initVal.matches("\\'.+\\'")) {
                            return CodeStructVarIBase.LOCAL_VOLATILE;
                        }
                    } else if (Double.parseDouble(ConverterIEC61131.fromIecFormat(initVal)) != 0) {
                        return CodeStructVarIBase.LOCAL_VOLATILE;
                    }
                }
                return CodeStructVarIBase.LOCAL_VOLATILE_ZEROINIT;
            }
            case LOCAL_RETAIN: {
                return CodeStructVarIBase.LOCAL_RETAIN;
            }
            case CONSTANT:
            case GLOBAL_LITERAL: {
                return CodeStructVarIBase.GLOBAL_CONSTANT;
            }
            case GLOBAL: {
                // With the address section enabled, only a non-empty Address moves the variable
                // out of the plain global section; an empty address keeps GLOBAL_VOLATILE.
                if (globalWithAddressSection && !variable.getAddress().isEmpty()) {
                    return CodeStructVarIBase.GLOBAL_VOLATILE_WITH_ADDRESS;
                }
                return CodeStructVarIBase.GLOBAL_VOLATILE;
            }
            case GLOBAL_IO:
                if (CompilerVar.getDirectTypeOf(variable) == DirectTypeLoc.I) {
                    return CodeStructVarIBase.GLOBAL_INPUT;
                } else {
                    return CodeStructVarIBase.GLOBAL_OUTPUT;
                }
            case GLOBAL_NETWORK:
                if (CompilerVar.getDirectTypeOf(variable) == DirectTypeLoc.I) {
                    return CodeStructVarIBase.GLOBAL_INPUT_NET;
                } else {
                    return CodeStructVarIBase.GLOBAL_OUTPUT_NET;
                }
            case GLOBAL_SYSTEM: {
                // S marks a system variable; any other letter is treated as a command.
                if (CompilerVar.getDirectTypeOf(variable) == DirectTypeLoc.S) {
                    return CodeStructVarIBase.GLOBAL_SYSTEM;
                } else {
                    return CodeStructVarIBase.GLOBAL_COMMAND;
                }
            }
            case GLOBAL_RETAIN: {
                if (globalWithAddressSection && !variable.getAddress().isEmpty()) {
                    return CodeStructVarIBase.GLOBAL_RETAIN_WITH_ADDRESS;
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
            default: {
                return null;
            }
        }
    }

    /**
     * Function block instances and date/time values are stored as DWORD. Any other datatype must
     * equal an IECType constant name, or valueOf throws IllegalArgumentException.
     */
    public static IecValue.IECType toCodeVarType(VARIABLE variable) {
        if (!CompilerVar.isDataTypePrimitive(variable) || CompilerVar.isDateTimeType(variable)) {
            return IecValue.IECType.DWORD;
        }
        return IecValue.IECType.valueOf(variable.getDatatype());
    }

    /**
     * Scans the bytes written so far in constants (index 0 up to position) for bytes 0 up to limit
     * of initialValue. It tries only offsets that are multiples of align and returns the first
     * matching offset, or -1. Absolute gets leave both buffer positions untouched. E.g. position
     * 12, limit 4 and align 4 check offsets 0, 4 and 8. If initialValue is longer than the written
     * data, last is negative and the result is -1. align must be positive for the offset to
     * advance.
     */
    public static int findInitialValue(ByteBuffer constants, ByteBuffer initialValue, int align) {
        int last = constants.position() - initialValue.limit();
        for (int offset = 0; offset <= last; offset += align) {
            int pos = 0;
            for (; pos < initialValue.limit(); pos++) {
                byte v1 = constants.get(offset + pos);
                byte v2 = initialValue.get(pos);
                if (v1 != v2) {
                    break;
                }
            }
            if (pos >= initialValue.limit()) {
                return offset;
            }
        }
        return -1;
    }

    /**
     * Each of the eight fields becomes an empty string only when null, so existing values are
     * kept. Afterwards getDirectTypeOf treats the AT as M, and the address checks in
     * toCodeVarIBase see an empty address.
     */
    public static void fillNullFields(VARIABLE var) {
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
