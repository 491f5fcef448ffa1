/*
 * Resolves the compiler's function objects from the project's palette files and user function
 * blocks, and picks the block that assigns a source value to a destination. Device, internal and
 * user lookups each start from the Resource that owns the edited file. They read palette files
 * through ResourceDevice, or struct data through LadderItemListProvider, and createFunction turns
 * each palette file into a function, memoized by ladder item id in the shared static CACHE. Result
 * maps are rebuilt on every call; only the function objects are reused. getByUser depends on
 * getInternalsByDevice having put the FB_USERFB proxy into CACHE, and a fixed map of stack
 * operations is built once when the class loads.
 */
package net.pelmevia.wps.stfilesupport.compiler.function;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.pelmevia.wps.ladderpaletteitemapi.IecStructData;
import net.pelmevia.wps.ladderpaletteitemapi.LadderItemListProvider;
import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.stfilesupport.compiler.VarAccess;
import net.pelmevia.wps.stfilesupport.parser.data.DataType;
import net.pelmevia.wps.stfilesupport.parser.stmt.VarResult;
import net.pelmevia.wps.stfilesupport.utils.StUtils;
import net.pelmevia.wps.stfilesupport.utils.StVarAccessUtils;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;

import org.openide.filesystems.FileObject;
import org.openide.util.Lookup;

public class FuncUtils {
    /**
     * Maps ladder item id to the function built for it. Only createFunction writes to it and
     * getByUser also reads it; nothing in this class removes entries, so the first object built
     * for an id is handed out on every later lookup.
     */
    private static final Map<String, StFunction> CACHE = new HashMap<>();
    /**
     * Stack operation functions keyed by their own getKey, assigned once in the static block below
     * and shared by every caller of getByStack.
     */
    private static final Map<String, StFunction> STACK;

    static {
        // Filled as a plain map, then wrapped read-only so callers cannot add or replace
        // operations; an operation whose key repeats an earlier one would replace it before the
        // wrap.
        Map<String, StFunction> funcMap = new HashMap<>();
        initFuncStoreStack(funcMap);
        initFuncOrStack(funcMap);
        initFuncXorStack(funcMap);
        initFuncXnorStack(funcMap);
        initFuncAndStack(funcMap);
        initFuncNotStack(funcMap);
        initFuncCompEqStack(funcMap);
        initFuncCompNeStack(funcMap);
        STACK = Collections.unmodifiableMap(funcMap);
    }

    /**
     * Static helpers only; no instances.
     */
    private FuncUtils() {
    }

    /**
     * Returns only the INTERNAL palette items, with no connecttab filter, keyed by function key;
     * Collectors.toConcurrentMap throws IllegalStateException if two palette files yield the same
     * key.
     */
    public static Map<String, StFunction> getInternalsByDevice(FileObject poeFileObject) {
        Resource resource = Resource.fileOwnerQuery(poeFileObject);
        // Compute device
        ResourceDevice resourceDevice = resource.getLookup().lookup(ResourceDevice.class);
        Set<FileObject> paletteFiles = resourceDevice.paletteData(EqmtInfo.ActivePoe.INTERNAL);
        return paletteFiles
                .stream()
                .map(file -> createFunction(file))
                .collect(Collectors.toConcurrentMap(func -> func.getKey(), Function.identity()));
    }

    /**
     * Unlike getInternalsByDevice, this reads the palette of the file's active POE and keeps only
     * files carrying a connecttab property. The result is a mutable concurrent map, which getAll
     * relies on when it adds user functions into it.
     */
    public static Map<String, StFunction> getByDevice(FileObject poeFileObject) {
        Resource resource = Resource.fileOwnerQuery(poeFileObject);
        EqmtInfo.ActivePoe activePoe = StUtils.getActivePoe(poeFileObject);
        // Compute device
        ResourceDevice resourceDevice = resource.getLookup().lookup(ResourceDevice.class);
        Set<FileObject> paletteFiles = filterPaletteFilesToSt(resourceDevice.paletteData(activePoe));
        return paletteFiles
                .stream()
                .map(file -> createFunction(file))
                .collect(Collectors.toConcurrentMap(func -> func.getKey(), Function.identity()));
    }

