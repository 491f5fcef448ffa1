/*
 * Polls the device through the resource's communication provider for the values of variables used
 * by the ladder rungs in view, and feeds those values back to the editor. initialize snapshots
 * rung bounds and builds a read plan: local variables grouped into block reads by POU call index
 * and telegram size, plus single reads for the rest. Two tasks run on this timer: the first sends
 * queued writes, exports queued cam profiles, runs the plan and queues rungs that report a change;
 * the second revalidates those rungs. A shared stop flag plus one lock per task lets callers
 * rebuild the plan between ticks.
 */
package net.pelmevia.wps.xmlladderfilesupport.editor;

import java.awt.Rectangle;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import javolution.io.Struct;

import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecValue;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.utils.CommunicationVariableWrapper;
import net.pelmevia.wps.wpsprojectapi.DeviceConfig;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlcamprofileapi.xmlclasses.INTERPOLATION;
import net.pelmevia.wps.xmlcamprofileapi.xmlclasses.POINT;
import net.pelmevia.wps.xmlcamprofileapi.xmlclasses.PROFILE;
import net.pelmevia.wps.xmlcamprofileapi.xmlclasses.TYPE;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlladderfilesupport.editor.variable.VariableArrayMonitor;
import net.pelmevia.wps.xmlladderfilesupport.editor.variable.VariableIecStructMonitor;
import net.pelmevia.wps.xmltagsandvariablesapi.LocalVariables;

import org.openide.cookies.OpenCookie;
import org.openide.filesystems.FileLock;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

/**
 * Extends java.util.Timer, so both monitoring tasks run on the one background thread this timer
 * owns and never overlap each other; the locks only matter against callers on other threads.
 */
public class LadderOnlineMonitoringTimer extends Timer {

    private final LadderCanvas lddCanvas;
    private final String strLadderVariablePath;
    /**
     * Bounds of each rung captured by initialize; updateVisibleRungs tests these snapshots, not
     * the rungs' current location.
     */
    private final Map<RungCanvas, Rectangle> rungsRectMap;
    /**
     * Rungs whose stored bounds intersect the canvas view rectangle, kept in the order of the
     * canvas rung list and recomputed by updateVisibleRungs.
     */
    private final List<RungCanvas> visibleMonitoringRungs;
    /**
     * The rungs the current read plan was built from; compared with visibleMonitoringRungs to tell
     * whether the view now shows a different set.
     */
    private final List<RungCanvas> monitoringRungs;
    /**
     * Distinct argument/variable pairs gathered from monitoringRungs; pairs repeated across rungs
     * are dropped through MonitoringElementPair equality, so each is read once.
     */
    private final List<MonitoringElementPair> monitoringVarList;
    /**
     * Variables that are not local, read one by one each tick; filled as a side effect of
     * createPosibleMultipleLadderMonitoringVarList.
     */
    private final List<LadderMonitoringVariable> globalMonitoringVarList;
    /**
     * Local variables split into groups that share a POU call index and fit in telegramDataBytes,
     * so each group costs one block read.
     */
    private final List<List<LadderMonitoringVariable>> posibleMultipleLadderMonitoringVarList;
    /**
     * Rungs that reported a change during task1; task1 adds them and task2 polls and revalidates
     * them.
     */
    private final ConcurrentLinkedQueue<RungCanvas> changedRungQueue;
    /**
     * Held by task1 for its whole tick and by task2 while draining the queue; stopMonitoring and
     * updateMonitoringVariableList take both to wait out a running tick.
     */
    private final Lock lockTask1;
    private final Lock lockTask2;
    private final VetoableChangeSupport support = new VetoableChangeSupport(this);
    /**
     * Largest byte span a single grouped read may cover, taken from the device's monitoring area
     * size.
     */
    private final int telegramDataBytes;
    private final Resource equipResource;
    private final CommunicationVariableWrapper wrapper;
    private final CommunicationSupportProvider commprovider;
    private final Map<String, VariableArrayMonitor> variableArrayMonitorMap;
    private final Map<String, VariableIecStructMonitor> variableIecStructMonitorMap;
    private final List<RungCanvas> rungs;
    private String strUserFbVariablePath;
    private boolean onRungsMonitoring1;
    private boolean onRungsMonitoring2;
    /**
     * Set to make both tasks return at their next check; cleared again by initialize, cancel and
     * updateMonitoringVariableList.
     */
    private boolean stopMonitoring;
    private boolean initialized = false;
    private TimerTask task1;
    private TimerTask task2;

    /**
     * The timer thread is created as a daemon, so it doesn't keep the JVM alive. The resource, the
     * relative ladder path, the communication provider and the telegram size are resolved once
     * here from the resource that owns the ladder file.
     */
    public LadderOnlineMonitoringTimer(LadderCanvas lddCanvas) {
        super("LadderOnlineMonitoringTimer", true);

        stopMonitoring = false;
        onRungsMonitoring2 = false;
        onRungsMonitoring1 = false;

        lockTask2 = new ReentrantLock();
        lockTask1 = new ReentrantLock();

        changedRungQueue = new ConcurrentLinkedQueue<>();
        posibleMultipleLadderMonitoringVarList = new ArrayList<>();
        globalMonitoringVarList = new ArrayList<>();
        monitoringVarList = new ArrayList<>();
        monitoringRungs = new ArrayList<>();
        visibleMonitoringRungs = new ArrayList<>();
        rungsRectMap = new HashMap<>();
        this.lddCanvas = lddCanvas;
        strUserFbVariablePath = lddCanvas.getStrUserFbVariablePath();
        equipResource = Resource.fileOwnerQuery(lddCanvas.getLddDataObject().getPrimaryFile());
        // Path of the ladder file relative to the resource folder, passed to every
        // LadderMonitoringVariable this class creates.
        strLadderVariablePath = FileUtil.getRelativePath(equipResource.getResourceFolder(), lddCanvas.getLddDataObject().getPrimaryFile());
        wrapper = new CommunicationVariableWrapper(equipResource);
        commprovider = equipResource.getLookup().lookup(CommunicationSupportProvider.class);
        variableArrayMonitorMap = lddCanvas.getVariableArrayMonitorMap();
        variableIecStructMonitorMap = lddCanvas.getVariableIecStructMonitorMap();
        rungs = lddCanvas.getRungs();
        telegramDataBytes = DeviceConfig.getDeviceConfig(equipResource.getProperties().getDeviceName()).getMonitoringAreaSize();
    }

