package net.pelmevia.wps.xmlladderapi;

import javax.swing.JComponent;

import org.openide.filesystems.FileObject;

/**
 * <b>Class Description:</b>
 * <p>
 * <!--SingleClassDescription-->
 * Let the component(s) that implement this interface to be
 * managed by the XMLLadderProvider Service.
 * </p>
 *
 */
public interface HtmlProvider {

    /**
     * Implement this method if you want the HTML
     * to be read-only.
     *
     * @return true if the HTML is read-only
     */
    public boolean isReadOnly();

    /**
     * Call this method before load the HTML to
     * be read-only.
     *
     * @param readOnly
     */
    public void setReadOnly(boolean readOnly);

    /**
     * This method must return the HTML component
     * that can be edited by the customer.
     *
     * @return JComponent
     * @see javax.swing.JComponent
     */
    public JComponent getComponent();

    /**
     * This method must load the HTML archive to
     * the HTML Component before return the determined
     * component to be used in the XMLLadderProvider
     * Service.
     */
    public void loadHtml();

    /**
     * This method must store the HTML component to the
     * archive represented the HTML document will be saved.
     */
    public void storeHtml();

    /**
     * This method must return the HTML file text.
     *
     * @return String
     */
    public String getHtmlText();

    /**
     * This method must return the HTML file.
     *
     * @return FileObject
     */
    public FileObject getHtmlFile();

}
