/*
 * Checks Structured Text statements and lowers them to a flat list of function-block calls. The
 * visitor walks the parse tree: expression nodes push one Result each onto a shared StmtContext,
 * and statement nodes pop those results in reverse order, check types, array shapes and arguments,
 * then emit assign, comparison, arithmetic and call entries. IF, CASE, WHILE, REPEAT, FOR, EXIT
 * and CONTINUE become FB_LABEL, FB_JMP, FB_JMPC and FB_JMPCN calls whose numeric label addresses
 * come from three counters, and labelStack holds the exit and continue targets of the innermost
 * loop. During the walk it also records where each variable is used, which non-local variables are
 * read or written, and which temporaries were allocated. Callers read all of this through the
 * getters once the walk has finished. Semantic problems go to addError and the walk carries on,
 * leaving an empty entry on the stack where a result was expected.
 */
package net.pelmevia.wps.stfilesupport.parser.stmt;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.pelmevia.wps.stapi.GlobalVariablesProvider;
import net.pelmevia.wps.stapi.StError;
import net.pelmevia.wps.stfilesupport.compiler.StArgCall;
import net.pelmevia.wps.stfilesupport.compiler.StFuncCall;
import net.pelmevia.wps.stfilesupport.compiler.VarAccess;
import net.pelmevia.wps.stfilesupport.compiler.Variable;
import net.pelmevia.wps.stfilesupport.compiler.function.FuncUtils;
import net.pelmevia.wps.stfilesupport.compiler.function.StArgument;
import net.pelmevia.wps.stfilesupport.compiler.function.StFunction;
import net.pelmevia.wps.stfilesupport.compiler.function.StFunctionBlock;
import net.pelmevia.wps.stfilesupport.compiler.function.StMember;
import net.pelmevia.wps.stfilesupport.compiler.function.StStruct;
import net.pelmevia.wps.stfilesupport.compiler.function.StVarCoordinates;
import net.pelmevia.wps.stfilesupport.parser.data.ConvertUtils;
import net.pelmevia.wps.stfilesupport.parser.data.Data;
import net.pelmevia.wps.stfilesupport.parser.data.DataBOOL;
import net.pelmevia.wps.stfilesupport.parser.data.DataNumber;
import net.pelmevia.wps.stfilesupport.parser.data.DataType;
import net.pelmevia.wps.stfilesupport.parser.data.DataUtils;
import net.pelmevia.wps.stfilesupport.parser.data.NumberUtils;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeAddExpr;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeAndExpr;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeAssignStmt;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeBitStrLiteral;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeBoolLiteral;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeCharLiteral;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeDateAndTimeLiteral;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeDateLiteral;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeEqualExpr;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeExpression;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeFuncCall;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeFuncCallStmt;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeIdentifier;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeIntLiteral;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeIterationStmt;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeList;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeMultExpr;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeOperation;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeOrExpr;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeParamAssign;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeParamInOutAssign;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeParamOutAssign;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodePowerExpr;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodePrimaryExpr;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeRealLiteral;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeReturnStmt;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeSelectionStmt;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeSizeExpr;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeTimeLiteral;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeTimeOfDayLiteral;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeUnaryExpr;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeVarAccess;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeVarDecls;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeXorExpr;
import net.pelmevia.wps.stfilesupport.parser.jcc.SimpleNode;
import net.pelmevia.wps.stfilesupport.parser.jcc.Token;
import net.pelmevia.wps.stfilesupport.parser.util.ExprUtils;
import net.pelmevia.wps.stfilesupport.parser.util.SemanticVisitor;
import net.pelmevia.wps.stfilesupport.utils.StUtils;
import net.pelmevia.wps.stfilesupport.utils.StVarAccessUtils;
import net.pelmevia.wps.stfilesupport.utils.StVarUtils;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;

import org.openide.filesystems.FileObject;

/**
 * The overrides below call super.visit to reach child nodes and then pop whatever those children
 * pushed onto ctx. Each expression visit must therefore leave exactly one entry behind, real or
 * empty, or the pops in the parent go out of step. Error paths return ctx.push() with no argument
 * for this reason, and parents check a popped null before they use it.
 */
public class StatementVisitor extends SemanticVisitor {

    /**
     * Case-insensitive table of every name the statements may use. It holds the project globals
     * plus the map passed to the constructor, so lookups such as "Counter" and "COUNTER" reach the
     * same entry.
     */
    private final Map<String, Variable> variables;
    /**
     * Shared operand stack and call collector for the whole walk. Every visit pushes to it and
     * pops from it, and getStmts and getAuxVars read it when the walk is over.
     */
    private final StmtContext ctx;
    /**
     * Maps the upper-cased access text of a variable, or the upper-cased name of a function block
     * instance, to the set of source lines where it appears.
     */
    private final Map<String, Set<Integer>> varsLines;
    /**
     * Maps the upper-cased access text to the exact token spans where it appears. Accesses with an
     * index variable add "[INDEXVAR]" to the key, so for example A[I] and A[J] are tracked
     * separately.
     */
    private final Map<String, Set<StVarCoordinates>> varsCoordinates;
    /**
     * Top byte of every label address. It goes up by one when a control construct starts and down
     * by one when it ends, so it tracks the nesting depth.
     */
    private short labelAddressHigh;
    /**
     * Middle part of every label address. It goes up by one for each construct and never comes
     * down, so two constructs at the same depth still get different addresses.
     */
    private short labelAddressMedium;
    /**
     * Holds pairs for enclosing loops: first the loop-end label, then the continue target.
     * CONTINUE reads the top entry and EXIT reads the one below it. Each loop pushes its pair only
     * while its body is being visited.
     */
    private final Stack<Integer> labelStack = new Stack<>();
    /**
     * Access texts that the statements in the current FOR body must not assign: the counter and,
     * when it is a variable, the TO value. visitIteratioFor clears the list when it finishes.
     */
    ArrayList<String> forVariablesNames = new ArrayList<>();

    /**
     * Variables with a scope other than LOCAL that the statements reference, keyed the same way as
     * varsCoordinates. Only the first occurrence of a key is stored.
     */
    private final Map<String, Variable> usedGlobalVariables;
    /**
     * Temporaries created to hold a computed array index, or to convert a call result to a
     * parameter type. They are keyed by the temporary's upper-cased access text.
     */
    private final Map<String, Variable> temporaryVariables;

    /**
     * The source file being checked. It is used to look up functions visible to the project and to
     * attach every error to a location.
     */
    public final FileObject fileObject;

    /**
     * Builds the variable table. It asks the file's owning Resource for a GlobalVariablesProvider,
     * converts the usable globals to Variables, and overlays the supplied variables on top.
     * Collectors.toMap throws IllegalStateException if two globals convert to the same name.
     */
    public StatementVisitor(final FileObject fileObject, final Map<String, Variable> variables) {
        this.fileObject = fileObject;
        this.ctx = new StmtContext();
        this.varsLines = new HashMap<>();
        this.varsCoordinates = new HashMap<>();

        this.usedGlobalVariables = new HashMap<>();
        this.temporaryVariables = new HashMap<>();

        // The owning resource's lookup is the only source of global variables here. The provider's
        // variables are gathered through StVarUtils.getAllGlobalVariables.
        final Resource resource = Resource.fileOwnerQuery(fileObject);

        final GlobalVariablesProvider globalVariables = resource
                .getLookup()
                .lookup(GlobalVariablesProvider.class);

        // Globals whose tag starts with "$" are dropped. A datatype containing "USERFB" in the
        // GLOBAL group is rejected with a logged warning. Any other entry whose datatype is
        // exactly "USERFB" is dropped without a warning, and everything else is kept.
        final Map<String, Variable> vars = StVarUtils
                .getAllGlobalVariables(globalVariables).stream()
                .filter(var -> !var.getTag().startsWith("$"))
                .filter((VARIABLE var) -> {
                    if (var.getDatatype().contains("USERFB") && var.getGroup().equals("GLOBAL")) {
                        Log.warning(var.getDatatype() + " cannot be a GLOBAL instance");
                        return false;
                    }
                    return !var.getDatatype().equals("USERFB");
                }) // remove function blocks
                .map(var -> StVarUtils.toVariable(var, fileObject))
                .collect(Collectors.toMap(v -> v.name, Function.identity()));

        // Supplied variables go in after the globals, so a supplied name that matches a global
        // exactly replaces that global.
        vars.putAll(variables);

        // The case-insensitive TreeMap is built after the merge. When two keys differ only in
        // case, putAll keeps a single entry holding the value that was copied last.
        this.variables = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        this.variables.putAll(Collections.unmodifiableMap(vars));
    }

    /**
     * Declarations produce no calls. Their children are not visited, so nothing is pushed onto ctx
     * for them.
     */
    @Override
    public Object visit(NodeVarDecls node, Object data) {
        // variable declaration are ignored
        return null;
    }

    /**
     * Checks and lowers "target := expression". The target's shape (array or scalar, indexed or
     * not, string or not) and the source's shape decide which combinations are rejected. The
     * surviving pair then goes to assign or assignIndexedArray, which emit the store.
     */
    @Override
    public Object visit(NodeAssignStmt node, Object data) {
        // The target access is visited before the expression, so the expression's result is on top
        // of ctx and must be popped first.
        super.visit(node, data);

        final Result exprResult = ctx.pop(); // expression
        final Result result = ctx.pop(); // variable

        // A null on either side means a child already reported an error, so nothing more is
        // checked or emitted.
        if (result == null || exprResult == null) {
            return null;
        }

        final VarResult varResult = (VarResult) result;
        // getTypeAndSize gives the element type and the array size of an access. A size greater
        // than 0 marks an array, and STRING types also have a size greater than 0.
        Map.Entry<DataType, Integer> typeAndSize = StVarAccessUtils.getTypeAndSize(varResult.varAccess);
        final DataType varResultType = typeAndSize.getKey();
        final int varResultSize = typeAndSize.getValue();
        // CallResult is a kind of VarResult, so call results also take this branch. The inner
        // instanceof checks tell calls apart from plain variables.
        if (exprResult instanceof VarResult varResult1) {
            if (varResult1.varAccess == null) {
                return null;
            }
            final VarAccess varAccess = varResult1.varAccess;
            typeAndSize = StVarAccessUtils.getTypeAndSize(varAccess);
            final DataType varAccessType = typeAndSize.getKey();
            final int varAccessSize = typeAndSize.getValue();
            // An access counts as indexed when it has a constant index or an index variable.
            final boolean accessIsIndexed = varAccess.index != null || StVarAccessUtils.hasIndexVar(varAccess);
            final boolean resultIsIndexed = varResult.varAccess.index != null || StVarAccessUtils.hasIndexVar(varResult.varAccess);
            final boolean accessIsArray = varAccessSize > 0;
            final boolean resultIsArray = varResultSize > 0;
            final boolean accesIsString = varAccessType == DataType.STRING;
            final boolean resultIsString = varResultType == DataType.STRING;
            // The source is a whole array that is not a string and has no index. The target must
            // also be a whole array, without an index, with at least as many elements. For
            // example, a 10-element source into an 8-element target fails the size check.
            if (accessIsArray && !accesIsString && !accessIsIndexed) {
                if (!resultIsArray) {
                    addError(StUtils.createError(
                            StError.Type.SEMANTIC,
                            "Cannot assign an array, it should be assigned index by index.",
                            fileObject,
                            node.getNodeExpression()
                    ));
                    return null;
                }
                if (resultIsIndexed) {
                    addError(StUtils.createError(
                            StError.Type.SEMANTIC,
                            "Cannot assign: indexed assignment requires both source and target to be indexed arrays.",
                            fileObject,
                            node.getNodeExpression()
                    ));
                    return null;
                }
                if (varResultSize < varAccessSize) {
                    final String msg = String.format("Cannot assign an array of size %s to an array of size %s.", varAccessSize, varResultSize);
                    addError(StUtils.createError(
                            StError.Type.SEMANTIC,
                            msg,
                            fileObject,
                            node.getNodeExpression()
                    ));
                    return null;
                }
            } else if (accessIsArray && !accesIsString && resultIsArray) {
                if (!resultIsIndexed) {
                    addError(StUtils.createError(
                            StError.Type.SEMANTIC,
                            "Cannot assign: indexed assignment requires both source and target to be indexed arrays.",
                            fileObject,
                            node.getNodeExpression()
                    ));
                    return null;
                }
                if (DataType.DATATYPE_COMPARATOR.compare(varResultType, varAccessType) != 0) {
                    addError(StUtils.createError(
                            StError.Type.SEMANTIC,
                            "Cannot assign values \u200b\u200bbetween arrays of different sized data types.",
                            fileObject,
                            node.getNodeExpression()
                    ));
                    return null;
                }
                if (!accessIsIndexed && !resultIsIndexed && varResultSize < varAccessSize) {
                    addError(StUtils.createError(
                            StError.Type.SEMANTIC,
                            "Cannot assign values: destination array has fewer elements than source array.",
                            fileObject,
                            node.getNodeExpression()
                    ));
                    return null;
                }
            } else if (resultIsArray && !resultIsString && resultIsIndexed) {
                if (!(varResult1 instanceof CallResult) && DataType.DATATYPE_COMPARATOR.compare(varResultType, varAccessType) != 0) {
                    addError(StUtils.createError(
                            StError.Type.SEMANTIC,
                            "Cannot assign variable to array: incompatible data type size.",
                            fileObject,
                            node.getNodeExpression()
                    ));
                    return null;
                }
            } else if (resultIsArray && !resultIsIndexed && !accessIsArray) {
                if (!(exprResult instanceof CallResult callResult)) {
                    addError(StUtils.createError(
                            StError.Type.SEMANTIC,
                            "Cannot assign a value to an array without specifying an index.",
                            fileObject,
                            node.getNodeVarAccess()
                    ));
                    return null;
                }
                if (!FuncUtils.hasArrayOutputArgument(callResult.call.function)) {
                    addError(StUtils.createError(
                            StError.Type.SEMANTIC,
                            "Cannot assign a value to an array without specifying an index.",
                            fileObject,
                            node.getNodeVarAccess()
                    ));
                    return null;
                }
            }
        } else if (exprResult instanceof DataResult) {
            final boolean resultIsArray = varResultSize > 0;
            final boolean resultIsIndexed = varResult.varAccess.index != null || StVarAccessUtils.hasIndexVar(varResult.varAccess);
            final boolean resultIsString = varResultType == DataType.STRING;
            if (resultIsArray && !resultIsIndexed && !resultIsString) {
                addError(StUtils.createError(
                        StError.Type.SEMANTIC,
                        "Cannot assign a value to an array without specifying an index.",
                        fileObject,
                        node.getNodeVarAccess()
                ));
                return null;
            }
        }

        // The target's allowed types must overlap the expression's types after widening through
        // DataType.compatibleTypes. For a call, the function's declared result types are used
        // instead of the result's own types.
        if (!checkAssign(varResult.types, exprResult)) {
            final String expected = typesToString(varResult.types);
            final String found = typesToString(exprResult.types);
            final String msg = String.format("Expected %s for assign, but found %s on expression", expected, found);
            addError(StUtils.createError(
                    StError.Type.SEMANTIC,
                    msg,
                    fileObject,
                    node
            ));
            return null;
        }

        // Assigning the FOR counter, or a variable used as TO, inside the loop body is reported.
        // The test compares the target's access text with the names recorded by visitIteratioFor.
        if (forVariablesNames.contains(varResult.varAccess.toString())) {
            addError(StUtils.createError(
                    StError.Type.SEMANTIC,
                    "The control variable, initial value, and final value must not be altered by any of the repeated statements.",
                    fileObject,
                    node
            ));
            return false;
        }

        // Only a call result written to an element chosen by an index variable needs the
        // temporary-plus-copy route. Every other combination, including string targets, goes
        // through assign.
        if (StVarAccessUtils.hasIndexVar(varResult.varAccess) && varResultType != DataType.STRING
                && (exprResult instanceof CallResult)) {
            assignIndexedArray(exprResult, varResult.varAccess, node);
        } else {
            assign(exprResult, varResult.varAccess, node);
        }

        return null;
    }

