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

/**
 * Classe Utilitária para manipulação de funções do ST.
 */
public class FuncUtils {

    /**
     * Shared across all callers and filled lazily by createFunction, keyed by palette item id; a
     * plain HashMap, so concurrent compilations may race on it.
     */
    private static final Map<String, StFunction> CACHE = new HashMap<>();
    /**
     * Fixed set of stack-based logic operations built once in the static block and exposed
     * read-only through getByStack.
     */
    private static final Map<String, StFunction> STACK;
    private static final List<DataType> typesRequiring32bitConversion = new ArrayList<>(List.of(
            DataType.BYTE,
            DataType.WORD,
            DataType.DWORD,
            DataType.SINT,
            DataType.INT,
            DataType.DINT,
            DataType.USINT,
            DataType.UINT,
            DataType.UDINT));

    static {
        Map<String, StFunction> funcMap = new HashMap<>();
        initFuncStoreStack(funcMap);
        initFuncOrStack(funcMap);
        initFuncXorStack(funcMap);
        initFuncXnorStack(funcMap);
        initFuncAndStack(funcMap);
        initFuncNotStack(funcMap);
        initFuncCompEqStack(funcMap);
        initFuncCompNeStack(funcMap);

        // Wrapped unmodifiable so callers of getByStack cannot add or replace stack functions.
        STACK = Collections.unmodifiableMap(funcMap);
    }

    private FuncUtils() {
        // Classe utilitária
    }

    /**
     * Returns only the INTERNAL palette items of the device owning the file, without the
     * "connecttab" filter applied in getByDevice.
     */
    public static Map<String, StFunction> getInternalsByDevice(FileObject poeFileObject) {
        Resource resource = Resource.fileOwnerQuery(poeFileObject);
        ResourceDevice resourceDevice = resource.getLookup().lookup(ResourceDevice.class);
        Set<FileObject> paletteFiles = resourceDevice.paletteData(EqmtInfo.ActivePoe.INTERNAL);
        // toConcurrentMap throws IllegalStateException if two palette files produce the same
        // function key.
        return paletteFiles.stream().map(file -> createFunction(file))
                .collect(Collectors.toConcurrentMap(func -> func.getKey(), Function.identity()));
    }

    public static Map<String, StFunction> getByDevice(FileObject poeFileObject) {
        Resource resource = Resource.fileOwnerQuery(poeFileObject);
        EqmtInfo.ActivePoe activePoe = StUtils.getActivePoe(poeFileObject);
        ResourceDevice resourceDevice = resource.getLookup().lookup(ResourceDevice.class);
        // Only palette items declaring a "connecttab" property are callable from ST; others are
        // dropped before building functions.
        Set<FileObject> paletteFiles = filterPaletteFilesToSt(resourceDevice.paletteData(activePoe));
        return paletteFiles.stream().map(file -> createFunction(file))
                .collect(Collectors.toConcurrentMap(func -> func.getKey(), Function.identity()));
    }

    public static Map<String, StFunction> getByUser(FileObject poeFileObject) {
        Resource resource = Resource.fileOwnerQuery(poeFileObject);
        LadderItemListProvider ladderItemListProvider = resource.getLookup().lookup(LadderItemListProvider.class);
        Collection<IecStructData> iecStructDataList = ladderItemListProvider.getUserFbIecStructDataList();

        // Uses the first cached key starting with "FB_USERFB" as the template block for every user
        // function. The cache is filled only by createFunction, so getByDevice or
        // getInternalsByDevice must have loaded that item first; otherwise no user functions are
        // returned. The cast below also assumes it was cached as an StFunctionBlock,
        // that is, it had an IecStruct.
        StFunction deviceUserFB = CACHE.get(CACHE.keySet()
                .stream()
                .filter(key -> key.startsWith("FB_USERFB"))
                .findFirst()
                .orElse(null));

        Map<String, StFunction> userFunctions = new ConcurrentHashMap<>();
        if (deviceUserFB == null) {
            return userFunctions;
        }
        for (IecStructData iecStructData : iecStructDataList) {
            IecStruct iecStruct = iecStructData.getIecStruct();
            StUserFunction stUserFunction = new StUserFunction((StFunctionBlock) deviceUserFB, iecStruct);
            // On duplicate keys the first user function wins, so later structs with the same key
            // are silently ignored.
            userFunctions.putIfAbsent(stUserFunction.getKey(), stUserFunction);
        }

        return userFunctions;
    }

