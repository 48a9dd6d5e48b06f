package com.dradenor.suite.kernel.services.newapproach.impl;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.services.newapproach.ProtectedObjectValidator;
import com.dradenor.suite.modules.account.domain.PermissionLevel;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

/**
 * Аннотация @Configurable на классе используется для инициализации спринг бинов имеющих тип Protected..**.  При наличии аннотации configurable
 * аспект AnnotationBeanConfigurerAspect перехватывает конструкторы соответствующих объектов, и при создании нового объекта (конструктор) 
 * инициализирует все Spring бины, которые он содержит, используя все объекты доступные через контекст Spring.
 */
@Configurable
public class ProtectedObjectDeleterImpl<DO extends IDomainObject> extends DODeleterImpl<DO> {
    @Autowired
    @Qualifier("protectionObjectValidator")
    private ProtectedObjectValidator protectedObjectValidator;

    // Класс защищаемого объекта
    private Class protectedObjectClass;
    
    public ProtectedObjectDeleterImpl(Class protectedObjectClass) {
        super(protectedObjectClass);
    }
    
    /**
     * Must be called before delete; the constructor does not set the protected class.
     */
    public void initializeProtectionObjectClass(Class protectedObjectClass){
        this.protectedObjectClass = protectedObjectClass;
    }
    
	@Override
    @Transactional
	public void delete(DO domainObject) {
		// Java assert, so this guard only applies when assertions are enabled; otherwise a null
		// class reaches the validator.
		assert protectedObjectClass != null;
        // Class-level DELETE permission is checked before any deletion happens, so an unauthorised
        // user changes nothing.
        protectedObjectValidator.validate(protectedObjectClass, PermissionLevel.DELETE);
        super.delete(domainObject);
	}
}
