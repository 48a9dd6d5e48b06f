/*
 * Builds the template variables for notifications about a supplier classification event.
 * initVariables registers each public placeholder name against a dotted property path, and
 * updateObjectsMap fills the objects map those paths start from: the classification itself under
 * one key and a ClassificationSpecialDynamicVariables holder under another. The holder receives
 * precomputed comma-joined strings for the scope organizations and categories, the object URL, and
 * the persons found for each participant role through the participant store service. Its getters
 * then turn those persons into one comma-joined string per attribute. A single holder instance is
 * kept per substitutor and overwritten on each updateObjectsMap call, so its values reflect the
 * most recent event.
 */
package com.dradenor.suite.modules.cla.notification;

import com.dradenor.suite.kernel.notification.util.variables.NotificationVariable;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.domain.ClaParticipantRole;
import com.dradenor.suite.modules.cla.notification.event.ClaNotificationEvent;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.notification.util.AbstractWorkflowTaskUrlNotificationVariablesSubstitutor;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatelessService;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToPersonTransformer;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;
import com.dradenor.suite.modules.persons.domain.InternalPerson;
import com.dradenor.suite.modules.persons.domain.Person;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.springframework.beans.factory.annotation.Autowired;

public class ClaNotificationVariablesSubstitutor extends AbstractWorkflowTaskUrlNotificationVariablesSubstitutor
{
  /**
   * Prefix of every placeholder name registered in initVariables, so templates refer to names such
   * as SupplierClassification.title or SupplierClassification.Viewer.Person.email.
   */
  private static final String CLASSIFICATION_ALIAS = "SupplierClassification";
  /**
   * Objects map key for the holder. The property paths in initVariables spell this key out as a
   * literal rather than using the constant, so renaming it means editing every path that starts
   * with ClassificationSpecialDynamicVariables.
   */
  protected static final String SPECIAL_VARIABLES_CLASSIFICATION = "ClassificationSpecialDynamicVariables";
  /**
   * Objects map key for the classification itself; the paths starting with ClaClassification in
   * initVariables repeat it as a literal and must stay equal to it.
   */
  private static final String CLASSIFICATION = "ClaClassification";
  /**
   * One holder is reused for every event this substitutor handles. updateObjectsMap rewrites all
   * of its string fields and re-queries its participants on each call instead of creating a fresh
   * instance.
   */
  private ClassificationSpecialDynamicVariables classificationSpecialDynamicVariables = new ClassificationSpecialDynamicVariables();

  /**
   * Panel name passed with the classification's id and class pair to getObjectUrl; the resulting
   * link is exposed as SupplierClassification.object.
   */
  protected String FORM_PANEL_NAME = "claClassificationFormPanel";

  /**
   * Used by the inner holder to look up persons by role. The holder reaches it through the
   * enclosing instance, so it must be injected before updateObjectsMap runs.
   */
  @Autowired
  private IParticipantStoreStatelessService storeStatelessService;

  /**
   * Event type this substitutor handles; updateObjectsMap casts the current event to this same
   * type.
   */
  public Class registeredFor()
  {
    return ClaNotificationEvent.class;
  }

  @Override
  protected void updateObjectsMap()
  {

    // The base entries are put first; the two classification entries below are then added to the
    // same map.
    super.updateObjectsMap();
    // This check only runs when assertions are enabled; otherwise another event type fails at the
    // cast below with a ClassCastException.
    assert (getEvent() instanceof ClaNotificationEvent);

    // The domain object must not be null: its organizations and categories are read right after,
    // and a null classification throws a NullPointerException there.
    ClaClassification classification = ((ClaNotificationEvent)getEvent()).getDomainObject();
    getObjectsMap().put(CLASSIFICATION, classification);

    // Scope strings are computed once here, not when a template asks for them, so later changes to
    // the classification do not show until the next call.
    classificationSpecialDynamicVariables.setOrganizationsId(getOrganizationsId(classification.getOrganizations()));
    classificationSpecialDynamicVariables.setOrganizationsName(getOrganizationsName(classification.getOrganizations()));

    classificationSpecialDynamicVariables.setCategoriesId(getMaterialGroupsId(classification.getCategories()));
    classificationSpecialDynamicVariables.setCategoriesName(getMaterialGroupsName(classification.getCategories()));

    // The participant lookups for all three roles happen here, once per event; the role getters
    // only read what this call stores.
    classificationSpecialDynamicVariables.sortParticipantsByRoles(classification);

    // The link is built from the classification's id and class pair plus FORM_PANEL_NAME, and is
    // stored as a plain string on the holder.
    classificationSpecialDynamicVariables.setObjectUrl(getObjectUrl(classification.toIdClassPair(), FORM_PANEL_NAME));

    // The holder goes into the map only after every field above has been set.
    getObjectsMap().put(SPECIAL_VARIABLES_CLASSIFICATION, classificationSpecialDynamicVariables);
  }

