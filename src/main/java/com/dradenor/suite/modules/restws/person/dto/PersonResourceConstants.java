/*
 * Shared string constants for the person REST resources. They cover URL paths, link relation names
 * attached to persons, the type labels and the schema location. PersonResource uses the paths as
 * JAX-RS routes and link templates, and uses a subset of the relation names to decide which links
 * an external person keeps.
 */
package com.dradenor.suite.modules.restws.person.dto;

/**
 * Holds only static constants; values here are matched by plain string equality elsewhere, so
 * changing one changes routing or link filtering.
 */
public class PersonResourceConstants {
	/**
	 * SHORT paths have no id segment; FULL paths add the {id} template that link generation fills
	 * in, for example "/persons/person/{id}" with id 42 becomes "/persons/person/42".
	 */
	public static final String PERSONS_RESOURCE = "/persons";
	public static final String PERSONS_SEARCH_RESOURCE = "/persons/search";
	public static final String PERSON_BY_ID_RESOURCE_SHORT = "/persons/person";
	public static final String PERSON_BY_ID_RESOURCE_FULL = "/persons/person/{id}";
	public static final String INTERNAL_PERSON_BY_ID_RESOURCE_SHORT = "/persons/internalperson";
	public static final String INTERNAL_PERSON_BY_ID_RESOURCE_FULL = "/persons/internalperson/{id}";
	public static final String EXTERNAL_PERSON_BY_ID_RESOURCE_SHORT = "/persons/externalperson";
	public static final String EXTERNAL_PERSON_BY_ID_RESOURCE_FULL = "/persons/externalperson/{id}";

	/**
	 * Relation names follow "<module>_<role>-person" for role-specific links and "<module>-person"
	 * for the module-wide link.
	 */
	public static final String EVALUATIONS_RESPONSIBLE_PERSON_REL = "evaluations_responsible-person";
	public static final String EVALUATIONS_ADMINISTRATOR_PERSON_REL = "evaluations_administrator-person";
	public static final String EVALUATIONS_EVALUATOR_PERSON_REL = "evaluations_evaluator-person";
	public static final String EVALUATIONS_COORDINATOR_PERSON_REL = "evaluations_coordinator-person";
	public static final String EVALUATIONS_VIEWER_PERSON_REL = "evaluations_viewer-person";
	public static final String EVALUATIONS_RELEASER_PERSON_REL = "evaluations_releaser-person";
	/**
	 * This module-wide relation is one of those kept on external persons by PersonResource's link
	 * filter.
	 */
	public static final String EVALUATIONS_PERSON_REL = "evaluations-person";

	public static final String STIS_RESPONSIBLE_PERSON_REL = "stis_responsible-person";
	public static final String STIS_ADMINISTRATOR_PERSON_REL = "stis_administrator-person";
	public static final String STIS_VIEWER_PERSON_REL = "stis_viewer-person";
	public static final String STIS_PERSON_REL = "stis-person";

	public static final String RISKS_RESPONSIBLE_PERSON_REL = "risks_responsible-person";
	public static final String RISKS_ADMINISTRATOR_PERSON_REL = "risks_administrator-person";
	public static final String RISKS_VIEWER_PERSON_REL = "risks_viewer-person";
	public static final String RISKS_RELEASER_PERSON_REL = "risks_releaser-person";
	public static final String RISKS_PERSON_REL = "risks-person";

	public static final String CLA_RESPONSIBLE_PERSON_REL = "classifications_responsible-person";
	public static final String CLA_ADMINISTRATOR_PERSON_REL = "classifications_administrator-person";
	public static final String CLA_VIEWER_PERSON_REL = "classifications_viewer-person";
	public static final String CLA_PERSON_REL = "classifications-person";

	public static final String ANSWERSHEETS_RESPONSIBLE_PERSON_REL = "answersheets_responsible-person";
	public static final String ANSWERSHEETS_ADMINISTRATOR_PERSON_REL = "answersheets_administrator-person";
	public static final String ANSWERSHEETS_RELEASER_PERSON_REL = "answersheets_releaser-person";
	public static final String ANSWERSHEETS_RESPONDENT_PERSON_REL = "answersheets_respondent-person";
	public static final String ANSWERSHEETS_VIEWER_PERSON_REL = "answersheets_viewer-person";
	/**
	 * Also kept on external persons by the link filter, while the role-specific answersheets
	 * relations above are dropped.
	 */
	public static final String ANSWERSHEETS_PERSON_REL = "answersheets-person";

	public static final String APPROVALS_RESPONSIBLE_PERSON_REL = "approvals_responsible-person";
	public static final String APPROVALS_ADMINISTRATOR_PERSON_REL = "approvals_administrator-person";
	public static final String APPROVALS_VIEWER_PERSON_REL = "approvals_viewer-person";
	public static final String APPROVALS_PERSON_REL = "approvals-person";

	public static final String ACTIONS_RESPONSIBLE_PERSON_REL = "actions_responsible-person";
	public static final String ACTIONS_ADMINISTRATOR_PERSON_REL = "actions_administrator-person";
	public static final String ACTIONS_VIEWER_PERSON_REL = "actions_viewer-person";
	public static final String ACTIONS_RESPONDENT_PERSON_REL = "actions_respondent-person";
	public static final String ACTIONS_PERSON_REL = "actions-person";

	public static final String PROJECTS_RESPONSIBLE_PERSON_REL = "projects_responsible-person";
	public static final String PROJECTS_ADMINISTRATOR_PERSON_REL = "projects_administrator-person";
	public static final String PROJECTS_VIEWER_PERSON_REL = "projects_viewer-person";
	public static final String PROJECTS_PERSON_REL = "projects-person";

	/**
	 * Relations from a person to user groups, in plural and singular form.
	 */
	public static final String PERSON_PERSONS_USERGROUPS_REL = "persons-usergroups";
	public static final String PERSON_PERSONS_USERGROUP_REL = "persons-usergroup";

	/**
	 * Both task constants share the value "tasks-person", so any set or comparison containing one
	 * matches the other as well.
	 */
	public static final String TASKS_RESPONDENT_PERSON_REL = "tasks-person";
	public static final String TASKS_PERSON_REL = "tasks-person";

	/**
	 * PERSONS_SELF_REL "_self" is kept on external persons so that they still carry their self
	 * link after filtering.
	 */
	public static final String PERSONS_ALL_REL = "persons";
	public static final String PERSONS_SEARCH_REL = "persons-search";
	public static final String PERSON_REL = "person";
	public static final String PERSONS_SELF_REL = "_self";

	/**
	 * These labels are identical to the strings produced by PersonTypeColumn's SQL CASE, so the
	 * projected column and the type set in PersonResource agree.
	 */
	public static final String TYPE_INTERNAL = "internal";
	public static final String TYPE_EXTERNAL = "external";

	/**
	 * Classpath location of the schema describing the person payloads.
	 */
	public static final String PERSON_XSD_PATH = "/com/dradenor/suite/modules/restws/person/xsd/schema2.xsd";
}
