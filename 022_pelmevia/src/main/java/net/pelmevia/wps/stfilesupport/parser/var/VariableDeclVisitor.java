/*
 * Walks the parsed variable-declaration blocks of a structured-text file, checks each declaration
 * against the device description, and collects every declared name into a case-insensitive map of
 * Variable objects. The constructor reads the device's datatypes, address ranges and location
 * letters for each global group, and it loads the project's global variables. visit(NodeVarDecls)
 * sets the scope and modifier for a block. Each declaration line is then reset by initVarLineDecl,
 * filled in by the type and initializer visitors, and finished by addVariable. Problems are
 * reported through addError; serious ones also throw from nextVarDecl, which the two declaration
 * visitors catch so that only that line is abandoned.
 */
package net.pelmevia.wps.stfilesupport.parser.var;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.text.Document;

import net.pelmevia.wps.stapi.GlobalVariablesProvider;
import net.pelmevia.wps.stapi.StError;
import net.pelmevia.wps.stfilesupport.compiler.Variable;
import net.pelmevia.wps.stfilesupport.compiler.function.FuncUtils;
import net.pelmevia.wps.stfilesupport.compiler.function.StFunction;
import net.pelmevia.wps.stfilesupport.compiler.function.StFunctionBlock;
import net.pelmevia.wps.stfilesupport.compiler.function.StMember;
import net.pelmevia.wps.stfilesupport.compiler.function.StStruct;
import net.pelmevia.wps.stfilesupport.compiler.function.StructUtils;
import net.pelmevia.wps.stfilesupport.parser.data.Data;
import net.pelmevia.wps.stfilesupport.parser.data.DataType;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeAddressVarDecl;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeArrayElemInit;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeArrayVarInit;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeArrayVarType;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeDataType;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeExprVarInit;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeFbVarInit;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeFbVarType;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeIdentifier;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeParamInit;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodePrimaryExpr;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeSimpleVarDecl;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeSimpleVarType;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeVarDecls;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeVarType;
import net.pelmevia.wps.stfilesupport.parser.jcc.Token;
import net.pelmevia.wps.stfilesupport.parser.util.CalcException;
import net.pelmevia.wps.stfilesupport.parser.util.SemanticVisitor;
import net.pelmevia.wps.stfilesupport.utils.StUtils;
import net.pelmevia.wps.stfilesupport.utils.StVarUtils;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmleqmtapi.DeviceWrapper;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;

import org.openide.filesystems.FileObject;

public class VariableDeclVisitor extends SemanticVisitor {

    /**
     * Variables declared in this file, keyed by name without regard to case. Redeclaring a name in
     * other letter case replaces the value but keeps the first key's spelling.
     */
    private final Map<String, Variable> variables = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Set<String> primitiveTypes;
    /**
     * Project-wide globals loaded once by the constructor. addVariable uses them to detect names
     * that clash with a global.
     */
    private final Map<String, Variable> globalVariables = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final GlobalVariablesProvider globalProvider;
    /**
     * For each group, the range and offset define the inclusive address window [offset, offset +
     * range - 1]. The retain, IO and network groups hold -1 when the device does not define them.
     */
    private final int globalRange;
    private final int globalOffset;
    /**
     * Each location set holds the second character of the device's direct-type entries for that
     * group, with duplicates removed.
     */
    private final Set<String> globalLocations;
    private final int globalRetainRange;
    private final int globalRetainOffset;
    private final Set<String> globalRetainLocations;
    private final List<String> IODatatypes;
    private final int globalIORange;
    private final int globalIOOffset;
    private final Set<String> globalIOLocations;
    private final int globalNetworkRange;
    private final int globalNetworkOffset;
    private final Set<String> globalNetworkLocations;

    public final FileObject fileObject;
    /**
     * scope and modifier persist across every line of a block. The fields below them describe the
     * line being visited and are cleared by initVarLineDecl.
     */
    private Variable.Scope scope;
    private Variable.Modifier modifier;
    private DataType type;
    private StStruct struct;
    private List<Data> initList;
    private Map<String, Data> initMap;
    private String[] init;
    private Integer length;
    private String at;
    private Integer address;
    private Integer bit;

