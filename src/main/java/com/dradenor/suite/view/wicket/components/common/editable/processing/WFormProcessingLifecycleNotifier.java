/*
 * Registers listeners, renders no tag of its own, and forwards form processing events to them. A
 * validator added in the constructor gives each eligible listener an onValidate call, with a
 * resolver that reads control values from the model or from converted input. After updateModel,
 * every listener gets onUpdateModel with the shared feedback reporter.
 */
package com.dradenor.suite.view.wicket.components.common.editable.processing;

import com.dradenor.suite.view.controls.base.editable.CEditable;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.wicket.components.common.editable.WEditable;
import com.dradenor.suite.view.wicket.utils.validators.DraftSaveIgnoringValidator;
import com.dradenor.suite.view.wicket.utils.validators.base.IModelValidatable;
import com.dradenor.suite.view.wicket.utils.validators.base.IValidatableObjectResolver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.wicket.validation.IValidatable;

@SuppressWarnings("serial")
public class WFormProcessingLifecycleNotifier
        extends WEditable {

    private final List<IFormProcessingLifecycleListener> listeners = new ArrayList<IFormProcessingLifecycleListener>();

    public WFormProcessingLifecycleNotifier(String wicketId) {
        super(wicketId);
        // Only the body is rendered, so the component's own tag never appears in the output.
        setRenderBodyOnly(true);
        // Listeners receive onValidate only through this validator.
        add(new NotifiableValidator());
    }

    @Override
    public void updateModel() {
        super.updateModel();
        // Listeners run after the superclass has written the converted input into the model.
        for (IFormProcessingLifecycleListener listener : getListeners()) {
            listener.onUpdateModel(FeedbackReporter.INSTANCE);
        }
    }

    public WFormProcessingLifecycleNotifier addListener(IFormProcessingLifecycleListener listener) {
        listeners.add(listener);
        return this;
    }

    public WFormProcessingLifecycleNotifier addListeners(Collection<IFormProcessingLifecycleListener> listeners) {
        for (IFormProcessingLifecycleListener listener : listeners) {
            addListener(listener);
        }
        return this;
    }

    protected List<IFormProcessingLifecycleListener> getListeners() {
        return Collections.unmodifiableList(listeners);
    }

    public boolean isActive() {
        return !getListeners().isEmpty();
    }

    public WFormProcessingLifecycleNotifier removeListener(IFormProcessingLifecycleListener listener) {
        listeners.remove(listener);
        return this;
    }

    public WFormProcessingLifecycleNotifier removeAllListeners() {
        // Iterates over a copy, because removeListener changes the backing list and would break an
        // iterator over the live view.
        List<IFormProcessingLifecycleListener> allListeners = new ArrayList<IFormProcessingLifecycleListener>(
                getListeners());
        for (IFormProcessingLifecycleListener listener : allListeners) {
            removeListener(listener);
        }
        return this;
    }

    protected class NotifiableValidator
            extends DraftSaveIgnoringValidator {

        @Override
        protected boolean isValidationRequiredOnDraftSave() {
            // The validator itself also runs on draft save; each listener is filtered in
            // doValidation.
            return true;
        }

        @Override
        protected void doValidation(final IValidatable validatable) {
            for (IFormProcessingLifecycleListener listener : getListeners()) {
                // A listener is skipped only when a draft save button submitted the form and the
                // listener did not opt in.
                if (!(listener.shouldCallOnValidateOnDraftSave() || !isDraftSaveButtonSubmitted())) {
                    continue;
                }
                listener.onValidate(FeedbackReporter.INSTANCE,
                        new IValidatableObjectResolver() {

                            @Override
                            public <V> V getValidatableObject(CEditable<V> editableControl) {
                                // Values come from the model when validation runs through
                                // validateModel, which passes an IModelValidatable; otherwise they
                                // come from the control's converted input.
                                @SuppressWarnings({"unchecked", "rawtypes"})
                                V result = (validatable instanceof IModelValidatable
                                        ? editableControl.getObjectFromModel()
                                        : ControlUtility.getConvertedInput(editableControl));
                                return result;
                            }
                        });
            }
        }
    }
}
