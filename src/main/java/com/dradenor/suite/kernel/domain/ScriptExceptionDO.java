/*
 * Maps one recorded statement error to a row holding its date, message and cause message, linked
 * many-to-one to the ScriptSQL it came from. Id and version come from DomainObjectVersionable
 * under SE_ columns. Bean-validation constraints sit on the getters and mirror the non-null and
 * 2000-character column limits. The constructors fill fields only through the setters.
 */
package com.dradenor.suite.kernel.domain;

import com.dradenor.suite.kernel.util.DateUtil;

import java.util.Date;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.validator.constraints.Length;

/**
 * Error recorded against one executed statement; SS_ID links it to its ScriptSQL.
 */
@Entity(name = "ScriptException")
@AttributeOverrides({
    // Renames the inherited id column to SE_ID.
    @AttributeOverride(name = "id", column = @Column(name = "SE_ID")),
    @AttributeOverride(name = "version", column = @Column(name = "SE_VERSION", nullable = false))
})
public class ScriptExceptionDO extends DomainObjectVersionable {

    // Many errors can reference one ScriptSQL; FetchMode.SELECT loads it with a separate select
    // rather than a join.
    @ManyToOne
    @JoinColumn(name = "SS_ID", nullable = false)
    @Fetch(FetchMode.SELECT)
    private ScriptSQL scriptSQL;
    @Column(name = "SE_DATE", nullable = false)
    private Date date;
    @Column(name = "SE_MESSAGE", nullable = false, length = 2000)
    private String message;
    // Mapped non-null, yet the two-argument constructor leaves it null, so such an instance needs
    // setCauseMessage before it is persisted.
    @Column(name = "SE_CAUSEMESSAGE", nullable = false, length = 2000)
    private String causeMessage;

    @NotNull
    public ScriptSQL getScriptSQL() {
        return scriptSQL;
    }

    public void setScriptSQL(final ScriptSQL sql) {
        this.scriptSQL = sql;
    }

    // Throws NullPointerException until setScriptSQL has been called.
    public Script getScript() {
        return this.scriptSQL.getScript();
    }

    @NotNull
    public Date getDate() {
        // setDate keeps the caller's Date reference, while reads go through DateUtil.safeCopy.
        return DateUtil.safeCopy(date);
    }

    public void setDate(final Date date) {
        this.date = date;
    }
    // The 2000 limit matches the SE_MESSAGE column length, so validation flags longer text before
    // it reaches the database.
    @NotNull
    @Length(max = 2000)
    public String getMessage() {
        return message;
    }

    public void setMessage(final String message) {
        this.message = message;
    }
    
    @NotNull
    @Length(max = 2000)
    public String getCauseMessage() {
        return causeMessage;
    }
    
    public void setCauseMessage(final String causeMessage) {
        this.causeMessage = causeMessage;
    }

    public ScriptExceptionDO() {
    }

    // Leaves scriptSQL and causeMessage unset; both are required columns.
    public ScriptExceptionDO(final Date date, final String message) {
        setDate(date);
        setMessage(message);
    }

    // Sets every required column except SS_ID, so setScriptSQL is still needed before persisting.
    public ScriptExceptionDO(final Date date, final String message, final String causeMessage) {
        setDate(date);
        setMessage(message);
        setCauseMessage(causeMessage);
    }
}
