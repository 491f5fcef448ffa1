// Stands in for the shef HTML editor library (net.atlanticbb.tantlinger), which no registry serves:
// only the member its callers use.
package net.atlanticbb.tantlinger.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class IOUtils {

    private IOUtils() {
    }

    /** Reads the whole stream as UTF-8 text; the caller closes the stream. */
    public static String read(InputStream input) throws IOException {
        return new String(input.readAllBytes(), StandardCharsets.UTF_8);
    }
}
