#!/usr/bin/env bash
# Run by Maven (generate-sources) in target/: unzips each AAR's classes into classes/ or
# test-classes/, has aapt write every R class into gen/ and the resources apk that Robolectric
# reads, and points Robolectric at that apk.
set -e
base=$1
rm -rf aar gen
mkdir -p aar gen classes test-classes/com/android/tools
res=''
pkgs=''
for f in aars/*/*.aar; do
  d=aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$(basename "$(dirname "$f")")"; fi
  if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
  if [ -s "$d/R.txt" ]; then pkgs="$pkgs $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"; fi
done
aapt package -f -m --auto-add-overlay -J gen -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $res \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(printf '%s\n' $pkgs | sort -u | paste -sd:)" -F resources.apk
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.melmenia.volumebooster\n' \
  "$PWD/resources.apk" "$base/src/main/AndroidManifest.xml" > test-classes/com/android/tools/test_config.properties
