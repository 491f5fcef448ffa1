/*
 * Converts the arguments of a timer item according to the item's data version, always reading the
 * tick choice at index 1. Version 4 data is accepted unchanged unless its tick is decisecond or
 * centisecond, which yields an error result carrying the message and the first three arguments.
 * Versions 2 and 3 reject decisecond and hour ticks, renumber centisecond and second ticks, and
 * keep the rest; any other version passes through untouched.
 */
package net.pelmevia.wps.functionblocks.hardware.timertp_v6;

import java.util.Arrays;
import java.util.Collection;

import net.pelmevia.wps.ladderpaletteitemapi.api.ConversionProvider;
import net.pelmevia.wps.ladderpaletteitemapi.api.DefaultConversionImpl;
import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;

import org.openide.util.NbBundle;

public class ConversionImpl extends ConversionProvider{
    public Result convert(LadderItemData data,Collection<String> arguments){
        int dataVersion=data.getVersion();
        assert(dataVersion > 1);
        switch(dataVersion){
            case 4: {
                // Only the first three arguments are read, and fewer than two leaves dwTick null,
                // so the string switch throws NullPointerException.
                String[] argumentsArray=arguments.toArray(new String[3]);
                String dwTick=argumentsArray[1];
                switch(dwTick){
                    case("1=Millisecond"):
                    default:
                        break;
                    case("5=Decisecond"):
                    case("4=Centisecond"):
                        return new Result(Result.Status.ERROR,
                            NbBundle.getMessage(DefaultConversionImpl.class, "default_conversion", dwTick,data.getDisplayName(), data.getVersion()),
                            Arrays.asList(argumentsArray[0],dwTick,argumentsArray[2]));                    
                }
                // The original collection is returned as given, not a rebuilt three-entry list.
                return new ResultOk(arguments);
            }
            case 2:
            case 3: {
                String[] argumentsArray=arguments.toArray(new String[3]);
                String dwTick=argumentsArray[1];
                switch(dwTick){
                    case("1=Millisecond"):
                        break;        
                    case("5=Decisecond"):
                    case("3=Hour"):
                        return new Result(Result.Status.ERROR,
                            NbBundle.getMessage(DefaultConversionImpl.class, "default_conversion", dwTick,data.getDisplayName(), data.getVersion()),
                            Arrays.asList(argumentsArray[0],dwTick,argumentsArray[2]));
                    case("4=Centisecond"):
                        // Example: ["P","4=Centisecond","E"] becomes ["P","10=Centisecond","E"]; a
                        // second tick likewise goes from 2 to 1000.
                        dwTick="10=Centisecond";
                        return new ResultOk(Arrays.asList(argumentsArray[0],dwTick,argumentsArray[2]));
                    case("2=Second"):
                        dwTick="1000=Second";
                        return new ResultOk(Arrays.asList(argumentsArray[0],dwTick,argumentsArray[2]));
                    }
                return new ResultOk(arguments);
            }
            default:
                return new ResultOk(arguments);
        }
    }                
}
