package net.pelmevia.wps.xmlladderfilesupport.file.support;

import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.wpsutilities.print.CustomPageable;
import net.pelmevia.wps.xmlladderfilesupport.file.LadderDataObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;

/**
 * Print: the Main Ladder of a new resource, which has no rungs, is laid out for printing
 * as the print path does it, on a ladder canvas with no editor window, and its first page draws.
 */
public class LadderPrintTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void emptyMainLadderOfANewResourcePrints() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        // The resource is created without opening any editor, so layout runs on the ladder canvas
        // alone.
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC300", "4.30", "", "", "");
        FileObject ladder = configuration.getFileObject("PLC1/ladderdiagram/Main Ladder.xdd");

        CustomPageable pages = new LadderPrintSupport((LadderDataObject) DataObject.find(ladder)).getCustomPageable();

        // Checked first, so an empty pageable fails here rather than at page 0.
        assertTrue(pages.getNumberOfPages() > 0);
        PageFormat format = pages.getPageFormat(0);
        // The image is sized from the page format, truncated to whole points. NO_SUCH_PAGE instead
        // of PAGE_EXISTS would mean page 0 is missing.
        BufferedImage page = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
        assertTrue(pages.getPrintable(0).print(page.createGraphics(), format, 0) == Printable.PAGE_EXISTS);
    }
}