    /**
     * Wraps each user IecStruct in a StUserFunction built over the device's FB_USERFB proxy block;
     * when two structs give the same key, putIfAbsent keeps the first.
     */
    public static Map<String, StFunction> getByUser(FileObject poeFileObject) {
        Resource resource = Resource.fileOwnerQuery(poeFileObject);
        // Compute user
        LadderItemListProvider ladderItemListProvider = resource.getLookup().lookup(LadderItemListProvider.class);
        Collection<IecStructData> iecStructDataList = ladderItemListProvider.getUserFbIecStructDataList();
        // Find user function block ladder
        // Its proxy function block of user functions
        getInternalsByDevice(poeFileObject); // the proxy FB_USERFB is an internal item: load it into CACHE
        // Takes a cached id starting with FB_USERFB; if none is cached, Optional.get throws
        // NoSuchElementException. The cast below needs that proxy to have been built as a
        // StFunctionBlock, which createFunction does only when its palette file carries an
        // IecStruct.
        StFunction deviceUserFB = CACHE.get(CACHE
                .keySet()
                .stream()
                .filter(key -> key.startsWith("FB_USERFB"))
                .findFirst()
                .get());
        Map<String, StFunction> userFunctions = new ConcurrentHashMap<>();
        for (IecStructData iecStructData : iecStructDataList) {
            IecStruct iecStruct = iecStructData.getIecStruct();
            StUserFunction stUserFunction = new StUserFunction((StFunctionBlock) deviceUserFB, iecStruct);
            userFunctions.putIfAbsent(stUserFunction.getKey(), stUserFunction);
        }
        return userFunctions;
    }

    /**
     * Looks among internal items under the upper-cased name exactly as given, with no FB_ prefix
     * added, then falls back to find. Example: "fb_store_internal" is tried as FB_STORE_INTERNAL
     * among internals.
     */
    public static StFunction findIncludingInternals(FileObject fileObject, String name) {
        String key = name.toUpperCase();
        Map<String, StFunction> deviceMap = getInternalsByDevice(fileObject);
        if (deviceMap.containsKey(key)) {
            return deviceMap.get(key);
        }
        return find(fileObject, name);
    }

    /**
     * Device items are tried under the upper-cased name, prefixed with FB_ unless it already
     * contains FB_ anywhere; user functions are tried under the upper-cased name alone. Example:
     * "add" tries FB_ADD among device items, then ADD among user functions, and gives null when
     * neither matches. Both maps are rebuilt on each call.
     */
    public static StFunction find(FileObject fileObject, String name) {
        if (name == null) {
            return null;
        }
        String keyDevice = name.toUpperCase();
        String keyUser = name.toUpperCase();
        if (!keyDevice.contains("FB_")) {
            keyDevice = "FB_" + keyDevice;
        }
        Map<String, StFunction> deviceMap = getByDevice(fileObject);
        if (deviceMap.containsKey(keyDevice)) {
            return deviceMap.get(keyDevice);
        }
        Map<String, StFunction> userMap = getByUser(fileObject);
        if (userMap.containsKey(keyUser)) {
            return userMap.get(keyUser);
        }
        return null;
    }

