-- classification (CLA) and strategic importance (STI): the last slice of each historizable scorecard and criterion, as
-- HistorizableObjectUtilImlp.getCriterionForLastSlice picks it (their historizableObjectFilterLastSlice filters read these views):
-- the slice with no validFrom and no validTo, else the open slice, else the closed slice with the greatest validFrom
create view STI_QUESTION_LASTSLICE (ID) as select t.ID from STI_QUESTION t where (t.validFrom is null and t.validTo is null)
 or (t.validFrom is not null and t.validTo is null and not exists (select s.ID from STI_QUESTION s where s.FK_QPOINTER_ID = t.FK_QPOINTER_ID and s.validFrom is null and s.validTo is null))
 or (t.validFrom is not null and t.validTo is not null and not exists (select s.ID from STI_QUESTION s where s.FK_QPOINTER_ID = t.FK_QPOINTER_ID and s.validFrom is null and s.validTo is null) and not exists (select s.ID from STI_QUESTION s where s.FK_QPOINTER_ID = t.FK_QPOINTER_ID and s.validFrom is not null and s.validTo is null)
     and t.validFrom = (select max(s.validFrom) from STI_QUESTION s where s.FK_QPOINTER_ID = t.FK_QPOINTER_ID and s.validFrom is not null))
/
create view STI_QUESTIONNAIRE_LASTSLICE (ID) as select t.ID from STI_QUESTIONNAIRE t where (t.validFrom is null and t.validTo is null)
 or (t.validFrom is not null and t.validTo is null and not exists (select s.ID from STI_QUESTIONNAIRE s where s.FK_QNRPOINTER_ID = t.FK_QNRPOINTER_ID and s.validFrom is null and s.validTo is null))
 or (t.validFrom is not null and t.validTo is not null and not exists (select s.ID from STI_QUESTIONNAIRE s where s.FK_QNRPOINTER_ID = t.FK_QNRPOINTER_ID and s.validFrom is null and s.validTo is null) and not exists (select s.ID from STI_QUESTIONNAIRE s where s.FK_QNRPOINTER_ID = t.FK_QNRPOINTER_ID and s.validFrom is not null and s.validTo is null)
     and t.validFrom = (select max(s.validFrom) from STI_QUESTIONNAIRE s where s.FK_QNRPOINTER_ID = t.FK_QNRPOINTER_ID and s.validFrom is not null))
/
create view CLA_SCORECARD_LASTSLICE (ID) as select t.ID from CLA_SCORECARD t where (t.validFrom is null and t.validTo is null)
 or (t.validFrom is not null and t.validTo is null and not exists (select s.ID from CLA_SCORECARD s where s.FKCLAPOINTER_ID = t.FKCLAPOINTER_ID and s.validFrom is null and s.validTo is null))
 or (t.validFrom is not null and t.validTo is not null and not exists (select s.ID from CLA_SCORECARD s where s.FKCLAPOINTER_ID = t.FKCLAPOINTER_ID and s.validFrom is null and s.validTo is null) and not exists (select s.ID from CLA_SCORECARD s where s.FKCLAPOINTER_ID = t.FKCLAPOINTER_ID and s.validFrom is not null and s.validTo is null)
     and t.validFrom = (select max(s.validFrom) from CLA_SCORECARD s where s.FKCLAPOINTER_ID = t.FKCLAPOINTER_ID and s.validFrom is not null))
/
create view CLA_CRITERION_LASTSLICE (ID) as select t.ID from CLA_CRITERION t where (t.validFrom is null and t.validTo is null)
 or (t.validFrom is not null and t.validTo is null and not exists (select s.ID from CLA_CRITERION s where s.FK_CRITERION_POINTER_ID = t.FK_CRITERION_POINTER_ID and s.validFrom is null and s.validTo is null))
 or (t.validFrom is not null and t.validTo is not null and not exists (select s.ID from CLA_CRITERION s where s.FK_CRITERION_POINTER_ID = t.FK_CRITERION_POINTER_ID and s.validFrom is null and s.validTo is null) and not exists (select s.ID from CLA_CRITERION s where s.FK_CRITERION_POINTER_ID = t.FK_CRITERION_POINTER_ID and s.validFrom is not null and s.validTo is null)
     and t.validFrom = (select max(s.validFrom) from CLA_CRITERION s where s.FK_CRITERION_POINTER_ID = t.FK_CRITERION_POINTER_ID and s.validFrom is not null))
