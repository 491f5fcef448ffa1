/*
 * Converts a TON block's tick argument at index 1 for items saved at versions 2 to 4. Versions 2
 * and 3 map "4=Centisecond" to "10=Centisecond" and "2=Second" to "1000=Second", and reject
 * decisecond and hour ticks. Version 4 rejects centisecond and decisecond. Other ticks and other
 * versions return the input unchanged.
 */
package net.pelmevia.wps.functionblocks.hardware.timerton_v6;

import java.util.Arrays;
import java.util.Collection;

import net.pelmevia.wps.ladderpaletteitemapi.api.ConversionProvider;
import net.pelmevia.wps.ladderpaletteitemapi.api.DefaultConversionImpl;
import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;

import org.openide.util.NbBundle;

public class ConversionImpl extends ConversionProvider {

    @Override
    public Result convert(LadderItemData data, Collection<String> arguments) {
        assert data.getVersion() > 1;
        switch (data.getVersion()) {
            case 2:
            case 3:
                // toArray fills absent slots with null, and the tick must be non-null, since
                // switching on a null String throws NullPointerException.
                String[] argumentsArray = arguments.toArray(new String[3]);
                String tickArgument = argumentsArray[1];
                switch (tickArgument) {
                    case "1=Millisecond":
                        break;
                    case "4=Centisecond":
                        tickArgument = "10=Centisecond";
                        return new ResultOk(Arrays.asList(new String[]{argumentsArray[0], tickArgument, argumentsArray[2]}));
                    case "5=Decisecond":
                        // An error result returns the original triple next to the formatted
                        // "default_conversion" message, so no argument is rewritten.
                        return new Result(Result.Status.ERROR, NbBundle.getMessage(DefaultConversionImpl.class, "default_conversion", tickArgument, data.getDisplayName(), data.getVersion()), Arrays.asList(new String[]{argumentsArray[0], tickArgument, argumentsArray[2]}));
                    case "2=Second":
                        tickArgument = "1000=Second";
                        return new ResultOk(Arrays.asList(new String[]{argumentsArray[0], tickArgument, argumentsArray[2]}));
                    case "3=Hour":
                        return new Result(Result.Status.ERROR, NbBundle.getMessage(DefaultConversionImpl.class, "default_conversion", tickArgument, data.getDisplayName(), data.getVersion()), Arrays.asList(new String[]{argumentsArray[0], tickArgument, argumentsArray[2]}));
                }
                break;
            case 4:
                // There are no declarations here: argumentsArray and tickArgument were declared
                // under case 2 and share the switch block's scope, so case 4 only reassigns them.
                argumentsArray = arguments.toArray(new String[3]);
                tickArgument = argumentsArray[1];
                switch (tickArgument) {
                    case "1=Millisecond":
                        break;
                    case "4=Centisecond":
                    case "5=Decisecond":
                        return new Result(Result.Status.ERROR, NbBundle.getMessage(DefaultConversionImpl.class, "default_conversion", tickArgument, data.getDisplayName(), data.getVersion()), Arrays.asList(new String[]{argumentsArray[0], tickArgument, argumentsArray[2]}));
                }
                break;
        }
        // Reached for millisecond and unmatched ticks, and for versions with no case, such as 5.
        return new ResultOk(arguments);
    }
}
