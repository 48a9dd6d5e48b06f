-- risk: the last slice of each historized indicator and scorecard (the newest row of its pointer), read by the entities' last-slice filters; I-010 of the dml brings the reference data of hard facts, measures controlling and risk
create view RIS_INDICATOR_LASTSLICE as select max(ID) as ID from RIS_INDICATOR group by FK_INDICATOR_POINTER_ID
/
create view RIS_SCORECARD_LASTSLICE as select max(ID) as ID from RIS_SCORECARD group by FKRISPOINTER_ID
/
-- measures controlling: a supplier, organization, region or material group may be in the scope of several measures and projects (the scope join tables without the unique index on the scope column)
drop table MCT_MEASMG
/
create table MCT_MEASMG (FKMCTMEAMG_MEA_ID bigint not null, FKMCTMEAMG_MG_ID bigint not null, primary key (FKMCTMEAMG_MEA_ID, FKMCTMEAMG_MG_ID))
/
alter table MCT_MEASMG add constraint FK86A314C5DE6C086D foreign key (FKMCTMEAMG_MEA_ID) references MCT_MEASURE_VIEW
/
alter table MCT_MEASMG add constraint FK86A314C51FA090AF foreign key (FKMCTMEAMG_MG_ID) references MaterialGroup
/
drop table MCT_MEASORG
/
create table MCT_MEASORG (FKMCTMEAORG_MEA_ID bigint not null, FKMCTMEAORG_ORG_ID bigint not null, primary key (FKMCTMEAORG_MEA_ID, FKMCTMEAORG_ORG_ID))
/
alter table MCT_MEASORG add constraint FK4DBF8CF976203688 foreign key (FKMCTMEAORG_ORG_ID) references org
/
alter table MCT_MEASORG add constraint FK4DBF8CF92ECEA6C3 foreign key (FKMCTMEAORG_MEA_ID) references MCT_MEASURE_VIEW
/
drop table MCT_MEASREG
/
create table MCT_MEASREG (FKMCTMEAREG_MEA_ID bigint not null, FKMCTMEAREG_REG_ID bigint not null, primary key (FKMCTMEAREG_MEA_ID, FKMCTMEAREG_REG_ID))
/
alter table MCT_MEASREG add constraint FK4DBF96A9242627E9 foreign key (FKMCTMEAREG_REG_ID) references region
/
alter table MCT_MEASREG add constraint FK4DBF96A984315713 foreign key (FKMCTMEAREG_MEA_ID) references MCT_MEASURE_VIEW
/
drop table MCT_MEASSUP
/
create table MCT_MEASSUP (FKMCTMEASUP_MEA_ID bigint not null, FKMCTMEASUP_SUP_ID bigint not null, primary key (FKMCTMEASUP_MEA_ID, FKMCTMEASUP_SUP_ID))
/
alter table MCT_MEASSUP add constraint FK4DBF9C6363AC4C19 foreign key (FKMCTMEASUP_MEA_ID) references MCT_MEASURE_VIEW
/
alter table MCT_MEASSUP add constraint FK4DBF9C639CB732CD foreign key (FKMCTMEASUP_SUP_ID) references supplier
/
drop table MCT_PROJCALCMG
/
create table MCT_PROJCALCMG (FKMCTPROJCALCMG_PROJCALC_ID bigint not null, FKMCTPROJCALCMG_MG_ID bigint not null, primary key (FKMCTPROJCALCMG_PROJCALC_ID, FKMCTPROJCALCMG_MG_ID))
/
alter table MCT_PROJCALCMG add constraint FKC71E0DADFF2F922A foreign key (FKMCTPROJCALCMG_MG_ID) references MaterialGroup
/
alter table MCT_PROJCALCMG add constraint FKC71E0DAD24CD4A35 foreign key (FKMCTPROJCALCMG_PROJCALC_ID) references MCT_PROJCALC
/
drop table MCT_PROJCALCORG
/
create table MCT_PROJCALCORG (FKMCTPROJCALCORG_PROJCALC_ID bigint not null, FKMCTPROJCALCORG_ORG_ID bigint not null, primary key (FKMCTPROJCALCORG_PROJCALC_ID, FKMCTPROJCALCORG_ORG_ID))
/
alter table MCT_PROJCALCORG add constraint FK1CA3B111ADF4C543 foreign key (FKMCTPROJCALCORG_ORG_ID) references org
/
alter table MCT_PROJCALCORG add constraint FK1CA3B1114E3E689 foreign key (FKMCTPROJCALCORG_PROJCALC_ID) references MCT_PROJCALC
/
drop table MCT_PROJCALCREG
/
create table MCT_PROJCALCREG (FKMCTPROJCALCREG_PROJCALC_ID bigint not null, FKMCTPROCALCJREG_REG_ID bigint not null, primary key (FKMCTPROJCALCREG_PROJCALC_ID, FKMCTPROCALCJREG_REG_ID))
/
alter table MCT_PROJCALCREG add constraint FK1CA3BAC12FE2961A foreign key (FKMCTPROCALCJREG_REG_ID) references region
/
alter table MCT_PROJCALCREG add constraint FK1CA3BAC19A32E839 foreign key (FKMCTPROJCALCREG_PROJCALC_ID) references MCT_PROJCALC
/
drop table MCT_PROJCALCSUP
/
create table MCT_PROJCALCSUP (FKMCTPROJCALCSUP_PROJCALC_ID bigint not null, FKMCTPROJCALCSUP_SUP_ID bigint not null, primary key (FKMCTPROJCALCSUP_PROJCALC_ID, FKMCTPROJCALCSUP_SUP_ID))
/
alter table MCT_PROJCALCSUP add constraint FK1CA3C07BD48BC188 foreign key (FKMCTPROJCALCSUP_SUP_ID) references supplier
/
alter table MCT_PROJCALCSUP add constraint FK1CA3C07B748626F3 foreign key (FKMCTPROJCALCSUP_PROJCALC_ID) references MCT_PROJCALC
