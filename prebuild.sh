#!/bin/bash
# Run by Maven in generate-sources, after dependency:copy-dependencies put the AARs in target/aar/{compile,test}.
# Unpacks their classes into target/classes (test scope: target/test-classes), compiles the app's and
# the libraries' res with aapt into one resource APK plus R classes, tells Robolectric where it is,
# and builds the stand-in native library (stubs/native) into target/native.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target FW=/usr/share/android-framework-res/framework-res.apk
[ -f $FW ] && command -v aapt >/dev/null || { echo "apt-get install aapt android-framework-res" >&2; exit 1; }
rm -rf $T/aar-x $T/r; mkdir -p $T/aar-x $T/r $T/native $T/test-classes/com/android/tools
pkgs=com.valtaria.majiabao.login:com.valtaria.majiabao.moment res=()
for a in $T/aar/*/*.aar; do
  d=$T/aar-x/$(basename $a .aar) out=$T/classes; unzip -qo $a -d $d
  if [[ $a == */test/* ]]; then out=$T/test-classes; elif [ -d $d/res ]; then res+=(-S $d/res); fi
  for j in $d/classes.jar $d/libs/*.jar; do [ ! -f $j ] || unzip -qo $j -d $out; done
  [ ! -s $d/R.txt ] || pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I $FW -J $T/r --extra-packages $pkgs -F $T/resources.ap_
javac -nowarn -d $T/classes $(find $T/r -name R.java)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
  $PWD/src/main/AndroidManifest.xml $T/resources.ap_ > $T/test-classes/com/android/tools/test_config.properties
JH=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
gcc -shared -fPIC -I"$JH/include" -I"$JH/include/linux" stubs/native/mmmisc.c -o $T/native/libmmmisc.so
