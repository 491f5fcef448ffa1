/*
 * Immutable pair of a download provider and whether the user chose it for download;
 * OnlineChangesSelectFilesController.store builds one per dialog row, with the source file last.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300;

import net.pelmevia.wps.wpsprojectapi.DownloadProvider;

public class OnlineChangesSelectFile {

    private final DownloadProvider provider;
    private final boolean selected;

    /**
     * Constructor
     *
     * @param provider {@link DownloadProvider}
     * @param selected Selected
     */
    public OnlineChangesSelectFile(DownloadProvider provider, boolean selected) {
        this.provider = provider;
        this.selected = selected;
    }

    /**
     * @return {@link DownloadProvider}
     */
    public DownloadProvider getProvider() {
        return provider;
    }

    /**
     * @return Selected
     */
    public boolean isSelected() {
        return selected;
    }
}
