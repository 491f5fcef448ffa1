/*
 * Collects compiler diagnostics and counts them. Each Code constant pairs a resource-bundle
 * message key with an ordered list of Log.Key fields, and its log method formats the caller's
 * strings into one line sent to Log as an error or a warning. CompilationAnaliser wraps this: add
 * counts each diagnostic, as an error or a warning according to the first letter of the constant's
 * name, and then logs it. The increment and append methods fold in other totals and log nothing.
 * When an OutputLinkProvider is passed, the logged line gets a listener that hands the provider
 * the key values when the line is actioned.
 */
package net.pelmevia.wps.wpscompilerapi.analiser;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

import net.pelmevia.wps.wpsutilities.Log;

import org.openide.util.NbBundle;
import org.openide.windows.OutputEvent;
import org.openide.windows.OutputListener;

/**
 * Holds running error and warning totals for one compilation; add both logs a Code and counts it,
 * so the totals track what went to Log through this instance plus whatever was merged in.
 */
public class CompilationAnaliser {

    /**
     * Catalogue of diagnostics. The first letter of a name picks error ('E') or warning (any other
     * letter), and the digits after it are the numeric code passed to Log. Each constant's key
     * list sets how many trailing values log expects and which label each value gets.
     */
    public enum Code {

        E0001("DIC_MSG_VARSWITHSAMETAG", Log.Key.GROUP, Log.Key.TAG),
        /**
         * Shares its bundle key with E0001. Like E0105, E0106, E0119 and E0122, it puts FOLDER,
         * FILE and FILE_EXT in front of the base key list, so the same text gains location fields.
         */
        E0101("DIC_MSG_VARSWITHSAMETAG", Log.Key.FOLDER, Log.Key.FILE, Log.Key.FILE_EXT, Log.Key.GROUP, Log.Key.TAG),
        E0002("DIC_MSG_INVALIDARGDATA", Log.Key.FILE, Log.Key.RUNG, Log.Key.ELEMENT, Log.Key.ARGDATA),
        E0003("DIC_MSG_INSTANCENOTFOUND", Log.Key.FILE, Log.Key.RUNG, Log.Key.ELEMENT, Log.Key.INSTANCE),
        E0004("DIC_MSG_FAILBUILDICODE", Log.Key.FILE),
        E0005("DIC_MSG_INVALIDTAG", Log.Key.GROUP, Log.Key.TAG, Log.Key.ITEM),
        E0105("DIC_MSG_INVALIDTAG", Log.Key.FOLDER, Log.Key.FILE, Log.Key.FILE_EXT, Log.Key.GROUP, Log.Key.TAG, Log.Key.ITEM),
        E0006("DIC_MSG_INVALIDDATATYPE", Log.Key.GROUP, Log.Key.TAG, Log.Key.ITEM),
        E0106("DIC_MSG_INVALIDDATATYPE", Log.Key.FOLDER, Log.Key.FILE, Log.Key.FILE_EXT, Log.Key.GROUP, Log.Key.TAG, Log.Key.ITEM),
        E0007("DIC_MSG_INVALIDDIRECTTYPE", Log.Key.GROUP, Log.Key.TAG, Log.Key.ITEM),
        E0008("DIC_MSG_INCOMPDATATYPEDIRECTTYPE", Log.Key.GROUP, Log.Key.TAG, Log.Key.ITEM),
        E0009("DIC_MSG_INVALIDARGUMENT", Log.Key.FILE, Log.Key.RUNG, Log.Key.ELEMENT, Log.Key.ARGNAME, Log.Key.ARGDATA),
        E0010("DIC_MSG_INVALIDADDRESS", Log.Key.GROUP, Log.Key.TAG, Log.Key.ITEM),
        E0011("DIC_MSG_INVALIDADDRESS2", Log.Key.GROUP, Log.Key.TAG, Log.Key.ITEM),
        E0012("DIC_MSG_INVALIDADDRESS4", Log.Key.GROUP, Log.Key.TAG, Log.Key.ITEM),
        E0013("DIC_MSG_INVALIDADDRESS8", Log.Key.GROUP, Log.Key.TAG, Log.Key.ITEM),
        E0014("DIC_MSG_INVALIDGROUP", Log.Key.GROUP),
        E0114("DIC_MSG_WRONGGROUP", Log.Key.GROUP, Log.Key.TAG),
        /**
         * GROUP and TAG appear twice, so the two pairs are matched by position; in the provider's
         * link map the second pair overwrites the first.
         */
        W0015("DIC_MSG_VARSINSAMESLOT", Log.Key.GROUP, Log.Key.TAG, Log.Key.GROUP, Log.Key.TAG),
        W0016("DIC_MSG_VARNOTFOUNDUSEDEFAULT", Log.Key.GROUP, Log.Key.TAG),
        /**
         * Shares the number 16 with W0016; only the leading letter tells them apart.
         */
        E0016("DIC_MSG_INVALIDRECURSIVITY", Log.Key.FILE),
        E0017("DIC_MSG_BLOCKFAIL", Log.Key.FILE, Log.Key.RUNG, Log.Key.ELEMENT),
        W0018("DIC_MSG_USERVARNOTUSED", Log.Key.GROUP, Log.Key.TAG),
        W0019("DIC_MSG_USERVARNOTUSED", Log.Key.FOLDER, Log.Key.FILE, Log.Key.FILE_EXT, Log.Key.GROUP, Log.Key.TAG),
        W0020("DIC_MSG_POUINDEXLIMIT", Log.Key.FOLDER, Log.Key.FILE, Log.Key.FILE_EXT),
        W0119("DIC_MSG_DELETEUSERVARNOTUSED", Log.Key.FOLDER, Log.Key.FILE, Log.Key.FILE_EXT, Log.Key.GROUP, Log.Key.TAG),
        W0120("DIC_MSG_DELETEUSERVARNOTUSEDHOTDOWNLOAD", Log.Key.FOLDER, Log.Key.FILE, Log.Key.FILE_EXT, Log.Key.GROUP, Log.Key.TAG),
        E0019("DIC_MSG_INVALIDSINTAX", Log.Key.GROUP, Log.Key.TAG, Log.Key.ITEM),
        E0119("DIC_MSG_INVALIDSINTAX", Log.Key.FOLDER, Log.Key.FILE, Log.Key.FILE_EXT, Log.Key.GROUP, Log.Key.TAG, Log.Key.ITEM),
        E0020("DIC_MSG_VARIABLENOTFOUND", Log.Key.FILE, Log.Key.RUNG, Log.Key.ELEMENT, Log.Key.ARGDATA),
        E0021("DIC_MSG_UNSUPORTDATATYPEARG", Log.Key.FILE, Log.Key.RUNG, Log.Key.ELEMENT, Log.Key.ARGNAME, Log.Key.GROUP, Log.Key.TAG),
        E0022("DIC_MSG_VALUEOUTOFRANGE", Log.Key.GROUP, Log.Key.TAG, Log.Key.ITEM),
        E0122("DIC_MSG_VALUEOUTOFRANGE", Log.Key.FOLDER, Log.Key.FILE, Log.Key.FILE_EXT, Log.Key.GROUP, Log.Key.TAG, Log.Key.ITEM),
        E0123("DIC_MSG_VALUEOUTOFRANGE", Log.Key.FILE),
        E0023("DIC_MSG_BLOCKCODEFAIL", Log.Key.FILE, Log.Key.RUNG, Log.Key.ELEMENT),
        E0024("DIC_MSG_INVALIDBLOCKADDRESS", Log.Key.FILE, Log.Key.RUNG, Log.Key.ELEMENT),
        E0025("DIC_MSG_INVALIDSINTAX", Log.Key.FILE, Log.Key.RUNG, Log.Key.ELEMENT, Log.Key.ARGNAME, Log.Key.ARGDATA),
        E0026("DIC_MSG_INSTANCEINCOMPATIBLE", Log.Key.FILE, Log.Key.RUNG, Log.Key.ELEMENT, Log.Key.INSTANCE),
        E0027("DIC_MSG_INVALIDARRAYINDEX", Log.Key.FILE, Log.Key.RUNG, Log.Key.ELEMENT, Log.Key.ARGNAME, Log.Key.GROUP, Log.Key.TAG),
        E0028("DIC_MSG_INSTANCEALREADYUSED", Log.Key.FILE, Log.Key.INSTANCE, Log.Key.RUNG, Log.Key.ELEMENT, Log.Key.RUNG, Log.Key.ELEMENT),
        E0029("DIC_MSG_ARGNOTENUM", Log.Key.FILE, Log.Key.RUNG, Log.Key.ELEMENT, Log.Key.ARGNAME),
        E0030("DIC_MSG_INVALIDENUM", Log.Key.FILE, Log.Key.RUNG, Log.Key.ELEMENT, Log.Key.ARGNAME),
        E0031("DIC_MSG_VALUEOUTOFRANGE", Log.Key.FILE, Log.Key.RUNG, Log.Key.ELEMENT, Log.Key.ARGNAME, Log.Key.ARGDATA),
        E0032("DIC_MSG_SAMEDATATYPELENGTH", Log.Key.FILE, Log.Key.RUNG, Log.Key.ELEMENT,
                Log.Key.ARGNAME, Log.Key.GROUP, Log.Key.TAG, Log.Key.ARGNAME, Log.Key.GROUP, Log.Key.TAG),
        W0032("DIC_MSG_STRINGDATATYPELENGTHTRUNC", Log.Key.FILE, Log.Key.RUNG, Log.Key.ELEMENT,
                Log.Key.ARGNAME, Log.Key.GROUP, Log.Key.TAG, Log.Key.ARGNAME, Log.Key.GROUP, Log.Key.TAG),
        E0033("DIC_MSG_RANGEVALOFARG", Log.Key.FILE, Log.Key.RUNG, Log.Key.ELEMENT, Log.Key.ARGNAME),
        E0133("DIC_MSG_RANGEVALOFARG", Log.Key.FILE, Log.Key.RUNG, Log.Key.ELEMENT, Log.Key.ARGNAME, Log.Key.GROUP, Log.Key.TAG),
        E0034("DIC_MSG_LISTVALOFARG", Log.Key.FILE, Log.Key.RUNG, Log.Key.ELEMENT, Log.Key.ARGNAME),
        E0035("DIC_MSG_WRITEINDATAREADONLY", Log.Key.FILE, Log.Key.RUNG, Log.Key.ELEMENT, Log.Key.ARGNAME, Log.Key.ARGDATA),
        E0036("DIC_MSG_GLOBALONUSERFB", Log.Key.FILE, Log.Key.RUNG, Log.Key.ELEMENT, Log.Key.ARGNAME, Log.Key.ARGDATA),
        W0036("DIC_MSG_IOUNACCESSABLE", Log.Key.GROUP, Log.Key.TAG),
        E0037("DIC_MSG_VALGREATERTHAN", Log.Key.FILE, Log.Key.RUNG, Log.Key.ELEMENT, Log.Key.ARGNAME),
        E0038("DIC_MSG_VALGREATEROREQUALTHAN", Log.Key.FILE, Log.Key.RUNG, Log.Key.ELEMENT, Log.Key.ARGNAME),
        E0039("DIC_MSG_VALNOTEQUAL", Log.Key.FILE, Log.Key.RUNG, Log.Key.ELEMENT, Log.Key.ARGNAME),
        E0040("DIC_MSG_VALININVALIDRANGE", Log.Key.FILE, Log.Key.RUNG, Log.Key.ELEMENT, Log.Key.ARGNAME),
        E0041("DIC_MSG_ERRORPOW", Log.Key.FILE, Log.Key.RUNG, Log.Key.ELEMENT, Log.Key.ARGNAME),
        E0042("DIC_MSG_SMALLBUFFER", Log.Key.FILE, Log.Key.RUNG, Log.Key.ELEMENT, Log.Key.ARGNAME, Log.Key.GROUP, Log.Key.TAG),
        E0043("DIC_MSG_STARTOFFSET", Log.Key.GROUP, Log.Key.TAG, Log.Key.ITEM),
        E0044("DIC_MSG_FATALERROR", Log.Key.FILE),
        E0045("DIC_MSG_SAMEFORMAT", Log.Key.FILE, Log.Key.RUNG, Log.Key.ELEMENT,
                Log.Key.ARGNAME, Log.Key.GROUP, Log.Key.TAG, Log.Key.ARGNAME, Log.Key.GROUP, Log.Key.TAG),
        W0045("DIC_MSG_SAMEFORMAT", Log.Key.FILE, Log.Key.RUNG, Log.Key.ELEMENT,
                Log.Key.ARGNAME, Log.Key.GROUP, Log.Key.TAG, Log.Key.ARGNAME, Log.Key.GROUP, Log.Key.TAG),
        E0046("DIC_MSG_DEFINEAT", Log.Key.FILE, Log.Key.RUNG, Log.Key.ELEMENT, Log.Key.ARGNAME, Log.Key.GROUP, Log.Key.TAG),
        E0047("DIC_MSG_BITADDRESSRANGE", Log.Key.FILE, Log.Key.RUNG, Log.Key.ELEMENT, Log.Key.ARGNAME, Log.Key.GROUP, Log.Key.TAG),
        E0048("DIC_MSG_TASKSYSTEMVARIABLENULL", Log.Key.FILE, Log.Key.TAG),
        E0049("DIC_MSG_TASKVARIABLEQUADRATUREAB", Log.Key.FILE, Log.Key.TAG, Log.Key.ARGDATA),
        E0050("DIC_MSG_TASKVARIABLEOTHERTASKS", Log.Key.FILE, Log.Key.TAG, Log.Key.ARGDATA),
        E0051("DIC_MSG_TASKVARIABLENULL", Log.Key.FILE, Log.Key.TAG),
        E0052("DIC_MSG_TASKVARIABLEPREFIX", Log.Key.FILE, Log.Key.TAG, Log.Key.ARGDATA),
        E0053("DIC_MSG_INVALIDDATATYPE2", Log.Key.FILE, Log.Key.RUNG, Log.Key.ELEMENT, Log.Key.ARGNAME, Log.Key.GROUP, Log.Key.TAG),
        W0055("DIC_MSG_TASKNOTUSED", Log.Key.TASK),
        /**
         * With no keys, every value passed becomes a bundle argument and the line has no key
         * fields; passing no values gives the bare bundle text.
         */
        E0056("DIC_MSG_LADDERSEQUENCE"),
        E0057("DIC_MSG_EQUIPMENTNOTFOUND", Log.Key.TASK),
        E0058("DIC_MSG_INVALIDFILETYPE", Log.Key.FILE),
        E0059("DIC_MSG_UNSUPPORTEDFIRMWAREVERSION"),
        E0060("DIC_MSG_TAGISKEYWORD", Log.Key.FOLDER, Log.Key.FILE, Log.Key.FILE_EXT, Log.Key.TAG, Log.Key.GROUP, Log.Key.ITEM),
        E0061("DIC_MSG_ARGSTRING", Log.Key.FILE, Log.Key.RUNG, Log.Key.ELEMENT, Log.Key.ARGNAME),
        E0062("DIC_MSG_NOTASKACTIVE", Log.Key.TASK),
        E0064("DIC_MSG_INVALIDFILEEXTENSION", Log.Key.FILE, Log.Key.RUNG, Log.Key.ELEMENT, Log.Key.ARGNAME),
        W0065("DIC_MSG_POUNOTUSED", Log.Key.FILE),
        E0066("DIC_MSG_INVALIDFILENAMESIZE", Log.Key.FILE),
        E0067("DIC_MSG_USERFBINSTANCENOTFOUND", Log.Key.INSTANCE),
        E0068("DIC_MSG_VARIABLENOTFOUND", Log.Key.FILE, Log.Key.RUNG, Log.Key.ELEMENT, Log.Key.ARGNAME, Log.Key.ARGDATA),
        E0069("DIC_MSG_CONFICTBETWEENBLOCKANDTASK", Log.Key.FILE, Log.Key.RUNG, Log.Key.ELEMENT),
        E0070("DIC_MSG_CONFICTBETWEENTASKS", Log.Key.TASK, Log.Key.TASK),
        E0071("DIC_MSG_INVALIDCOUNTOPTION", Log.Key.TASK),
        E0072("DIC_MSG_INVALIDEXTEVENTOPTION", Log.Key.TASK),
        E0073("DIC_MSG_INVALIDCOUNTOPTIONDI", Log.Key.TASK),
        E0074("DIC_MSG_TASKSYSTEMVARIABLEINVALID", Log.Key.FILE, Log.Key.TAG),
        W0074("DIC_MSG_POUCALLEDFORMULTIPLETASKS", Log.Key.FILE, Log.Key.TASK, Log.Key.TASK),
        W0075("DIC_MSG_USERFBNOTUSED", Log.Key.FILE),
        W0076("DIC_MSG_INVALIDFILELIMIT", Log.Key.FILE),
        E0077("DIC_MSG_ARGINCOMPATIBLE", Log.Key.FILE, Log.Key.RUNG, Log.Key.ELEMENT, Log.Key.ARGNAME, Log.Key.ARGDATA),
        E0078("DIC_MSG_RECURSIONDETECTED", Log.Key.FILE, Log.Key.TAG),
        W0079("DIC_MSG_SAMEDATATYPELENGTH", Log.Key.FILE, Log.Key.RUNG, Log.Key.ELEMENT,
                Log.Key.ARGNAME, Log.Key.GROUP, Log.Key.TAG, Log.Key.ARGNAME, Log.Key.GROUP, Log.Key.TAG),
        E0080("DIC_MSG_BLOCKUNCONVERTED", Log.Key.FILE, Log.Key.RUNG),
        E0104("DIC_MSG_FAILBUILDICODECIRCULARREF", Log.Key.FILE),
        E0107("DIC_MSG_MAXMONITORINGAREAALLOC", Log.Key.TAG, Log.Key.GROUP),
        E0108("DIC_MSG_STACKSIZE", Log.Key.FILE),
        E0109("DIC_MSG_TEMPVARSIZE", Log.Key.FILE),
        E0110("DIC_MSG_STRUCTURESIZE", Log.Key.FILE),
        E0111("DIC_MSG_LOGEVENT_CONFIG_ERROR", Log.Key.FILE, Log.Key.RUNG, Log.Key.ELEMENT, Log.Key.ARGNAME),
        E0112("DIC_MSG_ICODE_ERROR", Log.Key.FILE, Log.Key.RUNG),
        W0077("DIC_MSG_IO_INACCESSIBLE_VAR_RANGE", Log.Key.GROUP, Log.Key.TAG),
        E0113("DIC_MSG_IO_INACCESSIBLE_GROUP_RANGE", Log.Key.GROUP, Log.Key.TAG),
        E0115("DIC_MSG_IO_INACCESSIBLE_DIRECTTYPE", Log.Key.GROUP, Log.Key.TAG),
        E0116("DIC_MSG_IO_INACCESSIBLE_BIT", Log.Key.GROUP, Log.Key.TAG),
        E0117("DIC_MSG_IO_INACCESSIBLE_BOOL", Log.Key.GROUP, Log.Key.TAG),
        E0118("DIC_MSG_IO_INACCESSIBLE_RANGE", Log.Key.GROUP, Log.Key.TAG),
        E0120("DIC_MSG_NUMBER_FORMAT_INVALID", Log.Key.GROUP, Log.Key.TAG),
        E0121("DIC_MSG_CALL_CONFIG_ERROR", Log.Key.FILE, Log.Key.RUNG, Log.Key.ELEMENT, Log.Key.ARGNAME),
        E0124("DIC_MSG_DUPLICATEFILE", Log.Key.FILE),
        E0125("DIC_MSG_FBVARSTRING", Log.Key.FILE, Log.Key.RUNG, Log.Key.ELEMENT, Log.Key.ARGNAME, Log.Key.GROUP, Log.Key.TAG),
        E0126("DIC_MSG_INVALIDSTRINGSIZE"),
        E0127("DIC_MSG_EXCEEDED_LIMIT", Log.Key.FILE),
        E0128("DIC_MSG_DATAVALUEOUTOFRANGE"),
        E0129("DIC_MSG_GLOBAL_USERFB", Log.Key.GROUP, Log.Key.TAG, Log.Key.ITEM),
        W0130("DIC_MSG_NUMBEROFDATA_WITH_VAR", Log.Key.FILE, Log.Key.RUNG, Log.Key.ELEMENT, Log.Key.ARGNAME),
        E0131("DIC_MSG_FAILPROCESSICODE", Log.Key.FILE),
        E0132("DIC_MSG_FAILNOTPARAMETER", Log.Key.FILE, Log.Key.RUNG, Log.Key.ELEMENT, Log.Key.ARGNAME),
        E0134("DIC_MSG_BINARYLENGTH", Log.Key.FILE, Log.Key.RUNG, Log.Key.ELEMENT, Log.Key.ARGNAME, Log.Key.GROUP, Log.Key.TAG),
        E0135("DIC_MSG_SPECIALGREATEROREQUALDATATYPELENGTH", Log.Key.FILE, Log.Key.RUNG, Log.Key.ELEMENT,
                Log.Key.ARGNAME, Log.Key.GROUP, Log.Key.TAG, Log.Key.ARGNAME, Log.Key.GROUP, Log.Key.TAG),
        E0136("DIC_MSG_EXCEDS_MEMORY_SPACE", Log.Key.GROUP, Log.Key.TAG),
        E1000("DIC_MSG_RECIPE_DATATYPE", Log.Key.FILE),
        E3001("DIC_MSG_CHANGE_OF_STATE_VERSION_ERROR", Log.Key.FILE),
        W4001("DIC_MSG_HOTDOWNLOAD_LADDER_MEMORY_SIZE_ERROR"),
        W4002("DIC_MSG_HOTDOWNLOAD_VARMAP_MEMORY_SIZE_ERROR"),
        E5001("DIC_MSG_SCREEN_NO_SCREENS"),
        E5002("DIC_MSG_SCREEN_SAVE", Log.Key.FILE),
        E5003("DIC_MSG_SCREEN_INVALID_FUNCTION_KEY_VARIABLE", Log.Key.FILE, Log.Key.FUNCTIONKEY, Log.Key.FUNCTIONKEYFUNCTION, Log.Key.VARIABLE),
        E5004("DIC_MSG_SCREEN_INVALID_FUNCTION_KEY_PROPERTY", Log.Key.FILE, Log.Key.FUNCTIONKEY, Log.Key.FUNCTIONKEYFUNCTION),
        E5005("DIC_MSG_SCREEN_COMPONENT_LIMIT", Log.Key.FILE, Log.Key.SCREENCOMPONENT, Log.Key.ROW, Log.Key.COLUMN),
        E5006("DIC_MSG_SCREEN_INVALID_COMPONENT_VARIABLE", Log.Key.FILE, Log.Key.SCREENCOMPONENT, Log.Key.ROW, Log.Key.COLUMN, Log.Key.VARIABLE),
        E5007("DIC_MSG_SCREEN_EXCEPTION"),
        /**
         * FILE is listed twice, so the message shows both files, but the link map keeps only the
         * second.
         */
        E5008("DIC_MSG_SCREEN_INVALID_SCREEN_NUMBER", Log.Key.FILE, Log.Key.FILE),
        E5009("DIC_MSG_SCREEN_INVALID_MODEL", Log.Key.FILE),
        E5010("DIC_MSG_SCREEN_INVALID_COMPONENT", Log.Key.FILE, Log.Key.ROW, Log.Key.COLUMN),
        E5011("DIC_MSG_SCREEN_INVALID_COMPONENT_VARIABLE_SIZE", Log.Key.FILE, Log.Key.SCREENCOMPONENT, Log.Key.ROW, Log.Key.COLUMN, Log.Key.VARIABLE),
        W5001("DIC_MSG_SCREEN_INVALID_OPTION_VERSION", Log.Key.FILE, Log.Key.SCREENCOMPONENT, Log.Key.ROW, Log.Key.COLUMN),
        E6001("DIC_MSG_ALARM_SAVE", Log.Key.FILE),
        E6002("DIC_MSG_ALARM_VARIABLE", Log.Key.FILE, Log.Key.ROW, Log.Key.VARIABLE),
        E6003("DIC_MSG_ALARM_ROW_EXCEPTION", Log.Key.FILE, Log.Key.ROW),
        E6004("DIC_MSG_ALARM_EXCEPTION", Log.Key.FILE),
        W6001("DIC_MSG_ALARM_SDCARD_NOT_IMPLEMENTED", Log.Key.FILE),
        W6002("DIC_MSG_ALARM_TEXT2_VARIABLE", Log.Key.FILE),
        E7001("DIC_MSG_SETUP_INICIALIZATION_ERROR", Log.Key.FILE),
        E7002("DIC_MSG_SETUP_EXCEPTION", Log.Key.FILE),
        E8001("DIC_MSG_CANOPEN_CONFIGURATION", Log.Key.FILE),
        E8002("DIC_MSG_CANOPEN_WRONG_EQUIP", Log.Key.FILE),
        E8003("DIC_MSG_CANOPEN_WRONG_VERSION", Log.Key.FILE),
        E8004("DIC_MSG_MODBUS_INVALID_VARIABLE", Log.Key.TAG),
        E8005("DIC_MSG_CANOPEN_FAIL_DCF", Log.Key.FILE),
        E8006("DIC_MSG_CANOPEN_NO_MASTER", Log.Key.FILE),
        E8007("DIC_MSG_MODBUS_CONFIG_FAILURE", Log.Key.DEVICE),
        E8008("DIC_MSG_CANOPEN_ERR_SIZE_BIN_FILE", Log.Key.FILE),
        E8009("DIC_MSG_MODBUS_NUMBEROFDATA_INVALID_SIZE", Log.Key.FILE),
        W8001("DIC_MSG_CANOPEN_NO_MAIN"),
        W8002("DIC_MSG_CANOPEN_NO_MAIN_XCO"),
        E9001("DIC_MSG_HEADER_SIZE_ERROR"),
        E9002("DIC_MSG_HEADER_IO_ERROR"),
        E9003("DIC_MSG_HEADER_TOTAL_SIZE_ERROR"),
        E9004("DIC_MSG_HEADER_COMBINATED_SIZE_ERROR"),
        W9001("DIC_MSG_HEADER_SIZE_ERROR"),
        W9002("DIC_MSG_HEADER_TOTAL_SIZE_ERROR"),
        E8010("DIC_MSG_MAX_CALCULABLE_CAM_POINTS", Log.Key.FILE),
        E2000("DIC_ST_EXCEPTION"),
        E2001("DIC_ST_GLOBAL_EXCEPTION"),
        E2002("DIC_ST_GLOBAL_STRUCT_EXCEPTION"),
        W0200("DIC_INVALID_CHARACTER"),
        W0201("DIC_IHM_DIGITS"),
        ;

