package com.dradenor.suite.kernel.domain;

import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.transfer.object.IReference;

import java.io.Serializable;
import java.util.Date;

/**
 * Implementations compare by id and class and hash by id through DomainObjectUtil.
 */
public interface IDomainObject extends IReference<IDomainObject>, Serializable {
    
	Long getId();

    void setId(Long id);

    /**
     * For internal usage only!
     * 
     * @param clazz class to compare with this objects class
     *            
     * @return  true if the object is instance of the clazz, else false
     */
    @Deprecated
    boolean isInstanceOf(Class clazz);    

    /**
     * Is the domain object new (that means, never stored in the database).<br>
     * This is the case when the object is not yet stored in the hibernate session.
     * 
     * @return true if the object is new, else false.
     */
    boolean isNew();

    /**
     * Name under which the entity is known.
     */
    String getEntityName();

    /**
     * Creates a copy of this domain object.
     */
    public abstract <T extends IDomainObject> T copy();

    public void setChangeDate(Date changeDate);

    public Date getChangeDate();
    
    /**
     * Pairs the id with the class for untyped references.
     */
    IdClassPair toIdClassPair();
}
