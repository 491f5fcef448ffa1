package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.event.ChangeListener;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;

import org.openide.WizardDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.util.ChangeSupport;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Second step of the binary export wizard. It keeps the Next button disabled until the selected
 * resource is compiled, and it passes the chosen files on to later panels.
 */
public class ExportBinaryWizardPanel2 implements WizardDescriptor.Panel<WizardDescriptor>, PropertyChangeListener {

  private WizardDescriptor model;

  // The visual component that displays this panel.
  // If you need to access the component from this class,
  // just use getComponent().
  private ExportBinaryVisualPanel2 component;

  @Override
  // Get the visual component for the panel. In this template, the component
  // is kept separate. This can be more efficient: if the wizard is created
  // but never displayed, or not all panels are displayed, it is better to
  // create only those which really need to be visible.
  public ExportBinaryVisualPanel2 getComponent() {
    if (component == null) {
      component = new ExportBinaryVisualPanel2();
      component.addPropertyChangeListener(this);
    }
    return component;
  }

  @Override
  public HelpCtx getHelp() {
    // Show no Help button for this panel:
    return HelpCtx.DEFAULT_HELP;
  }

  private final ChangeSupport support = new ChangeSupport(this);

  private boolean isValid = false;

  @Override
  public boolean isValid() {
    return isValid;
  }

  public final void addChangeListener(ChangeListener l) {
    support.addChangeListener(l);
  }

  public final void removeChangeListener(ChangeListener l) {
    support.removeChangeListener(l);
  }

  /**
   * Validity is only recomputed when the two states differ. propertyChange always passes the
   * negated state, so every CHANGE event forces a recheck and a fireChange.
   */
  protected final void fireChangeEvent(boolean oldState, boolean newState, Object newValue) {
    if (oldState != newState) {
      isValid = checkValidity(newValue);
      support.fireChange();
    }
  }

  private void setMessage(String message) {
    model.putProperty(WizardDescriptor.PROP_ERROR_MESSAGE, message);
  }
  public static final String CHANGE = "propchange";

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    boolean oldState = isValid;
    // Other property names from the visual panel are ignored, so they never change validity.
    if (evt.getPropertyName().equals(CHANGE)) {
      fireChangeEvent(oldState, !oldState, evt.getNewValue());
    }
  }

  private boolean checkValidity(Object newValue) {
    boolean valid = false;
    // A non-FileObject new value leaves the panel invalid and keeps the previous error message.
    if ((getComponent() != null) && (getComponent().getSelectedResource() != null)) {
      if (newValue instanceof FileObject) {
        Resource resource = Resource.getDefault((FileObject) newValue);
        ResourceProperties properties = resource.getLookup().lookup(ResourceProperties.class);

        // Only a resource whose properties carry the COMPILE status can be exported. Clearing the
        // message removes an earlier error from the wizard.
        if (properties.verifyKeys(ResourceProperties.STATUS.COMPILE)) {
          valid = true;
          setMessage(null);
        } else {
          setMessage("Recurso selecionado não compilado");
          // This replaces the literal set just above, so the bundle text is the one shown.
          setMessage(NbBundle.getMessage(this.getClass(), "ExportBinaryVisualPanel2.error"));
        }
      }
    }
    return valid;
  }

  @Override
  public void readSettings(WizardDescriptor model) {
    // The model has to be stored here, because setMessage uses it later when validity is checked.
    this.model = model;
    getComponent().setRootContext((String) model.getProperty("SourcePathName")
            + File.separator + (String) model.getProperty("ConfigurationName"));
  }

  @Override
  public void storeSettings(WizardDescriptor model) {
    File fc[] = getComponent().getSelectedPaths();
    ArrayList<File> ffc = new ArrayList<>();
    for (File f : fc) {
      // Only these extensions pass the filter, and the match is case-sensitive except for csv. For
      // example, "a.BIN" is dropped, while "a.CSV" and "a.csv" are both kept.
      if (f.getAbsolutePath().endsWith(".bin") || f.getAbsolutePath().endsWith(".csv") || f.getAbsolutePath().endsWith(".CSV") || f.getAbsolutePath().endsWith(".xmv") || f.getAbsolutePath().endsWith("varmap.tmp")) {
        ffc.add(f);
      }
    }
    model.putProperty("SelectedResource", getComponent().getSelectedResource());
    // This is always an array, which is empty when nothing matches, and never null.
    model.putProperty("FolderFilter", ffc.toArray(new File[ffc.size()]));
  }
}
