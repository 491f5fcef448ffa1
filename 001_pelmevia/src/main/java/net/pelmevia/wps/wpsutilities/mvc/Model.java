package net.pelmevia.wps.wpsutilities.mvc;

/**
 * MVC Model
 */
public interface Model {
}