    /**
     * Default STRING length used when neither a size nor an initializer gives one; 254 is the
     * largest size an array-style declaration may request.
     */
    private static final int STRING_STD_VARIABLE_LENGTH = 128;
    private static final int STRING_MAX_VARIABLE_LENGTH = 254;

    /**
     * Identifiers rejected by addVariable, compared after upper-casing.
     */
    private static final List<String> RESERVED_NAMES = Arrays.asList("EN", "ENO");

    public VariableDeclVisitor(final FileObject fileObject, final Resource resource, final DeviceWrapper deviceWrapper) {
        this.fileObject = fileObject;

        this.globalProvider = resource.getLookup().lookup(GlobalVariablesProvider.class);

        // Type names are stored upper-cased, so setType checks the name both as written and
        // upper-cased.
        this.primitiveTypes = Collections.unmodifiableSet(deviceWrapper.getDatatypeList().stream()
                .map(data -> data.getName().toUpperCase())
                .collect(Collectors.toSet()));

        this.IODatatypes = deviceWrapper.getGroupDatatypeList(EnumGroup.GLOBAL_IO.name());

        net.pelmevia.wps.xmleqmtapi.xmlclasses.device.Range range = deviceWrapper.getRangeGroup(EnumGroup.GLOBAL.name());
        this.globalRange = range.getRange();
        this.globalOffset = range.getOffset();
        // substring(1, 2) keeps the single character after the leading one of each direct-type
        // entry. addVariable and the address checks later combine that character with a size
        // letter to build the at string.
        this.globalLocations = deviceWrapper.getGroupDirecttypeList(EnumGroup.GLOBAL.name()).stream()
                .map(directtype -> directtype.substring(1, 2))
                .distinct()
                .collect(Collectors.toSet());

        // Without a retain range, the -1 values make getExpectedRange return [-1, -3], so any
        // address fails the range check. The empty location set fails the location check first.
        range = deviceWrapper.getRangeGroup(EnumGroup.GLOBAL_RETAIN.name());
        if (range != null) {
            this.globalRetainRange = range.getRange();
            this.globalRetainOffset = range.getOffset();
            this.globalRetainLocations = deviceWrapper.getGroupDirecttypeList(EnumGroup.GLOBAL_RETAIN.name()).stream()
                    .map(directtype -> directtype.substring(1, 2))
                    .distinct()
                    .collect(Collectors.toSet());
        } else {
            this.globalRetainRange = -1;
            this.globalRetainOffset = -1;
            this.globalRetainLocations = Collections.emptySet();
        }

        net.pelmevia.wps.xmleqmtapi.xmlclasses.device.Range ioRange = deviceWrapper.getRangeGroup(EnumGroup.GLOBAL_IO.name());
        if (ioRange != null) {
            this.globalIORange = ioRange.getRange();
            this.globalIOOffset = ioRange.getOffset();
            this.globalIOLocations = deviceWrapper.getGroupDirecttypeList(EnumGroup.GLOBAL_IO.name()).stream()
                    .map(directtype -> directtype.substring(1, 2))
                    .distinct()
                    .collect(Collectors.toSet());
        } else {
            this.globalIORange = -1;
            this.globalIOOffset = -1;
            this.globalIOLocations = Collections.emptySet();
        }

        net.pelmevia.wps.xmleqmtapi.xmlclasses.device.Range networkRange = deviceWrapper.getRangeGroup(EnumGroup.GLOBAL_NETWORK.name());
        if (networkRange != null) {
            this.globalNetworkRange = networkRange.getRange();
            this.globalNetworkOffset = networkRange.getOffset();
            this.globalNetworkLocations = deviceWrapper.getGroupDirecttypeList(EnumGroup.GLOBAL_IO.name()).stream()
                    .map(directtype -> directtype.substring(1, 2))
                    .distinct()
                    .collect(Collectors.toSet());
        } else {
            this.globalNetworkRange = -1;
            this.globalNetworkOffset = -1;
            this.globalNetworkLocations = Collections.emptySet();
        }

        // Globals and internal variables are merged, entries whose datatype contains USERFB are
        // dropped, and on a duplicate name the first entry wins. The stream is fully collected
        // before anything is copied, so an exception leaves globalVariables empty and is only
        // logged.
        try {
            Map<String, Variable> unmodifiableMap = Collections.unmodifiableMap(Stream.concat(StVarUtils.getAllGlobalVariables(this.globalProvider, false, false).stream(),
                    this.globalProvider.getInternalVARIABLE().stream())
                    .filter(var -> !var.getDatatype().contains("USERFB"))
                    .map(var -> StVarUtils.toVariable(var, fileObject))
                    .collect(Collectors.toMap(v -> v.name, Function.identity(), (v1, v2) -> v1)));

            if (!unmodifiableMap.isEmpty()) {
                // putIfAbsent into the case-insensitive map also keeps the first of two names that
                // differ only in case.
                unmodifiableMap.entrySet().forEach(stringVariableEntry -> globalVariables.putIfAbsent(stringVariableEntry.getKey(), stringVariableEntry.getValue()));
            }


        } catch (Exception ex) {
            Log.error(fileObject.getExt() + " : " + ex.getMessage() + ".\n");
        }



    }

