package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.PropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.permission.PermissionCriteriaHelper;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.ConstantStringProjection;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.permission.HiddenLabel;

import java.lang.reflect.ParameterizedType;

import org.apache.commons.lang.StringEscapeUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Parent of all QLF table columns that are using projections and subqueries from hibernate to query data from database.
 */
public abstract class QLFHibernateDataSourceColumn<T extends BasicEntity> extends PropertyHibernateDataSourceColumn {

	// Main Displaying Entity KEYS
	protected static final String ASSESSMENT_KEY = "qlfAssessment";
	protected static final String REGISTRATION_KEY = "qlfRegistration";
	protected static final String ASSESSMENT_TEMPLATE_KEY = "qlfSpontaneousAssessmentTemplate";
	protected static final String REGISTRATION_TEMPLATE_KEY = "qlfSpontaneousRegistrationTemplate";
	protected static final String PERIODIC_TEMPLATE_KEY = "qlfPeriodicTemplate";
	protected static final String CHILD_CHAPTER_KEY = "qlfChildChapter";
	protected static final String QUESTION_KEY = "qlfQuestion";
	protected static final String COMPLEX_QUESTION_KEY = "qlfComplexQuestion";
	protected static final String REQUIREMENT_KEY = "requirement";

	// Hidden label with translation
	protected final String HIDDEN_LABEL = StringEscapeUtils.escapeSql(HiddenLabel.getHiddenTranslation());

	@Autowired
	private HibernateTemplate template;

	@Autowired
	@Qualifier("permissionCriteriaHelper")
	private PermissionCriteriaHelper permissionCriteriaHelper;

	/**
	 * Entity class.
	 */
	protected Class<T> entityClass;

	/**
	 * Field used in projection.
	 */
	protected String projectionField;

	/**
	 * Main displaying entity key.
	 */
	protected String mainDisplayingEntity;

	/**
	 * The entity class is resolved from the generic superclass, so a subclass must extend this
	 * type with a concrete type argument; otherwise the ParameterizedType cast fails.
	 */
	public QLFHibernateDataSourceColumn() {
		entityClass = getEntityClass();
	}

	public QLFHibernateDataSourceColumn(String property) {
		super(property);
		entityClass = getEntityClass();
	}

	@Override
	protected Projection createProjection(CriteriaSpecificationProxy criteria, String alias, String propertyName) {
		// Subclasses may return null from createCriteriaFromMainDisplayingEntity for unsupported
		// keys, and getProjection receives that null as is.
		DetachedCriteria entityCriteria = createCriteriaFromMainDisplayingEntity(criteria, getEntityAlias());

		return getProjection(entityCriteria, criteria);
	}

	/**
	 * Creates multilanguage projection for entityCriteria field.
	 *
	 * @param criteria {@link CriteriaSpecificationProxy} used to hook {@link QLFHibernateDataSourceColumn} projections
	 *          to grid panel
	 * @param entityCriteria {@link org.hibernate.criterion.DetachedCriteria} to which multilanguage criteria will be attached
	 * @param field property name which value is language depended
	 * @return {@link org.hibernate.criterion.Projection} with field value
	 */
	protected Projection getMultilanguageProjection(CriteriaSpecificationProxy criteria, DetachedCriteria entityCriteria,
			String field) {
		// These aliases depend only on getEntityAlias, so two calls on the same criteria tree
		// would produce clashing aliases.
		String translationAlias1 = getEntityAlias() + "transNameAlias1";
		String mlTranslationAlias1 = getEntityAlias() + "mlTransNameAlias1";

		Language mandatoryLanguage = LanguageUtil.getInstance().getMandatoryLanguage();
		Language currentLanguage = LanguageUtil.getInstance().getCurrentLanguage("qlf-module");

		// When the current language is the mandatory one, a single translation subquery is enough
		// and no fallback is built.
		if (currentLanguage.equals(mandatoryLanguage)) {
			// createCriteria adds a join to entityCriteria itself, so the caller's criteria is
			// changed by this call.
			DetachedCriteria translationDetachedCriteria = entityCriteria.createCriteria(field, mlTranslationAlias1);
			translationDetachedCriteria = translationDetachedCriteria.createCriteria("multilanguageSet", translationAlias1);
			translationDetachedCriteria.setProjection(Projections.property(translationAlias1 + "." + "translation"));
			// This restricts to exactly one language, so a missing translation gives a null value,
			// not a row from another language.
			translationDetachedCriteria.add(Restrictions.eq(translationAlias1 + "." + "language", currentLanguage));
			// add restriction for linking to the data source
			translationDetachedCriteria.add(Restrictions.eqProperty(translationAlias1 + "." + "multilanguageString",
					entityCriteria.getAlias() + "." + field));

			return AdvancedProjections.subquery(translationDetachedCriteria);
		}

		String translationAlias2 = getEntityAlias() + "transNameAlias2";
		String mltranslationAlias2 = getEntityAlias() + "mlTransNameAlias2";

		// The fallback subquery needs its own entity criteria under the "ml2" alias, because the
		// first one already holds the current language join.
		DetachedCriteria entityCriteria2 = createCriteriaFromMainDisplayingEntity(criteria, getEntityAlias() + "ml2");

		// current language translation, falling back to the mandatory language translation
		return AdvancedProjections.function("COALESCE", StandardBasicTypes.STRING).parameter(
				AdvancedProjections.subquery(entityCriteria.createCriteria(field, mlTranslationAlias1)
						.createCriteria("multilanguageSet", translationAlias1)
						.setProjection(Projections.property(translationAlias1 + "." + "translation"))
						.add(Restrictions.eq(translationAlias1 + "." + "language", currentLanguage))
						.add(Restrictions.eqProperty(translationAlias1 + "." + "multilanguageString", entityCriteria.getAlias()
								+ "." + field)))).parameter(
				AdvancedProjections.subquery(entityCriteria2.createCriteria(field, mltranslationAlias2)
						.createCriteria("multilanguageSet", translationAlias2)
						.setProjection(Projections.property(translationAlias2 + "." + "translation"))
						.add(Restrictions.eq(translationAlias2 + "." + "language", mandatoryLanguage))
						.add(Restrictions.eqProperty(translationAlias2 + "." + "multilanguageString", entityCriteria2.getAlias()
								+ "." + field))));
	}

