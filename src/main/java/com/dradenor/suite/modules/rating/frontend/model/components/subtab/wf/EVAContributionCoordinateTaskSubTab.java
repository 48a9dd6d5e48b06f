/*
 * Lets the coordinator assign evaluators during the coordinate task of an evaluation; R is bound
 * to Rating, so only ratings pass through. The init, open and copy hooks always run the Rating
 * loader and then have the processor from builderConfigurer set up evaluators and weights.
 * onActivate prepares the scorecard template for primary evaluations and rebuilds the controls
 * through a coordinator-specific builder. That builder also receives the coordinator's
 * contribution taken from the wizard form panel. As in the assign tab, the builder holds the
 * change state and the edit lock.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab.wf;

import com.dradenor.suite.frontend.model.components.subtab.AbstractBasicEntitySubTab;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriteriaSet;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.template.PeriodicRatingTemplate;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.container.CMEVACriterionsContainer;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.CEVACriterionNode;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.EVABuilderConfigurer;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.EVACoordinatorAssigntEvaluatorControlBuilder;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.IAssignedPrimaryInputEvaluationsAware;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.ICoordinateTaskEvaluatorProcessorAware;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.wizard.wf.WizardCoordinateEvaluationFormPanel;
import com.dradenor.suite.modules.rating.services.WeightResultAnalyzer;
import com.dradenor.suite.modules.rating.services.impl.operator.RatingLoaderImpl;
import com.dradenor.suite.modules.rating.services.processor.IEVAContributionAssignEvaluatorSubTabProcessor;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.layout.transparent.CMTransparentLayout;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;

import java.util.HashMap;

import org.springframework.beans.factory.annotation.Required;

/**
 * Tab used by the coordinator to assign evaluators in the coordinate task of evaluation phase
 */
public class EVAContributionCoordinateTaskSubTab<R extends Rating> extends AbstractBasicEntitySubTab<R> {
    
    /**
     * Spring-required configuration that supplies the processor and the weight analyzer.
     */
    protected EVABuilderConfigurer builderConfigurer;
    
    /**
     * Map from the latest build; null until onActivate has run.
     */
    private HashMap<IAbstractReference, CEVACriterionNode> evaluatorWrappers;
    
    private CMEVACriterionsContainer cmevaCriterionsContainer;

    /**
     * Cast to RatingLoaderImpl in every lifecycle hook, so it must be that implementation.
     */
    @Operator(Rating.class)
    private Loader<Rating> ratingLoader;
    
    @Operator(PeriodicRatingTemplate.class)
    private Loader<PeriodicRatingTemplate> seriesLoader;
    
    /**
     * Replaced on every activation and null before the first one.
     */
    private EVACoordinatorAssigntEvaluatorControlBuilder builder;
    
    private boolean evaluatorsCannotBeEditedOrRemoved;
    /**
     * @return the evaluatorsCannotBeEditedOrRemoved
     */
    public boolean isEvaluatorsCannotBeEditedOrRemoved() {
        return evaluatorsCannotBeEditedOrRemoved;
    }
    
    /**
     * @param evaluatorsCannotBeEditedOrRemoved the evaluatorsCannotBeEditedOrRemoved to set
     */
    public void setEvaluatorsCannotBeEditedOrRemoved(boolean evaluatorsCannotBeEditedOrRemoved) {
        this.evaluatorsCannotBeEditedOrRemoved = evaluatorsCannotBeEditedOrRemoved;
        // Before the first activation only the field is stored; initControlContainer hands it to
        // the builder later.
        if (builder != null) {
            builder.setEvaluatorsCannotBeEditedOrRemoved(evaluatorsCannotBeEditedOrRemoved);
        }
    }
    
