/*
 * Supplies the values for template variables of strategic importance notifications by filling the
 * objects map with two entries: the event's domain object and a single, reused
 * SpecialDynamicVariables holder. updateObjectsMap resets that holder and fills it from the
 * participants, the scope lists and the task comment of the current event. initVariables registers
 * each template alias against a dotted path that starts with one of those two map keys.
 * PersonAttributes and ScopeAttributes turn several people or scope objects into one string per
 * property, joined by DELIMITER. The holder is an instance field shared across calls, so it is
 * cleared before each fill.
 */
package com.dradenor.suite.modules.sti.notification;

import com.dradenor.suite.kernel.notification.util.variables.NotificationVariable;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.notification.util.AbstractWorkflowTaskUrlNotificationVariablesSubstitutor;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatelessService;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToDTOTransformer;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;
import com.dradenor.suite.modules.persons.domain.InternalPerson;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.modules.sti.domain.participants.StiParticipantRole;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;
import com.dradenor.suite.modules.sti.notification.event.StiNotificationEvent;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Provides the notification variables for strategic importance notification events.
 */
public class StiNotificationVariablesSubstitutor extends AbstractWorkflowTaskUrlNotificationVariablesSubstitutor {

    /**
     * Spring injects this service; updateObjectsMap uses it to load every participant of the
     * strategic importance as a ParticipantDTO.
     */
    @Autowired
    private IParticipantStoreStatelessService participantStoreStatelessService;

    // Special objects
    private static final String MAIN_OBJECT_ALIAS = "StrategicImportance";   // name of the main objects in the variables (i.e. StrategicImportance.title)
    /**
     * Key of the domain object in the objects map and first segment of every path that reads the
     * strategic importance itself, such as StiDomainObject.supplier.code.
     */
    private static final String STI_DOMAIN_OBJECT = "StiDomainObject";
    /**
     * Key of the dynamic holder in the objects map; paths such as
     * SpecialDynamicVariables.viewer.email start with it.
     */
    private static final String SPECIAL_VARIABLES = "SpecialDynamicVariables";

    /**
     * Joins the values of several people or scope objects into one string, so two administrator
     * emails a and b read "a; b".
     */
    private static final String DELIMITER = "; ";

    /**
     * Names the event class this substitutor handles; updateObjectsMap casts getEvent() to
     * StiNotificationEvent and depends on this.
     */
    public Class registeredFor() {
        return StiNotificationEvent.class;
    }

    // Dynamic
    private SpecialDynamicVariables dynamicVariables = new SpecialDynamicVariables();

    /**
     * Runs for each event and puts the raw domain object and the holder into the map. It then
     * rebuilds the holder: responsible, administrators and viewers from the participants, then
     * categories, organizations and regions from the scope, and last the task comment.
     */
    @Override
    protected void updateObjectsMap() {
        // The parent fills its own entries first, and the puts below add to that same map.
        super.updateObjectsMap();

        // The cast holds only for the event class returned by registeredFor.
        final StrategicImportance strategicImportance = ((StiNotificationEvent) getEvent()).getDomainObject();

        // Add objects for variables substitution
        getObjectsMap().put(STI_DOMAIN_OBJECT, strategicImportance);

        // Update dynamic objects
        getObjectsMap().put(SPECIAL_VARIABLES, dynamicVariables);

        // Clear regular attributes
        dynamicVariables.clearAttributes();

        // Populate regular attributes from the strategic importance participants
        List<ParticipantDTO> participants = participantStoreStatelessService.findAll(
                strategicImportance,
                new ParticipantToDTOTransformer(),
                ParticipantsWalkerBuilder.isEveryUserFilter());

        // The holder was put into the map before it was cleared and filled, but the map holds the
        // same object, so everything added here shows through the map. Because clearAttributes ran
        // first, values from an earlier event are not carried into this one.
        for (ParticipantDTO participant : participants) {

            // Each role of a participant is checked, so one account with both the administrator
            // and viewer roles is added to both lists.
            for (IParticipantRole participantRole : participant.getRoles()) {

                // Only participants whose entity is an Account produce a person; any other entity
                // type is skipped for all of its roles.
                if (participant.getEntity() instanceof Account) {

                    final Person participantPerson = ((Account) participant.getEntity()).getPerson();

                    // The responsible is set, not appended. If several participants have this
                    // role, the last one in the list is the one kept.
                    if (StiParticipantRole.RESPONSIBLE.equals(participantRole)) {
                        dynamicVariables.setResponsible(participantPerson);
                    }
                    else if (StiParticipantRole.ADMINISTRATOR.equals(participantRole)) {
                        // Administrators and viewers are appended in participant order, so the
                        // n-th segment of every joined field belongs to the n-th person added.
                        dynamicVariables.addAdministrator(participantPerson);
                    }
                    else if (StiParticipantRole.VIEWER.equals(participantRole)) {
                        dynamicVariables.addViewer(participantPerson);
                    }
                }
            }
        }

        // Material groups fill the holder's categories, so the Scope.Category variables read
        // material group codes and names.
        for (MaterialGroup materialGroup : strategicImportance.getScopeMaterialGroups()) {
            dynamicVariables.addCategory(materialGroup);
        }

        // Organizations are appended in the order the scope list returns them; the joined codes
        // and names keep that order.
        for (Organization organization : strategicImportance.getScopeOrganizations()) {
            dynamicVariables.addOrganization(organization);
        }

        for (Region region : strategicImportance.getScopeRegions()) {
            dynamicVariables.addRegion(region);
        }

        // Read again from the event rather than the domain object, because the comment belongs to
        // the current task and is not a property of the strategic importance.
        dynamicVariables.setTaskComment((( StiNotificationEvent) getEvent()).getTaskComment());
    }

