#!/usr/bin/env bash
# Resource step of the build (run by exec-maven-plugin in generate-sources of the app).
# Compiles the app's res/ together with the res/ of every unpacked AAR using Debian's
# aapt2 (package 'aapt'), links them against a framework apk, and writes
#   - the binary resources apk (.ap_: manifest, resources.arsc, compiled XML, assets) that
#     Robolectric loads;
#   - R.java of the app package and of each package in R_PACKAGES (colon-separated; aapt2
#     --extra-packages: the app's full R), and one R.java per AAR package holding the
#     symbols of that AAR's R.txt with the app's ids (tools/r-class.awk), as AGP does.
#   androidx.recyclerview's R is checked in with the sources: none is generated for it, and
#   its ids are pinned (aapt2 --stable-ids) to the numbers it holds.
# Usage: aapt-resources.sh MANIFEST RES_DIR ASSETS_DIR AAR_ROOT FRAMEWORK_APK JAVA_OUT APK_OUT WORK_DIR R_PACKAGES
set -euo pipefail
manifest=$1 res=$2 assets=$3 aar_root=$4 framework=$5 java_out=$6 apk_out=$7 work=$8 r_packages=$9
here=$(cd "$(dirname "$0")" && pwd)

command -v aapt2 >/dev/null || { echo "aapt2 not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "framework apk not found: $framework (apt-get install android-framework-res)" >&2; exit 1; }
[ -d "$aar_root" ] || { echo "no unpacked AARs in $aar_root (build the android-libs module first)" >&2; exit 1; }

rm -rf "$work" "$java_out"; mkdir -p "$work/flat" "$java_out" "$(dirname "$apk_out")"

overlays=()     # -R <compiled res>: the last one wins, so the AARs first and the app last
asset_args=()
[ -d "$assets" ] && asset_args+=(-A "$assets")
declare -A rtxt # package -> R.txt files of the AARs in that package
for d in $(find "$aar_root" -mindepth 1 -maxdepth 1 -type d | LC_ALL=C sort); do
  name=$(basename "$d")
  if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f -print -quit)" ]; then
    aapt2 compile --dir "$d/res" -o "$work/flat/$name.zip"
    overlays+=(-R "$work/flat/$name.zip")
  fi
  [ -d "$d/assets" ] && asset_args+=(-A "$d/assets")
  # an AAR whose code uses resources ships a non-empty R.txt and needs an R class
  if [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ]; then
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | sed 's/package="\(.*\)"/\1/')
    [ -n "$p" ] && rtxt[$p]="${rtxt[$p]:-} $d/R.txt"
  fi
done
aapt2 compile --dir "$res" -o "$work/flat/app.zip"
overlays+=(-R "$work/flat/app.zip")

app_pkg=$(grep -o 'package="[^"]*"' "$manifest" | head -1 | sed 's/package="\(.*\)"/\1/')
checked_in_r="$(dirname "$manifest")/java/androidx/recyclerview/R.java"
unset 'rtxt[androidx.recyclerview]'
# "public static int NAME = VALUE;" inside "class TYPE" -> "APP_PKG:TYPE/NAME = 0x..."
awk -v pkg="$app_pkg" '/static final class/ { type = $5 }
  /public static int [a-z_A-Z0-9]+ = [0-9]+;/ && type != "styleable" {
    sub(";", "", $6); printf "%s:%s/%s = 0x%08x\n", pkg, type, $4, $6 }' "$checked_in_r" > "$work/stable-ids.txt"
extra_args=(--extra-packages "$r_packages" --stable-ids "$work/stable-ids.txt")

aapt2 link -o "$apk_out" --manifest "$manifest" -I "$framework" --warn-manifest-validation \
  --auto-add-overlay "${overlays[@]}" "${asset_args[@]}" \
  --java "$java_out" "${extra_args[@]}" --output-text-symbols "$work/R.txt"

for p in "${!rtxt[@]}"; do
  [ "$p" = "$app_pkg" ] && continue
  out="$java_out/${p//.//}/R.java"; mkdir -p "$(dirname "$out")"
  # shellcheck disable=SC2086
  awk -v pkg="$p" -v app="$work/R.txt" -f "$here/r-class.awk" ${rtxt[$p]} "$work/R.txt" > "$out"
done
echo "aapt2: $(( ${#overlays[@]} / 2 )) res dirs linked; R classes: $app_pkg:$r_packages + ${#rtxt[@]} AAR packages -> $apk_out"
