/*
 * Turns an ordered list of parsed function calls into stack-based intermediate code text, one
 * block per source line, while tracking stack depth and gathering literal constants as project
 * variables. generateCode first loads the project's existing literal variables, then for each call
 * emits a load of the wire-in value, the function's code template filled with arguments ordered by
 * pin, a store of the result and wire-out, and any needed pops. Every write helper updates
 * stackSize and stackMax as it appends text. Literals created during the run are added to the
 * project at the end, so getCode, the stack getters and getLiteralVariable depend on generateCode
 * having run first.
 */
package net.pelmevia.wps.stfilesupport.compiler;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.pelmevia.wps.stfilesupport.compiler.function.StArgument;
import net.pelmevia.wps.stfilesupport.compiler.function.StFunctionBlock;
import net.pelmevia.wps.stfilesupport.compiler.function.StMember;
import net.pelmevia.wps.stfilesupport.parser.data.Data;
import net.pelmevia.wps.stfilesupport.parser.data.DataType;
import net.pelmevia.wps.stfilesupport.utils.StVarAccessUtils;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsutilities.iec61131.ConverterIEC61131;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;

import org.openide.filesystems.FileObject;

public class IntermediateCompiler {

    /**
     * Unmodifiable view whose order fixes the output order; a line header is written only when the
     * line number changes between consecutive calls.
     */
    private final List<StFuncCall> calls;
    private final FileObject fileObject;
    
    /**
     * Rebuilt on each generateCode run; it is null before the first run, so getCode would throw
     * until then.
     */
    private StringBuffer code;
    
    /**
     * Starts at 0 so that the first call opens a line header and endLine writes nothing before any
     * line has begun.
     */
    private int currentLine;
    /**
     * Simulated current stack depth; it is not clamped, so it can go below zero.
     */
    private int stackSize;
    /**
     * High-water mark of stackSize during the last run.
     */
    private int stackMax;

    //Literal Variables
    private Map<String, VARIABLE> allLiteralVariableMap;
    /**
     * Only the literals created in the current run; these are what updateLiteralVariables hands to
     * the project.
     */
    private List<VARIABLE> newLiteralVariableList;
    
    public IntermediateCompiler(List<StFuncCall> calls, FileObject fileObject) {
        this.calls = Collections.unmodifiableList(calls);
        this.fileObject = fileObject;
    }
    
