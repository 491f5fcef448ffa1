/*
 * Supplies the Password category of the project customizer. It builds the panel lazily, fills it
 * from the project's ResourceProperties, checks it on each change event from the panel, and writes
 * it back when OK is pressed. createComponent must run first, since it stores the category that
 * propertyChange uses and the properties that actionPerformed uses. Source-code and SD-card
 * password settings live under fixed resource.* keys as text.
 */
package net.pelmevia.wps.wpsprojectapi.customizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

import net.pelmevia.wps.wpsprojectapi.DeviceConfig;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsprojectapi.ui.MainConfigPasswordPanel;

import org.netbeans.spi.project.ui.support.ProjectCustomizer;
import org.openide.util.Lookup;

public class PasswordCompositePanelProvider implements ProjectCustomizer.CompositeCategoryProvider, ActionListener, PropertyChangeListener {

    /**
     * Created once by getPanel and reused by every later call.
     */
    private MainConfigPasswordPanel panel;
    private ResourceProperties properties;
    /**
     * Stored by createComponent so that validation results can be shown on the category.
     */
    private ProjectCustomizer.Category category;

    @Override
    public ProjectCustomizer.Category createCategory(Lookup context) {
        // The name and the display name are the same localized "Password" text, and no icon is
        // given.
        return ProjectCustomizer.Category.create(Bundle.Password(), Bundle.Password(), null);
    }

    public MainConfigPasswordPanel getPanel() {
        if (panel == null) {
            panel = new MainConfigPasswordPanel();
            // The listener is added only when the panel is created, so each panel event reaches
            // propertyChange once.
            panel.addPropertyChangeListener(this);
        }
        return panel;
    }

    @Override
    public JComponent createComponent(ProjectCustomizer.Category category, Lookup context) {
        this.category = category;
        properties = context.lookup(ResourceProperties.class);

        // Missing keys fall back to empty passwords and unchecked boxes. Booleans are kept as
        // "true"/"false" text, and any other text reads as false.
        // Encryption first: only setPassword fires the event that checks validity.
        getPanel().getConfigPasswordPanel().setEncrypted(Boolean.valueOf(properties.getProperty("resource.sourceCodeEncryptSelected", Boolean.FALSE.toString())));
        getPanel().getConfigPasswordPanel().setPassword(properties.getProperty("resource.sourceCodeBinPassword", ""));
        getPanel().getConfigPasswordPanel().setShowPassword(Boolean.valueOf(properties.getProperty("resource.sourceCodeShowSelected", Boolean.FALSE.toString())));

        getPanel().getConfigSdCardPasswordPanel().setPassword(properties.getProperty("resource.sdCardPassword", ""));
        getPanel().getConfigSdCardPasswordPanel().setShowPassword(Boolean.valueOf(properties.getProperty("resource.sdCardShowSelected", Boolean.FALSE.toString())));
        getPanel().getConfigSdCardPasswordPanel().setPasswordEnabled(Boolean.valueOf(properties.getProperty("resource.sdCardPasswordEnabled", Boolean.FALSE.toString())));
        
        // Shows or hides the SD-card panel according to each registered DeviceConfig whose
        // identification string equals the project's device name. If none match, the panel keeps
        // its current visibility. If several match, the last one wins.
        for (DeviceConfig config : Lookup.getDefault().lookupAll(DeviceConfig.class)) {
            if (properties.getDeviceName().equals(config.getDeviceIdentificationString())) {
                getPanel().getConfigSdCardPasswordPanel().setVisible(config.isConfigSdCardPasswordPanel());
            }
        }

        // Pressing OK then runs actionPerformed, which copies the panel state into the properties.
        category.setOkButtonListener(this);

        return getPanel();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // String.valueOf on the char array stores the typed characters themselves as text.
        properties.put("resource.sourceCodeBinPassword", String.valueOf(getPanel().getConfigPasswordPanel().getPassword()));
        properties.put("resource.sourceCodeEncryptSelected", Boolean.valueOf(getPanel().getConfigPasswordPanel().isEncrypted()).toString());
        properties.put("resource.sourceCodeShowSelected", Boolean.valueOf(getPanel().getConfigPasswordPanel().isShowPassword()).toString());

        properties.put("resource.sdCardPassword", String.valueOf(getPanel().getConfigSdCardPasswordPanel().getPassword()));
        // Booleans are written as "true" or "false", which is the form createComponent parses
        // back.
        properties.put("resource.sdCardPasswordEnabled", Boolean.valueOf(getPanel().getConfigSdCardPasswordPanel().isPasswordEnabled()).toString());
        properties.put("resource.sdCardShowSelected", Boolean.valueOf(getPanel().getConfigSdCardPasswordPanel().isShowPassword()).toString());
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // The SD-card password is taken as a String so that it can be tested with a regular
        // expression below.
        String sdCardPassword = String.valueOf(getPanel().getConfigSdCardPasswordPanel().getPassword());
        // Checks run in order and the first failure sets its message. An enabled encryption
        // password must have 1 to 15 characters: with 16 characters, or with none, message1 is
        // shown and the category turns invalid.
        if (getPanel().getConfigPasswordPanel().isEncrypted()
                && (getPanel().getConfigPasswordPanel().getPassword().length > 15
                || getPanel().getConfigPasswordPanel().getPassword().length < 1)) {
            category.setErrorMessage(Bundle.MainConfigPasswordPanel_message1());
            category.setValid(false);
        } else if (getPanel().getConfigSdCardPasswordPanel().isPasswordEnabled()
                && (getPanel().getConfigSdCardPasswordPanel().getPassword().length > 8
                || getPanel().getConfigSdCardPasswordPanel().getPassword().length < 1)) {
            category.setErrorMessage(Bundle.MainConfigPasswordPanel_message2());
            category.setValid(false);
        } else if (getPanel().getConfigSdCardPasswordPanel().isPasswordEnabled()
                && !sdCardPassword.matches("\\d+")) {
            category.setErrorMessage(Bundle.MainConfigPasswordPanel_message3());
            category.setValid(false);
        } else {
            // Every check passed, so the error is cleared and the category is valid again.
            category.setErrorMessage(null);
            category.setValid(true);
        }
    }
}
