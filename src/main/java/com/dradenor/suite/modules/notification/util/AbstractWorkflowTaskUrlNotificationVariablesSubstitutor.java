package com.dradenor.suite.modules.notification.util;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.notification.domain.Notification;
import com.dradenor.suite.kernel.notification.event.Event;
import com.dradenor.suite.kernel.notification.event.IWithTaskEvent;
import com.dradenor.suite.kernel.notification.event.WorkflowEvent;
import com.dradenor.suite.kernel.notification.util.variables.AbstractNotificationVariablesSubstitutor;
import com.dradenor.suite.kernel.notification.util.variables.WorkflowNotificationParser;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.AccessTokenUtil;
import com.dradenor.suite.kernel.workflow.IBusinessProcessInstance;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.IWorkflowTaskDefinition;
import com.dradenor.suite.kernel.workflow.WorkflowFacadeServiceFactory;
import com.dradenor.suite.kernel.workflow.task.IFullWorkflowTask;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;
import com.dradenor.suite.modules.config.spring.AppUIConfigValue;
import com.dradenor.suite.modules.config.spring.AppUIConfigValueAccessor;
import com.dradenor.suite.view.utils.url.UrlGenerator;

import java.util.Collection;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;

/**
 * Substitutes workflow task URL variables in notifications; every URL helper returns an empty
 * string instead of a URL when the needed account, event or task is missing.
 */
public abstract class AbstractWorkflowTaskUrlNotificationVariablesSubstitutor extends AbstractNotificationVariablesSubstitutor {

    /**
     * Defaults used for authenticated task URL tokens when the caller gives no own lifetime or
     * usage limit.
     */
    @AppUIConfigValue("url.days.to.live")
    private AppUIConfigValueAccessor<Integer> taskAuthUrlDefaultDaysToLive;

    @AppUIConfigValue("url.usage.count")
    private AppUIConfigValueAccessor<Integer> taskAuthUrlDefaultUsageCount;

    @Autowired
    private AccessTokenUtil accessTokenUtil;

    @Autowired
    protected WorkflowFacadeServiceFactory workflowFacadeServiceFactory;

    protected String workflowModule;

    /**
     * Gets URL for openning of desired task in UI
     *
     * @param taskName name of task that defined in workflow definition
     * @return URL for openning task
     */
    protected String getWorkflowTaskUrl(final String taskName) {
        // Needs a recipient account for the URL and a workflow event to find the process;
        // otherwise an empty string is substituted.
        if (getNotification().getAccount() != null && getEvent() instanceof WorkflowEvent) {
            final IWorkflowObject workflowObject = findWorkflowObjectFromEvent();
            if (isWorkflowTaskExist(taskName, workflowObject)) {
                final String pUUID = getProcessUUID(workflowObject);
                return new UrlGenerator().generateOpenTaskUrl(pUUID, taskName, getNotification().getAccount());
            }
        }
        return "";
    }

    /**
     * Gets URL for openning of object in UI
     *
     * @param idClassPair pair of object id and class
     * @param formPanelName name of form panel to open object
     * @return URL for openning object
     */
    protected String getObjectUrl(final IdClassPair idClassPair, final String formPanelName) {
        // Both arguments are required; the asserts only fire with assertions enabled.
        assert idClassPair.getId() != null;
        assert formPanelName != null;
        if (getNotification().getAccount() != null) {
            return new UrlGenerator().generateOpenObjectByIdUrl(idClassPair, formPanelName, getNotification().getAccount());
        }
        return "";
    }

    /**
     * Searches special variables for workflow task URL notification, then replaces them by URLs
     */
    @Override
    public Map<String, String> findForSend(
            final Event event, final Notification notification,
            final Collection<IDocumentAttributes> notificationAttachments) {
        // Workflow task expressions are added on top of the base variables, overwriting any same
        // key with the task URL.
        final Map<String, String> result = super.findForSend(event, notification, notificationAttachments);
        for (final String parameter : WorkflowNotificationParser.getParamValues(notification)) {
            // A parameter naming a task missing from the process definition maps to an empty
            // string.
            result.put(WorkflowNotificationParser.getExpressionByParameter(parameter), getWorkflowTaskUrl(parameter));
        }
        return result;
    }

    /**
     * Gets process object from event. Assumes all workflow event have workflow object
     *
     * @return process object linked with particular event
     */
    protected IWorkflowObject findWorkflowObjectFromEvent() {
        final IDomainObject domainObject = ((WorkflowEvent) getEvent()).getDomainObject();
        // Callers must only call this for a WorkflowEvent whose domain object is a workflow
        // object; without assertions a wrong type fails at the cast.
        assert domainObject != null && domainObject instanceof IWorkflowObject;
        final IWorkflowObject workflowObject = (IWorkflowObject) domainObject;
        return workflowObject;
    }

