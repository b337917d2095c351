-- A little data for the remote shop (stand-in): a third local PostgreSQL database with the shop's schema
-- (src/main/sql/schema.sql; default name <shop database>_vzdaleny), reached through the SSH stand-in (stubs/ssh). One
-- customer with an order of two items for the order reception (ids the shop does not use yet), one product the shop
-- no longer has and one older copy of a product, which the replication (replikace.tabulky) removes and overwrites.
-- Loaded by src/main/sql/setup.sh.
insert into uzivatel (id, jmeno, prijmeni, email, telefon, ulice, mesto, psc, uzivatel, heslo, zasilani, t) values
  (1001, 'Eva', 'Dvořáková', 'eva.dvorakova@example.com', '604111222', 'Krátká 3', 'Praha', '11000', 'eva', 'eva', true,
   now());
insert into objednavka (id, id_uzivatel, cislo, datum, precteno, odkud, platba, doprava_nazev, id_doprava, dopravne,
    id_obchod, jmeno, prijmeni, email, telefon, ulice, mesto, psc) values
  (1001, 1001, '20241001', now(), false, 'vzdaleny', 'dobirka', 'PPL', 'ppl', 99, 'dostal2010', 'Eva', 'Dvořáková',
   'eva.dvorakova@example.com', '604111222', 'Krátká 3', 'Praha', '11000');
insert into polozka_objednavky (id, id_objednavka, nazev, ks, cena_kus, id_sklad, znacka, code_sklad) values
  (1001, 1001, 'UE43TU7000', 1, 9490, '1', 'SAMSUNG', 'TV-001'),
  (1002, 1001, 'Hrnec PRESIDENT 20 cm', 2, 799, '19', 'TESCOMA', 'HR-001');
insert into vyrobek (id, id_obchod, znacka, nazev, cena, cenai, t) values
  ('99', 'dostal2010', 'LG', 'Vyřazený výrobek', 1990, 1790, '2024-01-01'),
  ('1', 'dostal2010', 'SAMSUNG', 'UE43TU7000 (stará kopie)', 11990, 10490, '2024-01-01');
