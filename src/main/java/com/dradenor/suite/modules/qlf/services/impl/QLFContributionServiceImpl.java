/*
 * Loads, initializes and removes questionnaire contributions tied to an inquiry, and picks answers
 * from finished contributions. Most queries build a Hibernate DetachedCriteria filtered by the
 * inquiry's foreign key column and the deleteFlag, run it through one shared DAO, and first switch
 * the historized view to the inquiry's creation date. Full initialization loads or reattaches each
 * contribution item's question reference, pointer, question and complex type. The "Light" variants
 * instead bind items to question references already loaded on the inquiry. The answer-selection
 * methods combine contributions from findAllInquiryContributions with answers fetched through the
 * AnswerService, which must be injected through its setter.
 */
package com.dradenor.suite.modules.qlf.services.impl;

import com.google.common.base.Optional;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFApprovalResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFArchivingContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFPrefillingContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.enums.ContributionStatus;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IContributionItem;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.services.interfaces.AnswerService;
import com.dradenor.suite.modules.qlf.services.interfaces.ContributionService;
import com.dradenor.suite.modules.qlf.services.loaders.QuestionnaireInitializer;
import com.dradenor.suite.modules.qlf.services.utils.answer.UnusedAnswerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.Hibernate;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * RC only narrows the result type: the DAO is typed on QLFResponderContribution, and query results
 * are used as lists of RC without any check on their runtime class.
 */
public class QLFContributionServiceImpl<RC extends QLFResponderContribution> implements ContributionService<RC> {

	/**
	 * Created once per service instance and shared by every method; queries go through getDao(),
	 * while initContributionFromInquiry uses the field directly.
	 */
	DAO<QLFResponderContribution> dao = DAOImpl.createDAO(QLFResponderContribution.class);
	
	public DAO<QLFResponderContribution> getDao() {
		return dao;
	}
	
    /**
     * Not autowired, unlike the fields below; it must be set through setAnswerService before any
     * method that fetches, initializes or marks answers is called.
     */
    protected AnswerService<IAbstractAnswer> answerService;

    @Autowired
    protected HistorizableObjectUtil historizableObjectUtil;
    
    @Autowired
    private UnusedAnswerUtil unusedAnswerUtil;

    @Autowired
    QuestionnaireInitializer questionnaireInitializer;

    public void setAnswerService(AnswerService<IAbstractAnswer> answerService) {
        this.answerService = answerService;
    }

    @Override
    @Transactional(readOnly = true)
    public Optional<RC> findInquiryContribution(IInquiry inquiry, boolean earlyInitalization, Class<RC> contributionClass) {

        // Queries the caller's contribution class, so Hibernate returns that class and its mapped
        // subclasses; DISTINCT_ROOT_ENTITY collapses duplicate root rows.
        DetachedCriteria criteria = DetachedCriteria.forClass(contributionClass);
        criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        criteria.add(Restrictions.eq("deleteFlag", false));

        // Hibernate replaces {alias} with the root table alias, so this compares the raw foreign
        // key column against the inquiry id.
        criteria.add(Restrictions.sqlRestriction("{alias}.FKLSARCINQUIRY_ID=" + inquiry.getId()));
        List<RC> result = getDao().findByCriteria(criteria);
        if (CollectionUtils.isNotEmpty(result)) {
        	// The view slice is switched on only when a match was found, and only after the query
        	// has run.
        	historizableObjectUtil.enableViewSliceOnDate(inquiry.getCreatedDate());
        	// Only the first match is used; with earlyInitalization false it is returned as
        	// loaded, without initializeContribution.
        	return earlyInitalization ? 
        			Optional.of((RC)initializeContribution(result.get(0))) : Optional.of(result.get(0));
        }
        return Optional.absent();
    }

    @Override
    @Transactional(readOnly = true)
    public RC findInquiryContribution(IInquiry inquiry, Class<RC> contributionClass) {
    	// Unlike the Optional variant, this sets the slice before querying, applies no deleteFlag
    	// filter, always fully initializes the result and returns null when nothing matches.
    	historizableObjectUtil.enableViewSliceOnDate(inquiry.getCreatedDate());
    	DetachedCriteria criteria = DetachedCriteria.forClass(contributionClass);
        criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);

