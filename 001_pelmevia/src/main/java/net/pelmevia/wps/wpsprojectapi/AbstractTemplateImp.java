/*
 * Gives TemplateProvider implementations working defaults: no validation, no additional properties
 * or wizard panels, no-op client property hooks, and opening the created component after the
 * wizard. Subclasses only supply display names and template paths.
 */
package net.pelmevia.wps.wpsprojectapi;

import java.util.List;

import org.openide.WizardDescriptor;
import org.openide.filesystems.FileObject;

public abstract class AbstractTemplateImp implements TemplateProvider {
    
    @Override
    public VALIDATION_OPTION validationOption(){
        return VALIDATION_OPTION.NONE;
    }
    
    @Override
    public boolean hasAdditionalProperties() {
        return false;
    }

    @Override
    public List<WizardDescriptor.Panel<WizardDescriptor>> getPanels() {
        // Returns null rather than an empty list when there are no extra panels.
        return null;
    }

    @Override
    public void putClientProperties(WizardDescriptor wizardDescriptor) {

    }

    @Override
    public void storeClientProperties(FileObject newFile, WizardDescriptor wizardDescriptor) {

    }

    @Override
    abstract public List<String> getTemplateDisplayName();

    @Override
    abstract public List<String[]> getTemplateFileSystemPath();
    
    @Override
    public boolean openComponentAfterWizard(){
        return true;
    }
}
