/*
 * Wizard step that asks whether a new file is encrypted and with what password, backed by a
 * ConfigPasswordPanel. Settings pass through the wizard descriptor as strings under the PROP_*
 * keys: readSettings loads them into the view and storeSettings writes them back. Every property
 * change from the view recomputes validity, and listeners are notified only when validity flips.
 */
package net.pelmevia.wps.xmlladderfilesupport.project;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.ChangeListener;

import net.pelmevia.wps.wpsprojectapi.ui.ConfigPasswordPanel;

import org.openide.WizardDescriptor;
import org.openide.util.ChangeSupport;
import org.openide.util.HelpCtx;

public class NewFileWizardPanel2 implements WizardDescriptor.Panel<WizardDescriptor>, PropertyChangeListener {

  private ConfigPasswordPanel view = null;
  /**
   * Starts false, so the step cannot proceed until the view fires its first property change.
   */
  private boolean isValid = false;
  private final ChangeSupport support = new ChangeSupport(this);
  public static final String PROP_PASSWORD = "PropPassword";
  public static final String PROP_PASSWORD_SELECTED = "PropPasswordSelected";
  public static final String PROP_PASSWORD_SHOW = "PropPasswordShow";
  public static final String PROP_VALID = "PropValid";

  public NewFileWizardPanel2() {
  }
  
  @Override
  public ConfigPasswordPanel getComponent() {
    // The view is created lazily once and reused, with this panel as its listener.
    if (view == null) {
      view = new ConfigPasswordPanel();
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

  private void setMessage(String message) {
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
      // Fires only when validity actually changes.
      support.fireChange();
    }
  }

  @Override
  public void readSettings(WizardDescriptor model) {
    getComponent().setEncryptText(Bundle.NewFileWizardPanel2_encryptText());
    getComponent().setPassword((String) model.getProperty(PROP_PASSWORD));
    Object encryptSelected = model.getProperty(PROP_PASSWORD_SELECTED);
    // Flags are stored as "true"/"false" strings; a missing value reads as false.
    getComponent().setEncrypted(encryptSelected == null ? false : Boolean.valueOf((String)encryptSelected));
    Object binShowSelected = model.getProperty(PROP_PASSWORD_SHOW);
    getComponent().setShowPassword(binShowSelected == null ? false : Boolean.valueOf((String)binShowSelected));
  }

  @Override
  public void storeSettings(WizardDescriptor model) {
    // The password comes back as a char array and is stored as a String built from those
    // characters.
    model.putProperty(PROP_PASSWORD, String.valueOf(getComponent().getPassword()));
    model.putProperty(PROP_PASSWORD_SELECTED, Boolean.toString(getComponent().isEncrypted()));
    model.putProperty(PROP_PASSWORD_SHOW, Boolean.toString(getComponent().isShowPassword()));
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    boolean oldValid = isValid;
    // When encryption is off, the step is always valid. When it is on, the password needs 1 to 15
    // characters: 16 characters, or none, make the step invalid.
    isValid = getComponent().isEncrypted() ? getComponent().getPassword().length < 16 && getComponent().getPassword().length > 0 : true;
    fireChangeEvent(this, oldValid, isValid);
  }
}
