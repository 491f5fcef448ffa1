/*
 * For items saved at version 4 or later, rewrites the tick argument at index 1: "1000=SECOND"
 * becomes "2=SECOND", and centisecond and minute ticks get an ERROR result. Earlier versions pass
 * through untouched.
 */
package net.pelmevia.wps.functionblocks.hardware.timerton_v4;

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
        if (data.getVersion() > 3) {
            // Missing arguments come back as null from the padded array, and a null tick would
            // throw NullPointerException in the String switch.
            String[] argumentsArray = arguments.toArray(new String[3]);
            String tickArgument = argumentsArray[1];
            switch (tickArgument) {
                case "1=MILLISECOND":
                    break;
                case "10=CENTISECOND":
                    return new Result(Result.Status.ERROR, NbBundle.getMessage(DefaultConversionImpl.class, "default_conversion", tickArgument, data.getDisplayName(), data.getVersion()), Arrays.asList(new String[]{argumentsArray[0], tickArgument, argumentsArray[2]}));
                case "1000=SECOND":
                    tickArgument = "2=SECOND";
                    break;
                case "60000=MINUTE":
                    return new Result(Result.Status.ERROR, NbBundle.getMessage(DefaultConversionImpl.class, "default_conversion", tickArgument, data.getDisplayName(), data.getVersion()), Arrays.asList(new String[]{argumentsArray[0], tickArgument, argumentsArray[2]}));
            }
            // Millisecond, second and unrecognised ticks all land here, and the list returned
            // holds only the first three arguments; for example, a fourth element is dropped.
            return new ResultOk(Arrays.asList(new String[]{argumentsArray[0], tickArgument, argumentsArray[2]}));
        }
        return new ResultOk(arguments);
    }
}