        /**
         * Key into the resource bundle of this enum's package; it is looked up again on every log
         * call rather than cached.
         */
        private final String bundleMsg;
        /**
         * Ordered labels for the trailing log values; its length is the minimum number of values
         * log accepts.
         */
        private final Log.Key[] keys;

        private Code(String bundleMsg, Log.Key... keys) {
            this.bundleMsg = bundleMsg;
            this.keys = keys;
        }

        /**
         * Logs without a clickable link; the same value-count rules apply as in the provider
         * overload.
         */
        public void log(String... objects) {
            log(null, objects);
        }

        /**
         * Builds one message line (bundle text, then each key label with its value) and hands it
         * to Log with an optional link listener. Worked example for E0002, which has four keys:
         * the values a, f, r, e, d give i = 1, so a fills the bundle text and f, r, e, d become
         * FILE, RUNG, ELEMENT and ARGDATA. With exactly f, r, e, d, the bundle text is fetched
         * without arguments.
         */
        public void log(OutputLinkProvider provider, String... objects) {
            String message = "";
            // Too few values throws before anything is logged; E0002 given three values fails with
            // "Arguments size < 4".
            if (keys.length > objects.length) {
                throw new IllegalArgumentException("Arguments size < " + keys.length);
            } else {
                // Leading extra values are bundle message arguments; the trailing ones belong to the keys.
                int i = 0;
                // With exactly as many values as keys, the bundle text is fetched as is, with no
                // arguments applied.
                if (keys.length == objects.length) {
                    message += NbBundle.getMessage(getClass(), bundleMsg);
                } else {
                    // i marks where the key-bound values begin and is the start index for the loop
                    // below; copyOfRange passes indices 0 to i-1 as the bundle's arguments.
                    i = objects.length - keys.length;
                    message += NbBundle.getMessage(getClass(), bundleMsg, Arrays.copyOfRange(objects, 0, i));
                }
                // Keeps each value at its key's position, so the link map can be built after the
                // message loop.
                String[] keysData = new String[keys.length];
                // i continues from the first key-bound value while j walks the keys, and both
                // reach their ends together. Each value is rendered through its key's formatedKey
                // and separated by a space from the text before it.
                for (int j = 0; i < objects.length; i++, j++) {
                    String keyData = objects[i];
                    message += " " + keys[j].formatedKey(keyData);
                    keysData[j] = keyData;
                }
                if (keys.length < objects.length) {
                    for (; i < objects.length; i++) {
                        message += objects[i];
                    }
                }
                // Stays null when no provider is given, so the line is logged without a link.
                OutputListener listener = null;
                if (provider != null) {
                    // An EnumMap iterates in Log.Key declaration order, not in this constant's key
                    // order; a key listed twice keeps only its last value.
                    final Map<Log.Key, String> data = new EnumMap<>(Log.Key.class);
                    for (int k = 0; k < keys.length; k++) {
                        data.put(keys[k], keysData[k]);
                    }
                    // Only the action callback does anything; selecting or clearing the line is
                    // ignored.
                    listener = new OutputListener() {
                        @Override
                        public void outputLineSelected(OutputEvent ev) {
                        }

                        @Override
                        public void outputLineAction(OutputEvent ev) {
                            // Passes the map captured at log time, so every activation of the same
                            // line links to the same values.
                            provider.link(data);
                        }

                        @Override
                        public void outputLineCleared(OutputEvent ev) {
                        }
                    };
                }
                // Routes by the constant's leading letter and passes the digits as the code
                // number.
                if (isError()) {
                    Log.putError(getCodeNumber(), message, listener);
                } else {
                    Log.putWarning(getCodeNumber(), message, listener);
                }
            }
        }

