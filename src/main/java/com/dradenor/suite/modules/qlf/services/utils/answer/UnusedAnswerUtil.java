/*
 * Marks answers as unused and later purges them in batches, using native SQL on LSA_ANSWER.
 * markAsUnusedAnswers first handles all nested descendants, then the given answers. For each it
 * can copy the rows into audit tables as DEL entries under the current Envers revision, then
 * clears their links and sets JOB_DELETE=1. jobDeleteAnswer calls deleteRows repeatedly, each call
 * removing historical series rows of marked answers and up to 100 marked answer rows, until a call
 * deletes nothing. Under the Oracle dialect, id lists are split into chunks of 999, each bound as
 * its own parameter inside a table() expression; other dialects bind one list.
 */
package com.dradenor.suite.modules.qlf.services.utils.answer;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.util.DomainObjectToIdFunction;
import com.dradenor.suite.modules.audit.newapproach.domain.RevisionModifier;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.hibernate.Query;
import org.hibernate.envers.AuditReaderFactory;
import org.hibernate.envers.RevisionType;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

public class UnusedAnswerUtil {

	/**
	 * Caps how many LSA_ANSWER rows one deleteRows call removes, bound as :delete_row_count.
	 */
	final private static int DELETE_ROW_COUNT = 100;

	@Autowired
	private HibernateTemplate template;

	/**
	 * Stops only when both statements of a pass delete zero rows, so a pass that removed only
	 * historical series rows still causes another pass.
	 */
	public void jobDeleteAnswer() {
		while (deleteRows() != 0) {
		}
	}

	/**
	 * Writes audit rows by default.
	 */
	public void markAsUnusedAnswers(Collection<IAbstractAnswer> answerCollection) {
		markAsUnusedAnswers(answerCollection, true);
	}

	/**
	 * methiod mark answer as job to delete and update current entity
	 * All answer objects will be deleted as jobs;
	 *
	 * @param answerCollection
	 * collection of answers for mark as job to delete
	 */
	@Transactional
	public void markAsUnusedAnswers(Collection<IAbstractAnswer> answerCollection, final boolean updateAudit) {
		// A null or empty collection does nothing: no revision is fetched and no flush happens.
		if ((answerCollection != null) && !answerCollection.isEmpty()) {
			// Passing true persists the current revision entity if needed, so its id exists for
			// the REVISION_MODIFIER_ID column of the audit rows.
			Long revisionId =
					AuditReaderFactory.get(template.getSessionFactory().getCurrentSession())
							.getCurrentRevision(RevisionModifier.class, true).getId();
            // Flushes pending session changes so that the native statements below operate on the
            // current database state.
            template.flush();

			// Descendants are marked first, while their parent links still point at the given
			// answers.
			markAsUnusedChildrenAnswers(answerCollection, revisionId, updateAudit);
			// This is a lazy view of the ids. It is evaluated when the parameter chunks are built.
			Collection<Long> answerIds =
					Collections2.transform(answerCollection, (Function) new DomainObjectToIdFunction());
			// Example under Oracle with 2500 answers: the keys are id0, id999 and id1998, holding
			// 999, 999 and 502 ids.
			Map<String, Object[]> params = buildQueryParameters("id", answerIds.toArray());
			// Yields, for example, "ID in :id" on a non-Oracle database, or several such tests
			// joined by or.
			String whereClause = buildWhereCondition("ID", params);

			// The audit copy must come before the update, because the update nulls the columns
			// that the copy records.
			if (updateAudit) {
				Query auditAnswerId =
						this.template
								.getSessionFactory()
								.getCurrentSession()
								.createSQLQuery(
										new StringBuilder()
												.append("insert into AUDIT_LSA_ANSWER (ID, OBJECT_TYPE, VERSION, ANSWER_DATE, AW_DATE, AW_ENTITYCLASS, AW_ENTITYID, AW_NUMERIC, AW_POSITION, AW_STRING, FKLSAAWPARENT_ID, FKLSAAWPOSSIBLEAW_ID, FKLSAAWQUESTION_ID, FKLSAAWRC_ID, IS_DIFFERENT_FROM_ANSWERS, IS_DIF_FROM_PREV_ANSWER, REVISION_MODIFIER_ID, REVTYPE) ")
												.append("select ID, OBJECT_TYPE, VERSION, ANSWER_DATE, AW_DATE, AW_ENTITYCLASS, AW_ENTITYID, AW_NUMERIC, AW_POSITION, AW_STRING, FKLSAAWPARENT_ID, FKLSAAWPOSSIBLEAW_ID, FKLSAAWQUESTION_ID, FKLSAAWRC_ID, IS_DIFFERENT_FROM_ANSWERS, IS_DIF_FROM_PREV_ANSWER, :revisionId, :revType")
												.append(" from LSA_ANSWER where ").append(whereClause).toString())
								.setLong("revisionId", revisionId)
								.setLong("revType", RevisionType.DEL.getRepresentation().byteValue());
				initQueryParameters(auditAnswerId, params);
				auditAnswerId.executeUpdate();
			}

			Query updateQuery = this.template
					.getSessionFactory()
					.getCurrentSession()
					.createSQLQuery(
							new StringBuilder()
									.append("update LSA_ANSWER set FKLSAAWRC_ID=NULL, FKLSAAWQUESTION_ID=NULL, FKLSAAWPOSSIBLEAW_ID=NULL, AW_ENTITYCLASS=NULL, AW_ENTITYID=NULL, JOB_DELETE=1 where ")
									.append(whereClause).toString());
			initQueryParameters(updateQuery, params);

			updateQuery.executeUpdate();
            template.flush();
		}
	}

