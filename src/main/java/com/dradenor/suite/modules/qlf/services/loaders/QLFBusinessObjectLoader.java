/*
 * Loads a QLFBusinessObject by id with the generic loader inside a read-only transaction, then
 * asks the DAO to initialize its attributes before returning it.
 */
package com.dradenor.suite.modules.qlf.services.loaders;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.modules.qlf.domain.question.QLFBusinessObject;

import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class QLFBusinessObjectLoader extends DOLoaderImpl<QLFBusinessObject> {

  public QLFBusinessObjectLoader(Class domainObjectClass) {
    super(domainObjectClass);
  }

  @Override
  @Transactional(readOnly = true)
  public QLFBusinessObject load(Long id) throws NoSuchObjectException {
    // The attribute initialization runs in the same read-only transaction, right after the
    // superclass load has produced the object.
    QLFBusinessObject dObject = super.load(id);
    getDAO().initialize(dObject.getAttributes());
    return dObject;
  }

}