        /**
         * Returns the raw bundle text with no arguments and no key fields, unlike the line that
         * log builds.
         */
        public String getBundleMessage() {
            return NbBundle.getMessage(getClass(), bundleMsg);
        }

        /**
         * Drops the leading letter and parses the rest as a decimal number, ignoring leading
         * zeros: E0101 gives 101 and W0015 gives 15. E0016 and W0016 both give 16, so the number
         * alone does not tell an error from a warning.
         */
        public int getCodeNumber() {
            return Integer.valueOf(this.name().substring(1));
        }

        /**
         * Only a leading 'E' counts as an error; every other constant is treated as a warning,
         * both by log and by CompilationAnaliser.add.
         */
        public boolean isError() {
            return (this.name().charAt(0) == 'E');
        }

    }
    /**
     * Totals for this instance; they change only through increment, add and append.
     */
    private int numOfErrors = 0;
    private int numOfWarnings = 0;

    /**
     * Repeats the field initialisers, so a new instance starts with zero errors and zero warnings.
     */
    public CompilationAnaliser() {
        numOfErrors = 0;
        numOfWarnings = 0;
    }

    public int getNumberOfErrors() {
        return numOfErrors;
    }

    public int getNumberOfWarnings() {
        return numOfWarnings;
    }

    /**
     * Adds the given amounts as they are, with no logging and no range check.
     */
    public void increment(int numErrors, int numWarnings) {
        numOfErrors += numErrors;
        numOfWarnings += numWarnings;
    }

    /**
     * Counts and logs a diagnostic without a link listener.
     */
    public void add(CompilationAnaliser.Code code, String... values) {
        add(null, code, values);
    }

    /**
     * Counts before logging. If log throws because too few values were given, the counter has
     * already been raised even though nothing reached Log.
     */
    public void add(OutputLinkProvider provider, CompilationAnaliser.Code code, String... values) {
        if (code.isError()) {
            numOfErrors++;
        } else {
            numOfWarnings++;
        }
        code.log(provider, values);
    }

    /**
     * Merges only the other analyser's totals; its messages went to Log when they were added
     * there, so nothing is logged again. The other instance is not changed.
     */
    public void append(CompilationAnaliser analiser) {
        numOfErrors += analiser.getNumberOfErrors();
        numOfWarnings += analiser.getNumberOfWarnings();
    }
}