  @Override
  protected void initVariables()
  {
    // Base variables are registered first, and the classification-specific ones are added after
    // them.
    super.initVariables();

    // Each variable pairs a placeholder name with a path whose first segment is one of the two
    // objects map keys, followed by properties on that object, for example
    // ClaClassification.result.resultClass.name.
    addNotificationVariable(new NotificationVariable(CLASSIFICATION_ALIAS + ".title", "ClaClassification.name"));
    addNotificationVariable(new NotificationVariable(CLASSIFICATION_ALIAS + ".Type.title", "ClaClassification.type.name"));
    addNotificationVariable(new NotificationVariable(CLASSIFICATION_ALIAS + ".Result.class", "ClaClassification.result.resultClass.name"));
    addNotificationVariable(new NotificationVariable(CLASSIFICATION_ALIAS + ".Result.definition", "ClaClassification.result.resultClass.definition"));
    addNotificationVariable(new NotificationVariable(CLASSIFICATION_ALIAS + ".Result.strategy", "ClaClassification.result.resultClass.strategy"));
    addNotificationVariable(new NotificationVariable(CLASSIFICATION_ALIAS + ".Result.actionplan", "ClaClassification.result.resultClass.actionPlan"));
    // This placeholder and the scope and participant ones below read the holder rather than the
    // classification, because their values are joined strings or role lookups instead of single
    // properties.
    addNotificationVariable(new NotificationVariable(CLASSIFICATION_ALIAS + ".object", "ClassificationSpecialDynamicVariables.objectUrl"));

    // Supplier values are read straight from the classification, down through the supplier's house
    // address to the country name.
    addNotificationVariable(new NotificationVariable(CLASSIFICATION_ALIAS + ".Scope.Supplier.code", "ClaClassification.supplier.code"));
    addNotificationVariable(new NotificationVariable(CLASSIFICATION_ALIAS + ".Scope.Supplier.name", "ClaClassification.supplier.name"));
    addNotificationVariable(new NotificationVariable(CLASSIFICATION_ALIAS + ".Scope.Supplier.zipCode", "ClaClassification.supplier.houseAddress.zipCode"));
    addNotificationVariable(new NotificationVariable(CLASSIFICATION_ALIAS + ".Scope.Supplier.city", "ClaClassification.supplier.houseAddress.city"));
    addNotificationVariable(new NotificationVariable(CLASSIFICATION_ALIAS + ".Scope.Supplier.country", "ClaClassification.supplier.houseAddress.country.name"));

    // Organization.id is filled with the organization codes, because getOrganizationsId collects
    // getCode values; the same holds for Category.id with material group codes.
    addNotificationVariable(new NotificationVariable(CLASSIFICATION_ALIAS + ".Scope.Organization.id", "ClassificationSpecialDynamicVariables.organizationsId"));
    addNotificationVariable(new NotificationVariable(CLASSIFICATION_ALIAS + ".Scope.Organization.name", "ClassificationSpecialDynamicVariables.organizationsName"));

    addNotificationVariable(new NotificationVariable(CLASSIFICATION_ALIAS + ".Scope.Category.id", "ClassificationSpecialDynamicVariables.categoriesId"));
    addNotificationVariable(new NotificationVariable(CLASSIFICATION_ALIAS + ".Scope.Category.name", "ClassificationSpecialDynamicVariables.categoriesName"));

    // The action reason placeholder shows the classification's taskComment.
    addNotificationVariable(new NotificationVariable(CLASSIFICATION_ALIAS + ".Action.Reason", "ClaClassification.taskComment"));

    // Each role block maps the same nine attributes. The last path segment, such as
    // responsibleFirstNameAttributes, corresponds by name to a holder getter such as
    // getResponsibleFirstNameAttributes, so renaming one side breaks the link.
    addNotificationVariable(new NotificationVariable(CLASSIFICATION_ALIAS + ".Responsible.Person.firstName", "ClassificationSpecialDynamicVariables.responsibleFirstNameAttributes"));
    addNotificationVariable(new NotificationVariable(CLASSIFICATION_ALIAS + ".Responsible.Person.lastName", "ClassificationSpecialDynamicVariables.responsibleLastNameAttributes"));
    addNotificationVariable(new NotificationVariable(CLASSIFICATION_ALIAS + ".Responsible.Person.academicTitle", "ClassificationSpecialDynamicVariables.responsibleAcademicTitleAttributes"));
    addNotificationVariable(new NotificationVariable(CLASSIFICATION_ALIAS + ".Responsible.Person.Organization.id", "ClassificationSpecialDynamicVariables.responsibleOrganizationCodeAttributes"));
    addNotificationVariable(new NotificationVariable(CLASSIFICATION_ALIAS + ".Responsible.Person.Organization.name", "ClassificationSpecialDynamicVariables.responsibleOrganizationNameAttributes"));
    addNotificationVariable(new NotificationVariable(CLASSIFICATION_ALIAS + ".Responsible.Person.phone", "ClassificationSpecialDynamicVariables.responsiblePhoneAttributes"));
    addNotificationVariable(new NotificationVariable(CLASSIFICATION_ALIAS + ".Responsible.Person.mobile", "ClassificationSpecialDynamicVariables.responsibleMobileAttributes"));
    addNotificationVariable(new NotificationVariable(CLASSIFICATION_ALIAS + ".Responsible.Person.fax", "ClassificationSpecialDynamicVariables.responsibleFaxAttributes"));
    addNotificationVariable(new NotificationVariable(CLASSIFICATION_ALIAS + ".Responsible.Person.email", "ClassificationSpecialDynamicVariables.responsibleEmailAttributes"));

    // Administrator values join all administrators found for the classification, not just one.
    addNotificationVariable(new NotificationVariable(CLASSIFICATION_ALIAS + ".Administrator.Person.firstName", "ClassificationSpecialDynamicVariables.administratorsFirstNameAttributes"));
    addNotificationVariable(new NotificationVariable(CLASSIFICATION_ALIAS + ".Administrator.Person.lastName", "ClassificationSpecialDynamicVariables.administratorsLastNameAttributes"));
    addNotificationVariable(new NotificationVariable(CLASSIFICATION_ALIAS + ".Administrator.Person.academicTitle", "ClassificationSpecialDynamicVariables.administratorsAcademicTitleAttributes"));
    addNotificationVariable(new NotificationVariable(CLASSIFICATION_ALIAS + ".Administrator.Person.Organization.id", "ClassificationSpecialDynamicVariables.administratorsOrganizationCodeAttributes"));
    addNotificationVariable(new NotificationVariable(CLASSIFICATION_ALIAS + ".Administrator.Person.Organization.name", "ClassificationSpecialDynamicVariables.administratorsOrganizationNameAttributes"));
    addNotificationVariable(new NotificationVariable(CLASSIFICATION_ALIAS + ".Administrator.Person.phone", "ClassificationSpecialDynamicVariables.administratorsPhoneAttributes"));
    addNotificationVariable(new NotificationVariable(CLASSIFICATION_ALIAS + ".Administrator.Person.mobile", "ClassificationSpecialDynamicVariables.administratorsMobileAttributes"));
    addNotificationVariable(new NotificationVariable(CLASSIFICATION_ALIAS + ".Administrator.Person.fax", "ClassificationSpecialDynamicVariables.administratorsFaxAttributes"));
    addNotificationVariable(new NotificationVariable(CLASSIFICATION_ALIAS + ".Administrator.Person.email", "ClassificationSpecialDynamicVariables.administratorsEmailAttributes"));

    // Viewer values likewise join all viewers, in the order findAll returned them.
    addNotificationVariable(new NotificationVariable(CLASSIFICATION_ALIAS + ".Viewer.Person.firstName", "ClassificationSpecialDynamicVariables.viewersFirstNameAttributes"));
    addNotificationVariable(new NotificationVariable(CLASSIFICATION_ALIAS + ".Viewer.Person.lastName", "ClassificationSpecialDynamicVariables.viewersLastNameAttributes"));
    addNotificationVariable(new NotificationVariable(CLASSIFICATION_ALIAS + ".Viewer.Person.academicTitle", "ClassificationSpecialDynamicVariables.viewersAcademicTitleAttributes"));
    addNotificationVariable(new NotificationVariable(CLASSIFICATION_ALIAS + ".Viewer.Person.Organization.id", "ClassificationSpecialDynamicVariables.viewersOrganizationCodeAttributes"));
    addNotificationVariable(new NotificationVariable(CLASSIFICATION_ALIAS + ".Viewer.Person.Organization.name", "ClassificationSpecialDynamicVariables.viewersOrganizationNameAttributes"));
    addNotificationVariable(new NotificationVariable(CLASSIFICATION_ALIAS + ".Viewer.Person.phone", "ClassificationSpecialDynamicVariables.viewersPhoneAttributes"));
    addNotificationVariable(new NotificationVariable(CLASSIFICATION_ALIAS + ".Viewer.Person.mobile", "ClassificationSpecialDynamicVariables.viewersMobileAttributes"));
    addNotificationVariable(new NotificationVariable(CLASSIFICATION_ALIAS + ".Viewer.Person.fax", "ClassificationSpecialDynamicVariables.viewersFaxAttributes"));
    addNotificationVariable(new NotificationVariable(CLASSIFICATION_ALIAS + ".Viewer.Person.email", "ClassificationSpecialDynamicVariables.viewersEmailAttributes"));
  }

