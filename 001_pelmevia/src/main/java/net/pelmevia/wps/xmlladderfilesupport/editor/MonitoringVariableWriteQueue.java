/*
 * Keeps a thread-safe first-in-first-out queue of pending writes to monitored variables. add wraps
 * the variable, its argument string and its value string in an immutable record and appends it. A
 * consumer drains the records with pool until it returns null, while size and clear act on the
 * same shared queue.
 */
package net.pelmevia.wps.xmlladderfilesupport.editor;

import java.util.concurrent.ConcurrentLinkedQueue;

import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;

public class MonitoringVariableWriteQueue {

    /**
     * Non-static inner class, so each record also holds a reference to the queue object that
     * created it.
     */
    public class MonitoringVariableWrite {

        private final VARIABLE var;
        private final String strArg;
        private final String strValue;

        public MonitoringVariableWrite(VARIABLE var, String strArg, String strValue) {
            this.var = var;
            this.strArg = strArg;
            this.strValue = strValue;
        }

        public VARIABLE getVar() {
            return var;
        }

        public String getStrArg() {
            return strArg;
        }

        public String getStrValue() {
            return strValue;
        }

    }

    /**
     * A lock-free queue that producer and consumer threads can share without extra locking; it is
     * package-visible.
     */
    ConcurrentLinkedQueue<MonitoringVariableWrite> q = new ConcurrentLinkedQueue<>() {
    };

    //--------------------------------------------------------------------------------------------------------------------------------------
    public void add(VARIABLE var, String strArg, String strValue) {
        MonitoringVariableWrite mvw = new MonitoringVariableWrite(var, strArg, strValue);
        q.add(mvw);
    }

    //--------------------------------------------------------------------------------------------------------------------------------------
    public MonitoringVariableWrite pool() {
        // Returns null rather than waiting when the queue is empty, so a draining loop ends on
        // null.
        return q.poll();
    }

    //--------------------------------------------------------------------------------------------------------------------------------------
    public int size() {
        // ConcurrentLinkedQueue counts its elements by walking them, so the result may already be
        // stale while other threads add or poll.
        return q.size();
    }

    //--------------------------------------------------------------------------------------------------------------------------------------
    public void clear() {
        q.clear();
    }

}
