package net.pelmevia.wps.xmlcanopenprotocolapi.canopen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.BasicEdsObject;
import net.pelmevia.wps.xmlcanopenprotocolapi.exceptions.FollowObjectNotFoundException;

import org.openide.util.NbBundle;

/**
 * Maneja los tipos de follow, etc.
 *
 */
public abstract class Follow {

    private final PDO consumerPDO;
    private final PDO producerPDO;
    private final ObjectDictionary objectDictionary;
    private final List<BasicEdsObject> followObjects;

    public Follow(ObjectDictionary objectDictionary, PDO consumerPDO, PDO producerPDO) {
        this.objectDictionary = objectDictionary;
        this.consumerPDO = consumerPDO;
        this.producerPDO = producerPDO;
        // Calls the subclass's getFollowEntries from the constructor before subclass fields are
        // set, so subclasses must return static data there, as FollowSCA06 does.
        this.followObjects = loadFollowObjects();
    }

    public PDO getConsumerPDO() {
        return consumerPDO;
    }

    public PDO getProducerPDO() {
        return producerPDO;
    }

    /**
     * Devuelve el tipo de follow actual.
     *
     * @return Tipo de follow actual.
     */
    public abstract FollowType getFollowType();

    /**
     * Cambia el tipo de follow del mando.
     *
     * @param followType Nuevo tipo de follow.
     */
    public abstract void setFollowType(FollowType followType);

    /**
     * Devuelve todos los tipos de follow existentes.
     *
     * @return Array con todos los tipos de follow.
     */
    public abstract FollowType[] getFollowTypes();

    /**
     * Devuelve el periodo de follow actual.
     *
     * @return Periodo de follow actual, en ms.
     */
    public abstract Integer getFollowPeriod();

    /**
     * Cambia el periodo de follow.
     *
     * @param followPeriod Periodo de follow, en ms.
     */
    public abstract void setFollowPeriod(int followPeriod);

    /**
     * Devuelve el periodo máximo de follow.
     *
     * @return Periodo máximo de follow, en ms.
     */
    public abstract int getMaxFollowPeriod();

    /**
     * Devuelve el periodo minimo de follow.
     *
     * @return Periodo minimo de follow, en ms.
     */
    public abstract int getMinFollowPeriod();

    /**
     * Devuelve los pulsos/rev actuales.
     *
     * @return Pulsos/rev actuales.
     */
    public abstract Integer getFollowPulsesRev();

    /**
     * Cambia los pulsos/rev de follow.
     *
     * @param followPulsesRev Nuevos pulsos/rev.
     */
    public abstract void setFollowPulsesRev(int followPulsesRev);

    /**
     * Devuelve todas las entradas de follow en forma de pares
     * (Nombre parámetro, índice parámetro).
     *
     * @return Array con todas las entradas de follow y sus respectivos índices
     */
    public abstract FollowEntry[] getFollowEntries();

    /**
     * Representa una entrada de follow
     */
    public record FollowEntry(String name, int index) {
    }

    /**
     * Devuelve todos los follow objects del nodo.
     *
     * @return Lista de follow objects del nodo
     */
    public List<BasicEdsObject> getFollowObjects() {
        // Read-only view; the list is filled once at construction and not reloaded.
        return Collections.unmodifiableList(followObjects);
    }

    /**
     * Crea los follow objects.
     *
     * @return Lista de follow objects recien creados.
     */
    public final List<BasicEdsObject> loadFollowObjects() {

        // Fails fast: one entry missing from the dictionary, or with a different name, aborts
        // construction of the whole Follow.
        List<BasicEdsObject> result = new ArrayList<>();

        //Recorrer las entradas de follow
        for (FollowEntry e : getFollowEntries()) {
            //Obtener el objeto del diccionario de objetos
            BasicEdsObject obj = getFollowObject(e.name(), e.index());
            //añadir objeto a la lista de resultados.
            if (obj == null) {
                throw new FollowObjectNotFoundException("FollowObject not found: " + e.name());
            }

            result.add(obj);
        }

        return result;
    }

    /**
     * Devuelve el Cob-Id del PDO de follow en forma de cadena de caracteres
     * si el follow está habilitado.
     * En otro caso, devuelve una cadena vacía.
     *
     * @return El Cob-Id del flujo de follow
     */
    public String getCobId() {
        String cobIdAsString;

        // Value 0 is disabled, 1 uses the consumer PDO, and 2 to 5 use the producer PDO; any other
        // value is treated as disabled.
        switch (getFollowType().getValue()) {
            case 0:
                cobIdAsString = "";
                break;
            case 1:
                cobIdAsString = getConsumerPDO().getCobIdAsString();
                break;
            case 2, 3, 4, 5:
                cobIdAsString = getProducerPDO().getCobIdAsString();
                break;
            default:
                cobIdAsString = "";
        }

        return cobIdAsString;
    }

