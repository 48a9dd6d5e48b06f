-- the suppliers' search scope rows are written by OriginalSupplierInterceptor when a supplier is saved, before
-- Hibernate inserts the supplier at the flush; H2 checks foreign keys at once (no deferred constraints), so the
-- scope's two references to the supplier table go
alter table SUPPLIER_SEARCH_SCOPE drop constraint if exists FKE647F07015F5FF8E
/
alter table SUPPLIER_SEARCH_SCOPE drop constraint if exists FKE647F070D0A231AE
