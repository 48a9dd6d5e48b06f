/*
 * Takes a statistics snapshot for each organisation. It reads every row of statorg and writes each
 * counter as its own statsnapshot row of organisation id, type label, value and time. It also adds
 * per-rating-class and per-maturity-level counts from extra queries. executeInternal opens its own
 * Hibernate session and transaction, stamps the run time in currentTime, optionally deletes the
 * current month's rows through processDelete, then calls processInsert, and commits once at the
 * end. currentTime is the state both helpers share, so it must be set before either runs. Any
 * exception rolls the whole run back and is rethrown wrapped in a RuntimeException.
 */
package com.dradenor.suite.modules.rating.services.impl.job;

import com.google.common.base.Preconditions;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.rating.services.impl.job.configur.StatSnapshotConfigurer;
import com.dradenor.suite.modules.scheduler.domain.SystemJob;
import com.dradenor.suite.modules.scheduler.domain.configuration.IJobParametersConfigurer;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

/**
 * Scheduled system job. The scheduler passes it a parameters configurer, which must be a
 * StatSnapshotConfigurer. That configurer supplies the HibernateTemplate and the flag that decides
 * whether this month's rows are cleared first.
 */
@Deprecated
public class StatSnapshotJob extends SystemJob {
    /**
     * Assigned once per run before any query. processDelete picks rows by its month and every
     * insert writes it as st_time, so all rows written in one run carry the same time.
     */
    private Date currentTime;
    private static Logger log = Log.getLogger(StatSnapshotJob.class);

    /**
     * Runs the whole snapshot as one unit of work on a session it opens and closes itself. Nothing
     * is committed unless the delete and every insert succeed.
     */
    @Override
    @Transactional
    public void executeInternal(IJobParametersConfigurer parametersConfigurer) {
        // Throws IllegalStateException when the configurer is of another type or is null, since
        // instanceof is false for null. This happens before a session is opened, so nothing needs
        // closing in that case.
        Preconditions.checkState(parametersConfigurer instanceof StatSnapshotConfigurer);
        StatSnapshotConfigurer cfg = (StatSnapshotConfigurer) parametersConfigurer;
        HibernateTemplate templ = cfg.getHibernateTemplate();
        // openSession returns a new session from the factory, so this method owns it and is the
        // one that must close it.
        Session sess = templ.getSessionFactory().openSession();
        Transaction tx = null;
        try {
            // tx is assigned inside the try, so if beginTransaction itself fails tx stays null and
            // the catch block skips the rollback.
            tx = sess.beginTransaction();
            // Must come before processDelete and processInsert, which both read this field.
            currentTime = new Date();
            // With the flag on, a run partway through a month first removes every row stamped in
            // that month and then writes a fresh set. With it off, an earlier run's rows for the
            // month stay, and each further run adds another full set beside them.
            if (cfg.isCleanCurrentMonthStatistics())
                processDelete(sess);
            processInsert(sess);
            // A single commit after the delete and all inserts makes the replacement visible at
            // once. A failure partway leaves the previous snapshot untouched after the rollback.
            tx.commit();
        } catch (Exception ex) {
            // Only ex.toString() goes to the log. The full stack trace travels as the cause of the
            // exception thrown below.
            log.warn("StatSnapshotJob execute error: " + ex);
            if (tx != null)
                tx.rollback();
            // Rethrowing after the rollback lets the caller see that the run failed instead of
            // treating it as done.
            throw new RuntimeException("StatSnapshotJob execute error", ex);
        } finally {
            // This close is reached after a failure too, because it runs in finally.
            sess.close();
        }
    }

