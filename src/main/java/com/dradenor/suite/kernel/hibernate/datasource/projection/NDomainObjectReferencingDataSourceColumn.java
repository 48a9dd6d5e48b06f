package com.dradenor.suite.kernel.hibernate.datasource.projection;

import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.hql.DetachedCriteriaProxy;
import com.dradenor.suite.kernel.hibernate.hql.FunctionCallProjection;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.IRelation;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Junction;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Extension of AbstractHibernateDataSourceColumn that supports
 * referencing multiple classes through one attribute.
 * <p/>
 * It supports the following patterns, if there are more than 1 entity containing this attribute.
 * <br><br>
 * For 1st part entity do column
 * <pre>
 * coalesce((select subcriteria_alias.code
 *    from IndicatorKeyAttributes subcriteria_alias
 *    where mlo_dashboardconfig__dashboard.indicator.id = subcriteria_alias.id
 *    and subcriteria_alias.class = 'DocumentKeyAttributes'),
 * (select subcriteria_alias.reference
 *    from IndicatorKeyAttributes subcriteria_alias
 *    where mlo_dashboardconfig__dashboard.indicator.id = subcriteria_alias.id
 *    and subcriteria_alias.class = 'StringKeyAttributes'))
 * </pre>
 * <p/>
 * For 2nd part entity do column
 * <pre>
 * coalesce((select subcriteria_alias.code
 *    from IndicatorConfigurationKeyAttributes subcriteria_alias
 *    where mlo_indicator#configuration.id = subcriteria_alias.id
 *    and subcriteria_alias.class = 'DocumentKeyAttributes'),
 * (select subcriteria_alias.reference
 *    from IndicatorConfigurationKeyAttributes subcriteria_alias
 *    where mlo_indicator#configuration.id = subcriteria_alias.id
 *    and subcriteria_alias.class = 'StringKeyAttributes'))
 * </pre>
 */
@Configurable
public class NDomainObjectReferencingDataSourceColumn extends DomainObjectReferencingDataSourceColumn {
    protected static final String SUBCRITERIA_ALIAS = "subcriteria_alias";

    @Autowired
    HibernateTemplate template;

    public NDomainObjectReferencingDataSourceColumn(final String property) {
        super(property);
    }

    /**
     * Checks whether the entity referenced by inspected property has more than 1 child entity.
     *
     * @param criteria    Criteria being built
     * @param definitions current working definition
     * @return Returns instance of Projection that can be used as column in projection list
     */
    @Override
    public Projection createProjection(final CriteriaSpecificationProxy criteria, final IEntity definitions) {
        // The trailing "#" turns the property into a path whose last relation yields the
        // referenced entity; an empty relation list would make the index below fail.
        final List<IRelation> attributeRelations = MetadataUtil.stringToEntity(getProperty() + "#").getRelations();

        final IEntity attributeEntity = attributeRelations.get(attributeRelations.size() - 1).getReferencedEntity();
        final List<IEntity> childEntityList = MetadataUtil.getEntityChilds(attributeEntity);

        // With zero or one child the plain referencing column is enough; only several children
        // need a per-child subquery.
        if (childEntityList.size() > 1) {
            String disriminator = null;

            final FunctionCallProjection projection = AdvancedProjections.function("COALESCE", StandardBasicTypes.STRING);

            // One subquery per child entity, each returning that child's key attributes; COALESCE
            // keeps the first non-null, which matches the child whose discriminator fits the
            // referenced row.
            for (IEntity child : childEntityList) {
                final DomainObjectKeyAttributesDataSourceColumn column = new DomainObjectKeyAttributesDataSourceColumn(child.getName());

                disriminator = CriteriaUtil.getDiscriminatorValue(template, child.getEntityClass());

                // The part after "#" is the attribute name, joined to the outer alias; a property
                // without "#" keeps the whole string because indexOf returns -1.
                final DetachedCriteria additionalCriteria = createAdditionalCriteria(child.getEntityClass(), criteria.getAlias() + "." + getProperty().substring(getProperty().indexOf("#") + 1), SUBCRITERIA_ALIAS, disriminator);

                // The key-attribute projection is built against the subquery's own alias so its
                // property paths resolve inside the subquery.
                final Projection keyAttributesProjection = column.createProjection(new DetachedCriteriaProxy(additionalCriteria), child);
                additionalCriteria.setProjection(keyAttributesProjection);

                projection.parameter(AdvancedProjections.subquery(additionalCriteria));
            }

            return projection;
        }

        return super.createProjection(criteria, definitions);
    }

    /**
     * Creates detached criteria instance. Within uses CriteriaBuilder.
     *
     * @param attributeClass Resolved class to be queried.
     * @param mainAlias      Alias of main Top Level criteria.
     * @param subqueryAlias  Subquery alias
     * @param discriminator  Discriminator which identifies inspected entity.
     * @return Returns DetachedCriteria instance.
     */
    protected DetachedCriteria createAdditionalCriteria(final Class attributeClass, final String mainAlias, final String subqueryAlias, final String discriminator) {
        // Subquery on the child entity under the given alias, correlated by id to the outer
        // reference and narrowed to one discriminator value.
        final CriteriaBuilder criteriaBuilder = new CriteriaBuilder(template);
        final DetachedCriteria additionalCriteria = criteriaBuilder.setEntityName(MetadataUtil.getStaticEntityByClass(attributeClass).getName()).setAlias(subqueryAlias).createCustomDetachedCriteria();

        final Junction conjunction = Restrictions.conjunction();

        conjunction.add(Restrictions.eqProperty(mainAlias + ".id", additionalCriteria.getAlias() + ".id")).add(Restrictions.eq(additionalCriteria.getAlias() + ".class", discriminator));

        additionalCriteria.add(conjunction);
        return additionalCriteria;
    }
}
