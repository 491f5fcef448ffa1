/*
 * Adds an authentication category to the project customizer that edits three certificate paths
 * kept in the resource's properties. createComponent reads device.certPublic, device.certPrivate
 * and device.certSignature into a new panel and makes this object the OK listener. actionPerformed
 * writes the panel's current texts back under the same keys. createComponent must run before OK is
 * pressed, since it sets both fields.
 */
package net.pelmevia.wps.wpscommunicationsupport.customizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

import net.pelmevia.wps.wpsprojectapi.ResourceProperties;

import org.netbeans.spi.project.ui.support.ProjectCustomizer;
import org.openide.util.Lookup;

public class ConfigAuthenticationCompositePanelProvider implements ProjectCustomizer.CompositeCategoryProvider, ActionListener, PropertyChangeListener {

    private ResourceProperties properties;
    private ConfigAuthenticationCustomizerPanel panel;

    @Override
    public ProjectCustomizer.Category createCategory(Lookup context) {
        return ProjectCustomizer.Category.create(
                "Autenticação",
                "Autenticação",
                null, new ProjectCustomizer.Category[0]);
    }

    @Override
    public JComponent createComponent(ProjectCustomizer.Category category, Lookup context) {
        properties = context.lookup(ResourceProperties.class);
        panel = new ConfigAuthenticationCustomizerPanel();
        // A null property simply clears the field, because JTextField.setText treats null like an
        // empty string.
        panel.setInPubKey(properties.getProperty("device.certPublic"));
        panel.setInPvtKey(properties.getProperty("device.certPrivate"));
        panel.setInSignature(properties.getProperty("device.certSignature"));

        panel.addPropertyChangeListener(this);
        category.setOkButtonListener(this);
        return panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String sig = panel.getInSignature();
        String pvt = panel.getInPvtKey();
        String pub = panel.getInPubKey();

        // Null texts are replaced with empty strings, so each of the three keys is always written.
        properties.setProperty("device.certPublic", pub != null ? pub : "");
        properties.setProperty("device.certPrivate", pvt != null ? pvt : "");
        properties.setProperty("device.certSignature", sig != null ? sig : "");
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
    }

}
