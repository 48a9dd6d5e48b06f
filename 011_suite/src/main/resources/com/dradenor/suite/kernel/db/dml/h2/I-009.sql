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