    /**
     * For a literal, the argument's literal types must accept it unless the argument is an input.
     * For a variable or call, the argument's variable types must accept it. A null argument or
     * result passes, because another check handles those cases.
     */
    private boolean checkAssignLiteral(final StArgument argument, final Result result, SimpleNode node) {
        if (argument == null || result == null) {
            return true;
        }
        if (result instanceof DataResult) {
            if (!checkAssign(argument.getLitTypes(), result) && !argument.isIn()) {
                final String msg = String.format("Argument '%s' not expect literal value.", argument.getName());
                addError(StUtils.createError(
                        StError.Type.SEMANTIC,
                        msg,
                        fileObject,
                        node
                ));
                return false;
            }
        } else if (!checkAssign(argument.getVarTypes(), result)) {
            final String msg = String.format("Argument '%s' expect literal value.", argument.getName());
            addError(StUtils.createError(
                    StError.Type.SEMANTIC,
                    msg,
                    fileObject,
                    node
            ));
            return false;
        }
        return true;
    }

    /**
     * The types are accepted when the declared set shares at least one type with the widened
     * result types. An empty set on either side always fails.
     */
    private boolean checkAssign(final Set<DataType> types, final Result result) {
        return hasIntersection(types, compatibleResultTypes(result));
    }

    /**
     * A call's types come from its function's declared result, and a function with no result gives
     * an empty set. Any other Result keeps its own types.
     */
    private Set<DataType> resultTypes(final Result result) {
        Set<DataType> resultTypes = result.types;
        if (result instanceof CallResult callResult) {
            if (callResult.call.function.getResult() == null) {
                resultTypes = Collections.emptySet();
            } else {
                resultTypes = callResult.call.function.getResult().getTypes();
            }
        }
        return resultTypes;
    }

    /**
     * Widening through DataType.compatibleTypes lets, for example, a narrower numeric result match
     * a wider declared type when DataType treats them as compatible.
     */
    private Set<DataType> compatibleResultTypes(final Result result) {
        return DataType.compatibleTypes(new ArrayList<>(resultTypes(result)));
    }

    /**
     * Applies only to literal values passed to arguments that carry an enumeration list;
     * everything else passes. Each entry is a pair of name and value. The literal is converted to
     * the argument's first listed type and compared with each value built by DataUtils.create.
     */
    private boolean checkAssignEnumetations(final StArgument argument, final Result result, SimpleNode node) {
        if (argument == null || argument.getEnumetations() == null || !(result instanceof DataResult)) {
            return true;
        }
        final DataType dataType = argument.getTypes().stream().findFirst().get();
        final DataResult dataResult = (DataResult) result;
        Data tmpDataSet = null;
        // If the literal cannot be converted to the argument's type, dataSet stays null. The
        // literal then counts as not found and is reported like any other value outside the list.
        try {
            tmpDataSet = dataResult.data.convertTo(dataType);
        } catch (UnsupportedOperationException e) {
        }
        final Data dataSet = tmpDataSet;
        final List<String[]> enuns = argument.getEnumetations();
        final boolean found = dataSet != null && enuns
                .stream()
                .map(it -> DataUtils.create(dataType, it[1]))
                .filter((Data it) -> it.equals(dataSet))
                .findFirst()
                .isPresent();
        if (!found) {
            // The error lists every allowed value with its name, for example "'0' for A; '1' for
            // B.", so the user can pick a valid one.
            final String expected = enuns
                    .stream()
                    .map(it -> String.format("'%s' for %s", it[1], it[0]))
                    .collect(Collectors.joining("; ", "", "."));
            final String msg = String.format("Value '%s' not expected for argument. Use one of the expected values: %s", dataResult.data.value, expected);
            addError(StUtils.createError(
                    StError.Type.SEMANTIC,
                    msg,
                    fileObject,
                    node
            ));
            return false;
        }
        return true;
    }

    /**
     * Checks the array length of the value against the argument's allowed range [getArrayMin,
     * getArrayMax]. Literals measure 0. A whole non-string variable measures its length. A dotted
     * access that is not a string measures the struct's declared size for that member. Indexed
     * elements measure 0.
     */
    private boolean checkAssignArray(final StArgument argument, final Result result, SimpleNode node) {
        if (argument == null || result == null) {
            return true;
        }

        int resultLength = 0;
        if (result instanceof VarResult) {
            final VarResult varResult = (VarResult) result;
            final VarAccess varAccess = varResult.varAccess;
            if (varAccess.toString().contains(".") && (varAccess.type == null || !varAccess.type.equals(DataType.STRING))) {
                final String[] memberName = varAccess.toString().split("\\.");
                resultLength = varAccess.struct.getIecStruct().getArgumentSize(memberName[1]);
            } else if (varAccess.index == null && varAccess.variable.type != DataType.STRING) {
                resultLength = varAccess.variable.length;
            }
        }

        // A scalar or indexed value was given where the argument requires at least one element.
        if (resultLength == 0 && argument.getArrayMin() > 0) {
            final String msg = String.format("Argument '%s' expect an array.", argument.getName());
            addError(StUtils.createError(
                    StError.Type.SEMANTIC,
                    msg,
                    fileObject,
                    node
            ));
            return false;
        }

        // An array was given to an argument whose maximum is 0, which means it takes only scalars.
        if (resultLength > 0 && argument.getArrayMax() == 0) {
            final String msg = String.format("Argument '%s' don't expect an array.", argument.getName());
            addError(StUtils.createError(
                    StError.Type.SEMANTIC,
                    msg,
                    fileObject,
                    node
            ));
            return false;
        }

        // The general range check. With min 2 and max 8, a 10-element array fails here. A scalar
        // passes only when min is 0.
        if (resultLength < argument.getArrayMin() || resultLength > argument.getArrayMax()) {
            final String msg = String.format(
                    "Argument '%s' expects an array length between '%s' and '%s'.",
                    argument.getName(),
                    argument.getArrayMin(),
                    argument.getArrayMax()
            );
            addError(StUtils.createError(
                    StError.Type.SEMANTIC,
                    msg,
                    fileObject,
                    node
            ));
            return false;
        }

        return true;
    }

    /**
     * Emits the store for an assignment that has already been checked. A call result is simply
     * redirected into the target through ctx.replaceCallResult, so no separate copy is emitted.
     * Every other source gets a dedicated assign function. Returns false only when no usable
     * assign function exists.
     */
    private boolean assign(final Result exprResult, final VarAccess varAccess, SimpleNode node) {
        if (exprResult instanceof CallResult callResult) {
            ctx.replaceCallResult(callResult.call, varAccess);
        } else {
            boolean isLiteral = false;
            VarResult varResult;
            // A literal is not a VarResult, so the cast fails. In that case a VarResult is built
            // from the target itself, so the size lookups below see the target's shape, and the
            // source is marked as a literal for findCompatible.
            try {
                varResult = (VarResult) exprResult;
            } catch (Exception ex) {
                varResult = VarResult.create(varAccess);
                isLiteral = true;
            }

            Map.Entry<DataType, Integer> typeAndSize;
            typeAndSize = StVarAccessUtils.getTypeAndSize(varAccess);
            final DataType varAccessType = typeAndSize.getKey();
            final int varAccessSize = typeAndSize.getValue();
            typeAndSize = StVarAccessUtils.getTypeAndSize(varResult.varAccess);
            final DataType varResultType = typeAndSize.getKey();
            final int varResultSize = typeAndSize.getValue();

            StFunction assignFunc;
            // A scalar BOOL stored into a scalar BOOL uses the stack variant of FB_STORE. All
            // other pairs ask FuncUtils.findCompatible for a match. The match is kept only if it
            // takes one argument or is one of three multi-argument functions filled in below.
            if (exprResult.types.contains(DataType.BOOL) && varAccessType == DataType.BOOL && varAccessSize <= 0 && varResultSize <= 0) {
                assignFunc = FuncUtils.getByStack().get("FB_STORE");
            } else {
                assignFunc = FuncUtils.findCompatible(fileObject, varAccess, varResult, new ArrayList<>(resultTypes(exprResult)), isLiteral);
                if (assignFunc == null || (assignFunc.getArguments().size() != 1
                        && !assignFunc.getName().equals("FB_ST_ARRAYCOPY")
                        && !assignFunc.getName().equals("FB_MUL")
                        && !assignFunc.getName().equals("FB_STR_COPY"))) {
                    addError(StUtils.createError(
                            StError.Type.SEMANTIC,
                            "Unsuported assign operation.",
                            fileObject,
                            node
                    ));
                    return false;
                }
            }

            final Map<String, StArgCall> arguments = new HashMap<>();

            // FB_MUL is driven with Value2 fixed at DWORD 1, so the target receives the source
            // value unchanged in the function's own result type.
            if ((assignFunc.getId() != null && assignFunc.getId().contains("FB_MUL"))) {
                arguments.put(assignFunc.getArgument("Value1").getName(), getAssingFuncArgument(exprResult, exprResult.types, varAccess, assignFunc));
                final StArgCall oneArgCall = new StArgCall(new DataNumber(BigInteger.valueOf(1)).convertTo(DataType.DWORD));
                arguments.put(assignFunc.getArgument("Value2").getName(), oneArgCall);
            } else if ((assignFunc.getId() != null && assignFunc.getId().contains("FB_ST_ARRAYCOPY"))
                    && varAccess.index == null && !StVarAccessUtils.hasIndexVar(varAccess) && varAccessSize != 0) {
                final StArgCall srcArgCall = getAssingFuncArgument(exprResult, exprResult.types, varAccess, assignFunc);

                arguments.put(assignFunc.getArgument("VAR_SRC").getName(), srcArgCall);

                final StArgCall posArgCall = new StArgCall(new DataNumber(BigInteger.valueOf(0)).convertTo(DataType.BYTE));
                arguments.put(assignFunc.getArgument("POS_SRC").getName(), posArgCall);
                arguments.put(assignFunc.getArgument("POS_DST").getName(), posArgCall);

                final int srcArgCallSize;
                // A struct member array takes its length from the struct's member-array size, and
                // a plain variable uses its own length. For example, a 5-element source gives LEN
                // 5.
                if (srcArgCall.varAccess.struct != null) {
                    srcArgCallSize = srcArgCall.varAccess.struct.getMemberArraySize(srcArgCall.varAccess.member.getName());
                } else {
                    srcArgCallSize = srcArgCall.varAccess.variable.length;
                }
                final StArgCall lenArgCall = new StArgCall(new DataNumber(BigInteger.valueOf(srcArgCallSize)).convertTo(DataType.BYTE));
                arguments.put(assignFunc.getArgument("LEN").getName(), lenArgCall);
            } else {
                // Single-argument assign functions receive the source under their first argument,
                // with the name upper-cased to match how the other argument maps are keyed.
                final StArgument srcFuncArg = assignFunc.getArguments().get(0);
                arguments.put(
                        srcFuncArg.getName().toUpperCase(),
                        getAssingFuncArgument(exprResult, exprResult.types, varAccess, assignFunc)
                );
            }

            // The StFuncCall writes to the target access and is tagged with the statement's first
            // line. The pop right after drops the entry it pushed, since an assignment leaves no
            // value for a parent.
            ctx.push(new StFuncCall(assignFunc, arguments, varAccess, node.jjtGetFirstToken().beginLine));
            ctx.pop();
        }

        return true;
    }

    /**
     * Writes a call result into an element chosen by an index variable. The call is redirected
     * into a fresh temporary of the target's type, and FB_ST_ARRAYCOPY then copies that temporary
     * into the indexed target. The target access carries the index variable.
     */
    private boolean assignIndexedArray(final Result exprResult, final VarAccess varAccess, SimpleNode node) {
        final CallResult callExprResult = (CallResult) exprResult;
        final VarAccess tmpVarAccess = ctx.alloc(varAccess.type);
        ctx.replaceCallResult(callExprResult.call, tmpVarAccess);

        final StFunction assignFunc = FuncUtils.findIncludingInternals(fileObject, "FB_ST_ARRAYCOPY");
        final Map<String, StArgCall> arguments = new HashMap<>();

        final StArgument srcFuncArg = assignFunc.getArguments().get(0);
        arguments.put(srcFuncArg.getName().toUpperCase(), new StArgCall(tmpVarAccess));

        ctx.push(new StFuncCall(assignFunc, arguments, varAccess, node.jjtGetFirstToken().beginLine));
        ctx.pop();

        return true;
    }

    /**
     * A call used as a statement leaves its result entry on ctx. That entry is popped here so
     * later statements start from an unchanged stack.
     */
    @Override
    public Object visit(NodeFuncCallStmt node, Object data) {
        super.visit(node, data);

        final Result result = ctx.pop();

        return result;
    }

    /**
     * Chooses the loop form from the keyword on the first token. Any keyword other than WHILE,
     * FOR, REPEAT or CONTINUE is handled as EXIT. Nothing is lowered when the device has no
     * FB_JMP.
     */
    @Override
    public Object visit(NodeIterationStmt node, Object data) {
        if (isConditionalsSupported()) {
            if (node.jjtGetFirstToken().image.equalsIgnoreCase("WHILE")) {
                visitIterationWhile(node, data);
            } else if (node.jjtGetFirstToken().image.equalsIgnoreCase("FOR")) {
                visitIteratioFor(node, data);
            } else if (node.jjtGetFirstToken().image.equalsIgnoreCase("REPEAT")) {
                visitIterationRepeat(node, data);
            } else if (node.jjtGetFirstToken().image.equalsIgnoreCase("CONTINUE")) {
                visitIterationContinue(node, data);
            } else {
                visitIterationExit(node, data);
            }
        } else {
            addError(StUtils.createError(
                    StError.Type.SEMANTIC,
                    "Iteration statements is not yet supported.",
                    fileObject,
                    node
            ));
        }
        return null;
    }

