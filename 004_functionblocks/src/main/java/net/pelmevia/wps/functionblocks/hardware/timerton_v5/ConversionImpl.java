/*
 * For items saved above version 3, rewrites the tick argument at index 1. Millisecond is kept and
 * "1000=SECOND" becomes "2=SECOND". Centisecond, decisecond and minute ticks return an ERROR
 * result that carries the unchanged arguments.
 */
package net.pelmevia.wps.functionblocks.hardware.timerton_v5;

import java.util.Arrays;
import java.util.Collection;

import net.pelmevia.wps.ladderpaletteitemapi.api.ConversionProvider;
import net.pelmevia.wps.ladderpaletteitemapi.api.DefaultConversionImpl;
import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;

import org.openide.util.NbBundle;

public class ConversionImpl extends ConversionProvider {

    @Override
    public Result convert(LadderItemData data, Collection<String> arguments) {
        // Enforced only with assertions enabled; versions 2 and 3 skip the rewrite either way and
        // get the input collection itself back.
        assert data.getVersion() > 1;
        if (data.getVersion() > 3) {
            String[] argumentsArray = arguments.toArray(new String[3]);
            String tickArgument = argumentsArray[1];
            switch (tickArgument) {
                case "1=MILLISECOND":
                    break;
                // Each error case formats the "default_conversion" message from the
                // DefaultConversionImpl bundle with the tick, the display name and the version.
                case "10=CENTISECOND":
                    return new Result(Result.Status.ERROR, NbBundle.getMessage(DefaultConversionImpl.class, "default_conversion", tickArgument, data.getDisplayName(), data.getVersion()), Arrays.asList(new String[]{argumentsArray[0], tickArgument, argumentsArray[2]}));
                case "100=DECISECOND":
                    return new Result(Result.Status.ERROR, NbBundle.getMessage(DefaultConversionImpl.class, "default_conversion", tickArgument, data.getDisplayName(), data.getVersion()), Arrays.asList(new String[]{argumentsArray[0], tickArgument, argumentsArray[2]}));
                case "1000=SECOND":
                    tickArgument = "2=SECOND";
                    break;
                case "60000=MINUTE":
                    return new Result(Result.Status.ERROR, NbBundle.getMessage(DefaultConversionImpl.class, "default_conversion", tickArgument, data.getDisplayName(), data.getVersion()), Arrays.asList(new String[]{argumentsArray[0], tickArgument, argumentsArray[2]}));
            }
            // Rebuilds the list from indices 0 to 2, so an unmatched tick is returned as given and
            // any arguments past the third are dropped.
            return new ResultOk(Arrays.asList(new String[]{argumentsArray[0], tickArgument, argumentsArray[2]}));
        }
        return new ResultOk(arguments);
    }
}
