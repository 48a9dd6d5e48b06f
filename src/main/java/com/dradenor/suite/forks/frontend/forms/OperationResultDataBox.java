/*
 * Shows the result of a fork operation's single step in a sub-tab that is visible only when the
 * operation has exactly one step. stepGetter supplies the first step, and builder picks a
 * presentation builder for that step. controlsContainer wraps the control that builder produces in
 * a transparent layout and also registers that layout as the tab's control container. The
 * suppliers read each other's fields only when their get bodies run, and app and
 * exceptionalResultFactory must be injected before builder's supplier runs.
 */
package com.dradenor.suite.forks.frontend.forms;

import com.google.common.base.Supplier;
import com.dradenor.suite.common.App;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.NotThreadSafeLazyCacheableGetter;
import com.dradenor.suite.forks.internal.IForkDomainObjectConverter;
import com.dradenor.suite.forks.internal.domain.DomainForkOperation;
import com.dradenor.suite.forks.internal.domain.DomainForkOperationStep;
import com.dradenor.suite.forks.internal.domain.ForkOperationStepState;
import com.dradenor.suite.forks.obj.IResultControlContainerBuilder;
import com.dradenor.suite.forks.obj.IStepResultPresentationFactory;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;

import org.springframework.beans.factory.annotation.Required;

public class OperationResultDataBox extends AbstractDomainObjectSubTab<DomainForkOperation> {

    private IForkDomainObjectConverter forkDomainObjectConverter;            

    private IStepResultPresentationFactory<CMControl> exceptionalResultFactory;

    /**
     * The new layout is registered as the control container before builder and stepGetter are
     * consulted; it then holds exactly one control, built for the first step.
     */
    private NotThreadSafeLazyCacheableGetter<CMAutoControlsContainer<CMControl>> controlsContainer =
            new NotThreadSafeLazyCacheableGetter<CMAutoControlsContainer<CMControl>>(new Supplier<CMAutoControlsContainer<CMControl>>() {
                @Override
                public CMAutoControlsContainer<CMControl> get() {
                    CMAutoControlsContainer controlsContainer = new CTransparentLayoutImpl();
                    setControlContainer(controlsContainer);
                    IResultControlContainerBuilder<CMControl> resultControlContainerBuilder = builder.get();
                    controlsContainer.addControl(resultControlContainerBuilder.buildResultControlContainer(stepGetter.get()));
                    return controlsContainer;
                }
            });

    private NotThreadSafeLazyCacheableGetter<DomainForkOperationStep> stepGetter = new NotThreadSafeLazyCacheableGetter<DomainForkOperationStep>(new Supplier<DomainForkOperationStep>() {
        @Override
        public DomainForkOperationStep get() {
            // There is no size check, so an operation with no steps throws
            // IndexOutOfBoundsException here; isVisible returns true only for exactly one step.
            return getObject().getSteps().get(0);
        }
    });

    private NotThreadSafeLazyCacheableGetter<IResultControlContainerBuilder<CMControl>> builder = new NotThreadSafeLazyCacheableGetter<IResultControlContainerBuilder<CMControl>>(new Supplier<IResultControlContainerBuilder<CMControl>>() {
        @Override
        public IResultControlContainerBuilder<CMControl> get() {
            DomainForkOperationStep step =  stepGetter.get();

            // A FAILED step always uses the injected exceptional factory, even when the step names
            // its own factory bean or class.
            if (step.getStepState() == ForkOperationStepState.FAILED) {
                return exceptionalResultFactory.createBuilder();
            } else if (StringUtil.notNullOrBlank(step.getResultFactoryBeanName())) {
                // A non-blank bean name wins over the class name; this lookup is outside the try,
                // so a missing bean or one of the wrong type throws instead of reaching the
                // fallback.
                return app.getContext().getBean(step.getResultFactoryBeanName(), IStepResultPresentationFactory.class).createBuilder();
            }
            try {
                // A null or unknown class name, a class without an accessible no-arg constructor,
                // or a class that is not an IStepResultPresentationFactory all throw into the
                // catch below.
                IStepResultPresentationFactory factory =
                        (IStepResultPresentationFactory) Class.forName(step.getResultFactoryClass()).newInstance();
                return factory.createBuilder();
            } catch (Exception e) {
                // The user gets a warning and the tab still renders, since the fallback builder
                // returns an empty transparent layout for any step.
                FeedbackReporter.INSTANCE.warning(new TranslatableLabel("Couldn't present result correctly"), new CControl[0]);
                return new IResultControlContainerBuilder<CMControl>() {
                    @Override
                    public CMControl buildResultControlContainer(DomainForkOperationStep step) {
                        return new CTransparentLayoutImpl();
                    }
                };
            }
        }
    });

    private App app;

    protected void initControlContainer() {
        setControlContainer(controlsContainer.get());        
    }


    @Override
    public boolean isVisible() {
        // With zero steps or with several steps the tab is hidden, whatever the parent reports.
        return super.isVisible() && onlyOneStep();
    }

    private boolean onlyOneStep() {
        return getObject().getSteps().size() == 1;
    }

    @Required
    public void setApp(App app) {
        this.app = app;
    }

    @Required
    public void setForkDomainObjectConverter(IForkDomainObjectConverter forkDomainObjectConverter) {
        this.forkDomainObjectConverter = forkDomainObjectConverter;
    }

    @Required
    public void setExceptionalResultFactory(IStepResultPresentationFactory exceptionalResultFactory) {
        this.exceptionalResultFactory = exceptionalResultFactory;
    }
}
