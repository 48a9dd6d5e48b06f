-- the admin account gets the uuid the adapters name an account by (spend and sourcing requests, VSM)
update ACCOUNT set A_UUID = '00000000-0000-0000-0000-000000000010' where ID = 10 and A_UUID is null
/
