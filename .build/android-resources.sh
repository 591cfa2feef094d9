#!/bin/sh
# Unpacks the AARs that Maven copied into target/aar, puts their classes on the compile classpath
# (target/classes) and runs Debian's aapt over the app's and the libraries' resources to make R
# and the resource package that Robolectric loads.
set -e
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/generated-sources/r"
res_args="" pkgs="eu.jaltador.common:eu.jaltador.codescanner"
for aar in "$T"/aar/*.aar; do
  d="${aar%.aar}"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$T/classes" -x 'META-INF/MANIFEST.MF'
    # the stand-ins in stubs/android take the place of these library classes
    for s in $(cd stubs/android && find . -name '*.java'); do rm -f "$T/classes/${s%.java}.class"; done
    # aapt 1 rejects <id name=".."/> in values; rewrite it to the <item type="id"> form
    for v in "$d"/res/values*/*.xml; do
      [ -f "$v" ] && sed -i 's/<id name="\([^"]*\)"[^/]*\/>/<item type="id" name="\1"\/>/g' "$v"
    done
  fi
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
    res_args="$res_args -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    [ -n "$p" ] && pkgs="$pkgs:$p"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res -A src/main/assets $res_args -J "$T/generated-sources/r" --extra-packages "$pkgs" -F "$T/resources.ap_"
