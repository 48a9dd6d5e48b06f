create sequence if not exists SQC_DO start with 1000
/
create table if not exists Script (S_ID bigint not null, S_VERSION bigint not null, S_DATE timestamp not null, S_NAME varchar(100) not null, S_NUMBEROFSQLS integer not null, S_SUCCEED boolean not null, S_TYPE varchar(3) not null, primary key (S_ID))
/
create table if not exists ScriptSQL (SS_ID bigint not null, SS_VERSION bigint not null, SS_DATE timestamp not null, SS_NUMBER integer not null, SS_SKIPPED boolean not null, SS_SQL clob not null, SS_SUCCEED boolean not null, S_ID bigint not null, primary key (SS_ID))
/
create table if not exists ScriptException (SE_ID bigint not null, SE_VERSION bigint not null, SE_CAUSEMESSAGE varchar(2000) not null, SE_DATE timestamp not null, SE_MESSAGE varchar(2000) not null, SS_ID bigint not null, primary key (SE_ID))
/
create table if not exists dual (DUMMY varchar(255) not null, primary key (DUMMY))
/
merge into dual (DUMMY) key (DUMMY) values ('X')
/
