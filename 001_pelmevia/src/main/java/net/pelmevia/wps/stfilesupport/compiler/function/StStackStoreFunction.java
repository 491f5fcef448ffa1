/*
 * Describes a fixed store operation named FB_STORE, with one BOOL source argument and a BOOL
 * destination result. All its data comes from static constants, so it needs no ladder item.
 */
package net.pelmevia.wps.stfilesupport.compiler.function;

import java.awt.Image;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.stfilesupport.parser.data.DataType;

class StStackStoreFunction extends StFunctionalBlock {
	
	private static final DataType RESULT_TYPE = DataType.BOOL;
	
	private static final StArgument SRC_ARG = new StArgument(0, "SRC", true, false, 0, 0, null, "BOOL", "BOOL#");
	/**
	 * Result pin 1 sits outside the argument list and map, so only SRC can be found by name.
	 */
	private static final StArgument DST_ARG = new StArgument(1, "DST", false, true, 0, 0, null, RESULT_TYPE.name());

	private static final List<StArgument> ARG_LIST = Collections.singletonList(SRC_ARG);
	private static final Map<String, StArgument> ARG_MAP = Collections.singletonMap(SRC_ARG.name.toUpperCase(), SRC_ARG);
	
	/**
	 * The same template is used by every instance; getDecreaseStack is inherited and returns 0.
	 */
	private static final String ICODE = "LD({0})";
	
	public StStackStoreFunction() {
		super(null);
	}
	
	@Override
	protected synchronized void fieldsInit() {
		// The guard makes the assignment happen only once. Connections stay unset because
		// connectsInit is never called.
		if(icodeArgumentList != null) {
			return;
		}
		icodeArgumentList = ARG_LIST;
		argumentList = ARG_LIST;
		argumentMap = ARG_MAP;
		result = DST_ARG;
		resultType = RESULT_TYPE;
	}
	
	@Override
	public String getId() {
		return null;
	}
	
	@Override
	public String getKey()  {
		return "FB_STORE";
	}

	@Override
	public String getName() {
		return "FB_STORE";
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
		return ICODE;
	}

	@Override
	public int getIncreaseStack() {
		return 1;
	}

	@Override
	public boolean isLoadStack() {
		return true;
	}

}
