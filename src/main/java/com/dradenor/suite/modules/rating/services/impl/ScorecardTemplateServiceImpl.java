/*
 * Provides the scorecard template service on top of the generic scorecard service, backed by a DAO
 * for ScorecardTemplate. getInputScorecards does not query directly: it packs its target and
 * argument into a closure and hands it to Spring's AspectJ transaction aspect, which calls
 * getInputScorecards_aroundBody0 inside the transaction declared by the annotation. The static
 * join point describing that method is built once when the class loads and is passed with each
 * advised call. findDeletedEntities reports the template's base questionnaire when that
 * questionnaire carries the delete flag.
 */
package com.dradenor.suite.modules.rating.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.services.IHistorizableService;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriteriaSet;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractQuestionnaire;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Default implementation for ScorecardtemplateService.
 *
 */
public class ScorecardTemplateServiceImpl extends AbstractScorecardServiceImpl<ScorecardTemplate> implements
        IHistorizableService<ScorecardTemplate> {

	/**
	 * Join point of getInputScorecards, passed to the transaction advice.
	 */
	private static JoinPoint.StaticPart getInputScorecardsJoinPoint;

	static {
		// Must run before any call to getInputScorecards, because that method passes the join
		// point field to the aspect.
		initJoinPoints();
	}

	/**
	 * Construct the service impl.
	 */
	public ScorecardTemplateServiceImpl() {
		// The DAO created here is the one the query body later reaches through service.dao.
		super(DAOImpl.createDAO(ScorecardTemplate.class));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
    protected Class<ScorecardTemplate> getQuestionnaireClass() {
        return ScorecardTemplate.class;
    }

	/**
	 * get Used scorecards (scorecards used for the creation of this scorecard).
	 */
	@Transactional(readOnly = true)
	@SuppressWarnings("unchecked")
	public List<CriteriaSet> getInputScorecards(ScorecardTemplate scorecard) {
		// The aspect instance is looked up on each call and is not kept in a field.
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		// Slot 1 must hold the scorecard because the closure reads its argument from that
		// position. The target reaches the closure separately, as the first of the arguments the
		// aspect passes in.
		Object[] state = new Object[2];
		state[0] = this;
		state[1] = scorecard;
		// the query itself runs inside the transaction advice
		return (List<CriteriaSet>) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new ScorecardTemplateServiceImpl$AjcClosure1(state), getInputScorecardsJoinPoint);
	}
	
    /**
     * {@inheritDoc}
     */
    @Override
    public List<IBasicEntity> findDeletedEntities(IAbstractQuestionnaire existingQuestionnaire) {
        List<IBasicEntity> deletedSelectedScorecards = new ArrayList<IBasicEntity>();
        // The cast assumes the questionnaire is a ScorecardTemplate. The returned list holds
        // either zero or one entity.
        IAbstractQuestionnaire selectedScoreCard = ((ScorecardTemplate) existingQuestionnaire).getBasedOnQuestionnaire();
        if (selectedScoreCard.isDeleteFlag()) {
            deletedSelectedScorecards.add(selectedScoreCard);
        }
        return deletedSelectedScorecards;
    }

	/**
	 * Body of getInputScorecards, executed by the transaction advice.
	 */
	static final List getInputScorecards_aroundBody0(ScorecardTemplateServiceImpl service, ScorecardTemplate scorecard) {
		// This runs before the criteria are built and executed, so whatever view setting it
		// applies is already in place when the DAO runs the query.
		service.historizableObjectUtil.enableViewLastReleasedSlice();
		
		DetachedCriteria searchCriteria = DetachedCriteria.forClass(CriteriaSet.class);
		DetachedCriteria scorecardCriteria = DetachedCriteria.forClass(ScorecardTemplate.class);
		// The alias lets the projection below reach into each respond rule of the template.
		scorecardCriteria.createAlias("respondRules", "respondRulesCol");
		// Because the subquery is restricted to the given template's id, a null scorecard fails
		// here.
		scorecardCriteria.add(Restrictions.idEq(scorecard.getId()));
		// The subquery yields the ids of the source questionnaires that the template's respond
		// rules point to.
		scorecardCriteria.setProjection(Projections.property("respondRulesCol.sourceQuestionnairePointer.id"));		
		// A criteria set is selected when its history pointer id is among those source ids, so a
		// template without respond rules gives an empty list.
		searchCriteria.add(Subqueries.propertyIn("historyDescription.historizableObjectPointer.id", scorecardCriteria));
		
		return service.dao.findByCriteria(searchCriteria);
	}

	private static void initJoinPoints() {
		// The factory and the method signature built from it describe getInputScorecards, so the
		// transaction advice sees the right method.
		Factory factory = new Factory("ScorecardTemplateServiceImpl.java", ScorecardTemplateServiceImpl.class);
		getInputScorecardsJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "getInputScorecards",
				"com.dradenor.suite.modules.rating.services.impl.ScorecardTemplateServiceImpl",
				"com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate", "template", "",
				"java.util.List"), 44);
	}
	
}
