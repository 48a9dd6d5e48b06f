-- QLF: the last slice of each questionnaire, chapter and question (the newest slice of its pointer), which the
-- historizable filter historizableObjectFilterLastSlice of these entities asks for
create view LSA_QUESTIONNAIRE_LASTSLICE as select max(ID) as ID from LSA_QUESTIONNAIRE group by FKQRPOINTER_ID
/
create view LSA_QCHAPTER_LASTSLICE as select max(ID) as ID from LSA_QNRCHAPTER group by FKLSAQCHPOINTER_ID
/
create view LSA_QUESTION_LASTSLICE as select max(ID) as ID from LSA_QUESTION group by FKQPOINTER_ID
/
-- QLF: SERIAISPASSIVE belongs to the periodic assessment templates only; the other inquiries of the single table
-- LSA_INQUIRY (spontaneous templates, assessments, registrations) leave it empty
alter table LSA_INQUIRY alter column SERIAISPASSIVE set null
/
-- QLF: the codes of inquiries are unique per kind (UniqueCodeUtil counts and checks them per class), so an assessment,
-- a registration and a template of the single table LSA_INQUIRY may share a code: the generated table-wide unique
-- constraint on CODE (named by H2 after the table) goes
alter table LSA_INQUIRY drop constraint if exists CONSTRAINT_390
/
-- scheduled events (QLF assessment and registration deadlines, their reminders): lastFailDate is set only when an
-- event fails (ScheduledEventHQLDao increments the fail count), no constructor sets it, so a new event leaves it empty
alter table ScheduledEvent alter column lastFailDate set null
/
-- QLF scopes: a supplier, organization or material group can be in the scope of several inquiries, questionnaires,
-- chapters and questions, so the scope join tables are made again with their primary keys and foreign keys but
-- without the generated unique constraint on the scope column (its index would stay with the foreign key)
/
drop table LSA_INQSUPPLIER
/
create table LSA_INQSUPPLIER (FKISINQ_ID bigint not null, ID bigint not null, primary key (FKISINQ_ID, ID))
/
alter table LSA_INQSUPPLIER add constraint FKEAFD687349085DFD foreign key (FKISINQ_ID) references LSA_INQUIRY
/
alter table LSA_INQSUPPLIER add constraint FKEAFD6873F801FBB foreign key (ID) references supplier
/
drop table LSA_INQORG
/
create table LSA_INQORG (FKIOINQ_ID bigint not null, ID bigint not null, primary key (FKIOINQ_ID, ID))
/
alter table LSA_INQORG add constraint FK1A9CE7BD756F70F9 foreign key (FKIOINQ_ID) references LSA_INQUIRY
/
alter table LSA_INQORG add constraint FK1A9CE7BD24C88922 foreign key (ID) references org
/
drop table LSA_INQMATERIALGROUP
/
create table LSA_INQMATERIALGROUP (FKIMGINQ_ID bigint not null, ID bigint not null, primary key (FKIMGINQ_ID, ID))
/
alter table LSA_INQMATERIALGROUP add constraint FKEAAC5B515DC7DAEC foreign key (FKIMGINQ_ID) references LSA_INQUIRY
/
alter table LSA_INQMATERIALGROUP add constraint FKEAAC5B51AC1D1A5F foreign key (ID) references MaterialGroup
/
drop table LSA_QNRORG
/
create table LSA_QNRORG (FKQOQNR_ID bigint not null, ID bigint not null, primary key (FKQOQNR_ID, ID))
/
alter table LSA_QNRORG add constraint FK28442114F2BE7FF1 foreign key (FKQOQNR_ID) references LSA_QUESTIONNAIRE
/
alter table LSA_QNRORG add constraint FK2844211424C88922 foreign key (ID) references org
/
drop table LSA_QNRMATERIALGROUP
/
create table LSA_QNRMATERIALGROUP (FKQMGQNR_ID bigint not null, ID bigint not null, primary key (FKQMGQNR_ID, ID))
/
alter table LSA_QNRMATERIALGROUP add constraint FKD91913E83E30FAF4 foreign key (FKQMGQNR_ID) references LSA_QUESTIONNAIRE
/
alter table LSA_QNRMATERIALGROUP add constraint FKD91913E8AC1D1A5F foreign key (ID) references MaterialGroup
/
drop table LSA_QNRCHAPTERORG
/
create table LSA_QNRCHAPTERORG (FKLSAQCHORGCH_ID bigint not null, FKLSAQCHORGORG_ID bigint not null, primary key (FKLSAQCHORGCH_ID, FKLSAQCHORGORG_ID))
/
alter table LSA_QNRCHAPTERORG add constraint FK5573F727108E6985 foreign key (FKLSAQCHORGCH_ID) references LSA_QNRCHAPTER
/
alter table LSA_QNRCHAPTERORG add constraint FK5573F7271F6C39C0 foreign key (FKLSAQCHORGORG_ID) references org
/
drop table LSA_QNRCHAPTERMG
/
create table LSA_QNRCHAPTERMG (FKLSAQCHMGCH_ID bigint not null, FKLSAQCHMGMG_ID bigint not null, primary key (FKLSAQCHMGCH_ID, FKLSAQCHMGMG_ID))
/
alter table LSA_QNRCHAPTERMG add constraint FK2C1ACD7FA4F2B09 foreign key (FKLSAQCHMGMG_ID) references MaterialGroup
/
alter table LSA_QNRCHAPTERMG add constraint FK2C1ACD7DAED0F2D foreign key (FKLSAQCHMGCH_ID) references LSA_QNRCHAPTER
/
drop table LSA_QUESTIONORG
/
create table LSA_QUESTIONORG (FK_QORG_QUESTION_ID bigint not null, FK_QORG_ORG_ID bigint not null, primary key (FK_QORG_QUESTION_ID, FK_QORG_ORG_ID))
/
alter table LSA_QUESTIONORG add constraint FKC0AA3F98B04FCCF foreign key (FK_QORG_ORG_ID) references org
/
alter table LSA_QUESTIONORG add constraint FKC0AA3F96B4FA53 foreign key (FK_QORG_QUESTION_ID) references LSA_QUESTION
/
drop table LSA_QUESTIONMATERIALGROUP
/
create table LSA_QUESTIONMATERIALGROUP (FKLSA_QMG_QUESTION_ID bigint not null, FK_QMG_MG_ID bigint not null, primary key (FKLSA_QMG_QUESTION_ID, FK_QMG_MG_ID))
/
alter table LSA_QUESTIONMATERIALGROUP add constraint FK90B8FC8D3DC03CB6 foreign key (FK_QMG_MG_ID) references MaterialGroup
/
alter table LSA_QUESTIONMATERIALGROUP add constraint FK90B8FC8DE24CC7A7 foreign key (FKLSA_QMG_QUESTION_ID) references LSA_QUESTION
/
-- background tasks (the hard facts of a released inquiry): a scheduled task gets its next and previous fire times only
-- once the scheduler has its trigger (the same change as the I-012 and I-013 scripts make; setting null twice is harmless)
alter table SCHEDULEDTASKFORUPDATE alter column nextFireTime set null
/
alter table SCHEDULEDTASKFORUPDATE alter column previousFireTime set null
