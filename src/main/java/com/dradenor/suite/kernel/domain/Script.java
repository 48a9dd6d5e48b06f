/*
 * Records one run of an SQL script: its name, run date, how many statements it held, whether it
 * succeeded, and a type that must be "dml" or "ddl". The name, date, count, success flag and type
 * are persisted. The content text and the start and end statement indexes are transient and live
 * only in memory. Each ScriptSQL row links back through its "script" field, which owns the
 * relation that the sqls set mirrors. setType guards the type and throws the inner ScriptException
 * for any other value.
 */
package com.dradenor.suite.kernel.domain;

import com.dradenor.suite.kernel.util.DateUtil;

import java.util.Date;
import java.util.Set;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;

@Entity(name = "Script")
@AttributeOverrides({
    @AttributeOverride(name = "id", column = @Column(name = "S_ID")),
    @AttributeOverride(name = "version", column = @Column(name = "S_VERSION", nullable = false))
})
public class Script extends DomainObjectVersionable {

	public static final String DML="dml";
	
	public static final String DDL="ddl";
	
    @Column(name = "S_NAME", nullable = false, length = 100)
    private String name;
    @Column(name = "S_DATE", nullable = false)
    private Date date;
    @Column(name = "S_NUMBEROFSQLS", nullable = false)
    private int numberOfSQLs;
    @Column(name = "S_SUCCEED", nullable = false)
    private boolean succeed = true;
    @Transient
    private String content;
    @Column(name = "S_TYPE", nullable = false, length = 3)
    private String type;
    @OneToMany(mappedBy = "script")
    private Set<ScriptSQL> sqls;
    // -1 means no index was set, and the two is...SqlIndexDefault methods test for exactly this
    // value. Both indexes start at -1 and are never written to the table.
    @Transient
    private int startSqlIndex = -1;
    @Transient
    private int endSqlIndex = -1;

    @NotNull
    @Length(max = 100)
    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public Date getDate() {
        return DateUtil.safeCopy(date);
    }

    public void setDate(final Date date) {
        this.date = date;
    }

    @NotNull
    public int getNumberOfSQLs() {
        return numberOfSQLs;
    }

    public void setNumberOfSQLs(final int numberOfSQLs) {
        this.numberOfSQLs = numberOfSQLs;
    }

    public void incrementNumberOfSQLs() {
        numberOfSQLs++;
    }

    @NotNull
    public boolean isSucceed() {
        return succeed;
    }

    public void setSucceed(final boolean succeed) {
        this.succeed = succeed;
    }

    public Set<ScriptSQL> getSqls() {
        return sqls;
    }

    public String getContent() {
        return content;
    }

    public void setContent(final String content) {
        this.content = content;
    }
    @NotNull
    @Length(max=3)
	public String getType() {
		return type;
	}

    public boolean isDML(){
    	// No constructor sets the type, so getType() is null until setType runs. Calling this
    	// method or isDDL before then throws NullPointerException.
    	return getType().equals(DML);
    }
    
    public boolean isDDL(){
    	return getType().equals(DDL);
    }
	// The check is exact and case-sensitive: "ddl" and "dml" pass, while "DML" or "Ddl" throw
	// ScriptException and leave the old type in place.
	public void setType(final String type) {
		if(type == null){
			throw new ScriptException("Type of script cannot be null");
		}else if( ! ( type.equals(DDL) || type.equals(DML) ) ){
			throw new ScriptException("Type of script can be DML of DDL. See Script static variables");
		}
		this.type = type;
	}

    public void setSqls(final Set<ScriptSQL> sqls) {
        this.sqls = sqls;
    }

    public Script(final String name, final Date date) {
        this.name = name;
        this.date = date;
    }

    public Script(final String name) {
        this.name = name;
    }

    public int getEndSqlIndex() {
        return endSqlIndex;
    }

    public void setEndSqlIndex(final int endSqlIndex) {
        this.endSqlIndex = endSqlIndex;
    }

    public int getStartSqlIndex() {
        return startSqlIndex;
    }

    public void setStartSqlIndex(final int startSqlIndex) {
        this.startSqlIndex = startSqlIndex;
    }

    public boolean isStartSqlIndexDefault() {
        if (getStartSqlIndex() == -1) {
            return true;
        }
        return false;
    }
 public boolean isEndSqlIndexDefault() {
        if (getEndSqlIndex() == -1) {
            return true;
        }
        return false;
    }
    public Script() {
	}

    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "SIC - SIC_INNER_SHOULD_BE_STATIC", justification = "usage of inner class is correct")
    class ScriptException extends RuntimeException{
	
    	ScriptException(final String message){
    		super(message);
    	}
    }
    
}
