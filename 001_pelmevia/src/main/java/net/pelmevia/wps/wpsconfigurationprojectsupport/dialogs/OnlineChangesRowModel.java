package net.pelmevia.wps.wpsconfigurationprojectsupport.dialogs;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import net.pelmevia.wps.wpsprojectapi.DownloadProvider;

/**
 * One row of the online changes file list: a file to download, the device timestamp of its area,
 * whether it differs from the device, and whether the user may change its check. Changing the check
 * fires PROP_CHECK_MODEL.
 */
public class OnlineChangesRowModel {

    public static final String PROP_CHECK_MODEL = "PropCheckModel";

    private final PropertyChangeSupport support = new PropertyChangeSupport(this);
    private final String displayName;
    /**
     * Holds seconds, not milliseconds, in an int; the table multiplies by 1000 when it formats the
     * value. A negative value means the timestamp is unknown.
     */
    private final int timestamp;
    private final DownloadProvider downloadProvider;
    private final boolean notModified;
    private boolean selected;
    /**
     * Rows start editable and unchecked. setEditable fires no event; the table reads this flag on
     * each edit attempt.
     */
    private boolean editable = true;

    /**
     * @param displayName      name shown for the file
     * @param timestamp        device timestamp of the area in seconds since the epoch, negative when
     *                         unknown
     * @param downloadProvider provider that downloads the file
     * @param notModified      true when the application file equals the one on the device
     */
    public OnlineChangesRowModel(String displayName, int timestamp, DownloadProvider downloadProvider, boolean notModified) {
        this.displayName = displayName;
        this.timestamp = timestamp;
        this.downloadProvider = downloadProvider;
        this.notModified = notModified;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public DownloadProvider getDownloadProvider() {
        return downloadProvider;
    }

    public boolean isNotModified() {
        return notModified;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        final boolean old = this.selected;
        this.selected = selected;
        // Fired only when the value actually changes. Setting the same check again notifies no
        // one.
        support.firePropertyChange(PROP_CHECK_MODEL, old, selected);
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        // Only the check column of the table honours this flag. setSelected itself is not blocked
        // for rows that are not editable.
        this.editable = editable;
    }
}
