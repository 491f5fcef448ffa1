/*
 * Drives the cloud service wizard as a custom panel iterator whose sequence can change while it
 * runs. Six panels are built once, on the first current or hasNext call, and two shorter sequences
 * are cut from them: a view sequence with only the config panel, and a sequence without the mode
 * panel. Which one is active depends on the "dscanAction" property, read in initialize and again
 * when leaving the second step. The "restartWizard" property, set by panels, makes next and back
 * jump to the action type step. The iterator also listens to the management panel and fills in the
 * device serial number when asked.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.awt.Component;
import java.awt.Cursor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.NoSuchElementException;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpsdatacollector.CloudServiceWizardPanelActionType;
import net.pelmevia.wps.wpsdatacollector.CloudServiceWizardPanelAuth;
import net.pelmevia.wps.wpsdatacollector.CloudServiceWizardPanelConfig;
import net.pelmevia.wps.wpsdatacollector.CloudServiceWizardPanelManagement;
import net.pelmevia.wps.wpsdatacollector.CloudServiceWizardPanelManagement.DSCAN_ACTION;
import net.pelmevia.wps.wpsdatacollector.CloudServiceWizardPanelMode;
import net.pelmevia.wps.wpsprojectapi.Resource;

import org.openide.WizardDescriptor;
import org.openide.filesystems.FileObject;

public class CloudServiceWizardIterator implements WizardDescriptor.Iterator, PropertyChangeListener {

    /**
     * Position in currentPanels; it starts at 0, the authentication step.
     */
    private int index;

    // Wizard and panels
    private WizardDescriptor settings;
    private WizardDescriptor.Panel[] createPanels;
    private WizardDescriptor.Panel[] viewPanels;
    private WizardDescriptor.Panel[] noCreateSequencePanels;
    /**
     * The sequence the wizard walks now; it points at one of the three arrays above and is swapped
     * by setAction.
     */
    private WizardDescriptor.Panel[] currentPanels;
    // Panels index
    private String[] createIndex;
    private String[] viewIndex;
    private String[] noCreateSequenceIndex;

    /**
     * Kept so propertyChange can update the panel's serial number field.
     */
    CloudServiceWizardPanelManagement management;

    private final Cursor waitCursor;
    private final Cursor defaultCursor;
    private final Resource resource;
    private final FileObject driveScanFile;
    private DSCAN_ACTION action;

    public CloudServiceWizardIterator(Resource resource, FileObject driveScanFile) {
        this.resource = resource;
        this.driveScanFile = driveScanFile;
        this.action = DSCAN_ACTION.CREATE;
        waitCursor = new Cursor(Cursor.WAIT_CURSOR);
        defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
    }

    /**
     * Must be called before the first current or hasNext call: initializePanels reads action and
     * writes into settings when in view mode.
     */
    public void initialize(WizardDescriptor settings) {
        this.settings = settings;

        // use settings to retrieve parameters
        this.action = (DSCAN_ACTION) settings.getProperty("dscanAction");
    }

    /**
     * Runs its body only once, guarded by createPanels being null, so the listener is added once
     * and all three sequences share the same panel objects.
     */
    private void initializePanels() {

        if (createPanels == null) {
            CloudServiceWizardPanelConfig controller = new CloudServiceWizardPanelConfig(resource, driveScanFile);
            String apiAddress = controller.getModel().getAlternateApiAddress();
            // An empty alternate address in the model means the default cloud address is used for
            // both auth and management panels.
            if (apiAddress.isEmpty()) {
                apiAddress = CloudServiceWizardAction.URL_WNOLOGY_PROD;
            }
            management = new CloudServiceWizardPanelManagement(apiAddress);
            management.getComponent().addPropertyChangeListener(this);
            createPanels = new WizardDescriptor.Panel[]{
                new CloudServiceWizardPanelAuth(apiAddress),
                new CloudServiceWizardPanelActionType(),
                new CloudServiceWizardPanelMode(),
                (WizardDescriptor.Panel) management,
                (WizardDescriptor.Panel) controller,
                new CloudServiceWizardPanelComm(resource)
            };

            // One steps array is shared by all components, so the left-hand step list shows all
            // six names in the full sequence.
            String[] steps = new String[createPanels.length];
            for (int i = 0; i < createPanels.length; i++) {
                Component c = createPanels[i].getComponent();
                // Default step name to component name of panel.
                steps[i] = c.getName();
                if (c instanceof JComponent) { // assume Swing components
                    JComponent jc = (JComponent) c;
                    // Sets step number of a component
                    jc.putClientProperty("WizardPanel_contentSelectedIndex", i);
                    // Sets steps names for a panel
                    jc.putClientProperty("WizardPanel_contentData", steps);
                    // The view-only wizard does not use the automatic wizard style
                    if (this.action.equals(DSCAN_ACTION.VIEW)) {
                        jc.putClientProperty("WizardPanel_autoWizardStyle", Boolean.FALSE);
                    } else {
                        jc.putClientProperty("WizardPanel_autoWizardStyle", Boolean.TRUE);
                    }
                    jc.putClientProperty("WizardPanel_contentDisplayed", Boolean.TRUE);
                    jc.putClientProperty("WizardPanel_contentNumbered", Boolean.TRUE);
                }
            }
            // Index positions: 0 auth, 1 action type, 2 mode, 3 management, 4 config, 5
            // communication.
            createIndex = steps;

            viewIndex = new String[]{createIndex[4]};

            viewPanels = new WizardDescriptor.Panel[]{
                createPanels[4]
            };

            // The same as the full sequence minus the mode step (index 2), so it has five steps.
            noCreateSequenceIndex = new String[]{
                createIndex[0],
                createIndex[1],
                createIndex[3],
                createIndex[4],
                createIndex[5]
            };

            noCreateSequencePanels = new WizardDescriptor.Panel[]{
                createPanels[0],
                createPanels[1],
                createPanels[3],
                createPanels[4],
                createPanels[5]
            };

            // Only the start sequence is chosen here; in view mode the step list is replaced with
            // the single config step name.
            if (action.equals(DSCAN_ACTION.VIEW)) {
                currentPanels = viewPanels;
                settings.putProperty("WizardPanel_contentData", viewIndex);
            } else {
                currentPanels = createPanels;
            }
        }
    }

    /**
     * Re-reads dscanAction, which may have changed on the action type step, and swaps both the
     * panels and the step names. CREATE gives six steps, VIEW one, and any other action the
     * five-step sequence without mode.
     */
    private void setAction() {
        // use settings to retrieve parameters
        String[] contentData;
        this.action = (DSCAN_ACTION) settings.getProperty("dscanAction");
        switch (this.action) {
            case CREATE:
                currentPanels = createPanels;
                contentData = createIndex;
                break;
            case VIEW:
                currentPanels = viewPanels;
                contentData = viewIndex;
                break;
            default:
                currentPanels = noCreateSequencePanels;
                contentData = noCreateSequenceIndex;
        }
        settings.putProperty("WizardPanel_contentData", contentData);
    }

    @Override
    public WizardDescriptor.Panel current() {
        initializePanels();

        return currentPanels[index];
    }

    @Override
    public String name() {
        //return the name of the current step not more than one line
        if (index == 0) {
            return index + 1 + " of ...";
        } else {
            return index + 1 + " of " + currentPanels.length;
        }
    }

    @Override
    public boolean hasNext() {
        //return whether there are more steps left
        initializePanels();
        // In view mode the sequence has one panel, so at index 0 there is no next step and the
        // wizard can only finish.
        return index < currentPanels.length - 1;
    }

    @Override
    public boolean hasPrevious() {
        //return whether there are previous steps
        if (index == currentPanels.length - 2) {
            return false;
        }
        return index > 1;
    }

    @Override
    public void nextPanel() {
        //move to the next step
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // Leaving the action type step (index 1) switches sequences before the index moves. In
        // CREATE the wizard then shows the mode panel at index 2; in the five-step sequence index
        // 2 is the management panel.
        if (index == 1) {
            setAction();
        } else {
            // Restart sets index to 0 so that the increment below lands on 1, the action type
            // step.
            if ((boolean) settings.getProperty("restartWizard")) {
                index = 0;
            }
        }
        index++;
        settings.putProperty("WizardPanel_contentSelectedIndex", index);
    }

    @Override
    public void previousPanel() {
        //move to the previous step
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        // Setting index to 2 makes the decrement below land on 1, the same action type step that a
        // restart via next reaches.
        if ((boolean) settings.getProperty("restartWizard")) {
            index = 2;
        }
        index--;
        settings.putProperty("WizardPanel_contentSelectedIndex", index);
    }

    @Override
    public void addChangeListener(ChangeListener l) {
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
    }

    /**
     * Returns an empty string when no device is connected. Otherwise the int read from the device
     * is printed unsigned, so -1 becomes "4294967295".
     */
    public String getDeviceSerialNumber() {
        String sn = "";
        AbstractConnection connection = resource.getLookup().lookup(AbstractConnection.class);
        if (connection.isDeviceConnected()) {
            sn = Integer.toUnsignedString(connection.readSerialNumber());
        }
        return sn;

    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {

        // Only "PropReadSerialNumber" from the management component is handled; the wait cursor is
        // shown during the device read, which runs on the thread that fired the event.
        if (null != evt.getPropertyName()) {
            if (evt.getPropertyName().equals("PropReadSerialNumber")) {
                management.getComponent().setCursor(waitCursor);
                management.getComponent().setSerialNumber(getDeviceSerialNumber());
                management.getComponent().setCursor(defaultCursor);
            }
        }
    }
}
