-- EVA analysis: the criterion and chapter score columns add and decode the not-applicable and not-received
-- flags of the scores as numbers (Oracle's NUMBER(1) booleans); H2 refused "BOOLEAN +", so they are numbers here too
alter table QINQUIRY alter column NA number(1)
/
alter table QINQUIRY alter column NOT_RECEIVED number(1)
/
alter table INQCHAPTER alter column NA number(1)
/
