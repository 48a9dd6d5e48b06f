/*
 * Persists a timestamped record tying one contribution to an assessment; the getters and setters
 * do no checks.
 */
package com.dradenor.suite.modules.ris.domain.process.assessment;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.modules.ris.domain.process.contribution.Contribution;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity(name = "RIS_SAVEPOINT")
public class SavePoint extends DomainObject {

    /**
     * Stored with both date and time, and left null until a caller sets it.
     */
    @Column(name = "CREATE_DATE")
    @Temporal(TemporalType.TIMESTAMP)
    private Date date;

    /**
     * Each save point references at most one contribution, through FK_CONTRIBUTION_ID.
     */
    @OneToOne
    @JoinColumn(name = "FK_CONTRIBUTION_ID")
    private Contribution contribution;

    /**
     * Many save points can point at the same assessment, through FK_ASSESSMENT_ID.
     */
    @ManyToOne
    @JoinColumn(name = "FK_ASSESSMENT_ID")
    private Assessment assessment;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Contribution getContribution() {
        return contribution;
    }

    public void setContribution(Contribution contribution) {
        this.contribution = contribution;
    }

    public Assessment getAssessment() {
        return assessment;
    }

    public void setAssessment(Assessment assessment) {
        this.assessment = assessment;
    }
}