  /**
   * Helper method that sorts a list of Strings, drops duplicates and returns them joined by
   * comma.
   */
  private String getSortedString(List<String> values)
  {
    // The TreeSet drops duplicates and orders values by natural String order, which is
    // case-sensitive. For example, ["b", "A", "b"] becomes "A, b", and an empty list gives "".
    // Callers pass values through nullSafe first, since a null element would throw a
    // NullPointerException here.
    TreeSet<String> sortedSet = new TreeSet<>(values);
    StringBuffer sortedString = new StringBuffer();
    // The counter puts the separator only between values, so there is never a leading or trailing
    // ", ".
    int i = 0;
    for (String value : sortedSet)
    {
      if (i != 0)
      {
        sortedString.append(", ");
      }
      sortedString.append(value);
      i++;
    }
    return sortedString.toString();
  }

  /**
   * Helper function that returns empty string if value is <code>null</code>, else value
   * itself is returned.
   */
  private String nullSafe(String value)
  {
    // Turns a missing value into an empty entry instead of letting null reach the TreeSet in
    // getSortedString.
    if (value == null)
    {
      return "";
    }
    return value;
  }

  /**
   * Returns a sorted, comma divided string of the organizations' codes.
   */
  protected String getOrganizationsId(Set<Organization> scopeOrganizations)
  {
    // A null set yields "". A null code still adds an empty entry, and that entry sorts first:
    // codes "20", "10" and null give ", 10, 20".
    List<String> attributes = new ArrayList<String>();
    if (scopeOrganizations != null)
    {
      for (Organization org : scopeOrganizations)
      {
        attributes.add(nullSafe(org.getCode()));
      }
    }
    return getSortedString(attributes);
  }

