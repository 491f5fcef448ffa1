/*
 * Builds the argument list for the TOF block from its ports, inserting the constant "1" between
 * the first two.
 */
package net.pelmevia.wps.functionblocks.hardware.timertof;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import net.pelmevia.wps.ladderpaletteitemapi.api.ConversionProvider;
import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;

public class ConversionImpl extends ConversionProvider {

	@Override
	public Result convert(LadderItemData ladderItemData, Collection<String> portList) {
        // Ports A, B, C give [A, "1", B]; with fewer than two ports, the missing entries stay null
        // in the sized array and pass into the list.
        String[] parameters = portList.toArray(new String[3]);

		final List<String> arguments = Arrays.asList(
                parameters[0],
			"1",
                parameters[1]
		);
		
		return new ResultOk(arguments);
	}

}
