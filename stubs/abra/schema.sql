-- Stand-in for the ERP (ABRA) database that the ABRA replication reads (abraSessionFactory, mappings in
-- src/main/resources/cz/brireno/eshop/admin/abra/data): only the tables and columns those mappings read, in a local
-- PostgreSQL database (default name abra). Loaded by src/main/sql/setup.sh.
create table firms (id varchar primary key, name varchar);
create table pricelists (id varchar primary key, code varchar);
create table pricedefinitions (id varchar primary key, code integer);
create table storemenu (id varchar primary key, parent_id varchar, posindex integer, hidden char(1), text varchar,
  objversion integer);
create table storecards (id varchar primary key, code varchar, name varchar, note text, hidden char(1),
  storemenuitem_id varchar, producer_id varchar);
create table storeprices (id varchar primary key, storecard_id varchar, pricelist_id varchar, objversion integer);
create table storeprices2 (id varchar primary key, parent_id varchar, pricedefinition_id varchar, objversion integer,
  qunit varchar, unitrate double precision, amount double precision);
-- time of each storecard's last change, compared with vyrobek.t of the shop
create table vyrobek_rt (id_abra varchar primary key, t timestamp);
