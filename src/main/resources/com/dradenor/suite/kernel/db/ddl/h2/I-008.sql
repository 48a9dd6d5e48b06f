-- I-008 (performance evaluation, EVA): the EVA entities' tables are in I-001. The views of the last slice of each
-- criterion, chapter and criteria set or scorecard template that the entities' historizableObjectFilterLastSlice filters
-- read: the draft slice (no validity dates) if there is one, else the open slice (validFrom set, no validTo), else the
-- closed slice with the latest validFrom (as HistorizableObjectUtilImlp.getCriterionForLastSlice selects it)
create view QUESTION_LASTSLICE as select s.ID from QUESTION s where (s.validFrom is null and s.validTo is null)
 or (s.validFrom is not null and s.validTo is null and not exists (select d.ID from QUESTION d where d.FKQPOINTER_ID = s.FKQPOINTER_ID and d.validFrom is null and d.validTo is null))
 or (s.validFrom is not null and s.validTo is not null and s.validFrom = (select max(m.validFrom) from QUESTION m where m.FKQPOINTER_ID = s.FKQPOINTER_ID)
  and not exists (select d.ID from QUESTION d where d.FKQPOINTER_ID = s.FKQPOINTER_ID and d.validTo is null))
/
create view QCHAPTER_LASTSLICE as select s.ID from QCHAPTER s where (s.validFrom is null and s.validTo is null)
 or (s.validFrom is not null and s.validTo is null and not exists (select d.ID from QCHAPTER d where d.FKQCHPOINTER_ID = s.FKQCHPOINTER_ID and d.validFrom is null and d.validTo is null))
 or (s.validFrom is not null and s.validTo is not null and s.validFrom = (select max(m.validFrom) from QCHAPTER m where m.FKQCHPOINTER_ID = s.FKQCHPOINTER_ID)
  and not exists (select d.ID from QCHAPTER d where d.FKQCHPOINTER_ID = s.FKQCHPOINTER_ID and d.validTo is null))
/
create view QUESTIONNAIRE_LASTSLICE as select s.ID from QUESTIONNAIRE s where (s.validFrom is null and s.validTo is null)
 or (s.validFrom is not null and s.validTo is null and not exists (select d.ID from QUESTIONNAIRE d where d.FKQRPOINTER_ID = s.FKQRPOINTER_ID and d.validFrom is null and d.validTo is null))
 or (s.validFrom is not null and s.validTo is not null and s.validFrom = (select max(m.validFrom) from QUESTIONNAIRE m where m.FKQRPOINTER_ID = s.FKQRPOINTER_ID)
  and not exists (select d.ID from QUESTIONNAIRE d where d.FKQRPOINTER_ID = s.FKQRPOINTER_ID and d.validTo is null))
/
-- the scores of an evaluation's criteria and chapters: their map key column (the reference) is written by Hibernate
-- after the row (a one-to-many map without a back reference inserts, then updates the key), so it takes null at first
alter table QINQUIRY alter column FKQINQUIREQREF_ID set null
/
alter table INQCHAPTER alter column FKINQCHAPTERCHREF_ID set null
/
-- the dependency records of a series (its source is the series, a one-to-many without a back reference): the source
-- column is written after the row, so it takes null at first
alter table INQUIRYDEPENDENCYRECORD alter column FKINQUIRYSOURCE_ID set null
/
-- EVA scopes: a supplier, organization, material group or region can be in the scope of several evaluations and
-- series (a series and the evaluations it generates share theirs), so the scope join tables are made again with their
-- primary keys and foreign keys but without the generated unique constraint on the scope column
drop table INQSUPPLIER
/
create table INQSUPPLIER (ID bigint not null, FKISINQ_ID bigint not null, primary key (FKISINQ_ID, ID))
/
alter table INQSUPPLIER add constraint FK98C0799838141E74 foreign key (FKISINQ_ID) references INQUIRY
/
alter table INQSUPPLIER add constraint FK98C07998F801FBB foreign key (ID) references supplier
/
drop table INQORG
/
create table INQORG (FKIOINQ_ID bigint not null, ID bigint not null, primary key (FKIOINQ_ID, ID))
/
alter table INQORG add constraint FK8102F378647B3170 foreign key (FKIOINQ_ID) references INQUIRY
/
alter table INQORG add constraint FK8102F37824C88922 foreign key (ID) references org
/
drop table INQMATERIALGROUP
/
create table INQMATERIALGROUP (FKIMGINQ_ID bigint not null, ID bigint not null, primary key (FKIMGINQ_ID, ID))
/
alter table INQMATERIALGROUP add constraint FKA04F394C4CD39B63 foreign key (FKIMGINQ_ID) references INQUIRY
/
alter table INQMATERIALGROUP add constraint FKA04F394CAC1D1A5F foreign key (ID) references MaterialGroup
/
drop table INQREGION
/
create table INQREGION (FKIRINQ_ID bigint not null, ID bigint not null, primary key (FKIRINQ_ID, ID))
/
alter table INQREGION add constraint FK3AD32DC032DE333 foreign key (FKIRINQ_ID) references INQUIRY
/
alter table INQREGION add constraint FK3AD32DC0790471E3 foreign key (ID) references region
/
-- EVA: the codes of inquiries are unique per kind (UniqueCodeUtil counts and checks them per class), so an evaluation,
-- a series and an evaluation template of the single table INQUIRY may share a code (an evaluation generated from a
-- series gets the next code of the evaluations): the generated table-wide unique constraint on CODE (named by H2
-- after the table) goes
alter table INQUIRY drop constraint if exists CONSTRAINT_9F5
/
