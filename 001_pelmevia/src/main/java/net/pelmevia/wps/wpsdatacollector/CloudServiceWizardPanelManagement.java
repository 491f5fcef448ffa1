package net.pelmevia.wps.wpsdatacollector;

import java.awt.Cursor;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.openide.WizardDescriptor;
import org.openide.util.ChangeSupport;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**This class is intended to construct the Panel of the wizard, in this case there is the Management panel of the Drive Scan service.
 * The present panel allow to create, delete, update or replace a device in the CFW900 recipe.
 */
public class CloudServiceWizardPanelManagement implements WizardDescriptor.Panel<WizardDescriptor>, PropertyChangeListener {

    /**There are defined some fields for transfer panel information to other panels of the wizard, these fields hold some constant information such as:
    * 1) user token; 
    * 2) action type;
    * 3) device mode (bridge or standalone)
    */
    public static final String PROP_TOKEN = "userToken";
    public static final String PROP_ACTION = "dscanAction";
    public static final String PROP_DS_MODE = "dscanMode";
    private static final String CFW900_RECIPE = "device_drive_cfw900";  //CFW900_RECIPE variable stores the recipe name.
    
    private CloudServicePanelManagement component;
    private boolean valid;  //the boolean variable valid stores whether the panel is valid or not.
    private final ChangeSupport support;
    private final ArrayList<String> listPlants; //listPlants is an ArrayList which holds the names of the plants obtained by an API request.
    private final Map<String, String> mapPlants;
    private final Map<String, DriveScanDevice> mapDevices;//mapDevices is a Map that stores the devices listed for the selected plant, by the third table column (serial number, or device id for edge devices).
    private final Cursor waitCursor;    //waitCursor and defaultCursor determine the visual appearance of the cursor depending on the action that is being carried out.
    private final Cursor defaultCursor;
    private String token;   //token stores the user's token.
    private JSONObject payload; //payload is a JSONObject that stores information from the response of the requests to the API.
    private boolean store;  //store stores whether the information is processed from this panel to be sent to other panels.
    private String plantId;
    private final String apiAddress;    //apiAddress stores the address of the API.
    private DSCAN_MODE dsMode;  //The enum DSCAN_MODE defines the DriveScan modes (standalone or bridge).
    private DSCAN_ACTION dsAction;  //The enum DSCAN_ACTION defines the DriveScan actions (create, delete, update or replace).

    public enum DSCAN_ACTION {
        VIEW(""),
        CREATE(NbBundle.getMessage(CloudServicePanelActionType.class, "CloudServicePanelActionType.jRadioButtonCreate.text")),
        REPLACE(NbBundle.getMessage(CloudServicePanelActionType.class, "CloudServicePanelActionType.jRadioButtonReplace.text")),
        DELETE(NbBundle.getMessage(CloudServicePanelActionType.class, "CloudServicePanelActionType.jRadioButtonDelete.text")),
        UPDATE(NbBundle.getMessage(CloudServicePanelActionType.class, "CloudServicePanelActionType.jRadioButtonUpdate.text"));
        
        public String getActionName;
        
        DSCAN_ACTION(String getActionName) {this.getActionName = getActionName;}
    }
    
    public enum DSCAN_MODE {
        ANY(""),
        STANDALONE(NbBundle.getMessage(CloudServicePanelMode.class, "CloudServicePanelMode.jRadioButtonStandalone.text")),
        BRIGDE(NbBundle.getMessage(CloudServicePanelMode.class, "CloudServicePanelMode.jRadioButtonBridge.text"));
        
        public String getModeName;
        
        DSCAN_MODE(String getModeName) {this.getModeName = getModeName;}
    }

    /**
     * This defines the constructor method of the CloudServiceWizardPanelManagement class.
     * It is intended to initialise the panel and setting its parameters
     */
    public CloudServiceWizardPanelManagement(String apiAddress) { //this is the class constructor.
        
        this.apiAddress = apiAddress;   //apiAddress receives the API address to be stored in an objects field.
        this.support = new ChangeSupport(this); //this line initializes the object that notifies the change listeners.
        this.listPlants = new ArrayList<>();    //these lines initialize the array and maps objects.
        this.mapPlants = new HashMap<>();
        this.mapDevices = new HashMap<>();
        this.waitCursor = new Cursor(Cursor.WAIT_CURSOR);   //these lines initialize the Cursor objects and determine the visual appearance of the cursor when actions are being initiated or stopped.
        this.defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
        this.payload = new JSONObject();    //this line initialize the JSON object.
        this.store = false; //this line indicates that the information was not processed.
        this.plantId = "";    //this line initializes the plant id field in blank.
        this.dsMode = DSCAN_MODE.ANY;   //these lines set the DriveScan mode and action to ANY and CREATE respectively.
        this.dsAction = DSCAN_ACTION.CREATE;
    }

