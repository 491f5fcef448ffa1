/*
 * Wizard step that signs the user in. Its panel collects an email and password, and when the panel
 * fires a PropConnect property change, the step calls userAuth on the API address given to the
 * constructor and waits for a token. A non-empty token makes the step valid and is kept for
 * storeSettings, which publishes it as userToken. An empty token shows an error and leaves the
 * step invalid, while an exception shows a connection error and cancels the wizard. readSettings
 * must run first, because it stores the descriptor that propertyChange and connect use, and it
 * sets the serviceTitle that the action-type step reads.
 */
package net.pelmevia.wps.wpsdatacollector;

import java.awt.Cursor;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.concurrent.ExecutionException;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.ChangeSupport;
import org.openide.util.HelpCtx;

public class CloudServiceWizardPanelAuth implements WizardDescriptor.Panel<WizardDescriptor>, PropertyChangeListener{
    private CloudServicePanelAuth component;
    private boolean valid;
    private final ChangeSupport support; 
    /**
     * Holds the latest token. It stays an empty string until a connect succeeds, and it is what
     * storeSettings publishes.
     */
    private String token;
    private final Cursor waitCursor;
    private final Cursor defaultCursor;
    private final String apiAddress;
    
    /**
     * apiAddress is passed to userAuth and also inserted into the connection-failure message.
     */
    public CloudServiceWizardPanelAuth(String apiAddress) {
        this.apiAddress = apiAddress;
        this.support = new ChangeSupport(this);
        this.waitCursor = new Cursor(Cursor.WAIT_CURSOR);
        this.defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
        valid = false;
        token = "";
    }

    // The visual component is created lazily, on first request.
    @Override
    public CloudServicePanelAuth getComponent() {
        if (component == null) {
            component = new CloudServicePanelAuth();
        }
        component.setPreferredSize(new Dimension(510, 430));
        return component;
    }

    @Override
    public HelpCtx getHelp() {
        return HelpCtx.DEFAULT_HELP;
    }
    
    private WizardDescriptor settings;
    
    @Override
    public void readSettings(WizardDescriptor settings) {
        this.settings = settings;
        settings.putProperty("serviceTitle", "Sample Cloud Portal");
        getComponent().setObfuscatePassword(true);
        getComponent().setTitle("Sample Cloud Portal");
        // Runs on every visit to this step, so any earlier registration of this panel as a
        // listener is dropped first and a later connect event is handled once.
        getComponent().removePropertyChangeListener(this);
        getComponent().addPropertyChangeListener(this);
        getComponent().setImage(new ImageIcon(getClass().getResource("/net/pelmevia/wps/wpsdatacollector/resources/mfn-120.png")));
    }
    
    @Override
    public void storeSettings(WizardDescriptor settings) {
        settings.putProperty("userToken", token);
    }

    /**
     * valid starts false and changes only in propertyChange, from the result of connect.
     */
    @Override
    public boolean isValid() {
        return valid;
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
    public void propertyChange(PropertyChangeEvent evt) {
        // Events without a name skip the switch but still reach the final fireChangeEvent.
        if (null != evt.getPropertyName()) {
            switch (evt.getPropertyName()) {
                case "PropConnect":
                    // valid is updated and listeners are notified before doNextClick, so the
                    // wizard can re-read isValid before it tries to advance.
                    valid = connect();
                    support.fireChange();
                    settings.doNextClick();
                    break;
            }
        }
        // Passing false and true always compares unequal, so a change is fired for every property
        // event, named or not.
        fireChangeEvent(this, false, true);
    }
    
    protected final void fireChangeEvent(Object source, boolean oldState, boolean newState) {
        if (oldState != newState) {         
            support.fireChange();             
        }
    }
    
    /**
     * Waits for userAuth's result with get(), so the calling thread is held for the whole request
     * while the wait cursor is shown.
     */
    private boolean connect(){
       getComponent().setCursor(waitCursor);
       boolean success = false;
       String email = getComponent().getEmail();
       // getPassword yields a char array, which is turned into a String for the userAuth call.
       String password = new String(getComponent().getPassword());
       try {
            String getToken = WnologyApplicationProgrammingInterfaces.userAuth(apiAddress, email, password).get();
            if(!getToken.isEmpty()){
                token = getToken;
                success = true;
            }else{
                token = "";
                JOptionPane.showMessageDialog(component, Bundle.CloudServiceWizardPanelAuth_MsgDialogMessage(),
                Bundle.CloudService_title(), JOptionPane.ERROR_MESSAGE); 
            }
       } catch (IOException | URISyntaxException | InterruptedException | ExecutionException ex) {
           JOptionPane.showMessageDialog(component, Bundle.CloudServiceWizardPanelManagement_connectionFailed(apiAddress),
                Bundle.CloudService_title(), JOptionPane.ERROR_MESSAGE); 
           // On any of these exceptions the token keeps its previous value, success stays false,
           // and the wizard is cancelled once the dialog is closed.
           settings.doCancelClick();
        }
        // Reached after success, an empty token or a caught exception alike, so the panel's
        // connected state and its cursor are reset on each of these paths.
        getComponent().updateAsConnected(success);          
        getComponent().setCursor(defaultCursor);
        return success;
    }
}
