/*
 * Toolbar action that opens the HTML information page of the selected ladder data object in the
 * HTML editor. It takes the HtmlProvider from the node lookup. It makes the provider read-only
 * unless an opened LadderCloneableTopComponent holds the same data object. It then opens, through
 * HtmlOpenSupport, the secondary entry for the provider's HTML file.
 */
package net.pelmevia.wps.xmlladderfilesupport.file.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;

import net.pelmevia.wps.htmleditor.file.HtmlOpenSupport;
import net.pelmevia.wps.xmlladderapi.HtmlProvider;
import net.pelmevia.wps.xmlladderfilesupport.file.LadderMultiDataObject;
import net.pelmevia.wps.xmlladderfilesupport.view.LadderCloneableTopComponent;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.loaders.DataObject;
import org.openide.util.Utilities;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

@ActionID(
        category = "WPS",
        id = "net.pelmevia.wps.xmlladderfilesupport.file.actions.UserFunctionBlockShowInfo"
)
@ActionRegistration(
        displayName = "#CTL_UserFunctionBlockShowInfo"
)
@ActionReference(path = "Toolbars/File", position = 1550)
public final class UserFunctionBlockShowInfo implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        LadderMultiDataObject dataObject = Utilities.actionsGlobalContext().lookup(LadderMultiDataObject.class);
        if (dataObject != null) {
            HtmlProvider provider = dataObject.getNodeDelegate().getLookup().lookup(HtmlProvider.class);

            // The page is editable only while the data object is open in a ladder editor; the loop
            // compares by identity and stops at the first match.
            boolean ufbOpened = false;
            Set<TopComponent> openedTopComponents = WindowManager.getDefault().getRegistry().getOpened();
            for (TopComponent tc : openedTopComponents) {
                if (tc instanceof LadderCloneableTopComponent) {
                    DataObject lookup = tc.getLookup().lookup(DataObject.class);
                    if (lookup == dataObject) {
                        ufbOpened = true;
                        break;
                    }
                }
            }
            provider.setReadOnly(!ufbOpened);
            // findSecondaryEntry maps the provider's HTML file to the data object's own entry for
            // it, and that entry is what HtmlOpenSupport opens.
            new HtmlOpenSupport(dataObject.findSecondaryEntry(provider.getHtmlFile())).open();
        }
    }
}
