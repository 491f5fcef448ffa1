package net.pelmevia.wps.xmltraceapi.controller;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;

import javax.swing.JPanel;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmlparametersapi.AbstractParametersData;
import net.pelmevia.wps.xmltraceapi.xmlclasses.Tracefile;
import net.pelmevia.wps.xmlvarmap.VarmapController;

import org.openide.loaders.DataObject;
import org.openide.util.Exceptions;

/**
 * Base for the trace controllers: dispatches command events, manages listeners and the channel
 * map, and saves the trace file as XML through JAXB.
 */
public abstract class AbstractTraceController implements PropertyChangeListener, ResourceLookup {

    /**
     * TraceCFGRead
     */
    public static String TRACE_CFGREAD = "TraceCFGRead";
    /**
     * TraceCFGWrite
     */
    public static String TRACE_CFGWRITE = "TraceCFGWrite";
    /**
     * TraceStart
     */
    public static String TRACE_START = "TraceStart";
    /**
     * TraceForce
     */
    public static String TRACE_FORCE = "TraceForce";
    /**
     * TraceStatus
     */
    public static String TRACE_STATUS = "TraceStatus";
    /**
     * TraceReadData
     */
    public static String TRACE_READDATA = "TraceReadData";
    /**
     * TraceCFGReadResult
     */
    public static String TRACE_CFGREADRESULT = "TraceCFGReadResult";
    /**
     * TraceChannelReadResult
     */
    public static String TRACE_CHANNELREADRESULT = "TraceChannelReadResult";
    /**
     * TraceResetChannel
     */
    public static String TRACE_RESETCHANNEL = "TraceResetChannel";
    /**
     * TraceAddTrigger
     */
    public static String TRACE_ADDTRIGGER = "TraceAddTrigger";
    /**
     * Resource de conexão com a Controladora
     */
    protected Resource resource;
    /**
     * Support Listener
     */
    protected final PropertyChangeSupport support;
    /**
     * JAXB objects
     */
    protected JAXBContext jaxbContext;
    /**
     * JAXB objects
     */
    protected Marshaller marshal;
    /**
     * JAXB objects
     */
    protected Unmarshaller unmarshal;
    /**
     * Trace file wrapper
     */
    private Tracefile traceFile;
    /**
     * Provider de comunicação com a Controladora
     */
    private CommunicationSupportProvider commSupport;
    /**
     * DataObject do arquivo Trace
     */
    protected DataObject dataObject;
    /**
     * Channels of the link trace
     */
    private final LinkedHashMap<Integer, AbstractTraceChannel> channels = new LinkedHashMap<>();

