/*
 * Compares parameter files selected in the IDE. actionPerformed branches on how many
 * ParameterDataObjects are selected. With exactly two, it wraps both primary files as XML stream
 * sources and passes them to diff, which queues a side-by-side diff window on the Swing event
 * thread. With any other count it only logs a localized message naming the selected files.
 */
package net.pelmevia.wps.xmlparametersfilesupport.file;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.SwingUtilities;

import net.pelmevia.wps.wpsutilities.Log;

import org.netbeans.api.diff.Diff;
import org.netbeans.api.diff.DiffView;
import org.netbeans.api.diff.StreamSource;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

/**
 * Compare parameter files using diff API from Netbeans platform.
 *
 */
@ActionID(
        category = "File",
        id = "net.pelmevia.wps.xmlparametersfilesupport.file.CompareParameterAction"
)
@ActionRegistration(
        displayName = "#CTL_CompareParameterAction"
)
@ActionReference(path = "Loaders/text/x-parameter/Actions", position = 1300)
public final class CompareParameterAction implements ActionListener {

    /**
     * Selected data objects in selection order; index 0 becomes the left side of the diff and
     * index 1 the right.
     */
    private final List<ParameterDataObject> context;

    public CompareParameterAction(List<ParameterDataObject> context) {
        this.context = context;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        // With one file selected, the log shows the action name and the CTL_CompareTwoFiles text
        // with that file's name in parentheses, e.g. "(params)".
        if (this.context.size() < 2) {
            Log.info(NbBundle.getMessage(CompareParameterAction.class,
                    "CTL_CompareParameterAction").concat(":\n")
                    .concat(NbBundle.getMessage(CompareParameterAction.class,
                            "CTL_CompareTwoFiles", "(".concat(this.context.get(0).getPrimaryFile().getName()).concat(")"))));
        } else if (this.context.size() == 2) {
            // Each side is read from disk through the primary file's path, labelled with its name
            // plus extension and typed application/xml so the diff view treats both as XML.
            diff(StreamSource.createSource("fileLeft", this.context.get(0).getPrimaryFile().getNameExt(),
                    "application/xml", new File(this.context.get(0).getPrimaryFile().getPath())),
                    StreamSource.createSource("fileRight", this.context.get(1).getPrimaryFile().getNameExt(), "application/xml",
                            new File(this.context.get(1).getPrimaryFile().getPath())));
            // This runs right after diff returns, and diff only queues the window, so the log line
            // can appear before the view opens.
            Log.info(NbBundle.getMessage(CompareParameterAction.class,
                    "CTL_CompareParameterAction").concat(": ")
                    .concat(this.context.get(0).getPrimaryFile().getNameExt())
                    .concat("; ").concat(this.context.get(1).getPrimaryFile().getNameExt()));
        } else if (this.context.size() > 2) {
            // For files a, b and c this yields ": a; b; c.", with "; " between entries and a
            // period after the last.
            String fileNames = ": ";
            for (int indexCtx = 0; indexCtx < this.context.size(); indexCtx++) {
                fileNames = fileNames.concat(this.context.get(indexCtx).getPrimaryFile().getName()).concat(indexCtx < this.context.size() - 1 ? "; " : ".");
            }
            // More than two files produce only this log message; no diff window is opened.
            Log.info(NbBundle.getMessage(CompareParameterAction.class,
                    "CTL_CompareParameterAction").concat(":\n")
                    .concat(NbBundle.getMessage(CompareParameterAction.class,
                            "CTL_CompareTwoFiles", fileNames)));
        }
    }

    /**
     * Because all work is queued with invokeLater, this can be called from any thread and the
     * component is built on the event thread.
     */
    public void diff(final StreamSource local, final StreamSource remote) {
        SwingUtilities.invokeLater(() -> {
            try {
                // If createDiff throws IOException, the lambda ends here and no window is created.
                final DiffView view = Diff.getDefault().createDiff(local, remote);
                final TopComponent tc = new TopComponent();
                tc.setDisplayName(NbBundle.getMessage(CompareParameterAction.class,
                        "CTL_CompareParameterAction"));
                tc.setLayout(new BorderLayout());
                tc.add(view.getComponent(), BorderLayout.CENTER);
                // Highlighting the tab and requesting activation bring the new diff window to the
                // user's attention once it is opened.
                tc.setAttentionHighlight(true);
                tc.open();
                tc.requestActive();
            } catch (IOException ex) {
            }
        });
    }
}
