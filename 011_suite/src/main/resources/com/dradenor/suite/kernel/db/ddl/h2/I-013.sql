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
