/*
 * Looks up complex types and the complex questions that point at them by building Hibernate
 * detached criteria and running them through one DAO created for ComplexType in the constructor.
 * The usage checks match questions on a pointer id, which a ComplexType reaches through its
 * history description. The listing method calls enableViewLastReleasedSlice before querying and
 * initializes each pointer's slices while its read-only transaction is still open. The slice
 * lookup disables the historization filters for its whole run and restores them in a finally
 * block, so the change does not outlast the call even when the query throws.
 */
package com.dradenor.suite.modules.qlf.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.question.ComplexType;
import com.dradenor.suite.modules.qlf.domain.question.ComplexTypePointer;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.services.interfaces.ComplexTypeService;

import java.util.List;

import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Junction;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public class ComplexTypeServiceImpl implements ComplexTypeService {

	/**
	 * Typed for ComplexType, but the question queries below also pass their QLFComplexQuestion
	 * criteria through it.
	 */
	private DAO<ComplexType> dao;
	@Autowired
	protected HistorizableObjectUtil historizableObjectUtil;

	public ComplexTypeServiceImpl() {
		dao = DAOImpl.createDAO(ComplexType.class);
	}

	@Override
	@Transactional(readOnly = true)
	public boolean isComplexTypeUsed(ComplexType type) {
		DetachedCriteria criteria = DetachedCriteria.forClass(QLFComplexQuestion.class);
		// Questions are matched on the pointer id, so any question referencing the pointer counts,
		// whichever slice of the type it was built from.
		criteria.add(Restrictions.eq("complexTypePointer.id", type.getHistoryDescription().getHistorizableObjectPointer().getId()));
		// Deleted questions are not filtered here, so a type referenced only by deleted questions
		// still reports as used.
		return !dao.findByCriteria(criteria).isEmpty();
	}

	@Override
	@Transactional(readOnly = true)
	public List<QLFComplexQuestion> findNotDeletedDependingComplexQuestions(ComplexTypePointer pointer) {
		DetachedCriteria complexQuestionCriteria = DetachedCriteria.forClass(QLFComplexQuestion.class, "qlfCQ");
		// Only questions with deleteFlag false are returned.
		complexQuestionCriteria.add(Restrictions.eq("deleteFlag", false));
		complexQuestionCriteria.add(Restrictions.eq("complexTypePointer.id", pointer.getId()));
		return dao.findByCriteria(complexQuestionCriteria);
	}

	@Override
	@Transactional(readOnly = true)
	public List<ComplexType> getAllNotDeletedLastReleasedComplexTypes() {
		historizableObjectUtil.enableViewLastReleasedSlice();
		DetachedCriteria criteria = dao.getDetachedCriteria();
		// Collapses duplicate root rows that joins can produce, so each ComplexType appears once.
		criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
		criteria.add(Restrictions.eq("deleteFlag", false));
		final List<ComplexType> types = dao.findByCriteria(criteria);
		for (ComplexType type : types) {
			// Loading the slices inside the transaction lets callers read them after it ends
			// without a lazy-loading failure.
			dao.initialize(type.getHistoryDescription().getHistorizableObjectPointer().getSlices());
		}
		return types;
	}

	/**
	 * Returns the slice of the given pointer whose validity period contains the inquiry's
	 * createdDate, or null when none does.
	 */
	@Transactional(readOnly = true)
	public ComplexType loadSliceByPointerOnInquiryCreatedDate(long typePointerId, long inquiryId) {
		// all slices must be visible here; the filters are restored afterwards
		final List filters = historizableObjectUtil.disableFilters();
		try {
			DetachedCriteria criteria = dao.getDetachedCriteria();
				DetachedCriteria pointerCriteria = DetachedCriteria.forClass(ComplexTypePointer.class);
				pointerCriteria.add(Restrictions.eq("id", typePointerId));

				DetachedCriteria inquiryCriteria = DetachedCriteria.forClass(AbstractInquiry.class);
				inquiryCriteria.add(Restrictions.eq("id", inquiryId));
				inquiryCriteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
				// The subquery yields the inquiry's createdDate, which each date bound below is
				// compared against.
				inquiryCriteria.setProjection(org.hibernate.criterion.Projections.property("createdDate"));

				// slice whose validity period contains the inquiry's creation date
				Junction conjunctionForLastReleasedSlice = Restrictions.conjunction()
					.add(Restrictions.isNull("historyDescription.validTo"))
					.add(Restrictions.isNotNull("historyDescription.validFrom"))
					.add(AdvancedSubqueries.propertyLe("historyDescription.validFrom", inquiryCriteria));

				// A closed slice matches when validFrom <= createdDate <= validTo; both bounds are
				// inclusive, so a date equal to one slice's validTo and the next slice's validFrom
				// matches both.
				Junction conjunctionForOlderSlices = Restrictions.conjunction()
					.add(Restrictions.isNotNull("historyDescription.validTo"))
					.add(Restrictions.isNotNull("historyDescription.validFrom"))
					.add(AdvancedSubqueries.propertyLe("historyDescription.validFrom", inquiryCriteria))
					.add(AdvancedSubqueries.propertyGe("historyDescription.validTo", inquiryCriteria));

			criteria.add(Restrictions.disjunction().add(conjunctionForLastReleasedSlice).add(conjunctionForOlderSlices));
			// The join projects slice ids, turning pointerCriteria into the set of slice ids owned
			// by the given pointer.
			DetachedCriteria slicesCriteria = pointerCriteria.createCriteria("slices");
			slicesCriteria.setProjection(Projections.property("id"));

			criteria.add(AdvancedSubqueries.propertyIn("id", pointerCriteria));
			criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
			final List<ComplexType> types = dao.findByCriteria(criteria);
			// Several matches, such as on a shared boundary date, yield only the first result.
			if (types.isEmpty()) {
				return null;
			} else {
				return types.get(0);
			}

		} finally {
			// Restores exactly the filter list captured before the try block.
			historizableObjectUtil.enableFilters(filters);
		}

	}
}
