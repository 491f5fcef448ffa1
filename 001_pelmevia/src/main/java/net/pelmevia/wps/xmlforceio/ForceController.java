/*
 * Binds a Swing force-editing panel, an XML model persisted through JAXB and an I/O image whose
 * bit words are exchanged with a device. load() must run first: it clears the cached panel and
 * model, stores the image and communication provider, copies every saved force into both the
 * widgets and the image words, and then starts or stops polling. User edits arrive in
 * propertyChange and set or clear single bits or values in the image, store() copies the widgets
 * back into the model, and save() writes the model to the file. While cyclic scan is selected and
 * the device is connected, a one-thread scheduler repeatedly writes the force block, reads the
 * status block and posts updateStatus to the Swing thread. The image is shared between that thread
 * and the UI, and its words are touched only while holding this controller's monitor or from
 * methods reached through the synchronized propertyChange.
 */
package net.pelmevia.wps.xmlforceio;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider.ReadResult;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider.Status;
import net.pelmevia.wps.wpsprojectapi.ConnectionProvider;
import net.pelmevia.wps.wpsprojectapi.InputOutputImageAccess;
import net.pelmevia.wps.wpsprojectapi.InputOutputImageAccess.FORCE_FIELD;
import net.pelmevia.wps.wpsprojectapi.InputOutputImageAccess.Field;
import net.pelmevia.wps.wpsprojectapi.InputOutputImageAccess.Io;
import net.pelmevia.wps.wpsprojectapi.InputOutputImageAccess.Slot;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmlforceio.ui.ForceAnalog;
import net.pelmevia.wps.xmlforceio.ui.ForceDigital;
import net.pelmevia.wps.xmlforceio.ui.ForceField;
import net.pelmevia.wps.xmlforceio.ui.ForceMainPanel;
import net.pelmevia.wps.xmlforceio.ui.ForceTab;
import net.pelmevia.wps.xmlforceio.xmlclasses.AnalogIo;
import net.pelmevia.wps.xmlforceio.xmlclasses.DigitalIo;
import net.pelmevia.wps.xmlforceio.xmlclasses.FieldModel;
import net.pelmevia.wps.xmlforceio.xmlclasses.ForceIO;
import net.pelmevia.wps.xmlforceio.xmlclasses.ObjectFactory;
import net.pelmevia.wps.xmlforceio.xmlclasses.SlotModel;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.Utilities;

import static java.lang.System.arraycopy;
import static net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider.Status.OK;

/**
 * Listens both to the panel widgets, as a PropertyChangeListener, and to the global context for
 * ConnectionProvider changes, as a LookupListener, and turns both kinds of event into image
 * updates or polling changes.
 */
public class ForceController implements PropertyChangeListener, LookupListener {

    /**
     * Tempo entre atualização dos dados do componente, na comunicação ao vivo
     */
    public static final int SAMPLE_TIME_S = 2; // período de amostragem, em segundos

