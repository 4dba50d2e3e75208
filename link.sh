#!/bin/bash
# Links the app's resources with those of the unpacked AARs: R classes + resource apk for Robolectric.
set -e
cd "$(dirname "$0")"
T=target; rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r $T/aar
args=(); pkgs=()
for a in $T/aars/*.aar; do n=$(basename $a .aar); [ -d $T/aar/$n ] || unzip -q -o $a -d $T/aar/$n; done
for d in $T/aar/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A $d/res)" ]; then
    # aapt 1 links against the API 29 framework: drop attributes that only newer frameworks have
    grep -rlE 'android:(lStar)' "$d/res" | xargs -r sed -i -E '/android:(lStar)/d'
    sed -i -E 's/<attr format="[^"]*" name="android:/<attr name="android:/g' "$d"/res/values/values.xml 2>/dev/null || true
    find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's|"@id/|"@+id/|g' {} +
    grep -rl '<id name=' "$d/res" | xargs -r sed -i -E 's/<id name="([^"]*)"( *)\/>/<item type="id" name="\1"\/>/g'
    args+=(-S "$d/res")
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_
# the framework's lStar (API 31) is read through the compat attribute of the same meaning
find $T/generated-sources/r -name R.java -exec sed -i -E 's/^( *)public static final int ColorStateListItem_lStar = ([0-9]+);/&\n\1public static final int ColorStateListItem_android_lStar=\2;/' {} +
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOT
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.pelvazo.visitormanagement
EOT
for d in $T/aar/*/; do [ -f "$d/classes.jar" ] && unzip -o -q "$d/classes.jar" -d $T/classes -x 'META-INF/*'; done; true
