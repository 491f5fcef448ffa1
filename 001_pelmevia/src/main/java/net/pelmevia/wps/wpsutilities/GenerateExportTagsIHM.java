/*
 * Builds an HMI tag table as an .xls sheet from a PLC project's global variables, optionally
 * preceded by fixed tag sets and user tags. The constructor finds the project folder from the IDE
 * selection and loads the device name and export flags from two properties files. generateXLS then
 * reads globals from Text.stv and an XTG table, replaces addressed struct instances that have a
 * loaded definition with their fields (laid out from the .xst files), splits arrays into one row
 * per element, and maps each row to a Modbus family and address. Rows that received an address
 * become six-column string rows written with Apache POI, and statusSaveFile records the outcome.
 * The parser, calculator and mapper objects keep no state between calls.
 */
package net.pelmevia.wps.wpsutilities;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import net.pelmevia.wps.wpsutilities.tags.UserVarsLoader;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Utility for generating Modbus/HMI export tables from WPS Text and XTG source
 * files.
 * <p>
 * This class reads globals and structures, expands arrays/structs, calculates
 * WORD/bit layout, maps variables to Modbus addresses, appends optional static
 * tag sets and writes the resulting XLS export file.
 * </p>
 */
public class GenerateExportTagsIHM {

    /**
     * Represents a process variable extracted from source files and later enriched
     * with Modbus mapping and HMI data.
     */
    public static class Variable {

        /**
         * Variable name; struct fields become "instance.field" and array elements "name[i]" once
         * expanded.
         */
        private String tag;
        private String datatype;
        /**
         * Element count as text: XTG gives "" for a scalar, TextParser gives "0" or the computed
         * count, struct fields keep their own, and every expanded array element gets "".
         */
        private String size;
        /**
         * The number after the two-letter family in the at-address; ModbusMapper treats it as a
         * byte offset and halves it for word registers, while struct fields hold an offset from
         * the struct start until they are expanded.
         */
        private Integer address;
        /**
         * Bit inside the byte, 0..7 after layout or expansion; null when the declaration has none,
         * which the mapping and expansion read as 0.
         */
        private Integer bit;
        /**
         * The '%' family: "%" plus the declaration's two letters from TextParser, the raw at
         * attribute from XTG, "" for text-declared struct instances, or an AT_MAP entry for
         * expanded struct fields; ModbusMapper skips a row when this is null or empty.
         */
        private String at;
        private String group; // e.g., GLOBAL, GLOBAL_RETAIN
        /**
         * Kept as the text "true" or "false"; expandStructVariables compares it ignoring case.
         */
        private String varInstance; // true/false (struct instance)
        private String mbusAdr;
        /**
         * Integer for a plain coil or register number, the String "WORD:BB" for a bit packed into
         * a holding register, or null when the row must not be exported.
         */
        private Object modbus;
        /**
         * Filled from ModbusMapper's type table, falling back to "Undesignated" for any type it
         * does not list.
         */
        private String hmiDataType;

        /**
         * @return variable tag name
         */
        public String getTag() {
            return tag;
        }

        /**
         * Sets the variable tag name.
         *
         * @param tag tag name
         */
        public void setTag(String tag) {
            this.tag = tag;
        }

        /**
         * @return WPS datatype
         */
        public String getDatatype() {
            return datatype;
        }

        /**
         * Sets the WPS datatype.
         *
         * @param datatype datatype
         */
        public void setDatatype(String datatype) {
            this.datatype = datatype;
        }

        /**
         * @return array size expression or empty string
         */
        public String getSize() {
            return size;
        }

        /**
         * Sets the array size expression.
         *
         * @param size array size expression
         */
        public void setSize(String size) {
            this.size = size;
        }

        /**
         * @return address value or null
         */
        public Integer getAddress() {
            return address;
        }

        /**
         * Sets the address value.
         *
         * @param address address
         */
        public void setAddress(Integer address) {
            this.address = address;
        }

        /**
         * @return bit index
         */
        public Integer getBit() {
            return bit;
        }

        /**
         * Sets the bit index.
         *
         * @param bit bit index
         */
        public void setBit(Integer bit) {
            this.bit = bit;
        }

        /**
         * @return '%' family like %MB/%MW/%MD when declared
         */
        public String getAt() {
            return at;
        }

        /**
         * Sets the '%' family reference.
         *
         * @param at at-address family
         */
        public void setAt(String at) {
            this.at = at;
        }

        /**
         * @return group name such as GLOBAL or GLOBAL_RETAIN
         */
        public String getGroup() {
            return group;
        }

        /**
         * Sets the group name.
         *
         * @param group group name
         */
        public void setGroup(String group) {
            this.group = group;
        }

        /**
         * @return flag represented as string indicating a struct instance
         */
        public String getVarInstance() {
            return varInstance;
        }

        /**
         * Sets the variable instance flag.
         *
         * @param varInstance instance flag
         */
        public void setVarInstance(String varInstance) {
            this.varInstance = varInstance;
        }

        /**
         * @return computed Modbus address family (0x, 4x, 4x_Bit)
         */
        public String getMbusAdr() {
            return mbusAdr;
        }

        /**
         * Sets the Modbus address family.
         *
         * @param mbusAdr Modbus address family
         */
        public void setMbusAdr(String mbusAdr) {
            this.mbusAdr = mbusAdr;
        }

        /**
         * @return computed Modbus address (int or String like "142:02")
         */
        public Object getModbus() {
            return modbus;
        }

        /**
         * Sets the computed Modbus address.
         *
         * @param modbus modbus address
         */
        public void setModbus(Object modbus) {
            this.modbus = modbus;
        }

        /**
         * @return HMI data type name
         */
        public String getHmiDataType() {
            return hmiDataType;
        }

        /**
         * Sets the HMI data type.
         *
         * @param hmiDataType HMI data type
         */
        public void setHmiDataType(String hmiDataType) {
            this.hmiDataType = hmiDataType;
        }
    }

    /**
     * Represents a parsed structure definition (from .xst) with a flattened list
     * of fields.
     */
    public static class StructDef {

        private String name;
        /**
         * Fields in declaration order, with addresses already relative to the struct start as
         * StructAddressCalculator.compute sets them.
         */
        private List<Variable> fields;

        /**
         * @return structure name
         */
        public String getName() {
            return name;
        }

        /**
         * Sets the structure name.
         *
         * @param name structure name
         */
        public void setName(String name) {
            this.name = name;
        }

        /**
         * @return field list
         */
        public List<Variable> getFields() {
            return fields;
        }

        /**
         * Sets the field list.
         *
         * @param fields field list
         */
        public void setFields(List<Variable> fields) {
            this.fields = fields;
        }
    }

    /**
     * Parser for XTG (XML-like) files used to store variable declarations.
     */
    public static class XtgParser {

