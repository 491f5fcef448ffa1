/*
 * Adds a project-customizer category that embeds the gateway connection client's own panel for a
 * single resource device. createComponent takes the client, the device and the resource from the
 * lookup, locks the panel to that device, loads the client and wires up the listeners. Client
 * changes reach stateChanged, which copies the client's validity onto the category. The OK button
 * reaches actionPerformed, which stores the client and then saves the resource. createComponent
 * must run before either callback, because it sets all three fields; the lookup must hold each
 * requested type, since Lookup.lookup returns null when a type is absent.
 */
package net.pelmevia.wps.wpscommunicationsupport.customizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.gateway.AbstractGatewayConnectionClient;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;

import org.netbeans.spi.project.ui.support.ProjectCustomizer;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;

public class CommunicationConfigurationCompositePanelProvider implements ProjectCustomizer.CompositeCategoryProvider, ActionListener, ChangeListener {

    private AbstractGatewayConnectionClient client;
    private ProjectCustomizer.Category category;
    private Resource resource;

    @Override
    public ProjectCustomizer.Category createCategory(Lookup context) {
        // The same localized text serves as both the internal name and the display name, with no
        // icon and no subcategories.
        return ProjectCustomizer.Category.create(Bundle.CommunicationConfigurationCustomizerPanel_name(), Bundle.CommunicationConfigurationCustomizerPanel_name(), null, new ProjectCustomizer.Category[0]);
    }

    @Override
    public JComponent createComponent(ProjectCustomizer.Category category, Lookup context) {
        this.category = category;

        client = context.lookup(CommunicationSupportProvider.class).getGatewayConnectionClient();

        ResourceDevice device = context.lookup(ResourceDevice.class);

        client.getComponent().setSelectedDevice(device.getDevice());
        // Disabling selection keeps the panel bound to this project's device.
        client.getComponent().setDeviceSelectionEnabled(false);

        client.load();
        client.addChangeListener(this);
        category.setOkButtonListener(this);
        resource = context.lookup(Resource.class);
        return client.getComponent();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        client.store();
        try {
            resource.save();
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        category.setValid(client.isValid());
    }
}
