/*
 * Turns property projections and filters into Hibernate criteria for one registered master data
 * class, optionally widened through a hierarchy rollup. setRegisterClass must run first, because
 * forClass feeds every comparison and query here. For any rollup but This, a filter becomes nested
 * queries. An inner query selects ids of the registered class that meet the condition on the
 * property rebased onto that class, and a hierarchy entity turns those ids into related ids. The
 * outer criterion then keeps rows whose reference to that class falls in the result. A deprecated
 * route works through filter proxies and a HibernateTemplate; the other works through
 * INewCriteriaBuilder.
 */
package com.dradenor.suite.modules.md.hibernate.datasource;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.datasource.filter.Rollup;
import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.ICriteriaBuilderFactory;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.CriterionFactory;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.projection.PropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.hql.DetachedCriteriaProxy;
import com.dradenor.suite.kernel.modules.IDomainObjectPropertyPlaceholder;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.IAttribute;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.IRelation;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataHelper;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.md.domain.MasterDataEntity;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Subqueries;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * The {@link MasterDataPropertyPlaceholder} is generic implementation, which controls creating 
 * criteria and process properties for any MD entities
 * <p>
 * So, to be able to perform proper functionality it is necessary to register this placeholder in 
 * dedicated class: 
 * <pre>
  + public class RegisterExampleMasterDataPropertyPlaceholder implements IDomainObjectPropertyPlaceholderRegister {
+    &#064;Autowired
+    private IDomainObjectPropertyPlaceholderFactory placeHolderFactory;
+
+    &#064;Override
+    public void register() {
+        IDomainObjectPropertyPlaceholder<ExampleMasterData> placeholder = new MasterDataPropertyPlaceholder<ExampleMasterData>();
+        ((MasterDataPropertyPlaceholder<ExampleMasterData>) placeholder).setRegisterClass(ExampleMasterData.class);
+        placeHolderFactory.register(placeholder);
+    }
+
+}
 * </pre>
 * @param <MD> master data entity classes
 * @see {@link MasterDataEntity}
 */
public class MasterDataPropertyPlaceholder<MD extends MasterDataEntity<MD>> implements IDomainObjectPropertyPlaceholder<MD> {
    
    /**
     * These are property names on the hierarchy entities; "id" also ends every path produced by
     * buildIdProperty.
     */
    private static final String ID_PROPERTY_NAME = "id";
    private static final String PARENT_ID_PROPERTY_NAME = "parentId";
   
    /**
     * Returned by forClass and null until setRegisterClass runs, so every criterion built here
     * depends on it being set.
     */
    private Class<MD> registerClass;
    
    /**
     * Used only by the INewCriteriaBuilder route, to build the inner id subquery.
     */
    @Autowired
    private ICriteriaBuilderFactory criteriaBuilderFactory;
    
    @Override
    public Class<MD> forClass() {
        return registerClass;
    }

    @Override
    public Projection getPropertyProjection(PropertyHibernateDataSourceColumn.PropertyHibernateDataSourceColumnProxy proxy, CriteriaSpecificationProxy criteria) {
        // Parses the property into a metadata path and lets the proxy add the joins that path
        // needs. It then projects the path's last attribute under the alias that CriteriaUtil
        // resolves for it.
        AttributePath path = MetadataUtil.stringToEntity(proxy.getProperty());
        proxy.includeMissedRelations(criteria, path);
        Projection projection = proxy.createProjection(criteria, CriteriaUtil.getAlias(criteria, path), path.getAttribute().getName());

        return projection;
    }
    
