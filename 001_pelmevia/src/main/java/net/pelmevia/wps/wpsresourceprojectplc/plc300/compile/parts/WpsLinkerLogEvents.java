/*
 * Writes the compiled log event data to files in the resource work folder. `link` writes the event
 * records, and `linkLogEventControls` writes the control data. I/O failures are printed rather
 * than thrown.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts;

import java.io.IOException;
import java.io.OutputStream;

import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.LogEventStructR2;
import net.pelmevia.wps.wpsutilities.Log;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

public class WpsLinkerLogEvents {

    public static final String VAR_LOGEVENT_CONTROL_FILE_NAME = "logEvents.logeventcontrol";
    public static final String LOGEVENTS_FILE_NAME = "logEvents.lgevs";

    private final Resource resource;
    private final WpsCompilerLogEvents logEventsCompiler;

    public WpsLinkerLogEvents(Resource resource, WpsCompilerLogEvents logEventsCompiler) {
        this.resource = resource;
        this.logEventsCompiler = logEventsCompiler;
    }

    /**
     * Does nothing when no log events compiler was given. Otherwise it logs the step message and
     * writes the event file.
     */
    public void link() {
        if (logEventsCompiler != null) {
            Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_LINK_LOGEVENT"));

            linkLogEvents();
        }
    }

    /**
     * Writes the control data to `logEvents.logeventcontrol`. It does not check for a null
     * compiler, so callers should only use it when one was given.
     */
    public void linkLogEventControls() {
        try {
            FileObject outputFileObject = FileUtil.createData(resource.getResourceWorkFolder(), VAR_LOGEVENT_CONTROL_FILE_NAME);

            try (OutputStream output = outputFileObject.getOutputStream()) {
                this.logEventsCompiler.getLogEventStruct().writeLogEventControl(output);
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    private void linkLogEvents() {
        try {
            // An R2 struct goes to `logEvents.bin` through its own `writeObject`. Any other struct
            // goes to `logEvents.lgevs`.
            if (logEventsCompiler.getLogEventStruct() instanceof LogEventStructR2) {
                FileObject outputBin = FileUtil.createData(resource.getResourceWorkFolder(), "logEvents.bin");
                try (OutputStream output = outputBin.getOutputStream()) {
                    ((LogEventStructR2) this.logEventsCompiler.getLogEventStruct()).writeObject(output);
                }
            } else {
                FileObject outputFileObject = FileUtil.createData(resource.getResourceWorkFolder(), LOGEVENTS_FILE_NAME);
                try (OutputStream output = outputFileObject.getOutputStream()) {
                    this.logEventsCompiler.getLogEventStruct().writeObject(output);
                }
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
}
