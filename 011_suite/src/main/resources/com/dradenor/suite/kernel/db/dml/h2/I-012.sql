-- I-012 (administration): the languages of the user interface's contents (one aggregator; the content language form
-- lists and activates them, its synchronizer adds every language)
merge into CONTENT_TYPE_LANG_AGG (DISCRIMINATOR, ID, VERSION, deleteFlag, CHANGEDATE) key (ID) values ('UI', 700, 0, false, current_timestamp)
/
merge into UI_LANGUAGE (ID, VERSION, ISACTIVE, ACTIVE_DATE, ISACTIVE_FOR_USER, L_ID, CONTENT_TYPE_LANGUAGE_AGG_id) key (ID) values (701, 0, true, current_timestamp, true, 2, 700)
/
