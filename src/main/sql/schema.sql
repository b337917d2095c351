-- Schema of the shop's PostgreSQL database: the tables of the Hibernate mappings (src/main/resources/cz/brireno/eshop/data),
-- the tables and views that the code's own SQL reads, and the price function vypocitej_cenu. Loaded by setup.sh.
-- Integer ids are serial columns; the mappings take the same sequences (<table>_id_seq). The code tolerates orphan rows
-- (its "sirotci" job removes them), so there are no foreign keys except one: a product's visits go with it, since the
-- home page reads the most visited products together with the product.

create extension if not exists tablefunc;  -- connectby() for category subtrees

create table obchod (id varchar primary key, nazev varchar, t timestamp default now(), razeni integer, vybirat_znacky boolean,
  titulek varchar, seznam_znacek text, description text, keywords text, napis1 text, napis2 text, napis3 text,
  text1 text, text2 text, text3 text, prefix_cesta varchar);

-- nastaveni is read by column position (NastaveniAplikace): id, kod, hodnota, id_obchod, typ (a Java class name)
create table nastaveni (id serial primary key, kod varchar not null, hodnota text, id_obchod varchar, typ varchar not null);

create table kategorie (id serial primary key, id_obchod varchar, id_rodic integer, nazev varchar, kod varchar, razeni integer,
  id_abra varchar, t timestamp default now(), ma_obrazek boolean, link varchar, skupina varchar, keywords text,
  uprednostnena_znacka varchar);

-- vyrobek.id is the ABRA storecard id for replicated products, else a number from vyrobek_id_seq (VyrobekIdGenerator)
create sequence vyrobek_id_seq;
create table vyrobek (id varchar primary key, id_phe1 integer, id_phe2 integer, id_kategorie integer, id_kategorie2 integer,
  id_obchod varchar, id_mena integer, id_rodic varchar, id_akce integer, ostatni_informace text, znacka varchar, nazev varchar,
  cena double precision, cenai double precision, doplatek1 double precision, doplatek2 double precision,
  doplatek3 double precision, code_sklad varchar, t timestamp default now(), popis text, dostupnost integer, smazano boolean,
  suplik boolean, popis2 text, popis3 text, nezaradit_konkurence boolean, link varchar, nazev_upraveny varchar,
  popis_upraveny text, cena_doprava double precision, dostupnost_upravena integer, novinka timestamp,
  cena1 double precision, cena2 double precision, cena3 double precision, cena4 double precision, cena_akcni double precision);
-- the product's category in each shop
create table vyrobek_kategorie (id_vyrobek varchar not null, id_kategorie integer not null, id_obchod varchar not null,
  t timestamp default now(), primary key (id_vyrobek, id_obchod));
create table parametr (id serial primary key, id_sklad varchar, nazev varchar, hodnota text, t timestamp default now());
create table vyrobek_obrazek (id serial primary key, id_sklad varchar, soubor varchar, popis varchar, razeni integer,
  t timestamp default now());
create table phe (id serial primary key, nazev varchar, cena double precision, popis text, razeni integer,
  cena_bez_dph double precision);
create table mena (id serial primary key, nazev varchar);
create table typ_vlastnosti (id serial primary key, nazev varchar, razeni integer, porovnavat boolean, logo varchar,
  popis_kratky varchar, popis text, implicitni_filtr varchar, filtr integer);
create table vlastnost (id serial primary key, id_vyrobek varchar, id_typ_vlastnosti integer, hodnota varchar);
create table vyrobek_navstevnost (id_vyrobek varchar references vyrobek on delete cascade, id_obchod varchar,
  navstev integer, hodnoceni double precision, pocet_hodnoceni integer, primary key (id_vyrobek, id_obchod));
create table hodnoceni (id serial primary key, id_vyrobek varchar, ip varchar, hodnota varchar);

