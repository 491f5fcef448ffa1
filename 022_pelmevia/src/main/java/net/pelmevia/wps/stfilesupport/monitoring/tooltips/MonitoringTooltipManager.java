package net.pelmevia.wps.stfilesupport.monitoring.tooltips;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;

import net.pelmevia.wps.stfilesupport.monitoring.StMonitoringVariableController;
import net.pelmevia.wps.stfilesupport.monitoring.ui.StMonitoringVariableVarmap;

import org.openide.text.PositionBounds;

/**
 * Shows, while the mouse rests on a monitored variable in the ST editor, a tooltip with the value
 * the monitoring table holds for it. Only the latest manager is active; monitoring updates refresh
 * its tooltip through tooltipValueRefresh.
 */
public class MonitoringTooltipManager {

    /**
     * An access whose index is a variable, such as "ARR[I]"; the index is read from the monitored
     * value of that variable.
     */
    private static final Pattern VARIABLE_INDEX = Pattern.compile("(.+)\\[([A-Z_][A-Z0-9_.]*)\\]");
    private static final int HORIZONTAL_OFFSET = 10;
    private static final int VERTICAL_OFFSET = 20;

    /**
     * Only one manager follows the mouse at a time, and constructing a new one detaches the
     * previous one. Guarded by the class lock.
     */
    private static MonitoringTooltipManager active;

    private final JEditorPane editorPane;
    private final Map<PositionBounds, String> boundsMap;
    private final StMonitoringVariableController controller;
    private final MonitoringTooltip tooltip = new MonitoringTooltip();
    private final MouseAdapter mouseListener;

    /**
     * The variable under the mouse and its screen point. While shownVariable is null, refresh does
     * nothing.
     */
    private String shownVariable;
    private Point shownLocation;

    public MonitoringTooltipManager(JEditorPane editorPane, Map<PositionBounds, String> boundsMap,
            StMonitoringVariableController controller) {
        this.editorPane = editorPane;
        this.boundsMap = boundsMap;
        this.controller = controller;
        this.mouseListener = new MouseAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                showAt(e.getPoint());
            }

            @Override
            public void mouseExited(MouseEvent e) {
                hide();
            }
        };
        editorPane.addMouseMotionListener(mouseListener);
        editorPane.addMouseListener(mouseListener);
        // A manager for another editor also replaces this one. Only the latest constructed manager
        // shows tooltips.
        synchronized (MonitoringTooltipManager.class) {
            if (active != null) {
                active.detach();
            }
            active = this;
        }
    }

    /**
     * Stops following the mouse and hides the tooltip.
     */
    public void detach() {
        editorPane.removeMouseMotionListener(mouseListener);
        editorPane.removeMouseListener(mouseListener);
        hide();
        synchronized (MonitoringTooltipManager.class) {
            // This check stops a manager that was already replaced from clearing its successor
            // when it detaches late.
            if (active == this) {
                active = null;
            }
        }
    }

    /**
     * Shows the new value of the variable under the mouse, if a tooltip is shown.
     */
    public static void tooltipValueRefresh() {
        MonitoringTooltipManager manager;
        synchronized (MonitoringTooltipManager.class) {
            // The active manager is read under the lock, but refresh runs outside it on the event
            // thread, whatever thread calls this, since refresh touches Swing.
            manager = active;
        }
        if (manager != null) {
            SwingUtilities.invokeLater(manager::refresh);
        }
    }

    private void showAt(Point point) {
        // Ranges are half-open, so the offset right at a range's end belongs to no variable.
        int offset = editorPane.viewToModel2D(point);
        String variable = null;
        // The first range holding the offset wins; the map's order decides between overlapping
        // ranges.
        for (Map.Entry<PositionBounds, String> entry : boundsMap.entrySet()) {
            PositionBounds bounds = entry.getKey();
            if (offset >= bounds.getBegin().getOffset() && offset < bounds.getEnd().getOffset()) {
                variable = entry.getValue();
                break;
            }
        }
        if (variable == null) {
            hide();
            return;
        }
        shownVariable = variable;
        shownLocation = new Point(point);
        // Stored in screen coordinates, so a later refresh can place the tooltip without
        // converting again.
        SwingUtilities.convertPointToScreen(shownLocation, editorPane);
        refresh();
    }

    private void refresh() {
        if (shownVariable == null) {
            return;
        }
        String value = getValue(shownVariable);
        // A variable that is not monitored only hides the tooltip and stays shownVariable. It
        // reappears on the next refresh once a value exists.
        if (value == null) {
            tooltip.hideTooltip();
            return;
        }
        tooltip.showTooltip(shownVariable + " = " + value, shownLocation, HORIZONTAL_OFFSET, VERTICAL_OFFSET);
    }

    private void hide() {
        shownVariable = null;
        tooltip.hideTooltip();
    }

    /**
     * The value the table shows for the access key, such as "MOTOR.SPEED" or "ARR[2]"; null when
     * the variable is not monitored.
     */
    private String getValue(String variable) {
        Map<String, StMonitoringVariableVarmap> varMap = controller.getMonitoringVarMap();
        // A direct key such as "ARR[2]" is tried first, and only then is a variable index
        // resolved.
        StMonitoringVariableVarmap mvv = varMap.get(variable);
        if (mvv == null) {
            Matcher matcher = VARIABLE_INDEX.matcher(variable);
            if (matcher.matches() && varMap.containsKey(matcher.group(2))) {
                long index = varMap.get(matcher.group(2)).getDecimalUserValue();
                mvv = varMap.get(matcher.group(1) + "[" + index + "]");
            }
        }
        if (mvv == null) {
            return null;
        }
        Object value = controller.getRowModel().getValueFor(mvv, StMonitoringVariableVarmap.COLUMNS.MONITORING_VALUE.ordinal());
        // A null cell value shows as the text "null" rather than hiding the tooltip.
        return String.valueOf(value);
    }
}
