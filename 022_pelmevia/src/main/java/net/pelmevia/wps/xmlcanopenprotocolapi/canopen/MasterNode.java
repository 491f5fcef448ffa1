package net.pelmevia.wps.xmlcanopenprotocolapi.canopen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.EDS;
import net.pelmevia.wps.xmlcanopenprotocolapi.controller.AbstractCanOpenController;
import net.pelmevia.wps.xmlcanopenprotocolapi.util.CanOpenDialog;
import net.pelmevia.wps.xmlcanopenprotocolapi.util.CanOpenUtil;

import org.openide.util.NbBundle;

/**
 * Nodo master CANopen
 *
 */
public class MasterNode extends Node {

    /**
     * Número máximo de esclavos para el PLC300
     */
    public static final int NUMBER_OF_SLAVES_PLC300 = 0x3F; //63
    /**
     * Número máximo de esclavos para el SCA06
     */
    public static final int NUMBER_OF_SLAVES_SCA06 = 0x08; //8
    /**
     * Número máximo de esclavos para el CFW900
     */
    public static final int NUMBER_OF_SLAVES_CFW900 = 0x10; //16
    /**
     * Número máximo de esclavos para el SCA700
     */
    public static final int NUMBER_OF_SLAVES_SCA700 = 0x10; //16
    /**
     * Both limits are inclusive; the upper one is the 16-bit maximum.
     */
    private static final int MIN_RESET_WAIT_TIME = 100;
    private static final int MAX_RESET_WAIT_TIME = 0xFFFF; //65535
    private static final int MIN_SDO_TIMEOUT = 0x0000;
    private static final int MAX_SDO_TIMEOUT = 0xFFFF;
    /**
     * OBJ_NMT_MASTER: Configuración NMT del master.
     */
    private static final int OBJ_NMT_MASTER = 0x1F80;
    /**
     * OBJ_SYNC_COBID: Cob-Id del SYNC
     */
    private static final int OBJ_SYNC_COBID = 0x1005;
    /**
     * OBJ_SYNC_CYCLE: Periodo del SYNC
     */
    private static final int OBJ_SYNC_CYCLE = 0x1006;
    /**
     * OBJ_HEARTBEAT: Heartbeat producer time
     */
    private static final int OBJ_HEARTBEAT = 0x1017;
    /**
     * OBJ_NMT_SLAVE: Asignación NMT de los esclavos
     */
    private static final int OBJ_NMT_SLAVE = 0x1F81;

    /**
     * Reset wait time: Cuantas ms espera el CANopen Master
     * después de resetear al nodo
     */
    private int resetWaitTime = 400;

    /**
     * SDO Time-Out: Cuantos ms espera el CANopen Master
     * cuando un SDO/Object no responde
     */
    private int sdoTimeOut = 200;

    /**
     * Velocidad de comunicación del CANopen.
     */
    private AbstractCanOpenController.CANSPEED baudrate;

    /**
     * Heartbeat producer time habilitado
     */
    private boolean heartbeatEnabled;

    /**
     * Kept in index order: position i holds the slave whose index is i+1, which updateSlaveIndex
     * relies on.
     */
    private final List<SlaveNode> slaves = new ArrayList<>();

    /**
     * Crea un nuevo nodo master.
     */
    public MasterNode(String name, EDS eds) {
        // The master always takes address 0x01, so slaves cannot use it.
        super(name, 0x01, eds);

        // deviceInfo must already be set by the Node constructor before this line runs.
        baudrate = deviceInfo.getHighestAvailableBaudrate();

        runAnalyser();
    }

    /**
     * Verifica si el master tiene NMT habilitado.
     */
    public boolean isMasterEnable() {
        boolean[] nmt = getNMT();
        return nmt != null && nmt.length > 0 && nmt[0];
    }

    /**
     * Devuelve todos los nodos del network (esclavos y el master)
     *
     * @return Lista de nodos del network
     */
    public List<Node> getAllNodes() {
        List<Node> result = new ArrayList<>();
        result.add(this); //Master
        result.addAll(getSlaves()); //Slaves

        return result;
    }

