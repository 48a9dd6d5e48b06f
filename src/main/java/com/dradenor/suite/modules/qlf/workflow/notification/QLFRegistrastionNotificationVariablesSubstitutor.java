/*
 * Fills the notification template context for registration workflow events. It reloads the event's
 * registration, stores it and the event in the shared objects map, and sets values in the
 * dynamicVariables holder from the base class: workflow task URLs, task due dates, scope
 * organization names and, for string-based email, the receiver's name fields. Which task names are
 * used depends on the registration's workflow: invited, quick or spontaneous, each with a
 * third-party variant. The getActual...AuthUrl methods build login-free task links on demand and
 * return an empty string when the workflow does not match or the task is not found.
 */
package com.dradenor.suite.modules.qlf.workflow.notification;

import com.dradenor.suite.kernel.notification.event.DOEvent;
import com.dradenor.suite.kernel.notification.event.Event;
import com.dradenor.suite.kernel.notification.util.variables.NotificationVariable;
import com.dradenor.suite.kernel.security.configuration.IAccountConfigurer;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.workflow.IBusinessProcessInstance;
import com.dradenor.suite.kernel.workflow.ITaskDeadLine;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.services.impl.ExternalAccountServiceImpl;
import com.dradenor.suite.modules.config.spring.AppUIConfigValue;
import com.dradenor.suite.modules.config.spring.AppUIConfigValueAccessor;
import com.dradenor.suite.modules.qlf.domain.process.approval.enums.WorkflowValue;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFCharacterAnswer;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.services.impl.QLFContributionServiceImpl;
import com.dradenor.suite.modules.qlf.services.impl.QuestionServiceImpl;
import com.dradenor.suite.modules.qlf.services.loaders.RegistrationLoader;
import com.dradenor.suite.modules.qlf.workflow.events.IQLFInquiryEvent;
import com.dradenor.suite.modules.qlf.workflow.events.IRegistrationEvent;
import com.dradenor.suite.view.ui.configuration.RegistrationUIConfiguration;

import java.util.Collection;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Registration-specific substitutor; the objects map, variable registration and URL helpers it
 * relies on come from QLFBaseNotificationVariablesSubstitutor.
 */
public class QLFRegistrastionNotificationVariablesSubstitutor extends QLFBaseNotificationVariablesSubstitutor {

    /**
     * MAIN_OBJECT_ALIAS prefixes the variable names built here, INQUIRY_NAME is the map key for
     * the loaded registration, and FORM_PANEL_NAME is the panel that the object URL opens.
     */
    public QLFRegistrastionNotificationVariablesSubstitutor() {
        MAIN_OBJECT_ALIAS = "Registration";
        INQUIRY_NAME = "Registration";
        FORM_PANEL_NAME = "qlfManageRegistrationFormPanel";
    }

    /**
     * Default lifetime in days for login-free supplier answer links, read through value() when
     * such a link is built.
     */
    @AppUIConfigValue("url.days.to.live.anonymous")
    private AppUIConfigValueAccessor<Integer> taskAuthUrlDefaultDaysToLive;
    /**
     * Default number of uses allowed for the same supplier answer links, read the same way.
     */
    @AppUIConfigValue("url.usage.count.anonymous")
    private AppUIConfigValueAccessor<Integer> taskAuthUrlDefaultUsageCount;

    /**
     * Supplies the user name of the anonymous account; getActualSupplierAnswerAuthUrl looks that
     * login up among external accounts, so the supplier link is issued for that account rather
     * than the notification's receiver account.
     */
    private IAccountConfigurer anonymousAccountConfigurer;

    public void setAnonymousAccountConfigurer(IAccountConfigurer anonymousAccountConfigurer) {
        this.anonymousAccountConfigurer = anonymousAccountConfigurer;
    }

    /**
     * updateObjectsMap casts this loader to RegistrationLoader to fetch master data, so the
     * injected instance must be of that type or a ClassCastException is thrown.
     */
    @Operator(Registration.class)
    Loader<Registration> registrationLoader;

