/*
 * Opens a Modbus RTU data object in its editor window. When the platform needs a window, the
 * entry's data object is cast to ModbusRtuDataObject, and a ModbusRtuCloneable is built, opened,
 * activated and returned. A data object of another type makes the cast fail.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.rtu;

import org.openide.cookies.CloseCookie;
import org.openide.cookies.OpenCookie;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.OpenSupport;
import org.openide.windows.CloneableTopComponent;

public class ModbusRtuOpenSupport extends OpenSupport implements OpenCookie, CloseCookie {

    public ModbusRtuOpenSupport(MultiDataObject.Entry entry) {
        super(entry);
    }

    @Override
    protected CloneableTopComponent createCloneableTopComponent() {
        ModbusRtuDataObject dataObject = (ModbusRtuDataObject) (entry.getDataObject());
        ModbusRtuCloneable tc = new ModbusRtuCloneable(dataObject);
        
        tc.open();
        
        tc.requestActive();
        return tc;
    }
}
