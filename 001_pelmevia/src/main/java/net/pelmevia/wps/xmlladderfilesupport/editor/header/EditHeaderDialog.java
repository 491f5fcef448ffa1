package net.pelmevia.wps.xmlladderfilesupport.editor.header;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.openide.util.NbBundle;

/**
 * Abre dialog para editar cabecalho
 * 
 * 
 */
public class EditHeaderDialog extends JDialog {

	/**
	 * Buffer com titulo
	 */
	private StringBuffer stbTitle;
	/**
	 * Buffer com os comentarios
	 */
	private StringBuffer stbComment;
	/**
	 * Indicador de que o cabecalho foi modificado pelo usuario
	 */
	public boolean MODIFIED;
	/**
	 * Botao para cancelar edicao
	 */
	private JButton btnCancel;
	/**
	 * Botao para confirmar edicao
	 */
	private JButton btnOk;
	/**
	 * Caixa de rotulo de comentario
	 */
	private JLabel lblComment;
	/**
	 * Caixa de rotulo de titulo
	 */
	private JLabel lblTitle;
	/**
	 * Painel para area de comentarios
	 */
	private JScrollPane scpComment;
	/**
	 * Caixa de texto para os comentarios
	 */
	private JTextArea txaComment;
	/**
	 * Caixa de texto para o titulo
	 */
	private JTextField txfTitle;

	/**
	 * Construtor padrao
	 * 
	 * @param parent janela pai
	 * @param modal indica se o dialogo e modal
	 * @param stbTitle buffer com o titulo
	 * @param stbComment buffer com o comentario
	 * @param x posicao em pixels, a partir do canto esquerdo superior da janela pai, onde o dialogo sera mostrado
	 * @param y posicao em pixels, a partir do canto esquerdo superior da janela pai, onde o dialogo sera mostrado
	 */
	public EditHeaderDialog(java.awt.Frame parent, boolean modal, StringBuffer stbTitle, StringBuffer stbComment, int x, int y) {
		// The dialog is built and shown inside the constructor, so a modal dialog blocks here
		// until it is closed, and callers read MODIFIED only after construction returns.
		super(parent, modal);
		// This sets a global Swing look-and-feel default, not one for this dialog, so mnemonics
		// stay underlined in every button created afterwards.
		UIManager.put("Button.showMnemonics", Boolean.TRUE);
		this.stbTitle = stbTitle;
		this.stbComment = stbComment;
		initComponents();
		// Reset after initComponents so that only a later confirmation can set the flag;
		// cancelling or closing leaves it false.
		MODIFIED = false;
		setLocation(x, y);
		btnOk.setMnemonic(KeyEvent.VK_O);
		// This must stay the last step: with modal true, setVisible blocks until dispose, so any
		// statement placed after it would run only once the dialog is gone.
		this.setVisible(true);
	}

	/**
	 * Confirma a opcao
	 */
	private void confirmOption() {
		// The buffers are rewritten only when either text differs, so confirming an unchanged
		// header keeps MODIFIED false. Both fields are copied together even if only one changed.
		if (!stbTitle.toString().equals(txfTitle.getText()) || !stbComment.toString().equals(txaComment.getText())) {
			// The caller's buffers are modified in place, because they are how the edited text
			// goes back to the caller; replacing the references here would lose the result.
			stbTitle.setLength(0);
			stbTitle.append(txfTitle.getText());
			stbComment.setLength(0);
			stbComment.append(txaComment.getText());
			MODIFIED = true;
		}
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
    private void initComponents() {
        lblTitle = new JLabel();
        txfTitle = new JTextField();
        lblComment = new JLabel();
        scpComment = new JScrollPane();
        // The comment area gets its initial text from its constructor, while the title is set
        // later by setText; both start from the caller's buffers.
        txaComment = new JTextArea(stbComment.toString());
        btnCancel = new JButton();
        btnOk = new JButton();

        // Closing with the window button disposes without confirmation, which counts as cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(NbBundle.getMessage(EditHeaderDialog.class, "EditHeaderDialog.title")); // NOI18N

        lblTitle.setText(NbBundle.getMessage(EditHeaderDialog.class, "EditHeaderDialog.lblTitle.text")); // NOI18N

        txfTitle.setText(stbTitle.toString());
        txfTitle.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txfTitleKeyPressed(evt);
            }
        });

        lblComment.setText(NbBundle.getMessage(EditHeaderDialog.class, "EditHeaderDialog.lblComment.text")); // NOI18N

        scpComment.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        txaComment.setColumns(20);
        txaComment.setRows(5);
        txaComment.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txaCommentKeyPressed(evt);
            }
        });

        scpComment.setViewportView(txaComment);

        btnCancel.setText(NbBundle.getMessage(EditHeaderDialog.class, "EditHeaderDialog.btnCancel.text")); // NOI18N
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });

        btnOk.setText(NbBundle.getMessage(EditHeaderDialog.class, "EditHeaderDialog.btnOk.text")); // NOI18N
        btnOk.setFocusCycleRoot(true);
        // Minimum, preferred and maximum are all set to the same size, so OK keeps a fixed 73 by
        // 25 size whatever the text length of its localized label.
        btnOk.setMaximumSize(new java.awt.Dimension(73, 25));
        btnOk.setMinimumSize(new java.awt.Dimension(73, 25));
        btnOk.setPreferredSize(new java.awt.Dimension(73, 25));
        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(scpComment, javax.swing.GroupLayout.Alignment.LEADING, 0, 0, Short.MAX_VALUE)
                    .addComponent(lblTitle, javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lblComment, javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(txfTitle, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 509, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(btnOk, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnCancel)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblTitle)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(txfTitle, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(13, 13, 13)
                .addComponent(lblComment)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(scpComment, javax.swing.GroupLayout.DEFAULT_SIZE, 271, Short.MAX_VALUE)
                .addGap(17, 17, 17)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btnCancel)
                    .addComponent(btnOk, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        btnOk.getAccessibleContext().setAccessibleDescription(NbBundle.getMessage(EditHeaderDialog.class, "EditHeaderDialog.btnOk.AccessibleContext.accessibleDescription")); // NOI18N

        pack();
    }

    /**
     * Metodo executado ao precionar o botao Cancelar
     */
    private void btnCancelActionPerformed(ActionEvent evt) {
        dispose();
    }

    /**
     * Metodo executado ao precionar o botao OK
     */
    private void btnOkActionPerformed(ActionEvent evt) {
        confirmOption();
        dispose();
    }

    /**
     * Trata teclas pressionadas na caixa de texto do titulo:
     * ENTER confirma, ESC cancela
     */
    private void txfTitleKeyPressed(KeyEvent evt) {
        // In the single-line title field, ENTER behaves like OK: it saves if changed, then closes.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            confirmOption();
            dispose();
        } else if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
            dispose();
        }
    }

    /**
     * Trata teclas pressionadas na caixa de texto do comentario:
     * ENTER e ignorado, ESC cancela
     */
    private void txaCommentKeyPressed(KeyEvent evt) {
        // ENTER is returned early without consuming the event, so the text area still inserts the
        // newline; only ESC closes the dialog from this field.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            return;
        } else if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
            dispose();
        }
    }
}
