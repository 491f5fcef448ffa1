package net.pelmevia.wps.htmleditor.view;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Editor de HTML
 * Altera capacidade de edicao de acordo com isReadOnly em HtmlProvider
 */
public abstract class HtmlTextPanel extends JPanel {

    public HtmlTextPanel() {
        // Subclasses add their editor to CENTER, which needs this BorderLayout.
        super(new BorderLayout());
    }
    
    public abstract void setHtmlText(String htmlText);
    public abstract String getHtmlText();
}
