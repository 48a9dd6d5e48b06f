/*
 * Lets the user edit the criterion answers of a strategic importance through whichever of two
 * injected task services is current. The stiAbstractTaskService field holds the current service.
 * It is reset to the edit service on open, after open, on cancel and in performCancelAction. It
 * switches to the upgrade service only when the edit button is clicked while the scorecard is
 * marked updated. getResultCriterionAnswer loads answer DTOs from the current service and builds
 * one control per DTO. processFinish and the NA recalculation later read those same DTOs.
 */
package com.dradenor.suite.modules.sti.frontend.model.components.subtab.manageactions;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.ISpontaneousSubTab;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.kernel.workflow.services.ITaskService;
import com.dradenor.suite.modules.account.frontend.model.components.subtab.ICancelAwareBox;
import com.dradenor.suite.modules.sti.domain.process.contribution.StiAbstractAnswer;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;
import com.dradenor.suite.modules.sti.frontend.controls.layout.criterion.container.CMStiCriterionsContainer;
import com.dradenor.suite.modules.sti.frontend.model.components.builder.StiCriterionsBuilderFactory;
import com.dradenor.suite.modules.sti.frontend.model.components.builder.dto.CriterionAnswerDto;
import com.dradenor.suite.modules.sti.frontend.model.components.subtab.StiStrategicImportanceCriterionContributionSubTab;
import com.dradenor.suite.modules.sti.services.manageactions.StiProcessCriterionTaskService;
import com.dradenor.suite.modules.sti.workflow.StiWorkflowTask;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.controls.button.base.Button;
import com.dradenor.suite.view.model.controls.button.base.IButton;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

public class StiEditCriteriaSubTab extends StiStrategicImportanceCriterionContributionSubTab implements
        ISpontaneousSubTab<StrategicImportance>, ICancelAwareBox {

    @Resource(name = "stiEditCriterionTaskService")
    private StiProcessCriterionTaskService editCriterionTaskService;
    @Resource(name = "stiUpgradeScorecardTaskService")
    private StiProcessCriterionTaskService stiUpgradeScorecardTaskService;
    /**
     * Current service: it feeds answer loading, weight recalculation, processFinish and
     * getTaskService.
     */
    private StiProcessCriterionTaskService stiAbstractTaskService;

    /**
     * Filled by getResultCriterionAnswer. processFinish and ChangeNaCommand iterate it, so one of
     * those called before any build fails on the null list.
     */
    private List<CriterionAnswerDto> criterionAnswerDtos;

    /**
     * Copy of the scorecard's updated flag, refreshed by defineInitParameters. It decides whether
     * getEditButton rewires the button.
     */
    boolean isUpdated;

    public StiEditCriteriaSubTab(final boolean isNew) {
        super(isNew);
    }

    @Override
    public void onOpen(final Long pId) {
        super.onOpen(pId);
        // Assigned after super.onOpen returns.
        this.stiAbstractTaskService = this.editCriterionTaskService;
    }

    @Override
    public void onAfterOpen() {
        super.onAfterOpen();
        // Runs after super.onAfterOpen, because defineInitParameters reads getObject(), which then
        // has to return the opened strategic importance with a non-null scorecard.
        defineInitParameters();
    }

    @Override
    public void onCancel() {
        // The order matters: the service is reset before initControlContainer, so the rebuilt
        // controls load answers from the edit service and not the upgrade service.
        defineInitParameters();
        initControlContainer();
        updateControlsMode();
    }

    private void defineInitParameters() {
        this.stiAbstractTaskService = this.editCriterionTaskService;
        this.isUpdated = getObject().getScorecard().isScorecardUpdated();
    }

    @Override
    public IButton getEditButton() {
        final IButton button = super.getEditButton();
        // The title key is "taskName.sti." followed by the identity of UPDATE_AND_EDIT. The button
        // is cast to Button, so super.getEditButton must return one.
        if (isUpdated) {
            ((Button) button).setTitle(new StringBuilder("taskName.sti.").append(StiWorkflowTask.UPDATE_AND_EDIT.getIdentity())
                    .toString());
            // The original command is captured before it is replaced so that the wrapper can still
            // run it last.
            final ICommand command = ((Button) button).getOnClickCommand();
            ((Button) button).setOnClickCommand(new ICommand() {
                @Override
                public void execute() {
                    // The service is switched before rebuilding, so initControlContainer loads the
                    // answers from the upgrade service.
                    StiEditCriteriaSubTab.this.stiAbstractTaskService = StiEditCriteriaSubTab.this.stiUpgradeScorecardTaskService;
                    StiEditCriteriaSubTab.this.initControlContainer();
                    // update gui
                    command.execute();
                }
            });
        }
        return button;
    }

    @Override
    public void processFinish() {
        // Null answers are skipped. For example, three DTOs where one has no answer send two
        // answers to the service.
        List<StiAbstractAnswer> answerList = new ArrayList<StiAbstractAnswer>();
        for (CriterionAnswerDto criterionAnswerDto : criterionAnswerDtos) {
            StiAbstractAnswer answer = criterionAnswerDto.getAnswer();
            if (answer != null) {
                answerList.add(answer);
            }
        }
        // Finishes through the current service, which is the upgrade service if the edit button
        // switched it.
        stiAbstractTaskService.processFinish(answerList, null);
    }

    @Override
    public ITaskService<StrategicImportance> getTaskService() {
        // Returns whatever service is current at call time, so the result changes after the edit
        // button rewires the service.
        return stiAbstractTaskService;
    }

    @Override
    public void onAfterOpenTask() {
    }

    @Override
    protected void getResultCriterionAnswer(final StrategicImportance sti, final CMStiCriterionsContainer container) {
        // The DTO list is replaced on every build, so later recalculations and processFinish use
        // the latest list.
        criterionAnswerDtos = this.stiAbstractTaskService.getCriterionAnswerResult(sti);

        // One set instance is passed to every factory's constructor.
        Set<IViewComponentReference> relatedNAWeightControls = new HashSet<>();
        List<StiCriterionsBuilderFactory> factories = new ArrayList<>();
        for (CriterionAnswerDto criterionAnswerDto : criterionAnswerDtos) {
            // Each DTO gets its own factory, built in EDIT mode with the current language of
            // "sti-module" and a new ChangeNaCommand.
            StiCriterionsBuilderFactory stiCriterionsBuilderFactory = new StiCriterionsBuilderFactory(
                    criterionAnswerDto, LanguageUtil.getInstance().getCurrentLanguage("sti-module"),
                    StiCriterionsBuilderFactory.ControlsShowMode.EDIT, new ChangeNaCommand(), relatedNAWeightControls);
            factories.add(stiCriterionsBuilderFactory);
            CMControl referenceControl = stiCriterionsBuilderFactory.build();
            container.addControl(referenceControl);
        }

        // This second pass runs only after every factory has built its control, and hands each
        // factory the shared set again.
        for (StiCriterionsBuilderFactory stiCriterionsBuilderFactory : factories) {
            stiCriterionsBuilderFactory.setRelatedNAComponets(relatedNAWeightControls);
        }

    }

    /**
     * Resolves the current service and the current DTO list when it runs, not when it is created.
     */
    public class ChangeNaCommand implements ICommand {

        @Override
        public void execute() {
            StiEditCriteriaSubTab.this.stiAbstractTaskService.recalculateWeight(criterionAnswerDtos);
        }
    }

    @Override
    protected void performCancelAction() {
        // Restores the edit service before the superclass cancel logic runs.
        this.stiAbstractTaskService = this.editCriterionTaskService;
        super.performCancelAction();
    }
}
