/*
 * Drives one step of a NetBeans wizard that edits a device's cloud-service (MQTT) settings, kept
 * as a JAXB-serialised Service model in driveScanFile. readSettings reads the chosen action and
 * mode from the wizard. It either resets the model or merges a JSON device payload into it, and
 * then calls load to push the model into the Swing component. The component reports edits back
 * through propertyChange, which refreshes broker fields and fires change events that make the
 * wizard re-check isValid. store copies the component's values back into the model and writes it
 * out. The model, the broker-interface list and dsMode are shared state: saveRecipe can change
 * dsMode and the list, so load must run after it.
 */
package net.pelmevia.wps.wpsdatacollector;

import com.google.common.base.Charsets;

import java.awt.Cursor;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.event.ChangeListener;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import net.pelmevia.wps.wpsdatacollector.xmlclasses.ConnectionConfig;
import net.pelmevia.wps.wpsdatacollector.xmlclasses.OptionalConfig;
import net.pelmevia.wps.wpsdatacollector.xmlclasses.Recipe;
import net.pelmevia.wps.wpsdatacollector.xmlclasses.RecipeConfig;
import net.pelmevia.wps.wpsdatacollector.xmlclasses.RecipeData;
import net.pelmevia.wps.wpsdatacollector.xmlclasses.Service;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsutilities.CryptoString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.openide.WizardDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.util.ChangeSupport;
import org.openide.util.Exceptions;
import org.openide.util.HelpCtx;

public class CloudServiceWizardPanelConfig implements WizardDescriptor.Panel<WizardDescriptor>, PropertyChangeListener{

    /**
     * Key under which storeSettings places this panel instance in the wizard properties.
     */
    public static final String PROP_CONTROLLER = "controllerCloudServiceWizardPanelConfig";
    /**
     * Holds the same key text that readSettings reads the device payload from.
     */
    public static final String PROP_PAYLOAD = "devicePayload";  

    /**
     * Broker host that saveRecipe writes into every imported configuration.
     */
    public static final String BROKER_URL = "mqtt.cloud.example";
    /**
     * Plain MQTT port, used for the default config and for peripheral (bridge) devices.
     */
    public static final int BROKER_PORT = 1883;
    /**
     * TLS MQTT port, used for non-peripheral (standalone) devices together with the bundled CA
     * certificate.
     */
    public static final int BROKER_TLS_PORT = 8883;
    
    /**
     * Notifies the wizard's change listeners so it calls isValid again after edits.
     */
    protected final ChangeSupport support;

    /**
     * Lazily loaded by getModel; replaced wholesale by erase, and partly rebuilt by saveRecipe.
     */
    protected Service model;

    private CloudServicePanelConfigMfm component;

    private final Cursor waitCursor;
    private final Cursor defaultCursor;

    /**
     * Backing file for the model: getModel reads it and save overwrites it.
     */
    private final FileObject driveScanFile;

    private final Resource resource;
    /**
     * Broker choices offered in the component's broker list. saveDeviceInterfaces fills it,
     * setStandardConfig empties it, and load shows it or, in ANY mode, rebuilds it.
     */
    private final ArrayList<String> listInterfaces;

    /**
     * Starts as STANDALONE. readSettings overwrites it from the "dscanMode" property, which can
     * make it null, and saveDeviceInterfaces switches it by device class.
     */
    CloudServiceWizardPanelManagement.DSCAN_MODE dsMode;

    public CloudServiceWizardPanelConfig(Resource resource, FileObject driveScanFile) {
        this.driveScanFile = driveScanFile;
        this.resource = resource;
        this.support = new ChangeSupport(this);
        this.waitCursor = new Cursor(Cursor.WAIT_CURSOR);
        this.defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
        // Raw ArrayList, so no element type is checked at construction.
        this.listInterfaces = new ArrayList();
        this.dsMode = CloudServiceWizardPanelManagement.DSCAN_MODE.STANDALONE;
    }

