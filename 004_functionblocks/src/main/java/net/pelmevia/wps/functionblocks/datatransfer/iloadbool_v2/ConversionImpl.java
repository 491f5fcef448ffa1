/*
 * Converts the stored argument strings of a ladder item, changing only the first argument and only
 * for items at version 4. Known group tokens get a new number, and the net groups give an error
 * result that keeps the arguments as given. Any other group token, and any other version, comes
 * back unchanged in a ResultOk.
 */
package net.pelmevia.wps.functionblocks.datatransfer.iloadbool_v2;

import java.util.Arrays;
import java.util.Collection;

import net.pelmevia.wps.ladderpaletteitemapi.api.ConversionProvider;
import net.pelmevia.wps.ladderpaletteitemapi.api.DefaultConversionImpl;
import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;

import org.openide.util.NbBundle;

public class ConversionImpl extends ConversionProvider {

    @Override
    public Result convert(LadderItemData ladderItem, Collection<String> arguments) {

        final int ladderItemVersion = ladderItem.getVersion();

        assert ladderItemVersion > 1;

        switch (ladderItemVersion) {
            case 4:

                // A four-slot array takes the first four arguments. If fewer arrive, the empty
                // slots stay null and are passed on as null.
                String[] args = arguments.toArray(new String[4]);

                Result comment = null;

                final String groupTick = args[0];
                // Only the number before the equals sign changes; for example "4=HW_INPUT" becomes
                // "6=HW_INPUT" and "0=GLOBAL" becomes "5=GLOBAL".
                switch (groupTick) {
                    case "0=GLOBAL":
                        args[0] = "5=GLOBAL";
                        break;
                    case "1=GLOBAL_RETAIN":
                        args[0] = "13=GLOBAL_RETAIN";
                        break;
                    case "6=NET_INPUT":
                    case "7=NET_OUTPUT":
                        // The message comes from DefaultConversionImpl's bundle key, filled with
                        // the group token, display name and version. The argument list is built
                        // from args, which still holds the original first argument.
                        comment = new Result(Result.Status.ERROR, NbBundle.getMessage(DefaultConversionImpl.class, "default_conversion", groupTick, ladderItem.getDisplayName(), ladderItem.getVersion()), Arrays.asList(args[0], args[1], args[2], args[3]));
                        break;
                    case "4=HW_INPUT":
                        args[0] = "6=HW_INPUT";
                        break;
                    case "5=HW_OUTPUT":
                        args[0] = "7=HW_OUTPUT";
                        break;
                    case "3=SYS_COMMAND":
                        args[0] = "9=SYS_COMMAND";
                        break;
                    default:
                        // unknown groups are passed through unchanged
                        return new ResultOk(arguments);
                }

                // Only the two net-group cases set comment, so a non-null value means the error
                // result is returned instead of the rewritten list.
                if (comment != null) {
                    return comment;
                }
                // Known groups return a fresh four-element list, so any arguments after the fourth
                // are dropped.
                return new ResultOk(Arrays.asList(args[0], args[1], args[2], args[3]));
        }

        // Every version other than 4 reaches this line and keeps its arguments exactly as
        // received.
        return new ResultOk(arguments);
    }
}
