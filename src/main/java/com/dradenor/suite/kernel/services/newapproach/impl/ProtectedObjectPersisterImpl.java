package com.dradenor.suite.kernel.services.newapproach.impl;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.services.newapproach.ProtectedObjectValidator;
import com.dradenor.suite.modules.account.domain.PermissionLevel;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Аннотация @Configurable на классе используется для инициализации спринг бинов имеющих тип Protected..**.  При наличии аннотации configurable
 * аспект AnnotationBeanConfigurerAspect перехватывает конструкторы соответствующих объектов, и при создании нового объекта (конструктор) 
 * инициализирует все Spring бины, которые он содержит, используя все объекты доступные через контекст Spring.
 */
@Configurable
public class ProtectedObjectPersisterImpl<DO extends IDomainObject> extends DOPersisterImpl<DO> {
    @Autowired
    @Qualifier("protectionObjectValidator")
    private ProtectedObjectValidator protectedObjectValidator;

    // Класс защищаемого объекта
    private Class protectedObjectClass;

    public ProtectedObjectPersisterImpl(Class domainObjectClass) {
        super(domainObjectClass);
    }

    /**
     * Must be called before persisting; unlike the deleter, nothing here checks that it was set.
     */
    public void initializeProtectionObjectClass(Class protectedObjectClass){
        this.protectedObjectClass = protectedObjectClass;
    }
    
    @Override
    protected void validateBeforePersist(DO domainObject) {
        // Class-level CREATE permission is checked before the base validation, so a denied user
        // fails here first.
        protectedObjectValidator.validate(protectedObjectClass, PermissionLevel.CREATE);
        super.validateBeforePersist(domainObject);
    }
}