    /**
     * Resolves the FileObject behind a Swing Document and delegates to the main constructor.
     */
    public VariableDeclVisitor(final Document document, final Resource resource, final DeviceWrapper deviceWrapper) {
        this(StUtils.getFileObject(document), resource, deviceWrapper);
    }

    @Override
    public Object visit(final NodeVarDecls node, final Object data) {
        // valueOf throws for an unknown scope text. A missing or empty modifier becomes NONE, and
        // any other modifier is upper-cased before lookup.
        this.scope = Variable.Scope.valueOf(node.getSCOPE());

        final String nodeModifier = node.getMODIFIER();
        if (nodeModifier == null || nodeModifier.isEmpty()) {
            this.modifier = Variable.Modifier.NONE;
        } else {
            this.modifier = Variable.Modifier.valueOf(nodeModifier.toUpperCase());
        }

        return super.visit(node, data);
    }

    @Override
    public Object visit(final NodeSimpleVarDecl node, Object data) {
        // Per-line state is cleared first, so a type or initializer from the previous line cannot
        // leak into this one.
        initVarLineDecl();
        try {
            // Visiting the children fills type, length and init before the line is finished. The
            // length default and the variables are applied only after that.
            data = super.visit(node, data);
            setLengthString(node.getNodeVarType());
            // Every identifier on the line shares the same type and initializer. If a throw
            // interrupts the loop, identifiers already added stay registered.
            node.getNodeIdentifierList().forEach(identifier -> addVariable(identifier));
        } catch (RuntimeException ignored) {
        }
        return data;
    }

