/*
 * Renders a Dojo script tag whose type and event attributes come from the two enums and whose body
 * is JavaScript that calls back into this panel. The panel is its own link listener: the inner
 * container asks the enclosing Form for script that targets this panel's listener URL, and when
 * that URL is requested Wicket calls onLinkClicked, which runs the stored command. Type, event and
 * command are plain fields with setters, and they are read again on every render or callback.
 */
package com.dradenor.suite.view.wicket.components.script.dojo;

import com.dradenor.suite.common.util.ICommand;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.markup.ComponentTag;
import org.apache.wicket.markup.MarkupStream;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.link.ILinkListener;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.Model;

/**
 * Dojo script panel.
 * 
 */
public class WDojoScript extends Panel implements ILinkListener {
    
    private static final String SCRIPT_ID = "script";
    
    private DojoScriptType type;
    
    private DojoScriptEvent event;
    
    /**
     * The action that will be executed on script event. 
     */
    private ICommand onEventAction;
    
    /**
     * Each constant carries the Dojo event name written into the event attribute, and toString
     * returns that same name.
     */
    public static enum DojoScriptEvent {
        CLICK("dojo/onClick"), CLOSE("dojo/onClose");

        private String dojoName;

        private DojoScriptEvent(String dojoName) {
            this.dojoName = dojoName;
        }

        public String getDojoName() {
            return dojoName;
        }

        @Override
        public String toString() {
            return getDojoName();
        }
    }

    /**
     * Each constant carries the name written into the tag's type attribute.
     */
    public static enum DojoScriptType {
        METHOD("dojo/method"), CONNECT("dojo/connect");

        private String dojoName;

        private DojoScriptType(String dojoName) {
            this.dojoName = dojoName;
        }

        public String getDojoName() {
            return dojoName;
        }

        @Override
        public String toString() {
            return getDojoName();
        }
    }

    public WDojoScript(String id, DojoScriptType type, DojoScriptEvent event, ICommand onEventAction) {
        super(id);
        setType(type);
        setEvent(event);
        setOnEventAction(onEventAction);
        add(new DojoScriptComponent(SCRIPT_ID));
    }
    
    /**
     * A null command turns the callback into a no-op instead of an error.
     */
    @Override
    public void onLinkClicked() {
        if (onEventAction != null) {
            onEventAction.execute();
        }
    }

    public DojoScriptType getType() {
        return type;
    }

    public void setType(DojoScriptType type) {
        this.type = type;
    }

    public DojoScriptEvent getEvent() {
        return event;
    }

    public void setEvent(DojoScriptEvent event) {
        this.event = event;
    }

    public ICommand getOnEventAction() {
        return onEventAction;
    }

    public void setOnEventAction(ICommand onEventAction) {
        this.onEventAction = onEventAction;
    }

    /**
     * Markup container rendering the dojo script tag with the link listener call of the enclosing panel.
     */
    private class DojoScriptComponent extends WebMarkupContainer {

        DojoScriptComponent(String id) {
            super(id);
            // The anonymous model reads getType() on each render, so a later setType takes effect
            // at the next render, and a null type fails here with NullPointerException; the true
            // flag adds the attribute even when the markup tag lacks it.
            add(new AttributeModifier("type", true, new Model<String>() {
                @Override
                public String getObject() {
                    return getType().getDojoName();
                }
            }));
            
            add(new AttributeModifier("event", true, new Model<String>() {
                @Override
                public String getObject() {
                    return getEvent().getDojoName();
                }
            }));
        }
        
        @Override
        protected void onComponentTagBody(final MarkupStream markupStream, final ComponentTag openTag) {
            super.onComponentTagBody(markupStream, openTag);

            // Replaces the tag body with the generated script, which is empty when the panel is
            // not inside any Form.
            replaceComponentTagBody(markupStream, openTag, getScriptContent());
        }
        
        protected String getScriptContent() {
            // findParent walks up the component hierarchy to the nearest Form ancestor.
            final Form<?> form = WDojoScript.this.findParent(Form.class);
            if (form != null) {
                return form.getJsForInterfaceUrl(WDojoScript.this.urlFor(ILinkListener.INTERFACE)).toString();
            }
            return "";
        }
        
    }
    
}
