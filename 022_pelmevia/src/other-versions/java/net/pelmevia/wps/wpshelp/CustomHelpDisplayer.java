/*
 * Opens the product's external documentation in the system browser for a NetBeans help context. It
 * takes a base URL from the resource bundle, derives a page name from the help ID, and asks the
 * desktop to browse to the combined address.
 */
package net.pelmevia.wps.wpshelp;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.openide.util.Exceptions;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * @brief Classe de interface para chamada da documentação externa do produto
 * @file CustomHelpDisplayer.java
 */
public class CustomHelpDisplayer implements HelpCtx.Displayer {
    
    private final String OFFLINE_SUFIX  = "/index.html";
    
    @Override
    public boolean display(final HelpCtx helpCtx) {
        
        // Stays empty when the help ID matches neither rule, so the browser opens the base URL
        // followed by "/".
        String page = "";
        
        try {
            
            String baseUrl = NbBundle.getMessage(CustomHelpDisplayer.class,"net_pelmevia_wps_newwpshelp_url");
            
            if(helpCtx.getHelpID().contains(NbBundle.getMessage(CustomHelpDisplayer.class,"net_pelmevia_wps_newwpshelp_ladder"))) {
                
                page = helpCtx.getHelpID();
                page = page.toLowerCase();
                
            } else if(helpCtx.getHelpID().startsWith("customized_")) {
                
                // For example, "customized_intro" becomes the page "intro".
                page = helpCtx.getHelpID().replace("customized_", "");
                
            }
            
            final URL url = URI.create(baseUrl.concat("/").concat(page)).toURL();
            
            Desktop desktop = java.awt.Desktop.getDesktop();
            
            if (desktop.isSupported(java.awt.Desktop.Action.BROWSE)) {
                // Any "%23" in the URL text is turned back into '#', so a page like "a%23b" opens
                // as page "a" with fragment "b".
                desktop.browse(new URI(url.toString().replace("%23", "#")));
            }
            
        } catch (IOException | URISyntaxException ex) {
            // Errors are only printed and do not stop the method from returning.
            Exceptions.printStackTrace(ex);
        }
        
        // Returns true even when browsing is unsupported or failed.
        return true;
    }
}
