/*
 * Opens and closes the editor window for an XcpDataObject through the platform OpenSupport. On
 * close, it drops the data node's profile and marks the object unmodified and invalid before the
 * window itself closes. On open, it reuses an existing XcpTopComponent for the object when one is
 * found, and tells any main-resource listener in that component's lookup about the component.
 */
package net.pelmevia.wps.xmlcamprofilefilesupport.support;

import java.beans.PropertyVetoException;
import java.util.Optional;

import net.pelmevia.wps.wpsprojectapi.MainResourceComponentEnable;
import net.pelmevia.wps.wpsprojectapi.project.utils.ResolvableHelper;
import net.pelmevia.wps.xmlcamprofilefilesupport.XcpDataObject;
import net.pelmevia.wps.xmlcamprofilefilesupport.view.XcpTopComponent;

import org.openide.cookies.CloseCookie;
import org.openide.cookies.OpenCookie;
import org.openide.loaders.OpenSupport;
import org.openide.util.Exceptions;
import org.openide.windows.CloneableTopComponent;

public class XcpOpenSupport extends OpenSupport implements OpenCookie, CloseCookie {

    XcpDataObject dataObject;

    public XcpOpenSupport(XcpDataObject dataObject) {
        super(dataObject.getPrimaryEntry());
        this.dataObject = dataObject;

    }

    @Override
    public boolean close() {

        try {
            // Unsaved edits are discarded here because the profile and the modified flag are
            // cleared. If setValid is vetoed, the veto is printed and closing continues.
            dataObject.getDataNode().setProfile(null);
            dataObject.setModified(false);
            dataObject.setValid(false);
        } catch (PropertyVetoException ex) {
            Exceptions.printStackTrace(ex);
        }
        return super.close();
    }

    @Override
    protected CloneableTopComponent createCloneableTopComponent() {
        XcpTopComponent tc = ResolvableHelper.findInstance(dataObject, XcpTopComponent.class).orElse(
                new XcpTopComponent(dataObject, dataObject.getDataNode()));
        Optional.ofNullable(tc.getLookup().lookup(MainResourceComponentEnable.class)).ifPresent(e -> e.componentChange(tc));
        return tc;
    }

}
