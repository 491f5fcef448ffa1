package net.pelmevia.wps.wpsresourceprojectmvw3000g4extension.logs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import net.pelmevia.wps.wpsresourceprojectmvw3000g4extension.logs.struct.LogsStruct;
import net.pelmevia.wps.wpsresourceprojectcfw900extension.logs.LogController_CFW900;

import org.openide.util.Exceptions;

/**
 * Log controller of this device: the logs are shown and stored like the CFW900 logs, and the log
 * image read from the device is parsed with this device's {@link LogsStruct}.
 */
public abstract class LogController_MVW3000G4 extends LogController_CFW900 {

    @Override
    protected byte[] convertFile(byte[] originalFile) {
        try {
            LogsStruct struct = new LogsStruct();
            // The whole device image is parsed before anything is stored.
            struct.readObject(new ByteArrayInputStream(originalFile));
            try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                // The model is stored before the logs are indexed, so a failed write leaves the
                // log map untouched.
                storeModel(out, struct.getLogs());
                // Each log is entered under its id, after the converted file is complete.
                struct.getLogs().getLog().forEach(l -> logs.put(l.getId(), l));
                return out.toByteArray();
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
            // On a read or write failure the result is empty, as for the CFW900.
            return new byte[0];
        }
    }
}
