-- the suppliers' search scope is kept by OriginalSupplierInterceptor, which writes a new supplier's rows while Hibernate
-- saves it, before the supplier's own row: no foreign keys to the supplier table
alter table SUPPLIER_SEARCH_SCOPE drop constraint FKE647F07015F5FF8E
/
alter table SUPPLIER_SEARCH_SCOPE drop constraint FKE647F070D0A231AE
/
