#!/usr/bin/env bash
# Start command: builds if needed, then lets Robolectric (the app's host here) start the app as a
# launcher tap would, against the stand-in server in stubs/server, which it starts and stops.
# Screens reached are printed and saved as PNGs under target/screens/.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false \
  -Dsurefire.useFile=false -Dapp.start=true
