/*
 * Drives one wizard step that talks to a cloud device service: the user picks a plant and, where
 * needed, a device, then on Next the step creates, replaces or deletes that device or fetches its
 * configuration. readSettings reads the token, action and mode from the wizard, loads the plant
 * list and sets up the panel. The panel then reports edits through property changes, which reload
 * the device list and recompute validity. storeSettings sends the one request and hands back its
 * JSON result and a restart flag. The plant id, device map and last response are shared across
 * these calls, so readSettings must run before the others.
 */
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

/**
 * Acts both as the wizard's panel controller and as the listener for its own visual component, so
 * panel edits come back into propertyChange.
 */
public class CloudServiceWizardPanelManagement implements WizardDescriptor.Panel<WizardDescriptor>, PropertyChangeListener {

    /**
     * The wizard property keys under which earlier steps leave the user token, the chosen action
     * and the chosen mode; readSettings reads all three.
     */
    public static final String PROP_TOKEN = "userToken";
    public static final String PROP_ACTION = "dscanAction";
    public static final String PROP_DS_MODE = "dscanMode";
    /**
     * The label of each action is the matching radio button text from the action type panel's
     * bundle, and VIEW has an empty label. readSettings puts the label into the breadcrumb path
     * shown on the panel.
     */
    public enum DSCAN_ACTION {
        VIEW(""),
        CREATE(NbBundle.getMessage(CloudServicePanelActionType.class, "CloudServicePanelActionType.jRadioButtonCreate.text")),
        REPLACE(NbBundle.getMessage(CloudServicePanelActionType.class, "CloudServicePanelActionType.jRadioButtonReplace.text")),
        DELETE(NbBundle.getMessage(CloudServicePanelActionType.class, "CloudServicePanelActionType.jRadioButtonDelete.text")),
        UPDATE(NbBundle.getMessage(CloudServicePanelActionType.class, "CloudServicePanelActionType.jRadioButtonUpdate.text"));
        /**
         * Public mutable label, set once by the constructor and read as the action's display text.
         */
        public String getActionName;
        DSCAN_ACTION(String name) {
            this.getActionName = name;
        }
    }

    /**
     * The mode labels come from the mode panel's bundle. ANY, with an empty label, is the value
     * used until the wizard supplies a mode.
     */
    public enum DSCAN_MODE {
        ANY(""),
        STANDALONE(NbBundle.getMessage(CloudServicePanelMode.class, "CloudServicePanelMode.jRadioButtonStandalone.text")),
        BRIGDE(NbBundle.getMessage(CloudServicePanelMode.class, "CloudServicePanelMode.jRadioButtonBridge.text"));
        public String getModeName;
        DSCAN_MODE(String name) {
            this.getModeName = name;
        }
    }
    
    /**
     * Static, so a recipe chosen by readSettings for one instance stays in effect for every
     * instance until the next change. It is sent as the DeviceRecipe filter when listing devices
     * and as a tag when creating or replacing.
     */
    private static String DEVICE_RECIPE = "device_drive_cfw900";
    private CloudServicePanelManagement component;
    /**
     * Set only by updateValid and cleared by propertyChange, so the Next button follows the last
     * panel event.
     */
    private boolean valid; 
    private final ChangeSupport support;
    /**
     * Plant names in display order, with an empty first entry that stands for no selection.
     */
    private final ArrayList<String> listPlants;
    /**
     * Plant name to plant device id. If two plants share a name, the later id wins, so both list
     * entries resolve to the same plant.
     */
    private final Map<String,String> mapPlants;
    /**
     * Devices from the last list request, keyed by the third table column: serial number for plant
     * devices, device id for edge devices.
     */
    private final Map<String,DriveScanDevice> mapDevices;
    private final Cursor waitCursor;
    private final Cursor defaultCursor;
    /**
     * Bearer token for every request, read from the wizard in readSettings.
     */
    private String token;
    /**
     * Last non-empty response from any of the four request methods. storeSettings publishes it and
     * reads its error fields to choose a message.
     */
    private JSONObject payload;
    /**
     * Guards storeSettings so the cloud request is sent only once until readSettings clears it
     * again.
     */
    private boolean store;
    /**
     * The plant whose devices are in the table, or empty when none is. propertyChange compares
     * against it to avoid reloading the same plant, and the create and replace bodies use it as
     * parentId.
     */
    private String plantId;
    private final String apiAddress;
    private DSCAN_MODE dsMode;
    private DSCAN_ACTION dsAction;
        
