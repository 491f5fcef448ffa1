/*
 * Rewrites stored ISTORE arguments from data versions 4 and 5 into the ticks this version expects.
 * convert renames the group tick (argument 0) and the data-type tick (argument 1) through fixed
 * tables and passes Address and Value through. It reports an error result when a group has no
 * counterpart for the source version. Other versions come back unchanged.
 */
package net.pelmevia.wps.functionblocks.datatransfer.istore_v2;

import java.util.Arrays;
import java.util.Collection;

import net.pelmevia.wps.ladderpaletteitemapi.api.ConversionProvider;
import net.pelmevia.wps.ladderpaletteitemapi.api.DefaultConversionImpl;
import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;

import org.openide.util.NbBundle;

/**
 * IStore Conversion Provider Implementation
 */
public class ConversionImpl extends ConversionProvider {

    @Override
    public Result convert(LadderItemData data, Collection<String> arguments) {
        int dataVersion = data.getVersion();

        // Checked only when assertions are enabled; without them, versions 0 and 1 fall through to
        // the unchanged return.
        assert dataVersion > 1;

        boolean groupCompatible = true;
        boolean dtCompatible = true;

        switch (dataVersion) {
            case 4:
            case 5:
                // The four-slot array keeps indices 0 to 3 addressable: with fewer arguments the
                // missing slots stay null, and entries past the fourth never reach the rebuilt
                // list.
                String[] argumentsArray = arguments.toArray(new String[4]);

                String groupTick = argumentsArray[0];
                switch (groupTick) {
                    case "0=GLOBAL":
                        groupTick = "5=GLOBAL";
                        break;
                    case "1=GLOBAL_RETAIN":
                        // GLOBAL_RETAIN is remapped only for version 5 data; for version 4 the
                        // tick stays "1=GLOBAL_RETAIN" and the group is flagged incompatible.
                        if(dataVersion == 5){
                            groupTick = "13=GLOBAL_RETAIN";
                        }else {
                            groupCompatible = false;
                        }
                        break;
                    case "3=SYS_COMMAND":
                        groupTick = "9=SYS_COMMAND";
                        break;
                    case "5=HW_OUTPUT":
                        groupTick = "7=HW_OUTPUT";
                        break;
                    case "6=PARAMETER":
                        groupTick = "10=PARAMETER";
                        break;
                }

                // Group ticks without a case are kept as read. Type ticks map the same way, and
                // some pairs merge: "4=WORD" and "6=UINT" both become "130=UINT".
                String dtTick = argumentsArray[1];
                switch (dtTick) {
                    case "1=BYTE":
                    case "3=USINT":
                        dtTick = "129=USINT";
                        break;
                    case "2=SINT":
                        dtTick = "133=SINT";
                        break;
                    case "4=WORD":
                    case "6=UINT":
                        dtTick = "130=UINT";
                        break;
                    case "5=INT":
                        dtTick = "134=INT";
                        break;
                    case "7=DWORD":
                    case "9=UDINT":
                        dtTick = "131=UDINT";
                        break;
                    case "8=DINT":
                        dtTick = "135=DINT";
                        break;
                    case "10=REAL":
                        dtTick = "137=REAL";
                        break;
                    case "11=LREAL":
                        dtTick = "138=LREAL";
                        break;
                }

                // Example: version 4 with "0=GLOBAL", "4=WORD", a, b yields a ResultOk holding
                // "5=GLOBAL", "130=UINT", a, b.
                if(groupCompatible && dtCompatible) {
                    return new ResultOk(Arrays.asList(groupTick, dtTick, argumentsArray[2], argumentsArray[3]));
                } else if(groupCompatible){
                    return new Result(Result.Status.ERROR, NbBundle.getMessage(DefaultConversionImpl.class, "default_conversion", dtTick, data.getDisplayName(), data.getVersion()), Arrays.asList(groupTick, dtTick, argumentsArray[2], argumentsArray[3]));
                } else if(dtCompatible){
                    // Version 4 with "1=GLOBAL_RETAIN" lands here. The message is built from the
                    // default_conversion text with the unmapped tick, display name and version,
                    // and the partly converted arguments are still returned.
                    return new Result(Result.Status.ERROR, NbBundle.getMessage(DefaultConversionImpl.class, "default_conversion", groupTick, data.getDisplayName(), data.getVersion()), Arrays.asList(groupTick, dtTick, argumentsArray[2], argumentsArray[3]));
                }
                break;
        }

        // Reached for versions other than 4 and 5, returning the original collection untouched.
        return new ResultOk(arguments);
    }

}
