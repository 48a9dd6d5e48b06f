/*
 * Fills the notification template context for assessment events. updateObjectsMap puts two objects
 * into the objects map: a TaskAdditionalVariables holder under TASK_VARIABLES_ALIAS and the
 * event's domain object under ASSESSMENT. It fills the holder with the responsible person, a link
 * that opens the object, the task comment, the alert and comma-joined scope names. initVariables
 * maps each template name prefixed with MAIN_OBJECT_ALIAS_RIS to a property path rooted at one of
 * those two keys. For example, riskassessment.title resolves through Assessment.title, and
 * riskassessment.Scope.Region.name resolves through TaskAdditionalVariables.regionsName.
 */
package com.dradenor.suite.modules.ris.business.notification;

import com.google.common.base.Optional;
import com.dradenor.suite.kernel.notification.util.variables.NotificationVariable;
import com.dradenor.suite.modules.md.domain.MasterDataEntity;
import com.dradenor.suite.modules.notification.util.AbstractWorkflowTaskUrlNotificationVariablesSubstitutor;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatelessService;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToPersonTransformer;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.modules.ris.domain.alert.Alert;
import com.dradenor.suite.modules.ris.domain.participants.AssessmentParticipantRole;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.view.utils.url.UrlGenerator;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;

public class AssessmentNotificationVariablesSubstitutor extends AbstractWorkflowTaskUrlNotificationVariablesSubstitutor {

    /**
     * One holder per substitutor instance, reused on every updateObjectsMap call; each call
     * overwrites only the fields it sets.
     */
    private TaskAdditionalVariables taskAdditionalVariables = new TaskAdditionalVariables();
    /**
     * The prefix of every template variable name registered in initVariables.
     */
    private final static String MAIN_OBJECT_ALIAS_RIS = "riskassessment";
    /**
     * The objects-map key for the event's domain object, and the root of property paths such as
     * Assessment.currentResult.riskIndex.value.
     */
    private final static String ASSESSMENT = "Assessment";
    /**
     * The objects-map key for the TaskAdditionalVariables holder, and the root of property paths
     * such as TaskAdditionalVariables.responsible.email.
     */
    public static final String TASK_VARIABLES_ALIAS = "TaskAdditionalVariables";
    /**
     * The form panel name passed to the URL generator, so the link opens the assessment in this
     * panel.
     */
    private static final String FORM_PANEL_NAME = "risAssessmentFormPanel";
    /**
     * Placed between scope names by scopeToString, giving for example "North, South".
     */
    private static final String DELIMITER = ", ";

    @Autowired
    private IParticipantStoreStatelessService participantStatelessService;

    /**
     * Declares the event type this substitutor is registered for; the casts to IAssessmentEvent in
     * updateObjectsMap depend on it.
     */
    public Class registeredFor() {
        return IAssessmentEvent.class;
    }

    @Override
    protected void updateObjectsMap() {
        // The super call runs before this class adds its own entries.
        super.updateObjectsMap();

        taskAdditionalVariables.setResponsible(findResponsible());
        taskAdditionalVariables.setObjectUrl(getObjectUrl((IAssessmentEvent) getEvent(), FORM_PANEL_NAME));
        taskAdditionalVariables.setTaskComment(getCommentFromTask());
        // The map keeps a reference to the holder, so the alert and scope names set after this put
        // still reach the template.
        getObjectsMap().put(TASK_VARIABLES_ALIAS, taskAdditionalVariables);
        getObjectsMap().put(ASSESSMENT, ((IAssessmentEvent) getEvent()).getDomainObject());
        // Only AssessmentEvent carries an alert. For other IAssessmentEvent types this setter is
        // skipped, so the holder keeps whatever alert it already had.
        if (getEvent() instanceof AssessmentEvent) {
            taskAdditionalVariables.setAlert(((AssessmentEvent) getEvent()).getAlert());
        }
        Object object = ((IAssessmentEvent) getEvent()).getDomainObject();
        // Scope names are filled in only when the domain object is an Assessment; otherwise the
        // three name fields keep their earlier values.
        if (object instanceof Assessment) {
            Assessment assessment = (Assessment) object;
            taskAdditionalVariables.setCategoriesName(scopeToString(assessment.getMaterialGroups()));
            taskAdditionalVariables.setOrganizationsName(scopeToString(assessment.getOrganizations()));
            taskAdditionalVariables.setRegionsName(scopeToString(assessment.getRegions()));
        }
    }