    /**
     * Starts with action CREATE and mode ANY. readSettings replaces the action every time, but the
     * mode only when the wizard supplies one.
     */
    public CloudServiceWizardPanelManagement(String apiAddress) {
        this.apiAddress = apiAddress;
        this.support = new ChangeSupport(this);
        listPlants = new ArrayList<String>();
        mapPlants = new HashMap<String,String>();
        mapDevices = new HashMap<String,DriveScanDevice>();
        waitCursor = new Cursor(Cursor.WAIT_CURSOR);
        defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
        this.payload = new JSONObject();
        this.store = false;
        this.plantId = "";
        this.dsMode = DSCAN_MODE.ANY;
        this.dsAction = DSCAN_ACTION.CREATE;
    }

    /**
     * Creates the visual component lazily and reuses it across visits. The preferred size of 510
     * by 430 is set again on every call.
     */
    @Override
    public CloudServicePanelManagement getComponent() {
        if (component == null) {
            component = new CloudServicePanelManagement();
        }
        component.setPreferredSize(new Dimension(510, 430));
        return component;
    }

    @Override
    public HelpCtx getHelp() {
        return HelpCtx.DEFAULT_HELP;
    }

    /**
     * Runs each time the step is shown. It resets the per-visit state, loads the plant list and
     * fires a change so the wizard reads isValid again.
     */
    @Override
    public void readSettings(WizardDescriptor settings) {
        if (settings.getProperty("DriveScan") != null) {
            // The DriveScan property picks the recipe through CloudService.DEVICE_RECIPE_MAP, and
            // the result is kept in the static field.
            DEVICE_RECIPE = CloudService.DEVICE_RECIPE_MAP.get(settings.getProperty("DriveScan"));
        }                                                              
        // Clearing the plant id makes the next plant selection reload its device list, even if it
        // is the same plant as before.
        this.plantId = "";
        // Without a mode property, the mode from the constructor or from a previous visit is kept.
        if ((CloudServiceWizardPanelManagement.DSCAN_MODE) settings.getProperty(CloudServiceWizardPanelManagement.PROP_DS_MODE) != null) {
            this.dsMode = (CloudServiceWizardPanelManagement.DSCAN_MODE) settings.getProperty(CloudServiceWizardPanelManagement.PROP_DS_MODE);
        }
        // No null check here, so the action property must be set by an earlier step before this
        // panel is shown.
        this.dsAction = (CloudServiceWizardPanelManagement.DSCAN_ACTION) settings.getProperty(CloudServiceWizardPanelManagement.PROP_ACTION);        
        // For example, DriveScan value "x" with CREATE and STANDALONE builds "x / <create label> /
        // <standalone label>", which is then upper-cased. The mode part is added only for CREATE.
        String path = (String) settings.getProperty("DriveScan") + " / " + dsAction.getActionName;
        if (dsAction.equals(CloudServiceWizardPanelManagement.DSCAN_ACTION.CREATE)) {
            path += " / " + dsMode.getModeName;
        }
        getComponent().setPath(path.toUpperCase());
        getComponent().setTitle((String) settings.getProperty("serviceTitle"));        
        // The table lists edge devices only when a bridge device is being created, which matches
        // the list requestPlantEdgeDeviceList loads.
        getComponent().setDeviceTableToEdge((dsMode.equals(CloudServiceWizardPanelManagement.DSCAN_MODE.BRIGDE)
                                                && dsAction.equals(CloudServiceWizardPanelManagement.DSCAN_ACTION.CREATE)) ? true : false);
        // readSettings runs on every visit, so an earlier registration on the same cached component
        // is dropped first and a change is handled once.
        getComponent().removePropertyChangeListener(this);
        getComponent().addPropertyChangeListener(this);
        getComponent().setImage(new ImageIcon(this.getClass().getResource("/net/pelmevia/wps/wpsdatacollector/resources/mfn-64.png")));
        // The token must be set before requestPlants, which sends it.
        this.token = (String) settings.getProperty(CloudServiceWizardPanelManagement.PROP_TOKEN);
        // The plant list is shown only after a successful load. A connection failure leaves the
        // list empty, so requestPlants returns false and the wizard is cancelled.
        if (requestPlants()) {
            getComponent().setPlantList(listPlants.toArray(new String[0]));
            getComponent().clearDeviceTable();
        }
        else {
            settings.doCancelClick();
        }
        // Runs on both branches, so the fields are enabled to match the action even when the
        // wizard is cancelled.
        customizeLists();
        // Lets the next Next press send a request again, even after an earlier visit already
        // stored one.
        this.store = false;
        this.support.fireChange();
    }

