#!/usr/bin/env bash
# The test command: installs the Debian packages the build needs (aapt = aapt + aapt2,
# android-framework-res = framework-res.apk of Android 10 / API 29), then runs Maven.
# Extra arguments go to Maven; without a goal or phase among them, 'test'.
#   ./build.sh                 -> mvn -B test
#   ./build.sh -o clean test   -> offline, once ~/.m2 is filled
set -euo pipefail
cd "$(dirname "$0")"

need=()
command -v aapt2 >/dev/null 2>&1 || need+=(aapt)
[ -f /usr/share/android-framework-res/framework-res.apk ] || need+=(android-framework-res)
command -v gcc >/dev/null 2>&1 || need+=(gcc)
if [ ${#need[@]} -gt 0 ]; then
  sudo=""; [ "$(id -u)" = 0 ] || sudo=sudo
  echo "build.sh: installing ${need[*]}" >&2
  $sudo apt-get update -qq
  DEBIAN_FRONTEND=noninteractive $sudo apt-get install -y -qq --no-install-recommends "${need[@]}"
fi

has_goal=false
for a in "$@"; do case $a in -*) ;; *) has_goal=true ;; esac; done
$has_goal || set -- "$@" test
exec mvn -B "$@"
