/*
 * Base for editable controls that wrap a WEditable component. The constructor adds a required
 * validator and three attribute writers: value, required and name. Each reads its value through a
 * holder every time it is asked, so later changes to state, required flags or input take effect
 * without re-registering anything. Change tracking combines a local flag with the wrapped
 * component's own status. Validation, validators and pending input are all delegated to the
 * wrapped component.
 */
package com.dradenor.suite.view.controls.base.editable;

import com.dradenor.suite.view.controls.base.CControlImpl;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.wicket.components.common.editable.WEditable;
import com.dradenor.suite.view.wicket.dojo.attribute.NameAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.RequiredAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.ValueAttributeWriter;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.utils.validators.DraftSaveIgnoringValidator;
import com.dradenor.suite.view.wicket.utils.validators.RequiredValidator;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.model.Model;
import org.apache.wicket.validation.IValidator;

/**
 * <p>
 * Abstract implementation for all editable controls.
 * </p>
 */
public abstract class CEditableImpl<V, EC extends WEditable<V>> extends CControlImpl<V, EC>
        implements CEditable<V> {

    /**
     * Manual change flag set through setModelChanged. It is ORed with the wrapped component's
     * status in isChanged.
     */
    private boolean changed;

    private String bindingEntityFieldName;
    private boolean required;
    private boolean markedAsRequired;
    /**
     * Defaults to true, so a required field is checked on draft save unless setRequired(x, false)
     * is used.
     */
    private boolean validateForRequiredOnDraftSave = true;

    protected CEditableImpl(String wicketId, String dojoType) {
        super(wicketId, dojoType);

        // The required validator is always registered. The holder returns isRequired() on each
        // check, so setRequired(false) disables it without removing it. Draft-save behaviour reads
        // the current flag in the same way.
        addValidators(new DraftSaveIgnoringValidator(new RequiredValidator()) {
            @Override
            protected boolean isValidationRequiredOnDraftSave() {
                return shouldValidateForRequiredOnDraftSave();
            }
        }
                .setValidationRequirementHolder(new IValueHolder<Boolean>() {
                    @Override
                    public Boolean getValue() {
                        return isRequired();
                    }
                })
        );

        // The label model calls getTranslatedLabel on each getObject, so the label follows later
        // label changes.
        getWrappedComponent().setLabel(new Model<String>() {
            public String getObject() {
                return getTranslatedLabel();
            }
        });

        getWrappedComponent().add(
                new ValueAttributeWriter(
                        new IValueHolder<String>() {
                            @Override
                            public String getValue() {
                                // An INACTIVE control renders no value. Any other state renders
                                // the component's value after passing it through
                                // finallyPrepareRenderingValue.
                                if (ControlState.INACTIVE.equals(getState())) {
                                    return null;
                                }

                                return finallyPrepareRenderingValue(getWrappedComponent().getRenderableValue());
                            }
                        }
                )
        );

        getWrappedComponent().add(
                new RequiredAttributeWriter(
                        new IValueHolder<Boolean>() {

                            @Override
                            public Boolean getValue() {
                                // The required attribute is written only for an ACTIVE control.
                                // Being marked as required affects only this attribute: the
                                // validator reads isRequired() alone. For example, an ACTIVE
                                // control with markedAsRequired=true and required=false shows as
                                // required but accepts empty input.
                                if (ControlState.ACTIVE.equals(getState()) && (isRequired() || isMarkedAsRequired())) {
                                    return true;
                                }

                                return false;
                            }

                        }
                )
        );

        getWrappedComponent().add(new NameAttributeWriter(
                new IValueHolder<String>() {

                    @Override
                    public String getValue() {
                        return getWrappedComponent().getInputName();
                    }

                }
        )
        );
    }

    protected CEditableImpl(String dojoType) {
        this("control", dojoType);
    }

    @Override
    public boolean isChanged() {
        // Example: state INACTIVE with changed=true gives false. State ACTIVE with changed=false
        // but the component changed gives true.
        if (ControlState.ACTIVE.equals(getState()) && (changed || getWrappedComponent().isChanged())) {
            return true;
        }

        return false;
    }

    @Override
    protected void onRelatedObjectChanged() {
        ControlUtility.applyRelatedObjectProcessing(this);
    }

    @Override
    protected boolean shouldHighlightLabel() {
        // The label is highlighted if the parent asks for it or if the component is invalid. It is
        // left plain only when neither applies.
        if (!super.shouldHighlightLabel() && isValid()) {
            return false;
        }

        return true;
    }

    /**
     * Hook for subclasses to change the rendered value. By default the value is returned
     * unchanged.
     */
    protected String finallyPrepareRenderingValue(String renderingValue) {
        return renderingValue;
    }

    @Override
    public CEditable<V> bindToDomainObject(String entityFieldName) {
        this.bindingEntityFieldName = entityFieldName;
        return this;
    }

    @Override
    public String getBindingName() {
        return bindingEntityFieldName;
    }

    @Override
    public CEditable<V> addValidators(IValidator... validators) {
        getWrappedComponent().add(validators);
        return this;
    }

    @Override
    public List<IValidator> getValidators() {
        // Returns a new list, so adding to or removing from it does not change the component's
        // validators.
        return new ArrayList<IValidator>(getWrappedComponent().getValidators());
    }

    @Override
    public CEditable<V> setRequired(boolean isRequired, boolean validateForRequiredOnDraftSave) {
        this.required = isRequired;
        this.validateForRequiredOnDraftSave = validateForRequiredOnDraftSave;

        return this;
    }

    @Override
    public CEditable<V> setRequired(boolean isRequired) {
        return setRequired(isRequired, true);
    }

    @Override
    public boolean isRequired() {
        return required;
    }

    @Override
    public CEditable<V> setMarkedAsRequired(boolean isMarkedAsRequired) {
        this.markedAsRequired = isMarkedAsRequired;
        return this;
    }

    @Override
    public boolean isMarkedAsRequired() {
        return markedAsRequired;
    }

    @Override
    public void resetModelChangedStatus() {
        // Both sources must be cleared, or isChanged would still report a change coming from the
        // wrapped component.
        changed = false;
        getWrappedComponent().resetModelObjectChangedStatus();
    }

    @Override
    public void setModelChanged(boolean isModelChanged) {
        this.changed = isModelChanged;
    }

    @Override
    public boolean validate() {
        // validate() must run before isValid(), otherwise the result reflects the last validation
        // rather than the current input.
        getWrappedComponent().validate();
        return getWrappedComponent().isValid();
    }

    @Override
    public void clearUnsavedUserInput() {
        getWrappedComponent().clearInput();
    }

    @Override
    public CEditable<V> forceAlwaysDisplayOnlyActualModelValue(boolean display) {
        // Passing true makes the component ignore user input, so the model value is rendered.
        getWrappedComponent().setShouldIgnoreUserInput(display);
        return this;
    }

    @Override
    public boolean isAlwaysDisplayingOnlyActualModelValue() {
        return getWrappedComponent().isShouldIgnoreUserInput();
    }

    @Override
    public boolean isValid() {
        return getWrappedComponent().isValid();
    }

    @Override
    public boolean shouldValidateForRequiredOnDraftSave() {
        return validateForRequiredOnDraftSave;
    }

}