    /**
     * IF and CASE are lowered; any other first keyword produces nothing. The same FB_JMP
     * availability check used for loops decides whether selection is supported.
     */
    @Override
    public Object visit(NodeSelectionStmt node, Object data) {
        if (isConditionalsSupported()) {
            if (node.jjtGetFirstToken().image.equalsIgnoreCase("IF")) {
                visitConditionalIf(node, data);
            } else if (node.jjtGetFirstToken().image.equalsIgnoreCase("CASE")) {
                visitConditionalCase(node, data);
            }
        } else {
            addError(StUtils.createError(
                    StError.Type.SEMANTIC,
                    "Selection statements is not yet supported on this device.",
                    fileObject,
                    node
            ));
        }
        return null;
    }

    /**
     * Whether FB_JMP can be found, internal functions included, decides support for all control
     * flow, because every construct is lowered to jumps and labels.
     */
    private boolean isConditionalsSupported() {
        return FuncUtils.findIncludingInternals(fileObject, "FB_JMP") != null;
    }

    /**
     * Children alternate condition, list, condition, list, with an optional final ELSE list. For
     * "IF a THEN s1 ELSIF b THEN s2 ELSE s3" the output is: JMPCN a to L1; s1; JMP End; L1: JMPCN
     * b to L2; s2; JMP End; L2: s3; End:. Without ELSE, the last condition jumps straight to End.
     */
    private Object visitConditionalIf(final NodeSelectionStmt node, final Object data) {
        this.labelAddressHigh++;
        this.labelAddressMedium++;
        short labelAddressLow = 0;
        int endIfAddress = -1;
        int ifLabelAddress = 0;

        for (int i = 0; i < node.jjtGetNumChildren(); i++) {
            if (node.getChild(i) instanceof NodeExpression) {
                final NodeExpression nodeExpression = (NodeExpression) node.getChild(i);
                visitTryCalc(nodeExpression, data);
                Result expressionResult = ctx.pop();

                // A condition held in a variable must be BOOL. A BOOL chosen by an index variable
                // is first copied into a BOOL temporary with FB_ST_ARRAYCOPY, and that copy's
                // result becomes the condition passed to the jump.
                if (expressionResult instanceof VarResult) {
                    final VarResult varExprResult = (VarResult) expressionResult;

                    final Map.Entry<DataType, Integer> typeAndSize = StVarAccessUtils.getTypeAndSize(varExprResult.varAccess);
                    final DataType varResultType = typeAndSize.getKey();
                    if (!varResultType.equals(DataType.BOOL)) {
                        final String msg = String.format("Condition expression must be of type BOOL (got %s instead).", varResultType.toString());
                        addError(StUtils.createError(
                                StError.Type.SEMANTIC,
                                msg,
                                fileObject,
                                nodeExpression
                        ));
                        return null;
                    }

                    if (StVarAccessUtils.hasIndexVar(varExprResult.varAccess)) {
                        final Map<String, StArgCall> arguments = new HashMap<>();

                        final StFunction assignFunc = FuncUtils.findIncludingInternals(fileObject, "FB_ST_ARRAYCOPY");
                        final VarAccess tmpVarAccess = ctx.alloc(varResultType);

                        arguments.put(assignFunc.getArgument("VAR_SRC").getName(), new StArgCall(varExprResult.varAccess));

                        ctx.push(new StFuncCall(assignFunc, arguments, tmpVarAccess, node.jjtGetFirstToken().beginLine));
                        expressionResult = ctx.pop();
                    }
                }

                // The end label takes low address 0 the first time a condition is seen. Later
                // labels count up from 1.
                if (endIfAddress < 0) {
                    final short lowAddress = labelAddressLow++;
                    endIfAddress = getLabelAddress(lowAddress);
                }

                // The condition just before the final list jumps to End when false. Earlier
                // conditions jump to a fresh label placed after their own list, where the next
                // branch starts.
                if (i == node.jjtGetNumChildren() - 2) {
                    pushJmpcn(expressionResult, endIfAddress, nodeExpression.jjtGetFirstToken().beginLine);
                } else {
                    final short lowAddress = labelAddressLow++;
                    ifLabelAddress = getLabelAddress(lowAddress);
                    pushJmpcn(expressionResult, ifLabelAddress, nodeExpression.jjtGetFirstToken().beginLine);
                }
            } else if (node.getChild(i) instanceof NodeList) {
                final NodeList nodeList = (NodeList) node.getChild(i);
                super.visit(nodeList, data);
                // Every list except the last ends with a jump to End, followed by the label that
                // the preceding condition jumped to. The last list is followed by End, and the
                // nesting depth is then restored.
                if (i < node.jjtGetNumChildren() - 1) {
                    pushJmp(endIfAddress, nodeList.jjtGetLastToken().beginLine);
                    pushLabel(ifLabelAddress, nodeList.jjtGetLastToken().beginLine + 1);
                } else {
                    pushLabel(endIfAddress, nodeList.jjtGetLastToken().beginLine + 1);
                    this.labelAddressHigh--;
                }
            } else {
                super.visit(node.getChild(i), data);
            }
        }

        return null;
    }

    /**
     * Lowers CASE. Children are the selector, then groups of label expressions each followed by a
     * statement list, with an optional ELSE list at the end. A range "a..b" is two consecutive
     * expressions, and the first one's next token is "..". Each group gets an instruction label
     * and a next-group label, and all groups share one end label.
     */
    private Object visitConditionalCase(NodeSelectionStmt node, Object data) {
        this.labelAddressHigh++;
        this.labelAddressMedium++;
        short labelAddressLow = 0;
        int caseEndLabel = -1;
        int nextCaseLabel = 0;
        int instructionLabelAddress = 0;
        int intervalEndLabel = 0;
        boolean isReadingExpression = false;
        boolean isOnInterval = false;
        boolean isAfterInterval = false;

        final NodeExpression caseExpression = (NodeExpression) node.getChild(0);
        visitTryCalc(caseExpression, data);
        final Result caseResult = ctx.pop();

        final HashSet<String> labelsSet = new HashSet<>();

        // If the selector failed, the rest is visited only for its error reports and no jumps are
        // emitted.
        if (caseResult == null) {
            super.visit(node.getChild(0), data);
        }

        for (int i = 1; i < node.jjtGetNumChildren(); i++) {
            if (node.getChild(i) instanceof NodeExpression) {
                final NodeExpression nodeExpression = (NodeExpression) node.getChild(i);
                if (caseResult == null) {
                    super.visit(node.getChild(i), data);
                    continue;
                }

                // Duplicate detection compares the first token's text, so "1" and "01" are treated
                // as different, and a range is keyed by its start token only.
                final String labelImage = nodeExpression.jjtGetFirstToken().image;
                if (labelsSet.contains(labelImage)) {
                    final String msg = String.format("Duplicated label value found!");
                    addError(StUtils.createError(
                            StError.Type.SEMANTIC,
                            msg,
                            fileObject,
                            nodeExpression
                    ));
                } else {
                    labelsSet.add(labelImage);
                }

                if (caseEndLabel < 0) {
                    final short endLow = labelAddressLow++;
                    caseEndLabel = getLabelAddress(endLow);
                }

                // The first label of each group allocates that group's instruction label and
                // next-group label.
                if (!isReadingExpression) {
                    isReadingExpression = true;
                    final short instructionLow = labelAddressLow++;
                    instructionLabelAddress = getLabelAddress(instructionLow);
                    final short nextCaseLow = labelAddressLow++;
                    nextCaseLabel = getLabelAddress(nextCaseLow);
                }

                visitTryCalc(nodeExpression, data);

                final Result expressionResult = ctx.pop();
                // "5..7" becomes GE(x,5) for the first bound and LE(x,7) for the second. A single
                // label becomes EQ(x,v). The selector result is reused as the left argument of
                // every comparison.
                if (nodeExpression.jjtGetFirstToken().next.image.equals("..")) {
                    isOnInterval = true;
                    pushCompGE(caseResult, expressionResult, nodeExpression.jjtGetFirstToken().beginLine);
                    final short intervalLow = labelAddressLow++;
                    intervalEndLabel = getLabelAddress(intervalLow);
                } else if (isOnInterval) {
                    isOnInterval = false;
                    isAfterInterval = true;
                    pushCompLE(caseResult, expressionResult, nodeExpression.jjtGetFirstToken().beginLine);
                } else {
                    pushEquals(caseResult, expressionResult, nodeExpression.jjtGetFirstToken().beginLine);
                }

                // More labels follow in the group, so a match jumps to the instruction label with
                // JMPC. After the upper bound of a range, the interval end label is placed here so
                // that a failed lower bound skips that range's upper test.
                if (node.getChild(i + 1) instanceof NodeExpression) {
                    if (isOnInterval) {
                        handleIntervalJump(node, i, nodeExpression, intervalEndLabel, nextCaseLabel, caseEndLabel);
                    } else {
                        pushJmpc(ctx.pop(), instructionLabelAddress, nodeExpression.jjtGetFirstToken().beginLine);
                        if (isAfterInterval) {
                            isAfterInterval = false;
                            pushLabel(intervalEndLabel, nodeExpression.jjtGetLastToken().beginLine);
                        }
                    }
                } else {
                    // This is the last label before the list, so a mismatch jumps to the next
                    // group, or to the end label when no list follows this group's list. For "1,2:
                    // s1" the output is: EQ 1, JMPC Instr; EQ 2, JMPCN Next.
                    isReadingExpression = false;
                    if (i == node.jjtGetNumChildren() - 2) {
                        pushJmpcn(ctx.pop(), caseEndLabel, nodeExpression.jjtGetFirstToken().beginLine);
                    } else {
                        pushJmpcn(ctx.pop(), nextCaseLabel, nodeExpression.jjtGetFirstToken().beginLine);
                    }
                }
            } else if (node.getChild(i) instanceof NodeList) {
                final NodeList nodeList = (NodeList) node.getChild(i);
                if (caseResult == null) {
                    super.visit(node.getChild(i), data);
                    continue;
                }
                // The instruction label is placed only when the list follows labels. An ELSE list
                // follows another list, so it gets none and is reached by falling through from the
                // previous group's next label.
                if (node.getChild(i - 1) instanceof NodeExpression) {
                    pushLabel(instructionLabelAddress, nodeList.jjtGetLastToken().beginLine);
                }
                super.visit(nodeList, data);
                if (i < node.jjtGetNumChildren() - 1) {
                    pushJmp(caseEndLabel, nodeList.jjtGetFirstToken().beginLine);
                    pushLabel(nextCaseLabel, nodeList.jjtGetLastToken().beginLine + 1);
                } else {
                    pushLabel(caseEndLabel, nodeList.jjtGetFirstToken().beginLine + 1);
                    this.labelAddressHigh--;
                }
            } else {
                super.visit(node.getChild(i), data);
            }
        }
        return null;
    }

    /**
     * Decides where a failed lower bound ("x >= a") jumps. If another label follows the range in
     * the same group, the jump goes to the interval end so the next label is tried. Otherwise it
     * goes to the next group, or to the case end when the range closes the final labelled group.
     */
    private void handleIntervalJump(NodeSelectionStmt node, int i, final NodeExpression nodeExpression,
            int intervalEndLabel, int nextCaseLabel, int caseEndLabel) {
        if (node.getChild(i + 2) instanceof NodeExpression) {
            pushJmpcn(ctx.pop(), intervalEndLabel, nodeExpression.jjtGetFirstToken().beginLine);
        } else { // Is end of case
            if (i + 1 == node.jjtGetNumChildren() - 2) {
                pushJmpcn(ctx.pop(), caseEndLabel, nodeExpression.jjtGetFirstToken().beginLine);
            } else {
                pushJmpcn(ctx.pop(), nextCaseLabel, nodeExpression.jjtGetFirstToken().beginLine);
            }
        }
    }

    /**
     * Packs the three counters into one int. For example, high 1, medium 3, low 2 gives 16777216 +
     * 3072 + 2 = 16780290. The low part is added without masking, so it must stay below 1024 to
     * avoid spilling into the medium bits.
     */
    private int getLabelAddress(short labelAddressLow) {
        return (this.labelAddressHigh << 24) + (this.labelAddressMedium << 10) + labelAddressLow;
    }

    /**
     * Lowers WHILE as: Top: JMPCN cond to End; body; JMP Top; End:. CONTINUE in the body jumps to
     * Top so the condition is tested again, and EXIT jumps to End.
     */
    private Object visitIterationWhile(final NodeIterationStmt node, final Object data) {
        this.labelAddressHigh++;
        this.labelAddressMedium++;
        short labelAddressLow = 0;
        int endWhileLabelAddress = 0;
        int whileLabelAddress = 0;

        for (int i = 0; i < node.jjtGetNumChildren(); i++) {
            if (node.getChild(i) instanceof NodeExpression) {
                final NodeExpression nodeExpression = (NodeExpression) node.getChild(i);
                final short whileLow = labelAddressLow++;
                whileLabelAddress = getLabelAddress(whileLow);
                final short endWhileLow = labelAddressLow++;
                endWhileLabelAddress = getLabelAddress(endWhileLow);
                pushLabel(whileLabelAddress, node.jjtGetFirstToken().beginLine);
                visitTryCalc(nodeExpression, data);
                pushJmpcn(ctx.pop(), endWhileLabelAddress, nodeExpression.jjtGetLastToken().beginLine);
            } else if (node.getChild(i) instanceof NodeList) {
                final NodeList nodeList = (NodeList) node.getChild(i);
                // The end label is pushed below the loop-top label, the order that
                // visitIterationContinue and visitIterationExit expect. Both are popped after the
                // body so the enclosing loop's pair is back on top.
                this.labelStack.push(endWhileLabelAddress);
                this.labelStack.push(whileLabelAddress);
                super.visit(nodeList, data);
                this.labelStack.pop();
                this.labelStack.pop();
                pushJmp(whileLabelAddress, nodeList.jjtGetLastToken().beginLine);
                pushLabel(endWhileLabelAddress, nodeList.jjtGetLastToken().beginLine + 1);
            } else {
                super.visit(node.getChild(i), data);
            }
        }
        this.labelAddressHigh--;
        return null;
    }