    /**
     * Each NotificationVariable pairs a template alias with a path. Paths under
     * SpecialDynamicVariables name the holder's getters, so administrator.email reaches
     * getAdministrator() and then PersonAttributes.getEmail(), a joined string.
     */
    @Override
    protected void initVariables() {
        // Parent variables are registered first, and these are added after them.
        super.initVariables();

        // %StrategicImportance.Title%
        addNotificationVariable(new NotificationVariable(
                MAIN_OBJECT_ALIAS + ".title",
                STI_DOMAIN_OBJECT + ".title"));
        // %StrategicImportance.Type.Title%
        addNotificationVariable(new NotificationVariable(
                MAIN_OBJECT_ALIAS + ".Type.title",
                STI_DOMAIN_OBJECT + ".type.title"));
        // %StrategicImportance.Type.Scorecard.Title%
        addNotificationVariable(new NotificationVariable(
                MAIN_OBJECT_ALIAS + ".Type.Scorecard.title",
                STI_DOMAIN_OBJECT + ".scorecard.title"));
        // %StrategicImportance.ResultPercentage%
        addNotificationVariable(new NotificationVariable(
                MAIN_OBJECT_ALIAS + ".resultPercentage",
                STI_DOMAIN_OBJECT + ".score"));
        // %StrategicImportance.ResultClass%
        addNotificationVariable(new NotificationVariable(
                MAIN_OBJECT_ALIAS + ".resultClass",
                STI_DOMAIN_OBJECT + ".resultClass.text"));
        // %StrategicImportance.Scope.Supplier.Code%
        addNotificationVariable(new NotificationVariable(
                MAIN_OBJECT_ALIAS + ".Scope.Supplier.code",
                STI_DOMAIN_OBJECT + ".supplier.code"));
        // %StrategicImportance.Scope.Supplier.Name%
        addNotificationVariable(new NotificationVariable(
                MAIN_OBJECT_ALIAS + ".Scope.Supplier.name",
                STI_DOMAIN_OBJECT + ".supplier.name"));
        // %StrategicImportance.Scope.Supplier.ZipCode%
        addNotificationVariable(new NotificationVariable(
                MAIN_OBJECT_ALIAS + ".Scope.Supplier.zipCode",
                STI_DOMAIN_OBJECT + ".supplier.houseAddress.zipCode"));
        // %StrategicImportance.Scope.Supplier.City%
        addNotificationVariable(new NotificationVariable(
                MAIN_OBJECT_ALIAS + ".Scope.Supplier.city",
                STI_DOMAIN_OBJECT + ".supplier.houseAddress.city"));
        // %StrategicImportance.Scope.Supplier.Country%
        addNotificationVariable(new NotificationVariable(
                MAIN_OBJECT_ALIAS + ".Scope.Supplier.country",
                STI_DOMAIN_OBJECT + ".supplier.houseAddress.country.name"));
        // List of scope attributes
        // %StrategicImportance.Scope.Organization.ID%
        addNotificationVariable(new NotificationVariable(
                MAIN_OBJECT_ALIAS + ".Scope.Organization.id",
                SPECIAL_VARIABLES + ".organizations.code"));
        // %StrategicImportance.Scope.Organization.Name%
        addNotificationVariable(new NotificationVariable(
                MAIN_OBJECT_ALIAS + ".Scope.Organization.name",
                SPECIAL_VARIABLES + ".organizations.name"));
        // %StrategicImportance.Scope.Category.ID%
        addNotificationVariable(new NotificationVariable(
                MAIN_OBJECT_ALIAS + ".Scope.Category.id",
                SPECIAL_VARIABLES + ".categories.code"));
        // %StrategicImportance.Scope.Category.Name%
        addNotificationVariable(new NotificationVariable(
                MAIN_OBJECT_ALIAS + ".Scope.Category.name",
                SPECIAL_VARIABLES + ".categories.name"));
        // %StrategicImportance.Scope.Region.ID%
        addNotificationVariable(new NotificationVariable(
                MAIN_OBJECT_ALIAS + ".Scope.Region.id",
                SPECIAL_VARIABLES + ".regions.code"));
        // %StrategicImportance.Scope.Region.Name%
        addNotificationVariable(new NotificationVariable(
                MAIN_OBJECT_ALIAS + ".Scope.Region.name",
                SPECIAL_VARIABLES + ".regions.name"));
        // %StrategicImportance.Responsible.Person.FirstName%
        addNotificationVariable(new NotificationVariable(
                MAIN_OBJECT_ALIAS + ".Responsible.Person.firstName",
                SPECIAL_VARIABLES + ".responsible.firstName"));
        // %StrategicImportance.Responsible.Person.LastName%
        addNotificationVariable(new NotificationVariable(
                MAIN_OBJECT_ALIAS + ".Responsible.Person.lastName",
                SPECIAL_VARIABLES + ".responsible.lastName"));
        // %StrategicImportance.Responsible.Person.AcademicTitle%
        addNotificationVariable(new NotificationVariable(
                MAIN_OBJECT_ALIAS + ".Responsible.Person.academicTitle",
                SPECIAL_VARIABLES + ".responsible.academicTitle"));
        // %StrategicImportance.Responsible.Person.Phone%
        addNotificationVariable(new NotificationVariable(
                MAIN_OBJECT_ALIAS + ".Responsible.Person.phone",
                SPECIAL_VARIABLES + ".responsible.contact.phone"));
        // %StrategicImportance.Responsible.Person.Mobile%
        addNotificationVariable(new NotificationVariable(
                MAIN_OBJECT_ALIAS + ".Responsible.Person.mobile",
                SPECIAL_VARIABLES + ".responsible.contact.mobile"));
        // %StrategicImportance.Responsible.Person.Fax%
        addNotificationVariable(new NotificationVariable(
                MAIN_OBJECT_ALIAS + ".Responsible.Person.fax",
                SPECIAL_VARIABLES + ".responsible.contact.fax"));
        // %StrategicImportance.Responsible.Person.Email%
        addNotificationVariable(new NotificationVariable(
                MAIN_OBJECT_ALIAS + ".Responsible.Person.email",
                SPECIAL_VARIABLES + ".responsible.email"));
        // %StrategicImportance.Responsible.Person.Organization.ID%
        addNotificationVariable(new NotificationVariable(
                MAIN_OBJECT_ALIAS + ".Responsible.Person.Organization.id",
                SPECIAL_VARIABLES + ".responsible.organization.code"));
        // %StrategicImportance.Responsible.Person.Organization.Name%
        addNotificationVariable(new NotificationVariable(
                MAIN_OBJECT_ALIAS + ".Responsible.Person.Organization.name",
                SPECIAL_VARIABLES + ".responsible.organization.name"));
        // %StrategicImportance.Administrator.Person.FirstName%
        addNotificationVariable(new NotificationVariable(
                MAIN_OBJECT_ALIAS + ".Administrator.Person.firstName",
                SPECIAL_VARIABLES + ".administrator.firstName"));
        // %StrategicImportance.Administrator.Person.LastName%
        addNotificationVariable(new NotificationVariable(
                MAIN_OBJECT_ALIAS + ".Administrator.Person.lastName",
                SPECIAL_VARIABLES + ".administrator.lastName"));
        // %StrategicImportance.Administrator.Person.AcademicTitle%
        addNotificationVariable(new NotificationVariable(
                MAIN_OBJECT_ALIAS + ".Administrator.Person.academicTitle",
                SPECIAL_VARIABLES + ".administrator.academicTitle"));
        // %StrategicImportance.Administrator.Person.Phone%
        addNotificationVariable(new NotificationVariable(
                MAIN_OBJECT_ALIAS + ".Administrator.Person.phone",
                SPECIAL_VARIABLES + ".administrator.phone"));
        // %StrategicImportance.Administrator.Person.Mobile%
        addNotificationVariable(new NotificationVariable(
                MAIN_OBJECT_ALIAS + ".Administrator.Person.mobile",
                SPECIAL_VARIABLES + ".administrator.mobile"));
        // %StrategicImportance.Administrator.Person.Fax%
        addNotificationVariable(new NotificationVariable(
                MAIN_OBJECT_ALIAS + ".Administrator.Person.fax",
                SPECIAL_VARIABLES + ".administrator.fax"));
        // %StrategicImportance.Administrator.Person.Email%
        addNotificationVariable(new NotificationVariable(
                MAIN_OBJECT_ALIAS + ".Administrator.Person.email",
                SPECIAL_VARIABLES + ".administrator.email"));
        // %StrategicImportance.Administrator.Person.Organization.ID%
        addNotificationVariable(new NotificationVariable(
                MAIN_OBJECT_ALIAS + ".Administrator.Person.Organization.id",
                SPECIAL_VARIABLES + ".administrator.organizationId"));
        // %StrategicImportance.Administrator.Person.Organization.Name%
        addNotificationVariable(new NotificationVariable(
                MAIN_OBJECT_ALIAS + ".Administrator.Person.Organization.name",
                SPECIAL_VARIABLES + ".administrator.organizationName"));
        // %StrategicImportance.Viewer.Person.FirstName%
        addNotificationVariable(new NotificationVariable(
                MAIN_OBJECT_ALIAS + ".Viewer.Person.firstName",
                SPECIAL_VARIABLES + ".viewer.firstName"));
        // %StrategicImportance.Viewer.Person.LastName%
        addNotificationVariable(new NotificationVariable(
                MAIN_OBJECT_ALIAS + ".Viewer.Person.lastName",
                SPECIAL_VARIABLES + ".viewer.lastName"));
        // %StrategicImportance.Viewer.Person.AcademicTitle%
        addNotificationVariable(new NotificationVariable(
                MAIN_OBJECT_ALIAS + ".Viewer.Person.academicTitle",
                SPECIAL_VARIABLES + ".viewer.academicTitle"));
        // %StrategicImportance.Viewer.Person.Phone%
        addNotificationVariable(new NotificationVariable(
                MAIN_OBJECT_ALIAS + ".Viewer.Person.phone",
                SPECIAL_VARIABLES + ".viewer.phone"));
        // %StrategicImportance.Viewer.Person.Mobile%
        addNotificationVariable(new NotificationVariable(
                MAIN_OBJECT_ALIAS + ".Viewer.Person.mobile",
                SPECIAL_VARIABLES + ".viewer.mobile"));
        // %StrategicImportance.Viewer.Person.Fax%
        addNotificationVariable(new NotificationVariable(
                MAIN_OBJECT_ALIAS + ".Viewer.Person.fax",
                SPECIAL_VARIABLES + ".viewer.fax"));
        // %StrategicImportance.Viewer.Person.Email%
        addNotificationVariable(new NotificationVariable(
                MAIN_OBJECT_ALIAS + ".Viewer.Person.email",
                SPECIAL_VARIABLES + ".viewer.email"));
        // %StrategicImportance.Viewer.Person.Organization.ID%
        addNotificationVariable(new NotificationVariable(
                MAIN_OBJECT_ALIAS + ".Viewer.Person.Organization.id",
                SPECIAL_VARIABLES + ".viewer.organizationId"));
        // %StrategicImportance.Viewer.Person.Organization.Name%
        addNotificationVariable(new NotificationVariable(
                MAIN_OBJECT_ALIAS + ".Viewer.Person.Organization.name",
                SPECIAL_VARIABLES + ".viewer.organizationName"));
        // %StrategicImportance.Workflow.currenttask.reason%
        addNotificationVariable(new NotificationVariable(
                MAIN_OBJECT_ALIAS + ".Workflow.currenttask.reason",
                SPECIAL_VARIABLES + ".taskComment"));
    }

