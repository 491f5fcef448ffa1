/*
 * Resolves a compiler log entry that points at a global variable. The two global variable files of
 * the selected main resource are searched for a variable whose tag equals the entry's TAG value.
 * The first file holding it is opened, and once the window system is ready the same entry is
 * handed to whatever link provider the global action context then holds.
 */
package net.pelmevia.wps.wpscompiler.parts;

import java.util.List;
import java.util.Map;

import net.pelmevia.wps.wpscompilerapi.analiser.OutputLinkProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.VariableListProvider;
import net.pelmevia.wps.wpsutilities.Log;

import org.openide.cookies.OpenCookie;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.openide.windows.WindowManager;

public final class VariablesOutputLink implements OutputLinkProvider {

    @Override
    public void link(Map<Log.Key, String> data) {
        FileObject resourceFolder = Resource.getSelectedMainResource(false).getResourceFolder();

        try {
            // Files are checked in this order, so a tag found in both opens only the first; if
            // neither file holds it, nothing is opened.
            for (String filename : List.of("Text.stv", "Visual.xtg")) {
                FileObject file = resourceFolder.getFileObject("globals").getFileObject(filename);
                Lookup lookup = DataObject.find(file).getNodeDelegate().getLookup();

                if (lookup.lookup(VariableListProvider.class)
                          .getVARIABLE().stream()
                          .anyMatch(v -> v.getTag().equals(data.get(Log.Key.TAG)))) {
                    lookup.lookup(OpenCookie.class).open();
                    // Deferred until the UI is ready so the editor just opened can be part of the
                    // global context when its provider is looked up.
                    WindowManager.getDefault().invokeWhenUIReady(() -> {
                        Utilities.actionsGlobalContext().lookup(OutputLinkProvider.class).link(data);
                    });

                    return;
                }
            }
        } catch (DataObjectNotFoundException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
}