    @Override
    public Object visit(final NodeAddressVarDecl node, Object data) {
        initVarLineDecl();
        try {
            data = super.visit(node, data);

            // Locations are checked in the order location, size, range, alignment and bit. Each
            // failure records an error and aborts, so at most one of these errors is reported per
            // line.
            final Set<String> expectedLocations = this.getExpectedLocations();
            final String location = node.getNodeVarAddress().getLOCATION().toUpperCase();
            if (!expectedLocations.contains(location)) {
                final String expected = expectedLocations.stream().map(loc -> String.format("'%s'", loc)).collect(Collectors.joining(", "));
                final String msg = String.format("Unsuported '%s' location. Expected: %s.", location, expected);
                addError(StUtils.createError(StError.Type.SEMANTIC, msg, fileObject, node.getNodeVarAddress()));
                nextVarDecl();
            }

            final String expectedSize = this.getExpectedSize();
            final String size;
            // A blank size is filled in from the type. For example, an INT given only a location
            // letter gets size W, so at becomes that letter prefixed by % and followed by W.
            if (node.getNodeVarAddress().getSIZE() == null || node.getNodeVarAddress().getSIZE().isBlank()) {
                size = expectedSize;
            } else {
                size = node.getNodeVarAddress().getSIZE().toUpperCase();
                if (!expectedSize.equalsIgnoreCase(size)) {
                    final String msg = String.format("Unsuported '%s' size. Expected: '%s'.", size, expectedSize);
                    addError(StUtils.createError(StError.Type.SEMANTIC, msg, fileObject, node.getNodeVarAddress()));
                    nextVarDecl();
                }
            }
            this.at = String.format("%%%s%s", location, size);

            // The range is inclusive. With offset 1000 and range 500, addresses 1000 to 1499 pass
            // and 1500 fails.
            final int[] range = this.getExpectedRange();
            this.address = node.getNodeVarAddress().getADDRESS();
            if (address < range[0] || address > range[1]) {
                final String msg = String.format("Internal memory address '%s' is out of range.%nExpected an address within the device's internal memory range (%s to %s).",
                        address, range[0], range[1]);
                addError(StUtils.createError(StError.Type.SEMANTIC, msg, fileObject, node.getNodeVarAddress()));
                nextVarDecl();
            }

            // The address must be aligned to the type width. An INT needs a step of 2, so 1001 is
            // rejected and 1002 is accepted. Structure and function-block types count as DWORD,
            // giving a step of 4.
            final int addressStep = this.getExpectedAddressStep();
            if (address % addressStep != 0) {
                final String msg = String.format("Address value should be multiple of '%s'.", addressStep);
                addError(StUtils.createError(StError.Type.SEMANTIC, msg, fileObject, node.getNodeVarAddress()));
                nextVarDecl();
            }

            this.bit = node.getNodeVarAddress().getBIT();
            // A BOOL without a bit defaults to bit 0. Any bit of 8 or more is rejected, and a bit
            // on a non-BOOL type is rejected.
            if (type == DataType.BOOL) {
                if (bit == null) {
                    bit = 0;
                } else if (bit >= 8) {
                    addError(StUtils.createError(StError.Type.SEMANTIC, "Bit address should be a value between '0' and '7'.", fileObject, node.getNodeVarAddress()));
                    nextVarDecl();
                }
            } else if (bit != null) {
                addError(StUtils.createError(StError.Type.SEMANTIC, "Bit address is supported only for boolean type.", fileObject, node.getNodeVarAddress()));
                nextVarDecl();
            }

            // An unsupported datatype for a global IO variable is reported but does not abort, so
            // the variable is still added.
            if (scope == Variable.Scope.GLOBAL && modifier == Variable.Modifier.IO && !IODatatypes.contains(type.name())) {
                String msg = String.format("Datatype '%s' not available for the %s variable group", type.name(), modifier);
                addError(StUtils.createError(StError.Type.SEMANTIC, msg, fileObject, node.getNodeVarType()));
            }

            setLengthString(node.getNodeVarType());

            addVariable(node.getNodeIdentifier());
        } catch (RuntimeException ignored) {
        }
        return data;
    }

    @Override
    public Object visit(final NodeSimpleVarType node, Object data) {
        data = super.visit(node, data);
        setType(node.getNodeDataType());
        // Zero marks a non-array type. Because it is non-null, setLengthString leaves it
        // unchanged.
        length = 0;
        return data;
    }

