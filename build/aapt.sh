#!/usr/bin/env bash
# Makes R.java for the app and for each library package whose R is used, and the resources
# package (.ap_) that Robolectric loads, with Debian's aapt. Called by app/pom.xml.
# Usage: aapt.sh <app module dir> <unpacked AARs dir>
set -euo pipefail
app=$1 aars=$2
target=$app/target
framework=/usr/share/android-framework-res/framework-res.apk
res_args=(-S "$app/src/main/res")
packages=()
for aar in "$aars"/*/; do
  [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] && res_args+=(-S "$aar/res")
  if [ -s "$aar/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$app/src/main/AndroidManifest.xml" "${res_args[@]}" -A "$app/src/main/assets" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$app/src/main/AndroidManifest.xml
android_merged_resources=$app/src/main/res
android_merged_assets=$app/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=cn.belrara.mianmo
PROPS