    /**
     * find a converter block given a datatype
     *
     * @param datatype the datatype to be converted
     *
     * @return the datatype name used by the converter block, or empty if there is none
     */
    private static String findConversionBlockDataType(DataType datatype) {
        // Folds IEC types of the same width onto the name the conversion blocks use: DINT and
        // UDINT become DWORD, SINT and USINT become BYTE, INT and UINT become WORD. findCompatible
        // compares these folded names, not the raw types.
        String datatypeName;
        switch (datatype) {
            case DINT:
            case DWORD:
            case UDINT:
                datatypeName = DataType.DWORD.name();
                break;
            case REAL:
                datatypeName = DataType.REAL.name();
                break;
            case SINT:
            case USINT:
            case BYTE:
                datatypeName = DataType.BYTE.name();
                break;
            case INT:
            case UINT:
            case WORD:
                datatypeName = DataType.WORD.name();
                break;
            case BOOL:
                datatypeName = DataType.BOOL.name();
                break;
            case LREAL:
                datatypeName = DataType.LREAL.name();
                break;
            default:
                datatypeName = "";
        }
        return datatypeName;
    }

    /**
     * find the compatible function given source and destination
     *
     * @param fileObject the file being edited
     * @param varAccess the destination access
     * @param varResult the source
     * @param value the candidate datatypes of the source
     * @param isLiteral indicates the source is a literal (constant value)
     *
     * @return the compatible function
     */
    public static StFunction findCompatible(FileObject fileObject, VarAccess varAccess, VarResult varResult, List<DataType> value,
            boolean isLiteral) {
        // A size above 1 on either side, read here, sends the assignment to a copy block below
        // before any type check.
        Map.Entry<DataType, Integer> typeAndSize = StVarAccessUtils.getTypeAndSize(varAccess);
        DataType varAccessType = typeAndSize.getKey();
        int varAccessSize = typeAndSize.getValue();
        typeAndSize = StVarAccessUtils.getTypeAndSize(varResult.varAccess);
        DataType varResultType = typeAndSize.getKey();
        int varResultSize = typeAndSize.getValue();

        // The candidate list is sorted in place below, so the caller sees the new order; it must
        // hold at least one type because its first element is read unconditionally.
        DataType destination = varAccessType;
        // Sort the list to find the minor one (converting a datatype to another has to be as small as possible
        // avoiding loss of precision)
        value.sort(DataType.DATATYPE_COMPARATOR);
        DataType minorDataType;
        // When REAL comes first, prefer a following 32-bit integer type
        if (value.get(0).equals(DataType.REAL) && value.size() > 1 && ((value.get(1).equals(DataType.DWORD) || value.get(1).equals(DataType.UDINT)
                || value.get(1).equals(DataType.DINT)))) {
            minorDataType = value.get(1);
        } else {
            minorDataType = value.get(0);
        }

        String valueDataTypeName = findConversionBlockDataType(minorDataType);
        String dstDataTypeName = findConversionBlockDataType(destination);
        StFunction assignFunc;
        // Bigger than bool
        if (varAccessSize > 1 && (varAccessType == DataType.STRING)) {
            assignFunc = findIncludingInternals(fileObject, "FB_STR_COPY");
        } else if (varAccessSize > 1 || varResultSize > 1 || (varAccess.indexVar != null && !varAccess.indexVar.isEmpty())
                || (varResult.varAccess.indexVar != null && !varResult.varAccess.indexVar.isEmpty())) {
            // Any other multi-element side, or a non-empty index on either side, is copied with
            // the array block without looking at the types.
            assignFunc = findIncludingInternals(fileObject, "FB_ST_ARRAYCOPY");
        } else {
            // Scalar path: a type the folding leaves unmapped, such as STRING, gives null. Equal
            // folded names store directly, for instance INT into UINT gives WORD and WORD. A
            // literal where both types are in the 32-bit list also stores directly: a literal DINT
            // into INT uses FB_STORE_INTERNAL even though DWORD differs from WORD.
            if (valueDataTypeName.isEmpty() || dstDataTypeName.isEmpty()) {
                assignFunc = null;
            } else if (valueDataTypeName.equals(dstDataTypeName) || ((isLiteral && requires32bitConversion(destination) && requires32bitConversion(
                    minorDataType)))) {
                // No conversion required, same types
                assignFunc = findIncludingInternals(fileObject, "FB_STORE_INTERNAL");
            } else {
                // source and destination have different sizes if is not a rtassignment
                // implicit conversion may happen when 32bit are multiplied from FB_MUL
                if ((!isLiteral && (destination == DataType.INT || destination == DataType.DINT) && requires32bitConversion(minorDataType))) {
                    // Example: a non-literal DINT into INT gives DWORD against WORD; the
                    // destination is INT and DINT is in the 32-bit list, so FB_MUL is used. A REAL
                    // into DINT fails that test since REAL is not in the list, and reaches find
                    // with FB_REAL_TO_DWORD, kept as is because it already contains FB_; null
                    // comes back if no such block exists.
                    assignFunc = findIncludingInternals(fileObject, "FB_MUL");
                } else {
                    // Compatible with conversion
                    assignFunc = find(fileObject, "FB_" + valueDataTypeName + "_TO_" + dstDataTypeName);
                }
            }
        }
        return assignFunc;
    }