    /**
     * Encontra uma função baseado no Project Tree do arquivo fonte, incluindo as funções
     * INTERNAS.
     *
     * @param fileObject do arquivo fonte.
     * @param name       da função.
     * @return função.
     */
    public static StFunction findIncludingInternals(FileObject fileObject, String name) {
        // Keys are compared in upper case, so lookup is case-insensitive as long as the map keys
        // are stored upper case.
        String key = name.toUpperCase();

        // Internal device functions take priority; only when absent does the search fall back to
        // find, which covers device and user functions.
        final Map<String, StFunction> deviceMap = getInternalsByDevice(fileObject);
        if (deviceMap.containsKey(key)) {
            return deviceMap.get(key);
        }

        return find(fileObject, name);
    }

    /**
     * Encontra uma função baseado no Project Tree do arquivo fonte, sendo a função
     * OPCIONAL.
     *
     * @param fileObject do arquivo fonte.
     * @param name       da função.
     * @return função.
     */
    public static StFunction find(FileObject fileObject, String name) {
        // A null name yields null rather than an exception; findIncludingInternals has no such
        // check and fails on null.
        if (name == null) {
            return null;
        }

        String keyDevice = name.toUpperCase();
        // Device keys get an "FB_" prefix when missing while user keys are used as typed, e.g.
        // "timer" looks up "FB_TIMER" among device items but "TIMER" among user items.
        String keyUser = name.toUpperCase();

        // Checks for "FB_" anywhere in the name, not only as a prefix, so "MY_FB_X" is left
        // unchanged.
        if (!keyDevice.contains("FB_")) {
            keyDevice = "FB_" + keyDevice;
        }

        // Variável para armazenar o retorno
        StFunction stFunction;

        // Device functions shadow user functions with the same key.
        final Map<String, StFunction> deviceMap = getByDevice(fileObject);
        if (deviceMap.containsKey(keyDevice)) {
            stFunction = deviceMap.get(keyDevice);
            return stFunction;
        }

        final Map<String, StFunction> userMap = getByUser(fileObject);
        if (userMap.containsKey(keyUser)) {
            stFunction = userMap.get(keyUser);
            return stFunction;
        }

        return null;
    }

    /**
     * Maps a type to the name used in conversion block keys: signed, unsigned and bit types of
     * equal width share one name, e.g. INT, UINT and WORD all give "WORD". Unlisted types return
     * "", which findCompatible reads as "no conversion block".
     */
    private static String findConversionBlockDataType(DataType datatype) {
        String datatypeName;

        switch (datatype) {
            case REAL:
                datatypeName = DataType.REAL.name();
                break;
            case TIME:
                datatypeName = DataType.TIME.name();
                break;
            case DINT:
            case UDINT:
            case DWORD:
                datatypeName = DataType.DWORD.name();
                break;
            case INT:
            case UINT:
            case WORD:
                datatypeName = DataType.WORD.name();
                break;
            case SINT:
            case USINT:
            case BYTE:
                datatypeName = DataType.BYTE.name();
                break;
            case BOOL:
                datatypeName = DataType.BOOL.name();
                break;
            case DATE:
                datatypeName = DataType.DATE.name();
                break;
            case TIME_OF_DAY:
                datatypeName = DataType.TIME_OF_DAY.name();
                break;
            case DATE_AND_TIME:
                datatypeName = DataType.DATE_AND_TIME.name();
                break;
            case LREAL:
                datatypeName = DataType.LREAL.name();
                break;
            // TODO -> FALTA TRATAR STRING.
            default:
                datatypeName = "";
        }

        return datatypeName;
    }

