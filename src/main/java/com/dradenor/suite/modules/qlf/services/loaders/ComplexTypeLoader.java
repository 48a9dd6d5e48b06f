/*
 * Loads a ComplexType in a read-only transaction and reads its history description, pointer
 * slices, name and constituents before returning it, so those values are reached while the
 * transaction is open.
 */
package com.dradenor.suite.modules.qlf.services.loaders;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.impl.HistorizableLoaderImpl;
import com.dradenor.suite.modules.qlf.domain.question.ComplexType;

import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class ComplexTypeLoader extends HistorizableLoaderImpl<ComplexType> {

	@Override
	@Transactional(readOnly = true)
	public ComplexType load(Long id) throws NoSuchObjectException {
		ComplexType elem = super.load(id);
		assert elem != null;

		// view the last slice of historized objects
		if (elem != null) {
			// The last-slice view is switched on before the history pointer's slices are read
			// below.
			historizableObjectUtil.enableViewLastSlice();
		}
		// The getter results are discarded; the calls are made only for their effect.
		elem.getHistoryDescription();
		elem.getHistoryDescription().getHistorizableObjectPointer();
		elem.getHistoryDescription().getHistorizableObjectPointer().getSlices();
		elem.getName();
		elem.getConstituents();
				
		return elem;
	}
	
	public ComplexTypeLoader(Class domainObjectClass) {
		super(domainObjectClass);
	}
	
}
