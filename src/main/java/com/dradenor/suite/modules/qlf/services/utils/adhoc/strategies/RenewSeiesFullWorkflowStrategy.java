/*
 * Renews an assessment for an inquiry that belongs to a periodic assessment series, by driving a
 * RequestAssessmentService. A new inquiry first gets deadlines computed from its series and a
 * saved draft. Then, if the inquiry is flagged to auto-start from its series, initiation is
 * finished.
 */
package com.dradenor.suite.modules.qlf.services.utils.adhoc.strategies;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.qlf.domain.process.BaseInquiry;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;
import com.dradenor.suite.modules.qlf.frontend.util.generators.DeadLineCalculator;
import com.dradenor.suite.modules.qlf.services.utils.adhoc.RequestAssessmentService;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;

import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class RenewSeiesFullWorkflowStrategy extends RenewSeriesStrategy {
    private IInquiry inquiry;
    private RequestAssessmentService taskService;
    private DeadLineCalculator deadlineCalculator;

    /**
     * The deadline calculator is built per instance rather than passed in, so only the inquiry and
     * task service vary between callers.
     */
    public RenewSeiesFullWorkflowStrategy(IInquiry inquiry, RequestAssessmentService taskService) {
        this.inquiry = inquiry;
        this.taskService = taskService;
        this.deadlineCalculator = new DeadLineCalculator();
    }


    /**
     * The existing comments cover the preconditions; the steps run in order: deadlines, draft
     * save, then initiation.
     */
    @Transactional
    @Override
    public void renewAssessment() {
        // Assumes the inquiry is a BaseInquiry whose series is present and is a
        // PeriodicAssessmentTemplate; otherwise the cast or get() throws.
        PeriodicAssessmentTemplate seria = ((BaseInquiry) inquiry).getSeries().get();

        // Deadlines are computed and a draft saved only for a new inquiry, so an existing one
        // keeps its deadlines.
        if (inquiry.isNew()) {
            taskService.setDeadlines(deadlineCalculator.getDeadLines(seria, inquiry));
            taskService.draftSave();
        }

        try {
            if (((BaseInquiry) inquiry).shouldAutoStartFromSeria()) {
                taskService.finishInitiation();
            }
        } catch (BusinessException e) {
            // The exception is reported as a warning and never leaves the method, so callers see a
            // normal return and it triggers no transactional rollback.
            FeedbackReporter.INSTANCE.warning(new TranslatableLabel(e.getMessage(), false));
        }
    }

}
