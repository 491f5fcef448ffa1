/*
 * Opens a web page for a NetBeans help context and is registered as the HelpCtx.Displayer service.
 * A help ID is turned into an HTML file name, joined to a base URL from the bundle and the default
 * locale tag, and probed over HTTP. On any non-200 reply or I/O failure, the same file is taken
 * from the local help/en_US folder beside this module's jar or class folder.
 */
package net.pelmevia.wps.wpshelp;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.util.Locale;

import org.openide.awt.HtmlBrowser;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = HelpCtx.Displayer.class, position = 100)
public class CustomHelpDisplayer implements HelpCtx.Displayer {

    @Override
    public boolean display(HelpCtx helpCtx) {
        String fileName = "index.html";
        try {
            // Yields a tag like en_US; a locale without a country gives a trailing underscore,
            // such as pt_.
            String strLang = Locale.getDefault().getLanguage()
                    + "_" + Locale.getDefault().getCountry();
            String lblURL = NbBundle.getMessage(CustomHelpDisplayer.class, "net_pelmevia_wps_wpshelp_url") + "/" + strLang;
            // Only IDs containing "net.pelmevia.wps" are mapped to a page; any other ID opens
            // index.html.
            if (helpCtx.getHelpID().contains("net.pelmevia.wps")) {
                // Example: "net.pelmevia.wps.Module.Screen.Tab" becomes "Module.Screen.Tab", then
                // "ModuleScreen.Tab", then "ModuleScreen_Tab.html", and finally
                // "modulescreen_tab.html".
                fileName = helpCtx.getHelpID().replace("net.pelmevia.wps.", "");
                // Only the first dot is dropped and only the next one becomes an underscore, so
                // Module.Screen.Tab.Sub gives modulescreen_tab.sub.html and a bare About gives
                // about.html.
                fileName = fileName.replaceFirst("\\.", "");
                fileName = fileName.replaceFirst("\\.", "_");
                fileName += ".html";
                fileName = fileName.toLowerCase();
            }
            URL url = new URL(lblURL + "/" + fileName);
            try {
                HttpURLConnection huc = (HttpURLConnection) url.openConnection();
                int responseCode = huc.getResponseCode();

                // online page not available, fall back to the local help files
                if (200 != responseCode) {
                    url = getOfflineURL(fileName);
                }
            } catch (IOException ex) {
                url = getOfflineURL(fileName);
            }
            HtmlBrowser.URLDisplayer.getDefault().showURL(url);
        } catch (IOException ex) {
            // A malformed base URL or offline path ends here; the error is logged and no page
            // opens.
            Exceptions.printStackTrace(ex);
        }
        return true;
    }

    private URL getOfflineURL(String fileName) throws MalformedURLException {
        URL loc = this.getClass().getProtectionDomain().getCodeSource().getLocation();
        String strModulesFolder = org.openide.filesystems.FileUtil.archiveOrDirForURL(loc).getParent();
        // Offline pages always come from en_US, whatever language the online path used.
        return Path.of(strModulesFolder + "/help/en_US/" + fileName).toUri().toURL();
    }
}
