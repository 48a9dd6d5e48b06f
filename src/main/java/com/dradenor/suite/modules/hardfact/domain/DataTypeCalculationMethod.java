/*
 * One allowed CalculationMethod for a DataType, stored by enum name in METHOD. The link to its
 * DataType is a foreign key managed by DataType's calculationMethods set.
 */
package com.dradenor.suite.modules.hardfact.domain;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.modules.hardfact.domain.component.CalculationMethod;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

@Entity(name = "HF_DATA_TYPE_CALC_METHOD")
public class DataTypeCalculationMethod extends DomainObjectVersionable {
	
	/**
	 * Renaming a CalculationMethod constant orphans stored values.
	 */
	@Column(name = "METHOD")
	@Enumerated(EnumType.STRING)
    private CalculationMethod method;

    public DataTypeCalculationMethod() {
        super();
    }

	public CalculationMethod getMethod() {
		return method;
	}

	public void setMethod(CalculationMethod method) {
		this.method = method;
	}
}
