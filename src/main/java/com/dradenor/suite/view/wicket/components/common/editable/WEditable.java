/*
 * Provides a form component that reports whether its value was changed, by comparing the raw
 * request input with the model value and by tracking model-object changes. onModelChanging and
 * onModelChanged work as a pair to set the changed flag. onValid and onAfterRender bracket a
 * request-scoped flag, so that input Wicket clears after validation is not read as a user change.
 * Registered lifecycle listeners are notified around rendering. validateModel runs the component's
 * validators against the model object instead of the converted input.
 */
package com.dradenor.suite.view.wicket.components.common.editable;

import com.dradenor.suite.view.controls.base.IModelObjectHandler;
import com.dradenor.suite.view.wicket.behavior.transformer.TransformerBehavior;
import com.dradenor.suite.view.wicket.components.common.IComponent;
import com.dradenor.suite.view.wicket.components.common.IComponentLifecycleListener;
import com.dradenor.suite.view.wicket.dojo.attribute.TypeAttributeWriter;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.utils.WicketUtility;
import com.dradenor.suite.view.wicket.utils.validators.base.IModelValidatable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.wicket.Component;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.IObjectClassAwareModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.util.string.Strings;
import org.apache.wicket.validation.IModelAwareValidatable;
import org.apache.wicket.validation.INullAcceptingValidator;
import org.apache.wicket.validation.IValidatable;
import org.apache.wicket.validation.IValidationError;
import org.apache.wicket.validation.IValidator;

public class WEditable<V> extends WOptionalMarkupFormComponent<V> implements IModelObjectHandler, IComponent {

    /**
     * Set when a change notification was preceded by onModelChanging; only
     * resetModelObjectChangedStatus clears it again.
     */
    private boolean modelObjectChanged;

    /**
     * True between onModelChanging and the matching onModelChanged, so onModelChanged can tell an
     * announced object change from a bare notification.
     */
    private boolean changingModelObjectHasStarted;

    /**
     * Set in onValid and cleared in onAfterRender, so for the rest of the request a missing raw
     * input counts as cleared by Wicket and not by the user.
     */
    private boolean rawInputHasForciblyZeroized;

    /**
     * When set, hasUserInput reports false and isChanged relies only on the model-changed flag.
     */
    private boolean shouldIgnoreUserInput;

    private final List<IComponentLifecycleListener> lifecycleListeners = new ArrayList<IComponentLifecycleListener>();

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected WEditable(String wicketId, boolean hasAssociatedMarkup) {
        // The component starts with an empty Model holding null.
        super(wicketId, new Model(), hasAssociatedMarkup);
    }

    public WEditable(String wicketId) {
        this(wicketId, false);
    }

    @Override
    public final boolean isInputNullable() {
        // Final, so no subclass can declare its input non-nullable.
        return true;
    }

    @Override
    public String getInput() {
        String[] input = getInputAsArray();
        // Only the first submitted value counts, and it is trimmed; getInputAsArray has already
        // turned an absent or single empty value into null.
        return (input == null ? null : trim(input[0]));
    }

    @Override
    public void convertInput() {
        super.convertInput();
    }

    @Override
    public boolean checkRequired() {
        // Checks the trimmed input, so a value of only spaces such as "  " trims to "" and fails a
        // required check.
        return (!isRequired() || !Strings.isEmpty(getInput()));
    }

    @Override
    protected boolean callOnBeforeRenderIfNotVisible() {
        // Keeps onBeforeRender, and with it the lifecycle listeners, running while the component
        // is hidden.
        return true;
    }

    @Override
    protected void onBeforeRender() {
        // Listeners are told before super.onBeforeRender runs this component's own before-render
        // steps.
        for (IComponentLifecycleListener listener : getLifecycleListeners()) {
            listener.onBeforeRendering();
        }
        super.onBeforeRender();
    }

    @Override
    protected boolean supportsPersistence() {
        return true;
    }

