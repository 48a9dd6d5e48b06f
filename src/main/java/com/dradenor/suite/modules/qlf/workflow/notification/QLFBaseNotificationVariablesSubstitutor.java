/*
 * Builds the qualification-inquiry notification variables, pairing each placeholder name with a
 * path string that points either into the inquiry (paths starting with INQUIRY_NAME) or into the
 * inner SpecialDynamicVariables holder (paths starting with SPECIAL_VARIABLES). Subclasses must
 * set MAIN_OBJECT_ALIAS and INQUIRY_NAME before initVariables runs, because both strings are
 * joined into every key and path, and must supply the four abstract authenticated-URL getters. The
 * holder keeps per-notification state. Its responsible person and its releaser and respondent
 * lists are filled by a sort method, while URLs, due dates and comments are pushed in through
 * setters. Its list getters join the values with ", ", and its auth-URL getters compute a value on
 * first read and then cache it.
 */
package com.dradenor.suite.modules.qlf.workflow.notification;

import com.google.common.base.Strings;
import com.dradenor.suite.kernel.notification.util.variables.NotificationVariable;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.account.system.SystemAccount;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.md.domain.MasterDataEntity;
import com.dradenor.suite.modules.notification.util.AbstractWorkflowTaskUrlNotificationVariablesSubstitutor;
import com.dradenor.suite.modules.participant.IAccountParticipant;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.persons.domain.InternalPerson;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.modules.persons.services.ExternalPersonService;
import com.dradenor.suite.modules.qlf.domain.participants.QLFInquiryParticipantRole;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IAbstractInquiry;
import com.dradenor.suite.modules.qlf.frontend.util.participants.InquiryParticipantsStatelessAccessor;
import com.dradenor.suite.view.utils.url.UrlGenerator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class QLFBaseNotificationVariablesSubstitutor extends AbstractWorkflowTaskUrlNotificationVariablesSubstitutor {

    /**
     * Separator placed between joined values, so the names "Anna" and "Ben" become "Anna, Ben"; it
     * is never written before the first value or after the last one.
     */
    private static final String DELIMETER = ", ";

    /**
     * Prefix of almost every placeholder name built in initVariables; if it is still null at that
     * point, Java string concatenation yields keys such as "null.title".
     */
    protected String MAIN_OBJECT_ALIAS;

    /**
     * Root of the paths that read straight from the inquiry object, for example INQUIRY_NAME +
     * ".supplier.code".
     */
    protected String INQUIRY_NAME;


    protected String FORM_PANEL_NAME;

    /**
     * Root of every path that reads from the dynamicVariables holder instead of the inquiry; each
     * suffix after it must match a getter on SpecialDynamicVariables, for example
     * ".realeasersFirstNameAttributes" matches getRealeasersFirstNameAttributes.
     */
    protected static final String SPECIAL_VARIABLES = "SpecialDinamicVariables";
    /**
     * One holder per substitutor instance, so its values stay in place between uses until a setter
     * or a sort method replaces them.
     */
    protected SpecialDynamicVariables dynamicVariables = new SpecialDynamicVariables();

    @Autowired
    protected ExternalPersonService externalPersonService;

    /**
     * Source of the responsible, releaser and respondent participants that sortParticipantsByRoles
     * reads.
     */
    @Autowired
    InquiryParticipantsStatelessAccessor participantAccessor;

    /**
     * The four abstract getters below are called only lazily, by the matching holder getters, the
     * first time the cached value is null.
     */
    public abstract String getActualInitiateAuthUrl();

    public abstract String getActualReleaseAuthUrl();

    public abstract String getActualSupplierAnswerAuthUrl();

    public abstract String getActualPurchaserAnswerAuthUrl();

    /**
     * Builds an open-object URL for the notification's account; the asserts only run when
     * assertions are enabled, and without an account the result is "" rather than null.
     */
    protected String getObjectUrl(IdClassPair idClassPair, String formPanelName) {
        assert idClassPair.getId() != null;
        assert formPanelName != null;

        if (getNotification().getAccount() != null) {
            return new UrlGenerator().generateOpenObjectByIdUrl(idClassPair, formPanelName, getNotification().getAccount());
        }

        return "";
    }

    @Override
    protected void initVariables() {
        // The base variables are registered first, and the inquiry-specific ones are appended
        // after them.
        super.initVariables();

        // Title, type and questionnaire placeholders resolve against the inquiry itself, so they
        // need no holder state.
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".title", INQUIRY_NAME + ".name"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Type.title", INQUIRY_NAME + ".type.name"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Type.Questionnaire.title", INQUIRY_NAME + ".questionnaire.title"));
        // This key carries no MAIN_OBJECT_ALIAS prefix, so the placeholder is plain "code" in
        // every subclass.
        addNotificationVariable(new NotificationVariable("code", INQUIRY_NAME + ".code"));

        // Supplier address fields go through supplier.houseAddress, and the country resolves to
        // the country's name rather than a code.
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Scope.Supplier.code", INQUIRY_NAME + ".supplier.code"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Scope.Supplier.name", INQUIRY_NAME + ".supplier.name"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Scope.Supplier.zipCode", INQUIRY_NAME + ".supplier.houseAddress.zipCode"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Scope.Supplier.city", INQUIRY_NAME + ".supplier.houseAddress.city"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Scope.Supplier.country", INQUIRY_NAME + ".supplier.houseAddress.country.name"));

        // The organization id is read from the inquiry, but the organization name comes from the
        // holder's organizationsName, which must be set from outside, for example with
        // convertScopeNamesToString.
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Scope.Organization.id", INQUIRY_NAME + ".organizationsIdAttributes"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Scope.Organization.name", SPECIAL_VARIABLES + ".organizationsName"));

        // Responsible paths walk through getResponsible(), so they resolve only after a sort
        // method or setResponsible has stored a person.
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Responsible.Person.firstName", SPECIAL_VARIABLES + ".responsible.firstName"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Responsible.Person.lastName", SPECIAL_VARIABLES + ".responsible.lastName"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Responsible.Person.academicTitle", SPECIAL_VARIABLES + ".responsible.academicTitle"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Responsible.Person.Organization.id", SPECIAL_VARIABLES + ".responsible.organization.code"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Responsible.Person.Organization.name", SPECIAL_VARIABLES + ".responsible.organization.name"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Responsible.Person.phone", SPECIAL_VARIABLES + ".responsible.contact.phone"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Responsible.Person.mobile", SPECIAL_VARIABLES + ".responsible.contact.mobile"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Responsible.Person.fax", SPECIAL_VARIABLES + ".responsible.contact.fax"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Responsible.Person.email", SPECIAL_VARIABLES + ".responsible.email"));

        // Each releaser path maps to one joining getter, so a single placeholder expands to the
        // values of all releasers separated by ", ".
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Releaser.Person.firstName", SPECIAL_VARIABLES + ".realeasersFirstNameAttributes"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Releaser.Person.lastName", SPECIAL_VARIABLES + ".realeasersLastNameAttributes"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Releaser.Person.academicTitle", SPECIAL_VARIABLES + ".realeasersAcademicTitleAttributes"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Releaser.Person.Organization.id", SPECIAL_VARIABLES + ".realeasersOrganizationCodeAttributes"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Releaser.Person.Organization.name", SPECIAL_VARIABLES + ".realeasersOrganizationNameAttributes"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Releaser.Person.phone", SPECIAL_VARIABLES + ".realeasersPhoneAttributes"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Releaser.Person.mobile", SPECIAL_VARIABLES + ".realeasersMobileAttributes"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Releaser.Person.fax", SPECIAL_VARIABLES + ".realeasersFaxAttributes"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Releaser.Person.email", SPECIAL_VARIABLES + ".realeasersEmailAttributes"));

        // Respondent placeholders work like the releaser ones, reading the respondents list filled
        // by the sort methods.
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Respondent.Person.firstName", SPECIAL_VARIABLES + ".respondentsFirstNameAttributes"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Respondent.Person.lastName", SPECIAL_VARIABLES + ".respondentsLastNameAttributes"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Respondent.Person.academicTitle", SPECIAL_VARIABLES + ".respondentsAcademicTitleAttributes"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Respondent.Person.Organization.id", SPECIAL_VARIABLES + ".respondentsOrganizationCodeAttributes"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Respondent.Person.Organization.name", SPECIAL_VARIABLES + ".respondentsOrganizationNameAttributes"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Respondent.Person.phone", SPECIAL_VARIABLES + ".respondentsPhoneAttributes"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Respondent.Person.mobile", SPECIAL_VARIABLES + ".respondentsMobileAttributes"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Respondent.Person.fax", SPECIAL_VARIABLES + ".respondentsFaxAttributes"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Respondent.Person.email", SPECIAL_VARIABLES + ".respondentsEmailAttributes"));

        // Due dates and the declined flag are plain holder fields, left null until a caller sets
        // them.
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Workflow.Initiate.dueDate", SPECIAL_VARIABLES + ".initiateTaskDueDate"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Workflow.SupplierAnswer.dueDate", SPECIAL_VARIABLES + ".supplierAnswerTaskDueDate"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Workflow.PurchaserAnswer.dueDate", SPECIAL_VARIABLES + ".purchaserAnswerTaskDueDate"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Workflow.Release.dueDate", SPECIAL_VARIABLES + ".releaseTaskDueDate"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Workflow.Approval.declined", SPECIAL_VARIABLES + ".approvalTaskDeclined"));

        // Each task has two URL placeholders: "url" reads a field that must be set explicitly,
        // while "urlwithoutlogin" reads a lazy getter that falls back to the subclass's abstract
        // auth-URL method.
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Workflow.Initiate.url", SPECIAL_VARIABLES + ".initiateUrl"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Workflow.Initiate.urlwithoutlogin", SPECIAL_VARIABLES + ".initiateAuthUrl"));

        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Workflow.SupplierAnswer.url", SPECIAL_VARIABLES + ".supplierAnswerUrl"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Workflow.SupplierAnswer.urlwithoutlogin", SPECIAL_VARIABLES + ".supplierAnswerAuthUrl"));

        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Workflow.PurchaserAnswer.url", SPECIAL_VARIABLES + ".purchaserAnswerUrl"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Workflow.PurchaserAnswer.urlwithoutlogin", SPECIAL_VARIABLES + ".purchaserAnswerAuthUrl"));

        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Workflow.Release.url", SPECIAL_VARIABLES + ".releaseUrl"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Workflow.Release.urlwithoutlogin", SPECIAL_VARIABLES + ".releaseAuthUrl"));

        // Holds the object link, which a caller can produce with getObjectUrl and store through
        // setObjectUrl.
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".object", SPECIAL_VARIABLES + ".objectUrl"));

        // The current-task reason, both reopen reasons and the approval decline reason all resolve
        // to the same taskComment field, so only one comment can be carried per notification.
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Workflow.currenttask.reason", SPECIAL_VARIABLES + ".taskComment"));

        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Workflow.Reopen.reason", SPECIAL_VARIABLES + ".taskComment"));
        // reopenedBy likewise serves both the reopen releaser placeholders and the approval
        // decline approver placeholder.
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Workflow.Reopen.releaser", SPECIAL_VARIABLES + ".reopenedBy"));

        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Workflow.Release.reopen.reason", SPECIAL_VARIABLES + ".taskComment"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Workflow.Release.reopen.releaser", SPECIAL_VARIABLES + ".reopenedBy"));

        // The date-renewal keys carry no MAIN_OBJECT_ALIAS prefix and read the trigger title and
        // date set on the holder.
        addNotificationVariable(new NotificationVariable("dateRenewal.title", SPECIAL_VARIABLES + ".dateRenewalTriggerTitle"));
        addNotificationVariable(new NotificationVariable("dateRenewal.date", SPECIAL_VARIABLES + ".dateRenewalTriggerDate"));

        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Workflow.Approve.url", SPECIAL_VARIABLES + ".approveUrl"));

        // The approval auth URL is computed inside the holder itself, not through an abstract
        // getter.
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Workflow.Approve.urlwithoutlogin", SPECIAL_VARIABLES + ".approveAuthUrl"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Workflow.Approve.decline.reason", SPECIAL_VARIABLES + ".taskComment"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Workflow.Approve.decline.approver", SPECIAL_VARIABLES + ".reopenedBy"));
        addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS + ".Workflow.Approve.dueDate", SPECIAL_VARIABLES + ".approveTaskDueDate"));

    }

    /**
     * Joins the converted name of each scope entity with ", ", so entities named A and B give "A,
     * B", and an empty collection gives "". Unlike the person getters, no converted value is
     * skipped.
     */
    protected String convertScopeNamesToString(final Collection<? extends MasterDataEntity> scopeObjects) {
        StringBuilder names = new StringBuilder();
        for (MasterDataEntity object : scopeObjects) {
            if (names.length() != 0) {
                names.append(DELIMETER);
            }
            names.append(convertParameterToString(object.getName()));
        }

        return names.toString();
    }


    /**
     * Non-static inner class, so its getters can reach the outer instance's participantAccessor,
     * getNotification, convertParameterToString and abstract URL methods.
     */
    protected class SpecialDynamicVariables {

        /**
         * Person whose fields back the Responsible.Person placeholders; it stays null until set.
         */
        private Person responsible;

        /**
         * Both lists start empty and are cleared, not replaced, by the sort methods, so any
         * collection given to setReleasers or setRespondents must support clear() and add().
         */
        private Collection<Person> releasers = new ArrayList<Person>();

        private Collection<Person> respondents = new ArrayList<Person>();

        /**
         * Each task has a plain URL that is only set from outside, and an auth URL that is filled
         * lazily when its getter first finds null.
         */
        private String initiateUrl;
        private String initiateAuthUrl;

        private String supplierAnswerUrl;
        private String supplierAnswerAuthUrl;

        private String purchaserAnswerUrl;
        private String purchaserAnswerAuthUrl;

        private String releaseUrl;
        private String releaseAuthUrl;

        private String objectUrl;

        /**
         * Comment text shared by several reason placeholders; see initVariables.
         */
        private String taskComment;

        private String reopenedBy;

        private String approveUrl;
        private String approveAuthUrl;

        private Date initiateTaskDueDate;
        private Date supplierAnswerTaskDueDate;
        private Date purchaserAnswerTaskDueDate;
        private Date releaseTaskDueDate;
        private Date approveTaskDueDate;

        private String dateRenewalTriggerTitle;
        private Date dateRenewalTriggerDate;

        private String organizationsName;

        /**
         * Receiver name parts are stored only through the setters below.
         */
        private String receiverSalutation;
        private String receiverAcademicTitle;
        private String receiverFirstName;
        private String receiverLastName;

        /**
         * Stored as a String, so whatever text the caller sets is what the placeholder shows.
         */
        private String approvalTaskDeclined;

        public String getApprovalTaskDeclined() {
            return approvalTaskDeclined;
        }

        public void setApprovalTaskDeclined(String approvalTaskDeclined) {
            this.approvalTaskDeclined = approvalTaskDeclined;
        }

        /**
         * Rebuilds the three role holders from the participant accessor. The argument must also be
         * an IAbstractInquiry, or the cast throws ClassCastException. Both lists are cleared
         * first, so values from an earlier inquiry never leak into this one.
         */
        public void sortParticipantsByRoles(IParticipantsSupport participantsHolder) {
            IAbstractInquiry inquiry = (IAbstractInquiry) participantsHolder;
            releasers.clear();
            respondents.clear();

            Account responsibleAccount = participantAccessor.getResponsible(inquiry);
            // When the responsible account is a system account, the responsible of the inquiry's
            // spontaneous template is used instead.
            if (responsibleAccount instanceof SystemAccount){
                responsibleAccount = participantAccessor.getResponsible(inquiry.getSpontaneousTemplate());
            }
            // getPerson() is called on the resulting account without a null check, so the accessor
            // must return an account here.
            responsible = responsibleAccount.getPerson();

            Collection<ParticipantDTO> releasersParticipants = participantAccessor.getReleasers(inquiry);
            // Internal and external respondents are merged into a HashSet, so duplicates under
            // ParticipantDTO equality appear once, and the iteration order, and with it the order
            // of joined respondent values, is not defined.
            Set<ParticipantDTO> respondentsParticipants = new HashSet<>();
            if(participantAccessor.hasInternalRespondents(inquiry)){
                respondentsParticipants.addAll(participantAccessor.getInternalRespondents(inquiry));
            }
            if(participantAccessor.hasExternalRespondents(inquiry)){
                respondentsParticipants.addAll(participantAccessor.getExternalRespondents(inquiry));
            }

            if(!CollectionUtils.isEmpty(releasersParticipants)){
                for (ParticipantDTO participant : releasersParticipants) {
                    // Only participants whose entity is an Account and whose person is not null
                    // become releasers; no internal check is applied here, yet the releaser
                    // getters cast every entry to InternalPerson.
                    if(participant.getEntity() instanceof  Account) {
                        Person person = ((Account) participant.getEntity()).getPerson();

                        if (person != null) {
                            releasers.add(person);
                        }
                    }
                }
            }

            // With no respondents at all, the method returns with the respondents list left empty
            // after the clear above.
            if(CollectionUtils.isEmpty(respondentsParticipants)){
                return;
            }

            for (ParticipantDTO participant : respondentsParticipants) {
                if  (participant.getEntity() instanceof Account) {
                    // Only internal Account entities become respondents, so entries added from
                    // getExternalRespondents are kept only if their entity reports itself
                    // internal.
                    if (participant.getEntity().isInternal()) {
                        Person person = ((Account) participant.getEntity()).getPerson();
                        if (person != null) {
                            respondents.add(person);
                        }
                    }
                }
            }
        }

        @Deprecated
        public void sortPaticipantsByRoles(Collection<IAccountParticipant> participants) {
            releasers.clear();
            respondents.clear();

            for (IAccountParticipant participant : participants) {
                Person person = participant.getAccount().getPerson();

                if (person != null) {
                    if (participant.getRole().equals(QLFInquiryParticipantRole.RESPONSIBLE)) {
                        responsible = person;
                    } else if (participant.getAccount().isInternal() && participant.getRole().equals(QLFInquiryParticipantRole.RELEASER)) {
                        releasers.add(person);
                    } else if (participant.getAccount().isInternal() && participant.getRole().equals(QLFInquiryParticipantRole.RESPONDENT)) {
                        respondents.add(person);
                    }
                }
            }
        }

        /**
         * Joins non-null first names in list order; for ["Anna", null, "Ben"] the null is skipped
         * and the result is "Anna, Ben", and an empty list gives "".
         */
        public String getRealeasersFirstNameAttributes() {
            StringBuilder attributes = new StringBuilder();
            for (Person person : releasers) {
                if (person.getFirstName() != null) {
                    // The delimiter goes in only once something has already been appended, which
                    // keeps a skipped first entry from leaving a leading ", ".
                    if (attributes.length() != 0) {
                        attributes.append(DELIMETER);
                    }
                    attributes.append(person.getFirstName());
                }
            }

            return attributes.toString();
        }

        public String getRealeasersLastNameAttributes() {
            StringBuilder attributes = new StringBuilder();
            for (Person person : releasers) {
                if (person.getLastName() != null) {
                    if (attributes.length() != 0) {
                        attributes.append(DELIMETER);
                    }
                    attributes.append(person.getLastName());
                }
            }

            return attributes.toString();
        }

        /**
         * Every releaser must be an InternalPerson, because the cast throws ClassCastException for
         * any other Person subtype; this holds for all the getters below that cast.
         */
        public String getRealeasersAcademicTitleAttributes() {
            StringBuilder attributes = new StringBuilder();
            for (Person person : releasers) {
                if (((InternalPerson) person).getAcademicTitle() != null) {
                    if (attributes.length() != 0) {
                        attributes.append(DELIMETER);
                    }
                    attributes.append(((InternalPerson) person).getAcademicTitle());
                }
            }

            return attributes.toString();
        }

        /**
         * A releaser is skipped when it has no organization or the organization has no code.
         */
        public String getRealeasersOrganizationCodeAttributes() {
            StringBuilder attributes = new StringBuilder();
            for (Person person : releasers) {
                if (((InternalPerson) person).getOrganization() != null && ((InternalPerson) person).getOrganization().getCode() != null) {
                    if (attributes.length() != 0) {
                        attributes.append(DELIMETER);
                    }
                    attributes.append(((InternalPerson) person).getOrganization().getCode());
                }
            }

            return attributes.toString();
        }

        /**
         * Organization names are not appended directly; processTranslationForPerson converts them
         * and drops any empty result.
         */
        public String getRealeasersOrganizationNameAttributes() {
            StringBuilder attributes = new StringBuilder();
            for (Person person : releasers) {
                if (((InternalPerson) person).getOrganization() != null) {
                    processTranslationForPerson(attributes, (InternalPerson) person);
                }
            }

            return attributes.toString();
        }

        /**
         * Converts the organization's name with the outer convertParameterToString and appends it
         * only when the result is neither null nor empty (Guava Strings.isNullOrEmpty), adding ",
         * " before every value except the first. The caller has already checked that the
         * organization is not null.
         */
        private void processTranslationForPerson(StringBuilder attributes, InternalPerson person) {
            String valueTranslatedForReceiver = convertParameterToString(person.getOrganization().getName());
            if (!Strings.isNullOrEmpty(valueTranslatedForReceiver)) {
                if (attributes.length() != 0) {
                    attributes.append(DELIMETER);
                }
                attributes.append(valueTranslatedForReceiver);
            }
        }

        /**
         * Phone, mobile and fax all follow the same pattern: skip the person when the contact or
         * that field is null, otherwise append the field from the contact.
         */
        public String getRealeasersPhoneAttributes() {
            StringBuilder attributes = new StringBuilder();
            for (Person person : releasers) {
                if (((InternalPerson) person).getContact() != null && ((InternalPerson) person).getContact().getPhone() != null) {
                    if (attributes.length() != 0) {
                        attributes.append(DELIMETER);
                    }
                    attributes.append(((InternalPerson) person).getContact().getPhone());
                }
            }

            return attributes.toString();
        }

        public String getRealeasersMobileAttributes() {
            StringBuilder attributes = new StringBuilder();
            for (Person person : releasers) {
                if (((InternalPerson) person).getContact() != null && ((InternalPerson) person).getContact().getMobile() != null) {
                    if (attributes.length() != 0) {
                        attributes.append(DELIMETER);
                    }
                    attributes.append(((InternalPerson) person).getContact().getMobile());
                }
            }

            return attributes.toString();
        }

        public String getRealeasersFaxAttributes() {
            StringBuilder attributes = new StringBuilder();
            for (Person person : releasers) {
                if (((InternalPerson) person).getContact() != null && ((InternalPerson) person).getContact().getFax() != null) {
                    if (attributes.length() != 0) {
                        attributes.append(DELIMETER);
                    }
                    attributes.append(((InternalPerson) person).getContact().getFax());
                }
            }

            return attributes.toString();
        }

        /**
         * The guard reads the email on the contact, while the appended value comes from the
         * person's own getEmail.
         */
        public String getRealeasersEmailAttributes() {
            StringBuilder attributes = new StringBuilder();
            for (Person person : releasers) {
                if (((InternalPerson) person).getContact() != null && ((InternalPerson) person).getContact().getEmail() != null) {
                    if (attributes.length() != 0) {
                        attributes.append(DELIMETER);
                    }
                    attributes.append(person.getEmail());
                }
            }

            return attributes.toString();
        }

        /**
         * The respondent getters mirror the releaser ones over the respondents list, including the
         * InternalPerson casts and null skipping; for respondents filled by
         * sortParticipantsByRoles the order follows the HashSet it was built from.
         */
        public String getRespondentsFirstNameAttributes() {
            StringBuilder attributes = new StringBuilder();
            for (Person person : respondents) {
                if (person.getFirstName() != null) {
                    if (attributes.length() != 0) {
                        attributes.append(DELIMETER);
                    }
                    attributes.append(person.getFirstName());
                }
            }

            return attributes.toString();
        }

        public String getRespondentsLastNameAttributes() {
            StringBuilder attributes = new StringBuilder();
            for (Person respondent : respondents) {
                if (respondent.getLastName() != null) {
                    if (attributes.length() != 0) {
                        attributes.append(DELIMETER);
                    }
                    attributes.append(respondent.getLastName());
                }
            }

            return attributes.toString();
        }

        /**
         * A respondent without an academic title adds nothing, not even a delimiter.
         */
        public String getRespondentsAcademicTitleAttributes() {
            StringBuilder attributes = new StringBuilder();
            for (Person respondent : respondents) {
                if (((InternalPerson) respondent).getAcademicTitle() != null) {
                    if (attributes.length() != 0) {
                        attributes.append(DELIMETER);
                    }
                    attributes.append(((InternalPerson) respondent).getAcademicTitle());
                }
            }

            return attributes.toString();
        }

        /**
         * Requires both the organization and its code to be non-null before a value is appended.
         */
        public String getRespondentsOrganizationCodeAttributes() {
            StringBuilder attributes = new StringBuilder();
            for (Person respondent : respondents) {
                if (((InternalPerson) respondent).getOrganization() != null && ((InternalPerson) respondent).getOrganization().getCode() != null) {
                    if (attributes.length() != 0) {
                        attributes.append(DELIMETER);
                    }
                    attributes.append(((InternalPerson) respondent).getOrganization().getCode());
                }
            }

            return attributes.toString();
        }

        /**
         * Uses the same conversion helper as the releasers, so empty converted names are dropped
         * here too.
         */
        public String getRespondentsOrganizationNameAttributes() {
            StringBuilder attributes = new StringBuilder();
            for (Person person : respondents) {
                if (((InternalPerson) person).getOrganization() != null) {
                    processTranslationForPerson(attributes, (InternalPerson) person);
                }
            }
            return attributes.toString();
        }

        /**
         * Contact-based respondent fields are skipped whenever the contact itself is null.
         */
        public String getRespondentsPhoneAttributes() {
            StringBuilder attributes = new StringBuilder();
            for (Person respondent : respondents) {
                if (((InternalPerson) respondent).getContact() != null && ((InternalPerson) respondent).getContact().getPhone() != null) {
                    if (attributes.length() != 0) {
                        attributes.append(DELIMETER);
                    }
                    attributes.append(((InternalPerson) respondent).getContact().getPhone());
                }
            }

            return attributes.toString();
        }

        public String getRespondentsMobileAttributes() {
            StringBuilder attributes = new StringBuilder();
            for (Person respondent : respondents) {
                if (((InternalPerson) respondent).getContact() != null && ((InternalPerson) respondent).getContact().getMobile() != null) {
                    if (attributes.length() != 0) {
                        attributes.append(DELIMETER);
                    }
                    attributes.append(((InternalPerson) respondent).getContact().getMobile());
                }
            }

            return attributes.toString();
        }

        public String getRespondentsFaxAttributes() {
            StringBuilder attributes = new StringBuilder();
            for (Person respondent : respondents) {
                if (((InternalPerson) respondent).getContact() != null && ((InternalPerson) respondent).getContact().getFax() != null) {
                    if (attributes.length() != 0) {
                        attributes.append(DELIMETER);
                    }
                    attributes.append(((InternalPerson) respondent).getContact().getFax());
                }
            }

            return attributes.toString();
        }

        /**
         * As with releasers, the guard checks the contact's email, but the text appended comes
         * from the person's getEmail.
         */
        public String getRespondentsEmailAttributes() {
            StringBuilder attributes = new StringBuilder();
            for (Person respondent : respondents) {
                if (((InternalPerson) respondent).getContact() != null && ((InternalPerson) respondent).getContact().getEmail() != null) {
                    if (attributes.length() != 0) {
                        attributes.append(DELIMETER);
                    }
                    attributes.append(respondent.getEmail());
                }
            }

            return attributes.toString();
        }

        /**
         * Read by the Responsible.Person paths; null until a sort method or setResponsible stores
         * a person.
         */
        public Person getResponsible() {
            return responsible;
        }

        public void setResponsible(Person responsible) {
            this.responsible = responsible;
        }

        public Collection<Person> getReleasers() {
            return releasers;
        }

        /**
         * Replaces the list object itself, so later sort calls clear and refill the collection
         * passed in here.
         */
        public void setReleasers(Collection<Person> releasers) {
            this.releasers = releasers;
        }

        public Collection<Person> getRespondents() {
            return respondents;
        }

        public void setRespondents(Collection<Person> respondents) {
            this.respondents = respondents;
        }

        /**
         * Plain task URLs have no fallback: they stay null unless set.
         */
        public String getInitiateUrl() {
            return initiateUrl;
        }

        public void setInitiateUrl(String initiateUrl) {
            this.initiateUrl = initiateUrl;
        }

        public String getSupplierAnswerUrl() {
            return supplierAnswerUrl;
        }

        public void setSupplierAnswerUrl(String supplierAnswerUrl) {
            this.supplierAnswerUrl = supplierAnswerUrl;
        }

        public String getPurchaserAnswerUrl() {
            return purchaserAnswerUrl;
        }

        public void setPurchaserAnswerUrl(String purchaserAnswerUrl) {
            this.purchaserAnswerUrl = purchaserAnswerUrl;
        }

        public String getReleaseUrl() {
            return releaseUrl;
        }

        public void setReleaseUrl(String releaseUrl) {
            this.releaseUrl = releaseUrl;
        }

        /**
         * Lazy cache: while the field is null, each read calls getActualInitiateAuthUrl and stores
         * the result. A non-null result, "" included, is reused afterwards, a null result makes
         * the next read call again, and setting null forces a recompute.
         */
        public String getInitiateAuthUrl() {
            if (initiateAuthUrl == null) {
                initiateAuthUrl = getActualInitiateAuthUrl();
            }
            return initiateAuthUrl;
        }

        public void setInitiateAuthUrl(String initiateAuthUrl) {
            this.initiateAuthUrl = initiateAuthUrl;
        }

        /**
         * Same lazy caching as getInitiateAuthUrl, backed by getActualSupplierAnswerAuthUrl.
         */
        public String getSupplierAnswerAuthUrl() {
            if (supplierAnswerAuthUrl == null) {
                supplierAnswerAuthUrl = getActualSupplierAnswerAuthUrl();
            }
            return supplierAnswerAuthUrl;
        }

        public void setSupplierAnswerAuthUrl(String supplierAnswerAuthUrl) {
            this.supplierAnswerAuthUrl = supplierAnswerAuthUrl;
        }

        /**
         * Same lazy caching, backed by getActualPurchaserAnswerAuthUrl.
         */
        public String getPurchaserAnswerAuthUrl() {
            if (purchaserAnswerAuthUrl == null) {
                purchaserAnswerAuthUrl = getActualPurchaserAnswerAuthUrl();
            }
            return purchaserAnswerAuthUrl;
        }

        public void setPurchaserAnswerAuthUrl(String purchaserAnswerAuthUrl) {
            this.purchaserAnswerAuthUrl = purchaserAnswerAuthUrl;
        }

        /**
         * Same lazy caching, backed by getActualReleaseAuthUrl.
         */
        public String getReleaseAuthUrl() {
            if (releaseAuthUrl == null) {
                releaseAuthUrl = getActualReleaseAuthUrl();
            }
            return releaseAuthUrl;
        }

        public void setReleaseAuthUrl(String releaseAuthUrl) {
            this.releaseAuthUrl = releaseAuthUrl;
        }

        /**
         * Due dates below are returned and stored as the same Date instances the callers hold.
         */
        public Date getInitiateTaskDueDate() {
            return initiateTaskDueDate;
        }

        public void setInitiateTaskDueDate(Date initiateTaskDueDate) {
            this.initiateTaskDueDate = initiateTaskDueDate;
        }

        public Date getSupplierAnswerTaskDueDate() {
            return supplierAnswerTaskDueDate;
        }

        public void setSupplierAnswerTaskDueDate(Date supplierAnswerTaskDueDate) {
            this.supplierAnswerTaskDueDate = supplierAnswerTaskDueDate;
        }

        public Date getReleaseTaskDueDate() {
            return releaseTaskDueDate;
        }

        public void setReleaseTaskDueDate(Date releaseTaskDueDate) {
            this.releaseTaskDueDate = releaseTaskDueDate;
        }

        public String getObjectUrl() {
            return objectUrl;
        }

        public void setObjectUrl(String objectUrl) {
            this.objectUrl = objectUrl;
        }

        public Date getPurchaserAnswerTaskDueDate() {
            return purchaserAnswerTaskDueDate;
        }

        public void setPurchaserAnswerTaskDueDate(Date purchaserAnswerTaskDueDate) {
            this.purchaserAnswerTaskDueDate = purchaserAnswerTaskDueDate;
        }

        /**
         * One comment shared by every reason placeholder mapped in initVariables.
         */
        public String getTaskComment() {
            return taskComment;
        }

        public void setTaskComment(String taskComment) {
            this.taskComment = taskComment;
        }

        /**
         * One name shared by the reopen releaser and decline approver placeholders.
         */
        public String getReopenedBy() {
            return reopenedBy;
        }

        public void setReopenedBy(String reopenedBy) {
            this.reopenedBy = reopenedBy;
        }

        public String getDateRenewalTriggerTitle() {
            return dateRenewalTriggerTitle;
        }

        public void setDateRenewalTriggerTitle(String dateRenewalTriggerTitle) {
            this.dateRenewalTriggerTitle = dateRenewalTriggerTitle;
        }

        public Date getDateRenewalTriggerDate() {
            return dateRenewalTriggerDate;
        }

        public void setDateRenewalTriggerDate(Date dateRenewalTriggerDate) {
            this.dateRenewalTriggerDate = dateRenewalTriggerDate;
        }

        /**
         * Holds the text behind the Scope.Organization.name placeholder; it is never derived
         * automatically here.
         */
        public String getOrganizationsName() {
            return organizationsName;
        }

        public void setOrganizationsName(String organizationsName) {
            this.organizationsName = organizationsName;
        }

        public Date getApproveTaskDueDate() {
            return approveTaskDueDate;
        }

        /**
         * A null argument throws NullPointerException at getTime, so unlike the other date setters
         * this one cannot clear the value.
         */
        public void setApproveTaskDueDate(Date approveTaskDueDate) {
            // defensive copy of the mutable date
            this.approveTaskDueDate = new Date(approveTaskDueDate.getTime());
        }

        public String getApproveUrl() {
            return approveUrl;
        }

        public void setApproveUrl(final String approveUrl) {
            this.approveUrl = approveUrl;
        }

        /**
         * Builds the approval auth URL itself, through the inherited
         * getWorkflowTaskAuthenticatedUrl with the task name "Approve_Assessment", the
         * notification's account, its substitute account and the placeholder key. Without an
         * account it caches "", and since "" is not null it is never recomputed until
         * setApproveAuthUrl(null) is called.
         */
        public String getApproveAuthUrl() {
            if (approveAuthUrl == null) {
                approveAuthUrl = getNotification().getAccount() == null ? "" : getWorkflowTaskAuthenticatedUrl(
                        "Approve_Assessment",
                        getNotification().getAccount(),
                        getNotification().getBehaveAsSubstituteAccount(),
                        MAIN_OBJECT_ALIAS + ".Workflow.Approve.urlwithoutlogin");
            }
            return approveAuthUrl;
        }

        public void setApproveAuthUrl(String approveAuthUrl) {
            this.approveAuthUrl = approveAuthUrl;
        }

        /**
         * Receiver name fields are simple stored values with no fallback or formatting.
         */
        public String getReceiverSalutation() {
            return receiverSalutation;
        }

        public void setReceiverSalutation(String receiverSalutation) {
            this.receiverSalutation = receiverSalutation;
        }

        public String getReceiverFirstName() {
            return receiverFirstName;
        }

        public void setReceiverFirstName(String receiverFirstName) {
            this.receiverFirstName = receiverFirstName;
        }

        public String getReceiverLastName() {
            return receiverLastName;
        }

        public void setReceiverLastName(String receiverLastName) {
            this.receiverLastName = receiverLastName;
        }

        public String getReceiverAcademicTitle() {
            return receiverAcademicTitle;
        }

        public void setReceiverAcademicTitle(String receiverAcademicTitle) {
            this.receiverAcademicTitle = receiverAcademicTitle;
        }
    }
}
