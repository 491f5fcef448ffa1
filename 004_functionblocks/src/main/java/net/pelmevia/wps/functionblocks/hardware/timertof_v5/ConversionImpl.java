/*
 * Converts a timer item's stored arguments when its data version is above 3. The second argument
 * holds a tick-unit string: centisecond, decisecond and minute give an error result, "1000=SECOND"
 * is rewritten to "2=SECOND", and any other value is kept. Versions 3 and lower return the
 * arguments unchanged.
 */
package net.pelmevia.wps.functionblocks.hardware.timertof_v5;

import java.util.Arrays;
import java.util.Collection;

import net.pelmevia.wps.ladderpaletteitemapi.api.ConversionProvider;
import net.pelmevia.wps.ladderpaletteitemapi.api.DefaultConversionImpl;
import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;

import org.openide.util.NbBundle;

public class ConversionImpl extends ConversionProvider{

    @Override
    public ConversionProvider.Result convert(LadderItemData data, Collection<String> arguments) {
        if(data.getVersion() > 3){
            // With fewer than three arguments the missing slots stay null, and with more than
            // three only the first three reach the result.
            String[] argumentsArray = arguments.toArray(new String[3]);
            String dwTick = argumentsArray[1];
            switch(dwTick){
                case "10=CENTISECOND":
                case "100=DECISECOND":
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
            }        
            return new ResultOk(Arrays.asList(argumentsArray[0], dwTick, argumentsArray[2]));
        } else return new ResultOk(arguments);
    }
    
}
