/*
 * Checks a project's global and local PLC variables and lays them out for code generation. The
 * analysis methods walk VARIABLE lists in order, testing group, tag, data type, initial value,
 * address range, alignment and I/O mapping, and post problems to a CompilationAnaliser. Each
 * returns whether that analiser holds no errors at all, so errors from earlier stages carry into
 * later results. Along the way they rewrite the VARIABLE objects: blank bits and empty primitive
 * initial values get defaults, and constants are packed into a shared little-endian buffer and
 * given their offset as address. Generation groups variables by file type, and globals also by
 * direct type, then passes each group to subclass hooks that build per-variable code objects and
 * write one data file per group; the keyword set and call-block map are cached on first use, while
 * monitoringAreaSize and occupancyPerRegion only grow.
 */
package net.pelmevia.wps.wpscompiler.parts;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStructUtils;
import net.pelmevia.wps.stapi.StGlobalVariablesProvider;
import net.pelmevia.wps.wpscompiler.intermediatecode.WpsCompilerIntermediateCode;
import net.pelmevia.wps.wpscompiler.parts.CompilerVar.DirectTypeLoc;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser.Code;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpsprojectapi.CallProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.wpsutilities.iec61131.ConverterIEC61131;
import net.pelmevia.wps.wpsutilities.iec61131.VerifyIEC61131;
import net.pelmevia.wps.xmleqmtapi.DeviceWrapper;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.device.Range;
import net.pelmevia.wps.xmlladderapi.LadderProvider;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.ELEMENT;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.LADDER;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.LocalVariables;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

/**
 * Abstract base of the variable compiler: subclasses supply how code objects are built and data
 * files written, and may override the non-final device checks (data type, I/O, device constants)
 * and the size and constant-layout helpers.
 */
public abstract class AbstractCompilerVariables extends CompiledFileType {

    /**
     * Prefix of global data file names; createGlobalVarDataFile appends the DirectTypeLoc name to
     * it, and formatFileName then applies the file-type form.
     */
    public static final String VAR_GLOBAL_FILE_NAME_PREFIX = "global_";
    /**
     * Group names beginning with this prefix are exempt from the clash check against tags already
     * in the tag set, so such a variable may share a tag with a global; a second use of the name
     * within one file is still caught through the file-qualified tag.
     */
    public static final String VAR_USERFB_GROUP_NAME_PREFIX = "VAR_";

    /**
     * Supplies struct descriptions for non-primitive data types, used for type checks,
     * initial-value member types, sizes and alignment.
     */
    protected final WpsCompilerIntermediateCode icodeCompiler;
    /**
     * Graphical global variables: their datatype names feed the keyword set, and their VARIABLE
     * list decides the Visual.xtg bucket in fileMapUserGlobalVar.
     */
    protected final GlobalVariables globalVariables;
    /**
     * Structured-text global variables; analiseGlobalVar tests this for null before use, while
     * fileMapUserGlobalVar reads it without a test.
     */
    protected final StGlobalVariablesProvider stVariables;
    /**
     * Largest byte allocation of any single analysed variable, rounded up to a multiple of four
     * whenever it raises the value; starts at the constructor argument and never shrinks.
     */
    protected int monitoringAreaSize;
    /**
     * Device resource whose datatype list is part of the keyword set.
     */
    protected final ResourceDevice equipment;
    /**
     * Highest byte extent, measured from the region start, reached by any addressed GLOBAL or
     * GLOBAL_RETAIN variable; the getter hands out this same mutable map.
     */
    protected Map<String, Long> occupancyPerRegion;
    /**
     * Lazily built union of reserved datatype names, used both to reject tags and to accept data
     * types; it is built once, so later changes to its sources are not seen.
     */
    private Set<String> keywordSet;
    /**
     * Call blocks per program file, built on the first getCallFiles call from the list given then
     * and reused for every later call, whatever list is passed.
     */
    private Map<FileObject, Map<String, String>> callFiles;

    /**
     * The monitoring area size passed here is a floor that allocMonitoringArea can only raise.
     */
    public AbstractCompilerVariables(WpsCompilerIntermediateCode icodeCompiler, GlobalVariables globalVariables, StGlobalVariablesProvider stVariables, ResourceDevice equipment, int monitoringAreaSize) {
        this.icodeCompiler = icodeCompiler;
        this.globalVariables = globalVariables;
        this.stVariables = stVariables;
        this.equipment = equipment;
        this.monitoringAreaSize = monitoringAreaSize;

        // Seeding both regions with 0 lets analiseGlobalVar unbox occupancyPerRegion.get(group)
        // for these two groups without a null check.
        occupancyPerRegion = new HashMap<String, Long>() {
            {
                put(EnumGroup.GLOBAL.name(), 0L);
                put(EnumGroup.GLOBAL_RETAIN.name(), 0L);
            }
        };
    }

    // <editor-fold defaultstate="collapsed" desc="getters and setters">
    public Map<String, Long> getOccupancyPerRegion() {
        // Returns the live map, so callers see later updates and any change they make affects this
        // object.
        return occupancyPerRegion;
    }

