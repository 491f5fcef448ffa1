package net.pelmevia.wps.wpscommunicationsupport.utils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedTransferQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapMemory;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapModbus;

import org.openide.util.Exceptions;

/**
 * Manages the writing (via listener) and reading (via loop) of commVariables
 *
 */
public final class CommVariableManager implements ChangeListener, Runnable {

    private final Queue<CommVariable<?>> varmapWrite;
    private final Queue<CommVariable<?>> singleOperationWriteQueue;
    private final Queue<CommVariable<?>> singleOperationReadQueue;
    private final Map<VarmapMemory, CommVariable<?>> varmapMemoryRead;
    private final Map<VarmapModbus, CommVariable<?>> varmapModbusRead;
    private final Map<VarmapModbus, CommVariable<?>> varmapModbusSingleRead;
    private final Map<VarmapModbus, CommVariable<?>> varmapModbusSingleWrite;
    private final LinkedTransferQueue<CommVariable<?>> addQueue;
    private final LinkedTransferQueue<CommVariable<?>> removeQueue;
    private final CommunicationSupportProvider provider;
    private final ExecutorService communicationThreadExecutor;

    public CommVariableManager(CommunicationSupportProvider provider) {
        this.varmapWrite = new LinkedTransferQueue<>();
        this.singleOperationWriteQueue = new LinkedTransferQueue<>();
        this.singleOperationReadQueue = new LinkedTransferQueue<>();
        this.varmapMemoryRead = new HashMap<>();
        this.varmapModbusRead = new HashMap<>();
        this.varmapModbusSingleRead = new HashMap<>();
        this.varmapModbusSingleWrite = new HashMap<>();
        this.provider = provider;
        this.communicationThreadExecutor = Executors.newSingleThreadExecutor();
        this.addQueue = new LinkedTransferQueue<>();
        this.removeQueue = new LinkedTransferQueue<>();
    }

    /**
     * Remove read listener for given container
     *
     * @param varmap container
     * @param l listener to remove
     * @return commVariable
     */
    final CommVariable.ModbusVariable<?> removeCommVariableListener(VarmapModbus varmap, ChangeListener l) {
        CommVariable.ModbusVariable<?> variable = null;
        if (varmapModbusRead.containsKey(varmap)) {
            variable = (CommVariable.ModbusVariable<?>) varmapModbusRead.get(varmap);
            variable.removeChangeListener(l);
            // The variable leaves polling only when its last listener is removed. It then stops
            // feeding writes, and the loop drops it from readList through removeQueue.
            if (!variable.hasListeners()) {
                variable.removeWriteChangeListener(this);
                varmapModbusRead.remove(varmap);
                removeQueue.add(variable);
            }
        }
        return variable;
    }

    /**
     * Remove read listener for given container
     *
     * @param varmap container
     * @param l listener to remove
     * @return commVariable
     */
    final CommVariable.MemoryVariable<?> removeCommVariableListener(VarmapMemory varmap, ChangeListener l) {
        CommVariable.MemoryVariable<?> variable = null;
        if (varmapMemoryRead.containsKey(varmap)) {
            variable = (CommVariable.MemoryVariable<?>) varmapMemoryRead.get(varmap);
            variable.removeChangeListener(l);
            if (!variable.hasListeners()) {
                variable.removeWriteChangeListener(this);
                varmapMemoryRead.remove(varmap);
                removeQueue.add(variable);
            }
        }
        return variable;
    }

    /**
     * Adds read listener for given container
     *
     * @param varmap container
     * @param l listener
     * @param initialValue read data from project
     * @return commVariable
     */
    final <T> CommVariable.ModbusVariable<T> createCommVariableListener(Class<T> clazz, VarmapModbus varmap, T initialValue, ChangeListener l) {
        CommVariable.ModbusVariable<T> variable;

        if (varmapModbusRead.containsKey(varmap)) {
            // Se a commVariable ja existe no map, somente recupera...
            variable = (CommVariable.ModbusVariable<T>) varmapModbusRead.get(varmap);
            assert clazz.isAssignableFrom(variable.getData().getClass());
        } else {
            // Se nao, cria um novo comm e adiciona no map
            variable = new CommVariable.ModbusVariable<>(clazz, provider, varmap, true);
            // The manager registers itself as the write listener, so writes raised by this
            // variable are queued into varmapWrite through stateChanged.
            variable.addWriteChangeListener(this);
            varmapModbusRead.put(varmap, variable);
            addQueue.add(variable);
        }
        // setInitialData runs again on every call, including for a variable that already exists,
        // so each caller's initial value is applied.
        variable.addChangeListener(l);
        variable.setInitialData(initialValue);
        return variable;
    }

