/*
 * Base for template grid columns. The element entity is fixed to the metadata of
 * BaseSpontaneousTemplate, resolved once per instance. Both the listing criteria and the permitted
 * count come from the subclass's getPermissionCriteria, called under different aliases, so any
 * permission rule a subclass adds applies to both.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns;

import com.dradenor.suite.kernel.hibernate.datasource.projection.DomainObjectListReferencingDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.qlf.domain.process.BaseSpontaneousTemplate;
import com.dradenor.suite.modules.qlf.services.impl.BaseInquiryTemplateServiceImpl;

import org.hibernate.criterion.DetachedCriteria;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable(preConstruction = true)
public abstract class QLFInquiryTemplateHibernateDataSourceColumn extends DomainObjectListReferencingDataSourceColumn {

	@Autowired
	protected BaseInquiryTemplateServiceImpl inquiryTemplateService;

	private IEntity templateEntity;

	protected QLFInquiryTemplateHibernateDataSourceColumn(String property) {
		super(property);
		// Runs in the constructor, so the static metadata must already be loaded when a column is
		// built. preConstruction means Spring injects the autowired fields before this body runs.
		templateEntity = MetadataUtil.getStaticEntityByClass(BaseSpontaneousTemplate.class);
	}

	protected DetachedCriteria createDetachedCriteria(CriteriaSpecificationProxy criteria, IEntity entity) {
		// Uses the alias "permAlias", distinct from the one used for the count subquery.
		return getPermissionCriteria(criteria, entity, "permAlias");
	}

	protected DetachedCriteria getPermCollectionCountCriteria(CriteriaSpecificationProxy criteria, IEntity entity) {
		DetachedCriteria permCollCount = getPermissionCriteria(criteria, entity, "permCollCount");
		// Replaces any projection on the permission criteria with a distinct-id count, giving the
		// number of permitted templates for the outer row.
		permCollCount.setProjection(AdvancedProjections.countDistinct("id"));

		return permCollCount;
	}

	/**
	 * Subclasses read this to pick the entity class and entity name of the collection elements.
	 */
	protected IEntity getCollectionElementEntity() {
		return templateEntity;
	}

}
