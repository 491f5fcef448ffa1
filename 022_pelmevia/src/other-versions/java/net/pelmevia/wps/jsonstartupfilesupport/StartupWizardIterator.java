/*
 * Drives the startup wizard's pages, with one StartupWizardPanel per startup stage, built lazily
 * on first use. Navigation is not linear. Next asks the page being left which stage id comes next
 * and jumps to the panel with that id, recording the step with pushStage. Back jumps to the stage
 * id returned by popStage. Each move calls onPageHidden on the page being left and onPageShown on
 * the page being entered. Change events from any panel are passed on to the wizard's own
 * listeners.
 */
package net.pelmevia.wps.jsonstartupfilesupport;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Optional;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.pelmevia.wps.jsonstartupapi.Startup;
import net.pelmevia.wps.jsonstartupapi.StartupStage;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameters;

import org.openide.WizardDescriptor;
import org.openide.util.ChangeSupport;

public final class StartupWizardIterator implements WizardDescriptor.Iterator<WizardDescriptor>, ChangeListener {

    private final Startup startup;
    /**
     * Position in the panel list, not a stage id; it starts at 0, the first stage.
     */
    private int index;
    private final ChangeSupport support;
    private final ParamParameters parameters;
    private List<WizardDescriptor.Panel<WizardDescriptor>> panels;
    private final Resource resource;

    /**
     * Constructor
     *
     * @param startup Startup object with all information
     * @param parameters parameter list from the resource in startup
     * @param rsc resource with startup
     */
    public StartupWizardIterator(Startup startup, ParamParameters parameters, Resource rsc) {
        this.startup = startup;
        this.parameters = parameters;
        this.support = new ChangeSupport(this);
        this.resource = rsc;
    }

    /**
     * Built once. Each panel gets the full list of stage titles as the wizard's step list, and its
     * own position in that list as the highlighted step, so the highlight follows the panel even
     * after a non-linear jump.
     */
    private List<WizardDescriptor.Panel<WizardDescriptor>> getPanels() {
        if (this.panels == null) {
            this.panels = new ArrayList<>();
            int i = 0;
            final List<String> steps = startup.getStages().stream().map(s -> s.getTitle()).toList();
            for (StartupStage stage : startup.getStages()) {
                final StartupWizardPanel wizard = new StartupWizardPanel(stage, parameters, resource);
                this.panels.add(wizard);
                final JComponent component = wizard.getComponent();
                component.putClientProperty(WizardDescriptor.PROP_CONTENT_SELECTED_INDEX, i);
                component.putClientProperty(WizardDescriptor.PROP_CONTENT_DATA, steps.toArray(String[]::new));
                component.putClientProperty(WizardDescriptor.PROP_AUTO_WIZARD_STYLE, Boolean.TRUE);
                component.putClientProperty(WizardDescriptor.PROP_CONTENT_DISPLAYED, Boolean.TRUE);
                component.putClientProperty(WizardDescriptor.PROP_CONTENT_NUMBERED, Boolean.FALSE);
                // The iterator listens to every panel so that stateChanged can pass each panel's
                // changes on to the wizard.
                wizard.addChangeListener(this);
                i++;
            }
        }
        return this.panels;
    }

    @Override
    public WizardDescriptor.Panel<WizardDescriptor> current() {
        return this.getPanels().get(this.index);
    }

    @Override
    public String name() {
        // Example: index 2 with five panels gives "3. from 5".
        return (this.index + 1) + ". from " + getPanels().size();
    }

    @Override
    public boolean hasNext() {
        // The end is decided by the current panel's finish flag, not by the list position; the
        // cast holds because getPanels adds only StartupWizardPanel instances.
        StartupWizardPanel panel = (StartupWizardPanel) this.current();
        return !panel.isFinishPanel();
    }

    @Override
    public boolean hasPrevious() {
        StartupWizardPanel panel = (StartupWizardPanel) this.current();
        return !panel.isInitialPanel();
    }

    /**
     * Finds the first panel whose stage id matches; it is empty when no panel has that id.
     */
    private Optional<StartupWizardPanel> getPanelIndex(final long stageId) {
        return this.getPanels()
                .stream()
                .filter(p -> ((StartupWizardPanel) p).getStageId() == stageId)
                .findFirst()
                .map(p -> (StartupWizardPanel) p);
    }

    /**
     * Must be called before the dialog is shown, because the wizard framework does not call
     * onPageShown for the first page.
     */
    public void start() {
        StartupWizardPanel panel = (StartupWizardPanel) this.current();
        panel.onPageShown();
    }

    @Override
    public void nextPanel() {
        if (!this.hasNext()) {
            throw new NoSuchElementException();
        }

        StartupWizardPanel leavingPanel = (StartupWizardPanel) this.current();
        leavingPanel.onPageHidden();

        // The next stage is evaluated after the page is hidden. If no panel has that stage id, the
        // index stays the same and the same panel is shown again.
        long nextStage = leavingPanel.evaluateNextStage();
        this.getPanelIndex(nextStage).ifPresent(s -> this.index = this.getPanels().indexOf(s));
        // pushStage runs on the panel being left, after the index has already moved.
        leavingPanel.pushStage();

        StartupWizardPanel panel = (StartupWizardPanel) this.current();
        panel.onPageShown();
    }

    @Override
    public void previousPanel() {
        if (!this.hasPrevious()) {
            throw new NoSuchElementException();
        }
        StartupWizardPanel leavingPanel = (StartupWizardPanel) this.current();
        leavingPanel.onPageHidden();

        // The stage popped from the history decides the target; with no matching panel, the
        // current page is shown again.
        this.getPanelIndex(leavingPanel.popStage()).ifPresent(s -> this.index = this.getPanels().indexOf(s));

        StartupWizardPanel panel = (StartupWizardPanel) this.current();
        panel.onPageShown();
    }

    @Override
    public void addChangeListener(final ChangeListener l) {
        this.support.addChangeListener(l);
    }

    @Override
    public void removeChangeListener(final ChangeListener l) {
        this.support.removeChangeListener(l);
    }

    @Override
    public void stateChanged(final ChangeEvent e) {
        this.support.fireChange();
    }

    /**
     * Calls onPageHidden on every panel, including panels that were never shown.
     */
    void stopAll() {
        this.getPanels().forEach(p -> {
            ((StartupWizardPanel) p).onPageHidden();
        });
    }
}