    @Override
    @Deprecated
    public Criterion getPropertyCriterion(final PropertyHibernateDataSourceFilter.PropertyHibernateDataSourceFilterProxy proxy, final HibernateTemplate template, final CriteriaSpecificationProxy criteria) {
        Rollup rollup = proxy.getPropertyHibernateDataSourceFilter().getRollup();
        // A missing rollup fails at once with NullPointerException instead of being treated as
        // This.
        Preconditions.checkNotNull(rollup);
        
        // Rollup This, or a class outside MasterDataEntity, falls through to a plain criterion on
        // the property.
        if (MasterDataEntity.class.isAssignableFrom(forClass()) && rollup != Rollup.This) {
            IEntity entity = MetadataUtil.getStaticEntityByClass(forClass());
            // Children and Parents read the entity from getHEntityName; every other rollup reaches
            // the one from getHEntityNameEx.
            String hEntityName = ((rollup == Rollup.Children || rollup == Rollup.Parents) ? 
                                      MetadataHelper.getHEntityName(entity) : 
                                      MetadataHelper.getHEntityNameEx(entity)); 
            
            // The default direction walks down. For example, Children selects H.id where
            // H.parentId is in the matched ids, giving the children of the matched entities.
            String projectionColumn = ID_PROPERTY_NAME; 
            String restrictionColumn = PARENT_ID_PROPERTY_NAME; 
    
            // These rollups reverse the direction to walk up. The query selects H.parentId where
            // H.id is in the matched ids, giving the parents of the matched entities.
            if (rollup == Rollup.ThisAndTree || rollup == Rollup.ThisAndParents || rollup == Rollup.Parents) {
                projectionColumn = PARENT_ID_PROPERTY_NAME; 
                restrictionColumn = ID_PROPERTY_NAME; 
            }
            
            // This is the hierarchy query under alias H. It projects one column and restricts the
            // other to the ids returned by the inner query over the registered class.
            DetachedCriteria hdc = DetachedCriteria
                                       .forEntityName(hEntityName, "H")
                                       .setProjection(AdvancedProjections.property(projectionColumn))
                                       .add(AdvancedSubqueries.propertyIn(restrictionColumn, 
                                           buildSubQueryDetachedCriteria(proxy, template)));
            
            
            // ThisAndTree adds one more level under alias HT. It selects the ids whose parentId is
            // among the parent ids just found, that is, the children of those parents.
            if (rollup == Rollup.ThisAndTree) {
                hdc = DetachedCriteria
                    .forEntityName(hEntityName, "HT")
                    .setProjection(AdvancedProjections.property(ID_PROPERTY_NAME))
                    .add(AdvancedSubqueries.propertyIn(PARENT_ID_PROPERTY_NAME, hdc));
            }
            
            // The outer side compares the id of the registered class reachable from the filter
            // property, such as Root#first#id. The relations along that path are joined first.
            // This reads the filter's property again, which is why buildCriterionForProperty
            // restores it.
            AttributePath propertyInPath = 
                    MetadataUtil.stringToEntity(buildIdProperty(getModifiedFilterProperty(proxy.getPropertyHibernateDataSourceFilter().getProperty())));
            proxy.includeFilterMissedRelations(criteria, propertyInPath);
            
            return Subqueries.propertyIn(CriteriaUtil.getAttributeWithAlias(criteria, propertyInPath), hdc);
        }
        // With no rollup, the filter property is turned into a criterion directly;
        // getModifiedFilterProperty leaves it unchanged here.
        return buildCriterionForProperty(proxy, template, criteria, getModifiedFilterProperty(proxy.getPropertyHibernateDataSourceFilter().getProperty()));
    }
    
