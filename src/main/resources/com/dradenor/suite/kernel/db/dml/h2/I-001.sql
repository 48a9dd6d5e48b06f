merge into LANGUAGE (discriminator, l_id, l_version, deleteFlag, CHANGEDATE, L_CODE, L_DEFAULT, L_DONE, L_STATUS, L_TITLE) key (l_id) values ('COMMON', 1, 0, false, current_timestamp, 'sy', false, 0, true, 'System')
/
merge into LANGUAGE (discriminator, l_id, l_version, deleteFlag, CHANGEDATE, L_CODE, L_DEFAULT, L_DONE, L_STATUS, L_TITLE) key (l_id) values ('COMMON', 2, 0, false, current_timestamp, 'en_GB', true, 0, true, 'English')
/
merge into Account (type, ID, VERSION, deleteFlag, accountDisabled, authorizationKind, CHANGEDATE, name, login, suiteActive) key (ID) values ('EAD', -1, 0, false, false, 'External', current_timestamp, 'DefaultExternalAccount', 'DefaultExternalAccount', true)
/
merge into Account (type, ID, VERSION, deleteFlag, accountDisabled, authorizationKind, CHANGEDATE, name, login, suiteActive) key (ID) values ('IAD', -2, 0, false, false, 'Internal', current_timestamp, 'DefaultInternalAccount', 'DefaultInternalAccount', true)
/
merge into SystemPreferences (OBJECT_TYPE, ID, VERSION, dateFormat, firstDayOfWeek, numberFormat, timeZone, FKPREFACCOUNT_ID, FKPREFLANGUAGE_ID) key (ID) values ('DIP', -1, 0, 'YYYYMMDD', 'MONDAY', 'NF1', 'GMT', -2, 2)
/
merge into SystemPreferences (OBJECT_TYPE, ID, VERSION, dateFormat, firstDayOfWeek, numberFormat, timeZone, FKPREFACCOUNT_ID, FKPREFLANGUAGE_ID) key (ID) values ('DEP', -2, 0, 'YYYYMMDD', 'MONDAY', 'NF1', 'GMT', -1, 2)
/
create alias if not exists SRM_SYSTEM_PROPERTY for "java.lang.System.getProperty(java.lang.String, java.lang.String)"
/
merge into AuthorizationDetails (TYPE, ID, VERSION, cannotChangePassword, encoded, mustChangePassword, needsToAcceptTermOfUsage, password, passwordNeverExpires) key (ID) values ('P', 11, 0, false, false, false, false, SRM_SYSTEM_PROPERTY('srm.admin.password', 'admin'), true)
/
merge into Account (type, ID, VERSION, deleteFlag, accountDisabled, authorizationKind, CHANGEDATE, name, login, suiteActive, authDetailsId) key (ID) values ('I', 10, 0, false, false, 'Internal', current_timestamp, 'Administrator', 'admin', true, 11)
/
merge into SystemPreferences (OBJECT_TYPE, ID, VERSION, dateFormat, firstDayOfWeek, numberFormat, timeZone, FKPREFACCOUNT_ID, FKPREFLANGUAGE_ID) key (ID) values ('AP', 12, 0, 'YYYYMMDD', 'MONDAY', 'NF1', 'GMT', 10, 2)
/
