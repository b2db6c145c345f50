#!/usr/bin/env bash
# Runs the app under Robolectric against the stand-in schedule server: ./run.sh [en|hy]
# Prints the texts on the screen and the first day's schedule, and saves target/screenshot-LANG.png.
set -euo pipefail
cd "$(dirname "$0")"
port="${PORT:-8718}"
python3 -m http.server --bind 127.0.0.1 --directory stubs/schedule-server "$port" >/dev/null 2>&1 &
server=$!
trap 'kill "$server"' EXIT
mvn -B -q test -Dtest=AppLauncher -Dlang="${1:-en}" -Dserver="http://127.0.0.1:$port/"
