package net.pelmevia.wps.wpsconfigurationprojectsupport.customizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

import net.pelmevia.wps.wpsprojectapi.ResourceProperties;

import org.netbeans.spi.project.ui.support.ProjectCustomizer;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

/**
 * Copy option properties customizer provider for a Resource.
 *
 */
public class CopyAccessCompositePanelProvider implements ProjectCustomizer.CompositeCategoryProvider, ActionListener, PropertyChangeListener {

    private static final String CATEGORY_NAME = "CopyAccess";
    private CopyAccessCompositePanel panel;
    private ResourceProperties properties;

    /**
     * Create a composite category.
     * @param lkp lookup, in this case context sensitive.
     * @return composite category.
     */
    @Override
    public ProjectCustomizer.Category createCategory(Lookup lkp) {
        return ProjectCustomizer.Category.create(
                CATEGORY_NAME,
                NbBundle.getMessage(CopyAccessCompositePanelProvider.class, CATEGORY_NAME),
                null);
    }

    /**
     * Create a panel (CopyAccessCompositePanel).
     * @param ctgr Category of properties this panel handles
     * @param lkp To be used to find other objects the panel may need
     * @return panel (CopyAccessCompositePanel).
     */
    @Override
    public JComponent createComponent(ProjectCustomizer.Category ctgr, Lookup lkp) {
        // The panel is built once and reused. Only its selection is refreshed from the lookup on
        // each call.
        if (panel == null) {
            panel = new CopyAccessCompositePanel();
        }

        properties = lkp.lookup(ResourceProperties.class);
        // The property holds a COPY_OPTIONS ordinal, and a missing one reads as "0", the first
        // option. A non-numeric value throws NumberFormatException, and one outside the enum range
        // throws ArrayIndexOutOfBoundsException.
        panel.setCopyAccess(CopyAccessCompositePanel.COPY_OPTIONS.values()[Short.valueOf(properties.getProperty("resource.copyAccess", "0"))]);

        ctgr.setOkButtonListener(this);
        return panel;
    }

    /**
     * Stores the selected copy option into the resource properties when it has changed.
     * @param e the OK button event.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Here a missing property defaults to "" rather than "0", so confirming an untouched first
        // option still writes the property and marks the ladder as edited.
        String currentVal = properties.getProperty("resource.copyAccess", "");

        if (!currentVal.equals(String.valueOf(panel.getCopyAccess().ordinal()))) {
            properties.setProperty("resource.copyAccess", String.valueOf(panel.getCopyAccess().ordinal()));
            properties.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.EDIT);
        }
    }

    /**
     * Property changes are ignored.
     * @param evt the property change event.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
    }
}
