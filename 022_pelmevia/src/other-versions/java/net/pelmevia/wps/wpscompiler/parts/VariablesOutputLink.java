/*
 * Jumps from a compiler log entry to the global variables file that declares the logged tag. It
 * walks the files of the selected main resource's "globals" folder and skips any file named
 * "internal". It opens the first file whose variable list contains the tag, then passes the same
 * data to whichever OutputLinkProvider is in the global action context once the UI is ready.
 */
package net.pelmevia.wps.wpscompiler.parts;

import java.util.Map;

import net.pelmevia.wps.stapi.GlobalVariablesProvider;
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

    private final String INTERNAL_FILE = "internal";
    private final String GLOBAL_FOLDER = "globals";

    @Override
    public void link(Map<Log.Key, String> data) {
        FileObject resourceFolder = Resource.getSelectedMainResource(false).getResourceFolder();
        GlobalVariablesProvider globalVariablesProvider = Resource.getSelectedMainResource(false).getLookup().lookup(GlobalVariablesProvider.class);
        try {
            for (FileObject file : globalVariablesProvider.listAllFiles(resourceFolder.getFileObject(GLOBAL_FOLDER))) {
                if (file.getName().equals(INTERNAL_FILE)) {
                    continue;
                }

                Lookup lookup = DataObject.find(file).getNodeDelegate().getLookup();

                // Tags are compared exactly. If the data holds no TAG entry, data.get gives null,
                // no tag equals it and nothing is opened.
                boolean isSameFile = lookup.lookup(VariableListProvider.class).getVARIABLE().stream().anyMatch(v -> v.getTag().equals(data.get(Log.Key.TAG)));
                if (isSameFile) {
                    lookup.lookup(OpenCookie.class).open();

                    // The second link call is queued until the window system is ready, after
                    // open() has been called. The break keeps only the first matching file.
                    WindowManager.getDefault().invokeWhenUIReady(() -> {
                        Utilities.actionsGlobalContext().lookup(OutputLinkProvider.class).link(data);
                    });
                    break;
                }
            }
        } catch (DataObjectNotFoundException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
}
