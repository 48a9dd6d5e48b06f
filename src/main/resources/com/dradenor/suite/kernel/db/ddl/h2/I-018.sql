-- RIS choice indicators: an answer step is inserted before its choice type (the type's default and threshold
-- answers cascade on save ahead of the type itself), so H2's immediate check of FK_CHOISE_TYPE_ID refused every new
-- choice indicator with answer steps; the column stays not null and is filled by the type's one-to-many
alter table RIS_POSSIBLE_ANSWER drop constraint FKEE6CA10983EFEFBD
/
-- Hard-fact scopes: the scope's supplier, material group, organization and region sets are one-to-many join
-- tables, which the generated schema gave a unique key on the member column, so a supplier (material group, ...) could be
-- in one scope only: a second hard fact of a supplier, or an assessment's subscription to a supplier's hard facts, was
-- refused. The tables are made again without that key (rows kept)
create table SCOPE_SUPPLIER_N (FKSCOPESPLSCOPE_ID bigint not null, FKSCOPESPLSPL_ID bigint not null, primary key (FKSCOPESPLSCOPE_ID, FKSCOPESPLSPL_ID))
/
insert into SCOPE_SUPPLIER_N (FKSCOPESPLSCOPE_ID, FKSCOPESPLSPL_ID) select FKSCOPESPLSCOPE_ID, FKSCOPESPLSPL_ID from SCOPE_SUPPLIER
/
drop table SCOPE_SUPPLIER
/
alter table SCOPE_SUPPLIER_N rename to SCOPE_SUPPLIER
/
alter table SCOPE_SUPPLIER add constraint FK372F8F7737EB1006 foreign key (FKSCOPESPLSCOPE_ID) references SCOPE
/
alter table SCOPE_SUPPLIER add constraint FK372F8F7735AC22EB foreign key (FKSCOPESPLSPL_ID) references supplier
/
create table SCOPE_CATEGORY_N (FKSCOPECATSCOPE_ID bigint not null, FKSCOPECATCAT_ID bigint not null, primary key (FKSCOPECATSCOPE_ID, FKSCOPECATCAT_ID))
/
insert into SCOPE_CATEGORY_N (FKSCOPECATSCOPE_ID, FKSCOPECATCAT_ID) select FKSCOPECATSCOPE_ID, FKSCOPECATCAT_ID from SCOPE_CATEGORY
/
drop table SCOPE_CATEGORY
/
alter table SCOPE_CATEGORY_N rename to SCOPE_CATEGORY
/
alter table SCOPE_CATEGORY add constraint FK9D5652A93B75BB2D foreign key (FKSCOPECATSCOPE_ID) references SCOPE
/
alter table SCOPE_CATEGORY add constraint FK9D5652A92E51EEF foreign key (FKSCOPECATCAT_ID) references MaterialGroup
/
create table SCOPE_ORGANISATION_N (FKSCOPEORGSCOPE_ID bigint not null, FKSCOPEORGORG_ID bigint not null, primary key (FKSCOPEORGSCOPE_ID, FKSCOPEORGORG_ID))
/
insert into SCOPE_ORGANISATION_N (FKSCOPEORGSCOPE_ID, FKSCOPEORGORG_ID) select FKSCOPEORGSCOPE_ID, FKSCOPEORGORG_ID from SCOPE_ORGANISATION
/
drop table SCOPE_ORGANISATION
/
alter table SCOPE_ORGANISATION_N rename to SCOPE_ORGANISATION
/
alter table SCOPE_ORGANISATION add constraint FKB02EC105E794FC3B foreign key (FKSCOPEORGSCOPE_ID) references SCOPE
/
alter table SCOPE_ORGANISATION add constraint FKB02EC105BA6C8872 foreign key (FKSCOPEORGORG_ID) references org
/
create table SCOPE_REGION_N (FKSCOPEREGSCOPE_ID bigint not null, FKSCOPEREGREG_ID bigint not null, primary key (FKSCOPEREGSCOPE_ID, FKSCOPEREGREG_ID))
/
insert into SCOPE_REGION_N (FKSCOPEREGSCOPE_ID, FKSCOPEREGREG_ID) select FKSCOPEREGSCOPE_ID, FKSCOPEREGREG_ID from SCOPE_REGION
/
drop table SCOPE_REGION
/
alter table SCOPE_REGION_N rename to SCOPE_REGION
/
alter table SCOPE_REGION add constraint FK5F7C2F5F3E8855EB foreign key (FKSCOPEREGSCOPE_ID) references SCOPE
/
alter table SCOPE_REGION add constraint FK5F7C2F5F896DCF33 foreign key (FKSCOPEREGREG_ID) references region
/
