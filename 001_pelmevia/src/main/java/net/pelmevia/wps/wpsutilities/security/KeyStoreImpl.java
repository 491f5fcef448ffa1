/*
 * Supplies the NetBeans auto-update service with a JKS key store, registered through the
 * ServiceProvider annotation and read from a cacerts file located relative to where this class was
 * loaded from. Any I/O, key store or certificate failure is printed and turned into a null result.
 */
package net.pelmevia.wps.wpsutilities.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import org.netbeans.spi.autoupdate.KeyStoreProvider;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = KeyStoreProvider.class)
public class KeyStoreImpl implements KeyStoreProvider {

    @Override
    public KeyStore getKeyStore() {
        try {
            KeyStore ks = KeyStore.getInstance("JKS");

            URL location = getClass().getProtectionDomain().getCodeSource().getLocation();
            File f = FileUtil.archiveOrDirForURL(location);
            // The folder that holds this class's jar or classes directory; the store is looked for
            // under it at jre/lib/security/cacerts.
            String strModulesFolder = f.getParent();

            // A null password makes load skip the store's integrity check, so no password is
            // needed here.
            ks.load(new FileInputStream(strModulesFolder + "/jre/lib/security/cacerts"), null);

            return ks;
        } catch (IOException | KeyStoreException | NoSuchAlgorithmException | CertificateException ex) {
            Exceptions.printStackTrace(ex);
        }
        return null;
    }
}
