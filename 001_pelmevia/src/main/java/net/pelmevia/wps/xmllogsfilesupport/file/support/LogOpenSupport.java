/*
 * Open support for log files whose editor window is a LogCloneableTopComponent. It reuses a
 * component that ResolvableHelper finds for the data object, otherwise builds a new one. It then
 * tells any MainResourceComponentEnable in the component's lookup about that component.
 */
package net.pelmevia.wps.xmllogsfilesupport.file.support;

import java.util.Optional;

import net.pelmevia.wps.wpsprojectapi.MainResourceComponentEnable;
import net.pelmevia.wps.wpsprojectapi.project.utils.ResolvableHelper;
import net.pelmevia.wps.xmllogsfilesupport.ui.LogCloneableTopComponent;

import org.openide.cookies.CloseCookie;
import org.openide.cookies.OpenCookie;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.OpenSupport;
import org.openide.windows.CloneableTopComponent;

public class LogOpenSupport extends OpenSupport implements OpenCookie, CloseCookie{

    public LogOpenSupport(MultiDataObject.Entry primaryEntry) {
        super(primaryEntry);
    }

    @Override
    protected CloneableTopComponent createCloneableTopComponent() {
        LogCloneableTopComponent tc = ResolvableHelper.findInstance(entry.getDataObject(), LogCloneableTopComponent.class).orElse(
                new LogCloneableTopComponent(entry.getDataObject()));
        // When no such object is in the lookup, the notification is skipped.
        Optional.ofNullable(tc.getLookup().lookup(MainResourceComponentEnable.class))
                .ifPresent(e -> e.componentChange(tc));
        return tc;
    }
}
