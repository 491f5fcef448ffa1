/*
 * Opens a trace file in an editor window. It reuses the TraceCloneableTopComponent already
 * resolved for the data object and builds a new one only when none is found. Before the component
 * goes back to OpenSupport, any MainResourceComponentEnable in its lookup is told about it. If
 * none is present, that step is skipped.
 */
package net.pelmevia.wps.xmltracefilesupport.file.support;

import java.util.Optional;

import net.pelmevia.wps.wpsprojectapi.MainResourceComponentEnable;
import net.pelmevia.wps.wpsprojectapi.project.utils.ResolvableHelper;
import net.pelmevia.wps.xmltracefilesupport.ui.TraceCloneableTopComponent;

import org.openide.cookies.CloseCookie;
import org.openide.cookies.OpenCookie;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.OpenSupport;
import org.openide.windows.CloneableTopComponent;

public class TraceOpenSupport extends OpenSupport implements OpenCookie, CloseCookie {
    public TraceOpenSupport(final MultiDataObject.Entry entry) {
        super(entry);
    }

    @Override
    protected CloneableTopComponent createCloneableTopComponent() {

        TraceCloneableTopComponent tc = ResolvableHelper.findInstance(entry.getDataObject(), TraceCloneableTopComponent.class)
                .orElse(new TraceCloneableTopComponent(entry.getDataObject()));
        Optional.ofNullable(tc.getLookup().lookup(MainResourceComponentEnable.class))
                .ifPresent(e -> e.componentChange(tc));
        return tc;
    }
}
