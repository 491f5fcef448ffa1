/*
 * Converts a timer item's stored arguments when its data version is above 3. The second argument
 * is a tick-unit string: centisecond and minute give an error result with a localized
 * default_conversion message, "1000=SECOND" becomes "2=SECOND", and millisecond or any other value
 * is kept.
 */
package net.pelmevia.wps.functionblocks.hardware.timerton_v2;

import java.util.Arrays;
import java.util.Collection;

import net.pelmevia.wps.ladderpaletteitemapi.api.ConversionProvider;
import net.pelmevia.wps.ladderpaletteitemapi.api.DefaultConversionImpl;
import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;

import org.openide.util.NbBundle;

public class ConversionImpl extends ConversionProvider {

    @Override
    public ConversionProvider.Result convert(LadderItemData data, Collection<String> arguments) {
        // Versions below 2 are not expected; the check runs only with assertions enabled, and such
        // versions otherwise take the unchanged path.
        assert data.getVersion() > 1;
        if (data.getVersion() > 3) {
            String[] argumentsArray = arguments.toArray(new String[3]);
            String dwTick = argumentsArray[1];
            switch (dwTick) {
                case "10=CENTISECOND":
                case "60000=MINUTE":
                    return new Result(Result.Status.ERROR,
                            NbBundle.getMessage(DefaultConversionImpl.class, "default_conversion", dwTick, data.getDisplayName(),data.getVersion()),
                            Arrays.asList(argumentsArray[0], dwTick, argumentsArray[2]));
                case "1000=SECOND":
                    dwTick = "2=SECOND";
                    break;
                case "1=MILLISECOND":
                default:
                    break;
            }        return new ResultOk(Arrays.asList(argumentsArray[0], dwTick, argumentsArray[2]));
        } else return new ResultOk(arguments);    }

}
