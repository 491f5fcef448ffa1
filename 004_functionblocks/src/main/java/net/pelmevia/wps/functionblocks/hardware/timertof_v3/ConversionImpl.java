/*
 * Rewrites the time-unit string in the second of three arguments for "TOF" items of data version
 * 4, 5 or 6, and returns the arguments of any other version unchanged. Version 4 keeps
 * milliseconds, renumbers seconds and rejects centiseconds and minutes. Versions 5 and 6 also
 * renumber centiseconds and reject only minutes.
 */
package net.pelmevia.wps.functionblocks.hardware.timertof_v3;

import java.util.Arrays;
import java.util.Collection;

import net.pelmevia.wps.ladderpaletteitemapi.api.ConversionProvider;
import net.pelmevia.wps.ladderpaletteitemapi.api.DefaultConversionImpl;
import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;

import org.openide.util.NbBundle;

public class ConversionImpl extends ConversionProvider {

  @Override
  public Result convert(LadderItemData data, Collection<String> args) {
    int version = data.getVersion();
    assert version > 2;

    switch (version) {
      case 4: {
        String[] param = args.toArray(new String[3]);
        String timeUnit = param[1];

        // The labels here are mixed-case, so an upper-case value such as "1000=SECOND" matches
        // nothing and falls to default.
        switch (timeUnit) {
          case "1=Millisecond":
          default:
            break;
          case "1000=Second":
            timeUnit = "2=Second";
            return new ResultOk(Arrays.asList(param[0], timeUnit, param[2]));
          case "10=Centisecond":
          case "60000=Minute":
            return new Result(Result.Status.ERROR, NbBundle
                .getMessage(DefaultConversionImpl.class, "default_conversion", timeUnit, data
                    .getDisplayName(), data.getVersion()), Arrays.asList(param[0], timeUnit, param[2]));
        }
        // Milliseconds and unmatched units reach the final return with the original collection
        // rather than a three-element list, so any extra elements survive.
        break;
      }
      case 5:
      case 6: {
        String[] param = args.toArray(new String[3]);
        String timeUnit = param[1];

        switch (timeUnit) {
          case "1=Millisecond":
          default:
            break;
          // For example, "10=Centisecond" in a version-5 item becomes "4=Centisecond", and
          // arguments 0 and 2 are kept.
          case "10=Centisecond":
            timeUnit = "4=Centisecond";
            return new ResultOk(Arrays.asList(param[0], timeUnit, param[2]));
          case "1000=Second":
            timeUnit = "2=Second";
            return new ResultOk(Arrays.asList(param[0], timeUnit, param[2]));
          case "60000=Minute":
            return new Result(Result.Status.ERROR, NbBundle
                .getMessage(DefaultConversionImpl.class, "default_conversion", timeUnit, data
                    .getDisplayName(), data.getVersion()), Arrays.asList(param[0],
                    timeUnit, param[2]));
        }
        break;
      }
      default:
        break;
    }
    return new ResultOk(args);
  }

}
