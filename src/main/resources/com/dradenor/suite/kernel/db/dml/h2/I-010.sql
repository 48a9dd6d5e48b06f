-- hard facts: the data types (a single number, a single text), their calculation methods and the value each holds
merge into HF_DATA_TYPE (ID, VERSION, NAME) key (ID) values (500, 0, 'SINGLE_NUMBER')
/
merge into HF_DATA_TYPE (ID, VERSION, NAME) key (ID) values (501, 0, 'SINGLE_TEXT')
/
merge into HF_DATA_TYPE_CALC_METHOD (ID, VERSION, METHOD, DATA_TYPE_ID) key (ID) values (502, 0, 'SINGLE_NUMBER_ARITHMETIC_AVERAGE', 500)
/
merge into HF_DATA_TYPE_CALC_METHOD (ID, VERSION, METHOD, DATA_TYPE_ID) key (ID) values (503, 0, 'SINGLE_NUMBER_HIGHEST_VALUE', 500)
/
merge into HF_DATA_TYPE_CALC_METHOD (ID, VERSION, METHOD, DATA_TYPE_ID) key (ID) values (504, 0, 'SINGLE_NUMBER_LOWEST_VALUE', 500)
/
merge into HF_DATA_TYPE_CALC_METHOD (ID, VERSION, METHOD, DATA_TYPE_ID) key (ID) values (505, 0, 'SINGLE_NUMBER_NEWEST_VALUE', 500)
/
merge into HF_DATA_TYPE_CALC_METHOD (ID, VERSION, METHOD, DATA_TYPE_ID) key (ID) values (506, 0, 'SINGLE_TEXT_NEWEST_VALUE', 501)
/
merge into HF_DATA_TYPE_VALUE (ID, VERSION, POSITION, TYPE, HF_DATA_TYPE_ID) key (ID) values (507, 0, 0, 'NUMBER', 500)
/
merge into HF_DATA_TYPE_VALUE (ID, VERSION, POSITION, TYPE, HF_DATA_TYPE_ID) key (ID) values (508, 0, 0, 'TEXT', 501)
/
-- risk and measures controlling: their texts are kept in the mandatory language (en_GB, language 2)
merge into CONTENT_TYPE_LANG_AGG (DISCRIMINATOR, ID, VERSION, deleteFlag, CHANGEDATE) key (ID) values ('RIS', 510, 0, false, current_timestamp)
/
merge into RIS_QNRLANGUAGE (ID, VERSION, ISACTIVE, ACTIVE_DATE, ISACTIVE_FOR_USER, L_ID, CONTENT_TYPE_LANGUAGE_AGG_id) key (ID) values (511, 0, true, current_timestamp, true, 2, 510)
/
merge into CONTENT_TYPE_LANG_AGG (DISCRIMINATOR, ID, VERSION, deleteFlag, CHANGEDATE) key (ID) values ('MCT', 512, 0, false, current_timestamp)
/
merge into MCT_CONTENT_LANGUAGE (ID, VERSION, ISACTIVE, ACTIVE_DATE, ISACTIVE_FOR_USER, L_ID, CONTENT_TYPE_LANGUAGE_AGG_ID) key (ID) values (513, 0, true, current_timestamp, true, 2, 512)
/
-- the notification bundles an action type (MCT) and a risk type (RIS) name, one per module to start with
merge into NOTIFICATION_BUNDLE (MODULE, ID, VERSION, deleteFlag, CODE) key (ID) values ('MCT', 514, 0, false, 'MCT_STANDARD')
/
merge into NOTIFICATION_BUNDLE (MODULE, ID, VERSION, deleteFlag, CODE) key (ID) values ('RIS', 515, 0, false, 'RIS_STANDARD')
