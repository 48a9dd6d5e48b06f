merge into AccountGroup (TYPE, ID, VERSION, deleteFlag, CHANGEDATE, DESCRIPTION, NAME, AG_UUID) key (ID) values ('I', 17, 0, false, current_timestamp, 'Every permission of every module', 'Administrators', '00000000-0000-0000-0000-000000000017')
/
merge into AccountToGroup (groupId, accountId) key (accountId, groupId) values (17, 10)
/
