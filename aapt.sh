#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): puts the classes of the unpacked AARs on the class
# path, compiles the app's, the libraries' and the stand-ins' (stubs/res) resources with Debian's
# aapt into target/resources.ap_ and the R classes, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")"
T=target
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
for aar in $T/aars/*.aar; do
  dir=$T/aar/$(basename "$aar" .aar)
  [ -d "$dir" ] || unzip -q "$aar" -d "$dir"
done
for dir in $T/aar/*/; do
  out=$T/classes
  [ "$(basename "$dir")" = monitor ] && out=$T/test-classes
  for jar in "$dir"classes.jar "$dir"libs/*.jar; do
    [ -f "$jar" ] && unzip -o -q "$jar" -d $out
  done
done
# aapt 1 rejects three forms that the libraries' resources use
find $T/aar/*/res -name '*.xml' -print0 | xargs -0 sed -i -E \
  -e 's#<id name="([^"]*)"( */)?>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g'
find $T/aar/*/res -path '*/layout*' -name '*.xml' -print0 | xargs -0 sed -i -e 's#"@id/#"@+id/#g'
# the cropper ships its project template's AppBaseTheme and AppTheme, which would replace QMUI's and the app's
rm -rf $T/aar/cropper/res/values-v11 $T/aar/cropper/res/values-v14
sed -i '/<style name="App\(Base\)\?Theme"/,/<\/style>/d' $T/aar/cropper/res/values/values.xml
packages=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/aar/*/AndroidManifest.xml | sort -u | paste -sd:):com.jaygoo.widget
res=(-S stubs/res)
for dir in $T/aar/*/res; do res+=(-S "$dir"); done
aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.cymelia.video.editing
PROPS
