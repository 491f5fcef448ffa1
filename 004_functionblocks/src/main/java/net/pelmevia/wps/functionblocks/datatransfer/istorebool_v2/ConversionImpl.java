/*
 * Converts stored ISTOREBOOL arguments from data version 4 by renaming only the group tick in
 * argument 0, passing Address, Bit and Value through. Each known group returns at once.
 * "7=NET_OUTPUT" yields an error result, and any other tick returns the original collection.
 */
package net.pelmevia.wps.functionblocks.datatransfer.istorebool_v2;

import java.util.Arrays;
import java.util.Collection;

import net.pelmevia.wps.ladderpaletteitemapi.api.ConversionProvider;
import net.pelmevia.wps.ladderpaletteitemapi.api.DefaultConversionImpl;
import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;

import org.openide.util.NbBundle;

/**
 * IStoreBool Conversion Provider Implementation
 */
public class ConversionImpl extends ConversionProvider {

    @Override
    public Result convert(LadderItemData data, Collection<String> arguments) {
        int dataVersion = data.getVersion();

        assert dataVersion > 1;


        switch (dataVersion) {
            case 4:

                // Missing arguments leave null slots, and a rebuilt list holds only the first four
                // entries.
                String[] argumentsArray = arguments.toArray(new String[4]);

                String dwTick = argumentsArray[0];
                switch (dwTick) {
                    case "0=GLOBAL":
                        dwTick = "5=GLOBAL";
                        return new ResultOk(Arrays.asList(dwTick, argumentsArray[1], argumentsArray[2], argumentsArray[3]));
                    case "1=GLOBAL_RETAIN":
                        // Unlike the ISTORE conversion, GLOBAL_RETAIN is remapped here for version
                        // 4 without an error.
                        dwTick = "13=GLOBAL_RETAIN";
                        return new ResultOk(Arrays.asList(dwTick, argumentsArray[1], argumentsArray[2], argumentsArray[3]));
                    case "3=SYS_COMMAND":
                        dwTick = "9=SYS_COMMAND";
                        return new ResultOk(Arrays.asList(dwTick, argumentsArray[1], argumentsArray[2], argumentsArray[3]));
                    case "5=HW_OUTPUT":
                        dwTick = "7=HW_OUTPUT";
                        return new ResultOk(Arrays.asList(dwTick, argumentsArray[1], argumentsArray[2], argumentsArray[3]));
                    case "7=NET_OUTPUT":
                        // NET_OUTPUT has no counterpart, so the tick is kept, and the message is
                        // formatted from the default_conversion text with it, the display name and
                        // the version.
                        return new Result(Result.Status.ERROR, NbBundle.getMessage(DefaultConversionImpl.class, "default_conversion", dwTick, data.getDisplayName(), data.getVersion()), Arrays.asList(dwTick, argumentsArray[1], argumentsArray[2], argumentsArray[3]));
                }
                break;
        }

        // Version 5 data is not handled here and returns unchanged, as do unmatched group ticks.
        return new ResultOk(arguments);
    }

}
