-- QLF: the last slice of each questionnaire, chapter and question (the newest slice of its pointer), which the
-- historizable filter historizableObjectFilterLastSlice of these entities asks for
create view LSA_QUESTIONNAIRE_LASTSLICE as select max(ID) as ID from LSA_QUESTIONNAIRE group by FKQRPOINTER_ID
/
create view LSA_QCHAPTER_LASTSLICE as select max(ID) as ID from LSA_QNRCHAPTER group by FKLSAQCHPOINTER_ID
/
create view LSA_QUESTION_LASTSLICE as select max(ID) as ID from LSA_QUESTION group by FKQPOINTER_ID
