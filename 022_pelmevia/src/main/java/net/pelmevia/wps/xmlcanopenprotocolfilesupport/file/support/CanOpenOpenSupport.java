package net.pelmevia.wps.xmlcanopenprotocolfilesupport.file.support;

import java.util.Optional;

import net.pelmevia.wps.wpsprojectapi.MainResourceComponentEnable;
import net.pelmevia.wps.wpsprojectapi.project.utils.ResolvableHelper;
import net.pelmevia.wps.xmlcanopenprotocolfilesupport.file.CanOpenCloneable;
import net.pelmevia.wps.xmlcanopenprotocolfilesupport.file.CanOpenDataObject;

import org.openide.cookies.CloseCookie;
import org.openide.cookies.OpenCookie;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.OpenSupport;
import org.openide.windows.CloneableTopComponent;

/**
 * Support for the open operation on CanOpen.
 *
 */
public class CanOpenOpenSupport extends OpenSupport implements OpenCookie, CloseCookie {

    /**
     * Instances a new CanOpenOpenSupport.
     *
     * @param primaryEntry The primary entry.
     */
    public CanOpenOpenSupport(MultiDataObject.Entry primaryEntry) {

        super(primaryEntry);
    }

    /**
     * Called to find/create a top component when the CanOpen is opened.
     *
     * @return The top component.
     */
    @Override
    protected CloneableTopComponent createCloneableTopComponent() {

        // The cast assumes this support is only attached to a CanOpenDataObject's primary entry;
        // any other data object throws ClassCastException here.
        CanOpenDataObject canopenDataObject = (CanOpenDataObject) this.entry.getDataObject();
        // An existing top component for the same data object is reused so one file opens in one
        // editor; orElse builds the new component eagerly even when one is found.
        CanOpenCloneable tc = ResolvableHelper.findInstance(canopenDataObject, CanOpenCloneable.class).orElse(new CanOpenCloneable(canopenDataObject));
        // Lookup may return null, so the component-change notice is sent only when the component
        // carries a MainResourceComponentEnable.
        Optional.ofNullable(tc.getLookup().lookup(MainResourceComponentEnable.class)).ifPresent(e -> e.componentChange(tc));
        return tc;
    }
}
