/*
 * Adds an access-control category to the project customizer and supplies its panel. On the first
 * createComponent call it looks up the project's Resource and builds an
 * AccessControlRbacController on the resource properties folder. It also subscribes to that
 * controller's changes so the category's validity and error message follow the controller. The
 * provider registers itself as the category's store listener, so confirming the customizer stores
 * and saves the controller's data, but only while it is valid.
 */
package net.pelmevia.wps.xmlaccesscontrolfilesupport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import net.pelmevia.wps.wpsprojectapi.Resource;

import org.netbeans.spi.project.ui.support.ProjectCustomizer;
import org.openide.util.Lookup;

public class AccessControlCompositePanelProvider implements ProjectCustomizer.CompositeCategoryProvider, ActionListener {

    private static final String CATEGORY_NAME = "AccessControlCategory";

    private AccessControlRbacController controller;
    private ProjectCustomizer.Category category;

    @Override
    public ProjectCustomizer.Category createCategory(Lookup lkp) {
        return ProjectCustomizer.Category.create(
                CATEGORY_NAME,
                Bundle.AccessControlCategory(),
                null);
    }

    @Override
    public JComponent createComponent(ProjectCustomizer.Category category, Lookup lkp) {
        // The controller is built once and reused, so later calls only rebind the category and
        // call load again.
        if (this.controller == null) {
            final Resource resource = lkp.lookup(Resource.class);
            this.controller = new AccessControlRbacController(resource.getResourcePropertiesFolder());
            // The lambda reads this.category when a change fires, not when it is created, so it
            // always updates the category most recently passed in; "Error" is shown while invalid
            // and a null message clears it.
            this.controller.addChangeSupport((e) -> {
                this.category.setValid(this.controller.isValid());
                this.category.setErrorMessage(this.controller.isValid() ? null : "Error");
            });
        }
        this.category = category;
        category.setStoreListener(this);
        this.controller.load();
        return this.controller.getComponent();        
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Runs as the category's store listener; nothing is written while invalid, and store comes
        // before save so the written data includes the current edits.
        if (this.controller.isValid()) {
            controller.store();
            this.controller.save();
        }
    }
}