-- prices: zbozi holds the calculation of each product's price (written by vypocitej_cenu, edited in the administration)
create table zbozi (id serial primary key, id_vyrobek varchar, id_phe1 integer, prumerna double precision,
  nejnizsi double precision, nezaradit boolean, t timestamp default now(), konkurence text, nc_sklad double precision,
  nc_akcni double precision, nc_vypocitana double precision, icena_vypocitana double precision,
  icena_automaticka double precision, priorita varchar, icena_rucne double precision, nc_poplatky double precision,
  cena_doprava double precision, icena double precision, dostupnost integer, cena1 double precision,
  cena2 double precision, cena3 double precision, cena4 double precision, puvod_velkoobchod boolean);
create table zbozi_kategorie (id serial primary key, id_kategorie integer, znacka varchar, procento double precision);
create table pravidlo_cena_kategorie (id serial primary key, id_kategorie integer, pravidlo varchar,
  vypocet_iceny double precision, doprava1 double precision, doprava2 double precision, phe_stary double precision,
  drzet_doporucenou boolean not null default false, id_phe integer);
create table pravidlo_cena_obchod (id serial primary key, id_voobchod varchar, pravidlo varchar, zdroj_nakupni_ceny varchar,
  vypocet_nakupni_ceny double precision, vypocet_iceny double precision, doprava1 double precision,
  doprava2 double precision, phe double precision, aktivni boolean not null default false, dostupnost integer);
create table kategorie_pravidla (id serial primary key, id_kategorie integer, nazev varchar, pravidlo text);

create table akce (id serial primary key, nazev varchar, zacatek timestamp, konec timestamp, hlavicka text, paticka text,
  typ varchar);
create table akcni_cena (id serial primary key, id_akce integer, id_vyrobek varchar, cena double precision);
create table akcni_zona (id serial primary key, nazev varchar);
create table akcni_zona_vyrobek (id serial primary key, id_akcni_zona integer, id_vyrobek varchar, razeni integer,
  text1 text, text2 text);

create table clanek (id serial primary key, id_obchod varchar, nadpis varchar, podnadpis varchar, anotace text, obsah text,
  datum timestamp, link varchar, razeni integer, skupina varchar, soubor varchar, soubor2 varchar, archiv boolean);
create table informace (kod varchar primary key, napis text, titulek varchar, razeni integer);
create table informace2 (kod varchar primary key, id_obchod varchar, napis text, titulek varchar, razeni integer,
  parametr1 varchar, parametr2 varchar, parametr3 varchar);
create table informace3 (id serial primary key, kod varchar, id_obchod varchar, napis text, titulek varchar, razeni integer,
  parametr1 varchar, parametr2 varchar, parametr3 varchar, obsah text);

create table doprava (id varchar primary key, nazev varchar, nazevhtml varchar, castka double precision, razeni integer,
  odpustit double precision);
create table platba (id varchar primary key, nazev varchar, razeni integer, castka double precision);
create table doprava_platba (id_doprava varchar, id_platba varchar, primary key (id_doprava, id_platba));
create table kupon (id serial primary key, nazev varchar, nazev_dlouhy varchar, procento double precision, vyrobky text,
  platnost_od date, platnost_do date);

create table uzivatel (id serial primary key, jmeno varchar, prijmeni varchar, email varchar, telefon varchar,
  ulice varchar, mesto varchar, psc varchar, nazev_banky varchar, cislo_uctu varchar, nazev_spolecnosti varchar,
  ic varchar, dic varchar, dorucovaci_jmeno varchar, dorucovaci_prijmeni varchar, dorucovaci_email varchar,
  dorucovaci_telefon varchar, dorucovaci_ulice varchar, dorucovaci_mesto varchar, dorucovaci_psc varchar,
  dorucovaci_nazev_spolecnosti varchar, uzivatel varchar, heslo varchar, zasilani boolean, kdy_volat varchar,
  t timestamp default now(), dopravne double precision);
