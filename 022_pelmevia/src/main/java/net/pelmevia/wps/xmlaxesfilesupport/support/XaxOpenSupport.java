/*
 * Opens and closes axes files for XaxDataObject through the platform's OpenSupport. Closing first
 * drops the data node's axes, clears the modified flag and invalidates the data object, then runs
 * the inherited close. A veto thrown by setValid is printed, and closing still goes ahead.
 */
package net.pelmevia.wps.xmlaxesfilesupport.support;

import java.beans.PropertyVetoException;

import net.pelmevia.wps.xmlaxesfilesupport.XaxDataObject;

import org.openide.cookies.CloseCookie;
import org.openide.cookies.OpenCookie;
import org.openide.loaders.OpenSupport;
import org.openide.util.Exceptions;
import org.openide.windows.CloneableTopComponent;

public class XaxOpenSupport extends OpenSupport implements OpenCookie, CloseCookie {

    private final XaxDataObject dataObject;

    public XaxOpenSupport(XaxDataObject dataObject) {
        super(dataObject.getPrimaryEntry());
        this.dataObject = dataObject;
    }

    @Override
    public boolean close() {
        try {
            dataObject.getDataNode().setAxes(null);
            dataObject.setModified(false);
            dataObject.setValid(false);
        } catch (PropertyVetoException ex) {
            Exceptions.printStackTrace(ex);
        }
        return super.close();
    }

    @Override
    protected CloneableTopComponent createCloneableTopComponent() {
        return null;
    }
}
