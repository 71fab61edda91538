#!/usr/bin/env bash
# Unpacks the AARs Maven copied, puts their classes on the class path, rewrites their res/ into the
# dialect of Debian's aapt (v1, API 29 framework), and runs one aapt call over the app's and the
# libraries' resources: R.java for every package and target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/aar-x $T/classes $T/test-classes $T/generated-sources/r

unpack() { # aar, class dir
  local aar=$1 out=$2 name d
  name=$(basename "$aar" .aar); d=$T/aar-x/$name
  mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
  local jars=("$d"/classes.jar); [ -d "$d/libs" ] && jars+=("$d"/libs/*.jar)
  for j in "${jars[@]}"; do
    [ -f "$j" ] || continue
    case $name in
      recyclerview-multiselect-*) # built on the old support library: move its references to androidx
        java -cp "$T/tools/*" build/Relocate.java "$j" "$j.relocated"
        j="$j.relocated";;
    esac
    unzip -q -o "$j" -d "$out"; rm -rf "$out/META-INF"
  done
}
for a in $T/aar/*.aar; do unpack "$a" $T/classes; done
for a in $T/test-aar/*.aar; do [ -f "$a" ] && unpack "$a" $T/test-classes; done
rm -rf $T/aar $T/test-aar   # copy-dependencies never deletes: start clean next time

RES=(); PKGS=()
for d in $T/aar-x/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  # aapt v1 dialect: <id name=x/> is an <item type="id">, android: attrs in a styleable take no format,
  # a forward @id/ reference in a layout becomes @+id/, and dirs for API 30+ name resources this
  # framework lacks.
  find "$d/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?$' -exec rm -rf {} +
  find "$d/res" -path '*/values*/*.xml' -exec perl -0pi -e \
    's#<id name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g; s#<attr (format="[^"]*" )?name="(android:[^"]+)"( format="[^"]*")?\s*/>#<attr name="$2"/>#g' {} +
  find "$d/res" -path '*/layout*/*.xml' -exec perl -pi -e 's#"\@id/#"\@+id/#g' {} +
  RES+=(-S "$d/res")
  PKGS+=("$(perl -ne 'print $1 if /package="([^"]+)"/' "$d/AndroidManifest.xml")")
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -I $FW --extra-packages "$EXTRA" -J $T/generated-sources/r -F $T/resources.ap_
