/*
 * Adapts a ladder palette item into a callable function description built from the item's
 * properties. One lazy, synchronized initialisation reads the "paramtab"/"param" entries into
 * arguments and the "connecttab"/"connect" entries into connections. It then moves the result pin
 * out of whichever list holds it: a result pin of zero or more comes from the parameters, a
 * negative one from the connections. Stack pins met while parsing also fill the wirein and wireout
 * members as a side effect. Subclasses override fieldsInit to supply fixed data or to extend these
 * lists, and most getters call it before reading fields.
 */
package net.pelmevia.wps.stfilesupport.compiler.function;

import java.awt.Image;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;
import net.pelmevia.wps.stfilesupport.parser.data.DataType;

class StFunctionalBlock implements StFunction {

	protected final LadderItemData ladderItemData;
	
	protected String key;
	protected String name;
	
	/**
	 * True for the COIL and CONTACT categories, compared without regard to case; it is set only
	 * inside fieldsInit.
	 */
	protected boolean autoLoadStack;
	
	protected int connectsCount;
	protected int argumentsCount;
	
	/**
	 * Holds every parsed parameter including the result; argumentList is the same list minus the
	 * result.
	 */
	protected List<StArgument> icodeArgumentList;
	protected List<StArgument> icodeConnectList;
	
	protected List<StArgument> argumentList;
	protected List<StArgument> connectList;
	
	protected Map<String, StArgument> argumentMap;
	protected Map<String, StArgument> connectMap;
	
	protected StArgument result;
	protected DataType resultType;
	
	protected StMember wirein;
	protected StMember wireout;
	
	/**
	 * Subclasses may pass null here, and then they must override every method that reads
	 * ladderItemData.
	 */
	StFunctionalBlock(LadderItemData ladderItemData) {
		this.ladderItemData = ladderItemData;
		connectsCount = 0;
		argumentsCount = 0;
		autoLoadStack = false;
	}
	
	protected synchronized void fieldsInit() {
		// A non-null icodeArgumentList marks initialisation as done; connectsInit is reached only
		// from here.
		if(icodeArgumentList != null) {
			return;
		}
		autoLoadStack = ladderItemData.getCategoryName().equalsIgnoreCase("COIL") || 
                ladderItemData.getCategoryName().equalsIgnoreCase("CONTACT");
		
		// Without a "paramtab" property, argumentsCount stays 0 and the lists come out empty.
		if(ladderItemData.getProps().getProperty("paramtab") != null) {
			argumentsCount = Integer.parseInt(FuncUtils.getLadderitemProps(ladderItemData.getProps().getProperty("paramtab")).get("count"));
		}
		icodeArgumentList = Collections.unmodifiableList(IntStream.range(0, argumentsCount)
				.mapToObj(index -> ladderItemData.getProps().getProperty(String.format("param%s", index)))
				.map(FuncUtils::getLadderitemProps)
				.filter(props -> !"-3".equals(props.get("pin")) && props.get("pin") != null && !props.isEmpty())
				.map(this::createStArgument)
				.collect(Collectors.toList()));
		
		argumentList = icodeArgumentList;
		
		resultType = FuncUtils.getLadderitemResultType(ladderItemData);
		if(resultType != null) {
			Integer resultPin = FuncUtils.getLadderitemResultPin(ladderItemData);
			// A result pin of 0 or above is looked up among the parameters; negative pins are
			// handled in connectsInit. If no parameter has that pin, result stays null and nothing
			// is removed.
			if(resultPin >= 0) {
				result = icodeArgumentList.stream().filter(arg -> arg.getPin() == resultPin).findFirst().orElse(null);
				argumentList = Collections.unmodifiableList(icodeArgumentList.stream().filter(arg -> arg != result).collect(Collectors.toList()));
			}
		}
		
		// Names that collide once upper-cased make toMap throw IllegalStateException.
		argumentMap = argumentList.stream().collect(Collectors.toMap(arg -> arg.getName().toUpperCase(), Function.identity()));
		
		connectsInit();
	}
	
	/**
	 * Relies on resultType having been set by fieldsInit just before.
	 */
	protected synchronized void connectsInit() {
		if(ladderItemData.getProps().getProperty("connecttab") != null) {
			connectsCount = Integer.parseInt(FuncUtils.getLadderitemProps(ladderItemData.getProps().getProperty("connecttab")).get("count"));
		}
		
		icodeConnectList = Collections.unmodifiableList(IntStream.range(0, connectsCount)
				.mapToObj(index -> ladderItemData.getProps().getProperty(String.format("connect%s", index)))
				.map(FuncUtils::getLadderitemProps)
				.filter(props -> !"-3".equals(props.get("pin")) && !props.isEmpty())
				.map(this::createStArgument)
				.collect(Collectors.toList()));
		
		connectList = icodeConnectList;
		
		if(resultType != null) {
			Integer resultPin = FuncUtils.getLadderitemResultPin(ladderItemData);
			// A negative result pin, such as -2, is taken from the connections and removed from
			// connectList, while icodeConnectList keeps it.
			if(resultPin < 0) {
				result = icodeConnectList.stream().filter(connect -> connect.getPin() == resultPin).findFirst().orElse(null);
				connectList = Collections.unmodifiableList(icodeConnectList.stream().filter(arg -> arg != result).collect(Collectors.toList()));
			}
		}
		
		connectMap = connectList.stream().collect(Collectors.toMap(arg -> arg.getName().toUpperCase(), Function.identity()));
	}
	