    /**
     * Encontra uma função baseado no Project Tree do arquivo fonte. As funções suportadas
     * são:
     * FB_STR_COPY
     * FB_ST_ARRAYCOPY
     * FB_STORE_INTERNAL
     * FB_MUL
     * FB_#tipo_origem#_TO_#tipo_destino#
     * .
     *
     * @param fileObject do arquivo fonte.
     * @param varAccess  da função.
     * @param varResult  da função.
     * @param value      da função.
     * @param isLiteral  value é literal
     * @return função.
     */
    public static StFunction findCompatible(FileObject fileObject, VarAccess varAccess, VarResult varResult, List<DataType> value,
            boolean isLiteral) {
        // Variáveis para armazenar o retorno
        StFunction assignFunc;

        // Size above 1 marks an array or string destination; both sides are inspected before any
        // type conversion is chosen.
        Map.Entry<DataType, Integer> typeAndSize = StVarAccessUtils.getTypeAndSize(varAccess);
        DataType varAccessType = typeAndSize.getKey();
        int varAccessSize = typeAndSize.getValue();

        typeAndSize = StVarAccessUtils.getTypeAndSize(varResult.varAccess);
        DataType varResultType = typeAndSize.getKey();
        int varResultSize = typeAndSize.getValue();

        DataType destination = varAccessType;
        DataType minorDataType;

        // Sorts the caller's list in place, so the caller sees the reordering; an empty list makes
        // value.get(0) below throw.
        value.sort(DataType.DATATYPE_COMPARATOR);

        // Caso a váriavel seja do tipo Real e forcaddo como um dos seguintes tipos
        // pelo usuário, saltar o valor real e utilizar o proximo
        // ex.: 5.55:REAL -> setar a variável com 5
        if (value.get(0).equals(DataType.REAL) && value.size() > 1 && (value.get(1).equals(DataType.DWORD)
                || value.get(1).equals(DataType.UDINT) || value.get(1).equals(DataType.DINT))) {
            // Skips the REAL candidate when the next candidate is a 32-bit integer type, so a
            // literal such as 5.55 forced to DINT is stored as 5.
            minorDataType = value.get(1);
        } else {
            minorDataType = value.get(0);
        }

        String valueDataTypeName = findConversionBlockDataType(minorDataType);
        String dstDataTypeName = findConversionBlockDataType(destination);

        // Order matters: string and array copies are chosen before any scalar conversion, since
        // their element types are not compared.
        if (varAccessSize > 1 && varAccessType == DataType.STRING) {
            // strings deve ser casado pela chamada FB_STR_COPY
            assignFunc = findIncludingInternals(fileObject, "FB_STR_COPY");
        } else if (varAccessSize > 1 || varResultSize > 1 || (varAccess.indexVar != null && !varAccess.indexVar.isEmpty())
                || (varResult.varAccess.indexVar != null && !varResult.varAccess.indexVar.isEmpty())) {
            // arrays devem ser casado pela chamada do FB_ST_ARRAYCOPY
            assignFunc = findIncludingInternals(fileObject, "FB_ST_ARRAYCOPY");
        } else if (valueDataTypeName.isEmpty() || dstDataTypeName.isEmpty()) {
            // One side has no conversion block name, e.g. STRING, so no assignment function exists
            // and the caller gets null.
            assignFunc = null;
        } else if (valueDataTypeName.equals(dstDataTypeName)
                || (isLiteral && requires32bitConversion(destination) && requires32bitConversion(minorDataType))) {
            // Se os tipos de origem e destino forem iguais, utilizar a função de store
            assignFunc = findIncludingInternals(fileObject, "FB_STORE_INTERNAL");
        } else if (!isLiteral && (destination == DataType.INT || destination == DataType.DINT)
                && requires32bitConversion(minorDataType)) {
            // Non-literal values narrower or wider than INT/DINT are adapted through FB_MUL
            // instead of a conversion block.
            assignFunc = findIncludingInternals(fileObject, "FB_MUL");
        } else {
            // Caso contrário ...
            // CONVERSION BLOCK FB_#tipo_origem#_TO_#tipo_destino#
            assignFunc = find(fileObject, "FB_" + valueDataTypeName + "_TO_" + dstDataTypeName);
        }

        return assignFunc;
    }

    // Conversao de datatypes que requirem base integer 32bit
    public static boolean requires32bitConversion(DataType datatype) {
        return typesRequiring32bitConversion.contains(datatype);
    }

    /**
     * getByDevice returns a fresh map, so adding user functions does not touch shared state; user
     * entries overwrite device entries with equal keys.
     */
    public static Map<String, StFunction> getAll(FileObject fileObject) {
        Map<String, StFunction> map = getByDevice(fileObject);
        map.putAll(getByUser(fileObject));

        return map;
    }

    /**
     * Keeps only entries backed by palette blocks, whether with or without an IecStruct, which
     * excludes user functions unless they extend those classes.
     */
    public static Map<String, StFunction> getFunctionBlock(FileObject fileObject) {
        Map<String, StFunction> map = getAll(fileObject);

        return map.entrySet().stream()
                .filter(f -> f.getValue() instanceof StFunctionBlock
                        || f.getValue() instanceof StFunctionalBlock)
                .collect(Collectors.toConcurrentMap(item -> item.getKey(), item -> item.getValue()));
    }

    /**
     * Retorna as funções baseadas na pilha (STACK).
     *
     * @return as funções pilha, por chave.
     */
    public static Map<String, StFunction> getByStack() {
        return STACK;
    }

