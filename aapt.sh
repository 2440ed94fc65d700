#!/usr/bin/env bash
# Run by Maven (generate-sources), after the AARs are copied into target/aar: puts their classes
# on the classpath, makes R for the app and each library with Debian's aapt, and the resource apk
# and test_config.properties through which Robolectric finds the app.
set -euo pipefail
cd target
mkdir -p classes test-classes/com/android/tools generated-sources/r
for aar in aar/*.aar; do
  mkdir -p "${aar%.aar}" && (cd "${aar%.aar}" && jar xf "../../$aar")
  (cd classes && jar xf "../${aar%.aar}/classes.jar")
done
# aapt v1 reads <item type="id" name="x"/>, not the newer <id name="x"/>.
sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' aar/*/res/values/values.xml
res=()
for dir in aar/*/res; do res+=(-S "$dir"); done
packages=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' aar/*/AndroidManifest.xml | paste -sd:)
aapt package -f --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$packages" \
  -m -J generated-sources/r -F resources.ap_
cat > test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/../src/main/AndroidManifest.xml
android_resource_apk=$PWD/resources.ap_
android_custom_package=com.dravevio.ruqyahalafasy
PROPS
