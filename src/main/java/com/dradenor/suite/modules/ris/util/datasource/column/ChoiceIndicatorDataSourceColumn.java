/*
 * Supplies the choice-answer variant of the indicator column: the builder is pointed at
 * ChoiceAnswer and reads the multilanguage title of the selected answer, and the fetched text is
 * returned unchanged.
 */
package com.dradenor.suite.modules.ris.util.datasource.column;

import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.MultilanguageStringHibernateDataSourceColumn;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.ris.domain.process.contribution.answer.ChoiceAnswer;

import java.util.Arrays;

class ChoiceIndicatorDataSourceColumn extends AbstractIndicatorDataSourceColumn<String> {

    @Override
    void prepareCriteriaBuilder(CriteriaBuilder builder) {
        // Path segments are joined with '#', giving the ChoiceAnswer entity name followed by
        // #answer#title.
        String answerTitleProperty = MetadataUtil.getEntityName(ChoiceAnswer.class) + "#" + "answer" + "#" + "title";
        builder.setEntityName(MetadataUtil.getEntityName(ChoiceAnswer.class));
        builder.setColumns(Arrays.asList(new IHibernateDataSourceColumn[]{
                new MultilanguageStringHibernateDataSourceColumn(answerTitleProperty)
        }));
    }

    @Override
    public Object transform(String data) {
        // The title is already a string, so it is returned as is, null included.
        return data;
    }
}
