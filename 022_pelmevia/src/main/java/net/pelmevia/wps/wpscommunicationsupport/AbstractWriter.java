/*
 * One write attempt; writeFile calls write, then compares getCommStatus with FileWriter.STATUS_OK.
 */
package net.pelmevia.wps.wpscommunicationsupport;

public interface AbstractWriter {

    public void write();

    public int getCommStatus();

}
