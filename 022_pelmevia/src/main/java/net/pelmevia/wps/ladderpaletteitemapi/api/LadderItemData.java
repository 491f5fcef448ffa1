package net.pelmevia.wps.ladderpaletteitemapi.api;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.UIManager;

import net.pelmevia.wps.batikall.SVGLadderDocument;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;

/**
 * Palette item described by a Properties set: ids, icons, pre-rendered or SVG graphics, and
 * per-argument type, enumeration, array-size and default data keyed "arg0", "arg1", and so on.
 */
public class LadderItemData {

    // Class Attributes
    protected Properties props;
    /**
     * Each argument key maps to the data types it accepts. Struct- and type-checks and
     * getArgumentSize() read this map, so its size is the argument count.
     */
    protected final Map<String, List<String>> argumentTypes;
    /**
     * Each enumeration entry is the "|"-separated value split into parts.
     */
    protected final Map<String, List<String[]>> argumentEnumerations;
    protected final Map<String, String> argumentDefaults;
    /**
     * Two-element array of minimum and maximum array size for each argument.
     */
    protected final Map<String, Integer[]> argumentArrayData;
    private Image icon16;
    private Image icon32;

    private Image image;

    public static final String PROP_ID = "id";
    public static final String PROP_COMPATIBLE_VERSIONS = "compatibleVersions";
    public static final String PROP_VERSION = "version";
    public static final String PROP_DISPLAY_NAME = "displayName";
    public static final String PROP_COMMENT = "comment";
    public static final String PROP_ICON16 = "icon16";
    public static final String PROP_ICON32 = "icon32";
    public static final String PROP_IMAGE = "image";
    public static final String PROP_SVG = "svg";
    public static final String PROP_CATEGORY = "category";
    public static final String PROP_INCREASESTACK = "increaseStack";
    public static final String PROP_ELEMENT = "element";
    public static final String PROP_ARGUMENTTYPE = "typeArg";
    public static final String PROP_ENUMVALUE = "Enum";
    public static final String PROP_MINARRAY = "MinArray";
    public static final String PROP_MAXARRAY = "MaxArray";
    public static final String PROP_DEFAULTVALUE = "Default";
    public static final String PROP_ICODE = "intermediateCode";
    public static final String PROP_ELEMENTGROUP = "elementGroup";
    public static final String PROP_CONDITION = "condition";
    public static final String PROP_RESTRICTION = "restriction";
    public static final String INTERNAL_CATEGORY = "Internal";

    private SVGLadderDocument svgLadderDocument = null;
    
    private Image svgRenderedImage = null;
    private Map<String, Rectangle> svgRectMap = null;
    private Image svgRenderedImageG1 = null;
    private Map<String, Rectangle> svgRectMapG1 = null;
    private Image svgRenderedImageG2 = null;
    private Map<String, Rectangle> svgRectMapG2 = null;
    private Image svgRenderedImageG3 = null;
    private Map<String, Rectangle> svgRectMapG3 = null;

    /**
     * Evaluated once per instance, at construction. A theme change afterwards does not affect
     * icons or PNG variants that are already loaded.
     */
    private final boolean isDark = isDarkTheme();

    /**
     * Lazily built cache shared by all instances and never refreshed. Function blocks added later
     * are not picked up.
     */
    private static Map<String, DataObject> blockData;

    /**
     * Constructs a new ladder item data member.
     *
     * @param props the Properties of the palette item.
     */
    public LadderItemData(Properties props) {
        this.props = props;

        this.argumentTypes = new HashMap<>();
        this.argumentEnumerations = new HashMap<>();
        this.argumentDefaults = new HashMap<>();
        this.argumentArrayData = new HashMap<>();
        // Internal items get no icons or graphics, so their image getters return null. A missing
        // category property throws NullPointerException here.
        if (!props.getProperty(PROP_CATEGORY).equalsIgnoreCase(INTERNAL_CATEGORY)) {
            loadIcons();
            loadDocument();
        }
        loadArguments();
    }

