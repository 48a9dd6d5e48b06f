/*
 * Edits a TimePeriod through two inner controls, a non-negative integer duration field and a
 * time-scale dimension dropdown, held in a controls container built when the wrapped component is
 * created. Each inner control's model reads and writes one field of the TimePeriod in this
 * control's model, creating that TimePeriod on first write. During form validation a listener
 * builds a TimePeriod from the submitted inner values and runs this control's own validators on
 * it, reporting the first failure. State, change tracking, authorities and display flags are
 * forwarded to the container, while required flags go only to the duration control.
 */
package com.dradenor.suite.view.controls.period;

import com.google.common.collect.Lists;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.holder.CustomTranslationHolder;
import com.dradenor.suite.kernel.converter.impl.TimePeriodConverter;
import com.dradenor.suite.kernel.domain.TimePeriod;
import com.dradenor.suite.kernel.domain.TimeScaleDimension;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CControlImpl;
import com.dradenor.suite.view.controls.base.authority.IControlAuthoritiesProcessor;
import com.dradenor.suite.view.controls.base.editable.CEditable;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.period.container.CTimePeriodControlsContainer;
import com.dradenor.suite.view.controls.period.container.CTimePeriodControlsContainerImpl;
import com.dradenor.suite.view.controls.text.number.CNumberField;
import com.dradenor.suite.view.controls.text.number.CNumberFieldImpl;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.components.feedback.reporter.IFeedbackReporter;
import com.dradenor.suite.view.wicket.components.common.editable.processing.FormProcessingLifecycleListener;
import com.dradenor.suite.view.wicket.models.ObjectClassAwareModel;
import com.dradenor.suite.view.wicket.utils.validators.base.ErrorMessageSource;
import com.dradenor.suite.view.wicket.utils.validators.base.IValidatableObjectResolver;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.wicket.model.Model;
import org.apache.wicket.validation.IValidationError;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.Validatable;
import org.apache.wicket.validation.validator.NumberValidator;

@SuppressWarnings("serial")
public class CTimePeriodImpl extends CControlImpl<TimePeriod, WTimePeriod> implements CTimePeriod {

    /**
     * Assigned only in createWrappedComponent, so it stays null until then and every method that
     * goes through getInnerControlsContainer needs the wrapped component to exist first.
     */
    CTimePeriodControlsContainerImpl innerControlsContainer;

    /**
     * Holds the name given to bindToDomainObject and returned by getBindingName; it is null until
     * bound.
     */
    private String bindingEntityFieldName;

    /**
     * These validators check the combined TimePeriod in the validation listener, not the
     * individual duration or dimension values.
     */
    private final List<IValidator> validators = Lists.newArrayList();

    public CTimePeriodImpl(String wicketId) {
        super(wicketId, null);
    }

    public CTimePeriodImpl() {
        this("control");
    }

    @Override
    protected WTimePeriod createWrappedComponent(String wicketId) {

        // The container always uses the id "control"; the wicketId passed in is used only for the
        // outer WTimePeriod returned below.
        innerControlsContainer = new CTimePeriodControlsContainerImpl("control");

        // The parent is set before the child controls are created and attached; the two factory
        // methods are protected so subclasses can replace either control.
        innerControlsContainer.setParentObject(this);
        innerControlsContainer.setDurationControl(createDurationControl());
        innerControlsContainer.setDimensionControl(createDimensionControl());

        innerControlsContainer.addFormProcessingLifecycleListener(new FormProcessingLifecycleListener(true) {

            @Override
            public void onValidate(final IFeedbackReporter feedbackReporter,
                    final IValidatableObjectResolver validatableObjectResolver) {

                final CNumberField<Integer> durationControl = innerControlsContainer.getDurationControl();
                final CDropDown<TimeScaleDimension> dimensionControl = innerControlsContainer.getDimensionControl();

                // Whole-period validation is skipped when either inner control already failed its
                // own checks, for example a negative duration rejected by the minimum of 0, or
                // when no validators were added, so a TimePeriod is only built from values that
                // passed field-level checks.
                if (!durationControl.isValid() || !dimensionControl.isValid() || getValidators().isEmpty()) {
                    return;
                }

                // The period is built from the values the resolver supplies for each inner
                // control, not from this control's model object.
                final Validatable<TimePeriod> validatable = new Validatable<TimePeriod>(
                        new TimePeriod(validatableObjectResolver.getValidatableObject(durationControl),
                                validatableObjectResolver.getValidatableObject(dimensionControl))) {

                    @Override
                    public void error(final IValidationError error) {
                        // Calling super records the error so isValid returns false, which is what
                        // ends the validator loop below.
                        super.error(error);

                        // Keeps a reference to the validatable so the nested message source can
                        // read the period value.
                        final Validatable<TimePeriod> self = this;

                        // The translated message is reported against the container and against
                        // both inner controls.
                        feedbackReporter.error(
                                new TranslatableLabel(error.getErrorMessage(new ErrorMessageSource() {

                                    @Override
                                    protected String getValueForInputVar() {
                                        // The input variable is the submitted period converted to
                                        // text for the current user.
                                        return new TimePeriodConverter().convertToString(self.getValue(),
                                                CurrentUser.get());
                                    }

                                    @Override
                                    protected String getValueForNameVar() {
                                        // The name variable is the container's rendering id.
                                        return innerControlsContainer.getRenderingId();
                                    }

                                    @Override
                                    protected String getValueForLabelVar() {
                                        // The label variable is this control's translated label.
                                        return getLabel().getTranslation();
                                    }
                                }), false), innerControlsContainer, durationControl, dimensionControl);
                    }
                };

                // Validators run in the order they were added, and the loop stops at the first
                // failure, so these validators report at most one error per validation.
                for (final IValidator validator : getValidators()) {
                    validator.validate(validatable);
                    if (!validatable.isValid()) {
                        break;
                    }
                }
            }
        });

        return new WTimePeriod(wicketId, ControlUtility.getWrappedComponent(innerControlsContainer));
    }

