/*
 * Deletes FilterItem rows in bulk by the id of their searchPanelItemKey, on top of the generic
 * deleting inherited from DODeleterImpl. Because the class is @Configurable, Spring injects the
 * HibernateTemplate even into instances created with new.
 */
package com.dradenor.suite.kernel.services.impl;

import com.dradenor.suite.kernel.domain.filteritem.FilterItem;
import com.dradenor.suite.kernel.services.newapproach.impl.DODeleterImpl;

import org.hibernate.Query;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.orm.hibernate3.HibernateTemplate;

@Configurable
public class FilterItemDeleterImpl extends DODeleterImpl<FilterItem> {

  @Autowired
  HibernateTemplate hibernateTemplate;

  public FilterItemDeleterImpl(Class domainObjectClass) {
    super(domainObjectClass);
  }

  public int deleteByItemKey(Long id) {
    final String deleteFiltersSQL = "delete from FilterItem f where f.searchPanelItemKey.id = :keyID";
    // This HQL bulk delete runs in the session bound to the current context, so the caller must
    // provide one. It skips cascades and leaves already loaded FilterItem objects unchanged.
    Query deleteFilters = hibernateTemplate.getSessionFactory().getCurrentSession().createQuery(deleteFiltersSQL).setLong("keyID", id);

    // Returns the number of rows deleted, which is zero when no filter item refers to the key.
    return deleteFilters.executeUpdate();
  }
}
