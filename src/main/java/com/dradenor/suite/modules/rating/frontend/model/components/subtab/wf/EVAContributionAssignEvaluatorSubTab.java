/*
 * Lets the user assign evaluators to the criteria of an evaluation (Rating) or a series
 * (PeriodicRatingTemplate). The lifecycle hooks (onAfterInit, onAfterOpen, onAfterCopy) first have
 * the matching loader prepare the object, then have the processor from builderConfigurer set up
 * the evaluator list and weights. onActivate rebuilds the whole control tree through a fresh
 * builder. That builder is the shared state: the container's change tracking delegates to it, the
 * edit lock flag is pushed to it, and its reference map is exposed through getEvaluatorWrappers.
 * The coordinator flag comes from the rating type's workflow and selects both a builder option and
 * the title.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab.wf;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.components.subtab.AbstractBasicEntitySubTab;
import com.dradenor.suite.frontend.model.mainframe.content.base.toolbarbuttons.subtab.ToolbarButtonSpecificSubTab;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatelessService;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriteriaSet;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingType;
import com.dradenor.suite.modules.rating.domain.process.rating.template.PeriodicRatingTemplate;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.container.CMEVACriterionsContainer;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.CEVACriterionNode;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.EVABuilderConfigurer;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.EVAContributionAssigntEvaluatorControlBuilder;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.IAssignedPrimaryInputEvaluationsAware;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.IEvaluatorAware;
import com.dradenor.suite.modules.rating.services.WeightResultAnalyzer;
import com.dradenor.suite.modules.rating.services.WorkflowUtil;
import com.dradenor.suite.modules.rating.services.impl.operator.RatingLoaderImpl;
import com.dradenor.suite.modules.rating.services.impl.operator.SeriesLoaderImpl;
import com.dradenor.suite.modules.rating.services.processor.IEVAContributionAssignEvaluatorSubTabProcessor;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.layout.transparent.CMTransparentLayout;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;

import java.util.HashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;

/**
 * Tab used at Assign evaluators step of evaluation phase in WF
 */
public class EVAContributionAssignEvaluatorSubTab extends AbstractBasicEntitySubTab<AbstractRating>  {
    /**
     * Spring-required configuration, and the source of the workflow util, the processor and the
     * weight analyzer; every helper getter at the end of the class dereferences it.
     */
    protected EVABuilderConfigurer builderConfigurer;
    
    /**
     * Criterion reference to node map, replaced by the builder's map after each build; it is null
     * until the first onActivate.
     */
    protected HashMap<IAbstractReference, CEVACriterionNode> evaluatorWrappers;
    
    /**
     * Root criteria control, rebuilt and replaced on every activation.
     */
    protected CMEVACriterionsContainer cmevaCriterionsContainer;
    
    /**
     * Cast to RatingLoaderImpl in the lifecycle hooks, so the injected loader must be that
     * implementation or a ClassCastException follows.
     */
    @Operator(Rating.class)
    private Loader<Rating> ratingLoader;
    
    /**
     * Cast to SeriesLoaderImpl in the hooks that handle series objects.
     */
    @Operator(PeriodicRatingTemplate.class)
    private Loader<PeriodicRatingTemplate> seriesLoader;
    
    /** Reference to common participant store service. */
    @Autowired
    protected IParticipantStoreStatelessService participantStoreStatelessService;
    
    /** True if we have to select and display coordinator for rating type specified */
    private boolean showCoordinator = false;
    
    /** Control builder */
    protected EVAContributionAssigntEvaluatorControlBuilder builder;
    
    /** If true, evaluators cannot be edited or removed */
    private boolean evaluatorsCannotBeEditedOrRemoved;

    /**
     * Read only when the builder is created in initControlContainer; unlike the edit lock, its
     * setter does not reach an existing builder, so a change applies from the next activation.
     */
    private boolean addEvaluatorsManageSubTab;
    
    /**
     * @return the evaluatorsCannotBeEditedOrRemoved
     */
    public boolean isEvaluatorsCannotBeEditedOrRemoved() {
        return evaluatorsCannotBeEditedOrRemoved;
    }
    
    
    public boolean isAddEvaluatorsManageSubTab() {
        return addEvaluatorsManageSubTab;
    }
    
    /**
     * @param addEvaluatorsManageSubTab the new value for addEvaluatorsManageSubTab
     */
    public void setAddEvaluatorsManageSubTab(boolean addEvaluatorsManageSubTab) {
        this.addEvaluatorsManageSubTab = addEvaluatorsManageSubTab;
    }
    
    
    /**
     * @param evaluatorsCannotBeEditedOrRemoved the evaluatorsCannotBeEditedOrRemoved to set
     */
    public void setEvaluatorsCannotBeEditedOrRemoved(boolean evaluatorsCannotBeEditedOrRemoved) {
        this.evaluatorsCannotBeEditedOrRemoved = evaluatorsCannotBeEditedOrRemoved;
        // Before the first activation builder is null and only the field is stored;
        // initControlContainer passes it on later.
        if (builder != null) {
            builder.setEvaluatorsCannotBeEditedOrRemoved(evaluatorsCannotBeEditedOrRemoved);
        }
    }
    
