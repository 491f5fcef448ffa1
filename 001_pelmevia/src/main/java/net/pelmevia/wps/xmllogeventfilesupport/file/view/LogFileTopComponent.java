package net.pelmevia.wps.xmllogeventfilesupport.file.view;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.IOException;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.pelmevia.wps.wpsprojectapi.project.utils.ResolvableHelper;

import org.openide.loaders.DataObject;
import org.openide.util.Exceptions;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;
import org.openide.windows.CloneableTopComponent;

/**
 * Read-only view of a log file (.tle): one line per logged record, date, time and text separated
 * by tabs.
 */
public final class LogFileTopComponent extends CloneableTopComponent {

    private final DataObject dataObject;
    private final JTextArea textArea = new JTextArea();

    public LogFileTopComponent(DataObject dataObject) {
        this.dataObject = dataObject;
        setLayout(new BorderLayout());
        textArea.setEditable(false);
        // Monospaced at the default size, so the tab-separated date, time and text columns line
        // up.
        textArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, textArea.getFont().getSize()));
        add(new JScrollPane(textArea), BorderLayout.CENTER);
        setDisplayName(dataObject.getPrimaryFile().getName());
        setToolTipText(dataObject.getPrimaryFile().getPath());
        // Both the data object itself and its own lookup, so actions on this view find either.
        associateLookup(new ProxyLookup(Lookups.singleton(dataObject), dataObject.getLookup()));
        loadText();
    }

    /**
     * Opens the view of the log file, reusing one that is already open.
     */
    public static void open(DataObject dataObject) {
        LogFileTopComponent tc = ResolvableHelper.findInstance(dataObject, LogFileTopComponent.class)
                .orElseGet(() -> new LogFileTopComponent(dataObject));
        tc.open();
        tc.requestActive();
    }

    /**
     * Reads the file again, for instance after a new upload replaced it.
     */
    public void loadText() {
        try {
            textArea.setText(dataObject.getPrimaryFile().asText());
            // Show the start of the file rather than wherever setText left the caret.
            textArea.setCaretPosition(0);
        } catch (IOException ex) {
            // On a read failure the previous text stays shown.
            Exceptions.printStackTrace(ex);
        }
    }

    @Override
    public int getPersistenceType() {
        // Never stored by the window system, so this view is not reopened after a restart.
        return PERSISTENCE_NEVER;
    }

    @Override
    protected String preferredID() {
        return "LogFileTopComponent";
    }
}
