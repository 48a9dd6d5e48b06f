/*
 * Runs a spontaneous self-registration wizard. onOpen hands the template id to the registration
 * service, initialises the task and adopts its domain object. It then installs an exception
 * handler on the main frame built from the registration's error redirect. The toolbar is reduced
 * to cancel, next and previous: cancel processes the abort redirect and next validates first.
 * finish passes the control builder's save commands to the service and then processes the finish
 * redirect. onGenericRedirect handles a redirect in one of three ways: it invalidates the session
 * and goes to a URL, writes a message into the last sub-tab, or logs out on abort.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.utils.ControlsPermissionUtil;
import com.dradenor.suite.frontend.exception.handler.RedirectExceptionHandler;
import com.dradenor.suite.frontend.exception.handler.descriptor.GenericRedirectOnErrorDescriptor;
import com.dradenor.suite.frontend.model.mainframe.content.base.toolbarbuttons.ToolbarButtonUtil;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.IGenericRedirect;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorFactory;
import com.dradenor.suite.kernel.modules.EntityIcon;
import com.dradenor.suite.kernel.modules.IModuleDefinition;
import com.dradenor.suite.modules.qlf.domain.QLFMultilanguageString;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.redirect.QLFAbortGenericRedirect;
import com.dradenor.suite.modules.qlf.domain.process.redirect.QLFFinishGenericRedirect;
import com.dradenor.suite.modules.qlf.domain.process.redirect.QLFGenericRedirect;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.frontend.model.components.RegistrationNextStepSubTab;
import com.dradenor.suite.modules.qlf.frontend.model.controls.builders.QLFAnswerSheetControlsBuilder;
import com.dradenor.suite.modules.qlf.services.impl.SpontaneousRegistrationServiceImpl;
import com.dradenor.suite.modules.qlf.services.interfaces.AnswerService;
import com.dradenor.suite.modules.qlf.services.interfaces.ContributionService;
import com.dradenor.suite.modules.qlf.services.interfaces.IContributable;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardDomainObjectFormPanel;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IMToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.NextToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.PreviousToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.FormPanelLifecycle;
import com.dradenor.suite.view.wicket.application.ApplicationSession;
import com.dradenor.suite.view.wicket.application.utils.ApplicationUtil;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.util.Collection;

import javax.annotation.Resource;

import org.apache.wicket.util.string.Strings;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Wizard form panel for a spontaneous self registration.
 */
