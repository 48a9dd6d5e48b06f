/*
 * Answers rating questions and saves answers, building Hibernate DetachedCriteria over
 * RatingAbstractAnswer and running them through a DAO. Each @Transactional public method packs its
 * arguments into an around closure and hands it, with a join-point static part, to
 * AnnotationTransactionAspect. The aspect opens the transaction and calls closure.run, which calls
 * the matching static _aroundBody method holding the real logic. The date-sliced queries swap the
 * historizable filters for a date slice and restore them in finally blocks. save picks a Persister
 * or Updator from the service register by the answer's runtime class.
 */
package com.dradenor.suite.modules.rating.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.kernel.services.newapproach.Deleter;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.rating.domain.criteria.IAbstractQuestion;
import com.dradenor.suite.modules.rating.domain.process.contribution.ContributionStatus;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.rating.IAbstractInquiry;
import com.dradenor.suite.modules.rating.services.AnswerService;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.hibernate.FetchMode;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

public class AnswerServiceImpl implements AnswerService {
  /**
   * One static part per transactional method, passed to the aspect so it can tell which method is
   * executing; all five stay null until ajc$preClinit runs.
   */
  private static JoinPoint.StaticPart ajc$tjp_0;
  private static JoinPoint.StaticPart ajc$tjp_1;
  private static JoinPoint.StaticPart ajc$tjp_2;
  private static JoinPoint.StaticPart ajc$tjp_3;
  private static JoinPoint.StaticPart ajc$tjp_4;

  static {
    // Must run in the static initializer so the ajc$tjp fields are set before any instance can
    // call a transactional method.
    ajc$preClinit();
  }

  private final Logger logger = Log.getLogger(getClass());

  @Resource(name = "nServiceRegister")
  private NServiceRegister nServiceRegister;

  @Operator(RatingAbstractAnswer.class)
  private Deleter answerDeleter;

  /**
   * Built per instance; every query reaches it through getDao(), so a subclass overriding getDao()
   * redirects all queries.
   */
  private DAO<RatingAbstractAnswer> dao = DAOImpl.createDAO(RatingAbstractAnswer.class);

  protected DAO<RatingAbstractAnswer> getDao() {
    return dao;
  }

  @Autowired
  private HistorizableObjectUtil historizableObjectUtil;

  @Override
  @Transactional(readOnly = true)
  public Collection<IAbstractAnswer> getContributionAnswers(IAbstractResponderContribution contribution) {
    // The array {this, contribution} becomes the closure state. The aspect opens a read-only
    // transaction, calls run, and the result of getContributionAnswers_aroundBody0 comes back as
    // Object, hence the cast.
    return (Collection<IAbstractAnswer>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
        new AnswerServiceImpl$AjcClosure1(new Object[] {this, contribution}), ajc$tjp_0);
  }

  @Override
  @Transactional(readOnly = true)
  public Collection<IAbstractAnswer> getContributionAnswersOnDate(IAbstractResponderContribution contribution,
                                                                  Date sliceOnDate) {
    return (Collection<IAbstractAnswer>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
        new AnswerServiceImpl$AjcClosure3(new Object[] {this, contribution, sliceOnDate}), ajc$tjp_1);
  }

