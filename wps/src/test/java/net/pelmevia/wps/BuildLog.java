package net.pelmevia.wps;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.output.TeeOutputStream;
import org.junit.rules.ExternalResource;

/**
 * A test class's compile log: System.out and System.err also write here from the class's first
 * test to its last (the build writes its log to the streams current at its first use). A class
 * takes it as {@code @ClassRule public static final BuildLog LOG = new BuildLog();}.
 */
public class BuildLog extends ExternalResource {

    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private PrintStream out, err;

    @Override
    protected void before() {
        out = System.out;
        err = System.err;
        System.setOut(new PrintStream(new TeeOutputStream(out, log), true, StandardCharsets.UTF_8));
        System.setErr(new PrintStream(new TeeOutputStream(err, log), true, StandardCharsets.UTF_8));
    }

    @Override
    protected void after() {
        System.setOut(out);
        System.setErr(err);
    }

    public void reset() {
        log.reset();
    }

    public String toString(Charset charset) {
        return log.toString(charset);
    }
}
