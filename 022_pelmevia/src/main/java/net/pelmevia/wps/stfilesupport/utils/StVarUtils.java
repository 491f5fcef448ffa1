package net.pelmevia.wps.stfilesupport.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.pelmevia.wps.stapi.GlobalVariablesProvider;
import net.pelmevia.wps.stapi.StError;
import net.pelmevia.wps.stfilesupport.compiler.Variable;
import net.pelmevia.wps.stfilesupport.compiler.function.FuncUtils;
import net.pelmevia.wps.stfilesupport.compiler.function.StFunction;
import net.pelmevia.wps.stfilesupport.compiler.function.StFunctionBlock;
import net.pelmevia.wps.stfilesupport.compiler.function.StMember;
import net.pelmevia.wps.stfilesupport.compiler.function.StStruct;
import net.pelmevia.wps.stfilesupport.compiler.function.StructUtils;
import net.pelmevia.wps.stfilesupport.parser.data.DataType;
import net.pelmevia.wps.stfilesupport.parser.jcc.Node;
import net.pelmevia.wps.stfilesupport.parser.stmt.StatementVisitor;
import net.pelmevia.wps.stfilesupport.parser.util.StVarVisitorResult;
import net.pelmevia.wps.stfilesupport.parser.var.VariableDeclVisitor;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariableUtils;

import org.openide.filesystems.FileObject;

/**
 * Utility class with methods to handle ST variables
 *
 */
public class StVarUtils {

    private StVarUtils() {
    }
    
    /**
     * Gets a map of all the declared variables. The map key is the variable name.
     *
     * @param root       The root node of the program.
     * @param fileObject
     *
     * @return The map of all program variables.
     */
    public static StVarVisitorResult getStVariables(Node root, FileObject fileObject) {
        // A null root, such as the result of a failed or unsupported parse, yields no variables
        // and no errors.
        if(root == null)
            return new StVarVisitorResult(Collections.emptyMap(), Collections.emptyList());
        
        final VariableDeclVisitor visitor = StParserUtils.runVariableDeclVisitor(root, fileObject);

        // Copies the errors so the result does not share the visitor's list.
        final List<StError> errors = visitor.getErrors().isEmpty() ? Collections.emptyList() : new ArrayList<>(visitor.getErrors());
        return new StVarVisitorResult(visitor.getVariables(), errors);
    }

    /**
     * Gets a list of all the found auxiliary variables.
     *
     * @param root       The root node of the program.
     * @param fileObject
     * @param localVars
     *
     * @return The list of all program auxiliary variables.
     */
    public static List<Variable> getAuxVariables(Node root, FileObject fileObject, Map<String, Variable> localVars) {
        final StatementVisitor visitor = StParserUtils.runStatementVisitor(root, fileObject, localVars);
        
        // Any statement error discards every auxiliary variable, so callers get an empty list and
        // not a partial one.
        if(!visitor.getErrors().isEmpty())
            return Collections.EMPTY_LIST;
        
        return visitor.getAuxVars();
    }

    /**
     * Queries and returns all the variables from the tags and variables list of the device.
     *
     * @param provider The global variables provider.
     * 
     * @return List of all variables of the device.
     */
    public static List<VARIABLE> getAllGlobalVariables(GlobalVariablesProvider provider){
        return StVarUtils.getAllGlobalVariables(provider, false, false);
    }
    
    /**
     * Queries and returns all the variables from the tags and variables list of the device.
     *
     * @param provider The global variables provider.
     * @param isGlobalFile If true, the device variables are not queried.
     * @param onlyUserVars If true, will query only the device variables that are not IO variables.
     * 
     * @return List of all variables of the device.
     */
    public static List<VARIABLE> getAllGlobalVariables(GlobalVariablesProvider provider, boolean isGlobalFile, boolean onlyUserVars){
        // Global files skip the device variables entirely; a null or empty list also gives an
        // empty stream.
        Stream<VARIABLE> defaultVariables = Optional.ofNullable(provider.getVARIABLE(true))
                .filter(l -> !isGlobalFile && !l.isEmpty())
                .map(Collection::stream)
                .orElseGet(Stream::empty);
        
        // In user-only mode the parameter and initial-value variables are also left out, not just
        // the IO group.
        if(onlyUserVars) {
            return defaultVariables
                    .filter(var -> EnumGroup.valueOf(var.getGroup()) != EnumGroup.GLOBAL_IO)
                    .collect(Collectors.toList());
        }
        
        Stream<VARIABLE> parametersVariables = Optional.ofNullable(provider.getParameterVARIABLE())
                .filter(l -> !l.isEmpty())
                .map(Collection::stream)
                .orElseGet(Stream::empty);
        
        Stream<VARIABLE> initVariables = Optional.ofNullable(provider.getInitialvalueVARIABLE())
                .filter(l -> !l.isEmpty())
                .map(Collection::stream)
                .orElseGet(Stream::empty);

        // The order of the result is device variables, then parameters, then initial-value
        // variables.
        return Stream.concat(defaultVariables, Stream.concat(parametersVariables, initVariables)).collect(Collectors.toList());
    }

