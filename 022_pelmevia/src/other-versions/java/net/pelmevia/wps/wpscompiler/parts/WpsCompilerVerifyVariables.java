/*
 * Checks the arguments of ladder elements in a resource's ladder files against the global and
 * local variables. It reports unknown names, out-of-range array indices and literals of no allowed
 * type to a CompilationAnaliser, and turns numeric or text literals into generated global literal
 * variables. verify drives the work: for each file it fills case-insensitive tag maps from global
 * plus local variables (createLadderVariablesMaps), then walks the elements of each uncommented
 * rung recursively (createVariableMaps), which hands arguments to verifyArgData. The tag maps and
 * the list of used literals live only for one verify call and are passed down explicitly, while
 * new literal and dummy variables are also written into the global variables provider. After the
 * walk, global literals that no element referenced are removed, and an exception is thrown if any
 * error was recorded.
 */
package net.pelmevia.wps.wpscompiler.parts;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.pelmevia.wps.ladderpaletteitemapi.IecStructData;
import net.pelmevia.wps.ladderpaletteitemapi.LadderItemListProvider;
import net.pelmevia.wps.ladderpaletteitemapi.api.ConversionProvider;
import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStructUtils;
import net.pelmevia.wps.stapi.GlobalVariablesProvider;
import net.pelmevia.wps.stapi.StGlobalVariablesProvider;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.OutputLinkProvider;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.VariableListProvider;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.wpsutilities.iec61131.DateTimeConverterIEC61131;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;
import net.pelmevia.wps.xmlladderapi.LadderInvalid;
import net.pelmevia.wps.xmlladderapi.LadderProvider;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.ELEMENT;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.LADDER;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.RUNG;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.LocalVariables;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

public class WpsCompilerVerifyVariables {

    /**
     * Source of function-block descriptions for a ladder type, of user function block layouts and
     * of struct layouts; also used to name arguments in error messages.
     */
    private final LadderItemListProvider globalLadderItemListProvider;
    /**
     * Not final: when the constructor's lookup returns null, verify repeats the lookup for each
     * file; it is used to read global variables and to add or remove internal ones.
     */
    private GlobalVariablesProvider globalVarsController;
    private final VariableListProvider stVariableList;

    private final FileObject resourceFolder; // Root folder from actual resource.
    private final Resource resource; // Project description from actual resource.

    /**
     * Collects every error found; getAnaliser exposes it so a caller can read the results after
     * verify returns or throws.
     */
    private final CompilationAnaliser analiser = new CompilationAnaliser();

    private List<FileObject> ladderFiles = new ArrayList<>();;
    /**
     * Placeholder put into missing output arguments of a function block; verifyArgData registers a
     * global DWORD variable with this tag the first time it meets it.
     */
    public static String DUMMY_ARGUMENT = "WPSDUMMY";
    /**
     * Placeholder put into missing non-output arguments; it matches none of the literal, array or
     * struct patterns, so unless a variable has this tag it is reported as an unknown variable.
     */
    public static String EMPTY_ARGUMENT = "???";
    public static String FB_CALL_PREFIX = "FB_CALL";

    /**
     * Any dummy variable left in the internal global list from an earlier run is removed here, so
     * it only returns if an element of this run needs it.
     */
    public WpsCompilerVerifyVariables(Resource project, List<FileObject> ladderFiles) {
        this.ladderFiles = ladderFiles;
        this.resource = project;
        this.resourceFolder = project.getResourceFolder();

        globalLadderItemListProvider = project.getLookup().lookup(LadderItemListProvider.class);
        globalVarsController = project.getLookup().lookup(GlobalVariablesProvider.class);
        stVariableList = (VariableListProvider) project.getLookup().lookup(StGlobalVariablesProvider.class);

        if (globalVarsController != null) {
            VARIABLE byName = globalVarsController.getVariableBySearch(DUMMY_ARGUMENT, null);
            if (byName != null) {
                List<VARIABLE> collect = Collections.singletonList(byName);
                globalVarsController.removeVariablesFromInternal(collect);
            }
        }
    }

    public CompilationAnaliser getAnaliser() {
        return analiser;
    }