public class WizardSelfRegistrationFormPanel extends
    WorkflowWizardDomainObjectFormPanel<Registration, SpontaneousRegistrationServiceImpl>
    implements IContributable, IModuleDefinition {

    /**
     * Multilanguage strings for this module are QLFMultilanguageString instances.
     */
    public Class getMultilanguageStringClass() {
        return QLFMultilanguageString.class;
    }

    AnswerService answerService;

    ContributionService contributionService;

    IAbstractResponderContribution contribution;
    
    @Autowired
    protected ControlsPermissionUtil controlsPermissionUtil;

    /**
     * @param answerService the answerService to set
     */
    public void setAnswerService(AnswerService answerService) {
        this.answerService = answerService;
    }

    /**
     * @param contributionService the contributionService to set
     */
    public void setContributionService(ContributionService contributionService) {
        this.contributionService = contributionService;
    }
    
    /**
     * Spring injects the bean named newProcessorFactory; the error, abort and finish redirects are
     * all processed through it.
     */
    @Resource(name = "newProcessorFactory")
    private ProcessorFactory processorFactory;

    /**
     * Must be set before finish runs, because finish reads its save commands; while it is null,
     * finish throws a NullPointerException.
     */
    QLFAnswerSheetControlsBuilder questionControlBuilder;

    @Override
    public void setQuestionControlBuilder(
        QLFAnswerSheetControlsBuilder questionControlBuilder) {
        this.questionControlBuilder = questionControlBuilder;

    }

    @Override
    public void onOpen(Long id) {

        // id must be non-null, since toString is called on it directly; the template id reaches
        // the service as a string before initTask runs.
        getTaskService().setTemplateid(id.toString());

        getTaskService().initTask();

        this.setObject(getTaskService().getDomainObject());
        this.setLifecycle(FormPanelLifecycle.EDIT_NEW);

        // create exception handler and set it in the main frame
        final QLFGenericRedirect onErrorRedirect =
            getObject().getOnErrorRedirect();
        // A default translated message is filled in only when an error redirect exists and its
        // message is empty; a missing redirect stays null.
        if (onErrorRedirect != null
            && Strings.isEmpty(onErrorRedirect.getRedirectMessage())) {
            onErrorRedirect
                .setRedirectMessage(WicketUtility
                    .getInstance()
                    .getTranslation(
                        "qlf.registration.errorRedirect.defaultMessage"));
        }
        // Replaces the main frame's exception handler for as long as this wizard is shown; the
        // descriptor receives the redirect even when it is null.
        getMainFrame()
            .setExceptionHandler(
                new RedirectExceptionHandler(
                    new GenericRedirectOnErrorDescriptor(onErrorRedirect) {

                        public ICommand getCustomHandlingCommand() {
                            // With no error redirect there is no custom command; otherwise the
                            // command reads getObject().getOnErrorRedirect() when it runs, so it
                            // uses the current object's redirect, not the one captured above.
                            return onErrorRedirect == null
                                ? null
                                :

                                new ICommand() {

                                    @Override
                                    public void execute() {
                                        processorFactory
                                            .createGenericRedirectProcessor()
                                            .process(
                                                WizardSelfRegistrationFormPanel.this,
                                                WizardSelfRegistrationFormPanel.this,
                                                getObject().getOnErrorRedirect());

                                    }
                                };
                        }

                    }));

    }

    /**
     * All existing buttons are removed first, then only the cancel, next and previous buttons from
     * the wizard's standard set are added back.
     */
    protected void initToolbarButtons() {
        // de-register the actions we don't want in atab
        removeAllToolbarButtons();
        for (IMToolbarButton curButton : ToolbarButtonUtil
            .createToolbarButtonsForWizard(this)) {
            if ((curButton instanceof CancelToolbarButton)
                || (curButton instanceof NextToolbarButton)
                || (curButton instanceof PreviousToolbarButton)) {
                addToolbarButton(curButton);

                // Cancel's click is replaced by processing the registration's abort redirect.
                if (curButton instanceof CancelToolbarButton) {
                    // execute the abort redirect on cancel.
                    curButton.setOnClickCommand(new ICommand() {

                        @Override
                        public void execute() {
                            processorFactory
                                .createGenericRedirectProcessor()
                                .process(
                                    WizardSelfRegistrationFormPanel.this,
                                    WizardSelfRegistrationFormPanel.this,
                                    getObject().getOnAbortRedirect());

                        }
                    });
                }

            }

        }

    };

    /**
     * Validates the task on next.
     */
    @Override
    public void onBeforeToolbarButtonClick(IToolbarButton toolbarButton) {

        // Only the next button triggers validation; previous and cancel pass through unchecked.
        if (toolbarButton instanceof NextToolbarButton) {

            // validate on next
            getTaskService().validate();
        }

    }

    /**
     * Finishes the registration and processes its finish redirect.
     */

    public void finish() {
        // Answers are saved through the builder's commands before the finish redirect is
        // processed, so the redirect runs after the service has finished the registration.
        getTaskService().finish(
            this.questionControlBuilder.getSaveCommands());
        // process the finish redirect of the registration

        processorFactory
            .createGenericRedirectProcessor()
            .process(this, this, getObject().getOnFinishRedirect());

    }

    @Override
    public Collection<IAbstractAnswer> getAnswers() {
        // Answers come from the task service, not from any field of this panel.
        return getTaskService().getAnswers();
    }

    @Override
    protected void initSubTabs() {

        // The task is initialised again here and the object replaced, so the sub-tabs are built on
        // the object from this initialisation, not the one set in onOpen.
        getTaskService().initTask();
        this.setObject(getTaskService().getDomainObject());

        super.initSubTabs();
    }

    @Override
    public IAbstractResponderContribution getContribution() {
        return getTaskService().getContribution();
    }

    public TranslatableLabel getTitle() {
        return new TranslatableLabel("qlf.wizard.register");
    }

    public IIcon getEntityIcon() {
        return new EntityIcon("qlfRegistrationTask");
    }

    public void onGenericRedirect(IGenericRedirect redirect) {
        // The assertion only runs when Java assertions are enabled.
        assert redirect instanceof QLFGenericRedirect;

       // The URL branch needs both the flag and a non-empty URL; the session is invalidated before
       // redirecting, so the user leaves logged out.
       if (redirect.isUseRedirectToUrl()
            && !Strings.isEmpty(redirect.getRedirectUrl())) {
            // redirect to an url (and logout)
            ApplicationSession.get().invalidate();

            // Redirecting takes the URL exactly as the redirect object supplies it.
            String redirectUrl = redirect.getRedirectUrl();
            ApplicationUtil.redirect(redirectUrl);
        
        } else if (!Strings.isEmpty(redirect.getRedirectMessage())) {
            // display internal redirect
            // overwrite the message in the last subtab created

            IMSubTab subTab =
                getSubTabContainer().getSubTabs().get(
                    getSubTabContainer().getSubTabs().size() - 1);
            // The last sub-tab is fetched by index size minus one, so an empty sub-tab list throws
            // before this check; the message is set only if that tab is a
            // RegistrationNextStepSubTab.
            if (subTab instanceof RegistrationNextStepSubTab) {
                ((RegistrationNextStepSubTab) subTab)
                    .setMessage(redirect.getRedirectMessage());

                // switch to the message tab if this is not the end
                // data was submitted - final.
                if (!(redirect instanceof QLFFinishGenericRedirect)) {
                    // For any redirect other than the finish redirect, an open modal dialog is
                    // closed before switching to the message tab.
                    if (this.getMainFrame().getModalDialog() != null) {
                        getMainFrame().getModalDialog().close();
                    }
                    ToolbarButtonUtil.switchSubTab(subTab, this);

                }

            }
        } else if (redirect instanceof QLFAbortGenericRedirect) {
            // An abort redirect with neither a usable URL nor a message logs out; any other
            // redirect with neither does nothing.
            ApplicationUtil.logout();
        }
    }

}
