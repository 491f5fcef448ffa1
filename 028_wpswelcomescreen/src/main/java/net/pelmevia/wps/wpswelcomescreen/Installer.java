/*
 * Opens the welcome screen when this module is restored, deferring the open until the window
 * system reports its UI ready.
 */
package net.pelmevia.wps.wpswelcomescreen;

import net.pelmevia.wps.wpswelcomescreen.ui.WelcomeScreenTopComponent;

import org.openide.modules.ModuleInstall;
import org.openide.windows.WindowManager;

public class Installer extends ModuleInstall {

    @Override
    public void restored() {
        //Quando a UI estiver pronta, abre o welcome screen.
        WindowManager.getDefault().invokeWhenUIReady(() -> {
            // Looked up inside the callback, after the window system has finished starting.
            WelcomeScreenTopComponent tc = WelcomeScreenTopComponent.findComp();
            tc.open();
        });
    }
}
