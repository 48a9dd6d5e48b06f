/*
 * Decides whether a process template may still be used by reading its current deleteFlag and
 * active values from the database, not from the passed object. Validation passes only when the
 * template is not deleted and is active; otherwise a BusinessException without a message is
 * thrown. Each call to validate reloads the values.
 */
package com.dradenor.suite.modules.qlf.services.validators;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.ITemplate;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

public class RelevanceTemplateValidator implements BusinessValidator {

    private ITemplate template;

    private boolean deleteFlag;

    private boolean active;

    public RelevanceTemplateValidator(final ITemplate template) {
        this.template = template;
    }

    @Override
    public void validate() throws BusinessException {
        this.loadTemplate();
        if (!this.deleteFlag && this.active) {
            return;
        } else {
            throw new BusinessException();
        }
    }

    @SuppressWarnings("unchecked")
    private void loadTemplate() {
        // Hibernate.getClass resolves a proxy to its real entity class, so the criteria and the
        // DAO target the mapped class.
        Class<? extends ITemplate> templateClass = (Class<? extends ITemplate>) Hibernate.getClass(this.template);
        DetachedCriteria criteria = DetachedCriteria.forClass(templateClass);
        // The projection order fixes the row layout: index 0 holds deleteFlag and index 1 holds
        // active.
        criteria.add(Restrictions.eq("id", this.template.getId())).setProjection(
                Projections.projectionList().add(Projections.property("deleteFlag"), "deleteFlag")
                        .add(Projections.property("active"), "active"));
        DAO<? extends ITemplate> dao = DAOImpl.createDAO(templateClass);
        List items = dao.findByCriteria(criteria);
        this.initialFields(items);
    }

    private void initialFields(List items) {
        // Only the first row is read; at most one row is expected because the query filters on id.
        Object[] values = (Object[]) items.get(0);
        this.deleteFlag = (Boolean) values[0];
        this.active = (Boolean) values[1];
    }
}