    /**
     * Adds read listener for given container
     *
     * @param varmap container
     * @param l listener
     * @param initialValue read data from project
     * @return commVariable
     */
    final <T> CommVariable.MemoryVariable<T> createCommVariableListener(Class<T> clazz, VarmapMemory varmap, T initialValue, ChangeListener l) {
        CommVariable.MemoryVariable<T> variable;
        if (varmapMemoryRead.containsKey(varmap)) {
            // Se a commVariable ja existe no map, somente recupera...
            variable = (CommVariable.MemoryVariable<T>) varmapMemoryRead.get(varmap);
            assert clazz.isAssignableFrom(variable.getData().getClass());
        } else {
            // Se nao, cria um novo comm e adiciona no map
            variable = new CommVariable.MemoryVariable<>(clazz, provider, varmap, true);
            variable.addWriteChangeListener(this);
            varmapMemoryRead.put(varmap, variable);
            addQueue.add(variable);
        }
        variable.addChangeListener(l);
        variable.setInitialData(initialValue);
        return variable;
    }

    /**
     * Adds one time listener for reading operation for given container
     *
     * @param clazz
     * @param varmap container
     * @param l listener
     * @return commVariable
     */
    final <T> CommVariable.ModbusVariable<T> singleReadEventCommVariableListener(Class<T> clazz, VarmapModbus varmap, ChangeListener l) {
        CommVariable.ModbusVariable<T> variable;
        if (varmapModbusSingleRead.containsKey(varmap)) {
            // Se a commVariable ja existe no map, somente recupera...
            variable = (CommVariable.ModbusVariable<T>) varmapModbusSingleRead.get(varmap);
            assert clazz.isAssignableFrom(variable.getData().getClass());
        } else {
            // Se nao, cria um novo comm e adiciona no map, sem add na lista de read
            variable = new CommVariable.ModbusVariable<>(clazz, provider, varmap, true);
            varmapModbusSingleRead.put(varmap, variable);
        }
        // The single-operation variable is reused per varmap, so this flag is set again on every
        // request.
        variable.checkDataChangedOnce = true;
        // The wrapper removes itself after the first event, so l is notified exactly once.
        variable.addChangeListener(new SingleEventListener<>(variable, l));
        // While the loop runs, the operation is queued to stay on its thread. Otherwise a
        // throwaway thread performs it right away.
        if (isMonitoringRunning()) {
            singleOperationReadQueue.offer(variable);
        } else {
            new Thread() {
                @Override
                public void run() {
                    variable.readData();
                }
            }.start();
        }
        return variable;
    }

    /**
     * Adds one time listener for writing operation for given container
     *
     * @param clazz
     * @param varmap container
     * @param data object data based on VarContainer
     * @param l listener
     * @return commVariable
     */
    final <T> CommVariable.ModbusVariable<T> singleWriteEventCommVariableListener(Class<T> clazz, VarmapModbus varmap, T data, ChangeListener l) {
        CommVariable.ModbusVariable<T> variable;
        if (varmapModbusSingleWrite.containsKey(varmap)) {
            // Se a commVariable ja existe no map, somente recupera...
            variable = (CommVariable.ModbusVariable<T>) varmapModbusSingleWrite.get(varmap);
            assert clazz.isAssignableFrom(variable.getData().getClass());
        } else {
            // Se nao, cria um novo comm e adiciona no map, sem add na lista de write
            variable = new CommVariable.ModbusVariable<>(clazz, provider, varmap, true);
            varmapModbusSingleWrite.put(varmap, variable);
        }
        variable.checkDataChangedOnce = true;
        variable.addChangeListener(new SingleEventListener<>(variable, l));
        if (isMonitoringRunning()) {
            // Data is staged before queueing because the loop only calls writeBytes.
            variable.sendBytes(data);
            singleOperationWriteQueue.offer(variable);
        } else {
            new Thread() {
                @Override
                public void run() {
                    variable.writeData(data);
                }
            }.start();
        }
        return variable;
    }

