/*
 * Edits a J1939 CAN configuration stored as XML. load() records the file, reads it through JAXB
 * into a CanJ1939 model, and pushes its values into a lazily created CanJ1939Panel. save() copies
 * the panel's values back into the model, counts receive and transmit messages, and writes the
 * model over the same file. The download methods check and set the CANJ1939 key in the resource's
 * ResourceProperties and find the compiled cj1939.bin. Address, section and download order come
 * from the device configuration for the CANJ1939 memory area.
 */
package net.pelmevia.wps.xmlcanopenfilesupport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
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
import net.pelmevia.wps.xmlcanbusapi.controller.AbstractCanJ1939;
import net.pelmevia.wps.xmlcanbusapi.xmlclasses.canj1939.CanJ1939;
import net.pelmevia.wps.xmlcanbusapi.xmlclasses.canj1939.Tmsg;
import net.pelmevia.wps.xmlcanopenfilesupport.ui.CanJ1939Panel;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;

/**
 * Class to control the CAN J1939 configuration
 */
public class CanJ1939Controller extends AbstractCanJ1939 implements DownloadProvider {

    /**
     * XML file being edited; it must be set by load() before getModel() or save() run, since both
     * read or write it.
     */
    private FileObject canbusFile;
    private CanJ1939Panel component;
    /**
     * Read from canbusFile on first use and reused after that, so later edits to the file on disk
     * are not reread.
     */
    private CanJ1939 model;
    protected Resource resource;
    private int tableSize;
    /**
     * Maps each data-type name to a one-entry map whose key is the minimum and whose value is the
     * maximum.
     */
    HashMap<String, HashMap<Long, Long>> mapTypes = new HashMap<String, HashMap<Long, Long>>();
    /**
     * Message types up to and including this value are counted as receive messages; higher types
     * are counted as transmit messages.
     */
    private final static int TELEGRAM_CMD = 2;

    public CanJ1939Controller() {
    }

    public CanJ1939Panel getComponent() {
        if (component == null) {
            component = new CanJ1939Panel();
        }
        return component;
    }