  /**
   * Returns a sorted, comma divided string of the organizations' names.
   */
  protected String getOrganizationsName(Set<Organization> scopeOrganizations)
  {
    List<String> attributes = new ArrayList<String>();
    if (scopeOrganizations != null)
    {
      for (Organization org : scopeOrganizations)
      {
        // Unlike codes, organizations with a null name are skipped entirely, so they add no empty
        // entry. Each name goes through the base convertParameterToString, and nullSafe guards
        // that call's result.
        if (org.getName() != null)
        {
          attributes.add(nullSafe(convertParameterToString(org.getName())));
        }
      }
    }
    return getSortedString(attributes);
  }

  /**
   * Returns a sorted, comma divided string of the material groups' codes.
   */
  protected String getMaterialGroupsId(Set<MaterialGroup> scopeMaterialGroups)
  {
    // Same rules as getOrganizationsId, applied to the material groups' codes.
    List<String> attributes = new ArrayList<String>();
    if (scopeMaterialGroups != null)
    {
      for (MaterialGroup cat : scopeMaterialGroups)
      {
        attributes.add(nullSafe(cat.getCode()));
      }
    }
    return getSortedString(attributes);
  }

  /**
   * Returns a sorted, comma divided string of the material groups' names.
   */
  protected String getMaterialGroupsName(Set<MaterialGroup> scopeMaterialGroups)
  {
    // Same rules as getOrganizationsName: material groups with a null name are skipped, and the
    // rest are converted, sorted and deduplicated.
    List<String> attributes = new ArrayList<String>();
    if (scopeMaterialGroups != null)
    {
      for (MaterialGroup cat : scopeMaterialGroups)
      {
        if (cat.getName() != null)
        {
          attributes.add(nullSafe(convertParameterToString(cat.getName())));
        }
      }
    }
    return getSortedString(attributes);
  }

