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
/
-- the accounts and the account groups responsible for each task of a process (XWETaskSmartCurrentAccount and
-- XWETaskSmartCurrentGroup, read by the current tasks' responsible column and filter): views, not tables, as
-- XWETaskResponsibleAccountsFinder finds them; the task's current executor once one works on it; before, while the
-- task waits (initiated, suspended or scheduled), its own candidate accounts (groups) and the account (group)
-- participants of its process's object holding one of its candidate roles
drop table if exists XWE_SMART_CURR_ACCOUNT_VIEW cascade
/
create or replace view XWE_SMART_CURR_ACCOUNT_VIEW (taskId, supportClassName, procId, entityId, accountId) as
 select ti.ID, pd.PD_SUPPORTCLASSNAME, pi.ID, pi.PI_SUPPORTID, ti.FKCUREXECUTOR_ACC_ID
 from XSWE_TASKINST ti join XSWE_PROCINST pi on ti.FKTASKINST_PROCINST_ID = pi.ID join XSWE_PROCDEF pd on pi.FKPROCDEF_ID = pd.ID
 where ti.FKCUREXECUTOR_ACC_ID is not null
 union
 select ti.ID, pd.PD_SUPPORTCLASSNAME, pi.ID, pi.PI_SUPPORTID, ta.FKACCOUNT_ID
 from XSWE_TASKINST ti join XSWE_PROCINST pi on ti.FKTASKINST_PROCINST_ID = pi.ID join XSWE_PROCDEF pd on pi.FKPROCDEF_ID = pd.ID
 join ACCOUNT_TASKINST ta on ta.FKTASKINST_ID = ti.ID
 where ti.FKCUREXECUTOR_ACC_ID is null and ti.TI_STATE in ('INITIATED', 'SUSPENDED', 'SCHEDULED')
 union
 select ti.ID, pd.PD_SUPPORTCLASSNAME, pi.ID, pi.PI_SUPPORTID, p.FK_ACCOUNT_ID
 from XSWE_TASKINST ti join XSWE_PROCINST pi on ti.FKTASKINST_PROCINST_ID = pi.ID join XSWE_PROCDEF pd on pi.FKPROCDEF_ID = pd.ID
 join XSWE_CANDIDATEROLES cr on cr.FK_TASKINST_ID = ti.ID join participantRole r on r.role = cr.CR_ROLE
 join PARTICIPANTTOROLE pr on pr.FK_ROLE_ID = r.ID
 join PARTICIPANT p on p.ID = pr.FK_PARTICIPANT_ID and p.DO_CLASSNAME = pd.PD_SUPPORTCLASSNAME and p.DO_ID = pi.PI_SUPPORTID
 where p.FK_ACCOUNT_ID is not null and ti.FKCUREXECUTOR_ACC_ID is null and ti.TI_STATE in ('INITIATED', 'SUSPENDED', 'SCHEDULED')
/
drop table if exists XWE_SMART_CURR_GROUP_VIEW cascade
/
create or replace view XWE_SMART_CURR_GROUP_VIEW (taskId, supportClassName, procId, groupId, entityId) as
 select ti.ID, pd.PD_SUPPORTCLASSNAME, pi.ID, tg.FKACCOUNTGROUP_ID, pi.PI_SUPPORTID
 from XSWE_TASKINST ti join XSWE_PROCINST pi on ti.FKTASKINST_PROCINST_ID = pi.ID join XSWE_PROCDEF pd on pi.FKPROCDEF_ID = pd.ID
 join XSWE_AGROUP_TASKINST tg on tg.FKTASKINST_ID = ti.ID
 where ti.FKCUREXECUTOR_ACC_ID is null and ti.TI_STATE in ('INITIATED', 'SUSPENDED', 'SCHEDULED')
 union
 select ti.ID, pd.PD_SUPPORTCLASSNAME, pi.ID, p.FK_GROUP_ID, pi.PI_SUPPORTID
 from XSWE_TASKINST ti join XSWE_PROCINST pi on ti.FKTASKINST_PROCINST_ID = pi.ID join XSWE_PROCDEF pd on pi.FKPROCDEF_ID = pd.ID
 join XSWE_CANDIDATEROLES cr on cr.FK_TASKINST_ID = ti.ID join participantRole r on r.role = cr.CR_ROLE
 join PARTICIPANTTOROLE pr on pr.FK_ROLE_ID = r.ID
 join PARTICIPANT p on p.ID = pr.FK_PARTICIPANT_ID and p.DO_CLASSNAME = pd.PD_SUPPORTCLASSNAME and p.DO_ID = pi.PI_SUPPORTID
 where p.FK_GROUP_ID is not null and ti.FKCUREXECUTOR_ACC_ID is null and ti.TI_STATE in ('INITIATED', 'SUSPENDED', 'SCHEDULED')