create table oblibeny (id serial primary key, id_uzivatel integer, id_vyrobek varchar, razeni integer);
create table objednavka (id serial primary key, id_uzivatel integer, cislo varchar, datum timestamp, precteno boolean,
  odkud varchar, platba varchar, doprava_nazev varchar, id_doprava varchar, dopravne double precision, kupon varchar,
  id_obchod varchar, pozn_obchod varchar, jmeno varchar, prijmeni varchar, email varchar, telefon varchar, ulice varchar,
  mesto varchar, psc varchar, nazev_banky varchar, cislo_uctu varchar, nazev_spolecnosti varchar, ic varchar, dic varchar,
  dorucovaci_jmeno varchar, dorucovaci_prijmeni varchar, dorucovaci_email varchar, dorucovaci_telefon varchar,
  dorucovaci_ulice varchar, dorucovaci_mesto varchar, dorucovaci_psc varchar, dorucovaci_nazev_spolecnosti varchar,
  kdy_volat varchar, odvoz boolean, zasilani boolean, poznamka text);
create table polozka_objednavky (id serial primary key, id_objednavka integer, nazev varchar, ks integer,
  cena_kus double precision, id_sklad varchar, t timestamp default now(), znacka varchar, code_sklad varchar,
  phe1 double precision, phe2 double precision, sleva double precision);
-- customers and orders of the remote shop (uzivatel_vzdaleny, ...): vzdaleny.sql

create table uzivatel_administrace (id serial primary key, jmeno varchar, prijmeni varchar, uziv_jmeno varchar,
  heslo varchar, moduly varchar, ds text);

-- suppliers (velkoobchod) and what their imports load
create table voobchod (id varchar primary key, nazev varchar, parametry text, aktualni boolean not null default false,
  posledni_nacteni timestamp, chyba_nacteni text);
create table vokategorie (id serial primary key, kod varchar, nazev varchar, id_kategorie varchar, t timestamp,
  id_vokategorie integer, id_voobchod varchar);
create table vovyrobek (id serial primary key, kod varchar, nazev varchar, znacka varchar, popis text, ostatni text,
  mnozstvi varchar, mo_cena double precision, vo_cena double precision, n_cena double precision,
  vo_akcni_cena double precision, dph double precision, phe_bez_dph double precision, ean varchar, obr1 varchar,
  obr2 varchar, akce boolean, t timestamp, posledni_zmena timestamp, posledni_zmena_vyrobek timestamp,
  obrazek_nacten boolean, vyrobek_nacten boolean, id_voobchod varchar, id_vokategorie integer, id_vyrobek varchar);
-- replication and import jobs; the scheduler (ReplikaceSchedulerFactoryBean) reads and writes it with plain SQL
create table replikace (id serial primary key, typ varchar, stav varchar default '', poznamka text, last_run timestamp,
  cron_expression varchar, next_run varchar, typ_nacasovani varchar, id_voobchod varchar);

-- odkaz: every address code of a shop (categories, products, information pages, articles), read by column position
-- (PrvniAction): kod, id_informace, id_clanek, id_kategorie, id_vyrobek, id_obchod
create view odkaz as
  select kod, null::integer as id_informace, null::integer as id_clanek, id as id_kategorie, null::varchar as id_vyrobek,
    id_obchod from kategorie where kod is not null
  union all
  select v.link, null, null, null, v.id, coalesce(vk.id_obchod, v.id_obchod)
    from vyrobek v left join vyrobek_kategorie vk on vk.id_vyrobek = v.id where v.link is not null
  union all
  select kod, id, null, null, null, id_obchod from informace3 where kod is not null
  union all
  select link, null, id, null, null, id_obchod from clanek where link is not null;

