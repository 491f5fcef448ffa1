/*
 * Reads an INI-style text file into a map from section to key to value. Section names and keys are
 * lowercased, so lookups ignore case. Typed getters convert the stored text; a missing or
 * malformed value gives null or false and a logged warning, never an exception. parseFile must be
 * called before any getter. Calling it again on the same instance adds to the same map. Static and
 * object-section helpers split names such as "1018sub2" into their index and sub-index parts.
 */
package net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.pelmevia.wps.xmlcanopenprotocolapi.controller.AbstractCanOpenController;
import net.pelmevia.wps.xmlcanopenprotocolapi.util.CanOpenLog;
import net.pelmevia.wps.xmlcanopenprotocolapi.util.CanOpenUtil;

import org.openide.filesystems.FileObject;
import org.openide.util.NbBundle;

public class EDSFileParser {
    /**
     * Matches a whole bracketed header line, e.g. "[1018sub2]" captures "1018sub2".
     */
    public static final String SECTION_REGEX = "^\\[(.+)]$";
    /**
     * The key is the text up to the first '=', and the value runs up to an optional ';' comment.
     * "A=B=C" gives key "A" and value "B=C", and "X=5 ;note" gives value "5 " before trimming.
     * "Key=" has no value character, so it does not match and the line is skipped.
     */
    public static final String KEY_VALUE_PAIR_REGEX = "^(.+?)=(.+?)(?:;.*)?$";
    /**
     * Four hex digits, optionally followed by "sub" and one or two hex digits. The match is
     * case-sensitive, which works because stored section names are already lowercase.
     */
    public static final String OBJECT_SECTION_REGEX = "^[0-9A-Fa-f]{4}(sub[0-9A-Fa-f]{1,2})?$";
    /**
     * Maps each lowercase section name to its lowercase keys and trimmed values.
     */
    private final Map<String, Map<String, String>> sections = new HashMap<>();

