/*
 * Provides the wizard in which a purchaser answers a questionnaire for a Registration, with the
 * real work delegated to the task service. Draft saving first goes through the task service, and
 * then only the answer sheet sub tab that is the current editing box saves its own draft.
 * Finishing ends the answering through the task service and then redirects to the target the
 * registration names. The contribution and answers exposed through IContributable also come from
 * the task service, and the services and control builder are supplied through setters.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.controls.utils.ControlsPermissionUtil;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorFactory;
import com.dradenor.suite.kernel.modules.EntityIcon;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.frontend.model.components.QLFRegistrationAnswersheetSubTab;
import com.dradenor.suite.modules.qlf.frontend.model.controls.builders.QLFAnswerSheetControlsBuilder;
import com.dradenor.suite.modules.qlf.services.impl.PurchaserAnswerRegistrationServiceImpl;
import com.dradenor.suite.modules.qlf.services.interfaces.AnswerService;
import com.dradenor.suite.modules.qlf.services.interfaces.ContributionService;
import com.dradenor.suite.modules.qlf.services.interfaces.IContributable;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardDomainObjectFormPanel;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.mainframe.content.formpanel.wizard.DraftSaveType;

import java.util.Collection;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public class WizardPurchaserAnswerRegistrationFormPanel
        extends WorkflowWizardDomainObjectFormPanel<Registration, PurchaserAnswerRegistrationServiceImpl>
        implements IContributable {

    AnswerService answerService;

    ContributionService contributionService;

    /**
     * Factory bean named "newProcessorFactory"; finish uses it to build the redirect processor.
     */
    @Resource(name = "newProcessorFactory")
    private ProcessorFactory processorFactory;

    QLFAnswerSheetControlsBuilder questionControlBuilder;

    @Autowired
    protected ControlsPermissionUtil controlsPermissionUtil;

    public void setAnswerService(AnswerService answerService) {
        this.answerService = answerService;
    }

    public void setContributionService(ContributionService contributionService) {
        this.contributionService = contributionService;
    }

    /**
     * Receives the builder for answer sheet controls; the panel only stores it.
     */
    @Override
    public void setQuestionControlBuilder(QLFAnswerSheetControlsBuilder questionControlBuilder) {
        this.questionControlBuilder = questionControlBuilder;
    }

    @Override
    @Transactional
    public void onDraftSave(DraftSaveType saveType) {
        // The task-level draft save runs before any sub tab saves its own draft.
        getTaskService().draftSave();
        // Of all sub tabs, only a QLFRegistrationAnswersheetSubTab that equals the editing box is
        // asked to save; other answer sheet sub tabs are skipped here.
        for (final IMSubTab subTab : getSubTabContainer().getSubTabs()) {
            if (subTab instanceof QLFRegistrationAnswersheetSubTab) {
                if (getEditingBox().equals(subTab)) {
                    ((QLFRegistrationAnswersheetSubTab) subTab).draftSave();
                }
            }
        }
    }

    public void finish() {
        // Answering is finished before the redirect is processed.
        getTaskService().finishAnswering();
        // The redirect target comes from the registration's getOnFinishRedirect, and this panel is
        // passed as both of the processor's first two arguments.
        processorFactory.createGenericRedirectProcessor().process(this, this, getObject().getOnFinishRedirect());
    }

    @Override
    public IAbstractResponderContribution getContribution() {
        // The contribution is read from the task service on each call and is not cached in the
        // panel.
        return getTaskService().getContribution();
    }

    @Override
    public Collection<IAbstractAnswer> getAnswers() {
        return getTaskService().getAnswers();
    }

    @Override
    public TranslatableLabel getTitle() {
        // The title is a translation key that is resolved when the label is displayed.
        return new TranslatableLabel("qlf.wizard.answer");
    }

    @Override
    public IIcon getEntityIcon() {
        return new EntityIcon("qlfRegistrationTask");
    }

}
