package net.pelmevia.wps.stfilesupport.parser.data;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;

/**
 * Data types available in the IEC61131 language.
 * 
 */
public enum DataType {
	
	/* Real Number */
	LREAL, REAL,

	/* Integer */
	LINT, DINT, INT, SINT, ULINT, UDINT, UINT, USINT,
	
	/* Bits */
	LWORD, DWORD, WORD, BYTE, BOOL,
	
	/* Time */
	TIME, DATE, TIME_OF_DAY, DATE_AND_TIME,
	
	/* Text */
	NUMBER, STRING;
	
	/**
	 * Orders types by width: NUMBER is below everything, text types come before the rest, and
	 * others are ordered by IEC bit size. Types of equal size compare as 0, e.g. INT and WORD.
	 * Every non-null name except NUMBER must exist in Iec61131Constants.DATATYPES, or valueOf
	 * throws.
	 */
	public static Comparator DATATYPE_COMPARATOR = (Comparator<DataType>) (dataType1, dataType2) -> {
		
		if (dataType2 == dataType1) {
			return 0;
		}
		if (dataType1 == NUMBER) {
			return -1;
		}
		if (dataType2 == NUMBER) {
			return 1;
		}
		// A null type compares equal to anything except NUMBER, which still sorts first.
		if (dataType1 == null || dataType2 == null) {
			return 0;
		}
		else {
			
			Iec61131Constants.DATATYPES iecDatatype1 = 
					Iec61131Constants.DATATYPES.valueOf(dataType1.name());
			Iec61131Constants.DATATYPES iecDatatype2 = 
					Iec61131Constants.DATATYPES.valueOf(dataType2.name());
			
			if (iecDatatype1.isText()) {
				return -1;
			}
			if (iecDatatype2.isText()) {
				return 1;
			}
			
			return Integer.compare(iecDatatype1.getBitsize(), iecDatatype2.getBitsize());
		}
	};
	
	/**
	 * Return the compatible data-types to a given list
	 * @param dataTypes The list of data types to check
	 * @return A set with all possible and compatible data types
	 */
	public static Set<DataType> compatibleTypes(List<DataType> dataTypes) {
		
		if (dataTypes.isEmpty()) {
			return Collections.emptySet();
		}
		
		// Sorts the caller's list in place, so the list must be mutable and its order changes.
		dataTypes.sort(DATATYPE_COMPARATOR);
    	DataType minor = dataTypes.get(0);
    	
        // Keeps every type at least as wide as the narrowest input; with NUMBER in the list, every
        // type is kept.
        return Stream.of(DataType.values())
        		.filter(d -> DATATYPE_COMPARATOR.compare(minor, d) <= 0)
        		.collect(Collectors.toSet());
	}
	
	/**
	 * Return the compatible data-types (primitive) of bits
	 * @param type The data type to map
	 * @return BYTE, WORD or DWORD, or null if the type is null
	 */
	public static DataType getBitsCompatibleType(DataType type) {
		if (type == null) {
			return null;
		}
		// BOOL is mapped to BYTE explicitly, whatever its bit size. Any type wider than WORD,
		// including 64-bit ones, falls through to DWORD.
		if (DATATYPE_COMPARATOR.compare(type, DataType.BYTE) == 0 || type == DataType.BOOL) {
			return DataType.BYTE;
		}
		if (DATATYPE_COMPARATOR.compare(type, DataType.WORD) == 0) {
			return DataType.WORD;
		}
		return DataType.DWORD;
	}

}
