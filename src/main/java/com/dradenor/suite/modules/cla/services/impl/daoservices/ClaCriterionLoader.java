/*
 * Loads a criterion through the historizable base loader and then runs initialize on it, which
 * calls getters on its title, description, type and history pointer and discards their results.
 * Initialize also marks a choice type's default step as the default value and switches the shared
 * view to the last released slice before reaching the history pointer.
 */
package com.dradenor.suite.modules.cla.services.impl.daoservices;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.impl.HistorizableLoaderImpl;
import com.dradenor.suite.modules.cla.domain.criterion.ClaAnswerChoiceType;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCriterion;

import org.springframework.transaction.annotation.Transactional;

public class ClaCriterionLoader extends HistorizableLoaderImpl<ClaCriterion> {

	public ClaCriterionLoader(Class domainObjectClass) {
		super(domainObjectClass);
	}

	@Override
	@Transactional(readOnly = true)
	public ClaCriterion load(Long id) throws NoSuchObjectException {
		ClaCriterion criterion = super.load(id);
		initialize(criterion);
		return criterion;
	}
	
	@Override
	public void initialize(ClaCriterion criterion) {
		criterion.getTitle();
		criterion.getDescription();
		// Only choice-type criteria that have a default step are changed, and the flag is set on
		// the loaded object itself.
		if(criterion.getCriterionType() instanceof ClaAnswerChoiceType) {
			if(((ClaAnswerChoiceType)(criterion.getCriterionType())).getDefaultStep() != null) {
				((ClaAnswerChoiceType)(criterion.getCriterionType())).getDefaultStep().setDefaultValue(true);
			}
		}

		// The slice switch comes before the pointer getters, so they run under that view, and
		// nothing here restores the previous view afterwards.
		historizableObjectUtil.enableViewLastReleasedSlice();
		criterion.getHistoryDescription();
		criterion.getHistoryDescription().getHistorizableObjectPointer();
		criterion.getHistoryDescription()
				.getHistorizableObjectPointer().getCode();
		criterion.getHistoryDescription()
				.getHistorizableObjectPointer().getSlices();
		criterion.getHistoryDescription()
				.getHistorizableObjectPointer().getCriterion();
	}

}