    public String getStrUserFbVariablePath() {
        return strUserFbVariablePath;
    }

    /**
     * The new path is used the next time the plan is built and by each later write or cam profile
     * read; the current read plan is not rebuilt by this call.
     */
    public void setStrUserFbVariablePath(String strUserFbVariablePath) {
        this.strUserFbVariablePath = strUserFbVariablePath;
    }

    /**
     * Call initialize first so the read plan exists. Task1 starts at once and task2 33 ms later,
     * both with a 50 ms fixed delay, so task2 normally runs between two task1 ticks. Once cancel
     * has run, Timer.schedule throws IllegalStateException, so a cancelled instance can't be
     * started again.
     */
    public boolean startCommunication() {
        task1 = new LadderOnlineMonitoringTask1();
        task2 = new LadderOnlineMonitoringTask2();
        schedule(task1, 0, 50L);
        schedule(task2, 33, 50L);
        return true;
    }

    /**
     * Tests each rung's stored rectangle from rungsRectMap against the view rectangle, so it
     * relies on initialize having stored a rectangle for every rung. It only changes the visible
     * list; the read plan changes only when updateMonitoringVariableList runs.
     */
    public void updateVisibleRungs() {
        Rectangle viewRect = lddCanvas.getViewRect();
        visibleMonitoringRungs.clear();
        rungs.stream().forEach((rngCanvas) -> {
            Rectangle rngRect = rungsRectMap.get(rngCanvas);
            if (viewRect.intersects(rngRect)) {
                visibleMonitoringRungs.add(rngCanvas);
            }
        });
    }

