package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.ChangeListener;

import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariableUtils;

import org.openide.WizardDescriptor;
import org.openide.util.ChangeSupport;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Last step. It collects the destination folder, the file name and the password options.
 */
public class ExportConfigurationWizardPanel3 implements
        WizardDescriptor.Panel<WizardDescriptor>, PropertyChangeListener {

    private ExportConfigurationVisualPanel3 component;
    /**
     * Set in readSettings, and setMessage depends on it, so checkValidity must not run before
     * readSettings.
     */
    private WizardDescriptor model;
    private final ChangeSupport support = new ChangeSupport(this);
    /**
     * Starts as true, so Finish is enabled until the name or password length first changes.
     */
    private boolean isValid = true;

    /**
     * Obtém o componente visual desse painel.
     *
     * Se o componente já existe, retorna apenas uma referência. Caso contrário
     * um novo componente é gerado 'on-the-fly'.
     *
     * Nota: Esse método pode ser chamado de qualquer thread. Se o componente
     * envolve trabalho mais demorado, e não necessita de acesso a GUI, esse
     * método pode retornar uma interface de usuário "provisória" para ser
     * substituída posteriormente quando a construção for terminada. A
     * implementação da classe WizardDescriptor.Panel irá passar a interface
     * de usuário provisória como um componente Swing e irá assegurar que a
     * implementação de WizardDescriptor é notificará para garantir que isso
     * seja apresentado apropriadamente. Certifique-se de chamar as notificações
     * de utilização {@link #fireChangeEvent} nas situações adequadas.
     *
     * Se o componente for uma JComponent serão automaticamente
     * transferidas informações do {@link WizardDescriptor} para o nome e
     * descrição exibidas.
     *
     * @return o componente visual
     */
    @Override
    public ExportConfigurationVisualPanel3 getComponent() {
        if (component == null) {
            component = new ExportConfigurationVisualPanel3();
            component.addPropertyChangeListener(this);
        }
        return component;
    }

    /**
     * Recupera as informações de contexto de ajuda.
     *
     * Nota: Isso não deve ser mudado após o componente visual pertinente ser
     * criado. Se o componente visual não é ainda criado, mas pode
     * retornar null.
     *
     * @return a ajuda HelpCtx ou null se nenhuma ajuda for fornecida
     */
    @Override
    public HelpCtx getHelp() {
        return HelpCtx.DEFAULT_HELP;
    }

    /**
     * Testa se o painel é válido.
     *
     * Se <code>true</code> é retornado, o botão "Próximo" torna-se mais acessível,
     * e, se o painel está no ponto de "final" (última etapa do assistente), o
     * botão "Finish" também. Se <code>false</code> é retornado, esses botões
     * serão desativados. Esse método não terá efeitos de consequência se o
     * assistente não possuir essa possibilidade.
     *
     * @return <code>true</code> se o painel é válido
     */
    @Override
    public boolean isValid() {
        return isValid;
    }

    /**
     * Define uma mensagem de exceção ao painel.
     *
     * @param message a mensagem de exceção
     */
    private void setMessage(String message) {
        // Passing null clears the error line that the wizard shows.
        model.putProperty(WizardDescriptor.PROP_ERROR_MESSAGE, message);
    }

    /**
     * Adiciona um listener a alterações no estado do painel - por exemplo,
     * a retirada dos componentes sob a restrição dos parâmetros de entrada.
     *
     * Uma implementação que não admita adição ou remoção de alterações,
     * pode simplesmente ignorar as chamadas para esse método. Isso será em
     * nenhum caso de acontecer se a lógica de navegação do assistente não
     * suporte alterar os painéis realizados durante a execução do mesmo.
     *
     * @param l o listener para adicionar
     */
    @Override
    public final void addChangeListener(ChangeListener l) {
        support.addChangeListener(l);
    }

    /**
     * Remove um listener a alguma alteração no estado do painel.
     *
     * Uma implementação objetiva admitir a adição ou a remoção das
     * alterações, ignorando simplesmente as chamadas a esse método. Isso
     * em momento algum irá acontecer se a lógica de navegação do assistente
     * não suporte a alteração dos painéis.
     *
     * @param l o listener para remover
     */
    @Override
    public final void removeChangeListener(ChangeListener l) {
        support.removeChangeListener(l);
    }

    /**
     * Envia a notificação {@link ChangeEvent} para todas as instâncias do
     * {@link ChangeListener}.
     *
     * A notificação é enviada apenas se o valor do <code>oldState</code>
     * e do <code>newState</code> forem diferentes.
     *
     * @param oldState o estado antigo de validade.
     * @param newState o novo estado de validade.
     */
    protected final void fireChangeEvent(boolean oldState, boolean newState) {
        // Listeners are notified only when validity actually flips.
        if (oldState != newState) {
            support.fireChange();
        }
    }

    /**
     * Quando esse painel for executado o assistente inicia a comunicação entre
     * os painéis e o assistente. Qualquer configuração, informe valores de
     * configuração iniciais que não estão em execução ou/e adquirindo dados
     * que não devem estar no fluxo, e devem estar no {@link WizardDescriptor}
     * que deve tratar de forma adequada de todos os erros.
     *
     * O parâmetro irá conter as informações que o painel necessita para executar
     * a sua inicialização e/ou manipula-la. Para evitar acesso de baixo nível
     * ao armazenamento de dados compartilhado é possivel utilizar o objeto
     * {@link WizardDescriptor#putProperty} recuperar valores gerais, como por
     * exemplo a opção inicial de desempacotamento do projeto armazenada por
     * {@link WizardDescriptor#PROP_CONTENT_DATA}, ou a localização do projeto
     * selecionado da seguinte maneira:
     * <code>wizard.putProperty ("projdir", d);</code>
     *
     * Esse método é chamado a partir do método stepsChanged () em
     * {@link WizardDescriptor.ArrayIterator}.
     *
     * Entretanto caso utilize um {@link WizardDescriptor.Iterator} particular,
     * esse método pode não ser chamado.
     *
     * @param model as informações ou informações adicionais persistentes
     *            relacionadas a este assistente a serem armazenadas
     */
    @Override
    public void readSettings(WizardDescriptor model) {
        // Kept so that setMessage writes errors into the descriptor that the wizard displays.
        this.model = model;

        getComponent().setDestinationPath((String) model.
                getProperty("DestinationPathName"));

        // "TypeName" is only read here. storeSettings does not write it back.
        getComponent().setFileType((String) model.
                getProperty("TypeName"));

        // The file name starts out as the configuration name from step one, but it is stored under
        // "FileName", so the value chosen here never overwrites "ConfigurationName".
        getComponent().setFileName((String) model.
                getProperty("ConfigurationName"));

        // The flag travels as the text "true" or "false". Boolean.valueOf gives false for null or
        // for any other text.
        getComponent().setPasswordSelected(
                Boolean.valueOf((String) model.getProperty(
                                "PasswordSelected")));

        // The password is kept in the descriptor as a String, and the property must be non-null
        // when this step is shown.
        getComponent().setPassword(((String) model.getProperty(
                "Password")).toCharArray());
    }

    /**
     * Esse método é executado sempre que o assistente navegar para o próximo
     * painel ou sair desse. O parâmetro pode armazenar as informações que o
     * painel irá utilizar outro, utilizando o objeto {@link WizardDescriptor#getProperty}
     * para recuperar valores gerais, tais como a informação de que o assistente
     * foi finalizado através de {@link WizardDescriptor#PROP_VALUE}, ou se a
     * etapa como anterior {@link WizardDescriptor#PROP_PREVIOUS_STEP}.
     * Assim, um painel antecedente pode informar o projeto designando, que este
     * painel deve tratar; novamente, tratar de forma adequada todos os erros.
     *
     * @param model as informações persistentes
     *
     */
    @Override
    public void storeSettings(WizardDescriptor model) {
        model.putProperty("FileName",
                getComponent().getFileName());

        model.putProperty("DestinationPathName",
                getComponent().getDestinationPath());

        // Stored as text to match the Boolean.valueOf(String) parsing in readSettings.
        model.putProperty("PasswordSelected",
                Boolean.valueOf(getComponent().isPasswordSelected()).toString());

        // Turns the char array into a String, the form that readSettings expects.
        model.putProperty("Password",
                String.valueOf(getComponent().getPassword()));

        // Stored as the text "true" or "false", the same as the password flag.
        model.putProperty("OpenDestinationFolderAfterFinished",
                String.valueOf(getComponent().isAutoOpenFolder()));
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        boolean oldState = isValid;  //as configurações válidas antes de mudar

        // Only name and password-length changes trigger revalidation. Other events leave isValid
        // as it was.
        if (evt.getPropertyName().equals("PropConfigurationName") ||
                evt.getPropertyName().equals("PropPasswordLength")) {

            isValid = checkValidity();
        }

        fireChangeEvent(oldState, isValid);
    }

    private boolean checkValidity() {
        // The name is checked first. Password length is checked only after the name is non-empty
        // and accepted by VariableUtils.
        boolean valid = true;  //define o estado de configurações válidas

        /* Verifica se foi digitado algum nome para a configuração e se ele é
         * válido (não possui carateres inválidos) */
        if (!(getComponent().getFileName().isEmpty())
                && (VariableUtils.isValidFileName(getComponent().getFileName()))) {
            //se está tudo ok valida o tamanho da senha
            if (getComponent().isPasswordSelected() && getComponent().
                    getPassword().length > 15) {

                // At most 15 characters pass: 15 is valid and 16 is not. The length is ignored
                // when the password option is off.
                valid = false;
                setMessage(NbBundle.getMessage(this.getClass(), "ConfigurationVisualPanel.message4"));
            } else {
                // Clears an earlier error once both checks pass.
                setMessage(null);
            }

        } else {
            valid = false;
            // An empty or rejected name always invalidates the step, whatever the password is.
            setMessage(NbBundle.getMessage(this.getClass(), "ConfigurationVisualPanel.message1"));
        }

        return valid;
    }
}
