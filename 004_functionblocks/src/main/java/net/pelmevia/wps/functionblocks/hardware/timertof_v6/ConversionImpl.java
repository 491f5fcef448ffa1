/*
 * Converts a timer item's stored arguments by data version, where the second argument is a
 * tick-unit string. Versions 2 and 3 map old tick strings to new ones or reject them, version 4
 * rejects two units, and every other version passes the arguments through unchanged.
 */
package net.pelmevia.wps.functionblocks.hardware.timertof_v6;

import java.util.Arrays;
import java.util.Collection;

import net.pelmevia.wps.ladderpaletteitemapi.api.ConversionProvider;
import net.pelmevia.wps.ladderpaletteitemapi.api.DefaultConversionImpl;
import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;

import org.openide.util.NbBundle;

public class ConversionImpl extends ConversionProvider{

    @Override
    public ConversionProvider.Result convert(LadderItemData data, Collection<String> arguments) {
        int dataVersion = data.getVersion();
        // The check runs only with assertions enabled; otherwise versions 1 and below fall to the
        // default branch.
        assert dataVersion > 1;
        switch(dataVersion){
            case 2:
            case 3:
                {
                    String[] argumentsArray = arguments.toArray(new String[3]);
                    String dwTick = argumentsArray[1];
                    switch (dwTick) {
                        // Hour and decisecond have no mapped value, so the result is an error with
                        // a localized default_conversion message built from the tick, display name
                        // and version, plus the three arguments as found.
                        case "3=Hour":
                        case "5=Decisecond":
                            return new Result(Result.Status.ERROR,
                                    NbBundle.getMessage(DefaultConversionImpl.class, "default_conversion", dwTick, data.getDisplayName(),data.getVersion()),
                                    Arrays.asList(argumentsArray[0], dwTick, argumentsArray[2]));
                        // For example, "4=Centisecond" becomes "10=Centisecond" and "2=Second"
                        // becomes "1000=Second", while the first and third arguments are kept.
                        case "4=Centisecond":
                            dwTick = "10=Centisecond";
                            return new ResultOk(Arrays.asList(argumentsArray[0], dwTick, argumentsArray[2]));
                        case "2=Second":
                            dwTick = "1000=Second";
                            return new ResultOk(Arrays.asList(argumentsArray[0], dwTick, argumentsArray[2]));
                        case "1=Millisecond":
                        default:
                            break;
                    }
                    // Millisecond and unknown ticks return the original collection, not the padded
                    // array.
                    return new ResultOk(arguments);
                }
            case 4:
                {
                    String[] argumentsArray = arguments.toArray(new String[3]);
                    String dwTick = argumentsArray[1];
                    switch (dwTick) {
                        case "5=Decisecond":
                        case "4=Centisecond":
                            return new Result(Result.Status.ERROR,
                                    NbBundle.getMessage(DefaultConversionImpl.class, "default_conversion", dwTick, data.getDisplayName(),data.getVersion()),
                                    Arrays.asList(argumentsArray[0], dwTick, argumentsArray[2]));
                        default:
                            {}
                    }
                    return new ResultOk(arguments);
                }
            default: return new ResultOk(arguments);
        }
    }
}
