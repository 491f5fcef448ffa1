package net.pelmevia.wps.wpsutilities;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.util.NbBundle;
import org.openide.windows.IOProvider;
import org.openide.windows.InputOutput;
import org.openide.windows.OutputListener;
import org.openide.windows.OutputWriter;

/**
 * The program's log: one tab of the NetBeans output window, shared by compilers, downloads,
 * uploads and online tools. Normal lines go to the tab's output stream, errors to its error
 * stream (shown in red). Every method is static and may be called from any thread.
 */
public final class Log {

    private static final Logger LOGGER = Logger.getLogger(Log.class.getName());

    /**
     * Where a compilation message points. The values are given, in this order, after the text of
     * the message, and a line with a link hands them to the OutputLinkProvider of its file.
     */
    public enum Key {
        /**
         * Declaration order is the order in which values follow a message's text, so inserting a
         * constant moves every constant after it.
         */
        FOLDER, FILE, FILE_EXT, GROUP, TAG, ITEM, RUNG, ELEMENT, ARGNAME, ARGDATA, INSTANCE, TASK,
        ROW, COLUMN, VARIABLE, SCREENCOMPONENT, FUNCTIONKEY, FUNCTIONKEYFUNCTION, DEVICE;

        /**
         * The value with its label, for example "[Rung: 3]".
         */
        public String formatedKey(String data) {
            // The bundle needs a Log.Key.<NAME> entry for each constant. NbBundle throws
            // MissingResourceException when one is missing.
            return NbBundle.getMessage(Log.class, "Log.Key." + name(), data);
        }
    }

    /**
     * One step on a file, logged as its own line, for example "Created: main.bin".
     */
    public enum Item {
        /**
         * As with Key, each constant needs its Log.Item.<NAME> entry in the bundle.
         */
        CREATED, ANALISING;

        public void putItem(String item) {
            putString(NbBundle.getMessage(Log.class, "Log.Item." + name(), item));
        }
    }

    private Log() {
    }

    private static InputOutput io() {
        // An open tab of the same name is reused, so all callers write to one log.
        return IOProvider.getDefault().getIO(NbBundle.getMessage(Log.class, "Log.title"), false);
    }

    /**
     * Brings the log tab to the front, opening the output window when it is closed.
     */
    public static void show() {
        io().select();
    }

    /**
     * Clears the log, so that what follows starts on an empty tab.
     */
    public static void reset() throws IOException {
        // Only the output stream is reset. An IOException from the output window reaches the
        // caller.
        io().getOut().reset();
    }

    public static void putString(String text) {
        io().getOut().println(text);
    }

    public static void putErrorString(String text) {
        io().getErr().println(text);
    }

    /**
     * A heading line with an empty line before it.
     */
    public static void putTitle(String title) {
        OutputWriter out = io().getOut();
        out.println("");
        out.println(NbBundle.getMessage(Log.class, "Log.title.format", title));
    }

    public static void info(String text) {
        putString(text);
    }

    public static void warning(String text) {
        putString(NbBundle.getMessage(Log.class, "Log.warning", text));
    }

    public static void error(String text) {
        putErrorString(text);
    }

    /**
     * The exception's message goes to the log and its stack trace to the IDE log file.
     */
    public static void error(Throwable ex) {
        // Without a message this falls back to toString, which starts with the class name, so the
        // line is never just "null".
        putErrorString(ex.getLocalizedMessage() != null ? ex.getLocalizedMessage() : ex.toString());
        // The trace goes, with the exception, to the IDE log file at INFO level.
        LOGGER.log(Level.INFO, null, ex);
    }

    public static void error(String text, Throwable ex) {
        // Without a message only the text is shown. The text is also the message of the log
        // record.
        putErrorString(ex.getLocalizedMessage() != null ? text + ": " + ex.getLocalizedMessage() : text);
        LOGGER.log(Level.INFO, text, ex);
    }

    /**
     * A numbered compilation error, for example "E0102: ...". With a listener the line is a link:
     * acting on it (double click or Enter) calls the listener.
     */
    public static void putError(int code, String message, OutputListener listener) {
        // %04d pads to four digits, so code 102 gives E0102. A code above 9999 keeps all its
        // digits.
        println(io().getErr(), String.format("E%04d: %s", code, message), listener, true);
    }

    /**
     * A numbered compilation warning, for example "W0018: ...", linked like putError.
     */
    public static void putWarning(int code, String message, OutputListener listener) {
        // Warnings go to the output stream and are not marked important, unlike errors.
        println(io().getOut(), String.format("W%04d: %s", code, message), listener, false);
    }

    private static void println(OutputWriter writer, String line, OutputListener listener, boolean important) {
        if (listener == null) {
            writer.println(line);
        } else {
            try {
                writer.println(line, listener, important);
            } catch (IOException ex) {
                // The line is still shown, only without its link.
                writer.println(line);
            }
        }
    }

    /**
     * The closing line of a compilation: on the error stream when there are errors.
     */
    public static void putResult(int errors, int warnings) {
        // Any error count above 0 makes the result a failure, whatever the warnings.
        if (errors > 0) {
            putErrorString(NbBundle.getMessage(Log.class, "Log.result.failed", errors, warnings));
        } else {
            putString(NbBundle.getMessage(Log.class, "Log.result.successful", errors, warnings));
        }
    }

    /**
     * The closing line of a download: how many files failed and how many were sent.
     */
    public static void putDownloadResult(int errors, int successes) {
        if (errors > 0) {
            putErrorString(NbBundle.getMessage(Log.class, "Log.download.failed", errors, successes));
        } else {
            putString(NbBundle.getMessage(Log.class, "Log.download.successful", errors, successes));
        }
    }

    /**
     * The closing line of a read or write of device parameters: how many of the total succeeded.
     */
    public static void putReadWriteResult(int successes, int total) {
        // Fewer successes than total is a failure, so 0 of 0 counts as success.
        if (successes < total) {
            putErrorString(NbBundle.getMessage(Log.class, "Log.readWrite.failed", successes, total));
        } else {
            putString(NbBundle.getMessage(Log.class, "Log.readWrite.successful", successes, total));
        }
    }

    /**
     * One parameter that could not be read from or written to the device.
     */
    public static void putReadWriteParameterError(String parameter) {
        putErrorString(NbBundle.getMessage(Log.class, "Log.readWrite.parameterError", parameter));
    }
}
