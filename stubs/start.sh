#!/usr/bin/env bash
# Starts the stand-ins for the outside hosts on this machine, each in the background and only if its port is free
# (so running it again is harmless). Logs: target/stubs/<name>.log. Run from anywhere: bash stubs/start.sh
#   mail  SMTP localhost:25, IMAP localhost:143: GreenMail standalone from Maven Central, authentication disabled
#         (any IMAP login is accepted; a mailbox's login is its full address, e.g. obchod@localhost)
#   http  localhost:8090: stubs/http/server.py, payment gateways and files under stubs/www/
#   ssh   127.0.0.1:2222 for the replication tunnel: stubs/ssh/start.sh (its own check of the port)
#   ftp   localhost:21: vsftpd (Debian, installed if missing) serving stubs/ftp to anonymous users (the supplier fast)
#   and the supplier brandt's price list mailed to brandt@localhost
# Another stand-in: one line `spust <name> <port> <command...>` below (the command runs in the repository root).
set -eu
cd "$(dirname "$0")/.."
mkdir -p target/stubs

spust() {
  local nazev=$1 port=$2; shift 2
  if (exec 3<>/dev/tcp/127.0.0.1/"$port") 2>/dev/null; then echo "$nazev: port $port in use, left as it is"; return; fi
  nohup "$@" >"target/stubs/$nazev.log" 2>&1 &
  for _ in $(seq 1 60); do (exec 3<>/dev/tcp/127.0.0.1/"$port") 2>/dev/null && break; sleep 0.5; done
  echo "$nazev: started on port $port (pid $!, log target/stubs/$nazev.log)"
}

GREENMAIL=target/stubs/greenmail-standalone-2.1.3.jar
[ -f "$GREENMAIL" ] || mvn -q -B dependency:copy -Dartifact=com.icegreen:greenmail-standalone:2.1.3 -DoutputDirectory=target/stubs
spust mail 25 java -Dgreenmail.smtp.hostname=127.0.0.1 -Dgreenmail.smtp.port=25 \
  -Dgreenmail.imap.hostname=127.0.0.1 -Dgreenmail.imap.port=143 -Dgreenmail.auth.disabled -Dgreenmail.verbose \
  -jar "$GREENMAIL"
spust http 8090 python3 stubs/http/server.py 8090
bash stubs/ssh/start.sh

# FTP localhost:21 for the supplier fast: Debian's vsftpd, anonymous and read-only, serving stubs/ftp
command -v vsftpd >/dev/null || { apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq vsftpd; } >/dev/null
spust ftp 21 vsftpd stubs/vsftpd.conf -oanon_root="$PWD/stubs/ftp"
# the supplier brandt's price list (stubs/brandt/elmax.csv, windows-1250) as the second part of a mail with the subject
# elmax in the mailbox brandt@localhost, unless it is there already (GreenMail keeps mail only while it runs)
if ! curl -s imap://127.0.0.1/INBOX -u brandt@localhost:brandt -X 'SEARCH SUBJECT elmax' | grep -q '[0-9]'; then
  curl -s smtp://127.0.0.1:25 --mail-from elmax@localhost --mail-rcpt brandt@localhost -H 'Subject: elmax' \
    -F '=Ceník v příloze.;type=text/plain; charset=UTF-8' -F '=@stubs/brandt/elmax.csv;type=text/csv; charset=windows-1250'
  echo "mail: the Brandt price list mailed to brandt@localhost"
fi
