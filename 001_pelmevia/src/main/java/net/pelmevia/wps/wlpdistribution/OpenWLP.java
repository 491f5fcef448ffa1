/*
 * Runs the bundled WLP.exe on a ladder path with the "/cw" switch and logs each non-empty output
 * line. It returns the process exit code, or -1 if launching or waiting fails.
 */
package net.pelmevia.wps.wlpdistribution;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import net.pelmevia.wps.wpsutilities.Log;

import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;

public class OpenWLP {
    
    public OpenWLP(){
    }
    
    public int convert(String sLadderPath){
        int exitValue = -1;
        
        try {
            URL url = getClass().getProtectionDomain().getCodeSource().getLocation();
            // The executable sits beside the folder holding this class's jar or directory: that
            // folder's parent plus "\wlp\bin\WLP.exe", with Windows separators.
            File f = FileUtil.archiveOrDirForURL(url);
            String strModulesFolder = f.getParent();
            
            final String[] cmd = {strModulesFolder + "\\wlp\\bin\\WLP.exe", sLadderPath, "/cw" };
            // Merging stderr into stdout lets one read loop drain both, so the child cannot stall
            // on a full error pipe.
            final Process p =  new ProcessBuilder(cmd).redirectErrorStream(true).start();
            
            
            try {
                BufferedReader is = new BufferedReader(new InputStreamReader(p.getInputStream()));
                String line;
                while ((line = is.readLine()) != null) {
                    if (!line.isEmpty()){
                        Log.putString(line);
                    }
                }
                // The stream has already reached its end here, so this wait only collects the exit
                // status.
                p.waitFor();
                exitValue = p.exitValue();
            } catch (InterruptedException ex) {
                Exceptions.printStackTrace(ex);
                return -1;
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
            return -1;
        }
        return exitValue;
    }

}
