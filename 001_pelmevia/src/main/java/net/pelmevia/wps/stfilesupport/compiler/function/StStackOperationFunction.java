/*
 * Describes a built-in BOOL stack operation that needs no ladder item. Its arguments, result and
 * maps are fixed shared constants, chosen by whether the operation takes one operand or two. The
 * name, key, intermediate code and stack growth come from the constructor.
 */
package net.pelmevia.wps.stfilesupport.compiler.function;

import java.awt.Image;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.pelmevia.wps.stfilesupport.parser.data.DataType;

class StStackOperationFunction extends StFunctionalBlock {
	
	/**
	 * The single operand of the one-operand form.
	 */
	private static final StArgument VALUE_ARG = new StArgument(0, "Value", true, false, 0, 0, null, "BOOL", "BOOL#");

	private static final StArgument VALUE1_ARG = new StArgument(0, "Value1", true, false, 0, 0, null, "BOOL", "BOOL#");
	private static final StArgument VALUE2_ARG = new StArgument(1, "Value2", true, false, 0, 0, null, "BOOL", "BOOL#");
	
	private static final DataType RESULT_TYPE = DataType.BOOL;
	/**
	 * The result is a single BOOL output named Q, shared by both forms.
	 */
	private static final StArgument RESULT_ARG = new StArgument(-2, "Q", false, true, 0, 0, null, RESULT_TYPE.name());
	
	private static final List<StArgument> COMPOUND_ARG_LIST = Collections.unmodifiableList(Arrays.asList(VALUE1_ARG, VALUE2_ARG));
	private static final Map<String, StArgument> COMPOUND_ARG_MAP = COMPOUND_ARG_LIST.stream().collect(Collectors.toMap(arg -> arg.name.toUpperCase(), Function.identity()));
	
	private static final List<StArgument> UNARY_ARG_LIST = Collections.singletonList(VALUE_ARG);
	private static final Map<String, StArgument> UNARY_ARG_MAP = Collections.singletonMap(VALUE_ARG.name.toUpperCase(), VALUE_ARG);
	
	private final String intermediateCode;
	private final boolean isCompound;
	private final int increaseStack;
	
	public StStackOperationFunction(boolean isCompound, String operationName, String intermediateCode, int increaseStack) {
		// No ladder item is passed, so every getter that would read one is overridden here.
		super(null);
		// For example, operationName "AND" gives name "FB_AND" and key "FB_AND".
		this.name = String.format("FB_%s", operationName);
		this.key = name.toUpperCase();
		this.intermediateCode = intermediateCode;
		this.isCompound = isCompound;
		this.increaseStack = increaseStack;
	}
	
	@Override
	protected synchronized void fieldsInit() {
		// Runs on every call without a guard but only reassigns the same constants. connectList
		// and connectMap are never set, so lookups that fall through to connections return null,
		// and getArgumentsOrConnects returns null.
		icodeArgumentList = isCompound ? COMPOUND_ARG_LIST : UNARY_ARG_LIST;
		argumentList = icodeArgumentList;
		argumentMap = isCompound ? COMPOUND_ARG_MAP : UNARY_ARG_MAP;
		result = RESULT_ARG;
		resultType = RESULT_TYPE;
	}
	
	@Override
	public String getId() {
		return null;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getLadderName() {
		return null;
	}

	@Override
	public String getComment() {
		return null;
	}

	@Override
	public Image getSmallImage() {
		return null;
	}

	@Override
	public String getIntermediateCode() {
		return intermediateCode;
	}

	@Override
	public int getIncreaseStack() {
		return increaseStack;
	}

	@Override
	public int getDecreaseStack() {
		// One less than the increase, so an increase of 2 gives a decrease of 1.
		return increaseStack - 1;
	}

	@Override
	public boolean isLoadStack() {
		return true;
	}
	
}
