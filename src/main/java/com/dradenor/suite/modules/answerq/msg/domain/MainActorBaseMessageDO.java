/*
 * Persists a message for the main actor as a row of the single table AQ_AMESSAGE, where each
 * subclass's rows are told apart by the one-character AQM_TYPE discriminator. Every row holds a
 * reference to its answer sheet and a creation timestamp. The id is passed through to
 * DomainObject.
 */
package com.dradenor.suite.modules.answerq.msg.domain;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.domain.DynamicReference;

import java.util.Date;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity(name = "AQ_AMESSAGE")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "AQM_TYPE", length = 1, discriminatorType = DiscriminatorType.STRING)
public class MainActorBaseMessageDO extends DomainObject {

	/**
	 * The answer sheet is stored as two plain columns, a class name and an id, instead of a
	 * foreign key. Nothing ties it to one table.
	 */
	@Embedded
	@AttributeOverrides({
    	@AttributeOverride(name = "domainObjectClassName", column = @Column(name = "AQM_ASHEET_CLASS")),
    	@AttributeOverride(name = "domainObjectId", column = @Column(name = "AQM_ASHEET_ID"))
	})
	private DynamicReference answersheet;
	
	/**
	 * This must be set before the row is inserted, because the column is not nullable. Since it is
	 * not updatable, later changes to this field are never written.
	 */
	@Column(name = "AQM_CREATEDATE", insertable = true, updatable = false, nullable = false)
	@Temporal(TemporalType.TIMESTAMP)
	private Date createDate;
	
	public MainActorBaseMessageDO() {
		super();
	}

	public MainActorBaseMessageDO(Long id) {
		super(id);
	}

	public DynamicReference getAnswersheet() {
		return answersheet;
	}
	
	public void setAnswersheet(DynamicReference answersheet) {
		this.answersheet = answersheet;
	}
	
	public Date getCreateDate() {
		return createDate;
	}
	
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
}
