/*
 * Writes the editor panel's current HTML back to the data object's primary file, then clears the
 * modified flag.
 */
package net.pelmevia.wps.htmleditor.file;

import java.io.IOException;
import java.io.PrintWriter;

import net.pelmevia.wps.htmleditor.view.HtmlTextPanel;
import net.pelmevia.wps.xmlladderapi.HtmlProvider;

import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;

public class HtmlSaveSupport implements SaveCookie {
    
    HtmlDataObject dataObject;

    public HtmlSaveSupport(HtmlDataObject dataObject) {
        this.dataObject = dataObject;
    }
 
    @Override
    public void save() throws IOException {
        try {
            // Goes through the node delegate's lookup to reach the same provider, and so the same
            // panel, that the open window shows.
            HtmlProvider provider = dataObject.getNodeDelegate().getLookup().lookup(HtmlProvider.class);
            FileObject file = dataObject.getPrimaryFile();
            String htmlText = ((HtmlTextPanel) provider.getComponent()).getHtmlText();
            try (PrintWriter out = new PrintWriter(file.getOutputStream())) {
                out.write(htmlText);
            }
            // Runs only after the writer has been closed; clearing the flag also removes this
            // cookie from the data object.
            dataObject.setModified(false);
        } catch (IOException ex) {
            // Write failures are reported here and rethrown, so callers can keep the
            // document open.
            Exceptions.printStackTrace(ex);
            throw ex;
        }
    }
    
}
