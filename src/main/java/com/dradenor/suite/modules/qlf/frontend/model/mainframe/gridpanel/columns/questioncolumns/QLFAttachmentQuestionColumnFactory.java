package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns.questioncolumns;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer;
import com.dradenor.suite.view.model.components.grid.IGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.DefaultDSGridColumn;
import com.dradenor.suite.view.services.DynamicItem;
import com.dradenor.suite.view.services.IDynamicColumnFactory;

/**
 * Implementation of a {@link IDynamicColumnFactory} for creating a new instance
 * of a specific {@link IGridColumn}. Each instance of this class will be able
 * to retrieve answer to a question of type attachment and present it in a
 * grid column.
 * 
 */
public class QLFAttachmentQuestionColumnFactory implements
		IDynamicColumnFactory {

	/** A prefix for creating identifier for the grid column. */
	public static final String COLUMNITEM_PREFIX = "qlfAssessment#attachmentAnswerColumn";
	/**
	 * Loader for {@link QLFQuestionPointer}.
	 */
	@Operator(QLFQuestionPointer.class)
	Loader questionPointerLoader;

	/**
	 * The dynamic data carries the id of a question pointer, not of a question; the pointer is
	 * loaded first and its question is then taken from it.
	 */
	public IGridColumn createGridColumn(final DynamicItem columnItem) {
		final String dynamicData = columnItem.getDynamicData();
		// A dynamic data value that is not numeric makes new Long throw NumberFormatException.
		final QLFAbstractQuestion question = ((QLFQuestionPointer) questionPointerLoader
				.load(new Long(dynamicData))).getQuestion();
		DefaultDSGridColumn gridColumn = new DefaultDSGridColumn(columnItem
				.getIdentifier(), new AttachmentQuestionColumn(question)) {
			// The title is built on every call from the question name and the current qlf-module
			// language, so it follows a language change.
			public TranslatableLabel getColumnTitle() {
				return new TranslatableLabel(question.getName(),
						LanguageUtil.getInstance().getCurrentLanguage(
								"qlf-module"));
			}
		};
		// The dynamic data is copied onto the column so the column can be rebuilt from the same
		// pointer id.
		gridColumn.setDynamicData(dynamicData);
		gridColumn.setDynamic(true);
		// Attachment columns are always created as not sortable.
		gridColumn.setSortableColumn(false);
		return gridColumn;
	}
}
