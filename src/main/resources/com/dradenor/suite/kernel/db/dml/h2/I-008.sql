-- I-008 (performance evaluation, EVA): the languages of the EVA texts (names, descriptions of rating types, criteria, templates):
-- English, active for editing and for the users
merge into CONTENT_TYPE_LANG_AGG (DISCRIMINATOR, ID, VERSION, deleteFlag, CHANGEDATE) key (ID) values ('EVA', 300, 0, false, current_timestamp)
/
merge into QNRLANGUAGE (ID, VERSION, ISACTIVE, ACTIVE_DATE, ISACTIVE_FOR_USER, L_ID, CONTENT_TYPE_LANGUAGE_AGG_id) key (ID) values (301, 0, true, current_timestamp, true, 2, 300)
/
-- the default notification bundle an evaluation type names (required on every evaluation type)
merge into NOTIFICATION_BUNDLE (MODULE, ID, VERSION, deleteFlag, CODE) key (ID) values ('EVA', 302, 0, false, 'EVA_DEFAULT')
/
