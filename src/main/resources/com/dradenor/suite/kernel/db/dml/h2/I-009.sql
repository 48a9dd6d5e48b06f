-- classification (CLA) and strategic importance (STI): a notification bundle of each module, which their types need
merge into NOTIFICATION_BUNDLE (MODULE, ID, VERSION, deleteFlag, CODE) key (ID) values ('STI', 400, 0, false, 'STI standard')
/
merge into NOTIFICATION_BUNDLE (MODULE, ID, VERSION, deleteFlag, CODE) key (ID) values ('CLA', 401, 0, false, 'CLA standard')
/
-- the content languages of each module (its multilanguage texts are written in these): English, active
merge into CONTENT_TYPE_LANG_AGG (DISCRIMINATOR, ID, VERSION, deleteFlag, CHANGEDATE) key (ID) values ('STI', 402, 0, false, current_timestamp)
/
merge into STI_LANGUAGE (ID, VERSION, ISACTIVE, ACTIVE_DATE, ISACTIVE_FOR_USER, L_ID, CONTENT_TYPE_LANGUAGE_AGG_id) key (ID) values (403, 0, true, current_timestamp, true, 2, 402)
/
merge into CONTENT_TYPE_LANG_AGG (DISCRIMINATOR, ID, VERSION, deleteFlag, CHANGEDATE) key (ID) values ('CLA', 404, 0, false, current_timestamp)
/
merge into CLA_CONTENT_LANGUAGE (ID, VERSION, ISACTIVE, ACTIVE_DATE, ISACTIVE_FOR_USER, L_ID, CONTENT_TYPE_LANGUAGE_AGG_id) key (ID) values (405, 0, true, current_timestamp, true, 2, 404)
/
-- the class "Not classified" (ClaClassLoader.NOT_CLASSIFIED_CLASS_ID) a classification without scorecard has until its
-- class is set; a class belongs to a type, so it is held by a type no one sees (deleted)
merge into CLAMLString (ID) key (ID) values (406)
/
merge into CLAMLTRANSLATION (ID, TR_TRANSLATION, L_ID, tr_id) key (ID) values (407, 'Not classified', 2, 406)
/
merge into CLA_TYPE (ID, VERSION, deleteFlag, ALLOW_SCORECARD, CHANGEDATE, code, CLATYP_WORKFLOW, CLATYP_NAME, FKCLATYP_NBUNDLE_ID) key (ID) values (408, 0, true, false, current_timestamp, 'NOTCLASS', '0', 406, 401)
/
merge into CLAMLString (ID) key (ID) values (409)
/
merge into CLAMLTRANSLATION (ID, TR_TRANSLATION, L_ID, tr_id) key (ID) values (410, 'Not classified', 2, 409)
/
merge into CLA_CLASS (ID, VERSION, CLA_CLASSICON, CLA_LEVEL, CLA_MLNAME, FKCLA_TYPE_ID) key (ID) values (1000, 0, 'NOT_CLASSIFIED', 0, 409, 408)
