/*
 * A persisted, Envers-audited record of one account's input to an assessment. It owns a set of
 * answers, points at a risk result, and carries creation and acceptance dates, a new-version flag
 * and a status. Answers are loaded eagerly with the contribution, while the account and assessment
 * are fetched lazily. getSortedAnswers hands out a copy of the answers ordered by
 * PositionComparator.
 */
package com.dradenor.suite.modules.ris.domain.process.contribution;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.util.PositionComparator;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.ris.domain.process.RiskResult;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.domain.process.contribution.answer.AbstractAnswer;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

import org.hibernate.annotations.Cascade;
import org.hibernate.envers.Audited;

@Entity(name = "RIS_CONTRIBUTION")
@RelatedEntity(name = "risContribution", XGOClass = Assessment.class)
@Audited
public class Contribution extends DomainObjectVersionable {

    /**
     * The answers' own contribution field owns this link (mappedBy), so an answer is tied to this
     * row only once setContribution is called on it. Because of orphanRemoval, an answer removed
     * from this set is deleted from the database.
     */
    @OneToMany(fetch = FetchType.EAGER, mappedBy = "contribution", cascade = {CascadeType.PERSIST,
            CascadeType.REFRESH,
            CascadeType.REMOVE},
            orphanRemoval = true)
    @Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    private Set<AbstractAnswer> answers = new HashSet<>();
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "FK_ACCOUNT_ID")
    private Account account;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "FK_ASSESSMENT_ID")
    private Assessment assessment;
    /**
     * Persisting or saving a contribution also saves its result, including a result that was never
     * stored before.
     */
    @ManyToOne(cascade = {CascadeType.PERSIST, CascadeType.REFRESH})
    @Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    @JoinColumn(name = "FK_RESULT_ID")
    private RiskResult result;
    /**
     * Defaults to the moment the object is built; loading a stored row overwrites it with the
     * saved value.
     */
    @Column(name = "CREATEDON")
    private Date createdOn = new Date();
    @Column(name = "ACCEPTEDON")
    private Date acceptedOn;
    @Column(name = "NEW_VERSION")
    private boolean newVersion = false;
    /**
     * Stored by enum name, so renaming a ContributionStatus constant no longer matches existing
     * rows; new objects start as PERMANENT.
     */
    @Column(name = "STATUS")
    @Enumerated(EnumType.STRING)
    private ContributionStatus status = ContributionStatus.PERMANENT;

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public RiskResult getResult() {
        return result;
    }

    public void setResult(RiskResult result) {
        this.result = result;
    }

    public Set<AbstractAnswer> getAnswers() {
        return answers;
    }

    /**
     * Builds a new TreeSet on every call, so changes to the returned set never reach the stored
     * answers. A null or empty answers set yields an empty result. The TreeSet keeps only one of
     * any answers that PositionComparator ranks as equal, so the result can hold fewer elements
     * than getAnswers.
     */
    public Set<AbstractAnswer> getSortedAnswers() {
        SortedSet<AbstractAnswer> sortedAnswers = new TreeSet<>(new PositionComparator());
        if (answers != null && !answers.isEmpty()) {
            sortedAnswers.addAll(answers);
        }
        return sortedAnswers;
    }

    public void setAnswers(Set<AbstractAnswer> answers) {
        this.answers = answers;
    }

    public Assessment getAssessment() {
        return assessment;
    }

    public void setAssessment(Assessment assessment) {
        this.assessment = assessment;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public Date getAcceptedOn() {
        return acceptedOn;
    }

    public void setAcceptedOn(Date acceptedOn) {
        this.acceptedOn = acceptedOn;
    }

    public boolean isNewVersion() {
        return newVersion;
    }

    public void setNewVersion(boolean newVersion) {
        this.newVersion = newVersion;
    }

    public ContributionStatus getStatus() {
        return status;
    }

    public void setStatus(ContributionStatus state) {
        this.status = state;
    }
}