    /**
     * Lowers REPEAT as: Repeat: body; Until: JMPCN cond to Repeat; End:. The loop goes round while
     * the condition is false. CONTINUE in the body jumps to Until and EXIT to End, even though
     * both labels are emitted after the body.
     */
    private Object visitIterationRepeat(final NodeIterationStmt node, final Object data) {
        this.labelAddressHigh++;
        this.labelAddressMedium++;
        short labelAddressLow = 0;
        final short repeatLow = labelAddressLow++;
        final int repeatLabelAddress = getLabelAddress(repeatLow);
        final short untilLow = labelAddressLow++;
        final int untilLabelAdress = getLabelAddress(untilLow);
        final short endRepeatLow = labelAddressLow++;
        final int endRepeatLabelAddress = getLabelAddress(endRepeatLow);

        pushLabel(repeatLabelAddress, node.jjtGetFirstToken().beginLine);
        for (int i = 0; i < node.jjtGetNumChildren(); i++) {
            if (node.getChild(i) instanceof NodeExpression) {
                final NodeExpression nodeExpression = (NodeExpression) node.getChild(i);
                pushLabel(untilLabelAdress, nodeExpression.jjtGetFirstToken().beginLine);
                visitTryCalc(nodeExpression, data);
                pushJmpcn(ctx.pop(), repeatLabelAddress, nodeExpression.jjtGetLastToken().beginLine);
                pushLabel(endRepeatLabelAddress, nodeExpression.jjtGetLastToken().beginLine + 1);
            } else if (node.getChild(i) instanceof NodeList) {
                final NodeList nodeList = (NodeList) node.getChild(i);
                this.labelStack.push(endRepeatLabelAddress);
                this.labelStack.push(untilLabelAdress);
                super.visit(nodeList, data);
                this.labelStack.pop();
                this.labelStack.pop();
            } else {
                super.visit(node.getChild(i), data);
            }
        }
        this.labelAddressHigh--;
        return null;
    }

    /**
     * Lowers "FOR i := a TO b BY c DO body". Children are the counter identifier, the initial
     * value, TO, an optional BY and the body list. For example, "FOR i := 1 TO 10 BY 2" becomes: i
     * := 1; For: JMPC (i > 10) to End; body; Cont: i := i + 2; JMP For; End:. That runs with i =
     * 1, 3, 5, 7, 9 and leaves when i reaches 11.
     */
    private Object visitIteratioFor(final NodeIterationStmt node, final Object data) {
        this.labelAddressHigh++;
        this.labelAddressMedium++;
        short labelAddressLow = 0;

        final short forLow = labelAddressLow++;
        final int forLabelAddress = getLabelAddress(forLow);
        final short continueForLow = labelAddressLow++;
        final int continueForLabelAddress = getLabelAddress(continueForLow);
        final short endForLow = labelAddressLow++;
        final int endForLabelAddress = getLabelAddress(endForLow);
        int forHeaderLine = 0;

        Variable forVariable = null;
        VarAccess forVarAccess = null;
        String forVariableName = null;
        StArgCall forArgCall = null;
        StArgCall toExprArgCall = null;
        Result byExprResult = null;

        for (int i = 0; i < node.jjtGetNumChildren(); i++) {
            // The counter must exist, must not be an array or struct, and must have a type that
            // FuncUtils.requires32bitConversion accepts. Its position is recorded here because it
            // is not visited as a NodeVarAccess.
            if (node.getChild(i) instanceof NodeIdentifier) {
                final NodeIdentifier nodeIdentifier = (NodeIdentifier) node.getChild(i);
                forVariableName = nodeIdentifier.getNAME();
                if (!this.variables.containsKey(forVariableName)) {
                    final String msg = String.format("Cannot find variable '%s'.", forVariableName);
                    addError(StUtils.createError(
                            StError.Type.SEMANTIC,
                            msg,
                            fileObject,
                            nodeIdentifier
                    ));
                    return ctx.push();
                }
                forVariable = this.variables.get(forVariableName);
                if (forVariable.length > 0 || forVariable.struct != null) {
                    final String msg = String.format("'%s' is not valid. FOR loop counters cannot be arrays or structures at this time.", forVariableName);
                    addError(StUtils.createError(
                            StError.Type.SEMANTIC,
                            msg,
                            fileObject,
                            nodeIdentifier
                    ));
                    return ctx.push();
                }
                if (!FuncUtils.requires32bitConversion(forVariable.type)) {
                    final String msg = String.format("'%s' variable must be an integer type in a FOR loop.", forVariableName);
                    addError(StUtils.createError(
                            StError.Type.SEMANTIC,
                            msg,
                            fileObject,
                            nodeIdentifier
                    ));
                    return ctx.push();
                }

                forVarAccess = new VarAccess(forVariable, null, null, null, null);
                String varAccessKey = forVarAccess.toString().toUpperCase();

                if (!varsCoordinates.containsKey(varAccessKey)) {
                    varsCoordinates.put(varAccessKey, new HashSet<>());
                }

                final StVarCoordinates varCoordanate = new StVarCoordinates(
                        nodeIdentifier.jjtGetFirstToken().beginLine,
                        nodeIdentifier.jjtGetFirstToken().endLine,
                        nodeIdentifier.jjtGetFirstToken().beginColumn,
                        nodeIdentifier.jjtGetFirstToken().endColumn
                );
                varsCoordinates.get(varAccessKey).add(varCoordanate);

            } else if (node.getChild(i) instanceof NodeExpression) {
                final NodeExpression nodeExpression = (NodeExpression) node.getChild(i);
                // The initial value is assigned to the counter before the loop label, so the
                // assignment runs once. The counter then goes into forVariablesNames, and the For
                // label is placed at the header line.
                if (i == 1) { // initial value
                    visitTryCalc(nodeExpression, data);
                    final Result exprResult = ctx.pop();
                    if (exprResult == null) {
                        return ctx.push();
                    }
                    assign(exprResult, forVarAccess, nodeExpression);

                    this.forVariablesNames.add(forVariableName);
                    forHeaderLine = nodeExpression.jjtGetFirstToken().beginLine;
                    pushLabel(forLabelAddress, forHeaderLine);
                } else if (i == 2) {
                    visitTryCalc(nodeExpression, data);
                    final Result toExprResult = ctx.pop();
                    if (toExprResult == null) {
                        return ctx.push();
                    }
                    // TO must fit the counter. A literal has to be in the counter type's range,
                    // and a variable has to have exactly the counter's type. Each failure has its
                    // own message.
                    if (!checkToForNumericalLimit(forVariable, toExprResult)) {
                        final String msg;
                        if (toExprResult instanceof DataResult) {
                            msg = String.format("The TO value (final value) must be in the range of values supported by the FOR counter's data type.");
                        } else {
                            msg = String.format("All FOR loop control variables must be of the same type.");
                        }
                        addError(StUtils.createError(
                                StError.Type.SEMANTIC,
                                msg,
                                fileObject,
                                nodeExpression
                        ));
                        return ctx.push();
                    }
                    forArgCall = new StArgCall(forVarAccess);
                    // A call as TO is redirected into a temporary of the counter's type, so the
                    // exit test reads a plain variable on every pass. Other TO values become an
                    // argument, with BOOL literals turned into 0 or 1.
                    if (toExprResult instanceof CallResult) {
                        final CallResult toCallResult = (CallResult) toExprResult;

                        VarAccess tmpVarAccess = ctx.alloc(forVarAccess.type);
                        ctx.replaceCallResult(toCallResult.call, tmpVarAccess);

                        toExprArgCall = new StArgCall(tmpVarAccess);
                    } else {
                        toExprArgCall = handleBooleanStArgCall(getArgument(toExprResult, toExprResult.types));
                    }

                    // A TO variable (value null) must not be indexed, and it is protected from
                    // assignment in the body in the same way as the counter.
                    if (toExprArgCall.value == null) {
                        if (StVarAccessUtils.hasIndexVar(toExprArgCall.varAccess)) {
                            final String msg = String.format("Indexed variables are not yet supported as the TO value (final value) in the FOR loop header.");
                            addError(StUtils.createError(
                                    StError.Type.SEMANTIC,
                                    msg,
                                    fileObject,
                                    nodeExpression
                            ));
                            return ctx.push();
                        }
                        this.forVariablesNames.add(toExprArgCall.varAccess.toString());
                    }
                } else if (i == 3) {
                    visitTryCalc(nodeExpression, data);
                    byExprResult = ctx.pop();
                    if (byExprResult == null) {
                        return ctx.push();
                    }
                }
            } else {
                // Reaching the body list triggers the exit test. With no BY, the step is DWORD 1
                // and the loop leaves when counter > TO. With a literal BY, a negative step uses
                // counter < TO instead.
                StArgCall incArgCall;
                if (byExprResult == null) {
                    incArgCall = new StArgCall(new DataNumber(BigInteger.valueOf(1)).convertTo(DataType.DWORD));
                    pushComp("FB_COMP_GT", forHeaderLine, forArgCall, toExprArgCall);
                    pushJmpc(ctx.pop(), endForLabelAddress, forHeaderLine);
                } else {
                    incArgCall = handleBooleanStArgCall(getArgument(byExprResult, byExprResult.types));
                    if (incArgCall.varAccess == null) {
                        final String compFuncName;
                        if (checkArgValueLessThanZero(incArgCall)) {
                            compFuncName = "FB_COMP_LT";
                        } else {
                            compFuncName = "FB_COMP_GT";
                        }
                        pushComp(compFuncName, forHeaderLine, forArgCall, toExprArgCall);
                        pushJmpc(ctx.pop(), endForLabelAddress, forHeaderLine);
                    } else {
                        // A variable BY is tested while the loop runs: if step >= 0, the loop
                        // leaves when counter > TO, otherwise when counter < TO. Two extra labels,
                        // Between and Body, steer between the two tests.
                        if (StVarAccessUtils.hasIndexVar(incArgCall.varAccess)) {
                            final String msg = String.format("Indexed variables are not yet supported as the BY value (increment/decrement step) in the FOR loop header.");
                            addError(StUtils.createError(
                                    StError.Type.SEMANTIC,
                                    msg,
                                    fileObject,
                                    node.getChild(i - 1)
                            ));
                            return ctx.push();
                        }
                        final short betweenCompLow = labelAddressLow++;
                        final int betweenCompLabelAddress = getLabelAddress(betweenCompLow);
                        final short forBodyLow = labelAddressLow++;
                        final int forBodyLabelAddress = getLabelAddress(forBodyLow);
                        final StArgCall zeroArgCall = new StArgCall(new DataNumber(BigInteger.valueOf(0)).convertTo(DataType.DWORD));
                        pushComp("FB_COMP_GE", forHeaderLine, incArgCall, zeroArgCall);
                        pushJmpcn(ctx.pop(), betweenCompLabelAddress, forHeaderLine);

                        pushComp("FB_COMP_GT", forHeaderLine, forArgCall, toExprArgCall);
                        pushJmpc(ctx.pop(), endForLabelAddress, forHeaderLine);
                        pushJmp(forBodyLabelAddress, forHeaderLine);
                        pushLabel(betweenCompLabelAddress, forHeaderLine);
                        pushComp("FB_COMP_LT", forHeaderLine, forArgCall, toExprArgCall);
                        pushJmpc(ctx.pop(), endForLabelAddress, forHeaderLine);
                        pushLabel(forBodyLabelAddress, forHeaderLine);
                    }
                }

                // EXIT in the body targets End and CONTINUE targets Cont, so CONTINUE still steps
                // the counter. After the body come the Cont label, FB_ADD counter + step written
                // back into the counter, a jump to For, and End.
                this.labelStack.push(endForLabelAddress);
                this.labelStack.push(continueForLabelAddress);
                super.visit(node.getChild(i), data);
                this.labelStack.pop();
                this.labelStack.pop();
                pushLabel(continueForLabelAddress, node.getChild(i).jjtGetLastToken().beginLine);

                final StFunction addFunc = FuncUtils.find(fileObject, "FB_ADD");
                final Map<String, StArgCall> arguments = new HashMap<>();
                arguments.put(addFunc.getArgument("Value1").getName(), forArgCall);
                arguments.put(addFunc.getArgument("Value2").getName(), incArgCall);
                ctx.push(new StFuncCall(addFunc, arguments, forVarAccess, node.getChild(i).jjtGetLastToken().beginLine));

                pushJmp(forLabelAddress, node.getChild(i).jjtGetLastToken().beginLine);
                pushLabel(endForLabelAddress, node.getChild(i).jjtGetLastToken().beginLine + 1);
            }
        }

        this.labelAddressHigh--;
        this.forVariablesNames.clear();
        return null;
    }

    /**
     * A BOOL literal used as a numeric operand becomes DWORD 1 for TRUE or 0 for FALSE. Variables
     * and non-BOOL literals are returned unchanged. When varAccess is null, the argument must hold
     * a literal value.
     */
    private StArgCall handleBooleanStArgCall(StArgCall stArgCall) {
        if (stArgCall.varAccess == null) {
            if (stArgCall.value.value instanceof Boolean) {
                final Boolean byBoolean = (Boolean) stArgCall.value.value;
                final int byValue = Boolean.TRUE.equals(byBoolean) ? 1 : 0;
                stArgCall = new StArgCall(new DataNumber(BigInteger.valueOf(byValue)).convertTo(DataType.DWORD));
            }
        }
        return stArgCall;
    }

    /**
     * Pushes a two-operand comparison found by name, with Value1 and Value2 filled in. Callers pop
     * the result straight into a conditional jump.
     */
    private Result pushComp(String fbName, int beginLine, StArgCall argA, StArgCall argB) {
        final StFunction compFunc = FuncUtils.find(fileObject, fbName);
        final Map<String, StArgCall> arguments = new HashMap<>();
        arguments.put(compFunc.getArgument("Value1").getName(), argA);
        arguments.put(compFunc.getArgument("Value2").getName(), argB);

        return ctx.push(compFunc, arguments, beginLine);
    }

    /**
     * Only boxed Byte, Short, Integer and Long values are inspected. A value of any other class
     * reports false, which selects the "counter > TO" exit test.
     */
    private boolean checkArgValueLessThanZero(final StArgCall argCall) {
        final Object objValue = argCall.value.value;
        final Long longToValue;
        if (objValue instanceof Byte) {
            longToValue = ((Byte) objValue).longValue();
        } else if (objValue instanceof Short) {
            longToValue = ((Short) objValue).longValue();
        } else if (objValue instanceof Integer) {
            longToValue = ((Integer) objValue).longValue();
        } else if (objValue instanceof Long) {
            longToValue = (Long) objValue;
        } else {
            return false;
        }
        return longToValue < 0;
    }

