/*
 * Holds the application's color palette as instance fields, picking each color once from whether
 * the NetBeans look and feel reports a dark theme. Each field reads the theme flag in its
 * initializer and chooses a dark or a light variant; some fields use one fixed color for both
 * themes. Nothing is recomputed later, so an instance keeps the theme it was created under, and a
 * theme change needs a new instance to show.
 */
package net.pelmevia.wps.wpsutilities.pallete;

import java.awt.Color;

import javax.swing.UIManager;

/**
 * Esta clase es la definición de la paleta de colores usadas en las distintas secciones de WPS,
 * dicha clase contiene colores asociados a IDs específicos según el tema.
 */
public class Colors {

    /**
     * Read once per instance. UIManager.getBoolean returns false when the key is missing or not a
     * Boolean, so the light variants are the default. This field must stay declared above the
     * others, because their initializers read it and a forward reference would not compile.
     */
    private final boolean isDark = UIManager.getBoolean("nb.dark.theme");
    public final Color BACKGROUND_TOOLTIP = isDark ? Color.BLACK : Color.WHITE;

    /**
     * Column background is pure black in the dark theme and a light gray (245) in the light one.
     */
    public final Color BACKGROUND_COLUMN = isDark ? new Color(0, 0, 0) : new Color(245, 245, 245);
    public final Color BACKGROUND_ROW_EDITABLE = isDark ? new Color(30, 30, 30) : Color.WHITE;
    /**
     * Non-editable rows use a shade that differs from editable rows in both themes: 44 against 30
     * when dark, and 220 against white when light.
     */
    public final Color BACKGROUND_ROW_EDITABLE_FALSE = isDark ? new Color(44, 44, 44) : new Color(220, 220, 220);

    public final Color FOREGROUND_TEXT_ENABLE = isDark ? Color.WHITE : Color.BLACK;
    public final Color FOREGROUND_TEXT_DISABLE = isDark ? new Color(204, 204, 204) : Color.BLACK;
    public final Color FOREGROUND_FONT_TABLE = isDark ? Color.WHITE : Color.BLACK;
    /**
     * Fixed colors, the same in both themes.
     */
    public final Color FOREGROUND_BOLD = Color.DARK_GRAY;
    public final Color FOREGROUND_DIFF_OFF_ON = Color.RED;

    public final Color BACKGROUND_HEADER_TABLE = isDark ? new Color(30, 30, 30) : Color.WHITE;
    public final Color LINE_TABLE = isDark ? new Color(66, 66, 66) : new Color(230, 230, 230);
    public final Color BACKGROUND_CHART = isDark ? new Color(30, 30, 30) : new Color(246, 246, 246);
    public final Color BACKGROUND_CHART_PANEL = isDark ? Color.BLACK : Color.WHITE;
    public final Color BACKGROUND_ALTERNATIVE_COLUMN = isDark ? new Color(173, 165, 100) : new Color(252, 242, 206);
    public final Color LINE_CHART_PANEL = isDark ? Color.WHITE : Color.BLACK;
    public final Color FOREGROUND_GRID = isDark ? Color.WHITE : Color.BLACK;
    public final Color BACKGROUND_CONFIG_PROJECT = isDark ? new Color(75, 75, 75) : new Color(204, 204, 204);
    public final Color FOREGROUND_TITLE = isDark ? new Color(0, 122, 255) : new Color(0, 93, 171);
    /**
     * In the dark theme this blue has alpha 60 of 255, so it is mostly transparent over whatever
     * is painted beneath it. The light variant is opaque.
     */
    public final Color BACKGROUND_GRADIENT_BOTTOM = isDark ? new Color(0, 122, 255, 60) : new Color(120, 170, 220);
    public final Color BACKGROUND_GRADIENT_MEDIA = isDark ? Color.BLACK : Color.WHITE;
    public final Color BACKGROUND_PANEL = isDark ? Color.BLACK : Color.WHITE;
    public final Color BACKGROUND_CARD = isDark ? Color.BLACK : Color.WHITE;
    public final Color FOREGROUND_TEXT_TITLE = isDark ? Color.WHITE : Color.BLACK;
    public final Color FOREGROUND_TEXT_DESCRIPTION = isDark ? new Color(180, 180, 180) : new Color(120, 120, 120);
    /**
     * The dark base blue (0,122,255) hovers to (0,93,171), and the light theme uses the same pair
     * in reverse.
     */
    public final Color BACKGROUND_BUTTON_ACTION = isDark ? new Color(0, 122, 255) : new Color(0, 93, 171);
    public final Color BACKGROUND_BUTTON_ACTION_HOVER = isDark ? new Color(0, 93, 171) : new Color(0, 122, 255);
    public final Color FOREGROUND_BUTTON_ACTION = Color.WHITE;
    public final Color FOREGROUND_LINE = isDark ? new Color(0, 122, 255) : new Color(0, 93, 171);
    public final Color FOREGROUND_BORDER = isDark ? new Color(105, 105, 105) : new Color(224, 224, 224);

