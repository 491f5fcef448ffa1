package net.pelmevia.wps.xmlladderfilesupport.editor.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Anotação para identificar metodos que serao usados para criar AbstractActions
 * 
 * 
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface AbstractActionFor {

	/**
	 * Nome da Action
	 * @return 
	 */
	public String name();

	/**
	 * Keystroke para uso no InputMap
	 * @return 
	 */
	public String keystroke() default "";

	/**
	 * Condicao para uso do KeyStroke
	 * @return 
	 */
	public int condition() default 0;
}
