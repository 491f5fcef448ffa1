/*
 * A producer/consumer queue of pending variable writes. Producers add {variable, value} pairs, and
 * a consumer blocks in getNext until one is available. A pair with both slots null marks the end.
 * It is queued by stop and addLastVariable, and getNext also returns it when interrupted.
 */
package net.pelmevia.wps.wpscommunicationsupport.utils;

import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapMemory;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapVariable;

public class WriteVariableManagerImpl implements WriteVariableManager {

    /**
     * One shared end-of-queue marker; both slots are null.
     */
    private static final Object[] POISON = new Object[]{null, null};
    private final BlockingQueue<Object[]> queue = new LinkedBlockingQueue<Object[]>();

    @Override
    public synchronized Object[] getNext() {
        try {
            return queue.take();
        } catch (InterruptedException ex) {
            return POISON;
        }
    }

    @Override
    public synchronized void variableWritten(VarmapMemory variable, CommunicationSupportProvider.Status status) {
    }

    @Override
    public void stop() {
        addPoisonObject();
    }

    public void addVariable(VarmapVariable variable, byte[] value) {
        // The queue is unbounded, so offer does not reject the pair.
        queue.offer(new Object[]{variable, value});
    }

    public void addLastVariable(VarmapVariable variable, byte[] value) {
        addVariable(variable, value);
        addPoisonObject();
    }

    protected void addPoisonObject() {
        queue.offer(POISON);
    }

    protected Queue<Object[]> getQueue() {
        return queue;
    }
}
