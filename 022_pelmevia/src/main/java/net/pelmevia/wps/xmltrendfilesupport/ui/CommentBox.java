package net.pelmevia.wps.xmltrendfilesupport.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Optional;
import java.util.Properties;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.pelmevia.wps.xmltrendfilesupport.file.DataFileInfo;
import net.pelmevia.wps.xmltrendfilesupport.file.TrendDataNode;

import org.openide.util.Exceptions;

/**
 * Text box for a comment on the trend's current recording. The comment is kept in the
 * recording's properties file under "comment"; each edit is reported as "PropCommentChanged".
 */
public class CommentBox extends JPanel {

    public static final String COMMENT_KEY = "comment";
    public static final String PROP_COMMENT_CHANGED = "PropCommentChanged";

    private final TrendDataNode.TrendController controller;
    private final JTextArea text = new JTextArea(6, 40);

    public CommentBox(TrendDataNode.TrendController controller) {
        super(new BorderLayout());
        this.controller = controller;
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        JScrollPane scrollPane = new JScrollPane(text);
        scrollPane.setPreferredSize(new Dimension(400, 150));
        add(scrollPane, BorderLayout.CENTER);
        // The saved comment is loaded before the listener is attached, so this first setText
        // reports no PropCommentChanged. If no recording matches the index, the box starts empty.
        // A failed read also gives empty text.
        currentRecord().ifPresent(info -> text.setText(load(info).getProperty(COMMENT_KEY, "")));
        text.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                // With a null old value the event fires on every edit, even when the text ends up
                // the same. setComment goes through the document too, so it reports as well.
                firePropertyChange(PROP_COMMENT_CHANGED, null, getComment());
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                firePropertyChange(PROP_COMMENT_CHANGED, null, getComment());
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                firePropertyChange(PROP_COMMENT_CHANGED, null, getComment());
            }
        });
    }

    public String getComment() {
        return text.getText();
    }

    public void setComment(String comment) {
        text.setText(comment);
    }

    /**
     * Writes the comment into the current recording's properties, keeping its other entries.
     */
    public void saveComment() {
        // If no recording matches the current index, nothing is written. The file is read again
        // here, so entries written since the box opened are kept.
        currentRecord().ifPresent(info -> {
            Properties properties = new Properties();
            try (InputStream input = info.getPropertiesFile().getInputStream()) {
                properties.load(input);
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
                // A failed read stops the save, so the file is never replaced by one holding only
                // the comment.
                return;
            }
            properties.setProperty(COMMENT_KEY, getComment());
            try (OutputStream output = info.getPropertiesFile().getOutputStream()) {
                properties.store(output, "");
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        });
    }

    /**
     * Picks the first data file whose record number equals the controller's record index, or an
     * empty Optional if none matches.
     */
    private Optional<DataFileInfo> currentRecord() {
        int record = controller.getRecordIndex();
        return controller.getTrendFileData().stream().filter(i -> i.getRecordNumber() == record).findFirst();
    }

    private static Properties load(DataFileInfo info) {
        Properties properties = new Properties();
        try (InputStream input = info.getPropertiesFile().getInputStream()) {
            properties.load(input);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        return properties;
    }
}
