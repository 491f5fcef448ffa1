/*
 * Orders the data types with a comparator that reads each constant's text flag and bit size from
 * Iec61131Constants.DATATYPES by name, and derives type sets and bit-string types from that order.
 */
package net.pelmevia.wps.stfilesupport.parser.data;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;

public enum DataType {
    LREAL, REAL, LINT, DINT, INT, SINT, ULINT, UDINT, UINT, USINT,
    LWORD, DWORD, WORD, BYTE, BOOL,
    NUMBER, STRING;

    // NUMBER sorts first, then text types, then the rest by bit size
    public static Comparator DATATYPE_COMPARATOR = (Comparator<DataType>) (o1, o2) -> {
        // Identity and NUMBER are checked before the null test, so null still sorts after NUMBER;
        // valueOf throws IllegalArgumentException for a name that DATATYPES lacks.
        if (o2 == o1) return 0;
        if (o1 == NUMBER) return -1;
        if (o2 == NUMBER) return 1;
        if (o1 == null || o2 == null) return 0;
        Iec61131Constants.DATATYPES iecDatatype1 = Iec61131Constants.DATATYPES.valueOf(o1.name());
        Iec61131Constants.DATATYPES iecDatatype2 = Iec61131Constants.DATATYPES.valueOf(o2.name());
        if (iecDatatype1.isText()) return -1;
        if (iecDatatype2.isText()) return 1;
        return Integer.compare(iecDatatype1.getBitsize(), iecDatatype2.getBitsize());
    };

    public static Set<DataType> compatibleTypes(List<DataType> dataTypes) {
        if (dataTypes.isEmpty()) return Collections.emptySet();
        // Sorts the caller's list in place; if it holds NUMBER, every constant compares at or
        // above it and all are returned.
        dataTypes.sort(DATATYPE_COMPARATOR);
        DataType minor = dataTypes.get(0);
        return Stream.of(DataType.values())
                .filter((d) -> DATATYPE_COMPARATOR.compare(minor, d) <= 0)
                .collect(Collectors.toSet());
    }

    public static DataType getBitsCompatibleType(DataType dataType) {
        if (dataType == null) return null;
        // NUMBER and text types never compare equal to another type, so they fall through to
        // DWORD.
        if (DATATYPE_COMPARATOR.compare(dataType, BYTE) == 0 || dataType == BOOL) return BYTE;
        if (DATATYPE_COMPARATOR.compare(dataType, WORD) == 0) return WORD;
        return DWORD;
    }
}
