/*
 * Wraps a struct definition as a structure type whose members are built lazily, once, from the
 * definition's pins. The name is the id with the struct prefix removed, and the key is that name
 * upper-cased. Arguments and outputs are always empty.
 */
package net.pelmevia.wps.stfilesupport.compiler.function;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStructUtils;
import net.pelmevia.wps.stfilesupport.parser.data.DataType;

public class StStructImpl implements StStruct {
	
	/**
	 * Captures the text after the prefix, so the prefix followed by MOTOR yields MOTOR.
	 */
	private static final Pattern STRUCT_PATTERN = Pattern.compile(String.format("^%s(.*)$", Pattern.quote(IecStructUtils.STRUCT_PREFIX)));
	
	protected final IecStruct iecStruct;
	
	protected String key;
	protected String name;

	protected List<StMember> memberList;
	protected Map<String, StMember> memberMap;
	
	StStructImpl(IecStruct iecStruct) {
		this.iecStruct = iecStruct;
	}
	
	protected synchronized void fieldsInit() {
		if(memberList != null) {
			return;
		}
		// Pins run from 0 through the last argument number inclusive, so a last number of 2 gives
		// three members and -1 gives none.
		int memberCount = iecStruct.getLastArgNumber() + 1;
		
		memberList = Collections.unmodifiableList(IntStream.range(0, memberCount).mapToObj(pin -> {
			String memberName = iecStruct.getArgumentName(pin);
			// Throws IllegalArgumentException when the stored type text is not a DataType
			// constant.
			DataType type = DataType.valueOf(iecStruct.getMemberDataType(memberName));
			// STRING members default to '' and all other types to 0.
			String defaultValue = type == DataType.STRING ? "''": "0";
			int size = iecStruct.getArgumentSize(memberName);
			return new StMember(pin, memberName, memberName, defaultValue, type, size);
		}).collect(Collectors.toList()));
		// Gives lookups that ignore case; names that collide once upper-cased make toMap throw
		// IllegalStateException.
		memberMap = memberList.stream().collect(Collectors.toMap(member -> member.name.toUpperCase(), Function.identity()));
	}
	
	@Override
	public String getId() {
		return iecStruct.getName();
	}

	@Override
	public String getKey() {
		synchronized (this) {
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
				Matcher matcher = STRUCT_PATTERN.matcher(getId());
				// Ids that do not start with the prefix are used unchanged.
				if(matcher.matches()) {
					name = matcher.group(1);
				} else {
					name = getId();
				}
			}
		}
		return name;
	}

	@Override
	public String getLadderName() {
		return getName();
	}

	@Override
	public List<StMember> getMembers() {
		fieldsInit();
		return memberList;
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
	public String getTypeName() {
		return "Structure";
	}

	@Override
	public IecStruct getIecStruct() {
		return iecStruct;
	}

	@Override
	public List<StArgument> getArguments() {
		// Returns a raw immutable empty list, so adding to it throws
		// UnsupportedOperationException.
		return Collections.EMPTY_LIST;
	}

	@Override
	public List<StMember> getOutputs() {
		return Collections.EMPTY_LIST;
	}

	@Override
	public int getMemberArraySize(String arrayName) {
		// Cuts the name at its first "$", then counts members named base$digits without regard to
		// case, so "Arr$7" with ARR$0 and arr$1 present gives 2.
		if(arrayName.contains("$")) {
			arrayName = arrayName.substring(0, arrayName.indexOf("$"));
		}
		final String regex = "^" + Pattern.quote(arrayName) + "\\$\\d+$";
		final Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		return (int)getMembers().stream().filter(member -> pattern.matcher(member.name).matches()).count();
	}

}