    /**
     * Resets the flags, snapshots each rung's bounds, then builds the read plan for the rungs now
     * visible. Rungs moved or added afterwards aren't seen until this runs again.
     */
    public void initialize() {
        onRungsMonitoring1 = false;
        onRungsMonitoring2 = false;
        stopMonitoring = false;
        rungsRectMap.clear();
        rungs.stream().forEach((rngCanvas) -> {
            Rectangle rngRect = new Rectangle(rngCanvas.getLocation(), rngCanvas.getSize());
            rungsRectMap.put(rngCanvas, rngRect);
        });
        updateVisibleRungs();
        createMonitoringVariableList(visibleMonitoringRungs);
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Rebuilds the whole read plan: clears every list, remembers the given rungs, collects their
     * distinct argument/variable pairs, then groups them. When called from
     * updateMonitoringVariableList, both task locks are held while it runs.
     */
    private void createMonitoringVariableList(List<RungCanvas> visibleMonitoringRungs) {
        clearMonitoringVariableList();
        monitoringRungs.addAll(visibleMonitoringRungs);

        for (RungCanvas rngCanvas : monitoringRungs) {
            Map<String, VARIABLE> monitoringVarMap = rngCanvas.getMonitoringVarMap();
            Set<String> strArgSet = monitoringVarMap.keySet();
            // Each rung supplies its own map of monitored argument text to variable; a pair is
            // kept only the first time it is seen.
            strArgSet.stream().map((strArg) -> {
                VARIABLE var = monitoringVarMap.get(strArg);
                return new MonitoringElementPair(strArg, var);
            }).filter((newMep) -> (!monitoringVarList.contains(newMep))).forEach((newMep) -> {
                monitoringVarList.add(newMep);
            });
        }

        posibleMultipleLadderMonitoringVarList.addAll(createPosibleMultipleLadderMonitoringVarList(monitoringVarList));
    }

    /**
     * Turns the pairs into LadderMonitoringVariable objects and plans the reads. Constants are
     * skipped, and variables that fail to resolve are logged and dropped. After sorting, local
     * variables go into consecutive groups and every other variable into globalMonitoringVarList.
     */
    private List<List<LadderMonitoringVariable>> createPosibleMultipleLadderMonitoringVarList(List<MonitoringElementPair> monitoringVarList) {
        List<List<LadderMonitoringVariable>> posibleMultipleLadder = new ArrayList<>();
        List<LadderMonitoringVariable> ladderMonitoringVarList = new ArrayList<>();
        for (MonitoringElementPair mep : monitoringVarList) {
            String strArg = mep.getStrArg();

            // A typed literal with a letter prefix and '#', text starting with a digit, sign or
            // dot, or exactly 0 or 1 is a constant and gets no read.
            if (strArg.matches("[a-zA-Z]+#.*") || strArg.matches("^[0-9+-.].*") || strArg.matches("(0|1)")) {
                // é uma constante, não uma variável!
                continue;
            }
            VARIABLE var = mep.getVar();
            LadderMonitoringVariable lddMonVar = new LadderMonitoringVariable(
                    strArg, var, strLadderVariablePath, strUserFbVariablePath, wrapper,
                    lddCanvas.getLocalVariablesController());

            if (lddMonVar.isMonitorVariableOk()) {
                ladderMonitoringVarList.add(lddMonVar);
            } else {
                Log.error(NbBundle.getMessage(LadderOnlineMonitoringTimer.class, "VARIABLE") + var.getTag() + NbBundle.getMessage(LadderOnlineMonitoringTimer.class, "INIT_FAIL"));
            }
        }
        // Grouping compares each local variable only with the previous local one, so variables of
        // one POU call index end up in a single group only if this sort places them next to each
        // other.
        Collections.sort(ladderMonitoringVarList);
        LadderMonitoringVariable lastLddMonVar = null;
        List<LadderMonitoringVariable> multipleLadderMonitoringVarList = new ArrayList<>();
        for (LadderMonitoringVariable lddMonVar : ladderMonitoringVarList) {
            if (lddMonVar.isMonitorVariableOk()) {
                if (lddMonVar.isLocalVariable()) {
                    multipleLadderMonitoringVarList.add(lddMonVar);
                    if (lastLddMonVar != null) {
                        // The candidate group already includes the new variable. If its POU call
                        // index differs from the previous local's, or the span exceeds
                        // telegramDataBytes, the variable opens a new group instead. Example with
                        // 16-byte telegrams: 4-byte variables at offsets 0 and 12 span 16 and stay
                        // together; a third at offset 16 makes 20 and starts a new group.
                        int nBytes = calculateMonVarBytes(multipleLadderMonitoringVarList);
                        if (lastLddMonVar.getPoucallindex() != lddMonVar.getPoucallindex()
                                || nBytes > telegramDataBytes) {
                            // remova o ultimo e o coloque no novo
                            multipleLadderMonitoringVarList.remove(lddMonVar);
                            posibleMultipleLadder.add(multipleLadderMonitoringVarList);
                            multipleLadderMonitoringVarList = new ArrayList<>();
                            multipleLadderMonitoringVarList.add(lddMonVar);
                        }
                    }
                    lastLddMonVar = lddMonVar;
                } else {
                    globalMonitoringVarList.add(lddMonVar);
                }
            }
        }
        // The last group is always added, so with no local variables the plan holds one empty
        // group, which readMonitoringValues skips.
        posibleMultipleLadder.add(multipleLadderMonitoringVarList);
        return posibleMultipleLadder;
    }

    /**
     * Returns the bytes one block read must fetch: for each variable, its offset relative to the
     * first variable's plus its own size, keeping the maximum. Bit and 8-bit variables count one
     * byte, others bitsize/8. Example: first at offset 10, an INT at 10 and a DINT at 14 give
     * max(0+2, 4+4) = 8. An empty list gives 0.
     */
    private int calculateMonVarBytes(List<LadderMonitoringVariable> multipleLadderMonitoringVarList) {
        int nBytes = 0;
        int size = multipleLadderMonitoringVarList.size();
        int firstOffset = 0;
        if (size > 0) {
            LadderMonitoringVariable lddMonVar = multipleLadderMonitoringVarList.get(0);
            firstOffset = lddMonVar.getOffset();
        }
        for (int i = 0; i < size; i++) {
            LadderMonitoringVariable lddMonVar = multipleLadderMonitoringVarList.get(i);
            short bitsize = lddMonVar.getBitsize();
            int offset = lddMonVar.getOffset();
            int nNewBytes = offset - firstOffset;
            switch (bitsize) {
                case 1:
                case 8:
                    nNewBytes++;
                    break;
                default:
                    nNewBytes += bitsize / 8;
                    break;
            }
            if (nNewBytes > nBytes) {
                nBytes = nNewBytes;
            }
        }
        return nBytes;
    }

    private void clearMonitoringVariableList() {
        if (monitoringRungs != null) {
            monitoringRungs.clear();
        }
        if (monitoringVarList != null) {
            monitoringVarList.clear();
        }
        if (posibleMultipleLadderMonitoringVarList != null) {
            posibleMultipleLadderMonitoringVarList.stream().parallel().filter((multipleLddMonitoringVarList) -> (multipleLddMonitoringVarList != null)).forEach((multipleLddMonitoringVarList) -> {
                multipleLddMonitoringVarList.clear();
            });
            posibleMultipleLadderMonitoringVarList.clear();
        }
        // Clearing the queue drops rungs still waiting for task2 whenever the plan is rebuilt.
        if (changedRungQueue != null) {
            changedRungQueue.clear();
        }
        if (globalMonitoringVarList != null) {
            globalMonitoringVarList.clear();
        }
    }

    /**
     * Stops the timer first so no further tick is scheduled; a tick already running is not
     * interrupted and may still finish after this returns. Then every rung leaves monitoring mode
     * and the flags are reset. The rung updates use a parallel stream, so they may run on
     * common-pool threads as well as the caller's.
     */
    @Override
    public void cancel() {
        super.cancel();
        rungs.stream().parallel().map((rngCanvas) -> {
            rngCanvas.setOnMonitoring(false);
            return rngCanvas;
        }).forEach((rngCanvas) -> {
            rngCanvas.stopOnlineMonitoring();
        });
        onRungsMonitoring1 = false;
        onRungsMonitoring2 = false;
        stopMonitoring = false;
    }

    /**
     * Raises the stop flag, then takes and releases both locks only to wait until any tick inside
     * its locked section has finished. After it returns, ticks return at their first check until
     * the flag is cleared. Always returns true.
     */
    public boolean stopMonitoring() {
        stopMonitoring = true;
        lockTask1.lock();
        lockTask2.lock();
        boolean z = true;
        lockTask1.unlock();
        lockTask2.unlock();
        return z;
    }

    /**
     * True while either task has marked itself busy; logReadError uses it to decide whether to
     * log.
     */
    public boolean isOnRungsMonitoring() {
        return onRungsMonitoring1 || onRungsMonitoring2;
    }

    /**
     * Recomputes the visible rungs and compares them, in order, with the rungs the current plan
     * was built for; true means the plan no longer matches what is on screen.
     */
    public boolean visibleMonitoringRungsChanged() {
        updateVisibleRungs();
        return !Arrays.equals(visibleMonitoringRungs.toArray(), monitoringRungs.toArray());
    }

    /**
     * Raises the stop flag so a running tick bails out at its next check, waits for both locks,
     * rebuilds the plan from the last computed visible rungs, then clears the flag. The flag is
     * cleared even if stopMonitoring was called earlier, so this also resumes monitoring.
     */
    public void updateMonitoringVariableList() {
        stopMonitoring = true;
        lockTask1.lock();
        lockTask2.lock();
        try {
            createMonitoringVariableList(visibleMonitoringRungs);
        } finally {
            lockTask1.unlock();
            lockTask2.unlock();
        }
        stopMonitoring = false;
    }

    public void addVetoableChangeListener(VetoableChangeListener listener) {
        support.addVetoableChangeListener(listener);
    }

    public void removeVetoableChangeListener(VetoableChangeListener listener) {
        support.removeVetoableChangeListener(listener);
    }

    /**
     * Does all device traffic of one tick: queued writes, queued cam profile reads, then the value
     * reads and the hand-off of those values to rungs, array monitors and structure monitors. Its
     * two maps are reused every tick and are used only from run and the methods it calls.
     */
    class LadderOnlineMonitoringTask1 extends TimerTask {

        private final Map<String, Struct> monitoringLadderVariableValueMap;
        private final Map<String, Struct> monitoringVariableArrayValueMap;
        /**
         * Byte order used to decode structure replies.
         */
        private final ByteOrder byteOrder = ByteOrder.LITTLE_ENDIAN;

        LadderOnlineMonitoringTask1() {
            monitoringVariableArrayValueMap = new HashMap<>();
            monitoringLadderVariableValueMap = new HashMap<>();
        }

        @Override
        public void run() {
            if (shouldStopMonitoring()) {
                return;
            }

            // Queued writes and cam reads are handled even while the canvas is hidden; value reads
            // are skipped while it is not showing.
            lockTask1.lock();
            try {
                processWriteQueues();
                processCameProfileQueues();

                if (!lddCanvas.isShowing() || shouldStopMonitoring()) {
                    return;
                }
                abortOnRevalidateAll();

                if (shouldStopMonitoring()) {
                    return;
                }
                // Order matters: the value map must be filled before rungs and structure monitors
                // read from it.
                updateMonitoringValues();
                monitorRungs();
                monitorVariableArrays();
                monitorIecStructs();
            } finally {
                lockTask1.unlock();
                onRungsMonitoring1 = false;
            }
        }

        /**
         * Besides answering, it clears this task's busy flag whenever the stop flag is up.
         */
        private boolean shouldStopMonitoring() {
            if (stopMonitoring) {
                onRungsMonitoring1 = false;
                return true;
            }
            return false;
        }

        /**
         * Covers every rung of the ladder, not only the monitored ones; pool returns null once a
         * queue is empty, which ends the inner loop.
         */
        private void processWriteQueues() {
            for (RungCanvas rngCanvas : rungs) {
                if (shouldStopMonitoring()) {
                    return;
                }
                MonitoringVariableWriteQueue wq = rngCanvas.getController().getMonitoringVariableWriteQueue();
                if (wq != null) {
                    MonitoringVariableWriteQueue.MonitoringVariableWrite mvw;
                    while ((mvw = wq.pool()) != null) {
                        writeMonitoringValue(mvw);
                    }
                }
            }
        }

        /**
         * Drains like the write queues, but each entry starts a full cam profile read and file
         * export, which can take many device reads in one tick.
         */
        private void processCameProfileQueues() {
            for (RungCanvas rngCanvas : rungs) {
                if (shouldStopMonitoring()) {
                    return;
                }
                MonitoringCameProfileQueue cpq = rngCanvas.getController().getMonitoringCameProfileQueue();
                if (cpq != null) {
                    MonitoringCameProfileQueue.MonitoringCameProfile mcp;
                    while ((mcp = cpq.pool()) != null) {
                        readCameProfile(mcp);
                    }
                }
            }
        }

        private void abortOnRevalidateAll() {
            for (RungCanvas rngCanvas : monitoringRungs) {
                if (shouldStopMonitoring()) {
                    return;
                }
                if (rngCanvas.isRevalidateAll()) {
                    return;
                }
            }
        }

        /**
         * Refills the shared value map, keyed by argument text: one block read per local group,
         * then one read per other variable. A failed non-local read is stored as null, while a
         * failed grouped read normally leaves its keys absent.
         */
        private void updateMonitoringValues() {
            monitoringLadderVariableValueMap.clear();
            for (List<LadderMonitoringVariable> multipleLddMonitoringVarList : posibleMultipleLadderMonitoringVarList) {
                if (shouldStopMonitoring()) {
                    return;
                }
                readMonitoringValues(monitoringLadderVariableValueMap, multipleLddMonitoringVarList);
            }
            for (LadderMonitoringVariable lddMonVar : globalMonitoringVarList) {
                if (shouldStopMonitoring()) {
                    return;
                }
                monitoringLadderVariableValueMap.put(lddMonVar.getStrArg(), readMonitoringValue(lddMonVar));
            }
        }

        /**
         * A rung that is already queued or still marked for full revalidation gets no new values
         * until task2 has handled it; a true result from onlineMonitoring queues the rung for
         * task2.
         */
        private void monitorRungs() {
            for (RungCanvas rngCanvas : monitoringRungs) {
                if (shouldStopMonitoring()) {
                    return;
                }
                if (!changedRungQueue.contains(rngCanvas) && !rngCanvas.isRevalidateAll()) {
                    if (rngCanvas.onlineMonitoring(monitoringLadderVariableValueMap)) {
                        changedRungQueue.add(rngCanvas);
                    }
                }
            }
        }

        /**
         * Each array monitor supplies its own variable list, read as one block into a map that is
         * cleared for each monitor, so monitors never see each other's values.
         */
        private void monitorVariableArrays() {
            Set<String> strVarSet = variableArrayMonitorMap.keySet();
            for (String strVar : strVarSet) {
                if (shouldStopMonitoring()) {
                    return;
                }
                VariableArrayMonitor vam = variableArrayMonitorMap.get(strVar);
                List<LadderMonitoringVariable> ladderMonitorVariableArray = vam.getLadderMonitorVariableArray(wrapper);
                monitoringVariableArrayValueMap.clear();
                readMonitoringValues(monitoringVariableArrayValueMap, ladderMonitorVariableArray);
                vam.onlineMonitoring(monitoringVariableArrayValueMap);
            }
        }

        /**
         * Reuses the value already read this tick under the same argument text and reads directly
         * only when none, or null, is stored; a null result is passed to the monitor as is.
         */
        private void monitorIecStructs() {
            Set<String> strVarSet = variableIecStructMonitorMap.keySet();
            for (String strVar : strVarSet) {
                if (shouldStopMonitoring()) {
                    return;
                }
                VariableIecStructMonitor vism = variableIecStructMonitorMap.get(strVar);
                LadderMonitoringVariable ladderMonitorVariable = vism.getLadderMonitorVariable(wrapper);
                Struct isValue = monitoringLadderVariableValueMap.get(vism.getStrArg());
                if (isValue == null) {
                    isValue = readMonitoringValue(ladderMonitorVariable);
                }
                vism.onlineMonitoring(isValue);
            }
        }

        /**
         * An unresolved variable is logged and yields null; otherwise structures and plain values
         * take separate decode paths.
         */
        private Struct readMonitoringValue(LadderMonitoringVariable lddMonVar) {
            if (!lddMonVar.isMonitorVariableOk()) {
                logReadError(lddMonVar);
                return null;
            }
            if (!lddMonVar.isVarIecStruct()) {
                return readIecValue(lddMonVar);
            } else {
                return readIecStruct(lddMonVar);
            }
        }

        /**
         * In file-transfer mode no read is attempted, and null is returned without a log entry.
         */
        private Struct readIecValue(LadderMonitoringVariable lddMonVar) {
            if (commprovider.isFileTransfer()) {
                return null;
            } else {
                CommunicationSupportProvider.ReadResult result = performReadOperation(lddMonVar);
                if (result != null && result.getStatus() == CommunicationSupportProvider.Status.OK) {
                    try {
                        return new IecValue(result.getResult(), lddMonVar.getDatatype(), lddMonVar.getOffset());
                    } catch (IOException ex) {
                        logReadError(lddMonVar);
                        return null;
                    }
                } else {
                    logReadError(lddMonVar);
                    return null;
                }
            }
        }

        /**
         * Reads the raw bytes, creates a fresh instance of the structure type registered under the
         * variable's datatype, and lays it over the reply in little-endian order. A missing
         * template, a short reply or any exception while building ends in a logged null.
         */
        private Struct readIecStruct(LadderMonitoringVariable lddMonVar) {
            CommunicationSupportProvider.ReadResult result = performReadOperation(lddMonVar);
            if (result != null && result.getStatus() == CommunicationSupportProvider.Status.OK) {
                LocalVariables localVariablesController = lddCanvas.getLocalVariablesController();
                IecStruct templateStruct = localVariablesController.getIecStruct(lddMonVar.getDatatype());
                if (templateStruct == null) {
                    logReadError(lddMonVar);
                    return null;
                }
                try {
                    IecStruct iecStruct = instantiateIecStruct(templateStruct, localVariablesController);
                    ByteBuffer byteBuffer = ByteBuffer.wrap(result.getResult()).order(byteOrder);
                    return populateIecStruct(iecStruct, byteBuffer);
                } catch (Exception ex) {
                    logReadError(lddMonVar);
                    return null;
                }
            } else {
                logReadError(lddMonVar);
                return null;
            }
        }

        /**
         * Tries up to three times and retries only when there is no result or the status is
         * NO_RESPONSE; any other status is returned at once. Global variables are read by Modbus
         * address, all others by POU call index, byte offset and bit.
         */
        private CommunicationSupportProvider.ReadResult performReadOperation(LadderMonitoringVariable lddMonVar) {
            int retryCount = 3;
            CommunicationSupportProvider.ReadResult result = null;
            for (int n = 0; n < retryCount; n++) {
                short actualmodbusaddress = getOffsettedModbusAddress(lddMonVar.getModbusaddress(), lddMonVar.getOffset(), lddMonVar.getBitsize());
                result = lddMonVar.isGlobalVariable() ? commprovider.readData(lddMonVar.getBitsize(), actualmodbusaddress, lddMonVar.getMSB(), lddMonVar.isInput())
                        : commprovider.readData(lddMonVar.getPoucallindex(), lddMonVar.getOffset(), lddMonVar.getBitsize(), lddMonVar.getBit());
                if (result != null && result.getStatus() != CommunicationSupportProvider.Status.NO_RESPONSE) {
                    break;
                }
            }
            return result;
        }

        /**
         * Converts a byte offset into a register offset from the base Modbus address, counting
         * 16-bit registers. The offset becomes an element index, then is divided by elements per
         * register below 16 bits or scaled by registers per element otherwise. Examples: 8-bit at
         * offset 5 gives index 5 and floor(5/2.0) = 2; 32-bit at offset 8 gives index 2 and
         * ceil(2*2.0) = 4; 1-bit at offset 3 gives index 24 and floor(24/16.0) = 1. bitSize must
         * be above zero.
         */
        private short getOffsettedModbusAddress(short baseAddress, int offset, int bitSize) {
            double elementsPerRegister = 16.0 / bitSize;
            // Masking treats the base as unsigned, so a base above 32767 stored as a negative
            // short still adds correctly; the final cast keeps the low 16 bits.
            int adress = baseAddress & 0xFFFF;
            int nSizeOffset = offset * 8 / bitSize;
            int registerOffset = (bitSize < 16) ? (int) Math.floor(nSizeOffset / elementsPerRegister)
                    : (int) Math.ceil(nSizeOffset * (bitSize / 16.0));
            return (short) (adress + registerOffset);
        }

        /**
         * Class.newInstance needs an accessible no-argument constructor on the template's class;
         * the new object is bound to the ladder's structure provider before use.
         */
        private IecStruct instantiateIecStruct(IecStruct templateStruct, LocalVariables localVariablesController) throws InstantiationException, IllegalAccessException {
            Class<? extends IecStruct> cl = templateStruct.getClass();
            IecStruct iecStruct = cl.newInstance();
            iecStruct.initialize(localVariablesController.getLadderISProvider());
            return iecStruct;
        }
        
        /**
         * A reply longer than the structure is cut to its first size() bytes, copied through a
         * duplicate so the caller's buffer position is untouched; a shorter one throws
         * BufferUnderflowException. Example: a 6-byte structure with an 8-byte reply uses bytes 0
         * to 5.
         */
        private IecStruct populateIecStruct(IecStruct iecStruct, ByteBuffer byteBuffer) {
            if (iecStruct.size() != byteBuffer.remaining()) {
                if (iecStruct.size() > byteBuffer.remaining()) {
                    throw new BufferUnderflowException();
                }
                ByteBuffer tempBuffer = byteBuffer.duplicate();
                byte[] dataSlice = new byte[iecStruct.size()];
                tempBuffer.get(dataSlice);
                iecStruct.setByteBuffer(ByteBuffer.wrap(dataSlice).order(byteOrder), 0);
            } else {
                iecStruct.setByteBuffer(byteBuffer, 0);
            }
            return iecStruct;
        }

        /**
         * Reads one group in a single request and slices each variable out of the reply. If the
         * reply is shorter than the computed span, every variable in the group is logged and no
         * value is stored.
         */
        private void readMonitoringValues(Map<String, Struct> monitoringLadderVariableValueMap,
                List<LadderMonitoringVariable> multipleLddMonitoringVarList) {
            if (multipleLddMonitoringVarList.isEmpty()) {
                return;
            }
            int nBytes = calculateMonVarBytes(multipleLddMonitoringVarList);
            LadderMonitoringVariable firstLddMonVar = multipleLddMonitoringVarList.get(0);
            int offset = firstLddMonVar.getOffset();

            CommunicationSupportProvider.ReadResult result = attemptRead(multipleLddMonitoringVarList, nBytes, offset);
            if (result != null && result.getStatus() == CommunicationSupportProvider.Status.OK) {
                byte[] byteResult = result.getResult();
                ByteBuffer bfRead = ByteBuffer.wrap(byteResult);
                if (byteResult.length < nBytes) {
                    logReadError(multipleLddMonitoringVarList);
                    return;
                }
                processReadBytes(bfRead, monitoringLadderVariableValueMap, multipleLddMonitoringVarList, offset);
            } else {
                logReadError(multipleLddMonitoringVarList);
            }
        }

        /**
         * Reads nBytes*8 bits starting at the first variable's offset, using its POU call index
         * for the whole group and bit 0, with the same three-try rule as performReadOperation.
         */
        private CommunicationSupportProvider.ReadResult attemptRead(List<LadderMonitoringVariable> multipleLddMonitoringVarList, int nBytes, int offset) {
            int retryCount = 3;
            CommunicationSupportProvider.ReadResult result = null;
            LadderMonitoringVariable firstLddMonVar = multipleLddMonitoringVarList.get(0);
            for (int n = 0; n < retryCount; n++) {
                result = commprovider.readData(firstLddMonVar.getPoucallindex(), offset, (short) (nBytes * 8), (byte) 0);
                if (result != null && result.getStatus() != CommunicationSupportProvider.Status.NO_RESPONSE) {
                    break;
                }
            }
            return result;
        }

        private void logReadError(List<LadderMonitoringVariable> multipleLddMonitoringVarList) {
            for (LadderMonitoringVariable lddMonVar : multipleLddMonitoringVarList) {
                logReadError(lddMonVar);
            }
        }

        /**
         * Logs only while isOnRungsMonitoring is true; otherwise failures pass without a log
         * entry.
         */
        private void logReadError(LadderMonitoringVariable lddMonVar) {
            if (isOnRungsMonitoring()) {
                Log.error(NbBundle.getMessage(LadderOnlineMonitoringTimer.class, "VARIABLE")
                        + lddMonVar.getTag()
                        + NbBundle.getMessage(LadderOnlineMonitoringTimer.class, "READ_FAIL"));
            }
        }

        /**
         * A variable whose slice or conversion fails is logged and skipped, so the rest of the
         * group still gets values.
         */
        private void processReadBytes(ByteBuffer bfRead, Map<String, Struct> monitoringLadderVariableValueMap,
                List<LadderMonitoringVariable> multipleLddMonitoringVarList, int initialOffset) {
            for (LadderMonitoringVariable lddMonVar : multipleLddMonitoringVarList) {
                try {
                    byte[] byteSlice = extractVariableBytes(bfRead, lddMonVar, initialOffset);
                    Struct value = createStructFromBytes(lddMonVar, byteSlice);
                    monitoringLadderVariableValueMap.put(lddMonVar.getStrArg(), value);
                } catch (BufferUnderflowException | IOException ex) {
                    logReadError(lddMonVar);
                }
            }
        }

        /**
         * The slice starts at the variable's offset minus the block start and holds bitsize/8
         * bytes, never fewer than one. Example: block at offset 10, DINT at 14 gives position 4
         * and 4 bytes. Each call sets the shared buffer's position itself, so the order of
         * variables does not matter.
         */
        private byte[] extractVariableBytes(ByteBuffer bfRead, LadderMonitoringVariable lddMonVar, int initialOffset) {
            short bitsize = lddMonVar.getBitsize();
            int index = lddMonVar.getOffset() - initialOffset;
            int nBytes = (short) (bitsize / 8);
            if (nBytes == 0) {
                nBytes = 1;
            }
            byte[] byteSlice = new byte[nBytes];
            bfRead.position(index);
            bfRead.get(byteSlice, 0, nBytes);
            return byteSlice;
        }

        /**
         * A 1-bit variable is masked out of the first byte and shifted down. Example: bit 3 of
         * 0x0C gives (0x0C & 0x08) >> 3 = 1.
         */
        private Struct createStructFromBytes(LadderMonitoringVariable lddMonVar, byte[] byteSlice) throws IOException {
            short bitsize = lddMonVar.getBitsize();
            if (bitsize == 1) {
                if (byteSlice.length < 1) {
                    return null;
                }
                byte bit = lddMonVar.getBit();
                byte andMask = (byte) (1 << bit);
                byte value = (byte) ((byteSlice[0] & andMask) >> bit);
                return new IecValue(value, lddMonVar.getDatatype());
            } else if (lddMonVar.isVarIecStruct()) {
                return createIecStruct(lddMonVar, byteSlice);
            } else {
                return createIecValue(lddMonVar, byteSlice);
            }
        }

        /**
         * STRING keeps the raw bytes at the slice length; any other type must decode to exactly
         * the slice size, or the IOException marks the read as failed.
         */
        private IecValue createIecValue(LadderMonitoringVariable lddMonVar, byte[] byteSlice) throws IOException {
            if (lddMonVar.getDatatype().equals("STRING")) {
                IecValue iecValue = new IecValue(byteSlice.length);
                iecValue.setBytes(byteSlice);
                return iecValue;
            }
            IecValue iecValue = new IecValue(byteSlice, lddMonVar.getDatatype());
            if (iecValue.size() != byteSlice.length) {
                throw new IOException("Data size mismatch.");
            }
            return iecValue;
        }

        /**
         * Like readIecStruct but over a slice of a block read. A missing template gives null,
         * which is then stored in the value map, and reflection failures are printed, not logged.
         */
        private IecStruct createIecStruct(LadderMonitoringVariable lddMonVar, byte[] byteSlice) {
            LocalVariables localVariablesController = lddCanvas.getLocalVariablesController();
            IecStruct is = localVariablesController.getIecStruct(lddMonVar.getDatatype());
            if (is == null) {
                return null;
            }
            try {
                Class<? extends IecStruct> cl = is.getClass();
                IecStruct iecStruct = cl.newInstance();
                iecStruct.initialize(localVariablesController.getLadderISProvider());
                ByteBuffer bf = ByteBuffer.wrap(byteSlice).order(byteOrder);
                iecStruct.setByteBuffer(bf, 0);
                return iecStruct;
            } catch (InstantiationException | IllegalAccessException ex) {
                Exceptions.printStackTrace(ex);
                return null;
            }
        }

        /**
         * Builds a fresh monitoring variable for the written argument, so writes also reach
         * variables outside the current read plan. Structure variables are ignored. Parse errors,
         * encoding errors and non-OK statuses are all logged the same way.
         */
        private void writeMonitoringValue(MonitoringVariableWriteQueue.MonitoringVariableWrite mvw) {
            VARIABLE var = mvw.getVar();
            String strArg = mvw.getStrArg();
            String strValue = mvw.getStrValue();

            LadderMonitoringVariable lddMonVar = new LadderMonitoringVariable(
                    strArg, var, strLadderVariablePath, strUserFbVariablePath, wrapper,
                    lddCanvas.getLocalVariablesController());

            if (!lddMonVar.isMonitorVariableOk()) {
                logWriteError(var);
                return;
            }
            if (lddMonVar.isVarIecStruct()) {
                // @todo: implementar para VarIecStruct
                return;
            }
            try {
                IecValue iecValue = createIecValue(lddMonVar, strValue);
                CommunicationSupportProvider.Status writeStatus = performWriteOperation(lddMonVar, iecValue);
                if (writeStatus != CommunicationSupportProvider.Status.OK) {
                    logWriteError(var);
                }
            } catch (IOException | ParseException ex) {
                logWriteError(var);
            }
        }

        /**
         * STRING values are sized to bitsize/8 bytes. A BOOL global parameter is sent as a WORD of
         * 1 or 0; Boolean.parseBoolean accepts only "true" in any case, so "1" writes 0. Other
         * types are parsed according to their datatype.
         */
        private IecValue createIecValue(LadderMonitoringVariable lddMonVar, String strValue)
                throws ParseException, IOException {
            if (lddMonVar.getDatatype().equals(Iec61131Constants.DATATYPES.STRING.name())) {
                return new IecValue(strValue, lddMonVar.getBitsize() / 8);
            } else if (lddMonVar.getEnumGroup() == EnumGroup.GLOBAL_PARAMETER
                    && lddMonVar.getDatatype().equals(Iec61131Constants.DATATYPES.BOOL.name())) {
                return new IecValue(Boolean.parseBoolean(strValue) ? 1.0 : 0.0, Iec61131Constants.DATATYPES.WORD.name());
            } else {
                return new IecValue(strValue, lddMonVar.getDatatype());
            }
        }

        /**
         * Same three-try rule as the reads. A variable that is neither global nor local leaves the
         * status null, which ends the loop at once and counts as a failure in the caller.
         */
        private CommunicationSupportProvider.Status performWriteOperation(LadderMonitoringVariable lddMonVar, IecValue iecValue) {
            CommunicationSupportProvider.Status writeStatus = null;
            for (int n = 0; n < 3; n++) {
                if (lddMonVar.isGlobalVariable()) {
                    short actualmodbusaddress = getOffsettedModbusAddress(lddMonVar.getModbusaddress(), lddMonVar.getOffset(), lddMonVar.getBitsize());
                    writeStatus = commprovider.writeData(lddMonVar.getBitsize(), actualmodbusaddress, lddMonVar.getMSB(), iecValue.getBytes());
                } else if (lddMonVar.isLocalVariable()) {
                    writeStatus = commprovider.writeData(lddMonVar.getPoucallindex(), lddMonVar.getOffset(), lddMonVar.getBitsize(),
                            lddMonVar.getBit(), iecValue.getBytes());
                }
                if (writeStatus != CommunicationSupportProvider.Status.NO_RESPONSE) {
                    break;
                }
            }
            return writeStatus;
        }

        private void logWriteError(VARIABLE var) {
            Log.error(NbBundle.getMessage(LadderOnlineMonitoringTimer.class, "VARIABLE")
                    + var.getTag()
                    + NbBundle.getMessage(LadderOnlineMonitoringTimer.class, "WRITE_FAIL"));
        }

        /**
         * Reads the point count, checks it against the declared sizes of the three arrays, reads
         * every element one request at a time, then exports the result as a cam profile file. Any
         * failed read stops the export and logs a single error.
         */
        private void readCameProfile(MonitoringCameProfileQueue.MonitoringCameProfile mcp) {
            int numberOfPoints = getNumberOfPoints(mcp);
            if (numberOfPoints <= 0) {
                logCameReadError();
                return;
            }
            if (!validateNumberOfPoints(mcp, numberOfPoints)) {
                return;
            }
            IecValue[] masterPoints = readPoints(mcp.getStrMasterPoints(), mcp.getVarMasterPoints(), numberOfPoints);
            IecValue[] slavePoints = readPoints(mcp.getStrSlavePoints(), mcp.getVarSlavePoints(), numberOfPoints);
            IecValue[] curveTypes = readPoints(mcp.getStrCurveTypes(), mcp.getVarCurveTypes(), numberOfPoints);
            if (masterPoints == null || slavePoints == null || curveTypes == null) {
                logCameReadError();
                return;
            }
            PROFILE profile = createCameProfile(numberOfPoints, masterPoints, slavePoints, curveTypes);
            writeProfileToFile(profile, mcp.getStrInstance());
        }

        /**
         * The count is truncated to int; a failed read returns -1, so the caller treats it like a
         * zero count.
         */
        private int getNumberOfPoints(MonitoringCameProfileQueue.MonitoringCameProfile mcp) {
            IecValue iecValueNumberOfPoints = readIecValue(mcp.getStrNumberOfPoints(), mcp.getVarNumberOfPoints());
            if (iecValueNumberOfPoints == null) {
                return -1;
            }
            return (int) iecValueNumberOfPoints.getIecValue();
        }

        /**
         * Declared sizes come from each variable's size text. Example: 20 points with arrays
         * declared 16, 32 and 32 fail because of the first, and all three tags are logged anyway.
         */
        private boolean validateNumberOfPoints(MonitoringCameProfileQueue.MonitoringCameProfile mcp, int numberOfPoints) {
            if (numberOfPoints > Integer.parseInt(mcp.getVarMasterPoints().getSize())
                    || numberOfPoints > Integer.parseInt(mcp.getVarSlavePoints().getSize())
                    || numberOfPoints > Integer.parseInt(mcp.getVarCurveTypes().getSize())) {
                logSizeError(mcp);
                return false;
            }
            return true;
        }

        /**
         * Elements are addressed as text of the form name[i] and read one request each, so n
         * points cost 3n reads plus one for the count; the first failure discards the whole array.
         */
        private IecValue[] readPoints(String pointStr, VARIABLE var, int numberOfPoints) {
            IecValue[] iecValues = new IecValue[numberOfPoints];
            for (int i = 0; i < numberOfPoints; i++) {
                IecValue iecValue = readIecValue(String.format("%s[%d]", pointStr, i), var);
                if (iecValue == null) {
                    return null;
                }
                iecValues[i] = iecValue;
            }
            return iecValues;
        }

        /**
         * Goes through readMonitoringValue, so in file-transfer mode this also yields null.
         */
        private IecValue readIecValue(String strArg, VARIABLE var) {
            LadderMonitoringVariable lddMonVar = new LadderMonitoringVariable(strArg, var, strLadderVariablePath, strUserFbVariablePath, wrapper,
                    lddCanvas.getLocalVariablesController());
            return (IecValue) readMonitoringValue(lddMonVar);
        }

        /**
         * Builds a read-only version-1 profile. A curve type of exactly 1.0 marks a cubic point
         * and any other value a linear one; each point gets an empty interpolation object.
         */
        private PROFILE createCameProfile(int numberOfPoints, IecValue[] masterPoints, IecValue[] slavePoints, IecValue[] curveTypes) {
            PROFILE profile = new PROFILE();
            profile.setReadOnly(true);
            profile.setVERSION(1);
            profile.setVALIDPOINTS(numberOfPoints);

            for (int i = 0; i < numberOfPoints; i++) {
                POINT pt = new POINT();
                pt.setNUMBER(i);
                pt.setMASTER(masterPoints[i].getIecValue());
                pt.setSLAVE(slavePoints[i].getIecValue());
                pt.setTYPE(curveTypes[i].getIecValue() == 1.0 ? TYPE.Cubic : TYPE.Linear);
                pt.setINTERPOLATION(new INTERPOLATION());

                profile.getPOINT().add(pt);
            }
            return profile;
        }

        /**
         * Marshals the profile as formatted XML into a new file in the resource work folder, named
         * after the instance and the current time to the second with the .xcp extension, then
         * opens it in the IDE. Errors are printed, and the stream and lock are released in
         * finally.
         */
        private void writeProfileToFile(PROFILE profile, String instanceName) {
            FileLock lock = null;
            OutputStream output = null;
            try {
                JAXBContext jaxbContext = JAXBContext.newInstance("net.pelmevia.wps.xmlcamprofileapi.xmlclasses");
                Marshaller marshal = jaxbContext.createMarshaller();
                FileObject resourceWorkFolder = equipResource.getResourceWorkFolder();
                String filePrefix = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                FileObject file = FileUtil.createData(resourceWorkFolder, String.format("%s_%s.xcp", instanceName, filePrefix));
                lock = file.lock();
                output = file.getOutputStream(lock);
                marshal.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
                marshal.marshal(profile, output);
                openFile(file);
            } catch (JAXBException | IOException ex) {
                Exceptions.printStackTrace(ex);
            } finally {
                closeResources(output, lock);
            }
        }

        private void openFile(FileObject file) throws IOException {
            DataObject dataObject = DataObject.find(file);
            OpenCookie openCookie = dataObject.getLookup().lookup(OpenCookie.class);
            if (openCookie != null) {
                openCookie.open();
            }
        }

        /**
         * The stream is closed before the lock is released; a failed close is printed, and the
         * lock is still released.
         */
        private void closeResources(OutputStream output, FileLock lock) {
            try {
                if (output != null) output.close();
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
            if (lock != null) lock.releaseLock();
        }

        private void logSizeError(MonitoringCameProfileQueue.MonitoringCameProfile mcp) {
            Log.error(Bundle.SIZE_FAIL(mcp.getVarMasterPoints().getTag()));
            Log.error(Bundle.SIZE_FAIL(mcp.getVarSlavePoints().getTag()));
            Log.error(Bundle.SIZE_FAIL(mcp.getVarCurveTypes().getTag()));
        }

        private void logCameReadError() {
            Log.error(Bundle.CAME_READ_FAIL());
        }
    }

    /**
     * Redraws the rungs that task1 queued. It runs on the same timer thread as task1, so the queue
     * carries rungs from one read tick to the next redraw.
     */
    class LadderOnlineMonitoringTask2 extends TimerTask {

        @Override
        public void run() {
            // Clears its busy flag before skipping the tick.
            if (shouldStopMonitoring()) {
                onRungsMonitoring2 = false;
                return;
            }
            lockAndProcessRungs();
        }

        private boolean shouldStopMonitoring() {
            return stopMonitoring;
        }

        private void lockAndProcessRungs() {
            lockTask2.lock();
            try {
                processChangedRungs();
            } finally {
                lockTask2.unlock();
            }
        }

        /**
         * The busy flag is raised only while queued rungs are being revalidated, so
         * isOnRungsMonitoring reports true only during that drain.
         */
        private void processChangedRungs() {
            if (changedRungQueue.isEmpty()) {
                return;
            }
            onRungsMonitoring2 = true;
            revalidateRungs();
            onRungsMonitoring2 = false;
        }

        /**
         * Each rung is removed from the queue before revalidateAll runs, so task1 can queue it
         * again on its next tick.
         */
        private void revalidateRungs() {
            while (!changedRungQueue.isEmpty()) {
                RungCanvas rngCanvas = changedRungQueue.poll();
                rngCanvas.revalidateAll();
            }
        }
    }
}
