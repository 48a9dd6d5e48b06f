/*
 * Extends the shared inquiry contract with operational state: score, workflow id, status, critical
 * and KO marking counts, release and planned start dates, and a template reference, plus a unique
 * business code.
 */
package com.dradenor.suite.modules.qlf.domain.process.interfaces;

import com.dradenor.suite.kernel.domain.IUniqueCodeBusinessObject;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Common interface for all 'real' inquiry classes. Operational classes, not
 * configuration.
 */
public interface IInquiry extends IAbstractInquiry, IUniqueCodeBusinessObject {

    BigDecimal getScore();

    void setScore(BigDecimal score);

    /**
     * Registration fixes this to "SpontaneousRegistration".
     */
    String getWorkflowId();

    InquiryStatus getStatus();

    void setStatus(InquiryStatus qlfInquiryStatus);

    Integer getCriticalMarkings();

    Integer getKOMarkings();

    Date getReleaseDate();

    Date getPlannedStart();

    ITemplate getTemplate();

    boolean isRenewOnlyInternal();
}
