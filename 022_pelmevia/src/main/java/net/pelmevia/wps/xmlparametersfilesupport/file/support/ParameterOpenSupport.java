/*
 * Creates the editor window for a parameter file, reusing a ParameterCloneable that
 * ResolvableHelper finds for the data object or building a new one. The window's tooltip is the
 * file name with its extension. Any MainResourceComponentEnable in the window's lookup is told
 * about the window before it is returned.
 */
package net.pelmevia.wps.xmlparametersfilesupport.file.support;

import java.util.Optional;

import net.pelmevia.wps.wpsprojectapi.MainResourceComponentEnable;
import net.pelmevia.wps.wpsprojectapi.project.utils.ResolvableHelper;
import net.pelmevia.wps.xmlparametersfilesupport.file.ParameterDataObject;
import net.pelmevia.wps.xmlparametersfilesupport.ui.ParameterCloneable;

import org.openide.cookies.CloseCookie;
import org.openide.cookies.OpenCookie;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.OpenSupport;
import org.openide.windows.CloneableTopComponent;

public class ParameterOpenSupport extends OpenSupport implements OpenCookie, CloseCookie {

    public ParameterOpenSupport(MultiDataObject.Entry entry) {
        super(entry);
    }

    @Override
    protected CloneableTopComponent createCloneableTopComponent() {
        ParameterDataObject dataObject = (ParameterDataObject) entry.getDataObject();
        ParameterCloneable tc = ResolvableHelper.findInstance(dataObject, ParameterCloneable.class)
                .orElse(new ParameterCloneable(dataObject));
        tc.setToolTipText(dataObject.getPrimaryFile().getNameExt());
        // Skipped silently when the component's lookup has no MainResourceComponentEnable.
        Optional.ofNullable(tc.getLookup().lookup(MainResourceComponentEnable.class)).ifPresent(e -> e.componentChange(tc));
        return tc;
    }

}
