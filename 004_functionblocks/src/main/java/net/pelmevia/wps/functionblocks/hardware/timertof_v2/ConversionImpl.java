/*
 * Rewrites the three-argument list of a "TOF" item whose data version is above 3, changing only
 * the time-unit string in the second argument. Items of version 2 or 3 come back unchanged as an
 * OK result.
 */
package net.pelmevia.wps.functionblocks.hardware.timertof_v2;

import java.util.Arrays;
import java.util.Collection;

import net.pelmevia.wps.ladderpaletteitemapi.api.ConversionProvider;
import net.pelmevia.wps.ladderpaletteitemapi.api.DefaultConversionImpl;
import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;

import org.openide.util.NbBundle;

public class ConversionImpl extends ConversionProvider {

  @Override
  public Result convert(LadderItemData data, Collection<String> args) {

    assert data.getVersion() > 1;
    if (data.getVersion() > 3) {
      // A collection with more than three elements gets a new, larger array. Only the first three
      // elements are rebuilt into the result, so any extras are dropped.
      String[] param = args.toArray(new String[3]);
      String timeUnit = param[1];
      // Matching is exact and case-sensitive, and the default label matches only when no other
      // label does.
      switch (timeUnit) {
        case "1=MILLISECOND":
        default:
          break;
        case "1000=SECOND":
          timeUnit = "2=SECOND";
          break;
        case "10=CENTISECOND":
        case "60000=MINUTE":
          // Centisecond and minute units return an ERROR result. Its message comes from the
          // "default_conversion" bundle key, and the arguments stay unchanged.
          return new Result(
              Result.Status.ERROR, 
              NbBundle.getMessage(
                  DefaultConversionImpl.class,
                  "default_conversion",
                  timeUnit,
                  data.getDisplayName(),
                  data.getVersion()
              ), 
              Arrays.asList(param[0], timeUnit, param[2])
          );
      }

      return new ResultOk(Arrays.asList(param[0], timeUnit, param[2]));
    }
    return new ResultOk(args);
  }

}