  @Override
  @Transactional(readOnly = true)
  public IAbstractAnswer getContributionQuestionAnswer(IAbstractResponderContribution contribution, IAbstractQuestion question) {
    return (IAbstractAnswer) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
        new AnswerServiceImpl$AjcClosure5(new Object[] {this, contribution, question}), ajc$tjp_2);
  }

  @Override
  @Transactional(readOnly = true)
  public List<IAbstractAnswer> getAnswersByInquiryAndQuestion(IAbstractInquiry iAbstractInquiry, IAbstractQuestion question) {
    return (List<IAbstractAnswer>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
        new AnswerServiceImpl$AjcClosure7(new Object[] {this, iAbstractInquiry, question}), ajc$tjp_3);
  }

  /**
   * Unlike the entity overload, this one has no transaction wrapper. It matches on the question's
   * historyDescription.historizableObjectPointer rather than on a question entity, and it skips
   * answers from EXCLUDED contributions.
   */
  @SuppressWarnings({ "unchecked", "rawtypes" })
  @Override
  public <T extends IHistorizableObjectPointer> List<IAbstractAnswer> getAnswersByInquiryAndQuestion(IAbstractInquiry iAbstractInquiry,
                                                                                                       T questionPointer) {

    DetachedCriteria criteria = getDao().getDetachedCriteria();

    // The alias joins the contribution so that the dotted paths responderContribution.status and
    // responderContribution.inquiry below resolve on the joined entity.
    criteria.createAlias("responderContribution", "responderContribution");
    criteria.add(Restrictions.ne("responderContribution.status", ContributionStatus.EXCLUDED));

    criteria.add(Restrictions.eq("responderContribution.inquiry", iAbstractInquiry));

    // createCriteria opens a join on question, so the restriction's path is resolved relative to
    // the question rather than the answer.
    DetachedCriteria histObjCriteria = criteria.createCriteria("question");
    histObjCriteria.add(Restrictions.eq("historyDescription.historizableObjectPointer", questionPointer));

    List resultList = getDao().findByCriteria(criteria);

    return resultList;
  }

  @SuppressWarnings({ "unchecked", "rawtypes" })
  @Override
  public <T extends IHistorizableObjectPointer> List<IAbstractAnswer> getAnswersByInquiryAndQuestionOnDate(IAbstractInquiry iAbstractInquiry,
                                                                                                      T questionPointer,
                                                                                                      Date sliceOnDate) {

    // disableFilters returns the filters that were active, so they can be re-enabled after the
    // date slice replaces them for this query.
    List filters = historizableObjectUtil.disableFilters();
    historizableObjectUtil.enableViewSliceOnDate(sliceOnDate);
    try {
      DetachedCriteria criteria = getDao().getDetachedCriteria();

      criteria.createAlias("responderContribution", "responderContribution");
      criteria.add(Restrictions.ne("responderContribution.status", ContributionStatus.EXCLUDED));

      criteria.add(Restrictions.eq("responderContribution.inquiry", iAbstractInquiry));

      DetachedCriteria histObjCriteria = criteria.createCriteria("question");
      histObjCriteria.add(Restrictions.eq("historyDescription.historizableObjectPointer", questionPointer));

      List resultList = getDao().findByCriteria(criteria);

      return resultList;
    } finally {
      // restore the filters that were active before the date slice
      historizableObjectUtil.disableFilters();
      // The second disableFilters clears the slice set up above before the saved list is
      // re-enabled. Being in finally, this runs even when the query throws.
      historizableObjectUtil.enableFilters(filters);
    }
  }

  @Override
  @Transactional
  public void save(IAbstractAnswer abstractAnswer) {
    // The aspect opens a read-write transaction here, and the closure's run returns null because
    // save_aroundBody8 is void.
    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
        new AnswerServiceImpl$AjcClosure9(new Object[] {this, abstractAnswer}), ajc$tjp_4);
  }

  @SuppressWarnings("rawtypes")
  @Override
  public List<IAbstractAnswer> getAnswersByInquiry(IAbstractInquiry iAbstractInquiry) {

    DetachedCriteria criteria = getDao().getDetachedCriteria();
    // A subcriteria rather than an alias, so inquiry and status are written relative to the
    // contribution. Both conditions must hold: same inquiry and status not EXCLUDED.
    criteria.createCriteria("responderContribution")
                      .add(Restrictions.eq("inquiry", iAbstractInquiry))
                      .add(Restrictions.ne("status", ContributionStatus.EXCLUDED));
    return getDao().findByCriteria(criteria);
  }

  // Bodies of the transactional methods, also invoked by the around closures.

  @SuppressWarnings({ "unchecked", "rawtypes" })
  static final Collection<IAbstractAnswer> getContributionAnswers_aroundBody0(AnswerServiceImpl ajc$this,
                                                                              IAbstractResponderContribution contribution) {
    // All answers of one contribution, with no status filter.
    DetachedCriteria criteria = ajc$this.getDao().getDetachedCriteria();
    criteria.add(Restrictions.eq("responderContribution", contribution));
    // The JOIN fetch modes load the question and its history pointer in the same select instead of
    // lazily.
    criteria.setFetchMode("question", FetchMode.JOIN);
    DetachedCriteria questionCriteria = criteria.createCriteria("question");
    questionCriteria.setFetchMode("historyDescription.historizableObjectPointer", FetchMode.JOIN);

    List ansList = ajc$this.getDao().findByCriteria(criteria);
    return ansList;
  }

  @SuppressWarnings({ "unchecked", "rawtypes" })
  static final Collection<IAbstractAnswer> getContributionAnswersOnDate_aroundBody2(AnswerServiceImpl ajc$this,
                                                                                    IAbstractResponderContribution contribution,
                                                                                    Date sliceOnDate) {
    // Same filter swap as getAnswersByInquiryAndQuestionOnDate: save the active filters, apply the
    // date slice, query, then restore in finally.
    List filters = ajc$this.historizableObjectUtil.disableFilters();

    ajc$this.historizableObjectUtil.enableViewSliceOnDate(sliceOnDate);
    try {

      DetachedCriteria criteria = ajc$this.getDao().getDetachedCriteria();
      criteria.add(Restrictions.eq("responderContribution", contribution));
      criteria.setFetchMode("question", FetchMode.JOIN);
      DetachedCriteria questionCriteria = criteria.createCriteria("question");
      questionCriteria.setFetchMode("historyDescription.historizableObjectPointer", FetchMode.JOIN);

      List ansList = ajc$this.getDao().findByCriteria(criteria);
      return ansList;

    } finally {
      // restore the filters that were active before the date slice
      ajc$this.historizableObjectUtil.disableFilters();
      ajc$this.historizableObjectUtil.enableFilters(filters);
    }
  }

  @SuppressWarnings("rawtypes")
  static final IAbstractAnswer getContributionQuestionAnswer_aroundBody4(AnswerServiceImpl ajc$this,
                                                                        IAbstractResponderContribution contribution,
                                                                        IAbstractQuestion question) {

    DetachedCriteria criteria = ajc$this.getDao().getDetachedCriteria();
    criteria.add(Restrictions.eq("responderContribution", contribution));
    criteria.add(Restrictions.eq("question", question));

    // With more than one match only the first is used; with none the method returns null.
    List ansList = ajc$this.getDao().findByCriteria(criteria);

    if (!ansList.isEmpty()) {
      RatingAbstractAnswer answer = (RatingAbstractAnswer) ansList.get(0);
      // The caller's own question instance replaces the loaded one. For example, a caller passing
      // question Q gets back an answer whose getQuestion() is that same Q object.
      answer.setQuestion(question);
      return answer;
    }

    return null;
  }

  @SuppressWarnings({ "unchecked", "rawtypes" })
  static final List<IAbstractAnswer> getAnswersByInquiryAndQuestion_aroundBody6(AnswerServiceImpl ajc$this,
                                                                               IAbstractInquiry iAbstractInquiry,
                                                                               IAbstractQuestion question) {

    DetachedCriteria criteria = ajc$this.getDao().getDetachedCriteria();
    // Like the pointer and inquiry-only queries, this one excludes EXCLUDED
    // contributions.
    criteria.add(Restrictions.eq("question", question));
    // The inquiry and status conditions sit on a contribution subcriteria, while the question
    // equality applies to the answer itself.
    criteria.createCriteria("responderContribution").add(Restrictions.eq("inquiry", iAbstractInquiry))
        .add(Restrictions.ne("status", ContributionStatus.EXCLUDED));

    List resultList = ajc$this.getDao().findByCriteria(criteria);

    return resultList;
  }

  static final void save_aroundBody8(AnswerServiceImpl ajc$this, IAbstractAnswer abstractAnswer) {
    // new answers are persisted, existing ones updated
    if (abstractAnswer.isNew()) {
      Persister persister = ajc$this.nServiceRegister.getService(abstractAnswer.getClass(), Persister.class);
      persister.persist(abstractAnswer);
    } else {
      Updator updator = ajc$this.nServiceRegister.getService(abstractAnswer.getClass(), Updator.class);
      updator.update(abstractAnswer);
    }
  }

  private static void ajc$preClinit() {
    // Builds one method-execution signature per transactional method from its name, parameter
    // types and names, and return type. tjp_0 to tjp_4 must stay in the order the public methods
    // pass them.
    Factory factory = new Factory("AnswerServiceImpl.java", AnswerServiceImpl.class);
    ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getContributionAnswers", "com.dradenor.suite.modules.rating.services.impl.AnswerServiceImpl",
        "com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution", "contribution", "", "java.util.Collection"), 54);
    ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getContributionAnswersOnDate", "com.dradenor.suite.modules.rating.services.impl.AnswerServiceImpl",
        "com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution:java.util.Date", "contribution:sliceOnDate", "", "java.util.Collection"), 62);
    ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getContributionQuestionAnswer", "com.dradenor.suite.modules.rating.services.impl.AnswerServiceImpl",
        "com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution:com.dradenor.suite.modules.rating.domain.criteria.IAbstractQuestion", "contribution:question", "", "com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer"), 69);
    ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAnswersByInquiryAndQuestion", "com.dradenor.suite.modules.rating.services.impl.AnswerServiceImpl",
        "com.dradenor.suite.modules.rating.domain.process.rating.IAbstractInquiry:com.dradenor.suite.modules.rating.domain.criteria.IAbstractQuestion", "iAbstractInquiry:question", "", "java.util.List"), 75);
    ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "save", "com.dradenor.suite.modules.rating.services.impl.AnswerServiceImpl",
        "com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer", "abstractAnswer", "", "void"), 140);
  }
}
