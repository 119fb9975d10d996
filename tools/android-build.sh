#!/usr/bin/env bash
# Unpacks the AndroidX AARs that Maven copied, puts their classes on the class path, links the
# app's and the libraries' resources with Debian's aapt (R classes and target/app.ap_), and writes
# the test_config.properties that points Robolectric at them. Run by Maven at generate-sources.
set -euo pipefail
T=target
mkdir -p $T/aar-x $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
packages=""
resources=()
for aar in $T/aars/*.aar; do
  dir=$T/aar-x/$(basename "$aar" .aar)
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d $T/classes; fi
  done
  packages="$packages:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
  if [ -d "$dir/res" ]; then
    # aapt v1 does not take the <id name="x"/> shorthand.
    find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    resources+=(-S "$dir/res")
  fi
done
for aar in $T/test-aars/*.aar; do
  [ -e "$T/aars/$(basename "$aar")" ] && continue
  dir=$T/aar-x/test-$(basename "$aar" .aar)
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d $T/test-classes; fi
done
aapt package -f -m --auto-add-overlay --extra-packages "${packages#:}" \
  -M src/main/AndroidManifest.xml -S src/main/res "${resources[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/app.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.ap_
android_custom_package=com.welbevik.alldocumentviewermanager
PROPS
