/*
 * Rewrites a TON block's three arguments when an item saved at version 4, 5 or 6 is converted, and
 * changes only the tick setting at index 1. A tick with a counterpart is renamed. A tick without
 * one gets an ERROR result with a localized message, and everything else passes through unchanged.
 */
package net.pelmevia.wps.functionblocks.hardware.timerton_v3;

import java.util.Arrays;
import java.util.Collection;

import net.pelmevia.wps.ladderpaletteitemapi.api.ConversionProvider;
import net.pelmevia.wps.ladderpaletteitemapi.api.DefaultConversionImpl;
import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;

import org.openide.util.NbBundle;

public class ConversionImpl extends ConversionProvider {

    @Override
    public Result convert(LadderItemData data, Collection<String> arguments) {
        // The assert runs only when assertions are enabled; without them, a lower version matches
        // no case and returns the arguments unchanged.
        assert data.getVersion() > 2;
        switch (data.getVersion()) {
            case 4: {
                // toArray pads missing slots with null, but the tick must not be null, since a
                // switch on a null String throws NullPointerException.
                String[] argumentsArray = arguments.toArray(new String[3]);
                String tickArgument = argumentsArray[1];
                switch (tickArgument) {
                    case "1=Millisecond":
                        break;
                    case "10=Centisecond":
                    case "60000=Minute":
                        // The error result carries the original triple beside the message
                        // formatted from the tick, the display name and the version, so nothing is
                        // rewritten.
                        return new Result(Result.Status.ERROR, NbBundle.getMessage(DefaultConversionImpl.class, "default_conversion", tickArgument, data.getDisplayName(), data.getVersion()), Arrays.asList(new String[]{argumentsArray[0], tickArgument, argumentsArray[2]}));
                    case "1000=Second":
                        tickArgument = "2=Second";
                        return new ResultOk(Arrays.asList(new String[]{argumentsArray[0], tickArgument, argumentsArray[2]}));
                }
                break;
            }
            case 5:
            case 6:{
                String[] argumentsArray = arguments.toArray(new String[3]);
                String tickArgument = argumentsArray[1];
                switch (tickArgument) {
                    case "1=Millisecond":
                        break;
                    case "10=Centisecond":
                        // Versions 5 and 6 accept centisecond and rename "10=Centisecond" to
                        // "4=Centisecond", whereas version 4 rejects it.
                        tickArgument = "4=Centisecond";
                        return new ResultOk(Arrays.asList(new String[]{argumentsArray[0], tickArgument, argumentsArray[2]}));
                    case "1000=Second":
                        tickArgument = "2=Second";
                        return new ResultOk(Arrays.asList(new String[]{argumentsArray[0], tickArgument, argumentsArray[2]}));
                    case "60000=Minute":
                        return new Result(Result.Status.ERROR, NbBundle.getMessage(DefaultConversionImpl.class, "default_conversion", tickArgument, data.getDisplayName(), data.getVersion()), Arrays.asList(new String[]{argumentsArray[0], tickArgument, argumentsArray[2]}));
                }
                break;
            }
        }
        // Reached for millisecond ticks, for unmatched ticks, and for versions without a case,
        // such as 3.
        return new ResultOk(arguments);
    }
}
