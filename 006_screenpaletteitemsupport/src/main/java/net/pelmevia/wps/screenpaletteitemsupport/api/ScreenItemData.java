/*
 * Holds one palette widget's properties, loads its three icons once at construction, and turns the
 * stored id into a new screen component on demand. The constructor loads the icons from the
 * property paths, then builds one default component, 1x1 cells at the origin. getScreenComponent
 * passes that same default component to each component it creates. Equality depends on the id
 * alone.
 */
package net.pelmevia.wps.screenpaletteitemsupport.api;

import java.awt.Image;
import java.awt.Point;
import java.util.Properties;

import net.pelmevia.wps.xmlscreeneditorapi.component.AbstractComponent;
import net.pelmevia.wps.xmlscreeneditorapi.component.BargraphComponent;
import net.pelmevia.wps.xmlscreeneditorapi.component.DefaultComponent;
import net.pelmevia.wps.xmlscreeneditorapi.component.MessageComponent;
import net.pelmevia.wps.xmlscreeneditorapi.component.NumericInputComponent;
import net.pelmevia.wps.xmlscreeneditorapi.component.NumericOutputComponent;
import net.pelmevia.wps.xmlscreeneditorapi.component.TextComponent;
import net.pelmevia.wps.xmlscreeneditorapi.component.TextInputComponent;
import net.pelmevia.wps.xmlscreeneditorapi.component.TextOutputComponent;
import net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.Plc300Constants;

import org.openide.util.ImageUtilities;

/**
 * POJO que armazena as informações de um widget da paleta.
 */
public class ScreenItemData {

    /**
     * The single source for id, name, comment and icon paths; the text getters read it on each
     * call, so they reflect later changes to this same Properties object, while the icons do not.
     */
    private Properties props;
    private Image icon16;
    private Image icon32;
    private Image iconDrag;

    /**
     * Keys looked up in props; a key that is absent makes the matching text getter return null.
     */
    public static final String PROP_ID = "id";
    public static final String PROP_NAME = "displayName";
    public static final String PROP_COMMENT = "comment";
    public static final String PROP_ICON16 = "icon16";
    public static final String PROP_ICON32 = "icon32";
    public static final String PROP_ICONDRAG = "iconDrag";
    
    /**
     * Created once per instance and handed as the template to every component that
     * getScreenComponent builds.
     */
    private final DefaultComponent defaultComponent;
    
    public ScreenItemData(Properties props) {
        this.props = props;
        loadIcons();
        defaultComponent = new DefaultComponent.Builder(Plc300Constants.plc300DisplayFactory())
                .xCells(1).yCells(1)
                .coordinate(new Point()).build();
    }
    
    public String getId() {
        return props.getProperty(PROP_ID);
    }
    
    public String getDisplayName() {
        return props.getProperty(PROP_NAME);
    }
    
    public String getComment() {
        return props.getProperty(PROP_COMMENT);
    }

    public Image getSmallImage() {
        return icon16;
    }
    
    public Image getBigImage() {
        return icon32;
    }
    
    public Image getDragImage() {
        return iconDrag;
    }
    
    /**
     * Identifica qual tipo de componente deve ser criado para este widget da paleta,
     * de acordo com o ID cadastrado do widget.
     * 
     * @return uma instância do componente que será chamado para o widget da paleta
     */
    public AbstractComponent getScreenComponent() {
        // A null id reaches the switch and throws NullPointerException, since switching on a null
        // String is not allowed.
        String id = getId();
        AbstractComponent c = null;
        // Any id not listed below leaves c null, so the caller receives null.
        switch (id) {
            case "id1":
                c = new BargraphComponent(defaultComponent);
                // The bargraph is widened after construction, so it takes three horizontal cells
                // instead of the single cell of the default.
                c.setXCells(3);
                break;
            case "id3":
                c = new MessageComponent(defaultComponent);
                break;
            case "id5":
                c = new TextComponent(defaultComponent);
                break;
            case "id8":
                c = new NumericInputComponent(defaultComponent);
                break;
            case "id9":
                c = new NumericOutputComponent(defaultComponent);
                break;
             case "id11":
                c = new TextOutputComponent(defaultComponent);
                break;
            case "id12":
                c = new TextInputComponent(defaultComponent);
                break;
        }

        return c;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ScreenItemData) {
            // Only ids are compared; a null obj fails instanceof and yields false, but a null id
            // on this instance throws.
            return getId().equals(((ScreenItemData) obj).getId());
        }

        return false;
    }

    @Override
    public int hashCode() {
        int hash = 5;
        // Hashes the whole property set, for example 71 * 5 + props.hashCode(), which gives 355
        // plus the properties' hash.
        hash = 71 * hash + (this.props != null ? this.props.hashCode() : 0);
        return hash;
    }

    /*
     * Carrega os ícones de um widget a partir das propriedades: o ícone
     * pequeno (icon16), o grande (icon32) e o de arrasto (iconDrag).
     */
    private void loadIcons() {
        // Each property value is used as the resource name for ImageUtilities.loadImage, and the
        // result is cached in the matching field for the image getters.
        String name = props.getProperty(PROP_ICON16);
        icon16 = ImageUtilities.loadImage(name);

        name = props.getProperty(PROP_ICON32);
        icon32 = ImageUtilities.loadImage(name);

        name = props.getProperty(PROP_ICONDRAG);
        iconDrag = ImageUtilities.loadImage(name);
    }
}