    public Set<String> getKeywordSet() {
        // Case-sensitive union of the device datatype names and the FB, internal FB and struct
        // datatype names of the graphical globals; a name found in several sources appears once.
        if (keywordSet == null) {
            keywordSet = Stream.of(
                    equipment.getDeviceInfo().getDatatypeListNames().stream(),
                    Stream.of(globalVariables.getFBDatatypeNames()),
                    Stream.of(globalVariables.getInternalFBDatatypeNames()),
                    Stream.of(globalVariables.getStructDatatypeNames())
            ).flatMap(s -> s).collect(Collectors.toSet());
        }

        return keywordSet;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="analise (local var)">
    protected final boolean analiseLocalVar(Map<FileObject, List<VARIABLE>> variablesMap, Set<String> tagDataSet, CompilationAnaliser analiser, String resourcePath) {
        // Checks each file's local variables against one case-insensitive copy of the tag set,
        // leaving the caller's set untouched. Once a file returns false the remaining files are
        // skipped; since a file's result is whether the whole analiser holds no errors, an error
        // already present from earlier analysis stops the loop after the first file.
        boolean localVarAnalysis = true;

        // The copy is shared across files, so the path-qualified local tags added by analiseTag
        // accumulate, while a global tag is matched regardless of case.
        Set<String> globals = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        globals.addAll(tagDataSet);

        for (Map.Entry<FileObject, List<VARIABLE>> entry : variablesMap.entrySet()) {
            if (localVarAnalysis) {
                localVarAnalysis = analiseLocalVar(entry.getKey(), entry.getValue(), globals, analiser, resourcePath);
            }
        }

        return localVarAnalysis;
    }

    private boolean analiseLocalVar(FileObject ladderFile, List<VARIABLE> variables, Set<String> tagDataSet, CompilationAnaliser analiser, String resourcePath) {
        // Position number used in messages: 1-based and counted over every variable of the file,
        // including those that fail a check.
        int item = 0;
        for (VARIABLE v : variables) {
            ++item;

            // Runs before any check, because the checks below call isEmpty and startsWith on the
            // tag, group, data type and initial value.
            CompilerVar.fillNullFields(v);

            // A group name that is not part of EnumGroup is reported as E0014.
            if (!isEnumGroup(v.getGroup())) {
                analiser.add(new VariablesOutputLink(), Code.E0014, v.getGroup());
                continue;
            }

            // A failed step has already posted its message; the variable then skips the remaining
            // checks and takes no space in the monitoring area.
            if (!analiseTag(tagDataSet, v, item, ladderFile, analiser, resourcePath)) {
                continue;
            }

            if (!analiseDataType(v, item, ladderFile, analiser, resourcePath)) {
                continue;
            }
            boolean isPrimitive = CompilerVar.isDataTypePrimitive(v);
            IecStruct iecStruct = null;

            // Only non-primitive types get a struct lookup; analiseDataType has already required
            // such a type to be a keyword or a known user FB struct.
            if (!isPrimitive) {
                iecStruct = icodeCompiler.getInstanceIecStruct(v.getDatatype());
            }

            if (!analiseInitialValue(v, item, ladderFile, isPrimitive, iecStruct, analiser, resourcePath)) {
                continue;
            }

            // Only variables that pass every check above can raise the monitoring area size.
            allocMonitoringArea(v);
        }

        // Counts every error in the analiser, not only those posted for this file.
        return analiser.getNumberOfErrors() == 0;
    }

    protected void allocMonitoringArea(VARIABLE v) {
        // Grows the monitoring area to fit the largest single variable, not the sum of all. With a
        // current size of 4, a variable needing 5 bytes sets it to (5 + 3) & ~3 = 8; a later
        // 6-byte variable leaves it at 8.
        int variableAllocationSize = bytesAllocation(v, 0);

        if (variableAllocationSize > monitoringAreaSize) {
            // 32-bit alignment
            int alignedAllocationSize = (variableAllocationSize + 3) & ~3;

            monitoringAreaSize = alignedAllocationSize;
        }
    }

    public final int getMonitoringAreaSize() {
        return monitoringAreaSize;
    }

    /**
     * Validates one tag and, when it is valid, records it in tagDataSet. Global tags are recorded
     * as given; local tags are recorded qualified by their file path relative to the resource
     * folder, so one local name may appear in several files but not twice in one file. Checks run
     * in order: first character, emptiness, reserved keyword, then duplicates, and the first
     * failure posts its message and returns false.
     */
    private boolean analiseTag(Set<String> tagDataSet, VARIABLE v, int item, FileObject ladderFile, CompilationAnaliser analiser, String resourcePath) {
        String localTag;

        if (ladderFile == null) {
            localTag = v.getTag();
        } else {
            // With a resource folder holding ladderdiagram/Main.lad and the tag Counter, the
            // qualified tag is ladderdiagram/Main.lad:Counter.
            localTag = FileUtil.getRelativePath(FileUtil.toFileObject(new File(resourcePath)), ladderFile) + ":" + v.getTag();
        }

        if (!v.getTag().isEmpty()) {
            // Only an ASCII letter, underscore or dollar sign may start a tag, so names such as
            // 1Motor or #X are rejected; later characters are not checked here.
            char first = v.getTag().charAt(0);
            if (!((first >= 'a' && first <= 'z')
                    || (first >= 'A' && first <= 'Z')
                    || (first == '_')
                    || (first == ('$')))) {

                if (ladderFile == null) {
                    analiser.add(new VariablesOutputLink(), Code.E0005, v.getGroup(), v.getTag(), String.valueOf(item));
                } else {
                    // File-level messages take the parent folder path after resourcePath and one
                    // separator, then the file name and extension, which requires the file to lie
                    // under resourcePath.
                    analiser.add(new VariablesOutputLink(), Code.E0105, ladderFile.getParent().getPath().substring(resourcePath.length() + 1), ladderFile.getName(), ladderFile.getExt(), v.getGroup(), v.getTag(), String.valueOf(item));
                }
                return false;
            }
        } else {
            // An empty tag gets the same message as a bad first character.
            if (ladderFile == null) {
                analiser.add(new VariablesOutputLink(), Code.E0005, v.getGroup(), v.getTag(), String.valueOf(item));
            } else {
                analiser.add(new VariablesOutputLink(), Code.E0105, ladderFile.getParent().getPath().substring(resourcePath.length() + 1), ladderFile.getName(), ladderFile.getExt(), v.getGroup(), v.getTag(), String.valueOf(item));
            }
            return false;
        }

        // The keyword set is case-sensitive, so a tag that differs from a datatype name only in
        // case passes this check.
        if (getKeywordSet().contains(v.getTag())) {
            if (ladderFile == null) {
                // The three nulls keep the tag, group and position in the same argument slots as
                // the per-file form of E0060.
                analiser.add(new VariablesOutputLink(), Code.E0060, null, null, null, v.getTag(), v.getGroup(), String.valueOf(item));
            } else {
                analiser.add(new VariablesOutputLink(), Code.E0060, ladderFile.getParent().getPath().substring(resourcePath.length() + 1), ladderFile.getName(), ladderFile.getExt(), v.getTag(), v.getGroup(), String.valueOf(item));
            }
            return false;
        }

        // Whether this match ignores case depends on the set passed in: local analysis passes a
        // case-insensitive copy, global analysis passes the caller's set as is.
        if (tagDataSet.contains(v.getTag()) && !v.getGroup().startsWith(VAR_USERFB_GROUP_NAME_PREFIX)) {
            if (ladderFile == null) {
                analiser.add(new VariablesOutputLink(), Code.E0001, v.getGroup(), v.getTag());
            } else {
                analiser.add(new VariablesOutputLink(), Code.E0101, ladderFile.getParent().getPath().substring(resourcePath.length() + 1), ladderFile.getName(), ladderFile.getExt(), v.getGroup(), v.getTag());
            }
            return false;
        } else {
            if (ladderFile == null) {
                // Globals are stored bare, which is the form local tags are compared against
                // above.
                tagDataSet.add(v.getTag());
            } else {
                // The qualified key catches a second variable of the same name within this file.
                if (tagDataSet.contains(localTag)) {
                    analiser.add(new VariablesOutputLink(), Code.E0101, ladderFile.getParent().getPath().substring(resourcePath.length() + 1), ladderFile.getName(), ladderFile.getExt(), v.getGroup(), v.getTag());
                    return false;
                } else {
                    tagDataSet.add(localTag);
                }
            }
        }

        return true;
    }

    /**
     * Rejects an empty data type, or one that is neither in the keyword set nor a known user FB
     * struct, with the same E0006 or E0106 message, then lets the device hook reject a type that
     * passed.
     */
    protected boolean analiseDataType(VARIABLE v, int item, FileObject ladderFile, CompilationAnaliser analiser, String resourcePath) {
        boolean isValid = true;
        if (v.getDatatype().isEmpty()) {
            if (ladderFile == null) {
                analiser.add(new VariablesOutputLink(), Code.E0006, v.getGroup(), v.getTag(), String.valueOf(item));
            } else {
                analiser.add(new VariablesOutputLink(), Code.E0106, ladderFile.getParent().getPath().substring(resourcePath.length() + 1), ladderFile.getName(), ladderFile.getExt(), v.getGroup(), v.getTag(), String.valueOf(item));
            }
            isValid = false;
        } else if (!isValidDataType(v.getDatatype())) {
            if (ladderFile == null) {
                analiser.add(new VariablesOutputLink(), Code.E0006, v.getGroup(), v.getTag(), String.valueOf(item));
            } else {
                analiser.add(new VariablesOutputLink(), Code.E0106, ladderFile.getParent().getPath().substring(resourcePath.length() + 1), ladderFile.getName(), ladderFile.getExt(), v.getGroup(), v.getTag(), String.valueOf(item));
            }
            isValid = false;
        }

        if (isValid) {
            isValid = analiseDeviceDatatype(v.getDatatype());
        }

        return isValid;
    }

    /**
     * Device hook; the base accepts every type. An override returning false stops the variable's
     * further checks, and this class posts no message for that case.
     */
    protected boolean analiseDeviceDatatype(String datatype) {
        return true;
    }

    /**
     * Validates the initial value and, for primitives, fills in a default when it is empty: 0.0
     * for REAL and LREAL, 0 otherwise; an empty value on a struct stays empty. A non-empty value
     * is split on semicolons, and each part is checked for IEC syntax and then for range; a syntax
     * error still lets the remaining parts be checked. A primitive checks every part against its
     * own type, so 1;2;3 on an INT checks three INT values.
     */
    protected final boolean analiseInitialValue(VARIABLE v, int item, FileObject ladderFile, boolean isPrimitive, IecStruct iecStruct, CompilationAnaliser analiser, String resourcePath) {
        boolean result = true;

        if (v.getInitialvalue().isEmpty()) {
            if (isPrimitive) {
                if (v.getDatatype().equals(CodeStruct.DATATYPE.REAL.name()) || v.getDatatype().equals(CodeStruct.DATATYPE.LREAL.name())) {
                    v.setInitialvalue("0.0");
                } else {
                    v.setInitialvalue("0");
                }
            }
        } else {
            // String.split drops trailing empty parts, so 1;2; yields two parts, while an empty
            // part in the middle, as in 1;;2, is kept and sent to the syntax check.
            String[] initials = v.getInitialvalue().split(";");
            List<String> iecStructPublicMember = new ArrayList<>();

            if (iecStruct != null) {
                // Public members give the positional types for a struct; with a null struct this
                // list stays empty.
                iecStructPublicMember.addAll(iecStruct.getPublicMembers());
            }

            for (int i = 0; i < initials.length; i++) {
                String initVal = initials[i];
                if (!VerifyIEC61131.isIecValueSintax(initVal)) {
                    if (ladderFile == null) {
                        analiser.add(new VariablesOutputLink(), Code.E0019, initVal, v.getGroup(), v.getTag(), String.valueOf(item));
                    } else {
                        analiser.add(new VariablesOutputLink(), Code.E0119, initVal, ladderFile.getParent().getPath().substring(resourcePath.length() + 1), ladderFile.getName(), ladderFile.getExt(), v.getGroup(), v.getTag(), String.valueOf(item));
                    }
                    result = false;
                } else {
                    String dt;

                    if (!isPrimitive) {
                        if (!iecStructPublicMember.isEmpty()) {
                            // Initializers are matched to public members by position; a member
                            // whose type is unknown is skipped. An initializer list longer than
                            // the member list is reported as out of range.
                            if (i >= iecStructPublicMember.size()) {
                                if (ladderFile == null) {
                                    analiser.add(new VariablesOutputLink(), Code.E0022, v.getGroup(), v.getTag(), String.valueOf(item));
                                } else {
                                    analiser.add(new VariablesOutputLink(), Code.E0122, ladderFile.getParent().getPath().substring(resourcePath.length() + 1), ladderFile.getName(), ladderFile.getExt(), v.getGroup(), v.getTag(), String.valueOf(item));
                                }
                                result = false;
                                break;
                            }
                            // With public members A of type INT and B of type BOOL, 5;1 checks 5
                            // as INT and 1 as BOOL, while 5;1;2 posts E0022 at the third part and
                            // stops checking.
                            dt = iecStruct.getPublicMemberDataType(iecStructPublicMember.get(i));
                            if (dt == null) {
                                continue;
                            }
                        } else {
                            // With no public members the empty type name is passed on, leaving the
                            // range decision to CodeStruct.inRange.
                            dt = "";
                        }
                    } else {
                        dt = v.getDatatype();
                    }

                    // The range test sees the value after ConverterIEC61131.fromIecFormat, not the
                    // text as written.
                    if (!CodeStruct.inRange(dt, ConverterIEC61131.fromIecFormat(initVal))) {
                        if (ladderFile == null) {
                            analiser.add(new VariablesOutputLink(), Code.E0022, v.getGroup(), v.getTag(), String.valueOf(item));
                        } else {
                            analiser.add(new VariablesOutputLink(), Code.E0122, ladderFile.getParent().getPath().substring(resourcePath.length() + 1), ladderFile.getName(), ladderFile.getExt(), v.getGroup(), v.getTag(), String.valueOf(item));
                        }
                        result = false;
                    }
                }
            }
        }

        return result;
    }

    private boolean isValidDataType(String dataType) {
        // User FB types are accepted only with the USERFB prefix and a struct known to the
        // intermediate-code compiler; every other type must be in the keyword set.
        return getKeywordSet().contains(dataType) || (dataType.startsWith(IecStructUtils.USERFB_PREFIX) && icodeCompiler.getInstanceIecStruct(dataType) != null);
    }

    private static boolean isEnumGroup(String group) {
        // Enum.valueOf matches names exactly, so a group written in another case is not valid; the
        // null test never decides anything, because valueOf throws instead of returning null.
        try {
            return EnumGroup.valueOf(group) != null;
        } catch (IllegalArgumentException ex) {
            return false;
        }
    }

    /**
     * Override point for device-specific I/O rules; the base applies only isValidIOBase.
     */
    protected boolean isValidIO(VARIABLE var, Range rangeGroup, CompilationAnaliser analiser) {
        return isValidIOBase(var, rangeGroup, analiser);
    }

    /**
     * Checks that an I/O variable's byte address lies in the group range and in a direct-type
     * sub-range, and uses a direct type listed for that sub-range, with BOOL bits also checked
     * against the sub-range's bit count. Only the first problem found is posted, and true is
     * returned when there is none. The asserts act only when assertions are enabled.
     */
    protected final boolean isValidIOBase(VARIABLE var, Range rangeGroup, CompilationAnaliser analiser) {
        assert (var.getGroup() != null
                && var.getAddress() != null
                && var.getDatatype() != null
                && var.getBit() != null
                && var.getTag() != null);

        boolean done = false;
        CompilationAnaliser.Code code = null;
        String[] arguments = new String[0];

        try {
            // The address is parsed as a decimal int after IEC conversion; a failure here or in
            // the bit parse below ends in E0120.
            int ofs = Integer.parseInt(ConverterIEC61131.fromIecFormat(var.getAddress()));

            assert (rangeGroup.getOffset() != null
                    && rangeGroup.getRange() != null);

            // Ranges are half-open: offset 100 with range 20 admits addresses 100 to 119.
            if (rangeGroup.getOffset() <= ofs
                    && (rangeGroup.getOffset() + rangeGroup.getRange() > ofs)) {
                List<String> supportedDirectTypes = new ArrayList<>();

                // Sub-ranges are visited in list order, and the loop stops at the first one that
                // settles the result.
                for (int directTypeIndex = 0; directTypeIndex < rangeGroup.getRdirecttype().size() && !done; directTypeIndex++) {
                    Range.Rdirecttype directType = rangeGroup.getRdirecttype().get(directTypeIndex);

                    assert (directType.getOffset() != null
                            && directType.getRange() != null);

                    if (directType.getOffset() <= ofs
                            && directType.getOffset() + directType.getRange() > ofs) {
                        for (int dtIndex = 0; dtIndex < directType.getDirecttype().size() && !done; dtIndex++) {
                            String dt = directType.getDirecttype().get(dtIndex);

                            // var.getAt() is compared with each listed direct type; a match on a
                            // non-BOOL variable is accepted at once.
                            if (dt.equals(var.getAt())) {
                                if (var.getDatatype().equalsIgnoreCase(CodeStruct.DATATYPE.BOOL.name())) {
                                    if (directType.getBits() == null) {
                                        code = Code.E0117;
                                        arguments = new String[]{var.getAt() + String.valueOf(ofs), var.getGroup(), var.getTag()};
                                        done = true;
                                        break;
                                    } else {
                                        int bit = Integer.parseInt(ConverterIEC61131.fromIecFormat(var.getBit()));

                                        // Turns address and bit into a bit index counted from the
                                        // sub-range start: with sub-range offset 10, address 12
                                        // and bit 3, the loop runs twice and gives 19; with 16
                                        // bits available, 19 > 16 posts E0116 reporting byte 2 bit
                                        // 3 against byte 2 bit 0.
                                        while (ofs > directType.getOffset()) {
                                            --ofs;
                                            bit += 8;
                                        }

                                        if (bit > directType.getBits()) {
                                            code = Code.E0116;
                                            arguments = new String[]{var.getAt() + String.valueOf(bit / 8), String.valueOf(bit % 8), var.getAt() + String.valueOf(directType.getBits() / 8), String.valueOf(directType.getBits() % 8), var.getGroup(), var.getTag()};
                                            done = true;
                                            break;
                                        }
                                    }
                                }
                                done = true;
                            }
                        }
                        // Gathers the types of each containing sub-range, so the E0115 message
                        // lists every type seen so far.
                        supportedDirectTypes.addAll(directType.getDirecttype());

                        // E0115 is posted only when the last sub-range of the list contains the
                        // address and nothing matched; a miss in an earlier sub-range alone leads
                        // to E0118 below.
                        if (!done && directTypeIndex == rangeGroup.getRdirecttype().size() - 1) {
                            code = Code.E0115;
                            arguments = new String[]{var.getAt() + String.valueOf(ofs), supportedDirectTypes.toString(), var.getGroup(), var.getTag()};
                            done = true;
                        }
                    }
                }

                // Reached when no containing sub-range gave a verdict, including when none
                // contains the address.
                if (!done) {
                    code = Code.E0118;
                    arguments = new String[]{var.getAt() + String.valueOf(ofs), var.getGroup(), var.getTag()};
                }
            } else {
                // Outside the group range, the message gives the address and the first and last
                // valid addresses, 100 and 119 for offset 100 and range 20.
                code = Code.E0113;
                arguments = new String[]{
                        var.getAt() + String.valueOf(ofs),
                        var.getAt() + String.valueOf(rangeGroup.getOffset()),
                        var.getAt() + String.valueOf(rangeGroup.getOffset() + rangeGroup.getRange() - 1),
                        var.getGroup(), var.getTag()};
            }
        } catch (NumberFormatException ex) {
            code = Code.E0120;
            arguments = new String[]{var.getGroup(), var.getTag()};
        }

        if (code != null) {
            analiser.add(new VariablesOutputLink(), code, arguments);
            return false;
        }

        return true;
    }

    /**
     * Validates the global list in order, then packs its constants and looks for overlapping
     * addresses. GLOBAL_PARAMETER variables are skipped entirely: not numbered, not checked and
     * not added to the tag set. GLOBAL_LITERAL and CONSTANT variables pass only the tag check here
     * and are collected for packing; other groups go through type, bit, address, alignment,
     * initial-value and, for GLOBAL_IO, I/O checks. Returns whether the analiser holds no errors.
     */
    protected final boolean analiseGlobalVar(Set<String> tagDataSet, List<VARIABLE> listVarGlobal, DeviceWrapper deviceInfo, CompilationAnaliser analiser, String resourcePath) {
        List<VARIABLE> listVarValid = new ArrayList<>();
        List<VARIABLE> listVarConst = new ArrayList<>();
        int item = 0;

        // A flagged ST global list is reported once, and the graphical globals are still checked.
        if (stVariables != null && stVariables.getHasErrors()) {
            analiser.add(net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser.Code.E2001, new String[0]);
        }

        for (VARIABLE v : listVarGlobal) {
            if (v.getGroup().equals(EnumGroup.GLOBAL_PARAMETER.name())) {
                continue;
            }

            // The message position counts every non-parameter variable, including ones that fail
            // later.
            ++item;

            CompilerVar.fillNullFields(v);

            if (!isEnumGroup(v.getGroup())) {
                analiser.add(new VariablesOutputLink(), Code.E0014, v.getGroup());
                continue;
            }

            if (!analiseTag(tagDataSet, v, item, null, analiser, resourcePath)) {
                continue;
            }

            if (!v.getGroup().equals(EnumGroup.GLOBAL_LITERAL.name()) && !v.getGroup().equals(EnumGroup.CONSTANT.name())) {
                int bitsOfDatatype;

                if (!analiseDataType(v, item, null, analiser, resourcePath)) {
                    continue;
                }
                boolean isPrimitive = CompilerVar.isDataTypePrimitive(v);

                IecStruct iecStruct = isPrimitive ? null : icodeCompiler.getInstanceIecStruct(v.getDatatype());

                // Non-primitive globals are taken as 32 bits for alignment, so their address must
                // be a multiple of 4; user FB and CALL types get E0129 but continue through the
                // remaining checks.
                if (!isPrimitive) {
                    bitsOfDatatype = 32;

                    if (v.getDatatype().startsWith("$USERFB_") || v.getDatatype().equals("CALL")) {
                        analiser.add(new VariablesOutputLink(), Code.E0129, v.getDatatype(), v.getGroup(), v.getTag(), String.valueOf(item));
                    }
                } else {
                    bitsOfDatatype = getBitsOfDataType(v);

                    // Only 1-bit types take a bit number: an empty one becomes 0, otherwise it
                    // must parse to 0 through 15, so 16 or -1 gives E0008 and the variable is
                    // dropped.
                    if (bitsOfDatatype == 1) {
                        if (v.getBit().isEmpty()) {
                            v.setBit("0");
                        } else {
                            int pos;
                            try {
                                pos = Integer.parseInt(ConverterIEC61131.fromIecFormat(v.getBit()));
                            } catch (NumberFormatException ex) {
                                pos = -1;
                            }
                            // bitsOfDatatype is 1 on this path, so max is always 16.
                            int max = (bitsOfDatatype < 16 ? 16 : bitsOfDatatype);

                            if (pos < 0 || pos >= max) {
                                analiser.add(new VariablesOutputLink(), Code.E0008, v.getGroup(), v.getTag(), String.valueOf(item));
                                continue;
                            }
                        }
                    }
                }

                // Variables without an address skip every range, alignment and occupancy check.
                if (!v.getAddress().isEmpty()) {
                    try {
                        // The group's device range gives the start and the inclusive end, each
                        // floored at 0; offset 0 with range 100 admits addresses 0 to 99.
                        long start = deviceInfo.getRangeGroup(v.getGroup()).getOffset();
                        if (start < 0) {
                            start = 0;
                        }

                        long end = start + deviceInfo.getRangeGroup(v.getGroup()).getRange() - 1;
                        if (end < 0) {
                            end = 0;
                        }

                        String varSizeStr = v.getSize();
                        int varSize;
                        if (varSizeStr.isEmpty()) {
                            varSize = 0;
                        } else {
                            // The size is parsed as a plain decimal, unlike the IEC-converted
                            // address, and a bad size ends in the E0010 handler below.
                            varSize = Integer.parseInt(varSizeStr);
                        }

                        int add = Integer.parseInt(ConverterIEC61131.fromIecFormat(v.getAddress()));
                        // Whole bytes per element; BOOL gives 0, so a BOOL array adds no extent
                        // here.
                        int varByteSize = (bitsOfDatatype / 8);
                        int varEndAdd = add + varByteSize;

                        if (add < start) {
                            analiser.add(new VariablesOutputLink(), Code.E0043, String.valueOf(start), v.getGroup(), v.getTag(), String.valueOf(item));
                            continue;
                        }

                        if (add > end) {
                            analiser.add(new VariablesOutputLink(), Code.E0113, String.valueOf(v.getAddress()), String.valueOf(start), String.valueOf(end), v.getGroup(), v.getTag());
                            continue;
                        }

                        if (varSize > 0) {
                            // Arrays must end within the region: an INT array of 3 at address 96
                            // with end 99 reaches 96 + 3 * 2 = 102 and gets E0136.
                            varEndAdd = add + varSize * varByteSize;

                            if (varEndAdd > end) {
                                analiser.add(new VariablesOutputLink(), Code.E0136, String.valueOf(varEndAdd), String.valueOf(end), v.getGroup(), v.getTag());
                                continue;
                            }
                        } else {
                            if (iecStruct != null) {
                                // A struct without a size is measured as the sum of its public
                                // member sizes in whole bytes, with no padding added.
                                int structSize = 0;

                                for (String publicMember : iecStruct.getPublicMembers()) {
                                    String memberType = iecStruct.getPublicMemberDataType(publicMember);
                                    structSize += CodeStruct.getDataTypeSize(memberType) / 8;
                                }

                                varEndAdd = add + structSize;

                                if (varEndAdd > end) {
                                    analiser.add(new VariablesOutputLink(), Code.E0136, String.valueOf(varEndAdd), String.valueOf(end), v.getGroup(), v.getTag());
                                    continue;
                                }
                            }
                        }

                        // Alignment follows the element width: an odd address for a 16-bit type
                        // posts E0011 and the variable continues, while misaligned 32- and 64-bit
                        // types post E0012 or E0013 and are dropped.
                        switch (bitsOfDatatype) {
                            case 16:
                                if (add % 2 != 0) {
                                    analiser.add(new VariablesOutputLink(), Code.E0011, v.getGroup(), v.getTag(), String.valueOf(item));
                                }
                                break;
                            case 32:
                                if (add % 4 != 0) {
                                    analiser.add(new VariablesOutputLink(), Code.E0012, v.getGroup(), v.getTag(), String.valueOf(item));
                                    continue;
                                }
                                break;
                            case 64:
                                if (add % 8 != 0) {
                                    analiser.add(new VariablesOutputLink(), Code.E0013, v.getGroup(), v.getTag(), String.valueOf(item));
                                    continue;
                                }
                                break;
                            default:
                                break;
                        }

                        // Occupancy keeps the furthest end seen from the region start: a DINT at 8
                        // in a region starting at 0 raises the GLOBAL entry to 12 if it was lower.
                        if (v.getGroup().equals(EnumGroup.GLOBAL.name())
                                || v.getGroup().equals(EnumGroup.GLOBAL_RETAIN.name())) {
                            long maxOccupancy = occupancyPerRegion.get(v.getGroup());
                            long occupied = varEndAdd - start;

                            if (occupied > maxOccupancy) {
                                occupancyPerRegion.put(v.getGroup(), occupied);
                            }
                        }
                    } catch (NumberFormatException ex) {
                        // Any unparseable size or address ends this variable with E0010.
                        analiser.add(new VariablesOutputLink(), Code.E0010, v.getGroup(), v.getTag(), String.valueOf(item));
                        continue;
                    }
                }

                if (!analiseInitialValue(v, item, null, isPrimitive, iecStruct, analiser, resourcePath)) {
                    continue;
                }

                if (v.getGroup().equals(EnumGroup.GLOBAL_IO.name())) {
                    // The I/O result does not drop the variable; its messages still count toward
                    // the final error check.
                    isValidIO(v, deviceInfo.getRangeGroup(v.getGroup()), analiser);
                }

                // Only variables that passed every check above take part in the overlap test and
                // reserve monitoring space.
                listVarValid.add(v);
                tagDataSet.add(v.getTag());

                allocMonitoringArea(v);
            } else {
                // Constants skip type and initial-value checks here; prepareInitialValue checks
                // their value syntax when they are packed.
                listVarConst.add(v);
                tagDataSet.add(v.getTag());
            }
        }

        // The device hook runs first, so any change it makes to the constant list is in place
        // before packing.
        fillDeviceConstants(listVarGlobal, listVarConst, analiser);
        makeCodeVarOfConstants(listVarConst, analiser);

        // Each pair of addressed valid variables is compared once, posting W0015 for every
        // overlapping pair; the work grows with the square of the list length.
        for (int i = 0; i < listVarValid.size() - 1; i++) {
            VARIABLE v1 = listVarValid.get(i);

            if (v1.getAddress().isEmpty()) {
                continue;
            }

            for (int j = i + 1; j < listVarValid.size(); j++) {
                VARIABLE v2 = listVarValid.get(j);

                if (v2.getAddress().isEmpty()) {
                    continue;
                }

                if (compareAddress(v1, v2)) {
                    analiser.add(new VariablesOutputLink(), Code.W0015, v1.getGroup(), v1.getTag(), v2.getGroup(), v2.getTag());
                }
            }
        }

        return analiser.getNumberOfErrors() == 0;
    }

    /**
     * Device hook given the full global list and the collected constants; the base does nothing.
     */
    protected void fillDeviceConstants(List<VARIABLE> listVarGlobal, List<VARIABLE> listVarConst, CompilationAnaliser analiser) {
    }

    /**
     * Packs constant values into one little-endian buffer and gives each constant its byte offset
     * as address. Constants are sorted by descending bit alignment, keeping list order among
     * equals because Collections.sort is stable, so wider values are placed first. The buffer is
     * sized for the sum of all constants, and a value already present at a suitable alignment is
     * reused: two DINT constants of 5 share one offset and the second adds no bytes.
     */
    protected void makeCodeVarOfConstants(List<VARIABLE> listVarConst, CompilationAnaliser analiser) {
        Comparator<VARIABLE> comparator = (VARIABLE v1, VARIABLE v2) -> {
            int size1 = getBitAlign(v1);
            int size2 = getBitAlign(v2);
            // size2 - size1 puts larger alignments first.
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
        for (VARIABLE constantVariable : listVarConst) {
            // The running counter is the position prepareInitialValue uses in its messages.
            ByteBuffer initialValue = prepareInitialValue(constantVariable, count++, analiser);

            assert (initialValue != null);

            // Search alignment in bytes; BOOL's single bit gives 0, raised to 1 so any byte offset
            // qualifies.
            int align = getBitsOfDataType(constantVariable) / 8;
            if (align == 0) {
                align = 1;
            }

            // A result of -1 means no matching aligned sequence was found, and the value is then
            // appended at the current position.
            int offset = CompilerVar.findInitialValue(constants, initialValue, align);

            if (offset == -1) {
                offset = constants.position();

                constants.put(initialValue);
            } else if (constants.position() < initialValue.limit()) {
                constants.position(offset);
                constants.put(initialValue);
            }

            // fillConstant is the override point for recording the offset; the address is set
            // right after it in every case.
            fillConstant(constantVariable, offset);
            constantVariable.setAddress(Integer.toString(offset));
        }
    }

    /**
     * Encodes one constant's initial value into a little-endian buffer sized by bytesAllocation,
     * element by element: BOOL values are packed eight to a byte, and 8-, 16-, 32- and 64-bit
     * values are written in turn. The data type must be a name in Iec61131Constants.DATATYPES,
     * since its valueOf throws otherwise. Syntax and number errors post E0019 with index + 1 as
     * the position and do not stop the loop.
     */
    protected ByteBuffer prepareInitialValue(VARIABLE constantVariable, int index, CompilationAnaliser analiser) {
        ByteBuffer valueBuffer = ByteBuffer.allocate(bytesAllocation(constantVariable, 0));
        valueBuffer.order(ByteOrder.LITTLE_ENDIAN);
        int bitSize = getBitsOfDataType(constantVariable);
        Iec61131Constants.DATATYPES datatype = Iec61131Constants.DATATYPES.valueOf(constantVariable.getDatatype());
        boolean isReal = Iec61131Constants.DATATYPES.valueOf(constantVariable.getDatatype()).isReal();
        // A size of 0 or less, or a missing or non-numeric size, means a single element.
        int elements;
        try {
            elements = (int) Long.parseLong(ConverterIEC61131.fromIecFormat(constantVariable.getSize()));
        } catch (NumberFormatException ex) {
            elements = 1;
        }

        if (elements <= 0) {
            elements = 1;
        }

        String initialvalue = constantVariable.getInitialvalue();
        String[] listVal;

        if (datatype.isText()) {
            // Text loses its first and last characters, taken as quotes, plus a leading STRING#
            // prefix; each remaining byte in the default charset becomes one decimal element, so
            // 'AB' gives 65 and 66.
            int beginIndex = initialvalue.startsWith("STRING#") ? ("STRING#".length() + 1) : 1;
            int endIndex = initialvalue.length() - 1;
            byte[] byteArray = initialvalue.substring(beginIndex, endIndex).getBytes();

            listVal = new String[byteArray.length];
            for (int i = 0; i < byteArray.length; i++) {
                listVal[i] = String.valueOf(byteArray[i]);
            }
        } else {
            // A single element keeps the whole text, so a semicolon in it is not a separator; only
            // arrays are split.
            if (elements == 1) {
                listVal = new String[]{initialvalue};
            } else {
                listVal = initialvalue.split(";");
            }
        }

        int pos = 0;
        int bit = 0;
        // The element count comes from the size, not from the listed values: extra values are
        // ignored and missing ones become 0, so size 4 with 1;2 writes 1, 2, 0, 0.
        for (int i = 0; i < elements; i++) {
            String initVal;
            if (i < listVal.length) {
                initVal = listVal[i];
            } else {
                initVal = "0";
            }

            if (!VerifyIEC61131.isIecValueSintax(initVal)) {
                analiser.add(new VariablesOutputLink(), Code.E0019, initVal, constantVariable.getGroup(), constantVariable.getTag(), String.valueOf(index + 1));
            } else {
                initVal = ConverterIEC61131.fromIecFormat(initVal);
                try {
                    switch (bitSize) {
                        // BOOL elements are OR'ed into the current byte at rising bit positions
                        // with absolute get and put, so the buffer position is not moved; 1;0;1
                        // packs to 5 in the first byte.
                        case 1:
                            byte src = (byte) Short.parseShort(initVal);
                            byte dst = valueBuffer.get(pos);
                            dst |= (src << bit++);
                            valueBuffer.put(pos, dst);
                            if (bit >= 8) {
                                bit = 0;
                                pos++;
                            }
                            break;
                        case 8:
                            valueBuffer.put((byte) Short.parseShort(initVal));
                            break;
                        case 16:
                            valueBuffer.putShort((short) Integer.parseInt(initVal));
                            break;
                        case 32:
                            // 32-bit integers are parsed as long and then truncated, so 4294967295
                            // is stored as the bytes FF FF FF FF, the same as -1.
                            if (isReal) {
                                valueBuffer.putFloat(Float.parseFloat(initVal));
                            } else {
                                valueBuffer.putInt((int) Long.parseLong(initVal));
                            }
                            break;
                        case 64:
                            if (isReal) {
                                valueBuffer.putDouble(Double.parseDouble(initVal));
                            } else {
                                valueBuffer.putLong(Long.parseLong(initVal));
                            }
                            break;
                        // Any other size writes nothing, leaving zeros.
                        default:
                            break;
                    }
                } catch (NumberFormatException ex) {
                    analiser.add(new VariablesOutputLink(), Code.E0019, initVal, constantVariable.getGroup(), constantVariable.getTag(), String.valueOf(index + 1));
                }
            }
        }

        // Rewinding sets the position to 0 so the caller reads from the start; the limit stays at
        // the full capacity.
        valueBuffer.rewind();
        return valueBuffer;
    }

    /**
     * The base form only records the offset as the address, turning -1 into 0.
     */
    protected void fillConstant(VARIABLE c, int offset) {
        if (offset == -1) {
            offset = 0;
        }

        c.setAddress(Integer.toString(offset));
    }

    /**
     * Reports whether two addressed variables of the same group and direct type occupy overlapping
     * bits. System and parameter groups, differing groups or direct types, and zero-sized
     * variables never count as overlapping.
     */
    private boolean compareAddress(VARIABLE v1, VARIABLE v2) {
        if (v1.getGroup().equals(EnumGroup.GLOBAL_SYSTEM.name())
                || v2.getGroup().equals(EnumGroup.GLOBAL_SYSTEM.name())
                || v1.getGroup().equals(EnumGroup.GLOBAL_PARAMETER.name())
                || v2.getGroup().equals(EnumGroup.GLOBAL_PARAMETER.name())) {
            return false;
        }

        if (!v1.getGroup().equals(v2.getGroup())) {
            return false;
        }

        if (CompilerVar.getDirectTypeOf(v1) != CompilerVar.getDirectTypeOf(v2)) {
            return false;
        }

        long bits1 = bitsAllocation(v1);

        if (bits1 <= 0) {
            return false;
        }

        long bits2 = bitsAllocation(v2);

        if (bits2 <= 0) {
            return false;
        }

        long start1;

        try {
            // Addresses become bit positions; an unparseable address counts as 0.
            start1 = Long.parseLong(ConverterIEC61131.fromIecFormat(v1.getAddress())) * 8;
        } catch (NumberFormatException ex) {
            start1 = 0;
        }

        long start2;

        try {
            start2 = Long.parseLong(ConverterIEC61131.fromIecFormat(v2.getAddress())) * 8;
        } catch (NumberFormatException ex) {
            start2 = 0;
        }

        // BOOL adds its bit number, so address 5 bit 2 becomes bit 42; an unparseable bit adds
        // nothing.
        if (v1.getDatatype().equals(CodeStruct.DATATYPE.BOOL.name())) {
            try {
                start1 += Long.parseLong(ConverterIEC61131.fromIecFormat(v1.getBit()));
            } catch (NumberFormatException ex) {
            }
        }

        if (v2.getDatatype().equals(CodeStruct.DATATYPE.BOOL.name())) {
            try {
                start2 += Long.parseLong(ConverterIEC61131.fromIecFormat(v2.getBit()));
            } catch (NumberFormatException ex) {
            }
        }

        // Shifting both starts by the smaller one leaves the result unchanged; each variable is
        // treated as the half-open interval from start to start plus bits. A DINT at address 4
        // spans bits 32 to 63 and so overlaps the BOOL at bit 42.
        long min = Math.min(start1, start2);
        start1 -= min;
        start2 -= min;
        long end1 = start1 + bits1;
        long end2 = start2 + bits2;

        return start1 < end2 && end1 > start2;
    }

    /**
     * Returns the first key whose tag equals ICode.getTag(varTag, 0), ignoring case, or null. Keys
     * are scanned in the map's own iteration order, which a HashMap leaves unspecified, so with
     * two keys of the same tag either may be returned.
     */
    public final <T> VARIABLE getVARIABLE(String varTag, Map<VARIABLE, T> map) {
        for (VARIABLE variable : map.keySet()) {
            if (variable.getTag().equalsIgnoreCase(ICode.getTag(varTag, 0))) {
                return variable;
            }
        }

        return null;
    }

    /**
     * For a tag that ICode.isStruct accepts, gives the type of member ICode.getTag(tag, 1) in the
     * variable's struct; otherwise the variable's own data type. Returns an empty string for a
     * null variable or an unknown struct; with no struct provider the variable's own type is
     * returned even for struct tags.
     */
    public final <T> String getFinalDataType(VARIABLE variable) {
        String datatype = "";
        LadderIecStructProvider structProvider = getStructProvider();

        if (variable != null && ICode.isStruct(variable.getTag()) && structProvider != null) {
            String memberName = ICode.getTag(variable.getTag(), 1);
            IecStruct struct = structProvider.getInstanceIecStruct(variable.getDatatype());

            if (struct != null) {
                datatype = struct.getMemberDataType(memberName);
            }
        } else if (variable != null) {
            datatype = variable.getDatatype();
        }

        return datatype;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="getUsedVars(analise & compile)">
    public abstract Map<VARIABLE, Entry<String, FileObject>> getUsedVars();

    /**
     * Obtain a map with all the variables used by a file and the used variables
     * by its called files. If a called file is a user FB, this method will use
     * their associated local variables instead.
     *
     * @param <T> The value type of the variable maps.
     * @param called A list with all the called pous.
     * @param globalVarMap A map with the global variables.
     * @param localVarMap A map with the variables of each file.
     * @param userfbFiles A list of UFBs files.
     * @return A map with the variables in <code>globalVarMap</code> and the var
     * map of each called file.
     */
    protected final <T> Map<VARIABLE, Entry<String, FileObject>> getUsedVars(List<PouInstance> called, Map<VARIABLE, T> globalVarMap, Map<FileObject, Map<VARIABLE, T>> localVarMap, List<FileObject> userfbFiles) {
        // Collects the candidates for the unused-variable check, each mapped to its tag and owner
        // file, null for globals. EnumGroup.valueOf throws on an unknown group name, so groups
        // must already have passed analysis, and localVarMap needs an entry for the source of
        // every called POU.
        Map<VARIABLE, Entry<String, FileObject>> usedVars = new HashMap<>();

        // Globals count when their group is GLOBAL, GLOBAL_RETAIN or GLOBAL_NETWORK; valueOf never
        // returns null, so the null test does not change this choice.
        globalVarMap.keySet().stream().filter(v -> {
            EnumGroup enumGroup = EnumGroup.valueOf(v.getGroup());
            return enumGroup != null && enumGroup == EnumGroup.GLOBAL
                    || enumGroup == EnumGroup.GLOBAL_RETAIN
                    || enumGroup == EnumGroup.GLOBAL_NETWORK;
        }).forEach(v -> usedVars.put(v, new SimpleEntry<>(v.getTag(), null)));
        // Only locals of called POUs are added, and only those in the LOCAL and LOCAL_RETAIN
        // groups.
        called.stream().map(p -> p.getSourceFile()).forEach(f -> localVarMap.get(f).keySet().stream().filter(v -> {
            EnumGroup enumGroup = EnumGroup.valueOf(v.getGroup());
            return enumGroup != null && enumGroup == EnumGroup.LOCAL
                    || enumGroup == EnumGroup.LOCAL_RETAIN;
        }).forEach(v -> usedVars.put(v, new SimpleEntry<>(v.getTag(), f))));
        // Add the local variables of the user FB files.
        userfbFiles.forEach(userfbFile -> {
            try {
                // The FB's LocalVariables controller comes from the DataObject node lookup; a file
                // without a DataObject is logged and skipped.
                LocalVariables localVariablesController = DataObject.find(userfbFile).getNodeDelegate().getLookup().lookup(LocalVariables.class);
                /*
                If the user fb instance (using the same tag) was already processed, do not add it again.
                 */
                localVariablesController.getVARIABLE().stream().filter(v -> usedVars.entrySet().stream().noneMatch(e -> e.getValue().getValue() == userfbFile && e.getKey().getTag().equalsIgnoreCase(v.getTag()))).forEach(v -> usedVars.put(v, new SimpleEntry<>(v.getTag(), userfbFile)));
            } catch (DataObjectNotFoundException ex) {
                Exceptions.printStackTrace(ex);
            }
        });

        return usedVars;
    }

    /**
     * Reports the variables that are not used by any file as warnings.
     *
     * @param remainingVars The candidate variables with their tag and owner
     * file. The variables found in the files are removed from it.
     * @param pouInstanceList A list with the instances associated with all
     * files.
     * @param pouFiles A list with all the files of the application.
     * @param analiser The instance to be used to compile this project.
     * @param resourcePath The path of the resource folder.
     * @throws WpsCompilerException If the analiser has any error.
     * @return A map with the unused variables and their owner file
     * ({@code null} for global variables).
     */
    protected final Map<VARIABLE, FileObject> analyzeUsedVars(Map<VARIABLE, Entry<String, FileObject>> remainingVars, PouInstanceList pouInstanceList, List<FileObject> pouFiles, CompilationAnaliser analiser, String resourcePath) throws WpsCompilerException {
        // Works in three passes: gather argument names from commented rungs, strip from
        // remainingVars the names used in the rungs of files not yet built, then report what is
        // left. remainingVars is changed in place by the second pass.
        Log.putString("\n" + NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_ANALISING_VAR"));

        /*
        Obtain a list from the commented vars of each file.
         */
        List<Entry<String, String>> commentedVariables = new ArrayList<>();

        // Commented names are keyed by file name without extension, so two files of the same name
        // in different folders share one set of entries.
        pouFiles.forEach(file -> {
            try {
                DataObject dataObject = DataObject.find(file);
                String fileName = file.getName();
                LADDER ladder = dataObject.getNodeDelegate().getLookup().lookup(LadderProvider.class).getLadder();

                ladder.getRUNG().forEach(rng -> {
                    if (rng.isBooleanCommented()) {
                        // elements is called here only for its effect on commentedVariables; the
                        // list it returns is dropped.
                        elements(rng.getELEMENT(), e -> {
                            List<String> vars = new ArrayList<>();

                            e.getStrArguments().forEach(var -> {
                                // Only the root name of an argument is kept: Timer1.Q gives Timer1
                                // and Arr[2] gives Arr; when both a dot and a bracket occur, the
                                // cut is made at the dot.
                                int pos = var.indexOf(".");
                                int pos2 = var.indexOf("[");
                                String finalVar;

                                if (pos == -1 && pos2 == -1) {
                                    finalVar = var;
                                } else if (pos != -1) {
                                    finalVar = var.substring(0, pos);
                                } else {
                                    finalVar = var.substring(0, pos2);
                                }

                                // An existing file and name pair is not added again; the check
                                // searches the list linearly for each argument.
                                boolean alreadyExists = commentedVariables.stream().anyMatch(entry -> entry.getKey().equals(fileName) && entry.getValue().equals(finalVar));

                                if (!alreadyExists) {
                                    commentedVariables.add(new SimpleEntry<>(fileName, finalVar));
                                }

                                vars.add(finalVar);
                            });

                            return vars;
                        });
                    }
                });
            } catch (DataObjectNotFoundException ex) {
                Exceptions.printStackTrace(ex);
            }
        });

        // Some vars were added in remainingVars but are used in some files
        // (through elements in RUNGs).
        pouFiles.stream().filter(file -> !pouInstanceList.isBuilt(file)).forEach(file -> {
            try {
                DataObject dataObject = DataObject.find(file);
                LADDER ladder = dataObject.getNodeDelegate().getLookup().lookup(LadderProvider.class).getLadder();
                List<String> fileUsedVars = new ArrayList<>();

                // Every rung of the file is read here, commented or not, and argument roots are
                // cut as in the first pass.
                ladder.getRUNG().forEach(rng -> fileUsedVars.addAll(elements(rng.getELEMENT(), e -> {
                    List<String> usedVars = new ArrayList<>();
                    e.getStrArguments().stream().forEach(var -> {
                        int pos = var.indexOf(".");
                        int pos2 = var.indexOf("[");

                        if (pos == -1 && pos2 == -1) {
                            usedVars.add(var);
                        }

                        if (pos != -1) {
                            usedVars.add(var.substring(0, pos));
                        } else if (pos2 != -1) {
                            usedVars.add(var.substring(0, pos2));
                        }
                    });

                    return usedVars;
                })));
                // A candidate is removed when its tag appears exactly, case included, among this
                // file's argument roots and it is either global or owned by this file.
                remainingVars.entrySet().removeIf(entry -> ((entry.getValue().getValue() == null || entry.getValue().getValue() == file) && fileUsedVars.contains(entry.getKey().getTag())));
            } catch (DataObjectNotFoundException ex) {
                Exceptions.printStackTrace(ex);
            }
        });

        // Reported as unused: globals left after the second pass, and locals whose owner file is
        // built, unless the tag starts with $ or, for a local, the tag is listed as commented
        // under its owner's file name.
        Map<VARIABLE, FileObject> unusedVariablesMap = remainingVars.entrySet().stream().map(entry -> new SimpleEntry<>(entry.getKey(), entry.getValue().getValue()))
                .filter(entry -> (pouInstanceList.isBuilt(entry.getValue()) || entry.getValue() == null) && !entry.getKey().getTag().startsWith("$") && (entry.getValue() == null || !(commentedVariables.stream().anyMatch(e -> e.getKey().equals(entry.getValue().getName()) && e.getValue().equals(entry.getKey().getTag())))))
                .sorted(Comparator.comparing(e -> {
                    Entry<VARIABLE, FileObject> entry = (Entry<VARIABLE, FileObject>) e;
                    return entry.getValue() == null ? entry.getKey().getTag() : entry.getValue().getPath() + entry.getKey().getTag();
                })).peek(e -> {
                    if (e.getValue() != null) {
                        analiser.add(new VariablesOutputLink(), Code.W0019, e.getValue().getParent().getPath().substring(resourcePath.length() + 1), e.getValue().getName(), e.getValue().getExt(), e.getKey().getGroup(), e.getKey().getTag());
                    } else {
                        analiser.add(new VariablesOutputLink(), Code.W0018, e.getKey().getGroup(), e.getKey().getTag());
                    }
                }).collect(HashMap::new, (m, v) -> m.put(v.getKey(), v.getValue()), HashMap::putAll);

        // Errors from any earlier stage also raise this exception.
        if (analiser.getNumberOfErrors() > 0) {
            throw new WpsCompilerException(analiser);
        }

        return unusedVariablesMap;
    }

    /**
     * Walks an element tree depth first and applies the function only to leaves; an element that
     * has children is never passed to the function itself. Results are concatenated in tree order.
     */
    private <T> List<T> elements(List<ELEMENT> elements, Function<ELEMENT, List<T>> function) {
        List<T> list = new ArrayList<>();

        elements.forEach(e -> {
            if (e.getELEMENT().isEmpty()) {
                list.addAll(function.apply(e));
            } else {
                list.addAll(elements(e.getELEMENT(), function));
            }
        });

        return list;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="generate (global var)">
    protected final <T> Map<VARIABLE, T> generateGlobalVar(List<VARIABLE> listVarGlobal) throws WpsCompilerException {
        // Splits the globals by file type and then by direct type, builds each group's code
        // objects through the abstract list-based createGlobalVarMap, writes one data file per
        // file type and direct type pair, and returns every code object in one map. EnumMap keys
        // are visited in enum declaration order, so files are written in that order.
        Map<FileType, List<VARIABLE>> mapFileListVar = separateByFileType(listVarGlobal);
        Map<FileType, Map<DirectTypeLoc, List<VARIABLE>>> mapFileMapAtListVar = new EnumMap<>(FileType.class);
        for (Map.Entry<FileType, List<VARIABLE>> val : mapFileListVar.entrySet()) {
            Map<DirectTypeLoc, List<VARIABLE>> mapAtListVar = CompilerVar.separateByDirectType(val.getValue());
            mapFileMapAtListVar.put(val.getKey(), mapAtListVar);
        }
        Map<FileType, Map<DirectTypeLoc, Map<VARIABLE, T>>> mapFileMapAtMapVarCodevar = createGlobalVarMap(mapFileMapAtListVar);
        createGlobalVarDataFiles(mapFileMapAtMapVarCodevar);
        Map<VARIABLE, T> mapVarCodevar = new HashMap<>();
        for (Map<DirectTypeLoc, Map<VARIABLE, T>> mapFileMapVarCodevar : mapFileMapAtMapVarCodevar.values()) {
            for (Map<VARIABLE, T> varMap : mapFileMapVarCodevar.values()) {
                mapVarCodevar.putAll(varMap);
            }
        }

        return mapVarCodevar;
    }

    /**
     * Splits code objects between the two global sources by list membership: a variable in the ST
     * list goes to Text.stv, otherwise one in the graphical list goes to Visual.xtg, and one in
     * neither is dropped. Both keys are always present, possibly empty, and stVariables must be
     * non-null here.
     */
    public final <T> Map<String, Map<VARIABLE, T>> fileMapUserGlobalVar(Map<VARIABLE, T> globalVar) {
        HashMap<String, Map<VARIABLE, T>> mapGlobalVar = new HashMap<>();
        mapGlobalVar.put("Visual.xtg", new HashMap<>());
        mapGlobalVar.put("Text.stv", new HashMap<>());

        for (Entry<VARIABLE, T> entry : globalVar.entrySet()) {
            if (stVariables.getVARIABLE().contains(entry.getKey())) {
                mapGlobalVar.get("Text.stv").put(entry.getKey(), entry.getValue());
            } else if (globalVariables.getVARIABLE().contains(entry.getKey())) {
                mapGlobalVar.get("Visual.xtg").put(entry.getKey(), entry.getValue());
            }

        }

        return mapGlobalVar;
    }

    /**
     * Writes one data file per direct type within each file type.
     */
    private <T> void createGlobalVarDataFiles(Map<FileType, Map<DirectTypeLoc, Map<VARIABLE, T>>> mapFileMapDirecttypeMapVarCodevar) throws WpsCompilerException {
        for (Map.Entry<FileType, Map<DirectTypeLoc, Map<VARIABLE, T>>> val : mapFileMapDirecttypeMapVarCodevar.entrySet()) {
            Map<DirectTypeLoc, Map<VARIABLE, T>> mapDirecttypeMapVarCodevar = val.getValue();
            for (DirectTypeLoc directType : mapDirecttypeMapVarCodevar.keySet()) {
                createGlobalVarDataFile(val.getKey(), directType, mapDirecttypeMapVarCodevar.get(directType).entrySet());
            }
        }
    }

    private <T> void createGlobalVarDataFile(FileType fileType, DirectTypeLoc directType, Set<Entry<VARIABLE, T>> mapVarCodevar) throws WpsCompilerException {
        // Global file names join the prefix and the direct-type name, passed through
        // formatFileName for the file type.
        String fileName = formatFileName(VAR_GLOBAL_FILE_NAME_PREFIX + directType.name(), fileType);
        // A null ladder file marks the data as global.
        createVarDataFile(fileName, mapVarCodevar, null);
    }

    /**
     * Subclass hook that writes one data file; ladderFile is null for global files and the owning
     * POU file for local ones.
     */
    protected abstract <T> void createVarDataFile(String fileName, Set<Entry<VARIABLE, T>> mapVarCodevar, FileObject ladderFile);

    /**
     * Builds code objects per file type, handing each direct-type group to
     * createGlobalVarMapByDirectType.
     */
    private <T> Map<FileType, Map<DirectTypeLoc, Map<VARIABLE, T>>> createGlobalVarMap(Map<FileType, Map<DirectTypeLoc, List<VARIABLE>>> mapFileMapDirecttypeListVar) {
        Map<FileType, Map<DirectTypeLoc, Map<VARIABLE, T>>> mapFileMapDirecttypeMapVarCodevar = new EnumMap<>(FileType.class);
        for (Map.Entry<FileType, Map<DirectTypeLoc, List<VARIABLE>>> val : mapFileMapDirecttypeListVar.entrySet()) {
            Map<DirectTypeLoc, List<VARIABLE>> mapDirecttypeListVar = val.getValue();
            Map<DirectTypeLoc, Map<VARIABLE, T>> mapDirecttypeMapVarCodevar = createGlobalVarMapByDirectType(mapDirecttypeListVar);
            mapFileMapDirecttypeMapVarCodevar.put(val.getKey(), mapDirecttypeMapVarCodevar);
        }

        return mapFileMapDirecttypeMapVarCodevar;
    }

    private <T> Map<DirectTypeLoc, Map<VARIABLE, T>> createGlobalVarMapByDirectType(Map<DirectTypeLoc, List<VARIABLE>> mapDirecttypeListVar) {
        Map<DirectTypeLoc, Map<VARIABLE, T>> mapDirecttypeMapVarCodevar = new EnumMap<>(DirectTypeLoc.class);
        for (Map.Entry<DirectTypeLoc, List<VARIABLE>> val : mapDirecttypeListVar.entrySet()) {
            List<VARIABLE> listVar = val.getValue();
            // Calls the abstract list overload, not the private nested-map overload of the same
            // name.
            Map<VARIABLE, T> varMap = createGlobalVarMap(listVar);
            mapDirecttypeMapVarCodevar.put(val.getKey(), varMap);
        }

        return mapDirecttypeMapVarCodevar;
    }

    /**
     * Subclass hook that builds one code object per variable of a single file-type and direct-type
     * group.
     */
    protected abstract <T> Map<VARIABLE, T> createGlobalVarMap(List<VARIABLE> listVar);
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="generate (local var)">
    protected <T> Map<VARIABLE, T> generateLocalVar(FileObject ladderFile, List<VARIABLE> listVar) throws WpsCompilerException {
        // Same flow as for globals but without a direct-type split; each file type gets one data
        // file named from getLocalFileNamePath of the ladder file.
        Map<FileType, List<VARIABLE>> mapFileListVar = separateByFileType(listVar);
        Map<FileType, Map<VARIABLE, T>> mapFileMapVarCodevar = createLocalVarMap(mapFileListVar);
        createLocalVarDataFiles(ladderFile, mapFileMapVarCodevar);
        Map<VARIABLE, T> mapVarCodevar = new HashMap<>();
        for (Map<VARIABLE, T> varMap : mapFileMapVarCodevar.values()) {
            mapVarCodevar.putAll(varMap);
        }

        return mapVarCodevar;
    }

    private <T> void createLocalVarDataFiles(FileObject ladderFile, Map<FileType, Map<VARIABLE, T>> mapFileMapVarCodevar) throws WpsCompilerException {
        for (FileType fileType : mapFileMapVarCodevar.keySet()) {
            createLocalVarDataFile(ladderFile, fileType, mapFileMapVarCodevar.get(fileType).entrySet());
        }
    }

    private <T> void createLocalVarDataFile(FileObject ladderFile, FileType fileType, Set<Entry<VARIABLE, T>> mapVarCodevar) throws WpsCompilerException {
        // The name carries the POU's folder path, so POUs of the same name in different folders
        // get different files.
        String fileName = formatFileName(getLocalFileNamePath(ladderFile), fileType);
        createVarDataFile(fileName, mapVarCodevar, ladderFile);
    }

    private <T> Map<FileType, Map<VARIABLE, T>> createLocalVarMap(Map<FileType, List<VARIABLE>> mapFileListVar) {
        Map<FileType, Map<VARIABLE, T>> mapFileMapVarCodevar = new EnumMap<>(FileType.class);
        for (Map.Entry<FileType, List<VARIABLE>> val : mapFileListVar.entrySet()) {
            List<VARIABLE> listVar = val.getValue();
            Map<VARIABLE, T> mapVarCodevar = createLocalVarMap(listVar);
            mapFileMapVarCodevar.put(val.getKey(), mapVarCodevar);
        }

        return mapFileMapVarCodevar;
    }

    /**
     * Subclass hook that builds one code object per local variable of one file-type group.
     */
    protected abstract <T> Map<VARIABLE, T> createLocalVarMap(List<VARIABLE> listVar);

    /**
     * Builds a user FB's code objects: instance entries from its public struct, then local entries
     * for its variables in struct order. The struct name is the USERFB prefix followed by the file
     * name with all whitespace removed, so My Block.lad maps to the prefix plus MyBlock. Instance
     * entries are merged last and so replace local entries with the same key.
     */
    protected final <T> Map<VARIABLE, T> generateLocalVarUserFB(FileObject ladderFile, List<VARIABLE> variables) throws WpsCompilerException {
        String fileName = ladderFile.getName();
        fileName = fileName.replaceAll("\\s+", "");
        String iecStructName = IecStructUtils.USERFB_PREFIX + fileName;
        // The instance map is built before the local struct is checked, so the hook runs even when
        // E0067 is then thrown.
        Map<VARIABLE, T> instMap = makeMapOfInstanceTagCodeVarUserFB(variables, icodeCompiler.getInstanceIecStructPublic(iecStructName), ladderFile);
        IecStruct iecStruct = icodeCompiler.getInstanceIecStructLocal(iecStructName);

        if (iecStruct == null) {
            throw new WpsCompilerException(CompilationAnaliser.Code.E0067, iecStructName);
        }

        // Working copy, so removing matched variables leaves the caller's list intact.
        List<VARIABLE> clone = new ArrayList<>();
        for (VARIABLE v : variables) {
            clone.add(v);
        }
        List<VARIABLE> localVar = new ArrayList<>();
        //Read in the order listed inside the structure.
        for (String tag : iecStruct.getVariableNameList()) {
            for (VARIABLE v : clone) {
                // Tags match case-sensitively, and variables whose tag is not in the struct's name
                // list are left out of the local data.
                if (v.getTag().equals(tag)) {
                    localVar.add(v);
                    // The removal is followed at once by break, so the iterator is not advanced
                    // after the change and no ConcurrentModificationException occurs.
                    clone.remove(v);
                    break;
                }
            }
        }

        Map<VARIABLE, T> varMap = generateLocalVar(ladderFile, localVar);
        varMap.putAll(instMap);

        return varMap;
    }

    /**
     * Subclass hook that builds a user FB's instance code objects from its public struct.
     */
    protected abstract <T> Map<VARIABLE, T> makeMapOfInstanceTagCodeVarUserFB(List<VARIABLE> variables, IecStruct iecStruct, FileObject ladderFile);
    // </editor-fold>

    protected final int getOrder(VARIABLE v) {
        // Ranks a variable 3 when non-primitive, 2 in group _STACK, 1 in group _VX and 0
        // otherwise; group names must match exactly.
        int order;

        if (!CompilerVar.isDataTypePrimitive(v)) {
            order = 3;
        } else if (v.getGroup().compareTo(EnumGroup._STACK.toString()) == 0) {
            order = 2;
        } else if (v.getGroup().compareTo(EnumGroup._VX.toString()) == 0) {
            order = 1;
        } else {
            order = 0;
        }

        return order;
    }

    // <editor-fold defaultstate="collapsed" desc="getters and setter">
    public final <T> T getCODEVAR(String varTag, Map<VARIABLE, T> map) {
        // Null when no key carries the tag.
        return getCODEVAR(getVARIABLE(varTag, map), map);
    }

    public final <T> T getCODEVAR(VARIABLE var, Map<VARIABLE, T> map) {
        // Null for a null variable; otherwise the map's value, which may itself be null.
        return var != null ? map.get(var) : null;
    }

    public final int getBitAlign(VARIABLE variable) {
        // Alignment in bits: the data type size for primitives, the struct's own alignment for
        // known structs, and 0 for unknown structs, which therefore sort last in
        // makeCodeVarOfConstants.
        if (!CompilerVar.isDataTypePrimitive(variable)) {
            IecStruct iecStruct = icodeCompiler.getInstanceIecStruct(variable.getDatatype());

            if (iecStruct != null) {
                return iecStruct.getBitAlign();
            } else {
                return 0;
            }
        } else {
            return CodeStruct.getDataTypeSize(variable.getDatatype());
        }
    }

    /**
     * Bytes needed counting from the start of the variable's first byte, rounded up. For BOOL the
     * bit offset is added first: the member's bit position when member > 0, else the variable's
     * own bit. A BOOL at bit 5 needs 1 + 5 = 6 bits, 1 byte; ten BOOLs from bit 7 need 17 bits, 3
     * bytes; three DINTs need 96 bits, 12 bytes.
     */
    protected int bytesAllocation(VARIABLE variable, int member) {
        int bits = bitsAllocation(variable);

        if (bits <= 0) {
            return 0;
        }

        if (variable.getDatatype().equals(CodeStruct.DATATYPE.BOOL.toString())) {
            try {
                if (member > 0) {
                    byte bitposition = CodeStruct.CODEVARV3.bitPosition(member);
                    bits += bitposition;
                } else {
                    // An unparseable bit adds nothing.
                    bits += Long.parseLong(ConverterIEC61131.fromIecFormat(variable.getBit()));
                }
            } catch (NumberFormatException ex) {
            }
        }

        int bytes = bits / 8;

        if (bits % 8 != 0) {
            ++bytes;
        }

        return bytes;
    }

    /**
     * Bits for all elements: the data type's bits times the element count from the size, with a
     * missing, bad or non-positive size counting as 1. A STRING counts one element more, so size
     * 10 is taken as 11 elements.
     */
    public final int bitsAllocation(VARIABLE variable) {
        int bits = getBitsOfDataType(variable);

        if (bits == 0) {
            return 0;
        }

        int elements;

        try {
            elements = Integer.parseInt(ConverterIEC61131.fromIecFormat(variable.getSize()));
        } catch (NumberFormatException ex) {
            elements = 1;
        }

        if (elements <= 0) {
            elements = 1;
        }

        if (variable.getDatatype().contentEquals("STRING")) {
            ++elements;
        }

        return bits * elements;
    }

    /**
     * Bits of one element. A struct's byte size is rounded up to a multiple of 4, so 6 bytes give
     * 8 bytes, or 64 bits, and an unknown struct gives 0. Primitive names must be in
     * Iec61131Constants.DATATYPES, whose valueOf throws otherwise.
     */
    public int getBitsOfDataType(VARIABLE variable) {
        int bitsize = 0;

        if (!CompilerVar.isDataTypePrimitive(variable)) {
            int sizeBytes;

            try {
                IecStruct iecStruct = icodeCompiler.getInstanceIecStruct(variable.getDatatype());

                if (iecStruct == null) {
                    return bitsize;
                }

                sizeBytes = iecStruct.size();

                if (sizeBytes % 4 != 0) {
                    sizeBytes += 4 - (sizeBytes % 4);
                }
            } catch (java.lang.StackOverflowError ex) {
                return bitsize;
            }

            return sizeBytes * 8;
        } else {
            bitsize = Iec61131Constants.DATATYPES.valueOf(variable.getDatatype()).getBitsize();
        }

        return bitsize;
    }

    /**
     * Source of struct descriptions for member lookups; iecStructFrom calls it without a null
     * check, while getFinalDataType checks for null.
     */
    public abstract LadderIecStructProvider getStructProvider();

    /**
     * Subclass lookup of the code object for a tag in the given file's scope.
     */
    public abstract <T> T codeVarOf(String tag, FileObject ladderFile);

    /**
     * Subclass map from variables to code objects for the given file.
     */
    public abstract <T> Map<VARIABLE, T> getMapVarCodevar(FileObject ladderFile);

    /**
     * Resolves the tag through getVARIABLE, so matching ignores case and uses ICode.getTag(tag,
     * 0).
     */
    public final VARIABLE variableOf(String tag, FileObject ladderFile) {
        return getVARIABLE(tag, getMapVarCodevar(ladderFile));
    }

    public final IecStruct iecStructFrom(String varTag, FileObject ladderFile) {
        return iecStructFrom(getVARIABLE(varTag, getMapVarCodevar(ladderFile)));
    }

    /**
     * Null for a null variable; otherwise whatever the provider returns for its data type.
     */
    public final IecStruct iecStructFrom(VARIABLE var) {
        return var != null ? getStructProvider().getInstanceIecStruct(var.getDatatype()) : null;
    }

    /**
     * Obtain the file object associated with a call tag name (e.g. {@code CALL
     * Button}, where {@code Button} is the call tag name). During compilation,
     * it is necessary to find the name of the actual file (with programFiles)
     * using its call tag.
     *
     * @param programFiles A list with all the files of the project.
     * @param fileOwner The file owning the call blocks. If it is {@code null},
     * all pous will be inspected.
     * @param callTagName The name of the call tag to obtain the file with the
     * same path as this name.
     * @return The FileObject whose path under "ladderdiagram" matches the file
     * name of the call tag, or {@code null} if none is found.
     */
    protected final FileObject findByCallTagName(List<FileObject> programFiles, FileObject fileOwner, String callTagName) {
        // The name found must be longer than two characters; its single quotes are then removed,
        // so 'sub/Motor' becomes sub/Motor, and the first program file in list order whose path
        // matches is returned. With an owner, that owner must be a key of the cached call map.
        String filenameFound = null;
        Map<FileObject, Map<String, String>> callProgramFiles = getCallFiles(programFiles);

        if (fileOwner == null) {
            // With no owner, every file is searched and the first file that defines the call tag
            // counts.
            for (Map<String, String> elements : callProgramFiles.values()) {
                filenameFound = elements.get(callTagName);
                if (filenameFound != null) {
                    break;
                }
            }
        } else {
            filenameFound = callProgramFiles.get(fileOwner).get(callTagName);
        }

        if (filenameFound != null && filenameFound.length() > 2) {
            for (FileObject fileObject : programFiles) {
                if (callArgumentMatch(fileObject, filenameFound.replace("'", ""))) {
                    return fileObject;
                }
            }
        }

        return null;
    }

    /**
     * Matches when the whole path, uppercased, fits .*LADDERDIAGRAM/ followed by the name, a dot
     * and the file's own extension, so .../res/ladderdiagram/sub/Motor.lad matches sub/Motor in
     * any case. The name is inserted as regular-expression text without quoting.
     */
    public final boolean callArgumentMatch(FileObject fileObject, String relativePathName) {
        assert (!relativePathName.isEmpty());

        String path = ".*ladderdiagram/" + relativePathName + "\\." + fileObject.getExt();

        return fileObject.getPath().toUpperCase().matches(path.toUpperCase());
    }

    /**
     * Files whose DataObject cannot be found are logged and left out, and the map is built only
     * once.
     */
    protected final Map<FileObject, Map<String, String>> getCallFiles(List<FileObject> programFiles) {
        if (callFiles == null) {
            callFiles = new HashMap<>();

            for (FileObject file : programFiles) {
                try {
                    CallProvider provider = DataObject.find(file).getNodeDelegate().getLookup().lookup(CallProvider.class);
                    // Each entry maps a call tag to the file-name text that findByCallTagName
                    // matches against paths.
                    callFiles.put(file, provider.getCallBlocks());
                } catch (DataObjectNotFoundException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        }

        return callFiles;
    }

    /**
     * Builds a dash-joined name from the folders below the nearest ladderdiagram or
     * userfunctionblock ancestor, the file name and the extension. For ladderdiagram/sub/Main.lad
     * the parts are gathered as lad, Main, sub and reversed to sub-Main-lad. Without such an
     * ancestor the walk climbs to the root, and a file without an extension gets no extension
     * part.
     */
    public final String getLocalFileNamePath(FileObject programFile) {
        List<String> parts = new ArrayList<>();
        if (!programFile.getExt().isEmpty()) {
            parts.add(programFile.getExt());
        }
        parts.add(programFile.getName());

        FileObject current = programFile.getParent();
        while (current != null
                && !current.getName().equalsIgnoreCase("ladderdiagram")
                && !current.getName().equalsIgnoreCase("userfunctionblock")) {
            parts.add(current.getName());
            current = current.getParent();
        }

        Collections.reverse(parts);

        return String.join("-", parts);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="isIoBase(int)">
    public abstract boolean isIoBase(int ioBase);
    // </editor-fold>
}
