/*
 * Opens and closes the editor window for an XplDataObject through the platform OpenSupport. On
 * close, it drops the data node's profile list and marks the object unmodified and invalid before
 * the window itself closes. On open, it reuses an existing XplTopComponent for the object when one
 * is found, and tells any main-resource listener in that component's lookup about the component.
 */
package net.pelmevia.wps.xmlcamprofilefilesupport.support;

import java.beans.PropertyVetoException;
import java.util.Optional;

import net.pelmevia.wps.wpsprojectapi.MainResourceComponentEnable;
import net.pelmevia.wps.wpsprojectapi.project.utils.ResolvableHelper;
import net.pelmevia.wps.xmlcamprofilefilesupport.XplDataObject;
import net.pelmevia.wps.xmlcamprofilefilesupport.view.XplTopComponent;

import org.openide.cookies.CloseCookie;
import org.openide.cookies.OpenCookie;
import org.openide.loaders.OpenSupport;
import org.openide.util.Exceptions;
import org.openide.windows.CloneableTopComponent;

public class XplOpenSupport extends OpenSupport implements OpenCookie, CloseCookie {

    XplDataObject dataObject;

    public XplOpenSupport(XplDataObject dataObject) {
        super(dataObject.getPrimaryEntry());
        this.dataObject = dataObject;

    }

    @Override
    public boolean close() {

        try {
            // Unsaved edits are discarded here because the list and the modified flag are cleared.
            // If setValid is vetoed, the veto is printed and closing continues.
            dataObject.getDataNode().setProfileList(null);
            dataObject.setModified(false);
            dataObject.setValid(false);
        } catch (PropertyVetoException ex) {
            Exceptions.printStackTrace(ex);
        }
        return super.close();
    }

    @Override
    protected CloneableTopComponent createCloneableTopComponent() {
        XplTopComponent tc = ResolvableHelper.findInstance(dataObject, XplTopComponent.class).orElse(
                new XplTopComponent(dataObject, dataObject.getDataNode()));
        Optional.ofNullable(tc.getLookup().lookup(MainResourceComponentEnable.class)).ifPresent(e -> e.componentChange(tc));
        return tc;
    }

}