    /**
     * Gets authenticated URL for openning certain workflow task.
     *
     * @param taskName name of task that defined in workflow definition
     * @param authenticationAccount logged account, which have permission to open the task
     * @param behaveAsSubstituteAccount override logged account, when notification recipient is
     * substitute for someone else
     * @param notificationUrlVariable notification URL variable
     * @return authenticated URL for openning certain workflow task
     */
    protected String getWorkflowTaskAuthenticatedUrl(
            final String taskName, final Account authenticationAccount,
            final Account behaveAsSubstituteAccount, final String notificationUrlVariable) {
        // Passes a null UI configuration id.
        return getWorkflowTaskAuthenticatedUrl(taskName, authenticationAccount, behaveAsSubstituteAccount,
                taskAuthUrlDefaultDaysToLive.value(), taskAuthUrlDefaultUsageCount.value(), notificationUrlVariable, null);
    }

    /**
     * Gets authenticated URL for openning certain workflow task
     *
     * @param pUUID workflow process UUID, which contains task UUID
     * @param tUUID workflow task UUID
     * @param authenticationAccount logged account, which have permission to open the task
     * @param behaveAsSubstituteAccount override logged account, when notification recipient is
     * substitute for someone else
     * @param notificationUrlVariable notification URL variable
     * @return authenticated URL for openning certain workflow task by task UUID
     */
    protected String getWorkflowTaskByTaskUUIDAuthenticatedUrl(final String pUUID, final String tUUID,
            final Account authenticationAccount, final Account behaveAsSubstituteAccount, final String notificationUrlVariable) {
        // Argument order differs from the long overload: the URL variable comes before the
        // lifetime values.
        return getWorkflowTaskByTaskUUIDAuthenticatedUrl(pUUID, tUUID, authenticationAccount, behaveAsSubstituteAccount,
                notificationUrlVariable, taskAuthUrlDefaultDaysToLive.value(), taskAuthUrlDefaultUsageCount.value());
    }

    protected String getWorkflowTaskByTaskUUIDAuthenticatedUrl(final String pUUID, final String tUUID,
            final Account authenticationAccount, final Account behaveAsSubstituteAccount, final String notificationUrlVariable,
            final Integer taskAuthUrlDaysToLive, final Integer taskAuthUrlUsageTime) {
        // Without an authentication account no token is registered and an empty string is
        // returned.
        if (authenticationAccount != null) {
            final UrlGenerator urlGenerator = new UrlGenerator();
            // Only the query string of the plain task URL is stored with the token; the returned
            // URL carries just the token.
            final String actionUrlQueryString = urlGenerator.extractQueryString(urlGenerator.generateOpenTaskByUUIDAuthenticatedUrl(pUUID, tUUID, authenticationAccount));
            // Registers a token tied to this notification and variable; each call registers a new
            // token.
            final String accessToken = accessTokenUtil.registerMixedAccessToken(authenticationAccount, behaveAsSubstituteAccount,
                    taskAuthUrlDaysToLive, taskAuthUrlUsageTime, getNotification(), notificationUrlVariable, actionUrlQueryString);
            return urlGenerator.generateAuthenticatedActionUrlByToken(accessToken, authenticationAccount);
        } else {
            return "";
        }
    }

    /**
     * Gets URL for openning of desired task in UI by UUID of task
     *
     * @param pUUID workflow process UUID, which contains task UUID
     * @param tUUID workflow task UUID
     * @return URL for openning task
     */
    public String getWorkflowTaskUrl(final String pUUID, final String tUUID) {
        if (getNotification().getAccount() != null) {
            return new UrlGenerator().generateOpenTaskByUUIDUrl(pUUID, tUUID, getNotification().getAccount());
        }
        return "";
    }

    /**
     * Gets authenticated URL for openning certain workflow task. Allows user to specify custom token lifetime
     * parameters
     *
     * @param taskName name of task that defined in workflow definition
     * @param authenticationAccount logged account, which have permission to open the task
     * @param behaveAsSubstituteAccount override logged account, when notification recipient is
     * substitute for someone else
     * @param taskAuthUrlDaysToLive number of days during whom token will be usable
     * @param taskAuthUrlUsageTime maximum number of usage of token
     * @param notificationUrlVariable notification URL variable
     * @param uiConfigurationId UI configuration identifier
     * @return authenticated URL for openning certain workflow task
     */
    protected String getWorkflowTaskAuthenticatedUrl(
            final String taskName, final Account authenticationAccount,
            final Account behaveAsSubstituteAccount, final Integer taskAuthUrlDaysToLive, final Integer taskAuthUrlUsageTime,
            final String notificationUrlVariable, final String uiConfigurationId) {
        // Unlike the UUID variant, this also needs the notification to have a recipient account
        // and the task name to exist in the process.
        if (getNotification().getAccount() != null && getEvent() instanceof WorkflowEvent) {
            final IWorkflowObject workflowObject = findWorkflowObjectFromEvent();
            if (isWorkflowTaskExist(taskName, workflowObject)) {
                final String pUUID = getProcessUUID(workflowObject);
                final UrlGenerator urlGenerator = new UrlGenerator();
                // The UI configuration id, possibly null, is passed into the task URL before its
                // query string is taken.
                final String actionUrlQueryString = urlGenerator.extractQueryString(urlGenerator.generateOpenTaskAuthenticatedUrl(pUUID, taskName, uiConfigurationId, authenticationAccount));
                String accessToken = accessTokenUtil.registerMixedAccessToken(authenticationAccount, behaveAsSubstituteAccount,
                        taskAuthUrlDaysToLive, taskAuthUrlUsageTime, getNotification(), notificationUrlVariable, actionUrlQueryString);
                return urlGenerator.generateAuthenticatedActionUrlByToken(accessToken, authenticationAccount);
            }
        }
        return "";
    }

