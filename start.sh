#!/usr/bin/env bash
# The start: builds if needed, starts the stand-in server (stubs/server), then runs the app under
# Robolectric (the manifest's Application, then the launcher activity, main looper idled) and
# writes a PNG of the screen. The media store offers the photos of PHOTO_FOLDER (one sub-folder per
# album; default stubs/host/photos).
#   ./start.sh [PNG_FOLDER] [PHOTO_FOLDER]     (default app/target/start)
set -euo pipefail
cd "$(dirname "$0")"
out=$(realpath -m "${1:-app/target/start}")
photos=$([ -n "${2:-}" ] && realpath -m "$2" || true)
bash build.sh -q test-compile
java -cp app/target/test-classes standin.StandInServer 18765 stubs/server/data &
server=$!
trap 'kill $server 2>/dev/null' EXIT
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dstart.out="$out" -Dstart.photos="$photos" 2>&1 | grep -v "^\[Robolectric\] WARN"
echo "start: screen PNG in $out"