    /**
     * Adds one time listener for reading operation for given container
     *
     * @param clazz
     * @param varmap container
     * @param l listener
     * @return commVariable
     */
    final <T> CommVariable.MemoryVariable<T> singleReadEventCommVariableListener(Class<T> clazz, VarmapMemory varmap, ChangeListener l) {
        CommVariable.MemoryVariable<T> variable;

        // Cria um novo comm sem adicionar na lista de read
        variable = new CommVariable.MemoryVariable<>(clazz, provider, varmap, false);
        variable.addChangeListener(new SingleEventListener<>(variable, l));

        if (isMonitoringRunning()) {
            singleOperationReadQueue.offer(variable);
        } else {
            new Thread() {
                @Override
                public void run() {
                    variable.readData();
                }
            }.start();
        }
        return variable;
    }

    /**
     * Adds one time listener for writing operation for given container
     *
     * @param clazz
     * @param varmap container
     * @param data object data based on VarContainer
     * @param l listener
     * @return commVariable
     */
    final <T> CommVariable.MemoryVariable<T> singleWriteEventCommVariableListener(Class<T> clazz, VarmapMemory varmap, T data, ChangeListener l) {
        CommVariable.MemoryVariable<T> variable;

        // Cria um novo comm sem adicionar na lista de write
        variable = new CommVariable.MemoryVariable<>(clazz, provider, varmap, false);
        variable.addChangeListener(new SingleEventListener<>(variable, l));
        if (isMonitoringRunning()) {
            variable.sendBytes(data);
            singleOperationWriteQueue.offer(variable);
        } else {
            new Thread() {
                @Override
                public void run() {
                    variable.writeData(data);
                }
            }.start();
        }
        return variable;
    }

