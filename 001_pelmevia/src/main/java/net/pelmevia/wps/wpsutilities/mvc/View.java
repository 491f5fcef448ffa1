package net.pelmevia.wps.wpsutilities.mvc;

/**
 * MVC View.
 *
 */
public interface View {
}
