/*
 * Produces a string column for a CriteriaChapter reached from the outer row through a property
 * path. createProjection wraps the superclass's permission subquery in DECODE and COALESCE. The
 * result is null when the path reaches no chapter, the subquery's value when a row is returned,
 * and the escaped hidden-label translation otherwise. getPermissionCriteria builds that subquery,
 * projecting the chapter's key attributes and correlating it to the alias joined for the path.
 */
package com.dradenor.suite.modules.rating.hibernate.datasource.projection;

import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DomainObjectKeyAttributesDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IPropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.SubqueryPermissionHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.hql.DetachedCriteriaProxy;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.permission.HiddenLabel;
import com.dradenor.suite.modules.rating.domain.criteria.CriteriaChapter;

import org.apache.commons.lang.StringEscapeUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projection;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class ChapterTitleSubqueryDataSourceColumn extends SubqueryPermissionHibernateDataSourceColumn implements IPropertyHibernateDataSourceColumn {
	/**
	 * Path given to the constructor; both builders parse it with MetadataUtil.stringToEntity.
	 */
	private String property;
	private IEntity chapterCriteriaEntity;

	public ChapterTitleSubqueryDataSourceColumn(final String property) {
		super();
		this.property = property;
		this.chapterCriteriaEntity = MetadataUtil.getStaticEntityByClass(CriteriaChapter.class);
	}

	/**
	 * Returns the property path of this column.
	 * 
	 * @return the property path of this column
	 */
	@Override
	public String getProperty() {
		return property;
	}

	@Override
	protected String getPropertyForPermission() {
		// The permission lookup uses the path with "#" appended, not the bare property.
		return getProperty() + "#";
	}
	
	@Override
	protected void doManagePermissionCriteria(DetachedCriteria permDetachedCriteria) {
		/* leer lassen */
	}
	
	@Override
	protected DetachedCriteria getPermissionCriteria(final CriteriaSpecificationProxy criteria, final IEntity entity, final String permAlias) {
		
		final DetachedCriteria permDetachedCriteria = new CriteriaBuilder(hibernateTemplate).setAlias(permAlias).setEntityName(chapterCriteriaEntity.getName()).createCustomDetachedCriteria();
		
		final AttributePath permPath = MetadataUtil.stringToEntity(getProperty());
		
		// Creates or locates the joins for the path on the outer criteria; CriteriaUtil.getAlias
		// below depends on them, so this call must come first.
		CriteriaUtil.pathToCriteria(criteria, permPath);
		
		permDetachedCriteria.setProjection(new DomainObjectKeyAttributesDataSourceColumn(this.chapterCriteriaEntity.getName()).createProjection(new DetachedCriteriaProxy(permDetachedCriteria), this.chapterCriteriaEntity));
		// Correlates the subquery: it keeps the chapter whose historizable pointer id equals the
		// id at the end of the outer path.
		permDetachedCriteria.add(AdvancedRestrictions.eqProperty(permDetachedCriteria.getAlias() + ".historyDescription.historizableObjectPointer.id", CriteriaUtil.getAlias(criteria, permPath) + ".id"));
		
		final DetachedCriteria viewAllPermCriteria = permissionCriteriaHelper.getPropertyViewPermissionCriteria(getPropertyForPermission(), criteria.getAlias(), entity.getName());
		
		if (viewAllPermCriteria != null) {
			// Keeps the chapter only when the view-permission subquery yields a value other than
			// 0; with no view criteria, this check is skipped.
			permDetachedCriteria.add(AdvancedSubqueries.ne(0L, viewAllPermCriteria));
		}
		
		return permDetachedCriteria;
	}
	
	@Override
	public Projection createProjection(final CriteriaSpecificationProxy criteria, IEntity entity) {
		final AttributePath path = MetadataUtil.stringToEntity(getProperty());
		CriteriaUtil.pathToCriteria(criteria, path);
		// Equivalent to DECODE(pathId, NULL, NULL, COALESCE(sub, hidden)). If the row has no
		// chapter, the id is null and the result is NULL. If the chapter is visible, the
		// subquery's value is returned. If the permission filter removed it, the subquery is NULL
		// and the hidden label shows instead.
		return AdvancedProjections.function("DECODE", StandardBasicTypes.STRING).parameter(AdvancedProjections.property(CriteriaUtil.getAlias(criteria, path) + ".id")).parameter(AdvancedProjections.nullProjection()).parameter(AdvancedProjections.nullProjection()).parameter(AdvancedProjections.function("COALESCE", StandardBasicTypes.STRING).parameter(super.createProjection(criteria, entity)).parameter(AdvancedProjections.constant(StringEscapeUtils.escapeSql(HiddenLabel.getHiddenTranslation()))));
	}
}
