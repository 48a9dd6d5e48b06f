package com.dradenor.suite.modules.export;

import com.google.common.base.Strings;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.AnswerCompletionUtil;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFAttachmentAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFObjectAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFSelectedAnswer;
import com.dradenor.suite.modules.qlf.domain.question.ComplexType;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.services.utils.answer.PrefillFromPreviousQuestionnaireStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.springframework.beans.factory.annotation.Autowired;

public class QLFComplexQuestionUtil {
	public static final String INNER_COMPLEX_ANSWER_SEPARATOR = ";";
	public static final String MULTIPLE_INNER_COMPLEX_ANSWER_SEPARATOR = ",";

	@Autowired
    AnswerCompletionUtil answerCompletionUtil;
    
    public void completeAnswer(IAbstractAnswer answer) {
        if (answer instanceof QLFObjectAnswer) {
            answerCompletionUtil.completeObjectAnswer((QLFObjectAnswer) answer);
        }
        if (answer instanceof QLFAttachmentAnswer) {
            answerCompletionUtil.completeAttachmentAnswer((QLFAttachmentAnswer) answer);
        }
    }
    
    public void completeAnswers(List<IAbstractAnswer> answers) {
    	for (IAbstractAnswer answer : answers) {
    		completeAnswer(answer);
    	}
    }
    
    /**
	  * This method creates an ArrayList, where every entry is one of the inner complex answer rows
	  * When there are no inner complex questions for answer, it stays empty
	  * We assume, that user fills all the answer for one inner complex answer, even if they are empty, or does not have 
	  * any inner complex answer at all
	  * 
	  * @param answers
	  * @return answerList for given answers
	  */
	  public ArrayList<String> buildInnerComplexAnswerList(List<IAbstractAnswer> answers) {
		completeAnswers(answers);
	    // Row width comes from the first answer's question only. It is 0 when the list is empty or
	    // that question is not a QLFComplexQuestion, and then no row is padded.
	    int constituentsSize = getConstituentsSize(answers);
	    Map<Long, ArrayList<String>> answersMap = new HashMap<>();
	    Map<IAbstractAnswer, ArrayList<String>> tmpAnswerForCustomProcessingMap = new HashMap<>();
	    for (IAbstractAnswer answer: answers) {
	        if (shouldBeCustomProcessed(answer)) {
	        	saveAnswerForCustomProcessing(tmpAnswerForCustomProcessingMap, answer);
	        } else {
		        ArrayList<String> answerList = getAnswerList(answersMap, answer);
		        addAnswerToAnswerList(answerList, answer);
	        }
	    }

	    // Answers grouped under a selected or object parent have to be joined before they are
	    // stored. This puts one comma-joined cell at the parent's own position, not one cell per
	    // selection.
	    if (!tmpAnswerForCustomProcessingMap.isEmpty()) processCustomSelectedAnswers(answersMap, tmpAnswerForCustomProcessingMap);

	    // HashMap order decides the order of the rows here. Rows for different parents are not
	    // guaranteed to come out in any fixed sequence.
	    return concatAllAnswers(answersMap, constituentsSize);
	  }

	/**
	 * This method indicates whether specified answer should be custom processed or not
	 */
	private boolean shouldBeCustomProcessed(IAbstractAnswer answer) {
		// Only answers whose parent is a selected or object answer are grouped for joining. Every
		// other answer is stored directly by its own position.
		if (!(answer.getParent() instanceof QLFSelectedAnswer) && !(answer.getParent() instanceof QLFObjectAnswer)) {
	        return false;
        }
		return true;
	}

	/**
	 * This method saves multi answers to special tmp map for custom processing
	 */
	private void saveAnswerForCustomProcessing(Map<IAbstractAnswer, ArrayList<String>> customAnswerMap, IAbstractAnswer answer) {
        ArrayList<String> answerList = customAnswerMap.get(answer.getParent());
        if (answerList == null) {
	        answerList = new ArrayList<String>();
	        customAnswerMap.put(answer.getParent(), answerList);
        }

		Long position;
		if(answer instanceof QLFSelectedAnswer)
		{
			// A selected answer is placed by the position of the option it refers to, not its own
			// position. This keeps the joined choices in option order.
			position = ((QLFSelectedAnswer) answer).getAnswer().getPosition();
		}
		else
		{
			position = answer.getPosition();
		}
        // A gap left by a missing position is filled with " " by extendAnswerListToSize. Such a
        // gap becomes a ", , " run in the joined string.
        addAnswerToAnswerList(answerList, position.intValue(), answer.toString());
    }

