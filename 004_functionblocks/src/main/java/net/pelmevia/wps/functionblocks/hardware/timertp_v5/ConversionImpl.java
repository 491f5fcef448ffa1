/*
 * Converts the arguments of a timer item according to its data version: items at version 3 or
 * below pass through unchanged, and newer ones have their tick argument at index 1 checked,
 * renaming a seconds tick, rejecting centisecond, decisecond and minute ticks with an error
 * result, and keeping any other tick.
 */
package net.pelmevia.wps.functionblocks.hardware.timertp_v5;

import java.util.Arrays;
import java.util.Collection;

import net.pelmevia.wps.ladderpaletteitemapi.api.ConversionProvider;
import net.pelmevia.wps.ladderpaletteitemapi.api.DefaultConversionImpl;
import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;

import org.openide.util.NbBundle;

public class ConversionImpl extends ConversionProvider{    
    public Result convert(LadderItemData data,Collection<String> arguments){
        assert(data.getVersion() > 1);
        if(data.getVersion()<=3)return new ResultOk(arguments);
        
        // Only the first three entries are read; with fewer than two arguments dwTick is null and
        // the switch throws NullPointerException.
        String[] argumentsArray=arguments.toArray(new String[3]);
        String dwTick=argumentsArray[1];
        switch(dwTick){
            case("1=MILLISECOND"):
                break;
            case("10=CENTISECOND"):
            case("100=DECISECOND"):
            case("60000=MINUTE"):
                return new Result(Result.Status.ERROR,
                    NbBundle.getMessage(DefaultConversionImpl.class, "default_conversion", dwTick,data.getDisplayName(), data.getVersion()),
                    Arrays.asList(argumentsArray[0],dwTick,argumentsArray[2]));
            case("1000=SECOND"):
                // Example: ["T","1000=SECOND","E"] becomes ["T","2=SECOND","E"].
                dwTick="2=SECOND";
                break;
            default:
                break;
        }
        return new ResultOk(Arrays.asList(argumentsArray[0],dwTick,argumentsArray[2]));
    }                
}
