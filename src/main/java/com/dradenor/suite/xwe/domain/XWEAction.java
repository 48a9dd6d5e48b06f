package com.dradenor.suite.xwe.domain;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.modules.account.domain.Account;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * This domain object is used to hold information about workflow processes actions
 */
@SuppressWarnings("serial")
@Entity(name = "XSWE_ACTIONS")
public class XWEAction extends DomainObject {
    /**
     * Each action belongs to one task instance, and one task instance can own many actions.
     */
    @ManyToOne
    @JoinColumn(name = "A_TASKINST")
    private XWETaskInstance taskInstance;

    /**
     * The account is nullable here: the column carries no non-null constraint.
     */
    @ManyToOne
    @JoinColumn(name = "A_ACCOUNT")
    private Account account;

    /**
     * The start timestamp is mandatory. Persisting an action without one fails at the database.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "A_STARTDATETIME", nullable = false)
    private Date startDate;

    /**
     * The end timestamp is nullable, so an action can be stored before it finishes.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "A_ENDDATETIME")
    private Date endDate;

    /**
     * The state is stored by enum name rather than by ordinal. Reordering the constants is
     * therefore harmless, but renaming one breaks rows already stored.
     */
    @Column(name = "A_CURSTATE", nullable = false)
    @Enumerated(EnumType.STRING)
    private XWETaskInstanceState curState;

    /**
     * Get task instance, which the action is bound to
     *
     * @return Task instance
     */
    public XWETaskInstance getTaskInstance() {
        return taskInstance;
    }

    /**
     * Set task instance which the action is bound to
     *
     * @param taskInstance Task instance
     */
    public void setTaskInstance(XWETaskInstance taskInstance) {
        this.taskInstance = taskInstance;
    }

    /**
     * Get account, which executed the action
     *
     * @return Account instance
     */
    public Account getAccount() {
        return account;
    }

    /**
     * Set account instance whioch executed the action
     *
     * @param account Account instance
     */
    public void setAccount(Account account) {
        this.account = account;
    }

    /**
     * Get date and time when the action was finished
     *
     * @return End date
     */
    public Date getEndDate() {
        return endDate;
    }

    /**
     * Set date and time when the action was finished
     *
     * @param endDate End date
     */
    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    /**
     * Get date and time when the action was started
     *
     * @return Start date
     */
    public Date getStartDate() {
        return startDate;
    }

    /**
     * Set date and time when the action was started
     *
     * @param startDate Start date
     */
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    /**
     * Get current state of bound task instance, when the action is finished
     *
     * @return Task instance state
     */
    public XWETaskInstanceState getCurState() {
        return curState;
    }

    /**
     * Set current state of bound task instance, when the action is finished
     *
     * @param curState Task instance state to set
     */
    public void setCurState(XWETaskInstanceState curState) {
        this.curState = curState;
    }
}
