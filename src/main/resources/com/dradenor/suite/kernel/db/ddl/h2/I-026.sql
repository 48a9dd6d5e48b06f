-- Dependant tasks of the scheduler: a task's success and failure dependants shared the join table DEPENDANTTASK, whose
-- rows needed both a success and a failure task, so neither list could be saved on its own, and rewriting one list
-- deleted the other's rows. DEPENDANTTASK is made again with the success dependants alone (rows kept) and the failure
-- dependants get a join table of their own, FAILUREDEPENDANTTASK
create table DEPENDANTTASK_N (TASK_SCHEDULED_ID bigint not null, SUCCESS_TASK_ID bigint not null, primary key (TASK_SCHEDULED_ID, SUCCESS_TASK_ID))
/
insert into DEPENDANTTASK_N (TASK_SCHEDULED_ID, SUCCESS_TASK_ID) select distinct TASK_SCHEDULED_ID, SUCCESS_TASK_ID from DEPENDANTTASK
/
create table FAILUREDEPENDANTTASK (TASK_SCHEDULED_ID bigint not null, FAILURE_TASK_ID bigint not null, primary key (TASK_SCHEDULED_ID, FAILURE_TASK_ID))
/
insert into FAILUREDEPENDANTTASK (TASK_SCHEDULED_ID, FAILURE_TASK_ID) select distinct TASK_SCHEDULED_ID, FAILURE_TASK_ID from DEPENDANTTASK
/
drop table DEPENDANTTASK
/
alter table DEPENDANTTASK_N rename to DEPENDANTTASK
/
alter table DEPENDANTTASK add constraint FK89F253E01E854CD5 foreign key (SUCCESS_TASK_ID) references ScheduledTask
/
alter table DEPENDANTTASK add constraint FK89F253E09BC0F163 foreign key (TASK_SCHEDULED_ID) references ScheduledTask
/
alter table FAILUREDEPENDANTTASK add constraint FKFDT_TASK foreign key (TASK_SCHEDULED_ID) references ScheduledTask
/
alter table FAILUREDEPENDANTTASK add constraint FKFDT_FAILURE foreign key (FAILURE_TASK_ID) references ScheduledTask
/
