/*
 * Loads criteria: after the inherited load, a non-null result switches the view to the last slice,
 * then initializes the criterion's history description, its pointer (cast to QuestionPointer) and
 * that pointer's slices through the DAO.
 */
package com.dradenor.suite.modules.rating.services.impl.operator;

import com.dradenor.suite.kernel.domain.historizable.HistoryDescription;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.impl.HistorizableLoaderImpl;
import com.dradenor.suite.modules.rating.domain.criteria.Criterion;
import com.dradenor.suite.modules.rating.domain.criteria.QuestionPointer;

import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class CriterionLoaderImpl<C extends Criterion> extends HistorizableLoaderImpl<C> {

	public CriterionLoaderImpl(Class clazz) {
		super(clazz);
	}

	@Override
	@Transactional(readOnly = true)
	public C load(Long id) throws NoSuchObjectException {
		C criterion = super.load(id);
		// A null result skips the view switch and all initialization and is returned as it is.
		if (criterion != null) {
			// The switch is made after super.load has returned, so it applies to the initialize
			// calls that follow. It stays set after this method returns.
			this.historizableObjectUtil.enableViewLastSlice(); // load the last slice of criterion

			getDAO().initialize(criterion.getHistoryDescription());
			HistoryDescription historyDescription = criterion.getHistoryDescription();
			getDAO().initialize(historyDescription.getHistorizableObjectPointer());
			QuestionPointer questionPointer = (QuestionPointer)historyDescription.getHistorizableObjectPointer();

			getDAO().initialize(questionPointer.getSlices());
		}
		return criterion;
	}

}