	// mark all nested answers of the given answers as unused

	private void markAsUnusedChildrenAnswers(Collection<IAbstractAnswer> childrenAnswerCollection, Long revisionId, boolean updateAudit) {
		// Matches rows whose parent is any answer with nested answers, at any depth, so all
		// descendants of the given answers are marked by one set of statements.
		if (childrenAnswerCollection != null && !childrenAnswerCollection.isEmpty()) {

			Collection<Long> answerIds = buildAnswerParentIds(childrenAnswerCollection);
			// If no given answer has nested answers, there is nothing to mark and no statement
			// runs.
			if(answerIds.isEmpty()) {
				return;
			}

			Map<String, Object[]> params = buildQueryParameters("parentId", answerIds.toArray());
			String whereClause = buildWhereCondition("FKLSAAWPARENT_ID", params);

			// Writes two audit records before the update: the parent link in
			// AUDIT_QLFANSWER_ANSWER and the full row copy in AUDIT_LSA_ANSWER, both tagged as
			// DEL.
			if (updateAudit) {
				Query auditAnswerId =
						this.template
								.getSessionFactory()
								.getCurrentSession()
								.createSQLQuery(
										new StringBuilder()
												.append("insert into AUDIT_QLFANSWER_ANSWER (ANSWER_ID, FKLSAAWPARENT_ID, REVISION_MODIFIER_ID, REVTYPE)")
												.append(" select ID, FKLSAAWPARENT_ID, :revisionId, :revType from LSA_ANSWER where ").append(whereClause).toString())
								.setLong("revisionId", revisionId)
								.setLong("revType", RevisionType.DEL.getRepresentation().byteValue());
				initQueryParameters(auditAnswerId, params);
				auditAnswerId.executeUpdate();

				auditAnswerId =
						this.template
								.getSessionFactory()
								.getCurrentSession()
								.createSQLQuery(
										new StringBuilder()
												.append("insert into AUDIT_LSA_ANSWER (ID, OBJECT_TYPE, VERSION, ANSWER_DATE, AW_DATE, AW_ENTITYCLASS, AW_ENTITYID, AW_NUMERIC, AW_POSITION, AW_STRING, FKLSAAWPARENT_ID, FKLSAAWPOSSIBLEAW_ID, FKLSAAWQUESTION_ID, FKLSAAWRC_ID, IS_DIFFERENT_FROM_ANSWERS, IS_DIF_FROM_PREV_ANSWER, REVISION_MODIFIER_ID, REVTYPE) ")
												.append("select ID, OBJECT_TYPE, VERSION, ANSWER_DATE, AW_DATE, AW_ENTITYCLASS, AW_ENTITYID, AW_NUMERIC, AW_POSITION, AW_STRING, FKLSAAWPARENT_ID, FKLSAAWPOSSIBLEAW_ID, FKLSAAWQUESTION_ID, FKLSAAWRC_ID, IS_DIFFERENT_FROM_ANSWERS, IS_DIF_FROM_PREV_ANSWER, :revisionId, :revType")
												.append(" from LSA_ANSWER where ").append(whereClause).toString())
								.setLong("revisionId", revisionId)
								.setLong("revType", RevisionType.DEL.getRepresentation().byteValue());
				initQueryParameters(auditAnswerId, params);

				auditAnswerId.executeUpdate();
			}

			// Unlike the top-level update, this one also clears FKLSAAWPARENT_ID, detaching each
			// child from its parent.
			Query updateQuery = this.template
					.getSessionFactory()
					.getCurrentSession()
					.createSQLQuery(
							new StringBuilder()
									.append("update LSA_ANSWER set FKLSAAWRC_ID=NULL, FKLSAAWQUESTION_ID=NULL, FKLSAAWPOSSIBLEAW_ID=NULL, AW_ENTITYCLASS=NULL, AW_ENTITYID=NULL, FKLSAAWPARENT_ID=NULL, JOB_DELETE=1 where ")
									.append(whereClause).toString());
			initQueryParameters(updateQuery, params);
			updateQuery.executeUpdate();
		}
	}

