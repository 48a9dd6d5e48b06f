/*
 * Maps LSA_ANSWER rows, joined one-to-one with the LSA_RESULT row whose FKLSA_RES_ANSWER_ID
 * matches the answer's primary key, as immutable Hibernate entities. A row keeps its value in one
 * of several typed columns, chosen by OBJECT_TYPE. It also links to its possible answer, question,
 * parent answer and inquiry, so loading an answer brings its context with it.
 */
package com.dradenor.suite.modules.qlf.domain.process.grid.column;

import com.dradenor.suite.kernel.domain.DynamicReference;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.SecondaryTable;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.Formula;
import org.hibernate.annotations.Immutable;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;

@Immutable @Entity @Table(name = "LSA_ANSWER")
@SecondaryTable(name = "LSA_RESULT", pkJoinColumns = @PrimaryKeyJoinColumn(name = "FKLSA_RES_ANSWER_ID"))
@BatchSize(size = 200)
class QLFAnswerGridColumn extends QLFAbstractGridColumn {

    @Column(name = "OBJECT_TYPE")
    private String answerType;

    @Column(name = "ANSWER_DATE")
    private Date answerDate;

    @Column(name = "AW_POSITION")
    private Long position;

    @Column(name = "AW_NUMERIC")
    private BigDecimal numberAnswer;

    @Column(name = "AW_STRING")
    private String stringAnswer;

    /**
     * DATE precision drops the time of day from the stored value.
     */
    @Column(name = "AW_DATE")
    @Temporal(TemporalType.DATE)
    private Date dateAnswer;

    /**
     * Maps the embedded reference's two properties onto AW_ENTITYCLASS and AW_ENTITYID, the same
     * pair the notEmpty formula checks for object type O.
     */
    @Embedded @AttributeOverrides( {@AttributeOverride(
        name = "domainObjectClassName",
        column = @Column(name = "AW_ENTITYCLASS")
    ), @AttributeOverride(
        name = "domainObjectId",
        column = @Column(name = "AW_ENTITYID")
    )})
    private DynamicReference entityAnswer = new DynamicReference();

    @Column(name = "AW_CODES")
    private String attachmentAnswerCodes;

    @ManyToOne
    @Fetch(FetchMode.JOIN)
    @JoinColumn(name = "FKLSAAWPOSSIBLEAW_ID")
    private QLFPossibleAnswerGridColumn possibleAnswer;

    /**
     * This self-reference to a parent answer is loaded eagerly by a separate select rather than
     * proxied, so each loaded parent may pull in its own parent in turn.
     */
    @ManyToOne
    @LazyToOne(LazyToOneOption.FALSE)
    @Fetch(FetchMode.SELECT)
    @JoinColumn(name = "FKLSAAWPARENT_ID")
    private QLFAnswerGridColumn parent;

    @ManyToOne
    @Fetch(FetchMode.JOIN)
    @JoinColumn(name = "FKLSAAWQUESTION_ID")
    private QLFQuestionGridColumn question;

    /**
     * Computed in SQL on each load. It is true when the column matching OBJECT_TYPE is filled: D
     * with AW_DATE, C with AW_STRING, N and A with AW_NUMERIC, S with the possible-answer key, and
     * O with both entity columns. For example, type O with a class but no id gives 0, so false.
     */
    @Formula("(case when ((object_type = 'D' and aw_date is not null) or (object_type = 'C' and aw_string is not null) or (object_type = 'N' and aw_numeric is not null) or (object_type = 'S' and fklsaawpossibleaw_id is not null) or (object_type = 'O' and aw_entityclass is not null and aw_entityid is not null) or (object_type = 'A' and aw_numeric is not null)) then 1 else 0 end)")
    private boolean notEmpty;

    /**
     * Read from the secondary table, so this value and inquiry both come from the LSA_RESULT row
     * that shares the answer's key.
     */
    @Column(table = "LSA_RESULT", name = "FKLSA_RES_QUESTIONPTR_ID")
    private Long questionPointerId;

    @ManyToOne
    @LazyToOne(LazyToOneOption.FALSE)
    @JoinColumn(table = "LSA_RESULT", name = "FKLSA_RES_INQUIRY_ID")
    private QLFInquiryGridColumn inquiry;

    String getAnswerType() {
        return answerType;
    }

    Date getAnswerDate() {
        return answerDate;
    }

    Long getPosition() {
        return position;
    }

    BigDecimal getNumberAnswer() {
        return numberAnswer;
    }

    String getStringAnswer() {
        return stringAnswer;
    }

    Date getDateAnswer() {
        return dateAnswer;
    }

    DynamicReference getEntityAnswer() {
        return entityAnswer;
    }

    String getAttachmentAnswerCodes() {
        return attachmentAnswerCodes;
    }

    QLFPossibleAnswerGridColumn getPossibleAnswer() {
        return possibleAnswer;
    }

    QLFAnswerGridColumn getParent() {
        return parent;
    }

    QLFQuestionGridColumn getQuestion() {
        return question;
    }

    Long getQuestionPointerId() {
        return questionPointerId;
    }

    QLFInquiryGridColumn getInquiry() {
        return inquiry;
    }
}
