#!/usr/bin/env bash
# Builds the stand-in native libraries (stubs/native/*.c) into the folder given.
set -euo pipefail
out=$1; here=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$out"
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
for c in "$here"/*.c; do
    gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$out/lib$(basename "$c" .c).so" "$c"
done
