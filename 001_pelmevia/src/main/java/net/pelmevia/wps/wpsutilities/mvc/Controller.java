package net.pelmevia.wps.wpsutilities.mvc;

/**
 * MVC Controller.
 *
 * @param <M> Model Object
 * @param <V> View Object
 */
public abstract class Controller<M extends Model, V extends View> {

    /**
     * Stores the state of the View into a Model
     *
     * @return the instance of the Model
     */
    public abstract M storeModel();

    /**
     * Loads the Model into View
     *
     * @param model the model to be loaded
     */
    public abstract void loadModel(M model);

    /**
     * Returns the View
     *
     * @return the View instance
     */
    public abstract V getComponent();

    /**
     * Display the View
     *
     * @return an OK or CANCEL response, can be different types
     */
    public abstract Object displayComponent();

    /**
     * Check the state of the View
     *
     * @return a true if all is right and false otherwise
     */
    public abstract boolean isValid();
}
