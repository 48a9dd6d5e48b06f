/*
 * Turns an entity's key attributes into a single composite value for querying. createProjection
 * projects each key attribute's property through the relation facade and joins the results in a
 * CompositeProjection, using the key delimiters from the entity's metadata. createCriterion runs
 * the same condition against every key attribute and ORs the results, so a match on any one key
 * attribute matches the entity. Both methods start from getInnerColumnsList, which reads the key
 * attributes from static metadata. It builds a FormattedDateHibernateDataSourceColumn for
 * java.util.Date fields, with a mask from the current user's date preferences, and a
 * BasePropertyHibernateDataSourceColumn for everything else.
 */
package com.dradenor.suite.kernel.hibernate.datasource.relationfacade;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.dradenor.suite.common.util.ReflectUtil;
import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.datasource.filter.Rollup;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.BasePropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.FormattedDateHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.INewHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.CompositeProjection;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.metadata.model.newapproach.Attribute;
import com.dradenor.suite.metadata.model.newapproach.IAttribute;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.IMAttribute;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Temporal;

import org.apache.commons.lang.NotImplementedException;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Junction;
import org.hibernate.criterion.Projection;
import org.springframework.util.ReflectionUtils;

public class KeyAttributeRelationFactory extends BaseRelationFactory {

   /**
    * Receives every per-attribute projection and criterion, so this factory only splits the key
    * into its attributes and combines what comes back.
    */
   private final RelationFacade relationFacade;

   public KeyAttributeRelationFactory(RelationFacade relationFacade) {
      Preconditions.checkNotNull(relationFacade);
      this.relationFacade = relationFacade;
   }

   @Override
   public Projection createProjection(INewCriteriaBuilder previousRelationCriteriaBuilder, Class entityClass, String property, ProjectionRelationChain nextRelationChain) {
      // Projections are added in key-attribute order, which must line up with the delimiters that
      // CompositeProjection puts between them.
      List<Projection> projectionsList = new ArrayList<Projection>();
      List<IHibernateDataSourceColumn> innerColumnList = getInnerColumnsList(entityClass);
      for (IHibernateDataSourceColumn column : innerColumnList) {
         // A column that does not implement INewHibernateDataSourceColumn has no property to hand
         // to the facade, so the whole request fails with NotImplementedException instead of
         // leaving that attribute out.
         if (INewHibernateDataSourceColumn.class.isAssignableFrom(column.getClass())) {
            projectionsList.add(relationFacade.createProjection(previousRelationCriteriaBuilder, entityClass,
                    Lists.<String>newArrayList(), ((INewHibernateDataSourceColumn) column).getProperty()));
         } else {
            throw new NotImplementedException();
         }
      }
      return new CompositeProjection(projectionsList, MetadataUtil.getKeyAttributesDelimiters(MetadataUtil.getStaticEntityByClass(entityClass)));
   }

   @Override
   public Criterion createCriterion(INewCriteriaBuilder previousRelationCriteriaBuilder, Class entityClass, String relationName, Condition condition, Object value, Rollup rollup, CriterionRelationChain nextRelationChain) {
      // The OR means a filter value such as "42" matches when any single key attribute satisfies
      // the condition, not only when all of them do.
      Junction result = AdvancedRestrictions.disjunction();
      List<IHibernateDataSourceColumn> innerColumnList = getInnerColumnsList(entityClass);
      for (IHibernateDataSourceColumn column : innerColumnList) {
         if (INewHibernateDataSourceColumn.class.isAssignableFrom(column.getClass())) {
            Criterion criterion = relationFacade.createCriterion(previousRelationCriteriaBuilder, entityClass, ((INewHibernateDataSourceColumn) column).getProperty(),
                            condition, value, rollup);
            // A key attribute for which the facade returns no criterion is skipped, so it neither
            // matches nor blocks matches on the other key attributes.
            if (criterion != null) {
               result.add(criterion);
            }

         } else {
            throw new NotImplementedException();
         }
      }
      return result;
   }

