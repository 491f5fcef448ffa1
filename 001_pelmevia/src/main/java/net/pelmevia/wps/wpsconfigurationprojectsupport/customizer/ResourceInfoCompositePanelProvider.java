package net.pelmevia.wps.wpsconfigurationprojectsupport.customizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;

import org.netbeans.spi.project.ui.support.ProjectCustomizer;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

/**
 * Manipulates Resource properties.
 *
 */
public class ResourceInfoCompositePanelProvider implements ProjectCustomizer.CompositeCategoryProvider, ActionListener, PropertyChangeListener {

    private static final String CATEGORY_NAME = "Information";
    private ResourceInfoCompositePanel panel;
    private Resource resource;
    private ResourceProperties properties;

    /**
     * Create a composite category.
     * @param lkp lookup, in this case context sensitive.
     * @return composite category.
     */
    @Override
    public ProjectCustomizer.Category createCategory(Lookup lkp) {
        // The display name key equals the category name and is looked up in the runtime class's
        // bundle, so a subclass needs the key in its own package.
        return ProjectCustomizer.Category.create(
                CATEGORY_NAME,
                NbBundle.getMessage(this.getClass(), CATEGORY_NAME),
                null);
    }

    /**
     * Create a panel (ResourceInfoCompositePanel).
     * @param ctgr Category of properties this panel handles
     * @param lkp To be used to find other objects the panel may need
     * @return panel (ResourceInfoCompositePanel).
     */
    @Override
    public JComponent createComponent(ProjectCustomizer.Category ctgr, Lookup lkp) {
        // The panel is built once and reused. Its fields are refreshed from the lookup on each
        // call.
        if (panel == null) {
            panel = new ResourceInfoCompositePanel();
        }

        resource = lkp.lookup(Resource.class);
        properties = lkp.lookup(ResourceProperties.class);
        
        // The configuration name is the name of the resource folder's parent folder.
        panel.setTxtConfiguration(resource.getResourceFolder().getParent().getName());
        panel.setTxtResource(resource.getName());
        // Missing properties are shown as empty text.
        panel.setTxtAuthor(properties.getProperty("resource.author", ""));
        panel.setTxtClient(properties.getProperty("resource.client", ""));
        panel.setTxtDescription(properties.getProperty("resource.description", ""));

        ctgr.setOkButtonListener(this);
        return panel;
    }

    /**
     * Stores the panel values into the resource properties.
     * @param e the OK button event.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // All three fields are written on every OK, even when unchanged, with null turned into an
        // empty string. Unlike the copy-access panel, no edit status is set.
        String author = panel.getTxtAuthor();
        String client = panel.getTxtClient();
        String description = panel.getTxtDescription();

        properties.setProperty("resource.author", author != null ? author : "");
        properties.setProperty("resource.client", client != null ? client : "");
        properties.setProperty("resource.description", description != null ? description : "");
    }

    /**
     * Property changes are ignored.
     * @param evt the property change event.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
    }
}
