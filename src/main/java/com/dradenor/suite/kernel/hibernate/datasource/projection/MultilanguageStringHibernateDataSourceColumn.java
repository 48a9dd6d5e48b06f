package com.dradenor.suite.kernel.hibernate.datasource.projection;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.hql.FunctionCallProjection;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.kernel.util.MultilanguageUtil;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Class for working with multilanguage strings in datasources.
 * <p/>
 * Mappings:
 * <table border=1>
 * <tr><th>Domain object
 * </th><th>Column</th></tr>
 * <tr><td>Attribute mapping with information about multilanguage</td>
 * <td>If current language is mandatory then multilanguage properties is handled as simple properties.<br/>
 * If current language isn't mandatory then in first step try to search relevant values for current language, then adequate values for mandatory language.<br/>
 * Example (mandatory language - Slovak)<br/><br/>
 *      query: select multilangstring from mlo<br/><br/>
 *      sql:<br/>
 *      select coalesce((select multilanglanguageproxy0_.translation as y0_<br/>
 *                       from   multilanglanguageproxy multilanglanguageproxy0_<br/>
 *                       where  multilanglanguageproxy0_.lang_id = :language<br/>
 *                       and    multilanglanguageproxy0_.multilangstr_id = multilangobjec0_.multilangstring_id),<br/>
 *                      (select multilanglanguageproxy0_.translation as y0_<br/>
 *                       from   multilanglanguageproxy multilanglanguageproxy0_<br/>
 *                       where  multilanglanguageproxy0_.lang_id = :language<br/>
 *                       and    multilanglanguageproxy0_.multilangstr_id = multilangobjec0_.multilangstring_id)) as multial3_245_<br/>
 * from   multilangobject multilangobjec0_</td></tr>
 * </table>
 *
 * @see AbstractHibernateDataSourceColumn
 */
@Configurable
public class MultilanguageStringHibernateDataSourceColumn extends PropertyHibernateDataSourceColumn {
    private final static String TRANSLATION_LOCAL_ALIAS = "translationNameAlias";

    @Autowired
    private HibernateTemplate template;

    /**
     * Creates a column
     *
     * @param property key to datasource definitions
     */
    public MultilanguageStringHibernateDataSourceColumn(final String property) {
        super(property);
    }

    @Override
    protected Projection createProjection(final CriteriaSpecificationProxy criteria, final String alias, final String properyName) {
        final Class multilanguageStringClass = MultilanguageUtil.resolveMultilanguageStringClass(getProperty());

        final List<Projection> projections = new ArrayList<Projection>();

        Set classesForInterface = new HashSet();
        // A property typed as the interface itself may be stored by any implementation, so every
        // known implementation is queried; a concrete class is queried alone.
        if (multilanguageStringClass.equals(IMultilanguageString.class)) {
            classesForInterface = MultilanguageUtil.findAllMultilanguageStringImplementation();
        } else {
            classesForInterface.add(multilanguageStringClass);
        }

        // No implementation to query would leave nothing to build the column from, so an empty set
        // fails early rather than producing an empty COALESCE.
        if (classesForInterface.isEmpty()) {
            throw new InfrastructureException(new TranslatableLabel("MultilanguageString class set not detect.", false));
        }

        // More than one implementation means they share one table, so each translation subquery
        // must also be narrowed by discriminator to keep the classes apart.
        final boolean singleTableStrategyUsed = classesForInterface.size() > 1;

        for (final Class mlsClass : (Set<Class>) classesForInterface) {
            // The current language is looked up per class because it is resolved from that class's
            // module name, so two implementations can use different current languages.
            final Language currentLanguage = LanguageUtil.getInstance().getCurrentLanguage(MultilanguageUtil.resolveModuleName(mlsClass));

            final Language mandatoryLanguage = LanguageUtil.getInstance().getMandatoryLanguage();

            // When the current language is the mandatory one a single subquery suffices; otherwise
            // the current translation comes first and the mandatory one is the fallback when it is
            // null.
            if (currentLanguage.equals(mandatoryLanguage)) {
                projections.add(buildMultilanguageStringProjection(alias, properyName, mlsClass, currentLanguage, singleTableStrategyUsed));
            } else {
                projections.add(AdvancedProjections.function("COALESCE", StandardBasicTypes.STRING).parameter(buildMultilanguageStringProjection(alias, properyName, mlsClass, currentLanguage, singleTableStrategyUsed)).parameter(
                        buildMultilanguageStringProjection(alias, properyName, mlsClass, mandatoryLanguage, singleTableStrategyUsed)));
            }
        }

        // With a single implementation its projection is returned directly, avoiding a
        // one-argument COALESCE.
        if (projections.size() == 1) {
            return projections.get(0);
        }

        // Per-class projections are chained in set order; the first non-null translation wins, and
        // since the set is a HashSet that order is not fixed.
        final FunctionCallProjection endProjection = AdvancedProjections.function("COALESCE", StandardBasicTypes.STRING);

        for (Projection projection : projections) {
            endProjection.parameter(projection);
        }
        return endProjection;
    }

