/*
 * Wizard step that shows NewFileVisualPanel2, fills it from descriptor properties in readSettings
 * and writes the chosen values back in storeSettings. readSettings must run first, because it
 * stores the descriptor that setMessage writes to. When no screen number is available, the step
 * turns invalid, posts an error message on the descriptor and notifies change listeners, so the
 * wizard can hold the user on this step.
 */
package net.pelmevia.wps.xmlscreeneditorfilesupport.project.action;

import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.ChangeSupport;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Painel do wizzard de criação da Screen
 *
 */
public class NewFileWizardPanel2 implements WizardDescriptor.Panel<WizardDescriptor> {

    /**
     * The visual component that displays this panel. If you need to access the
     * component from this class, just use getComponent().
     */
    private NewFileVisualPanel2 view = null;
    private WizardDescriptor model = null;
    /**
     * Starts true; only readSettings sets it to false, and only when the screen number list is
     * empty.
     */
    private boolean isValid = true;

    // Get the visual component for the panel. The component is created
    // lazily, only when it is first needed.
    @Override
    public NewFileVisualPanel2 getComponent() {
        if (view == null) {
            view = new NewFileVisualPanel2();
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
        model.putProperty(PROP_ERROR_MESSAGE, message);
    }

    public static final String PROP_ERROR_MESSAGE = "WizardPanel_errorMessage";

    private final ChangeSupport support = new ChangeSupport(this);

    @Override
    public final void addChangeListener(ChangeListener l) {
        support.addChangeListener(l);
    }

    @Override
    public final void removeChangeListener(ChangeListener l) {
        support.removeChangeListener(l);
    }

    @Override
    public void readSettings(WizardDescriptor model) {
        this.model = model;
        getComponent().setAutoLogoff(false);
        // Both lists are read by fixed property names and cast to Integer[]; a missing
        // screenNumberList leaves list null, and list.length below then throws.
        getComponent().setPasswordLevel((Integer[]) model.getProperty("passwordLevelList"));
        Integer[] list = (Integer[]) model.getProperty("screenNumberList");
        getComponent().setScreenNumber(list);
        // With an empty list the combo has no selection and getScreenNumber would give -1, so the
        // step is marked invalid instead.
        if (list.length == 0) {
            isValid = false;
            setMessage(NbBundle.getMessage(NewFileWizardPanel2.class,
                    "NoScreenMessage"));
            support.fireChange();
        }
    }

    @Override
    public void storeSettings(WizardDescriptor model) {
        // readSettings resets the check box to false, so this stores false unless the user ticked
        // it.
        model.putProperty("autoLogoff",
                getComponent().isAutoLogoff());
        model.putProperty("passwordLevel",
                getComponent().getPasswordLevel());
        model.putProperty("screenNumber",
                getComponent().getScreenNumber());
    }

}
