/*
 * Wizard step that lets the user pick tasks from a list supplied by the wizard. It is always
 * valid. readSettings takes the candidate tasks and the hot-download flag from the descriptor and
 * keeps the descriptor, storeSettings writes the chosen tasks under PROP_TASK, and selection
 * changes from ConfigTaskPanel drive a warning message.
 */
package net.pelmevia.wps.xmlladderfilesupport.project;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.ChangeSupport;
import org.openide.util.HelpCtx;

public class NewFileWizardPanel3 implements WizardDescriptor.Panel<WizardDescriptor>, PropertyChangeListener {

  private ConfigTaskPanel view = null;
  /**
   * Fixed true, so no change event is ever needed to unlock the Next button.
   */
  private final boolean isValid = true;
  private final ChangeSupport support = new ChangeSupport(this);
  public static final String PROP_TASK = "PropTasks";
  public static final String PROP_RESOURCE_TASKS = "PropResourceTasks";
  public static final String PROP_HOT_DOWNLOAD_ENABLED = "PropHotDownloadEnabled";
  private WizardDescriptor model;
  private boolean hotDownloadEnabled;

  public NewFileWizardPanel3() {
  }

  @Override
  public ConfigTaskPanel getComponent() {
    if (view == null) {
      view = new ConfigTaskPanel();
      view.addPropertyChangeListener(this);
      view.setBorder(null);
    }
    return view;
  }

  @Override
  public HelpCtx getHelp() {
    return HelpCtx.DEFAULT_HELP;
  }

  @Override
  public boolean isValid() {
    return isValid;
  }

  @Override
  public final void addChangeListener(ChangeListener l) {
    support.addChangeListener(l);
  }

  @Override
  public final void removeChangeListener(ChangeListener l) {
    support.removeChangeListener(l);
  }

  protected final void fireChangeEvent(Object source, boolean oldState, boolean newState) {
    if (oldState != newState) {
      support.fireChange();
    }
  }

  private void setMessage(String message) {
    // Writes the wizard's standard warning-message property; null clears it. It relies on model
    // having been set by readSettings.
    this.model.putProperty("WizardPanel_warningMessage", message);
  }

  @Override
  public void readSettings(WizardDescriptor model) {
    this.model = model;
    @SuppressWarnings("unchecked")
    List<String> resourceTasks = (List<String>) model.getProperty(PROP_RESOURCE_TASKS);
    getComponent().setTasks(resourceTasks);
    // Unboxing throws if PROP_HOT_DOWNLOAD_ENABLED is absent, so the wizard must set it before
    // this step is shown.
    hotDownloadEnabled = (Boolean)model.getProperty(PROP_HOT_DOWNLOAD_ENABLED);
  }

  @Override
  public void storeSettings(WizardDescriptor model) {
    List<String> selectedTasks = getComponent().getSelectedTasks();
    model.putProperty(PROP_TASK, selectedTasks);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Only with hot download enabled: any selected task shows the warning, and clearing the
    // selection removes it.
    if(evt.getPropertyName().equals("PropTaskSelected") && hotDownloadEnabled) {
      if(getComponent().getSelectedTasks().isEmpty()) {
        setMessage(null);
      } else {
        setMessage(Bundle.NewFileWizardPanel3_warning());
      }
    }
  }
}