    /**
     * Synchronized because every run resets the shared buffer, counters and literal maps. When
     * cleanStackByLine is true, the stack is popped to zero at each line end; the last line is
     * always cleaned.
     */
    public synchronized void generateCode(boolean cleanStackByLine) {
        initLiteralVariables();
        this.code = new StringBuffer();
        this.currentLine = 0;
        this.stackSize = 0;
        this.stackMax = 0;

        append("(*** BEGIN INTERMEDIATE CODE %s ***)", fileObject.getNameExt());
        for (StFuncCall call : calls) {
            if (call.line != currentLine) {
                endLine(cleanStackByLine);
                currentLine = call.line;
                blankLine();
                append("(*** BEGIN LINE: %s ***)", currentLine);
            }
            
            StMember wirein;
            StMember wireout;
            // Function blocks supply both wire pins; plain functions may have neither, leaving the
            // pins null.
            if (call.function instanceof StFunctionBlock) {
                StFunctionBlock fb = (StFunctionBlock) call.function;
                wirein = fb.getWirein();
                wireout = fb.getWireout();
            } else {
                if (call.function.getWirein() != null) {
                    wirein = call.function.getWirein();
                } else {
                    wirein = null;
                }
                if (call.function.getWireout() != null) {
                    wireout = call.function.getWireout();
                } else {
                    wireout = null;
                }
            }
            
            // Loads the wire-in value: a literal becomes a $LITERAL variable tag, a variable
            // access is loaded by its text, a function block without that argument loads its own
            // wire-in member, and other functions that push nothing themselves get LD1.
            if (wirein != null) {
                StArgCall wireinArgCall = call.arguments.get(wirein.getName());
                if (wireinArgCall != null) {
                    
                    if (wireinArgCall.value != null) {
                        VARIABLE literal = getLiteralVariable(wireinArgCall.value.toString(), wireinArgCall.value.type.name());
                        appendLD(literal.getTag());

                    } else {
                        appendLD(wireinArgCall.toString());
                    }
                } else if (call.function instanceof StFunctionBlock) {
                    appendLD(String.format("%s.%s", call.instance.name, wirein.getIntermediateCode()));
                } else if (call.function.getIncreaseStack() < 1) {
                    appendLD1();
                }
            } else if (call.function.getIncreaseStack() < 1 && !call.function.getName().equals("FB_LABEL")) {
                appendLD1();
            }
            
            // Applies the net stack effect of the function's template, which the template text
            // itself does not report.
            addStack(call.function.getIncreaseStack());
            addStack(-call.function.getDecreaseStack());
            
            // Becomes the MessageFormat argument array; for a function block, placeholder 0 is the
            // instance name and the pin arguments follow from placeholder 1.
            List<Object> arguments = new ArrayList<>();

            if (call.instance != null) {
                arguments.add(call.instance.name);
            }
            
            List<StArgument> argumentsListSortedByPin = new ArrayList<>(call.function.getIcodeArguments());
            // Example: pins 2, 0, 1 are ordered 0, 1, 2, so placeholder positions follow pin
            // numbers.
            argumentsListSortedByPin.sort((StArgument arg1, StArgument arg2) -> arg1.getPin() - arg2.getPin()); // ORDER BY PIN ASC
            for (StArgument argFunc : argumentsListSortedByPin) {
                // Identity comparison; the result pin takes the text of the call's result target.
                if (argFunc == call.function.getResult()) {
                    arguments.add(String.format("%s", call.result));
                } else {
                    // The arguments map ignores case, so the uppercased name matches however the
                    // parser spelled it.
                    StArgCall argCall = call.arguments.get(argFunc.getName().toUpperCase());
                    if (argCall != null) {
                        // A literal whose type the pin accepts is stored as a literal variable; a
                        // literal on an enumerated pin adds "value=name" for each enumeration
                        // entry whose second element matches the converted literal.
                        if (argCall.value != null && argFunc.hasVarType(argCall.value.type)) {
                            Data data = argCall.value;
                            VARIABLE literal = getLiteralVariable(data.toString(), data.type.name());
                            arguments.add(literal.getTag());
                        } else if (argCall.value != null && argFunc.getEnumetations() != null) {
                            for (String[] enumeration : argFunc.getEnumetations()) {
                                if (ConverterIEC61131.fromIecFormat(argCall.toString()).equals(enumeration[1])) {
                                    arguments.add(enumeration[1] + "=" + enumeration[0]);
                                }
                            }
                        } else {
                            arguments.add(argCall.toString());
                        }
                    } else if (call.instance != null) {
                        arguments.add(String.format("%s.%s", call.instance.name, argFunc.getName()));
                    } else {
                        // The text "null" is the marker that the FB_ST_ARRAYCOPY and FB_STR_COPY
                        // checks below test for.
                        arguments.add("null"); // THIS SHOULD NOT HAPPEN
                    }
                }
            }

            // When source position, destination position and size are all omitted, list entries 1
            // to 3 are filled in. Literal types come from the destination: its bits-compatible
            // type, BYTE if there is none, and WORD in place of DWORD.
            if (call.function.getName().equals("FB_ST_ARRAYCOPY") && arguments.get(1).equals("null") && arguments.get(2).equals("null") && arguments.get(3).equals("null")) {
                VarAccess srcVarAccess = call.arguments.get("VAR_SRC").varAccess;
                VarAccess dstVarAccess = call.result;
                
                DataType dstType = DataType.getBitsCompatibleType(dstVarAccess.type); //STORE R
                if (dstType == null) {
                    dstType = DataType.BYTE;
                } else if (dstType == DataType.DWORD) {
                    dstType = DataType.WORD;
                }
                
                // Source position uses the source's index variable when there is one, otherwise
                // literal 0.
                if (srcVarAccess != null && srcVarAccess.indexVar != null && !srcVarAccess.indexVar.isEmpty()) { // STORE LD
                    arguments.set(1, srcVarAccess.indexVar);
                } else {
                    VARIABLE literalZero = getLiteralVariable("0", dstType.toString());
                    arguments.set(1, literalZero.getTag()); // STORE LD
                }
                
                if (dstVarAccess != null && dstVarAccess.indexVar != null && !dstVarAccess.indexVar.isEmpty()) { // STORE RD
                    arguments.set(2, dstVarAccess.indexVar);
                } else {
                    VARIABLE literalZero = getLiteralVariable("0", dstType.toString());
                    arguments.set(2, literalZero.getTag()); // STORE RD
                }
                
                //CHECK IS THIS VARIABLE IS FB (THERE IS A DOT BETWEEN FB AND VARIABLE)
                if (call.arguments.get("VAR_SRC").toString().contains(".") && call.arguments.get("VAR_SRC").varAccess != null) {
                    // Example: source "T1.PV" takes its size from member "PV" of the struct's IEC
                    // definition; a size of 0 is raised to 1, and a source without a dot uses size
                    // 1.
                    String[] splittedName = call.arguments.get("VAR_SRC").toString().split("\\.");
                    int iecVarSize = call.arguments.get("VAR_SRC").varAccess.struct.getIecStruct().getArgumentSize(splittedName[1]);
                    if (iecVarSize == 0) {
                        iecVarSize = 1;
                    }
                    VARIABLE literalSize = getLiteralVariable(Integer.toString(iecVarSize), dstType.toString());
                    arguments.set(3, literalSize.getTag()); // STORE SIZE
                } else {
                    VARIABLE literalPositionOne = getLiteralVariable("1", dstType.toString());
                    arguments.set(3, literalPositionOne.getTag()); // STORE SIZE
                }
            }
    
            // SPECIFIC TO INTERNAL FB_STR_COPY OBJECT WHEN POSITION AND SIZE ARE NOT GIVEN.
            if (call.function.getName().equals("FB_STR_COPY") && arguments.get(1).equals("null") && arguments.get(2).equals("null")) {
                // Position is the literal 1 of type BYTE.
                VARIABLE literalPositionZero = getLiteralVariable("1", "BYTE");
                arguments.set(1, literalPositionZero.getTag()); // STORE LD (POSITION)

                VARIABLE literalSize;
                
                // Size comes from the variable's type and size; for a literal it is the text
                // length minus two, e.g. 5 characters give 3.
                if (call.arguments.get("STR").varAccess != null) {
                    Map.Entry<DataType, Integer> typeAndSize = StVarAccessUtils.getTypeAndSize(call.arguments.get("STR").varAccess);
                    literalSize = getLiteralVariable(Integer.toString(typeAndSize.getValue()), "BYTE");
                } else {
                    literalSize = getLiteralVariable(Long.toString(call.arguments.get("STR").value.toString().chars().count() - 2), "BYTE");
                }
                
                arguments.set(2, literalSize.getTag()); // STORE SIZE
            }
            
            // MessageFormat fills the {n} placeholders; append then uses the result as a format
            // string with no arguments, doubling "=%" so it prints literally.
            append(MessageFormat.format(call.function.getIntermediateCode(), arguments.toArray()));

            // A result not passed as a template argument is stored right after the template code.
            if (call.function.getResult() != null && !call.function.getIcodeArguments().contains(call.function.getResult())) {
                appendST(call.result.toString());
            }
            
            // Wire-out is handled only when both wire pins exist: a literal target stores to its
            // tag, a block instance first loads its own wire-out member and then stores it, and
            // otherwise the value already on the stack is stored.
            if (wirein != null && wireout != null) {
                StArgCall wireoutArgCall = call.arguments.get(wireout.getName());
                if (wireoutArgCall != null) {
                    
                    if (wireoutArgCall.value != null) {
                        VARIABLE literal = getLiteralVariable(wireoutArgCall.value.toString(), wireoutArgCall.value.type.name());
                        appendST(literal.getTag());
                    } else if (call.instance != null) {
                        appendLD(String.format("%s.%s", call.instance.name, wireout.getIntermediateCode()));
                        appendST(wireoutArgCall.toString());
                    } else {
                        appendST(wireoutArgCall.toString());
                    }
                }
            }
            // Example: a function with increase 0 that leaves depth 1 gets one POP; functions that
            // shrink the stack get none here.
            if (call.function.getIncreaseStack() >= 0 && stackSize > 0) {
                appendPOP();
            }
        }
        // Always cleans, so code ends with an empty stack before RTS; with no calls, currentLine
        // is 0 and nothing is written.
        endLine(true);
        
        blankLine();
        append("(*** RETURN TO SYSTEM ***)");
        append("RTS");
        blankLine();

        append("(*** END INTERMEDIATE CODE %s ***)", fileObject.getNameExt());
        // New literals reach the project only after the whole code has been built.
        updateLiteralVariables();
    }
    