    /**
     * Cambia el valor del Cob-Id del flujo de follow.
     *
     * @param cobId El valor hexadecimal del Cob-Id
     */
    public void setCobId(int cobId) {
        // Accepted range is 0x181 to 0x57F inclusive, checked before the type, so an out-of-range
        // id throws even when follow is disabled.
        if (cobId < 0x181 || cobId > 0x57f) {
            throw new IllegalArgumentException(NbBundle.getMessage(Follow.class, "LBL_COBID_OUT_OF_RANGE"));
        }

        // With follow disabled, or an unknown type value, a valid id is silently ignored.
        switch (getFollowType().getValue()) {
            case 0:
                break;
            case 1:
                getConsumerPDO().setCobId(cobId);
                break;
            case 2, 3, 4, 5:
                getProducerPDO().setCobId(cobId);
                break;
        }
    }

    /**
     * Lee el valor de un objeto de entrada de follow.
     *
     * @param name  Nombre del objeto de entrada de follow.
     * @param index Número de índice del objeto de entrada de follow.
     * @return El valor del objeto de entrada de follow, o null si el objeto
     * no existe.
     */
    public Integer getFollowObjectValue(String name, int index) {
        BasicEdsObject obj = getFollowObject(name, index);
        // Narrows to int, so a stored value wider than 32 bits loses its high bits.
        return obj != null ? (int) obj.getActualValue().getIntegerValue() : null;
    }

    /**
     * Cambia el valor de un objeto de entrada de follow.
     * Si el objeto de entrada de follow no existe, no hace nada.
     *
     * @param name  Nombre del objeto de entrada de follow.
     * @param index Número de índice de un objeto de entrada de follow.
     * @param value Nuevo valor del objeto de entrada de follow.
     */
    public void setFollowObjectValue(String name, int index, int value) {
        BasicEdsObject obj = getFollowObject(name, index);

        if (obj != null) {
            // The changed flag is set after writing the value; FollowSCA06.getFollowPeriod relies
            // on it to tell a user value from the default.
            obj.getActualValue().setNewValue(value);
            obj.setChanged(true);
        }
    }

    /**
     * Obtiene un objeto de entrada de follow del diccionario de objetos usando
     * su nombre y número de índice.
     * <p>
     * Si el objeto no existe o el nombre del objeto no coincide
     * con el nombre buscado, devuelve null.
     *
     * @param name  Nombre del objeto de entrada de follow.
     * @param index Número de índice del objeto de entrada de follow.
     * @return Objeto de entrada de follow con el nombre y número de índice
     * proporcionado, null sino lo encuentra.
     */
    public BasicEdsObject getFollowObject(String name, int index) {
        //Obtener objeto con el número de índice proporcionado
        BasicEdsObject obj = objectDictionary.getObject(index);

        //Si el objeto no existe o el nombre del objeto obtenido no coincide
        if (obj == null || !obj.getParameterName().equals(name)) {
            // Index and name must both match; a same-index object under another name counts as
            // absent.
            return null;
        } else {
            return obj;
        }
    }

    /**
     * Si el follow no está desactivado, no hace nada.
     * Si está desactivado, verifica qué PDO es el que está configurado como
     * follow, devuelve sus mapeos a los valores por defecto y lo desactiva.
     */
    public void followDisable() {
        // Acts only when follow is disabled (value 0); in any enabled state this returns without
        // touching the PDOs.
        if (getFollowType().getValue() != 0) {
            return;
        }

        // At most one PDO is reset: if the consumer is the follow PDO, the producer is left as it
        // is.
        if (getConsumerPDO().isFollowPdo()) {
            getConsumerPDO().restoreDefaultValue();
            getConsumerPDO().setFollowPdo(false);
        } else if (getProducerPDO().isFollowPdo()) {
            getProducerPDO().restoreDefaultValue();
            getProducerPDO().setFollowPdo(false);
        }
    }

    /**
     * Configura al dispositivo como producer
     */
    public abstract void configureFollowProducer();

    /**
     * Configura al dispositivo como consumer
     */
    public abstract void configureFollowConsumer();

    /**
     * Holds a display name and a generic value; each subclass maps the value to its own device
     * encoding.
     */
    public static class FollowType {

        /**
         * Nombre del tipo de follow.
         */
        private final String name;
        /**
         * Valor que representa el tipo de follow.
         */
        private final int value;

        /**
         * Crea un nuevo tipo de follow.
         *
         * @param name  Nombre del tipo de follow.
         * @param value Valor del tipo de follow.
         */
        public FollowType(String name, int value) {
            this.name = name;
            this.value = value;
        }

        /**
         * Devuelve el nombre del tipo de follow.
         *
         * @return Nombre del tipo de follow
         */
        public String getName() {
            return name;
        }

        /**
         * Devuelve el valor del tipo de follow.
         *
         * @return Valor del tipo de follow
         */
        public int getValue() {
            return value;
        }

        /**
         * Devuelve el nombre del tipo de follow.
         * <p>
         * {@inheritDoc }
         */
        @Override
        public String toString() {
            return getName();
        }
    }
}