    private static Set<FileObject> filterPaletteFilesToSt(Set<FileObject> paletteFiles) {
        return paletteFiles.stream().filter(paletteFile -> {
            Lookup lookup = paletteFile.getLookup();
            LadderItemData ladderItemData = lookup.lookup(LadderItemData.class);

            // Assumes every palette file exposes LadderItemData; a file without it throws
            // NullPointerException here.
            return ladderItemData.getProps().getProperty("connecttab") != null;
        }).collect(Collectors.toSet());
    }

    private static StFunction createFunction(FileObject paletteFile) {
        Lookup lookup = paletteFile.getLookup();
        LadderItemData ladderItemData = lookup.lookup(LadderItemData.class);
        String id = ladderItemData.getId();
        // Each palette id is built once; later calls return the same instance regardless of which
        // file they came from.
        if (!CACHE.containsKey(id)) {
            IecStruct iecStruct = lookup.lookup(IecStruct.class);
            // Items with an IecStruct carry typed pins and become function blocks; the rest become
            // plain functional blocks.
            if (iecStruct != null) {
                CACHE.put(id, new StFunctionBlock(ladderItemData, iecStruct));
            } else {
                CACHE.put(id, new StFunctionalBlock(ladderItemData));
            }
        }

        return CACHE.get(id);
    }

    /**
     * Função Store (pilha).
     *
     * @param funcMap massa de funções.
     */
    private static void initFuncStoreStack(Map<String, StFunction> funcMap) {
        StFunction func = new StStackStoreFunction();
        funcMap.put(func.getKey(), func);
    }

    /**
     * OR (icode para LDL).
     *
     * @param funcMap massa de funções.
     */
    private static void initFuncOrStack(Map<String, StFunction> funcMap) {
        // Placeholders {0} and {1} are operand positions, filled when the icode is emitted.
        StringBuffer intermediateCode = new StringBuffer();
        intermediateCode.append("LD({0})").append(System.lineSeparator());
        intermediateCode.append("ORLD({1})");

        StFunction func = new StStackOperationFunction(true, "OR", intermediateCode.toString(), 1);
        funcMap.put(func.getKey(), func);
    }

    /**
     * XOR (icode para LDL).
     *
     * @param funcMap massa de funções.
     */
    private static void initFuncXorStack(Map<String, StFunction> funcMap) {
        StringBuffer intermediateCode = new StringBuffer();
        // XOR as (NOT a AND b) OR (NOT b AND a), with ORS combining the two partial results.
        intermediateCode.append("LDN({0})").append(System.lineSeparator());
        intermediateCode.append("ANDLD({1})").append(System.lineSeparator());
        intermediateCode.append("LDN({1})").append(System.lineSeparator());
        intermediateCode.append("ANDLD({0})").append(System.lineSeparator());
        intermediateCode.append("ORS");

        StFunction func = new StStackOperationFunction(true, "XOR", intermediateCode.toString(), 2);
        funcMap.put(func.getKey(), func);
    }

    /**
     * XNOR (icode para LDL).
     *
     * @param funcMap massa de funções.
     */
    private static void initFuncXnorStack(Map<String, StFunction> funcMap) {
        StringBuffer intermediateCode = new StringBuffer();
        // XNOR as (NOT a AND NOT b) OR (b AND a).
        intermediateCode.append("LDN({0})").append(System.lineSeparator());
        intermediateCode.append("ANDLDN({1})").append(System.lineSeparator());
        intermediateCode.append("LD({1})").append(System.lineSeparator());
        intermediateCode.append("ANDLD({0})").append(System.lineSeparator());
        intermediateCode.append("ORS");

        StFunction func = new StStackOperationFunction(true, "XNOR", intermediateCode.toString(), 2);
        funcMap.put(func.getKey(), func);
    }

    /**
     * AND (icode para LDL).
     *
     * @param funcMap massa de funções.
     */
    private static void initFuncAndStack(Map<String, StFunction> funcMap) {
        StringBuffer intermediateCode = new StringBuffer();
        intermediateCode.append("LD({0})").append(System.lineSeparator());
        intermediateCode.append("ANDLD({1})");

        StFunction func = new StStackOperationFunction(true, "AND", intermediateCode.toString(), 1);
        funcMap.put(func.getKey(), func);
    }

    /**
     * NOT (icode para LDL).
     *
     * @param funcMap massa de funções.
     */
    private static void initFuncNotStack(Map<String, StFunction> funcMap) {
        StFunction func = new StStackOperationFunction(false, "NOT", "LDN({0})", 1);
        funcMap.put(func.getKey(), func);
    }