    /**
     * trunc(x, 'mm') cuts a date down to the first day of its month, so both sides compare only
     * year and month. For example, a run on the 20th removes every row whose st_time falls
     * anywhere in that month, whatever its day or time of day. Runs inside the caller's
     * transaction and does not commit.
     */
    private void processDelete(final Session sess) {
        String sql = "delete from statsnapshot where trunc(st_time, 'mm') = trunc(:currentTime, 'mm')";
        final Query q = sess.createSQLQuery(sql);
        // setDate binds the value as a SQL date. The month comparison ignores the time part
        // anyway.
        q.setDate("currentTime", this.currentTime);
        q.executeUpdate();
    }

    /**
     * For each statorg row, writes 28 fixed rows, one per selected column after id. It also writes
     * one row per rating class with released inquiries this month, one per rating class with
     * released inquiries at any time, and one per maturity level that has measures. All work uses
     * the caller's session and transaction.
     */
    private void processInsert(final Session sess) {
        // Columns are read back by position, so the select order must match the rec indexes below:
        // id is 0 and activities is 28. ratings_overdue and ratings_finished are selected as the
        // constant 0, so their snapshot values are always 0.
        String sql = "select id, ratings_month, suppliers_month, suppliers_month_aggregated, materials_month, materials_month_aggregated," +
                "evaluators_month,evaluators_month_aggregated,volume_month, projects_month, measures_month, activities_month," +
                "ratings, ratings_increation, ratings_started, 0 as ratings_overdue, 0 as ratings_finished, ratings_released, ratings_aborted," +
                "suppliers, suppliers_aggregated, materials, materials_aggregated, evaluators, evaluators_aggregated," +
                "volume, projects, measures, activities  from statorg where rownum >= 1";
        final Query statq = sess.createSQLQuery(sql);
        // Each element is an Object[] holding the columns in select-list order. An empty statorg
        // means no rows are written at all.
        final List<Object[]> records = statq.list();
        for (Object[] rec : records) {
            StatSnapshotRow ssr = new StatSnapshotRow();
            // Each numeric column is cast to BigDecimal. A null becomes 0, and longValue drops any
            // fraction, so 12.7 is stored as 12.
            ssr.id = rec[0] != null ? ((BigDecimal) rec[0]).longValue() : 0;
            ssr.ratings_month = rec[1] != null ? ((BigDecimal) rec[1]).longValue() : 0;
            ssr.suppliers_month = rec[2] != null ? ((BigDecimal) rec[2]).longValue() : 0;
            ssr.suppliers_month_aggregated = rec[3] != null ? ((BigDecimal) rec[3]).longValue() : 0;
            ssr.materials_month = rec[4] != null ? ((BigDecimal) rec[4]).longValue() : 0;
            ssr.materials_month_aggregated = rec[5] != null ? ((BigDecimal) rec[5]).longValue() : 0;
            ssr.evaluators_month = rec[6] != null ? ((BigDecimal) rec[6]).longValue() : 0;
            ssr.evaluators_month_aggregated = rec[7] != null ? ((BigDecimal) rec[7]).longValue() : 0;
            ssr.volume_month = rec[8] != null ? ((BigDecimal) rec[8]).longValue() : 0;
            ssr.projects_month = rec[9] != null ? ((BigDecimal) rec[9]).longValue() : 0;
            ssr.measures_month = rec[10] != null ? ((BigDecimal) rec[10]).longValue() : 0;
            ssr.activities_month = rec[11] != null ? ((BigDecimal) rec[11]).longValue() : 0;
            ssr.ratings = rec[12] != null ? ((BigDecimal) rec[12]).longValue() : 0;
            ssr.ratings_increation = rec[13] != null ? ((BigDecimal) rec[13]).longValue() : 0;
            ssr.ratings_started = rec[14] != null ? ((BigDecimal) rec[14]).longValue() : 0;
            ssr.ratings_overdue = rec[15] != null ? ((BigDecimal) rec[15]).longValue() : 0;
            ssr.ratings_finished = rec[16] != null ? ((BigDecimal) rec[16]).longValue() : 0;
            ssr.ratings_released = rec[17] != null ? ((BigDecimal) rec[17]).longValue() : 0;
            ssr.ratings_aborted = rec[18] != null ? ((BigDecimal) rec[18]).longValue() : 0;
            ssr.suppliers = rec[19] != null ? ((BigDecimal) rec[19]).longValue() : 0;
            ssr.suppliers_aggregated = rec[20] != null ? ((BigDecimal) rec[20]).longValue() : 0;
            ssr.materials = rec[21] != null ? ((BigDecimal) rec[21]).longValue() : 0;
            ssr.materials_aggregated = rec[22] != null ? ((BigDecimal) rec[22]).longValue() : 0;
            ssr.evaluators = rec[23] != null ? ((BigDecimal) rec[23]).longValue() : 0;
            ssr.evaluators_aggregated = rec[24] != null ? ((BigDecimal) rec[24]).longValue() : 0;
            ssr.volume = rec[25] != null ? ((BigDecimal) rec[25]).longValue() : 0;
            ssr.projects = rec[26] != null ? ((BigDecimal) rec[26]).longValue() : 0;
            ssr.measures = rec[27] != null ? ((BigDecimal) rec[27]).longValue() : 0;
            ssr.activities = rec[28] != null ? ((BigDecimal) rec[28]).longValue() : 0;

            // The type label is fixed in the SQL text and only the organisation, value and time
            // are bound. Each remaining fixed insert below follows the same pattern with its own
            // label and value.
            sql = "insert into statsnapshot(o_id, st_type, st_value, st_time) values(:oId, 'RATINGS_MONTH', :ratings_month , :currentTime)";
            Query q = sess.createSQLQuery(sql);
            // Derived the same way as ssr.id, so a null id becomes 0. It is bound as oId in every
            // query for this row.
            Long orgId = rec[0] != null ? ((BigDecimal) rec[0]).longValue() : 0L;
            q.setParameter("oId", orgId);
            q.setParameter("ratings_month", ssr.ratings_month);
            q.setParameter("currentTime", this.currentTime);
            q.executeUpdate();

            // Counts released inquiries of object type 'R' for this organisation per rating class,
            // reached through INQORG, whose release date is in the current month. An inquiry
            // belongs to a class of its rating type when respercentage lies between the class's
            // minpercentage and maxpercentage, both bounds inclusive. With classes 0 to 50 and 50
            // to 100, a result of exactly 50 is counted in both. The month comes from the
            // database's sysdate, not from currentTime.
            sql =
                    "select rc.id, count (rc.id) from inquiry i, ratingtype rt, ratingclass rc" +
                            "\n" +
                            "where \n" +
                            "i.FKINQRATINGTYPE_ID = rt.id \n" +
                            "and\n" +
                            "( \n" +
                            "  rt.id = rc.fkratingtypeclass_id and\n" +
                            "  i.respercentage >= rc.minpercentage and \n" +
                            "  i.respercentage <= rc.maxpercentage\n" +
                            ")\n" +
                            "and i.id in ( select io.fkioinq_id from INQORG io where io.id = :oId )\n" +
                            "and i.inq_status = 'RELEASED'\n" +
                            "and i.object_type = 'R'\n" +
                            "and trunc(i.release_date, 'mm') = trunc(sysdate, 'mm')\n" +
                            "group by rc.id\n" +
                            "order by rc.id";
            q = sess.createSQLQuery(sql);
            q.setLong("oId", orgId);
            // Only classes with at least one matching inquiry appear in the grouped result, so a
            // class with none gets no snapshot row rather than a 0.
            List<Object[]> ratingClassDateRecords = q.list();
            for (Object[] ratingClassDateRec : ratingClassDateRecords) {
                // The label is built in SQL from the bound class id. Class 7, for example, gives
                // RATINGS_CLASS_7_MONTH.
                sql = "insert into statsnapshot(o_id, st_type, st_value, st_time) values(:oId, 'RATINGS_CLASS_'||:ratingClassId||'_MONTH', :ratingClassCount, :currentTime)";
                q = sess.createSQLQuery(sql);
                q.setLong("oId", orgId);
                // A null class id or count is stored as 0.
                q.setLong("ratingClassId", ratingClassDateRec[0] != null ? ((BigDecimal) ratingClassDateRec[0]).longValue() : 0L);
                q.setLong("ratingClassCount", ratingClassDateRec[1] != null ? ((BigDecimal) ratingClassDateRec[1]).longValue() : 0L);
                q.setDate("currentTime", this.currentTime);
                q.executeUpdate();
            }

            // The monthly counters follow in select order, each written as a separate row.
            sql = "insert into statsnapshot(o_id, st_type, st_value, st_time) values(:oId, 'SUPPLIERS_MONTH', :suppliers_month, :currentTime)";
            q = sess.createSQLQuery(sql);
            q.setLong("oId", orgId);
            q.setLong("suppliers_month", ssr.suppliers_month);
            q.setDate("currentTime", this.currentTime);
            q.executeUpdate();
            sql = "insert into statsnapshot(o_id, st_type, st_value, st_time) values(:oId, 'SUPPLIERS_MONTH_AGGREGATED', :suppliersMonthAggregated, :currentTime)";
            q = sess.createSQLQuery(sql);
            q.setLong("oId", orgId);
            q.setLong("suppliersMonthAggregated", ssr.suppliers_month_aggregated);
            q.setDate("currentTime", this.currentTime);
            q.executeUpdate();
            sql = "insert into statsnapshot(o_id, st_type, st_value, st_time) values(:oId, 'MATERIALS_MONTH', :materials_month, :currentTime)";
            q = sess.createSQLQuery(sql);
            q.setLong("oId", orgId);
            q.setLong("materials_month", ssr.materials_month);
            q.setDate("currentTime", this.currentTime);
            q.executeUpdate();
            sql = "insert into statsnapshot(o_id, st_type, st_value, st_time) values(:oId, 'MATERIALS_MONTH_AGGREGATED', :materials_month_aggregated, :currentTime)";
            q = sess.createSQLQuery(sql);
            q.setLong("oId", orgId);
            q.setLong("materials_month_aggregated", ssr.materials_month_aggregated);
            q.setDate("currentTime", this.currentTime);
            q.executeUpdate();
            sql = "insert into statsnapshot(o_id, st_type, st_value, st_time) values(:oId, 'EVALUATORS_MONTH', :evaluators_month, :currentTime)";
            q = sess.createSQLQuery(sql);
            q.setLong("oId", orgId);
            q.setLong("evaluators_month", ssr.evaluators_month);
            q.setDate("currentTime", this.currentTime);
            q.executeUpdate();
            sql = "insert into statsnapshot(o_id, st_type, st_value, st_time) values(:oId, 'EVALUATORS_MONTH_AGGREGATED', :evaluators_month_aggregated, :currentTime)";
            q = sess.createSQLQuery(sql);
            q.setLong("oId", orgId);
            q.setLong("evaluators_month_aggregated", ssr.evaluators_month_aggregated);
            q.setDate("currentTime", this.currentTime);
            q.executeUpdate();
            sql = "insert into statsnapshot(o_id, st_type, st_value, st_time) values(:oId, 'VOLUME_MONTH', :volume_month, :currentTime)";
            q = sess.createSQLQuery(sql);
            q.setLong("oId", orgId);
            q.setLong("volume_month", ssr.volume_month);
            q.setDate("currentTime", this.currentTime);
            q.executeUpdate();
            sql = "insert into statsnapshot(o_id, st_type, st_value, st_time) values(:oId, 'PROJECTS_MONTH', :projects_month, :currentTime)";
            q = sess.createSQLQuery(sql);
            q.setLong("oId", orgId);
            q.setLong("projects_month", ssr.projects_month);
            q.setDate("currentTime", this.currentTime);
            q.executeUpdate();
            sql = "insert into statsnapshot(o_id, st_type, st_value, st_time) values(:oId, 'MEASURES_MONTH', :measures_month, :currentTime)";
            q = sess.createSQLQuery(sql);
            q.setLong("oId", orgId);
            q.setLong("measures_month", ssr.measures_month);
            q.setDate("currentTime", this.currentTime);
            q.executeUpdate();
            sql = "insert into statsnapshot(o_id, st_type, st_value, st_time) values(:oId, 'ACTIVITIES_MONTH', :activities_month, :currentTime)";
            q = sess.createSQLQuery(sql);
            q.setLong("oId", orgId);
            q.setLong("activities_month", ssr.activities_month);
            q.setDate("currentTime", this.currentTime);
            q.executeUpdate();
            // All-time rating counters. RATINGS_OVERDUE and RATINGS_FINISHED below carry the
            // constant 0 from the select.
            sql = "insert into statsnapshot(o_id, st_type, st_value, st_time) values(:oId, 'RATINGS', :ratings, :currentTime)";
            q = sess.createSQLQuery(sql);
            q.setLong("oId", orgId);
            q.setLong("ratings", ssr.ratings);
            q.setDate("currentTime", this.currentTime);
            q.executeUpdate();
            sql = "insert into statsnapshot(o_id, st_type, st_value, st_time) values(:oId, 'RATINGS_INCREATION', :ratings_increation, :currentTime)";
            q = sess.createSQLQuery(sql);
            q.setLong("oId", orgId);
            q.setLong("ratings_increation", ssr.ratings_increation);
            q.setDate("currentTime", this.currentTime);
            q.executeUpdate();
            sql = "insert into statsnapshot(o_id, st_type, st_value, st_time) values(:oId, 'RATINGS_STARTED', :ratings_started, :currentTime)";
            q = sess.createSQLQuery(sql);
            q.setLong("oId", orgId);
            q.setLong("ratings_started", ssr.ratings_started);
            q.setDate("currentTime", this.currentTime);
            q.executeUpdate();
            sql = "insert into statsnapshot(o_id, st_type, st_value, st_time) values(:oId, 'RATINGS_OVERDUE', :ratings_overdue, :currentTime)";
            q = sess.createSQLQuery(sql);
            q.setLong("oId", orgId);
            q.setLong("ratings_overdue", ssr.ratings_overdue);
            q.setDate("currentTime", this.currentTime);
            q.executeUpdate();
            sql = "insert into statsnapshot(o_id, st_type, st_value, st_time) values(:oId, 'RATINGS_FINISHED', :ratings_finished, :currentTime)";
            q = sess.createSQLQuery(sql);
            q.setLong("oId", orgId);
            q.setLong("ratings_finished", ssr.ratings_finished);
            q.setDate("currentTime", this.currentTime);
            q.executeUpdate();
            sql = "insert into statsnapshot(o_id, st_type, st_value, st_time) values(:oId, 'RATINGS_RELEASED', :ratings_released, :currentTime)";
            q = sess.createSQLQuery(sql);
            q.setLong("oId", orgId);
            q.setLong("ratings_released", ssr.ratings_released);
            q.setDate("currentTime", this.currentTime);
            q.executeUpdate();

            // Uses the same join and filters as the monthly count, but without the release-month
            // condition. The counts therefore cover every released inquiry of this organisation.
            sql =
                    "select rc.id, count (rc.id) from inquiry i, ratingtype rt, ratingclass rc" +
                            "\n" +
                            "where \n" +
                            "i.FKINQRATINGTYPE_ID = rt.id \n" +
                            "and\n" +
                            "( \n" +
                            "  rt.id = rc.fkratingtypeclass_id and\n" +
                            "  i.respercentage >= rc.minpercentage and \n" +
                            "  i.respercentage <= rc.maxpercentage\n" +
                            ")\n" +
                            "and i.id in ( select io.fkioinq_id from INQORG io where io.id = :oId )\n" +
                            "and i.inq_status = 'RELEASED'\n" +
                            "and i.object_type = 'R'\n" +
                            "group by rc.id\n" +
                            "order by rc.id";
            q = sess.createSQLQuery(sql);
            q.setLong("oId", orgId);
            List<Object[]> ratingClassRecords = q.list();
            // As with the monthly loop, classes with no matching inquiries produce no row here.
            for (Object[] ratingClassRec : ratingClassRecords) {
                sql = "insert into statsnapshot(o_id, st_type, st_value, st_time) values(:oId, 'RATINGS_CLASS_'||:ratingClassId||'_MONTH', :ratingClassCount, :currentTime)";
                q = sess.createSQLQuery(sql);
                q.setLong("oId", orgId);
                q.setLong("ratingClassId", ratingClassRec[0] != null ? ((BigDecimal) ratingClassRec[0]).longValue() : 0L);
                q.setLong("ratingClassCount", ratingClassRec[1] != null ? ((BigDecimal) ratingClassRec[1]).longValue() : 0L);
                q.setDate("currentTime", this.currentTime);
                q.executeUpdate();
            }

            // Resumes the fixed all-time counters after the per-class rows.
            sql = "insert into statsnapshot(o_id, st_type, st_value, st_time) values(:oId, 'RATINGS_ABORTED', :ratings_aborted, :currentTime)";
            q = sess.createSQLQuery(sql);
            q.setLong("oId", orgId);
            q.setLong("ratings_aborted", ssr.ratings_aborted);
            q.setDate("currentTime", this.currentTime);
            q.executeUpdate();
            sql = "insert into statsnapshot(o_id, st_type, st_value, st_time) values(:oId, 'SUPPLIERS', :suppliers, :currentTime)";
            q = sess.createSQLQuery(sql);
            q.setLong("oId", orgId);
            q.setLong("suppliers", ssr.suppliers);
            q.setDate("currentTime", this.currentTime);
            q.executeUpdate();
            sql = "insert into statsnapshot(o_id, st_type, st_value, st_time) values(:oId, 'SUPPLIERS_AGGREGATED', :suppliers_aggregated, :currentTime)";
            q = sess.createSQLQuery(sql);
            q.setLong("oId", orgId);
            q.setLong("suppliers_aggregated", ssr.suppliers_aggregated);
            q.setDate("currentTime", this.currentTime);
            q.executeUpdate();

            sql = "insert into statsnapshot(o_id, st_type, st_value, st_time) values(:oId, 'MATERIALS', :materials, :currentTime)";
            q = sess.createSQLQuery(sql);
            q.setLong("oId", orgId);
            q.setLong("materials", ssr.materials);
            q.setDate("currentTime", this.currentTime);
            q.executeUpdate();
            sql = "insert into statsnapshot(o_id, st_type, st_value, st_time) values(:oId, 'MATERIALS_AGGREGATED', :materials_aggregated, :currentTime)";
            q = sess.createSQLQuery(sql);
            q.setLong("oId", orgId);
            q.setLong("materials_aggregated", ssr.materials_aggregated);
            q.setDate("currentTime", this.currentTime);
            q.executeUpdate();
            sql = "insert into statsnapshot(o_id, st_type, st_value, st_time) values(:oId, 'EVALUATORS', :evaluators, :currentTime)";
            q = sess.createSQLQuery(sql);
            q.setLong("oId", orgId);
            q.setLong("evaluators", ssr.evaluators);
            q.setDate("currentTime", this.currentTime);
            q.executeUpdate();
            sql = "insert into statsnapshot(o_id, st_type, st_value, st_time) values(:oId, 'EVALUATORS_AGGREGATED', :evaluators_aggregated, :currentTime)";
            q = sess.createSQLQuery(sql);
            q.setLong("oId", orgId);
            q.setLong("evaluators_aggregated", ssr.evaluators_aggregated);
            q.setDate("currentTime", this.currentTime);
            q.executeUpdate();
            sql = "insert into statsnapshot(o_id, st_type, st_value, st_time) values(:oId, 'VOLUME', :volume, :currentTime)";
            q = sess.createSQLQuery(sql);
            q.setLong("oId", orgId);
            q.setLong("volume", ssr.volume);
            q.setDate("currentTime", this.currentTime);
            q.executeUpdate();
            sql = "insert into statsnapshot(o_id, st_type, st_value, st_time) values(:oId, 'PROJECTS', :projects, :currentTime)";
            q = sess.createSQLQuery(sql);
            q.setLong("oId", orgId);
            q.setLong("projects", ssr.projects);
            q.setDate("currentTime", this.currentTime);
            q.executeUpdate();
            sql = "insert into statsnapshot(o_id, st_type, st_value, st_time) values(:oId, 'MEASURES', :measures, :currentTime)";
            q = sess.createSQLQuery(sql);
            q.setLong("oId", orgId);
            q.setLong("measures", ssr.measures);
            q.setDate("currentTime", this.currentTime);
            q.executeUpdate();

            // Counts this organisation's measures, linked through ME_MEASORG, grouped by the
            // ml_level of their maturity level. Levels with no measures do not appear.
            sql =
                    "select ml.ml_level, count(ml.ml_level) from ME_MEASURE m, me_maturity_level ml\n" +
                            "where m.fkmematuritylevel_id = ml.id\n" +
                            "and m.id in ( select mm.fkmomeasure_id from ME_MEASORG mm where mm.fkmoorg_id = :oId )\n" +
                            "group by ml.ml_level\n" +
                            "order by ml.ml_level";
            q = sess.createSQLQuery(sql);
            q.setLong("oId", orgId);
            List<Object[]> mlRecords = q.list();
            for (Object[] mlRec : mlRecords) {
                // The label concatenates the level number, so level 3 becomes MEASURES_STATE_3.
                sql = "insert into statsnapshot(o_id, st_type, st_value, st_time) values(:oId, 'MEASURES_STATE_'||:ml_level, :ml_level_count, :currentTime)";
                q = sess.createSQLQuery(sql);
                q.setLong("oId", orgId);
                // These two values are cast without the null fallback used for the statorg
                // columns.
                q.setLong("ml_level", ((BigDecimal) mlRec[0]).longValue());
                q.setLong("ml_level_count", ((BigDecimal) mlRec[1]).longValue());
                q.setDate("currentTime", this.currentTime);
                q.executeUpdate();
            }

            // Last fixed insert for the organisation. The loop then moves on to the next statorg
            // row.
            sql = "insert into statsnapshot(o_id, st_type, st_value, st_time) values(:oId, 'ACTIVITIES', :activities, :currentTime)";
            q = sess.createSQLQuery(sql);
            q.setLong("oId", orgId);
            q.setLong("activities", ssr.activities);
            q.setDate("currentTime", this.currentTime);
            q.executeUpdate();
        }
    }

    /**
     * Holds one statorg row converted to longs, with one field per selected column. A new instance
     * is filled and used within a single loop iteration and is not kept afterwards.
     */
    class StatSnapshotRow {
        long id;
        long ratings_month;
        long suppliers_month;
        long suppliers_month_aggregated;
        long materials_month;
        long materials_month_aggregated;
        long evaluators_month;
        long evaluators_month_aggregated;
        long volume_month;
        long projects_month;
        long measures_month;
        long activities_month;
        long ratings;
        long ratings_increation;
        long ratings_started;
        long ratings_overdue;
        long ratings_finished;
        long ratings_released;
        long ratings_aborted;
        long suppliers;
        long suppliers_aggregated;
        long materials;
        long materials_aggregated;
        long evaluators;
        long evaluators_aggregated;
        long volume;
        long projects;
        long measures;
        long activities;
    }

}
