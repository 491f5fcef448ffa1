package net.pelmevia.wps.stfilesupport.compiler;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.pelmevia.wps.stapi.GlobalVariablesProvider;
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

import org.openide.filesystems.FileObject;

/**
 * Class responsible to generate full Intermediate code from function calls.
 *
 */
public class IntermediateCompiler {

    /* Incoming data */
    private final List<StFuncCall> calls;
    private final FileObject fileObject;

    /* Compiler result data */
    private StringBuffer code;
    private int currentLine;
    private int stackSize;
    private int stackMax;

    private Map<String, VARIABLE> allLiteralVariableMap;
    private List<VARIABLE> newLiteralVariableList;
    Resource resource;
    GlobalVariablesProvider globalVariablesComposite;

    /**
     * Creates a new instance of IntermediateCompiler.
     *
     * @param calls The function calls to compile.
     */
    public IntermediateCompiler(List<StFuncCall> calls, FileObject fileObject) {
        this.calls = Collections.unmodifiableList(calls);
        this.fileObject = fileObject;
        resource = Resource.fileOwnerQuery(fileObject);
        globalVariablesComposite = (GlobalVariablesProvider) resource.getLookup().lookup(GlobalVariablesProvider.class);
    }

    /**
     * Generates the intermediate code for the {@link #calls}.
     *
     * @param cleanStackByLine If true, it's expected that there are no variables in the stack at the end of every line, so it keeps the stack clean at the end of every code line.
     */
    public synchronized void generateCode(boolean cleanStackByLine) {
        initLiteralVariables();

        code = new StringBuffer();
        currentLine = 0;
        stackSize = 0;
        stackMax = 0;
        /* Initial function code */
        append("(*** BEGIN INTERMEDIATE CODE %s ***)", fileObject.getNameExt());

        /* Generate code for all call instructions */
        for (StFuncCall call : calls) {

            /* New line found */
            if (call.line != currentLine) {
                // A new source line first closes the previous one, so the stack can be emptied
                // between lines when cleanStackByLine is set.
                endLine(cleanStackByLine);
                currentLine = call.line;
                blankLine();
                append("(*** BEGIN LINE: %s ***)", currentLine);
            }

            /* Finds Wire In and Wire Out of this call */
            StMember wirein, wireout;
            // Function blocks take their wire pins from the block itself, other functions from
            // their own definition.
            if (call.function instanceof StFunctionBlock) {
                StFunctionBlock fb = (StFunctionBlock) call.function;
                wirein = fb.getWirein();
                wireout = fb.getWireout();
            } else {
                if (call.function.getWirein() != null)
                    wirein = call.function.getWirein();
                else
                    wirein = null;
                if (call.function.getWireout() != null)
                    wireout = call.function.getWireout();
                else
                    wireout = null;
            }

            /* Generate intermediate code for Wire In */
            if (wirein != null) {
                StArgCall wireinArgCall = call.arguments.get(wirein.getName());
                if (wireinArgCall != null) {
                    if (wireinArgCall.value != null) {
                        VARIABLE literal = getLiteralVariable(wireinArgCall.value.toString(), wireinArgCall.value.type.name());
                        appendLD(literal.getTag());
                    } else
                        appendLD(wireinArgCall.toString());
                } else if (call.function instanceof StFunctionBlock) {
                    // A function block with no wire-in argument loads its own instance member
                    // instead.
                    appendLD(String.format("%s.%s", call.instance.name, wirein.getIntermediateCode()));
                } else if (call.function.getIncreaseStack() < 1) {
                    appendLD1();
                }
            } else if (call.function.getIncreaseStack() < 1 && !call.function.getName().equals("FB_LABEL")) {
                /* Default Wire In */
                appendLD1();
            }

            /* Find the required arguments for this call */
            addStack(call.function.getIncreaseStack());
            addStack(-call.function.getDecreaseStack());
            List<Object> arguments = new ArrayList<>();
            if (call.instance != null) {
                arguments.add(call.instance.name);
            }
            List<StArgument> argumentsListSortedByPin = new ArrayList<>(call.function.getIcodeArguments());
            // Pins set the order of the placeholders in the function's intermediate-code template,
            // so arguments must be listed in ascending pin order; subtraction is fine for small
            // pin numbers.
            argumentsListSortedByPin.sort((arg1, arg2) -> arg1.getPin() - arg2.getPin());
            for (StArgument argFunc : argumentsListSortedByPin) {

                /* Result argument */
                if (argFunc == call.function.getResult()) {
                    arguments.add(String.format("%s", call.result));
                    continue;
                }

                // Call arguments are keyed by upper-case names, so the lookup upper-cases the
                // declared argument name.
                StArgCall argCall = call.arguments.get(argFunc.getName().toUpperCase());
                if (argCall != null) {
                    /* Compatible arguments with data type cast */
                    if (argCall.value != null && argFunc.hasVarType(argCall.value.type)) {
                        Data data = argCall.value;
                        VARIABLE literal = getLiteralVariable(data.toString(), data.type.name());
                        arguments.add(literal.getTag());
                        continue;
                    }
                    /* Enum arguments with enum type cast */
                    if (argCall.value != null && argFunc.getEnumetations() != null) {
                        // Only an enumeration entry whose IEC name matches the converted tag adds
                        // "iecName=value"; with no match no argument is added at all, which shifts
                        // the later positions in the template.
                        var tagName = argCall.toString();
                        for (String[] enumeration : argFunc.getEnumetations()) {
                            var iecName = enumeration[1];
                            if (ConverterIEC61131.fromIecFormat(tagName).equals(iecName)) {
                                var value = enumeration[0];
                                arguments.add(iecName + "=" + value);
                            }
                        }
                        continue;
                    }
                    /* Normal arguments */
                    arguments.add(argCall.toString());
                } else {
                    // An argument that is absent falls back to the instance member, or, when there
                    // is no instance, to the text "null", which the special cases below test for.
                    if (call.instance != null)
                        arguments.add(String.format("%s.%s", call.instance.name, argFunc.getName()));
                    else
                        arguments.add("null");
                }
            }

            // Only when the array-copy call leaves arguments 1, 2 and 3 unset ("null") are they
            // filled in here; indices 1..3 are positions in the pin-sorted list, shifted by one
            // when an instance name was added first.
            if (call.function.getName().equals("FB_ST_ARRAYCOPY") && arguments.get(1).equals("null") && arguments.get(2).equals("null") && arguments.get(3).equals("null")) {
                VarAccess srcVarAccess = call.arguments.get("VAR_SRC").varAccess;

                VarAccess dstVarAccess = call.result;

                // The index and size literals share one type taken from the destination: no
                // bit-compatible type falls back to BYTE, and DWORD is narrowed to WORD.
                DataType dstType = DataType.getBitsCompatibleType(dstVarAccess.type);
                if (dstType == null)
                    dstType = DataType.BYTE;
                else if (dstType == DataType.DWORD)
                    dstType = DataType.WORD;

                if (srcVarAccess != null && srcVarAccess.indexVar != null && !srcVarAccess.indexVar.isEmpty()) {
                    arguments.set(1, srcVarAccess.indexVar);
                } else {
                    arguments.set(1, getLiteralVariable("0", dstType.toString()).getTag());
                }

                if (dstVarAccess != null && dstVarAccess.indexVar != null && !dstVarAccess.indexVar.isEmpty()) {
                    arguments.set(2, dstVarAccess.indexVar);
                } else {
                    arguments.set(2, getLiteralVariable("0", dstType.toString()).getTag());
                }

                // A dotted source name is read as struct.member, and the size comes from that
                // member's IEC struct entry; a reported size of 0 is raised to 1 so the copy
                // always moves at least one element.
                if (call.arguments.get("VAR_SRC").toString().contains(".") && call.arguments.get("VAR_SRC").varAccess != null) {
                    String[] splittedName = call.arguments.get("VAR_SRC").toString().split("\\.");
                    int iecVarSize = call.arguments.get("VAR_SRC").varAccess.struct.getIecStruct().getArgumentSize(splittedName[1]);

                    if (iecVarSize == 0)
                        iecVarSize = 1;

                    VARIABLE literalSize = getLiteralVariable(Integer.toString(iecVarSize), dstType.toString());
                    arguments.set(3, literalSize.getTag());
                } else {
                    VARIABLE literalPositionOne = getLiteralVariable("1", dstType.toString());
                    arguments.set(3, literalPositionOne.getTag());
                }
            }

            // When the string copy leaves position and size unset, position becomes a BYTE literal
            // "1" and size comes from the STR argument's variable, or else from the literal's
            // character count.
            if (call.function.getName().equals("FB_STR_COPY") && arguments.get(1).equals("null") && arguments.get(2).equals("null")) {
                VARIABLE literalPositionZero = getLiteralVariable("1", "BYTE");
                arguments.set(1, literalPositionZero.getTag());

                VARIABLE literalSize;
                if (call.arguments.get("STR").varAccess != null) {
                    var valueByteSize = StVarAccessUtils.getTypeAndSize(call.arguments.get("STR").varAccess);
                    literalSize = getLiteralVariable(Integer.toString(valueByteSize.getValue()), "BYTE");
                } else
                    literalSize = getLiteralVariable(Long.toString(call.arguments.get("STR").value.toString().chars().count() - "''".length()), "BYTE");
                arguments.set(2, literalSize.getTag());
            }

            /* Send all arguments to the function */
            append(MessageFormat.format(call.function.getIntermediateCode(), arguments.toArray()));

            /* If the function has a result that is not an argument */
            if (call.function.getResult() != null && !call.function.getIcodeArguments().contains(call.function.getResult())) {
                // A result that is not one of the template's arguments is stored from the stack
                // top after the call.
                appendST(call.result.toString());
            }

            /* Generate intermediate code for Wire Out */
            if (wirein != null && wireout != null) {
                StArgCall wireoutArgCall = call.arguments.get(wireout.getName());
                if (wireoutArgCall != null) {
                    if (wireoutArgCall.value != null) {
                        VARIABLE literal = getLiteralVariable(wireoutArgCall.value.toString(), wireoutArgCall.value.type.name());
                        appendST(literal.getTag());
                    } else if (call.instance != null) {
                        appendLD(String.format("%s.%s", call.instance.name, wireout.getIntermediateCode()));
                        appendST(wireoutArgCall.toString());
                    } else
                        appendST(wireoutArgCall.toString());
                }
            }

            /* Remove the used variable from the stack */
            if (call.function.getIncreaseStack() >= 0 && stackSize > 0) {
                appendPOP();
            }
        }

        /* Close the line and the program */
        endLine(/* cleanStack */ true);
        blankLine();
        append("(*** RETURN TO SYSTEM ***)");
        append("RTS");
        blankLine();
        append("(*** END INTERMEDIATE CODE %s ***)", fileObject.getNameExt());

        // Literals created during this run are only sent to the global provider after generation
        // finishes.
        updateLiteralVariables();
    }