	/**
	 * Recursively collects the ids of answers that have nested answers; leaves add nothing.
	 * Example: A includes B and B includes C gives {A, B}, whose children are B and C. The HashSet
	 * removes repeated ids.
	 */
	private Collection<Long> buildAnswerParentIds(Collection<IAbstractAnswer> answerCollection) {
		Collection<Long> answerIds = new HashSet<Long>();
		if (answerCollection != null && !answerCollection.isEmpty()) {
			for(IAbstractAnswer answer: answerCollection){
				if(answer.getIncludedAnswers().isEmpty()){
					continue;
				}
				answerIds.add(answer.getId());
				answerIds.addAll(buildAnswerParentIds(answer.getIncludedAnswers()));
			}
		} else {
			return answerIds;
		}
		return answerIds;
	}

	/**
	 * Maps parameter names to id arrays; under Oracle each chunk key is the prefix plus the
	 * chunk's starting offset.
	 */
	private Map<String, Object[]> buildQueryParameters(String prefixParam, Object[] values) {
		Map<String, Object[]> result = new HashMap<String, Object[]>();
		if (DomainObjectUtil.instance().isOracleDialect()) {
			// Keeps each list at 999 values, below Oracle's limit of 1000 expressions in one list.
			int LIMIT_COUNT = 999;
			for (int i = 0; i < values.length; i = Math.min(i + LIMIT_COUNT, values.length)) {
				Object[] subValuesCopy = Arrays.copyOfRange(values, i, Math.min(i + LIMIT_COUNT, values.length));
				result.put(prefixParam + i, subValuesCopy);
			}
		} else {
			result.put(prefixParam, values);
		}
		return result;
	}

	/**
	 * Joins one IN test per map entry with or, so the HashMap's iteration order does not change
	 * the result.
	 */
	private String buildWhereCondition(String fieldName, Map<String, Object[]> queryParameters) {
		StringBuilder builder = new StringBuilder();
		for(Map.Entry<String, Object[]> entry: queryParameters.entrySet()) {
			if (!builder.toString().isEmpty()) {
				builder.append(" or ");
			}
			String paramName = new StringBuilder(":").append(entry.getKey()).toString();
			if(DomainObjectUtil.instance().isOracleDialect()){
				// Under Oracle the bound list is read as rows through a table() expression over
				// TTABLE_ID_ROWS instead of being expanded inline.
				paramName = new StringBuilder().append("(SELECT column_value FROM table(TTABLE_ID_ROWS(").append(paramName).append(")))").toString();
			}
			builder.append(fieldName).append(" in ").append(paramName);
		}
		return builder.toString();
	}

	/**
	 * Binds each array under its map key, the same names that buildWhereCondition placed in the
	 * SQL from the same map.
	 */
	private void initQueryParameters(Query query, Map<String, Object[]> w) {
		for (Map.Entry<String, Object[]> entry : w.entrySet()) {
			query.setParameterList(entry.getKey(), entry.getValue());
		}
	}

	@Transactional
	private int deleteRows() {
		// Sums the row counts of both statements, so jobDeleteAnswer stops only when neither
		// removed anything.
		int deleteCount = 0;

		// Removes the historical series rows that reference marked answers through FK_ANSWER_ID
		// before those answers are deleted, and does so for all marked answers at once, unbatched.
		// Answers qualify only when JOB_DELETE=1 and both link columns are null, which the marking
		// updates set.
		Query deleteQueryCliche =
				this.template
						.getSessionFactory()
						.getCurrentSession()
						.createSQLQuery(
								new StringBuilder()
										.append("delete from LSA_HISTORICAL_SERIES_ANSWER where FK_ANSWER_ID in (select ID from LSA_ANSWER where JOB_DELETE=1 and FKLSAAWRC_ID IS NULL and FKLSAAWQUESTION_ID IS NULL)")
										.toString());
		deleteCount += deleteQueryCliche.executeUpdate();
		// Answer rows marked for deletion, at most DELETE_ROW_COUNT per call
		deleteQueryCliche =
				this.template
						.getSessionFactory()
						.getCurrentSession()
						.createSQLQuery(
								new StringBuilder()
										.append("delete from LSA_ANSWER where ID in (select ID from LSA_ANSWER where JOB_DELETE=1 and FKLSAAWRC_ID IS NULL and FKLSAAWQUESTION_ID IS NULL and ROWNUM <= :delete_row_count)")
										.toString());
		deleteQueryCliche.setLong("delete_row_count", DELETE_ROW_COUNT);
		deleteCount += deleteQueryCliche.executeUpdate();

		return deleteCount;
	}

}