    /**
     * The form panel must be an ICoordinateTaskEvaluatorProcessorAware, an
     * IAssignedPrimaryInputEvaluationsAware and a WizardCoordinateEvaluationFormPanel, or a cast
     * fails.
     */
    protected void  initControlContainer() {
        final ICoordinateTaskEvaluatorProcessorAware panel = (ICoordinateTaskEvaluatorProcessorAware) getFormPanel();
        ((IAssignedPrimaryInputEvaluationsAware) getFormPanel()).getAssignedPrimaryInputEvaluationsAnalyzer().initializeDependencyRecords((AbstractRating)getObject());
        
        builder = new EVACoordinatorAssigntEvaluatorControlBuilder((AbstractRating)getObject(), builderConfigurer, getFormPanel(), getUseNA());
        builder.setEvaluatorsCannotBeEditedOrRemoved(isEvaluatorsCannotBeEditedOrRemoved());
        // Change detection and reset delegate to whichever builder is current when they are
        // called.
        CMTransparentLayout<CMControl> mainContainer = new CTransparentLayoutImpl<CMControl>(){

            @Override
            public boolean isChanged() {
                // Depends on the changes done on the embedded control
                return  builder.isChanged();
            }
            
            public void resetModelChangedStatus() {
                 builder.resetModelChange();
            }
        };
        setControlContainer(mainContainer);
        CriteriaSet abstractScorecard = ((Rating)getObject()).getCriteriaSet();
        
        // Clears cached processor maps so the new build does not reuse entries from a previous
        // one.
        panel.getEvaluatorProcessor().clearCashMaps();
        // Unlike the assign tab, the build also takes the coordinator's own contribution from the
        // wizard panel.
        cmevaCriterionsContainer = builder.buildControl(((AbstractRating)getObject()),  abstractScorecard, 
                panel.getEvaluatorProcessor(),
                ((WizardCoordinateEvaluationFormPanel)getFormPanel()).getCoordinatorContribution());
        cmevaCriterionsContainer.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "questionnaire"));
        mainContainer.addControl(cmevaCriterionsContainer);
        
        evaluatorWrappers = builder.getReferenceWrapperMap();
        // Resets the lock to false after the build, so an earlier lock only holds while
        // buildControl runs.
        setEvaluatorsCannotBeEditedOrRemoved(false);
    }

    /**
     * Runs the Rating loader unconditionally, since every object here is a Rating.
     */
    @Override
    public void onAfterOpen() {
        ((RatingLoaderImpl)ratingLoader).initializeEVAContributionAssignEvaluatorSubTab((Rating)getObject());
        
        // initialize evaluator list and weights.
        getAssignEvaluatorSubTabProcessor().initializeProcessorData((AbstractRating)getObject());
        
        super.onAfterOpen();
    }
    
    @Override
    public void onAfterCopy() {
        ((RatingLoaderImpl)ratingLoader).initializeEVAContributionAssignEvaluatorSubTab((Rating)getObject());
        
        // initialize evaluator list and weights.
        getAssignEvaluatorSubTabProcessor().initializeProcessorData((AbstractRating)getObject());
        
        super.onAfterCopy();
    }
    
    /**
     * Unlike the assign tab, the loader runs for new objects too, with no check of isNew or the
     * template.
     */
    @Override
    public void onAfterInit() {
       ((RatingLoaderImpl)ratingLoader).initializeEVAContributionAssignEvaluatorSubTab((Rating)getObject());
    
       // initialize evaluator list and weights.
       getAssignEvaluatorSubTabProcessor().initializeProcessorData((AbstractRating)getObject());
        
       super.onAfterInit();
    }
    
    /**
     * Processor data is not re-initialised here; the build uses what the last init, open or copy
     * hook prepared.
     */
    @Override
    public void onActivate() {
        if(getObject() instanceof Rating) {
            ((RatingLoaderImpl) ratingLoader).initializeScorecardTemplateForAssignPrimaryEvaluations((Rating) getObject());
        }
        // The template is prepared before the build so the builder can read the scorecard.
        initControlContainer();
        super.onActivate();
    }
    
    
    public HashMap<IAbstractReference, CEVACriterionNode> getEvaluatorWrappers() {
        return evaluatorWrappers;
    }
    
    
    @Required
    public void setBuilderConfigurer(EVABuilderConfigurer builderConfigurer) {
        this.builderConfigurer = builderConfigurer;
    }
    
    /**
     * Drops cached weight results held by the configurer's analyzer.
     */
    public void clearWeightCache() {
        getWeightResultAnalyzer().clearWeightCache();
    }
    
    @Override
    public void onAfterSave() {
        super.onAfterSave();
        // The cache is cleared after the superclass save handling, so weights cached before the
        // save are not reused.
        getWeightResultAnalyzer().clearWeightCache();
    }

    /**
     * Passed into the builder; always true in this class.
     */
    protected boolean getUseNA() {
        
        return true;
    }

    protected WeightResultAnalyzer getWeightResultAnalyzer() {
        return builderConfigurer.getWeightResultAnalyzer();
    }
    
    protected IEVAContributionAssignEvaluatorSubTabProcessor getAssignEvaluatorSubTabProcessor() {
        return builderConfigurer.getAssignEvaluatorSubTabProcessor();
    }

}
