/*
 * Panel holding one label with id "script" whose text is read from the given model at render time,
 * so the output follows changes to the model.
 */
package com.dradenor.suite.view.wicket.components.script;

import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;

/**
 * Custom java script panel.
 * 
 */
public class WJavaScript extends Panel {

    public WJavaScript(final String id, final IModel scriptContent) {
        super(id);
        final Label script = new Label("script", scriptContent);
        script.setEscapeModelStrings(false);
        add(script);
    }

}
