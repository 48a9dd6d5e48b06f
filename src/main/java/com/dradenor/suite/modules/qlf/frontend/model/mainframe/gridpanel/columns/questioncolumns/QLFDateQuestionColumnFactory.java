/*
 * Creates a grid column for a date question. It reads a question pointer id from a dynamic item,
 * loads the pointer and wraps a DateQuestionColumn for that question, using the question's name as
 * the title. Unlike the complex factory, it keeps the dynamic item's own identifier. The column is
 * flagged dynamic and unsortable, and it keeps the question id.
 */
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

public class QLFDateQuestionColumnFactory implements IDynamicColumnFactory {

  public static final String COLUMNITEM_PREFIX = "qlfAssessment#dateAnswerColumn";
  




  @Operator(QLFQuestionPointer.class)
  Loader questionPointerLoader;


  @Override
  public IGridColumn createGridColumn(DynamicItem columnItem) {
	
	String questionId = columnItem.getDynamicData();
	// The dynamic data must parse as a long; new Long throws NumberFormatException for non-numeric
	// text.
	QLFQuestionPointer qstPointer = (QLFQuestionPointer) questionPointerLoader.load(new Long(questionId));
	final QLFAbstractQuestion question = qstPointer.getQuestion();
    // The title is rebuilt on every getColumnTitle call from the question name and the current
    // qlf-module language.
    DefaultDSGridColumn gridColumn = new DefaultDSGridColumn(columnItem.getIdentifier(), new DateQuestionColumn(question)) {
      @Override
      public TranslatableLabel getColumnTitle() {
        return new TranslatableLabel(question.getName(), LanguageUtil.getInstance().getCurrentLanguage("qlf-module"));
      }
    };

    gridColumn.setDynamicData(questionId);
    gridColumn.setDynamic(true);
    gridColumn.setSortableColumn(false);
    return gridColumn;
  }
}
