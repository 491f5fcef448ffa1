/*
 * Opens an HTML file by building an HtmlTopComponent for the entry's data object; OpenSupport
 * calls createCloneableTopComponent when it needs a new window.
 */
package net.pelmevia.wps.htmleditor.file;

import net.pelmevia.wps.htmleditor.view.HtmlTopComponent;

import org.openide.cookies.CloseCookie;
import org.openide.cookies.OpenCookie;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.OpenSupport;
import org.openide.windows.CloneableTopComponent;

public class HtmlOpenSupport extends OpenSupport implements OpenCookie, CloseCookie {

    public HtmlOpenSupport(MultiDataObject.Entry primaryEntry) {
        super(primaryEntry);
    }

    protected CloneableTopComponent createCloneableTopComponent() {
        // entry is the primary entry passed to the constructor.
        return new HtmlTopComponent(entry.getDataObject());
    }
}
