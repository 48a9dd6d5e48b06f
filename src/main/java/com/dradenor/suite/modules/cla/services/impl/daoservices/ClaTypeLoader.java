package com.dradenor.suite.modules.cla.services.impl.daoservices;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.impl.HistorizableObjectUtilImlp;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.modules.cla.domain.ClaType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

/**
 * Loader service implementation for {@link ClaType} objects.
 */
@Configurable
public class ClaTypeLoader extends DOLoaderImpl<ClaType>
{

    @Autowired
    HistorizableObjectUtilImlp historizableObjectUtil;

    /**
     * Creates new instance of {@link ClaTypeLoader}.
     *
     * @param domainObjectClass
     *            class of domain objects to be loaded
     */
    public ClaTypeLoader(Class domainObjectClass)
    {
        super(domainObjectClass);
    }

    /**
     * Adds only a read-only transaction around the inherited load. A missing id still surfaces as
     * NoSuchObjectException from the base loader.
     */
    @Override
    @Transactional(readOnly = true)
    public ClaType load(Long id) throws NoSuchObjectException
    {
        ClaType object = super.load(id);
        return object;
    }

}
