/*
 * On each invocation, builds a new model and a presenter for it, then initialises the presenter.
 * The view is created on the first invocation and reused after that, so later invocations attach
 * another presenter to the same window.
 */
package net.pelmevia.wps.ethernetmemorytrend;

import java.awt.event.ActionEvent;

import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;

public class ScopeMenuAction extends SystemAction {
    
    private ScopeView view;
    
    @Override
    public String getName() {
        return Bundle.CTL_EthTrendAction();
    }
    
    @Override
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }
    
    @Override
    public void actionPerformed(ActionEvent ae) {
        final ScopeModel model = new ScopeModel();
        
        if(view == null) {
        
            view = new ScopeViewImpl();
        }

        final ScopePresenter control = new ScopePresenter(model, view);
        control.init();
    }
    
}
