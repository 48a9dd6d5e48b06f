/*
 * Chooses the kind of grid column for a question from its class and, for a QLFQuestion, from the
 * interface its expected answer constraint implements, then wraps the column in a settings Node.
 * Each branch maps the assessment and registration entity names to a data source column of the
 * matching kind. It then names the grid column with the matching dynamic factory's prefix plus the
 * question's historizable pointer id. Any question that is not a QLFQuestion gets a complex-answer
 * column.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns.questioncolumns;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.projection.IDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DefaultHibernateMultiEntityDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IHibernateDataSourceColumn;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAnswerConstraint;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAttachment;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IDate;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.INumber;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.ISetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IText;
import com.dradenor.suite.view.model.components.common.settings.Node;
import com.dradenor.suite.view.model.components.grid.datasource.DefaultDSGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;

import java.util.HashMap;
import java.util.Map;

public class QLFQuestionColumnItemFactory {

  /**
   * These are the two keys under which every branch registers a column.
   * QLFComplexQuestionColumnFactory declares the same strings.
   */
  public static final String ASSESSMENT_ENTITY_NAME = "qlfAssessment";
  public static final String REGISTRATION_ENTITY_NAME = "qlfRegistration";
  
    
  public Node<IDSGridColumn> createGridColumn(final QLFAbstractQuestion question) {

	// Stays null when a QLFQuestion's constraint implements none of the six checked interfaces,
	// and the returned Node then wraps null.
	IDSGridColumn columnItem = null; 
	Map<String, IHibernateDataSourceColumn> columnIdentifiers= new HashMap<String, IHibernateDataSourceColumn>();
	
	final DefaultHibernateMultiEntityDataSourceColumn column = new DefaultHibernateMultiEntityDataSourceColumn(columnIdentifiers);
	if(question instanceof QLFQuestion){
		final IAnswerConstraint  constraint = question.getExpectedFormatForAnswer();
		// The checks run in this order and the first match wins. A constraint implementing both
		// IText and ISetOfPossibleAnswers, for example, is shown as a text column.
		if(constraint instanceof INumber){
			
            columnIdentifiers.put(ASSESSMENT_ENTITY_NAME, new NumberQuestionColumn(question, ASSESSMENT_ENTITY_NAME)); 
            columnIdentifiers.put(REGISTRATION_ENTITY_NAME, new NumberQuestionColumn(question, REGISTRATION_ENTITY_NAME)); 
          
            
            // A historizable pointer id of 7 gives "qlfAssessment#numberAnswerColumn_7".
            columnItem = createDSGridColumn(QLFNumberQuestionColumnFactory.COLUMNITEM_PREFIX + "_" + question.getHistoryDescription().getHistorizableObjectPointer().getId().toString(), column, question);
			
		}
		else if(constraint instanceof IDate){
            columnIdentifiers.put(ASSESSMENT_ENTITY_NAME, new DateQuestionColumn(question, ASSESSMENT_ENTITY_NAME)); 
            columnIdentifiers.put(REGISTRATION_ENTITY_NAME, new DateQuestionColumn(question, REGISTRATION_ENTITY_NAME)); 
          
            columnItem = createDSGridColumn(QLFDateQuestionColumnFactory.COLUMNITEM_PREFIX + "_" + question.getHistoryDescription().getHistorizableObjectPointer().getId().toString(), column, question);
			
		}
		else if(constraint instanceof IText){
            // Text answers are backed by CharacterQuestionColumn but named with the text factory's
            // prefix.
            columnIdentifiers.put(ASSESSMENT_ENTITY_NAME, new CharacterQuestionColumn(question, ASSESSMENT_ENTITY_NAME)); 
            columnIdentifiers.put(REGISTRATION_ENTITY_NAME, new CharacterQuestionColumn(question, REGISTRATION_ENTITY_NAME)); 
          
            
            columnItem = createDSGridColumn(QLFTextQuestionColumnFactory.COLUMNITEM_PREFIX + "_" + question.getHistoryDescription().getHistorizableObjectPointer().getId().toString(), column, question);
		}
		else if(constraint instanceof IObjectSelection){
            // Object-selection answers use EntityQuestionColumn and the entity factory's prefix.
            columnIdentifiers.put(ASSESSMENT_ENTITY_NAME, new EntityQuestionColumn(question, ASSESSMENT_ENTITY_NAME)); 
            columnIdentifiers.put(REGISTRATION_ENTITY_NAME, new EntityQuestionColumn(question, REGISTRATION_ENTITY_NAME)); 
          
            
            columnItem = createDSGridColumn(QLFEntityQuestionColumnFactory.COLUMNITEM_PREFIX + "_" + question.getHistoryDescription().getHistorizableObjectPointer().getId().toString(), column, question);
		}
		else if(constraint instanceof ISetOfPossibleAnswers){
            columnIdentifiers.put(ASSESSMENT_ENTITY_NAME, new SetOfPossibleAnswersQuestionColumn(question, ASSESSMENT_ENTITY_NAME)); 
            columnIdentifiers.put(REGISTRATION_ENTITY_NAME, new SetOfPossibleAnswersQuestionColumn(question, REGISTRATION_ENTITY_NAME)); 
          
            
            columnItem = createDSGridColumn(QLFSetOfPossibleAnswersQuestionColumnFactory.COLUMNITEM_PREFIX + "_" + question.getHistoryDescription().getHistorizableObjectPointer().getId().toString(), column, question);
		}
		
		else if(constraint instanceof IAttachment){
            columnIdentifiers.put(ASSESSMENT_ENTITY_NAME, new AttachmentQuestionColumn(question, ASSESSMENT_ENTITY_NAME)); 
            columnIdentifiers.put(REGISTRATION_ENTITY_NAME, new AttachmentQuestionColumn(question, REGISTRATION_ENTITY_NAME)); 
          
            
            // Here the attachment prefix is written out as a literal instead of being taken from a
            // factory constant.
            columnItem = createDSGridColumn("qlfAssessment#attachmentAnswerColumn" + "_" + question.getHistoryDescription().getHistorizableObjectPointer().getId().toString(), column, question);
		}
	}
	else{

        // Every subtype of QLFAbstractQuestion other than QLFQuestion lands here, whatever its
        // answer constraint.
        columnIdentifiers.put(ASSESSMENT_ENTITY_NAME, new ComplexQuestionColumn(question, ASSESSMENT_ENTITY_NAME)); 
        columnIdentifiers.put(REGISTRATION_ENTITY_NAME, new ComplexQuestionColumn(question, REGISTRATION_ENTITY_NAME)); 
      
        
        columnItem = createDSGridColumn(QLFComplexQuestionColumnFactory.COLUMNITEM_PREFIX + "_" + question.getHistoryDescription().getHistorizableObjectPointer().getId().toString(), column, question);
	}
	  
	// Unlike the dynamic factories, this path does not flag the column as dynamic and stores no
	// question id on it; the only setting it applies is unsortable, in createDSGridColumn.
	Node<IDSGridColumn> result = new Node<IDSGridColumn>(columnItem);
    return result;
  }
  
  /**
   * The returned anonymous DefaultDSGridColumn computes its title at each call from the question
   * name and the current qlf-module language.
   */
  private IDSGridColumn createDSGridColumn(String identifier, IDataSourceColumn column, final QLFAbstractQuestion question) {
	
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
