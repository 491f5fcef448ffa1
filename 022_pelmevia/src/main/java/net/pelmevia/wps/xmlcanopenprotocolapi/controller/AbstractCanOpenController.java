package net.pelmevia.wps.xmlcanopenprotocolapi.controller;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;

import net.pelmevia.wps.wpsprojectapi.DownloadProvider;
import net.pelmevia.wps.xmlcanopenprotocolapi.provider.MainCanOpenProvider;
import net.pelmevia.wps.xmlcanopenprotocolapi.xmlclasses.canopen.CanOpen;

import org.openide.loaders.DataObject;

/**
 * Classe abstrata que define os elementos básicos para
 * manipulação dos dados do protocolo CanOpen.
 * Ela herda das interfaces {@link DownloadProvider} e {@link MainCanOpenProvider} que expõem métodos específicos
 *
 */
public abstract class AbstractCanOpenController implements DownloadProvider, MainCanOpenProvider {

    public static final String CANOPEN_FOLDER = "canopen";
    public static final String CANOPEN_EXTENSION = ".xcn";
    public static final String CANOPEN_EDS_EXTENSION = "eds";
    public static final String BIN_FILE = "canopen.bin";
    public static final String DCF_FILE = "canopen_dcf.dcf";
    public static final int UNSIGNED_INT_BIT_SIZE = 32;
    public static final int MIN_NODE_ADDRESS = 1;
    public static final int MAX_NODE_ADDRESS = 127;
    /**
     * Built at class initialization from the two constants above, so MIN_NODE_ADDRESS and
     * MAX_NODE_ADDRESS must stay declared before this line; with 1..127 it holds 127 values and is
     * read-only.
     */
    public static final Set<Integer> CACHED_ADDRESS_RANGE = createAddressRange();
    public static final int RUW100_SLOTS = 8;

    //Pair Code -> Id
    public static enum RUW100_SLOT_MODEL {
        /**
         * Each constant is a pair (code, id). fromCode looks up by code only, so codes must stay
         * unique.
         */
        MODEMPTY(0x00, 0xFF),
        MOD10024DI(0x01, 0x10),
        MOD11024DO(0x02, 0x11),
        MOD1208DI16DO(0x03, 0x13),
        MOD13016DI8DO(0x04, 0x12),
        MOD2007AI(0x05, 0x80),
        MOD3008AO(0x06, 0x04),
        MOD4007TH(0x07, 0x81),
        MOD5004RTD(0x08, 0x82),
        MOD6002SG(0x09, 0x83),
        MOD7006RE(0x0A, 0x06),
        MOD3108AO(0x0B, 0x05);

        private final int code;
        private final int id;

        RUW100_SLOT_MODEL(int code, int id) {
            this.code = code;
            this.id = id;
        }

        public int getCode() {
            return code;
        }

        public int getId() {
            return id;
        }

        /**
         * Linear search over all constants; an unknown code throws IllegalArgumentException
         * instead of returning null.
         */
        public static RUW100_SLOT_MODEL fromCode(int code) {
            for (RUW100_SLOT_MODEL m : values()) {
                if (m.code == code) return m;
            }
            throw new IllegalArgumentException("Unknown RUW100_SLOT_MODEL code: " + code);
        }

        @Override
        public String toString() {
            // The high nibble of code becomes the major number and the low nibble the two-digit
            // minor, followed by the name without its first three characters. For example, code
            // 0x0B gives "MOD0.11 - 3108AO". Every constant name must stay at least three
            // characters long.
            return String.format("MOD%d.%02d - %s", (this.code & 0xF0) >> 4, this.code & 0xF,  this.name().substring(3));
        }
    }

    public static enum ENCODER_FOLLOW_TYPE {
        DISABLE("Disable"),
        PRODUCER_ENCODER_1("Producer Enable (Encoder 1)"),
        PRODUCER_ENCODER_DI9_DI10_QUADRATURE("Producer Enable (Encoder DI9/DI10 Quadrature)"),
        PRODUCER_ENCODER_DI9_DI10_DIR_PULSOS("Producer Enable (Encoder DI9/DI10 Dir/Pulses)");

        /**
         * This display text is what toString returns, so UI lists show it instead of the constant
         * name.
         */
        private final String name;

        ENCODER_FOLLOW_TYPE(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return this.getName();
        }
    }

    public static enum AXIS_FOLLOW_TYPE {
        DISABLE("Disable"),
        PRODUCER_REAL_AXIS("Producer Enable (Real Axis)"),
        PRODUCER_VIRTUAL_AXIS("Producer Enable (Virtual Axis)"),
        CONSUMER_ENABLE("Consumer Enable");