	/**
	 * Creates criteria of corresponding entity which is displayed as a main entity.
	 *
	 * @param criteria {@link CriteriaSpecificationProxy} used to hook {@link QLFHibernateDataSourceColumn} projections
	 *          to grid panel
	 * @param alias new criteria alias
	 * @return {@link DetachedCriteria} of entity object that is main object of GridPanel
	 */
	protected abstract DetachedCriteria createCriteriaFromMainDisplayingEntity(CriteriaSpecificationProxy criteria,
			String alias);

	/**
	 * Returns concrete projection from given criteria.
	 * 
	 * @param entityCriteria criteria used to create projection
	 * @param criteria {@link CriteriaSpecificationProxy} used to hook projections to grid panel
	 * @return created projection
	 */
	protected abstract Projection getProjection(DetachedCriteria entityCriteria, CriteriaSpecificationProxy criteria);

	/**
	 * Creates projection for entityCriteria field.
	 * Returns a constant hidden label instead of the value, unless the user has permission to view the field.
	 *
	 * @param entityCriteria criteria of corresponding entity which is displayed as a main entity
	 * @param field property name
	 * @return {@link org.hibernate.criterion.Projection} with field value
	 */
	protected Projection getProjectionWithPermissions(DetachedCriteria entityCriteria, String field) {
		DetachedCriteria entityCriteriaWithPermissions = DetachedCriteria.forClass(entityClass, entityCriteria.getAlias()
				+ "Perm");
		DetachedCriteria entityCriteriaWithoutPermissions = DetachedCriteria.forClass(entityClass, entityCriteria.getAlias()
				+ "NoPerm");

		// The main entity criteria is turned into an id subquery; its previous projection is
		// replaced, so it cannot be reused as a value projection afterwards.
		entityCriteria.setProjection(Projections.id());

		// criteria for entities with permission: id matches the entity criteria
		entityCriteriaWithPermissions.add(AdvancedSubqueries.propertyEq(entityCriteriaWithPermissions.getAlias() + ".id",
				entityCriteria));
		permissionCriteriaHelper.applyViewAssignedAndViewPermissionsRestriction(entityCriteriaWithPermissions,
				entityCriteriaWithPermissions.getAlias(), MetadataUtil.getStaticEntityByClass(entityClass), field);
		// TO_CHAR converts the value to a string, so both COALESCE arguments are strings alongside
		// the hidden label.
		entityCriteriaWithPermissions.setProjection(AdvancedProjections.function("TO_CHAR", StandardBasicTypes.STRING)
				.parameter(Projections.property(field)));

		// criteria for entities without permission: id matches the entity criteria AND field value is not null
		entityCriteriaWithoutPermissions.add(AdvancedSubqueries.propertyEq(entityCriteriaWithoutPermissions.getAlias()
				+ ".id", entityCriteria));
		// Because of the not-null check, a null field still yields null rather than the hidden
		// label.
		entityCriteriaWithoutPermissions.add(Restrictions.isNotNull(entityCriteriaWithoutPermissions.getAlias() + "."
				+ field));
		entityCriteriaWithoutPermissions.setProjection(new ConstantStringProjection(HIDDEN_LABEL));

		// merge all criteria to one subquery with projection
		return AdvancedProjections.function("COALESCE", StandardBasicTypes.STRING)
				.parameter(AdvancedProjections.subquery(entityCriteriaWithPermissions)).parameter(
						AdvancedProjections.subquery(entityCriteriaWithoutPermissions));
	}

