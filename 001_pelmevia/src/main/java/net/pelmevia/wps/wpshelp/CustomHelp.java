package net.pelmevia.wps.wpshelp;

import javax.swing.event.ChangeListener;

import org.netbeans.api.javahelp.Help;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;
import org.openide.util.lookup.ServiceProvider;

/**
 * Classe que trata as chamadas para abertura de tela de ajuda
 */
@ServiceProvider(service = Help.class, position = 100)
public class CustomHelp extends Help {

    /**
     * Método que valida o ID do menu de ajuda pressionado
     *
     * @param helpID ID do menu clicado
     * @param shallBeNonNull nulo ou não
     * @return True, sempre retorna verdadeiro
     */
    @Override
    public Boolean isValidID(String helpID, boolean shallBeNonNull) {
        // Every help ID is accepted, so callers never skip showing help because an ID is unknown.
        return true;
    }

    /**
     * Método que passa para exibição de ajuda
     *
     * @param context Contexto da ajuda a ser exibida
     * @param shallBeVisible indica se é para mostrar ou não
     */
    @Override
    public void showHelp(HelpCtx context, boolean shallBeVisible) {
        // Hands the context to whichever Displayer is registered in the default Lookup; if none is
        // registered, the next line throws a NullPointerException.
        HelpCtx.Displayer displayer = Lookup.getDefault().lookup(org.openide.util.HelpCtx.Displayer.class);
        // The shallBeVisible flag is ignored; help is always displayed.
        displayer.display(context);
    }

    /**
     * Método que adiciona o change listener (não faz nada)
     *
     * @param hcl Instância do change listener
     */
    @Override
    public void addChangeListener(final ChangeListener hcl) {
    }

    /**
     * Método que remove o change listener (não faz nada)
     *
     * @param hcl Instância do change listener
     */
    @Override
    public void removeChangeListener(final ChangeListener hcl) {
    }
}