    @Override
    public Object visit(final NodeArrayVarType node, Object data) {
        data = super.visit(node, data);
        setType(node.getNodeDataType());
        // setType already aborts on an unknown type, so this only guards against type staying null
        // some other way.
        if (type == null) {
            nextVarDecl();
        }
        // Without a SIZE, length stays null and setLengthString chooses the STRING default later.
        // With one, it must be from 1 to 254; STRING[300] is rejected.
        if (node.getSIZE() != null && !node.getSIZE().isEmpty()) {
            length = Integer.valueOf(node.getSIZE());
            if (length < 1) {
                addError(StUtils.createError(StError.Type.SEMANTIC, "Size should be greater than zero.", fileObject, node));
                nextVarDecl();
            } else if (length > STRING_MAX_VARIABLE_LENGTH) {
                addError(StUtils.createError(StError.Type.SEMANTIC, "Size can not be greater than " + STRING_MAX_VARIABLE_LENGTH + ".", fileObject, node));
                nextVarDecl();
            }
        }
        return data;
    }

    @Override
    public Object visit(final NodeFbVarType node, Object data) {
        data = super.visit(node, data);
        final NodeIdentifier nodeId = node.getNodeIdentifier();

        //Verifica struct
        this.struct = StructUtils.find(fileObject, nodeId.getNAME());

        //Verifica fb
        if (this.struct == null) {
            final String funcName;
            // The FB_ prefix is added only when missing. Only FB_MB_REQUEST is looked up through
            // findIncludingInternals with the prefixed name; every other function block is looked
            // up by the name as written.
            if (!nodeId.getNAME().startsWith("FB_")) {
                funcName = "FB_".concat(nodeId.getNAME());
            } else {
                funcName = nodeId.getNAME();
            }
            final StFunction function;

            if(funcName.equals("FB_MB_REQUEST")){
                function = FuncUtils.findIncludingInternals(fileObject, funcName);
            }else {
                function = FuncUtils.find(fileObject, nodeId.getNAME());

            }

            // Only a function block can stand in as the structure; a plain function found under
            // that name is ignored.
            if (function != null && function instanceof StFunctionBlock) {
                this.struct = (StFunctionBlock) function;
            }
        }

        // A missing structure or function block is reported without aborting, so the variable is
        // still added with a null struct.
        if (this.struct == null) {
            final String image = nodeId.jjtGetFirstToken().image;
            final String msg = String.format("Function block or structure '%s' is not available.", image);
            addError(StUtils.createError(StError.Type.SEMANTIC, msg, fileObject, nodeId));
        }

        // type stays null for these declarations, so getAddressType treats them as DWORD.
        length = 0;

        return data;
    }

    @Override
    public Object visit(final NodeExprVarInit node, Object data) {
        data = super.visit(node, data);
        // The value is converted to the declared type before it is stored. A null result means
        // calc or the conversion already reported an error.
        final Data initValue = addInitList(node.getNodeExpression(), 1);
        setInit();

        if (initValue == null) {
            return data;
        }
        // Two characters of the rendered value are not counted. A rendered value of seven
        // characters counts as 5, which fails when length is 4.
        if (type == DataType.STRING && length != null && initValue.value.toString().length() - 2 > length) {
            String msg = String.format("The STRING should be a maximum of '%s' characters.", length);
            addError(StUtils.createError(StError.Type.SEMANTIC, msg, fileObject, node));
        }
        return data;
    }

    @Override
    public Object visit(final NodeArrayVarInit node, Object data) {
        data = super.visit(node, data);

        setInit();

        // Only a declared size is checked. With size 3, a list of two values is reported; a repeat
        // such as a count of 3 on one value expands to three entries and passes.
        if (length != null && length > 0 && init != null && init.length != length) {
            String msg = String.format("Expected '%s' elements on initializing of array.", length);
            addError(StUtils.createError(StError.Type.SEMANTIC, msg, fileObject, node));
        }
        return data;
    }

    @Override
    public Object visit(final NodeFbVarInit node, Object data) {
        data = super.visit(node, data);
        // The parameter visitors have already filled initMap, so setInit can turn it into one
        // value per structure member.
        setInit();
        return data;
    }

    @Override
    public Object visit(final NodeArrayElemInit node, Object data) {
        data = super.visit(node, data);

        int count = 1;
        // An empty SIZE means the value appears once. Otherwise the converted value is added that
        // many times, and every copy is the same Data object.
        if (!node.getSIZE().isEmpty()) {
            count = Integer.parseInt(node.getSIZE());
        }

        addInitList(node.getNodeExpression(), count);
        return data;
    }