    /**
     * Comparação de igualdade (icode para LDL).
     *
     * @param funcMap massa de funções.
     */
    private static void initFuncCompEqStack(Map<String, StFunction> funcMap) {
        StringBuffer intermediateCode = new StringBuffer();
        // Equality of booleans expands to the same logic as XNOR: (a AND b) OR (NOT a AND NOT b).
        intermediateCode.append("LD({0})").append(System.lineSeparator());
        intermediateCode.append("ANDLD({1})").append(System.lineSeparator());
        intermediateCode.append("LDN({0})").append(System.lineSeparator());
        intermediateCode.append("ANDLDN({1})").append(System.lineSeparator());
        intermediateCode.append("ORS");

        StFunction func = new StStackOperationFunction(true, "COMP_EQ", intermediateCode.toString(), 2);
        funcMap.put(func.getKey(), func);
    }

    /**
     * Comparação de diferença (icode para LDL).
     *
     * @param funcMap massa de funções.
     */
    private static void initFuncCompNeStack(Map<String, StFunction> funcMap) {
        StringBuffer intermediateCode = new StringBuffer();
        // Inequality expands to the same logic as XOR, under the key "COMPNE" without an
        // underscore, unlike "COMP_EQ".
        intermediateCode.append("LDN({0})").append(System.lineSeparator());
        intermediateCode.append("ANDLD({1})").append(System.lineSeparator());
        intermediateCode.append("LDN({1})").append(System.lineSeparator());
        intermediateCode.append("ANDLD({0})").append(System.lineSeparator());
        intermediateCode.append("ORS");

        StFunction func = new StStackOperationFunction(true, "COMPNE", intermediateCode.toString(), 2);
        funcMap.put(func.getKey(), func);
    }

    /**
     * Parses space-separated "name:value" pairs; tokens without exactly one colon are dropped,
     * e.g. "pin:3 x a:b:c" gives {pin=3}. A repeated name throws IllegalStateException.
     */
    static Map<String, String> getLadderitemProps(String raw) {
        if (raw == null) {
            return Collections.EMPTY_MAP;
        }

        return Collections.unmodifiableMap(Stream.of(raw.split(" "))
                .map(prop -> prop.split(":"))
                .filter(prop -> prop.length == 2)
                .collect(Collectors.toConcurrentMap(prop -> prop[0], prop -> prop[1])));
    }

    /**
     * Obtém a posição PIN do resultado (se existir), referenciada pelo {@code pinref} da propriedade
     * {@code stresult}.
     *
     * @param ladderItemData do item.
     * @return a posição do pino, ou null se não houver.
     */
    static Integer getLadderitemResultPin(LadderItemData ladderItemData) {
        // Follows two levels: "stresult" names a property through pinref, and that property holds
        // the pin; any missing link yields null.
        String resultRaw = ladderItemData.getProps().getProperty("stresult");
        if (resultRaw == null) {
            return null;
        }

        Map<String, String> resultProps = getLadderitemProps(resultRaw);
        String pinref = resultProps.get("pinref");
        if (pinref == null) {
            return null;
        }

        String pinrefRaw = ladderItemData.getProps().getProperty(pinref);
        if (pinrefRaw == null) {
            return null;
        }

        Map<String, String> pinrefProps = getLadderitemProps(pinrefRaw);
        String pinRaw = pinrefProps.get("pin");

        if (pinRaw == null) {
            return null;
        }

        // A non-numeric pin value throws NumberFormatException.
        return Integer.valueOf(pinRaw);
    }

    /**
     * Obtém o tipo de retorno (se houver) do LadderItem, definido pelo {@code typedefault} da propriedade
     * {@code stresult}.
     *
     * @param ladderItemData do item.
     * @return o tipo.
     */
    static DataType getLadderitemResultType(LadderItemData ladderItemData) {
        String resultRaw = ladderItemData.getProps().getProperty("stresult");
        if (resultRaw == null) {
            return null;
        }

        Map<String, String> resultProps = getLadderitemProps(resultRaw);
        String typeRaw = resultProps.get("typedefault");
        if (typeRaw == null) {
            return null;
        }

        // typedefault must match a DataType constant name exactly, otherwise
        // IllegalArgumentException.
        return DataType.valueOf(typeRaw);
    }

    public static boolean hasArrayOutputArgument(StFunction stFunction) {
        List<StArgument> funcArgs = stFunction.getIcodeArguments();
        boolean outputIsArr = false;
        for (StArgument arg : funcArgs) {
            if (arg.isOut()) {
                // se encontrar um array no arg de saida da função
                if (arg.getArrayMin() >= 0 && arg.getArrayMax() > 0) {
                    outputIsArr = true;
                }
            }
        }
        return outputIsArr;
    }
}