    /**
     * Calls always pass. Variables pass only with exactly the counter's type. DataNumber literals
     * are judged by NumberUtils.checkForRange, BOOLs pass, and boxed integers are compared with an
     * exclusive range for each counter type. For example, with an INT counter, a Short 100 passes
     * and a Long 40000 fails. Unsigned counter types mask the value to their width before the
     * comparison.
     */
    private boolean checkToForNumericalLimit(final Variable forVariable, final Result toResult) {
        if (toResult instanceof CallResult) {
            return true;
        }
        if (toResult instanceof VarResult) {
            return (Boolean) (forVariable.type == ((VarResult) toResult).varAccess.type);
        }
        if (toResult instanceof DataResult) {
            if (((DataResult) toResult).data instanceof DataNumber) {
                return NumberUtils.checkForRange(forVariable.type, (BigInteger) ((DataResult) toResult).data.value);
            }
            final Object toValue = ((DataResult) toResult).data.value;
            final Long longToValue;
            if (toValue instanceof Byte) {
                longToValue = ((Byte) toValue).longValue();
            } else if (toValue instanceof Short) {
                longToValue = ((Short) toValue).longValue();
            } else if (toValue instanceof Integer) {
                longToValue = ((Integer) toValue).longValue();
            } else if (toValue instanceof Long) {
                longToValue = (Long) toValue;
            } else if (toValue instanceof Boolean) {
                return true;
            } else {
                return false;
            }

            switch (forVariable.type) {
                case LINT:
                    return (-9_223_372e+12 < longToValue && longToValue < 9_223_372e+12);
                case DINT:
                    return -2_147_483_647e+0 < longToValue && longToValue < 2_147_483_647e+0;
                case INT:
                    return -32_767 < longToValue && longToValue < 32_767;
                case SINT:
                    return -127 < longToValue && longToValue < 127;
                case LWORD:
                case ULINT:
                    final Long uLongValue = longToValue & 0xFFFFFFFFFFFFFFFFL;
                    return 0 <= uLongValue && uLongValue < 18_446_744e+12;
                case DWORD:
                case UDINT:
                    final Long udIntValue = longToValue & 0xFFFFFFFFL;
                    return 0 <= udIntValue && udIntValue < 4_294_967_295e+0;
                case WORD:
                case UINT:
                    final Long uIntValue = longToValue & 0xFFFF;
                    return 0 <= uIntValue && uIntValue < 65_535;
                case BYTE:
                case USINT:
                    final Long uSintValue = longToValue & 0xFF;
                    return 0 <= uSintValue && uSintValue < 255;
                default:
                    return false;
            }
        }
        return false;
    }

    /**
     * Reads the top entry by popping and pushing it back, then jumps to it: the loop top for
     * WHILE, Until for REPEAT, Cont for FOR. Outside any loop the stack is empty and Stack.pop
     * throws EmptyStackException.
     */
    private Object visitIterationContinue(final NodeIterationStmt node, final Object data) {
        final int loopExpressionLabel = this.labelStack.pop();
        pushJmp(loopExpressionLabel, node.jjtGetFirstToken().beginLine);
        this.labelStack.push(loopExpressionLabel);
        return null;
    }

    /**
     * Takes the second entry from the top, the loop's end label, and jumps there. Both entries are
     * pushed back in their original order so the loop's own pops still match.
     */
    private Object visitIterationExit(final NodeIterationStmt node, final Object data) {
        final int loopExpressionLabel = this.labelStack.pop();
        final int loopEndLabel = this.labelStack.pop();
        pushJmp(loopEndLabel, node.jjtGetFirstToken().beginLine);
        this.labelStack.push(loopEndLabel);
        this.labelStack.push(loopExpressionLabel);
        return null;
    }

    /**
     * Every jump and label carries its address as a DWORD LABELADDRESS. The argument map is
     * case-insensitive, so the function's declared spelling of the name is matched.
     */
    private Result pushJmp(final int labelAddress, final int beginLine) {
        final StFunction function = FuncUtils.findIncludingInternals(fileObject, "FB_JMP");
        final Map<String, StArgCall> arguments = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        arguments.put(function.getArgument("LABELADDRESS").getName(), new StArgCall(new DataNumber(BigInteger.valueOf(labelAddress)).convertTo(DataType.DWORD)));

        return ctx.push(function, arguments, beginLine);
    }

    /**
     * A conditional jump whose EN takes the condition, converted to the types EN accepts. The
     * lowering uses FB_JMPC where the jump should happen on a true condition and FB_JMPCN where it
     * should happen on a false one.
     */
    private Result pushJmpc(final Result expressionResult, final int labelAddress, final int beginLine) {
        final StFunction function = FuncUtils.findIncludingInternals(fileObject, "FB_JMPC");
        final Map<String, StArgCall> arguments = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        arguments.put(function.getArgument("LABELADDRESS").getName(), new StArgCall(new DataNumber(BigInteger.valueOf(labelAddress)).convertTo(DataType.DWORD)));
        arguments.put(function.getArgumentOrConnect("EN").getName(), getArgument(expressionResult, function.getArgumentOrConnect("EN").getTypes()));
        return ctx.push(function, arguments, beginLine);
    }

    private Result pushJmpcn(final Result expressionResult, final int labelAddress, final int beginLine) {
        final StFunction function = FuncUtils.findIncludingInternals(fileObject, "FB_JMPCN");
        final Map<String, StArgCall> arguments = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        arguments.put(function.getArgument("LABELADDRESS").getName(), new StArgCall(new DataNumber(BigInteger.valueOf(labelAddress)).convertTo(DataType.DWORD)));
        arguments.put(function.getArgumentOrConnect("EN").getName(), getArgument(expressionResult, function.getArgumentOrConnect("EN").getTypes()));
        return ctx.push(function, arguments, beginLine);
    }

    /**
     * Marks a jump target. The line passed in only places the marker among the source lines, and
     * the address is what the jumps refer to.
     */
    private Result pushLabel(final int labelAddress, final int beginLine) {
        final StFunction function = FuncUtils.findIncludingInternals(fileObject, "FB_LABEL");
        final Map<String, StArgCall> arguments = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        arguments.put(function.getArgument("LABELADDRESS").getName(), new StArgCall(new DataNumber(BigInteger.valueOf(labelAddress)).convertTo(DataType.DWORD)));

        return ctx.push(function, arguments, beginLine);
    }

    /**
     * The CASE comparisons turn BOOL literals into 0 or 1 on both sides before building the call,
     * so a BOOL selector can be compared with numeric labels.
     */
    private Result pushCompGE(Result expressionResult1, Result expressionResult2, int beginLine) {
        final StArgCall expressionArgument1 = handleBooleanStArgCall(getArgument(expressionResult1, expressionResult1.types));
        final StArgCall expressionArgument2 = handleBooleanStArgCall(getArgument(expressionResult2, expressionResult2.types));

        final StFunction compFunc = FuncUtils.find(fileObject, "FB_COMP_GE");
        final Map<String, StArgCall> arguments = new HashMap<>();
        arguments.put(compFunc.getArgument("Value1").getName(), expressionArgument1);
        arguments.put(compFunc.getArgument("Value2").getName(), expressionArgument2);
        return ctx.push(compFunc, arguments, beginLine);
    }

    private Result pushCompLE(Result expressionResult1, Result expressionResult2, int beginLine) {
        final StArgCall expressionArgument1 = handleBooleanStArgCall(getArgument(expressionResult1, expressionResult1.types));
        final StArgCall expressionArgument2 = handleBooleanStArgCall(getArgument(expressionResult2, expressionResult2.types));

        final StFunction compFunc = FuncUtils.find(fileObject, "FB_COMP_LE");
        final Map<String, StArgCall> arguments = new HashMap<>();
        arguments.put(compFunc.getArgument("Value1").getName(), expressionArgument1);
        arguments.put(compFunc.getArgument("Value2").getName(), expressionArgument2);
        return ctx.push(compFunc, arguments, beginLine);
    }

    private Result pushEquals(Result expressionResult1, Result expressionResult2, int beginLine) {
        final StArgCall expressionArgument1 = handleBooleanStArgCall(getArgument(expressionResult1, expressionResult1.types));
        final StArgCall expressionArgument2 = handleBooleanStArgCall(getArgument(expressionResult2, expressionResult2.types));

        final StFunction eqlFunc = FuncUtils.find(fileObject, "FB_COMP_EQ");
        final Map<String, StArgCall> arguments = new HashMap<>();
        arguments.put(eqlFunc.getArgument("Value1").getName(), expressionArgument1);
        arguments.put(eqlFunc.getArgument("Value2").getName(), expressionArgument2);
        return ctx.push(eqlFunc, arguments, beginLine);
    }

    /**
     * RETURN is reported and nothing is pushed, which is safe because statements are never popped
     * by a parent.
     */
    @Override
    public Object visit(NodeReturnStmt node, Object data) {
        addError(StUtils.createError(
                StError.Type.SEMANTIC,
                "Return statement is not yet supported.",
                this.fileObject, node
        ));
        return null;
    }

    /**
     * Every level of the expression grammar goes through visitTryCalc, so constant subtrees are
     * folded at whatever level they are found.
     */
    @Override
    public Object visit(NodeExpression node, Object data) {
        return visitTryCalc(node, data);
    }

    @Override
    public Object visit(NodeOrExpr node, Object data) {
        return visitTryCalc(node, data);
    }

    @Override
    public Object visit(NodeXorExpr node, Object data) {
        return visitTryCalc(node, data);
    }

    @Override
    public Object visit(NodeAndExpr node, Object data) {
        return visitTryCalc(node, data);
    }

    @Override
    public Object visit(NodeEqualExpr node, Object data) {
        return visitTryCalc(node, data);
    }

    @Override
    public Object visit(NodeSizeExpr node, Object data) {
        return visitTryCalc(node, data);
    }

    @Override
    public Object visit(NodeAddExpr node, Object data) {
        return visitTryCalc(node, data);
    }

    @Override
    public Object visit(NodeMultExpr node, Object data) {
        return visitTryCalc(node, data);
    }

    @Override
    public Object visit(NodePowerExpr node, Object data) {
        return visitTryCalc(node, data); // ConstantFolding
    }

    /**
     * When ExprUtils.canCalc accepts the subtree, node.calc()'s value is pushed as one result. Its
     * children are then not visited, so no calls are emitted for them. Otherwise the children are
     * visited and push their own results.
     */
    private Object visitTryCalc(NodePrimaryExpr node, final Object data) {
        if (ExprUtils.canCalc(node)) {
            return ctx.push(node.calc());
        }
        return super.visit(node, data);
    }

    /**
     * Lowers a binary operator to a two-argument function chosen by operator code. It switches to
     * stack variants for BOOL operands, goes through FB_STR_COMPARE for string comparisons, and
     * copies indexed array operands into temporaries first. If no function fits the operator, one
     * entry is dropped from ctx and the empty marker is pushed.
     */
    @Override
    public Object visit(NodeOperation node, Object data) {
        StFunction operationFunc = getCompoundFunction(node.getOPERATOR());
        StFunction originalFunc = null;

        if (operationFunc == null) {
            addError(StUtils.createError(
                    StError.Type.SEMANTIC,
                    "Unsuported operation.",
                    this.fileObject, node.jjtGetFirstToken()
            ));
            ctx.pop();
            return ctx.push();
        }

        super.visit(node, data);

        // The left operand was visited first, so the right one is on top and is popped first.
        final Result rightValue = ctx.pop();
        final Result leftValue = ctx.pop();

        if (leftValue == null || rightValue == null) {
            return ctx.push();
        }

        // When both operands may be BOOL, a function with the same upper-cased name in
        // FuncUtils.getByStack replaces the default one.
        if (leftValue.types.contains(DataType.BOOL) && rightValue.types.contains(DataType.BOOL)) {
            // get functions by stack
            final Map<String, StFunction> stackFuncs = FuncUtils.getByStack();
            if (stackFuncs.containsKey(operationFunc.getName().toUpperCase())) {
                operationFunc = stackFuncs.get(operationFunc.getName().toUpperCase());
            }
        }

        // For two STRING operands, comparison functions (names containing FB_COMP) become
        // FB_STR_COMPARE, and originalFunc keeps the requested comparison for use below. Other
        // string operators keep their function and skip the indexed-operand handling.
        if (leftValue.types.contains(DataType.STRING) && rightValue.types.contains(DataType.STRING)) {
            originalFunc = operationFunc;
            operationFunc = getStringOperation(operationFunc);
            if (operationFunc == null) {
                final Token firstToken = ((SimpleNode) node.jjtGetParent().jjtGetParent()).jjtGetFirstToken();
                final Token lastToken = node.jjtGetLastToken();
                final String msg = "This device does not support this type of string comparison yet.";
                addError(StUtils.createError(
                        StError.Type.SEMANTIC,
                        msg,
                        this.fileObject,
                        firstToken,
                        lastToken
                ));
                return ctx.push();
            }
        } else {
            // An operand chosen by an index variable cannot be passed to the function directly.
            // visitIndexedVarOperation copies it into a temporary first and builds the call
            // itself.
            if (checkIndexedVariable(leftValue) || checkIndexedVariable(rightValue)) {
                return visitIndexedVarOperation(node, data, operationFunc, leftValue, rightValue);
            }
        }

        // Both operand checks run before returning, so a single expression can report a left and a
        // right type mismatch together.
        boolean hasError = false;
        if (!hasIntersection(operationFunc.getArguments().get(0).getTypes(), leftValue.types)) {
            final Token firstToken = ((SimpleNode) node.jjtGetParent().jjtGetParent()).jjtGetFirstToken();
            final Token lastToken = node.jjtGetFirstToken();
            final String expectedTypesMsg = typesToString(operationFunc.getArguments().get(0).getTypes());
            final String foundTypesMsg = typesToString(leftValue.types);
            final String msg = String.format("Expected %s for left operator, but found %s on expression", expectedTypesMsg, foundTypesMsg);
            addError(StUtils.createError(
                    StError.Type.SEMANTIC,
                    msg,
                    this.fileObject,
                    firstToken,
                    lastToken
            ));
            hasError = true;
        }
        if (!hasIntersection(operationFunc.getArguments().get(1).getTypes(), rightValue.types)) {
            final String expectedTypesMsg = typesToString(operationFunc.getArguments().get(1).getTypes());
            final String foundTypesMsg = typesToString(rightValue.types);
            final String msg = String.format("Expected %s for right operator, but found %s on expression", expectedTypesMsg, foundTypesMsg);
            addError(StUtils.createError(
                    StError.Type.SEMANTIC,
                    msg,
                    this.fileObject,
                    node
            ));
            hasError = true;
        }
        if (hasError) {
            return ctx.push();
        }

        final Map<String, StArgCall> arguments = new HashMap<>();
        final StArgument leftFuncArg = operationFunc.getArguments().get(0);
        final StArgument rightFuncArg = operationFunc.getArguments().get(1);
        arguments.put(leftFuncArg.getName().toUpperCase(), getArgument(leftValue, leftFuncArg.getTypes()));
        arguments.put(rightFuncArg.getName().toUpperCase(), getArgument(rightValue, rightFuncArg.getTypes()));

        // FB_STR_COMPARE gets BOOL TRUE as its third argument, and its result is then compared
        // with a SINT constant. The original name is split into a base and an optional trailing
        // "_V" plus digits. For example, FB_COMP_LT_V2 becomes FB_COMP_EQ_V2(result, -1). The
        // mapping is EQ to EQ 0, NE to NE 0, LT to EQ -1, GT to EQ 1, LE to NE 1 and GE to NE -1.
        if (originalFunc != null) {
            if ("FB_STR_COMPARE".equals(operationFunc.getName())) {
                final StArgument sensitiveArg = operationFunc.getArguments().get(2);
                final StArgCall sensitiveValue = new StArgCall(new DataBOOL(true));
                arguments.put(sensitiveArg.getName().toUpperCase(), sensitiveValue);
                ctx.push(operationFunc, arguments, node.jjtGetFirstToken().beginLine);
                final Result stringCompResult = ctx.pop();
                if (stringCompResult instanceof CallResult) {
                    final CallResult callResult = (CallResult) stringCompResult;
                    final StArgCall compareResult = new StArgCall(callResult.varAccess);
                    final Map<String, StArgCall> newArguments = new HashMap<>();
                    final String originalName = originalFunc.getName();
                    final String baseName = originalName.replaceAll("(_V\\d+)?$", "");
                    final String suffix = originalName.substring(baseName.length());
                    StArgCall compareValue;

                    switch (baseName) {
                        case "FB_COMP_EQ":
                            compareValue = new StArgCall(new DataNumber(BigInteger.ZERO).convertTo(DataType.SINT));
                            originalFunc = FuncUtils.find(fileObject, "FB_COMP_EQ" + suffix);
                            break;
                        case "FB_COMP_NE":
                            compareValue = new StArgCall(new DataNumber(BigInteger.ZERO).convertTo(DataType.SINT));
                            originalFunc = FuncUtils.find(fileObject, "FB_COMP_NE" + suffix);
                            break;
                        case "FB_COMP_LT":
                            compareValue = new StArgCall(new DataNumber(BigInteger.valueOf(-1)).convertTo(DataType.SINT));
                            originalFunc = FuncUtils.find(fileObject, "FB_COMP_EQ" + suffix);
                            break;
                        case "FB_COMP_GT":
                            compareValue = new StArgCall(new DataNumber(BigInteger.ONE).convertTo(DataType.SINT));
                            originalFunc = FuncUtils.find(fileObject, "FB_COMP_EQ" + suffix);
                            break;
                        case "FB_COMP_LE":
                            compareValue = new StArgCall(new DataNumber(BigInteger.ONE).convertTo(DataType.SINT));
                            originalFunc = FuncUtils.find(fileObject, "FB_COMP_NE" + suffix);
                            break;
                        case "FB_COMP_GE":
                            compareValue = new StArgCall(new DataNumber(BigInteger.valueOf(-1)).convertTo(DataType.SINT));
                            originalFunc = FuncUtils.find(fileObject, "FB_COMP_NE" + suffix);
                            break;
                        default:
                            return ctx.push(originalFunc, arguments, node.jjtGetFirstToken().beginLine);
                    }

                    // The device may lack the EQ or NE variant with the needed suffix. In that
                    // case the string comparison is reported as unsupported.
                    if (originalFunc == null) {
                        final Token firstToken = ((SimpleNode) node.jjtGetParent().jjtGetParent()).jjtGetFirstToken();
                        final Token lastToken = node.jjtGetLastToken();
                        final String msg = "This device does not support this type of string comparison yet.";
                        addError(StUtils.createError(
                                StError.Type.SEMANTIC,
                                msg,
                                this.fileObject,
                                firstToken,
                                lastToken
                        ));
                        return ctx.push();
                    }
                    newArguments.put(originalFunc.getArgument("Value1").getName(), compareResult);
                    newArguments.put(originalFunc.getArgument("Value2").getName(), compareValue);
                    return ctx.push(originalFunc, newArguments, node.jjtGetFirstToken().beginLine);
                }
            } else {
                // A string operator other than a comparison uses its own function unchanged.
                operationFunc = originalFunc;
            }
        }

        return ctx.push(operationFunc, arguments, node.jjtGetFirstToken().beginLine);
    }

