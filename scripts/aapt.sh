#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar-files: their classes go to
# target/classes (androidx.test ones to target/test-classes), their res/ to aapt.
# aapt then makes R.java for the app, its library packages and every AAR with
# resources, and the resource APK that Robolectric loads through
# com/android/tools/test_config.properties.
set -e
FRAMEWORK="$1"
cd "$(dirname "$0")/.."
BASE=$(pwd)
OUT=target/generated-sources/r
mkdir -p "$OUT" target/classes target/test-classes/com/android/tools src/main/assets
RES="-S src/main/res"
EXTRA="com.dalnenia.android.axolotl:com.dalnenia.android.myremote:com.dalnenia.android.nuncheecore:com.dalnenia.nunchee.loadingmodule"
for file in target/aar-files/*.aar; do
  aar=target/aar/$(basename "$file" .aar)
  if [ ! -d "$aar" ]; then
    mkdir -p "$aar" && unzip -q -o "$file" -d "$aar"
    case "$aar" in
      */monitor-*|*/espresso-*) classes=target/test-classes ;;
      *) classes=target/classes ;;
    esac
    unzip -q -o "$aar/classes.jar" -d "$classes"
  fi
  [ -d "$aar/res" ] && RES="$RES -S $aar/res"
  if [ -s "$aar/R.txt" ]; then
    EXTRA="$EXTRA:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)"
  fi
done
aapt package -f -m --auto-add-overlay -J "$OUT" -M src/main/AndroidManifest.xml $RES -A src/main/assets \
  -I "$FRAMEWORK" --extra-packages "$EXTRA" -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$BASE/src/main/assets
android_resource_apk=$BASE/target/resources.ap_
android_custom_package=com.dalnenia.android.movistartv
PROPS