    @Override
    public String getValidatorKeyPrefix() {
        return "#VKP#";
    }

    @Override
    protected void onValid() {
        super.onValid();
        // After validation, form components' user-input values
        // are forcibly set to null (invalidated). They are marked here
        // so that isChanged() does not treat the missing input as a change.
        rawInputHasForciblyZeroized = true;
    }

    @Override
    protected void onAfterRender() {
        super.onAfterRender();
        // Cleaning steps.
        rawInputHasForciblyZeroized = false;
        // Listeners get onAfterRendering only after the superclass work and the flag reset.
        for (IComponentLifecycleListener listener : getLifecycleListeners()) {
            listener.onAfterRendering();
        }
    }

    @Override
    protected final void onModelChanging() {
        changingModelObjectHasStarted = true;
        beforeChangingModelObject();
    }

    @Override
    protected final void onModelChanged() {
        // Only a change announced by onModelChanging marks the object as changed; a bare
        // onModelChanged calls afterChangingModel and leaves the flag alone.
        if (changingModelObjectHasStarted) {
            modelObjectChanged = true;
            changingModelObjectHasStarted = false;
            afterChangingModelObject();
        } else {
            afterChangingModel();
        }
    }

    /**
     * The three hooks below are empty by default; onModelChanging, an announced change and a bare
     * change call them.
     */
    protected void beforeChangingModelObject() {
    }

    protected void afterChangingModelObject() {
    }

    protected void afterChangingModel() {
    }

    /**
     * A class-aware model supplies its declared class; a null model gives null; otherwise the
     * runtime class of the current value is used, and null when there is no value.
     */
    protected Class<V> determineValueType() {
        IModel<V> model = getModel();
        if (model instanceof IObjectClassAwareModel<?>) {
            Class<V> result = ((IObjectClassAwareModel<V>) model).getObjectClass();
            return result;
        } else if (model == null) {
            return null;
        }
        V modelObject = model.getObject();
        // The runtime class can be narrower than V: a model holding an Integer gives
        // Integer.class.
        return (modelObject == null ? null : (Class<V>) modelObject.getClass());
    }

    protected boolean isUserInputEqualsModelObject(String userInput) {
        String modelObjectAsString = this.getModelValue();
        // If 'modelObjectAsString' is null here, it can NOT be
        // equal to 'userInput's.
        return userInput.equals(modelObjectAsString);
    }

