/*
 * Hibernate Envers revision entity: each revision gets one row whose id is the revision number and
 * whose timestamp Envers fills in. ModifierListener sets the account and the optional substitute
 * when Envers creates the revision. Rows are kept in the second-level cache with read-write
 * concurrency, and both account links load eagerly with the revision.
 */
package com.dradenor.suite.modules.audit.newapproach.domain;

import com.dradenor.suite.metadata.model.newapproach.annotation.TransientEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.audit.newapproach.envers.ModifierListener;

import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.envers.RevisionEntity;
import org.hibernate.envers.RevisionNumber;
import org.hibernate.envers.RevisionTimestamp;

@Entity(name = "revision_modifier")
@RevisionEntity(value = ModifierListener.class)
@TransientEntity
@SequenceGenerator(name = "SQC_DO", sequenceName = "SQC_DO", allocationSize = 1)
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class RevisionModifier {

    /**
     * The id is also the Envers revision number and is drawn from sequence SQC_DO; with
     * allocationSize 1, each revision takes exactly one sequence value and none are held in
     * reserve.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SQC_DO")
    @RevisionNumber
    @Column(name = "ID", scale = 0, precision = 19)
    private Long id;

    /**
     * Envers writes the revision time here; as a primitive long it reads 0 until it is set.
     */
    @RevisionTimestamp
    @Column(name = "timestamp")
    private long timestamp;

    /**
     * Filled by ModifierListener from CurrentUser.get() when the revision is created.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "FKREVMODACCOUNT_ID")
    private Account account;
    
    /**
     * Non-null only when CurrentUser.isSubstitute() held at revision time, in which case it holds
     * CurrentUser.getPrincipal().
     */
    @ManyToOne(fetch = FetchType.EAGER, optional = true)
    @JoinColumn(name = "FKREVMODSUBSTITUTE_ID")
    private Account substitute;

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public Account getSubstitute() {
        return substitute;
    }

    public void setSubstitute(Account substitute) {
        this.substitute = substitute;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