    /**
     * If reading or parsing fails, the stack trace is printed and null is returned. model stays
     * null, so the next call tries to read again.
     */
    public CanJ1939 getModel() {
        if (model == null){
            try (InputStream input = canbusFile.getInputStream()){
                JAXBContext context = JAXBContext.newInstance(CanJ1939.class);
                Unmarshaller unmarshaller = context.createUnmarshaller();
                model = (CanJ1939) unmarshaller.unmarshal(input);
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
    public void load(FileObject canbusFile){
        this.canbusFile = canbusFile;
        getComponent().setDtypes(mapTypes);
        getComponent().setTableSize(getTableSize());
        // The model keeps the enable flags as shorts; any value above zero counts as on.
        getComponent().setCanEnable(getModel().getEnable() > 0);
        getComponent().setCRC(getModel().getEnablecrc() > 0);
        getComponent().setMsgValues(getModel().getMsg());
        getComponent().setTimeout(getModel().getTimeout());
    }

    public void save(){
        this.getModel().setEnable(getComponent().isCanEnable() ? (short) 1 : (short) 0);
        this.getModel().setEnablecrc(getComponent().getCRC() ? (short) 1 : (short) 0);
        // The panel is read only once, so the same collection is both counted and stored in the
        // model.
        Collection<? extends Tmsg> msgValues = getComponent().getMsgValues();

        //Configurar quantidade TX/RX
        short txMsgs = 0;
        short rxMsgs = 0;
        // Messages with a null type are counted in neither total. For example, types 1, 2, 3 and
        // null give rxMsgs 2 and txMsgs 1.
        for (Tmsg x : msgValues) {
            if (x.getMsgtype() != null) {
                if (x.getMsgtype() <= TELEGRAM_CMD) {
                    rxMsgs++;
                } else {
                    txMsgs++;
                }
            }
        }
        this.getModel().setQtdrx(rxMsgs);
        this.getModel().setQtdtx(txMsgs);

        this.getModel().setTimeout(getComponent().getTimeout());
        // The message list is cleared and then refilled from the panel, so it holds exactly the
        // panel's rows.
        this.getModel().getMsg().clear();
        this.getModel().getMsg().addAll(msgValues);

        // A new JAXBContext is built on each save. Failures are only printed, so the caller gets
        // no sign that the write failed.
        try (OutputStream output = canbusFile.getOutputStream()){
            JAXBContext context = JAXBContext.newInstance(CanJ1939.class);
            Marshaller marshaller = context.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            marshaller.marshal(getModel(), output);
        } catch (JAXBException | IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    public FileObject getMainCan() {
        return resource.getMainCan();
    }

    /**
     * Changing the main CAN also rewrites this controller's XML file through save().
     */
    public void setMainCan(FileObject file) {
        resource.setMainCan(file);
        save();
    }

    /**
     * obj must not be null, because equals is called on it.
     */
    public boolean isMainCan(FileObject obj) {
        return obj.equals(getMainCan());
    }

    /**
     * True only when verifyKeys accepts COMPILE for the CANJ1939 key and cj1939.bin is present in
     * the work folder; getFileObject returns null when the file is missing.
     */
    public boolean canDownload() {
        return getResource().getLookup().lookup(ResourceProperties.class).verifyKeys(ResourceProperties.STATUS.COMPILE, ResourceProperties.KEY.CANJ1939) && getBinFile() != null;
    }

    /**
     * Sets the CANJ1939 key to COMPILE.
     */
    public void download() {
        getResource().getLookup().lookup(ResourceProperties.class).setKey(ResourceProperties.KEY.CANJ1939, ResourceProperties.STATUS.COMPILE);
    }

    public void downloadResult(boolean state) {
        // The key moves to DOWNLOAD only when the download succeeded.
        if (state) {
            getResource().getLookup().lookup(ResourceProperties.class).setKey(ResourceProperties.KEY.CANJ1939, ResourceProperties.STATUS.DOWNLOAD);
        }
    }

    /**
     * Looks up the device configuration by the resource's device name, then passes it the CANJ1939
     * entry from the memory-area controller found in the resource's lookup. getSection and
     * getDownloadOrder follow the same path.
     */
    public int getAddress() {
        return DeviceConfig.getDeviceConfig(resource.getProperties().getDeviceName()).getCanAddress(resource.getLookup().lookup(AbstractControllerMemoryArea.class).getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.CANJ1939));
    }

    public byte getSection() {
        return DeviceConfig.getDeviceConfig(resource.getProperties().getDeviceName()).getCanSection(resource.getLookup().lookup(AbstractControllerMemoryArea.class).getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.CANJ1939));
    }

    public int getDownloadOrder() {
        return DeviceConfig.getDeviceConfig(resource.getProperties().getDeviceName()).getCanDownloadOrder(resource.getLookup().lookup(AbstractControllerMemoryArea.class).getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.CANJ1939));
    }

    public short getPouCallIndex() {
        return -1;
    }

    public FileObject getBinFile() {
        return resource.getResourceWorkFolder().getFileObject("cj1939.bin");
    }

    public Resource getResource() {
        return resource;
    }

    @Override
    public ArrayList<int[]> getDownloadRanges() {
        return null;
    }

    /**
     * Each call replaces the whole entry for dataType, so a type keeps only its most recent
     * min/max pair.
     */
    public void setDataType(String dataType, long minValue, long maxValue) {
        HashMap<Long, Long> mapInternal = new HashMap<Long, Long>();
        mapInternal.put(minValue, maxValue);
        mapTypes.put(dataType, mapInternal);
    }

    /**
     * Returns the stored min-to-max map for dataType, or a new empty map if the type is unknown.
     */
    public HashMap<Long, Long> getDataTypeMaxValue(String dataType) {
        for (Map.Entry<String, HashMap<Long, Long>> x : mapTypes.entrySet()) {
            if (x.getKey().equals(dataType)) {
                return x.getValue();
            }
        }
        return new HashMap<Long, Long>();
    }

    /**
     * Returns the map's key-set view, so removing names from it also removes them from mapTypes.
     */
    public Set<String> getDataTypes() {
        return mapTypes.keySet();
    }

    public int getTableSize() {
        return tableSize;
    }

    public void setTableSize(int tableSize) {
        this.tableSize = tableSize;
    }

}