    /* +=============================================================================================================+
     * ||  PRIVATE INTERMEDIATE CODE GENERATION                                                                     ||
     * +=============================================================================================================+ */

    /**
     * Adds to the stack size when a new variable is added or an existing one is removed.
     *
     * @param increase The size to be added to the stack (positive) or removed from it (negative).
     */
    private void addStack(int increase) {
        // stackMax records the highest stack size reached and is never lowered, so it reports the
        // peak depth.
        stackSize += increase;
        if (stackSize > stackMax)
            stackMax = stackSize;
    }

    /**
     * Closes the line by cleaning the stack and adding a comment to indicate the end of the line.
     *
     * @param clean If true, it appends POP to clear the stack.
     */
    private void endLine(boolean clean) {
        // Line 0 means no line has been opened yet, so nothing is closed.
        if (currentLine > 0) {
            if (clean) cleanStack();
            append("(*** END LINE: %s ***)", currentLine);
        }
    }

    /**
     * Appends instructions to the intermediate code and starts a new line.
     *
     * @param format The instruction to append.
     * @param args   The arguments to pass to the intermediate code.
     */
    private void append(String format, Object... args) {
        // "=%" is doubled to "=%%" so that text such as an enum pair "NAME=%..." already
        // substituted by MessageFormat is not read as a format specifier by String.format.
        code.append(String.format(format.replaceAll("=%", "=%%"), args));
        blankLine();
    }

