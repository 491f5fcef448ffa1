package net.pelmevia.wps.wpshelp;

import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.net.URL;

import org.netbeans.api.javahelp.Help;
import org.junit.After;
import org.junit.Test;
import org.netbeans.junit.MockServices;
import org.openide.awt.HtmlBrowser;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;

/**
 * Showing help goes through the registered help and displayer: the page named after the help ID
 * is asked from the online address of the bundle and, when that cannot be reached, the bundled
 * copy of the same page is handed to the platform to open.
 */
public class CustomHelpTest {

    /**
     * A public static nested class with a no-argument constructor is what MockServices can
     * instantiate. The static field lets the test read the URL after showHelp returns.
     */
    public static final class Browser extends HtmlBrowser.URLDisplayer {
        static URL shown;

        @Override
        public void showURL(URL u) {
            shown = u;
        }
    }

    @After
    public void reset() {
        // The proxy properties are cleared so later HTTPS connections in the same JVM do not go to
        // the closed port.
        MockServices.setServices();
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    @Test
    public void helpIdOpensItsPage() throws Exception {
        // the online address is reached through a proxy port on this machine that nobody serves
        int closedPort;
        // Binding port 0 and closing the socket at once yields a local port that nobody is
        // listening on. The online request through it fails, and help falls back to the bundled
        // page.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(closedPort));
        MockServices.setServices(Browser.class);

        assertTrue(Lookup.getDefault().lookup(HelpCtx.Displayer.class) instanceof CustomHelpDisplayer);
        Help help = Lookup.getDefault().lookupAll(Help.class).stream()
                .filter(h -> h instanceof CustomHelp).findFirst().get();
        help.showHelp(new HelpCtx("net.pelmevia.wps.Module.Screen.Tab"));

        // The ID net.pelmevia.wps.Module.Screen.Tab is expected as
        // help/en_US/modulescreen_tab.html. The message shows what was opened, including null.
        assertTrue(String.valueOf(Browser.shown), Browser.shown.toString().endsWith("/help/en_US/modulescreen_tab.html"));
    }
}
