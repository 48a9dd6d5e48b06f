-- the suppliers' search scope is kept by OriginalSupplierInterceptor, which writes a new supplier's rows when the
-- supplier is saved, before the supplier's own row is inserted: its references to the supplier cannot be checked
alter table SUPPLIER_SEARCH_SCOPE drop constraint if exists FKE647F07015F5FF8E
/
alter table SUPPLIER_SEARCH_SCOPE drop constraint if exists FKE647F070D0A231AE
/