    /**
     * Finds the questions whose answers carry the person's academic title, salutation, first name
     * and last name.
     */
    @Resource(name = "qlfQuestionService")
    private QuestionServiceImpl questionService;

    /**
     * Finds the registration's answer to each of those questions.
     */
    @Resource(name = "qlfContributionService")
    private QLFContributionServiceImpl contributionService;

    /**
     * Resolves the anonymous login to an Account for supplier answer links.
     */
    @Autowired
    ExternalAccountServiceImpl externalAccountService;

    /**
     * Event type this substitutor is bound to.
     */
    public Class registeredFor() {
        return IRegistrationEvent.class;
    }

    /**
     * super runs first so the base entries exist before the registration-specific ones are added.
     * The registration is loaded again by the id of the event's domain object, and its master data
     * is filled in before anything reads it. Deadlines are fetched once and shared by the branch
     * that matches the workflow.
     */
    @Override
    protected void updateObjectsMap() {
        super.updateObjectsMap();

        Registration registration = registrationLoader.load(((IQLFInquiryEvent) getEvent())
                .getDomainObject().getId());
        ((RegistrationLoader) registrationLoader).loadMasterData(registration);

        // Both the registration and the raw event go into the map under separate keys, so
        // templates can address either one.
        getObjectsMap().put(INQUIRY_NAME, registration);
        getObjectsMap().put("QLFRegistrationEvent", getEvent());
        dynamicVariables.setObjectUrl(getObjectUrl(registration.toIdClassPair(), FORM_PANEL_NAME));
        
        dynamicVariables.sortParticipantsByRoles(registration);
        dynamicVariables.setTaskComment(getCommentFromTask());
        // Deadlines of the registration's process, matched by task name in setDueDates.
        List<ITaskDeadLine> deadLines = getWorkflowFacadeService().getDeadLines(registration.toIdClassPair());

        // Each branch sets the URLs of the tasks that exist in that workflow and passes its task
        // names to setDueDates. A quick registration has no supplier or purchaser answer task, so
        // it passes null for both and only the initiate and release due dates are set. Third-party
        // quick passes a purchaser task but no supplier task. Spontaneous workflows never call
        // setDueDates, so no due dates are set here for them.
        if (registration.getType().getWorkflow().equals(WorkflowValue.Invited_Registration)) {
            dynamicVariables.setPurchaserAnswerUrl(getWorkflowTaskUrl("Purchaser_Answers_Invited_Registration"));
            dynamicVariables.setReleaseUrl(getWorkflowTaskUrl("Release_Invited_Registration"));
            setDueDates(deadLines, "Initiate_Invited_Registration", "Answer_Invited_Registration",
                "Purchaser_Answers_Invited_Registration", "Release_Invited_Registration");
        } else if (registration.getType().getWorkflow().equals(WorkflowValue.Third_Party_Invited_Registration)) {
            dynamicVariables.setPurchaserAnswerUrl(getWorkflowTaskUrl("Internal_Answer_Invited_Registration_Third_Party"));
            dynamicVariables.setReleaseUrl(getWorkflowTaskUrl("Release_Invited_Registration_Third_Party"));
            setDueDates(deadLines, "Initiate_Invited_Registration_Third_Party", "External_Answer_Invited_Registration_Third_Party",
                "Internal_Answer_Invited_Registration_Third_Party", "Release_Invited_Registration_Third_Party");
        } else if (registration.getType().getWorkflow().equals(WorkflowValue.Quick_Registration)) {
            dynamicVariables.setReleaseUrl(getWorkflowTaskUrl("Release_Quick_Registration"));
            setDueDates(deadLines, "Initiate_Quick_Registration", null, null, "Release_Quick_Registration");
        } else if (registration.getType().getWorkflow().equals(WorkflowValue.Third_Party_Quick_Registration)) {
            dynamicVariables.setReleaseUrl(getWorkflowTaskUrl("Release_Quick_Registration_Third_Party"));
            setDueDates(deadLines, "Initiate_Quick_Registration_Third_Party", null,  "Internal_Answer_Quick_Registration_Third_Party", "Release_Quick_Registration_Third_Party");
        } else if (registration.getType().getWorkflow().equals(WorkflowValue.Spontaneous_Registration)) {
            dynamicVariables.setPurchaserAnswerUrl(getWorkflowTaskUrl("Purchaser_Answers_Registration"));
            dynamicVariables.setReleaseUrl(getWorkflowTaskUrl("Spontaneous_Registration_Clearing"));
        } else if (registration.getType().getWorkflow().equals(WorkflowValue.Third_Party_Spontaneous_Registration)) {
            dynamicVariables.setPurchaserAnswerUrl(getWorkflowTaskUrl("Purchaser_Answers_Registration_Third_Party"));
            dynamicVariables.setReleaseUrl(getWorkflowTaskUrl("Spontaneous_Registration_Clearing_Third_Party"));
        }
        // Scope organization names are joined into one string for a single template variable.
        dynamicVariables.setOrganizationsName(convertScopeNamesToString(
                registration.getScopeOrganizations()));
        // Only for the string-based email provider are the receiver name fields taken from the
        // registration's answers. The four receiver variables are then remapped to paths under
        // SpecialDinamicVariables, so the template's receiver placeholders resolve to these
        // values.
        if (QLFNotificationService.isStringBasedEmailProviderNeeded(getEvent())) {
            PersonData personData = getContactData();
            // getContactData gives null when the event is not a DOEvent, and in that case the
            // receiver variables are left unchanged.
            if (personData != null) {
                dynamicVariables.setReceiverAcademicTitle(personData.getAcademicTitle());
                dynamicVariables.setReceiverSalutation(personData.getSalutation());
                dynamicVariables.setReceiverFirstName(personData.getFirstName());
                dynamicVariables.setReceiverLastName(personData.getLastName());
                replaceNotificationVariable(new NotificationVariable("Notification.Receiver.Person.academicTitle", "SpecialDinamicVariables.receiverAcademicTitle"));
                replaceNotificationVariable(new NotificationVariable("Notification.Receiver.Person.salutation", "SpecialDinamicVariables.receiverSalutation"));
                replaceNotificationVariable(new NotificationVariable("Notification.Receiver.Person.firstName", "SpecialDinamicVariables.receiverFirstName"));
                replaceNotificationVariable(new NotificationVariable("Notification.Receiver.Person.lastName", "SpecialDinamicVariables.receiverLastName"));
            }
        }
        // Put last, after every setter above, under the key that the remapped variable paths begin
        // with.
        getObjectsMap().put("SpecialDinamicVariables", dynamicVariables);    
    }