    /**
     * Construtor
     */
    public AbstractTraceController() {
        // Created first and kept final, so listeners can register even when the JAXB setup below
        // fails.
        this.support = new PropertyChangeSupport(this);
        try {
            // If JAXB setup fails, the error is only printed, and jaxbContext, marshal and
            // unmarshal stay null; save() and any use of unmarshal will then fail with a
            // NullPointerException.
            jaxbContext = JAXBContext.newInstance(Tracefile.class);
            unmarshal = jaxbContext.createUnmarshaller();
            marshal = jaxbContext.createMarshaller();
        } catch (JAXBException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Seta o resource de conexão com a controladora
     *
     * @param resource
     */
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    public abstract ResourceLookup createResourceLookup();

    /**
     * Retorna os canais do arquivo da traço
     *
     * @return Canais
     */
    public LinkedHashMap<Integer, AbstractTraceChannel> getChannels() {
        // Returns the live map; insertion order is kept, so channels come back in the order they
        // were added.
        return channels;
    }

    /**
     * Registra listeners para troca de informções entra o componente
     * visualizador e a API
     *
     * @param l
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);

    }

    /**
     * Remove listeners para troca de informções entra o componente
     * visualizador e a API
     *
     * @param l
     */
    public void removePropertyChangeListener(PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }

    /**
     * Retorna o support
     *
     * @return
     */
    public PropertyChangeSupport getSupport() {
        return support;
    }

    /**
     * Seta o DataObject Arquivo Trace
     *
     * @param dataObject
     */
    public void setDataObject(DataObject dataObject) {
        this.dataObject = dataObject;
    }

    /**
     * Seta o arquivo Trace Pai (Tag XML: tracefile)
     *
     * @param file
     */
    public void setTraceFile(Tracefile file) {
        this.traceFile = file;
    }

    /**
     * Retorna o arquivo Trace Pai (Tag XML:tracefile)
     *
     * @return
     */
    public Tracefile getTraceFile() {
        return traceFile;
    }

    /**
     * Retorna o status do registro
     *
     * @param status código do status
     * @return status
     */
    public abstract String getTraceStatus(int status);

    public abstract String getDisplayChannel(int value);

    public abstract JPanel getComponent();

    public abstract float getSamplingPeriod();

    public abstract VarmapController getVarmapController();

    /**
     * Despacha os comandos de registro recebidos via PropertyChange
     *
     * @param evt EventObject
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Property names are compared by string value against the constants above. TRACE_STATUS,
        // the read-result names and the channel and trigger names are not dispatched here, so such
        // events are ignored. A null property name throws.
        if (evt.getPropertyName().equals(TRACE_CFGREAD)) {
            readConfig();
        } else if (evt.getPropertyName().equals(TRACE_CFGWRITE)) {
            writeConfig();
        } else if (evt.getPropertyName().equals(TRACE_START)) {
            startTrace();
        } else if (evt.getPropertyName().equals(TRACE_FORCE)) {
            forceTrace();
        } else if (evt.getPropertyName().equals(TRACE_READDATA)) {
            readData();
        }
    }

    /**
     * Método para leitura da configuração de registro da Controladora
     */
    public abstract void readConfig();

    /**
     * Método para escrita da configuração de registro para a Controladora
     */
    public abstract void writeConfig();

    /**
     * Método para inicializar o registro
     */
    public abstract void startTrace();

    /**
     * Método para forçar a inicialização do registro
     */
    public abstract void forceTrace();

    /**
     * Status do registro
     *
     * @return status
     */
    public abstract int getTraceStatus();

    /**
     * Leitura dos dados de ocorrências
     */
    public abstract void readData();

    /**
     * Carrega o arquivo de configuração local
     */
    public abstract void load();

    /**
     * Salvar arquivo de configuração local
     */
    public abstract void store();

    /**
     * Salvar arquivo de configuração local
     */
    public final void save() {
        // Needs setDataObject to have been called; with no data object this throws a
        // NullPointerException. The stream is closed by the try block even when marshalling fails.
        try (OutputStream output = dataObject.getPrimaryFile().getOutputStream()) {
            // Formatted output is set again on each save, so the file is always written indented.
            marshal.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            // Writes whatever getTraceFile() holds at this moment; callers should bring it up to
            // date, for instance through store(), before saving.
            marshal.marshal(getTraceFile(), output);
        } catch (IOException | JAXBException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Layout da tela de configuração do registro de ocorrência
     *
     * @param parametersData
     * @return Layout
     */
    public abstract LinkedHashMap<Integer, Object[]> getLayout(AbstractParametersData parametersData);

    /**
     * Criar um novo objecto canal herdado de AbstractTraceChannel
     *
     * @return novo canal
     */
    public abstract AbstractTraceChannel createChannel();

    /**
     * Retorna o provider de comunicação com a Controladora
     *
     * @return
     */
    public CommunicationSupportProvider getCommSupport() {
        // Looked up once and cached; setResource must have been called first. A later change of
        // resource does not refresh the cached provider. If the lookup finds nothing, it stays
        // null and is looked up again on the next call.
        if (commSupport == null) {
            commSupport = resource.getLookup().lookup(CommunicationSupportProvider.class);
        }
        return commSupport;
    }

    public abstract void updateMsgButtons(int status);

    public abstract void updateButtons(boolean enable);

    public abstract void startMonitoring();

    public abstract void stopMonitoring();

    public abstract boolean isMonitoringRunning();

    /**
     * Retorna o valor em bytes que representa o byte baixo de um valor inteiro
     * de dois bytes
     *
     * @param word Dois bytes
     * @return Valor em bytes (Byte baixo)
     */
    public static final byte lowByte(int word) {
        // Keeps only bits 0-7; 0x1234 gives 0x34. Values of 0x80 and up come back as negative
        // bytes.
        return (Integer.valueOf(0xFF & word)).byteValue();
    }

    /**
     * Retorna o valor de byte que representa o byte alto de um valor inteiro de
     * dois bytes
     *
     * @param word Dois bytes
     * @return Valor em bytes (Byte alto)
     */
    public static final byte hiByte(int word) {
        // Takes bits 8-15 and drops anything higher; 0x1234 gives 0x12.
        return (Integer.valueOf(0xFF & (word >> 8))).byteValue();
    }

    /**
     * Converte um valor em bytes para um float
     *
     * @param bytes
     * @return
     */
    public static final float bytesToFloat(byte[] bytes) {
        // Reads the first four bytes big-endian as IEEE 754 bits: {0x3F, 0x80, 0, 0} gives 1.0f.
        // Needs at least four bytes, and extra bytes are ignored.
        return Float.intBitsToFloat(((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16)
                | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff));
    }
}
