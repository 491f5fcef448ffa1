package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

import net.pelmevia.wps.wpsconfigurationprojectsupport.wizard.apptemplate.AppTemplateWizardPresenter;
import net.pelmevia.wps.wpsprojectapi.wizard.AbstractAppTemplate;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.junit.MockServices;
import org.openide.filesystems.FileObject;
import org.openide.modules.InstalledFileLocator;
import org.openide.util.lookup.Lookups;

/**
 * The PLC300 offers applications, its firmware 4.30 lists the Conveyor kit through the
 * catalogue's application presenter, and the kit (found under modules/ of the installation) brings
 * its title and the app folder that the wizard copies into the new resource; the New Resource
 * wizard finds its application step in the same firmware folder.
 */
public class ApplicationKitCatalogueTest {

    /** The installation's files as the build ships them (wps/src/main/nbm-resources). */
    public static final class Installation extends InstalledFileLocator {
        @Override
        public File locate(String relativePath, String codeNameBase, boolean localized) {
            File file = new File("src/main/nbm-resources", relativePath);
            return file.exists() ? file.getAbsoluteFile() : null;
        }
    }

    @After
    public void reset() {
        MockServices.setServices();
    }

    @Test
    public void plc300ListsTheConveyorKitWithItsApplicationFolder() {
        MockServices.setServices(Installation.class);
        Locale.setDefault(Locale.US);

        assertTrue(EqmtInfo.hasApplication("PLC300"));
        String[] appVersions = EqmtInfo.listIfHas(EqmtInfo.apps("PLC300", "4.30"), true, EqmtInfo.APP_INSTANCE, null);
        assertEquals(1, appVersions.length);

        FileObject appPath = EqmtInfo.getAppPath("PLC300", "4.30", appVersions[0], null, null, null, true);
        ApplicationWizardPresenter presenter = Lookups.forPath(appPath.getPath()).lookup(ApplicationWizardPresenter.class);
        assertNotNull(presenter);
        List<ApplicationListBuilder.AppTemplate> apps = presenter.getApplicationList();
        assertEquals(1, apps.size());
        ApplicationListBuilder.AppTemplate kit = apps.get(0);
        assertFalse(kit.isEmpty());
        assertEquals("Conveyor", kit.getTitle());
        assertNotNull(kit.getAppFolder().getFileObject("ladderdiagram/Conveyor.xdd"));

        // the New Resource wizard's application step, looked up in the firmware's catalogue folder
        AbstractAppTemplate step = Lookups.forPath(EqmtInfo.getFinalPath("PLC300", "4.30", null, null, null, true).getPath())
                .lookup(AbstractAppTemplate.class);
        assertTrue(String.valueOf(step), step instanceof AppTemplateWizardPresenter);
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static File kits;

    /** An installation whose modules/ folder is the test's own. */
    public static final class KitFolder extends InstalledFileLocator {
        @Override
        public File locate(String relativePath, String codeNameBase, boolean localized) {
            File file = new File(kits, relativePath);
            return file.exists() ? file.getAbsoluteFile() : null;
        }
    }

    /**
     * A kit whose bundle lacks the keys prefixed with its folder name is still listed, under its
     * folder name, instead of the missing key aborting the whole list.
     */
    @Test
    public void kitWithoutItsBundleKeysIsListedUnderItsFolderName() throws Exception {
        kits = tmp.getRoot();
        File pump = new File(kits, "modules/Pump");
        new File(pump, "app").mkdirs();
        Files.writeString(new File(pump, "Bundle_en_US.properties").toPath(), "title=Pump kit\n", StandardCharsets.UTF_8);
        MockServices.setServices(KitFolder.class);
        Locale.setDefault(Locale.US);

        List<ApplicationListBuilder.AppTemplate> apps = ApplicationListBuilder.build(List.of("Pump"));

        assertEquals(2, apps.size());
        assertFalse(apps.get(1).isEmpty());
        assertEquals("Pump", apps.get(1).getTitle());
    }
}