    /**
     * Returns an empty string when the notification has no account; otherwise it builds a URL that
     * opens the domain object by id and class in the given form panel for that account. The
     * asserts are checked only when assertions are enabled.
     */
    private String getObjectUrl(IAssessmentEvent event, String formPanelName) {
        assert event != null;
        assert formPanelName != null;
        if (getNotification().getAccount() != null) {
            return new UrlGenerator().generateOpenObjectByIdUrl(event.getDomainObject().toIdClassPair(),
                    formPanelName,
                    getNotification().getAccount());
        }
        return "";
    }

    /**
     * Finds the first assessment participant who has the RESPONSIBLE role and turns that
     * participant into a Person. It returns null when there is none, and every responsible.*
     * template path then starts from null.
     */
    private Person findResponsible() {
        assert getEvent() instanceof IAssessmentEvent;
        IAssessmentEvent event = (IAssessmentEvent) getEvent();
        Optional<Person> responsible =
                participantStatelessService.findFirst((Assessment) event.getDomainObject(),
                        new ParticipantToPersonTransformer(),
                        ParticipantsWalkerBuilder.isUserHasRoleFilter(AssessmentParticipantRole.RESPONSIBLE));

        return responsible.orNull();
    }

    @Override
    protected void initVariables() {
        super.initVariables();
        // Each NotificationVariable pairs a template name with a property path. The
        // responsible-person entries all read from TaskAdditionalVariables.responsible, filled in
        // by findResponsible.
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS_RIS + ".Responsible.Person.firstName",
                TASK_VARIABLES_ALIAS + ".responsible.firstName"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS_RIS + ".Responsible.Person.lastName",
                TASK_VARIABLES_ALIAS + ".responsible.lastName"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS_RIS + ".Responsible.Person.academicTitle",
                TASK_VARIABLES_ALIAS + ".responsible.academicTitle"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS_RIS + ".Responsible.Person.Organization.id",
                TASK_VARIABLES_ALIAS + ".responsible.organization.code"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS_RIS + ".Responsible.Person.Organization.name",
                TASK_VARIABLES_ALIAS + ".responsible.organization.name"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS_RIS + ".Responsible.Person.phone",
                TASK_VARIABLES_ALIAS + ".responsible.contact.phone"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS_RIS + ".Responsible.Person.mobile",
                TASK_VARIABLES_ALIAS + ".responsible.contact.mobile"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS_RIS + ".Responsible.Person.fax",
                TASK_VARIABLES_ALIAS + ".responsible.contact.fax"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS_RIS + ".Responsible.Person.email",
                TASK_VARIABLES_ALIAS + ".responsible.email"));
        // Title and type come straight from the assessment stored under ASSESSMENT.
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS_RIS + ".title", ASSESSMENT + ".title"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS_RIS + ".Type.title", ASSESSMENT + ".Type.title"));

        // The object link reads objectUrl, which is empty when the notification has no account.
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS_RIS + ".object", TASK_VARIABLES_ALIAS + ".objectUrl"));
        // Risk score, likelihood and impact come from the current result, and the next three
        // entries read the same values from the temporary result.
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS_RIS + ".riskscore", ASSESSMENT + ".currentResult.riskIndex.value"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS_RIS + ".likelihood", ASSESSMENT + ".currentResult.likelihood.value"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS_RIS + ".impact", ASSESSMENT + ".currentResult.impact.value"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS_RIS + ".tempResult.riskscore", ASSESSMENT + ".tempResult.riskIndex.value"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS_RIS + ".tempResult.likelihood", ASSESSMENT + ".tempResult.likelihood.value"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS_RIS + ".tempResult.impact", ASSESSMENT + ".tempResult.impact.value"));
        // The alert entries read from the alert held in TaskAdditionalVariables, which is set only
        // for AssessmentEvent.
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS_RIS + ".alert.newvalue", TASK_VARIABLES_ALIAS + ".alert.changeRecord.newValue"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS_RIS + ".alert.oldvalue", TASK_VARIABLES_ALIAS + ".alert.changeRecord.oldValue"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS_RIS + ".alert.changedate", TASK_VARIABLES_ALIAS + ".alert.changeDate"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS_RIS + ".alert.changedby.Person.firstName",
                TASK_VARIABLES_ALIAS + ".alert.updatedBy.person.firstName"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS_RIS + ".alert.changedby.Person.lastName",
                TASK_VARIABLES_ALIAS + ".alert.updatedBy.person.lastName"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS_RIS + ".alert.changedby.Person.academicTitle",
                TASK_VARIABLES_ALIAS + ".alert.updatedBy.person.academicTitle"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS_RIS + ".alert.changedby.Person.Organization.id",
                TASK_VARIABLES_ALIAS + ".alert.updatedBy.person.organization.code"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS_RIS + ".alert.changedby.Person.Organization.name",
                TASK_VARIABLES_ALIAS + ".alert.updatedBy.person.organization.name"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS_RIS + ".alert.changedby.Person.phone",
                TASK_VARIABLES_ALIAS + ".alert.updatedBy.person.contact.phone"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS_RIS + ".alert.changedby.Person.mobile",
                TASK_VARIABLES_ALIAS + ".alert.updatedBy.person.contact.mobile"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS_RIS + ".alert.changedby.Person.fax",
                TASK_VARIABLES_ALIAS + ".alert.updatedBy.person.contact.fax"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS_RIS + ".alert.changedby.Person.email",
                TASK_VARIABLES_ALIAS + ".alert.updatedBy.person.email"));
        // Supplier, organization-id, category-id and region-id values come from attribute
        // properties on the assessment itself. The organization, category and region names come
        // from the strings built by scopeToString.
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS_RIS + ".Scope.Supplier.code", ASSESSMENT + ".suppliersCodeAttributes"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS_RIS + ".Scope.Supplier.name", ASSESSMENT + ".suppliersNameAttributes"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS_RIS + ".Scope.Supplier.zipCode", ASSESSMENT + ".suppliersZipCodeAttributes"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS_RIS + ".Scope.Supplier.city", ASSESSMENT + ".suppliersCityAttributes"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS_RIS + ".Scope.Supplier.country", ASSESSMENT + ".suppliersCountryAttributes"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS_RIS + ".Scope.Organization.id", ASSESSMENT + ".organizationsIdAttributes"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS_RIS + ".Scope.Organization.name", TASK_VARIABLES_ALIAS + ".organizationsName"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS_RIS + ".Scope.Category.id", ASSESSMENT + ".materialGroupsIdAttributes"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS_RIS + ".Scope.Category.name", TASK_VARIABLES_ALIAS + ".categoriesName"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS_RIS + ".Scope.Region.id", ASSESSMENT + ".regionsIdAttributes"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS_RIS + ".Scope.Region.name", TASK_VARIABLES_ALIAS + ".regionsName"));

        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS_RIS + ".Scope.validFrom", ASSESSMENT + ".scopeFrom"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS_RIS + ".Scope.validTo", ASSESSMENT + ".scopeTo"));
        // The task reason comes from getCommentFromTask, stored in taskComment.
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS_RIS + ".Workflow.currenttask.reason", TASK_VARIABLES_ALIAS + ".taskComment"));
    }

    /**
     * A bean-style holder read by property path from the templates; each getter name fixes the
     * path segment, for example getRegionsName gives regionsName.
     */
    public static class TaskAdditionalVariables {

        private Person responsible;
        private String objectUrl;
        private Alert alert;
        private String taskComment;
        private String organizationsName;
        private String regionsName;
        private String categoriesName;

        public String getTaskComment() {
            return taskComment;
        }

        public void setTaskComment(String taskComment) {
            this.taskComment = taskComment;
        }

        public Person getResponsible() {
            return responsible;
        }

        public void setResponsible(Person responsible) {
            this.responsible = responsible;
        }

        public String getObjectUrl() {
            return objectUrl;
        }

        public void setObjectUrl(String objectUrl) {
            this.objectUrl = objectUrl;
        }

        public Alert getAlert() {
            return alert;
        }

        public void setAlert(Alert alert) {
            this.alert = alert;
        }

        public String getOrganizationsName() {
            return organizationsName;
        }

        public void setOrganizationsName(final String organizationsName) {
            this.organizationsName = organizationsName;
        }

        public String getRegionsName() {
            return regionsName;
        }

        public void setRegionsName(final String regionsName) {
            this.regionsName = regionsName;
        }

        public String getCategoriesName() {
            return categoriesName;
        }

        public void setCategoriesName(final String categoriesName) {
            this.categoriesName = categoriesName;
        }
    }

    /**
     * Joins the converted names in iteration order. A delimiter goes before every name once the
     * builder is non-empty, and an empty collection gives "". For example, names A, B, C give "A,
     * B, C". If the first name converts to "", the second is appended with no delimiter in front
     * of it.
     */
    private String scopeToString(final Collection<? extends MasterDataEntity> scopeObjects) {
        StringBuilder names = new StringBuilder();

        for (MasterDataEntity object : scopeObjects) {
            if (names.length() != 0) {
                names.append(DELIMITER);
            }
            names.append(convertParameterToString(object.getName()));
        }

        return names.toString();
    }

}