    /**
     * Each variable or call operand is first copied with FB_ST_ARRAYCOPY into a temporary of its
     * own type. Literals are passed as they are, and any other kind of operand is reported. The
     * copies' result entries are popped once their temporaries are in place, so only the
     * operation's result remains on ctx.
     */
    public Object visitIndexedVarOperation(final NodeOperation node, final Object data, StFunction operationFunc, final Result leftValue, final Result rightValue) {
        VarAccess tmpVarAccessLeft = null;
        VarAccess tmpVarAccessRight = null;

        if (leftValue instanceof VarResult) {
            final VarResult leftVarResult = (VarResult) leftValue;
            final Map<String, StArgCall> arguments = new HashMap<>();
            tmpVarAccessLeft = ctx.alloc(leftVarResult.varAccess.type);
            final StFunction assignFunc = FuncUtils.findIncludingInternals(fileObject, "FB_ST_ARRAYCOPY");
            arguments.put(assignFunc.getArgument("VAR_SRC").getName(), new StArgCall(leftVarResult.varAccess));
            ctx.push(new StFuncCall(assignFunc, arguments, tmpVarAccessLeft, node.jjtGetFirstToken().beginLine));
        }

        if (rightValue instanceof VarResult) {
            final VarResult rightVarResult = (VarResult) rightValue;
            final Map<String, StArgCall> arguments = new HashMap<>();
            tmpVarAccessRight = ctx.alloc(rightVarResult.varAccess.type);
            final StFunction assignFunc = FuncUtils.findIncludingInternals(fileObject, "FB_ST_ARRAYCOPY");
            arguments.put(assignFunc.getArgument("VAR_SRC").getName(), new StArgCall(rightVarResult.varAccess));
            ctx.push(new StFuncCall(assignFunc, arguments, tmpVarAccessRight, node.jjtGetFirstToken().beginLine));
        }

        final Map<String, StArgCall> arguments = new HashMap<>();
        final StArgument leftFuncArg = operationFunc.getArguments().get(0);
        final StArgument rightFuncArg = operationFunc.getArguments().get(1);
        if (tmpVarAccessLeft == null) {
            if (!(leftValue instanceof DataResult)) {
                final String msg = String.format("Wrong expression for indexed array operation.");
                addError(StUtils.createError(
                        StError.Type.SEMANTIC,
                        msg,
                        fileObject,
                        node
                ));
                return ctx.push();
            }
            arguments.put(leftFuncArg.getName().toUpperCase(), getArgument(leftValue, leftFuncArg.getTypes()));
        } else {
            arguments.put(leftFuncArg.getName().toUpperCase(), new StArgCall(tmpVarAccessLeft));
            ctx.pop();
        }

        if (tmpVarAccessRight == null) {
            if (!(rightValue instanceof DataResult)) {
                final String msg = String.format("Wrong expression for indexed array operation.");
                addError(StUtils.createError(
                        StError.Type.SEMANTIC,
                        msg,
                        fileObject,
                        node
                ));
                return ctx.push();
            }
            arguments.put(rightFuncArg.getName().toUpperCase(), getArgument(rightValue, rightFuncArg.getTypes()));
        } else {
            arguments.put(rightFuncArg.getName().toUpperCase(), new StArgCall(tmpVarAccessRight));
            ctx.pop();
        }

        return ctx.push(operationFunc, arguments, node.jjtGetFirstToken().beginLine);
    }

    /**
     * True only for an element chosen by an index variable, either of an array variable or of a
     * struct array member (stored under names containing "$"). A constant index does not count.
     */
    private boolean checkIndexedVariable(final Result result) {
        if (result instanceof VarResult) {
            final VarResult varResult = (VarResult) result;
            return ((varResult.varAccess.variable.length > 0 || varResult.varAccess.member != null && varResult.varAccess.member.getName().contains("$")) && StVarAccessUtils.hasIndexVar(varResult.varAccess));
        }
        if (result instanceof CallResult) {
            final CallResult callResult = (CallResult) result;
            return ((callResult.varAccess.variable.length > 0 || callResult.varAccess.member != null && callResult.varAccess.member.getName().contains("$")) && StVarAccessUtils.hasIndexVar(callResult.varAccess));
        }
        return false;
    }

    /**
     * Any function whose name contains FB_COMP is replaced by FB_STR_COMPARE. Other functions are
     * returned unchanged, and the result is null if FB_STR_COMPARE cannot be found.
     */
    private StFunction getStringOperation(StFunction operation) {
        if (operation.getName().contains("FB_COMP")) {
            operation = FuncUtils.find(fileObject, "FB_STR_COMPARE");
        }

        return operation;
    }

    /**
     * Turns a result into a call argument. Variables and calls pass their access. Numeric literals
     * are converted to the type that ConvertUtils.finalType picks from the literal's types and the
     * accepted types. Other literals pass their value as it is. Null in gives null out.
     */
    private StArgCall getArgument(final Result result, final Set<DataType> datatypes) {
        if (result == null) {
            return null;
        }

        StArgCall argument = null;

        if (result instanceof VarResult) {
            final VarResult varResult = (VarResult) result;
            argument = new StArgCall(varResult.varAccess);
        }

        if (result instanceof DataResult) {
            final DataResult dataResult = (DataResult) result;
            if (dataResult.data instanceof DataNumber) {
                final DataType finalType = ConvertUtils.finalType(dataResult.types, datatypes);
                argument = new StArgCall(dataResult.data.convertTo(finalType));
            } else {
                argument = new StArgCall(dataResult.data);
            }
        }

        return argument;
    }

    /**
     * Like getArgument, but it types numeric literals for the assign function. With FB_STORE and a
     * target accepted by requires32bitConversion, the literal becomes DWORD when the target is
     * DWORD or UDINT and DWORD is among the literal's types, and DINT otherwise. For
     * FB_ST_ARRAYCOPY, the target's type is used when the literal allows it.
     */
    private StArgCall getAssingFuncArgument(final Result result, final Set<DataType> datatypes, final VarAccess varAccess, final StFunction assignFunc) {
        if (result == null) {
            return null;
        }

        StArgCall argument = null;

        if (result instanceof VarResult) {
            final VarResult varResult = (VarResult) result;
            argument = new StArgCall(varResult.varAccess);
        }

        if (result instanceof DataResult) {
            final DataResult dataResult = (DataResult) result;
            if (dataResult.data instanceof DataNumber) {
                final DataType finalType;
                if (assignFunc.getId() != null && assignFunc.getId().contains("FB_STORE") && FuncUtils.requires32bitConversion(varAccess.type)) {
                    if ((varAccess.type.equals(DataType.DWORD) || varAccess.type.equals(DataType.UDINT)) && datatypes.contains(DataType.DWORD)) {
                        finalType = DataType.DWORD;
                    } else {
                        finalType = DataType.DINT;
                    }
                } else if (assignFunc.getId() != null && assignFunc.getId().contains("FB_ST_ARRAYCOPY") && result.types.contains(varAccess.type)) {
                    finalType = varAccess.type;
                } else {
                    finalType = ConvertUtils.finalType(dataResult.types, datatypes);
                }
                argument = new StArgCall(dataResult.data.convertTo(finalType));
            } else {
                argument = new StArgCall(dataResult.data);
            }
        }

        return argument;
    }

    /**
     * Lowers a unary operator to a one-argument function. Operator code 168 needs no function: its
     * operand's entry is left on ctx as the expression's result. BOOL operands switch to stack
     * variants, and an operand chosen by an index variable is first copied into a temporary.
     */
    @Override
    public Object visit(NodeUnaryExpr node, Object data) {
        StFunction operationFunc = getUnaryFunction(node.getOPERATOR());

        if (operationFunc == null && node.getOPERATOR() != 168) {
            addError(StUtils.createError(
                    StError.Type.SEMANTIC,
                    "Unsuported operation.",
                    this.fileObject, node.jjtGetFirstToken()
            ));
            return ctx.push();
        }

        super.visit(node, data);

        if (node.getOPERATOR() == 168) {
            return null;
        }

        final Result value = ctx.pop();
        if (value == null) {
            return ctx.push();
        }

        if (value.types.contains(DataType.BOOL)) {
            // get functions by stack
            final Map<String, StFunction> stackFuncs = FuncUtils.getByStack();
            if (stackFuncs.containsKey(operationFunc.getName().toUpperCase())) {
                operationFunc = stackFuncs.get(operationFunc.getName().toUpperCase());
            }
        }

        if (!hasIntersection(operationFunc.getArguments().get(0).getTypes(), value.types)) {
            final String expectedTypesMsg = typesToString(operationFunc.getArguments().get(0).getTypes());
            final String foundTypesMsg = typesToString(value.types);
            final String msg = String.format("Expected %s for right operator, but found %s on expression", expectedTypesMsg, foundTypesMsg);
            addError(StUtils.createError(
                    StError.Type.SEMANTIC,
                    msg,
                    fileObject,
                    node
            ));
            return ctx.push();
        }

        Map<String, StArgCall> arguments = new HashMap<>();
        VarAccess tmpVarAccess = null;
        // The copy writes the indexed element into a temporary. Its entry is dropped, and the
        // temporary then becomes the operator's argument.
        if (value instanceof VarResult) {
            final VarResult varResult = (VarResult) value;
            if (checkIndexedVariable(varResult)) {
                tmpVarAccess = ctx.alloc(varResult.varAccess.type);
                final StFunction assignFunc = FuncUtils.findIncludingInternals(fileObject, "FB_ST_ARRAYCOPY");
                arguments.put(assignFunc.getArgument("VAR_SRC").getName(), new StArgCall(varResult.varAccess));
                ctx.push(new StFuncCall(assignFunc, arguments, tmpVarAccess, node.jjtGetFirstToken().beginLine));
                ctx.pop();
            }
        }

        final StArgument funcArg = operationFunc.getArguments().get(0);
        final StArgCall argCall = tmpVarAccess != null ? new StArgCall(tmpVarAccess) : getArgument(value, funcArg.getTypes());
        arguments = new HashMap<>();
        arguments.put(funcArg.getName().toUpperCase(), argCall);

        return ctx.push(operationFunc, arguments, node.jjtGetFirstToken().beginLine);
    }

