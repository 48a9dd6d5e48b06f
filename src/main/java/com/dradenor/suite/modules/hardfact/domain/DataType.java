/*
 * Entity naming a data type through DataTypeNameEnum and owning two child sets: its
 * DataTypeCalculationMethod rows and its DateTypeValue rows. Both sets cascade every operation and
 * remove orphans, so the DataType controls the lifecycle of its children.
 */
package com.dradenor.suite.modules.hardfact.domain;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;

@Entity(name = "HF_DATA_TYPE")
@RelatedEntity(name = "dataType", XGOClass = void.class)
public class DataType extends DomainObjectVersionable {

    /**
     * Stored as the enum constant's name, so renaming a constant breaks existing rows.
     */
    @Column(name = "NAME")
    @Enumerated(EnumType.STRING)
    private DataTypeNameEnum name;
    
    /**
     * The foreign key DATA_TYPE_ID lives in the child table and is written from this side;
     * removing an element deletes its row.
     */
    @OneToMany(cascade = { CascadeType.ALL }, orphanRemoval = true )
	@JoinColumn(name = "DATA_TYPE_ID")	
	@TransientField
    private Set<DataTypeCalculationMethod> calculationMethods = new HashSet<DataTypeCalculationMethod>(); 
    
    /**
     * Same ownership as calculationMethods, with the foreign key in HF_DATA_TYPE_ID.
     */
    @OneToMany(cascade = { CascadeType.ALL }, orphanRemoval = true )
	@JoinColumn(name = "HF_DATA_TYPE_ID")	
	@TransientField
    private Set<DateTypeValue> dateTypeValues = new HashSet<DateTypeValue>(); 
    
    public DataType() {
        super();
    }

    public DataTypeNameEnum getName() {
        return name;
    }

    public void setName(DataTypeNameEnum name) {
        this.name = name;
    }

    public Set<DateTypeValue> getDateTypeValues() {
        return dateTypeValues;
    }

    public void setDateTypeValues(Set<DateTypeValue> dateTypeValues) {
        this.dateTypeValues = dateTypeValues;
    }

	public Set<DataTypeCalculationMethod> getCalculationMethods() {
		return calculationMethods;
	}

	public void setCalculationMethods(
			Set<DataTypeCalculationMethod> calculationMethods) {
		this.calculationMethods = calculationMethods;
	}

}