    /**
     * Nine integer and bit-string types; REAL, LREAL, BOOL and STRING are absent, so they never
     * take the literal shortcut or the FB_MUL path in findCompatible.
     */
    private static final List<DataType> typesRequiring32bitConversion = new ArrayList<>(
            List.of(
                    DataType.BYTE,
                    DataType.WORD,
                    DataType.DWORD,
                    DataType.SINT,
                    DataType.INT,
                    DataType.DINT,
                    DataType.USINT,
                    DataType.UINT,
                    DataType.UDINT)
    );

    /**
     * Whether the datatype need to be converted to DWORD when in ladder equations
     *
     * @param datatype the datatype to check
     *
     * @return true if it is a type needs to be converted in order to use in rtassignments
     */
    public static boolean requires32bitConversion(DataType datatype) {
        return typesRequiring32bitConversion.contains(datatype);
    }

    /**
     * load functions by Device and User
     *
     * @param fileObject the file being edited
     *
     * @return the device functions together with the user functions
     */
    public static Map<String, StFunction> getAll(FileObject fileObject) {
        // User functions are added into the device map, so a user function whose key equals a
        // device key replaces the device entry.
        Map<String, StFunction> map = FuncUtils.getByDevice(fileObject);
        map.putAll(FuncUtils.getByUser(fileObject));
        return map;
    }

    public static Map<String, StFunction> getFunctionBlock(FileObject fileObject) {
        // Keeps entries whose value is a StFunctionBlock or StFunctionalBlock, subclasses
        // included; a value of any other class is dropped.
        Map<String, StFunction> map = FuncUtils.getAll(fileObject);
        return map
                .entrySet()
                .stream()
                .filter(f -> f.getValue() instanceof StFunctionBlock || f.getValue() instanceof StFunctionalBlock)
                .collect(Collectors.toConcurrentMap(item -> item.getKey(), item -> item.getValue()));
    }

    /**
     * Returns the same read-only map on every call; writing to it throws
     * UnsupportedOperationException.
     */
    public static Map<String, StFunction> getByStack() {
        return STACK;
    }

    private static Set<FileObject> filterPaletteFilesToSt(Set<FileObject> paletteFiles) {
        // Keeps only palette items whose properties define connecttab; every file must carry a
        // LadderItemData in its lookup, since getProps is called on it with no null check.
        return paletteFiles
                .stream()
                .filter(paletteFile -> {
                    Lookup lookup = paletteFile.getLookup();
                    LadderItemData ladderItemData = lookup.lookup(LadderItemData.class);
                    return ladderItemData.getProps().getProperty("connecttab") != null;
                })
                .collect(Collectors.toSet());
    }

