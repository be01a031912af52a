#!/usr/bin/env bash
# Starts the app under Robolectric: serves stubs/ (the stand-in config) on 127.0.0.1:8000, then runs it from its
# launcher, or opens the activity named: tools/start.sh [Activity [id name site]]
set -euo pipefail
cd "$(dirname "$0")/.."
(cd stubs && exec python3 -m http.server 8000 --bind 127.0.0.1 >/dev/null 2>&1) &
server=$!
trap 'kill $server' EXIT
args=(-Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false)
[ $# -ge 1 ] && args+=("-Dstart.activity=$1")
[ $# -ge 4 ] && args+=("-Dstart.id=$2" "-Dstart.name=$3" "-Dstart.site=$4")
mvn -B -q test "${args[@]}" -DtrimStackTrace=false | grep -v '^\[' || true
