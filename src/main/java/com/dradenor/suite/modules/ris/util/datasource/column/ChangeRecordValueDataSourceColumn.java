/*
 * Builds a correlated subquery that yields, for each outer row, one text made of a formatting flag
 * and the value of the row's change record. createProjection wraps the criteria returned by
 * createDetachedCriteria as a subquery projection. Inside it, three subtype subqueries (choice,
 * number, index) are tied to the change record id, and COALESCE takes the first of them that is
 * not null. The template and propertyName must both be set before createProjection is called,
 * because every criteria built here reads them.
 */
package com.dradenor.suite.modules.ris.util.datasource.column;

import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.criteria.DetachedCriteriaUtil;
import com.dradenor.suite.kernel.hibernate.datasource.projection.PropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.CompositeProjection;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.ris.domain.alert.ChangeRecord;
import com.dradenor.suite.modules.ris.domain.alert.ChoiceChangeRecord;
import com.dradenor.suite.modules.ris.domain.alert.IndexChangeRecord;
import com.dradenor.suite.modules.ris.domain.alert.NumberChangeRecord;
import com.dradenor.suite.modules.ris.domain.indicator.PossibleAnswer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.StandardBasicTypes;
import org.hibernate.type.StringType;
import org.hibernate.type.Type;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * A data source column that returns the value of a change record, whatever its type
 * (choice, number or index change record).
 */
public class ChangeRecordValueDataSourceColumn extends PropertyHibernateDataSourceColumn {

    /**
     * Passed to every CriteriaBuilder created in createDetachedCriteria.
     */
    private HibernateTemplate template;
    /**
     * Property read on whichever change record subtype matches, so the choice, number and index
     * records all need a property with this name.
     */
    private String propertyName;

    /**
     * For a choice record this property holds the PossibleAnswer id whose title is shown; for
     * number and index records it is converted to text directly.
     */
    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    /**
     * The entity argument is not used; the result depends on the criteria alias and the configured
     * property.
     */
    @Override
    public Projection createProjection(CriteriaSpecificationProxy criteria, IEntity entity) {
        DetachedCriteria detachedCriteria = createDetachedCriteria(criteria);
        // The detached criteria becomes a scalar subquery, so it must project exactly one value
        // per outer row, which the composite projection provides.
        return AdvancedProjections.subquery(DetachedCriteriaUtil.getCriteria(detachedCriteria));
    }