    public void parseFile(FileObject file) throws IOException {
        // The InputStreamReader has no charset argument, so bytes are decoded with the platform
        // default charset.
        try (InputStream inputStream = file.getInputStream(); BufferedReader reader = new BufferedReader(
                new InputStreamReader(inputStream))) {
            String line;
            String currentSection = null;
            Pattern sectionPattern = Pattern.compile(EDSFileParser.SECTION_REGEX);
            Pattern keyValuePairPattern = Pattern.compile(KEY_VALUE_PAIR_REGEX);

            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith(";")) {
                    continue;
                }

                Matcher sectionMatcher = sectionPattern.matcher(line);
                if (sectionMatcher.matches()) {
                    currentSection = sectionMatcher.group(1).trim().toLowerCase();
                    // A repeated section header replaces the earlier map, which drops the keys
                    // read under the first header.
                    sections.put(currentSection, new HashMap<>());
                } else if (currentSection != null) {
                    Matcher keyValuePairMatcher = keyValuePairPattern.matcher(line);
                    if (keyValuePairMatcher.matches()) {
                        String key = keyValuePairMatcher.group(1).trim().toLowerCase();
                        String value = keyValuePairMatcher.group(2).trim();
                        // A repeated key within one section keeps the last value.
                        sections.get(currentSection).put(key, value);
                    }
                } else {
                    // Any non-comment line before the first header aborts parsing, whether or not
                    // it looks like key=value.
                    throw new IllegalStateException("Invalid file format: key-value pair found before any section.");
                }
            }
        }
    }

    /**
     * Returns null when either the section or the key is absent. Both names are lowercased here to
     * match the stored form.
     */
    private String getValue(String section, String key) {
        section = section.toLowerCase();
        key = key.toLowerCase();
        if (checkSection(section)) {
            return sections.get(section).get(key);
        }
        return null;
    }

    /**
     * An empty value is logged like a missing one but is still returned as "". A value can be
     * empty when, for example, only spaces come before a ';' comment.
     */
    public String getStringValue(String section, String key, boolean isVerbose) {
        String valueStr = this.getValue(section, key);
        if (valueStr == null || valueStr.trim().isEmpty()) {
            this.logIfVerbose(section, key, isVerbose);
        }
        return valueStr;
    }

    public Integer getIntegerValue(String section, String key, boolean isVerbose) {
        String valueStr = this.getStringValue(section, key, isVerbose);
        if (valueStr == null || valueStr.trim().isEmpty()) {
            return null;
        }
        try {
            // decode accepts decimal, "0x"/"#" hex and leading-zero octal, e.g. "0x1018" gives
            // 4120 and "010" gives 8.
            // Unsigned 32-bit values keep their bit pattern in the returned int.
            long value = Long.decode(valueStr);
            // Accepted range is -2147483648 to 4294967295. For example "0xFFFFFFFF" is accepted,
            // while "0x100000000" falls outside and is logged and returned as null.
            if (value < Integer.MIN_VALUE || value > 0xFFFFFFFFL) {
                throw new NumberFormatException(valueStr);
            }
            return (int) value;
        } catch (NumberFormatException ex) {
            CanOpenLog.addMessage(
                    CanOpenLog.LogLevel.WARN,
                    "Invalid numeric format for " + key + "=" + valueStr + " in section [" + section + "]."
            );
            return null;
        }
    }

    /**
     * Only the exact text "1" is true; "0x1", "true" or " 1" give false without a warning.
     */
    public boolean getBooleanValue(String section, String key, boolean isVerbose) {
        String valueStr = getStringValue(section, key, isVerbose);
        if (valueStr == null || valueStr.trim().isEmpty()) {
            return false;
        }
        return "1".equals(valueStr);
    }

    /**
     * A null input returns null without a log entry, because the missing-field warning was already
     * issued by the getter that read the value.
     */
    public AbstractCanOpenController.ACCESSTYPE parseAccessType(String value) {
        if (value == null) {
            return null;
        }
        try {
            return CanOpenUtil.accessTypeFromString(value);
        } catch (IllegalArgumentException ex) {
            CanOpenLog.addMessage(CanOpenLog.LogLevel.WARN, ex.getMessage());
            return null;
        }
    }

    public AbstractCanOpenController.OBJECTDATATYPE parseObjectDataType(String value) {
        if (value == null) {
            return null;
        }
        try {
            // The inner catch must come first because NumberFormatException extends
            // IllegalArgumentException. Text that cannot be decoded gets the numeric-format
            // message, and the outer catch handles exceptions thrown by the conversion itself.
            // Example: "0x0007" decodes to 7.
            try {
                return CanOpenUtil.objectDataTypeFromInt(Integer.decode(value));
            } catch (NumberFormatException ex) {
                CanOpenLog.addMessage(CanOpenLog.LogLevel.WARN, "Invalid numeric format data type: " + value);
                return null;
            }
        } catch (IllegalArgumentException ex) {
            CanOpenLog.addMessage(CanOpenLog.LogLevel.WARN, ex.getMessage());
            return null;
        }
    }

    /**
     * Works like parseObjectDataType, except that the decoded number is converted to an object
     * type.
     */
    public AbstractCanOpenController.OBJECTTYPE parseObjectType(String value) {
        if (value == null) {
            return null;
        }
        try {
            try {
                return CanOpenUtil.objectTypeFromInt(Integer.decode(value));
            } catch (NumberFormatException ex) {
                CanOpenLog.addMessage(CanOpenLog.LogLevel.WARN, "Invalid numeric format data type: " + value);
                return null;
            }
        } catch (IllegalArgumentException ex) {
            CanOpenLog.addMessage(CanOpenLog.LogLevel.WARN, ex.getMessage());
            return null;
        }
    }

    /**
     * Logs only when the caller marked the field mandatory; optional fields that are missing are
     * silent.
     */
    private void logIfVerbose(String section, String key, boolean isVerbose) {
        if (isVerbose) {
            CanOpenLog.addMessage(
                    CanOpenLog.LogLevel.WARN,
                    "Mandatory field " + key + " in section [" + section + "] not found."
            );
        }
    }

    /**
     * Unlike getValue, this does not lowercase its argument, so callers must pass the lowercase
     * section name.
     */
    public boolean checkSection(String section) {
        return this.sections.containsKey(section);
    }

    /**
     * Collects every section whose name starts with "<index>sub", in no fixed order. A name such
     * as "1018subzz" is also returned, and extractSubIndex rejects it later.
     */
    public String[] getSubObjectKeys(String indexObjectSection) {
        List<String> result = new ArrayList<>();
        String subKey = indexObjectSection + "sub";
        this.sections.keySet().forEach(k -> {
            if (k.startsWith(subKey)) {
                result.add(k);
            }
        });
        return result.toArray(String[]::new);
    }

    /**
     * Example: "1018sub1a" returns "1a". A null input, a name outside the object pattern, or
     * "1018" with no "sub" part returns null and logs a bundle message.
     */
    public static String extractSubIndex(String input) {
        if (input == null) {
            var message = NbBundle.getMessage(EDSFileParser.class, "object.section.null");
            CanOpenLog.addMessage(CanOpenLog.LogLevel.WARN, message);
            return null;
        }

        if (!input.matches(OBJECT_SECTION_REGEX)) {
            var message = NbBundle.getMessage(EDSFileParser.class, "object.section.invalid.format", input);
            CanOpenLog.addMessage(CanOpenLog.LogLevel.WARN, message);
            return null;
        }

        int subIndex = input.indexOf("sub");

        if (subIndex != -1) {
            String subIndexValue = input.substring(subIndex + 3); // 3 é o tamanho da string "sub"
            return subIndexValue;
        } else {
            var message = NbBundle.getMessage(EDSFileParser.class, "object.section.no.subindex", input);
            CanOpenLog.addMessage(CanOpenLog.LogLevel.WARN, message);
            return null;
        }
    }
}
