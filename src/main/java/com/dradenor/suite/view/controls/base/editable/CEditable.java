/*
 * Contract for editable controls: validators, required flags, binding to a domain field by name,
 * and a switch that shows the model value instead of pending user input.
 */
package com.dradenor.suite.view.controls.base.editable;

import com.dradenor.suite.view.controls.base.CMControl;

import java.util.List;

import org.apache.wicket.validation.IValidator;

/**
 * <p>
 * Default interface for editable controls.
 * </p>
 *
 */
public interface CEditable<V> extends CMControl<V> {

    CEditable<V> addValidators(IValidator... validators);

    List<IValidator> getValidators();

    /**
     * The second flag decides whether the required check also runs when a draft is saved. The
     * single-argument form passes true.
     */
    CEditable<V> setRequired(boolean isRequired, boolean validateForRequiredOnDraftSave);

    CEditable<V> setRequired(boolean isRequired);

    boolean isRequired();

    CEditable<V> setMarkedAsRequired(boolean isMarkedAsRequired);

    boolean isMarkedAsRequired();

    boolean shouldValidateForRequiredOnDraftSave();

    /**
     * Stores only the field name and returns the control. Any use of the binding happens through
     * getBindingName.
     */
    CEditable<V> bindToDomainObject(String entityFieldName);

    String getBindingName();

    CEditable<V> forceAlwaysDisplayOnlyActualModelValue(boolean display);

    boolean isAlwaysDisplayingOnlyActualModelValue();

}