    private static StFunction createFunction(FileObject paletteFile) {
        // Builds each id once: an IecStruct in the file's lookup gives a StFunctionBlock,
        // otherwise a StFunctionalBlock. Later calls with the same id return the cached object
        // without reading the file's lookup for an IecStruct again.
        Lookup lookup = paletteFile.getLookup();
        LadderItemData ladderItemData = lookup.lookup(LadderItemData.class);
        String id = ladderItemData.getId();
        if (!CACHE.containsKey(id)) {
            IecStruct iecStruct = lookup.lookup(IecStruct.class);
            if (iecStruct != null) {
                CACHE.put(id, new StFunctionBlock(ladderItemData, iecStruct));
            } else {
                CACHE.put(id, new StFunctionalBlock(ladderItemData));
            }
        }
        return CACHE.get(id);
    }

    private static void initFuncStoreStack(Map<String, StFunction> funcMap) {
        StFunction func = new StStackStoreFunction();
        funcMap.put(func.getKey(), func);
    }

    private static void initFuncOrStack(Map<String, StFunction> funcMap) {
        // Templates use {0} and {1} for the first and second operand; lines are joined with the
        // platform line separator, and the last line has none.
        StringBuffer intermediateCode = new StringBuffer();
        intermediateCode.append("LD({0})")
                .append(System.lineSeparator());
        intermediateCode.append("ORLD({1})");
        StFunction func = new StStackOperationFunction(true, "OR", intermediateCode.toString(), 1);
        funcMap.put(func.getKey(), func);
    }

    private static void initFuncXorStack(Map<String, StFunction> funcMap) {
        StringBuffer intermediateCode = new StringBuffer();
        // XOR is two terms, each loading one operand negated with LDN and ANDing in the other,
        // joined by ORS; COMPNE below uses the same text.
        intermediateCode.append("LDN({0})").append(System.lineSeparator());
        intermediateCode.append("ANDLD({1})").append(System.lineSeparator());
        intermediateCode.append("LDN({1})").append(System.lineSeparator());
        intermediateCode.append("ANDLD({0})").append(System.lineSeparator());
        intermediateCode.append("ORS");
        StFunction func = new StStackOperationFunction(true, "XOR", intermediateCode.toString(), 2);
        funcMap.put(func.getKey(), func);
    }

    private static void initFuncXnorStack(Map<String, StFunction> funcMap) {
        StringBuffer intermediateCode = new StringBuffer();
        // XNOR is a term with both operands negated followed by a term with both plain, joined by
        // ORS; COMP_EQ below builds the same two terms in the opposite order.
        intermediateCode.append("LDN({0})").append(System.lineSeparator());
        intermediateCode.append("ANDLDN({1})").append(System.lineSeparator());
        intermediateCode.append("LD({1})").append(System.lineSeparator());
        intermediateCode.append("ANDLD({0})").append(System.lineSeparator());
        intermediateCode.append("ORS");
        StFunction func = new StStackOperationFunction(true, "XNOR", intermediateCode.toString(), 2);
        funcMap.put(func.getKey(), func);
    }

    private static void initFuncAndStack(Map<String, StFunction> funcMap) {
        StringBuffer intermediateCode = new StringBuffer();
        intermediateCode.append("LD({0})")
                .append(System.lineSeparator());
        intermediateCode.append("ANDLD({1})");
        StFunction func = new StStackOperationFunction(true, "AND", intermediateCode.toString(), 1);
        funcMap.put(func.getKey(), func);
    }

    private static void initFuncNotStack(Map<String, StFunction> funcMap) {
        // NOT is the only one-operand template, a single line, and the only operation built with
        // false as its first constructor argument.
        StFunction func = new StStackOperationFunction(false, "NOT", "LDN({0})", 1);
        funcMap.put(func.getKey(), func);
    }

    private static void initFuncCompEqStack(Map<String, StFunction> funcMap) {
        StringBuffer intermediateCode = new StringBuffer();
        intermediateCode.append("LD({0})").append(System.lineSeparator());
        intermediateCode.append("ANDLD({1})").append(System.lineSeparator());
        intermediateCode.append("LDN({0})").append(System.lineSeparator());
        intermediateCode.append("ANDLDN({1})").append(System.lineSeparator());
        intermediateCode.append("ORS");
        StFunction func = new StStackOperationFunction(true, "COMP_EQ", intermediateCode.toString(), 2);
        funcMap.put(func.getKey(), func);
    }

