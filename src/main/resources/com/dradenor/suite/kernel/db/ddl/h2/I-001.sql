create table ACCESSTOKEN (ID bigint not null, VERSION bigint, accessResourceURL varchar(255), availableUsageCount integer, encodedToken varchar(255), lastAccessDate timestamp, fakeColumn varchar(255), timesUsed integer, validityDate timestamp, FKATACCOUNT_ID bigint, FKATSUBSTACCOUNT_ID bigint, primary key (ID))
/
create table ACCOUNTPERMISSION (FKAPACCOUNT_ID bigint not null, FKAPPERM_ID bigint not null, primary key (FKAPACCOUNT_ID, FKAPPERM_ID), unique (FKAPPERM_ID))
/
create table ACCOUNTPERMISSION_AUD (REV bigint not null, FKAPACCOUNT_ID bigint not null, FKAPPERM_ID bigint not null, REVTYPE tinyint, primary key (REV, FKAPACCOUNT_ID, FKAPPERM_ID))
/
create table ACCOUNT_TASKINST (FKTASKINST_ID bigint not null, FKACCOUNT_ID bigint not null, primary key (FKTASKINST_ID, FKACCOUNT_ID))
/
create table AGPERMISSION (FKAGPACCOUNTGROUP_ID bigint not null, FKAGPPERM_ID bigint not null, primary key (FKAGPACCOUNTGROUP_ID, FKAGPPERM_ID), unique (FKAGPPERM_ID))
/
create table AGPERMISSION_AUD (REV bigint not null, FKAGPACCOUNTGROUP_ID bigint not null, FKAGPPERM_ID bigint not null, REVTYPE tinyint, primary key (REV, FKAGPACCOUNTGROUP_ID, FKAGPPERM_ID))
/
create table ANSWER (OBJECT_TYPE varchar(31) not null, ID bigint not null, VERSION bigint, AWNOTAPPLICABLE boolean, AW_COMMENT varchar(2000), EXCLUDE boolean, AW_WEIGHT decimal(34,12), AW_NUMERIC decimal(19,2), AW_STRING varchar(2000), MANUAL_OVERWRITE boolean, OVERWRITE_REASON varchar(2000), FKAWQUESTION_ID bigint, FKAWRC_ID bigint, FKAWPOSSIBLEAW_ID bigint, HF_AGGREGATION_ID bigint, primary key (ID))
/
create table ANSWER_AUD (OBJECT_TYPE varchar(31) not null, ID bigint not null, REV bigint not null, REVTYPE tinyint, AWNOTAPPLICABLE boolean, AW_COMMENT varchar(2000), EXCLUDE boolean, AW_WEIGHT decimal(34,12), FKAWQUESTION_ID bigint, FKAWRC_ID bigint, AW_NUMERIC decimal(19,2), FKAWPOSSIBLEAW_ID bigint, AW_STRING varchar(2000), primary key (ID, REV))
/
create table AQ_AITEM (ID bigint not null, VERSION bigint, AQI_ANSWER_PROVIDER bigint, AQI_ASHEET_CLASS varchar(255) not null, AQI_ASHEET_ID bigint not null, AQI_CREATEDATE timestamp, AQI_ERROR_MESSAGE varchar(255), AQI_ERROR_POINT varchar(255), AQI_EXPECT boolean, AQI_STATUS varchar(255) not null, primary key (ID))
/
create table AQ_AMESSAGE (AQM_TYPE varchar(1) not null, ID bigint not null, AQM_ASHEET_CLASS varchar(255), AQM_ASHEET_ID bigint, AQM_CREATEDATE timestamp not null, AQM_ANSWERPROVIDER bigint, primary key (ID))
/
create table AQ_ANSWER (ID bigint not null, VERSION bigint, AQA_TYPE varchar(255), AQA_VALUE varchar(255), ATT_DESCRIPTION varchar(255), ATT_UPLOADED boolean not null, ATT_TITLE varchar(256), AQA_CODE varchar(255), AQA_ENTITY_CLASS varchar(255), AQA_ERROR_MESSAGE varchar(255), FK_ANSWER_MSG bigint, FK_AQA_AQI bigint, FK_AQA_PARENT bigint, primary key (ID))
/
create table AUDIT_APPSTEP_APPROVER (REV bigint not null, FK_APPROVE_STEP_ID bigint not null, APPROVER_ID bigint not null, REVTYPE tinyint, primary key (REV, FK_APPROVE_STEP_ID, APPROVER_ID))
/
create table AUDIT_AccountToGroupExt (REV bigint not null, accountId bigint not null, groupId bigint not null, REVTYPE tinyint, primary key (REV, accountId, groupId))
/
create table AUDIT_AccountToGroupExt_VIEW (REV bigint not null, groupId bigint not null, accountId bigint not null, REVTYPE tinyint, primary key (REV, groupId, accountId))
/
create table AUDIT_AccountToGroupInt (REV bigint not null, accountId bigint not null, groupId bigint not null, REVTYPE tinyint, primary key (REV, accountId, groupId))
/
create table AUDIT_AccountToGroupInt_VIEW (REV bigint not null, groupId bigint not null, accountId bigint not null, REVTYPE tinyint, primary key (REV, groupId, accountId))
/
create table AUDIT_CHAPTERREFERENCE_PARENT (REV bigint not null, FKCHREFPARENT_ID bigint not null, PARENT_ID bigint not null, REVTYPE tinyint, primary key (REV, FKCHREFPARENT_ID, PARENT_ID))
/
create table AUDIT_CHAPTERREFERENCE_QREF (REV bigint not null, FKQREFCHREF_ID bigint not null, QREF_ID bigint not null, REVTYPE tinyint, primary key (REV, FKQREFCHREF_ID, QREF_ID))
/
create table AUDIT_CLA_CRI_TYPE_ANSWER_STEP (REV bigint not null, FK_CRI_TYPE_ID bigint not null, FK_ANSWER_STEP_ID bigint not null, REVTYPE tinyint, primary key (REV, FK_CRI_TYPE_ID, FK_ANSWER_STEP_ID))
/
create table AUDIT_CLA_REP_MG (REV bigint not null, FKCLAREPMG_REP_ID bigint not null, FKCLAREPMG_MG_ID bigint not null, REVTYPE tinyint, primary key (REV, FKCLAREPMG_REP_ID, FKCLAREPMG_MG_ID))
/
create table AUDIT_CLA_REP_ORG (REV bigint not null, FKCLAREPORG_REP_ID bigint not null, FKCLAREPORG_ORG_ID bigint not null, REVTYPE tinyint, primary key (REV, FKCLAREPORG_REP_ID, FKCLAREPORG_ORG_ID))
/
create table AUDIT_CLA_REP_REGION (REV bigint not null, FKCLAREPREGION_REP_ID bigint not null, FKCLAREPREGION_REGION_ID bigint not null, REVTYPE tinyint, primary key (REV, FKCLAREPREGION_REP_ID, FKCLAREPREGION_REGION_ID))
/
create table AUDIT_CLA_REP_TYPE (REV bigint not null, FKCLAREPTYPE_REP_ID bigint not null, FKCLAREPTYPE_TYPE_ID bigint not null, REVTYPE tinyint, primary key (REV, FKCLAREPTYPE_REP_ID, FKCLAREPTYPE_TYPE_ID))
/
create table AUDIT_CLA_TYPE_CLA_CLASS (REV bigint not null, FKCLA_TYPE_ID bigint not null, FKCLA_CLASS_ID bigint not null, REVTYPE tinyint, primary key (REV, FKCLA_TYPE_ID, FKCLA_CLASS_ID))
/
create table AUDIT_CONTAINER_CONT_OBJECT (REV bigint not null, OBJECT_ID bigint not null, FKCONTAINEROBJECTCONT_ID bigint not null, REVTYPE tinyint, CONTAINEROBJECT_ID bigint not null, primary key (REV, FKCONTAINEROBJECTCONT_ID, OBJECT_ID))
/
create table AUDIT_CONTAINER_PUBLISH_ORG (REV bigint not null, FKCONTCONT_PUB_ORG_ID bigint not null, FKORGCONT_PUB_ORG_ID bigint not null, REVTYPE tinyint, primary key (REV, FKCONTCONT_PUB_ORG_ID, FKORGCONT_PUB_ORG_ID))
/
create table AUDIT_CONTAINER_PUBLISH_USER (REV bigint not null, FKCONTCONT_PUB_ACCOUNT_ID bigint not null, FKACCOUNTCONT_PUB_ACCOUNT_ID bigint not null, REVTYPE tinyint, primary key (REV, FKCONTCONT_PUB_ACCOUNT_ID, FKACCOUNTCONT_PUB_ACCOUNT_ID))
/
create table AUDIT_DASHBOARDSET_PORTLET (REV bigint not null, FKDASHBOARDSETTINGS_ID bigint not null, FKNEWS_PORTLET_ID bigint not null, REVTYPE tinyint, primary key (REV, FKDASHBOARDSETTINGS_ID, FKNEWS_PORTLET_ID))
/
create table AUDIT_EVAAPPROVESTEP_OPTION (REV bigint not null, APPROVE_STEP_ID bigint not null, EVA_APPROVE_OPTION_ID bigint not null, REVTYPE tinyint, primary key (REV, APPROVE_STEP_ID, EVA_APPROVE_OPTION_ID))
/
create table AUDIT_EVATEMPL_APPROVESTEP (REV bigint not null, EVA_TEMPLATE_ID bigint not null, EVA_APPROVE_STEP_ID bigint not null, REVTYPE tinyint, primary key (REV, EVA_TEMPLATE_ID, EVA_APPROVE_STEP_ID))
/
create table AUDIT_EVA_REP_TYPE (REV bigint not null, FKEVAREPTYPE_REP_ID bigint not null, FKEVAREPTYPE_TYPE_ID bigint not null, REVTYPE tinyint, primary key (REV, FKEVAREPTYPE_REP_ID, FKEVAREPTYPE_TYPE_ID))
/
create table AUDIT_EXT_SYSTEM_ORG (REV bigint not null, EXT_SYSTEM_ID bigint not null, ORG_ID bigint not null, REVTYPE tinyint, primary key (REV, EXT_SYSTEM_ID, ORG_ID))
/
create table AUDIT_HF_GENERATOR_EVA_DEP (ID bigint not null, REV bigint not null, REVTYPE tinyint, VALUE varchar(50), CHAPTERPOINTER_ID bigint, FK_EVATEMPLATE_ID bigint, GENERATOR_ID bigint, QUESTIONPOINTER_ID bigint, QUESTIONNAIREPOINTER_ID bigint, RATINGTYPE_ID bigint, primary key (ID, REV))
/
create table AUDIT_HF_GENERATOR_QLF_DEP (ID bigint not null, REV bigint not null, REVTYPE tinyint, HF_GENERATOR_VALUE varchar(255), GENERATOR_ID bigint, QUESTION_POINTER_ID bigint, TEMPLATE_ID bigint, primary key (ID, REV))
/
create table AUDIT_HF_GENERATOR_RIS_DEP (ID bigint not null, REV bigint not null, REVTYPE tinyint, VALUE varchar(50), GENERATOR_ID bigint, INDICATORPOINTER_ID bigint, TEMPLATE_ID bigint, RISTYPE_ID bigint, primary key (ID, REV))
/
create table AUDIT_INQUIRYTEMPLATE_APPSTEP (REV bigint not null, FK_INQUIRY_ID bigint not null, APPSTEP_ID bigint not null, REVTYPE tinyint, primary key (REV, FK_INQUIRY_ID, APPSTEP_ID))
/
create table AUDIT_LSAAWCONSTR_POSANSWER (REV bigint not null, FKLSAAWCONSTPOSSIBLEAW_ID bigint not null, POSANSWER_ID bigint not null, REVTYPE tinyint, primary key (REV, FKLSAAWCONSTPOSSIBLEAW_ID, POSANSWER_ID))
/
create table AUDIT_LSAAWCONSTR_POSOBJSEL (REV bigint not null, FKLSAAWCONSTOBJSEL_ID bigint not null, POSOBJSEL_ID bigint not null, REVTYPE tinyint, primary key (REV, FKLSAAWCONSTOBJSEL_ID, POSOBJSEL_ID))
/
create table AUDIT_LSACHAPTERREF_GUIEL (REV bigint not null, FKLSAGECH_ID bigint not null, GUIEL_ID bigint not null, REVTYPE tinyint, primary key (REV, FKLSAGECH_ID, GUIEL_ID))
/
create table AUDIT_LSACHAPTERREF_PARENT (REV bigint not null, FKLSACHREFPARENT_ID bigint not null, PARENT_ID bigint not null, REVTYPE tinyint, primary key (REV, FKLSACHREFPARENT_ID, PARENT_ID))
/
create table AUDIT_LSACHAPTERREF_QREF (REV bigint not null, FKLSAQREFCHREF_ID bigint not null, QREF_ID bigint not null, REVTYPE tinyint, primary key (REV, FKLSAQREFCHREF_ID, QREF_ID))
/
create table AUDIT_LSA_QUESTIONMG (REV bigint not null, FKLSA_QMG_QUESTION_ID bigint not null, FK_QMG_MG_ID bigint not null, REVTYPE tinyint, primary key (REV, FKLSA_QMG_QUESTION_ID, FK_QMG_MG_ID))
/
create table AUDIT_MCT_ACTIONTEMPLATE_TASK (REV bigint not null, FKMCTTEMPTASK_ACTTEMP_ID bigint not null, FKMCTTEMPTASK_TASK_ID bigint not null, REVTYPE tinyint, primary key (REV, FKMCTTEMPTASK_ACTTEMP_ID, FKMCTTEMPTASK_TASK_ID))
/
create table AUDIT_MCT_PROJECT_MILESTONE (REV bigint not null, FKMCTMLS_PROJ_ID bigint not null, FKMCTMLS_PROJ_MLST_ID bigint not null, REVTYPE tinyint, primary key (REV, FKMCTMLS_PROJ_ID, FKMCTMLS_PROJ_MLST_ID))
/
create table AUDIT_PDEVA_REP_MG (REV bigint not null, FKPDEVAREPMG_REP_ID bigint not null, FKPDEVAREPMG_MG_ID bigint not null, REVTYPE tinyint, primary key (REV, FKPDEVAREPMG_REP_ID, FKPDEVAREPMG_MG_ID))
/
create table AUDIT_PDEVA_REP_ORG (REV bigint not null, FKPDEVAREPORG_REP_ID bigint not null, FKPDEVAREPORG_ORG_ID bigint not null, REVTYPE tinyint, primary key (REV, FKPDEVAREPORG_REP_ID, FKPDEVAREPORG_ORG_ID))
/
create table AUDIT_PDEVA_REP_REGION (REV bigint not null, FKPDEVAREPREGION_REP_ID bigint not null, FKPDEVAREPREGION_REGION_ID bigint not null, REVTYPE tinyint, primary key (REV, FKPDEVAREPREGION_REP_ID, FKPDEVAREPREGION_REGION_ID))
/
create table AUDIT_PDEVA_REP_TEMPLATE (REV bigint not null, FKPDEVATEMPLATE_REP_ID bigint not null, FKPDEVATEMPLATE_TEMPLATE_ID bigint not null, REVTYPE tinyint, primary key (REV, FKPDEVATEMPLATE_REP_ID, FKPDEVATEMPLATE_TEMPLATE_ID))
/
create table AUDIT_PDSI_REP_MG (REV bigint not null, FKPDSIREPMG_REP_ID bigint not null, FKPDSIREPMG_MG_ID bigint not null, REVTYPE tinyint, primary key (REV, FKPDSIREPMG_REP_ID, FKPDSIREPMG_MG_ID))
/
create table AUDIT_PDSI_REP_ORG (REV bigint not null, FKPDSIREPORG_REP_ID bigint not null, FKPDSIREPORG_ORG_ID bigint not null, REVTYPE tinyint, primary key (REV, FKPDSIREPORG_REP_ID, FKPDSIREPORG_ORG_ID))
/
create table AUDIT_PDSI_REP_REGION (REV bigint not null, FKPDSIREPREGION_REP_ID bigint not null, FKPDSIREPREGION_REGION_ID bigint not null, REVTYPE tinyint, primary key (REV, FKPDSIREPREGION_REP_ID, FKPDSIREPREGION_REGION_ID))
/
create table AUDIT_PDSTI_REP_TYPE (REV bigint not null, FKPDSTIREPTYPE_REP_ID bigint not null, FKPDSTIREPTYPE_TYPE_ID bigint not null, REVTYPE tinyint, primary key (REV, FKPDSTIREPTYPE_REP_ID, FKPDSTIREPTYPE_TYPE_ID))
/
create table AUDIT_PERMISSION_RESTRICTION (REV bigint not null, permissionId bigint not null, RESTRICTIONID bigint not null, REVTYPE tinyint, primary key (REV, permissionId, RESTRICTIONID))
/
create table AUDIT_PF_CONDITION (REV bigint not null, FK_POST_FUNCTION_ID bigint not null, FK_CONDITION_ID bigint not null, REVTYPE tinyint, primary key (REV, FK_POST_FUNCTION_ID, FK_CONDITION_ID))
/
create table AUDIT_PF_OPTION (REV bigint not null, FK_POST_FUNCTION_ID bigint not null, FK_OPTION_ID bigint not null, REVTYPE tinyint, primary key (REV, FK_POST_FUNCTION_ID, FK_OPTION_ID))
/
create table AUDIT_PROJECT_REPORT_NEW (REV bigint not null, FKREPORT_PROJECT_REPORT_ID bigint not null, FKPROJECT_PROJECT_REPORT_ID bigint not null, REVTYPE tinyint, primary key (REV, FKREPORT_PROJECT_REPORT_ID, FKPROJECT_PROJECT_REPORT_ID))
/
create table AUDIT_PRT_REP_MG (REV bigint not null, FKPRTREPMG_REP_ID bigint not null, FKPRTREPMG_MG_ID bigint not null, REVTYPE tinyint, primary key (REV, FKPRTREPMG_REP_ID, FKPRTREPMG_MG_ID))
/
create table AUDIT_PRT_REP_ORG (REV bigint not null, FKPRTREPORG_REP_ID bigint not null, FKPRTREPORG_ORG_ID bigint not null, REVTYPE tinyint, primary key (REV, FKPRTREPORG_REP_ID, FKPRTREPORG_ORG_ID))
/
create table AUDIT_PRT_REP_REGION (REV bigint not null, FKPRTREPREGION_REP_ID bigint not null, FKPRTREPREGION_REGION_ID bigint not null, REVTYPE tinyint, primary key (REV, FKPRTREPREGION_REP_ID, FKPRTREPREGION_REGION_ID))
/
create table AUDIT_QLFANSWER_ANSWER (REV bigint not null, FKLSAAWPARENT_ID bigint not null, ANSWER_ID bigint not null, REVTYPE tinyint, primary key (REV, FKLSAAWPARENT_ID, ANSWER_ID))
/
create table AUDIT_QLFAPPROVAL_APPRSTATUS (REV bigint not null, FK_LSA_APS_APPROVAL_ID bigint not null, APPROVALSTATUS_ID bigint not null, REVTYPE tinyint, primary key (REV, FK_LSA_APS_APPROVAL_ID, APPROVALSTATUS_ID))
/
create table AUDIT_QLFCOMPLEX_CONSTITUENT (REV bigint not null, FK_LSATCCOMPLEXTYPE_ID bigint not null, CONSTITUENT_ID bigint not null, REVTYPE tinyint, primary key (REV, FK_LSATCCOMPLEXTYPE_ID, CONSTITUENT_ID))
/
create table AUDIT_QLFQUESTIONNAIRE_CHREF (REV bigint not null, FKLSACHRQNR_ID bigint not null, CHREF_ID bigint not null, REVTYPE tinyint, primary key (REV, FKLSACHRQNR_ID, CHREF_ID))
/
create table AUDIT_QLFQUESTIONNAIRE_GUIEL (REV bigint not null, FKLSAGEQNR_ID bigint not null, GUIEL_ID bigint not null, REVTYPE tinyint, primary key (REV, FKLSAGEQNR_ID, GUIEL_ID))
/
create table AUDIT_QLFQUESTIONNAIRE_QREF (REV bigint not null, FKLSAQREFQNR_ID bigint not null, QREF_ID bigint not null, REVTYPE tinyint, primary key (REV, FKLSAQREFQNR_ID, QREF_ID))
/
create table AUDIT_QLFQUESTION_DEPQUESTION (REV bigint not null, FKLSADEPQPOINTER_ID bigint not null, QUESTION_ID bigint not null, REVTYPE tinyint, primary key (REV, FKLSADEPQPOINTER_ID, QUESTION_ID))
/
create table AUDIT_QLFREQ_APPRSTATUS (REV bigint not null, FK_LSA_APS_REQUIREMENT_ID bigint not null, APPROVALSTATUS_ID bigint not null, REVTYPE tinyint, primary key (REV, FK_LSA_APS_REQUIREMENT_ID, APPROVALSTATUS_ID))
/
create table AUDIT_QLF_REPORT (REV bigint not null, FKREPORT_ID bigint not null, FKINQUIRY_ID bigint not null, REVTYPE tinyint, primary key (REV, FKREPORT_ID, FKINQUIRY_ID))
/
create table AUDIT_QUESTIONNAIRE_CHREF (REV bigint not null, FKCHRQNR_ID bigint not null, CHREF_ID bigint not null, REVTYPE tinyint, primary key (REV, FKCHRQNR_ID, CHREF_ID))
/
create table AUDIT_QUESTIONNAIRE_QREF (REV bigint not null, FKQREFQNR_ID bigint not null, QREF_ID bigint not null, REVTYPE tinyint, primary key (REV, FKQREFQNR_ID, QREF_ID))
/
create table AUDIT_RATING_REPORT (REV bigint not null, FKREPORTRATING_REPORT_ID bigint not null, FKINQUIRYRATING_REPORT_ID bigint not null, REVTYPE tinyint, primary key (REV, FKREPORTRATING_REPORT_ID, FKINQUIRYRATING_REPORT_ID))
/
create table AUDIT_REPORT_PUBLISH_ORG (REV bigint not null, FKREPORTREPORT_PUB_ORG_ID bigint not null, FKORGREPORT_PUB_ORG_ID bigint not null, REVTYPE tinyint, primary key (REV, FKREPORTREPORT_PUB_ORG_ID, FKORGREPORT_PUB_ORG_ID))
/
create table AUDIT_REPORT_PUBLISH_USER (REV bigint not null, FKREPORTREPORT_PUB_ACCOUNT_ID bigint not null, FKACCOUNTREPORT_PUB_ACCOUNT_ID bigint not null, REVTYPE tinyint, primary key (REV, FKREPORTREPORT_PUB_ACCOUNT_ID, FKACCOUNTREPORT_PUB_ACCOUNT_ID))
/
create table AUDIT_RISINDICTYPE_POSANSWER (REV bigint not null, FK_CHOISE_TYPE_ID bigint not null, POSSIBLEANSWER_ID bigint not null, REVTYPE tinyint, primary key (REV, FK_CHOISE_TYPE_ID, POSSIBLEANSWER_ID))
/
create table AUDIT_RISSCORECARD_ALERTDEFS (REV bigint not null, FK_SCORECARD_ID bigint not null, ALERTDEF_ID bigint not null, REVTYPE tinyint, primary key (REV, FK_SCORECARD_ID, ALERTDEF_ID))
/
create table AUDIT_RISSCORECARD_IND (REV bigint not null, FK_SCORECARD_ID bigint not null, INDICATOR_ID bigint not null, REVTYPE tinyint, primary key (REV, FK_SCORECARD_ID, INDICATOR_ID))
/
create table AUDIT_RIS_ALERT_MG (REV bigint not null, FK_ALERT_ID bigint not null, FK_MG_ID bigint not null, REVTYPE tinyint, primary key (REV, FK_ALERT_ID, FK_MG_ID))
/
create table AUDIT_RIS_ALERT_ORG (REV bigint not null, FK_ALERT_ID bigint not null, FK_ORG_ID bigint not null, REVTYPE tinyint, primary key (REV, FK_ALERT_ID, FK_ORG_ID))
/
create table AUDIT_RIS_ALERT_REGION (REV bigint not null, FK_ALERT_ID bigint not null, FK_REGION_ID bigint not null, REVTYPE tinyint, primary key (REV, FK_ALERT_ID, FK_REGION_ID))
/
create table AUDIT_RIS_ALERT_SUP (REV bigint not null, FK_ALERT_ID bigint not null, FK_SUP_ID bigint not null, REVTYPE tinyint, primary key (REV, FK_ALERT_ID, FK_SUP_ID))
/
create table AUDIT_SCORECARD_CRIT_REF (REV bigint not null, FK_SCORECARD_ID bigint not null, CRITERION_ID bigint not null, REVTYPE tinyint, primary key (REV, FK_SCORECARD_ID, CRITERION_ID))
/
create table AUDIT_SCT_HFTRULE_STEPS (REV bigint not null, HARDFACTRULE_ID bigint not null, HF_STEP_ID bigint not null, REVTYPE tinyint, primary key (REV, HARDFACTRULE_ID, HF_STEP_ID))
/
create table AUDIT_SCT_HF_EVA_RULE (REV bigint not null, EVA_SCORECARDTEMPLATE_ID bigint not null, HF_RULE_ID bigint not null, REVTYPE tinyint, primary key (REV, EVA_SCORECARDTEMPLATE_ID, HF_RULE_ID))
/
create table AUDIT_SCTemplate_EVA_QNR_RULE (REV bigint not null, QUESTIONNAIRE_ID bigint not null, QNRRULE_ID bigint not null, REVTYPE tinyint, primary key (REV, QUESTIONNAIRE_ID, QNRRULE_ID))
/
create table AUDIT_SCTemplate_QNRDEPROLE (REV bigint not null, FKDRQUESTIONNAIRE_ID bigint not null, QNRDEPROLE_ID bigint not null, REVTYPE tinyint, primary key (REV, FKDRQUESTIONNAIRE_ID, QNRDEPROLE_ID))
/
create table AUDIT_STIAWCONSTR_POSANSWER (REV bigint not null, FK_AWCONST_ID bigint not null, POSANSWER_ID bigint not null, REVTYPE tinyint, primary key (REV, FK_AWCONST_ID, POSANSWER_ID))
/
create table AUDIT_STI_QNR_HEADLINE (REV bigint not null, FK_QUESTIONNAIRE_ID bigint not null, FK_HEADLINE_ID bigint not null, REVTYPE tinyint, primary key (REV, FK_QUESTIONNAIRE_ID, FK_HEADLINE_ID))
/
create table AUDIT_STI_QNR_QREF (REV bigint not null, FK_QUESTIONNAIRE_ID bigint not null, FK_QREF_ID bigint not null, REVTYPE tinyint, primary key (REV, FK_QUESTIONNAIRE_ID, FK_QREF_ID))
/
create table AUDIT_STI_REP_TYPE (REV bigint not null, FKSTIREPTYPE_REP_ID bigint not null, FKSTIREPTYPE_TYPE_ID bigint not null, REVTYPE tinyint, primary key (REV, FKSTIREPTYPE_REP_ID, FKSTIREPTYPE_TYPE_ID))
/
create table AUDIT_TEMPLATE_REDIRECT (REV bigint not null, FKLSAINQ_ID bigint not null, TEMPLATE_ID bigint not null, REVTYPE tinyint, primary key (REV, FKLSAINQ_ID, TEMPLATE_ID))
/
create table AWCONSTRAINT (OBJECT_TYPE varchar(31) not null, ID bigint not null, VERSION bigint, DECIMALS integer, MAXVALUE decimal(34,12), MINVALUE decimal(34,12), KOIfEmpty boolean not null, KOIfFilled boolean not null, bonusMalus decimal(19,2), pointsEqualValue boolean not null, pointsIfEmpty decimal(19,2), pointsIfFilled decimal(19,2), LOGICEXPRESSION varchar(255), MAXLENGTH integer, MINLENGTH integer, MULTILINETEXT boolean, primary key (ID))
/
create table AWCONSTRAINT_AUD (OBJECT_TYPE varchar(31) not null, ID bigint not null, REV bigint not null, REVTYPE tinyint, DECIMALS integer, MAXVALUE decimal(34,12), MINVALUE decimal(34,12), KOIfEmpty boolean, KOIfFilled boolean, bonusMalus decimal(19,2), pointsEqualValue boolean, pointsIfEmpty decimal(19,2), pointsIfFilled decimal(19,2), LOGICEXPRESSION varchar(255), MAXLENGTH integer, MINLENGTH integer, MULTILINETEXT boolean, primary key (ID, REV))
/
create table Account (type varchar(3) not null, ID bigint not null, VERSION bigint, deleteFlag boolean not null, accountDisabled boolean not null, authorizationKind varchar(255) not null, CHANGEDATE timestamp not null, name varchar(255), lastSystemAccessDate timestamp, login varchar(1024) not null unique, suiteActive boolean not null, A_UUID varchar(36), A_SYNCHRSTATE varchar(50), email varchar(1024), authDetailsId bigint unique, primary key (ID))
/
create table AccountGroup (TYPE varchar(1) not null, ID bigint not null, VERSION bigint, deleteFlag boolean not null, CHANGEDATE timestamp not null, DESCRIPTION varchar(4000), NAME varchar(1024) not null, AG_UUID varchar(36), primary key (ID))
/
create table AccountGroup_AUD (TYPE varchar(1) not null, ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, CHANGEDATE timestamp, DESCRIPTION varchar(4000), NAME varchar(1024), AG_UUID varchar(36), primary key (ID, REV))
/
create table AccountToGroup (groupId bigint not null, accountId bigint, primary key (accountId, groupId))
/
create table Account_AUD (type varchar(3) not null, ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, accountDisabled boolean, authorizationKind varchar(255), CHANGEDATE timestamp, name varchar(255), login varchar(1024), suiteActive boolean, A_UUID varchar(36), authDetailsId bigint, A_SYNCHRSTATE varchar(50), email varchar(1024), primary key (ID, REV))
/
create table AppUIConfigProperty (ID bigint not null, AUCP_Key varchar(255) not null unique, AUCP_Value varchar(4000), AUCP_ValueBlob blob, primary key (ID))
/
create table AuthorizationDetails (TYPE varchar(1) not null, ID bigint not null, VERSION bigint, ldapId varchar(50), cannotChangePassword boolean, encoded boolean, mustChangePassword boolean, needsToAcceptTermOfUsage boolean, password varchar(50), passwordNeverExpires boolean, primary key (ID))
/
create table AuthorizationDetails_AUD (TYPE varchar(1) not null, ID bigint not null, REV bigint not null, REVTYPE tinyint, cannotChangePassword boolean, encoded boolean, mustChangePassword boolean, needsToAcceptTermOfUsage boolean, password varchar(50), passwordNeverExpires boolean, ldapId varchar(50), primary key (ID, REV))
/
create table CCC_TYPE (TYPE varchar(1) not null, ID bigint not null, VERSION bigint, NAME varchar(256) not null unique, OBJECT_CLASS varchar(256), primary key (ID))
/
create table CCC_TaskDueDate (ID bigint not null, VERSION bigint, DUEDATE date, PROCESSUUID bigint, TASKNAME varchar(255), primary key (ID))
/
create table CCC_TaskDueDate_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, DUEDATE date, PROCESSUUID bigint, TASKNAME varchar(255), primary key (ID, REV))
/
create table CHAPTERPOINTER (ID bigint not null, VERSION bigint, deleteFlag boolean not null, CH_CODE varchar(256) not null unique, primary key (ID))
/
create table CHAPTERPOINTER_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, CH_CODE varchar(256), primary key (ID, REV))
/
create table CHAPTERREFERENCE (ID bigint not null, VERSION bigint, CR_POSITION bigint not null, CR_WEIGHT decimal(34,12), FKCHREFCPOINTER_ID bigint not null, FKCHREFPARENT_ID bigint, FKCHRQNR_ID bigint, primary key (ID))
/
create table CHAPTERREFERENCE_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, CR_POSITION bigint, CR_WEIGHT decimal(34,12), FKCHREFCPOINTER_ID bigint, FKCHREFPARENT_ID bigint, FKCHRQNR_ID bigint, primary key (ID, REV))
/
create table CLAMLString (ID bigint not null, primary key (ID))
/
create table CLAMLString_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, primary key (ID, REV))
/
create table CLAMLTRANSLATION (ID bigint not null, TR_TRANSLATION varchar(4000), L_ID bigint not null, tr_id bigint, primary key (ID))
/
create table CLAMLTRANSLATION_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, TR_TRANSLATION varchar(4000), L_ID bigint, tr_id bigint, primary key (ID, REV))
/
create table CLA_ANSWER (OBJECT_TYPE varchar(31) not null, ID bigint not null, VERSION bigint, ANSWER_COMMENT varchar(255), CREATED_ON timestamp, POSITION integer, CALCULATED_ANSWER decimal(34,12), PREV_CALCULATED_ANSWER decimal(34,12), MANUAL_OVERWRITE boolean, REASON_FOR_OVERWRITE varchar(255), NUMBER_ANSWER decimal(34,12), PREV_NUMBER_ANSWER decimal(34,12), FK_ANSWER_STRUCT_ID bigint not null, FK_ACCOUNT_ID bigint, FK_CRITERION_ID bigint, FK_AGGREGATION_ID bigint, FK_STEP_ID bigint, PREV_STEP_ID bigint, primary key (ID))
/
create table CLA_ANSWER_AUD (OBJECT_TYPE varchar(31) not null, ID bigint not null, REV bigint not null, REVTYPE tinyint, ANSWER_COMMENT varchar(255), CREATED_ON timestamp, POSITION integer, FK_ANSWER_STRUCT_ID bigint, FK_ACCOUNT_ID bigint, FK_CRITERION_ID bigint, NUMBER_ANSWER decimal(34,12), PREV_NUMBER_ANSWER decimal(34,12), MANUAL_OVERWRITE boolean, REASON_FOR_OVERWRITE varchar(255), FK_STEP_ID bigint, PREV_STEP_ID bigint, CALCULATED_ANSWER decimal(34,12), PREV_CALCULATED_ANSWER decimal(34,12), primary key (ID, REV))
/
create table CLA_ANSWER_STEP (ID bigint not null, VERSION bigint, AS_CODE bigint, AS_HARDFACT_MAX decimal(34,12), AS_HARDFACT_MIN decimal(34,12), AS_HARDFACT_TEXT varchar(255), AS_POSITION integer, AS_TRANSLATED_VALUE decimal(34,12), ML_TITLE bigint not null, FK_CRI_TYPE_ID bigint not null, primary key (ID))
/
create table CLA_ANSWER_STEP_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, AS_CODE bigint, AS_HARDFACT_MAX decimal(34,12), AS_HARDFACT_MIN decimal(34,12), AS_HARDFACT_TEXT varchar(255), AS_POSITION integer, AS_TRANSLATED_VALUE decimal(34,12), ML_TITLE bigint, primary key (ID, REV))
/
create table CLA_ANSWER_STRUCT (ID bigint not null, VERSION bigint, VERSION_DATE timestamp, primary key (ID))
/
create table CLA_ANSWER_STRUCT_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, VERSION_DATE timestamp, primary key (ID, REV))
/
create table CLA_CAT (FKCLACAT_CLA_ID bigint not null, FKCLACAT_CAT_ID bigint not null, primary key (FKCLACAT_CLA_ID, FKCLACAT_CAT_ID), unique (FKCLACAT_CAT_ID))
/
create table CLA_CAT_AUD (REV bigint not null, FKCLACAT_CLA_ID bigint not null, FKCLACAT_CAT_ID bigint not null, REVTYPE tinyint, primary key (REV, FKCLACAT_CLA_ID, FKCLACAT_CAT_ID))
/
create table CLA_CLASS (ID bigint not null, VERSION bigint, CLA_CLASSICON varchar(255), CLA_LEVEL integer, MAXRESULT integer, MINRESULT integer, CLA_MLACTIONPLAN bigint, CLA_MLDEFINITION bigint, CLA_MLNAME bigint, CLA_MLSTRATEGY bigint, FKCLA_TYPE_ID bigint not null, primary key (ID))
/
create table CLA_CLASSIF (ID bigint not null, VERSION bigint, deleteFlag boolean not null, CHANGEDATE timestamp not null, code varchar(256) not null unique, CREATEDDATE timestamp, CLASSIF_NAME varchar(255), CLASSIF_STATUS varchar(50), FK_ANSWER_STRUCT_ID bigint, FKCLASSIF_RES_ID bigint, FK_CLASCORECARDPTR_ID bigint, FKCLASSIF_SUP_ID bigint, FK_CLATEMPLATE_ID bigint, FKCLASSIF_TYPE_ID bigint not null, primary key (ID))
/
create table CLA_CLASSIF_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, CHANGEDATE timestamp, code varchar(256), CREATEDDATE timestamp, CLASSIF_NAME varchar(255), CLASSIF_STATUS varchar(50), FK_ANSWER_STRUCT_ID bigint, FKCLASSIF_RES_ID bigint, FKCLASSIF_SUP_ID bigint, FKCLASSIF_TYPE_ID bigint, primary key (ID, REV))
/
create table CLA_CLASS_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, CLA_CLASSICON varchar(255), CLA_LEVEL integer, MAXRESULT integer, MINRESULT integer, CLA_MLACTIONPLAN bigint, CLA_MLDEFINITION bigint, CLA_MLNAME bigint, CLA_MLSTRATEGY bigint, FKCLA_TYPE_ID bigint, primary key (ID, REV))
/
create table CLA_CONTENT_LANGUAGE (ID bigint not null, VERSION bigint, ISACTIVE boolean, ACTIVE_DATE timestamp, ISACTIVE_FOR_USER boolean, L_ID bigint, CONTENT_TYPE_LANGUAGE_AGG_id bigint not null, primary key (ID))
/
create table CLA_CONTENT_LANGUAGE_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, ISACTIVE boolean, ACTIVE_DATE timestamp, ISACTIVE_FOR_USER boolean, L_ID bigint, CONTENT_TYPE_LANGUAGE_AGG_id bigint, primary key (ID, REV))
/
create table CLA_CRITERION (ID bigint not null, VERSION bigint, deleteFlag boolean not null, CHANGEDATE timestamp not null, HIST_STATUS varchar(255), VALIDFROM timestamp, VALIDTO timestamp, FK_CRITERION_TYPE_ID bigint unique, ML_DESCRIPTION bigint, FK_CRITERION_POINTER_ID bigint, FK_RELEASER_ID bigint, ML_TITLE bigint not null, primary key (ID))
/
create table CLA_CRITERION_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, CHANGEDATE timestamp, HIST_STATUS varchar(255), VALIDFROM timestamp, VALIDTO timestamp, FK_CRITERION_TYPE_ID bigint, ML_DESCRIPTION bigint, FK_CRITERION_POINTER_ID bigint, FK_RELEASER_ID bigint, ML_TITLE bigint, primary key (ID, REV))
/
create table CLA_CRITERION_POINTER (ID bigint not null, VERSION bigint, deleteFlag boolean not null, CODE varchar(10) not null unique, primary key (ID))
/
create table CLA_CRITERION_POINTER_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, CODE varchar(10), primary key (ID, REV))
/
create table CLA_CRITERION_TYPE (OBJECT_TYPE varchar(31) not null, ID bigint not null, VERSION bigint, CT_COMMENT_OPTIONS varchar(255), CT_FRACTIONAL_DIGITS varchar(255), AGGREGATION_METHOD varchar(255), ALLOW_OVERWRITE boolean, MATCH_CATEGORIES boolean, MATCHCATEGORY_CHILDREN boolean, MATCHORG_CHILDREN boolean, MATCH_ORGANIZATIONS boolean, MATCHSUPPLIER_CHILDREN boolean, MATCH_SUPPLIERS boolean, REASON_FOR_OVERWRITE varchar(255), USE_HARDFACTS boolean, CT_FORMULA varchar(1000), CT_DEFAULT_VALUE decimal(34,12), CT_MAXIMUM decimal(34,12), CT_MINIMUM decimal(34,12), FK_DEFAULT_STEP_ID bigint, FK_HARDFACT_TYPE_ID bigint, primary key (ID))
/
create table CLA_CRITERION_TYPE_AUD (OBJECT_TYPE varchar(31) not null, ID bigint not null, REV bigint not null, REVTYPE tinyint, CT_COMMENT_OPTIONS varchar(255), CT_FRACTIONAL_DIGITS varchar(255), CT_DEFAULT_VALUE decimal(34,12), CT_MAXIMUM decimal(34,12), CT_MINIMUM decimal(34,12), AGGREGATION_METHOD varchar(255), ALLOW_OVERWRITE boolean, MATCH_CATEGORIES boolean, MATCHCATEGORY_CHILDREN boolean, MATCHORG_CHILDREN boolean, MATCH_ORGANIZATIONS boolean, MATCHSUPPLIER_CHILDREN boolean, MATCH_SUPPLIERS boolean, REASON_FOR_OVERWRITE varchar(255), USE_HARDFACTS boolean, FK_DEFAULT_STEP_ID bigint, FK_HARDFACT_TYPE_ID bigint, CT_FORMULA varchar(1000), primary key (ID, REV))
/
create table CLA_CRIT_REFERENCE (ID bigint not null, VERSION bigint, POSITION integer, FK_SCORECARD_ID bigint, FK_CRIT_POINTR_ID bigint not null, primary key (ID))
/
create table CLA_CRIT_REFERENCE_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, POSITION integer, FK_SCORECARD_ID bigint, FK_CRIT_POINTR_ID bigint, primary key (ID, REV))
/
create table CLA_ORG (FKCLAORG_CLA_ID bigint not null, FKCLAORG_ORG_ID bigint not null, primary key (FKCLAORG_CLA_ID, FKCLAORG_ORG_ID), unique (FKCLAORG_ORG_ID))
/
create table CLA_ORG_AUD (REV bigint not null, FKCLAORG_CLA_ID bigint not null, FKCLAORG_ORG_ID bigint not null, REVTYPE tinyint, primary key (REV, FKCLAORG_CLA_ID, FKCLAORG_ORG_ID))
/
create table CLA_PREF (ID bigint not null, VERSION bigint, FK_CLA_ACCOUNT_ID bigint, FK_CLA_DEF_LANG_ID bigint, primary key (ID))
/
create table CLA_PREF_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, FK_CLA_ACCOUNT_ID bigint, FK_CLA_DEF_LANG_ID bigint, primary key (ID, REV))
/
create table CLA_REP_MG (FKCLAREPMG_REP_ID bigint not null, FKCLAREPMG_MG_ID bigint not null, primary key (FKCLAREPMG_REP_ID, FKCLAREPMG_MG_ID), unique (FKCLAREPMG_MG_ID))
/
create table CLA_REP_ORG (FKCLAREPORG_REP_ID bigint not null, FKCLAREPORG_ORG_ID bigint not null, primary key (FKCLAREPORG_REP_ID, FKCLAREPORG_ORG_ID), unique (FKCLAREPORG_ORG_ID))
/
create table CLA_REP_REGION (FKCLAREPREGION_REP_ID bigint not null, FKCLAREPREGION_REGION_ID bigint not null, primary key (FKCLAREPREGION_REP_ID, FKCLAREPREGION_REGION_ID), unique (FKCLAREPREGION_REGION_ID))
/
create table CLA_REP_TYPE (FKCLAREPTYPE_REP_ID bigint not null, FKCLAREPTYPE_TYPE_ID bigint not null, primary key (FKCLAREPTYPE_REP_ID, FKCLAREPTYPE_TYPE_ID), unique (FKCLAREPTYPE_TYPE_ID))
/
create table CLA_RESULT (ID bigint not null, CLARES_DATE date, CLARES_SCORE decimal(34,12), FKCLARES_CLASSIF_ID bigint, FKCLARES_CLASS_ID bigint, primary key (ID))
/
create table CLA_RESULT_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, CLARES_DATE date, CLARES_SCORE decimal(34,12), FKCLARES_CLASSIF_ID bigint, FKCLARES_CLASS_ID bigint, primary key (ID, REV))
/
create table CLA_SCORECARD (ID bigint not null, VERSION bigint, deleteFlag boolean not null, CLA_FORMULA varchar(1000), HIST_STATUS varchar(255), VALIDFROM timestamp, VALIDTO timestamp, ML_DESCRIPTION bigint, FORMULA_DESCRIPTION bigint, FKCLAPOINTER_ID bigint, SCORECARD_NAME bigint, FKRELEASER_ID bigint, primary key (ID))
/
create table CLA_SCORECARDPOINTER (ID bigint not null, VERSION bigint, deleteFlag boolean not null, CODE varchar(10) not null unique, primary key (ID))
/
create table CLA_SCORECARDPOINTER_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, CODE varchar(10), primary key (ID, REV))
/
create table CLA_SCORECARD_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, CLA_FORMULA varchar(1000), HIST_STATUS varchar(255), VALIDFROM timestamp, VALIDTO timestamp, ML_DESCRIPTION bigint, FORMULA_DESCRIPTION bigint, FKCLAPOINTER_ID bigint, SCORECARD_NAME bigint, FKRELEASER_ID bigint, primary key (ID, REV))
/
create table CLA_TEMPLATE (ID bigint not null, VERSION bigint, deleteFlag boolean not null, ACTIVE boolean, AUTORELEASE boolean, AUTOSTART boolean, CHANGEDATE timestamp not null, code varchar(256) not null unique, WITHINDATE date, ML_DESCRIPTION bigint, FKCLATMPSCOREPTR_ID bigint, TITLE bigint, FKCLATMPTYPE_ID bigint not null, primary key (ID))
/
create table CLA_TEMPLATE_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, ACTIVE boolean, AUTORELEASE boolean, AUTOSTART boolean, CHANGEDATE timestamp, code varchar(256), WITHINDATE date, ML_DESCRIPTION bigint, FKCLATMPSCOREPTR_ID bigint, TITLE bigint, FKCLATMPTYPE_ID bigint, primary key (ID, REV))
/
create table CLA_TYPE (ID bigint not null, VERSION bigint, deleteFlag boolean not null, ALLOW_SCORECARD boolean, CLATYP_CATSCOPE varchar(255), CHANGEDATE timestamp not null, code varchar(256) not null unique, CLATYP_ORGSCOPE varchar(255), CLATYP_WORKFLOW varchar(255), CLATYP_DESCRIPTION bigint, CLATYP_NAME bigint, FKCLATYP_NBUNDLE_ID bigint, primary key (ID))
/
create table CLA_TYPE_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, ALLOW_SCORECARD boolean, CLATYP_CATSCOPE varchar(255), CHANGEDATE timestamp, code varchar(256), CLATYP_ORGSCOPE varchar(255), CLATYP_WORKFLOW varchar(255), CLATYP_DESCRIPTION bigint, CLATYP_NAME bigint, FKCLATYP_NBUNDLE_ID bigint, primary key (ID, REV))
/
create table CODE_GENERATOR (DOMAINOBJECTCLASSNAME varchar(255) not null, CURRENTID bigint not null, primary key (DOMAINOBJECTCLASSNAME))
/
create table COMMENTS (ID bigint not null, VERSION bigint, CHANGEDATE timestamp not null, createdate timestamp not null, DOID bigint not null, text varchar(4000) not null, c_type varchar(255), fkcomaccount_id bigint, primary key (ID))
/
create table COMPARE_SUPPLIER_ANSWER_VIEW (ID bigint not null, INQUIRY_ID bigint, INQUIRY_TYPE varchar(255), QUESTION_POINTER_ID bigint, SUPPLIER_ID bigint, primary key (ID))
/
create table COMPLEX_TYPE_ON_DATE_VIEW (QUESTION_POINTER_ID bigint not null, ID bigint not null, COMPLEX_TYPE_ID bigint, FK_LSACTYPEPOINTER_ID bigint, primary key (QUESTION_POINTER_ID, ID), unique (COMPLEX_TYPE_ID))
/
create table CONTAINER (DISCRIMINATOR varchar(5) not null, ID bigint not null, VERSION bigint, deleteFlag boolean not null, CHANGEDATE timestamp not null, code varchar(256) not null unique, CREATED_ON date, C_DESCRIPTION varchar(2000), C_NAME varchar(2000), ORG_VISIBILITY varchar(50), PUBLISHED boolean not null, FKCONTAINERDATATYPE_ID bigint not null, FKCONTAINEROWNER_ID bigint, primary key (ID))
/
create table CONTAINER_ACCOUNT (ID bigint not null, VERSION bigint, ROLE varchar(50) not null, FKCONTACCOUNTACC_ID bigint not null, FKCONTACCOUNTCONT_ID bigint not null, primary key (ID))
/
create table CONTAINER_AUD (DISCRIMINATOR varchar(5) not null, ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, CHANGEDATE timestamp, code varchar(256), CREATED_ON date, C_DESCRIPTION varchar(2000), C_NAME varchar(2000), ORG_VISIBILITY varchar(50), PUBLISHED boolean, FKCONTAINEROWNER_ID bigint, primary key (ID, REV))
/
create table CONTAINER_OBJECT (ID bigint not null, VERSION bigint, deleteFlag boolean not null, OBJECT_ID bigint not null, FKCONTAINEROBJECTCONT_ID bigint not null, primary key (FKCONTAINEROBJECTCONT_ID, OBJECT_ID))
/
create table CONTAINER_OBJECT_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, OBJECT_ID bigint, primary key (ID, REV))
/
create table CONTAINER_PREFERENCES (ID bigint not null, VERSION bigint, deleteFlag boolean not null, FKCNTPREFACCOUNT_ID bigint, FKCNTPREFCONTAINER_ID bigint, primary key (ID))
/
create table CONTAINER_PUBLISH_ORG (FKCONTCONT_PUB_ORG_ID bigint not null, FKORGCONT_PUB_ORG_ID bigint not null, primary key (FKCONTCONT_PUB_ORG_ID, FKORGCONT_PUB_ORG_ID), unique (FKORGCONT_PUB_ORG_ID))
/
create table CONTAINER_PUBLISH_USER (FKCONTCONT_PUB_ACCOUNT_ID bigint not null, FKACCOUNTCONT_PUB_ACCOUNT_ID bigint not null, primary key (FKCONTCONT_PUB_ACCOUNT_ID, FKACCOUNTCONT_PUB_ACCOUNT_ID), unique (FKACCOUNTCONT_PUB_ACCOUNT_ID))
/
create table CONTENT_TYPE_LANG_AGG (DISCRIMINATOR varchar(5) not null, ID bigint not null, VERSION bigint, deleteFlag boolean not null, CHANGEDATE timestamp not null, primary key (ID))
/
create table CONTENT_TYPE_LANG_AGG_AUD (DISCRIMINATOR varchar(5) not null, ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, CHANGEDATE timestamp, primary key (ID, REV))
/
create table CONTRIBUTIONINSTANCEUUID (FKINSTANCEUUIDRESPCTR_ID bigint not null, INSTANCEUUID varchar(256))
/
create table CONTRIBUTIONITEM (ID bigint not null, VERSION bigint, CI_WEIGHT decimal(34,12) not null, FKCTRITEMRESPCTR_ID bigint, FKCOORDACCOUNT_ID bigint, FKCTRITMQREF_ID bigint, primary key (ID))
/
create table CONTRIBUTIONITEM_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, CI_WEIGHT decimal(34,12), FKCTRITEMRESPCTR_ID bigint, FKCTRITMQREF_ID bigint, primary key (ID, REV))
/
create table CategorySpend (ID bigint not null, VERSION bigint, deleteFlag boolean not null, S_AggrDSCount bigint, S_CreateDate timestamp not null, S_Currency varchar(50), S_CurrencySign varchar(50), S_EndDate timestamp, S_EXPIRATIONDATE timestamp not null, S_StartDate timestamp, S_Url varchar(2000), S_Value decimal(19,2), S_SpendAccountId bigint, MaterialGroupID bigint, SupplierID bigint, primary key (ID))
/
create table CategorySpendAccount (ID bigint not null, AccountID bigint not null, primary key (ID))
/
create table DEPENDANTTASK (TASK_SCHEDULED_ID bigint not null, SUCCESS_TASK_ID bigint not null, FAILURE_TASK_ID bigint not null, primary key (TASK_SCHEDULED_ID, FAILURE_TASK_ID))
/
create table DMATYPE (ID bigint not null, VERSION bigint, FKDMATYPECONF_ID bigint, FKDMADMDTYPE_ID bigint, primary key (ID))
/
create table DMATYPESUPPORT (FKDMATSTYPE_ID bigint not null, FKDMATSSUPPORT_ID bigint not null, primary key (FKDMATSTYPE_ID, FKDMATSSUPPORT_ID))
/
create table DMATYPESUPPORT_AUD (REV bigint not null, FKDMATSTYPE_ID bigint not null, FKDMATSSUPPORT_ID bigint not null, REVTYPE tinyint, primary key (REV, FKDMATSTYPE_ID, FKDMATSSUPPORT_ID))
/
create table DMATYPE_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, FKDMATYPECONF_ID bigint, FKDMADMDTYPE_ID bigint, primary key (ID, REV))
/
create table DMCONFEXT (FKDMCONFEXTCONF_ID bigint not null, FKDMCONFEXTENSION_ID bigint not null)
/
create table DMCONFEXT_AUD (REV bigint not null, FKDMCONFEXTCONF_ID bigint not null, FKDMCONFEXTENSION_ID bigint not null, REVTYPE tinyint, primary key (REV, FKDMCONFEXTCONF_ID, FKDMCONFEXTENSION_ID))
/
create table DMCONFIGURATION (ID bigint not null, VERSION bigint, DC_DEFAULT boolean not null, DC_MAXCAPACITY bigint, DC_MAXFILESIZE bigint, DC_STORAGETYPE varchar(255), primary key (ID))
/
create table DMCONFIGURATION_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, DC_DEFAULT boolean, DC_MAXCAPACITY bigint, DC_MAXFILESIZE bigint, DC_STORAGETYPE varchar(255), primary key (ID, REV))
/
create table DMCONTENT (ID bigint not null, VERSION bigint, FKDMCONTENTITEM_ID bigint, DN_UUIDFILENAME varchar(255) not null, primary key (ID))
/
create table DMCONTENT_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, FKDMCONTENTITEM_ID bigint, DN_UUIDFILENAME varchar(255), primary key (ID, REV))
/
create table DMDTYPE (ID bigint not null, VERSION bigint, ML_DESCRIPTION bigint, FKDMDTYPECONF_ID bigint, ML_NAME bigint, primary key (ID))
/
create table DMDTYPE_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, ML_DESCRIPTION bigint, FKDMDTYPECONF_ID bigint, ML_NAME bigint, primary key (ID, REV))
/
create table DMEXTENSION (ID bigint not null, VERSION bigint, DE_EXTENSION varchar(255) not null unique, primary key (ID))
/
create table DMEXTENSION_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, DE_EXTENSION varchar(255), primary key (ID, REV))
/
create table DMITEM (ID bigint not null, VERSION bigint, DI_CONFIDENTIAL boolean not null, DI_EXTENSION varchar(50), DI_FILENAME varchar(256), DI_SIZE bigint, DI_DELETEFLAG boolean not null, DI_DESCRIPTION varchar(256), DI_TYPE varchar(255), DI_DOID bigint, DI_ORDER_NUM integer not null, DI_TITLE varchar(256), DI_UPLOADDATE timestamp not null, FKDMITEMDMDTYPE_ID bigint not null, FKDMITEMACCOUNT_ID bigint, primary key (ID))
/
create table DMITEM_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, DI_CONFIDENTIAL boolean, DI_EXTENSION varchar(50), DI_FILENAME varchar(256), DI_SIZE bigint, DI_DELETEFLAG boolean, DI_DESCRIPTION varchar(256), DI_TYPE varchar(255), DI_DOID bigint, DI_ORDER_NUM integer, DI_TITLE varchar(256), DI_UPLOADDATE timestamp, FKDMITEMDMDTYPE_ID bigint, FKDMITEMACCOUNT_ID bigint, primary key (ID, REV))
/
create table DMLOOSEDOCUMENT (ID bigint not null, DI_EXTENSION varchar(50), DI_FILENAME varchar(256), DI_SIZE bigint, DI_DELETEFLAG boolean not null, DI_STORED_FILE varchar(1024), DI_TOKEN varchar(1024) unique, DI_UPLOADDATE timestamp not null, FK_UPLOADER_ACCOUNT_ID bigint, primary key (ID))
/
create table DMSUPPORT (ID bigint not null, VERSION bigint, DS_BUSINESSOBJECT varchar(255) not null, primary key (ID))
/
create table DMSUPPORT_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, DS_BUSINESSOBJECT varchar(255), primary key (ID, REV))
/
create table DashboardSettings (ID bigint not null, VERSION bigint, deleteFlag boolean not null, CHANGEDATE timestamp not null, primary key (ID))
/
create table DashboardSettings_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, CHANGEDATE timestamp, primary key (ID, REV))
/
create table ECMBUSINESSOBJECT (ID bigint not null, CONTACT varchar(255), EXPIRATIONDATE timestamp, CONTRACT_NUMBER bigint, REGION varchar(255), STATUS varchar(255), SYNC_TIMESTAMP timestamp, TITLE varchar(255), CONTRACT_TYPE varchar(255), URL varchar(255), UUID varchar(255), VALIDFROM timestamp, VALIDUNTIL timestamp, FK_EBO_ECMBOACCOUNT_ID bigint, FK_EBO_MATERIALGROUP_ID bigint, FK_EBO_ORGANIZATION_ID bigint, FK_EBO_SUPPLIER_ID bigint, primary key (ID))
/
create table ECMBUSINESSOBJECTACCOUNT (ID bigint not null, FK_EBOA_ACCOUNT_ID bigint not null unique, primary key (ID))
/
create table ENABLEDSUITEAPPS (FKACCOUNTPREFERENCES_ID bigint not null, SUITEAPP varchar(50))
/
create table ENABLEDSUITEAPPS_AUD (REV bigint not null, FKACCOUNTPREFERENCES_ID bigint not null, SUITEAPP varchar(50) not null, REVTYPE tinyint, primary key (REV, FKACCOUNTPREFERENCES_ID, SUITEAPP))
/
create table EVACONTRROLEPERDEP (ID bigint not null, VERSION bigint, EVAPERSONDEP_ID bigint, QREF_ID bigint, primary key (ID))
/
create table EVAMLString (ID bigint not null, primary key (ID))
/
create table EVAMLString_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, primary key (ID, REV))
/
create table EVAMLTRANSLATION (ID bigint not null, TR_TRANSLATION varchar(4000), L_ID bigint not null, tr_id bigint, primary key (ID))
/
create table EVAMLTRANSLATION_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, TR_TRANSLATION varchar(4000), L_ID bigint, tr_id bigint, primary key (ID, REV))
/
create table EVAROLEPERSONDEP (ID bigint not null, VERSION bigint, FKEVARPD_ACCOUNT_ID bigint, FKEVARPD_QNRROLE_ID bigint, FKEVARPD_INQUIRY_ID bigint, primary key (ID))
/
create table EVAROLEPERSONDEP_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, FKEVARPD_ACCOUNT_ID bigint, FKEVARPD_QNRROLE_ID bigint, FKEVARPD_INQUIRY_ID bigint, primary key (ID, REV))
/
create table EVA_APPROVERCONTRIBITEM (ID bigint not null, VERSION bigint, APPROVEDAT timestamp, STATUS varchar(50), FK_APPROVERCONTRIBUTION_ID bigint, FK_ACCOUNT_ID bigint, primary key (ID))
/
create table EVA_APPROVERCONTRIBITEM_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, APPROVEDAT timestamp, STATUS varchar(50), FK_APPROVERCONTRIBUTION_ID bigint, FK_ACCOUNT_ID bigint, primary key (ID, REV))
/
create table EVA_APPROVERCONTRIBUTION (ID bigint not null, VERSION bigint, is_active boolean, APPROVEDAT timestamp, STATUS varchar(50), FK_APPROVESTEP_ID bigint, FK_PREVIOUSCONTRIB_ID bigint, FK_RATING_ID bigint, primary key (ID))
/
create table EVA_APPROVERCONTRIBUTION_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, APPROVEDAT timestamp, STATUS varchar(50), FK_APPROVESTEP_ID bigint, FK_PREVIOUSCONTRIB_ID bigint, FK_RATING_ID bigint, primary key (ID, REV))
/
create table EVA_APPROVESTEP (ID bigint not null, VERSION bigint, APPROVE_TYPE varchar(256), MARK_DELETE boolean, PERIOD_UNIT varchar(50), PERIOD_UNIT_COUNT integer, POSITION bigint, DEFAULTUSER_ID bigint, PRECONDITION_ID bigint, EVA_TEMPLATE_ID bigint, ML_TITLE bigint, primary key (ID))
/
create table EVA_APPROVESTEP_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, APPROVE_TYPE varchar(256), MARK_DELETE boolean, PERIOD_UNIT varchar(50), PERIOD_UNIT_COUNT integer, POSITION bigint, DEFAULTUSER_ID bigint, PRECONDITION_ID bigint, EVA_TEMPLATE_ID bigint, ML_TITLE bigint, primary key (ID, REV))
/
create table EVA_APPROVE_OPTION (ID bigint not null, VERSION bigint, restriction varchar(256), includeChilder boolean, user_id bigint, organization_id bigint, APPROVE_STEP_ID bigint, primary key (ID))
/
create table EVA_APPROVE_OPTION_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, restriction varchar(256), includeChilder boolean, user_id bigint, organization_id bigint, primary key (ID, REV))
/
create table EVA_APPROVE_USER (approve_option_id bigint not null, approve_user_id bigint not null, primary key (approve_option_id, approve_user_id), unique (approve_user_id))
/
create table EVA_APPROVE_USER_AUD (REV bigint not null, approve_option_id bigint not null, approve_user_id bigint not null, REVTYPE tinyint, primary key (REV, approve_option_id, approve_user_id))
/
create table EVA_DEPAWSTEPSDISTR (ID bigint not null, VERSION bigint, AW_LEFTBOUND decimal(34,12), AW_RIGHTBOUND decimal(34,12), FK_EVADEPRULE_ID bigint, primary key (ID))
/
create table EVA_DEPAWSTEPSDISTR_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, AW_LEFTBOUND decimal(34,12), AW_RIGHTBOUND decimal(34,12), FK_EVADEPRULE_ID bigint, primary key (ID, REV))
/
create table EVA_DEPENDENCYRULE (ID bigint not null, VERSION bigint, CALCULATION_METHOD varchar(50), categoryReferenceRule varchar(256), organizationReferenceRule varchar(256), REFERENCING_METHOD varchar(50), regionReferenceRule varchar(256), statusReferenceRule varchar(256), supplierReferenceRule varchar(256), timeFrameReferenceRule varchar(256), typeReferenceRule varchar(256), FKDEPRULERATINGTYPE_ID bigint, FKEVADRQUESTIONNAIRE_ID bigint, FKDRSOURCECHAPTERPOINTER_ID bigint, FKDRSOURCEQUESTIONPOINTER_ID bigint, FKDRSRCQUESTIONNAIREPOINTER_ID bigint, FKDRTARGETQUESTIONPOINTER_ID bigint, primary key (ID))
/
create table EVA_DEPENDENCYRULE_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, CALCULATION_METHOD varchar(50), categoryReferenceRule varchar(256), organizationReferenceRule varchar(256), REFERENCING_METHOD varchar(50), regionReferenceRule varchar(256), statusReferenceRule varchar(256), supplierReferenceRule varchar(256), timeFrameReferenceRule varchar(256), typeReferenceRule varchar(256), FKDEPRULERATINGTYPE_ID bigint, FKEVADRQUESTIONNAIRE_ID bigint, FKDRSOURCECHAPTERPOINTER_ID bigint, FKDRSOURCEQUESTIONPOINTER_ID bigint, FKDRSRCQUESTIONNAIREPOINTER_ID bigint, FKDRTARGETQUESTIONPOINTER_ID bigint, primary key (ID, REV))
/
create table EVA_QNR_RULE (ID bigint not null, VERSION bigint, QNR_RULE varchar(50), ACCOUNT_ID bigint, ACCOUNTGROUP_ID bigint, QNRROLE_ID bigint, QUESTIONNAIRE_ID bigint, primary key (ID))
/
create table EVA_QNR_RULE_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, QNR_RULE varchar(50), ACCOUNT_ID bigint, ACCOUNTGROUP_ID bigint, QNRROLE_ID bigint, QUESTIONNAIRE_ID bigint, primary key (ID, REV))
/
create table EVA_REP_TYPE (FKEVAREPTYPE_REP_ID bigint not null, FKEVAREPTYPE_TYPE_ID bigint not null, primary key (FKEVAREPTYPE_REP_ID, FKEVAREPTYPE_TYPE_ID), unique (FKEVAREPTYPE_TYPE_ID))
/
create table EVA_SCOPE_CONTRACT (FKEVA_ID bigint not null, UUID varchar(255))
/
create table EVA_TEMPLATE_APPROVERS_VIEW (stepId bigint not null, userId bigint not null, primary key (stepId, userId), unique (userId))
/
create table EXPORT_ERROR (ID bigint not null, VERSION bigint, EE_CREATEDATE timestamp not null, EE_ERRDATA varchar(2000), EE_ERRMSG varchar(250), EE_TYPE varchar(50) not null, EE_RECORDNUMBER bigint not null, EXPORT_ID bigint, primary key (ID))
/
create table EXPORT_VIEW (ID bigint not null, DURATION_IN_SECONDS bigint, ERROR_DESCR varchar(255), PROGRESS bigint, primary key (ID))
/
create table EXT_SYSTEM (ID bigint not null, VERSION bigint, deleteFlag boolean not null, CHANGEDATE timestamp not null, ES_CODE varchar(50) not null unique, ES_DESCRIPTION varchar(200), ES_NAME varchar(50), primary key (ID))
/
create table EXT_SYSTEM_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, CHANGEDATE timestamp, ES_CODE varchar(50), ES_DESCRIPTION varchar(200), ES_NAME varchar(50), primary key (ID, REV))
/
create table EXT_SYSTEM_ORG (EXT_SYSTEM_ID bigint not null, ORG_ID bigint not null, primary key (EXT_SYSTEM_ID, ORG_ID), unique (ORG_ID))
/
create table FILTERSETTING (ID bigint not null, VERSION bigint, ascendingOrder boolean, CAPTION varchar(2000), defaultColumnSet boolean, defaultSystemFilter varchar(255), defaultfilter boolean not null, FSBM_PUBLIC boolean not null, treeMode boolean, updateDate timestamp not null, filterSettingBase_id bigint not null, sortedFilterItem bigint, userID bigint not null, primary key (ID))
/
create table FILTERSETTINGBMARK (ID bigint not null, VERSION bigint, FSBM_USEDATE timestamp not null, FCFSBM_ACCOUNT bigint not null, FCFSBM_FILTERSETTING bigint, primary key (ID))
/
create table FOLLOWUPREQUEST_OBJECT (FKFUOBJECTFUREQUEST_ID bigint not null, FKFUR_OBJECT_ID bigint not null, primary key (FKFUOBJECTFUREQUEST_ID, FKFUR_OBJECT_ID))
/
create table FORKMAPVALUE_ENTRY (FKMAP_ID bigint not null, FKVALUE_ID bigint not null, ENTRYKEY varchar(255) not null, primary key (FKMAP_ID, ENTRYKEY), unique (FKVALUE_ID))
/
create table FORKOPERATION (ID bigint not null, ADDINFOKEY varchar(255), FINISHTIME timestamp, MSGFACTORYBEANNAME varchar(255), MSGFACTORYCLASS varchar(255), PUTTIME timestamp, ISREAD boolean, RESULT varchar(4000), STATE varchar(255), STEPEXE integer, TITLEKEY varchar(255), FKACCOUNT_ID bigint, FKINVALUE_ID bigint, primary key (ID))
/
create table FORKOPERATIONSTEP (ID bigint not null, EXECFACTORYBEANNAME varchar(255), EXECFACTORYCLASS varchar(255), RESFACTORYBEANNAME varchar(255), RESFACTORYCLASS varchar(255), STEPSTATE varchar(255), FKOPERATION_ID bigint, FKOUTVALUE_ID bigint, primary key (ID))
/
create table FORKVALUE (VALUETYPE varchar(31) not null, ID bigint not null, CLOBVALUE clob, OBJECTCLASS varchar(255), OBJECTID bigint, STRINGVALUE varchar(4000), primary key (ID))
/
create table FilterItem (ID bigint not null, VERSION bigint, condition varchar(255), selected boolean not null, position_number integer, userInput varchar(255), filterSettingID bigint, filterItemBase_id bigint, primary key (ID))
/
create table FilterItemBase (ID bigint not null, VERSION bigint, discriminator varchar(255), dynamicData varchar(255), dynamic boolean, caption varchar(255) not null, filtersettingBase_id bigint, primary key (ID))
/
create table FilterSettingBase (ID bigint not null, VERSION bigint, GRIDNAME varchar(255) not null unique, primary key (ID))
/
create table FollowupObject (ID bigint not null, VERSION bigint, deleteFlag boolean not null, OBJECT_ID bigint, OBJECT_CLASS varchar(255), primary key (ID))
/
create table FollowupRequest (ID bigint not null, VERSION bigint, deleteFlag boolean not null, CREATIONIONDATE date, FU_EXCECUTION_DATE date, FU_EXECUTION_STATUS varchar(50), FU_STATUS varchar(50), PREFILL_PARTICIPANTS boolean, PREFILL_SCOPE boolean, REASONFORDENIED varchar(255), REASONFORREQUEST varchar(500), FKFUREQCREATEDOBJECT_ID bigint, FKFUREQUESTCREATOR_ID bigint, FKFUTYPE_ID bigint, FKFUREQPERTAINOBJECT_ID bigint, FKFUREQUESTRESOLVER_ID bigint, primary key (ID))
/
create table FollowupType (ID bigint not null, VERSION bigint, deleteFlag boolean not null, IS_ACTIVE boolean, allowDeferredRequests boolean, allowManyCauses boolean, mainFuntionId varchar(255), FKFOLLOWUPDATATYPE_ID bigint, primary key (ID))
/
create table ForbiddenString (PasswordPolicyID bigint not null, FORBIDDEN varchar(255) not null, primary key (PasswordPolicyID, FORBIDDEN))
/
create table GridItem (ID bigint not null, VERSION bigint, position_number integer, visible boolean, gi_width integer, filterSettingID bigint, filterItemBase_id bigint, primary key (ID))
/
create table HAbstractRating (ID bigint not null, parentId bigint not null, primary key (ID))
/
create table HAbstractRatingEx (ID bigint not null, parentId bigint not null, primary key (ID))
/
create table HBasicTestEntity (ID bigint not null, parentId bigint not null, primary key (ID))
/
create table HBasicTestEntityEx (ID bigint not null, parentId bigint not null, primary key (ID))
/
create table HChapterQuestion (ID bigint not null, parentId bigint not null, primary key (ID))
/
create table HChapterQuestionEx (ID bigint not null, parentId bigint not null, primary key (ID))
/
create table HCriteriaChapter (ID bigint not null, parentId bigint not null, primary key (ID))
/
create table HCriteriaChapterEx (ID bigint not null, parentId bigint not null, primary key (ID))
/
create table HF_AGGREGATION (ID bigint not null, VERSION bigint, deleteFlag boolean not null, CALCULATION_METHOD varchar(255), COUNT_HARD_FACTS integer, DATE_VALUE timestamp, NUMBER_VALUE decimal(34,12), TEXT_VALUE varchar(255), HART_FACT_TYPE_ID bigint, SCOPE_ID bigint, primary key (ID))
/
create table HF_DATA_TYPE (ID bigint not null, VERSION bigint, NAME varchar(255), primary key (ID))
/
create table HF_DATA_TYPE_CALC_METHOD (ID bigint not null, VERSION bigint, METHOD varchar(255), DATA_TYPE_ID bigint, primary key (ID))
/
create table HF_DATA_TYPE_VALUE (ID bigint not null, VERSION bigint, POSITION bigint, TYPE varchar(255), HF_DATA_TYPE_ID bigint, primary key (ID))
/
create table HF_EVA_RULE (ID bigint not null, VERSION bigint, EXCLUDE_NOT_RECEIVED boolean, HARDFACTMETHOD varchar(255), HARDFACTREASON varchar(255), MATCHCATEGORY boolean, MATCHCATEGORY_CHILDREN boolean, MATCHCONTRACT boolean, MATCHORG boolean, MATCHORG_CHILDREN boolean, MATCHREGION boolean, MATCHREGION_CHILDREN boolean, MATCHSUPPLIER boolean, MATCHSUPPLIER_CHILDREN boolean, HF_TYPE_ID bigint, EVA_QUESTIONPOINTER_ID bigint, EVA_SCORECARDTEMPLATE_ID bigint, CALCULATIONMETHOD_ID bigint, primary key (ID))
/
create table HF_EVA_RULE_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, EXCLUDE_NOT_RECEIVED boolean, HARDFACTMETHOD varchar(255), HARDFACTREASON varchar(255), MATCHCATEGORY boolean, MATCHCATEGORY_CHILDREN boolean, MATCHCONTRACT boolean, MATCHORG boolean, MATCHORG_CHILDREN boolean, MATCHREGION boolean, MATCHREGION_CHILDREN boolean, MATCHSUPPLIER boolean, MATCHSUPPLIER_CHILDREN boolean, HF_TYPE_ID bigint, EVA_QUESTIONPOINTER_ID bigint, EVA_SCORECARDTEMPLATE_ID bigint, primary key (ID, REV))
/
create table HF_EVA_RULE_STEPS (ID bigint not null, VERSION bigint, EXPRESSION varchar(255), AW_LEFTBOUND decimal(34,12), AW_RIGHTBOUND decimal(34,12), HARDFACTRULE_ID bigint, primary key (ID))
/
create table HF_EVA_RULE_STEPS_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, EXPRESSION varchar(255), AW_LEFTBOUND decimal(34,12), AW_RIGHTBOUND decimal(34,12), HARDFACTRULE_ID bigint, primary key (ID, REV))
/
create table HF_GENERATOR (MODULE varchar(31) not null, ID bigint not null, VERSION bigint, deleteFlag boolean not null, ACTIVE boolean, CODE varchar(256) not null unique, DESCRIPTION varchar(255), TITLE varchar(255), HF_TYPE_ID bigint, primary key (ID))
/
create table HF_GENERATOR_AUD (MODULE varchar(31) not null, ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, ACTIVE boolean, CODE varchar(256), DESCRIPTION varchar(255), TITLE varchar(255), HF_TYPE_ID bigint, primary key (ID, REV))
/
create table HF_GENERATOR_EVA_DEPENDENCY (ID bigint not null, VERSION bigint, VALUE varchar(50), CHAPTERPOINTER_ID bigint, FK_EVATEMPLATE_ID bigint, GENERATOR_ID bigint, QUESTIONPOINTER_ID bigint, QUESTIONNAIREPOINTER_ID bigint, RATINGTYPE_ID bigint, primary key (ID))
/
create table HF_GENERATOR_QLF_DEPENDENCY (ID bigint not null, VERSION bigint, HF_GENERATOR_VALUE varchar(255), GENERATOR_ID bigint, QUESTION_POINTER_ID bigint, TEMPLATE_ID bigint, primary key (ID))
/
create table HF_GENERATOR_RIS_DEPENDENCY (ID bigint not null, VERSION bigint, VALUE varchar(50), GENERATOR_ID bigint, INDICATORPOINTER_ID bigint, TEMPLATE_ID bigint, RISTYPE_ID bigint, primary key (ID))
/
create table HF_HARDFACT_AGGREGATION (AGGREGATION_ID bigint not null, HARD_FACT_ID bigint not null, unique (HARD_FACT_ID))
/
create table HF_HARD_FACT (ID bigint not null, VERSION bigint, deleteFlag boolean not null, ADDITIONAL_OBJECT_CLASS varchar(255), ADDITIONAL_OBJECT_ID bigint, CHANGEDATE timestamp not null, CODE varchar(256) not null unique, CREATE_ON timestamp, HASH_CODE varchar(255), LINKED_OBJECT_CLASS varchar(255), LINKED_OBJECT_ID bigint, HF_SOURCE varchar(1000), SOURCE_MESSAGE_CODE varchar(255), SOURCE_URL varchar(1000), GENERATOR_ID bigint, HARD_FACT_TYPE_ID bigint, SCOPE_ID bigint, primary key (ID))
/
create table HF_HARD_FACT_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, CHANGEDATE timestamp, CODE varchar(256), CREATE_ON timestamp, HF_SOURCE varchar(1000), SOURCE_MESSAGE_CODE varchar(255), SOURCE_URL varchar(1000), HARD_FACT_TYPE_ID bigint, SCOPE_ID bigint, primary key (ID, REV))
/
create table HF_HARD_FACT_TYPE (ID bigint not null, VERSION bigint, deleteFlag boolean not null, MULTIPLICITY_CATEGORY varchar(256), CODE varchar(256) not null unique, MULTIPLICITY_CONTRACT varchar(256), DESCRIPTION varchar(256), MAXVALUE bigint, MINVALUE bigint, MULTIPLICITY_ORGANIZATION varchar(256), MULTIPLICITY_REGION varchar(256), MULTIPLICITY_SUPPLIER varchar(256), TITLE varchar(256), VALID_DATES boolean, HF_DATA_TYPE_ID bigint, primary key (ID))
/
create table HF_HARD_FACT_TYPE_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, MULTIPLICITY_CATEGORY varchar(256), CODE varchar(256), MULTIPLICITY_CONTRACT varchar(256), DESCRIPTION varchar(256), MAXVALUE bigint, MINVALUE bigint, MULTIPLICITY_ORGANIZATION varchar(256), MULTIPLICITY_REGION varchar(256), MULTIPLICITY_SUPPLIER varchar(256), TITLE varchar(256), VALID_DATES boolean, primary key (ID, REV))
/
create table HF_HARD_FACT_VALUE (ID bigint not null, VERSION bigint, DATE_VALUE timestamp, NUMBER_VALUE decimal(34,12), POSITION bigint, TEXT_VALUE varchar(1000), HARD_FACT_ID bigint, primary key (ID))
/
create table HF_HARD_FACT_VALUE_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, DATE_VALUE timestamp, NUMBER_VALUE decimal(34,12), POSITION bigint, TEXT_VALUE varchar(1000), HARD_FACT_ID bigint, primary key (ID, REV))
/
create table HF_SUBSCRIBER (ID bigint not null, VERSION bigint, CALCULATION_METHOD varchar(255), CALLBACK_ID varchar(255), GROUP_OBJECT_CLASS varchar(255), GROUP_OBJECT_ID bigint, LINKED_OBJECT_CLASS varchar(255), LINKED_OBJECT_ID bigint, MATCHCATEGORY_CHILDREN boolean, MATCHORG_CHILDREN boolean, MATCHREGION_CHILDREN boolean, MATCHSUPPLIER_CHILDREN boolean, HART_FACT_TYPE_ID bigint, SCOPE_ID bigint, primary key (ID))
/
create table HJmsAuditEx (ID bigint not null, parentId bigint not null, primary key (ID))
/
create table HJmsAuditRecord (ID bigint not null, parentId bigint not null, primary key (ID))
/
create table HMCT_MEAMLS (ID bigint not null, parentId bigint not null, primary key (ID))
/
create table HMaterialGroup (ID bigint not null, parentId bigint not null, primary key (ID))
/
create table HMaterialGroupEx (ID bigint not null, parentId bigint not null, primary key (ID))
/
create table HOrganization (ID bigint not null, parentId bigint not null, primary key (ID))
/
create table HOrganizationEx (ID bigint not null, parentId bigint not null, primary key (ID))
/
create table HRegion (ID bigint not null, parentId bigint not null, primary key (ID))
/
create table HRegionEx (ID bigint not null, parentId bigint not null, primary key (ID))
/
create table HSupplier (ID bigint not null, parentId bigint not null, primary key (ID))
/
create table HSupplierEx (ID bigint not null, parentId bigint not null, primary key (ID))
/
create table HqlfTypeConstituentQuestion (ID bigint not null, PARENTID bigint not null, primary key (ID, PARENTID))
/
create table IMPORT_ERROR (ID bigint not null, VERSION bigint, IE_CREATEDATE timestamp not null, IE_ERRDATA varchar(2000), IE_ERRMSG varchar(250), IE_TYPE varchar(50) not null, IE_FILEPOSITION bigint not null, IE_SOURCE varchar(50) not null, IE_RECORDNUMBER bigint not null, IMPORT_ID bigint, primary key (ID))
/
create table IMPORT_PROCESS_QUEUE (IPQ_TYPE varchar(5) not null, ID bigint not null, VERSION bigint, IPQ_CHANGEDATE timestamp not null, IPQ_LASTPROCESSEDRECORD bigint not null, IPQ_ORDERPOSITION bigint not null, IMPORT_ID bigint, primary key (ID), unique (IMPORT_ID, IPQ_TYPE))
/
create table IMPORT_VIEW (ID bigint not null, DURATION_IN_SECONDS bigint, END_DATE timestamp, ERROR_DESCR varchar(255), PROGRESS bigint, START_DATE timestamp, primary key (ID))
/
create table INCOMPLETE_WF_OBJECT (ID bigint not null, CHANGE_DATE timestamp, MODULE varchar(255), REQUEST clob, STATUS varchar(20), UUID varchar(36) not null, primary key (ID))
/
create table INQCHAPTER (ID bigint not null, FK_CHAPTERPOINTER_ID bigint, NA boolean, NUMBER_DECIMALS integer, PRESENTATION_SCORE decimal(19,2), SHOW_PERCENTAGE boolean, FKINQCHAPTERINQ_ID bigint, SCORE decimal(34,12), FKINQCHAPTERCHREF_ID bigint not null, primary key (ID))
/
create table INQMATERIALGROUP (FKIMGINQ_ID bigint not null, ID bigint not null, primary key (FKIMGINQ_ID, ID), unique (ID))
/
create table INQMATERIALGROUP_AUD (REV bigint not null, FKIMGINQ_ID bigint not null, ID bigint not null, REVTYPE tinyint, primary key (REV, FKIMGINQ_ID, ID))
/
create table INQORG (FKIOINQ_ID bigint not null, ID bigint not null, primary key (FKIOINQ_ID, ID), unique (ID))
/
create table INQORG_AUD (REV bigint not null, FKIOINQ_ID bigint not null, ID bigint not null, REVTYPE tinyint, primary key (REV, FKIOINQ_ID, ID))
/
create table INQREGION (FKIRINQ_ID bigint not null, ID bigint not null, primary key (FKIRINQ_ID, ID), unique (ID))
/
create table INQREGION_AUD (REV bigint not null, FKIRINQ_ID bigint not null, ID bigint not null, REVTYPE tinyint, primary key (REV, FKIRINQ_ID, ID))
/
create table INQSUPPLIER (ID bigint, FKISINQ_ID bigint not null, primary key (FKISINQ_ID, ID), unique (ID))
/
create table INQSUPPLIER_AUD (REV bigint not null, FKISINQ_ID bigint not null, ID bigint not null, REVTYPE tinyint, primary key (REV, FKISINQ_ID, ID))
/
create table INQUIRY (OBJECT_TYPE varchar(31) not null, ID bigint not null, VERSION bigint, deleteFlag boolean not null, CHANGEDATE timestamp not null, code varchar(256) not null unique, CONFIDENTIAL boolean not null, CREATEDDATE timestamp, CREATED_ON_DATE date, INQ_NAME varchar(50), SCOPEFROM date, SCOPETO date, INQ_STATUS varchar(50), instanceUUID varchar(255), plannedStart date, NUMBER_DECIMALS integer, PRESENTATION_SCORE decimal(19,2), SHOW_PERCENTAGE boolean, RELEASE_DATE timestamp, RESPERCENTAGE decimal(34,12), SCORE decimal(34,12), R_VOLUME decimal(34,12), WorkflowId varchar(255), ACTIVE boolean, RELEASERS_ADJUST boolean, AUTORELEASE boolean, automaticStart boolean, COORDINATION_INTERVAL varchar(50), COORDINATION_INTERVAL_COUNT integer, CREATE_INTERVAL varchar(50), CREATE_INTERVAL_COUNT integer, END_OF_PERIODICITY varchar(50), EVA_CYCLE_COUNT integer, EVALUATION_INTERVAL varchar(50), EVALUATION_INTERVAL_COUNT integer, FINISH_DATE date, INITIATOR_AS_RELEASER varchar(50), PERIOD_UNIT varchar(50), PERIOD_UNIT_COUNT integer, RELEASE_INTERVAL varchar(50), RELEASE_INTERVAL_COUNT integer, EVA_CYCLE_STARTED integer, NEXT_RATING_ON date, PASSIVE_SERIES boolean, SERIA_ACTIVE boolean, START_DATE date, FK_EVATEMPLATE_ID bigint, FKINQQNRPTR_ID bigint, FKINQRATINGTYPE_ID bigint, RESULT_CLASS_ID bigint, SERIA_ID bigint, ML_DESCRIPTION bigint, ML_TITLE bigint, primary key (ID))
/
create table INQUIRYDEPENDENCYRECORD (ID bigint not null, VERSION bigint, dependency_type varchar(50), FKINQUIRYQP_ID bigint, FKINQUIRYSOURCE_ID bigint not null, FKINQUIRYTARGET_ID bigint, primary key (ID))
/
create table INQUIRYDEPENDENCYRECORD_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, dependency_type varchar(50), FKINQUIRYQP_ID bigint, FKINQUIRYSOURCE_ID bigint, FKINQUIRYTARGET_ID bigint, primary key (ID, REV))
/
create table INQUIRYPREF (ID bigint not null, VERSION bigint, FKPREFACCOUNT_ID bigint, FKPREFLANGUAGE_ID bigint not null, primary key (ID))
/
create table INQUIRYPREF_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, FKPREFACCOUNT_ID bigint, FKPREFLANGUAGE_ID bigint, primary key (ID, REV))
/
create table INQUIRY_AUD (OBJECT_TYPE varchar(31) not null, ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, CHANGEDATE timestamp, code varchar(256), CONFIDENTIAL boolean, CREATEDDATE timestamp, CREATED_ON_DATE date, INQ_NAME varchar(50), SCOPEFROM date, SCOPETO date, INQ_STATUS varchar(50), FK_EVATEMPLATE_ID bigint, FKINQQNRPTR_ID bigint, FKINQRATINGTYPE_ID bigint, instanceUUID varchar(255), plannedStart date, RELEASE_DATE timestamp, RESPERCENTAGE decimal(34,12), SCORE decimal(34,12), R_VOLUME decimal(34,12), WorkflowId varchar(255), automaticStart boolean, COORDINATION_INTERVAL varchar(50), COORDINATION_INTERVAL_COUNT integer, CREATE_INTERVAL varchar(50), CREATE_INTERVAL_COUNT integer, END_OF_PERIODICITY varchar(50), EVA_CYCLE_COUNT integer, EVALUATION_INTERVAL varchar(50), EVALUATION_INTERVAL_COUNT integer, FINISH_DATE date, NEXT_RATING_ON date, PASSIVE_SERIES boolean, PERIOD_UNIT varchar(50), PERIOD_UNIT_COUNT integer, RELEASE_INTERVAL varchar(50), RELEASE_INTERVAL_COUNT integer, SERIA_ACTIVE boolean, START_DATE date, ACTIVE boolean, RELEASERS_ADJUST boolean, AUTORELEASE boolean, INITIATOR_AS_RELEASER varchar(50), ML_DESCRIPTION bigint, ML_TITLE bigint, primary key (ID, REV))
/
create table INTERNALPROFILESETTINGS (ID bigint not null, VERSION bigint, primary key (ID))
/
create table INTERNALPROFILESETTINGS_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, primary key (ID, REV))
/
create table InternalProfileSettings_ResponsibilityAreaType_AUD (REV bigint not null, FKSETTINGS_ID bigint not null, ID bigint not null, REVTYPE tinyint, primary key (REV, FKSETTINGS_ID, ID))
/
create table JmsAuditRecord (ID bigint not null, VERSION bigint, deleteFlag boolean not null, parentLocked boolean not null, CONTENT clob, CORRELATIONID varchar(255), CREATEDATE timestamp, EVENTTYPE varchar(255), MESSAGEID varchar(255), PRODUCERID varchar(255), REPLYTO varchar(255), TOPICNAME varchar(255), primary key (ID))
/
create table LANGUAGE (discriminator varchar(10) not null, l_id bigint not null, l_version bigint, deleteFlag boolean not null, CHANGEDATE timestamp not null, L_CODE varchar(5) not null unique, L_DEFAULT boolean, L_DONE smallint not null, L_STATUS boolean not null, L_TITLE varchar(20), primary key (l_id))
/
create table LANGUAGE_AUD (discriminator varchar(10) not null, l_id bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, CHANGEDATE timestamp, L_CODE varchar(5), L_DEFAULT boolean, L_DONE smallint, L_STATUS boolean, L_TITLE varchar(20), primary key (l_id, REV))
/
create table LAST_OPENED_OBJECT (ID bigint not null, FORMPANEL_NAME varchar(255), OBJECT_CLASS varchar(255), OBJECT_ID bigint, OPENED_DATE timestamp, FK_ACCOUNT_ID bigint not null, primary key (ID))
/
create table LOGINSTATISTICS (ID bigint not null, VERSION bigint, LS_LOGINTIME timestamp, FKLSACCOUNT_ID bigint, primary key (ID))
/
create table LSA_ANSWER (OBJECT_TYPE varchar(31) not null, ID bigint not null, VERSION bigint, AW_CODE bigint, ANSWER_DATE timestamp, is_different_from_answers boolean, is_dif_from_prev_answer boolean, is_visible boolean, AW_POSITION bigint, AW_NUMERIC integer, AW_CODES varchar(255), AW_STRING varchar(2000), AW_DATE date, AW_ENTITYCLASS varchar(255), AW_ENTITYID bigint, FKLSAAWPARENT_ID bigint, FKLSAAWQUESTION_ID bigint, FKLSAAWRC_ID bigint, FKLSAAWPOSSIBLEAW_ID bigint, primary key (ID))
/
create table LSA_ANSWER_AUD (OBJECT_TYPE varchar(31) not null, ID bigint not null, REV bigint not null, REVTYPE tinyint, ANSWER_DATE timestamp, AW_POSITION bigint, FKLSAAWQUESTION_ID bigint, FKLSAAWRC_ID bigint, AW_ENTITYCLASS varchar(255), AW_ENTITYID bigint, AW_NUMERIC decimal(34,12), AW_DATE date, AW_STRING varchar(2000), FKLSAAWPOSSIBLEAW_ID bigint, primary key (ID, REV))
/
create table LSA_APPROVAL (ID bigint not null, VERSION bigint, deleteFlag boolean not null, CHANGEDATE timestamp, code varchar(256) not null unique, APP_NAME varchar(255), FKLSAAPR_SUPPLIER_ID bigint, primary key (ID))
/
create table LSA_APPROVALSTATUS (ID bigint not null, VERSION bigint, maxScore integer, minScore integer, APS_VALUE varchar(255), APS_NAME bigint, FK_LSA_APS_REQUIREMENT_ID bigint, primary key (ID))
/
create table LSA_APPROVALSTATUS_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, maxScore integer, minScore integer, APS_VALUE varchar(255), APS_NAME bigint, FK_LSA_APS_REQUIREMENT_ID bigint, primary key (ID, REV))
/
create table LSA_APPROVAL_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, CHANGEDATE timestamp, code varchar(256), APP_NAME varchar(255), primary key (ID, REV))
/
create table LSA_APPROVAL_INQUIRY (FKAPINQ_APP_ID bigint not null, FKAPINQ_INQ_ID bigint not null, primary key (FKAPINQ_APP_ID, FKAPINQ_INQ_ID), unique (FKAPINQ_INQ_ID))
/
create table LSA_APPROVAL_INQUIRY_AUD (REV bigint not null, FKAPINQ_APP_ID bigint not null, FKAPINQ_INQ_ID bigint not null, REVTYPE tinyint, primary key (REV, FKAPINQ_APP_ID, FKAPINQ_INQ_ID))
/
create table LSA_APPROVER (ID bigint not null, VERSION bigint, INCLUDE_CHILDREN boolean, RESTRICTION_TYPE varchar(255), FK_ORGANIZATION_ID bigint, FK_ACCOUNT_ID bigint, FK_APPROVE_STEP_ID bigint, primary key (ID))
/
create table LSA_APPROVER_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, INCLUDE_CHILDREN boolean, RESTRICTION_TYPE varchar(255), FK_ORGANIZATION_ID bigint, FK_ACCOUNT_ID bigint, primary key (ID, REV))
/
create table LSA_APPROVER_USER (FK_APPROVER_ID bigint not null, FK_USER_ID bigint not null, primary key (FK_APPROVER_ID, FK_USER_ID), unique (FK_USER_ID))
/
create table LSA_APPROVER_USER_AUD (REV bigint not null, FK_APPROVER_ID bigint not null, FK_USER_ID bigint not null, REVTYPE tinyint, primary key (REV, FK_APPROVER_ID, FK_USER_ID))
/
create table LSA_APPROVER_USER_GROUP (FK_APPROVER_ID bigint not null, FK_USRGROUP_ID bigint not null, primary key (FK_APPROVER_ID, FK_USRGROUP_ID), unique (FK_USRGROUP_ID))
/
create table LSA_APPROVER_USER_GROUP_AUD (REV bigint not null, FK_APPROVER_ID bigint not null, FK_USRGROUP_ID bigint not null, REVTYPE tinyint, primary key (REV, FK_APPROVER_ID, FK_USRGROUP_ID))
/
create table LSA_APPROVE_STEP (ID bigint not null, VERSION bigint, ARCHIVED boolean, TIME_DIMENSION varchar(50), TIME_DURATION integer, POSITION bigint, AP_TYPE varchar(255), FK_DEFACCOUNT_ID bigint, FK_PARENT_ID bigint, ML_TITLE bigint, FK_INQUIRY_ID bigint, primary key (ID))
/
create table LSA_APPROVE_STEP_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, ARCHIVED boolean, TIME_DIMENSION varchar(50), TIME_DURATION integer, POSITION bigint, AP_TYPE varchar(255), FK_DEFACCOUNT_ID bigint, FK_PARENT_ID bigint, ML_TITLE bigint, primary key (ID, REV))
/
create table LSA_APSTATUS_APPROVAL (FK_LSA_APS_APPROVAL_ID bigint not null, FK_LSA_STATUS_ID bigint not null, primary key (FK_LSA_APS_APPROVAL_ID, FK_LSA_STATUS_ID), unique (FK_LSA_STATUS_ID))
/
create table LSA_ATTRIBUTE (ID bigint not null, VERSION bigint, DISCRIMINATOR varchar(255), A_NAME varchar(255), POS bigint, FKLSAATRBUSOBJECT_ID bigint, primary key (ID))
/
create table LSA_ATTRIBUTE_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, DISCRIMINATOR varchar(255), A_NAME varchar(255), POS bigint, FKLSAATRBUSOBJECT_ID bigint, primary key (ID, REV))
/
create table LSA_AWCONSTRAINT (OBJECT_TYPE varchar(31) not null, ID bigint not null, VERSION bigint, KOIFEMPTY boolean, CONSIFEMPTYACTIVE boolean, ATTENTIONIFEMPTY boolean, POINTSIFEMPTY integer, KOIFFILLED boolean, CONSIFFILLEDACTIVE boolean, ATTENTIONIFFILLED boolean, POINTSIFFILLED integer, LOGICEXPRESSION varchar(255), MAXLENGTH integer, MINLENGTH integer, MULTILINETEXT boolean, DEFAULTTEXT varchar(255), MATCHESCASES boolean, RESTRICTED_CHAR_NUM integer, RESTRICTION_TYPE varchar(50), URLPARAM varchar(256), ALLOW_EVEGREEN boolean, DEFAULTDATE date, FUTURE_DATES boolean, TIME_DIMENSION varchar(50), TIME_DURATION integer, SERIES_RENEW boolean, TRIGGER_NAME varchar(255), DECIMALS integer, DEFAULTNUMBER decimal(34,12), MAXVALUE decimal(34,12), MINVALUE decimal(34,12), DEFAULTENTITY_ID bigint, REG_SUBTYPE varchar(255), BUSINESS_CLASS varchar(255), FK_QSTPTRCONSTRAINT_ID bigint, FKLSALINKEDCONSTITUENT_ID bigint, FKLSALINKEDPTR_ID bigint, FKLSADEFAULTPOSSIBLEAW_ID bigint, primary key (ID))
/
create table LSA_AWCONSTRAINT_AUD (OBJECT_TYPE varchar(31) not null, ID bigint not null, REV bigint not null, REVTYPE tinyint, KOIFEMPTY boolean, CONSIFEMPTYACTIVE boolean, ATTENTIONIFEMPTY boolean, POINTSIFEMPTY integer, KOIFFILLED boolean, CONSIFFILLEDACTIVE boolean, ATTENTIONIFFILLED boolean, POINTSIFFILLED integer, FKLSADEFAULTPOSSIBLEAW_ID bigint, ALLOW_EVEGREEN boolean, DEFAULTDATE date, FUTURE_DATES boolean, TIME_DIMENSION varchar(50), TIME_DURATION integer, SERIES_RENEW boolean, TRIGGER_NAME varchar(255), DEFAULTTEXT varchar(255), LOGICEXPRESSION varchar(255), MATCHESCASES boolean, MAXLENGTH integer, MINLENGTH integer, MULTILINETEXT boolean, RESTRICTED_CHAR_NUM integer, RESTRICTION_TYPE varchar(50), URLPARAM varchar(256), FK_QSTPTRCONSTRAINT_ID bigint, DECIMALS integer, DEFAULTNUMBER decimal(34,12), MAXVALUE decimal(34,12), MINVALUE decimal(34,12), DEFAULTENTITY_ID bigint, REG_SUBTYPE varchar(255), BUSINESS_CLASS varchar(255), FKLSALINKEDCONSTITUENT_ID bigint, FKLSALINKEDPTR_ID bigint, primary key (ID, REV))
/
create table LSA_BUSINESSOBJECT (ID bigint not null, VERSION bigint, OBJECTCLASSNAME varchar(50), primary key (ID))
/
create table LSA_BUSINESSOBJECT_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, OBJECTCLASSNAME varchar(50), primary key (ID, REV))
/
create table LSA_CHAPTERPOINTER (ID bigint not null, VERSION bigint, deleteFlag boolean not null, CH_CODE varchar(256) not null unique, primary key (ID))
/
create table LSA_CHAPTERPOINTER_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, CH_CODE varchar(256), primary key (ID, REV))
/
create table LSA_CHAPTERREFERENCE (ID bigint not null, VERSION bigint, CR_POSITION bigint not null, EVALUATORMODE varchar(255), FKLSACHREFCPOINTER_ID bigint not null, FKLSACHREFPARENT_ID bigint, FKLSACHRQNR_ID bigint, primary key (ID))
/
create table LSA_CHAPTERREFERENCE_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, CR_POSITION bigint, EVALUATORMODE varchar(255), FKLSACHREFCPOINTER_ID bigint, FKLSACHREFPARENT_ID bigint, FKLSACHRQNR_ID bigint, primary key (ID, REV))
/
create table LSA_CLEARINGINFO (ID bigint not null, SUPPLIER_ID bigint, supplierSynchronized boolean not null, USER_LOGIN varchar(255), userSynchronized boolean not null, REGISTRATION_ID bigint, primary key (ID))
/
create table LSA_COMPARISONGRIDCONFIG (ID bigint not null, VERSION bigint, QSTCOLUMNWIDTH integer, FK_ACCOUNT_ID bigint, primary key (ID))
/
create table LSA_COMPLEXTYPE (ID bigint not null, VERSION bigint, deleteFlag boolean not null, CHANGEDATE timestamp not null, HIST_STATUS varchar(255), validFrom timestamp, validTo timestamp, FK_LSACTYPEPOINTER_ID bigint, ML_NAME bigint, FKRELEASER_ID bigint, primary key (ID))
/
create table LSA_COMPLEXTYPEPOINTER (ID bigint not null, VERSION bigint, deleteFlag boolean not null, CODE varchar(10) not null unique, primary key (ID))
/
create table LSA_COMPLEXTYPEPOINTER_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, CODE varchar(10), primary key (ID, REV))
/
create table LSA_COMPLEXTYPE_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, CHANGEDATE timestamp, HIST_STATUS varchar(255), validFrom timestamp, validTo timestamp, FK_LSACTYPEPOINTER_ID bigint, ML_NAME bigint, FKRELEASER_ID bigint, primary key (ID, REV))
/
create table LSA_CONTRIBUTIONITEM (ID bigint not null, VERSION bigint, IS_ACTIVE boolean, FKLSACTRITEMRESPCTR_ID bigint, FKLSACTRITMQREF_ID bigint, primary key (ID))
/
create table LSA_CONTRIBUTIONITEM_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, FKLSACTRITEMRESPCTR_ID bigint, FKLSACTRITMQREF_ID bigint, primary key (ID, REV))
/
create table LSA_DEPENDENTQUESTION (ID bigint not null, VERSION bigint, DEPENDING_CONDITION varchar(50), DEPENDING_TYPE varchar(50), INCLUDE_CHILDREN boolean, REGEXP varchar(250), DEPENDENCY_VALUE varchar(255), FKLSADEPQPOINTER_ID bigint, FKLSADEPONPOINTER_ID bigint, primary key (ID))
/
create table LSA_DEPENDENTQUESTION_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, DEPENDING_CONDITION varchar(50), DEPENDING_TYPE varchar(50), INCLUDE_CHILDREN boolean, REGEXP varchar(250), DEPENDENCY_VALUE varchar(255), FKLSADEPQPOINTER_ID bigint, FKLSADEPONPOINTER_ID bigint, primary key (ID, REV))
/
create table LSA_FILTERITEM (ID bigint not null, VERSION bigint, selectedValue bigint, FK_LSA_TYPECONSTITUENT_ID bigint, FK_LSA_FILTERITEM_ID bigint, FK_LSA_QSTPOINTER_ID bigint, primary key (ID))
/
create table LSA_GRIDITEM (ID bigint not null, VERSION bigint, FK_LSA_GRIDITEM_ID bigint, FK_LSA_QSTPOINTER_ID bigint, primary key (ID))
/
create table LSA_GUIELEMENT (ELEMENT_TYPE varchar(31) not null, ID bigint not null, VERSION bigint, IS_FIRST_COLUMN boolean, GE_POSITION bigint, visibilityMode varchar(50), FKLSAGECH_ID bigint, FKLSAGEQNR_ID bigint, MLTEXT bigint, primary key (ID))
/
create table LSA_GUIELEMENT_AUD (ELEMENT_TYPE varchar(31) not null, ID bigint not null, REV bigint not null, REVTYPE tinyint, IS_FIRST_COLUMN boolean, GE_POSITION bigint, visibilityMode varchar(50), FKLSAGECH_ID bigint, FKLSAGEQNR_ID bigint, MLTEXT bigint, primary key (ID, REV))
/
create table LSA_HISTORICAL_SERIES_ANSWER (ID bigint not null, VERSION bigint, ANSWER_CODE varchar(255), FINISH_DATE timestamp, FK_ANSWER_ID bigint not null, FK_ASSESSMENT_ID bigint not null, FK_REFERENCE_ID bigint not null, FK_SERIES_ID bigint, primary key (ID))
/
create table LSA_INQCONTRACT (FKIOINQ_ID bigint not null, UUID varchar(255))
/
create table LSA_INQMATERIALGROUP (FKIMGINQ_ID bigint not null, ID bigint not null, primary key (FKIMGINQ_ID, ID), unique (ID))
/
create table LSA_INQMATERIALGROUP_AUD (REV bigint not null, FKIMGINQ_ID bigint not null, ID bigint not null, REVTYPE tinyint, primary key (REV, FKIMGINQ_ID, ID))
/
create table LSA_INQORG (FKIOINQ_ID bigint not null, ID bigint not null, primary key (FKIOINQ_ID, ID), unique (ID))
/
create table LSA_INQORG_AUD (REV bigint not null, FKIOINQ_ID bigint not null, ID bigint not null, REVTYPE tinyint, primary key (REV, FKIOINQ_ID, ID))
/
create table LSA_INQSUPPLIER (FKISINQ_ID bigint not null, ID bigint not null, primary key (FKISINQ_ID, ID), unique (ID))
/
create table LSA_INQSUPPLIER_AUD (REV bigint not null, FKISINQ_ID bigint not null, ID bigint not null, REVTYPE tinyint, primary key (REV, FKISINQ_ID, ID))
/
create table LSA_INQUIRY (OBJECT_TYPE varchar(31) not null, ID bigint not null, VERSION bigint, deleteFlag boolean not null, KOMarkings integer, ADHOCRENEWAL varchar(255), CHANGEDATE timestamp, code varchar(256) not null unique, CREATEDDATE timestamp, criticalMarkings integer, PLANNEDSTARTDATE date, SCORE decimal(19,2), INQ_STATUS varchar(50), TRANSFERRULE varchar(255), INQ_NAME varchar(100), RELEASEDATE timestamp, workflowId varchar(255), TEMPLATEISACTIVE boolean, autoReleaseMaxScore integer, autoReleaseMinScore integer, AUTORELEASESTRATEGY varchar(255), AUTOSTARTSTRATEGY varchar(255), enableAutoStart boolean, endCondition varchar(255), endDate timestamp, expirationStrategy varchar(255), generationDimension varchar(50), generationDuration integer, startDimension varchar(50), startDuration integer, INITIATOR_AS_RELEASER boolean, numberOfEvaluations integer, releaseDimension varchar(50), releaseDuration integer, RELEASERS_MAY_BE_ADJUSTED boolean, respondIntDimension varchar(50), respondIntDuration integer, respondDimension varchar(50), respondDuration integer, startDate timestamp, useAutoRelease boolean, email varchar(255), FORCEUSERACCOUNT boolean, LOGINGENERATIONTYPE varchar(255), SERIAISPASSIVE boolean not null, FKINQRACCOUNT_ID bigint, FKINQQNRPTR_ID bigint, FKLSAINQRATINGTYPE_ID bigint, ML_TITLE bigint, SPONTANEOUS_TEMPLATE_ID bigint, primary key (ID))
/
create table LSA_INQUIRYDEPENDENCYRECORD (ID bigint not null, VERSION bigint, FKLSAINQUIRYSOURCE_ID bigint, FKLSAINQUIRYTARGET_ID bigint, primary key (ID))
/
create table LSA_INQUIRYPREF (ID bigint not null, VERSION bigint, SHOWQLFAREA boolean, FKPREFACCOUNT_ID bigint, FKPREFLANGUAGE_ID bigint not null, FKREGTEMPLATE_ID bigint, primary key (ID))
/
create table LSA_INQUIRYPREF_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, SHOWQLFAREA boolean, FKPREFACCOUNT_ID bigint, FKPREFLANGUAGE_ID bigint, FKREGTEMPLATE_ID bigint, primary key (ID, REV))
/
create table LSA_INQUIRY_AUD (OBJECT_TYPE varchar(31) not null, ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, KOMarkings integer, ADHOCRENEWAL varchar(255), CHANGEDATE timestamp, code varchar(256), CREATEDDATE timestamp, criticalMarkings integer, PLANNEDSTARTDATE date, SCORE decimal(19,2), INQ_STATUS varchar(50), TRANSFERRULE varchar(255), FKINQRACCOUNT_ID bigint, FKINQQNRPTR_ID bigint, FKLSAINQRATINGTYPE_ID bigint, TEMPLATEISACTIVE boolean, autoReleaseMaxScore integer, autoReleaseMinScore integer, AUTORELEASESTRATEGY varchar(255), AUTOSTARTSTRATEGY varchar(255), enableAutoStart boolean, endCondition varchar(255), endDate timestamp, expirationStrategy varchar(255), generationDimension varchar(50), generationDuration integer, startDimension varchar(50), startDuration integer, INITIATOR_AS_RELEASER boolean, numberOfEvaluations integer, releaseDimension varchar(50), releaseDuration integer, RELEASERS_MAY_BE_ADJUSTED boolean, respondIntDimension varchar(50), respondIntDuration integer, respondDimension varchar(50), respondDuration integer, startDate timestamp, useAutoRelease boolean, INQ_NAME varchar(100), RELEASEDATE timestamp, workflowId varchar(255), SERIAISPASSIVE boolean, SPONTANEOUS_TEMPLATE_ID bigint, ML_TITLE bigint, email varchar(255), FORCEUSERACCOUNT boolean, LOGINGENERATIONTYPE varchar(255), primary key (ID, REV))
/
create table LSA_POSSIBLEANSWER (ID bigint not null, VERSION bigint, ISACTIVE boolean, PA_CODE bigint, KOIFFILLED boolean, CONSIFSELACTIVE boolean, PA_ATTANTION boolean, PA_SCORE integer, PA_POSITION bigint, ML_DESCRIPTION bigint, ML_NAME bigint, FKLSAAWCONSTPOSSIBLEAW_ID bigint, primary key (ID))
/
create table LSA_POSSIBLEANSWER_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, ISACTIVE boolean, KOIFFILLED boolean, CONSIFSELACTIVE boolean, PA_ATTANTION boolean, PA_SCORE integer, PA_POSITION bigint, ML_DESCRIPTION bigint, ML_NAME bigint, primary key (ID, REV))
/
create table LSA_POSSIBLEOBJSELECTION (ID bigint not null, VERSION bigint, KOIFSELECTED boolean, ISACTIVE boolean, POS_ATTANTION boolean, POS_SCORE integer, POS_OBJECT_ID bigint, FKLSAAWCONSTOBJSEL_ID bigint, primary key (ID))
/
create table LSA_POSSIBLEOBJSELECTION_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, KOIFSELECTED boolean, ISACTIVE boolean, POS_ATTANTION boolean, POS_SCORE integer, POS_OBJECT_ID bigint, FKLSAAWCONSTOBJSEL_ID bigint, primary key (ID, REV))
/
create table LSA_QNRCHAPTER (ID bigint not null, VERSION bigint, deleteFlag boolean not null, CHANGEDATE timestamp not null, QC_STATUS varchar(255), validFrom timestamp, validTo timestamp, ML_DESCRIPTION bigint, ML_HEADLINE bigint, FKLSAQCHPOINTER_ID bigint, FKQLSACHPARENTPOINTER_ID bigint, FKRELEASER_ID bigint, primary key (ID))
/
create table LSA_QNRCHAPTERMG (FKLSAQCHMGCH_ID bigint not null, FKLSAQCHMGMG_ID bigint not null, primary key (FKLSAQCHMGCH_ID, FKLSAQCHMGMG_ID), unique (FKLSAQCHMGMG_ID))
/
create table LSA_QNRCHAPTERMG_AUD (REV bigint not null, FKLSAQCHMGCH_ID bigint not null, FKLSAQCHMGMG_ID bigint not null, REVTYPE tinyint, primary key (REV, FKLSAQCHMGCH_ID, FKLSAQCHMGMG_ID))
/
create table LSA_QNRCHAPTERORG (FKLSAQCHORGCH_ID bigint not null, FKLSAQCHORGORG_ID bigint not null, primary key (FKLSAQCHORGCH_ID, FKLSAQCHORGORG_ID), unique (FKLSAQCHORGORG_ID))
/
create table LSA_QNRCHAPTERORG_AUD (REV bigint not null, FKLSAQCHORGCH_ID bigint not null, FKLSAQCHORGORG_ID bigint not null, REVTYPE tinyint, primary key (REV, FKLSAQCHORGCH_ID, FKLSAQCHORGORG_ID))
/
create table LSA_QNRCHAPTER_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, CHANGEDATE timestamp, QC_STATUS varchar(255), validFrom timestamp, validTo timestamp, ML_DESCRIPTION bigint, ML_HEADLINE bigint, FKLSAQCHPOINTER_ID bigint, FKQLSACHPARENTPOINTER_ID bigint, FKRELEASER_ID bigint, primary key (ID, REV))
/
create table LSA_QNRLANGUAGE (ID bigint not null, VERSION bigint, ISACTIVE boolean, ACTIVE_DATE timestamp, ISACTIVE_FOR_USER boolean, L_ID bigint, CONTENT_TYPE_LANGUAGE_AGG_id bigint not null, primary key (ID))
/
create table LSA_QNRLANGUAGE_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, ISACTIVE boolean, ACTIVE_DATE timestamp, ISACTIVE_FOR_USER boolean, L_ID bigint, CONTENT_TYPE_LANGUAGE_AGG_id bigint, primary key (ID, REV))
/
create table LSA_QNRMATERIALGROUP (FKQMGQNR_ID bigint not null, ID bigint not null, primary key (FKQMGQNR_ID, ID), unique (ID))
/
create table LSA_QNRMATERIALGROUP_AUD (REV bigint not null, FKQMGQNR_ID bigint not null, ID bigint not null, REVTYPE tinyint, primary key (REV, FKQMGQNR_ID, ID))
/
create table LSA_QNRORG (FKQOQNR_ID bigint not null, ID bigint not null, primary key (FKQOQNR_ID, ID), unique (ID))
/
create table LSA_QNRORG_AUD (REV bigint not null, FKQOQNR_ID bigint not null, ID bigint not null, REVTYPE tinyint, primary key (REV, FKQOQNR_ID, ID))
/
create table LSA_QPRESENTTYPE (ID bigint not null, VERSION bigint, CHOISE_TYPE varchar(255), PT_LENGTH integer, primary key (ID))
/
create table LSA_QPRESENTTYPE_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, CHOISE_TYPE varchar(255), PT_LENGTH integer, primary key (ID, REV))
/
create table LSA_QREF (ID bigint not null, VERSION bigint, evaluatorsMode varchar(50), IS_FIRST_COLUMN boolean, ISMANDATORY boolean, QR_POSITION bigint, viewMode varchar(50), FKLSAQREFCHREF_ID bigint, FKLSAPRESENTTYPE_ID bigint, FKQREFQPOINTER_ID bigint not null, FKLSAQREFQNR_ID bigint, primary key (ID))
/
create table LSA_QREF_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, evaluatorsMode varchar(50), IS_FIRST_COLUMN boolean, ISMANDATORY boolean, QR_POSITION bigint, viewMode varchar(50), FKLSAQREFCHREF_ID bigint, FKLSAPRESENTTYPE_ID bigint, FKQREFQPOINTER_ID bigint, FKLSAQREFQNR_ID bigint, primary key (ID, REV))
/
create table LSA_QUESTION (OBJECT_TYPE varchar(31) not null, ID bigint not null, VERSION bigint, deleteFlag boolean not null, ALLCONDITIONSMET boolean, allowMultipleAnswers boolean, CHANGEDATE timestamp not null, HIST_STATUS varchar(255), validFrom timestamp, validTo timestamp, MAXNUMBEROFREP integer check (MAXNUMBEROFREP>=1), MINNUMBEROFREP integer, PREFILLINGRULE varchar(50), UPDATERULE varchar(50), PAST_ANSWERS_EDITABLE boolean, PAST_ANSWERS_SHOWN integer, PREDICATIVE_ANSWERS_SHOWN integer, ROLLOVERPERIOD varchar(50), NUMBEROFMONTHS integer, USEROLLOVER boolean, FKQLSACHPOINTER_ID bigint, ML_DESCRIPTION bigint, FKQPOINTER_ID bigint, ML_NAME bigint, FKLSAQPRESENTTYPE_ID bigint, ML_QAFTERAW bigint, FKRELEASER_ID bigint, FKLSAAWCONSTRAINT_ID bigint unique, FKLSACOMPLEXTYPEPTR_ID bigint, FKLSAQATTRIBUTE_ID bigint, primary key (ID))
/
create table LSA_QUESTIONMATERIALGROUP (FKLSA_QMG_QUESTION_ID bigint not null, FK_QMG_MG_ID bigint not null, primary key (FKLSA_QMG_QUESTION_ID, FK_QMG_MG_ID), unique (FK_QMG_MG_ID))
/
create table LSA_QUESTIONNAIRE (ID bigint not null, VERSION bigint, deleteFlag boolean not null, CHANGEDATE timestamp not null, CHAPTER_AS_PAGES boolean, EDITABLE_FOR varchar(255), HIST_STATUS varchar(255), validFrom timestamp, validTo timestamp, isOneColumnLayout boolean, VISIBLE_FOR varchar(255), ML_DESCRIPTION bigint, FKQRPOINTER_ID bigint, FKRELEASER_ID bigint, ML_TITLE bigint, primary key (ID))
/
create table LSA_QUESTIONNAIREPOINTER (ID bigint not null, VERSION bigint, deleteFlag boolean not null, CODE varchar(10) not null unique, primary key (ID))
/
create table LSA_QUESTIONNAIREPOINTER_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, CODE varchar(10), primary key (ID, REV))
/
create table LSA_QUESTIONNAIRE_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, CHANGEDATE timestamp, CHAPTER_AS_PAGES boolean, EDITABLE_FOR varchar(255), HIST_STATUS varchar(255), validFrom timestamp, validTo timestamp, isOneColumnLayout boolean, VISIBLE_FOR varchar(255), ML_DESCRIPTION bigint, FKQRPOINTER_ID bigint, FKRELEASER_ID bigint, ML_TITLE bigint, primary key (ID, REV))
/
create table LSA_QUESTIONORG (FK_QORG_QUESTION_ID bigint not null, FK_QORG_ORG_ID bigint not null, primary key (FK_QORG_QUESTION_ID, FK_QORG_ORG_ID), unique (FK_QORG_ORG_ID))
/
create table LSA_QUESTIONORG_AUD (REV bigint not null, FK_QORG_QUESTION_ID bigint not null, FK_QORG_ORG_ID bigint not null, REVTYPE tinyint, primary key (REV, FK_QORG_QUESTION_ID, FK_QORG_ORG_ID))
/
create table LSA_QUESTIONPOINTER (ID bigint not null, VERSION bigint, deleteFlag boolean not null, CODE varchar(10) not null unique, primary key (ID))
/
create table LSA_QUESTIONPOINTER_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, CODE varchar(10), primary key (ID, REV))
/
create table LSA_QUESTION_AUD (OBJECT_TYPE varchar(31) not null, ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, ALLCONDITIONSMET boolean, allowMultipleAnswers boolean, CHANGEDATE timestamp, HIST_STATUS varchar(255), validFrom timestamp, validTo timestamp, MAXNUMBEROFREP integer, MINNUMBEROFREP integer, PREFILLINGRULE varchar(50), UPDATERULE varchar(50), ML_DESCRIPTION bigint, FKQPOINTER_ID bigint, ML_NAME bigint, FKLSAQPRESENTTYPE_ID bigint, ML_QAFTERAW bigint, FKRELEASER_ID bigint, FKLSAAWCONSTRAINT_ID bigint, FKLSACOMPLEXTYPEPTR_ID bigint, PAST_ANSWERS_EDITABLE boolean, PAST_ANSWERS_SHOWN integer, PREDICATIVE_ANSWERS_SHOWN integer, ROLLOVERPERIOD varchar(50), NUMBEROFMONTHS integer, USEROLLOVER boolean, FKLSAQATTRIBUTE_ID bigint, primary key (ID, REV))
/
create table LSA_QuestionRow (ID bigint not null, VERSION bigint, QR_ORDER bigint, FK_CONFIG_ID bigint, FK_LSA_QSTPOINTER_ID bigint, primary key (ID))
/
create table LSA_RATINGTYPE (ID bigint not null, VERSION bigint, deleteFlag boolean not null, categoryMultiplicity varchar(255), CHANGEDATE timestamp not null, CODE varchar(255) not null, contractMultiplicity varchar(255), organizationMultiplicity varchar(255), supplierSubDimension varchar(255), WORKFLOW varchar(256), ML_TITLE bigint not null, FKQLFBUNDLE_ID bigint, primary key (ID))
/
create table LSA_RATINGTYPE_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, categoryMultiplicity varchar(255), CHANGEDATE timestamp, CODE varchar(255), contractMultiplicity varchar(255), organizationMultiplicity varchar(255), supplierSubDimension varchar(255), WORKFLOW varchar(256), ML_TITLE bigint, FKQLFBUNDLE_ID bigint, primary key (ID, REV))
/
create table LSA_REDIRECT (OBJECT_TYPE varchar(31) not null, ID bigint not null, VERSION bigint, R_MESSAGE varchar(255), R_URL varchar(255), IS_REDIRECT boolean, FKLSAINQ_ID bigint, primary key (ID))
/
create table LSA_REDIRECT_AUD (OBJECT_TYPE varchar(31) not null, ID bigint not null, REV bigint not null, REVTYPE tinyint, R_MESSAGE varchar(255), R_URL varchar(255), IS_REDIRECT boolean, primary key (ID, REV))
/
create table LSA_REQUIREMENT (ID bigint not null, VERSION bigint, deleteFlag boolean not null, ISACTIVE boolean, allowManualEdit boolean, CHANGEDATE timestamp, code varchar(256) not null unique, FK_LSA_REQ_QNR_PTR_ID bigint, ML_TITLE bigint, primary key (ID))
/
create table LSA_REQUIREMENT_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, ISACTIVE boolean, allowManualEdit boolean, CHANGEDATE timestamp, code varchar(256), FK_LSA_REQ_QNR_PTR_ID bigint, ML_TITLE bigint, primary key (ID, REV))
/
create table LSA_RESPCONTRIBUTION (OBJECT_TYPE varchar(2) not null, ID bigint not null, VERSION bigint, deleteFlag boolean not null, FINISHEDON timestamp, INQ_STATUS varchar(50), FKLSARCINQUIRY_ID bigint, FKRCACCOUNTGROUP_ID bigint, FKRCACCOUNT_ID bigint, primary key (ID))
/
create table LSA_RESPCONTRIBUTION_AUD (OBJECT_TYPE varchar(2) not null, ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, FINISHEDON timestamp, INQ_STATUS varchar(50), FKLSARCINQUIRY_ID bigint, FKRCACCOUNT_ID bigint, FKRCACCOUNTGROUP_ID bigint, primary key (ID, REV))
/
create table LSA_RESULT (ID bigint not null, VERSION bigint, resultDate timestamp, FKLSA_RES_ANSWER_ID bigint, FKLSA_RES_INQUIRY_ID bigint, FKLSA_RES_QUESTIONPTR_ID bigint, primary key (ID))
/
create table LSA_SERIAATTRIBUTE (ID bigint not null, IS_INTERNAL_RENEWAL boolean, IS_LAST_RELEASE boolean, RENEWAL_DATE date, TRIGGER_NAME varchar(255), LSA_ASSESSMENT_ID bigint, LSA_TEMPLATE_ID bigint, primary key (ID))
/
create table LSA_SupplierColumn (ID bigint not null, VERSION bigint, SC_POSITION bigint, SC_WIDTH integer, FK_CONFIG_ID bigint, FK_SUPPLIER_ID bigint, primary key (ID))
/
create table LSA_TYPECONSTITUENT (ID bigint not null, ALLOWMULTIPLEANSWERS boolean, TC_POSITION bigint, VERSION bigint, LAYOUTPOSITION bigint, TC_MANDATORY boolean, MAXNUMBEROFREP integer, MINNUMBEROFREP integer, FK_LSATCAWCONSTRAINT_ID bigint, FK_LSATCCOMPLEXTYPE_ID bigint, FK_LSATCQPRESENTTYPE_ID bigint, ML_TAFTERAW bigint, ML_TITLE bigint, primary key (ID))
/
create table LSA_TYPECONSTITUENT_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, ALLOWMULTIPLEANSWERS boolean, LAYOUTPOSITION bigint, TC_MANDATORY boolean, MAXNUMBEROFREP integer, MINNUMBEROFREP integer, TC_POSITION bigint, FK_LSATCAWCONSTRAINT_ID bigint, FK_LSATCCOMPLEXTYPE_ID bigint, FK_LSATCQPRESENTTYPE_ID bigint, ML_TITLE bigint, primary key (ID, REV))
/
create table LoginSettings (ID bigint not null, VERSION bigint, allowedCharacters varchar(255), maxLength integer, minLength integer, onlyLowerCharacters boolean, redirectOnExit varchar(255), SessionTimeOut_Dimension varchar(50), sessionTimeOut integer, termsOfUsage varchar(255), primary key (ID))
/
create table LoginSettings_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, allowedCharacters varchar(255), maxLength integer, minLength integer, onlyLowerCharacters boolean, redirectOnExit varchar(255), SessionTimeOut_Dimension varchar(50), sessionTimeOut integer, termsOfUsage varchar(255), primary key (ID, REV))
/
create table MCTACTTEMPLATE_CAT (FKMCTCAT_ACTTEMP_ID bigint not null, FKMCTCAT_CAT_ID bigint not null, primary key (FKMCTCAT_ACTTEMP_ID, FKMCTCAT_CAT_ID), unique (FKMCTCAT_CAT_ID))
/
create table MCTACTTEMPLATE_CAT_AUD (REV bigint not null, FKMCTCAT_ACTTEMP_ID bigint not null, FKMCTCAT_CAT_ID bigint not null, REVTYPE tinyint, primary key (REV, FKMCTCAT_ACTTEMP_ID, FKMCTCAT_CAT_ID))
/
create table MCTACTTEMPLATE_ORG (FKMCTORG_ACTTEMP_ID bigint not null, FKMCTORG_ORG_ID bigint not null, primary key (FKMCTORG_ACTTEMP_ID, FKMCTORG_ORG_ID), unique (FKMCTORG_ORG_ID))
/
create table MCTACTTEMPLATE_ORG_AUD (REV bigint not null, FKMCTORG_ACTTEMP_ID bigint not null, FKMCTORG_ORG_ID bigint not null, REVTYPE tinyint, primary key (REV, FKMCTORG_ACTTEMP_ID, FKMCTORG_ORG_ID))
/
create table MCTACTTEMPLATE_REG (FKMCTREG_ACTTEMP_ID bigint not null, FKMCTREG_REG_ID bigint not null, primary key (FKMCTREG_ACTTEMP_ID, FKMCTREG_REG_ID), unique (FKMCTREG_REG_ID))
/
create table MCTACTTEMPLATE_REG_AUD (REV bigint not null, FKMCTREG_ACTTEMP_ID bigint not null, FKMCTREG_REG_ID bigint not null, REVTYPE tinyint, primary key (REV, FKMCTREG_ACTTEMP_ID, FKMCTREG_REG_ID))
/
create table MCTMLSTRING (ID bigint not null, primary key (ID))
/
create table MCTMLSTRING_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, primary key (ID, REV))
/
create table MCTMLTRANSLATION (ID bigint not null, TR_TRANSLATION varchar(4000), L_ID bigint not null, tr_id bigint, primary key (ID))
/
create table MCTMLTRANSLATION_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, TR_TRANSLATION varchar(4000), L_ID bigint, tr_id bigint, primary key (ID, REV))
/
create table MCT_ACTIONTEMPLATE (ID bigint not null, VERSION bigint, deleteFlag boolean not null, ACTIVE boolean, AUTORELEASE boolean, AUTOSTART boolean, code varchar(256) not null unique, CONFIDENTIAL boolean, WITHINDATE date, ML_COURSEOFACTION bigint, DESCRIPTION bigint, FKACTTEMPLATE_MFOCUS_ID bigint, FKACTEMPLATE_MATLEVEL_ID bigint, ML_PROBLEMDESCRIPTION bigint, ML_RISKESTIMATION bigint, ML_TARGETDEFINITION bigint, TITLE bigint, FKMCTTYPE_ID bigint, primary key (ID))
/
create table MCT_ACTIONTEMPLATE_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, ACTIVE boolean, AUTORELEASE boolean, AUTOSTART boolean, code varchar(256), CONFIDENTIAL boolean, WITHINDATE date, ML_COURSEOFACTION bigint, DESCRIPTION bigint, FKACTTEMPLATE_MFOCUS_ID bigint, FKACTEMPLATE_MATLEVEL_ID bigint, ML_PROBLEMDESCRIPTION bigint, ML_RISKESTIMATION bigint, ML_TARGETDEFINITION bigint, TITLE bigint, FKMCTTYPE_ID bigint, primary key (ID, REV))
/
create table MCT_ACTIVITY_VIEW (ID bigint not null, VERSION bigint, MCTACT_ACTENDDATE date, MCTACT_ACTSTARTDATE date, CHANGEDATE timestamp not null, CONFIDENTIAL boolean, InstanceUUID varchar(255), MCTACT_NAME varchar(255), MCTACT_OBJECTIVE varchar(255), MCTACT_PLANENDDATE date, MCTACT_PLANSTARTDATE date, MCTACT_RESULT varchar(255), MCTACT_STATUS varchar(255), TIMESTATUS varchar(255), WorkflowId varchar(255), FKMCTACT_MEA_ID bigint not null, FKMCTACT_ACC_ID bigint, primary key (ID))
/
create table MCT_ACTIVITY_VIEW_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, MCTACT_ACTENDDATE date, MCTACT_ACTSTARTDATE date, CHANGEDATE timestamp, CONFIDENTIAL boolean, InstanceUUID varchar(255), MCTACT_NAME varchar(255), MCTACT_OBJECTIVE varchar(255), MCTACT_PLANENDDATE date, MCTACT_PLANSTARTDATE date, MCTACT_RESULT varchar(255), MCTACT_STATUS varchar(255), WorkflowId varchar(255), FKMCTACT_MEA_ID bigint, FKMCTACT_ACC_ID bigint, primary key (ID, REV))
/
create table MCT_CONTENT_LANGUAGE (ID bigint not null, VERSION bigint, ISACTIVE boolean, ACTIVE_DATE timestamp, ISACTIVE_FOR_USER boolean, L_ID bigint, CONTENT_TYPE_LANGUAGE_AGG_ID bigint not null, primary key (ID))
/
create table MCT_CONTENT_LANGUAGE_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, ISACTIVE boolean, ACTIVE_DATE timestamp, ISACTIVE_FOR_USER boolean, L_ID bigint, CONTENT_TYPE_LANGUAGE_AGG_ID bigint, primary key (ID, REV))
/
create table MCT_MATLEVEL (ID bigint not null, VERSION bigint, CHANGEDATE timestamp not null, MCTML_LEVEL integer, MCTML_MLNAME bigint, FKMCTML_TYPE_ID bigint not null, primary key (ID))
/
create table MCT_MATLEVEL_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, CHANGEDATE timestamp, MCTML_LEVEL integer, MCTML_MLNAME bigint, FKMCTML_TYPE_ID bigint, primary key (ID, REV))
/
create table MCT_MEAMLS (FKMCTMEAMLS_MLS_ID bigint not null, FKMCTMEAMLS_MEA_ID bigint not null, primary key (FKMCTMEAMLS_MEA_ID, FKMCTMEAMLS_MLS_ID), unique (FKMCTMEAMLS_MEA_ID))
/
create table MCT_MEAMLS_AUD (REV bigint not null, FKMCTMEAMLS_MLS_ID bigint not null, FKMCTMEAMLS_MEA_ID bigint not null, REVTYPE tinyint, primary key (REV, FKMCTMEAMLS_MEA_ID, FKMCTMEAMLS_MLS_ID))
/
create table MCT_MEASMG (FKMCTMEAMG_MEA_ID bigint not null, FKMCTMEAMG_MG_ID bigint not null, primary key (FKMCTMEAMG_MEA_ID, FKMCTMEAMG_MG_ID), unique (FKMCTMEAMG_MG_ID))
/
create table MCT_MEASMG_AUD (REV bigint not null, FKMCTMEAMG_MEA_ID bigint not null, FKMCTMEAMG_MG_ID bigint not null, REVTYPE tinyint, primary key (REV, FKMCTMEAMG_MEA_ID, FKMCTMEAMG_MG_ID))
/
create table MCT_MEASORG (FKMCTMEAORG_MEA_ID bigint not null, FKMCTMEAORG_ORG_ID bigint not null, primary key (FKMCTMEAORG_MEA_ID, FKMCTMEAORG_ORG_ID), unique (FKMCTMEAORG_ORG_ID))
/
create table MCT_MEASORG_AUD (REV bigint not null, FKMCTMEAORG_MEA_ID bigint not null, FKMCTMEAORG_ORG_ID bigint not null, REVTYPE tinyint, primary key (REV, FKMCTMEAORG_MEA_ID, FKMCTMEAORG_ORG_ID))
/
create table MCT_MEASREG (FKMCTMEAREG_MEA_ID bigint not null, FKMCTMEAREG_REG_ID bigint not null, primary key (FKMCTMEAREG_MEA_ID, FKMCTMEAREG_REG_ID), unique (FKMCTMEAREG_REG_ID))
/
create table MCT_MEASREG_AUD (REV bigint not null, FKMCTMEAREG_MEA_ID bigint not null, FKMCTMEAREG_REG_ID bigint not null, REVTYPE tinyint, primary key (REV, FKMCTMEAREG_MEA_ID, FKMCTMEAREG_REG_ID))
/
create table MCT_MEASSUP (FKMCTMEASUP_MEA_ID bigint not null, FKMCTMEASUP_SUP_ID bigint not null, primary key (FKMCTMEASUP_MEA_ID, FKMCTMEASUP_SUP_ID), unique (FKMCTMEASUP_SUP_ID))
/
create table MCT_MEASSUP_AUD (REV bigint not null, FKMCTMEASUP_MEA_ID bigint not null, FKMCTMEASUP_SUP_ID bigint not null, REVTYPE tinyint, primary key (REV, FKMCTMEASUP_MEA_ID, FKMCTMEASUP_SUP_ID))
/
create table MCT_MEASURE_VIEW (ID bigint not null, VERSION bigint, deleteFlag boolean not null, MCTMEA_ACTUALENDDATE date, MCTMEA_ACTUALSTARTDATE date, CHANGEDATE timestamp not null, code varchar(256) not null unique, CONFIDENTIAL boolean, MCTMEA_COURSEOFACTION varchar(255), CREATEDDATE timestamp, MCTMEA_DISCRIPTION varchar(255), InstanceUUID varchar(255), MCTMEA_NAME varchar(255), MCTMEA_FAKE varchar(255), MCTMEA_PLANNEDENDDATE date, MCTMEA_PLANNEDSTARTDATE date, MCTMEA_RISKESTIMATION varchar(255), MCTMEA_STATUS varchar(50), MCTMEA_STATUSBF varchar(50), MCTMEA_TARGETDEFINITION varchar(255), TIMESTATUS varchar(255), WorkflowId varchar(255), FKMCTMEA_MFOCUS_ID bigint, FKMCTMEA_MATLEVEL_ID bigint, FKMCTMEA_PROJ_ID bigint, FKMCTMEA_ACTTEMP_ID bigint, FKMCTMEA_TYPE_ID bigint not null, primary key (ID))
/
create table MCT_MEASURE_VIEW_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, MCTMEA_ACTUALENDDATE date, MCTMEA_ACTUALSTARTDATE date, CHANGEDATE timestamp, code varchar(256), CONFIDENTIAL boolean, MCTMEA_COURSEOFACTION varchar(255), CREATEDDATE timestamp, MCTMEA_DISCRIPTION varchar(255), InstanceUUID varchar(255), MCTMEA_NAME varchar(255), MCTMEA_PLANNEDENDDATE date, MCTMEA_PLANNEDSTARTDATE date, MCTMEA_RISKESTIMATION varchar(255), MCTMEA_STATUS varchar(50), MCTMEA_STATUSBF varchar(50), MCTMEA_TARGETDEFINITION varchar(255), WorkflowId varchar(255), FKMCTMEA_MFOCUS_ID bigint, FKMCTMEA_MATLEVEL_ID bigint, FKMCTMEA_PROJ_ID bigint, FKMCTMEA_ACTTEMP_ID bigint, FKMCTMEA_TYPE_ID bigint, primary key (ID, REV))
/
create table MCT_MFOCUS (ID bigint not null, VERSION bigint, CHANGEDATE timestamp not null, MCTMF_MLNAME bigint, FKMCTMF_TYPE_ID bigint not null, primary key (ID))
/
create table MCT_MFOCUS_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, CHANGEDATE timestamp, MCTMF_MLNAME bigint, FKMCTMF_TYPE_ID bigint, primary key (ID, REV))
/
create table MCT_MILESTONE_VIEW (ID bigint not null, VERSION bigint, CHANGEDATE timestamp not null, MCTMLS_FAKE varchar(255), TIMESTATUS varchar(255), FKMCTMLS_CALC_ID bigint, MCTMLS_MLNAME bigint, FKMCTMLS_PROJ_ID bigint not null, primary key (ID))
/
create table MCT_MILESTONE_VIEW_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, CHANGEDATE timestamp, MCTMLS_MLNAME bigint, FKMCTMLS_PROJ_ID bigint, primary key (ID, REV))
/
create table MCT_MLSCALC (ID bigint not null, MCTMC_ACTENDDATE date, MCTMC_PLANENDDATE date, MCTMC_STATUS varchar(50), MCTMC_TIMESTATUS varchar(50), primary key (ID))
/
create table MCT_PREF (ID bigint not null, VERSION bigint, FK_MCT_ACCOUNT_ID bigint, FK_MCT_DEF_LANG_ID bigint, primary key (ID))
/
create table MCT_PREF_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, FK_MCT_ACCOUNT_ID bigint, FK_MCT_DEF_LANG_ID bigint, primary key (ID, REV))
/
create table MCT_PROJCALC (ID bigint not null, MCTPC_ACTENDDATE date, MCTPC_ACTSTARTDATE date, MCTPC_PLANENDDATE date, MCTPC_PLANSTARTDATE date, MCTPC_TIMESTATUS varchar(255), primary key (ID))
/
create table MCT_PROJCALCMG (FKMCTPROJCALCMG_PROJCALC_ID bigint not null, FKMCTPROJCALCMG_MG_ID bigint not null, primary key (FKMCTPROJCALCMG_PROJCALC_ID, FKMCTPROJCALCMG_MG_ID), unique (FKMCTPROJCALCMG_MG_ID))
/
create table MCT_PROJCALCORG (FKMCTPROJCALCORG_PROJCALC_ID bigint not null, FKMCTPROJCALCORG_ORG_ID bigint not null, primary key (FKMCTPROJCALCORG_PROJCALC_ID, FKMCTPROJCALCORG_ORG_ID), unique (FKMCTPROJCALCORG_ORG_ID))
/
create table MCT_PROJCALCREG (FKMCTPROJCALCREG_PROJCALC_ID bigint not null, FKMCTPROCALCJREG_REG_ID bigint not null, primary key (FKMCTPROJCALCREG_PROJCALC_ID, FKMCTPROCALCJREG_REG_ID), unique (FKMCTPROCALCJREG_REG_ID))
/
create table MCT_PROJCALCSUP (FKMCTPROJCALCSUP_PROJCALC_ID bigint not null, FKMCTPROJCALCSUP_SUP_ID bigint not null, primary key (FKMCTPROJCALCSUP_PROJCALC_ID, FKMCTPROJCALCSUP_SUP_ID), unique (FKMCTPROJCALCSUP_SUP_ID))
/
create table MCT_PROJECT_VIEW (ID bigint not null, VERSION bigint, deleteFlag boolean not null, MCTPR_BUDGET varchar(255), CHANGEDATE timestamp not null, code varchar(256) not null unique, CONFIDENTIAL boolean, MCTPR_FAKE varchar(255), MCTPR_FAKE_DATE timestamp, MCTPR_NAME varchar(50), MCTPR_SCOPE varchar(255), MCTPR_STATUS varchar(50), MCTPR_TIME varchar(255), TIMESTATUS varchar(255), FKMCTPR_CALC_ID bigint, primary key (ID))
/
create table MCT_PROJECT_VIEW_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, MCTPR_BUDGET varchar(255), CHANGEDATE timestamp, code varchar(256), CONFIDENTIAL boolean, MCTPR_NAME varchar(50), MCTPR_SCOPE varchar(255), MCTPR_STATUS varchar(50), MCTPR_TIME varchar(255), primary key (ID, REV))
/
create table MCT_TEMPLATETASK (ID bigint not null, VERSION bigint, FKMCTTEMPTASK_ACTTEMP_ID bigint not null, ML_OBJECTIVE bigint, ML_TITLE bigint, primary key (ID))
/
create table MCT_TEMPLATETASK_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, FKMCTTEMPTASK_ACTTEMP_ID bigint, ML_OBJECTIVE bigint, ML_TITLE bigint, primary key (ID, REV))
/
create table MCT_TYPE (ID bigint not null, VERSION bigint, deleteFlag boolean not null, MCTTYP_USEFOCUS boolean, MCTTYP_USEMLEVEL boolean, CHANGEDATE timestamp not null, code varchar(256) not null unique, MCTTYP_CATSCOPE varchar(255), MCTTYP_ORGSCOPE varchar(255), MCTTYP_REGSCOPE varchar(255), MCTTYP_SUPSCOPE varchar(255), MCTTYP_WORKFLOW varchar(255), MCTTYP_DESCRIPTION bigint, MCTTYP_NAME bigint, FKMCTTYP_NBUNDLE_ID bigint, primary key (ID))
/
create table MCT_TYPE_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, MCTTYP_USEFOCUS boolean, MCTTYP_USEMLEVEL boolean, CHANGEDATE timestamp, code varchar(256), MCTTYP_CATSCOPE varchar(255), MCTTYP_ORGSCOPE varchar(255), MCTTYP_REGSCOPE varchar(255), MCTTYP_SUPSCOPE varchar(255), MCTTYP_WORKFLOW varchar(255), MCTTYP_DESCRIPTION bigint, MCTTYP_NAME bigint, FKMCTTYP_NBUNDLE_ID bigint, primary key (ID, REV))
/
create table MaterialGroup (ID bigint not null, VERSION bigint, deleteFlag boolean not null, parentLocked boolean not null, code varchar(800) not null unique, CHANGEDATE timestamp not null, MG_UUID varchar(36), MG_VSMCALLBACKID bigint, MG_VSMID varchar(255), description bigint, keywords bigint, name bigint not null, parentId bigint, primary key (ID))
/
create table MaterialGroup_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, parentLocked boolean, code varchar(800), CHANGEDATE timestamp, MG_UUID varchar(36), description bigint, keywords bigint, name bigint, parentId bigint, primary key (ID, REV))
/
create table NOTIFICATION (ID bigint not null, VERSION bigint, deleteFlag boolean not null, ADD_INFO varchar(255), ARCHIVED boolean, MODULE_NAME varchar(255), CHANGEDATE timestamp not null, NO_CHANNEL varchar(100), DO_CLASSNAME varchar(255), DO_ID bigint, ERROR_TEXT varchar(255), EVENT_NAME varchar(255), FAILCOUNT integer, FROM_ADDRESS varchar(255), RESENT boolean, NO_STATUS varchar(255), SUBJECT varchar(255), NO_TEXT varchar(255), CREATED_DATE timestamp, TO_ADDRESS varchar(255), FKNOTIFACCOUNT_ID bigint, FKNTEMPLATE_ID bigint, primary key (ID))
/
create table NOTIFICATION_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, ADD_INFO varchar(255), ARCHIVED boolean, MODULE_NAME varchar(255), CHANGEDATE timestamp, NO_CHANNEL varchar(100), DO_CLASSNAME varchar(255), DO_ID bigint, ERROR_TEXT varchar(255), EVENT_NAME varchar(255), FAILCOUNT integer, FROM_ADDRESS varchar(255), RESENT boolean, NO_STATUS varchar(255), SUBJECT varchar(255), NO_TEXT varchar(255), CREATED_DATE timestamp, TO_ADDRESS varchar(255), FKNOTIFACCOUNT_ID bigint, FKNTEMPLATE_ID bigint, primary key (ID, REV))
/
create table NOTIFICATION_BUNDLE (MODULE varchar(10) not null, ID bigint not null, VERSION bigint, deleteFlag boolean not null, CODE varchar(256) unique, primary key (ID))
/
create table NOTIFICATION_BUNDLE_AUD (MODULE varchar(10) not null, ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, CODE varchar(256), primary key (ID, REV))
/
create table NOTIFICATION_OPTIONS (ID bigint not null, VERSION bigint, deleteFlag boolean not null, ACCUMULATION_PERIOD integer, CHANNEL varchar(100), FKNOACCOUNT_ID bigint unique, primary key (ID))
/
create table NOTIFICATION_OPTIONS_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, ACCUMULATION_PERIOD integer, CHANNEL varchar(100), FKNOACCOUNT_ID bigint, primary key (ID, REV))
/
create table NOTIFICATION_TEMPLATE (MODULE varchar(10) not null, ID bigint not null, VERSION bigint, deleteFlag boolean not null, ACTIVE boolean, CODE varchar(256) unique, CUSTOM_FIELD boolean, DELAY float, EVENT_ARGUMENT varchar(255), EVENT_NAME varchar(255), HIDE_UPCOMING_SETTINGS boolean, MANUAL_REMIND boolean, CHANNEL varchar(100), RECEIVERS varchar(1024), REPEAT_COUNT integer, REPEAT_INTERVAL float, SENDER_ADDRESS varchar(255), UPCOMING boolean, FKNBUNDLE_ID bigint, ml_long_text bigint, ml_short_text bigint, ml_subject bigint, TITLE bigint, primary key (ID))
/
create table NOTIFICATION_TEMPLATE_ATT (ID bigint not null, VERSION bigint, ENABLED boolean, GENERATOR_CLASS varchar(255) not null, FKNTEMPLATE_ID bigint not null, primary key (ID))
/
create table NOTIFICATION_TEMPLATE_ATT_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, ENABLED boolean, GENERATOR_CLASS varchar(255), FKNTEMPLATE_ID bigint, primary key (ID, REV))
/
create table NOTIFICATION_TEMPLATE_AUD (MODULE varchar(10) not null, ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, ACTIVE boolean, CODE varchar(256), CUSTOM_FIELD boolean, DELAY float, EVENT_ARGUMENT varchar(255), EVENT_NAME varchar(255), HIDE_UPCOMING_SETTINGS boolean, MANUAL_REMIND boolean, CHANNEL varchar(100), RECEIVERS varchar(1024), REPEAT_COUNT integer, REPEAT_INTERVAL float, SENDER_ADDRESS varchar(255), UPCOMING boolean, FKNBUNDLE_ID bigint, ml_long_text bigint, ml_short_text bigint, ml_subject bigint, TITLE bigint, primary key (ID, REV))
/
create table NotificationAccessTokenData (ID bigint not null, VERSION bigint, URLVARIABLE varchar(256), FKACCESSTOKEN_ID bigint, FKNOTIFICATION_ID bigint, primary key (ID))
/
create table PARTICIPANT (OBJECT_TYPE varchar(31) not null, ID bigint not null, VERSION bigint, DO_CLASSNAME varchar(255), DO_ID bigint, FK_ACCOUNT_ID bigint, FK_GROUP_ID bigint, primary key (ID))
/
create table PARTICIPANTTOROLE (FK_PARTICIPANT_ID bigint not null, FK_ROLE_ID bigint not null, primary key (FK_PARTICIPANT_ID, FK_ROLE_ID))
/
create table PARTICIPANTTOROLE_AUD (REV bigint not null, FK_PARTICIPANT_ID bigint not null, FK_ROLE_ID bigint not null, REVTYPE tinyint, primary key (REV, FK_PARTICIPANT_ID, FK_ROLE_ID))
/
create table PARTICIPANT_AUD (OBJECT_TYPE varchar(31) not null, ID bigint not null, REV bigint not null, REVTYPE tinyint, DO_CLASSNAME varchar(255), DO_ID bigint, FK_GROUP_ID bigint, FK_ACCOUNT_ID bigint, primary key (ID, REV))
/
create table PDEVA_REP_MG (FKPDEVAREPMG_REP_ID bigint not null, FKPDEVAREPMG_MG_ID bigint not null, primary key (FKPDEVAREPMG_REP_ID, FKPDEVAREPMG_MG_ID), unique (FKPDEVAREPMG_MG_ID))
/
create table PDEVA_REP_ORG (FKPDEVAREPORG_REP_ID bigint not null, FKPDEVAREPORG_ORG_ID bigint not null, primary key (FKPDEVAREPORG_REP_ID, FKPDEVAREPORG_ORG_ID), unique (FKPDEVAREPORG_ORG_ID))
/
create table PDEVA_REP_REGION (FKPDEVAREPREGION_REP_ID bigint not null, FKPDEVAREPREGION_REGION_ID bigint not null, primary key (FKPDEVAREPREGION_REP_ID, FKPDEVAREPREGION_REGION_ID), unique (FKPDEVAREPREGION_REGION_ID))
/
create table PDEVA_TEMPLATE (FKPDEVATEMPLATE_REP_ID bigint not null, FKPDEVATEMPLATE_TEMPLATE_ID bigint not null, primary key (FKPDEVATEMPLATE_REP_ID, FKPDEVATEMPLATE_TEMPLATE_ID), unique (FKPDEVATEMPLATE_TEMPLATE_ID))
/
create table PDSI_REP_MG (FKPDSIREPMG_REP_ID bigint not null, FKPDSIREPMG_MG_ID bigint not null, primary key (FKPDSIREPMG_REP_ID, FKPDSIREPMG_MG_ID), unique (FKPDSIREPMG_MG_ID))
/
create table PDSI_REP_ORG (FKPDSIREPORG_REP_ID bigint not null, FKPDSIREPORG_ORG_ID bigint not null, primary key (FKPDSIREPORG_REP_ID, FKPDSIREPORG_ORG_ID), unique (FKPDSIREPORG_ORG_ID))
/
create table PDSI_REP_REGION (FKPDSIREPREGION_REP_ID bigint not null, FKPDSIREPREGION_REGION_ID bigint not null, primary key (FKPDSIREPREGION_REP_ID, FKPDSIREPREGION_REGION_ID), unique (FKPDSIREPREGION_REGION_ID))
/
create table PDSTI_REP_TYPE (FKPDSTIREPTYPE_REP_ID bigint not null, FKPDSTIREPTYPE_TYPE_ID bigint not null, primary key (FKPDSTIREPTYPE_REP_ID, FKPDSTIREPTYPE_TYPE_ID), unique (FKPDSTIREPTYPE_TYPE_ID))
/
create table PHONE (ID bigint not null, VERSION bigint, PHONE_NUMBER varchar(120), VSMID bigint, FKSUPPLIER_ID bigint not null, SUPPLIER_PHONE_TYPE_ID bigint not null, primary key (ID))
/
create table POSSIBLEANSWER (OBJECT_TYPE varchar(31) not null, ID bigint not null, VERSION bigint, PA_MUSTCOMMENT boolean not null, PA_POSITION bigint, KOIFEMPTY boolean, KOIFFILLED boolean, BONUSMALUS decimal(19,2), POINTSIFEMPTY decimal(19,2), POINTSIFFILLED decimal(19,2), ML_DESCRIPTION bigint, FKAWCONSTPOSSIBLEAW_ID bigint, ML_NAME bigint, primary key (ID))
/
create table POSSIBLEANSWER_AUD (OBJECT_TYPE varchar(31) not null, ID bigint not null, REV bigint not null, REVTYPE tinyint, PA_MUSTCOMMENT boolean, PA_POSITION bigint, KOIFEMPTY boolean, KOIFFILLED boolean, BONUSMALUS decimal(19,2), POINTSIFEMPTY decimal(19,2), POINTSIFFILLED decimal(19,2), ML_DESCRIPTION bigint, FKAWCONSTPOSSIBLEAW_ID bigint, ML_NAME bigint, primary key (ID, REV))
/
create table POST_FUNCTION (ID bigint not null, VERSION bigint, ACTION_TYPE varchar(255), DEPENDENCY_RULE varchar(255), FOLLOW_UP_TYPE varchar(255), TEMPLATE_CLASSNAME varchar(255), TEMPLATE_ID bigint, WORKFLOW_EVENT varchar(255), primary key (ID))
/
create table POST_FUNCTION_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, ACTION_TYPE varchar(255), DEPENDENCY_RULE varchar(255), FOLLOW_UP_TYPE varchar(255), TEMPLATE_CLASSNAME varchar(255), TEMPLATE_ID bigint, WORKFLOW_EVENT varchar(255), primary key (ID, REV))
/
create table POST_FUNCTION_CONDITION (ID bigint not null, VERSION bigint, ADDITIONAL_CONDITION_CLASSNAME varchar(255), ADDITIONAL_CONDITION_ID bigint, CONDITION varchar(255), CONDITION_VALUE_CLASSNAME varchar(255), CONDITION_VALUE_ID bigint, CONDITION_VALUE_NUMBER decimal(34,12), CONDITION_VALUE_STRING varchar(255), POSITION bigint, SCORE_FROM varchar(255), XGO_CLASSNAME varchar(255), XGO_ID bigint, FK_POST_FUNCTION_ID bigint, primary key (ID))
/
create table POST_FUNCTION_CONDITION_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, ADDITIONAL_CONDITION_CLASSNAME varchar(255), ADDITIONAL_CONDITION_ID bigint, CONDITION varchar(255), CONDITION_VALUE_CLASSNAME varchar(255), CONDITION_VALUE_ID bigint, CONDITION_VALUE_NUMBER decimal(34,12), CONDITION_VALUE_STRING varchar(255), POSITION bigint, SCORE_FROM varchar(255), XGO_CLASSNAME varchar(255), XGO_ID bigint, primary key (ID, REV))
/
create table POST_FUNCTION_OBJECT_LINK (ID bigint not null, VERSION bigint, SOURCE_CLASSNAME varchar(255), SOURCE_ID bigint, TARGET_VALUE_CLASSNAME varchar(255), TARGET_VALUE_ID bigint, FK_POST_FUNCTION_ID bigint, primary key (ID))
/
create table POST_FUNCTION_OPTION (ID bigint not null, VERSION bigint, attribute varchar(255), OPTION_CLASSNAME varchar(255), OPTION_ID bigint, FK_POST_FUNCTION_ID bigint, primary key (ID))
/
create table POST_FUNCTION_OPTION_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, attribute varchar(255), OPTION_CLASSNAME varchar(255), OPTION_ID bigint, primary key (ID, REV))
/
create table PROJECT_REPORT_NEW (FKREPORT_PROJECT_REPORT_ID bigint not null, FKPROJECT_PROJECT_REPORT_ID bigint not null, primary key (FKREPORT_PROJECT_REPORT_ID, FKPROJECT_PROJECT_REPORT_ID), unique (FKPROJECT_PROJECT_REPORT_ID))
/
create table PRT_REP_MG (FKPRTREPMG_REP_ID bigint not null, FKPRTREPMG_MG_ID bigint not null, primary key (FKPRTREPMG_REP_ID, FKPRTREPMG_MG_ID), unique (FKPRTREPMG_MG_ID))
/
create table PRT_REP_ORG (FKPRTREPORG_REP_ID bigint not null, FKPRTREPORG_ORG_ID bigint not null, primary key (FKPRTREPORG_REP_ID, FKPRTREPORG_ORG_ID), unique (FKPRTREPORG_ORG_ID))
/
create table PRT_REP_REGION (FKPRTREPREGION_REP_ID bigint not null, FKPRTREPREGION_REGION_ID bigint not null, primary key (FKPRTREPREGION_REP_ID, FKPRTREPREGION_REGION_ID), unique (FKPRTREPREGION_REGION_ID))
/
create table PasswordPolicy (ID bigint not null, VERSION bigint, MAXDAYSPASSWORDISVALID integer check (MAXDAYSPASSWORDISVALID>=0), minDaysValid_Dimention varchar(50), minDaysPasswordIsValid integer, MINLENGTH integer not null check (MINLENGTH>=1), MINNUMBEROFDIFFERENCES integer not null check (MINNUMBEROFDIFFERENCES>=0), MINNUMBEROFDIGITS integer not null check (MINNUMBEROFDIGITS>=0), MINNUMBEROFLOWERCHAR integer not null check (MINNUMBEROFLOWERCHAR>=0), MINNUMBEROFSPECIALCHAR integer not null check (MINNUMBEROFSPECIALCHAR>=0), MINNUMBEROFUPPERCHAR integer not null check (MINNUMBEROFUPPERCHAR>=0), PROHIBITCONTAININGLOGIN boolean, warnBeforeExpire_Dimension varchar(50), warnBeforeExpire integer, DESCRIPTION bigint not null, primary key (ID))
/
create table PasswordPolicy_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, MAXDAYSPASSWORDISVALID integer, minDaysValid_Dimention varchar(50), minDaysPasswordIsValid integer, MINLENGTH integer, MINNUMBEROFDIFFERENCES integer, MINNUMBEROFDIGITS integer, MINNUMBEROFLOWERCHAR integer, MINNUMBEROFSPECIALCHAR integer, MINNUMBEROFUPPERCHAR integer, PROHIBITCONTAININGLOGIN boolean, warnBeforeExpire_Dimension varchar(50), warnBeforeExpire integer, DESCRIPTION bigint, primary key (ID, REV))
/
create table Permission (ID bigint not null, VERSION bigint, active boolean, plevel varchar(50) not null, protectedObjectType varchar(50) not null, prevoke boolean, primary key (ID))
/
create table Permission_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, active boolean, plevel varchar(50), protectedObjectType varchar(50), prevoke boolean, primary key (ID, REV))
/
create table Person (personType varchar(1) not null, ID bigint not null, VERSION bigint, deleteFlag boolean not null, ADDRESSEXT varchar(1024), POBOX varchar(100), POCITY varchar(50), POZIP varchar(20), CITY varchar(50), STREET varchar(1024), STREET2 varchar(1024), ZIPCODE varchar(20), CHANGEDATE timestamp not null, ALTERNATE_EMAIL varchar(1024), EMAIL varchar(1024), FAX varchar(80), MOBILE varchar(143), MOBILE_EXT varchar(20), PAGER varchar(160), PHONE varchar(143), PHONE_EXT varchar(20), FIRSTNAME varchar(400), LASTNAME varchar(400), MIDDLE_NAME varchar(150), P_UUID varchar(36), ACADEMIC_TITLE varchar(150), FUNCTION varchar(800), SALUTATION varchar(50), accountID bigint, countryId bigint, stateId bigint, managerID bigint, supplierID bigint, organizationID bigint, primary key (ID))
/
create table Person_AUD (personType varchar(1) not null, ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, ADDRESSEXT varchar(1024), POBOX varchar(100), POCITY varchar(50), POZIP varchar(20), CITY varchar(50), STREET varchar(1024), STREET2 varchar(1024), ZIPCODE varchar(20), CHANGEDATE timestamp, ALTERNATE_EMAIL varchar(1024), EMAIL varchar(1024), FAX varchar(80), MOBILE varchar(143), MOBILE_EXT varchar(20), PAGER varchar(160), PHONE varchar(143), PHONE_EXT varchar(20), FIRSTNAME varchar(400), LASTNAME varchar(400), MIDDLE_NAME varchar(150), P_UUID varchar(36), accountID bigint, countryId bigint, stateId bigint, managerID bigint, ACADEMIC_TITLE varchar(150), FUNCTION varchar(800), SALUTATION varchar(50), organizationID bigint, supplierID bigint, primary key (ID, REV))
/
create table QCHAPTER (ID bigint not null, VERSION bigint, deleteFlag boolean not null, CHANGEDATE timestamp not null, QC_STATUS varchar(255), validFrom timestamp, validTo timestamp, MAX_PRESENTATION_SCORE integer, MIN_PRESENTATION_SCORE integer, NUMBER_DECIMALS integer, SHOW_PERCENTAGE boolean, USE_ROUNDING boolean, ML_DESCRIPTION bigint, ML_HEADLINE bigint, FKQCHPOINTER_ID bigint, FKQCHPARENTPOINTER_ID bigint, FKRELEASER_ID bigint, primary key (ID))
/
create table QCHAPTERMG (FKQCHMGCH_ID bigint not null, FKQCHMGMG_ID bigint not null, primary key (FKQCHMGCH_ID, FKQCHMGMG_ID), unique (FKQCHMGMG_ID))
/
create table QCHAPTERMG_AUD (REV bigint not null, FKQCHMGCH_ID bigint not null, FKQCHMGMG_ID bigint not null, REVTYPE tinyint, primary key (REV, FKQCHMGCH_ID, FKQCHMGMG_ID))
/
create table QCHAPTERORG (FKQCHORGCH_ID bigint not null, FKQCHORGORG_ID bigint not null, primary key (FKQCHORGCH_ID, FKQCHORGORG_ID), unique (FKQCHORGORG_ID))
/
create table QCHAPTERORG_AUD (REV bigint not null, FKQCHORGCH_ID bigint not null, FKQCHORGORG_ID bigint not null, REVTYPE tinyint, primary key (REV, FKQCHORGCH_ID, FKQCHORGORG_ID))
/
create table QCHAPTER_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, CHANGEDATE timestamp, QC_STATUS varchar(255), validFrom timestamp, validTo timestamp, MAX_PRESENTATION_SCORE integer, MIN_PRESENTATION_SCORE integer, NUMBER_DECIMALS integer, SHOW_PERCENTAGE boolean, USE_ROUNDING boolean, ML_DESCRIPTION bigint, ML_HEADLINE bigint, FKQCHPOINTER_ID bigint, FKQCHPARENTPOINTER_ID bigint, FKRELEASER_ID bigint, primary key (ID, REV))
/
create table QINQUIRY (ID bigint not null, NA boolean, NOT_RECEIVED boolean, NUMBER_DECIMALS integer, PRESENTATION_SCORE decimal(19,2), SHOW_PERCENTAGE boolean, FK_QUESTIONPOINTER_ID bigint, FKQINQINQ_ID bigint, SCORE decimal(34,12), FKQINQUIREQREF_ID bigint not null, primary key (ID))
/
create table QLFMLString (ID bigint not null, primary key (ID))
/
create table QLFMLString_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, primary key (ID, REV))
/
create table QLFMLTRANSLATION (ID bigint not null, TR_TRANSLATION varchar(4000), L_ID bigint not null, tr_id bigint, primary key (ID))
/
create table QLFMLTRANSLATION_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, TR_TRANSLATION varchar(4000), L_ID bigint, tr_id bigint, primary key (ID, REV))
/
create table QLF_REPORT_NEW (FKREPORT_ID bigint not null, FKINQUIRY_ID bigint not null, primary key (FKREPORT_ID, FKINQUIRY_ID), unique (FKINQUIRY_ID))
/
create table QMATERIALGROUP (FKQMGQ_ID bigint not null, FKQMGMG_ID bigint not null, primary key (FKQMGQ_ID, FKQMGMG_ID), unique (FKQMGMG_ID))
/
create table QMATERIALGROUP_AUD (REV bigint not null, FKQMGQ_ID bigint not null, FKQMGMG_ID bigint not null, REVTYPE tinyint, primary key (REV, FKQMGQ_ID, FKQMGMG_ID))
/
create table QNRDEPROLE (ID bigint not null, VERSION bigint, CONTRIBUTE_AS varchar(50), FKDEPROLEQNRROLE_ID bigint, FKDRQUESTIONNAIRE_ID bigint, FKTARGETQUESTIONPOINTER_ID bigint, primary key (ID))
/
create table QNRDEPROLE_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, CONTRIBUTE_AS varchar(50), FKDEPROLEQNRROLE_ID bigint, FKDRQUESTIONNAIRE_ID bigint, FKTARGETQUESTIONPOINTER_ID bigint, primary key (ID, REV))
/
create table QNRLANGUAGE (ID bigint not null, VERSION bigint, ISACTIVE boolean, ACTIVE_DATE timestamp, ISACTIVE_FOR_USER boolean, L_ID bigint, CONTENT_TYPE_LANGUAGE_AGG_id bigint not null, primary key (ID))
/
create table QNRLANGUAGE_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, ISACTIVE boolean, ACTIVE_DATE timestamp, ISACTIVE_FOR_USER boolean, L_ID bigint, CONTENT_TYPE_LANGUAGE_AGG_id bigint, primary key (ID, REV))
/
create table QNRMATERIALGROUP (FKQMGQNR_ID bigint not null, ID bigint not null, primary key (FKQMGQNR_ID, ID), unique (ID))
/
create table QNRMATERIALGROUP_AUD (REV bigint not null, FKQMGQNR_ID bigint not null, ID bigint not null, REVTYPE tinyint, primary key (REV, FKQMGQNR_ID, ID))
/
create table QNRORG (FKQOQNR_ID bigint not null, ID bigint not null, primary key (FKQOQNR_ID, ID), unique (ID))
/
create table QNRORG_AUD (REV bigint not null, FKQOQNR_ID bigint not null, ID bigint not null, REVTYPE tinyint, primary key (REV, FKQOQNR_ID, ID))
/
create table QNRROLE (ID bigint not null, VERSION bigint, ML_DESCRIPTION bigint, ML_NAME bigint, FKQNRROLEQNR_ID bigint, primary key (ID))
/
create table QNRROLE_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, ML_DESCRIPTION bigint, ML_NAME bigint, FKQNRROLEQNR_ID bigint, primary key (ID, REV))
/
create table QORG (FKQORGQ_ID bigint not null, FKQORGORG_ID bigint not null, primary key (FKQORGQ_ID, FKQORGORG_ID), unique (FKQORGORG_ID))
/
create table QORG_AUD (REV bigint not null, FKQORGQ_ID bigint not null, FKQORGORG_ID bigint not null, REVTYPE tinyint, primary key (REV, FKQORGQ_ID, FKQORGORG_ID))
/
create table QREF (ID bigint not null, VERSION bigint, ALLOWNA boolean, MULTIPLE_CHOICE varchar(50), QR_POSITION bigint, QR_WEIGHT decimal(34,12), FKQREFCHREF_ID bigint, FKQREFQPOINTER_ID bigint not null, FKQREFQNR_ID bigint, primary key (ID))
/
create table QREF_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, ALLOWNA boolean, MULTIPLE_CHOICE varchar(50), QR_POSITION bigint, QR_WEIGHT decimal(34,12), FKQREFCHREF_ID bigint, FKQREFQPOINTER_ID bigint, FKQREFQNR_ID bigint, primary key (ID, REV))
/
create table QUESTION (ID bigint not null, VERSION bigint, deleteFlag boolean not null, allowAttachment boolean, ALLOWCOMMENT boolean, allowNA boolean, CHANGEDATE timestamp not null, commentForNA boolean, commentForScore varchar(50), HIST_STATUS varchar(255), validFrom timestamp, validTo timestamp, MAX_PRESENTATION_SCORE integer, MIN_PRESENTATION_SCORE integer, NUMBER_DECIMALS integer, SHOW_PERCENTAGE boolean, USE_ROUNDING boolean, FKQCPOINTER_ID bigint, ML_DESCRIPTION bigint, FKAWCONSTRAINT_ID bigint unique, FKQPOINTER_ID bigint, ML_INSTRUCTION bigint, ML_NAME bigint, FKRELEASER_ID bigint, primary key (ID))
/
create table QUESTIONNAIRE (OBJECT_TYPE varchar(31) not null, ID bigint not null, VERSION bigint, deleteFlag boolean not null, allowsNAByInitiator boolean, allowsNAByRespondent boolean, CHANGEDATE timestamp not null, HIST_STATUS varchar(255), validFrom timestamp, validTo timestamp, MAX_PRESENTATION_SCORE integer, MIN_PRESENTATION_SCORE integer, NUMBER_DECIMALS integer, PRESENTMENT_TYPE varchar(50), SHOW_PERCENTAGE boolean, USE_ROUNDING boolean, QNR_SELECTED_DATE timestamp, ML_DESCRIPTION bigint, FKQRPOINTER_ID bigint, FKRELEASER_ID bigint, ML_TITLE bigint, FKQNRTARGETQNR_ID bigint, primary key (ID))
/
create table QUESTIONNAIREPOINTER (ID bigint not null, VERSION bigint, deleteFlag boolean not null, code varchar(256) not null unique, primary key (ID))
/
create table QUESTIONNAIREPOINTER_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, code varchar(256), primary key (ID, REV))
/
create table QUESTIONNAIRE_AUD (OBJECT_TYPE varchar(31) not null, ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, allowsNAByInitiator boolean, allowsNAByRespondent boolean, CHANGEDATE timestamp, HIST_STATUS varchar(255), validFrom timestamp, validTo timestamp, ML_DESCRIPTION bigint, FKQRPOINTER_ID bigint, FKRELEASER_ID bigint, ML_TITLE bigint, QNR_SELECTED_DATE timestamp, FKQNRTARGETQNR_ID bigint, MAX_PRESENTATION_SCORE integer, MIN_PRESENTATION_SCORE integer, NUMBER_DECIMALS integer, PRESENTMENT_TYPE varchar(50), SHOW_PERCENTAGE boolean, USE_ROUNDING boolean, primary key (ID, REV))
/
create table QUESTIONPOINTER (ID bigint not null, VERSION bigint, deleteFlag boolean not null, CODE varchar(10) not null unique, primary key (ID))
/
create table QUESTIONPOINTER_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, CODE varchar(10), primary key (ID, REV))
/
create table QUESTION_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, allowAttachment boolean, ALLOWCOMMENT boolean, allowNA boolean, CHANGEDATE timestamp, commentForNA boolean, commentForScore varchar(50), HIST_STATUS varchar(255), validFrom timestamp, validTo timestamp, MAX_PRESENTATION_SCORE integer, MIN_PRESENTATION_SCORE integer, NUMBER_DECIMALS integer, SHOW_PERCENTAGE boolean, USE_ROUNDING boolean, FKQCPOINTER_ID bigint, ML_DESCRIPTION bigint, FKAWCONSTRAINT_ID bigint, FKQPOINTER_ID bigint, ML_INSTRUCTION bigint, ML_NAME bigint, FKRELEASER_ID bigint, primary key (ID, REV))
/
create table RATINGCLASS (ID bigint not null, VERSION bigint, CLASS_ICON varchar(255), MAXPERCENTAGE integer, MINPERCENTAGE integer, ML_DEFINITION bigint, FKRATINGTYPECLASS_ID bigint, ML_TEXT bigint, primary key (ID))
/
create table RATINGCLASS_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, CLASS_ICON varchar(255), MAXPERCENTAGE integer, MINPERCENTAGE integer, ML_DEFINITION bigint, FKRATINGTYPECLASS_ID bigint, ML_TEXT bigint, primary key (ID, REV))
/
create table RATINGTYPE (ID bigint not null, VERSION bigint, deleteFlag boolean not null, allowConfidential boolean, MULTIPLICITY_CATEGORY varchar(50), CHANGEDATE timestamp not null, CODE varchar(10) not null unique, MULTIPLICITY_CONTRACT varchar(50), EVALUATION_METHOD varchar(50), INTER_EVALUATORS boolean, MULTIPLICITY_ORGANIZATION varchar(50), POLLING_METHOD varchar(50), PREFILL_PREVIOUS_SCORES varchar(50), MULTIPLICITY_REGION varchar(50), SCORING_METHOD varchar(50), SUPPLIER_RATING boolean, VISIBILITY_EXT_PARTICIPANTS varchar(50), VISIBILITY_EXT_USERS varchar(50), VISIBILITY_INT_PARTICIPANTS varchar(50), VISIBILITY_INT_USERS varchar(50), VISIBILITY_INT_USERS_SCOP_ORGS varchar(50), VISIBILITY_ORG_SCOP varchar(50), VOLUME_SCOPING_METHOD varchar(50), workflow varchar(255), ML_DESCRIPTION bigint, ML_INTRODUCTION bigint, ML_TITLE bigint not null, FKRTNBUNDLE_ID bigint, primary key (ID))
/
create table RATINGTYPE_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, allowConfidential boolean, MULTIPLICITY_CATEGORY varchar(50), CHANGEDATE timestamp, CODE varchar(10), MULTIPLICITY_CONTRACT varchar(50), EVALUATION_METHOD varchar(50), INTER_EVALUATORS boolean, MULTIPLICITY_ORGANIZATION varchar(50), POLLING_METHOD varchar(50), PREFILL_PREVIOUS_SCORES varchar(50), MULTIPLICITY_REGION varchar(50), SCORING_METHOD varchar(50), SUPPLIER_RATING boolean, VISIBILITY_EXT_PARTICIPANTS varchar(50), VISIBILITY_EXT_USERS varchar(50), VISIBILITY_INT_PARTICIPANTS varchar(50), VISIBILITY_INT_USERS varchar(50), VISIBILITY_INT_USERS_SCOP_ORGS varchar(50), VISIBILITY_ORG_SCOP varchar(50), VOLUME_SCOPING_METHOD varchar(50), ML_DESCRIPTION bigint, ML_INTRODUCTION bigint, ML_TITLE bigint, FKRTNBUNDLE_ID bigint, primary key (ID, REV))
/
create table RATING_REPORT_NEW (FKREPORTRATING_REPORT_ID bigint not null, FKINQUIRYRATING_REPORT_ID bigint not null, primary key (FKREPORTRATING_REPORT_ID, FKINQUIRYRATING_REPORT_ID), unique (FKINQUIRYRATING_REPORT_ID))
/
create table REPORT_MIGRATE (FKREPORT_ID bigint not null, FILE_EXTENSION varchar(255) not null, FILE_NAME varchar(255) not null, primary key (FKREPORT_ID, FILE_EXTENSION, FILE_NAME))
/
create table REPORT_PUBLISH_ORG_NEW (FKREPORTREPORT_PUB_ORG_ID bigint not null, FKORGREPORT_PUB_ORG_ID bigint not null, primary key (FKREPORTREPORT_PUB_ORG_ID, FKORGREPORT_PUB_ORG_ID), unique (FKORGREPORT_PUB_ORG_ID))
/
create table REPORT_PUBLISH_USER (FKREPORTREPORT_PUB_ACCOUNT_ID bigint not null, FKACCOUNTREPORT_PUB_ACCOUNT_ID bigint not null, primary key (FKREPORTREPORT_PUB_ACCOUNT_ID, FKACCOUNTREPORT_PUB_ACCOUNT_ID), unique (FKACCOUNTREPORT_PUB_ACCOUNT_ID))
/
create table RESPAREA (ID bigint not null, VERSION bigint, deleteFlag boolean not null, RESTRICTEDUSE boolean, FKINTERNALPERSON_ID bigint, FKTYPE_ID bigint, primary key (ID))
/
create table RESPAREATYPE (ID bigint not null, VERSION bigint, deleteFlag boolean not null, ACTIVE boolean, MULTICATEGORY varchar(255), MULTIORGANIZATION varchar(255), MULTIREGION varchar(255), MULTISUPPLIER varchar(255), RESTRICTEDUSE boolean, FKTITLE_ID bigint, FKSETTINGS_ID bigint, primary key (ID))
/
create table RESPAREATYPE_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, ACTIVE boolean, MULTICATEGORY varchar(255), MULTIORGANIZATION varchar(255), MULTIREGION varchar(255), MULTISUPPLIER varchar(255), RESTRICTEDUSE boolean, FKTITLE_ID bigint, primary key (ID, REV))
/
create table RESPAREA_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, RESTRICTEDUSE boolean, FKINTERNALPERSON_ID bigint, FKTYPE_ID bigint, primary key (ID, REV))
/
create table RESPAREA_MATERIALGROUP (FKRESPAREA_ID bigint not null, FKMATERIALGROUP_ID bigint not null, primary key (FKRESPAREA_ID, FKMATERIALGROUP_ID))
/
create table RESPAREA_MATERIALGROUP_AUD (REV bigint not null, FKRESPAREA_ID bigint not null, FKMATERIALGROUP_ID bigint not null, REVTYPE tinyint, primary key (REV, FKRESPAREA_ID, FKMATERIALGROUP_ID))
/
create table RESPAREA_ORGANIZATION (FKRESPAREA_ID bigint not null, FKORGANIZATION_ID bigint not null, primary key (FKRESPAREA_ID, FKORGANIZATION_ID))
/
create table RESPAREA_ORGANIZATION_AUD (REV bigint not null, FKRESPAREA_ID bigint not null, FKORGANIZATION_ID bigint not null, REVTYPE tinyint, primary key (REV, FKRESPAREA_ID, FKORGANIZATION_ID))
/
create table RESPAREA_REGION (FKRESPAREA_ID bigint not null, FKREGION_ID bigint not null, primary key (FKRESPAREA_ID, FKREGION_ID))
/
create table RESPAREA_REGION_AUD (REV bigint not null, FKRESPAREA_ID bigint not null, FKREGION_ID bigint not null, REVTYPE tinyint, primary key (REV, FKRESPAREA_ID, FKREGION_ID))
/
create table RESPAREA_SUPPLIER (FKRESPAREA_ID bigint not null, FKSUPPLIER_ID bigint not null, primary key (FKRESPAREA_ID, FKSUPPLIER_ID))
/
create table RESPAREA_SUPPLIER_AUD (REV bigint not null, FKRESPAREA_ID bigint not null, FKSUPPLIER_ID bigint not null, REVTYPE tinyint, primary key (REV, FKRESPAREA_ID, FKSUPPLIER_ID))
/
create table RESPCONTRIBUTION (OBJECT_TYPE varchar(2) not null, ID bigint not null, VERSION bigint, deleteFlag boolean not null, CHANGEDATE timestamp not null, FINISHEDON timestamp, INQ_STATUS varchar(50), INSTANCEUUID varchar(255), WORKFLOWID varchar(255), FKRCINQUIRY_ID bigint, FKRCINQPRIMARYEVA_ID bigint, FKRCACCOUNT_ID bigint, primary key (ID))
/
create table RESPCONTRIBUTION_AUD (OBJECT_TYPE varchar(2) not null, ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, CHANGEDATE timestamp, FINISHEDON timestamp, INQ_STATUS varchar(50), FKRCINQUIRY_ID bigint, FKRCACCOUNT_ID bigint, FKRCINQPRIMARYEVA_ID bigint, primary key (ID, REV))
/
create table RIS_ALERT (ID bigint not null, VERSION bigint, deleteFlag boolean not null, CHANGEDATE timestamp not null, code varchar(256) not null unique, CREATEDDATE timestamp, IMPORTANCE varchar(50), STATUS varchar(50), TRIGGER_DEFINITION varchar(50), TYPE varchar(50), UPDATEDON timestamp, FK_ALERTDEF_ID bigint, FK_ASSESSMENT_ID bigint, FK_CHANGE_RECORD_ID bigint, ML_DESCRIPTION bigint, ML_TITLE bigint, FK_ACCOUNT_ID bigint, primary key (ID))
/
create table RIS_ALERT_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, CHANGEDATE timestamp, code varchar(256), CREATEDDATE timestamp, IMPORTANCE varchar(50), STATUS varchar(50), TRIGGER_DEFINITION varchar(50), TYPE varchar(50), UPDATEDON timestamp, FK_ALERTDEF_ID bigint, FK_ASSESSMENT_ID bigint, FK_CHANGE_RECORD_ID bigint, ML_DESCRIPTION bigint, ML_TITLE bigint, FK_ACCOUNT_ID bigint, primary key (ID, REV))
/
create table RIS_ALERT_CONTRACT (ALERT_ID bigint not null, UUID varchar(255))
/
create table RIS_ALERT_DEFINITION (ID bigint not null, VERSION bigint, ACTIVE boolean, CHANGE_VALUE decimal(34,12), AD_CODE bigint, DIRECTION varchar(50), TIMEPERIOD_DIMENSION varchar(50), DURATION_VALUE integer, IMPORTANCE varchar(50), NOTIFICATIONTRIGGER varchar(255), REPEATING boolean, INDEX_SENSOR varchar(50), SENSORISINDEX boolean, TARGET_VALUE decimal(34,12), THRESHOLD varchar(50), TRIGGER_TYPE varchar(50), TYPE varchar(50), ML_DESCRIPTION bigint, FK_SCORECARD_ID bigint, FKSENSORINDICATOR_ID bigint, ML_TITLE bigint, primary key (ID))
/
create table RIS_ALERT_DEFINITION_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, ACTIVE boolean, CHANGE_VALUE decimal(34,12), DIRECTION varchar(50), TIMEPERIOD_DIMENSION varchar(50), DURATION_VALUE integer, IMPORTANCE varchar(50), NOTIFICATIONTRIGGER varchar(255), REPEATING boolean, INDEX_SENSOR varchar(50), SENSORISINDEX boolean, TARGET_VALUE decimal(34,12), THRESHOLD varchar(50), TRIGGER_TYPE varchar(50), TYPE varchar(50), ML_DESCRIPTION bigint, FK_SCORECARD_ID bigint, FKSENSORINDICATOR_ID bigint, ML_TITLE bigint, primary key (ID, REV))
/
create table RIS_ALERT_MG (FK_ALERT_ID bigint not null, FK_MG_ID bigint not null, primary key (FK_ALERT_ID, FK_MG_ID), unique (FK_MG_ID))
/
create table RIS_ALERT_ORG (FK_ALERT_ID bigint not null, FK_ORG_ID bigint not null, primary key (FK_ALERT_ID, FK_ORG_ID), unique (FK_ORG_ID))
/
create table RIS_ALERT_REGION (FK_ALERT_ID bigint not null, FK_REGION_ID bigint not null, primary key (FK_ALERT_ID, FK_REGION_ID), unique (FK_REGION_ID))
/
create table RIS_ALERT_SUP (FK_ALERT_ID bigint not null, FK_SUP_ID bigint not null, primary key (FK_ALERT_ID, FK_SUP_ID), unique (FK_SUP_ID))
/
create table RIS_ANSWER (OBJECT_TYPE varchar(31) not null, ID bigint not null, VERSION bigint, RA_COMMENT varchar(255), CREATEDON timestamp, AW_POSITION bigint, RISK_ICON varchar(255), ANSWER_NUM decimal(34,12), HARDFACT_VALUE decimal(34,12), TEXT_HARDFACT_VALUE varchar(255), MANUAL_OVERWRITE boolean, REASON_FOR_OVERWRITE varchar(255), FK_CONTRIB_ID bigint, FK_ACCOUNT_ID bigint, FK_INDICATOR_ID bigint, FK_AGGREGATION_ID bigint, FK_POSSIBLEANS_ID bigint, primary key (ID))
/
create table RIS_ANSWER_AUD (OBJECT_TYPE varchar(31) not null, ID bigint not null, REV bigint not null, REVTYPE tinyint, RA_COMMENT varchar(255), CREATEDON timestamp, AW_POSITION bigint, RISK_ICON varchar(255), FK_CONTRIB_ID bigint, FK_ACCOUNT_ID bigint, FK_INDICATOR_ID bigint, ANSWER_NUM decimal(34,12), HARDFACT_VALUE decimal(34,12), TEXT_HARDFACT_VALUE varchar(255), MANUAL_OVERWRITE boolean, REASON_FOR_OVERWRITE varchar(255), FK_POSSIBLEANS_ID bigint, primary key (ID, REV))
/
create table RIS_ASSESSMENT (ID bigint not null, VERSION bigint, deleteFlag boolean not null, CHANGEDATE timestamp, code varchar(256) not null unique, CREATIONDATE timestamp, RIS_STATUS varchar(50), TITLE varchar(255), UPDATEDDATE timestamp, FK_CURRENTRESULT_ID bigint, FK_SCORECARDPTR_ID bigint, FK_TEMPRESULT_ID bigint, FK_TEMPLATE_ID bigint, FK_TYPE_ID bigint, primary key (ID))
/
create table RIS_ASSESSMENT_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, CHANGEDATE timestamp, code varchar(256), CREATIONDATE timestamp, RIS_STATUS varchar(50), TITLE varchar(255), UPDATEDDATE timestamp, FK_CURRENTRESULT_ID bigint, FK_SCORECARDPTR_ID bigint, FK_TEMPRESULT_ID bigint, FK_TEMPLATE_ID bigint, FK_TYPE_ID bigint, primary key (ID, REV))
/
create table RIS_ASS_CONTRACT (RIS_ASS_ID bigint not null, UUID varchar(255))
/
create table RIS_ASS_MG (FK_ASS_ID bigint not null, ID bigint not null, primary key (FK_ASS_ID, ID), unique (ID))
/
create table RIS_ASS_MG_AUD (REV bigint not null, FK_ASS_ID bigint not null, ID bigint not null, REVTYPE tinyint, primary key (REV, FK_ASS_ID, ID))
/
create table RIS_ASS_ORG (FK_ASS_ID bigint not null, ID bigint not null, primary key (FK_ASS_ID, ID), unique (ID))
/
create table RIS_ASS_ORG_AUD (REV bigint not null, FK_ASS_ID bigint not null, ID bigint not null, REVTYPE tinyint, primary key (REV, FK_ASS_ID, ID))
/
create table RIS_ASS_REGION (FK_ASS_ID bigint not null, ID bigint not null, primary key (FK_ASS_ID, ID), unique (ID))
/
create table RIS_ASS_REGION_AUD (REV bigint not null, FK_ASS_ID bigint not null, ID bigint not null, REVTYPE tinyint, primary key (REV, FK_ASS_ID, ID))
/
create table RIS_ASS_SUP (FK_ASS_ID bigint not null, ID bigint not null, primary key (FK_ASS_ID, ID), unique (ID))
/
create table RIS_ASS_SUP_AUD (REV bigint not null, FK_ASS_ID bigint not null, ID bigint not null, REVTYPE tinyint, primary key (REV, FK_ASS_ID, ID))
/
create table RIS_CHANGE_RECORD (OBJECT_TYPE varchar(31) not null, ID bigint not null, VERSION bigint, NEW_ICON varchar(50), OLD_ICON varchar(50), INDEX_TYPE varchar(50), NEW_VALUE decimal(34,12), OLD_VALUE decimal(34,12), FK_INDICATOR_ID bigint, FK_NEW_PA_ID bigint, FK_OLD_PA_ID bigint, primary key (ID))
/
create table RIS_CHANGE_RECORD_AUD (OBJECT_TYPE varchar(31) not null, ID bigint not null, REV bigint not null, REVTYPE tinyint, NEW_ICON varchar(50), OLD_ICON varchar(50), NEW_VALUE decimal(34,12), OLD_VALUE decimal(34,12), FK_INDICATOR_ID bigint, FK_NEW_PA_ID bigint, FK_OLD_PA_ID bigint, INDEX_TYPE varchar(50), primary key (ID, REV))
/
create table RIS_CONTRIBUTION (ID bigint not null, VERSION bigint, ACCEPTEDON timestamp, CREATEDON timestamp, NEW_VERSION boolean, STATUS varchar(255), FK_ACCOUNT_ID bigint, FK_ASSESSMENT_ID bigint, FK_RESULT_ID bigint, primary key (ID))
/
create table RIS_CONTRIBUTION_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, ACCEPTEDON timestamp, CREATEDON timestamp, NEW_VERSION boolean, STATUS varchar(255), FK_ACCOUNT_ID bigint, FK_ASSESSMENT_ID bigint, FK_RESULT_ID bigint, primary key (ID, REV))
/
create table RIS_DELAYED_AGGREGATION (ID bigint not null, LAST_UPDATED timestamp, AGGREGATION_ID bigint, ASSESSMENT_ID bigint, INDICATOR_POINTER_ID bigint, primary key (ID))
/
create table RIS_INDICATOR (ID bigint not null, VERSION bigint, deleteFlag boolean not null, CHANGEDATE timestamp not null, HIST_STATUS varchar(255), VALIDFROM timestamp, VALIDTO timestamp, ML_DESCRIPTION bigint, FK_INDICATOR_POINTER_ID bigint, FK_INDICATOR_TYPE_ID bigint unique, FK_RELEASER_ID bigint, ML_TITLE bigint, primary key (ID))
/
create table RIS_INDICATORREF (ID bigint not null, VERSION bigint, POSITION bigint, FK_INDICATORPTR_ID bigint not null, FK_SCORECARD_ID bigint, primary key (ID))
/
create table RIS_INDICATORREF_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, POSITION bigint, FK_INDICATORPTR_ID bigint, FK_SCORECARD_ID bigint, primary key (ID, REV))
/
create table RIS_INDICATOR_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, CHANGEDATE timestamp, HIST_STATUS varchar(255), VALIDFROM timestamp, VALIDTO timestamp, ML_DESCRIPTION bigint, FK_INDICATOR_POINTER_ID bigint, FK_INDICATOR_TYPE_ID bigint, FK_RELEASER_ID bigint, ML_TITLE bigint, primary key (ID, REV))
/
create table RIS_INDICATOR_POINTER (ID bigint not null, VERSION bigint, deleteFlag boolean not null, CODE varchar(10) not null unique, primary key (ID))
/
create table RIS_INDICATOR_POINTER_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, CODE varchar(10), primary key (ID, REV))
/
create table RIS_INDICATOR_TYPE (OBJECT_TYPE varchar(31) not null, ID bigint not null, VERSION bigint, COMMENT_OPTIONS varchar(255), FORMULA varchar(1000), FRACTIONAL_DIGITS varchar(255), MAX_TARGET decimal(34,12), MAX_TOLERANCE decimal(34,12), MIN_TARGET decimal(34,12), MIN_TOLERANCE decimal(34,12), AGGREGATION_METHOD varchar(255), MATCH_CATEGORIES boolean, MATCH_CATEGORY_CHILDREN boolean, MATCH_CONTRACTS boolean, MATCH_ORG_CHILDREN boolean, MATCH_ORGANIZATIONS boolean, MATCH_REGION_CHILDREN boolean, MATCH_REGIONS boolean, MATCH_SUPPLIER_CHILDREN boolean, MATCH_SUPPLIERS boolean, ALLOW_OVERWRITE boolean, REASON_FOR_OVERWRITE varchar(255), REQUIRES_RELEASE boolean, USE_HARDFACTS boolean, DEFAULT_VALUE decimal(34,12), MAXIMUM_VALUE decimal(34,12), MINIMUM_VALUE decimal(34,12), FK_HARDFACT_TYPE_ID bigint, DEFAULT_VALUE_ID bigint, MAX_TARGET_ID bigint, MAX_TOLERANCE_ID bigint, MIN_TARGET_ID bigint, MIN_TOLERANCE_ID bigint, primary key (ID))
/
create table RIS_INDICATOR_TYPE_AUD (OBJECT_TYPE varchar(31) not null, ID bigint not null, REV bigint not null, REVTYPE tinyint, COMMENT_OPTIONS varchar(255), AGGREGATION_METHOD varchar(255), MATCH_CATEGORIES boolean, MATCH_CATEGORY_CHILDREN boolean, MATCH_CONTRACTS boolean, MATCH_ORG_CHILDREN boolean, MATCH_ORGANIZATIONS boolean, MATCH_REGION_CHILDREN boolean, MATCH_REGIONS boolean, MATCH_SUPPLIER_CHILDREN boolean, MATCH_SUPPLIERS boolean, FK_HARDFACT_TYPE_ID bigint, ALLOW_OVERWRITE boolean, REASON_FOR_OVERWRITE varchar(255), REQUIRES_RELEASE boolean, USE_HARDFACTS boolean, DEFAULT_VALUE_ID bigint, MAX_TARGET_ID bigint, MAX_TOLERANCE_ID bigint, MIN_TARGET_ID bigint, MIN_TOLERANCE_ID bigint, FORMULA varchar(1000), FRACTIONAL_DIGITS varchar(255), MAX_TARGET decimal(34,12), MAX_TOLERANCE decimal(34,12), MIN_TARGET decimal(34,12), MIN_TOLERANCE decimal(34,12), DEFAULT_VALUE decimal(34,12), MAXIMUM_VALUE decimal(34,12), MINIMUM_VALUE decimal(34,12), primary key (ID, REV))
/
create table RIS_INQUIRYPREF (ID bigint not null, VERSION bigint, FKPREFACCOUNT_ID bigint, FKPREFLANGUAGE_ID bigint not null, primary key (ID))
/
create table RIS_INQUIRYPREF_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, FKPREFACCOUNT_ID bigint, FKPREFLANGUAGE_ID bigint, primary key (ID, REV))
/
create table RIS_MLSTRING (ID bigint not null, primary key (ID))
/
create table RIS_MLSTRING_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, primary key (ID, REV))
/
create table RIS_MLTRANSLATION (ID bigint not null, TR_TRANSLATION varchar(4000), L_ID bigint not null, tr_id bigint, primary key (ID))
/
create table RIS_MLTRANSLATION_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, TR_TRANSLATION varchar(4000), L_ID bigint, tr_id bigint, primary key (ID, REV))
/
create table RIS_POSSIBLE_ANSWER (ID bigint not null, VERSION bigint, PA_CODE bigint, TEXT_HARDFACT varchar(1000), MAX_HARDFACT decimal(34,12), MIN_HARDFACT decimal(34,12), PA_POSITION bigint, TRANSLATED_VALUE decimal(34,12), ML_TITLE bigint, FK_CHOISE_TYPE_ID bigint not null, primary key (ID))
/
create table RIS_POSSIBLE_ANSWER_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, PA_CODE bigint, TEXT_HARDFACT varchar(1000), MAX_HARDFACT decimal(34,12), MIN_HARDFACT decimal(34,12), PA_POSITION bigint, TRANSLATED_VALUE decimal(34,12), ML_TITLE bigint, primary key (ID, REV))
/
create table RIS_QNRLANGUAGE (ID bigint not null, VERSION bigint, ISACTIVE boolean, ACTIVE_DATE timestamp, ISACTIVE_FOR_USER boolean, L_ID bigint, CONTENT_TYPE_LANGUAGE_AGG_id bigint not null, primary key (ID))
/
create table RIS_QNRLANGUAGE_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, ISACTIVE boolean, ACTIVE_DATE timestamp, ISACTIVE_FOR_USER boolean, L_ID bigint, CONTENT_TYPE_LANGUAGE_AGG_id bigint, primary key (ID, REV))
/
create table RIS_REPORT (FKREPORT_ID bigint not null, FKINQUIRY_ID bigint not null, primary key (FKREPORT_ID, FKINQUIRY_ID), unique (FKINQUIRY_ID))
/
create table RIS_REPORT_AUD (REV bigint not null, FKREPORT_ID bigint not null, FKINQUIRY_ID bigint not null, REVTYPE tinyint, primary key (REV, FKREPORT_ID, FKINQUIRY_ID))
/
create table RIS_REP_TYPE (FKRISREPTYPE_TYPE_ID bigint, FKRISREPTYPE_REP_ID bigint not null, primary key (FKRISREPTYPE_REP_ID))
/
create table RIS_REP_TYPE_AUD (FKRISREPTYPE_REP_ID bigint not null, REV bigint not null, FKRISREPTYPE_TYPE_ID bigint, primary key (FKRISREPTYPE_REP_ID, REV))
/
create table RIS_RESULT (ID bigint not null, VERSION bigint, IMPACT_ICON varchar(255), IMPACT decimal(34,12), LIKELIHOOD_ICON varchar(255), LIKELIHOOD decimal(34,12), RISK_INDEX_ICON varchar(255), RISK_INDEX decimal(34,12), primary key (ID))
/
create table RIS_RESULT_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, IMPACT_ICON varchar(255), IMPACT decimal(34,12), LIKELIHOOD_ICON varchar(255), LIKELIHOOD decimal(34,12), RISK_INDEX_ICON varchar(255), RISK_INDEX decimal(34,12), primary key (ID, REV))
/
create table RIS_SAVEPOINT (ID bigint not null, CREATE_DATE timestamp, FK_ASSESSMENT_ID bigint, FK_CONTRIBUTION_ID bigint, primary key (ID))
/
create table RIS_SCORECARD (ID bigint not null, VERSION bigint, deleteFlag boolean not null, CHANGEDATE timestamp not null, HIST_STATUS varchar(255), VALIDFROM timestamp, VALIDTO timestamp, IMPACT_FORMULA varchar(1000), MAX_IMPACT decimal(34,12), MIN_IMPACT decimal(34,12), INDEX_FORMULA varchar(1000), MAX_INDEX decimal(34,12), MIN_INDEX decimal(34,12), LIKELIHOOD_FORMULA varchar(1000), MAX_LIKELIHOOD decimal(34,12), MIN_LIKELIHOOD decimal(34,12), MAX_IMPACT_TRGT decimal(34,12), MAX_IMPACT_TLRNC decimal(34,12), MAX_INDEX_TRGT decimal(34,12), MAX_INDEX_TLRNC decimal(34,12), MAX_LIKELIHOOD_TRGT decimal(34,12), MAX_LIKELIHOOD_TLRNC decimal(34,12), ML_DESCRIPTION bigint, FKRISPOINTER_ID bigint, ML_IMPACT_DESCR bigint, ML_INDEX_DESCR bigint, ML_LIKELIHOOD_DESCR bigint, FKRELEASER_ID bigint, ML_TITLE bigint, primary key (ID))
/
create table RIS_SCORECARDPOINTER (ID bigint not null, VERSION bigint, deleteFlag boolean not null, CODE varchar(10) not null unique, primary key (ID))
/
create table RIS_SCORECARDPOINTER_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, CODE varchar(10), primary key (ID, REV))
/
create table RIS_SCORECARD_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, CHANGEDATE timestamp, HIST_STATUS varchar(255), VALIDFROM timestamp, VALIDTO timestamp, IMPACT_FORMULA varchar(1000), MAX_IMPACT decimal(34,12), MIN_IMPACT decimal(34,12), INDEX_FORMULA varchar(1000), MAX_INDEX decimal(34,12), MIN_INDEX decimal(34,12), LIKELIHOOD_FORMULA varchar(1000), MAX_LIKELIHOOD decimal(34,12), MIN_LIKELIHOOD decimal(34,12), MAX_IMPACT_TRGT decimal(34,12), MAX_IMPACT_TLRNC decimal(34,12), MAX_INDEX_TRGT decimal(34,12), MAX_INDEX_TLRNC decimal(34,12), MAX_LIKELIHOOD_TRGT decimal(34,12), MAX_LIKELIHOOD_TLRNC decimal(34,12), ML_DESCRIPTION bigint, FKRISPOINTER_ID bigint, ML_IMPACT_DESCR bigint, ML_INDEX_DESCR bigint, ML_LIKELIHOOD_DESCR bigint, FKRELEASER_ID bigint, ML_TITLE bigint, primary key (ID, REV))
/
create table RIS_TEMPLATE (ID bigint not null, VERSION bigint, deleteFlag boolean not null, ACTIVE boolean, AUTO_RELEASE boolean, AUTO_START boolean, CHANGEDATE timestamp not null, CODE varchar(255) not null, INITIATOR_AS_RELEASER boolean, RELEASE_WITHIN_DIM varchar(255), RELEASE_WITHIN_DUR integer, RELEASERS_MAY_BE_ADJUSTED boolean, ML_DESCRIPTION bigint, FK_SCORECARDPTR_ID bigint, ML_TITLE bigint, FK_TYPE_ID bigint, primary key (ID))
/
create table RIS_TEMPLATE_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, ACTIVE boolean, AUTO_RELEASE boolean, AUTO_START boolean, CHANGEDATE timestamp, CODE varchar(255), INITIATOR_AS_RELEASER boolean, RELEASE_WITHIN_DIM varchar(255), RELEASE_WITHIN_DUR integer, RELEASERS_MAY_BE_ADJUSTED boolean, ML_DESCRIPTION bigint, FK_SCORECARDPTR_ID bigint, ML_TITLE bigint, FK_TYPE_ID bigint, primary key (ID, REV))
/
create table RIS_TEMPLATE_MGROUP (TEMPL_ID bigint not null, MG_ID bigint not null, primary key (TEMPL_ID, MG_ID), unique (MG_ID))
/
create table RIS_TEMPLATE_MGROUP_AUD (REV bigint not null, TEMPL_ID bigint not null, MG_ID bigint not null, REVTYPE tinyint, primary key (REV, TEMPL_ID, MG_ID))
/
create table RIS_TEMPLATE_ORG (TEMPL_ID bigint not null, ORG_ID bigint not null, primary key (TEMPL_ID, ORG_ID), unique (ORG_ID))
/
create table RIS_TEMPLATE_ORG_AUD (REV bigint not null, TEMPL_ID bigint not null, ORG_ID bigint not null, REVTYPE tinyint, primary key (REV, TEMPL_ID, ORG_ID))
/
create table RIS_TEMPLATE_REGION (TEMPL_ID bigint not null, REG_ID bigint not null, primary key (TEMPL_ID, REG_ID), unique (REG_ID))
/
create table RIS_TEMPLATE_REGION_AUD (REV bigint not null, TEMPL_ID bigint not null, REG_ID bigint not null, REVTYPE tinyint, primary key (REV, TEMPL_ID, REG_ID))
/
create table RIS_TYPE (ID bigint not null, VERSION bigint, deleteFlag boolean not null, CHANGEDATE timestamp not null, CODE varchar(255) not null, CONTRACTMULTIPLICITY varchar(255), CATEGORYMULTIPLICITY varchar(255), ORGANIZATIONMULTIPLICITY varchar(255), REGIONMULTIPLICITY varchar(255), SUPPLIERMULTIPLICITY varchar(255), SUPPLIER_SUBDIMENSION varchar(255), TITLE varchar(255) not null, WORKFLOW varchar(256), FK_NOTIFBUNDLE_ID bigint, primary key (ID))
/
create table RIS_TYPE_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, CHANGEDATE timestamp, CODE varchar(255), CONTRACTMULTIPLICITY varchar(255), CATEGORYMULTIPLICITY varchar(255), ORGANIZATIONMULTIPLICITY varchar(255), REGIONMULTIPLICITY varchar(255), SUPPLIERMULTIPLICITY varchar(255), SUPPLIER_SUBDIMENSION varchar(255), TITLE varchar(255), WORKFLOW varchar(256), FK_NOTIFBUNDLE_ID bigint, primary key (ID, REV))
/
create table Restriction (TYPE varchar(1) not null, ID bigint not null, VERSION bigint, defaultRestriction boolean, relationship varchar(100), role varchar(100), attribute varchar(100), operator varchar(50), value varchar(50), permissionMode varchar(50), objectClass varchar(255) not null, objectId bigint not null, permissionId bigint, primary key (ID))
/
create table Restriction_AUD (TYPE varchar(1) not null, ID bigint not null, REV bigint not null, REVTYPE tinyint, defaultRestriction boolean, permissionId bigint, relationship varchar(100), role varchar(100), attribute varchar(100), operator varchar(50), value varchar(50), permissionMode varchar(50), objectClass varchar(255), objectId bigint, primary key (ID, REV))
/
create table SCHEDULEDTASKFORUPDATE (ID bigint not null, misfireInstruction integer, t_name varchar(2000) unique, nextFireTime timestamp not null, previousFireTime timestamp not null, timesTriggered integer, primary key (ID))
/
create table SCOPE (ID bigint not null, VERSION bigint, VALIDFROM date, VALIDTO date, primary key (ID))
/
create table SCOPERULE (ID bigint not null, VERSION bigint, CATEGORYMULTIPLICITY varchar(2000), ORGANIZATIONMULTIPLICITY varchar(2000), REGIONMULTIPLICITY varchar(2000), SUPPLIERMULTIPLICITY varchar(2000), primary key (ID))
/
create table SCOPERULE_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, CATEGORYMULTIPLICITY varchar(2000), ORGANIZATIONMULTIPLICITY varchar(2000), REGIONMULTIPLICITY varchar(2000), SUPPLIERMULTIPLICITY varchar(2000), primary key (ID, REV))
/
create table SCOPE_CATEGORY (FKSCOPECATSCOPE_ID bigint not null, FKSCOPECATCAT_ID bigint not null, primary key (FKSCOPECATSCOPE_ID, FKSCOPECATCAT_ID), unique (FKSCOPECATCAT_ID))
/
create table SCOPE_CONTRACT (UUID varchar(255) not null, FKSCOPECONSCOPE_ID bigint not null, primary key (UUID, FKSCOPECONSCOPE_ID))
/
create table SCOPE_ORGANISATION (FKSCOPEORGSCOPE_ID bigint not null, FKSCOPEORGORG_ID bigint not null, primary key (FKSCOPEORGSCOPE_ID, FKSCOPEORGORG_ID), unique (FKSCOPEORGORG_ID))
/
create table SCOPE_REGION (FKSCOPEREGSCOPE_ID bigint not null, FKSCOPEREGREG_ID bigint not null, primary key (FKSCOPEREGSCOPE_ID, FKSCOPEREGREG_ID), unique (FKSCOPEREGREG_ID))
/
create table SCOPE_SUPPLIER (FKSCOPESPLSCOPE_ID bigint not null, FKSCOPESPLSPL_ID bigint not null, primary key (FKSCOPESPLSCOPE_ID, FKSCOPESPLSPL_ID), unique (FKSCOPESPLSPL_ID))
/
create table STI_ANSWER (OBJECT_TYPE varchar(31) not null, ID bigint not null, AW_NOTAPPLICABLE boolean, AW_COMMENT varchar(2000), AW_STRING varchar(2000), FK_CONTRIBUTION_ID bigint not null, FK_QUESTION_ID bigint, FK_POSSIBLEAW_ID bigint, primary key (ID))
/
create table STI_ANSWER_AUD (OBJECT_TYPE varchar(31) not null, ID bigint not null, REV bigint not null, REVTYPE tinyint, AW_NOTAPPLICABLE boolean, AW_COMMENT varchar(2000), FK_CONTRIBUTION_ID bigint, FK_QUESTION_ID bigint, FK_POSSIBLEAW_ID bigint, AW_STRING varchar(2000), primary key (ID, REV))
/
create table STI_AWCONSTRAINT (OBJECT_TYPE varchar(31) not null, ID bigint not null, VERSION bigint, primary key (ID))
/
create table STI_AWCONSTRAINT_AUD (OBJECT_TYPE varchar(31) not null, ID bigint not null, REV bigint not null, REVTYPE tinyint, primary key (ID, REV))
/
create table STI_CONTRIBUTION (ID bigint not null, VERSION bigint, FINISHEDON timestamp, STATUS varchar(50), FK_ACCOUNT_ID bigint, FK_INQUIRY_ID bigint, primary key (ID))
/
create table STI_CONTRIBUTION_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, FINISHEDON timestamp, STATUS varchar(50), FK_ACCOUNT_ID bigint, FK_INQUIRY_ID bigint, primary key (ID, REV))
/
create table STI_HEADLINE (ID bigint not null, VERSION bigint, POSITION bigint, FK_QUESTIONNAIRE_ID bigint, ML_TITLE bigint, primary key (ID))
/
create table STI_HEADLINE_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, POSITION bigint, FK_QUESTIONNAIRE_ID bigint, ML_TITLE bigint, primary key (ID, REV))
/
create table STI_INQMATERIALGROUP (FK_INQUIRY_ID bigint not null, FK_MATERIALGROUP_ID bigint not null, primary key (FK_INQUIRY_ID, FK_MATERIALGROUP_ID), unique (FK_MATERIALGROUP_ID))
/
create table STI_INQMATERIALGROUP_AUD (REV bigint not null, FK_INQUIRY_ID bigint not null, FK_MATERIALGROUP_ID bigint not null, REVTYPE tinyint, primary key (REV, FK_INQUIRY_ID, FK_MATERIALGROUP_ID))
/
create table STI_INQORG (FK_INQUIRY_ID bigint not null, FK_ORG_ID bigint not null, primary key (FK_INQUIRY_ID, FK_ORG_ID), unique (FK_ORG_ID))
/
create table STI_INQORG_AUD (REV bigint not null, FK_INQUIRY_ID bigint not null, FK_ORG_ID bigint not null, REVTYPE tinyint, primary key (REV, FK_INQUIRY_ID, FK_ORG_ID))
/
create table STI_INQREGION (FK_INQUIRY_ID bigint not null, FK_REGION_ID bigint not null, primary key (FK_INQUIRY_ID, FK_REGION_ID), unique (FK_REGION_ID))
/
create table STI_INQREGION_AUD (REV bigint not null, FK_INQUIRY_ID bigint not null, FK_REGION_ID bigint not null, REVTYPE tinyint, primary key (REV, FK_INQUIRY_ID, FK_REGION_ID))
/
create table STI_INQSUPPLIER (FK_SUPPLIER_ID bigint, FK_INQUIRY_ID bigint not null, primary key (FK_INQUIRY_ID, FK_SUPPLIER_ID), unique (FK_SUPPLIER_ID))
/
create table STI_INQSUPPLIER_AUD (REV bigint not null, FK_INQUIRY_ID bigint not null, FK_SUPPLIER_ID bigint not null, REVTYPE tinyint, primary key (REV, FK_INQUIRY_ID, FK_SUPPLIER_ID))
/
create table STI_INQUIRY (ID bigint not null, VERSION bigint, deleteFlag boolean not null, CHANGEDATE timestamp not null, code varchar(10) unique, CREATED_ON_DATE date, SCORE decimal(34,12), SLICE_DATE timestamp not null, STATUS varchar(50), TITLE varchar(50), FK_QNRPOINTER_ID bigint, FK_RESULTCLASS_ID bigint, FK_TEMPLATE_ID bigint, FK_TYPE_ID bigint, primary key (ID))
/
create table STI_INQUIRY_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, CHANGEDATE timestamp, code varchar(10), CREATED_ON_DATE date, SCORE decimal(34,12), SLICE_DATE timestamp, STATUS varchar(50), TITLE varchar(50), FK_QNRPOINTER_ID bigint, FK_RESULTCLASS_ID bigint, FK_TEMPLATE_ID bigint, FK_TYPE_ID bigint, primary key (ID, REV))
/
create table STI_LANGUAGE (ID bigint not null, VERSION bigint, ISACTIVE boolean, ACTIVE_DATE timestamp, ISACTIVE_FOR_USER boolean, L_ID bigint, CONTENT_TYPE_LANGUAGE_AGG_id bigint not null, primary key (ID))
/
create table STI_LANGUAGE_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, ISACTIVE boolean, ACTIVE_DATE timestamp, ISACTIVE_FOR_USER boolean, L_ID bigint, CONTENT_TYPE_LANGUAGE_AGG_id bigint, primary key (ID, REV))
/
create table STI_MLSTRING (ID bigint not null, primary key (ID))
/
create table STI_MLSTRING_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, primary key (ID, REV))
/
create table STI_MLTRANSLATION (ID bigint not null, TR_TRANSLATION varchar(4000), L_ID bigint not null, tr_id bigint, primary key (ID))
/
create table STI_MLTRANSLATION_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, TR_TRANSLATION varchar(4000), L_ID bigint, tr_id bigint, primary key (ID, REV))
/
create table STI_MODULEPREF (ID bigint not null, VERSION bigint, FKPREFACCOUNT_ID bigint, FKPREFLANGUAGE_ID bigint not null, primary key (ID))
/
create table STI_MODULEPREF_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, FKPREFACCOUNT_ID bigint, FKPREFLANGUAGE_ID bigint, primary key (ID, REV))
/
create table STI_POSSIBLEANSWER (ID bigint not null, VERSION bigint, PA_DEFAULTSTEP boolean not null, PA_MUSTCOMMENT boolean not null, PA_POINTS bigint, ML_TITLE bigint, FK_AWCONST_ID bigint, primary key (ID))
/
create table STI_POSSIBLEANSWER_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, PA_DEFAULTSTEP boolean, PA_MUSTCOMMENT boolean, PA_POINTS bigint, ML_TITLE bigint, primary key (ID, REV))
/
create table STI_QINQUIRY (FK_INQUIRY_ID bigint not null, SCORE decimal(19,2), FK_QREF_ID bigint not null, primary key (FK_INQUIRY_ID, FK_QREF_ID))
/
create table STI_QREF (ID bigint not null, VERSION bigint, POSITION bigint, ALLOWNA boolean, MANDATORY boolean, WEIGHT decimal(34,12), FK_QUESTIONNAIRE_ID bigint, FK_QPOINTER_ID bigint not null, primary key (ID))
/
create table STI_QREF_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, POSITION bigint, ALLOWNA boolean, MANDATORY boolean, WEIGHT decimal(34,12), FK_QUESTIONNAIRE_ID bigint, FK_QPOINTER_ID bigint, primary key (ID, REV))
/
create table STI_QUESTION (ID bigint not null, VERSION bigint, deleteFlag boolean not null, ALLOWCOMMENT boolean, ALLOWNA boolean, CHANGEDATE timestamp not null, COMMENTFORNA boolean, HIST_STATUS varchar(255), validFrom timestamp, validTo timestamp, ML_DESCRIPTION bigint, FK_AWCONST_ID bigint unique, FK_QPOINTER_ID bigint, FK_RELEASER_ID bigint, ML_TITLE bigint, primary key (ID))
/
create table STI_QUESTIONNAIRE (ID bigint not null, VERSION bigint, deleteFlag boolean not null, CHANGEDATE timestamp not null, HIST_STATUS varchar(255), validFrom timestamp, validTo timestamp, ML_DESCRIPTION bigint, FK_QNRPOINTER_ID bigint, FK_RELEASER_ID bigint, ML_TITLE bigint, primary key (ID))
/
create table STI_QUESTIONNAIREPOINTER (ID bigint not null, VERSION bigint, deleteFlag boolean not null, CODE varchar(10) not null unique, primary key (ID))
/
create table STI_QUESTIONNAIREPOINTER_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, CODE varchar(10), primary key (ID, REV))
/
create table STI_QUESTIONNAIRE_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, CHANGEDATE timestamp, HIST_STATUS varchar(255), validFrom timestamp, validTo timestamp, ML_DESCRIPTION bigint, FK_QNRPOINTER_ID bigint, FK_RELEASER_ID bigint, ML_TITLE bigint, primary key (ID, REV))
/
create table STI_QUESTIONPOINTER (ID bigint not null, VERSION bigint, deleteFlag boolean not null, CODE varchar(10) not null unique, primary key (ID))
/
create table STI_QUESTIONPOINTER_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, CODE varchar(10), primary key (ID, REV))
/
create table STI_QUESTION_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, ALLOWCOMMENT boolean, ALLOWNA boolean, CHANGEDATE timestamp, COMMENTFORNA boolean, HIST_STATUS varchar(255), validFrom timestamp, validTo timestamp, ML_DESCRIPTION bigint, FK_AWCONST_ID bigint, FK_QPOINTER_ID bigint, FK_RELEASER_ID bigint, ML_TITLE bigint, primary key (ID, REV))
/
create table STI_REP_TYPE (FKSTIREPTYPE_REP_ID bigint not null, FKSTIREPTYPE_TYPE_ID bigint not null, primary key (FKSTIREPTYPE_REP_ID, FKSTIREPTYPE_TYPE_ID), unique (FKSTIREPTYPE_TYPE_ID))
/
create table STI_RESULTCLASS (ID bigint not null, VERSION bigint, CLASS_ICON varchar(255), MAXPERCENTAGE integer, MINPERCENTAGE integer, ML_DESCRIPTION bigint, FK_TYPE_ID bigint, ML_TEXT bigint, primary key (ID))
/
create table STI_RESULTCLASS_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, CLASS_ICON varchar(255), MAXPERCENTAGE integer, MINPERCENTAGE integer, ML_DESCRIPTION bigint, FK_TYPE_ID bigint, ML_TEXT bigint, primary key (ID, REV))
/
create table STI_TEMPLATE (ID bigint not null, VERSION bigint, deleteFlag boolean not null, ACTIVE boolean, AUTOSTART boolean, CHANGEDATE timestamp not null, code varchar(10) unique, ML_DESCRIPTION bigint, FK_QNRPOINTER_ID bigint, ML_TITLE bigint, FK_TYPE_ID bigint, primary key (ID))
/
create table STI_TEMPLATEMG (FK_TEMPLATE_ID bigint not null, FK_MATERIALGROUP_ID bigint not null, primary key (FK_TEMPLATE_ID, FK_MATERIALGROUP_ID), unique (FK_MATERIALGROUP_ID))
/
create table STI_TEMPLATEMG_AUD (REV bigint not null, FK_TEMPLATE_ID bigint not null, FK_MATERIALGROUP_ID bigint not null, REVTYPE tinyint, primary key (REV, FK_TEMPLATE_ID, FK_MATERIALGROUP_ID))
/
create table STI_TEMPLATEORG (FK_TEMPLATE_ID bigint not null, FK_ORG_ID bigint not null, primary key (FK_TEMPLATE_ID, FK_ORG_ID), unique (FK_ORG_ID))
/
create table STI_TEMPLATEORG_AUD (REV bigint not null, FK_TEMPLATE_ID bigint not null, FK_ORG_ID bigint not null, REVTYPE tinyint, primary key (REV, FK_TEMPLATE_ID, FK_ORG_ID))
/
create table STI_TEMPLATEREGION (FK_TEMPLATE_ID bigint not null, FK_REGION_ID bigint not null, primary key (FK_TEMPLATE_ID, FK_REGION_ID), unique (FK_REGION_ID))
/
create table STI_TEMPLATEREGION_AUD (REV bigint not null, FK_TEMPLATE_ID bigint not null, FK_REGION_ID bigint not null, REVTYPE tinyint, primary key (REV, FK_TEMPLATE_ID, FK_REGION_ID))
/
create table STI_TEMPLATE_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, ACTIVE boolean, AUTOSTART boolean, CHANGEDATE timestamp, code varchar(10), ML_DESCRIPTION bigint, FK_QNRPOINTER_ID bigint, ML_TITLE bigint, FK_TYPE_ID bigint, primary key (ID, REV))
/
create table STI_TYPE (ID bigint not null, VERSION bigint, deleteFlag boolean not null, CATEGORY_MULTIPLICITY varchar(255), CHANGEDATE timestamp not null, code varchar(10) unique, ORGANIZATION_MULTIPLICITY varchar(255), REGION_MULTIPLICITY varchar(255), WORKFLOW varchar(255), ML_DESCRIPTION bigint, FK_NBUNDLE_ID bigint, ML_TITLE bigint, primary key (ID))
/
create table STI_TYPE_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, CATEGORY_MULTIPLICITY varchar(255), CHANGEDATE timestamp, code varchar(10), ORGANIZATION_MULTIPLICITY varchar(255), REGION_MULTIPLICITY varchar(255), WORKFLOW varchar(255), ML_DESCRIPTION bigint, FK_NBUNDLE_ID bigint, ML_TITLE bigint, primary key (ID, REV))
/
create table SUPPLIER_ADDRESS_TYPE (ID bigint not null, DESCRIPTION varchar(255), ADDRESS_TYPE varchar(255) not null unique, primary key (ID))
/
create table SUPPLIER_PHONE_TYPE (ID bigint not null, DESCRIPTION varchar(255), PHONE_TYPE varchar(255) not null unique, primary key (ID))
/
create table SUPPLIER_SEARCH_SCOPE (ownerId bigint not null, refId bigint not null, primary key (ownerId, refId), unique (refId))
/
create table SUPPLIER_STATUS (ID bigint not null, VERSION bigint, DESCRIPTION varchar(255), STATUS_CODE varchar(255) not null unique, ML_STATUS bigint, primary key (ID))
/
create table SUPPLIER_TYPE (ID bigint not null, VERSION bigint, DESCRIPTION varchar(255), TYPE_CODE varchar(255) not null unique, ORDER_NUM integer, ML_TYPE bigint, primary key (ID))
/
create table SUPPLIER_TYPE_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, DESCRIPTION varchar(255), TYPE_CODE varchar(255), ORDER_NUM integer, ML_TYPE bigint, primary key (ID, REV))
/
create table S_ADDRESS (ID bigint not null, VERSION bigint, CITY varchar(255), STREET1 varchar(255), STREET2 varchar(255), VSMID bigint, ZIP varchar(255), FKREGION_ID bigint, FKSUPPLIER_ID bigint not null, SUPPLIER_ADDRESS_TYPE_ID bigint not null, primary key (ID))
/
create table ScheduledEvent (E_TYPE varchar(3) not null, ID bigint not null, VERSION bigint, activityId varchar(255), E_NAME varchar(255) not null, domainObjectClass varchar(255) not null, domainObjectId bigint not null, failCount integer, lastFailDate timestamp not null, lastFailExceptionId integer, plannedDate timestamp not null, status varchar(50) not null, TASKINSTANCEID bigint, primary key (ID))
/
create table ScheduledTask (T_TYPE varchar(1) not null, ID bigint not null, VERSION bigint, cronExpression varchar(30), endTime timestamp, jobBeanName varchar(100), repeatCount integer check (repeatCount>=1), repeatInterval bigint check (repeatInterval>=0), startTime timestamp not null, timesTriggered integer, cronChanged boolean, FK_SCHEDULEDTask_For_Update bigint, FKSCHTASKACCOUNT_ID bigint, FKSCHTASKNTEMPLATE_ID bigint, FKSCHTASKSEVENT_ID bigint, primary key (ID))
/
create table ScheduledTaskHistory (ID bigint not null, VERSION bigint, errorMessage varchar(255), jobRunTime bigint, startTime timestamp, status varchar(255), FK_SCHEDULEDTASK_ID bigint, primary key (ID))
/
create table SourcingBusinessObject (ID bigint not null, VERSION bigint, deleteFlag boolean not null, SBO_CloseTime timestamp, SBO_ExpirationDate timestamp, SBO_Link varchar(2000), SBO_OpenTime timestamp, SBO_Status varchar(255), SBO_Style varchar(255), SBO_Timestamp timestamp not null, SBO_Title varchar(2000), SBO_Type varchar(255), MaterialGroupID bigint, FK_SBO_SBOA_ID bigint not null, SupplierID bigint, primary key (ID))
/
create table SourcingBusinessObjectAccount (ID bigint not null, FK_SBOA_ACCOUNT_ID bigint not null unique, primary key (ID))
/
create table Substitute (ID bigint not null, VERSION bigint, changePolicy varchar(255) not null, deleteFlag boolean, emailPolicy varchar(255) not null, endDate date, forwardEmail boolean, principal bigint, startDate date, substitute bigint, primary key (ID))
/
create table Substitute_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, changePolicy varchar(255), deleteFlag boolean, emailPolicy varchar(255), endDate date, forwardEmail boolean, principal bigint, startDate date, substitute bigint, primary key (ID, REV))
/
create table SystemPreferences (OBJECT_TYPE varchar(31) not null, ID bigint not null, VERSION bigint, currencyCode varchar(3), dateFormat varchar(50), firstDayOfWeek varchar(50), interfaceStyle varchar(50), numberFormat varchar(50), startPage varchar(100), timeZone varchar(256), FKPREFACCOUNT_ID bigint, FKPREFLANGUAGE_ID bigint not null, primary key (ID))
/
create table SystemPreferences_AUD (OBJECT_TYPE varchar(31) not null, ID bigint not null, REV bigint not null, REVTYPE tinyint, currencyCode varchar(3), dateFormat varchar(50), firstDayOfWeek varchar(50), interfaceStyle varchar(50), numberFormat varchar(50), startPage varchar(100), timeZone varchar(256), FKPREFACCOUNT_ID bigint, FKPREFLANGUAGE_ID bigint, primary key (ID, REV))
/
create table TEMPL_CAT (FK_TEMPLCAT_TEMPL_ID bigint not null, FK_TEMPLCAT_CAT_ID bigint not null, primary key (FK_TEMPLCAT_TEMPL_ID, FK_TEMPLCAT_CAT_ID), unique (FK_TEMPLCAT_CAT_ID))
/
create table TEMPL_CAT_AUD (REV bigint not null, FK_TEMPLCAT_TEMPL_ID bigint not null, FK_TEMPLCAT_CAT_ID bigint not null, REVTYPE tinyint, primary key (REV, FK_TEMPLCAT_TEMPL_ID, FK_TEMPLCAT_CAT_ID))
/
create table TEMPL_ORG (FK_TEMPLORG_TEMPL_ID bigint not null, FK_TEMPLORG_ORG_ID bigint not null, primary key (FK_TEMPLORG_TEMPL_ID, FK_TEMPLORG_ORG_ID), unique (FK_TEMPLORG_ORG_ID))
/
create table TEMPL_ORG_AUD (REV bigint not null, FK_TEMPLORG_TEMPL_ID bigint not null, FK_TEMPLORG_ORG_ID bigint not null, REVTYPE tinyint, primary key (REV, FK_TEMPLORG_TEMPL_ID, FK_TEMPLORG_ORG_ID))
/
create table TEMP_TRANSACTIONAL_ID (ID bigint not null, primary key (ID))
/
create table TRANSLATION (TR_ID bigint not null, TR_VERSION bigint, TR_TRANSLATION varchar(1000), L_ID bigint not null, T_ID bigint not null, primary key (TR_ID))
/
create table TRANSLATIONKEY (translationType varchar(1) not null, T_ID bigint not null, T_VERSION bigint, CHANGEDATE timestamp, T_DATECREATE date, T_DATEUSED date, T_LABEL varchar(500) not null unique, T_AUTO boolean, primary key (T_ID))
/
create table TRANSLATIONKEY_AUD (translationType varchar(1) not null, T_ID bigint not null, REV bigint not null, REVTYPE tinyint, CHANGEDATE timestamp, T_DATECREATE date, T_DATEUSED date, T_LABEL varchar(500), T_AUTO boolean, primary key (T_ID, REV))
/
create table TRANSLATION_AUD (TR_ID bigint not null, REV bigint not null, REVTYPE tinyint, TR_TRANSLATION varchar(1000), L_ID bigint, T_ID bigint, primary key (TR_ID, REV))
/
create table TRANSLATION_FILE_HASH (ID bigint not null, FILE_NAME varchar(255) not null, HASH_VALUE varchar(128) not null, PROCESS_DATE timestamp, primary key (ID))
/
create table UIMLString (ID bigint not null, primary key (ID))
/
create table UIMLString_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, primary key (ID, REV))
/
create table UIMLTRANSLATION (ID bigint not null, TR_TRANSLATION varchar(4000), L_ID bigint not null, tr_id bigint, primary key (ID))
/
create table UIMLTRANSLATION_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, TR_TRANSLATION varchar(4000), L_ID bigint, tr_id bigint, primary key (ID, REV))
/
create table UI_LANGUAGE (ID bigint not null, VERSION bigint, ISACTIVE boolean, ACTIVE_DATE timestamp, ISACTIVE_FOR_USER boolean, L_ID bigint, CONTENT_TYPE_LANGUAGE_AGG_id bigint not null, primary key (ID))
/
create table UI_LANGUAGE_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, ISACTIVE boolean, ACTIVE_DATE timestamp, ISACTIVE_FOR_USER boolean, L_ID bigint, CONTENT_TYPE_LANGUAGE_AGG_id bigint, primary key (ID, REV))
/
create table V_LSA_INQMATERIALGROUPH (INQ_ID bigint not null, MG_ID bigint not null, primary key (INQ_ID, MG_ID), unique (MG_ID))
/
create table V_LSA_INQORGH (INQ_ID bigint not null, ORG_ID bigint not null, primary key (INQ_ID, ORG_ID), unique (ORG_ID))
/
create table V_LSA_INQSUPPLIERH (INQ_ID bigint not null, SUP_ID bigint not null, primary key (INQ_ID, SUP_ID), unique (SUP_ID))
/
create table XSWE_ACTIONS (ID bigint not null, A_CURSTATE varchar(255) not null, A_ENDDATETIME timestamp, A_STARTDATETIME timestamp not null, A_ACCOUNT bigint, A_TASKINST bigint, primary key (ID))
/
create table XSWE_AGROUP_TASKINST (FKTASKINST_ID bigint not null, FKACCOUNTGROUP_ID bigint not null, primary key (FKTASKINST_ID, FKACCOUNTGROUP_ID))
/
create table XSWE_CANDIDATEROLES (ID bigint not null, CR_ROLE varchar(255), FK_TASKINST_ID bigint, primary key (ID))
/
create table XSWE_PROCDEF (ID bigint not null, VERSION bigint, PD_CLASSNAME varchar(255) not null, PD_NAME varchar(255) not null, PD_MODULE varchar(255) not null, PD_VERSION bigint not null, PD_SUPPORTCLASSNAME varchar(255) not null, primary key (ID))
/
create table XSWE_PROCINST (ID bigint not null, VERSION bigint, PI_SUPPORTID bigint not null, PROC_INITIATOR bigint, FKPROCDEF_ID bigint, primary key (ID))
/
create table XSWE_PROCVAR (FKPROCINST_ID bigint not null, PV_KEY varchar(255) not null, PV_VALUE varchar(255), primary key (FKPROCINST_ID, PV_KEY))
/
create table XSWE_TASKINST (ID bigint not null, VERSION bigint, TI_DUEDATE date, TI_ENDDATE timestamp, TI_LINKED_OBJECT_CLASS varchar(255), TI_LINKED_OBJECT_ID bigint, TI_PLANNEDSTART timestamp, TI_PROGRESS_PERCENT integer, TI_PROGRESS_TEXT varchar(255), TI_STARTDATE timestamp, TI_COMMENT varchar(1000), TI_LABEL varchar(255), TI_NAME varchar(255) not null, TI_STATE varchar(255) not null, FKEXECUTOR_ACC_ID bigint, FKCUREXECUTOR_ACC_ID bigint, FKTASKINST_PROCINST_ID bigint, primary key (ID))
/
create table XSWE_TASKVAR (FKTASKINST_ID bigint not null, TV_KEY varchar(255) not null, TV_VALUE varchar(255), primary key (FKTASKINST_ID, TV_KEY))
/
create table XWE_SMART_CURR_ACCOUNT_VIEW (taskId bigint not null, supportClassName varchar(255) not null, procId bigint not null, entityId bigint not null, accountId bigint not null, primary key (taskId, supportClassName, procId, entityId, accountId))
/
create table XWE_SMART_CURR_GROUP_VIEW (taskId bigint not null, supportClassName varchar(255) not null, procId bigint not null, groupId bigint not null, entityId bigint not null, primary key (taskId, supportClassName, procId, groupId, entityId))
/
create table export (ID bigint not null, VERSION bigint, deleteFlag boolean not null, E_CHANGEDATE timestamp not null, E_COMMENT varchar(1024), E_CREATEDATE timestamp not null, E_EXPORTFILETYPE varchar(50), E_TYPE varchar(50), E_EXPORTVERSION varchar(50), E_EXPORTENDDATE timestamp, E_FNAME varchar(256), E_LASTCOMMAND varchar(50), E_PROCESSEDRECORDS bigint, E_PROCESSINGFLAG boolean not null, E_EXPORTBEGINDATE timestamp, E_STATUS varchar(50), E_STOPFLAG boolean not null, E_TOTALRECORDS bigint, E_EXPORTTYPEID varchar(50), accountId bigint, extSystemId bigint, primary key (ID))
/
create table happrovalrequirement (APPROVALID bigint not null, REQUIREMENTID bigint, primary key (APPROVALID))
/
create table import (ID bigint not null, VERSION bigint, deleteFlag boolean not null, I_CHANGEDATE timestamp not null, I_CHECKBEGINDATE timestamp, I_CHECKENDDATE timestamp, I_COMMENT varchar(1024), I_CREATEDATE timestamp not null, I_IMPORTFILETYPE varchar(50), I_IMPORTTYPE varchar(50), I_IMPORTVERSION varchar(50), I_ERRMSG varchar(250), I_FNAME varchar(256), I_ENABLECHECK1 boolean not null, I_ENABLECHECK2 boolean not null, I_DELETEBEFOREINSERT boolean, I_MODE varchar(50), I_RUNCHECKAFTERUPLOAD boolean not null, I_RUNCHECKANDSTOREAFTERUPLOAD boolean not null, I_RUNSTOREAFTERUPLOAD boolean not null, I_LASTCOMMAND varchar(50), I_MANUALFLAG boolean not null, I_NAME varchar(256), I_PROCESSEDRECORDS bigint, I_PROCESSINGFLAG boolean not null, I_SEMANTICCHECKED boolean not null, I_STATUS varchar(50), I_STOPFLAG boolean not null, I_STOREBEGINDATE timestamp, I_STOREENDDATE timestamp, I_SYNTACTICALCHECKED boolean not null, I_TOTALRECORDS bigint, I_IMPORTTYPEID varchar(50), I_UPLOADDATE timestamp, accountId bigint, extSystemId bigint, primary key (ID))
/
create table mct_actacc (ID bigint not null, VERSION bigint, mctactacc_role varchar(256), fkmctactacc_acc_id bigint, primary key (ID))
/
create table mct_actacc_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, mctactacc_role varchar(256), fkmctactacc_acc_id bigint, primary key (ID, REV))
/
create table mct_meaacc (ID bigint not null, VERSION bigint, mctmeaacc_role varchar(256), fkmctmeaacc_acc_id bigint, primary key (ID))
/
create table mct_meaacc_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, mctmeaacc_role varchar(256), fkmctmeaacc_acc_id bigint, primary key (ID, REV))
/
create table mct_projacc (ID bigint not null, VERSION bigint, mctprojacc_role varchar(256), fkmctprojacc_acc_id bigint, primary key (ID))
/
create table mct_projacc_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, mctprojacc_role varchar(256), fkmctprojacc_acc_id bigint, primary key (ID, REV))
/
create table newsPortlet (ID bigint not null, VERSION bigint, POSITION bigint, SHOW boolean, URL varchar(255), FKDASHBOARDSETTINGS_ID bigint not null, primary key (ID))
/
create table newsPortlet_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, POSITION bigint, SHOW boolean, URL varchar(255), primary key (ID, REV))
/
create table org (ID bigint not null, VERSION bigint, deleteFlag boolean not null, parentLocked boolean not null, code varchar(800) not null unique, O_ADDITIONALCODE varchar(800), CHANGEDATE timestamp not null, O_DESCRIPTION varchar(2000), email varchar(1024), fax varchar(30), homepage varchar(1024), STREETNUMBER varchar(255), CITY varchar(256), STREET varchar(255), STREET2 varchar(1024), ZIPCODE varchar(20), phone varchar(30), O_POBOX varchar(100), O_POCITY varchar(50), O_POZIP varchar(20), O_UUID varchar(36), countryId bigint, stateId bigint, name bigint not null, parentId bigint, primary key (ID))
/
create table org_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, parentLocked boolean, code varchar(800), O_ADDITIONALCODE varchar(800), CHANGEDATE timestamp, O_DESCRIPTION varchar(2000), email varchar(1024), fax varchar(30), homepage varchar(1024), STREETNUMBER varchar(255), CITY varchar(256), STREET varchar(255), STREET2 varchar(1024), ZIPCODE varchar(20), phone varchar(30), O_POBOX varchar(100), O_POCITY varchar(50), O_POZIP varchar(20), O_UUID varchar(36), countryId bigint, stateId bigint, name bigint, parentId bigint, primary key (ID, REV))
/
create table participantRole (ID bigint not null, role varchar(255) not null, primary key (ID))
/
create table region (ID bigint not null, VERSION bigint, deleteFlag boolean not null, parentLocked boolean not null, code varchar(800) not null unique, ADDITIONALCODE1 varchar(800), ADDITIONALCODE2 varchar(800), CHANGEDATE timestamp not null, R_DESCRIPTION varchar(2000), R_NUMERICAL_CODE varchar(50), REGION_TYPE varchar(50) not null, R_UUID varchar(36), R_VSMCALLBACKID bigint, R_VSMID varchar(255), name bigint not null, parentId bigint, primary key (ID))
/
create table region_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, parentLocked boolean, code varchar(800), ADDITIONALCODE1 varchar(800), ADDITIONALCODE2 varchar(800), CHANGEDATE timestamp, R_DESCRIPTION varchar(2000), R_NUMERICAL_CODE varchar(50), REGION_TYPE varchar(50), R_UUID varchar(36), name bigint, parentId bigint, primary key (ID, REV))
/
create table report_new (REPORT_DISCR varchar(256) not null, ID bigint not null, VERSION bigint, deleteFlag boolean not null, CATEGORY_REPORT_TYPE varchar(256), CHANGEDATE timestamp not null, code varchar(256) not null unique, CREATED_ON date, MIGRATE boolean, PUBLISHED boolean not null, REPORT_TYPE varchar(256), R_TITLE varchar(255) not null, RS_SHOW_TASK_ACTUAL_DATES boolean not null, RS_SHOW_TASK_INCLUDE boolean not null, RS_TIME_PERIOD varchar(255), RS_SHOW_ACTION_ACTUAL_DATES boolean not null, RS_SHOW_ACTION_DESCRIPTION boolean not null, RS_SHOW_ACTION_FOCUS boolean not null, RS_SHOW_PROJECT_ACTUAL_DATES boolean not null, RS_SHOW_PROJECT_DESCRIPTION boolean not null, RS_SHOW_PROJECT_FOCUS boolean not null, RS_SHOW_TASK_DESCRIPTION boolean not null, RS_AGGREGATION_X varchar(255), RS_AGGREGATION_Y varchar(255), RS_SHOW_MATERIAL_GROUP boolean not null, RS_SHOW_ORGANIZATION boolean not null, YPORTFOLEO_ID bigint not null, YPORTFOLEO_CLASS varchar(255) not null, RS_SORTING_X varchar(255), RS_SORTING_Y varchar(255), TIMEOUT_DIMENSION varchar(50), TIMEOUT_DURATION integer, RS_ANALYZING_LEVEL integer, RS_SHOW_ONLY_SELECTED_OPTIONS boolean not null, RS_GROUP_BY_SUPPLIER boolean not null, TABLE_COMPARISON_TYPE varchar(50), RS_GS_REPORT boolean not null, FKACCOUNTREPORT_ID bigint, FK_CATEGORY_ID bigint, FK_ORG_ID bigint, FK_SUPPLIER_ID bigint, FK_REGION_ID bigint, FK_LSA_QPR_REQUIREMENT_ID bigint, primary key (ID))
/
create table report_new_AUD (REPORT_DISCR varchar(256) not null, ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, CATEGORY_REPORT_TYPE varchar(256), CHANGEDATE timestamp, code varchar(256), CREATED_ON date, PUBLISHED boolean, REPORT_TYPE varchar(256), R_TITLE varchar(255), FKACCOUNTREPORT_ID bigint, RS_AGGREGATION_X varchar(255), RS_AGGREGATION_Y varchar(255), RS_SHOW_MATERIAL_GROUP boolean, RS_SHOW_ORGANIZATION boolean, YPORTFOLEO_ID bigint, YPORTFOLEO_CLASS varchar(255), RS_SORTING_X varchar(255), RS_SORTING_Y varchar(255), RS_SHOW_ACTION_ACTUAL_DATES boolean, RS_SHOW_ACTION_DESCRIPTION boolean, RS_SHOW_ACTION_FOCUS boolean, RS_SHOW_PROJECT_ACTUAL_DATES boolean, RS_SHOW_PROJECT_DESCRIPTION boolean, RS_SHOW_PROJECT_FOCUS boolean, RS_SHOW_TASK_ACTUAL_DATES boolean, RS_SHOW_TASK_DESCRIPTION boolean, RS_SHOW_TASK_INCLUDE boolean, TIMEOUT_DIMENSION varchar(50), TIMEOUT_DURATION integer, RS_ANALYZING_LEVEL integer, FK_CATEGORY_ID bigint, FK_ORG_ID bigint, FK_SUPPLIER_ID bigint, FK_REGION_ID bigint, RS_TIME_PERIOD varchar(255), RS_GROUP_BY_SUPPLIER boolean, TABLE_COMPARISON_TYPE varchar(50), RS_SHOW_ONLY_SELECTED_OPTIONS boolean, FK_LSA_QPR_REQUIREMENT_ID bigint, RS_GS_REPORT boolean, primary key (ID, REV))
/
create table revision_modifier (ID bigint not null, timestamp bigint, FKREVMODACCOUNT_ID bigint, FKREVMODSUBSTITUTE_ID bigint, primary key (ID))
/
create table supplier (ID bigint not null, VERSION bigint, deleteFlag boolean not null, parentLocked boolean not null, code varchar(800) not null unique, S_ADDITIONALCODE1 varchar(256), S_ADDITIONALCODE2 varchar(256), S_APPROVAL boolean, S_BUSINESS_DESCRIPTION varchar(255), S_CHANGEDATE timestamp not null, S_DUNSNUMBER varchar(50), S_ANNUAL_SALES double, S_EQUIFAX_RATING integer, S_FISCAL_YEAR_END varchar(255), S_FOUNDYEAR date, S_EIINTERCOMPANY boolean not null, S_EIEMPCAPACITY integer, S_STOCK_EXCHANGE varchar(30), S_STOCK_SYMBOL varchar(20), S_TAX_EXMPT boolean, S_EITURNOVER decimal(2,0), S_W9_BUSINESS_NAME varchar(100), S_W9_NAME varchar(100), S_EMAIL varchar(1024), S_EQUIFAXNUMBER varchar(50), S_ERPNUMBE varchar(50), S_ESOURCING boolean, S_FAX varchar(120), FAX_VSMID bigint, S_HOMEPAGE varchar(1024), streetNumber varchar(255), ADDR_VSMID bigint, CITY varchar(50), STREET varchar(1024), STREET2 varchar(1024), ZIPCODE varchar(20), S_NAME varchar(400) not null, S_NAMEEXTENSION varchar(400), S_NARRATIVE_DESCRIPTION varchar(255), S_OWNERSHIP_DISABLED boolean, S_OWNERSHIP_ETHNICITY varchar(30), S_OWNERSHIP_GENDER varchar(30), S_OWNERSHIP_VETERAN boolean, S_POBOX varchar(100), S_POCITY varchar(50), S_POZIP varchar(20), PRIMARY_PO_BOX_VSM_ID bigint, S_PHONE varchar(120), PHONE_VSMID bigint, S_REGISTRATIONNUMBER varchar(50), S_REGISTRATIONOFFICE varchar(50), S_SAPNUMBER varchar(50), S_SHORTNAME varchar(50), S_SICCODE varchar(50), S_SUPPLIERSCOPE varchar(50), S_SYNCHRSTATE varchar(50), S_UUID varchar(36), S_VATNUMBER varchar(255), S_VSMCALLBACKID bigint, S_VSMID varchar(255), SUPPL_FAX_TYPE_ID bigint, SUPPL_PR_ADDR_TYPE_ID bigint, countryId bigint, stateId bigint, FKSUPORIGSUP_ID bigint not null, S_OWNERSHIP_CITIZENSHIP_ID bigint, s_uid bigint, PRIMARY_PO_BOX_TYPE_ID bigint, SUPPL_PR_PHONE_TYPE_ID bigint, S_STATUS_ID bigint, S_TYPE_ID bigint, FKSUPORIGSUPVSM_ID bigint, primary key (ID))
/
create table supplier_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, parentLocked boolean, code varchar(800), S_ADDITIONALCODE1 varchar(256), S_ADDITIONALCODE2 varchar(256), S_APPROVAL boolean, S_BUSINESS_DESCRIPTION varchar(255), S_CHANGEDATE timestamp, S_DUNSNUMBER varchar(50), S_ANNUAL_SALES double, S_EQUIFAX_RATING integer, S_FISCAL_YEAR_END varchar(255), S_FOUNDYEAR date, S_EIINTERCOMPANY boolean, S_EIEMPCAPACITY integer, S_STOCK_EXCHANGE varchar(30), S_STOCK_SYMBOL varchar(20), S_TAX_EXMPT boolean, S_EITURNOVER decimal(2,2), S_W9_BUSINESS_NAME varchar(100), S_W9_NAME varchar(100), S_EMAIL varchar(1024), S_EQUIFAXNUMBER varchar(50), S_ERPNUMBE varchar(50), S_ESOURCING boolean, S_FAX varchar(120), S_HOMEPAGE varchar(1024), streetNumber varchar(255), CITY varchar(50), STREET varchar(1024), STREET2 varchar(1024), ZIPCODE varchar(20), S_NAME varchar(400), S_NAMEEXTENSION varchar(400), S_NARRATIVE_DESCRIPTION varchar(255), S_OWNERSHIP_DISABLED boolean, S_OWNERSHIP_ETHNICITY varchar(30), S_OWNERSHIP_GENDER varchar(30), S_OWNERSHIP_VETERAN boolean, S_POBOX varchar(100), S_POCITY varchar(50), S_POZIP varchar(20), S_PHONE varchar(120), S_REGISTRATIONNUMBER varchar(50), S_REGISTRATIONOFFICE varchar(50), S_SAPNUMBER varchar(50), S_SHORTNAME varchar(50), S_SICCODE varchar(50), S_SUPPLIERSCOPE varchar(50), S_SYNCHRSTATE varchar(50), S_UUID varchar(36), S_VATNUMBER varchar(255), countryId bigint, stateId bigint, FKSUPORIGSUP_ID bigint, S_OWNERSHIP_CITIZENSHIP_ID bigint, s_uid bigint, S_TYPE_ID bigint, FKSUPORIGSUPVSM_ID bigint, primary key (ID, REV))
/
create table vINQMATERIALGROUPH (INQ_ID bigint not null, MG_ID bigint not null, primary key (INQ_ID, MG_ID), unique (MG_ID))
/
create table vINQORGH (INQ_ID bigint not null, ORG_ID bigint not null, primary key (INQ_ID, ORG_ID), unique (ORG_ID))
/
create table vINQREGIONH (INQ_ID bigint not null, REG_ID bigint not null, primary key (INQ_ID, REG_ID), unique (REG_ID))
/
create table vINQSUPPLIERH (INQ_ID bigint not null, SUP_ID bigint not null, primary key (INQ_ID, SUP_ID), unique (SUP_ID))
/
create table vRIS_ASS_MGH (ASS_ID bigint not null, MG_ID bigint not null, primary key (ASS_ID, MG_ID), unique (MG_ID))
/
create table vRIS_ASS_ORGH (ASS_ID bigint not null, ORG_ID bigint not null, primary key (ASS_ID, ORG_ID), unique (ORG_ID))
/
create table vRIS_ASS_REGIONH (ASS_ID bigint not null, REG_ID bigint not null, primary key (ASS_ID, REG_ID), unique (REG_ID))
/
create table vRIS_ASS_SUPH (ASS_ID bigint not null, SUP_ID bigint not null, primary key (ASS_ID, SUP_ID), unique (SUP_ID))
/
create table xswe_taskinst_view (PD_SUPPORTCLASSNAME varchar(31) not null, ID bigint not null, TI_DUEDATE date, fkcurexecutor_acc_id bigint, TI_LABEL varchar(255) not null, TI_NAME varchar(255) not null, TI_STATE varchar(255), PD_MODULE varchar(255), PI_SUPPORTID bigint, primary key (ID))
/
alter table ACCESSTOKEN add constraint FK43F056F5D9E9567B foreign key (FKATSUBSTACCOUNT_ID) references Account
/
alter table ACCESSTOKEN add constraint FKATAccount foreign key (FKATACCOUNT_ID) references Account
/
alter table ACCOUNTPERMISSION add constraint FK1EE85B9CA1C27A2D foreign key (FKAPPERM_ID) references Permission
/
alter table ACCOUNTPERMISSION add constraint FK1EE85B9CE3927C86 foreign key (FKAPACCOUNT_ID) references Account
/
alter table ACCOUNTPERMISSION_AUD add constraint FK76055B6D78CE8F05 foreign key (REV) references revision_modifier
/
alter table ACCOUNT_TASKINST add constraint FKB156DB3D439A2402 foreign key (FKTASKINST_ID) references XSWE_TASKINST
/
alter table ACCOUNT_TASKINST add constraint FKB156DB3D72712C57 foreign key (FKACCOUNT_ID) references Account
/
alter table AGPERMISSION add constraint FK3D984275C306035D foreign key (FKAGPACCOUNTGROUP_ID) references AccountGroup
/
alter table AGPERMISSION add constraint FK3D98427589BE0A9C foreign key (FKAGPPERM_ID) references Permission
/
alter table AGPERMISSION_AUD add constraint FK5A442DC678CE8F05 foreign key (REV) references revision_modifier
/
alter table ANSWER add constraint FK735D33BE1CF677C foreign key (FKAWRC_ID) references RESPCONTRIBUTION
/
alter table ANSWER add constraint FK735D33BEC0DB5FE5 foreign key (FKAWQUESTION_ID) references QUESTION
/
alter table ANSWER add constraint FK735D33BEED1AB422 foreign key (FKAWPOSSIBLEAW_ID) references POSSIBLEANSWER
/
alter table ANSWER add constraint FK735D33BEE1730B07 foreign key (HF_AGGREGATION_ID) references HF_AGGREGATION
/
alter table ANSWER_AUD add constraint FK562D528F78CE8F05 foreign key (REV) references revision_modifier
/
alter table AQ_ANSWER add constraint FK986C92AD7A58BE82 foreign key (FK_AQA_AQI) references AQ_AITEM
/
alter table AQ_ANSWER add constraint FK986C92ADEA0B06EB foreign key (FK_ANSWER_MSG) references AQ_AMESSAGE
/
alter table AQ_ANSWER add constraint FK986C92ADCF20382E foreign key (FK_AQA_PARENT) references AQ_ANSWER
/
alter table AUDIT_APPSTEP_APPROVER add constraint FKB02F467B78CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_AccountToGroupExt add constraint FK1605A52678CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_AccountToGroupExt_VIEW add constraint FKBAF48E1E78CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_AccountToGroupInt add constraint FK1605B2F478CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_AccountToGroupInt_VIEW add constraint FK497AF11078CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_CHAPTERREFERENCE_PARENT add constraint FKC24949E778CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_CHAPTERREFERENCE_QREF add constraint FK9A2D86FF78CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_CLA_CRI_TYPE_ANSWER_STEP add constraint FK92DEB9F878CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_CLA_REP_MG add constraint FK6A5814C778CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_CLA_REP_ORG add constraint FKE0AA8D3778CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_CLA_REP_REGION add constraint FKABAFC7A178CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_CLA_REP_TYPE add constraint FK34A97B2778CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_CLA_TYPE_CLA_CLASS add constraint FK3A4AF5B778CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_CONTAINER_CONT_OBJECT add constraint FK7230988A78CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_CONTAINER_PUBLISH_ORG add constraint FK4B0431278CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_CONTAINER_PUBLISH_USER add constraint FK915ADD3D78CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_DASHBOARDSET_PORTLET add constraint FK80E81DED78CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_EVAAPPROVESTEP_OPTION add constraint FK27F6382778CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_EVATEMPL_APPROVESTEP add constraint FKE8C6CB0678CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_EVA_REP_TYPE add constraint FK14FBC16F78CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_EXT_SYSTEM_ORG add constraint FK956CC2B678CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_HF_GENERATOR_EVA_DEP add constraint FK8189745778CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_HF_GENERATOR_QLF_DEP add constraint FKEB8A3AB278CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_HF_GENERATOR_RIS_DEP add constraint FK1C091DA378CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_INQUIRYTEMPLATE_APPSTEP add constraint FK3B1B2CAB78CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_LSAAWCONSTR_POSANSWER add constraint FK90737FEE78CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_LSAAWCONSTR_POSOBJSEL add constraint FKA7AA183378CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_LSACHAPTERREF_GUIEL add constraint FK5DB013BF78CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_LSACHAPTERREF_PARENT add constraint FK6698438D78CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_LSACHAPTERREF_QREF add constraint FK451AB22578CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_LSA_QUESTIONMG add constraint FK843C9AC978CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_MCT_ACTIONTEMPLATE_TASK add constraint FK669E2EEF78CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_MCT_PROJECT_MILESTONE add constraint FKEFA9DD8578CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_PDEVA_REP_MG add constraint FK7AEC50378CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_PDEVA_REP_ORG add constraint FKEE29E47B78CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_PDEVA_REP_REGION add constraint FK617BF9DD78CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_PDEVA_REP_TEMPLATE add constraint FKCCC5852378CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_PDSI_REP_MG add constraint FK12B074AD78CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_PDSI_REP_ORG add constraint FK435E2A1178CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_PDSI_REP_REGION add constraint FKAF69C48778CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_PDSTI_REP_TYPE add constraint FKBB4E3B0B78CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_PERMISSION_RESTRICTION add constraint FK669CB24078CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_PF_CONDITION add constraint FK1335F3F678CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_PF_OPTION add constraint FKC7DDDF5A78CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_PROJECT_REPORT_NEW add constraint FKC31BDFFF78CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_PRT_REP_MG add constraint FK163C1ED78CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_PRT_REP_ORG add constraint FK2B1484D178CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_PRT_REP_REGION add constraint FK4D3471C778CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_QLFANSWER_ANSWER add constraint FK450817B878CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_QLFAPPROVAL_APPRSTATUS add constraint FK5FA77AB878CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_QLFCOMPLEX_CONSTITUENT add constraint FKEED1696E78CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_QLFQUESTIONNAIRE_CHREF add constraint FK218FFDCB78CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_QLFQUESTIONNAIRE_GUIEL add constraint FK21CE22DF78CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_QLFQUESTIONNAIRE_QREF add constraint FK4B6E3F0578CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_QLFQUESTION_DEPQUESTION add constraint FK29D0A38378CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_QLFREQ_APPRSTATUS add constraint FKCD28ACB78CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_QLF_REPORT add constraint FKCDC1E96C78CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_QUESTIONNAIRE_CHREF add constraint FK4D843DAE78CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_QUESTIONNAIRE_QREF add constraint FK2BD0F6C278CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_RATING_REPORT add constraint FK9562589278CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_REPORT_PUBLISH_ORG add constraint FK4DD4FED78CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_REPORT_PUBLISH_USER add constraint FK96CF6BC278CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_RISINDICTYPE_POSANSWER add constraint FK621F880E78CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_RISSCORECARD_ALERTDEFS add constraint FK8134FB5578CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_RISSCORECARD_IND add constraint FKBC2B730A78CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_RIS_ALERT_MG add constraint FK8F69416478CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_RIS_ALERT_ORG add constraint FK5DBEF43A78CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_RIS_ALERT_REGION add constraint FK54EF5DBE78CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_RIS_ALERT_SUP add constraint FK5DBF03A478CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_SCORECARD_CRIT_REF add constraint FKFFC36EAF78CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_SCT_HFTRULE_STEPS add constraint FK16D1431B78CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_SCT_HF_EVA_RULE add constraint FK3F878A0D78CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_SCTemplate_EVA_QNR_RULE add constraint FKF90B678678CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_SCTemplate_QNRDEPROLE add constraint FK4F10D86178CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_STIAWCONSTR_POSANSWER add constraint FK3D971ADC78CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_STI_QNR_HEADLINE add constraint FK795EB5D978CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_STI_QNR_QREF add constraint FK70D4110778CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_STI_REP_TYPE add constraint FKF934F01778CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_TEMPLATE_REDIRECT add constraint FKB0CBFA7D78CE8F05 foreign key (REV) references revision_modifier
/
alter table AWCONSTRAINT_AUD add constraint FKCB196AE478CE8F05 foreign key (REV) references revision_modifier
/
alter table Account add constraint FKAuthorisationDetails foreign key (authDetailsId) references AuthorizationDetails
/
alter table AccountGroup_AUD add constraint FK1846C94378CE8F05 foreign key (REV) references revision_modifier
/
alter table AccountToGroup add constraint FKA8EC49F7B837AFF0 foreign key (accountId) references Account
/
alter table AccountToGroup add constraint FKA8EC49F72373E722 foreign key (accountId) references Account
/
alter table AccountToGroup add constraint FKA8EC49F7FCBF2751 foreign key (groupId) references AccountGroup
/
alter table AccountToGroup add constraint FKA8EC49F766DF9F5F foreign key (groupId) references AccountGroup
/
alter table Account_AUD add constraint FK970E815E78CE8F05 foreign key (REV) references revision_modifier
/
alter table AuthorizationDetails_AUD add constraint FK84B744FA78CE8F05 foreign key (REV) references revision_modifier
/
alter table CCC_TaskDueDate_AUD add constraint FKA48A755278CE8F05 foreign key (REV) references revision_modifier
/
alter table CHAPTERPOINTER_AUD add constraint FK7C7AB2178CE8F05 foreign key (REV) references revision_modifier
/
alter table CHAPTERREFERENCE add constraint FK878D299E8D7FEB3C foreign key (FKCHREFCPOINTER_ID) references CHAPTERPOINTER
/
alter table CHAPTERREFERENCE add constraint FK878D299EB587EADB foreign key (FKCHREFPARENT_ID) references CHAPTERREFERENCE
/
alter table CHAPTERREFERENCE add constraint FK878D299E9A2F2D48 foreign key (FKCHRQNR_ID) references QUESTIONNAIRE
/
alter table CHAPTERREFERENCE_AUD add constraint FK43AF586F78CE8F05 foreign key (REV) references revision_modifier
/
alter table CLAMLString_AUD add constraint FKBEF0195978CE8F05 foreign key (REV) references revision_modifier
/
alter table CLAMLTRANSLATION add constraint FK2864619A18166439 foreign key (tr_id) references CLAMLString
/
alter table CLAMLTRANSLATION add constraint FK2864619AEA670FD9 foreign key (L_ID) references LANGUAGE
/
alter table CLAMLTRANSLATION_AUD add constraint FKB5F2326B78CE8F05 foreign key (REV) references revision_modifier
/
alter table CLA_ANSWER add constraint FK688324E5FF9F2B24 foreign key (PREV_STEP_ID) references CLA_ANSWER_STEP
/
alter table CLA_ANSWER add constraint FK688324E5A6659D8C foreign key (FK_ACCOUNT_ID) references Account
/
alter table CLA_ANSWER add constraint FK688324E55213923C foreign key (FK_CRITERION_ID) references CLA_CRITERION
/
alter table CLA_ANSWER add constraint FK688324E5C08CBE78 foreign key (FK_ANSWER_STRUCT_ID) references CLA_ANSWER_STRUCT
/
alter table CLA_ANSWER add constraint FK688324E5A7F8A460 foreign key (FK_AGGREGATION_ID) references HF_AGGREGATION
/
alter table CLA_ANSWER add constraint FK688324E5E967E3B6 foreign key (FK_STEP_ID) references CLA_ANSWER_STEP
/
alter table CLA_ANSWER_AUD add constraint FK7718583678CE8F05 foreign key (REV) references revision_modifier
/
alter table CLA_ANSWER_STEP add constraint FK6BFAD9E646301975 foreign key (ML_TITLE) references CLAMLString
/
alter table CLA_ANSWER_STEP add constraint FK6BFAD9E61C2E6952 foreign key (FK_CRI_TYPE_ID) references CLA_CRITERION_TYPE
/
alter table CLA_ANSWER_STEP_AUD add constraint FKDDBBA4B778CE8F05 foreign key (REV) references revision_modifier
/
alter table CLA_ANSWER_STRUCT_AUD add constraint FK7D9C5AC078CE8F05 foreign key (REV) references revision_modifier
/
alter table CLA_CAT add constraint FK5DB1FBEFCFCBA664 foreign key (FKCLACAT_CAT_ID) references MaterialGroup
/
alter table CLA_CAT add constraint FK5DB1FBEFD668E4E9 foreign key (FKCLACAT_CLA_ID) references CLA_CLASSIF
/
alter table CLA_CAT_AUD add constraint FKFB909A4078CE8F05 foreign key (REV) references revision_modifier
/
alter table CLA_CLASS add constraint FKB9277F51168DB813 foreign key (FKCLA_TYPE_ID) references CLA_TYPE
/
alter table CLA_CLASS add constraint FKB9277F5127C8F1B6 foreign key (CLA_MLDEFINITION) references CLAMLString
/
alter table CLA_CLASS add constraint FKB9277F512F6BD156 foreign key (CLA_MLSTRATEGY) references CLAMLString
/
alter table CLA_CLASS add constraint FKB9277F51D2ADBAC2 foreign key (CLA_MLACTIONPLAN) references CLAMLString
/
alter table CLA_CLASS add constraint FKB9277F51D4ABAB6E foreign key (CLA_MLNAME) references CLAMLString
/
alter table CLA_CLASSIF add constraint FKD44F82E1E430FA4 foreign key (FK_CLASCORECARDPTR_ID) references CLA_SCORECARDPOINTER
/
alter table CLA_CLASSIF add constraint FKD44F82EC08CBE78 foreign key (FK_ANSWER_STRUCT_ID) references CLA_ANSWER_STRUCT
/
alter table CLA_CLASSIF add constraint FKD44F82E5258DD8B foreign key (FKCLASSIF_RES_ID) references CLA_RESULT
/
alter table CLA_CLASSIF add constraint FKD44F82E41B88E41 foreign key (FK_CLATEMPLATE_ID) references CLA_TEMPLATE
/
alter table CLA_CLASSIF add constraint FKD44F82E77621D10 foreign key (FKCLASSIF_TYPE_ID) references CLA_TYPE
/
alter table CLA_CLASSIF add constraint FKD44F82EA0852E3B foreign key (FKCLASSIF_SUP_ID) references supplier
/
alter table CLA_CLASSIF_AUD add constraint FK74BD5EFF78CE8F05 foreign key (REV) references revision_modifier
/
alter table CLA_CLASS_AUD add constraint FKCFF19CA278CE8F05 foreign key (REV) references revision_modifier
/
alter table CLA_CONTENT_LANGUAGE add constraint FKCAFF34E5DFD764DC foreign key (CONTENT_TYPE_LANGUAGE_AGG_id) references CONTENT_TYPE_LANG_AGG
/
alter table CLA_CONTENT_LANGUAGE add constraint FKQNRLANGLANG foreign key (L_ID) references LANGUAGE
/
alter table CLA_CONTENT_LANGUAGE_AUD add constraint FK1D0C683678CE8F05 foreign key (REV) references revision_modifier
/
alter table CLA_CRITERION add constraint FKE75447FAEC06640B foreign key (FK_CRITERION_TYPE_ID) references CLA_CRITERION_TYPE
/
alter table CLA_CRITERION add constraint FKE75447FABBF16BFD foreign key (FK_RELEASER_ID) references Account
/
alter table CLA_CRITERION add constraint FKE75447FA46301975 foreign key (ML_TITLE) references CLAMLString
/
alter table CLA_CRITERION add constraint FKE75447FA5055F319 foreign key (ML_DESCRIPTION) references CLAMLString
/
alter table CLA_CRITERION add constraint FKE75447FA2370E269 foreign key (FK_CRITERION_POINTER_ID) references CLA_CRITERION_POINTER
/
alter table CLA_CRITERION_AUD add constraint FK13C7E8CB78CE8F05 foreign key (REV) references revision_modifier
/
alter table CLA_CRITERION_POINTER_AUD add constraint FK553D20A978CE8F05 foreign key (REV) references revision_modifier
/
alter table CLA_CRITERION_TYPE add constraint FK653DE45FCD09A9B8 foreign key (FK_DEFAULT_STEP_ID) references CLA_ANSWER_STEP
/
alter table CLA_CRITERION_TYPE add constraint FK653DE45FCE43DE37 foreign key (FK_HARDFACT_TYPE_ID) references HF_HARD_FACT_TYPE
/
alter table CLA_CRITERION_TYPE_AUD add constraint FK1112CAB078CE8F05 foreign key (REV) references revision_modifier
/
alter table CLA_CRIT_REFERENCE add constraint FKA8FCCD2D61F59CA1 foreign key (FK_CRIT_POINTR_ID) references CLA_CRITERION_POINTER
/
alter table CLA_CRIT_REFERENCE add constraint FKA8FCCD2DD843BE3B foreign key (FK_SCORECARD_ID) references CLA_SCORECARD
/
alter table CLA_CRIT_REFERENCE_AUD add constraint FK16749C7E78CE8F05 foreign key (REV) references revision_modifier
/
alter table CLA_ORG add constraint FK5DB22AFD6368488B foreign key (FKCLAORG_ORG_ID) references org
/
alter table CLA_ORG add constraint FK5DB22AFDDBF64A1B foreign key (FKCLAORG_CLA_ID) references CLA_CLASSIF
/
alter table CLA_ORG_AUD add constraint FK92A6924E78CE8F05 foreign key (REV) references revision_modifier
/
alter table CLA_PREF add constraint FK5893A90AD5EE613 foreign key (FK_CLA_ACCOUNT_ID) references Account
/
alter table CLA_PREF add constraint FK5893A90A137B80BC foreign key (FK_CLA_DEF_LANG_ID) references LANGUAGE
/
alter table CLA_PREF_AUD add constraint FK255041DB78CE8F05 foreign key (REV) references revision_modifier
/
alter table CLA_REP_MG add constraint FK850575C3B5DCA3C9 foreign key (FKCLAREPMG_MG_ID) references MaterialGroup
/
alter table CLA_REP_MG add constraint FK850575C3EDADAA3D foreign key (FKCLAREPMG_REP_ID) references report_new
/
alter table CLA_REP_ORG add constraint FK1BA94BBB6DA3EB22 foreign key (FKCLAREPORG_ORG_ID) references org
/
alter table CLA_REP_ORG add constraint FK1BA94BBB44DAD07 foreign key (FKCLAREPORG_REP_ID) references report_new
/
alter table CLA_REP_REGION add constraint FKFE8C4A9D328AD0D foreign key (FKCLAREPREGION_REGION_ID) references region
/
alter table CLA_REP_REGION add constraint FKFE8C4A9DFAB36CA3 foreign key (FKCLAREPREGION_REP_ID) references report_new
/
alter table CLA_REP_TYPE add constraint FK59828D23800AF4A4 foreign key (FKCLAREPTYPE_TYPE_ID) references CLA_TYPE
/
alter table CLA_REP_TYPE add constraint FK59828D2377497F1D foreign key (FKCLAREPTYPE_REP_ID) references report_new
/
alter table CLA_REP_TYPE add constraint FK59828D238CD80B83 foreign key (FKCLAREPTYPE_REP_ID) references report_new
/
alter table CLA_RESULT add constraint FK8506AD44BFAAAB27 foreign key (FKCLARES_CLASS_ID) references CLA_CLASS
/
alter table CLA_RESULT add constraint FK8506AD4487BC0742 foreign key (FKCLARES_CLASSIF_ID) references CLA_CLASSIF
/
alter table CLA_RESULT_AUD add constraint FK1BD2991578CE8F05 foreign key (REV) references revision_modifier
/
alter table CLA_SCORECARD add constraint FK4F5E59FB348EAFA4 foreign key (FKCLAPOINTER_ID) references CLA_SCORECARDPOINTER
/
alter table CLA_SCORECARD add constraint FKCLASCRDRELEASER foreign key (FKRELEASER_ID) references Account
/
alter table CLA_SCORECARD add constraint FK4F5E59FB6402C460 foreign key (FORMULA_DESCRIPTION) references CLAMLString
/
alter table CLA_SCORECARD add constraint FK4F5E59FB5055F319 foreign key (ML_DESCRIPTION) references CLAMLString
/
alter table CLA_SCORECARD add constraint FK4F5E59FBBB05A1C5 foreign key (SCORECARD_NAME) references CLAMLString
/
alter table CLA_SCORECARDPOINTER_AUD add constraint FK5C7CC9378CE8F05 foreign key (REV) references revision_modifier
/
alter table CLA_SCORECARD_AUD add constraint FK6487124C78CE8F05 foreign key (REV) references revision_modifier
/
alter table CLA_TEMPLATE add constraint FK234EFFE1D981379B foreign key (FKCLATMPTYPE_ID) references CLA_TYPE
/
alter table CLA_TEMPLATE add constraint FK234EFFE11F39C36E foreign key (FKCLATMPSCOREPTR_ID) references CLA_SCORECARDPOINTER
/
alter table CLA_TEMPLATE add constraint FK234EFFE15055F319 foreign key (ML_DESCRIPTION) references CLAMLString
/
alter table CLA_TEMPLATE add constraint FK234EFFE118129C15 foreign key (TITLE) references CLAMLString
/
alter table CLA_TEMPLATE_AUD add constraint FKE246553278CE8F05 foreign key (REV) references revision_modifier
/
alter table CLA_TYPE add constraint FK58959621BA40B294 foreign key (CLATYP_NAME) references CLAMLString
/
alter table CLA_TYPE add constraint FK5895962176172E66 foreign key (FKCLATYP_NBUNDLE_ID) references NOTIFICATION_BUNDLE
/
alter table CLA_TYPE add constraint FK58959621DC8CD1ED foreign key (CLATYP_DESCRIPTION) references CLAMLString
/
alter table CLA_TYPE_AUD add constraint FK49D7CB7278CE8F05 foreign key (REV) references revision_modifier
/
alter table COMMENTS add constraint FKABDCDF45344816E foreign key (fkcomaccount_id) references Account
/
alter table CONTAINER add constraint FKCONTAINEROWNER foreign key (FKCONTAINEROWNER_ID) references Account
/
alter table CONTAINER add constraint FKCONTAINERDATATYPE foreign key (FKCONTAINERDATATYPE_ID) references CCC_TYPE
/
alter table CONTAINER_ACCOUNT add constraint FK1B9A282F2BC91157 foreign key (FKCONTACCOUNTCONT_ID) references CONTAINER
/
alter table CONTAINER_ACCOUNT add constraint FK1B9A282F48AC0F54 foreign key (FKCONTACCOUNTACC_ID) references Account
/
alter table CONTAINER_AUD add constraint FK2F0E71B278CE8F05 foreign key (REV) references revision_modifier
/
alter table CONTAINER_OBJECT add constraint FK18BCB8DD56B54D05 foreign key (FKCONTAINEROBJECTCONT_ID) references CONTAINER
/
alter table CONTAINER_OBJECT add constraint FK18BCB8DD746C52F2 foreign key (FKCONTAINEROBJECTCONT_ID) references CONTAINER
/
alter table CONTAINER_OBJECT add constraint FK18BCB8DD238A8E10 foreign key (OBJECT_ID) references INQUIRY
/
alter table CONTAINER_OBJECT_AUD add constraint FK87F7302E78CE8F05 foreign key (REV) references revision_modifier
/
alter table CONTAINER_PREFERENCES add constraint FKCNTPREFCONTAINER foreign key (FKCNTPREFCONTAINER_ID) references CONTAINER
/
alter table CONTAINER_PREFERENCES add constraint FKCNTPREFACCOUNT foreign key (FKCNTPREFACCOUNT_ID) references Account
/
alter table CONTAINER_PUBLISH_ORG add constraint FK9CC5AC963AB8D2D foreign key (FKORGCONT_PUB_ORG_ID) references org
/
alter table CONTAINER_PUBLISH_ORG add constraint FK9CC5AC96770E3653 foreign key (FKCONTCONT_PUB_ORG_ID) references CONTAINER
/
alter table CONTAINER_PUBLISH_USER add constraint FKFBF2A4397E4FBE6A foreign key (FKCONTCONT_PUB_ACCOUNT_ID) references CONTAINER
/
alter table CONTAINER_PUBLISH_USER add constraint FKFBF2A4395BFD6E39 foreign key (FKACCOUNTCONT_PUB_ACCOUNT_ID) references Account
/
alter table CONTENT_TYPE_LANG_AGG_AUD add constraint FKFA87CB6078CE8F05 foreign key (REV) references revision_modifier
/
alter table CONTRIBUTIONINSTANCEUUID add constraint FKA71711E02F352125 foreign key (FKINSTANCEUUIDRESPCTR_ID) references RESPCONTRIBUTION
/
alter table CONTRIBUTIONITEM add constraint FKB100772341FE8F22 foreign key (FKCOORDACCOUNT_ID) references Account
/
alter table CONTRIBUTIONITEM add constraint FKB100772311C47721 foreign key (FKCTRITMQREF_ID) references QREF
/
alter table CONTRIBUTIONITEM add constraint FKB100772318F075C6 foreign key (FKCTRITEMRESPCTR_ID) references RESPCONTRIBUTION
/
alter table CONTRIBUTIONITEM_AUD add constraint FKC0065B7478CE8F05 foreign key (REV) references revision_modifier
/
alter table CategorySpend add constraint FKCSSUPPLIER foreign key (SupplierID) references supplier
/
alter table CategorySpend add constraint FK4326F2E0495AC2A3 foreign key (S_SpendAccountId) references CategorySpendAccount
/
alter table CategorySpend add constraint FKCSCAT foreign key (MaterialGroupID) references MaterialGroup
/
alter table CategorySpendAccount add constraint FKSCACCOUNT foreign key (AccountID) references Account
/
alter table DEPENDANTTASK add constraint FK89F253E01E854CD5 foreign key (SUCCESS_TASK_ID) references ScheduledTask
/
alter table DEPENDANTTASK add constraint FK89F253E09BC0F163 foreign key (TASK_SCHEDULED_ID) references ScheduledTask
/
alter table DEPENDANTTASK add constraint FK89F253E03A1C75C foreign key (FAILURE_TASK_ID) references ScheduledTask
/
alter table DMATYPE add constraint FK94486412FDED5F8D foreign key (FKDMADMDTYPE_ID) references DMDTYPE
/
alter table DMATYPE add constraint FK9448641235C07E21 foreign key (FKDMATYPECONF_ID) references DMCONFIGURATION
/
alter table DMATYPESUPPORT add constraint FK8A524F5D41C91A8B foreign key (FKDMATSTYPE_ID) references DMATYPE
/
alter table DMATYPESUPPORT add constraint FK8A524F5DD95E1F67 foreign key (FKDMATSSUPPORT_ID) references DMSUPPORT
/
alter table DMATYPESUPPORT_AUD add constraint FK6FDD86AE78CE8F05 foreign key (REV) references revision_modifier
/
alter table DMATYPE_AUD add constraint FKB2A038E378CE8F05 foreign key (REV) references revision_modifier
/
alter table DMCONFEXT add constraint FK4645FB4CB79EFF foreign key (FKDMCONFEXTCONF_ID) references DMCONFIGURATION
/
alter table DMCONFEXT add constraint FK4645FB4CE8CC287 foreign key (FKDMCONFEXTENSION_ID) references DMEXTENSION
/
alter table DMCONFEXT_AUD add constraint FK7731938578CE8F05 foreign key (REV) references revision_modifier
/
alter table DMCONFIGURATION_AUD add constraint FKCE625A3E78CE8F05 foreign key (REV) references revision_modifier
/
alter table DMCONTENT_AUD add constraint FK1471918178CE8F05 foreign key (REV) references revision_modifier
/
alter table DMDTYPE add constraint FK9472AA954CD56E3E foreign key (FKDMDTYPECONF_ID) references DMCONFIGURATION
/
alter table DMDTYPE add constraint FK9472AA95BD349977 foreign key (ML_DESCRIPTION) references UIMLString
/
alter table DMDTYPE add constraint FK9472AA95C21DF146 foreign key (ML_NAME) references UIMLString
/
alter table DMDTYPE_AUD add constraint FK6F6D85E678CE8F05 foreign key (REV) references revision_modifier
/
alter table DMEXTENSION_AUD add constraint FKEAFE108778CE8F05 foreign key (REV) references revision_modifier
/
alter table DMITEM add constraint FK78690F1C7AA7E01B foreign key (FKDMITEMDMDTYPE_ID) references DMDTYPE
/
alter table DMITEM add constraint FK78690F1CB4665CB3 foreign key (FKDMITEMACCOUNT_ID) references Account
/
alter table DMITEM_AUD add constraint FKF1004EED78CE8F05 foreign key (REV) references revision_modifier
/
alter table DMLOOSEDOCUMENT add constraint FK7B8D57B0DB641DC9 foreign key (FK_UPLOADER_ACCOUNT_ID) references Account
/
alter table DMSUPPORT_AUD add constraint FKBD4B41D778CE8F05 foreign key (REV) references revision_modifier
/
alter table DashboardSettings_AUD add constraint FKC6710878CE8F05 foreign key (REV) references revision_modifier
/
alter table ECMBUSINESSOBJECT add constraint FKF280542E996352A1 foreign key (FK_EBO_ECMBOACCOUNT_ID) references ECMBUSINESSOBJECTACCOUNT
/
alter table ECMBUSINESSOBJECT add constraint FKF280542EAE1F6AAD foreign key (FK_EBO_MATERIALGROUP_ID) references MaterialGroup
/
alter table ECMBUSINESSOBJECT add constraint FKF280542EE0C92A47 foreign key (FK_EBO_SUPPLIER_ID) references supplier
/
alter table ECMBUSINESSOBJECT add constraint FKF280542E58F84E67 foreign key (FK_EBO_ORGANIZATION_ID) references org
/
alter table ECMBUSINESSOBJECTACCOUNT add constraint FKAF4E521F64C9B568 foreign key (FK_EBOA_ACCOUNT_ID) references Account
/
alter table ENABLEDSUITEAPPS add constraint FK8B035349D6D187DD foreign key (FKACCOUNTPREFERENCES_ID) references SystemPreferences
/
alter table ENABLEDSUITEAPPS_AUD add constraint FKE752B49A78CE8F05 foreign key (REV) references revision_modifier
/
alter table EVACONTRROLEPERDEP add constraint FK1BC38178C709CFFE foreign key (EVAPERSONDEP_ID) references EVAROLEPERSONDEP
/
alter table EVACONTRROLEPERDEP add constraint FK1BC3817839A101C7 foreign key (QREF_ID) references QREF
/
alter table EVAMLString_AUD add constraint FK4550CE1178CE8F05 foreign key (REV) references revision_modifier
/
alter table EVAMLTRANSLATION add constraint FK6E1A43E2310C868 foreign key (tr_id) references EVAMLString
/
alter table EVAMLTRANSLATION add constraint FK6E1A43E2EA670FD9 foreign key (L_ID) references LANGUAGE
/
alter table EVAMLTRANSLATION_AUD add constraint FK8DDDB0B378CE8F05 foreign key (REV) references revision_modifier
/
alter table EVAROLEPERSONDEP add constraint FKFFC419146413C340 foreign key (FKEVARPD_QNRROLE_ID) references QNRROLE
/
alter table EVAROLEPERSONDEP add constraint FKFFC4191449ACB576 foreign key (FKEVARPD_ACCOUNT_ID) references Account
/
alter table EVAROLEPERSONDEP add constraint FKFFC4191448BEDE2C foreign key (FKEVARPD_INQUIRY_ID) references INQUIRY
/
alter table EVAROLEPERSONDEP_AUD add constraint FKDF559CE578CE8F05 foreign key (REV) references revision_modifier
/
alter table EVA_APPROVERCONTRIBITEM add constraint FKDE9D8E18FAC64376 foreign key (FK_APPROVERCONTRIBUTION_ID) references EVA_APPROVERCONTRIBUTION
/
alter table EVA_APPROVERCONTRIBITEM add constraint FKDE9D8E18A6659D8C foreign key (FK_ACCOUNT_ID) references Account
/
alter table EVA_APPROVERCONTRIBITEM_AUD add constraint FK1AA4EFE978CE8F05 foreign key (REV) references revision_modifier
/
alter table EVA_APPROVERCONTRIBUTION add constraint FKF5BD5E845C82719F foreign key (FK_APPROVESTEP_ID) references EVA_APPROVESTEP
/
alter table EVA_APPROVERCONTRIBUTION add constraint FKF5BD5E84CDA8451D foreign key (FK_PREVIOUSCONTRIB_ID) references EVA_APPROVERCONTRIBUTION
/
alter table EVA_APPROVERCONTRIBUTION add constraint FKF5BD5E84847D0FF8 foreign key (FK_RATING_ID) references INQUIRY
/
alter table EVA_APPROVERCONTRIBUTION_AUD add constraint FK34EAA5578CE8F05 foreign key (REV) references revision_modifier
/
alter table EVA_APPROVESTEP add constraint FK2D1E936AE6EC5046 foreign key (PRECONDITION_ID) references EVA_APPROVESTEP
/
alter table EVA_APPROVESTEP add constraint FK2D1E936A616B3213 foreign key (DEFAULTUSER_ID) references Account
/
alter table EVA_APPROVESTEP add constraint FK2D1E936ADA95E5C3 foreign key (EVA_TEMPLATE_ID) references INQUIRY
/
alter table EVA_APPROVESTEP add constraint FK2D1E936A312A7DA4 foreign key (ML_TITLE) references EVAMLString
/
alter table EVA_APPROVESTEP_AUD add constraint FK8B9EFC3B78CE8F05 foreign key (REV) references revision_modifier
/
alter table EVA_APPROVE_OPTION add constraint FKC0538369776C3E0 foreign key (APPROVE_STEP_ID) references EVA_APPROVESTEP
/
alter table EVA_APPROVE_OPTION add constraint FKC0538364D2F6374 foreign key (user_id) references Account
/
alter table EVA_APPROVE_OPTION add constraint FKC05383673D90FAE foreign key (organization_id) references org
/
alter table EVA_APPROVE_OPTION_AUD add constraint FK99CE5B0778CE8F05 foreign key (REV) references revision_modifier
/
alter table EVA_APPROVE_USER add constraint FK775D9BCC255C7082 foreign key (approve_user_id) references Account
/
alter table EVA_APPROVE_USER add constraint FK775D9BCC696BC3AC foreign key (approve_option_id) references EVA_APPROVE_OPTION
/
alter table EVA_APPROVE_USER_AUD add constraint FK147F039D78CE8F05 foreign key (REV) references revision_modifier
/
alter table EVA_DEPAWSTEPSDISTR add constraint FK7170FA5B42C26437 foreign key (FK_EVADEPRULE_ID) references EVA_DEPENDENCYRULE
/
alter table EVA_DEPAWSTEPSDISTR_AUD add constraint FK19282AC78CE8F05 foreign key (REV) references revision_modifier
/
alter table EVA_DEPENDENCYRULE add constraint FKEA00FB366F54462E foreign key (FKDRSRCQUESTIONNAIREPOINTER_ID) references QUESTIONNAIREPOINTER
/
alter table EVA_DEPENDENCYRULE add constraint FKEA00FB36AEF28281 foreign key (FKDRSOURCECHAPTERPOINTER_ID) references CHAPTERPOINTER
/
alter table EVA_DEPENDENCYRULE add constraint FKEA00FB3696EE676C foreign key (FKDEPRULERATINGTYPE_ID) references RATINGTYPE
/
alter table EVA_DEPENDENCYRULE add constraint FKEA00FB36189C4829 foreign key (FKDRTARGETQUESTIONPOINTER_ID) references QUESTIONPOINTER
/
alter table EVA_DEPENDENCYRULE add constraint FKEA00FB366D357033 foreign key (FKDRSOURCEQUESTIONPOINTER_ID) references QUESTIONPOINTER
/
alter table EVA_DEPENDENCYRULE add constraint FKEA00FB36DCF8B267 foreign key (FKEVADRQUESTIONNAIRE_ID) references QUESTIONNAIRE
/
alter table EVA_DEPENDENCYRULE_AUD add constraint FKBE309E0778CE8F05 foreign key (REV) references revision_modifier
/
alter table EVA_QNR_RULE add constraint FKB17474D5F53C0C55 foreign key (ACCOUNT_ID) references Account
/
alter table EVA_QNR_RULE add constraint FKB17474D5B42EBBAE foreign key (QUESTIONNAIRE_ID) references QUESTIONNAIRE
/
alter table EVA_QNR_RULE add constraint FKB17474D540799F9C foreign key (QNRROLE_ID) references QNRROLE
/
alter table EVA_QNR_RULE add constraint FKB17474D534214B7F foreign key (ACCOUNTGROUP_ID) references AccountGroup
/
alter table EVA_QNR_RULE_AUD add constraint FK4600302678CE8F05 foreign key (REV) references revision_modifier
/
alter table EVA_REP_TYPE add constraint FK39D4D36B7D4CCFDC foreign key (FKEVAREPTYPE_TYPE_ID) references RATINGTYPE
/
alter table EVA_REP_TYPE add constraint FK39D4D36BBCA335CC foreign key (FKEVAREPTYPE_REP_ID) references report_new
/
alter table EVA_SCOPE_CONTRACT add constraint FK2B60F12C4F759A6 foreign key (FKEVA_ID) references INQUIRY
/
alter table EVA_TEMPLATE_APPROVERS_VIEW add constraint FK32D686ECFAF6E04B foreign key (stepId) references EVA_APPROVESTEP
/
alter table EVA_TEMPLATE_APPROVERS_VIEW add constraint FK32D686EC241FA78B foreign key (userId) references Account
/
alter table EXPORT_ERROR add constraint FKA14BAD9DA0CC0A37 foreign key (EXPORT_ID) references export
/
alter table EXT_SYSTEM_AUD add constraint FKE849117E78CE8F05 foreign key (REV) references revision_modifier
/
alter table EXT_SYSTEM_ORG add constraint FKE84945B2E8A9245D foreign key (ORG_ID) references org
/
alter table EXT_SYSTEM_ORG add constraint FKE84945B226BF12D3 foreign key (EXT_SYSTEM_ID) references EXT_SYSTEM
/
alter table FILTERSETTING add constraint FKA33703B8BCCC747D foreign key (filterSettingBase_id) references FilterSettingBase
/
alter table FILTERSETTING add constraint FKA33703B8BE3B3041 foreign key (sortedFilterItem) references GridItem
/
alter table FILTERSETTING add constraint FKA33703B8241FA78B foreign key (userID) references Account
/
alter table FILTERSETTINGBMARK add constraint FK23749D5770264168 foreign key (FCFSBM_ACCOUNT) references Account
/
alter table FILTERSETTINGBMARK add constraint FK23749D57964D2AFB foreign key (FCFSBM_FILTERSETTING) references FILTERSETTING
/
alter table FOLLOWUPREQUEST_OBJECT add constraint FK3886581B9B91B8CE foreign key (FKFUR_OBJECT_ID) references FollowupObject
/
alter table FOLLOWUPREQUEST_OBJECT add constraint FK3886581B50E4A327 foreign key (FKFUOBJECTFUREQUEST_ID) references FollowupRequest
/
alter table FORKMAPVALUE_ENTRY add constraint FK94788E6A637935AE foreign key (FKMAP_ID) references FORKVALUE
/
alter table FORKMAPVALUE_ENTRY add constraint FK94788E6A7886B647 foreign key (FKVALUE_ID) references FORKVALUE
/
alter table FORKOPERATION add constraint FKE39E1AC55E8EF12C foreign key (FKINVALUE_ID) references FORKVALUE
/
alter table FORKOPERATION add constraint FKE39E1AC572712C57 foreign key (FKACCOUNT_ID) references Account
/
alter table FORKOPERATIONSTEP add constraint FK5E002F11CDDA75EB foreign key (FKOUTVALUE_ID) references FORKVALUE
/
alter table FORKOPERATIONSTEP add constraint FK5E002F1122D3A009 foreign key (FKOPERATION_ID) references FORKOPERATION
/
alter table FilterItem add constraint FK1A3B1ACB4C6298C0 foreign key (filterSettingID) references FILTERSETTING
/
alter table FilterItem add constraint FK1A3B1ACBFED3F17E foreign key (filterItemBase_id) references FilterItemBase
/
alter table FilterItemBase add constraint FKFE6A383CBCCC747D foreign key (filtersettingBase_id) references FilterSettingBase
/
alter table FollowupRequest add constraint FKFUREQCREATEDOBJECT foreign key (FKFUREQCREATEDOBJECT_ID) references FollowupObject
/
alter table FollowupRequest add constraint FKFUREQPERTAINOBJECT foreign key (FKFUREQPERTAINOBJECT_ID) references FollowupObject
/
alter table FollowupRequest add constraint FKFUTYPE foreign key (FKFUTYPE_ID) references FollowupType
/
alter table FollowupRequest add constraint FKFUREQUESTRESOLVER foreign key (FKFUREQUESTRESOLVER_ID) references Account
/
alter table FollowupRequest add constraint FKFUREQUESTCREATOR foreign key (FKFUREQUESTCREATOR_ID) references Account
/
alter table FollowupType add constraint FKFUPTYPEDATATYPE foreign key (FKFOLLOWUPDATATYPE_ID) references CCC_TYPE
/
alter table ForbiddenString add constraint FK5DBB014A16994EDD foreign key (PasswordPolicyID) references PasswordPolicy
/
alter table GridItem add constraint FK16CACB994C6298C0 foreign key (filterSettingID) references FILTERSETTING
/
alter table GridItem add constraint FK16CACB99FED3F17E foreign key (filterItemBase_id) references FilterItemBase
/
alter table HF_AGGREGATION add constraint FK4B9D1501791A4966 foreign key (SCOPE_ID) references SCOPE
/
alter table HF_AGGREGATION add constraint FK4B9D15017121A656 foreign key (HART_FACT_TYPE_ID) references HF_HARD_FACT_TYPE
/
alter table HF_DATA_TYPE_CALC_METHOD add constraint FKE88EAFFA6872D303 foreign key (DATA_TYPE_ID) references HF_DATA_TYPE
/
alter table HF_DATA_TYPE_VALUE add constraint FKCF7232806A93BCA4 foreign key (HF_DATA_TYPE_ID) references HF_DATA_TYPE
/
alter table HF_EVA_RULE add constraint FKEB21AE4C300952A4 foreign key (EVA_SCORECARDTEMPLATE_ID) references QUESTIONNAIRE
/
alter table HF_EVA_RULE add constraint FKEB21AE4CB7355094 foreign key (EVA_QUESTIONPOINTER_ID) references QUESTIONPOINTER
/
alter table HF_EVA_RULE add constraint FKEB21AE4CA0D45222 foreign key (CALCULATIONMETHOD_ID) references HF_DATA_TYPE_CALC_METHOD
/
alter table HF_EVA_RULE add constraint FKEB21AE4C8347D224 foreign key (HF_TYPE_ID) references HF_HARD_FACT_TYPE
/
alter table HF_EVA_RULE_AUD add constraint FKAF5D61D78CE8F05 foreign key (REV) references revision_modifier
/
alter table HF_EVA_RULE_STEPS add constraint FK25D60354947D3D18 foreign key (HARDFACTRULE_ID) references HF_EVA_RULE
/
alter table HF_EVA_RULE_STEPS_AUD add constraint FK79E8672578CE8F05 foreign key (REV) references revision_modifier
/
alter table HF_GENERATOR add constraint FK3EF308B28347D224 foreign key (HF_TYPE_ID) references HF_HARD_FACT_TYPE
/
alter table HF_GENERATOR_AUD add constraint FK8278D8378CE8F05 foreign key (REV) references revision_modifier
/
alter table HF_GENERATOR_EVA_DEPENDENCY add constraint FKAC9244679090F2AF foreign key (CHAPTERPOINTER_ID) references CHAPTERPOINTER
/
alter table HF_GENERATOR_EVA_DEPENDENCY add constraint FKAC924467121390D2 foreign key (RATINGTYPE_ID) references RATINGTYPE
/
alter table HF_GENERATOR_EVA_DEPENDENCY add constraint FKAC924467CB80089C foreign key (FK_EVATEMPLATE_ID) references INQUIRY
/
alter table HF_GENERATOR_EVA_DEPENDENCY add constraint FKAC924467BF6505C5 foreign key (QUESTIONPOINTER_ID) references QUESTIONPOINTER
/
alter table HF_GENERATOR_EVA_DEPENDENCY add constraint FKAC924467899C0DC8 foreign key (GENERATOR_ID) references HF_GENERATOR
/
alter table HF_GENERATOR_EVA_DEPENDENCY add constraint FKAC92446727A62A3F foreign key (QUESTIONNAIREPOINTER_ID) references QUESTIONNAIREPOINTER
/
alter table HF_GENERATOR_QLF_DEPENDENCY add constraint FK1851B1ACB5239164 foreign key (QUESTION_POINTER_ID) references LSA_QUESTIONPOINTER
/
alter table HF_GENERATOR_QLF_DEPENDENCY add constraint FK1851B1ACFAD8B371 foreign key (TEMPLATE_ID) references LSA_INQUIRY
/
alter table HF_GENERATOR_QLF_DEPENDENCY add constraint FK1851B1AC21472037 foreign key (GENERATOR_ID) references HF_GENERATOR
/
alter table HF_GENERATOR_RIS_DEPENDENCY add constraint FK92ABCD9B144B3150 foreign key (INDICATORPOINTER_ID) references RIS_INDICATOR_POINTER
/
alter table HF_GENERATOR_RIS_DEPENDENCY add constraint FK92ABCD9BE30BF7B4 foreign key (RISTYPE_ID) references RIS_TYPE
/
alter table HF_GENERATOR_RIS_DEPENDENCY add constraint FK92ABCD9B4BC28550 foreign key (TEMPLATE_ID) references RIS_TEMPLATE
/
alter table HF_GENERATOR_RIS_DEPENDENCY add constraint FK92ABCD9B20414B1 foreign key (GENERATOR_ID) references HF_GENERATOR
/
alter table HF_HARDFACT_AGGREGATION add constraint FK80F2E4FBE97676C5 foreign key (HARD_FACT_ID) references HF_HARD_FACT
/
alter table HF_HARDFACT_AGGREGATION add constraint FK80F2E4FBE3E605A6 foreign key (AGGREGATION_ID) references HF_AGGREGATION
/
alter table HF_HARD_FACT add constraint FK650073F791A4966 foreign key (SCOPE_ID) references SCOPE
/
alter table HF_HARD_FACT add constraint FK650073F53450C66 foreign key (HARD_FACT_TYPE_ID) references HF_HARD_FACT_TYPE
/
alter table HF_HARD_FACT add constraint FK650073F3F3256CD foreign key (GENERATOR_ID) references HF_GENERATOR
/
alter table HF_HARD_FACT_AUD add constraint FKC4987D9078CE8F05 foreign key (REV) references revision_modifier
/
alter table HF_HARD_FACT_TYPE add constraint FKCE7FE83A6A93BCA4 foreign key (HF_DATA_TYPE_ID) references HF_DATA_TYPE
/
alter table HF_HARD_FACT_TYPE_AUD add constraint FK3FA9690B78CE8F05 foreign key (REV) references revision_modifier
/
alter table HF_HARD_FACT_VALUE add constraint FK18E5851E97676C5 foreign key (HARD_FACT_ID) references HF_HARD_FACT
/
alter table HF_HARD_FACT_VALUE_AUD add constraint FK6743F5A278CE8F05 foreign key (REV) references revision_modifier
/
alter table HF_SUBSCRIBER add constraint FK44811A49791A4966 foreign key (SCOPE_ID) references SCOPE
/
alter table HF_SUBSCRIBER add constraint FK44811A497121A656 foreign key (HART_FACT_TYPE_ID) references HF_HARD_FACT_TYPE
/
alter table HqlfTypeConstituentQuestion add constraint FK927267AD24586DBD foreign key (ID) references LSA_TYPECONSTITUENT
/
alter table HqlfTypeConstituentQuestion add constraint FK927267AD49BEF192 foreign key (PARENTID) references LSA_QUESTION
/
alter table IMPORT_ERROR add constraint FK5A3E94CE12CC2806 foreign key (IMPORT_ID) references import
/
alter table IMPORT_PROCESS_QUEUE add constraint FKIMPQUEUEIMP foreign key (IMPORT_ID) references import
/
alter table INQCHAPTER add constraint FKAE24EE1B7E6C0A6 foreign key (FKINQCHAPTERCHREF_ID) references CHAPTERREFERENCE
/
alter table INQCHAPTER add constraint FKAE24EE173E49729 foreign key (FKINQCHAPTERINQ_ID) references INQUIRY
/
alter table INQMATERIALGROUP add constraint FKA04F394C4CD39B63 foreign key (FKIMGINQ_ID) references INQUIRY
/
alter table INQMATERIALGROUP add constraint FKA04F394CAC1D1A5F foreign key (ID) references MaterialGroup
/
alter table INQMATERIALGROUP_AUD add constraint FK865E11D78CE8F05 foreign key (REV) references revision_modifier
/
alter table INQORG add constraint FK8102F378647B3170 foreign key (FKIOINQ_ID) references INQUIRY
/
alter table INQORG add constraint FK8102F37824C88922 foreign key (ID) references org
/
alter table INQORG_AUD add constraint FK9718A54978CE8F05 foreign key (REV) references revision_modifier
/
alter table INQREGION add constraint FK3AD32DC032DE333 foreign key (FKIRINQ_ID) references INQUIRY
/
alter table INQREGION add constraint FK3AD32DC0790471E3 foreign key (ID) references region
/
alter table INQREGION_AUD add constraint FK1E327B9178CE8F05 foreign key (REV) references revision_modifier
/
alter table INQSUPPLIER add constraint FK98C0799838141E74 foreign key (FKISINQ_ID) references INQUIRY
/
alter table INQSUPPLIER add constraint FK98C07998F801FBB foreign key (ID) references supplier
/
alter table INQSUPPLIER_AUD add constraint FKEA661B6978CE8F05 foreign key (REV) references revision_modifier
/
alter table INQUIRY add constraint FK9F5E15A7CB80089C foreign key (FK_EVATEMPLATE_ID) references INQUIRY
/
alter table INQUIRY add constraint FK9F5E15A7AA616AD0 foreign key (SERIA_ID) references INQUIRY
/
alter table INQUIRY add constraint FK9F5E15A7312A7DA4 foreign key (ML_TITLE) references EVAMLString
/
alter table INQUIRY add constraint FK9F5E15A7C1E85719 foreign key (FKINQQNRPTR_ID) references QUESTIONNAIREPOINTER
/
alter table INQUIRY add constraint FK9F5E15A7AF96DDA7 foreign key (RESULT_CLASS_ID) references RATINGCLASS
/
alter table INQUIRY add constraint FK9F5E15A73B505748 foreign key (ML_DESCRIPTION) references EVAMLString
/
alter table INQUIRY add constraint FK9F5E15A7EF351B2B foreign key (FKINQRATINGTYPE_ID) references RATINGTYPE
/
alter table INQUIRYDEPENDENCYRECORD add constraint FKC03E23036CD0921E foreign key (FKINQUIRYTARGET_ID) references INQUIRY
/
alter table INQUIRYDEPENDENCYRECORD add constraint FKC03E230360A9061B foreign key (FKINQUIRYQP_ID) references QUESTIONPOINTER
/
alter table INQUIRYDEPENDENCYRECORD add constraint FKC03E230338319754 foreign key (FKINQUIRYSOURCE_ID) references INQUIRY
/
alter table INQUIRYDEPENDENCYRECORD_AUD add constraint FK5ECB175478CE8F05 foreign key (REV) references revision_modifier
/
alter table INQUIRYPREF add constraint FKF1A2844A1F007005 foreign key (FKPREFLANGUAGE_ID) references LANGUAGE
/
alter table INQUIRYPREF add constraint FKF1A2844AF87CF43A foreign key (FKPREFACCOUNT_ID) references Account
/
alter table INQUIRYPREF_AUD add constraint FK98FF7D1B78CE8F05 foreign key (REV) references revision_modifier
/
alter table INQUIRY_AUD add constraint FKF1A917F878CE8F05 foreign key (REV) references revision_modifier
/
alter table INTERNALPROFILESETTINGS_AUD add constraint FK5B2AEEA078CE8F05 foreign key (REV) references revision_modifier
/
alter table InternalProfileSettings_ResponsibilityAreaType_AUD add constraint FK846D36F678CE8F05 foreign key (REV) references revision_modifier
/
alter table LANGUAGE_AUD add constraint FKD83452978CE8F05 foreign key (REV) references revision_modifier
/
alter table LAST_OPENED_OBJECT add constraint FK9244DDECA6659D8C foreign key (FK_ACCOUNT_ID) references Account
/
alter table LOGINSTATISTICS add constraint FKLSAccount foreign key (FKLSACCOUNT_ID) references Account
/
alter table LSA_ANSWER add constraint FKCF7280319F39A5E foreign key (FKLSAAWRC_ID) references LSA_RESPCONTRIBUTION
/
alter table LSA_ANSWER add constraint FKCF72803ADE882D foreign key (FKLSAAWPOSSIBLEAW_ID) references LSA_POSSIBLEANSWER
/
alter table LSA_ANSWER add constraint FKCF7280342092119 foreign key (FKLSAAWPARENT_ID) references LSA_ANSWER
/
alter table LSA_ANSWER add constraint FKCF72803275E4EDA foreign key (FKLSAAWQUESTION_ID) references LSA_QUESTION
/
alter table LSA_ANSWER_AUD add constraint FKED799C5478CE8F05 foreign key (REV) references revision_modifier
/
alter table LSA_APPROVAL add constraint FK10394D48C395D97D foreign key (FKLSAAPR_SUPPLIER_ID) references supplier
/
alter table LSA_APPROVALSTATUS add constraint FKF46CFB3AAE0363 foreign key (APS_NAME) references QLFMLString
/
alter table LSA_APPROVALSTATUS add constraint FKF46CFB3A89818A2E foreign key (FK_LSA_APS_REQUIREMENT_ID) references LSA_REQUIREMENT
/
alter table LSA_APPROVALSTATUS_AUD add constraint FKB2D4FC0B78CE8F05 foreign key (REV) references revision_modifier
/
alter table LSA_APPROVAL_AUD add constraint FK8CED971978CE8F05 foreign key (REV) references revision_modifier
/
alter table LSA_APPROVAL_INQUIRY add constraint FK3BC941B040841C69 foreign key (FKAPINQ_APP_ID) references LSA_APPROVAL
/
alter table LSA_APPROVAL_INQUIRY add constraint FK3BC941B0BD3EAEF5 foreign key (FKAPINQ_INQ_ID) references LSA_INQUIRY
/
alter table LSA_APPROVAL_INQUIRY_AUD add constraint FKCD1D178178CE8F05 foreign key (REV) references revision_modifier
/
alter table LSA_APPROVER add constraint FK10394DCAB57F6936 foreign key (FK_APPROVE_STEP_ID) references LSA_APPROVE_STEP
/
alter table LSA_APPROVER add constraint FK10394DCA758F180F foreign key (FK_ACCOUNT_ID) references Account
/
alter table LSA_APPROVER add constraint FK10394DCA321A4834 foreign key (FK_ORGANIZATION_ID) references org
/
alter table LSA_APPROVER_AUD add constraint FK9415869B78CE8F05 foreign key (REV) references revision_modifier
/
alter table LSA_APPROVER_USER add constraint FKEEA45D20417BC885 foreign key (FK_APPROVER_ID) references LSA_APPROVER
/
alter table LSA_APPROVER_USER add constraint FKEEA45D20F6C5FC7D foreign key (FK_USER_ID) references Account
/
alter table LSA_APPROVER_USER_AUD add constraint FK1D1CFAF178CE8F05 foreign key (REV) references revision_modifier
/
alter table LSA_APPROVER_USER_GROUP add constraint FK4A1D6680417BC885 foreign key (FK_APPROVER_ID) references LSA_APPROVER
/
alter table LSA_APPROVER_USER_GROUP add constraint FK4A1D6680637B9B6C foreign key (FK_USRGROUP_ID) references AccountGroup
/
alter table LSA_APPROVER_USER_GROUP_AUD add constraint FK9832545178CE8F05 foreign key (REV) references revision_modifier
/
alter table LSA_APPROVE_STEP add constraint FK94C78923FEF5020A foreign key (FK_PARENT_ID) references LSA_APPROVE_STEP
/
alter table LSA_APPROVE_STEP add constraint FK94C78923EAA83355 foreign key (ML_TITLE) references QLFMLString
/
alter table LSA_APPROVE_STEP add constraint FK94C78923BCC1B020 foreign key (FK_DEFACCOUNT_ID) references Account
/
alter table LSA_APPROVE_STEP add constraint FK94C789234FCA31E7 foreign key (FK_INQUIRY_ID) references LSA_INQUIRY
/
alter table LSA_APPROVE_STEP_AUD add constraint FK65F46D7478CE8F05 foreign key (REV) references revision_modifier
/
alter table LSA_APSTATUS_APPROVAL add constraint FK6CE5E67C973F8BA4 foreign key (FK_LSA_STATUS_ID) references LSA_APPROVALSTATUS
/
alter table LSA_APSTATUS_APPROVAL add constraint FK6CE5E67CA39DE406 foreign key (FK_LSA_APS_APPROVAL_ID) references LSA_APPROVAL
/
alter table LSA_ATTRIBUTE add constraint FK69B0A4175E9C4ED foreign key (FKLSAATRBUSOBJECT_ID) references LSA_BUSINESSOBJECT
/
alter table LSA_ATTRIBUTE_AUD add constraint FK1A2EEE6878CE8F05 foreign key (REV) references revision_modifier
/
alter table LSA_AWCONSTRAINT add constraint FK94C5AB183E6A1FB5 foreign key (FK_QSTPTRCONSTRAINT_ID) references LSA_QUESTIONPOINTER
/
alter table LSA_AWCONSTRAINT add constraint FK94C5AB18795319CC foreign key (FKLSADEFAULTPOSSIBLEAW_ID) references LSA_POSSIBLEANSWER
/
alter table LSA_AWCONSTRAINT add constraint FK94C5AB186629E566 foreign key (FKLSALINKEDCONSTITUENT_ID) references LSA_TYPECONSTITUENT
/
alter table LSA_AWCONSTRAINT add constraint FK94C5AB18246541C8 foreign key (FKLSALINKEDPTR_ID) references LSA_QUESTIONPOINTER
/
alter table LSA_AWCONSTRAINT_AUD add constraint FK15768CE978CE8F05 foreign key (REV) references revision_modifier
/
alter table LSA_BUSINESSOBJECT_AUD add constraint FK9BB2C21578CE8F05 foreign key (REV) references revision_modifier
/
alter table LSA_CHAPTERPOINTER_AUD add constraint FK2F645FE678CE8F05 foreign key (REV) references revision_modifier
/
alter table LSA_CHAPTERREFERENCE add constraint FKD1EA4BA39386A1B1 foreign key (FKLSACHREFCPOINTER_ID) references LSA_CHAPTERPOINTER
/
alter table LSA_CHAPTERREFERENCE add constraint FKD1EA4BA3677DF30F foreign key (FKLSACHREFPARENT_ID) references LSA_CHAPTERREFERENCE
/
alter table LSA_CHAPTERREFERENCE add constraint FKD1EA4BA353C40E46 foreign key (FKLSACHRQNR_ID) references LSA_QUESTIONNAIRE
/
alter table LSA_CHAPTERREFERENCE_AUD add constraint FKF6F1EFF478CE8F05 foreign key (REV) references revision_modifier
/
alter table LSA_CLEARINGINFO add constraint FK8EDC1928E7802FAA foreign key (REGISTRATION_ID) references LSA_INQUIRY
/
alter table LSA_COMPARISONGRIDCONFIG add constraint FK92DA656A6659D8C foreign key (FK_ACCOUNT_ID) references Account
/
alter table LSA_COMPLEXTYPE add constraint FKLSACTRELEASER foreign key (FKRELEASER_ID) references Account
/
alter table LSA_COMPLEXTYPE add constraint FKEACC9EA5F9B764C8 foreign key (ML_NAME) references QLFMLString
/
alter table LSA_COMPLEXTYPE add constraint FKEACC9EA5A48A6C8F foreign key (FK_LSACTYPEPOINTER_ID) references LSA_COMPLEXTYPEPOINTER
/
alter table LSA_COMPLEXTYPEPOINTER_AUD add constraint FKE57ED9A978CE8F05 foreign key (REV) references revision_modifier
/
alter table LSA_COMPLEXTYPE_AUD add constraint FK608EF1F678CE8F05 foreign key (REV) references revision_modifier
/
alter table LSA_CONTRIBUTIONITEM add constraint FKFB5D992842FBBD8D foreign key (FKLSACTRITMQREF_ID) references LSA_QREF
/
alter table LSA_CONTRIBUTIONITEM add constraint FKFB5D9928B67DFCA8 foreign key (FKLSACTRITEMRESPCTR_ID) references LSA_RESPCONTRIBUTION
/
alter table LSA_CONTRIBUTIONITEM_AUD add constraint FK7348F2F978CE8F05 foreign key (REV) references revision_modifier
/
alter table LSA_DEPENDENTQUESTION add constraint FK6CC96605BF5A2A4 foreign key (FKLSADEPONPOINTER_ID) references LSA_QUESTIONPOINTER
/
alter table LSA_DEPENDENTQUESTION add constraint FK6CC9660F6445A5 foreign key (FKLSADEPQPOINTER_ID) references LSA_QUESTION
/
alter table LSA_DEPENDENTQUESTION_AUD add constraint FK806943178CE8F05 foreign key (REV) references revision_modifier
/
alter table LSA_FILTERITEM add constraint FK57AE0050E9F7A1D1 foreign key (FK_LSA_TYPECONSTITUENT_ID) references LSA_TYPECONSTITUENT
/
alter table LSA_FILTERITEM add constraint FK57AE0050742B20EB foreign key (FK_LSA_FILTERITEM_ID) references FilterItem
/
alter table LSA_FILTERITEM add constraint FK57AE00503A0A82BE foreign key (FK_LSA_QSTPOINTER_ID) references LSA_QUESTIONPOINTER
/
alter table LSA_GRIDITEM add constraint FKDC92DA5EE072627B foreign key (FK_LSA_GRIDITEM_ID) references GridItem
/
alter table LSA_GRIDITEM add constraint FKDC92DA5E3A0A82BE foreign key (FK_LSA_QSTPOINTER_ID) references LSA_QUESTIONPOINTER
/
alter table LSA_GUIELEMENT add constraint FKF947FB26761EFEE9 foreign key (MLTEXT) references QLFMLString
/
alter table LSA_GUIELEMENT add constraint FKF947FB267FF2F6C1 foreign key (FKLSAGEQNR_ID) references LSA_QUESTIONNAIRE
/
alter table LSA_GUIELEMENT add constraint FKF947FB26F757AB1A foreign key (FKLSAGECH_ID) references LSA_CHAPTERREFERENCE
/
alter table LSA_GUIELEMENT_AUD add constraint FKD11625F778CE8F05 foreign key (REV) references revision_modifier
/
alter table LSA_HISTORICAL_SERIES_ANSWER add constraint FK266FD8D65ED771F6 foreign key (FK_ANSWER_ID) references LSA_ANSWER
/
alter table LSA_HISTORICAL_SERIES_ANSWER add constraint FK266FD8D6F2978214 foreign key (FK_REFERENCE_ID) references LSA_QREF
/
alter table LSA_HISTORICAL_SERIES_ANSWER add constraint FK266FD8D63C6E1EF foreign key (FK_SERIES_ID) references LSA_INQUIRY
/
alter table LSA_HISTORICAL_SERIES_ANSWER add constraint FK266FD8D6B8C76BFE foreign key (FK_ASSESSMENT_ID) references LSA_INQUIRY
/
alter table LSA_INQCONTRACT add constraint FK2C567FB9756F70F9 foreign key (FKIOINQ_ID) references LSA_INQUIRY
/
alter table LSA_INQMATERIALGROUP add constraint FKEAAC5B515DC7DAEC foreign key (FKIMGINQ_ID) references LSA_INQUIRY
/
alter table LSA_INQMATERIALGROUP add constraint FKEAAC5B51AC1D1A5F foreign key (ID) references MaterialGroup
/
alter table LSA_INQMATERIALGROUP_AUD add constraint FKBBA878A278CE8F05 foreign key (REV) references revision_modifier
/
alter table LSA_INQORG add constraint FK1A9CE7BD756F70F9 foreign key (FKIOINQ_ID) references LSA_INQUIRY
/
alter table LSA_INQORG add constraint FK1A9CE7BD24C88922 foreign key (ID) references org
/
alter table LSA_INQORG_AUD add constraint FK2E64EF0E78CE8F05 foreign key (REV) references revision_modifier
/
alter table LSA_INQSUPPLIER add constraint FKEAFD687349085DFD foreign key (FKISINQ_ID) references LSA_INQUIRY
/
alter table LSA_INQSUPPLIER add constraint FKEAFD6873F801FBB foreign key (ID) references supplier
/
alter table LSA_INQSUPPLIER_AUD add constraint FKE48A24C478CE8F05 foreign key (REV) references revision_modifier
/
alter table LSA_INQUIRY add constraint FK3902AA02686C785D foreign key (FKINQRACCOUNT_ID) references Account
/
alter table LSA_INQUIRY add constraint FK3902AA02411478C8 foreign key (SPONTANEOUS_TEMPLATE_ID) references LSA_INQUIRY
/
alter table LSA_INQUIRY add constraint FK3902AA028B1DE1FE foreign key (SPONTANEOUS_TEMPLATE_ID) references LSA_INQUIRY
/
alter table LSA_INQUIRY add constraint FK3902AA02A05A7307 foreign key (FKLSAINQRATINGTYPE_ID) references LSA_RATINGTYPE
/
alter table LSA_INQUIRY add constraint FK3902AA02EAA83355 foreign key (ML_TITLE) references QLFMLString
/
alter table LSA_INQUIRY add constraint FK3902AA022049A2E foreign key (FKINQQNRPTR_ID) references LSA_QUESTIONNAIREPOINTER
/
alter table LSA_INQUIRYDEPENDENCYRECORD add constraint FK729CA15EEC0249B7 foreign key (FKLSAINQUIRYTARGET_ID) references LSA_INQUIRY
/
alter table LSA_INQUIRYDEPENDENCYRECORD add constraint FK729CA15EB7634EED foreign key (FKLSAINQUIRYSOURCE_ID) references LSA_INQUIRY
/
alter table LSA_INQUIRYPREF add constraint FK43DF73251F007005 foreign key (FKPREFLANGUAGE_ID) references LANGUAGE
/
alter table LSA_INQUIRYPREF add constraint FK43DF7325FED1EC1 foreign key (FKREGTEMPLATE_ID) references LSA_INQUIRY
/
alter table LSA_INQUIRYPREF add constraint FK43DF7325F87CF43A foreign key (FKPREFACCOUNT_ID) references Account
/
alter table LSA_INQUIRYPREF_AUD add constraint FK9323867678CE8F05 foreign key (REV) references revision_modifier
/
alter table LSA_INQUIRY_AUD add constraint FK43E606D378CE8F05 foreign key (REV) references revision_modifier
/
alter table LSA_POSSIBLEANSWER add constraint FK842ED3B45615903C foreign key (FKLSAAWCONSTPOSSIBLEAW_ID) references LSA_AWCONSTRAINT
/
alter table LSA_POSSIBLEANSWER add constraint FK842ED3B4F4CE0CF9 foreign key (ML_DESCRIPTION) references QLFMLString
/
alter table LSA_POSSIBLEANSWER add constraint FK842ED3B4F9B764C8 foreign key (ML_NAME) references QLFMLString
/
alter table LSA_POSSIBLEANSWER_AUD add constraint FK64A2078578CE8F05 foreign key (REV) references revision_modifier
/
alter table LSA_POSSIBLEOBJSELECTION add constraint FKE3EEA1EB3766D496 foreign key (FKLSAAWCONSTOBJSEL_ID) references LSA_AWCONSTRAINT
/
alter table LSA_POSSIBLEOBJSELECTION_AUD add constraint FK26D1E23C78CE8F05 foreign key (REV) references revision_modifier
/
alter table LSA_QNRCHAPTER add constraint FKLSACHRELEASER foreign key (FKRELEASER_ID) references Account
/
alter table LSA_QNRCHAPTER add constraint FKAC5B4E7DF4CE0CF9 foreign key (ML_DESCRIPTION) references QLFMLString
/
alter table LSA_QNRCHAPTER add constraint FKAC5B4E7DEFA3FF68 foreign key (FKLSAQCHPOINTER_ID) references LSA_CHAPTERPOINTER
/
alter table LSA_QNRCHAPTER add constraint FKAC5B4E7DED412811 foreign key (ML_HEADLINE) references QLFMLString
/
alter table LSA_QNRCHAPTER add constraint FKAC5B4E7D1DE69404 foreign key (FKQLSACHPARENTPOINTER_ID) references LSA_CHAPTERPOINTER
/
alter table LSA_QNRCHAPTERMG add constraint FK2C1ACD7FA4F2B09 foreign key (FKLSAQCHMGMG_ID) references MaterialGroup
/
alter table LSA_QNRCHAPTERMG add constraint FK2C1ACD7DAED0F2D foreign key (FKLSAQCHMGCH_ID) references LSA_QNRCHAPTER
/
alter table LSA_QNRCHAPTERMG_AUD add constraint FK3E0D972878CE8F05 foreign key (REV) references revision_modifier
/
alter table LSA_QNRCHAPTERORG add constraint FK5573F727108E6985 foreign key (FKLSAQCHORGCH_ID) references LSA_QNRCHAPTER
/
alter table LSA_QNRCHAPTERORG add constraint FK5573F7271F6C39C0 foreign key (FKLSAQCHORGORG_ID) references org
/
alter table LSA_QNRCHAPTERORG_AUD add constraint FKFEF2397878CE8F05 foreign key (REV) references revision_modifier
/
alter table LSA_QNRCHAPTER_AUD add constraint FK5911F5CE78CE8F05 foreign key (REV) references revision_modifier
/
alter table LSA_QNRLANGUAGE add constraint FK295E0708BF9FBEBC foreign key (CONTENT_TYPE_LANGUAGE_AGG_id) references CONTENT_TYPE_LANG_AGG
/
alter table LSA_QNRLANGUAGE add constraint FKQNRLANGLANG_LSA_QNRLANGUAGE foreign key (L_ID) references LANGUAGE
/
alter table LSA_QNRLANGUAGE_AUD add constraint FKAD9F70D978CE8F05 foreign key (REV) references revision_modifier
/
alter table LSA_QNRMATERIALGROUP add constraint FKD91913E83E30FAF4 foreign key (FKQMGQNR_ID) references LSA_QUESTIONNAIRE
/
alter table LSA_QNRMATERIALGROUP add constraint FKD91913E8AC1D1A5F foreign key (ID) references MaterialGroup
/
alter table LSA_QNRMATERIALGROUP_AUD add constraint FKBD490DB978CE8F05 foreign key (REV) references revision_modifier
/
alter table LSA_QNRORG add constraint FK28442114F2BE7FF1 foreign key (FKQOQNR_ID) references LSA_QUESTIONNAIRE
/
alter table LSA_QNRORG add constraint FK2844211424C88922 foreign key (ID) references org
/
alter table LSA_QNRORG_AUD add constraint FK3891A4E578CE8F05 foreign key (REV) references revision_modifier
/
alter table LSA_QPRESENTTYPE_AUD add constraint FK1BEC173A78CE8F05 foreign key (REV) references revision_modifier
/
alter table LSA_QREF add constraint FK71CA50076E2FD73B foreign key (FKLSAQREFCHREF_ID) references LSA_CHAPTERREFERENCE
/
alter table LSA_QREF add constraint FK71CA500778FA9425 foreign key (FKLSAQREFQNR_ID) references LSA_QUESTIONNAIRE
/
alter table LSA_QREF add constraint FK71CA500726FFFF75 foreign key (FKQREFQPOINTER_ID) references LSA_QUESTIONPOINTER
/
alter table LSA_QREF add constraint FK71CA5007F1CAA7F9 foreign key (FKLSAPRESENTTYPE_ID) references LSA_QPRESENTTYPE
/
alter table LSA_QREF_AUD add constraint FKE4B1225878CE8F05 foreign key (REV) references revision_modifier
/
alter table LSA_QUESTION add constraint FKQLSACHPOINTER foreign key (FKQLSACHPOINTER_ID) references LSA_CHAPTERPOINTER
/
alter table LSA_QUESTION add constraint FK841622EBC9F973BE foreign key (ML_QAFTERAW) references QLFMLString
/
alter table LSA_QUESTION add constraint FKLSAQRELEASER foreign key (FKRELEASER_ID) references Account
/
alter table LSA_QUESTION add constraint FK841622EB7685A9D6 foreign key (FKLSACOMPLEXTYPEPTR_ID) references LSA_COMPLEXTYPEPOINTER
/
alter table LSA_QUESTION add constraint FK841622EBD743C623 foreign key (FKLSAAWCONSTRAINT_ID) references LSA_AWCONSTRAINT
/
alter table LSA_QUESTION add constraint FK841622EBF4CE0CF9 foreign key (ML_DESCRIPTION) references QLFMLString
/
alter table LSA_QUESTION add constraint FK841622EBF9B764C8 foreign key (ML_NAME) references QLFMLString
/
alter table LSA_QUESTION add constraint FK841622EBC8A15F4D foreign key (FKLSAQATTRIBUTE_ID) references LSA_ATTRIBUTE
/
alter table LSA_QUESTION add constraint FK841622EB91B760B7 foreign key (FKQPOINTER_ID) references LSA_QUESTIONPOINTER
/
alter table LSA_QUESTION add constraint FK841622EBFB45F920 foreign key (FKLSAQPRESENTTYPE_ID) references LSA_QPRESENTTYPE
/
alter table LSA_QUESTIONMATERIALGROUP add constraint FK90B8FC8D3DC03CB6 foreign key (FK_QMG_MG_ID) references MaterialGroup
/
alter table LSA_QUESTIONMATERIALGROUP add constraint FK90B8FC8DE24CC7A7 foreign key (FKLSA_QMG_QUESTION_ID) references LSA_QUESTION
/
alter table LSA_QUESTIONNAIRE add constraint FK33DBC99EA1537597 foreign key (FKQRPOINTER_ID) references LSA_QUESTIONNAIREPOINTER
/
alter table LSA_QUESTIONNAIRE add constraint FKLSAQNRELEASER foreign key (FKRELEASER_ID) references Account
/
alter table LSA_QUESTIONNAIRE add constraint FK33DBC99EEAA83355 foreign key (ML_TITLE) references QLFMLString
/
alter table LSA_QUESTIONNAIRE add constraint FK33DBC99EF4CE0CF9 foreign key (ML_DESCRIPTION) references QLFMLString
/
alter table LSA_QUESTIONNAIREPOINTER_AUD add constraint FK4DFB491078CE8F05 foreign key (REV) references revision_modifier
/
alter table LSA_QUESTIONNAIRE_AUD add constraint FKE7ADF86F78CE8F05 foreign key (REV) references revision_modifier
/
alter table LSA_QUESTIONORG add constraint FKC0AA3F98B04FCCF foreign key (FK_QORG_ORG_ID) references org
/
alter table LSA_QUESTIONORG add constraint FKC0AA3F96B4FA53 foreign key (FK_QORG_QUESTION_ID) references LSA_QUESTION
/
alter table LSA_QUESTIONORG_AUD add constraint FKFDE22D4A78CE8F05 foreign key (REV) references revision_modifier
/
alter table LSA_QUESTIONPOINTER_AUD add constraint FK886E0DA378CE8F05 foreign key (REV) references revision_modifier
/
alter table LSA_QUESTION_AUD add constraint FK7550E33C78CE8F05 foreign key (REV) references revision_modifier
/
alter table LSA_QuestionRow add constraint FKEF204ACFDEDC9D90 foreign key (FK_CONFIG_ID) references LSA_COMPARISONGRIDCONFIG
/
alter table LSA_QuestionRow add constraint FKEF204ACF3A0A82BE foreign key (FK_LSA_QSTPOINTER_ID) references LSA_QUESTIONPOINTER
/
alter table LSA_RATINGTYPE add constraint FK30E6601CEAA83355 foreign key (ML_TITLE) references QLFMLString
/
alter table LSA_RATINGTYPE add constraint FK30E6601C7DD0EE8D foreign key (FKQLFBUNDLE_ID) references NOTIFICATION_BUNDLE
/
alter table LSA_RATINGTYPE_AUD add constraint FK986D1FED78CE8F05 foreign key (REV) references revision_modifier
/
alter table LSA_REDIRECT add constraint FK9B50DEE1DA338433 foreign key (FKLSAINQ_ID) references LSA_INQUIRY
/
alter table LSA_REDIRECT add constraint FK9B50DEE1699B40AC foreign key (FKLSAINQ_ID) references LSA_INQUIRY
/
alter table LSA_REDIRECT_AUD add constraint FKB840B43278CE8F05 foreign key (REV) references revision_modifier
/
alter table LSA_REQUIREMENT add constraint FKE8395EFEEAA83355 foreign key (ML_TITLE) references QLFMLString
/
alter table LSA_REQUIREMENT add constraint FKE8395EFE9D7BE9CA foreign key (FK_LSA_REQ_QNR_PTR_ID) references LSA_QUESTIONNAIREPOINTER
/
alter table LSA_REQUIREMENT_AUD add constraint FK5E81DDCF78CE8F05 foreign key (REV) references revision_modifier
/
alter table LSA_RESPCONTRIBUTION add constraint FK6336C9E538A43B0A foreign key (FKLSARCINQUIRY_ID) references LSA_INQUIRY
/
alter table LSA_RESPCONTRIBUTION add constraint FK6336C9E524CDCBAC foreign key (FKRCACCOUNTGROUP_ID) references AccountGroup
/
alter table LSA_RESPCONTRIBUTION add constraint FK6336C9E5D6C16408 foreign key (FKRCACCOUNT_ID) references Account
/
alter table LSA_RESPCONTRIBUTION_AUD add constraint FKF5717D3678CE8F05 foreign key (REV) references revision_modifier
/
alter table LSA_RESULT add constraint FK297AB0622B22BA7C foreign key (FKLSA_RES_INQUIRY_ID) references LSA_INQUIRY
/
alter table LSA_RESULT add constraint FK297AB062EEB25DA9 foreign key (FKLSA_RES_QUESTIONPTR_ID) references LSA_QUESTIONPOINTER
/
alter table LSA_RESULT add constraint FK297AB06289222627 foreign key (FKLSA_RES_ANSWER_ID) references LSA_ANSWER
/
alter table LSA_SERIAATTRIBUTE add constraint FK3EB4636935595701 foreign key (LSA_TEMPLATE_ID) references LSA_INQUIRY
/
alter table LSA_SERIAATTRIBUTE add constraint FK3EB46369331CBE24 foreign key (LSA_ASSESSMENT_ID) references LSA_INQUIRY
/
alter table LSA_SupplierColumn add constraint FKC176DBA7DEDC9D90 foreign key (FK_CONFIG_ID) references LSA_COMPARISONGRIDCONFIG
/
alter table LSA_SupplierColumn add constraint FKC176DBA77C621294 foreign key (FK_SUPPLIER_ID) references supplier
/
alter table LSA_TYPECONSTITUENT add constraint FKAA5646E5CA55E809 foreign key (FK_LSATCAWCONSTRAINT_ID) references LSA_AWCONSTRAINT
/
alter table LSA_TYPECONSTITUENT add constraint FKAA5646E5EE581B06 foreign key (FK_LSATCQPRESENTTYPE_ID) references LSA_QPRESENTTYPE
/
alter table LSA_TYPECONSTITUENT add constraint FKAA5646E519CFA5B foreign key (ML_TAFTERAW) references QLFMLString
/
alter table LSA_TYPECONSTITUENT add constraint FKAA5646E5EAA83355 foreign key (ML_TITLE) references QLFMLString
/
alter table LSA_TYPECONSTITUENT add constraint FKAA5646E54F89C287 foreign key (FK_LSATCCOMPLEXTYPE_ID) references LSA_COMPLEXTYPE
/
alter table LSA_TYPECONSTITUENT_AUD add constraint FK768A7A3678CE8F05 foreign key (REV) references revision_modifier
/
alter table LoginSettings_AUD add constraint FK31E2CE5D78CE8F05 foreign key (REV) references revision_modifier
/
alter table MCTACTTEMPLATE_CAT add constraint FKC0F8EEA5E8A45B6A foreign key (FKMCTCAT_CAT_ID) references MaterialGroup
/
alter table MCTACTTEMPLATE_CAT add constraint FKC0F8EEA5C8E61C5D foreign key (FKMCTCAT_ACTTEMP_ID) references MCT_ACTIONTEMPLATE
/
alter table MCTACTTEMPLATE_CAT_AUD add constraint FKA81341F678CE8F05 foreign key (REV) references revision_modifier
/
alter table MCTACTTEMPLATE_ORG add constraint FKC0F91DB37C40FD91 foreign key (FKMCTORG_ORG_ID) references org
/
alter table MCTACTTEMPLATE_ORG add constraint FKC0F91DB3D1F9988F foreign key (FKMCTORG_ACTTEMP_ID) references MCT_ACTIONTEMPLATE
/
alter table MCTACTTEMPLATE_ORG_AUD add constraint FK3F293A0478CE8F05 foreign key (REV) references revision_modifier
/
alter table MCTACTTEMPLATE_REG add constraint FKC0F927632A46EEF2 foreign key (FKMCTREG_REG_ID) references region
/
alter table MCTACTTEMPLATE_REG add constraint FKC0F927635AEBA0DF foreign key (FKMCTREG_ACTTEMP_ID) references MCT_ACTIONTEMPLATE
/
alter table MCTACTTEMPLATE_REG_AUD add constraint FKC7ACEBB478CE8F05 foreign key (REV) references revision_modifier
/
alter table MCTMLSTRING_AUD add constraint FKAA96BCBF78CE8F05 foreign key (REV) references revision_modifier
/
alter table MCTMLTRANSLATION add constraint FK92D646D444F8F3E7 foreign key (tr_id) references MCTMLSTRING
/
alter table MCTMLTRANSLATION add constraint FK92D646D4EA670FD9 foreign key (L_ID) references LANGUAGE
/
alter table MCTMLTRANSLATION_AUD add constraint FK1E1AEAA578CE8F05 foreign key (REV) references revision_modifier
/
alter table MCT_ACTIONTEMPLATE add constraint FKC91FF191B14BA425 foreign key (ML_RISKESTIMATION) references MCTMLSTRING
/
alter table MCT_ACTIONTEMPLATE add constraint FKC91FF19125C0E87F foreign key (FKACTTEMPLATE_MFOCUS_ID) references MCT_MFOCUS
/
alter table MCT_ACTIONTEMPLATE add constraint FKC91FF19188299294 foreign key (FKACTEMPLATE_MATLEVEL_ID) references MCT_MATLEVEL
/
alter table MCT_ACTIONTEMPLATE add constraint FKC91FF191B3D2BBF3 foreign key (ML_COURSEOFACTION) references MCTMLSTRING
/
alter table MCT_ACTIONTEMPLATE add constraint FKC91FF191D7968D67 foreign key (DESCRIPTION) references MCTMLSTRING
/
alter table MCT_ACTIONTEMPLATE add constraint FKC91FF191BE7915AF foreign key (ML_TARGETDEFINITION) references MCTMLSTRING
/
alter table MCT_ACTIONTEMPLATE add constraint FKC91FF19144F52BC3 foreign key (TITLE) references MCTMLSTRING
/
alter table MCT_ACTIONTEMPLATE add constraint FKC91FF191ADA34358 foreign key (FKMCTTYPE_ID) references MCT_TYPE
/
alter table MCT_ACTIONTEMPLATE add constraint FKC91FF1918D38008 foreign key (ML_PROBLEMDESCRIPTION) references MCTMLSTRING
/
alter table MCT_ACTIONTEMPLATE_AUD add constraint FK6DE6EEE278CE8F05 foreign key (REV) references revision_modifier
/
alter table MCT_ACTIVITY_VIEW add constraint FK175120D4CF1C82C4 foreign key (FKMCTACT_ACC_ID) references Account
/
alter table MCT_ACTIVITY_VIEW add constraint FK175120D46F58045E foreign key (FKMCTACT_MEA_ID) references MCT_MEASURE_VIEW
/
alter table MCT_ACTIVITY_VIEW_AUD add constraint FKD598C4A578CE8F05 foreign key (REV) references revision_modifier
/
alter table MCT_CONTENT_LANGUAGE add constraint FK3327ED1FBF30D88A foreign key (CONTENT_TYPE_LANGUAGE_AGG_ID) references CONTENT_TYPE_LANG_AGG
/
alter table MCT_CONTENT_LANGUAGE add constraint FKQNRLANGLANG_MCT_CONTENT_LANGUAGE foreign key (L_ID) references LANGUAGE
/
alter table MCT_CONTENT_LANGUAGE_AUD add constraint FK554A737078CE8F05 foreign key (REV) references revision_modifier
/
alter table MCT_MATLEVEL add constraint FKB69E17C54671350A foreign key (FKMCTML_TYPE_ID) references MCT_TYPE
/
alter table MCT_MATLEVEL add constraint FKB69E17C52074A4D7 foreign key (MCTML_MLNAME) references MCTMLSTRING
/
alter table MCT_MATLEVEL_AUD add constraint FK86BEDB1678CE8F05 foreign key (REV) references revision_modifier
/
alter table MCT_MEAMLS add constraint FK86A2FE2CAB2F44F3 foreign key (FKMCTMEAMLS_MEA_ID) references MCT_MEASURE_VIEW
/
alter table MCT_MEAMLS add constraint FK86A2FE2C7C8735FA foreign key (FKMCTMEAMLS_MLS_ID) references MCT_MILESTONE_VIEW
/
alter table MCT_MEAMLS_AUD add constraint FK638C35FD78CE8F05 foreign key (REV) references revision_modifier
/
alter table MCT_MEASMG add constraint FK86A314C5DE6C086D foreign key (FKMCTMEAMG_MEA_ID) references MCT_MEASURE_VIEW
/
alter table MCT_MEASMG add constraint FK86A314C51FA090AF foreign key (FKMCTMEAMG_MG_ID) references MaterialGroup
/
alter table MCT_MEASMG_AUD add constraint FKA1FD581678CE8F05 foreign key (REV) references revision_modifier
/
alter table MCT_MEASORG add constraint FK4DBF8CF976203688 foreign key (FKMCTMEAORG_ORG_ID) references org
/
alter table MCT_MEASORG add constraint FK4DBF8CF92ECEA6C3 foreign key (FKMCTMEAORG_MEA_ID) references MCT_MEASURE_VIEW
/
alter table MCT_MEASORG_AUD add constraint FK18FA964A78CE8F05 foreign key (REV) references revision_modifier
/
alter table MCT_MEASREG add constraint FK4DBF96A9242627E9 foreign key (FKMCTMEAREG_REG_ID) references region
/
alter table MCT_MEASREG add constraint FK4DBF96A984315713 foreign key (FKMCTMEAREG_MEA_ID) references MCT_MEASURE_VIEW
/
alter table MCT_MEASREG_AUD add constraint FKA17E47FA78CE8F05 foreign key (REV) references revision_modifier
/
alter table MCT_MEASSUP add constraint FK4DBF9C6363AC4C19 foreign key (FKMCTMEASUP_MEA_ID) references MCT_MEASURE_VIEW
/
alter table MCT_MEASSUP add constraint FK4DBF9C639CB732CD foreign key (FKMCTMEASUP_SUP_ID) references supplier
/
alter table MCT_MEASSUP_AUD add constraint FKF230E0B478CE8F05 foreign key (REV) references revision_modifier
/
alter table MCT_MEASURE_VIEW add constraint FK723EEE27DB4D3088 foreign key (FKMCTMEA_MFOCUS_ID) references MCT_MFOCUS
/
alter table MCT_MEASURE_VIEW add constraint FK723EEE27C36CD08A foreign key (FKMCTMEA_ACTTEMP_ID) references MCT_ACTIONTEMPLATE
/
alter table MCT_MEASURE_VIEW add constraint FK723EEE27A04E3B63 foreign key (FKMCTMEA_MATLEVEL_ID) references MCT_MATLEVEL
/
alter table MCT_MEASURE_VIEW add constraint FK723EEE275911F370 foreign key (FKMCTMEA_PROJ_ID) references MCT_PROJECT_VIEW
/
alter table MCT_MEASURE_VIEW add constraint FK723EEE27C9C4CB62 foreign key (FKMCTMEA_TYPE_ID) references MCT_TYPE
/
alter table MCT_MEASURE_VIEW_AUD add constraint FK3F69B07878CE8F05 foreign key (REV) references revision_modifier
/
alter table MCT_MFOCUS add constraint FK86B74E6CB12D979D foreign key (MCTMF_MLNAME) references MCTMLSTRING
/
alter table MCT_MFOCUS add constraint FK86B74E6CCCD69B04 foreign key (FKMCTMF_TYPE_ID) references MCT_TYPE
/
alter table MCT_MFOCUS_AUD add constraint FKA47E663D78CE8F05 foreign key (REV) references revision_modifier
/
alter table MCT_MILESTONE_VIEW add constraint FK781B6D1521CC7651 foreign key (FKMCTMLS_CALC_ID) references MCT_MLSCALC
/
alter table MCT_MILESTONE_VIEW add constraint FK781B6D15D95F861E foreign key (MCTMLS_MLNAME) references MCTMLSTRING
/
alter table MCT_MILESTONE_VIEW add constraint FK781B6D1573E3D95B foreign key (FKMCTMLS_PROJ_ID) references MCT_PROJECT_VIEW
/
alter table MCT_MILESTONE_VIEW_AUD add constraint FKF3F1086678CE8F05 foreign key (REV) references revision_modifier
/
alter table MCT_PREF add constraint FKABB36844F9CD1CD foreign key (FK_MCT_ACCOUNT_ID) references Account
/
alter table MCT_PREF add constraint FKABB3684458FB0C42 foreign key (FK_MCT_DEF_LANG_ID) references LANGUAGE
/
alter table MCT_PREF_AUD add constraint FK57A9D41578CE8F05 foreign key (REV) references revision_modifier
/
alter table MCT_PROJCALCMG add constraint FKC71E0DADFF2F922A foreign key (FKMCTPROJCALCMG_MG_ID) references MaterialGroup
/
alter table MCT_PROJCALCMG add constraint FKC71E0DAD24CD4A35 foreign key (FKMCTPROJCALCMG_PROJCALC_ID) references MCT_PROJCALC
/
alter table MCT_PROJCALCORG add constraint FK1CA3B111ADF4C543 foreign key (FKMCTPROJCALCORG_ORG_ID) references org
/
alter table MCT_PROJCALCORG add constraint FK1CA3B1114E3E689 foreign key (FKMCTPROJCALCORG_PROJCALC_ID) references MCT_PROJCALC
/
alter table MCT_PROJCALCREG add constraint FK1CA3BAC12FE2961A foreign key (FKMCTPROCALCJREG_REG_ID) references region
/
alter table MCT_PROJCALCREG add constraint FK1CA3BAC19A32E839 foreign key (FKMCTPROJCALCREG_PROJCALC_ID) references MCT_PROJCALC
/
alter table MCT_PROJCALCSUP add constraint FK1CA3C07BD48BC188 foreign key (FKMCTPROJCALCSUP_SUP_ID) references supplier
/
alter table MCT_PROJCALCSUP add constraint FK1CA3C07B748626F3 foreign key (FKMCTPROJCALCSUP_PROJCALC_ID) references MCT_PROJCALC
/
alter table MCT_PROJECT_VIEW add constraint FKC095A54C112D83E8 foreign key (FKMCTPR_CALC_ID) references MCT_PROJCALC
/
alter table MCT_PROJECT_VIEW_AUD add constraint FK87964D1D78CE8F05 foreign key (REV) references revision_modifier
/
alter table MCT_TEMPLATETASK add constraint FK4CB33A20243702A8 foreign key (FKMCTTEMPTASK_ACTTEMP_ID) references MCT_ACTIONTEMPLATE
/
alter table MCT_TEMPLATETASK add constraint FK4CB33A207312A923 foreign key (ML_TITLE) references MCTMLSTRING
/
alter table MCT_TEMPLATETASK add constraint FK4CB33A20A3F79004 foreign key (ML_OBJECTIVE) references MCTMLSTRING
/
alter table MCT_TEMPLATETASK_AUD add constraint FKEE7557F178CE8F05 foreign key (REV) references revision_modifier
/
alter table MCT_TYPE add constraint FKABB5555B620F7B42 foreign key (FKMCTTYP_NBUNDLE_ID) references NOTIFICATION_BUNDLE
/
alter table MCT_TYPE add constraint FKABB5555B9EFCE055 foreign key (MCTTYP_DESCRIPTION) references MCTMLSTRING
/
alter table MCT_TYPE add constraint FKABB5555B229180C8 foreign key (MCTTYP_NAME) references MCTMLSTRING
/
alter table MCT_TYPE_AUD add constraint FK7C315DAC78CE8F05 foreign key (REV) references revision_modifier
/
alter table MaterialGroup add constraint FKE9CDF1789D8BBFC5 foreign key (keywords) references UIMLString
/
alter table MaterialGroup add constraint FKE9CDF1787E909AA6 foreign key (name) references UIMLString
/
alter table MaterialGroup add constraint FKE9CDF1781792A417 foreign key (description) references UIMLString
/
alter table MaterialGroup add constraint FKE9CDF178F228A089 foreign key (parentId) references MaterialGroup
/
alter table MaterialGroup_AUD add constraint FK8634A34978CE8F05 foreign key (REV) references revision_modifier
/
alter table NOTIFICATION add constraint FKAD9970EB46C4DD9A foreign key (FKNTEMPLATE_ID) references NOTIFICATION_TEMPLATE
/
alter table NOTIFICATION add constraint FKAD9970EBAB85D59D foreign key (FKNOTIFACCOUNT_ID) references Account
/
alter table NOTIFICATION_AUD add constraint FK707D313C78CE8F05 foreign key (REV) references revision_modifier
/
alter table NOTIFICATION_BUNDLE_AUD add constraint FK8125F52778CE8F05 foreign key (REV) references revision_modifier
/
alter table NOTIFICATION_OPTIONS add constraint FK7CDD0F2AB2B32F98 foreign key (FKNOACCOUNT_ID) references Account
/
alter table NOTIFICATION_OPTIONS_AUD add constraint FK9C3997FB78CE8F05 foreign key (REV) references revision_modifier
/
alter table NOTIFICATION_TEMPLATE add constraint FKD4B5554E463BBDB foreign key (ml_long_text) references MCTMLSTRING
/
alter table NOTIFICATION_TEMPLATE add constraint FKD4B5554ED7812C2D foreign key (ml_long_text) references CLAMLString
/
alter table NOTIFICATION_TEMPLATE add constraint FKD4B5554EC27B905C foreign key (ml_long_text) references EVAMLString
/
alter table NOTIFICATION_TEMPLATE add constraint FKD4B5554EA7F7362D foreign key (ml_long_text) references STI_MLSTRING
/
alter table NOTIFICATION_TEMPLATE add constraint FKD4B5554EA60A2454 foreign key (ml_long_text) references RIS_MLSTRING
/
alter table NOTIFICATION_TEMPLATE add constraint FKD4B5554E7BF9460D foreign key (ml_long_text) references QLFMLString
/
alter table NOTIFICATION_TEMPLATE add constraint FKD4B5554E445FD28B foreign key (ml_long_text) references UIMLString
/
alter table NOTIFICATION_TEMPLATE add constraint FKD4B5554E9565089A foreign key (FKNBUNDLE_ID) references NOTIFICATION_BUNDLE
/
alter table NOTIFICATION_TEMPLATE add constraint FKD4B5554EA951CF1B foreign key (ml_short_text) references MCTMLSTRING
/
alter table NOTIFICATION_TEMPLATE add constraint FKD4B5554E7C6F3F6D foreign key (ml_short_text) references CLAMLString
/
alter table NOTIFICATION_TEMPLATE add constraint FKD4B5554E6769A39C foreign key (ml_short_text) references EVAMLString
/
alter table NOTIFICATION_TEMPLATE add constraint FKD4B5554E4CE5496D foreign key (ml_short_text) references STI_MLSTRING
/
alter table NOTIFICATION_TEMPLATE add constraint FKD4B5554E4AF83794 foreign key (ml_short_text) references RIS_MLSTRING
/
alter table NOTIFICATION_TEMPLATE add constraint FKD4B5554E20E7594D foreign key (ml_short_text) references QLFMLString
/
alter table NOTIFICATION_TEMPLATE add constraint FKD4B5554EE94DE5CB foreign key (ml_short_text) references UIMLString
/
alter table NOTIFICATION_TEMPLATE add constraint FKD4B5554E44F52BC3 foreign key (TITLE) references MCTMLSTRING
/
alter table NOTIFICATION_TEMPLATE add constraint FKD4B5554E18129C15 foreign key (TITLE) references CLAMLString
/
alter table NOTIFICATION_TEMPLATE add constraint FKD4B5554E30D0044 foreign key (TITLE) references EVAMLString
/
alter table NOTIFICATION_TEMPLATE add constraint FKD4B5554EE888A615 foreign key (TITLE) references STI_MLSTRING
/
alter table NOTIFICATION_TEMPLATE add constraint FKD4B5554EE69B943C foreign key (TITLE) references RIS_MLSTRING
/
alter table NOTIFICATION_TEMPLATE add constraint FKD4B5554EBC8AB5F5 foreign key (TITLE) references QLFMLString
/
alter table NOTIFICATION_TEMPLATE add constraint FKD4B5554E84F14273 foreign key (TITLE) references UIMLString
/
alter table NOTIFICATION_TEMPLATE add constraint FKD4B5554EEBBF03F7 foreign key (ml_subject) references MCTMLSTRING
/
alter table NOTIFICATION_TEMPLATE add constraint FKD4B5554EBEDC7449 foreign key (ml_subject) references CLAMLString
/
alter table NOTIFICATION_TEMPLATE add constraint FKD4B5554EA9D6D878 foreign key (ml_subject) references EVAMLString
/
alter table NOTIFICATION_TEMPLATE add constraint FKD4B5554E8F527E49 foreign key (ml_subject) references STI_MLSTRING
/
alter table NOTIFICATION_TEMPLATE add constraint FKD4B5554E8D656C70 foreign key (ml_subject) references RIS_MLSTRING
/
alter table NOTIFICATION_TEMPLATE add constraint FKD4B5554E63548E29 foreign key (ml_subject) references QLFMLString
/
alter table NOTIFICATION_TEMPLATE add constraint FKD4B5554E2BBB1AA7 foreign key (ml_subject) references UIMLString
/
alter table NOTIFICATION_TEMPLATE_ATT add constraint FK247A2C1046C4DD9A foreign key (FKNTEMPLATE_ID) references NOTIFICATION_TEMPLATE
/
alter table NOTIFICATION_TEMPLATE_ATT_AUD add constraint FKC491D1E178CE8F05 foreign key (REV) references revision_modifier
/
alter table NOTIFICATION_TEMPLATE_AUD add constraint FK247A2C1F78CE8F05 foreign key (REV) references revision_modifier
/
alter table NotificationAccessTokenData add constraint FK2CB977B4176DDC73 foreign key (FKNOTIFICATION_ID) references NOTIFICATION
/
alter table NotificationAccessTokenData add constraint FK2CB977B4CC9329EC foreign key (FKACCESSTOKEN_ID) references ACCESSTOKEN
/
alter table PARTICIPANT add constraint FKAE1183132B69512F foreign key (FK_GROUP_ID) references AccountGroup
/
alter table PARTICIPANT add constraint FKAE118313A6659D8C foreign key (FK_ACCOUNT_ID) references Account
/
alter table PARTICIPANTTOROLE add constraint FK6E907644810EE060 foreign key (FK_PARTICIPANT_ID) references PARTICIPANT
/
alter table PARTICIPANTTOROLE add constraint FK6E907644579CE2B0 foreign key (FK_ROLE_ID) references participantRole
/
alter table PARTICIPANTTOROLE_AUD add constraint FK294FE21578CE8F05 foreign key (REV) references revision_modifier
/
alter table PARTICIPANT_AUD add constraint FK74CFEF6478CE8F05 foreign key (REV) references revision_modifier
/
alter table PDEVA_REP_MG add constraint FK2C87D6FF88EC8DBC foreign key (FKPDEVAREPMG_REP_ID) references report_new
/
alter table PDEVA_REP_MG add constraint FK2C87D6FF2E891DC5 foreign key (FKPDEVAREPMG_MG_ID) references MaterialGroup
/
alter table PDEVA_REP_ORG add constraint FK647311FF21FB5FE foreign key (FKPDEVAREPORG_REP_ID) references report_new
/
alter table PDEVA_REP_ORG add constraint FK647311FF6D19D61E foreign key (FKPDEVAREPORG_ORG_ID) references org
/
alter table PDEVA_REP_REGION add constraint FK6F43ADD95BA96B09 foreign key (FKPDEVAREPREGION_REGION_ID) references region
/
alter table PDEVA_REP_REGION add constraint FK6F43ADD9344BEE22 foreign key (FKPDEVAREPREGION_REP_ID) references report_new
/
alter table PDEVA_TEMPLATE add constraint FKF3BE021D9808E5A4 foreign key (FKPDEVATEMPLATE_TEMPLATE_ID) references INQUIRY
/
alter table PDEVA_TEMPLATE add constraint FKF3BE021D2868A50B foreign key (FKPDEVATEMPLATE_REP_ID) references report_new
/
alter table PDSI_REP_MG add constraint FK4DAF3331FCD7F373 foreign key (FKPDSIREPMG_REP_ID) references report_new
/
alter table PDSI_REP_MG add constraint FK4DAF3331A7ADA2ED foreign key (FKPDSIREPMG_MG_ID) references MaterialGroup
/
alter table PDSI_REP_ORG add constraint FK68373C0D8CB6D705 foreign key (FKPDSIREPORG_REP_ID) references report_new
/
alter table PDSI_REP_ORG add constraint FK68373C0D2F31B146 foreign key (FKPDSIREPORG_ORG_ID) references org
/
alter table PDSI_REP_REGION add constraint FKB81DA10BD2F3A7D9 foreign key (FKPDSIREPREGION_REP_ID) references report_new
/
alter table PDSI_REP_REGION add constraint FKB81DA10B292A4831 foreign key (FKPDSIREPREGION_REGION_ID) references region
/
alter table PDSTI_REP_TYPE add constraint FKE2ABE07C4751DBA foreign key (FKPDSTIREPTYPE_TYPE_ID) references STI_TYPE
/
alter table PDSTI_REP_TYPE add constraint FKE2ABE07A26E11D3 foreign key (FKPDSTIREPTYPE_REP_ID) references report_new
/
alter table PHONE add constraint FK489454E31C85D29 foreign key (FKSUPPLIER_ID) references supplier
/
alter table PHONE add constraint FK489454EA37F0844 foreign key (SUPPLIER_PHONE_TYPE_ID) references SUPPLIER_PHONE_TYPE
/
alter table POSSIBLEANSWER add constraint FK6356F46F14B45251 foreign key (FKAWCONSTPOSSIBLEAW_ID) references AWCONSTRAINT
/
alter table POSSIBLEANSWER add constraint FK6356F46F3B505748 foreign key (ML_DESCRIPTION) references EVAMLString
/
alter table POSSIBLEANSWER add constraint FK6356F46F4039AF17 foreign key (ML_NAME) references EVAMLString
/
alter table POSSIBLEANSWER_AUD add constraint FK3D0552C078CE8F05 foreign key (REV) references revision_modifier
/
alter table POST_FUNCTION_AUD add constraint FK103DC2E878CE8F05 foreign key (REV) references revision_modifier
/
alter table POST_FUNCTION_CONDITION add constraint FKDA7F9F53C24F1C8A foreign key (FK_POST_FUNCTION_ID) references POST_FUNCTION
/
alter table POST_FUNCTION_CONDITION_AUD add constraint FK4855EBA478CE8F05 foreign key (REV) references revision_modifier
/
alter table POST_FUNCTION_OBJECT_LINK add constraint FKA6B16552C24F1C8A foreign key (FK_POST_FUNCTION_ID) references POST_FUNCTION
/
alter table POST_FUNCTION_OPTION add constraint FK1AE2391DC24F1C8A foreign key (FK_POST_FUNCTION_ID) references POST_FUNCTION
/
alter table POST_FUNCTION_OPTION_AUD add constraint FKFEE2906E78CE8F05 foreign key (REV) references revision_modifier
/
alter table PROJECT_REPORT_NEW add constraint FK7DC684FBB8653D19 foreign key (FKREPORT_PROJECT_REPORT_ID) references report_new
/
alter table PROJECT_REPORT_NEW add constraint FK7DC684FB25CF3497 foreign key (FKPROJECT_PROJECT_REPORT_ID) references MCT_PROJECT_VIEW
/
alter table PRT_REP_MG add constraint FK1C1122E9611E6B35 foreign key (FKPRTREPMG_REP_ID) references report_new
/
alter table PRT_REP_MG add constraint FK1C1122E957614DEF foreign key (FKPRTREPMG_MG_ID) references MaterialGroup
/
alter table PRT_REP_ORG add constraint FK661343553BB08C0B foreign key (FKPRTREPORG_REP_ID) references report_new
/
alter table PRT_REP_ORG add constraint FK66134355C0A6A3C8 foreign key (FKPRTREPORG_ORG_ID) references org
/
alter table PRT_REP_REGION add constraint FKA010F4C3E8C1509B foreign key (FKPRTREPREGION_REP_ID) references report_new
/
alter table PRT_REP_REGION add constraint FKA010F4C3548BD133 foreign key (FKPRTREPREGION_REGION_ID) references region
/
alter table PasswordPolicy add constraint FK9F5577CD1792A417 foreign key (DESCRIPTION) references UIMLString
/
alter table PasswordPolicy_AUD add constraint FK8536F71E78CE8F05 foreign key (REV) references revision_modifier
/
alter table Permission_AUD add constraint FK6E93404078CE8F05 foreign key (REV) references revision_modifier
/
alter table Person add constraint FKPersonOrganization foreign key (organizationID) references org
/
alter table Person add constraint FKPersonAccount foreign key (accountID) references Account
/
alter table Person add constraint FKPersonSupplier foreign key (supplierID) references supplier
/
alter table Person add constraint FK8E4887757F05634 foreign key (stateId) references region
/
alter table Person add constraint FKPersonManager foreign key (managerID) references Account
/
alter table Person add constraint FK8E488775C9A43BF9 foreign key (countryId) references region
/
alter table Person_AUD add constraint FK9F49F2C678CE8F05 foreign key (REV) references revision_modifier
/
alter table QCHAPTER add constraint FK35173ABC67B6BF13 foreign key (FKQCHPOINTER_ID) references CHAPTERPOINTER
/
alter table QCHAPTER add constraint FKCHRELEASER foreign key (FKRELEASER_ID) references Account
/
alter table QCHAPTER add constraint FK35173ABC3B505748 foreign key (ML_DESCRIPTION) references EVAMLString
/
alter table QCHAPTER add constraint FK35173ABCBBDA27D foreign key (FKQCHPARENTPOINTER_ID) references CHAPTERPOINTER
/
alter table QCHAPTER add constraint FK35173ABC33C37260 foreign key (ML_HEADLINE) references EVAMLString
/
alter table QCHAPTERMG add constraint FK4C33855692D266F9 foreign key (FKQCHMGMG_ID) references MaterialGroup
/
alter table QCHAPTERMG add constraint FK4C338556724A1683 foreign key (FKQCHMGCH_ID) references QCHAPTER
/
alter table QCHAPTERMG_AUD add constraint FK51D1182778CE8F05 foreign key (REV) references revision_modifier
/
alter table QCHAPTERORG add constraint FK3A3D2E88874C76FB foreign key (FKQCHORGCH_ID) references QCHAPTER
/
alter table QCHAPTERORG add constraint FK3A3D2E88A41039B0 foreign key (FKQCHORGORG_ID) references org
/
alter table QCHAPTERORG_AUD add constraint FK639ED85978CE8F05 foreign key (REV) references revision_modifier
/
alter table QCHAPTER_AUD add constraint FKD6FAA8D78CE8F05 foreign key (REV) references revision_modifier
/
alter table QINQUIRY add constraint FK7D9D483623003E63 foreign key (FKQINQINQ_ID) references INQUIRY
/
alter table QINQUIRY add constraint FK7D9D483615C4D000 foreign key (FKQINQUIREQREF_ID) references QREF
/
alter table QLFMLString_AUD add constraint FK517F096C78CE8F05 foreign key (REV) references revision_modifier
/
alter table QLFMLTRANSLATION add constraint FKE7B373E7BC8E7E19 foreign key (tr_id) references QLFMLString
/
alter table QLFMLTRANSLATION add constraint FKE7B373E7EA670FD9 foreign key (L_ID) references LANGUAGE
/
alter table QLFMLTRANSLATION_AUD add constraint FK37A5563878CE8F05 foreign key (REV) references revision_modifier
/
alter table QLF_REPORT_NEW add constraint FK31A03329A3F74C10 foreign key (FKREPORT_ID) references report_new
/
alter table QLF_REPORT_NEW add constraint FK31A03329D8227758 foreign key (FKINQUIRY_ID) references LSA_INQUIRY
/
alter table QMATERIALGROUP add constraint FKECDC94E71059FBFE foreign key (FKQMGMG_ID) references MaterialGroup
/
alter table QMATERIALGROUP add constraint FKECDC94E7F6EB2DFB foreign key (FKQMGQ_ID) references QUESTION
/
alter table QMATERIALGROUP_AUD add constraint FK5155F73878CE8F05 foreign key (REV) references revision_modifier
/
alter table QNRDEPROLE add constraint FK45AAED7028FBB83C foreign key (FKDEPROLEQNRROLE_ID) references QNRROLE
/
alter table QNRDEPROLE add constraint FK45AAED70A98231C1 foreign key (FKDRQUESTIONNAIRE_ID) references QUESTIONNAIRE
/
alter table QNRDEPROLE add constraint FK45AAED7096D1E2DB foreign key (FKTARGETQUESTIONPOINTER_ID) references QUESTIONPOINTER
/
alter table QNRDEPROLE_AUD add constraint FK72C2E34178CE8F05 foreign key (REV) references revision_modifier
/
alter table QNRLANGUAGE add constraint FKD721182DC0B98B0B foreign key (CONTENT_TYPE_LANGUAGE_AGG_id) references CONTENT_TYPE_LANG_AGG
/
alter table QNRLANGUAGE add constraint FKQNRLANGLANG_QNRLANGUAGE foreign key (L_ID) references LANGUAGE
/
alter table QNRLANGUAGE_AUD add constraint FKB37B677E78CE8F05 foreign key (REV) references revision_modifier
/
alter table QNRMATERIALGROUP add constraint FK8EBBF1E3776E93E6 foreign key (FKQMGQNR_ID) references QUESTIONNAIRE
/
alter table QNRMATERIALGROUP add constraint FK8EBBF1E3AC1D1A5F foreign key (ID) references MaterialGroup
/
alter table QNRMATERIALGROUP_AUD add constraint FKA06763478CE8F05 foreign key (REV) references revision_modifier
/
alter table QNRORG add constraint FK8EAA2CCF2BFC18E3 foreign key (FKQOQNR_ID) references QUESTIONNAIRE
/
alter table QNRORG add constraint FK8EAA2CCF24C88922 foreign key (ID) references org
/
alter table QNRORG_AUD add constraint FKA1455B2078CE8F05 foreign key (REV) references revision_modifier
/
alter table QNRROLE add constraint FK469CBFCBDD694D22 foreign key (FKQNRROLEQNR_ID) references QUESTIONNAIRE
/
alter table QNRROLE add constraint FK469CBFCB3B505748 foreign key (ML_DESCRIPTION) references EVAMLString
/
alter table QNRROLE add constraint FK469CBFCB4039AF17 foreign key (ML_NAME) references EVAMLString
/
alter table QNRROLE_AUD add constraint FK277E101C78CE8F05 foreign key (REV) references revision_modifier
/
alter table QORG add constraint FK2604D3DE06A175 foreign key (FKQORGORG_ID) references org
/
alter table QORG add constraint FK2604D33F873D2D foreign key (FKQORGQ_ID) references QUESTION
/
alter table QORG_AUD add constraint FKC14D912478CE8F05 foreign key (REV) references revision_modifier
/
alter table QREF add constraint FK260E824ABB6907 foreign key (FKQREFQNR_ID) references QUESTIONNAIRE
/
alter table QREF add constraint FK260E82553A0B07 foreign key (FKQREFCHREF_ID) references CHAPTERREFERENCE
/
alter table QREF add constraint FK260E82D2682D69 foreign key (FKQREFQPOINTER_ID) references QUESTIONPOINTER
/
alter table QREF_AUD add constraint FK49C32B5378CE8F05 foreign key (REV) references revision_modifier
/
alter table QUESTION add constraint FKQRELEASER foreign key (FKRELEASER_ID) references Account
/
alter table QUESTION add constraint FKE9282BE6B413BFDA foreign key (ML_INSTRUCTION) references EVAMLString
/
alter table QUESTION add constraint FKE9282BE63B505748 foreign key (ML_DESCRIPTION) references EVAMLString
/
alter table QUESTION add constraint FKE9282BE64039AF17 foreign key (ML_NAME) references EVAMLString
/
alter table QUESTION add constraint FKE9282BE63D1F8EAB foreign key (FKQPOINTER_ID) references QUESTIONPOINTER
/
alter table QUESTION add constraint FKQCPOINTER foreign key (FKQCPOINTER_ID) references CHAPTERPOINTER
/
alter table QUESTION add constraint FKE9282BE6FD6B0CD8 foreign key (FKAWCONSTRAINT_ID) references AWCONSTRAINT
/
alter table QUESTIONNAIRE add constraint FK7D1F258361373282 foreign key (FKQRPOINTER_ID) references QUESTIONNAIREPOINTER
/
alter table QUESTIONNAIRE add constraint FKQNRELEASER foreign key (FKRELEASER_ID) references Account
/
alter table QUESTIONNAIRE add constraint FK7D1F2583312A7DA4 foreign key (ML_TITLE) references EVAMLString
/
alter table QUESTIONNAIRE add constraint FK7D1F25833B505748 foreign key (ML_DESCRIPTION) references EVAMLString
/
alter table QUESTIONNAIRE add constraint FK7D1F25831ED03985 foreign key (FKQNRTARGETQNR_ID) references QUESTIONNAIREPOINTER
/
alter table QUESTIONNAIREPOINTER_AUD add constraint FKB489FC0B78CE8F05 foreign key (REV) references revision_modifier
/
alter table QUESTIONNAIRE_AUD add constraint FKE666D9D478CE8F05 foreign key (REV) references revision_modifier
/
alter table QUESTIONPOINTER_AUD add constraint FKBC7429C878CE8F05 foreign key (REV) references revision_modifier
/
alter table QUESTION_AUD add constraint FK7FEFF6B778CE8F05 foreign key (REV) references revision_modifier
/
alter table RATINGCLASS add constraint FK98B305DBCD9BF1DF foreign key (ML_DEFINITION) references EVAMLString
/
alter table RATINGCLASS add constraint FK98B305DBCDA2DAED foreign key (FKRATINGTYPECLASS_ID) references RATINGTYPE
/
alter table RATINGCLASS add constraint FK98B305DB403C79B9 foreign key (ML_TEXT) references EVAMLString
/
alter table RATINGCLASS_AUD add constraint FK59E2CE2C78CE8F05 foreign key (REV) references revision_modifier
/
alter table RATINGTYPE add constraint FK999A1657312A7DA4 foreign key (ML_TITLE) references EVAMLString
/
alter table RATINGTYPE add constraint FK999A16573B505748 foreign key (ML_DESCRIPTION) references EVAMLString
/
alter table RATINGTYPE add constraint FK999A165766D9ECA6 foreign key (ML_INTRODUCTION) references EVAMLString
/
alter table RATINGTYPE add constraint FK999A1657E99A0C65 foreign key (FKRTNBUNDLE_ID) references NOTIFICATION_BUNDLE
/
alter table RATINGTYPE_AUD add constraint FK779540A878CE8F05 foreign key (REV) references revision_modifier
/
alter table RATING_REPORT_NEW add constraint FK9FDAE7D76774A2DE foreign key (FKREPORTRATING_REPORT_ID) references report_new
/
alter table RATING_REPORT_NEW add constraint FK9FDAE7D79C85293B foreign key (FKINQUIRYRATING_REPORT_ID) references INQUIRY
/
alter table REPORT_MIGRATE add constraint FKD8DCDD80E768ED1E foreign key (FKREPORT_ID) references report_new
/
alter table REPORT_PUBLISH_ORG_NEW add constraint FK1F6DB52A7B96DAB foreign key (FKORGREPORT_PUB_ORG_ID) references org
/
alter table REPORT_PUBLISH_ORG_NEW add constraint FK1F6DB52A3E76E96E foreign key (FKREPORTREPORT_PUB_ORG_ID) references report_new
/
alter table REPORT_PUBLISH_USER add constraint FK3179664699071385 foreign key (FKREPORTREPORT_PUB_ACCOUNT_ID) references report_new
/
alter table REPORT_PUBLISH_USER add constraint FK31796646D82255F7 foreign key (FKACCOUNTREPORT_PUB_ACCOUNT_ID) references Account
/
alter table RESPAREA add constraint FK1A56B45DAFBBC6CA foreign key (FKTYPE_ID) references RESPAREATYPE
/
alter table RESPAREA add constraint FK1A56B45D7198F30E foreign key (FKINTERNALPERSON_ID) references Person
/
alter table RESPAREATYPE add constraint FKED22C5175CC4A842 foreign key (FKTITLE_ID) references UIMLString
/
alter table RESPAREATYPE add constraint FKED22C517E1888F27 foreign key (FKSETTINGS_ID) references INTERNALPROFILESETTINGS
/
alter table RESPAREATYPE_AUD add constraint FK65A88F6878CE8F05 foreign key (REV) references revision_modifier
/
alter table RESPAREA_AUD add constraint FKED276BAE78CE8F05 foreign key (REV) references revision_modifier
/
alter table RESPAREA_MATERIALGROUP add constraint FK7E3EE936BE79246D foreign key (FKRESPAREA_ID) references RESPAREA
/
alter table RESPAREA_MATERIALGROUP add constraint FK7E3EE936F876B50B foreign key (FKMATERIALGROUP_ID) references MaterialGroup
/
alter table RESPAREA_MATERIALGROUP_AUD add constraint FK5C78C0778CE8F05 foreign key (REV) references revision_modifier
/
alter table RESPAREA_ORGANIZATION add constraint FK33C349D5BE79246D foreign key (FKRESPAREA_ID) references RESPAREA
/
alter table RESPAREA_ORGANIZATION add constraint FK33C349D5DF7F4049 foreign key (FKORGANIZATION_ID) references org
/
alter table RESPAREA_ORGANIZATION_AUD add constraint FKAADC852678CE8F05 foreign key (REV) references revision_modifier
/
alter table RESPAREA_REGION add constraint FKFA8F3116BE79246D foreign key (FKRESPAREA_ID) references RESPAREA
/
alter table RESPAREA_REGION add constraint FKFA8F3116EB445BE9 foreign key (FKREGION_ID) references region
/
alter table RESPAREA_REGION_AUD add constraint FKCEF0E3E778CE8F05 foreign key (REV) references revision_modifier
/
alter table RESPAREA_SUPPLIER add constraint FK5988FF6E31C85D29 foreign key (FKSUPPLIER_ID) references supplier
/
alter table RESPAREA_SUPPLIER add constraint FK5988FF6EBE79246D foreign key (FKRESPAREA_ID) references RESPAREA
/
alter table RESPAREA_SUPPLIER_AUD add constraint FK652BC63F78CE8F05 foreign key (REV) references revision_modifier
/
alter table RESPCONTRIBUTION add constraint FK18D9A7E02B7E6F80 foreign key (FKRCINQUIRY_ID) references INQUIRY
/
alter table RESPCONTRIBUTION add constraint FK18D9A7E04B3C4FAB foreign key (FKRCINQPRIMARYEVA_ID) references INQUIRY
/
alter table RESPCONTRIBUTION add constraint FK18D9A7E0D6C16408 foreign key (FKRCACCOUNT_ID) references Account
/
alter table RESPCONTRIBUTION_AUD add constraint FK422EE5B178CE8F05 foreign key (REV) references revision_modifier
/
alter table RIS_ALERT add constraint FKE99A8439686851E foreign key (FK_CHANGE_RECORD_ID) references RIS_CHANGE_RECORD
/
alter table RIS_ALERT add constraint FKE99A8439A6659D8C foreign key (FK_ACCOUNT_ID) references Account
/
alter table RIS_ALERT add constraint FKE99A84393544AFDD foreign key (FK_ALERTDEF_ID) references RIS_ALERT_DEFINITION
/
alter table RIS_ALERT add constraint FKE99A843914B9119C foreign key (ML_TITLE) references RIS_MLSTRING
/
alter table RIS_ALERT add constraint FKE99A843967CF1956 foreign key (FK_ASSESSMENT_ID) references RIS_ASSESSMENT
/
alter table RIS_ALERT add constraint FKE99A84391EDEEB40 foreign key (ML_DESCRIPTION) references RIS_MLSTRING
/
alter table RIS_ALERT_AUD add constraint FKD407ED8A78CE8F05 foreign key (REV) references revision_modifier
/
alter table RIS_ALERT_CONTRACT add constraint FK98945E58332D0991 foreign key (ALERT_ID) references RIS_ALERT
/
alter table RIS_ALERT_DEFINITION add constraint FK634A45191715E32E foreign key (FKSENSORINDICATOR_ID) references RIS_INDICATOR_POINTER
/
alter table RIS_ALERT_DEFINITION add constraint FK634A451914B9119C foreign key (ML_TITLE) references RIS_MLSTRING
/
alter table RIS_ALERT_DEFINITION add constraint FK634A45191EDEEB40 foreign key (ML_DESCRIPTION) references RIS_MLSTRING
/
alter table RIS_ALERT_DEFINITION add constraint FK634A4519DB2588D1 foreign key (FK_SCORECARD_ID) references RIS_SCORECARD
/
alter table RIS_ALERT_DEFINITION_AUD add constraint FK7C2C3E6A78CE8F05 foreign key (REV) references revision_modifier
/
alter table RIS_ALERT_MG add constraint FKB4425360A663BBCB foreign key (FK_ALERT_ID) references RIS_ALERT
/
alter table RIS_ALERT_MG add constraint FKB4425360D45C5B2A foreign key (FK_MG_ID) references MaterialGroup
/
alter table RIS_ALERT_ORG add constraint FKD40821BE87B1D17 foreign key (FK_ORG_ID) references org
/
alter table RIS_ALERT_ORG add constraint FKD40821BEA663BBCB foreign key (FK_ALERT_ID) references RIS_ALERT
/
alter table RIS_ALERT_REGION add constraint FK62B711BA71127014 foreign key (FK_REGION_ID) references region
/
alter table RIS_ALERT_REGION add constraint FK62B711BAA663BBCB foreign key (FK_ALERT_ID) references RIS_ALERT
/
alter table RIS_ALERT_SUP add constraint FKD4083128FA347406 foreign key (FK_SUP_ID) references supplier
/
alter table RIS_ALERT_SUP add constraint FKD4083128A663BBCB foreign key (FK_ALERT_ID) references RIS_ALERT
/
alter table RIS_ANSWER add constraint FK49D8A0612462E893 foreign key (FK_CONTRIB_ID) references RIS_CONTRIBUTION
/
alter table RIS_ANSWER add constraint FK49D8A061C9B96EDE foreign key (FK_INDICATOR_ID) references RIS_INDICATOR
/
alter table RIS_ANSWER add constraint FK49D8A061A6659D8C foreign key (FK_ACCOUNT_ID) references Account
/
alter table RIS_ANSWER add constraint FK49D8A061A7F8A460 foreign key (FK_AGGREGATION_ID) references HF_AGGREGATION
/
alter table RIS_ANSWER add constraint FK49D8A061DE4ECA04 foreign key (FK_POSSIBLEANS_ID) references RIS_POSSIBLE_ANSWER
/
alter table RIS_ANSWER_AUD add constraint FK720BB5B278CE8F05 foreign key (REV) references revision_modifier
/
alter table RIS_ASSESSMENT add constraint FKB71B85E57A8C06D6 foreign key (FK_TYPE_ID) references RIS_TYPE
/
alter table RIS_ASSESSMENT add constraint FKB71B85E5E9B1AB32 foreign key (FK_SCORECARDPTR_ID) references RIS_SCORECARDPOINTER
/
alter table RIS_ASSESSMENT add constraint FKB71B85E548BBCD51 foreign key (FK_TEMPRESULT_ID) references RIS_RESULT
/
alter table RIS_ASSESSMENT add constraint FKB71B85E57CF89380 foreign key (FK_CURRENTRESULT_ID) references RIS_RESULT
/
alter table RIS_ASSESSMENT add constraint FKB71B85E5D5D0F0D6 foreign key (FK_TEMPLATE_ID) references RIS_TEMPLATE
/
alter table RIS_ASSESSMENT_AUD add constraint FK1098393678CE8F05 foreign key (REV) references revision_modifier
/
alter table RIS_ASS_CONTRACT add constraint FK1E22F793226833B4 foreign key (RIS_ASS_ID) references RIS_ASSESSMENT
/
alter table RIS_ASS_MG add constraint FK4A1F34DB5DDD1FEB foreign key (FK_ASS_ID) references RIS_ASSESSMENT
/
alter table RIS_ASS_MG add constraint FK4A1F34DBAC1D1A5F foreign key (ID) references MaterialGroup
/
alter table RIS_ASS_MG_AUD add constraint FKB9F7D2C78CE8F05 foreign key (REV) references revision_modifier
/
alter table RIS_ASS_ORG add constraint FKF9C76FA35DDD1FEB foreign key (FK_ASS_ID) references RIS_ASSESSMENT
/
alter table RIS_ASS_ORG add constraint FKF9C76FA324C88922 foreign key (ID) references org
/
alter table RIS_ASS_ORG_AUD add constraint FKE39D13F478CE8F05 foreign key (REV) references revision_modifier
/
alter table RIS_ASS_REGION add constraint FK1400BDB55DDD1FEB foreign key (FK_ASS_ID) references RIS_ASSESSMENT
/
alter table RIS_ASS_REGION add constraint FK1400BDB5790471E3 foreign key (ID) references region
/
alter table RIS_ASS_REGION_AUD add constraint FK857D090678CE8F05 foreign key (REV) references revision_modifier
/
alter table RIS_ASS_SUP add constraint FKF9C77F0D5DDD1FEB foreign key (FK_ASS_ID) references RIS_ASSESSMENT
/
alter table RIS_ASS_SUP add constraint FKF9C77F0DF801FBB foreign key (ID) references supplier
/
alter table RIS_ASS_SUP_AUD add constraint FKBCD35E5E78CE8F05 foreign key (REV) references revision_modifier
/
alter table RIS_CHANGE_RECORD add constraint FK3F1AF5BDC9B96EDE foreign key (FK_INDICATOR_ID) references RIS_INDICATOR
/
alter table RIS_CHANGE_RECORD add constraint FK3F1AF5BD19423055 foreign key (FK_NEW_PA_ID) references RIS_POSSIBLE_ANSWER
/
alter table RIS_CHANGE_RECORD add constraint FK3F1AF5BD9798739C foreign key (FK_OLD_PA_ID) references RIS_POSSIBLE_ANSWER
/
alter table RIS_CHANGE_RECORD_AUD add constraint FKA92BFD0E78CE8F05 foreign key (REV) references revision_modifier
/
alter table RIS_CONTRIBUTION add constraint FK79F4B273A6659D8C foreign key (FK_ACCOUNT_ID) references Account
/
alter table RIS_CONTRIBUTION add constraint FK79F4B2739A42F5A5 foreign key (FK_RESULT_ID) references RIS_RESULT
/
alter table RIS_CONTRIBUTION add constraint FK79F4B27367CF1956 foreign key (FK_ASSESSMENT_ID) references RIS_ASSESSMENT
/
alter table RIS_CONTRIBUTION_AUD add constraint FK32CC6EC478CE8F05 foreign key (REV) references revision_modifier
/
alter table RIS_DELAYED_AGGREGATION add constraint FK5FC378227AD7750 foreign key (ASSESSMENT_ID) references RIS_ASSESSMENT
/
alter table RIS_DELAYED_AGGREGATION add constraint FK5FC3782277F0231 foreign key (INDICATOR_POINTER_ID) references RIS_INDICATOR_POINTER
/
alter table RIS_DELAYED_AGGREGATION add constraint FK5FC3782E3E605A6 foreign key (AGGREGATION_ID) references HF_AGGREGATION
/
alter table RIS_INDICATOR add constraint FK_RIS_INDICATOR_RELEASER foreign key (FK_RELEASER_ID) references Account
/
alter table RIS_INDICATOR add constraint FKAEFA6C81EC849 foreign key (FK_INDICATOR_TYPE_ID) references RIS_INDICATOR_TYPE
/
alter table RIS_INDICATOR add constraint FKAEFA6C14B9119C foreign key (ML_TITLE) references RIS_MLSTRING
/
alter table RIS_INDICATOR add constraint FKAEFA6C1EDEEB40 foreign key (ML_DESCRIPTION) references RIS_MLSTRING
/
alter table RIS_INDICATOR add constraint FKAEFA6C9DEA2D6B foreign key (FK_INDICATOR_POINTER_ID) references RIS_INDICATOR_POINTER
/
alter table RIS_INDICATORREF add constraint FK8A691A87DB2588D1 foreign key (FK_SCORECARD_ID) references RIS_SCORECARD
/
alter table RIS_INDICATORREF add constraint FK8A691A878F5BEB05 foreign key (FK_INDICATORPTR_ID) references RIS_INDICATOR_POINTER
/
alter table RIS_INDICATORREF_AUD add constraint FKA3E6ACD878CE8F05 foreign key (REV) references revision_modifier
/
alter table RIS_INDICATOR_AUD add constraint FKC2C0123D78CE8F05 foreign key (REV) references revision_modifier
/
alter table RIS_INDICATOR_POINTER_AUD add constraint FK8875B81B78CE8F05 foreign key (REV) references revision_modifier
/
alter table RIS_INDICATOR_TYPE add constraint FK954AE92D5B7A2161 foreign key (MIN_TARGET_ID) references RIS_POSSIBLE_ANSWER
/
alter table RIS_INDICATOR_TYPE add constraint FK954AE92D573D060D foreign key (MAX_TOLERANCE_ID) references RIS_POSSIBLE_ANSWER
/
alter table RIS_INDICATOR_TYPE add constraint FK954AE92DDAC4E76C foreign key (DEFAULT_VALUE_ID) references RIS_POSSIBLE_ANSWER
/
alter table RIS_INDICATOR_TYPE add constraint FK954AE92DCE43DE37 foreign key (FK_HARDFACT_TYPE_ID) references HF_HARD_FACT_TYPE
/
alter table RIS_INDICATOR_TYPE add constraint FK954AE92D536E77DF foreign key (MIN_TOLERANCE_ID) references RIS_POSSIBLE_ANSWER
/
alter table RIS_INDICATOR_TYPE add constraint FK954AE92DEEDBF1F3 foreign key (MAX_TARGET_ID) references RIS_POSSIBLE_ANSWER
/
alter table RIS_INDICATOR_TYPE_AUD add constraint FKB654B87E78CE8F05 foreign key (REV) references revision_modifier
/
alter table RIS_INQUIRYPREF add constraint FK519085871F007005 foreign key (FKPREFLANGUAGE_ID) references LANGUAGE
/
alter table RIS_INQUIRYPREF add constraint FK51908587F87CF43A foreign key (FKPREFACCOUNT_ID) references Account
/
alter table RIS_INQUIRYPREF_AUD add constraint FK636097D878CE8F05 foreign key (REV) references revision_modifier
/
alter table RIS_MLSTRING_AUD add constraint FKE16006A478CE8F05 foreign key (REV) references revision_modifier
/
alter table RIS_MLTRANSLATION add constraint FK3536398FE69F5C60 foreign key (tr_id) references RIS_MLSTRING
/
alter table RIS_MLTRANSLATION add constraint FK3536398FEA670FD9 foreign key (L_ID) references LANGUAGE
/
alter table RIS_MLTRANSLATION_AUD add constraint FKD57D07E078CE8F05 foreign key (REV) references revision_modifier
/
alter table RIS_POSSIBLE_ANSWER add constraint FKEE6CA10983EFEFBD foreign key (FK_CHOISE_TYPE_ID) references RIS_INDICATOR_TYPE
/
alter table RIS_POSSIBLE_ANSWER add constraint FKEE6CA10914B9119C foreign key (ML_TITLE) references RIS_MLSTRING
/
alter table RIS_POSSIBLE_ANSWER_AUD add constraint FKB5DF225A78CE8F05 foreign key (REV) references revision_modifier
/
alter table RIS_QNRLANGUAGE add constraint FK370F196A77512F03 foreign key (CONTENT_TYPE_LANGUAGE_AGG_id) references CONTENT_TYPE_LANG_AGG
/
alter table RIS_QNRLANGUAGE add constraint FKQNRLANGLANG_RIS_QNRLANGUAGE foreign key (L_ID) references LANGUAGE
/
alter table RIS_QNRLANGUAGE_AUD add constraint FK7DDC823B78CE8F05 foreign key (REV) references revision_modifier
/
alter table RIS_REPORT add constraint FK665AB5D7B04936C1 foreign key (FKREPORT_ID) references report_new
/
alter table RIS_REPORT add constraint FK665AB5D7872A24B0 foreign key (FKINQUIRY_ID) references RIS_ASSESSMENT
/
alter table RIS_REPORT_AUD add constraint FKABFA202878CE8F05 foreign key (REV) references revision_modifier
/
alter table RIS_REP_TYPE add constraint FK3B67199F15CBAA51 foreign key (FKRISREPTYPE_TYPE_ID) references RIS_TYPE
/
alter table RIS_REP_TYPE add constraint FK3B67199FFBD32C88 foreign key (FKRISREPTYPE_REP_ID) references report_new
/
alter table RIS_REP_TYPE add constraint FK3B67199FC656D019 foreign key (FKRISREPTYPE_REP_ID) references report_new
/
alter table RIS_REP_TYPE_AUD add constraint FK991F5FF06D9BDCFC foreign key (FKRISREPTYPE_REP_ID, REV) references report_new_AUD
/
alter table RIS_REP_TYPE_AUD add constraint FK991F5FF03F91500D foreign key (FKRISREPTYPE_REP_ID, REV) references report_new_AUD
/
alter table RIS_RESULT_AUD add constraint FK16C5F69178CE8F05 foreign key (REV) references revision_modifier
/
alter table RIS_SAVEPOINT add constraint FK37063690525E8E88 foreign key (FK_CONTRIBUTION_ID) references RIS_CONTRIBUTION
/
alter table RIS_SAVEPOINT add constraint FK3706369067CF1956 foreign key (FK_ASSESSMENT_ID) references RIS_ASSESSMENT
/
alter table RIS_SCORECARD add constraint FKRISSCRDRELEASER foreign key (FKRELEASER_ID) references Account
/
alter table RIS_SCORECARD add constraint FKAA0B5CFF5625104C foreign key (ML_IMPACT_DESCR) references RIS_MLSTRING
/
alter table RIS_SCORECARD add constraint FKAA0B5CFF14B9119C foreign key (ML_TITLE) references RIS_MLSTRING
/
alter table RIS_SCORECARD add constraint FKAA0B5CFF4892F352 foreign key (FKRISPOINTER_ID) references RIS_SCORECARDPOINTER
/
alter table RIS_SCORECARD add constraint FKAA0B5CFF1EDEEB40 foreign key (ML_DESCRIPTION) references RIS_MLSTRING
/
alter table RIS_SCORECARD add constraint FKAA0B5CFFE9506198 foreign key (ML_INDEX_DESCR) references RIS_MLSTRING
/
alter table RIS_SCORECARD add constraint FKAA0B5CFF8B4D9F6 foreign key (ML_LIKELIHOOD_DESCR) references RIS_MLSTRING
/
alter table RIS_SCORECARDPOINTER_AUD add constraint FK60B17F0F78CE8F05 foreign key (REV) references revision_modifier
/
alter table RIS_SCORECARD_AUD add constraint FKCB32F35078CE8F05 foreign key (REV) references revision_modifier
/
alter table RIS_TEMPLATE add constraint FK5338C5D7A8C06D6 foreign key (FK_TYPE_ID) references RIS_TYPE
/
alter table RIS_TEMPLATE add constraint FK5338C5DE9B1AB32 foreign key (FK_SCORECARDPTR_ID) references RIS_SCORECARDPOINTER
/
alter table RIS_TEMPLATE add constraint FK5338C5D14B9119C foreign key (ML_TITLE) references RIS_MLSTRING
/
alter table RIS_TEMPLATE add constraint FK5338C5D1EDEEB40 foreign key (ML_DESCRIPTION) references RIS_MLSTRING
/
alter table RIS_TEMPLATE_AUD add constraint FKEDD843AE78CE8F05 foreign key (REV) references revision_modifier
/
alter table RIS_TEMPLATE_MGROUP add constraint FK55A86454B24D5324 foreign key (MG_ID) references MaterialGroup
/
alter table RIS_TEMPLATE_MGROUP add constraint FK55A864549382ADF2 foreign key (TEMPL_ID) references RIS_TEMPLATE
/
alter table RIS_TEMPLATE_MGROUP_AUD add constraint FKC7A2482578CE8F05 foreign key (REV) references revision_modifier
/
alter table RIS_TEMPLATE_ORG add constraint FKEDD877E2E8A9245D foreign key (ORG_ID) references org
/
alter table RIS_TEMPLATE_ORG add constraint FKEDD877E29382ADF2 foreign key (TEMPL_ID) references RIS_TEMPLATE
/
alter table RIS_TEMPLATE_ORG_AUD add constraint FKDB61E4B378CE8F05 foreign key (REV) references revision_modifier
/
alter table RIS_TEMPLATE_REGION add constraint FK5E0F59169382ADF2 foreign key (TEMPL_ID) references RIS_TEMPLATE
/
alter table RIS_TEMPLATE_REGION add constraint FK5E0F5916414C656E foreign key (REG_ID) references region
/
alter table RIS_TEMPLATE_REGION_AUD add constraint FKA61D0BE778CE8F05 foreign key (REV) references revision_modifier
/
alter table RIS_TYPE add constraint FKEECBC09D60E2D80A foreign key (FK_NOTIFBUNDLE_ID) references NOTIFICATION_BUNDLE
/
alter table RIS_TYPE_AUD add constraint FK2BBC57EE78CE8F05 foreign key (REV) references revision_modifier
/
alter table Restriction add constraint FKPERMRESTRICTION foreign key (permissionId) references Permission
/
alter table Restriction_AUD add constraint FKE4AC337D78CE8F05 foreign key (REV) references revision_modifier
/
alter table SCOPERULE_AUD add constraint FKF42CB10178CE8F05 foreign key (REV) references revision_modifier
/
alter table SCOPE_CATEGORY add constraint FK9D5652A93B75BB2D foreign key (FKSCOPECATSCOPE_ID) references SCOPE
/
alter table SCOPE_CATEGORY add constraint FK9D5652A92E51EEF foreign key (FKSCOPECATCAT_ID) references MaterialGroup
/
alter table SCOPE_CONTRACT add constraint FK7888A6BD1DDF50D9 foreign key (FKSCOPECONSCOPE_ID) references SCOPE
/
alter table SCOPE_ORGANISATION add constraint FKB02EC105E794FC3B foreign key (FKSCOPEORGSCOPE_ID) references SCOPE
/
alter table SCOPE_ORGANISATION add constraint FKB02EC105BA6C8872 foreign key (FKSCOPEORGORG_ID) references org
/
alter table SCOPE_REGION add constraint FK5F7C2F5F896DCF33 foreign key (FKSCOPEREGREG_ID) references region
/
alter table SCOPE_REGION add constraint FK5F7C2F5F3E8855EB foreign key (FKSCOPEREGSCOPE_ID) references SCOPE
/
alter table SCOPE_SUPPLIER add constraint FK372F8F7737EB1006 foreign key (FKSCOPESPLSCOPE_ID) references SCOPE
/
alter table SCOPE_SUPPLIER add constraint FK372F8F7735AC22EB foreign key (FKSCOPESPLSPL_ID) references supplier
/
alter table STI_ANSWER add constraint FK8E4715D5195622FF foreign key (FK_QUESTION_ID) references STI_QUESTION
/
alter table STI_ANSWER add constraint FK8E4715D550E3064C foreign key (FK_CONTRIBUTION_ID) references STI_CONTRIBUTION
/
alter table STI_ANSWER add constraint FK8E4715D54C702389 foreign key (FK_POSSIBLEAW_ID) references STI_POSSIBLEANSWER
/
alter table STI_ANSWER_AUD add constraint FK469A512678CE8F05 foreign key (REV) references revision_modifier
/
alter table STI_AWCONSTRAINT_AUD add constraint FK5D1CDC3B78CE8F05 foreign key (REV) references revision_modifier
/
alter table STI_CONTRIBUTION add constraint FK654A40E7A6659D8C foreign key (FK_ACCOUNT_ID) references Account
/
alter table STI_CONTRIBUTION add constraint FK654A40E7D7420259 foreign key (FK_INQUIRY_ID) references STI_INQUIRY
/
alter table STI_CONTRIBUTION_AUD add constraint FK430DA33878CE8F05 foreign key (REV) references revision_modifier
/
alter table STI_HEADLINE add constraint FKF429362B18026E9A foreign key (FK_QUESTIONNAIRE_ID) references STI_QUESTIONNAIRE
/
alter table STI_HEADLINE add constraint FKF429362B16A62375 foreign key (ML_TITLE) references STI_MLSTRING
/
alter table STI_HEADLINE_AUD add constraint FKB328567C78CE8F05 foreign key (REV) references revision_modifier
/
alter table STI_INQMATERIALGROUP add constraint FK3252AAA3F93CAA80 foreign key (FK_MATERIALGROUP_ID) references MaterialGroup
/
alter table STI_INQMATERIALGROUP add constraint FK3252AAA3D7420259 foreign key (FK_INQUIRY_ID) references STI_INQUIRY
/
alter table STI_INQMATERIALGROUP_AUD add constraint FK1E12CEF478CE8F05 foreign key (REV) references revision_modifier
/
alter table STI_INQORG add constraint FK9BECD58F87B1D17 foreign key (FK_ORG_ID) references org
/
alter table STI_INQORG add constraint FK9BECD58FD7420259 foreign key (FK_INQUIRY_ID) references STI_INQUIRY
/
alter table STI_INQORG_AUD add constraint FK8785A3E078CE8F05 foreign key (REV) references revision_modifier
/
alter table STI_INQREGION add constraint FK3210804971127014 foreign key (FK_REGION_ID) references region
/
alter table STI_INQREGION add constraint FK32108049D7420259 foreign key (FK_INQUIRY_ID) references STI_INQUIRY
/
alter table STI_INQREGION_AUD add constraint FKBA01619A78CE8F05 foreign key (REV) references revision_modifier
/
alter table STI_INQSUPPLIER add constraint FKB5F34DE17C621294 foreign key (FK_SUPPLIER_ID) references supplier
/
alter table STI_INQSUPPLIER add constraint FKB5F34DE1D7420259 foreign key (FK_INQUIRY_ID) references STI_INQUIRY
/
alter table STI_INQSUPPLIER_AUD add constraint FKCE13A33278CE8F05 foreign key (REV) references revision_modifier
/
alter table STI_INQUIRY add constraint FKE1B0767073290D17 foreign key (FK_TYPE_ID) references STI_TYPE
/
alter table STI_INQUIRY add constraint FKE1B0767092ECD37D foreign key (FK_RESULTCLASS_ID) references STI_RESULTCLASS
/
alter table STI_INQUIRY add constraint FKE1B076705E81304B foreign key (FK_QNRPOINTER_ID) references STI_QUESTIONNAIREPOINTER
/
alter table STI_INQUIRY add constraint FKE1B0767084618257 foreign key (FK_TEMPLATE_ID) references STI_TEMPLATE
/
alter table STI_INQUIRY_AUD add constraint FKEDBEC4178CE8F05 foreign key (REV) references revision_modifier
/
alter table STI_LANGUAGE add constraint FKD6723BAFA6F96EDC foreign key (CONTENT_TYPE_LANGUAGE_AGG_id) references CONTENT_TYPE_LANG_AGG
/
alter table STI_LANGUAGE add constraint FKQNRLANGLANG_STI_LANGUAGE foreign key (L_ID) references LANGUAGE
/
alter table STI_LANGUAGE_AUD add constraint FK96AAFA0078CE8F05 foreign key (REV) references revision_modifier
/
alter table STI_MLSTRING_AUD add constraint FKCCB5951878CE8F05 foreign key (REV) references revision_modifier
/
alter table STI_MLTRANSLATION add constraint FKB492799BE88C6E39 foreign key (tr_id) references STI_MLSTRING
/
alter table STI_MLTRANSLATION add constraint FKB492799BEA670FD9 foreign key (L_ID) references LANGUAGE
/
alter table STI_MLTRANSLATION_AUD add constraint FKCD6261EC78CE8F05 foreign key (REV) references revision_modifier
/
alter table STI_MODULEPREF add constraint FKD9861D261F007005 foreign key (FKPREFLANGUAGE_ID) references LANGUAGE
/
alter table STI_MODULEPREF add constraint FKD9861D26F87CF43A foreign key (FKPREFACCOUNT_ID) references Account
/
alter table STI_MODULEPREF_AUD add constraint FK417347F778CE8F05 foreign key (REV) references revision_modifier
/
alter table STI_POSSIBLEANSWER add constraint FK4164CF8616A62375 foreign key (ML_TITLE) references STI_MLSTRING
/
alter table STI_POSSIBLEANSWER add constraint FK4164CF867D5FE153 foreign key (FK_AWCONST_ID) references STI_AWCONSTRAINT
/
alter table STI_POSSIBLEANSWER_AUD add constraint FK5BF1CA5778CE8F05 foreign key (REV) references revision_modifier
/
alter table STI_QINQUIRY add constraint FK8597008DFCE99A0A foreign key (FK_QREF_ID) references STI_QREF
/
alter table STI_QINQUIRY add constraint FK8597008DD7420259 foreign key (FK_INQUIRY_ID) references STI_INQUIRY
/
alter table STI_QREF add constraint FK8B7F8A5918026E9A foreign key (FK_QUESTIONNAIRE_ID) references STI_QUESTIONNAIRE
/
alter table STI_QREF add constraint FK8B7F8A59CB582E4F foreign key (FK_QPOINTER_ID) references STI_QUESTIONPOINTER
/
alter table STI_QREF_AUD add constraint FK51BCE3AA78CE8F05 foreign key (REV) references revision_modifier
/
alter table STI_QUESTION add constraint FKF121E43DBBF16BFD foreign key (FK_RELEASER_ID) references Account
/
alter table STI_QUESTION add constraint FKF121E43D893A3B63 foreign key (FK_AWCONST_ID) references STI_AWCONSTRAINT
/
alter table STI_QUESTION add constraint FKF121E43D16A62375 foreign key (ML_TITLE) references STI_MLSTRING
/
alter table STI_QUESTION add constraint FKF121E43DCB582E4F foreign key (FK_QPOINTER_ID) references STI_QUESTIONPOINTER
/
alter table STI_QUESTION add constraint FKF121E43D20CBFD19 foreign key (ML_DESCRIPTION) references STI_MLSTRING
/
alter table STI_QUESTIONNAIRE add constraint FK18EE0B8CBBF16BFD foreign key (FK_RELEASER_ID) references Account
/
alter table STI_QUESTIONNAIRE add constraint FK18EE0B8C5E81304B foreign key (FK_QNRPOINTER_ID) references STI_QUESTIONNAIREPOINTER
/
alter table STI_QUESTIONNAIRE add constraint FK18EE0B8C16A62375 foreign key (ML_TITLE) references STI_MLSTRING
/
alter table STI_QUESTIONNAIRE add constraint FK18EE0B8C20CBFD19 foreign key (ML_DESCRIPTION) references STI_MLSTRING
/
alter table STI_QUESTIONNAIREPOINTER_AUD add constraint FK2BCE266278CE8F05 foreign key (REV) references revision_modifier
/
alter table STI_QUESTIONNAIRE_AUD add constraint FK94D1935D78CE8F05 foreign key (REV) references revision_modifier
/
alter table STI_QUESTIONPOINTER_AUD add constraint FK7B16A51178CE8F05 foreign key (REV) references revision_modifier
/
alter table STI_QUESTION_AUD add constraint FK917AB8E78CE8F05 foreign key (REV) references revision_modifier
/
alter table STI_REP_TYPE add constraint FK1E0E02136796304C foreign key (FKSTIREPTYPE_REP_ID) references report_new
/
alter table STI_REP_TYPE add constraint FK1E0E02137A947206 foreign key (FKSTIREPTYPE_TYPE_ID) references STI_TYPE
/
alter table STI_RESULTCLASS add constraint FK7DB7D3A473290D17 foreign key (FK_TYPE_ID) references STI_TYPE
/
alter table STI_RESULTCLASS add constraint FK7DB7D3A420CBFD19 foreign key (ML_DESCRIPTION) references STI_MLSTRING
/
alter table STI_RESULTCLASS add constraint FK7DB7D3A425B81F8A foreign key (ML_TEXT) references STI_MLSTRING
/
alter table STI_RESULTCLASS_AUD add constraint FK70C98F7578CE8F05 foreign key (REV) references revision_modifier
/
alter table STI_TEMPLATE add constraint FKE7DA74D173290D17 foreign key (FK_TYPE_ID) references STI_TYPE
/
alter table STI_TEMPLATE add constraint FKE7DA74D15E81304B foreign key (FK_QNRPOINTER_ID) references STI_QUESTIONNAIREPOINTER
/
alter table STI_TEMPLATE add constraint FKE7DA74D116A62375 foreign key (ML_TITLE) references STI_MLSTRING
/
alter table STI_TEMPLATE add constraint FKE7DA74D120CBFD19 foreign key (ML_DESCRIPTION) references STI_MLSTRING
/
alter table STI_TEMPLATEMG add constraint FK5B108E2BF93CAA80 foreign key (FK_MATERIALGROUP_ID) references MaterialGroup
/
alter table STI_TEMPLATEMG add constraint FK5B108E2B84618257 foreign key (FK_TEMPLATE_ID) references STI_TEMPLATE
/
alter table STI_TEMPLATEMG_AUD add constraint FK26A3AE7C78CE8F05 foreign key (REV) references revision_modifier
/
alter table STI_TEMPLATEORG add constraint FK701405387B1D17 foreign key (FK_ORG_ID) references org
/
alter table STI_TEMPLATEORG add constraint FK701405384618257 foreign key (FK_TEMPLATE_ID) references STI_TEMPLATE
/
alter table STI_TEMPLATEORG_AUD add constraint FK291F0CA478CE8F05 foreign key (REV) references revision_modifier
/
alter table STI_TEMPLATEREGION add constraint FK2F04EF0571127014 foreign key (FK_REGION_ID) references region
/
alter table STI_TEMPLATEREGION add constraint FK2F04EF0584618257 foreign key (FK_TEMPLATE_ID) references STI_TEMPLATE
/
alter table STI_TEMPLATEREGION_AUD add constraint FK3568125678CE8F05 foreign key (REV) references revision_modifier
/
alter table STI_TEMPLATE_AUD add constraint FKD92DD22278CE8F05 foreign key (REV) references revision_modifier
/
alter table STI_TYPE add constraint FK8B8103112097F119 foreign key (FK_NBUNDLE_ID) references NOTIFICATION_BUNDLE
/
alter table STI_TYPE add constraint FK8B81031116A62375 foreign key (ML_TITLE) references STI_MLSTRING
/
alter table STI_TYPE add constraint FK8B81031120CBFD19 foreign key (ML_DESCRIPTION) references STI_MLSTRING
/
alter table STI_TYPE_AUD add constraint FKE63406278CE8F05 foreign key (REV) references revision_modifier
/
alter table SUPPLIER_SEARCH_SCOPE add constraint FKE647F07015F5FF8E foreign key (refId) references supplier
/
alter table SUPPLIER_SEARCH_SCOPE add constraint FKE647F070D0A231AE foreign key (ownerId) references supplier
/
alter table SUPPLIER_STATUS add constraint FK5E7679C5DEBD1EAD foreign key (ML_STATUS) references UIMLString
/
alter table SUPPLIER_TYPE add constraint FK37C695CDC22105F5 foreign key (ML_TYPE) references UIMLString
/
alter table SUPPLIER_TYPE_AUD add constraint FK23E9151E78CE8F05 foreign key (REV) references revision_modifier
/
alter table S_ADDRESS add constraint FK8522CBE831C85D29 foreign key (FKSUPPLIER_ID) references supplier
/
alter table S_ADDRESS add constraint FK8522CBE8A97F5D10 foreign key (SUPPLIER_ADDRESS_TYPE_ID) references SUPPLIER_ADDRESS_TYPE
/
alter table S_ADDRESS add constraint FK8522CBE8EB445BE9 foreign key (FKREGION_ID) references region
/
alter table ScheduledTask add constraint FKSCHTASKSEVENT foreign key (FKSCHTASKSEVENT_ID) references ScheduledEvent
/
alter table ScheduledTask add constraint FKSTFU_ST foreign key (FK_SCHEDULEDTask_For_Update) references SCHEDULEDTASKFORUPDATE
/
alter table ScheduledTask add constraint FKSCHTASKNTEMPLATE foreign key (FKSCHTASKNTEMPLATE_ID) references NOTIFICATION_TEMPLATE
/
alter table ScheduledTask add constraint FKSCHTASKACCOUNT foreign key (FKSCHTASKACCOUNT_ID) references Account
/
alter table ScheduledTaskHistory add constraint FKEEC0D482371FE858 foreign key (FK_SCHEDULEDTASK_ID) references SCHEDULEDTASKFORUPDATE
/
alter table ScriptException add constraint FK7E358BA4174C640A foreign key (SS_ID) references ScriptSQL
/
alter table ScriptSQL add constraint FK8657D8E3A5B08CA5 foreign key (S_ID) references Script
/
alter table SourcingBusinessObject add constraint FKSBOSUPPLIER foreign key (SupplierID) references supplier
/
alter table SourcingBusinessObject add constraint FKE8C25777C0B9B88 foreign key (FK_SBO_SBOA_ID) references SourcingBusinessObjectAccount
/
alter table SourcingBusinessObject add constraint FKSBOCAT foreign key (MaterialGroupID) references MaterialGroup
/
alter table SourcingBusinessObjectAccount add constraint FK5F5C6B64EC984F6 foreign key (FK_SBOA_ACCOUNT_ID) references Account
/
alter table Substitute add constraint FKPrincipalAccount foreign key (principal) references Account
/
alter table Substitute add constraint FKSubstituteAccount foreign key (substitute) references Account
/
alter table Substitute_AUD add constraint FK9DCFC18B78CE8F05 foreign key (REV) references revision_modifier
/
alter table SystemPreferences add constraint FKB56E71291F007005 foreign key (FKPREFLANGUAGE_ID) references LANGUAGE
/
alter table SystemPreferences add constraint FKB56E7129F87CF43A foreign key (FKPREFACCOUNT_ID) references Account
/
alter table SystemPreferences_AUD add constraint FK893BE27A78CE8F05 foreign key (REV) references revision_modifier
/
alter table TEMPL_CAT add constraint FK1C4435EF292798F foreign key (FK_TEMPLCAT_CAT_ID) references MaterialGroup
/
alter table TEMPL_CAT add constraint FK1C4435EF6F275CA8 foreign key (FK_TEMPLCAT_TEMPL_ID) references CLA_TEMPLATE
/
alter table TEMPL_CAT_AUD add constraint FK5275D44078CE8F05 foreign key (REV) references revision_modifier
/
alter table TEMPL_ORG add constraint FK1C4464FD962F1BB6 foreign key (FK_TEMPLORG_ORG_ID) references org
/
alter table TEMPL_ORG add constraint FK1C4464FD46F03D5A foreign key (FK_TEMPLORG_TEMPL_ID) references CLA_TEMPLATE
/
alter table TEMPL_ORG_AUD add constraint FKE98BCC4E78CE8F05 foreign key (REV) references revision_modifier
/
alter table TRANSLATION add constraint FK129D8691AA407727 foreign key (T_ID) references TRANSLATIONKEY
/
alter table TRANSLATION add constraint FK129D8691EA670FD9 foreign key (L_ID) references LANGUAGE
/
alter table TRANSLATIONKEY_AUD add constraint FKE10E3CDF78CE8F05 foreign key (REV) references revision_modifier
/
alter table TRANSLATION_AUD add constraint FKE49203E278CE8F05 foreign key (REV) references revision_modifier
/
alter table UIMLString_AUD add constraint FK9F6794F578CE8F05 foreign key (REV) references revision_modifier
/
alter table UIMLTRANSLATION add constraint FK56DC597E84F50A97 foreign key (tr_id) references UIMLString
/
alter table UIMLTRANSLATION add constraint FK56DC597EEA670FD9 foreign key (L_ID) references LANGUAGE
/
alter table UIMLTRANSLATION_AUD add constraint FK7623984F78CE8F05 foreign key (REV) references revision_modifier
/
alter table UI_LANGUAGE add constraint FKECBE50A3A864F54C foreign key (CONTENT_TYPE_LANGUAGE_AGG_id) references CONTENT_TYPE_LANG_AGG
/
alter table UI_LANGUAGE add constraint FKUILANGUAGELANG foreign key (L_ID) references LANGUAGE
/
alter table UI_LANGUAGE_AUD add constraint FKCE3B74F478CE8F05 foreign key (REV) references revision_modifier
/
alter table V_LSA_INQMATERIALGROUPH add constraint FK4328CBEEB24D5324 foreign key (MG_ID) references MaterialGroup
/
alter table V_LSA_INQMATERIALGROUPH add constraint FK4328CBEE1D386C7F foreign key (INQ_ID) references LSA_INQUIRY
/
alter table V_LSA_INQORGH add constraint FK33F09DC21D386C7F foreign key (INQ_ID) references LSA_INQUIRY
/
alter table V_LSA_INQORGH add constraint FK33F09DC2E8A9245D foreign key (ORG_ID) references org
/
alter table V_LSA_INQSUPPLIERH add constraint FK6CBAFEFE1D386C7F foreign key (INQ_ID) references LSA_INQUIRY
/
alter table V_LSA_INQSUPPLIERH add constraint FK6CBAFEFEDA627B4C foreign key (SUP_ID) references supplier
/
alter table XSWE_ACTIONS add constraint FK58B9A5A7FEF734C1 foreign key (A_TASKINST) references XSWE_TASKINST
/
alter table XSWE_ACTIONS add constraint FK58B9A5A7CA45B5B4 foreign key (A_ACCOUNT) references Account
/
alter table XSWE_AGROUP_TASKINST add constraint FKABE590764E89DCBD foreign key (FKACCOUNTGROUP_ID) references AccountGroup
/
alter table XSWE_AGROUP_TASKINST add constraint FKABE59076439A2402 foreign key (FKTASKINST_ID) references XSWE_TASKINST
/
alter table XSWE_CANDIDATEROLES add constraint FKCEC36F108E33D96D foreign key (FK_TASKINST_ID) references XSWE_TASKINST
/
alter table XSWE_PROCINST add constraint FKE54AA712E03721EB foreign key (PROC_INITIATOR) references Account
/
alter table XSWE_PROCINST add constraint FKE54AA7126C84B0B4 foreign key (FKPROCDEF_ID) references XSWE_PROCDEF
/
alter table XSWE_PROCVAR add constraint FK8B86B8BBF13742FF foreign key (FKPROCINST_ID) references XSWE_PROCINST
/
alter table XSWE_TASKINST add constraint FK8C989C1FC6E9C35 foreign key (FKTASKINST_PROCINST_ID) references XSWE_PROCINST
/
alter table XSWE_TASKINST add constraint FK8C989C1BEDD4485 foreign key (FKEXECUTOR_ACC_ID) references Account
/
alter table XSWE_TASKINST add constraint FK8C989C1E8EB0F2F foreign key (FKCUREXECUTOR_ACC_ID) references Account
/
alter table XSWE_TASKVAR add constraint FK4259442C439A2402 foreign key (FKTASKINST_ID) references XSWE_TASKINST
/
alter table export add constraint FKEXPACCOUNT foreign key (accountId) references Account
/
alter table export add constraint FKEXTSYSTEM foreign key (extSystemId) references EXT_SYSTEM
/
alter table import add constraint FKIMPACCOUNT foreign key (accountId) references Account
/
alter table import add constraint FKEXTSYSTEM_import foreign key (extSystemId) references EXT_SYSTEM
/
alter table import add constraint FKB96173A530378D35 foreign key (ID) references IMPORT_VIEW
/
alter table mct_actacc add constraint FKB863C870B2796C75 foreign key (fkmctactacc_acc_id) references Account
/
alter table mct_actacc_AUD add constraint FKD7963E4178CE8F05 foreign key (REV) references revision_modifier
/
alter table mct_meaacc add constraint FKCCF17BD9E307C0EC foreign key (fkmctmeaacc_acc_id) references Account
/
alter table mct_meaacc_AUD add constraint FKBDDA152A78CE8F05 foreign key (REV) references revision_modifier
/
alter table mct_projacc add constraint FK86E90A631F09F692 foreign key (fkmctprojacc_acc_id) references Account
/
alter table mct_projacc_AUD add constraint FK7CF34EB478CE8F05 foreign key (REV) references revision_modifier
/
alter table newsPortlet add constraint FK3D0E77A71A3B03F7 foreign key (FKDASHBOARDSETTINGS_ID) references DashboardSettings
/
alter table newsPortlet_AUD add constraint FK9C5879F878CE8F05 foreign key (REV) references revision_modifier
/
alter table org add constraint FK1AEE47F05634 foreign key (stateId) references region
/
alter table org add constraint FK1AEE47E909AA6 foreign key (name) references UIMLString
/
alter table org add constraint FK1AEE4C9A43BF9 foreign key (countryId) references region
/
alter table org add constraint FK1AEE46AD40F4C foreign key (parentId) references org
/
alter table org_AUD add constraint FKB833CAB578CE8F05 foreign key (REV) references revision_modifier
/
alter table region add constraint FKC84826F47E909AA6 foreign key (name) references UIMLString
/
alter table region add constraint FKC84826F4BF0FF80D foreign key (parentId) references region
/
alter table region_AUD add constraint FK895FBAC578CE8F05 foreign key (REV) references revision_modifier
/
alter table report_new add constraint FK7323741587B1D17 foreign key (FK_ORG_ID) references org
/
alter table report_new add constraint FK7323741571127014 foreign key (FK_REGION_ID) references region
/
alter table report_new add constraint FK7323741591D424C6 foreign key (FK_CATEGORY_ID) references MaterialGroup
/
alter table report_new add constraint FK732374157C621294 foreign key (FK_SUPPLIER_ID) references supplier
/
alter table report_new add constraint FK73237415F10DCE3F foreign key (FK_LSA_QPR_REQUIREMENT_ID) references LSA_REQUIREMENT
/
alter table report_new add constraint FK73237415757590A3 foreign key (FKACCOUNTREPORT_ID) references Account
/
alter table report_new_AUD add constraint FK8D9D8F6678CE8F05 foreign key (REV) references revision_modifier
/
alter table revision_modifier add constraint FKAD7222BB3F196956 foreign key (FKREVMODACCOUNT_ID) references Account
/
alter table revision_modifier add constraint FKAD7222BBAFA68E41 foreign key (FKREVMODSUBSTITUTE_ID) references Account
/
alter table supplier add constraint FK9CDBF9CCD14316F1 foreign key (S_TYPE_ID) references SUPPLIER_TYPE
/
alter table supplier add constraint FK9CDBF9CCE14301F7 foreign key (PRIMARY_PO_BOX_TYPE_ID) references SUPPLIER_ADDRESS_TYPE
/
alter table supplier add constraint FK9CDBF9CC2854D37A foreign key (S_OWNERSHIP_CITIZENSHIP_ID) references region
/
alter table supplier add constraint FK9CDBF9CC94DA64F1 foreign key (S_STATUS_ID) references SUPPLIER_STATUS
/
alter table supplier add constraint FK9CDBF9CC16019524 foreign key (s_uid) references supplier
/
alter table supplier add constraint FK9CDBF9CC23377A28 foreign key (SUPPL_PR_ADDR_TYPE_ID) references SUPPLIER_ADDRESS_TYPE
/
alter table supplier add constraint FK9CDBF9CC7F05634 foreign key (stateId) references region
/
alter table supplier add constraint FK9CDBF9CC1E687031 foreign key (SUPPL_FAX_TYPE_ID) references SUPPLIER_PHONE_TYPE
/
alter table supplier add constraint FK9CDBF9CCB2EB84F6 foreign key (FKSUPORIGSUP_ID) references supplier
/
alter table supplier add constraint FK9CDBF9CCC9A43BF9 foreign key (countryId) references region
/
alter table supplier add constraint FK9CDBF9CC2E20E4CF foreign key (SUPPL_PR_PHONE_TYPE_ID) references SUPPLIER_PHONE_TYPE
/
alter table supplier add constraint FK9CDBF9CC8C0062EE foreign key (FKSUPORIGSUPVSM_ID) references supplier
/
alter table supplier_AUD add constraint FK779E619D78CE8F05 foreign key (REV) references revision_modifier
/
alter table vINQMATERIALGROUPH add constraint FK4D62AC6B24D5324 foreign key (MG_ID) references MaterialGroup
/
alter table vINQMATERIALGROUPH add constraint FK4D62AC635C3BE43 foreign key (INQ_ID) references INQUIRY
/
alter table vINQORGH add constraint FK81262A9A35C3BE43 foreign key (INQ_ID) references INQUIRY
/
alter table vINQORGH add constraint FK81262A9AE8A9245D foreign key (ORG_ID) references org
/
alter table vINQREGIONH add constraint FKC0FCEF7E35C3BE43 foreign key (INQ_ID) references INQUIRY
/
alter table vINQREGIONH add constraint FKC0FCEF7E414C656E foreign key (REG_ID) references region
/
alter table vINQSUPPLIERH add constraint FK6FB3B92635C3BE43 foreign key (INQ_ID) references INQUIRY
/
alter table vINQSUPPLIERH add constraint FK6FB3B926DA627B4C foreign key (SUP_ID) references supplier
/
alter table vRIS_ASS_MGH add constraint FK85A9A097B24D5324 foreign key (MG_ID) references MaterialGroup
/
alter table vRIS_ASS_MGH add constraint FK85A9A0973E0B2731 foreign key (ASS_ID) references RIS_ASSESSMENT
/
alter table vRIS_ASS_ORGH add constraint FK2F8B847BE8A9245D foreign key (ORG_ID) references org
/
alter table vRIS_ASS_ORGH add constraint FK2F8B847B3E0B2731 foreign key (ASS_ID) references RIS_ASSESSMENT
/
alter table vRIS_ASS_REGIONH add constraint FK65533DFD3E0B2731 foreign key (ASS_ID) references RIS_ASSESSMENT
/
alter table vRIS_ASS_REGIONH add constraint FK65533DFD414C656E foreign key (REG_ID) references region
/
alter table vRIS_ASS_SUPH add constraint FK2F8D62513E0B2731 foreign key (ASS_ID) references RIS_ASSESSMENT
/
alter table vRIS_ASS_SUPH add constraint FK2F8D6251DA627B4C foreign key (SUP_ID) references supplier
/
alter table xswe_taskinst_view add constraint FK7D1E5263F73303AB foreign key (PI_SUPPORTID) references MCT_MEASURE_VIEW
/
alter table xswe_taskinst_view add constraint FK7D1E5263C7C066AF foreign key (PI_SUPPORTID) references CLA_CLASSIF
/
alter table xswe_taskinst_view add constraint FK7D1E526391EC7659 foreign key (PI_SUPPORTID) references INQUIRY
/
alter table xswe_taskinst_view add constraint FK7D1E5263C3B6B270 foreign key (PI_SUPPORTID) references STI_INQUIRY
/
alter table xswe_taskinst_view add constraint FK7D1E5263A79345FC foreign key (PI_SUPPORTID) references RIS_ASSESSMENT
/
alter table xswe_taskinst_view add constraint FK7D1E5263BA4646CD foreign key (PI_SUPPORTID) references LSA_INQUIRY
/
alter table xswe_taskinst_view add constraint FK7D1E526315B007AD foreign key (PI_SUPPORTID) references LSA_INQUIRY
/
