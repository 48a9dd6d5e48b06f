/*
 * Audited entity with the QLF module's account preferences, linked by annotation to Account: a
 * spontaneous registration template and a flag for showing the qualification area, on top of the
 * inherited ModulePreferences state. The constructors only set the id or languages through
 * inherited methods, and copy clears both QLF fields.
 */
package com.dradenor.suite.modules.qlf.domain.definition;

import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.ModulePreferences;
import com.dradenor.suite.modules.qlf.domain.process.registration.SpontaneousRegistrationTemplate;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.envers.Audited;

@Audited
@Entity(name="LSA_INQUIRYPREF")
@RelatedEntity(name="qlfInquiryModulePreferences", XGOClass=Account.class)
public class QLFModulePreferences extends ModulePreferences {

	/**
	 * Eagerly loaded link through column FKREGTEMPLATE_ID, marked with the forbidden-deletion
	 * relation mode and checked by ExistsInDB in the Flush validation group; it may stay null.
	 */
	@JoinColumn(name = "FKREGTEMPLATE_ID")
	@ManyToOne(fetch = FetchType.EAGER, targetEntity = SpontaneousRegistrationTemplate.class)
	@Relation(forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
	@ExistsInDB(groups = Flush.class)
	private SpontaneousRegistrationTemplate spontaneousRegistrationTemplate;

	@Column(name="SHOWQLFAREA")
	private boolean showQualificationArea;

	public QLFModulePreferences() {
	}

	public QLFModulePreferences(Long id) {
		super(id);
	}

	/**
	 * Sets the temporary language and then the main language through inherited setters, leaving
	 * the id unset.
	 */
	public QLFModulePreferences(Language temproraryLanguage, Language language) {
		setTemporaryLanguage(temproraryLanguage);
		setLanguage(language);
	}

	public QLFModulePreferences(Language language) {
		setLanguage(language);
	}

	public SpontaneousRegistrationTemplate getSpontaneousRegistrationTemplate() {
		return spontaneousRegistrationTemplate;
	}

	public void setSpontaneousRegistrationTemplate(SpontaneousRegistrationTemplate spontaneousRegistrationTemplate) {
		this.spontaneousRegistrationTemplate = spontaneousRegistrationTemplate;
	}

	public boolean isShowQualificationArea() {
		return showQualificationArea;
	}

	public void setShowQualificationArea(final boolean showQualificationArea) {
		this.showQualificationArea = showQualificationArea;
	}

	@Override
	public ModulePreferences copy() {
		// Depends on the base copy creating a QLFModulePreferences; the fields are then reset
		// directly, so the copy has no template and false for the flag, the same values a
		// no-argument instance starts with.
		final QLFModulePreferences qlfModulePreferences = (QLFModulePreferences) super.copy();
		qlfModulePreferences.spontaneousRegistrationTemplate = null;
		qlfModulePreferences.showQualificationArea = false;
		return  qlfModulePreferences;
	}
}