        private final String name;
        AXIS_FOLLOW_TYPE(String name){
            this.name = name;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return this.getName();
        }
    }

    public static enum MONITORING_STATUS{
        ERROR,
        WARNING,
        OK;
    }

    public static enum NODE_STATUS {
        ONLINE,
        ERROR,
        WARNING,
        EDIT;
    }

    public static enum NUMERICFORMAT {
        BIN,
        OCT,
        DEC,
        HEX;
    }

    public static enum OBJECTDATATYPE {
        ODT_BOOLEAN,
        ODT_INTEGER8,
        ODT_INTEGER16,
        ODT_INTEGER32,
        ODT_UNSIGNED8,
        ODT_UNSIGNED16,
        ODT_UNSIGNED32,
        ODT_REAL32,
        ODT_VISIBLE_STRING,
        ODT_OCTET_STRING,
        ODT_UNICODE_STRING,
        ODT_TIME_OF_DAY,
        ODT_TIME_DIFFERENCE,
        ODT_DOMAIN,
        ODT_INTEGER24,
        ODT_REAL64,
        ODT_INTEGER40,
        ODT_INTEGER48,
        ODT_INTEGER56,
        ODT_INTEGER64,
        ODT_UNSIGNED24,
        ODT_UNSIGNED40,
        ODT_UNSIGNED48,
        ODT_UNSIGNED56,
        ODT_UNSIGNED64;
    }


    public enum ACCESSTYPE {
        AT_RO, //Somente leitura (SDO Upload) , sem permissão de operar em PDO
        AT_WO, //Somente escrita (SDO Download) , sem permissão de operar em PDO
        AT_RW, //Leitura e escrita (SDO Upload ou Download)
        AT_RWR, //Leitura e escrita (SDO Upload ou Download) e Leitura (via TPDO)
        AT_RWW, //Leitura e escrita (SDO Upload ou Download) e Escrita (via TPDO)
        AT_CONST; //Somente leitura (SDO Upload), "constante", sem permissão de operar em PDO
    }

    public enum OBJECTTYPE {
        OT_NULL, // Inicial de cada item.
        OT_DOMAIN, // Container, Ainda sem definição
        OT_DEFTYPE, // Atual é um Tipo de Dado
        OT_DEFSTRUCT, // Atual é uma estrutura de dados
        OT_VAR, // Atual é uma variavel
        OT_ARRAY, // Atual é um conjunto de valores
        OT_RECORD; // Atual é um conjunto de conjuntos de valores
    }

    /**
     * Enumerador para as taxas de bauds suportados para o CAN
     */
    public enum CANSPEED {
        /**
         * The declaration order is not strictly descending (100K comes before 125K), so anything
         * that relies on ordinal() depends on this exact order.
         */
        CS_1000K, CS_800K, CS_500K, CS_250K, CS_100K, CS_125K, CS_50K, CS_20K, CS_10K;
    }

    /**
     * Listeners are notified with this controller as the event source; subclasses fire changes
     * through this shared support.
     */
    protected final PropertyChangeSupport support = new PropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }

    /**
     * Cria um cache com o range de endereço de Nó permitido pelo protocolo
     * Esses valores são empregados na definição do Node-ID do refere Nó
     * @return um {@link Set} imutável de inteiros contendo o range de endereço permitidos
     */
    private static Set<Integer> createAddressRange() {
        Set<Integer> range = new HashSet<>();
        // Both bounds are inclusive.
        for(int i = MIN_NODE_ADDRESS; i <= MAX_NODE_ADDRESS; i++){
            range.add(i);
        }
        return Collections.unmodifiableSet(range);
    }

    /**
     * Método que retorna o componente gráfico a ser renderizado
     * pela Factory no workspace
     * @return <code>JComponent</code> a ser renderizado no workspace
     */

    public abstract JComponent getComponent();

    /**
     * Retorna um boolean indicando se o {@link #getModel} possui um modelo válido
     * @return se o modelo é válido
     */
    public boolean isValidModel() {
        // Only checks for null; it does not validate the model's content.
        return getModel() != null;
    }

    public abstract DataObject getDataObject();

    public abstract CanOpen getModel();

    /**
     * Busca por arquivos relacionados no diretório informado e carrega os arquivos XML formatando para
     * as classes
     */
    public abstract void load();

    public abstract void store();
}
