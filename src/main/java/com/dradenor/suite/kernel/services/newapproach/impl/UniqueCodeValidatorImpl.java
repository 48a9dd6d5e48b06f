/*
 * Rejects domain objects whose code is missing or already used by another entity. The constructor
 * builds a DAO for the class returned by UniqueCodeUtil.getCodeClass. validate first requires a
 * non-null, non-empty code. It then calls isFieldUnique, which runs a case-insensitive database
 * lookup that leaves out the object's own row.
 */
package com.dradenor.suite.kernel.services.newapproach.impl;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.IUniqueCode;
import com.dradenor.suite.kernel.domain.utils.UniqueCodeUtil;
import com.dradenor.suite.kernel.exception.business.MandatoryFieldException;
import com.dradenor.suite.kernel.exception.business.UniqueFieldException;
import com.dradenor.suite.kernel.services.newapproach.Validator;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;

public class UniqueCodeValidatorImpl<T extends IUniqueCode> implements Validator<T> {
	
	protected static final String UNIQUE_FIELD_NAME = "code";
	
	private DAO dao;
	
	public UniqueCodeValidatorImpl(@SuppressWarnings("rawtypes") Class domainObjectClass) {
		this.dao = DAOImpl.createDAO(UniqueCodeUtil.getCodeClass(domainObjectClass));
	}
	
	@Override
	public void validate(T object) throws ValidationBusinessException {
		// check mandatory code field
		if (object.getCode() != null && !object.getCode().equals("")) {
			// Reached for any code other than null or the empty string, so a code of one space
			// still goes on to the uniqueness check.
			if (!isFieldUnique(object)) {
				throw new UniqueFieldException(new TranslatableLabel("exception.business.uniqueCode"));
			}
		} else {
			throw new MandatoryFieldException();
		}
	}

	/**
	 * Method checks, if the code is unique.
	 * 
	 * @param object
	 *            the entity to check
	 * @return true if and only if no other entity has the same code (ignoring case)
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected boolean isFieldUnique(T object) {
		// The object must also be an IDomainObject, since its id is read through a cast below.
		assert object != null;
		final DetachedCriteria uniqueFieldCriteria = dao.getDetachedCriteria();
		uniqueFieldCriteria.add(Property.forName(UNIQUE_FIELD_NAME)
				.eq(object.getCode()).ignoreCase());
		// a new object has no id yet, so there is nothing to exclude
		if (((IDomainObject) object).getId() != null) {
			// Excluding the own id lets an object be saved again with its code. For example, if
			// entity 7 holds "ab-1", it may be updated to "AB-1", while a new object with "Ab-1"
			// finds entity 7 and fails.
			uniqueFieldCriteria.add(Restrictions.not(Restrictions
					.idEq(((IDomainObject) object).getId())));
		}
		// Only ids are fetched, because the caller needs nothing but whether any row matched.
		uniqueFieldCriteria.setProjection(Projections.id());
		final List<T> domainObjectWithTheSameCode = dao
				.findByCriteria(uniqueFieldCriteria);
		return domainObjectWithTheSameCode.isEmpty();
	}

}