    /**
     * Always writes restartWizard. It is true when the user declines the confirmation or when the
     * request fails, and false when the request succeeds or is not sent on this call.
     */
    @Override
    public void storeSettings(WizardDescriptor settings) {
        // error starts true, so any branch that does not clear it, such as a failed request, ends
        // in an error dialog.
        boolean restartWizard = false;
        boolean error = true;
        // The cloud request runs only once per visit, on the Next button
        if (!this.store && settings.getValue().equals(WizardDescriptor.NEXT_OPTION)) {
            this.store = true;
            // UPDATE only reads the configuration and skips the confirmation dialog. The other
            // actions ask for OK first, and VIEW, having no branch of its own, sends nothing and
            // ends as an error.
            if (this.dsAction.equals(CloudServiceWizardPanelManagement.DSCAN_ACTION.UPDATE)) {
                if (getConfigDevice()) {
                    settings.putProperty("devicePayload", this.payload); 
                    error = false;
                }
            }
            else if (JOptionPane.showConfirmDialog(this.component,
                    Bundle.CloudServiceWizardPanelManagement_confirmationMessage(),
                    Bundle.CloudService_title(),
                    JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
                // CREATE, REPLACE and UPDATE put the response under devicePayload for later steps.
                // DELETE only reports success.
                if (this.dsAction.equals(CloudServiceWizardPanelManagement.DSCAN_ACTION.CREATE)) {
                    if (createDevice()) {
                        settings.putProperty("devicePayload", this.payload);
                        error = false;
                    }
                }
                else if (this.dsAction.equals(CloudServiceWizardPanelManagement.DSCAN_ACTION.DELETE)) {
                    if (deleteDevice()) {
                        error = false;
                    }
                }
                else if (this.dsAction.equals(CloudServiceWizardPanelManagement.DSCAN_ACTION.REPLACE)) {
                    if (this.replaceDevice()) {
                        settings.putProperty("devicePayload", this.payload);
                        error = false;
                    }
                }
            }
            else {
                // Declining the confirmation is not an error, but it still asks for a wizard
                // restart.
                error = false;
                restartWizard = true;
            }
            // The service reports failures as a JSON object with an "error" key and a
            // "statusCode". Without that key, for example after a connection failure, the generic
            // procedure message is shown.
            if (error){
                if (this.payload.has("error")) {
                    // Example: a 409 response shows the serial number message. A 400 response
                    // shows a message only when its code, in any case, is
                    // replace_not_allowed_by_connection, and any other status shows the generic
                    // message.
                    switch (this.payload.getInt("statusCode")) {
                        case 400:
                            if (this.payload.getString("code").toLowerCase().equals("replace_not_allowed_by_connection")) {
                                JOptionPane.showMessageDialog(this.component, 
                                                              Bundle.CloudServiceWizardPanelManagement_currentDeviceOnline(),
                                                              Bundle.CloudService_title(), 
                                                              JOptionPane.ERROR_MESSAGE);
                            }
                            break;
                        case 409:
                            JOptionPane.showMessageDialog(this.component, 
                                                          Bundle.CloudServiceWizardPanelManagement_serialNumberError(),
                                                          Bundle.CloudService_title(), 
                                                          JOptionPane.ERROR_MESSAGE);
                            break;
                        default:
                            JOptionPane.showMessageDialog(this.component, 
                                                          Bundle.CloudServiceWizardPanelManagement_procedureError(),
                                                          Bundle.CloudService_title(), 
                                                          JOptionPane.ERROR_MESSAGE);
                            break;
                    }
                }
                else {
                    JOptionPane.showMessageDialog(this.component, 
                                                  Bundle.CloudServiceWizardPanelManagement_procedureError(),
                                                  Bundle.CloudService_title(), 
                                                  JOptionPane.ERROR_MESSAGE);
                }
                // Every error path ends in a restart request, whichever message was shown.
                restartWizard = true;
            }
        }
        // Written on every call, including Back and calls after the request was already sent, so a
        // value from an earlier call never carries over.
        settings.putProperty("restartWizard", restartWizard);
    }  
    /**
     * Only the cached flag is returned. It is recomputed in propertyChange, not here.
     */
    @Override
    public boolean isValid() {
        return this.valid;
    }
    @Override
    public void addChangeListener(ChangeListener l) {
        this.support.addChangeListener(l);
    }
    @Override
    public void removeChangeListener(ChangeListener l) {
        this.support.removeChangeListener(l);
    }

    /**
     * Handles the component's two custom events. PropChanged rechecks the fields, and
     * PropUpdateDeviceList reacts to a new plant selection. Both fire a change so the wizard reads
     * isValid again.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Any other property name leaves the panel invalid and fires no change.
        this.valid = false;
        if (null != evt.getPropertyName()) {
            switch (evt.getPropertyName()) {
                case "PropChanged":                    
                    updateValid();
                    fireChangeEvent(this, false, true);
                    break;
                case "PropUpdateDeviceList":
                    // Index 0 is the empty entry that requestPlants adds first, so choosing it
                    // counts as no plant.
                    if (getComponent().getSelectedPlant() != null && getComponent().getSelectedPlantIndex() != 0) {
                        String plantId = getPlantId(getComponent().getSelectedPlant());
                        // Reselecting the plant already loaded keeps the table and its current
                        // row.
                        if (!plantId.equals(this.plantId)) {
                            getComponent().setCursor(waitCursor);
                            getComponent().clearDeviceTable();
                            this.plantId = plantId;
                            // Standalone create needs no table, so nothing is loaded. Bridge or
                            // unspecified create lists the plant's edge devices, and every other
                            // action lists the plant's devices that match DEVICE_RECIPE.
                            if (this.dsMode.equals(CloudServiceWizardPanelManagement.DSCAN_MODE.STANDALONE)) {
                                if (!this.dsAction.equals(CloudServiceWizardPanelManagement.DSCAN_ACTION.CREATE)) {
                                    requestPlantDeviceList(getPlantId(getComponent().getSelectedPlant()));
                                }
                            }
                            else {
                                if (this.dsAction.equals(CloudServiceWizardPanelManagement.DSCAN_ACTION.CREATE)) {
                                    requestPlantEdgeDeviceList(getPlantId(getComponent().getSelectedPlant()));
                                }
                                else {
                                    requestPlantDeviceList(getPlantId(getComponent().getSelectedPlant()));
                                }
                            }
                            // Restores the cursor for every branch, including the edge list path,
                            // which does not reset it itself.
                            getComponent().setCursor(defaultCursor);
                        }
                    }
                    else {
                        // Clearing the plant id lets selecting a real plant again reload its list.
                        getComponent().clearDeviceTable();
                        this.plantId = "";
                    }
                    // Runs after the table is filled, so validity sees the new row count and
                    // selection.
                    updateValid();
                    fireChangeEvent(this, false, true);                    
                    break;              
            }
        }
    }
    /**
     * Fires only when the two states differ. Every call in this class passes false and true, so it
     * always fires.
     */
    protected final void fireChangeEvent(Object source, boolean oldState, boolean newState) {
        if (oldState != newState) { 
            this.support.fireChange();
        }
    }
    /**
     * Picks the first missing input and shows it as an alert, or shows the ready message, sets
     * valid and records the plant id. The alert icon is set first and is replaced only on success.
     */
    private void updateValid() {
        this.valid = false;
        this.getComponent().setMessageIcon(new ImageIcon(this.getClass().getResource("/net/pelmevia/wps/wpsdatacollector/resources/alert_16.png")));
        // An empty plant name means nothing is chosen, so validity fails at once.
        if (getComponent().getSelectedPlant() == null || getComponent().getSelectedPlant().isEmpty()) {
            this.getComponent().setMessageAlertText(Bundle.CloudServiceWizardPanelManagement_needPlant());
            this.plantId = "";
        }
        else {
            // A table row is needed unless a standalone or unspecified device is being created,
            // which has no table.
            if ((dsAction.equals(CloudServiceWizardPanelManagement.DSCAN_ACTION.CREATE) && !dsMode.equals(CloudServiceWizardPanelManagement.DSCAN_MODE.BRIGDE)) 
            || getComponent().getSeletecTableRow() >= 0) {
                if (dsAction.equals(CloudServiceWizardPanelManagement.DSCAN_ACTION.CREATE) && getComponent().getDeviceName().isEmpty()) {
                    this.getComponent().setMessageAlertText(Bundle.CloudServiceWizardPanelManagement_needDeviceName());
                }
                else {
                    // CREATE and REPLACE also need a new serial number. For example, REPLACE with
                    // a row selected and an empty serial shows the new serial message, while
                    // DELETE or UPDATE with a row selected is valid at once.
                    if (!(dsAction.equals(CloudServiceWizardPanelManagement.DSCAN_ACTION.CREATE) || dsAction.equals(CloudServiceWizardPanelManagement.DSCAN_ACTION.REPLACE)) || !getComponent().getSerialNumber().isEmpty()) {
                        this.getComponent().setMessageIcon(new ImageIcon(this.getClass().getResource("/net/pelmevia/wps/wpsdatacollector/resources/valid_check_16.png")));
                        this.getComponent().setMessageText(Bundle.CloudServiceWizardPanelManagement_ready());
                        this.plantId = getPlantId(getComponent().getSelectedPlant());
                        this.valid = true;
                    }
                    else {
                        if (dsAction.equals(CloudServiceWizardPanelManagement.DSCAN_ACTION.REPLACE)) {
                            this.getComponent().setMessageAlertText(Bundle.CloudServiceWizardPanelManagement_needSerialNumberNew());
                        }                        
                        else {
                            this.getComponent().setMessageAlertText(Bundle.CloudServiceWizardPanelManagement_needSerialNumber());
                        }                            
                    }
                }
            }
            else {
                // Without a selected row, an empty table gets the no devices message, and
                // otherwise the message names what the action needs selected.
                if (getComponent().getTableRowCount() < 1) {
                    this.getComponent().setMessageAlertText(Bundle.CloudServiceWizardPanelManagement_noDevices());
                }
                else if (dsAction.equals(CloudServiceWizardPanelManagement.DSCAN_ACTION.CREATE) && dsMode.equals(CloudServiceWizardPanelManagement.DSCAN_MODE.BRIGDE)) {
                    this.getComponent().setMessageAlertText(Bundle.CloudServiceWizardPanelManagement_needDeviceEdge());
                }
                else if (dsAction.equals(CloudServiceWizardPanelManagement.DSCAN_ACTION.DELETE)) {
                    this.getComponent().setMessageAlertText(Bundle.CloudServiceWizardPanelManagement_needDeviceDelete());
                }    
                else if (dsAction.equals(CloudServiceWizardPanelManagement.DSCAN_ACTION.REPLACE)) {
                    this.getComponent().setMessageAlertText(Bundle.CloudServiceWizardPanelManagement_needDeviceReplace());
                } 
                else {
                    this.getComponent().setMessageAlertText(Bundle.CloudServiceWizardPanelManagement_needDeviceConfig());
                }
            }
        }        

    }     
     
    /**
     * Enables the inputs for the current action and mode. readSettings calls it after the action
     * and mode are read.
     */
    public void customizeLists() {
        // Standalone or unspecified create takes a new name and serial and has no device table.
        if (dsAction.equals(CloudServiceWizardPanelManagement.DSCAN_ACTION.CREATE) && !dsMode.equals(CloudServiceWizardPanelManagement.DSCAN_MODE.BRIGDE)) {
            getComponent().enabledDeviceName(true);
            getComponent().enabledSerialNumber(true);
            getComponent().enabledPlantArea(true);
            getComponent().enabledDeviceArea(false);
        }
        else {
            // REPLACE takes only a new serial and keeps the selected device's name. DELETE and
            // UPDATE act on the selected device alone.
            switch (this.dsAction) {
                case REPLACE:                    
                    getComponent().enabledDeviceName(false);
                    getComponent().enabledSerialNumber(true);
                    break;
                case DELETE:
                case UPDATE:
                    getComponent().enabledDeviceName(false);
                    getComponent().enabledSerialNumber(false);
                    break;
                // Reached by bridge CREATE and by VIEW, which take a name and a serial like
                // standalone create.
                default:
                    getComponent().enabledDeviceName(true);
                    getComponent().enabledSerialNumber(true);
                    break;

            }
            // Every action except standalone or unspecified create works with a device from the
            // table, so both areas are enabled.
            getComponent().enabledPlantArea(true);
            getComponent().enabledDeviceArea(true);
        }
        getComponent().textAreasResize();
    } 

    /**
     * Resolves a plant name through the map that requestPlants filled. A name that is not in it
     * gives null.
     */
    private String getPlantId(String plantName) {
        return mapPlants.get(plantName);
    }
    
    /**
     * The key is the selected row's third column (the serial number, which the service keeps
     * unique, or an edge device's id), so devices with the same name stay apart. It must be a key
     * of mapDevices, which is filled by the last device list request.
     */
    private String getDeviceId(String deviceKey) {
        CloudServiceWizardPanelManagement.DriveScanDevice device = mapDevices.get(deviceKey);
        return device.getDeviceId();
    }
    
    /**
     * Rebuilds the plant list and map from the service. It returns false only when a caught
     * failure happens before the empty entry is added, because an empty response still leaves that
     * entry.
     */
    private boolean requestPlants() {
        this.listPlants.clear();
        this.mapPlants.clear();
        try {
            // Plants are themselves devices, found by the group_plant recipe.
            String url = this.apiAddress + "/api/v1/devices?DeviceRecipe=group_plant";
            JSONObject payload = WnologyApplicationProgrammingInterfaces.getJsonObjectResponse(url, this.token).get();  
            // Added only after the response arrives, which keeps the list empty on a caught
            // failure and lets the return value report it.
            this.listPlants.add("");
            if (!payload.isEmpty()) {
                JSONObject devices = payload.getJSONObject("devices");
                if (!devices.isEmpty()) {
                    JSONArray items = devices.getJSONArray("items");                                                
                    for (int i = 0; i < items.length(); i++) {
                        this.listPlants.add(items.getJSONObject(i).getString("name"));
                        // The displayed name is the map key, so the component's selection can be
                        // turned back into a plant id.
                        this.mapPlants.put(items.getJSONObject(i).getString("name"), items.getJSONObject(i).getString("deviceId"));
                    }
                }
            }
        } 
        catch (IOException | URISyntaxException | ExecutionException | InterruptedException ex) {
            JOptionPane.showMessageDialog(this.component, 
                                          Bundle.CloudServiceWizardPanelManagement_connectionFailed(this.apiAddress),
                                          Bundle.CloudService_title(), 
                                          JOptionPane.ERROR_MESSAGE);
        }
        return (!this.listPlants.isEmpty());
    }
     
    /**
     * This fills the device table as it goes. Rows list name, mode and the first "serialNumber"
     * tag. A device whose "deviceClass" is not STANDALONE, regardless of case, is shown as BRIDGE.
     * Devices are keyed by serial number, so devices with the same name each keep their own id.
     */
    private boolean requestPlantDeviceList(String plantId) {
        // Clears the map even if the request then fails, so no device from another plant can be
        // picked. The table is cleared by the caller.
        this.mapDevices.clear();
        try {
            // Lists the plant's devices filtered by the recipe that readSettings chose.
            String url = this.apiAddress + "/api/v1/devices/" + plantId + "?DeviceRecipe=" + DEVICE_RECIPE;
            JSONObject payload = WnologyApplicationProgrammingInterfaces.getJsonObjectResponse(url, this.token).get();  
            if (!payload.isEmpty()) {
                JSONObject devices = payload.getJSONObject("devices");
                if (!devices.isEmpty()) {
                    JSONArray items = devices.getJSONArray("items");                                                
                    for (int i = 0; i < items.length(); i++) {
                        String connectionMode = "BRIDGE";
                        String serialNumber = "";
                        // Only "standalone" in any case counts as STANDALONE. Any other class,
                        // such as "gateway", is shown as BRIDGE.
                        if (items.getJSONObject(i).getString("deviceClass").toUpperCase().equals("STANDALONE")) {
                            connectionMode = "STANDALONE";
                        }
                        JSONObject tags = items.getJSONObject(i).getJSONObject("tags");
                        // optString gives an empty gateway id when the device has none. The serial
                        // is the first entry of the serialNumber tag array.
                        CloudServiceWizardPanelManagement.DriveScanDevice device = new CloudServiceWizardPanelManagement.DriveScanDevice(items.getJSONObject(i).getString("name"), items.getJSONObject(i).getString("deviceId"), connectionMode, tags.getJSONArray("serialNumber").getString(0), items.getJSONObject(i).optString("gatewayId"));
                        mapDevices.put(device.getSerialNumber(), device);
                        getComponent().addDeviceTableRow(new String[] {device.getDeviceName(), device.getMode(), device.getSerialNumber()});
                    }                    
                }
                else {
                    JOptionPane.showMessageDialog(null, 
                                                  "No devices",
                                                  "Warning", 
                                                  JOptionPane.WARNING_MESSAGE);
                }
            }
        } 
        catch (IOException | URISyntaxException | ExecutionException | InterruptedException ex) {
            JOptionPane.showMessageDialog(this.component, 
                                          Bundle.CloudServiceWizardPanelManagement_connectionFailed(this.apiAddress),
                                          Bundle.CloudService_title(), 
                                          JOptionPane.ERROR_MESSAGE);
        }
        // Resets the cursor itself, so it is reset even when called alone.
        getComponent().setCursor(defaultCursor);
        return (!this.mapDevices.isEmpty());
    }

    /**
     * Lists the plant's edge devices, which a new bridge device can attach to, and returns whether
     * any were found.
     */
    private boolean requestPlantEdgeDeviceList(String plantId) {
        this.mapDevices.clear();
        try {
            // The edge_drivescan hierarchy filter replaces the recipe filter, so the edge list
            // does not depend on DEVICE_RECIPE.
            String url = this.apiAddress + "/api/v1/devices/" + plantId + "?hierarchy=edge_drivescan";
            JSONObject payload = WnologyApplicationProgrammingInterfaces.getJsonObjectResponse(url, this.token).get();  
            if (!payload.isEmpty()) {
                JSONObject devices = payload.getJSONObject("devices");
                if (!devices.isEmpty()) {
                    JSONArray items = devices.getJSONArray("items");                                                
                    for (int i = 0; i < items.length(); i++) {
                        // Edge devices have no serial or gateway, so the device id takes the third
                        // column and becomes the key that createDevice resolves.
                        CloudServiceWizardPanelManagement.DriveScanDevice device = new CloudServiceWizardPanelManagement.DriveScanDevice(items.getJSONObject(i).getString("name"), items.getJSONObject(i).getString("deviceId"), "EDGE DEVICE", "", "");
                        mapDevices.put(device.getDeviceId(), device);
                        getComponent().addDeviceTableRow(new String[] {device.getDeviceName(), device.getMode(), device.getDeviceId()});
                    }                    
                }
                else {
                    JOptionPane.showMessageDialog(null, 
                                                  "No devices",
                                                  "Warning", 
                                                  JOptionPane.WARNING_MESSAGE);
                }
            }
        } 
        catch (IOException | URISyntaxException | ExecutionException | InterruptedException ex) {
            JOptionPane.showMessageDialog(this.component, 
                                          Bundle.CloudServiceWizardPanelManagement_connectionFailed(this.apiAddress),
                                          Bundle.CloudService_title(), 
                                          JOptionPane.ERROR_MESSAGE);
        }
        return (!this.mapDevices.isEmpty());
    }    
    
    /**
     * Builds the device JSON: name, the plant as parentId, and a tags array holding the recipe tag
     * followed by the serial number tag.
     */
    private String createDeviceBody(String name, String serialNumber, String parentId, String recipeValue) {
        JSONArray tags = new JSONArray();
        // The recipe is written into the JSON text directly, so its value must not contain quotes
        // or backslashes.
        tags.put(new JSONObject("{\"key\": \"DeviceRecipe\",\"value\": \"" + recipeValue + "\"}"));
        // The serial number comes from user input, so it is set as a value rather than spliced into JSON text
        tags.put(new JSONObject().put("key", "serialNumber").put("value", serialNumber));
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("name", name);
        jsonObj.put("parentId", parentId);
        jsonObj.put("tags", tags);
        return jsonObj.toString();
    }

    /**
     * Adds gatewayId to the plain body by parsing it again. The resulting JSON text is built the
     * same way as in createDeviceBody.
     */
    private String createBridgeDeviceBody(String name, String serialNumber, String parentId, String gatewayId, String recipeValue) {
        JSONObject jsonObj = new JSONObject(createDeviceBody(name, serialNumber, parentId, recipeValue));
        jsonObj.put("gatewayId", gatewayId);
        return jsonObj.toString();
    }

    /**
     * POSTs a new device under the chosen plant. It succeeds only when the response is non-empty
     * and has no "error" key, and then leaves the response in payload for storeSettings.
     */
    private boolean createDevice() {
        boolean success = false;
        try {
            String url = this.apiAddress + "/api/v1/device/keys";
            String requestBody;
            if (this.dsMode.equals(CloudServiceWizardPanelManagement.DSCAN_MODE.BRIGDE)) {
                // In bridge mode the table lists edge devices keyed by device id, so the selected
                // row's third column resolves to the edge device's id, which becomes gatewayId.
                requestBody = createBridgeDeviceBody(getComponent().getDeviceName(), getComponent().getSerialNumber(), this.plantId, getDeviceId(getComponent().getSelectedDeviceSerialNumber()), DEVICE_RECIPE);                
            }
            else {
                requestBody = createDeviceBody(getComponent().getDeviceName(), getComponent().getSerialNumber(), this.plantId, DEVICE_RECIPE);                
            }
            // get() blocks until the response arrives, so the panel waits during the request.
            JSONObject payload = WnologyApplicationProgrammingInterfaces.postJsonObjectResponseWithBody(url, this.token, requestBody).get();  
            // An empty response leaves payload as it was and counts as a failure.
            if (!payload.isEmpty()) {
                this.payload = payload;
                if (!payload.has("error")) {
                    success = true;
                }
            }
        } 
        catch (IOException | URISyntaxException | ExecutionException | InterruptedException ex) {
            JOptionPane.showMessageDialog(this.component, 
                                          Bundle.CloudServiceWizardPanelManagement_connectionFailed(this.apiAddress),
                                          Bundle.CloudService_title(), 
                                          JOptionPane.ERROR_MESSAGE);
        }
        return success;
    }
    
    /**
     * Deletes the selected device by id, using the same success rule as createDevice.
     */
    private boolean deleteDevice() {
        boolean success = false;
        try {
            // The third column of the selected row is the serial number, which getDeviceId maps to
            // the device id.
            String url = this.apiAddress + "/api/v1/device/" + getDeviceId(getComponent().getSelectedDeviceSerialNumber());
            JSONObject payload = WnologyApplicationProgrammingInterfaces.deleteJsonObjectResponse(url, this.token).get();  
            System.out.println(payload);
            if (!payload.isEmpty()) {
                this.payload = payload;
                if (!payload.has("error")) {
                    success = true;
                }
            }
        } 
        catch (IOException | URISyntaxException | ExecutionException | InterruptedException ex) {
            JOptionPane.showMessageDialog(this.component, 
                                          Bundle.CloudServiceWizardPanelManagement_connectionFailed(this.apiAddress),
                                          Bundle.CloudService_title(), 
                                          JOptionPane.ERROR_MESSAGE);
        }
        return success;
    }
    
    /**
     * PUTs a new body over the selected device and succeeds under the same rule as createDevice.
     */
    private boolean replaceDevice() {
        boolean success = false;
        try {
            // The device keeps its current name. Only the serial number, plant and, for a bridge,
            // gateway are resent. The bridge gateway id is the edge device the selected device is
            // listed with.
            String url = this.apiAddress + "/api/v1/device/" + getDeviceId(getComponent().getSelectedDeviceSerialNumber());
            String requestBody;
            if (this.dsMode.equals(CloudServiceWizardPanelManagement.DSCAN_MODE.BRIGDE)) {
                // The gateway id comes from the device list entry, so it is empty for a device
                // that had none.
                requestBody = createBridgeDeviceBody(getComponent().getSelectedDeviceName(), getComponent().getSerialNumber(),  this.plantId, mapDevices.get(getComponent().getSelectedDeviceSerialNumber()).getGatewayId(), DEVICE_RECIPE);
            }
            else {
                requestBody = createDeviceBody(getComponent().getSelectedDeviceName(), getComponent().getSerialNumber(),  this.plantId, DEVICE_RECIPE);
            }
            JSONObject payload = WnologyApplicationProgrammingInterfaces.putJsonObjectResponseWithBody(url, this.token, requestBody).get();  
            if (!payload.isEmpty()) {
                this.payload = payload;
                if (!payload.has("error")) {
                    success = true;
                }
            }
        } 
        catch (IOException | URISyntaxException | ExecutionException | InterruptedException ex) {
            JOptionPane.showMessageDialog(this.component, 
                                          Bundle.CloudServiceWizardPanelManagement_connectionFailed(this.apiAddress),
                                          Bundle.CloudService_title(), 
                                          JOptionPane.ERROR_MESSAGE);
        }
        return success;
    }
   
    /**
     * Fetches the selected device's keys together with the device. On success storeSettings passes
     * the response on as devicePayload.
     */
    private boolean getConfigDevice() {
        boolean success = false;
        try {
            // returnDevice=true asks the service to include the device record in the key response.
            String url = this.apiAddress + "/api/v1/keys/" + getDeviceId(getComponent().getSelectedDeviceSerialNumber()) +
                         "?returnDevice=true";
            JSONObject payload = WnologyApplicationProgrammingInterfaces.getJsonObjectResponse(url, this.token).get();  
            if (!payload.isEmpty()) {
                this.payload = payload;
                if (!payload.has("error")) {
                    success = true;
                }
            }
        } 
        catch (IOException | URISyntaxException | ExecutionException | InterruptedException ex) {
            JOptionPane.showMessageDialog(this.component, 
                                          Bundle.CloudServiceWizardPanelManagement_connectionFailed(this.apiAddress),
                                          Bundle.CloudService_title(), 
                                          JOptionPane.ERROR_MESSAGE);
        }
        return success;
    }
    
    /**
     * This is an immutable row of a device list. For edge devices, mode is "EDGE DEVICE" and the
     * serial number is empty. The gateway id is the listed device's edge device, empty when it
     * has none.
     */
    private class DriveScanDevice {

        private final String deviceName;
        private final String deviceId;
        private final String mode;
        private final String serialNumber;
        private final String gatewayId;
        
        /**
         * The values are stored as given. Both list requests supply them, and they are never
         * changed afterwards.
         */
        public DriveScanDevice(String deviceName, String deviceId, String mode, String serialNumber, String gatewayId) {
            this.deviceName = deviceName;
            this.deviceId = deviceId;
            this.mode = mode;
            this.serialNumber = serialNumber;
            this.gatewayId = gatewayId;
        }
        public String getDeviceName() {
            return deviceName;
        }
        public String getDeviceId() {
            return deviceId;
        }
        public String getMode() {
            return mode;
        }
        public String getSerialNumber() {
            return serialNumber;
        }
        public String getGatewayId() {
            return gatewayId;
        }
    }

}