    /**
     * Holds the participant and scope data for one event in a form the variable paths can read.
     * Administrators, viewers and scope lists are stored as joined strings, while the responsible
     * stays a single Person.
     */
    private class SpecialDynamicVariables {

        /**
         * Kept as the Person itself, so Responsible paths go into Person's own properties such as
         * contact.phone and organization.code rather than through PersonAttributes.
         */
        private Person responsible;

        /**
         * Collects every administrator into one set of joined strings; it is replaced on each
         * clearAttributes.
         */
        private PersonAttributes administrator;

        private PersonAttributes viewer;

        /**
         * Filled from the scope's material groups; the name of the field matches the categories
         * segment of the Scope.Category paths.
         */
        private ScopeAttributes categories;

        private ScopeAttributes organizations;

        private ScopeAttributes regions;

        /**
         * Copied from the event on each update and null until then.
         */
        private String taskComment;

        /**
         * Leaves every field null, so clearAttributes has to run before any add method, or the
         * append calls would find no attribute object.
         */
        public SpecialDynamicVariables() {
        }

        /**
         * Throws away all joined strings by creating fresh, empty attribute objects rather than
         * clearing the old ones. Responsible and task comment go back to null.
         */
        public void clearAttributes() {
            responsible = null;
            administrator = new PersonAttributes();
            viewer = new PersonAttributes();
            categories = new ScopeAttributes();
            organizations = new ScopeAttributes();
            regions = new ScopeAttributes();
            taskComment = null;
        }

