/*
 * Renews an assessment from a series by saving the request service's draft and, if the assessment
 * allows auto-start, finishing its initiation. The inquiry and service come in through the
 * constructor, while authenticationRunner is injected by Spring because the class is
 * @Configurable, so it is set even when the object is built with new.
 */
package com.dradenor.suite.modules.qlf.services.utils.adhoc.strategies;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.frontend.util.generators.DeadLineCalculator;
import com.dradenor.suite.modules.qlf.services.utils.adhoc.RequestOnlyInternalAssessmentService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class RenewSeriesInternalOnlyStrategy extends RenewSeriesStrategy {
    IInquiry inquiry;
    RequestOnlyInternalAssessmentService taskService;
    private DeadLineCalculator deadLineCalculator;
    @Autowired
    AuthenticationRunner authenticationRunner;

    public RenewSeriesInternalOnlyStrategy(IInquiry inquiry, RequestOnlyInternalAssessmentService taskService) {
        this.inquiry = inquiry;
        this.taskService = taskService;
        this.deadLineCalculator = new DeadLineCalculator();
    }


    @Transactional
    public void renewAssessment() {

        // Both service calls run inside a single command passed to the runner's system mode rather
        // than under the current caller.
        authenticationRunner.runAsSystem(new ICommand() {
            @Override
            public void execute() {
                // 1. persist inquiry as draft
                // 2. start inquiry
                taskService.draftSave();
                // The cast requires the inquiry to be an Assessment, or a ClassCastException is
                // thrown. finishInitiation runs only after draftSave has completed.
                if (((Assessment) inquiry).shouldAutoStartFromSeria()) {
                    taskService.finishInitiation();
                }

            }
        });
    }

}
