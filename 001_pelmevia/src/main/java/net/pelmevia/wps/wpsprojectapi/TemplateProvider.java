package net.pelmevia.wps.wpsprojectapi;

import java.util.List;

import org.openide.WizardDescriptor;
import org.openide.filesystems.FileObject;

/**
 * Supplies the templates offered in the new-file wizard.
 */
public interface TemplateProvider {

    List<String> getTemplateDisplayName();

    /**
     * NONE = no validate name, FILENAME = need to fill file name (special
     * characters and tagNames are allowed) FILENAME_SPECIAL = need to fill file
     * name (special characters are allowed, but not tagNames)
     * FILENAME_TAG_UPPERCASE = need to fill file name (just accept number with
     * letters ascii in UPPERCASE, no whitespace and can not have same name)
     *
     * @return
     */
    VALIDATION_OPTION validationOption();

    /**
     * Has to match with <code>getTemplateDisplayName()</code> information
     *
     * @return
     */
    List<String[]> getTemplateFileSystemPath();

    /**
     * When this method returns true, the method <code>getPanels</code> will
     * be called.
     *
     * @return
     */
    boolean hasAdditionalProperties();

    /**
     * Used in combination with <code>hasAdditionalProperties</code>.
     *
     * @return
     */
    List<WizardDescriptor.Panel<WizardDescriptor>> getPanels();

    /**
     * Passes client properties of the template to the wizard.
     *
     * @param wizardDescriptor
     */
    void putClientProperties(WizardDescriptor wizardDescriptor);

    /**
     * Stores information from the wizard when it was concluded.
     *
     * @param folder
     * @param wizard
     */
    void storeClientProperties(FileObject folder, WizardDescriptor wizard);

    /**
     * After open the wizard and created a new file, this might open the created
     * file.
     *
     * @return
     */
    boolean openComponentAfterWizard();

    /**
     * Options for checking name
     */
    static enum VALIDATION_OPTION {

        NONE,
        FILENAME,
        FILENAME_SPECIAL,
        /**
         * FILENAME_TAG is not described in the validationOption documentation above.
         */
        FILENAME_TAG,
        FILENAME_TAG_UPPERCASE;

    }
}
