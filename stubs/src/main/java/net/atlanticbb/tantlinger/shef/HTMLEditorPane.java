// Stands in for the shef HTML editor library (net.atlanticbb.tantlinger), which no registry serves:
// an HTML editor on Swing's HTML editor kit with a WYSIWYG tab, an HTML source tab and the edit,
// format and insert menus its callers put in their menu bar.
package net.atlanticbb.tantlinger.shef;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.undo.UndoManager;
import net.atlanticbb.tantlinger.ui.text.WysiwygHTMLEditorKit;

public class HTMLEditorPane extends JPanel {

    private final JEditorPane wysEditor = new JEditorPane();
    private final JEditorPane srcEditor = new JEditorPane();
    private final JTabbedPane tabs = new JTabbedPane(JTabbedPane.BOTTOM);
    private final UndoManager undoManager = new UndoManager();
    private final JMenu editMenu = new JMenu("Edit");
    private final JMenu formatMenu = new JMenu("Format");
    private final JMenu insertMenu = new JMenu("Insert");

    public HTMLEditorPane() {
        super(new BorderLayout());
        wysEditor.setEditorKitForContentType("text/html", new WysiwygHTMLEditorKit());
        wysEditor.setContentType("text/html");
        srcEditor.setContentType("text/plain");
        wysEditor.getDocument().addUndoableEditListener(undoManager);
        tabs.addTab("Edit", new JScrollPane(wysEditor));
        tabs.addTab("HTML", new JScrollPane(srcEditor));
        // The view being left hands its text to the other one, so both show the same HTML.
        tabs.addChangeListener(e -> {
            if (tabs.getSelectedIndex() == 0) {
                wysEditor.setText(srcEditor.getText());
            } else {
                srcEditor.setText(wysEditor.getText());
            }
        });
        add(tabs, BorderLayout.CENTER);

        editMenu.add(action("Undo", e -> {
            if (undoManager.canUndo()) {
                undoManager.undo();
            }
        }));
        editMenu.add(action("Redo", e -> {
            if (undoManager.canRedo()) {
                undoManager.redo();
            }
        }));
        editMenu.addSeparator();
        editMenu.add(named(new DefaultEditorKit.CutAction(), "Cut"));
        editMenu.add(named(new DefaultEditorKit.CopyAction(), "Copy"));
        editMenu.add(named(new DefaultEditorKit.PasteAction(), "Paste"));
        editMenu.add(action("Select All", e -> currentEditor().selectAll()));

        formatMenu.add(named(new StyledEditorKit.BoldAction(), "Bold"));
        formatMenu.add(named(new StyledEditorKit.ItalicAction(), "Italic"));
        formatMenu.add(named(new StyledEditorKit.UnderlineAction(), "Underline"));
        formatMenu.addSeparator();
        formatMenu.add(new StyledEditorKit.AlignmentAction("Align Left", StyleConstants.ALIGN_LEFT));
        formatMenu.add(new StyledEditorKit.AlignmentAction("Align Center", StyleConstants.ALIGN_CENTER));
        formatMenu.add(new StyledEditorKit.AlignmentAction("Align Right", StyleConstants.ALIGN_RIGHT));

        insertMenu.add(new HTMLEditorKit.InsertHTMLTextAction("Horizontal Rule", "<hr>", HTML.Tag.BODY, HTML.Tag.HR));
    }

    private static Action action(String name, java.util.function.Consumer<ActionEvent> perform) {
        return new AbstractAction(name) {
            @Override
            public void actionPerformed(ActionEvent e) {
                perform.accept(e);
            }
        };
    }

    private static Action named(Action action, String name) {
        action.putValue(Action.NAME, name);
        return action;
    }

    private JEditorPane currentEditor() {
        return tabs.getSelectedIndex() == 0 ? wysEditor : srcEditor;
    }

    public JEditorPane getWysEditor() {
        return wysEditor;
    }

    public JEditorPane getSrcEditor() {
        return srcEditor;
    }

    public JMenu getEditMenu() {
        return editMenu;
    }

    public JMenu getFormatMenu() {
        return formatMenu;
    }

    public JMenu getInsertMenu() {
        return insertMenu;
    }

    /** The HTML of the view in use. */
    public String getText() {
        return currentEditor().getText();
    }

    public void setText(String text) {
        wysEditor.setText(text);
        srcEditor.setText(text);
        undoManager.discardAllEdits();
    }
}
