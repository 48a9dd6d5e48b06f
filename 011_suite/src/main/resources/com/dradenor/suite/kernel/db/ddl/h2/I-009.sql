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
