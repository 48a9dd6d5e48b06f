package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns.questioncolumns;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.hibernate.datasource.projection.ISeparateSpecificQueryDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.PropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.frontend.model.representation.QLFQuestionAnswerColumnRepresentationEvaluator;

import java.util.Set;

import org.hibernate.criterion.Projection;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.orm.hibernate3.HibernateTemplate;

@Configurable
public abstract class BaseQuestionColumn<DO extends IDomainObject> extends PropertyHibernateDataSourceColumn
    implements ISeparateSpecificQueryDataSourceColumn<Set<DO>>
{
    private static final String[][] INVALID_CHARACTERS = { { "\u000b", "" },
                                                          { "\u001f", "" } };

    @Autowired
    protected HibernateTemplate hibernateTemplate;

    protected IAbstractQuestion question;

    protected QLFQuestionAnswerColumnRepresentationEvaluator answerColumnRepresentationEvaluator;

    /**
     * Constructor for internal use.
     * 
     * @param question
     *            - operated question.
     */
    public BaseQuestionColumn(IAbstractQuestion question)
    {
        super("abstractQlfInquiry#result" + question.getId());
        answerColumnRepresentationEvaluator = new QLFQuestionAnswerColumnRepresentationEvaluator();
        this.question = question;
    }

    /**
     * Constructor for 3rd party users.
     * 
     * @param question
     *            - operated question(abstractQlfInquiry#result${Id})
     * @param entityName
     *            - created AQI(thirdPartyAbstractQlfInquiry).
     */
    public BaseQuestionColumn(IAbstractQuestion question, String entityName)
    {
        super(entityName + "#result" + question.getId());
        answerColumnRepresentationEvaluator = new QLFQuestionAnswerColumnRepresentationEvaluator();
        this.question = question;
    }

    @Override
    public Projection createProjection(CriteriaSpecificationProxy joinProxy, IEntity entity)
    {
        return AdvancedProjections.nullProjection();
    }

    @Override
    public Projection createSeparateProjection(CriteriaSpecificationProxy joinProxy, IEntity entity)
    {
        return AdvancedProjections.nullProjection();
    }

    /**
     * Replaces each character listed in INVALID_CHARACTERS with its replacement.
     */
    public String escapeInvalidCharacters(String stringToUpdate)
    {
        String resultString = stringToUpdate;
        for (String[] invalidChar : INVALID_CHARACTERS)
        {
            resultString = resultString.replace(invalidChar[0], invalidChar[1]);
        }

        return resultString;
    }
}