  /**
   * Bean whose getters the ClassificationSpecialDynamicVariables paths read. It holds strings
   * computed in updateObjectsMap and the persons per role found by sortParticipantsByRoles.
   */
  private class ClassificationSpecialDynamicVariables
  {
    /**
     * At most one person, or null when the classification has no responsible participant.
     */
    private Person responsible;
    /**
     * Replaced by findAll's result on every sortParticipantsByRoles call, so the initial lists
     * matter only before the first event.
     */
    private Collection<Person> admins = new ArrayList<Person>();
    private Collection<Person> viewers = new ArrayList<Person>();

    /**
     * Preformatted scope strings, set by updateObjectsMap through the package-private setters
     * below.
     */
    private String organizationsId;
    private String organizationsName;
    private String categoriesId;
    private String categoriesName;
    private String objectUrl;

    public void sortParticipantsByRoles(ClaClassification classification)
    {
      admins.clear();
      viewers.clear();

      // A classification with no participant in the RESPONSIBLE role leaves responsible null, and
      // the responsible values render empty. If several participants hold the role, only the first
      // one in the iteration order of findAll is used.
      Collection<Person> responsibles = storeStatelessService.findAll(classification, new ParticipantToPersonTransformer(), ParticipantsWalkerBuilder.isUserHasRoleFilter(ClaParticipantRole.RESPONSIBLE));
      responsible = responsibles.isEmpty() ? null : responsibles.iterator().next();
      // Each role is queried with its own filter. The results keep findAll's iteration order, and
      // the attribute getters neither sort nor deduplicate them.
      admins = storeStatelessService.findAll(classification, new ParticipantToPersonTransformer(), ParticipantsWalkerBuilder.isUserHasRoleFilter(ClaParticipantRole.ADMINISTRATOR));
      viewers = storeStatelessService.findAll(classification, new ParticipantToPersonTransformer(), ParticipantsWalkerBuilder.isUserHasRoleFilter(ClaParticipantRole.VIEWER));
    }

    /**
     * The responsible as a list of at most one person: empty when the classification has none.
     */
    private Collection<Person> responsibleOnly()
    {
      // A new list on every call lets the attribute getters treat the responsible the same way as
      // the admins and viewers collections.
      Collection<Person> persons = new ArrayList<Person>();
      if (responsible != null)
      {
        persons.add(responsible);
      }
      return persons;
    }

    /**
     * @return the organization codes
     */
    public String getOrganizationsId()
    {
      return organizationsId;
    }

    /**
     * @return the organization names
     */
    public String getOrganizationsName()
    {
      return organizationsName;
    }

    /**
     * @return the category codes
     */
    public String getCategoriesId()
    {
      return categoriesId;
    }

    /**
     * @return the category names
     */
    public String getCategoriesName()
    {
      return categoriesName;
    }

    /**
     * The responsible getters return at most one value, or "" when there is no responsible or the
     * attribute is missing.
     */
    public String getResponsibleFirstNameAttributes()
    {
      return getFirstNameAttributes(ClaParticipantRole.RESPONSIBLE);
    }

