package com.dradenor.suite.modules.meacontrolling.frontend.model.mainframe.content.formpanel;

import java.util.List;

/**
 * Panels that offer a list of complete options.
 */
public interface CompleteOptionFormPanel {
    /**
     * Returns the available "complete" options.
     */
    public List<String> copmpleteOption();
}
