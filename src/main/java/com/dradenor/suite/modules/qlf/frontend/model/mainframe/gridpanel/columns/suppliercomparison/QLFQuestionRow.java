/*
 * Persists one question row of a supplier comparison grid configuration, linking that
 * configuration to a question pointer and storing the row's sort position. The row identifier and
 * display name are both reached through the pointer: the identifier from the pointer's code, the
 * name from the pointed question's translated name. Positions start at 0 and are assigned and
 * renumbered by the owning configuration.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns.suppliercomparison;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

@Entity(name = "LSA_QuestionRow")
public class QLFQuestionRow extends DomainObjectVersionable implements IQuestionRowIdentifier {

    /**
     * Owning side of the configuration's questionRows mapping; addQuestionRow sets it when it
     * creates a row.
     */
    @ManyToOne
    @JoinColumn(name = "FK_CONFIG_ID")
    SupplierComparisonGridConfiguration configuration;

    @ManyToOne
    @JoinColumn(name = "FK_LSA_QSTPOINTER_ID")
    QLFQuestionPointer questionPointer;

    @Column(name = "QR_ORDER")
    Long position = 0L;

    public SupplierComparisonGridConfiguration getConfiguration() {
        return this.configuration;
    }

    public void setConfiguration(SupplierComparisonGridConfiguration configuration) {
        this.configuration = configuration;
    }

    public QLFQuestionPointer getQuestionPointer() {
        return this.questionPointer;
    }

    public void setQuestionPointer(QLFQuestionPointer questionPointer) {
        this.questionPointer = questionPointer;
    }

    @Override
    public String getQuestionRowIdentifier() {
        // Yields null when no pointer is set, while getQuestion and getName need a pointer.
        if (this.questionPointer == null) {
            return null;
        }

        return this.questionPointer.getCode().toString();
    }

    @Override
    public IAbstractQuestion getQuestion() {
        // Requires a non-null question pointer; with none set this throws a NullPointerException.
        return questionPointer.getQuestion();
    }

    @Override
    public Long getPosition() {
        return this.position;
    }

    @Override
    public void setPosition(Long position) {
        this.position = position;
    }

    @Override
    public String getName() {
        return this.getQuestion().getName().getTranslation();
    }

}