    /**
     * Adds a blank line to the source code.
     */
    private void blankLine() {
        code.append(System.lineSeparator());
    }

    /**
     * Removes all variables from the stack by POPing it.
     */
    private void cleanStack() {
        while (stackSize > 0)
            appendPOP();
    }

    /**
     * Appends LD 1 instruction.
     */
    private void appendLD1() {
        addStack(+1);
        append("LD1");
    }

    /**
     * Appends LD instruction with the specified variable name. Adds the variable to the stack.
     *
     * @param varName The variable's name.
     */
    private void appendLD(String varName) {
        addStack(+1);
        append("LD(%s)", varName);
    }

    /**
     * Appends ST instruction with the specified variable name. Removes the variable from the stack.
     *
     * @param varName The variable's name.
     */
    private void appendST(String varName) {
        addStack(-1);
        append("ST(%s)", varName);
    }

    /**
     * Appends POP instruction. Removes the variable on top of the stack.
     */
    private void appendPOP() {
        addStack(-1);
        append("POP");
    }

    /**
     * Appends JMP instruction with the specified label.
     *
     * @param varName The label's name.
     */
    private void appendJMP(String varName) {
        // Jumps leave the stack size unchanged; the call only keeps the accounting uniform.
        addStack(0);
        append("JMP(%s)", varName);
    }

