/*
 * Models a function block as a structure whose members and arguments come from a ladder item's
 * properties. The inherited initialisation first builds parameters, the result and connections.
 * Members are then read from the "inst" table and merged with those arguments. Every getter except
 * the type name, the struct accessor and the array-size helper runs this initialisation first, so
 * the lists and maps are filled once and shared by all later calls. Members are looked up by name
 * without regard to case, through an upper-cased map.
 */
package net.pelmevia.wps.stfilesupport.compiler.function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.stfilesupport.parser.data.DataType;

public class StFunctionBlock extends StFunctionalBlock implements StStruct {
	
	/**
	 * Supplies the intermediate-code name for each member pin.
	 */
	protected final IecStruct iecStruct;
	
	protected List<StMember> memberList;
	/**
	 * Holds the members whose mode is OUT or STACKOUT, in member order.
	 */
	protected List<StMember> outputList;
	/**
	 * Keyed by upper-cased member name; two members whose names differ only in case make
	 * Collectors.toMap throw IllegalStateException.
	 */
	protected Map<String, StMember> memberMap;
	
	StFunctionBlock(LadderItemData ladderItemData, IecStruct iecStruct) {
		super(ladderItemData);
		this.iecStruct = iecStruct;
	}
	
	@Override
	protected synchronized void fieldsInit() {
		// The parent must run first, because argumentList and wirein/wireout are set there, and
		// argumentList there already excludes the result pin.
		super.fieldsInit();
		if (memberList != null) {
			return;
		}
		// Pins must be unique here, or toMap throws IllegalStateException.
		Map<Integer, StArgument> argumentMapByPin = argumentList.stream().collect(Collectors.toMap(arg -> arg.pin, Function.identity()));
        List<StArgument> newArgumentList = new ArrayList<>();
        
        // A missing "insttab" property falls back to "count:0", which gives no members.
        int memberCount = Integer.parseInt(FuncUtils.getLadderitemProps(ladderItemData.getProps().getProperty("insttab", "count:0")).get("count"));
		
		if(ladderItemData.getArgumentTypes().isEmpty()) {
			argumentMap = new HashMap<>();
		}
		
		outputList = new ArrayList<>();
		memberList = Collections.unmodifiableList(IntStream.range(0, memberCount)
				.mapToObj(index -> ladderItemData.getProps().getProperty(String.format("inst%s", index)))
				.map(FuncUtils::getLadderitemProps)
				.filter(props -> !"-3".equals(props.get("pin")))
				.filter(props -> !props.isEmpty())
				.map(props -> {
					int pin = Integer.parseInt(props.get("pin"));
					StArgument argument = argumentMapByPin.get(pin);
					
					String mode = props.get("mode");
					// INOUT sets both in and out; the two STACK modes set stack and one of in or
					// out.
					boolean in = mode.matches("^(IN|INOUT|STACKIN)$");
					boolean out = mode.matches("^(OUT|INOUT|STACKOUT)$");
					boolean stack = mode.matches("^(STACKIN|STACKOUT)$");
					boolean onlyOutput = mode.matches("^(OUT|STACKOUT)$");
					
					String iCodeName = iecStruct.getArgumentName(pin);
					
					// DataType.valueOf throws IllegalArgumentException when the type text is not a
					// constant name.
					DataType type = DataType.valueOf(props.get("type"));
					
					String memberName;
					String defaultValue;
					
					// A pin with no matching parameter is named from the inst entry and gets "''"
					// as its default for STRING and "0" otherwise. Unless it is a stack pin, it
					// also becomes a new argument typed with the plain name and a "#" form, so INT
					// gives "INT" and "INT#".
					if(argument == null) {
						memberName = props.get("name");
						defaultValue = type == DataType.STRING ? "''": "0";
						if(!stack) {
							newArgumentList.add(new StArgument(pin, memberName, in, out, 0, 0, null, type.name(), type.name() + "#"));
						}
					} else {
						// A known pin takes the default stored under "arg<pin>", so pin 2 reads
						// "arg2", and it takes the parameter's name rather than the inst entry's.
						String argKey = String.format("arg%s", pin);
						defaultValue = ladderItemData.getArgumentDefaults().get(argKey);
						memberName = argument.name;
					}
					
					StMember member = new StMember(pin, memberName, iCodeName, defaultValue, type);
					if(onlyOutput) {
						outputList.add(member);
					}
					return member;
				}).collect(Collectors.toList()));
		
		memberMap = memberList.stream().collect(Collectors.toMap(member -> member.name.toUpperCase(), Function.identity()));
		// The merged list is ordered by ascending pin, so pins 3, 0 and 1 come out as 0, 1, 3. The
		// map is rebuilt afterwards so that it covers the new arguments too.
		argumentList = Collections.unmodifiableList(Stream.concat(argumentList.stream(), newArgumentList.stream())
				.sorted((a, b) -> a.pin - b.pin).collect(Collectors.toList()));
		argumentMap = argumentList.stream().collect(Collectors.toMap(arg -> arg.name.toUpperCase(), Function.identity()));
		outputList = Collections.unmodifiableList(outputList);
	}

	@Override
	public List<StMember> getMembers() {
		fieldsInit();
		return memberList;
	}

	@Override
	public List<StArgument> getArguments() {
		fieldsInit();
		return argumentList;
	}

	@Override
	public StMember getMember(String name) {
		fieldsInit();
		return memberMap.get(name.toUpperCase());
	}

	@Override
	public boolean hasMember(String name) {
		fieldsInit();
		return memberMap.containsKey(name.toUpperCase());
	}

	@Override
	public IecStruct getIecStruct() {
		return iecStruct;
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
	public List<StMember> getOutputs() {
		fieldsInit();
		return outputList;
	}
	
	@Override
	public String getTypeName() {
		return "Function Block";
	}

	@Override
	public int getMemberArraySize(String arrayName) {
		// Anything from the first "$" on is dropped, then members named base$digits are counted
		// without regard to case. For "Data$5" with members DATA$0, data$1 and DataX, the result
		// is 2.
		if(arrayName.contains("$")) {
			arrayName = arrayName.substring(0, arrayName.indexOf("$"));
		}
		final String regex = "^" + Pattern.quote(arrayName) + "\\$\\d+$";
		final Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		return (int)getMembers().stream().filter(member -> pattern.matcher(member.name).matches()).count();
	}

}