    /**
     * A single thread runs the periodic write, read and status cycle, so two cycles never run at
     * the same time.
     */
    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);

    /**
     * Built lazily by getComponent from the current image and set to null again by load, so the
     * next access rebuilds it for the new image.
     */
    private ForceMainPanel component;
    /**
     * Filled lazily by getModel, either from the file or as a default tree mirroring the image,
     * and set to null by load.
     */
    private ForceIO forceIO;

    /**
     * Taken from the resource lookup in load. forceEnabled, the cyclic scan event, monitoring and
     * resultChanged all call isConnected on it, so load must come before any of them.
     */
    private AbstractConnection connection;
    private CommunicationSupportProvider communication;

    /**
     * The XML file that getModel reads and save writes.
     */
    private FileObject fileObject;

    /**
     * Replaced in load. Until then getComponent and getModel build their structure from this
     * default instance.
     */
    private InputOutputImageAccess image = new DefaultInputOutputImageAccess();

    /**
     * Only stored by forceEnabled and returned by isForceEnabled. No other method reads it.
     */
    private boolean forceEnabled;

    /**
     * Handle of the periodic task. It is null until the first startMonitoring, and startMonitoring
     * and stopMonitoring use it to tell whether a task is still active.
     */
    private ScheduledFuture<?> scheduled;

    /**
     * Kept in a field so that the lookup result, and with it the listener registered on it, stays
     * reachable for as long as the controller lives.
     */
    private Lookup.Result<ConnectionProvider> lookupResult;

    /**
     * Obtém o componene java
     *
     * @return o componente associado ao controlador
     */
    public ForceMainPanel getComponent() {
        // The panel is created once and reused until load clears it. Every other method reaches it
        // through this getter, never through the field.
        if (component == null) {
            component = new ForceMainPanel();

            // Registers for the main panel's own events, such as the enable-all, disable-all,
            // cyclic scan and upload buttons, which propertyChange tells apart by source type and
            // property name.
            component.addPropertyChangeListener(this);

            // Builds one tab per slot, one field panel per field and one widget per io. Digital
            // fields get a ForceDigital and other fields get a ForceAnalog. The casts on getForce
            // elsewhere rely on this same isDigital choice.
            for (Slot slot : image.slots()) {
                ForceTab forceTab = component.addPanel(slot);

                for (Field field : slot.getFields()) {
                    ForceField forceField = forceTab.addField(field);

                    for (Io io : field.getIos()) {

                        if (field.isDigital()) {
                            ForceDigital force = forceField.addForceDigital(io);
                            // Each widget reports back to this controller, so propertyChange
                            // receives every per-io edit with the widget as the event source.
                            force.addPropertyChangeListener(this);
                        } else {
                            ForceAnalog force = forceField.addForceAnalog(io);
                            force.addPropertyChangeListener(this);
                        }
                    }
                }
            }
        }
        return component;
    }

    /**
     * Obtem o modelo de domínio associado ao controlador
     *
     * @return o modelo de domínio
     */
    public ForceIO getModel() {
        // The model is read only once. Later calls return the cached tree, including any changes
        // made by store, until load resets it.
        if (forceIO == null) {
            try {
                JAXBContext jaxbContext = JAXBContext.newInstance(ObjectFactory.class);
                Unmarshaller unmarshal = jaxbContext.createUnmarshaller();
                // The try-with-resources block closes the file stream even when unmarshalling
                // fails. The root element must unmarshal to ForceIO for the cast to succeed.
                try (InputStream input = fileObject.getInputStream()) {
                    forceIO = (ForceIO) unmarshal.unmarshal(input);
                }
            } catch (IOException | JAXBException ex) {
                // Any I/O or XML failure falls back to a default tree built from the image. Every
                // slot, field and io gets its name from the image, with the force disabled and the
                // value set to false or 0.
                forceIO = new ForceIO();

                for (Slot slot : image.slots()) {
                    SlotModel slotModel = new SlotModel();
                    slotModel.setName(slot.name());

                    for (Field field : slot.getFields()) {
                        FieldModel fieldModel = new FieldModel();
                        fieldModel.setName(field.name());

                        for (Io io : field.getIos()) {
                            if (field.isDigital()) {
                                DigitalIo digitalIo = new DigitalIo();
                                digitalIo.setName(io.name());
                                digitalIo.setEnabled(false);
                                digitalIo.setValue(false);
                                fieldModel.getDigitalIo().add(digitalIo);
                            } else {
                                AnalogIo analogIo = new AnalogIo();
                                analogIo.setName(io.name());
                                analogIo.setEnabled(false);
                                analogIo.setValue((short) 0);
                                fieldModel.getAnalogIo().add(analogIo);
                            }
                        }
                        // Field and slot models are attached only after their children have been
                        // filled in. The result has the same name hierarchy that load and store
                        // search by name.
                        slotModel.getFieldModel().add(fieldModel);
                    }
                    forceIO.getSlotModel().add(slotModel);
                }
            }
        }
        return forceIO;
    }

    /**
     * Habilita ou desabilita os controles de interface para mudar para entrar no
     * modo de edição
     *
     * @param enabled <code>true</code> se a interface deve ser posta no modo de
     * edição; <code>false</code> caso contrário.
     */
    public void forceEnabled(boolean enabled) {
        // Only the flag and the controls change here. The image words are not touched.
        forceEnabled = enabled;
        getComponent().setCheckAllButtonEnabled(enabled);
        getComponent().setUncheckAllButtonEnabled(enabled);

        getComponent().setCyclicScanEnabled(enabled);

        // Upload is offered only while editing, connected and with cyclic scan off. For example,
        // enabled true and connected but with scan selected gives false, the same rule that
        // propertyChange and monitoring apply.
        getComponent().setUploadConfigEnabled(enabled && connection.isConnected() && !getComponent().isCyclicScanSelected());


        for (Slot slot : image.slots()) {
            ForceTab currentTab = getComponent().getPanel(slot);
            for (Field field : slot.getFields()) {
                ForceField currentPanel = currentTab.getField(field);
                for (Io io : field.getIos()) {
                    if (field.isDigital()) {
                        ForceDigital currentForce = (ForceDigital) currentPanel.getForce(io);
                        currentForce.setForceEnableEnabled(enabled);
                        currentForce.setForceStatusEnabled(enabled);
                        // While editing, every digital LED is reset to FALSE until status data
                        // arrives. Otherwise it shows DISABLED.
                        currentForce.setLedStatus(enabled ? ForceDigital.LED_STATUS.FALSE : ForceDigital.LED_STATUS.DISABLED);
                    } else {
                        ForceAnalog currentForce = (ForceAnalog) currentPanel.getForce(io);
                        currentForce.setForceEnableEnabled(enabled);
                        // Analog widgets have no LED here, so only their enable checkbox and user
                        // value field follow the flag.
                        currentForce.setUserValueEnabled(enabled);
                    }
                }
            }
        }
    }

    /**
     * Consulta se a interface encontra-se em modo de edição
     *
     * @return <code>true</code> se esta em modo de edição; <code>false</code>
     * caso contrário
     */
    public boolean isForceEnabled() {
        return forceEnabled;
    }

    /**
     * Conecta o maestro gráfico ao arquivo de configuração e seus recursos para
     * comunicação. Este método é um meio da entidade criadora externa informar
     * ao controlador sobre os supostos valores de domínio associados a este modo
     * de comunicação ao vivo. O controlador irá então associar e e converter estes
     * valores em um modelo de domínio interno e que irá ser usado nos métodos
     * posteriores.
     *
     * @param fileObject O objeto de arquivo associado
     * @param image a imagem de entradas e saídas
     * @param communication o provedor de comunicação com o dispositivo
     * @param resource o recurso de onde é obtida a conexão
     */
    public void load(FileObject fileObject, InputOutputImageAccess image, CommunicationSupportProvider communication, Resource resource) {

        // Clearing both caches before the new references are assigned makes the first getComponent
        // and getModel calls below rebuild from the new image and file.
        component = null;
        forceIO = null;

        this.fileObject = fileObject;
        this.image = image;
        this.communication = communication;

        // Only the resource's AbstractConnection is kept. resultChanged later rechecks this same
        // object and does not look it up again.
        connection = resource.getLookup().lookup(AbstractConnection.class);

        // Watches the global context for ConnectionProvider changes, so resultChanged can start or
        // stop polling when the connection situation changes.
        this.lookupResult = Utilities.actionsGlobalContext().lookupResult(ConnectionProvider.class);
        this.lookupResult.addLookupListener(this);

        // Each image slot is matched to a model slot by name, then each field by name, then each
        // io by name, copying saved enable and value into both the widget and the image.
        for (Slot slot : image.slots()) {
            ForceTab currentTab = getComponent().getPanel(slot);
            SlotModel currentSlot = null;
            for (SlotModel slotModel : this.getModel().getSlotModel()) {
                if (slotModel.getName().equals(slot.name())) {
                    currentSlot = slotModel;
                    break;
                }
            }
            // A slot missing from the model yields an empty detached SlotModel. The inner loops
            // then find nothing, so its widgets and image bits keep their defaults, and the new
            // object is never added to the model.
            if (currentSlot == null) // não foi encontrado! cria um novo!
            {
                currentSlot = new SlotModel();
            }
            for (Field field : slot.getFields()) {
                ForceField currentPanel = currentTab.getField(field);
                FieldModel currentField = null;
                for (FieldModel fieldModel : currentSlot.getFieldModel()) {
                    if (fieldModel.getName().equals(field.name())) {
                        currentField = fieldModel;
                        break;
                    }
                }
                // A field that is missing gets the same treatment as a missing slot: an empty
                // detached FieldModel that matches no io.
                if (currentField == null) // não foi encontrado! cria um novo!
                {
                    currentField = new FieldModel();
                }
                for (Io io : field.getIos()) {
                    if (!field.isDigital()) {
                        ForceAnalog currentForce = (ForceAnalog) currentPanel.getForce(io);
                        // Analog ios look up their saved entry by name and stop at the first match
                        // because of the break below.
                        for (AnalogIo analogIo : currentField.getAnalogIo()) {
                            if (analogIo.getName().equals(io.name())) {
                                currentForce.setForceEnableSelected(analogIo.isEnabled());
                                currentForce.setUserValue(String.valueOf(analogIo.getValue()));

                                //seta na imagem E/S
                                if (FORCE_FIELD.valueOf(currentForce.getField().name()) == FORCE_FIELD.ANALOG_INPUT
                                        || FORCE_FIELD.valueOf(currentForce.getField().name()) == FORCE_FIELD.FREQUENCY_INPUT) {

                                    // All analog input enables share one 64-bit word, indexed by
                                    // the io's bit index. For example, a word of 0 with bit index
                                    // 3 enabled becomes 8. The value goes into the list slot given
                                    // by the structure array index.
                                    image.setForceEnablewAI(bitManip(image.getForceEnablewAI(), currentForce.getIo().getBitIndex(), currentForce.isForceEnableSelected()));
                                    // The value is read back from the widget text just set from
                                    // the saved short, so the image holds exactly what the widget
                                    // shows.
                                    image.getForceValueArrshAI().set(currentForce.getIo().getStructureArrayIndex(), (Short.valueOf(currentForce.getUserValue())));


                                } else if (FORCE_FIELD.valueOf(currentForce.getField().name()) == FORCE_FIELD.ANALOG_OUTPUT
                                        || FORCE_FIELD.valueOf(currentForce.getField().name()) == FORCE_FIELD.FREQUENCY_OUTPUT) {

                                    // Analog and frequency outputs use their own 64-bit enable
                                    // word and value list, in the same way as the inputs.
                                    image.setForceEnablewAO(bitManip(image.getForceEnablewAO(), currentForce.getIo().getBitIndex(), currentForce.isForceEnableSelected()));
                                    image.getForceValueArrshAO().set(currentForce.getIo().getStructureArrayIndex(), (Short.valueOf(currentForce.getUserValue())));


                                }
                                // Ends the search at the first AnalogIo whose name matches.
                                break;
                            }
                        }
                    } else {
                        ForceDigital currentForce = (ForceDigital) currentPanel.getForce(io);
                        // No break follows a match here, so if several DigitalIo entries share a
                        // name, each is applied in turn and the last one decides.
                        for (DigitalIo digitalIo : currentField.getDigitalIo()) {
                            if (digitalIo.getName().equals(io.name())) {
                                currentForce.setForceEnableSelected(digitalIo.isEnabled());

                                currentForce.setForceStatusSelected(digitalIo.isValue());

                                //seta  na imagem E/S
                                if (FORCE_FIELD.valueOf(currentForce.getField().name()) == FORCE_FIELD.DIGITAL_INPUT) {

                                    // Digital input enables are 16-bit words in a list. The word
                                    // is widened to long for bitManip and cast back to short,
                                    // which drops the upper bits. For example, 0 with bit 15 set
                                    // gives 32768, stored as -32768.
                                    List<Short> enableArrwDI = image.getForceEnableArrwDI();
                                    Short enableDiWord = enableArrwDI.get(currentForce.getIo().getStructureArrayIndex());
                                    enableArrwDI.set(currentForce.getIo().getStructureArrayIndex(), (short) bitManip(enableDiWord, currentForce.getIo().getBitIndex(), currentForce.isForceEnableSelected()));

                                    // The forced value bit uses a separate list of words that is
                                    // indexed the same way as the enable list.
                                    List<Short> statusArrwDI = image.getForceValueArrwDI();
                                    Short statusDiWord = statusArrwDI.get(currentForce.getIo().getStructureArrayIndex());
                                    statusArrwDI.set(currentForce.getIo().getStructureArrayIndex(), (short) bitManip(statusDiWord, currentForce.getIo().getBitIndex(), currentForce.isForceStatusSelected()));

                                } else if (FORCE_FIELD.valueOf(currentForce.getField().name()) == FORCE_FIELD.DIGITAL_OUTPUT) {

                                    // Digital outputs mirror the input handling, using the output
                                    // enable and value lists.
                                    List<Short> enableArrDO = image.getForceEnableArrwDO();
                                    Short enableDoWord = enableArrDO.get(currentForce.getIo().getStructureArrayIndex());
                                    enableArrDO.set(currentForce.getIo().getStructureArrayIndex(), (short) bitManip(enableDoWord, currentForce.getIo().getBitIndex(), currentForce.isForceEnableSelected()));

                                    List<Short> statusArrDO = image.getForceValueArrwDO();
                                    Short statusDoWord = statusArrDO.get(currentForce.getIo().getStructureArrayIndex());
                                    statusArrDO.set(currentForce.getIo().getStructureArrayIndex(), (short) bitManip(statusDoWord, currentForce.getIo().getBitIndex(), currentForce.isForceStatusSelected()));

                                }
                            }
                        }
                    }
                }
            }
        }
        // Starts polling if connected with cyclic scan selected. Otherwise it adjusts the upload
        // button and stops polling when needed.
        monitoring(connection.isConnected());
    }

    /**
     * Confirma e armazena na memória cache as informações inseridas através da interface,
     * sem gravar no arquivo ainda.
     */
    public void store() {

        // Matches the image against the model by name in the same way as load, but copies each
        // widget's state into the model instead.
        for (Slot slot : image.slots()) {
            ForceTab currentTab = getComponent().getPanel(slot);
            SlotModel currentSlot = null;
            for (SlotModel slotModel : this.getModel().getSlotModel()) {
                if (slotModel.getName().equals(slot.name())) {
                    currentSlot = slotModel;
                    break;
                }
            }
            // Changes written to a detached SlotModel are discarded, so only ios already present
            // in the model are stored.
            if (currentSlot == null) // não foi encontrado! cria um novo!
            {
                currentSlot = new SlotModel();
            }
            for (Field field : slot.getFields()) {
                ForceField currentPanel = currentTab.getField(field);
                FieldModel currentField = null;
                for (FieldModel fieldModel : currentSlot.getFieldModel()) {
                    if (fieldModel.getName().equals(field.name())) {
                        currentField = fieldModel;
                        break;
                    }
                }
                // A missing field is handled the same way: the new FieldModel is not attached, and
                // its widgets are not saved.
                if (currentField == null) // não foi encontrado! cria um novo!
                {
                    currentField = new FieldModel();
                }
                for (Io io : field.getIos()) {
                    if (!field.isDigital()) {
                        ForceAnalog currentForce = (ForceAnalog) currentPanel.getForce(io);
                        for (AnalogIo analogIo : currentField.getAnalogIo()) {
                            if (analogIo.getName().equals(io.name())) {
                                // The enable flag is stored even when the value text below fails
                                // to parse.
                                analogIo.setEnabled(currentForce.isForceEnableSelected());
                                try {
                                    // Text that is not a short, such as "abc" or "40000", throws
                                    // NumberFormatException. The catch keeps the previous stored
                                    // value.
                                    short userValue = Short.valueOf(currentForce.getUserValue());
                                    analogIo.setValue(userValue);
                                } catch (NumberFormatException ex) {
                                    // tratar o caso de um usuário inserir valor inválido na interface
                                }
                                // Only the first AnalogIo with a matching name is updated.
                                break;
                            }
                        }
                    } else {
                        ForceDigital currentForce = (ForceDigital) currentPanel.getForce(io);
                        // Without a break, every DigitalIo carrying this name receives the
                        // widget's enable and value.
                        for (DigitalIo digitalIo : currentField.getDigitalIo()) {
                            if (digitalIo.getName().equals(io.name())) {
                                digitalIo.setEnabled(currentForce.isForceEnableSelected());
                                digitalIo.setValue(currentForce.isForceStatusSelected());
                            }
                        }
                    }
                }
            }
        }
        // Called with false, so the upload button is disabled and polling stops if cyclic scan is
        // selected, whatever the real connection state.
        monitoring(false);
    }

    /**
     * Confirma e armazena em arquivo as informações inseridas através da interface.
     */
    public void save() {
        // When the file is no longer valid, nothing is written and no error is reported.
        if (fileObject.isValid()) {
            try {
                JAXBContext jaxbContext = JAXBContext.newInstance(ObjectFactory.class);
                Marshaller marshal = jaxbContext.createMarshaller();
                marshal.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
                try (OutputStream output = fileObject.getOutputStream()) {
                    // getModel returns the cached model, or first reads the file if nothing is
                    // cached yet.
                    marshal.marshal(this.getModel(), output);
                }
            } catch (IOException | JAXBException ex) {
                // Marshalling and write errors are only logged, so the caller cannot tell that the
                // save failed.
                Exceptions.printStackTrace(ex);
            }
        }
    }

    @Override
    public synchronized void propertyChange(PropertyChangeEvent evt) {

        // Events are routed by the type of their source: main panel buttons, digital widgets or
        // analog widgets.
        if (evt.getSource() instanceof ForceMainPanel) {
            switch (evt.getPropertyName()) {
                case "PropEnableAll":
                case "PropDisableAll":
                    // Enable-all and disable-all share one branch. The property name decides
                    // whether every enable checkbox is selected or cleared.
                    boolean selection = evt.getPropertyName().equals("PropEnableAll");

                    for (Slot slot : image.slots()) {
                        ForceTab forceTab = getComponent().getPanel(slot);

                        for (Field field : slot.getFields()) {
                            ForceField forceField = forceTab.getField(field);

                            for (Io io : field.getIos()) {
                                if (field.isDigital()) {
                                    ForceDigital force = (ForceDigital) forceField.getForce(io);
                                    force.setForceEnableSelected(selection);
                                } else {
                                    ForceAnalog force = (ForceAnalog) forceField.getForce(io);
                                    force.setForceEnableSelected(selection);
                                }
                            }
                        }
                    }
                    // -1 as a short sets all 16 bits of each digital word, and -1L sets all 64
                    // bits of each analog enable word, including bits that belong to no io.
                    // Clearing writes 0 everywhere.
                    if (selection) {
                        //seta toda imagem E/S para enable force
                        for (int i = 0; i < image.getForceEnableArrwDI().size(); i++) {
                            image.getForceEnableArrwDI().set(i, (short) -1);
                        }
                        for (int i = 0; i < image.getForceEnableArrwDO().size(); i++) {
                            image.getForceEnableArrwDO().set(i, (short) -1);
                        }
                        image.setForceEnablewAI(-1l);
                        image.setForceEnablewAO(-1l);

                    } else {
                        //desabilita a imagem E/S
                        for (int i = 0; i < image.getForceEnableArrwDI().size(); i++) {
                            image.getForceEnableArrwDI().set(i, (short) 0);
                        }
                        for (int i = 0; i < image.getForceEnableArrwDO().size(); i++) {
                            image.getForceEnableArrwDO().set(i, (short) 0);
                        }
                        image.setForceEnablewAI(0l);
                        image.setForceEnablewAO(0l);

                    }
                    break;

                // Toggling cyclic scan has an effect only while connected. When disconnected, the
                // choice is applied later by monitoring.
                case "PropSelectCiclicScan":
                    if (connection.isConnected()) {
                        // Polling and upload exclude each other: a selected scan disables upload
                        // and starts polling, and clearing the scan stops polling and offers
                        // upload again.
                        if (getComponent().isCyclicScanSelected()) {
                            this.getComponent().setUploadConfigEnabled(false);
                            startMonitoring();
                        } else {
                            this.getComponent().setUploadConfigEnabled(true);
                            stopMonitoring();
                        }
                    }
                    break;

                case "PropUploadConfig":
                    // Reads the device's stored force block into the image, then copies it into
                    // the widgets. The image read runs under this method's monitor, because
                    // readDeviceConfig takes no lock of its own.
                    this.readDeviceConfig();
                    this.updateForce();
                    break;
            }
        } else if (evt.getSource() instanceof ForceDigital) {
            ForceDigital force = (ForceDigital) evt.getSource();
            switch (evt.getPropertyName()) {
                case "PropEnableDigitalForce":

                    // The field's name must equal a FORCE_FIELD constant name, or valueOf throws
                    // IllegalArgumentException.
                    if (FORCE_FIELD.valueOf(force.getField().name()) == FORCE_FIELD.DIGITAL_INPUT) {

                        List<Short> diWordList = image.getForceEnableArrwDI();
                        short diWord = diWordList.get(force.getIo().getStructureArrayIndex());

                        // Sets or clears the io's bit in the enable word at its structure array
                        // index, narrowing the long result back to a 16-bit short.
                        diWordList.set(force.getIo().getStructureArrayIndex(), (short) bitManip(diWord, force.getIo().getBitIndex(), force.isForceEnableSelected()));

                    } else if (FORCE_FIELD.valueOf(force.getField().name()) == FORCE_FIELD.DIGITAL_OUTPUT) {

                        List<Short> doWordList = image.getForceEnableArrwDO();
                        Short doWord = doWordList.get(force.getIo().getStructureArrayIndex());

                        doWordList.set(force.getIo().getStructureArrayIndex(), (short) bitManip(doWord, force.getIo().getBitIndex(), force.isForceEnableSelected()));

                    }
                    break;

                // The status checkbox drives the forced value bit, stored in the value word lists
                // rather than the enable lists.
                case "PropStatusDigitalForce":

                    if (FORCE_FIELD.valueOf(force.getField().name()) == FORCE_FIELD.DIGITAL_INPUT) {

                        List<Short> diWordList = image.getForceValueArrwDI();
                        short diWord = diWordList.get(force.getIo().getStructureArrayIndex());

                        // Same bit update as the enable case, but applied to the digital input
                        // value words.
                        diWordList.set(force.getIo().getStructureArrayIndex(), (short) bitManip(diWord, force.getIo().getBitIndex(), force.isForceStatusSelected()));

                    } else if (FORCE_FIELD.valueOf(force.getField().name()) == FORCE_FIELD.DIGITAL_OUTPUT) {

                        List<Short> doWordList = image.getForceValueArrwDO();
                        short doWord = doWordList.get(force.getIo().getStructureArrayIndex());

                        doWordList.set(force.getIo().getStructureArrayIndex(), (short) bitManip(doWord, force.getIo().getBitIndex(), force.isForceStatusSelected()));

                    }
                    break;
            }
        } else if (evt.getSource() instanceof ForceAnalog) {
            ForceAnalog force = (ForceAnalog) evt.getSource();
            switch (evt.getPropertyName()) {
                // Analog enables are single bits of a 64-bit word per direction, so only the bit
                // index is used and no list index.
                case "PropEnableAnalogForce":
                    switch (FORCE_FIELD.valueOf(force.getField().name())) {
                        case ANALOG_INPUT:
                        case FREQUENCY_INPUT:

                            image.setForceEnablewAI(bitManip(image.getForceEnablewAI(), force.getIo().getBitIndex(), force.isForceEnableSelected()));
                            break;

                        case ANALOG_OUTPUT:
                        case FREQUENCY_OUTPUT:

                            image.setForceEnablewAO(bitManip(image.getForceEnablewAO(), force.getIo().getBitIndex(), force.isForceEnableSelected()));
                            break;
                    }
                    break;
                // An edited analog value replaces one short in the value list chosen by direction.
                // Inputs and frequency inputs share the AI list, and outputs and frequency outputs
                // share the AO list.
                case "PropEditAnalogForce":

                    switch (FORCE_FIELD.valueOf(force.getField().name())) {
                        case ANALOG_INPUT:
                            try {
                                // Text that does not parse as a short, for example "70000", leaves
                                // the image value unchanged.
                                short userValue = Short.valueOf(force.getUserValue());
                                image.getForceValueArrshAI().set(force.getIo().getStructureArrayIndex(), (userValue));

                            } catch (NumberFormatException ex) {
                                // tratar o caso de um usuário inserir valor inválido na interface
                            }
                            break;
                        case FREQUENCY_INPUT:
                            try {
                                short userValue = Short.valueOf(force.getUserValue());
                                image.getForceValueArrshAI().set(force.getIo().getStructureArrayIndex(), (userValue));

                            } catch (NumberFormatException ex) {
                                // tratar o caso de um usuário inserir valor inválido na interface
                            }
                            break;

                        case ANALOG_OUTPUT:
                            try {
                                short userValue = Short.valueOf(force.getUserValue());
                                image.getForceValueArrshAO().set(force.getIo().getStructureArrayIndex(), (userValue));

                            } catch (NumberFormatException ex) {
                                // tratar o caso de um usuário inserir valor inválido na interface
                            }
                            break;
                        case FREQUENCY_OUTPUT:
                            try {
                                short userValue = Short.valueOf(force.getUserValue());
                                image.getForceValueArrshAO().set(force.getIo().getStructureArrayIndex(), (userValue));

                            } catch (NumberFormatException ex) {
                                // tratar o caso de um usuário inserir valor inválido na interface
                            }
                            break;
                    }
                    break;

            }
        }

    }

    /**
     * Returns the word with one bit forced to 1 when select is true, or to 0 otherwise. For
     * example, 10 (1010) with bit 0 selected gives 11, and 10 with bit 1 cleared gives 8. bitIndex
     * must stay within 0 to 63, and the assert checks the upper end only when assertions are
     * enabled.
     */
    private long bitManip(long iDWord, int bitIndex, boolean select) {
        assert bitIndex < 64;
        long manip;
        if (select) {
            long setMask = (long) 1 << bitIndex;
            manip = iDWord | setMask;
        } else {
            long resetMask = ~((long) 1 << bitIndex);
            manip = iDWord & resetMask;
        }
        return manip;
    }

    /**
     * Only digital LEDs change here: FALSE when monitoring starts, DISABLED when it stops. Analog
     * widgets are left as they are.
     */
    private void monitoringFieldsEnabled(boolean enabled) {

        for (Slot slot : image.slots()) {
            ForceTab currentTab = getComponent().getPanel(slot);

            for (Field field : slot.getFields()) {
                ForceField currentPanel = currentTab.getField(field);
                for (Io io : field.getIos()) {
                    if (field.isDigital()) {
                        ForceDigital currentForce = (ForceDigital) currentPanel.getForce(io);
                        currentForce.setLedStatus(enabled ? ForceDigital.LED_STATUS.FALSE : ForceDigital.LED_STATUS.DISABLED);
                    }
                }
            }
        }
    }

    /**
     * Inicia a rotina de monitoramento dos status do forçamento de entradas e saídas
     *
     */
    public void startMonitoring() {

        // The LEDs are switched on before the task is scheduled, so they show FALSE until the
        // first status arrives.
        this.monitoringFieldsEnabled(true);

        // A new periodic task is created only when none exists or the last one has finished or
        // been cancelled, so repeated calls never stack tasks.
        if (scheduled == null || scheduled.isDone()) {

            // Each tick sends the forces, reads the status, then posts the widget update to the
            // Swing thread. The first tick runs at once and the next ones every SAMPLE_TIME_S
            // seconds. An unchecked exception in a tick stops all later ticks.
            scheduled = executor.scheduleAtFixedRate(() -> {
                writeForce();
                readStatus();
                SwingUtilities.invokeLater(this::updateStatus);
            }, 0, SAMPLE_TIME_S, TimeUnit.SECONDS
            );
        }
    }

    /**
     * Para a rotina de monitoramento dos status do forçamento de entradas e saídas
     *
     */
    public void stopMonitoring() {

        if (scheduled != null && !scheduled.isDone()) {
            // cancel(true) also interrupts a tick that is already running.
            scheduled.cancel(true);
        }
        // The LEDs are disabled even when no task was active.
        this.monitoringFieldsEnabled(false);
    }

    /**
     * Envia os comandos de forçamento para o dispositivo
     */
    public void writeForce() {
        try {
            // The force block is sent in chunks of at most 40 bytes, which is 320 bits, per
            // writeData call.
            int nMaxBytes = 40;
            int forceStructureInitialAddress = image.getForceInitialAddress();
            int forceStructureSize = image.getForceSize();

            ByteArrayOutputStream output = new ByteArrayOutputStream(forceStructureSize);
            // Only the serialization runs under the monitor, so UI edits cannot change the words
            // halfway through. The slower device transfer runs without the lock.
            synchronized (this) {
                image.writeForce(output);
            }
            byte[] byteArray = output.toByteArray();

            int remaining = forceStructureSize;
            Status status = OK;
            // For example, a size of 100 gives chunks at offsets 0, 40 and 80 with lengths of 320,
            // 320 and 160 bits. The loop stops at the first status that is not OK, which can leave
            // only part of the block written.
            for (int initial = 0; remaining > 0 && status == OK;) {
                int nWrite = remaining < nMaxBytes ? remaining : nMaxBytes;
                // If the serialized bytes are fewer than forceStructureSize, copyOfRange pads the
                // missing bytes with zeros.
                byte[] arrByte1 = Arrays.copyOfRange(byteArray, initial, initial + nWrite);
                // The address is the byte offset of the chunk added to the block's start address,
                // and the length is given in bits as a short.
                status = communication.writeData(image.getSection(), initial + forceStructureInitialAddress, (short) (nWrite * 8), (byte) 0, arrByte1);
                remaining -= nWrite;
                initial += nWrite;
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }

    }

    /**
     * Lê o status dos dados do dispositivo
     */
    public void readStatus() {
        // Uses the same 40-byte chunking as writeForce, collecting the whole status block into one
        // buffer.
        int nMaxBytes = 40;
        int statusInitialAddress = image.getStatusInitialAddress();
        int statusSize = image.getStatusSize();

        byte[] buffer = new byte[statusSize];

        Status status = OK;
        // lendo todos os dados do status do forçamento em blocos de tamanho máximo igual a 320 bits
        int remaining = statusSize;
        try {
            for (int initial = 0; remaining > 0 && status == OK;) {
                int nRead = remaining < nMaxBytes ? remaining : nMaxBytes;
                // Reads one chunk starting at the block's start address plus the offset already
                // read, with the length given in bits.
                @SuppressWarnings("LocalVariableHidesLocalVariable")
                ReadResult result = communication.readData(image.getSection(), initial + statusInitialAddress, (short) (nRead * 8), (byte) 0);
                status = result.getStatus();
                if (status == OK) {
                    // Copies exactly nRead bytes, so each successful result must hold at least
                    // that many.
                    arraycopy(result.getResult(), 0, buffer, initial, nRead);
                }
                // Both counters move on even after a failure, but the loop condition then ends the
                // loop.
                remaining -= nRead;
                initial += nRead;
            }

            // The image is decoded only when every chunk succeeded, so a partial read never
            // reaches it.
            if (status == OK) {

                ByteArrayInputStream input = new ByteArrayInputStream(buffer);
                synchronized (this) {
                    // Decoding runs under the monitor, so updateStatus and propertyChange never
                    // see half-decoded status words.
                    image.readStatus(input);
                }
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Lê o Forçamento configurado que é salvo no dispositivo
     */
    public void readDeviceConfig() {
        // Reads the force block, rather than the status block, using the same chunking and
        // all-or-nothing rule as readStatus.
        int nMaxBytes = 40;
        int forceSize = image.getForceSize();
        int forceInitialAddress = image.getForceInitialAddress();

        byte[] buffer = new byte[forceSize];

        int remaining = forceSize;
        Status status = OK;

        try {
            for (int initial = 0; remaining > 0 && status == OK;) {
                int nRead = remaining < nMaxBytes ? remaining : nMaxBytes;
                @SuppressWarnings("LocalVariableHidesLocalVariable")
                ReadResult result = communication.readData(image.getSection(), initial + forceInitialAddress, (short) (nRead * 8), (byte) 0);
                status = result.getStatus();
                if (status == OK) {
                    arraycopy(result.getResult(), 0, buffer, initial, nRead);
                }
                remaining -= nRead;
                initial += nRead;
            }

            if (status == OK) {

                ByteArrayInputStream input = new ByteArrayInputStream(buffer);
                // No lock is taken here. When called from the upload event, the caller's
                // synchronized propertyChange already holds the monitor.
                image.readForce(input);
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Atualiza na interface o status lido do dispositivo
     */
    public synchronized void updateStatus() {

        for (Slot slot : image.slots()) {
            ForceTab currentTab = getComponent().getPanel(slot);

            for (Field field : slot.getFields()) {
                ForceField currentPanel = currentTab.getField(field);
                for (Io io : field.getIos()) {
                    if (field.isDigital()) {
                        ForceDigital currentForce = (ForceDigital) currentPanel.getForce(io);

                        if (FORCE_FIELD.valueOf(currentForce.getField().name()) == FORCE_FIELD.DIGITAL_INPUT) {

                            Short diWord = image.getStatusArrwDI().get(currentForce.getIo().getStructureArrayIndex());
                            // The short is sign-extended to int. Bit 15 still tests correctly:
                            // -32768 & 0x8000 gives 32768, which is greater than 0, so the LED
                            // shows TRUE.
                            int mask = 1 << currentForce.getIo().getBitIndex();
                            currentForce.setLedStatus((diWord & mask) > 0 ? ForceDigital.LED_STATUS.TRUE : ForceDigital.LED_STATUS.FALSE);

                        } else if (FORCE_FIELD.valueOf(currentForce.getField().name()) == FORCE_FIELD.DIGITAL_OUTPUT) {

                            Short doWord = image.getStatusArrwDO().get(currentForce.getIo().getStructureArrayIndex());
                            int mask = 1 << currentForce.getIo().getBitIndex();
                            currentForce.setLedStatus((doWord & mask) > 0 ? ForceDigital.LED_STATUS.TRUE : ForceDigital.LED_STATUS.FALSE);

                        }
                    } else {
                        ForceAnalog currentForce = (ForceAnalog) currentPanel.getForce(io);

                        switch (FORCE_FIELD.valueOf(currentForce.getField().name())) {
                            case ANALOG_INPUT:
                                Short diWord = image.getStatusArrshAI().get(currentForce.getIo().getStructureArrayIndex());
                                // Analog status is shown as the raw short value, without scaling.
                                currentForce.setDeviceValue(String.valueOf(diWord));
                                break;

                            case FREQUENCY_INPUT:
                                diWord = image.getStatusArrshAI().get(currentForce.getIo().getStructureArrayIndex());
                                currentForce.setDeviceValue(String.valueOf(diWord));
                                break;

                            case ANALOG_OUTPUT:
                                Short doWord = image.getStatusArrshAO().get(currentForce.getIo().getStructureArrayIndex());
                                currentForce.setDeviceValue(String.valueOf(doWord));
                                break;

                            case FREQUENCY_OUTPUT:
                                doWord = image.getStatusArrshAO().get(currentForce.getIo().getStructureArrayIndex());
                                currentForce.setDeviceValue(String.valueOf(doWord));
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Atualiza no controller (interface) os dados de forçamento recebidos do dispositivo
     */
    public void updateForce() {

        for (Slot slot : image.slots()) {
            ForceTab currentTab = getComponent().getPanel(slot);

            for (Field field : slot.getFields()) {
                ForceField currentPanel = currentTab.getField(field);
                for (Io io : field.getIos()) {
                    if (field.isDigital()) {
                        ForceDigital currentForce = (ForceDigital) currentPanel.getForce(io);

                        if (FORCE_FIELD.valueOf(currentForce.getField().name()) == FORCE_FIELD.DIGITAL_INPUT) {

                            // Reverses what propertyChange does: each io's enable bit and value
                            // bit are read from the image words to set the widget checkboxes.
                            Short diWord = image.getForceEnableArrwDI().get(currentForce.getIo().getStructureArrayIndex());//lê o enable force da palavra
                            int mask = 1 << currentForce.getIo().getBitIndex();//cria a máscara para seleção e pega pv
                            currentForce.setForceEnableSelected((diWord & mask) > 0);//do setup seta enable de forçamento

                            diWord = image.getForceValueArrwDI().get(currentForce.getIo().getStructureArrayIndex());//lê o valor de forçamento da palavra
                            currentForce.setForceStatusSelected((diWord & mask) > 0 ? true : false);//do setup seta o valor de forçamento

                        } else if (FORCE_FIELD.valueOf(currentForce.getField().name()) == FORCE_FIELD.DIGITAL_OUTPUT) {

                            Short doWord = image.getForceEnableArrwDO().get(currentForce.getIo().getStructureArrayIndex());
                            int mask = 1 << currentForce.getIo().getBitIndex();//cria a máscara para seleção e pega pv
                            // A digital output uses its own enable and value word lists, tested
                            // with the same int mask.
                            currentForce.setForceEnableSelected((doWord & mask) > 0 ? true : false);

                            doWord = image.getForceValueArrwDO().get(currentForce.getIo().getStructureArrayIndex());
                            currentForce.setForceStatusSelected((doWord & mask) > 0 ? true : false);//ideal: colocar o esse estado na memória param monitorar alterações
                        }
                    } else {
                        ForceAnalog currentForce = (ForceAnalog) currentPanel.getForce(io);

                        switch (FORCE_FIELD.valueOf(currentForce.getField().name())) {
                            case ANALOG_INPUT:
                            case FREQUENCY_INPUT:

                                Long diDWordEnable = image.getForceEnablewAI();

                                // The long mask is tested against the 64-bit analog enable word.
                                long mask = 1L << currentForce.getIo().getBitIndex();
                                // The test is != 0 and not > 0 because for bit 63 the masked
                                // result is Long.MIN_VALUE, which is negative.
                                currentForce.setForceEnableSelected((diDWordEnable & mask) != 0);

                                Short diWordValue = image.getForceValueArrshAI().get(currentForce.getIo().getStructureArrayIndex());
                                // The forced analog value is shown as the decimal text of the
                                // stored short.
                                currentForce.setUserValue(String.valueOf(diWordValue));
                                break;

                            case ANALOG_OUTPUT:
                            case FREQUENCY_OUTPUT:
                                Long doDWordEnable = image.getForceEnablewAO();
                                mask = 1L << currentForce.getIo().getBitIndex();
                                currentForce.setForceEnableSelected((doDWordEnable & mask) != 0);

                                Short doWordValue = image.getForceValueArrshAO().get(currentForce.getIo().getStructureArrayIndex());
                                currentForce.setUserValue(String.valueOf(doWordValue));
                                break;
                        }
                    }
                }

            }
        }
    }

    /**
     * The parameter hides the connection field. When connected, polling starts if cyclic scan is
     * selected, otherwise upload is offered. When disconnected, upload is disabled and polling
     * stops if scan is selected.
     */
    private void monitoring(boolean connection) {
        if (connection) {
            if (getComponent().isCyclicScanSelected()) {
                this.startMonitoring();
            } else {
                // With cyclic scan off, polling is not started, but uploading the stored device
                // config becomes available.
                this.getComponent().setUploadConfigEnabled(true);
            }
        } else {
            this.getComponent().setUploadConfigEnabled(false);
            if (getComponent().isCyclicScanSelected()) {
                stopMonitoring();
            }
        }
    }

    @Override
    public void resultChanged(LookupEvent ev) {
        // Any change in the global ConnectionProvider set rechecks the connection obtained at load
        // and starts or stops polling to match.
        this.monitoring(connection.isConnected());
    }

}
