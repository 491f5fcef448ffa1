/*
 * Rewrites the three-argument list of a "TOF" item whose data version is above 3, changing only
 * the upper-case time-unit string in the second argument. Lower versions, which face no assertion
 * on a minimum, come back unchanged.
 */
package net.pelmevia.wps.functionblocks.hardware.timertof_v4;

import java.util.Arrays;
import java.util.Collection;

import net.pelmevia.wps.ladderpaletteitemapi.api.ConversionProvider;
import net.pelmevia.wps.ladderpaletteitemapi.api.DefaultConversionImpl;
import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;

import org.openide.util.NbBundle;

public class ConversionImpl extends ConversionProvider {

  @Override
  public Result convert(LadderItemData data, Collection<String> args) {
    if (data.getVersion() > 3) {
      // If args has fewer than three elements, the missing slots stay null. A null param[1] makes
      // the switch throw NullPointerException.
      String[] param = args.toArray(new String[3]);
      String timeUnit = param[1];
      switch (timeUnit) {
        case "1=MILLISECOND":
        default:
          break;
        case "1000=SECOND":
          timeUnit = "2=SECOND";
          break;
        case "10=CENTISECOND":
        // Either unit returns an ERROR result with a bundle message naming the unit, the display
        // name and the version.
        case "60000=MINUTE":

          return new Result(
              Result.Status.ERROR, NbBundle
                  .getMessage(DefaultConversionImpl.class, "default_conversion", timeUnit, data
                      .getDisplayName(), data.getVersion()), Arrays
                  .asList(param[0], timeUnit, param[2])
          );

      }

      return new ResultOk(Arrays.asList(param[0], timeUnit, param[2]));
    }
    return new ResultOk(args);
  }

}
