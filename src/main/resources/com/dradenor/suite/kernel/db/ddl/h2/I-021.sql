-- Join tables of one-to-many sets of shared objects: the generated schema gave each a unique key on the
-- member column, so a supplier, material group, organization, region, type, template, inquiry, account or hard fact
-- could be in one set only, and the second risk assessment of a supplier, the second saved report of a type (and so
-- on) was refused. As I-010 and I-018 did for the measures' and hard facts' scopes, each table is made again with its
-- primary key and foreign keys but without that key (rows kept). Sets whose members belong to their owner alone (an
-- account's permissions, ...) and the tables nothing writes keep theirs
-- scopes of the risk assessments, templates and alerts (RIS)
create table RIS_ASS_SUP_N (FK_ASS_ID bigint not null, ID bigint not null, primary key (FK_ASS_ID, ID))
/
insert into RIS_ASS_SUP_N (FK_ASS_ID, ID) select FK_ASS_ID, ID from RIS_ASS_SUP
/
drop table RIS_ASS_SUP
/
alter table RIS_ASS_SUP_N rename to RIS_ASS_SUP
/
alter table RIS_ASS_SUP add constraint FKF9C77F0D5DDD1FEB foreign key (FK_ASS_ID) references RIS_ASSESSMENT
/
alter table RIS_ASS_SUP add constraint FKF9C77F0DF801FBB foreign key (ID) references supplier
/
create table RIS_ASS_MG_N (FK_ASS_ID bigint not null, ID bigint not null, primary key (FK_ASS_ID, ID))
/
insert into RIS_ASS_MG_N (FK_ASS_ID, ID) select FK_ASS_ID, ID from RIS_ASS_MG
/
drop table RIS_ASS_MG
/
alter table RIS_ASS_MG_N rename to RIS_ASS_MG
/
alter table RIS_ASS_MG add constraint FK4A1F34DB5DDD1FEB foreign key (FK_ASS_ID) references RIS_ASSESSMENT
/
alter table RIS_ASS_MG add constraint FK4A1F34DBAC1D1A5F foreign key (ID) references MaterialGroup
/
create table RIS_ASS_ORG_N (FK_ASS_ID bigint not null, ID bigint not null, primary key (FK_ASS_ID, ID))
/
insert into RIS_ASS_ORG_N (FK_ASS_ID, ID) select FK_ASS_ID, ID from RIS_ASS_ORG
/
drop table RIS_ASS_ORG
/
alter table RIS_ASS_ORG_N rename to RIS_ASS_ORG
/
alter table RIS_ASS_ORG add constraint FKF9C76FA35DDD1FEB foreign key (FK_ASS_ID) references RIS_ASSESSMENT
/
alter table RIS_ASS_ORG add constraint FKF9C76FA324C88922 foreign key (ID) references org
/
create table RIS_ASS_REGION_N (FK_ASS_ID bigint not null, ID bigint not null, primary key (FK_ASS_ID, ID))
/
insert into RIS_ASS_REGION_N (FK_ASS_ID, ID) select FK_ASS_ID, ID from RIS_ASS_REGION
/
drop table RIS_ASS_REGION
/
alter table RIS_ASS_REGION_N rename to RIS_ASS_REGION
/
alter table RIS_ASS_REGION add constraint FK1400BDB55DDD1FEB foreign key (FK_ASS_ID) references RIS_ASSESSMENT
/
alter table RIS_ASS_REGION add constraint FK1400BDB5790471E3 foreign key (ID) references region
/
create table RIS_TEMPLATE_MGROUP_N (TEMPL_ID bigint not null, MG_ID bigint not null, primary key (TEMPL_ID, MG_ID))
/
insert into RIS_TEMPLATE_MGROUP_N (TEMPL_ID, MG_ID) select TEMPL_ID, MG_ID from RIS_TEMPLATE_MGROUP
/
drop table RIS_TEMPLATE_MGROUP
/
alter table RIS_TEMPLATE_MGROUP_N rename to RIS_TEMPLATE_MGROUP
/
alter table RIS_TEMPLATE_MGROUP add constraint FK55A86454B24D5324 foreign key (MG_ID) references MaterialGroup
/
alter table RIS_TEMPLATE_MGROUP add constraint FK55A864549382ADF2 foreign key (TEMPL_ID) references RIS_TEMPLATE
/
create table RIS_TEMPLATE_ORG_N (TEMPL_ID bigint not null, ORG_ID bigint not null, primary key (TEMPL_ID, ORG_ID))
/
insert into RIS_TEMPLATE_ORG_N (TEMPL_ID, ORG_ID) select TEMPL_ID, ORG_ID from RIS_TEMPLATE_ORG
/
drop table RIS_TEMPLATE_ORG
/
alter table RIS_TEMPLATE_ORG_N rename to RIS_TEMPLATE_ORG
/
alter table RIS_TEMPLATE_ORG add constraint FKEDD877E2E8A9245D foreign key (ORG_ID) references org
/
alter table RIS_TEMPLATE_ORG add constraint FKEDD877E29382ADF2 foreign key (TEMPL_ID) references RIS_TEMPLATE
/
create table RIS_TEMPLATE_REGION_N (TEMPL_ID bigint not null, REG_ID bigint not null, primary key (TEMPL_ID, REG_ID))
/
insert into RIS_TEMPLATE_REGION_N (TEMPL_ID, REG_ID) select TEMPL_ID, REG_ID from RIS_TEMPLATE_REGION
/
drop table RIS_TEMPLATE_REGION
/
alter table RIS_TEMPLATE_REGION_N rename to RIS_TEMPLATE_REGION
/
alter table RIS_TEMPLATE_REGION add constraint FK5E0F59169382ADF2 foreign key (TEMPL_ID) references RIS_TEMPLATE
/
alter table RIS_TEMPLATE_REGION add constraint FK5E0F5916414C656E foreign key (REG_ID) references region
/
create table RIS_ALERT_SUP_N (FK_ALERT_ID bigint not null, FK_SUP_ID bigint not null, primary key (FK_ALERT_ID, FK_SUP_ID))
/
insert into RIS_ALERT_SUP_N (FK_ALERT_ID, FK_SUP_ID) select FK_ALERT_ID, FK_SUP_ID from RIS_ALERT_SUP
/
drop table RIS_ALERT_SUP
/
alter table RIS_ALERT_SUP_N rename to RIS_ALERT_SUP
/
alter table RIS_ALERT_SUP add constraint FKD4083128FA347406 foreign key (FK_SUP_ID) references supplier
/
alter table RIS_ALERT_SUP add constraint FKD4083128A663BBCB foreign key (FK_ALERT_ID) references RIS_ALERT
/
create table RIS_ALERT_MG_N (FK_ALERT_ID bigint not null, FK_MG_ID bigint not null, primary key (FK_ALERT_ID, FK_MG_ID))
/
insert into RIS_ALERT_MG_N (FK_ALERT_ID, FK_MG_ID) select FK_ALERT_ID, FK_MG_ID from RIS_ALERT_MG
/
drop table RIS_ALERT_MG
/
alter table RIS_ALERT_MG_N rename to RIS_ALERT_MG
/
alter table RIS_ALERT_MG add constraint FKB4425360A663BBCB foreign key (FK_ALERT_ID) references RIS_ALERT
/
alter table RIS_ALERT_MG add constraint FKB4425360D45C5B2A foreign key (FK_MG_ID) references MaterialGroup
/
create table RIS_ALERT_ORG_N (FK_ALERT_ID bigint not null, FK_ORG_ID bigint not null, primary key (FK_ALERT_ID, FK_ORG_ID))
/
insert into RIS_ALERT_ORG_N (FK_ALERT_ID, FK_ORG_ID) select FK_ALERT_ID, FK_ORG_ID from RIS_ALERT_ORG
/
drop table RIS_ALERT_ORG
/
alter table RIS_ALERT_ORG_N rename to RIS_ALERT_ORG
/
alter table RIS_ALERT_ORG add constraint FKD40821BE87B1D17 foreign key (FK_ORG_ID) references org
/
alter table RIS_ALERT_ORG add constraint FKD40821BEA663BBCB foreign key (FK_ALERT_ID) references RIS_ALERT
/
create table RIS_ALERT_REGION_N (FK_ALERT_ID bigint not null, FK_REGION_ID bigint not null, primary key (FK_ALERT_ID, FK_REGION_ID))
/
insert into RIS_ALERT_REGION_N (FK_ALERT_ID, FK_REGION_ID) select FK_ALERT_ID, FK_REGION_ID from RIS_ALERT_REGION
/
drop table RIS_ALERT_REGION
/
alter table RIS_ALERT_REGION_N rename to RIS_ALERT_REGION
/
alter table RIS_ALERT_REGION add constraint FK62B711BA71127014 foreign key (FK_REGION_ID) references region
/
alter table RIS_ALERT_REGION add constraint FK62B711BAA663BBCB foreign key (FK_ALERT_ID) references RIS_ALERT
/
-- the hard facts an aggregation of hard facts counted
create table HF_HARDFACT_AGGREGATION_N (AGGREGATION_ID bigint not null, HARD_FACT_ID bigint not null)
/
insert into HF_HARDFACT_AGGREGATION_N (AGGREGATION_ID, HARD_FACT_ID) select AGGREGATION_ID, HARD_FACT_ID from HF_HARDFACT_AGGREGATION
/
drop table HF_HARDFACT_AGGREGATION
/
alter table HF_HARDFACT_AGGREGATION_N rename to HF_HARDFACT_AGGREGATION
/
alter table HF_HARDFACT_AGGREGATION add constraint FK80F2E4FBE97676C5 foreign key (HARD_FACT_ID) references HF_HARD_FACT
/
alter table HF_HARDFACT_AGGREGATION add constraint FK80F2E4FBE3E605A6 foreign key (AGGREGATION_ID) references HF_AGGREGATION
/
-- scopes of the measures' action templates (MCT)
create table MCTACTTEMPLATE_CAT_N (FKMCTCAT_ACTTEMP_ID bigint not null, FKMCTCAT_CAT_ID bigint not null, primary key (FKMCTCAT_ACTTEMP_ID, FKMCTCAT_CAT_ID))
/
insert into MCTACTTEMPLATE_CAT_N (FKMCTCAT_ACTTEMP_ID, FKMCTCAT_CAT_ID) select FKMCTCAT_ACTTEMP_ID, FKMCTCAT_CAT_ID from MCTACTTEMPLATE_CAT
/
drop table MCTACTTEMPLATE_CAT
/
alter table MCTACTTEMPLATE_CAT_N rename to MCTACTTEMPLATE_CAT
/
alter table MCTACTTEMPLATE_CAT add constraint FKC0F8EEA5E8A45B6A foreign key (FKMCTCAT_CAT_ID) references MaterialGroup
/
alter table MCTACTTEMPLATE_CAT add constraint FKC0F8EEA5C8E61C5D foreign key (FKMCTCAT_ACTTEMP_ID) references MCT_ACTIONTEMPLATE
/
create table MCTACTTEMPLATE_ORG_N (FKMCTORG_ACTTEMP_ID bigint not null, FKMCTORG_ORG_ID bigint not null, primary key (FKMCTORG_ACTTEMP_ID, FKMCTORG_ORG_ID))
/
insert into MCTACTTEMPLATE_ORG_N (FKMCTORG_ACTTEMP_ID, FKMCTORG_ORG_ID) select FKMCTORG_ACTTEMP_ID, FKMCTORG_ORG_ID from MCTACTTEMPLATE_ORG
/
drop table MCTACTTEMPLATE_ORG
/
alter table MCTACTTEMPLATE_ORG_N rename to MCTACTTEMPLATE_ORG
/
alter table MCTACTTEMPLATE_ORG add constraint FKC0F91DB37C40FD91 foreign key (FKMCTORG_ORG_ID) references org
/
alter table MCTACTTEMPLATE_ORG add constraint FKC0F91DB3D1F9988F foreign key (FKMCTORG_ACTTEMP_ID) references MCT_ACTIONTEMPLATE
/
create table MCTACTTEMPLATE_REG_N (FKMCTREG_ACTTEMP_ID bigint not null, FKMCTREG_REG_ID bigint not null, primary key (FKMCTREG_ACTTEMP_ID, FKMCTREG_REG_ID))
/
insert into MCTACTTEMPLATE_REG_N (FKMCTREG_ACTTEMP_ID, FKMCTREG_REG_ID) select FKMCTREG_ACTTEMP_ID, FKMCTREG_REG_ID from MCTACTTEMPLATE_REG
/
drop table MCTACTTEMPLATE_REG
/
alter table MCTACTTEMPLATE_REG_N rename to MCTACTTEMPLATE_REG
/
alter table MCTACTTEMPLATE_REG add constraint FKC0F927632A46EEF2 foreign key (FKMCTREG_REG_ID) references region
/
alter table MCTACTTEMPLATE_REG add constraint FKC0F927635AEBA0DF foreign key (FKMCTREG_ACTTEMP_ID) references MCT_ACTIONTEMPLATE
/
-- scopes of the evaluation criteria, chapters and criteria sets, and the approvers of an evaluation's approval option (EVA)
create table QMATERIALGROUP_N (FKQMGQ_ID bigint not null, FKQMGMG_ID bigint not null, primary key (FKQMGQ_ID, FKQMGMG_ID))
/
insert into QMATERIALGROUP_N (FKQMGQ_ID, FKQMGMG_ID) select FKQMGQ_ID, FKQMGMG_ID from QMATERIALGROUP
/
drop table QMATERIALGROUP
/
alter table QMATERIALGROUP_N rename to QMATERIALGROUP
/
alter table QMATERIALGROUP add constraint FKECDC94E71059FBFE foreign key (FKQMGMG_ID) references MaterialGroup
/
alter table QMATERIALGROUP add constraint FKECDC94E7F6EB2DFB foreign key (FKQMGQ_ID) references QUESTION
/
create table QORG_N (FKQORGQ_ID bigint not null, FKQORGORG_ID bigint not null, primary key (FKQORGQ_ID, FKQORGORG_ID))
/
insert into QORG_N (FKQORGQ_ID, FKQORGORG_ID) select FKQORGQ_ID, FKQORGORG_ID from QORG
/
drop table QORG
/
alter table QORG_N rename to QORG
/
alter table QORG add constraint FK2604D3DE06A175 foreign key (FKQORGORG_ID) references org
/
alter table QORG add constraint FK2604D33F873D2D foreign key (FKQORGQ_ID) references QUESTION
/
create table QCHAPTERMG_N (FKQCHMGCH_ID bigint not null, FKQCHMGMG_ID bigint not null, primary key (FKQCHMGCH_ID, FKQCHMGMG_ID))
/
insert into QCHAPTERMG_N (FKQCHMGCH_ID, FKQCHMGMG_ID) select FKQCHMGCH_ID, FKQCHMGMG_ID from QCHAPTERMG
/
drop table QCHAPTERMG
/
alter table QCHAPTERMG_N rename to QCHAPTERMG
/
alter table QCHAPTERMG add constraint FK4C33855692D266F9 foreign key (FKQCHMGMG_ID) references MaterialGroup
/
alter table QCHAPTERMG add constraint FK4C338556724A1683 foreign key (FKQCHMGCH_ID) references QCHAPTER
/
create table QCHAPTERORG_N (FKQCHORGCH_ID bigint not null, FKQCHORGORG_ID bigint not null, primary key (FKQCHORGCH_ID, FKQCHORGORG_ID))
/
insert into QCHAPTERORG_N (FKQCHORGCH_ID, FKQCHORGORG_ID) select FKQCHORGCH_ID, FKQCHORGORG_ID from QCHAPTERORG
/
drop table QCHAPTERORG
/
alter table QCHAPTERORG_N rename to QCHAPTERORG
/
alter table QCHAPTERORG add constraint FK3A3D2E88874C76FB foreign key (FKQCHORGCH_ID) references QCHAPTER
/
alter table QCHAPTERORG add constraint FK3A3D2E88A41039B0 foreign key (FKQCHORGORG_ID) references org
/
create table QNRMATERIALGROUP_N (FKQMGQNR_ID bigint not null, ID bigint not null, primary key (FKQMGQNR_ID, ID))
/
insert into QNRMATERIALGROUP_N (FKQMGQNR_ID, ID) select FKQMGQNR_ID, ID from QNRMATERIALGROUP
/
drop table QNRMATERIALGROUP
/
alter table QNRMATERIALGROUP_N rename to QNRMATERIALGROUP
/
alter table QNRMATERIALGROUP add constraint FK8EBBF1E3776E93E6 foreign key (FKQMGQNR_ID) references QUESTIONNAIRE
/
alter table QNRMATERIALGROUP add constraint FK8EBBF1E3AC1D1A5F foreign key (ID) references MaterialGroup
/
create table QNRORG_N (FKQOQNR_ID bigint not null, ID bigint not null, primary key (FKQOQNR_ID, ID))
/
insert into QNRORG_N (FKQOQNR_ID, ID) select FKQOQNR_ID, ID from QNRORG
/
drop table QNRORG
/
alter table QNRORG_N rename to QNRORG
/
alter table QNRORG add constraint FK8EAA2CCF2BFC18E3 foreign key (FKQOQNR_ID) references QUESTIONNAIRE
/
alter table QNRORG add constraint FK8EAA2CCF24C88922 foreign key (ID) references org
/
create table EVA_APPROVE_USER_N (approve_option_id bigint not null, approve_user_id bigint not null, primary key (approve_option_id, approve_user_id))
/
insert into EVA_APPROVE_USER_N (approve_option_id, approve_user_id) select approve_option_id, approve_user_id from EVA_APPROVE_USER
/
drop table EVA_APPROVE_USER
/
alter table EVA_APPROVE_USER_N rename to EVA_APPROVE_USER
/
alter table EVA_APPROVE_USER add constraint FK775D9BCC255C7082 foreign key (approve_user_id) references Account
/
alter table EVA_APPROVE_USER add constraint FK775D9BCC696BC3AC foreign key (approve_option_id) references EVA_APPROVE_OPTION
/
-- the approvers' accounts and groups and the approval statuses of the QLF approvals
create table LSA_APPROVER_USER_N (FK_APPROVER_ID bigint not null, FK_USER_ID bigint not null, primary key (FK_APPROVER_ID, FK_USER_ID))
/
insert into LSA_APPROVER_USER_N (FK_APPROVER_ID, FK_USER_ID) select FK_APPROVER_ID, FK_USER_ID from LSA_APPROVER_USER
/
drop table LSA_APPROVER_USER
/
alter table LSA_APPROVER_USER_N rename to LSA_APPROVER_USER
/
alter table LSA_APPROVER_USER add constraint FKEEA45D20417BC885 foreign key (FK_APPROVER_ID) references LSA_APPROVER
/
alter table LSA_APPROVER_USER add constraint FKEEA45D20F6C5FC7D foreign key (FK_USER_ID) references Account
/
create table LSA_APPROVER_USER_GROUP_N (FK_APPROVER_ID bigint not null, FK_USRGROUP_ID bigint not null, primary key (FK_APPROVER_ID, FK_USRGROUP_ID))
/
insert into LSA_APPROVER_USER_GROUP_N (FK_APPROVER_ID, FK_USRGROUP_ID) select FK_APPROVER_ID, FK_USRGROUP_ID from LSA_APPROVER_USER_GROUP
/
drop table LSA_APPROVER_USER_GROUP
/
alter table LSA_APPROVER_USER_GROUP_N rename to LSA_APPROVER_USER_GROUP
/
alter table LSA_APPROVER_USER_GROUP add constraint FK4A1D6680417BC885 foreign key (FK_APPROVER_ID) references LSA_APPROVER
/
alter table LSA_APPROVER_USER_GROUP add constraint FK4A1D6680637B9B6C foreign key (FK_USRGROUP_ID) references AccountGroup
/
create table LSA_APSTATUS_APPROVAL_N (FK_LSA_APS_APPROVAL_ID bigint not null, FK_LSA_STATUS_ID bigint not null, primary key (FK_LSA_APS_APPROVAL_ID, FK_LSA_STATUS_ID))
/
insert into LSA_APSTATUS_APPROVAL_N (FK_LSA_APS_APPROVAL_ID, FK_LSA_STATUS_ID) select FK_LSA_APS_APPROVAL_ID, FK_LSA_STATUS_ID from LSA_APSTATUS_APPROVAL
/
drop table LSA_APSTATUS_APPROVAL
/
alter table LSA_APSTATUS_APPROVAL_N rename to LSA_APSTATUS_APPROVAL
/
alter table LSA_APSTATUS_APPROVAL add constraint FK6CE5E67C973F8BA4 foreign key (FK_LSA_STATUS_ID) references LSA_APPROVALSTATUS
/
alter table LSA_APSTATUS_APPROVAL add constraint FK6CE5E67CA39DE406 foreign key (FK_LSA_APS_APPROVAL_ID) references LSA_APPROVAL
/
-- the saved reports' types, templates, inquiries, projects and scopes, and the organizations and accounts reports and containers are published to
create table CLA_REP_TYPE_N (FKCLAREPTYPE_REP_ID bigint not null, FKCLAREPTYPE_TYPE_ID bigint not null, primary key (FKCLAREPTYPE_REP_ID, FKCLAREPTYPE_TYPE_ID))
/
insert into CLA_REP_TYPE_N (FKCLAREPTYPE_REP_ID, FKCLAREPTYPE_TYPE_ID) select FKCLAREPTYPE_REP_ID, FKCLAREPTYPE_TYPE_ID from CLA_REP_TYPE
/
drop table CLA_REP_TYPE
/
alter table CLA_REP_TYPE_N rename to CLA_REP_TYPE
/
alter table CLA_REP_TYPE add constraint FK59828D23800AF4A4 foreign key (FKCLAREPTYPE_TYPE_ID) references CLA_TYPE
/
alter table CLA_REP_TYPE add constraint FK59828D2377497F1D foreign key (FKCLAREPTYPE_REP_ID) references report_new
/
alter table CLA_REP_TYPE add constraint FK59828D238CD80B83 foreign key (FKCLAREPTYPE_REP_ID) references report_new
/
create table EVA_REP_TYPE_N (FKEVAREPTYPE_REP_ID bigint not null, FKEVAREPTYPE_TYPE_ID bigint not null, primary key (FKEVAREPTYPE_REP_ID, FKEVAREPTYPE_TYPE_ID))
/
insert into EVA_REP_TYPE_N (FKEVAREPTYPE_REP_ID, FKEVAREPTYPE_TYPE_ID) select FKEVAREPTYPE_REP_ID, FKEVAREPTYPE_TYPE_ID from EVA_REP_TYPE
/
drop table EVA_REP_TYPE
/
alter table EVA_REP_TYPE_N rename to EVA_REP_TYPE
/
alter table EVA_REP_TYPE add constraint FK39D4D36B7D4CCFDC foreign key (FKEVAREPTYPE_TYPE_ID) references RATINGTYPE
/
alter table EVA_REP_TYPE add constraint FK39D4D36BBCA335CC foreign key (FKEVAREPTYPE_REP_ID) references report_new
/
create table STI_REP_TYPE_N (FKSTIREPTYPE_REP_ID bigint not null, FKSTIREPTYPE_TYPE_ID bigint not null, primary key (FKSTIREPTYPE_REP_ID, FKSTIREPTYPE_TYPE_ID))
/
insert into STI_REP_TYPE_N (FKSTIREPTYPE_REP_ID, FKSTIREPTYPE_TYPE_ID) select FKSTIREPTYPE_REP_ID, FKSTIREPTYPE_TYPE_ID from STI_REP_TYPE
/
drop table STI_REP_TYPE
/
alter table STI_REP_TYPE_N rename to STI_REP_TYPE
/
alter table STI_REP_TYPE add constraint FK1E0E02136796304C foreign key (FKSTIREPTYPE_REP_ID) references report_new
/
alter table STI_REP_TYPE add constraint FK1E0E02137A947206 foreign key (FKSTIREPTYPE_TYPE_ID) references STI_TYPE
/
create table PDSTI_REP_TYPE_N (FKPDSTIREPTYPE_REP_ID bigint not null, FKPDSTIREPTYPE_TYPE_ID bigint not null, primary key (FKPDSTIREPTYPE_REP_ID, FKPDSTIREPTYPE_TYPE_ID))
/
insert into PDSTI_REP_TYPE_N (FKPDSTIREPTYPE_REP_ID, FKPDSTIREPTYPE_TYPE_ID) select FKPDSTIREPTYPE_REP_ID, FKPDSTIREPTYPE_TYPE_ID from PDSTI_REP_TYPE
/
drop table PDSTI_REP_TYPE
/
alter table PDSTI_REP_TYPE_N rename to PDSTI_REP_TYPE
/
alter table PDSTI_REP_TYPE add constraint FKE2ABE07C4751DBA foreign key (FKPDSTIREPTYPE_TYPE_ID) references STI_TYPE
/
alter table PDSTI_REP_TYPE add constraint FKE2ABE07A26E11D3 foreign key (FKPDSTIREPTYPE_REP_ID) references report_new
/
create table PDEVA_TEMPLATE_N (FKPDEVATEMPLATE_REP_ID bigint not null, FKPDEVATEMPLATE_TEMPLATE_ID bigint not null, primary key (FKPDEVATEMPLATE_REP_ID, FKPDEVATEMPLATE_TEMPLATE_ID))
/
insert into PDEVA_TEMPLATE_N (FKPDEVATEMPLATE_REP_ID, FKPDEVATEMPLATE_TEMPLATE_ID) select FKPDEVATEMPLATE_REP_ID, FKPDEVATEMPLATE_TEMPLATE_ID from PDEVA_TEMPLATE
/
drop table PDEVA_TEMPLATE
/
alter table PDEVA_TEMPLATE_N rename to PDEVA_TEMPLATE
/
alter table PDEVA_TEMPLATE add constraint FKF3BE021D9808E5A4 foreign key (FKPDEVATEMPLATE_TEMPLATE_ID) references INQUIRY
/
alter table PDEVA_TEMPLATE add constraint FKF3BE021D2868A50B foreign key (FKPDEVATEMPLATE_REP_ID) references report_new
/
create table CLA_REP_MG_N (FKCLAREPMG_REP_ID bigint not null, FKCLAREPMG_MG_ID bigint not null, primary key (FKCLAREPMG_REP_ID, FKCLAREPMG_MG_ID))
/
insert into CLA_REP_MG_N (FKCLAREPMG_REP_ID, FKCLAREPMG_MG_ID) select FKCLAREPMG_REP_ID, FKCLAREPMG_MG_ID from CLA_REP_MG
/
drop table CLA_REP_MG
/
alter table CLA_REP_MG_N rename to CLA_REP_MG
/
alter table CLA_REP_MG add constraint FK850575C3B5DCA3C9 foreign key (FKCLAREPMG_MG_ID) references MaterialGroup
/
alter table CLA_REP_MG add constraint FK850575C3EDADAA3D foreign key (FKCLAREPMG_REP_ID) references report_new
/
create table CLA_REP_ORG_N (FKCLAREPORG_REP_ID bigint not null, FKCLAREPORG_ORG_ID bigint not null, primary key (FKCLAREPORG_REP_ID, FKCLAREPORG_ORG_ID))
/
insert into CLA_REP_ORG_N (FKCLAREPORG_REP_ID, FKCLAREPORG_ORG_ID) select FKCLAREPORG_REP_ID, FKCLAREPORG_ORG_ID from CLA_REP_ORG
/
drop table CLA_REP_ORG
/
alter table CLA_REP_ORG_N rename to CLA_REP_ORG
/
alter table CLA_REP_ORG add constraint FK1BA94BBB6DA3EB22 foreign key (FKCLAREPORG_ORG_ID) references org
/
alter table CLA_REP_ORG add constraint FK1BA94BBB44DAD07 foreign key (FKCLAREPORG_REP_ID) references report_new
/
create table CLA_REP_REGION_N (FKCLAREPREGION_REP_ID bigint not null, FKCLAREPREGION_REGION_ID bigint not null, primary key (FKCLAREPREGION_REP_ID, FKCLAREPREGION_REGION_ID))
/
insert into CLA_REP_REGION_N (FKCLAREPREGION_REP_ID, FKCLAREPREGION_REGION_ID) select FKCLAREPREGION_REP_ID, FKCLAREPREGION_REGION_ID from CLA_REP_REGION
/
drop table CLA_REP_REGION
/
alter table CLA_REP_REGION_N rename to CLA_REP_REGION
/
alter table CLA_REP_REGION add constraint FKFE8C4A9D328AD0D foreign key (FKCLAREPREGION_REGION_ID) references region
/
alter table CLA_REP_REGION add constraint FKFE8C4A9DFAB36CA3 foreign key (FKCLAREPREGION_REP_ID) references report_new
/
create table PDEVA_REP_MG_N (FKPDEVAREPMG_REP_ID bigint not null, FKPDEVAREPMG_MG_ID bigint not null, primary key (FKPDEVAREPMG_REP_ID, FKPDEVAREPMG_MG_ID))
/
insert into PDEVA_REP_MG_N (FKPDEVAREPMG_REP_ID, FKPDEVAREPMG_MG_ID) select FKPDEVAREPMG_REP_ID, FKPDEVAREPMG_MG_ID from PDEVA_REP_MG
/
drop table PDEVA_REP_MG
/
alter table PDEVA_REP_MG_N rename to PDEVA_REP_MG
/
alter table PDEVA_REP_MG add constraint FK2C87D6FF88EC8DBC foreign key (FKPDEVAREPMG_REP_ID) references report_new
/
alter table PDEVA_REP_MG add constraint FK2C87D6FF2E891DC5 foreign key (FKPDEVAREPMG_MG_ID) references MaterialGroup
/
create table PDEVA_REP_ORG_N (FKPDEVAREPORG_REP_ID bigint not null, FKPDEVAREPORG_ORG_ID bigint not null, primary key (FKPDEVAREPORG_REP_ID, FKPDEVAREPORG_ORG_ID))
/
insert into PDEVA_REP_ORG_N (FKPDEVAREPORG_REP_ID, FKPDEVAREPORG_ORG_ID) select FKPDEVAREPORG_REP_ID, FKPDEVAREPORG_ORG_ID from PDEVA_REP_ORG
/
drop table PDEVA_REP_ORG
/
alter table PDEVA_REP_ORG_N rename to PDEVA_REP_ORG
/
alter table PDEVA_REP_ORG add constraint FK647311FF21FB5FE foreign key (FKPDEVAREPORG_REP_ID) references report_new
/
alter table PDEVA_REP_ORG add constraint FK647311FF6D19D61E foreign key (FKPDEVAREPORG_ORG_ID) references org
/
create table PDEVA_REP_REGION_N (FKPDEVAREPREGION_REP_ID bigint not null, FKPDEVAREPREGION_REGION_ID bigint not null, primary key (FKPDEVAREPREGION_REP_ID, FKPDEVAREPREGION_REGION_ID))
/
insert into PDEVA_REP_REGION_N (FKPDEVAREPREGION_REP_ID, FKPDEVAREPREGION_REGION_ID) select FKPDEVAREPREGION_REP_ID, FKPDEVAREPREGION_REGION_ID from PDEVA_REP_REGION
/
drop table PDEVA_REP_REGION
/
alter table PDEVA_REP_REGION_N rename to PDEVA_REP_REGION
/
alter table PDEVA_REP_REGION add constraint FK6F43ADD95BA96B09 foreign key (FKPDEVAREPREGION_REGION_ID) references region
/
alter table PDEVA_REP_REGION add constraint FK6F43ADD9344BEE22 foreign key (FKPDEVAREPREGION_REP_ID) references report_new
/
create table PDSI_REP_MG_N (FKPDSIREPMG_REP_ID bigint not null, FKPDSIREPMG_MG_ID bigint not null, primary key (FKPDSIREPMG_REP_ID, FKPDSIREPMG_MG_ID))
/
insert into PDSI_REP_MG_N (FKPDSIREPMG_REP_ID, FKPDSIREPMG_MG_ID) select FKPDSIREPMG_REP_ID, FKPDSIREPMG_MG_ID from PDSI_REP_MG
/
drop table PDSI_REP_MG
/
alter table PDSI_REP_MG_N rename to PDSI_REP_MG
/
alter table PDSI_REP_MG add constraint FK4DAF3331FCD7F373 foreign key (FKPDSIREPMG_REP_ID) references report_new
/
alter table PDSI_REP_MG add constraint FK4DAF3331A7ADA2ED foreign key (FKPDSIREPMG_MG_ID) references MaterialGroup
/
create table PDSI_REP_ORG_N (FKPDSIREPORG_REP_ID bigint not null, FKPDSIREPORG_ORG_ID bigint not null, primary key (FKPDSIREPORG_REP_ID, FKPDSIREPORG_ORG_ID))
/
insert into PDSI_REP_ORG_N (FKPDSIREPORG_REP_ID, FKPDSIREPORG_ORG_ID) select FKPDSIREPORG_REP_ID, FKPDSIREPORG_ORG_ID from PDSI_REP_ORG
/
drop table PDSI_REP_ORG
/
alter table PDSI_REP_ORG_N rename to PDSI_REP_ORG
/
alter table PDSI_REP_ORG add constraint FK68373C0D8CB6D705 foreign key (FKPDSIREPORG_REP_ID) references report_new
/
alter table PDSI_REP_ORG add constraint FK68373C0D2F31B146 foreign key (FKPDSIREPORG_ORG_ID) references org
/
create table PDSI_REP_REGION_N (FKPDSIREPREGION_REP_ID bigint not null, FKPDSIREPREGION_REGION_ID bigint not null, primary key (FKPDSIREPREGION_REP_ID, FKPDSIREPREGION_REGION_ID))
/
insert into PDSI_REP_REGION_N (FKPDSIREPREGION_REP_ID, FKPDSIREPREGION_REGION_ID) select FKPDSIREPREGION_REP_ID, FKPDSIREPREGION_REGION_ID from PDSI_REP_REGION
/
drop table PDSI_REP_REGION
/
alter table PDSI_REP_REGION_N rename to PDSI_REP_REGION
/
alter table PDSI_REP_REGION add constraint FKB81DA10BD2F3A7D9 foreign key (FKPDSIREPREGION_REP_ID) references report_new
/
alter table PDSI_REP_REGION add constraint FKB81DA10B292A4831 foreign key (FKPDSIREPREGION_REGION_ID) references region
/
create table PRT_REP_MG_N (FKPRTREPMG_REP_ID bigint not null, FKPRTREPMG_MG_ID bigint not null, primary key (FKPRTREPMG_REP_ID, FKPRTREPMG_MG_ID))
/
insert into PRT_REP_MG_N (FKPRTREPMG_REP_ID, FKPRTREPMG_MG_ID) select FKPRTREPMG_REP_ID, FKPRTREPMG_MG_ID from PRT_REP_MG
/
drop table PRT_REP_MG
/
alter table PRT_REP_MG_N rename to PRT_REP_MG
/
alter table PRT_REP_MG add constraint FK1C1122E9611E6B35 foreign key (FKPRTREPMG_REP_ID) references report_new
/
alter table PRT_REP_MG add constraint FK1C1122E957614DEF foreign key (FKPRTREPMG_MG_ID) references MaterialGroup
/
create table PRT_REP_ORG_N (FKPRTREPORG_REP_ID bigint not null, FKPRTREPORG_ORG_ID bigint not null, primary key (FKPRTREPORG_REP_ID, FKPRTREPORG_ORG_ID))
/
insert into PRT_REP_ORG_N (FKPRTREPORG_REP_ID, FKPRTREPORG_ORG_ID) select FKPRTREPORG_REP_ID, FKPRTREPORG_ORG_ID from PRT_REP_ORG
/
drop table PRT_REP_ORG
/
alter table PRT_REP_ORG_N rename to PRT_REP_ORG
/
alter table PRT_REP_ORG add constraint FK661343553BB08C0B foreign key (FKPRTREPORG_REP_ID) references report_new
/
alter table PRT_REP_ORG add constraint FK66134355C0A6A3C8 foreign key (FKPRTREPORG_ORG_ID) references org
/
create table PRT_REP_REGION_N (FKPRTREPREGION_REP_ID bigint not null, FKPRTREPREGION_REGION_ID bigint not null, primary key (FKPRTREPREGION_REP_ID, FKPRTREPREGION_REGION_ID))
/
insert into PRT_REP_REGION_N (FKPRTREPREGION_REP_ID, FKPRTREPREGION_REGION_ID) select FKPRTREPREGION_REP_ID, FKPRTREPREGION_REGION_ID from PRT_REP_REGION
/
drop table PRT_REP_REGION
/
alter table PRT_REP_REGION_N rename to PRT_REP_REGION
/
alter table PRT_REP_REGION add constraint FKA010F4C3E8C1509B foreign key (FKPRTREPREGION_REP_ID) references report_new
/
alter table PRT_REP_REGION add constraint FKA010F4C3548BD133 foreign key (FKPRTREPREGION_REGION_ID) references region
/
create table QLF_REPORT_NEW_N (FKREPORT_ID bigint not null, FKINQUIRY_ID bigint not null, primary key (FKREPORT_ID, FKINQUIRY_ID))
/
insert into QLF_REPORT_NEW_N (FKREPORT_ID, FKINQUIRY_ID) select FKREPORT_ID, FKINQUIRY_ID from QLF_REPORT_NEW
/
drop table QLF_REPORT_NEW
/
alter table QLF_REPORT_NEW_N rename to QLF_REPORT_NEW
/
alter table QLF_REPORT_NEW add constraint FK31A03329A3F74C10 foreign key (FKREPORT_ID) references report_new
/
alter table QLF_REPORT_NEW add constraint FK31A03329D8227758 foreign key (FKINQUIRY_ID) references LSA_INQUIRY
/
create table RATING_REPORT_NEW_N (FKREPORTRATING_REPORT_ID bigint not null, FKINQUIRYRATING_REPORT_ID bigint not null, primary key (FKREPORTRATING_REPORT_ID, FKINQUIRYRATING_REPORT_ID))
/
insert into RATING_REPORT_NEW_N (FKREPORTRATING_REPORT_ID, FKINQUIRYRATING_REPORT_ID) select FKREPORTRATING_REPORT_ID, FKINQUIRYRATING_REPORT_ID from RATING_REPORT_NEW
/
drop table RATING_REPORT_NEW
/
alter table RATING_REPORT_NEW_N rename to RATING_REPORT_NEW
/
alter table RATING_REPORT_NEW add constraint FK9FDAE7D76774A2DE foreign key (FKREPORTRATING_REPORT_ID) references report_new
/
alter table RATING_REPORT_NEW add constraint FK9FDAE7D79C85293B foreign key (FKINQUIRYRATING_REPORT_ID) references INQUIRY
/
create table RIS_REPORT_N (FKREPORT_ID bigint not null, FKINQUIRY_ID bigint not null, primary key (FKREPORT_ID, FKINQUIRY_ID))
/
insert into RIS_REPORT_N (FKREPORT_ID, FKINQUIRY_ID) select FKREPORT_ID, FKINQUIRY_ID from RIS_REPORT
/
drop table RIS_REPORT
/
alter table RIS_REPORT_N rename to RIS_REPORT
/
alter table RIS_REPORT add constraint FK665AB5D7B04936C1 foreign key (FKREPORT_ID) references report_new
/
alter table RIS_REPORT add constraint FK665AB5D7872A24B0 foreign key (FKINQUIRY_ID) references RIS_ASSESSMENT
/
create table PROJECT_REPORT_NEW_N (FKREPORT_PROJECT_REPORT_ID bigint not null, FKPROJECT_PROJECT_REPORT_ID bigint not null, primary key (FKREPORT_PROJECT_REPORT_ID, FKPROJECT_PROJECT_REPORT_ID))
/
insert into PROJECT_REPORT_NEW_N (FKREPORT_PROJECT_REPORT_ID, FKPROJECT_PROJECT_REPORT_ID) select FKREPORT_PROJECT_REPORT_ID, FKPROJECT_PROJECT_REPORT_ID from PROJECT_REPORT_NEW
/
drop table PROJECT_REPORT_NEW
/
alter table PROJECT_REPORT_NEW_N rename to PROJECT_REPORT_NEW
/
alter table PROJECT_REPORT_NEW add constraint FK7DC684FBB8653D19 foreign key (FKREPORT_PROJECT_REPORT_ID) references report_new
/
alter table PROJECT_REPORT_NEW add constraint FK7DC684FB25CF3497 foreign key (FKPROJECT_PROJECT_REPORT_ID) references MCT_PROJECT_VIEW
/
create table REPORT_PUBLISH_ORG_NEW_N (FKREPORTREPORT_PUB_ORG_ID bigint not null, FKORGREPORT_PUB_ORG_ID bigint not null, primary key (FKREPORTREPORT_PUB_ORG_ID, FKORGREPORT_PUB_ORG_ID))
/
insert into REPORT_PUBLISH_ORG_NEW_N (FKREPORTREPORT_PUB_ORG_ID, FKORGREPORT_PUB_ORG_ID) select FKREPORTREPORT_PUB_ORG_ID, FKORGREPORT_PUB_ORG_ID from REPORT_PUBLISH_ORG_NEW
/
drop table REPORT_PUBLISH_ORG_NEW
/
alter table REPORT_PUBLISH_ORG_NEW_N rename to REPORT_PUBLISH_ORG_NEW
/
alter table REPORT_PUBLISH_ORG_NEW add constraint FK1F6DB52A7B96DAB foreign key (FKORGREPORT_PUB_ORG_ID) references org
/
alter table REPORT_PUBLISH_ORG_NEW add constraint FK1F6DB52A3E76E96E foreign key (FKREPORTREPORT_PUB_ORG_ID) references report_new
/
create table REPORT_PUBLISH_USER_N (FKREPORTREPORT_PUB_ACCOUNT_ID bigint not null, FKACCOUNTREPORT_PUB_ACCOUNT_ID bigint not null, primary key (FKREPORTREPORT_PUB_ACCOUNT_ID, FKACCOUNTREPORT_PUB_ACCOUNT_ID))
/
insert into REPORT_PUBLISH_USER_N (FKREPORTREPORT_PUB_ACCOUNT_ID, FKACCOUNTREPORT_PUB_ACCOUNT_ID) select FKREPORTREPORT_PUB_ACCOUNT_ID, FKACCOUNTREPORT_PUB_ACCOUNT_ID from REPORT_PUBLISH_USER
/
drop table REPORT_PUBLISH_USER
/
alter table REPORT_PUBLISH_USER_N rename to REPORT_PUBLISH_USER
/
alter table REPORT_PUBLISH_USER add constraint FK3179664699071385 foreign key (FKREPORTREPORT_PUB_ACCOUNT_ID) references report_new
/
alter table REPORT_PUBLISH_USER add constraint FK31796646D82255F7 foreign key (FKACCOUNTREPORT_PUB_ACCOUNT_ID) references Account
/
create table CONTAINER_PUBLISH_ORG_N (FKCONTCONT_PUB_ORG_ID bigint not null, FKORGCONT_PUB_ORG_ID bigint not null, primary key (FKCONTCONT_PUB_ORG_ID, FKORGCONT_PUB_ORG_ID))
/
insert into CONTAINER_PUBLISH_ORG_N (FKCONTCONT_PUB_ORG_ID, FKORGCONT_PUB_ORG_ID) select FKCONTCONT_PUB_ORG_ID, FKORGCONT_PUB_ORG_ID from CONTAINER_PUBLISH_ORG
/
drop table CONTAINER_PUBLISH_ORG
/
alter table CONTAINER_PUBLISH_ORG_N rename to CONTAINER_PUBLISH_ORG
/
alter table CONTAINER_PUBLISH_ORG add constraint FK9CC5AC963AB8D2D foreign key (FKORGCONT_PUB_ORG_ID) references org
/
alter table CONTAINER_PUBLISH_ORG add constraint FK9CC5AC96770E3653 foreign key (FKCONTCONT_PUB_ORG_ID) references CONTAINER
/
create table CONTAINER_PUBLISH_USER_N (FKCONTCONT_PUB_ACCOUNT_ID bigint not null, FKACCOUNTCONT_PUB_ACCOUNT_ID bigint not null, primary key (FKCONTCONT_PUB_ACCOUNT_ID, FKACCOUNTCONT_PUB_ACCOUNT_ID))
/
insert into CONTAINER_PUBLISH_USER_N (FKCONTCONT_PUB_ACCOUNT_ID, FKACCOUNTCONT_PUB_ACCOUNT_ID) select FKCONTCONT_PUB_ACCOUNT_ID, FKACCOUNTCONT_PUB_ACCOUNT_ID from CONTAINER_PUBLISH_USER
/
drop table CONTAINER_PUBLISH_USER
/
alter table CONTAINER_PUBLISH_USER_N rename to CONTAINER_PUBLISH_USER
/
alter table CONTAINER_PUBLISH_USER add constraint FKFBF2A4397E4FBE6A foreign key (FKCONTCONT_PUB_ACCOUNT_ID) references CONTAINER
/
alter table CONTAINER_PUBLISH_USER add constraint FKFBF2A4395BFD6E39 foreign key (FKACCOUNTCONT_PUB_ACCOUNT_ID) references Account
/
-- the organizations of the external systems, and the suppliers' search scope (kept without foreign keys, as I-005 left it)
create table EXT_SYSTEM_ORG_N (EXT_SYSTEM_ID bigint not null, ORG_ID bigint not null, primary key (EXT_SYSTEM_ID, ORG_ID))
/
insert into EXT_SYSTEM_ORG_N (EXT_SYSTEM_ID, ORG_ID) select EXT_SYSTEM_ID, ORG_ID from EXT_SYSTEM_ORG
/
drop table EXT_SYSTEM_ORG
/
alter table EXT_SYSTEM_ORG_N rename to EXT_SYSTEM_ORG
/
alter table EXT_SYSTEM_ORG add constraint FKE84945B2E8A9245D foreign key (ORG_ID) references org
/
alter table EXT_SYSTEM_ORG add constraint FKE84945B226BF12D3 foreign key (EXT_SYSTEM_ID) references EXT_SYSTEM
/
create table SUPPLIER_SEARCH_SCOPE_N (ownerId bigint not null, refId bigint not null, primary key (ownerId, refId))
/
insert into SUPPLIER_SEARCH_SCOPE_N (ownerId, refId) select ownerId, refId from SUPPLIER_SEARCH_SCOPE
/
drop table SUPPLIER_SEARCH_SCOPE
/
alter table SUPPLIER_SEARCH_SCOPE_N rename to SUPPLIER_SEARCH_SCOPE