    /**
     * Drives the whole check; errors are collected rather than thrown one by one, and the
     * exception at the end carries the analiser with all of them.
     */
    public void verify() throws WpsCompilerException {

        // Literal variables referenced by any argument in any file; membership is tested with
        // contains, so equality of VARIABLE objects decides what counts as used.
        List<VARIABLE> globalUsedLiteral = new ArrayList<>();

        // Map all variables by Tag.
        Map<String, VARIABLE> tempVariableMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        // Map literals by Tag.
        Map<String, VARIABLE> tempLiteralVariableMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_ANALISING_VAR"));
        if (ladderFiles != null) {
            if (!ladderFiles.isEmpty()) {
                Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_CREATING_VARMAP"));
            }
            // The maps above are never cleared between files, so tags from an earlier file's local
            // variables stay visible while later files are checked.
            List<String> relativePaths = new ArrayList<>();
            for (FileObject ladderFile : ladderFiles) {
                String relativePath = FileUtil.getRelativePath(resourceFolder, ladderFile);
                // A file listed twice under the same relative path is reported as E0124 and the
                // loop stops, skipping the remaining files while still running the literal cleanup
                // below.
                if (relativePaths.contains(relativePath)) {
                    analiser.add(null, CompilationAnaliser.Code.E0124, new String[]{ladderFile.getNameExt()});
                    break;
                }
                relativePaths.add(relativePath);

                if (globalVarsController == null) {
                    globalVarsController = resource.getLookup().lookup(GlobalVariablesProvider.class);
                }

                // Re-read for each file, so literal variables added to the internal list while
                // earlier files were processed are part of the snapshot.
                List<VARIABLE> globalVars = Stream.of(globalVarsController.getAllVariables().stream())
                        .flatMap(v -> v)
                        .toList();

                try {
                    // DataObject.find can throw DataObjectNotFoundException; the catch below
                    // prints it and the loop moves on to the next file.
                    DataObject lddDataObj = DataObject.find(ladderFile);
                    Log.Item.ANALISING.putItem(lddDataObj.getPrimaryFile().getNameExt());

                    LadderProvider lddProv = lddDataObj.getNodeDelegate().getLookup().lookup(LadderProvider.class);

                    LADDER ldd = lddProv.getLadder();

                    // Report missing or invalid Ladder.
                    if (ldd == null) {
                        // A missing ladder is reported with the file name only, an invalid one
                        // with its message and an output link; in both cases the local variables
                        // are still mapped afterwards.
                        analiser.add(CompilationAnaliser.Code.E0044, new String[]{lddDataObj.getPrimaryFile().getNameExt()});
                    } else if ((Object) ldd instanceof LadderInvalid ladderInvalid) {
                        analiser.add(lddDataObj.getNodeDelegate().getLookup().lookup(OutputLinkProvider.class),
                                CompilationAnaliser.Code.E0044, new String[]{ladderInvalid.getMessage(),
                                    lddDataObj.getPrimaryFile().getNameExt()});
                    }

                    LocalVariables localVarsController = lddDataObj.getNodeDelegate().getLookup().lookup(LocalVariables.class);
                    List<VARIABLE> localVars = localVarsController.getVARIABLE();
                    createLadderVariablesMaps(globalVars, localVars, tempVariableMap, tempLiteralVariableMap);

                    if (ldd != null) {
                        // Rungs are numbered from 1 and the counter advances for commented rungs
                        // too, so reported rung numbers match the rung's position in the file.
                        int iRung = 1;

                        for (RUNG rng : ldd.getRUNG()) {
                            // Do not evaluate commented rungs.
                            if (!rng.isBooleanCommented()) {
                                for (ELEMENT elm : rng.getELEMENT()) {
                                    String strElementType = elm.getStrElementType();
                                    // Top-level FAKEINPUT and FAKEOUTPUT elements are skipped;
                                    // createVariableMaps also treats them as leaves if met deeper.
                                    if (!(strElementType.contentEquals("FAKEINPUT") || strElementType.contentEquals("FAKEOUTPUT"))) {
                                        createVariableMaps(lddDataObj, elm, ldd, iRung, globalUsedLiteral, tempVariableMap, tempLiteralVariableMap);
                                    }
                                }
                            }
                            iRung++;
                        }
                    }
                } catch (DataObjectNotFoundException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        }

        // removes these literal variables from globalVariables that doesn't has a single reference inside all the Ladder diagrams:
        Stream<VARIABLE> globalVarStream = globalVarsController.getInternalVARIABLE().stream();
        // Keeps only GLOBAL_LITERAL entries of the internal global list that no argument in this
        // run referenced.
        List<VARIABLE> notUsedLiteralVariables = globalVarStream
                .filter(v -> EnumGroup.valueOf(v.getGroup()) == EnumGroup.GLOBAL_LITERAL)
                .filter(l -> !globalUsedLiteral.contains(l))
                .toList();
        globalVarsController.removeVariablesFromInternal(notUsedLiteralVariables);

        // The check comes after the cleanup, so unused literals are removed even when verification
        // fails.
        if (analiser.getNumberOfErrors() > 0) {
            throw new WpsCompilerException(analiser);
        }
    }

    /**
     * Globals are added before locals, so a local variable whose tag matches a global one
     * (ignoring case) replaces it in tempVariableMap. Null entries are skipped, and
     * EnumGroup.valueOf throws IllegalArgumentException for a group name it does not know.
     */
    private void createLadderVariablesMaps(List<VARIABLE> globalVars, List<VARIABLE> localVars,
            Map<String, VARIABLE> tempVariableMap, Map<String, VARIABLE> tempLiteralVariableMap) {
        List<VARIABLE> varList = new ArrayList<>();
        varList.addAll(globalVars);
        varList.addAll(localVars);
        Collection<VARIABLE> tagsAndVariableslist = Collections.unmodifiableList(varList);

        // Add variables to variable map for searching by Tag.
        for (VARIABLE var : tagsAndVariableslist) {
            if (var != null) {
                String strName = var.getTag();
                String vType = var.getGroup();
                EnumGroup eg = EnumGroup.valueOf(vType);

                tempVariableMap.put(strName, var);
                if (eg == EnumGroup.GLOBAL_LITERAL) {
                    tempLiteralVariableMap.put(strName, var);
                }
            }
        }
    }

    /**
     * Handles one element: finds its item data, converts its arguments, pads missing ones, checks
     * each typed argument and the instance name, then recurses into sub-elements with the same
     * rung number.
     */
    private void createVariableMaps(DataObject dataobject, ELEMENT elm, LADDER ldd, int iRung,
            List<VARIABLE> globalUsedLiteral,
            Map<String, VARIABLE> tempVariableMap,
            Map<String, VARIABLE> tempLiteralVariableMap) {

        // FB parameter and literal treatment:
        LadderItemData data = getElementItemData(elm, tempVariableMap);
        if (data != null) {
            // Keys are "arg0", "arg1" and so on; each list holds allowed types, where entries
            // containing '#' stand for constant forms and the others for variable types.
            Map<String, List<String>> argumentTypes = data.getArgumentTypes();

            // Converts function name and prefixed arguments to raw arguments.
            ConversionProvider conversion = EqmtInfo.getAppFunctionBlock(ConversionProvider.class, elm.getStrLadderType());
            // The converter gets a copy; the element's own argument list, part of the in-memory
            // ladder model, is replaced only when conversion reports OK, otherwise the original
            // arguments are kept.
            ConversionProvider.Result result = conversion.convert(data, new ArrayList<>(elm.getStrArguments()));
            if (result.getStatus() == ConversionProvider.Result.Status.OK) {
                elm.getStrArguments().clear();
                elm.getStrArguments().addAll(new ArrayList<>(result.getArguments()));
            }

            // For a user function block the layout comes from the datatype of its instance
            // variable; for other blocks it is looked up in the equipment info by the item id.
            IecStruct is = null;
            if (elm.getStrLadderType().startsWith("FB_USERFB")) {
                VARIABLE v = tempVariableMap.get(elm.getStrInstance());
                if (v != null) {
                    is = getIecStruct(v);
                }
            } else {
                is = EqmtInfo.getAppFunctionBlock(IecStruct.class, data.getId());
            }

            for (int i = 0; i < data.getArgumentSize(); i++) {

                if (is != null) {
                    // Pads only when a layout is known. Example: item data with 3 arguments and an
                    // element holding 1 gets two placeholders appended at i = 1 and i = 2,
                    // DUMMY_ARGUMENT if that argument is VAR_OUT, EMPTY_ARGUMENT otherwise.
                    if (i >= elm.getStrArguments().size()) {
                        String argumentName = is.getArgumentName(i);
                        EnumGroup varType = is.getVarType(argumentName);
                        if (varType == EnumGroup.VAR_OUT) {
                            elm.getStrArguments().add(DUMMY_ARGUMENT);
                        } else {
                            elm.getStrArguments().add(EMPTY_ARGUMENT);
                        }
                    }
                }

                String argData = elm.getStrArguments().get(i);
                // Arguments without declared allowable types are not checked at all.
                List<String> allowableTypes = argumentTypes.get("arg" + i);
                if (allowableTypes != null) {
                    verifyArgData(dataobject, iRung, elm, allowableTypes, false, argData, i, globalUsedLiteral, tempVariableMap, tempLiteralVariableMap);
                }
            }

            // The instance name is checked as argument 0 with isInstance set, so any error is
            // reported as E0003 instead of E0002.
            if (is != null) {
                verifyArgData(dataobject, iRung, elm, null, true, elm.getStrInstance(), 0, globalUsedLiteral, tempVariableMap, tempLiteralVariableMap);
            }
        }

        // Recursive ELEMENT treatment:
        String strElementType = elm.getStrElementType();
        // These element types are leaves; every other type is walked through its sub-elements.
        boolean elementTypeTreated = strElementType.contentEquals("CONTACT") || strElementType.contentEquals("COIL")
                || strElementType.contentEquals("FUNCTION") || strElementType.contentEquals("FAKEINPUT")
                || strElementType.contentEquals("FAKEOUTPUT");
        if (elementTypeTreated) {
            /* These types have no subelements ! */
        } else {
            for (ELEMENT subelem : elm.getELEMENT()) {
                createVariableMaps(dataobject, subelem, ldd, iRung, globalUsedLiteral, tempVariableMap, tempLiteralVariableMap);
            }
        }
    }

    /**
     * Classifies the argument text in a fixed order: literal, indexed array, struct member, then
     * plain variable name; only the first matching branch runs.
     */
    private void verifyArgData(DataObject dataobject,
            int rungNumber,
            ELEMENT elm,
            List<String> allowableTypes,
            boolean isInstance,
            String argData,
            int argNumber,
            List<VARIABLE> globalUsedLiteral,
            Map<String, VARIABLE> tempVariableMap,
            Map<String, VARIABLE> tempLiteralVariableMap) {

        if (argData == null) {
            // A null argument is reported with "???" as its text.
            informError(dataobject, rungNumber, elm, isInstance, "???", argNumber);
            return;
        }

        if (argData.matches("[a-zA-Z]+#.*") // Typed const: LREAL#1
                || argData.matches("^[0-9+-.].*") // Number: 100, 123.456
                || argData.matches("(0|1|TRUE|FALSE)") // Boolean: 0, 1, TRUE or FALSE
                || argData.matches("^(?:[0-9]{1,3}\\.){3}[0-9]{1,3}$") // IP Address: 127.0.0.1
                || argData.matches("^\\'.*\\'$") // String constant: 'abc'
                || argData.matches("\\'.+") // Incomplete string constant: 'abc
                || argData.matches("\".+")) { // Incomplete string constant: "abc
            // We have a number or text literal.

            List<String> varAllowableTypes = new ArrayList<>();
            List<String> constAllowableTypes = new ArrayList<>();
            // We split allowable types in two lists:
            for (String strType : allowableTypes) {
                // Entries with '#' (for example "INT#") describe constant forms accepted inline;
                // the rest are datatypes a variable may have.
                if (strType.contains("#")) {
                    // One for constant values:
                    constAllowableTypes.add(strType);
                } else {
                    // The other for variable values:
                    varAllowableTypes.add(strType);
                }
            }

            // Now we restrict allowable types obtained from instruction to what is supported by the device.
            List<String> varDeviceDatatypes = globalVarsController.getResourceDevice().getDeviceInfo().getNumericDatatypeListNames();
            List<String> literalDeviceDatatype = globalVarsController.getResourceDevice().getDeviceInfo().getLiteralNumericDatatypeListNames();

            if (literalDeviceDatatype != null) {
                constAllowableTypes.retainAll(literalDeviceDatatype);
            }

            if (varDeviceDatatypes != null) {
                varAllowableTypes.retainAll(varDeviceDatatypes);
            }

            // Null when no allowed constant form fits; FB_STORE below may still supply a type from
            // its target.
            String strDataType = getLiteralDataType(argData, constAllowableTypes);
            // For FB_STORE, the literal takes the datatype of the target variable or struct member:
            VARIABLE varOut = null;
            List<String> args = elm.getStrArgumentsUninitialized();
            // For FB_STORE the second uninitialized argument is the target, and its datatype
            // replaces the inferred one even when inference returned null.
            if (args != null && args.size() > 1 && elm.getStrLadderType().contains("FB_STORE")) {
                String rawArg = args.get(1);
                if (rawArg.contains(".")) {
                    // Example: target "wMsg.Code[1]" gives base "wMsg" and member "Code[1]", which
                    // becomes "Code$1" before it is matched against the struct's public member
                    // names.
                    String baseName = rawArg.split("\\.")[0];
                    varOut = getVariable(baseName, tempVariableMap);
                    IecStruct currentStruct = varOut != null ? getIecVarStruct(varOut) : null;
                    if (currentStruct != null) {
                        String rawMember = rawArg.split("\\.")[1];
                        // NOTE: Here a new case may happen, rawMember has a struct.member[1] translation, like wMessageCode.Code[1]
                        // This case needs a special treatment:
                        String memberName;
                        if (rawMember.contains("[")) {
                            // Extract everything before [
                            String baseMember = rawMember.split("\\[")[0];
                            // Extract the contents between [ and ]
                            String index = rawMember.replaceAll(".*\\[(\\d+)\\]", "$1");
                            // Concatenate member name and index with '$'
                            memberName = baseMember + "$" + index;
                        } else {
                            memberName = rawMember;
                        }
                        for (String member : currentStruct.getPublicMembers()) {
                            if (member.contentEquals(memberName)) {
                                strDataType = currentStruct.getMemberDataType(member);
                                break;
                            }
                        }
                    }
                    // Both paths leave varOut null; the type found is carried in strDataType.
                    varOut = null;
                } else {
                    // A plain target such as "arr[3]" is looked up by "arr", and that variable's
                    // datatype is used.
                    String baseName = rawArg.split("\\[")[0];
                    varOut = getVariable(baseName, tempVariableMap);
                    if (varOut != null) {
                        strDataType = varOut.getDatatype();
                        varOut = null;
                    }
                }
            }

            // We have a non null data type? It is allowed in the instruction?
            if (strDataType != null) {

                // We first try to locate the literal in the literal variables list.
                VARIABLE var = findLiteral(argData, strDataType, tempLiteralVariableMap);
                if (var != null) { // The literal has already been converted to variable:
                    // Then we only mark it as used.
                    if (!varAllowableTypes.isEmpty()) {
                        globalUsedLiteral.add(var);
                    }
                } else if (!varAllowableTypes.isEmpty()) {
                    // Create a new literal variable
                    var = createLiteralVariable(tempLiteralVariableMap);

                    if (varOut != null) {
                        var.setDatatype(varOut.getDatatype());
                    } else {
                        var.setDatatype(strDataType);
                    }

                    if (strDataType.contentEquals("STRING")) {
                        // For the STRING#'text' form: skipping the '#' and the opening quote,
                        // then dropping the closing quote. For STRING#'abc' this gives "abc" and a
                        // size of 4, one byte more than the text. An untyped 'text' skips only the quote.
                        int valueStart = argData.startsWith("'") ? 1 : argData.indexOf('#') + 2; // We skip the type identificator and the single quotes.
                        int valueEnd = argData.length() - 1; // We also skip the last single quote.
                        String strLiteralValue = argData.substring(valueStart, valueEnd);
                        var.setSize(Integer.toString(strLiteralValue.length() + 1));
                    }
                    // We use the raw text for both the value and the initial value.
                    var.setValue(argData);
                    var.setInitialvalue(argData);

                    // Finally, add the new literal to some lists:
                    tempLiteralVariableMap.put(var.getTag(), var);
                    // Marked used so the cleanup at the end of verify keeps it in the internal
                    // global list.
                    globalUsedLiteral.add(var);

                    List<VARIABLE> list = new ArrayList<>();
                    list.add(var);
                    globalVarsController.addVariableToInternal(var);
                }
            } else if (!varAllowableTypes.isEmpty()) {
                // No matching literal type: report an error.
                informError(dataobject, rungNumber, elm, isInstance, argData, argNumber);
            }
        } else if (argData.matches("[^\\.]+\\[.*\\]")) { // Array type:
            // Send to console errors like [X]. Syntax needed is [xx] - with at least one digit.
            if (argData.matches("[^\\.\\[\\]]+\\[[0-9]+\\]")) {
                // Skip from [ to ]:
                int bracketIndex = argData.indexOf('[');
                String strName = argData.substring(0, bracketIndex);
                if (!tempVariableMap.containsKey(strName)) {
                    informError(dataobject, rungNumber, elm, isInstance, argData, argNumber);
                } else {
                    long size = Long.parseLong(tempVariableMap.get(strName).getSize());
                    long index = Long.parseLong(argData.substring(bracketIndex + 1, argData.length() - 1));
                    if (size > 0 && index > size - 1) {
                        informError(dataobject, rungNumber, elm, isInstance, argData, argNumber);
                    }
                }
            } else {
                // Bracket texts such as "arr[x]" or "arr[]" are reported directly.
                informError(dataobject, rungNumber, elm, isInstance, argData, argNumber);
            }
        } else if (argData.matches("[^\\.]+\\.[^\\.]+")) { // Structure type
            // Send to console errors like X.Y.Z.
            // Skip from . to end:
            int dotIndex = argData.indexOf('.');
            String strName = argData.substring(0, dotIndex);
            if (!tempVariableMap.containsKey(strName)) {
                informError(dataobject, rungNumber, elm, isInstance, argData, argNumber);
            }
        } else {
            // Found a variable! Now validates if it exists... and if its index is inside its dimension.
            if (argData.contentEquals(DUMMY_ARGUMENT)) {
                if (!tempVariableMap.containsKey(argData)) {
                    VARIABLE dummy = createDummyVariable(argData);
                    tempVariableMap.put(argData, dummy);
                    List<VARIABLE> list = new ArrayList<>();
                    list.add(dummy);
                    globalVarsController.addVariableToInternal(dummy);
                }
            } else if (tempVariableMap.containsKey(argData)) {
                VARIABLE tmp = tempVariableMap.get(argData);
                // A trailing "[n]" on a known tag is checked against the variable's size, e.g.
                // size 4 rejects index 4; a size of 0 or no index skips the check.
                Matcher m = Pattern.compile(".+\\[([0-9]+)]").matcher(argData);
                Integer index = null;
                Integer size = Integer.valueOf(tmp.getSize());
                if (m.find()) {
                    index = Integer.valueOf(m.group(1));
                }

                if (size > 0 && index != null) {
                    if (index > size - 1 || index < 0) {
                        informError(dataobject, rungNumber, elm, isInstance, argData, argNumber);
                    }
                }
            } else {
                // Any name not found in the tag map, compared ignoring case, is an error.
                informError(dataobject, rungNumber, elm, isInstance, argData, argNumber);
            }
        }
    }

    /**
     * The dummy is a global DWORD located at %MD with value and initial value "0" and empty
     * address and bit.
     */
    public VARIABLE createDummyVariable(String argData) {
        VARIABLE varNew = new VARIABLE();
        varNew.setTag(argData);
        varNew.setGroup(EnumGroup.GLOBAL.name());
        varNew.setValue("0");
        varNew.setInitialvalue("0");
        varNew.setDatatype(CodeStruct.DATATYPE.DWORD.name());
        varNew.setAt("%MD");
        varNew.setAddress("");
        varNew.setBit("");
        return varNew;
    }

    // Create a new literal variable with the first free LITERALn tag.
    private VARIABLE createLiteralVariable(Map<String, VARIABLE> tempLiteralVariableMap) {
        // Only the literal map is consulted, ignoring case. Example: with LITERAL0 and LITERAL1
        // present the result is LITERAL2; with only LITERAL1 present the gap is reused and
        // LITERAL0 returned.
        int n = 0;
        Set<String> keySet = tempLiteralVariableMap.keySet();
        String strName = "LITERAL0";
        while (keySet.contains(strName)) {
            n++;
            strName = String.format("LITERAL%1$d", n);
        }
        VARIABLE var = new VARIABLE();
        var.setTag(strName);
        var.setGroup(EnumGroup.GLOBAL_LITERAL.name());
        var.setAt("");
        var.setAddress("");
        var.setBit("");
        var.setSize("0"); // XXX This changes for STRING variables.
        return var;
    }

    /**
     * Returns a datatype name without '#', or null when no allowed constant form fits. Example:
     * "LREAL#1.5" gives constType "LREAL#" and value "1.5"; text without '#' gives hashIndex -1,
     * so constType is "" and the value is the whole text.
     */
    private String getLiteralDataType(String strVar, List<String> constAllowableTypes) {
        int hashIndex = strVar.indexOf('#');
        String constType = strVar.substring(0, hashIndex + 1);
        String strConstValue = strVar.substring(hashIndex + 1);
        // A quoted text such as 'a#b' is forced to be untyped even if it contains '#'.
        if (strVar.matches("^\\'.*\\'$")) {
            constType = "";
            strConstValue = strVar;
        }

        String newPrefix = null;
        // The whole text is tested; if, say, T#5s is accepted as a time, the prefix before the
        // last '#' ("T") is replaced in constType, turning "T#" into "TIME#".
        if (DateTimeConverterIEC61131.isValidTime(strVar)) {
            newPrefix = "TIME";
        } else if (DateTimeConverterIEC61131.isValidDate(strVar)) {
            newPrefix = "DATE";
        } else if (DateTimeConverterIEC61131.isValidTimeOfDay(strVar)) {
            newPrefix = "TIME_OF_DAY";
        } else if (DateTimeConverterIEC61131.isValidDateAndTime(strVar)) {
            newPrefix = "DATE_AND_TIME";
        }

        if (newPrefix != null) {
            int lastHash = strVar.lastIndexOf('#');
            String typePrefix = strVar.substring(0, lastHash);
            constType = constType.replace(typePrefix, newPrefix);
        }

        HashSet<String> allowableTypesSet = new HashSet<>(constAllowableTypes);

        // A typed literal whose prefix is allowed returns at once; a typed literal whose prefix is
        // not allowed falls through and, since constType is not empty, returns null.
        if (allowableTypesSet.contains(constType)) {
            // Returns here a proper "TIME#" like data type:
            if (newPrefix != null) {
                return newPrefix;
            }
            // Otherwise the type is the prefix before '#':
            return strVar.substring(0, hashIndex);
        }
        // Untyped literal: infer the type from its value.
        if (constType.isEmpty()) {
            // Either is boolean:
            if (allowableTypesSet.contains("BOOL#") && strConstValue.matches("(0|1|TRUE|FALSE)")) {
                return "BOOL";
            }

            // Or is an integer value:
            if ((allowableTypesSet.contains("BYTE#")
                    || allowableTypesSet.contains("USINT#") || allowableTypesSet.contains("SINT#")
                    || allowableTypesSet.contains("WORD#") || allowableTypesSet.contains("UINT#") || allowableTypesSet.contains("INT#")
                    || allowableTypesSet.contains("DWORD#") || allowableTypesSet.contains("UDINT#") || allowableTypesSet.contains("DINT#"))
                    && strConstValue.matches("(0|[-+]?[1-9][0-9]*)")) {
                // Pick the first allowed integer type whose range fits the value (WORD is preferred over UINT).
                Long lValue;
                try {
                    // strVar equals strConstValue here, since constType is empty; Long.valueOf
                    // accepts a leading '+', and a value beyond the long range returns null.
                    lValue = Long.valueOf(strVar);
                } catch (NumberFormatException e) {
                    // Invalid integer value!
                    return null;
                }
                // Example: 200 with BYTE# and SINT# allowed gives BYTE; -5 gives SINT; 300 with
                // BYTE# and INT# allowed gives INT. A value fitting none of the allowed ranges,
                // such as 70000 with only BYTE#, goes on to the later checks.
                if (lValue >= 0 && lValue <= 255 && allowableTypesSet.contains("BYTE#")) {
                    return "BYTE";
                }
                if (lValue >= -128 && lValue <= 127 && allowableTypesSet.contains("SINT#")) {
                    return "SINT";
                }
                if (lValue >= 0 && lValue <= 65535 && allowableTypesSet.contains("WORD#")) {
                    return "WORD";
                }
                if (lValue >= -32768 && lValue <= 32767 && allowableTypesSet.contains("INT#")) {
                    return "INT";
                }
                if (lValue >= 0 && lValue <= 65535 && allowableTypesSet.contains("UINT#")) {
                    return "UINT";
                }
                if (lValue >= -2147483648 && lValue <= 2147483647 && allowableTypesSet.contains("DINT#")) {
                    return "DINT";
                }
                if (lValue >= 0 && lValue <= 4294967295L && allowableTypesSet.contains("UDINT#")) {
                    return "UDINT";
                }
            }

            // or is an DWord value:
            if (allowableTypesSet.contains("DWORD#")) {
                if (strConstValue.matches("(0|[-+]?[1-9][0-9]*)")) {
                    Long lValue;
                    try {
                        lValue = Long.valueOf(strVar);
                    } catch (NumberFormatException e) {
                        // Invalid integer value!
                        return null;
                    }
                    if (lValue >= 0 && lValue <= 4294967295L && allowableTypesSet.contains("DWORD#")) {
                        return "DWORD";
                    }
                } else if (strConstValue.matches("([0-9]{1,3}\\.){3}[0-9]{1,3}")) {
                    String[] strBytes = strConstValue.split("\\.");
                    int b0 = Integer.parseInt(strBytes[0]);
                    int b1 = Integer.parseInt(strBytes[1]);
                    int b2 = Integer.parseInt(strBytes[2]);
                    int b3 = Integer.parseInt(strBytes[3]);
                    if (b0 >= 0 && b0 <= 255 && b1 >= 0 && b1 <= 255 && b2 >= 0 && b2 <= 255 && b3 >= 0 && b3 <= 255) {
                        return "DWORD";
                    }
                }
            }

            // Or is a float value:
            if (allowableTypesSet.contains("REAL#")) {
                // Integers, decimals such as "1.5" or "3.", and exponents with an uppercase E such
                // as "2E3" or "1.5E-3" pass; a lowercase "1e3" does not.
                if (strConstValue.matches("(0|[-+]?[1-9][0-9]*)")
                        || strConstValue.matches("[-+]?[0-9]+\\.[0-9]*")
                        || strConstValue.matches("[-+]?[0-9]+E[-+]?[0-9]+")
                        || strConstValue.matches("[-+]?[0-9]+\\.[0-9]*E[-+]?[0-9]+")) {
                    return "REAL";
                }
            }
            // Or is a large float value:
            if (allowableTypesSet.contains("LREAL#")) {
                if (strConstValue.matches("(0|[-+]?[1-9][0-9]*)")
                        || strConstValue.matches("[-+]?[0-9]+\\.[0-9]*")
                        || strConstValue.matches("[-+]?[0-9]+E[-+]?[0-9]+")
                        || strConstValue.matches("[-+]?[0-9]+\\.[0-9]*E[-+]?[0-9]+")) {
                    return "LREAL";
                }
            }

            // Or is text:
            if (allowableTypesSet.contains("STRING#") && strConstValue.matches("^\\'.*\\'$")) {
                return "STRING";
            }

            // Or TIME:
            if (allowableTypesSet.contains("TIME#") && DateTimeConverterIEC61131.isValidTime(strConstValue)) {
                return "TIME";
            }

            // Or DATE:
            if (allowableTypesSet.contains("DATE#") && DateTimeConverterIEC61131.isValidDate(strConstValue)) {
                return "DATE";
            }

            // Or TIME_OF_DAY:
            if (allowableTypesSet.contains("TIME_OF_DAY#") && DateTimeConverterIEC61131.isValidTimeOfDay(strConstValue)) {
                return "TIME_OF_DAY";
            }

            // Or DATE_AND_TIME:
            if (allowableTypesSet.contains("DATE_AND_TIME#") && DateTimeConverterIEC61131.isValidDateAndTime(strConstValue)) {
                return "DATE_AND_TIME";
            }
        }
        return null;
    }

    /**
     * Instance errors go out as E0003 with file name, rung, ladder type and instance text;
     * argument errors as E0002, with the argument name from the block's CodeStruct when found,
     * else its index as text.
     */
    private void informError(DataObject dataobject, int rung, ELEMENT elm, boolean isInstance, String argData, int argNumber) {
        String laddertype = elm.getStrLadderType();
        OutputLinkProvider link = dataobject.getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);

        if (isInstance) {
            // Error 0003 feedback:
            analiser.add(link,
                    CompilationAnaliser.Code.E0003,
                    new String[]{dataobject.getName(), String.valueOf(rung), laddertype, argData});
        } else {
            // Error 0002 feedback:
            String argName = String.valueOf(argNumber);
            DataObject compatibleFunctionBlock = globalLadderItemListProvider.getCompatibleFunctionBlock(laddertype);
            if (compatibleFunctionBlock != null) {
                LadderItemData block = compatibleFunctionBlock.getLookup().lookup(LadderItemData.class);
                // The block is looked up twice: first by ladder type to get its item data, then by
                // that item's id to get the CodeStruct.
                CodeStruct codeStruct = globalLadderItemListProvider.getCompatibleFunctionBlock(block.getId()).getLookup().lookup(CodeStruct.class);
                if (codeStruct != null) {
                    argName = codeStruct.getArgumentName(argNumber);
                }
            }
            
            analiser.add(link,
                    CompilationAnaliser.Code.E0002,
                    new String[]{argName, argData,
                        dataobject.getName(), String.valueOf(rung), laddertype, argData});
        }
    }

    /**
     * Linear scan over the literal variables in case-insensitive tag order; the first match on
     * initial value and datatype is returned.
     */
    private VARIABLE findLiteral(String strArg, String strDataType, Map<String, VARIABLE> tempLiteralVariableMap) {
        Collection<VARIABLE> literalValues = tempLiteralVariableMap.values();

        for (VARIABLE var : literalValues) {
            if (var.getInitialvalue().contentEquals(strArg) && var.getDatatype().contentEquals(strDataType)) {
                return var;
            }
        }
        return null;
    }

    /**
     * Returns null for an element without a ladder type, so its arguments are skipped, though
     * createVariableMaps still recurses into its sub-elements. Equipment info is the fallback when
     * the palette knows no block for the type.
     */
    private LadderItemData getElementItemData(ELEMENT elm, Map<String, VARIABLE> tempVariableMap) {

        if (elm.getStrLadderType() == null) {
            return null;
        }

        DataObject dataObject = globalLadderItemListProvider.getCompatibleFunctionBlock(elm.getStrLadderType());

        LadderItemData data;
        if (dataObject == null) {
            data = EqmtInfo.getAppFunctionBlock(LadderItemData.class, elm.getStrLadderType());
        } else {
            data = dataObject.getLookup().lookup(LadderItemData.class);
        }

        if (data != null) {
            // For a user function block or subroutine with a non-empty instance whose variable has
            // a known layout, a new item data combining the base data and that layout is returned
            // instead.
            if (elm.getStrLadderType().startsWith("FB_USERFB") || elm.getStrLadderType().contentEquals("FB_SUBROUTINE")) {
                String strInstance = elm.getStrInstance();
                if (!strInstance.isEmpty()) {
                    VARIABLE var = getVariable(strInstance, tempVariableMap);
                    if (var != null) {
                        IecStruct is = getIecStruct(var);
                        if (is != null) {
                            LadderItemData newData = new LadderItemData(data, is);
                            return newData;
                        }
                    }
                }
            }
        }

        return data;
    }

    /**
     * Lookup ignores case through the map's comparator; null when the tag is absent.
     */
    VARIABLE getVariable(String strVarName, Map<String, VARIABLE> tempVariableMap) {
        if (tempVariableMap.containsKey(strVarName)) {
            return tempVariableMap.get(strVarName);
        }
        return null;
    }

    /**
     * Only datatypes starting with the user FB prefix are searched; names are compared
     * case-sensitively and entries without a struct are skipped.
     */
    private IecStruct getIecStruct(VARIABLE var) {
        String strType = var.getDatatype();
        Collection<IecStructData> iecStructData = null;
        if (strType.startsWith(IecStructUtils.USERFB_PREFIX)) {
            iecStructData = globalLadderItemListProvider.getUserFbIecStructDataList();
        }
        if (iecStructData != null) {
            for (IecStructData data : iecStructData) {
                if (data.getIecStruct() != null) {
                    if (data.getName().contentEquals(strType)) {
                        return data.getIecStruct();
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * The variable's datatype is prefixed with the struct prefix and matched by exact name in the
     * palette's struct list.
     */
    private IecStruct getIecVarStruct(VARIABLE var) {
        String strType = IecStructUtils.STRUCT_PREFIX.concat(var.getDatatype());
        Collection<IecStructData> iecStructData = globalLadderItemListProvider.getStructIecStructDataList();
        
        if (iecStructData != null) {
            for (IecStructData data : iecStructData) {
                if (data.getIecStruct() != null) {
                    if (data.getName().contentEquals(strType)) {
                        return data.getIecStruct();
                    }
                }
            }
        }
        return null;
    }
}
