package net.pelmevia.wps.xmltagsandvariablesapi.controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;

public class VariableUtils {

	public static boolean isLiteral(String variableTag) {
		// Digits before the dot are optional, so ".5", "3.14" and "12.5" all match.
		return variableTag.matches("[A-Z]+#[+-]?[0-9]+") || variableTag.matches("REAL#[+-]?[0-9]*\\.[0-9]+")
				|| variableTag.matches("[+-]?[0-9]+") || variableTag.matches("[+-]?[0-9]*\\.[0-9]+");
	}

	public static boolean isVariableTag(String variableTag) {
		// The atomic group lets a bad tag fail fast; names may not end with "_" or contain "__".
		return variableTag.length() > 0 && variableTag.length() < 90
				&& variableTag.matches("([a-zA-Z])(?>_?[a-zA-Z0-9]+)*$");
	}

	public static final Pattern WINDOWS_RESERVED_WORD = Pattern.compile("^(AUX|PRN|CON|NUL|COM[1-9]|LPT[1-9])(\\..*)?$",
			Pattern.CASE_INSENSITIVE);
	public static final String DUMMY_RESERVED_WORD = "WPSDUMMY";

	public static boolean isValidFileName(String fileName) {
		return fileName.length() > 0 && fileName.length() < 90 && fileName.matches("[^\\\\/:;\\*\\?\"<>|]*")
				&& !WINDOWS_RESERVED_WORD.matcher(fileName).matches();
	}

	public static boolean isValidFileNameSpecial(String fileName) {
		return fileName.length() > 0 && fileName.length() < 90
				&& fileName.matches("([a-zA-Z0-9])(?>( |_)?[a-zA-Z0-9]+)*$")
				&& !WINDOWS_RESERVED_WORD.matcher(fileName).matches();
	}

	public static boolean isValidFileNameTag(String fileName) {
		// The tag check runs on the uppercased name, so lowercase names pass the same rules.
		return VariableUtils.isVariableTag(fileName.toUpperCase()) && !WINDOWS_RESERVED_WORD.matcher(fileName).matches();
	}

	public static boolean isVariableArray(String variableTag) {
		return variableTag.contains("[") && variableTag.contains("]");
	}

	public static int parseSize(VARIABLE variable) {
		// A missing, blank or non-numeric size all read as 0.
		if (variable == null || !variable.isSetSize()) {
			return 0;
		}

		String size = variable.getSize();
		if (size == null || size.isBlank()) {
			return 0;
		}

		try {
			return Integer.parseInt(size);
		} catch (NumberFormatException ex) {
			return 0;
		}
	}

	public static int getVariableArrayIndex(String variableTag) {
		int index = 0;

		if (VariableUtils.isVariableArray(variableTag)) {
			// Throws NumberFormatException when the text between the brackets is not an integer,
			// for example "A[i]" or "A[]".
			index = Integer.parseInt(variableTag.substring(variableTag.indexOf('[') + 1, variableTag.indexOf(']')));
		}

		return index;
	}

	public static String getVariableArrayString(String variableTag) {
		String tag = variableTag;

		if (VariableUtils.isVariableArray(variableTag)) {
			tag = variableTag.substring(0, variableTag.indexOf('['));
		}

		return tag;
	}

	public static boolean isVariableStructure(String variableTag) {
		// Only exactly one dot with text on both sides counts, so "A.B.C" and ".A" are not
		// structures.
		return variableTag.matches("[^\\.]+\\.[^\\.]+");
	}

	public static String getVariableStructureString(String variableTag) {
		String strucString = "";
		// Throws StringIndexOutOfBoundsException when the tag has no dot, so callers check
		// isVariableStructure first.
		strucString = variableTag.substring(0, variableTag.indexOf('.'));

		return strucString;
	}

	public static String getVariableStructureChild(String variableTag) {
		String strucString = "";
		// With no dot, indexOf gives -1 and the whole tag is returned.
		strucString = variableTag.substring(variableTag.indexOf('.') + 1, variableTag.length());

		return strucString;
	}

	/**
	 * Retorna a tag das variaveis de entrada para o IEC 61131
	 * 
	 * @param is
	 * @return Lista com os nomes das variaves de entraas
	 */
	public static List<String> getIECArgList(IecStruct is) {

		List<String> isVarNameList = is.getVariableNameList();
		List<String> argList = new ArrayList<String>();

		for (String isStrVarName : isVarNameList) {
			// Only names with an argument number are kept, in the order getVariableNameList
			// returns them.
			if (is.getArgumentNumber(isStrVarName) == null)
				continue;
			argList.add(isStrVarName);
		}
		return argList;
	}

