/*
 * Starts and stops an external communication process around the application's lifetime, as a
 * NetBeans module installer. Once the main window is ready, restored asks the default Lookup for a
 * WCommProvider and starts it. It does this only on Windows and only while the "gateway.startStop"
 * preference, which defaults to true, is set. At exit, close stops running JVMs launched from the
 * bundled jre path. It does so when that preference is set or when the update download folder
 * holds one of the two communication module files.
 */
package net.pelmevia.wps.wpscommunicationsupport;

import java.io.File;

import net.pelmevia.wcomm.WCommProvider;
import net.pelmevia.wps.wpscommunicationsupport.gateway.DefaultGatewayConnectionClient;

import org.openide.modules.ModuleInstall;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.NbPreferences;
import org.openide.util.Utilities;
import org.openide.windows.WindowManager;

public class Installer extends ModuleInstall {

    /**
     * These are the module file names whose presence in the update folder forces the process to be
     * stopped at exit.
     */
    private final static String NBM_GATEWAY_DISTRIBUTION = "net-weg-wps-gatewaydistribution.nbm";
    private final static String NBM_LIB_COMMUNICATION = "comm-util.nbm";
    private final static String WCOMM_PROCESS_PATH = "modules\\jre\\bin\\java.exe";
    private final static String NETBEANS_NBM_UPDATE_FOLDER = "\\wps\\update\\download\\";


    @Override
    public void restored() {
        // The start waits until the window system reports the UI ready; if no provider is found,
        // the start is skipped.
        WindowManager.getDefault().invokeWhenUIReady(() -> {
            boolean startStopOption = NbPreferences.forModule(DefaultGatewayConnectionClient.class).getBoolean("gateway.startStop", true);
            if (startStopOption && Utilities.isWindows()) {
                WCommProvider wCommProvider = Lookup.getDefault().lookup(WCommProvider.class);
                if (wCommProvider != null) {
                    wCommProvider.startWComm();
                }
            }
        });
    }

    /**
     * The module system calls this as the application exits. The process is stopped when the
     * preference is set or a pending module update is found, so turning the preference off does
     * not keep the process alive while an update is pending.
     */
    public void close() {
        boolean startStopOption = NbPreferences.forModule(DefaultGatewayConnectionClient.class).getBoolean("gateway.startStop", true);
        boolean mustDestroyWCommProcess = isThereCommLibToUpdate();
        if (startStopOption || mustDestroyWCommProcess) {
            destroyWCommProcess();
        }
    }

    private boolean isThereCommLibToUpdate() {
        boolean response = false;
        // The update folder is resolved against the working directory. If it is missing or not a
        // directory, listFiles returns null, the loop's NullPointerException lands in the catch,
        // and the result is false.
        String path = System.getProperty("user.dir");
        File folder = new File(path + NETBEANS_NBM_UPDATE_FOLDER);
        File[] files = folder.listFiles();

        try {
            for (File file : files) {
                if (file.getName().equals(NBM_GATEWAY_DISTRIBUTION) || file.getName().equals(NBM_LIB_COMMUNICATION)) {
                    response = true;
                    break;
                }
            }
        } catch (Exception ex) {
            response = false;
        }
        return response;
    }

    private void destroyWCommProcess() {
        // Scans every OS process. A process whose command path cannot be read maps to an empty
        // string and never matches.
        ProcessHandle.allProcesses().forEach(process -> {
            String processString = process.info().command().map(Object::toString).orElse("");
            if (processString.endsWith(WCOMM_PROCESS_PATH)) {
                String processMap = process.info().command().get();
                // Only an executable under a wps or cluster directory is stopped, for example
                // ...\wps\modules\jre\bin\java.exe; other JVMs ending in the same path are left
                // running.
                if (processMap.endsWith("wps\\" + WCOMM_PROCESS_PATH)
                        || processMap.endsWith("cluster\\" + WCOMM_PROCESS_PATH)) {

                    process.destroy();

                    // After the polite destroy, each of up to five rounds waits one second and
                    // forces termination if the process is still alive, so the wait lasts about
                    // five seconds at most. An interrupt is logged and the next round continues.
                    for (int i = 0; i < 5; i++) {
                        try {
                            if (process.isAlive()) {
                                Thread.sleep(1000);
                                process.destroyForcibly();
                            } else {
                                break;
                            }
                        } catch (InterruptedException ex) {
                            Exceptions.printStackTrace(ex);
                        }
                    }
                }
            }
        });
    }
}