    public String getResponsibleLastNameAttributes()
    {
      return getLastNameAttributes(ClaParticipantRole.RESPONSIBLE);
    }

    public String getResponsibleAcademicTitleAttributes()
    {
      return getAcademicTitleAttributes(ClaParticipantRole.RESPONSIBLE);
    }

    public String getResponsibleOrganizationCodeAttributes()
    {
      return getOrganizationCodeAttributes(ClaParticipantRole.RESPONSIBLE);
    }

    public String getResponsibleOrganizationNameAttributes()
    {
      return getOrganizationNameAttributes(ClaParticipantRole.RESPONSIBLE);
    }

    public String getResponsiblePhoneAttributes()
    {
      return getPhoneAttributes(ClaParticipantRole.RESPONSIBLE);
    }

    public String getResponsibleMobileAttributes()
    {
      return getMobileAttributes(ClaParticipantRole.RESPONSIBLE);
    }

    public String getResponsibleFaxAttributes()
    {
      return getFaxAttributes(ClaParticipantRole.RESPONSIBLE);
    }

    public String getResponsibleEmailAttributes()
    {
      return getEmailAttributes(ClaParticipantRole.RESPONSIBLE);
    }

    /**
     * The administrator getters join the values of every administrator in findAll order.
     */
    public String getAdministratorsFirstNameAttributes()
    {
      return getFirstNameAttributes(ClaParticipantRole.ADMINISTRATOR);
    }

    public String getAdministratorsLastNameAttributes()
    {
      return getLastNameAttributes(ClaParticipantRole.ADMINISTRATOR);
    }

    public String getAdministratorsAcademicTitleAttributes()
    {
      return getAcademicTitleAttributes(ClaParticipantRole.ADMINISTRATOR);
    }

    public String getAdministratorsOrganizationCodeAttributes()
    {
      return getOrganizationCodeAttributes(ClaParticipantRole.ADMINISTRATOR);
    }

    public String getAdministratorsOrganizationNameAttributes()
    {
      return getOrganizationNameAttributes(ClaParticipantRole.ADMINISTRATOR);
    }

    public String getAdministratorsPhoneAttributes()
    {
      return getPhoneAttributes(ClaParticipantRole.ADMINISTRATOR);
    }

    public String getAdministratorsMobileAttributes()
    {
      return getMobileAttributes(ClaParticipantRole.ADMINISTRATOR);
    }

    public String getAdministratorsFaxAttributes()
    {
      return getFaxAttributes(ClaParticipantRole.ADMINISTRATOR);
    }

    public String getAdministratorsEmailAttributes()
    {
      return getEmailAttributes(ClaParticipantRole.ADMINISTRATOR);
    }

    /**
     * The viewer getters join the values of every viewer in findAll order.
     */
    public String getViewersFirstNameAttributes()
    {
      return getFirstNameAttributes(ClaParticipantRole.VIEWER);
    }

    public String getViewersLastNameAttributes()
    {
      return getLastNameAttributes(ClaParticipantRole.VIEWER);
    }

    public String getViewersAcademicTitleAttributes()
    {
      return getAcademicTitleAttributes(ClaParticipantRole.VIEWER);
    }

    public String getViewersOrganizationCodeAttributes()
    {
      return getOrganizationCodeAttributes(ClaParticipantRole.VIEWER);
    }

    public String getViewersOrganizationNameAttributes()
    {
      return getOrganizationNameAttributes(ClaParticipantRole.VIEWER);
    }

    public String getViewersPhoneAttributes()
    {
      return getPhoneAttributes(ClaParticipantRole.VIEWER);
    }

    public String getViewersMobileAttributes()
    {
      return getMobileAttributes(ClaParticipantRole.VIEWER);
    }

    public String getViewersFaxAttributes()
    {
      return getFaxAttributes(ClaParticipantRole.VIEWER);
    }

    public String getViewersEmailAttributes()
    {
      return getEmailAttributes(ClaParticipantRole.VIEWER);
    }