    /**
     * super runs first so the base variables exist. Adds "Registration.Invited.login", which
     * resolves to supplierAnswerAuthUrl in the dynamic variables holder.
     */
    @Override
    protected void initVariables() {
        super.initVariables();
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Invited.login", "SpecialDinamicVariables.supplierAnswerAuthUrl"));
    }

    /**
     * Each deadline is compared with the four names in turn, and only its first match is used. A
     * null name never matches, because equals(null) on a String is false. Deadlines with other
     * names are ignored. If two deadlines share a name, the later one in the list overwrites the
     * earlier, and a name with no deadline leaves that due date unchanged.
     */
    private void setDueDates(List<ITaskDeadLine> deadLines, String initiateTask, String supplierTask, String purchaserTask, String releaseTask) {
        for (ITaskDeadLine deadLine : deadLines) {
            if (deadLine.getTaskName().equals(initiateTask)) {
                dynamicVariables.setInitiateTaskDueDate(deadLine.getDeadLine());
            } else if (deadLine.getTaskName().equals(supplierTask)) {
                dynamicVariables.setSupplierAnswerTaskDueDate(deadLine.getDeadLine());
            } else if (deadLine.getTaskName().equals(purchaserTask)) {
                dynamicVariables.setPurchaserAnswerTaskDueDate(deadLine.getDeadLine());
            } else if (deadLine.getTaskName().equals(releaseTask)) {
                dynamicVariables.setReleaseTaskDueDate(deadLine.getDeadLine());
            }
        }
    }

