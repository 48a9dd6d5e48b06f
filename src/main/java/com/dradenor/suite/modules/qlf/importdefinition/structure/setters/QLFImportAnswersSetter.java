/*
 * Imports an assessment's question-to-answer map: the keys become a tree of question paths and the
 * values become the answer list, and both are stored on the AssessmentInfo. Each key is split on
 * the separator, and its first part is matched against the top-level items. The remaining parts
 * are merged into the existing tree level by level, reusing children with equal values and
 * creating the rest.
 */
package com.dradenor.suite.modules.qlf.importdefinition.structure.setters;

import com.dradenor.suite.modules.impexp.imp.command.process.IPropertySetter;
import com.dradenor.suite.modules.impexp.imp.datasource.IRecord;
import com.dradenor.suite.modules.qlf.importdefinition.structure.AssessmentInfo;
import com.dradenor.suite.modules.qlf.importdefinition.structure.QuestionItem;
import com.dradenor.suite.modules.qlf.importdefinition.structure.QuestionStructure;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Custom setter used to import Questions, Answers and Question structure.
 */
public class QLFImportAnswersSetter implements IPropertySetter {

    /**
     * Passed to String.split, which reads it as a regular expression; a single hyphen matches
     * itself.
     */
    private static final String SEPARATOR = "-";

    @Override
    public Object setProperty(Object object, String propertyName,  Object value, IRecord<?> recordToProcess) {
        // The object is returned unchanged unless it is an AssessmentInfo and the value is a
        // non-empty LinkedHashMap.
        Object resultObject = object;
        if (!(object instanceof AssessmentInfo)) {
            return resultObject;
        }
        if (!(value instanceof LinkedHashMap)) {
            return resultObject;
        }
        LinkedHashMap<String, String> questionToAnswerMap = (LinkedHashMap<String, String>)value;
        if (questionToAnswerMap.isEmpty()) {
            return resultObject;
        }
        final AssessmentInfo assessmentInfo = (AssessmentInfo) resultObject;
        List<String> questions = new ArrayList<>();
        List<String> answers = new ArrayList<>();
        // Walking the entries keeps questions and answers in the map's insertion order, so index n
        // of each list belongs to the same entry.
        for (Iterator<Map.Entry<String, String>> it = questionToAnswerMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> entry = it.next();
            questions.add(entry.getKey());
            answers.add(entry.getValue());
        }
        QuestionStructure questionStructure = new QuestionStructure();
        setUpQuestionStructure(questionStructure, questions);

        assessmentInfo.setQuestionStructure(questionStructure);
        assessmentInfo.setAnswers(answers);
        return object;
    }


    private void setUpQuestionStructure(QuestionStructure questionStructure, List<String> questions) {
        final List<QuestionItem> questionItems = questionStructure.getQuestionItems();
        for (final String element : questions) {
            addQuestionElement(questionItems, element);
        }
    }


    private void addQuestionElement(List<QuestionItem> questionItems, String element) {
        // String.split drops trailing empty parts, so "Q1-" yields only Q1. The first part is the
        // question code that top-level items are matched on.
        final List<String> elementsList = Arrays.asList(element.split(SEPARATOR));
        final String questionCode = elementsList.get(0);
        QuestionItem questionItem = findQuestionItemByValue(questionItems, questionCode);
        final boolean isQuestionItemForQuestionAlreadyExist = (questionItem != null);
        if (!isQuestionItemForQuestionAlreadyExist) {
            questionItem = createNewQuestionItem(elementsList);
            questionItems.add(questionItem);
        } else {
            // Example: after "Q1-A-B" builds Q1, A, B, the key "Q1-A-C" reaches this branch, A is
            // found under Q1, and C is added beside B.
            fillQuestionItem(questionItem, Arrays.asList(element.split(SEPARATOR)));
        }
    }


    /**
     * Returns the first item whose value equals the given one, or null when none does.
     */
    private QuestionItem findQuestionItemByValue(List<QuestionItem> questionItems, String value) {
        QuestionItem resultQuestionItem = null;
        for (QuestionItem item : questionItems) {
            if (item.getValue().equals(value)) {
                resultQuestionItem = item;
                break;
            }
        }
        return resultQuestionItem;
    }


    private QuestionItem createNewQuestionItem(List<String> elementsList) {
        final QuestionItem questionItem = new QuestionItem();
        questionItem.setValue(elementsList.get(0));
        // A single-part path gives a leaf with no children.
        if (elementsList.size() > 1) {
            fillQuestionItem(questionItem, elementsList);
        }
        return questionItem;
    }


    /**
     * In this method, index 0 stands for the current level and index 1 is the next level to match
     * against children. A list holding no level below the current one ends the recursion.
     */
    private void fillQuestionItem(QuestionItem questionItem, List<String> elementParts) {
        if (elementParts == null || elementParts.size() < 2) {
            return;
        }
        // With no children there is nothing to match, so the rest of the path is built as a new
        // chain and attached once it is filled.
        if (questionItem.getInnerElements().size() == 0) {
            final QuestionItem innerQuestionItem = new QuestionItem();
            innerQuestionItem.setValue(elementParts.get(1));
            fillQuestionItem(innerQuestionItem, elementParts.subList(1, elementParts.size()));
            questionItem.getInnerElements().add(innerQuestionItem);
        } else {
            final QuestionItem innerQuestionItem =
                    findQuestionItemByValue(questionItem.getInnerElements(), elementParts.get(1));
            // No child matches the next part, so a new branch for the remaining parts is added;
            // otherwise the matching child is descended into.
            if (innerQuestionItem == null) {
                final QuestionItem newAnswerItem = createNewQuestionItem(elementParts.subList(1, elementParts.size()));
                questionItem.getInnerElements().add(newAnswerItem);
            } else {
                fillQuestionItem(innerQuestionItem, elementParts.subList(1, elementParts.size()));
            }
        }
    }

}
