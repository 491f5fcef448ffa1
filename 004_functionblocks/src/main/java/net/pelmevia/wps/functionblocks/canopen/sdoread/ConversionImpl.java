/*
 * Rewrites the arguments as first argument, literal "1", second argument, so a, b, c becomes a, 1,
 * b; with fewer than two, missing slots come out null.
 */
package net.pelmevia.wps.functionblocks.canopen.sdoread;

import java.util.Arrays;
import java.util.Collection;

import net.pelmevia.wps.ladderpaletteitemapi.api.ConversionProvider;
import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;

public class ConversionImpl extends ConversionProvider {
    @Override
    public Result convert(LadderItemData data, Collection<String> arguments) {
        final String[] argumentsArray = arguments.toArray(new String[3]);
        return new ResultOk(Arrays.asList(argumentsArray[0], "1", argumentsArray[1]));
    }
}
