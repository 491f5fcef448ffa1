package net.pelmevia.wps.application;

import java.awt.Frame;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.swing.SwingUtilities;
import junit.framework.Test;
import org.netbeans.junit.NbModuleSuite;
import org.netbeans.junit.NbTestCase;
import org.openide.modules.ModuleInfo;
import org.openide.util.Lookup;
import org.openide.windows.WindowManager;

/**
 * Starting the built application: the platform loads every module, none fails, and the main window opens.
 */
public class ApplicationStartIT extends NbTestCase {

    public static Test suite() {
        // gui(true) is needed for a main window to exist; all clusters and modules are enabled,
        // and classpath modules are off so only modules from the built clusters load.
        return NbModuleSuite.createConfiguration(ApplicationStartIT.class)
                .gui(true)
                .clusters(".*")
                .enableModules(".*")
                .enableClasspathModules(false)
                .suite();
    }

    public ApplicationStartIT(String name) {
        super(name);
    }

    public void testProgramModulesAreEnabledAndMainWindowOpens() throws Exception {
        boolean found = false;
        for (ModuleInfo module : Lookup.getDefault().lookupAll(ModuleInfo.class)) {
            if (module.getCodeNameBase().startsWith("net.pelmevia.wps")) {
                found = true;
                assertTrue(module.getCodeNameBase() + " is not enabled", module.isEnabled());
            }
        }
        // Without this check, a build lacking the program's modules would pass, since the loop
        // asserts nothing.
        assertTrue("the program's modules are not in the application", found);
        CountDownLatch ready = new CountDownLatch(1);
        WindowManager.getDefault().invokeWhenUIReady(ready::countDown);
        assertTrue("the window system did not come up", ready.await(120, TimeUnit.SECONDS));
        final Frame[] main = new Frame[1];
        // Read on the event thread; the one-element array carries the window out of the lambda.
        SwingUtilities.invokeAndWait(() -> main[0] = WindowManager.getDefault().getMainWindow());
        assertTrue("the main window is not showing", main[0].isShowing());
    }
}
