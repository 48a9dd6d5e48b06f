/*
 * Mutable holder of one criterion's imported values. EvaluationInfo groups these entries by
 * criterion code, and only the sequence number is fixed when an entry is created.
 */
package com.dradenor.suite.modules.rating.importdefinition.structure;

import com.dradenor.suite.modules.impexp.importdefinition.business.structure.attachments.AttachmentData;

import java.util.List;

/**
 * Imported values of one criterion: answer, evaluator login, comment and attachments. The
 * sequence number tells apart several entries of one criterion; 0 marks an unnumbered entry.
 */
public class CriterionData {

    /**
     * Final and unchecked: the constructor accepts any int, negative values included.
     */
    private final int sequenceNumber;

    private String answer;

    /**
     * When this is null or empty on every entry, EvaluationInfo.isOldFormatUsed reports the old
     * format.
     */
    private String evaluator;

    private String comment;

    /**
     * Not initialised, so null until a list is set.
     */
    private List<AttachmentData> attachmentList;

    public CriterionData(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getEvaluator() {
        return evaluator;
    }

    public void setEvaluator(String evaluator) {
        this.evaluator = evaluator;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public List<AttachmentData> getAttachmentList() {
        return attachmentList;
    }

    public void setAttachmentList(List<AttachmentData> attachmentList) {
        this.attachmentList = attachmentList;
    }
}
