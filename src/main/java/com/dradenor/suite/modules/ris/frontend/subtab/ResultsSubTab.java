/*
 * Shows an assessment's risk result (risk index, likelihood, impact) and its answers. When the
 * assessment is under review, it also shows values from the previous contribution that differ from
 * the new ones. `onAfterOpen` picks the task name and resets the edit-indicators service, and it
 * locks the tab for users without VIEWALL on assessments. `initControlContainer` first picks
 * `displayingContribution` (and `oldContribution` when under review), then loads the scorecard
 * slice dated at that contribution's creation. Only after that does it build the result chapter
 * and one criterion control per answer. The edit button is wrapped so that after its own command
 * the whole container is rebuilt, picking up the new box mode.
 */
package com.dradenor.suite.modules.ris.frontend.subtab;

import com.google.common.base.Optional;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.common.util.IFactory;
import com.dradenor.suite.frontend.model.components.subtab.AbstractBasicEntitySubTab;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.components.subtab.ISpontaneousSubTab;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.ris.business.task.IEditIndicatorsService;
import com.dradenor.suite.modules.ris.domain.configuration.RiskMultilanguageString;
import com.dradenor.suite.modules.ris.domain.process.RiskResultIconComponent;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.domain.process.contribution.Contribution;
import com.dradenor.suite.modules.ris.domain.process.contribution.answer.AbstractAnswer;
import com.dradenor.suite.modules.ris.domain.scorecard.Scorecard;
import com.dradenor.suite.modules.ris.frontend.control.answer.AnswerControlBuilder;
import com.dradenor.suite.modules.ris.frontend.control.answer.CCriterionContainerImpl;
import com.dradenor.suite.modules.ris.frontend.control.answer.CIndexControl;
import com.dradenor.suite.modules.ris.frontend.control.answer.CMCriterion;
import com.dradenor.suite.modules.ris.frontend.control.answer.CMCriterionContainer;
import com.dradenor.suite.modules.ris.frontend.control.answer.IndexControlBuilder;
import com.dradenor.suite.modules.ris.frontend.util.UIUtil;
import com.dradenor.suite.modules.ris.operator.loader.IContributionLoader;
import com.dradenor.suite.modules.ris.operator.loader.IScorecardLoader;
import com.dradenor.suite.modules.ris.util.AnswerUtil;
import com.dradenor.suite.modules.ris.util.AssessmentUtil;
import com.dradenor.suite.modules.ris.util.matcher.AnswerMatcher;
import com.dradenor.suite.modules.ris.util.matcher.ResultMatcher;
import com.dradenor.suite.modules.ris.workflow.Tasks;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CMDoubleColumnsChapter;
import com.dradenor.suite.view.model.common.color.BasicColor;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.controls.button.base.Button;
import com.dradenor.suite.view.model.controls.button.base.IButton;

import java.util.Set;

import org.springframework.beans.factory.annotation.Required;

public class ResultsSubTab extends AbstractBasicEntitySubTab<Assessment> implements ISpontaneousSubTab<Assessment> {

    @Operator(Contribution.class)
    private IContributionLoader contributionLoader;
    @Operator(Scorecard.class)
    private IScorecardLoader scorecardLoader;

    private IEditIndicatorsService editIndicatorsService;

    private IFactory<AnswerControlBuilder> builderFactory;

    private ResultMatcher resultMatcher;
    private AnswerMatcher answerMatcher;

    /**
     * `displayingContribution` and `scorecard` are set by `initDisplayingData` on each rebuild.
     * `oldContribution` is assigned only in the under-review branch, and it is read only when
     * `isDisplayingChanges()` holds, which requires the same under-review state.
     */
    private Contribution displayingContribution;
    private Contribution oldContribution;
    private Scorecard scorecard;

    /**
     * When false, the tab always shows the contribution of the current result, never creates a new
     * one, and never shows old values.
     */
    private boolean displayingChangesAllowed = true;

    public ResultsSubTab () {

        super ();
        setExpanded (true);
        // Content is built after the form panel is initialized; the answer builders receive
        // `getFormPanel()` as their parent.
        setContentInitialization (AbstractDomainObjectSubTab.ContentInitialization.ON_AFTER_FORM_PANEL_INITIALIZATION);
    }

    @Override
    public void processFinish () {
        editIndicatorsService.finishManageAction ();
    }

    @Override
    public IEditIndicatorsService getTaskService () {
        return editIndicatorsService;
    }