	/**
	 * Creates empty DetachedCriteria for QLF-specific entity with one's own alias.
	 *
	 * @param alias alias used for criteria
	 * @return {@link org.hibernate.criterion.DetachedCriteria}
	 */
	private DetachedCriteria createEntityCriteriaWithBuilder(String alias) {
		// The criteria comes from the metadata entity name, not from entityClass directly as in
		// getProjectionWithPermissions.
		CriteriaBuilder criteriaBuilder = new CriteriaBuilder(template);
		return criteriaBuilder.setEntityName(MetadataUtil.getStaticEntityByClass(entityClass).getName()).setAlias(alias)
				.createCustomDetachedCriteria();
	}

	/**
	 * Creates multilanguage projection with permissions for entityCriteria field.
	 * Similar (and with same criteria) to {@link QLFHibernateDataSourceColumn#getProjectionWithPermissions} but for
	 * translation fields.
	 *
	 * @param criteria {@link CriteriaSpecificationProxy} used to hook {@link QLFHibernateDataSourceColumn} projections
	 *          to grid panel
	 * @param entityCriteria criteria of corresponding entity which is displayed as a main entity
	 * @param field property name which value is language depended
	 * @return {@link org.hibernate.criterion.Projection} with field value
	 */
	protected Projection getMultilanguageProjectionWithPermissions(CriteriaSpecificationProxy criteria,
			DetachedCriteria entityCriteria, String field) {

		DetachedCriteria entityCriteriaWithPermissions = createEntityCriteriaWithBuilder(entityCriteria.getAlias() + "Perm");
		DetachedCriteria entityCriteriaWithoutPermissions = createEntityCriteriaWithBuilder(entityCriteria.getAlias()
				+ "NoPerm");

		// This is the same id subquery pattern as getProjectionWithPermissions, and it likewise
		// overwrites the projection of entityCriteria.
		entityCriteria.setProjection(Projections.id());

		// criteria for entities with permission: id matches the entity criteria
		entityCriteriaWithPermissions.add(AdvancedSubqueries.propertyEq(entityCriteriaWithPermissions.getAlias() + ".id",
				entityCriteria));
		permissionCriteriaHelper.applyViewAssignedAndViewPermissionsRestriction(entityCriteriaWithPermissions,
				entityCriteriaWithPermissions.getAlias(), MetadataUtil.getStaticEntityByClass(entityClass), field);

		// A fresh main entity criteria with suffix "1" gives the translation subquery its own join
		// tree. Its alias does not depend on the "Perm" criteria filtered above.
		entityCriteriaWithPermissions.setProjection(getMultilanguageProjection(criteria,
				createCriteriaFromMainDisplayingEntity(criteria, entityCriteriaWithPermissions.getAlias() + "1"), field));

		// criteria for entities without permission: id matches the entity criteria AND field value is not null
		entityCriteriaWithoutPermissions.add(AdvancedSubqueries.propertyEq(entityCriteriaWithoutPermissions.getAlias()
				+ ".id", entityCriteria));
		entityCriteriaWithoutPermissions.add(Restrictions.isNotNull(entityCriteriaWithoutPermissions.getAlias() + "."
				+ field));
		entityCriteriaWithoutPermissions.setProjection(new ConstantStringProjection(HIDDEN_LABEL));

		// merge all criteria to one subquery with projection
		return AdvancedProjections.function("COALESCE", StandardBasicTypes.STRING)
				.parameter(AdvancedProjections.subquery(entityCriteriaWithPermissions)).parameter(
						AdvancedProjections.subquery(entityCriteriaWithoutPermissions));
	}

	/**
	 * Returns alias for subquery.
	 * 
	 * @return entity alias
	 */
	protected abstract String getEntityAlias();

	@SuppressWarnings("unchecked")
	private Class<T> getEntityClass() {
		// Index 0 is T, the only type argument of this class.
		return (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
	}

	/**
	 * Getter for field used in data source projection column
	 * 
	 * @return projectionField
	 */
	public String getProjectionField() {
		return projectionField;
	}

	/**
	 * Setter for projectionField
	 * 
	 * @param projectionField field used in data source projection column
	 */
	@Required
	public void setProjectionField(String projectionField) {
		this.projectionField = projectionField;
	}

	/**
	 * Getter mainDisplayingEntity
	 * 
	 * @return mainDisplayingEntity
	 */
	public String getMainDisplayingEntity() {
		return mainDisplayingEntity;
	}

	/**
	 * Setter for mainDisplayingEntity
	 * 
	 * @param mainDisplayingEntity main displaying entity key
	 */
	@Required
	public void setMainDisplayingEntity(String mainDisplayingEntity) {
		this.mainDisplayingEntity = mainDisplayingEntity;
	}
}
