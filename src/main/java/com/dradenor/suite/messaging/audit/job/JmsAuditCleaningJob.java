/*
 * A scheduled system job that runs two cleaning phases in order, under the system identity taken
 * from the job's authentication runner. The first phase deletes JMS audit records older than a
 * retention boundary, one block at a time. Each block selects only childless records, so
 * hierarchies are removed from the leaves upward. That loop stops when a block finds nothing, or
 * when the configurer's iteration, failure or timeout limits are reached. The second phase removes
 * expired spend cache rows with native SQL for each account and supplier pair, in blocks of 100
 * pairs. Both phases use the injected HibernateTemplate, and the configurer passed in must be a
 * JmsAuditCleaningJobParametersConfigurer.
 */
package com.dradenor.suite.messaging.audit.job;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.audit.domain.HJmsAuditRecord;
import com.dradenor.suite.messaging.audit.domain.JmsAuditRecord;
import com.dradenor.suite.modules.scheduler.domain.SystemJob;
import com.dradenor.suite.modules.scheduler.domain.configuration.IJobParametersConfigurer;

import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.time.DateUtils;
import org.hibernate.Query;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

public class JmsAuditCleaningJob extends SystemJob {
  private static Logger log = Log.getLogger(JmsAuditCleaningJob.class);
  private static final int DEFAULT_DAYS_BACK = 30;

  @Autowired
  private HibernateTemplate template;

  @Override
  public void executeInternal(final IJobParametersConfigurer parametersConfigurer) {
    AuthenticationRunner authenticationRunner = parametersConfigurer.getAuthenticationRunner();
    // Audit cleaning always runs before spend cache cleaning, inside one system-authenticated
    // command.
    authenticationRunner.runAsSystem(new ICommand() {
      @Override
      public void execute() {
        // The cast throws ClassCastException if the scheduler supplies any other configurer type.
        JmsAuditCleaningJobParametersConfigurer configurer = (JmsAuditCleaningJobParametersConfigurer)parametersConfigurer;
        log.info("JmsAuditCleaningJob started " + configurer);
        cleanJmsAudit(configurer);
        log.info("JmsAuditCleaningJobJob done");

        log.info("Spend cache cleaning started" + configurer);
        cleanSpendCache();
        log.info("Spend cache cleaning done");
      }
    });
  }

  /**
   * The criteria are built once, so the date boundary inside them is fixed when cleaning starts
   * and does not move while blocks are deleted.
   */
  private void cleanJmsAudit(JmsAuditCleaningJobParametersConfigurer configurer) {
    final DetachedCriteria nodesToDeleteCriteria = createNodesToDeleteCriteria(configurer);

    log.info("Delete JmsAuditRecords begin");
    long beginTime = System.currentTimeMillis();
    int iterationsAmount = 0;
    int exceptionsAmount = 0;
    int deletedTotalAmount = 0;
    while (true) {
      long beginTimeBlock = System.currentTimeMillis();
      int deletedRecords = selectAndDeleteBlockOfRecords(nodesToDeleteCriteria, configurer.getBlockSize());
      // A result of -1 marks a failed block: it adds nothing to the totals and only raises
      // exceptionsAmount, so the loop tries again.
      if (deletedRecords != -1) {
        deletedTotalAmount += deletedRecords;
        long blockDeletedTime = System.currentTimeMillis() - beginTimeBlock;
        log.info(String.format("BlockOfRecords deleted: iteration=%s, deletedInBlock=%s, totalRecordsDeleted=%s, blockDeletedTime=%sms, averagePerRecord=%sms",
            iterationsAmount, deletedRecords, deletedTotalAmount, blockDeletedTime, (deletedRecords == 0) ? 0 : (blockDeletedTime / deletedRecords)));
      }
      else {
        exceptionsAmount++;
      }

      // Only a block that found nothing ends the loop normally; a failed block does not.
      if (deletedRecords == 0) {
        break;
      }

      // Counts both successful and failed blocks and is checked after the increment. With a limit
      // of 1,000,000, the loop exits after the millionth block.
      iterationsAmount++;

      // A fresh buffer on each pass holds only the reason for the current exit.
      StringBuilder sbErrorMsg = new StringBuilder();
      if (isExitNeeded(iterationsAmount, exceptionsAmount, (System.currentTimeMillis() - beginTime), configurer, sbErrorMsg)) {
        log.warn("Exit from deleting loop - " + sbErrorMsg.toString());
        break;
      }
    }

    long totalTime = System.currentTimeMillis() - beginTime;
    log.info(String.format("Delete JmsAuditRecords end: time=%sms, deletedRecords=%s, averagePerRecord=%sms",
                           totalTime, deletedTotalAmount,
                           (deletedTotalAmount == 0) ? 0 : totalTime / deletedTotalAmount));
  }