    /**
     * Reads the event's own domain object, not the instance reloaded in updateObjectsMap. Returns
     * null when the event is not a DOEvent or has no domain object. Otherwise it returns a
     * PersonData in which each field is null when no matching question exists or its answer is not
     * a character answer.
     */
    private PersonData getContactData() {
        PersonData personData = null;
        Event event = getEvent();
        Registration registration = null;
        if (event instanceof DOEvent) {
            registration = (Registration) ((DOEvent) event).getDomainObject();
        }
        if (registration != null) {
            personData = new PersonData();
            personData.setAcademicTitle(findQuestionAnswer(registration, questionService.findQuestionThatTriesToUpdatePersonAcademicTitle(registration)));
            personData.setSalutation(findQuestionAnswer(registration, questionService.findQuestionThatTriesToUpdatePersonSalutation(registration)));
            personData.setFirstName(findQuestionAnswer(registration, questionService.findQuestionThatTriesToUpdatePersonFirstName(registration)));
            personData.setLastName(findQuestionAnswer(registration, questionService.findQuestionThatTriesToUpdatePersonLastName(registration)));
        }
        return personData;
    }

    /**
     * Holder for the four receiver name strings, filled by getContactData and read once in
     * updateObjectsMap. It is a non-static inner class.
     */
    private class PersonData {
        private String salutation;
        private String firstName;
        private String lastName;
        private String academicTitle;

        public String getSalutation() {
            return salutation;
        }

        public void setSalutation(String salutation) {
            this.salutation = salutation;
        }

        public String getFirstName() {
            return firstName;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public String getAcademicTitle() {
            return academicTitle;
        }

        public void setAcademicTitle(String academicTitle) {
            this.academicTitle = academicTitle;
        }
    }

    /**
     * Returns text only for a character answer, whose getAnswer() is cast to String. A null
     * question, no answer, or any other answer type all give null.
     */
    private String findQuestionAnswer(Registration registration, QLFAbstractQuestion question) {
        if (question != null) {
            IAbstractAnswer answer = contributionService.findQuestionAnswerByRule(registration, question);
            if (answer != null) {
                if (answer instanceof QLFCharacterAnswer) {
                    return (String) answer.getAnswer();
                }
            }
        }
        return null;
    }

    /**
     * Looks up the registration's QLF process instance and its tasks named taskId. The two
     * supplier answer tasks go to the longer overload with the configured days-to-live and usage
     * count, keyed by taskId; every other task gets a URL built from a found task's UUID.
     * uiConfigurationId is used only in the two supplier branches. Returns "" when the event is
     * not a DOEvent or no task with that name exists.
     */
    private String getWorkflowTaskAuthenticatedUrl(String taskId, Account account, Account behaveAsSubstituteAccount, String notificationUrlVariable, String uiConfigurationId) {
        Event event = getEvent();
        Registration registration = null;
        if (event instanceof DOEvent) {
            registration = (Registration) ((DOEvent) event).getDomainObject();
        }
        if (registration != null) {
            IBusinessProcessInstance processInstance = workflowFacadeServiceFactory.getWorkflowFacadeService("QLF")
                    .getBusinessProcessInstance(registration.toIdClassPair());
            Collection<IWorkflowTask> tasks = workflowFacadeServiceFactory.getWorkflowFacadeService("QLF")
                    .findWorkflowTasksByName(processInstance, taskId);
            if (tasks != null && !tasks.isEmpty()) {
                // Supplier answer tasks get a URL with the anonymous lifetime and usage limits
                if (taskId.equals("Answer_Invited_Registration")) {
                    return getWorkflowTaskAuthenticatedUrl(taskId, account, behaveAsSubstituteAccount, taskAuthUrlDefaultDaysToLive.value(),
                            taskAuthUrlDefaultUsageCount.value(), notificationUrlVariable, uiConfigurationId);
                } else if (taskId.equals("External_Answer_Invited_Registration_Third_Party")) {
                    return getWorkflowTaskAuthenticatedUrl(taskId, account, behaveAsSubstituteAccount, taskAuthUrlDefaultDaysToLive.value(),
                            taskAuthUrlDefaultUsageCount.value(), notificationUrlVariable, uiConfigurationId);
                }
                // With several tasks of the same name, the one taken is whichever the collection's
                // iterator yields first.
                return getWorkflowTaskByTaskUUIDAuthenticatedUrl(tasks.iterator().next().getUid().getValue(),
                        account, behaveAsSubstituteAccount, notificationUrlVariable);
            }
        }
        return "";
    }

