#!/usr/bin/env bash
# Drops and recreates the shop's database and loads schema.sql, seed.sql and vzdaleny.sql, then does the same for the
# ERP (ABRA) stand-in from stubs/abra, for the remote shop's stand-in (schema.sql, stubs/vzdaleny/seed.sql) and for the
# old Panasonic shop's database (panasonicDataSource: schema.sql, stubs/panasonic/seed.sql, and vzdaleny.sql, whose
# foreign tables the order reception reads there too).
# Usage: bash src/main/sql/setup.sh [dbname [abra-dbname [remote-dbname [panasonic-dbname]]]]
# (defaults: eshop, abra, <dbname>_vzdaleny, panasonic)
set -euo pipefail
cd "$(dirname "$0")"
db=${1:-eshop}
abra=${2:-abra}
vzdaleny=${3:-${db}_vzdaleny}
panasonic=${4:-panasonic}
export PGOPTIONS=--client-min-messages=warning
psql=(psql -h 127.0.0.1 -U postgres -v ON_ERROR_STOP=1 -q -v vzdaleny="$vzdaleny")
load() {
  local name=$1; shift
  "${psql[@]}" -d postgres -c "drop database if exists \"$name\"" -c "create database \"$name\""
  for f in "$@"; do "${psql[@]}" -d "$name" -f "$f"; done
}
load "$db" schema.sql seed.sql vzdaleny.sql
load "$abra" ../../../stubs/abra/schema.sql ../../../stubs/abra/seed.sql
load "$vzdaleny" schema.sql ../../../stubs/vzdaleny/seed.sql
load "$panasonic" schema.sql ../../../stubs/panasonic/seed.sql vzdaleny.sql
