/*
 * Save cookie that writes a modified log data object through the controller found in its node
 * delegate's lookup.
 */
package net.pelmevia.wps.xmllogsfilesupport.file.support;

import java.io.IOException;

import net.pelmevia.wps.xmllogsapi.controller.AbstractLogController;
import net.pelmevia.wps.xmllogsfilesupport.file.LogDataObject;

import org.openide.cookies.SaveCookie;
import org.openide.util.Exceptions;

public class LogSaveSupport implements SaveCookie {

    private final LogDataObject dataObject;

    public LogSaveSupport(LogDataObject dataobject) {
        this.dataObject = dataobject;
    }

    @Override
    @SuppressWarnings("UseSpecificCatch")
    public void save() throws IOException {
        if (dataObject.isModified()) {
            AbstractLogController controller = dataObject.getNodeDelegate().getLookup()
                    .lookup(AbstractLogController.class);
            try {
                // store runs before save; the modified flag is cleared only if both complete, and
                // any exception is printed, not rethrown, leaving the object modified.
                controller.store();
                controller.save();

                dataObject.setModified(false);
            } catch (Exception ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }
}
