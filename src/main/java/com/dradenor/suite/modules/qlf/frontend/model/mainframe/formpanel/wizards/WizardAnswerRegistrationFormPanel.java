/*
 * Drives the wizard in which a registration is answered. On open it reloads the registration with
 * its master data and installs an exception handler that routes errors through the registration's
 * error redirect. The toolbar keeps only the cancel, next and previous buttons, and cancel is
 * wired to the abort redirect. Next triggers validation in the task service. finish saves the
 * answers through the builder's save commands and then follows the finish redirect. Each of these
 * redirects runs through a generic redirect processor with this panel as both arguments, and they
 * end up in onGenericRedirect, which either ends the session and goes to a URL, shows a message on
 * the last subtab, or logs out on an abort.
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
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.modules.qlf.domain.QLFMultilanguageString;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.redirect.QLFAbortGenericRedirect;
import com.dradenor.suite.modules.qlf.domain.process.redirect.QLFFinishGenericRedirect;
import com.dradenor.suite.modules.qlf.domain.process.redirect.QLFGenericRedirect;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.frontend.model.components.RegistrationNextStepSubTab;
import com.dradenor.suite.modules.qlf.frontend.model.controls.builders.QLFAnswerSheetControlsBuilder;
import com.dradenor.suite.modules.qlf.services.impl.SupplierAnswerRegistrationServiceImpl;
import com.dradenor.suite.modules.qlf.services.interfaces.AnswerService;
import com.dradenor.suite.modules.qlf.services.interfaces.ContributionService;
import com.dradenor.suite.modules.qlf.services.interfaces.IContributable;
import com.dradenor.suite.modules.qlf.services.loaders.RegistrationLoader;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardDomainObjectFormPanel;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IMToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.NextToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.PreviousToolbarButton;
import com.dradenor.suite.view.wicket.application.ApplicationSession;
import com.dradenor.suite.view.wicket.application.utils.ApplicationUtil;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.util.Collection;

import javax.annotation.Resource;

import org.apache.wicket.util.string.Strings;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Implements IContributable by forwarding the contribution and answers to the task service, and
 * supplies QLFMultilanguageString as its multilanguage string class.
 */
