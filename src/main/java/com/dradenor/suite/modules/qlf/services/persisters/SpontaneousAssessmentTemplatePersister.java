/*
 * Persister for spontaneous assessment templates. Its persist adds nothing of its own: it runs in
 * a transaction and hands the template to the permission-aware base persister, which does all the
 * saving.
 */
package com.dradenor.suite.modules.qlf.services.persisters;

import com.dradenor.suite.kernel.services.newapproach.impl.PermissionableDOPersisterImpl;
import com.dradenor.suite.modules.persons.services.ExternalPersonService;
import com.dradenor.suite.modules.qlf.domain.process.template.SpontaneousAssessmentTemplate;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class SpontaneousAssessmentTemplatePersister extends PermissionableDOPersisterImpl<SpontaneousAssessmentTemplate> {

	@Autowired
	ExternalPersonService externalPersonService;

	public SpontaneousAssessmentTemplatePersister(final Class domainObjectClass) {
		super(domainObjectClass);
	}

	/**
	 * The transaction begins here, so the base persist runs inside it.
	 */
	@Transactional
	@Override
	public void persist(final SpontaneousAssessmentTemplate domainObject) {
		super.persist(domainObject);
	}
}