    /**
     * Only the two quick workflows get an initiate link; every other workflow returns "". It calls
     * the inherited four-argument overload, not the five-argument method above. The cast throws if
     * the event is not an IQLFInquiryEvent.
     */
    @Override
    public String getActualInitiateAuthUrl() {
        Registration registration = (Registration) ((IQLFInquiryEvent) getEvent()).getDomainObject();

        if (registration.getType().getWorkflow().equals(WorkflowValue.Quick_Registration)) {
            return getWorkflowTaskAuthenticatedUrl("Initiate_Quick_Registration", getNotification().getAccount(),
                    getNotification().getBehaveAsSubstituteAccount(), MAIN_OBJECT_ALIAS + ".Workflow.Initiate.urlwithoutlogin");
        } else if (registration.getType().getWorkflow().equals(WorkflowValue.Third_Party_Quick_Registration)) {
            return getWorkflowTaskAuthenticatedUrl("Initiate_Quick_Registration_Third_Party", getNotification().getAccount(),
                    getNotification().getBehaveAsSubstituteAccount(), MAIN_OBJECT_ALIAS + ".Workflow.Initiate.urlwithoutlogin");
        }
        return "";
    }

    /**
     * For each workflow, the release link targets the same task as the release URL set in
     * updateObjectsMap. The spontaneous workflows use their clearing task as the release step, and
     * any unmatched workflow returns "".
     */
    @Override
    public String getActualReleaseAuthUrl() {
        Registration registration = (Registration) ((IQLFInquiryEvent) getEvent()).getDomainObject();

        if (registration.getType().getWorkflow().equals(WorkflowValue.Invited_Registration)) {
            return getWorkflowTaskAuthenticatedUrl("Release_Invited_Registration", getNotification().getAccount(),
                    getNotification().getBehaveAsSubstituteAccount(), MAIN_OBJECT_ALIAS + ".Workflow.Release.urlwithoutlogin");
        } else if (registration.getType().getWorkflow().equals(WorkflowValue.Third_Party_Invited_Registration)) {
            return getWorkflowTaskAuthenticatedUrl("Release_Invited_Registration_Third_Party", getNotification().getAccount(),
                    getNotification().getBehaveAsSubstituteAccount(), MAIN_OBJECT_ALIAS + ".Workflow.Release.urlwithoutlogin");
        } else if (registration.getType().getWorkflow().equals(WorkflowValue.Quick_Registration)) {
            return getWorkflowTaskAuthenticatedUrl("Release_Quick_Registration", getNotification().getAccount(),
                    getNotification().getBehaveAsSubstituteAccount(), MAIN_OBJECT_ALIAS + ".Workflow.Release.urlwithoutlogin");
        } else if (registration.getType().getWorkflow().equals(WorkflowValue.Third_Party_Quick_Registration)) {
            return getWorkflowTaskAuthenticatedUrl("Release_Quick_Registration_Third_Party", getNotification().getAccount(),
                    getNotification().getBehaveAsSubstituteAccount(), MAIN_OBJECT_ALIAS + ".Workflow.Release.urlwithoutlogin");
        } else if (registration.getType().getWorkflow().equals(WorkflowValue.Spontaneous_Registration)) {
            return getWorkflowTaskAuthenticatedUrl("Spontaneous_Registration_Clearing", getNotification().getAccount(),
                    getNotification().getBehaveAsSubstituteAccount(), MAIN_OBJECT_ALIAS + ".Workflow.Release.urlwithoutlogin");
        } else if (registration.getType().getWorkflow().equals(WorkflowValue.Third_Party_Spontaneous_Registration)) {
            return getWorkflowTaskAuthenticatedUrl("Spontaneous_Registration_Clearing_Third_Party", getNotification().getAccount(),
                    getNotification().getBehaveAsSubstituteAccount(), MAIN_OBJECT_ALIAS + ".Workflow.Release.urlwithoutlogin");
        }
        return "";
    }

