/*
 * Edits the main CAN bus configuration stored as XML. load() records the file, reads it through
 * JAXB into a CanConfig model, and fills a lazily created CanbusPanel with the enable flag,
 * timeout, data format, telegram type and messages. save() copies those values back from the panel
 * and writes the model over the same file. The download methods check and set the CANBUS key in
 * the resource's ResourceProperties and find canbus.bin. Address, section and download order come
 * from the device configuration for the CANBUS memory area.
 */
package net.pelmevia.wps.xmlcanopenfilesupport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import net.pelmevia.wps.wpsprojectapi.DeviceConfig;
import net.pelmevia.wps.wpsprojectapi.DownloadProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlcanbusapi.controller.AbstractCanBus;
import net.pelmevia.wps.xmlcanbusapi.xmlclasses.canbus.CanConfig;
import net.pelmevia.wps.xmlcanopenfilesupport.ui.CanbusPanel;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;

/**
 * Class to control main-canbus
 */
public class CanbusController extends AbstractCanBus implements DownloadProvider {

    /**
     * XML file being edited; load() must set it before getModel() or save() use it.
     */
    private FileObject canbusFile;
    private CanbusPanel component;
    private CanConfig model;
    protected Resource resource;
    private int tableSize;
    /**
     * Maps each data-type name to a one-entry map whose key is the minimum and whose value is the
     * maximum.
     */
    HashMap<String, HashMap<Long, Long>> mapTypes = new HashMap<String, HashMap<Long, Long>>();
    /**
     * Read only when the panel is first constructed, so setDWord must be called before the first
     * getComponent() or load() to have any effect.
     */
    private boolean isDWord = false;
    
    public CanbusController() {
    }

    public CanbusPanel getComponent() {
        if (component == null) {
            component = new CanbusPanel(isDWord());
        }
        return component;
    }

    /**
     * If reading or parsing fails, the stack trace is printed and null is returned. model stays
     * null, so the next call tries to read again.
     */
    public CanConfig getModel() {
        if (model == null) {
            try ( InputStream input = canbusFile.getInputStream()) {
                JAXBContext context = JAXBContext.newInstance(CanConfig.class);
                Unmarshaller unmarshaller = context.createUnmarshaller();
                model = (CanConfig) unmarshaller.unmarshal(input);
            } catch (JAXBException | IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        return model;
    }

    /**
     * canbusFile is assigned first because every getModel() call below reads from it. The panel
     * receives the controller's own mapTypes object, not a copy.
     */
    public void load(FileObject canbusFile) {
        this.canbusFile = canbusFile;
        getComponent().setDtypes(mapTypes);
        getComponent().setTableSize(getTableSize());
        getComponent().setCanEnable(getModel().isEnable());
        getComponent().setTimeout(getModel().getTimeout());
        getComponent().setDataFormat(getModel().getFormat());
        getComponent().setTelType(getModel().getType());
        getComponent().setMsgValues(getModel().getMsg());
    }

    /**
     * Copies every panel field into the model and replaces the message list with the panel's rows.
     * It then writes the whole model over canbusFile; write failures are only printed.
     */
    public void save() {
        getModel().setEnable(getComponent().isCanEnable());
        getModel().setTimeout(getComponent().getTimeout());
        getModel().setFormat(getComponent().getDataFormat());
        getModel().setType(getComponent().getTelType());
        getModel().getMsg().clear();
        getModel().getMsg().addAll(getComponent().getMsgValues());
        try ( OutputStream output = canbusFile.getOutputStream()) {
            JAXBContext context = JAXBContext.newInstance(CanConfig.class);
            Marshaller marshaller = context.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            marshaller.marshal(getModel(), output);
        } catch (JAXBException | IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    @Override
    public FileObject getMainCan() {
        return resource.getMainCan();
    }

    @Override
    public void setMainCan(FileObject file) {
        // Changing the main CAN also rewrites this controller's XML file through save().
        resource.setMainCan(file);
        save();
    }

    @Override
    public boolean isMainCan(FileObject obj) {
        // obj must not be null, because equals is called on it.
        return obj.equals(getMainCan());
    }

    public boolean canDownload() {
        // True only when verifyKeys accepts COMPILE for the CANBUS key and canbus.bin is present
        // in the work folder; getFileObject returns null when the file is missing.
        return getResource().getLookup().lookup(ResourceProperties.class).verifyKeys(ResourceProperties.STATUS.COMPILE, ResourceProperties.KEY.CANBUS) && getBinFile() != null;
    }

    public void download() {
        getResource().getLookup().lookup(ResourceProperties.class).setKey(ResourceProperties.KEY.CANBUS, ResourceProperties.STATUS.COMPILE);
    }

    public void downloadResult(boolean state) {
        // The key moves to DOWNLOAD only when the download succeeded.
        if (state) {
            getResource().getLookup().lookup(ResourceProperties.class).setKey(ResourceProperties.KEY.CANBUS, ResourceProperties.STATUS.DOWNLOAD);
        }
    }

    public int getAddress() {
        // Looks up the device configuration by the resource's device name, then passes it the
        // CANBUS entry from the memory-area controller found in the resource's lookup. getSection
        // and getDownloadOrder follow the same path.
        return DeviceConfig.getDeviceConfig(resource.getProperties().getDeviceName()).getCanAddress(resource.getLookup().lookup(AbstractControllerMemoryArea.class).getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.CANBUS));
    }

    public byte getSection() {
        return DeviceConfig.getDeviceConfig(resource.getProperties().getDeviceName()).getCanSection(resource.getLookup().lookup(AbstractControllerMemoryArea.class).getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.CANBUS));
    }

    public int getDownloadOrder() {
        return DeviceConfig.getDeviceConfig(resource.getProperties().getDeviceName()).getCanDownloadOrder(resource.getLookup().lookup(AbstractControllerMemoryArea.class).getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.CANBUS));
    }

    public short getPouCallIndex() {
        return -1;
    }

    public FileObject getBinFile() {
        return resource.getResourceWorkFolder().getFileObject("canbus.bin");
    }

    public Resource getResource() {
        return resource;
    }

    @Override
    public ArrayList<int[]> getDownloadRanges() {
        return null;
    }

    //For types manage
    public void setDataType(String dataType, long minValue, long maxValue){
        HashMap<Long, Long> mapInternal = new HashMap<Long, Long>();
        mapInternal.put(minValue, maxValue);
        mapTypes.put(dataType, mapInternal);
    }

    /**
     * Returns the stored min-to-max map for dataType, or a new empty map if the type is unknown.
     */
    public HashMap<Long, Long> getDataTypeMaxValue(String dataType){
        for(Map.Entry<String, HashMap<Long, Long>> x : mapTypes.entrySet()){
            if(x.getKey().equals(dataType)){
                return x.getValue();
            }
        }
        return new HashMap<Long, Long>();
    }

    /**
     * Returns the map's key-set view, so removing names from it also removes them from mapTypes.
     */
    public Set<String> getDataTypes(){
        return mapTypes.keySet();
    }

    public boolean isDWord() {
        return isDWord;
    }

    public void setDWord(boolean isDWord) {
        this.isDWord = isDWord;
    }

     public int getTableSize() {
        return tableSize;
    }

    public void setTableSize(int tableSize) {
        this.tableSize = tableSize;
    }

}
