/*
 * Holds one node of a tree of question paths, with a string value and an ordered list of child
 * nodes. Children added through addInnerElement stay unique by value. addArrayInnerElement turns
 * an array of strings into a chain under this node, reusing nodes that findExistingAnswerItem
 * matches.
 */
package com.dradenor.suite.modules.qlf.importdefinition.structure;

import java.util.ArrayList;
import java.util.List;

public class QuestionItem {

    private String value;
    private List<QuestionItem> innerElements = new ArrayList<>();

    public QuestionItem() {
    }

    /**
     * Copies the value and puts the source's children into a new list, so both nodes share the
     * child objects but not the list.
     */
    public QuestionItem(QuestionItem questionItem) {
        this.value = questionItem.getValue();
        if (questionItem.getInnerElements().size() > 0) {
            this.innerElements.addAll(questionItem.getInnerElements());
        }
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<QuestionItem> getInnerElements() {
        return innerElements;
    }

    public void setInnerElements(List<QuestionItem> innerElements) {
        this.innerElements = innerElements;
    }

    public void addInnerElement(QuestionItem innerElement) {
        // Null, and any child whose value equals an existing child's value, is ignored, so
        // siblings stay unique by value.
        if (innerElement != null && !isInnerElementExist(innerElement)) {
            innerElements.add(innerElement);
        }
    }

    public void addArrayInnerElement(String[] arrInnerElement) {
        QuestionItem questionItemInner = null;
        int bound = arrInnerElement.length - 1;

        // Works from the last index down to 0. For {"Q1","A","B"} on an empty node, B is made
        // first and copied into A, A is copied under this node, and this node takes the value Q1,
        // giving Q1, A, B.
        for (int i = bound; i >= 0; i--) {
            QuestionItem questionItemExist = findExistingAnswerItem(arrInnerElement, i);
            QuestionItem questionItemNew;
            if (i != 0) {
                questionItemNew = new QuestionItem();
            } else {
                questionItemNew = this;
            }
            questionItemNew.setValue(arrInnerElement[i]);

            if (questionItemExist != null) {
                questionItemExist.addInnerElement(questionItemNew);
            } else {
                if (i != bound) {
                    questionItemNew.addInnerElement(questionItemInner);
                }
                if (i != 0) {
                    questionItemInner = new QuestionItem(questionItemNew);
                }
            }
        }
    }

    public QuestionItem findExistingAnswerItem(String[] arrInnerElement, int level) {

        QuestionItem questionItem = null;
        QuestionItem questionItemCheck = this;

        // Descends one level for each index from 1 to level - 1. A level with no match leaves the
        // search where it was, and null is returned when level is 1 or less or nothing matched.
        for (int i = 1; i < level; i++) {
            for (QuestionItem ai : questionItemCheck.getInnerElements()) {
                if (ai.value.equals(arrInnerElement[i])) {
                    questionItem = ai;
                    questionItemCheck = ai;
                }
            }
        }

        return questionItem;
    }

    private boolean isInnerElementExist(QuestionItem innerElement) {
        boolean isExist = false;
        for (QuestionItem ai : getInnerElements()) {
            if (ai.value.equals(innerElement.value)) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }
}