	/**
	 * Builds one argument from an entry's pin, name and mode; the "mode" key must be present.
	 */
	private StArgument createStArgument(Map<String, String> props) {
		int pin = Integer.parseInt(props.get("pin"));
		
		String argName = props.get("name");
		
		String mode = props.get("mode");
		boolean in = mode.matches("^(IN|INOUT|STACKIN)$");
		boolean out = mode.matches("^(OUT|INOUT|STACKOUT)$");
		boolean stack = mode.matches("^(STACKIN|STACKOUT)$");
		
		// Stack pins are always BOOL and take no array or enumeration data. Each one is recorded
		// as wirein for STACKIN or as wireout for STACKOUT, replacing any earlier one.
		if(stack) {
			List<String> types = Arrays.asList("BOOL", "BOOL#");
			if(in) {
				wirein = new StMember(pin, argName, argName, "0", DataType.BOOL);
			} else {
				wireout = new StMember(pin, argName, argName, "0", DataType.BOOL);
			}
			return new StArgument(pin, argName, in, out, 0, 0, null, types);
		}
		
		String argKey = String.format("arg%s", pin);
		List<String[]> enumetations = ladderItemData.getArgumentEnumerations().get(argKey);
		
		List<String> types = ladderItemData.getArgumentTypes().get(argKey);
		
		int arrayMin;
		int arrayMax;
		
		// Only non-STRING arguments with array data become arrays, with element 0 as the lower
		// bound and element 1 as the upper bound, for example {0, 9}. All others get 0 and 0.
		if(types != null && !types.contains(DataType.STRING.name()) && ladderItemData.getArgumentArrayData().containsKey(argKey)) {
			Integer[] arrayData = ladderItemData.getArgumentArrayData().get(argKey);
			arrayMin = arrayData[0];
			arrayMax = arrayData[1];
		} else {
			arrayMin = 0;
			arrayMax = 0;
		}
		
		return new StArgument(pin, argName, in, out, arrayMin, arrayMax, enumetations, types);
	}

	@Override
	public String getId() {
		return ladderItemData.getId();
	}

	@Override
	public String getKey() {
		synchronized (this) {
			// Built once from the name, so display name "TON" gives name "FB_TON" and key
			// "FB_TON".
			if(key == null) {
				key = getName().toUpperCase();
			}
		}
		return key;
	}

	@Override
	public String getName() {
		synchronized(this) {
			if(name == null) {
				name = String.format("FB_%s", ladderItemData.getDisplayName());
			}
		}
		return name;
	}

	@Override
	public String getLadderName() {
		return ladderItemData.getDisplayName();
	}

	@Override
	public String getComment() {
		return Optional.ofNullable(ladderItemData.getComment()).orElse("");
	}

	@Override
	public Image getSmallImage() {
		return ladderItemData.getSmallImage();
	}

	@Override
	public String getIntermediateCode() {
		return ladderItemData.getIntermediateCode();
	}

	@Override
	public int getIncreaseStack() {
		return ladderItemData.getIncreaseStack();
	}

	@Override
	public int getDecreaseStack() {
		return 0;
	}

	/**
	 * Reads the field without calling fieldsInit, so it returns false until some other getter has
	 * triggered initialisation.
	 */
	@Override
	public boolean isLoadStack() {
		return autoLoadStack;
	}

	@Override
	public List<StArgument> getIcodeArguments() {
		fieldsInit();
		return icodeArgumentList;
	}
	
	@Override
	public List<StArgument> getArguments() {
		fieldsInit();
		return argumentList;
	}

	@Override
	public StArgument getArgument(String name) {
		fieldsInit();
		return argumentMap.get(name.toUpperCase());
	}

	@Override
	public boolean hasArgument(String name) {
		fieldsInit();
		// Stays false if a subclass's fieldsInit leaves argumentMap unset.
		if(argumentMap != null) {
			return argumentMap.containsKey(name.toUpperCase());
		} 
		return false;
	}

	@Override
	public StArgument getResult() {
		fieldsInit();
		return result;
	}

	@Override
	public DataType getResultType() {
		fieldsInit();
		return resultType;
	}

	@Override
	public StMember getWirein() {
		fieldsInit();
		return wirein;
	}

	@Override
	public StMember getWireout() {
		fieldsInit();
		return wireout;
	}
	
	@Override
	public StArgument getArgumentOrConnect(String name) {
		fieldsInit();
		// A parameter wins over a connection with the same name.
		if(hasArgument(name)) {
			return argumentMap.get(name.toUpperCase());
		} else if(connectMap != null) {
			return connectMap.get(name.toUpperCase());
		} 
		return null;
	}
	
	@Override
	public List<StArgument> getArgumentsOrConnects(){
		fieldsInit();
		// Connections come before parameters. The result is null when either list is unset, as
		// with subclasses whose fieldsInit never calls connectsInit.
		return connectList != null && argumentList != null ? Stream.concat(connectList.stream(), argumentList.stream()).toList() : null;
	}

}
