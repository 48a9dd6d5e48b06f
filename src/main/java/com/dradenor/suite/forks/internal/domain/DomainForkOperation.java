/*
 * Persistent fork operation of an account that owns its input value and its steps by cascade, so
 * saving or deleting the operation saves or deletes them too.
 */
package com.dradenor.suite.forks.internal.domain;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.account.domain.Account;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.Filter;
import org.hibernate.annotations.FilterDef;

/**
 * Stored fork operation of an account with its steps in execution order. The "notFinished" filter leaves the
 * finished steps out, for restarting operations.
 */
@Entity(name = "FORKOPERATION")
@XGOEntity(name = "domainForkOperation", keyAttributeString = "[titleKey]")
@FilterDef(name = "notFinished")
@Getter
@Setter
public class DomainForkOperation extends DomainObject {

    @Column(name = "TITLEKEY")
    private String titleKey;

    @Column(name = "ADDINFOKEY")
    private String addInfoKey;

    /**
     * Stored by enum name, so renaming a ForkOperationState constant breaks existing rows.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "STATE")
    private ForkOperationState state;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "PUTTIME")
    private Date putTime;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "FINISHTIME")
    private Date finishTime;

    /**
     * The column definition caps it at 4000 characters.
     */
    @Column(name = "RESULT", length = 4000)
    private String result;

    /**
     * The converter fills bean name and class of the message factory together, or leaves both
     * null.
     */
    @Column(name = "MSGFACTORYBEANNAME")
    private String messageBuilderFactoryBeanName;

    @Column(name = "MSGFACTORYCLASS")
    private String messageBuilderFactoryClass;

    @Column(name = "STEPEXE")
    private Integer stepExe;

    /**
     * New operations start as FALSE.
     */
    @Column(name = "ISREAD")
    private Boolean read;

    @ManyToOne(targetEntity = Account.class)
    @JoinColumn(name = "FKACCOUNT_ID")
    private Account account;

    /**
     * Loaded only when first accessed; cascade ALL removes the input value with the operation.
     */
    @ManyToOne(fetch = FetchType.LAZY, cascade = CascadeType.ALL)
    @JoinColumn(name = "FKINVALUE_ID")
    private DomainForkAbstractValue inValue;

    /**
     * The step's operation field owns the link, so each step must point back here to be saved with
     * it; when the filter is enabled on the session, FINISHED steps drop out of this list.
     */
    @OneToMany(mappedBy = "operation", cascade = CascadeType.ALL)
    @OrderBy("id")
    @Filter(name = "notFinished", condition = "STEPSTATE <> 'FINISHED'")
    private List<DomainForkOperationStep> steps = new ArrayList<DomainForkOperationStep>();
}
