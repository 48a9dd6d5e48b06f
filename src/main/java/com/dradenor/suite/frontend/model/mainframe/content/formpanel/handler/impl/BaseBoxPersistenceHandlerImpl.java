/*
 * Base for form handlers that move data between a reference R shown in a form and a domain object
 * DO. The domain class read from the subclass's type arguments selects the Instantiator, Loader,
 * Persister and Updator taken from the NServiceRegister. Opening loads the object and fills the
 * reference through fillUpReferenceFromObject. Saving creates or loads the object, fills it
 * through fillUpObjectFromReference inside a transaction, stores it, and writes the resulting id
 * and version back to the reference. Subclasses supply reference creation and both fill-up
 * directions.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.impl;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.IBoxPersistenceHandler;
import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.IDomainObjectVersionable;
import com.dradenor.suite.kernel.services.newapproach.Instantiator;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.kernel.transfer.object.IReferenceVersionable;
import com.dradenor.suite.kernel.transfer.object.ObjectReference;
import com.dradenor.suite.kernel.transfer.object.ObjectReferenceVersionable;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

import org.aspectj.runtime.reflect.Factory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

public abstract class BaseBoxPersistenceHandlerImpl<R extends IReference, DO extends IDomainObject> implements IBoxPersistenceHandler<R> {

  @Autowired
  private NServiceRegister nServiceRegister;

  /**
   * Domain class used as the key for every service lookup in the register; it stays null when the
   * subclass leaves DO as a type variable.
   */
  private Class objectClass;

  protected BaseBoxPersistenceHandlerImpl() {
    // Reads the type arguments of the runtime class's direct superclass. Example: FooHandler
    // extends BaseBoxPersistenceHandlerImpl<FooRef, Foo> yields [FooRef, Foo], and index 1 gives
    // Foo.class. The cast below throws ClassCastException when that superclass is not
    // parameterized, as for a non-generic subclass of FooHandler.
    Type type = getClass().getGenericSuperclass();
    final ParameterizedType paramType = (ParameterizedType) type;
    final Object createdClass = paramType.getActualTypeArguments()[1];

      // the object class is only known when the subclass binds DO to a concrete type
      if( !(createdClass instanceof TypeVariable) ){
        objectClass = (Class) createdClass;
      }
  }

  @Override
  public R onInit(){
    // Returns a new reference with a null id for a blank form; nothing is loaded.
    return instantiateReference( null );
  }

  public abstract R instantiateReference( final Long id );

  @Override
  public R onOpen( final Long id ){
    // Builds the reference for the id, then load fills it from the stored object.
    final R objectReference = instantiateReference( id );
    return load( objectReference );
  }

  @Override
  public R onSaveNew( final R objectReference ){
    final Instantiator instantiator = nServiceRegister.getService( objectClass, Instantiator.class );

    // A fresh object is created here and only gets the form's values inside persist.
    IDomainObject object = instantiator.instantiate();
    object = persist( objectReference, (DO) object );
    ((ObjectReference)objectReference).setId( object.getId() );
    updateReferenceVersion( objectReference, (DO) object );
    return objectReference;
  }

  @Override
  public R onSaveExisting( final R objectReference ){

    if( objectReference.getId() == null ){
      // Saving an existing object needs an id to load it by; a reference fresh from onInit has
      // none and must go through onSaveNew.
      throw new RuntimeException( "Object reference ID must not be null" );
    }

    IDomainObject object = loadObjectByReference( objectReference );
    // For versionable objects, the version the reference carries overwrites the freshly loaded
    // one, so the update is made against the version the form was filled with. A non-versionable
    // reference for a versionable object is rejected.
    if( object instanceof IDomainObjectVersionable ){
      if( objectReference instanceof IReferenceVersionable ){
        ((DomainObjectVersionable) object).setVersion( ((IReferenceVersionable)objectReference).getVersion() );
      } else {
        throw new InappropriateUsageException( new TranslatableLabel( "Use versionable implementation of IReference for IDomainObjectVersionable class '" + objectClass + "'" ) );
      }
    }

    object = update( objectReference, (DO) object );
    updateReferenceVersion( objectReference, (DO) object );

    return objectReference;
  }

  protected R load( final R objectReference ){
    // A null reference and a null id are both rejected, so onOpen(null) fails here.
    if( objectReference != null && objectReference.getId() != null ){
      final IDomainObject object = loadObjectByReference( objectReference );
      updateReferenceVersion( objectReference, (DO) object );
      // The caller receives whatever fillUpReferenceFromObject returns, not necessarily the
      // instance passed in.
      return fillUpReferenceFromObject( (DO) object, objectReference );
    } else {
      throw new RuntimeException( "Object reference is null or object reference ID is null" );
    }
  }

  @Transactional
  protected DO persist( final R objectReference , final DO object ){
    // Instead of running the body directly, this wraps persistImpl in a closure and passes it with
    // persistJoinPoint to the around advice of Spring's AnnotationTransactionAspect. Filling and
    // persisting therefore run within the aspect's transaction handling, and the result is
    // whatever the closure returns.
    final AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
    return (DO) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c( this,
        new BaseBoxPersistenceHandlerImpl$AjcClosure1( new Object[]{ this, objectReference, object } ), persistJoinPoint );
  }

  @Transactional
  protected DO update( final R objectReference , final DO object ){
    // Same pattern as persist, using updateImpl and updateJoinPoint.
    final AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
    return (DO) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c( this,
        new BaseBoxPersistenceHandlerImpl$AjcClosure3( new Object[]{ this, objectReference, object } ), updateJoinPoint );
  }

  protected DO loadObjectByReference( final R objectReference ){
    // The Loader is looked up by objectClass, so the class bound by the subclass decides which
    // loader resolves the id.
    final Loader loader = nServiceRegister.getService( objectClass, Loader.class );
    return (DO) loader.load( objectReference.getId() );
  }

  protected void updateReferenceVersion( final R objectReference , final DO object ){
    // Copies the version only when both sides are versionable, checking the concrete
    // ObjectReferenceVersionable class; otherwise the reference is left unchanged.
    if( object instanceof IDomainObjectVersionable && objectReference instanceof ObjectReferenceVersionable ){
      ((ObjectReferenceVersionable)objectReference).setVersion(((IDomainObjectVersionable)object).getVersion());
    }
  }

  /**
   * Copies form values from the reference into the domain object; its return value, not the
   * argument, is what gets persisted or updated.
   */
  protected abstract DO fillUpObjectFromReference( final R objectReference , final DO object );

  /**
   * Copies domain object values into the reference; load returns its result.
   */
  protected abstract R fillUpReferenceFromObject( DO object , final R objectReference );
  
  
  // Bodies of persist/update; run inside the transaction aspect through the closures.
  static final IDomainObject persistImpl(BaseBoxPersistenceHandlerImpl obj, IReference objectReference , IDomainObject object ){
    // Static so the closure can call it with the handler passed explicitly, while it still reads
    // the handler's private register and object class. The filled object, which may differ from
    // the argument, is persisted and returned.
    IDomainObject fillObject = obj.fillUpObjectFromReference( objectReference, object );
    final Persister persister = obj.nServiceRegister.getService( obj.objectClass, Persister.class );

    persister.persist( fillObject );
    return fillObject;
  }

  static final IDomainObject updateImpl(BaseBoxPersistenceHandlerImpl obj, IReference objectReference , IDomainObject object ){
    // Mirrors persistImpl but hands the filled object to the Updator.
    IDomainObject fillObject = obj.fillUpObjectFromReference( objectReference, object );
    final Updator updator = obj.nServiceRegister.getService( obj.objectClass, Updator.class);

    updator.update(fillObject);
    return fillObject;
  }
  
  // join points passed to the transaction aspect
  
  private static org.aspectj.lang.JoinPoint.StaticPart persistJoinPoint;
  private static org.aspectj.lang.JoinPoint.StaticPart updateJoinPoint;

  /**
   * Class initialization builds both join points before any handler instance exists, so persist
   * and update never see them unset.
   */
  static
  {
     initJoinPoints();
  }

  private static void initJoinPoints()
  {
     final Factory factory = new Factory("BaseBoxPersistenceHandlerImpl.java",
           BaseBoxPersistenceHandlerImpl.class);
     // Each static part describes a method-execution join point for persist or update: declaring
     // class, parameter types and names, and return type, for the transaction aspect to read.
     persistJoinPoint = factory.makeSJP("method-execution",
           factory.makeMethodSig(
                 "4",
                 "persist",
                 "com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.impl.BaseBoxPersistenceHandlerImpl",
                 "com.dradenor.suite.kernel.transfer.object.IReference:com.dradenor.suite.kernel.domain.IDomainObject",
                 "objectReference:object", "", "com.dradenor.suite.kernel.domain.IDomainObject"), 113);
     updateJoinPoint = factory.makeSJP("method-execution",
           factory.makeMethodSig(
                 "4",
                 "update",
                 "com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.impl.BaseBoxPersistenceHandlerImpl",
                 "com.dradenor.suite.kernel.transfer.object.IReference:com.dradenor.suite.kernel.domain.IDomainObject",
                 "objectReference:object", "", "com.dradenor.suite.kernel.domain.IDomainObject"), 121);
  }
}
