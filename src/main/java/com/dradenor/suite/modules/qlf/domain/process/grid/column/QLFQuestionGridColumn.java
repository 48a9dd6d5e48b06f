/*
 * Maps LSA_QUESTION rows as immutable Hibernate entities with the question's type,
 * multiple-answers flag and rollover settings. These rows are joined into answer rows through
 * QLFAnswerGridColumn.question.
 */
package com.dradenor.suite.modules.qlf.domain.process.grid.column;

import com.dradenor.suite.modules.qlf.domain.question.RolloverOptions;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.Immutable;

@Immutable @Entity @Table(name = "LSA_QUESTION")
class QLFQuestionGridColumn extends QLFAbstractGridColumn {

    @Column(name = "OBJECT_TYPE")
    private String questionType;

    @Column(name = "allowMultipleAnswers")
    private boolean questionAllowMultipleAnswers = false;

    @Column(name = "USEROLLOVER")
    private boolean useRollOverOptions = false;

    /**
     * Carries no mapping annotation, so how it is stored depends on how RolloverOptions itself is
     * declared.
     */
    private RolloverOptions options = new RolloverOptions();

    String getQuestionType() {
        return questionType;
    }

    boolean isQuestionAllowMultipleAnswers() {
        return questionAllowMultipleAnswers;
    }

    boolean isUseRollOverOptions() {
        return useRollOverOptions;
    }

    RolloverOptions getOptions() {
        return options;
    }
}
