/*
 * Lets a screen file be printed, either directly through a Java print dialog or through the
 * CustomPrintCookie accessors that hand out its pageable, group name, file name and node. Both
 * print and getCustomPageable fetch the ScreenController from the data object's node lookup and
 * use its print controller as the pageable, so the node must hold that controller.
 */
package net.pelmevia.wps.xmlscreeneditorfilesupport.file.support;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import net.pelmevia.wps.wpsutilities.print.CustomPageable;
import net.pelmevia.wps.wpsutilities.print.CustomPrintCookie;
import net.pelmevia.wps.xmlscreeneditorfilesupport.file.ScreenDataNode;
import net.pelmevia.wps.xmlscreeneditorfilesupport.file.ScreenDataObject;

import org.openide.nodes.Node;
import org.openide.util.Exceptions;

public class ScreenPrintSupport implements CustomPrintCookie {

    private final ScreenDataObject dataobject;

    public ScreenPrintSupport(ScreenDataObject dataobject) {
        this.dataobject = dataobject;
    }

    @Override
    public void print() {
        ScreenDataNode.ScreenController controller = dataobject.getNodeDelegate().getLookup().lookup(ScreenDataNode.ScreenController.class);
        PrinterJob job = PrinterJob.getPrinterJob();
        // The job takes the node's display name, so the print queue shows the same label as the
        // node.
        job.setJobName(dataobject.getNodeDelegate().getDisplayName());
        job.setPageable(controller.getPrintController());
        // Printing happens only if the user confirms the dialog; a PrinterException is logged
        // through the platform and not passed on to the caller.
        if (job.printDialog()) {
            try {
                job.print();
            } catch (PrinterException exc) {
                Exceptions.printStackTrace(exc);
            }
        }
    }

    @Override
    public CustomPageable getCustomPageable() {
        ScreenDataNode.ScreenController controller = dataobject.getNodeDelegate().getLookup().lookup(ScreenDataNode.ScreenController.class);
        return controller.getPrintController();
    }

    @Override
    public String getGroupName() {
        // A fixed group label, the same for every screen.
        return "Screen";
    }

    @Override
    public String getFileName() {
        return dataobject.getName();
    }

    @Override
    public Node getPrintNode() {
        return dataobject.getNodeDelegate();
    }

}