	/**
	 * Returns true when the provided value is a reserved system-generated literal
	 * name (e.g., LITERAL or LITERAL1).
	 *
	 * @param name Variable name to evaluate
	 * @return true if the name is a reserved literal identifier
	 */
	public static boolean isLiteralReservedName(String name) {
		if (name == null) {
			return false;
		}
		// The anchors make find() act as a full match; "literal", "LITERAL1" and "Literal42"
		// match, "literalX" does not.
		return Pattern.compile("^literal\\d*$", Pattern.CASE_INSENSITIVE).matcher(name).find();
	}

	public static boolean isDummyReservedName(String name) {
		if (name == null) {
			return false;
		}
		return DUMMY_RESERVED_WORD.equalsIgnoreCase(name.trim());
	}

	/**
	 * Splits a string by the given separator but preserves content inside single
	 * quotes, including the separator characters. Quotes are not stripped here.
	 *
	 * Rules:
	 * <ul>
	 * <li>Single quotes start/end a quoted region. While inside quotes, the
	 * separator is ignored.</li>
	 * <li>"''" (two consecutive single quotes) inside quotes represents one literal
	 * single quote character.</li>
	 * <li>When not inside quotes, the separator splits items. Empty items are
	 * preserved.</li>
	 * </ul>
	 *
	 * @param s   input string
	 * @param sep separator character (e.g., ';')
	 * @return list of parts (whitespace and quotes preserved)
	 */
	public static List<String> splitOutsideSingleQuotes(String s, char sep) {
		List<String> out = new ArrayList<>();
		if (s == null)
			return out;
		StringBuilder cur = new StringBuilder();
		boolean inQuote = false;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\'') {
				cur.append(c);
				if (inQuote) {
					// If next is another quote, it's an escaped single-quote; append and skip
					if (i + 1 < s.length() && s.charAt(i + 1) == '\'') {
						cur.append('\'');
						i++; // skip the escaped quote
					} else {
						inQuote = false; // closing quote
					}
				} else {
					inQuote = true; // opening quote
				}
				continue;
			}
			if (c == sep && !inQuote) {
				out.add(cur.toString());
				cur.setLength(0);
			} else {
				cur.append(c);
			}
		}
		// The trailing part is always added, so "" gives one empty item and "a;" gives "a" and "".
		out.add(cur.toString());
		return out;
	}

	/**
	 * Normalize IEC argument names like "local.safety_laser_option" to plain
	 * "safety_laser_option". If there is no dot, returns the input unchanged.
	 */
	public static String normalizeIecArg(String arg) {
		if (arg == null)
			return "";
		int idx = arg.indexOf('.');
		return (idx >= 0) ? arg.substring(idx + 1) : arg;
	}

	/**
	 * Parse a string with named pairs like "IN_EXEC1 := RUNNING; COM_TIMEOUT :=
	 * 5000; FAULT := COM_ERR" into a map of KEY (uppercased) -> value (trimmed).
	 * Preserves single-quoted segments.
	 */
	public static Map<String, String> parseNamedPairs(String text) {
		Map<String, String> out = new HashMap<>();
		for (String token : splitOutsideSingleQuotes(text, ';')) {
			String t = token.trim();
			if (t.isEmpty())
				continue;
			int idx = t.indexOf(":=");
			// A token with no ":=" or with ":=" at position 0 (no key) is skipped rather than
			// failing the whole parse.
			if (idx <= 0)
				continue; // expect key:=...
			String key = t.substring(0, idx).trim().toUpperCase(Locale.ROOT);
			// The value keeps everything after the first ":=", so "A := B := C" maps A to "B :=
			// C"; a repeated key keeps the last value, and the HashMap gives no order.
			String value = t.substring(idx + 2).trim();
			out.put(key, value);
		}
		return out;
	}

	/**
	 * If the struct field contains ':=' pairs, parse them as named pairs. Otherwise
	 * split by top-level ';' and map values to member keys in order.
	 * 
	 * @param text       struct field content without outer parentheses
	 * @param memberKeys keys in the same order as members appear in the struct
	 * @return map of UPPER(memberKey) -> value
	 */
	public static Map<String, String> parseStructField(String text, List<String> memberKeys) {
		if (text == null || text.isEmpty()) {
			return new LinkedHashMap<>();
		}
		// Prefer named pairs when ':=' present
		if (text.contains(":=")) {
			return parseNamedPairs(text);
		}
		List<String> values = splitOutsideSingleQuotes(text, ';');
		Map<String, String> out = new LinkedHashMap<>();
		for (int i = 0; i < memberKeys.size(); i++) {
			String keyUpper = memberKeys.get(i).toUpperCase(Locale.ROOT);
			// Members with no positional value map to an empty string; extra values beyond
			// memberKeys are dropped. For "1;2" and keys a,b,c the result is A=1, B=2, C="".
			String v = (i < values.size()) ? values.get(i) : "";
			out.put(keyUpper, v);
		}
		return out;
	}
}
