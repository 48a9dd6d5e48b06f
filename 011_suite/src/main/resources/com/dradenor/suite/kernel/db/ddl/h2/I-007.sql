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
