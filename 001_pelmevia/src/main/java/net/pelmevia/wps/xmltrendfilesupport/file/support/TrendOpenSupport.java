package net.pelmevia.wps.xmltrendfilesupport.file.support;

import java.util.Optional;

import net.pelmevia.wps.wpsprojectapi.MainResourceComponentEnable;
import net.pelmevia.wps.wpsprojectapi.project.utils.ResolvableHelper;
import net.pelmevia.wps.xmltrendfilesupport.file.TrendDataObject;
import net.pelmevia.wps.xmltrendfilesupport.ui.TrendCloneableTopComponent;

import org.openide.cookies.CloseCookie;
import org.openide.cookies.OpenCookie;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.OpenSupport;
import org.openide.windows.CloneableTopComponent;

/**
 * OpenSupport that opens trend data objects in a TrendCloneableTopComponent and lets them be
 * closed.
 */
public class TrendOpenSupport extends OpenSupport implements OpenCookie, CloseCookie {

    public TrendOpenSupport(MultiDataObject.Entry primaryEntry) {
        super(primaryEntry);
    }

    /**
     * Create the top component for our data object. If an instance for the
     * data object is already found, returns it. Otherwise creates a new
     * {@link TrendCloneableTopComponent}.
     *
     * @return The top component for this object
     */
    @Override
    protected CloneableTopComponent createCloneableTopComponent() {
        final TrendDataObject dataObject = (TrendDataObject) this.entry.getDataObject();
        // Reuses an existing component for this data object when one is found, so the file does
        // not open twice; the new component is built eagerly even when it is then discarded.
        TrendCloneableTopComponent tc = ResolvableHelper.findInstance(dataObject, TrendCloneableTopComponent.class)
                .orElse(new TrendCloneableTopComponent(dataObject));
        // The component-change hook runs only when the component's lookup offers one; reused
        // components are notified as well.
        Optional.ofNullable(tc.getLookup().lookup(MainResourceComponentEnable.class))
                .ifPresent(e -> e.componentChange(tc));
        return tc;
    }
}