   protected List<IHibernateDataSourceColumn> getInnerColumnsList(Class entityClass) {
      IEntity entity = MetadataUtil.getStaticEntityByClass(entityClass);
      List<IHibernateDataSourceColumn> result = new ArrayList<IHibernateDataSourceColumn>();

      List<IMAttribute> keyAttributes = entity.getKeyAttributes();
      for (IMAttribute attribute : keyAttributes) {
         // Builds a path of the form entity name, '#', attribute name, for example "Order#number",
         // which instantiateInnerKeyColumn resolves back to the attribute through
         // MetadataUtil.stringToEntity.
         String attributePath = getEntityNameForInnerColumn(entity) + "#" + attribute.getName();
         result.add(instantiateInnerKeyColumn(attributePath));
      }

      return result;
   }

   /**
    * Supplies the entity part of the "#" path. A subclass can override it to build the path from a
    * different name.
    */
   protected String getEntityNameForInnerColumn(IEntity entity) {
      return entity.getName();
   }

   private IHibernateDataSourceColumn instantiateInnerKeyColumn(String attributePath) {
      IAttribute attribute = MetadataUtil.stringToEntity(attributePath).<IAttribute>getAttribute();
      // getAttributeType only ever returns DATE, TIME, DATETIME or STRING, so every attribute that
      // is not a date takes the default branch.
      switch (this.getAttributeType(attribute)) {
         case DATE:
            // The mask is read from CurrentUser each time a column is built, so the same key can
            // be formatted differently for different users.
            return new FormattedDateHibernateDataSourceColumn(attributePath, CurrentUser.get().getPreferences().getDateFormat().getMask());
         case TIME:
            return new FormattedDateHibernateDataSourceColumn(attributePath, CurrentUser.get().getPreferences().getDateFormat().getTimeMask());
         case DATETIME:
            return new FormattedDateHibernateDataSourceColumn(attributePath, CurrentUser.get().getPreferences().getDateFormat().getDateTimeMask());
         default:
            return new BasePropertyHibernateDataSourceColumn(attributePath);
      }
   }

   private Attribute.Type getAttributeType(IAttribute attribute) {
      if (this.isDateAttribute(attribute)) {
         return this.getDateAttributeType(attribute);
      }

      return Attribute.Type.STRING;
   }

   /**
    * Only a field declared exactly as java.util.Date counts, because equals is used rather than
    * isAssignableFrom. A subclass type such as java.sql.Timestamp returns false, and so does an
    * attribute with no matching field.
    */
   private boolean isDateAttribute(IAttribute attribute) {
      Class entityClass = attribute.getEntity().getEntityClass();
      Field field = ReflectionUtils.findField(entityClass, attribute.getName());
      if (field != null) {
         Class fieldType = field.getType();
         return fieldType.equals(Date.class);
      }
      return false;
   }

   private Attribute.Type getDateAttributeType(IAttribute attribute) {
      Class entityClass = attribute.getEntity().getEntityClass();
      Field field = ReflectionUtils.findField(entityClass, attribute.getName());
      Temporal temporalAnnotation = null;
      if (field != null) {
         temporalAnnotation = field.getAnnotation(Temporal.class);
      }
      if (temporalAnnotation == null) {
         Method method = ReflectUtil.getReadMethod(entityClass, attribute.getName());
         if (method != null) {
            temporalAnnotation = method.getAnnotation(Temporal.class);
         }
      }
      if (temporalAnnotation != null) {
         switch (temporalAnnotation.value()) {
            case DATE:
               return Attribute.Type.DATE;
            case TIME:
               return Attribute.Type.TIME;
            case TIMESTAMP:
               return Attribute.Type.DATETIME;
         }
      }
      // Reached when neither the field nor the getter carries @Temporal, so an unannotated Date
      // attribute is formatted with the full date-time mask.
      return Attribute.Type.DATETIME;
   }

}
