/*
 * Builds a table of declared variables by walking the parse tree of variable declaration blocks,
 * and reports semantic errors through addError as it goes. The constructor reads the device's data
 * types, its address ranges and locations, and the resource's existing global variables. A block
 * visit sets scope and modifier for the lines that follow. Each declaration line resets the
 * per-line fields, lets the child type and initializer nodes fill them, and then records one
 * Variable for each identifier. A check that fails calls nextVarDecl, which throws. The catch in
 * the line visit then drops the rest of that line, and later lines go on as normal.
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

import javax.swing.text.Document;

import net.pelmevia.wps.stapi.StError;
import net.pelmevia.wps.stapi.StGlobalVariablesProvider;
import net.pelmevia.wps.stfilesupport.compiler.Variable;
import net.pelmevia.wps.stfilesupport.compiler.Variable.Modifier;
import net.pelmevia.wps.stfilesupport.compiler.Variable.Scope;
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
import net.pelmevia.wps.wpsprojectapi.VariableListProvider;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmleqmtapi.DeviceWrapper;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.device.Range;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;

import org.openide.filesystems.FileObject;

public class VariableDeclVisitor extends SemanticVisitor {

    /**
     * Declared variables keyed case-insensitively, so "Foo" and "FOO" count as the same name in
     * duplicate checks.
     */
    private final Map<String, Variable> variables;
    /**
     * Upper-cased names of the device's data types, checked by setType.
     */
    private final Set<String> primitiveTypes;
    /* GLOBAL variables from the resource */
    private final Map<String, Variable> globalVariables;
    /**
     * Size and start of the device's GLOBAL area, used by getExpectedRange to give an inclusive
     * address window.
     */
    private final int globalRange;
    private final int globalOffset;
    /**
     * Location letters allowed for GLOBAL addresses; each is the second character of a direct-type
     * string, so "%MB" gives "M".
     */
    private final Set<String> globalLocations;
    /**
     * Set to -1, with an empty location set, when the device has no GLOBAL_RETAIN area; every
     * retain address then fails the location and range checks.
     */
    private final int globalRetainRange;
    private final int globalRetainOffset;
    private final Set<String> globalRetainLocations;
    public final FileObject fileObject;

    /**
     * Scope and modifier come from the enclosing block and stay set across all its declaration
     * lines; initVarLineDecl does not reset them.
     */
    private Scope scope;
    private Modifier modifier;
    /**
     * Per-line state. Child node visits fill these fields, and addVariable copies them into the
     * Variable. initVarLineDecl clears them before each line.
     */
    private DataType type;
    private StStruct struct;
    private List<Data> initList;
    private Map<String, Data> initMap;
    private String init[];
    private Integer length;
    private String at;
    private Integer address;
    private Integer bit;

    /**
     * Length given to a STRING that has neither a declared size nor an initial value.
     */
    private static final int STRING_STD_VARIABLE_LENGTH = 128;
    /**
     * Upper bound on a declared size in NodeArrayVarType, for arrays and strings alike.
     */
    private static final int STRING_MAX_VARIABLE_LENGTH = 254;

    private static final List<String> RESERVED_NAMES = Arrays.asList("EN", "ENO");

    public VariableDeclVisitor(FileObject fileObject, Resource resource, DeviceWrapper deviceWrapper) {
        variables = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        this.fileObject = fileObject;

        { // fill primitiveTypes with deviceWrapper datatypes
            // Names are upper-cased here so that setType can match a type name written in any
            // case.
            Set<String> s = deviceWrapper.getDatatypeList().stream()
                    .map(data -> data.getName().toUpperCase())
                    .collect(Collectors.toSet());
            primitiveTypes = Collections.unmodifiableSet(s);
        }

        { // fill globalRange, globalOffset, globalLocations
            // Unlike the retain group below, the GLOBAL range result is used without a null check,
            // so the device must define that group.
            Range range = deviceWrapper.getRangeGroup(EnumGroup.GLOBAL.name());
            globalRange = range.getRange();
            globalOffset = range.getOffset();

            globalLocations = deviceWrapper.getGroupDirecttypeList(EnumGroup.GLOBAL.name()).stream()
                    .map(directtype -> directtype.substring(1, 2)).distinct().collect(Collectors.toSet());
        }

        { // fill globalRetainRange, globalRetainOffset, globalRetainLocations
            Range range = deviceWrapper.getRangeGroup(EnumGroup.GLOBAL_RETAIN.name());
            if(range != null) {
                globalRetainRange = range.getRange();
                globalRetainOffset = range.getOffset();

                globalRetainLocations = deviceWrapper.getGroupDirecttypeList(EnumGroup.GLOBAL_RETAIN.name()).stream()
                        .map(directtype -> directtype.substring(1, 2)).distinct().collect(Collectors.toSet());
            } else {
                globalRetainRange = -1;
                globalRetainOffset = -1;
                globalRetainLocations = Collections.emptySet();
            }
        }

        globalVariables = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        try {
            List<VARIABLE> variableList = new ArrayList<>();
            variableList.addAll(resource.getLookup().lookup(GlobalVariables.class).getInitialvalueVARIABLE());

            // Files with the "stv" extension use an empty provider in place of the resource's
            // StGlobalVariablesProvider. Tags starting with "$" are dropped, as are GLOBAL-group
            // entries whose data type contains "USERFB". Collectors.toMap throws if two entries
            // share a name. That exception lands in the catch below, and globalVariables then
            // stays empty.
            final Map<String, Variable> variableMap = StVarUtils.getAllGlobalVariables(
                    resource.getLookup().lookup(GlobalVariables.class),
                    fileObject.getExt().equalsIgnoreCase("stv") ? VariableListProvider.EMPTY : resource.getLookup().lookup(StGlobalVariablesProvider.class),
                    variableList).stream()
                    .filter(var -> !var.getTag().startsWith("$"))
                    .filter(var -> !(var.getDatatype().contains("USERFB")) || !var.getGroup().equals("GLOBAL"))
                    .map(var -> StVarUtils.toVariable(var, fileObject))
                    .collect(Collectors.toMap(v -> v.name, Function.identity()));

            if (!variableMap.isEmpty()) {
                // putIfAbsent into the case-insensitive map keeps the first of any names that
                // differ only in case.
                variableMap.entrySet().forEach(objVar -> globalVariables.putIfAbsent(objVar.getKey(), objVar.getValue()));
            }

        } catch (Exception ex) {
            // A failure while loading the globals is only logged. Parsing goes on without the
            // resource's globals, so they are not checked for duplicates.
            Log.error(fileObject.getExt() + " : " + ex.getMessage() + ".\n");
        }
    }

    public VariableDeclVisitor(Document document, Resource resource, DeviceWrapper deviceWrapper) {
        this(StUtils.getFileObject(document), resource, deviceWrapper);
    }

    @Override
    public Object visit(NodeVarDecls node, Object data){
        // Scope.valueOf throws for a scope text that is not a Scope constant. A missing or empty
        // modifier counts as NONE.
        scope = Scope.valueOf(node.getSCOPE());
        if (node.getMODIFIER() != null && !node.getMODIFIER().isEmpty()) {
            modifier = Modifier.valueOf(node.getMODIFIER());
        } else {
            modifier = Modifier.NONE;
        }

        return super.visit(node, data);
    }

    @Override
    public Object visit(NodeSimpleVarDecl node, Object data) {
        // Clears the state left by the previous line, so a type, init or address from that line
        // cannot leak into this one.
        initVarLineDecl();

        try {
            // Children are visited first: the type node sets type and length, and the init nodes
            // fill initList, initMap and init. setLengthString can then derive a STRING length
            // from the initial value.
            data = super.visit(node, data);
            setLengthString(node.getNodeVarType());
            // If one identifier throws, the catch drops the identifiers after it in the same list.
            node.getNodeIdentifierList().forEach(identifier -> {
                addVariable(identifier);
            });
        } catch (RuntimeException e) {
            // skip the rest of this declaration line
        }

        return data;
    }

    @Override
    public Object visit(NodeAddressVarDecl node, Object data) {
        initVarLineDecl();

        try {
            data = super.visit(node, data);

            String location, size, expectedSize;
            int range[], addressStep;
            // Which locations are allowed depends on scope and modifier, for example GLOBAL RETAIN
            // uses the retain group's letters. Outside GLOBAL the set is empty, so every address
            // declaration fails here.
            Set<String> expectedLocations = getExpectedLocations();

            location = node.getNodeVarAddress().getLOCATION().toUpperCase();
            if (!expectedLocations.contains(location)) {
                String expected = expectedLocations.stream()
                        .map(loc -> String.format("'%s'", loc))
                        .collect(Collectors.joining(", "));
                String msg = String.format("Unsuported '%s' location. Expected: %s.", location, expected);

                addError(StUtils.createError(StError.Type.SEMANTIC, msg, fileObject, node.getNodeVarAddress()));
                nextVarDecl();
            }

            // An omitted size takes the one that fits the type. For example, location "M" with an
            // INT gives at = "%MW".
            expectedSize = getExpectedSize();
            if (node.getNodeVarAddress().getSIZE() != null && !node.getNodeVarAddress().getSIZE().isBlank()) {
                size = node.getNodeVarAddress().getSIZE().toUpperCase();

                if (!expectedSize.equalsIgnoreCase(size)) {
                    String msg = String.format("Unsuported '%s' size. Expected: '%s'.", size, expectedSize);

                    addError(StUtils.createError(StError.Type.SEMANTIC, msg, fileObject, node.getNodeVarAddress()));
                    nextVarDecl();
                }
            } else {
                size = expectedSize;
            }
            at = String.format("%%%s%s", location, size);

            range = getExpectedRange();
            address = node.getNodeVarAddress().getADDRESS();
            // Bounds are inclusive. With an offset of 100 and a range of 50, addresses 100 through
            // 149 pass.
            if (address < range[0] || address > range[1]) {
                String msg = String.format("Internal memory address '%s' is out of range.%n"
                                                   + "Expected an address within the device's internal memory range (%s to %s).",
                                           address, range[0], range[1]);

                addError(StUtils.createError(StError.Type.SEMANTIC, msg, fileObject, node.getNodeVarAddress()));
                nextVarDecl();
            }

            addressStep = getExpectedAddressStep();
            // Addresses must be aligned to the type's byte width. An INT needs a step of 2, so
            // address 101 is rejected.
            if (address % addressStep != 0) {
                String msg = String.format("Address value should be multiple of '%s'.", addressStep);

                addError(StUtils.createError(StError.Type.SEMANTIC, msg, fileObject, node.getNodeVarAddress()));
                nextVarDecl();
            }

            bit = node.getNodeVarAddress().getBIT();
            // A BOOL with no bit number gets bit 0, and bit 8 or higher is rejected. Any other
            // type must not give a bit.
            if (type == DataType.BOOL) {
                if (bit == null) {
                    bit = 0;
                } else if (bit >= 8) {
                    addError(StUtils.createError(
                            StError.Type.SEMANTIC, "Bit address should be a value between '0' and '7'.", fileObject, node.getNodeVarAddress()
                    ));
                    nextVarDecl();
                }
            } else if (bit != null) {
                addError(StUtils.createError(
                        StError.Type.SEMANTIC, "Bit address is supported only for boolean type.", fileObject, node.getNodeVarAddress()
                ));
                nextVarDecl();
            }

            // Children have been visited by now, so type and length are ready for the STRING
            // length rule.
            setLengthString(node.getNodeVarType());
            addVariable(node.getNodeIdentifier());
        } catch (RuntimeException e) {
            // skip the rest of this declaration line
        }

        return data;
    }

    @Override
    public Object visit(NodeSimpleVarType node, Object data){
        data = super.visit(node, data);

        setType(node.getNodeDataType());
        // A length of 0 (not null) means setLengthString will not apply a STRING default to this
        // declaration.
        length = 0;

        return data;
    }

    @Override
    public Object visit(NodeArrayVarType node, Object data){
        data = super.visit(node, data);

        setType(node.getNodeDataType());
        // setType already throws when the type is unknown, so type is set from here on.
        if (type == null) {
            nextVarDecl();
        }

        // An empty SIZE leaves length null. A STRING then gets its length later from
        // setLengthString. A given size must be between 1 and 254.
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
    public Object visit(NodeFbVarType node, Object data){
        data = super.visit(node, data);

        NodeIdentifier nodeId = node.getNodeIdentifier();

        // Structures are searched first, then function blocks; a plain function that is not a
        // function block is not accepted. A missing type is reported, but the line is not dropped,
        // so struct stays null.
        struct = StructUtils.find(fileObject, nodeId.getNAME());
        if (struct == null) {
            StFunction function = FuncUtils.find(fileObject, nodeId.getNAME());
            if (function != null && function instanceof StFunctionBlock) {
                struct = (StFunctionBlock) function;
            }
        }
        if (struct == null) {
            String image = nodeId.jjtGetFirstToken().image;
            String msg = String.format("Function block or structure '%s' is not available.", image);

            addError(StUtils.createError(StError.Type.SEMANTIC, msg, fileObject, nodeId));
        }

        length = 0;

        return data;
    }

    @Override
    public Object visit(NodeExprVarInit node, Object data) {
        data = super.visit(node, data);

        // Adds one converted value to initList; a null result means the value was not stored, and
        // the error was already reported.
        Data initValue = addInitList(node.getNodeExpression(), 1);

        setInit();

        if (initValue == null) {
            return data;
        }

        // The value text, minus two characters, must fit the STRING length. A value text of 7
        // characters counts as 5 and is rejected when length is 4. The check runs only if length
        // is already known when this init node is visited.
        if (type == DataType.STRING && length != null && (initValue.value.toString().length() - 2) > length) {
            String msg = String.format("The STRING should be a maximum of '%s' characters.", length);
            addError(StUtils.createError(StError.Type.SEMANTIC, msg, fileObject, node));
        }


        return data;
    }

    @Override
    public Object visit(NodeArrayVarInit node, Object data){
        data = super.visit(node, data);

        setInit();

        // The element count must match a positive declared length. A size of 3 with elements that
        // expand to 4 values is reported, but the line is kept.
        if (length != null && length > 0 && init != null && init.length != length){
            String msg = String.format("Expected '%s' elements on initializing of array.", length);
            addError(StUtils.createError(StError.Type.SEMANTIC, msg, fileObject, node));
        }

        return data;
    }

    @Override
    public Object visit(NodeFbVarInit node, Object data) {
        data = super.visit(node, data);

        setInit();

        return data;
    }

    @Override
    public Object visit(NodeArrayElemInit node, Object data){
        data = super.visit(node, data);

        int count = 1;
        // An empty SIZE means one copy; otherwise the value is added SIZE times, so a SIZE of 3
        // adds three identical entries.
        if (!node.getSIZE().isEmpty()) {
            count = Integer.parseInt(node.getSIZE());
        }

        addInitList(node.getNodeExpression(), count);

        return data;
    }

    @Override
    public Object visit(NodeParamInit node, Object data) {
        data = super.visit(node, data);

        // Created lazily, so setInit can tell a line with parameter inits from one without.
        if (initMap == null) {
            initMap = new HashMap<>();
        }

        NodeIdentifier nodeParamId = node.getNodeIdentifier();
        String imgParam = nodeParamId.jjtGetFirstToken().image;
        // A calc failure that was a CalcException returns null after reporting. Any other failure
        // throws and drops the line.
        Data value = calc(node.getNodePrimaryExpr());

        // Keys are upper-cased, so naming a parameter twice in different case is still a
        // duplicate.
        if (initMap.containsKey(nodeParamId.getNAME().toUpperCase())) {
            String msg = String.format("Parameter '%s' is already initialized.", imgParam);
            addError(StUtils.createError(StError.Type.SEMANTIC, msg, fileObject, nodeParamId));
            nextVarDecl();
        }

        // struct is the type that NodeFbVarType found for this line, and members are looked up on
        // it by name.
        StMember member = struct.getMember(nodeParamId.getNAME());
        if (member == null) {
            String msg = String.format(
                    "'%s' is not a field of '%s' %s.",
                    imgParam, struct.getName(), struct.getTypeName().toLowerCase()
            );
            addError(StUtils.createError(StError.Type.SEMANTIC, msg, fileObject, nodeParamId));
            nextVarDecl();
        } else if (value != null) {
            Data convertedValue = null;
            // A failed conversion, whether by exception or by null, is reported the same way. When
            // value is null nothing is stored, so setInit falls back to the member's default.
            try {
                convertedValue = value.convertTo(member.getType());
            } catch (UnsupportedOperationException e) {
            }
            if (convertedValue != null) {
                initMap.put(nodeParamId.getNAME().toUpperCase(), convertedValue);
            } else {
                String msg = String.format(
                        "Unsupported conversion to expected type '%s' on field '%s' of %s '%s'.",
                        member.getType(), imgParam, struct.getTypeName().toLowerCase(), struct.getName()
                );
                addError(StUtils.createError(StError.Type.SEMANTIC, msg, fileObject, node.getNodePrimaryExpr()));
                nextVarDecl();
            }
        }

        return data;
    }

    /**
     * Leaves scope and modifier as they are, since they belong to the enclosing block.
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

    /**
     * Errors from a CalcException keep their own positions and let the line continue with a null
     * value. Any other runtime failure drops the whole line through nextVarDecl.
     */
    private Data calc(NodePrimaryExpr expr) {
        try {
            return expr.calc();
        } catch (RuntimeException e) {
            if (e instanceof CalcException) {
                StError error = ((CalcException) e).error;
                addError(StUtils.createError(
                        error.type, error.message,
                        fileObject, error.beginLine, error.beginColumn, error.endLine, error.endColumn
                ));
            } else {
                nextVarDecl();
            }
            return null;
        }
    }

    /**
     * Converts the value to the current line's type before storing it. A conversion failure
     * reports the exception message at the expression and returns null without adding anything. A
     * count of 0 adds nothing but still returns the value.
     */
    private Data addInitList(NodePrimaryExpr expr, int count) {
        Data value = calc(expr);
        if (value != null) {
            try {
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

    /**
     * initList takes priority over initMap. For a structure, init follows the order of
     * struct.getMembers(), and each member without a given value gets its default. When neither
     * source exists, init is left as it is.
     */
    private void setInit() {
        if (initList != null) {
            init = initList.stream()
                    .map(d -> d.toString())
                    .collect(Collectors.toList())
                    .toArray(new String[initList.size()]);
        } else if (struct != null && initMap != null) {
            init = struct.getMembers().stream()
                    .map(member -> {
                        Data data = initMap.get(member.getName().toUpperCase());
                        if (data == null) {
                            return member.getDefaultValue();
                        }
                        return data.toString();
                    })
                    .collect(Collectors.toList())
                    .toArray(new String[struct.getMembers().size()]);
        }
    }

    private void setType(NodeDataType dataType) {
        String typeName = dataType.getNAME();
        String upperTypeName = typeName.toUpperCase();

        // primitiveTypes holds upper-case names, so the upper-case check is what matches a
        // lower-case name. DataType.valueOf throws if a device type has no DataType constant, and
        // the line's catch then drops it.
        if (!primitiveTypes.contains(typeName) && !primitiveTypes.contains(upperTypeName)) {
            Token token = dataType.jjtGetFirstToken();
            addError(StUtils.createError(
                    StError.Type.SEMANTIC, String.format("Type '%s' is not available for resource.", token.image), fileObject, token
            ));
            nextVarDecl();
        } else {
            type = DataType.valueOf(upperTypeName);
        }
    }

    private void setLengthString(NodeVarType node) {
        // Applies only while length is still null. With no initial value the length is 128.
        // Otherwise it is the first initial value's text length minus two, so a 5-character value
        // text gives 3.
        if (type == DataType.STRING && length == null) {
            if (initList == null) {
                length = STRING_STD_VARIABLE_LENGTH;
            } else {
                length = initList.get(0).value.toString().length() - 2;
            }
        }
    }

    private void addVariable(NodeIdentifier identifier) {
        Token token = identifier.jjtGetFirstToken();

        // A non-constant GLOBAL without an address gets a default at built from the expected
        // locations and size. It takes whichever location the set yields first. If the set is
        // empty, get() throws and the line is dropped.
        if (scope == Scope.GLOBAL && modifier != Modifier.CONSTANT && at == null && type != null){
            Set<String> expectedLocations = getExpectedLocations();
            String location = expectedLocations.stream().findFirst().get();
            String size = getExpectedSize();
            at = String.format("%%%s%s", location, size);
        }

        boolean isAGlobalVar = false;
        // Only GLOBAL declarations are checked against the resource's globals; other scopes may
        // reuse those names.
        if (scope == Scope.GLOBAL && globalVariables.containsKey(identifier.getNAME())) {
            /* already declared as a global variable of the resource */
            isAGlobalVar = true;
        }

        if (variables.containsKey(identifier.getNAME()) || isAGlobalVar) {
            String msg = String.format("Variable '%s' is already defined.", token.image);
            addError(StUtils.createError(StError.Type.SEMANTIC, msg, fileObject, identifier));
        } else if (RESERVED_NAMES.contains(identifier.getNAME().toUpperCase())) {
            String msg = String.format("Invalid identifier: '%s' matches a blocked variable name.", token.image);
            addError(StUtils.createError(StError.Type.SEMANTIC, msg, fileObject, identifier));
        }

        // The entry is stored even after a duplicate or reserved-name error, and it replaces any
        // earlier entry under the same case-insensitive key. The Variable keeps the name as it was
        // spelled in the token.
        variables.put(identifier.getNAME(), new Variable(
                scope, modifier, token.image, type, struct,
                init, length, at, address, bit, token.beginLine
        ));
    }

    /**
     * Only the catch blocks in the NodeSimpleVarDecl and NodeAddressVarDecl visits stop this
     * exception. Every call that can reach it therefore has to run inside one of those line
     * visits.
     */
    private void nextVarDecl() {
        throw new RuntimeException("Error on variable declaration line.");
    }

    private Set<String> getExpectedLocations() {
        if (scope == Scope.GLOBAL) {
            // CONSTANT and any other modifier have no case here, so they fall through to the empty
            // set.
            switch (modifier) {
                case NONE:
                case NON_RETAIN:
                    return globalLocations;
                case RETAIN:
                    return globalRetainLocations;
            }
        }

        return Collections.emptySet();
    }

    /**
     * Returns inclusive {low, high} bounds. Outside GLOBAL it returns {0, 0}, and CONSTANT falls
     * through to that too.
     */
    private int[] getExpectedRange() {
        if (scope == Scope.GLOBAL) {
            switch (modifier) {
                case NONE:
                case NON_RETAIN:
                    return new int[]{globalOffset, globalOffset + globalRange - 1};
                case RETAIN:
                    return new int[]{globalRetainOffset, globalRetainOffset + globalRetainRange - 1};
            }
        }

        return new int[]{0, 0};
    }

    /**
     * Maps a type to its size letter, matching the byte widths in getExpectedAddressStep. Types
     * not listed, such as time types, default to "D". A null type throws, which drops the line.
     */
    private String getExpectedSize() {
        return switch (type) {
            case BOOL, BYTE, SINT, USINT, STRING -> "B";
            case WORD, INT, UINT -> "W";
            case DWORD, DINT, UDINT, REAL -> "D";
            case LWORD, LINT, ULINT, LREAL -> "L";
            default -> "D";
        };
    }

    /**
     * The step is the type's width in bytes, 1, 2, 4 or 8, and types not listed default to 4.
     */
    private int getExpectedAddressStep() {
        return switch (type) {
            case BOOL, BYTE, SINT, USINT, STRING -> 1;
            case WORD, INT, UINT -> 2;
            case DWORD, DINT, UDINT, REAL -> 4;
            case LWORD, LINT, ULINT, LREAL -> 8;
            default -> 4;
        };
    }

    /**
     * Returns the live map rather than a copy, so changes made by the caller show up in later
     * duplicate checks.
     */
    public Map<String, Variable> getVariables(){
        return variables;
    }
}
