package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.ChangeSupport;
import org.openide.util.HelpCtx;

/**
 * Second step. It shows the tree of the folder chosen in the first step and stores the paths the
 * user selected.
 */
public class ExportConfigurationWizardPanel2 implements
        WizardDescriptor.Panel<WizardDescriptor>, PropertyChangeListener {

    /**
     * Created lazily by getComponent and reused across calls.
     */
    private ExportConfigurationVisualPanel2 component;
    private final ChangeSupport support = new ChangeSupport(this);
    /**
     * Nothing in this class changes this value, so this step never disables Next or Finish.
     */
    private boolean isValid = true;

    /**
     * Obtém o componente visual desse painel.
     *
     * Se o componente já existe, retorna apenas uma referência. Caso contrário
     * um novo componente ée gerado 'on-the-fly'.
     *
     * Nota: Esse método pode ser chamado de qualquer thread. Se o componente
     * envolve trabalho mais demorado, e não necessita de acesso a GUI, esse
     * método pode retornar uma interface de usuário "provisória" a ser
     * substituída posteriormente quando a construção for terminada. A implementação
     * da classe WizardDescriptor.Panel irá passar a interface de usuário
     * provisória como um componente Swing e irá assegurar que a implementação
     * de WizardDescriptor é notificará para garantir que isso seja apresentado
     * apropriadamente. Certifique-se de chamar as notificações de utilização
     * {@link #fireChangeEvent} nas situações adequadas.
     *
     * Se o componente for uma JComponent serão automaticamente transferidas
     * informações do {@link WizardDescriptor} para o nome e descrição exibidas.
     *
     * @return o componente visual
     */
    @Override
    public ExportConfigurationVisualPanel2 getComponent() {
        if (component == null) {
            component = new ExportConfigurationVisualPanel2();
            // Registered for symmetry with the other steps, but propertyChange ignores every
            // event.
            component.addPropertyChangeListener(this);
        }
        return component;
    }

    /**
     * Recupera as informações de contexto de ajuda.
     *
     * Nota: Isso não deve ser mudado após o componente visual pertinente
     * ser criado. Se o componente visual não é ainda criado, mas pode
     * retornar nulo.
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

        // A change event goes out only when the old and new validity differ.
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
        // Builds the same path that ExportConfigurationWizardPanel1 validated, from the same two
        // keys. For example, "/work" and "projA" give "/work/projA".
        getComponent().setRootContext((String) model.
                getProperty("SourcePathName")
                + File.separator + (String) model.
                getProperty("ConfigurationName"));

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
        // The selection is passed on under "FolderFilter". Nothing is read back from it when this
        // step is shown again.
        model.putProperty("FolderFilter", getComponent().getSelectedPaths());
    }

    /**
     * Left empty on purpose, so validity stays fixed at its initial value.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
    }
}
