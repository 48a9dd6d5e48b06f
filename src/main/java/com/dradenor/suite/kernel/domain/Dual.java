/*
 * Immutable entity for the table named dual, with one key column DUMMY that is never inserted or
 * updated.
 */
package com.dradenor.suite.kernel.domain;

import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import org.hibernate.annotations.Immutable;

@XGOEntity(name = "dual")
@Entity(name = "dual")
@Immutable
public class Dual {
    
	@Id
	@Column(name = "DUMMY", insertable = false, updatable = false)
	private String dummy;
	
}
