#!/bin/bash
# Steps of the Maven run that Maven has no plugin for (shared/BUILD-NOTES.md):
# the AARs unpacked, the R classes and the resource package made by aapt, libeglssdk built with gcc,
# and the config that tells Robolectric where the app's manifest and resources are.
set -euo pipefail
T="$1"
ROOT="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$T/classes" "$T/aar" "$T/generated-sources/r" "$T/native" "$T/test-classes/com/android/tools"

# AARs: classes.jar into the compile output (monitor's only onto the test classpath), res/ for aapt.
RES_ARGS=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar); name=${name%-*}
  dir="$T/aar/$name"
  if [ ! -f "$dir/classes.jar" ] || [ "$aar" -nt "$dir/classes.jar" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; (cd "$dir" && unzip -qo "$aar")
  fi
  if [ "$name" != monitor ]; then
    (cd "$T/classes" && unzip -qo "$dir/classes.jar")
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES_ARGS+=(-S "$dir/res"); fi
done

# One resource table, every R class (platform code reads support names through agp's R).
aapt package -f -m --auto-add-overlay \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  -M "$ROOT/src/main/AndroidManifest.xml" -S "$ROOT/src/main/res" "${RES_ARGS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages com.norlavex.support:com.norlavex.ags:android.support.constraint:android.support.compat

# libeglssdk: the platform's native library.
if [ -d "$ROOT/src/main/native" ]; then
  JH="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(which javac)")")")}"
  gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" \
    -o "$T/native/libeglssdk.so" "$ROOT"/src/main/native/*.c -lpthread
fi

cat > "$T/test-classes/com/android/tools/test_config.properties" <<CFG
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.norlavex.agp
CFG
