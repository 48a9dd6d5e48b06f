/*
 * Lets a form panel complete an option and return a list of strings.
 */
package com.dradenor.suite.modules.cla.frontend.model.mainframe.content.formpanel;

import java.util.List;

public interface IClaCompleteOptionFormPanel {

    public List<String> copmpleteOption();
}