    /**
     * Converts the XML variable plain object to an st variable.
     *
     * @param var The st variable xml object.
     * @param fileObject
     *
     * @return The new st variable.
     */
    public static Variable toVariable(VARIABLE var, FileObject fileObject) {

        // The group string must name an EnumGroup constant, otherwise valueOf throws
        // IllegalArgumentException.
        Variable.Scope scope = getVarScope(var.getGroup());
        Variable.Modifier modifier = getVarModifier(var.getGroup());

        StStruct struct = null;
        // An instance type is resolved in order: struct by name, then the function block named
        // with an "FB_" prefix, then a user function block after removing "$USERFB_" from the
        // name.
        if(var.isVarInstance()) {
            struct = StructUtils.find(fileObject, var.getDatatype());

            if(struct == null) {
                final String funcName = String.format("FB_%s", var.getDatatype());
                // This cast throws ClassCastException if the lookup returns a function that is not
                // a function block.
                struct = (StFunctionBlock)FuncUtils.findIncludingInternals(fileObject, funcName);
            }
            
            if(struct == null) {
                final StFunction function = FuncUtils.find(fileObject, var.getDatatype().replace("$USERFB_", ""));
                
                if(function != null && function instanceof StFunctionBlock)
                    struct = (StFunctionBlock)function;
            }
        }
        
        DataType dataType = null;
        // Only non-struct variables get a DataType, and the datatype name must match a DataType
        // constant.
        if(struct == null)
            dataType = DataType.valueOf(var.getDatatype());

        String[] init = null;
        String raw = var.getInitialvalue();
        // Struct initial values are mapped onto members, while scalar and array values are split
        // on ';' outside single quotes.
        if(raw != null && !raw.isEmpty())
            if(struct != null)
                init = buildStructInitArray(struct, raw);
            else
                init = VariableUtils
                    .splitOutsideSingleQuotes(raw, ';')
                    .toArray(String[]::new);
        
        int size = 0;
        // The size, address and bit fields are treated as absent when empty; non-numeric text
        // throws NumberFormatException.
        if(var.getSize() != null && !var.getSize().isEmpty())
            size = Integer.parseInt(var.getSize());

        Integer address = null;
        if(var.getAddress() != null && !var.getAddress().isEmpty())
            address = Integer.valueOf(var.getAddress());
        
        Integer bit = null;
        if(var.getBit() != null && !var.getBit().isEmpty())
            bit = Integer.valueOf(var.getBit());
        
        return new Variable(
                scope, 
                modifier, 
                var.getTag(), 
                dataType, 
                struct, 
                init, 
                size, 
                var.getAt(), 
                address, 
                bit,
                null);
    }

    /**
     * Converts a {@link Variable} to a {@link VARIABLE}.
     *
     * @param var The st variable.
     *
     * @return The st variable xml object.
     */
    public static VARIABLE fromVariable(Variable var) {
        VARIABLE xmlVar = new VARIABLE();
        xmlVar.setGroup(getEnumGroup(var.scope, var.modifier).name());
        xmlVar.setTag(var.name);
        xmlVar.getVariableText().setText("");
        
        // A plain type takes precedence over a struct, and only a struct marks the XML variable as
        // an instance.
        if (var.type != null) {
            xmlVar.setDatatype(var.type.name());
        } else if (var.struct != null) {
            xmlVar.setDatatype(var.struct.getLadderName());
            xmlVar.setVarInstance(true);
        }

        if (var.init != null) {
            // Struct values are written as named pairs in member order, with missing trailing
            // values taking the member default, e.g. "A:=1;B:=0".
            if (var.struct != null && !var.init.isEmpty()) {
                List<StMember> members = var.struct.getMembers();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < members.size(); i++) {
                    StMember m = members.get(i);
                    String v = (i < var.init.size()) ? var.init.get(i) : m.getDefaultValue();
                    if (i > 0) sb.append(';');
                    sb.append(m.getName()).append(":=").append(v);
                }
                xmlVar.setInitialvalue(sb.toString());
            } else {
                xmlVar.setInitialvalue(var.init.stream().collect(Collectors.joining(";")));
            }
        } else {
            // A missing init list is stored as an empty string, not null; address and bit below
            // follow the same rule.
            xmlVar.setInitialvalue("");
        }
        
        xmlVar.setSize(Integer.toString(var.length));
        xmlVar.setAt(var.at);

        if (var.address != null)
            xmlVar.setAddress(Integer.toString(var.address));
        else
            xmlVar.setAddress("");

        if (var.bit != null)
            xmlVar.setBit(Integer.toString(var.bit));
        else
            xmlVar.setBit("");
        
