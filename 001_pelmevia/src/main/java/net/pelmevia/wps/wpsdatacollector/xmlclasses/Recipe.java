package net.pelmevia.wps.wpsdatacollector.xmlclasses;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The timing of the recipe and the list of values the device publishes, in publishing order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "recipe", propOrder = {
    "recipeConfig",
    "recipeData"
})
public class Recipe {

    // Required only in the generated schema. Unmarshalling a file without this element leaves the
    // field null.
    @XmlElement(required = true)
    protected RecipeConfig recipeConfig;
    protected List<RecipeData> recipeData;

    public RecipeConfig getRecipeConfig() {
        return recipeConfig;
    }

    public void setRecipeConfig(RecipeConfig value) {
        this.recipeConfig = value;
    }

    /**
     * The live list, created on first access; entries are added to it directly.
     */
    public List<RecipeData> getRecipeData() {
        // A recipe with no recipeData elements yields an empty list, never null, so callers can
        // iterate without a check.
        if (recipeData == null) {
            recipeData = new ArrayList<>();
        }
        return this.recipeData;
    }
}