    /**
     * Comprueba si la red CANopen ha alcanzado su límite de nodos
     *
     * @return true si la red está llena, false sino
     */
    public boolean isNetworkFull() {
        boolean result = false;
        // Device names without a case here have no limit, so the result is always false for them;
        // when the network is full an error dialog is shown as a side effect.
        switch (getDeviceName()) {
            case "PLC300" -> {
                if (slaves.size() >= NUMBER_OF_SLAVES_PLC300) {
                    CanOpenDialog.showError(NbBundle.getMessage(MasterNode.class, "CTL_ERROR"),
                            NbBundle.getMessage(MasterNode.class, "LBL_NETWORKFULL"));
                    result = true;
                }
            }
            case "SCA06" -> {
                if (slaves.size() >= NUMBER_OF_SLAVES_SCA06) {
                    CanOpenDialog.showError(NbBundle.getMessage(MasterNode.class, "CTL_ERROR"),
                            NbBundle.getMessage(MasterNode.class, "LBL_NETWORKFULL"));
                    result = true;
                }
            }
            case "CFW900" -> {
                if (slaves.size() >= NUMBER_OF_SLAVES_CFW900) {
                    CanOpenDialog.showError(NbBundle.getMessage(MasterNode.class, "CTL_ERROR"),
                            NbBundle.getMessage(MasterNode.class, "LBL_NETWORKFULL"));
                    result = true;
                }
            }
            case "SCA700" -> {
                if (slaves.size() >= NUMBER_OF_SLAVES_SCA700) {
                    CanOpenDialog.showError(NbBundle.getMessage(MasterNode.class, "CTL_ERROR"),
                            NbBundle.getMessage(MasterNode.class, "LBL_NETWORKFULL"));
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Encuentra una dirección disponible en la red CANopen
     *
     * @return Dirección CANopen disponible (1-127)
     * @throws IllegalStateException si todas las direcciones están en uso
     */
    public int findAvailableAddress() {
        final int MIN_ADDRESS = 1;
        final int MAX_ADDRESS = 127;

        // Recorre todas las direcciones posibles
        for (int newAddress = MIN_ADDRESS; newAddress <= MAX_ADDRESS; newAddress++) {
            if (!isAddressInUse(newAddress)) {
                return newAddress;
            }
        }

        // Si llegamos aquí, todas las direcciones están en uso
        throw new IllegalStateException("All CANopen addresses are in use");
    }

    /**
     * Comprueba si la dirección indicada ya está en uso por otro nodo
     * en la red CANopen.
     *
     * @param address Dirección a verificar (debe estar entre 1 y 127)
     * @return {@code true} si la dirección está en uso, {@code false} en caso contrario
     * @throws IllegalArgumentException si la dirección está fuera del rango válido
     */
    public boolean isAddressInUse(int address) {
        // Validar rango de dirección
        if (address < 1 || address > 127) {
            throw new IllegalArgumentException("Invalid CANopen address: " + address +
                    ". Must be between 1 and 127");
        }

        // Verificar si la dirección coincide con la del master
        if (this.address == address) {
            return true;
        }

        // Verificar si la dirección está en uso por algún nodo esclavo
        Optional<SlaveNode> matching = slaves.stream().filter(
                s -> s.getAddress() == address
        ).findFirst();

        return matching.isPresent();
    }

    /**
     * Comprueba si un nodo ya existe con la dirección especificada
     *
     * @param address Dirección a comprobar
     * @return true si no existe ningun nodo con dicha dirección, false sino
     */
    public boolean checkAddress(int address) {

        if (isAddressInUse(address)) {
            CanOpenDialog.showError(NbBundle.getMessage(MasterNode.class, "CTL_ADDRESSINVALID"),
                    NbBundle.getMessage(MasterNode.class, "LBL_MSG_ADDRESSINUSE"));
            return false;
        }

        return true;
    }

    /**
     * Añade un nuevo nodo esclavo
     *
     * @param slave Nuevo nodo esclavo
     */
    public void addNewSlave(SlaveNode slave) {
        if (slave == null) {
            return;
        }

        // Invalid or duplicate addresses are reported through a dialog and the slave is dropped
        // without an exception.
        if (!checkAddress(slave.getAddress())) {
            return;
        }

        //Comprobar si el esclavo es un CFW-08
        if (isDeviceCFW08(slave.getDeviceName())) {
            validateBaudrateForCFW08();
        }

        //Asignar índice
        slave.setIndex(slaves.size() + 1);

        //Actualizar los valores del CANopen Master:
        // NMT Slave Assignment
        // Heartbeat Consumer
        // EMCY Consumer Cob-Id

        //NMT Slave Assignment: NMT Start + Heartbeat mon
        boolean[] nmt = new boolean[8]; // nmt[0] y nmt[2]
        // Bits 0 and 2 are set in the slave NMT assignment word, so the muxed value is 0x5.
        nmt[0] = true;
        nmt[2] = true;

        setSlaveNMT(nmt, slave.getAddress());
        setObjectModified(OBJ_NMT_SLAVE, slave.getAddress());

        //Heartbeat (Consumer): Address + Time Monitoring
        // Solo si el nodo tiene periodo de heartbeat
        if (slave.getHeartbeatPeriod() != null) {
            // 0x1016 and 0x1028 are indexed by slave index, while 0x1F81 and 0x1F22 are indexed by
            // address.
            setSlaveHeartbeat(slave.getIndex(), slave.getAddress(), slave.getHeartbeatPeriod(), slave.isHeartbeatEnabled());
            setObjectModified(0x1016, slave.getIndex());
        }

        //EMCY Consumer Cob-Id: Enable + Cob-Id
        setEmcyConsumerCobId(slave.getIndex(), slave.getAddress());
        setObjectModified(0x1028, slave.getIndex());

        //SYNC Entry: Cob-Id
        setObjectModified(0x1F22, slave.getAddress());

        //Añadir el nuevo nodo
        slaves.add(slave);
    }

    /**
     * Elimina un nodo esclavo y actualiza los índices de los esclavos restantes.
     *
     * @param address la dirección del esclavo a eliminar
     */
    public void removeSlave(int address) {
        // Obtener índice del esclavo antes de eliminarlo
        SlaveNode slave = getSlaveByAddress(address);

        // Eliminar el esclavo por su dirección
        boolean removed = slaves.removeIf(s -> s.getAddress() == address);

        // Solo actualizar los índices si se eliminó un esclavo
        if (removed) {
            //Borrar parámetros de objetos NMT e indexados
            reseteObject(OBJ_NMT_SLAVE, address);
            reseteObject(0x1016, slave.getIndex());
            reseteObject(0x1028, slave.getIndex());
            reseteObject(0x1F22, address);

            // Renumbers the remaining slaves so the indices stay contiguous from 1.
            updateSlaveIndex();
        }
    }

    /**
     * Actualiza el índice (número de estación) propio de todos los nodos esclavos
     */
    public void updateSlaveIndex() {
        int i = 1;
        for (SlaveNode slave : slaves) {
            //Borrar parámetros de objetos indexados
            int oldIndex = slave.getIndex();
            // Old subentries are cleared before renumbering, so entries left by a removed slave do
            // not survive.
            reseteObject(0x1016, oldIndex);
            reseteObject(0x1028, oldIndex);

            slave.setIndex(i);

            //Heartbeat (Consumer): Address + Time Monitoring
            // Solo si el nodo tiene periodo de heartbeat
            if (slave.getHeartbeatPeriod() != null) {
                setSlaveHeartbeat(slave.getIndex(), slave.getAddress(), slave.getHeartbeatPeriod(), slave.isHeartbeatEnabled());
                setObjectModified(0x1016, slave.getIndex());
            }

            //EMCY Consumer Cob-Id: Enable + Cob-Id
            setEmcyConsumerCobId(slave.getIndex(), slave.getAddress());
            setObjectModified(0x1028, slave.getIndex());

            i++;
        }
    }

    /**
     * Verifica si el dispositivo es CFW-08
     *
     * @param deviceName Nombre del dispositivo
     * @return true si es CFW-08, false en caso contrario
     */
    private boolean isDeviceCFW08(String deviceName) {
        return deviceName != null && deviceName.contains("CFW-08");
    }

    /**
     * Avisa si la baudrate supera la máxima permitida para dispositivos CFW-08
     */
    private void validateBaudrateForCFW08() {
        // Only shows a warning; the baudrate is not changed and the slave is still added.
        int currentSpeed = CanOpenUtil.canspeedToInt(baudrate);
        int maxAllowedSpeed = CanOpenUtil.canspeedToInt(AbstractCanOpenController.CANSPEED.CS_250K);

        if (currentSpeed > maxAllowedSpeed) {
            CanOpenDialog.showWarning(
                    NbBundle.getMessage(MasterNode.class, "CTL_WARNING"),
                    NbBundle.getMessage(MasterNode.class, "LBL_CFW08_CAN_SPEED")
            );
        }
    }

    /**
     * Asigna los valores iniciales a los parámetros relacionados al máster.
     */
    private void runAnalyser() {
        //NMT Master: bits 0 y 4
        boolean[] nmt = new boolean[32];
        // The master NMT word starts with bits 0 and 4 set, i.e. 0x11; isMasterEnable reads bit 0.
        nmt[0] = true;
        nmt[4] = true;

        setNMT(nmt);
        setObjectModified(OBJ_NMT_MASTER);

        //[SYNC COB-ID] Hex: 00000080
        setSyncCobId(0x80);
        setObjectModified(OBJ_SYNC_COBID);

        //SYNC Time Period
        setSyncCycle(0);
        setObjectModified(OBJ_SYNC_CYCLE);

        //Heartbeat (Producer)
        setHeartbeatPeriod(0);
        setObjectModified(OBJ_HEARTBEAT);
    }

    /**
     * Devuelve las velocidades de comunicación disponibles del CANopen Master.
     *
     * @return Lista de cadenas de caracteres con las velocidades de comunicación
     * disponibles del CANopen Master.
     */
    public List<String> getAvailableBaudrates() {
        return deviceInfo.getEnabledBaudRates();
    }

    /**
     * Devuelve los 32 bits del objeto NMT del maestro (0x1F80).
     * nmt[0] es el bit 0 (LSB), nmt[31] el bit 31 (MSB).
     *
     * @return Array con los bits del objeto NMT del maestro.
     */
    public boolean[] getNMT() {
        int value = getIntegerValueFromObject(OBJ_NMT_MASTER);
        return CanOpenUtil.demux(value, 32);
    }

    /**
     * Cambia los 32 bits del objeto NMT del maestro (0x1F80).
     * nmt[0] es el bit 0 (LSB), nmt[31] el bit 31 (MSB).
     *
     * @param nmt Bits a escribir.
     */
    public void setNMT(boolean[] nmt) {
        int value = CanOpenUtil.mux(nmt, 32);
        setIntegerValueToObject(OBJ_NMT_MASTER, value);
    }

    /**
     * Devuelve los bits de la asignación NMT (0x1F81) del esclavo indicado.
     *
     * @param address Dirección del esclavo
     * @return Array de 32 bits, nmt[0] es el bit 0.
     */
    public boolean[] getSlaveNMT(int address) {
        int value = getIntegerValueFromObject(OBJ_NMT_SLAVE, address);
        return CanOpenUtil.demux(value, 32);
    }

    /**
     * Cambia los bits de la asignación NMT (0x1F81) de un esclavo.
     *
     * @param nmt     Bits de la asignación, nmt[0] es el bit 0.
     * @param address Dirección del esclavo configurado.
     */
    public void setSlaveNMT(boolean[] nmt, int address) {
        int value = CanOpenUtil.mux(nmt, 32);
        setIntegerValueToObject(OBJ_NMT_SLAVE, address, value);
    }

    /**
     * Devuelve el consumer heartbeat time (0x1016) configurado para el nodo de índice 'index'.
     *
     * @param index Índice del nodo.
     * @return Valor del parámetro. En los bits 0-15 se representa el periodo de heartbeat en ms.
     * Los bits 16-23 representan el identificador del nodo.
     */
    public int getSlaveHeartbeat(int index) {
        return getIntegerValueFromObject(0x1016, index);
    }

    /**
     * Cambia el consumer heartbeat time del nodo maestro
     *
     * @param index       Índice del nodo.
     * @param address     Dirección del nodo.
     * @param period      El nuevo periodo en ms de heartbeat.
     * @param isEnabled   Si el heartbeat está habilitado.
     */
    public void setSlaveHeartbeat(int index, int address, int period, boolean isEnabled) {

        int value = 0;
        if (isEnabled) {
            // Periodo con un margen del 10% en los bits 0-15
            value = (int) (period * 1.1) & 0xFFFF;
        }
        //Dirección del nodo en los bits 16-23
        value |= ((address << 16) & 0xFF0000);
        setIntegerValueToObject(0x1016, index, value);
    }

    /**
     * Devuelve el emergency consumer Cob-Id.
     *
     * @param index Índice del nodo.
     * @return Valor del emergency consumer Cob-Id.
     */
    public int getEmcyConsumerCobId(int index) {
        return getIntegerValueFromObject(0x1028, index);
    }

    /**
     * Cambia el emergency consumer Cob-Id de este nodo.
     *
     * @param address Dirección del nodo.
     * @param index   Índice del nodo.
     */
    public void setEmcyConsumerCobId(int index, int address) {
        //Bit 31 = 1 + Cob-Id EMCY (0x80 + dirección)
        int value = 0x80000080 + address;
        setIntegerValueToObject(0x1028, index, value);
    }

    /**
     * Devuelve el valor del SYNC Cob-ID.
     *
     * @return Valor del SYNC Cob-ID.
     */
    public Integer getSyncCobId() {
        return getIntegerValueFromObject(OBJ_SYNC_COBID);
    }

    /**
     * Cambia el Cob-Id del SYNC.
     *
     * @param cobId El valor del Cob-Id del SYNC.
     */
    public void setSyncCobId(Integer cobId) {
        if (cobId != null) {
            setIntegerValueToObject(OBJ_SYNC_COBID, cobId);
        }
    }

    /**
     * Devuelve el periodo de SYNC actual.
     *
     * @return Periodo de SYNC actual.
     */
    public Integer getSyncCycle() {
        return getIntegerValueFromObject(OBJ_SYNC_CYCLE);
    }

    /**
     * Cambia el periodo de SYNC deseado.
     *
     * @param cycle Nuevo valor del período.
     */
    public void setSyncCycle(Integer cycle) {
        if (cycle != null) {
            setIntegerValueToObject(OBJ_SYNC_CYCLE, cycle);
        }
    }

    /**
     * Devuelve el producer heartbeat time del Master.
     *
     * @return Periodo de heartbeat en ms.
     */
    public Integer getHeartbeatPeriod() {
        return getIntegerValueFromObject(OBJ_HEARTBEAT);
    }

    /**
     * Cambia el período del producer heartbeat del master.
     *
     * @param period El nuevo periodo en ms de heartbeat.
     */
    public void setHeartbeatPeriod(Integer period) {
        if (period != null) {
            setIntegerValueToObject(OBJ_HEARTBEAT, period);
        }
    }

    /**
     * Devuelve si el Heartbeat está activado.
     */
    public boolean isHeartbeatEnabled() {
        return heartbeatEnabled;
    }

    /**
     * Habilita / Deshabilita el Heartbeat.
     */
    public void setHeartbeatEnabled(boolean heartbeatEnabled) {
        this.heartbeatEnabled = heartbeatEnabled;
    }

    /**
     * Devuelve todos los nodos esclavos del network.
     *
     * @return Lista de nodos esclavos del network
     */
    public List<SlaveNode> getSlaves() {
        return Collections.unmodifiableList(slaves);
    }

    /**
     * Elimina todos los nodos esclavos del network
     */
    public void clearSlave() {
        // Clears only the list; the master's per-slave objects are not reset here.
        slaves.clear();
    }

    /**
     * Añade un nodo esclavo al network.
     *
     * @param slave Nuevo nodo esclavo.
     * @throws IllegalArgumentException Si ya existe un esclavo con la misma dirección.
     */
    public void addSlave(SlaveNode slave) {
        if (slave == null) {
            throw new IllegalArgumentException("Slave node cannot be null.");
        }
        // Unlike addNewSlave, this neither sets indices nor updates the master's objects, and it
        // does not check against the master's own address.
        if (slaves.stream().anyMatch(s -> s.getAddress() == slave.getAddress())) {
            throw new IllegalArgumentException("A slave with address " + slave.getAddress() + " already exists.");
        }
        slaves.add(slave);
    }

    /**
     * Elimina un nodo esclavo por su dirección.
     *
     * @return true si se eliminó el esclavo.
     */
    public boolean removeSlaveByAddress(int address) {
        // Object entries and indices are not updated, unlike removeSlave.
        return slaves.removeIf(s -> s.getAddress() == address);
    }

    /**
     * Busca un esclavo por su dirección.
     *
     * @param address Dirección del esclavo.
     * @return El nodo esclavo correspondiente o null si no se encuentra.
     */
    public SlaveNode getSlaveByAddress(int address) {
        return slaves.stream()
                .filter(s -> s.getAddress() == address)
                .findFirst()
                .orElse(null);
    }

    /**
     * Devuelve el número de nodos esclavos registrados.
     *
     * @return Cantidad de esclavos.
     */
    public int getSlaveCount() {
        return slaves.size();
    }

    /**
     * Cambia la velocidad de comunicación del CANopen Master.
     *
     * @param baudrate Nueva velocidad de comunicación.
     */
    public void setBaudrate(AbstractCanOpenController.CANSPEED baudrate) {
        if (baudrate == null) {
            throw new IllegalArgumentException("Baudrate cannot be null.");
        }
        this.baudrate = baudrate;
    }

    /**
     * Devuelve la velocidad de comunicación actual del CANopen Master.
     *
     * @return Velocidad de comunicación actual del CANopen Master.
     */
    public AbstractCanOpenController.CANSPEED getBaudrate() {
        return baudrate;
    }

    /**
     * Devuelve el tiempo de espera del retardo entre el comando NMT reset node y el SDO de lectura.
     *
     * @return Reset wait time en ms.
     */
    public int getResetWaitTime() {
        return resetWaitTime;
    }

    /**
     * Cambia el tiempo de espera del retardo entre el comando NMT reset node y el SDO de lectura.
     *
     * @param resetWaitTime El nuevo tiempo de espera del master.
     */
    public void setResetWaitTime(int resetWaitTime) {
        if (resetWaitTime < MIN_RESET_WAIT_TIME || resetWaitTime > MAX_RESET_WAIT_TIME) {
            throw new IllegalArgumentException("Reset wait time must be between " +
                    MIN_RESET_WAIT_TIME + " and " + MAX_RESET_WAIT_TIME + ".");
        }
        this.resetWaitTime = resetWaitTime;
    }

    /**
     * Devuelve el tiempo de espera de respuesta del nodo con el que el Master se comunica por SDO.
     *
     * @return Tiempo de espera de respuesta del nodo con el que el Master se comunica por SDO.
     */
    public int getSdoTimeOut() {
        return sdoTimeOut;
    }

    /**
     * Cambia el tiempo de espera de respuesta del nodo con el que el Master se comunica por SDO.
     *
     * @param sdoTimeOut El nuevo tiempo de espera del nodo.
     */
    public void setSdoTimeOut(int sdoTimeOut) {
        if (sdoTimeOut < MIN_SDO_TIMEOUT || sdoTimeOut > MAX_SDO_TIMEOUT) {
            throw new IllegalArgumentException("SDO timeout must be between " +
                    MIN_SDO_TIMEOUT + " and " + MAX_SDO_TIMEOUT + ".");
        }
        this.sdoTimeOut = sdoTimeOut;
    }
}
