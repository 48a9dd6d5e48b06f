/*
 * Resolves imported codes to persisted entities of the class named by the question's object
 * selection. prepareAnswer walks the answers in order, maps blanks to null and looks up every
 * other string through loadBasicEntityByCode, which builds a Hibernate criteria query and runs it
 * through a DAO created once per strategy instance.
 */
package com.dradenor.suite.modules.qlf.importdefinition.services.answer;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.modules.persons.domain.InternalPerson;
import com.dradenor.suite.modules.qlf.services.exceptions.AnswerParsingException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Transactional;

public class ObjectAnswerStrategy implements AnswerStrategy {

    /**
     * Set once in the constructor and decides which entity class the criteria query targets.
     */
    Class entityClazz;
    DAO<IBasicEntity> basicEntityDAO;
    
    
    public ObjectAnswerStrategy(Class entityClazz){
        this.entityClazz = entityClazz;
        basicEntityDAO = DAOImpl.createDAO(IBasicEntity.class);
    }
    
    @Override
    public List prepareAnswer(List<String> allAnswers, Language language) {
        List resultList = new ArrayList();
        
        for(String answer : allAnswers){
            Object result = null;
            if(answer.length() == 0){
                result = null;
            } else {
                List<IBasicEntity> basicEntitys = loadBasicEntityByCode(answer);
                // A code with no match stops the whole import with the offending code in the
                // message; when several entities match, only the first one returned is used.
                if(CollectionUtils.isEmpty(basicEntitys)){
                    throw new AnswerParsingException(
                            new TranslatableLabel("validation.exception.qlf.object.answer.incorrect.code")
                            .setSubstitutor(new SimpleSubstitutor(answer)));
    
                }
                result = basicEntitys.get(0);
            }
            resultList.add(result);
        }
        return resultList;
    }

    
    /**
     * Internal persons are looked up by account login, all other entities by code.
     */
    @SuppressWarnings("rawtypes")
    @Transactional(readOnly=true)
    private List<IBasicEntity> loadBasicEntityByCode(String code){
        DetachedCriteria basicEntityDetachedCriteria;
        // Compared with equals, so a subclass of InternalPerson takes the code branch instead of
        // the login branch.
        if (entityClazz.equals(InternalPerson.class)) {
            basicEntityDetachedCriteria = DetachedCriteria.forClass(InternalPerson.class);
            // The inner join to account leaves out persons without an account, and the login
            // restriction applies to the joined alias a.
            basicEntityDetachedCriteria.createAlias("account", "a", CriteriaSpecification.INNER_JOIN);
            basicEntityDetachedCriteria.add(Restrictions.eq("a.login", code));
        } else {
            basicEntityDetachedCriteria = DetachedCriteria.forClass(this.entityClazz);
            basicEntityDetachedCriteria.add(Restrictions.eq("code", code));
        }
        // The join can repeat the root row, so distinct root entities keep each matched entity
        // once in the result.
        basicEntityDetachedCriteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        return basicEntityDAO.findByCriteria(basicEntityDetachedCriteria);
    }
}