    //<editor-fold defaultstate="collapsed" desc="Write-helper Methods">
    private void addStack(int increase) {
        // Negative values lower the depth; example: +1, +1, -1 leaves depth 1 and a maximum of 2.
        stackSize += increase;
        if (stackSize > stackMax) {
            stackMax = stackSize;
        }
    }
    
    private void endLine(boolean clean) {
        // Writes nothing until the first line header exists.
        if (currentLine > 0) {
            if (clean) {
                cleanStack();
            }
            append("(*** END LINE: %s ***)", currentLine);
        }
    }
    
    private void append(String format, Object... args) {
        // Every appended entry ends with a line separator.
        code.append(String.format(format.replaceAll("=%", "=%%"), args));
        blankLine();
    }
    
    private void blankLine() {
        code.append(System.lineSeparator());
    }
    
    private void cleanStack() {
        // Emits one POP per unit of depth; a zero or negative depth emits nothing.
        while (stackSize > 0) {
            appendPOP();
        }
    }
    
    private void appendLD1() {
        addStack(1);
        append("LD1");
    }
    
    private void appendLD(String varName) {
        addStack(1);
        append("LD(%s)", varName);
    }
    
    private void appendST(String varName) {
        addStack(-1);
        append("ST(%s)", varName);
    }
    
