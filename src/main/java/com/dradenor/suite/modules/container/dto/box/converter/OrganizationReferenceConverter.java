/*
 * Resolves an organization's id into an OrganizationReference by reading only the organization's
 * code and name through a projected Hibernate query. The reference is built with the id up front,
 * so when no row matches, the caller still gets a reference that carries just the id.
 */
package com.dradenor.suite.modules.container.dto.box.converter;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.converter.ISelectionConverter;
import com.dradenor.suite.kernel.domain.UIMultilanguageString;
import com.dradenor.suite.modules.md.dto.reference.OrganizationReference;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class OrganizationReferenceConverter implements ISelectionConverter<OrganizationReference> {
    @Autowired
    private HibernateTemplate hibernateTemplate;

    @Override
    public OrganizationReference convert(Class objectClass, Long objectID) {
        OrganizationReference organizationReference = new OrganizationReference(objectID);

        DetachedCriteria organizationCriteria = DetachedCriteria.forClass(objectClass);
        // Projecting two columns makes each result row an Object[] in the order the columns were
        // added: index 0 is the code and index 1 is the name.
        organizationCriteria.setProjection(Projections.projectionList()
                .add(Projections.property("code"))
                .add(Projections.property("name")));
        organizationCriteria.add(Restrictions.idEq(objectID));

        List result = hibernateTemplate.findByCriteria(organizationCriteria);
        if (result.isEmpty()) {
            return organizationReference;
        }

        Object[] results = (Object[]) result.get(0);

        organizationReference.setCode((String) results[0]);
        // The name column holds a multilanguage value, so the reference receives its translation
        // rather than the raw object.
        organizationReference.setName(((UIMultilanguageString) results[1]).getTranslation());

        return organizationReference;
    }

    public void setHibernateTemplate(HibernateTemplate hibernateTemplate) {
        this.hibernateTemplate = hibernateTemplate;
    }
}
