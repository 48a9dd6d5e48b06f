/*
 * Delegates selection-dialog permission filtering to the permission service for a configured
 * target class. Both callback forms apply the filter only when the target class is an
 * IDomainObject and the permissions metadata service reports a protected object type for it. In
 * that case they pass on the queried entity's metadata, the target class and the property
 * expression. Otherwise createCriterion returns an empty conjunction and applyRestriction adds
 * nothing.
 */
package com.dradenor.suite.modules.account.datasource;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.services.IPermissionsMetadataService;
import com.dradenor.suite.modules.account.services.impl.PermissionServiceImpl;

import javax.annotation.Resource;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class SelectionDialogPermissionRestrictionCallback implements IMetaDataSource.AutoRelationRestrictionsCriteriaCallback {

    @Autowired
    private IPermissionsMetadataService permMetadataService;

    @Resource(name = "permissionService")
    private PermissionServiceImpl permService;

    /**
     * Both fields are set through the setters and must be set before either callback method runs;
     * a null targetClass makes isAssignableFrom throw NullPointerException.
     */
    private Class targetClass;
    private String propertyExpression;

    @Override
    public Criterion createCriterion(DetachedCriteria detachedCriteria) {
        if (IDomainObject.class.isAssignableFrom(targetClass) &&
                permMetadataService.isProtectedObjectTypePresentForClass(targetClass)) {
            IEntity entity = MetadataUtil.getStaticEntityByClassName(CriteriaUtil.getCriteriaClassName(detachedCriteria));
            return permService.applySelectionDialogCriteria(entity, targetClass, detachedCriteria, propertyExpression);
        } else {
            // An empty conjunction adds no condition, so the query stays unfiltered.
            return Restrictions.conjunction();
        }
    }

    @Override
    public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
        if (IDomainObject.class.isAssignableFrom(targetClass) &&
                permMetadataService.isProtectedObjectTypePresentForClass(targetClass)) {
            IEntity entity = MetadataUtil.getStaticEntityByClassName(criteriaBuilder.getEntityOrClassName());
            // Here the service gets the builder itself instead of a detached criteria.
            permService.applySelectionDialogCriteria(entity, targetClass, criteriaBuilder, propertyExpression);
        }
    }

    public void setPropertyExpression(String propertyExpression) {
        this.propertyExpression = propertyExpression;
    }

    public void setTargetClass(Class targetClass) {
        this.targetClass = targetClass;
    }
}
