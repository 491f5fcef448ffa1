/*
 * Represents an .html or .htm file in the IDE and connects it to an HTML editor panel. The
 * constructor registers open and save support in the cookie set, and setModified then keeps the
 * save cookie registered only while there are unsaved edits. The lookup joins that cookie set with
 * an HtmlImpl provider, which reads the file text and lazily builds a read-only or editable panel.
 * Code that reaches the provider through the node delegate shares the HtmlImpl captured when the
 * node was built, while each getLookup call on this object makes a new one.
 */
package net.pelmevia.wps.htmleditor.file;

import java.io.IOException;
import java.io.InputStream;

import net.atlanticbb.tantlinger.io.IOUtils;
import net.pelmevia.wps.htmleditor.view.HtmlTextPanel;
import net.pelmevia.wps.htmleditor.view.ReadOnlyMainPanel;
import net.pelmevia.wps.htmleditor.view.ReadWriteMainPanel;
import net.pelmevia.wps.xmlladderapi.HtmlProvider;

import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.MIMEResolver;
import org.openide.loaders.DataNode;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.MultiFileLoader;
import org.openide.nodes.Children;
import org.openide.nodes.CookieSet;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

@MIMEResolver.ExtensionRegistration(
        displayName = "#LBL_Html_LOADER",
        mimeType = "text/html",
        extension = {"html", "htm"})
@DataObject.Registration(
        mimeType = "text/html",
        iconBase = "net/pelmevia/wps/htmleditor/view/html.png",
        displayName = "#LBL_Html_LOADER",
        position = 1000)
public class HtmlDataObject extends MultiDataObject {

    private final HtmlSaveSupport saveSupport;

    // saveSupport is kept in a field so that setModified can add this same instance back after a
    // save has removed it.
    public HtmlDataObject(FileObject pf,MultiFileLoader loader) throws DataObjectExistsException, IOException {
        super(pf, loader);
        HtmlOpenSupport openSupport = new HtmlOpenSupport(getPrimaryEntry());
        saveSupport = new HtmlSaveSupport(this);
        CookieSet cookies = getCookieSet();
        cookies.add(openSupport);
        cookies.add(saveSupport);
    }
    
    @Override
    public void setModified(boolean modified) {
        super.setModified(modified);
        // Links the save cookie to the modified flag: true makes Save available, and false, as set
        // after a successful save, withdraws it.
        if (modified) {
            addSaveCookie();
        } else {
            removeSaveCookie();
        }
    }

    private void addSaveCookie() {
        // The check prevents a second copy of the cookie being added, because setModified(true) is
        // called again on every edit event.
        if (this.getLookup().lookup(SaveCookie.class) == null) {
            this.getCookieSet().add(saveSupport);
        }
    }

    private void removeSaveCookie() {
        // Removes whichever SaveCookie the lookup finds; when none is registered, this does
        // nothing.
        SaveCookie save = this.getLookup().lookup(SaveCookie.class);
        if (save != null) {
            this.getCookieSet().remove(save);
        }
    }
    
    protected Node createNodeDelegate() {
        // The lookup passed here is built once, so the node's lookup holds a single HtmlImpl;
        // HtmlSaveSupport and HtmlTopComponent look up the provider through the node, so they
        // share that instance and its panel.
        return new DataNode(this,Children.LEAF,getLookup());
    }
    
    @Override
    public Lookup getLookup() {
        // Each call returns a new ProxyLookup with a new HtmlImpl whose panel is separate from the
        // node's, but the SaveCookie and open support still come from the shared cookie set.
        return new ProxyLookup(
                getCookieSet().getLookup(),
                Lookups.fixed(new Object[] {new HtmlImpl(this)}));
    }

    private static final class HtmlImpl implements HtmlProvider {

        private final DataObject dataObject;
        /**
         * Decides the panel type only until getComponent first runs; after that, the cached panel
         * is kept.
         */
        private boolean isReadOnly = false;
        public HtmlImpl(DataObject dataObject) {
            this.dataObject = dataObject;
        }

        private String htmlText = "";
        private HtmlTextPanel component;

        @Override
        public String getHtmlText() {
            // Reads the whole primary file on every call, so the result shows the file on disk and
            // not unsaved edits; a read failure gives an empty string.
            try (InputStream inputStream = dataObject.getPrimaryFile().getInputStream()) {
                htmlText = IOUtils.read(inputStream);
            } catch (IOException ex) {
                htmlText = "";
            }
            return htmlText;
        }

        public FileObject getHtmlFile() {
            return dataObject.getPrimaryFile();
        }

        public void setReadOnly(boolean isReadOnly) {
            this.isReadOnly = isReadOnly;
        }

        public boolean isReadOnly() {
            return isReadOnly;
        }

        @Override
        public HtmlTextPanel getComponent() {
            // Builds the panel on first use: read-write by default, or read-only if
            // setReadOnly(true) was called first.
            if (component == null) {
            if (isReadOnly) {
                component = new ReadOnlyMainPanel();
            } else {
                component = new ReadWriteMainPanel();
            }
            }
            return component;
        }
        @Override
        public void loadHtml(){
            getComponent().setHtmlText(getHtmlText());
        }

        public void storeHtml(){
            // Copies the panel's text into the field only; nothing is written to the file here.
            htmlText = getComponent().getHtmlText();
            
        }

            
    }
}
