/*
 * Provides the steps that inquiry loaders share for walking an inquiry's lazy associations through
 * the inherited dao. Subclasses call them from their own load methods: initializeScope covers the
 * scope collections and supplier, initializeMasterData covers the questionnaire pointer,
 * questionnaire and type, and initializeDependencyRecords covers the dependency links in both
 * directions.
 */
package com.dradenor.suite.modules.qlf.services.loaders;

import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.services.newapproach.MasterDataLoader;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IAbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiryDependencyRecord;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;

import java.util.Collection;

public abstract class BaseInquiryLoader<I extends AbstractInquiry> extends DOLoaderImpl<I> implements
		MasterDataLoader<I> {

	public BaseInquiryLoader(Class domainObjectClass) {
		super(domainObjectClass);
	}
	
	/**
	 * Null or empty record collections are skipped, so an inquiry without dependencies passes
	 * through untouched.
	 */
	@SuppressWarnings("unchecked")
	protected void initializeDependencyRecords(I inquiry) {
		Collection<IInquiryDependencyRecord> sourceDepRecords = inquiry.getSourceDependencyRecords();
		Collection<IInquiryDependencyRecord> targetDepRecords = inquiry.getTargetDependencyRecords();

		if (sourceDepRecords != null && !sourceDepRecords.isEmpty()) {
			for (IInquiryDependencyRecord record : sourceDepRecords) {
				dao.initialize(record);
				dao.initialize(record.getSource());
				// The source is unwrapped before the type check because the record may hold a
				// wrapper around it. Only a template source has its own source records followed,
				// one level deep, and each of those is reassociated before it is initialized.
				IAbstractInquiry source = (IAbstractInquiry)DomainObjectUtil.unwrap(record.getSource());
				if (source instanceof PeriodicAssessmentTemplate) {
					for (IInquiryDependencyRecord depRecordSeria : source.getSourceDependencyRecords()) {
						dao.reassociate(depRecordSeria);
						dao.initialize(depRecordSeria);
						dao.initialize(depRecordSeria.getSource());
					}
				}
				
			}
		}
		if (targetDepRecords != null && !targetDepRecords.isEmpty()) {
			for (IInquiryDependencyRecord record : targetDepRecords) {
				// Target records are followed only as far as their target, with no nested step.
				dao.initialize(record);
				dao.initialize(record.getTarget());
			}
		}
	}
	
	/**
	 * initialize lazy fields from domain scope
	 * 
	 * @param inquiry
	 *            entity
	 */
	protected void initializeScope(I inquiry) {
		dao.initialize(inquiry.getScopeMaterialGroups());
		dao.initialize(inquiry.getScopeOrganizations());
		dao.initialize(inquiry.getScopeSuppliers());
		dao.initialize(inquiry.getSupplier());
	}
	
	protected void initializeMasterData(I inquiry) {
		// The pointer is reassociated with the dao before it and the questionnaire it leads to are
		// initialized.
		dao.reassociate(inquiry.getQuestionnairePointer());
		dao.initialize(inquiry.getQuestionnairePointer());
		dao.initialize(inquiry.getQuestionnaire());
		dao.initialize(inquiry.getType());
	}
}