    /**
     * Gets authenticated URL for openning certain workflow task
     *
     * @param tUUID workflow task UUID
     * @param authenticationAccount logged account, which have permission to open the task
     * @param behaveAsSubstituteAccount override logged account, when notification recipient is
     * substitute for someone else
     * @param notificationUrlVariable notification URL variable
     * @return authenticated URL for openning certain workflow task by task UUID
     */
    protected String getWorkflowTaskByTaskUUIDAuthenticatedUrl(final String tUUID,
            final Account authenticationAccount, final Account behaveAsSubstituteAccount,
            final String notificationUrlVariable) {
        // The process UUID comes from the event's workflow object; non-workflow events give an
        // empty string.
        if (getEvent() instanceof WorkflowEvent) {
            final IWorkflowObject workflowObject = findWorkflowObjectFromEvent();
            final String pUUID = getProcessUUID(workflowObject);
            return getWorkflowTaskByTaskUUIDAuthenticatedUrl(pUUID, tUUID, authenticationAccount, behaveAsSubstituteAccount, notificationUrlVariable);
        }
        return "";
    }

    /**
     * Gets task comment from Workflow task. The value is taken from IFullWorkflowTask.getTaskComment()
     *
     * @return task comment from Workflow task
     */
    protected String getCommentFromTask() {
        // Only events carrying a task identity have a comment; a task that cannot be found also
        // gives an empty string.
        if (getEvent() instanceof IWithTaskEvent && ((IWithTaskEvent) getEvent()).getTaskIdentity() != null) {
            final IFullWorkflowTask fullWorkflowTask = getWorkflowFacadeService().findFullWorkflowTask(((IWithTaskEvent) getEvent()).getTaskIdentity());
            if (fullWorkflowTask !=null){
                return fullWorkflowTask.getTaskComment();
            }
        }
        return "";
    }

    /**
     * Checks if task exists for certain process object
     *
     * @param taskName name of task
     * @param object runtime process object
     * @return true if task exists, otherwise - false
     */
    private boolean isWorkflowTaskExist(final String taskName, final IWorkflowObject object) {
        // Human tasks are searched first, then process options; the name must match exactly, case
        // included.
        final Collection<IWorkflowTaskDefinition> humanTasks = getWorkflowFacadeService().getRuntimeProcessDefinitionForObject(object.toIdClassPair()).getHumanTaskDefinitions();
        for (final IWorkflowTaskDefinition humanTask : humanTasks) {
            if (humanTask.getTaskName().equals(taskName)) {
                return true;
            }
        }
        final Collection<IWorkflowTaskDefinition> spontaneousTasks = getWorkflowFacadeService().getRuntimeProcessDefinitionForObject(object.toIdClassPair()).getProcessOptionDefinitions();
        for (final IWorkflowTaskDefinition spontaneousTask : spontaneousTasks) {
            if (spontaneousTask.getTaskName().equals(taskName)) {
                return true;
            }
        }
        // An unknown task name is logged as a warning instead of failing the notification.
        final Logger log = Log.getLogger(this.getClass());
        log.warn("Task with name = " + taskName + " does not exist!");
        return false;
    }

    /**
     * Setter for workflowModule parameter
     * @param workflowModule workflow module name
     */
    @Required
    public void setWorkflowModule(String workflowModule) {
        // Required by Spring; selects which workflow facade service all lookups use.
        this.workflowModule = workflowModule;
    }

    /**
     * Gets full workflow facade service
     *
     * @return service
     */
    public IWorkflowFacadeService getWorkflowFacadeService() {
        return workflowFacadeServiceFactory.getWorkflowFacadeService(workflowModule);
    }

    protected String getProcessUUID(final IWorkflowObject workflowObject) {
        // Looks up the running process instance for the object and returns its UID.
        final IBusinessProcessInstance businessProcessInstance = getWorkflowFacadeService().getBusinessProcessInstance(workflowObject.toIdClassPair());
        return getWorkflowFacadeService().getBusinesProcessInstanceUID(businessProcessInstance);
    }

}