    @Override
    public Object visit(final NodeParamInit node, Object data) {
        data = super.visit(node, data);

        // initMap is created lazily, so it stays null for declarations that have no parameter
        // initializers. setInit relies on that.
        if (initMap == null) {
            initMap = new HashMap<>();
        }

        final NodeIdentifier nodeParamId = node.getNodeIdentifier();
        String imgParam = nodeParamId.jjtGetFirstToken().image;
        final Data value = calc(node.getNodePrimaryExpr());

        // Members are looked up on the structure or function block set by visit(NodeFbVarType). An
        // unknown member name aborts the line.
        final StMember member = struct.getMember(nodeParamId.getNAME());

        if (member == null) {
            String msg = String.format("'%s' is not a field of '%s' %s.", imgParam, struct.getName(), struct.getTypeName().toLowerCase());
            addError(StUtils.createError(StError.Type.SEMANTIC, msg, fileObject, nodeParamId));
            nextVarDecl();
            return data;
        }

        // A null value means calc already reported the problem, or the exception was turned into
        // an abort.
        if (value == null) {
            return data;
        }

        // Keys are upper-cased, so initializing the same member twice in different letter case
        // counts as a duplicate.
        final String memberKey = member.getName().toUpperCase();

        if (initMap.containsKey(memberKey)) {
            String msg = String.format("Parameter '%s' is already initialized.", imgParam);
            addError(StUtils.createError(StError.Type.SEMANTIC, msg, fileObject, nodeParamId));
            nextVarDecl();
            return data;
        }

        Data convertedValue = null;
        try {
            // Conversions that are not supported throw. That case falls through to the null branch
            // below, which reports the member's expected type.
            convertedValue = value.convertTo(member.getType());
        } catch (UnsupportedOperationException ignored) {
        }

        if (convertedValue != null) {
            initMap.put(memberKey, convertedValue);
        } else {
            String msg = String.format("Unsupported conversion to expected type '%s' on field '%s' of %s '%s'.",
                    member.getType(), imgParam, struct.getTypeName().toLowerCase(), struct.getName());
            addError(StUtils.createError(StError.Type.SEMANTIC, msg, fileObject, node.getNodePrimaryExpr()));
            nextVarDecl();
        }

        return data;
    }

    /**
     * scope and modifier are deliberately left as they are, because they belong to the enclosing
     * block rather than to the line.
     */
    private void initVarLineDecl() {
        type = null;
        struct = null;
        initList = null;
        initMap = null;
        init = null;
        length = null;
        at = null;
        address = null;
        bit = null;
    }

    private Data calc(final NodePrimaryExpr expr) {
        try {
            // Only CalcException and NumberFormatException are turned into positioned errors and
            // return null. Any other runtime failure aborts the line through nextVarDecl.
            return expr.calc();
        } catch (RuntimeException exception) {
            if (exception instanceof CalcException) {
                final StError error = ((CalcException) exception).error;
                // The error keeps the line and column range carried by the CalcException, not the
                // range of the expression node.
                addError(StUtils.createError(error.type, error.message, fileObject, error.beginLine, error.beginColumn, error.endLine, error.endColumn));
            } else if (exception instanceof NumberFormatException) {
                addError(StUtils.createError(StError.Type.SEMANTIC, exception.getMessage(), fileObject, expr));
            } else {
                nextVarDecl();
            }
        }
        return null;
    }

    private Data addInitList(final NodePrimaryExpr expr, final int count) {
        Data value = calc(expr);
        if (value != null) {
            try {
                // The converted value is added count times. Conversion fails for the whole
                // element, so either no copies are added or all of them are.
                value = value.convertTo(type);
                for (int i = 0; i < count; i++) {
                    if (initList == null) {
                        initList = new ArrayList<>();
                    }
                    initList.add(value);
                }
                return value;
            } catch (UnsupportedOperationException e) {
                addError(StUtils.createError(StError.Type.SEMANTIC, e.getMessage(), fileObject, expr));
            }
        }
        return null;
    }