  /**
   * Checks iterations, then failures, then elapsed time, and appends only the first reason met.
   * For example, 10 failed blocks reach the limit of 10 and stop the loop even if time remains.
   * The timeout comparison is strict, so a duration exactly equal to the limit does not exit.
   */
  private boolean isExitNeeded(int iterationsAmount, int exceptionsAmount, long duration, JmsAuditCleaningJobParametersConfigurer configurer, StringBuilder sbErrorMsg) {
    if (iterationsAmount >= JmsAuditCleaningJobParametersConfigurer.getMaxIterationsLimit()) {
      sbErrorMsg.append("iteration amount limit(").append(iterationsAmount).append(")");
      return true;
    }

    if (exceptionsAmount >= JmsAuditCleaningJobParametersConfigurer.getMaxExceptionsLimit()) {
      sbErrorMsg.append("exception amount limit(").append(exceptionsAmount).append(")");
      return true;
    }

    if (duration > configurer.getTimeOutInMilliseconds()) {
      sbErrorMsg.append("timeOut (").append(duration).append("ms)");
      return true;
    }

    return false;
  }

  // Returns the number of deleted records, or -1 if the block failed
  private int selectAndDeleteBlockOfRecords(DetachedCriteria nodesToDeleteCriteria, final int blockSize) {
    // Any exception from the block is logged and swallowed so the calling loop can count it and
    // carry on.
    try {
      return selectAndDeleteBlockOfRecords1(nodesToDeleteCriteria, blockSize);
    }
    catch (Exception ex) {
      log.error("Exception in 'selectAndDeleteBlockOfRecords'", ex);
      return -1;
    }
  }

  @Transactional
  private int selectAndDeleteBlockOfRecords1(DetachedCriteria nodesToDeleteCriteria, final int blockSize) {
    // Always reads from offset 0, because deleted rows drop out of the results and the next call
    // sees the next leaves. blockSize caps the rows loaded, 1000 by default, and each record is
    // deleted separately.
    List nodesToDelete = template.findByCriteria(nodesToDeleteCriteria, 0, blockSize);
    if(CollectionUtils.isNotEmpty(nodesToDelete)){
      for (JmsAuditRecord jmsAuditRecord : (List<JmsAuditRecord>) nodesToDelete) {
        template.delete(jmsAuditRecord);
      }

      return nodesToDelete.size();
    }

    return 0;
  }

  // Selects old records that have no children, so hierarchies are removed from the leaves upward
  private static DetachedCriteria createNodesToDeleteCriteria(JmsAuditCleaningJobParametersConfigurer configurer) {
    // Outer query X loads whole old records, since they are passed to delete; it has no
    // projection.
    DetachedCriteria jmsAuditCriteria = createJmsAuditCriteria(configurer, "X", false);

    // H2 finds children of X that are not themselves old audit records, matched to JR by id. X is
    // excluded if any such child exists.
    DetachedCriteria checkChildrenCriteria = DetachedCriteria.forEntityName(HJmsAuditRecord.class.getName(), "H2");
    checkChildrenCriteria.setProjection(Projections.property("H2.id"));
    checkChildrenCriteria.add(Property.forName("H2.parentId").eqProperty("X.id"));

    DetachedCriteria jr = createJmsAuditCriteria(configurer, "JR", true);
    jr.add(Property.forName("JR.id").eqProperty("H2.id"));
    checkChildrenCriteria.add(Restrictions.not(Subqueries.exists(jr)));

    // H3 matches any child of X at all, so only old records with no children remain. A parent
    // becomes eligible in a later block once its children are deleted, and an old parent with a
    // child newer than the boundary is kept.
    DetachedCriteria bottomNodesCriteria = DetachedCriteria.forEntityName(HJmsAuditRecord.class.getName(), "H3");
    bottomNodesCriteria.setProjection(Projections.property("id"));
    bottomNodesCriteria.add(Property.forName("H3.parentId").eqProperty("X.id"));

    jmsAuditCriteria.add(Restrictions.not(Subqueries.exists(checkChildrenCriteria)));
    jmsAuditCriteria.add(Restrictions.not(Subqueries.exists(bottomNodesCriteria)));

    return jmsAuditCriteria;
  }

  /**
   * Builds the age filter shared by the outer query and the subquery. The id projection is needed
   * only when it runs inside an exists subquery.
   */
  private static DetachedCriteria createJmsAuditCriteria(JmsAuditCleaningJobParametersConfigurer configurer, String alias, boolean useIdProjection) {
    Date dateBoundary = getDateBoundary(configurer);

    DetachedCriteria jmsAuditCriteria = DetachedCriteria.forClass(JmsAuditRecord.class, alias);
    // A less-or-equal test: records created exactly at the boundary are included.
    jmsAuditCriteria.add(Restrictions.le("createDate", dateBoundary));
    if (useIdProjection) {
      jmsAuditCriteria.setProjection(Projections.property("id"));
    }

    return jmsAuditCriteria;
  }

