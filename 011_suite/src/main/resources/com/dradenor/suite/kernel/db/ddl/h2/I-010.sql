-- risk: the last slice of each historized indicator and scorecard (the newest row of its pointer), read by the entities' last-slice filters; I-010 of the dml brings the reference data of hard facts, measures controlling and risk
create view RIS_INDICATOR_LASTSLICE as select max(ID) as ID from RIS_INDICATOR group by FK_INDICATOR_POINTER_ID
/
create view RIS_SCORECARD_LASTSLICE as select max(ID) as ID from RIS_SCORECARD group by FKRISPOINTER_ID
