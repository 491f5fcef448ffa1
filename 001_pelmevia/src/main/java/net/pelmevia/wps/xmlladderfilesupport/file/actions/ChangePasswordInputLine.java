package net.pelmevia.wps.xmlladderfilesupport.file.actions;

import java.awt.Component;

import org.openide.NotifyDescriptor;

// <editor-fold defaultstate="collapsed" desc="Comment">
/**
 * Class to change password
 *
 * @see NotifyDescriptor
 */
// </editor-fold>
public class ChangePasswordInputLine extends NotifyDescriptor {

    private ChangePasswordPanel panel = null;

    // <editor-fold defaultstate="collapsed" desc="Comment">
    /**
     * Construct a InputLine
     *
     * @param title dialog title
     * @param type dialog option type
     * @param messageType dialog message type
     * @param oldPasswordModify true if there is no old password
     */
// </editor-fold>
    public ChangePasswordInputLine(String title, int type,
                                   int messageType, boolean oldPasswordModify) {
        // The message is null at this point because the panel is built afterwards; setMessage
        // below fills it in.
        super(null, title, type, messageType, null, null);
        // createDesign also assigns the panel field, so the getInputText methods work only after
        // this call has run.
        super.setMessage(createDesign(oldPasswordModify));
    }

    // <editor-fold defaultstate="collapsed" desc="Comment">
    /**
     * Get the text on first inputLine
     *
     * @return inputLine text
     */
// </editor-fold>
    public String getInputText1() {
        // Reads the first password field as plain text; this and the two getters below rely on the
        // panel created in the constructor.
        return panel.jPasswordField1.getText();
    }

    // <editor-fold defaultstate="collapsed" desc="Comment">
    /**
     * Get the text on second inputLine
     *
     * @return inputLine text
     */
// </editor-fold>
    public String getInputText2() {
        return panel.jPasswordField2.getText();
    }

    // <editor-fold defaultstate="collapsed" desc="Comment">
    /**
     * Get the text on third inputLine
     *
     * @return inputLine text
     */
// </editor-fold>
    public String getInputText3() {
        return panel.jPasswordField3.getText();
    }

    // <editor-fold defaultstate="collapsed" desc="Comment">
    /**
     * Create the design of dialog
     *
     * @param oldPasswordModify true if there is no old password
     * @return the design component
     */
// </editor-fold>
    private Component createDesign(boolean oldPasswordModify) {
        // The flag goes to the panel unchanged; the panel alone decides how the old password field
        // appears.
        panel = new ChangePasswordPanel(oldPasswordModify);
        return panel;
    }
}
