/*
 * Creates the cloneable window that edits a tags data object's variables and names it after the
 * data object. When the window system has no mode for the window yet, it is docked into the output
 * mode.
 */
package net.pelmevia.wps.xmltagsandvariablesfilesupport.file.support;

import java.util.Optional;

import net.pelmevia.wps.wpsprojectapi.MainResourceComponentEnable;
import net.pelmevia.wps.xmltagsandvariablesfilesupport.file.TagsDataObject;
import net.pelmevia.wps.xmltagsandvariablesfilesupport.ui.VariablesCloneable;

import org.openide.cookies.CloseCookie;
import org.openide.cookies.OpenCookie;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.OpenSupport;
import org.openide.windows.Mode;
import org.openide.windows.WindowManager;

public class VariablesOpenSupport extends OpenSupport implements OpenCookie, CloseCookie {

    public VariablesOpenSupport(MultiDataObject.Entry primaryEntry) {
        super(primaryEntry);
    }

    @Override
    protected VariablesCloneable createCloneableTopComponent() {

        var dataObject = (TagsDataObject) entry.getDataObject();

        var tc = new VariablesCloneable(dataObject);

        tc.setDisplayName(dataObject.getName());

        // Any MainResourceComponentEnable found in the window's lookup is told about the new
        // window; when none is present, nothing happens.
        Optional.ofNullable(tc.getLookup().lookup(MainResourceComponentEnable.class))
                .ifPresent(component -> component.componentChange(tc));

        Mode topComponentMode = WindowManager.getDefault().findMode(tc);
        if (topComponentMode == null) {
            Mode outputMode = WindowManager.getDefault().findMode("output");
            if (outputMode != null) {
                outputMode.dockInto(tc);
            }
        }

        // The window is opened and activated only after docking, so it appears in the chosen mode.
        tc.open();
        tc.requestActive();

        return tc;
    }
}