public class WizardAnswerRegistrationFormPanel extends WorkflowWizardDomainObjectFormPanel<Registration,SupplierAnswerRegistrationServiceImpl>
        implements IContributable, IModuleDefinition {

	AnswerService answerService;
	ContributionService contributionService;
    /**
     * Bean looked up by name; the error, cancel and finish paths each get a fresh generic redirect
     * processor from it.
     */
    @Resource(name = "newProcessorFactory")
    private ProcessorFactory processorFactory;
	
	@Override
	public Class getMultilanguageStringClass() {
	  return QLFMultilanguageString.class;
	}

    @Autowired
    protected ControlsPermissionUtil controlsPermissionUtil;

	public void setAnswerService(AnswerService answerService) {
		this.answerService = answerService;
	}

	public void setContributionService(ContributionService contributionService) {
		this.contributionService = contributionService;
	}

	/**
	 * Supplies the save commands handed to finishAnswering; it must be set before finish runs, or
	 * finish fails with a NullPointerException.
	 */
	QLFAnswerSheetControlsBuilder questionControlBuilder;

	@Override
	public void setQuestionControlBuilder(QLFAnswerSheetControlsBuilder questionControlBuilder) {
		this.questionControlBuilder = questionControlBuilder;
	}

    @Override
    public void onOpen(Long id) {
        super.onOpen(id);

        // The loader is found in the service register by entity class and Loader type; the cast
        // requires the register to return a RegistrationLoader for Registration.
        RegistrationLoader masterDataLoader = (RegistrationLoader) getNServiceRegister().getService(Registration.class, Loader.class);

        // Replaces the object loaded by super.onOpen with one that has its master data loaded; the
        // redirects read below and in the handlers come from this object.
        setObject(masterDataLoader.loadMasterData(getObject()));

        final QLFGenericRedirect onErrorRedirect = getObject().getOnErrorRedirect();
        // A default translated message is set only when the redirect exists and its message is
        // null or empty, so a configured message is kept.
        if (onErrorRedirect != null && Strings.isEmpty(onErrorRedirect.getRedirectMessage())) {
            onErrorRedirect.setRedirectMessage(WicketUtility.getInstance()
                    .getTranslation("qlf.registration.errorRedirect.defaultMessage"));
        }

        // A new handler replaces the main frame's handler on each open, bound to this
        // registration's error redirect.
        getMainFrame().setExceptionHandler(new RedirectExceptionHandler(
                new GenericRedirectOnErrorDescriptor(onErrorRedirect) {
                    @Override
                    public ICommand getCustomHandlingCommand() {
                        // With no error redirect there is no custom command; otherwise the command
                        // re-reads the redirect from the current object when it runs, not the one
                        // captured here.
                        return onErrorRedirect == null ? null : new ICommand(){
                            @Override
                            public void execute() {
                                processorFactory.createGenericRedirectProcessor()
                                        .process(WizardAnswerRegistrationFormPanel.this,
                                                WizardAnswerRegistrationFormPanel.this,
                                                (getObject().getOnErrorRedirect()));
                            }
                        };
                    }
                }));
    }

    @Override
    protected void initToolbarButtons() {
        // Clears the toolbar first so that repeated initialisation does not stack buttons.
        removeAllToolbarButtons();

        // Of the standard wizard buttons, only cancel, next and previous are kept; every other
        // type is dropped.
        for (IMToolbarButton curButton : ToolbarButtonUtil.createToolbarButtonsForWizard(this)) {
            if (curButton instanceof CancelToolbarButton ||
                    curButton instanceof NextToolbarButton ||
                    curButton instanceof PreviousToolbarButton) {
                addToolbarButton(curButton);
                if (curButton instanceof CancelToolbarButton) {
                    // Cancel does not simply close the wizard; it runs the registration's abort
                    // redirect through the processor.
                    curButton.setOnClickCommand(new ICommand() {
                        @Override
                        public void execute() {
                            processorFactory.createGenericRedirectProcessor()
                                    .process(WizardAnswerRegistrationFormPanel.this, 
                                            WizardAnswerRegistrationFormPanel.this,
                                            (getObject().getOnAbortRedirect()));
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onBeforeToolbarButtonClick(IToolbarButton toolbarButton) {
        // Validation runs only before next; previous and cancel skip it.
        if (toolbarButton instanceof NextToolbarButton) {
            getTaskService().validate();
        }
    }

    public void finish(){
        // Answers are saved first; if finishAnswering throws, the finish redirect is never
        // reached.
        getTaskService().finishAnswering(questionControlBuilder.getSaveCommands());

        this.processorFactory.createGenericRedirectProcessor()
                .process(this, this, (getObject().getOnFinishRedirect()));
    }

	@Override
	public IAbstractResponderContribution getContribution() {
		return this.getTaskService().getContribution();
	}

	@Override
	public Collection<IAbstractAnswer> getAnswers() {
		return this.getTaskService().getAnswers();
	}

	@Override
	public TranslatableLabel getTitle() {
		return new TranslatableLabel("qlf.wizard.register");
	}

	@Override
	public IIcon getEntityIcon() {
		return new EntityIcon("qlfRegistrationTask");
	}

    @Override
    public void onGenericRedirect(IGenericRedirect redirect) {
        // This check applies only when assertions are enabled; otherwise any IGenericRedirect gets
        // through.
        assert(redirect instanceof QLFGenericRedirect);
        // Three cases, tried in order: URL, message, then abort. For example, a redirect with
        // useRedirectToUrl set but an empty URL falls through to the message check.
        if (redirect.isUseRedirectToUrl() && !Strings.isEmpty(redirect.getRedirectUrl())) {
            // end the session before sending the user to the configured URL
            ApplicationSession.get().invalidate();
            String redirectUrl = redirect.getRedirectUrl();
            ApplicationUtil.redirect(redirectUrl);
        } else if (!Strings.isEmpty(redirect.getRedirectMessage())){
            // Uses the last subtab, so the container must hold at least one; the message is shown
            // only if that subtab is a RegistrationNextStepSubTab.
            IMSubTab subTab = getSubTabContainer().getSubTabs().get(getSubTabContainer().getSubTabs().size() - 1);
            if (subTab instanceof RegistrationNextStepSubTab) {
                ((RegistrationNextStepSubTab) subTab).setMessage(redirect.getRedirectMessage());
                // For a finish redirect the message is set but the tab is not switched. Other
                // redirects first close any open modal dialog and then switch to the message
                // subtab.
                if (!(redirect instanceof QLFFinishGenericRedirect)) {
                    if (getMainFrame().getModalDialog() != null) {
                        getMainFrame().getModalDialog().close();
                    }

                    ToolbarButtonUtil.switchSubTab(subTab, this);
                }
            }
        } else if (redirect instanceof QLFAbortGenericRedirect) {
            // Reached only for an abort redirect that has no usable URL and no message; other
            // redirects with neither do nothing.
            ApplicationUtil.logout();
        }
    }


}
