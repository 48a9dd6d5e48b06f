-- I-013 (workflow, background operations, JMS audit): the file a grid export in the background leaves is a document of
-- its operation (DomainForkOperation), of the document type with id 1 (GridExportStepExecutor) that the imports and
-- exports bring: an attachment type of that document type supporting the operations (only once that type exists)
merge into DMATYPE (ID, VERSION, FKDMADMDTYPE_ID) key (ID) select 801, 0, ID from DMDTYPE where ID = 1
/
merge into DMSUPPORT (ID, VERSION, DS_BUSINESSOBJECT) key (ID) values (802, 0, 'com.dradenor.suite.forks.internal.domain.DomainForkOperation')
/
merge into DMATYPESUPPORT (FKDMATSTYPE_ID, FKDMATSSUPPORT_ID) key (FKDMATSTYPE_ID, FKDMATSSUPPORT_ID) select ID, 802 from DMATYPE where ID = 801
