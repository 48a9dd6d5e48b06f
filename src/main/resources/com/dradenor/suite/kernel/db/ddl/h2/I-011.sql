-- imports and exports: IMPORT_VIEW and EXPORT_VIEW are views over the import and export tables
-- (the start, end, progress in percent, duration and error of a run), read through ImportExtData and ExportExtData;
-- the progress multiplies by the inverse of the total, as a division sign would end the statement
alter table import drop constraint FKB96173A530378D35
/
drop table IMPORT_VIEW
/
drop table EXPORT_VIEW
/
create view IMPORT_VIEW (ID, START_DATE, END_DATE, PROGRESS, DURATION_IN_SECONDS, ERROR_DESCR) as
select i.ID, coalesce(i.I_CHECKBEGINDATE, i.I_STOREBEGINDATE), coalesce(i.I_STOREENDDATE, i.I_CHECKENDDATE),
       case when i.I_TOTALRECORDS > 0 then cast(round(coalesce(i.I_PROCESSEDRECORDS, 0) * 100 * power(i.I_TOTALRECORDS, -1), 0) as bigint) else 0 end,
       datediff('SECOND', coalesce(i.I_CHECKBEGINDATE, i.I_STOREBEGINDATE), coalesce(i.I_STOREENDDATE, i.I_CHECKENDDATE)),
       i.I_ERRMSG
from import i
/
create view EXPORT_VIEW (ID, PROGRESS, DURATION_IN_SECONDS, ERROR_DESCR) as
select e.ID,
       case when e.E_TOTALRECORDS > 0 then cast(round(coalesce(e.E_PROCESSEDRECORDS, 0) * 100 * power(e.E_TOTALRECORDS, -1), 0) as bigint) else 0 end,
       datediff('SECOND', e.E_EXPORTBEGINDATE, e.E_EXPORTENDDATE),
       (select max(ee.EE_ERRMSG) from EXPORT_ERROR ee where ee.EXPORT_ID = e.ID)
from export e
/
-- settings the starters keep in the database (DataImportContextStarter: whether the configuration import ran)
create table system_properties (property_key varchar(255) not null, property_value varchar(255), primary key (property_key))
/
