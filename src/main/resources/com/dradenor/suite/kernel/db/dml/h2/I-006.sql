-- the admin account gets the uuid the adapters name an account by (spend and sourcing requests, VSM)
update ACCOUNT set A_UUID = '00000000-0000-0000-0000-000000000010' where ID = 10 and A_UUID is null
/
-- and has the contract (ECM), spend and sourcing (ESP) systems enabled, whose sub-tabs its supplier form shows
merge into ENABLEDSUITEAPPS (FKACCOUNTPREFERENCES_ID, SUITEAPP) key (FKACCOUNTPREFERENCES_ID, SUITEAPP) values (12, 'ECM')
/
merge into ENABLEDSUITEAPPS (FKACCOUNTPREFERENCES_ID, SUITEAPP) key (FKACCOUNTPREFERENCES_ID, SUITEAPP) values (12, 'Spend')
/
merge into ENABLEDSUITEAPPS (FKACCOUNTPREFERENCES_ID, SUITEAPP) key (FKACCOUNTPREFERENCES_ID, SUITEAPP) values (12, 'ESP')
/
