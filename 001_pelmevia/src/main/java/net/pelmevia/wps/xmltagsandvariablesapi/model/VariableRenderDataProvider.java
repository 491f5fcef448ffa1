package net.pelmevia.wps.xmltagsandvariablesapi.model;

import java.awt.Color;

import javax.swing.Icon;

import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;

import org.netbeans.swing.outline.RenderDataProvider;

/**
 * Tree column of the variable table: a VARIABLE shows its tag and, as tooltip, its comment; array
 * elements and structure members are the generated VARIABLEs of VariableTreeModel. Colors and
 * icons are left to the table.
 */
public class VariableRenderDataProvider implements RenderDataProvider {

    @Override
    public String getDisplayName(Object o) {
        if (o instanceof VARIABLE variable) {
            return variable.getTag();
        }
        // Nodes that are not a VARIABLE show their toString, and null shows as an empty name
        // rather than "null".
        return o == null ? "" : o.toString();
    }

    @Override
    public boolean isHtmlDisplayName(Object o) {
        return false;
    }

    @Override
    public Color getBackground(Object o) {
        return null;
    }

    @Override
    public Color getForeground(Object o) {
        return null;
    }

    @Override
    public String getTooltipText(Object o) {
        if (o instanceof VARIABLE variable && variable.getVariableText() != null) {
            String comment = variable.getVariableText().getText();
            // An empty comment returns null, so no empty tooltip appears.
            return comment == null || comment.isEmpty() ? null : comment;
        }
        return null;
    }

    @Override
    public Icon getIcon(Object o) {
        return null;
    }
}
