package net.pelmevia.wps.wpsresourceprojectplc.plc300;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.ChangeListener;

import org.openide.util.ChangeSupport;
import org.openide.util.NbBundle;

/**
 * Device number controller class.
 */
public class DeviceNumberController implements PropertyChangeListener{

    /**
     * Notifies registered ChangeListeners when validity flips between valid and invalid.
     */
    private final ChangeSupport support;
    private DeviceNumberPanel component;
    /**
     * Starts as valid before any edit has been checked.
     */
    private boolean valid = true;
    
    public DeviceNumberController(){
        this.support = new ChangeSupport(this);
    }
    
    public void addChangeListener(ChangeListener l){
        this.support.addChangeListener(l);
    }
    
    public void removeChangeListener(ChangeListener l){
        this.support.removeChangeListener(l);
    }
    
    /**
     * Get the component related to the controller.
     * @return Component.
     */
    public DeviceNumberPanel getComponent(){
        // The panel is created on first access. The controller registers itself so that every
        // property change from the panel re-runs validation.
        if(this.component == null){
            this.component = new DeviceNumberPanel();
            this.component.addPropertyChangeListener(this);
        }
        return this.component;
    }
    
    /**
     * Set the component data with the value received as parameter.
     * @param deviceNumber Device number.
     */
    public void load(int deviceNumber){
        this.getComponent().setDeviceNumber(Integer.toString(deviceNumber));
    }
    
    /**
     * Read the device number from the component.
     * @return Device number.
     */
    public int store(){
        // Throws NumberFormatException when the panel text is not an integer.
        return Integer.valueOf(this.getComponent().getDeviceNumber());
    }
    
    /**
     * Verify if the component data are valid.
     * @return True if valid. False otherwise.
     */
    public boolean isValid(){
        return this.valid;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Listeners are notified only when validity flips. For example, "12" to "123" fires
        // nothing, and "123" to "0" fires once.
        final boolean oldValid = this.valid;
        try{
            int deviceNumber = Integer.valueOf(this.getComponent().getDeviceNumber());
            // The accepted range is 1 to 9999 inclusive. 0 and 10000 get errorMessage2, and
            // non-numeric text gets errorMessage1.
            if(deviceNumber < 1 || deviceNumber > 9999){
                this.getComponent().setErrorText(NbBundle.getMessage(DeviceNumberController.class,"DeviceNumberPanel.errorMessage2"));
                this.valid = false;
            }else{
                this.getComponent().setErrorText(null);
                this.valid = true;
            }
        }catch(NumberFormatException e){
            this.getComponent().setErrorText(NbBundle.getMessage(DeviceNumberController.class,"DeviceNumberPanel.errorMessage1"));
            this.valid = false;
        }

        if(oldValid != this.valid){
            this.support.fireChange();
        }
    }
}
