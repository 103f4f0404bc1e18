#!/bin/bash
# Puts the classes of each AAR's classes.jar into target/aar-classes and target/classes (the
# AARs that only the tests use keep their classes.jar, as target/test-aars/<name>.jar). Makes in.mfile.R and every
# library's R, and the resources apk
# that Robolectric reads, with
# Debian's aapt from src/main/res and the res/ of each AAR that the build unpacked.
# Usage: tools/aapt.sh <target dir>
set -euo pipefail
root="$(cd "$(dirname "$0")/.." && pwd)"
target="$1"
aars="$target/aars"
framework=/usr/share/android-framework-res/framework-res.apk
args=() packages=()
classes="$target/aar-classes"
mkdir -p "$classes"
for aar in "$aars"/*.aar; do
  dir="${aar%.aar}"
  if [ "$aar" -nt "$dir/.extracted" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
    if [ -f "$dir/classes.jar" ]; then (cd "$classes" && jar xf "$dir/classes.jar" && rm -rf META-INF); fi
    touch "$dir/.extracted"
  fi
  [ -d "$dir/res" ] || continue
  # Debian's aapt does not read <id name="x"/>.
  [ -f "$dir/res/values/values.xml" ] && sed -i -E 's|<id name="([^"]*)"\s*/>|<item type="id" name="\1"/>|g' "$dir/res/values/values.xml"
  args+=(-S "$dir/res")
  packages+=("$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
for aar in "$target"/test-aars/*.aar; do
  (cd "$target/test-aars" && jar xf "$aar" classes.jar && mv classes.jar "$(basename "${aar%.aar}").jar")
done
mkdir -p "$target/classes" && cp -r "$classes/." "$target/classes/"
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" "${args[@]}" --extra-packages "$extra" -I "$framework" \
  $( [ -d "$root/src/main/assets" ] && echo -A "$root/src/main/assets" ) -F "$target/resources.ap_"
config="$target/test-classes/com/android/tools"
mkdir -p "$config"
{
  echo "android_merged_manifest=$root/src/main/AndroidManifest.xml"
  echo "android_resource_apk=$target/resources.ap_"
  echo "android_custom_package=in.mfile"
  if [ -d "$root/src/main/assets" ]; then echo "android_merged_assets=$root/src/main/assets"; fi
} > "$config/test_config.properties"