    //Ladder Colors
    public final Color BACK_COLOR_COMMENT_BLOCK = isDark ? new Color(75, 75, 75, 190) : new Color(200, 200, 200, 190);
    public final Color BACK_MONITORING_COLOR = isDark ? new Color(50, 50, 50) : new Color(225, 225, 225);
    public final Color BACK_COLOR = isDark ? new Color(31, 31, 31) : Color.WHITE;
    public final Color LINE_COLOR = isDark ? new Color(200, 200, 200) : Color.BLACK;
    public final Color OUTPUTPOWERRAIL_COLOR = isDark ? new Color(200, 200, 200) : Color.BLACK;
    public final Color INFO_RUNG_COLOR = isDark ? Color.MAGENTA : Color.MAGENTA;
    public final Color SELECTED_COLOR = isDark ? new Color(24, 176, 24) : Color.GREEN;
    public final Color ALTERNATIVE_COLOR = isDark ? new Color(49, 124, 214) : Color.BLUE;
    public final Color MOUSE_CURSOR_COLOR = isDark ? Color.RED : Color.RED;
    public final Color COIL_CONTACT_ON_COLOR = isDark ? Color.LIGHT_GRAY : Color.LIGHT_GRAY;
    /**
     * Alpha 0 makes the color fully transparent, so painting with it leaves the existing pixels
     * visible.
     */
    public final Color TRANSPARENT_COLOR = new Color(0, 0, 0, 0);
    public final Color NODE_TREE = Color.RED;

    //Colors Highliter
    public final Color TRANSPARENT_HIGHLITER = new Color(0, 0, 0, 0);
    /**
     * A strong orange when dark and a pale peach when light.
     */
    public final Color VARIABLE_MONITORING_HIGHLITER = isDark ? new Color(190, 110, 35) : new Color(255, 218, 185);

    //LEFT SIDE COLORS
    public final Color TOOLTIP_BACKGROUND = isDark ? Color.BLACK : Color.WHITE;
    public final Color TOOLTIP_FOREGROUND = isDark ? Color.WHITE : Color.BLACK;
    public final Color LINE_DIAGONAL_TABLE = Color.GRAY;
    public final Color FOREGRAUND_DIAGONAL_TABLE = isDark ? Color.WHITE : Color.DARK_GRAY;
    public final Color FOREGROUND_SELECTION_LINE = new Color(180, 180, 180);
    public final Color BACKGROUND_SIDE_LINE = isDark ? new Color(30, 30, 30) : new Color(245, 245, 245);
    /**
     * Mapped producer and consumer backgrounds are fixed bright green and orange in both themes.
     * Producer text is always black.
     */
    public final Color BACKGROUND_MAPPED_PRODUCER = new Color(0, 255, 0);
    public final Color BACKGROUND_MAPPED_CONSUMER = new Color(255, 128, 0);
    public final Color FOREGROUND_MAPPED_PRODUCER = Color.BLACK;

    public final Color BACKGROUND_LIST_PDO = isDark ? Color.BLACK : Color.WHITE;
    public final Color FOREGROUND_LIST_PDO = isDark ? Color.WHITE : Color.BLACK;
    public final Color BACKGROUND_HEADER_PDO = isDark ? new Color(44, 44, 44) : new Color(220, 220, 220);
    /**
     * The selection blue does not depend on the theme.
     */
    public final Color BACKGROUND_SELECTED_PDO = new Color(0, 84, 204);
    public final Color BACKGROUND_OUTLINE_VIEW = isDark ? new Color(30, 30, 30) : Color.WHITE;
    
    //COLORS TEXT OUTPUT
    public final Color FOREGROUND_ERROR_LOG = Color.RED;

    
    public final Color FOREGROUND_PRINT_LOG = isDark ? Color.WHITE : Color.BLACK;

    
    /**
     * Warning and put-error log text use the same colors: (0,122,255) when dark and pure blue when
     * light.
     */
    public final Color FOREGROUND_WARNING_LOG = isDark ? new Color(0, 122, 255) : Color.BLUE;
    
    
    public final Color FOREGROUND_PUT_ERROR_LOG = isDark ? new Color(0, 122, 255) : Color.BLUE;
    
    
    /**
     * The read/write result color is a fixed dark green in both themes.
     */
    public final Color FOREGROUND_READ_WRITE_RESULT_LOG = new Color(0, 124, 0);
    
    /**
     * An amber that is brighter in the dark theme and darker in the light one.
     */
    public final Color FOREGROUND_PUT_WARNING_LOG = isDark ? new Color(242, 186, 44) :  new Color(186, 142, 35);

    
}
