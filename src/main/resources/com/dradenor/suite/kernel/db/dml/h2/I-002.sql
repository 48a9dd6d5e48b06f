merge into UIMLString (ID) key (ID) values (14)
/
merge into UIMLTRANSLATION (ID, TR_TRANSLATION, L_ID, tr_id) key (ID) values (15, 'Headquarters', 2, 14)
/
merge into org (ID, VERSION, deleteFlag, parentLocked, code, CHANGEDATE, O_UUID, name) key (ID) values (16, 0, false, false, 'HQ', current_timestamp, '00000000-0000-0000-0000-000000000016', 14)
/
merge into Person (personType, ID, VERSION, deleteFlag, CHANGEDATE, FIRSTNAME, LASTNAME, EMAIL, P_UUID, accountID, organizationID) key (ID) values ('I', 13, 0, false, current_timestamp, 'System', 'Administrator', 'admin@example.com', '00000000-0000-0000-0000-000000000013', 10, 16)
/