    @Override
    public void onAfterOpen () {
        // On each open, the task name is chosen first and the service is then reset.
        configureTaskService ();
        resetEditIndicatorsService ();

        // Users lacking VIEWALL on `Assessment` get a collapsed, locked tab; `super.onAfterOpen()`
        // runs after these settings.
        if (! getPermissionService ().isAuthorizedFor (CurrentUser.get (), PermissionLevel.VIEWALL, Assessment.class)) {
            setExpanded (false);
            setLocked (true);
        }
        super.onAfterOpen ();
    }

    /**
     * Unlike `onAfterOpen`, this only resets the service and keeps the task name already set.
     */
    public void onAfterOpenTask () {
        resetEditIndicatorsService ();
    }

    @Override
    public IButton getEditButton () {
        IButton button = super.getEditButton ();
        // Only `Button` instances get the rebuild wrapper; any other `IButton` is returned
        // unchanged.
        if (button instanceof Button) {
            configureEditButton ((Button) button);
        }
        return button;
    }

    protected void initControlContainer () {
        // A new container replaces the previous one on every call, so a rebuild starts from
        // scratch rather than updating existing controls.
        final CMAutoControlsContainer<CMControl> container = new CSingleColumnLayoutImpl ();
        setControlContainer (container);

        // Must run before the install steps, which read `displayingContribution`,
        // `oldContribution` and `scorecard`.
        initDisplayingData ();
        installResult (container);
        // Answer controls start expanded only in EDIT box mode.
        installAnswers (container, getBoxMode ().equals (BoxMode.EDIT));
    }

    private void initDisplayingData () {
        if (displayingChangesAllowed) {
            initDisplayingDataWhenDisplayingChangesIsAllowed ();
        } else {
            initDisplayingDataWhenDisplayingChangesIsNotAllowed ();
        }
        // Runs after the contribution is chosen because the scorecard slice is loaded at that
        // contribution's creation date.
        initScorecard ();
    }

    private void initScorecard () {
        scorecard = scorecardLoader.loadSliceOnDate (getObject ().getScorecard (), displayingContribution.getCreatedOn ());
    }

    private void initDisplayingDataWhenDisplayingChangesIsNotAllowed () {
        displayingContribution = contributionLoader.loadByResult (getObject ().getCurrentResult ());
    }

    private void initDisplayingDataWhenDisplayingChangesIsAllowed () {
        Assessment assessment = getObject ();
        // Under review, the temporary result is shown and the current result is kept for
        // comparison. Otherwise, in EDIT mode a new contribution comes from the service. Failing
        // both, the current result's contribution is shown.
        if (AssessmentUtil.isUnderReview (assessment)) {
            displayingContribution = contributionLoader.loadByResult (assessment.getTempResult ());
            oldContribution = contributionLoader.loadByResult (assessment.getCurrentResult ());
        } else if (needNewAnswers ()) {
            displayingContribution = editIndicatorsService.createContribution ();
        } else {
            displayingContribution = contributionLoader.loadByResult (assessment.getCurrentResult ());
        }
    }

    private void installResult (CMAutoControlsContainer<CMControl> container) {
        // Grey chapter: the risk index goes before `UIUtil.newColumn`, and likelihood and impact
        // go after it.
        CMDoubleColumnsChapter<CMControl> doubleColumnsLayout = UIUtil.initChapter (container);
        doubleColumnsLayout.setBackgroundColor (BasicColor.GREY);

        installRiskIndex (doubleColumnsLayout);
        UIUtil.newColumn (doubleColumnsLayout);
        installLikelihood (doubleColumnsLayout);
        installImpact (doubleColumnsLayout);
    }

    private void installRiskIndex (CMDoubleColumnsChapter<CMControl> container) {
        RiskResultIconComponent component = displayingContribution.getResult ().getRiskIndex ();
        RiskResultIconComponent oldComponent = null;
        if (isDisplayingChanges ()) {
            oldComponent = oldContribution.getResult ().getRiskIndex ();
        }
        // The risk index is built without the bullet icon, while likelihood and impact use it.
        installIndexControl (container, scorecard.getIndexDescription (), false, "subtab.result.riskIndex", component, oldComponent);
    }

    private void installLikelihood (CMDoubleColumnsChapter<CMControl> container) {
        RiskResultIconComponent component = displayingContribution.getResult ().getLikelihood ();
        RiskResultIconComponent oldComponent = null;
        if (isDisplayingChanges ()) {
            oldComponent = oldContribution.getResult ().getLikelihood ();
        }
        installIndexControl (container, scorecard.getLikelihoodDescription (), true, "subtab.result.likelihood", component, oldComponent);
    }

    private void installImpact (CMDoubleColumnsChapter<CMControl> container) {
        RiskResultIconComponent component = displayingContribution.getResult ().getImpact ();
        RiskResultIconComponent oldComponent = null;
        if (isDisplayingChanges ()) {
            oldComponent = oldContribution.getResult ().getImpact ();
        }
        installIndexControl (container, scorecard.getImpactDescription (), true, "subtab.result.impact", component, oldComponent);
    }

