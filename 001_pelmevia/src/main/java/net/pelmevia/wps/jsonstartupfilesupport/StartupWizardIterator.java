/*
 * Drives the page order of the startup wizard from the stages of a startup, with one panel per
 * stage. The order does not follow list position: nextPanel asks the current panel which stage
 * comes next and jumps to the panel with that stage id. previousPanel jumps to the stage id that
 * the current panel pops from its history. Whether Next or Back is allowed comes from the current
 * panel's finish and initial flags. Change events from every panel are relayed to the iterator's
 * own listeners.
 */
package net.pelmevia.wps.jsonstartupfilesupport;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Optional;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.pelmevia.wps.jsonstartupapi.Startup;
import net.pelmevia.wps.jsonstartupapi.StartupStage;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameters;

import org.openide.WizardDescriptor;
import org.openide.util.ChangeSupport;

public final class StartupWizardIterator implements WizardDescriptor.Iterator<WizardDescriptor>, ChangeListener   {

    private final Startup startup;

    /**
     * Position of the current panel in the panel list, starting at 0.
     */
    private int index;

    private final ChangeSupport support;

    private final ParamParameters parameters;

    private List<WizardDescriptor.Panel<WizardDescriptor>> panels;

    private final Resource resource;

    public StartupWizardIterator(Startup startup, ParamParameters parameters, Resource rsc) {
        this.startup = startup;
        this.parameters = parameters;
        support = new ChangeSupport(this);
        resource = rsc;
    }

    /**
     * Builds the panels once, on first use, and returns the same list afterwards; each panel's
     * index equals its stage's position in the startup.
     */
    private List<WizardDescriptor.Panel<WizardDescriptor>> getPanels() {
        if (panels == null) {
            panels = new ArrayList<>();
            int i = 0;
            // Step titles for the step list, shared by all panels.
            final List<String> steps = startup.getStages().stream().map(s -> s.getTitle()).toList();
            for (StartupStage stage : startup.getStages()) {
                StartupWizardPanel wizard = new StartupWizardPanel(stage, parameters, resource);
                panels.add(wizard);
                // Index of this step in the step list
                wizard.getComponent().putClientProperty("WizardPanel_contentSelectedIndex", i);
                // Titles of all steps
                wizard.getComponent().putClientProperty("WizardPanel_contentData", steps.toArray(String[]::new));
                // Turn on subtitle creation on each step
                wizard.getComponent().putClientProperty("WizardPanel_autoWizardStyle", Boolean.TRUE);
                // Show steps on the left side with the image on the background
                wizard.getComponent().putClientProperty("WizardPanel_contentDisplayed", Boolean.TRUE);
                // Turn off numbering of all steps
                wizard.getComponent().putClientProperty("WizardPanel_contentNumbered", Boolean.FALSE);

                // Changes from each panel reach the iterator's listeners through stateChanged.
                wizard.addChangeListener(this);

                i++;
            }
        }
        return panels;
    }

    @Override
    public WizardDescriptor.Panel<WizardDescriptor> current() {
        return getPanels().get(index);
    }

    /**
     * Uses the step index as name.
     *
     * @return
     */
    @Override
    public String name() {
        // The addition runs before the string concatenation, so index 0 of 4 panels gives "1. from
        // 4".
        return index + 1 + ". from " + getPanels().size();
    }

    @Override
    public boolean hasNext() {
        final StartupWizardPanel panel = (StartupWizardPanel) current();
        // Next depends on the panel's finish flag, not on whether more panels follow in the list.
        return !panel.isFinishPanel();
    }

    @Override
    public boolean hasPrevious() {
        final StartupWizardPanel panel = (StartupWizardPanel) current();
        return !panel.isInitialPanel();
    }

    private Optional<StartupWizardPanel> getPanelIndex(long stageId) {
        // Returns the first panel whose stage id matches, or an empty result when none does.
        return getPanels().stream()
                .filter(p -> ((StartupWizardPanel) p).getStageId() == stageId)
                .findFirst()
                .map(p -> (StartupWizardPanel) p);
    }

    @Override
    public void nextPanel() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        final StartupWizardPanel panel = (StartupWizardPanel) current();

        long nextStage = panel.evaluateNextStage();

        // An unknown stage id leaves the index unchanged, so the same panel is shown again.
        getPanelIndex(nextStage).ifPresent(s -> {
            index = getPanels().indexOf(s);
        });

        // pushStage is called on the panel being left, after the index has already moved.
        panel.pushStage();
    }

    @Override
    public void previousPanel() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        final StartupWizardPanel panel = (StartupWizardPanel) current();

        // popStage supplies the stage to go back to; an id with no matching panel keeps the
        // current one.
        getPanelIndex(panel.popStage()).ifPresent(s -> {
            index = getPanels().indexOf(s);
        });
    }

    @Override
    public void addChangeListener(ChangeListener l) {
        support.addChangeListener(l);
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
        support.removeChangeListener(l);
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        support.fireChange();
    }
}