    /**
     * Creates a projection instance
     *
     * @param properyName name of attribute in query
     * @return {@link org.hibernate.criterion.Projection} implementation
     */
    private Projection buildMultilanguageStringProjection(final String alias, final String properyName, final Class<? extends IMultilanguageString> multilanguageStringClass, final Language language, final boolean additionalCriterionRequired) {
        // Correlated scalar subquery on the translation class: one language, one owning string,
        // projecting only the translation text.
        final Class<?> multilanguageTranslationClass = MultilanguageUtil.resolveMultilanguageTranslationClass(multilanguageStringClass);

        final DetachedCriteria subQuery = DetachedCriteria.forClass(multilanguageTranslationClass, TRANSLATION_LOCAL_ALIAS);
        subQuery.setProjection(Projections.property(TRANSLATION_LOCAL_ALIAS + ".translation"));

        subQuery.add(Restrictions.eq(TRANSLATION_LOCAL_ALIAS + ".language", language));
        // Correlates the subquery to the outer row by matching the owning string to the property
        // under the outer alias.
        subQuery.add(Restrictions.eqProperty(TRANSLATION_LOCAL_ALIAS + ".multilanguageString", alias + "." + properyName));

        // Only needed when several string classes share one table; see addDiscriminatorCriterion.
        if (additionalCriterionRequired) {
            addDiscriminatorCriterion(subQuery, template, multilanguageStringClass, alias, getProperty());
        }

        return AdvancedProjections.subquery(subQuery);
    }

    /**
     * Adds a discriminator criterion into detached criteria
     *
     * @param detachedCriteria         detached criteria where discriminator criterion will be added in
     * @param template                 HibernateTemplate instance
     * @param multilanguageStringClass multilanguage string class
     * @param mlsPropertyAlias         alias for MultilanuageString object
     * @param metaClassMlsPropertyName multilanuageString meta property
     */
    public static void addDiscriminatorCriterion(final DetachedCriteria detachedCriteria,
                                                 final HibernateTemplate template,
                                                 final Class<? extends IMultilanguageString> multilanguageStringClass,
                                                 final String mlsPropertyAlias,
                                                 final String metaClassMlsPropertyName) {
        // Collects discriminator values of every child entity whose property resolves to the given
        // string class; duplicates collapse in the set.
        final Set<String> childDiscriminators = new HashSet<String>();

        final AttributePath attPath = MetadataUtil.stringToEntity(metaClassMlsPropertyName);
        // For a simple path the root entity owns the property; otherwise the entity referenced by
        // the last path step does.
        final IEntity rootObject = attPath.isSimplePath() ? attPath.getRoot() : attPath.findLast().getReferencedEntity();

        for (final IEntity child : MetadataUtil.getEntityChilds(rootObject)) {
            final Class childMultilanguageStringClass = MultilanguageUtil.resolveMultilanguageStringClass(child.getName() + "#" + attPath.getAttribute().getName());

            if (multilanguageStringClass.equals(childMultilanguageStringClass)) {
                childDiscriminators.add(CriteriaUtil.getDiscriminatorValue(template, child.getEntityClass()));
            }
        }
        // No matching child means no discriminator to filter on, which is reported as an entity
        // without single table inheritance.
        if (childDiscriminators.isEmpty()) {
            throw new InappropriateUsageException(new TranslatableLabel("'" + rootObject.getName() + "' entity doesn't implement Single Table Strategy (haven't discriminator).", false));
        }

        // Restricts the string alias's class to the collected discriminators so rows of sibling
        // string classes sharing the table are excluded.
        detachedCriteria.add(AdvancedRestrictions.in(mlsPropertyAlias + ".class", childDiscriminators));
    }
}