    private void appendPOP() {
        addStack(-1);
        append("POP");
    }
    
    private void appendJMP(String varName) {
        // Jumps leave the depth unchanged; addStack(0) only re-checks the maximum.
        addStack(0);
        append("JMP(%s)", varName);
    }

    private void appendJMPC(String varName) {
        addStack(0);
        append("JMPC(%s)", varName);
    }
    
    private void appendJMPCN(String varName) {
        addStack(0);
        append("JMPCN(%s)", varName);
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="Getters">
    public String getCode() {
        return code.toString();
    }

    public int getStackMaxSize() {
        // Meaningful only after generateCode has run.
        return stackMax;
    }

    public int getStackSize() {
        return stackSize;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Compiler Literal Manipulators">
    
    /**
     * Initialize literal variables from project literal variables.
     */
    private void initLiteralVariables() {
        // Requires the file to belong to a project resource whose lookup provides GlobalVariables.
        Resource resource = Resource.fileOwnerQuery(fileObject);
        GlobalVariables globalVariables = resource.getLookup().lookup(GlobalVariables.class);

        // Keeps only tags starting with $LITERAL; duplicate tags keep the first one met.
        allLiteralVariableMap = globalVariables.getVARIABLE()
                .stream()
                .filter(var -> var.getTag().startsWith("$LITERAL"))
                .collect(Collectors.toMap(VARIABLE::getTag, Function.identity(), 
                        (v1, v2) -> { return v1;} ));

        newLiteralVariableList = new ArrayList<>();
    }
    
    /**
     * Adds all the new literal variables in the project literals variables.
     */
    private void updateLiteralVariables() {
        // Skips the project lookup when the run created no new literals; the variables are added
        // without firing property-change events.
        if (!newLiteralVariableList.isEmpty()) {
            Resource resource = Resource.fileOwnerQuery(fileObject);
            GlobalVariables globalVariables = resource.getLookup().lookup(GlobalVariables.class);
            globalVariables.addVariableAllNoFirePropertyChange(newLiteralVariableList);
        }
    }

    public VARIABLE getLiteralVariable(String value, String type) {
        // Reuses the first literal in map order whose datatype and initial value match exactly and
        // with case; otherwise creates one. Example: asking twice for ("0", "BYTE") yields the
        // same tag. It needs the map set up by generateCode.
        return allLiteralVariableMap
                .values()
                .stream()
                .filter(var -> var.getDatatype().contentEquals(type))
                .filter(var -> var.getInitialvalue().contentEquals(value))
                .findFirst()
                .orElseGet(() -> createLiteralVariable(value, type));
    }
    
    private VARIABLE createLiteralVariable(String value, String type) {
        // Picks the lowest free tag: if $LITERAL0 and $LITERAL2 exist, the new tag is $LITERAL1.
        int index = 0;
        String tag = "$LITERAL0";
        while (allLiteralVariableMap.containsKey(tag)) {
            tag = String.format("$LITERAL%1$d", ++index);
        }
        
        VARIABLE var = new VARIABLE();
        var.setTag(tag);
        var.setGroup(EnumGroup.GLOBAL_LITERAL.name());
        var.setDatatype(type);
        var.setValue(value);
        var.setInitialvalue(value);
        var.setAt("");
        var.setAddress("");
        var.setBit("");
        var.setSize("0");

        if (type.equalsIgnoreCase("STRING")) {
            // STRING literals get size text length minus two, e.g. 5 characters give 3; other
            // types keep size 0.
            var.setSize(Long.toString(value.chars().count() - 2));
        }

        // Adding to the map lets later lookups in the same run reuse the literal and lets the tag
        // search skip it.
        allLiteralVariableMap.put(var.getTag(), var);
        newLiteralVariableList.add(var);
        return var;
    }
    //</editor-fold> 
}
