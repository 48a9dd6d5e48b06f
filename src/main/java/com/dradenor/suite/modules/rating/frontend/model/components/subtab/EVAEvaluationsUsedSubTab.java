/*
 * Builds a read-only sub-tab for a saved rating that shows, for each dependency rule of its
 * scorecard, the input ratings the rule uses, trimmed to those the current user may view. The
 * constructor registers a one-shot expand command that runs initControlContainer. That method
 * builds one multi-select per rule and stores it by target criterion id in RuleComponentUtil. It
 * then walks the base questionnaire's chapter and question tree and adds the stored selects in
 * questionnaire order. The form panel must implement IAssignedPrimaryInputEvaluationsAware, since
 * every analyzer call casts it.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.rating.domain.criteria.Criterion;
import com.dradenor.suite.modules.rating.domain.criteria.IAbstractQuestion;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVADependencyRule;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.controls.factory.RatingsGridFactory;
import com.dradenor.suite.modules.rating.frontend.controls.select.multi.CRatingMultiSelectImpl;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.IAssignedPrimaryInputEvaluationsAware;
import com.dradenor.suite.modules.rating.services.contribution.ResponderContributionService;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;
import com.dradenor.suite.view.wicket.models.CollectionModel;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.wicket.model.IModel;
import org.springframework.beans.factory.annotation.Required;

public class EVAEvaluationsUsedSubTab extends AbstractDomainObjectSubTab<Rating> {

    private RatingsGridFactory ratingsGridFactory;

    /**
     * Passed to the analyzer so it can hide assigned evaluations that fail the workflow
     * conditions.
     */
    @Resource(name = "ratingContributionService")
    private ResponderContributionService<RatingAbstractResponderContribution> responderContributionService;

    /**
     * Shared between the rule loop, which fills it, and the tree walk, which reads it, so the rule
     * loop must run first.
     */
    private RuleComponentUtil ruleUtil = new RuleComponentUtil();

    /**
     * Content is not built here; it waits for the first manual activation of the sub-tab.
     */
    public EVAEvaluationsUsedSubTab() {
        setContentInitialization(ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
        // Mode is pushed only after the container exists, so the new controls receive it; clearing
        // the command makes later expansions leave the built container alone.
        setOnExpandCommand(new ICommand() {
            @Override
            public void execute() {
                // initialize content view (UI)
                initControlContainer();
                // delegate current mode to children
                setBoxMode(getBoxMode());
                // remove the command to avoid multiple execution
                setOnExpandCommand(null);
            }
        });
    }


    /**
     * Does nothing for a new rating. Otherwise it casts the questionnaire to ScorecardTemplate.
     */
    protected void initControlContainer() {

        if(!getObject().isNew()) {

            /** set readonly hiding the evaluations assigned but not meeting the workflow conditions **/
            ((IAssignedPrimaryInputEvaluationsAware) getFormPanel()).getAssignedPrimaryInputEvaluationsAnalyzer()
                    .hideExcludedPrimaryEvaluations(getObject(), responderContributionService);

            // The empty override ignores mode pushes from setBoxMode; control state comes from the
            // evaluator set below instead.
            CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl() {
                @Override
                public void setControlsMode(BoxMode mode) {
                }
            };


            controlsContainer.setStateEvaluator(new MappingStateEvaluator() {
                @Override
                protected void initStatesMap(Map<BoxMode, CControl.ControlState> statesMap) {
                    // Keeps the parent's default mapping, then overrides only EDIT so the lists
                    // stay read-only while the rating is being edited.
                    super.initStatesMap(statesMap);
                    // view and create is the default mode
                    statesMap.put(BoxMode.EDIT, CControl.ControlState.READONLY);
                }
            });


            setControlContainer(controlsContainer);


            for(EVADependencyRule dependencyRule : ((ScorecardTemplate) getObject().getQuestionnaire()).getRespondRules()) {

                // Each select gets its own grid instance rather than sharing one.
                PermittableDomainObjectCollectionGrid<Rating> ratingsGrid = ratingsGridFactory.getRatingsGridForUsedEvaluations();

                // Falls back to an empty caption name when the target question or its translation
                // is null.
                String name = "";
                if(dependencyRule.getTargetQuestionPointer().getQuestion() != null) {
                    if(dependencyRule.getTargetQuestionPointer().getQuestion().getName().getTranslation() != null) {
                        name = dependencyRule.getTargetQuestionPointer().getQuestion().getName().getTranslation();
                    }
                }

                CRatingMultiSelectImpl ratingMultiSelect = new CRatingMultiSelectImpl(ratingsGrid);
                ratingMultiSelect.setCaption(new TranslatableLabel("subtab.evaSelectInputRating.grid.title.forCriterion")
                        .setSubstitutor(new SimpleSubstitutor(name)));

                // removeHiddenRating removes entries from this very set, not from a separate copy
                // made here.
                Set<Rating> ratingList = ((IAssignedPrimaryInputEvaluationsAware) getFormPanel()).getAssignedPrimaryInputEvaluationsAnalyzer()
                        .getRatingListForDependencyRule(dependencyRule);

                removeHiddenRating(ratingList);

                ratingMultiSelect.setModel((IModel) new CollectionModel<Rating>(ratingList));
                ratingMultiSelect.setLabelPlacement(CControl.LabelPlacement.TOP);

                // A rule without a target question still gets a select built, but it is never
                // stored and so never shown. Two rules with the same criterion id leave only the
                // later select in the map.
                if(dependencyRule.getTargetQuestionPointer().getQuestion() != null) {
                    ruleUtil.addMultiSelect(dependencyRule.getTargetQuestionPointer().getQuestion(), ratingMultiSelect);
                }
            }
            // Only selects whose criterion appears in the base questionnaire tree are added, and
            // they appear in tree order rather than rule order.
            showDependencyRatingMultiSelects(controlsContainer);

        }

    }


    /**
     * Uses the iterator's own remove, since removing through the set during the loop would break
     * the iteration.
     */
    private void removeHiddenRating(Set<Rating> ratingList) {

        Iterator<Rating> ratingIterator = ratingList.iterator();

        while(ratingIterator.hasNext()) {

            if(!visibleRating(ratingIterator.next())) {
                ratingIterator.remove();
            }
        }

    }

    @Override
    public boolean isVisible() {
        boolean hasAssignedInputEvaluations =
                ((IAssignedPrimaryInputEvaluationsAware) getFormPanel()).getAssignedPrimaryInputEvaluationsAnalyzer().hasAssignedInputEvaluations();
        // The null check on getObject comes before isNew, but the analyzer call above runs first
        // regardless. All four conditions and the parent's visibility must hold.
        boolean isVisible = getObject() != null && !getObject().isNew() && getObject().isBasedOnEnhancedScorecard() && hasAssignedInputEvaluations;
        if (super.isVisible() && isVisible) {
            return true;
        }
        return false;
    }


    private void showDependencyRatingMultiSelects(CMAutoControlsContainer<CMControl> controlsContainer) {

        // Repeats the enhanced-scorecard check, because initControlContainer itself does not
        // require it.
        if(getObject().isBasedOnEnhancedScorecard()) {
            buildQuestionnaire(((ScorecardTemplate) getObject().getQuestionnaire()).getBasedOnQuestionnaire().getReferences(), controlsContainer);
        }

    }

    /**
     * Recursive depth-first walk: chapters descend into their children, skipping null child lists,
     * and every other reference is handled as a question reference.
     */
    private void buildQuestionnaire(Collection<IAbstractReference> references,
            CMAutoControlsContainer<CMControl> controlsContainer) {
        for (IAbstractReference reference : references) {
            if (reference instanceof IChapterReference) {
                // in case the reference is a chapter then we process its children
                Collection<IAbstractReference> children = reference.getChildren();
                if (children != null) {
                    buildQuestionnaire(children, controlsContainer);
                }
            } else {
                // in case the reference is a question then we add it as a leaf element.
                createQuestionDependencyRatingControl((IQuestionReference) reference, controlsContainer);
            }
        }
    }

    private void createQuestionDependencyRatingControl(IQuestionReference reference,
            CMAutoControlsContainer<CMControl> controlsContainer) {
        IAbstractQuestion abstractQuestion = reference.getQuestion();
        // Questions that are not a Criterion are skipped, since the map only holds criterion ids.
        if (abstractQuestion instanceof Criterion) {
            Criterion question = (Criterion) abstractQuestion;
            CEntityMultiSelect multiSelect = ruleUtil.getRatingMultiSelect(question);
            if(multiSelect != null) {
                controlsContainer.addControl(multiSelect);
            }
        }

    }

    /**
     * Requires VIEWASSIGNED plus at least one of VIEWALL or VIEWKEY. For example, assigned and key
     * with no view-all gives true, while view-all and key without assigned gives false.
     */
    private boolean visibleRating(Rating rating) {
        boolean assignedKey = getPermissionService().isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, rating.toIdClassPair());
        boolean viewAll = getPermissionService().isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, rating.toIdClassPair());
        boolean viewKey = getPermissionService().isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWKEY, rating.toIdClassPair());
        if(assignedKey && (viewAll || viewKey)) {
            return true;
        }
        return false;
    }

    private static class RuleComponentUtil {

        /**
         * Keyed by criterion id; a put for an existing id replaces the earlier select.
         */
        private Map<Long, CEntityMultiSelect> dataMap = new HashMap<Long, CEntityMultiSelect>();

        public CEntityMultiSelect getRatingMultiSelect(Criterion question) {
            // Returns null when no rule targeted this criterion, which the caller checks for.
            return dataMap.get(question.getId());
        }

        public void addMultiSelect(Criterion question, CRatingMultiSelectImpl ratingMultiSelect) {
            dataMap.put(question.getId(), ratingMultiSelect);
        }
    }

    @Required
    public void setRatingsGridFactory(RatingsGridFactory ratingsGridFactory) {
        this.ratingsGridFactory = ratingsGridFactory;
    }

}
