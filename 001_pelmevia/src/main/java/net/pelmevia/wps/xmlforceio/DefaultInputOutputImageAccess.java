/*
 * Presents an image with no data: every list getter returns an empty immutable list, both long
 * force-enable getters return 0, and slots() returns a zero-length array. No state is kept between
 * calls, so the result of one method never depends on another having been called first.
 */
package net.pelmevia.wps.xmlforceio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

import net.pelmevia.wps.wpsprojectapi.InputOutputImageAccess;

public class DefaultInputOutputImageAccess implements InputOutputImageAccess {

    /**
     * Collections.emptyList() hands back a shared immutable list, so code that calls set or add on
     * the result gets UnsupportedOperationException rather than a place to store force values.
     */
    @Override
    public List<Short> getForceEnableArrwDI() {
        return Collections.emptyList();
    }

    @Override
    public List<Short> getForceValueArrwDI() {
        return Collections.emptyList();
    }

    @Override
    public List<Short> getForceEnableArrwDO() {
        return Collections.emptyList();
    }

    @Override
    public List<Short> getForceValueArrwDO() {
        return Collections.emptyList();
    }

    /**
     * The argument is not stored, so a following getForceEnablewAI() still returns 0.
     */
    @Override
    public void setForceEnablewAI(long wAi) {
    }

    @Override
    public long getForceEnablewAI() {
        return 0;
    }

    @Override
    public List<Short> getForceValueArrshAI() {
        return Collections.emptyList();
    }

    @Override
    public void setForceEnablewAO(long wAo) {
    }

    @Override
    public long getForceEnablewAO() {
        return 0;
    }

    @Override
    public List<Short> getForceValueArrshAO() {
        return Collections.emptyList();
    }

    /**
     * Status lists are empty as well, so a loop over the status values runs zero times.
     */
    @Override
    public List<Short> getStatusArrwDI() {
        return Collections.emptyList();
    }

    @Override
    public List<Short> getStatusArrwDO() {
        return Collections.emptyList();
    }

    @Override
    public List<Short> getStatusArrshAI() {
        return Collections.emptyList();
    }

    @Override
    public List<Short> getStatusArrshAO() {
        return Collections.emptyList();
    }

    @Override
    public void writeForce(OutputStream output) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void readForce(InputStream input) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void readStatus(InputStream input) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public int getForceInitialAddress() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public int getForceSize() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public int getStatusInitialAddress() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public int getStatusSize() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public short getSection() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * A new zero-length array is built on every call, so a caller that writes into it cannot
     * affect what later calls return.
     */
    @Override
    public Slot[] slots() {
        return new Slot[]{};
    }

}