-- Price of one product (called for each product and its category by ImportService and ScVyrobekPozadavekService, which
-- then copy zbozi.icena, cena_doprava, id_phe1, cena1 and dostupnost into vyrobek). Rules are chosen by brand (pravidlo):
--  * the supplier's rule (pravidlo_cena_obchod, active, for the supplier of the product's vovyrobek) gives the source of
--    the purchase price (zdroj_nakupni_ceny NC = n_cena, MOC = mo_cena, VOC = vo_cena; NC when there is no rule), its
--    coefficient (vypocet_nakupni_ceny), the price coefficient (vypocet_iceny), phe, doprava1/doprava2 and dostupnost;
--  * the rule of the product's category or of its nearest ancestor (pravidlo_cena_kategorie) overrides the price
--    coefficient, doprava1/doprava2 and the recycling fee (its phe, without VAT, else phe_stary), and with
--    drzet_doporucenou keeps the recommended price mo_cena.
-- purchase price nc = a purchase price entered by hand (zbozi.nc_akcni) or source * coefficient; costs nc_poplatky =
-- nc + recycling fee + doprava2 (shipping paid by the shop); computed price = round(nc_poplatky * price coefficient);
-- the price charged (icena) is the one entered by hand (icena_rucne), else the automatic one, else the product's
-- current price. doprava1 is the shipping charged for the product (cena_doprava). Returns icena.
create function vypocitej_cenu(p_id_vyrobek varchar, p_znacka varchar, p_id_kategorie integer, p_id_voobchod varchar,
    p_vo_cena double precision, p_mo_cena double precision, p_n_cena double precision) returns double precision as $$
declare
  v vyrobek%rowtype;
  z zbozi%rowtype;
  po pravidlo_cena_obchod%rowtype;
  pk pravidlo_cena_kategorie%rowtype;
  zdroj double precision;
  nc double precision;
  poplatky double precision;
  vypocitana double precision;
  automaticka double precision;
begin
  select * into v from vyrobek where id = p_id_vyrobek;
  select * into po from pravidlo_cena_obchod
    where id_voobchod = p_id_voobchod and aktivni and upper(pravidlo) = upper(p_znacka) order by id limit 1;
  select r.* into pk from pravidlo_cena_kategorie r join (
      with recursive k(id, id_rodic, hloubka) as (
        select id, id_rodic, 0 from kategorie where id = p_id_kategorie
        union all select a.id, a.id_rodic, k.hloubka + 1 from kategorie a join k on a.id = k.id_rodic)
      select id, hloubka from k) k on r.id_kategorie = k.id
    where upper(r.pravidlo) = upper(p_znacka) order by k.hloubka, r.id limit 1;
  select * into z from zbozi where id_vyrobek = p_id_vyrobek order by id limit 1;
  if z.id is null then
    insert into zbozi (id_vyrobek, puvod_velkoobchod) values (p_id_vyrobek, p_id_voobchod is not null) returning * into z;
  end if;

  zdroj := case coalesce(po.zdroj_nakupni_ceny, 'NC') when 'MOC' then p_mo_cena when 'VOC' then p_vo_cena else p_n_cena end;
  nc := coalesce(nullif(z.nc_akcni, 0), zdroj * coalesce(po.vypocet_nakupni_ceny, 1));
  poplatky := nc + coalesce((select cena_bez_dph from phe where id = pk.id_phe), pk.phe_stary, po.phe, 0)
    + coalesce(pk.doprava2, po.doprava2, 0);
  vypocitana := round(poplatky * coalesce(pk.vypocet_iceny, po.vypocet_iceny));
  automaticka := case when pk.drzet_doporucenou and p_mo_cena > 0 then p_mo_cena else vypocitana end;

  update zbozi set nc_sklad = zdroj, nc_vypocitana = nc, nc_poplatky = poplatky, icena_vypocitana = vypocitana,
      icena_automaticka = automaticka, icena = coalesce(nullif(icena_rucne, 0), automaticka, v.cenai),
      cena_doprava = coalesce(pk.doprava1, po.doprava1, v.cena_doprava), id_phe1 = coalesce(pk.id_phe, v.id_phe1),
      cena1 = coalesce(cena1, v.cena1), dostupnost = po.dostupnost, t = now()
    where id = z.id returning * into z;
  return z.icena;
end;
$$ language plpgsql;