    /**
     * Matches the getWorkflowId() string rather than the workflow enum. The link is issued for the
     * anonymous external account with no substitute account and the registration UI configuration
     * id. Both task names take the branch that applies the configured days-to-live and usage
     * count.
     */
    @Override
    public String getActualSupplierAnswerAuthUrl() {
        Registration registration = (Registration) ((IQLFInquiryEvent) getEvent()).getDomainObject();

        if (registration.getWorkflowId().equals("InvitedRegistration")) {
            return getWorkflowTaskAuthenticatedUrl("Answer_Invited_Registration", externalAccountService.findByLogin(anonymousAccountConfigurer.getUserName()), null,
                    MAIN_OBJECT_ALIAS + ".Workflow.SupplierAnswer.urlwithoutlogin", RegistrationUIConfiguration.getId());
        } else if (registration.getWorkflowId().equals("ThirdPartyInvitedRegistration")) {
            return getWorkflowTaskAuthenticatedUrl("External_Answer_Invited_Registration_Third_Party",
                            externalAccountService.findByLogin(anonymousAccountConfigurer.getUserName()), null, 
                            MAIN_OBJECT_ALIAS + ".Workflow.SupplierAnswer.urlwithoutlogin", RegistrationUIConfiguration.getId());
        }
        return "";
    }

    /**
     * The three named workflow ids select their own purchaser task. Any other id falls through to
     * Purchaser_Answers_Invited_Registration, which returns "" when the registration's process has
     * no task of that name.
     */
    @Override
    public String getActualPurchaserAnswerAuthUrl() {
        Registration registration = (Registration) ((IQLFInquiryEvent) getEvent()).getDomainObject();

        if (registration.getWorkflowId().equals("SpontaneousRegistration")) {
            return getWorkflowTaskAuthenticatedUrl("Purchaser_Answers_Registration", getNotification().getAccount(),
                    getNotification().getBehaveAsSubstituteAccount(), MAIN_OBJECT_ALIAS + ".Workflow.PurchaserAnswer.urlwithoutlogin", RegistrationUIConfiguration.getId());
        } else if (registration.getWorkflowId().equals("ThirdPartySpontaneousRegistration")) {
            return getWorkflowTaskAuthenticatedUrl("Purchaser_Answers_Registration_Third_Party", getNotification().getAccount(),
                    getNotification().getBehaveAsSubstituteAccount(), MAIN_OBJECT_ALIAS + ".Workflow.PurchaserAnswer.urlwithoutlogin", RegistrationUIConfiguration.getId());
        } else if (registration.getWorkflowId().equals("ThirdPartyInvitedRegistration")) {
            return getWorkflowTaskAuthenticatedUrl("Internal_Answer_Invited_Registration_Third_Party", getNotification().getAccount(),
                    getNotification().getBehaveAsSubstituteAccount(), MAIN_OBJECT_ALIAS + ".Workflow.PurchaserAnswer.urlwithoutlogin", RegistrationUIConfiguration.getId());
        }
        return getWorkflowTaskAuthenticatedUrl("Purchaser_Answers_Invited_Registration", getNotification().getAccount(),
                getNotification().getBehaveAsSubstituteAccount(), MAIN_OBJECT_ALIAS + ".Workflow.PurchaserAnswer.urlwithoutlogin", RegistrationUIConfiguration.getId());
    }
}
