/*
 * Builds the grid column for one EVA question score; the column item's dynamic data holds the
 * question pointer id. The pointer is loaded under the last-released-slice filter view to read its
 * criterion. The previous filters are then restored, and EVAQuestionChapterColumnFactory creates
 * the column from that criterion.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.content.gridpanel.columns;

import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.rating.domain.criteria.Criterion;
import com.dradenor.suite.modules.rating.domain.criteria.QuestionPointer;
import com.dradenor.suite.modules.rating.hibernate.datasource.projection.EVAQuestionChapterColumnFactory;
import com.dradenor.suite.view.model.components.grid.IGridColumn;
import com.dradenor.suite.view.services.DynamicItem;
import com.dradenor.suite.view.services.IDynamicColumnFactory;

import java.util.List;

import org.hibernate.Filter;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The column factory for creating EVA question score columns.
 *
 */
public class EVAQuestionScoreColumnFactory implements IDynamicColumnFactory {

	@Operator(QuestionPointer.class)
	private Loader<QuestionPointer> questionPointerLoader;

	@Autowired
	private HistorizableObjectUtil historizableObjectUtil;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IGridColumn createGridColumn(DynamicItem inColumnItem) {
		String dynamicData = inColumnItem.getDynamicData();
		// A null or non-numeric dynamic data string fails here with NumberFormatException, before
		// the filters are changed.
		Long questionPointerId = Long.valueOf(dynamicData);
		// The filters switched off here are saved and later handed back to enableFilters, so the
		// caller's filter state survives the load.
		List<Filter> disableFilterList =
			historizableObjectUtil.disableFilters();
		historizableObjectUtil.enableViewLastReleasedSlice();
		Criterion criterion =
			questionPointerLoader.load(questionPointerId).getQuestion();
		// Switches off the filters used for the load, then re-enables the saved ones; both steps
		// are skipped if the load throws.
		historizableObjectUtil.disableFilters();
		historizableObjectUtil.enableFilters(disableFilterList);
		return EVAQuestionChapterColumnFactory
			.createDSGridColumn(criterion);
	}
}