    /**
     * The method "getComponent" will catch or return the component which manages this panel.
     */
    @Override
    public CloudServicePanelManagement getComponent() { 
        if (component == null) {
            component = new CloudServicePanelManagement();  //the component is assigned if it was null.
        }
        component.setPreferredSize(new Dimension(510, 430));    //set the preferred size of the component (panel).
        return component;
    }
    
    /**
     * The method "getHelp" will catch or return the panel's help context.
     */
    @Override
    public HelpCtx getHelp() {
        return HelpCtx.DEFAULT_HELP;    //the default help context is used.
    }
    
    /**
     * The method "readSettings" will allow reading all previous panels data in order to use them in the current panel.
     * @param settings
     */
    @Override
    public void readSettings(WizardDescriptor settings) {   //this method will read the settings of the wizard.
        
        this.plantId = "";  //no plant is selected when the panel is entered.
        
        // The mode is kept from the previous value, or ANY from the constructor, when no earlier
        // panel stored one. Only the action is required.
        if(((DSCAN_MODE)settings.getProperty("dscanMode")) != null)    //here is checked if the mode is not null, then we assigned it to the dsMode field.
            this.dsMode = (DSCAN_MODE)settings.getProperty("dscanMode");
        this.dsAction = (DSCAN_ACTION)settings.getProperty("dscanAction"); //the selected action is assigned to the dsAction field.
        
        // The path reads "<service> / <action>", with " / <mode>" added only for CREATE, and is
        // shown in uppercase. VIEW has an empty action name, which would leave a trailing " / ".
        // dsAction must be set by an earlier panel, otherwise the getActionName access throws a
        // NullPointerException.
        String path = (String)settings.getProperty("DriveScan") + " / " + this.dsAction.getActionName;  //the PATH field is assigned when is selected the action and a service (DriveScan).
        if(this.dsAction.equals(DSCAN_ACTION.CREATE)) {    //If the selected action is create, then is setted the path field with the selected mode (standalone or bridge)
            path = path + " / " + this.dsMode.getModeName;  
        }
        getComponent().setPath(path.toUpperCase());  //the path field is shown in uppercase.
        getComponent().setTitle((String)settings.getProperty("serviceTitle")); // the component (panel) takes the title from the wizard settings.
        getComponent().setDeviceTableToEdge(this.dsMode.equals(CloudServiceWizardPanelManagement.DSCAN_MODE.BRIGDE) && this.dsAction.equals(CloudServiceWizardPanelManagement.DSCAN_ACTION.CREATE));    //the device table is set to list edge devices when the selected mode is bridge and the action is create.
        // readSettings runs on every entry to the panel, so any earlier registration of this
        // listener on the same cached component is dropped first and a change is handled once.
        getComponent().removePropertyChangeListener(this);
        getComponent().addPropertyChangeListener(this);
        getComponent().setImage(new ImageIcon(getClass().getResource("/net/pelmevia/wps/wpsdatacollector/resources/mfn-64.png")));
        this.token = (String)settings.getProperty(PROP_TOKEN);  //the token will be taken from another panel and assigned to this field.
        // requestPlants returns false only when the request threw. On success the list always
        // holds at least the leading blank entry. On failure the wizard is cancelled, but the rest
        // of this method still runs.
        if(requestPlants()) {
            // Index 0 of the plant list is the blank entry added by requestPlants. propertyChange
            // treats index 0 as "no plant selected".
            getComponent().setPlantList(listPlants.toArray(new String[0]));  //the list of plants is passed to the component.
            getComponent().clearDeviceTable();  //get the Device Table ready to display devices.
        } else {
            settings.doCancelClick();   //then the wizard is closed.
        }
        customizeLists();   //the lists are customized according to the selected action and service (DriveScan).
        
        // Clearing the flag here lets the next NEXT from this visit send its request again, even
        // after a previous visit already sent one.
        this.store = false; //the information is not processed yet.
        
        this.support.fireChange();  //finally the change listeners are notified.
    }

