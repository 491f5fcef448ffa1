/*
 * Connects an MQTT settings panel to an XML file holding an Mqtt model, and to the owning
 * resource's choice of main MQTT file. load binds a file, reads it lazily through JAXB into the
 * model and copies its values into the lazily built panel. store copies the panel back into the
 * model, marks the resource's communications as being edited and rewrites the file. The resource
 * field must be set before store or any main-file method runs, and load must set mqttFile before
 * getModel or store is called.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.mqtt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsutilities.CryptoString;
import net.pelmevia.wps.xmlmodbustcpapi.AbstractMqttController;
import net.pelmevia.wps.xmlmodbustcpapi.xmlclasses.mqtt.Mqtt;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;

/**
 * Controller for mqtt 
 *
 */
public class MqttServiceController extends AbstractMqttController {

    /**
     * Defaults shown by load when the stored publication interval is zero or negative.
     */
    private static final boolean STD_ALLOW_SUB = false;
    private static final int STD_PUB_INTERVAL = 30;
    private static final int STD_KEEP_ALIVE = 30;
    public static final String MQTT_MAIN_KEY = "mqtt.main";

    /**
     * When true, loadMainMqtt picks no file, even if the stored name matches one.
     */
    private Boolean isMainDIsabled = false;

    private FileObject mqttFile;

    private MqttServicePanel component;
    private Mqtt model;
    protected Resource resource;
    
    /**
     * Builds the panel on first use and switches it to the basic tab on every call, including each
     * call made from store and load.
     */
    public MqttServicePanel getComponent() {
        if (component == null) {
            component = new MqttServicePanel();
        }
        component.selectBasicTab();
        return component;
    }

    @Override
    public Mqtt getModel() {
        // The model is parsed once per bound file; load clears it when a different file is bound.
        if (model == null) {
            try (InputStream input = mqttFile.getInputStream()) {
                // The encryptor is started before JAXB runs and finished after the try block,
                // whether or not parsing threw a caught exception.
                CryptoString.startEncryptor("<ENCRYPTION_KEY>");                 
                JAXBContext context = JAXBContext.newInstance(Mqtt.class);
                Unmarshaller unmarshaller = context.createUnmarshaller();
                // Reads the file with DTDs and external entities disabled
                XMLInputFactory factory = XMLInputFactory.newInstance();
                factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
                factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
                XMLStreamReader reader = factory.createXMLStreamReader(input);
                // If reading or parsing fails, model stays null, so the caller gets null and the
                // next call tries again.
                model = (Mqtt) unmarshaller.unmarshal(reader);                
            }catch (JAXBException | IOException | XMLStreamException ex){
                Exceptions.printStackTrace(ex);
            }
            CryptoString.finishEncryptor();
        }

        return model;
    }

    /**
     * Saves the main mqtt name in the resource properties
     */
    private void saveMainMqttProperties() {
        // Writes the main file's name, or an empty string when there is no main file; loadMainMqtt
        // reads an empty string as "take the first file".
        resource.getLookup().lookup(ResourceProperties.class)
                .setProperty(MQTT_MAIN_KEY, getMainMqtt() != null ? getMainMqtt().getName() : "");
    }

    /**
     * Selects if mqtt main is enabled or disabled
     * @param value true to disable, false to enable
     */
    public void setMainDisabled(Boolean value){
        isMainDIsabled = value;
    }

    /**
     * Get mqtt main status - enabled or disabled
     * @return true if disabled, false if enabled
     */
    public Boolean isMainDisabled(){
        return isMainDIsabled;
    }
    
    /**
     * Changes the communications of the resource to edit mode
     */
    public void setEditMode() {
        // Flags the resource's communications as being edited; store calls this first.
        resource.getProperties().setKey(ResourceProperties.KEY.COMMUNICATIONS, ResourceProperties.STATUS.EDIT);
    }

    /**
     * Copies every panel field into the model and then rewrites the bound file; load must have
     * been called first so that mqttFile and the panel exist.
     */
    public void store() {
        setEditMode();

        saveMainMqttProperties();
        
        getModel().getMqttBasic().setBrokerUrl(getComponent().getBrokerUrl());
        getModel().getMqttBasic().setClientId(getComponent().getClientID());
        getModel().getMqttBasic().setUsername(getComponent().getUserName());
        getModel().getMqttBasic().setPassword(String.valueOf(getComponent().getPassword()));
        // Numeric fields must hold decimal integer text, or Integer.valueOf throws
        // NumberFormatException and the file is not written.
        getModel().getMqttBasic().setPubInterval(Integer.valueOf(getComponent().getPublicationInterval()));
        getModel().getMqttBasic().setEnableTls(getComponent().isMqtts());
        getModel().getMqttBasic().setMqttBrokerCertificate(getComponent().getCertificate());
       
        getModel().getMqttAdvanced().setPubTopic(getComponent().getPublishTopic());
        getModel().getMqttAdvanced().setAllowSubscription(getComponent().isAllowSubscription());
        getModel().getMqttAdvanced().setSubTopic(getComponent().getSubscriberTopic());
        getModel().getMqttAdvanced().setResTopic(getComponent().getResponseTopic());
        getModel().getMqttAdvanced().setBrokerPort(Integer.valueOf(getComponent().getBrokerPort()));
        getModel().getMqttAdvanced().setDnsServer(getComponent().getDnsServer());
        getModel().getMqttAdvanced().setKeepAlive(Integer.valueOf(getComponent().getKeepAlive()));
        getModel().getMqttAdvanced().setQos(Integer.valueOf(getComponent().getQoSSelected()));
        getModel().getMqttAdvanced().setCleanSession(getComponent().isCleanSession());

        try {
            CryptoString.startEncryptor("<ENCRYPTION_KEY>");
            JAXBContext context = JAXBContext.newInstance(Mqtt.class);
            Marshaller marshaller = context.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            // Marshals into memory first, so the file is opened and overwritten only after
            // marshalling has succeeded.
            marshaller.marshal(getModel(), buffer);
            try (OutputStream out = mqttFile.getOutputStream()) {
                out.write(buffer.toByteArray());
            }
        }catch (IOException | JAXBException ex){
                Exceptions.printStackTrace(ex);
        }

        CryptoString.finishEncryptor();
    }

