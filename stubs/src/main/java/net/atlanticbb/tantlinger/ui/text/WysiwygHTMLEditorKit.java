// Stands in for the shef HTML editor library (net.atlanticbb.tantlinger), which no registry serves:
// the WYSIWYG kit is Swing's HTML editor kit.
package net.atlanticbb.tantlinger.ui.text;

import javax.swing.text.html.HTMLEditorKit;

public class WysiwygHTMLEditorKit extends HTMLEditorKit {
}
