/*
 * A referencing column whose inner key column is the template-based-on-questionnaire translation
 * column for every key property, without checking the attribute's class.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection;

public class ScorecardTemplateBaseOnQuestionnaireMultilanguageStringReferencingDataSourceColumn
        extends DomainObjectReferencingDataSourceColumn {

    public ScorecardTemplateBaseOnQuestionnaireMultilanguageStringReferencingDataSourceColumn(
            final String property) {
        super(property);
    }

    @Override
    public IHibernateDataSourceColumn instantiateInnerKeyColumn(
            final String keyPropertyName) {
        return new ScorecardTemplateBaseOnQuestionnaireMultilanguageStringHibernateDataSourceColumn(
                keyPropertyName);
    }
}