    @Override
    public void load(FileObject mqttFile) {
        // Compares by reference: a different file drops the cached panel and model so both are
        // rebuilt for it, while the same file keeps the cached model.
        if (this.mqttFile != mqttFile) {
            this.component = null;
            this.model = null;
            this.mqttFile = mqttFile;
        }

        getComponent().setBrokerUrl(getModel().getMqttBasic().getBrokerUrl());
        getComponent().setClientID(getModel().getMqttBasic().getClientId());
        getComponent().setUserName(getModel().getMqttBasic().getUsername());
        getComponent().setPassword(getModel().getMqttBasic().getPassword());
        
        // A publication interval above zero is taken to mean the file is already filled in;
        // otherwise defaults are shown, for example an interval of 0 makes the panel show "30" and
        // clean session on.
        if (getModel().getMqttBasic().getPubInterval() > 0) {
            getComponent().setPublicationInterval(String.valueOf(getModel().getMqttBasic().getPubInterval()));
            getComponent().setAllowSubscription(getModel().getMqttAdvanced().isAllowSubscription());
            getComponent().setKeepAlive(String.valueOf(getModel().getMqttAdvanced().getKeepAlive()));
            getComponent().setCleanSession(getModel().getMqttAdvanced().isCleanSession());
        } else {
            getComponent().setPublicationInterval(String.valueOf(STD_PUB_INTERVAL));
            getComponent().setAllowSubscription(STD_ALLOW_SUB);
            getComponent().setKeepAlive(String.valueOf(STD_KEEP_ALIVE));
            getComponent().setCleanSession(true);
        }

        getComponent().setMqtts(getModel().getMqttBasic().isEnableTls());
        getComponent().setCertificate(getModel().getMqttBasic().getMqttBrokerCertificate());
        
        getComponent().setPublishTopic(getModel().getMqttAdvanced().getPubTopic());
        getComponent().setSubscriberTopic(getModel().getMqttAdvanced().getSubTopic());
        getComponent().setResponseTopic(getModel().getMqttAdvanced().getResTopic());
        getComponent().setBrokerPort(String.valueOf(getModel().getMqttAdvanced().getBrokerPort()));
        // A null DNS server is shown as empty text.
        getComponent().setDnsServer(Objects.toString(getModel().getMqttAdvanced().getDnsServer(), ""));
        getComponent().setQoSListSelected(getModel().getMqttAdvanced().getQos());

        // Runs after all fields are set, so the enabled state of the panel's components reflects
        // the loaded values.
        getComponent().updateComponentsStatus();
    }
    
    /**
     * Picks the main MQTT file from the resource's communications/mqtt folder, creating the folder
     * if it is missing.
     */
    public void loadMainMqtt(){
        try{
            FileObject mqttFolder = FileUtil.createFolder(resource.getResourceFolder(), "communications/mqtt");
            FileObject mqttFiles[] = mqttFolder.getChildren();
            String mainMqtt = resource.getLookup().lookup(ResourceProperties.class).getProperty(MQTT_MAIN_KEY);
           // A missing property selects nothing. An empty one selects the first child in
           // getChildren order, and any other value selects the child with that name.
           if (mainMqtt != null)
                for (FileObject file : mqttFiles) {
                    if ((mainMqtt.equals(file.getName()) || mainMqtt.isEmpty()) && !isMainDIsabled) {
                        setMainMqtt(file);
                        return;
                    }
                }
        }catch (IOException ex){
            Exceptions.printStackTrace(ex);
        }
    }
    
    public FileObject getMainMqtt(){
        return resource.getMainMqtt();
    }
    
    /**
     * Changes the resource's main file and saves its name in the resource properties right away.
     */
    public void setMainMqtt(FileObject file){
        resource.setMainMqtt(file);
        
        saveMainMqttProperties();
    }
    
    /**
     * If no main file is known yet, tries loadMainMqtt first; obj must not be null.
     */
    public boolean isMainMqtt(FileObject obj){
        if (getMainMqtt() == null){
           loadMainMqtt();
        }
        return obj.equals(getMainMqtt());
    }
}
