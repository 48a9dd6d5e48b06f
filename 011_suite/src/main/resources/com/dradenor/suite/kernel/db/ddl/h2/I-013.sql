-- I-013 (workflow, background operations, JMS audit): a scheduled task gets its next and previous fire times only
-- once the scheduler has its trigger (ScheduledTaskServiceUtilImpl.saveState); the row is inserted before that
alter table SCHEDULEDTASKFORUPDATE alter column nextFireTime set null
/
alter table SCHEDULEDTASKFORUPDATE alter column previousFireTime set null
/
-- the extended hierarchy of the JMS audit records is read only: HierarchicalInterceptor keeps only the ancestors
-- (HJmsAuditRecord), so it is a view of those and one row of each record itself
drop table HJmsAuditEx
/
create view HJmsAuditEx (ID, parentId) as select ID, parentId from HJmsAuditRecord union all select ID, ID from JmsAuditRecord
/
-- a JMS audit record names the record of the message it replies to
alter table JmsAuditRecord add column parentId bigint
/
alter table JmsAuditRecord add constraint FK_JMSAUDIT_PARENT foreign key (parentId) references JmsAuditRecord
/
-- the running tasks of the workflow processes by the object each runs for (XWEWorkflowTaskEntity and the modules' task
-- entities read it, e.g. whether the current user is a participant of a task): a view of the task instances with their
-- process instance and definition, not a table (a script before this one may have made it a view already)
drop table if exists xswe_taskinst_view cascade
/
create or replace view xswe_taskinst_view (PD_SUPPORTCLASSNAME, ID, TI_DUEDATE, fkcurexecutor_acc_id, TI_LABEL, TI_NAME, TI_STATE, PD_MODULE, PI_SUPPORTID) as
 select pd.PD_SUPPORTCLASSNAME, ti.ID, ti.TI_DUEDATE, ti.FKCUREXECUTOR_ACC_ID, ti.TI_LABEL, ti.TI_NAME, ti.TI_STATE, pd.PD_MODULE, pi.PI_SUPPORTID
 from XSWE_TASKINST ti join XSWE_PROCINST pi on ti.FKTASKINST_PROCINST_ID = pi.ID join XSWE_PROCDEF pd on pi.FKPROCDEF_ID = pd.ID
