#!/bin/sh
# Unpacks the AAR dependencies (classes into target/aar-classes) and compiles the resources with
# Debian's aapt, writing R for the app, for each library package and for afl.webcaster.
set -e
T=target
rm -rf $T/aar $T/generated-sources/r && mkdir -p $T/aar $T/generated-sources/r $T/aar-classes
RES="" PKGS=""
for a in $T/aars/*.aar; do
  d=$T/aar/$(basename $a .aar)
  unzip -q -o $a -d $d
  [ -f $d/classes.jar ] && unzip -q -o $d/classes.jar -d $T/aar-classes -x 'META-INF/*'
  for j in $d/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $T/aar-classes -x 'META-INF/*'; done
  # this aapt rejects <id name="..."/> in values
  [ -d $d/res ] && find $d/res -name "*.xml" -path "*values*" -exec sed -i "s|<id name=\(\"[^\"]*\"\)/>|<item type=\"id\" name=\1/>|g" {} +
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then
    RES="$RES -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
    PKGS="$PKGS:$p"
  fi
done

aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "afl.webcaster${PKGS}" -F $T/resources.ap_
# Robolectric reads the packaged resources through this file on the test classpath
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$(pwd)/$T/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.dorterex.webvideocaster
P
