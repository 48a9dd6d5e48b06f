-- QLF: English (language 2) is the active content language of the questionnaires' texts (QLFMultilanguageString)
merge into CONTENT_TYPE_LANG_AGG (DISCRIMINATOR, ID, VERSION, deleteFlag, CHANGEDATE) key (ID) values ('QLF', 200, 0, false, current_timestamp)
/
merge into LSA_QNRLANGUAGE (ID, VERSION, ISACTIVE, ACTIVE_DATE, ISACTIVE_FOR_USER, L_ID, CONTENT_TYPE_LANGUAGE_AGG_id) key (ID) values (201, 0, true, current_timestamp, true, 2, 200)
/
-- QLF: the default notification bundle the inquiry types choose
merge into NOTIFICATION_BUNDLE (MODULE, ID, VERSION, deleteFlag, CODE) key (ID) values ('QLF', 202, 0, false, 'QLF')
