/*
 * Rewrites saved TP arguments according to the data version. Versions up to 3 are returned
 * unchanged. Later versions go through a new three-entry list in which only the middle, tick entry
 * may be replaced and the first and third are copied as they are.
 */
package net.pelmevia.wps.functionblocks.hardware.timertp_v2;

import java.util.Arrays;
import java.util.Collection;

import net.pelmevia.wps.ladderpaletteitemapi.api.ConversionProvider;
import net.pelmevia.wps.ladderpaletteitemapi.api.DefaultConversionImpl;
import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;

import org.openide.util.NbBundle;

public class ConversionImpl extends ConversionProvider {

    @Override
    public Result convert(LadderItemData data, Collection<String> arguments) {
        // This check runs only when assertions are enabled; otherwise versions of 1 and below
        // reach the pass-through return.
        assert data.getVersion() > 1;
        if (data.getVersion() > 3) {
            String[] argumentsArray = arguments.toArray(new String[3]); //PT,dwTICK,ET
            // A switch on a null String throws NullPointerException, so an argument list with
            // fewer than two entries fails here.
            String dwTick = argumentsArray[1];
            // The default label shares the millisecond case, so "1=MILLISECOND" and any unlisted
            // text are kept as they are. For example, "1000=SECOND" becomes "2=SECOND".
            switch (dwTick) {
                default:
                case "1=MILLISECOND":
                    break;
                case "1000=SECOND":
                    dwTick = "2=SECOND";
                    break;
                case "10=CENTISECOND":
                // These two values have no replacement. The ERROR result carries a message built
                // from the tick text, the display name and the version, together with the
                // unchanged arguments.
                case "60000=MINUTE":
                    return new Result(Result.Status.ERROR, NbBundle.getMessage(DefaultConversionImpl.class, "default_conversion", dwTick, data.getDisplayName(), data.getVersion()), Arrays.asList(argumentsArray[0], dwTick, argumentsArray[2]));
            }
            return new ResultOk(Arrays.asList(argumentsArray[0], dwTick, argumentsArray[2]));
        }
        return new ResultOk(arguments);
    }

}
