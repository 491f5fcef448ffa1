package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileView;

import org.openide.WizardDescriptor;
import org.openide.util.ChangeSupport;
import org.openide.util.HelpCtx;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

/**
 * First page of the function-block export wizard. It stays valid only while the chosen library
 * folder has a "configuration" subfolder.
 */
public class ExportFunctionBlockWizardPanel1 implements WizardDescriptor.Panel<WizardDescriptor>, PropertyChangeListener {

    /**
     * The visual component that displays this panel. If you need to access the
     * component from this class, just use getComponent().
     */
    private ExportConfigurationVisualPanel1 component;
    private WizardDescriptor model;
    private final ChangeSupport support = new ChangeSupport(this);
    private boolean isValid = true;

    // Get the visual component for the panel. In this template, the component
    // is kept separate. This can be more efficient: if the wizard is created
    // but never displayed, or not all panels are displayed, it is better to
    // create only those which really need to be visible.
    @Override
    public ExportConfigurationVisualPanel1 getComponent() {
        if (component == null) {
            component = new ExportConfigurationVisualPanel1();
            // The component is built once and then reused. Its label and custom file view are set
            // only on that first creation.
            component.setLabelName(NbBundle.getMessage(ExportFunctionBlockWizardPanel1.class,
                    "ExportFunctionBlockWizardMenu.label"));
            component.setFileChooserFileView(new FunctionBlockFileView());
            component.addPropertyChangeListener(this);
        }
        return component;
    }

    @Override
    public HelpCtx getHelp() {
        // Show no Help button for this panel:
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public boolean isValid() {
        return isValid;
    }

    private void setMessage(String message) {
        model.putProperty(WizardDescriptor.PROP_ERROR_MESSAGE, message);
    }

    @Override
    public final void addChangeListener(ChangeListener l) {
        support.addChangeListener(l);
    }

    @Override
    public final void removeChangeListener(ChangeListener l) {
        support.removeChangeListener(l);
    }

    protected final void fireChangeEvent(boolean oldState, boolean newState) {
        if (oldState != newState) {
            support.fireChange();
        }
    }

    @Override
    public void readSettings(WizardDescriptor model) {

        this.model = model;
        // Restores the library name and source path that storeSettings saved under the same keys.
        getComponent().setConfiguration((String) model.getProperty("LibraryName"));
        getComponent().setSourcePath((String) model.getProperty("SourcePathName"));
        getComponent().setButtonEnabled(false);

    }

    @Override
    public void storeSettings(WizardDescriptor model) {
        model.putProperty("LibraryName", getComponent().getUserSelectedName());
        model.putProperty("SourcePathName", getComponent().getSourcePath());
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // The old state is captured so listeners hear about it only when validity actually flips.
        boolean oldState = isValid;
        if (evt.getPropertyName().equals("configuration")) {
            isValid = checkValidity();
        }
        fireChangeEvent(oldState, isValid);
    }

    // Valida a existencia da pasta Configuration
    private boolean checkValidity() {
        // A failed check puts its message in the wizard's error area. A passing check clears it
        // with null, so a stale error doesn't linger.
        boolean valid = true;
        if (!checkFunctionBlock()) {
            valid = false;
            setMessage(NbBundle.getMessage(this.getClass(), "ConfigurationVisualPanel.message2"));
        } else {
            setMessage(null);
        }
        return valid;
    }

    /**
     * Verificação se o path de exportação chama funcionBlock
     */
    @SuppressWarnings("empty-statement")
    private boolean checkFunctionBlock() {
        // The folder checked is source path plus selected name. For example, "/libs" and "Motor"
        // give "/libs/Motor", and it passes only if it holds a subfolder named exactly
        // "configuration" (case-sensitive).
        boolean valid = false;
        // Novo path para validar 
        File file = new File(getComponent().getSourcePath() + File.separator + getComponent().getUserSelectedName());
        if (file.isDirectory() && file.exists() && file.canRead()) {
            for (File f : file.listFiles()) {
                if (f.isDirectory() && f.getName().equals("configuration")) {
                    valid = true;
                }
            }

        }

        return valid;
    }

    /**
     * Apresenta o ícone de biblioteca quando a pasta contém o arquivo
     * functionblock.properties.
     */
    public final static class FunctionBlockFileView extends FileView {

        private final ImageIcon icon;

        public FunctionBlockFileView() {
            icon = new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/wpsconfigurationprojectsupport/resources/libraries.gif"));
        }

        @Override
        public Icon getIcon(File f) {
            // Only directories holding functionblock.properties get the library icon. Everything
            // else falls back to the chooser's own icon.
            if (f.isDirectory()) {
                File child = new File(f.getPath() + File.separator + "functionblock.properties");
                if (child.exists()) {
                    return icon;
                }
            }
            return super.getIcon(f);
        }
    }

}
