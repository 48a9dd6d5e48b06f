-- the default document management configuration (files on the file system, no size or capacity limit) that the
-- document configuration register falls back on; uploads are checked against it
merge into DMCONFIGURATION (ID, VERSION, DC_DEFAULT, DC_MAXCAPACITY, DC_MAXFILESIZE, DC_STORAGETYPE) key (ID) values (500, 0, true, null, null, 'FILESYSTEM')
/