    /**
     * Lets a subclass treat a non-null empty value like null, which isChanged then judges by the
     * model flag alone.
     */
    protected boolean isModelObjectLikeNull(V modelObject) {
        if (modelObject == null) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isModelObjectChanged() {
        return modelObjectChanged;
    }

    @Override
    public void resetModelObjectChangedStatus() {
        modelObjectChanged = false;
    }

    protected final boolean isChangeableByUserInput() {
        return !isShouldIgnoreUserInput();
    }

    /**
     * Raw submitted string, untrimmed, unlike getInput.
     */
    public String getUserInput() {
        return getRawInput();
    }

    public final boolean hasUserInput() {
        if (isShouldIgnoreUserInput()) {
            return false;
        }
        if (hasRawInput()) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Pending user input wins, so a form that fails validation shows what was typed. For example,
     * with escaping on, input a<b is returned with its markup characters replaced by
     * WicketUtility; without input, getModelValue is returned unchanged.
     */
    public String getRenderableValue() {
        String result = null;
        if (hasUserInput()) {
            String userInput = getUserInput();
            boolean escape = getEscapeModelStrings();
            result = (escape ? WicketUtility.replaceEscapeMarkupCharacters(userInput) : userInput);
        } else {
            result = getModelValue();
        }
        return result;
    }

    /**
     * True only for raw input that differs from the model string; it ignores shouldIgnoreUserInput
     * and the model-changed flag.
     */
    public boolean isChangedByUser() {
        String userInput = getUserInput();
        return (userInput != null && !isUserInputEqualsModelObject(userInput));
    }

    /**
     * Worked cases: model "a" with raw input "b" gives true; raw input "a" falls back to the flag;
     * no input right after onValid falls back to the flag; no input with model 5 and no forced
     * reset gives true.
     */
    public boolean isChanged() {
        if (!isChangeableByUserInput()) {
            return isModelObjectChanged();
        }
        //========================================================================================
        String userInput = getUserInput();
        if (userInput != null) {
            if (isUserInputEqualsModelObject(userInput)) {
                return isModelObjectChanged();
            }
            if (isModelObjectChanged()) {
                return true;
            }
            // User input differs from the model value.
            return true;
        } else {
            // No user input: decide by the forced reset and the model object.
            if (rawInputHasForciblyZeroized) {
                return isModelObjectChanged();
            }
            // A null-like model with no input is judged only by whether the model object was
            // changed.
            if (isModelObjectLikeNull(getModelObject())) {
                return isModelObjectChanged();
            }
            return true;
        }
    }

    public void onFormSubmitted() {
    }

    public boolean isShouldIgnoreUserInput() {
        return shouldIgnoreUserInput;
    }

    public WEditable<V> setShouldIgnoreUserInput(boolean shouldIgnoreUserInput) {
        this.shouldIgnoreUserInput = shouldIgnoreUserInput;
        return this;
    }

    /**
     * Reads every parameter posted under getInputName(). No parameter, an empty array, or one
     * empty value gives null, so name= yields null while name=a&name= keeps both values.
     */
    public String[] getInputAsArray() {
        String[] values = getRequest().getParameters(getInputName());
        if (values == null
                || (values.length == 0)
                || (values.length == 1 && (values[0] == null || "".equals(values[0])))) {
            return null;
        }
        return values;
    }

    @Override
    public IComponent addLifecycleListener(IComponentLifecycleListener listener) {
        lifecycleListeners.add(listener);
        return this;
    }

    protected List<IComponentLifecycleListener> getLifecycleListeners() {
        return Collections.unmodifiableList(lifecycleListeners);
    }

    @Override
    public void setActive(boolean active) {
        // Being active is mapped directly onto Wicket's enabled state.
        setEnabled(active);
    }

    @SuppressWarnings("serial")
    public void rendersLikeHtmlInput(final String inputType) {
        this.setTagName("input");
        add(new TypeAttributeWriter(new IValueHolder<String>() {

            @Override
            public String getValue() {
                return inputType;
            }
        }));

        add(new TransformerBehavior() {

            @Override
            public CharSequence transform(Component component, CharSequence output) throws Exception {
                return output.toString().replace("></input>", "/>");
            }
        });
    }

    @SuppressWarnings("serial")
    public void rendersLikeHtmlInput() {
        rendersLikeHtmlInput("text");
    }

    /**
     * Validators see the model object through ModelValidatable, not the converted input.
     */
    public void validateModel() {
        IValidatable<V> validatable = new ModelValidatable();
        for (IValidator<V> validator : getValidators()) {
            // A null value reaches only INullAcceptingValidator instances; the other validators
            // are skipped.
            if (validatable.getValue() == null && !(validator instanceof INullAcceptingValidator<?>)) {
                continue;
            }
            validator.validate(validatable);
            // Stops at the first validator that records an error, because isValid reflects the
            // component's error feedback.
            if (!validatable.isValid()) {
                break;
            }
        }
    }

    /**
     * Adapter that routes model access, value, errors and validity to the enclosing component, so
     * validators act as if validating it.
     */
    protected class ModelValidatable implements IModelValidatable<V>, IModelAwareValidatable<V> {

        @Override
        public IModel<V> getModel() {
            return WEditable.this.getModel();
        }

        @Override
        public V getValue() {
            return WEditable.this.getModelObject();
        }

        @Override
        public void error(IValidationError error) {
            WEditable.this.error(error);
        }

        @Override
        public boolean isValid() {
            return WEditable.this.isValid();
        }
    }
}
