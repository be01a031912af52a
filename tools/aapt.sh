#!/usr/bin/env bash
# Links src/main/res and every AAR's res/ into target/resources.ap_, with R.java for the app and each AAR package.
set -euo pipefail
cd "$(dirname "$0")/.."
fw=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f $fw ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip >/dev/null
fi
ap=target/resources.ap_ out=target/generated-sources/r
ins=(src/main/AndroidManifest.xml libs/target/aar)
[ -d src/main/res ] && ins+=(src/main/res)
[ -d src/main/assets ] && ins+=(src/main/assets)
[ -f $ap ] && [ -d $out ] && [ -z "$(find "${ins[@]}" -newer $ap | head -1)" ] && exit 0
args=() pkgs=()
[ -d src/main/res ] && args+=(-S src/main/res)
for d in libs/target/aar/*; do
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && args+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
[ -d src/main/assets ] && args+=(-A src/main/assets)
rm -rf $out && mkdir -p $out
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${args[@]}" -I $fw -J $out \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" -F $ap