	/**
	 * This method processes multiple selected answers, joins them into one row and put into general answers map
	 */
	private void processCustomSelectedAnswers(Map<Long, ArrayList<String>> answersMap, Map<IAbstractAnswer, ArrayList<String>> customAnswerMap) {
		for (IAbstractAnswer selectedAnswer : customAnswerMap.keySet()) {
			ArrayList<String> currentAnswerList = getAnswerList(answersMap, selectedAnswer);
			String answerString = convertSelectedAnswerListToString(customAnswerMap.get(selectedAnswer));
			// The joined cell overwrites whatever the parent's row already holds at that position.
			addAnswerToAnswerList(currentAnswerList, selectedAnswer.getPosition().intValue(), answerString);
		}
    }

	/**
	 * This method adds answer to specified position in answers list
	 */
	private void addAnswerToAnswerList(List<String> answers, IAbstractAnswer answer) {
		addAnswerToAnswerList(answers, answer.getPosition().intValue(), answer.toString());
    }

	/**
	 * This method enlarges answers list size and puts specified answer to specified position
	 */
	private void addAnswerToAnswerList(List<String> answers, int answerPosition, String answerString) {
		// The list grows so index answerPosition exists, padding with " ". Example: size 2,
		// position 4 gives size 5. A negative position makes set throw.
		if (answers.isEmpty() || answers.size() < answerPosition + 1) extendAnswerListToSize(answers, answerPosition + 1);
		answers.set(answerPosition, answerString);
    }

	/**
	 * This method extends answers list size to desired
	 */
	private void extendAnswerListToSize(List<String> answers, int listSize) {
		// The pad is a single space, not an empty string. answersInRowAreEmpty therefore does not
		// treat a padded cell as empty.
		for (int i = answers.size(); i < listSize; i++) answers.add(" ");
    }

	/**
	 * This method returns existing or newly created answer list for specified answer
	 */
	private ArrayList<String> getAnswerList(Map<Long, ArrayList<String>> answersMap, IAbstractAnswer currentAnswer) {
		// Rows are keyed by parent id. Answers that share a parent end up in one row, and answers
		// at the same position overwrite each other.
		ArrayList<String> answerList = answersMap.get(currentAnswer.getParent().getId());
		if (answerList == null) {
			answerList = new ArrayList<>();
			answersMap.put(currentAnswer.getParent().getId(), answerList);
		}
		return answerList;
    }

	/**
	 * This method combines all saved answers into one list
	 */
	private ArrayList<String> concatAllAnswers(Map<Long, ArrayList<String>> answersMap, int constituentsSize) {
		ArrayList<String> result = new ArrayList<String>();
		for (ArrayList<String> tmpAnswers : answersMap.values()) {
			// Short rows are padded to the full width so chunking by width lines up. Longer rows
			// are left as they are and can shift every later chunk.
			if (tmpAnswers.size() < constituentsSize) extendAnswerListToSize(tmpAnswers, constituentsSize);
			result.addAll(tmpAnswers);
		}
		return result;
    }

	/**
	 * This method transform a single list of answer (answersWithSetsGrouped) which contains answer for the complex answer
	 * multiple appearances of the complex question into multiple smaller complex question answer lists. Each of them 
	 * represents one appearance of the complex question.
	 * 
	 * For a complex question which appears 3 times with 2 inner questions the input goes from this:
	 * 
	 * question 1.1 | question 1.2 | question 1.1 | question 1.2 | question 1.1 | question 1.2
	 *   answer 1.1 | answer 1.2   | answer 2.1   | answer 2.2   | answer 3.1   | answer 3.2
	 * 
	 * It produces a list of smaller lists with next values:
	 * (answer 1.1, answer 1.2), (answer 2.1, answer 2.2), (answer 3.1, answer 3.2)
	 * 
	 * If some complex question view contains only null or empty values, then it is ignored.
	 * 
	 * @param answers - List with all answer of a specific complex question
	 * @param questionConstituentsSize - The number of inner questions
	 * @return the non-empty answer rows, one per appearance of the complex question
	 */
	private ArrayList<ArrayList<String>> transformAnswersForDatasource(List<IAbstractAnswer> answers, int questionConstituentsSize){
		ArrayList<ArrayList<String>> result = new ArrayList<ArrayList<String>>();
		ArrayList<String> answersWithSetsGrouped = buildInnerComplexAnswerList(answers);
		int len = answersWithSetsGrouped.size();
		// Create smaller arrays of the length of complex question constituent size
		for (int i = 0; i < len - questionConstituentsSize + 1; i = i + questionConstituentsSize) {
			addSublistIntoResult(result, answersWithSetsGrouped, i, i + questionConstituentsSize);
		}
		// The leftover tail forms a shorter row. Example: len 7, size 3 gives [6,7).
		if(len % questionConstituentsSize != 0){
			addSublistIntoResult(result, answersWithSetsGrouped, len - len % questionConstituentsSize, len);
		}
		return result;
	}