        public Person getResponsible() {
            return responsible;
        }

        public void setResponsible(Person responsible) {
            this.responsible = responsible;
        }

        public PersonAttributes getAdministrator() {
            return administrator;
        }

        /**
         * Appends to the administrator list; it never replaces what is there.
         */
        public void addAdministrator(Person administrator) {
            this.administrator.addPerson(administrator);
        }

        public PersonAttributes getViewer() {
            return viewer;
        }

        public void addViewer(Person viewer) {
            this.viewer.addPerson(viewer);
        }

        public ScopeAttributes getCategories() {
            return categories;
        }

        /**
         * Used for material groups; ScopeAttributes picks the right getters by the object's
         * runtime type.
         */
        public void addCategory(MaterialGroup materialGroup) {
            this.categories.addScopedObject(materialGroup);
        }

        public ScopeAttributes getOrganizations() {
            return organizations;
        }

        public void addOrganization(Organization organization) {
            this.organizations.addScopedObject(organization);
        }

        public ScopeAttributes getRegions() {
            return regions;
        }

        public void addRegion(Region region) {
            this.regions.addScopedObject(region);
        }

        public String getTaskComment() {
            return taskComment;
        }

        public void setTaskComment(String taskComment) {
            this.taskComment = taskComment;
        }
    }