  private static Date getDateBoundary(JmsAuditCleaningJobParametersConfigurer configurer) {
    // Measured back from the current instant, not from midnight. With daysBack 30, the boundary is
    // exactly 30 days before now, time of day included.
    return DateUtils.addDays(new Date(), -getDaysBack(configurer));
  }

  private static int getDaysBack(JmsAuditCleaningJobParametersConfigurer configurer) {
    int daysBack = configurer.getDaysBack();
    // Only negative values fall back to 30. A value of 0 is kept, which makes everything created
    // up to now eligible.
    if (daysBack < 0) {
      daysBack = DEFAULT_DAYS_BACK;
    }

    return daysBack;
  }

  /**
   * Returns up to blockSize rows, each an Object[] of account id and supplier id from the group-by
   * projection. It reads from offset 0 because deleted pairs drop out of later results.
   */
  @Transactional
  private List findSpendAccountSupplierToBeDeleted(final DetachedCriteria  expiredDateCriteria, final int blockSize){
    return template.findByCriteria(expiredDateCriteria, 0, blockSize);
  }

  /**
   * Works through the session factory's current session, so a session must be bound to the calling
   * thread.
   */
  @Transactional
  private void deleteSpendData(final Long spendAccountId, final Long supplierId){
    // Native SQL removes rows of the pair that have already expired or have no expiration
    // date, matching the selection in cleanSpendCache.
    String queryString = "delete from  CategorySpend where SupplierID=:supplierId" +
                         " " +
                         " and S_SpendAccountId=:spendAccountId" +
                         " and (S_ExpirationDate<:expirationDate or S_ExpirationDate is null)";
    // The expiration date here is taken at delete time, slightly later than the selection's date,
    // so rows that expire between the two are also removed.
    Query query = template.getSessionFactory().getCurrentSession()
                          .createSQLQuery(queryString)
                          .setParameter("supplierId", supplierId)
                          .setParameter("spendAccountId", spendAccountId)
                          .setParameter("expirationDate", new Date());
    query.executeUpdate();
  }

  /**
   * Fetches up to 100 expired pairs per block and stops when none are found or after 100 blocks,
   * so one run handles at most 10,000 pairs. A failing pair is logged and skipped, and any other
   * failure ends the phase with a warning that never reaches the caller.
   */
  private void cleanSpendCache() {
    long beginTime = System.currentTimeMillis();

    try {
      // The entity is referenced by its name. Grouping by account id and supplier id makes each
      // pair appear once per block.
      DetachedCriteria expiredDateCriteria = DetachedCriteria.forEntityName("com.dradenor.suite.proxy.spend.domain.CategorySpend", "spendData2");
      expiredDateCriteria.setProjection(
        Projections.projectionList()
          .add(Projections.groupProperty("spendBusinessObjectAccount.id"), "spendAccountId")
          .add(Projections.groupProperty("supplier.id"), "supplierId"));

      // The filter captures the current instant when it is built and keeps it for every block.
      expiredDateCriteria.add(Restrictions.disjunction()
                            .add(Restrictions.lt("spendData2.expirationDate", new Date()))
                            .add(Restrictions.isNull("spendData2.expirationDate")));

      int iteration = 1;
      int dataToDeleteAmount;
      do {
        List spendDataToBeDelete = findSpendAccountSupplierToBeDeleted(expiredDateCriteria, 100);
        // A null or empty result gives 0, which ends the do-while loop.
        dataToDeleteAmount = CollectionUtils.isNotEmpty(spendDataToBeDelete) ? spendDataToBeDelete.size() : 0;
        log.info(String.format("Found %s 'account+supplier' pairs in spend cache to be deleted, iteration block=%d", dataToDeleteAmount, iteration));
        if (dataToDeleteAmount > 0) {
          int indexInBlock = 0;

          for (Object o : spendDataToBeDelete) {
            try {
              // Element order follows the projection list: index 0 is the account id and index 1
              // the supplier id.
              Object[] spendData = (Object[])o;
              Long spendAccountId = (Long)spendData[0];
              Long supplierId = (Long)spendData[1];

              log.info(String.format("About to delete data for spendAccountId=%s, supplierId=%s, indexInBlock=%s",
                spendAccountId, supplierId, indexInBlock));

              deleteSpendData(spendAccountId, supplierId);

              // Counts only successful deletes, so the logged index skips pairs that failed.
              indexInBlock++;
            }
            catch (Exception ex) {
              // A failing pair does not stop its block, and it can be selected again in later
              // blocks while its rows remain.
              log.warn("Exception during cleaning spend cache data block. Next data block will be processed", ex);
            }
          }
        }
      } while (dataToDeleteAmount > 0 && ++iteration <= 100);
    }
    catch (Exception ex) {
      log.warn("Exception during cleaning spend cache data", ex);
    }

    long totalTime = System.currentTimeMillis() - beginTime;
    log.info(String.format("Cleaning spend cache end: totalTime=%sms", totalTime));
  }
}
