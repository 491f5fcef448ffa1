/*
 * Opens an alarm table file in an editor window through the platform's OpenSupport. When a window
 * is needed, it reuses an AlarmCloneable that ResolvableHelper finds for the data object, or else
 * builds a new one. Before returning the window, it lets a MainResourceComponentEnable in the
 * window's lookup react to the component.
 */
package net.pelmevia.wps.xmlscreeneditorfilesupport.file.support;

import java.util.Optional;

import net.pelmevia.wps.wpsprojectapi.MainResourceComponentEnable;
import net.pelmevia.wps.wpsprojectapi.project.utils.ResolvableHelper;
import net.pelmevia.wps.xmlscreeneditorfilesupport.file.AlarmTableDataObject;
import net.pelmevia.wps.xmlscreeneditorfilesupport.ui.AlarmCloneable;

import org.openide.cookies.CloseCookie;
import org.openide.cookies.OpenCookie;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.OpenSupport;
import org.openide.windows.CloneableTopComponent;

public class AlarmOpenSupport extends OpenSupport implements OpenCookie, CloseCookie {

    public AlarmOpenSupport(MultiDataObject.Entry primaryEntry) {
        super(primaryEntry);
    }

    @Override
    protected CloneableTopComponent createCloneableTopComponent() {
        // The cast assumes the entry belongs to an AlarmTableDataObject, as it does when
        // AlarmTableDataObject creates this support.
        AlarmTableDataObject alarmDataObject = (AlarmTableDataObject) entry.getDataObject();
        AlarmCloneable tc = ResolvableHelper.findInstance(alarmDataObject, AlarmCloneable.class).orElse(new AlarmCloneable(alarmDataObject));
        // Skipped when the window's lookup holds no MainResourceComponentEnable.
        Optional.ofNullable(tc.getLookup().lookup(MainResourceComponentEnable.class)).ifPresent(e -> e.componentChange(tc));
        return tc;
    }

}