    /**
     * Creates a criteria that returns the formatting flag and the change record value
     * (of all change record types), joined by '_'.
     */
    protected DetachedCriteria createDetachedCriteria(CriteriaSpecificationProxy criteria) {

        /* Change record detached criteria */
        DetachedCriteria chRecCriteria = new CriteriaBuilder(template).setEntityName(
                MetadataUtil.getStaticEntityByClass(ChangeRecord.class).getName())
                .setAlias("chRec").createCustomDetachedCriteria();

        // Correlates the subquery with the outer row through its changeRecord association; the
        // outer alias must expose changeRecord.id for this to resolve.
        chRecCriteria.add(Restrictions.eqProperty("id", criteria.getAlias() + ".changeRecord.id"));

        /* PossibleAnswer alias: first one for the current language, second for the mandatory language as fallback */
        String paAlias1 = "pa1";
        // The fallback subquery gets its own possible answer and translation aliases, distinct
        // from the first subquery's, because both sit side by side in the same COALESCE.
        String paAlias2 = "pa2";
        final String transAlias1 = "translationNameAlias1";
        final String transAlias2 = "translationNameAlias2";
        // If the current-language translation is missing, the first inner subquery yields null and
        // COALESCE falls back to the mandatory-language title; if both are missing the choice
        // value is null and the outer COALESCE moves on to the number subquery.
        DetachedCriteria choiceValueCriteria = new CriteriaBuilder(template).setEntityName(
                MetadataUtil.getStaticEntityByClass(ChoiceChangeRecord.class).getName())
                .setAlias("chRecChoice").createCustomDetachedCriteria();

        //Everything is cast to text so that all change record types can be combined
        choiceValueCriteria.setProjection(AdvancedProjections.function("TO_CHAR", StandardBasicTypes.STRING)
                .parameter(AdvancedProjections.function("COALESCE", StandardBasicTypes.STRING).parameter(AdvancedProjections.subquery(DetachedCriteria.forClass(PossibleAnswer.class, paAlias1)
                        .add(Restrictions.eqProperty(paAlias1 + ".id", choiceValueCriteria.getAlias() + "." + propertyName))
                        .createCriteria(paAlias1 + ".title", "mltranslationNameAlias1")
                        .createCriteria("mltranslationNameAlias1.multilanguageSet", transAlias1)
                        .setProjection(Projections.property(transAlias1 + ".translation"))
                        .add(Restrictions.eq(transAlias1 + ".language", LanguageUtil.getInstance().getCurrentLanguage("ris-module")))
                        .add(Restrictions.eqProperty(transAlias1 + ".multilanguageString", paAlias1 + ".title"))))
                        .parameter(AdvancedProjections.subquery(DetachedCriteria.forClass(PossibleAnswer.class, paAlias2)
                                .add(Restrictions.eqProperty(paAlias2 + ".id", choiceValueCriteria.getAlias() + "." + propertyName))
                                .createCriteria(paAlias2 + ".title", "mltranslationNameAlias2")
                                .createCriteria("mltranslationNameAlias2.multilanguageSet", transAlias2)
                                .setProjection(Projections.property(transAlias2 + ".translation"))
                                .add(Restrictions.eq(transAlias2 + ".language", LanguageUtil.getInstance().getMandatoryLanguage()))
                                .add(Restrictions.eqProperty(transAlias2 + ".multilanguageString", paAlias2 + ".title"))))));

        // Matches a choice record only when it shares the change record id, so for a number or
        // index record this subquery yields null.
        choiceValueCriteria.add(Restrictions.eqProperty("id", chRecCriteria.getAlias() + ".id"));

        /* Number change record detached criteria */
        DetachedCriteria numberValueCriteria = new CriteriaBuilder(template).setEntityName(
                MetadataUtil.getStaticEntityByClass(NumberChangeRecord.class).getName())
                .setAlias("chRecNumber").createCustomDetachedCriteria();

        // The property is unqualified and resolves on the number record alias.
        numberValueCriteria.setProjection(AdvancedProjections.function("TO_CHAR", StandardBasicTypes.STRING).parameter(Projections.property(propertyName)));
        // Same id correlation as the choice subquery, so this part is null unless the record is a
        // number record.
        numberValueCriteria.add(Restrictions.eqProperty("id", chRecCriteria.getAlias() + ".id"));

        /* Index change record detached criteria */
        DetachedCriteria indexValueCriteria = new CriteriaBuilder(template).setEntityName(
                MetadataUtil.getStaticEntityByClass(IndexChangeRecord.class).getName())
                .setAlias("chRecIndex").createCustomDetachedCriteria();
        // Same text conversion as for number records, applied to the index record's property.
        indexValueCriteria.setProjection(AdvancedProjections.function("TO_CHAR", StandardBasicTypes.STRING).parameter(Projections.property(propertyName)));

        // Null unless the change record is an index record.
        indexValueCriteria.add(Restrictions.eqProperty("id", chRecCriteria.getAlias() + ".id"));

        // Order matters: the flag is projected first and the value second, matching the separators
        // given to the composite projection.
        List<Projection> listProjections = new ArrayList<>();
        //'1' when the value still needs formatting (no new possible answer), '0' otherwise
        listProjections.add(Projections.sqlProjection("case when FK_NEW_PA_ID is NULL then '1' else '0' end", new String[]{"formattingNeeded"}, new Type[]{new StringType()}));
        // Subqueries are tried in order choice, number, index; the first non-null text wins.
        listProjections.add(AdvancedProjections.function("COALESCE", StandardBasicTypes.STRING)
                .parameter(AdvancedProjections.subquery(choiceValueCriteria))
                .parameter(AdvancedProjections.subquery(numberValueCriteria))
                .parameter(AdvancedProjections.subquery(indexValueCriteria)));
        // With these separators a record without a new possible answer whose value is 12.5 reads
        // as 1_12.5; the flag is one character, so the value starts after the first underscore
        // even if it contains another one.
        chRecCriteria.setProjection(new CompositeProjection(listProjections, Arrays.asList("","_","")));

        // The outer criteria alias "chRec" is what the three subtype subqueries correlate with.
        return chRecCriteria;
    }

    /**
     * Required because createDetachedCriteria builds four criteria from this template.
     */
    @Required
    public void setTemplate(HibernateTemplate template) {
        this.template = template;
    }
}
