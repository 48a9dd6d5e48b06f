/*
 * Provides history handling for ComplexType by passing the base historizable service a DAO created
 * for ComplexType; all behaviour comes from BaseHistorizableServiceImpl.
 */
package com.dradenor.suite.modules.qlf.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.services.impl.BaseHistorizableServiceImpl;
import com.dradenor.suite.modules.qlf.domain.question.ComplexType;
import com.dradenor.suite.modules.qlf.services.interfaces.ComplexTypeHistorizableService;

public class ComplexTypeHistorizableServiceImpl extends BaseHistorizableServiceImpl<ComplexType> 
implements ComplexTypeHistorizableService{

	public ComplexTypeHistorizableServiceImpl() {
		super(DAOImpl.createDAO(ComplexType.class));
	}
}
