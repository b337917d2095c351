#!/usr/bin/env bash
# Starts the stand-ins for the outside hosts on this machine, each in the background and only if its port is free, so
# it can run again at any time: FTP on localhost:21 (the supplier fast), and the Brandt price list mailed to the
# mailbox brandt@localhost of the SMTP/IMAP server on localhost:25/143.
set -u
cd "$(dirname "$0")/.."
volny() { ! (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }

# FTP: vsftpd serving stubs/ftp to anonymous users
if volny 21; then
  command -v vsftpd >/dev/null || { apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq vsftpd; } >/dev/null
  vsftpd stubs/vsftpd.conf -oanon_root="$PWD/stubs/ftp"
fi

# the supplier brandt's mail (subject elmax, the price list stubs/brandt/elmax.csv in windows-1250 as its second part),
# once the mail server answers and unless the mailbox has it already
for i in $(seq 30); do volny 143 || break; sleep 1; done
if ! curl -s imap://127.0.0.1/INBOX -u brandt@localhost:brandt -X 'SEARCH SUBJECT elmax' | grep -q '[0-9]'; then
  curl -s smtp://127.0.0.1:25 --mail-from elmax@localhost --mail-rcpt brandt@localhost -H 'Subject: elmax' \
    -F '=Ceník v příloze.;type=text/plain; charset=UTF-8' -F '=@stubs/brandt/elmax.csv;type=text/csv; charset=windows-1250'
fi
