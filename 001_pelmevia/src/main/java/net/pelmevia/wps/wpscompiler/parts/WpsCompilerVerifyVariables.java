/*
 * Checks every argument and instance name used by the ladder diagrams of a project against the
 * known variables, records each problem in a CompilationAnaliser, and throws a
 * WpsCompilerException at the end if any error was recorded. verify goes through the ladder files
 * one at a time. For each file it builds a case-insensitive map of global and local tags, then
 * walks every uncommented rung, descending recursively into nested elements. For each element it
 * converts the arguments, pads missing block arguments with placeholders, and classifies each
 * argument text as a literal, array element, member access, dummy or plain tag. Literals with an
 * accepted type reuse or create "$LITERALn" global variables, and "$DUMMY" is created on demand;
 * both are added to the global controller without change events. Global literal variables that no
 * element referenced are removed before the exception is thrown.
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
import net.pelmevia.wps.stapi.StGlobalVariablesProvider;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.OutputLinkProvider;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.VariableListProvider;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;
import net.pelmevia.wps.xmlladderapi.LadderInvalid;
import net.pelmevia.wps.xmlladderapi.LadderProvider;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.ELEMENT;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.LADDER;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.RUNG;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.LocalVariables;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

public class WpsCompilerVerifyVariables {

    /**
     * Maps a ladder type or item id to the project's function block data object, and supplies the
     * user function block struct list used by getIecStruct.
     */
    private final LadderItemListProvider globalLadderItemListProvider;
    private final GlobalVariables globalVarsController;
    private final VariableListProvider stVariableList;
    /**
     * Base folder for the relative paths that verify compares to detect a ladder file listed
     * twice.
     */
    private final FileObject resourceFolder;
    /**
     * Collects every error from one verifier instance; getAnaliser exposes it, and verify throws
     * with it when the error count is above zero.
     */
    private final CompilationAnaliser analiser = new CompilationAnaliser();
    private List<FileObject> ladderFiles = new ArrayList<>();

    /**
     * Appended for a missing VAR_OUT block argument; verifyArgData then creates a global variable
     * of the same text on first use.
     */
    public static String DUMMY_ARGUMENT = "$DUMMY";
    /**
     * Appended for any other missing block argument; no branch of verifyArgData accepts it, so it
     * is reported as an unknown variable unless the map holds a tag with this text.
     */
    public static String EMPTY_ARGUMENT = "???";
    public static String FB_CALL_PREFIX = "FB_CALL";

    /**
     * The lookups for the ladder item provider, global variables and ST globals are read once
     * here; verify calls the last two without a null check.
     */
    public WpsCompilerVerifyVariables(Resource project, List<FileObject> ladderFiles) {
        this.ladderFiles = ladderFiles;
        this.resourceFolder = project.getResourceFolder();
        this.globalLadderItemListProvider = project.getLookup().lookup(LadderItemListProvider.class);
        this.globalVarsController = project.getLookup().lookup(GlobalVariables.class);
        this.stVariableList = project.getLookup().lookup(StGlobalVariablesProvider.class);
        if (globalVarsController != null) {
            // A "$DUMMY" left in the controller is removed first so that verifyArgData recreates
            // it only when a missing output argument needs it.
            VARIABLE byName = globalVarsController.getSearch().byName("$DUMMY");
            if (byName != null) {
                globalVarsController.removeVariableAllNoFirePropertyChange(Collections.singletonList(byName));
            }
        }
    }

    /**
     * @return the analiser
     */
    public CompilationAnaliser getAnaliser() {
        return analiser;
    }
    
    public void verify() throws WpsCompilerException {
        // Gathers every literal variable referenced in any file; after the loop it decides which
        // GLOBAL_LITERAL variables are kept.
        List<VARIABLE> globalUsedLiteral = new ArrayList<>();
        // Case-insensitive keys make "Motor" and "MOTOR" resolve to the same tag, and a later put
        // with an equal key replaces the earlier entry.
        Map<String, VARIABLE> tempVariableMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        // Unlike tempVariableMap this map is never cleared, so literals created for one ladder are
        // reused by the next and the $LITERAL numbering keeps counting across files.
        Map<String, VARIABLE> tempLiteralVariableMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_ANALISING_VAR"));
        if (this.ladderFiles != null) {
            if (!this.ladderFiles.isEmpty()) {
                Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_CREATING_VARMAP"));
            }
            List<String> relativePaths = new ArrayList<>();
            
            for (FileObject ladderFile : this.ladderFiles) {
                String relativePath = FileUtil.getRelativePath(resourceFolder, ladderFile);
                // A second file with the same relative path records E0124 and the break ends the
                // file loop, but the unused-literal cleanup and the final throw still run.
                if (relativePaths.contains(relativePath)) {
                    analiser.add(null, CompilationAnaliser.Code.E0124, new String[]{ladderFile.getNameExt()});
                    break;
                }
                
                relativePaths.add(relativePath);
                
                // The global list is read from the controllers afresh for each file, in the order
                // plain, initial value, parameter, then ST globals; later entries with an equal
                // tag win in createLadderVariablesMaps.
                List<VARIABLE> globalVars = Stream.of(globalVarsController.getVARIABLE().stream(),
                        globalVarsController.getInitialvalueVARIABLE().stream(),
                        globalVarsController.getParameterVARIABLE().stream(),
                        stVariableList.getVARIABLE().stream())
                        .flatMap(v -> v).toList();
                try {
                    DataObject lddDataObj = DataObject.find(ladderFile);

                    Log.Item.ANALISING.putItem(lddDataObj.getPrimaryFile().getNameExt());

                    LadderProvider lddProv = lddDataObj.getNodeDelegate().getLookup().lookup(LadderProvider.class);
                    LADDER ldd = lddProv.getLadder();
                    // A null ladder records E0044 and skips the file; an invalid ladder records
                    // E0044 with its message and a link, but its rungs are still checked.
                    if (ldd == null) {
                        analiser.add(CompilationAnaliser.Code.E0044, new String[]{lddDataObj.getPrimaryFile().getNameExt()});
                        continue;
                    } else if (ldd instanceof LadderInvalid ladderInvalid) {
                        analiser.add(
                                lddDataObj.getNodeDelegate().getLookup().lookup(OutputLinkProvider.class),
                                CompilationAnaliser.Code.E0044,
                                new String[]{ladderInvalid.getMessage(), lddDataObj.getPrimaryFile().getNameExt()}
                        );
                    }
                    LocalVariables localVarsController = lddDataObj.getNodeDelegate().getLookup().lookup(LocalVariables.class);
                    List<VARIABLE> localVars = localVarsController.getVARIABLE();

                    //Create maps from variables
                    tempVariableMap.clear();
                    createLadderVariablesMaps(globalVars, localVars, tempVariableMap, tempLiteralVariableMap);

                    //Search all elements in ladder...
                    int iRung = 1;
                    for (RUNG rng : ldd.getRUNG()) {
                        if (!rng.isBooleanCommented()) {
                            for (ELEMENT elm : rng.getELEMENT()) {
                                String strElementType = elm.getStrElementType();
                                // Only top-level FAKEINPUT and FAKEOUTPUT elements are skipped
                                // here; nested ones still reach createVariableMaps through its
                                // recursion.
                                if (!strElementType.contentEquals("FAKEINPUT")
                                        && !strElementType.contentEquals("FAKEOUTPUT")) {
                                    createVariableMaps(lddDataObj, elm, ldd, iRung, globalUsedLiteral, tempVariableMap, tempLiteralVariableMap);
                                }
                            }
                        }
                        iRung = iRung + 1;
                    }
                } catch (DataObjectNotFoundException ex) {
                    // A file without a data object is skipped with only a printed stack trace and
                    // adds no entry to the analiser.
                    Exceptions.printStackTrace(ex);
                }
            }
        }

        // Only GLOBAL_LITERAL variables from the plain global list and the ST list are candidates;
        // List.contains compares with VARIABLE.equals against the literals the elements used.
        Stream<VARIABLE> globalVarStream = Stream.concat(globalVarsController.getVARIABLE().stream(), stVariableList.getVARIABLE().stream());
        List<VARIABLE> notUsedLiteralVariables = globalVarStream.filter(v -> (EnumGroup.valueOf(v.getGroup()) == EnumGroup.GLOBAL_LITERAL))
                .filter(l -> !globalUsedLiteral.contains(l)).toList();
        globalVarsController.removeVariableAllNoFirePropertyChange(notUsedLiteralVariables);

        // The throw comes after the cleanup, so unused literals are removed even when compilation
        // fails.
        if (analiser.getNumberOfErrors() > 0) {
            throw new WpsCompilerException(analiser);
        }
    }

    /**
     * Globals are added before locals, so a local variable replaces a global whose tag is equal
     * ignoring case. Null entries are skipped, and EnumGroup.valueOf throws
     * IllegalArgumentException for a group text that is not a constant name.
     */
    private void createLadderVariablesMaps(List<VARIABLE> globalVars, List<VARIABLE> localVars, Map<String, VARIABLE> tempVariableMap, Map<String, VARIABLE> tempLiteralVariableMap) {
        List<VARIABLE> varList = new ArrayList<>();
        varList.addAll(globalVars);
        varList.addAll(localVars);
        Collection<VARIABLE> tagsAndVariableslist = Collections.unmodifiableList(varList);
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
     * Verifies one element and then, for anything other than a leaf type, its children with the
     * same rung number. The element's argument list is changed in place: replaced by a successful
     * conversion and extended with placeholders.
     */
    private void createVariableMaps(DataObject dataobject, ELEMENT elm, LADDER ldd, int iRung, List<VARIABLE> globalUsedLiteral, Map<String, VARIABLE> tempVariableMap, Map<String, VARIABLE> tempLiteralVariableMap) {
        // in order to get the argument names I need the IecStruct for this call.
        LadderItemData data = getElementItemData(elm, tempVariableMap);
        if (data != null) {
            Map<String, List<String>> argumentTypes = data.getArgumentTypes();
            // convert the instruction arguments
            ConversionProvider conversion = EqmtInfo.getAppFunctionBlock(ConversionProvider.class, elm.getStrLadderType());
            ConversionProvider.Result result = conversion.convert(data, new ArrayList<>(elm.getStrArguments()));

            // if the status is ok, use it to replace the existing arguments
            if (result.getStatus() == ConversionProvider.Result.Status.OK) {
                elm.getStrArguments().clear();
                elm.getStrArguments().addAll(new ArrayList<String>(result.getArguments()));
            }

            // For a user function block the struct comes from the instance variable's datatype;
            // for any other type it is looked up by item id. A null struct means no padding and no
            // instance check.
            IecStruct is = null;
            if (elm.getStrLadderType().startsWith("FB_USERFB")) {
                VARIABLE v = tempVariableMap.get(elm.getStrInstance());
                if (v != null) {
                    is = getIecStruct(v);
                }
            } else {
                is = EqmtInfo.getAppFunctionBlock(IecStruct.class, data.getId());
            }

            // only process the argument to add dummy or empty vars if there are is an iecstruct associated to the instruction ( custom block )
            // or if it is a known block (  to check for missing hidden arguments VAR_INs or hidden VAR_OUTs  ) 
            for (int i = 0; i < data.getArgumentSize(); i++) {
                // Each pass appends at most one placeholder, so the list grows to exactly i + 1
                // before get(i). Example: item data with 3 arguments and an element holding 1
                // gives placeholders at indexes 1 and 2.
                if (is != null && i >= elm.getStrArguments().size()) {
                    String argumentName = is.getArgumentName(i);
                    EnumGroup varType = is.getVarType(argumentName);
                    // if the block argument is not present and it is an output, add a dummy
                    if (varType == EnumGroup.VAR_OUT) {
                        elm.getStrArguments().add(DUMMY_ARGUMENT);
                    } else {
                        // otherwise add an empty placeholder
                        elm.getStrArguments().add(EMPTY_ARGUMENT);
                    }
                }

                String argData = elm.getStrArguments().get(i);
                // Allowed types are keyed "arg0", "arg1", and so on; an argument whose key is
                // absent is not verified.
                List<String> allowableTypes = argumentTypes.get("arg" + i);
                if (allowableTypes != null) {
                    verifyArgData(dataobject, iRung, elm, allowableTypes, false, argData, i, globalUsedLiteral, tempVariableMap, tempLiteralVariableMap);
                }
            }

            // Verify the element instance as well
            if (is != null) {
                // The instance is checked through the same classification with isInstance set, so
                // a problem is reported as E0003 rather than E0002.
                verifyArgData(dataobject, iRung, elm, null, true, elm.getStrInstance(), 0, globalUsedLiteral, tempVariableMap, tempLiteralVariableMap);
            }
        }

        boolean boIsElement;
        String strElementType = elm.getStrElementType();
        // These five types are leaves; any other type, such as a branch, is treated as a container
        // whose children are checked recursively.
        boIsElement = strElementType.contentEquals("CONTACT")
                || strElementType.contentEquals("COIL")
                || strElementType.contentEquals("FUNCTION")
                || strElementType.contentEquals("FAKEINPUT")
                || strElementType.contentEquals("FAKEOUTPUT");

        if (!boIsElement) //Get variables in branches too
        {
            for (ELEMENT subelem : elm.getELEMENT()) {
                createVariableMaps(dataobject, subelem, ldd, iRung, globalUsedLiteral, tempVariableMap, tempLiteralVariableMap);
            }
        }
    }

    /**
     * The branch order matters: literal patterns are tried first, then an indexed name, a
     * single-dot member access, the dummy name, and finally a plain tag. Example: "5" and "INT#5"
     * are literals, "arr[2]" is an array element, "TON1.Q" is a member access, and "Motor" is
     * looked up as a tag.
     */
    private void verifyArgData(DataObject dataobject, int rungNumber, ELEMENT elm, List<String> allowableTypes, boolean isInstance, String argData, int argNumber, List<VARIABLE> globalUsedLiteral, Map<String, VARIABLE> tempVariableMap, Map<String, VARIABLE> tempLiteralVariableMap) {
        // A null argument is reported with "???" as its text.
        if (argData == null) {
            informError(dataobject, rungNumber, elm, isInstance, "???", argNumber);
        } else if (
            // check for literals: typed (TYPE#value), numeric, boolean or strings
            argData.matches("[a-zA-Z]+#.*")
            || argData.matches("^[0-9+-.].*")
            || argData.matches("(0|1|TRUE|FALSE)")
            || argData.matches("^(?:[0-9]{1,3}\\.){3}[0-9]{1,3}$") // DWORD like an ip address
            || argData.matches("^\\'.*\\'$") //check for '...'
            || argData.matches("\\'.+") // a string may not have ending (')
            || argData.matches("\".+")) { // double quoted string
            List<String> varAllowableTypes = new ArrayList<>();
            List<String> constAllowableTypes = new ArrayList<>();
            // Types containing '#', such as "INT#", are the literal forms this argument accepts;
            // the others are variable types. Both lists are narrowed to what the device supports
            // whenever the device supplies that list.
            for (String strType : allowableTypes) {
                if (strType.contains("#")) {
                    constAllowableTypes.add(strType);
                } else {
                    varAllowableTypes.add(strType);
                }
            }
            List<String> varDeviceDatatypes = globalVarsController.getResourceDevice().getDeviceInfo()
                    .getNumericDatatypeListNames();
            List<String> literalDeviceDatatype = globalVarsController.getResourceDevice().getDeviceInfo()
                    .getLiteralNumericDatatypeListNames();
            if (literalDeviceDatatype != null) {
                constAllowableTypes.retainAll(literalDeviceDatatype);
            }
            if (varDeviceDatatypes != null) {
                varAllowableTypes.retainAll(varDeviceDatatypes);
            }
            String strDataType = getLiteralDataType(argData, constAllowableTypes);
            // A recognised literal is stored only when the argument also accepts a variable type;
            // otherwise it is accepted as is, without a variable and without being marked as used.
            if (strDataType != null) {
                // Reusing an existing literal with the same text and type keeps a value written
                // twice, such as "10" as INT, on a single $LITERALn variable.
                VARIABLE var = findLiteral(argData, strDataType, tempLiteralVariableMap);
                if (var != null) {
                    if (!varAllowableTypes.isEmpty()) {
                        globalUsedLiteral.add(var);
                    }
                } else if (!varAllowableTypes.isEmpty()) {
                    // store the literal as a new global literal variable
                    VARIABLE varNew = createLiteralVariable(tempLiteralVariableMap);
                    varNew.setDatatype(strDataType);
                    if (strDataType.contentEquals("STRING")) {
                        // For "STRING#'abc'", startIndex skips '#' and the opening quote (index 8)
                        // and endIndex drops the closing quote, leaving "abc". The size becomes 4
                        // to leave room for a terminator. A bare "'abc'" skips only the opening
                        // quote, so the result is also "abc".
                        int startIndex = argData.startsWith("'") ? 1 : argData.indexOf('#') + 2;
                        int endIndex = argData.length() - 1;
                        String strLiteralValue = argData.substring(startIndex, endIndex);
                        varNew.setSize(Integer.toString(strLiteralValue.length() + 1));
                    }
                    // Value and initial value keep the raw text, including any type prefix,
                    // because findLiteral matches on it; so "INT#5" and "5" never share a
                    // variable.
                    varNew.setValue(argData);
                    varNew.setInitialvalue(argData);
                    // Adding the new literal to the map lets createLiteralVariable skip its name
                    // and findLiteral reuse it later in the same run.
                    tempLiteralVariableMap.put(varNew.getTag(), varNew);
                    globalUsedLiteral.add(varNew);
                    List<VARIABLE> list = new ArrayList<>();
                    list.add(varNew);
                    globalVarsController.addVariableAllNoFirePropertyChange(list);
                }
            } else if (!varAllowableTypes.isEmpty()) {
                informError(dataobject, rungNumber, elm, isInstance, argData, argNumber);
            }
        } else if (argData.matches("[^\\.]+\\[.*\\]")) {
            //Check if it is an array
            if (argData.matches("[^\\.\\[\\]]+\\[[0-9]+\\]")) {
                //Simple array, just find name in Array
                int bracketIndex = argData.indexOf('[');
                String strName = argData.substring(0, bracketIndex);
                if (!(tempVariableMap.containsKey(strName))) {
                    informError(dataobject, rungNumber, elm, isInstance, argData, argNumber);
                } else {
                    // A size of 0 or less disables the bounds check.
                    Integer size = Integer.valueOf(tempVariableMap.get(strName).getSize());
                    // Example: with size "10", "arr[9]" passes and "arr[10]" fails because 10 > 9.
                    // Integer.valueOf throws NumberFormatException if the stored size is not a
                    // number.
                    Integer index = Integer.valueOf(argData.substring(bracketIndex + 1, argData.length() - 1));
                    if (size > 0 && index > size - 1) {
                        informError(dataobject, rungNumber, elm, isInstance, argData, argNumber);
                    }
                }
            } else {
                informError(dataobject, rungNumber, elm, isInstance, argData, argNumber);
            }
        } else if (argData.matches("[^\\.]+\\.[^\\.]+")) {
            int dotIndex = argData.indexOf('.');
            String strName = argData.substring(0, dotIndex);
            if (!(tempVariableMap.containsKey(strName))) {
                informError(dataobject, rungNumber, elm, isInstance, argData, argNumber);
            }
        } else if (argData.contentEquals("$DUMMY")) {
            // Created on first use in a file whose map lacks it, then added to both the map and
            // the global controller without change events.
            if (!tempVariableMap.containsKey(argData)) {
                VARIABLE dummy = createDummyVariable(argData);
                tempVariableMap.put(argData, dummy);
                List<VARIABLE> list = new ArrayList<>();
                list.add(dummy);
                globalVarsController.addVariableAllNoFirePropertyChange(list);
            }
        } else {
            if (tempVariableMap.containsKey(argData)) {
                VARIABLE variable = tempVariableMap.get(argData);
                
                // This branch runs only for tags present in the map as-is.
                // Integer.valueOf(variable.getSize()) throws if the size is not a number.
                Matcher m = Pattern.compile(".+\\[([0-9]+)]").matcher(argData);
                Integer index = null;
                Integer size = Integer.valueOf(variable.getSize());
                if (m.find()) {
                    index = Integer.valueOf(m.group(1));
                }
                
                // Example: for a map tag "buf[3]" whose size is 2, index 3 is above 1, so it is an
                // error; a size of 0 or less, or a tag without an index, is never range-checked.
                if (size > 0 && index != null && (index > size - 1 || index < 0)) {
                    informError(dataobject, rungNumber, elm, isInstance, argData, argNumber);
                }
            } else { //Unknown variable
                informError(dataobject, rungNumber, elm, isInstance, argData, argNumber);
            }
        }
    }

    /**
     * The variable given to output arguments the ladder left unconnected: a GLOBAL DWORD with
     * value 0, located at "%MD" with empty address and bit.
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

    /**
     * Picks the first free name "$LITERALn" counting from 0. The map's case-insensitive keys make
     * the check ignore case. The size is 0; the caller fills in datatype and value (and a STRING's size).
     */
    private VARIABLE createLiteralVariable(Map<String, VARIABLE> tempLiteralVariableMap) {
        int counter = 0;
        Set<String> keySet = tempLiteralVariableMap.keySet();
        String strName = "$LITERAL0";

        // Example: with $LITERAL0 and $LITERAL1 in use this yields $LITERAL2; if only $LITERAL1
        // exists it yields $LITERAL0, so gaps are filled first.
        while (keySet.contains(strName)) {
            counter++;
            strName = String.format("$LITERAL%1$d", counter);
        }
        VARIABLE varNew = new VARIABLE();
        varNew.setTag(strName);
        varNew.setGroup(EnumGroup.GLOBAL_LITERAL.name());
        varNew.setAt("");
        varNew.setAddress("");
        varNew.setBit("");
        varNew.setSize("0");
        return varNew;
    }

    /**
     * Returns the datatype name the literal fits among the allowed "TYPE#" entries, or null.
     * Without a '#', indexOf gives -1, so constType becomes "" and the value is the whole text.
     * Example: "INT#5" splits into "INT#" and "5" and returns "INT" when "INT#" is allowed.
     */
    private String getLiteralDataType(String strVar, List<String> constAllowableTypes) {
        int separatorIndex = strVar.indexOf('#');
        String constType = strVar.substring(0, separatorIndex + 1);
        String strConstValue = strVar.substring(separatorIndex + 1);

        // A fully quoted text is treated as untyped and keeps its quotes, so only the STRING#
        // check at the end can accept it.
        if (strVar.matches("^\\'.*\\'$")) {
            constType = "";
            strConstValue = strVar;
        }

        HashSet<String> allowableTypesSet = new HashSet<String>(constAllowableTypes);

        // A prefixed literal is accepted by its prefix alone; a prefix not in the set returns
        // null.
        if (allowableTypesSet.contains(constType)) {
            return strVar.substring(0, separatorIndex);
        }
        if (constType.isEmpty()) {
            // BOOL is tried before the integer types, so "1" becomes BOOL whenever "BOOL#" is
            // allowed.
            if (allowableTypesSet.contains("BOOL#") 
                    && strConstValue.matches("(0|1|TRUE|FALSE)")) {
                return "BOOL";
            } else {
                if ((allowableTypesSet.contains("BYTE#")
                        || allowableTypesSet.contains("USINT#")
                        || allowableTypesSet.contains("SINT#")
                        || allowableTypesSet.contains("WORD#")
                        || allowableTypesSet.contains("UINT#")
                        || allowableTypesSet.contains("INT#")
                        || allowableTypesSet.contains("DWORD#")
                        || allowableTypesSet.contains("UDINT#")
                        || allowableTypesSet.contains("DINT#"))
                        && strConstValue.matches("(0|[-+]?[1-9][0-9]*)")) {
                    Long lValue;
                    try {
                        // Long.valueOf parses the whole text and accepts a leading '+'; a value
                        // beyond the range of long fails and returns null.
                        lValue = Long.valueOf(strVar);
                    } catch (NumberFormatException e) {
                        return null;
                    }
                    // The first allowed type whose range holds the value wins, in the order BYTE,
                    // SINT, WORD, INT, UINT, DINT, UDINT. Example: "200" is BYTE if allowed; "-5"
                    // skips BYTE and is SINT if allowed; "40000" with only INT and UINT allowed
                    // fails INT and becomes UINT.
                    if (lValue >= 0 && lValue <= 0xFF
                            && allowableTypesSet.contains("BYTE#")) {
                        return "BYTE";
                    } else if (lValue >= -0x80 && lValue <= 0x7F
                            && allowableTypesSet.contains("SINT#")) {
                        return "SINT";
                    } else if (lValue >= 0 && lValue <= 0xFFFF
                            && allowableTypesSet.contains("WORD#")) {
                        return "WORD";
                    } else if (lValue >= -0x8000 && lValue <= 0x7FFF
                            && allowableTypesSet.contains("INT#")) {
                        return "INT";
                    } else if (lValue >= 0 && lValue <= 0xFFFF
                            && allowableTypesSet.contains("UINT#")) {
                        return "UINT";
                    } else if (lValue >= -0x80000000L && lValue <= 0x7FFFFFFF
                            && allowableTypesSet.contains("DINT#")) {
                        return "DINT";
                    } else if (lValue >= 0 && lValue <= 0xFFFFFFFFL
                            && allowableTypesSet.contains("UDINT#")) {
                        return "UDINT";
                    }
                }
                // DWORD also accepts a dotted notation like an ip address
                if (allowableTypesSet.contains("DWORD#")) {
                    if (strConstValue.matches("(0|[-+]?[1-9][0-9]*)")) {
                        Long lValue;
                        try {
                            lValue = Long.valueOf(strVar);
                        } catch (NumberFormatException e) {
                            return null;
                        }
                        if (lValue >= 0 && lValue <= 0xFFFFFFFFL
                                && allowableTypesSet.contains("DWORD#")) {
                            return "DWORD";
                        }
                    } else if (strConstValue.matches("([0-9]{1,3}\\.){3}[0-9]{1,3}")) {
                        String[] strBytes = strConstValue.split("\\.");
                        int
                            b0 = Integer.parseInt(strBytes[0]),
                            b1 = Integer.parseInt(strBytes[1]),
                            b2 = Integer.parseInt(strBytes[2]),
                            b3 = Integer.parseInt(strBytes[3]);
                        if (b0 >= 0 && b0 <= 255
                                && b1 >= 0 && b1 <= 255
                                && b2 >= 0 && b2 <= 255
                                && b3 >= 0 && b3 <= 255) {
                            return "DWORD";
                        }
                    }
                }
                // REAL is tried before LREAL. The accepted forms are an integer, digits with a dot
                // and optional fraction such as "1.", and an uppercase-E exponent such as "1E5" or
                // "1.5E-3"; ".5" is rejected because digits must come before the dot.
                if ((allowableTypesSet.contains("REAL#"))
                        && (strConstValue.matches("(0|[-+]?[1-9][0-9]*)")
                        || strConstValue.matches("[-+]?[0-9]+\\.[0-9]*")
                        || strConstValue.matches("[-+]?[0-9]+E[-+]?[0-9]+")
                        || strConstValue.matches("[-+]?[0-9]+\\.[0-9]*E[-+]?[0-9]+"))) {
                    return "REAL";
                } else if ((allowableTypesSet.contains("LREAL#"))
                        && (strConstValue.matches("(0|[-+]?[1-9][0-9]*)")
                        || strConstValue.matches("[-+]?[0-9]+\\.[0-9]*")
                        || strConstValue.matches("[-+]?[0-9]+E[-+]?[0-9]+")
                        || strConstValue.matches("[-+]?[0-9]+\\.[0-9]*E[-+]?[0-9]+"))) {
                    return "LREAL";
                } else if ((allowableTypesSet.contains("STRING#"))
                        && (strConstValue.matches("^\\'.*\\'$"))) {
                    return "STRING";
                }
            }
        }
        return null;
    }

    /**
     * Records E0003 for an instance name, or E0002 for an argument; both carry a link to the
     * ladder's output position when its lookup provides one.
     */
    private void informError(DataObject dataobject, int rung, ELEMENT elm, boolean isInstance, String argData, int argNumber) {
        String laddertype = elm.getStrLadderType();
        OutputLinkProvider link = dataobject.getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);

        if (isInstance) {
            analiser.add(link, CompilationAnaliser.Code.E0003, new String[]{
                dataobject.getName(),
                String.valueOf(rung),
                laddertype,
                argData
            });
        } else {
            // get the argument name so it is possible to know it the type error is on input or output without counting
            String argName = String.valueOf(argNumber);
            DataObject compatibleFunctionBlock = globalLadderItemListProvider.getCompatibleFunctionBlock(laddertype);
            if (compatibleFunctionBlock != null) {
                // blocks might need the CodeStruct to know the argument names.
                LadderItemData block = compatibleFunctionBlock.getLookup().lookup(LadderItemData.class);
                // The block is looked up twice: first by ladder type to get its item id, then by
                // that id to get its CodeStruct.
                CodeStruct codeStruct = globalLadderItemListProvider.getCompatibleFunctionBlock(block.getId()).getLookup().lookup(CodeStruct.class);
                if (codeStruct != null) {
                    argName = codeStruct.getArgumentName(argNumber);
                }
            }

            // The argument text appears twice in the message parameters, at the second and the
            // last position.
            analiser.add(link, CompilationAnaliser.Code.E0002, new String[]{
                argName,
                argData,
                dataobject.getName(),
                String.valueOf(rung),
                laddertype,
                argData
            });
        }
    }

    /**
     * A linear scan in key order that returns the first literal whose initial value matches the
     * argument text exactly, case included, and whose datatype matches; "5" stored as BYTE and "5"
     * as INT stay separate variables.
     */
    private VARIABLE findLiteral(String strArg, String strDataType, Map<String, VARIABLE> tempLiteralVariableMap) {
        Collection<VARIABLE> literalValues = tempLiteralVariableMap.values();
        for (VARIABLE var : literalValues) {
            if (var.getInitialvalue().contentEquals(strArg)) {
                if (var.getDatatype().contentEquals(strDataType)) {
                    return var;
                }
            }
        }
        return null;
    }

    /**
     * Returns null for an element without a ladder type, which skips its argument checks while
     * createVariableMaps still descends into its children. The project provider is tried first,
     * then the application registry.
     */
    private LadderItemData getElementItemData(ELEMENT elm, Map<String, VARIABLE> tempVariableMap) {
        if( elm.getStrLadderType() == null ) return null;
        
        DataObject dataObject = globalLadderItemListProvider.getCompatibleFunctionBlock(elm.getStrLadderType());
        LadderItemData data;
        if (dataObject == null) {
            data = EqmtInfo.getAppFunctionBlock(LadderItemData.class, elm.getStrLadderType());
        } else {
            data = dataObject.getLookup().lookup(LadderItemData.class);
        }

        // For a user function block or subroutine whose instance variable resolves to a struct,
        // the result is the item data merged with that struct; otherwise the plain item data is
        // returned.
        if (data != null
                && (elm.getStrLadderType().startsWith("FB_USERFB")
                || elm.getStrLadderType().contentEquals("FB_SUBROUTINE"))) {
            String strInstance = elm.getStrInstance();
            if (!strInstance.isEmpty()) {
                VARIABLE var = getVariable(strInstance, tempVariableMap);
                if (var != null) {
                    IecStruct is = getIecStruct(var);
                    if (is != null) {
                        return new LadderItemData(data, is);
                    }
                }
            }
        }
        return data;
    }
     /**
      * Looks up a tag ignoring case through the map's comparator, returning null if it is absent.
      */
     VARIABLE getVariable(String strVarName, Map<String, VARIABLE> tempVariableMap) {
        if (tempVariableMap.containsKey(strVarName)) {
            return tempVariableMap.get(strVarName);
        }
        return null;
    }
    /**
     * Gets the IecStruct of the user function block type of a variable. It is
     * used to create a merged LadderItemData.
     */
    private IecStruct getIecStruct(VARIABLE var) {
        String strType = var.getDatatype();

        Collection<IecStructData> iecStructData = null;

        // Only datatypes with the user function block prefix are searched; any other datatype
        // yields null.
        if (strType.startsWith(IecStructUtils.USERFB_PREFIX)) {
            iecStructData = globalLadderItemListProvider.getUserFbIecStructDataList();
        }

        if (iecStructData != null) {
            for (IecStructData data : iecStructData) {
                // The name is compared exactly, case included, and the first entry with a non-null
                // struct wins.
                if (data.getIecStruct() != null && data.getName().contentEquals(strType)) {
                    return data.getIecStruct();
                }
            }
        }
        return null;
    }

}
