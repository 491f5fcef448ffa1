package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileView;

import org.openide.WizardDescriptor;
import org.openide.util.ChangeSupport;
import org.openide.util.HelpCtx;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

/**
 * Painel que compõe a primeira etapa do wizard para exportar a configuração
 * de um diretório recebido como parâmetro.
 *
 */
public class ExportConfigurationWizardPanel1 implements
        WizardDescriptor.Panel<WizardDescriptor>, PropertyChangeListener {

    /**
     * Created lazily by getComponent and reused, so every call works on the same visual panel and
     * its listeners.
     */
    private ExportConfigurationVisualPanel1 component;
    /**
     * Stays null until readSettings runs, and setMessage writes into it, so validation must not
     * run before readSettings.
     */
    private WizardDescriptor model;  //armazena as informações
    private final ChangeSupport support = new ChangeSupport(this);
    /**
     * Starts as true, so Next stays enabled until the first "configuration" property change runs
     * the check.
     */
    private boolean isValid = true;

    /**
     * Obtém o componente visual desse painel.
     *
     * Se o componente já existe, retorna apenas uma referência. Caso contrário
     * um novo componente é gerado 'on-the-fly'.
     *
     * Nota: Esse método pode ser chamado de qualquer thread. Se o componente
     * envolve trabalho mais demorado e não necessita de acesso a GUI, esse
     * método pode retornar uma interface de usuário "provisória" para ser substituída
     * posteriormente quando a construção for terminada. A implementação da
     * classe WizardDescriptor.Panel irá passar a interface de usuário provisória
     * como um componente Swing e irá assegurar que a implementação de
     * WizardDescriptor é notificará para garantir que isso seja apresentado
     * apropriadamente. Certifique-se de chamar as notificações de utilização
     * {@link #fireChangeEvent} nas situações adequadas .
     *
     * Se o componente for uma JComponent, serão automaticamente
     * transferidas informações do {@link WizardDescriptor}
     * para o nome e descrição exibidas.
     *
     * @return o componente visual
     */
    @Override
    public ExportConfigurationVisualPanel1 getComponent() {
        if (component == null) {
            component = new ExportConfigurationVisualPanel1();
            // This file view marks folders that hold a "configuration" entry with the project
            // icon.
            component.setFileChooserFileView(new ConfigurationFileView());

            // Registered once, together with the component, so a "configuration" change from the
            // panel triggers revalidation.
            component.addPropertyChangeListener(this);
        }
        return component;
    }

    /**
     * Recupera as informações de contexto de ajuda.
     *
     * Nota: Isso não deve ser mudado após o componente visual pertinente ser
     * gerado. Se o componente visual não é ainda gerado, esse pode retornar
     * null.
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
     * @param source a origem da alteração.
     * @param oldState o estado antigo de validade.
     * @param newState o novo estado de validade.
     */
    protected final void fireChangeEvent(Object source, boolean oldState,
            boolean newState) {

        // Listeners are notified only when validity flips, so repeated invalid or repeated valid
        // results cause no new event. The source argument is not used.
        if (oldState != newState) {
            support.fireChange();
        }
    }

    /**
     * Quando esse painel for executado o assistente inicia a comunicação entre
     * os painéis e o assistente. Qualquer configuração, informe os valores de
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
     * Entretanto, caso utilize um {@link WizardDescriptor.Iterator} particular,
     * esse método pode não ser chamado.
     *
     * @param model as informações ou informações adicionais persistentes
     *            relacionadas a este assistente a serem armazenadas
     */
    @Override
    public void readSettings(WizardDescriptor model) {
        // Kept so that setMessage writes errors into the same descriptor that the wizard displays.
        this.model = model;

        // "ConfigurationName" and "SourcePathName" are the keys written by storeSettings and read
        // back by ExportConfigurationWizardPanel2.
        getComponent().setConfiguration((String) model.
                getProperty("ConfigurationName"));

        getComponent().setSourcePath(
                (String) model.getProperty(
                        "SourcePathName"));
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
        // The next step joins these two values into one folder path, so they must stay a parent
        // path and a single folder name.
        model.putProperty("ConfigurationName",
                getComponent().getUserSelectedName());

        model.putProperty("SourcePathName",
                getComponent().getSourcePath());
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Taken before revalidation so that fireChangeEvent can tell whether the state actually
        // flipped.
        boolean oldState = isValid;  //as configurações válidas antes de mudar

        // Any other property name leaves isValid unchanged, and the fire call that follows then
        // does nothing.
        if (evt.getPropertyName().equals("configuration")) {
            isValid = checkValidity();
        }

        fireChangeEvent(this, oldState, isValid);
    }

    private boolean checkValidity() {
        boolean valid = true;  //define o estado de configurações válidas

        // On success the message is cleared, so an earlier error does not stay on screen.
        if (!checkConfiguration()) {
            valid = false;
            setMessage(NbBundle.getMessage(
                    this.getClass(), "ConfigurationVisualPanel.message2"));
        } else {
            setMessage(null);
        }

        return valid;
    }

    private boolean checkConfiguration() {
        boolean valid = false;

        // For example, source "/work" and name "projA" give "/work/projA" with the Unix separator.
        File file = new File(getComponent().getSourcePath()
                + File.separator + getComponent().getUserSelectedName());

        //se for valido, foi selecionado um diretorio de configuração
        if (file.isDirectory() && file.exists() && file.canRead()) {
            //valida se existe a pasta 'configuration' dentro do diretorio informado
            for (File f : file.listFiles()) {
                // Only a subdirectory named exactly "configuration", matched case-sensitively,
                // makes the folder valid. A plain file with that name does not count.
                if (f.isDirectory() && f.getName().equals(
                        "configuration")) {
                    valid = true;
                }
            }
        }

        return valid;
    }

    private static final class ConfigurationFileView extends FileView {

        private ImageIcon icon;

        public ConfigurationFileView() {
            super();

            // The icon is loaded once per view and returned for every matching folder.
            icon = new ImageIcon(ImageUtilities.loadImage(
                    "net/pelmevia/wps/wpsconfigurationprojectsupport/resources/wps_configuration_project_node_icon_16.PNG"));
        }

        @Override
        public Icon getIcon(File f) {
            if (f.isDirectory()) {
                File configurationFolder = new File(f.getPath() + File.separator
                        + "configuration");

                // Unlike checkConfiguration, this only checks that the entry exists, so a file
                // named "configuration" also gets the project icon.
                if (configurationFolder.exists()) {
                    return icon;
                }
            }

            // Everything else falls back to the default icon from the look and feel.
            return super.getIcon(f);
        }
    }
}