    /**
     * Resolves a variable reference, optionally with an index and a struct field, into a
     * VarAccess. It validates the index and records usage, coordinates and non-local references.
     * An index expression child pushes one result before the code here runs, so every early exit
     * must pop it or has already consumed it.
     */
    @Override
    public Object visit(NodeVarAccess node, Object data) {
        super.visit(node, data);

        final boolean isAssign = node.getASSIGN();
        final String varName = node.getNodeIdentifier().getNAME();
        final String varImg = node.getNodeIdentifier().jjtGetFirstToken().image;
        if (!this.variables.containsKey(varName)) {
            String msg = String.format("Cannot find variable '%s'.", varImg);
            addError(StUtils.createError(
                    StError.Type.SEMANTIC,
                    msg,
                    fileObject,
                    node
            ));
            if (node.hasINDEX_EXPR()) {
                ctx.pop();
            }
            return ctx.push();
        }

        StMember member = null;
        final Variable var = this.variables.get(varName);
        String varIndex = "";

        // Constants are rejected only when they are the target of an assignment, while reading
        // them is allowed.
        if (isAssign && var.modifier == Variable.Modifier.CONSTANT) {
            final String msg = String.format("Variable '%s' is constant.", varImg);
            addError(StUtils.createError(
                    StError.Type.SEMANTIC,
                    msg,
                    fileObject,
                    node
            ));
            return ctx.push();
        }

        // A call used as an index has its result redirected into a temporary. The temporary's type
        // is the bit type compatible with the array type, with null becoming BYTE and DWORD
        // becoming WORD. The temporary's name becomes the index variable, and only REAL or LREAL
        // call results are accepted.
        if (node.hasINDEX_EXPR()) {
            final Result exprResult = ctx.pop();
            if (exprResult instanceof CallResult) {
                final CallResult callExprResult = (CallResult) exprResult;

                if (!callExprResult.call.result.type.equals(DataType.REAL) && !callExprResult.call.result.type.equals(DataType.LREAL)) {
                    final String msg = String.format("Invalid operation for index with result type: %s", callExprResult.call.result.type);
                    addError(StUtils.createError(
                            StError.Type.SEMANTIC,
                            msg,
                            fileObject,
                            node
                    ));
                    return ctx.push();
                }
                DataType dt = DataType.getBitsCompatibleType(var.type);
                if (dt == null) {
                    dt = DataType.BYTE;
                } else if (dt == DataType.DWORD) {
                    dt = DataType.WORD;
                }

                final VarAccess tmpVarAccess = ctx.alloc(dt);
                ctx.replaceCallResult(callExprResult.call, tmpVarAccess);

                varIndex = tmpVarAccess.variable.name;
                node.setINDEX_VAR(varIndex);
                this.temporaryVariables.put(tmpVarAccess.toString().toUpperCase(), tmpVarAccess.variable);
            } else if (exprResult instanceof VarResult) {
                final VarResult varExprResult = (VarResult) exprResult;
                final VarAccess idxVarAccess = varExprResult.varAccess;
                if (idxVarAccess.variable.length > 0 || idxVarAccess.index != null || StVarAccessUtils.hasIndexVar(idxVarAccess)) {
                    final String msg = String.format("Using an array as an index is not supported yet.");
                    addError(StUtils.createError(
                            StError.Type.SEMANTIC,
                            msg,
                            fileObject,
                            node
                    ));
                    return ctx.push();
                }
                if (idxVarAccess.struct != null) {
                    varIndex = idxVarAccess.variable.name + "." + varExprResult.varAccess.member.getName();
                } else {
                    varIndex = idxVarAccess.variable.name;
                }
                node.setINDEX_VAR(varIndex);
            } else if (exprResult instanceof DataResult) {
                final DataResult dataExprResult = (DataResult) exprResult;
                final Object value = dataExprResult.data.value;
                if (!(value instanceof BigInteger)) {
                    final String msg = String.format("Invalid index or operation.");
                    addError(StUtils.createError(
                            StError.Type.SEMANTIC,
                            msg,
                            fileObject,
                            node
                    ));
                    return ctx.push();
                }
                node.setINDEX(((BigInteger) value).intValue());
            }
        }

        // Struct instances require a field. An array field is stored as members named field$0,
        // field$1 and so on. For example, with a 4-element field Buf, S.Buf[2] resolves to member
        // Buf$2, and without a constant index Buf$0 is used.
        if (var.struct != null) {
            if (!node.hasAccess()) {
                final String msg = String.format(
                        "Variable '%s' is a instance of %s '%s'. Expected access parameter.",
                        varImg,
                        var.struct.getTypeName().toLowerCase(),
                        var.struct.getName()
                );
                addError(StUtils.createError(
                        StError.Type.SEMANTIC,
                        msg,
                        fileObject,
                        node
                ));
                return ctx.push();
            }
            String accessName = node.getAccess().getNAME();
            final String accessImg = node.getAccess().jjtGetFirstToken().image;
            boolean isArray = false;
            if (var.struct.hasMember(accessName + "$0")) {
                isArray = true;
            } else if (!var.struct.hasMember(accessName)) {
                final String msg = String.format(
                        "'%s' is not a field of '%s' %s.",
                        accessImg,
                        var.struct.getName(),
                        var.struct.getTypeName().toLowerCase()
                );
                addError(StUtils.createError(
                        StError.Type.SEMANTIC,
                        msg,
                        fileObject,
                        node.getAccess()
                ));
                return ctx.push();
            }
            if (isArray) {
                if (node.getINDEX() != null) {
                    accessName += "$" + node.getINDEX();
                } else {
                    accessName += "$0";
                }
            }

            member = var.struct.getMember(accessName);
        }

        final DataType varType;
        final int varSize;
        // A STRING field takes its size from the member itself. Other fields take the struct's
        // member-array size, and plain variables use their own length and type.
        if (member != null) {
            varType = member.getType();
            if (varType == DataType.STRING) {
                varSize = member.getSize();
            } else {
                varSize = var.struct.getMemberArraySize(member.getName());
            }
        } else {
            varSize = var.length;
            varType = var.type;
        }

        // Index checks apply to non-string arrays, except those indexed by a call temporary (names
        // containing "$TMP"). A constant index must be below the length, so with 5 elements index
        // 4 passes and 5 fails.
        if (varSize > 0 && varType != DataType.STRING && !node.getINDEX_VAR().contains("$TMP")) {
            if (node.getINDEX() != null && node.getINDEX_VAR().isEmpty()) {
                if (member == null && node.getINDEX() >= var.length || member != null && node.getINDEX() >= var.struct.getMemberArraySize(member.getName())) {
                    final String msg = String.format("Array index out of range for variable '%s'.", varImg);
                    addError(StUtils.createError(
                            StError.Type.SEMANTIC,
                            msg,
                            fileObject,
                            node
                    ));
                    return ctx.push();
                }
            } else if (node.getINDEX() == null && !node.getINDEX_VAR().isEmpty()) {
                final String[] indexVarName = node.getINDEX_VAR().split("\\.");
                final Variable indexVar = this.variables.get(indexVarName[0]);
                final DataType indexVarType = indexVar.struct != null ? indexVar.struct.getMember(indexVarName[1]).getType() : indexVar.type;
                if (indexVar == null) {
                    final String msg = String.format("Invalid index, '%s' is not a variable nor a literal.", node.getINDEX_VAR());
                    addError(StUtils.createError(
                            StError.Type.SEMANTIC,
                            msg,
                            fileObject,
                            node
                    ));
                    return ctx.push();
                }
                final StFunction assignFunc = FuncUtils.findIncludingInternals(fileObject, "FB_ST_ARRAYCOPY");
                final Set<DataType> allowedIndexTypes = assignFunc.getArguments().get(2).getTypes();
                if (!allowedIndexTypes.contains(indexVarType)) {
                    final String expected = typesToString(allowedIndexTypes).replace("types", "");
                    final String msg = String.format("Invalid type for index variable '%s'. Expected one of the following types: %s.", indexVar.name, expected);
                    addError(StUtils.createError(
                            StError.Type.SEMANTIC,
                            msg,
                            fileObject,
                            node
                    ));
                    return ctx.push();
                }
            }
        } else {
            // A constant index on a scalar or string is reported here. An index variable on such
            // an access is not checked in this branch.
            if (node.getINDEX() != null) {
                final String msg = String.format("Variable '%s' is not array.", varImg);
                addError(StUtils.createError(
                        StError.Type.SEMANTIC,
                        msg,
                        fileObject,
                        node
                ));
                return ctx.push();
            }
        }

        // The access built here carries the constant index, the index variable, or neither.
        final VarAccess varAccess = new VarAccess(var, var.struct, member, node.getINDEX(), node.getINDEX_VAR());
        String varAccessKey = varAccess.toString().toUpperCase();

        if (!this.varsLines.containsKey(varAccessKey)) {
            this.varsLines.put(varAccessKey, new HashSet<>());
        }

        this.varsLines.get(varAccessKey).add(node.getNodeIdentifier().jjtGetFirstToken().beginLine);

        // The span ends at the variable's first token, or at the field token for struct access, so
        // that editor markers cover "S.Field" as a whole.
        int varEndLine = node.jjtGetFirstToken().endLine;
        int varEndColumn = node.jjtGetFirstToken().endColumn;

        if (var.struct != null) {
            varEndLine = node.getAccess().jjtGetFirstToken().endLine;
            varEndColumn = node.getAccess().jjtGetFirstToken().endColumn;
        }

        // The lines map keeps the plain key, while the coordinates map appends the index variable.
        // For example, A[I] is tracked on lines under A and on coordinates under A[I].
        if (!varIndex.isEmpty()) {
            varAccessKey = varAccessKey.concat("[" + varIndex.toUpperCase() + "]");
        }

        if (!varsCoordinates.containsKey(varAccessKey)) {
            varsCoordinates.put(varAccessKey, new HashSet<>());
        }

        final StVarCoordinates varCoordanate = new StVarCoordinates(
                node.jjtGetFirstToken().beginLine,
                varEndLine,
                node.jjtGetFirstToken().beginColumn,
                varEndColumn
        );
        varsCoordinates.get(varAccessKey).add(varCoordanate);

        if (var.scope != Variable.Scope.LOCAL && !usedGlobalVariables.containsKey(varAccessKey)) {
            usedGlobalVariables.put(varAccessKey, var);
        }

        return ctx.push(varAccess);
    }

    /**
     * A name found in the variable table is treated as a function block instance. Any other name
     * is looked up as a function.
     */
    @Override
    public Object visit(NodeFuncCall node, Object data) {
        /*
         * There are two cases here:
         * 1. Invocations to functions: node remarks are given to the "positional
         * parameter".
         * 2. Invocations to functions block: remarks must be given to the "explicit
         * parameter".
         */
        final String funcName = node.getNodeIdentifier().getNAME();
        if (this.variables.containsKey(funcName)) {
            final Variable instance = this.variables.get(funcName);
            return visitFunctionBlockCall(node, instance);
        } else {
            return visitFunctionCall(node);
        }
    }

    /**
     * Checks and lowers a function call. Arguments may be all positional or all formal ("name :="
     * or "name =>"), and a parameter that mixes the two styles is reported and skipped. Each
     * accepted parameter is visited once and pushes one result. The results are then popped in
     * reverse to build the argument map, and finally the call itself is pushed.
     */
    private Object visitFunctionCall(final NodeFuncCall node) {
        final String funcName = node.getNodeIdentifier().getNAME();
        final String funcImg = node.getNodeIdentifier().jjtGetFirstToken().image;
        final StFunction function = FuncUtils.find(fileObject, funcName);

        if (function == null) {
            addError(StUtils.createError(
                    StError.Type.SEMANTIC,
                    String.format("Cannot find function '%s'.", funcImg),
                    this.fileObject, node.getNodeIdentifier()
            ));
            return ctx.push();
        }

        // A function block type called by its type name has no instance storage, so it is rejected
        // here.
        if (function instanceof StStruct) {
            addError(StUtils.createError(
                    StError.Type.SEMANTIC,
                    String.format("Function block '%s' requires an instance to call.", funcImg),
                    this.fileObject, node
            ));
            return ctx.push();
        }

        final int numParams = node.getNumNodeParamAssign();
        boolean hasError = false;

        // The order of the arguments gets jumbled, but this is not important here as
        // this map files formal arguments
        final Map<String, StArgCall> arguments = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        boolean hasFormalAssignments = false;
        boolean hasNonFormalAssignments = false;

        // Lists to temporarily store valid assignments
        final List<Integer> visitedIndices = new ArrayList<>();
        final List<NodeParamAssign> visitedAssigns = new ArrayList<>();
        final List<StArgument> visitedArguments = new ArrayList<>();

        // First visit all nodes to populate the arguments by the nodeParamaAssing
        for (int i = 0; i < numParams; i++) {
            final NodeParamAssign paramAssign = node.getNodeParamAssign(i);
            final StArgument argument;

            if (paramAssign.hasNodeParamInOutAssign()) {
                hasFormalAssignments = true;
                if (hasNonFormalAssignments) {
                    addError(StUtils.createError(
                            StError.Type.SEMANTIC,
                            String.format("There are already non formal assignments to function '%s'.", function.getName()),
                            this.fileObject, paramAssign
                    ));
                    continue;
                }

                if (hasErrorOnFormalFunctionInvocations(paramAssign.getNodeParamInOutAssign(), function, null)) {
                    continue;
                }

                argument = function.getArgumentOrConnect(paramAssign.getNodeParamInOutAssign().getNodeIdentifier().getNAME());
            } else {
                hasNonFormalAssignments = true;
                if (function.getArguments().size() < 1) {
                    addError(StUtils.createError(
                            StError.Type.SEMANTIC,
                            String.format("Function '%s' hasn't parameters.", function.getName()),
                            this.fileObject, paramAssign
                    ));
                    continue;
                }
                if (hasFormalAssignments) {
                    addError(StUtils.createError(
                            StError.Type.SEMANTIC,
                            String.format("There are already formal assignments to function '%s'.", function.getName()),
                            this.fileObject, paramAssign
                    ));
                    continue;
                }
                // Positional calls must supply every argument, and a wrong count stops the call at
                // once. For example, passing 2 values to a 3-argument function gives "Expected '3'
                // parameters".
                if (numParams != function.getArguments().size()) {
                    addError(StUtils.createError(
                            StError.Type.SEMANTIC,
                            String.format("Expected '%s' parameters for function '%s'.", function.getArguments().size(), funcImg),
                            this.fileObject, node
                    ));
                    return ctx.push();
                }
                argument = function.getArguments().get(i);
            }

            // Only parameters that passed the checks are visited and remembered, so the number of
            // pushed results always equals the number of stored entries.
            paramAssign.jjtAccept(this, null);

            // Store the valid assignment for later processing
            visitedIndices.add(i);
            visitedAssigns.add(paramAssign);
            visitedArguments.add(argument);
        }

        // Now process the valid assignments
        for (int j = visitedAssigns.size() - 1; j >= 0; j--) {
            final int i = visitedIndices.get(j);
            final NodeParamAssign paramAssign = visitedAssigns.get(j);
            final StArgument argument = visitedArguments.get(j);

            final Result exprResult = ctx.pop();
            if (exprResult == null) {
                continue;
            }

            // The checks run in order (type, literal rules, enumeration values, array length), and
            // only the first failure is reported. Any failure abandons the whole call and leaves
            // earlier pops unmatched by a push.
            if (!checkAssign(argument.getTypes(), exprResult)) {
                addError(StUtils.createError(
                        StError.Type.SEMANTIC,
                        String.format(
                                "Expected %s for parameter %s, but found %s on expression",
                                typesToString(argument.getTypes()), i + 1,
                                typesToString(exprResult.types)
                        ),
                        this.fileObject,
                        paramAssign
                ));
                hasError = true;
            } else if (!checkAssignLiteral(argument, exprResult, paramAssign)) {
                hasError = true;
            } else if (!checkAssignEnumetations(argument, exprResult, paramAssign)) {
                hasError = true;
            } else if (!checkAssignArray(argument, exprResult, paramAssign)) {
                hasError = true;
            }

            if (hasError) {
                return ctx.push();
            }

            // When the inner call's result type is not compatible with any of the argument's
            // variable types, the result is redirected into a temporary of the largest non-STRING
            // accepted type, in DataType's natural order. If STRING is the only accepted type, the
            // call is reported as incompatible.
            if (exprResult instanceof CallResult) {
                final CallResult callExprResult = (CallResult) exprResult;
                final List<DataType> callResultDt = new ArrayList<>(List.of(callExprResult.call.result.type));

                // If the result of the function is not compatible with the argument type.
                if (!hasIntersection(argument.getVarTypes(), DataType.compatibleTypes(callResultDt))) {
                    final DataType argumentDt = argument.getVarTypes()
                            .stream()
                            .filter((final DataType dt) -> dt != DataType.STRING)
                            .max(Comparator.naturalOrder()).orElse(null);

                    if (argumentDt == null) {
                        addError(StUtils.createError(
                                StError.Type.SEMANTIC,
                                String.format("%s return type is not compatible with %s argument", callExprResult.call.function.getName(), funcName),
                                this.fileObject, node
                        ));
                        return ctx.push();
                    }

                    final VarAccess tmpVarAccess = ctx.alloc(argumentDt);
                    ctx.replaceCallResult(callExprResult.call, tmpVarAccess);
                    this.temporaryVariables.put(tmpVarAccess.toString().toUpperCase(), tmpVarAccess.variable);

                    arguments.put(argument.getName().toUpperCase(), new StArgCall(tmpVarAccess));
                } else {
                    arguments.put(argument.getName().toUpperCase(), getArgument(exprResult, argument.getTypes()));
                }
            } else {
                arguments.put(argument.getName().toUpperCase(), getArgument(exprResult, argument.getTypes()));
            }
        }
        return ctx.push(function, arguments, node.jjtGetFirstToken().beginLine);
    }