    /**
     * Uses the same rollup scheme as getPropertyCriterion, but the condition and value are passed
     * in and the queries are built through INewCriteriaBuilder. No join-inclusion step runs on
     * this route.
     */
    @Override
    public Criterion createPropertyCriterion(final INewCriteriaBuilder criteriaBuilder, final String property, final Condition condition,
            final Object value, final Rollup rollup) {
        Preconditions.checkNotNull(rollup);
        
        if (MasterDataEntity.class.isAssignableFrom(forClass()) && rollup != Rollup.This) {
            IEntity entity = MetadataUtil.getStaticEntityByClass(forClass());
            String hEntityName = ((rollup == Rollup.Children || rollup == Rollup.Parents) ? 
                                      MetadataHelper.getHEntityName(entity) : 
                                      MetadataHelper.getHEntityNameEx(entity)); 
            
            String projectionColumn = ID_PROPERTY_NAME; 
            String restrictionColumn = PARENT_ID_PROPERTY_NAME; 
    
            if (rollup == Rollup.ThisAndTree || rollup == Rollup.ThisAndParents || rollup == Rollup.Parents) {
                projectionColumn = PARENT_ID_PROPERTY_NAME; 
                restrictionColumn = ID_PROPERTY_NAME; 
            }
            
            DetachedCriteria hdc = DetachedCriteria
                                       .forEntityName(hEntityName, "H")
                                       .setProjection(AdvancedProjections.property(projectionColumn))
                                       .add(AdvancedSubqueries.propertyIn(restrictionColumn, 
                                           buildSubQueryDetachedCriteria(property, condition, value)));
            
            
            if (rollup == Rollup.ThisAndTree) {
                hdc = DetachedCriteria
                    .forEntityName(hEntityName, "HT")
                    .setProjection(AdvancedProjections.property(ID_PROPERTY_NAME))
                    .add(AdvancedSubqueries.propertyIn(PARENT_ID_PROPERTY_NAME, hdc));
            }
            
            AttributePath propertyInPath = MetadataUtil.stringToEntity(buildIdProperty(property));
            // A path with no relations, such as Root#id, is qualified with the builder's own alias
            // as alias.id. Longer paths get their alias from CriteriaUtil.
            return Subqueries.propertyIn(propertyInPath.isSimplePath() ?
                                             criteriaBuilder.getAlias() + "." + propertyInPath.getAttribute().getName() : 
                                             CriteriaUtil.getAttributeWithAlias(criteriaBuilder, propertyInPath), hdc);
        }
        // Without a rollup, the property, condition and value go straight to CriterionFactory.
        return buildCriterionForProperty(property, condition, value);
    }
    
    @Override
    public String getAttributeName(IAttribute keyAttribute) {
        // Converts a metadata key to dotted form by replacing every '#', so "first#second" becomes
        // "first.second".
        return keyAttribute.getName().replace("#", ".");
    }

    @Override
    public String getModifiedColumnProperty(String columnProperty, boolean ignoreRoot) {
        // Identity hook: the property is returned as given, and ignoreRoot has no effect.
        return columnProperty;
    }

    /**
     * Marked required for Spring wiring. Manual registration must call it too, because forClass
     * returns this value.
     */
    @Required
    public void setRegisterClass(Class<MD> registerClass) {
        this.registerClass = registerClass;
    }
    @Override
    public String getModifiedFilterProperty(String filterProperty) {
        // Identity hook, so both routes filter on the original property.
        return filterProperty;
    }
    
    /**
     * Temporarily swaps the filter's property for the given path, so the proxy adds joins and
     * builds its criterion on that path. It then puts the original back, because the caller reads
     * the same filter's property again afterwards.
     */
    @Deprecated
    private Criterion buildCriterionForProperty(final PropertyHibernateDataSourceFilter.PropertyHibernateDataSourceFilterProxy proxy, 
                                               final HibernateTemplate template, final CriteriaSpecificationProxy criteria, String filterProperty) {
        String originalProperty = proxy.getPropertyHibernateDataSourceFilter().getProperty();
        proxy.getPropertyHibernateDataSourceFilter().setProperty(filterProperty);
        proxy.includeFilterMissedRelations(criteria, MetadataUtil.stringToEntity(filterProperty));
        Criterion result = proxy.doCreateCriterion(template, criteria);
        proxy.getPropertyHibernateDataSourceFilter().setProperty(originalProperty);
        return result;
    }
    
    private Criterion buildCriterionForProperty(final String property, final Condition condition, final Object value) {
        return CriterionFactory.createCriterion(property, condition, value);
    }
    
