/*
 * Rewrites saved TP arguments according to the data version. Version 4 and versions 5–6 each remap
 * the middle time-base text, and every other version gets its arguments back unchanged. A remap
 * returns a new list of the first entry, the new time base and the third entry. A time base with
 * no target gives an ERROR result with a localized message.
 */
package net.pelmevia.wps.functionblocks.hardware.timertp_v3;

import java.util.Arrays;
import java.util.Collection;

import net.pelmevia.wps.ladderpaletteitemapi.api.ConversionProvider;
import net.pelmevia.wps.ladderpaletteitemapi.api.DefaultConversionImpl;
import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;

import org.openide.util.NbBundle;

public class ConversionImpl extends ConversionProvider {

    @Override
    public Result convert(LadderItemData data, Collection<String> arguments) {
        int dataVersion = data.getVersion();
        // Checked only when assertions are enabled; without them, versions below 3 simply fall
        // through to the unchanged return.
        assert dataVersion > 2;
        switch (dataVersion) {
            case 4: {
                String[] argumentsArray = arguments.toArray(new String[3]); //PT,TIMEBASE,ET
                // A null time base, which happens when fewer than two arguments are given, makes
                // the switch below throw NullPointerException.
                String timeBase = argumentsArray[1];
                switch (timeBase) {
                    // Millisecond and any unlisted text break out of the switch and reach the
                    // final return, which gives back the collection passed in.
                    case "1=Millisecond":
                    default:
                        break;
                    // "1000=Second" returns [first, "2=Second", third] at once.
                    case "1000=Second":
                        timeBase = "2=Second";
                        return new ResultOk(Arrays.asList(argumentsArray[0], timeBase, argumentsArray[2]));
                    case "10=Centisecond":
                    // Version 4 has no replacement for centisecond or minute. Both produce an
                    // ERROR result whose list still holds the original time-base text.
                    case "60000=Minute":
                        return new Result(Result.Status.ERROR, NbBundle.getMessage(DefaultConversionImpl.class, "default_conversion", timeBase, data.getDisplayName(), data.getVersion()), Arrays.asList(argumentsArray[0], timeBase, argumentsArray[2]));
                }
                break;
            }
            case 5:
            case 6: {
                String[] argumentsArray = arguments.toArray(new String[3]); //PT,TIMEBASE,ET
                String timeBase = argumentsArray[1];
                switch (timeBase) {
                    case "1=Millisecond":
                    default:
                        break;
                    // Versions 5 and 6 differ from version 4 only here: "10=Centisecond" becomes
                    // "4=Centisecond" instead of raising an error.
                    case "10=Centisecond":
                        timeBase = "4=Centisecond";
                        return new ResultOk(Arrays.asList(argumentsArray[0], timeBase, argumentsArray[2]));
                    case "1000=Second":
                        timeBase = "2=Second";
                        return new ResultOk(Arrays.asList(argumentsArray[0], timeBase, argumentsArray[2]));
                    // Minute still has no target in versions 5 and 6, so it produces the same
                    // ERROR result as in version 4.
                    case "60000=Minute":
                        return new Result(Result.Status.ERROR, NbBundle.getMessage(DefaultConversionImpl.class, "default_conversion", timeBase, data.getDisplayName(), data.getVersion()), Arrays.asList(argumentsArray[0], timeBase, argumentsArray[2]));
                }
                break;
            }
        }
        // Reached for millisecond, for unlisted time bases and for every version other than 4, 5
        // and 6.
        return new ResultOk(arguments);
    }

}
