/*
 * Builds a grid column for a question loaded through the id held in a dynamic item. It backs the
 * column with one data source column per entity, so the question's answer can be read from both
 * assessments and registrations. The loaded question supplies the data source columns, the column
 * identifier and the title. The returned column is marked dynamic and not sortable, and it keeps
 * the question id as its dynamic data.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns.questioncolumns;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.projection.IDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DefaultHibernateMultiEntityDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IHibernateDataSourceColumn;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer;
import com.dradenor.suite.view.model.components.grid.IGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.DefaultDSGridColumn;
import com.dradenor.suite.view.services.DynamicItem;
import com.dradenor.suite.view.services.IDynamicColumnFactory;

import java.util.HashMap;
import java.util.Map;

public class QLFComplexQuestionColumnFactory  implements IDynamicColumnFactory {

  public static final String COLUMNITEM_PREFIX = "qlfAssessment#complexAnswerColumn";
  public static final String ASSESSMENT_ENTITY_NAME = "qlfAssessment";
  public static final String REGISTRATION_ENTITY_NAME = "qlfRegistration";

  /**
   * Injected loader for QLFQuestionPointer; it resolves the numeric id taken from the dynamic
   * item's data.
   */
  @Operator(QLFQuestionPointer.class)
  Loader questionPointerLoader;


  @Override
  public IGridColumn createGridColumn(final DynamicItem columnItem) {
 
	// The dynamic data must be the decimal text of a long, because new Long throws
	// NumberFormatException for anything else.
	String questionId = columnItem.getDynamicData();
	QLFQuestionPointer qstPointer = (QLFQuestionPointer) questionPointerLoader.load(new Long(questionId));
	final QLFAbstractQuestion question = qstPointer.getQuestion();
	// Each entity name is mapped to its own ComplexQuestionColumn, built for that entity, before
	// the map is wrapped in the multi-entity column.
	Map<String, IHibernateDataSourceColumn> columnIdentifiers = new HashMap<String, IHibernateDataSourceColumn>();
	
	columnIdentifiers.put(ASSESSMENT_ENTITY_NAME, new ComplexQuestionColumn(question, ASSESSMENT_ENTITY_NAME)); 
	columnIdentifiers.put(REGISTRATION_ENTITY_NAME, new ComplexQuestionColumn(question, REGISTRATION_ENTITY_NAME)); 
    final DefaultHibernateMultiEntityDataSourceColumn column = new DefaultHibernateMultiEntityDataSourceColumn(columnIdentifiers);	
	
	
    // The identifier is rebuilt from the prefix and the question's historizable pointer id instead
    // of being taken from the dynamic item. A pointer id of 42 gives
    // "qlfAssessment#complexAnswerColumn_42", the same form QLFQuestionColumnItemFactory builds
    // for questions that are not QLFQuestion.
    DefaultDSGridColumn gridColumn = createDSGridColumn(COLUMNITEM_PREFIX + "_" + question.getHistoryDescription().getHistorizableObjectPointer().getId().toString(), column, question);

    // Stores the question id back as dynamic data, so the column carries the same value this
    // method read at its start.
    gridColumn.setDynamicData(questionId);
    gridColumn.setDynamic(true);
    gridColumn.setSortableColumn(false);
    return gridColumn;
  }
  
  /**
   * The title is computed on each getColumnTitle call from the question's name and the current
   * qlf-module language, so a language switch shows without rebuilding the column.
   */
  private DefaultDSGridColumn createDSGridColumn(String identifier, IDataSourceColumn column, final QLFAbstractQuestion question) {
	  
	  DefaultDSGridColumn result = new DefaultDSGridColumn(identifier, column) {
	      @Override
	      public TranslatableLabel getColumnTitle() {
	        return new TranslatableLabel(question.getName(), LanguageUtil.getInstance().getCurrentLanguage("qlf-module"));
	      }
	    };
	    result.setSortableColumn(false);
	    return result;
	    
  }
}