        /**
         * Parses the whole file into a DOM and walks every element in document order, so variable
         * elements are found at any depth; each one outside the GLOBAL_LITERAL group becomes one
         * Variable, and parser or I/O errors propagate to the caller.
         */
        public List<Variable> parseVariables(Path xtgFile) throws Exception {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            // Do not resolve external entities or DTDs
            f.setFeature("http://xml.org/sax/features/external-general-entities", false);
            f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            f.setExpandEntityReferences(false);
            DocumentBuilder b = f.newDocumentBuilder();
            Document doc = b.parse(xtgFile.toFile());
            // The "*" wildcard returns every element, so the tag-name check below does all the
            // filtering.
            NodeList all = doc.getElementsByTagName("*");

            List<Variable> vars = new ArrayList<>();

            for (int i = 0; i < all.getLength(); i++) {
                Element element = (Element) all.item(i);
                // Matched ignoring case, so both <Variable> and <variable> count.
                if ("variable".equalsIgnoreCase(element.getTagName())) {
                    String group = element.getAttribute("group");
                    // Skip GLOBAL_LITERAL variables
                    if (!"GLOBAL_LITERAL".equals(group)) {
                        vars.add(parseElement(element));
                    }
                }
            }
            return vars;
        }

        /**
         * getAttribute returns "" for an absent attribute, so missing text values stay empty
         * rather than null, and missing numbers reach tryParseInt as "".
         */
        private Variable parseElement(Element el) {
            Variable v = new Variable();
            v.setTag(el.getAttribute("tag")); // name
            v.setDatatype(el.getAttribute("datatype")); // type
            v.setSize(el.getAttribute("size")); // array size ("" if not array)
            v.setAddress(tryParseInt(el.getAttribute("address"))); // address
            v.setBit(tryParseInt(el.getAttribute("bit"))); // bit (BOOL)
            v.setAt(el.getAttribute("at")); // '%' family
            v.setGroup(el.getAttribute("group")); // class/memory region
            v.setVarInstance(el.getAttribute("var_instance")); // "true" for struct instances
            return v;
        }

        /**
         * Gives null for "" or any non-integer text such as "12.5", so the Variable records no
         * address or no bit instead of failing the parse.
         */
        private Integer tryParseInt(String s) {
            try {
                return Integer.valueOf(s);
            } catch (NumberFormatException | NullPointerException e) {
                return null;
            }
        }
    }

    /**
     * Parser for Text-based declaration files (.stv) in WPS "Text" format.
     */
    public static class TextParser {

        /**
         * Elementary type names; a declared type outside this set is treated as the name of a
         * struct.
         */
        private static final Set<String> TYPES = Set.of(
                "BOOL", "BYTE", "SINT", "USINT", "STRING", "WORD", "INT", "UINT",
                "DINT", "DWORD", "REAL", "LREAL", "UDINT"
        );

        /**
         * Keeps only declarations with an AT address inside VAR_GLOBAL ... END_VAR blocks, one
         * Variable per match in file order; a missing file yields an empty list after a message on
         * standard error, and read errors propagate.
         */
        public List<Variable> parseVariables(Path textFile) throws Exception {
            List<Variable> finalList = new ArrayList<>();

            if (!Files.exists(textFile)) {
                System.err.println("Arquivo não encontrado: " + textFile);
                return finalList;
            }

            // ISO-8859-1 maps every byte to a character, so any file content decodes without
            // error.
            String content = Files.readString(textFile, StandardCharsets.ISO_8859_1);
            // Comments are stripped from the whole text before it is split into lines, so a (* ...
            // *) block spanning several lines cannot leave stray text; the lazy match ends each
            // block at its first closing *).
            content = content.replaceAll("\\(\\*[\\s\\S]*?\\*\\)", ""); // remove blocos (* ... *)
            content = content.replaceAll("(?m)//.*$", ""); // remove comentários linha //

            // Section state carries across lines: declarations are read only between a VAR_GLOBAL
            // line and the next END_VAR, and the group stays the one set by that header.
            boolean insideSection = false;
            String currentGroup = "";

            try (BufferedReader reader = new BufferedReader(new StringReader(content))) {
                String line;

                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (line.isEmpty()) {
                        continue;
                    }

                    // Detecta início de bloco
                    if (line.toUpperCase().startsWith("VAR_GLOBAL")) {
                        insideSection = true;

                        // RETAIN is tested before CONSTANT, so a header naming both yields
                        // GLOBAL_RETAIN.
                        if (line.toUpperCase().contains("RETAIN")) {
                            currentGroup = "GLOBAL_RETAIN";
                        } else if (line.toUpperCase().contains("CONSTANT")) {
                            currentGroup = "GLOBAL_CONSTANT";
                        } else {
                            currentGroup = "GLOBAL";
                        }
                        continue;
                    }

                    // fecha bloco 
                    if (line.toUpperCase().startsWith("END_VAR")) {
                        insideSection = false;
                        currentGroup = "";
                        continue;
                    }

                    if (insideSection) {
                        // Several declarations may share a line; each must fit on a single line to
                        // be matched, since lines are not joined.
                        String[] declarations = line.split(";");

                        for (String decl : declarations) {
                            decl = decl.trim();
                            // Cheap filter before the regex; it also passes names that merely
                            // contain "AT", which the pattern below then rejects unless a real AT
                            // clause exists.
                            if (decl.isEmpty() || !decl.toUpperCase().contains("AT")) {
                                continue;
                            }

                            // Captures the name, the full at-address such as %MW10 or %MX4.2, and
                            // everything after the colon as the type text, ignoring case. Example:
                            // "Speed AT %MW10 : INT := 5" gives Speed, %MW10 and "INT := 5".
                            String pattern = "([A-Za-z0-9_]+)\\s+AT\\s+(%[A-Za-z]{2}\\d+(?:\\.\\d+)?)\\s*:\\s*(.+)";
                            Matcher m = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE).matcher(decl);

                            System.out.println(" ----- ----- ----- " + decl);

                            if (m.find()) {
                                Variable v = new Variable();
                                String tag = m.group(1);
                                String atFull = m.group(2);
                                String typeSection = m.group(3);

                                String datatype = typeSection;
                                // Scalars get "0", which expandArrayVariables treats as a single
                                // row.
                                String arraySize = "0";

                                if (typeSection.toUpperCase().startsWith("ARRAY")) {
                                    // Only a range with literal numeric bounds is recognised:
                                    // ARRAY[1..8] OF BOOL gives size 8 - 1 + 1 = 8 and element
                                    // type BOOL. If the pattern does not match, the whole type
                                    // text stays as the datatype with size "0".
                                    Matcher arrayMatcher = Pattern.compile(
                                            "ARRAY\\s*\\[\\s*(\\d+)\\.\\.(\\d+)\\s*]\\s*OF\\s*([A-Za-z0-9_]+)",
                                            Pattern.CASE_INSENSITIVE
                                    ).matcher(typeSection);

                                    if (arrayMatcher.find()) {
                                        int start = Integer.parseInt(arrayMatcher.group(1));
                                        int end = Integer.parseInt(arrayMatcher.group(2));
                                        datatype = arrayMatcher.group(3);
                                        arraySize = String.valueOf((end - start) + 1);
                                    }
                                } else {
                                    // Drops an initialiser, so "INT := 5" becomes "INT".
                                    datatype = datatype.replaceAll(":=.*", "").trim();
                                }

                                // The type is cut at its first [ or ( before the lookup, so
                                // STRING[20] or STRING(20) counts as elementary; any other unknown
                                // name, such as a user struct, marks a struct instance.
                                boolean isStruct = !TYPES.contains(datatype.replaceAll("\\s*[\\[(].*", "").toUpperCase());

                                String prefix = "";
                                String address = "";
                                String bit = "";

                                // Splits the at-address into family letters, number and optional
                                // bit: %MX4.2 gives MX, 4 and 2, while %MW10 gives MW, 10 and no
                                // bit.
                                Matcher matcherAt = Pattern.compile("%([A-Za-z]{2})(\\d+)(?:\\.(\\d+))?").matcher(atFull);
                                if (matcherAt.find()) {
                                    prefix = matcherAt.group(1);
                                    address = matcherAt.group(2);
                                    bit = matcherAt.group(3) != null ? matcherAt.group(3) : "";
                                }

                                v.setTag(tag);
                                // Elementary types are upper-cased to match the exact-case
                                // comparisons later on; struct names keep their case because they
                                // are looked up against .xst file names.
                                v.setDatatype(isStruct ? datatype : datatype.toUpperCase());
                                v.setSize(arraySize);
                                v.setAddress(tryParseInt(address));
                                v.setBit(tryParseInt(bit));
                                // Struct instances get an empty family, so ModbusMapper skips the
                                // instance row itself; they reach the export only through their
                                // expanded fields.
                                v.setAt(isStruct ? "" : "%" + prefix);
                                v.setVarInstance(isStruct ? "true" : "false");
                                v.setGroup(currentGroup);

                                finalList.add(v);
                            }
                        }
                    }
                }
            }