        return xmlVar;
    }
    
    /**
     * Gets the variable scope from device enum group.
     * 
     * @param group
     * 
     * @return The converted scope.
     */
    private static Variable.Scope getVarScope(String group) {
        Variable.Scope scope;
        switch (EnumGroup.valueOf(group)) {
            case VAR_IN:
                scope = Variable.Scope.INPUT;
                break;
            case VAR_IN_OUT:
                scope = Variable.Scope.IN_OUT;
                break;
            case VAR_OUT:
                scope = Variable.Scope.OUTPUT;
                break;
            // Retain locals keep the LOCAL scope; the retain information is carried by
            // getVarModifier.
            case LOCAL:
            case LOCAL_RETAIN:
                scope = Variable.Scope.LOCAL;
                break;
            case CONSTANT:
            case GLOBAL:
            case GLOBAL_IO:
            case GLOBAL_NETWORK:
            case GLOBAL_PARAMETER:
            case GLOBAL_RETAIN:
            case GLOBAL_SYSTEM:
            case GLOBAL_LITERAL:
                scope = Variable.Scope.GLOBAL;
                break;
            default:
                scope = null;
        }
        
        return scope;
    }
    
    /**
     * Gets the variable modifier from device enum group.
     * 
     * @param group
     * 
     * @return The converted modifier.
     */
    private static Variable.Modifier getVarModifier(String group) {
        Variable.Modifier modifier;
        switch (EnumGroup.valueOf(group)) {
            case CONSTANT:
                modifier = Variable.Modifier.CONSTANT;
                break;
            case GLOBAL_IO:
                modifier = Variable.Modifier.IO;
                break;
            case GLOBAL_NETWORK:
                modifier = Variable.Modifier.NETWORK;
                break;
            case GLOBAL_RETAIN:
            case LOCAL_RETAIN:
                modifier = Variable.Modifier.RETAIN;
                break;
            case GLOBAL_LITERAL:
                modifier = Variable.Modifier.LITERAL;
                break;
            default:
                modifier = Variable.Modifier.NONE;
                break;
        }
        
        return modifier;
    }
    
    /**
     * Gets the enum group from variable scope and modifier.
     * 
     * @param scope
     * @param modifier
     * 
     * @return The converted enum group.
     */
    private static EnumGroup getEnumGroup(Variable.Scope scope, Variable.Modifier modifier) {
        EnumGroup group;
        switch (scope) {
            case INPUT:
                group = EnumGroup.VAR_IN;
                break;
            case IN_OUT:
                group = EnumGroup.VAR_IN_OUT;
                break;
            case OUTPUT:
                group = EnumGroup.VAR_OUT;
                break;
            // This mapping is the inverse of getVarScope with getVarModifier, so groups round-trip
            // through Variable; any other local modifier maps to plain LOCAL.
            case LOCAL:
                group = modifier == Variable.Modifier.RETAIN 
                        ? EnumGroup.LOCAL_RETAIN 
                        : EnumGroup.LOCAL;
                break;
            // Global modifiers not listed below, including NONE, map to plain GLOBAL.
            case GLOBAL:
                switch (modifier) {
                    case RETAIN:
                        group = EnumGroup.GLOBAL_RETAIN;
                        break;                
                    case CONSTANT:
                        group = EnumGroup.CONSTANT;
                        break;
                    case IO:
                        group = EnumGroup.GLOBAL_IO;
                        break;
                    case LITERAL:
                        group = EnumGroup.GLOBAL_LITERAL;
                        break;
                    case NETWORK:
                        group = EnumGroup.GLOBAL_NETWORK;
                        break;
                    default:
                        group = EnumGroup.GLOBAL;
                        break;
                }
                break;
            default:
                group = null;
        }
        
        return group;
    }
    
    
    /**
    * Builds the init array for struct variables
    * in the STF (same order of members).
    * Supports named initializers: Input_Select := Timer_300s; Output := FALSE; StopLevel := 72; 
    * Positional values are separated by ';', with empty segments taking the member default.
    *
    * @param struct
    * @param initText
    *
    * @return 
    */
   private static String[] buildStructInitArray(StStruct struct, String initText) {
       List<StMember> members = struct.getMembers();
       String[] out = new String[members.size()];

       if (initText == null) return out;

       // Any ":=" makes the whole text be read as named pairs, matched by member name without
       // regard to case; positional values in the same text are not used.
       if (initText.contains(":=")) {
           Map<String, String> map = VariableUtils.parseNamedPairs(initText);
           for (int i = 0; i < members.size(); i++) {
               StMember m = members.get(i);
               String v = map.get(upperKey(m.getName()));
               if (v == null || v.isEmpty()) v = m.getDefaultValue();
               out[i] = v;
           }
           return out;
       }

       List<String> values = VariableUtils.splitOutsideSingleQuotes(initText, ';');
       for (int i = 0; i < members.size(); i++) {
           StMember m = members.get(i);
           // Missing, surplus and empty positions are handled: surplus values are dropped, while
           // missing or empty ones fall back to the member default.
           String v = (i < values.size()) ? values.get(i) : "";
           if (v == null || v.isEmpty()) v = m.getDefaultValue();
           out[i] = v;
       }
       return out;
   }
   
   /**
    * Pair keys are compared in upper case using the root locale, so the result does not depend on
    * the default locale.
    */
   private static String upperKey(String s) {
        return s == null ? "" : s.trim().toUpperCase(Locale.ROOT);
   }
}
