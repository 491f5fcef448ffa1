/*
 * Saves a modified trace data object: the AbstractTraceController in its node's lookup first
 * stores and then saves the trace. Nothing happens when the object is unmodified or the controller
 * has no trace file. The modified flag is cleared only after both calls succeed, and failures are
 * logged rather than thrown.
 */
package net.pelmevia.wps.xmltracefilesupport.file.support;

import java.io.IOException;

import net.pelmevia.wps.xmltraceapi.controller.AbstractTraceController;
import net.pelmevia.wps.xmltracefilesupport.file.TraceDataObject;

import org.openide.cookies.SaveCookie;
import org.openide.util.Exceptions;

public class TraceSaveSupport implements SaveCookie {

    private final TraceDataObject dataObject;

    public TraceSaveSupport(final TraceDataObject dataobject) {

        this.dataObject = dataobject;
    }

    @Override
    public void save() throws IOException {

        if (dataObject.isModified()) {
            AbstractTraceController controller = dataObject.getNodeDelegate().getLookup().lookup(AbstractTraceController.class);

            try {
                if (controller.getTraceFile() != null) {
                    controller.store();
                    controller.save();

                    dataObject.setModified(false);

                }
            } catch (Exception ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }
}