    private void setInit() {
        // A value list takes precedence. Otherwise the structure's members are walked in their
        // declared order, so init lines up with getMembers.
        if (initList != null) {
            init = initList.stream().map(d -> d.toString()).collect(Collectors.toList()).toArray(new String[initList.size()]);
        } else if (struct != null && initMap != null) {
            init = struct.getMembers().stream().map(member -> {
                Data data = initMap.get(member.getName().toUpperCase());
                if (data == null) {
                    // Members without an initializer keep their declared default, so a partial
                    // parameter list still yields one entry per member.
                    return member.getDefaultValue();
                } else {
                    return data.toString();
                }
            }).collect(Collectors.toList()).toArray(new String[struct.getMembers().size()]);
        }
    }

    private void setType(final NodeDataType dataType) {
        final String typeName = dataType.getNAME();
        final String upperTypeName = typeName.toUpperCase();
        // Checking both spellings accepts a name that matches as written or in upper case.
        // DataType.valueOf then needs a matching enum constant.
        if (!primitiveTypes.contains(typeName) && !primitiveTypes.contains(upperTypeName)) {
            final Token token = dataType.jjtGetFirstToken();
            addError(StUtils.createError(StError.Type.SEMANTIC, String.format("Type '%s' is not available for resource.", token.image), fileObject, token));
            nextVarDecl();
        } else {
            type = DataType.valueOf(upperTypeName);
        }
    }

    private void setLengthString(final NodeVarType node) {
        // The length is filled in only for a STRING with no explicit length. Without an
        // initializer it becomes 128; otherwise it is the first value's rendered length minus two.
        if (type == DataType.STRING && length == null) {
            if (initList == null) {
                length = STRING_STD_VARIABLE_LENGTH;
            } else {
                length = initList.get(0).value.toString().length() - 2;
            }
        }
    }

    private void addVariable(final NodeIdentifier identifier) {
        Token token = identifier.jjtGetFirstToken();

        // A plain typed global without an address gets a default one: the first location its
        // group's set yields, followed by the type's size letter. If that set is empty, get()
        // throws and the line is dropped.
        if (this.scope == Variable.Scope.GLOBAL && this.modifier != Variable.Modifier.CONSTANT
                && this.modifier != Variable.Modifier.NETWORK && this.modifier != Variable.Modifier.IO
                && this.at == null && this.type != null) {
            final Set<String> expectedLocations = this.getExpectedLocations();
            final String location = expectedLocations.stream().findFirst().get();
            final String size = getExpectedSize();
            this.at = String.format("%%%s%s", location, size);
        }

        String variableTag = token.image;
        String fileTag = fileObject.getNameExt();

        boolean isAGlobalVar = false;
        // A name found among the globals counts as a clash only if it is declared in another file,
        // compared without the .stv extension, or if the new declaration is LOCAL. A global file
        // may therefore list its own globals again.
        if (globalVariables.containsKey(identifier.getNAME())) {
            String thisFile = fileObject.getName();
            String varFile = globalProvider.findVariableFile(variableTag).replace(".stv", "");

            if (!thisFile.equals(varFile) || scope == Variable.Scope.LOCAL) {
                isAGlobalVar = true;
            }
        }
        if (variables.containsKey(variableTag) || isAGlobalVar) {
            String msg = String.format("Variable '%s' is already defined.", variableTag);
            addError(StUtils.createError(StError.Type.SEMANTIC, msg, fileObject, identifier));
        } else if (RESERVED_NAMES.contains(identifier.getNAME().toUpperCase())) {
            String msg = String.format("Invalid identifier: '%s' matches a blocked variable name.", token.image);
            addError(StUtils.createError(StError.Type.SEMANTIC, msg, fileObject, identifier));
        } else if (scope == Variable.Scope.GLOBAL
                && (modifier == Variable.Modifier.NETWORK || modifier == Variable.Modifier.IO) && at == null) {
            String msg = String.format("Mandatory address for the %s variable group", modifier);
            addError(StUtils.createError(StError.Type.SEMANTIC, msg, fileObject, identifier));
        }

        // The variable is stored even after a duplicate, reserved-name or missing-address error,
        // so later lookups still find it.
        variables.put(identifier.getNAME(), new Variable(scope, modifier, token.image, type, struct, init, length, at, address, bit, token.beginLine));

    }