    protected CNumberField<Integer> createDurationControl() {

        final CNumberField<Integer> durationControl = new CNumberFieldImpl<Integer>();

        // The label delegates to this control's label on every call, so a label changed later is
        // still reflected in the inner control.
        durationControl.setLabel(new TranslatableLabel(new CustomTranslationHolder() {

            @Override
            public String getKey() {
                return getLabel().getKey();
            }

            @Override
            public String getTranslation() {
                return getLabel().getTranslation();
            }

        }));

        durationControl.setModel(new ObjectClassAwareModel<Integer>(Integer.class) {

            @Override
            public void setObject(final Integer duration) {
                // When the model is empty, a new TimePeriod is stored in this control's model
                // before the duration is set. Whichever inner control writes first creates the
                // period, and the other then writes into the same object.
                TimePeriod targetTimePeriod = getObjectFromModel();

                if (targetTimePeriod == null) {
                    targetTimePeriod = new TimePeriod();
                    CTimePeriodImpl.this.setObjectToModel(targetTimePeriod);
                }

                targetTimePeriod.setDuration(duration);
            }

            @Override
            public Integer getObject() {
                TimePeriod sourceTimePeriod = getObjectFromModel();
                // An empty model reads as a null duration rather than failing.
                return sourceTimePeriod == null ? null : sourceTimePeriod.getDuration();
            }
        });

        // Negative durations fail at field level, which also prevents the combined validators from
        // running.
        durationControl.addValidators(NumberValidator.minimum(0));

        return durationControl;
    }

    protected CDropDown<TimeScaleDimension> createDimensionControl() {

        final CDropDown<TimeScaleDimension> dimensionControl = new CDropDownImpl<TimeScaleDimension>();

        dimensionControl.setLabel(new TranslatableLabel(new CustomTranslationHolder() {

            @Override
            public String getKey() {
                return getLabel().getKey();
            }

            @Override
            public String getTranslation() {
                return getLabel().getTranslation();
            }

        }));

        // By default every TimeScaleDimension constant is offered.
        dimensionControl.setAvailableValues(getAvailableDimentions());

        dimensionControl.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        // The dropdown offers no empty choice.
        dimensionControl.setAllowedNullSelection(false);

        dimensionControl.setModel(new Model<TimeScaleDimension>() {
            @Override
            public void setObject(final TimeScaleDimension dimension) {
                // Mirrors the duration model: the period is created and stored on first write if
                // absent.
                TimePeriod targetTimePeriod = getObjectFromModel();

                if (targetTimePeriod == null) {
                    targetTimePeriod = new TimePeriod();
                    CTimePeriodImpl.this.setObjectToModel(targetTimePeriod);
                }

                targetTimePeriod.setDimension(dimension);
            }

            @Override
            public TimeScaleDimension getObject() {
                TimePeriod sourceTimePeriod = getObjectFromModel();
                return sourceTimePeriod == null ? null : sourceTimePeriod.getDimension();
            }
        });

        return dimensionControl;
    }

    @SuppressWarnings("rawtypes")
    protected List getAvailableDimentions() {
        return Arrays.asList(TimeScaleDimension.values());
    }

    @Override
    public boolean isChanged() {
        // A change is reported only in the ACTIVE state; in any other state this returns false
        // even if the inner controls changed.
        if (CControl.ControlState.ACTIVE.equals(getState()) && this.getInnerControlsContainer().isChanged()) {
            return true;
        }

        return false;
    }

