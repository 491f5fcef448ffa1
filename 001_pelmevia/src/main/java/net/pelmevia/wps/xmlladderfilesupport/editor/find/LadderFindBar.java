/*
 * Provides the find bar for the ladder editor canvas: it wires a case-insensitive LadderSearchable
 * into the inherited SwingX find bar, adds icons, two separators and a close button, and routes
 * Enter, Escape and visibility changes to searching, closing and focus. Steps started by findNext
 * or findPrevious raise a flag, so that doFind, after the inherited search has moved the
 * searchable's current hit, asks the searchable to select that hit on the canvas. Closing, by
 * button or Escape, always goes through the canvas's disableLadderFindBar.
 */
package net.pelmevia.wps.xmlladderfilesupport.editor.find;

import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JSeparator;

import net.pelmevia.wps.xmlladderfilesupport.editor.LadderCanvas;

import org.jdesktop.swingx.JXFindBar;
import org.openide.util.ImageUtilities;

/* Search Ladder editor canvas using JXFindBar --------------------------------
*/
public class LadderFindBar extends JXFindBar implements FocusListener {

    private final LadderCanvas lddCanvas;
    private final LadderSearchable ladderSearchable;
    /**
     * Set only by findNext and findPrevious and cleared at the end of doFind; while it is false,
     * doFind runs the inherited search but leaves the canvas selection unchanged.
     */
    private boolean boFind = false;

    public LadderFindBar(LadderCanvas lddCanvas) {
        super.init();
        this.lddCanvas = lddCanvas;
        this.ladderSearchable = new LadderSearchable(lddCanvas);
        // The searchable compiles every pattern with these flags, so typing "tmr" also finds an
        // instance named "TMR1".
        ladderSearchable.setPatternFlags(Pattern.CASE_INSENSITIVE);
        setSearchable(ladderSearchable);
        // Search icons
        ImageIcon ico1 = ImageUtilities.loadImageIcon("net/pelmevia/wps/xmlladderfilesupport/resources/findnext.gif", false);
        findNext.setIcon(ico1);
        ImageIcon ico2 = ImageUtilities.loadImageIcon("net/pelmevia/wps/xmlladderfilesupport/resources/findprevious.gif", false);
        findPrevious.setIcon(ico2);
        super.add(new JSeparator());
        super.add(new JSeparator());

        // Close button
        ImageIcon ico3 = ImageUtilities.loadImageIcon("net/pelmevia/wps/xmlladderfilesupport/resources/close.gif", false);
        JButton close = new JButton(ico3);
        close.setBorder(BorderFactory.createEmptyBorder());
        // The button does not hide the bar itself; the canvas decides through
        // disableLadderFindBar, the same path Escape takes.
        close.addActionListener(this::closeFindBar);
        super.add(close);

        searchField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                searchFieldKeyPressed(evt);
            }
        });
        searchField.addMouseListener(new MouseListener() {
            @Override
            public void mouseClicked(MouseEvent e) {
                searchFieldMouseClickec(e);
            }

            @Override
            public void mousePressed(MouseEvent e) {
            }

            @Override
            public void mouseReleased(MouseEvent e) {
            }

            @Override
            public void mouseEntered(MouseEvent e) {
            }

            @Override
            public void mouseExited(MouseEvent e) {
            }
        });
        addComponentListener(new ComponentListener() {
            @Override
            public void componentResized(ComponentEvent e) {
            }

            @Override
            public void componentMoved(ComponentEvent e) {
            }

            @Override
            public void componentShown(ComponentEvent e) {
                ladderFindBarShown(e);
            }

            @Override
            public void componentHidden(ComponentEvent e) {
            }
        });
        // Focus is requested again whenever the bar is shown or made visible, because a request
        // made before the component is displayed has no effect in Swing.
        searchField.requestFocus();
    }

    private void searchFieldMouseClickec(MouseEvent e) {
        searchField.requestFocus();
    }

    private void searchFieldKeyPressed(KeyEvent evt) {
        // Enter goes through this class's findNext, so the hit is also selected on the canvas;
        // Escape hands closing to the canvas, and other keys reach the field unchanged.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            findNext();
        } else if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
            this.lddCanvas.disableLadderFindBar();
        }
    }

    public void ladderFindBarShown(ComponentEvent e) {
        searchField.requestFocus();
    }

    public boolean isEnabledLadderFindBar() {
        // True only while the bar is visible and the search field owns keyboard focus, so a
        // visible bar whose focus has moved to the canvas reports false.
        return (isVisible() && searchField.isFocusOwner());
    }

    public void findNext() {
        // The flag is raised before delegating, so a doFind run inside the inherited step selects
        // the resulting hit.
        boFind = true;
        super.findNext();
    }

    public void findPrevious() {
        boFind = true;
        super.findPrevious();
    }

    @Override
    protected void doFind() {
        // The inherited search runs first and updates the searchable's current result; only then
        // is that result pushed to the canvas, and the flag is cleared so a later doFind not
        // started here leaves the selection alone.
        super.doFind();
        if (!boFind) {
            return;
        }
        if (ladderSearchable != null) {
            ladderSearchable.setLadderSelectedElement();
        }
        boFind = false;
    }

    private void closeFindBar(ActionEvent evt) {
        lddCanvas.disableLadderFindBar();
    }

    @Override
    public void setVisible(boolean aFlag) {
        // Showing the bar also moves focus to the search field; hiding it leaves focus where it
        // is.
        super.setVisible(aFlag);
        if (aFlag) {
            searchField.requestFocus();
        }
    }

    // Implement FocusListener
    @Override
    public void focusGained(FocusEvent e) {
    }

    @Override
    public void focusLost(FocusEvent e) {
    }
}