	private void addSublistIntoResult(ArrayList<ArrayList<String>> result, ArrayList<String> answersWithSetsGrouped, int position, int length) {
		ArrayList<String> row = new ArrayList<>(answersWithSetsGrouped.subList(position, length));		
		// Rows where every cell is null or "" are dropped. A cell of " " keeps the row.
		if (!answersInRowAreEmpty(row)) result.add(row);
    }

	private boolean answersInRowAreEmpty(ArrayList<String> row) {
		for (String curCellValue : row) {
			if (!Strings.isNullOrEmpty(curCellValue)) return false;
		}
			return true;
    }

	/**
	 * This method retrieves an answer merges the new answers with existing answers for specified inquiry ID
	 * 
	 * @param filteredInquiriesDataModel
	 * @param inquiryId
	 * @param answers
	 * @param questionConstituentsSize
	 * @return the rows of inquiry data combined with the complex answer rows
	 */
	public ArrayList<ArrayList<String>> generateComplexAnswersModelForInqiury(
			TreeMap<OrderableId, ArrayList<String>> filteredInquiriesDataModel,
			Long inquiryId, List<IAbstractAnswer> answers, int questionConstituentsSize) {
	    ArrayList<ArrayList<String>> result = new ArrayList<>();
	    for (OrderableId orderableId : filteredInquiriesDataModel.keySet()) {
	      // Matches every key with this object id. The answers are rebuilt for each match, and
	      // each key's data prefixes every answer row.
	      if (orderableId.getObjectId().equals(inquiryId)) {
	    	  ArrayList<ArrayList<String>> constituentAnswers = transformAnswersForDatasource(answers, 
	    			  questionConstituentsSize);
			  for (ArrayList<String> currentRowOFAswers : constituentAnswers) {					
				  ArrayList<String> row = new ArrayList<String>();
				  row.addAll(filteredInquiriesDataModel.get(orderableId));
				  row.addAll(currentRowOFAswers);
				  result.add(row);
			  }
	      }
	    }

	    return result;
	  }
	
	public boolean complexTypesMatchForPrefill(ComplexType lastReleasedType, ComplexType currentType) {
		// iterate over the constituents of the last released type for one inquiry
	    for (long i = 0; (i < lastReleasedType.getConstituents().size()) && (i < currentType.getConstituents()
	        .size()); i++) {
	      // checks, if the column types are equal and their constraints match for prefilling
	      if (!(lastReleasedType.getConstituent(i).getAnswerConstraint().getClass()
	        .equals(currentType.getConstituent(i).getAnswerConstraint().getClass())
	        && PrefillFromPreviousQuestionnaireStrategy
	          .answerConstraintsMatchForPrefill(lastReleasedType.getConstituent(i).getAnswerConstraint(),
	            currentType.getConstituent(i).getAnswerConstraint()))) {
	        return false;
	      }
	    }
	    return true;
	}
	
	//this method help to convert List<String> to single String
	public String convertAnswerListToString(ArrayList<String> answers) {
		StringBuilder answerString = new StringBuilder();
		if (!answers.isEmpty()) {
			for (String answer:answers) {
				// Example: ["a","b"] gives " a; b;", then trim gives "a; b;", with a trailing
				// separator.
				answerString.append(" ");
				answerString.append(answer);
				answerString.append(INNER_COMPLEX_ANSWER_SEPARATOR);
			}
		}
		
		return answerString.toString().trim();
	}

	public String convertSelectedAnswerListToString(ArrayList<String> answers) {
		StringBuilder answerString = new StringBuilder();
		if (!answers.isEmpty()) {
			for (String answer:answers) {
				// The separator goes in only after the first non-empty content. A leading ""
				// answer therefore adds no comma.
				if (!answerString.toString().isEmpty()) {
					answerString.append(MULTIPLE_INNER_COMPLEX_ANSWER_SEPARATOR);
					answerString.append(" ");
				}
				answerString.append(answer);
			}
		}

		return answerString.toString().trim();
	}
	
	private int getConstituentsSize(List<IAbstractAnswer> answers) {
		Iterator<IAbstractAnswer> answerIterator = answers.iterator();
		if (answerIterator.hasNext()) return getConstituentSizeFromAnswer(answerIterator.next()); 
		return 0;
	}
	
	private int getConstituentSizeFromAnswer(IAbstractAnswer answer) {
	    if (answer.getQuestion() instanceof QLFComplexQuestion) {
	    	return ((QLFComplexQuestion) answer.getQuestion()).getComplexType().getConstituents().size();
	    }
	    return 0;
	}
	
	// this method builds a single answer string which contains all single answer as string
	// e.g (text_1; text_2; text_3;) , a single complex answer for a question with 3 answerConstraint
	public String buildComplexAnswerString(List<IAbstractAnswer> answers) {
		return convertAnswerListToString(buildInnerComplexAnswerList(answers));
	}
	
}