    @Deprecated
    private DetachedCriteria buildSubQueryDetachedCriteria(final PropertyHibernateDataSourceFilter.PropertyHibernateDataSourceFilterProxy proxy, 
                                                           final HibernateTemplate template) {
        // This is the inner query for the deprecated route. It takes the registered class under
        // alias dc, filters on the rebased property and projects only ids.
        String filterProperty = getModifiedFilterProperty(proxy.getPropertyHibernateDataSourceFilter().getProperty());
        String propertySubQuery = buildSubQueryProperty(filterProperty);

        DetachedCriteriaProxy criteriaSubQuery = new DetachedCriteriaProxy(DetachedCriteria.forClass(forClass(), "dc"));
        
        // The criterion is built against the subquery proxy, so any joins it needs are added to
        // the subquery rather than to the outer criteria.
        Criterion subQueryCriterion = buildCriterionForProperty(proxy , template, criteriaSubQuery, propertySubQuery);
        criteriaSubQuery.setProjection(AdvancedProjections.id()).add(subQueryCriterion);
        
        return criteriaSubQuery.delegate();
    }
    
    /**
     * Builds the same inner id query for the builder route, handing the rebased property to
     * CriterionFactory.
     */
    private DetachedCriteria buildSubQueryDetachedCriteria(final String property, final Condition condition, final Object value) {
        INewCriteriaBuilder subQueryCriteriaBuilder = criteriaBuilderFactory.create(forClass(), "dc");
        subQueryCriteriaBuilder.setProjection(AdvancedProjections.id())
                               .add(buildCriterionForProperty(buildSubQueryProperty(property), condition, value));
        
        return subQueryCriteriaBuilder.createDetachedCriteria();
    }
    
    /**
     * Returns the path from the property's root to the id of the first registered-class entity on
     * it. A root of that class gives Root#id. Otherwise relation names are appended until one
     * references the class, so Root#first#second#attr, with first referencing it, gives
     * Root#first#id. A blank property fails the precondition, and a path with no such relation
     * throws InappropriateUsageException.
     */
    private String buildIdProperty(final String processProperty) {
        Preconditions.checkArgument(StringUtil.notNullOrBlank(processProperty));
        
        AttributePath path = MetadataUtil.stringToEntity(processProperty);
        StringBuilder builder = new StringBuilder(path.getRoot().getName());
        
        // Check that entity is root 
        if (forClass().equals(path.getRoot().getEntityClass())) {
            builder.append("#").append(ID_PROPERTY_NAME);
        } else {
            // walk the relations up to the first one referencing the registered class
            for (IRelation relation : path.getRelations()) {
                builder.append("#").append(relation.getName());
                if (forClass().equals(relation.getReferencedEntity().getEntityClass())) {
                    builder.append("#").append(ID_PROPERTY_NAME);
                    return builder.toString();
                }
            }
            throw new InappropriateUsageException();
        }
        
        return builder.toString();
    }
    
    /**
     * Rebases the property onto the registered class for the inner query. A root of that class
     * returns the property unchanged. Otherwise the first relation referencing the class is
     * replaced by the class's metadata name, the relations after it are kept, and the attribute is
     * appended. With the same example, Root#first#second#attr gives Reg#second#attr, where Reg is
     * that name. If no relation references the class, it throws InappropriateUsageException.
     */
    private String buildSubQueryProperty(final String processProperty) {
        Preconditions.checkArgument(StringUtil.notNullOrBlank(processProperty));
        
        AttributePath path = MetadataUtil.stringToEntity(processProperty);
        boolean findForClassRelation = forClass().equals(path.getRoot().getEntityClass());
        
        StringBuilder builder = new StringBuilder();
        if (findForClassRelation) {
            return processProperty;
        } else {
            for (IRelation relation : path.getRelations()) { 
                // This check runs before the flag is set below, so the matching relation itself is
                // never appended, only the relations after it.
                if (findForClassRelation) {
                    builder.append("#").append(relation.getName());
                }
                
                // Only the first matching relation starts the rebased path; later matches are
                // appended as plain relation names, the same choice buildIdProperty makes.
                if (!findForClassRelation && forClass().equals(relation.getReferencedEntity().getEntityClass())) {
                    findForClassRelation = true;
                    builder.append(MetadataUtil.getStaticEntityByClass(forClass()).getName());
                }
            }
        }
        
        if (findForClassRelation) {
            builder.append("#").append(path.getAttribute().getName());
        } else {
            throw new InappropriateUsageException();
        }
        
        return builder.toString();
    }
}
