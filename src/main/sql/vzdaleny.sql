-- The remote shop's customers and orders in the shop's database and in the Panasonic one (panasonicDataSource), which
-- PrijemObjednavekService copies into each with select * from uzivatel_vzdaleny, objednavka_vzdalena and
-- polozka_objednavky_vzdalena: foreign tables over the remote shop's uzivatel, objednavka and polozka_objednavky,
-- reached through the SSH tunnel that the service opens first (local port replikace.remote.tunnel, 15432, to PostgreSQL
-- on the remote host). Their columns are those of the local tables, in the same order. Loaded by setup.sh into both
-- after schema.sql, with the remote database's name in the psql variable vzdaleny.
create extension if not exists postgres_fdw;
create server vzdaleny foreign data wrapper postgres_fdw
  options (host '127.0.0.1', port '15432', dbname :'vzdaleny', keep_connections 'off');
create user mapping for current_user server vzdaleny options (user 'postgres');
do $$ declare t text[]; begin
  foreach t slice 1 in array array[['uzivatel', 'uzivatel_vzdaleny'], ['objednavka', 'objednavka_vzdalena'],
      ['polozka_objednavky', 'polozka_objednavky_vzdalena']] loop
    execute (select format('create foreign table %I (%s) server vzdaleny options (table_name %L)', t[2],
      string_agg(format('%I %s', attname, format_type(atttypid, atttypmod)), ', ' order by attnum), t[1])
      from pg_attribute where attrelid = t[1]::regclass and attnum > 0 and not attisdropped);
  end loop;
end $$;