    /**
     * ADMINISTRATOR and VIEWER pick their stored collections, and every other role falls through
     * to the responsible. Persons with a null first name are skipped: first names "Ann", null and
     * "Bob" give "Ann, Bob". Because skipping is done per attribute, the nth entry here need not
     * belong to the same person as the nth entry of another attribute string.
     */
    private String getFirstNameAttributes(ClaParticipantRole role)
    {
      StringBuilder attributes = new StringBuilder();
      Collection<Person> persons;

      if (role.equals(ClaParticipantRole.ADMINISTRATOR))
      {
        persons = admins;
      }
      else if (role.equals(ClaParticipantRole.VIEWER))
      {
        persons = viewers;
      }
      else
      {
        persons = responsibleOnly();
      }

      for (Person person : persons)
      {
        if (person.getFirstName() != null)
        {
          // The separator depends on the builder already holding text, so an empty first name adds
          // nothing and the next value is written without a leading comma.
          if (attributes.length() != 0)
          {
            attributes.append(", ");
          }
          attributes.append(person.getFirstName());
        }

      }
      return attributes.toString();
    }

    /**
     * Same role dispatch and skip-null joining as getFirstNameAttributes, applied to last names.
     */
    private String getLastNameAttributes(ClaParticipantRole role)
    {
      StringBuilder attributes = new StringBuilder();
      Collection<Person> persons;

      if (role.equals(ClaParticipantRole.ADMINISTRATOR))
      {
        persons = admins;
      }
      else if (role.equals(ClaParticipantRole.VIEWER))
      {
        persons = viewers;
      }
      else
      {
        persons = responsibleOnly();
      }

      for (Person person : persons)
      {
        if (person.getLastName() != null)
        {
          if (attributes.length() != 0)
          {
            attributes.append(", ");
          }
          attributes.append(person.getLastName());
        }

      }
      return attributes.toString();
    }

    /**
     * From here on, each person is cast to InternalPerson, so every person returned by findAll
     * must be one; any other Person subtype throws a ClassCastException.
     */
    private String getAcademicTitleAttributes(ClaParticipantRole role)
    {
      StringBuilder attributes = new StringBuilder();
      Collection<Person> persons;

      if (role.equals(ClaParticipantRole.ADMINISTRATOR))
      {
        persons = admins;
      }
      else if (role.equals(ClaParticipantRole.VIEWER))
      {
        persons = viewers;
      }
      else
      {
        persons = responsibleOnly();
      }

      for (Person person : persons)
      {
        if (((InternalPerson)person).getAcademicTitle() != null)
        {
          if (attributes.length() != 0)
          {
            attributes.append(", ");
          }
          attributes.append(((InternalPerson)person).getAcademicTitle());
        }

      }
      return attributes.toString();
    }

    /**
     * Both the organization and its code are null-checked, so persons without an organization are
     * skipped rather than failing.
     */
    private String getOrganizationCodeAttributes(ClaParticipantRole role)
    {
      StringBuilder attributes = new StringBuilder();
      Collection<Person> persons;

      if (role.equals(ClaParticipantRole.ADMINISTRATOR))
      {
        persons = admins;
      }
      else if (role.equals(ClaParticipantRole.VIEWER))
      {
        persons = viewers;
      }
      else
      {
        persons = responsibleOnly();
      }

      for (Person person : persons)
      {
        if (((InternalPerson)person).getOrganization() != null && ((InternalPerson)person).getOrganization().getCode() != null)
        {
          if (attributes.length() != 0)
          {
            attributes.append(", ");
          }
          attributes.append(((InternalPerson)person).getOrganization().getCode());
        }

      }
      return attributes.toString();
    }

    /**
     * Names go through the base convertParameterToString before being appended; persons without an
     * organization or organization name are skipped.
     */
    private String getOrganizationNameAttributes(ClaParticipantRole role)
    {
      StringBuilder attributes = new StringBuilder();
      Collection<Person> persons;

      if (role.equals(ClaParticipantRole.ADMINISTRATOR))
      {
        persons = admins;
      }
      else if (role.equals(ClaParticipantRole.VIEWER))
      {
        persons = viewers;
      }
      else
      {
        persons = responsibleOnly();
      }

      for (Person person : persons)
      {
        if (((InternalPerson)person).getOrganization() != null && ((InternalPerson)person).getOrganization().getName() != null)
        {
          if (attributes.length() != 0)
          {
            attributes.append(", ");
          }
          attributes.append(convertParameterToString(((InternalPerson)person).getOrganization().getName()));
        }

      }
      return attributes.toString();
    }

