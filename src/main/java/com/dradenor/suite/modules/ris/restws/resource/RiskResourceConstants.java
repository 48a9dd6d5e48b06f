/*
 * Central string constants for the risk module's REST layer: entity names, resource paths and link
 * relation names. Most paths and relations are built by concatenating a base constant, so changing
 * a base such as RIS_RESOURCE or RIS_REL changes every value built from it.
 */
package com.dradenor.suite.modules.ris.restws.resource;

public class RiskResourceConstants {
	
	// Module
	public static final String RISK_ENTITY = "risAssessment";
	public static final String RISK_TYPE_ENTITY = "risType";
	
	// Resources
	public static final String RIS_RESOURCE = "/risks";
	/**
	 * Resolves to "/risks/search".
	 */
	public static final String RIS_SEARCH_RESOURCE = RIS_RESOURCE + "/search";
	/**
	 * Resolves to "/risks/risk".
	 */
	public static final String RIS_BY_ID_RESOURCE_SHORT = RIS_RESOURCE + "/risk";
	public static final String RIS_BY_ID_RESOURCE_FULL = RIS_RESOURCE + RIS_RESOURCE + "/{id}";
		// Risk Template
	public static final String RISK_TEMPLATE_RESOURCE = "/risk_templates";
	public static final String RISK_TEMPLATE_SEARCH_RESOURCE = RISK_TEMPLATE_RESOURCE + "/search";
	public static final String RISK_TEMPLATE_BY_ID_SHORT_RESOURCE = RISK_TEMPLATE_RESOURCE + "/template";
	/**
	 * Built from the short template path, giving "/risk_templates/template/{id}", so renaming the
	 * short path moves the full one as well.
	 */
	public static final String RISK_TEMPLATE_BY_ID_FULL_RESOURCE = RISK_TEMPLATE_BY_ID_SHORT_RESOURCE + "/{id}";
	
	// Relationships
	public static final String RIS_REL = "risk";
	public static final String RIS_SELF_REL = "_self";
	/**
	 * Resolves to "risk-direct_link".
	 */
	public static final String RIS_REL_DL = RIS_REL + "-direct_link";
	public static final String RISK_TEMPLATE_REL = "risk_template";
	/**
	 * This relation and the eleven after it append "s-" plus a suffix to RIS_REL, so this one is
	 * "risks-supplier" and the plural forms end in, for example, "risks-suppliers".
	 */
	public static final String RIS_RISKS_SUPPLIER_REL = RIS_REL + "s-supplier";
	public static final String RIS_RISKS_CATEGORY_REL = RIS_REL + "s-category";
	public static final String RIS_RISKS_ORGANIZATION_REL = RIS_REL + "s-organization";
	public static final String RIS_RISKS_REGION_REL = RIS_REL + "s-region";
	public static final String RIS_RISKS_COUNTRY_REL = RIS_REL + "s-country";
	public static final String RIS_RISKS_STATE_REL = RIS_REL + "s-state";
	public static final String RIS_RISKS_SUPPLIERS_REL = RIS_REL + "s-suppliers";
	public static final String RIS_RISKS_CATEGORIES_REL = RIS_REL + "s-categories";
	public static final String RIS_RISKS_ORGANIZATIONS_REL = RIS_REL + "s-organizations";
	public static final String RIS_RISKS_REGIONS_REL = RIS_REL + "s-regions";
	public static final String RIS_RISKS_COUNTRIES_REL = RIS_REL + "s-countries";
	public static final String RIS_RISKS_STATES_REL = RIS_REL + "s-states";
	/**
	 * The prefix comes first and RIS_REL plus "s" is appended, giving "suppliers-risks"; the next
	 * five follow the same pattern.
	 */
	public static final String RIS_SUPPLIERS_RISKS_REL = "suppliers-" + RIS_REL + "s";
	public static final String RIS_CATEGORIES_RISKS_REL = "categories-" + RIS_REL + "s";
	public static final String RIS_ORGANIZATIONS_RISKS_REL = "organizations-" + RIS_REL + "s";
	public static final String RIS_REGIONS_RISKS_REL = "regions-" + RIS_REL + "s";
	public static final String RIS_COUNTRIES_RISKS_REL = "countries-" + RIS_REL + "s";
	public static final String RIS_STATES_RISKS_REL = "states-" + RIS_REL + "s";
	/**
	 * Plain literals not built from RIS_REL, so changing RIS_REL leaves these six singular
	 * relations unchanged.
	 */
	public static final String SUPPLIERS_RISK_REL = "suppliers-risk";
	public static final String CATEGORIES_RISK_REL = "categories-risk";
	public static final String ORGANIZATIONS_RISK_REL = "organizations-risk";
	public static final String REGIONS_RISK_REL = "regions-risk";
	public static final String COUNTRIES_RISK_REL = "countries-risk";
	public static final String STATES_RISK_REL = "states-risk";
}
