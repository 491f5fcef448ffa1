/*
 * Shows HTML in a non-editable JEditorPane that renders it through the WYSIWYG editor kit.
 */
package net.pelmevia.wps.htmleditor.view;

import java.awt.BorderLayout;

import javax.swing.JEditorPane;

import net.atlanticbb.tantlinger.ui.text.WysiwygHTMLEditorKit;

public class ReadOnlyMainPanel extends HtmlTextPanel {

    private JEditorPane htmlEditorRO;
    
    public ReadOnlyMainPanel() {
        htmlEditorRO = new JEditorPane();
        // The kit is registered before setContentType, so switching the pane to text/html installs
        // this kit rather than the default HTML kit.
        htmlEditorRO.setEditorKitForContentType("text/html", new WysiwygHTMLEditorKit());
        htmlEditorRO.setContentType("text/html");
        htmlEditorRO.setEditable(false);
        this.add(htmlEditorRO,BorderLayout.CENTER);
    }

    @Override
    public void setHtmlText(String htmlText) {
        htmlEditorRO.setText(htmlText);
    }

    @Override
    public String getHtmlText() {
        return htmlEditorRO.getText();
    }
            
}
