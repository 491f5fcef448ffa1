/*
 * Provides the editor window for one HTML data object. The constructor loads the file into the
 * provider's panel, places that panel in the window and exposes the data object's lookup so that
 * Save actions find its SaveCookie. While the window is active, it listens to the panel and turns
 * each user-edit event into setModified(true), and canClose asks whether to save unsaved work. The
 * window is never persisted, and the properties methods only write and read a version entry.
 */
package net.pelmevia.wps.htmleditor.view;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.Properties;

import javax.swing.GroupLayout;

import net.pelmevia.wps.wpsutilities.display.DisplayUtils;
import net.pelmevia.wps.xmlladderapi.HtmlProvider;

import org.netbeans.api.settings.ConvertAsProperties;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.cookies.SaveCookie;
import org.openide.loaders.DataObject;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;
import org.openide.util.NbBundle.Messages;
import org.openide.windows.CloneableTopComponent;

@ConvertAsProperties(
        dtd = "-//net.pelmevia.wps.files//Htmleditor//EN",
        autostore = false
)
@Messages({
    "CTL_HtmlTopComponent=HTML Editor",
    "HINT_HtmlTopComponent=This is a HTML window"
})
public final class HtmlTopComponent extends CloneableTopComponent implements PropertyChangeListener {

    private final DataObject dataObject;
    // Shared by readProperties: the first component that reads properties becomes the instance
    // returned to every later caller.
    private static HtmlTopComponent instance;
    /**
     * path to the icon used by the component
     */
    static final String ICON_PATH = "net/pelmevia/wps/htmleditor/view/html.png";
    private static final String PREFERRED_ID = "HtmlTopComponent";

    /**
     * Required by @ConvertAsProperties; unused, since the window is never persisted.
     */
    public HtmlTopComponent() {
        this.dataObject = null;
    }

    public HtmlTopComponent(DataObject htmlDataObject) {
        this.dataObject = htmlDataObject;
        initComponents();
        setName(NbBundle.getMessage(HtmlTopComponent.class, "CTL_HtmlTopComponent"));
        setToolTipText(NbBundle.getMessage(HtmlTopComponent.class, "HINT_HtmlTopComponent"));
        setIcon(ImageUtilities.loadImage(ICON_PATH, true));
        this.setDisplayName(htmlDataObject.getPrimaryFile().getName());
        // Renaming the file changes the node's name property, and the window title then follows
        // the new file name.
        htmlDataObject.getNodeDelegate().addPropertyChangeListener((PropertyChangeEvent evt) -> {
            if ((evt.getPropertyName()).equals("name")) {
                this.setDisplayName(htmlDataObject.getPrimaryFile().getName());
            }
        });
        final HtmlProvider provider = getHtmlProvider();
        // Replaces the GroupLayout set by initComponents so that the panel can fill the window
        // from the CENTER position.
        this.setLayout(new BorderLayout());
        // loadHtml creates the provider's panel and fills it; the add below then places that same
        // cached panel, not a new one.
        provider.loadHtml();
        this.add(provider.getComponent(), BorderLayout.CENTER);
        // Exposes the cookie set's SaveCookie through this window, so that global save actions can
        // act on the file.
        associateLookup(htmlDataObject.getLookup());

    }

    private void initComponents() {
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 300, Short.MAX_VALUE)
        );
    }

    public int getPersistenceType() {
        // The window is not stored across sessions, so it is never restored at startup.
        return PERSISTENCE_NEVER;
    }

    private HtmlProvider getHtmlProvider() {
        return dataObject.getNodeDelegate().getLookup().lookup(HtmlProvider.class);
    }

    @Override
    protected void componentActivated() {
        super.componentActivated();
        // The listener is attached only on activation, after the constructor's loadHtml has run,
        // so document events from that first load do not mark the file as modified.
        getHtmlProvider().getComponent().addPropertyChangeListener(this);

    }

    @Override
    protected void componentDeactivated() {
        super.componentDeactivated();
        // Detached again on deactivation, so edit events count only while this window is active.
        getHtmlProvider().getComponent().removePropertyChangeListener(this);

    }

    public boolean canClose() {
        if (dataObject.isModified()) {
            DialogDescriptor saveDialog = DisplayUtils.saveDialog(dataObject.getPrimaryFile().getName());
            DialogDisplayer.getDefault().notify(saveDialog);
            // OK saves and then closes, or keeps the window open if the save fails; Cancel keeps
            // the window open with its edits unsaved, and any other value closes without saving.
            if (saveDialog.getValue().equals(DialogDescriptor.OK_OPTION)) {
                try {
                    // The SaveCookie is looked up at this point; a successful save clears the
                    // modified flag before the window closes.
                    SaveCookie save = dataObject.getLookup().lookup(SaveCookie.class);
                    save.save();
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                    return false;
                }
            } else if (saveDialog.getValue().equals(DialogDescriptor.CANCEL_OPTION)) {
                return false;
            }
        }
        return true;
    }

    void writeProperties(java.util.Properties p) {
        p.setProperty("version", "1.0");

    }

    Object readProperties(java.util.Properties p) {
        if (instance == null) {
            instance = this;
        }
        instance.readPropertiesImpl(p);
        return instance;
    }

    private void readPropertiesImpl(java.util.Properties p) {
        String version = p.getProperty("version");
    }

    protected String preferredID() {
        return PREFERRED_ID;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Matches ReadWriteMainPanel.PROP_USER_EDIT; the read-only panel never fires this
        // property, so read-only views never mark the file as modified.
        if ("PropUserEdit".equals(evt.getPropertyName())) {
            dataObject.setModified(true);
        }
    }
}
