/*
 * Maps rows of COMPARE_SUPPLIER_ANSWER_VIEW. It exposes the question pointer, supplier and inquiry
 * ids as raw Long values instead of associations, plus the inquiry type as a string.
 */
package com.dradenor.suite.modules.qlf.domain.process.grid.column;

import javax.annotation.concurrent.Immutable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "COMPARE_SUPPLIER_ANSWER_VIEW")
@Immutable
class CompareSupplierAnswerGridColumn extends QLFAbstractGridColumn {

    @Column(name = "QUESTION_POINTER_ID")
    private Long questionPointerId;

    @Column(name = "SUPPLIER_ID")
    private Long supplierId;

    @Column(name = "INQUIRY_ID")
    private Long inquiryId;

    @Column(name = "INQUIRY_TYPE")
    private String inquiryType;

    Long getQuestionPointerId() {
        return questionPointerId;
    }

    Long getSupplierId() {
        return supplierId;
    }

    Long getInquiryId() {
        return inquiryId;
    }

    String getInquiryType() {
        return inquiryType;
    }
}
