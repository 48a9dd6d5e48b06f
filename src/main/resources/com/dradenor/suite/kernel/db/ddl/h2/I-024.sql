-- I-024 (MCT time status): MctActivity, MctMeasure and MctProject read TIMESTATUS from MCT_ACTIVITY_VIEW, MCT_MEASURE_VIEW
-- and MCT_PROJECT_VIEW, which the database fills. The tables become MCT_ACTIVITY, MCT_MEASURE and MCT_PROJECT (their keys
-- and foreign keys go with them) and the three names views of them that compute TIMESTATUS for today's date at each read,
-- by the rule of NewMctActivityModalPanel: none while paused or canceled; ATTENTION when the planned start has passed in
-- creation, the planned end has passed unfinished, or an activity's planned dates lie outside its measure's; WARNING when
-- the planned start is today in creation or the planned end is today unfinished; else OK. A project takes the worst status
-- of its measures (MctAssignMeasureModalPanel), none without one. The entities write through the views: H2ViewWriteTrigger
-- writes each row into the table.
alter table MCT_ACTIVITY_VIEW rename to MCT_ACTIVITY
/
alter table MCT_ACTIVITY drop column TIMESTATUS
/
alter table MCT_MEASURE_VIEW rename to MCT_MEASURE
/
alter table MCT_MEASURE drop column TIMESTATUS
/
alter table MCT_PROJECT_VIEW rename to MCT_PROJECT
/
alter table MCT_PROJECT drop column TIMESTATUS
/
create view MCT_MEASURE_VIEW as select M.*, case
 when M.MCTMEA_STATUS in ('PAUSED', 'CANCELED') then null
 when M.MCTMEA_PLANNEDSTARTDATE < current_date and M.MCTMEA_STATUS = 'IN_CREATION'
  or M.MCTMEA_PLANNEDENDDATE < current_date and M.MCTMEA_STATUS in ('IN_CREATION', 'STARTED', 'IN_PROGRESS') then 'ATTENTION'
 when M.MCTMEA_PLANNEDSTARTDATE = current_date and M.MCTMEA_STATUS = 'IN_CREATION'
  or M.MCTMEA_PLANNEDENDDATE = current_date and M.MCTMEA_STATUS in ('IN_CREATION', 'STARTED', 'IN_PROGRESS') then 'WARNING'
 else 'OK' end as TIMESTATUS
 from MCT_MEASURE M
/
create view MCT_ACTIVITY_VIEW as select A.*, case
 when A.MCTACT_STATUS in ('PAUSED', 'CANCELED') then null
 when A.MCTACT_PLANSTARTDATE < current_date and A.MCTACT_STATUS = 'IN_CREATION' or A.MCTACT_PLANSTARTDATE < M.MCTMEA_PLANNEDSTARTDATE
  or A.MCTACT_PLANENDDATE < current_date and A.MCTACT_STATUS in ('IN_CREATION', 'STARTED', 'IN_PROGRESS')
  or A.MCTACT_PLANENDDATE > M.MCTMEA_PLANNEDENDDATE then 'ATTENTION'
 when A.MCTACT_PLANSTARTDATE = current_date and A.MCTACT_STATUS = 'IN_CREATION'
  or A.MCTACT_PLANENDDATE = current_date and A.MCTACT_STATUS in ('IN_CREATION', 'STARTED', 'IN_PROGRESS') then 'WARNING'
 else 'OK' end as TIMESTATUS
 from MCT_ACTIVITY A left join MCT_MEASURE M on M.ID = A.FKMCTACT_MEA_ID
/
create view MCT_PROJECT_VIEW as select P.*, case
 when exists (select 1 from MCT_MEASURE_VIEW M where M.FKMCTMEA_PROJ_ID = P.ID and M.deleteFlag = false and M.TIMESTATUS = 'ATTENTION') then 'ATTENTION'
 when exists (select 1 from MCT_MEASURE_VIEW M where M.FKMCTMEA_PROJ_ID = P.ID and M.deleteFlag = false and M.TIMESTATUS = 'WARNING') then 'WARNING'
 when exists (select 1 from MCT_MEASURE_VIEW M where M.FKMCTMEA_PROJ_ID = P.ID and M.deleteFlag = false and M.TIMESTATUS = 'OK') then 'OK'
 end as TIMESTATUS
 from MCT_PROJECT P
/
create trigger MCT_ACTIVITY_VIEW_WRITE instead of insert, update, delete on MCT_ACTIVITY_VIEW for each row call "com.dradenor.suite.kernel.hibernate.dialect.H2ViewWriteTrigger"
/
create trigger MCT_MEASURE_VIEW_WRITE instead of insert, update, delete on MCT_MEASURE_VIEW for each row call "com.dradenor.suite.kernel.hibernate.dialect.H2ViewWriteTrigger"
/
create trigger MCT_PROJECT_VIEW_WRITE instead of insert, update, delete on MCT_PROJECT_VIEW for each row call "com.dradenor.suite.kernel.hibernate.dialect.H2ViewWriteTrigger"
/