    /**
     * @return true if coordinator have to be displayed
     */
    public boolean isShowCoordinator() {
        return showCoordinator;
    }
    
    /**
     *  gets the rating type to set the showCoordinator parameter stating if we have to show coordinator or not
     */
    protected void setShowCoordinator(final AbstractRating rating) {
        // The type is reached through the evaluation template; without a template the type is
        // treated as null.
        RatingType ratingType = rating.getEvaluationTemplate() != null 
                              ? rating.getEvaluationTemplate().getType()
                              : null;
        // With no type, showCoordinator keeps its previous value (false initially) instead of
        // being reset.
        if (ratingType != null)
            showCoordinator  = getWorkflowUtil().isCoordinable(ratingType.getWorkflow());
    }
    
    /**
     * @return true if contributions have to be merged
     */
    protected boolean isNeedMergeContributions() {
        // No merging in this class; subclasses can override.
        return false;
    }

    /**
     * The form panel must implement both IEvaluatorAware and
     * IAssignedPrimaryInputEvaluationsAware. The steps run in order: dependency records, builder
     * with flags, container, cache clearing, control build, wrapper map, lock reset.
     */
    protected void initControlContainer() {
        final IEvaluatorAware panel = (IEvaluatorAware) getFormPanel();
        ((IAssignedPrimaryInputEvaluationsAware) getFormPanel()).getAssignedPrimaryInputEvaluationsAnalyzer().initializeDependencyRecords(getObject());

        // A new builder on every activation; the previous one and its change state are discarded.
        builder = createAssignEvaluatorControlBuilder();
        builder.setEvaluatorsCannotBeEditedOrRemoved(isEvaluatorsCannotBeEditedOrRemoved());
        // Recomputed before it is passed on, so the builder sees the current rating type.
        setShowCoordinator(getObject());
        builder.setShowCoordinator(isShowCoordinator());
        builder.setAddEvaluatorsManageSubTab(isAddEvaluatorsManageSubTab());
        // Edits happen in controls made by the builder, so change detection and reset delegate to
        // it. builder is read at call time, so they always follow the current builder.
        CMTransparentLayout<CMControl> mainContainer = new CTransparentLayoutImpl<CMControl>() {
          
            // Depends on the changes done on the embedded control
            @Override
            public boolean isChanged() {
                return  builder.isChanged();
            }
            
            public void resetModelChangedStatus() {
                 builder.resetModelChange();
            }
        };
        setControlContainer(mainContainer);
        CriteriaSet abstractScorecard = getObject().getCriteriaSet();
        // Clears the processor caches before the build so that entries from a previous build are
        // not reused.
        cleanEvaluatorCash(panel);


        cmevaCriterionsContainer = builder.buildControl(getObject(),  abstractScorecard, panel.getEvaluatorProcessor());
        // Links the criteria control to the edited object under the key "questionnaire".
        cmevaCriterionsContainer.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "questionnaire"));
        mainContainer.addControl(cmevaCriterionsContainer);

        evaluatorWrappers = builder.getReferenceWrapperMap();
        // Pushes false to the field and to the new builder, so a lock set beforehand holds only
        // while buildControl runs; callers needing the lock must set it again after activation.
        setEvaluatorsCannotBeEditedOrRemoved(false);
    }
    
    /**
     * Overridable factory that passes getUseNA() (true here) and the participant store service
     * into the builder.
     */
    protected EVAContributionAssigntEvaluatorControlBuilder createAssignEvaluatorControlBuilder() {
        return new EVAContributionAssigntEvaluatorControlBuilder(getObject(), builderConfigurer, getFormPanel(),  
                                   getUseNA(), participantStoreStatelessService);
    }

    /**
     * Overridable hook; the base version clears the processor's cached maps.
     */
    protected void cleanEvaluatorCash(final IEvaluatorAware panel) {
        panel.getEvaluatorProcessor().clearCashMaps();
    }
    
    @Override
    public void onAfterOpen() {
        // Dispatches on the runtime type. Any other AbstractRating subtype skips the loaders but
        // still gets processor data.
        if(getObject() instanceof Rating) {
            ((RatingLoaderImpl)ratingLoader).initializeEVAContributionAssignEvaluatorSubTab((Rating)getObject());
        } else if(getObject() instanceof PeriodicRatingTemplate) {
            ((SeriesLoaderImpl)seriesLoader).initializeEVAContributionAssignEvaluatorSubTab((PeriodicRatingTemplate)getObject());
        }
        // initialize evaluator list and weights.
        getAssignEvaluatorSubTabProcessor().initializeProcessorData(getObject());
        
        super.onAfterOpen();
    }
    
    @Override
    public void onAfterCopy() {
        // Only a Rating gets loader initialisation here; a copied series only gets processor data.
        if(getObject() instanceof Rating) {
            ((RatingLoaderImpl)ratingLoader).initializeEVAContributionAssignEvaluatorSubTab((Rating)getObject());
        } 
        
        // initialize evaluator list and weights.
        getAssignEvaluatorSubTabProcessor().initializeProcessorData(getObject());
        
        super.onAfterCopy();
    }
    
    @Override
    public void onAfterInit() {
        
        // New objects are not loaded yet, so loader initialisation is skipped and only processor
        // data is prepared, unless a new rating or series already got its template (the only active
        // one, or the one of the evaluation a series is made from): the processor reads that
        // template's scorecard.
        if(getObject() instanceof Rating && (!getObject().isNew()
                || getObject().getEvaluationTemplate() != null)) {
            ((RatingLoaderImpl)ratingLoader).initializeEVAContributionAssignEvaluatorSubTab((Rating)getObject());
        } else if (getObject() instanceof PeriodicRatingTemplate && (!getObject().isNew()
                || getObject().getEvaluationTemplate() != null)) {
        	((SeriesLoaderImpl)seriesLoader).initializeEVAContributionAssignEvaluatorSubTab((PeriodicRatingTemplate)getObject());
        }
        
        // initialize evaluator list and weights.
        getAssignEvaluatorSubTabProcessor().initializeProcessorData(getObject());
        
        super.onAfterInit();
    }
    
    /**
     * Processor data is re-initialised before each build so the new controls read the current
     * evaluators and weights.
     */
    @Override
    public void onActivate() {
        // initialize evaluator list and weights.
        getAssignEvaluatorSubTabProcessor().initializeProcessorData(getObject());
     
        initControlContainer();
        super.onActivate();
    }
    
    /**
     * Map from the latest build, or null before the first activation.
     */
    public HashMap<IAbstractReference, CEVACriterionNode> getEvaluatorWrappers() {
        return evaluatorWrappers;
    }

    /*
     * Clears weight cache.
     */
    public void clearWeightCache() {
        getWeightResultAnalyzer().clearWeightCache();
    }
    
    @Override
    public void onAfterSave() {
        // The cache is cleared after the superclass save handling, so later weight reads do not
        // use values cached before the save.
        super.onAfterSave();
        clearWeightCache();
    }
    
    /**
     * Passed into the builder; always true in this class.
     */
    protected boolean getUseNA() {
        
        return true;
    }
    
    @Override
    public TranslatableLabel getTitle() {
        // The coordinator flag is recomputed on every call, so the title follows the current
        // template. The four keys cover wizard step or browser form, each with or without
        // coordinator.
        setShowCoordinator(getObject());
        if (getSubTabUsage().equals(ToolbarButtonSpecificSubTab.SubTabUsage.STEP)) { // This tab is located in a wizard step
            if (isShowCoordinator()) {
            	setTitle(new TranslatableLabel("wizard.evaluationDefine.subtab.assign.coordinator.evaluator.title"));
            } else {
            	setTitle(new TranslatableLabel("wizard.evaluationDefine.subtab.assign.title"));
            }
        } else { // This tab is located in a browser form
            if (isShowCoordinator()) {
            	setTitle(new TranslatableLabel("wizard.assignRatingEvaluators.coordinators.formpanel.title"));
            } else {
            	setTitle(new TranslatableLabel("wizard.assignRatingEvaluators.formpanel.title"));
            }
        }
        return super.getTitle();
    }
    
    /**
     * Spring requires this property to be set on the bean definition.
     */
    @Required
    public void setBuilderConfigurer(EVABuilderConfigurer builderConfigurer) {
        this.builderConfigurer = builderConfigurer;
    }
    
    protected WorkflowUtil getWorkflowUtil() {
        return builderConfigurer.getWorkflowUtil();
    }

    protected IEVAContributionAssignEvaluatorSubTabProcessor getAssignEvaluatorSubTabProcessor() {
       return builderConfigurer.getAssignEvaluatorSubTabProcessor();
    }

    protected WeightResultAnalyzer getWeightResultAnalyzer() {
        return builderConfigurer.getWeightResultAnalyzer();
    }
    
    
    /**
     * Delegates to the configurer's email flag.
     */
    protected boolean getAllowEvaluationByEmail() {
        return builderConfigurer.getAllowEvaluationByEmail();
    }
}
