/*
 * Builds a CustomDetachedCriteriaImpl for the entity named in the inherited builder state. Before
 * the shared builder logic finishes it, the criteria is given a subcriteria alias for one property
 * under a chosen name.
 */
package com.dradenor.suite.kernel.hibernate.criteria;

import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

import org.hibernate.criterion.DetachedCriteria;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class CustomCriteriaBuilder extends CriteriaBuilder
{
  private String customAliasName;
  private String propertyWithCustomAlias;

  public CustomCriteriaBuilder(HibernateTemplate hibernateTemplate,String customAliasName,String propertyWithCustomAlias)
  {
    super(hibernateTemplate);
    this.customAliasName = customAliasName;
    this.propertyWithCustomAlias = propertyWithCustomAlias;
  }

  @Override
  public DetachedCriteria createCustomDetachedCriteria()
  {
    assert entityName != null;
    IEntity entity = MetadataUtil.getStaticEntityByName(entityName);
    // The root alias defaults to "this" when none was set; entityName must already be set before
    // this method is called, as the assert above requires.
    CustomDetachedCriteriaImpl criteria = CustomDetachedCriteriaImpl.forClass(entity.getEntityClass(), alias != null ? alias : "this");
    com.dradenor.suite.kernel.hibernate.CriteriaUtil.createCriteriaWithCustomAlias(criteria, propertyWithCustomAlias, customAliasName);
    return doCreatingOfCustomDetachedCriteria(entity, criteria);
  }

}
