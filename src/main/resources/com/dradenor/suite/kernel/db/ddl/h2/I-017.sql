-- I-017 (QLF supplier comparison): the latest answer of each supplier to each question (CompareSupplierAnswerGridColumn,
-- read by the supplier comparison grid) is a view, not a table: of the results a released inquiry keeps (LSA_RESULT:
-- answer, inquiry, question), per supplier of the inquiry and question the newest one
drop table if exists COMPARE_SUPPLIER_ANSWER_VIEW cascade
/
create or replace view COMPARE_SUPPLIER_ANSWER_VIEW (ID, INQUIRY_ID, INQUIRY_TYPE, QUESTION_POINTER_ID, SUPPLIER_ID) as
 select r.FKLSA_RES_ANSWER_ID, i.ID, i.OBJECT_TYPE, r.FKLSA_RES_QUESTIONPTR_ID, s.ID
 from LSA_RESULT r join LSA_INQUIRY i on r.FKLSA_RES_INQUIRY_ID = i.ID join LSA_INQSUPPLIER s on s.FKISINQ_ID = i.ID
 where i.deleteFlag = false and r.ID = (select max(r2.ID) from LSA_RESULT r2 join LSA_INQUIRY i2 on r2.FKLSA_RES_INQUIRY_ID = i2.ID
  join LSA_INQSUPPLIER s2 on s2.FKISINQ_ID = i2.ID
  where i2.deleteFlag = false and s2.ID = s.ID and r2.FKLSA_RES_QUESTIONPTR_ID = r.FKLSA_RES_QUESTIONPTR_ID)
/
