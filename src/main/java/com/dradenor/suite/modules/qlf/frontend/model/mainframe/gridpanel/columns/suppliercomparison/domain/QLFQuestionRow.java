/*
 * Persistent row of a supplier comparison grid, linking one question pointer to the configuration
 * that owns it and holding its display position. The configuration's addQuestionRow fills all
 * three fields and its removeQuestionRow renumbers positions; the row derives its identifier and
 * display name from the pointer.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns.suppliercomparison.domain;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns.suppliercomparison.IQuestionRowIdentifier;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

@Entity(name = "LSA_QuestionRow")
public class QLFQuestionRow extends DomainObjectVersionable implements IQuestionRowIdentifier {
    /**
     * Owning side of the configuration's questionRows mapping: FK_CONFIG_ID ties the row to its
     * configuration.
     */
    @ManyToOne
    @JoinColumn(name = "FK_CONFIG_ID")
    SupplierComparisonGridConfiguration configuration;
    
    @ManyToOne
    @JoinColumn(name = "FK_LSA_QSTPOINTER_ID")
    QLFQuestionPointer questionPointer;
    
    /**
     * Starts at 0; addQuestionRow sets it to the row count before insertion.
     */
    @Column(name = "QR_ORDER")
    Long position = 0L;

    public SupplierComparisonGridConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(SupplierComparisonGridConfiguration configuration) {
        this.configuration = configuration;
    }

    public QLFQuestionPointer getQuestionPointer() {
        return questionPointer;
    }

    public void setQuestionPointer(QLFQuestionPointer questionPointer) {
        this.questionPointer = questionPointer;
    }
    
    @Override
    public String getQuestionRowIdentifier() {
        // A row without a pointer yields a null identifier rather than failing.
        if (questionPointer == null) {
            return null;
        }
        return questionPointer.getCode().toString();
    }

    /**
     * Needs a pointer to be set; getName relies on this too.
     */
    @Override
    public IAbstractQuestion getQuestion() {
        return questionPointer.getQuestion();
    }

    @Override
    public Long getPosition() {
        return position;
    }

    @Override
    public void setPosition(Long position) {
        this.position = position;
    }

    @Override
    public String getName() {
        return getQuestion().getName().getTranslation();
    }
}
