/*
 * Interface for supplying a list of NetBeans data objects, plus a shared constant holding a binary
 * recipe file name.
 */
package net.pelmevia.wps.xmlrecipeapi;

import java.util.List;

import org.openide.loaders.DataObject;

public interface RecipeListProvider {

    public final static String BIN = "recipe.bin";

    public List<DataObject> getRecipeList();

}