    private static void initFuncCompNeStack(Map<String, StFunction> funcMap) {
        StringBuffer intermediateCode = new StringBuffer();
        intermediateCode.append("LDN({0})").append(System.lineSeparator());
        intermediateCode.append("ANDLD({1})").append(System.lineSeparator());
        intermediateCode.append("LDN({1})").append(System.lineSeparator());
        intermediateCode.append("ANDLD({0})").append(System.lineSeparator());
        intermediateCode.append("ORS");
        StFunction func = new StStackOperationFunction(true, "COMPNE", intermediateCode.toString(), 2);
        funcMap.put(func.getKey(), func);
    }

    static Map<String, String> getLadderitemProps(String raw) {
        // Parses space-separated name:value pairs. Example: "pinref:Q typedefault:INT" gives
        // {pinref=Q, typedefault=INT}. Tokens without exactly one colon, such as "flag" or
        // "a:b:c", are dropped, a repeated name makes toConcurrentMap throw IllegalStateException,
        // and null gives the shared empty map. The result is read-only.
        if (raw == null) {
            return Collections.EMPTY_MAP;
        }
        return Collections.unmodifiableMap(Stream.of(raw.split(" "))
                .map(prop -> prop.split(":"))
                .filter(prop -> prop.length == 2)
                .collect(Collectors.toConcurrentMap(prop -> prop[0], prop -> prop[1])));
    }

    static Integer getLadderitemResultPin(LadderItemData ladderItemData) {
        // Follows two levels of properties: stresult names a pinref property, and that property's
        // pin value is the result pin. Example: stresult "pinref:Q" with Q set to "pin:3" gives 3.
        // Any missing step gives null, and a non-numeric pin throws NumberFormatException.
        String resultRaw = ladderItemData.getProps().getProperty("stresult");
        if (resultRaw == null) {
            return null;
        }
        Map<String, String> resultProps = FuncUtils.getLadderitemProps(resultRaw);
        String pinref = resultProps.get("pinref");
        if (pinref == null) {
            return null;
        }
        String pinrefRaw = ladderItemData.getProps().getProperty(pinref);
        if (pinrefRaw == null) {
            return null;
        }
        Map<String, String> pinrefProps = FuncUtils.getLadderitemProps(pinrefRaw);
        String pinRaw = pinrefProps.get("pin");
        if (pinRaw == null) {
            return null;
        }
        return Integer.valueOf(pinRaw);
    }

    static DataType getLadderitemResultType(LadderItemData ladderItemData) {
        // Reads typedefault from the stresult property, so "typedefault:INT" gives DataType.INT. A
        // missing property or key gives null; a name DataType does not define throws
        // IllegalArgumentException.
        String resultRaw = ladderItemData.getProps().getProperty("stresult");
        if (resultRaw == null) {
            return null;
        }
        Map<String, String> resultProps = FuncUtils.getLadderitemProps(resultRaw);
        String typeRaw = resultProps.get("typedefault");
        if (typeRaw == null) {
            return null;
        }
        return DataType.valueOf(typeRaw);
    }

    public static boolean hasArrayOutputArgument(StFunction stFunction) {
        // True when at least one output argument has arrayMin of at least 0 and arrayMax above 0.
        // Example: an output with bounds 0 and 7 counts, while an output with arrayMax 0 or an
        // input-only array does not.
        List<StArgument> funcArgs = stFunction.getIcodeArguments();
        boolean outputIsArr = false;
        for (StArgument arg : funcArgs) {
            if (arg.isOut() && arg.getArrayMin() >= 0 && arg.getArrayMax() > 0) {
                outputIsArr = true;
            }
        }
        return outputIsArr;
    }
}