    private void installIndexControl (CMAutoControlsContainer<CMControl> container, RiskMultilanguageString description, boolean useBulletIcon, String labelKey, RiskResultIconComponent component, RiskResultIconComponent oldComponent) {
        // When changes are not displayed, the `&&` short-circuits, so the matcher is never called
        // with the null `oldComponent`.
        boolean componentChanged = isDisplayingChanges () && resultMatcher.resultComponentsDiffer (component, oldComponent);
        IndexControlBuilder indexControlBuilder = new IndexControlBuilder ();
        CIndexControl control = indexControlBuilder.buildIndexControl (description, useBulletIcon, labelKey, component);
        if (componentChanged) {
            // The old value is added through the same builder after `buildIndexControl`, and only
            // when the matcher reports a difference.
            indexControlBuilder.addOldValueControl (oldComponent, useBulletIcon);
        }
        container.addControl (control);
    }

    private void installAnswers (CMAutoControlsContainer<CMControl> container, boolean expand) {
        CMCriterionContainer criterionContainer = new CCriterionContainerImpl ();
        container.addControl (criterionContainer);

        initAnswerControls (criterionContainer, displayingContribution.getSortedAnswers (), expand);
    }

    private void initAnswerControls (CMCriterionContainer container, Set<AbstractAnswer> answers, boolean expand) {
        // Controls are added in the iteration order of the set returned by `getSortedAnswers()`.
        for (AbstractAnswer<?> answer : answers) {
            // Each answer gets its own builder from the factory. The answer and parent form panel
            // are set before `buildControl`.
            AnswerControlBuilder builder = builderFactory.create (answer);
            builder.setAnswer (answer);
            builder.setParentFormPanel (getFormPanel ());

            CMCriterion control = builder.buildControl ();

            control.setExpanded (expand);
            if (isDisplayingChanges ()) {
                buildOldValueControl (answer, builder);
            }

            container.addControl (control);
        }
    }

    private void buildOldValueControl (AbstractAnswer answer, AnswerControlBuilder builder) {
        // An answer with no analogue in the old contribution, or one that doesn't differ
        // significantly from it, gets no old-value control.
        Optional<AbstractAnswer> oldAnswer = AnswerUtil.findAnalogue (answer, oldContribution.getAnswers ());
        if (oldAnswer.isPresent () && answerMatcher.answersDifferSignificantly (answer, oldAnswer.get ())) {
            builder.buildOldValueControl (oldAnswer.get ());
        }
    }

    private void configureEditButton (Button button) {
        // Keeps the original command so that the wrapper can run it first and then rebuild the
        // container. With the box mode now switched, `initDisplayingData` can then create a new
        // contribution.
        final ICommand command = button.getOnClickCommand ();
        button.setOnClickCommand (new ICommand () {
            @Override
            public void execute () {
                command.execute ();
                initControlContainer ();
            }
        });
    }

    private void resetEditIndicatorsService () {
        editIndicatorsService.reset ();
    }

    private void configureTaskService () {
        if (AssessmentUtil.isAvailableForUpdate (getObject ())) {
            // The task name depends on whether the assessment is available for update.
            editIndicatorsService.setTaskName (Tasks.Update_And_Edit_Indicators.getName ());
        } else {
            editIndicatorsService.setTaskName (Tasks.Edit_Indicators.getName ());
        }
    }

    private boolean needNewAnswers () {
        if (getBoxMode () == BoxMode.EDIT) {
            return true;
        }
        return false;
    }

    private boolean isDisplayingChanges () {
        if (displayingChangesAllowed && AssessmentUtil.isUnderReview (getObject ())) {
            return true;
        }
        return false;
    }

    /**
     * Takes effect on the next `initControlContainer` call. Both `initDisplayingData` and
     * `isDisplayingChanges` read it.
     */
    public void setDisplayingChangesAllowed (boolean displayingChangesAllowed) {
        this.displayingChangesAllowed = displayingChangesAllowed;
    }

    @Required
    public void setBuilderFactory (IFactory<AnswerControlBuilder> builderFactory) {
        this.builderFactory = builderFactory;
    }

    @Required
    public void setResultMatcher (ResultMatcher resultMatcher) {
        this.resultMatcher = resultMatcher;
    }

    @Required
    public void setAnswerMatcher (AnswerMatcher answerMatcher) {
        this.answerMatcher = answerMatcher;
    }

    @Required
    public void setEditIndicatorsService (IEditIndicatorsService editIndicatorsService) {
        this.editIndicatorsService = editIndicatorsService;
    }
}
