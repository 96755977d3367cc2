#!/usr/bin/env bash
# The start: builds if needed, then runs the app under Robolectric (the manifest's Application,
# then the launcher activity, main looper idled) and writes a PNG of the screen.
#   ./start.sh [PNG_FOLDER]     (default app/target/start)
set -euo pipefail
cd "$(dirname "$0")"
out=$(realpath -m "${1:-app/target/start}")
bash build.sh -q test-compile
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dstart.out="$out" 2>&1 | grep -v "^\[Robolectric\] WARN"
echo "start: screen PNG in $out"
