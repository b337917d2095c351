#!/usr/bin/env bash
# Starts the stand-ins of outside hosts, each in the background and only if its port is free (run it again at will):
# SSH on 127.0.0.1:2222 for the replication tunnel (stubs/ssh).
set -euo pipefail
cd "$(dirname "$0")"
bash ssh/start.sh
