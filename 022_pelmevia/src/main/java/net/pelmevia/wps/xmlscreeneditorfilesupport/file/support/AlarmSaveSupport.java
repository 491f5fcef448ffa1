/*
 * Saves an alarm table by asking the AbstractAlarmController in the node's lookup to store. It
 * then clears the modified flag, which also removes this cookie from the data object's cookie set.
 */
package net.pelmevia.wps.xmlscreeneditorfilesupport.file.support;

import java.io.IOException;

import net.pelmevia.wps.xmlscreeneditorapi.controller.AbstractAlarmController;
import net.pelmevia.wps.xmlscreeneditorfilesupport.file.AlarmTableDataObject;

import org.openide.cookies.SaveCookie;

public class AlarmSaveSupport implements SaveCookie{

    private final AlarmTableDataObject dataObject;

    public AlarmSaveSupport(AlarmTableDataObject dataObject) {
        this.dataObject = dataObject;
    }

    @Override
    public void save() throws IOException {
        // Does nothing when the object is unmodified, so repeated saves have no effect.
        if (dataObject.isModified()) {
            dataObject.getNodeDelegate().getLookup().lookup(AbstractAlarmController.class).store();
            dataObject.setModified(false);
        }
    }

}