    /**
     * Method to receive the commVariable's writing, and add them to a queue
     *
     * @param e ChangeEvent
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        // The event source must be a CommVariable, otherwise the cast fails.
        CommVariable<?> commVariableWrite = (CommVariable<?>) e.getSource();
        varmapWrite.offer(commVariableWrite);
    }

    private volatile boolean run = false;

    public boolean isMonitoringRunning() {
        return run;
    }

    public void stopMonitoring() {
        this.run = false;
        try {
            // The executor is never shut down, so this call waits the whole timeout, or one
            // scancycle, without returning early. Returning does not guarantee that the loop has
            // finished its current pass. With scancycle still 0 it does not wait at all.
            communicationThreadExecutor.awaitTermination(scancycle, TimeUnit.MILLISECONDS);
        } catch (Exception ex) {
            Exceptions.printStackTrace(ex);
        }
        // The single-read and single-write Modbus maps are not cleared, so their variables are
        // reused on the next start.
        this.varmapMemoryRead.clear();
        this.varmapModbusRead.clear();
        this.varmapWrite.clear();
    }

    public void startMonitoring() {
        this.run = true;
        // The single-thread executor runs run() passes one at a time. Calling start twice queues a
        // second loop that begins only after the first one exits.
        communicationThreadExecutor.execute(this);
    }

    private volatile long scancycle = 0;

    public long scancycle() {
        assert run;
        return scancycle;
    }

    private CommVariable<?> prepareSequentialVariable(CommVariable.ModbusSequentialVariable<?> sequentialVariable, List<CommVariable<?>> sequentialVarList, int firstAddress, int lastAddress) {
        // A block holding a single variable is returned as that plain variable, so the sequential
        // wrapper is discarded and no register count is set.
        if (sequentialVarList.size() == 1) {
            return sequentialVarList.get(0);
        }
        // the register count is extended by the word size of the last variable
        CommVariable.ModbusVariable<?> modbusVariable = (CommVariable.ModbusVariable<?>) sequentialVarList.get(sequentialVarList.size() - 1);
        // The last variable's bit size is rounded up to whole 16-bit registers. Example: addresses
        // 100 to 104 with a 32-bit last variable give a quantity of 104 - 100 + 2 = 6.
        int lastRegisterWordSize = modbusVariable.getVarmapModbus().getBitsize() / 16;
        if (modbusVariable.getVarmapModbus().getBitsize() % 16 != 0) {
            lastRegisterWordSize++;
        }
        sequentialVariable.setQuantityOfRegisters(lastAddress - firstAddress + lastRegisterWordSize);
        sequentialVariable.getCommVariableSequentialList().clear();
        sequentialVariable.getCommVariableSequentialList().addAll(sequentialVarList);
        return sequentialVariable;
    }

    private List<CommVariable<?>> getReadMultipleRegistersList(List<CommVariable<?>> readList, int maxRegisters) {
        List<CommVariable<?>> readNewList = new ArrayList<>();
        List<CommVariable<?>> sequentialVarList = new ArrayList<>();
        CommVariable.ModbusSequentialVariable<?> sequentialVariable = null;
        int firstAddress = -1, lastAddress = 0, i = 0;
        // Modbus variables are ordered by address, with the MSB half first at equal addresses, and
        // then by status. Memory variables sort last because they compare as Integer.MAX_VALUE, so
        // they never split a run of Modbus addresses.
        readList.sort(Comparator.comparing(
                (CommVariable cv1) -> (cv1 instanceof CommVariable.ModbusVariable) ? ((CommVariable.ModbusVariable) cv1).getVarmapModbus().getAddress() : Integer.MAX_VALUE)
                .thenComparing(cv -> (cv instanceof CommVariable.ModbusVariable) ? ((CommVariable.ModbusVariable) cv).getVarmapModbus().isMsb() : false, Comparator.reverseOrder())
                .thenComparing(CommVariable::getStatus));
        for (CommVariable<?> cv : readList) {
            i++;
            // The comparison is an exact class match, so a ModbusSequentialVariable or any other
            // subclass takes the memory branch.
            if (cv.getClass().equals(CommVariable.ModbusVariable.class)) {
                CommVariable.ModbusVariable<?> modbusVariable = (CommVariable.ModbusVariable<?>) cv;
                VarmapModbus varmapModbus = modbusVariable.getVarmapModbus();
                if (sequentialVariable != null) { // already in a possible sequential sequence
                    // A variable joins the current block only if its address lies strictly after
                    // the block start and within maxRegisters of it. Variables under 8 bits start
                    // a new block. Example: with firstAddress 100 and maxRegisters 10, addresses
                    // 101 to 109 join and 110 starts a new block.
                    if ((varmapModbus.getAddress() > firstAddress) && (varmapModbus.getAddress() < firstAddress + maxRegisters) && (varmapModbus.getBitsize() >= 8)) {
                        lastAddress = varmapModbus.getAddress();
                        sequentialVarList.add(cv);
                    } else { // actual sequential sequence ends, a new list starts
                        readNewList.add(prepareSequentialVariable(sequentialVariable, sequentialVarList, firstAddress, lastAddress));
                        sequentialVariable = new CommVariable.ModbusSequentialVariable<>(cv.getClass(), provider, varmapModbus);
                        sequentialVarList.clear();
                        sequentialVarList.add(cv);  //new list
                        firstAddress = sequentialVariable.getStartingAddress();
                    }
                } else { //new sequentialVariable
                    sequentialVariable = new CommVariable.ModbusSequentialVariable<>(cv.getClass(), provider, varmapModbus);
                    firstAddress = sequentialVariable.getStartingAddress();
                    // lastAddress is later replaced by the address of each variable that joins. It
                    // only matters for a single-element block, and prepareSequentialVariable
                    // ignores single-element blocks.
                    lastAddress = firstAddress + 1;
                    sequentialVarList.add(cv);  //first list
                }
                // The list is flushed only when the last element is Modbus. If the last element is
                // memory, the open block has already been flushed in the else branch when that
                // element was reached.
                if (i >= readList.size()) { //last and inside area
                    if (sequentialVarList.size() >= 1) { //there is at least one
                        readNewList.add(prepareSequentialVariable(sequentialVariable, sequentialVarList, firstAddress, lastAddress));
                    } else {
                        readNewList.add(cv);
                    }
                }
            } else {  // varmap is memory
                if (sequentialVariable != null) { // end of a possible area, without being the last position in the iteration
                    readNewList.add(prepareSequentialVariable(sequentialVariable, sequentialVarList, firstAddress, lastAddress));
                    sequentialVarList.clear();
                    firstAddress = -1;
                    sequentialVariable = null;
                }
                readNewList.add(cv);  // just add it
            }
        }
        return readNewList;
    }

    /**
     * Run in background, in a infinite loop, making the readings and the writings
     */
    @SuppressWarnings("SleepWhileInLoop")
    @Override
    public void run() {
        long lastTime = System.currentTimeMillis();
        List<CommVariable<?>> readList = new ArrayList<>();
        List<CommVariable<?>> readMultipleRegisterList = new ArrayList<>();
        CommVariable<?> cvw;
        boolean updated;
        while (run) {
            updated = false;
            // Adds and removes are handed over through queues, so readList is changed only on the
            // loop thread. Callers never touch the list while it is being iterated.
            while (!addQueue.isEmpty() && run) {
                readList.add(addQueue.poll());
                updated = true;
            }
            while (!removeQueue.isEmpty() && run) {
                readList.remove(removeQueue.poll());
                updated = true;
            }
            // Writes are drained before single operations and before the polling reads, so a
            // pending write is sent before the same variable is read back in this pass.
            while (!varmapWrite.isEmpty() && run) {
                cvw = varmapWrite.poll();
                cvw.writeBytes();
            }
            while (!singleOperationReadQueue.isEmpty() && run) {
                cvw = singleOperationReadQueue.poll();
                cvw.readData();
            }
            while (!singleOperationWriteQueue.isEmpty() && run) {
                cvw = singleOperationWriteQueue.poll();
                cvw.writeBytes();
            }
            if (provider.getMaxQuantityOfRegisters() > 1) {
                if (updated) {
                    // Blocks are rebuilt only when variables were added or removed in this pass.
                    // Otherwise the list from the previous pass is reused.
                    readMultipleRegisterList = getReadMultipleRegistersList(readList, provider.getMaxQuantityOfRegisters());
                }
                for (CommVariable<?> cv1 : readMultipleRegisterList) {
                    if (!run) {
                        break;
                    }
                    if (cv1.getClass().equals(CommVariable.ModbusSequentialVariable.class)) {
                        CommVariable.ModbusSequentialVariable<?> modbusSequentialVariable = (CommVariable.ModbusSequentialVariable<?>) cv1;
                        List<CommVariable> readSequentialList = modbusSequentialVariable.getCommVariableSequentialList();
                        // Each member of a block still calls its own readData here.
                        for (CommVariable<?> cvi : readSequentialList) {
                            cvi.readData();
                        }
                    } else {  // normal variable
                        cv1.readData();
                    }
                }
            } else {
                for (CommVariable<?> cv1 : readList) {
                    if (!run) {
                        break;
                    }
                    cv1.readData();
                }
            }
            long currentTime = System.currentTimeMillis();
            // scancycle is the wall-clock time of one full pass, including the previous 50 ms
            // sleep. stopMonitoring uses it as its wait timeout.
            this.scancycle = currentTime - lastTime;
            lastTime = currentTime;
            try {
                // This pause sets the minimum interval between passes to roughly 50 ms.
                Thread.sleep(50);
            } catch (InterruptedException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }

    /**
     * This listener forwards the first event to l and then detaches itself from the variable.
     */
    final class SingleEventListener<T> implements ChangeListener {

        private final CommVariable<T> commVariable;
        private final ChangeListener l;

        SingleEventListener(CommVariable<T> commVariable, ChangeListener l) {
            this.commVariable = commVariable;
            this.l = l;
        }

        @Override
        public void stateChanged(ChangeEvent e) {
            l.stateChanged(e);
            // It is removed after forwarding, so an exception thrown by l leaves this listener
            // still attached.
            commVariable.removeChangeListener(this);
        }
    }
}
