#!/usr/bin/env bash
# Builds the stand-in native libraries (stubs/native/*.c) into the folder given.
set -euo pipefail
out=$1; here=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$out"