    /**
     * The following code allows to store and process the usefull information to be sent to the next panels.
     * It is the opposite of the "readSettings" method.
     */
    @Override
    public void storeSettings(WizardDescriptor settings) {  //this code is in charge of send values and information to another panels.
        
        boolean restartWizard = false;  //restartWizard is a boolean field that is used to know if the Wizard window would restart again or not.
        boolean error = true;   //error is a boolean field that determines whether an error has occurred or not.
        
        // The store flag makes sure the API call runs at most once per visit to the panel.
        // readSettings resets it to false. Without this check, a second storeSettings call on the
        // same visit would send the create, delete or replace request again. Any button other than
        // NEXT skips every request, and only restartWizard=false is written.
        if(!this.store && settings.getValue().equals(WizardDescriptor.NEXT_OPTION)) {   //here is determined if the information was not processed yet and the selected option is "next".
            this.store = true; //the store field is switched to "true"
            if(this.dsAction.equals(DSCAN_ACTION.UPDATE)) {  //if the action is to update a device.
                if(getConfigDevice()){  //then, the device is requested to the API.
                    settings.putProperty("devicePayload", this.payload);    //the obtained information is stored in the settings field.
                    error = false;  //since the information doesn't contains any errors then the field error is set to "false"
                }
            } else {    //if the request is for another action, then is put a confirmation message.
                // Only the non-UPDATE actions ask for confirmation. Answering anything but OK
                // (cancel, or closing the dialog) counts as no error and sets restartWizard, so
                // the wizard goes back without calling the API.
                if(JOptionPane.showConfirmDialog(this.component, Bundle.CloudServiceWizardPanelManagement_confirmationMessage(), Bundle.CloudService_title(), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
                    if(this.dsAction.equals(DSCAN_ACTION.CREATE)) {   //If the selected action is create then the creation of a device is requested.
                            if(createDevice()) {
                                settings.putProperty("devicePayload", this.payload);    //the obtained information located on payload is stored in the settings field.
                                error = false;  //the field error is set to "false" because the requested information does not contains any errors.
                            }
                    } else if(this.dsAction.equals(DSCAN_ACTION.DELETE)) {    //If the selected action is delete, then the deletion of a device is requested.
                        if(deleteDevice()) {
                            error = false;  //the field error is set to "false" because the requested information does not contains any errors.
                        }
                    } else if(this.dsAction.equals(DSCAN_ACTION.REPLACE)) {   //If the selected action is replace, then the replacement of a device is requested.
                        if(replaceDevice()) {
                            settings.putProperty("devicePayload", this.payload);    //the obtained information located on payload is stored in the settings field.
                            error = false;  //the field error is set to "false" because the requested information does not contains any errors.
                        }
                    }
                } else {
                    error = false;  //the user cancelled the confirmation, so no error is reported and the wizard is restarted.
                    restartWizard = true;
                }
            }

            // This uses this.payload, which the request methods replace only when the server
            // answers with a non-empty body. After a connection failure or an empty answer, it
            // still holds the previous response, or the empty object from the constructor. In that
            // case the generic procedure message is shown on top of the connection dialog the
            // request method already displayed.
            if(error) { //this code manages the errors that can occur when requesting a service to the API
                if(this.payload.has("error")) { //if the response is unsuccessful, the next messages are shown.
                    // getInt and getString throw a JSONException if an error payload has no
                    // "statusCode" or "code" key. Code reached here must therefore carry both keys
                    // whenever "error" is present.
                    switch(this.payload.getInt("statusCode")){
                        case 409:   //a conflict error is reported as a serial number error.
                            JOptionPane.showMessageDialog(this.component, Bundle.CloudServiceWizardPanelManagement_serialNumberError(), Bundle.CloudService_title(), JOptionPane.ERROR_MESSAGE);
                            break;
                        // A 400 with any other code shows no dialog at all, but restartWizard is
                        // still set below.
                        case 400:   //a bad request error only shows a message when the replacement was refused because of the device connection.
                            if(this.payload.getString("code").toLowerCase().equals("replace_not_allowed_by_connection")) {
                                JOptionPane.showMessageDialog(this.component, Bundle.CloudServiceWizardPanelManagement_currentDeviceOnline(), Bundle.CloudService_title(), JOptionPane.ERROR_MESSAGE); 
                            }
                            break;
                        default:    //the other errors are managed in this way.
                            JOptionPane.showMessageDialog(this.component, Bundle.CloudServiceWizardPanelManagement_procedureError(), Bundle.CloudService_title(), JOptionPane.ERROR_MESSAGE);
                            break;
                    }
                } else {
                    JOptionPane.showMessageDialog(this.component, Bundle.CloudServiceWizardPanelManagement_procedureError(), Bundle.CloudService_title(), JOptionPane.ERROR_MESSAGE);
                }
                restartWizard = true;
                
            }
        }
     
        // This property is written on every call, including Back, Cancel and a second call on the
        // same visit. It is true only after an error or a cancelled confirmation, so a value left
        // over from an earlier pass is always overwritten.
        settings.putProperty("restartWizard", restartWizard);

    }

    /**
     * THe following method is intented to provide information about the status of the panel.
     */
    @Override
    public boolean isValid() {
        return this.valid;  //in this case this method returns the "valid" field which can be "true" or "false".
    }

    /**
     * The following method allows to add a change listener to the support object.
     * @param l represents the listener of changes.
     */
    @Override
    public void addChangeListener(ChangeListener l) {   //this method will add a change listener.
        this.support.addChangeListener(l);  //here the method adds the listener when it is called.
    }

    /**
     * The removeChangeListener method removes a change listener from the support object.
     * @param l represents the listener of changes.
     */
    @Override
    public void removeChangeListener(ChangeListener l) {    //this method will remove a change listener.
        this.support.removeChangeListener(l);   //this method remove the listener sent as a parameter.
    }
    
    /**
     * This method detects the change of a property and acts according to the action to be performed.
     * @param evt
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {   //this method will capture the properties changes.
       
        // The panel becomes invalid on every property event, including unrelated names. Only the
        // two handled names call updateValid, which can make it valid again. The change listeners
        // are not notified when an unknown name clears the flag.
        this.valid = false; //initially, the validity value is assigned as false.
        if(null != evt.getPropertyName())   //here is checked if the captured property name is not null.
        {
            switch (evt.getPropertyName()) {    //here we evaluate the property name
                case "PropChanged":
                    updateValid();
                    // fireChangeEvent with false/true always fires, because the two states differ.
                    // The listeners are told on every handled event that validity may have
                    // changed.
                    fireChangeEvent(this, false, true);
                    break;
                case "PropUpdateDeviceList":    //if is equals to "PropUpdateDeviceList".
                    // The blank first entry (index 0) and a null selection both clear the table
                    // and the remembered plant id. This lets re-selecting a real plant reload its
                    // devices.
                    if (!(getComponent().getSelectedPlant() == null) && !(getComponent().getSelectedPlantIndex() == 0)) {   //here we control whether the plant is not null and plan index is different from 0.
                        String plantId = getPlantId(getComponent().getSelectedPlant()); //we take the plant id from the selected plant with its name.
                        // Devices are reloaded only when the plant id actually changes, so
                        // repeated events for the same plant leave the table and mapDevices as
                        // they are. updateValid also writes this.plantId, which keeps this
                        // comparison consistent.
                        if (!plantId.equals(this.plantId)) {    //if this id is different than the panel plant id, the device table is reloaded for the new plant.
                            getComponent().setCursor(waitCursor);
                            getComponent().clearDeviceTable();
                            this.plantId = plantId;
                            // STANDALONE combined with CREATE loads no devices. The device area is
                            // disabled in that case, and the user types the name and serial number
                            // instead. BRIGDE or ANY with CREATE lists the plant's edge devices,
                            // which act as the gateway.
                            if (this.dsMode.equals(DSCAN_MODE.STANDALONE)) {    //if the current mode is standalone, the plant devices are requested unless a device is being created.
                                if (!this.dsAction.equals(DSCAN_ACTION.CREATE)) {
                                    requestPlantDeviceList(getPlantId(getComponent().getSelectedPlant()));
                                }
                            } else if (this.dsAction.equals(DSCAN_ACTION.CREATE)) {  //otherwise, creating a device lists the edge devices of the plant.
                                requestPlantEdgeDeviceList(getPlantId(getComponent().getSelectedPlant()));
                            } else {    //any other action requests the devices of the current plant to the API.
                                requestPlantDeviceList(getPlantId(getComponent().getSelectedPlant()));
                            }
                            getComponent().setCursor(defaultCursor);
                        }
                    } else {
                        getComponent().clearDeviceTable();
                        this.plantId = "";
                    }
                    updateValid();
                    fireChangeEvent(this, false, true);
                    break;
                default:
                    break;
            }
       }
    }
    
    /**
     * This method produces the change event detection.
     * @param source
     * @param oldState
     * @param newState
     */
    protected final void fireChangeEvent(Object source, boolean oldState, boolean newState) {    //this is a final method which can fire change events.

        if(oldState != newState){   //here we detect if the old state is not the same that the new state, indicating an event change.
            this.support.fireChange();  //once detected the event change, we fire the process calling the instance of the method support.fireChange.
        }
    }
    
    /**
     * The following code updates the validity of the displayed panel.
     */
    private void updateValid() {    //this method is intended to detect if the panel is finished or not.
        
        this.valid = false; //the validity of the panel is inicialy defined as "false"
        getComponent().setMessageIcon(new ImageIcon(getClass().getResource("/net/pelmevia/wps/wpsdatacollector/resources/alert_16.png")));   //obtain the image for the next message.
        
        if(getComponent().getSelectedPlant()!= null && !getComponent().getSelectedPlant().isEmpty()) {  //In this code is detected if the selected plant is empty and if no device has been selected from the table to be modified.
            // STANDALONE or ANY with CREATE needs no table row. Every other combination needs a
            // selected row (index 0 or more) before the name and serial checks apply.
            if((this.dsAction.equals(DSCAN_ACTION.CREATE) && !this.dsMode.equals(DSCAN_MODE.BRIGDE)) || getComponent().getSeletecTableRow() >= 0) {  //we analyze what action is selected, take a plant and what kind of device is being handled.
                if(this.dsAction.equals(DSCAN_ACTION.CREATE) && getComponent().getDeviceName().isEmpty()) { //If the selected action is create, and the selected device name is empty, then a error message appears.
                    getComponent().setMessageAlertText(Bundle.CloudServiceWizardPanelManagement_needDeviceName());
                } else if(!this.dsAction.equals(DSCAN_ACTION.CREATE) && !this.dsAction.equals(DSCAN_ACTION.REPLACE) || !getComponent().getSerialNumber().isEmpty()) {    //If the action is not create or replace, or the serial number is not empty.
                    getComponent().setMessageIcon(new ImageIcon(getClass().getResource("/net/pelmevia/wps/wpsdatacollector/resources/valid_check_16.png")));   //show the image of a valid check if there is no errors.
                    getComponent().setMessageText(Bundle.CloudServiceWizardPanelManagement_ready());    //and then, we obtain a valid message when the actions performed are correct.
                    // The plant id is refreshed here, so create and replace send the plant
                    // currently selected in the combo box as parentId.
                    this.plantId = getPlantId(getComponent().getSelectedPlant()); //we request the plant id.
                    this.valid = true;  //this line sets the panel as valid
                } else if(this.dsAction.equals(DSCAN_ACTION.REPLACE)) {   //If the action is replace.
                    getComponent().setMessageAlertText(Bundle.CloudServiceWizardPanelManagement_needSerialNumberNew()); //ask for the new serial number.
                } else {
                    getComponent().setMessageAlertText(Bundle.CloudServiceWizardPanelManagement_needSerialNumber());  //ask for the serial number.
                }
            } else {
                // An empty table is reported before the action-specific prompt, so the user is not
                // asked to pick from an empty list.
                if(getComponent().getTableRowCount() < 1) { //if the number of devices is less than 1 in the table, a no devices message is shown.
                    getComponent().setMessageAlertText(Bundle.CloudServiceWizardPanelManagement_noDevices());
                } else if(this.dsAction.equals(DSCAN_ACTION.CREATE) && this.dsMode.equals(DSCAN_MODE.BRIGDE)) {   //If the selected action is create and the mode is bridge.
                    getComponent().setMessageAlertText(Bundle.CloudServiceWizardPanelManagement_needDeviceEdge()); //ask for an edge device.
                } else if(this.dsAction.equals(DSCAN_ACTION.DELETE)) {    //If the selected action is delete.
                    getComponent().setMessageAlertText(Bundle.CloudServiceWizardPanelManagement_needDeviceDelete()); //ask for a device to delete.
                } else if(this.dsAction.equals(DSCAN_ACTION.REPLACE)) {   //If the selected action is replace
                    getComponent().setMessageAlertText(Bundle.CloudServiceWizardPanelManagement_needDeviceReplace());  //ask for a device to replace.
                } else {
                    getComponent().setMessageAlertText(Bundle.CloudServiceWizardPanelManagement_needDeviceConfig()); //otherwise ask for a device to configure.
                }    
            }
        } else {    //if we didn't select the plant or the information holded by the plant is empty, then the message is shown.
            getComponent().setMessageAlertText(Bundle.CloudServiceWizardPanelManagement_needPlant());
            this.plantId = "";  //we don't get the plant id.
        }
        
    }

    /**
     * Customize the lists of the displaying panel according to the selected devices.
     */
    public void customizeLists() { //this method is intended to customize the components of the lists of devices and actions.
        
        // The same CREATE and non-BRIGDE test as updateValid. The enabled fields must match what
        // updateValid requires, or the user could never make the panel valid.
        if(this.dsAction.equals(DSCAN_ACTION.CREATE) && !this.dsMode.equals(DSCAN_MODE.BRIGDE)) {  //If it is requested to create a device and the mode is not bridge.
            getComponent().enabledDeviceName(true); //then the selector of device name is enabled.
            getComponent().enabledSerialNumber(true);   //the component to accept the serial number is enabled.
            getComponent().enabledPlantArea(true);  //the selector of plants is enabled.
            getComponent().enabledDeviceArea(false);    //the list of devices is disabled.
        } else {    //Otherwise the device list is used as well.
            switch(this.dsAction) { //we enable or disable the components depending on whether they are used or not for a particular action.
                case DELETE:    //For the actions to delete or update, we disable the components of name and serial number.
                case UPDATE:
                    getComponent().enabledDeviceName(false);
                    getComponent().enabledSerialNumber(false);
                    break;
                case REPLACE:   //For the action to replace, only the serial number can be edited.
                    getComponent().enabledDeviceName(false);
                    getComponent().enabledSerialNumber(true);
                    break;
                // In practice this is CREATE in bridge or ANY mode: a new name and serial number
                // are typed, and an edge device is picked from the list as the gateway.
                default:    //For any other actions.
                    getComponent().enabledDeviceName(true);
                    getComponent().enabledSerialNumber(true);
                    break;
            }
        
            getComponent().enabledPlantArea(true);
            getComponent().enabledDeviceArea(true);
        }
        getComponent().textAreasResize();
        
    }
    
    /**
     * Returns null for a name that is not in mapPlants. That includes the blank first entry, and a
     * map cleared after a failed request.
     */
    private String getPlantId(String plantName) {
        return this.mapPlants.get(plantName);
    }
    
    /**
     * The key is the selected row's third column: the serial number, which the service keeps
     * unique, or an edge device's id. Keyed so, devices with the same name stay apart. This throws
     * a NullPointerException if the key is not in mapDevices, for example with no row selected.
     * Callers must only run once updateValid has required a selected row.
     */
    private String getDeviceId(String deviceKey) {
        DriveScanDevice device = this.mapDevices.get(deviceKey);
        return device.getDeviceId();
    }
    
    private boolean requestPlants() {
        this.listPlants.clear();
        this.mapPlants.clear();
        try {
            String url = this.apiAddress + "/api/v1/devices?DeviceRecipe=group_plant";
            JSONObject payload = WnologyApplicationProgrammingInterfaces.getJsonObjectResponse(url, this.token).get();
            // The blank entry is added before any parsing. Even a response with no plants yields a
            // one-element list, so the caller only treats a thrown request as failure.
            this.listPlants.add("");
            if(!payload.isEmpty()) {
                JSONObject devices = payload.getJSONObject("devices");
                if(!devices.isEmpty()) {
                    JSONArray items = devices.getJSONArray("items");
                    for(int i=0; i<items.length(); i++) {
                        this.listPlants.add(items.getJSONObject(i).getString("name"));
                        // Plants are keyed by name. Two plants sharing a name map to the last
                        // deviceId, but both names still appear in the list.
                        this.mapPlants.put(items.getJSONObject(i).getString("name"), items.getJSONObject(i).getString("deviceId"));
                    }
                }
            }
        } catch (IOException | URISyntaxException | ExecutionException | InterruptedException ex) {
            JOptionPane.showMessageDialog(this.component, Bundle.CloudServiceWizardPanelManagement_connectionFailed(this.apiAddress), Bundle.CloudService_title(), JOptionPane.ERROR_MESSAGE);
        }

        // This is only false if the request threw before the blank entry was added.
        return !this.listPlants.isEmpty();
    }
    
    private boolean requestPlantDeviceList(String plantId) {
        this.mapDevices.clear();
        try {
            String url = this.apiAddress + "/api/v1/devices/" + plantId + "?DeviceRecipe=" + CFW900_RECIPE;
            JSONObject payload = WnologyApplicationProgrammingInterfaces.getJsonObjectResponse(url, this.token).get();
            if(!payload.isEmpty()) {
                JSONObject devices = payload.getJSONObject("devices");
                if(!devices.isEmpty()) {
                    JSONArray items = devices.getJSONArray("items");
                    for(int i=0; i<items.length(); i++) {
                        String connectionMode = "BRIDGE";
                        String serialNumber = "";
                        // Any deviceClass other than STANDALONE, compared without regard to case,
                        // is shown as BRIDGE.
                        if(items.getJSONObject(i).getString("deviceClass").toUpperCase().equals("STANDALONE"))
                            connectionMode = "STANDALONE";
                        JSONObject tags = items.getJSONObject(i).getJSONObject("tags");
                        DriveScanDevice device = new DriveScanDevice(items.getJSONObject(i).getString("name"), 
                                items.getJSONObject(i).getString("deviceId"), 
                                connectionMode, tags.getJSONArray("serialNumber").getString(0),
                                items.getJSONObject(i).optString("gatewayId"));
                        this.mapDevices.put(device.getSerialNumber(), device);
                        getComponent().addDeviceTableRow(new String[] {device.getDeviceName(), device.getMode(), device.getSerialNumber()});
                    }
                } else {
                    JOptionPane.showMessageDialog(null, "No devices", "Warning", JOptionPane.WARNING_MESSAGE);
                }
            }
        } catch (IOException | URISyntaxException | ExecutionException | InterruptedException ex) {
            JOptionPane.showMessageDialog(this.component, Bundle.CloudServiceWizardPanelManagement_connectionFailed(this.apiAddress), Bundle.CloudService_title(), JOptionPane.ERROR_MESSAGE);
        }
        // The cursor is reset here and again by the caller. The edge-device variant relies on the
        // caller alone.
        getComponent().setCursor(this.defaultCursor);
        
        return !this.mapDevices.isEmpty();
    }
    
    private boolean requestPlantEdgeDeviceList(String plantId) {
        this.mapDevices.clear();
        try {
            String url = this.apiAddress + "/api/v1/devices/" + plantId + "?hierarchy=edge_drivescan";
            JSONObject payload = WnologyApplicationProgrammingInterfaces.getJsonObjectResponse(url, this.token).get();
            if(!payload.isEmpty()) {
                JSONObject devices = payload.getJSONObject("devices");
                if(!devices.isEmpty()) {
                    JSONArray items = devices.getJSONArray("items");
                    for(int i=0; i<items.length(); i++) {
                        DriveScanDevice device = new DriveScanDevice(items.getJSONObject(i).getString("name"), 
                                items.getJSONObject(i).getString("deviceId"), 
                                "EDGE DEVICE", "", "");
                        this.mapDevices.put(device.getDeviceId(), device);
                        // The third column holds the device id for edge devices, where other
                        // devices show the serial number. The serial number is blank here.
                        getComponent().addDeviceTableRow(new String[] {device.getDeviceName(), device.getMode(), device.getDeviceId()});
                    }
                } else {
                    JOptionPane.showMessageDialog(null, "No devices", "Warning", JOptionPane.WARNING_MESSAGE);
                }
            }
        } catch (IOException | URISyntaxException | ExecutionException | InterruptedException ex) {
            JOptionPane.showMessageDialog(this.component, Bundle.CloudServiceWizardPanelManagement_connectionFailed(this.apiAddress), Bundle.CloudService_title(), JOptionPane.ERROR_MESSAGE);
        }
        return !this.mapDevices.isEmpty();
    }
    
    /**
     * Builds {"name", "parentId", "tags":[{DeviceRecipe},{serialNumber}]}. The order of the tags
     * array is fixed: the recipe first, then the serial number.
     */
    private String createDeviceBody(String name, String serialNumber, String parentId, String recipeValue) {
        JSONArray tags = new JSONArray();
        // tag values are set through the JSON API so user input cannot break the document
        tags.put(new JSONObject().put("key", "DeviceRecipe")
                .put("value", recipeValue));
        tags.put(new JSONObject().put("key", "serialNumber")
                .put("value", serialNumber));
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("name", name);
        jsonObj.put("parentId", parentId);
        jsonObj.put("tags", tags);

        return jsonObj.toString();
    }
    
    private String createBridgeDeviceBody(String name, String serialNumber, String parentId, String gatewayId, String recipeValue) {
        // The shared body is parsed back and extended, so both variants carry the same fields plus
        // "gatewayId".
        JSONObject jsonObj = new JSONObject(createDeviceBody(name, serialNumber, parentId, recipeValue));
        jsonObj.put("gatewayId", gatewayId);

        return jsonObj.toString();
    }
    
    private boolean createDevice() {
        boolean success = false;

        try {
            String url = this.apiAddress + "/api/v1/device/keys";
            String requestBody;
            // In bridge mode the gateway is the edge device selected in the table. In other modes
            // no row is needed, and getDeviceId is not called.
            if (this.dsMode.equals(DSCAN_MODE.BRIGDE)) {
                requestBody = createBridgeDeviceBody(getComponent().getDeviceName(),
                        getComponent().getSerialNumber(),
                        this.plantId,
                        getDeviceId(getComponent().getSelectedDeviceSerialNumber()), CFW900_RECIPE);
            } else {
                requestBody = createDeviceBody(getComponent().getDeviceName(),
                        getComponent().getSerialNumber(),
                        this.plantId, CFW900_RECIPE);
            }
            JSONObject payload = WnologyApplicationProgrammingInterfaces.postJsonObjectResponseWithBody(url, this.token, requestBody).get();
            // An empty response leaves this.payload as it was and reports failure. A non-empty one
            // is stored even when it is an error, so that storeSettings can read its statusCode
            // and code.
            if (!payload.isEmpty()) {
                this.payload = payload;
                if (!payload.has("error")) {
                    success = true;
                }
            }
        } catch (IOException | URISyntaxException | ExecutionException | InterruptedException ex) {
            JOptionPane.showMessageDialog(this.component,
                    Bundle.CloudServiceWizardPanelManagement_connectionFailed(this.apiAddress),
                    Bundle.CloudService_title(),
                    JOptionPane.ERROR_MESSAGE);
        }
        return success;
    }
    
    private boolean deleteDevice() {
        boolean success = false;

        try {
            String url = this.apiAddress + "/api/v1/device/" + getDeviceId(getComponent().getSelectedDeviceSerialNumber());
            JSONObject payload = WnologyApplicationProgrammingInterfaces.deleteJsonObjectResponse(url, this.token).get();
            System.out.println(payload);
            if (!payload.isEmpty()) {
                this.payload = payload;
                if (!payload.has("error")) {
                    success = true;
                }
            }
        } catch (IOException | URISyntaxException | ExecutionException | InterruptedException ex) {
            JOptionPane.showMessageDialog(this.component,
                    Bundle.CloudServiceWizardPanelManagement_connectionFailed(this.apiAddress),
                    Bundle.CloudService_title(),
                    JOptionPane.ERROR_MESSAGE);
        }
        return success;
    }
    
    private boolean replaceDevice() {
        boolean success = false;

        try {
            String url = this.apiAddress + "/api/v1/device/" + getDeviceId(getComponent().getSelectedDeviceSerialNumber());
            String requestBody;
            if (this.dsMode.equals(DSCAN_MODE.BRIGDE)) {
                // The body reuses the selected device's name. In bridge mode the gatewayId is the
                // edge device the selected device is listed with.
                requestBody = createBridgeDeviceBody(getComponent().getSelectedDeviceName(),
                        getComponent().getSerialNumber(),
                        this.plantId,
                        this.mapDevices.get(getComponent().getSelectedDeviceSerialNumber()).getGatewayId(), CFW900_RECIPE);
            } else {
                requestBody = createDeviceBody(getComponent().getSelectedDeviceName(),
                        getComponent().getSerialNumber(),
                        this.plantId, CFW900_RECIPE);
            }
            JSONObject payload = WnologyApplicationProgrammingInterfaces.putJsonObjectResponseWithBody(url, this.token, requestBody).get();
            if (!payload.isEmpty()) {
                this.payload = payload;
                if (!payload.has("error")) {
                    success = true;
                }
            }
        } catch (IOException | URISyntaxException | ExecutionException | InterruptedException ex) {
            JOptionPane.showMessageDialog(this.component,
                    Bundle.CloudServiceWizardPanelManagement_connectionFailed(this.apiAddress),
                    Bundle.CloudService_title(),
                    JOptionPane.ERROR_MESSAGE);
        }
        return success;
    }
    
    private boolean getConfigDevice() {
        boolean success = false;

        try {
            // returnDevice=true asks for the device together with its keys. On success this
            // payload is handed to the next panel as "devicePayload".
            String url = this.apiAddress + "/api/v1/keys/" + getDeviceId(getComponent().getSelectedDeviceSerialNumber()) + "?returnDevice=true";
            JSONObject payload = WnologyApplicationProgrammingInterfaces.getJsonObjectResponse(url, this.token).get();
            if (!payload.isEmpty()) {
                this.payload = payload;
                if (!payload.has("error")) {
                    success = true;
                }
            }
        } catch (IOException | URISyntaxException | ExecutionException | InterruptedException ex) {
            JOptionPane.showMessageDialog(this.component,
                    Bundle.CloudServiceWizardPanelManagement_connectionFailed(this.apiAddress),
                    Bundle.CloudService_title(),
                    JOptionPane.ERROR_MESSAGE);
        }
        return success;
    }
    
    /**
     * An immutable row of the device table. The mode is "STANDALONE", "BRIDGE" or "EDGE DEVICE",
     * depending on the request that built it. The gateway id is the listed device's edge device,
     * empty when it has none.
     */
    private class DriveScanDevice {

        private final String deviceName;
        private final String deviceId;
        private final String mode;
        private final String serialNumber;
        private final String gatewayId;

        public DriveScanDevice(String deviceName, String deviceId, String mode, String serialNumber, String gatewayId) {
            this.deviceName = deviceName;
            this.deviceId = deviceId;
            this.mode = mode;
            this.serialNumber = serialNumber;
            this.gatewayId = gatewayId;
        }

        public String getDeviceName() {
            return this.deviceName;
        }

        public String getDeviceId() {
            return this.deviceId;
        }

        public String getMode() {
            return this.mode;
        }

        public String getSerialNumber() {
            return this.serialNumber;
        }

        public String getGatewayId() {
            return this.gatewayId;
        }

    }
}
