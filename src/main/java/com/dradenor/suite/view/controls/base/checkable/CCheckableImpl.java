/*
 * Base for checkable controls, which wrap a WCheckable component. The wrapped component holds all
 * value-changed state, so every getter and setter here delegates to it. The constructor can attach
 * an Ajax submitting behaviour to the change attribute. That behaviour fires only when the
 * processing moment is IMMEDIATELY. It first pushes the new selection into the model and then runs
 * the value-changed action.
 */
package com.dradenor.suite.view.controls.base.checkable;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.view.controls.base.editable.CEditableImpl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.model.common.action.IAction;
import com.dradenor.suite.view.model.common.action.descriptor.IActionDescriptor;
import com.dradenor.suite.view.wicket.behavior.ajax.submit.SubmittingAjaxBehavior;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;

/**
 * <p>
 * Default implementation for checkable controls.
 * </p>
 */
public abstract class CCheckableImpl<V, CC extends WCheckable<V>> extends CEditableImpl<V, CC>
        implements CCheckable<V> {

    /**
     * The behaviour is attached once, at construction, so an override of getOnChangeAttributeName
     * must not depend on state that subclass constructors set later.
     */
    protected CCheckableImpl(String wicketId, String dojoType) {
        super(wicketId, dojoType);

        final String onChangeAttributeName = getOnChangeAttributeName();
        // If the attribute name is null or blank, no Ajax behaviour is added, and value changes
        // are then handled only when the model is updated in some other way.
        if (StringUtil.notNullOrBlank(onChangeAttributeName)) {
            getWrappedComponent().add(
                    new SubmittingAjaxBehavior(onChangeAttributeName) {

                        // Evaluated on each use rather than once, so changing the processing
                        // moment later turns the behaviour on or off.
                        public boolean isEnabled(Component component) {
                            return wantImmediatelyOnValueChangedHandling();
                        }

                        @Override
                        protected void onSubmit(final AjaxRequestTarget target) {
                            CC wrappedComponent = getWrappedComponent();
                            // This runs before super.onSubmit so that the converted input is
                            // already in the model when the action runs.
                            wrappedComponent.onSelectionChanged();

                            super.onSubmit(target);
                        }

                        @Override
                        protected IActionDescriptor getActionDescriptor() {
                            // The action reports to the behaviour what to execute on submit.
                            return getOnValueChangedAction();
                        }

                    }
            );
        }
    }

    /**
     * Uses "control" as the Wicket id.
     */
    protected CCheckableImpl(String dojoType) {
        this("control", dojoType);
    }

    protected String getOnChangeAttributeName() {
        return "onchange";
    }

    /**
     * NEVER and LATER both return false here, so only IMMEDIATELY sends an Ajax request when the
     * value changes.
     */
    protected final boolean wantImmediatelyOnValueChangedHandling() {
        return OnValueChangedProcessingMoment.IMMEDIATELY.equals(getOnValueChangedProcessingMoment());
    }

    @Override
    public final ICommand getOnValueChangedCommand() {
        return getWrappedComponent().getOnValueChangedCommand();
    }

    @Override
    public CCheckable<V> setOnValueChangedCommand(ICommand onValueChangedCommand) {
        getWrappedComponent().setOnValueChangedCommand(onValueChangedCommand);
        return this;
    }

    @Override
    public final OnValueChangedProcessingMoment getOnValueChangedProcessingMoment() {
        return getWrappedComponent().getOnValueChangedProcessingMoment();
    }

    @Override
    public CCheckable<V> setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment onValueChangedProcessingMoment) {
        getWrappedComponent().setOnValueChangedProcessingMoment(onValueChangedProcessingMoment);
        return this;
    }

    @Override
    public CCheckable<V> setOnValueChangedAction(IAction onValueChangedAction) {
        getWrappedComponent().setOnValueChangedAction(onValueChangedAction);
        return this;
    }

    @Override
    public IAction getOnValueChangedAction() {
        return getWrappedComponent().getOnValueChangedAction();
    }

}
