/*
 * Builds a three-entry argument list for a TP block: the first saved argument, then the literal
 * "1", then the second saved argument.
 */
package net.pelmevia.wps.functionblocks.hardware.timertp;

import java.util.Arrays;
import java.util.Collection;

import net.pelmevia.wps.ladderpaletteitemapi.api.ConversionProvider;
import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;

public class ConversionImpl extends ConversionProvider {

    @Override
    public Result convert(LadderItemData data, Collection<String> arguments) {
        // With three or fewer entries the collection fills this array, so a list shorter than two
        // leaves null in the slots used below. With more than three, a larger array is returned
        // and only the first two entries are used.
        String[] argumentsArray = arguments.toArray(new String[3]); //PT,ET
        return new ResultOk(Arrays.asList(argumentsArray[0], "1", argumentsArray[1])); //inserts a time base of 1 between PT and ET
    }

}