    /**
     * Keeps nine strings, one per person property, in an array indexed by the constants below.
     * Each addPerson adds one segment to every slot, so the slots stay aligned person by person.
     */
    private class PersonAttributes {

        private final static int FIRST_NAME = 0;

        private final static int LAST_NAME = 1;

        /**
         * The chain counts on from here: ACADEMIC_TITLE is 2, then ORGANIZATION_ID 3,
         * ORGANIZATION_NAME 4, PHONE 5, MOBILE 6, FAX 7, EMAIL 8, and ATTRIBUTES_COUNT 9.
         */
        private final static int ACADEMIC_TITLE = 1 + 1;

        private final static int ORGANIZATION_ID = ACADEMIC_TITLE + 1;

        private final static int ORGANIZATION_NAME = ORGANIZATION_ID + 1;

        private final static int PHONE = ORGANIZATION_NAME + 1;

        private final static int MOBILE = PHONE + 1;

        private final static int FAX = MOBILE + 1;

        private final static int EMAIL = FAX + 1;

        /**
         * Size of the array, one past the last index; both the range check and the loops use it as
         * their bound.
         */
        private final static int ATTRIBUTES_COUNT = EMAIL + 1;

        /**
         * The slots start as empty strings, set in the constructor, so the first concatenation
         * does not begin with the text null.
         */
        private String[] attributes = new String[ATTRIBUTES_COUNT];

        /**
         * Tells addPerson whether a delimiter must come before the next person's values.
         */
        private boolean isRecordAdded;

        private PersonAttributes() {

            // Fills each of the nine slots with an empty string.
            for (int i = 0; i < ATTRIBUTES_COUNT; i++) {
                attributes[i] = "";
            }

            isRecordAdded = false;
        }

        public String getFirstName() {
            return attributes[FIRST_NAME];
        }

        public String getLastName() {
            return attributes[LAST_NAME];
        }

        public String getAcademicTitle() {
            return attributes[ACADEMIC_TITLE];
        }

