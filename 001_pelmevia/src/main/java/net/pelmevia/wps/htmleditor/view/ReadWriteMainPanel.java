/*
 * Provides an editable HTML panel with Edit, Format and Insert menus, and reports each change to
 * either of the pane's two editor documents as a PROP_USER_EDIT property change.
 */
package net.pelmevia.wps.htmleditor.view;

import java.awt.BorderLayout;

import javax.swing.JMenuBar;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.atlanticbb.tantlinger.shef.HTMLEditorPane;

public class ReadWriteMainPanel extends HtmlTextPanel implements DocumentListener{

    private HTMLEditorPane htmlEditorRW;
    public static final String PROP_USER_EDIT = "PropUserEdit";
    
    public ReadWriteMainPanel() {
        htmlEditorRW = new HTMLEditorPane();
            JMenuBar menuBarEditorRW = new JMenuBar();
            menuBarEditorRW.add(htmlEditorRW.getEditMenu());
            menuBarEditorRW.add(htmlEditorRW.getFormatMenu());
            menuBarEditorRW.add(htmlEditorRW.getInsertMenu());
            this.add(htmlEditorRW,BorderLayout.CENTER);
            this.add(menuBarEditorRW,BorderLayout.PAGE_START);
            // Both documents are watched, so typing in either editor counts as an edit.
            htmlEditorRW.getWysEditor().getDocument().addDocumentListener(this);
            htmlEditorRW.getSrcEditor().getDocument().addDocumentListener(this);
    }

    @Override
    public void insertUpdate(DocumentEvent e) {   
        // The old and new values always differ, so the event fires on every change instead of
        // being dropped as a repeat.
        this.firePropertyChange(PROP_USER_EDIT,false,true);
    }

    @Override
    public void removeUpdate(DocumentEvent de) {
        this.firePropertyChange(PROP_USER_EDIT,false,true);
    }
    @Override
    public void changedUpdate(DocumentEvent de) {
        this.firePropertyChange(PROP_USER_EDIT,false,true);
    }
        

    @Override
    public void setHtmlText(String htmlText) {
        htmlEditorRW.setText(htmlText);
    }

    @Override
    public String getHtmlText() {
        return htmlEditorRW.getText();
    }

}