    /**
     * Checks and lowers a call on a function block instance. Only named parameters are allowed,
     * and they are visited and popped in reverse as in visitFunctionCall. Every required icode
     * argument must then be supplied. The emitted StFuncCall refers to the instance rather than to
     * a function.
     */
    private Object visitFunctionBlockCall(final NodeFuncCall node, final Variable instance) {
        if (instance.struct == null) {
            addError(StUtils.createError(
                    StError.Type.SEMANTIC,
                    "Cannot find function block.",
                    this.fileObject, node.getNodeIdentifier()
            ));
            return ctx.push();
        }

        if (!(instance.struct instanceof StFunctionBlock)) {
            final String msg = String.format("'%s' is not a function block.", instance.struct.getName());
            addError(StUtils.createError(
                    StError.Type.SEMANTIC,
                    msg,
                    this.fileObject, node.getNodeIdentifier()
            ));
            return ctx.push();
        }

        final StFunctionBlock function = (StFunctionBlock) instance.struct;
        boolean hasError = false;

        final Map<String, StArgCall> arguments = new HashMap<>();
        final int numParams = node.getNumNodeParamAssign();

        // Lists to temporarily store valid assignments
        final List<NodeParamAssign> visitedAssigns = new ArrayList<>();
        final List<StArgument> visitedArguments = new ArrayList<>();
        final List<String> visitedArgImgs = new ArrayList<>();

        for (int i = 0; i < numParams; i++) {
            final NodeParamAssign paramAssign = node.getNodeParamAssign(i);

            // A positional parameter is reported and not visited, so it pushes nothing and the
            // stack stays balanced for the reverse pass.
            if (!paramAssign.hasNodeParamInOutAssign()) {
                String msg = String.format("Expected named parameter for function block '%s'.", function.getName());
                addError(StUtils.createError(
                        StError.Type.SEMANTIC,
                        msg,
                        fileObject,
                        paramAssign
                ));
            } else {
                final NodeParamInOutAssign nodeParamInOutAssign = paramAssign.getNodeParamInOutAssign();
                if (!hasErrorOnFormalFunctionInvocations(nodeParamInOutAssign, function, instance)) {
                    final StArgument argument = function.getArgumentOrConnect(nodeParamInOutAssign.getNodeIdentifier().getNAME());
                    final String argImg = nodeParamInOutAssign.getNodeIdentifier().jjtGetFirstToken().image;

                    paramAssign.jjtAccept(this, null);

                    // Store the valid assignment for later processing
                    visitedAssigns.add(paramAssign);
                    visitedArguments.add(argument);
                    visitedArgImgs.add(argImg);
                }
            }
        }

        // Now process the valid assignments
        for (int j = visitedAssigns.size() - 1; j >= 0; j--) {
            final NodeParamAssign paramAssign = visitedAssigns.get(j);
            final StArgument argument = visitedArguments.get(j);
            final String argImg = visitedArgImgs.get(j);

            final Result exprResult = ctx.pop();
            if (exprResult == null) {
                continue;
            }

            if (!checkAssign(argument.getTypes(), exprResult)) {
                final String expected = typesToString(argument.getTypes());
                final String found = typesToString(exprResult.types);
                final String msg = String.format("Expected %s for argument %s, but found %s on expression", expected, argImg, found);
                addError(StUtils.createError(
                        StError.Type.SEMANTIC,
                        msg,
                        fileObject,
                        paramAssign
                ));
                hasError = true;
            } else if (!checkAssignLiteral(argument, exprResult, paramAssign)) {
                hasError = true;
            } else if (!checkAssignEnumetations(argument, exprResult, paramAssign)) {
                hasError = true;
            } else if (!checkAssignArray(argument, exprResult, paramAssign)) {
                hasError = true;
            }

            if (hasError) {
                return ctx.push();
            }

            if (exprResult instanceof CallResult) {
                final CallResult callExprResult = (CallResult) exprResult;
                final List<DataType> callResultDt = new ArrayList<>(List.of(callExprResult.call.result.type));
                // If the result of the function is not compatible with the argument's type.
                if (!hasIntersection(argument.getVarTypes(), DataType.compatibleTypes(callResultDt))) {
                    final DataType argumentDt = argument.getVarTypes()
                            .stream()
                            .filter((final DataType dt) -> dt != DataType.STRING)
                            .max(Comparator.naturalOrder()).orElse(null);

                    if (argumentDt == null) {
                        final String msg = String.format("%s return type is not compatible with %s argument", callExprResult.call.function.getName(), function.getName());
                        addError(StUtils.createError(
                                StError.Type.SEMANTIC,
                                msg,
                                fileObject,
                                node
                        ));
                        return ctx.push();
                    }

                    final VarAccess tmpVarAccess = ctx.alloc(argumentDt);
                    ctx.replaceCallResult(callExprResult.call, tmpVarAccess);
                    this.temporaryVariables.put(tmpVarAccess.toString().toUpperCase(), tmpVarAccess.variable);

                    arguments.put(argument.getName().toUpperCase(), new StArgCall(tmpVarAccess));
                } else {
                    arguments.put(argument.getName().toUpperCase(), getArgument(exprResult, argument.getTypes()));
                }
            } else {
                arguments.put(argument.getName().toUpperCase(), getArgument(exprResult, argument.getTypes()));
            }
        }

        // An icode argument counts as missing when it is not supplied and either has no variable
        // types or is not a member of the block.
        final List<String> missingArgs = new ArrayList<>();
        if (function.getIcodeArguments() != null) {
            for (final StArgument arg : function.getIcodeArguments()) {
                if (!arguments.containsKey(arg.getName().toUpperCase()) && (arg.getVarTypes().isEmpty() || !function.hasMember(arg.getName()))) {
                    missingArgs.add(arg.getName());
                }
            }
        }

        if (!missingArgs.isEmpty()) {
            final String msgArgs = missingArgs.stream().collect(Collectors.joining(", "));
            final String msg = String.format("Arguments are required: %s.", msgArgs);
            addError(StUtils.createError(
                    StError.Type.SEMANTIC,
                    msg,
                    fileObject,
                    node
            ));
            return ctx.push();
        }

        // The instance's use is recorded on its call line under its upper-cased name, which lets
        // the instance show up in the usage map like a variable.
        final String instanceName = instance.name.toUpperCase();
        if (!varsLines.containsKey(instanceName)) {
            varsLines.put(instanceName, new HashSet<>());
        }
        varsLines.get(instanceName).add(node.jjtGetFirstToken().beginLine);
        return ctx.push(new StFuncCall(instance, arguments, node.jjtGetFirstToken().beginLine));
    }

    /**
     * Validates one named parameter. The name must exist. Inputs must use ":=" and outputs must
     * use "=>", where "=>" appears as a NodeParamOutAssign second child. For plain functions, the
     * result itself cannot be named. Each failure is reported once and makes the method return
     * true.
     */
    private boolean hasErrorOnFormalFunctionInvocations(final NodeParamInOutAssign nodeParamInOutAssign, final StFunction function, final Variable instance) {
        boolean hasError = false;
        String strFunction = "function";
        if (instance != null) {
            strFunction = "function block";
        }
        final String argImg = nodeParamInOutAssign.getNodeIdentifier().jjtGetFirstToken().image;
        final String argName = nodeParamInOutAssign.getNodeIdentifier().getNAME();
        final StArgument argument = function.getArgumentOrConnect(argName);
        boolean isOutOperator = false;
        if (nodeParamInOutAssign.jjtGetNumChildren() > 1) {
            isOutOperator = nodeParamInOutAssign.jjtGetChild(1).getClass().equals(NodeParamOutAssign.class);
        }
        if (argument == null) {
            final String msg = String.format("Parameter '%s' is not available on '%s' '%s'.", argImg, strFunction, function.getName());
            addError(StUtils.createError(
                    StError.Type.SEMANTIC,
                    msg,
                    fileObject,
                    nodeParamInOutAssign.getNodeIdentifier()
            ));
            hasError = true;
        } else if ((!argument.isIn()) & (!isOutOperator)) {
            final String msg = String.format("Parameter '%s' is not input argument on '%s' '%s'.", argImg, strFunction, function.getName());
            addError(StUtils.createError(
                    StError.Type.SEMANTIC,
                    msg,
                    fileObject,
                    nodeParamInOutAssign.getNodeIdentifier()
            ));
            hasError = true;
        } else if (argument.isIn() & isOutOperator) {
            final String msg = String.format("Parameter '%s' is not output argument on '%s' '%s'.", argImg, strFunction, function.getName());
            addError(StUtils.createError(
                    StError.Type.SEMANTIC,
                    msg,
                    fileObject,
                    nodeParamInOutAssign.getNodeIdentifier()
            ));
            hasError = true;
        } else if (instance == null && function.getResult() != null && function.getResult().getName().equalsIgnoreCase(argName)) {
            final String msg = String.format("Parameter '%s' is the result argument on '%s' '%s'.", argImg, strFunction, function.getName());
            addError(StUtils.createError(
                    StError.Type.SEMANTIC,
                    msg,
                    fileObject,
                    nodeParamInOutAssign.getNodeIdentifier()
            ));
            hasError = true;
        }
        return hasError;
    }

    /**
     * Each literal node pushes its computed value as a single result.
     */
    @Override
    public Object visit(NodeCharLiteral node, Object data) {
        return ctx.push(node.calc());
    }

    @Override
    public Object visit(NodeBoolLiteral node, Object data) {
        return ctx.push(node.calc());
    }

    @Override
    public Object visit(NodeBitStrLiteral node, Object data) {
        return ctx.push(node.calc());
    }

    @Override
    public Object visit(NodeRealLiteral node, Object data) {
        return ctx.push(node.calc());
    }

    @Override
    public Object visit(NodeIntLiteral node, Object data) {
        return ctx.push(node.calc());
    }

    @Override
    public Object visit(NodeTimeLiteral node, Object data) {
        return ctx.push(node.calc());
    }

    @Override
    public Object visit(NodeDateLiteral node, Object data) {
        return ctx.push(node.calc());
    }

    @Override
    public Object visit(NodeTimeOfDayLiteral node, Object data) {
        return ctx.push(node.calc());
    }

    @Override
    public Object visit(NodeDateAndTimeLiteral node, Object data) {
        return ctx.push(node.calc());
    }

    /**
     * Looks up the function for a binary operator code. It is accepted only if it exists, declares
     * a result type and takes exactly two arguments; otherwise null is returned and the operation
     * is reported as unsupported.
     */
    private StFunction getCompoundFunction(final int operator) {
        final String functionName = ExprUtils.getCompoundExprFuncName(operator);
        final StFunction func = FuncUtils.find(fileObject, functionName);
        if (func == null) {
            return null;
        }
        if (func.getResultType() == null) {
            return null;
        }
        if (func.getArguments().size() != 2) {
            return null;
        }
        return func;
    }

    /**
     * Same lookup for unary operator codes, but the function must take exactly one argument.
     */
    private StFunction getUnaryFunction(final int operator) {
        final String functionName = ExprUtils.getUnaryExprFuncName(operator);
        final StFunction func = FuncUtils.find(fileObject, functionName);
        if (func == null) {
            return null;
        }
        if (func.getResultType() == null) {
            return null;
        }
        if (func.getArguments().size() != 1) {
            return null;
        }
        return func;
    }

    /**
     * Lists type names in enum declaration order, followed by " type" for one or " types" for
     * several, for example "BOOL type". An empty set prints "void". One caller removes the word
     * "types" to reuse the list inside a sentence.
     */
    private static String typesToString(final Collection<DataType> types) {
        if (types.isEmpty()) {
            return "void";
        }
        final String names = types
                .stream()
                .sorted((final DataType a, final DataType b) -> a.ordinal() - b.ordinal())
                .map(type -> type.name())
                .collect(Collectors.joining(", "));
        return names + (types.size() > 1 ? " types" : " type");
    }

    /**
     * The first collection is copied into a HashSet before retainAll, so neither argument is
     * changed. An empty collection on either side gives false.
     */
    private static <T> boolean hasIntersection(final Collection<T> c1, final Collection<T> c2) {
        final Collection<T> intersection = new HashSet<>(c1);
        intersection.retainAll(c2);
        return !intersection.isEmpty();
    }

    /**
     * Returns the calls collected during the walk in flattened order. It is only meaningful after
     * the whole tree has been visited.
     */
    public List<StFuncCall> getStmts() {
        return ctx.getFlatCalls();
    }

    /**
     * Returns the temporaries that ctx allocated during the walk.
     */
    public List<Variable> getAuxVars() {
        return ctx.getAuxVars();
    }

    /**
     * The usage maps are returned as the live maps this visitor fills, not as copies.
     */
    public Map<String, Set<Integer>> getVarsLines() {
        return this.varsLines;
    }

    public Map<String, Set<StVarCoordinates>> getVarsCoordinates() {
        return this.varsCoordinates;
    }

    public Map<String, Variable> getUsedGlobalVariables() {
        return this.usedGlobalVariables;
    }

    public Map<String, Variable> getTemporaryVariables() {
        return this.temporaryVariables;
    }
}
