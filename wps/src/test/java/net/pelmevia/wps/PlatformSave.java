package net.pelmevia.wps;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.netbeans.api.actions.Savable;
import org.openide.actions.SaveAction;
import org.openide.awt.Actions;
import org.openide.util.actions.SystemAction;
import org.openide.windows.TopComponent;

/** Ctrl+S and File > Save as the platform registers them, in an editor window. */
public final class PlatformSave {

    private PlatformSave() {
    }

    /**
     * Makes the editor the active window and runs the platform's Save: SaveAction on the Savable
     * found in the active window's context. Call on the event thread; returns whether Save was
     * enabled.
     */
    public static boolean saveInTheActiveWindow(TopComponent editor) {
        editor.open();
        editor.requestActive();
        Action save = Actions.context(Savable.class, false, false, SystemAction.get(SaveAction.class), null, "Save", null, true);
        boolean enabled = save.isEnabled();
        save.actionPerformed(new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, ""));
        return enabled;
    }
}