    /**
     * Appends JMPC instruction with the specified label.
     *
     * @param varName The label's name.
     */
    private void appendJMPC(String varName) {
        addStack(0);
        append("JMPC(%s)", varName);
    }

    /**
     * Appends JMPCN instruction with the specified label.
     *
     * @param varName The label's name.
     */
    private void appendJMPCN(String varName) {
        addStack(0);
        append("JMPCN(%s)", varName);
    }


    /* +=============================================================================================================+
     * ||  GENERATED CODE                                                                                            ||
     * +=============================================================================================================+ */

    /**
     * It keeps the intermediate code generated.
     *
     * @return Intermediate code generated by the instantiated compiler.
     */
    public String getCode() {
        return code.toString();
    }

    /**
     * It keeps the stack max size.
     *
     * @return The stack's max size.
     */
    public int getStackMaxSize() {
        return stackMax;
    }

    public int getStackSize() {
        return stackSize;
    }


    /* +=============================================================================================================+
     * ||  LITERAL VARIABLES                                                                                
     * +=============================================================================================================+ */

    private void initLiteralVariables() {
        // Literals are keyed by tag, with a later duplicate tag replacing the earlier one;
        // LinkedHashMap keeps insertion order, so the lookup's findFirst is deterministic.
        allLiteralVariableMap = globalVariablesComposite
                .getInternalVARIABLE()
                .stream()
                .collect(Collectors.toMap(
                        VARIABLE::getTag,
                        Function.identity(),
                        (previous, current) -> current,
                        LinkedHashMap::new
                ));
        newLiteralVariableList = new ArrayList<>();
    }

    private void updateLiteralVariables() {
        if (!newLiteralVariableList.isEmpty())
            globalVariablesComposite.addAllVariablesToInternal(newLiteralVariableList);
    }

    /**
     * Finds the literal variable with the given value and type, creating it if it does not exist.
     *
     * @param value initial value of the variable.
     * @param type  datatype to the variable.
     * @return variable that correspond to the parameters.
     */
    public VARIABLE getLiteralVariable(String value, String type) {
        // Reuse needs both the datatype and the initial value to match, so the same value with a
        // different type gets a separate literal.
        return allLiteralVariableMap.values().stream()
                .filter(var -> var.getDatatype().contentEquals(type))
                .filter(var -> var.getInitialvalue().contentEquals(value))
                .findFirst()
                .orElseGet(() -> createLiteralVariable(value, type));
    }

    /**
     * Creates the literal variable with index suffix and record it.
     *
     * @param value initial value of the variable.
     * @param type  datatype to the variable.
     * @return variable that correspond to the parameters.
     */
    private VARIABLE createLiteralVariable(String value, String type) {
        int n = 0;
        String strName = "LITERAL0";
        // The first free name is taken: LITERAL0, then LITERAL1, and so on, checked against every
        // tag known so far.
        while (allLiteralVariableMap.containsKey(strName))
            strName = String.format("LITERAL%1$d", ++n);
        VARIABLE var = new VARIABLE();
        var.setTag(strName);
        var.setGroup(EnumGroup.GLOBAL_LITERAL.name());
        var.setDatatype(type);
        var.setInitialvalue(value);
        var.setAt("");
        var.setAddress("");
        var.setBit("");
        var.setSize("0");
        // A STRING literal's size is its character count minus the two quotes.
        if (type.equalsIgnoreCase("STRING"))
            var.setSize(Long.toString(value.chars().count() - "''".length()));
        // The new literal is registered right away so later lookups in the same run reuse it.
        allLiteralVariableMap.put(var.getTag(), var);
        newLiteralVariableList.add(var);
        return var;
    }

}
