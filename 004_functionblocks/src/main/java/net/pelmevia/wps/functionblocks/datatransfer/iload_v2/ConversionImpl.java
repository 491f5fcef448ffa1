/*
 * Converts the stored arguments of an older ILOAD item to the current tick numbering. For data
 * versions 4 and 5 it rewrites the group tick (argument 0) and the data type tick (argument 1) and
 * passes address and value through. Any other version gets its arguments back unchanged. A group
 * with no current equivalent gives an ERROR result built from the default_conversion message
 * instead of ResultOk.
 */
package net.pelmevia.wps.functionblocks.datatransfer.iload_v2;

import java.util.Arrays;
import java.util.Collection;

import net.pelmevia.wps.ladderpaletteitemapi.api.ConversionProvider;
import net.pelmevia.wps.ladderpaletteitemapi.api.DefaultConversionImpl;
import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;

import org.openide.util.NbBundle;

public class ConversionImpl extends ConversionProvider
{
	@Override
	public Result convert(LadderItemData data, Collection<String> arguments)
	{
		final int dataVersion = data.getVersion();
		// This is checked only when assertions are enabled. Versions 2 and 3 fall through to the
		// final return unchanged.
		assert dataVersion > 1;
		boolean groupCompatible=true;
		boolean dtCompatible=true;
		switch (dataVersion)
		{
			case 4:
			case 5:
			{
				// Remap old group and data type ticks to the current numbering
				final String[] argumentsArray = arguments.toArray(new String[4]);
				// The array has at least 4 entries, so indices 0 to 3 always exist. Missing
				// trailing arguments are null, and switching on a null tick throws
				// NullPointerException.
				String groupTick = argumentsArray[0];
				switch (groupTick)
				{
					case "0=GLOBAL":
						groupTick = "5=GLOBAL";
						break;
					// GLOBAL_RETAIN maps to 13 only for version 5. In version 4 it stays
					// "1=GLOBAL_RETAIN" and marks the group incompatible.
					case "1=GLOBAL_RETAIN":
						if(dataVersion==5)
							groupTick = "13=GLOBAL_RETAIN";
						else
							groupCompatible =false;
						break;
					case "2=SYS_STATUS":
						groupTick = "8=SYS_STATUS";
						break;
					case "3=SYS_COMMAND":
						groupTick = "9=SYS_COMMAND";
						break;
					case "4=HW_INPUT":
						groupTick = "6=HW_INPUT";
						break;
					case "5=HW_OUTPUT":
						groupTick = "7=HW_OUTPUT";
						break;
					case "6=PARAMETER":
						groupTick = "10=PARAMETER";
						break;
				}

				String dtTick = argumentsArray[1];
				switch (dtTick)
				{
					// Untyped and unsigned ticks of the same width merge; for example, "1=BYTE"
					// and "3=USINT" both become "129=USINT". Ticks not listed here pass through
					// unchanged.
					case "1=BYTE":
					case "3=USINT":
						dtTick = "129=USINT";
						break;
					case "2=SINT":
						dtTick = "133=SINT";
						break;
					case "4=WORD":
					case "6=UINT":
						dtTick = "130=UINT";
						break;
					case "5=INT":
						dtTick = "134=INT";
						break;
					case "7=DWORD":
					case "9=UDINT":
						dtTick = "131=UDINT";
						break;
					case "8=DINT":
						dtTick = "135=DINT";
						break;
					case "10=REAL":
						dtTick = "137=REAL";
						break;
					case "11=LREAL":
						dtTick = "138=LREAL";
						break;
				}
				// For example, version 5 with "0=GLOBAL" and "4=WORD" gives ResultOk with
				// "5=GLOBAL" and "130=UINT", plus the original address and value.
				if(groupCompatible && dtCompatible)
				{
					return new ResultOk(Arrays.asList(
					groupTick,
					dtTick,
					argumentsArray[2],
					argumentsArray[3]
				));
				}

				if(groupCompatible)
					return new Result(Result.Status.ERROR, NbBundle.getMessage(DefaultConversionImpl.class, "default_conversion", dtTick, data.getDisplayName(), data.getVersion()),
						Arrays
					.asList(
						groupTick,
						dtTick,
						argumentsArray[2],
						argumentsArray[3]
					));

				// Reached in version 4 with GLOBAL_RETAIN. The message names the unconverted group
				// tick, while the arguments still carry the remapped data type.
				if(dtCompatible)
					return new Result(Result.Status.ERROR, NbBundle.getMessage(DefaultConversionImpl.class, "default_conversion", groupTick,data.getDisplayName(), data.getVersion()),
						Arrays
					.asList(
						groupTick,
						dtTick,
						argumentsArray[2],
						argumentsArray[3]
					));
			}
		}

		return new ResultOk(arguments);
	}
}
