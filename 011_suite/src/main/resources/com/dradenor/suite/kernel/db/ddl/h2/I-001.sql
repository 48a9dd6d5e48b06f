create table ACCESSTOKEN (ID bigint not null, VERSION bigint, accessResourceURL varchar(255), availableUsageCount integer, encodedToken varchar(255), lastAccessDate timestamp, fakeColumn varchar(255), timesUsed integer, validityDate timestamp, FKATACCOUNT_ID bigint, FKATSUBSTACCOUNT_ID bigint, primary key (ID))
/
create table ACCOUNTPERMISSION (FKAPACCOUNT_ID bigint not null, FKAPPERM_ID bigint not null, primary key (FKAPACCOUNT_ID, FKAPPERM_ID), unique (FKAPPERM_ID))
/
create table ACCOUNTPERMISSION_AUD (REV bigint not null, FKAPACCOUNT_ID bigint not null, FKAPPERM_ID bigint not null, REVTYPE tinyint, primary key (REV, FKAPACCOUNT_ID, FKAPPERM_ID))
/
create table AGPERMISSION (FKAGPACCOUNTGROUP_ID bigint not null, FKAGPPERM_ID bigint not null, primary key (FKAGPACCOUNTGROUP_ID, FKAGPPERM_ID), unique (FKAGPPERM_ID))
/
create table AGPERMISSION_AUD (REV bigint not null, FKAGPACCOUNTGROUP_ID bigint not null, FKAGPPERM_ID bigint not null, REVTYPE tinyint, primary key (REV, FKAGPACCOUNTGROUP_ID, FKAGPPERM_ID))
/
create table AUDIT_AccountToGroupExt (REV bigint not null, accountId bigint not null, groupId bigint not null, REVTYPE tinyint, primary key (REV, accountId, groupId))
/
create table AUDIT_AccountToGroupExt_VIEW (REV bigint not null, groupId bigint not null, accountId bigint not null, REVTYPE tinyint, primary key (REV, groupId, accountId))
/
create table AUDIT_AccountToGroupInt (REV bigint not null, accountId bigint not null, groupId bigint not null, REVTYPE tinyint, primary key (REV, accountId, groupId))
/
create table AUDIT_AccountToGroupInt_VIEW (REV bigint not null, groupId bigint not null, accountId bigint not null, REVTYPE tinyint, primary key (REV, groupId, accountId))
/
create table AUDIT_CONTAINER_CONT_OBJECT (REV bigint not null, FKCONTAINEROBJECTCONT_ID bigint not null, CONTAINEROBJECT_ID bigint not null, REVTYPE tinyint, primary key (REV, FKCONTAINEROBJECTCONT_ID, CONTAINEROBJECT_ID))
/
create table AUDIT_CONTAINER_PUBLISH_ORG (REV bigint not null, FKCONTCONT_PUB_ORG_ID bigint not null, FKORGCONT_PUB_ORG_ID bigint not null, REVTYPE tinyint, primary key (REV, FKCONTCONT_PUB_ORG_ID, FKORGCONT_PUB_ORG_ID))
/
create table AUDIT_CONTAINER_PUBLISH_USER (REV bigint not null, FKCONTCONT_PUB_ACCOUNT_ID bigint not null, FKACCOUNTCONT_PUB_ACCOUNT_ID bigint not null, REVTYPE tinyint, primary key (REV, FKCONTCONT_PUB_ACCOUNT_ID, FKACCOUNTCONT_PUB_ACCOUNT_ID))
/
create table AUDIT_DASHBOARDSET_PORTLET (REV bigint not null, FKDASHBOARDSETTINGS_ID bigint not null, FKNEWS_PORTLET_ID bigint not null, REVTYPE tinyint, primary key (REV, FKDASHBOARDSETTINGS_ID, FKNEWS_PORTLET_ID))
/
create table AUDIT_PERMISSION_RESTRICTION (REV bigint not null, permissionId bigint not null, RESTRICTIONID bigint not null, REVTYPE tinyint, primary key (REV, permissionId, RESTRICTIONID))
/
create table AUDIT_PF_CONDITION (REV bigint not null, FK_POST_FUNCTION_ID bigint not null, FK_CONDITION_ID bigint not null, REVTYPE tinyint, primary key (REV, FK_POST_FUNCTION_ID, FK_CONDITION_ID))
/
create table AUDIT_PF_OPTION (REV bigint not null, FK_POST_FUNCTION_ID bigint not null, FK_OPTION_ID bigint not null, REVTYPE tinyint, primary key (REV, FK_POST_FUNCTION_ID, FK_OPTION_ID))
/
create table Account (type varchar(3) not null, ID bigint not null, VERSION bigint, deleteFlag boolean not null, accountDisabled boolean not null, authorizationKind varchar(255) not null, CHANGEDATE timestamp not null, name varchar(255), lastSystemAccessDate timestamp, login varchar(1024) not null unique, suiteActive boolean not null, A_UUID varchar(36), A_SYNCHRSTATE varchar(50), email varchar(1024), authDetailsId bigint unique, primary key (ID))
/
create table AccountGroup (TYPE varchar(1) not null, ID bigint not null, VERSION bigint, deleteFlag boolean not null, CHANGEDATE timestamp not null, DESCRIPTION varchar(4000), NAME varchar(1024) not null, AG_UUID varchar(36), primary key (ID))
/
create table AccountGroup_AUD (TYPE varchar(1) not null, ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, CHANGEDATE timestamp, DESCRIPTION varchar(4000), NAME varchar(1024), AG_UUID varchar(36), primary key (ID, REV))
/
create table AccountToGroup (groupId bigint not null, accountId bigint, primary key (accountId, groupId))
/
create table Account_AUD (type varchar(3) not null, ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, accountDisabled boolean, authorizationKind varchar(255), CHANGEDATE timestamp, name varchar(255), login varchar(1024), suiteActive boolean, A_UUID varchar(36), authDetailsId bigint, email varchar(1024), A_SYNCHRSTATE varchar(50), primary key (ID, REV))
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
create table CODE_GENERATOR (DOMAINOBJECTCLASSNAME varchar(255) not null, CURRENTID bigint not null, primary key (DOMAINOBJECTCLASSNAME))
/
create table COMMENTS (ID bigint not null, VERSION bigint, CHANGEDATE timestamp not null, createdate timestamp not null, DOID bigint not null, text varchar(4000) not null, c_type varchar(255), fkcomaccount_id bigint, primary key (ID))
/
create table CONTAINER (DISCRIMINATOR varchar(5) not null, ID bigint not null, VERSION bigint, deleteFlag boolean not null, CHANGEDATE timestamp not null, code varchar(256) not null unique, CREATED_ON date, C_DESCRIPTION varchar(2000), C_NAME varchar(2000), ORG_VISIBILITY varchar(50), PUBLISHED boolean not null, FKCONTAINERDATATYPE_ID bigint not null, FKCONTAINEROWNER_ID bigint, primary key (ID))
/
create table CONTAINER_ACCOUNT (ID bigint not null, VERSION bigint, ROLE varchar(50) not null, FKCONTACCOUNTACC_ID bigint not null, FKCONTACCOUNTCONT_ID bigint not null, primary key (ID))
/
create table CONTAINER_AUD (DISCRIMINATOR varchar(5) not null, ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, CHANGEDATE timestamp, code varchar(256), CREATED_ON date, C_DESCRIPTION varchar(2000), C_NAME varchar(2000), ORG_VISIBILITY varchar(50), PUBLISHED boolean, FKCONTAINEROWNER_ID bigint, primary key (ID, REV))
/
create table CONTAINER_OBJECT (ID bigint not null, VERSION bigint, deleteFlag boolean not null, OBJECT_ID bigint not null, FKCONTAINEROBJECTCONT_ID bigint not null, primary key (ID))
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
create table ENABLEDSUITEAPPS (FKACCOUNTPREFERENCES_ID bigint not null, SUITEAPP varchar(50))
/
create table ENABLEDSUITEAPPS_AUD (REV bigint not null, FKACCOUNTPREFERENCES_ID bigint not null, SUITEAPP varchar(50) not null, REVTYPE tinyint, primary key (REV, FKACCOUNTPREFERENCES_ID, SUITEAPP))
/
create table FILTERSETTING (ID bigint not null, VERSION bigint, ascendingOrder boolean, CAPTION varchar(2000), defaultColumnSet boolean, defaultSystemFilter varchar(255), defaultfilter boolean not null, FSBM_PUBLIC boolean not null, treeMode boolean, updateDate timestamp not null, filterSettingBase_id bigint not null, sortedFilterItem bigint, userID bigint not null, primary key (ID))
/
create table FILTERSETTINGBMARK (ID bigint not null, VERSION bigint, FSBM_USEDATE timestamp not null, FCFSBM_ACCOUNT bigint not null, FCFSBM_FILTERSETTING bigint, primary key (ID))
/
create table FOLLOWUPREQUEST_OBJECT (FKFUOBJECTFUREQUEST_ID bigint not null, FKFUR_OBJECT_ID bigint not null, primary key (FKFUOBJECTFUREQUEST_ID, FKFUR_OBJECT_ID))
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
create table HBasicTestEntity (ID bigint not null, parentId bigint not null, primary key (ID))
/
create table HBasicTestEntityEx (ID bigint not null, parentId bigint not null, primary key (ID))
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
create table INCOMPLETE_WF_OBJECT (ID bigint not null, CHANGE_DATE timestamp, MODULE varchar(255), REQUEST clob, STATUS varchar(20), UUID varchar(36) not null, primary key (ID))
/
create table LANGUAGE (discriminator varchar(10) not null, l_id bigint not null, l_version bigint, deleteFlag boolean not null, CHANGEDATE timestamp not null, L_CODE varchar(5) not null unique, L_DEFAULT boolean, L_DONE smallint not null, L_STATUS boolean not null, L_TITLE varchar(20), primary key (l_id))
/
create table LANGUAGE_AUD (discriminator varchar(10) not null, l_id bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, CHANGEDATE timestamp, L_CODE varchar(5), L_DEFAULT boolean, L_DONE smallint, L_STATUS boolean, L_TITLE varchar(20), primary key (l_id, REV))
/
create table LAST_OPENED_OBJECT (ID bigint not null, FORMPANEL_NAME varchar(255), OBJECT_CLASS varchar(255), OBJECT_ID bigint, OPENED_DATE timestamp, FK_ACCOUNT_ID bigint not null, primary key (ID))
/
create table LOGINSTATISTICS (ID bigint not null, VERSION bigint, LS_LOGINTIME timestamp, FKLSACCOUNT_ID bigint, primary key (ID))
/
create table LoginSettings (ID bigint not null, VERSION bigint, allowedCharacters varchar(255), maxLength integer, minLength integer, onlyLowerCharacters boolean, redirectOnExit varchar(255), SessionTimeOut_Dimension varchar(50), sessionTimeOut integer, termsOfUsage varchar(255), primary key (ID))
/
create table LoginSettings_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, allowedCharacters varchar(255), maxLength integer, minLength integer, onlyLowerCharacters boolean, redirectOnExit varchar(255), SessionTimeOut_Dimension varchar(50), sessionTimeOut integer, termsOfUsage varchar(255), primary key (ID, REV))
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
create table PHONE (ID bigint not null, VERSION bigint, PHONE_NUMBER varchar(120), VSMID bigint, FKSUPPLIER_ID bigint not null, SUPPLIER_PHONE_TYPE_ID bigint not null, primary key (ID))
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
create table Person_AUD (personType varchar(1) not null, ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, ADDRESSEXT varchar(1024), POBOX varchar(100), POCITY varchar(50), POZIP varchar(20), CITY varchar(50), STREET varchar(1024), STREET2 varchar(1024), ZIPCODE varchar(20), CHANGEDATE timestamp, ALTERNATE_EMAIL varchar(1024), EMAIL varchar(1024), FAX varchar(80), MOBILE varchar(143), MOBILE_EXT varchar(20), PAGER varchar(160), PHONE varchar(143), PHONE_EXT varchar(20), FIRSTNAME varchar(400), LASTNAME varchar(400), MIDDLE_NAME varchar(150), P_UUID varchar(36), accountID bigint, countryId bigint, stateId bigint, managerID bigint, ACADEMIC_TITLE varchar(150), FUNCTION varchar(800), SALUTATION varchar(50), supplierID bigint, organizationID bigint, primary key (ID, REV))
/
create table Restriction (TYPE varchar(1) not null, ID bigint not null, VERSION bigint, defaultRestriction boolean, relationship varchar(100), role varchar(100), attribute varchar(100), operator varchar(50), value varchar(50), permissionMode varchar(50), objectClass varchar(255) not null, objectId bigint not null, permissionId bigint, primary key (ID))
/
create table Restriction_AUD (TYPE varchar(1) not null, ID bigint not null, REV bigint not null, REVTYPE tinyint, defaultRestriction boolean, permissionId bigint, relationship varchar(100), role varchar(100), attribute varchar(100), operator varchar(50), value varchar(50), permissionMode varchar(50), objectClass varchar(255), objectId bigint, primary key (ID, REV))
/
create table SCHEDULEDTASKFORUPDATE (ID bigint not null, misfireInstruction integer, t_name varchar(2000) unique, nextFireTime timestamp not null, previousFireTime timestamp not null, timesTriggered integer, primary key (ID))
/
create table SCOPERULE (ID bigint not null, VERSION bigint, CATEGORYMULTIPLICITY varchar(2000), ORGANIZATIONMULTIPLICITY varchar(2000), REGIONMULTIPLICITY varchar(2000), SUPPLIERMULTIPLICITY varchar(2000), primary key (ID))
/
create table SCOPERULE_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, CATEGORYMULTIPLICITY varchar(2000), ORGANIZATIONMULTIPLICITY varchar(2000), REGIONMULTIPLICITY varchar(2000), SUPPLIERMULTIPLICITY varchar(2000), primary key (ID, REV))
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
create table Substitute (ID bigint not null, VERSION bigint, changePolicy varchar(255) not null, deleteFlag boolean, emailPolicy varchar(255) not null, endDate date, forwardEmail boolean, principal bigint, startDate date, substitute bigint, primary key (ID))
/
create table Substitute_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, changePolicy varchar(255), deleteFlag boolean, emailPolicy varchar(255), endDate date, forwardEmail boolean, principal bigint, startDate date, substitute bigint, primary key (ID, REV))
/
create table SystemPreferences (OBJECT_TYPE varchar(31) not null, ID bigint not null, VERSION bigint, currencyCode varchar(3), dateFormat varchar(50), firstDayOfWeek varchar(50), interfaceStyle varchar(50), numberFormat varchar(50), startPage varchar(100), timeZone varchar(256), FKPREFACCOUNT_ID bigint, FKPREFLANGUAGE_ID bigint not null, primary key (ID))
/
create table SystemPreferences_AUD (OBJECT_TYPE varchar(31) not null, ID bigint not null, REV bigint not null, REVTYPE tinyint, currencyCode varchar(3), dateFormat varchar(50), firstDayOfWeek varchar(50), interfaceStyle varchar(50), numberFormat varchar(50), startPage varchar(100), timeZone varchar(256), FKPREFACCOUNT_ID bigint, FKPREFLANGUAGE_ID bigint, primary key (ID, REV))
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
create table revision_modifier (ID bigint not null, timestamp bigint, FKREVMODACCOUNT_ID bigint, FKREVMODSUBSTITUTE_ID bigint, primary key (ID))
/
create table supplier (ID bigint not null, VERSION bigint, deleteFlag boolean not null, parentLocked boolean not null, code varchar(800) not null unique, S_ADDITIONALCODE1 varchar(256), S_ADDITIONALCODE2 varchar(256), S_APPROVAL boolean, S_BUSINESS_DESCRIPTION varchar(255), S_CHANGEDATE timestamp not null, S_DUNSNUMBER varchar(50), S_ANNUAL_SALES double, S_EQUIFAX_RATING integer, S_FISCAL_YEAR_END varchar(255), S_FOUNDYEAR date, S_EIINTERCOMPANY boolean not null, S_EIEMPCAPACITY integer, S_STOCK_EXCHANGE varchar(30), S_STOCK_SYMBOL varchar(20), S_TAX_EXMPT boolean, S_EITURNOVER decimal(2,0), S_W9_BUSINESS_NAME varchar(100), S_W9_NAME varchar(100), S_EMAIL varchar(1024), S_EQUIFAXNUMBER varchar(50), S_ERPNUMBE varchar(50), S_ESOURCING boolean, S_FAX varchar(120), FAX_VSMID bigint, S_HOMEPAGE varchar(1024), ADDR_VSMID bigint, CITY varchar(50), STREET varchar(1024), STREET2 varchar(1024), ZIPCODE varchar(20), S_NAME varchar(400) not null, S_NAMEEXTENSION varchar(400), S_NARRATIVE_DESCRIPTION varchar(255), S_OWNERSHIP_DISABLED boolean, S_OWNERSHIP_ETHNICITY varchar(30), S_OWNERSHIP_GENDER varchar(30), S_OWNERSHIP_VETERAN boolean, S_POBOX varchar(100), S_POCITY varchar(50), S_POZIP varchar(20), PRIMARY_PO_BOX_VSM_ID bigint, S_PHONE varchar(120), PHONE_VSMID bigint, S_REGISTRATIONNUMBER varchar(50), S_REGISTRATIONOFFICE varchar(50), S_SAPNUMBER varchar(50), S_SHORTNAME varchar(50), S_SICCODE varchar(50), S_SUPPLIERSCOPE varchar(50), S_SYNCHRSTATE varchar(50), S_UUID varchar(36), S_VATNUMBER varchar(255), S_VSMCALLBACKID bigint, S_VSMID varchar(255), SUPPL_FAX_TYPE_ID bigint, SUPPL_PR_ADDR_TYPE_ID bigint, countryId bigint, stateId bigint, FKSUPORIGSUP_ID bigint not null, S_OWNERSHIP_CITIZENSHIP_ID bigint, s_uid bigint, PRIMARY_PO_BOX_TYPE_ID bigint, SUPPL_PR_PHONE_TYPE_ID bigint, S_STATUS_ID bigint, S_TYPE_ID bigint, FKSUPORIGSUPVSM_ID bigint, primary key (ID))
/
create table supplier_AUD (ID bigint not null, REV bigint not null, REVTYPE tinyint, deleteFlag boolean, parentLocked boolean, code varchar(800), S_ADDITIONALCODE1 varchar(256), S_ADDITIONALCODE2 varchar(256), S_APPROVAL boolean, S_BUSINESS_DESCRIPTION varchar(255), S_CHANGEDATE timestamp, S_DUNSNUMBER varchar(50), S_ANNUAL_SALES double, S_EQUIFAX_RATING integer, S_FISCAL_YEAR_END varchar(255), S_FOUNDYEAR date, S_EIINTERCOMPANY boolean, S_EIEMPCAPACITY integer, S_STOCK_EXCHANGE varchar(30), S_STOCK_SYMBOL varchar(20), S_TAX_EXMPT boolean, S_EITURNOVER decimal(2,2), S_W9_BUSINESS_NAME varchar(100), S_W9_NAME varchar(100), S_EMAIL varchar(1024), S_EQUIFAXNUMBER varchar(50), S_ERPNUMBE varchar(50), S_ESOURCING boolean, S_FAX varchar(120), S_HOMEPAGE varchar(1024), CITY varchar(50), STREET varchar(1024), STREET2 varchar(1024), ZIPCODE varchar(20), S_NAME varchar(400), S_NAMEEXTENSION varchar(400), S_NARRATIVE_DESCRIPTION varchar(255), S_OWNERSHIP_DISABLED boolean, S_OWNERSHIP_ETHNICITY varchar(30), S_OWNERSHIP_GENDER varchar(30), S_OWNERSHIP_VETERAN boolean, S_POBOX varchar(100), S_POCITY varchar(50), S_POZIP varchar(20), S_PHONE varchar(120), S_REGISTRATIONNUMBER varchar(50), S_REGISTRATIONOFFICE varchar(50), S_SAPNUMBER varchar(50), S_SHORTNAME varchar(50), S_SICCODE varchar(50), S_SUPPLIERSCOPE varchar(50), S_SYNCHRSTATE varchar(50), S_UUID varchar(36), S_VATNUMBER varchar(255), countryId bigint, stateId bigint, FKSUPORIGSUP_ID bigint, S_OWNERSHIP_CITIZENSHIP_ID bigint, s_uid bigint, S_TYPE_ID bigint, FKSUPORIGSUPVSM_ID bigint, primary key (ID, REV))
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
alter table AGPERMISSION add constraint FK3D984275C306035D foreign key (FKAGPACCOUNTGROUP_ID) references AccountGroup
/
alter table AGPERMISSION add constraint FK3D98427589BE0A9C foreign key (FKAGPPERM_ID) references Permission
/
alter table AGPERMISSION_AUD add constraint FK5A442DC678CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_AccountToGroupExt add constraint FK1605A52678CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_AccountToGroupExt_VIEW add constraint FKBAF48E1E78CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_AccountToGroupInt add constraint FK1605B2F478CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_AccountToGroupInt_VIEW add constraint FK497AF11078CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_CONTAINER_CONT_OBJECT add constraint FK7230988A78CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_CONTAINER_PUBLISH_ORG add constraint FK4B0431278CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_CONTAINER_PUBLISH_USER add constraint FK915ADD3D78CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_DASHBOARDSET_PORTLET add constraint FK80E81DED78CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_PERMISSION_RESTRICTION add constraint FK669CB24078CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_PF_CONDITION add constraint FK1335F3F678CE8F05 foreign key (REV) references revision_modifier
/
alter table AUDIT_PF_OPTION add constraint FKC7DDDF5A78CE8F05 foreign key (REV) references revision_modifier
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
alter table CONTAINER_OBJECT add constraint FK18BCB8DD746C52F2 foreign key (FKCONTAINEROBJECTCONT_ID) references CONTAINER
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
alter table ENABLEDSUITEAPPS add constraint FK8B035349D6D187DD foreign key (FKACCOUNTPREFERENCES_ID) references SystemPreferences
/
alter table ENABLEDSUITEAPPS_AUD add constraint FKE752B49A78CE8F05 foreign key (REV) references revision_modifier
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
alter table LANGUAGE_AUD add constraint FKD83452978CE8F05 foreign key (REV) references revision_modifier
/
alter table LAST_OPENED_OBJECT add constraint FK9244DDECA6659D8C foreign key (FK_ACCOUNT_ID) references Account
/
alter table LOGINSTATISTICS add constraint FKLSAccount foreign key (FKLSACCOUNT_ID) references Account
/
alter table LoginSettings_AUD add constraint FK31E2CE5D78CE8F05 foreign key (REV) references revision_modifier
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
alter table NOTIFICATION_TEMPLATE add constraint FKD4B5554EE94DE5CB foreign key (ml_short_text) references UIMLString
/
alter table NOTIFICATION_TEMPLATE add constraint FKD4B5554E2BBB1AA7 foreign key (ml_subject) references UIMLString
/
alter table NOTIFICATION_TEMPLATE add constraint FKD4B5554E445FD28B foreign key (ml_long_text) references UIMLString
/
alter table NOTIFICATION_TEMPLATE add constraint FKD4B5554E9565089A foreign key (FKNBUNDLE_ID) references NOTIFICATION_BUNDLE
/
alter table NOTIFICATION_TEMPLATE add constraint FKD4B5554E84F14273 foreign key (TITLE) references UIMLString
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
alter table PHONE add constraint FK489454E31C85D29 foreign key (FKSUPPLIER_ID) references supplier
/
alter table PHONE add constraint FK489454EA37F0844 foreign key (SUPPLIER_PHONE_TYPE_ID) references SUPPLIER_PHONE_TYPE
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
alter table Restriction add constraint FKPERMRESTRICTION foreign key (permissionId) references Permission
/
alter table Restriction_AUD add constraint FKE4AC337D78CE8F05 foreign key (REV) references revision_modifier
/
alter table SCOPERULE_AUD add constraint FKF42CB10178CE8F05 foreign key (REV) references revision_modifier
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
