#!/usr/bin/env bash
# SSH server of the remote shop's host (stand-in), which the replication (ImportService.replikuj) and the order
# reception (PrijemObjednavekService) tunnel through to PostgreSQL: Debian's openssh-server on 127.0.0.1:2222 with
# sshd_config. Makes what is missing under ~/.ssh/eshop-stub/ (outside the checkout, so that an sshd started from one
# checkout serves every other): the client key that admin.properties names (replikace.ftp.key; RSA in PEM, which jsch
# 0.1.55 reads) and an ECDSA host key (a type jsch 0.1.55 knows), whose
# line it puts in ~/.ssh/known_hosts, where the code looks with StrictHostKeyChecking=yes. Starts sshd (it goes to
# the background itself) only if the port is free. Called by stubs/start.sh.
set -euo pipefail
cd "$(dirname "$0")"
[ -x /usr/sbin/sshd ] || { apt-get update -q && apt-get install -y -q openssh-server; }
k=$HOME/.ssh/eshop-stub
mkdir -p "$k"
[ -f "$k/id_rsa" ] || ssh-keygen -q -m PEM -t rsa -b 2048 -N '' -f "$k/id_rsa"
[ -f "$k/host_key" ] || ssh-keygen -q -t ecdsa -N '' -f "$k/host_key"
cp "$k/id_rsa.pub" "$k/authorized_keys"
if (exec 3<>/dev/tcp/127.0.0.1/2222) 2>/dev/null; then exit 0; fi
mkdir -p ~/.ssh /run/sshd
ssh-keygen -q -R '[127.0.0.1]:2222' >/dev/null 2>&1 || true
echo "[127.0.0.1]:2222 $(cut -d' ' -f1,2 "$k/host_key.pub")" >> ~/.ssh/known_hosts
/usr/sbin/sshd -f "$PWD/sshd_config" -h "$k/host_key" -o AuthorizedKeysFile="$k/authorized_keys" -o PidFile="$k/sshd.pid"