            return finalList;

        }

        /**
         * Unlike the XTG parser's version, checks for null and empty first; both return null for
         * non-numeric text.
         */
        private Integer tryParseInt(String s) {
            if (s == null || s.isEmpty()) {
                return null;
            }
            try {
                return Integer.valueOf(s);
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }

    /**
     * Computes Modbus addresses and HMI data types for globals after types and
     * addresses are calculated.
     */
    public class ModbusMapper {

        /**
         * Maps WPS data types to an HMI Modbus map string.
         */
        private static final Map<String, String> HMI_TYPE_MAP = Map.ofEntries(
                Map.entry("BOOL", "Undesignated"),
                Map.entry("BYTE", "Undesignated"),
                Map.entry("SINT", "Undesignated"),
                Map.entry("USINT", "Undesignated"),
                Map.entry("INT", "16-bit Signed"),
                Map.entry("UINT", "16-bit Unsigned"),
                Map.entry("WORD", "16-bit Unsigned"),
                Map.entry("DINT", "32-bit Signed"),
                Map.entry("DWORD", "32-bit Unsigned"),
                Map.entry("UDINT", "32-bit Unsigned"),
                Map.entry("REAL", "32-bit Float"),
                Map.entry("LREAL", "64-bit Double"),
                Map.entry("STRING", "Undesignated")
        );

        /**
         * Assigns mbusAdr and modbus values for each supported global variable.
         *
         * @param vars variable list
         * @param deviceName device name
         * @param incluir64bits whether 64-bit HMI types are included
         * @return updated variable list
         */
        public List<Variable> map(List<Variable> vars, String deviceName, boolean incluir64bits) {
            // Default bases: word variables start at holding register 8000 and retain words at
            // 28000, bits at coil 40000 and retain bits at 50000; retain addresses are taken
            // relative to 40000 before mapping.
            int offsetGlobalWord = 8000;
            int offsetGlobalBit = 40000;
            int offsetGlobalRetainWord = 28000;
            int offsetGlobalRetainBit = 50000;
            int inicioMemoriaRetain = 40000;

            // Device names select other word bases; each check only overwrites its own offsets, so
            // the bit bases never change. Example: for one of the first three names, a GLOBAL INT
            // at address 100 maps to 100 / 2 + 18000 = 18050.
            if ("PLC200".equals(deviceName) || "PLC201".equals(deviceName) || "RUW200-ECAT".equals(deviceName)) {
                offsetGlobalWord = 18000;
                offsetGlobalRetainWord = 38000;
            }
            if ("RUW100".equals(deviceName) || "RUW200".equals(deviceName)) {
                offsetGlobalWord = 18000;
            }
            if ("CFW900".equals(deviceName)) {
                offsetGlobalWord = 20000;
            }

            // Highest coil number allowed in each bit range; a BOOL that would pass it is
            // addressed as a bit inside a holding register instead.
            final int maxModbusGlobalBool = 49999;
            final int maxModbusRetainBool = 59999;

            for (Variable var : vars) {
                // Needs both an address and a family: rows without either, such as text-declared
                // struct instances, keep null Modbus fields and are left out of the export.
                if (var.getAddress() == null || var.getAt() == null || var.getAt().isEmpty()) {
                    continue;
                }

                String group = var.getGroup();
                String dt = var.getDatatype();

                String mbusAdr = null;
                Object modbus = null;

                if ("GLOBAL".equals(group)) {
                    if ("BOOL".equals(dt)) {
                        mbusAdr = "0x";
                        // Example: address 10, bit 3 gives 10 * 8 + 3 + 40000 = 40083, which is
                        // within range, so the row becomes coil 40083.
                        int mb = (var.getAddress() * 8) + nz(var.getBit()) + offsetGlobalBit;
                        if (mb > maxModbusGlobalBool) {
                            mbusAdr = "4x_Bit";

                            // Past the coil range the bit moves into the word that holds its byte:
                            // address 1251, bit 2 gives 1251 * 8 + 2 + 40000 = 50010 > 49999, so
                            // with the default base the word is 1251 / 2 + 8000 = 8625.
                            int endWord = (var.getAddress() / 2) + offsetGlobalWord;
                            int endBit = nz(var.getBit());

                            // An odd byte is the upper half of its word, so its bits become 8..15;
                            // the example gives 2 + 8 = 10 and the text "8625:10".
                            if ((var.getAddress() % 2) != 0) {
                                endBit += 8;
                            }

                            modbus = endWord + ":" + zfill2(endBit); // "WORD:BB"
                        } else {
                            modbus = mb;
                        }
                    } else {
                        mbusAdr = "4x";
                        // Integer division sends both bytes of a word to one register, so
                        // addresses 100 and 101 both give 8050 with the default base.
                        modbus = (var.getAddress() / 2) + offsetGlobalWord;
                    }
                } else if ("GLOBAL_RETAIN".equals(group)) {
                    if ("BOOL".equals(dt)) {
                        mbusAdr = "0x";
                        // Retain addresses are first made relative to 40000: address 40010, bit 1
                        // gives 10 * 8 + 1 + 50000 = 50081.
                        int mb = ((var.getAddress() - inicioMemoriaRetain) * 8)
                                + nz(var.getBit()) + offsetGlobalRetainBit;

                        if (mb > maxModbusRetainBool) {
                            mbusAdr = "4x_Bit";

                            // Same packing as for GLOBAL, with the word relative to the retain
                            // start; the odd test uses the absolute address, which has the same
                            // parity because 40000 is even.
                            int endWord = ((var.getAddress() - inicioMemoriaRetain) / 2) + offsetGlobalRetainWord;

                            int endBit = nz(var.getBit());
                            if ((var.getAddress() % 2) != 0) {
                                endBit += 8;
                            }

                            modbus = endWord + ":" + zfill2(endBit);
                        } else {
                            modbus = mb;
                        }
                    } else {
                        mbusAdr = "4x";
                        // Example: retain address 40100 gives 100 / 2 + 28000 = 28050.
                        modbus = ((var.getAddress() - inicioMemoriaRetain) / 2) + offsetGlobalRetainWord;
                    }
                }

                // For any other group, such as GLOBAL_CONSTANT, both values are still null here,
                // so generateXLS drops the row even though its HMI type is set.
                var.setMbusAdr(mbusAdr);
                var.setModbus(modbus);
                var.setHmiDataType(hmiType(dt));

                // LREAL is the only type mapped to the 64-bit name; clearing its address when
                // 64-bit export is off removes the row from the table while its family stays set.
                if ("64-bit Double".equals(var.getHmiDataType()) && !incluir64bits) {
                    var.setModbus(null);
                }
            }

            return vars;
        }

        private int nz(Integer i) {
            return (i == null) ? 0 : i;
        }

        /**
         * Pads bit numbers to two digits: 3 becomes "03" and 10 stays "10".
         */
        private String zfill2(int n) {
            return (n < 10) ? "0" + n : String.valueOf(n);
        }

        /**
         * Exact-case lookup; any type not in the map, such as a struct name, becomes
         * "Undesignated".
         */
        private String hmiType(String dt) {
            return HMI_TYPE_MAP.getOrDefault(dt, "Undesignated");
        }
    }

    /**
     * Calculates byte/word/dword alignment for struct fields and writes field
     * addresses into Variable instances.
     */
    public class StructAddressCalculator {

        /**
         * STRING, LREAL and BOOL are not in these sets because compute handles each of them in its
         * own branch.
         */
        private static final Set<String> BYTE_TYPES = Set.of("BYTE", "SINT", "USINT");
        private static final Set<String> WORD_TYPES = Set.of("WORD", "INT", "UINT");
        private static final Set<String> DWORD_TYPES = Set.of("DINT", "DWORD", "REAL", "UDINT");
        private static final int ALIGN_WORD = 2;
        private static final int ALIGN_DWORD = 4;
        private static final int ALIGN_QWORD = 8;

        /**
         * Computes field addresses following WPS alignment rules.
         *
         * @param fields raw struct fields
         * @return field list with calculated addresses
         */
        public List<Variable> compute(List<Variable> fields) {
            // Running layout cursor: adrCurrent is the next free byte offset from the struct start
            // and bitCurrent the next free bit inside that byte.
            List<Variable> out = new ArrayList<>();
            int adrCurrent = 0;
            int bitCurrent = 0;

            for (Variable var : fields) {
                // A field without a numeric size, such as XTG's "" for a scalar, counts as one
                // element.
                int qtVars = Math.max(1, parseSize(var.getSize()));
                String dt = var.getDatatype();

                // BOOLs pack bit by bit, also across fields: BOOL a then BOOL b get 0.0 and 0.1,
                // and a 10-element BOOL array starting at bit 0 takes 0.0 to 1.1, leaving the
                // cursor at byte 1, bit 2.
                if ("BOOL".equals(dt)) {
                    int adr = adrCurrent;
                    int bit = bitCurrent;
                    bitCurrent += qtVars;
                    adrCurrent += (bitCurrent / 8);
                    bitCurrent %= 8;

                    Variable copy = deepCopy(var);
                    copy.setAddress(adr);
                    copy.setBit(bit);
                    out.add(copy);
                    continue;
                }

                // Any other type starts on a fresh byte after partly used bits, so after two BOOLs
                // the cursor moves from 0.2 to byte 1.
                if (bitCurrent > 0) {
                    adrCurrent += 1;
                    bitCurrent = 0;
                }

                int adr;

                // A STRING takes its size plus one byte, so a size of 20 advances the cursor by
                // 21.
                if ("STRING".equals(dt)) {
                    adr = adrCurrent;
                    adrCurrent = adrCurrent + qtVars + 1;
                } else if (BYTE_TYPES.contains(dt)) {
                    adr = adrCurrent;
                    adrCurrent += qtVars;
                } else if (WORD_TYPES.contains(dt)) {
                    // Words align to even offsets: from byte 1 an INT is placed at 2 and the
                    // cursor ends at 4; a following REAL aligns to 4 and ends at 8.
                    adrCurrent = align(adrCurrent, ALIGN_WORD);
                    adr = adrCurrent;
                    adrCurrent += qtVars * 2;
                } else if (DWORD_TYPES.contains(dt)) {
                    adrCurrent = align(adrCurrent, ALIGN_DWORD);
                    adr = adrCurrent;
                    adrCurrent += qtVars * 4;
                } else if ("LREAL".equals(dt)) {
                    adrCurrent = align(adrCurrent, ALIGN_QWORD);
                    adr = adrCurrent;
                    adrCurrent += qtVars * 8;
                } else {
                    // unspecified type - keep default byte alignment.
                    adr = adrCurrent;
                    adrCurrent += qtVars;
                }

                // Every non-BOOL field gets bit 0.
                Variable copy = deepCopy(var);
                copy.setAddress(adr);
                copy.setBit(0);
                out.add(copy);
            }

            return out;
        }

        /**
         * Rounds up to the next multiple of the boundary: align(5, 4) = 5 + (4 - 1) % 4 = 8, while
         * align(8, 4) = 8 + 4 % 4 = 8.
         */
        private int align(int address, int boundary) {
            return address + ((boundary - (address % boundary)) % boundary);
        }

        /**
         * Null or non-numeric size gives 0, which compute then raises to 1.
         */
        private int parseSize(String s) {
            try {
                return Integer.parseInt(s);
            } catch (NumberFormatException | NullPointerException e) {
                return 0;
            }
        }

        /**
         * Calls the enclosing instance's cloneLike, which is why this class is an inner class;
         * compute leaves the input variables unchanged because it lays out copies.
         */
        private Variable deepCopy(Variable v) {
            return cloneLike(v);
        }
    }

    /**
     * Provides default IHM tag lists embedded as plain text with CSV-like
     * rows.
     */
    public class DefaultTags {

        /**
         * One tag per line: name, connection, address family, address, an empty column and data
         * type, the same six columns generateXLS writes for globals.
         */
        private static final String TAGS_EBPRO_MT_TXT
                = "UAC command execution result : succeeds,Local HMI,LW_Bit,895100,,Undesignated\n"
                + "UAC command execution result : invalid command,Local HMI,LW_Bit,895101,,Undesignated\n"
                + "UAC command execution result : account exists,Local HMI,LW_Bit,895102,,Undesignated\n"
                + "UAC command execution result : account not exists,Local HMI,LW_Bit,895103,,Undesignated\n"
                + "UAC command execution result : password error,Local HMI,LW_Bit,895104,,Undesignated\n"
                + "UAC command execution result : deny command,Local HMI,LW_Bit,895105,,Undesignated\n"
                + "UAC command execution result : invalid name,Local HMI,LW_Bit,895106,,Undesignated\n"
                + "UAC command execution result : invalid password character exists,Local HMI,LW_Bit,895107,,Undesignated\n"
                + "UAC command execution result : invalid import data,Local HMI,LW_Bit,895108,,Undesignated\n"
                + "UAC command execution result : out of validity range,Local HMI,LW_Bit,895109,,Undesignated\n"
                + "UAC privilege (Class A ),Local HMI,LW_Bit,895300,,Undesignated\n"
                + "UAC privilege (Class B ),Local HMI,LW_Bit,895301,,Undesignated\n"
                + "UAC privilege (Class C ),Local HMI,LW_Bit,895302,,Undesignated\n"
                + "UAC privilege (Class D ),Local HMI,LW_Bit,895303,,Undesignated\n"
                + "UAC privilege (Class E ),Local HMI,LW_Bit,895304,,Undesignated\n"
                + "UAC privilege (Class F ),Local HMI,LW_Bit,895305,,Undesignated\n"
                + "UAC privilege (Class G ),Local HMI,LW_Bit,895306,,Undesignated\n"
                + "UAC privilege (Class H ),Local HMI,LW_Bit,895307,,Undesignated\n"
                + "UAC privilege (Class I ),Local HMI,LW_Bit,895308,,Undesignated\n"
                + "UAC privilege (Class J ),Local HMI,LW_Bit,895309,,Undesignated\n"
                + "UAC privilege (Class K ),Local HMI,LW_Bit,895310,,Undesignated\n"
                + "UAC privilege (Class L ),Local HMI,LW_Bit,895311,,Undesignated\n"
                + "UAC command,Local HMI,LW,8950,,Undesignated\n"
                + "UAC command execution result,Local HMI,LW,8951,,Undesignated\n"
                + "UAC user index,Local HMI,LW,8952,,Undesignated\n"
                + "UAC user privilege,Local HMI,LW,8953,,Undesignated\n"
                + "UAC user name,Local HMI,LW,8954,,Undesignated\n"
                + "UAC password,Local HMI,LW,8962,,Undesignated\n";

        /**
         * Same names and addresses as TAGS_EBPRO_MT_TXT; only the address family column differs.
         */
        private static final String TAGS_EBPRO_CMT_TXT
                = "UAC command execution result : succeeds,Local HMI,PLW_Bit,895100,,Undesignated\n"
                + "UAC command execution result : invalid command,Local HMI,PLW_Bit,895101,,Undesignated\n"
                + "UAC command execution result : account exists,Local HMI,PLW_Bit,895102,,Undesignated\n"
                + "UAC command execution result : account not exists,Local HMI,PLW_Bit,895103,,Undesignated\n"
                + "UAC command execution result : password error,Local HMI,PLW_Bit,895104,,Undesignated\n"
                + "UAC command execution result : deny command,Local HMI,PLW_Bit,895105,,Undesignated\n"
                + "UAC command execution result : invalid name,Local HMI,PLW_Bit,895106,,Undesignated\n"
                + "UAC command execution result : invalid password character exists,Local HMI,PLW_Bit,895107,,Undesignated\n"
                + "UAC command execution result : invalid import data,Local HMI,PLW_Bit,895108,,Undesignated\n"
                + "UAC command execution result : out of validity range,Local HMI,PLW_Bit,895109,,Undesignated\n"
                + "UAC privilege (Class A ),Local HMI,PLW_Bit,895300,,Undesignated\n"
                + "UAC privilege (Class B ),Local HMI,PLW_Bit,895301,,Undesignated\n"
                + "UAC privilege (Class C ),Local HMI,PLW_Bit,895302,,Undesignated\n"
                + "UAC privilege (Class D ),Local HMI,PLW_Bit,895303,,Undesignated\n"
                + "UAC privilege (Class E ),Local HMI,PLW_Bit,895304,,Undesignated\n"
                + "UAC privilege (Class F ),Local HMI,PLW_Bit,895305,,Undesignated\n"
                + "UAC privilege (Class G ),Local HMI,PLW_Bit,895306,,Undesignated\n"
                + "UAC privilege (Class H ),Local HMI,PLW_Bit,895307,,Undesignated\n"
                + "UAC privilege (Class I ),Local HMI,PLW_Bit,895308,,Undesignated\n"
                + "UAC privilege (Class J ),Local HMI,PLW_Bit,895309,,Undesignated\n"
                + "UAC privilege (Class K ),Local HMI,PLW_Bit,895310,,Undesignated\n"
                + "UAC privilege (Class L ),Local HMI,PLW_Bit,895311,,Undesignated\n"
                + "UAC command,Local HMI,PLW,8950,,Undesignated\n"
                + "UAC command execution result,Local HMI,PLW,8951,,Undesignated\n"
                + "UAC user index,Local HMI,PLW,8952,,Undesignated\n"
                + "UAC user privilege,Local HMI,PLW,8953,,Undesignated\n"
                + "UAC user name,Local HMI,PLW,8954,,Undesignated\n"
                + "UAC password,Local HMI,PLW,8962,,Undesignated\n";

        /**
         * @return EBPRO default MT tags
         */
        public static List<List<String>> ebproMT() {
            // Parsed again on every call, so each caller gets a new list.
            return parseTags(TAGS_EBPRO_MT_TXT);
        }

        /**
         * @return EBPRO default cMT tags
         */
        public static List<List<String>> ebproCMT() {
            return parseTags(TAGS_EBPRO_CMT_TXT);
        }

        /**
         * Splits on any line break and on commas with limit -1, so the empty fifth column is kept
         * and every row has six cells; each row is a fixed-size Arrays.asList view.
         */
        private static List<List<String>> parseTags(String rawText) {
            List<List<String>> tags = new ArrayList<>();
            String[] lines = rawText.split("\\R");

            for (String line : lines) {
                if (!line.isBlank()) {
                    tags.add(Arrays.asList(line.split(",", -1)));
                }
            }

            return tags;
        }

    }

    /**
     * These helpers keep no state of their own, so one instance of each serves every export.
     */
    private final XtgParser xtg = new XtgParser();
    private final TextParser text = new TextParser();
    private final StructAddressCalculator addrCalc = new StructAddressCalculator();
    private final ModbusMapper modbus = new ModbusMapper();
    /**
     * Project folder found from the IDE selection; "" when none is found, in which case Paths.get
     * resolves the later folders against the working directory.
     */
    private String path = "";
    /**
     * From device.name in resource/resource.properties; it selects the register bases in
     * ModbusMapper.
     */
    private String deviceName = "";
    /**
     * Second column of every global row and part of the output file name.
     */
    private String protocolName = "";
    /**
     * This flag and the settings below come from globals/ihmTags.properties and keep these
     * defaults when that file is absent.
     */
    private boolean exportIHMMT = false;
    private boolean exportIHMcMT = false;
    private boolean exportVariables64bits = false;
    private boolean exportUserTags = false;
    private String exportUserTagsPath = "";
    private boolean exportAutoGeneration = false;
    private String exportSaveXLSPath = "";
    /**
     * Empty after a saved file, otherwise the last error message; it changes only when a file is
     * written or an error occurs.
     */
    private String statusSaveFile = "";
    /**
     * Elementary type to '%' family, used for expanded struct fields, whose declarations carry no
     * at-address.
     */
    private static final Map<String, String> AT_MAP;
    private static final Set<String> BYTE_TYPES;
    private static final Set<String> WORD_TYPES;
    private static final Set<String> DWORD_TYPES;

    static {
        // Set in the static initialiser so the property exists before this class first uses Apache
        // POI, pointing its logging at POI's no-op logger.
        System.setProperty("org.apache.poi.util.POILogger", "org.apache.poi.util.NullLogger");

        AT_MAP = Map.ofEntries(
                Map.entry("BOOL", "%MB"),
                Map.entry("BYTE", "%MB"),
                Map.entry("STRING","%MB"),
                Map.entry("SINT", "%MB"),
                Map.entry("USINT", "%MB"),
                Map.entry("INT", "%MW"),
                Map.entry("UINT", "%MW"),
                Map.entry("WORD", "%MW"),
                Map.entry("DINT", "%MD"),
                Map.entry("DWORD", "%MD"),
                Map.entry("REAL", "%MD"),
                Map.entry("UDINT", "%MD"),
                Map.entry("LREAL", "%ML")
        );

        // STRING is not listed: as in StructAddressCalculator, its size is its length, so
        // expandArrayVariables keeps it as one row.
        BYTE_TYPES = Set.of("BYTE", "SINT", "USINT");
        WORD_TYPES = Set.of("WORD", "INT", "UINT");
        DWORD_TYPES = Set.of("DINT", "DWORD", "REAL", "UDINT");

    }

    /**
     * Default output folder under the project, used when no save path is configured.
     */
    private static final String FOLDER_SAVE = "fileExport";

    /**
     * Loads all settings once; an unreadable resource.properties leaves deviceName empty and only
     * prints a message, and the export flags keep their defaults unless ihmTags.properties exists.
     */
    public GenerateExportTagsIHM() {
        this.path = getActiveProjectPath();

        String pathResources = this.path + "/resource/resource.properties";
        Properties props = new Properties();

        try (FileInputStream file = new FileInputStream(pathResources)) {
            props.load(file);
            this.deviceName = props.getProperty("device.name", "");
        } catch (IOException e) {
            System.err.println("Erro ao ler resource.properties: " + e.getMessage());
        }

        try {
            String[] paths = this.path.split("/");
            // Joining every segment back gives the project path again, so this resolves to
            // <project>/globals/ihmTags.properties.
            Path propertiesPath = Paths.get(String.join("/", Arrays.copyOfRange(paths, 0, paths.length)),
                    "globals", "ihmTags.properties");

            if (Files.exists(propertiesPath)) {
                try (FileInputStream in = new FileInputStream(propertiesPath.toFile())) {
                    // The same Properties object is reused, so it is cleared first, and
                    // getBooleanIgnoreCase then searches only this file's keys.
                    props.clear();
                    props.load(in);

                    this.protocolName = props.getProperty("key.ProtocolName", "");
                    this.exportIHMMT = getBooleanIgnoreCase(props, "key.ExportIHMMT", false);
                    this.exportIHMcMT = getBooleanIgnoreCase(props, "key.ExportIHMcMT", false);
                    this.exportVariables64bits = getBooleanIgnoreCase(props, "key.ExportVariables64bits", false);
                    this.exportUserTags = getBooleanIgnoreCase(props, "key.ExportUserTags", false);
                    this.exportUserTagsPath = props.getProperty("key.ExportUserTagsPath", "");
                    this.exportAutoGeneration = getBooleanIgnoreCase(props, "key.ExportAutoGeneration", false);
                    this.exportSaveXLSPath = props.getProperty("key.ExportSaveXLSPath", "");
                }
            }
        } catch (IOException e) {
            System.err.println("Erro ao ler ihmTags.properties: " + e.getMessage());
        }
    }

    /**
     * Reads a boolean flag from properties, ignoring key casing.
     *
     * @param props properties source
     * @param key property key
     * @param defaultValue value used when the key is absent
     * @return the parsed flag
     */
    private boolean getBooleanIgnoreCase(Properties props, String key, boolean defaultValue) {
        // Scans every key because Properties lookups are case-sensitive; the value counts as true
        // only when it is "true" in any case after trimming, so "yes" or "1" read as false.
        for (String propKey : props.stringPropertyNames()) {
            if (propKey.equalsIgnoreCase(key)) {
                return Boolean.parseBoolean(props.getProperty(propKey).trim());
            }
        }
        return defaultValue;
    }

    private String getActiveProjectPath() {
        // Reads the IDE's global selection context; three lookups are tried in order, and the
        // first non-empty path wins.
        Lookup lookup = Utilities.actionsGlobalContext();
        // The resource of the selected file (the tag table), where the export dialog saved the settings.
        DataObject dataObject = lookup.lookup(DataObject.class);
        if (dataObject != null) {
            // The selected file's grandparent folder: a file in <project>/globals yields
            // <project>.
            return dataObject.getPrimaryFile().getParent().getParent().getPath();
        }

        // The resource class is matched by name and its methods are called through reflection,
        // without a compile-time type.
        for (Object obj : lookup.lookupAll(Object.class)) {
            if (obj.getClass().getName().equals("net.pelmevia.wps.wpsprojectapi.Resource")) {
                if (!extractPathFromResource(obj).isEmpty()) {
                    return extractPathFromResource(obj);
                }
            }
        }

        // Last resort: any object in the context with a public no-argument getResource() whose
        // result is such a resource.
        for (Object obj : lookup.lookupAll(Object.class)) {
            try {
                Method getResource = obj.getClass().getMethod("getResource");
                Object resourceObj = getResource.invoke(obj);

                if (resourceObj != null && resourceObj.getClass().getName().equals("net.pelmevia.wps.wpsprojectapi.Resource")) {
                    if (!extractPathFromResource(resourceObj).isEmpty()) {
                        return extractPathFromResource(resourceObj);
                    }
                }
            } catch (NoSuchMethodException ex) {
                /* ignora objetos que não possuem getResource */ } catch (IllegalAccessException | InvocationTargetException e) {
                System.err.println(e.getMessage());
            }
        }
        return "";
    }

    /**
     * Returns the folder's path only when getResourceFolder() returns a FileObject; any other
     * result or a reflection failure gives "".
     */
    private String extractPathFromResource(Object resourceObj) {
        try {
            Method getResourceFolder = resourceObj.getClass().getMethod("getResourceFolder");
            Object folderObj = getResourceFolder.invoke(resourceObj);
            if (!(folderObj instanceof FileObject fo)) {
                return "";
            }
            return fo.getPath();
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            System.err.println(e.getMessage());
        }

        return "";
    }

    /**
     * Entry point for automatic runs: does nothing unless key.ExportAutoGeneration was true.
     */
    public void compileGenerateXLS() {
        if (exportAutoGeneration) {
            generateXLS();
        }
    }

    /**
     * @return status message of the last export: empty after a saved file, else the error that
     * stopped reading the variables or saving the file
     */
    public String getStatusSaveFile() {
        return this.statusSaveFile;
    }

    /**
     * @return whether automatic generation is enabled
     */
    public boolean getExportAutoGeneration() {
        return this.exportAutoGeneration;
    }

    /**
     * Full export workflow: collects default, user and global tags and writes
     * the XLS file.
     */
    public void generateXLS() {
        // Rows go into the table in a fixed order (MT defaults, cMT defaults, user tags, then
        // globals), and the sheet keeps that order.
        List<List<String>> tableExport = new ArrayList<>();

        // Load platform default tables when required.
        if (exportIHMMT) {
            tableExport.addAll(DefaultTags.ebproMT());
        }
        if (exportIHMcMT) {
            tableExport.addAll(DefaultTags.ebproCMT());
        }
        if (exportUserTags) {
            // The rows loaded from the configured user file are appended as returned.
            tableExport.addAll(UserVarsLoader.loadXls(exportUserTagsPath));
        }

        // Collect globals and convert to exported rows; if they cannot be read, no file is written.
        List<Variable> globalsVariables = getGlobalVariables();
        if (globalsVariables == null) {
            return;
        }

        for (Variable v : globalsVariables) {
            // Only rows that ModbusMapper gave an address are written; rows of other groups, rows
            // without an address or family and, without 64-bit export, LREAL variables drop out
            // here.
            if (v.getModbus() != null) {
                // The fifth column stays empty, matching the default tag rows.
                tableExport.add(List.of(
                        v.getTag(),
                        this.protocolName,
                        v.getMbusAdr(),
                        String.valueOf(v.getModbus()),
                        "",
                        v.getHmiDataType()
                ));
            }
        }

        generateFileXLS(tableExport);
    }

    /**
     * Each *.xst file in the folder becomes one StructDef keyed by its file name without the
     * extension, with field offsets from StructAddressCalculator. A missing folder gives an empty
     * map; an error stops the scan but keeps the structs read so far.
     */
    private Map<String, StructDef> openStructures(Path pathStruct) {
        Map<String, StructDef> map = new HashMap<>();
        if (!Files.isDirectory(pathStruct)) {
            return map;
        }

        try (DirectoryStream<Path> ds = Files.newDirectoryStream(pathStruct, "*.xst")) {
            for (Path p : ds) {
                // Structure files share the XTG format, so the same parser reads their fields,
                // GLOBAL_LITERAL filter included.
                List<Variable> fields = xtg.parseVariables(p);
                List<Variable> aligned = addrCalc.compute(fields);
                StructDef def = new StructDef();
                def.setName(removeExt(p.getFileName().toString()));
                def.setFields(aligned);
                map.put(def.getName(), def);
            }
        } catch (Exception e) {
            System.err.println("Erro ao abrir estruturas em " + pathStruct + ": " + e.getMessage());
        }

        return map;
    }

    /**
     * Cuts at the last dot: "Motor.xst" gives "Motor", while a name whose only dot is its first
     * character, such as ".xst", is kept whole.
     */
    private String removeExt(String filename) {
        int i = filename.lastIndexOf('.');
        return (i > 0) ? filename.substring(0, i) : filename;
    }

    /**
     * Returns null rather than an empty list when reading fails, so generateXLS can tell a failure
     * from a project without globals.
     */
    private List<Variable> getGlobalVariables() {
        List<Variable> listVariables = new ArrayList<>();

        try {
            // The globals folder decides the format: with it, Text.stv and Visual.xtg are read;
            // without it, the older format's one table, "Global Variables.xtg" in the resource
            // properties folder, is read as the visual table it was.
            int wpsVersion = Files.isDirectory(Paths.get(this.path, "globals")) ? 310 : 300;
            Path variablesPath = Paths.get(this.path, (wpsVersion == 310) ? "globals" : "resource");

            Path fileText = variablesPath.resolve("Text.stv");

            Path fileVisual = (wpsVersion == 310)
                    ? variablesPath.resolve("Visual.xtg")
                    : variablesPath.resolve("Global Variables.xtg");
            List<Variable> globalVars = new ArrayList<>();

            // Text declarations come first, then visual ones; a missing file is skipped without a
            // report.
            if (Files.exists(fileText)) {
                globalVars.addAll(text.parseVariables(fileText));
            }

            // An empty file is a new table without variables, as the tag table editor reads it.
            if (Files.exists(fileVisual) && Files.size(fileVisual) > 0) {
                globalVars.addAll(xtg.parseVariables(fileVisual));
            }

            // Expand struct instances into flattened field rows.
            List<Variable> globalProcessStruct = expandStructVariables(globalVars);
            // Arrays are expanded after structs so that array fields taken from struct definitions
            // are split too, and the mapper runs last because it needs every row's final address
            // and family.
            List<Variable> globalProcessArray = expandArrayVariables(globalProcessStruct);
            // Compute Modbus offsets/types after expansion.
            listVariables = modbus.map(globalProcessArray, this.deviceName, this.exportVariables64bits);
        } catch (Exception e) {
            System.err.println("Error while opening variables: " + e.getMessage());
            // The failure is the export's status, so it is not written as if there were no globals.
            this.statusSaveFile = "Error while opening variables: " + e.getMessage();
            return null;
        }

        return listVariables;
    }

    /**
     * Loads global variables from text format and expands structs and arrays.
     *
     * @return processed variable list
     */
    public List<Variable> openVariablesText() {
        // Reads only the text declarations and expands structs and arrays without Modbus mapping;
        // errors are printed and yield an empty list.
        List<Variable> listVariables = new ArrayList<>();

        try {
            int wpsVersion = Files.isDirectory(Paths.get(this.path, "globals")) ? 310 : 300;
            Path variablesPath = Paths.get(this.path, "globals");

            Path file = (wpsVersion == 310)
                    ? variablesPath.resolve("Text.stv")
                    : variablesPath.resolve("Global Variables.xtg");

            List<Variable> globalVars = text.parseVariables(file);

            List<Variable> globalProcess = expandStructVariables(globalVars);

            listVariables = expandArrayVariables(globalProcess);
        } catch (Exception e) {
            System.err.println("Error while opening variables: " + e.getMessage());
        }

        return listVariables;
    }

    /**
     * Replaces each struct instance that has an address with one row per field of its definition;
     * other rows pass through unchanged and in order. An instance whose type has no loaded
     * definition produces no row at all.
     */
    private List<Variable> expandStructVariables(List<Variable> globalVars) {
        Map<String, StructDef> structDefinitions = openStructures(Paths.get(this.path, "structs"));

        List<Variable> expandedVars = new ArrayList<>();

        for (Variable var : globalVars) {

            // Instances without an address fall through and are kept as they are; ModbusMapper
            // later skips them for lack of an address or family.
            if ("true".equalsIgnoreCase(var.getVarInstance()) && var.getAddress() != null) {
                // Lookup is by exact name, so the declared type must match the .xst file name,
                // including case.
                StructDef def = structDefinitions.get(var.getDatatype());

                if (def != null) {
                    for (Variable field : def.getFields()) {
                        Variable newVar = new Variable();

                        // Example: instance Pump at address 100 with field Speed at offset 2
                        // becomes Pump.Speed at address 102.
                        newVar.setTag(var.getTag() + "." + field.getTag());
                        newVar.setDatatype(field.getDatatype());
                        newVar.setSize(field.getSize());

                        newVar.setGroup(var.getGroup());
                        newVar.setVarInstance("false");
                        // Field declarations have no at-address, so the family comes from AT_MAP;
                        // a field of an unlisted type, such as a nested struct, gets "" and is
                        // skipped by the mapper.
                        newVar.setAt(classifyAt(field.getDatatype()));

                        // Offset from the instance address.
                        newVar.setAddress(var.getAddress() + field.getAddress());

                        // Non-BOOL rows leave the bit null, which later counts as 0.
                        if ("BOOL".equals(field.getDatatype())) {
                            newVar.setBit(field.getBit());
                        }

                        expandedVars.add(newVar);
                    }
                }
            } else {
                expandedVars.add(var);
            }
        }

        return expandedVars;
    }

    /**
     * Splits each array into one row per element, stepping addresses by the element size; scalar
     * rows pass through in order.
     */
    private List<Variable> expandArrayVariables(List<Variable> globalVars) {
        List<Variable> expandedVars = new ArrayList<>();

        for (Variable var : globalVars) {

            // Size "0", "" or any non-numeric size keeps the variable as one row, as does a
            // STRING, whose size is its length in characters.
            if (var.getAddress() != null && var.getSize() != null && !var.getSize().isEmpty()) {
                // Non-numeric sizes become 0 here and take the one-row path; a negative size adds
                // no row at all.
                int size = tryParseInt(var.getSize());

                if (size == 0 || "STRING".equals(var.getDatatype())) {
                    expandedVars.add(var);
                    continue;
                }

                for (int i = 0; i < size; i++) {
                    // The copy leaves out the Modbus fields, which are not set yet at this stage.
                    Variable vi = copyVariable(var);
                    vi.setTag(var.getTag() + "[" + i + "]");
                    // Clearing the size marks the element as a scalar.
                    vi.setSize("");

                    int baseBit = nz(vi.getBit());
                    int baseAddress = nz(vi.getAddress());

                    switch (vi.getDatatype()) {
                        case "BOOL" -> {
                            // Bits continue across bytes from the declared start: an array at 10.6
                            // gives elements 10.6, 10.7, 11.0 and 11.1.
                            int bit = baseBit + i;
                            int adr = baseAddress + (bit / 8);
                            vi.setBit(bit % 8);
                            vi.setAddress(adr);
                        }
                        // Example: an INT array at 100 gives 100, 102 and 104; a type in no list,
                        // such as a struct name, keeps the base address for every element.
                        default -> {
                            if (BYTE_TYPES.contains(vi.getDatatype())) {
                                vi.setAddress(baseAddress + i);
                            } else if (WORD_TYPES.contains(vi.getDatatype())) {
                                vi.setAddress(baseAddress + (i * 2));
                            } else if (DWORD_TYPES.contains(vi.getDatatype())) {
                                vi.setAddress(baseAddress + (i * 4));
                            } else if ("LREAL".equals(vi.getDatatype())) {
                                vi.setAddress(baseAddress + (i * 8));
                            }
                        }
                    }

                    expandedVars.add(vi);
                }
            } else {
                expandedVars.add(var);
            }
        }

        return expandedVars;
    }

    private static int nz(Integer v) {
        return (v == null) ? 0 : v;
    }

    /**
     * Empty family for any type not in AT_MAP.
     */
    private String classifyAt(String dt) {
        return AT_MAP.getOrDefault(dt, "");
    }

    /**
     * Gives 0 for null or non-numeric text, the value expandArrayVariables treats as a scalar.
     */
    private int tryParseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * Copies the declaration fields only, so mbusAdr, modbus and hmiDataType start as null.
     */
    private Variable copyVariable(Variable var) {
        Variable newVar = new Variable();
        newVar.setTag(var.getTag());
        newVar.setDatatype(var.getDatatype());
        newVar.setSize(var.getSize());
        newVar.setAddress(var.getAddress());
        newVar.setBit(var.getBit());
        newVar.setAt(var.getAt());
        newVar.setGroup(var.getGroup());
        newVar.setVarInstance(var.getVarInstance());
        return newVar;
    }

    /**
     * Copies every field, the Modbus results included; StructAddressCalculator uses it to lay out
     * copies of fields.
     */
    private Variable cloneLike(Variable var) {
        Variable clone = new Variable();
        clone.setTag(var.getTag());
        clone.setDatatype(var.getDatatype());
        clone.setSize(var.getSize());
        clone.setAddress(var.getAddress());
        clone.setBit(var.getBit());
        clone.setAt(var.getAt());
        clone.setGroup(var.getGroup());
        clone.setVarInstance(var.getVarInstance());
        clone.setMbusAdr(var.getMbusAdr());
        clone.setModbus(var.getModbus());
        clone.setHmiDataType(var.getHmiDataType());
        return clone;
    }

    /**
     * Writes one sheet in the binary .xls format, each table row as a sheet row and every cell as
     * a string; an existing file with the same name is overwritten.
     */
    private void generateFileXLS(List<List<String>> tableExport) {
        // A configured save path is used as given; otherwise the file goes to fileExport under the
        // project folder.
        String basePath = this.exportSaveXLSPath.isEmpty()
                ? Paths.get(this.path, FOLDER_SAVE).toString()
                : this.exportSaveXLSPath;

        Path directory = Paths.get(basePath);

        try {
            Files.createDirectories(directory); // cria diretórios se não existirem
        } catch (IOException e) {
            System.err.println("Erro ao criar diretórios: " + e.getMessage());
            // The folder error becomes the status, and no file is written.
            this.statusSaveFile = e.getMessage();
            return;
        }

        // Example: protocol name "MB" gives tags_MB.xls, and an empty name gives tags_.xls.
        String fileName = "tags_" + this.protocolName + ".xls";
        Path localSave = directory.resolve(fileName);

        Workbook workbook = new HSSFWorkbook();
        Sheet sheet = workbook.createSheet("Planilha1");

        // Insert rows and cells.
        for (int i = 0; i < tableExport.size(); i++) {
            Row row = sheet.createRow(i);
            List<String> linha = tableExport.get(i);

            for (int j = 0; j < linha.size(); j++) {
                Cell cell = row.createCell(j);
                cell.setCellValue(linha.get(j));
            }
        }

        // The status is cleared only after the workbook is fully written; a write error leaves its
        // message as the status.
        try (FileOutputStream out = new FileOutputStream(localSave.toFile())) {
            workbook.write(out);
            this.statusSaveFile = "";
        } catch (IOException e) {
            this.statusSaveFile = e.getMessage();
        }

    }

}