    @Override
    public CloudServicePanelConfigMfm getComponent() {
        if (this.component == null) {
            this.component = new CloudServicePanelConfigMfm();
            this.component.addPropertyChangeListener(this);
        }
        this.component.setPreferredSize(new Dimension(510, 430));
        return this.component;
    }

    @Override
    public boolean isValid(){
        boolean valid = false;
        if(this.dsMode != null){
            if(!getComponent().isServiceSelected())
                valid = true;
            else if(getComponent().isServiceSelected() && !getComponent().isMqttSelected())
                valid = true;
            else if(!getComponent().getMqttBrokerUrl().isEmpty() && getComponent().getMqttBrokerPort() > 0)
                valid = true;
        }        
        return valid;
    }
    
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if(evt.getPropertyName().equals("PropDataModified")){
            // Only bridge mode rewires the URL and port fields from the broker selection; in the
            // other modes a data change just fires the change event.
            if(this.dsMode.equals(CloudServiceWizardPanelManagement.DSCAN_MODE.BRIGDE)){
                if(getComponent().getBrokerSelected().equals(Bundle.CloudServiceWizardPanelConfig_manuallyAddress())){
                    // The port is reset from the model's saved value on every selection change,
                    // discarding any port typed since the last store.
                    this.getComponent().setMqttBrokerPort(getModel().getConnectionConfig().getMqttBrokerPort());
                    this.getComponent().setMqttBrokerUrl("");
                    this.getComponent().setMqttBrokerPortEnabled(true);
                    this.getComponent().setMqttBrokerUrlEnabled(true);
                }else{
                    this.getComponent().setMqttBrokerPort(getModel().getConnectionConfig().getMqttBrokerPort());
                    // Entries look like "ETH0 - <ip>"; take the address part
                    String[] address = (this.getComponent().getBrokerSelected()).split("-");
                    this.getComponent().setMqttBrokerUrl(address[1].strip());
                    this.getComponent().setMqttBrokerPortEnabled(false);
                    this.getComponent().setMqttBrokerUrlEnabled(false);
                }
            }
            this.support.fireChange();
        } else if(evt.getPropertyName().equals("PropTextFieldModified")){
            this.support.fireChange();
        }        
    }

    @Override
    public HelpCtx getHelp() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public void readSettings(WizardDescriptor settings) {
        boolean success = true;
        // Clears any restart request left in the wizard properties before this step is shown.
        settings.putProperty("restartWizard", false);
        this.dsMode = (CloudServiceWizardPanelManagement.DSCAN_MODE) settings.getProperty("dscanMode"); 
        
        // The wait cursor covers the possibly slow file read, write and JSON parsing, and is
        // restored before load or cancel.
        this.getComponent().setCursor(this.waitCursor);
        CloudServiceWizardPanelManagement.DSCAN_ACTION enumAction = (CloudServiceWizardPanelManagement.DSCAN_ACTION) settings.getProperty("dscanAction");
        // Actions not listed fall to default and change nothing, so load simply shows the stored
        // model.
        switch(enumAction) {
            default:
                break;
            case DELETE:
                this.erase();
                break;
            case CREATE:
            case REPLACE:
            case UPDATE:
                // The three write actions merge the payload only when one is present; without it
                // success stays true and the existing model is loaded.
                if((JSONObject) settings.getProperty("devicePayload") != null)
                    success = saveRecipe((JSONObject) settings.getProperty("devicePayload"));
                break;
        }                 
        this.getComponent().setCursor(this.defaultCursor);
        if(success)
            this.load();
        else
            settings.doCancelClick();
    }

    @Override
    public void storeSettings(WizardDescriptor settings) { 
        settings.putProperty(PROP_CONTROLLER, this); 
    }
    
    @Override
    public void addChangeListener(ChangeListener l) {
        this.support.addChangeListener(l);
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
        this.support.removeChangeListener(l);
    }
    
    public Service getModel(){
        // Loads once and caches the model. If the file cannot be parsed as XML, a fresh Service
        // with default settings and an empty alternate API address is used instead. An IOException
        // is only printed and leaves the model unset.
        if (this.model == null) {
            try (InputStream in = this.driveScanFile.getInputStream()) {
                // The encryptor is started before unmarshalling and finished after the try,
                // whichever catch ran.
                CryptoString.startEncryptor("<ENCRYPTION_KEY>");
                JAXBContext context = JAXBContext.newInstance(Service.class);
                Unmarshaller unmarshal = context.createUnmarshaller();
                this.model = (Service)unmarshal.unmarshal(in);
            } catch (JAXBException ex) {
                // The model must be assigned before setStandardConfig, because that method calls
                // getModel and would otherwise re-enter this load path.
                this.model = new Service();
                this.setStandardConfig("");
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }  
            CryptoString.finishEncryptor();
        }        
        return this.model;
    }
    
    public void save(){ 
        // Writes the whole model as indented XML and overwrites the file's previous contents.
        try (OutputStream out = this.driveScanFile.getOutputStream()) {
            CryptoString.startEncryptor("<ENCRYPTION_KEY>");
            JAXBContext context = JAXBContext.newInstance(Service.class);
            Marshaller marshaller = context.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            marshaller.marshal(this.getModel(), out);
            // The resource is marked as having edited cloud services only when marshalling
            // finished without an exception.
            this.resource.getProperties().setKey(ResourceProperties.KEY.CLOUD_SERVICES, ResourceProperties.STATUS.EDIT);
        } catch (IOException | JAXBException ex) {
            Exceptions.printStackTrace(ex);            
        }
        CryptoString.finishEncryptor();
    } 
    
    private void erase(){
        // The alternate API address is read first (which loads the model if needed) because it is
        // the one value kept across the reset.
        String alternateApiAddress = this.getModel().getAlternateApiAddress();
        this.model = new Service();
        this.setStandardConfig(alternateApiAddress);       
        this.save();
    }
    
    private void setStandardConfig(String apiAddress){
        // Defaults: revision 1, empty identity and optional fields, MQTT disabled on port 1883
        // with a minimum publish interval of 3, and no TLS.
        this.getModel().setRevision(1);
        this.getModel().setDeviceName("");
        this.getModel().setSerialNumber("");
        this.getModel().setAlternateApiAddress(apiAddress);
        this.getModel().setOptionalConfig(new OptionalConfig());
        this.getModel().getOptionalConfig().setBrokerSelected("");
        this.getModel().getOptionalConfig().setConnectionMode("");
        this.getModel().getOptionalConfig().setGatewayName("");
        this.getModel().getOptionalConfig().setPrimaryDns("8.8.8.8");
        this.getModel().getOptionalConfig().setSecondaryDns("");
        this.getModel().getOptionalConfig().setPlantName("");
        this.getModel().setConnectionConfig(new ConnectionConfig());
        this.getModel().getConnectionConfig().setMqttEnableConfig(false);
        this.getModel().getConnectionConfig().setMqttUsername("");
        this.getModel().getConnectionConfig().setMqttBrokerUrl("");
        this.getModel().getConnectionConfig().setMqttBrokerPort(BROKER_PORT);
        this.getModel().getConnectionConfig().setMqttMinPubInterval(3);
        this.getModel().getConnectionConfig().setMqttClientId("");
        this.getModel().getConnectionConfig().setMqttTopic("");
        this.getModel().getConnectionConfig().setMqttPassword("");
        this.getModel().getConnectionConfig().setMqttBrokerCertificate("");
        this.getModel().getConnectionConfig().setMqttEnableTls(false);
        // A new recipe holds exactly one placeholder entry: register 1, INT16, no decimals,
        // instantaneous. It is disabled, with sample time 30 and publish time 150.
        RecipeData recipeData = new RecipeData();
        recipeData.setRegAddr(1);
        recipeData.setDataDecimal(CloudService.DSCAN_DATA_DECIMAL.DSCAN_DATA_FORMAT_DEC0.name());
        recipeData.setDataProp(CloudService.DSCAN_DATA_ACQUISITION.DSCAN_DATA_INST.name());
        recipeData.setDescription("Description");
        recipeData.setDataType(CloudService.DSCAN_DATA_TYPE.DSCAN_DATA_FORMAT_INT16.name());
        RecipeConfig recipeConfig = new RecipeConfig();
        recipeConfig.setEnableConfig(false);
        recipeConfig.setSampleTime(30);
        recipeConfig.setPublishTime(150);
        this.getModel().setRecipe(new Recipe());
        this.getModel().getRecipe().getRecipeData().add(recipeData);
        this.getModel().getRecipe().setRecipeConfig(recipeConfig);
        // Clearing the list means load in bridge mode will disable the broker controls until a
        // payload adds interfaces again.
        this.listInterfaces.clear();
    }
    
    public void load(){
        // The port field always shows the model's port, whatever the mode.
        this.getComponent().setMqttBrokerPort(this.getModel().getConnectionConfig().getMqttBrokerPort());

        // With no mode or ANY, the list is locked and reduced to the single broker entry saved
        // earlier, so the stored choice is shown as is.
        if(this.dsMode == null || this.dsMode.equals(CloudServiceWizardPanelManagement.DSCAN_MODE.ANY)){
            this.getComponent().setBrokerListEnabled(false);
            this.getComponent().setMqttBrokerUrl(this.getModel().getConnectionConfig().getMqttBrokerUrl());
            this.listInterfaces.clear();
            this.listInterfaces.add(this.getModel().getOptionalConfig().getBrokerSelected());            
        }else if(this.dsMode.equals(CloudServiceWizardPanelManagement.DSCAN_MODE.BRIGDE)){
            // The connection mode is written into the model here and read back at the end by
            // setMode, so the mode label follows dsMode rather than the file.
            this.getModel().getOptionalConfig().setConnectionMode("Bridge");
            this.getComponent().setMqttBrokerUrl("");
            // The controls unlock only when at least one interface exists. After
            // saveDeviceInterfaces for a peripheral there are three: the manual entry, ETH0 and
            // ETH1.
            this.getComponent().setBrokerListEnabled(this.listInterfaces.size() >= 1);
            this.getComponent().setMqttBrokerPortEnabled(this.listInterfaces.size() >= 1);
            this.getComponent().setMqttBrokerUrlEnabled(this.listInterfaces.size() >= 1);
        } else {
            // Standalone keeps the stored broker URL and locks the list, URL and port against
            // editing.
            this.getModel().getOptionalConfig().setConnectionMode("Standalone");
            this.getComponent().setMqttBrokerUrl(this.getModel().getConnectionConfig().getMqttBrokerUrl());
            this.getComponent().setBrokerListEnabled(false);
            this.getComponent().setMqttBrokerPortEnabled(false);
            this.getComponent().setMqttBrokerUrlEnabled(false);
        }
        // The list is pushed after the mode branch so the ANY branch's rebuilt list is the one
        // shown.
        this.getComponent().setBrokerList(this.listInterfaces.toArray(new String[0]));
        this.getComponent().setServiceSelected(this.getModel().getRecipe().getRecipeConfig().isEnableConfig());  
        this.getComponent().setMqttSelected(this.getModel().getConnectionConfig().isMqttEnableConfig());
        this.getComponent().setDeviceName(this.getModel().getDeviceName()); 
        this.getComponent().setSerialNumber(this.getModel().getSerialNumber());
        this.getComponent().setMqttBrokerCertificate(this.getModel().getConnectionConfig().getMqttBrokerCertificate());
        this.getComponent().setMqttBrokerTlsSelected(this.getModel().getConnectionConfig().isMqttEnableTls());
        this.getComponent().setPlantName(this.getModel().getOptionalConfig().getPlantName());
        this.getComponent().setGatewayName(this.getModel().getOptionalConfig().getGatewayName());  
        this.getComponent().setMode(this.getModel().getOptionalConfig().getConnectionMode());
    }
    
    public void store(){
        // Copies every editable component field into the model and then persists it with save. Any
        // field not listed here keeps its model value.
        this.getModel().getRecipe().getRecipeConfig().setEnableConfig(this.getComponent().isServiceSelected());
        this.getModel().getConnectionConfig().setMqttEnableConfig(this.getComponent().isMqttSelected());
        this.getModel().setDeviceName(this.getComponent().getDeviceName());
        this.getModel().setSerialNumber(this.getComponent().getSerialNumber());
        this.getModel().getConnectionConfig().setMqttBrokerUrl(this.getComponent().getMqttBrokerUrl());
        this.getModel().getConnectionConfig().setMqttBrokerPort(this.getComponent().getMqttBrokerPort());
        this.getModel().getConnectionConfig().setMqttBrokerCertificate(this.getComponent().getMqttBrokerCertificate());
        this.getModel().getConnectionConfig().setMqttEnableTls(this.getComponent().isMqttBrokerTlsSelected());
        this.getModel().getOptionalConfig().setConnectionMode(this.getComponent().getMode());
        this.getModel().getOptionalConfig().setBrokerSelected(this.getComponent().getBrokerSelected());
        // Plant name comes from the component's getPlanName accessor.
        this.getModel().getOptionalConfig().setPlantName(this.getComponent().getPlanName());
        this.getModel().getOptionalConfig().setGatewayName(this.getComponent().getGatewayName());
        this.save();        
    }

    /**
     * Applies recognised "key"/"value" tags to the recipe timing, the MQTT minimum publish
     * interval and the serial number. Keys not recognised are skipped, and anything not found
     * keeps its current value.
     */
    private void saveRecipeDeviceTags(JSONArray tags, RecipeConfig recipeConfig){
        // For an empty array this is -1, so the loop body never runs.
        int lastTagIndex = tags.length()-1;
        boolean foundIntervalTime = false;
        boolean foundSampleTime = false;
        boolean foundPublishTime = false;
        boolean foundSerialNumber = false;
        
        // Walks the tags from last to first, stopping once every key has been found
        for(int i = 0; i <= lastTagIndex; i++){
            // If a key appears twice, the later entry is applied first and an earlier duplicate
            // then overwrites it, unless all four keys had already been seen.
            switch (tags.getJSONObject(lastTagIndex-i).getString("key")) {
                case "minPubInterval" -> {
                    this.getModel().getConnectionConfig().setMqttMinPubInterval(tags.getJSONObject(lastTagIndex-i).getInt("value"));
                    foundIntervalTime = true;
                }
                case "sampleTime" -> {
                    recipeConfig.setSampleTime(tags.getJSONObject(lastTagIndex-i).getInt("value"));
                    foundSampleTime = true;
                }
                case "publishTime" -> {
                    recipeConfig.setPublishTime(tags.getJSONObject(lastTagIndex-i).getInt("value"));
                    foundPublishTime = true;
                }
                case "serialNumber" -> {
                    this.getModel().setSerialNumber(tags.getJSONObject(lastTagIndex-i).getString("value"));
                    foundSerialNumber = true;
                }
                default -> {}
            }
            if(foundPublishTime && foundSampleTime && foundIntervalTime && foundSerialNumber)
                break;            
        }     
    }
    
    /**
     * Expands each attribute into recipe entries appended to the model's recipe list. An attribute
     * whose "attributeTags" class is neither "network" nor "spec" adds nothing.
     */
    private void saveRecipeDeviceAttributes(JSONArray attributes){
        for(int i = 0; i < attributes.length(); i++){
            try{
                JSONObject attributeTags = attributes.getJSONObject(i).getJSONObject("attributeTags");
                if(attributeTags.getString("class").equals("network")){
                    RecipeData recipeDataConst = new RecipeData();
                    recipeDataConst.setRegAddr(attributeTags.getInt("address"));
                    // A pubAvg of exactly 1 makes the main entry averaged; any other value makes
                    // it instantaneous.
                    if(attributeTags.getInt("pubAvg") == 1)
                        recipeDataConst.setDataProp(CloudService.DSCAN_DATA_ACQUISITION.DSCAN_DATA_AVG.name());
                    else
                        recipeDataConst.setDataProp(CloudService.DSCAN_DATA_ACQUISITION.DSCAN_DATA_INST.name());
                    recipeDataConst.setDataDecimal(this.getDataDecimalEnum((short)attributeTags.getInt("decimalDigits")));
                    recipeDataConst.setDescription(attributes.getJSONObject(i).getString("name"));
                    recipeDataConst.setDataType(convertDataTypeEnum(attributeTags.getString("dataType")));
                    // The main entry is added before the optional flags are read. If "pubMaxMin"
                    // or "pubDiff" is missing, the entry stays and only the extras are lost.
                    this.getModel().getRecipe().getRecipeData().add(recipeDataConst);

                    // The derived entries reuse the main entry's address, type and decimals and
                    // differ only in acquisition and name suffix. For example, "Voltage" with
                    // pubMaxMin=1 and pubDiff=1 yields Voltage, VoltageMin, VoltageMax and
                    // VoltageDiff.
                    if(attributeTags.getInt("pubMaxMin") == 1){
                        RecipeData recipeDataMin = new RecipeData();
                        recipeDataMin.setDescription(recipeDataConst.getDescription()+"Min");
                        recipeDataMin.setDataType(recipeDataConst.getDataType());
                        recipeDataMin.setDataProp(CloudService.DSCAN_DATA_ACQUISITION.DSCAN_DATA_MIN.name());
                        recipeDataMin.setDataDecimal(recipeDataConst.getDataDecimal());
                        recipeDataMin.setRegAddr(recipeDataConst.getRegAddr());
                        this.getModel().getRecipe().getRecipeData().add(recipeDataMin);

                        RecipeData recipeDataMax = new RecipeData();
                        recipeDataMax.setDescription(recipeDataConst.getDescription()+"Max");
                        recipeDataMax.setDataType(recipeDataConst.getDataType());
                        recipeDataMax.setDataProp(CloudService.DSCAN_DATA_ACQUISITION.DSCAN_DATA_MAX.name());
                        recipeDataMax.setDataDecimal(recipeDataConst.getDataDecimal());
                        recipeDataMax.setRegAddr(recipeDataConst.getRegAddr());
                        this.getModel().getRecipe().getRecipeData().add(recipeDataMax);
                    }
                    if(attributeTags.getInt("pubDiff") == 1){
                        RecipeData recipeDataDiff = new RecipeData();
                        recipeDataDiff.setDescription(recipeDataConst.getDescription()+"Diff");
                        recipeDataDiff.setDataType(recipeDataConst.getDataType());
                        recipeDataDiff.setDataProp(CloudService.DSCAN_DATA_ACQUISITION.DSCAN_DATA_DIFF.name());
                        recipeDataDiff.setDataDecimal(recipeDataConst.getDataDecimal());
                        recipeDataDiff.setRegAddr(recipeDataConst.getRegAddr());
                        this.getModel().getRecipe().getRecipeData().add(recipeDataDiff);
                    } 
                }else if(attributeTags.getString("class").equals("spec")){
                    // A spec attribute always produces exactly one SPEC entry; averaging and
                    // min/max/diff flags are not read for it.
                    RecipeData recipeDataSpec = new RecipeData();
                    recipeDataSpec.setRegAddr(attributeTags.getInt("address"));
                    recipeDataSpec.setDataDecimal(this.getDataDecimalEnum((short)attributeTags.getInt("decimalDigits")));
                    recipeDataSpec.setDescription(attributes.getJSONObject(i).getString("name"));
                    recipeDataSpec.setDataType(convertDataTypeEnum(attributeTags.getString("dataType")));
                    recipeDataSpec.setDataProp(CloudService.DSCAN_DATA_ACQUISITION.DSCAN_DATA_SPEC.name());
                    this.getModel().getRecipe().getRecipeData().add(recipeDataSpec);
                }
            }catch (JSONException ex) {
                System.out.println("Attribute "+attributes.getJSONObject(i).getString("name")+" without class key");                
            }
        }
    }
    
    /**
     * Rebuilds the broker choices and the MQTT transport from the device class. Only "peripheral"
     * selects bridge mode; every other class value selects standalone.
     */
    private void saveDeviceInterfaces(JSONObject device){
        this.listInterfaces.clear();
        String certContent = "";
        if(device.getString("deviceClass").equals("peripheral")){
            this.dsMode = CloudServiceWizardPanelManagement.DSCAN_MODE.BRIGDE;
            // Topic form is "<resource device name in lower case>/<deviceId>/state", for example
            // "press1/abc123/state".
            this.getModel().getConnectionConfig().setMqttTopic(this.resource.getProperties().getDeviceName().toLowerCase()+"/"+device.getString("deviceId")+"/state");
            this.getModel().getOptionalConfig().setGatewayName(device.getString("gatewayName"));
            this.listInterfaces.add(Bundle.CloudServiceWizardPanelConfig_manuallyAddress());
            JSONObject compositeState = device.getJSONObject("compositeState");
            
            if(compositeState.has("netEth0Ip")){
                JSONObject netEth0Ip = compositeState.getJSONObject("netEth0Ip");
                this.listInterfaces.add("ETH0 - "+netEth0Ip.getString("value"));
            }else
                this.listInterfaces.add("ETH0 - 0.0.0.0");
            
            if(compositeState.has("netEth1Ip")){
                JSONObject netEth1Ip = compositeState.getJSONObject("netEth1Ip");
                this.listInterfaces.add("ETH1 - "+netEth1Ip.getString("value"));
            }else
                this.listInterfaces.add("ETH1 - 0.0.0.0");
            this.getModel().getConnectionConfig().setMqttBrokerPort(BROKER_PORT);
            this.getModel().getConnectionConfig().setMqttTopic(this.resource.getProperties().getDeviceName().toLowerCase()+"/"+device.getString("deviceId")+"/state");
            this.getModel().getConnectionConfig().setMqttEnableTls(Boolean.FALSE);
        }else{
            this.listInterfaces.add(Bundle.CloudServiceWizardPanelConfig_mfmBroker());
            this.dsMode = CloudServiceWizardPanelManagement.DSCAN_MODE.STANDALONE;
            try {
                // Reads the bundled CA certificate as US-ASCII text. On an IOException the trace
                // is printed and the certificate stays empty.
                InputStream inputStream = this.getClass().getResourceAsStream("/net/pelmevia/wps/wpsdatacollector/files/ca_sectigo.pem");
                certContent = new String(inputStream.readAllBytes(), Charsets.US_ASCII);
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
            // Standalone devices use TLS on port 8883 with a topic built from a fixed prefix, the
            // deviceId and "/state".
            this.getModel().getConnectionConfig().setMqttBrokerPort(BROKER_TLS_PORT);
            this.getModel().getConnectionConfig().setMqttTopic("losant/"+device.getString("deviceId")+"/state");
            this.getModel().getConnectionConfig().setMqttEnableTls(Boolean.TRUE);
        }
        // Runs for both branches, so a peripheral device always ends with an empty certificate.
        this.getModel().getConnectionConfig().setMqttBrokerCertificate(certContent);   
    }
    
    /**
     * Merges an API device payload into the model and writes it to the file. It returns true only
     * if every required JSON key was present. On a JSONException an error dialog appears and save
     * is skipped, but model fields set before the failure stay changed in memory.
     */
    public boolean saveRecipe(JSONObject payload){
        boolean success = false;
        try{
            // MQTT is always enabled, pointed at BROKER_URL, with the access key's "key" and
            // "secret" as username and password.
            this.getModel().getConnectionConfig().setMqttBrokerUrl(BROKER_URL);
            this.getModel().getConnectionConfig().setMqttEnableConfig(true);

            JSONObject accessKey = payload.getJSONObject("accessKey");
            JSONObject result = accessKey.getJSONObject("result");
            this.getModel().getConnectionConfig().setMqttUsername(result.getString("key"));
            this.getModel().getConnectionConfig().setMqttPassword(result.getString("secret"));

            JSONObject device = payload.getJSONObject("device");
            this.getModel().setDeviceName(device.getString("name"));
            this.getModel().getConnectionConfig().setMqttClientId(device.getString("deviceId"));
            this.getModel().getOptionalConfig().setPlantName(device.getString("plantName"));

            // The previous recipe is replaced, not merged. Tags fill the new config and attributes
            // supply all recipe entries, so the default placeholder entry is not kept.
            this.getModel().setRecipe(new Recipe());
            RecipeConfig recipeConfig = new RecipeConfig();
            recipeConfig.setEnableConfig(true);
            this.saveRecipeDeviceTags(device.getJSONArray("tags"), recipeConfig);
            this.getModel().getRecipe().setRecipeConfig(recipeConfig);
            this.saveRecipeDeviceAttributes(device.getJSONArray("attributes"));
            // Runs after the recipe so that the mode and interface list it sets are final before
            // save and the later load in readSettings.
            this.saveDeviceInterfaces(device);
            this.save();
            success = true;
        }catch (JSONException ex) {
            JOptionPane.showMessageDialog(
                        this.component, 
                        Bundle.CloudServiceWizardPanelConfig_apiError(), 
                        Bundle.CloudService_title(),
                        JOptionPane.ERROR_MESSAGE);
        }
        return success;
    }
    
    /**
     * Maps a digit count to a decimal-format name by comparing with each constant's getValue. Any
     * count that matches none of DEC0 to DEC3 falls back to DEC0.
     */
    private String getDataDecimalEnum(short value){
        String enumName;
        if (value == CloudService.DSCAN_DATA_DECIMAL.DSCAN_DATA_FORMAT_DEC0.getValue) 
            enumName = CloudService.DSCAN_DATA_DECIMAL.DSCAN_DATA_FORMAT_DEC0.name();
        else if (value == CloudService.DSCAN_DATA_DECIMAL.DSCAN_DATA_FORMAT_DEC1.getValue) 
            enumName = CloudService.DSCAN_DATA_DECIMAL.DSCAN_DATA_FORMAT_DEC1.name();
        else if (value == CloudService.DSCAN_DATA_DECIMAL.DSCAN_DATA_FORMAT_DEC2.getValue) 
            enumName = CloudService.DSCAN_DATA_DECIMAL.DSCAN_DATA_FORMAT_DEC2.name();
        else if (value == CloudService.DSCAN_DATA_DECIMAL.DSCAN_DATA_FORMAT_DEC3.getValue) 
            enumName = CloudService.DSCAN_DATA_DECIMAL.DSCAN_DATA_FORMAT_DEC3.name();
        else
            enumName = CloudService.DSCAN_DATA_DECIMAL.DSCAN_DATA_FORMAT_DEC0.name();
        return  enumName;
    }
    
    /**
     * Maps the payload's type strings to data-type names. Any other string, including "signed_16"
     * or an unknown type, becomes INT16.
     */
    private String convertDataTypeEnum(String value) {
        String enumName;
        switch (value) {
            case "float" -> enumName = CloudService.DSCAN_DATA_TYPE.DSCAN_DATA_FORMAT_FLOAT.name();
            case "unsigned_32" -> enumName = CloudService.DSCAN_DATA_TYPE.DSCAN_DATA_FORMAT_UINT32.name();
            case "unsigned_8" -> enumName = CloudService.DSCAN_DATA_TYPE.DSCAN_DATA_FORMAT_UINT8.name();
            case "unsigned_16" -> enumName = CloudService.DSCAN_DATA_TYPE.DSCAN_DATA_FORMAT_UINT16.name();
            case "signed_32" -> enumName = CloudService.DSCAN_DATA_TYPE.DSCAN_DATA_FORMAT_INT32.name();
            case "signed_8" -> enumName = CloudService.DSCAN_DATA_TYPE.DSCAN_DATA_FORMAT_INT8.name();
            default -> enumName = CloudService.DSCAN_DATA_TYPE.DSCAN_DATA_FORMAT_INT16.name();
        }
        return enumName;
    }
   
}