    /**
     * Builds an item whose arguments come from the struct's variables rather than from the
     * properties. The arguments loaded from the properties are discarded right after loading.
     */
    public LadderItemData(LadderItemData data, IecStruct is) {
        this.props = data.getProps();

        this.argumentTypes = new HashMap<>();
        this.argumentEnumerations = new HashMap<>();
        this.argumentDefaults = new HashMap<>();
        this.argumentArrayData = new HashMap<>();
        if (!props.getProperty(PROP_CATEGORY).equalsIgnoreCase(INTERNAL_CATEGORY)) {
            loadIcons();
            loadDocument();
        }
        loadArguments();
        this.argumentTypes.clear();
        this.argumentEnumerations.clear();
        this.argumentDefaults.clear();
        this.argumentArrayData.clear();

        // Argument order is in-out first, then inputs, then outputs, each in argnum order.
        // Argument indices follow this order.
        List<String> varList = new ArrayList<>();
        List<String> varInOutList = is.getVarListByTypeOrderArgnum(EnumGroup.VAR_IN_OUT);
        varList.addAll(varInOutList);
        List<String> varInList = is.getVarListByTypeOrderArgnum(EnumGroup.VAR_IN);
        varList.addAll(varInList);
        List<String> varOutList = is.getVarListByTypeOrderArgnum(EnumGroup.VAR_OUT);
        varList.addAll(varOutList);

        int i = 0;
        for (String name : varList) {
            String variableIecType = is.getVariableIecType(name);
            if (variableIecType != null) {
                List<String> arrTypes = new ArrayList<>();
                arrTypes.add(variableIecType);
                // Only inputs and in-outs also accept the "TYPE#" form; outputs accept only the
                // plain type. Types outside the listed set get no extra entry.
                if (varInList.contains(name) || varInOutList.contains(name)) {
                    switch (variableIecType) {
                        case "BOOL":
                            arrTypes.add("BOOL#");
                            break;
                        case "BYTE":
                            arrTypes.add("BYTE#");
                            break;
                        case "USINT":
                            arrTypes.add("USINT#");
                            break;
                        case "SINT":
                            arrTypes.add("SINT#");
                            break;
                        case "WORD":
                            arrTypes.add("WORD#");
                            break;
                        case "UINT":
                            arrTypes.add("UINT#");
                            break;
                        case "INT":
                            arrTypes.add("INT#");
                            break;
                        case "DWORD":
                            arrTypes.add("DWORD#");
                            break;
                        case "UDINT":
                            arrTypes.add("UDINT#");
                            break;
                        case "DINT":
                            arrTypes.add("DINT#");
                            break;
                        case "REAL":
                            arrTypes.add("REAL#");
                            break;
                        case "LREAL":
                            arrTypes.add("LREAL#");
                            break;
                        case "STRING":
                            arrTypes.add("STRING#");
                            break;
                        default:
                            break;
                    }
                }
                // Variables with no IEC type are skipped without using an index, so indices stay
                // contiguous. For example, three variables where the second has no type give arg0
                // and arg1.
                argumentTypes.put("arg" + i, arrTypes);

                if (variableIecType.contentEquals("STRING")) {
                    Integer argumentSize = is.getArgumentSize(name);
                    // A fixed-size STRING gets equal min and max, for example size 20 gives {20,
                    // 20}. A size of zero or less adds no array data. A null size throws here.
                    if (argumentSize > 0) {
                        Integer[] arrayData = new Integer[2];
                        arrayData[0] = argumentSize;
                        arrayData[1] = argumentSize;
                        argumentArrayData.put("arg" + i, arrayData);
                    }
                }
                i++;
            }
        }
    }

