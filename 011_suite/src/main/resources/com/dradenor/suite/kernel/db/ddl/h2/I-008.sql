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
