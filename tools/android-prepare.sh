#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): puts the classes of the AAR dependencies on the class path,
# makes R and the resource APK with Debian's aapt, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$(realpath -m "${1:-target}")
FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$FW" ]; then
    apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res >/dev/null
fi

unpack() { # $1 = folder of AARs, $2 = class output folder
    local aar name dir
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        name=$(basename "$aar" .aar); dir=$T/aar-unpacked/$name
        [ "$1" = $T/aars/test ] && [ -e $T/aars/main/$name.aar ] && continue
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        fi
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] || continue; unzip -qo "$jar" -d "$2" -x "META-INF/*" 2>/dev/null || [ $? -eq 11 ]
            # Kotlin finds top-level functions through the module file (not for test AARs: too new for Kotlin 1.7)
            [ "$1" = $T/aars/main ] && { unzip -qo "$jar" 'META-INF/*.kotlin_module' -d "$2" 2>/dev/null || [ $? -eq 11 ]; }
        done
    done
}
unpack $T/aars/main $T/classes
unpack $T/aars/test $T/test-classes

res_args=(); packages=()
for aar in $T/aars/main/*.aar; do
    dir=$T/aar-unpacked/$(basename "$aar" .aar)
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && packages+=("$pkg")
done
mkdir -p $T/generated-sources/r $T/android $T/generated-test-resources/com/android/tools
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I "$FW" --extra-packages "$extra" -J $T/generated-sources/r -F $T/android/resources.ap_

abs=$(pwd)
cat > $T/generated-test-resources/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$T/android/resources.ap_
android_merged_manifest=$abs/src/main/AndroidManifest.xml
android_merged_assets=$abs/src/main/assets
android_custom_package=com.norteno.bannersapp
PROPS
