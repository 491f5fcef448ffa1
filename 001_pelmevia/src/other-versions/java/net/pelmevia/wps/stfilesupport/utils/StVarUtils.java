/*
 * Bridges the ST compiler's Variable model and ladder VARIABLE records. Two methods run parser
 * visitors over a syntax tree and collect declared or auxiliary variables, treating any visitor
 * error as a failed result. getAllGlobalVariables concatenates four sources and keeps the first
 * variable for each tag. toVariable and fromVariable convert in both directions: the group string
 * maps to a scope and modifier through EnumGroup, and is rebuilt from them on the way back.
 */
package net.pelmevia.wps.stfilesupport.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.pelmevia.wps.stfilesupport.compiler.Variable;
import net.pelmevia.wps.stfilesupport.compiler.function.FuncUtils;
import net.pelmevia.wps.stfilesupport.compiler.function.StFunction;
import net.pelmevia.wps.stfilesupport.compiler.function.StFunctionBlock;
import net.pelmevia.wps.stfilesupport.compiler.function.StStruct;
import net.pelmevia.wps.stfilesupport.compiler.function.StructUtils;
import net.pelmevia.wps.stfilesupport.parser.data.DataType;
import net.pelmevia.wps.stfilesupport.parser.jcc.Node;
import net.pelmevia.wps.stfilesupport.parser.stmt.StatementVisitor;
import net.pelmevia.wps.stfilesupport.parser.util.StVarVisitorResult;
import net.pelmevia.wps.stfilesupport.parser.var.VariableDeclVisitor;
import net.pelmevia.wps.wpsprojectapi.VariableListProvider;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;

import org.openide.filesystems.FileObject;

public class StVarUtils {
    
    private StVarUtils() {
        
    }
    
    /**
     * With a null root, the result is an empty map flagged false; otherwise the flag is true only
     * when the declaration visitor reported no errors.
     */
    public static StVarVisitorResult getStVariables(Node root, FileObject fileObject) {
        if (root == null) {
            return new StVarVisitorResult(Collections.emptyMap(), false);
        }
        
        VariableDeclVisitor visitor = StParserUtils.runVariableDeclVisitor(root, fileObject);
        return new StVarVisitorResult(visitor.getVariables(), visitor.getErrors().isEmpty());
    }
    
    public static List<Variable> getAuxVariables(Node root, FileObject fileObject, Map<String, Variable> localVariables) {
        StatementVisitor visitor = StParserUtils.runStatementVisitor(root, fileObject, localVariables);
        
        // Any statement error discards all auxiliary variables; Collections.EMPTY_LIST is
        // immutable, so callers must not add to the result.
        if (!visitor.getErrors().isEmpty()) {
            return Collections.EMPTY_LIST;
        }
        
        return visitor.getAuxVars();
    }
    
    /**
     * Order matters: initial, parameter, global, then ST globals. Because deduplication keeps the
     * first tag seen, an initial variable hides a later one with the same tag. If any of the four
     * lists is null, nothing is added and the result is empty.
     */
    public static List<VARIABLE> getAllGlobalVariables(GlobalVariables globalVariables, VariableListProvider stGlobalVariables, List<VARIABLE> initialVairables) {
        List<VARIABLE> variables = new ArrayList<>();
        
        List<VARIABLE> parameterVARIABLE = globalVariables.getParameterVARIABLE();
        List<VARIABLE> variable = globalVariables.getVARIABLE();
        List<VARIABLE> stVariables = stGlobalVariables.getVARIABLE();
        
        if (parameterVARIABLE != null && variable != null && stVariables != null && initialVairables != null) {
            if (!initialVairables.isEmpty()) {
                variables.addAll(initialVairables);
            }
            if (!parameterVARIABLE.isEmpty()) {
                variables.addAll(parameterVARIABLE);
            }
            if (!variable.isEmpty()) {
                variables.addAll(variable);
            }
            if (!stVariables.isEmpty()) {
                variables.addAll(stVariables);
            }
        }
        
        return filterDuplicatedVariables(variables);
    }
    
    public static Variable toVariable(VARIABLE var, FileObject fileObject) {
        Variable.Scope scope = getVarScope(var.getGroup());
        Variable.Modifier modifier = getVarModifier(var.getGroup());
        
        StStruct struct = null;
        // Resolution order is a struct named by the datatype, then a block named "FB_" plus the
        // datatype (internals included), then a user function with "$USERFB_" removed. Only the
        // third step checks the type; the cast in the second expects a function block.
        if (var.isVarInstance()) {
            struct = StructUtils.find(fileObject, var.getDatatype());

            if (struct == null) {
                String funcName = String.format("FB_%s", var.getDatatype());
                struct = (StFunctionBlock) FuncUtils.findIncludingInternals(fileObject, funcName);
            }
            
            if (struct == null) {
                StFunction function = FuncUtils.find(fileObject, var.getDatatype().replace("$USERFB_", ""));
                if (function != null && function instanceof StFunctionBlock) {
                    struct = (StFunctionBlock) function;
                }
            }
        }
        
        DataType dataType = null;
        if (struct == null) {
            // Only non-struct variables get a DataType; valueOf throws IllegalArgumentException
            // when the datatype text is not a constant name.
            dataType = DataType.valueOf(var.getDatatype());
        }
        
        String[] init = null;
        if (var.getInitialvalue() != null && !var.getInitialvalue().isEmpty()) {
            // Initial values are stored semicolon separated, so "1;2;3" becomes three entries; an
            // empty string leaves init null.
            init = var.getInitialvalue().split(";");
        }
        
        int length = 0;
        // A missing or empty size means length 0; non-numeric text throws NumberFormatException.
        if (var.getSize()!= null && !var.getSize().isEmpty()) {
            length = Integer.parseInt(var.getSize());
        }
        
        // An empty address or bit stays null, which is kept distinct from 0.
        Integer address = null;
        if (var.getAddress()!= null && !var.getAddress().isEmpty()) {
            address = Integer.valueOf(var.getAddress());
        }
        
        Integer bit = null;
        if (var.getBit()!= null && !var.getBit().isEmpty()) {
            bit = Integer.valueOf(var.getBit());
        }
        
        return new Variable(scope, modifier, var.getTag(), dataType, struct, init, length, var.getAt(), address, bit, null);
    }
    
