/*
 * Records one statement of a Script run: its number, SQL text, time, whether it succeeded, and
 * whether it was skipped by an existing object in the database. Each row points to its Script
 * through the S_ID join column, and ScriptExceptionDO rows point back to it through their
 * "scriptSQL" field. Plain getters and setters carry the state, and nothing is derived.
 */
package com.dradenor.suite.kernel.domain;

import com.dradenor.suite.kernel.util.DateUtil;

import java.util.Date;
import java.util.Set;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@Entity(name = "ScriptSQL")
@AttributeOverrides({
	@AttributeOverride(name = "id", column = @Column(name = "SS_ID")),
	@AttributeOverride(name = "version", column = @Column(name = "SS_VERSION", nullable = false))
})
public class ScriptSQL extends DomainObjectVersionable {

    @Column(name = "SS_NUMBER", nullable = false)
    private int number;
    @Column(name = "SS_SQL", nullable = false)
    private String sql;
    @Column(name = "SS_DATE", nullable = false)
    private Date date;
    @Column(name = "SS_SUCCEED", nullable = false)
    private boolean succeed;
    // A primitive that starts false, so a statement is not skipped unless this is set.
    @Column(name = "SS_SKIPPED", nullable = false)
    private boolean skippedByExistingObjInDB;
    
    // The owning side of Script.sqls: only this field writes S_ID, so a statement must be given
    // its script here, not just added to the script's set. The column is not nullable, so
    // persisting without setScript fails.
    @ManyToOne
    @JoinColumn(name = "S_ID", nullable = false)
    @Fetch(FetchMode.SELECT)
    private Script script;
    // Inverse side: the join is written by the "scriptSQL" field of ScriptExceptionDO.
    @OneToMany(mappedBy = "scriptSQL")
    private Set<ScriptExceptionDO> exceptions;

    public ScriptSQL() {
	}

    // Leaves script and exceptions unset and the skipped flag false, so setScript is still needed
    // before saving.
    public ScriptSQL(final int number, final String sql, final Date date, final boolean succeed) {
        this.number = number;
        this.sql = sql;
        this.date = date;
        this.succeed = succeed;
    }

    public Set<ScriptExceptionDO> getExceptions() {
        return exceptions;
    }

    public void setExceptions(final Set<ScriptExceptionDO> exceptions) {
        this.exceptions = exceptions;
    }

    @NotNull
    public int getNumber() {
        return number;
    }

    public void setNumber(final int number) {
        this.number = number;
    }

    @NotNull
    public String getSql() {
        return sql;
    }

    public void setSql(final String sql) {
        this.sql = sql;
    }

    public Date getDate() {
        return DateUtil.safeCopy(date);
    }

    public void setDate(final Date date) {
        this.date = date;
    }

    @NotNull
    public boolean getSucceed() {
        return succeed;
    }

    public void setSucceed(final boolean succeed) {
        this.succeed = succeed;
    }

    @NotNull
    public Script getScript() {
        return script;
    }

    public void setScript(final Script script) {
        this.script = script;
    }

	@NotNull
	public boolean getSkippedByExistingObjInDB() {
		return skippedByExistingObjInDB;
	}

	public void setSkippedByExistingObjInDB(final boolean skippedByExistingObjInDB) {
		this.skippedByExistingObjInDB = skippedByExistingObjInDB;
	}
}
