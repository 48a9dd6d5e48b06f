/*
 * Import record for one assessment. It adds a question structure and a list of answer strings to
 * the common import data. Both start empty and are replaced wholesale by their setters.
 */
package com.dradenor.suite.modules.qlf.importdefinition.structure;

import com.dradenor.suite.modules.impexp.importdefinition.business.structure.BasicImportInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One imported assessment: the common import data plus its questions and answers, where
 * answers.get(i) answers the i-th question of the structure.
 */
public class AssessmentInfo extends BasicImportInfo {

    private QuestionStructure questionStructure = new QuestionStructure();

    private List<String> answers = new ArrayList<>();

    public QuestionStructure getQuestionStructure() {
        return questionStructure;
    }

    public void setQuestionStructure(QuestionStructure questionStructure) {
        this.questionStructure = questionStructure;
    }

    public List<String> getAnswers() {
        return answers;
    }

    /**
     * Nothing here checks that the answer count or order matches the question items; the index
     * pairing is left to the code that fills both.
     */
    public void setAnswers(List<String> answers) {
        this.answers = answers;
    }
}
