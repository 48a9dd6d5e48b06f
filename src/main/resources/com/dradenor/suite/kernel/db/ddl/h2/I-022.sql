-- QLF unused answers: UnusedAnswerUtil marks the answers no longer used with JOB_DELETE=1 (and unlinks them),
-- and UnusedAnswerDeleteJob deletes the marked rows; the column is in no entity, so the plain SQL found none
alter table LSA_ANSWER add column JOB_DELETE number(1) default 0
/
