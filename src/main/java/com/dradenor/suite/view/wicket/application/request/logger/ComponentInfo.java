package com.dradenor.suite.view.wicket.application.request.logger;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.util.StringUtil;

import java.io.Serializable;

import org.apache.wicket.Component;

/**
 * <br/>Extracting information from a wicket component is decided by different component structure.
 * For example, it may be extracted property of specific component that describes usage of component or
 * its instance properties.
 * <br/>Infos may be chained by parents to describe where the component is placed.
 */
public abstract class ComponentInfo<W extends Component, MO>
        implements
        Serializable {

    private String info;
    private ComponentInfo parent;

    /**
     * Creates info of the component, prefixed with its type if given.
     *
     * @param component
     * @param modelObject
     * @param componentType
     */
    protected ComponentInfo(W component, MO modelObject, String componentType) {

        StringBuilder result = new StringBuilder();
        // A null or blank type adds no prefix, so the info starts directly with the
        // representation.
        if (StringUtil.notNullOrBlank(componentType)) {
            result.append(componentType).append(" ");
        }
        // Called from the constructor, so a subclass override runs before that subclass's own
        // fields are initialised and must not depend on them.
        result.append(this.represent(component, modelObject));

        this.setInfo(result.toString());
    }

    protected final void setInfo(String info) {
        this.info = info;
    }

    protected String getInfo() {
        return info;
    }

    public void setParent(ComponentInfo parent) {
        this.parent = parent;
    }

    protected ComponentInfo getParent() {
        return this.parent;
    }

    /**
     * Formats {@link TranslatableLabel} as ${translation-value} or ${translation-value}(${translateKey-value}).
     *
     * @param translatableLabel
     * @return translation with translateKey.
     */
    protected String formatTranslatableLabel(TranslatableLabel translatableLabel) {
        if (translatableLabel == null) {
            return "";
        }

        StringBuilder result = new StringBuilder(translatableLabel.getTranslation());
        // Example: translation "Save" with key "btn.save" gives "Save(btn.save)"; a blank key
        // gives just "Save".
        return StringUtil.notNullOrBlank(translatableLabel.getKey()) ? result.append("(").append(translatableLabel.getKey()).append(")").toString() : result.toString();
    }

    protected final String getQuotedString(Object o) {
        return String.format("'%s'", o);
    }

    /**
     * Prepares component info without parent component.
     *
     * @param component
     * @param modelObject
     * @return description of component with relation to current model.
     */
    protected String represent(W component, MO modelObject) {
        // A non-null model object takes priority; the component's id and class are used only when
        // there is no model object.
        return modelObject == null ? this.represent(component) : this.represent(modelObject);
    }

    /**
     * Object representation.
     *
     * @param component
     * @return prepared representation.
     */
    protected String represent(W component) {
        return String.format("component {id: %s, class: %s}", component.getId(), component.getClass().getName());
    }

    protected String represent(MO modelObject) {
        return String.valueOf(modelObject);
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        // Parents are formatted recursively through their own toString, producing a chain like "a
        // placed in b placed in c"; a cycle of parents would never end.
        StringBuilder result = new StringBuilder(this.getInfo());
        if (this.getParent() != null) {
            result.append(" placed in ").append(this.getParent());
        }
        return result.toString();
    }
}
