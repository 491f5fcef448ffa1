package net.pelmevia.wps.wpsconfigurationprojectsupport.dialogs;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * Asks how a resource already on the device is downloaded: only the changed parts while the
 * program keeps running (online changes), or a full download. Online changes is preselected.
 */
public class OnlineChangesSelectOptionPanel extends JPanel {

    public enum DOWNLOAD_OPTIONS {
        HOT_DOWNLOAD,
        FULL_DOWNLOAD
    }

    private final JRadioButton rbHotDownload = new JRadioButton();
    private final JRadioButton rbFullDownload = new JRadioButton();

    public OnlineChangesSelectOptionPanel() {
        // Three rows hold the message label and the two choices; another row needs the row count
        // raised.
        super(new GridLayout(3, 1, 5, 5));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        Mnemonics.setLocalizedText(rbHotDownload, NbBundle.getMessage(OnlineChangesSelectOptionPanel.class, "OnlineChangesSelectOptionPanel.rbHotDownload.text"));
        Mnemonics.setLocalizedText(rbFullDownload, NbBundle.getMessage(OnlineChangesSelectOptionPanel.class, "OnlineChangesSelectOptionPanel.rbFullDownload.text"));
        final ButtonGroup group = new ButtonGroup();
        group.add(rbHotDownload);
        group.add(rbFullDownload);
        // The button group then always has exactly one button selected, which
        // getSelectedDownloadOption relies on.
        rbHotDownload.setSelected(true);

        add(new JLabel(NbBundle.getMessage(OnlineChangesSelectOptionPanel.class, "OnlineChangesSelectOptionPanel.lblMessage.text")));
        add(rbHotDownload);
        add(rbFullDownload);
    }

    public DOWNLOAD_OPTIONS getSelectedDownloadOption() {
        // Anything not online changes is treated as a full download.
        return rbHotDownload.isSelected() ? DOWNLOAD_OPTIONS.HOT_DOWNLOAD : DOWNLOAD_OPTIONS.FULL_DOWNLOAD;
    }
}
