#!/usr/bin/env bash
# Android resource step of the Maven build (run by exec-maven-plugin in generate-sources):
# unpacks the AARs' classes onto the class paths, runs Debian's aapt over the app's and the AARs'
# res/ to make the R classes and the resource apk, and tells Robolectric where they are.
# Arguments: <build directory> <app package>
set -euo pipefail
base=$(cd "$(dirname "$0")" && pwd)
out=$1
pkg=$2
fw=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$fw" ]; then
  echo "aapt and framework-res are needed: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi

mkdir -p "$out/classes" "$out/test-classes" "$out/aar" "$out/robolectric" "$out/generated-sources/r"
res_args=(-S "$base/src/main/res")
extra=()
for aar in "$out"/aars/main/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir="$out/aar/$name"
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out/classes"
  for jar in "$dir"/libs/*.jar; do [ -e "$jar" ] && unzip -q -o "$jar" -d "$out/classes"; done
  rm -f "$out/classes/META-INF/MANIFEST.MF"
  if [ -d "$dir/res" ]; then
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
    extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for aar in "$out"/aars/test/*.aar; do
  [ -e "$aar" ] || continue
  [ -e "$out/aars/main/$(basename "$aar")" ] && continue
  tmp=$(mktemp -d)
  unzip -q -o "$aar" classes.jar -d "$tmp" && unzip -q -o "$tmp/classes.jar" -d "$out/test-classes"
  rm -rf "$tmp"
done
rm -f "$out/test-classes/META-INF/MANIFEST.MF"

sed "s/\${applicationId}/$pkg/g" "$base/src/main/AndroidManifest.xml" > "$out/robolectric/AndroidManifest.xml"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra_joined=$(IFS=:; echo "${extra[*]}")
aapt package -f --auto-add-overlay \
  -M "$out/robolectric/AndroidManifest.xml" \
  "${res_args[@]}" "${assets[@]}" \
  -I "$fw" \
  ${extra_joined:+--extra-packages "$extra_joined"} \
  -m -J "$out/generated-sources/r" \
  -F "$out/robolectric/resources.ap_"
rm -rf "$out/aars"

mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/robolectric/resources.ap_
android_merged_manifest=$out/robolectric/AndroidManifest.xml
android_custom_package=$pkg
PROPS