    public static VARIABLE fromVariable(Variable var) {
        VARIABLE ladderVar = new VARIABLE();
        
        ladderVar.setGroup(getEnumGroup(var.scope, var.modifier).name());
        
        ladderVar.setTag(var.name);
        
        // A simple type takes precedence; only struct-backed variables get the ladder name and the
        // instance flag.
        if (var.type != null) {
            ladderVar.setDatatype(var.type.name());
        } else if (var.struct != null) {
            ladderVar.setDatatype(var.struct.getLadderName());
            ladderVar.setVarInstance(true);
        }
        
        // Joining with ";" mirrors the split in toVariable, so [1, 2] is written as "1;2"; null
        // becomes "", which toVariable reads back as null.
        if (var.init != null) {
            ladderVar.setInitialvalue(var.init.stream().collect(Collectors.joining(";")));
        } else {
            ladderVar.setInitialvalue("");
        }
        
        ladderVar.setSize(Integer.toString(var.length));
        
        ladderVar.setAt(var.at);
        
        // A null address or bit is written as "", which toVariable turns back into null, so the
        // null survives a round trip.
        if (var.address != null) {
            ladderVar.setAddress(Integer.toString(var.address));
        } else {
            ladderVar.setAddress("");
        }
        
        if (var.bit != null) {
            ladderVar.setBit(Integer.toString(var.bit));
        } else {
            ladderVar.setBit("");
        }
        
        return ladderVar;
    }
    
    /**
     * EnumGroup.valueOf throws for unknown group names. Every GLOBAL_* group and CONSTANT collapse
     * to GLOBAL, so scope alone loses the exact global group.
     */
    public static Variable.Scope getVarScope(String group) {
        switch (EnumGroup.valueOf(group)) {
            case CONSTANT:
            case GLOBAL:
            case GLOBAL_IO:
            case GLOBAL_NETWORK:
            case GLOBAL_PARAMETER:
            case GLOBAL_RETAIN:
            case GLOBAL_SYSTEM: 
            case GLOBAL_LITERAL: return Variable.Scope.GLOBAL;
            case LOCAL: 
            case LOCAL_RETAIN: return Variable.Scope.LOCAL;
            case VAR_IN: return Variable.Scope.INPUT;
            case VAR_IN_OUT: return Variable.Scope.IN_OUT;
            case VAR_OUT: return Variable.Scope.OUTPUT;
                
            default: return null;
        }
    }
    
    /**
     * Only the two RETAIN groups and CONSTANT carry a modifier; every other group gets NONE.
     */
    public static Variable.Modifier getVarModifier(String group) {
        switch (EnumGroup.valueOf(group)) {
            case GLOBAL_RETAIN:
            case LOCAL_RETAIN: return Variable.Modifier.RETAIN;
            case CONSTANT: return Variable.Modifier.CONSTANT;
            default: return Variable.Modifier.NONE;
        }
    }
    
    /**
     * This inverts getVarScope and getVarModifier only in part: GLOBAL_IO gives GLOBAL with NONE,
     * which comes back as GLOBAL. LOCAL with CONSTANT gives plain LOCAL.
     */
    public static EnumGroup getEnumGroup(Variable.Scope scope, Variable.Modifier modifier) {
        switch (scope) {
            case INPUT: return EnumGroup.VAR_IN;
            case IN_OUT: return EnumGroup.VAR_IN_OUT;
            case OUTPUT: return EnumGroup.VAR_OUT;
                
            case LOCAL: {
                if (modifier == Variable.Modifier.RETAIN) {
                    return EnumGroup.LOCAL_RETAIN;
                }
                
                return EnumGroup.LOCAL;
            }
                
            case GLOBAL: {
                EnumGroup group;
                switch (modifier) {
                    case RETAIN: group = EnumGroup.GLOBAL_RETAIN; break;
                    case CONSTANT: group = EnumGroup.CONSTANT; break;
                    default: group = EnumGroup.GLOBAL;
                }
                return group;
            }
                
            default: return null;
        }
    }
    
    /**
     * Keeps the first variable for each tag, in list order; the stateful filter relies on the
     * stream being sequential. A null tag also counts, so only the first null-tag variable
     * survives.
     */
    private static List<VARIABLE> filterDuplicatedVariables(List<VARIABLE> variables) {
        if (variables == null || variables.isEmpty()) {
            return Collections.emptyList();
        }

        Set<String> existingTags = new HashSet<>();
        List<VARIABLE> uniqueVariables = variables.stream()
                .filter(v -> {
                    if (existingTags.contains(v.getTag())) {
                        return false;
                    } else {
                        existingTags.add(v.getTag());
                        return true;
                    }
                })
                .collect(Collectors.toList());

        return uniqueVariables;
    }
    
}
