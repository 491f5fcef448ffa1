package net.pelmevia.wps.wpsutilities.actions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileUtil;
import org.openide.util.SharedClassObject;

/**
 * Clearing the cache deletes the user cache of the running program when it holds
 * anything, keeping the rest of the user directory, and leaves an empty one in place.
 */
public class CacheActionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The value is captured when the test instance is built, before any test changes the property,
     * so restore can put back what was there.
     */
    private final String userDir = System.getProperty("netbeans.user");

    @After
    public void restore() {
        if (userDir == null) {
            System.clearProperty("netbeans.user");
        } else {
            System.setProperty("netbeans.user", userDir);
        }
    }

    private static void productVersion() {
        // It is set only when missing, so a value given to the JVM is kept; it is not cleared
        // after the test.
        if (System.getProperty("netbeans.productversion") == null) {
            System.setProperty("netbeans.productversion", "WPS 1.0");
        }
    }

    @Test
    public void userCacheIsCleared() throws Exception {
        File user = tmp.newFolder("userdir");
        productVersion();
        new File(user, "config/Preferences").mkdirs();
        new File(user, "var/cache/index").mkdirs();
        // The folders were created through java.io, and the NetBeans filesystem must see them
        // before the action deletes them.
        FileUtil.refreshFor(tmp.getRoot());
        System.setProperty("netbeans.user", user.getPath());

        // Passing true creates the shared instance if none exists yet.
        SharedClassObject.findObject(CacheAction.class, true).actionPerformed(new ActionEvent(this, 0, ""));

        assertFalse(new File(user, "var/cache/index").exists());
        assertTrue(new File(user, "config/Preferences").isDirectory());
    }

    @Test
    public void emptyUserDirectoryStays() throws Exception {
        File user = tmp.newFolder("empty");
        productVersion();
        System.setProperty("netbeans.user", user.getPath());

        SharedClassObject.findObject(CacheAction.class, true).actionPerformed(new ActionEvent(this, 0, ""));

        // An empty user directory is left in place rather than deleted.
        assertTrue(user.isDirectory());
    }
}