    /**
     * Detects whether the current look and feel uses a dark theme.
     */
    private static boolean isDarkTheme() {
        // Checks run in order: an explicit look-and-feel flag, then the NetBeans dark-theme flag,
        // then the panel background brightness.
        Object isDark = UIManager.getLookAndFeelDefaults().get("laf.dark");
        if (isDark instanceof Boolean) {
            return (Boolean) isDark;
        }

        if (UIManager.getBoolean("nb.dark.theme")) {
            return true;
        }
        
        Color bg = UIManager.getColor("Panel.background");
        if (bg != null) {
            // Weighted brightness on a 0–255 scale. For example, background (60, 63, 65) gives
            // about 62, which counts as dark.
            double luminance = 0.299 * bg.getRed() + 0.587 * bg.getGreen() + 0.114 * bg.getBlue();
            return luminance < 128;
        }

        return false;
    }
    
    /**
     * Not synchronized. Concurrent first calls may each build the map. A function block without a
     * data object is logged and left out.
     */
    public static Map<String, DataObject> getFunctionBlockData() {
        if (blockData == null) {
            blockData = new HashMap<>();
            for (FileObject fileObject : EqmtInfo.functionBlocks().getChildren()) {
                try {
                    DataObject dataObject = DataObject.find(fileObject);
                    blockData.put(fileObject.getName(), dataObject.getNodeDelegate().getLookup().lookup(DataObject.class));
                } catch (DataObjectNotFoundException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        }
        return blockData;
    }

    /**
     * Retrieves the Properties of the palette item.
     *
     * @return the Properties of the palette item.
     */
    public Properties getProps() {
        return props;
    }

    /**
     * Retrieves the id of the palette item.
     *
     * @return the id of the palette item.
     */
    public String getId() {
        // For example, id "TON" with version 2 gives "TON_V2". With no version property the id is
        // returned alone.
        if (props.containsKey(PROP_VERSION)) {
            return props.getProperty(PROP_ID) + "_V" + props.getProperty(PROP_VERSION);
        } else {
            return props.getProperty(PROP_ID);
        }
    }

    /**
     * Retrieves the name of the palette item, without version.
     *
     * @return the name of the palette item.
     */
    public String getName() {
        return props.getProperty(PROP_ID);
    }

    /**
     * Retrieves the display name of the palette item.
     *
     * @return the display name of the palette item.
     */
    public String getDisplayName() {
        return props.getProperty(PROP_DISPLAY_NAME);
    }

    /**
     * Retrieves the category name of the palette item.
     *
     * @return the category name of the palette item.
     */
    public String getCategoryName() {
        return props.getProperty(PROP_CATEGORY);
    }

    public int getIncreaseStack() {
        String property = props.getProperty(PROP_INCREASESTACK);
        if (property != null) {
            // A non-numeric value throws NumberFormatException. A missing value counts as 0.
            return Integer.parseInt(property);
        }
        return 0;
    }

    public int[] getCompatibleVersions() {
        String propCompatibleVersions = props.getProperty(PROP_COMPATIBLE_VERSIONS);
        // Versions are separated by single spaces. Double spaces or a leading space give an empty
        // token, which fails to parse. A missing property gives an empty array.
        String[] stringVersions = propCompatibleVersions == null ? new String[0] : propCompatibleVersions.split(" ");
        int[] versions = new int[stringVersions.length];
        for (int i = 0; i < stringVersions.length; i++) {
            versions[i] = Integer.valueOf(stringVersions[i]);
        }
        return versions;
    }

    /**
     * Retrieves the comment of the palette item.
     *
     * @return the comment of the palette item.
     */
    public String getComment() {
        // Throws NullPointerException when the comment property is missing. Each "{0}" is replaced
        // with the version.
        return props.getProperty(PROP_COMMENT).replace("{0}", String.valueOf(getVersion()));
    }

    /**
     * Retrieves the version of the palette item.
     *
     * @return the version of the palette item.
     */
    public int getVersion() {
        // Version defaults to 1 when the property is absent.
        return Integer.valueOf(props.getProperty(PROP_VERSION, "1"));
    }

    /**
     * Retrieves the small image of the palette item.
     *
     * @return the small image of the palette item.
     */
    public Image getSmallImage() {
        return icon16;
    }

    /**
     * Retrieves the big image of the palette item.
     *
     * @return the big image of the palette item.
     */
    public Image getBigImage() {
        return icon32;
    }

    /**
     * Retrieves the image of the palette item.
     *
     * @return the image of the palette item.
     */
    public Image getImage() {
        return image;
    }

    /**
     * Retrieves the ladder element type string of the palette item.
     *
     * @return the ladder element type string of the palette item.
     */
    public String getStrElementType() {
        return props.getProperty(PROP_ELEMENT);
    }

    /**
     * Retrieves the ladder element group string of the palette item.
     *
     * @return the ladder element group string of the palette item.
     */
    public String getStrElementGroup() {
        // Falls back to the element type when no group is set.
        String property = props.getProperty(PROP_ELEMENTGROUP);
        if (property != null) {
            return property;
        }
        return props.getProperty(PROP_ELEMENT);
    }

    /**
     * Retrieves the SVG ladder document.
     *
     * @return the SVG ladder document.
     */
    public SVGLadderDocument getSvgLadderDocument() {
        return svgLadderDocument;
    }

    /**
     * Sets the SVG ladder document.
     *
     * @param svgLadderDocument SVG ladder document
     */
    public void setSvgLadderDocument(SVGLadderDocument svgLadderDocument) {
        this.svgLadderDocument = svgLadderDocument;
    }

    /**
     * Retrieves the SVG rendered image.
     *
     * @return the SVG rendered image.
     */
    public Image getSvgRenderedImage() {
        return svgRenderedImage;
    }

    /**
     * Retrieves the SVG rect map.
     *
     * @return the SVG rect map.
     */
    public Map<String, Rectangle> getSvgRectMap() {
        return svgRectMap;
    }

    /**
     * Retrieves the SVG rendered image.
     *
     * @return the SVG rendered image.
     */
    public Image getSvgRenderedImageG1() {
        return svgRenderedImageG1;
    }

    /**
     * Retrieves the SVG rect map.
     *
     * @return the SVG rect map.
     */
    public Map<String, Rectangle> getSvgRectMapG1() {
        return svgRectMapG1;
    }

    /**
     * Retrieves the SVG rendered image.
     *
     * @return the SVG rendered image.
     */
    public Image getSvgRenderedImageG2() {
        return svgRenderedImageG2;
    }

    /**
     * Retrieves the SVG rect map.
     *
     * @return the SVG rect map.
     */
    public Map<String, Rectangle> getSvgRectMapG2() {
        return svgRectMapG2;
    }

    /**
     * Retrieves the SVG rendered image.
     *
     * @return the SVG rendered image.
     */
    public Image getSvgRenderedImageG3() {
        return svgRenderedImageG3;
    }

    /**
     * Retrieves the SVG rect map.
     *
     * @return the SVG rect map.
     */
    public Map<String, Rectangle> getSvgRectMapG3() {
        return svgRectMapG3;
    }

    /**
     * Retrieves the argument types of the palette item.
     *
     * @return the argument types of the palette item.
     */
    public Map<String, List<String>> getArgumentTypes() {
        return argumentTypes;
    }

    /**
     * Retrieves the default values of the arguments of the palette item.
     *
     * @return the default values of the arguments of the palette item.
     */
    public Map<String, String> getArgumentDefaults() {
        return argumentDefaults;
    }

    /**
     * True only if "STRUCT" is literally one of the argument's accepted types. Unknown arguments
     * give false.
     */
    public boolean anyStructAllowed(int argNum) {
        List<String> list = argumentTypes.get("arg" + argNum);
        if (list != null) {
            for (String type : list) {
                if ("STRUCT".equals(type)) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean dataTypeAllowed(int argNum, String dataType) {
        List<String> list = argumentTypes.get("arg" + argNum);
        if (list != null) {
            for (String type : list) {
                // Exact, case-sensitive match. A null dataType throws when the argument exists.
                if (dataType.equals(type)) {
                    return true;
                }
            }
        }

        return false;
    }

    public int getArgumentSize() {
        return argumentTypes.size();
    }

    /**
     * Retrieves the argument enumerations of the palette item.
     *
     * @return the argument enumerations of the palette item.
     */
    public Map<String, List<String[]>> getArgumentEnumerations() {
        return argumentEnumerations;
    }

    /**
     * Retrieves the argument array data of the palette item.
     *
     * @return the argument array data of the palette item.
     */
    public Map<String, Integer[]> getArgumentArrayData() {
        return argumentArrayData;
    }

    /**
     * Retrieves the Intermediate Code of the Ladder.
     *
     * @return the ICode of the Ladder.
     */
    public String getIntermediateCode() {
        String strICode = props.getProperty(PROP_ICODE);
        String strID = getId();
        // Dynamic Intermediate Code Generation
        if (strID.startsWith("FB_USERFB")) {
            int argumentSize = getArgumentSize();
            if (argumentSize > 0) {
                StringBuilder strBuffer = new StringBuilder(strICode);
                for (int i = 0; i < argumentSize; i++) {
                    int lastIndexOf = strBuffer.lastIndexOf(")");
                    String strInsertArg = String.format(", {%1$s}", (i + 1));
                    strBuffer.insert(lastIndexOf, strInsertArg);
                }
                strICode = strBuffer.toString();
            }
        }

        return strICode;
    }

    /**
     * Loads the palette item icons.
     */
    protected final void loadIcons() {
        // icons loading
        String iconId = props.getProperty(PROP_ICON16);
        // A missing icon property or resource leaves the image null; applyTheme passes null
        // through.
        icon16 = applyTheme(ImageUtilities.loadImage(iconId));
        iconId = props.getProperty(PROP_ICON32);
        icon32 = applyTheme(ImageUtilities.loadImage(iconId));
        iconId = props.getProperty(PROP_IMAGE);
        image = applyTheme(ImageUtilities.loadImage(iconId));
    }
    
    /**
     * Inverts the colours of the image, keeping alpha, when a dark theme is active.
     */
    private Image applyTheme(Image img) {
        if (isDark && img != null) {
            BufferedImage original;
            if (img instanceof BufferedImage) {
                original = (BufferedImage) img;
            } else {
                // Non-buffered images are drawn onto an ARGB buffer so their pixels can be read.
                // This assumes the width and height are already known, not -1.
                original = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_ARGB);
                Graphics2D g2d = original.createGraphics();
                g2d.drawImage(img, 0, 0, null);
                g2d.dispose();
            }
            
            BufferedImage inverted = new BufferedImage(original.getWidth(), original.getHeight(), BufferedImage.TYPE_INT_ARGB);
            for (int x = 0; x < original.getWidth(); x++) {
                for (int y = 0; y < original.getHeight(); y++) {
                    int rgba = original.getRGB(x, y);
                    int alpha = (rgba >> 24) & 0xff;
                    // Colour channels are inverted and alpha is kept. For example, opaque white
                    // 0xFFFFFFFF becomes opaque black 0xFF000000.
                    int r = 255 - ((rgba >> 16) & 0xff);
                    int g = 255 - ((rgba >> 8) & 0xff);
                    int b = 255 - (rgba & 0xff);
                    inverted.setRGB(x, y, (alpha << 24) | (r << 16) | (g << 8) | b);
                }
            }
            return inverted;
        }
        return img;
    }

    /**
     * Loads the SVG ladder document.
     */
    protected final void loadDocument() {
        InputStream is = null;
        try {
            String strSVG = props.getProperty(PROP_SVG);
            String suffix = isDark ? "_DARK" : "";
            // Themed PNGs are used only when both the image and its layout map exist for all four
            // G0–G3 variants. Otherwise the SVG is loaded. Rect maps have no dark variant because
            // the layout does not depend on the theme.
            String strPng = strSVG.replace(".svg", "_G0" + suffix + ".png");
            String strPngG1 = strSVG.replace(".svg", "_G1" + suffix + ".png");
            String strPngG2 = strSVG.replace(".svg", "_G2" + suffix + ".png");
            String strPngG3 = strSVG.replace(".svg", "_G3" + suffix + ".png");
            String strRectMap = strSVG.replace(".svg", "_G0.rectmap");
            String strRectMapG1 = strSVG.replace(".svg", "_G1.rectmap");
            String strRectMapG2 = strSVG.replace(".svg", "_G2.rectmap");
            String strRectMapG3 = strSVG.replace(".svg", "_G3.rectmap");
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            if (classLoader.getResource(strPng) != null && classLoader.getResource(strPngG1) != null
                    && classLoader.getResource(strPngG2) != null && classLoader.getResource(strPngG3) != null
                    && classLoader.getResource(strRectMap) != null && classLoader.getResource(strRectMapG1) != null
                    && classLoader.getResource(strRectMapG2) != null && classLoader.getResource(strRectMapG3) != null) {
                svgRenderedImage = ImageUtilities.loadImage(strPng);
                svgRenderedImageG1 = ImageUtilities.loadImage(strPngG1);
                svgRenderedImageG2 = ImageUtilities.loadImage(strPngG2);
                svgRenderedImageG3 = ImageUtilities.loadImage(strPngG3);

                is = classLoader.getResourceAsStream(strRectMap);
                Properties p = new Properties();
                p.load(is);
                is.close();

                svgRectMap = new HashMap<>();
                Set<Object> keySet = p.keySet();
                for (Object key : keySet) {
                    String strKey = (String) key;
                    // Each rect map entry is "x,y,width,height". Fewer than four numbers, or
                    // non-numeric parts, throw unchecked exceptions that the IOException handler
                    // does not catch.
                    String[] strValues = p.getProperty(strKey).split(",");
                    Rectangle r = new Rectangle(
                            Integer.parseInt(strValues[0]), Integer.parseInt(strValues[1]),
                            Integer.parseInt(strValues[2]), Integer.parseInt(strValues[3]));
                    svgRectMap.put(strKey, r);
                }

                is = classLoader.getResourceAsStream(strRectMapG1);
                p = new Properties();
                p.load(is);
                is.close();

                svgRectMapG1 = new HashMap<>();
                keySet = p.keySet();
                for (Object key : keySet) {
                    String strKey = (String) key;
                    String[] strValues = p.getProperty(strKey).split(",");
                    Rectangle r = new Rectangle(
                            Integer.parseInt(strValues[0]), Integer.parseInt(strValues[1]),
                            Integer.parseInt(strValues[2]), Integer.parseInt(strValues[3]));
                    svgRectMapG1.put(strKey, r);
                }

                is = classLoader.getResourceAsStream(strRectMapG2);
                p = new Properties();
                p.load(is);
                is.close();

                svgRectMapG2 = new HashMap<>();
                keySet = p.keySet();
                for (Object key : keySet) {
                    String strKey = (String) key;
                    String[] strValues = p.getProperty(strKey).split(",");
                    Rectangle r = new Rectangle(
                            Integer.parseInt(strValues[0]), Integer.parseInt(strValues[1]),
                            Integer.parseInt(strValues[2]), Integer.parseInt(strValues[3]));
                    svgRectMapG2.put(strKey, r);
                }

                is = classLoader.getResourceAsStream(strRectMapG3);
                p = new Properties();
                p.load(is);
                is.close();

                svgRectMapG3 = new HashMap<>();
                keySet = p.keySet();
                for (Object key : keySet) {
                    String strKey = (String) key;
                    String[] strValues = p.getProperty(strKey).split(",");
                    Rectangle r = new Rectangle(
                            Integer.parseInt(strValues[0]), Integer.parseInt(strValues[1]),
                            Integer.parseInt(strValues[2]), Integer.parseInt(strValues[3]));
                    svgRectMapG3.put(strKey, r);
                }

                // The pre-rendered and SVG paths are exclusive: only one of document or rendered
                // image/map is set.
                this.svgLadderDocument = null;
            } else {
                String svgPath = strSVG;
                // Resolved through the NetBeans "nbres" URL scheme relative to the module class
                // path.
                URI svgUri = URI.create("nbres:/" + svgPath);
                URL svgUrl = svgUri.toURL();
                this.svgLadderDocument = new SVGLadderDocument(svgUrl);
                // Only the G0 fields are cleared; G1–G3 keep any values they already had.
                this.svgRenderedImage = null;
                this.svgRectMap = null;
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }

    /**
     * Loads the palette item arguments.
     */
    protected final void loadArguments() {
        // Load available data types for each argument
        int i = 0;
        // Arguments are read as typeArg0, typeArg1, and so on, until the first missing index. A
        // gap ends the list, so later entries are ignored. Types are separated by spaces.
        String argumentType = props.getProperty(PROP_ARGUMENTTYPE + i);
        while (argumentType != null) {
            List<String> arrTypes = new ArrayList<>(Arrays.asList(argumentType.split(" ")));
            argumentTypes.put("arg" + i, arrTypes);

            // Enumeration loading
            int j = 0;
            // Enumeration keys follow the form "typeArg<i>Enum<j>", also contiguous from j = 0.
            String enumerationValue = props.getProperty(PROP_ARGUMENTTYPE + i + PROP_ENUMVALUE + j);
            if (enumerationValue != null) {
                List<String[]> arrEnumerationValue = new ArrayList<>();
                while (enumerationValue != null) {
                    String[] enumData = enumerationValue.split("[|]");
                    arrEnumerationValue.add(enumData);
                    j++;
                    enumerationValue = props.getProperty(PROP_ARGUMENTTYPE + i + PROP_ENUMVALUE + j);
                }
                argumentEnumerations.put("arg" + i, arrEnumerationValue);
            }

            String strMinArray = props.getProperty(PROP_ARGUMENTTYPE + i + PROP_MINARRAY);
            String strMaxArray = props.getProperty(PROP_ARGUMENTTYPE + i + PROP_MAXARRAY);
            // Array data is recorded only when both minimum and maximum are present.
            if (strMinArray != null && strMaxArray != null) {
                Integer[] arrayData = new Integer[2];
                arrayData[0] = Integer.valueOf(strMinArray);
                arrayData[1] = Integer.valueOf(strMaxArray);
                argumentArrayData.put("arg" + i, arrayData);
            }

            // Default values loading
            String strDefault = props.getProperty(PROP_ARGUMENTTYPE + i + PROP_DEFAULTVALUE);
            if (strDefault != null) {
                argumentDefaults.put("arg" + i, strDefault);
            }

            i++;
            argumentType = props.getProperty(PROP_ARGUMENTTYPE + i);
        }
    }

    /**
     * Retrieves the conditions of the palette item for the given argument.
     *
     * @param argNum the argument number of the palette item.
     * @return the conditions of the palette item for the given argument, or
     * null if none are defined.
     */
    public List<String> getCondition(int argNum) {
        String condition = props.getProperty(PROP_CONDITION + argNum);
        if (condition == null) {
            return null;
        }
        // Returns a new mutable list on each call. Conditions are separated by spaces.
        return new ArrayList<>(Arrays.asList(condition.split(" ")));
    }

    /**
     * Retrieves the restrict conditions of the palette item on the given
     * argument.
     *
     * @param argNum the argument number of the palette item.
     * @return the restrict conditions of the palette item on the given
     * argument, or null if none are defined.
     */
    public List<String> getRestriction(int argNum) {
        String condition = props.getProperty(PROP_RESTRICTION + argNum);
        if (condition == null) {
            return null;
        }
        return new ArrayList<>(Arrays.asList(condition.split(" ")));
    }
}
