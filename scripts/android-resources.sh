#!/bin/bash
# Makes the Android libraries usable without the Android SDK (run by Maven in generate-sources,
# after copy-dependencies put the AARs in target/aar and target/aar-test):
# unpacks each AAR's classes into target/classes (test-only AARs into target/test-classes),
# runs aapt once over the app's and the libraries' resources (R classes + resources.ap_) and
# writes the test_config.properties by which Robolectric finds them.
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")/.."
root=$PWD
t=$root/target
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/aar-unpacked"

# unpack AAR-DIR CLASSES-DIR: unzip every AAR there and its jars into CLASSES-DIR
unpack() {
    for aar in "$1"/*.aar; do
        d=$t/aar-unpacked/$(basename "$aar" .aar)
        rm -rf "$d"
        unzip -qo "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            # exit 11: the META-INF exclusion matched nothing
            unzip -qo "$jar" -x 'META-INF/*' -d "$2" || [ $? -eq 11 ]
        done
    done
}
unpack "$t/aar" "$t/classes"
unpack "$t/aar-test" "$t/test-classes"

# One aapt run: the app's res, then every main AAR's res/ (androidx.core's duplicates
# support-compat's, so only its R class is made), R for every library that has an R.txt.
res=(-S src/main/res)
pkgs=()
for aar in "$t"/aar/*.aar; do
    d=$t/aar-unpacked/$(basename "$aar" .aar)
    if [ -d "$d/res" ] && [[ $(basename "$d") != androidx.core.core-* ]]; then
        res+=(-S "$d/res")
    fi
    if [ -f "$d/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    -J "$t/generated-sources/r" --extra-packages "$extra" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.jalvilor.sertanejo
PROPS
