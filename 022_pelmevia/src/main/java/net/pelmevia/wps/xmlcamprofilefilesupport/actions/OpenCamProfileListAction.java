/*
 * A context action, listed in the File menu, under a keyboard shortcut and in the
 * CamProfileActions1 folder, that opens the profile list of the CamProfileListProvider found in
 * the current selection. The platform creates it with that provider through the constructor, and
 * actionPerformed hands the request to openProfileList.
 */
package net.pelmevia.wps.xmlcamprofilefilesupport.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import net.pelmevia.wps.xmlcamprofileapi.CamProfileListProvider;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.awt.ActionRegistration;

@ActionID(
        category = "File",
id = "net.pelmevia.wps.xmlcamprofilefilesupport.actions.OpenCamProfileListAction"
)
@ActionRegistration(
        displayName = "#CTL_OpenCamProfileListAction"
)
@ActionReferences({
    @ActionReference(path = "Menu/File", position = -100),
    @ActionReference(path = "Shortcuts", name = "DS-O")
    ,
    @ActionReference(path = "Actions/CamProfileActions1", position = -500)
})
public final class OpenCamProfileListAction implements ActionListener {

    private final CamProfileListProvider context;

    public OpenCamProfileListAction(CamProfileListProvider context) {
        this.context = context;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        context.openProfileList();
    }
}
