#!/usr/bin/env bash
# Drops and recreates the shop's database and loads schema.sql and seed.sql, then does the same for the ERP (ABRA)
# stand-in from stubs/abra, and the database of the old Panasonic shop (panasonicDataSource: schema.sql with
# stubs/panasonic/seed.sql). Usage: bash src/main/sql/setup.sh [dbname [abra-dbname [panasonic-dbname]]]
# (defaults: eshop, abra, panasonic)
set -euo pipefail
cd "$(dirname "$0")"
db=${1:-eshop}
abra=${2:-abra}
panasonic=${3:-panasonic}
export PGOPTIONS=--client-min-messages=warning
psql=(psql -h 127.0.0.1 -U postgres -v ON_ERROR_STOP=1 -q)
load() {
  local name=$1; shift
  "${psql[@]}" -d postgres -c "drop database if exists \"$name\"" -c "create database \"$name\""
  for f in "$@"; do "${psql[@]}" -d "$name" -f "$f"; done
}
load "$db" schema.sql seed.sql
load "$abra" ../../../stubs/abra/schema.sql ../../../stubs/abra/seed.sql
load "$panasonic" schema.sql ../../../stubs/panasonic/seed.sql