        public String getOrganizationId() {
            return attributes[ORGANIZATION_ID];
        }

        public String getOrganizationName() {
            return attributes[ORGANIZATION_NAME];
        }

        public String getPhone() {
            return attributes[PHONE];
        }

        public String getMobile() {
            return attributes[MOBILE];
        }

        public String getFax() {
            return attributes[FAX];
        }

        public String getEmail() {
            return attributes[EMAIL];
        }

        /**
         * Appends only when data is not null and the index is in 0..8. In any other case the slot
         * keeps its current text, and this person's segment there stays empty.
         */
        private void addDataToAttribute(int attribute, String data) {

            if (data != null) {

                if ((attribute >= 0) && (attribute < ATTRIBUTES_COUNT)) {
                    attributes[attribute] = attributes[attribute] + data;
                }
            }
        }

        /**
         * A null person changes nothing, not even the delimiters, so it does not count as a
         * segment.
         */
        public void addPerson(Person person) {

            if (person == null) {
                return;
            }

            // From the second person on, the delimiter goes onto all nine slots, even ones this
            // person will leave empty. For an internal person with title T and then an external
            // one, the title slot reads "T; ".
            if (isRecordAdded) {

                for (int i = 0; i < ATTRIBUTES_COUNT; i ++) {
                    attributes[i] = attributes[i] + DELIMITER;
                }
            }

            addDataToAttribute(FIRST_NAME, person.getFirstName());
            addDataToAttribute(LAST_NAME, person.getLastName());

            // Academic title, organization and contact data come only from internal persons, cast
            // to InternalPerson. For others, names and email are filled and those slots get an
            // empty segment.
            if (person.isInternal()) {
                addDataToAttribute(ACADEMIC_TITLE, (( InternalPerson ) person).getAcademicTitle());
                addDataToAttribute(ORGANIZATION_ID, (( InternalPerson ) person).getOrganization().getCode());
                // The organization name goes through convertParameterToString before it is
                // appended, while the code is appended as it is.
                addDataToAttribute(ORGANIZATION_NAME, convertParameterToString((( InternalPerson ) person).getOrganization().getName()));

                // Without a contact, phone, mobile and fax stay empty for this person, but their
                // delimiters are still in place.
                if ((( InternalPerson ) person).getContact() != null) {
                    addDataToAttribute(PHONE, (( InternalPerson ) person).getContact().getPhone());
                    addDataToAttribute(MOBILE, (( InternalPerson ) person).getContact().getMobile());
                    addDataToAttribute(FAX, (( InternalPerson ) person).getContact().getFax());
                }
            }

            // Email is read for every person, internal or not.
            addDataToAttribute(EMAIL, person.getEmail());

            // Set after the first person is added, even if all of that person's values were null.
            isRecordAdded = true;
        }
    }

    /**
     * Joins the codes and names of scope objects of one kind into two delimiter-separated strings,
     * in the order they were added.
     */
    private class ScopeAttributes {

        private String code;

        private String name;

        private boolean isRecordAdded;

        /**
         * Both strings start empty, so the first value is appended without a leading delimiter or
         * the text null.
         */
        private ScopeAttributes() {
            code = "";
            name = "";
            isRecordAdded = false;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        /**
         * A null object is skipped with no delimiter. Any other object adds a delimiter to both
         * strings if one came before, then its code and name, so regions r1 and r2 give code "r1;
         * r2".
         */
        public void addScopedObject(Object scopedObject) {

            if (scopedObject == null) {
                return;
            }

            if (isRecordAdded) {
                code = code + DELIMITER;
                name = name + DELIMITER;
            }

            // Chooses the getters by runtime type. An object of none of the three types adds no
            // code or name, but it still sets the flag, so the next object is placed after a
            // delimiter.
            if (scopedObject instanceof MaterialGroup) {
                code = code + (( MaterialGroup ) scopedObject).getCode();
                name = name + convertParameterToString((( MaterialGroup ) scopedObject).getName());
            } else if (scopedObject instanceof Organization) {
                code = code + (( Organization ) scopedObject).getCode();
                name = name + convertParameterToString((( Organization ) scopedObject).getName());
            } else if (scopedObject instanceof Region) {
                code = code + (( Region ) scopedObject).getCode();
                name = name + convertParameterToString((( Region ) scopedObject).getName());
            }

            // Set for any non-null object, which makes later additions start with DELIMITER.
            isRecordAdded = true;
        }
    }
}
