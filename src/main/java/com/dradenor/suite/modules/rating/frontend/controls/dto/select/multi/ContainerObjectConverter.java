/*
 * Turns an entity class and an id into a ContainerObjectReference by loading a few projected
 * columns of that row through a Hibernate criteria query. The reference is created first with the
 * id and class, so when no row matches it is returned carrying only those two values. Otherwise
 * the first result row fills code, name, scope dates, status, score, result class and a supplier
 * text. Organizations, regions and questionnaire are set to empty strings. The HibernateTemplate
 * comes from field autowiring or from the setter.
 */
package com.dradenor.suite.modules.rating.frontend.controls.dto.select.multi;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.converter.ISelectionConverter;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.modules.container.dto.box.reference.ContainerObjectReference;
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class ContainerObjectConverter implements ISelectionConverter {
    
    @Autowired
    private HibernateTemplate hibernateTemplate;
            
    @Override
    public IReference convert(Class objectClass, Long objectID){
        ContainerObjectReference containerObjectReference = new ContainerObjectReference(objectID, objectClass);
        // The class passed in must map every projected property, including the scopeSuppliers
        // association, for the query to run.
        final DetachedCriteria containerObjectCriteria = DetachedCriteria.forClass(objectClass);
        containerObjectCriteria.add(Restrictions.idEq(objectID));     
        // The order of these projections fixes the array indices read below: 0 is code, 1 name, 2
        // scopeFrom, 3 scopeTo, 4 status, 5 score, 6 resultClass, 7 supplier code and 8 supplier
        // name.
        containerObjectCriteria.setProjection(Projections.projectionList()
                .add(Projections.property("code"))
                .add(Projections.property("name"))
                .add(Projections.property("scopeFrom"))
                .add(Projections.property("scopeTo"))
                .add(Projections.property("status"))
                .add(Projections.property("presentationScore.presentationScore"))
                .add(Projections.property("resultClass"))
                .add(Projections.property("s.code"))
                .add(Projections.property("s.name"))
                );
        
        // The left join keeps the row even when the entity has no suppliers. With several
        // suppliers, the join yields one row per supplier.
        containerObjectCriteria.createCriteria("scopeSuppliers", "s", CriteriaSpecification.LEFT_JOIN);
        
        // Because the projection list has several properties, each element of the list is an
        // Object[] row.
        final List result = hibernateTemplate.findByCriteria(containerObjectCriteria);
        if(result.isEmpty()){
            return containerObjectReference;
        }
        // Only the first row is read. When the join produced several supplier rows, the suppliers
        // after the first are not reflected in the reference.
        final Object[]results = (Object[])result.get(0);
        containerObjectReference.setCode((String)results[0]);
        containerObjectReference.setName((String)results[1]);
        containerObjectReference.setScopeFrom((Date)results[2]);
        containerObjectReference.setScopeTo((Date)results[3]);
        
        // A null status or score leaves the matching field null.
        containerObjectReference.setStatus(results[4] == null ? null : ((InquiryStatus)results[4]).name());
        
        // toPlainString avoids exponent notation; for example, a score of 8.5E+1 becomes "85".
        containerObjectReference.setResultPercentage(results[5] == null ? null : ((BigDecimal)results[5]).toPlainString());
        containerObjectReference.setResultClass((String)results[6]);
        
        
        // The supplier text joins code and name with a comma and a space; for example, code "A1"
        // and name "North" give "A1, North".
        containerObjectReference.setScopeSuppliers((String)results[7] + ", " + (String)results[8]);
        // These three fields get empty strings rather than staying unset.
        containerObjectReference.setScopeOrganizations("");
        containerObjectReference.setScopeRegions("");
        containerObjectReference.setQuestionnaire("");
        return containerObjectReference;
    }

    /**
     * @param hibernateTemplate the hibernateTemplate to set
     */
    public void setHibernateTemplate(HibernateTemplate hibernateTemplate) {
        this.hibernateTemplate = hibernateTemplate;
    }
}