    /**
     * Persons with no contact, or with no phone on it, are skipped.
     */
    private String getPhoneAttributes(ClaParticipantRole role)
    {
      StringBuilder attributes = new StringBuilder();
      Collection<Person> persons;

      if (role.equals(ClaParticipantRole.ADMINISTRATOR))
      {
        persons = admins;
      }
      else if (role.equals(ClaParticipantRole.VIEWER))
      {
        persons = viewers;
      }
      else
      {
        persons = responsibleOnly();
      }

      for (Person person : persons)
      {
        if (((InternalPerson)person).getContact() != null && ((InternalPerson)person).getContact().getPhone() != null)
        {
          if (attributes.length() != 0)
          {
            attributes.append(", ");
          }
          attributes.append(((InternalPerson)person).getContact().getPhone());
        }

      }
      return attributes.toString();
    }

    /**
     * Same contact-based rule as phone, applied to the mobile number.
     */
    private String getMobileAttributes(ClaParticipantRole role)
    {
      StringBuilder attributes = new StringBuilder();
      Collection<Person> persons;

      if (role.equals(ClaParticipantRole.ADMINISTRATOR))
      {
        persons = admins;
      }
      else if (role.equals(ClaParticipantRole.VIEWER))
      {
        persons = viewers;
      }
      else
      {
        persons = responsibleOnly();
      }

      for (Person person : persons)
      {
        if (((InternalPerson)person).getContact() != null && ((InternalPerson)person).getContact().getMobile() != null)
        {
          if (attributes.length() != 0)
          {
            attributes.append(", ");
          }
          attributes.append(((InternalPerson)person).getContact().getMobile());
        }

      }
      return attributes.toString();
    }

    /**
     * Same contact-based rule as phone, applied to the fax number.
     */
    private String getFaxAttributes(ClaParticipantRole role)
    {
      StringBuilder attributes = new StringBuilder();
      Collection<Person> persons;

      if (role.equals(ClaParticipantRole.ADMINISTRATOR))
      {
        persons = admins;
      }
      else if (role.equals(ClaParticipantRole.VIEWER))
      {
        persons = viewers;
      }
      else
      {
        persons = responsibleOnly();
      }

      for (Person person : persons)
      {
        if (((InternalPerson)person).getContact() != null && ((InternalPerson)person).getContact().getFax() != null)
        {
          if (attributes.length() != 0)
          {
            attributes.append(", ");
          }
          attributes.append(((InternalPerson)person).getContact().getFax());
        }

      }
      return attributes.toString();
    }

    /**
     * Persons with no contact, or with no email on that contact, are skipped.
     */
    private String getEmailAttributes(ClaParticipantRole role)
    {
      StringBuilder attributes = new StringBuilder();
      Collection<Person> persons;

      if (role.equals(ClaParticipantRole.ADMINISTRATOR))
      {
        persons = admins;
      }
      else if (role.equals(ClaParticipantRole.VIEWER))
      {
        persons = viewers;
      }
      else
      {
        persons = responsibleOnly();
      }

      for (Person person : persons)
      {
        if (((InternalPerson)person).getContact() != null && ((InternalPerson)person).getContact().getEmail() != null)
        {
          if (attributes.length() != 0)
          {
            attributes.append(", ");
          }
          attributes.append(person.getEmail());
        }

      }
      return attributes.toString();
    }

    /**
     * @return the objectUrl
     */
    public String getObjectUrl()
    {
      return objectUrl;
    }

    /**
     * @param objectUrl the objectUrl to set
     */
    public void setObjectUrl(String objectUrl)
    {
      this.objectUrl = objectUrl;
    }

    /**
     * These setters are package-private and are called from updateObjectsMap with the strings
     * built by the outer class's helpers.
     */
    void setCategoriesId(String categoriesId)
    {
      this.categoriesId = categoriesId;
    }

    void setCategoriesName(String categoriesName)
    {
      this.categoriesName = categoriesName;
    }

    void setOrganizationsName(String organizationsName)
    {
      this.organizationsName = organizationsName;
    }

    void setOrganizationsId(String organizationsId)
    {
      this.organizationsId = organizationsId;
    }
  }
}