    // Aborts the current declaration line; the declaration visitors catch it.
    private void nextVarDecl() {
        // Every caller has recorded its error before this throw. The exception passes through the
        // type and initializer visitors up to the nearest declaration visitor.
        throw new RuntimeException("Error on variable declaration line.");
    }

    private Set<String> getExpectedLocations() {
        if (scope == Variable.Scope.GLOBAL) {
            // Modifiers that are not listed, such as CONSTANT, and every non-GLOBAL scope get the
            // empty set, so any explicit location on them is rejected.
            switch (this.modifier) {
                case NETWORK:
                    return this.globalIOLocations;
                case IO:
                    return this.globalIOLocations;
                case RETAIN:
                    return this.globalRetainLocations;
                case NONE:
                case NON_RETAIN:
                case LITERAL:
                    return this.globalLocations;
            }
        }
        return Collections.EMPTY_SET;
    }

    private String getExpectedSize() {
        String string;
        // The size letter follows the byte width (B, W, D or L for 1, 2, 4 or 8 bytes) and matches
        // the step in getExpectedAddressStep. Types not listed default to D.
        switch (this.getAddressType()) {
            case WORD:
            case INT:
            case UINT:
                string = "W";
                break;
            case DWORD:
            case DINT:
            case UDINT:
            case REAL:
                string = "D";
                break;
            case LWORD:
            case LINT:
            case ULINT:
            case LREAL:
                string = "L";
                break;
            case BOOL:
            case BYTE:
            case SINT:
            case USINT:
            case STRING:
                string = "B";
                break;
            default: string = "D";
                break;
        }
        return string;
    }

    private int getExpectedAddressStep() {
        int i;
        switch (this.getAddressType()) {
            case BOOL:
            case BYTE:
            case SINT:
            case USINT:
            case STRING:
                i = 1;
                break;
            case WORD:
            case INT:
            case UINT:
                i = 2;
                break;
            case DWORD:
            case DINT:
            case UDINT:
            case REAL:
                i = 4;
                break;
            case LWORD:
            case LINT:
            case ULINT:
            case LREAL:
                i = 8;
                break;
            default: i = 4;
                break;
        }
        return i;
    }

    /**
     * The returned pair is the inclusive lower and upper bound. Outside GLOBAL scope, or for
     * modifiers that are not listed, only address 0 passes.
     */
    private int[] getExpectedRange() {
        if (scope == Variable.Scope.GLOBAL) {
            switch (this.modifier) {
                case NETWORK:
                    return new int[]{this.globalNetworkOffset, this.globalNetworkOffset + this.globalNetworkRange - 1};
                case IO:
                    return new int[]{this.globalIOOffset, this.globalIOOffset + this.globalIORange - 1};
                case RETAIN:
                    return new int[]{this.globalRetainOffset, this.globalRetainOffset + this.globalRetainRange - 1};
                case NONE:
                case NON_RETAIN:
                case LITERAL:
                    return new int[]{this.globalOffset, this.globalOffset + this.globalRange - 1};
            }
        }
        return new int[]{0, 0};
    }

    private DataType getAddressType() {
        // Structure and function-block declarations have no DataType, so they are sized as DWORD.
        // If neither type nor struct is set, the result is null.
        return this.type != null ? this.type : this.struct != null ? DataType.DWORD : null;
    }


    /**
     * Returns the live map that the visitor fills, not a copy.
     */
    public Map<String, Variable> getVariables() {
        return variables;
    }
}
