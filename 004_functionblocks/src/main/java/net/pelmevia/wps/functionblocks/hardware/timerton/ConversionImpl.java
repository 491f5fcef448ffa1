/*
 * For any data version, returns three arguments: the first is kept, the literal "1" is inserted
 * second, and the old second moves to third. A missing argument becomes null.
 */
package net.pelmevia.wps.functionblocks.hardware.timerton;

import java.util.Arrays;
import java.util.Collection;

import net.pelmevia.wps.ladderpaletteitemapi.api.ConversionProvider;
import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;

public class ConversionImpl extends ConversionProvider {

    @Override
    public ConversionProvider.Result convert(LadderItemData data, Collection<String> arguments) {
        String[] argumentsArray = arguments.toArray(new String[3]);
        return new ResultOk(Arrays.asList(argumentsArray[0], "1", argumentsArray[1]));
    }

}
