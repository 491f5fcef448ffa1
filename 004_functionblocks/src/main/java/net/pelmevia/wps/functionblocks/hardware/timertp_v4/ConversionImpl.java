/*
 * Rewrites saved TP arguments by data version. Versions up to 3 pass through unchanged. For later
 * versions the middle tick entry is remapped and placed between copies of the first and third
 * entries.
 */
package net.pelmevia.wps.functionblocks.hardware.timertp_v4;

import java.util.Arrays;
import java.util.Collection;

import net.pelmevia.wps.ladderpaletteitemapi.api.ConversionProvider;
import net.pelmevia.wps.ladderpaletteitemapi.api.DefaultConversionImpl;
import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;

import org.openide.util.NbBundle;

public class ConversionImpl extends ConversionProvider {

    @Override
    public Result convert(LadderItemData data, Collection<String> arguments) {
        // Enforced only with assertions enabled; versions of 1 and below otherwise take the
        // unchanged path.
        assert data.getVersion() > 1;
        if (data.getVersion() > 3) {
            String[] argumentsArray = arguments.toArray(new String[3]); //PT,dwTICK,ET
            // Fewer than two arguments leave this null, and the switch on it then throws
            // NullPointerException.
            String dwTick = argumentsArray[1];
            // Unlisted text shares the millisecond branch and is kept as it is. For example,
            // "1000=SECOND" is rewritten to "2=SECOND" and then returned in position two.
            switch (dwTick) {
                default:
                case "1=MILLISECOND":
                    break;
                case "1000=SECOND":
                    dwTick = "2=SECOND";
                    break;
                case "10=CENTISECOND":
                // No target exists for these two tick values, so an ERROR result with a localized
                // message is returned alongside the unchanged arguments.
                case "60000=MINUTE":
                    return new Result(Result.Status.ERROR, NbBundle.getMessage(DefaultConversionImpl.class, "default_conversion", dwTick, data.getDisplayName(), data.getVersion()), Arrays.asList(argumentsArray[0], dwTick, argumentsArray[2]));
            }
            return new ResultOk(Arrays.asList(argumentsArray[0], dwTick, argumentsArray[2]));
        }
        return new ResultOk(arguments);
    }

}
