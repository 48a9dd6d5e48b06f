/*
 * Fluent wrapper around one editable control: each setter applies one setting to the wrapped
 * control and returns the same builder, so calls can be chained in any order after construction.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components.componentsbuilder;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.controls.base.IOnValueChangedHandler;
import com.dradenor.suite.view.controls.base.editable.CEditable;
import com.dradenor.suite.view.model.common.action.IAction;

import org.apache.wicket.model.IModel;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.validator.AbstractValidator;

public class ComponentBuilder {
    CEditable control;

    public ComponentBuilder(CEditable control) {
        this.control = control;
    }

    public CEditable getControl() {
        return control;
    }

    public ComponentBuilder addLabel(String key) {
        control.setLabel(new TranslatableLabel(key));
        return this;
    }

    /**
     * The single validator is passed as a one-element array, the form the control's addValidators
     * call takes.
     */
    public ComponentBuilder addValidator(AbstractValidator validator) {
        //noinspection unchecked
        control.addValidators(new IValidator[]{validator});
        return this;
    }

    public ComponentBuilder setOnValueChangeCommand(ICommand command) {
        // A control that does not implement IOnValueChangedHandler ignores the command without
        // error, and the builder is still returned.
        if(control instanceof IOnValueChangedHandler){
            ((IOnValueChangedHandler) control).setOnValueChangedCommand(command);
        }
        return this;
    }

    public ComponentBuilder setOnValueChangeAction(IAction action) {
        if(control instanceof IOnValueChangedHandler){
            ((IOnValueChangedHandler) control).setOnValueChangedAction(action);
        }
        return this;
    }

    public ComponentBuilder setRequired() {
        control.setRequired(true);
        return this;
    }

    public ComponentBuilder setModel(IModel model) {
        control.setModel(model);
        return this;
    }

    /**
     * Binds the control to a domain-object property by expression, which the factory uses in place
     * of an explicit model from setModel.
     */
    public ComponentBuilder bind(String expr) {
        control.bindToDomainObject(expr);
        return this;
    }
}