    @Override
    public void resetModelChangedStatus() {
        // Both this control's flag and the inner controls' flags are cleared, so isChanged reads
        // false afterwards.
        super.resetModelChangedStatus();
        this.getInnerControlsContainer().resetModelChangedStatus();
    }

    @Override
    public void setModelChanged(final boolean modelChanged) {
        super.setModelChanged(modelChanged);
        this.getInnerControlsContainer().setModelChanged(modelChanged);
    }

    @Override
    public CTimePeriod setState(final CControl.ControlState state) {
        super.setState(state);
        this.getInnerControlsContainer().setState(state);

        return this;
    }

    @Override
    public void clearUnsavedUserInput() {
        // Only the inner controls' input is cleared; super is not called.
        this.getInnerControlsContainer().clearUnsavedUserInput();
    }

    @Override
    protected void onRelatedObjectChanged() {
        ControlUtility.applyRelatedObjectProcessing(this);
    }

    @Override
    protected boolean shouldHighlightLabel() {
        // The label is highlighted whenever the base class asks for it or the combined isValid
        // check fails.
        if (super.shouldHighlightLabel() || !isValid()) {
            return true;
        }

        return false;
    }

    @Override
    public boolean isValid() {
        // Valid only when both this control and the container are valid, so an inner field error
        // makes the whole control invalid.
        if (super.isValid() && getInnerControlsContainer().isValid()) {
            return true;
        }

        return false;
    }

    @Override
    public boolean processAuthorities(final IControlAuthoritiesProcessor authoritiesProcessor) {
        // The container's authorities are processed only when the base class accepted the
        // processor, and the result follows the base class.
        if (super.processAuthorities(authoritiesProcessor)) {
            getInnerControlsContainer().processAuthorities(authoritiesProcessor);
            return true;
        }

        return false;
    }

    @Override
    public CTimePeriod addValidators(final IValidator... validators) {
        // Appends without checking for duplicates, so a validator added twice runs twice.
        this.validators.addAll(Lists.newArrayList(validators));
        return this;
    }

    @Override
    public List<IValidator> getValidators() {
        // Returns a read-only view of the live list, so validators added later also appear in a
        // view taken earlier.
        return Collections.unmodifiableList(validators);
    }

    @Override
    public CTimePeriod setRequired(final boolean required, final boolean shouldValidateForRequiredOnDraftSave) {
        // Only the duration control carries the required flag, and the getters below read it back
        // from that control.
        getInnerControlsContainer().getDurationControl().setRequired(required, shouldValidateForRequiredOnDraftSave);
        return this;
    }

    @Override
    public CTimePeriod setRequired(final boolean required) {
        getInnerControlsContainer().getDurationControl().setRequired(required);
        return this;
    }

    @Override
    public boolean isRequired() {
        return getInnerControlsContainer().getDurationControl().isRequired();
    }

    @Override
    public CEditable<TimePeriod> setMarkedAsRequired(final boolean markedAsRequired) {
        getInnerControlsContainer().getDurationControl().setMarkedAsRequired(markedAsRequired);
        return this;
    }

    @Override
    public boolean isMarkedAsRequired() {
        return getInnerControlsContainer().getDurationControl().isMarkedAsRequired();
    }

    @Override
    public boolean shouldValidateForRequiredOnDraftSave() {
        return getInnerControlsContainer().getDurationControl().shouldValidateForRequiredOnDraftSave();
    }

    /*
     * binding
     */
    @Override
    public CTimePeriod bindToDomainObject(final String entityFieldName) {
        bindingEntityFieldName = entityFieldName;
        return this;
    }

    @Override
    public String getBindingName() {
        return bindingEntityFieldName;
    }

    protected final CTimePeriodControlsContainer getInnerControlsContainer() {
        return innerControlsContainer;
    }

    @Override
    public CTimePeriod forceAlwaysDisplayOnlyActualModelValue(final boolean displayOnlyActualModelValue) {
        // The flag is set on both inner controls.
        getInnerControlsContainer().getDurationControl()
                .forceAlwaysDisplayOnlyActualModelValue(displayOnlyActualModelValue);
        getInnerControlsContainer().getDimensionControl()
                .forceAlwaysDisplayOnlyActualModelValue(displayOnlyActualModelValue);
        return this;
    }

    @Override
    public boolean isAlwaysDisplayingOnlyActualModelValue() {
        // Reports true only when both inner controls have the flag set.
        if (getInnerControlsContainer().getDurationControl().isAlwaysDisplayingOnlyActualModelValue()
                && getInnerControlsContainer().getDimensionControl().isAlwaysDisplayingOnlyActualModelValue()) {
            return true;
        }

        return false;
    }
}
