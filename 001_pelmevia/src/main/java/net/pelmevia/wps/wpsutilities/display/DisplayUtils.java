package net.pelmevia.wps.wpsutilities.display;

import org.openide.DialogDescriptor;
import org.openide.NotifyDescriptor;
import org.openide.util.NbBundle;

/**
 * Helpers shared by the editors: the question asked before an editor with unsaved changes closes,
 * and the check of texts shown on the device display.
 */
public class DisplayUtils {

    private DisplayUtils() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Asks whether to save the changes of a file before closing its editor. The answer is
     * YES_OPTION (save), NO_OPTION (close without saving) or CANCEL_OPTION (keep it open).
     *
     * @param fileName name shown in the question
     * @return the dialog, to be shown with DialogDisplayer.notify
     */
    public static DialogDescriptor saveDialog(String fileName) {
        return question(NbBundle.getMessage(DisplayUtils.class, "DisplayUtils.saveDialog.message", fileName),
                NotifyDescriptor.YES_NO_CANCEL_OPTION);
    }

    /**
     * Asks whether to save the changes of a file before it is opened by another program. The
     * answer is OK_OPTION (save and go on) or CANCEL_OPTION.
     *
     * @param fileName name shown in the question
     * @return the dialog, to be shown with DialogDisplayer.notify
     */
    public static DialogDescriptor modifiedDialog(String fileName) {
        return question(NbBundle.getMessage(DisplayUtils.class, "DisplayUtils.modifiedDialog.message", fileName),
                NotifyDescriptor.OK_CANCEL_OPTION);
    }

    private static DialogDescriptor question(String message, int optionType) {
        DialogDescriptor dialog = new DialogDescriptor(message,
                NbBundle.getMessage(DisplayUtils.class, "DisplayUtils.title"), true, optionType,
                NotifyDescriptor.YES_OPTION, null);
        dialog.setMessageType(NotifyDescriptor.QUESTION_MESSAGE);
        return dialog;
    }

    /**
     * Whether every character can be shown on the device display. The display texts are stored one
     * byte per character, so only printable ASCII (space to '~') is allowed.
     *
     * @param text characters to check
     * @return true when all of them can be shown
     */
    public static boolean validity(char[] text) {
        for (char c : text) {
            // This stops at the first character outside 0x20 to 0x7E, so tab, newline and letters
            // such as é fail. An empty array is valid.
            if (c < ' ' || c > '~') {
                return false;
            }
        }
        return true;
    }
}