        criteria.add(Restrictions.sqlRestriction("{alias}.FKLSARCINQUIRY_ID=" + inquiry.getId()));
        List<RC> result = getDao().findByCriteria(criteria);
        return result.isEmpty() ? null : (RC) initializeContribution(result.get(0));
    }

    /**
     * Overridable hook that sets the entity class the account-based lookups query.
     */
    protected Class<QLFApprovalResponderContribution> getHumanResponderContributionClass() {
        return QLFApprovalResponderContribution.class;
    }

    /**
     * Overridable hook that sets the entity class the responder-contribution lookups query.
     */
    protected Class getAbstractResponderContributionClass() {
        return QLFResponderContribution.class;
    }

    @Transactional(readOnly = true)
    private IAbstractAnswer findQuestionAnswerByRule(IInquiry inquiry,
            IAbstractQuestion question, List<RC> contributions) {
        // Stays null when contributions is null, when no contribution qualifies, or when the
        // answer service has no answer for the chosen one.
        IAbstractAnswer answer = null;

        if (contributions != null) {
            RC contribution = null;

            // Keeps the FINISHED contribution with the latest finishedOn among those with an
            // active item for the question. With A finished at 10:00 and B at 11:00, both
            // containing it, B wins. Because the test is strictly after, equal times keep the one
            // seen first.
            for (RC contrib : contributions) {
                if (contrib.getStatus().equals(ContributionStatus.FINISHED)) {
                    if ((contribution == null)
                            && contributionContainsQuestionAnswer(contrib, question)) {
                        contribution = contrib;
                    } else if ((contribution != null)
                            && contributionContainsQuestionAnswer(contrib, question)
                            && contrib.getFinishedOn().after(contribution.getFinishedOn())) {
                        contribution = contrib;
                    }
                }
            }

            if (contribution != null) {
                Optional<IAbstractAnswer> optionalIAnswer = answerService
                        .getContributionAnswerToQuestion(contribution, question);

                if (optionalIAnswer.isPresent()) {
                    answer = optionalIAnswer.get();
                }
            }
        }

        return answer;
    }

    @Override
    @Transactional(readOnly = true)
	public List<IAbstractAnswer> findQuestionAnswerByRule(IInquiry inquiry,
			List<RC> contributions) {
        // Same as the three-argument form with archived answers included.
        return findQuestionAnswerByRule(inquiry, contributions, false);
	}
	
	@Override
	@Transactional(readOnly = true)
	public IAbstractAnswer findQuestionAnswerByRule(IInquiry inquiry,
			IAbstractQuestion question) {
		// Loads and fully initializes every non-deleted contribution of the inquiry before
		// choosing.
		List<RC> contributions = findAllInquiryContributions(inquiry);
		return findQuestionAnswerByRule(inquiry, question, contributions);
	}

	@Override
	@Transactional(readOnly = true)
	public List<IAbstractAnswer> findQuestionAnswerByInquiry(IInquiry inquiry) {
		// Same selection as findQuestionAnswerByRule(inquiry, contributions) with contributions
		// loaded here.
		List<RC> contributions = findAllInquiryContributions(inquiry);
		return findQuestionAnswerByRule(inquiry, contributions, false);
	}
	
    @Override
    @Transactional(readOnly = true)
	public List<IAbstractAnswer> findQuestionAnswerByRule(IInquiry inquiry, List<RC> contributions, boolean excludeArchived) {
		
		List<IAbstractAnswer> resultAnswers = new ArrayList<IAbstractAnswer>();
		List<Long> questionIds = new ArrayList<Long>();
		
		List<IAbstractQuestion> inquiryQuestions = new ArrayList<IAbstractQuestion>();
		// Loads the questionnaire so its question references and their questions can be walked
		// below.
		questionnaireInitializer.initializeQuestionnaireForInquiry(inquiry);
		Set<IQuestionReference> references = inquiry.getQuestionnaire().getQuestionReferences();
		for(IQuestionReference reference : references) {
			inquiryQuestions.add(reference.getQuestion());
		}
		
		// A null list yields an empty result, but the questionnaire has already been initialized
		// by then.
		if (contributions != null) {
			// This variable is declared outside the loop over answers and is reset at the start
			// of each answer, so a contribution found for one answer never carries over to the
			// next answer.
			RC contribution = null;
			//get all answers for questions in current inquiry
			for (IAbstractQuestion question : inquiryQuestions) {
				questionIds.add(question.getId());
			}
			// Fetches every answer for all questionnaire questions in one call instead of one call
			// per question.
			List<IAbstractAnswer> answersForAllQuestionsAndContributions = answerService.getAnswersForQuestionsInInquiry(inquiry, questionIds, excludeArchived);
			for (IAbstractAnswer answer : answersForAllQuestionsAndContributions) {
				contribution = null;
				// The latest-finished contribution is worked out as in the single-question form,
				// but here it is only tested for null. Which answer is kept for a question
				// therefore depends on the order the answer service returned.
				for (RC contrib : contributions) {
                    if (ContributionStatus.FINISHED.equals(contrib.getStatus())) {
                        if ((contribution == null)	&& contributionContainsQuestionAnswer(contrib, answer.getQuestion())) {
                            contribution = contrib;
                        } else if ((contribution != null) && contributionContainsQuestionAnswer(contrib, answer.getQuestion()) 
                        		&& contrib.getFinishedOn().after(contribution.getFinishedOn())) {
                            contribution = contrib;
                        }
                    }
                }
				// Only the first qualifying answer per question is kept. Questions match by
				// historizable object pointer, so answers X1 and X2 to two versions sharing
				// pointer P give only X1.
				if (contribution != null && !resultContainsAnswerForQuestion(resultAnswers, answer.getQuestion())) {
					// Initialized before it is added, so callers can read the answer after the
					// session closes.
					answerService.initializeAnswer(answer);
					resultAnswers.add(answer);
					contribution = null;
				}
			}
		}
		return resultAnswers;
	}
    
    @Transactional(readOnly = true)
	public IAbstractAnswer findQuestionAnswerInContribution(
			IAbstractQuestion question,
			RC contribution) {
    	
    	IAbstractAnswer answer = null;
    	 // Scans the contribution's answers in the order returned and stops at the first whose
    	 // question has the same historizable object pointer; null when none match. Each element
    	 // is cast to IAbstractAnswer.
    	 Collection<?> contribAnswers = answerService.getContributionAnswers(contribution);
         for (Object contribAnswer : contribAnswers) {
             if (((IAbstractAnswer) contribAnswer).getQuestion().getHistoryDescription()
            		 								.getHistorizableObjectPointer().equals(question
            				 						.getHistoryDescription().getHistorizableObjectPointer()) ){
            	 answer = (IAbstractAnswer) contribAnswer;
            	 break;
             }
             
         }
    	 
		return answer;
	}
    
    /**
     * Compares historizable object pointers rather than question identity, so different versions
     * of one question count as the same question.
     */
    private boolean resultContainsAnswerForQuestion(
			List<IAbstractAnswer> resultList, IAbstractQuestion question) {
		 
    	for (IAbstractAnswer answer : resultList) {
    		if (answer.getQuestion().getHistoryDescription()
    				.getHistorizableObjectPointer().equals(question
    	    				 						.getHistoryDescription().getHistorizableObjectPointer())) {
				return true;
			}
    	}
		
		return false;
	}
	
    private boolean contributionContainsQuestionAnswer(RC contrib,
            IAbstractQuestion question) {
        // Only active items count; the item reference's question pointer is compared with the
        // question's historizable pointer.
        for (IContributionItem item : contrib.getContributionItems()) {
            if (item.isActive()
                    && item.getReference().getQuestionPointer()
                    .equals(question.getHistoryDescription().getHistorizableObjectPointer())) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    @Transactional(readOnly = true)
	public List<RC> findAllInquiryContributions(IInquiry inquiry) {
		// Checked only when the JVM runs with assertions enabled; otherwise a null inquiry fails
		// at the next line.
		assert inquiry != null;
        historizableObjectUtil.enableViewSliceOnDate(inquiry.getCreatedDate());
        // Queries the base contribution class, so every mapped subclass is returned, not just RC.
        DetachedCriteria criteria = DetachedCriteria.forClass(QLFResponderContribution.class);
        criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        criteria.add(Restrictions.eq("deleteFlag", false));
        criteria.add(Restrictions.sqlRestriction("{alias}.FKLSARCINQUIRY_ID=" + inquiry.getId()));
        // Ascending id order makes the tie rule above deterministic: on equal finishedOn the
        // contribution with the lowest id is kept.
        criteria.addOrder(Order.asc("id"));
        List<RC> contribs = getDao().findByCriteria(criteria);
    	// Each contribution is fully initialized, one item graph at a time, before the list is
    	// returned.
    	for (RC contrib : contribs) {
			initializeContribution(contrib);
		}
        return contribs;
	}
    
    
    @Override
    @Transactional(readOnly = true)
    public List<RC> findAllInquiryContributionsLight(IInquiry initializedInquiry) {
        assert initializedInquiry != null;
        historizableObjectUtil.enableViewSliceOnDate(initializedInquiry.getCreatedDate());
        DetachedCriteria criteria = DetachedCriteria.forClass(QLFResponderContribution.class);
        criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        criteria.add(Restrictions.eq("deleteFlag", false));
        criteria.add(Restrictions.sqlRestriction("{alias}.FKLSARCINQUIRY_ID=" + initializedInquiry.getId()));
        criteria.addOrder(Order.asc("id"));
        List<RC> contribs = getDao().findByCriteria(criteria);
        for (RC contrib : contribs) {
            initContributionFromInquiry(initializedInquiry, contrib);
        }
        return contribs;
    }
    
    @Override
    @Transactional(readOnly = true)
    public RC findInquiryContributionLight(IInquiry inquiry, Class<RC> contributionClass) {
        historizableObjectUtil.enableViewSliceOnDate(inquiry.getCreatedDate());
        DetachedCriteria criteria = DetachedCriteria.forClass(contributionClass);
        criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        criteria.add(Restrictions.eq("deleteFlag", false));
        criteria.add(Restrictions.sqlRestriction("{alias}.FKLSARCINQUIRY_ID=" + inquiry.getId()));
        // Takes the first match, or returns null, and binds it to the given inquiry without full
        // initialization.
        List<RC> result = getDao().findByCriteria(criteria);
        RC contrib = null;
        if (!result.isEmpty()) {
            contrib = result.get(0);
            initContributionFromInquiry(inquiry, contrib);
        }
        return contrib;
    }

    @Override
    @Transactional(readOnly = true)
    public QLFPrefillingContribution getPrefillingContribution(IInquiry inquiry) {
        assert inquiry != null;
        // Applies no deleteFlag filter; the first prefilling contribution found is initialized and
        // returned, otherwise null.
        historizableObjectUtil.enableViewSliceOnDate(inquiry.getCreatedDate());
        DetachedCriteria criteria = DetachedCriteria.forClass(QLFPrefillingContribution.class);
        criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        criteria.add(Restrictions.sqlRestriction("{alias}.FKLSARCINQUIRY_ID=" + inquiry.getId()));
        List<QLFPrefillingContribution> contribs = getDao().findByCriteria(criteria);
        if (contribs.size()>0) {
        	initializeContribution(contribs.get(0));
        	return contribs.get(0);
        }
        
        return null;
    }

    @Override
    @Transactional(readOnly = true)
    public List<QLFResponderContribution> getUnusedContribution(IInquiry inquiry) {
        assert inquiry != null;
        historizableObjectUtil.enableViewSliceOnDate(inquiry.getCreatedDate());
        DetachedCriteria criteria = DetachedCriteria.forClass(QLFResponderContribution.class);
        criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        // Selects the soft-deleted contributions (deleteFlag true) and returns them without
        // initializing them.
        criteria.add(Restrictions.eq("deleteFlag", true));
        criteria.add(Restrictions.sqlRestriction("{alias}.FKLSARCINQUIRY_ID=" + inquiry.getId()));
        List<QLFResponderContribution> contribs = getDao().findByCriteria(criteria);
        return contribs;
    }
    
    @Override
    @Transactional
    public void removeUnusedContribution(IInquiry inquiry) {
    	// Runs in a write transaction: for each soft-deleted contribution its answers are marked
    	// unused first, and only then is the contribution removed.
    	Collection<QLFResponderContribution> contributions = getUnusedContribution(inquiry);
    	for (QLFResponderContribution contribution : contributions) {
    		unusedAnswerUtil.markAsUnusedAnswers(answerService.getContributionAnswers(contribution));
    		getDao().delete(contribution);
    	}
    }

    @Override
    @Transactional
    public void removeArchivingContribution(IInquiry inquiry) {
        DetachedCriteria criteria = DetachedCriteria.forClass(QLFArchivingContribution.class);
        // The inquiry id is passed as a bound LONG parameter. No deleteFlag filter or view slice
        // applies, so every archiving contribution of the inquiry is removed after its answers are
        // marked unused.
        criteria.add(Restrictions.sqlRestriction("{alias}.FKLSARCINQUIRY_ID=?", inquiry.getId(), Hibernate.LONG));
        List<QLFResponderContribution> contributions = getDao().findByCriteria(criteria);
        for (QLFResponderContribution contribution : contributions) {
            unusedAnswerUtil.markAsUnusedAnswers(answerService.getContributionAnswers(contribution));
            getDao().delete(contribution);
        }
    }
    
    
	/**
	 * Attaches a light contribution to an already initialized inquiry: sets the inquiry
	 * and replaces the question reference of each contribution item with the matching
	 * reference of the inquiry's questionnaire.
	 * 
	 * @param inquiry
	 * @param contrib
	 */
	private void initContributionFromInquiry(IInquiry inquiry,RC contrib) {
		// Loads the items collection before it is iterated and modified.
		dao.initialize(contrib.getContributionItems());
		// Binds the contribution to the caller's inquiry instance, whose questionnaire references
		// are reused below.
		contrib.setInquiry(inquiry);
		for (IContributionItem item : contrib.getContributionItems()) {
            // Matches by reference id across items times references; an item whose reference id
            // has no match keeps its own reference.
            for (IQuestionReference initializedRef : inquiry.getQuestionnaire().getQuestionReferences()) {
                if (item.getReference().getId().equals(initializedRef.getId())) {
                    item.setReference(initializedRef);
                }
            }
        }
	}

	@Override
	@Transactional(readOnly = true)
    public Collection<RC> getResponderContributionsForInquiry(IInquiry inquiry) {
        assert inquiry != null;
        historizableObjectUtil.enableViewSliceOnDate(inquiry.getCreatedDate());
        // Filters by the mapped inquiry.id property instead of the raw column and drops prefilling
        // contributions through the class discriminator. Each result is fully initialized.
        DetachedCriteria criteria = DetachedCriteria.forClass(getAbstractResponderContributionClass());
        criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        criteria.add(Restrictions.eq("inquiry.id", inquiry.getId()));
        criteria.add(Restrictions.eq("deleteFlag", false));
        criteria.add(Restrictions.ne("class", QLFPrefillingContribution.class));
        List<RC> contribs = getDao().findByCriteria(criteria);
        for (RC contrib : contribs) {
            initializeContribution(contrib);
        }
        return contribs;
    }

    @Override
    @Transactional(readOnly = true)
    public List<RC> getResponderContributionsForInquiryLight(IInquiry inquiry) {
        assert inquiry != null;
        historizableObjectUtil.enableViewSliceOnDate(inquiry.getCreatedDate());
        DetachedCriteria criteria = DetachedCriteria.forClass( getAbstractResponderContributionClass() );
        criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        criteria.add(Restrictions.eq("inquiry.id", inquiry.getId()));
        criteria.add(Restrictions.eq("deleteFlag", false));
        criteria.add(Restrictions.ne("class", QLFPrefillingContribution.class));
        List<RC> contribs = getDao().findByCriteria(criteria);
        for (RC contrib : contribs) {
        	// Chooses light binding when the questionnaire's references are already loaded, and
        	// full initialization otherwise, so lazy references are not walked.
        	if(Hibernate.isInitialized(inquiry.getQuestionnaire().getQuestionReferences())){
        		initContributionFromInquiry(inquiry, contrib);
        	}else{
        		initializeContribution(contrib);
        	}
        	
        }
        return contribs;
    }

    @Override
    @Transactional(readOnly = true)
    public RC getInquiryContributionByAccount(IInquiry inquiry, AbstractAccountEntity accountEntity) {
        assert accountEntity != null;
        assert !accountEntity.isNew();
        // An Account matches respondedBy and an AccountGroup matches groupRespondedBy; any other
        // subtype adds no responder filter at all.
        DetachedCriteria criteria = DetachedCriteria.forClass(getHumanResponderContributionClass());
        if (accountEntity instanceof Account) {
            criteria.add(Restrictions.eq("respondedBy.id", accountEntity.getId()));
        } else if (accountEntity instanceof AccountGroup) {
            criteria.add(Restrictions.eq("groupRespondedBy.id", accountEntity.getId()));
        }
        // This inner join on contributionItems drops contributions that have no items;
        // DISTINCT_ROOT_ENTITY removes the duplicates the join produces.
        criteria.createCriteria("contributionItems");
        criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        criteria.add(Restrictions.eq("inquiry.id", inquiry.getId()));
        // Raw SQL literal on the deleteFlag column; the result is neither initialized nor given a
        // view slice, and only the first match is returned.
        criteria.add(Restrictions.sqlRestriction("{alias}.deleteFlag='0'"));
        List<RC> contrib = getDao().findByCriteria(criteria);
        return !contrib.isEmpty() ? contrib.get(0) : null;
    }

    @Override
    @Transactional(readOnly = true)
    public List<RC> getInquiryContributionsByAccount(IInquiry inquiry,
            Account account) {
        assert account != null;
        assert !account.isNew();
        DetachedCriteria criteria = DetachedCriteria.forClass(getHumanResponderContributionClass());
        // Matches contributions answered by the account itself or by any of its groups; the group
        // clause is added only when the account has groups.
        Disjunction disjunction = Restrictions.disjunction();
        disjunction.add(Restrictions.eq("respondedBy.id", account.getId()));
        if (!CollectionUtils.isEmpty(account.getGroups())) {
            disjunction.add(AdvancedRestrictions.in("groupRespondedBy", account.getGroups()));
        }
        criteria.add(disjunction);
        criteria.createCriteria("contributionItems");
        criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        criteria.add(Restrictions.eq("inquiry.id", inquiry.getId()));
        criteria.add(Restrictions.sqlRestriction("{alias}.deleteFlag='0'"));
        List<RC> contrib = getDao().findByCriteria(criteria);
        return contrib;
    }


    @Transactional(readOnly = true)
    private IAbstractResponderContribution initializeContribution(
            IAbstractResponderContribution contribution) {
    	// Each object already in the session is reassociated, and each that is not is initialized.
    	// The item reference itself is only reassociated, never initialized. For complex questions
    	// the complex type gets the same treatment, and the same contribution instance is
    	// returned.
    	getDao().initialize(contribution.getContributionItems());
        for (IContributionItem item : contribution.getContributionItems()) {
        	if (getDao().contains(item.getReference())) {
        		getDao().reassociate(item.getReference());
        	}
            if (getDao().contains(item.getReference().getQuestionPointer())) {
            	getDao().reassociate(item.getReference().getQuestionPointer());
            } else {
            	getDao().initialize(item.getReference().getQuestionPointer());
            }
            if (getDao().contains(item.getReference().getQuestion())) {
            	getDao().reassociate(item.getReference().getQuestion());
            } else {
            	getDao().initialize(item.getReference().getQuestion());
            }
            if(item.getReference().getQuestion() instanceof QLFComplexQuestion){
            	if(getDao().contains(((QLFComplexQuestion)item.getReference().getQuestion()).getComplexType())){
            		getDao().reassociate(((QLFComplexQuestion)item.getReference().getQuestion()).getComplexType());
            	}else{
            		getDao().initialize(((QLFComplexQuestion)item.getReference().getQuestion()).getComplexType());
            	}
            }
        }

        return contribution;
    }

}
