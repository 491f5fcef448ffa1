package net.pelmevia.wps.xmlladderfilesupport.editor.utils;

import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;

/**
 * Processos  para a leitura de anotações utilizadas para a criação de funções e 
 * ações
 * 
 */
public class AnnotationInstaller {

	/**
	 * Processa as anotações de todos que sejam criados com a anotação
	 * @param obj Objeto que será processado
	 */
	public static void processAnnotations(Object obj) {
		try {
			// Only methods declared on the runtime class are scanned; annotated methods inherited
			// from superclasses are not registered.
			Class cls = obj.getClass();
			for (final Method method : cls.getDeclaredMethods()) {
				AbstractActionFor annotation =
						method.getAnnotation(AbstractActionFor.class);
				//se o metodo é uma action
				if (annotation != null) {
					String name = annotation.name();
					String keystroke = annotation.keystroke();
					int condition = annotation.condition();
					// Each annotated method must take no arguments, because the action invokes it
					// with none.
					addAbstractionActionFor(obj, method, name, keystroke, condition);
				}
			}
		} catch (ClassNotFoundException | IllegalAccessException | NoSuchMethodException | SecurityException | InvocationTargetException ex) {
			// Any reflective failure stops the loop, so annotated methods after the failing one
			// are not registered.
			ex.printStackTrace();
		}
	}

	public static void addAbstractionActionFor(final Object obj, final Method method,
			String name, String keystroke, int condition)
			throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, ClassNotFoundException {

		/* Cria uma ActionMap e adiciona o metodo no mapa, assim este metodo possa ser
		 * chamado como AbstractAction em um objeto.
		 */
		Method getter = obj.getClass().getMethod("getActionMap");
		ActionMap actionMap = (ActionMap) getter.invoke(obj);
		AbstractAction action = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					method.invoke(obj);
				} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
					ex.printStackTrace();
				}
			}
		};
		// A second method with the same name overwrites the earlier action in the map.
		actionMap.put(name, action);

		// verifica se a action tem KeyStroke associado para abertura e criacao do InputMap.
		if (!keystroke.isEmpty()) {
			getter = obj.getClass().getMethod("getInputMap", Integer.TYPE);
			// The condition is passed directly to getInputMap(int); the default of 0 corresponds
			// to JComponent.WHEN_FOCUSED.
			InputMap inputMap = (InputMap) getter.invoke(obj, condition);
			// The text must follow KeyStroke.getKeyStroke(String) syntax, for example "ctrl Z".
			// Text that cannot be parsed gives null, which is then used as the key.
			KeyStroke keyStroke = KeyStroke.getKeyStroke(keystroke);
			inputMap.put(keyStroke, name);
		}
	}
}
