package net.pelmevia.wps.xmlcanopenprotocolapi.components;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;
import javax.swing.UIManager;

import net.pelmevia.wps.wpsutilities.pallete.Colors;

/**
 * Componente JPanel customizado, para diferenciar os serviços
 * PDO através de uma linha diagonal que devise o canto superior
 * esquerdo do inferior direito
 *<p>
 */
public class DiagonalCorner extends JPanel {
    private final Colors colors;

    /**
     * Construtor padrão do JPanel,
     * sobrescrito para definir background
     * e borders com os valores do UIManager (tema atual)
     */
    public DiagonalCorner() {
        // Colors is created per panel and holds the line and text colors read in paintComponent.
        this.colors = new Colors();
        // Background and border come from the current UIManager theme so the corner matches the
        // surrounding table header cells.
        setBackground(UIManager.getColor("TableHeader.background"));
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
    }

    /**
     * Método de render do componente, sobrescrito para
     * implementar a linha diagonal através das coordenadas
     * da área disponível no componente e definir os textos
     * para demarcar qual área da tabela cada serviço tem influência
     *
     * @param g the <code>Graphics</code> object to protect
     */
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Draws on a copy of the Graphics so the rendering hint, color and font changes do not
        // leak into the caller's context; the copy is released by dispose() at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // Desenha a linha diagonal
        g2.setColor(colors.LINE_DIAGONAL_TABLE);
        // The line runs from top-left to bottom-right using the current size, so it follows
        // resizes; in a 200x60 panel it ends at (200, 60).
        g2.drawLine(0, 0, getWidth(), getHeight());

        // Desenha o texto na parte inferior esquerda (Producer) e superior direita (Consumer)
        g2.setColor(colors.FOREGRAUND_DIAGONAL_TABLE);
        Font font = new Font("SansSerif", Font.BOLD, 11);
        g2.setFont(font);

        // Texto na parte superior direita
        g2.drawString("Consumer (RxPDO)", getWidth() / 2 - 10, 25);
        // Texto na parte inferior esquerda
        g2.drawString("Producer (TxPDO)", 5, getHeight() - 15);

        g2.dispose();
    }
}