/
-- the running tasks of the workflow processes by the object each runs for (XWEWorkflowTaskEntity and the modules'
-- task entities read it, e.g. whether the current user is a participant of a task): a view of the task instances with
-- their process instance and definition, not a table
drop table xswe_taskinst_view cascade
/
create view xswe_taskinst_view (PD_SUPPORTCLASSNAME, ID, TI_DUEDATE, fkcurexecutor_acc_id, TI_LABEL, TI_NAME, TI_STATE, PD_MODULE, PI_SUPPORTID) as
 select pd.PD_SUPPORTCLASSNAME, ti.ID, ti.TI_DUEDATE, ti.FKCUREXECUTOR_ACC_ID, ti.TI_LABEL, ti.TI_NAME, ti.TI_STATE, pd.PD_MODULE, pi.PI_SUPPORTID
 from XSWE_TASKINST ti join XSWE_PROCINST pi on ti.FKTASKINST_PROCINST_ID = pi.ID join XSWE_PROCDEF pd on pi.FKPROCDEF_ID = pd.ID
/
-- the scopes (suppliers, material groups, organizations, regions) of strategic importances, classifications and their
-- templates: a supplier, material group, organization or region can be in the scope of several of them, so the
-- join tables keep their primary keys and foreign keys but not the unique constraint on the scope column
drop table STI_INQSUPPLIER
/
create table STI_INQSUPPLIER (FK_SUPPLIER_ID bigint, FK_INQUIRY_ID bigint not null, primary key (FK_INQUIRY_ID, FK_SUPPLIER_ID))
/
alter table STI_INQSUPPLIER add constraint FKB5F34DE17C621294 foreign key (FK_SUPPLIER_ID) references supplier
/
alter table STI_INQSUPPLIER add constraint FKB5F34DE1D7420259 foreign key (FK_INQUIRY_ID) references STI_INQUIRY
/
drop table STI_INQMATERIALGROUP
/
create table STI_INQMATERIALGROUP (FK_INQUIRY_ID bigint not null, FK_MATERIALGROUP_ID bigint not null, primary key (FK_INQUIRY_ID, FK_MATERIALGROUP_ID))
/
alter table STI_INQMATERIALGROUP add constraint FK3252AAA3F93CAA80 foreign key (FK_MATERIALGROUP_ID) references MaterialGroup
/
alter table STI_INQMATERIALGROUP add constraint FK3252AAA3D7420259 foreign key (FK_INQUIRY_ID) references STI_INQUIRY
/
drop table STI_INQORG
/
create table STI_INQORG (FK_INQUIRY_ID bigint not null, FK_ORG_ID bigint not null, primary key (FK_INQUIRY_ID, FK_ORG_ID))
/
alter table STI_INQORG add constraint FK9BECD58F87B1D17 foreign key (FK_ORG_ID) references org
/
alter table STI_INQORG add constraint FK9BECD58FD7420259 foreign key (FK_INQUIRY_ID) references STI_INQUIRY
/
drop table STI_INQREGION
/
create table STI_INQREGION (FK_INQUIRY_ID bigint not null, FK_REGION_ID bigint not null, primary key (FK_INQUIRY_ID, FK_REGION_ID))
/
alter table STI_INQREGION add constraint FK3210804971127014 foreign key (FK_REGION_ID) references region
/
alter table STI_INQREGION add constraint FK32108049D7420259 foreign key (FK_INQUIRY_ID) references STI_INQUIRY
/
drop table STI_TEMPLATEMG
/
create table STI_TEMPLATEMG (FK_TEMPLATE_ID bigint not null, FK_MATERIALGROUP_ID bigint not null, primary key (FK_TEMPLATE_ID, FK_MATERIALGROUP_ID))
/
alter table STI_TEMPLATEMG add constraint FK5B108E2BF93CAA80 foreign key (FK_MATERIALGROUP_ID) references MaterialGroup
/
alter table STI_TEMPLATEMG add constraint FK5B108E2B84618257 foreign key (FK_TEMPLATE_ID) references STI_TEMPLATE
/
drop table STI_TEMPLATEORG
/
create table STI_TEMPLATEORG (FK_TEMPLATE_ID bigint not null, FK_ORG_ID bigint not null, primary key (FK_TEMPLATE_ID, FK_ORG_ID))
/
alter table STI_TEMPLATEORG add constraint FK701405387B1D17 foreign key (FK_ORG_ID) references org
/
alter table STI_TEMPLATEORG add constraint FK701405384618257 foreign key (FK_TEMPLATE_ID) references STI_TEMPLATE
/
drop table STI_TEMPLATEREGION
/
create table STI_TEMPLATEREGION (FK_TEMPLATE_ID bigint not null, FK_REGION_ID bigint not null, primary key (FK_TEMPLATE_ID, FK_REGION_ID))
/
alter table STI_TEMPLATEREGION add constraint FK2F04EF0571127014 foreign key (FK_REGION_ID) references region
/
alter table STI_TEMPLATEREGION add constraint FK2F04EF0584618257 foreign key (FK_TEMPLATE_ID) references STI_TEMPLATE
/
drop table CLA_CAT
/
create table CLA_CAT (FKCLACAT_CLA_ID bigint not null, FKCLACAT_CAT_ID bigint not null, primary key (FKCLACAT_CLA_ID, FKCLACAT_CAT_ID))
/
alter table CLA_CAT add constraint FK5DB1FBEFCFCBA664 foreign key (FKCLACAT_CAT_ID) references MaterialGroup
/
alter table CLA_CAT add constraint FK5DB1FBEFD668E4E9 foreign key (FKCLACAT_CLA_ID) references CLA_CLASSIF
/
drop table CLA_ORG
/
create table CLA_ORG (FKCLAORG_CLA_ID bigint not null, FKCLAORG_ORG_ID bigint not null, primary key (FKCLAORG_CLA_ID, FKCLAORG_ORG_ID))
/
alter table CLA_ORG add constraint FK5DB22AFD6368488B foreign key (FKCLAORG_ORG_ID) references org
/
alter table CLA_ORG add constraint FK5DB22AFDDBF64A1B foreign key (FKCLAORG_CLA_ID) references CLA_CLASSIF
/
drop table TEMPL_CAT
/
create table TEMPL_CAT (FK_TEMPLCAT_TEMPL_ID bigint not null, FK_TEMPLCAT_CAT_ID bigint not null, primary key (FK_TEMPLCAT_TEMPL_ID, FK_TEMPLCAT_CAT_ID))
/
alter table TEMPL_CAT add constraint FK1C4435EF292798F foreign key (FK_TEMPLCAT_CAT_ID) references MaterialGroup
/
alter table TEMPL_CAT add constraint FK1C4435EF6F275CA8 foreign key (FK_TEMPLCAT_TEMPL_ID) references CLA_TEMPLATE
/
drop table TEMPL_ORG
/
create table TEMPL_ORG (FK_TEMPLORG_TEMPL_ID bigint not null, FK_TEMPLORG_ORG_ID bigint not null, primary key (FK_TEMPLORG_TEMPL_ID, FK_TEMPLORG_ORG_ID))
/
alter table TEMPL_ORG add constraint FK1C4464FD962F1BB6 foreign key (FK_TEMPLORG_ORG_ID) references org
/
alter table TEMPL_ORG add constraint FK1C4464FD46F03D5A foreign key (FK_TEMPLORG_TEMPL_ID) references CLA_TEMPLATE
