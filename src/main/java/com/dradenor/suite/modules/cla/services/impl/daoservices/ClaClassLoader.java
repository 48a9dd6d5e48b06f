/*
 * Loads ClaClass objects and adds two ways to reach the "not classified" class with the fixed id
 * 1000. One way gets the object that the Hibernate proxy converter builds from an id–class pair.
 * The other way loads it through the inherited load method.
 */
package com.dradenor.suite.modules.cla.services.impl.daoservices;

import com.dradenor.suite.kernel.hibernate.HibernateProxyConverter;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.modules.cla.domain.ClaClass;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Loader for ClaClass with the option to load not classified class
 */
@Configurable
public class ClaClassLoader extends DOLoaderImpl<ClaClass>
{


	public ClaClassLoader()
	{
		super(ClaClass.class);
	}

	/**
	 * Shared by both accessors below, so a row with this id must exist for either one to return a
	 * usable class.
	 */
	public final static Long NOT_CLASSIFIED_CLASS_ID = 1000L;

	@Autowired
	@Qualifier("hibernateProxyConverter")
	private HibernateProxyConverter hibernateProxyConverter;


	public ClaClass getNotClassifiedClassProxy()
	{
		final IdClassPair idClassPair = new IdClassPair(NOT_CLASSIFIED_CLASS_ID, ClaClass.class);
		return (ClaClass) hibernateProxyConverter.convertClassPairToHibernateProxy(idClassPair);
	}

	public ClaClass getNotClassifiedClass()
	{
		return super.load(NOT_CLASSIFIED_CLASS_ID);
	}

}
